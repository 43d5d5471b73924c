/*
 * Parses the request as JSON and passes its "login" boolean, false when absent, to
 * Capture.onLiginChanged. Parse errors are logged, and the generic success is still posted.
 */
package com.baidu.capture.plugin.impl.action;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

/**
 * 通知登录状态变化。
 */
public class LoginChangeNotifier extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.onLiginChanged(new JSONObject(requestData).optBoolean("login"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
