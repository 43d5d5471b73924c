/*
 * Handles "updateDraftwithUserId" by sending update type 1 through CaptureBridge and then passing
 * the request's "id" value, with the app context, to Capture.updateDraftwithUserId.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.Capture;
import com.baidu.ugc.utils.AppContext;

import org.json.JSONObject;

public class UpdateDraftWithUserIdMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        try {
            // This runs before parsing, so the update type is sent even when the request JSON is
            // invalid.
            CaptureBridge.sendUpdateType(1);

            JSONObject jsonObject = new JSONObject(requestData);
            String userId = jsonObject.optString("id");
            Capture.updateDraftwithUserId(AppContext.getContext(), userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
