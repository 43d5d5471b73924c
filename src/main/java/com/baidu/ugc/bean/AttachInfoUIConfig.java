/*
 * Holds the jump link, icon and text of the attachment entry, read from a server response. The
 * entry shows only when the link is non-empty.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachInfoUIConfig {

    public String jumpUrl;
    public String icon;
    public String text;

    public boolean isShow() {
        return !TextUtils.isEmpty(jumpUrl);
    }

    public void fillByJSON(JSONObject response) throws JSONException {
        // Both nested objects are required, and a missing one throws before any field changes.
        // Missing leaf keys become empty strings.
        JSONObject data = response.getJSONObject("getattachinfo").getJSONObject("data");

        this.jumpUrl = data.optString("jumpattach_url", "");
        this.icon = data.optString("icon", "");
        this.text = data.optString("text", "");

    }
}
