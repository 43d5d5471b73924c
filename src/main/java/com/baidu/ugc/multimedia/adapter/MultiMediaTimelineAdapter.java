/*
 * Shows the media clips of a multi-clip timeline in a RecyclerView while leaving the transition
 * slots between them out of the rows. setItems stores the full interleaved list,
 * rebuildVisibleItems filters it down to media items, and each media cell looks up the transition
 * item before it in the full list to draw its add-transition icon. Item position codes serve as
 * view types. The selection-mode and read-only flags send no notification, so they take effect on
 * the next bind. Clicks go to an OnItemActionListener, and media clicks are resolved against the
 * visible list.
 */
package com.baidu.ugc.multimedia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.multimedia.model.MediaItem;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ListUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiMediaTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the full interleaved list of media and transition items, in the slot order that the
     * transition lookup in onBindViewHolder assumes.
     */
    private List<MediaItem> allItems;
    /**
     * The media-only subset of allItems. The same instance is cleared and refilled on each
     * rebuild, so references from getVisibleItems stay current.
     */
    private List<MediaItem> visibleItems;
    private OnItemActionListener listener;
    private Context context;
    boolean selectionMode = false;
    boolean readOnly = false;
    /**
     * Returns a fresh empty list, without storing it, when nothing has been set.
     */
    public List<MediaItem> getVisibleItemsOrEmpty() {
        if (visibleItems==null) {
            return new ArrayList<MediaItem>();
        }
        return visibleItems;
    }
    public List<MediaItem> getVisibleItems() {
        return visibleItems;
    }
    public void refreshUnlessReadOnly(){
        if (!readOnly) {
            notifyDataSetChanged();
        }
    }

    public interface OnItemActionListener {

        void onItemClick(int position, View view, MediaItem item);

        void onAddClick(int position, View view);
    }

    /**
     * Clears the selection flags but sends no notification, so the bottom dots change only on the
     * next bind.
     */
    public void deselectAll() {
        for(MediaItem item: getVisibleItems()){
            item.setSelected(false);
        }
    }

    public void setSelectionMode(boolean selectionMode){
        this.selectionMode = selectionMode;
    }

    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }

    /**
     * Returns -1 for an empty list. Otherwise it returns the item's position code, which
     * onCreateViewHolder maps to a transition cell for 0 and a media cell for 1 or 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (ListUtils.isEmptyList(visibleItems)) {
            return -1;
        }
        return visibleItems.get(position).getPosition();
    }

    public void setItems(List<MediaItem> items) {
        this.allItems = items;
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(visibleItems);
    }

    public void setItemListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * allItems must be set before this runs. Only positions 1 and 2 are kept, so transition items
     * with position 0 never become rows.
     */
    public void rebuildVisibleItems() {
        if (visibleItems==null) {
            visibleItems = new ArrayList<MediaItem>();
        } else {
            visibleItems.clear();
        }
        for (MediaItem i : allItems) {
            if (i.getPosition() == 1 || i.getPosition() == 2) {
                visibleItems.add(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Row index maps to allItems slot index * 2 - 1, which assumes media sit in even slots
        // with one transition between each pair. E.g. row 2 reads slot 3, between the media in
        // slots 2 and 4. Row 0 has no preceding transition.
        MediaItem item = ListUtils.getItemAt(visibleItems, index);
        // 转场item位于两个媒体item之间
        MediaItem transitionItem = index > 0 ? ListUtils.getItemAt(allItems, index * 2 - 1) : null;
        if (item == null) {
            return;
        }

    	GenericDraweeHierarchy hierarchy = null;
        if (holder instanceof AddTransitionViewHolder) {
            hierarchy = ((AddTransitionViewHolder)holder).image.getHierarchy();
        } else if (holder instanceof MediaViewHolder) {
            hierarchy = ((MediaViewHolder)holder).addTransitionIcon.getHierarchy();
        }
    	// The placeholder and failure image are set once per hierarchy, and the
    	// hasPlaceholderImage check keeps rebinds from setting them again.
    	if (hierarchy!=null) {
    		if (!hierarchy.hasPlaceholderImage()) {
    			Drawable d = ResUtils.getDrawable(DrawableIds.multimedia_edit_item_icon);
	    		hierarchy.setPlaceholderImage(d);
	    		hierarchy.setFailureImage(d);
    		}
    	}
        if (holder instanceof AddTransitionViewHolder) {
            if (item.getClip() != null) {
                ImageLoader.loadLocalOrRemoteImage(context, item.getClip().getThumbPath(), ((AddTransitionViewHolder) holder).image, 0);
            } else if (item.getOrder() != 0) {
                ((AddTransitionViewHolder) holder).image.setImageResource(item.getOrder());
            }
        } else if (holder instanceof MediaViewHolder) {
            MediaViewHolder mHolder = (MediaViewHolder) holder;
            LocalAlbumInfo info = item.getAlbumInfo();
            if (info == null) {
                return;
            }

            // The cover tag caches the bound path, so images reload only when the row shows a
            // different file. Every cover view gets the same file URI.
            if (mHolder.mediaCover.getTag() == null ||
                    !(TextUtils.equals((String) mHolder.mediaCover.getTag(), info.path))) {
                if (info.path != null) {
                    mHolder.mediaCover.setTag(info.path);
                    if (mHolder.coverViews != null && mHolder.coverViews.size() > 0) {
                        for (int i = 0; i < mHolder.coverViews.size(); i++) {
                            mHolder.coverViews.get(i).setImageURI(Uri.fromFile(new File(info.path)));
                        }
                    } else {
                        mHolder.mediaCover.setImageURI(Uri.fromFile(new File(info.path)));
                    }
                }
            }
            // The speed-adjusted duration is truncated to int before formatting.
            long duration = info.getDurationWithSpeed();
            int durationSec = (int) duration;
            mHolder.durationText.setText(StringUtils.formatSeconds(durationSec));

            mHolder.bottomDot.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            // The add icon is hidden on the first row and in selection or read-only mode.
            // Otherwise it shows the chosen transition's thumbnail or the placeholder's icon
            // resource.
            if (transitionItem == null || selectionMode || readOnly) {
                mHolder.addTransitionIcon.setVisibility(View.INVISIBLE);
            } else {
                mHolder.addTransitionIcon.setVisibility(View.VISIBLE);
                if (transitionItem.getClip() != null) {

                    ImageLoader.loadLocalOrRemoteImage(context, transitionItem.getClip().getThumbPath(), mHolder.addTransitionIcon, 0);
                } else if (transitionItem.getOrder() != 0) {
                    mHolder.addTransitionIcon.setImageResource(transitionItem.getOrder());
                }
            }

            // For position 2, selection and read-only modes collapse the strip to its first cover
            // at one ds100 of width. Otherwise the wrapper widens to ds100 times the cover count,
            // which is three as the holder constructor adds them, and all covers show.
            if (item.getPosition() == 2) {
                if (mHolder.coverViews != null) {
                    int coverCount = mHolder.coverViews.size();
                    if (selectionMode || readOnly) {
                        for (int i = 1; i < coverCount; i++) {
                            mHolder.coverViews.get(i).setVisibility(View.GONE);
                        }
                        int width = (int) ResUtils.getDimension(DimenIds.ds100);
                        mHolder.coverWrap.getLayoutParams().width = width;
                    } else {
                        int transitionSize = (int) ResUtils.getDimension(DimenIds.ds100) * (coverCount);
                        mHolder.coverWrap.getLayoutParams().width = transitionSize;
                        for (int i = 1; i < coverCount; i++) {
                            mHolder.coverViews.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The context is captured here for the image loads in onBindViewHolder; view types other
        // than 0, 1 and 2 return null.
        context = parent.getContext();
        if (viewType == 0) {
            viewHolder = new AddTransitionViewHolder(LayoutInflater.from(context).inflate(
            		LayoutIds.item_media_add_transtion, parent, false), listener);
        } else if (viewType == 1 || viewType == 2) {
            // Media holders need the adapter to resolve a clicked row to its item.
            viewHolder = new MediaViewHolder(LayoutInflater.from(context).inflate(
                    LayoutIds.item_multi_media_layout, parent, false), listener);
            ((MediaViewHolder) viewHolder).setAdapter(this);
        }

        return viewHolder;
    }

    /**
     * Any non-empty payload is treated as a selection change, so only the bottom dot is updated
     * and image reloads are skipped. An empty payload list falls back to a full bind.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!ListUtils.isEmptyList(payloads)) {
            MediaItem item = ListUtils.getItemAt(visibleItems, position);
            if (holder instanceof MediaViewHolder) {
                ((MediaViewHolder) holder).bottomDot.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            onBindViewHolder(holder, position);
        }

    }

    /**
     * Cell for image and video items. coverViews holds the three cover views in layout order,
     * starting with mediaCover, which also carries the path tag.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
    	public SimpleDraweeView mediaCover;
        public ArrayList<SimpleDraweeView> coverViews = new ArrayList<>();
    	public SimpleDraweeView mediaCover1;
    	public SimpleDraweeView mediaCover2;
        public LinearLayout coverWrap;
        public SimpleDraweeView addTransitionIcon;
        public TextView durationText;
        public View bottomDot;
        private MultiMediaTimelineAdapter adapter;

        MediaViewHolder(View itemView, final OnItemActionListener listener) {
            super(itemView);
            mediaCover = itemView.findViewById(ResourceIds.media_cover);
            mediaCover1 = itemView.findViewById(ResourceIds.media_cover1);
            mediaCover2 = itemView.findViewById(ResourceIds.media_cover2);
            coverViews.add(mediaCover);
            coverViews.add(mediaCover1);
            coverViews.add(mediaCover2);
            coverWrap = itemView.findViewById(ResourceIds.media_cover_wrap);
            addTransitionIcon = itemView.findViewById(ResourceIds.image_add_transition);
            addTransitionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position passed is the row in the visible list, not a slot in
                        // allItems.
                        listener.onAddClick(getAdapterPosition(), v);
                    }
                }
            });
            durationText = itemView.findViewById(ResourceIds.tv_choose_duration);
            bottomDot = itemView.findViewById(ResourceIds.v_bottom_dot);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Items are read through the adapter given by setAdapter, and without it
                        // clicks are ignored.
                        List<MediaItem> items = adapter != null ? adapter.getVisibleItems() : null;
                        if (items != null && !ListUtils.isEmptyList(items)) {
                            MediaItem item = ListUtils.getItemAt(items, getAdapterPosition());
                            if (item != null) {
                                listener.onItemClick(getAdapterPosition(), v, item);
                            }

                        }

                    }
                }
            });
        }

        public void setAdapter(MultiMediaTimelineAdapter adapter) {
            this.adapter = adapter;
        }

    }

    /**
     * Cell for a transition item; a click reports onAddClick with its row position.
     */
    public static class AddTransitionViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        AddTransitionViewHolder(View itemView, final OnItemActionListener listener) {
            super(itemView);
            image = itemView.findViewById(ResourceIds.image_add_transition);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick(getAdapterPosition(), v);
                    }
                }
            });
        }
    }

}
