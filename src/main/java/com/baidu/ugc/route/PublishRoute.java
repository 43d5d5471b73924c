/*
 * Handles the avrecorder video /publish route by copying selected request values into a fresh
 * Bundle under the same keys and starting PublishActivity with it. Keys this route does not list
 * never reach the publish screen.
 */
package com.baidu.ugc.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.publish.activity.PublishActivity;
import com.baidu.ugc.ui.activity.BaseActivity;

import router.Route;
import router.RouteRequest;

// scheme:[avrecorder://video/publish]
@Route(scheme = "avrecorder", host = "video", path = "/publish")
public class PublishRoute extends BaseScheme {
    @Override
    public boolean handle(Context context, RouteRequest request) {
        String tab = request.getString("tab");
        // The "loc" and "tag" keys land in variables named loc and uploadloc, but each is written
        // back under its own key, so the key mapping is unchanged.
        String loc = request.getString("loc");
        String uploadloc = request.getString("tag");
        String imagePath = request.getString("sframe_path");
        int type = request.getParams().getInt("upload_video_type");
        boolean isNeedSaveLocal = request.getParams().getBoolean("is_need_save_local");
        boolean isShootTiming = request.getParams().getBoolean("is_shoot_timing");
        Bundle bundle = new Bundle();
        bundle.putString("tab", tab);
        bundle.putString("loc", loc);
        bundle.putString("tag", uploadloc);
        if (!TextUtils.isEmpty(imagePath)) { //视频封面路径
            bundle.putString("sframe_path", imagePath);
        }
        bundle.putInt("upload_video_type", type);
        bundle.putBoolean("is_need_save_local", isNeedSaveLocal); // 是否需要保存到相册
        bundle.putBoolean("is_shoot_timing", isShootTiming);
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtras(bundle);
        // Starts the screen from the activity that BaseActivity resolves from the context, not
        // from the context itself.
        BaseActivity.getActivityFromContext(context).startActivity(intent);
        return true;
    }
}
