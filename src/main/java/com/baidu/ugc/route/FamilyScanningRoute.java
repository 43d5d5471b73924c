/*
 * Handles the avrecorder video /familyScanning route by opening UgcFamilyScanningActivity. It
 * forwards the update_photo data, the tab and "tag" values and the integer ar_family_key, and
 * handle then returns true.
 */
package com.baidu.ugc.route;

import android.content.Context;

import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.ui.activity.UgcFamilyScanningActivity;

import router.Route;
import router.RouteRequest;

@Route(scheme = "avrecorder", host = "video", path = "/familyScanning")
public class FamilyScanningRoute extends BaseScheme {
    private void launchActivity(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        String loc = request.getString("tag");
        String imageData = request.getString("update_photo");
        int familyKey = request.getParams().getInt("ar_family_key");
        UgcFamilyScanningActivity.start(context, imageData, tab, loc, familyKey);
    }

    @Override
    public boolean handle(Context context, RouteRequest request) {
        launchActivity(context, request);
        return true;
    }
}
