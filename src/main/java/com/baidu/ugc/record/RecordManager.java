package com.baidu.ugc.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.baidu.ar.DuMixCallback;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.minivideo.arface.ArFaceCallback;
import com.baidu.minivideo.arface.bean.ArResult;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.ar.engine.config.RecordConfig;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.record.core.FollowHelper;
import com.baidu.ugc.record.core.RecordCore;
import com.baidu.ugc.record.listener.BitmapListener;
import com.baidu.ugc.record.listener.SpeedAdjustable;
import com.baidu.ugc.record.frame.FrameSink;
import com.baidu.ugc.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Thin facade over RecordCore; the core is created in the constructor and never reassigned here,
 * so the null checks in some methods only guard against a failed construction.
 */
public class RecordManager implements SpeedAdjustable, ArFaceCallback {
    private RecordCore recordCore;
    public RecordManager(Context ctx){
        recordCore = new RecordCore(ctx);
    }

    public boolean isCameraOpened() {
        if(recordCore != null){
            return recordCore.isCameraOpened();
        }

        return false;
    }

    /**
     * Unlike isCameraOpened and isPlaying, this and several other accessors do not check
     * recordCore for null and throw if it is missing.
     */
    public boolean isRecordingVideo() {
        return recordCore.isRecordingVideo();
    }

    public boolean isPlaying() {
        if(recordCore != null){
            return recordCore.isPlaying();
        }

        return false;
    }

    /**
     * Returns 0 when there is no core, which callers cannot tell apart from a recording that has
     * not started.
     */
    public float getRecordTime(){
        if(recordCore != null){
            return recordCore.getRecordTime();
        }
        return 0;
    }

    public boolean isFlashOn() {
        return recordCore.isFlashOn();
    }

    public boolean isMirrored() {
        return recordCore.isMirrored();
    }

    public boolean isFaceDetected() {
        if(recordCore != null){
            return recordCore.isFaceDetected();
        }
        return false;
    }

    public void setEffectEnabled(boolean isEnable) {
        if(recordCore != null){
            recordCore.setEffectEnabled(isEnable);
        }
    }

    public boolean isStickerEnabled() {
        return recordCore.isStickerEnabled();
    }

    public boolean isFilterEnabled() {
        return recordCore.isFilterEnabled();
    }

    public boolean isReady() {
        return recordCore.isReady();
    }

    public boolean isBeautyEnabled() {
        return recordCore.isBeautyEnabled();
    }

    public void setMirrored(boolean mirrored) {
        recordCore.setMirrored(mirrored);
    }

    /**
     * Intentionally has no effect; the flag is neither stored nor forwarded.
     */
    public void setUseBuildInCameraEnabled(boolean enabled) {

    }

    public boolean importAlbum(LocalAlbumInfo albumInfo) {
        return recordCore.importAlbum(albumInfo);
    }

    public void setDebug(boolean isDebug){
        recordCore.setDebug(isDebug);
    }

    public void setArResultListener(ArResultListener listener) {
        recordCore.setArResultListener(listener);
    }

    public void setAudioEnabled(boolean isEnable) {
        if(recordCore != null){
            recordCore.setAudioEnabled(isEnable);
        }
    }

    public void setEventListener(RecordEventListener eventListener) {
        recordCore.setEventListener(eventListener);
    }

    public void setOutputPath(String path) {
        if(recordCore != null){
            recordCore.setOutputPath(path);
        }
    }

    public void setPreviewMirror(boolean isMirror) {
        if(recordCore != null){
            recordCore.setPreviewMirror(isMirror);
        }
    }

    public void setTemplate(TemplateInfo info) {

        recordCore.setTemplate(info);
    }

    public void setVideoRatio(float videoRatio) {
        if(recordCore != null){
            recordCore.setVideoRatio(videoRatio);
        }
    }

    public void startCamera(
            CameraController cameraController,
            int cameraIndex,
            int flashMode,
            boolean enableStabilization,
            final String duMixInputType) {
        recordCore.startCamera(cameraController, cameraIndex, flashMode, enableStabilization, duMixInputType);
    }

