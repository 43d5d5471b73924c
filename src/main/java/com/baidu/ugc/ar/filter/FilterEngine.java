/*
 * The chosen filter is saved through CaptureSpHelper as FilterItem JSON. Strengths are saved
 * through PreferenceUtils under one key per scene and filter id, built as the prefix + scene + "_"
 * + id: scene 1 with id "abc" gives "ar_filter_intensity_1_abc". loadIntensities writes the stored
 * values back into the items and uses each item's current level as the fallback.
 */
package com.baidu.ugc.ar.filter;

import android.text.TextUtils;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.utils.PreferenceUtils;

import java.util.List;

/**
 * What the filter panels keep between shoots: the filter last chosen on the capture screen, and the
 * strength the user gave each filter, per scene (capture, preview...).
 */
public final class FilterEngine {

    private static final String KEY_SAVED_FILTER = "ar_saved_filter";
    private static final String KEY_INTENSITY = "ar_filter_intensity_";

    private FilterEngine() {
    }

    /** The filter chosen last, or null when none was kept. */
    public static FilterItem getSavedFilter() {
        return new FilterItem().parse(CaptureSpHelper.getSavedString(KEY_SAVED_FILTER));
    }

    /** Keeps the chosen filter; null forgets it. */
    public static void saveFilter(FilterItem filter) {
        CaptureSpHelper.saveString(KEY_SAVED_FILTER, FilterItem.toJson(filter));
    }

    public static float getIntensity(int scene, String filterId, float defaultValue) {
        return PreferenceUtils.getFloat(KEY_INTENSITY + scene + "_" + filterId, defaultValue);
    }

    public static void saveIntensity(int scene, String filterId, float level) {
        // Filters without an id are not stored, so no key is ever built from a null or empty id.
        if (!TextUtils.isEmpty(filterId)) {
            PreferenceUtils.putFloat(KEY_INTENSITY + scene + "_" + filterId, level);
        }
    }

    /** Gives each listed filter the strength kept for it in this scene; others keep theirs. */
    public static void loadIntensities(int scene, List<FilterItem> filters) {
        if (filters == null) {
            return;
        }
        for (FilterItem filter : filters) {
            if (filter != null && !TextUtils.isEmpty(filter.id)) {
                // getIntensity falls back to the item's current level, which is how a filter never
                // saved in this scene ends up unchanged.
                filter.setLevel(getIntensity(scene, filter.id, filter.getLevel()));
            }
        }
    }
}
