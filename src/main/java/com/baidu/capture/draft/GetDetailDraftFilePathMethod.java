/*
 * Answers "getDetailDraftFilePath" with the absolute path of a named file inside the draft
 * directory of the current session; postsResult is false.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.capture.manager.CachePaths;

import java.io.File;

import org.json.JSONObject;

public class GetDetailDraftFilePathMethod extends BaseSimplePlugin {
    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void execute() {
        try {
            if (callback != null) {
                // The JSON is parsed only when a callback exists. Bad JSON or a failing path
                // lookup is caught and logged, which leaves the callback without an answer.
                JSONObject jsonObject = new JSONObject(requestData);
                String fileName = jsonObject.optString("fileName");
                File file = new File(CachePaths.getDraftDir(CachePaths.getSessionId()), fileName);
                callback.onResult(0, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
