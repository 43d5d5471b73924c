/*
 * Opens the app detail page through Capture with the global AppContext, logs any exception, then
 * posts the generic success result on the main thread.
 */
package com.baidu.capture.plugin.impl.action;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;
import com.baidu.ugc.utils.AppContext;

/**
 * 打开应用详情页。
 */
public class AppDetailOpener extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.openAppDetailPage(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
