/*
 * Supplies a cover-picking thumbnail strip with one cell per sample time across a multi-segment
 * timeline. setImageConfig fixes the cell size, the cell count and the segment list.
 * setLocalAlbumInfoData then supplies the media list and builds the sample times from that count,
 * so the two must be called in that order. On bind, each sample time is mapped to a segment index,
 * and the same index picks the media item. Glide then decodes either a video frame at the mapped
 * media time or the file itself, sized to the cell.
 */
package com.baidu.ugc.ui.adapter.rangerslider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.Application;
import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.utils.ListUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PickCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;

    /**
     * Number of thumbnails, used both as the item count and as the length of the sample-time
     * array.
     */
    private int mImageNumInt;

    private double padding;

    private int mItemImageWidth;
    private int mItemImageHeight;

    /**
     * Width of the last cell when positive; zero or less gives the last cell the normal width.
     */
    private int mLastImageWidth;

    /**
     * Indexed in parallel with mMediaSegments, because onBindViewHolder uses one index for both
     * lists, so their orders must match.
     */
    private List<MultiMediaData> mList;

    /**
     * One sample time per cell, equal to a fraction of the duration times 1000. It is null until
     * setLocalAlbumInfoData runs, and binding does nothing while it is null or too short.
     */
    private long[] timeArray;

    private List<MediaSegment> mMediaSegments;

    public PickCoverAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only this overload sets the tail width. A null track keeps the segments set earlier.
     */
    public void setImageConfig(int itemImageWidth, int itemImageHeight, int mImageNumInt,
            MediaTrack mediaTrack, int lastTailClipWidth) {
        mItemImageWidth = itemImageWidth;
        mItemImageHeight = itemImageHeight;
        mLastImageWidth = lastTailClipWidth;
        this.mImageNumInt = mImageNumInt;
        if (mediaTrack != null) {
            mMediaSegments = mediaTrack.mediaSegments;
        }
    }

    public void setImageConfig(int itemImageWidth, int itemImageHeight, int mImageNumInt,
            MediaTrack mediaTrack) {
        mItemImageWidth = itemImageWidth;
        mItemImageHeight = itemImageHeight;
        this.mImageNumInt = mImageNumInt;
        if (mediaTrack != null) {
            mMediaSegments = mediaTrack.mediaSegments;
        }
    }

    /**
     * Unlike the track overloads, this one stores the list even when it is null.
     */
    public void setImageConfig(int itemImageWidth, int itemImageHeight, int mImageNumInt,
            List<MediaSegment> mediaSegments) {
        mItemImageWidth = itemImageWidth;
        mItemImageHeight = itemImageHeight;
        this.mImageNumInt = mImageNumInt;
        mMediaSegments = mediaSegments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.ugc_video_pick_cover_item, parent, false);
        // This initial size is replaced in onBindViewHolder, which sets fresh FrameLayout
        // parameters on every bind.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mItemImageWidth,
                mItemImageHeight);
        itemView.setLayoutParams(params);
        return new CommonRangerSliderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CommonRangerSliderHolder) {
            CommonRangerSliderHolder commonHolder = (CommonRangerSliderHolder) holder;

            if (timeArray == null || timeArray.length <= 0
                    || position < 0 || timeArray.length <= position) {
                return;
            }

            long currentTimeUs = timeArray[position];
            // Divided by 1000 for the segment lookup; the media time returned below is multiplied
            // back by 1000 for the frame request.
            long currentTimeMs = currentTimeUs / 1000;
            int index = MediaDataUtils.indexOfSegment(mMediaSegments, currentTimeMs);

            // If the lookup yields no media item, the block below is skipped and no load starts.
            MultiMediaData multiMediaData = (MultiMediaData) ListUtils.getItem(mList, index);
            MediaSegment segment = ListUtils.getItem(mMediaSegments, index);
            long seekTime = MediaDataUtils.segmentTimeToMediaTime(multiMediaData, segment,
                    currentTimeMs) * 1000;

            RequestOptions options = null;

            if (multiMediaData != null) {
                if (multiMediaData.type == 1) {//video
                    options = RequestOptions.frameOf(seekTime);
                }


                int showMode = mItemImageWidth;
                // Both branches set layout params on every bind, so a recycled view that served as
                // the tail gets its normal width back.
                if (mLastImageWidth > 0 && position == getItemCount() - 1) {
                    //最后一个Item
                    showMode = mLastImageWidth;
                    ViewGroup.LayoutParams tailParams = new FrameLayout.LayoutParams(mLastImageWidth,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    holder.itemView.setLayoutParams(tailParams);
                } else {
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(mItemImageWidth,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    holder.itemView.setLayoutParams(params);
                }

                if (options == null) {   //图片 的此时options为空
                    options = RequestOptions.overrideOf(showMode, mItemImageHeight);
                } else {
                    // The decode width follows the cell width chosen above, so the tail cell
                    // decodes at its narrower width.
                    options.override(showMode, mItemImageHeight);
                }
                // With disk caching off, every bind decodes again from the file.
                options.diskCacheStrategy(DiskCacheStrategy.NONE);


                Glide.with(Application.getInstance())
                        .load(multiMediaData.path)
                        .apply(options)
                        .into(commonHolder.mItemView);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mImageNumInt;
    }

    /**
     * 按总时长的比例计算每张缩略图的采样时间（微秒）。
     * 第i张（从1开始）取 i/imageNum 处；最后一张取前一张与结尾之间的中点；
     * 只有一张时取中点。
     */
    public static long[] createFrameTimeArray(int imageNum, long duration) {
        if (imageNum < 0) {
            imageNum = 0;
        }
        // Example with imageNum 4 and duration 8000: the fractions are 0.25, 0.5, 0.75, then 0.75
        // + 0.25/2 = 0.875, giving 2000000, 4000000, 6000000 and 7000000. No sample sits at zero.
        // A negative count yields an empty array.
        float[] frameTimeArray = new float[imageNum];
        if (imageNum > 1) {
            float stepTime = 1f / imageNum;
            int length = frameTimeArray.length;
            for (int i = 0; i < length; i++) {
                int k = i + 1;
                if (k == length) {
                    frameTimeArray[i] = frameTimeArray[i - 1] + (1 - frameTimeArray[i - 1]) / 2;
                } else {
                    frameTimeArray[i] = k * stepTime;
                }
            }
        } else if (imageNum == 1) {
            frameTimeArray[0] = 0.5f;
        }
        long[] frameTimeUsArray = new long[frameTimeArray.length];
        for (int i = 0, len = frameTimeUsArray.length; i < len; i++) {
            frameTimeUsArray[i] = (long) (frameTimeArray[i] * duration * 1000);
        }
        return frameTimeUsArray;
    }

    public void setLocalAlbumInfoData(List<MultiMediaData> list, long duration) {
        mList = list;
        // The array is built from the count already stored, so setImageConfig has to run first.
        timeArray = createFrameTimeArray(mImageNumInt, duration);
        notifyDataSetChanged();
    }

    public List<MultiMediaData> getList() {
        return mList;
    }

    public List<MediaSegment> getMediaSegments() {
        return mMediaSegments;
    }

    /**
     * Returns the item whose half-open range [sum, sum + end − start) on the accumulated timeline
     * contains time. With lengths 3000 and 2000, time 3000 gives 1, while time 5000 or a null list
     * gives -1.
     */
    public int getCurrentLocalAlbumInfoPosition(long time) {
        int position = -1;
        if (mList != null) {
            long currentDuration = 0;
            for (int i = 0; i < mList.size(); i++) {
                MultiMediaData mediaData = mList.get(i);
                long duration = mediaData.end - mediaData.start;
                if (currentDuration <= time && currentDuration + duration >
                        time) {
                    return i;
                }
                currentDuration += duration;
            }
        }

        return position;
    }

    public int getCurrentLocalAlbumInfoIndex(long time) {
        int position = getCurrentLocalAlbumInfoPosition(time);
        // Maps -1 (not found) to the first item.
        return position < 0 ? 0 : position;
    }

}
