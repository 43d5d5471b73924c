/*
 * Gives each layout name a distinct int constant, in a final class with only static fields. The
 * values rise with the names' character-code order from 2131165184 to 2131165428, with gaps
 * between many neighbours.
 */
package com.baidu.ugc.resources3;

public final class LayoutRes {
    /**
     * First and lowest value. The 29 fields spread over 245 integers, so no field's value can be
     * inferred from the one before it.
     */
    public static final int activity_ar_add_photo = 2131165184;
    public static final int capture_bottom_tab_bar = 2131165204;
    public static final int face_beauty_edit_layout = 2131165222;
    public static final int face_beauty_item_layout = 2131165223;
    public static final int face_feature_item_layout = 2131165224;
    public static final int fill_json_loading_dialog = 2131165225;
    public static final int item_capture_bottom_tab = 2131165236;
    public static final int lay_download_loading_progress = 2131165249;
    public static final int layout_beautiful_and_filter = 2131165251;
    public static final int loading_dialog = 2131165301;
    public static final int scheme_loading_dialog = 2131165315;
    public static final int shoot_error_dialog = 2131165316;
    public static final int tab_sub_text = 2131165318;
    public static final int tab_text = 2131165319;
    public static final int ugc_bg_loadingview_layout = 2131165324;
    public static final int ugc_browser_layout = 2131165325;
    public static final int ugc_capture_common_dialog = 2131165330;
    public static final int ugc_capture_edit_draft_cancel_dialog = 2131165334;
    public static final int ugc_capture_quality_item_layout = 2131165368;
    /**
     * This field and the three names after it, through ugc_family_scanning_layout, are four
     * consecutive values, 2131165385 to 2131165388.
     */
    public static final int ugc_draft_describe_layout = 2131165385;
    public static final int ugc_draft_item_layout = 2131165386;
    public static final int ugc_draft_list_layout_activity = 2131165387;
    public static final int ugc_family_scanning_layout = 2131165388;
    public static final int ugc_load_more_view = 2131165398;
    public static final int ugc_loadingview_layout = 2131165399;
    public static final int ugc_login_status_error_dialog = 2131165400;
    public static final int view_alertdialog = 2131165421;
    public static final int view_authority_windows = 2131165422;
    /**
     * Highest value is 2131165428. Like every constant here, it is copied into reading classes at
     * compile time, so changing it requires recompiling them.
     */
    public static final int widget_merge_video_progress_view = 2131165428;
}
