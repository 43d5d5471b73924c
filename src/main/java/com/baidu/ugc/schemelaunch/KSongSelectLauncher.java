/*
 * Copies the karaoke song-select scheme fields into string extras and routes them to the
 * KSongSelect page. A null argument becomes a default data object, so the route is dispatched
 * anyway.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.KSongSelectSchemeData;
import router.RouteRequest;

public class KSongSelectLauncher {
    public static void launchKSongSelect(Context context, KSongSelectSchemeData kSongSelectSchemeData) {
        if (kSongSelectSchemeData == null) {
            kSongSelectSchemeData = new KSongSelectSchemeData();
        }
        Bundle bundle = new Bundle();
        // All seven values go in as strings, including syncUpload and tabSwitch, so the receiver
        // gets them as text rather than as booleans.
        bundle.putString("tab", kSongSelectSchemeData.getmPreTab());
        bundle.putString("tag", kSongSelectSchemeData.getmPreTag());
        bundle.putString("loc", kSongSelectSchemeData.getPreLoc());
        bundle.putString("topic", kSongSelectSchemeData.getmTopic());
        bundle.putString("selectTab", kSongSelectSchemeData.getmSelectTab());
        bundle.putString("syncUpload", kSongSelectSchemeData.getmSyncUpload());
        bundle.putString("tabSwitch", kSongSelectSchemeData.getmTabSwitch());
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/KSongSelect");
        routeRequest.addParams(bundle);
        routeRequest.dispatch(context);
    }
}
