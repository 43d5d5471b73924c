/*
 * Defines 95 public static final int constants, one per name, all with the upper 16 bits 0x7f06
 * and spread from 0x7f060000 to 0x7f060409. Unlike the consecutive color values, these leave gaps
 * between neighbours, though every value is still distinct. Each is a compile-time constant, so it
 * can serve as a switch case label and is copied into calling classes when they compile.
 */
package com.baidu.ugc.browser;

@SuppressWarnings("unused")
public final class IdResources {

    /**
     * FILL and STROKE take the two lowest values because uppercase names sort before lowercase
     * ones; the next value in use, 0x7f06001f for auth_content_layout, leaves the 29 numbers
     * 0x7f060002 through 0x7f06001e unassigned in this class.
     */
    public static final int FILL = 0x7f060000;
    public static final int STROKE = 0x7f060001;
    public static final int auth_content_layout = 0x7f06001f;
    public static final int authority_close_image = 0x7f060020;
    public static final int authority_image = 0x7f060021;
    public static final int authority_title = 0x7f060022;
    public static final int auto = 0x7f060023;
    public static final int auto_center = 0x7f060024;
    /**
     * Gaps vary in size: barrier is 0x7f06002d, nine above auto_center at 0x7f060024, so the
     * difference between two neighbours gives no count of anything defined here.
     */
    public static final int barrier = 0x7f06002d;
    public static final int beginning = 0x7f06003f;
    public static final int bottom = 0x7f060045;
    public static final int bottom_seat_view = 0x7f06004b;
    public static final int btn_divider = 0x7f060053;
    public static final int btn_error_retry_load = 0x7f060055;
    public static final int btn_neg = 0x7f060056;
    public static final int btn_pos = 0x7f060057;
    public static final int camera_button = 0x7f060058;
    public static final int cancel_loading = 0x7f06005a;
    public static final int center = 0x7f060063;
    public static final int chains = 0x7f060065;
    public static final int circle = 0x7f060078;
    public static final int custom_reddot = 0x7f060094;
    public static final int custom_rednum = 0x7f060095;
    public static final int custom_text = 0x7f060096;
    public static final int dimensions = 0x7f0600a3;
    public static final int direct = 0x7f0600a4;
    public static final int dot = 0x7f0600a6;
    public static final int end = 0x7f0600b8;
    public static final int first_divider = 0x7f0600d3;
    public static final int gone = 0x7f0600e2;
    public static final int horizontal_scroll_view = 0x7f0600e7;
    public static final int invisible = 0x7f060104;
    /**
     * Source order departs from numeric order here: ll_nonet_error_layout (0x7f060159) and
     * ll_tab_bar_content (0x7f060160) appear before lLayout_bg (0x7f060139), left (0x7f060149) and
     * linear (0x7f06014c), which all hold smaller values, so code that walks these fields in
     * declaration order must not expect ascending values.
     */
    public static final int ll_nonet_error_layout = 0x7f060159;
    public static final int ll_tab_bar_content = 0x7f060160;
    public static final int lLayout_bg = 0x7f060139;
    public static final int left = 0x7f060149;
    public static final int linear = 0x7f06014c;
    public static final int load_more_anim_view = 0x7f060165;
    public static final int load_more_label = 0x7f060166;
    public static final int loading_cancel_text = 0x7f06016b;
    public static final int lottie_layer_name = 0x7f060188;
    public static final int micro_phone_button = 0x7f06019b;
    public static final int middle = 0x7f06019c;
    public static final int none = 0x7f0601ef;
    public static final int packed = 0x7f0601fa;
    public static final int parent = 0x7f0601fc;
    public static final int percent = 0x7f0601fd;
    public static final int pop = 0x7f060221;
    public static final int pop_min = 0x7f060222;
    public static final int progress_bar = 0x7f060229;
    public static final int rectangle = 0x7f06024f;
    public static final int remind_point_view = 0x7f060251;
    public static final int restart = 0x7f060258;
    public static final int reverse = 0x7f06025a;
    public static final int right = 0x7f06025e;
    public static final int rl_loading_root = 0x7f060270;
    public static final int root = 0x7f060280;
    public static final int root_view = 0x7f060282;
    /**
     * The four shoot_error_dialog_ names take the consecutive run 0x7f06029c to 0x7f06029f, and
     * the five ugc_capture_common_dialog_ names below likewise take 0x7f060349 to 0x7f06034d.
     */
    public static final int shoot_error_dialog_cancelbtn = 0x7f06029c;
    public static final int shoot_error_dialog_message = 0x7f06029d;
    public static final int shoot_error_dialog_okbtn = 0x7f06029e;
    public static final int shoot_error_dialog_title = 0x7f06029f;
    public static final int smart = 0x7f0602a4;
    public static final int spread = 0x7f0602ab;
    public static final int spread_inside = 0x7f0602ac;
    public static final int standard = 0x7f0602ad;
    public static final int start = 0x7f0602ae;
    public static final int strong = 0x7f0602c5;
    public static final int tag = 0x7f0602d0;
    public static final int tips_tv = 0x7f0602d8;
    public static final int title_bar = 0x7f0602da;
    public static final int title_tv = 0x7f0602db;
    public static final int top = 0x7f0602eb;
    public static final int tv_tab_text = 0x7f060328;
    public static final int txt_msg = 0x7f060335;
    public static final int ugc_browser_back = 0x7f060339;
    public static final int ugc_browser_progressbar = 0x7f06033a;
    public static final int ugc_browser_title = 0x7f06033b;
    public static final int ugc_browser_view = 0x7f06033c;
    public static final int ugc_capture_common_dialog_cancelbtn = 0x7f060349;
    public static final int ugc_capture_common_dialog_message_one = 0x7f06034a;
    public static final int ugc_capture_common_dialog_message_two = 0x7f06034b;
    public static final int ugc_capture_common_dialog_okbtn = 0x7f06034c;
    public static final int ugc_capture_common_dialog_title = 0x7f06034d;
    public static final int ugc_draft_cancel = 0x7f0603b3;
    public static final int ugc_draft_quit = 0x7f0603b4;
    public static final int ugc_draft_save_and_quit = 0x7f0603b5;
    public static final int ugc_edit_draft_cancel_message = 0x7f0603b6;
    public static final int ugc_edit_draft_cancel_title = 0x7f0603b7;
    public static final int ugc_loading_animation_view = 0x7f0603bf;
    public static final int ugc_loading_progress_anim = 0x7f0603c0;
    public static final int view_indicator = 0x7f0603f9;
    public static final int weak = 0x7f060407;
    public static final int web_view_container = 0x7f060408;
    /**
     * wrap holds the highest value in the class, 0x7f060409.
     */
    public static final int wrap = 0x7f060409;
}
