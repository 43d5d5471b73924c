/*
 * State is only recorded: onSurfaceChanged and onDrawFrame store their arguments in protected
 * fields for subclasses, the three teardown methods all just set released, and onDrawersReady
 * stores both drawers.
 */
package com.baidu.ugc.engine.render.base;

import com.baidu.minivideo.effect.core.RenderContext;

import javax.microedition.khronos.opengles.GL10;

// Stand-in for the render engine's com.baidu.ugc.engine.render.base.BaseRenderer: the base of the
// recording screen's renderers. It keeps the output size, aspect ratio, follow type and the last
// frame handed to it; it draws nothing.
public abstract class BaseRenderer {
    protected int outputWidth;
    protected int outputHeight;
    protected float aspectRatio;
    protected int followType;
    protected int frameTextureId;
    protected float[] frameMatrix;
    protected boolean paused;
    protected boolean released;

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDrawFrame(RenderContext context, int textureId, float[] matrix) {
        frameTextureId = textureId;
        frameMatrix = matrix;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public int getFollowType() {
        return followType;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        released = true;
    }

    public void release() {
        released = true;
    }

    public void destroy() {
        released = true;
    }

    /** The drawer for follow frames (textureDrawer) and the default one; set when GL is ready. */
    protected com.baidu.ugc.editvideo.faceunity.gles.EglCore textureDrawer;
    protected com.baidu.ugc.editvideo.faceunity.gles.EglCore defaultDrawer;

    public void onDrawersReady(com.baidu.ugc.editvideo.faceunity.gles.EglCore drawer,
                               com.baidu.ugc.editvideo.faceunity.gles.EglCore secondDrawer) {
        textureDrawer = drawer;
        defaultDrawer = secondDrawer;
    }
}
