/*
 * Handles the avrecorder video /cartoonProduce route by passing five request strings and two
 * integer params to CartoonVideoProduceActivity.start. The value under key "tag" goes in the loc
 * position. handle launches first and then returns false.
 */
package com.baidu.ugc.route;

import android.content.Context;

import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.cartoon.CartoonVideoProduceActivity;

import router.Route;
import router.RouteRequest;

@Route(scheme = "avrecorder", host = "video", path = "/cartoonProduce")
public class CartoonProduceRoute extends BaseScheme {
    private void launchActivity(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        String loc = request.getString("tag");
        String videoPath = request.getString("video_path");
        String musicData = request.getString("music_data");
        String from = request.getString("from");
        // produce_status and upload_video_type come from the params as ints, not through
        // getString.
        int produceStatus = request.getParams().getInt("produce_status");
        int videoType = request.getParams().getInt("upload_video_type");
        CartoonVideoProduceActivity.start(context, videoPath, musicData, videoType, produceStatus, from, tab, loc);
    }

    @Override
    public boolean handle(Context context, RouteRequest request) {
        launchActivity(context, request);
        return false;
    }
}
