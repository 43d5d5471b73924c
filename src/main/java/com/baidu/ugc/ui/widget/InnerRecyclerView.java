/*
 * Decides at each ACTION_DOWN, from the touch's raw screen y, whether this list claims the gesture
 * from its parents, and releases the claim when the gesture ends with UP or CANCEL. The claim goes
 * through requestDisallowInterceptTouchEvent on the parent and is mirrored to the
 * InterceptListener. The decision is made in dispatchTouchEvent, before the list itself handles
 * the event.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView placed inside a pager. While a touch goes down below maxY (screen y, in px) the
 * list keeps the touch for itself and tells the listener to stop the outer pager from swiping;
 * when the touch ends it lets the pager swipe again.
 */
public class InnerRecyclerView extends RecyclerView {

    public interface InterceptListener {
        void onInterceptStateChanged(boolean needIntercepect);
    }

    /**
     * Screen y in px. It defaults to 0, so until a value is set, every touch below the top of the
     * screen claims the gesture.
     */
    private int maxY;
    private InterceptListener listener;
    private boolean intercepting;

    public InnerRecyclerView(Context context) {
        super(context);
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setNeedIntercepectListener(InterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getRawY is measured on the screen, not in the view. With maxY 800, a down at raw
                // y 900 claims the gesture and one at 700 does not.
                setIntercepting(ev.getRawY() > maxY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setIntercepting(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setIntercepting(boolean intercept) {
        // Only changes are passed on, so the parent and the listener each hear a given state once.
        if (intercepting == intercept) {
            return;
        }
        intercepting = intercept;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(intercept);
        }
        if (listener != null) {
            listener.onInterceptStateChanged(intercept);
        }
    }
}
