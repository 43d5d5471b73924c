/*
 * Holds an on/off switch and a jump URL parsed from a JSON string.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchJumpInfo {
    public boolean enabled = false;
    public String jumpUrl;

    /**
     * The switch must be exactly 1 to enable. The method returns false only for empty or
     * unparseable input, and leaves both fields unchanged in that case.
     */
    public boolean parseJson(String infoJson) {
        if(TextUtils.isEmpty(infoJson)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(infoJson);
            jsonObject.optString("text");
            enabled = jsonObject.optInt("switch", 0) == 1;
            jumpUrl = jsonObject.optString("jump_url");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