    public void startPreview() {
        if(recordCore != null){
            recordCore.startPreview();
        }
    }

    public void stopPreview() {
        if(recordCore != null){
            recordCore.stopPreview();
        }
    }

    public void seekTo(long position) {
        if(recordCore != null){
            recordCore.seekTo(position);
        }
    }

    public void setFaceMode(int mode) {
        recordCore.setFaceMode(mode);
    }

    /**
     * The parsed map is passed on as is, so whatever JsonUtils.jsonToMap returns for malformed or
     * empty JSON reaches setMakeupParams unchanged.
     */
    public void setMakeupFromJson(String jsonStr) {
        HashMap makeupFeatureMap = JsonUtils.jsonToMap(jsonStr);
        setMakeupParams(makeupFeatureMap);
    }

    /**
     * Takes a Surface.ROTATION_* constant, not degrees, and maps it to 0, 90, 180 or 270.
     */
    public void setRotation(int rotationType) {
        // Unit: degree
        int rotation = 0;

        // Case 0 equals Surface.ROTATION_0; any value outside the four constants is logged and
        // treated as 0 degrees.
        switch (rotationType) {
            case 0:
                rotation = 0;
                Log.d("DuAr_RecordManager2", "Rotation_0");
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                Log.d("DuAr_RecordManager2", "ROTATION_90");
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                Log.d("DuAr_RecordManager2", "ROTATION_180");
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                Log.d("DuAr_RecordManager2", "ROTATION_270");
                break;
            default:
                Log.d("DuAr_RecordManager2", "Default Rotation!");
                break;
        }
        // The core receives the inverse angle
        recordCore.setRotation(360 - rotation);
    }


    public void setFrameRate(int fps) {
        if(recordCore != null){
            recordCore.setFrameRate(fps);
        }
    }

    public void setFlashEnabled(boolean isOpen) {
        if(recordCore != null){
            recordCore.setFlashEnabled(isOpen);
        }
    }

    public void setCameraFacing(int cameraFacing) {

        if(recordCore != null){
            recordCore.setCameraFacing(cameraFacing);
        }
    }

    public void setBeautySmooth(float smooth) {
        recordCore.setBeautySmooth(smooth);
    }

    public void setBeautyWhiten(float whiten) {
        recordCore.setBeautyWhiten(whiten);
    }

    public void setPreviewSize(int width, int height) {
        recordCore.setPreviewSize(width, height);
    }

    public void onResumeRecord() {
        recordCore.onResume();
    }

    public void onPauseRecord() {
        recordCore.onPause();
    }

    public void onDestroyRecord() {
        recordCore.onDestroy();
    }

    public void setTransformMatrix(float[] matrix) {
        recordCore.setTransformMatrix(matrix);
    }

    public void resumeAr() {
        recordCore.resumeAr();
    }

    /**
     * A null core drops the bitmaps silently rather than failing.
     */
    public void setBitmaps(Bitmap... bitmaps) {
        if(recordCore != null){
            recordCore.setBitmaps(bitmaps);
        }

    }

    public void clearBitmaps() {
        if(recordCore != null){
            recordCore.clearBitmaps();
        }
    }

    public void stopRecording() {
        recordCore.stopRecording();
    }

    public void clearEffects() {
        recordCore.clearEffects();
    }

    public void setBitmapListener(BitmapListener listener) {
        recordCore.setBitmapListener(listener);
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        recordCore.setSurfaceView(surfaceView);

    }

    public void setStickerPaths(String... path) {
        if(recordCore != null){
            recordCore.setStickerPaths(path);
        }
    }

    /**
     * Implements ArFaceCallback; the style string is passed straight to the core.
     */
    @Override
    public void setBeautyStyle(BeautyType type, String style) {
        recordCore.setBeautyStyle(type, style);
    }

    public void setZoom(float zoom) {
        if(recordCore == null){
            return;
        }
        recordCore.setZoom(zoom);
    }

