/*
 * Subclasses RecyclerView without adding behaviour; its three constructors forward to
 * RecyclerView's, so it can be inflated from XML or built in code like the plain class.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the sticker, filter-tab, album-category and rich-sticker lists; the callers
 * use it as a plain RecyclerView.
 */
public class MRecyclerView extends RecyclerView {

    public MRecyclerView(Context context) {
        super(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
