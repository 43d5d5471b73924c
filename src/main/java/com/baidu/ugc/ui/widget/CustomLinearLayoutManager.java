/*
 * Adds a scroll switch and a guarded layout pass to LinearLayoutManager. While scrolling is off,
 * both axis checks report false, so the RecyclerView does not scroll from drags or flings along
 * either axis. The flag can be changed at any time and applies at the next scroll check.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose scrolling can be switched off, and that survives the
 * "inconsistency detected" layout error of lists whose data changed without a notify.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        this.isScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the layout pass is logged and swallowed instead of
        // propagating. That pass ends where the exception was thrown, and the next layout starts
        // over.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("CustomLinearLayoutManager", e);
        }
    }
}
