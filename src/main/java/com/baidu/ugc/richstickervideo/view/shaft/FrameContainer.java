/*
 * Maps the visible scroll window of a timeline strip to media times in milliseconds. The pixel
 * scale comes from dp values set in init, or from setUnitTimeWidth. getScrollStart and
 * getScrollEnd turn the scroll position and display width into a pixel window, and toTime converts
 * those pixels to time. Containers form a chain through setLastView, which also records this
 * container as the previous container's next view.
 */
package com.baidu.ugc.richstickervideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.DensityUtils;

/**
 * 时间轴的帧容器
 */
public abstract class FrameContainer extends LinearLayout {
    /** 每秒对应的像素宽度，默认38dp*/
    /** 边缘间距，默认6dp*/
    protected int pixelsPerSecond, edgePadding, frameWidth, minFrameWidth;
    /** 允许的最大宽度*/
    protected int maxWidth = 0;
    /** 实际显示宽度*/
    protected int displayWidth = 0;
    protected int scrollOffset = 0;
    protected int startOffset = 0;
    /** 是否为末尾，影响EndTime的获取*/
    protected boolean end = false;
    /** 帧的位置*/
    protected int position;

    protected MediaTransition mediaTransition;
    protected MultiMediaData multiMediaData;
    protected View lastView;
    protected View nextView;

    public FrameContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Sizes are converted from dp to pixels, so every time conversion depends on screen
        // density.
        pixelsPerSecond = DensityUtils.dp2px(getContext(), 38.0F);
        edgePadding = DensityUtils.dp2px(getContext(), 6.0F);
        frameWidth = pixelsPerSecond;
        minFrameWidth = DensityUtils.dp2px(getContext(), 50.0F);
    }

    public void setDisplayWidth(int displayWidth) {
        // The stored width is capped by maxWidth, which starts at 0.
        this.displayWidth = Math.min(maxWidth, displayWidth);
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = displayWidth;
        setLayoutParams(layoutParams);
    }

    public void setUnitTimeWidth(int unitTimeWidth) {
        // unitTimeWidth is read as dp per second, and both frame widths are reset to the same
        // pixel value, replacing the 50dp minimum set in init.
        pixelsPerSecond = DensityUtils.dp2px(getContext(), (float) unitTimeWidth);
        minFrameWidth = pixelsPerSecond;
        frameWidth = minFrameWidth;
    }
    public int getDisplayWidth() {
        return displayWidth;
    }

    protected long toTime(int x) {
        // Multiplying by 1000f first keeps the fraction until the cast truncates it. With 100 px
        // per second, x = 250 gives 2500 ms and x = 99 gives 990 ms.
        return (long) (x * 1000f / pixelsPerSecond);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getScrollStart() {
        // Removing scrollOffset makes a shifted scroll read from 0, and negative results are
        // clamped to 0.
        return Math.max(getScrollX() - scrollOffset, 0);
    }

    public int getScrollEnd() {
        return getScrollStart() + displayWidth;
    }

    public void setMediaTransition(MediaTransition mediaTransition) {
        this.mediaTransition = mediaTransition;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setLastView(View view) {
        this.lastView = view;
        // The back-link is set only when the previous view is a FrameContainer, so plain views get
        // no nextView.
        if (view != null && view instanceof FrameContainer) {
            ((FrameContainer) view).setNextView(this);
        }
    }

    public void setNextView(View view) {
        this.nextView = view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 获取帧的开始时间
     */
    public long getStartTime() {
        return toTime(getScrollStart());
    }

    /**
     * 获取帧的结束时间
     */
    public long getEndTime() {
        if (end) {
            return toTime(getScrollEnd());
        } else {
            // Frames that are not last extend by edgePadding. At 100 px per second, a padding of
            // 18 px adds 180 ms.
            return toTime(getScrollEnd() + edgePadding);
        }
    }

    /**
     * 获取帧显示时间
     */
    public long getDisplayTime() {
        // Each end is truncated separately, so the result can differ by 1 ms from converting the
        // width directly.
        return getEndTime() - getStartTime();
    }

    public MultiMediaData getMultiMediaData() {
        return multiMediaData;
    }
}
