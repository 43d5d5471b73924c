/*
 * Publishes named int identifiers as public static final fields that other code reads by name;
 * nothing in the class computes, changes or looks them up. Fields initialized on their declaration
 * are compile-time constants, so javac copies their values into every class that reads them. The
 * fields assigned inside static blocks stay blank finals: they are set only when this class
 * initializes and are fetched from it at run time. All values fall between 2131165185 and
 * 2131165428, and no two fields share one.
 */
package com.baidu.ugc.colors;

public final class LayoutIds {

    /**
     * This first run of declaration-initialized fields ascends in value from 2131165204 to
     * 2131165428. Because each value is inlined into its readers, editing one here leaves already
     * compiled callers holding the old number until they are rebuilt too.
     */
    public final static int capture_bottom_tab_bar = 2131165204;
    public final static int face_beauty_edit_layout = 2131165222;
    public final static int face_beauty_item_layout = 2131165223;
    public final static int face_feature_item_layout = 2131165224;
    public final static int fill_json_loading_dialog = 2131165225;
    public final static int firstly_shoot_guide_layout = 2131165227;
    public final static int item_capture_bottom_tab = 2131165236;
    public final static int lay_download_loading_progress = 2131165249;
    public final static int layout_beautiful_and_filter = 2131165251;
    public final static int layout_custom_cut_music = 2131165259;
    public final static int loading_dialog = 2131165301;
    public final static int local_music_bubble = 2131165302;
    public final static int local_music_pagerview_layout = 2131165303;
    public final static int menu_divide_line = 2131165305;
    public final static int menu_pack_layout = 2131165306;
    public final static int menu_pager_layout = 2131165307;
    public final static int menu_select_layout = 2131165308;
    public final static int music_banner_layout = 2131165309;
    public final static int music_menu_layout = 2131165310;
    public final static int pager_view_layout = 2131165311;
    public final static int scheme_loading_dialog = 2131165315;
    public final static int shoot_error_dialog = 2131165316;
    public final static int tab_sub_text = 2131165318;
    public final static int tab_text = 2131165319;
    public final static int ugc_bg_loadingview_layout = 2131165324;
    public final static int ugc_browser_layout = 2131165325;
    public final static int ugc_capture_common_dialog = 2131165330;
    public final static int ugc_capture_edit_draft_cancel_dialog = 2131165334;
    public final static int ugc_capture_music_display_layout = 2131165358;
    public final static int ugc_capture_quality_item_layout = 2131165368;
    public final static int ugc_capture_record_change_speed_layout = 2131165372;
    public final static int ugc_draft_describe_layout = 2131165385;
    public final static int ugc_draft_item_layout = 2131165386;
    public final static int ugc_draft_list_layout_activity = 2131165387;
    public final static int ugc_load_more_view = 2131165398;
    public final static int ugc_loadingview_layout = 2131165399;
    public final static int ugc_login_status_error_dialog = 2131165400;
    public final static int ugc_music_activity_menu_layout = 2131165401;
    public final static int ugc_music_activity_search_layout = 2131165402;
    public final static int ugc_music_holder_common = 2131165404;
    public final static int ugc_music_holder_more = 2131165405;
    public final static int ugc_music_no_result_des = 2131165406;
    public final static int ugc_music_sug_item_layout = 2131165407;
    public final static int ugc_music_view_search_layout = 2131165408;
    public final static int ugc_scan_loading_view_layout = 2131165412;
    public final static int ugc_view_banner = 2131165420;
    public final static int view_alertdialog = 2131165421;
    public final static int view_authority_windows = 2131165422;
    public final static int view_title_bar = 2131165426;
    public final static int widget_merge_video_progress_view = 2131165428;
    /**
     * Declared without an initializer, so Java requires the static block below to assign it
     * exactly once; removing that assignment or adding a second one fails compilation. Since it is
     * not a constant variable, it cannot appear as a switch case label or an annotation value, and
     * every read goes through this class.
     */
    public final static int activity_capture_debug;
    static {
        activity_capture_debug = 2131165185;
    }
    /**
     * These two go back to declaration initializers and so are inlined like the first run. Static
     * blocks and initializers run in textual order, but none of them reads another field, so the
     * interleaving changes no value.
     */
    public final static int activity_comic_video_produce = 2131165186;
    public final static int activity_music_clip = 2131165196;
    public final static int capture_for_ar_debug_view;
    static {
        capture_for_ar_debug_view = 2131165206;
    }
    /**
     * The five debug_beauty_point fields take the consecutive values 2131165214 through
     * 2131165218, and debug_beauty_view follows at 2131165219.
     */
    public final static int debug_beauty_point_change_item_layout;
    static {
        debug_beauty_point_change_item_layout = 2131165214;
    }
    public final static int debug_beauty_point_change_layout;
    static {
        debug_beauty_point_change_layout = 2131165215;
    }
    public final static int debug_beauty_point_choose_layout;
    static {
        debug_beauty_point_choose_layout = 2131165216;
    }
    public final static int debug_beauty_point_plan_item_layout;
    static {
        debug_beauty_point_plan_item_layout = 2131165217;
    }
    public final static int debug_beauty_point_plan_layout;
    static {
        debug_beauty_point_plan_layout = 2131165218;
    }
    public final static int debug_beauty_view;
    static {
        debug_beauty_view = 2131165219;
    }
    public final static int layout_bottom_tips_view;
    static {
        layout_bottom_tips_view = 2131165253;
    }
    public final static int lut_filter_verify_layout;
    static {
        lut_filter_verify_layout = 2131165304;
    }
    public final static int tone_curve_pad;
    static {
        tone_curve_pad = 2131165322;
    }
    public final static int ugc_capture_music_bottom_layout;
    static {
        ugc_capture_music_bottom_layout = 2131165357;
    }
    public final static int view_setting_item;
    static {
        view_setting_item = 2131165424;
    }
    /**
     * view_setting_item and this field hold the adjacent values 2131165424 and 2131165425, just
     * below view_title_bar's 2131165426 in the first run.
     */
    public final static int view_setting_item_switch;
    static {
        view_setting_item_switch = 2131165425;
    }
}
