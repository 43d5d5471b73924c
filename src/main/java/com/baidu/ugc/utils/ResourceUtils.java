/*
 * Static resource lookups that pass each call unchanged to ResourceReader or DrawableUtils;
 * nothing is kept here, so every result and failure comes from those classes.
 */
package com.baidu.ugc.utils;

import android.content.Context;

/**
 * Resource lookups by id or, for drawables, by name; see {@link ResourceReader} and
 * {@link DrawableUtils}.
 */
public class ResourceUtils {

    public static String getString(int id) {
        return ResourceReader.getString(id);
    }

    /**
     * Only the colour lookup takes a Context, and it is passed through as given.
     */
    public static int getColor(int id, Context context) {
        return ResourceReader.getColor(id, context);
    }

    public static int getDimensionPixelSize(int id) {
        return ResourceReader.getDimensionPixelSize(id);
    }

    /** 0 when no drawable of that name exists. */
    public static int getDrawableId(String name) {
        return DrawableUtils.getDrawableId(name);
    }
}
