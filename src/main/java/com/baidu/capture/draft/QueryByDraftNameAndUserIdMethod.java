/*
 * Handles "queryByDraftNameAndUserId" by reading "draftName" and "userId" from the request JSON
 * and calling Capture.queryByDraftNameAndUserId.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

public class QueryByDraftNameAndUserIdMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        try {
            JSONObject jsonObject = new JSONObject(requestData);
            String draftName = jsonObject.optString("draftName");
            String userId = jsonObject.optString("userId");
            // Any value this call returns is dropped, and the callback is not called, so callers
            // get nothing back from this handler.
            Capture.queryByDraftNameAndUserId(draftName, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
