/*
 * Maps a generic SchemeHolder's key, value, code and extra onto the tab, tag, ar_family_key and
 * update_photo extras, then routes them to the family scanning page.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.SchemeHolder;
import router.RouteRequest;

public class FamilyScanningLauncher {
    public static void launchFamilyScanning(Context context, SchemeHolder schemeHolder) {
        // A null holder is swapped for an empty one, so the bundle is still built and the page
        // still opens.
        if (schemeHolder == null) {
            schemeHolder = new SchemeHolder();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", schemeHolder.getKey());
        bundle.putString("tag", schemeHolder.getValue());
        bundle.putInt("ar_family_key", schemeHolder.getCode());
        bundle.putString("update_photo", schemeHolder.getExtra());

        RouteRequest routeRequest = new RouteRequest("avrecorder://video/familyScanning");
        routeRequest.addParams(bundle);
        routeRequest.dispatch(context);
    }
}
