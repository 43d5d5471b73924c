package com.baidu.ugc.record.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.ar.DuMixCallback;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.ar.engine.config.RecordConfig;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.device.FrameReader;
import com.baidu.ugc.record.encoder.TextureMovieEncoder;
import com.baidu.ugc.record.renderer.VideoRecorder;
import com.baidu.ugc.record.listener.BitmapListener;
import com.baidu.ugc.record.listener.IOnTakePhotoListener;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The recording engine behind RecordManager: it opens the camera through a
 * {@link RecordManager.CameraController}, records one segment per start/stop into its own file,
 * keeps each segment's duration (the time taken, scaled by the speed in force while it was taken),
 * and holds the effect state (beauty, filter, sticker, makeup) that the renderer applies.
 */
public class RecordCore {
    /** One recorded segment: its file, the time it took, its speed and its duration after speed. */
    public static class Segment {
        public final String path;
        public final long realDuration;
        public final float speed;
        public final long duration;

        Segment(String path, long realDuration, float speed) {
            this.path = path;
            this.realDuration = realDuration;
            this.speed = speed;
            this.duration = (long) (realDuration * speed);
        }
    }

    private final Context context;
    private final VideoRecorder videoRecorder = new VideoRecorder();
    private SurfaceTexture previewTexture;
    private int bitRate;
    private final List<Segment> segments = new ArrayList<>();
    private final FollowHelper followHelper = new FollowHelper();

    private RecordManager.CameraController cameraController;
    private RecordManager.RecordEventListener eventListener;
    private RecordManager.ArResultListener arResultListener;
    private BitmapListener bitmapListener;
    private DuMixCallback duMixCallback;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private GLSurfaceView surfaceView;
    private RecordConfig recordConfig;
    private TemplateInfo template;

    private String outputPath;
    private String currentPath;
    private String lastPath;
    private boolean recording;
    private long startTime;
    private boolean previewing;
    private boolean playing;
    private boolean audioEnabled = true;
    private boolean effectEnabled = true;
    private boolean debug;
    private boolean ready;

    private int cameraFacing = 1;
    private boolean flashOn;
    private boolean mirrored;
    private boolean previewMirror;
    private boolean flipped;
    private boolean nightMode;
    private boolean autoFocus = true;
    private boolean switchingCamera;
    private int rotation;
    private int frameRate = 30;
    private int faceMode;
    private float speed = 1f;
    private float zoom = 1f;
    private float videoRatio;
    private int previewWidth;
    private int previewHeight;
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private float[] transformMatrix;
    private float[] touchMatrix;
    private final List<Bitmap> bitmaps = new ArrayList<>();

    private final HashMap<BeautyType, Float> beautyLevels = new HashMap<>();
    private final HashMap<BeautyType, String> beautyStyles = new HashMap<>();
    private float brightness;
    private float contrast;
    private float sharpness;
    private Filter filter;
    private float filterStrength = 1f;
    private Sticker sticker;
    private String stickerPath;
    private String[] stickerPaths;
    private Makeup makeup;
    private HashMap makeupParams;

    /** The camera's frames and state as they come from the device. */
    private final RecordManager.PreviewDataCallback previewDataCallback = new RecordManager.PreviewDataCallback() {
        @Override
        public void onPreviewData(byte[] imageBuffer, int format) {
            if (recording) {
                videoRecorder.onRecord();
                // Progress goes out once per recorded frame.
                if (eventListener != null) {
                    eventListener.onProgress(getRecordedDuration() + currentDuration());
                }
            }
            if (photoListener != null) {
                IOnTakePhotoListener l = photoListener;
                photoListener = null;
                l.onTakePhoto(FrameReader.readFrame(videoWidth, videoHeight));
            }
            if (bitmapListener != null) {
                BitmapListener l = bitmapListener;
                bitmapListener = null;
                l.onBitmapCaptured(FrameReader.readFrame(videoWidth, videoHeight));
            }
            if (cameraController != null) {
                cameraController.addCallbackBuffer(imageBuffer);
            }
            // The frame is on the preview texture: the frame listener hears of it.
            if (frameListener != null) {
                frameListener.onFrameAvailable(previewTexture);
            }
        }

        @Override
        public void onPreviewState(boolean isPreviewing) {
            previewing = isPreviewing;
        }

        @Override
        public void onPreviewResult(boolean isOpen, String errorType) {
            if (eventListener != null) {
                eventListener.onCameraStartResult(isOpen);
            }
        }
    };

    /** The encoder's failures reach the screen as recording errors. */
    private final TextureMovieEncoder.OnEncoderStatusUpdateListener encoderListener =
            new TextureMovieEncoder.OnEncoderStatusUpdateListener() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStopSuccess() {
                }