    public void setAutoFocus(boolean isEnable) {
        recordCore.setAutoFocus(isEnable);
    }

    @Override
    public void setBeautyLevel(BeautyType type, float value) {
        recordCore.setBeautyLevel(type, value);
    }

    public void updateBeautyLevel(BeautyType type, float value) {
        recordCore.updateBeautyLevel(type, value);
    }

    public void setDuMixCallback(DuMixCallback callback) {
        recordCore.setDuMixCallback(callback);
    }

    public float getZoom() {
        return recordCore.getZoom();
    }

    public void setFilter(Filter filter) {
        recordCore.setFilter(filter);
    }

    public float getBeautySmooth() {
        return recordCore.getBeautySmooth();
    }

    public void setBrightness(float brightness) {
        recordCore.setBrightness(brightness);
    }

    public void setFilterStrength(float strength) {
        recordCore.setFilterStrength(strength);
    }

    public String getFilterName() {
        return recordCore.getFilterName();
    }

    public void setFollowData(VideoFollowData followData, FollowHelper.FollowCallback followCallback) {
        recordCore.setFollowData(followData, followCallback);
    }

    public float getBeautyWhiten() {
        return recordCore.getBeautyWhiten();
    }

    public void setFlipped(boolean isFlipped) {
        if(recordCore != null){
            recordCore.setFlipped(isFlipped);
        }
    }

    public void setSharpness(float sharpness) {
        if(recordCore != null){
            recordCore.setSharpness(sharpness);
        }
    }

    public float getBrightness() {
        return recordCore.getBrightness();
    }

    public List<List<Point>> getFacePoints() {
        return recordCore.getFacePoints();
    }

    public int[] getVideoSize() {
        return recordCore.getVideoSize();
    }

    public void setContrast(float contrast) {
        recordCore.setContrast(contrast);
    }

    /**
     * Always returns 0 whatever the key is; the core is not consulted.
     */
    public float getStickerValue(String key) {
        return 0;
    }

    public void setNightMode(boolean isNightMode) {
        recordCore.setNightMode(isNightMode);
    }

    public int getVideoWidth() {
        return recordCore.getVideoWidth();
    }

    public void setFlashMode(boolean flashMode) {
        if(recordCore != null){
            recordCore.setFlashMode(flashMode);
        }
    }

    public int getVideoHeight() {
        return recordCore.getVideoHeight();
    }

    /**
     * Returns silently without a core, so the config is lost rather than queued.
     */
    public void setRecordConfig(RecordConfig recordConfig) {
        if(recordCore == null){
            return;
        }

        recordCore.setRecordConfig(recordConfig);
    }

    public void pauseAr() {
        recordCore.pauseAr();
    }

    public String getStickerName() {
        return recordCore.getStickerName();
    }

    public float getSpeed() {
        return recordCore.getSpeed();
    }

    public void setMakeup(Makeup makeup) {
        recordCore.setMakeup(makeup);
    }

    public Sticker getSticker() {
        return recordCore.getSticker();
    }

    public String getMakeupName() {
        return recordCore.getMakeupName();
    }

    /**
     * Implements SpeedAdjustable by forwarding the value unchanged; range checks, if any, belong
     * to the core.
     */
    @Override
    public void setSpeed(float speed) {
        recordCore.setSpeed(speed);
    }

    public void resetFilter() {
        if(recordCore != null){
            recordCore.resetFilter();
        }
    }

    /**
     * Raw HashMap; key and value types are whatever the caller or JSON parser supplies.
     */
    public void setMakeupParams(HashMap makeupParams) {
        recordCore.setMakeupParams(makeupParams);
    }

    public String getFilterPath() {
        return recordCore.getFilterPath();
    }

    /**
     * Callback from ArFaceCallback left empty, so sticker changes are not acted on here.
     */
    public void onStickerChanged(String stickerName, float arSpeed) {

    }

    /**
     * Empty as well; makeup changes reported through this callback are ignored.
     */
    public void onMakeupChanged(HashMap makeupParams) {

    }

