/*
 * Parses and serializes the new-user theme guide settings through the Jsonable contract. The
 * top-level object carries a "switch" entry. parse reads that entry as a string and hands it to
 * the inner Switch, which holds the tip text, display flag, show count and duration. The accessor
 * methods read through mSwitch and return false, 0 or "" while it is still null.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserGuideEntity implements Jsonable {

    public Switch mSwitch;

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("switch", mSwitch.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString yields the text form of the nested value, which Switch.parse then parses
            // again as JSON.
            String switchString = jsonObject.optString("switch");
            if (TextUtils.isEmpty(switchString)) {
                return false;
            }
            mSwitch = new Switch();
            mSwitch.parse(switchString);

        } catch (JSONException e) {
            return false;
        }

        return true;
    }


    /**
     * Non-static inner class, so it needs an enclosing NewUserGuideEntity, as in parse above.
     */
    public class Switch implements Jsonable {
        /**
         * 展示文本
         */
        public String mTipsText;

        /**
         * 展示开关，1为开启，其余关闭
         */
        public String mDisplaySwitch;

        /**
         * 展示次数
         */
        public int mShowTimes;

        /**
         * 展示时长
         */
        public int mShowDuration;

        @Override
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tips_text", mTipsText);
                jsonObject.put("display_switch", mDisplaySwitch);
                jsonObject.put("show_times", mShowTimes);
                jsonObject.put("show_duration", mShowDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public boolean parse(String jsonString) {

            if (TextUtils.isEmpty(jsonString)) {
                return false;
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                mTipsText = jsonObject.optString("tips_text");
                mDisplaySwitch = jsonObject.optString("display_switch");
                // A missing show_times gives 1 and a missing show_duration gives 4.
                mShowTimes = jsonObject.optInt("show_times", 1);
                mShowDuration = jsonObject.optInt("show_duration", 4);

            } catch (JSONException e) {
                return false;
            }

            return true;
        }
    }

    public boolean isShowThemeGuide() {
        if (mSwitch == null) {
            return false;
        }
        // Only the exact string "1" enables the guide; "0", "" or null all disable it.
        return "1".equals(mSwitch.mDisplaySwitch) ? true : false;
    }

    public int showTimesGuide() {
         if (mSwitch == null) {
            return 0;
        }
        return mSwitch.mShowTimes;
    }

    public String themeTipsTextGuide() {
        if (mSwitch == null) {
            return "";
        }
        return mSwitch.mTipsText;
    }

    public int getShowDuration() {
        if (mSwitch == null) {
            return 0;
        }
        return mSwitch.mShowDuration;
    }

}