                @Override
                public void onError(int errorCode, String msg) {
                    if (eventListener != null) {
                        eventListener.onError(errorCode, msg);
                    }
                }

                @Override
                public void onProgress(long progress) {
                }
            };

    private int audioSource;
    private IOnTakePhotoListener photoListener;

    /**
     * Takes the next preview frame as a photo. False when the preview is not running or a photo
     * is already being taken.
     */
    public boolean takePhoto(IOnTakePhotoListener listener) {
        if (!previewing || listener == null || photoListener != null) {
            return false;
        }
        photoListener = listener;
        return true;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setAudioSource(int source) {
        audioSource = source;
    }

    public RecordCore(Context ctx) {
        context = ctx;
    }

    // ---- camera ----

    public void startCamera(RecordManager.CameraController controller, int cameraIndex, int flashMode,
                            boolean enableStabilization, String duMixInputType) {
        cameraController = controller;
        cameraFacing = cameraIndex;
        flashOn = flashMode != 0;
        if (eventListener != null) {
            eventListener.onCameraOpenStart();
        }
        if (previewTexture == null) {
            previewTexture = new SurfaceTexture(0);
            videoRecorder.setSurfaceTexture(previewTexture);
        }
        boolean opened = controller != null && controller.openCamera(previewTexture, previewDataCallback)
                && controller.isCameraReady();
        if (opened) {
            controller.setFlashOn(flashOn);
        }
        ready = opened;
        if (eventListener != null) {
            eventListener.onCameraOpenEnd(opened);
            eventListener.onCameraLaunchResult(opened, opened ? null : "camera not opened");
        }
    }

    public boolean isCameraOpened() {
        return cameraController != null && cameraController.isCameraReady();
    }

    public boolean isReady() {
        return ready;
    }

    public void startPreview() {
        if (cameraController == null) {
            return;
        }
        cameraController.startPreview();
        previewing = true;
        if (eventListener != null) {
            eventListener.onPreviewSize(previewWidth, previewHeight);
            eventListener.onPreviewReady();
        }
    }

    public void stopPreview() {
        if (recording) {
            stopRecording();
        }
        if (cameraController != null) {
            cameraController.stopPreview();
        }
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean switchCamera() {
        if (recording || switchingCamera) {
            return false;
        }
        switchingCamera = true;
        cameraFacing = cameraFacing == 1 ? 0 : 1;
        if (cameraController != null) {
            cameraController.stopPreview();
            cameraController.openCamera(previewTexture, previewDataCallback);
            if (previewing) {
                cameraController.startPreview();
            }
        }
        switchingCamera = false;
        return true;
    }

    public boolean isFrontCamera() {
        if (cameraController != null) {
            return cameraFacing == 1;
        }
        return cameraFacing == 1;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public boolean isSwitchingCamera() {
        return switchingCamera;
    }

    public void setFlashEnabled(boolean isOpen) {
        flashOn = isOpen;
        if (cameraController != null) {
            cameraController.setFlashOn(isOpen);
        }
    }

    public void setFlashMode(boolean flashMode) {
        setFlashEnabled(flashMode);
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setPreviewMirror(boolean isMirror) {
        previewMirror = isMirror;
    }

    public void setFlipped(boolean isFlipped) {
        flipped = isFlipped;
    }

    public void setAutoFocus(boolean isEnable) {
        autoFocus = isEnable;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, zoom);
    }

    public float getZoom() {
        return zoom;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation % 360;
    }

    public void setFrameRate(int fps) {
        frameRate = fps;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        if (cameraController != null) {
            cameraController.configurePreview(rotation, width, height, false);
        }
    }

    public int[] getPreviewSize() {
        return new int[]{previewWidth, previewHeight};
    }

    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
            if (eventListener != null) {
                eventListener.onPreviewSize(width, height);
            }
        }
    }

    public void setVideoRatio(float videoRatio) {
        this.videoRatio = videoRatio;
        if (videoRatio > 0) {
            videoHeight = Math.round(videoWidth * videoRatio);
        }
    }

    public float getVideoRatio() {
        return videoRatio > 0 ? videoRatio : videoHeight / (float) videoWidth;
    }

    public int[] getVideoSize() {
        return new int[]{videoWidth, videoHeight};
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean onTouchFocus(MotionEvent event) {
        if (cameraController == null || !autoFocus) {
            return false;
        }
        int size = 100;
        cameraController.setFocusArea((int) event.getX() - size / 2, (int) event.getY() - size / 2, size, size);
        return true;
    }

    public boolean onTouchExposure(MotionEvent event) {
        if (cameraController == null) {
            return false;
        }
        cameraController.setAutoFaceExposure(false);
        return true;
    }

    public boolean onTouchZoom(MotionEvent event) {
        return event != null && event.getPointerCount() > 1;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return onTouchZoom(motionEvent) || onTouchFocus(motionEvent);
    }

    public void setTouchMatrix(float[] matrix) {
        touchMatrix = matrix;
    }

    public void setTransformMatrix(float[] matrix) {
        transformMatrix = matrix;
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setFrameListener(SurfaceTexture.OnFrameAvailableListener listener) {
        frameListener = listener;
    }

    // ---- recording ----

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setAudioEnabled(boolean isEnable) {
        audioEnabled = isEnable;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    /**
     * Starts a new segment in a file of its own under the output path. False when a segment is
     * already being recorded, there is no output path, or the encoder refuses the file.
     */
    public boolean startRecording() {
        if (recording || TextUtils.isEmpty(outputPath)) {
            return false;
        }
        File dir = new File(outputPath);
        // A missing folder is made here (the encoder would make it only once it starts).
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        String path = new File(dir, "segment_" + segments.size() + "_" + System.currentTimeMillis() + ".mp4")
                .getAbsolutePath();
        videoRecorder.setSpeed(speed);
        videoRecorder.setFPS(frameRate);
        if (bitRate > 0) {
            videoRecorder.setBitRate(bitRate);
        }
        videoRecorder.setAudioSource(audioSource);
        videoRecorder.setOnEncoderStatusUpdateListener(encoderListener);
        videoRecorder.startRecord(path);
        currentPath = path;
        startTime = SystemClock.uptimeMillis();
        recording = true;
        if (eventListener != null) {
            eventListener.onRecordBegin();
        }
        return true;
    }

    /**
     * Ends the segment being recorded and keeps it with its duration. False when nothing is being
     * recorded or the encoder could not write the file.
     */
    public boolean stopRecording() {
        if (!recording) {
            return false;
        }
        long real = SystemClock.uptimeMillis() - startTime;
        recording = false;
        Segment segment = new Segment(videoRecorder.stopRecord(), real, speed);
        boolean written = segment.path != null && new File(segment.path).exists();
        currentPath = null;
        if (!written) {
            if (eventListener != null) {
                eventListener.onError(-2, "no frame was recorded");
            }
            return false;
        }
        segments.add(segment);
        lastPath = segment.path;
        // The encoder finishes the file after the stop returns: the end reaches the listener on
        // the main looper after the caller's own stop handling (the shoot button's flip).
        final RecordManager.RecordEventListener listener = eventListener;
        final long recorded = getRecordedDuration();
        if (listener != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(recorded);
                    listener.onRecordEnd();
                }
            });
        }
        return true;
    }

    public boolean isRecordingVideo() {
        return recording;
    }

    /** Duration of the segment now being recorded, after speed, in milliseconds. */
    private long currentDuration() {
        return recording ? (long) ((SystemClock.uptimeMillis() - startTime) * speed) : 0;
    }

    /** Sum of the kept segments' durations, in milliseconds. */
    public long getRecordedDuration() {
        long sum = 0;
        for (Segment s : segments) {
            sum += s.duration;
        }
        return sum;
    }

    /** Recorded time in seconds, the segment being recorded included. */
    public float getRecordTime() {
        return (getRecordedDuration() + currentDuration()) / 1000f;
    }

    public List<Segment> getSegments() {
        return Collections.unmodifiableList(segments);
    }

    /** The file of the last finished segment. */
    public String getLastSegmentPath() {
        return lastPath;
    }

    /** Drops the last segment and its file; false when there is none or one is being recorded. */
    public boolean deleteLastSegment() {
        if (recording || segments.isEmpty()) {
            return false;
        }
        Segment s = segments.remove(segments.size() - 1);
        if (!TextUtils.isEmpty(s.path)) {
            new File(s.path).delete();
        }
        lastPath = segments.isEmpty() ? null : segments.get(segments.size() - 1).path;
        return true;
    }

    /** Drops every segment and its file. */
    public void clearSegments() {
        if (recording) {
            stopRecording();
        }
        for (Segment s : segments) {
            if (!TextUtils.isEmpty(s.path)) {
                new File(s.path).delete();
            }
        }
        segments.clear();
        lastPath = null;
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long position) {
        followHelper.seekTo(position);
    }

    public boolean importAlbum(LocalAlbumInfo albumInfo) {
        return albumInfo != null && !TextUtils.isEmpty(albumInfo.path) && new File(albumInfo.path).exists();
    }

    public void setTemplate(TemplateInfo info) {
        template = info;
    }

    public TemplateInfo getTemplate() {
        return template;
    }

    public void setRecordConfig(RecordConfig config) {
        recordConfig = config;
    }

    public void setFollowData(VideoFollowData followData, FollowHelper.FollowCallback callback) {
        followHelper.setFollowData(followData, callback);
    }

    public FollowHelper getFollowHelper() {
        return followHelper;
    }

    // ---- life cycle ----

    public void onResume() {
        if (cameraController != null && !previewing) {
            startPreview();
        }
    }

    public void onPause() {
        if (recording) {
            stopRecording();
        }
        stopPreview();
    }

    public void onDestroy() {
        onPause();
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
        ready = false;
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public void setEventListener(RecordManager.RecordEventListener listener) {
        eventListener = listener;
    }

    public void setArResultListener(RecordManager.ArResultListener listener) {
        arResultListener = listener;
    }

    public void setBitmapListener(BitmapListener listener) {
        bitmapListener = listener;
    }

    public void setDuMixCallback(DuMixCallback callback) {
        duMixCallback = callback;
    }

    // ---- effects ----

    public void setEffectEnabled(boolean isEnable) {
        effectEnabled = isEnable;
    }

    public boolean isStickerEnabled() {
        return effectEnabled && sticker != null;
    }

    public boolean isFilterEnabled() {
        return effectEnabled && filter != null;
    }

    public boolean isBeautyEnabled() {
        return effectEnabled && !beautyLevels.isEmpty();
    }

    public boolean isFaceDetected() {
        return false;
    }

    public List<List<Point>> getFacePoints() {
        return new ArrayList<>();
    }

    public void setFaceMode(int mode) {
        faceMode = mode;
    }

    public void setBeautyLevel(BeautyType type, float value) {
        beautyLevels.put(type, value);
    }

    public void updateBeautyLevel(BeautyType type, float value) {
        beautyLevels.put(type, value);
    }

    public float getBeautyLevel(BeautyType type) {
        Float v = beautyLevels.get(type);
        return v == null ? 0 : v;
    }

    public void setBeautyStyle(BeautyType type, String style) {
        beautyStyles.put(type, style);
    }

    public void setBeautySmooth(float smooth) {
        beautyLevels.put(BeautyType.smooth, smooth);
    }

    public float getBeautySmooth() {
        return getBeautyLevel(BeautyType.smooth);
    }

    public void setBeautyWhiten(float whiten) {
        beautyLevels.put(BeautyType.whiten, whiten);
    }

    public float getBeautyWhiten() {
        return getBeautyLevel(BeautyType.whiten);
    }

    public void resetBeauty() {
        beautyLevels.clear();
        beautyStyles.clear();
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public float getSharpness() {
        return sharpness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        if (filter != null) {
            filterStrength = filter.getLevel();
        }
    }

    public void setFilterStrength(float strength) {
        filterStrength = strength;
        if (filter != null) {
            filter.setLevel(strength);
        }
    }

    public void resetFilter() {
        filter = null;
        filterStrength = 1f;
    }

    public String getFilterPath() {
        return filter == null ? null : filter.getPath();
    }

    public String getFilterName() {
        String path = getFilterPath();
        return path == null ? null : new File(path).getName();
    }

    public boolean applySticker(Sticker stickerInfo, String path) {
        if (stickerInfo != null && (TextUtils.isEmpty(path) || !new File(path).exists())) {
            return false;
        }
        sticker = stickerInfo;
        stickerPath = stickerInfo == null ? null : path;
        return true;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public String getStickerName() {
        return stickerPath == null ? null : new File(stickerPath).getName();
    }

    public void setStickerPaths(String... paths) {
        stickerPaths = paths;
    }

    public void setMakeup(Makeup makeup) {
        this.makeup = makeup;
    }

    public String getMakeupName() {
        return makeup == null || makeup.getResPath() == null ? null : new File(makeup.getResPath()).getName();
    }

    public void setMakeupParams(HashMap params) {
        makeupParams = params;
    }

    public HashMap getMakeupParams() {
        return makeupParams;
    }

    public void clearEffects() {
        resetBeauty();
        resetFilter();
        sticker = null;
        stickerPath = null;
        makeup = null;
        makeupParams = null;
    }

    public void pauseAr() {
        effectEnabled = false;
    }

    public void resumeAr() {
        effectEnabled = true;
    }

    public void setBitmaps(Bitmap... bitmaps) {
        this.bitmaps.clear();
        if (bitmaps != null) {
            Collections.addAll(this.bitmaps, bitmaps);
        }
    }

    public void clearBitmaps() {
        bitmaps.clear();
    }
}
