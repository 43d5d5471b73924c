/*
 * Handles "draftIsDeleted" by passing the raw request to Capture.draftIsDeleted; any exception is
 * logged and swallowed, and nothing here calls the callback.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

public class DraftIsDeletedMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        try {
            Capture.draftIsDeleted(requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
