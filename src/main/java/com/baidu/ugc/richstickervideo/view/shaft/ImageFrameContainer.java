/*
 * Image timeline frame container whose scrolling is shifted by scrollOffset.
 */
package com.baidu.ugc.richstickervideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片时间轴的帧容器
 */
public class ImageFrameContainer extends FrameContainer {
    public ImageFrameContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Adding the offset here lets getScrollStart return the original x.
        super.scrollTo(x + scrollOffset, y);
    }
}
