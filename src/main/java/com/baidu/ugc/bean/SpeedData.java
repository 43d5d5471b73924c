/*
 * Records the speed of each recorded segment and a speed status for the draft. toJson and parse
 * are a pair over speed_status and speed_list, and formartSpeedList and formartSpeedLog turn the
 * list and single speeds into text. setRecordSpeedList copies its argument, but getRecordSpeedList
 * returns the live list, so changes made through it show up in the next toJson.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The speed of each recorded segment, kept in the draft. mSpeedStatus is "0" when everything ran
 * at normal speed, "1" when a segment was shot at another speed, "2" after the edit page changed
 * speeds.
 */
public class SpeedData {

    public String mSpeedStatus = "0";
    private List<Float> mRecordSpeedList = new ArrayList<>();

    public void setRecordSpeedList(List<Float> speedList) {
        // Copying means later changes to the caller's list do not reach this one; null becomes an
        // empty list, so the field is never null.
        mRecordSpeedList = speedList == null ? new ArrayList<Float>() : new ArrayList<>(speedList);
    }

    public List<Float> getRecordSpeedList() {
        return mRecordSpeedList;
    }

    /**
     * The segments' speeds as "1.0,2.0,1.0".
     */
    public String formartSpeedList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mRecordSpeedList.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Example: speeds 1, 2 and 0.5 give "1.0,2.0,0.5"; an empty list gives an empty
            // string, and a null element is written as "null".
            sb.append(mRecordSpeedList.get(i));
        }
        return sb.toString();
    }

    /**
     * The name a speed is logged under.
     */
    public static String formartSpeedLog(float speed) {
        // The checks run in order, so each branch covers what the ones above left: 0.25 is
        // very_slow, 0.5 slow, 1.0 normal, 1.5 and 2.0 fast, 3.0 very_fast.
        if (speed <= 0.34f) {
            return "very_slow";
        } else if (speed < 1.0f) {
            return "slow";
        } else if (speed == 1.0f) {
            return "normal";
        } else if (speed <= 2.0f) {
            return "fast";
        }
        return "very_fast";
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("speed_status", mSpeedStatus);
            JSONArray array = new JSONArray();
            for (Float speed : mRecordSpeedList) {
                // A null entry is stored as 1.0, so the list keeps its length in the JSON.
                array.put(speed == null ? 1.0 : (double) speed);
            }
            jo.put("speed_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Reads what toJson wrote; false for empty or malformed text, which leaves this unchanged.
     */
    public boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jo = new JSONObject(json);
            List<Float> list = new ArrayList<>();
            JSONArray array = jo.optJSONArray("speed_list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-numeric entry reads as 1.0, the same value toJson writes for a null
                    // one.
                    list.add((float) array.optDouble(i, 1.0));
                }
            }
            // A missing speed_status falls back to "0", and a missing speed_list replaces the old
            // list with an empty one.
            mSpeedStatus = jo.optString("speed_status", "0");
            mRecordSpeedList = list;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
