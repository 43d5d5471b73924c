/*
 * Opens the multi-edit template preview page by routing the source fields and the template file
 * path, and returns the boolean that dispatch gives back.
 */
package com.baidu.ugc.schemelaunch;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.schemematcher.been.MultiEditSchemeData;
import router.RouteRequest;

/**
 * 多编模版编辑预览页跳转页
 */

public class MultiEditPreviewLauncher {
    public static boolean launchMultiEditPreview(Context context, MultiEditSchemeData multiEditSchemeData, Bundle extra) {
        if (multiEditSchemeData == null) {
            multiEditSchemeData = new MultiEditSchemeData();
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab", multiEditSchemeData.getPreTab());
        bundle.putString("tag", multiEditSchemeData.getPreTag());
        bundle.putString("loc", multiEditSchemeData.getPreLoc());
        // The template file path travels under the effect_info key, not a path-named key, so the
        // target reads it from there.
        bundle.putString("effect_info", multiEditSchemeData.getTemplateFilePath());
        // The caller's extra Bundle is nested whole under "extra"; a null extra is stored as a
        // null entry.
        bundle.putBundle("extra", extra);
        RouteRequest routeRequest = new RouteRequest("avrecorder://video/editPreview");
        routeRequest.addParams(bundle);
        return routeRequest.dispatch(context);
    }
}
