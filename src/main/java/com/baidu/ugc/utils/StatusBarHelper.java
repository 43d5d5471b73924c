/*
 * Keeps one status bar colour per activity and applies it either to the window's status bar colour
 * or, while tinting is enabled, to a view of status bar height that sits at the top of the decor
 * view. mColor is remembered, so a tint view created later starts with the last colour set. Dark
 * status bar icons are switched separately, through the decor view's system UI flags.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a screen: through the window's status bar colour, or, while the tint
 * is enabled on a translucent bar, through a view of the bar's height drawn behind it; and turns
 * the bar's icons dark for light backgrounds.
 */
public class StatusBarHelper {

    private final Activity mActivity;
    private View mTintView;
    /**
     * While this is true and a tint view exists, setStatusBarColor paints the view instead of the
     * window.
     */
    private boolean mTintEnabled;
    private int mColor = Color.TRANSPARENT;

    public StatusBarHelper(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mTintEnabled = enabled;
        // The tint view is created only on the first enable and is kept for later toggles; with a
        // null activity, no view is created.
        if (enabled && mTintView == null && mActivity != null) {
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            mTintView = new View(mActivity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight());
            lp.gravity = Gravity.TOP;
            mTintView.setLayoutParams(lp);
            mTintView.setBackgroundColor(mColor);
            decor.addView(mTintView);
        }
        if (mTintView != null) {
            // Disabling hides the view with GONE instead of removing it, so enabling again reuses
            // the same view.
            mTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarColor(int color) {
        mColor = color;
        if (mTintEnabled && mTintView != null) {
            mTintView.setBackgroundColor(color);
        } else if (mActivity != null) {
            // Window.setStatusBarColor needs Android 5 (API 21) or later.
            mActivity.getWindow().setStatusBarColor(color);
        }
    }

    /** Dark status bar icons when light is set (Android 6 and later). */
    public void setLightStatusBar(boolean light, Activity activity) {
        Activity target = activity != null ? activity : mActivity;
        if (target == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = target.getWindow();
        View decor = window.getDecorView();
        // The current flags are read first, so only the light-status-bar bit changes and the other
        // system UI flags stay as they are.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private int statusBarHeight() {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension; if it is absent the result is 0,
        // which gives a tint view of zero height.
        return id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
    }
}
