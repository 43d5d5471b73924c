/*
 * Cloud plugin that restores a draft from two strings, then reports code 0 with an empty message.
 */
package com.baidu.capture.dispatch.invoke.launch;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.ugc.draft.verify.DraftSyncUtils;

public class ExecuteCommand extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void deliver(String requestData) {
        // The parameter shadows the field, so this.requestData is needed to pass the stored
        // request as the second argument.
        DraftSyncUtils.restoreDraft(requestData, this.requestData);
        if (callback != null) {
            callback.onResult(0, "");
        }
    }
}
