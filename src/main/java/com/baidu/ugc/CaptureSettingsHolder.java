/*
 * Lazily creates and hands out one shared CaptureSettingsBridge; the synchronized getter ensures
 * it is created once.
 */
package com.baidu.ugc;

/**
 * Singleton instance holder, thread safe.
 */

public class CaptureSettingsHolder {
    private static volatile CaptureSettingsBridge instance;

    public synchronized static CaptureSettingsBridge getInstance() {
        if (instance == null) {
            instance = new CaptureSettingsBridge();
        }
        return instance;
    }
}
