/*
 * Maps each named layout to a fixed int id. Most fields are compile-time constants; forty blank
 * finals get their values from the static initializer at the end of the class. Ids run from
 * 2131165184 to 2131165428 and rise strictly in declaration order. Unlike the color ids, they skip
 * values, so no layout id can be found by adding or subtracting from a neighbour. The class has no
 * methods and no other state.
 */
package com.baidu.ugc.record;

/**
 * Layout resource ids.
 */
public final class LayoutResources {
    /**
     * Lowest layout id. The next two fields follow at +1 and +2, and after that the sequence
     * starts to skip values.
     */
    public static final int activity_ar_add_photo = 2131165184;
    public static final int activity_capture_debug = 2131165185;
    public static final int activity_comic_video_produce = 2131165186;
    /**
     * Jumps from 2131165186 to 2131165196, and the static block gives the next field 2131165200.
     * The values between belong to no field in this class.
     */
    public static final int activity_music_clip = 2131165196;
    /**
     * Blank final, set to 2131165200 in the static block. It is not a constant expression, so
     * other classes read it at run time rather than inlining it, and it cannot be used as a switch
     * case label.
     */
    public static final int activity_sticker_video_play;
    public static final int capture_bottom_tab_bar = 2131165204;
    /**
     * Set in the static block to 2131165205, between capture_bottom_tab_bar (2131165204) and
     * capture_for_ar_debug_view (2131165206).
     */
    public static final int capture_count_down_item_view;
    public static final int capture_for_ar_debug_view = 2131165206;
    public static final int capture_header_tools_image_view;
    public static final int capture_record_model_item = 2131165208;
    public static final int capture_record_model_layout;
    public static final int capture_record_model_view = 2131165210;
    public static final int capture_resolution_view_group = 2131165211;
    /**
     * Set in the static block to 2131165212. The next constant,
     * debug_beauty_point_change_item_layout, skips 2131165213 and starts at 2131165214.
     */
    public static final int capture_top_tools_view;
    public static final int debug_beauty_point_change_item_layout = 2131165214;
    public static final int debug_beauty_point_change_layout = 2131165215;
    public static final int debug_beauty_point_choose_layout = 2131165216;
    public static final int debug_beauty_point_plan_item_layout = 2131165217;
    public static final int debug_beauty_point_plan_layout = 2131165218;
    public static final int debug_beauty_view = 2131165219;
    public static final int download_progress_view;
    public static final int face_beauty_edit_layout = 2131165222;
    public static final int face_beauty_item_layout = 2131165223;
    public static final int face_feature_item_layout = 2131165224;
    public static final int fill_json_loading_dialog = 2131165225;
    public static final int filter_tab = 2131165226;
    public static final int firstly_shoot_guide_layout = 2131165227;
    /**
     * This field and the next are consecutive blank finals, set to 2131165233 and 2131165234.
     * item_capture_bottom_tab follows at 2131165236.
     */
    public static final int header_tools_guide_stub_lp;
    public static final int header_tools_guide_view;
    public static final int item_capture_bottom_tab = 2131165236;
    public static final int item_exposed_sticker_layout;
    public static final int lay_actionsheet_dialog;
    public static final int lay_actionsheet_item;
    public static final int lay_download_loading_progress = 2131165249;
    public static final int layout_beautiful_and_filter = 2131165251;
    public static final int layout_bottom_tips_view = 2131165253;
    public static final int layout_capture_header_tools_view = 2131165254;
    public static final int layout_cartoon_product_progress = 2131165255;
    public static final int layout_cartoon_type_select_view = 2131165256;
    public static final int layout_custom_cut_music = 2131165259;
    public static final int layout_filter_dialog = 2131165267;
    /**
     * This field and layout_fixed_point_stop_dialog are set to 2131165268 and 2131165269. They
     * come straight after layout_filter_dialog (2131165267).
     */
    public static final int layout_fixed_point_stop;
    public static final int layout_fixed_point_stop_dialog;
    public static final int layout_ksong_all_hot_song;
    public static final int layout_ksong_type_select;
    public static final int layout_ksong_volume;
    /**
     * Inline constant 2131165290. It skips ahead from layout_ksong_volume (2131165274), which is
     * set in the static block.
     */
    public static final int layout_quadratic_dialog = 2131165290;
    public static final int layout_ugc_capture_sticker_guide;
    public static final int layout_view_stub_bottom_tips = 2131165299;
    public static final int loading_dialog = 2131165301;
    public static final int local_music_bubble = 2131165302;
    public static final int local_music_pagerview_layout = 2131165303;
    public static final int lut_filter_verify_layout = 2131165304;
    public static final int menu_divide_line = 2131165305;
    public static final int menu_pack_layout = 2131165306;
    public static final int menu_pager_layout = 2131165307;
    public static final int menu_select_layout = 2131165308;
    public static final int music_banner_layout = 2131165309;
    public static final int music_menu_layout = 2131165310;
    public static final int pager_view_layout = 2131165311;
    public static final int right_recording_btn_view = 2131165314;
    public static final int scheme_loading_dialog = 2131165315;
    public static final int shoot_error_dialog = 2131165316;
    public static final int sticker_tab;
    public static final int tab_sub_text = 2131165318;
    public static final int tab_text = 2131165319;
    public static final int tone_curve_pad = 2131165322;
    public static final int ugc_album_remind_view;
    public static final int ugc_bg_loadingview_layout = 2131165324;
    public static final int ugc_browser_layout = 2131165325;
    public static final int ugc_capture_ar_sticker_view;
    /**
     * The stub_lp constants and the blank-final view fields next to them interleave by name. For
     * example, ugc_capture_countdown_display_stub_lp is 2131165331 and
     * ugc_capture_countdown_display_view is 2131165332.
     */
    public static final int ugc_capture_bottom_tab_bar_stub_lp = 2131165328;
    public static final int ugc_capture_common_dialog = 2131165330;
    public static final int ugc_capture_countdown_display_stub_lp = 2131165331;
    public static final int ugc_capture_countdown_display_view;
    public static final int ugc_capture_edit_draft_cancel_dialog = 2131165334;
    public static final int ugc_capture_effect_select_view;
    public static final int ugc_capture_effect_tools_view = 2131165336;
    public static final int ugc_capture_face_layout_debug;
    public static final int ugc_capture_filter_item_layout = 2131165338;
    public static final int ugc_capture_filter_toast_view;
    public static final int ugc_capture_firstly_shoot_guide_stub_lp = 2131165340;
    public static final int ugc_capture_headbar_view = 2131165342;
    public static final int ugc_capture_header_bar_layout;
    public static final int ugc_capture_ksong_chorus_tips;
    public static final int ugc_capture_ksong_original_tuning;
    /**
     * Set in the static block to 2131165353, which lies between ugc_capture_ksong_original_tuning
     * (2131165350) and ugc_capture_multitab_sticker_layout (2131165356).
     */
    public static final int ugc_capture_layout;
    public static final int ugc_capture_multitab_sticker_layout;
    public static final int ugc_capture_music_bottom_layout = 2131165357;
    public static final int ugc_capture_music_display_layout = 2131165358;
    public static final int ugc_capture_photo_sticker_item_layout;
    public static final int ugc_capture_progress_text_view = 2131165367;
    public static final int ugc_capture_quality_item_layout = 2131165368;
    public static final int ugc_capture_record_action_button;
    public static final int ugc_capture_record_bottom_layout = 2131165371;
    public static final int ugc_capture_record_change_speed_layout = 2131165372;
    public static final int ugc_capture_record_ksong_lay;
    public static final int ugc_capture_rl_double_click_view = 2131165375;
    public static final int ugc_capture_sticker_guide_stub_lp = 2131165377;
    public static final int ugc_capture_sticker_item_layout;
    public static final int ugc_capture_sticker_text_toast_view;
    public static final int ugc_cartoon_tip_toast_view;
    public static final int ugc_creator_center_layout;
    public static final int ugc_draft_describe_layout = 2131165385;
    public static final int ugc_draft_item_layout = 2131165386;
    public static final int ugc_draft_list_layout_activity = 2131165387;
    public static final int ugc_family_scanning_layout = 2131165388;
    public static final int ugc_family_tip;
    public static final int ugc_headset_tips_view;
    public static final int ugc_load_more_view = 2131165398;
    public static final int ugc_loadingview_layout = 2131165399;
    public static final int ugc_login_status_error_dialog = 2131165400;
    public static final int ugc_music_activity_menu_layout = 2131165401;
    public static final int ugc_music_activity_search_layout = 2131165402;
    public static final int ugc_music_clip_remind_view;
    public static final int ugc_music_holder_common = 2131165404;
    public static final int ugc_music_holder_more = 2131165405;
    public static final int ugc_music_no_result_des = 2131165406;
    public static final int ugc_music_sug_item_layout = 2131165407;
    public static final int ugc_music_view_search_layout = 2131165408;
    public static final int ugc_scan_loading_view_layout = 2131165412;
    /**
     * Set in the static block to 2131165414. It sits between ugc_scan_loading_view_layout
     * (2131165412) and ugc_view_banner (2131165420).
     */
    public static final int ugc_template_guide_view;
    public static final int ugc_view_banner = 2131165420;
    public static final int view_alertdialog = 2131165421;
    public static final int view_authority_windows = 2131165422;
    public static final int view_setting_item = 2131165424;
    public static final int view_setting_item_switch = 2131165425;
    public static final int view_title_bar = 2131165426;
    /**
     * Highest layout id, 2131165428.
     */
    public static final int widget_merge_video_progress_view = 2131165428;

