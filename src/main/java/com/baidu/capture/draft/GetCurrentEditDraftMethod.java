/*
 * Answers "getCurrentEditDraft" with code 0 and the current edit draft as JSON text. If building
 * that text throws, for instance on a null draft, the error is logged and no answer is sent.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

public class GetCurrentEditDraftMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                callback.onResult(0, Capture.getCurrentEditDraft().toJson().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
