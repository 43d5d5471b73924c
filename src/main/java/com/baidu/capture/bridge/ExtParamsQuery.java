/*
 * Answers a query by passing Capture's ext params to the callback with result code 0; when
 * callback is null nothing is reported.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
 * query extParams
 */
public class ExtParamsQuery extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0, Capture.getExtParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three query handlers in this package return false here, while handlers that only apply
     * data return true.
     */
    @Override
    protected boolean postsResult() {
        return false;
    }
}
