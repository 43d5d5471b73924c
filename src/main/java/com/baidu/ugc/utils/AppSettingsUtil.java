/*
 * Wraps runtime permission checks done through ContextCompat, and starting the system app-details
 * screen for this package. Several public methods are other names that start that screen and
 * return whether it was started. The check methods return false for a null context and test each
 * grant through the private granted helper.
 */
package com.baidu.ugc.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Permission checks and the way to the app's system settings page, where a permission that was
 * refused for good can be granted.
 */
public class AppSettingsUtil {

    /** Opens the app's settings page; false when no settings screen can be started. */
    public static boolean openAppSettings(Context context) {
        if (context == null) {
            return false;
        }
        // The package: URI selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean openAppDetail(Context context) {
        return openAppSettings(context);
    }

    public static boolean openPermissionSettings(Context context) {
        return openAppSettings(context);
    }

    /** Leads the user to the settings page to grant capture permissions; false when it cannot. */
    public static boolean checkPermission(Context context) {
        return openAppSettings(context);
    }

    public static boolean isPermissionGranted(Context context) {
        if (context == null) {
            return false;
        }
        // Camera and microphone must both be granted; either one alone gives false.
        return granted(context, Manifest.permission.CAMERA)
                && granted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasShownPermissionGuide(Context context) {
        return openAppSettings(context);
    }

    /** Whether the app may read the photos and videos of the album. */
    public static boolean isAlbumAuthorized(Context context) {
        if (context == null) {
            return false;
        }
        // From Android 13 the storage read permission is replaced by per-media permissions, and
        // either images or video counts as authorized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return granted(context, "android.permission.READ_MEDIA_IMAGES")
                    || granted(context, "android.permission.READ_MEDIA_VIDEO");
        }
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Whether the app may save to shared storage. */
    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        // From Android 10 this returns true without checking any permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
