/*
 * Shows a toast whose text arrives URL-encoded in the toast parameter.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;

import router.Route;
import router.RouteRequest;
import router.handler.RouteHandler;

/**
 * schemeMatcher : Show toast.
 */
@Route(scheme = "avrecorder", host = "utils", path = "/showtoast")
public class ToastScheme extends RouteHandler {

    @Override
    public boolean handle(Context context, RouteRequest request) {

        // Null input is rejected before anything is read.
        if (context == null || request == null) {
            return false;
        }
        // urlencode传输需要解码
        try {
            // An empty or missing toast shows nothing yet still returns true; any exception while
            // reading, decoding or showing is logged and turned into false.
            String toast = request.getStringOr("toast", "");

            if (!TextUtils.isEmpty(toast))
                ToastUtils.show(StringUtils.urlDecode(toast));

            return true;
        } catch (Exception e) {
            LogUtils.logDebug("ToastSchemeMatcher : Exception " + e.getMessage());
            return false;
        }

    }

}
