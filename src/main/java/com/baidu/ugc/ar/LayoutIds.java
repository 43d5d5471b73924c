/*
 * Gathers 22 named int values, all static and final, in a class with no methods. The 19 with
 * literal initializers are compile-time constants, so the compiler copies them into the classes
 * that read them, and changing one means recompiling those classes. The three blank finals are
 * read from this class at run time instead.
 */
package com.baidu.ugc.ar;

public final class LayoutIds {

    public static final int layout_beautiful_and_filter = 2131165251;
    public static final int tab_text = 2131165319;
    public static final int tab_sub_text = 2131165318;
    public static final int widget_merge_video_progress_view = 2131165428;
    public static final int face_beauty_edit_layout = 2131165222;
    /**
     * Must be assigned exactly once in the static block, or compilation fails; since it is not a
     * constant, it cannot be a switch case label. Its value, 2131165223, is one above
     * face_beauty_edit_layout.
     */
    public static final int face_beauty_item_layout;
    public static final int face_feature_item_layout;
    public static final int view_authority_windows = 2131165422;
    public static final int item_capture_bottom_tab = 2131165236;
    public static final int ugc_bg_loadingview_layout = 2131165324;
    public static final int ugc_loadingview_layout = 2131165399;
    public static final int capture_bottom_tab_bar = 2131165204;
    public static final int view_alertdialog = 2131165421;
    public static final int lay_download_loading_progress = 2131165249;
    public static final int ugc_capture_quality_item_layout;
    public static final int fill_json_loading_dialog = 2131165225;
    public static final int ugc_login_status_error_dialog = 2131165400;
    public static final int shoot_error_dialog = 2131165316;
    public static final int loading_dialog = 2131165301;
    public static final int ugc_capture_common_dialog = 2131165330;
    public static final int ugc_load_more_view = 2131165398;
    public static final int ugc_capture_edit_draft_cancel_dialog = 2131165334;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        face_beauty_item_layout = 2131165223;
        face_feature_item_layout = 2131165224;
        ugc_capture_quality_item_layout = 2131165368;
    }
}
