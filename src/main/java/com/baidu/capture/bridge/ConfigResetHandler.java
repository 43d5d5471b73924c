package com.baidu.capture.bridge;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class ConfigResetHandler extends BaseSimplePlugin{

    /**
     * loginForFirstlyShootGuide: passes the login result JSON through. Not wrapped in try; a failure
     * propagates to the caller.
     */
    @Override
    protected void execute() {
        CaptureServices.getInstance().getPreviewPanel().setTitle(requestData);
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
