/*
 * Extracts frames at several times one by one on the request thread. Each frame is posted as its
 * own result, in FIFO order on the main thread, as a CoverBitmap carrying the frame's index. An
 * exception stops the loop and posts a single null result after any frames already sent.
 */
package com.baidu.ugc.videoframe;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.baidu.ugc.utils.BitmapUtils;

public class MultiFrameSerialRequest implements Runnable{
    private MediaMetadataRetriever retriever;

    private long[] timeUs;

    private FrameResponse response;

    private FrameExecutor executor;

    public MultiFrameSerialRequest(FrameExecutor executor, MediaMetadataRetriever retriever,
            long[] timeUs, FrameResponse response) {
        this.retriever = retriever;
        this.timeUs = timeUs;
        this.response = response;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            int i = 0;
            for (long time :
                    timeUs) {
                Bitmap bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    if (response.getScalable()) {
                        bitmap = createScaleBitmap(bitmap, response.getOutWidth(), response.getOutHeight());
                    }
                    CoverBitmap coverBitmap = new CoverBitmap();
                    // i counts every requested time, including those with no frame, so num indexes
                    // into timeUs and any gaps show the skipped times.
                    coverBitmap.num = i;
                    coverBitmap.bitmap = bitmap;
                    FrameResult frameResult = new FrameResult();
                    // Each frame needs a fresh result because earlier deliveries may still be
                    // waiting on the main thread, and reusing one result would overwrite their
                    // data.
                    frameResult.setCallback(response.getResult().getCallback());
                    frameResult.setData(coverBitmap);

                    response.getDelivery().postSequence(new FrameDelivery.DeliveryRunnable(frameResult));
                }
                i++;
            }
        }catch (Exception e) {
            FrameResult frameResult = new FrameResult();
            frameResult.setCallback(response.getResult().getCallback());
            frameResult.setData(null);

            response.getDelivery().postSequence(new FrameDelivery.DeliveryRunnable(frameResult));
        }finally {
            executor.cancelTask(this);
        }
    }

    private Bitmap createScaleBitmap(Bitmap src, int newWidth, int newHeight) throws RuntimeException{
        if (null == src || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }

        // 先按目标宽高比居中裁剪，再缩放到目标宽度
        float srcR = (src.getWidth() * 1.0f) / src.getHeight() * 1.0f;
        float newR = (newWidth * 1.0f) / newHeight * 1.0f;
        float newWidthTmp = src.getWidth();
        float newHeightTmp = src.getHeight();
        int cropWidth = 0;
        int cropHeight = 0;
        // Example: 1920x1080 to 320x240 gives ratios 1.778 and 1.333, so the width is trimmed to
        // 1.333*1080=1440, with cropWidth (1920-1440)/2=240.
        if (srcR > newR) {
            newWidthTmp = newR * src.getHeight();
            cropWidth = (int)((src.getWidth() - newWidthTmp) / 2f);
        }else {
            // Example: 1080x1920 to 320x240 keeps the width of 1080, the height becomes
            // 1080/1.333=810, and cropHeight is (1920-810)/2=555.
            newHeightTmp = src.getWidth() / newR;
            cropHeight = (int)((src.getHeight() - newHeightTmp) / 2f);
        }
        Bitmap outputTmp = BitmapUtils.cropBitmapLeft(src, cropWidth, cropHeight,
                (int)newWidthTmp, (int)newHeightTmp, true);
        // Scaling by width alone is enough because the cropped region already has the target
        // ratio. For example, 320/1440 gives 0.222 and a 320x240 result.
        float scale = (newWidth * 1.0f) / outputTmp.getWidth();
        Bitmap output;
        Matrix matrix = new Matrix();
        //根据缩放图像
        matrix.postScale(scale, scale);
        //注意这里和Bitmap.createScaleBitmap函数的区别

        output = Bitmap.createBitmap(outputTmp, 0, 0, outputTmp.getWidth(), outputTmp.getHeight(), matrix, true);
        // The cropped intermediate is recycled when a new bitmap was produced.
        if (null != outputTmp && !outputTmp.equals(output)) {
            if (!outputTmp.isRecycled()) {
                outputTmp.recycle();
            }
        }
        return output;
    }

    /**
     * Per-frame payload that pairs a position in the requested times with its bitmap.
     */
    public static class CoverBitmap {
        public int num;
        public Bitmap bitmap;
    }
}
