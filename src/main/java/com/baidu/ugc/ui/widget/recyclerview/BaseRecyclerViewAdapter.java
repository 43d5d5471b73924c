/*
 * Keeps one selected position for a RecyclerView and reports clicks and selection changes to an
 * OnItemClickLitener. Each bound item view sends its click to onClick, which gets the holder from
 * the view tag and asks the listener whether to block the click. If the click is not blocked,
 * setCurrentPosition stores the holder's position and refreshes that row. When onBindViewHolder
 * later binds the selected row, it fires onItemSelected once for each new data object. Calling
 * setData resets the selection before notifyDataSetChanged.
 */
package com.baidu.ugc.ui.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewAdapter<LIST, D, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH>
        implements View.OnClickListener {
    protected LIST mDatas;
    protected LayoutInflater mInflater;
    public interface OnItemClickLitener {
        /**
         * item被选中时回调，如果有ui上的变化，需要在此做
         * @param v 选中的item
         * @param position 选中的item位置
         */
        void onItemSelected(View v, int position);
        /**
         * 当item被点击时回调
         *
         * @param v 当前的item
         * @param position 当前的item位置
         * @param oldSelectedPosition 之前选中的item位置
         * @return true 表示阻断点击事件的传递，选中的动作也不会触发
         */
        boolean onItemClick(View v, int position, int oldSelectedPosition);
    }
    /**
     * The data object that onItemSelected last fired for, so that rebinding the same object does
     * not fire it again.
     */
    private D lastDataItem;
    /**
     * -1 means nothing is selected.
     */
    protected int currentPosition = -1;
    private int lastPosition = -1;
    private BaseViewHolder currentViewHolder;
    protected Context context;

    protected OnItemClickLitener mOnItemClickLitener;

    public BaseRecyclerViewAdapter(Context context, LIST datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        // Starts with no selection.
        onDataChanged();
    }

    public void setData(LIST datas) {
        mDatas = datas;
        onDataChanged();
        notifyDataSetChanged();
    }

    protected void onDataChanged() {
        lastDataItem = null;
        lastPosition = -1;
        currentPosition = -1;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        D data = getItemData(position);
        holder.bind(position, data);
        holder.setCurrentPosition(currentPosition);
        // The adapter is the click listener for every row, and onClick finds the row's holder
        // through the view tag.
        holder.itemView.setOnClickListener(this);
        //触发相关事件
        if (position == currentPosition) {
            // A recycled or new holder now shows the selected row, so the holder reference is
            // updated.
            if (holder != currentViewHolder) {
                //原来的选中状态需要改变
                if (currentViewHolder != null) {
                    currentViewHolder.setCurrentPosition(currentPosition);
                }
                currentViewHolder = holder;
            }
            //位置或数据发生变化
            if (lastDataItem != data) {
                lastPosition = currentPosition;
                lastDataItem = data;
                //执行选中监听方法
                if (mOnItemClickLitener != null) {
                    // Here currentViewHolder is the holder being bound.
                    mOnItemClickLitener.onItemSelected(currentViewHolder.itemView, position);
                }
            }
        }
    }

    public abstract D getItemData(int position);

    /**
     * 设置最近的一个位置，当有新的选中者出现时在adapter数据更改前进行保存旧的引用
     */
    public void setCurrentPosition(BaseViewHolder holder) {
        // Keeps the old position so it can still be refreshed when the new one is out of range.
        int oldPosition = currentPosition;
        currentPosition = holder.position;
        // With 10 items and a holder at position 3, only row 3 is refreshed; with -1, the old row
        // is refreshed if it is valid.
        if (currentPosition >= 0 && currentPosition < getItemCount()) {
            notifyItemChanged(currentPosition);
        } else if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }
    }

    public void setCurrent(int position) {
        // Reselecting the same position does nothing. Otherwise onItemSelected fires when that row
        // is next bound.
        if (position != currentPosition) {
            currentPosition = position;
            notifyItemChanged(currentPosition);
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // BaseViewHolder sets this tag in its constructor.
        if (tag != null && tag instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) tag;
            boolean isBlock = false;
            if (mOnItemClickLitener != null) {
                // The listener gets the selection as it was before this click; returning true
                // leaves the selection unchanged.
                isBlock = mOnItemClickLitener.onItemClick(view, holder.position, currentPosition);
            }
            if (!isBlock) {
                //如果没有阻快当前item的点击，则会触发选中效果
                setCurrentPosition(holder);
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
