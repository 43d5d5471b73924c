/*
 * Routes the publish page with the source fields, the upload type, and the save and timing flags,
 * and returns dispatch's boolean result. A null data object is replaced by a default one before
 * any field is read.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ugc.schemematcher.been.PublishSchemeMatcherData;
import router.RouteRequest;

public class PublishLauncher {
    
    public static boolean launchPublish(Context context, PublishSchemeMatcherData publishSchemeMatcherData) {
        if (publishSchemeMatcherData == null) {
            publishSchemeMatcherData = new PublishSchemeMatcherData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", publishSchemeMatcherData.getPreTab());
        bundle.putString("loc", publishSchemeMatcherData.getPreLoc());
        bundle.putString("tag", publishSchemeMatcherData.getPreTag());
        // sframe_path is put only when the frame path is neither null nor empty. An empty path
        // therefore leaves the key absent instead of sending an empty string, while every other
        // key is always set.
        if (!TextUtils.isEmpty(publishSchemeMatcherData.getFramePath())) {
            bundle.putString("sframe_path", publishSchemeMatcherData.getFramePath());
        }
        bundle.putInt("upload_video_type", publishSchemeMatcherData.getUploadVideoType());
        bundle.putBoolean("is_need_save_local", publishSchemeMatcherData.isNeedSaveLocal());
        bundle.putBoolean("is_shoot_timing", publishSchemeMatcherData.isShootTiming());
        
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/publish");
        routeRequest.addParams(bundle);
        return routeRequest.dispatch(context);
    }
}
