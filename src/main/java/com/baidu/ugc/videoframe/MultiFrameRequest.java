/*
 * Extracts frames at several times in one pass on the request thread and optionally scales each
 * one. It delivers the whole list once, at the front of the main-thread queue. Any exception
 * aborts the batch and delivers null instead of a partial list.
 */
package com.baidu.ugc.videoframe;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

public class MultiFrameRequest implements Runnable{

    private MediaMetadataRetriever retriever;

    private long[] timeUs;

    private FrameResponse response;

    private FrameExecutor executor;

    public MultiFrameRequest(FrameExecutor executor, MediaMetadataRetriever retriever, long[] timeUs, FrameResponse response) {
        this.retriever = retriever;
        this.timeUs = timeUs;
        this.response = response;
        this.executor = executor;
    }

    @Override
    public void run() {
        FrameResult frameResult = response.getResult();
        try {
            List<Bitmap> bitmapList = new ArrayList<>();
            for (long time :
                    timeUs) {
                // OPTION_CLOSEST_SYNC returns a sync frame near the time, not necessarily at it.
                // Null frames are skipped, so the list can be shorter than timeUs and its indexes
                // need not line up with it.
                Bitmap bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    if (response.getScalable()) {
                        bitmap = createScaleBitmap(bitmap, response.getOutWidth(), response.getOutHeight());
                    }
                    bitmapList.add(bitmap);
                }
            }
            frameResult.setData(bitmapList);
            response.getDelivery().post(new FrameDelivery.DeliveryRunnable(frameResult));

        }catch (Exception e) {
            frameResult.setData(null);
            response.getDelivery().post(new FrameDelivery.DeliveryRunnable(frameResult));
        }finally {
            // Removes this request's Future entry whether the request succeeded or failed.
            executor.cancelTask(this);
        }
    }

    private Bitmap createScaleBitmap(Bitmap src, int newWidth, int newHeight) throws RuntimeException{
        if (null == src || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }
        float scaleX = newWidth * 1f / src.getWidth();
        float scaleY = newHeight * 1f / src.getHeight();
        // The larger factor makes the result cover the target box. For example, 1920x1080 to
        // 320x240 gives factors 0.167 and 0.222, so 0.222 is used and the result is about 427x240,
        // with no cropping.
        float scale = scaleX > scaleY ? scaleX : scaleY;
        Bitmap output;
        Matrix matrix = new Matrix();
        //根据缩放图像
        matrix.postScale(scale, scale);
        //注意这里和Bitmap.createScaleBitmap函数的区别

        output = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // The source frame is recycled once a new bitmap exists, since only the scaled copy is
        // returned.
        if (null != src && !src.equals(output)) {
            if (!src.isRecycled()) {
                src.recycle();
            }
        }
        return output;
    }
}
