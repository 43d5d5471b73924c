/*
 * Keeps capture settings in one private preferences file. Typed getters and setters wrap fixed
 * keys, or keys built from a fixed prefix plus a page number and an id. Every method looks up the
 * file afresh through AppContext, so AppContext must be initialized before any call. All writes
 * use apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.baidu.ugc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.utils.AppContext;

import org.json.JSONObject;

import java.util.List;

/**
 * Settings of capture kept across starts in the "ugc_capture" SharedPreferences: the start
 * config, the chosen filter and its levels, the beauty lists and how often each guide tip was
 * shown.
 */
public class UgcSharedPreferences {

    static final String SP_NAME = "ugc_capture";

    private static final String KEY_CAPTURE_CONFIG = "capture_config";
    private static final String KEY_FILTER = "filter_item";
    /**
     * Filter level keys are this prefix plus the page, "_" and the filter id: page 1 and id "abc"
     * give "filter_level_1_abc".
     */
    private static final String KEY_FILTER_LEVEL = "filter_level_";
    /**
     * The update flag key is this prefix plus the page type, such as "filter_update_2".
     */
    private static final String KEY_FILTER_UPDATE = "filter_update_";
    private static final String KEY_CUR_FACE_BEAUTY = "cur_face_beauty_name";
    private static final String KEY_FACE_BEAUTY_LIST = "face_beauty_list";
    private static final String KEY_EDIT_FACE_BEAUTY_LIST = "edit_face_beauty_list";
    private static final String KEY_FACE_BEAUTY_LIST_VER = "face_beauty_list_ver";
    private static final String KEY_FACIAL_EDIT_ENTER_TIP = "show_facial_beauty_edit_enter_tip";
    private static final String KEY_TIPS_CAPTURE = "tips_num_capture";
    private static final String KEY_TIPS_PREVIEW = "tips_num_preview";
    private static final String KEY_TIPS_PUBLISH = "tips_num_publish";
    private static final String KEY_TIPS_BEAUTY = "tips_num_beauty";
    private static final String KEY_TIPS_EFFECT = "tips_num_effect";
    private static final String KEY_TIPS_COVER_EDIT = "tips_num_cover_edit";
    private static final String KEY_TIPS_PHOTO_THEME = "tips_num_photo_theme";
    private static final String KEY_TIPS_HEADSET_OFF = "tips_num_headset_off";

    private static SharedPreferences sp() {
        // Fetched on each call rather than cached in a field; the framework returns the same
        // instance for the same name.
        return AppContext.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ---- plain values ----

    public static String getString(String key) {
        // The plain accessors use the same file as the named keys below, so a key passed here can
        // reach those entries too.
        return sp().getString(key, null);
    }

    public static int getInt(String key, int defValue) {
        // As with any SharedPreferences getter, reading a key that was stored with another type
        // throws ClassCastException, so a key keeps the type it was first written with.
        return sp().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    /** A null value removes the key. */
    public static void setValue(String key, String value) {
        if (value == null) {
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, value).apply();
        }
    }

    public static void setValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void setValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    // ---- start config ----

    public static String getCaptureConfig() {
        return sp().getString(KEY_CAPTURE_CONFIG, null);
    }

    public static void setCaptureConfig(String json) {
        setValue(KEY_CAPTURE_CONFIG, json);
    }

    public static void setCaptureConfig(JSONObject json) {
        // A null object removes the stored config, just as a null string does.
        setValue(KEY_CAPTURE_CONFIG, json == null ? null : json.toString());
    }

    // ---- filter ----

    /** The filter chosen last, or null when none was saved. */
    public static FilterItem getFilter() {
        String json = sp().getString(KEY_FILTER, null);
        // An absent or empty entry, and below any JSON parse failure, all give null; callers
        // cannot tell these cases apart.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            FilterItem item = new FilterItem();
            item.parse(new JSONObject(json));
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setFilter(FilterItem item) {
        // If toJson gives null, setValue removes the key, so the next getFilter returns null.
        setValue(KEY_FILTER, FilterItem.toJson(item));
    }

    /** The level of the filter on the page (lenssort), or defValue when none is stored. */
    public static float getFilterLevel(int lenssort, String filterId, float defValue) {
        return sp().getFloat(KEY_FILTER_LEVEL + lenssort + "_" + filterId, defValue);
    }

    public static void setFilterLevel(int lenssort, String filterId, float level) {
        sp().edit().putFloat(KEY_FILTER_LEVEL + lenssort + "_" + filterId, level).apply();
    }

    /** Forgets the stored levels of the given filters on the page, so they start from default. */
    public static void resetAllFilterLevel(int lenssort, List<FilterItem> items) {
        if (items == null) {
            return;
        }
        // One editor collects every removal, so the whole reset is applied in one write. Null
        // items and items with an empty id are skipped.
        SharedPreferences.Editor editor = sp().edit();
        for (FilterItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.id)) {
                editor.remove(KEY_FILTER_LEVEL + lenssort + "_" + item.id);
            }
        }
        editor.apply();
    }

