/*
 * Feeds a thumbnail strip for a single video file, with transparent spacer cells at both ends and
 * one frame cell per sample time between them. The constructor fixes every size and the cell
 * count, reads the file duration and builds the sample times once, and there is no setter to
 * change them afterwards. Each bind asks Glide for the frame at its sample time, decoded at the
 * normal cell size.
 */
package com.baidu.ugc.ui.adapter.rangerslider;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.baidu.ugc.p1.rangeslider.SpacerViewHolder;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class VideoCutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String videoPath;
    private final Context mContext;

    private static int TYPE_COMMON = 1;
    private static int TYPE_END = 2;
    private static int TYPE_HEADER = 3;
    private static int TYPE_FOOTER = 4;

    private int mImageNumInt;

    private double padding;

    private int mItemImageWidth;
    private int mItemImageHeight;
    private double mLastClipWidth;
    private int mHeight;


    /**
     * Read inside createFrameTimeArray, so the constructor assigns it before building timeArray;
     * in the reverse order every sample would be 0.
     */
    private final long duration;
    private long[] timeArray;

    public VideoCutAdapter(Context context, String videoPath, double padding, double itemImageWidth, double itemImageHeight, double lastClipWidth, int imageNumInt) {
        this.mContext = context;
        this.videoPath = videoPath;
        this.padding = padding;
        this.mItemImageWidth = (int) itemImageWidth;
        this.mItemImageHeight = (int) itemImageHeight;
        this.mLastClipWidth = lastClipWidth;
        this.mImageNumInt = imageNumInt;
        mHeight = (int) mContext.getResources().getDimension(R.dimen.range_slider_inner_height);

        // Used as is, without the ×1000 the other adapters apply, so sample times are in the unit
        // this call returns.
        this.duration = CaptureFileUtils.getDurationOfVideoInUs(videoPath);
        this.timeArray = createFrameTimeArray(imageNumInt);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = new View(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) padding, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.TRANSPARENT);
            return new SpacerViewHolder(view);
        } else if (viewType == TYPE_COMMON) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View itemView = inflater.inflate(R.layout.ugc_video_ranger_slider_item, parent, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mItemImageWidth, mHeight);
            itemView.setLayoutParams(params);
            return new CommonRangerSliderHolder(itemView);
        } else if (viewType == TYPE_END) {
            //最后一个Item使用尾部宽度
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View itemView = inflater.inflate(R.layout.ugc_video_ranger_slider_item, parent, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) mLastClipWidth, mHeight);
            itemView.setLayoutParams(params);
            return new CommonRangerSliderHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CommonRangerSliderHolder) {
            CommonRangerSliderHolder commonHolder = (CommonRangerSliderHolder) holder;

            // Position 1 maps to timeArray[0]; the header, the footer and positions past the array
            // get no request.
            if (timeArray == null || timeArray.length <= 0
                    || position - 1 < 0 || timeArray.length <= position - 1) {
                return;
            }

            long currentTime = timeArray[position - 1];

            RequestOptions options = RequestOptions.frameOf(currentTime);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            // The end cell also decodes at mItemImageWidth, unlike VideoClipAdapter, which uses
            // the tail width.
            options.override(mItemImageWidth, mItemImageHeight);

            // Uses the image view's application context, so the request is not tied to an
            // activity.
            Glide.with(commonHolder.mItemView.getContext().getApplicationContext())
                    .load(videoPath)
                    .apply(options)
                    .into(commonHolder.mItemView);

        }
    }

    @Override
    public int getItemCount() {
        // The header and footer add two cells; with 3 images, positions 0 and 4 are spacers, 1 and
        // 2 are common and 3 is the end cell.
        return mImageNumInt + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == mImageNumInt + 1) {
            return TYPE_FOOTER;
        } else if (position == mImageNumInt) {
            return TYPE_END;
        } else {
            return TYPE_COMMON;
        }
    }

    /**
     * 按视频总时长（微秒）的比例计算每张缩略图的采样时间。
     * 步长为 0.91/(imageNum-1)，第一张取半个步长处，其余第i张（从0开始）取 i 个步长处；
     * 只有一张时取中点。
     */
    private long[] createFrameTimeArray(int imageNum) {
        if (imageNum < 0) {
            imageNum = 0;
        }
        float[] frameTimeArray = new float[imageNum];
        if (imageNum > 1) {
            // Example with imageNum 3: the step is 0.455 and the fractions are 0.2275, 0.455 and
            // 0.91, so the first sample sits at half a step. One image gives 0.5, and a negative
            // count gives an empty array.
            float stepTime = 0.91f / (imageNum - 1);
            for (int i = 0, len = frameTimeArray.length; i < len; i++) {
                if (i == 0) {
                    frameTimeArray[i] = stepTime / 2;
                } else {
                    frameTimeArray[i] = i * stepTime;
                }
            }
        } else if (imageNum == 1) {
            frameTimeArray[0] = 0.5f;
        }
        long[] frameTimeUsArray = new long[frameTimeArray.length];
        for (int i = 0, len = frameTimeUsArray.length; i < len; i++) {
            // The cast truncates toward zero.
            frameTimeUsArray[i] = (long) (frameTimeArray[i] * duration);
        }
        return frameTimeUsArray;
    }

}
