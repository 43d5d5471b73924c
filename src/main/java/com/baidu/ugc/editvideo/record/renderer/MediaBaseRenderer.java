/*
 * Implements the renderer contract by storing what it is given. It keeps the shared drawers from
 * onSurfaceCreate, sizes from onSurfaceChanged and setPreviewSize, the ratio, the scale and
 * translate, and the background colour. onDrawFrame and onPauseInGlThread do nothing, so
 * subclasses override onDrawFrame and read the protected fields. onDestroyInGlThread only clears
 * the drawer references.
 */
package com.baidu.ugc.editvideo.record.renderer;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the preview's renderers (subtitles, stickers, letterbox bars): keeps the shared drawers,
 * the surface and preview sizes, the output ratio, the view's scale/translate and the background
 * colour, so each renderer only draws its own part.
 */
public abstract class MediaBaseRenderer implements IMediaRenderer {
    protected FullFrameRect mFullScreen2D;
    protected FullFrameRect mFullScreenEXT;
    protected int mSurfaceViewWidth;
    protected int mSurfaceViewHeight;
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    /** Output height over width; 0 until set. */
    protected float mRatio;
    /**
     * Scale 1 and translate 0 draw the frame unmoved until setScaleAndTranslate is called.
     */
    protected float mScaleX = 1f;
    protected float mScaleY = 1f;
    protected float mTx;
    protected float mTy;
    /** Background (bar) colour, RGBA in 0..1; opaque black by default. */
    protected float mRed;
    protected float mGreen;
    protected float mBlue;
    protected float mAlpha = 1f;

    @Override
    public void onSurfaceCreate(FullFrameRect fullScreen2D, FullFrameRect fullScreenEXT) {
        mFullScreen2D = fullScreen2D;
        mFullScreenEXT = fullScreenEXT;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceViewWidth = width;
        mSurfaceViewHeight = height;
    }

    @Override
    public void onDrawFrame(IVlogEdit controller, int texId, float[] matrix) {
    }

    @Override
    public void onPauseInGlThread() {
    }

    @Override
    public void onDestroyInGlThread() {
        // Only drops the references to the drawers that were passed in; nothing is released here.
        // A subclass that overrides this should call super so the fields do not keep holding the
        // drawers.
        mFullScreen2D = null;
        mFullScreenEXT = null;
    }

    @Override
    public void setPreviewSize(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    @Override
    public void setResolutionRatio(float ratio) {
        // Stored as given, with no check, so a ratio of 0 stays in place until a real value
        // arrives.
        mRatio = ratio;
    }

    @Override
    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mTx = translateX;
        mTy = translateY;
    }

    /**
     * Not part of the renderer interface, so callers need the concrete type to set the bar colour.
     */
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
        mAlpha = alpha;
    }

    public int getSurfaceViewWidth() {
        return mSurfaceViewWidth;
    }

    public int getSurfaceViewHeight() {
        return mSurfaceViewHeight;
    }
}
