/*
 * Single-method callback that hands over a captured photo as a Bitmap.
 */
package com.baidu.ugc.record.listener;

import android.graphics.Bitmap;

/** Receives the frame taken as a photo; the receiver owns the bitmap. */
public interface IOnTakePhotoListener {
    void onTakePhoto(Bitmap bitmap);
}
