/*
 * Mirrors the settings row's R.styleable array and its four index constants: the array tells
 * obtainStyledAttributes which attributes to read, and each index reads one back. The private
 * constructor leaves it a static holder.
 */
package com.baidu.ugc.colors;

import com.baidu.ugc.R;

/**
 * The styleable attribute sets of the settings rows (values/browser_attrs.xml), as aapt numbers
 * them in R.
 */
public final class Styleables {
    public static final int[] SettingItemView = R.styleable.SettingItemView;
    public static final int SettingItemView_left_text = R.styleable.SettingItemView_left_text;
    public static final int SettingItemView_right_hint = R.styleable.SettingItemView_right_hint;
    public static final int SettingItemView_right_arrow = R.styleable.SettingItemView_right_arrow;
    public static final int SettingItemView_bottom_line = R.styleable.SettingItemView_bottom_line;

    private Styleables() {
    }
}
