/*
 * A RecyclerView adapter base that tracks one selected position and turns item clicks into
 * selection changes. Clicks reach onClick, which gets the holder from the view's tag;
 * onItemPreClick can veto the click, and otherwise selectHolder updates selectedPosition and asks
 * for a rebind. When onBindViewHolder binds the selected position, it records that holder and item
 * and calls onItemClick once for each newly selected item. The constructor and setItems clear the
 * selection.
 */
package com.baidu.ugc.ui.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableRecyclerAdapter<LIST, D, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    protected LIST items;
    protected OnItemClickListener listener;

    /**
     * 已选ViewHolder
     */
    private BaseViewHolder selectedHolder;
    /**
     * 已选ViewHolder绑定的Data
     */
    private D selectedItem;
    /**
     * 已选Item的Position
     */
    protected int selectedPosition = -1;

    public SelectableRecyclerAdapter(Context context, LIST items) {
        LayoutInflater.from(context);
        this.items = items;
        resetSelection();
    }

    public abstract D getItem(int position);

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        D item = getItem(position);
        holder.bind(position, item);
        holder.isSelectable(selectedPosition);
        // The adapter itself handles clicks for every item view, relying on the holder tag set by
        // BaseViewHolder.
        holder.itemView.setOnClickListener(this);
        if (position == selectedPosition) {
            if (holder != selectedHolder) {
                if (selectedHolder != null) {
                    selectedHolder.isSelectable(selectedPosition);
                }
                // 更新到当前ViewHolder
                selectedHolder = holder;
            }
            // A reference comparison, so rebinding the same selected object does not notify the
            // listener again; resetSelection clears selectedItem, so the item notifies again after
            // setItems.
            if (selectedItem != item) {
                // 更新到当前Item
                selectedItem = item;
                if (listener != null) {
                    listener.onItemClick(selectedHolder.itemView, position);
                }
            }
        }
    }

    protected void resetSelection() {
        selectedItem = null;
        selectedPosition = -1;
    }

    /**
     * Does nothing when the position is already selected; otherwise it rebinds the new position,
     * and onBindViewHolder records the selection there.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyItemChanged(position);
        }
    }

    public void selectHolder(BaseViewHolder holder) {
        int prev = selectedPosition;
        selectedPosition = holder.position;
        // An in-range holder position rebinds that row; otherwise, e.g. a holder position of -1,
        // the previously selected row is rebound instead.
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            notifyItemChanged(selectedPosition);
        } else if (prev >= 0 && prev < getItemCount()) {
            notifyItemChanged(prev);
        }
    }

    public void setItems(LIST items) {
        this.items = items;
        resetSelection();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        /**
         * @param v        被点击的View
         * @param position 新点击的Item位置
         * @param prev     之前点击的Item位置
         * @return 事件是否被截断，返回true后将不再选中该Item
         */
        boolean onItemPreClick(View v, int position, int prev);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        if (o != null && o instanceof BaseViewHolder) {
            BaseViewHolder vh = (BaseViewHolder) o;
            // With no listener, no click is consumed; prev is the selection from before this
            // click.
            boolean consumed = listener != null && listener.onItemPreClick(v, vh.position, selectedPosition);
            if (!consumed) {
                selectHolder(vh);
            }
        }
    }
}
