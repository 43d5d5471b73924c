package com.baidu.ar.capture;

import android.graphics.Bitmap;

import com.baidu.ar.face.FaceResultData;

// Stand-in for the AR engine's com.baidu.ar.capture.ICaptureResult: a photo taken by the engine.
public interface ICaptureResult {
    FaceResultData getFaceData();

    Bitmap getOutputPhoto();

    int getPhotoWidth();

    int getPhotoHeight();

    void release();
}
