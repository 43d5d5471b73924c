/*
 * Wraps an inflated tab layout that holds one title text view, and turns a finger lift on it into
 * a selection callback for the listener. The owning tab bar creates it, calls setTitle,
 * setPosition and setListener, adds getRootView to its own layout, and then calls selectStickerTab
 * or unSelectStickerTab to restyle the title. Touch handling only reports the tap and never
 * restyles the tab itself. The reported tab width is the measured width of the title text.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.ResourceReader;

public class KSongSwitchTab implements View.OnTouchListener {
    private Context mContext;
    private View mRootView;
    private MultiKSongTabBar.OnStickerTabSelectedListener mListener;
    private TextView mStickerTitel;
    private String mTabTitle;
    private int mPosition;

    public KSongSwitchTab(Context context) {
        mContext = context;
        // Inflated with no parent, so the root view stays detached until the caller adds it and
        // supplies its layout params.
        mRootView = LayoutInflater.from(context).inflate(R.layout.k_song_tab, null);
        mStickerTitel = mRootView.findViewById(R.id.sticker_title);
        mRootView.setOnTouchListener(this);
    }

    public void setListener(MultiKSongTabBar.OnStickerTabSelectedListener listener) {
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
     * Measures the glyph bounds of the current title with the view's own paint, so padding and
     * margins are not part of the result.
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
            // Consuming the down event is what keeps the following move and up events coming to
            // this listener.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    // The listener receives this tab itself, so it can read the position and title
                    // that were set on it.
                    mListener.onStickerTabSelected(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        // Up falls through to here after notifying, and any other action, cancel included, returns
        // false without notifying.
        return false;
    }

    public void selectStickerTab() {
        mStickerTitel.setTextColor(ResourceReader.getColor(R.color.white));
        mStickerTitel.invalidate();
    }

    public void unSelectStickerTab() {
        mStickerTitel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mStickerTitel.setTextColor(ResourceReader.getColor(R.color.white_60));
        mStickerTitel.invalidate();
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
