/*
 * Reads colours, dimensions, drawables and strings from the application context held by
 * CaptureEnvironment, and exposes two Android version flags. Every getter fetches Resources again
 * on each call, so CaptureEnvironment must already hold an app context before any of them is used.
 */
package com.baidu.ugc.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.baidu.ugc.CaptureEnvironment;

public class ResUtils {

    private static boolean isAtLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private static boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    private static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Computed once when the class is initialised; SDK_INT cannot change while the process runs.
     */
    public static final boolean isKitKat = isAtLeastKitKat();
    public static final boolean isMarshmallow = isAtLeastMarshmallow();

    public static int getColor(int colorId) {
        return CaptureEnvironment.getInstance().getAppContext().getResources().getColor(colorId);
    }

    public static float getDimension(int id) {
        return CaptureEnvironment.getInstance().getAppContext().getResources().getDimension(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return CaptureEnvironment.getInstance().getAppContext().getResources().getDimensionPixelOffset(id);
    }

    public static int getDimensionPixelSize(int id) {
        return CaptureEnvironment.getInstance().getAppContext().getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return CaptureEnvironment.getInstance().getAppContext().getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return CaptureEnvironment.getInstance().getAppContext().getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... args) {
        // args fill the format specifiers of the string resource as String.format would, so "%1$d
        // clips" with 3 gives "3 clips".
        return CaptureEnvironment.getInstance().getAppContext().getResources().getString(id, args);
    }

    /**
     * A call with only an id selects getString(int), because Java prefers the fixed-arity overload
     * over varargs.
     */
    public static String getString(int id, Object... args) {
        return getFormattedString(id, args);
    }
}
