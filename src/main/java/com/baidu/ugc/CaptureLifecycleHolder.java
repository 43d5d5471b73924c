/*
 * Lazily creates and hands out one shared CaptureLifecycleListener; the synchronized getter
 * ensures it is created once.
 */
package com.baidu.ugc;

/**
 * Singleton instance holder, thread safe.
 */

public class CaptureLifecycleHolder {
    private static volatile CaptureLifecycleListener instance;

    public synchronized static CaptureLifecycleListener getInstance() {
        if (instance == null) {
            instance = new CaptureLifecycleListener();
        }
        return instance;
    }
}
