/*
 * Launches the cover selection screen with tab, tag and fromHost, which defaults to false.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;

import com.baidu.ugc.ui.activity.UgcSelectCoverActivity;

import router.Route;
import router.RouteRequest;

/**
 * 封面选择
 */
@Route(scheme = "avrecorder", host = "video", path = "/selectCover")
public class SelectCoverScheme extends BaseScheme {

    @Override
    public boolean handle(Context context, RouteRequest request) {
        openSelectCover(context, request);
        // Returns false to the router after the screen has already been launched.
        return false;
    }

    public void openSelectCover(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        String tag = request.getString("tag");
        boolean fromHost = request.getParams().getBoolean("fromHost", false);
        UgcSelectCoverActivity.launch(context, tab, tag, fromHost);
    }
}
