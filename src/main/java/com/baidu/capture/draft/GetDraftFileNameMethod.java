/*
 * Answers "getDraftFileName" with code 0 and CachePaths.getSessionId(), the same id that
 * GetDetailDraftFilePathMethod uses to pick its draft directory. Exceptions are logged and leave
 * the callback unanswered.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.capture.manager.CachePaths;

public class GetDraftFileNameMethod extends BaseSimplePlugin {
    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0, CachePaths.getSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
