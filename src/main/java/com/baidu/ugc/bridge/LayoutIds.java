/*
 * Maps layout names to fixed integer resource IDs so code can refer to layouts through this class.
 * Most names are compile-time constants that get copied into callers when they compile; nine are
 * blank finals that the static initializer assigns once, and callers read those at run time. The
 * JVM runs the static block on first access to a non-constant field, so those nine always hold
 * their values when read.
 */
package com.baidu.ugc.bridge;

/**
 * Holds Android layout resource IDs for this bridge package. Every value lies in the 0x7f07xxxx
 * block, so each ID must stay unique within that block and match the layout resource table it was
 * generated against.
 */
public final class LayoutIds {
    /**
     * Declared blank final and set in the static block below. It is not a compile-time constant,
     * so callers read it at run time rather than having the value copied into their own class
     * files.
     */
    public static final int header_location_no_diaplay;
    /**
     * Assigned 0x7f070037 in the static block; the nearest declared value below it is
     * item_capture_bottom_tab at 0x7f070034.
     */
    public static final int item_location;

    /**
     * Assigned 0x7f07002c, one above firstly_shoot_guide_layout; as a blank final it cannot appear
     * in an annotation value either.
     */
    public static final int footer_no_more_location;
    /**
     * Assigned 0x7f07003b. The compiler accepts two fields with the same value, so nothing but the
     * chosen literals keeps the IDs unique.
     */
    public static final int item_select_location;

