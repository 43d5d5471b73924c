/*
 * Holds animation resource IDs as compile-time integer constants, with consecutive values running
 * from 2130771968 to 2130771976.
 */
package com.baidu.ugc.record;

/**
 * 动画资源
 */
public final class AnimRes {
    public static final int activity_bottom_in = 2130771968;
    public static final int activity_bottom_out = 2130771969;
    public static final int in_from_right = 2130771970;
    public static final int out_to_right = 2130771971;


    /**
     * 往右移出屏幕的动画效果（slide out to the right）
     */
    public static final int slide_to_right = 2130771972;

    public static final int ugc_capture_dialog_in = 2130771973;
    public static final int ugc_capture_dialog_out = 2130771974;

    public static final int ugc_capture_loading = 2130771975;

    public static final int ugc_capture_top_to_bottom = 2130771976;
}
