/*
 * Passes the container and content sizes unchanged to VideoPreviewUtils.calculatePreviewSize and
 * returns its result.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.ui.module.Size;

/**
 * Size of the preview of a video on the screen; see {@link VideoPreviewUtils}.
 */
public class SizeFitUtils {

    public static Size fit(Size container, Size content) {
        return VideoPreviewUtils.calculatePreviewSize(container, content);
    }
}
