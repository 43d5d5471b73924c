/*
 * Holds int constants for views and layout options used by authority, beauty, quality, subtitle,
 * draft, browser and dialog screens, all read through static fields of this final class. Every
 * value shares the upper half 0x7f06. Most fields have literal initializers, which makes them
 * compile-time constants that javac copies into every class that refers to them. The sixteen
 * fields listed in the static block are blank finals set when the class initializes. There are no
 * methods and no mutable state, so reading the fields in any order gives the same values.
 */
package com.baidu.ugc.color;

/**
 * View id
 */
public final class ViewIds {
    /**
     * The modifiers are written final static rather than static final. Java treats both orders
     * alike, so fields with a literal initializer are still constant variables.
     */
    public final static int auth_content_layout = 0x7f06001f;
    public final static int authority_close_image = 0x7f060020;
    public final static int authority_image = 0x7f060021;
    public final static int authority_title = 0x7f060022;
    public final static int beauty_select_rv = 0x7f06003c;
    public final static int beauty_select_layout  = 0x7f06003b;
    public final static int ll_tab_bar_content = 0x7f060160;
    public final static int view_indicator = 0x7f0603f9;
    public final static int color_block_layout = 0x7f060082;
    public final static int bottom_seat_view = 0x7f06004b;
    public final static int tab_content = 0x7f0602cb;
    public final static int beautiful_tv = 0x7f060039;
    public final static int face_tv = 0x7f0600c2;
    public final static int makeup_tv = 0x7f060195;
    public final static int quality_tv = 0x7f060240;
    public final static int makeup_edit_layout = 0x7f060192;
    public final static int makeup_select_rv = 0x7f060194;
    public final static int edit_model_enter_tips_tv = 0x7f0600b3;
    public final static int quality_edit_layout = 0x7f06023e;
    /**
     * The quality_value_ trio takes consecutive values 0x7f060241 to 0x7f060243, and quality_tv
     * just above holds 0x7f060240.
     */
    public final static int quality_value_num = 0x7f060241;
    public final static int quality_value_output = 0x7f060242;
    public final static int quality_value_seekbar = 0x7f060243;
    /**
     * This field and every other one without an initializer are blank finals, each assigned once
     * in the static block. A read from another class is a run-time field access that first
     * initializes ViewIds if needed, so such a field cannot be a switch case label.
     */
    public final static int rv;
    public final static int img_clear_text;
    public final static int tips_tv = 0x7f0602d8;
    public final static int multi_tab_view_pager;
    public final static int rich_text_style_tab_lv;
    public final static int tab_name_tv;
    public final static int text_style_layout;
    public final static int text_ok;
    public final static int video_preview = 0x7f0603ef;
    public final static int face_edit_layout = 0x7f0600c0;

    public final static int micro_phone_button = 0x7f06019b;
    public final static int edit_subtitle_input;
    public final static int layout_subtitle_edit_tool_edit;
    public final static int camera_button = 0x7f060058;
    public final static int root_view;
    public final static int color_block;

    public final static int lLayout_bg = 0x7f060139;
    public final static int icon_img = 0x7f0600ed;
    public final static int name_tv = 0x7f0601e9;
    public final static int ugc_thin_face_seekbar = 0x7f0603dd;

    /**
     * The static block gives cover_style_image the lower value, 0x7f06008d, and
     * cover_style_load_img 0x7f06008e, the reverse of the declaration order here.
     */
    public final static int cover_style_load_img;
    public final static int cover_style_image;

    public final static int lottie_layer_name = 0x7f060188;

