/*
 * Shows local videos in a grid of quarter-screen-width squares with duration labels, selection
 * badges, and overlays that mark clips outside the allowed duration or size. getItemViewType picks
 * 2 for a description header at position 0 when showDescription is on, 3 for the last position (a
 * trailing blank row), and 1 for video cells. Taps on a cell and taps on its badge both pass the
 * same gate: durationType 1 or 2, or isOverSupportSize, shows a toast and stops. Only clips that
 * pass reach onItemClick, or have isSelected flipped, after which the grid redraws and
 * onSelectChanged fires. Selection order and count come from the caller-held selectedAlbums.
 */
package com.baidu.ugc.localfile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.colorres.ColorResources;
import com.baidu.ugc.colorres.DrawableIds;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.entity.LocalVideoDes;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;

public class LocalVideoAdapter extends RecyclerView.Adapter {
    /**
     * 0 shows numbered badges, and any other value shows a plain selected icon. setSelectMode does
     * not notify.
     */
    private int selectMode = 0;
    private Context context;
    /**
     * Rows map one to one onto this list, so the header and the trailing blank row each take up a
     * list entry too.
     */
    private ArrayList<LocalEntity> items = new ArrayList<>();
    private OnVideoActionListener listener;
    private FrameLayout.LayoutParams itemLayoutParams;
    private int itemSize;
    private AlbumArrayList<LocalAlbumInfo> selectedAlbums = new AlbumArrayList<>();
    /**
     * Off by default. Besides hiding the badges, it turns off the white overlay applied once the
     * selection limit is reached.
     */
    private boolean showCheckbox = false;
    /**
     * Set only by the constructor, and read by getItemViewType for position 0.
     */
    private boolean showDescription = true;


    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public LocalVideoAdapter(Context context, ArrayList<LocalEntity> items,
                             OnVideoActionListener listener,
                             String selectedUri, String ugcRoot, boolean showDescription) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Integer quarter of the screen width. For example, 1080px gives 270px cells.
        itemSize = DensityUtils.getScreenWidth(context) / 4;
        itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        this.showDescription = showDescription;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Takes milliseconds and drops the leftover fraction of a second. For example, 125900 ms gives
     * 125 s, which returns {2, 5}. Minutes are not split into hours, so 3725000 ms returns {62,
     * 5}.
     */
    private long[] splitDuration(long duration) {
        long[] min_sec = new long[2];
        long sec = duration / 1000;
        min_sec[0] = (sec / 60);
        min_sec[1] = (sec % 60);
        return min_sec;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 2: description, 3: trailing blank, 1: video
        if (position == 0 && showDescription) {
            return 2;
        }
        if (position == getItemCount() - 1) {
            return 3;
        }
        return 1;
    }

    public void setSelectedAlbums(AlbumArrayList<LocalAlbumInfo> selectedAlbums) {
        this.selectedAlbums = selectedAlbums;
    }

