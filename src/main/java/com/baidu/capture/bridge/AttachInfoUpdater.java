/*
 * Hands the raw requestData string unchanged to Capture.updateAttachInfo; nothing is caught here,
 * so any exception from that call leaves execute.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
 * attachinfo update
 */
public class AttachInfoUpdater extends BaseSimplePlugin {

    @Override
    protected void execute() {
        Capture.updateAttachInfo(requestData);
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
