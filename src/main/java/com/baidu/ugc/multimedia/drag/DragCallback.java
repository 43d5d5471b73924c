/*
 * Lets the user long-press a timeline item and drag it in any direction to reorder it, with
 * swipe-to-dismiss turned off. ItemTouchHelper drives the calls in order. onSelectedChanged
 * records the start position, enlarges the item and puts the adapter into selection mode. Each
 * onMove swaps the adapter's visible items and records the target. clearView restores the size and
 * the mode, and if a real move happened it reports the move through DragListener.onItemMoved and
 * sends an analytics click report. The listener also gets onDragPositionChanged with the item
 * position and its screen x at the start, and -1 at release.
 */
package com.baidu.ugc.multimedia.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.multimedia.adapter.MultiMediaTimelineAdapter;

import java.util.Collections;

/**对RecyclerView的item进行拖拽移动的Callback：上下左右拖拽，不进行滑动删除**/
public class DragCallback extends ItemTouchHelper.Callback {
    private DragListener listener;
    private MultiMediaTimelineAdapter adapter;
    /**
     * Set by onMove and cleared in clearView. Together with fromPosition != toPosition it decides
     * whether a finished drag counts as a move.
     */
    private boolean moved = false;
    /**
     * fromPosition is taken when the drag starts and toPosition is overwritten on every step.
     * Dragging item 2 past 3 to 4 leaves them at 2 and 4.
     */
    private int fromPosition, toPosition;
    private String sourceId;
    private String pageName;

    public DragCallback(String pageName, String sourceId, MultiMediaTimelineAdapter adapter, DragListener listener) {
        this.pageName = pageName;
        this.sourceId = sourceId;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
        // Selection mode is switched off and the adapter refreshed before the move is reported, so
        // the listener sees the normal display state.
        if (adapter != null) {
            //先恢复状态
            adapter.setSelectionMode(false);
            adapter.refreshUnlessReadOnly();
        }
        // A drag that returns to its start, e.g. 2 to 3 and back to 2, leaves from and to equal,
        // so nothing is reported.
        if (adapter != null && fromPosition != toPosition && moved){
            moved = false;

            if (listener != null) {
                //重新恢复，再执行移动
                adapter.deselectAll();
                //执行移动操作
                listener.onItemMoved(fromPosition, toPosition);
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null){
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("drag", "video_album",
                        null, null, pageName, sourceId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
        moved = false;
        //释放
        if (listener != null) {
            // -1 tells the listener that no item is being dragged any more.
            listener.onDragPositionChanged(-1, 0);
        }

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //只支持上下、左右移动
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

        // Zero swipe flags turn swiping off, which is why onSwiped is empty.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        listener.onDragStart();
        return true;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Every target is accepted, so an item can be dropped over any other row.
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        moved = true;
        toPosition = target.getAdapterPosition();
        //交换相关的数据
        Collections.swap(adapter.getVisibleItemsOrEmpty(), source.getAdapterPosition(), toPosition);
        adapter.notifyItemMoved(source.getAdapterPosition(), toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder == null) {
            return;
        }
        //移动开始
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only a non-idle state records the start position, taken at the moment the drag
            // begins.
            fromPosition = viewHolder.getAdapterPosition();
        }
        viewHolder.itemView.setScaleX(1.1f);
        viewHolder.itemView.setScaleY(1.1f);

        //viewHolder.itemView.getLeft()方法获取视图以父视图为参照物的相对位置，
        int[] ls = new int[2];
        //getLocationOnScreen 获取方法则是以屏幕为参照物
        viewHolder.itemView.getLocationOnScreen(ls);
        int[] xe = new int[2];
        viewHolder.itemView.getLocationInWindow(xe);

        adapter.setSelectionMode(true);

        if (listener != null) {
            //拖拽，同时设置该值
            listener.onDragPositionChanged(fromPosition, ls[0]);
        }
    }

}
