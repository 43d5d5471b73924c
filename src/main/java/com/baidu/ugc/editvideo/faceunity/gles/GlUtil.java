/*
 * Provides one shared identity matrix, built once when the class loads, and a loop that drains GL
 * errors into the log.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.baidu.ugc.utils.BdLog;

/** GL helpers shared by the drawers: the identity matrix and the error check. */
public class GlUtil {
    /**
     * A shared mutable array; writing to it changes the matrix for every user.
     */
    public static final float[] IDENTITY_MATRIX;

    static {
        IDENTITY_MATRIX = new float[16];
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private GlUtil() {
    }

    /** Logs every pending GL error with the operation that preceded it. */
    public static void checkGlError(String op) {
        int error;
        // GL can hold several error flags, and each glGetError returns and clears one, so this
        // loops until none is left; errors are only logged, never thrown.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            BdLog.e("GlUtil", op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
