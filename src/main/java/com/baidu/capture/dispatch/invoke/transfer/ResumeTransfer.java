/*
 * Calls stop on the recorder held by CaptureServices, the same action as StopTransfer, and answers
 * true to postsResult.
 */
package com.baidu.capture.dispatch.invoke.transfer;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class ResumeTransfer extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        CaptureServices.getInstance().getRecorder().stop();
    }

}
