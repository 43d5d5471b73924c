/*
 * Closes the current screen for the webview close route: the context is finished only when it is
 * an Activity, and a result with code 0, an empty message and empty JSON is sent either way.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import router.Route;
import router.RouteRequest;
import router.handler.RouteHandler;

@Route(scheme = "avrecorder", host = "webview", path = "/close")
public class CloseScheme extends RouteHandler {

    @Override
    public boolean handle(Context context, RouteRequest request) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        sendResult(request, 0, "", new JSONObject());
        return true;
    }
}
