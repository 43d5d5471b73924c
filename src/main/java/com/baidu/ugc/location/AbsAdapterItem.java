/*
 * Splits a row's work so the adapter finds views once per row view and then only rebinds data as
 * rows are reused.
 */
package com.baidu.ugc.location;

import android.view.View;

/**
 * The row of a {@link BaseListAdapter}: names its layout, finds its views once (init) and shows
 * one element (bindData). It is kept in the row view's tag.
 */
public abstract class AbsAdapterItem<T> {
    public abstract int getItemLayout();

    public abstract void init(View itemView);

    public abstract void bindData(T data);
}
