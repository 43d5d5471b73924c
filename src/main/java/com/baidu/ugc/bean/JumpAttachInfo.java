/*
 * Extracts a jump URL, an icon and a text from a getattachinfo response.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpAttachInfo {
    public String jumpUrl;

    public String icon;

    public String text;

    /**
     * Throws JSONException unless getattachinfo and its data are both objects. The three inner
     * values default to empty strings, which hasJumpUrl treats as having no URL.
     */
    public void parseAttachInfo(JSONObject response) throws JSONException {
        JSONObject respJson =  response.getJSONObject("getattachinfo");
        JSONObject dataObject = respJson.getJSONObject("data");
        this.jumpUrl = dataObject.optString("jumpattach_url", "");
        this.icon = dataObject.optString("icon", "");
        this.text = dataObject.optString("text", "");
    }

    public boolean hasJumpUrl() {
        return !TextUtils.isEmpty(jumpUrl);
    }
}
