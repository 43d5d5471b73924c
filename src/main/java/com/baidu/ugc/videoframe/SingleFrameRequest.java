/*
 * Extracts one frame at timeUs[0] on the request thread and optionally scales it. It delivers the
 * frame once, at the front of the main-thread queue. On any exception the callback receives null
 * data.
 */
package com.baidu.ugc.videoframe;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

public class SingleFrameRequest implements Runnable {

    private MediaMetadataRetriever retriever;

    private long[] timeUs;

    private FrameResponse response;

    private FrameExecutor executor;

    public SingleFrameRequest(FrameExecutor executor, MediaMetadataRetriever retriever,
            long[] timeUs, FrameResponse response) {
        this.retriever = retriever;
        this.timeUs = timeUs;
        this.response = response;
        this.executor = executor;
    }

    @Override
    public void run() {
        FrameResult frameResult = response.getResult();
        try {
            // OPTION_CLOSEST asks for the frame nearest the time even when it is not a sync frame,
            // unlike the sync option used by the multi-frame requests. A null frame passes through
            // as null data.
            Bitmap bitmap = retriever.getFrameAtTime(timeUs[0], MediaMetadataRetriever.OPTION_CLOSEST);
            if (response.getScalable()) {
                // For a null frame, createScaleBitmap returns null rather than throwing.
                bitmap = createScaleBitmap(bitmap, response.getOutWidth(), response.getOutHeight());
            }
            frameResult.setData(bitmap);
            response.getDelivery().post(new FrameDelivery.DeliveryRunnable(frameResult));
        }catch (Exception e) {
            frameResult.setData(null);
            response.getDelivery().post(new FrameDelivery.DeliveryRunnable(frameResult));
        }finally {
            executor.cancelTask(this);
        }
    }

    private Bitmap createScaleBitmap(Bitmap src, int newWidth, int newHeight) throws RuntimeException{
        if (null == src || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }
        float scaleX = newWidth * 1f / src.getWidth();
        float scaleY = newHeight * 1f / src.getHeight();
        // The larger factor fills the target box. For example, 1280x720 to 200x200 gives factors
        // 0.156 and 0.278, so the result is about 356x200.
        float scale = scaleX > scaleY ? scaleX : scaleY;
        Bitmap output;
        Matrix matrix = new Matrix();
        //根据缩放图像
        matrix.postScale(scale, scale);
        //注意这里和Bitmap.createScaleBitmap函数的区别

        output = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // Recycles the unscaled frame when a new bitmap was returned.
        if (null != src && !src.equals(output)) {
            if (!src.isRecycled()) {
                src.recycle();
            }
        }
        return output;
    }
}
