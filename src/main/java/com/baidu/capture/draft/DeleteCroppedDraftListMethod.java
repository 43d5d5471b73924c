/*
 * Handles "deleteCroppedDraftList" by passing the raw request to
 * DraftSyncUtils.importCroppedDrafts, then answers the callback, when present, with code 0 and an
 * empty string.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.draft.verify.DraftSyncUtils;

public class DeleteCroppedDraftListMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        DraftSyncUtils.importCroppedDrafts(requestData);
        if (callback != null) {
            callback.onResult(0, "");
        }
    }

}
