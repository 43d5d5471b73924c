/*
 * Scrolls the subtitle timeline horizontally and turns short taps into selection on the linked
 * MultiSubtitleLayout, hit-testing its sliders by screen x. A tap that lands on no slider clears
 * the selection instead. Every touch event is also fed to an optional GestureDetector, and scroll
 * offsets go to a ScrollViewListener. Taps select nothing until setMultiSubtitleLayout has been
 * called.
 */
package com.baidu.ugc.textvideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.baidu.ugc.utils.UIUtils;

import java.util.HashMap;

public class MyHorizontalScrollView extends HorizontalScrollView {


    /**
     * True between a down or move and the following up or cancel.
     */
    private boolean isTouchScroll = false;
    private GestureDetector mGestureDetector;
    private ScrollViewListener mScrollViewListener;
    private long mLastClickTime;
    private int mLastClickX;
    private int mLastClickY;
    private MultiSubtitleLayout mMultiSubtitleLayout;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchScroll = true;
                mLastClickTime = System.currentTimeMillis();
                mLastClickX = (int) ev.getX();
                mLastClickY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isTouchScroll = false;
                float x = ev.getX();
                //单击选择
                if (System.currentTimeMillis() - mLastClickTime < 300 && Math.abs(x - mLastClickX) < 20 && Math.abs(ev.getY() - mLastClickY) < 20) {
                    boolean clickView = false;
                    if (mMultiSubtitleLayout != null) {
                        HashMap<Integer, SubtitleDragSlider> rangeSliderList = mMultiSubtitleLayout.getRangeSliderList();
                        // Walks keys 0 to size - 1, which the layout fills without gaps. The first
                        // slider containing the tap's x gets the click.
                        for (int i = 0; i < rangeSliderList.size(); i++) {
                            SubtitleDragSlider subtitleDragSlider = rangeSliderList.get(i);
                            if (contains(ev, subtitleDragSlider)) {
                                subtitleDragSlider.onClickBt(subtitleDragSlider);
                                clickView = true;
                                break;
                            }
                        }
                    }
                    if (!clickView) {
                        if (mMultiSubtitleLayout != null) {
                            // fromUser is true because this clear comes from a tap on an empty
                            // part of the timeline.
                            mMultiSubtitleLayout.clearSelectState(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isTouchScroll = true;
                break;
        }

        // The detector sees every event after the tap handling, whatever its action.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private boolean contains(MotionEvent event, SubtitleDragSlider subtitleDragSlider) {
        // The raw x and getLocationOnScreen both use screen coordinates, so the scroll offset
        // needs no correction. y is not tested.
        float x = event.getRawX();
        int[] location = new int[2];
        subtitleDragSlider.getLocationOnScreen(location);
        float left;
        float right;
        if (subtitleDragSlider.isSelected()) {
            // A selected slider's outer 11 dp on each side are excluded, so taps near its widened
            // edges don't count as clicks on it.
            int leftRight = UIUtils.dip2px(getContext(), 11);
            left = location[0] + leftRight;
            right = location[0] + subtitleDragSlider.getMeasuredWidth() - leftRight;
        } else {
            left = location[0];
            right = left + subtitleDragSlider.getMeasuredWidth();
        }

        if (left <= x && x <= right) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mGestureDetector != null) {
                // When the detector consumes the down, the scroll view declines to intercept, so
                // the child keeps the gesture.
                if (mGestureDetector.onTouchEvent(ev)) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置滚动接口
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * ScrollView滚动接口
     */
    public interface ScrollViewListener {
        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public boolean isTouchScroll() {
        return isTouchScroll;
    }

    public void setMultiSubtitleLayout(MultiSubtitleLayout multiSubtitleLayout) {
        mMultiSubtitleLayout = multiSubtitleLayout;
    }
}
