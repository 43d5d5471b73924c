/*
 * Lets the user long-press and drag items of a SelectDragAlbumAdapter left or right to reorder
 * them. onSelectedChanged records where the drag began and enlarges the item. Each onMove swaps
 * the dragged entry with the target entry and records the target position. clearView restores the
 * scale and, when the order changed, refreshes the adapter, passes the reordered list to the
 * OnDragPhotoListener and sends a "drag" click report through the SDK report callback.
 * isPhotoChange links one gesture's onMove calls to the clearView that ends it.
 */
package com.baidu.ugc.localfile.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.adapter.SelectDragAlbumAdapter;

import java.util.Collections;

public class DragItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Positions at the start and at the last move of the current drag; clearView compares them, so
     * dragging from 2 over 3 and back to 2 ends with both at 2 and nothing is reported.
     */
    private int startPosition;
    private int endPosition;
    /**
     * Set by onMove and always cleared by clearView.
     */
    private boolean isPhotoChange = false;

    private OnDragPhotoListener mOnDragPhotoListener;
    private SelectDragAlbumAdapter mAdapter;
    /**
     * Tab and tag strings passed unchanged into the drag click report.
     */
    private String mPagePreTab;
    private String mPagePreTag;


    public DragItemTouchCallback(String pagePreTab, String pagePreTag, SelectDragAlbumAdapter adapter, OnDragPhotoListener dragPhotoListener) {
        mPagePreTab = pagePreTab;
        mPagePreTag = pagePreTag;
        mAdapter = adapter;
        this.mOnDragPhotoListener = dragPhotoListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Left and right drag only, with no swipe flags, so items cannot be swiped away and
        // onSwiped has nothing to do.
        int dragFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Refusing moves across view types keeps entries of one type from swapping places with
        // another type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        isPhotoChange = true;
        // The list is swapped before notifyItemMoved, so the adapter data and the moved views stay
        // in step.
        endPosition = target.getAdapterPosition();
        //交换数据
        Collections.swap(mAdapter.getList(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
        //刷新ui
        mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the holder
        // at its new position.
        return true;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //不需要长按事件可返回false
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes a null holder when the gesture ends, and clearView handles that
        // case instead.
        if (viewHolder == null) {
            return;
        }
        // startPosition is taken only when a drag begins, never on the idle state.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            startPosition = viewHolder.getAdapterPosition();
        }
        // The picked item is enlarged to 1.1 while held; clearView resets it to 1.0.
        viewHolder.itemView.setScaleX(1.1f);
        viewHolder.itemView.setScaleY(1.1f);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        // Reports only when a move happened and the drop position differs from the start.
        if (null != mAdapter && startPosition != endPosition && isPhotoChange) {
            isPhotoChange = false;
            // A full rebind after the per-step notifyItemMoved calls makes every holder reflect
            // the final order.
            mAdapter.notifyDataSetChanged();
            if (mOnDragPhotoListener != null) {
                mOnDragPhotoListener.onChangePhoto(mAdapter.getList());
            }
            if (null != UgcSdk.getInstance().getUgcSdkReportCallback()) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("drag", "video_album", null, null, mPagePreTab, mPagePreTag,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
        // Cleared even when nothing was reported, so the next gesture starts without a stale move
        // flag.
        isPhotoChange = false;
    }


}
