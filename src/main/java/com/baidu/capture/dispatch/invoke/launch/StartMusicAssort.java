package com.baidu.capture.dispatch.invoke.launch;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.ugc.Capture;

/**
 * Calls Capture.startMusicAssortActivity with the stored requestData field, ignores the delivered
 * string, and answers true to postsResult.
 */
public class StartMusicAssort extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void deliver(String requestData) {
        Capture.startMusicAssortActivity(this.requestData);
    }
}
