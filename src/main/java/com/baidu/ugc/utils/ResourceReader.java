package com.baidu.ugc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads resources of the plug-in through the application context of {@link AppContext}, or
 * through the Context given.
 */
public class ResourceReader {

    private static Context context() {
        return AppContext.get();
    }

    public static String getString(int id) {
        return context().getResources().getString(id);
    }

    public static String getString(int id, Object... args) {
        return context().getResources().getString(id, args);
    }

    public static int getColor(int id) {
        return getColor(id, context());
    }

    public static int getColor(int id, Context context) {
        return (context != null ? context : context()).getResources().getColor(id);
    }

    public static float getDimension(int id) {
        return context().getResources().getDimension(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return context().getResources().getDimensionPixelOffset(id);
    }

    public static int getDimensionPixelSize(int id) {
        return context().getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return context().getResources().getDrawable(id);
    }

    public static int getColor2(int id) {
        return getColor(id);
    }

    public static int getDimensionPixelSize2(int id) {
        return getDimensionPixelSize(id);
    }

    public static Drawable getDrawable2(int id) {
        return getDrawable(id);
    }
}
