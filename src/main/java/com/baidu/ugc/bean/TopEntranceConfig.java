/*
 * Stores names and string switches for the top video, photo and memory-photo entrances from one
 * JSON string. Each entrance is on only when its switch equals "1".
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopEntranceConfig {
    public String topPhotoName;
    public String topVideoName;
    public String topMemoryPhotoName;
    public String topPhotoSwitch;
    public String topMemoryPhotoSwitch;
    public String topVideoSwitch;

    /**
     * Empty or malformed input returns false and keeps the earlier values; missing keys become "".
     */
    public boolean parse(String js) {
        if (TextUtils.isEmpty(js)) {
            return false;
        }
        try {
            JSONObject jsConfig = new JSONObject(js);

            topVideoName = jsConfig.optString("top_video_name");
            topPhotoName = jsConfig.optString("top_photo_name");
            topMemoryPhotoName = jsConfig.optString("top_memory_photo_name");

            topVideoSwitch = jsConfig.optString("top_video_switch");
            topPhotoSwitch = jsConfig.optString("top_photo_switch");
            topMemoryPhotoSwitch = jsConfig.optString("top_memory_photo_switch");

        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public boolean isTopVideoOn() {
        return "1".equals(topVideoSwitch);
    }

    public boolean isTopPhotoOn() {
        return "1".equals(topPhotoSwitch);
    }

    public boolean isTopMemoryPhotoOn() {
        return "1".equals(topMemoryPhotoSwitch);
    }

    /**
     * 未配置返回 true;配置返回 false
     */
    public boolean isAllConfigured() {
        // True means no entrance value is configured: the result holds only when all six fields
        // pass StringUtils.isBlankOrNullText, and any single filled field makes it false.
        return StringUtils.isBlankOrNullText(topVideoName)
                && StringUtils.isBlankOrNullText(topPhotoName)
                && StringUtils.isBlankOrNullText(topMemoryPhotoName)
                && StringUtils.isBlankOrNullText(topVideoSwitch)
                && StringUtils.isBlankOrNullText(topPhotoSwitch)
                && StringUtils.isBlankOrNullText(topMemoryPhotoSwitch);
    }
}