    /**
     * Compile-time constant. Code that uses it gets the value inlined when it is compiled, so
     * changing it here means recompiling every caller. This also makes it usable as a switch case
     * label, which the blank finals are not.
     */
    public static final int activity_comic_video_produce = 0x7f070002;
    /**
     * Set in the static block. Because it is not a constant expression, it cannot be used as a
     * switch case label.
     */
    public static final int activity_publish;
    /**
     * Assigned 0x7f07000f in the static block, directly after activity_publish_original at
     * 0x7f07000e.
     */
    public static final int activity_select_location;
    /**
     * activity_publish takes the next value, 0x7f07000d, in the static block, between this ID and
     * activity_publish_original.
     */
    public static final int activity_music_clip = 0x7f07000c;
    public static final int activity_publish_original = 0x7f07000e;
    /**
     * Declared after higher values yet holds 0x7f070001, the lowest ID in the class, so
     * declaration order does not follow value order.
     */
    public static final int activity_capture_debug = 0x7f070001;
    public static final int capture_bottom_tab_bar = 0x7f070014;
    public static final int capture_for_ar_debug_view = 0x7f070016;
    /**
     * The six debug_beauty layouts hold consecutive values from 0x7f07001e to 0x7f070023, so there
     * is no free value inside that run.
     */
    public static final int debug_beauty_point_change_item_layout = 0x7f07001e;
    public static final int debug_beauty_point_change_layout = 0x7f07001f;
    public static final int debug_beauty_point_choose_layout = 0x7f070020;
    public static final int debug_beauty_point_plan_item_layout = 0x7f070021;
    public static final int debug_beauty_point_plan_layout = 0x7f070022;
    public static final int debug_beauty_view = 0x7f070023;
    /**
     * Set in the static block as 0x7f07001d, which sits between the debug_beauty IDs and
     * face_beauty_edit_layout in the same block.
     */
    public static final int date_pick_dialog;
    /**
     * face_beauty_edit_layout through filter_tab hold consecutive values from 0x7f070026 to
     * 0x7f07002a, and firstly_shoot_guide_layout continues the run at 0x7f07002b.
     */
    public static final int face_beauty_edit_layout = 0x7f070026;
    public static final int face_beauty_item_layout = 0x7f070027;
    public static final int face_feature_item_layout = 0x7f070028;
    public static final int fill_json_loading_dialog = 0x7f070029;
    public static final int filter_tab = 0x7f07002a;
    public static final int firstly_shoot_guide_layout = 0x7f07002b;
    /**
     * The values from here run in ascending order, with gaps, up to the end of the class.
     */
    public static final int item_capture_bottom_tab = 0x7f070034;
    public static final int lay_download_loading_progress = 0x7f070041;
    public static final int layout_beautiful_and_filter = 0x7f070043;
    public static final int layout_bottom_tips_view = 0x7f070045;
    public static final int layout_cartoon_product_progress = 0x7f070047;
    public static final int layout_cartoon_type_select_view = 0x7f070048;
    public static final int layout_custom_cut_music = 0x7f07004b;
    public static final int layout_filter_dialog = 0x7f070053;
    public static final int layout_multtab_pagerview = 0x7f070061;
    public static final int layout_pager_view = 0x7f070063;
    public static final int layout_preview_below_tools = 0x7f070065;
    /**
     * Set in the static block as 0x7f070069, just below layout_quadratic_dialog at 0x7f07006a.
     * Moving either value risks two names sharing one ID.
     */
    public static final int layout_publish_edit_description;
    public static final int layout_quadratic_dialog = 0x7f07006a;
    public static final int layout_stub_preview_pick_cover = 0x7f07006e;
    public static final int layout_subtitle_edit_tool_view = 0x7f07006f;
    public static final int loading_dialog = 0x7f070075;
    public static final int local_music_bubble = 0x7f070076;
    public static final int local_music_pagerview_layout = 0x7f070077;
    public static final int lut_filter_verify_layout = 0x7f070078;
    public static final int menu_divide_line = 0x7f070079;
    public static final int menu_pack_layout = 0x7f07007a;
    public static final int menu_pager_layout = 0x7f07007b;
    public static final int menu_select_layout = 0x7f07007c;
    public static final int music_banner_layout = 0x7f07007d;
    public static final int music_menu_layout = 0x7f07007e;
    public static final int pager_view_layout = 0x7f07007f;
    public static final int preview_pick_cover_font_item_layout = 0x7f070080;
    public static final int preview_pick_cover_style_item_layout = 0x7f070081;
    public static final int scheme_loading_dialog = 0x7f070083;
    public static final int shoot_error_dialog = 0x7f070084;
    public static final int tab_sub_text = 0x7f070086;
    public static final int tab_text = 0x7f070087;
    public static final int text_style_tab = 0x7f070088;
    public static final int tone_curve_pad = 0x7f07008a;
    public static final int ugc_bg_loadingview_layout = 0x7f07008c;
    public static final int ugc_browser_layout = 0x7f07008d;
    public static final int ugc_capture_color_grid_layout = 0x7f070091;
    public static final int ugc_capture_common_dialog = 0x7f070092;
    public static final int ugc_capture_edit_draft_cancel_dialog = 0x7f070096;
    public static final int ugc_capture_filter_item_layout = 0x7f07009a;
    public static final int ugc_capture_music_bottom_layout = 0x7f0700ad;
    public static final int ugc_capture_music_display_layout = 0x7f0700ae;
    public static final int ugc_capture_pick_cover_view = 0x7f0700b1;
    public static final int ugc_capture_quality_item_layout = 0x7f0700b8;
    public static final int ugc_capture_record_change_speed_layout = 0x7f0700bc;
    public static final int ugc_draft_describe_layout = 0x7f0700c9;
    public static final int ugc_draft_item_layout = 0x7f0700ca;
    public static final int ugc_draft_list_layout_activity = 0x7f0700cb;
    public static final int ugc_load_more_view = 0x7f0700d6;
    public static final int ugc_loadingview_layout = 0x7f0700d7;
    public static final int ugc_login_status_error_dialog = 0x7f0700d8;
    public static final int ugc_music_activity_menu_layout = 0x7f0700d9;
    public static final int ugc_music_activity_search_layout = 0x7f0700da;
    public static final int ugc_music_holder_common = 0x7f0700dc;
    public static final int ugc_music_holder_more = 0x7f0700dd;
    /**
     * A compile-time constant like its neighbours; the extra space before the equals sign has no
     * effect.
     */
    public static final int ugc_music_no_result_des  = 0x7f0700de;
    public static final int ugc_music_sug_item_layout = 0x7f0700df;
    public static final int ugc_music_view_search_layout = 0x7f0700e0;
    public static final int ugc_preview_view_pick_cover_tab = 0x7f0700e2;
    public static final int ugc_preview_view_pick_vover = 0x7f0700e3;
    public static final int ugc_scan_loading_view_layout = 0x7f0700e4;
    public static final int ugc_select_cover_activity = 0x7f0700e5;
    public static final int ugc_video_pick_cover_item = 0x7f0700e9;
    public static final int ugc_video_ranger_slider_item = 0x7f0700ea;
    public static final int ugc_view_banner = 0x7f0700ec;
    public static final int view_alertdialog = 0x7f0700ed;
    public static final int view_authority_windows = 0x7f0700ee;
    public static final int view_publish_input_dialog = 0x7f0700ef;
    public static final int view_setting_item = 0x7f0700f0;
    public static final int view_setting_item_switch = 0x7f0700f1;
    public static final int view_title_bar = 0x7f0700f2;
    /**
     * Set in the static block as 0x7f0700f3. It fills the gap between view_title_bar at 0x7f0700f2
     * and widget_merge_video_progress_view at 0x7f0700f4.
     */
    public static final int widget_loadingfloatview_cover;
    /**
     * The highest ID in the class.
     */
    public static final int widget_merge_video_progress_view = 0x7f0700f4;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each blank final above must be assigned exactly once, here. Leaving one out or assigning
        // it twice fails compilation. These values are only visible after the class has been
        // initialized.
        activity_publish = 0x7f07000d;
        // The assignments are listed in ascending value, which here also matches name order; the
        // compiler requires only that each blank final is assigned exactly once before the block
        // ends.
        activity_select_location = 0x7f07000f;
        date_pick_dialog = 0x7f07001d;
        footer_no_more_location = 0x7f07002c;
        header_location_no_diaplay = 0x7f070030;
        item_location = 0x7f070037;
        item_select_location = 0x7f07003b;
        layout_publish_edit_description = 0x7f070069;
        widget_loadingfloatview_cover = 0x7f0700f3;
    }
}
