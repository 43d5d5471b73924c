/*
 * Holds the timed-shooting settings: the gap time, the lead time before the music and a user-guide
 * tip. It also counts in SharedPreferences how many times the guide has been shown. parse fills
 * defaults from local resources when the data is empty. isShowShootTimingGuideTips compares the
 * stored count with the limit from the start data's ShootTimingConfig, and each true result adds
 * one to the count.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.Application;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShootTimingConfigEntity implements Jsonable {
    public double gap_time;
    public double music_bef_time;
    public UserGuide user_guide;

    public static final String LOCAL_SHOOT_TIMING_GUIDE_COUNT = "header_tools_point_stop";
    /**
     * Integer.MIN_VALUE means the count has not yet been loaded from SharedPreferences; preLoad or
     * the first check replaces it.
     */
    private static int sLocalShootTimingGuideCount = Integer.MIN_VALUE;

    public class UserGuide implements Jsonable {
        public String text;
        public int show_time;
        public int show_times;

        @Override
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("text", text);
                object.put("show_time", show_time);
                object.put("show_times", show_times);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * Uses 5 for a missing "show_time" and 1 for a missing "show_times"; empty data returns
         * false and leaves the fields unchanged.
         */
        @Override
        public boolean parse(String data) {
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                text = jsonObject.optString("text");
                show_time = jsonObject.optInt("show_time", 5);
                show_times = jsonObject.optInt("show_times", 1);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    /**
     * Needs user_guide to be non-null, which parse ensures on both its empty and non-empty paths.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("gap_time", gap_time);
            object.put("music_bef_time", music_bef_time);
            object.put("user_guide", user_guide.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Empty data applies the defaults of 0.5 gap, 3.0 music lead time and a tip text from
     * resources shown 5 for one time, yet still returns false; this lets callers tell that
     * defaults were used.
     */
    @Override
    public boolean parse(String data) {
        if (TextUtils.isEmpty(data)) {
            gap_time = 0.5;
            music_bef_time = 3.0;
            if (user_guide == null) {
                user_guide = new UserGuide();
            }
            user_guide.text = Application.getContext().getString(R.string.ugc_capture_support_timing_stop);
            user_guide.show_time = 5;
            user_guide.show_times = 1;
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            gap_time = jsonObject.optDouble("gap_time", 0.5);
            music_bef_time = jsonObject.optDouble("music_bef_time", 3.0);
            String user_guide_string = jsonObject.optString("user_guide");
            // Reuses an existing guide object; a missing "user_guide" gives "", so the guide parse
            // returns false and keeps its old values.
            if (user_guide == null) {
                user_guide = new UserGuide();
            }
            user_guide.parse(user_guide_string);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Loading the count early means the first guide check does not need to read SharedPreferences.
     */
    public static void preLoad() {
        sLocalShootTimingGuideCount = SpUtils.getInt(LOCAL_SHOOT_TIMING_GUIDE_COUNT, 0);
    }

    /**
     * With a limit of 1 and a stored count of 0, the first call returns true and stores 1, and
     * later calls return false; so calling this only to peek uses up a showing.
     */
    public static boolean isShowShootTimingGuideTips() {
        ShootTimingConfig entity = UgcSdk.getInstance().getStartData().mShootTimingConfigEntity;
        boolean needShow = false;
        if (entity.userGuide == null) {
            return false;
        }
        // Loads the count only if neither preLoad nor setGuideCount has run yet.
        if (sLocalShootTimingGuideCount == Integer.MIN_VALUE) {
            sLocalShootTimingGuideCount = SpUtils.getInt(LOCAL_SHOOT_TIMING_GUIDE_COUNT, 0);
        }
        needShow = sLocalShootTimingGuideCount < entity.userGuide.showTimes;
        if (needShow) {
            setGuideCount();
        }
        return needShow;
    }

    /**
     * Re-reads the stored count before adding one, so the cache matches SharedPreferences even
     * when another path changed it.
     */
    public static void setGuideCount() {
        sLocalShootTimingGuideCount = SpUtils.getInt(LOCAL_SHOOT_TIMING_GUIDE_COUNT, 0);
        sLocalShootTimingGuideCount++;
        SpUtils.putInt(LOCAL_SHOOT_TIMING_GUIDE_COUNT, sLocalShootTimingGuideCount);
    }
}
