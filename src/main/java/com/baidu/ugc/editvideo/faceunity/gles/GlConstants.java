/*
 * Holds the very same array as GlUtil, not a copy, so a write through either name changes both.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

/** Constants of the recording drawers (the same identity matrix as {@link GlUtil}). */
public final class GlConstants {
    public static final float[] IDENTITY_MATRIX = GlUtil.IDENTITY_MATRIX;

    private GlConstants() {
    }
}
