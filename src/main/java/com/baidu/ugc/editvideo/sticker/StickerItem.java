/*
 * Keeps one sticker's geometry in its MultiMediaData and maps touches onto it. A touch point is
 * turned back into the sticker's unrotated frame around its centre and then tested against the
 * body or a corner handle. Drags change position, scale and rotation directly in the data. Drawing
 * builds a model matrix from the same numbers, with y flipped for GL, and sets it on the shared
 * drawers only for the draw call. setProjectionMatrix and a non-zero texture id must both be in
 * place before anything is drawn.
 */
package com.baidu.ugc.editvideo.sticker;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;

/**
 * One sticker on the preview: its data (position, size, scale and rotation in view pixels, y down),
 * the hit areas of its body and of its delete (top-left) and scale/rotate (bottom-right) handles,
 * and the moves that touches make. Drawing goes through the shared full-frame drawers.
 */
public class StickerItem {
    /** Side of a handle's square hit area, in view pixels. */
    private static final float HANDLE_SIZE = 60f;
    /**
     * Floor for scaleX and scaleY, so a pinch can never shrink a sticker to nothing or make its
     * scale negative.
     */
    private static final float MIN_SCALE = 0.1f;

    public boolean isDrawHelpTool;

    private final MultiMediaData mData;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private FullFrameRect mFullScreenEXT;
    private FullFrameRect mFullScreen2D;
    private FullFrameRect mFrameRect;
    private int mDelTexture;
    private int mScaleTexture;
    private float[] mProjectionMatrix;

    public StickerItem(MultiMediaData data, int surfaceWidth, int surfaceHeight) {
        mData = data;
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;
    }

    public MultiMediaData getMultiMediaData() {
        return mData;
    }

