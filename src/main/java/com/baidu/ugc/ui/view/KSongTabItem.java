/*
 * A single tab in a K-song tab bar that inflates its own layout, shows a title and switches its
 * look between selected and deselected. The owning bar gives it a position and a selection
 * listener. The item hands itself to that listener when a touch gesture on it ends with the finger
 * lifting. The title width is measured on demand from the text currently shown.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.resources3.ColorRes;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.utils.ResUtils;

public class KSongTabItem implements View.OnTouchListener{
    private View view;
    private TextView titleView;
    private int position ;

    public KSongTabItem(Context context) {
        // Inflated with a null parent, so the layout's root params are left for whichever
        // container adds this view.
        view = LayoutInflater.from(context).inflate(UgcLayoutIds.k_song_tab, null);
        titleView =(TextView) view.findViewById(UgcResourceIds.sticker_title);
        view.setOnTouchListener(this);
    }

    /**
     * Measures the tight pixel bounds of the current text with the view's own paint, so an empty
     * title gives 0 and the result follows font size and typeface.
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
    /**
     * Changes only the color, so a typeface reset by deselect stays normal after selecting.
     */
    public void select(){
        titleView.setTextColor(ResUtils.getColor(ColorRes.white));
        titleView.invalidate();
    }
    private  MultiKSongTabBar.TabSelectListener  tabListener;
    public void setTabListener(MultiKSongTabBar.TabSelectListener listener){
        tabListener = listener;
    }

    public void setPosition(int position){
        this.position = position;
    }
    public void setTitle(String title){
        titleView.setText(title);
    }
    public void deselect(){
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        titleView.setTextColor(ResUtils.getColor(ColorRes.white_60));
        titleView.invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this item; the listener
        // fires only on ACTION_UP, so a cancelled gesture never selects.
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
