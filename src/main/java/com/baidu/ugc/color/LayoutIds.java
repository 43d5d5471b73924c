/*
 * Holds int constants for layouts used by the capture, beauty, dialog, loading and draft screens,
 * and other code reads them by name from this final class. Every value shares the upper half
 * 0x7f07. Most fields are constant variables, so javac copies their literal into each class that
 * uses them. The six fields with no initializer are blank finals set in the static block, so they
 * are read at run time, and the first such read initializes the class.
 */
package com.baidu.ugc.color;

/**
 * 布局id
 */
public final class LayoutIds {
    public static final int fill_json_loading_dialog = 0x7f070029;
    public static final int capture_bottom_tab_bar = 0x7f070014;
    public static final int item_capture_bottom_tab = 0x7f070034;
    public static final int face_beauty_edit_layout = 0x7f070026;
    public static final int face_feature_item_layout = 0x7f070028;

    public static final int face_beauty_item_layout = 0x7f070027;
    public static final int ugc_bg_loadingview_layout = 0x7f07008c;
    public static final int ugc_loadingview_layout = 0x7f0700d7;
    public static final int lay_download_loading_progress = 0x7f070041;
    public static final int loading_dialog = 0x7f070075;
    public static final int shoot_error_dialog = 0x7f070084;
    /**
     * Blank final that the static block below must assign exactly once, or the class does not
     * compile. It is not a constant variable, so it cannot serve as a switch case label or as an
     * annotation value.
     */
    public static final int preview_pick_cover_font_item_layout;
    public static final int tab_text = 0x7f070087;
    public static final int tab_sub_text = 0x7f070086;
    public static final int text_style_tab;
    public static final int view_alertdialog = 0x7f0700ed;

    public static final int view_authority_windows = 0x7f0700ee;
    public static final int layout_pager_view;
    public static final int ugc_capture_color_grid_layout;
    public static final int layout_subtitle_edit_tool_view;
    public static final int layout_multtab_pagerview;
    public static final int layout_beautiful_and_filter = 0x7f070043;

    public static final int widget_merge_video_progress_view = 0x7f0700f4;

    public static final int ugc_capture_edit_draft_cancel_dialog = 0x7f070096;
    public static final int ugc_capture_common_dialog = 0x7f070092;
    public static final int ugc_capture_quality_item_layout = 0x7f0700b8;
    public static final int ugc_load_more_view =0x7f0700d6;

    public static final int ugc_browser_layout = 0x7f07008d;

    public static final int scheme_loading_dialog = 0x7f070083;

    public static final int ugc_login_status_error_dialog = 0x7f0700d8;

    //草稿箱
    public static final int ugc_draft_describe_layout = 0x7f0700c9;
    public static final int ugc_draft_item_layout = 0x7f0700ca;
    public static final int ugc_draft_list_layout_activity = 0x7f0700cb;

    // Assigned at class initialization instead of as compile-time constants
    static {
        // These run once, when the class initializes. Moving a value up into its declaration would
        // make the field a compile-time constant. Other classes would then inline that literal and
        // keep the old number after a later change unless they are recompiled.
        layout_multtab_pagerview = 0x7f070061;
        layout_pager_view = 0x7f070063;
        layout_subtitle_edit_tool_view = 0x7f07006f;
        preview_pick_cover_font_item_layout = 0x7f070080;
        text_style_tab = 0x7f070088;
        ugc_capture_color_grid_layout = 0x7f070091;
    }
}
