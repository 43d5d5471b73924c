/*
 * Caches screen size and density from the default display and answers navigation bar, status bar
 * and real-height questions. Size and density getters call initDisplayMetrics lazily the first
 * time. getRealScreenHeight keeps its own cache, which falls back to the cached screen height.
 */
package com.baidu.ugc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.baidu.ugc.CaptureEnvironment;

import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Set only by initDisplayMetrics. While false, dpToPx, getScreenWidth and getScreenHeight
     * initialise the cache first.
     */
    public static boolean initialized;
    private static float density;
    static int screenWidth;
    static int screenHeight;

    /**
     * Zero means not yet computed. getRealScreenHeight fills it on first use and keeps it for
     * later calls.
     */
    private static int realScreenHeight;

    /**
     * getSize reports the usable area and getRealSize the whole display. A bar that takes height
     * makes the two y values differ. A bar that takes only width, along the side, is not seen by
     * this check.
     */
    private static boolean hasNavigationBarByMetrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, or false if that resource is
     * absent. A qemu.hw.mainkeys value of "1" or a navigationbar_is_min setting of 1 means no bar.
     * A value of "0" means a bar whatever the config says. For example, "0" with setting 0 gives
     * true. If the reflective lookup fails, only the config flag is returned.
     */
    private static boolean hasNavigationBarByConfig(Context context) {
        Resources resources = context.getResources();
        int showNavBarResId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavBarConfigFlag = showNavBarResId > 0 && resources.getBoolean(showNavBarResId);
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the class object passed as receiver is ignored by
            // invoke.
            String qemuHwMainKeys = (String) systemPropertiesClass.getMethod("get", String.class).invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            int navigationBarIsMini = Settings.Global.getInt(context.getContentResolver(),"navigationbar_is_min", 0);
            return !"1".equals(qemuHwMainKeys) && 1 != navigationBarIsMini && ("0".equals(qemuHwMainKeys) ? true : showNavBarConfigFlag);
        } catch (Exception e) {
            e.printStackTrace();
            return showNavBarConfigFlag;
        }
    }

    /**
     * Navigation mode 2 reads the force_fsg_nav_bar global setting, where 0 means a bar is
     * present. Mode 4 needs both the config check and the metrics check to agree. Every other mode
     * relies on the metrics check alone.
     */
    public static boolean hasNavigationBar(Activity activity) {
        switch (NavigationMode.getNavigationMode()) {
            case 2:
                return Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) == 0;

            case 4:
                return hasNavigationBarByConfig(activity) && hasNavigationBarByMetrics(activity);

            default:
                return hasNavigationBarByMetrics(activity);
        }
    }

    public static void initDisplayMetrics() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) CaptureEnvironment.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int rotate = wm.getDefaultDisplay().getOrientation();
        // When the display is rotated by 90 or 270 degrees, width and height are swapped back. So
        // metrics of 2340x1080 under ROTATION_90 are stored as width 1080 and height 2340.
        if (rotate == Surface.ROTATION_90 || rotate == Surface.ROTATION_270) {
            screenWidth = outMetrics.heightPixels;
            screenHeight = outMetrics.widthPixels;
        } else {
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }
        density = outMetrics.density;
        initialized = true;
    }

    /**
     * Reads the platform dimension even when no bar is shown. It returns 0 only when the resource
     * id is not found.
     */
    public static int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        int navigationBarResId = CaptureEnvironment.getInstance().getAppContext().getResources().getIdentifier( "navigation_bar_height", "dimen", "android");
        if (navigationBarResId > 0) {
            navigationBarHeight = CaptureEnvironment.getInstance().getAppContext().getResources().getDimensionPixelSize(navigationBarResId);
        }
        return navigationBarHeight;
    }

    /**
     * Reflection calls Display.getRealMetrics to include system bars. If that throws or reports 0,
     * the cached getScreenHeight value is used. Whichever value results is stored, so later calls
     * never retry.
     */
    public static int getRealScreenHeight() {
        if(realScreenHeight == 0) {
            int realHeight = 0;
            try {
                WindowManager windowManager = (WindowManager) CaptureEnvironment.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, displayMetrics);
                realHeight = displayMetrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            realScreenHeight = 0 == realHeight ? getDisplayHeight() : realHeight;
        }
        return realScreenHeight;
    }

    /**
     * An alias of getScreenHeight, so it shares the same rotation-adjusted cache.
     */
    public static int getDisplayHeight() {
        return getScreenHeight();
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    /**
     * Returns 0 when ResUtils.isKitKat is false, and also when the platform has no
     * status_bar_height dimension.
     */
    public static int getStatusBarHeight() {
        if (!ResUtils.isKitKat) {
            return 0;
        }
        int statusBarHeight = 0;
        int statusBarResId = CaptureEnvironment.getInstance().getAppContext().getResources().getIdentifier( "status_bar_height", "dimen", "android");
        if (statusBarResId > 0) {
            statusBarHeight = CaptureEnvironment.getInstance().getAppContext().getResources().getDimensionPixelSize(statusBarResId);
        }
        return statusBarHeight;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10dp
     * at density 2.75 gives 27.5 + 0.5 = 28.0, which is 28px.
     */
    public static int dpToPx(float dp) {
        if (!initialized) {
            initDisplayMetrics();
        }
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight() {
        if (!initialized) {
            initDisplayMetrics();
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (!initialized) {
            initDisplayMetrics();
        }
        return screenWidth;
    }

    /** Whether the activity's device has a notch. */
    public static boolean isInNotch(Activity activity) {
        // A null activity gives false without consulting DeviceUtils.
        return activity != null && DeviceUtils.hasNotch(activity);
    }
}
