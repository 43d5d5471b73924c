/*
 * A content container whose visibility change also resizes a linked search layout before the
 * change is applied.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class KSongContentLayout extends LinearLayout {

    private KSongSearchLayout searchLayout;

    public void setKSongSearchLayout(KSongSearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }


    public KSongContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KSongContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置控件是否可见的函数，只有search布局也设置对应的改变
     */
    @Override
    public void setVisibility(int visibility) {
        // While content is visible the search layout wraps its content; for INVISIBLE or GONE it
        // fills the parent. The search layout must already have LayoutParams, or the height
        // assignment throws.
        if (searchLayout != null) {
            ViewGroup.LayoutParams searchLayoutParams = searchLayout.getLayoutParams();
            if (visibility == VISIBLE) {
                searchLayoutParams.height = LayoutParams.WRAP_CONTENT;
            } else {
                searchLayoutParams.height = LayoutParams.MATCH_PARENT;
            }
            searchLayout.setLayoutParams(searchLayoutParams);
        }
        super.setVisibility(visibility);
    }
}
