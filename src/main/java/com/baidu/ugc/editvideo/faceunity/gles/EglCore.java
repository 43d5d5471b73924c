/*
 * Extends FullFrameRect with a texture it creates on demand, plus a scale, rotation and shift
 * applied after the parent's vertex matrix and angle. The setters only store values; they take
 * effect at the next drawFrame, which calls the overridden computeMvpMatrix. With cleanup, release
 * deletes the owned texture before the parent drops the program, so both steps need a current GL
 * context.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * The recording screen's texture drawer: a {@link FullFrameRect} that also owns the texture its
 * frames arrive in, and can turn, mirror, scale and shift what it draws (the follow window, the
 * shifted frame of a taller output).
 */
public class EglCore extends FullFrameRect {
    /**
     * -1 means no texture yet; the first getTextureId creates one.
     */
    private int mTextureId = -1;
    private float mRotation;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTranslateX;
    private float mTranslateY;

    public EglCore(Texture2dProgram program) {
        super(program);
    }

    /** The drawer's own input texture, created on first use. */
    public int getTextureId() {
        // After release the program is null, so no texture is created and -1 is returned.
        if (mTextureId == -1 && mProgram != null) {
            mTextureId = createTextureObject();
        }
        return mTextureId;
    }

    /** A 2D texture to render frames into (a framebuffer target). */
    public int createFrameTexture() {
        return createTexture2DObject();
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mTranslateX = translateX;
        mTranslateY = translateY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public void setTexelOffset(float x, float y) {
        if (mProgram != null) {
            mProgram.setTexelOffset(x, y);
        }
    }

    @Override
    public float[] computeMvpMatrix() {
        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        // translateM, rotateM and scaleM each multiply on the right, so vertices are scaled first,
        // then turned, then moved. Scale 0.5 with translate 0.5 in x takes the quad from -1..1 to
        // 0..1, the right half of the view.
        Matrix.translateM(transform, 0, mTranslateX, mTranslateY, 0f);
        // Whole turns such as 0 or 720 degrees skip the rotation.
        if (mRotation % 360 != 0) {
            Matrix.rotateM(transform, 0, mRotation, 0f, 0f, 1f);
        }
        Matrix.scaleM(transform, 0, mScaleX, mScaleY, 1f);
        float[] base = super.computeMvpMatrix();
        // base is the shared mMvpMatrix itself, and multiplyMM gives undefined results when the
        // output overlaps an input, so a copy is passed. The parent's matrix acts on the vertices
        // before this transform does.
        Matrix.multiplyMM(mMvpMatrix, 0, transform, 0, base.clone(), 0);
        return mMvpMatrix;
    }

    /** Draws a texture as it is (no blending). */
    public void drawTexture(int textureId, float[] texMatrix) {
        drawTexture(textureId, texMatrix, false);
    }

    /** Draws a texture; with blend the texture is laid over what is drawn already. */
    public void drawTexture(int textureId, float[] texMatrix, boolean blend) {
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Source colour is added in full, and what lies below is kept in proportion to the
            // source's transparency, which suits textures with premultiplied alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        drawFrame(textureId, texMatrix);
        if (blend) {
            // Blending is switched off again so later draws stay opaque.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void release(boolean doEglCleanup) {
        // Without cleanup no GL call is made; the id is forgotten either way.
        if (doEglCleanup && mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = -1;
        super.release(doEglCleanup);
    }
}
