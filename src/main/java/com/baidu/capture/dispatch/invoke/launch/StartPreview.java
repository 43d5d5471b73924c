package com.baidu.capture.dispatch.invoke.launch;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.ugc.Capture;

/**
 * Opens the preview screen through Capture, with the delivered string as publish data and the
 * stored requestData as preview data; nothing is reported back here.
 */
public class StartPreview extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void deliver(String json) {
        startPreview(json, requestData);
    }

    private void startPreview(String publish, String preview) {
        Capture.startPreviewActivity(publish, preview);
    }
}
