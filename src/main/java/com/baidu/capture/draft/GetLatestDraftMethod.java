/*
 * Answers "getLatestDraft" with code 0 and the latest draft, as JSON text, for the user id passed
 * as the raw request.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Capture;

public class GetLatestDraftMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void execute() {
        fetchLatestDraft(requestData, callback);
    }

    private void fetchLatestDraft(String userId, InvokeCallback invokeCallback) {
        // There is no catch or null check here, so a null callback or a null draft throws out of
        // execute.
        invokeCallback.onResult(0, Capture.getLatestDraft(userId).toJson().toString());
    }
}
