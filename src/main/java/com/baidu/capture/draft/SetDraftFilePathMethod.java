/*
 * Handles "setDraftFilePath" by reading the "name" key from the request JSON and passing it to
 * Capture.setDraftFilePath; a parse error is logged and nothing is set.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

public class SetDraftFilePathMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        try {
            JSONObject jsonObject = new JSONObject(requestData);
            Capture.setDraftFilePath(jsonObject.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
