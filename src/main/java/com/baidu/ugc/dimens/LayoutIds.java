/*
 * Holds one int constant per layout resource, each copied from the R.layout field with the same
 * name, so other code can refer to layouts through this class instead of through R directly.
 * Nothing here runs after class initialization; every field is set once and never changes.
 */
package com.baidu.ugc.dimens;

import com.baidu.ugc.R;

/**
 * Being final, the class cannot be subclassed, and each member is a static constant read as
 * LayoutIds.name.
 */
public final class LayoutIds {
    /**
     * Each initializer reads exactly one R.layout field, so if that resource is renamed or removed
     * this line stops compiling rather than failing at runtime.
     */
    public static final int capture_bottom_tab_bar = R.layout.capture_bottom_tab_bar;
    public static final int face_beauty_edit_layout = R.layout.face_beauty_edit_layout;
    public static final int face_beauty_item_layout = R.layout.face_beauty_item_layout;
    public static final int face_feature_item_layout = R.layout.face_feature_item_layout;
    public static final int fill_json_loading_dialog = R.layout.fill_json_loading_dialog;
    public static final int item_capture_bottom_tab = R.layout.item_capture_bottom_tab;
    public static final int lay_download_loading_progress = R.layout.lay_download_loading_progress;
    public static final int layout_beautiful_and_filter = R.layout.layout_beautiful_and_filter;
    public static final int layout_multtab_pagerview = R.layout.layout_multtab_pagerview;
    public static final int layout_pager_view = R.layout.layout_pager_view;
    public static final int layout_preview_below_tools = R.layout.layout_preview_below_tools;
    public static final int layout_stub_preview_pick_cover = R.layout.layout_stub_preview_pick_cover;
    public static final int layout_subtitle_edit_tool_view = R.layout.layout_subtitle_edit_tool_view;
    public static final int loading_dialog = R.layout.loading_dialog;
    public static final int preview_pick_cover_font_item_layout = R.layout.preview_pick_cover_font_item_layout;
    public static final int preview_pick_cover_style_item_layout = R.layout.preview_pick_cover_style_item_layout;
    public static final int scheme_loading_dialog = R.layout.scheme_loading_dialog;
    public static final int shoot_error_dialog = R.layout.shoot_error_dialog;
    public static final int tab_sub_text = R.layout.tab_sub_text;
    public static final int tab_text = R.layout.tab_text;
    public static final int text_style_tab = R.layout.text_style_tab;
    public static final int ugc_bg_loadingview_layout = R.layout.ugc_bg_loadingview_layout;
    public static final int ugc_browser_layout = R.layout.ugc_browser_layout;
    public static final int ugc_capture_color_grid_layout = R.layout.ugc_capture_color_grid_layout;
    public static final int ugc_capture_common_dialog = R.layout.ugc_capture_common_dialog;
    public static final int ugc_capture_edit_draft_cancel_dialog = R.layout.ugc_capture_edit_draft_cancel_dialog;
    public static final int ugc_capture_pick_cover_view = R.layout.ugc_capture_pick_cover_view;
    public static final int ugc_capture_quality_item_layout = R.layout.ugc_capture_quality_item_layout;
    public static final int ugc_draft_describe_layout = R.layout.ugc_draft_describe_layout;
    public static final int ugc_draft_item_layout = R.layout.ugc_draft_item_layout;
    public static final int ugc_draft_list_layout_activity = R.layout.ugc_draft_list_layout_activity;
    public static final int ugc_load_more_view = R.layout.ugc_load_more_view;
    public static final int ugc_loadingview_layout = R.layout.ugc_loadingview_layout;
    public static final int ugc_login_status_error_dialog = R.layout.ugc_login_status_error_dialog;
    public static final int ugc_preview_view_pick_cover_tab = R.layout.ugc_preview_view_pick_cover_tab;
    /**
     * The constant name matches the resource name letter for letter, as the R reference on the
     * right must name an existing field; changing the spelling on only one side breaks the build.
     */
    public static final int ugc_preview_view_pick_vover = R.layout.ugc_preview_view_pick_vover;
    public static final int ugc_select_cover_activity = R.layout.ugc_select_cover_activity;
    public static final int ugc_video_pick_cover_item = R.layout.ugc_video_pick_cover_item;
    public static final int ugc_video_ranger_slider_item = R.layout.ugc_video_ranger_slider_item;
    public static final int view_alertdialog = R.layout.view_alertdialog;
    public static final int view_authority_windows = R.layout.view_authority_windows;
    /**
     * These values and those in ViewIds are all plain int, so passing a layout constant where a
     * view id is expected still compiles; the compiler cannot catch that mix-up.
     */
    public static final int widget_merge_video_progress_view = R.layout.widget_merge_video_progress_view;
}
