/*
 * Replies with code 0 and "1" when the uploader's isUploading() is true, otherwise "0". No generic
 * result follows, and an exception is only logged, so no reply is sent.
 */
package com.baidu.capture.plugin.impl.control;

import capture.CaptureServices;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

/**
 * 查询是否已登录。
 * 返回“0”代表“未登陆”，“1”代表“已登录”。
 */
public class LoginStateQuery extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0,
                        CaptureServices.getInstance().getUploader().isUploading() ? "1" : "0");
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
