/*
 * Implements CallbackHolder with no listeners: every getCallbacks call builds a fresh empty
 * ArrayList, and size always returns the fixed value 2.
 */
package com.baidu.ugc.plugin.provider;

import com.baidu.capture.listener.CaptureListener;
import capture.callback.CallbackHolder;

import java.util.ArrayList;
import java.util.List;

public class EmptyCaptureProvider implements CallbackHolder {
    @Override
    public List<CaptureListener> getCallbacks() {
        return new ArrayList<>();
    }

    @Override
    public int size() {
        return 2;
    }
}
