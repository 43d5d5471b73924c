/*
 * A single sticker tab that inflates its own layout with a title and a divider image. Selecting it
 * colors the title with the brand color and shows the divider. Deselecting it switches the title
 * to a second color and removes the divider. The owning bar sets its position and listener, and
 * the item reports itself to that listener when a press ends with the finger lifting.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.ViewIds;

public class StickerTabItem implements View.OnTouchListener {

    private Context context;
    private View view;
    private ImageView dividerView;
    private TextView titleView;
    /**
     * Copy of the last text passed to setTitle, returned by getTitle; null until setTitle runs.
     */
    private String title;
    private int position ;

    public StickerTabItem(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's layout params are left for the container that
        // adds the view.
        view = LayoutInflater.from(context).inflate(LayoutResources.sticker_tab, null);
        dividerView = (ImageView) view.findViewById(ViewIds.sticker_divider);
        titleView =(TextView) view.findViewById(ViewIds.sticker_title);
        view.setOnTouchListener(this);
    }

    /**
     * Width of the ink bounds of the text now shown, measured with the title's paint; an empty
     * title yields 0.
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

    public String getTitle(){
        return title;
    }

    protected  int getTitleWidth(){
        return  measureTitleWidth();
    }
    public void select(){
        titleView.setTextColor(context.getResources().getColor(ColorResources.brand_color));
        dividerView.setVisibility(View.VISIBLE);
    }
    private  MultiTabBar.TabSelectListener  tabListener;
    public void setTabListener(MultiTabBar.TabSelectListener listener){
        tabListener = listener;
    }

    public void setPosition(int position){
        this.position = position;
    }
    public void setTitle(String title){
        titleView.setText(title);
        this.title = title;
    }
    public void deselect(){
        titleView.setTextColor(context.getResources().getColor(ColorResources.sticker_title_color));
        // GONE rather than INVISIBLE, so the hidden divider takes no space.
        dividerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true on ACTION_DOWN keeps later events of the gesture coming here; only
        // ACTION_UP notifies the listener, and a cancelled gesture does not.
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