    /**
     * These five are declared together but their values are far apart: 0x7f060149, 0x7f06025e,
     * 0x7f060045, 0x7f0601ef and 0x7f0602eb. Declaration order in this part of the class tells
     * nothing about value order.
     */
    public final static int left = 0x7f060149;
    public final static int right = 0x7f06025e;
    public final static int bottom = 0x7f060045;
    public final static int none = 0x7f0601ef;
    public final static int top = 0x7f0602eb;
    public final static int loading_view;
    public final static int spread = 0x7f0602ab;
    public final static int parent = 0x7f0601fc;
    public final static int horizontal_scroll_view = 0x7f0600e7;
    /**
     * With ugc_capture_quality (0x7f060389) and ugc_capture_quality_item_root (0x7f06038a,
     * declared much lower), these two complete the run 0x7f060389 to 0x7f06038c.
     */
    public final static int ugc_capture_quality_name = 0x7f06038b;
    public final static int ugc_capture_quality_value = 0x7f06038c;
    public final static int ugc_capture_quality = 0x7f060389;
    public final static int tv_tab_text = 0x7f060328;

    public final static int block_layout;
    public final static int progress_tv = 0x7f06022e;
    public final static int rl_loading_root = 0x7f060270;
    public final static int reverse = 0x7f06025a;
    public final static int txt_msg = 0x7f060335;


    public final static int title_bar = 0x7f0602da;
    public final static int title_tv = 0x7f0602db;

