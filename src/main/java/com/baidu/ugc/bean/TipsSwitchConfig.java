/*
 * Parses a tips config whose switch key holds JSON with the tip text, display switch, show count
 * and duration. The getters return false, 0 or "" until a successful parse has created tipsInfo.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsSwitchConfig {

    public class TipsInfo {
        public String tipsText;
        public int showTimes;
        public int showDuration;
        public String displaySwitch;

        public boolean parse(String json) {
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            try {
                JSONObject js = new JSONObject(json);
                tipsText = js.optString("tips_text");
                displaySwitch = js.optString("display_switch");
                // Missing keys default to show_times 1 and show_duration 4.
                showTimes = js.optInt("show_times", 1);
                showDuration = js.optInt("show_duration", 4);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    public TipsInfo tipsInfo;

    public boolean parse(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(configJson);

            // optString returns a nested object as its JSON text, so switch can arrive either as
            // an object or as a JSON-encoded string.
            String switchJson = json.optString("switch");
            if (TextUtils.isEmpty(switchJson)) {
                return false;
            }
            tipsInfo = new TipsInfo();
            // The inner result is ignored: if the switch text is not valid JSON, parse still
            // returns true and tipsInfo holds null text and zero counts.
            tipsInfo.parse(switchJson);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public boolean isDisplaySwitchOn() {
        if (tipsInfo == null) {
            return false;
        }

        return "1".equals(tipsInfo.displaySwitch);
    }

    public int getShowTimes() {
        if (tipsInfo == null) {
            return 0;
        }
        return tipsInfo.showTimes;
    }

    public int getShowDuration() {
        if (tipsInfo == null) {
            return 0;
        }
        return tipsInfo.showDuration;
    }

    public String getTipsText() {
        if (tipsInfo == null) {
            return "";
        }
        return tipsInfo.tipsText;
    }
}
