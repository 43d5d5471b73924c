/*
 * Declares the engine contract: one-time setup, album generation from JSON requests reported
 * through a callback, and picking one best bitmap from a list.
 */
package com.baidu.feedcv.aiphoto.api;

import android.content.Context;

import java.util.List;

public interface AiPhotoEngine {
    void init(Context context, String modelDir);
    void process(List<String> inJsons, String modelDir, PhotoCallback callback);

    BitmapEntry selectBest(List<BitmapEntry> inBitmaps, String modelDir);
}
