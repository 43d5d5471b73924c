/*
 * Shows local images in a grid of square cells, each a quarter of the screen width, with selection
 * badges driven by a caller-held selectedAlbums list. getItemViewType picks the row type from its
 * position: 3 for a camera tile at position 0 when showCamera is set, 4 for the last position (a
 * trailing blank row), and 1 otherwise. onCreateViewHolder maps these types to holders. A tap on a
 * cell goes to onItemClick, a tap on the badge flips isSelected and reports onSelectChanged, and a
 * tap on the camera tile reports onCameraClick. The adapter never changes selectedAlbums itself,
 * and the badge numbers follow that list's order.
 */
package com.baidu.ugc.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.colorres.DrawableIds;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.LocalVideoActivity;
import com.baidu.ugc.localfile.holder.AlbumItemViewHolder;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.DensityUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;

public class LocalImageAdapter extends RecyclerView.Adapter {
    /**
     * Rows map one to one onto this list, so the camera tile and the trailing blank row each take
     * up a list entry too.
     */
    private ArrayList<LocalEntity> items = new ArrayList<>();
    private Context context;
    private OnImageActionListener listener;
    /**
     * A single LayoutParams instance is shared by every cell image and overlay, so all of them get
     * the same itemSize square.
     */
    private FrameLayout.LayoutParams itemLayoutParams;
    private int itemSize;
    /**
     * An entry's index in this list plus one is the number on its badge in mode 0. An entry
     * missing from the list is drawn as unselected.
     */
    private AlbumArrayList<LocalAlbumInfo> selectedAlbums = new AlbumArrayList<>();
    private boolean showCheckbox = true;
    /**
     * getItemViewType reads this flag, but setting it does not notify, so it takes effect on the
     * next full refresh.
     */
    private boolean showCamera = false;
    /**
     * 0 shows numbered badges, and any other value shows a plain selected icon.
     */
    private int selectMode = 0;

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    /**
     * Replaces the list reference without notifying. The grid redraws on the next setItems or
     * notify.
     */
    public void setSelectedAlbums(AlbumArrayList<LocalAlbumInfo> selectedAlbums) {
        this.selectedAlbums = selectedAlbums;
    }

