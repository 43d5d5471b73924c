/*
 * Handles routes with scheme avrecorder, host video and path /musiclist. It reads tab, tag, loc,
 * list_id and list_title from the request, opens MusicAssortActivity with them, and always reports
 * the route as handled.
 */
package com.baidu.ugc.scheme.music;

import android.content.Context;

import router.Route;
import router.RouteRequest;

import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.feature.music.actvity.MusicAssortActivity;

/**
 * 路由注册
 */
@Route(scheme = "avrecorder", host = "video", path = "/musiclist")
public class MusicListSchemeHandler extends BaseScheme {
    // 大tab
    private String tab = "index";
    // 小tag
    private String tag;
    // 上一页来源
    private String loc = "index";

    private String listId;
    private String listTitle;

    @Override
    public boolean handle(Context activity, RouteRequest request) {
        // An absent tab, tag or loc becomes an empty string, which replaces field defaults such as
        // "index".
        tab = request.getStringOr("tab", "");
        tag = request.getStringOr("tag", "");
        loc = request.getStringOr("loc", "");
        listId = request.getString("list_id");
        listTitle = request.getString("list_title");
        MusicAssortActivity.startWithTags(activity, tab, tag, loc, listId, listTitle);
        return true;
    }
}
