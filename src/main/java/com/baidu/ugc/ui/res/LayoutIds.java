/*
 * Holds int constants that the class comment calls layout IDs, and callers read them as static
 * fields. All of them except firstly_shoot_guide_layout are compile-time constants, which the
 * compiler copies into every class that reads them, so a changed value reaches only callers that
 * are recompiled.
 */
package com.baidu.ugc.ui.res;

/**
 * Mangage layout IDs.
 *
 */
public final class LayoutIds {
    public final static int fill_json_loading_dialog = 2131165225;
    public final static int lay_download_loading_progress = 2131165249;
    public final static int layout_beautiful_and_filter = 2131165251;
    public final static int face_beauty_item_layout = 2131165223;
    public final static int item_capture_bottom_tab = 2131165236;
    public final static int tab_text = 2131165319;
    public final static int tab_sub_text = 2131165318;
    public final static int view_authority_windows = 2131165422;
    public final static int ugc_loadingview_layout = 2131165399;
    public final static int ugc_bg_loadingview_layout = 2131165324;
    public final static int face_feature_item_layout = 2131165224;

    public final static int ugc_draft_describe_layout = 2131165385;
    public final static int ugc_draft_item_layout = 2131165386;
    public final static int ugc_draft_list_layout_activity = 2131165387;
    /**
     * This is a blank final with no initializer. The static block below assigns 2131165227 to it,
     * so readers fetch the value at run time and the field cannot serve as a switch case label.
     */
    public final static int firstly_shoot_guide_layout;
    public static final int capture_bottom_tab_bar = 2131165204;

    public final static int shoot_error_dialog = 2131165316;
    public final static int scheme_loading_dialog = 2131165315;

    public final static int ugc_capture_common_dialog = 2131165330;
    public final static int ugc_capture_edit_draft_cancel_dialog = 2131165334;
    public final static int ugc_capture_quality_item_layout = 2131165368;
    public final static int ugc_browser_layout = 2131165325;
    public final static int ugc_load_more_view = 2131165398;
    public final static int ugc_login_status_error_dialog = 2131165400;
    public final static int loading_dialog = 2131165301;
    public final static int face_beauty_edit_layout = 2131165222;
    public final static int widget_merge_video_progress_view = 2131165428;

    public final static int view_alertdialog = 2131165421;

    static {
        // Runs once when the class is initialized. Java requires exactly one assignment to a blank
        // static final here, so removing this line fails compilation.
        firstly_shoot_guide_layout = 2131165227;
    }
}
