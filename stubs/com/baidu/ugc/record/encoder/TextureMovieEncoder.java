// Stand-in for the hardware video encoder (MediaCodec + MediaMuxer fed from a GL texture) that the
// recorder drives. It keeps the encoder's states and callbacks and writes a small file per recording
// holding its length; no frames are encoded.
package com.baidu.ugc.record.encoder;

import android.os.SystemClock;

import com.baidu.ugc.record.listener.OnAudioVolumeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextureMovieEncoder {
    /** Recording. */
    public static final int STATUS_RECORDING = 1;
    /** Created, waiting for the first frame to start. */
    public static final int STATUS_WAITING = 2;
    /** Stopped. */
    public static final int STATUS_STOPPED = 0;

    public interface OnEncoderStatusUpdateListener {
        void onStartSuccess();

        void onStopSuccess();

        void onError(int errorCode, String msg);

        void onProgress(long progress);
    }

    public interface OnEncoderProgress {
        void onProgress(long progressMs);
    }

    public interface OnStartRecordingFrameAvailableListener {
        void onStartRecordingFrameAvailable();
    }

    public static class EncoderConfig {
        public final File outputFile;
        public final int width;
        public final int height;
        public final int bitRate;
        public final int fps;
        public final Object eglContext;
        public final long firstTimestamp;
        public final int timeoutUsec;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, int fps, Object eglContext,
                             long firstTimestamp, int timeoutUsec) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.fps = fps;
            this.eglContext = eglContext;
            this.firstTimestamp = firstTimestamp;
            this.timeoutUsec = timeoutUsec;
        }
    }

    private int status = STATUS_WAITING;
    private EncoderConfig config;
    private long startTime;
    private float speed = 1f;
    private float rotation;
    private int audioSource;
    private boolean needVolume;
    private boolean kSongMode;
    private boolean hevc;
    private OnEncoderStatusUpdateListener statusListener;
    private OnEncoderProgress progressListener;
    private OnStartRecordingFrameAvailableListener frameAvailableListener;
    private OnAudioVolumeCallback volumeCallback;

    public boolean checkRecordingStatus(int expected) {
        return status == expected;
    }

    public boolean hasStop() {
        return status == STATUS_STOPPED;
    }

    public void startRecording(EncoderConfig config) {
        this.config = config;
        startTime = SystemClock.uptimeMillis();
        status = STATUS_RECORDING;
        if (frameAvailableListener != null) {
            frameAvailableListener.onStartRecordingFrameAvailable();
        }
        if (statusListener != null) {
            statusListener.onStartSuccess();
        }
    }

    /** One frame encoded: reports the length so far, after speed. */
    public void frameAvailable() {
        if (status == STATUS_RECORDING && progressListener != null) {
            progressListener.onProgress((long) ((SystemClock.uptimeMillis() - startTime) * speed));
        }
    }

    public void stopRecording() {
        if (status != STATUS_RECORDING) {
            status = STATUS_STOPPED;
            return;
        }
        status = STATUS_STOPPED;
        long length = (long) ((SystemClock.uptimeMillis() - startTime) * speed);
        try (FileOutputStream out = new FileOutputStream(config.outputFile)) {
            out.write(("video " + config.width + "x" + config.height + " " + length + "ms\n").getBytes("UTF-8"));
        } catch (IOException e) {
            if (statusListener != null) {
                statusListener.onError(-1, e.toString());
            }
            return;
        }
        if (statusListener != null) {
            statusListener.onStopSuccess();
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAudioSource(int source) {
        audioSource = source;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setOnStartRecordingFrameAvailableListener(OnStartRecordingFrameAvailableListener l) {
        frameAvailableListener = l;
    }

    public void setOnEncoderStatusUpdateListener(OnEncoderStatusUpdateListener l) {
        statusListener = l;
    }

    public void setOnEncoderProgress(OnEncoderProgress l) {
        progressListener = l;
    }

    public void setOnAudioVolumeCallback(OnAudioVolumeCallback callback) {
        volumeCallback = callback;
    }

    public void setNeedVolume(boolean needVolume) {
        this.needVolume = needVolume;
    }

    public void setKSongMode(boolean mode) {
        kSongMode = mode;
    }

    public void setRecordConfigRecordHevcVideo(boolean useHevc) {
        hevc = useHevc;
    }

    private com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect drawer;
    private int textureId;
    private float[] textureMatrix;

    /** The drawer and texture (with its matrix) that the next frames are encoded from. */
    public void setTextureId(com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect drawer, int textureId,
                             float[] matrix) {
        this.drawer = drawer;
        this.textureId = textureId;
        this.textureMatrix = matrix;
    }

    /** A frame is ready on the surface texture: counts as one encoded frame. */
    public void frameAvailable(android.graphics.SurfaceTexture surfaceTexture) {
        frameAvailable();
    }
}
