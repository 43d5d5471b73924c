/*
 * Wraps an inflated theme tab layout that holds a title text view and a divider image, and turns a
 * finger lift on it into a selection callback for the bar's listener. The owner sets the title,
 * position and listener, adds getRootView to its layout, and then calls selectStickerTab on the
 * chosen tab and unSelectStickerTab on the rest. Selection is shown by a highlight colour on the
 * title plus a visible divider. The tab width it reports is the measured title text width.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.R;

public class ThemeSwitchTab implements View.OnTouchListener {
    private Context mContext;
    private View mRootView;
    private MultiThemeTabBar.OnStickerTabSelectedListener mListener;
    private TextView mStickerTitel;
    private String mTabTitle;
    private ImageView mStickerDivider;
    private int mPosition;

    public ThemeSwitchTab(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout params come from whoever adds the root view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.theme_tab, null);
        mStickerDivider = mRootView.findViewById(R.id.sticker_divider);
        mStickerTitel = mRootView.findViewById(R.id.sticker_title);
        mRootView.setOnTouchListener(this);
    }

    public void setListener(MultiThemeTabBar.OnStickerTabSelectedListener listener) {
        this.mListener = listener;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setTitle(String title) {
        mStickerTitel.setText(title);
        this.mTabTitle = title;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    /**
     * Measures the title's glyph bounds in pixels with the view's paint, so padding is not
     * included.
     */
    private int getTextLenght() {
        String title = mStickerTitel.getText().toString();
        Rect rect = new Rect();
        TextPaint paint = mStickerTitel.getPaint();
        paint.getTextBounds(title, 0, title.length(), rect);
        return rect.width();
    }

    protected int getTabWidth() {
        return getTextLenght();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Consuming down keeps the later move and up events flowing to this listener.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    // Fires only on lift, then falls through and returns false; cancel and other
                    // actions notify nothing.
                    mListener.onStickerTabSelected(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return false;
    }

    public void selectStickerTab() {
        mStickerTitel.setTextColor(mContext.getResources().getColor(R.color.color_ff4d86));
        // The divider appears only while the tab is selected.
        mStickerDivider.setVisibility(View.VISIBLE);
    }

    public void unSelectStickerTab() {
        mStickerTitel.setTextColor(mContext.getResources().getColor(R.color.sticker_title_color));
        // GONE removes the divider from layout entirely, rather than leaving an empty gap.
        mStickerDivider.setVisibility(View.GONE);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
