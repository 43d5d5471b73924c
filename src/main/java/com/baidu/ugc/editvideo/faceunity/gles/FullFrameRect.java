/*
 * Keeps a vertex matrix and an angle, combines them in computeMvpMatrix, and in drawFrame hands
 * the result with fixed quad buffers to the program. Subclasses override computeMvpMatrix to add
 * their own transform. The program is owned here: release ends it, and every later draw does
 * nothing. Textures are created through Texture2dProgram, either in the program's target or always
 * in 2D.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport (or over the quad that a vertex matrix places) with a
 * {@link Texture2dProgram}. It keeps the vertex matrix, the rotation angle and the inset of the
 * white edge; the drawing goes through GLES20.
 */
public class FullFrameRect {
    /**
     * Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right), forming
     * two triangles that cover clip space from -1 to 1.
     */
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Texture corners in the same order, so the texture's (0,0) lands on the bottom-left corner.
     */
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private static final int COORDS_PER_VERTEX = 2;
    /**
     * Bytes from one vertex to the next: 2 floats of 4 bytes each = 8. The texture buffer uses the
     * same stride.
     */
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;
    /**
     * 8 numbers / 2 per vertex = 4 vertices.
     */
    private static final int VERTEX_COUNT = FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX;

    protected Texture2dProgram mProgram;
    protected final float[] mVertexMatrix = new float[16];
    /**
     * Filled again by every computeMvpMatrix call and returned by it, so a caller that keeps the
     * array sees it change at the next draw.
     */
    protected final float[] mMvpMatrix = new float[16];
    protected int mAngle;
    protected float mDx;
    protected float mDy;
    /**
     * Direct buffers in native byte order, because GL reads vertex data from native memory.
     */
    private final FloatBuffer mVertexBuffer = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer mTexBuffer = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
        Matrix.setIdentityM(mVertexMatrix, 0);
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /** Where the quad goes: a model-view-projection matrix; identity draws full frame. */
    public void setVertexPoint(float[] vertexMatrix) {
        // Copied, so the caller may change its array afterwards; the array needs at least 16
        // entries.
        System.arraycopy(vertexMatrix, 0, mVertexMatrix, 0, 16);
    }

    public float[] getVertexMatrix() {
        // Returns the live array; writing to it changes the next draw.
        return mVertexMatrix;
    }

    /** Rotates the drawn frame by this many degrees around the view's centre. */
    public void setAngle(int angle) {
        mAngle = angle;
    }

    public int getAngle() {
        return mAngle;
    }

    /** Horizontal and vertical inset (in normalised units) of the white edge of the follow window. */
    public void setDxDy(float dx, float dy) {
        mDx = dx;
        mDy = dy;
    }

    public float getDx() {
        return mDx;
    }

    public float getDy() {
        return mDy;
    }

    /** A texture of the program's own target (external OES for the camera/player programs). */
    public int createTextureObject() {
        // Uses the program, so it must be called before release.
        return mProgram.createTextureObject();
    }

    /** A plain 2D texture, whatever the program's target. */
    public int createTexture2DObject() {
        // A static helper, so it works even after the program has been released.
        return Texture2dProgram.createTexture(GLES20.GL_TEXTURE_2D);
    }

    /** The matrix the next draw uses: the vertex matrix turned by the angle. */
    public float[] computeMvpMatrix() {
        // Whole turns copy the vertex matrix as it is; 0, 360 and -360 all skip the rotation.
        if (mAngle % 360 == 0) {
            System.arraycopy(mVertexMatrix, 0, mMvpMatrix, 0, 16);
        } else {
            float[] rotation = new float[16];
            Matrix.setRotateM(rotation, 0, mAngle, 0f, 0f, 1f);
            // With the rotation on the right, the quad is turned first, around the origin, and the
            // vertex matrix then places it. Angle 90 with an identity vertex matrix turns the
            // frame a quarter turn counter-clockwise about the centre.
            Matrix.multiplyMM(mMvpMatrix, 0, mVertexMatrix, 0, rotation, 0);
        }
        return mMvpMatrix;
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        if (mProgram == null) {
            return;
        }
        mProgram.draw(computeMvpMatrix(), mVertexBuffer, VERTEX_COUNT, COORDS_PER_VERTEX, VERTEX_STRIDE,
                texMatrix, mTexBuffer, textureId, VERTEX_STRIDE);
    }

    /** Releases the program; with doEglCleanup the GL program is deleted as well. */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            // Without cleanup no GL call is made, so this can run when no context is current; the
            // reference is dropped either way.
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // 4 bytes per float.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        // Rewound so GL reads from the first value.
        fb.position(0);
        return fb;
    }
}
