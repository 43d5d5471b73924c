/*
 * Reads music settings from the cached capture-config JSON and tracks how often the music-clip
 * guide has been shown. Two persisted counters are kept in SpUtils, one for the AI variant and one
 * for the regular one. isShowMusicClipGuide compares a counter with the guide's showCnt, and
 * setGuideCount adds one after each display. The guide and the AI switch are re-parsed from
 * UgcSharedPreferences on every call, so a newly stored config takes effect on the next check.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicGuideEntity {

    public static final String UPDATE_GUIDE_COUNT = "music_clip_guide_count";
    public static final String AI_UPDATE_GUIDE_COUNT = "ai_music_clip_guide_count";

    public JSONArray previewPanelTabs, recordPanelTabs;
    private static MusicGuideEntity sMusicGuideEntity;

    /**
     * Returns null for an empty string, invalid JSON or a missing music object. Either tab array
     * is null when its key is absent.
     */
    public static MusicGuideEntity parse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject data = new JSONObject(result);
                JSONObject music = data.optJSONObject("music");
                if (music == null) {
                    return null;
                }
                MusicGuideEntity entity = new MusicGuideEntity();
                entity.recordPanelTabs = music.optJSONArray("record_panel_tabs");
                entity.previewPanelTabs = music.optJSONArray("preview_panel_tabs");
                return entity;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * For example, with showCnt 1 and a stored count of 0 the guide shows; after one setGuideCount
     * call, 1 < 1 fails and it stops. A showCnt of 0 means it never shows.
     */
    public static boolean isShowMusicClipGuide(boolean isAi) {
        GuideEntity updateGuideEntity = getUpdateGuideEntity(isAi);
        if (updateGuideEntity == null){
            return false;
        }
        if (isAi){
            return SpUtils.getInt(AI_UPDATE_GUIDE_COUNT, 0) < updateGuideEntity.showCnt;
        }else {
            return SpUtils.getInt(UPDATE_GUIDE_COUNT, 0) < updateGuideEntity.showCnt;
        }
    }

    /**
     * Reads the current counter (0 when unset) and writes back that value plus one.
     */
    public static void setGuideCount(boolean isAi) {
        if (isAi){
            SpUtils.putInt(AI_UPDATE_GUIDE_COUNT, SpUtils.getInt(AI_UPDATE_GUIDE_COUNT, 0) + 1);
        }else {
            SpUtils.putInt(UPDATE_GUIDE_COUNT, SpUtils.getInt(UPDATE_GUIDE_COUNT, 0) + 1);
        }

    }

    /**
     * Never returns null. When there is no config, or it has no usable guide object, the fallback
     * is showCnt 1 and showTime 5 with a null tip_text.
     */
    public static synchronized GuideEntity getUpdateGuideEntity(boolean isAi) {
        String config = UgcSharedPreferences.getCaptureConfig();
        GuideEntity entity = null;
        if (config != null) {
            entity = GuideEntity.parse(config, isAi);
        }

        if (entity == null) {
            entity = new GuideEntity();
            entity.showCnt = 1;
            entity.showTime = 5;
        }
        return entity;
    }
    public static boolean isAiMusicSwitch(){
        String updateGuideJson = UgcSharedPreferences.getCaptureConfig();
        if (!TextUtils.isEmpty(updateGuideJson)) {
            try {
                JSONObject jsonObject = new JSONObject(updateGuideJson);
                JSONObject musicJson = jsonObject.optJSONObject("music");
                if (musicJson == null){
                    return false;
                }
                return musicJson.optInt("ai_music_switch", 0) == 1;
            } catch (JSONException e) {
            }
        }
        return false;
    }
    /**
     * optInt is called without defaults here, so a guide object that lacks showCnt parses to 0
     * instead of the fallback value 1.
     */
    public static class GuideEntity {
        public int showCnt;
        public int showTime;
        public String tip_text;

        public static GuideEntity parse(String result, boolean isAi) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject music = data.optJSONObject("music");
                    if (music != null) {
                        JSONObject guide;
                        if (isAi){
                            guide = music.optJSONObject("ai_guide");
                        }else {
                            guide = music.optJSONObject("guide");
                        }
                        if (guide != null) {
                            GuideEntity entity = new GuideEntity();
                            entity.showCnt = guide.optInt("showCnt");
                            entity.showTime = guide.optInt("showTime");
                            entity.tip_text = guide.optString("tip_text");
                            return entity;
                        }
                    }
                } catch (JSONException e) {
                }
            }
            return null;
        }
    }

}
