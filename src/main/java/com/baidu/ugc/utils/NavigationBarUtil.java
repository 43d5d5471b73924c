/*
 * Static window helpers whose order matters: focusNotAle before the dialog is shown,
 * hideNavigationBar once it is shown, then clearFocusNotAle, so the window never takes focus while
 * the bar could reappear. Each method does nothing when given a null window.
 */
package com.baidu.ugc.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a dialog window without bringing the navigation bar back: the window is made not
 * focusable while it is shown with the bar hidden, then focusable again.
 */
public class NavigationBarUtil {

    public static void focusNotAle(Window window) {
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        // The layout flags lay the content out as if the bar were already gone, so it does not
        // shift; with immersive sticky, a swipe brings the bar back only for a moment.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        final View decor = window.getDecorView();
        decor.setSystemUiVisibility(flags);
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the system changes the visibility, the hide flags are OR-ed onto the
                // current ones, so the bar goes away again and other flags already set stay.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    public static void clearFocusNotAle(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
