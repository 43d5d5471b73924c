/*
 * Holds a topic's selection state and identifiers. parseJson and toJson use the same keys, so a
 * toJson result can be parsed back. extra is neither read nor written by either method, and only
 * reset changes it.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo {
    public boolean selected = false;
    public int type = 0;
    public String name = "";
    public String tid = "";
    public String extra = "";
    public boolean stickBindTopic = false;
    public int activityId = 0;
    /**
     * Missing keys become 0, empty strings or false rather than keeping the previous values. Empty
     * or invalid text returns false without changing any field.
     */
    public boolean parseJson(String topicJson) {
        if (TextUtils.isEmpty(topicJson)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(topicJson);

            type = jsonObject.optInt("type");
            tid = jsonObject.optString("tid");
            name = jsonObject.optString("name");
            selected = jsonObject.optBoolean("selected");
            stickBindTopic = jsonObject.optBoolean("stick_bind_topic",false);
            activityId = jsonObject.optInt("activityId");
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    /**
     * Restores every field to its initializer value.
     */
    public void reset(){
        selected = false;
        type = 0;
        name = "";
        tid = "";
        extra = "";
        stickBindTopic = false;
        activityId = 0;

    }

    /**
     * Always returns an object. A JSONException is printed, and the keys put before it are kept.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("tid", tid);
            jsonObject.put("name", name);
            jsonObject.put("selected", selected);
            jsonObject.put("stick_bind_topic", stickBindTopic);
            jsonObject.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
