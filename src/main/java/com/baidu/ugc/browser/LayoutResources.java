/*
 * Defines 19 unique public static final int constants, all with the upper 16 bits 0x7f07, rising
 * in source order from 0x7f070014 to 0x7f0700f4 with gaps between them. Because those upper bits
 * differ from the 0x7f03 and 0x7f06 groups in the color and id classes, no value here equals any
 * constant there.
 */
package com.baidu.ugc.browser;

@SuppressWarnings("unused")
public final class LayoutResources {

    public static final int capture_bottom_tab_bar = 0x7f070014;
    public static final int fill_json_loading_dialog = 0x7f070029;
    public static final int item_capture_bottom_tab = 0x7f070034;
    public static final int lay_download_loading_progress = 0x7f070041;
    public static final int loading_dialog = 0x7f070075;
    public static final int scheme_loading_dialog = 0x7f070083;
    public static final int shoot_error_dialog = 0x7f070084;
    public static final int tab_sub_text = 0x7f070086;
    public static final int tab_text = 0x7f070087;
    public static final int ugc_bg_loadingview_layout = 0x7f07008c;
    public static final int ugc_browser_layout = 0x7f07008d;
    public static final int ugc_capture_common_dialog = 0x7f070092;
    public static final int ugc_capture_edit_draft_cancel_dialog = 0x7f070096;
    public static final int ugc_load_more_view = 0x7f0700d6;
    public static final int ugc_loadingview_layout = 0x7f0700d7;
    public static final int ugc_login_status_error_dialog = 0x7f0700d8;
    public static final int view_alertdialog = 0x7f0700ed;
    public static final int view_authority_windows = 0x7f0700ee;
    /**
     * Highest value in this class, 0x7f0700f4.
     */
    public static final int widget_merge_video_progress_view = 0x7f0700f4;
}
