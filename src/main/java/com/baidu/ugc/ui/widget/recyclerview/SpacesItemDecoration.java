/*
 * Sets the offsets for each item in a single-row list. Every item gets top t and bottom b. The
 * first item gets left margin l, every later item gets interval on its left, and the last item
 * gets right margin r.
 */
package com.baidu.ugc.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给RecyclerView添加item间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * item之间的间距
     */
    public int interval;
    /**
     * 左上右下的间距
     */
    public int l, t, r, b;

    public SpacesItemDecoration(int interval) {
        this(0, 0, 0, 0, interval);
    }

    public SpacesItemDecoration(int l, int t, int r, int b, int interval) {
        this.l = l;
        this.t = t;
        this.r = r;
        this.b = b;
        this.interval = interval;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State mRecyclerState) {
        outRect.bottom = b;
        outRect.top = t;
        // The item's adapter position, compared with the last index below.
        int pos = parent.getChildPosition(view);
        // Index of the last item. With 3 items, len is 2: position 0 gets (l, 0), position 1 gets
        // (interval, 0), and position 2 gets (interval, r).
        int len = mRecyclerState.getItemCount() - 1;
        if (pos == 0) {
            outRect.left = l;
            // With a single item, that item is both first and last, so it gets both l and r.
            if (len == 0) {
                outRect.right = r;
            } else {
                outRect.right = 0;
            }
        } else if (pos == len) {
            outRect.left = interval;
            outRect.right = r;
        } else {
            outRect.left = interval;
            outRect.right = 0;
        }
    }
}
