/*
 * Opens one fixed Activity class for a route request. It chooses between a plain start, a start
 * for result, and a new-task start based on the context type and the request code. It returns
 * false instead of throwing when the start fails.
 */
package router.handler.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import router.RouteRequest;

/**
 * Starts the Activity a route points to, with the request's URI as data and its parameters as
 * extras; with a request code and an Activity context it starts for a result.
 */
public class ActivityLauncher {

    private final Class<? extends Activity> activityClass;

    public ActivityLauncher(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public boolean launch(Context context, RouteRequest request) {
        Intent intent = new Intent(context, activityClass);
        intent.setData(request.getUri());
        if (request.getParams() != null) {
            intent.putExtras(request.getParams());
        }
        try {
            if (context instanceof Activity) {
                // A request code of -1 means none is wanted. Any other value, such as 7, starts
                // for result, so the calling Activity later receives code 7.
                if (request.getRequestCode() != -1) {
                    ((Activity) context).startActivityForResult(intent, request.getRequestCode());
                } else {
                    context.startActivity(intent);
                }
            } else {
                // A start from a non-Activity context, such as the application, needs
                // FLAG_ACTIVITY_NEW_TASK. Any request code is ignored on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (RuntimeException e) {
            // ActivityNotFoundException or a refused start
            return false;
        }
    }
}
