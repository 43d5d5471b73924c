/*
 * Static checks for the fine and coarse location permissions, made before and after a runtime
 * request. Each check needs both permissions at once, so granting only one of them counts as not
 * granted.
 */
package com.baidu.ugc.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class LocationPermissionHelper {

    public static boolean hasLocationPermissions(Activity activity) {
        int access_fine = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse_location = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        return access_fine == PackageManager.PERMISSION_GRANTED &&
                coarse_location == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads results by position. The request must list fine location first and coarse second. A
     * null array, or one shorter than two, gives false.
     */
    public static boolean isPermissionGranted(int[] grantResults) {
        return grantResults != null && grantResults.length >= 2 && grantResults[0] == PackageManager
                .PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowPermissionRationale(Activity activity) {
        boolean showForFine = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission
                .ACCESS_FINE_LOCATION);
        boolean showForCoarse = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // True only when the system would show a rationale for both permissions.
        return showForFine && showForCoarse;
    }
}
