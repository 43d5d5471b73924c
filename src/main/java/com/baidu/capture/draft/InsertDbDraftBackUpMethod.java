/*
 * Handles "insertDbDraftBackUp" by reading the draft bean JSON text and the sync flag from the
 * request and passing both to Capture.insertDbDraftBackUp.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

public class InsertDbDraftBackUpMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        try {
            JSONObject jsonObject = new JSONObject(requestData);
            String videoDraftBeanJsonString = jsonObject.optString("videoDraftBeanJsonString");
            // optBoolean gives false when "isSync" is absent or cannot be converted, so such
            // requests run with isSync false.
            boolean isSync = jsonObject.optBoolean("isSync");

            Capture.insertDbDraftBackUp(videoDraftBeanJsonString, isSync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
