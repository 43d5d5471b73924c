/*
 * Feeds a thumbnail strip framed by two transparent spacer cells, with one image cell per sample
 * time between them. setImageConfig fixes the sizes and the clip mode. setLocalAlbumInfoData
 * stores the clip list, the count and the total duration, then rebuilds the sample times. On bind,
 * a sample time picks a clip: the first clip when the mode is 2, otherwise the clip whose
 * accumulated range contains the time. That time is turned into a seek time inside the clip, kept
 * at least one second before the clip end, and loaded through Glide. getCurrentLocalAlbumInfo and
 * getSeekTime share the same accumulated-duration walk over the list.
 */
package com.baidu.ugc.ui.adapter.rangerslider;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.baidu.ugc.p1.rangeslider.SpacerViewHolder;

import com.baidu.ugc.Application;
import com.baidu.ugc.R;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class VideoClipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;

    private static int TYPE_COMMON = 1;
    private static int TYPE_END = 2;
    private static int TYPE_HEADER = 3;
    private static int TYPE_FOOTER = 4;

    private int mImageNumInt;

    /**
     * Width of both the header and footer spacers, truncated to int.
     */
    private double padding;

    private int mItemImageWidth;
    private int mItemImageHeight;
    private double mLastClipWidth;
    /**
     * Height of every image cell, read from a dimension resource in setImageConfig;
     * mItemImageHeight only sets the decode height.
     */
    private int mHeight;

    /**
     * Value 2 selects the first-clip path in isSingleVideoClip; every other value uses the
     * accumulated lookup.
     */
    private int mVideoClipType;
    private List<LocalAlbumInfo> mLocalAlbumInfoList;

    private long[] timeArray;
    private long duration;

    public VideoClipAdapter(Context context) {
        mContext = context;
    }

    /**
     * Must run before views are created, since onCreateViewHolder reads these sizes and mHeight.
     */
    public void setImageConfig(int videoClipType, double padding, double itemImageWidth, double itemImageHeight, double lastClipWidth) {
        mVideoClipType = videoClipType;
        this.padding = padding;
        mItemImageWidth = (int) itemImageWidth;
        mItemImageHeight = (int) itemImageHeight;
        mLastClipWidth = lastClipWidth;
        mHeight = (int) mContext.getResources().getDimension(R.dimen.range_slider_inner_height);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Spacers hold no image, so onBindViewHolder skips them.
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

            // Positions are shifted by one for the header, so position 1 reads timeArray[0]. The
            // header, the footer and any position past the array are skipped.
            if (timeArray == null || timeArray.length <= 0
                    || position - 1 < 0 || timeArray.length <= position - 1) {
                return;
            }

            long localClipCurrentTime = timeArray[position - 1];

            LocalAlbumInfo localAlbumInfo = null;
            if (isSingleVideoClip()) {
                if (mLocalAlbumInfoList != null && mLocalAlbumInfoList.size() > 0) {
                    localAlbumInfo = mLocalAlbumInfoList.get(0);
                }
            } else {
                // Divided by 1000 to compare against the accumulated getDurationWithSpeed values.
                localAlbumInfo = getCurrentLocalAlbumInfo(localClipCurrentTime / 1000);
            }

            RequestOptions options = null;

            int showMode = mItemImageWidth;

            // The end cell has its layout reset and gets the narrower decode width on each bind.
            if (getItemViewType(position) == TYPE_END) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) mLastClipWidth, mHeight);
                commonHolder.getView().setLayoutParams(params);
                showMode = (int) mLastClipWidth;
            }

            if (localAlbumInfo != null) {
                if (localAlbumInfo.mediaType == 1) {//video
                    long seekTime;
                    if (isSingleVideoClip()) {
                        // This path scales the sample time by getCurrentSpeed only and adds no
                        // clip start offset.
                        seekTime = (long) (localClipCurrentTime * localAlbumInfo.getCurrentSpeed());
                    } else {
                        seekTime = getSeekTime(localAlbumInfo, localClipCurrentTime / 1000) * 1000;
                    }
                    //采样点离结尾不足1秒时，退到结尾前1秒（不小于0）
                    if (localAlbumInfo.duration * 1000 - seekTime < 1000 * 1000) {
                        // Example: with a clip duration of 5000 the bound is 5000000, so a seek of
                        // 4500000 becomes 4000000. With a duration of 600, the result of -400000
                        // is raised to 0.
                        seekTime = localAlbumInfo.duration * 1000 - 1000 * 1000;
                        if (seekTime < 0) {
                            seekTime = 0;
                        }
                    }
                    options = RequestOptions.frameOf(seekTime);
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                    options.override(showMode, mItemImageHeight);

                    Glide.with(Application.getInstance())
                            .load(localAlbumInfo.path)
                            .apply(options)
                            .into(commonHolder.mItemView);
                } else if (localAlbumInfo.mediaType == 0) {
                    // Type 0 loads the file with only a size override; types other than 0 and 1
                    // leave the cell without a new request.
                    options = RequestOptions.overrideOf(showMode, mItemImageHeight);
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(Application.getInstance())
                            .load(localAlbumInfo.path)
                            .apply(options)
                            .into(commonHolder.mItemView);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // With mImageNumInt 3, positions are 0 header, 1 and 2 common, 3 end and 4 footer.
        return mImageNumInt + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so with a count of 0, position 0 stays a header and position
        // 1 is the footer.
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
     * 按总时长的比例计算每张缩略图的采样时间（微秒）。
     * 第i张（从1开始）取 i/imageNum 处；最后一张取前一张与结尾之间的中点；
     * 只有一张时取中点。
     */
    private long[] createFrameTimeArray(int imageNum) {
        // Same spacing as the static helper in PickCoverAdapter, but it reads the duration field,
        // which must be set before the call.
        if (imageNum < 0) {
            imageNum = 0;
        }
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

    public void setLocalAlbumInfoData(List<LocalAlbumInfo> list, int imageNum, long duration) {
        mLocalAlbumInfoList = list;
        mImageNumInt = imageNum;
        // Stored before building the array because createFrameTimeArray reads this field.
        this.duration = duration;
        timeArray = createFrameTimeArray(mImageNumInt);
        notifyDataSetChanged();
    }

    /**
     * Walks the clips in list order, summing getDurationWithSpeed, and returns the clip whose
     * half-open range holds time. It returns null past the total or when the list is null.
     */
    public LocalAlbumInfo getCurrentLocalAlbumInfo(long time) {
        if (mLocalAlbumInfoList != null) {
            long currentDuration = 0;
            for (int i = 0; i < mLocalAlbumInfoList.size(); i++) {
                LocalAlbumInfo localAlbumInfo = mLocalAlbumInfoList.get(i);
                long duration = localAlbumInfo.getDurationWithSpeed();
                if (currentDuration <= time && currentDuration + duration >
                        time) {
                    return localAlbumInfo;
                }
                currentDuration += duration;
            }
        }
        return null;
    }

    /**
     * The offset is the sum of durations for the clips before the given one, and the result is
     * startTime plus the remaining time scaled by getCurrentSpeed. Example: with an earlier clip
     * of 3000, startTime 500, speed 2 and time 4000, the result is 500 + 1000 × 2 = 2500.
     */
    public long getSeekTime(LocalAlbumInfo localAlbumInfo, long time) {
        long seekTime = 0;
        if (mLocalAlbumInfoList != null) {
            long currentDuration = 0;
            int size = mLocalAlbumInfoList.size();
            for (int i = 0; i < size; i++) {
                LocalAlbumInfo localAlbumInfo2 = mLocalAlbumInfoList.get(i);
                // Matching is by reference, so the argument must be the instance held in the list;
                // if none matches, the offset becomes the total of every clip.
                if (localAlbumInfo2 == localAlbumInfo) {
                    break;
                } else {
                    currentDuration += localAlbumInfo2.getDurationWithSpeed();
                }
            }
            seekTime = (long) (localAlbumInfo.startTime + (time - currentDuration) * localAlbumInfo.getCurrentSpeed());
        }
        return seekTime < 0 ? 0 : seekTime;
    }

    private boolean isSingleVideoClip() {
        if (mVideoClipType == 2) {
            return true;
        }
        return false;
    }

}
