/*
 * Passes the raw requestData string to Capture.setExtParams; any Exception from that call is
 * printed and swallowed instead of being reported.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
 * extParams set
 */
public class ExtParamsSetter extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.setExtParams(requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
