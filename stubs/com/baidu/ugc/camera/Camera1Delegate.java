// Stand-in for the camera device behind the camera1 (android.hardware.Camera) delegate of
// CameraManagerProxy: it keeps the settings it is given, reports preview state and, while previewing,
// delivers an empty preview frame every FRAME_INTERVAL ms on the main thread.
package com.baidu.ugc.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ugc.record.RecordManager;

/**
 * Imitates a camera without touching hardware: openCamera always succeeds and reports so to the
 * callback at once, and startPreview, only after open, schedules a main-thread task that hands an
 * empty buffer to the callback every FRAME_INTERVAL ms until preview stops or is paused; unpausing
 * while previewing reschedules it. Setters just store values; setOutputConfig, setUseCamera2,
 * addCallbackBuffer and create's activity are ignored, getMaxZoom is fixed at 10, and getCameraId
 * gives -1 while closed.
 */
public class Camera1Delegate implements RecordManager.CameraController {
    protected RecordManager.PreviewDataCallback callback;
    protected RecordManager.ValueCallback errorListener;
    protected boolean opened;
    protected boolean previewing;
    protected boolean paused;
    protected boolean flashOn;
    protected boolean videoRecord;
    protected boolean hdr;
    protected boolean faceFocus;
    protected boolean faceExposure;
    protected int cameraId = 1;
    protected int displayRotation;
    protected int rotationDegree;
    protected int previewWidth;
    protected int previewHeight;
    protected int zoom;
    protected int[] focusArea;
    protected final String name;
    public static final long FRAME_INTERVAL = 33;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!previewing || paused) {
                return;
            }
            if (callback != null) {
                callback.onPreviewData(new byte[0], 17);
            }
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    protected Camera1Delegate(String name) {
        this.name = name;
    }

    public static RecordManager.CameraController create(Activity activity) {
        return new Camera1Delegate("camera1");
    }

    @Override public boolean openCamera(SurfaceTexture surfaceTexture, RecordManager.PreviewDataCallback cb) {
        callback = cb;
        opened = true;
        if (cb != null) {
            cb.onPreviewResult(true, null);
        }
        return true;
    }
    @Override public boolean isCameraReady() { return opened; }
    @Override public void startPreview() {
        if (!opened) {
            return;
        }
        previewing = true;
        if (callback != null) {
            callback.onPreviewState(true);
        }
        handler.removeCallbacks(frameTask);
        handler.postDelayed(frameTask, FRAME_INTERVAL);
    }
    @Override public void stopPreview() {
        previewing = false;
        handler.removeCallbacks(frameTask);
        if (callback != null) {
            callback.onPreviewState(false);
        }
    }
    @Override public boolean isPreviewing() { return previewing; }
    @Override public void release() {
        stopPreview();
        opened = false;
        callback = null;
    }
    @Override public int getCameraId() { return opened ? cameraId : -1; }
    @Override public String getInfo() { return name + " id=" + cameraId + " " + previewWidth + "x" + previewHeight; }
    @Override public String getStatus() { return opened ? (previewing ? "previewing" : "opened") : "closed"; }
    @Override public void addCallbackBuffer(byte[] buffer) { }
    @Override public void setPause(boolean pause) {
        paused = pause;
        if (!pause && previewing) {
            handler.removeCallbacks(frameTask);
            handler.postDelayed(frameTask, FRAME_INTERVAL);
        }
    }
    @Override public void setUseCamera2(boolean isCamera2) { }
    @Override public void setFlashOn(boolean on) { flashOn = on; }
    @Override public boolean isFlashOn() { return flashOn; }
    @Override public void setVideoRecord(boolean v) { videoRecord = v; }
    @Override public boolean isVideoRecord() { return videoRecord; }
    @Override public void setHdrEnabled(boolean enable) { hdr = enable; }
    @Override public boolean isHdrEnabled() { return hdr; }
    @Override public void setOutputConfig(int width, int height, int outputFormat, int frameRate) { }
    @Override public void setErrorListener(RecordManager.ValueCallback error) { errorListener = error; }
    @Override public void setDisplayRotation(int rotation) { displayRotation = rotation; }
    @Override public void setRotationDegree(int degree) { rotationDegree = degree; }
    @Override public void configurePreview(int rotation, int width, int height, boolean ignorePreferedSize) {
        displayRotation = rotation;
        previewWidth = width;
        previewHeight = height;
    }
    @Override public int getZoom() { return zoom; }
    @Override public int getMaxZoom() { return 10; }
    @Override public void setZoom(int zoom) { this.zoom = zoom; }
    @Override public void setFocusArea(int x, int y, int w, int h) { focusArea = new int[]{x, y, w, h}; }
    @Override public void setAutoFaceFocus(boolean enable) { faceFocus = enable; }
    @Override public void setAutoFaceExposure(boolean enable) { faceExposure = enable; }
}
