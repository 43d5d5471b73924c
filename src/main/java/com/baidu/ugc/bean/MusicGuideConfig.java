/*
 * Reads the music section of the capture config held by CaptureSpHelper. From it the class decides
 * whether AI music is on and which clip guide to show, with separate guide settings and separate
 * persisted show counters for AI and regular music. The intended call order is to check
 * shouldShowClipGuide and then call incrementClipGuideCount once the guide has been shown. The
 * counters are stored through PreferenceUtils.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地配置引导配置模块
 */
public class MusicGuideConfig {

    public static class MusicGuide {
        /** 引导语显示次数 */
        public int showCount;
        /** 引导语显示时长 */
        public int showTime;
        /** 引导语文案 */
        public String tipText;

        /**
         * Returns null for empty or malformed text, a missing music object or a missing guide
         * object. A guide that is present without showCnt gets a count of 0.
         */
        public static MusicGuide parse(String json, boolean isAiMusic) {
            MusicGuide guide;
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                guide = null;
                JSONObject jsRes = new JSONObject(json);
                JSONObject js = jsRes.optJSONObject("music");
                if (js != null) {
                    JSONObject jsGuide = isAiMusic ? js.optJSONObject("ai_guide") : js.optJSONObject("guide");
                    if (jsGuide != null) {
                        guide = new MusicGuide();
                        guide.showCount = jsGuide.optInt("showCnt");
                        guide.showTime = jsGuide.optInt("showTime");
                        guide.tipText = jsGuide.optString("tip_text");
                    }
                }
                return guide;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static boolean isAiMusicEnabled() {
        String json = CaptureSpHelper.getCaptureConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsRes = new JSONObject(json);
                JSONObject js = jsRes.optJSONObject("music");
                if (js != null) {
                    return js.optInt("ai_music_switch", 0) == 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Never returns null: when the stored config has no usable guide, it falls back to a count of
     * 1 and a time of 5, with tipText left null.
     */
    public static synchronized MusicGuide getGuideConfig(boolean isAiMusic) {
        String json = CaptureSpHelper.getCaptureConfig();
        MusicGuide guide = null;
        if (json != null) {
            guide = MusicGuide.parse(json, isAiMusic);
        }
        if (guide == null) {
            guide = new MusicGuide();
            guide.showCount = 1;
            guide.showTime = 5;
        }
        return guide;
    }

    /**
     * Shows the guide while the stored counter is below showCount. Example: with the fallback
     * count of 1, the first check sees 0 < 1 and returns true; after one increment it sees 1 < 1
     * and returns false. A count of 0 never shows.
     */
    public static boolean shouldShowClipGuide(boolean isAiMusic) {
        MusicGuide guideConfig = getGuideConfig(isAiMusic);
        if (guideConfig == null) {
            return false;
        } else {
            return isAiMusic ? PreferenceUtils.getInt("ai_music_clip_guide_count", 0) < guideConfig.showCount :
                    PreferenceUtils.getInt("music_clip_guide_count", 0) < guideConfig.showCount;
        }
    }

    public static void incrementClipGuideCount(boolean isAiMusic) {
        if (isAiMusic) {
            int curShowCount = PreferenceUtils.getInt("ai_music_clip_guide_count", 0);
            PreferenceUtils.putInt("ai_music_clip_guide_count", ++curShowCount);
        } else {
            int curShowCount = PreferenceUtils.getInt("music_clip_guide_count", 0);
            PreferenceUtils.putInt("music_clip_guide_count", ++curShowCount);
        }
    }
}
