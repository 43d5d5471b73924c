/*
 * Callback that receives a captured bitmap.
 */
package com.baidu.ugc.record.listener;

import android.graphics.Bitmap;

public interface BitmapListener {

    void onBitmapCaptured(Bitmap bitmap);
}
