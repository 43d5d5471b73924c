/*
 * Holds karaoke recording settings as public fields with built-in defaults, which parse overwrites
 * from a server JSON object. Most fields start at the value parse uses for a missing key. Three
 * kinds differ: previewAccompanyVolume starts at 1.0 but parses to 0.5 when its key is absent, the
 * three text fields go from null to an empty string, and parse never touches soloShow, chorusShow,
 * songAllShow, songOriginalShow or tuneShow.
 */
package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.JavaTypesHelper;
import com.baidu.ugc.utils.ResourceReader;

import org.json.JSONObject;

public class KSongConfigEntity {

    public int kSongTipTimes = -1;
    public String kSongTipText = ResourceReader.getString(R.string.ugc_k_song_headset_tips);
    public int kSongTipDuration = 5;
    public boolean kSongSwitch = true;
    public boolean accompanySwitch = true;
    public boolean singerSwitch = true;
    public boolean chorusSwitch = false;
    public boolean chorusExposureSwitch = false;
    public float recordAccompanyVolume = 1f;
    public float previewOriginVolume = 1f;
    public boolean voiceChangeKtvSwitch = true;
    public boolean soloShow = true;
    public boolean chorusShow = true;

    public boolean songAllShow = true;
    public boolean songOriginalShow = true;
    public boolean tuneShow = true;
    public boolean showActionTab = false;
    public String actionTabName;

    public float previewAccompanyVolume = 1.0f;

    public boolean openOptimize = false;
    public boolean openHeadsetOptimize = false;

    public boolean autoRepair = false;
    public String autoRepairOpenText;
    public String autoRepairCloseText;

    public boolean songAllSwitch = false;
    public int kSongTypeMode;

    /**
     * Integer flags count as on only when they equal 1, so a value such as 2 switches a feature
     * off. Null input returns with every field unchanged. A thrown exception is printed, and
     * fields assigned before it keep their new values.
     */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            kSongTipTimes = json.optInt("k_song_tip_times", -1);
            kSongTipText = json.optString("k_song_tip_text",
                    ResourceReader.getString(R.string.ugc_k_song_headset_tips));
            kSongTipDuration = json.optInt("k_song_tip_duration", 5);
            kSongSwitch = json.optInt("k_song_switch", 1) == 1;
            accompanySwitch = json.optInt("accompany_switch", 1) == 1;
            singerSwitch = json.optInt("singer_switch", 1) == 1;
            chorusSwitch = json.optInt("chorus_switch", 0) == 1;
            chorusExposureSwitch = json.optInt("chorus_exposure_switch", 0) == 1;
            voiceChangeKtvSwitch = json.optInt("voicechange_ktv_switch", 1) == 1;

            songAllSwitch = json.optInt("song_all_switch", 0) == 1;

            // Volumes arrive as percentage strings, converted with JavaTypesHelper.toInt and
            // divided by 100 as floats. For example, "80" gives 0.8f, and a missing key reads as
            // "100", giving 1.0f.
            recordAccompanyVolume = JavaTypesHelper.toInt(json.optString("tune_accompany_volume", "100"), 100) * 1.0f / 100;
            previewOriginVolume = JavaTypesHelper.toInt(json.optString("tune_original_volume", "100"), 100) * 1.0f / 100;

            showActionTab = json.optInt("cloud_tab_switch", 0) == 1;
            actionTabName = json.optString("cloud_tab_name");

            this.openOptimize = json.optInt("k_song_optimize", 0) == 1;
            this.openHeadsetOptimize = json.optInt("k_song_headset_optimize", 0) == 1;
            // The missing-key default here is "50", so an absent key gives 0.5f rather than the
            // field's initial 1.0f.
            previewAccompanyVolume = JavaTypesHelper.toInt(json.optString("ksong_preview_accompany_volume", "50"), 50) * 1.0f / 100;
            autoRepair = json.optInt("repair_karaoke_switch", 0) == 1;
            autoRepairOpenText = json.optString("auto_repair_open_tx");
            autoRepairCloseText = json.optString("auto_repair_close_txt");
            // No default is passed, so a missing key yields 0.
            kSongTypeMode  = json.optInt("ksong_type_mode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing cloud_tab_name parses to an empty string, so the tab stays hidden even when
     * cloud_tab_switch is 1.
     */
    public boolean displayActionTab(){
        return showActionTab && !TextUtils.isEmpty(actionTabName);
    }
}
