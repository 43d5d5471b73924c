/*
 * Shows the currently picked album items as a row of rounded thumbnails, each with a remove
 * control. setData swaps in the selection list, rebinds and then tells the listener that the data
 * changed. Removing an item clears its isSelected flag and leaves the actual removal to
 * OnSelectDragAlbumListener, while a tap on a thumbnail is forwarded with its bound position.
 */
package com.baidu.ugc.localfile.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.UIUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class SelectDragAlbumAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private AlbumArrayList<LocalAlbumInfo> mList;
    private OnSelectDragAlbumListener mOnSelectDragAlbumListener;
    /**
     * Reset to true on each setData and cleared when any item has mediaType 1.
     */
    private boolean isAllPhoto = true;

    public SelectDragAlbumAdapter(Context context) {
        mContext = context;
    }

    public void setOnSelectDragAlbumListener(OnSelectDragAlbumListener listener) {
        this.mOnSelectDragAlbumListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_drag_photo_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final LocalAlbumInfo item = mList.get(position);
        if (item == null || viewHolder == null) {
            return;
        }

        // uri is preferred over path, and both are opened as local files. If both are empty, no
        // image is set and a recycled view keeps its previous thumbnail.
        if (!TextUtils.isEmpty(item.uri)) {
            viewHolder.mPhotoImg.setImageURI(Uri.fromFile(new File(item.uri)));
        } else if (!TextUtils.isEmpty(item.path)) {
            viewHolder.mPhotoImg.setImageURI(Uri.fromFile(new File(item.path)));
        }

        // The time label is hidden for every item.
        viewHolder.timeTv.setVisibility(View.GONE);

        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlbum(item);
            }
        });

        viewHolder.mPhotoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and can be stale if rows move without a
                // rebind.
                itemClick(item, position);
            }
        });
    }

    private void itemClick(LocalAlbumInfo item, int position) {
        if (item == null) {
            return;
        }

        if (mOnSelectDragAlbumListener != null) {
            mOnSelectDragAlbumListener.onSelectDragItemClick(item, position);
        }
    }

    /**
     * Clears the flag before the callback so the listener sees the item already deselected; the
     * list itself is not changed here.
     */
    private void deleteAlbum(LocalAlbumInfo entity) {
        if (entity == null) {
            return;
        }
        entity.isSelected = false;
        if (mOnSelectDragAlbumListener != null) {
            mOnSelectDragAlbumListener.onDeleteAlbumClick(entity);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the caller's list by reference. Any mediaType of 1 marks the set as not all photos,
     * and a null or empty list leaves isAllPhoto true. The listener hears about the change only
     * after the rows are refreshed.
     */
    public void setData(AlbumArrayList<LocalAlbumInfo> list) {
        this.mList = list;
        isAllPhoto = true;
        if (!ListUtils.isEmpty(list)) {
            for (LocalAlbumInfo albumInfo : list) {
                if (1 == albumInfo.mediaType) {
                    isAllPhoto = false;
                    break;
                }
            }
        }
        notifyDataSetChanged();
        if (mOnSelectDragAlbumListener != null) {
            mOnSelectDragAlbumListener.onSelectedDataChange();
        }
    }

    private long[] getMinuteAndSecond(long dur) {
        long msecond = dur / 1000;
        long minute = msecond / 60;
        long second = msecond % 60;
        return new long[]{
                minute,
                second
        };
    }


    private static class ViewHolder extends RecyclerView.ViewHolder {

        public MyImageView mCheckBox;
        public SimpleDraweeView mPhotoImg;
        public TextView timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mPhotoImg = itemView.findViewById(R.id.ugc_capture_photo_img);
            // Every thumbnail is center-cropped, shows a solid placeholder color while loading and
            // gets 3 dp rounded corners, reusing the hierarchy's rounding params when it already
            // has them.
            GenericDraweeHierarchy hierarchy = mPhotoImg.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(R.color.color_eeeeee);
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            roundingParams.setCornersRadius(
                    UIUtils.dip2px(mPhotoImg.getContext(), 3.0f));
            hierarchy.setRoundingParams(roundingParams);
            mCheckBox = itemView.findViewById(R.id.ugc_capture_photo_cb);
            timeTv = itemView.findViewById(R.id.ugc_capture_photo_order);
        }
    }

    public interface OnSelectDragAlbumListener {

        void onDeleteAlbumClick(LocalAlbumInfo localAlbumInfo);

        void onSelectedDataChange();

        void onSelectDragItemClick(LocalAlbumInfo item, int position);
    }

    /**
     * Never returns null; for a null list it hands back a new empty list that is not stored, so
     * items added to it do not reach the adapter.
     */
    public AlbumArrayList<LocalAlbumInfo> getList() {
        return mList == null ? new AlbumArrayList<LocalAlbumInfo>() : mList;
    }
}
