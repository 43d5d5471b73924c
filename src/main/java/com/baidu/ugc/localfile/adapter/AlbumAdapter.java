/*
 * Shows local album groups in a RecyclerView, one row per group with its title, a count and a
 * square cover loaded from the group's key. The count shown depends on the mode set through
 * setCountMode. Item clicks go to a listener that each holder captures when it is created, so
 * setOnItemClickListener has to be called before rows are made.
 */
package com.baidu.ugc.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.colorres.DimenRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private Context context;
    private List<LocalAlbumGroup> items;

    private boolean isSelectMode = false;
    private boolean isMultiSelect = false;

    /**
     * Both sides come from the same dimension, so covers are requested square.
     */
    private int thumbWidth;
    private int thumbHeight;

    private OnItemClickListener listener;

    public AlbumAdapter(Context context) {
        this.context = context;
        this.thumbWidth = (int) ResUtils.getDimension(DimenRes.ds184);
        this.thumbHeight = (int) ResUtils.getDimension(DimenRes.ds184);
    }

    /**
     * The list is held by reference and every row is rebound.
     */
    public void setItems(List<LocalAlbumGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, LocalAlbumGroup albumGroup);
    }

    // 决定显示的数量取自哪一种计数
    public void setCountMode(boolean isSelectMode, boolean isMultiSelect) {
        // The flags only affect rows bound later; nothing is refreshed here, so call this before
        // setItems or refresh afterwards.
        this.isSelectMode = isSelectMode;
        this.isMultiSelect = isMultiSelect;
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    private LocalAlbumGroup getItem(int position) {
        return ListUtils.getItemAt(items, position);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Empty lists and null items leave the holder as it was.
        if (ListUtils.isEmptyList(items)) return;

        LocalAlbumGroup data = ListUtils.getItemAt(items, position);
        if (data == null) return;

        holder.nameView.setText(data.title);
        int count = 0;

        // Select mode with multi-select shows the video count, select mode without it shows the
        // photo count, and any other case shows the total count.
        if (isSelectMode) {
            if (isMultiSelect) {
                count = data.getVideoCount();
            } else {
                count = data.getPhotoCount();
            }
        } else {
            count = data.getCount();
        }
        holder.countView.setText(String.valueOf(count));

        ImageLoader.loadSizedImageWithDefault(context, data.key, holder.coverView, thumbWidth, thumbHeight);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent. The adapter and the current listener are passed in,
        // so a later listener change is not seen by existing holders.
        return new AlbumViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_album_catrgory, null), this, listener);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rootLayout;
        private SimpleDraweeView coverView;
        private TextView nameView;
        private TextView countView;

        private OnItemClickListener listener;
        private AlbumAdapter adapter;

        public AlbumViewHolder(View itemView, AlbumAdapter adapter, OnItemClickListener listener) {
            super(itemView);
            this.adapter = adapter;
            this.listener = listener;

            rootLayout = (RelativeLayout) itemView.findViewById(ViewIds.rl_root);
            coverView = (SimpleDraweeView) itemView.findViewById(ViewIds.iv_album_cover);
            nameView = (TextView) itemView.findViewById(ViewIds.tv_album_name);
            countView = (TextView) itemView.findViewById(ViewIds.tv_photo_count);

            // Only the root layout reacts to taps.
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                // The listener gets the clicked view, the holder's position and the item at that
                // position, looked up from the adapter's current list.
                int position = getPosition();
                this.listener.onItemClick(v, position, this.adapter.getItem(position));
            }
        }
    }
}
