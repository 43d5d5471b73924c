/*
 * A ViewPager whose touch paging can be switched off with setCanScroll; while off, it neither
 * intercepts nor consumes touch events.
 */
package com.baidu.ugc.localfile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CaptureViewPager extends ViewPager {

    private boolean canScroll = true;

    public CaptureViewPager(Context context) {
        super(context);
    }

    public CaptureViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Short-circuit evaluation means super is not called while scrolling is disabled, so the
        // pager's drag handling never sees those events.
        return canScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return canScroll && super.onTouchEvent(e);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
