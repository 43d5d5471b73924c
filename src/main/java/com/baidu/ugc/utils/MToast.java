/*
 * Forwards toast requests to ToastUtils: resource ids go to showRes and text goes to showText. A
 * resource shown without a duration uses the short length, and any given duration and gravity are
 * passed through as they are.
 */
package com.baidu.ugc.utils;

import android.widget.Toast;

/**
 * Toast messages by string resource or text; shown through {@link ToastUtils}.
 */
public class MToast {

    public static void showToastMessage(int resId) {
        ToastUtils.showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(CharSequence text) {
        ToastUtils.showText(text);
    }

    public static void showToastMessage(int resId, int duration, int gravity) {
        ToastUtils.showRes(resId, duration, gravity);
    }

    public static void showToastMessage(CharSequence text, int duration, int gravity) {
        ToastUtils.showText(text, duration, gravity);
    }
}
