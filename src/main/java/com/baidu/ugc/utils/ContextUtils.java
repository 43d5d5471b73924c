/*
 * Resolves a Context to an Activity. A SuperBaseActivity is unwrapped through its getActivity, a
 * plain Activity is cast, and any other Context, including null, gives null.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;

public class ContextUtils {

    public static Activity getActivityFromContext(Context context) {
        if (context instanceof SuperBaseActivity) {
            return ((SuperBaseActivity) context).getActivity();
        } else if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }
}
