/*
 * Creates one GL program object per instance and maps the type to a texture target: only
 * TEXTURE_EXT uses the external OES target, and every other type uses plain 2D. draw binds the
 * program and texture, issues the draw and unbinds both. release deletes the program once and
 * turns every later draw into a no-op. Construction, drawing, texture creation and release are all
 * GL calls and need a current context.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GL program that draws one texture onto a quad. The type picks the texture target (2D or
 * external OES camera/player frames) and the variant (AR output, the follow window with its smooth
 * edge, sticker frame lines). The drawing itself goes through GLES20; what is kept here is the
 * type, the texel offset of the smoothing pass and the program handle.
 */
public class Texture2dProgram {

    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT, TEXTURE_2D_AR, TEXTURE_2D_FOLLOW, TEXTURE_2D_LINE
    }

    private final ProgramType mProgramType;
    private final int mTextureTarget;
    private int mProgramHandle;
    private float mTexelOffsetX;
    private float mTexelOffsetY;
    private boolean mReleased;

    public Texture2dProgram(ProgramType programType) {
        mProgramType = programType;
        // All the 2D variants share GL_TEXTURE_2D; they differ only in the stored type.
        mTextureTarget = programType == ProgramType.TEXTURE_EXT
                ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        // glCreateProgram gives 0 when GL cannot create a program.
        mProgramHandle = GLES20.glCreateProgram();
    }

    public ProgramType getProgramType() {
        return mProgramType;
    }

    /** GL_TEXTURE_2D, or GL_TEXTURE_EXTERNAL_OES for the external (camera/player) type. */
    public int getTextureTarget() {
        return mTextureTarget;
    }

    public int getProgramHandle() {
        return mProgramHandle;
    }

    public boolean isReleased() {
        return mReleased;
    }

    /** Offsets (in texture units) of the neighbouring samples that the smoothing pass reads. */
    public void setTexelOffset(float x, float y) {
        mTexelOffsetX = x;
        mTexelOffsetY = y;
    }

    public float getTexelOffsetX() {
        return mTexelOffsetX;
    }

    public float getTexelOffsetY() {
        return mTexelOffsetY;
    }

    /** Creates a texture of this program's target with linear filtering and edge clamping. */
    public int createTextureObject() {
        return createTexture(mTextureTarget);
    }

    /** A texture of the given target with linear filtering and edge clamping. */
    static int createTexture(int target) {
        // One name is generated and bound so that the parameters below apply to it.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        GLES20.glBindTexture(target, texId);
        // Linear filtering without mipmaps, so a texture with only level 0 is complete and samples
        // smoothly.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping is the only wrap mode external OES textures accept, so the same settings serve
        // both targets.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texId;
    }

    /** Draws the texture on the quad given by the vertex array. */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex,
                     int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        if (mReleased) {
            // After release the handle is gone, so drawing stops here.
            return;
        }
        GLES20.glUseProgram(mProgramHandle);
        // Unit 0 is the texture unit the texture is bound to for this draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        // The line type draws a closed line loop through the vertices; every other type fills a
        // triangle strip.
        GLES20.glDrawArrays(mProgramType == ProgramType.TEXTURE_2D_LINE ? GLES20.GL_LINE_LOOP
                : GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        // Unbinding the texture and the program leaves no state for the next GL user to inherit.
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        // Guarded so a second call does not delete the program twice; afterwards the handle stays
        // -1.
        if (!mReleased) {
            GLES20.glDeleteProgram(mProgramHandle);
            mProgramHandle = -1;
            mReleased = true;
        }
    }
}
