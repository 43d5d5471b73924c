/*
 * Builds the local album route from scheme data plus a caller-supplied Bundle, which is nested
 * under "extra". A null data object becomes a default one. Optional numbers are left out when
 * negative, and a non-negative request code is attached to the request before dispatch.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import router.RouteRequest;

public class LocalAlbumLauncher {

    public static void launchLocalAlbum(Context context, LocalAlbumSchemeData localAlbumSchemeData, Bundle extra) {
        if (localAlbumSchemeData == null) {
            localAlbumSchemeData = new LocalAlbumSchemeData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", localAlbumSchemeData.getPreTab());
        bundle.putString("loc", localAlbumSchemeData.getPreLoc());
        bundle.putString("tabType", localAlbumSchemeData.getTabType());
        bundle.putString("page_from", localAlbumSchemeData.getPageFrom());
        // A negative selected count is treated as unset: the key is omitted, so the target sees no
        // value instead of, say, -1.
        if (localAlbumSchemeData.getKeySelectedCount() >= 0) {
            bundle.putInt("key_selected_count", localAlbumSchemeData.getKeySelectedCount());
        }
        bundle.putBundle("extra", extra);
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/localAlbum");
        // A request code of 0 counts as set and is passed on; only negative values take the plain
        // dispatch branch.
        if (localAlbumSchemeData.getRequestCode() >= 0) {
            routeRequest.addParams(bundle);
            routeRequest.setRequestCode(localAlbumSchemeData.getRequestCode());
            routeRequest.dispatch(context);
        } else {
            routeRequest.addParams(bundle);
            routeRequest.dispatch(context);
        }
    }
}
