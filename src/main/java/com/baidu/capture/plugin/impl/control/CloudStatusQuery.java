/*
 * Replies directly with code 0 and the uploader's getMessage() text from CaptureServices. No
 * generic result is posted, and an exception is only logged, so the caller then gets no reply.
 */
package com.baidu.capture.plugin.impl.control;

import capture.CaptureServices;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

/**
 * 查询上传器的状态信息并回传。
 */
public class CloudStatusQuery extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0,
                        CaptureServices.getInstance().getUploader().getMessage());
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
