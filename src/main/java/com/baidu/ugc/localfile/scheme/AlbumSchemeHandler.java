package com.baidu.ugc.localfile.scheme;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.localfile.LocalVideoActivity;

import router.Route;
import router.RouteRequest;

@Route(scheme = "avrecorder", host = "video", path = "/localAlbum")
public class AlbumSchemeHandler extends BaseScheme {

    private void handleRoute(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        String loc = request.getString("loc");
        String tabType = request.getString("tabType");
        String pageFrom = request.getString("page_from");
        int maxcount = request.getParams().getInt("key_selected_count");
        Bundle extra = request.getParams().getBundle("extra");
        int requestCode = request.getRequestCode();
        if (requestCode >= 0) {
            LocalVideoActivity.launchForResult(context, tabType, pageFrom, tab, loc, maxcount, requestCode, extra);
        } else {
            LocalVideoActivity.launch(context, tabType, pageFrom, tab, loc, extra);
        }
    }

    @Override
    public boolean handle(Context context, RouteRequest request) {
        handleRoute(context, request);
        // Reports the request as handled whichever launch path ran.
        return true;
    }

}
