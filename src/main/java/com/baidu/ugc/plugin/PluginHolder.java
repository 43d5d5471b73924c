/*
 * Lazily creates and returns one shared CaptureUiController; the method is synchronized, so
 * concurrent first calls still create a single instance.
 */
package com.baidu.ugc.plugin;

public class PluginHolder {


    private volatile static CaptureUiController instance;

    public static synchronized CaptureUiController getInstance() {
        if (instance == null) {
            instance = new CaptureUiController();
        }
        return instance;
    }
}
