/*
 * Feeds a RecyclerView strip of video frame thumbnails. Setup fixes the mode and sizes, a load
 * call starts frame extraction, and the extractor calls setThumbnail once for each frame. Outside
 * mode 1, the list has a transparent spacer of edgePadding width at each end and a last frame of
 * thumbWidth width, so a list position is the frame index plus one. After release, late thumbnail
 * callbacks are ignored and the cache is emptied.
 */
package com.baidu.ugc.p1.rangeslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.clip.FrameExtractor;
import com.baidu.ugc.clip.FrameLoadListener;
import com.baidu.ugc.dimens.DimenIds;
import com.baidu.ugc.resources.LayoutIds;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.utils.AppContext;

/**
 * Range Slider 适配器，非单选模式下，首尾各额外有一个占位 view。
 */
public class RangeSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FrameLoadListener {

    // 首尾占位 view 的类型
    private static final int THUMB_ICON_LEFT = 3;
    private static final int THUMB_ICON_RIGHT = 4;
    private final Context context;
    private SparseArray<Bitmap> thumbnails;// 视频所有帧的缩略图
    private int frameCount;
    /**
     * Mode 1 is single-select, with no spacers and all frames the same width. Any other value adds
     * both spacers and gives the last frame its own width.
     */
    private int mode;
    private double edgePadding;
    private int frameWidth;
    private int frameHeight;
    private double thumbWidth;
    // View 高度
    private int innerHeight;
    /**
     * Set by release and never cleared, so an instance is not reusable afterwards.
     */
    private boolean released;

    public RangeSliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setThumbnail(int position, Bitmap thumb) {
        // Drops frames that arrive after release, so the cleared cache is not refilled.
        if (released) {
            return;
        }
        if (thumbnails == null) {
            thumbnails = new SparseArray<>();
        }
        // Keyed by frame index, not list position; the cache is created on the first frame.
        thumbnails.put(position, thumb);
        // Notifies the list position. Frame 0 is position 0 in mode 1 but position 1 otherwise,
        // after the left spacer.
        if (mode == 1) {
            notifyItemChanged(position);
        } else {
            // 首部有一个占位 view
            notifyItemChanged(position + 1);
        }
    }

    public void release() {
        released = true;
        if (thumbnails != null) {
            thumbnails.clear();
        }
    }

    /**
     * 从视频数据源加载缩略图，内部调用带回调的具体加载方法
     *
     * @param feedData 视频数据源
     * @param frames   需要抽取的缩略图数量
     */
    public void loadFromData(MultiMediaData feedData, int frames) {
        // Setup must run first, because the extractor receives frameWidth and frameHeight, which
        // stay 0 until then. The item count changes right away, before any thumbnail arrives.
        this.frameCount = frames;
        FrameExtractor.extractFromData(
                feedData,
                AppContext.get(),
                frames,
                frameWidth,
                frameHeight,
                this
        );
        notifyDataSetChanged();
    }

    public void loadFromSource(MultimediaSource source, int frameCount) {
        // Same flow as loadFromData, but frames are extracted from a MultimediaSource.
        this.frameCount = frameCount;
        FrameExtractor.extractFromSource(
                source,
                AppContext.get(),
                frameCount,
                frameWidth,
                frameHeight,
                this
        );
        notifyDataSetChanged();
    }

    public void setup(
            int mode,
            double edgePadding,
            double frameWidth,
            double frameHeight,
            double thumbWidth
    ) {
        this.mode = mode;
        this.edgePadding = edgePadding;
        // Truncated to whole pixels, so 55.8 becomes 55. edgePadding and thumbWidth stay doubles
        // and are truncated where they are used.
        this.frameWidth = (int) frameWidth;
        this.frameHeight = (int) frameHeight;
        this.thumbWidth = thumbWidth;
        this.innerHeight = (int) context.getResources().getDimension(DimenIds.range_slider_inner_height);
    }

    @Override
    public int getItemCount() {
        // Example: 5 frames give 5 items in mode 1 and 7 otherwise, made up of the left spacer,
        // five frames and the right spacer.
        return mode == 1 ? frameCount : frameCount + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 1) {
            // 单选模式下，就是普通的缩略图
            return 1;
        }
        // Trace for frameCount 5 outside mode 1: position 0 is the left spacer, 1 to 4 are type 1,
        // 5 is the type 2 last frame, and 6 is the right spacer.
        if (position == 0) {
            return THUMB_ICON_LEFT;
        }
        if (position == frameCount + 1) {
            return THUMB_ICON_RIGHT;
        }
        if (position == frameCount) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RangeSliderViewHolder) {
            RangeSliderViewHolder videoHolder = (RangeSliderViewHolder) holder;
            // A frame whose bitmap is missing or recycled is left as it is; setThumbnail later
            // rebinds that position.
            if (thumbnails == null) { return; }

            Bitmap bitmap;
            if (mode == 1) {
                // 单选模式下没有首尾的占位 view
                bitmap = thumbnails.get(position);
            } else {
                // 第一个是占位 view，要减去
                bitmap = thumbnails.get(position - 1);
            }

            if (bitmap == null || bitmap.isRecycled()) { return; }

            videoHolder.image.setImageBitmap(bitmap);

            // The image is frameWidth wide, or thumbWidth for the type 2 last frame. Image height
            // is always frameHeight, while the root height is innerHeight.
            int w = frameWidth;
            if (getItemViewType(position) == 2) {
                // 最后一帧宽度不同，需要调整宽高
                videoHolder.getRootView().setLayoutParams(new ViewGroup.LayoutParams(
                        (int) thumbWidth, innerHeight));
                w = (int) thumbWidth;
            }

            ViewGroup.LayoutParams params = videoHolder.image.getLayoutParams();
            params.width = w;
            params.height = frameHeight;
            videoHolder.image.setLayoutParams(params);
        } else if (holder instanceof SpacerViewHolder) {
            // padding
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Spacers are resized on each bind, so an edgePadding from a later setup also reaches
            // recycled spacers.
            params.width = (int) edgePadding;
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both spacer types share one transparent View that is edgePadding wide and matches the
        // parent's height. The two frame types inflate the same item layout and differ only in
        // width: frameWidth for type 1, thumbWidth for type 2, both innerHeight tall.
        switch (viewType) {
            case THUMB_ICON_LEFT:
            case THUMB_ICON_RIGHT:
                // 首尾占位 view
                View spacer = new View(parent.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) edgePadding,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                spacer.setLayoutParams(params);
                spacer.setBackgroundColor(Color.TRANSPARENT);
                return new SpacerViewHolder(spacer);
            case 1:
                // 普通缩略图
                View view = LayoutInflater.from(context).inflate(
                        LayoutIds.ugc_video_ranger_slider_item, parent, false);
                ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(frameWidth,
                        innerHeight);
                view.setLayoutParams(params1);
                return new RangeSliderViewHolder(view);
            case 2:
                // 宽度不同的最后一帧缩略图
                View thumb = LayoutInflater.from(context).inflate(
                        LayoutIds.ugc_video_ranger_slider_item, parent, false);
                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams((int) thumbWidth,
                        innerHeight);
                thumb.setLayoutParams(params2);
                return new RangeSliderViewHolder(thumb);
            default:
                return null;
        }
    }
}