    /** Whether newer filter data was stored for the page since the flag was last cleared. */
    public static boolean getFilterUpdateStatus(int pageType) {
        // Defaults to false for a page that never had the flag written.
        return sp().getBoolean(KEY_FILTER_UPDATE + pageType, false);
    }

    public static void setFilterUpdateStatus(int pageType, boolean updated) {
        sp().edit().putBoolean(KEY_FILTER_UPDATE + pageType, updated).apply();
    }

    // ---- beauty ----

    public static String getCurFaceBeautyName() {
        return sp().getString(KEY_CUR_FACE_BEAUTY, null);
    }

    public static void setCurFaceBeautyName(String name) {
        setValue(KEY_CUR_FACE_BEAUTY, name);
    }

    public static String getFaceBeautyList() {
        return sp().getString(KEY_FACE_BEAUTY_LIST, null);
    }

    public static String getEditFaceBeautyList() {
        return sp().getString(KEY_EDIT_FACE_BEAUTY_LIST, null);
    }

    /** Version of the stored beauty lists, 0 when none was stored. */
    public static int getFaceBeautyListVer() {
        return sp().getInt(KEY_FACE_BEAUTY_LIST_VER, 0);
    }

    public static void setBeautyGroupList(String json, int ver) {
        // Writes the list and its version together in one apply, so a reader never sees a new
        // version with the old list.
        sp().edit().putString(KEY_FACE_BEAUTY_LIST, json).putInt(KEY_FACE_BEAUTY_LIST_VER, ver).apply();
    }

    public static void setEditBeautyGroupList(String json, int ver) {
        // Shares the version key with setBeautyGroupList, so getFaceBeautyListVer holds whichever
        // of the two lists was saved last.
        sp().edit().putString(KEY_EDIT_FACE_BEAUTY_LIST, json).putInt(KEY_FACE_BEAUTY_LIST_VER, ver).apply();
    }

    /** False until the tip has been switched on (the first click on a beauty item). */
    public static boolean isShowFacialBeautyEditEnterTip() {
        return sp().getBoolean(KEY_FACIAL_EDIT_ENTER_TIP, false);
    }

    public static void setShowFacialBeautyEditEnterTip(boolean show) {
        sp().edit().putBoolean(KEY_FACIAL_EDIT_ENTER_TIP, show).apply();
    }

    // ---- guide tips: how many times each was shown ----

    private static int getCount(String key) {
        // A tip that was never shown counts as 0.
        return sp().getInt(key, 0);
    }

    private static void addCount(String key) {
        SharedPreferences sp = sp();
        // Reads the current count and writes it plus one in a single step: a count of 2 becomes 3.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public static int getShowCaptureTipsNum() {
        return getCount(KEY_TIPS_CAPTURE);
    }

    public static void addShowCaptureTipsNum() {
        addCount(KEY_TIPS_CAPTURE);
    }

    public static int getShowPreviewTipsNum() {
        return getCount(KEY_TIPS_PREVIEW);
    }

    public static void addShowPreviewTipsNum() {
        addCount(KEY_TIPS_PREVIEW);
    }

    public static int getShowPublishTipsNum() {
        return getCount(KEY_TIPS_PUBLISH);
    }

    public static void addShowPublishTipsNum() {
        addCount(KEY_TIPS_PUBLISH);
    }

    public static int getShowBeautyTipsNum() {
        return getCount(KEY_TIPS_BEAUTY);
    }

    public static void addShowBeautyTipsNum() {
        addCount(KEY_TIPS_BEAUTY);
    }

    public static int getShowEffectTipsNum() {
        return getCount(KEY_TIPS_EFFECT);
    }

    public static void addShowEffectTipsNum() {
        addCount(KEY_TIPS_EFFECT);
    }

    public static int getShowCoverEditTipsNum() {
        return getCount(KEY_TIPS_COVER_EDIT);
    }

    public static void addShowCoverEditTipsNum() {
        addCount(KEY_TIPS_COVER_EDIT);
    }

    public static int getShowPhotoThemeTipsNum() {
        // Reads the photo-theme count under its own key, independent of the other tip counters.
        return getCount(KEY_TIPS_PHOTO_THEME);
    }

    public static int getHeadsetOffTipsNum() {
        // Counts headset-off tips the same way as the other tips, under its own key.
        return getCount(KEY_TIPS_HEADSET_OFF);
    }

    public static void addHeadsetOffTipsNum() {
        addCount(KEY_TIPS_HEADSET_OFF);
    }
}
