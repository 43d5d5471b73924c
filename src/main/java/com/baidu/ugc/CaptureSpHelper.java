/*
 * Persists capture SDK settings, counters and server-sent config in one private SharedPreferences
 * file that is opened lazily from AppContext's context. Typed save helpers send every write
 * through PrefUtils.commitEditor, and each getter supplies its own default for a missing key.
 * Server config arrives through parseCaptureConfig or saveCaptureConfig, which store the raw JSON
 * and then split out the creator-center and cloud-music sections. Counters are stored by reading
 * the current value, adding one and saving it again.
 */
package com.baidu.ugc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.PrefUtils;
import com.baidu.ugc.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureSpHelper {
    /**
     * Cached on the first getPreferences call and reused by every read and write in this class.
     */
    private static volatile SharedPreferences preferences;

    /**
     * Opens the "bdminivideo_capture_sdk" file in private mode on first use.
     * AppContext.getContext() must already return a context by then, or the getSharedPreferences
     * call throws NullPointerException.
     */
    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            synchronized (CaptureSpHelper.class) {
                Context context = AppContext.getContext();
                preferences = context.getSharedPreferences("bdminivideo_capture_sdk", Context.MODE_PRIVATE);
            }
        }
        return preferences;
    }

    /**
     * Each save helper makes a new editor holding a single value and hands it to
     * PrefUtils.commitEditor, so every call is a separate write.
     */
    public static void saveBoolean(String key, boolean state) {
        PrefUtils.commitEditor(getPreferences().edit().putBoolean(key, state));
    }

    public static void saveString(String key, String state) {
        PrefUtils.commitEditor(getPreferences().edit().putString(key, state));
    }

    public static void saveLong(String key, long state) {
        PrefUtils.commitEditor(getPreferences().edit().putLong(key, state));
    }

    public static void saveInt(String key, int state) {
        PrefUtils.commitEditor(getPreferences().edit().putInt(key, state));
    }

    /**
     * The default applies only when the key is missing. SharedPreferences throws
     * ClassCastException if the key was stored as another type, such as a long.
     */
    public static int getSavedIntOrDefault(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    /**
     * 读取布尔值
     * @param defaultValue 默认值
     * @return 保存的值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Returns null when the key is missing, unlike getCaptureConfig and
     * getStickerGuideDynamicPicShowTimes, which return "".
     */
    public static String getSavedString(String key) {
        return getPreferences().getString(key, null);
    }

    /**
     * A missing key reads as 0, so a counter that was never written starts from 0.
     */
    public static int getSavedInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    /**
     * Reads the value and then saves it plus one; a key never written goes from 0 to 1.
     */
    public static void incrementSavedCount(String key) {
        saveInt(key, getSavedInt(key) + 1);
    }

    /**
     * A blank string is ignored. Text that is not valid JSON is printed to the log and nothing is
     * saved, so the config stored earlier stays.
     */
    public static void parseCaptureConfig(String capture) {
        if (StringUtils.isBlank(capture)) {
            return;
        }
        try {
            saveCaptureConfig(new JSONObject(capture));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty object returns early, so the config saved earlier survives an empty server
     * response. The raw JSON is stored first, and then the two sections are extracted from the
     * same object.
     */
    public static void saveCaptureConfig(JSONObject data) {
        if (data == null || data.length() == 0) {
            return;
        }
        String captureConfig = data.toString();
        saveString("capture_config", captureConfig);
        saveCreatorCenterConfig(data);
        parseCloudMusicConfig(data);
    }

    /**
     * The creatorCenter section goes through PrefUtils rather than this class's preferences. When
     * the section is missing or reading it fails, "" is written, so a value left from an earlier
     * config is cleared.
     */
    private static void saveCreatorCenterConfig(JSONObject data) {
        if (data == null) {
            return;
        }
        if (data.length() == 0) {
            return;
        }
        try {
            JSONObject object = data.optJSONObject("creatorCenter");
            if (object != null) {
                PrefUtils.putString("mini_ugc_creator_center", object.toString());
            } else {
                PrefUtils.putString("mini_ugc_creator_center", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrefUtils.putString("mini_ugc_creator_center", "");
        }

    }

    /**
     * Returns "" when nothing has been saved, which tells callers the config is absent without a
     * null check.
     */
    public static String getCaptureConfig() {
        return getPreferences().getString("capture_config", "");
    }

    public static void setCaptureCustomProtocol(String captureCustomProtocol) {
        saveString("capture_custom_protocol", captureCustomProtocol);
    }

    public static String getCaptureCustomProtocol() {
        return getSavedString("capture_custom_protocol");
    }

    public static boolean isPublishSuccessNeedCopyVideo() {
        return getBoolean("publish_success_need_copy_video", false);
    }

    public static void setPublishSuccessNeedCopyVideo(boolean publishSuccessNeedCopyVideo) {
        saveBoolean("publish_success_need_copy_video", publishSuccessNeedCopyVideo);
    }

    public static void setCaptureNetHost(String captureNetHost) {
        saveString("capture_net_host", captureNetHost);
    }

    public static String getCaptureNetHost() {
        return getSavedString("capture_net_host");
    }

    public static void setSpeedShow(boolean speedShow) {
        saveBoolean("KEY_SPEED_SHOW", speedShow);
    }

    public static boolean isSpeedShow() {
        return getBoolean("KEY_SPEED_SHOW", false);
    }

    public static void setKeyChooseDefFilter(boolean choose) {
        saveBoolean("key_choose_def_filter", choose);
    }

    /**
     * Defaults to true, so the default filter is chosen until the flag is saved as false.
     */
    public static boolean isKeyChooseDefFilter() {
        return getBoolean("key_choose_def_filter", true);
    }

    public static boolean isAr1080p() {
        return getPreferences().getBoolean("ar_1080p", false);
    }

    public static void setAr1080p(boolean ar1080p) {
        saveBoolean("ar_1080p", ar1080p);
    }

    /**
     * A null or empty list removes both the list and its version, so a version number never stays
     * behind without its list. Otherwise both are written in one editor and one commit.
     */
    public static void setFaceBeautyList(String faceBeautyList, int verion) {
        SharedPreferences.Editor editor = CaptureSpHelper.getPreferences().edit();
        if (TextUtils.isEmpty(faceBeautyList)) {
            editor.remove("faceBeautyList")
                    .remove("faceBeautyListVer");
        } else {
            editor.putInt("faceBeautyListVer", verion)
                    .putString("faceBeautyList", faceBeautyList);
        }
        PrefUtils.commitEditor(editor);
    }

    public static String getFaceBeautyList() {
        return getPreferences().getString("faceBeautyList", null);
    }

    /**
     * Reads 0 when no list has been saved or the list was removed.
     */
    public static int getFaceBeautyListVer() {
        return getPreferences().getInt("faceBeautyListVer", 0);
    }

    /**
     * Follows the same rules as setFaceBeautyList, but under the "editfaceBeautyList" keys, so the
     * two lists are kept apart.
     */
    public static void setEditFaceBeautyList(String editFaceBeautyList, int verion) {
        SharedPreferences.Editor editor = CaptureSpHelper.getPreferences().edit();
        if (TextUtils.isEmpty(editFaceBeautyList)) {
            editor.remove("editfaceBeautyList")
                    .remove("editfaceBeautyListVer");
        } else {
            editor.putInt("editfaceBeautyListVer", verion)
                    .putString("editfaceBeautyList", editFaceBeautyList);
        }
        PrefUtils.commitEditor(editor);
    }

    public static String getEditFaceBeautyList() {
        return getPreferences().getString("editfaceBeautyList", null);
    }

    /**
     * An empty or null name removes the key, so getCurFaceBeautyName returns null afterwards
     * instead of "".
     */
    public static void setCurFaceBeautyName(String curFaceBeautyName) {
        SharedPreferences.Editor editor = CaptureSpHelper.getPreferences().edit();
        if (TextUtils.isEmpty(curFaceBeautyName)) {
            editor.remove("key_cur_face_beauty_name");
        } else {
            editor.putString("key_cur_face_beauty_name", curFaceBeautyName);
        }
        PrefUtils.commitEditor(editor);
    }

    public static String getCurFaceBeautyName() {
        return getPreferences().getString("key_cur_face_beauty_name", null);
    }

    public static void setDefaultLocationSwitch(boolean locationSwitch) {
        saveBoolean("key_default_location_switch", locationSwitch);
    }

    public static boolean isDefaultLocationSwitch() {
        return getBoolean("key_default_location_switch", true);
    }

    public static boolean isServerLoginStatus() {
        return getBoolean("server_login_status", true);
    }

    public static void setServerLoginStatus(boolean serverLoginStatus) {
        saveBoolean("server_login_status", serverLoginStatus);
    }

    /**
     * The key joins a prefix and the id, so id 12 reads "key_filter_update12", and each filter id
     * has its own flag, false until it is set.
     */
    public static boolean isFilterUpdate(int id) {
        return getBoolean("key_filter_update" + String.valueOf(id), false);
    }

    public static void setFilterUpdate(int id, boolean show) {
        saveBoolean("key_filter_update" + String.valueOf(id), show);
    }

    /**
     * Reads 0 until a time is saved. That is the same value as an update at epoch 0, so callers
     * cannot tell "never" from 0.
     */
    public static long getLastCaptureUpdateConfig() {
        return getPreferences().getLong("last_capture_update_config", 0);
    }

    public static void setLastCaptureUpdateConfig(long lastCaptureUpdateConfig) {
        saveLong("last_capture_update_config", lastCaptureUpdateConfig);
    }

    public static long getLocalLastCaptureUpdateConfig() {
        return getPreferences().getLong("local_last_capture_update_config", 0);
    }

    public static void setLocalLastCaptureUpdateConfig(long lastCaptureUpdateConfig) {
        saveLong("local_last_capture_update_config", lastCaptureUpdateConfig);
    }

    /**
     * The remind-point flags default to true, so a point shows until its setter stores false.
     */
    public static boolean isShowRemindPoint() {
        return getBoolean("is_show_remind_point", true);
    }

    public static void setShowRemindPoint(boolean showRemindPoint) {
        saveBoolean("is_show_remind_point", showRemindPoint);
    }

    public static boolean isClickTakePhotoRemindPoint() {
        return getBoolean("is_click_take_photo_remind_point", true);
    }

    public static void setClickTakePhotoRemindPoint(boolean remindPoint) {
        saveBoolean("is_click_take_photo_remind_point", remindPoint);
    }

    public static void setShowLiveRemindPoint(boolean showLiveRemindPoint) {
        saveBoolean("is_show_live_remind_point", showLiveRemindPoint);
    }

    public static boolean isShowLiveRemindPoint() {
        return getBoolean("is_show_live_remind_point", true);
    }

    public static void setWhereToAlbumEnd(String whereToAlbumEnd) {
        saveString("where_to_album_end", whereToAlbumEnd);
    }

    public static String getWhereToAlbumEnd() {
        return getSavedString("where_to_album_end");
    }

    public static void setWhereToEditEnd(String whereToEditEnd) {
        saveString("where_to_edit_end", whereToEditEnd);
    }

    public static String getWhereToEditEnd() {
        return getSavedString("where_to_edit_end");
    }

    public static void setWhereToRecordEnd(String whereToRecordEnd) {
        saveString("where_to_record_end", whereToRecordEnd);
    }

    public static String getWhereToRecordEnd() {
        return getSavedString("where_to_record_end");
    }

    public static void setShow60DurationRemindPoint(boolean shown) {
        saveBoolean("is_show_60_duration_remind_point", shown);
    }

    public static boolean isShow60DurationRemindPoint() {
        return getBoolean("is_show_60_duration_remind_point", true);
    }

    /**
     * Reads the guide count through getMultiselectModeGuideCount and saves it plus one; the first
     * call stores 1.
     */
    public static void incrementMultiselectModeGuideCount() {
        saveInt("multiselect_mode_guide_count", getMultiselectModeGuideCount() + 1);
    }

    public static int getMultiselectModeGuideCount() {
        return getSavedInt("multiselect_mode_guide_count");
    }

    public static void incrementMultiselectModeNextGuideCount() {
        saveInt("multiselect_mode_next_guide_count", getMultiselectModeNextGuideCount() + 1);
    }

    public static int getMultiselectModeNextGuideCount() {
        return getSavedInt("multiselect_mode_next_guide_count");
    }

    public static void setCameraReqTime(int cameraReqTime) {
        saveInt("camera_req_time", cameraReqTime);
    }

    public static int getCameraReqTime() {
        return getSavedIntOrDefault("camera_req_time", 0);
    }

    public static void incrementShowClipTipsCount() {
        saveInt("show_clip_tips_count", getShowClipTipsCount() + 1);
    }
    public static int getShowClipTipsCount(){
        return getSavedInt("show_clip_tips_count");
    }


    public static void incrementShowPhotoThemeTipsCount() {
        saveInt("show_photo_theme_tips_count", getShowPhotoThemeTipsCount() + 1);
    }
    public static int getShowPhotoThemeTipsCount(){
        return getSavedInt("show_photo_theme_tips_count");
    }


    /**
     * Logs at error level on every set and every get, as well as saving the value.
     */
    public static void setReOpenCaptureCount(int reOpenCaptureCount) {
        Log.e("capture_sp","setReOpenCaptureCount count :"+reOpenCaptureCount);
        saveInt("reopen_capture_count", reOpenCaptureCount);
    }
    public static int getReOpenCaptureCount() {
        Log.e("capture_sp","getReOpenCaptureCount");
        return getSavedInt("reopen_capture_count");
    }

    public static void setSaveVideoLocal(int saveVideoLocal) {
        saveInt("save_video_local", saveVideoLocal);
    }
    /**
     * Defaults to -1 rather than 0, so "never set" can be told apart from a stored 0.
     */
    public static int getSaveVideoLocal() {
        return getSavedIntOrDefault("save_video_local", -1);
    }



    public static void incrementFirstShootCaptureTipsNum() {
        saveInt("first_shoot_capture_tips_num", getFirstShootCaptureTipsNum() + 1);
    }

    public static int getFirstShootCaptureTipsNum() {
        return getSavedInt("first_shoot_capture_tips_num");
    }

    public static void incrementFirstShootPreviewTipsNum() {
        saveInt("first_shoot_preview_tips_num", getFirstShootPreviewTipsNum() + 1);
    }

    public static int getFirstShootPreviewTipsNum() {
        return getSavedInt("first_shoot_preview_tips_num");
    }

    public static void incrementFirstShootPublishTipNum() {
        saveInt("first_shoot_publish_tip_num", getFirstShootPublishTipNum() + 1);
    }

    public static int getFirstShootPublishTipNum() {
        return getSavedInt("first_shoot_publish_tip_num");
    }

    public static boolean isMakeupTipsShown() {
        return getBoolean("makeup_tips_shown", false);
    }

    public static void setMakeupTipsShown(boolean shown) {
        saveBoolean("makeup_tips_shown", shown);
    }

    public static boolean isFacialBeautyEditEnterTipAble() {
        return getBoolean("facial_beauty_edit_enter_tip_able", false);
    }

    public static void setFacialBeautyEditEnterTipAble(boolean able) {
        saveBoolean("facial_beauty_edit_enter_tip_able", able);
    }

    /**
     * This counter is stored as a long, unlike the int counters above, so it must be read with
     * getLong through getKSongHeadsetTipsCount and never with getSavedInt.
     */
    public static void incrementKSongHeadsetTipsCount() {
        saveLong("k_song_headset_tips_count", getKSongHeadsetTipsCount() + 1);
    }
    public static long getKSongHeadsetTipsCount() {
        return getPreferences().getLong("k_song_headset_tips_count", 0);
    }

    //解析云音乐提示配置
    public static void parseCloudMusicConfig(JSONObject config) {
        JSONObject cloudJson;

        // Called from saveCaptureConfig, but it is also public and can be given a config object
        // directly.
        if (config == null) {
            return;
        }
        try {
            // optJSONObject returns null when "cloud_music" is missing or is not an object, and
            // then nothing is written.
            cloudJson = config.optJSONObject("cloud_music");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (null == cloudJson) {
            return;
        }
        // optString gives "" when "upload_tips" is missing.
        String uploadTips = cloudJson.optString("upload_tips");
        // A missing, empty or non-numeric value reads as 0; a fraction is cut to its whole part.
        int showTimes = cloudJson.optInt("show_times", 0);
        int showDuration = cloudJson.optInt("show_duration", 0);


        // Once the section exists, all three keys are always overwritten, so a field missing from
        // the new config replaces the old tip text with "" and the old count or duration with 0.
        saveString("local_music_tip_txt", uploadTips);
        saveInt("local_music_tip_count", showTimes);
        saveInt("local_music_tip_duration", showDuration);

    }

    public static void setStickerGuideDynamicPicShowTimes(String stickerGuideDynamicPicShowTimes) {
        saveString("sticker_guide_dynamic_pic_show_times", stickerGuideDynamicPicShowTimes);
    }

    /**
     * Returns "" rather than null when nothing has been saved.
     */
    public static String getStickerGuideDynamicPicShowTimes() {
        return getPreferences().getString("sticker_guide_dynamic_pic_show_times", "");
    }

    //默认值取决于首次启动时的摄像头方向
    public static boolean isFrontOrBackCamera() {
        // A flag of "1" gives a default of false; any other value, including the "" used when the
        // flag is missing, gives true. A saved "front_or_back_camera" value always wins over this
        // default. The setter's log treats true as the front camera.
        String flag = PrefUtils.getStringWithDefault("first_boot_camera_direction", "");
        boolean isFront = !TextUtils.equals(flag, "1");
        return getPreferences().getBoolean("front_or_back_camera", isFront);
    }

    public static void setFrontOrBackCamera(boolean value) {
        saveBoolean("front_or_back_camera", value);
        LogUtils.logDebug("UgcSharedPreferencesTAG", "摄像头的状态为前置？ " + value);
    }

    /**
     * 获取共享偏好long数值
     *
     * @param key 字段名
     * @param def 默认值
     * @return 偏好值
     */
    public static long getSavedLongOrDefault(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    /** How "next" reaches the publish page: "scheme" through the host's scheme, else the launcher. */
    public static String getPublishJumpType() {
        // Returns null when no type has been saved.
        return getSavedString("publish_jump_type");
    }

    public static void setPublishJumpType(String type) {
        saveString("publish_jump_type", type);
    }
}
