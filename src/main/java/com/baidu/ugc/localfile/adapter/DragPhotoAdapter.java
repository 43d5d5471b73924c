/*
 * Renders the picked album entries as rounded, center-cropped thumbnails and passes taps on them
 * to an OnDragPhotoListener. setItems stores the caller's list, redraws every row and then calls
 * onDataChanged. Each bound row wires its check view to clear the entry's isSelected flag and
 * report onItemRemoved, and wires its image to report onItemClick with the bound position. The
 * adapter never takes entries out of the list it holds, so the rows change only when setItems is
 * called again or the caller notifies the adapter.
 */
package com.baidu.ugc.localfile.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.colorres.ColorResources;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class DragPhotoAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until setItems is called. getItemCount treats null as an empty list, and getItems
     * returns a fresh empty list in its place.
     */
    private AlbumArrayList<LocalAlbumInfo> items;
    private Context context;
    private OnDragPhotoListener listener;

    public DragPhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The flag is cleared before the callback, so the listener already sees the entry as
     * deselected. A null entry is ignored and reports nothing.
     */
    private void removeItem(LocalAlbumInfo albumInfo) {
        if (albumInfo == null) {
            return;
        }
        albumInfo.isSelected = false;
        if (listener != null) {
            listener.onItemRemoved(albumInfo);
        }
    }

    /**
     * The position was captured when the row was bound, so it refers to the list as it was at that
     * bind.
     */
    private void onItemClick(LocalAlbumInfo albumInfo, int position) {
        if (albumInfo == null) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(albumInfo, position);
        }
    }

    /**
     * Never returns null. With no list set, each call builds a new empty list, and nothing added
     * to it is kept by the adapter.
     */
    public AlbumArrayList<LocalAlbumInfo> getItems() {
        return items==null ? new AlbumArrayList<LocalAlbumInfo>() : items;
    }

    /**
     * The adapter keeps the caller's list object itself rather than a copy, so later edits to it
     * show only after another notify.
     */
    public void setItems(AlbumArrayList<LocalAlbumInfo> items) {
        this.items = items;
        //是否有视频类型
        boolean isVideo = false;
        if (!ListUtils.isEmptyList(this.items)) {
            for (LocalAlbumInfo localAlbumInfo : this.items) {
                if (1 == localAlbumInfo.mediaType) {
                    isVideo = true;
                    break;
                }
            }
        }

        // The redraw is requested before onDataChanged, so the listener runs when getItemCount
        // already reports the new size.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void setListener(OnDragPhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DragPhotoHolder photoHolder = (DragPhotoHolder) holder;
        // items cannot be null here, because getItemCount returns 0 while it is unset and no row
        // is bound.
        final LocalAlbumInfo item = items.get(position);
        if (item == null || photoHolder == null) {
            return;
        }
        // uri takes priority over path, and both are treated as local file paths through
        // Uri.fromFile. When both are empty, no new image is set.
        if (!TextUtils.isEmpty(item.uri)) {
            photoHolder.image.setImageURI(Uri.fromFile(new File(item.uri)));
        } else if (!TextUtils.isEmpty(item.path)) {
            photoHolder.image.setImageURI(Uri.fromFile(new File(item.path)));
        }
        // Order numbers are never shown in this list, whatever the entry's state.
        photoHolder.orderText.setVisibility(View.GONE);
        // New click listeners are built on every bind, each capturing this row's item and
        // position.
        photoHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(item);
            }
        });
        photoHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the root attributes of the item layout are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(LayoutIds.ugc_capture_drag_photo_item, null);
        return new DragPhotoHolder(view);
    }

    /**
     * Sets up the Fresco hierarchy once per holder: center-crop scaling, the color_eeeeee
     * placeholder and 3dp rounded corners.
     */
    private static class DragPhotoHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public MyImageView checkView;
        public TextView orderText;

        public DragPhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.ugc_capture_photo_img);
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(ColorResources.color_eeeeee);
            // Keeps any rounding params already set by the layout and creates new ones only when
            // none exist, so only the corner radius is replaced.
            RoundingParams params = hierarchy.getRoundingParams();
            if (params == null) {
                params = new RoundingParams();
            }
            params.setCornersRadius(DensityUtils.dip2px(image.getContext(), 3.0F));
            hierarchy.setRoundingParams(params);
            checkView = itemView.findViewById(ViewIds.ugc_capture_photo_cb);
            orderText = itemView.findViewById(ViewIds.ugc_capture_photo_order);
        }
    }

    /**
     * Callbacks fired from row taps and from setItems.
     */
    public interface OnDragPhotoListener {
        void onItemClick(LocalAlbumInfo albumInfo, int position);

        void onDataChanged();

        void onItemRemoved(LocalAlbumInfo albumInfo);
    }
}
