package com.baidu.ugc.utils;

/**
 * Size of a preview of aspect ratio (height / width) inside a parent of pw x ph.
 */
public class PreviewSizeUtils {

    /**
     * {width, height}: a portrait preview outside multi-window mode fills the parent (its overflow
     * is cropped by the parent); otherwise the preview fits inside the parent.
     */
    public static int[] computePreviewSize(boolean portraitMode, boolean multiWindowMode, int pw, int ph, float ratio) {
        if (pw <= 0 || ph <= 0 || ratio <= 0) {
            return new int[]{pw, ph};
        }
        boolean fill = portraitMode && !multiWindowMode;
        boolean widthLimited = ph * 1f / pw > ratio;
        int width;
        int height;
        if (widthLimited != fill) {
            width = pw;
            height = Math.round(pw * ratio);
        } else {
            height = ph;
            width = Math.round(ph / ratio);
        }
        return new int[]{width, height};
    }
}
