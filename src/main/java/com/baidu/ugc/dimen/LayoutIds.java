/*
 * Maps layout names to int identifiers through public static final fields, in two styles. Most
 * fields are constant variables with inline values that javac copies into every reader. The rest
 * are blank finals that the static initializer at the end fills in when the class is first
 * initialized. The values often grow by more than one, for example 2131165186 for
 * activity_comic_video_produce and 2131165195 for the next field, so no field can be assumed to be
 * its predecessor plus one.
 */
package com.baidu.ugc.dimen;

/**
 * Declares only static fields and no methods. Each value is distinct, and reading a blank-final
 * field triggers initialization of this class while reading an inline one does not.
 */
public final class LayoutIds {

    /**
     * Inline value 2131165185, the smallest in the class; the largest, 2131165428, is
     * widget_merge_video_progress_view at the end.
     */
    public static final int activity_capture_debug = 2131165185;
    public static final int activity_comic_video_produce = 2131165186;

    /**
     * Blank final set to 2131165195 in the static block, so it is read at run time and cannot
     * serve as a switch case label; activity_music_clip next holds 2131165196.
     */
    public static final int activity_multi_media_edite;

    public static final int activity_music_clip = 2131165196;
    public static final int capture_bottom_tab_bar = 2131165204;
    public static final int capture_for_ar_debug_view = 2131165206;
    public static final int debug_beauty_point_change_item_layout = 2131165214;
    public static final int debug_beauty_point_change_layout = 2131165215;
    public static final int debug_beauty_point_choose_layout = 2131165216;
    public static final int debug_beauty_point_plan_item_layout = 2131165217;
    public static final int debug_beauty_point_plan_layout = 2131165218;
    public static final int debug_beauty_view = 2131165219;
    /**
     * Given 2131165221 by the static block. debug_beauty_view holds 2131165219, so no field here
     * holds 2131165220.
     */
    public static final int edit_tools_guide_view;
    public static final int face_beauty_edit_layout = 2131165222;
    public static final int face_beauty_item_layout = 2131165223;
    public static final int face_feature_item_layout = 2131165224;
    public static final int fill_json_loading_dialog = 2131165225;

    /**
     * Set to 2131165226 in the static block, one below firstly_shoot_guide_layout at 2131165227.
     */
    public static final int filter_tab;


    public static final int firstly_shoot_guide_layout = 2131165227;

    public static final int item_capture_bottom_tab = 2131165236;

    /**
     * Gets 2131165238. The next three blank finals take 2131165240, 2131165241 and 2131165242 from
     * the static block, assigned there in the same order as they are declared.
     */
    public static final int item_fake_voice_layout;


    public static final int item_media_add_transtion;

    public static final int item_multi_media_layout;

    public static final int item_preview_sticker_layout;

    public static final int ksong_loading_layout;

    public static final int lay_download_loading_progress = 2131165249;
    public static final int layout_beautiful_and_filter = 2131165251;

    /**
     * Set to 2131165252, between layout_beautiful_and_filter at 2131165251 and
     * layout_bottom_tips_view at 2131165253.
     */
    public static final int layout_bottom_operate;

    public static final int layout_bottom_tips_view = 2131165253;
    public static final int layout_cartoon_product_progress = 2131165255;
    public static final int layout_cartoon_type_select_view = 2131165256;

    public static final int layout_choose_transtion;

    public static final int layout_custom_cut_music = 2131165259;
    public static final int layout_drag_sticker = 2131165260;

    /**
     * This field and the next three blank finals receive the consecutive values 2131165261 to
     * 2131165264, directly after layout_drag_sticker at 2131165260 and before layout_fake_voice at
     * 2131165265.
     */
    public static final int layout_edit_effect;

    public static final int layout_edit_sticker;

    public static final int layout_edit_subtitle;

    public static final int layout_effect_select_range;

    public static final int layout_fake_voice = 2131165265;

    public static final int layout_fake_voice_view;


    public static final int layout_filter_dialog = 2131165267;

    /**
     * Set to 2131165270 in the static block. layout_filter_dialog above is 2131165267, so
     * 2131165268 and 2131165269 belong to no field here.
     */
    public static final int layout_hot_music;

