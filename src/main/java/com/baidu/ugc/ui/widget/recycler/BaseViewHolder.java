/*
 * A typed RecyclerView view holder that tags its item view with itself, so click handlers can get
 * the holder back from the view; each bind runs onUnbind for different previous data, then stores
 * position and data and calls onBind.
 */
package com.baidu.ugc.ui.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public boolean selected;
    public int position;
    public boolean checked;
    public T data;

    public interface ViewHolderCallback {

    }

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(View itemView, ViewHolderCallback callback) {
        super(itemView);
        itemView.setTag(this);
    }

    public void bind(int position, T data) {
        // A reference comparison: rebinding the same object skips onUnbind, and so does the first
        // bind, when there is no previous data.
        if (this.data != data) {
            if (this.data != null) {
                onUnbind(this.position, this.data);
            }
        }
        this.position = position;
        this.data = data;
        onBind(position, data);
    }

    public abstract void onBind(int position, T data);

    public void onUnbind(int position, T data) {
    }

    public boolean isSelectable(int selectedIndex) {
        return false;
    }
}
