/*
 * Deprecated handler that ignores its request data and triggers Capture's authority configuration
 * update, printing and swallowing any Exception that call throws.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
 * Refreshes the capture authority configuration.
 */
@Deprecated
public class AuthorityUpdateHandler extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.authorityUpdateConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
