/*
 * Names one saved face plan with a points string and a KneadGroup, and converts it to and from
 * JSON where face_plan holds the group serialized with flag true; BeautyManager stores lists of
 * these.
 */
package com.baidu.ugc.debug;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyPlan {
    public KneadGroup facePlan;//美颜组
    public String name;
    public String points;
    /**
     * Null input gives null; a parse failure is printed and the partly filled plan is still
     * returned.
     */
    public static BeautyPlan fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        BeautyPlan bPlan = new BeautyPlan();
        try {
            bPlan.name = json.optString("name");
            bPlan.points = json.optString("points");
            bPlan.facePlan = KneadGroup.fromJson(json.optJSONObject("face_plan"),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bPlan;
    }
    public static JSONObject toJson(BeautyPlan bPlan) {
        if (bPlan == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", bPlan.name);
            json.put("points", bPlan.points);
            json.put("face_plan", KneadGroup.toJson(bPlan.facePlan,true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