    static {
        // The static initializer runs once, on first active use of the class. Each blank final
        // must be definitely assigned exactly once here, or the class will not compile. The values
        // follow the declaration order of the fields they set.
        activity_sticker_video_play = 2131165200;
        capture_count_down_item_view = 2131165205;
        capture_header_tools_image_view = 2131165207;
        capture_record_model_layout = 2131165209;
        capture_top_tools_view = 2131165212;
        download_progress_view = 2131165220;
        header_tools_guide_stub_lp = 2131165233;
        header_tools_guide_view = 2131165234;
        item_exposed_sticker_layout = 2131165237;
        lay_actionsheet_dialog = 2131165247;
        lay_actionsheet_item = 2131165248;
        layout_fixed_point_stop = 2131165268;
        layout_fixed_point_stop_dialog = 2131165269;
        layout_ksong_all_hot_song = 2131165272;
        layout_ksong_type_select = 2131165273;
        layout_ksong_volume = 2131165274;
        layout_ugc_capture_sticker_guide = 2131165297;
        sticker_tab = 2131165317;
        ugc_album_remind_view = 2131165323;
        ugc_capture_ar_sticker_view = 2131165326;
        ugc_capture_countdown_display_view = 2131165332;
        ugc_capture_effect_select_view = 2131165335;
        ugc_capture_face_layout_debug = 2131165337;
        ugc_capture_filter_toast_view = 2131165339;
        ugc_capture_header_bar_layout = 2131165343;
        ugc_capture_ksong_chorus_tips = 2131165348;
        ugc_capture_ksong_original_tuning = 2131165350;
        // ugc_capture_layout gets 2131165353, which sits within the run of nearby constants such
        // as ugc_capture_headbar_view (2131165342) and ugc_capture_music_bottom_layout
        // (2131165357).
        ugc_capture_layout = 2131165353;
        ugc_capture_multitab_sticker_layout = 2131165356;
        ugc_capture_photo_sticker_item_layout = 2131165359;
        ugc_capture_record_action_button = 2131165370;
        ugc_capture_record_ksong_lay = 2131165373;
        ugc_capture_sticker_item_layout = 2131165378;
        ugc_capture_sticker_text_toast_view = 2131165379;
        ugc_cartoon_tip_toast_view = 2131165383;
        ugc_creator_center_layout = 2131165384;
        ugc_family_tip = 2131165389;
        ugc_headset_tips_view = 2131165390;
        ugc_music_clip_remind_view = 2131165403;
        // Last assignment. After it, all fields hold distinct, strictly increasing ids.
        ugc_template_guide_view = 2131165414;
    }
}
