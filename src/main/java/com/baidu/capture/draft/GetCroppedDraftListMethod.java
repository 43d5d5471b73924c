/*
 * Handles "getCroppedDraftList" by passing the raw request to DraftSyncUtils.exportDraftList;
 * nothing here calls the callback, and postsResult is true.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.draft.verify.DraftSyncUtils;

public class GetCroppedDraftListMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        DraftSyncUtils.exportDraftList(requestData);
    }
}