    public void setItems(ArrayList<LocalEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LocalEntity item = items.get(position);
        if (item == null) {
            return;
        }
        // Video data is bound only for a VideoHolder paired with a LocalAlbumInfo. The header is
        // handled in the branch below.
        if (holder instanceof VideoHolder && item instanceof LocalAlbumInfo) {
            VideoHolder videoHolder = (VideoHolder) holder;
            final LocalAlbumInfo albumInfo = (LocalAlbumInfo) item;
            videoHolder.image.setLayoutParams(itemLayoutParams);
            ImageLoader.loadSizedImageWithDefault(context, albumInfo.uri,
                    videoHolder.image, itemSize, itemSize);
            // Only mediaType 1 shows a duration label. %02d pads each part, so {2, 5} prints
            // "02:05".
            if (albumInfo.mediaType == 1) {
                long[] min_sec = splitDuration(albumInfo.duration);
                videoHolder.durationText.setVisibility(View.VISIBLE);
                videoHolder.durationText.setText(String.format("%02d:%02d", min_sec[0], min_sec[1]));
            } else {
                videoHolder.durationText.setVisibility(View.GONE);
            }
            // This first overlay pass dims any clip with a non-zero durationType using the
            // text-shadow color. The selection logic below can still hide or recolor the overlay.
            if (albumInfo.durationType == 0) {
                videoHolder.layerView.setVisibility(View.GONE);
            } else {
                videoHolder.layerView.setLayoutParams(itemLayoutParams);
                videoHolder.layerView.setVisibility(View.VISIBLE);
                int color = ResUtils.getColor(ColorResources.ugc_capture_text_shadow);
                videoHolder.layerView.setBackgroundColor(color);
            }
            // Membership only ever clears the flag here. An entry in selectedAlbums keeps its own
            // isSelected value.
            if (selectedAlbums.indexOf(albumInfo) == -1) {
                albumInfo.isSelected = false;
            }
            if (albumInfo.isSelected) {
                if (selectMode == 0) {
                    videoHolder.orderText.setBackgroundResource(DrawableIds.bg_corner_seekbar);
                    videoHolder.orderText.setText(String.valueOf(1 + selectedAlbums.indexOf(albumInfo)));
                } else {
                    videoHolder.orderText.setBackgroundResource(DrawableIds.ic_local_image_select);
                    videoHolder.orderText.setText("");
                }
                // A selected cell never shows any overlay.
                videoHolder.layerView.setVisibility(View.GONE);
            } else {
                // The limit overlay applies only with checkboxes on, and it takes precedence over
                // the duration overlay. For example, with a limit of 9 and 9 selected, every
                // unselected cell turns white_70. Otherwise the duration rule from above is
                // applied again.
                if (selectedAlbums.size() >= LocalVideoActivity.maxSelectedCount && showCheckbox) {
                    videoHolder.layerView.setLayoutParams(itemLayoutParams);
                    videoHolder.layerView.setVisibility(View.VISIBLE);
                    int color = ResUtils.getColor(ColorResources.white_70);
                    videoHolder.layerView.setBackgroundColor(color);
                } else {
                    if (albumInfo.durationType == 0) {
                        videoHolder.layerView.setVisibility(View.GONE);
                    } else {
                        videoHolder.layerView.setLayoutParams(itemLayoutParams);
                        videoHolder.layerView.setVisibility(View.VISIBLE);
                        int color = ResUtils.getColor(ColorResources.ugc_capture_text_shadow);
                        videoHolder.layerView.setBackgroundColor(color);
                    }
                }
                videoHolder.orderText.setBackgroundResource(DrawableIds.ic_local_image_not_select);
                videoHolder.orderText.setText("");
            }
            // 4k视频文件没考虑selectMode字段
            videoHolder.fourKIcon.setVisibility(albumInfo.isOverSupportSize() ? View.VISIBLE : View.GONE);

            // Hiding the badge area leaves cell taps active, and they still pass through
            // onItemClick's checks.
            if (showCheckbox) {
                videoHolder.orderRoot.setVisibility(View.VISIBLE);
            } else {
                videoHolder.orderRoot.setVisibility(View.GONE);
            }
            // The position was captured at bind time and is passed on to the listener.
            videoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(albumInfo, position);
                }
            });
            videoHolder.orderRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(albumInfo, position);
                }
            });
        } else if (holder instanceof VideoDesHolder && item instanceof LocalVideoDes) {
            VideoDesHolder desHolder = (VideoDesHolder) holder;
            if (!TextUtils.isEmpty(UgcSdk.getInstance().getPhotoTitle())) {
                desHolder.desText.setText(UgcSdk.getInstance().getPhotoTitle());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            // All three row layouts inflate from the activity behind the context, with a null
            // parent.
            View view = LayoutInflater.from(BaseActivity.getActivityFromContext(context)).inflate(LayoutIds.activity_local_video_item, null);
            holder = new VideoHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(BaseActivity.getActivityFromContext(context)).inflate(LayoutIds.activity_local_des_item, null);
            holder = new VideoDesHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(BaseActivity.getActivityFromContext(context)).inflate(LayoutIds.activity_local_leave_blank_item, null);
            holder = new LeaveBlankHolder(view);
        }
        return holder;
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows shift.
     */
    public long getItemId(int position) {
        return position;
    }

    public interface OnVideoActionListener {
        void onItemClick(LocalAlbumInfo albumInfo, int position);

        void onSelectChanged(LocalAlbumInfo albumInfo);
    }

    /**
     * The checks run in order: too short (1), too long (2), then oversized. The first one that
     * fails shows its toast and returns without calling the listener.
     */
    private void onItemClick(LocalAlbumInfo albumInfo, int position) {
        if (albumInfo == null) {
            return;
        }

        if (albumInfo.durationType == 1) {
            ToastUtils.showToast(StringIds.ugc_video_duration_so_short);
            return;
        }
        if (albumInfo.durationType == 2) {
            ToastUtils.showToast(StringIds.ugc_video_duration_so_long);
            return;
        }
        if (albumInfo.isOverSupportSize()) {
            ToastUtils.showToast(StringIds.unsupport_video);
            return;
        }
        if (listener != null) {
            listener.onItemClick(albumInfo, position);
        }
    }

    /**
     * Uses the same gate as onItemClick. The redraw only schedules a rebind for the next layout
     * pass, so onSelectChanged runs first. If the entry is not in selectedAlbums when the rebind
     * runs, the rebind resets its new isSelected value to false.
     */
    private void toggleSelect(LocalAlbumInfo albumInfo, int position) {
        if (albumInfo == null) {
            return;
        }

        if (albumInfo.durationType == 1) {
            ToastUtils.showToast(StringIds.ugc_video_duration_so_short);
            return;
        }
        if (albumInfo.durationType == 2) {
            ToastUtils.showToast(StringIds.ugc_video_duration_so_long);
            return;
        }
        if (albumInfo.isOverSupportSize()) {
            ToastUtils.showToast(StringIds.unsupport_video);
            return;
        }
        albumInfo.isSelected = !albumInfo.isSelected;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectChanged(albumInfo);
        }
    }

    /**
     * Fade is off so recycled cells swap images at once. The badge views use the same ids as the
     * image item layout.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        public SimpleDraweeView image;
        public TextView durationText;
        public View layerView;
        public TextView orderText;
        public FrameLayout orderRoot;
        public View fourKIcon;

        public VideoHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(ViewIds.local_video_item_layout);
            image = itemView.findViewById(ViewIds.local_video_item_img);
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            hierarchy.setFadeDuration(0);
            durationText = itemView.findViewById(ViewIds.local_video_item_duration);
            layerView = itemView.findViewById(ViewIds.local_video_layer_view);
            orderText = itemView.findViewById(ViewIds.local_image_item_order);
            orderRoot = itemView.findViewById(ViewIds.image_order_root);
            fourKIcon = itemView.findViewById(ViewIds.icon_four_k);
        }
    }

    /**
     * Header row holder. Its text is replaced only when a photo title is set.
     */
    static class VideoDesHolder extends RecyclerView.ViewHolder {
        public TextView desText;

        public VideoDesHolder(View itemView) {
            super(itemView);
            desText = itemView.findViewById(ViewIds.local_video_duration_des);
        }
    }

    /**
     * Blank row holder, shared with LocalImageAdapter. It looks up its views but keeps no
     * references to them.
     */
    static class LeaveBlankHolder extends RecyclerView.ViewHolder {
        public LeaveBlankHolder(View itemView) {
            super(itemView);
            LinearLayout layout_root = itemView.findViewById(ViewIds.leave_blank_root);
            View blank = itemView.findViewById(ViewIds.leave_blank_view);
        }
    }
}
