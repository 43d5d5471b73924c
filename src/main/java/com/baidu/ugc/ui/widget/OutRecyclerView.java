/*
 * Gates RecyclerView's touch interception with one flag. While needIntercept is false,
 * onInterceptTouchEvent always returns false, so touches pass on to the child views and this list
 * never takes the drag from them.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The outer list of the music and k-song pick screens. A page inside it that scrolls on its own
 * (a tab's song list) asks it, through setNeedIntercept(false), to leave the touch to the inner
 * list; with true it takes vertical drags as any RecyclerView does.
 */
public class OutRecyclerView extends RecyclerView {
    private boolean needIntercept = true;

    public OutRecyclerView(Context context) {
        super(context);
    }

    public OutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The && short-circuits: with the flag false the superclass is not called at all, so it
        // also does not record the start of the gesture.
        return needIntercept && super.onInterceptTouchEvent(e);
    }
}
