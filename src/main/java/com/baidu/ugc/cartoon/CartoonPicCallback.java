/*
 * Handles the server's answer to the cartoon image request made by ImageUploadTask. A non-blank
 * "pic_data" value is handed to PicDownloadTask on the thread pool to be decoded and saved. Every
 * other outcome (network error, null body, missing key, non-zero status, blank data or a parse
 * exception) reports an image failure and then saves the original frame through saveOriginalImage,
 * so listeners still receive an image.
 */
package com.baidu.ugc.cartoon;

import android.graphics.Bitmap;

import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;

import org.json.JSONObject;

/**
 * 动漫化图片回调
 */
class CartoonPicCallback implements MVideoCallback {
    /**
     * The task that sent the request; its generator receives every result.
     */
    final ImageUploadTask imageUploadTask;
    /**
     * The unscaled first frame, kept so failures can save it and success can save it next to the
     * cartoon image.
     */
    final Bitmap originalBitmap;

    CartoonPicCallback(ImageUploadTask imageUploadTask, Bitmap originalBitmap) {
        this.imageUploadTask = imageUploadTask;
        this.originalBitmap = originalBitmap;
    }
    @Override
    public void onFailure(Exception e) {
        // The failure is reported first, then the original frame is saved and published as the
        // image result.
        imageUploadTask.generator.notifyFail(1, -1, "neterror:" + e.getMessage());
        imageUploadTask.generator.saveOriginalImage(originalBitmap);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // A null body, or a body without "getAnimePic", is reported as a failure.
        if (jsonObject != null) {
            try {
                JSONObject resObj = jsonObject.optJSONObject("getAnimePic");
                if (resObj != null) {
                    // A missing status counts as -1, which takes the error branch.
                    int errorNo = resObj.optInt("status", -1);
                    if (errorNo == 0) {
                        JSONObject data = resObj.optJSONObject("data");
                        // A missing "data" object throws here and is caught below as a parse
                        // error.
                        final String imgData = data.optString("pic_data");
                        if (!StringUtils.isBlank(imgData)) {
                            // Decoding and PNG writing happen on the thread pool, off the network
                            // callback thread.
                            ThreadPool.getInstance().execute(new PicDownloadTask(this, imgData));
                        } else {
                            // errorNo is 0 here, so this failure carries error code 0.
                            imageUploadTask.generator.notifyFail(1, errorNo, "no pic url");
                            imageUploadTask.generator.saveOriginalImage(originalBitmap);
                        }
                    } else {
                        String errorMessage = resObj.optString("msg");
                        imageUploadTask.generator.notifyFail(1, errorNo, errorMessage);
                        imageUploadTask.generator.saveOriginalImage(originalBitmap);
                    }

                } else {
                    imageUploadTask.generator.notifyFail(1, -1, "parse data error");
                    imageUploadTask.generator.saveOriginalImage(originalBitmap);
                }
            } catch (Exception e) {
                imageUploadTask.generator.notifyFail(1, -1, "parse data error");
                imageUploadTask.generator.saveOriginalImage(originalBitmap);
                Logger.logThrowable(e);
            }
        } else {
            imageUploadTask.generator.notifyFail(1, -1, "parse data error");
            imageUploadTask.generator.saveOriginalImage(originalBitmap);
        }
    }
}
