/*
 * Handles the avrecorder video /KSongSelect route by opening UgcVideoKSongSelectActivity with
 * seven request strings. launch takes selectTab, topic, tabSwitch and syncUpload first, then tab,
 * the "tag" value and the "loc" value. handle returns false after launching.
 */
package com.baidu.ugc.route;

import android.content.Context;

import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.ui.activity.UgcVideoKSongSelectActivity;

import router.Route;
import router.RouteRequest;

@Route(scheme = "avrecorder", host = "video", path = "/KSongSelect")
public class KSongSelectRoute extends BaseScheme {
    private void launchActivity(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        String loc = request.getString("tag");
        String upload_loc = request.getString("loc");
        String topic = request.getString("topic");
        String selectTab = request.getString("selectTab");
        String syncUpload = request.getString("syncUpload");
        String tabSwitch = request.getString("tabSwitch");
        UgcVideoKSongSelectActivity.launch(context, selectTab, topic, tabSwitch, syncUpload, tab, loc, upload_loc);
    }

    @Override
    public boolean handle(Context context, RouteRequest request) {
        launchActivity(context, request);
        return false;
    }
}
