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
            if (callback != null) {
                // This direct empty result comes before the posted "调用成功", so the callback fires
                // twice.
                callback.onResult(0, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        // True, adding the main-thread result after the direct one above.
        return true;
    }
}