    public static final int layout_item_transitions;

    public static final int layout_more_richsticker;

    public static final int layout_multi_media_edit;

    public static final int layout_multiresolution_dialog;

    public static final int layout_multiresolution_item;

    public static final int layout_multtab_pagerview = 2131165281;

    public static final int layout_pager_view = 2131165283;

    /**
     * This field and the next blank final get 2131165284 and 2131165285, filling the space between
     * layout_pager_view at 2131165283 and layout_preview_cartoon_select_layout at 2131165286.
     */
    public static final int layout_photo_preview_below_tools;

    public static final int layout_preview_below_tools;

    public static final int layout_preview_cartoon_select_layout = 2131165286;
    public static final int layout_preview_clip_layout = 2131165287;
    public static final int layout_preview_photo_theme_layout = 2131165288;

    public static final int layout_quadratic_dialog = 2131165290;

    public static final int layout_select_photo_theme;

    public static final int layout_select_stiker;

    public static final int layout_stub_edit_subtitle = 2131165293;
    public static final int layout_stub_preview_pick_cover = 2131165294;
    public static final int layout_subtitle_edit_tool_view = 2131165295;

    public static final int layout_tune_voice;

    /**
     * Gets 2131165298, and list_item_video_effect gets 2131165300, from the static block; both are
     * below loading_dialog at 2131165301.
     */
    public static final int layout_video_shaft_2;

    public static final int list_item_video_effect;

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

    /**
     * Set to 2131165311, between music_menu_layout at 2131165310 and
     * preview_pick_cover_font_item_layout at 2131165312; layout_pager_view above is a separate
     * field at 2131165283.
     */
    public static final int pager_view_layout;

    public static final int preview_pick_cover_font_item_layout = 2131165312;
    public static final int preview_pick_cover_style_item_layout = 2131165313;

    public static final int scheme_loading_dialog = 2131165315;
    public static final int shoot_error_dialog = 2131165316;
    public static final int tab_sub_text = 2131165318;
    public static final int tab_text = 2131165319;
    public static final int text_style_tab = 2131165320;

    public static final int theme_tab;

    public static final int tone_curve_pad = 2131165322;
    public static final int ugc_bg_loadingview_layout = 2131165324;
    public static final int ugc_browser_layout = 2131165325;

    public static final int ugc_capture_bg_color_layout;

    public static final int ugc_capture_color_grid_layout = 2131165329;
    public static final int ugc_capture_common_dialog = 2131165330;
    public static final int ugc_capture_edit_draft_cancel_dialog = 2131165334;
    public static final int ugc_capture_filter_item_layout = 2131165338;

    /**
     * This field and ugc_capture_hot_sticker_layout take 2131165344 and 2131165345 from the static
     * block, after ugc_capture_filter_item_layout at 2131165338.
     */
    public static final int ugc_capture_hot_music_layout;

    public static final int ugc_capture_hot_sticker_layout;

    public static final int ugc_capture_multi_theme_view;

    public static final int ugc_capture_multi_video_clip_view;

    public static final int ugc_capture_music_bottom_layout = 2131165357;
    public static final int ugc_capture_music_display_layout = 2131165358;

    public static final int ugc_capture_photo_theme_layout;

    public static final int ugc_capture_pick_cover_view = 2131165361;

    /**
     * Set to 2131165362, between ugc_capture_pick_cover_view at 2131165361 and
     * ugc_capture_preview_second_page_layout at 2131165363.
     */
    public static final int ugc_capture_preview_activity;

    public static final int ugc_capture_preview_second_page_layout = 2131165363;
    public static final int ugc_capture_preview_tools_bottom_layout = 2131165364;
    public static final int ugc_capture_preview_tools_right_layout = 2131165365;
    public static final int ugc_capture_preview_tools_top_layout = 2131165366;
    public static final int ugc_capture_quality_item_layout = 2131165368;

    public static final int ugc_capture_range_slider_view;

    public static final int ugc_capture_record_change_speed_layout = 2131165372;

    public static final int ugc_capture_rich_sticker_item_layout;

    public static final int ugc_capture_subtitle_item;

    public static final int ugc_capture_video_shaft_item;

