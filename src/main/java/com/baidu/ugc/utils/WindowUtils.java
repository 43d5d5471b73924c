/*
 * Sets up a player's window so content draws under a transparent status bar and the screen stays
 * on while the window shows; a null window is ignored.
 */
package com.baidu.ugc.utils;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen window for players: drawn under a transparent status bar, kept on.
 */
public class WindowUtils {

    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
