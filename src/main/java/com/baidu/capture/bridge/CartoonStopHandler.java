/*
 * Forwards the raw requestData string to Capture.stopCartoonProduce, printing and swallowing any
 * Exception so execute returns normally.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

public class CartoonStopHandler extends BaseSimplePlugin {
    @Override
    protected void execute() {
        try {
            Capture.stopCartoonProduce(requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
