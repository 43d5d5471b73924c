/*
 * Handles "batchInsertCompatDrafts" by handing the raw request string to
 * DraftSyncUtils.importDraftList, with postsResult fixed at true.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.draft.verify.DraftSyncUtils;

public class BatchInsertCompatDraftsMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        DraftSyncUtils.importDraftList(requestData);
    }
}
