/*
 * Keeps one boolean in the capture preferences through CaptureSpHelper; isRequested returns false
 * until setRequested has stored a value.
 */
package com.baidu.ugc.permission.storage;

import com.baidu.ugc.CaptureSpHelper;

/**
 * Remembers whether the storage permission was asked for before, so that a later denial without
 * a rationale is known to be "don't ask again".
 */
public class StoragePermissionHelper {
    /**
     * This key differs from the ones PermissionRecord uses, so the two records stay apart.
     */
    private static final String KEY_REQUESTED = "storage_permission_requested";

    private StoragePermissionHelper() {
    }

    public static boolean isRequested() {
        return CaptureSpHelper.getBoolean(KEY_REQUESTED, false);
    }

    public static void setRequested(boolean requested) {
        CaptureSpHelper.saveBoolean(KEY_REQUESTED, requested);
    }
}
