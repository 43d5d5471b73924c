/*
 * Manages a fixed row of itemCount slots, each either empty or holding one chosen album item in
 * selectedMap under its slot index. toggleSelection puts a selected item into the current target
 * slot (selectedPosition) or removes a deselected one. It then moves the target to the lowest
 * empty slot and redraws. Binding shows a filled slot with its image, a cancel button and click
 * forwarding to the listener. An empty slot gets a border when it is the target, and tapping it
 * makes it the target. Each slot also shows a duration label when durations has an entry at that
 * index.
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

import com.baidu.ugc.colorres.ColorResources;
import com.baidu.ugc.colorres.DrawableIds;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * 固定数量的素材选择适配器。
 */
public class CaptureFixNumAdapter extends DragPhotoAdapter {

    /**
     * 被选中的素材列表，每个元素对应一个 item，未选择的为 null
     */
    private HashMap<Integer, LocalAlbumInfo> selectedMap = new HashMap<>();

    /**
     * 展示的数量
     */
    private int itemCount = 6;

    /**
     * 当前选中索引
     */
    private int selectedPosition = 0;

    /**
     * Stored only for getItems and setItems; binding reads selectedMap, not this list.
     */
    private AlbumArrayList<LocalAlbumInfo> albums;
    /**
     * Per-slot durations, divided by 1000 and shown with an "s" suffix, so the values are
     * milliseconds.
     */
    private ArrayList<Float> durations;

    private Context context;
    private OnDragPhotoListener listener;

    /**
     * itemCount fixes the number of slots drawn; durations is read on every bind without a null
     * check, so it must be non-null.
     */
    public CaptureFixNumAdapter(Context context, int itemCount, ArrayList<Float> durations) {

        super(context);

        this.context = context;
        this.itemCount = itemCount;
        this.durations = durations;

    }

    /**
     * Only clears the flag and informs the listener; selectedMap is untouched here, and the slot
     * empties only when toggleSelection later receives this item with isSelected false.
     */
    private void removeItem(LocalAlbumInfo item) {

        if (null == item) return;

        // 置为未选中
        item.isSelected = false;

        if (null != listener) {
            listener.onItemRemoved(item);
        }

    }

    /**
     * Records the tapped slot as the target before forwarding, so a following toggleSelection
     * writes into that slot.
     */
    private void onItemClick(LocalAlbumInfo item, int position) {
        if (null == item) return;

        this.selectedPosition = position;

        if (null != listener) {
            listener.onItemClick(item, position);
        }
    }

    /**
     * Returns a fresh empty list when none was set, so callers never get null, but items added to
     * that list are not kept.
     */
    @Override
    public AlbumArrayList<LocalAlbumInfo> getItems() {
        return albums == null ? new AlbumArrayList<LocalAlbumInfo>() : albums;
    }

    @Override
    public void setItems(AlbumArrayList<LocalAlbumInfo> items) {
        this.albums = items;

        // 查找首个 mediaType 为 1 的素材，结果未被使用
        boolean multiSel = false;
        if (!ListUtils.isEmptyList(items)) {
            for (LocalAlbumInfo item : items) {
                if (1 == item.mediaType) {
                    multiSel = true;
                    break;
                }
            }
        }

        // Tells only the listener; the adapter itself does not redraw here.
        if (null != listener) listener.onDataChanged();

    }

    @Override
    public void setListener(OnDragPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Slot count, independent of how many albums were set, so the list always draws itemCount
     * cells.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Scans slots from 0 upward and returns the first one with no key or a null value; if all are
     * filled, the current target is returned unchanged. Example: itemCount 3 with slots 0 and 2
     * filled gives 1; all three filled with target 2 gives 2.
     */
    public int findFirstEmptySlot() {

        Set<Integer> integers = selectedMap.keySet();

        int key = selectedPosition;
        for (int i = 0; i < itemCount; i++) {
            if (!integers.contains(i) || null == selectedMap.get(i)) {
                key = i;
                break;
            }
        }

        return key;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The caller must set item.isSelected before calling; true overwrites whatever sits in the
     * target slot, and a target at or past itemCount stores nothing.
     */
    public void toggleSelection(LocalAlbumInfo item) {

        if (null == item) return;

        // 真正选中
        if (item.isSelected) {
            if (selectedPosition < itemCount) {
                selectedMap.put(selectedPosition, item);
            }
        }
        // 取消选中
        else if (!item.isSelected) {

            // Removing through the values view deletes one map entry whose value equals the item,
            // leaving that key absent so findFirstEmptySlot treats the slot as empty.
            Collection<LocalAlbumInfo> values = selectedMap.values();
            if (values.contains(item)) values.remove(item);
        }

        // After either branch the target moves to the lowest empty slot, e.g. filling slot 0 of an
        // empty row makes slot 1 the next target.
        selectedPosition = findFirstEmptySlot();

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PhotoViewHolder h = (PhotoViewHolder) holder;
        if (h != null && selectedMap != null) {

            final LocalAlbumInfo item = selectedMap.get(position);
            if (item != null) {

                // uri is preferred over path and both are treated as local file paths; if both are
                // empty the image is not reset and keeps what the recycled holder last showed.
                if (!TextUtils.isEmpty(item.uri)) {
                    h.image.setImageURI(Uri.fromFile(new File(item.uri)));
                } else if (!TextUtils.isEmpty(item.path)) {
                    h.image.setImageURI(Uri.fromFile(new File(item.path)));
                }

                h.cancelView.setVisibility(View.VISIBLE);
                h.cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks this slot as the target before the removal is reported to the
                        // listener.
                        selectedPosition = position;
                        removeItem(item);
                    }
                });

                h.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item, position);
                    }
                });

                h.borderView.setVisibility(View.GONE);

            } else {
                h.cancelView.setVisibility(View.GONE);
                // The border marks the empty slot that the next selection will fill.
                if (selectedPosition == position) {
                    h.borderView.setVisibility(View.VISIBLE);
                } else {
                    h.borderView.setVisibility(View.GONE);
                }

                h.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A full redraw is needed so the border leaves the previous target and
                        // appears here.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                });

                h.image.setImageResource(DrawableIds.image_bg);
            }

            // 添加时长显示
            if (position <= durations.size() - 1) {
                // Slots past the end of durations get no label set. Example: 2500 becomes 2.5 and
                // shows "2.5s"; 500 shows ".5s" because the ".0" pattern requires no integer
                // digit.
                float aFloat = durations.get(position);
                float v = aFloat / 1000;
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                {
                    h.durationText.setText(decimalFormat.format(v) + "s");
                }
            }
        }
    }

    /**
     * Inflating with a null parent means the layout root's size attributes are not resolved
     * against the list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                LayoutIds.ugc_capture_fix_num_photo_item, null);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public MyImageView cancelView;
        //添加带选中效果的背景
        public MyImageView borderView;
        // 图片时长展示
        public TextView durationText;

        /**
         * Sets up the drawee once per holder: center-crop scaling, a flat color placeholder and
         * 3dp rounded corners, reusing any rounding params already on the hierarchy.
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.ugc_capture_photo_img);
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(ColorResources.color_eeeeee);

            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }

            roundingParams.setCornersRadius(DensityUtils.dip2px(image.getContext(), 3.0F));
            hierarchy.setRoundingParams(roundingParams);
            cancelView = itemView.findViewById(ViewIds.ugc_capture_photo_cancel);
            borderView = itemView.findViewById(ViewIds.capture_photo_img_border);
            durationText = itemView.findViewById(ViewIds.duration_tv);
        }
    }

}
