/*
 * Wraps HorizontalScrollView so that each scroll step goes to a ScrollViewListener, and each user
 * gesture is framed by onScrollStart and onScrollStop. A finger going down clears any pending stop
 * check, and on the first down of a gesture it raises onScrollStart. Lifting or cancelling records
 * scrollX and schedules stopCheck, which posts itself again every STOP_DELAY_MS until two readings
 * match, so a fling that is still moving keeps the gesture open. The touch path and the posted
 * check share the userScrolling flag and lastScrollX.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The fixed-point-stop timeline's scroller: reports every scroll step, and when the user's drag
 * (and the fling after it) starts and stops. A scroll counts as stopped once the position has not
 * changed for STOP_DELAY_MS after the finger was lifted.
 */
public class ShootTimingHorizontalScrollView extends HorizontalScrollView {
    static final long STOP_DELAY_MS = 100;

    public interface ScrollViewListener {
        void onScrollChanged(ShootTimingHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);

        void onScrollStop();

        void onScrollStart();
    }

    private ScrollViewListener listener;
    private boolean userScrolling;
    private int lastScrollX = Integer.MIN_VALUE;
    /**
     * Polls for the resting position. If the finger lifts at scrollX 300 and a fling has reached
     * 340 after 100 ms, the check stores 340 and runs again. Once a reading equals the stored one,
     * the scroll counts as stopped and the flag is cleared before the listener hears it.
     */
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                userScrolling = false;
                if (listener != null) {
                    listener.onScrollStop();
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(this, STOP_DELAY_MS);
            }
        }
    };

    public ShootTimingHorizontalScrollView(Context context) {
        super(context);
    }

    public ShootTimingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShootTimingHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    /** True from the finger going down until the scroll has come to rest. */
    public boolean isUserScrolling() {
        return userScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch during a fling cancels the pending check, so onScrollStop never
                // fires in the middle of one continuous interaction.
                removeCallbacks(stopCheck);
                // Only the first down raises onScrollStart. Grabbing the view again during a fling
                // keeps the flag set and raises nothing.
                if (!userScrolling) {
                    userScrolling = true;
                    if (listener != null) {
                        listener.onScrollStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Seeds the comparison value, so the first check succeeds only if nothing moved
                // during the delay.
                lastScrollX = getScrollX();
                postDelayed(stopCheck, STOP_DELAY_MS);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
