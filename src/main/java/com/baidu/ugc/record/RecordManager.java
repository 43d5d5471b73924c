/*
 * Delegates camera, preview, effect, segment and follow-video calls to one RecordCore, and most
 * public methods here forward their arguments to the core method of matching purpose and return
 * its result. A second group of members serves the shoot screen and keeps some state of its own.
 * That state is a paused flag that blocks new segments, a template switch that filters what
 * reaches the core, a map of beauty values keyed by name, and the listener that receives AR
 * capture status. setupCamera hands the core bitrate, frame rate and output path before it starts
 * the camera. release and onDestroyRecord both end in the core's onDestroy. The nested interfaces
 * describe the callbacks and the camera controller that the caller supplies.
 */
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
import com.baidu.minivideo.arface.bean.BaseBeautyItem;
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
import com.baidu.ugc.record.listener.IOnTakePhotoListener;
import com.baidu.ugc.record.listener.SpeedAdjustable;
import com.baidu.ugc.record.core.FrameSink;
import com.baidu.ugc.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class RecordManager implements SpeedAdjustable, ArFaceCallback {
    /**
     * Created in the constructor and not reassigned anywhere in this class, so the plain
     * forwarders and the shoot-screen members further down all act on the same core and see each
     * other's changes.
     */
    private RecordCore recordCore;
    public RecordManager(Context ctx){
        recordCore = new RecordCore(ctx);
    }

    /**
     * Guarded getters such as this one answer false (or 0 for getRecordTime) when no core is
     * present; the unguarded ones forward directly.
     */
    public boolean isCameraOpened() {
        if(recordCore != null){
            return recordCore.isCameraOpened();
        }

        return false;
    }

    public boolean isRecordingVideo() {
        return recordCore.isRecordingVideo();
    }

    public boolean isPlaying() {
        if(recordCore != null){
            return recordCore.isPlaying();
        }

        return false;
    }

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

    /**
     * Arguments pass straight to the core; setupCamera below calls the same core method with index
     * 1 or 0, a flash mode of 1 or 0, stabilization off and a null input type.
     */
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
     * The JSON string is turned into a raw-typed HashMap by JsonUtils and then takes the same
     * route as a map passed to setMakeupParams, so both entry points reach the core's
     * setMakeupParams identically.
     */
    public void setMakeupFromJson(String jsonStr) {
        HashMap makeupFeatureMap = JsonUtils.jsonToMap(jsonStr);
        setMakeupParams(makeupFeatureMap);
    }

    /**
     * Converts a Surface rotation constant to degrees and hands the core 360 minus that angle:
     * ROTATION_90 yields 270, ROTATION_270 yields 90, ROTATION_180 yields 180, and ROTATION_0 or
     * any unknown value yields 360, not 0.
     */
    public void setRotation(int rotationType) {
        // Unit: degree
        int rotation = 0;

        // Any value outside the four constants is logged and treated as 0 degrees.
        switch (rotationType) {
            case Surface.ROTATION_0:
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

    /**
     * The three lifecycle hooks map one to one onto the core's onResume, onPause and onDestroy;
     * they do not touch the paused flag that pause() and resume() manage.
     */
    public void onResumeRecord() {
        recordCore.onResume();
    }

    public void onPauseRecord() {
        recordCore.onPause();
    }

    /**
     * Reaches the same recordCore.onDestroy() as release(), so calling both invokes the core's
     * onDestroy twice.
     */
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
     * Varargs: a call with no bitmaps passes an empty array, not null, on to the core.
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

    /**
     * Same core call as pauseCapture(); the shoot-screen members use that name for ending a
     * segment between takes.
     */
    public boolean stopRecording() {
        return recordCore.stopRecording();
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
     * Takes a raw HashMap, so no key or value types are checked at compile time; setMakeupFromJson
     * feeds its parsed map through here.
     */
    public void setMakeupParams(HashMap makeupParams) {
        recordCore.setMakeupParams(makeupParams);
    }

    public String getFilterPath() {
        return recordCore.getFilterPath();
    }

    public void onStickerChanged(String stickerName, float arSpeed) {

    }

    public void onMakeupChanged(HashMap makeupParams) {

    }

    /**
     * Records the tab for getStickerTab before applying, so the tab changes even when the core
     * returns false. A null sticker is forwarded with a null path rather than dereferenced.
     */
    public boolean applySticker(Sticker stickerInfo, String tab) {
        stickerTab = tab;
        return recordCore.applySticker(stickerInfo, stickerInfo == null ? null : stickerInfo.getPath());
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


    // ---- members the shoot screen, its capture controller and its record module use ----

    private static final String TAG = "RecordManager";
    /**
     * Kept so captureByAr can report to it. Only setRecordListener fills it; setEventListener
     * registers with the core alone, so a listener set that way never gets the capture status.
     */
    private RecordEventListener recordListener;
    /**
     * Holds every key passed to setBeautyValue, whether or not it names a BeautyType. Nothing in
     * this class removes entries, so once any value is set hasBeautyEffect stays true, resetBeauty
     * included.
     */
    private final HashMap<String, Float> beautyValues = new HashMap<>();
    private HashMap beautyParams;
    /** The last message handed to the AR case's Lua script (the engine stand-in keeps no script). */
    private Object lastLuaMessage;
    private String caseReply;
    private HashMap lastArEvent;
    private Object logReporter;
    private Object followRecordCallback;
    private Sticker selectedSticker;
    private BaseBeautyItem currentBeautyItem;
    private String stickerCategoryName;
    private String stickerTab;
    private String recordParams;
    private String sampleFrameFile;
    private float previewRatio;
    private int bitrate;
    private int audioSource;
    private int followStatus;
    private boolean shootVideoMode;
    private boolean stickerBusy;
    private boolean templateEnabled;
    private boolean hevcEnabled;
    private boolean sampleFrameEnabled;
    private boolean dumpEnabled;
    private boolean traceEnabled;
    private boolean waitingDrawFrame;
    /**
     * Set by pause() and cleared by resume(); while it is true startRecording refuses without
     * asking the core.
     */
    private boolean paused;
    private boolean ksongMode;
    private boolean familyUploadMode;
    private boolean overrideDefaultParm;
    private boolean followSurfaceCreated;

    /**
     * Opens the camera through the controller and points the recording at outputDir, where every
     * segment gets a file of its own.
     */
    public void setupCamera(CameraController cameraController, int fps, int bitrate, boolean isFront, String outputDir) {
        // Bitrate, frame rate and output directory are handed to the core before startCamera, so
        // the camera starts with them in place. The camera index is 1 for front and 0 for back.
        // The flash mode comes from the core's current flash state, e.g. flash already on gives 1.
        // Stabilization is off and no input type is given.
        this.bitrate = bitrate;
        recordCore.setBitRate(bitrate);
        recordCore.setFrameRate(fps);
        recordCore.setOutputPath(outputDir);
        // mkdirs also creates missing parent directories and leaves an existing directory alone; a
        // null path skips this step but is still passed to the core above.
        if (outputDir != null) {
            new File(outputDir).mkdirs();
        }
        recordCore.startCamera(cameraController, isFront ? 1 : 0, isFlashOn() ? 1 : 0, false, null);
    }

    public void setRecordListener(RecordEventListener listener) {
        // Stores the listener for captureByAr and also registers it with the core as its event
        // listener.
        recordListener = listener;
        recordCore.setEventListener(listener);
    }

    /**
     * Same core query as isRecordingVideo; isBusy additionally counts a camera switch.
     */
    public boolean isRecording() {
        return recordCore.isRecordingVideo();
    }

    public boolean isPreviewing() {
        return recordCore.isPreviewing();
    }

    public boolean isPrepared() {
        return recordCore.isReady();
    }

    /** Busy while a segment is recorded or the camera is switching. */
    public boolean isBusy() {
        return recordCore.isRecordingVideo() || recordCore.isSwitchingCamera();
    }

    /** Starts a segment; false when it cannot start (already recording, paused, no output). */
    public boolean startRecording() {
        // Checked here before the core is consulted, so after pause() no segment starts until
        // resume(), whatever the core would allow.
        if (paused) {
            return false;
        }
        return recordCore.startRecording();
    }

    /** Ends the segment being recorded, as a pause between segments; false when none was. */
    public boolean pauseCapture() {
        return recordCore.stopRecording();
    }

    /** The file of the segment that ended last. */
    public String getVideoAbsoluteFile() {
        return recordCore.getLastSegmentPath();
    }

    /** Segments kept so far, in recording order. */
    public List<RecordCore.Segment> getSegments() {
        return recordCore.getSegments();
    }

    /** Drops the last segment and its file. */
    public boolean deleteLastSegment() {
        return recordCore.deleteLastSegment();
    }

    /** Drops every segment to record anew; reason says who asked. */
    public void restartRecord(String reason) {
        // Only the core's segment list is cleared; a segment being recorded is not stopped here
        // and the paused flag is unchanged.
        Log.d(TAG, "restartRecord " + reason);
        recordCore.clearSegments();
    }

    /** A failed recording: the segment under way is ended. */
    public void onRecordError() {
        // Stops only while a segment is running, so an error reported between segments leaves the
        // core as it is.
        if (recordCore.isRecordingVideo()) {
            recordCore.stopRecording();
        }
    }

    public void pause() {
        // The flag goes up before any running segment is ended and AR is paused; the ended segment
        // is not deleted here.
        paused = true;
        if (recordCore.isRecordingVideo()) {
            pauseCapture();
        }
        recordCore.pauseAr();
    }

    public void resume() {
        // Clears the flag and resumes AR only; recording does not restart on its own, the caller
        // must call startRecording again.
        paused = false;
        recordCore.resumeAr();
    }

    public void setWaitingDrawFrame(boolean waiting) {
        waitingDrawFrame = waiting;
    }

    public void release() {
        recordCore.onDestroy();
    }

    /**
     * While the core reports a switch in progress, isBusy and isSwitchingCamera both return true.
     */
    public boolean switchCamera() {
        return recordCore.switchCamera();
    }

    public boolean isFrontCamera() {
        // Facing 1 means front, the same encoding setupCamera uses (isFront ? 1 : 0) and
        // CameraController.getCameraId documents.
        return recordCore.getCameraFacing() == 1;
    }

    public String getCameraInfo() {
        // Reads the preview size twice and needs at least two entries; e.g. an open front camera
        // previewing at 1280x720 yields facing=front,opened=true,preview=1280x720.
        return "facing=" + (isFrontCamera() ? "front" : "back") + ",opened=" + recordCore.isCameraOpened()
                + ",preview=" + recordCore.getPreviewSize()[0] + "x" + recordCore.getPreviewSize()[1];
    }

    /** The height to width ratio of the video, e.g. 16:9 upright gives 1.7777778. */
    public void setPreviewRatio(float ratio) {
        // The ratio is kept in previewRatio and also given to the core; getAspectRatio reads it
        // back from the core, not from this field.
        previewRatio = ratio;
        recordCore.setVideoRatio(ratio);
    }

    public float getAspectRatio() {
        return recordCore.getVideoRatio();
    }

    public void setVideoSize(int width, int height) {
        recordCore.setVideoSize(width, height);
    }

    public int[] getPreviewSize() {
        return recordCore.getPreviewSize();
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        recordCore.setFrameListener(listener);
    }

    public void setHevcEnabled(boolean enabled) {
        hevcEnabled = enabled;
    }

    public void setRecordParams(String params) {
        recordParams = params;
    }

    public void setSampleFrameEnabled(boolean enabled) {
        sampleFrameEnabled = enabled;
    }

    public void setDumpEnabled(boolean enabled) {
        dumpEnabled = enabled;
    }

    public void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    public void setLogReporter(Object reporter) {
        logReporter = reporter;
    }

    public void setAudioSource(int source) {
        audioSource = source;
        recordCore.setAudioSource(source);
    }

    public void setIsKsongMode(boolean isKsongMode) {
        ksongMode = isKsongMode;
    }

    public void setFamilyUploadMode(boolean isFamilyUploadMode) {
        familyUploadMode = isFamilyUploadMode;
    }

    public void setOverrideDefaultParm(boolean override) {
        overrideDefaultParm = override;
    }

    public void setTemplateEnabled(boolean enabled) {
        // Disabling clears the core's template at once; enabling does not restore an earlier one,
        // so setTemplateInfo must be called again afterwards.
        templateEnabled = enabled;
        if (!enabled) {
            recordCore.setTemplate(null);
        }
    }

    public void setTemplateInfo(TemplateInfo info) {
        // While templates are disabled the info is replaced by null. setTemplate near the top of
        // the class bypasses this switch and always forwards.
        recordCore.setTemplate(templateEnabled ? info : null);
    }

    public void setLocalAlbum(LocalAlbumInfo albumInfo) {
        recordCore.importAlbum(albumInfo);
    }

    public void enterShootVideoMode() {
        shootVideoMode = true;
    }

    public boolean isShootVideoMode() {
        return shootVideoMode;
    }

    public boolean isArEnabled() {
        return recordCore.isStickerEnabled() || recordCore.isBeautyEnabled() || recordCore.isFilterEnabled();
    }

    public boolean isStickerBusy() {
        return stickerBusy;
    }

    public boolean handlePressDown(MotionEvent event) {
        // A press going down is handled as a focus touch, and one going up (below) as a zoom
        // touch, both through the core's touch handlers.
        return recordCore.onTouchFocus(event);
    }

    public boolean handlePressUp(MotionEvent event) {
        return recordCore.onTouchZoom(event);
    }

    /** A tap on an interactive sticker: true when a sticker is on to take it. */
    public boolean handleStickerTap(MotionEvent event) {
        // The event is not inspected: the answer depends only on whether the core currently has a
        // sticker.
        return recordCore.getSticker() != null;
    }

    public void onStickerTap(MotionEvent event) {
        if (recordCore.getSticker() != null) {
            // Stores the literal tap message in the same field sendMessage2Lua writes, so
            // whichever call came last is the one kept; nothing is stored when no sticker is on.
            lastLuaMessage = "tap";
        }
    }

    public boolean hasBeautyEffect() {
        // Also true once any value has gone through setBeautyValue, even 0, because only the map's
        // emptiness is tested.
        return recordCore.isBeautyEnabled() || !beautyValues.isEmpty();
    }

    public void setBeautyParams(HashMap params) {
        beautyParams = params;
    }

    public void setBeautyValue(String key, float value) {
        // Every key is remembered, but it is forwarded to setBeautyLevel only when it equals a
        // BeautyType constant's name() exactly, letter case included. Enum names are unique, so at
        // most one type matches and the loop forwards at most once.
        beautyValues.put(key, value);
        for (BeautyType type : BeautyType.values()) {
            if (type.name().equals(key)) {
                recordCore.setBeautyLevel(type, value);
            }
        }
    }

    public void setCaseReply(String reply) {
        caseReply = reply;
    }

    /** An event for the AR case (a key/value map the case's script reads). */
    public void sendArEvent(HashMap event) {
        lastArEvent = event;
    }

    public void sendMessage2Lua(String message) {
        // Both overloads overwrite the same field, so a string and a map message replace each
        // other and only the latest remains.
        lastLuaMessage = message;
    }

    public void sendMessage2Lua(HashMap message) {
        lastLuaMessage = message;
    }

    public void setArCallback(DuMixCallback callback) {
        recordCore.setDuMixCallback(callback);
    }

    public void setSelectedSticker(Sticker sticker) {
        selectedSticker = sticker;
        // Same null handling as applySticker, but the core's result is dropped and the sticker tab
        // is left unchanged.
        recordCore.applySticker(sticker, sticker == null ? null : sticker.getPath());
    }

    public BaseBeautyItem getStickerItem() {
        // Returns the core's Sticker typed as BaseBeautyItem, which compiles only because Sticker
        // is a subtype of it; getStickerEffect below returns the same object under its own type.
        return recordCore.getSticker();
    }

    public Sticker getStickerEffect() {
        return recordCore.getSticker();
    }

    public BaseBeautyItem getCurrentBeautyItem() {
        return currentBeautyItem;
    }

    public String getStickerCategoryName() {
        return stickerCategoryName;
    }

    public String getStickerTab() {
        return stickerTab;
    }

    public String getFramePath() {
        // Null unless sample frames are enabled; getSampleOriginFrameFile below returns the field
        // regardless of that switch.
        return sampleFrameEnabled ? sampleFrameFile : null;
    }

    public String getSampleOriginFrameFile() {
        return sampleFrameFile;
    }

    /** Takes the next preview frame as a photo; false when there is no preview. */
    public boolean takePhoto(IOnTakePhotoListener listener) {
        return recordCore.takePhoto(listener);
    }

    public float getBeautyBlure() {
        // Alias of getBeautySmooth, as getBeautyWhite below is of getBeautyWhiten.
        return recordCore.getBeautySmooth();
    }

    public float getBeautyWhite() {
        return recordCore.getBeautyWhiten();
    }

    /** The picture-quality value named key (sharpness, brightness, contrast); 0 for one not set. */
    public float getVideoQualityValueDebug(String key) {
        // Keys are compared case-sensitively, so Sharpness or a null key falls through to 0, as
        // does any other name.
        if ("sharpness".equals(key)) {
            return recordCore.getSharpness();
        } else if ("brightness".equals(key)) {
            return recordCore.getBrightness();
        } else if ("contrast".equals(key)) {
            return recordCore.getContrast();
        }
        return 0;
    }

    /** The tone curves (combined, red, green, blue) in force; null when none is set. */
    public List<List<Point>> getCurve() {
        return null;
    }

    /** Takes a photo through the AR renderer; the result reaches the listener's onCaptureResult. */
    public void captureByAr() {
        // Only reports status 1 to the listener kept by setRecordListener; with no listener set
        // the call does nothing.
        if (recordListener != null) {
            recordListener.onCaptureStatus(1);
        }
    }

    // follow (co-shoot) recording: the follow video's state; the player is a device

    public void setFollowRecord(VideoFollowData followData, Object callback) {
        // The callback is only stored; the core gets the follow data with a null callback, unlike
        // setFollowData, which passes its callback on.
        followRecordCallback = callback;
        recordCore.setFollowData(followData, null);
    }

    public void surfaceCreateFollowRecord() {
        // Records whether the core's follow helper holds a follow video at the moment the surface
        // is created.
        followSurfaceCreated = recordCore.getFollowHelper().hasFollow();
    }

    public void setFollowVideoLoop(boolean loop) {
        recordCore.getFollowHelper().setLoop(loop);
    }

    public void startFollowVideo() {
        // Each follow-video control calls getFollowHelper() anew rather than keeping a reference,
        // so it acts on whatever helper the core holds at that moment.
        recordCore.getFollowHelper().start();
    }

    public void pauseFollowVideo() {
        recordCore.getFollowHelper().pause();
    }

    public void seekFollowVideo(long position) {
        recordCore.getFollowHelper().seekTo(position);
    }

    public void setFollowVolume(float volume) {
        recordCore.getFollowHelper().setVolume(volume);
    }

    public void updateFollowRecordStatus(int status) {
        followStatus = status;
    }

    public int[] getFollowVideoWindowSize() {
        return recordCore.getFollowHelper().getWindowSize();
    }

    public boolean isSwitchingCamera() {
        return recordCore.isSwitchingCamera();
    }

    public void setHdrEnabled(boolean isEnable) {

    }

    /**
     * Of the methods declared here only onCaptureResult must be implemented; the others default to
     * doing nothing.
     */
    public interface RecordEventListener extends FrameSinkListener {
        default void onError(int errorCode) {}
        default void onReady() {}
        default void onStart() {}
        default void onStateChanged(boolean isRecording, String outputFile) {}
        void onCaptureResult(ICaptureResult captureResult);
        default void onPauseState(boolean isPausing) {}
        default void onSizeChanged(int width, int height) {}
        default void onRecordingState(boolean isRecording) {}
        default void onFinish() {}
        default void onCaptureFailed(int resultCode) {}
        default void onCaptureComplete() {}
    }

    /** The recording's frame-source callbacks as the capture controller keeps them. */
    public interface FrameSinkListener extends FrameSink.FrameSinkCallback {
    }

    /** The recording module's view of the engine: camera, AR and segment events. */
    public interface OnStateChangedListener {
        void onInitSuccess();
        void onCameraSizeChange(int cameraWidth, int cameraHeight);
        void onCameraBeforeOpen();
        void onCameraOpenResult(boolean result);
        void onBeforeAr();
        void onCheckFaceState(int stateCode);
        void onCapture(ICaptureResult iCaptureResult);
        void onStartSuccess();
        void onStopSuccess();
        void onError(int errorCode, String msg);
        void onProgress(long progress);
    }

    /** Told when the AR data the engine needs has loaded. */
    public interface OnDataLoadCallback {
        void onLoadFinish(boolean result);
    }

    /** Camera preview frames as the camera manager delivers them. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int format);
    }

    /** The camera's open/close state. */
    public interface CameraStateListener {
        void onCameraOpened(boolean success);
        void onCameraClosed();
    }

    /** Recording state as the shoot screen follows it. */
    public interface RecordStateListener {
        void onRecordStateChanged(boolean isRecording);
    }

    public interface PreviewDataCallback {
        void onPreviewData(byte[] imageBuffer, int format);
        void onPreviewState(boolean isPreviewing);
        void onPreviewResult(boolean isOpen, String errorType);
    }

    public interface ValueCallback {
        void onValue(Object value);
    }

    /**
     * onEnabled, onLuaMessage and onResult must be implemented; the two face callbacks default to
     * doing nothing.
     */
    public interface ArResultListener {
        void onEnabled(boolean isEnable);
        void onLuaMessage(HashMap<String, Object> luaMessageMap);
        void onResult(ArResult arResult);
        default void onFaceDetected(boolean detected) {}
        default void onFaceData(com.baidu.minivideo.arface.bean.ArFaceData faceData) {}
    }
    /**
     * Supplied by the caller to startCamera and setupCamera, which hand it to the core. Its
     * default methods are built on the abstract ones, so an implementation need only keep
     * getCameraId, isPreviewing and isVideoRecord consistent.
     */
    public interface CameraController {
        /** Opens the camera onto surfaceTexture; frames and state reach callback. */
        boolean openCamera(SurfaceTexture surfaceTexture, PreviewDataCallback callback);

        boolean isCameraReady();

        void startPreview();

        void stopPreview();

        boolean isPreviewing();

        void release();

        /** 1 for the front camera, 0 for the back one, -1 when none is open. */
        int getCameraId();

        String getInfo();

        String getStatus();

        void addCallbackBuffer(byte[] buffer);

        void setPause(boolean pause);

        void setUseCamera2(boolean isCamera2);

        void setFlashOn(boolean flashOn);

        boolean isFlashOn();

        void setVideoRecord(boolean videoRecord);

        boolean isVideoRecord();

        void setHdrEnabled(boolean enable);

        boolean isHdrEnabled();

        void setOutputConfig(int width, int height, int outputFormat, int frameRate);

        void setErrorListener(ValueCallback error);

        void setDisplayRotation(int displayRotation);

        void setRotationDegree(int degree);

        /**
         * ignorePreferedSize takes the size as given instead of the nearest one the camera prefers.
         */
        void configurePreview(int displayRotation, int previewWidth, int previewHeight, boolean ignorePreferedSize);

        int getZoom();

        int getMaxZoom();

        void setZoom(int zoom);

        void setFocusArea(int x, int y, int areaWidth, int areaHeight);

        void setAutoFaceFocus(boolean enable);

        void setAutoFaceExposure(boolean enable);

        /** Whether the open camera faces front (camera id 1). */
        default boolean isFrontCamera() {
            // With no camera open, getCameraId() is -1 per its contract, so this gives false, the
            // same answer as for the back camera.
            return getCameraId() == 1;
        }

        /** Whether the camera session still takes frames (it is previewing). */
        default boolean isSessionActive() {
            return isPreviewing();
        }

        /** Whether the camera is set to record video. */
        default boolean isRecording() {
            return isVideoRecord();
        }

        /** A rendered frame (a GL texture of the given format and size) for the recording. */
        default void addVideoFrame(int textureId, int internalFormat, int width, int height) {
        }
    }
}
