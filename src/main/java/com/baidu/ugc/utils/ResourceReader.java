/*
 * Static façade over ResUtils in which every method forwards unchanged, except getColor(int,
 * Context), which falls back to ResUtils only when the context is null.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads resources of the plug-in; see {@link ResUtils}. getColor with a Context reads through
 * that Context.
 */
public class ResourceReader {

    public static String getString(int id) {
        return ResUtils.getString(id);
    }

    public static String getString(int id, Object... args) {
        return ResUtils.getString(id, args);
    }

    public static int getColor(int id) {
        return ResUtils.getColor(id);
    }

    public static int getColor(int id, Context context) {
        // Resources.getColor(int) ignores the theme and throws Resources.NotFoundException when
        // the id is not in that Context's resources.
        return context != null ? context.getResources().getColor(id) : ResUtils.getColor(id);
    }

    public static float getDimension(int id) {
        return ResUtils.getDimension(id);
    }

    public static int getDimensionPixelOffset(int id) {
        return ResUtils.getDimensionPixelOffset(id);
    }

    public static int getDimensionPixelSize(int id) {
        return ResUtils.getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return ResUtils.getDrawable(id);
    }
}
