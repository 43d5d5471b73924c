/*
 * Turns cartoon scheme data into a Bundle of extras and dispatches it as a route request to the
 * cartoon produce page. A null data object is replaced by a fresh default one, so every key is
 * still put and carries whatever that default object returns.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.CartoonSchemeData;
import router.RouteRequest;

public class CartoonProduceLauncher {
    public static void launchCartoonProduce(Context context, CartoonSchemeData cartoonSchemeData) {
        if (cartoonSchemeData == null) {
            cartoonSchemeData = new CartoonSchemeData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", cartoonSchemeData.getPreTab());
        bundle.putString("tag", cartoonSchemeData.getPreTag());
        bundle.putString("video_path", cartoonSchemeData.getVideoPath());
        bundle.putString("music_data", cartoonSchemeData.getMusicJson());
        // produce_status and upload_video_type are put as ints, so the target page must read them
        // as ints.
        bundle.putInt("produce_status", cartoonSchemeData.getPageStatus());
        bundle.putString("from", cartoonSchemeData.getPageFrom());
        bundle.putInt("upload_video_type", cartoonSchemeData.getUploadVideoType());

        RouteRequest routeRequest = new RouteRequest("avrecorder://video/cartoonProduce");
        routeRequest.addParams(bundle);
        routeRequest.dispatch(context);
    }
}
