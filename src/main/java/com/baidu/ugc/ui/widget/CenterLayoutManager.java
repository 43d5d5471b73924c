/*
 * LinearLayoutManager whose smooth scroll either centres the target item in the list or aligns the
 * item's start edge with the list's start. A flag chooses between the two and defaults to
 * centring. Each call builds a new scroller from the current flag, so a change applies from the
 * next scroll on.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * True selects the centring scroller and false the start-aligned one; read on each
     * smoothScrollToPosition call.
     */
    private boolean isCenter = true;

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollType(boolean isCenter) {
        this.isCenter = isCenter;
    }

    public void smoothScrollToPosition(RecyclerView mRecyclerView,
                                       RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = null;
        if (isCenter) {
            smoothScroller = new CenterSmoothScroller(mRecyclerView.getContext());
        } else {
            smoothScroller = new TopSmoothScroller(mRecyclerView.getContext());
        }
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Offset that puts the item's centre on the box centre: with a box of 0 to 1000 and an
            // item at 100 to 300, the result is 500 - 200 = 300 pixels, and snapPreference is
            // ignored.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel regardless of screen density, so the 300 pixel move above
            // takes about 60 ms.
            return 0.2f;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // With no direction vector, LinearSmoothScroller jumps straight to a target that is
            // not yet laid out instead of scrolling toward it.
            return null;
        }
    }

    private static class TopSmoothScroller extends LinearSmoothScroller {
        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Snapping to start aligns the target's top or left edge with the list's start, on
            // either orientation.
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
