/*
 * Re-exposes Android layout resource ids from the module's generated R class as int constants in
 * the cartoon package, so code here can reach these layouts through one holder class. Each field
 * copies one R.layout value under the same name. There is no logic, no mutable state and no order
 * of calls to keep.
 */
package com.baidu.ugc.cartoon;

import com.baidu.ugc.R;

/**
 * The class is final and declares no constructor, so it keeps the implicit public one; it serves
 * only as a holder of static fields, and nothing shown creates instances of it.
 */
public final class CartoonLayoutResources {
    /**
     * Each value is whatever integer the build assigned to that layout in R, and those numbers can
     * change between builds. Pass the field straight to an inflater or setContentView rather than
     * storing or comparing the raw number, for example in saved state.
     */
    public static final int activity_comic_video_produce = R.layout.activity_comic_video_produce;
    public static final int layout_cartoon_product_progress = R.layout.layout_cartoon_product_progress;
    public static final int layout_cartoon_type_select_view = R.layout.layout_cartoon_type_select_view;
    public static final int layout_quadratic_dialog = R.layout.layout_quadratic_dialog;
    /**
     * Field order carries no meaning and each constant stands alone, so a new layout can be added
     * anywhere in the list by copying the same one-line pattern with the resource's name on both
     * sides.
     */
    public static final int activity_music_clip = R.layout.activity_music_clip;
    public static final int capture_bottom_tab_bar = R.layout.capture_bottom_tab_bar;
    public static final int face_beauty_edit_layout = R.layout.face_beauty_edit_layout;
    public static final int face_beauty_item_layout = R.layout.face_beauty_item_layout;
    public static final int face_feature_item_layout = R.layout.face_feature_item_layout;
    public static final int fill_json_loading_dialog = R.layout.fill_json_loading_dialog;
    public static final int firstly_shoot_guide_layout = R.layout.firstly_shoot_guide_layout;
    public static final int item_capture_bottom_tab = R.layout.item_capture_bottom_tab;
    public static final int lay_download_loading_progress = R.layout.lay_download_loading_progress;
    public static final int layout_beautiful_and_filter = R.layout.layout_beautiful_and_filter;
    public static final int layout_custom_cut_music = R.layout.layout_custom_cut_music;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int local_music_bubble = R.layout.local_music_bubble;
    public static final int local_music_pagerview_layout = R.layout.local_music_pagerview_layout;
    public static final int menu_divide_line = R.layout.menu_divide_line;
    public static final int menu_pack_layout = R.layout.menu_pack_layout;
    public static final int menu_pager_layout = R.layout.menu_pager_layout;
    public static final int menu_select_layout = R.layout.menu_select_layout;
    public static final int music_banner_layout = R.layout.music_banner_layout;
    public static final int music_menu_layout = R.layout.music_menu_layout;
    public static final int pager_view_layout = R.layout.pager_view_layout;
    public static final int scheme_loading_dialog = R.layout.scheme_loading_dialog;
    public static final int shoot_error_dialog = R.layout.shoot_error_dialog;
    public static final int tab_sub_text = R.layout.tab_sub_text;
    public static final int tab_text = R.layout.tab_text;
    /**
     * Names here match the layout resource names exactly, so a search for a layout file name finds
     * its constant too. Keep that match when adding entries, or the two lists will drift apart.
     */
    public static final int ugc_bg_loadingview_layout = R.layout.ugc_bg_loadingview_layout;
    public static final int ugc_browser_layout = R.layout.ugc_browser_layout;
    public static final int ugc_capture_common_dialog = R.layout.ugc_capture_common_dialog;
    public static final int ugc_capture_edit_draft_cancel_dialog = R.layout.ugc_capture_edit_draft_cancel_dialog;
    public static final int ugc_capture_music_display_layout = R.layout.ugc_capture_music_display_layout;
    public static final int ugc_capture_quality_item_layout = R.layout.ugc_capture_quality_item_layout;
    public static final int ugc_draft_describe_layout = R.layout.ugc_draft_describe_layout;
    public static final int ugc_draft_item_layout = R.layout.ugc_draft_item_layout;
    public static final int ugc_draft_list_layout_activity = R.layout.ugc_draft_list_layout_activity;
    public static final int ugc_load_more_view = R.layout.ugc_load_more_view;
    public static final int ugc_loadingview_layout = R.layout.ugc_loadingview_layout;
    public static final int ugc_login_status_error_dialog = R.layout.ugc_login_status_error_dialog;
    public static final int ugc_music_activity_menu_layout = R.layout.ugc_music_activity_menu_layout;
    public static final int ugc_music_activity_search_layout = R.layout.ugc_music_activity_search_layout;
    public static final int ugc_music_holder_common = R.layout.ugc_music_holder_common;
    public static final int ugc_music_holder_more = R.layout.ugc_music_holder_more;
    public static final int ugc_music_no_result_des = R.layout.ugc_music_no_result_des;
    public static final int ugc_music_sug_item_layout = R.layout.ugc_music_sug_item_layout;
    public static final int ugc_music_view_search_layout = R.layout.ugc_music_view_search_layout;
    public static final int ugc_scan_loading_view_layout = R.layout.ugc_scan_loading_view_layout;
    public static final int ugc_view_banner = R.layout.ugc_view_banner;
    public static final int view_alertdialog = R.layout.view_alertdialog;
    public static final int view_authority_windows = R.layout.view_authority_windows;
    /**
     * If a layout is renamed or deleted under res/layout, R.layout loses the matching field and
     * this line stops compiling. The same happens for any other entry, so this class must be
     * edited together with the resources it mirrors.
     */
    public static final int widget_merge_video_progress_view = R.layout.widget_merge_video_progress_view;
}
