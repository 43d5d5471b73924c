/*
 * Runs on the thread pool to start image conversion: takes the video's first frame, shrinks it to
 * roughly a fixed pixel budget, encodes it as base64 JPEG and posts it to the server. The
 * full-size frame goes to CartoonPicCallback, which deals with the response.
 */
package com.baidu.ugc.cartoon;

import android.graphics.Bitmap;
import android.util.Pair;

import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.MediaUtils;

import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传
 */
class ImageUploadTask implements Runnable {
    /**
     * Read by CartoonPicCallback and PicDownloadTask to reach the output paths and notify methods.
     */
    final CartoonGenerator generator;

    ImageUploadTask(CartoonGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void run() {
        //取第一帧图像
        final Bitmap frameBitmap = MediaUtils.extractFrame(generator.videoPath, 0L);
        if (frameBitmap == null) {
            // Without a frame, listeners get an image result with null bitmaps and empty paths
            // instead of a failure.
            generator.notifyImageReady(null, "", null, "");
            return;
        }
        //像素总数超过阈值时按比例缩小
        int pixelsThreshold = 284800;
        // Scale keeps the aspect ratio and brings the pixel count near the threshold, e.g.
        // 1920×1080 = 2073600 gives sqrt(2073600 / 284800) ≈ 2.698, so 711×400 ≈ 284400 pixels.
        int pixels = frameBitmap.getWidth() * frameBitmap.getHeight();
        float scale = 1.0f;
        if (pixels > pixelsThreshold) {
            scale = (float) Math.sqrt(frameBitmap.getWidth() * frameBitmap.getHeight() * 1.0 / pixelsThreshold);
        }
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, (int)(frameBitmap.getWidth() / scale), (int)(frameBitmap.getHeight() / scale),true);
        // JPEG at quality 50 keeps the request body small.
        final String base64 = BitmapUtils.encodeBase64(scaledBitmap, Bitmap.CompressFormat.JPEG, 50);
        // createScaledBitmap returns the source bitmap when the size is unchanged, so the copy is
        // recycled only when it is a separate bitmap; the frame itself stays alive for the
        // callback.
        if (scaledBitmap != null && scaledBitmap != frameBitmap && !scaledBitmap.isRecycled()){
            scaledBitmap.recycle();
        }
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("pic_src", base64));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getAnimePic";
            }
        };
        // The callback gets the unscaled frame, not the scaled copy.
        MVideoClient.getInstance().call(request, new CartoonPicCallback(this, frameBitmap));
    }
}
