/*
 * Opens the simple edit preview screen by copying route parameters into
 * MultiMediaEditActivity.start.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;
import android.os.Bundle;

import com.baidu.ugc.multimedia.MultiMediaEditActivity;

import router.Route;
import router.RouteRequest;

/**
 * 预览简易编辑
 */
@Route(scheme = "avrecorder", host = "video", path = "/editPreview")
public class EditPreviewScheme extends BaseScheme {

    /**
     * The location is read from the key "preloc", unlike MultimediaScheme which reads "loc"; the
     * extra Bundle is passed through unchanged and is null when the key is missing.
     */
    private void openEditPreview(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        String tag = request.getString("tag");
        String loc = request.getString("preloc");
        String effectInfo = request.getString("effect_info");
        Bundle bundle = request.getParams().getBundle("extra");
        MultiMediaEditActivity.start(context, effectInfo, tab, tag, loc, bundle);
    }

    @Override
    public boolean handle(Context context, RouteRequest request) {
        openEditPreview(context, request);
        return true;
    }
}
