package com.baidu.minivideo.effect.core;

import android.graphics.Bitmap;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.OpenGlUtils. No GL work is
// done: programs and textures are not made (id 0 / NO_TEXTURE), errors are never found.
public class OpenGlUtils {
    public static final int NO_TEXTURE = -1;
    public static final float[] IDENTITY_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f};

    public static int loadProgram(String vertexSource, String fragmentSource) {
        return 0;
    }

    public static void checkGlError(String op) {
    }

    public static int loadTexture(Bitmap bitmap, int usedTexId) {
        return usedTexId;
    }

    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        if (recycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return usedTexId;
    }
}
