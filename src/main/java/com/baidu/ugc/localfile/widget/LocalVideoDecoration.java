/*
 * Spaces the items of a four-column grid: every item except those in the last column gets right
 * spacing, and every row after the first gets top spacing.
 */
package com.baidu.ugc.localfile.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LocalVideoDecoration extends RecyclerView.ItemDecoration {

    //间隔
    private int space = 0;

    public static final int COLUMN_NUM = 4;

    public LocalVideoDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //设置右边的间隔
        int position = parent.getChildAdapterPosition(view);
        // Position 3 gives (3+1)%4 == 0, which is the last column, so it gets no right gap; an
        // unresolved position of -1 also gets none.
        if (position >= 0 && (position + 1) % COLUMN_NUM != 0) {
            //不是每行的最后一个
            outRect.right = space;
        } else {
            outRect.right = 0;
        }

        // 设置顶部间隔
        if (position >= COLUMN_NUM) {
            outRect.top = space;
        }

    }
}
