/*
 * Base for camera-preview effect stages. Subclasses override onProcessFrame to turn an input
 * texture into an output texture, and inherit size and lifecycle bookkeeping. onSurfaceChanged
 * records the surface size and setPreviewSize the preview size, for subclasses to read. onDestroy
 * sets the destroyed flag and then calls the subclass's release. releaseInGlThread is declared for
 * subclasses, but this class never calls it.
 */
package com.baidu.ugc.editvideo.record.processor;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;

import javax.microedition.khronos.opengles.GL10;

/**
 * An effect stage of the camera preview (the AR effect): takes each camera frame's texture and
 * gives back the texture to show and record. Keeps the preview size, the surface size and the
 * pause/destroy state; GL resources are released on the GL thread.
 */
public abstract class BaseEffectProcessor {
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    protected boolean mPaused;
    protected boolean mDestroyed;

    public void setPreviewSize(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void onSurfaceCreate(FullFrameRect fullScreen2D, FullFrameRect fullScreenEXT) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    /** Processes one frame; returns the texture that carries the result. */
    public int onProcessFrame(IVlogEdit iVlogEdit, int inputTexId, float[] texMatrix) {
        // By default the frame passes straight through: the input texture id comes back unchanged,
        // so an effect that overrides nothing leaves frames as they are.
        return inputTexId;
    }

    /** The camera's raw NV21 frame, for effects that read pixels. */
    public void onReceiveCameraNV21Byte(byte[] bytes) {
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void onDestroy() {
        mDestroyed = true;
        // The flag is set first, so a release implementation already sees isDestroyed as true.
        release();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    protected abstract void release();

    protected abstract void releaseInGlThread();
}
