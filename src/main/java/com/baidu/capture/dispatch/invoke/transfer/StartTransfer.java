/*
 * Points the shared CaptureServices recorder at the output path given as the raw requestData
 * string, then starts it, and answers true to postsResult.
 */
package com.baidu.capture.dispatch.invoke.transfer;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class StartTransfer extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        CaptureServices.getInstance().getRecorder().setOutputPath(requestData);
        CaptureServices.getInstance().getRecorder().start();
    }


}
