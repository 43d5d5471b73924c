/*
 * Contract for an album-building job: init hands over the request, context, model wrapper, model
 * path and callback, and run or start then report a result.
 */
package com.baidu.feedcv.aiphoto.impl;

import android.content.Context;

import com.baidu.feedcv.aiphoto.api.PhotoCallback;
import com.baidu.feedcv.aiphoto.api.PhotoRequest;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

public interface AlbumTask {
    void init(PhotoRequest req, Context context, ModelWrapper model, String nohupPath, PhotoCallback callback);
    void run();
    PhotoRequest getConfig();
    void start();
}
