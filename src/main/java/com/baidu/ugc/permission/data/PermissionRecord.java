/*
 * Stores four capture-permission flags as booleans in the preferences through PreferenceUtils,
 * each getter and setter touching one key. Every getter returns false when its key was never
 * written. The storage grant has no getter; isStorageFirstRequest reads it only as the presence of
 * its key.
 */
package com.baidu.ugc.permission.data;

import com.baidu.ugc.utils.PreferenceUtils;

/**
 * What the capture screen remembers (in the preferences) about its permissions: whether the
 * explanation for camera, microphone and storage was shown (a refusal after it sends the user to
 * the settings) and whether storage was granted.
 */
public final class PermissionRecord {
    /**
     * These strings are the stored keys; renaming one leaves flags saved under the old name
     * unread.
     */
    static final String KEY_CAMERA_RATIONALE = "capture_camera_rationale_shown";
    static final String KEY_AUDIO_RATIONALE = "capture_audio_rationale_shown";
    static final String KEY_STORAGE_RATIONALE = "capture_storage_rationale_shown";
    static final String KEY_STORAGE_GRANTED = "capture_storage_granted";

    private PermissionRecord() {
    }

    public static boolean isCameraRationaleShown() {
        return PreferenceUtils.getBoolean(KEY_CAMERA_RATIONALE, false);
    }

    public static void setCameraRationaleShown(boolean shown) {
        PreferenceUtils.putBoolean(KEY_CAMERA_RATIONALE, shown);
    }

    public static boolean isAudioRationaleShown() {
        return PreferenceUtils.getBoolean(KEY_AUDIO_RATIONALE, false);
    }

    public static void setAudioRationaleShown(boolean shown) {
        PreferenceUtils.putBoolean(KEY_AUDIO_RATIONALE, shown);
    }

    public static boolean isStorageRationaleShown() {
        return PreferenceUtils.getBoolean(KEY_STORAGE_RATIONALE, false);
    }

    public static void setStorageRationaleShown(boolean shown) {
        PreferenceUtils.putBoolean(KEY_STORAGE_RATIONALE, shown);
    }

    public static void setStorageGranted(boolean granted) {
        PreferenceUtils.putBoolean(KEY_STORAGE_GRANTED, granted);
    }

    /** True until a storage grant or refusal has been recorded (the album reports a first answer apart from a repeat). */
    public static boolean isStorageFirstRequest() {
        // Presence of the key is what counts, not its value: setStorageGranted(false) ends the
        // first request just as true does.
        return !PreferenceUtils.getPreferences().contains(KEY_STORAGE_GRANTED);
    }
}
