/*
 * Holds the bottom bar's R.styleable array and index constants for reading its attributes from a
 * TypedArray; the private constructor keeps the class a static holder with no instances.
 */
package com.baidu.ugc.dimen;

import com.baidu.ugc.R;

/**
 * styleable相关 (the edit screens' custom views)
 */
public final class StyleableIds {
    public static final int[] BottomOperateBar = R.styleable.BottomOperateBar;
    public static final int BottomOperateBar_left_src = R.styleable.BottomOperateBar_left_src;
    public static final int BottomOperateBar_right_src = R.styleable.BottomOperateBar_right_src;
    public static final int BottomOperateBar_center_text = R.styleable.BottomOperateBar_center_text;
    public static final int BottomOperateBar_bar_height = R.styleable.BottomOperateBar_bar_height;

    private StyleableIds() {
    }
}
