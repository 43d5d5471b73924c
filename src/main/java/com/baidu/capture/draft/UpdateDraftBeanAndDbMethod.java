/*
 * Handles "updateDraftBeanAndDB" by passing the "videoDraftBeanJsonString" and "isSync" values of
 * the request JSON to Capture.updateDraftBeanAndDB; InsertDbDraftBackUpMethod reads the same keys.
 */
package com.baidu.capture.draft;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

public class UpdateDraftBeanAndDbMethod extends BaseSimplePlugin {

    @Override
    protected boolean postsResult() {
        return true;
    }

    @Override
    protected void execute() {
        try {
            JSONObject jsonObject = new JSONObject(requestData);
            Capture.updateDraftBeanAndDB(jsonObject.optString("videoDraftBeanJsonString"),
                    jsonObject.optBoolean("isSync"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
