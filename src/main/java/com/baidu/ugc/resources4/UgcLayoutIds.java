/*
 * Maps each layout name to a fixed int through one public static final field per name. Each field
 * is a compile-time constant, so the Java compiler copies its value into every class that reads
 * it; a changed value reaches those callers only after they are recompiled. The class holds no
 * state and declares no methods. Names and values ascend together from top to bottom, from
 * 2131165185 to 2131165428, so no two names share a value. Any of the 84 constants can therefore
 * appear as a case label in one switch.
 */
package com.baidu.ugc.resources4;

/**
 * Every value in this class is below 2131296257, the smallest constant in UgcStringIds, by at
 * least 130829. A number taken from one table therefore never equals a number from the other. A
 * new entry with a value inside that other range would end this separation.
 */
public final class UgcLayoutIds {
    /**
     * The values are not consecutive. This one is 2131165185 and the next is 2131165186, but
     * activity_music_clip jumps to 2131165196, a step of 10. One id therefore cannot be derived by
     * adding a fixed offset to another; refer to each one by its name.
     */
    public static final int activity_capture_debug=2131165185;
    public static final int activity_comic_video_produce=2131165186;
    public static final int activity_music_clip=2131165196;
    public static final int capture_bottom_tab_bar=2131165204;
    public static final int capture_for_ar_debug_view=2131165206;
    /**
     * The six debug_beauty_* names from here to debug_beauty_view hold the unbroken run 2131165214
     * through 2131165219. That run comes from their adjacent alphabetical position. Nothing in the
     * code ties them together as a group.
     */
    public static final int debug_beauty_point_change_item_layout=2131165214;
    public static final int debug_beauty_point_change_layout=2131165215;
    public static final int debug_beauty_point_choose_layout=2131165216;
    public static final int debug_beauty_point_plan_item_layout=2131165217;
    public static final int debug_beauty_point_plan_layout=2131165218;
    public static final int debug_beauty_view=2131165219;
    public static final int face_beauty_edit_layout=2131165222;
    public static final int face_beauty_item_layout=2131165223;
    public static final int face_feature_item_layout=2131165224;
    public static final int fill_json_loading_dialog=2131165225;
    public static final int firstly_shoot_guide_layout=2131165227;
    public static final int item_capture_bottom_tab=2131165236;
    public static final int k_song_tab=2131165244;
    public static final int ksong_pager_layout=2131165246;
    public static final int lay_download_loading_progress=2131165249;
    public static final int layout_beautiful_and_filter=2131165251;
    public static final int layout_bottom_tips_view=2131165253;
    public static final int layout_custom_cut_music=2131165259;
    public static final int layout_music_load_progress_k_song_view=2131165282;
    public static final int loading_dialog=2131165301;
    public static final int local_music_bubble=2131165302;
    public static final int local_music_pagerview_layout=2131165303;
    public static final int lut_filter_verify_layout=2131165304;
    public static final int menu_divide_line=2131165305;
    public static final int menu_pack_layout=2131165306;
    public static final int menu_pager_layout=2131165307;
    public static final int menu_select_layout=2131165308;
    public static final int music_banner_layout=2131165309;
    public static final int music_menu_layout=2131165310;
    public static final int pager_view_layout=2131165311;
    public static final int scheme_loading_dialog=2131165315;
    public static final int shoot_error_dialog=2131165316;
    public static final int tab_sub_text=2131165318;
    public static final int tab_text=2131165319;
    public static final int tone_curve_pad=2131165322;
    public static final int ugc_bg_loadingview_layout=2131165324;
    public static final int ugc_browser_layout=2131165325;
    public static final int ugc_capture_common_dialog=2131165330;
    public static final int ugc_capture_edit_draft_cancel_dialog=2131165334;
    public static final int ugc_capture_k_song_view=2131165346;
    public static final int ugc_capture_ksong_chorus_item_view=2131165347;
    public static final int ugc_capture_ksong_chorus_view=2131165349;
    public static final int ugc_capture_ksong_search=2131165351;
    public static final int ugc_capture_ksong_select_view=2131165352;
    public static final int ugc_capture_music_bottom_layout=2131165357;
    public static final int ugc_capture_music_display_layout=2131165358;
    public static final int ugc_capture_quality_item_layout=2131165368;
    public static final int ugc_capture_record_change_speed_layout=2131165372;
    public static final int ugc_draft_describe_layout=2131165385;
    public static final int ugc_draft_item_layout=2131165386;
    public static final int ugc_draft_list_layout_activity=2131165387;
    public static final int ugc_k_song_chorus_layout=2131165391;
    public static final int ugc_k_song_holder_more=2131165392;
    public static final int ugc_k_song_recommend_layout=2131165393;
    public static final int ugc_k_song_singer_layout=2131165394;
    public static final int ugc_ksong_no_result_des=2131165395;
    public static final int ugc_ksong_search_result_layout=2131165396;
    public static final int ugc_ksong_sug_item_layout=2131165397;
    public static final int ugc_load_more_view=2131165398;
    public static final int ugc_loadingview_layout=2131165399;
    public static final int ugc_login_status_error_dialog=2131165400;
    public static final int ugc_music_activity_menu_layout=2131165401;
    public static final int ugc_music_activity_search_layout=2131165402;
    public static final int ugc_music_holder_common=2131165404;
    public static final int ugc_music_holder_more=2131165405;
    public static final int ugc_music_no_result_des=2131165406;
    public static final int ugc_music_sug_item_layout=2131165407;
    public static final int ugc_music_view_search_layout=2131165408;
    public static final int ugc_scan_loading_view_layout=2131165412;
    public static final int ugc_video_k_song_chorus_activity=2131165415;
    public static final int ugc_video_k_song_select_activity=2131165416;
    public static final int ugc_video_singer_activity=2131165419;
    public static final int ugc_view_banner=2131165420;
    public static final int view_alertdialog=2131165421;
    public static final int view_authority_windows=2131165422;
    public static final int view_setting_item=2131165424;
    public static final int view_setting_item_switch=2131165425;
    public static final int view_title_bar=2131165426;
    /**
     * This last and largest value, 2131165428, leaves 16318219 before Integer.MAX_VALUE,
     * 2147483647. Adding two of these constants together overflows int. For example, 2131165185 +
     * 2131296257 wraps to -32505854. Combine them as long values if arithmetic on them is ever
     * needed.
     */
    public static final int widget_merge_video_progress_view=2131165428;
}
