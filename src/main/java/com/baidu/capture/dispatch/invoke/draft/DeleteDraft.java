/*
 * Plugin command that hands its raw requestData string to addSegment on the shared CaptureServices
 * muxer and answers true to postsResult.
 */
package com.baidu.capture.dispatch.invoke.draft;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class DeleteDraft extends BaseSimplePlugin{

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        CaptureServices.getInstance().getMuxer().addSegment(requestData);
    }
}
