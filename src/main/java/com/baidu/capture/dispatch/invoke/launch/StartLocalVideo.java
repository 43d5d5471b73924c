/*
 * Opens the local video screen through Capture with the delivered string and the stored
 * requestData. It reports the returned string, or the exception message if the call throws.
 */
package com.baidu.capture.dispatch.invoke.launch;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Capture;

public class StartLocalVideo extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void deliver(String json) {
        startLocalVideo(json, requestData, callback);
    }

    private void startLocalVideo(String publishJson, String requestData, InvokeCallback callback) {
        String result;
        try {
            result = Capture.startLocalVideoActivity(publishJson, requestData);
        } catch (Exception e) {
            e.printStackTrace();
            // The raw exception message is reported with no prefix, and it may be null.
            result = e.getMessage();
        }
        reportResult(result, callback);
    }
}