    public void setPreviewWidth(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    public void setFullFrame(FullFrameRect fullScreenEXT, FullFrameRect fullScreen2D, FullFrameRect frameRect) {
        mFullScreenEXT = fullScreenEXT;
        mFullScreen2D = fullScreen2D;
        mFrameRect = frameRect;
    }

    public void setDelTexture(int delTexture) {
        mDelTexture = delTexture;
    }

    public void setScaleTexture(int scaleTexture) {
        mScaleTexture = scaleTexture;
    }

    public void setProjectionMatrix(float[] projectionMatrix) {
        mProjectionMatrix = projectionMatrix;
    }

    /**
     * The centre uses the unscaled width, so scaling grows the sticker around a fixed centre. For
     * example, x 100 and width 200 give a centre of 200.
     */
    public float getCenterX() {
        return mData.x + mData.width / 2f;
    }

    public float getCenterY() {
        return mData.y + mData.height / 2f;
    }

    /**
     * Half the drawn width; for example, width 200 at scale 1.5 gives 150.
     */
    private float halfWidth() {
        return mData.width * mData.scaleX / 2f;
    }

    private float halfHeight() {
        return mData.height * mData.scaleY / 2f;
    }

    /** The point turned back into the sticker's own unrotated frame, relative to its centre. */
    private float[] toLocal(float x, float y) {
        // Turning by minus the rotation undoes the sticker's own turn, so the hit tests can use a
        // plain box. At rotation 0 the result is just the offset from the centre.
        double rad = Math.toRadians(-mData.rotation);
        float dx = x - getCenterX();
        float dy = y - getCenterY();
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        return new float[]{dx * cos - dy * sin, dx * sin + dy * cos};
    }

    private boolean inHandle(float x, float y, float cornerX, float cornerY) {
        float[] local = toLocal(x, y);
        // A handle's hit square is HANDLE_SIZE wide, reaching 30 pixels each way from the corner.
        // It turns with the sticker because the corner is given in local coordinates.
        return Math.abs(local[0] - cornerX) <= HANDLE_SIZE / 2 && Math.abs(local[1] - cornerY) <= HANDLE_SIZE / 2;
    }

    /** On the delete handle (top-left corner). */
    public boolean isInDel(float x, float y) {
        return inHandle(x, y, -halfWidth(), -halfHeight());
    }

    /** On the scale/rotate handle (bottom-right corner). */
    public boolean isInScale(float x, float y) {
        return inHandle(x, y, halfWidth(), halfHeight());
    }

    /** On the sticker's body. */
    public boolean isInTools(float x, float y) {
        float[] local = toLocal(x, y);
        return Math.abs(local[0]) <= halfWidth() && Math.abs(local[1]) <= halfHeight();
    }

    public void updatePos(float x, float y, float oldX, float oldY) {
        mData.x += x - oldX;
        mData.y += y - oldY;
    }

    /** Dragging the corner handle: the distance to the centre scales, the angle around it turns. */
    public void updateRotateAndScale(float x, float y, float oldX, float oldY) {
        float cx = getCenterX();
        float cy = getCenterY();
        // Both vectors run from the centre to the finger, one before the move and one after.
        apply(oldX - cx, oldY - cy, x - cx, y - cy);
    }

    /** Two fingers: the vector between them scales and turns the sticker. */
    public void updateRotateAndScale(float x, float y, float x1, float y1, float oldX, float oldY,
                                     float oldX1, float oldY1) {
        // Uses the vector from the first finger to the second, before and after the move, so only
        // the fingers' motion relative to each other matters.
        apply(oldX1 - oldX, oldY1 - oldY, x1 - x, y1 - y);
    }

    private void apply(float fromX, float fromY, float toX, float toY) {
        float fromLen = (float) Math.hypot(fromX, fromY);
        float toLen = (float) Math.hypot(toX, toY);
        // A zero-length vector has no angle and would divide by zero, so such a move changes
        // nothing.
        if (fromLen == 0 || toLen == 0) {
            return;
        }
        // For example, a vector growing from length 100 to 150 gives factor 1.5, which turns scale
        // 1 into 1.5. Any result below 0.1 is raised to 0.1.
        float factor = toLen / fromLen;
        mData.scaleX = Math.max(MIN_SCALE, mData.scaleX * factor);
        mData.scaleY = Math.max(MIN_SCALE, mData.scaleY * factor);
        // The change in angle between the two vectors, in degrees. The remainder keeps rotation
        // between -360 and 360; for example, 350 plus 20 becomes 10.
        double delta = Math.toDegrees(Math.atan2(toY, toX) - Math.atan2(fromY, fromX));
        mData.rotation = (float) ((mData.rotation + delta) % 360);
    }

    /** Draws the sticker (and its frame and handles when shown) with the projection set. */
    public void onDrawFrame(int texId, float[] matrix) {
        if (mProjectionMatrix == null || mData.textureId == 0) {
            return;
        }
        // Data type 0 is drawn with the 2D drawer, and any other type with the EXT one.
        FullFrameRect rect = mData.type == 0 ? mFullScreen2D : mFullScreenEXT;
        if (rect == null) {
            return;
        }
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        // GL's y goes up, the view's down.
        Matrix.translateM(model, 0, getCenterX(), mSurfaceHeight - getCenterY(), 0);
        // Negated because y is flipped, so the drawn turn matches the turn the hit tests undo.
        Matrix.rotateM(model, 0, -mData.rotation, 0, 0, 1);
        Matrix.scaleM(model, 0, halfWidth(), halfHeight(), 1);
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, mProjectionMatrix, 0, model, 0);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The drawers are shared, so each one gets this sticker's matrix only for its own draw and
        // is set back to identity afterwards.
        rect.setVertexPoint(mvp);
        // The data's own texture matrix is used in place of the one passed in whenever the data
        // has one.
        rect.drawFrame(mData.textureId, mData.mtx != null ? mData.mtx : matrix);
        rect.setVertexPoint(identity);
        if (isDrawHelpTool && mFrameRect != null) {
            mFrameRect.setVertexPoint(mvp);
            mFrameRect.drawFrame(0, identity);
            mFrameRect.setVertexPoint(identity);
        }
        if (isDrawHelpTool) {
            // GL's y goes up: the view's top-left corner is (-w, +h) here, bottom-right (+w, -h).
            drawHandle(mDelTexture, -halfWidth(), halfHeight(), identity);
            drawHandle(mScaleTexture, halfWidth(), -halfHeight(), identity);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /** Draws a handle texture centred on the given corner of the sticker's rotated frame. */
    private void drawHandle(int texture, float cornerX, float cornerY, float[] identity) {
        if (texture == 0 || mFullScreen2D == null) {
            return;
        }
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, getCenterX(), mSurfaceHeight - getCenterY(), 0);
        Matrix.rotateM(model, 0, -mData.rotation, 0, 0, 1);
        // The corner offset is applied after the rotation, so the handle stays on the turned
        // corner. The handle is then scaled by half the handle size, just as the body is scaled by
        // its half sizes.
        Matrix.translateM(model, 0, cornerX, cornerY, 0);
        Matrix.scaleM(model, 0, HANDLE_SIZE / 2, HANDLE_SIZE / 2, 1);
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, mProjectionMatrix, 0, model, 0);
        mFullScreen2D.setVertexPoint(mvp);
        mFullScreen2D.drawFrame(texture, identity);
        mFullScreen2D.setVertexPoint(identity);
    }

    /** Frees the sticker's texture; it is loaded again when the sticker is drawn next. */
    public void deleteTexture() {
        if (mData.textureId != 0) {
            // A zero id marks the texture as gone, and onDrawFrame skips the sticker until the id
            // is set again.
            GLES20.glDeleteTextures(1, new int[]{mData.textureId}, 0);
            mData.textureId = 0;
        }
    }
}
