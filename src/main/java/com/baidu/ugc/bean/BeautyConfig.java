/*
 * Holds beauty, makeup and filter settings read from one JSON string by parse, and answers switch
 * queries by comparing the stored string with "1". parse also builds fresh BeautyTips and
 * FilterTips objects for the nested tips entries. Their own parse only checks the JSON and keeps
 * nothing. vFTimeMin starts at 0.5 and is replaced on each successful parse.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.utils.SafeParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyConfig {
    public String beautyName;
    public String makeupName;
    /**
     * 整体开关
     */
    public String mainSwitch;
    public String beautySwitch;
    public String makeupSwitch;
    public String filterSwitch;
    public float vFTimeMin = 0.5f;

    public BeautyTips beautyTips;
    public FilterTips vFTips;

    public boolean isBeautySwitchOn() {
        return "1".equals(beautySwitch);
    }

    /**
     * 整体开关
     */
    public boolean isMainSwitchOn() {
        return "1".equals(mainSwitch);
    }

    public boolean isMakeupOn() {
        // 美妆开关的取值不影响结果，始终视为关闭
        if ("1".equals(makeupSwitch)) {
        }
        return false;
    }

    public boolean isFilterSwitchOn() {
        return "1".equals(filterSwitch);
    }

    /**
     * Returns false for empty or non-object input. optString turns a numeric 1 into "1", so the
     * switches work whether they are sent as numbers or as strings. A missing key becomes "",
     * which reads as off.
     */
    public boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsConfig = new JSONObject(json);
            beautyName = jsConfig.optString("beauty_name");
            makeupName = jsConfig.optString("makeup_name");
            jsConfig.optString("filter_name");

            beautySwitch = jsConfig.optString("beauty_switch");
            makeupSwitch = jsConfig.optString("makeup_switch");
            filterSwitch = jsConfig.optString("filter_switch");
            mainSwitch = jsConfig.optString("switch");

            // A new tips object replaces the previous one on every parse, and its result is
            // ignored, so an empty or invalid tips entry does not fail the outer parse.
            beautyTips = new BeautyTips();
            beautyTips.parse(jsConfig.optString("beauty_tips"));

            vFTips = new FilterTips();
            vFTips.parse(jsConfig.optString("v_f_tips"));

            // A missing key yields the string "0.5", which SafeParseUtils then converts, with 0.5f
            // passed as the fallback.
            vFTimeMin = SafeParseUtils.parseFloatOrDefault(jsConfig.optString("v_f_time_min", "0.5"), 0.5f);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public class BeautyTips {

        /**
         * Only checks that the entry is a JSON object: returns false for empty or malformed text
         * and stores none of the values it reads.
         */
        public boolean parse(String string) {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(string);
                json.optString("text");
                json.optInt("times");
                json.optInt("show_time");
            } catch (JSONException e) {
                return false;
            }
            return true;
        }
    }

    public class FilterTips {

        public boolean parse(String string) {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(string);
                json.optString("text");
                json.optInt("times");
                json.optInt("show_time");
            } catch (JSONException e) {
                return false;
            }
            return true;
        }
    }
}
