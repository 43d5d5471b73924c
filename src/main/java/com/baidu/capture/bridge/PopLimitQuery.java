/*
 * Passes Capture's pop limit to the callback with result code 0, turned into a string by
 * concatenation; nothing is sent when callback is null.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

public class PopLimitQuery extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0, Capture.getPopLimit() + "");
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
