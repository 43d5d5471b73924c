/*
 * Builds an AR render engine from a GLSurfaceView and a camera, then serves as the
 * RecordController that forwards nearly every recording and beauty call to that engine, returning
 * defaults when the engine is absent. Engine events fan out in three directions: new camera frames
 * trigger a render request, the frame listener and the stats monitor; rendered frames go into the
 * camera's recording when allowed; and capture, face and Lua events go to the capture and state
 * listeners. setGLSurfaceView has to be called before init, because init reads the view's context.
 * Listeners and the session gate are read each time a callback fires, so they can be set or
 * replaced at any point. setViewSize only stores the size until onResume, and teardown is split:
 * release frees the engine, and onDestroy frees the stats monitor.
 */
package com.baidu.ugc.record.mode.ar;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.arrender.ARRenderFpsCallback;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.ar.stats.ArStatsMonitor;
import com.baidu.ugc.ar.stats.callback.ArStatsListener;
import com.baidu.minivideo.arface.bean.ArFaceData;
import com.baidu.minivideo.arface.bean.ArFaceDefaults;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.l0.e.vlog.EffectSegment;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.render.ArRenderEngine;
import com.baidu.ugc.record.mode.ar.session.SessionGate;
import com.baidu.ugc.record.preview.controller.RecordController;

import java.util.HashMap;
import java.util.List;

/**
 * AR模式的录制presenter
 */

public class ArRecordPresenter implements RecordController {
    /**
     * Created in init and null until then. Every forwarding method checks it, so calls made before
     * init, or after init failed before assigning it, do nothing.
     */
    private ArRenderEngine renderer;
    private GLSurfaceView glView;
    private int viewWidth;
    private int viewHeight;
    /**
     * Receives capture outcomes. onCaptureFailed reaches it on the main thread through
     * mainHandler, while onCaptureComplete and onCaptureResult arrive on whatever thread the
     * engine calls from.
     */
    private RecordManager.RecordEventListener captureListener;
    /**
     * While active, it lets rendered frames reach the camera even when the camera is not
     * recording. It is also told when the engine reports a camera facing that differs from the
     * camera's own.
     */
    private SessionGate sessionGate;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last value passed to onFaceDetected. It is written before the state listener is
     * called, so it updates even when no listener is set.
     */
    private boolean faceDetected;
    private RecordManager.ArResultListener stateListener;
    /**
     * Created with the presenter rather than in init, so the stats methods work even if the engine
     * never comes up. The frame and render callbacks registered in init feed it.
     */
    private ArStatsMonitor renderStats = new ArStatsMonitor();
    /**
     * Outer receiver for DuMix events. The engine's callback looks this field up on every event,
     * so it can be set after init.
     */
    private DuMixCallback duMixCallback;

