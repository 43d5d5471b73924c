package com.baidu.ar.arrender;

// Stand-in for the AR engine's com.baidu.ar.arrender.ARRenderFpsCallback.
public interface ARRenderFpsCallback {
    int listenType();

    void onRenderStarted();

    void onRenderFinished();

    void renderFps(int fps);
}
