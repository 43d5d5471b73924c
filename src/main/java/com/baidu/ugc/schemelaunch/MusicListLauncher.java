/*
 * Sends a music list's id and title, along with the source tab, tag and loc, to the music list
 * page through a route request.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.MusicListSchemeData;
import router.RouteRequest;

public class MusicListLauncher {
    public static void launchMusicList(Context context, MusicListSchemeData musicListSchemeData, Bundle extra) {
        // A null data object is replaced by a default one, so the route still dispatches with
        // whatever that object returns.
        if (musicListSchemeData == null) {
            musicListSchemeData = new MusicListSchemeData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", musicListSchemeData.getPreTab());
        bundle.putString("tag", musicListSchemeData.getPreTag());
        bundle.putString("loc", musicListSchemeData.getPreLoc());
        bundle.putString("list_id", musicListSchemeData.getListID());
        bundle.putString("list_title", musicListSchemeData.getListTitle());
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/musiclist");
        routeRequest.addParams(bundle);
        routeRequest.dispatch(context);
    }
}
