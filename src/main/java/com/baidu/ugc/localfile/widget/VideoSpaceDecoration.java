/*
 * Adds a right gap after every item except each fourth one, and a top gap only for items from
 * position 5 on.
 */
package com.baidu.ugc.localfile.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;

    public VideoSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position >= 0 && ((position + 1) % 4) != 0) {
            //右边加spacing间距
            outRect.right = spacing;
        } else {
            outRect.right = 0;
        }
        // Position 4 is excluded as well, so the top gap starts at position 5; positions 0 to 4
        // keep whatever top offset outRect already holds.
        if (position > 4) { //position大于4时顶部加spacing间距
            outRect.top = spacing;
        }
    }
}
