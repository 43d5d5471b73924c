/*
 * Stores the topic picked in the page, read from tid and name with empty strings for missing keys,
 * through Capture.updateSelectTopic, then always answers with code 0 and a success message.
 */
package com.baidu.ugc.browser.scheme.matcher;

import android.content.Context;

import com.baidu.ugc.Capture;

import org.json.JSONObject;

import router.Route;
import router.RouteRequest;
import router.handler.RouteHandler;

/**
 * 话题选择
 */
@Route(scheme = "avrecorder", host = "utils", path = "/topicSelect")
public class TopicSelectScheme extends RouteHandler {

    @Override
    public boolean handle(Context context, RouteRequest request) {
        Capture.updateSelectTopic(
                request.getParams().getString("tid", ""),
                request.getParams().getString("name", ""));
        sendResult(request, 0, "设置话题成功", new JSONObject());
        return true;
    }
}
