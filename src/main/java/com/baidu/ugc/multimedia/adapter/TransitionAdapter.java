/*
 * Binds a list of MediaClip items into a RecyclerView of transition tiles, each showing an icon, a
 * title and a selected state. setItems replaces the list and asks for a full redraw.
 * onCreateViewHolder stores the parent's Context, and onBindViewHolder later hands that Context to
 * the image loader, so a bind depends on a holder having been created first. Clicks go from each
 * holder straight to the listener given through setOnItemClickListener, along with the holder's
 * current adapter position. A bind with payloads refreshes only the selected state, and an empty
 * payload list falls back to the full bind.
 */
package com.baidu.ugc.multimedia.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.multimedia.model.MediaClip;
import com.baidu.ugc.utils.ListUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TransitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set in onCreateViewHolder from the parent view, and null until the first holder is created.
     */
    private Context context;
    /**
     * Read only when a holder is created, so a listener set afterwards reaches only holders
     * created later. Existing holders keep the listener they were built with.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Held by reference, so changes made to the list from outside appear only after a notify call.
     */
    private List<MediaClip> items;

    /**
     * Returns null when the list is unset or the position is past its end, e.g. position 3 on a
     * 3-item list.
     */
    public MediaClip getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }
    public List<MediaClip> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<MediaClip> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only TransitionViewHolder rows are bound, and any other holder is left as it is.
        if (holder instanceof TransitionViewHolder) {
            MediaClip item = ListUtils.getItemAt(items, position);

            TransitionViewHolder transitionHolder = (TransitionViewHolder) holder;

            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) transitionHolder.icon).getHierarchy();
            // The placeholder is installed once per holder. After the first bind
            // hasPlaceholderImage is true, so a recycled holder keeps the same drawable as both
            // its placeholder and its failure image.
            if (!hierarchy.hasPlaceholderImage()) {
                ColorDrawable drawable = new ColorDrawable(0xfff4f4f4);
                hierarchy.setPlaceholderImage(drawable);
                hierarchy.setFailureImage(drawable);
            }

            // Image and title are applied only when present, so an empty path or title leaves
            // whatever a recycled holder showed before.
            if (item != null) {
                if (!TextUtils.isEmpty(item.getImagePath())) {
                    ImageLoader.loadLocalOrRemoteImage(context, item.getImagePath(), transitionHolder.icon, 0);
                }
                if (item.getDuration() != 0) {
                    ((SimpleDraweeView) transitionHolder.icon).setImageResource(item.getDuration());
                }
                if (!TextUtils.isEmpty(item.getTitle())) {
                    transitionHolder.name.setText(item.getTitle());
                }
                // The selected state is set for every non-null item, so a recycled row does not
                // keep an old highlight.
                transitionHolder.layout.setSelected(item.isChecked());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each creation overwrites the stored Context with the current parent's Context, for use
        // in later binds.
        context = parent.getContext();
        return new TransitionViewHolder(LayoutInflater.from(context)
                .inflate(LayoutIds.layout_item_transitions, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
            List<Object> payloads) {
        // A non-empty payload list means only the checked flag needs redrawing, so the image and
        // text stay as they are. The payload contents themselves are never read.
        if (ListUtils.isEmptyList(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            // 局部刷新：只更新选中状态
            MediaClip item = ListUtils.getItemAt(items, position);
            if (item != null) {
                ((TransitionViewHolder) holder).layout.setSelected(item.isChecked());
            }
        }
    }

    /**
     * Looks up the three child views once and forwards clicks on the whole item view.
     */
    private class TransitionViewHolder extends RecyclerView.ViewHolder {

        com.baidu.ugc.ui.widget.SimpleDraweeView icon;
        TextView name;
        FrameLayout layout;

        public TransitionViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            icon = (com.baidu.ugc.ui.widget.SimpleDraweeView) itemView.findViewById(ResourceIds.image_transition_icon);
            name = itemView.findViewById(ResourceIds.tv_transition_name);
            layout = itemView.findViewById(ResourceIds.layout_transition);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's position at click time, which can
                        // differ from the position it was bound at after items move. It can be
                        // RecyclerView.NO_POSITION while a layout is pending.
                        listener.onItemClick(getAdapterPosition(), view);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);
    }

}
