package com.baidu.feedcv.aiphoto.api;

import android.graphics.Bitmap;

/**
 * Pairs a bitmap with a caller object: getBitmap returns the constructor's first argument and
 * getTag returns its second.
 */
public class BitmapEntry {
    private Bitmap tag;
    private Object bitmap;

    public BitmapEntry(Bitmap tag, Object bitmap) {
        this.tag = tag;
        this.bitmap = bitmap;
    }

    public Object getTag() {
        return bitmap;
    }

    public Bitmap getBitmap() {
        return tag;
    }
}
