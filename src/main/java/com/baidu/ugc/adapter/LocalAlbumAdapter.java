/*
 * Shows local album photos in a RecyclerView grid and marks at most one of them as selected. The
 * caller supplies the list with setAlbums and the selection with setSelectedPosition, and each
 * call redraws every row. Each row's view holder passes taps to the click listener together with
 * the row's adapter position. The selection is kept only as an index, so it is not moved when the
 * list changes.
 */
package com.baidu.ugc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and may be null, in which case the adapter shows no rows.
     */
    private List<LocalAlbumInfo> albums;
    private Context context;
    private OnPhotoClickListener listener;

    /**
     * Index of the highlighted album; -1 means none is selected.
     */
    private int selectedPosition = -1;

    public LocalAlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the list is null or empty, when nothing is selected, or when the index is
     * past the end, for example a stored 5 after the list shrinks to 3 items.
     */
    public LocalAlbumInfo getSelectedAlbum() {
        if (!ListUtils.isEmptyList(albums)) {
            if (selectedPosition != -1 && selectedPosition < albums.size()) {
                return albums.get(selectedPosition);
            }
        }
        return null;
    }

    /**
     * When no list is set this returns a new empty list, so items added to it never reach the
     * adapter.
     */
    public List<LocalAlbumInfo> getAlbums() {
        return albums == null ? new ArrayList<>() : albums;
    }

    public void setAlbums(List<LocalAlbumInfo> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row so the old highlight is hidden and the new one is shown; passing -1 clears
     * the selection.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == albums ? 0 : albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        LocalAlbumInfo album = albums.get(position);
        if (album != null && !TextUtils.isEmpty(album.uri)) {
            // The image is loaded only when the album has a non-empty uri.
            ImageLoader.loadImageWithDefault(context, album.uri, photoHolder.photo);
        }


        // Only the selected row shows the background view, so a recycled holder always gets its
        // visibility reset here.
        if (selectedPosition == position) {
            photoHolder.photoBg.setVisibility(View.VISIBLE);
        } else {
            photoHolder.photoBg.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured when the holder is created, so holders built before
        // setOnPhotoClickListener keep the old listener.
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(LayoutResources.ugc_capture_photo_sticker_item_layout, parent, false), listener);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnPhotoClickListener listener;

        public View root;
        public SimpleDraweeView photo;

        public MyImageView photoBg;

        public PhotoViewHolder(View itemView, OnPhotoClickListener listener) {
            super(itemView);
            this.listener = listener;
            root = itemView.findViewById(ViewIds.photo_img_root);
            photo = itemView.findViewById(ViewIds.photo_img);
            photoBg = itemView.findViewById(ViewIds.photo_img_bg);
            root.setOnClickListener(this);
            // The root view carries its holder as a tag so code that receives the view can find
            // the holder.
            root.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or laid out again.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnPhotoClickListener {
        void onItemClick(View root, int pos);
    }
}
