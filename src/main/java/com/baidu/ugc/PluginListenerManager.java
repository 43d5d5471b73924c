/*
 * Passes cartoon production progress, as a JSON string, from the plug-in to the host-side capture
 * provider.
 */
package com.baidu.ugc;

import com.baidu.minivideo.plugin.capture.CaptureProvided;

/**
 * What the plug-in tells the host about work that outlives its screens.
 */
public class PluginListenerManager {

    /**
     * Hands the cartoon production state (a CartoonProgressBean as JSON) to the host, which shows
     * it in its float window and gives it back to the preview page.
     */
    public static void updateCartoonProduceState(String progressJson) {
        // The string is handed over unchanged; this class neither parses nor checks it.
        CaptureProvided.instance().setCartoonProgressBeanStr(progressJson);
    }
}
