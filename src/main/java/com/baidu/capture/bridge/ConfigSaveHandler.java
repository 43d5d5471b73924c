package com.baidu.capture.bridge;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class ConfigSaveHandler extends BaseSimplePlugin {

    /**
     * Passes the raw request string through; exceptions are not caught here.
     */
    @Override
    protected void execute() {
        CaptureServices.getInstance().getPreviewPanel().saveConfig(requestData);
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
