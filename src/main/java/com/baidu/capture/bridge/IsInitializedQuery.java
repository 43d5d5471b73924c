/*
 * Reports whether Capture is initialized to the callback as the string "1" or "0" with result code
 * 0; nothing is sent when callback is null.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
 * is init query
 */
public class IsInitializedQuery extends BaseSimplePlugin{

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0, Capture.isInitialized() ? "1" : "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return false;
    }
}
