/*
 * Lazily creates and hands out one shared CaptureStorageBridge; the synchronized getter ensures it
 * is created once.
 */
package com.baidu.ugc;

/**
 * Singleton instance holder, thread safe.
 */

public class CaptureStorageHolder {
    private static volatile CaptureStorageBridge instance;

    public synchronized static CaptureStorageBridge getInstance() {
        if (instance == null) {
            instance = new CaptureStorageBridge();
        }
        return instance;
    }
}
