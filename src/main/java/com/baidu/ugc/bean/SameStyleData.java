/*
 * Wraps the follow data of a same-style shoot and converts it to and from JSON by handing it to
 * VideoFollowData under a single followData key. isEmpty guards toJson, while isInvalid also needs
 * a follow video path, so data can be non-empty yet invalid. Empty data turns into null text, and
 * empty text turns back into null data.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.record.transition.VideoFollowData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A same-style shoot: the follow video it records against. The draft keeps it as JSON.
 */
public class SameStyleData {
    public VideoFollowData followData;

    public static boolean isEmpty(SameStyleData data) {
        return data == null || data.followData == null;
    }

    /** Nothing to follow: no data, no follow data, or no follow video path. */
    public static boolean isInvalid(SameStyleData data) {
        // isEmpty is checked first, so followData is never null when its path is read.
        return isEmpty(data) || TextUtils.isEmpty(data.followData.getFollowRecordVideoPath());
    }

    public static String toJson(SameStyleData data) {
        if (isEmpty(data)) {
            return null;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("followData", VideoFollowData.toJson(data.followData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static SameStyleData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            SameStyleData data = new SameStyleData();
            // A missing followData key still yields a SameStyleData; only outer text that is not a
            // JSON object returns null.
            data.followData = VideoFollowData.parse(new JSONObject(json).optString("followData"));
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
