/*
 * Shows local images as sticker choices in a list where one position at a time can be marked
 * selected. setData stores the caller's list and setSelectedIndex stores the chosen position, and
 * each of them redraws every row. A row shows its highlight background only when its position
 * equals that index. getCurLocalAlbumInfo returns the item at that index, and a tap reports the
 * holder's adapter position to the listener.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoStickerAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private List<LocalAlbumInfo> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no sticker is selected, which is also the starting state.
     */
    private int mSelectedIndex = -1;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public PhotoStickerAdapter(Context context) {
        mContext = context;
    }
    public void setData(List<LocalAlbumInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoStickerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_photo_sticker_item_layout, parent, false), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoStickerViewHolder BeviewHolder = (PhotoStickerViewHolder) holder;
        LocalAlbumInfo StickerBean = mList.get(position);

        if (StickerBean != null) {
            // Only the uri is used here; an item with an empty uri gets no image load.
            if (!TextUtils.isEmpty(StickerBean.uri)) {
                GlideUtils.loadImage(mContext, StickerBean.uri, BeviewHolder.mPhotoImg);
            }
        }
        // Set on every bind so that a recycled row drops a highlight left over from another
        // position.
        if (mSelectedIndex == position) {
            BeviewHolder.mPhotoImgBG.setVisibility(View.VISIBLE);
        } else {
            BeviewHolder.mPhotoImgBG.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    public LocalAlbumInfo getCurLocalAlbumInfo() {
        // Returns null when the list is empty or nothing is selected; otherwise the index is used
        // as given.
        if (!ListUtils.isEmpty(mList) && mSelectedIndex != -1) {
            return mList.get(mSelectedIndex);
        } else {
            return null;
        }
    }

    public List<LocalAlbumInfo> getList() {
        // With no list set, returns a fresh empty list that the adapter does not keep.
        return mList != null ? mList : new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public static class PhotoStickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;

        public View mRootView;
        public SimpleDraweeView mPhotoImg;
        public MyImageView mPhotoImgBG;

        /**
         * The listener is copied here, so a listener set after this row is created does not reach
         * it.
         */
        public PhotoStickerViewHolder(View root, OnItemClickListener onItemClickListener) {
            super(root);
            mOnItemClickListener = onItemClickListener;
            mRootView = root.findViewById(R.id.photo_img_root);
            mPhotoImg = root.findViewById(R.id.photo_img);
            mPhotoImgBG = root.findViewById(R.id.photo_img_bg);

            mRootView.setOnClickListener(this);
            mRootView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's place in the adapter's data, which can be
                // RecyclerView.NO_POSITION while the data is changing.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

    }

}
