/*
 * Replies with code 0 and the cloud-control config string, or null after a manager failure,
 * because BaseCloudPlugin passes null then; no generic result follows.
 */
package com.baidu.capture.plugin.impl.action;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;

/**
 * 读取内置云控配置传递给CallBack。
 */
public class PassThroughResult extends BaseCloudPlugin {

    @Override
    protected void deliver(String data) {
        try {
            if (callback != null) {
                callback.onResult(0, data);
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
