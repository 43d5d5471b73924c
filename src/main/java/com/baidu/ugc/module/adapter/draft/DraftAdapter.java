/*
 * Lists video drafts for a RecyclerView. Normally it shows a describe header at position 0, so the
 * row count is one more than the drafts and each draft sits one position down. When draftType is
 * "del_draft" the header is dropped and positions map straight to list indices. A non-zero
 * selectionMode shows check states taken from each bean's selected flag. Clicks and long presses
 * go to the listener.
 */
package com.baidu.ugc.module.adapter.draft;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.ui.adapter.draft.holder.DraftDescribeHolder;
import com.baidu.ugc.ui.adapter.draft.holder.DraftHolder;
import com.baidu.ugc.ui.adapter.draft.holder.DraftItemHolder;
import com.baidu.ugc.ui.adapter.draft.holder.DraftStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿列表适配器
 */
public class DraftAdapter extends RecyclerView.Adapter<DraftHolder> {
    /**
     * The adapter owns this list and it is never null; setDrafts replaces its contents in place.
     */
    private List<VideoDraftBean> drafts;

    private DraftActionListener listener;
    private Context context;
    /**
     * Zero shows no check state; any other value shows each bean's selection.
     */
    private int selectionMode;
    private String draftType;//del_draft表示 删除状态

    public DraftAdapter(Context context) {
        this.context = context;
        this.drafts = new ArrayList<>();
    }


    /**
     * 设置数据
     */
    public void setDrafts(List<VideoDraftBean> drafts) {
        // Copies into the adapter's own list without notifying, so later changes to the caller's
        // list are not seen, and a refresh must come from elsewhere.
        this.drafts.clear();
        this.drafts.addAll(drafts);
    }

    /**
     * 清除选中对象
     */
    public void clearSelection() {
        // Clears only the flags; rows redraw on the next notify.
        for (VideoDraftBean bean : drafts) {
            bean.setDraftSelected(false);
        }
    }

    @Override
    public void onBindViewHolder(final DraftHolder draftHolder, final int position) {
        // The header is bound with no bean.
        if (position == 0 && draftHolder instanceof DraftDescribeHolder) {
            draftHolder.bind(position, null);
        } else if (draftHolder instanceof DraftItemHolder) {
            // Example: position 3 maps to drafts index 2 in normal mode, and to index 3 in
            // del_draft mode, which has no header.
            int newPos = position - 1;
            if (TextUtils.equals(draftType, "del_draft")) {
                newPos = position;
            }
            final VideoDraftBean bean = drafts.get(newPos);
            draftHolder.bind(newPos, bean);

            // The first argument is true only in selection mode; the second mirrors the bean's
            // selected flag.
            if (selectionMode == 0) {
                ((DraftItemHolder) draftHolder).setCheckState(false, false);
            } else {
                //选择模式下
                if (bean.getDraftSelectedStatus()) {
                    ((DraftItemHolder) draftHolder).setCheckState(true, true);
                } else {
                    ((DraftItemHolder) draftHolder).setCheckState(true, false);
                }
            }

            ((DraftItemHolder) draftHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the holder's position field together with the full draft list,
                        // not the newPos computed above.
                        listener.onDraftClick(draftHolder.position, drafts);
                    }
                }
            });
            ((DraftItemHolder) draftHolder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onDraftLongClick(draftHolder.position);
                    }
                    // Returning false leaves the long press unconsumed, so the view's click
                    // handling can still run on release.
                    return false;
                }
            });

        }
    }


    @Override
    public DraftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; any other value yields null.
        if (viewType == DraftStyle.DESCRIBE.value()) {
            return DraftHolder.createDescribeHolder(context, parent);
        } else if (viewType == DraftStyle.COMMON_DRAFT.value()) {
            return DraftHolder.createItemHolder(context, parent);
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(DraftHolder holder) {
        holder.onAttached();
    }

    @Override
    public int getItemCount() {
        // Example: with 4 drafts this is 4 in del_draft mode and 5 otherwise, the extra row being
        // the header.
        if (TextUtils.equals(draftType, "del_draft")) {
            return drafts.size();
        }
        return drafts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Delete mode has no header, so every row is a draft.
        if (TextUtils.equals(draftType, "del_draft")) {
            return DraftStyle.COMMON_DRAFT.value();
        }
        if (position == 0) {
            return DraftStyle.DESCRIBE.value();
        } else {
            return DraftStyle.COMMON_DRAFT.value();
        }
    }


    @Override
    public void onViewDetachedFromWindow(DraftHolder holder) {
        holder.onDetached();
    }


    public interface DraftActionListener {
        /**
         * 点击事件
         */
        void onDraftClick(int position, List<VideoDraftBean> videoDraftBeans);

        /**
         * 长按事件
         */
        void onDraftLongClick(int position);
    }


    public void setListener(DraftActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        // Every row's check state depends on this value, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public void setDraftType(String draftType) {
        this.draftType = draftType;
        // This changes both the row count and the position mapping, so a full refresh is required.
        notifyDataSetChanged();
    }
}
