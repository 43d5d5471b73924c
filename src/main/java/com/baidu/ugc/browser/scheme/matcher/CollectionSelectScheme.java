/*
 * Stores the collection chosen in the page, read from cid and title with empty strings for missing
 * keys, through Capture.updateCollectionInfo, then always answers with code 0 and a success
 * message.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;

import com.baidu.ugc.Capture;

import org.json.JSONObject;

import router.Route;
import router.RouteRequest;
import router.handler.RouteHandler;

/**
 * 合集选择
 */
@Route(scheme = "avrecorder", host = "utils", path = "/selectCollection")
public class CollectionSelectScheme extends RouteHandler {

    @Override
    public boolean handle(Context context, RouteRequest request) {
        Capture.updateCollectionInfo(
                request.getParams().getString("cid", ""),
                request.getParams().getString("title", ""));
        sendResult(request, 0, "设置合集成功", new JSONObject());
        return true;
    }
}
