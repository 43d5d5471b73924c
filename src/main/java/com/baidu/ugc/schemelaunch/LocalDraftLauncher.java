/*
 * Forwards the pageFrom, userId and updateData strings to the local draft page through a route
 * request. Unlike the other launchers here, it sends no tab key and uses camel-case key names.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.LocalDraftSchemeData;
import router.RouteRequest;

public class LocalDraftLauncher {
    public static void launchLocalDraft(Context context, LocalDraftSchemeData localDraftSchemeData) {
        // A null input becomes a default data object, so the three keys are still set.
        if (localDraftSchemeData == null) {
            localDraftSchemeData = new LocalDraftSchemeData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageFrom", localDraftSchemeData.getPageFrom());
        bundle.putString("userId", localDraftSchemeData.getUserId());
        bundle.putString("updateData", localDraftSchemeData.getUpdateData());
        
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/localDraft");
        routeRequest.addParams(bundle);
        routeRequest.dispatch(context);
    }
}
