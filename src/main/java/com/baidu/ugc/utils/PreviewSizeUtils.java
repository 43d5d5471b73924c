package com.baidu.ugc.utils;

/**
 * Size of a preview of aspect ratio (height / width) on a screen of pw x ph; see
 * {@link VideoPreviewUtils#calculateFillSize}.
 */
public class PreviewSizeUtils {

    /** {width, height}; a portrait preview outside multi-window mode fills the screen. */
    public static int[] computePreviewSize(boolean portraitMode, boolean multiWindowMode, int pw, int ph, float ratio) {
        return VideoPreviewUtils.calculateFillSize(portraitMode, multiWindowMode, pw, ph, ratio);
    }
}
