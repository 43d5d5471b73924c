/*
 * Lets the user long-press and drag photo items left or right to reorder them in a
 * DragPhotoAdapter. onSelectedChanged records where the drag started and enlarges the item, and
 * onMove swaps list entries as the item passes over others. clearView restores the size and, only
 * when the final position differs from the start, refreshes the adapter, hands the new order to
 * the AlbumOrderListener and sends a drag click report.
 */
package com.baidu.ugc.localfile.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.adapter.DragPhotoAdapter;

import java.util.Collections;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    /**
     * Set by any accepted move and cleared on each release, so a long press without movement
     * reports nothing.
     */
    private boolean dragMoved = false;
    private int dragFromPosition;
    /**
     * Last target position reached; clearView compares it with dragFromPosition.
     */
    private int dragToPosition;
    private DragPhotoAdapter adapter;
    private AlbumOrderListener listener;
    private String reportPage;
    private String reportSource;

    public ItemDragCallback(String reportPage, String reportSource, DragPhotoAdapter adapter, AlbumOrderListener listener) {
        this.reportPage = reportPage;
        this.reportSource = reportSource;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is horizontal only, and the swipe flags are zero, so onSwiped is never triggered.
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
        // Items of different view types never swap places.
        if (dragged.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        dragMoved = true;
        //获取拖动的位置以及拖动item时，所在位置的item
        dragToPosition = target.getAdapterPosition();
        //将拖动后的数据进行交换
        Collections.swap(adapter.getItems(), dragged.getAdapterPosition(), dragToPosition);
        //然后将数据与界面响应起来
        adapter.notifyItemMoved(dragged.getAdapterPosition(), dragToPosition);
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //滑动后的操作
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The holder is null when the selection is cleared; that release is handled by clearView
        // instead.
        if (viewHolder == null) {
            return;
        }
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //长按选中Item的时候开始调用
            dragFromPosition = viewHolder.getAdapterPosition();
        }
        //长按时，将item放大1.1倍显示
        viewHolder.itemView.setScaleX(1.1f);
        viewHolder.itemView.setScaleY(1.1f);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //手指松开的时候调用
        super.clearView(recyclerView, viewHolder);
        //手指松开的时候还原item大小
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        // Nothing is reported when the item was not moved or was dropped back where it started.
        // dragMoved is reset on every release.
        if (adapter == null || dragFromPosition == dragToPosition || !dragMoved) {
            dragMoved = false;
            return;
        }
        // For example, a drag from 1 to 4 gets past the check above and does one full refresh,
        // while a drag from 1 to 2 and back to 1 stops above because both positions are 1.
        dragMoved = false;
        //将数据操作成功与界面响应起来
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onOrderChanged(adapter.getItems());
        }
        // The report is sent only when the SDK has a report callback, using the page and source
        // given to the constructor.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("drag", "video_album", null
                    , null, reportPage,
                    reportSource, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }
}