    /**
     * From FILL down to wrap the declarations ascend in value, including item_layout's
     * static-block value 0x7f060106. The run goes from 0x7f060000 to 0x7f060409, the lowest and
     * highest values in the class, so a new entry placed by value keeps that order.
     */
    public final static int FILL = 0x7f060000;
    public final static int STROKE = 0x7f060001;
    public final static int auto = 0x7f060023;
    public final static int auto_center = 0x7f060024;
    public final static int barrier = 0x7f06002d;
    public final static int beginning = 0x7f06003f;
    public final static int bg_view = 0x7f060043;
    public final static int btn_divider = 0x7f060053;
    public final static int btn_error_retry_load = 0x7f060055;
    public final static int btn_neg = 0x7f060056;
    public final static int btn_pos = 0x7f060057;
    public final static int cancel_loading = 0x7f06005a;
    public final static int center = 0x7f060063;
    public final static int chains = 0x7f060065;
    public final static int circle = 0x7f060078;
    public final static int custom_reddot = 0x7f060094;
    public final static int custom_rednum = 0x7f060095;
    public final static int custom_text = 0x7f060096;
    public final static int dimensions = 0x7f0600a3;
    public final static int direct = 0x7f0600a4;
    public final static int dot = 0x7f0600a6;
    public final static int draft_edit_cancel = 0x7f0600a8;
    public final static int draft_item_check_box = 0x7f0600a9;
    public final static int draft_item_img = 0x7f0600aa;
    public final static int draft_item_time_stamp = 0x7f0600ab;
    public final static int draft_item_title = 0x7f0600ac;
    public final static int draft_list_back = 0x7f0600ad;
    public final static int draft_list_delete = 0x7f0600ae;
    public final static int draft_list_edit = 0x7f0600af;
    public final static int draft_list_recycler = 0x7f0600b0;
    public final static int draft_list_title = 0x7f0600b1;
    public final static int effect_close_btn = 0x7f0600b6;
    public final static int effect_diff_btn = 0x7f0600b7;
    public final static int end = 0x7f0600b8;
    public final static int filter_face_container = 0x7f0600cb;
    public final static int first_divider = 0x7f0600d3;
    public final static int gone = 0x7f0600e2;
    public final static int hot_dot = 0x7f0600e8;
    public final static int icon_bk = 0x7f0600ea;
    public final static int icon_select_shadow = 0x7f0600ee;
    public final static int invisible = 0x7f060104;
    /**
     * Blank final set to 0x7f060106 in the static block. That value keeps the ascending run
     * intact, between invisible (0x7f060104) and layout_input_box (0x7f060140).
     */
    public final static int item_layout;
    public final static int layout_input_box = 0x7f060140;
    public final static int linear = 0x7f06014c;
    public final static int list_rc = 0x7f06014d;
    public final static int ll_nonet_error_layout = 0x7f060159;
    public final static int load_icon_img = 0x7f060164;
    public final static int load_more_anim_view = 0x7f060165;
    public final static int load_more_label = 0x7f060166;
    public final static int loading_cancel_text = 0x7f06016b;
    public final static int middle = 0x7f06019c;
    public final static int packed = 0x7f0601fa;
    public final static int percent = 0x7f0601fd;
    public final static int pop = 0x7f060221;
    public final static int pop_min = 0x7f060222;
    public final static int progress_bar = 0x7f060229;
    public final static int quality_content = 0x7f06023d;
    public final static int quality_value_seekbar_content = 0x7f060244;
    public final static int rectangle = 0x7f06024f;
    public final static int remind_point_view = 0x7f060251;
    public final static int restart = 0x7f060258;
    public final static int root = 0x7f060280;
    public final static int shoot_error_dialog_cancelbtn = 0x7f06029c;
    public final static int shoot_error_dialog_message = 0x7f06029d;
    public final static int shoot_error_dialog_okbtn = 0x7f06029e;
    public final static int shoot_error_dialog_title = 0x7f06029f;
    public final static int smart = 0x7f0602a4;
    public final static int spread_inside = 0x7f0602ac;
    public final static int standard = 0x7f0602ad;
    public final static int start = 0x7f0602ae;
    public final static int strong = 0x7f0602c5;
    public final static int tag = 0x7f0602d0;
    public final static int titile_top_space = 0x7f0602d9;
    public final static int ugc_beautiful_seekbar = 0x7f060338;
    public final static int ugc_browser_back = 0x7f060339;
    public final static int ugc_browser_progressbar = 0x7f06033a;
    public final static int ugc_browser_title = 0x7f06033b;
    public final static int ugc_browser_view = 0x7f06033c;
    public final static int ugc_capture_common_dialog_cancelbtn = 0x7f060349;
    public final static int ugc_capture_common_dialog_message_one = 0x7f06034a;
    public final static int ugc_capture_common_dialog_message_two = 0x7f06034b;
    public final static int ugc_capture_common_dialog_okbtn = 0x7f06034c;
    public final static int ugc_capture_common_dialog_title = 0x7f06034d;
    public final static int ugc_capture_quality_item_root = 0x7f06038a;
    public final static int ugc_draft_cancel = 0x7f0603b3;
    public final static int ugc_draft_quit = 0x7f0603b4;
    public final static int ugc_draft_save_and_quit = 0x7f0603b5;
    public final static int ugc_edit_draft_cancel_message = 0x7f0603b6;
    public final static int ugc_edit_draft_cancel_title = 0x7f0603b7;
    public final static int ugc_loading_animation_view = 0x7f0603bf;
    public final static int ugc_loading_progress_anim = 0x7f0603c0;
    public final static int value_seekbar = 0x7f0603e9;
    public final static int weak = 0x7f060407;
    public final static int web_view_container = 0x7f060408;
    public final static int wrap = 0x7f060409;

    // Assigned at class initialization instead of as compile-time constants
    static {
        // Each blank final declared above must be assigned here exactly once, and javac rejects a
        // second or a missing assignment. The order of these lines has no effect because none of
        // them reads another field.
        block_layout = 0x7f060044;
        color_block = 0x7f060081;
        cover_style_image = 0x7f06008d;
        cover_style_load_img = 0x7f06008e;
        edit_subtitle_input = 0x7f0600b4;
        img_clear_text = 0x7f0600fc;
        item_layout = 0x7f060106;
        layout_subtitle_edit_tool_edit = 0x7f060145;
        loading_view = 0x7f060171;
        multi_tab_view_pager = 0x7f0601ad;
        rich_text_style_tab_lv = 0x7f06025c;
        root_view = 0x7f060282;
        rv = 0x7f060285;
        tab_name_tv = 0x7f0602ce;
        text_ok = 0x7f0602d1;
        text_style_layout = 0x7f0602d2;
    }
}
