/*
 * The contract for a draw stage on the preview's GL thread. onSurfaceCreate hands over the shared
 * 2D and OES drawers, onSurfaceChanged the surface size, and onDrawFrame then runs for each frame
 * with the input texture and its matrix. The setters pass in the preview size, the output ratio
 * and the view's scale and translate.
 */
package com.baidu.ugc.editvideo.record.renderer;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawing stage that the preview's GL thread runs after the frame itself: it is given the shared
 * full-frame drawers (2D and external OES), the surface size, and each frame with the edit core
 * that knows the play position.
 */
public interface IMediaRenderer {
    void onSurfaceCreate(FullFrameRect fullScreen2D, FullFrameRect fullScreenEXT);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(IVlogEdit controller, int texId, float[] matrix);

    void onPauseInGlThread();

    void onDestroyInGlThread();

    void setPreviewSize(int previewWidth, int previewHeight);

    void setResolutionRatio(float ratio);

    void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY);
}
