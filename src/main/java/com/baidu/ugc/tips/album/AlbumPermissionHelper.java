/*
 * Keeps one boolean preference recording whether the album permission explanation has been shown.
 */
package com.baidu.ugc.tips.album;

import com.baidu.ugc.utils.PreferenceUtils;

/**
 * Remembers (in the preferences) whether the album permission was already asked with an
 * explanation, so that a refused permission sends the user to the settings instead.
 */
public final class AlbumPermissionHelper {
    static final String KEY_REQUESTED = "album_permission_rationale_shown";

    private AlbumPermissionHelper() {
    }

    public static boolean hasRequested() {
        // False until markRationaleShown(true) has been called, so a first request counts as not
        // yet asked.
        return PreferenceUtils.getBoolean(KEY_REQUESTED, false);
    }

    public static void markRationaleShown(boolean shown) {
        PreferenceUtils.putBoolean(KEY_REQUESTED, shown);
    }
}
