/*
 * Holds draft statistics and converts them to and from a flat JSON object with short keys.
 * fromJson and toJson use the same keys, so the values survive a round trip, except that null
 * string fields come back as empty strings.
 */
package com.baidu.ugc.drafs.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿统计信息类
 */
public class DraftStats {

    public static DraftStats fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        DraftStats draftStats = new DraftStats();
        try {
            // Empty input gives null, but malformed JSON fails here silently and yields an object
            // with all default values.
            JSONObject object = new JSONObject(json);
            draftStats.tpEnabled = object.optBoolean("tp");
            draftStats.spvsJson = object.optString("spvs");
            draftStats.svJson = object.optString("sv");
            draftStats.covsJson = object.optString("covs");
            draftStats.covscpEnabled = object.optBoolean("covscp");
            draftStats.cnvsJson = object.optString("cnvs");
            draftStats.ccvsJson = object.optString("ccvs");
        } catch (JSONException e) {
        }
        return draftStats;
    }

    public static String toJson(DraftStats draftStats) {
        JSONObject object = new JSONObject();
        try {
            object.put("tp", draftStats.tpEnabled);
            object.put("spvs", draftStats.spvsJson);
            object.put("sv", draftStats.svJson);
            object.put("covs", draftStats.covsJson);
            object.put("covscp", draftStats.covscpEnabled);
            object.put("cnvs", draftStats.cnvsJson);
            object.put("ccvs", draftStats.ccvsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Booleans are always written, while null strings are left out of the object.
        return object.toString();
    }

    public boolean tpEnabled;
    public String spvsJson;
    public String svJson;
    public String covsJson;
    public boolean covscpEnabled;
    public String cnvsJson;
    public String ccvsJson;
}
