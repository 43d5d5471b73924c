/*
 * Reads "vid" from the JSON request (empty when absent) and replies with code 0 and
 * Capture.getPublishedFile for it. Parse or lookup errors are logged with no reply, and no generic
 * result follows.
 */
package com.baidu.capture.plugin.impl.control;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

/**
 * 获取vid对应的已发布文件。
 */
public class PublishedFileQuery extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            String vid = new JSONObject(requestData).optString("vid");
            callback.onResult(0, Capture.getPublishedFile(vid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return false;
    }
}
