/*
 * Turns the server's "pic_data" string into a bitmap, saves that cartoon image and the original
 * frame as PNGs in the generator's output directory, and publishes both through notifyImageReady.
 */
package com.baidu.ugc.cartoon;

import android.graphics.Bitmap;

import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils3;

/**
 * 解码并保存动漫化好的图片
 */
class PicDownloadTask implements Runnable {
    final CartoonPicCallback callback;
    final String picData;

    PicDownloadTask(CartoonPicCallback callback, String picData) {
        this.callback = callback;
        this.picData = picData;
    }

    @Override
    public void run() {
        // Decodes the response string returned by the server into a bitmap.
        Bitmap cartoonBitmap = BitmapUtils.decodeBitmap(picData);
        // Files are named after the video's base name, e.g. "rec.mp4" gives "rec_cartoonimg.png"
        // and "rec_originimg.png".
        String cartoonImgPath = FileUtils3.savePng(callback.imageUploadTask.generator.outputDir,
                FileUtils3.getFileNameWithoutExtension(callback.imageUploadTask.generator.videoPath) + "_cartoonimg.png",
                cartoonBitmap, 100);
        String originalImgPath = FileUtils3.savePng(callback.imageUploadTask.generator.outputDir,
                FileUtils3.getFileNameWithoutExtension(callback.imageUploadTask.generator.videoPath) + "_originimg.png",
                callback.originalBitmap, 100);
        // Both bitmaps and both saved paths go to the generator, which updates the draft and
        // notifies listeners.
        callback.imageUploadTask.generator.notifyImageReady(cartoonBitmap, cartoonImgPath, callback.originalBitmap, originalImgPath);
    }
}
