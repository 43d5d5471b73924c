/*
 * Pairs one candidate frame with an opaque value the caller attaches. Both are kept as given and
 * returned unchanged, so a caller can match a chosen cover back to its source.
 */
package com.baidu.feedcv.aiphoto.api;

import android.graphics.Bitmap;

/**
 * A cover candidate: a frame and what the caller keeps with it (for a video, its time in ms).
 */
public class CoverSelectInfo {
    private final Bitmap image;
    private final Object extInfo;

    public CoverSelectInfo(Bitmap image, Object extInfo) {
        this.image = image;
        this.extInfo = extInfo;
    }

    public Bitmap getImage() {
        return image;
    }

    public Object getExtInfo() {
        return extInfo;
    }
}
