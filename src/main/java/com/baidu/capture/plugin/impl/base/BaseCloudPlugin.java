/*
 * Base for plugins answered by cloud-control data. execute registers the plugin as a
 * CloudControlManager listener and calls refresh, and the manager later calls onDataReceived or
 * onFailure once. Both hand off to deliver, passing null on failure, then post the generic reply
 * when postsResult is true.
 */
package com.baidu.capture.plugin.impl.base;

import com.baidu.capture.cloud.CloudControlManager;
import com.baidu.capture.cloud.CloudDataListener;
import com.baidu.searchbox.plugin.api.InvokeCallback;

/**
 * 依赖云控数据实现的回调接口。
 */
public abstract class BaseCloudPlugin extends BaseCallbackPlugin
        implements CloudDataListener {

    protected abstract void deliver(String data);

    @Override
    public void onDataReceived(String data) {
        deliver(data);
        if (postsResult()) {
            postResult(callback);
        }
    }

    @Override
    public void execute(String data, InvokeCallback callback) {
        super.execute(data, callback);
        registerListener();
    }

    protected void reportResult(String data, InvokeCallback callback) {
        if (callback != null) {
            if (data == null) {
                callback.onResult(0, null);
            } else {
                callback.onResult(-1, data);
            }
        }
    }

    public void registerListener() {
        // Added before refresh, so a cached config reaches this plugin within the same refresh
        // call.
        CloudControlManager.getInstance().addListener(this);
        CloudControlManager.getInstance().refresh();
    }

    @Override
    public void onFailure(Exception e) {
        deliver(null);
        if (postsResult()) {
            postResult(callback);
        }
    }
}
