package com.baidu.capture.bridge;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class ConfigResetHandler extends BaseSimplePlugin{

    /**
     * Not wrapped in try; a failure propagates to the caller.
     */
    @Override
    protected void execute() {
        CaptureServices.getInstance().getPreviewPanel().resetConfig();
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
