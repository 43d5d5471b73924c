/*
 * Forwards tab, tag and the fromHost flag to the cover selection page through a route request. A
 * null data object is replaced by a default one, so the route is still dispatched.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.SelectCoverSchemeData;
import router.RouteRequest;

public class SelectCoverLauncher {
    public static void launchSelectCover(Context context, SelectCoverSchemeData selectCoverSchemeData) {
        if (selectCoverSchemeData == null) {
            selectCoverSchemeData = new SelectCoverSchemeData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", selectCoverSchemeData.getPreTab());
        bundle.putString("tag", selectCoverSchemeData.getPreTag());
        bundle.putBoolean("fromHost", selectCoverSchemeData.getFromHost());
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/selectCover");
        routeRequest.addParams(bundle);
        routeRequest.dispatch(context);

    }
}
