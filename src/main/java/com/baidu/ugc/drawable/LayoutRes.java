/*
 * Holds integer ids of the capture module's layout resources as public static final int fields,
 * with no methods or mutable state. Most values are inline compile-time constants that get copied
 * into callers. filter_tab, layout_beautiful_and_filter, layout_filter_dialog and
 * ugc_capture_filter_item_layout are blank finals that the static initializer assigns once, when
 * the class is first initialized.
 */
package com.baidu.ugc.drawable;

/**
 * 该类声明了Capture资源中layout类型资源的id
 *
 */
public final class LayoutRes {
    public final static int face_beauty_edit_layout = 2131165222;
    /**
     * lay_download_loading_progress
     */
    public final static int lay_download_loading_progress = 2131165249;

    public final static int view_authority_windows = 2131165422;
    public final static int face_beauty_item_layout = 2131165223;
    public static final int face_feature_item_layout = 2131165224;
    /**
     * R.layout.widget_merge_video_progress_view
     */
    public static final int widget_merge_video_progress_view = 2131165428;
    public final static int loading_dialog = 2131165301;
    public final static int fill_json_loading_dialog = 2131165225;

    public final static int view_alertdialog = 2131165421;

    /**
     * R.layout.ugc_loadingview_layout
     */
    public final static int ugc_loadingview_layout = 2131165399;

    public final static int ugc_bg_loadingview_layout = 2131165324;

    /**
     * R.layout.ugc_login_status_error_dialog
     */
    public final static int ugc_login_status_error_dialog = 2131165400;
    /**
     * filter_tab has no value here and is read at run time after the static block sets it, so it
     * cannot be a switch case label.
     */
    public static final int filter_tab;
    public final static int ugc_load_more_view = 2131165398;

    public static final int capture_bottom_tab_bar = 2131165204;

    public static final int layout_beautiful_and_filter;
    public static final int item_capture_bottom_tab = 2131165236;
    public static final int shoot_error_dialog = 2131165316;

    public static final int layout_filter_dialog;

    public static final int tab_text = 2131165319;

    public static final int tab_sub_text = 2131165318;
    /**
     * ugc_capture_filter_item_layout is a blank final, while ugc_capture_quality_item_layout below
     * is an inline constant.
     */
    public static final int ugc_capture_filter_item_layout;


    public static final int ugc_capture_quality_item_layout = 2131165368;

    public static final int ugc_capture_edit_draft_cancel_dialog = 2131165334;

    /**
     * R.layout.ugc_capture_common_dialog
     */
    public final static int ugc_capture_common_dialog = 2131165330;

    static {
        // Each blank final declared above must be assigned here exactly once, or compilation
        // fails. The assignments are in alphabetical order, which is also ascending id order.
        filter_tab = 2131165226;
        layout_beautiful_and_filter = 2131165251;
        layout_filter_dialog = 2131165267;
        ugc_capture_filter_item_layout = 2131165338;
    }
}
