/*
 * Calls resume() on the uploader from CaptureServices, logs any exception, then posts the generic
 * success result on the main thread.
 */
package com.baidu.capture.plugin.impl.control;

import capture.CaptureServices;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

/**
 * 通知上传器取消发布。
 */
public class PublishCancel extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            CaptureServices.getInstance().getUploader().resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