    public boolean applySticker(Sticker stickerInfo, String stickerPath) {
        return recordCore.applySticker(stickerInfo, stickerPath);
    }

    public void setFrameListener(SurfaceTexture.OnFrameAvailableListener listener) {
        recordCore.setFrameListener(listener);
    }

    public void resetBeauty() {
        if(recordCore != null){
            recordCore.resetBeauty();
        }
    }

    public boolean onTouchExposure(MotionEvent event) {
        return recordCore.onTouchExposure(event);
    }

    public boolean onTouchFocus(MotionEvent event) {
        return recordCore.onTouchFocus(event);
    }

    public boolean onTouchZoom(MotionEvent event) {
        return recordCore.onTouchZoom(event);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return recordCore.onTouchEvent(motionEvent);
    }

    public void setTouchMatrix(float[] matrix) {
        recordCore.setTouchMatrix(matrix);
    }

    public boolean isSwitchingCamera() {
        return recordCore.isSwitchingCamera();
    }

    /**
     * Does nothing; HDR is not forwarded to the core or a CameraController from this class.
     */
    public void setHdrEnabled(boolean isEnable) {

    }

    /**
     * Receives recording lifecycle events as well as the frame callbacks inherited from
     * FrameSink.FrameSinkCallback.
     */
    public interface RecordEventListener extends FrameSink.FrameSinkCallback {
        void onError(int errorCode);
        void onReady();
        void onStart();
        /**
         * outputFile comes with the recording state so a listener learns the path in the same call
         * as the state change.
         */
        void onStateChanged(boolean isRecording, String outputFile);
        void onCaptureResult(ICaptureResult captureResult);
        void onPauseState(boolean isPausing);
        void onSizeChanged(int width, int height);
        void onRecordingState(boolean isRecording);
        void onFinish();
    }

    /**
     * format is passed next to the buffer because the byte layout differs per preview format.
     */
    public interface PreviewDataCallback {
        void onPreviewData(byte[] imageBuffer, int format);
        void onPreviewState(boolean isPreviewing);
        void onPreviewResult(boolean isOpen, String errorType);
    }

    public interface ValueCallback {
        void onValue(Object value);
    }

    /**
     * Receives AR engine state, messages sent from Lua scripts as a map, and per-frame AR results.
     */
    public interface ArResultListener {
        void onEnabled(boolean isEnable);
        void onLuaMessage(HashMap<String, Object> luaMessageMap);
        void onResult(ArResult arResult);
    }
    /**
     * Abstraction over the camera that startCamera receives, so RecordCore drives capture through
     * it instead of a concrete camera API.
     */
    public interface CameraController {
        int getCameraFacing();
        String getCameraId();
        String getCameraName();
        int getPreviewFormat();
        int getRotation();

        boolean isFlashSupported();
        boolean isFrontFacing();
        boolean isOpened();
        boolean isPreviewing();
        boolean isSwitching();

        void onPreviewFrame(byte[] buffer);

        void release();

        void setExposure(int level);

        void setFaceDetection(boolean isEnable);

        void setFocusMode(int mode);

        void setHdrEnabled(boolean isSet);

        void setMirror(boolean isSet);

        void setMirrorEnabled(boolean isSet);

        /**
         * maxWidth and maxHeight bound the size the implementation may pick when the requested
         * width and height are not supported.
         */
        void setPictureSize(int width, int height, int maxWidth, int maxHeight);

        /**
         * isFbMode is forwarded to the implementation; its meaning is defined there.
         */
        void setPreviewParams(int width, int height, int fps, boolean isFbMode);

        void setPreviewSize(int width, int height, int maxWidth, int maxHeight);

        void setTorch(boolean isEnable);

        void setValueCallback(ValueCallback valueCallback);

        void startPreview();

        void stopPreview();

        /**
         * Binds the provided SurfaceTexture as the camera's preview
         *
         * @param surfaceTexture the SurfaceTexture
         * @param dataCallback the preview data callback
         */
        boolean bindPreview(
                SurfaceTexture surfaceTexture, PreviewDataCallback dataCallback);

    }
}
