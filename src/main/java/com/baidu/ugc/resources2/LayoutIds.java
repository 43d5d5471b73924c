/*
 * Declares named int constants that other code uses instead of writing the numbers itself; there
 * is no state and no logic here. Each field is static final and set from a literal, so the Java
 * compiler copies its value into every class that reads it. A changed value therefore reaches
 * those classes only after they are recompiled too.
 */
package com.baidu.ugc.resources2;

/**
 * Holds only static constants, so any instance of this class carries no data.
 */
public final class LayoutIds {

    public static final int loading_dialog = 2131165301;
    public static final int ugc_login_status_error_dialog = 2131165400;
    public static final int tab_text = 2131165319;
    public static final int lay_download_loading_progress = 2131165249;
    public static final int item_capture_bottom_tab = 2131165236;
    public static final int capture_bottom_tab_bar = 2131165204;
    public static final int tab_sub_text = 2131165318;

    public static final int widget_merge_video_progress_view = 2131165428;
    public static final int ugc_loadingview_layout = 2131165399;
    public static final int ugc_bg_loadingview_layout = 2131165324;

    public static final int fill_json_loading_dialog = 2131165225;
    public static final int shoot_error_dialog = 2131165316;
    public static final int ugc_capture_edit_draft_cancel_dialog = 2131165334;
    public static final int ugc_capture_common_dialog = 2131165330;
    public static final int view_alertdialog = 2131165421;
    public static final int view_authority_windows = 2131165422;
    public static final int ugc_load_more_view = 2131165398;
}