    public static final int ugc_capture_video_shaft_start_end;

    public static final int ugc_draft_describe_layout = 2131165385;
    public static final int ugc_draft_item_layout = 2131165386;
    public static final int ugc_draft_list_layout_activity = 2131165387;
    public static final int ugc_load_more_view = 2131165398;
    public static final int ugc_loadingview_layout = 2131165399;

    /**
     * The last blank final, set to 2131165400 in the static block, just below
     * ugc_music_activity_menu_layout at 2131165401.
     */
    public static final int ugc_login_status_error_dialog;

    public static final int ugc_music_activity_menu_layout = 2131165401;
    public static final int ugc_music_activity_search_layout = 2131165402;
    public static final int ugc_music_holder_common = 2131165404;
    public static final int ugc_music_holder_more = 2131165405;
    public static final int ugc_music_no_result_des = 2131165406;
    public static final int ugc_music_sug_item_layout = 2131165407;
    public static final int ugc_music_view_search_layout = 2131165408;
    public static final int ugc_preview_view_effect_select = 2131165409;
    public static final int ugc_preview_view_pick_cover_tab = 2131165410;
    public static final int ugc_preview_view_pick_vover = 2131165411;
    public static final int ugc_scan_loading_view_layout = 2131165412;
    public static final int ugc_select_cover_activity = 2131165413;
    public static final int ugc_video_pick_cover_item = 2131165417;
    public static final int ugc_video_ranger_slider_item = 2131165418;
    public static final int ugc_view_banner = 2131165420;
    public static final int view_alertdialog = 2131165421;
    public static final int view_authority_windows = 2131165422;
    public static final int view_setting_item = 2131165424;
    public static final int view_setting_item_switch = 2131165425;
    public static final int view_title_bar = 2131165426;
    public static final int widget_merge_video_progress_view = 2131165428;

    static {

        // Runs once at class initialization and assigns each blank final above exactly once, as
        // javac requires. The assignments read no other field, so reordering them changes no
        // value.
        activity_multi_media_edite = 2131165195;

        edit_tools_guide_view = 2131165221;
        filter_tab = 2131165226;

        item_fake_voice_layout = 2131165238;

        item_media_add_transtion = 2131165240;

        item_multi_media_layout = 2131165241;

        item_preview_sticker_layout = 2131165242;

        ksong_loading_layout = 2131165245;

        layout_bottom_operate = 2131165252;

        layout_choose_transtion = 2131165257;

        layout_edit_effect = 2131165261;

        layout_edit_sticker = 2131165262;

        layout_edit_subtitle = 2131165263;

        layout_effect_select_range = 2131165264;

        layout_fake_voice_view = 2131165266;

        layout_hot_music = 2131165270;

        layout_item_transitions = 2131165271;

        layout_more_richsticker = 2131165276;

        layout_multi_media_edit = 2131165278;

        layout_multiresolution_dialog = 2131165279;

        layout_multiresolution_item = 2131165280;

        layout_photo_preview_below_tools = 2131165284;

        layout_preview_below_tools = 2131165285;

        layout_select_photo_theme = 2131165291;

        layout_select_stiker = 2131165292;

        layout_tune_voice = 2131165296;

        layout_video_shaft_2 = 2131165298;

        list_item_video_effect = 2131165300;

        pager_view_layout = 2131165311;

        theme_tab = 2131165321;

        ugc_capture_bg_color_layout = 2131165327;


        ugc_capture_hot_music_layout = 2131165344;

        ugc_capture_hot_sticker_layout = 2131165345;


        ugc_capture_multi_theme_view = 2131165354;

        ugc_capture_multi_video_clip_view = 2131165355;


        ugc_capture_photo_theme_layout = 2131165360;

        ugc_capture_preview_activity = 2131165362;



        ugc_capture_range_slider_view = 2131165369;



        ugc_capture_rich_sticker_item_layout = 2131165374;


        ugc_capture_subtitle_item = 2131165380;

        ugc_capture_video_shaft_item = 2131165381;

        ugc_capture_video_shaft_start_end = 2131165382;


        ugc_login_status_error_dialog = 2131165400;
    }
}
