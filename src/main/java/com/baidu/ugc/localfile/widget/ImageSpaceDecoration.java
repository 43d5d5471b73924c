/*
 * Adds a right gap after every item except each fourth one (positions 3, 7, 11 and so on) and a
 * top gap above every item.
 */
package com.baidu.ugc.localfile.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ImageSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;

    public ImageSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A position of -1 from a view without an adapter position fails the first test and gets
        // no right gap.
        if (position >= 0 && ((position + 1) % 4) != 0) {
            //右边加spacing间距
            outRect.right = spacing;
        } else {
            outRect.right = 0;
        }
        //顶部加spacing间距
        outRect.top = spacing;
    }
}
