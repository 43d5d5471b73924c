/*
 * Handles "deleteDraftByDraftName" by passing the raw request as the name to
 * DraftManager.deleteDraftEntry. The callback gets code 0 only when that call returns; an
 * exception is just logged.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.draft.verify.DraftManager;

public class DeleteDraftByNameMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        try {
            DraftManager.getInstance().deleteDraftEntry(requestData, false);
            if (callback != null) {
                callback.onResult(0, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
