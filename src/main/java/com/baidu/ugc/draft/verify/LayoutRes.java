/*
 * Holds named int constants in the same form as IdRes, all sharing the upper bits 0x7f07. Three
 * fields are blank finals filled by the static initializer; the rest are set where they are
 * declared.
 */
package com.baidu.ugc.draft.verify;

public final class LayoutRes {
    public static final int face_beauty_edit_layout=0x7f070026;
    public static final int face_beauty_item_layout=0x7f070027;
    public static final int face_feature_item_layout=0x7f070028;
    public static final int fill_json_loading_dialog=0x7f070029;
    public static final int item_capture_bottom_tab=0x7f070034;
    public static final int lay_download_loading_progress=0x7f070041;
    public static final int layout_beautiful_and_filter=0x7f070043;
    public static final int loading_dialog=0x7f070075;
    public static final int scheme_loading_dialog=0x7f070083;
    /**
     * capture_bottom_tab_bar holds the lowest value in the class, 0x7f070014, though it is placed
     * mid-list. Placement has no effect on values.
     */
    public static final int capture_bottom_tab_bar=0x7f070014;
    public static final int shoot_error_dialog=0x7f070084;
    public static final int tab_sub_text=0x7f070086;
    public static final int tab_text=0x7f070087;
    public static final int ugc_bg_loadingview_layout=0x7f07008c;
    public static final int ugc_browser_layout=0x7f07008d;
    public static final int ugc_capture_common_dialog=0x7f070092;
    public static final int ugc_capture_edit_draft_cancel_dialog=0x7f070096;
    public static final int ugc_capture_quality_item_layout=0x7f0700b8;
    /**
     * Blank final, assigned once in the static block. Since it is not a compile-time constant, it
     * cannot be used as a switch case label.
     */
    public static final int ugc_draft_describe_layout;
    public static final int ugc_draft_item_layout;
    public static final int ugc_draft_list_layout_activity;
    public static final int ugc_load_more_view=0x7f0700d6;
    public static final int ugc_loadingview_layout=0x7f0700d7;
    public static final int ugc_login_status_error_dialog=0x7f0700d8;
    public static final int view_alertdialog=0x7f0700ed;
    public static final int view_authority_windows=0x7f0700ee;
    public static final int widget_merge_video_progress_view=0x7f0700f4;

    static {
        // Assigns consecutive values 0x7f0700c9, 0x7f0700ca and 0x7f0700cb. They fall between
        // ugc_capture_quality_item_layout (0x7f0700b8) and ugc_load_more_view (0x7f0700d6).
        ugc_draft_describe_layout=0x7f0700c9;
        ugc_draft_item_layout=0x7f0700ca;
        ugc_draft_list_layout_activity=0x7f0700cb;
    }
}
