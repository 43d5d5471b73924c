/*
 * Opens the draft list screen for the uid read from the stored requestData JSON. The delivered
 * string is passed as publish data, with the fixed source scheme. A failure becomes an error text,
 * and an asynchronous file check follows either way.
 */
package com.baidu.capture.dispatch.invoke.launch;

import android.content.Context;

import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Capture;
import com.baidu.ugc.cleanup.CheckFileManager;
import com.baidu.ugc.utils.AppContext;

import org.json.JSONObject;

public class StartDraftList extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void deliver(String json) {
        startDraftList(AppContext.getContext(), json, requestData, callback);
    }

    public void startDraftList(Context context, String publishJson, String json, InvokeCallback callback) {
        String result = null;
        try {
            // Here json is the stored requestData, not the delivered string; malformed JSON throws
            // into the catch, and a missing uid reads as an empty string.
            JSONObject jsonObject = new JSONObject(json);
            String uid = jsonObject.optString("uid");
            Capture.startDrafListActivity(context, publishJson, uid, "scheme");
        } catch (Exception e) {
            result = "pluginInvoker-Draft " + e.getMessage();
            e.printStackTrace();
        } finally {
            CheckFileManager.getInstance().checkAsync();
        }
        // result stays null when the launch succeeds, so null is what gets reported then.
        reportResult(result, callback);
    }

}
