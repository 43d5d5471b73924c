/*
 * Lets the user long-press and drag items of a MultiMediaAdapter list in any direction to reorder
 * them; swiping is off. onSelectedChanged records the start position, enlarges the item and puts
 * the adapter and listener into drag mode. Each onMove swaps list entries and records the latest
 * target. clearView restores the item and leaves drag mode. If the position really changed, it
 * also resets the play index, tells the listener the start and end positions, and sends a drag
 * click report. startPosition, endPosition and isPhotoChange carry one gesture's state through to
 * its clearView.
 */
package com.baidu.ugc.multimedia.listener;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.multimedia.adapter.MultiMediaAdapter;

import java.util.Collections;

/**
 * 功能：adapter条目被拖动回调, 处理视频拖动
 */
public class DragMultiMediaItemCallback extends ItemTouchHelper.Callback {

    /**
     * Adapter position when the drag was picked up; set in onSelectedChanged.
     */
    private int startPosition;
    /**
     * Last target seen in onMove; it keeps the previous gesture's value if no move happens, which
     * is why clearView also checks isPhotoChange.
     */
    private int endPosition;
    private MultiMediaAdapter mAdapter;
    /**
     * 标记照片位置是否发生变化，拖拽结束时在 {@link #clearView} 中据此通知位置改变
     * */
    private boolean isPhotoChange = false;
    private OnDragMultiItemListener mOnDragPhotoListener;

    /**
     * Page tab and tag, passed unchanged into the drag click report.
     */
    private String mPagePreTab;
    private String mPagePreTag;

    public DragMultiMediaItemCallback(String pagePreTab, String pagePreTag, MultiMediaAdapter adapter, OnDragMultiItemListener listener) {
        this.mPagePreTab = pagePreTab;
        this.mPagePreTag = pagePreTag;
        mAdapter = adapter;
        mOnDragPhotoListener = listener;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four drag directions and 0 swipe flags, so items cannot be swiped away and onSwiped
        // has nothing to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        //标记视频已经发生位置变化
        isPhotoChange = true;
        //拖拽的位置为当前位置
        endPosition = targetHolder.getAdapterPosition();
        //将数据进行交换
        Collections.swap(mAdapter.getList(), srcHolder.getAdapterPosition(), endPosition);
        //更新UI
        mAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), endPosition);
        // Returning true tells ItemTouchHelper the move happened, so the drag continues from the
        // new slot. A long drag therefore calls onMove once per step, e.g. 0→1 then 1→2, leaving
        // startPosition 0 and endPosition 2.
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The listener is called without a null check here, so it must be non-null. It is notified
        // every time ItemTouchHelper asks this question.
        mOnDragPhotoListener.isLongPress();
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes null on release, so this returns early and clearView handles the
        // end of the drag.
        if (viewHolder == null) return;

        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            startPosition = viewHolder.getAdapterPosition();
        }
        //拖动时放大view
        viewHolder.itemView.setScaleX(1.1f);
        viewHolder.itemView.setScaleY(1.1f);

        // The picked item's screen x is what the listener receives together with the start
        // position.
        int[] outLocationOnScreen = new int[2];
        viewHolder.itemView.getLocationOnScreen(outLocationOnScreen);
        int[] locationInWindow = new int[2];
        viewHolder.itemView.getLocationInWindow(locationInWindow);

        //拖动进入状态，明确在拖动的状态。
        mAdapter.setDragMode(true);
        if (mOnDragPhotoListener != null){
            mOnDragPhotoListener.setDragMode(startPosition, outLocationOnScreen[0]);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //结束动画时，移除view的缩放
        viewHolder.itemView.setScaleX(1);
        viewHolder.itemView.setScaleY(1);

        //退出拖动状态并刷新
        if (mAdapter != null) {
            mAdapter.setDragMode(false);
            // Leaves drag mode and refreshes the whole list whether or not anything moved.
            mAdapter.notifyDataChanged();
        }

        /**
         * 拖动后照片位置发生变化时，通知位置改变并上报
         */
        if (mAdapter != null && startPosition != endPosition && isPhotoChange) {
            isPhotoChange = false;
            if (mOnDragPhotoListener != null) {
                // The play index is reset before the listener hears of the new order.
                mAdapter.resetPlayIndex();
                mOnDragPhotoListener.onMutiItemPosChanged(startPosition, endPosition);
            }
            // The report is sent only when the SDK has a report callback set, independent of the
            // listener.
            if(UgcSdk.getInstance().getUgcSdkReportCallback() != null){
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("drag",
                        "video_album",
                        null,
                        null,
                        mPagePreTab,
                        mPagePreTag,
                        UgcSdk.getInstance().getStartData().mPreLoc,
                        null);
            }
        }

        // Cleared on every release, so the next gesture starts fresh even when nothing was
        // reported.
        isPhotoChange = false;

        if(mOnDragPhotoListener != null){
            // -1 is the end-of-drag signal described in OnDragMultiItemListener.
            mOnDragPhotoListener.setDragMode(-1, 0);
        }
    }
}
