/*
 * Carries the data for one delivery (a Bitmap, a list of Bitmaps, a CoverBitmap, or null on
 * failure) together with the callback that receives it.
 */
package com.baidu.ugc.videoframe;

/**
 * 帧返回请求
 */

public class FrameResult<D> {

    private D data;
    private FrameCallback callback;

    public void setData(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    public FrameCallback getCallback() {
        return callback;
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

}
