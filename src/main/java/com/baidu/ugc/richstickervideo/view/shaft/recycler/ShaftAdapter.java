/*
 * Supplies a RecyclerView with a strip of video frame thumbnails: one leading spacer, frameCount
 * thumbnail cells, then one trailing spacer. setFrameInfo must run first, because it sets the
 * count and creates the bitmap store that setThumbnail writes to without a null check. loadFrames
 * then asks FrameExtractor for frames at a fixed size. Each setThumbnail callback stores a bitmap
 * under its frame index and refreshes the cell at index + 1. release makes later callbacks be
 * ignored and empties the store.
 */
package com.baidu.ugc.richstickervideo.view.shaft.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.clip.FrameExtractor;
import com.baidu.ugc.clip.FrameLoadListener;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.DensityUtils;

public class ShaftAdapter extends RecyclerView.Adapter implements FrameLoadListener {
    /**
     * 头部占位宽度
     */
    private final int edgeWidth;
    /**
     * Width of the trailing spacer, set at bind time.
     */
    private final int halfScreenWidth;
    private final int frameWidth;
    private final int frameHeight;
    private Context context;
    /**
     * Keyed by the 0-based frame index; the adapter position of a frame is its key plus 1.
     */
    private SparseArray<Bitmap> bitmaps;
    private int frameCount;
    /**
     * Width multiplier applied only to the last thumbnail cell; 0 or less leaves that cell at full
     * width.
     */
    private double ratio;
    private boolean released;
    /**
     * Handed to every ItemHolder that is created; when it is null, clicks on thumbnails do
     * nothing.
     */
    private OnItemClickListener layoutManager;

    public ShaftAdapter(Context context) {
        this.context = context;
        // Leading spacer width is half the screen minus 64dp. For example, on a 1080px screen
        // where 64dp converts to 192px, the spacer is 540 - 192 = 348px.
        edgeWidth = DensityUtils.getScreenWidth(context) / 2 - DensityUtils.dip2px(context, 64.0F);
        halfScreenWidth = DensityUtils.getScreenWidth(context) / 2;
        // Frame cells are 38dp wide, and frames are extracted at 38dp by 50dp, so one bitmap fills
        // one cell.
        frameWidth = DensityUtils.dip2px(context, 38.0F);
        frameHeight = DensityUtils.dip2px(context, 50.0F);
    }

    @Override
    public void setThumbnail(int index, Bitmap bitmap) {
        // Once release has run, frames that arrive late from the extractor are dropped instead of
        // being stored.
        if (released) {
            return;
        }
        bitmaps.put(index, bitmap);
        // The +1 skips the leading spacer at position 0. For example, frame 0 refreshes position
        // 1.
        notifyItemChanged(index + 1);
    }

    public void release() {
        released = true;
        if (bitmaps != null) {
            bitmaps.clear();
        }
    }

    public void loadFrames(MultimediaSource source) {
        // Uses the frameCount given to setFrameInfo. notifyDataSetChanged rebinds all cells so
        // that the item count takes effect.
        FrameExtractor.extractFrames(source, AppContext.getContext(), frameCount, frameWidth, frameHeight, this);
        notifyDataSetChanged();
    }

    /**
     * Creating a new SparseArray throws away thumbnails from any earlier load, so old bitmaps are
     * not shown against a new frame count.
     */
    public void setFrameInfo(int frameCount, double ratio) {
        this.frameCount = frameCount;
        this.ratio = ratio;
        bitmaps = new SparseArray<>();
    }

    @Override
    public int getItemCount() {
        // Two spacers plus one cell per frame; with frameCount 0 the list holds just the two
        // spacers at positions 0 and 1.
        return frameCount + 2;
    }


    @Override
    public int getItemViewType(int position) {
        // -9998 marks the leading spacer and -9999 the trailing one; every other position is a
        // thumbnail cell of type 0.
        if (position == 0) {
            return -9998;
        }
        if (position == frameCount + 1) {
            return -9999;
        }
        return 0;
    }

    /**
     * 位置 0 是头部占位，帧的下标为 position - 1
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == -9998) {
            // -1 is MATCH_PARENT, so each spacer fills the strip's height and has its width set
            // here.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(edgeWidth, -1);
            ((EdgeHolder) holder).itemView.setLayoutParams(lp);
        } else if (type == -9999) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(halfScreenWidth, -1);
            ((EdgeHolder) holder).itemView.setLayoutParams(lp);
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            Bitmap bitmap = null;
            if (bitmaps != null) {
                // Shifts the position back by one to get the frame index.
                bitmap = bitmaps.get(position - 1);
            }
            // Returns before the image or width is set. A reused holder therefore keeps its
            // earlier image and width until this frame's bitmap arrives and setThumbnail rebinds
            // it.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            itemHolder.thumbImage.setImageBitmap(bitmap);

            FrameLayout.LayoutParams lp = null;
            // position == frameCount is the last thumbnail. For example, with frameWidth 114px and
            // ratio 0.5 that cell is 57px wide.
            if (position == frameCount && ratio > 0) {
                lp = new FrameLayout.LayoutParams((int) (frameWidth * ratio), -1);
            } else {
                lp = new FrameLayout.LayoutParams(frameWidth, -1);
            }
            lp.height = -1;
            itemHolder.itemView.setLayoutParams(lp);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both spacers inflate the same layout; only the width set in onBindViewHolder tells them
        // apart.
        if (viewType == -9998) {
            return new EdgeHolder(LayoutInflater.from(context).inflate(LayoutIds.ugc_capture_video_shaft_start_end, null));
        } else if (viewType == -9999) {
            return new EdgeHolder(LayoutInflater.from(context).inflate(LayoutIds.ugc_capture_video_shaft_start_end, null));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(LayoutIds.ugc_capture_video_shaft_item, null), layoutManager);
    }

    /**
     * Tags its root view with itself and passes clicks to the listener with getPosition(), which
     * counts the leading spacer, so the frame index is that value minus 1.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final MyImageView thumbImage;
        public View rootView;
        private OnItemClickListener clickListener;

        public ItemHolder(View view, OnItemClickListener clickListener) {
            super(view);
            rootView = view;
            this.clickListener = clickListener;
            thumbImage = (MyImageView) view.findViewById(ResourceIds.video_shaft_img);
            rootView.setOnClickListener(this);
            rootView.setTag(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, this.getPosition());
            }
        }
    }

    public static class EdgeHolder extends RecyclerView.ViewHolder {

        public EdgeHolder(View view) {
            super(view);
        }
    }

    /**
     * The position received includes the leading spacer offset.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
