/*
 * Fills a shaft-view strip with one image tile per started second of the media's original
 * duration, each tile loaded by Glide from the media path, and sizes the strip from that duration.
 * generateFrame must run first, because it stores the MultiMediaData that updateMaxAndDisplayArea
 * reads to trim the width for a start transition and the end slider offset. The scrollTo override
 * shifts every scroll by startDisableWidth, and leftOffset subtracts it again.
 */
package com.baidu.ugc.textvideo.view.shaft;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.ugc.Application;
import com.baidu.ugc.R;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * for image frame container on shaft view
 */
public class ImageFrameContainer extends FrameContainer {

    public ImageFrameContainer(Context context) {
        this(context, null);
    }

    public ImageFrameContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void generateFrame(MultiMediaData mediaData) {
        // A null media or empty path leaves the container empty and mMultiMediaData unchanged.
        if(mediaData == null || TextUtils.isEmpty(mediaData.path)) {
            return;
        }

        this.mMultiMediaData = mediaData;

        long duration = mediaData.originalDuration;
        float UNIT = 1 * 1000000f ;
        int perWidth = mImageWidth;
        int perHeight = mImageHeight;
        // one frame per started second of the duration
        int number = (int)(duration / UNIT_TIME);
        // Rounds the count up, e.g. 2500 ms gives 2 full seconds plus 1 for the remainder, so 3
        // tiles.
        if((int)(duration % UNIT_TIME) > 0) {
            number++;
        }
        // Times are in microseconds, so 3 tiles for 2500 ms give 0, 1000000 and 2000000, each
        // capped at 2500000.
        long[] array = createNewFrameTimeArray(number, UNIT, duration * 1000);
        int len = array.length;
        for(int i = 0; i < len; i++) {
            ImageView item = new ImageView(getContext());
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(perWidth, perHeight);
            addView(item, layoutParams);
            bindImageFrame(item, array[i], mediaData.path);
        }
        // Width is the duration in seconds times UNIT_TIME_WIDTH, e.g. 2500 ms at 38 px per second
        // gives 95 px.
        maxWidth = time2Width(duration);
        displayWidth = maxWidth;
        getLayoutParams().width = displayWidth;
        invalidate();
    }

    @Override
    public void updateMaxAndDisplayArea() {
        // E.g. at 38 px per second, 3000 ms with a 500 ms transition gives 114 - 19 = 95, less
        // END_OFFSET unless this is the last media.
        int videoDurationWidth = time2Width(mMultiMediaData.originalDuration);
        if (mMediaTransition != null) {
            startDisableWidth = time2Width(mMediaTransition.duration);
        }else{
            startDisableWidth = 0;
        }
        maxWidth = videoDurationWidth - startDisableWidth;
        if (!isEnd) {
            endDisableWidth = END_OFFSET;
        }else{
            endDisableWidth = 0;
        }
        maxWidth = maxWidth - endDisableWidth;

        int offset = Math.max(time2Width(mMultiMediaData.start),startDisableWidth);
        // Calls super directly because the overridden scrollTo would add startDisableWidth a
        // second time.
        super.scrollTo(offset, 0);

        displayWidth = time2Width(mMultiMediaData.end) - endDisableWidth - offset;
        getLayoutParams().width = displayWidth;

        LogUtils.e(TAG, "Image->maxWidth:" + maxWidth + ",displayWidth:" + displayWidth + ",leftOffset:" + leftOffset() + ",rightOffset:" + rightOffset());
        requestLayout();
    }

    private void bindImageFrame(ImageView image, long time, String originPath) {
        // Skips loading once the hosting activity is finishing or destroyed.
        if(TextUtils.isEmpty(originPath) || getContext() == null || isActivityDestroyed(getContext())) {
            return;
        }

        Context mContext = Application.getContext();
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(mContext.getResources().getColor(R.color.color_333333));
        // The dark colour shows while loading and on failure, and each bitmap is sized to one tile
        // and not disk cached.
        RequestOptions requestOptions = new RequestOptions().placeholder(colorDrawable)
                .error(colorDrawable)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(mImageWidth, mImageHeight);
        Glide.with(image.getContext().getApplicationContext())
                .load(originPath)
                .apply(requestOptions)
                .into(image);
    }

    protected long[] createNewFrameTimeArray(int number, float UNIT, long duration) {
        long[] array = new long[number];
        int len = array.length;
        for (int i = 0; i < len; i++) {
            long time = (long)(UNIT * i);
            if (time > duration) {
                time = duration;
            }
            array[i] = time;
        }
        return array;
    }

    /**
     * shift scroll x by startDisableWidth
     */
    @Override
    public void scrollTo(int l, int t) {
        // Callers pass positions that exclude the transition part.
        super.scrollTo(l + startDisableWidth, t);
    }
}