    public void setItems(ArrayList<LocalEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }



    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Integer division sets the cell size. For example, a width of 1080px or of 1083px both give
     * 270px cells.
     */
    public LocalImageAdapter(Context context, ArrayList<LocalEntity> items, OnImageActionListener listener,
                             String selectedUri, String ugcRoot, int selectMode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        int screenWidth = DensityUtils.getScreenWidth(context);
        itemSize = screenWidth / 4;
        itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        this.selectMode = selectMode;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // 3: camera, 4: trailing blank, 1: image
        if (showCamera && position == 0) {
            return 3;
        }
        // The last position is the blank row whatever entity sits there.
        if (position == getItemCount() - 1) {
            return 4;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Image data is bound only when the holder is an ImageHolder and the entity is a
        // LocalAlbumInfo. Every other pairing skips this block.
        LocalEntity item = items.get(position);
        if (item != null && holder instanceof ImageHolder && item instanceof LocalAlbumInfo) {
            ImageHolder imageHolder = (ImageHolder) holder;
            final LocalAlbumInfo albumInfo = (LocalAlbumInfo) item;
            imageHolder.image.setLayoutParams(itemLayoutParams);
            ImageLoader.loadSizedImageWithDefault(context, albumInfo.uri,
                    imageHolder.image, itemSize, itemSize);
            // Membership only ever clears the flag here. An entry that is in selectedAlbums keeps
            // its own isSelected value, even if that value is false.
            if (selectedAlbums.indexOf(albumInfo) == -1) {
                albumInfo.isSelected = false;
            }
            if (albumInfo.isSelected) {
                if (selectMode == 0) {
                    imageHolder.orderText.setBackgroundResource(DrawableIds.bg_corner_seekbar);
                    // For example, the third entry in selectedAlbums shows "3".
                    imageHolder.orderText.setText(String.valueOf(1 + selectedAlbums.indexOf(albumInfo)));
                } else {
                    imageHolder.orderText.setBackgroundResource(DrawableIds.ic_local_image_select);
                    imageHolder.orderText.setText("");
                }
                // Selected cells are never dimmed, even when the limit is reached.
                imageHolder.layerView.setVisibility(View.GONE);
            } else {
                // Once the count reaches LocalVideoActivity.maxSelectedCount, every unselected
                // cell gets the overlay. Below the limit, the overlay is hidden.
                if (selectedAlbums != null && selectedAlbums.size() >= LocalVideoActivity.maxSelectedCount) {
                    imageHolder.layerView.setLayoutParams(itemLayoutParams);
                    imageHolder.layerView.setVisibility(View.VISIBLE);
                } else {
                    imageHolder.layerView.setVisibility(View.GONE);
                }
                imageHolder.orderText.setBackgroundResource(DrawableIds.ic_local_image_not_select);
                imageHolder.orderText.setText("");
            }
            // Only the badge area is hidden. Taps on the cell itself still reach onItemClick.
            if (showCheckbox) {
                imageHolder.orderRoot.setVisibility(View.VISIBLE);
            } else {
                imageHolder.orderRoot.setVisibility(View.GONE);
            }
            imageHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, albumInfo);
                    }
                }
            });
            imageHolder.orderRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleSelect does not redraw, so the badge changes only when the row is
                    // bound again.
                    toggleSelect(albumInfo);
                }
            });
        }
        // On the camera tile, the whole item view is the tap target.
        if (holder instanceof AlbumItemViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.activity_local_image_item, null);
            holder = new ImageHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.activity_local_image_camera_item, null);
            holder = new AlbumItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.activity_local_des_item, null);
            holder = new DurationDesHolder(view);
        } else if (viewType == 4) {
            // The blank row is inflated from the activity behind the context and reuses
            // LocalVideoAdapter's LeaveBlankHolder.
            View view = LayoutInflater.from(BaseActivity.getActivityFromContext(context)).inflate(LayoutIds.activity_local_leave_blank_item, null);
            holder = new LocalVideoAdapter.LeaveBlankHolder(view);
        }
        return holder;
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows shift.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Flips the flag and then reports the entry, which now carries the new state. A null entry is
     * ignored.
     */
    private void toggleSelect(LocalAlbumInfo albumInfo) {
        if (albumInfo == null) {
            return;
        }
        albumInfo.isSelected = !albumInfo.isSelected;
        if (listener != null) {
            listener.onSelectChanged(albumInfo);
        }
    }

    /**
     * Callbacks for cell taps, the camera tile and badge toggles.
     */
    public interface OnImageActionListener {
        void onItemClick(int position, LocalAlbumInfo albumInfo);

        void onCameraClick();

        void onSelectChanged(LocalAlbumInfo albumInfo);
    }

    /**
     * Turning off the fade makes a recycled cell show its new image at once.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        public FrameLayout orderRoot;
        public SimpleDraweeView image;
        public TextView orderText;
        public View layerView;

        public ImageHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(ViewIds.local_image_item_layout);
            image = itemView.findViewById(ViewIds.local_image_item_img);
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            hierarchy.setFadeDuration(0);
            orderText = itemView.findViewById(ViewIds.local_image_item_order);
            layerView = itemView.findViewById(ViewIds.local_image_layer_view);
            orderRoot = itemView.findViewById(ViewIds.image_order_root);
        }
    }

    /**
     * Holder for the description row layout. It keeps no view references.
     */
    static class DurationDesHolder extends RecyclerView.ViewHolder {
        public DurationDesHolder(View itemView) {
            super(itemView);
            TextView desTv = itemView.findViewById(ViewIds.local_video_duration_des);
        }
    }
}
