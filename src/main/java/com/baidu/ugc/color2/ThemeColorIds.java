/*
 * Holds one compile-time int constant, app_theme_color, for code that refers to it by name.
 */
package com.baidu.ugc.color2;

public final class ThemeColorIds {
    public static final int app_theme_color = 2130903041;
}
