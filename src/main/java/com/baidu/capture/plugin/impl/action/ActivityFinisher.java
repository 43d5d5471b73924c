package com.baidu.capture.plugin.impl.action;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

/**
 * 关闭Capture提供的Activity。
 */
public class ActivityFinisher extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        // True, so the main-thread result is the only one delivered.
        return true;
    }
}
