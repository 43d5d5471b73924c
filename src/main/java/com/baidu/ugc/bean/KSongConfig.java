/*
 * Holds k-song feature switches, the tip settings and volume levels, filled from a server JSON
 * object by parseJson. Integer switches become booleans by testing for exactly 1. Percentage
 * strings become scale factors by dividing by 100. isCloudTabVisible combines two of the parsed
 * fields.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.SafeParseUtils;

import org.json.JSONObject;

public class KSongConfig {
    public int kSongTipTimes = -1;
    /**
     * Resolved through ResUtils when the object is created, and resolved again as the fallback in
     * parseJson.
     */
    public String kSongTipText = ResUtils.getString(StringResIds.ugc_k_song_headset_tips);
    public int kSongTipDuration = 5;
    public boolean kSongSwitch = true;
    public boolean accompanySwitch = true;
    public boolean singerSwitch = true;
    public boolean chorusSwitch = false;
    public boolean chorusExposureSwitch = false;
    public float accompanyVolume = 1.0f;
    public float originalVolume = 1.0f;
    public boolean voiceChangeKtvSwitch = true;

    /**
     * parseJson does not assign these five flags, so they keep their initial true.
     */
    public boolean kSongHeadsetTipEnabled = true;
    public boolean kSongAutoTipEnabled = true;
    public boolean kSongEnabled = true;
    public boolean kSongPreviewEnabled = true;
    public boolean kSongLyricEnabled = true;

    public boolean cloudTabSwitch = false;
    public String cloudTabName;

    public float previewAccompanyVolume = 1.0f;

    public boolean kSongOptimize;

    public boolean kSongHeadsetOptimize;

    public boolean repairKaraokeSwitch;

    public int ksongTypeMode;

    /** The hot-part/whole-song chooser of the k-song shoot screen is offered. */
    public boolean hotPartEnabled;

    /**
     * The tab shows only when the switch is on and a non-empty name was parsed.
     */
    public boolean isCloudTabVisible(){
        return cloudTabSwitch && !TextUtils.isEmpty(cloudTabName);
    }
    /**
     * A null object leaves every field untouched. Each key passes a fixed default, so a missing
     * key resets its field to that default rather than keeping the previous value. For example, a
     * missing chorus_switch sets chorusSwitch to false.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            kSongTipTimes = jsonObject.optInt("k_song_tip_times", -1);
            kSongTipText = jsonObject.optString("k_song_tip_text", ResUtils.getString(StringResIds.ugc_k_song_headset_tips));
            kSongTipDuration = jsonObject.optInt("k_song_tip_duration", 5);
            kSongSwitch = jsonObject.optInt("k_song_switch", 1) == 1;
            accompanySwitch = jsonObject.optInt("accompany_switch", 1) == 1;
            singerSwitch = jsonObject.optInt("singer_switch", 1) == 1;
            chorusSwitch = jsonObject.optInt("chorus_switch", 0) == 1;
            chorusExposureSwitch = jsonObject.optInt("chorus_exposure_switch", 0) == 1;
            voiceChangeKtvSwitch = jsonObject.optInt("voicechange_ktv_switch", 1) == 1;
            hotPartEnabled = jsonObject.optInt("song_all_switch", 0) == 1;
            // Volumes arrive as percentage strings, and SafeParseUtils.parseIntOrDefault is given
            // 100 as its fallback. "80" becomes 80 / 100 = 0.8, and the default of 100 gives 1.0.
            String tuneAccompanyVolume = jsonObject.optString("tune_accompany_volume", "100");
            String tuneOriginalVolume = jsonObject.optString("tune_original_volume", "100");
            accompanyVolume = SafeParseUtils.parseIntOrDefault(tuneAccompanyVolume,100) * 1.0f / 100.0f;
            originalVolume = SafeParseUtils.parseIntOrDefault(tuneOriginalVolume, 100) * 1.0f / 100.0f;
            cloudTabSwitch = jsonObject.optInt("cloud_tab_switch", 0) == 1;
            cloudTabName = jsonObject.optString("cloud_tab_name");
            kSongOptimize = jsonObject.optInt("k_song_optimize",0) == 1;
            kSongHeadsetOptimize = jsonObject.optInt("k_song_headset_optimize",0) == 1;

            // The preview accompaniment defaults to 50, which gives 0.5.
            String previewAccVolume = jsonObject.optString("ksong_preview_accompany_volume", "50");
            previewAccompanyVolume = SafeParseUtils.parseIntOrDefault(previewAccVolume, 50) * 1.0f / 100.0f;

            repairKaraokeSwitch = jsonObject.optInt("repair_karaoke_switch", 0) == 1;
            jsonObject.optString("auto_repair_open_tx");
            jsonObject.optString("auto_repair_close_txt");

            // No default is given here, so a missing key sets 0.
            ksongTypeMode = jsonObject.optInt("ksong_type_mode");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
