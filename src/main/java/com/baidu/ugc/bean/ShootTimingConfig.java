/*
 * Holds a gap time, a music lead time and a user-guide tip, and decides how many times the stop
 * tip is shown. parseConfig fills the two times and the inner UserGuide. shouldShowStopTip reads
 * the instance held in UgcSdk's start data and compares userGuide.showTimes with a counter stored
 * in preferences. That counter is cached in a static field.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShootTimingConfig {

    public double gapTime;
    public double musicBefTime;

    public UserGuide userGuide;

    public class UserGuide {
        public String text;
        public int showTime;
        public int showTimes;

        /**
         * Missing show_time and show_times fall back to 5 and 1. Empty or invalid text returns
         * false and leaves all three fields unchanged.
         */
        public boolean parseJson(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                return false;
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                text = jsonObject.optString("text");
                showTime = jsonObject.optInt("show_time", 5);
                showTimes = jsonObject.optInt("show_times", 1);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * Each call that returns true also records one more showing. With showTimes 1 and a stored
     * count of 0, only the first call returns true. A null userGuide means the tip is never shown.
     */
    public static boolean shouldShowStopTip() {
        ShootTimingConfig config = UgcSdk.getInstance().getStartData().mShootTimingConfigEntity;
        if (config.userGuide == null) {
            return false;
        }

        if (stopCount == Integer.MIN_VALUE) {
            stopCount = PreferenceUtils.getInt("header_tools_point_stop",0);
        }
        boolean show = stopCount < config.userGuide.showTimes;
        if (show) {
            incrementStopCount();
        }

        return show;
    }

    // 缓存的提示次数，Integer.MIN_VALUE 表示尚未从存储中读取
    private static int stopCount = Integer.MIN_VALUE;

    public static void resetStopCount() {
        stopCount = PreferenceUtils.getInt("header_tools_point_stop",0);
    }

    /**
     * Rereads the stored value before adding one, so the cache is refreshed from storage on every
     * increment.
     */
    public static void incrementStopCount() {
        stopCount = PreferenceUtils.getInt("header_tools_point_stop",0);
        PreferenceUtils.putInt("header_tools_point_stop", ++stopCount);
    }

    /**
     * Empty input fills the built-in defaults (0.5, 3, localized text, 5, 1) but still returns
     * false. For non-empty input, a missing user_guide makes UserGuide.parseJson return early and
     * leaves its fields as they were. On a new instance showTimes then stays 0, so
     * shouldShowStopTip returns false.
     */
    public boolean parseConfig(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            gapTime = 0.5;
            musicBefTime = 3;

            if (userGuide == null) {
                userGuide = new UserGuide();
            }
            userGuide.text = ResUtils.getString(StringResIds.ugc_capture_support_timing_stop);
            userGuide.showTime = 5;
            userGuide.showTimes = 1;
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            gapTime = jsonObject.optDouble("gap_time", 0.5);
            musicBefTime = jsonObject.optDouble("music_bef_time", 3);

            String userGuideStr = jsonObject.optString("user_guide");
            if (userGuide == null) {
                userGuide = new UserGuide();
            }
            userGuide.parseJson(userGuideStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
