/*
 * Reads "asyncUpload" from the JSON request (an empty string when absent) and passes it to
 * Capture.setAsyncPublish. Errors are logged, and the generic success is still posted.
 */
package com.baidu.capture.plugin.impl.control;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

/**
 * 设置异步发布的模式。
 */
public class AsyncPublishSetter extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            Capture.setAsyncPublish(new JSONObject(requestData).optString("asyncUpload"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
