/*
 * A single theme tab that inflates its own layout, with a title and a divider image under it.
 * Selecting it paints the title in the brand color and shows the divider. Deselecting it restores
 * the title color and removes the divider. The owning bar assigns a position and listener, and the
 * item passes itself to that listener when a press on it ends with the finger lifting.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;

public class ThemeTabItem implements View.OnTouchListener {

    private Context context;
    private View view;
    private ImageView dividerView;
    private TextView titleView;
    private int position ;

    public ThemeTabItem(Context context) {
        this.context = context;
        // A null parent means the root's layout params are applied by whatever container later
        // adds this view.
        view = LayoutInflater.from(context).inflate(LayoutIds.theme_tab, null);
        dividerView = (ImageView) view.findViewById(ResourceIds.sticker_divider);
        titleView = view.findViewById(ResourceIds.sticker_title);
        view.setOnTouchListener(this);
    }

    /**
     * Takes the tight pixel bounds of the text as drawn by the title's paint, so an empty title
     * measures 0.
     */
    private int measureTitleWidth(){
        String title = titleView.getText().toString();
        Rect bound = new Rect();
        titleView.getPaint().getTextBounds(title, 0, title.length(), bound);
        return bound.width();
    }

    public int getPosition(){
        return position;
    }

    public View getView(){
        return view;
    }


    protected  int getTitleWidth(){
        return  measureTitleWidth();
    }
    public void select(){
        titleView.setTextColor(context.getResources().getColor(ColorIds.brand_color));
        dividerView.setVisibility(View.VISIBLE);
    }
    private  MultiThemeTabBar.TabSelectListener  tabListener;
    public void setTabListener(MultiThemeTabBar.TabSelectListener listener){
        tabListener = listener;
    }

    public void setPosition(int position){
        this.position = position;
    }
    public void setTitle(String title){
        titleView.setText(title);
    }
    public void deselect(){
        titleView.setTextColor(context.getResources().getColor(ColorIds.sticker_title_color));
        // GONE removes the divider from layout as well as from view.
        dividerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // DOWN is consumed so MOVE and UP keep arriving; selection is reported only on UP and
        // never on CANCEL.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if(tabListener != null){
                    tabListener.onTabSelected(this);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                return false;
        }
        return false;
    }
}