    @Override
    public void init(RecordManager.CameraController camera, List<EffectSegment> segments) {
        // An exception anywhere in this block silently stops the rest of setup. For example, a
        // null glView throws before the engine is assigned, so renderer stays null, while a later
        // throw leaves an engine that is only partly configured and not added to segments.
        try {
            // The engine gets the application context taken from the view, not the view's own
            // context.
            renderer = new ArRenderEngine(glView.getContext().getApplicationContext(), new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // Each new camera frame asks the GLSurfaceView to draw, then notifies the
                    // optional frame listener and the stats monitor, in that order.
                    glView.requestRender();
                    if (frameListener != null) {
                        frameListener.onFrameAvailable(surfaceTexture);
                    }
                    if (renderStats != null) {
                        renderStats.onFrameAvailable();
                    }
                }
            });
            // Only the render start and finish events feed the stats monitor; the fps value passed
            // to renderFps is ignored.
            renderer.setRenderFpsCallback(new ARRenderFpsCallback() {
                @Override
                public void onRenderFinished() {
                    if (renderStats != null) {
                        renderStats.onRenderFinished();
                    }
                }

                @Override
                public void renderFps(int fps) {

                }

                @Override
                public int listenType() {
                    return 3;
                }

                @Override
                public void onRenderStarted() {
                    if (renderStats != null) {
                        renderStats.onRenderStarted();
                    }
                }
            });
            // Each of the five DuMix events passes straight through to duMixCallback if it is set
            // at the moment the event arrives.
            renderer.setDuMixCallback(new DuMixCallback() {
                @Override
                public void onError(DuMixErrorType errorType, String errorCode, String errorMsg) {
                    if (duMixCallback != null) {
                        duMixCallback.onError(errorType, errorCode, errorMsg);
                    }
                }

                @Override
                public void onSetup(boolean succ, DuMixInput input, DuMixOutput output) {
                    if (duMixCallback != null) {
                        duMixCallback.onSetup(succ, input, output);
                    }
                }

                @Override
                public void onCaseCreate(boolean succ, String id, String name) {
                    if (duMixCallback != null) {
                        duMixCallback.onCaseCreate(succ, id, name);
                    }
                }

                @Override
                public void onCaseDestroy() {
                    if (duMixCallback != null) {
                        duMixCallback.onCaseDestroy();
                    }
                }

                @Override
                public void onRelease() {
                    if (duMixCallback != null) {
                        duMixCallback.onRelease();
                    }
                }
            });
            // The camera id is 1 for the front camera and 0 for the back, the same mapping
            // setCameraFront uses.
            renderer.setCameraId(camera.isFrontCamera() ? 1 : 0);
            renderer.setRenderEventListener(new ArRenderEngine.RenderEventListener() {
                @Override
                public void onCaptureFailed(final int resultCode) {
                    //处理 该回调通知了 拍照失败，由于resultCode 从哪个线程返回的 无法预知
                    //所以这里切换到主线程
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (captureListener != null) {
                                captureListener.onCaptureFailed(resultCode);
                            }
                        }
                    });

                }

                @Override
                public void onFrameRendered(int image, int internalFormat, int width, int height) {
                    // A frame reaches the camera only if the camera is recording or the session
                    // gate is active, and the camera session is also active. For example, an
                    // active gate with no recording still passes frames, but a closed session
                    // blocks them in every case.
                    if (camera != null && (camera.isRecording() || sessionGate != null && sessionGate.isActive())) {
                        if (camera.isSessionActive()) {
                            //处理 该回调通知 添加数据 GLThread
                            //Camera Session 关闭 或者 会话开始将要关闭
                            //不添加 视频数据
                            camera.addVideoFrame(image, internalFormat, width, height);
                        }
                    }
                }

                @Override
                public void onInputSurfaceTextureAttach(SurfaceTexture surfaceTexture) {

                }

                @Override
                public void onCameraSwitched(int facing) {
                    //Ar 切换相机成功后的回调
                    if (facing != (camera.isFrontCamera() ? 1 : 0)) {
                        if (sessionGate != null) {
                            sessionGate.onFacingChanged();
                        }
                    }
                }

                @Override
                public void onCaptureComplete() {
                    if (captureListener != null) {
                        captureListener.onCaptureComplete();
                    }
                }

                @Override
                public void onFaceDetected(boolean detect) {
                    faceDetected = detect;
                    if (stateListener != null) {
                        stateListener.onFaceDetected(detect);
                    }
                }

                @Override
                public void onLuaMessage(HashMap<String, Object> data) {
                    if (stateListener != null) {
                        stateListener.onLuaMessage(data);
                    }
                }

                @Override
                public void onFaceData(ArFaceData data) {
                    if (stateListener != null) {
                        stateListener.onFaceData(data);
                    }
                }

                @Override
                public void onCaptureResult(ICaptureResult resultData) {
                    if (captureListener != null) {
                        captureListener.onCaptureResult(resultData);
                    }
                }

                @Override
                public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                }
            });
            // The engine is added to the caller's segment list as an EffectSegment only when every
            // setup step above succeeded.
            segments.add(renderer);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onResume() {
        // Pushes the size stored by setViewSize, so a size set later takes effect at the next
        // resume.
        if (renderer != null) {
            renderer.setViewSize(viewWidth, viewHeight);
        }
    }

    @Override
    public void setRotation(int orientation) {
        if (renderer != null) {
            renderer.setRotation(orientation);// 当前拍摄角度
        }
    }

    @Override
    public void setSessionGate(SessionGate gate) {
        sessionGate = gate;
    }

    @Override
    public float getFilterStrength() {
        if (renderer != null) {
            return renderer.getFilterStrength();
        }
        // Returns 0 when there is no engine, whereas getSkinSmooth and getWhitening fall back to
        // values from ArFaceDefaults.
        return 0;
    }

    @Override
    public void setRenderScale(float scale) {
        if (renderStats != null) {
            renderStats.setRenderScale(scale);
        }
    }

    @Override
    public void setStatsListener(ArStatsListener listener) {
        // The monitor is created at construction and is never reassigned here, so this check only
        // matters if that changes.
        if (renderStats == null) {
            return;
        }
        renderStats.setListener(listener);
    }

    @Override
    public void stopStats() {
        if (renderStats != null) {
            renderStats.stop();
        }
    }

    @Override
    public void resumeStats() {
        if (renderStats != null) {
            renderStats.resume();
        }
    }

    @Override
    public void setFrameListener(SurfaceTexture.OnFrameAvailableListener listener) {
        // Read on every frame-available callback, so a listener set after init still receives
        // frames.
        frameListener = listener;
    }

    @Override
    public void onPause() {

    }

    @Override
    public float getSkinSmooth() {
        if (renderer != null) {
            return renderer.getSkinSmooth();
        }
        return ArFaceDefaults.DEFAULT_SKIN_SMOOTH;
    }

    @Override
    public void setZoom(float factor) {
        if (renderer != null) {
            renderer.setZoom(factor);
        }
    }

    @Override
    public void setStickerPath(String path) {
        if (renderer != null) {
            renderer.setStickerPath(path);
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // Returns null when there is no engine, so callers must handle a missing texture.
        return renderer != null ? renderer.getSurfaceTexture() : null;
    }

    @Override
    public void setMirror(boolean mirror) {
        if (renderer != null) {
            renderer.setMirror(mirror);
        }
    }

    @Override
    public void setParams(Object... params) {
        if (renderer != null) {
            renderer.setParams(params);
        }
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView view) {
        glView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The stored GLSurfaceView is passed to the engine, not the view argument. The result is
        // false when there is no engine.
        return renderer != null && renderer.onTouch(glView,motionEvent);
    }

    @Override
    public void setFlashMode(int mode) {
        if (renderer != null) {
            renderer.setFlashMode(mode);
        }
    }

    @Override
    public void clearStickers() {
        if (renderer != null) {
            renderer.clearStickers();
        }
    }

    @Override
    public void setFaceLift(float level) {
        if (renderer != null) {
            renderer.setFaceLift(level);
        }
    }

    @Override
    public void setEffectIntensity(float intensity) {
        if (renderer != null) {
            renderer.setEffectIntensity(intensity);
        }
    }

    @Override
    public void setMakeup(Makeup makeup) {
        if (renderer != null) {
            renderer.setMakeup(makeup);
        }
    }

    @Override
    public void clearEffects() {
        if (renderer != null) {
            renderer.clearEffects();
        }
    }

    /**
     * set value to specified beauty type
     */
    @Override
    public void setBeauty(BeautyType type, String value) {
        if (renderer != null) {
            renderer.setBeauty(type, value);
        }
    }

    @Override
    public float getExposure() {
        if (renderer != null) {
            return renderer.getExposure();
        }
        return 0;
    }

    @Override
    public void setCameraFront(boolean front) {
        //raw camera id == 1 keep same with camera's id
        if (renderer != null) {
            // Uses the same id mapping as init. The engine later reports the switch through
            // onCameraSwitched.
            renderer.setCameraId(front ? 1 : 0);
        }
    }

    @Override
    public void setEyeEnlarge(float level) {
        if (renderer != null) {
            renderer.setEyeEnlarge(level);
        }
    }

    @Override
    public void setFilter(Filter filter) {
        if (renderer != null) {
            renderer.setFilter(filter);
        }
    }

    @Override
    public void setBeautyEnabled(boolean enable) {
        if (renderer != null) {
            renderer.setBeautyEnabled(enable);
        }
    }

    @Override
    public void restoreDefaults() {
        if (renderer != null) {
            renderer.restoreDefaults();
        }
    }

    @Override
    public boolean applySticker(Sticker sticker, String path) {
        if (renderer != null) {
            renderer.applySticker(sticker);
        }
        // Returns false in every case, whether or not an engine exists to take the sticker.
        return false;
    }

    @Override
    public float getWhitening() {
        if (renderer != null) {
            return renderer.getWhitening();
        }
        return ArFaceDefaults.DEFAULT_WHITENING;
    }

    /**
     * This listener receives face detection flags, face data and Lua messages from the engine.
     */
    public void setStateListener(RecordManager.ArResultListener listener) {
        this.stateListener = listener;
    }

    /**
     * Can be set before or after init, since the engine's callback reads this field on every
     * event.
     */
    public void setDuMixCallback(DuMixCallback callback) {
        duMixCallback = callback;
    }

    @Override
    public void setViewSize(int width, int height) {
        // Only stores the size; the engine receives it at the next onResume. For example,
        // setViewSize(720, 1280) called after a resume has no effect until the following resume.
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void applyParams(HashMap params) {
        if (renderer != null) {
            renderer.applyParams(params);
        }
    }

    @Override
    public void onSurfaceTextureUpdate(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void setCaptureListener(RecordManager.RecordEventListener listener) {
        this.captureListener = listener;
    }

    @Override
    public void setFlashEnabled(boolean enable) {
        if (renderer != null) {
            renderer.setFlashEnabled(enable);
        }
    }

    @Override
    public void setBrightness(float brightness) {
        if (renderer != null) {
            renderer.setBrightness(brightness);
        }
    }

    @Override
    public void setBeautyLevel(BeautyType type, float level) {
        if (renderer != null) {
            renderer.setBeautyLevel(type, level);
        }
    }

    @Override
    public void release() {
        // Releases only the renderer. The stats monitor is released separately in onDestroy.
        if (renderer != null) {
            renderer.release();
        }
    }

    @Override
    public boolean applyAlbumInfo(LocalAlbumInfo info) {
        if (renderer != null) {
            renderer.applyAlbumInfo(info);
        }
        // Like applySticker, it returns false in every case once the info has been forwarded.
        return false;
    }

    @Override
    public void onDestroy() {
        // Frees only the stats monitor. The engine has to be freed separately through release.
        if (renderStats != null) {
            renderStats.release();
        }
    }

    @Override
    public void setBeautyValue(BeautyType type, float value) {
        if (renderer != null) {
            renderer.setBeautyValue(type, value);
        }
    }

    @Override
    public void setMirrored(boolean mirrored) {
        if (renderer != null) {
            renderer.setMirrored(mirrored);
        }
    }

    @Override
    public List<List<Point>> getFacePoints() {
        if (renderer != null) {
            return renderer.getFacePoints();
        }
        // With no engine, this returns the default face points instead of null.
        return ArFaceDefaults.DEFAULT_FACE_POINTS;
    }

    @Override
    public void setTransformMatrix(float[] trans) {
        // The matrix array is handed to the engine as is when an engine exists.
        if (renderer != null) {
            renderer.setTransformMatrix(trans);
        }
    }
}
