/*
 * An item decoration that adds topSpace and bottomSpace to every item and, horizontally, gives the
 * first item startSpace on the left, the last item endSpace on the right, and every other item
 * innerSpace on its left.
 */
package com.baidu.ugc.ui.widget.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的首尾间距及Item之间的间距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int startSpace;
    public int topSpace;
    public int endSpace;
    public int bottomSpace;
    public int innerSpace;

    public SpacingItemDecoration(int innerSpacing) {
        this(0, 0, 0, 0, innerSpacing);
    }

    public SpacingItemDecoration(int start, int top, int end, int bottom, int innerSpace) {
        this.startSpace = start;
        this.topSpace = top;
        this.endSpace = end;
        this.bottomSpace = bottom;
        this.innerSpace = innerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpace;
        outRect.top = topSpace;
        // With five items, position 0 gets startSpace on the left, positions 1 to 3 get innerSpace
        // on the left, and position 4 gets innerSpace on the left and endSpace on the right; a
        // single item gets startSpace and endSpace.
        int pos = parent.getChildPosition(view);
        int last = state.getItemCount() - 1;
        if (pos == 0) {
            outRect.left = startSpace;
            if (last == 0) {
                //Only One item..
                outRect.right = endSpace;
            } else {
                outRect.right = 0;
            }
        } else if (pos == last) {
            outRect.left = innerSpace;
            outRect.right = endSpace;
        } else {
            outRect.left = innerSpace;
            outRect.right = 0;
        }
    }
}
