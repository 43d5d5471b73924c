/*
 * Opens cover selection through Capture with the delivered string and the stored requestData, then
 * reports code 0 and an empty message if a callback is set.
 */
package com.baidu.capture.dispatch.invoke.launch;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.ugc.Capture;

public class StartCoverSelect extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void deliver(String requestData) {
        // The parameter shadows the field; this.requestData is the second, cover-select argument.
        startCoverSelect(requestData, this.requestData);
    }

    private void startCoverSelect(String capture, String coverSelect) {
        Capture.startCoverSelectActivity(capture, coverSelect);
        if (callback != null) {
            callback.onResult(0, "");
        }
    }
}
