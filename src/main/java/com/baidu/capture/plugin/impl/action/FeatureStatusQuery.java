/*
 * Replies directly with code 0 and the countdown duration from CaptureServices as a string.
 * postsResult is false, so no generic result follows, and an exception is only logged, which
 * leaves the caller without a reply.
 */
package com.baidu.capture.plugin.impl.action;

import capture.CaptureServices;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

/**
 * 查询状态并以字符串形式回传。
 */
public class FeatureStatusQuery extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0,
                        String.valueOf(CaptureServices.getInstance().getCountdown().getDuration()));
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
