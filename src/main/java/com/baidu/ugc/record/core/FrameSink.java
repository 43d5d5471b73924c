package com.baidu.ugc.record.core;

import android.graphics.SurfaceTexture;

/**
 * Where the recording engine hands its frames and reports what the recording does. The callbacks
 * are grouped as the callers use them: {@link Callback} for the capture controller's frame source,
 * {@link FrameSinkCallback} for the screen that follows the recording and the camera.
 */
public interface FrameSink {

    /** Takes the frame now on the surface texture into the recording. */
    void submitFrame(SurfaceTexture surfaceTexture);

    /** Draws a texture into the recording's target with the given drawer. */
    default void renderTexture(com.baidu.ugc.editvideo.faceunity.gles.EglCore drawer, int textureId, float[] matrix) {
        if (drawer != null) {
            drawer.drawFrame(textureId, matrix);
        }
    }

    /** The frame source's side: progress of the source, its end and its release. */
    interface Callback {
        void onProgress(long progress);

        void onComplete();

        void onRelease();
    }

    /** The recording's and the camera's events, as the shoot screen follows them. */
    interface FrameSinkCallback extends Callback {
        void onRecordBegin();

        void onRecordEnd();

        void onCaptureStatus(int status);

        void onCameraLaunchResult(boolean success, String errorMsg);

        void onCaptureArStart();

        void onCameraStartResult(boolean success);

        void onCameraOpenEnd(boolean success);

        void onPreviewSize(int width, int height);

        void onCameraOpenStart();

        void onPreviewReady();

        void onError(int code, String description);

        @Override
        default void onComplete() {
        }

        @Override
        default void onRelease() {
        }
    }

    /** A single recorder's life: progress in milliseconds, start, finish and errors. */
    interface RecordCallback {
        void onProgress(long milseconds);

        void onStart();

        void onFinish();

        void onError(int errorCode, String errorMsg);
    }
}
