/*
 * Lazily creates one shared holder that wraps CaptureProvided.instance() and returns the user id
 * from it; getInstance skips the lock once the instance exists, and createInstance checks again
 * under the class lock.
 */
package com.baidu.capture;

import com.baidu.minivideo.plugin.capture.CaptureProvided;

public class CaptureUserHolder {

    private static CaptureUserHolder instance = null;
    private CaptureProvided provider;

    private CaptureUserHolder() {
        provider = CaptureProvided.instance();
    }

    public static CaptureUserHolder getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new CaptureUserHolder();
        }
    }

    public String getUserId() {
        return provider.getUserId();
    }
}
