/*
 * Static helpers that read and save a per-scene filter intensity in FilterEngine, keyed by the
 * item id, and that recognise the "none" filter by id "1".
 */
package com.baidu.ugc.ui.dialog.filter;

import android.text.TextUtils;

import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.filter.FilterEngine;

import java.util.List;

public class FilterHelper {

    public static float getIntensity(int scene, FilterItem item) {
        return getIntensityOrDefault(scene, item, 1);
    }

    public static float getIntensityOrDefault(int scene, FilterItem item, float defaultValue) {
        // A null item or one with an empty id yields 1 without querying the engine.
        if (item == null || TextUtils.isEmpty(item.id)) return 1;
        return FilterEngine.getIntensity(scene, item.id, defaultValue);
    }

    public static boolean isNoneFilter(FilterItem item) {
        return item != null && TextUtils.equals(item.id, "1");
    }

    public static void applyIntensity(int scene, FilterItem next ) {
        if (next != null) {
            FilterEngine.saveIntensity(scene, next.id, next.getLevel());
        }
    }

    /**
     * FilterPresenter passes a scene value here, and 1 marks the original-picture case.
     */
    public static boolean isOriginalTab(int tab) {
        return tab == 1;
    }

    /** The "none" (original picture) filter of the list, or null. */
    public static FilterItem getOriginFilter(List<FilterItem> items) {
        if (items != null) {
            for (FilterItem item : items) {
                if (isNoneFilter(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}
