package com.baidu.capture.bridge;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class ConfigSaveHandler extends BaseSimplePlugin {

    /**
     * resetFirstlyShootGuideHttpStatus: resets the first-shoot guide state; exceptions are not caught here.
     */
    @Override
    protected void execute() {
        CaptureServices.getInstance().getPreviewPanel().reset();
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
