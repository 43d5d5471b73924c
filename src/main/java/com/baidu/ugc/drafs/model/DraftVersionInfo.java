/*
 * Carries the app version a draft was created with and renders it as JSON under createVersionName
 * and createVersionCode.
 */
package com.baidu.ugc.drafs.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿版本信息
 */
public class DraftVersionInfo {
    public String versionName;
    public int versionCode;

    @Override
    public String toString() {
        // Yields JSON rather than a readable label. A null versionName leaves its key out.
        JSONObject object = new JSONObject();
        try {
            object.put("createVersionName", versionName);
            object.put("createVersionCode", versionCode);
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
