package com.baidu.minivideo.effect.core;

import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.AEffectFilterGroup: runs
// filters through framebuffers. The stand-in draws nothing: each pass hands its input texture on.
public class AEffectFilterGroup {
    private int width;
    private int height;
    private boolean framebuffersReady;

    public void initFrameBuffers(int width, int height) {
        this.width = width;
        this.height = height;
        framebuffersReady = true;
    }

    public void destroyFramebuffers() {
        framebuffersReady = false;
    }

    public boolean isFramebuffersReady() {
        return framebuffersReady;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int onDraw(int textureId, AEffectFilter filter) {
        return textureId;
    }

    public int onDrawFilters(int textureId, List<AEffectFilter> filters) {
        return textureId;
    }
}
