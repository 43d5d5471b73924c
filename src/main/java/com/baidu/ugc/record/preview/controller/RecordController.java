/*
 * Declares what the recording screen calls on a mode presenter. It covers setup (camera
 * controller, effect segments, GL view, session gate, listeners), lifecycle (resume, pause,
 * release, destroy), camera controls (facing, mirror, zoom, flash, brightness, rotation) and
 * effect settings, with getters for the current values. The interface enforces no order of calls;
 * any required order comes from the implementing class.
 */
package com.baidu.ugc.record.preview.controller;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.ar.stats.callback.ArStatsListener;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.l0.e.vlog.EffectSegment;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.mode.ar.session.SessionGate;

import java.util.HashMap;
import java.util.List;

/**
 * The recording screen's view of a recording mode's presenter (the AR mode): it is set up on the
 * camera and the preview's effect chain, follows the screen's life, and takes the beauty, filter,
 * sticker, makeup and camera settings the panels choose.
 */
public interface RecordController {
    /**
     * Takes the effect chain as a list of EffectSegment; ArRenderEngine is one such segment type.
     */
    void init(RecordManager.CameraController camera, List<EffectSegment> segments);

    void onResume();

    void setRotation(int orientation);

    /**
     * The gate's active flag is volatile, so a caller on another thread can open or close it
     * without locking.
     */
    void setSessionGate(SessionGate gate);

    float getFilterStrength();

    void setRenderScale(float scale);

    void setStatsListener(ArStatsListener listener);

    void stopStats();

    void resumeStats();

    /**
     * Uses the standard SurfaceTexture callback, which is invoked when the camera texture has a
     * new frame ready.
     */
    void setFrameListener(SurfaceTexture.OnFrameAvailableListener listener);

    void onPause();

    float getSkinSmooth();

    void setZoom(float factor);

    void setStickerPath(String path);

    SurfaceTexture getSurfaceTexture();

    void setMirror(boolean mirror);

    void setParams(Object... params);

    void setGLSurfaceView(GLSurfaceView view);

    /**
     * Follows View.OnTouchListener's convention: returning true consumes the touch event.
     */
    boolean onTouch(View view, MotionEvent motionEvent);

    void setFlashMode(int mode);

    void clearStickers();

    void setFaceLift(float level);

    void setEffectIntensity(float intensity);

    void setMakeup(Makeup makeup);

    void clearEffects();

    void setBeauty(BeautyType type, String value);

    float getExposure();

    void setCameraFront(boolean front);

    void setEyeEnlarge(float level);

    void setFilter(Filter filter);

    void setBeautyEnabled(boolean enable);

    void restoreDefaults();

    boolean applySticker(Sticker sticker, String path);

    float getWhitening();

    void setViewSize(int width, int height);

    /**
     * Takes a raw HashMap, so its keys and values are unchecked; setParams takes the same kind of
     * data as a varargs list.
     */
    void applyParams(HashMap params);

    void onSurfaceTextureUpdate(SurfaceTexture surfaceTexture);

    void setCaptureListener(RecordManager.RecordEventListener listener);

    void setFlashEnabled(boolean enable);

    void setBrightness(float brightness);

    void setBeautyLevel(BeautyType type, float level);

    void release();

    boolean applyAlbumInfo(LocalAlbumInfo info);

    void onDestroy();

    void setBeautyValue(BeautyType type, float value);

    void setMirrored(boolean mirrored);

    List<List<Point>> getFacePoints();

    void setTransformMatrix(float[] trans);
}
