/*
 * Handles the route declared by scheme avrecorder, host video and path /localDraft. It opens
 * DraftListActivity with the request's userId, updateData and pageFrom values, each defaulting to
 * an empty string; the result is false on every call.
 */
package com.baidu.ugc.draft.route;

import android.content.Context;
import android.content.Intent;

import com.baidu.ugc.browser.scheme.matcher.BaseScheme;
import com.baidu.ugc.ui.activity.DraftListActivity;

import router.Route;
import router.RouteRequest;

@Route(path = "/localDraft", host = "video", scheme = "avrecorder")
public class DraftListRouteHandler extends BaseScheme {
    @Override
    public boolean handle(Context context, RouteRequest request) {

        String userId = request.getStringOr("userId", "");
        String updateData = request.getStringOr("updateData", "");
        String pageFrom = request.getStringOr("pageFrom", "");

        Intent intent = new Intent(context, DraftListActivity.class);
        intent.putExtra("userId", fromNull(userId));
        intent.putExtra("updateData", fromNull(updateData));
        intent.putExtra("pageFrom", fromNull(pageFrom));
        // NEW_TASK is needed because the given Context may not be an Activity, and Android refuses
        // such a start without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return false;
    }

    private String fromNull(String val) {
        return val == null ? "" : val;
    }
}
