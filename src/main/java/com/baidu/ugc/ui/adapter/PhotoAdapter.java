/*
 * Shows a grid of local photos and videos for picking, each with a thumbnail, a check mark, a
 * pick-order number when selected and a video mark. setData stores the caller's list without
 * copying it and redraws. Each row is drawn from that item's isSelected, selectCount and
 * mediaType. Tapping the thumbnail reports onItemClick and tapping the check mark reports
 * onChangePhoto, both with the row's layout position.
 */
package com.baidu.ugc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.FilletImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private List<LocalAlbumInfo> mList;
    private OnItemClickListener mOnItemClickListener;
    private int mSelectedIndex = 0;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        /**
         * 选择和反选
         */
        void onChangePhoto(int position);
    }
    public PhotoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the index and redraws every row.
     */
    public void selectedPosition(int position) {
        mSelectedIndex = position;
        notifyDataSetChanged();
    }
    public void setData(List<LocalAlbumInfo> list) {
        mList = list;
        photoNotifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder copies the listener at creation, so setOnItemClickListener must run before
        // rows are created for it to reach them.
        return new FilterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_photo_layout, null), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        LocalAlbumInfo itemPhotoBean = mList.get(position);

        if (itemPhotoBean != null && filterViewHolder != null) {

            // The uri is preferred, and the path is used only when the uri is empty; with both
            // empty, nothing is loaded into the image.
            if (!TextUtils.isEmpty(itemPhotoBean.uri)) {
                GlideUtils.loadImage(mContext, itemPhotoBean.uri, filterViewHolder.mPhotoImg);
            } else if (!TextUtils.isEmpty(itemPhotoBean.path)){
                GlideUtils.loadImage(mContext, itemPhotoBean.path, filterViewHolder.mPhotoImg);
            }

            // A picked item shows the checked icon and its selectCount, so the third photo picked
            // shows 3; an unpicked item hides the number.
            if (itemPhotoBean.isSelected) {
                filterViewHolder.mCheckBox.setImageResource(R.drawable.ic_local_image_select);
                filterViewHolder.mImageOrderTV.setVisibility(View.VISIBLE);
                filterViewHolder.mImageOrderTV.setText(String.valueOf(itemPhotoBean.selectCount));
            } else {
                filterViewHolder.mCheckBox.setImageResource(R.drawable.ic_local_image_not_select);
                filterViewHolder.mImageOrderTV.setVisibility(View.GONE);
            }

            // media type 1 marks a video
            if (itemPhotoBean.mediaType == 1) {
            	filterViewHolder.mVideoFlag.setVisibility(View.VISIBLE);
            } else {
            	filterViewHolder.mVideoFlag.setVisibility(View.GONE);
            }
        }
    }
    /** The listed items, the caller's own list (DragPhotoLayout reorders it in place). */
    public List<LocalAlbumInfo> getPhotos() {
        return mList;
    }

    /** The item at the position; null outside the list. */
    public LocalAlbumInfo getPhoto(int position) {
        return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
    }

    /**
     * Redraws every row; setData calls this after storing the list.
     */
    public void photoNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Routes taps by view id, so the thumbnail and the check mark each map to one listener method.
     */
    private static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener;
        public FilletImageView mPhotoImg;
        public MyImageView mCheckBox;
        private final MyImageView mVideoFlag;
        public TextView mImageOrderTV;

        public FilterViewHolder(View root, OnItemClickListener onItemClickListener) {
            super(root);
            mOnItemClickListener = onItemClickListener;
            mPhotoImg = root.findViewById(R.id.ugc_capture_photo_img);
            mCheckBox = root.findViewById(R.id.ugc_capture_photo_cb);
            mVideoFlag = root.findViewById(R.id.ugc_capture_video_flag);
            mImageOrderTV = root.findViewById(R.id.ugc_capture_photo_order);
            mPhotoImg.setOnClickListener(this);
            mCheckBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener == null) {
                return;
            }
            // Uses the layout position, which is the row's place as currently drawn.
            int id = v.getId();
            if (id == R.id.ugc_capture_photo_img) {
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            } else if (id == R.id.ugc_capture_photo_cb) {
                mOnItemClickListener.onChangePhoto(getLayoutPosition());
            }
        }
    }

    /**
     * Never null: with no list set, it returns a new empty list that the adapter does not keep, so
     * adding to it changes nothing in the adapter.
     */
    public List<LocalAlbumInfo> getList() {
        return mList == null ? new ArrayList<>() : mList;
    }

    /**
     * Returns null when no list is set or the position is at or past the end.
     */
    public LocalAlbumInfo getLocalAlbumInfo(int nPosition) {
        if (mList != null && mList.size() > nPosition) {
            return mList.get(nPosition);
        } else {
            return null;
        }
    }
}
