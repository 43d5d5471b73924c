/*
 * Ignores its request data and calls reset on the Resettable from CaptureServices; nothing is
 * caught, so failures reach the caller.
 */
package com.baidu.capture.bridge;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class SdkTaskInvoker extends BaseSimplePlugin {

    @Override
    protected void execute() {
        CaptureServices.getInstance().getResettable().reset();
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
