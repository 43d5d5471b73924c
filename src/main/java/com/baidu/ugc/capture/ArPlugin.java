/*
 * All four methods are one-way notifications that return nothing, so the capture screen gets no
 * answer back from the plugin.
 */
package com.baidu.ugc.capture;

import com.baidu.ar.capture.ICaptureResult;

/**
 * An optional AR add-on of the capture screen that wants the AR engine's capture results, status,
 * script (lua) events and bitmap clears. FeatureRegistry.arPlugin is null when none is installed.
 */
public interface ArPlugin {
    void onCaptureResult(ICaptureResult result);

    void onCaptureStatus(int status);

    void onStringEvent(String event);

    void onClearBitmaps();
}
