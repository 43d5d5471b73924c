/*
 * Replies with code 0 and "1" when the uploader's isUploading() is true, else "0". An exception
 * before that reply is answered with code -4 and "0" instead of leaving the caller without a
 * result; no generic result follows.
 */
package com.baidu.capture.plugin.impl.control;

import capture.CaptureServices;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

/**
 * 查询是否已登录，出错时回传“0”。
 * 返回“0”代表“未登陆”，“1”代表“已登录”。
 */
public class LoginStateQueryFallback extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0,
                        CaptureServices.getInstance().getUploader().isUploading() ? "1" : "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(-4, "0");
            }
        }
    }

    @Override
    protected boolean postsResult() {
        return false;
    }
}
