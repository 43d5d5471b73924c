/*
 * Plugin command that calls finish on the muxer held by the CaptureServices singleton and answers
 * true to postsResult.
 */
package com.baidu.capture.dispatch.invoke.draft;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;

public class CleanDrafts extends BaseSimplePlugin{

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        CaptureServices.getInstance().getMuxer().finish();
    }

}
