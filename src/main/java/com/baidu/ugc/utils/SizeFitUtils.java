package com.baidu.ugc.utils;

import com.baidu.ugc.ui.module.Size;

/**
 * The largest size of the content's aspect ratio that fits in the container.
 */
public class SizeFitUtils {

    public static Size fit(Size container, Size content) {
        if (content.mWidth <= 0 || content.mHeight <= 0) {
            return new Size(container.mWidth, container.mHeight);
        }
        // compare content.w / content.h with container.w / container.h without dividing
        if ((long) content.mWidth * container.mHeight >= (long) container.mWidth * content.mHeight) {
            return new Size(container.mWidth, (int) ((long) container.mWidth * content.mHeight / content.mWidth));
        }
        return new Size((int) ((long) container.mHeight * content.mWidth / content.mHeight), container.mHeight);
    }
}
