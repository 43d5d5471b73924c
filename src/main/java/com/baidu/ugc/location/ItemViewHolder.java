/*
 * Row holder contract: give a layout id, look up views once, then bind each item.
 */
package com.baidu.ugc.location;

import android.view.View;

/**
 * 说明：ItemViewHolder
 */

public abstract class ItemViewHolder<T> {
    public abstract int getLayoutId();

    public abstract void initViews(View itemView);

    public abstract void bind(T item);
}
