/*
 * Base holder for BaseRecyclerViewAdapter. It stores itself as its itemView's tag so the adapter's
 * click handler can find it. It also keeps the position and item from the last bind. The bind
 * method calls onUnbind for the previous item when a different object arrives, then calls onBind.
 */
package com.baidu.ugc.ui.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public T item;
    public boolean mEnable;
    public boolean mSeleced;
    public interface OnViewHolderClickListener {
        void onClick(RecyclerView.ViewHolder holder);
    }
    protected OnViewHolderClickListener onViewHolderClickListener;

    /**
     * Unchecked cast: the caller's target type decides T, and a wrong type fails with
     * ClassCastException at the assignment.
     */
    protected  <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    /**
     * 当前ViewHolder的位置
     */
    public int position;

    public BaseViewHolder(View itemView) {
        this(itemView, null);
    }
    public BaseViewHolder(View itemView, OnViewHolderClickListener onViewHolderClickListener) {
        super(itemView);
        itemView.setTag(this);
        this.onViewHolderClickListener = onViewHolderClickListener;
    }

    public void bind(int position, T item) {
        // The check compares references. The first bind, with no previous item, skips onUnbind.
        // onUnbind receives the old position because the position field is only overwritten
        // afterwards.
        if (this.item != item && this.item != null) {
            onUnbind(this.position, this.item);
        }
        this.position = position;
        this.item = item;
        onBind(position, item);
    }

    /**
     * Subclasses override this to show whether they are the selected position; the default ignores
     * it.
     */
    public boolean setCurrentPosition(int currentPosition) {
        return false;
    }

    public void onUnbind(int oldPosition, T oldItem) {
    }

    /**
     * 绑定数据
     * @param position 当前ViewHolder的位置
     * @param item 要绑定的数据
     */
    public abstract void onBind(int position, T item);

}
