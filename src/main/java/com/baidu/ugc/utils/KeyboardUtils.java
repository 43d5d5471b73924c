/*
 * Shows or hides the soft keyboard through the InputMethodManager of the given Context; the show
 * and hide aliases forward to showSoftInput and hideSoftInput. A null Context or view makes every
 * method do nothing.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    private static InputMethodManager imm(Context context) {
        return context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            // The view takes focus first, because the input method shows the keyboard for the
            // focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            // Hiding needs only the window token, so any view attached to the keyboard's window
            // works; flag 0 adds no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the focused view of the activity. */
    public static void hideSoftInput(Context context) {
        // A Context that is not an Activity, such as an application context, does nothing here.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                // With no focused view, the decor view still carries the window token to hide
                // against.
                focus = ((Activity) context).getWindow().getDecorView();
            }
            hideSoftInput(context, focus);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideKeyboard(Context context) {
        hideSoftInput(context);
    }
}
