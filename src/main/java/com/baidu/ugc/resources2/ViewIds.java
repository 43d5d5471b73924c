/*
 * Declares named int constants for other code to refer to by name; no method or mutable state
 * exists here. All are compile-time constants, inlined by javac into every reader and usable as
 * switch case labels, so a changed value reaches a caller only when that caller is recompiled.
 * Several names match fields in the sibling constant classes but carry different values. Code that
 * imports more than one of these classes statically must therefore qualify such names with the
 * class name.
 */
package com.baidu.ugc.resources2;

public final class ViewIds {
    /**
     * FILL and STROKE are the only upper-case names here. Like every other field, they are plain
     * ints, so mixing them with the lower-case fields in a switch is legal as long as no two case
     * values are equal.
     */
    public static final int FILL = 2131099648;
    public static final int STROKE = 2131099649;
    public static final int auth_content_layout = 2131099679;
    public static final int auto = 2131099683;
    public static final int auto_center = 2131099684;
    public static final int barrier = 2131099693;
    public static final int beginning = 2131099711;
    public static final int bottom = 2131099717;
    public static final int center = 2131099747;
    public static final int chains = 2131099749;
    public static final int circle = 2131099768;
    public static final int custom_reddot = 2131099796;
    public static final int custom_rednum = 2131099797;
    public static final int custom_text = 2131099798;
    public static final int dimensions = 2131099811;
    public static final int direct = 2131099812;
    public static final int dot = 2131099814;
    public static final int end = 2131099832;
    public static final int gone = 2131099874;
    public static final int horizontal_scroll_view = 2131099879;
    public static final int invisible = 2131099908;
    public static final int left = 2131099977;
    public static final int linear = 2131099980;
    public static final int lottie_layer_name = 2131100040;
    public static final int middle = 2131100060;
    public static final int none = 2131100143;
    public static final int packed = 2131100154;
    public static final int parent = 2131100156;
    public static final int percent = 2131100157;
    public static final int pop = 2131100193;
    public static final int pop_min = 2131100194;
    public static final int rectangle = 2131100239;
    public static final int restart = 2131100248;
    public static final int reverse = 2131100250;
    public static final int right = 2131100254;
    /**
     * root_view (2131100290) and root (2131100288) are different values. A caller that looks one
     * up using the other gets a different result, even though the names are close.
     */
    public static final int root_view = 2131100290;
    public static final int smart = 2131100324;
    public static final int spread = 2131100331;
    public static final int spread_inside = 2131100332;
    public static final int standard = 2131100333;
    public static final int start = 2131100334;
    public static final int strong = 2131100357;
    public static final int tag = 2131100368;
    public static final int top = 2131100395;
    public static final int view_indicator = 2131100665;
    public static final int weak = 2131100679;
    public static final int wrap = 2131100681;
    public static final int authority_image = 2131099681;
    public static final int authority_title = 2131099682;
    public static final int authority_close_image = 2131099680;
    public static final int txt_msg = 2131100469;
    public static final int ugc_capture_common_dialog_title = 2131100493;
    public static final int ugc_capture_common_dialog_okbtn = 2131100492;
    public static final int ugc_capture_common_dialog_cancelbtn = 2131100489;
    public static final int ugc_capture_common_dialog_message_one = 2131100490;
    public static final int ugc_capture_common_dialog_message_two = 2131100491;
    /**
     * This field shares its name with StringIds.ugc_draft_save_and_quit, but the values differ
     * (2131100597 here, 2131296616 there). Which class a reference names decides which number is
     * used.
     */
    public static final int ugc_draft_save_and_quit = 2131100597;
    public static final int ugc_draft_quit = 2131100596;
    public static final int ugc_draft_cancel = 2131100595;
    /**
     * The four shoot_error_dialog_* values run 2131100319, 2131100318, 2131100316, 2131100317 in
     * declaration order, so none of them can be derived from another by a fixed step.
     */
    public static final int shoot_error_dialog_title = 2131100319;
    public static final int shoot_error_dialog_okbtn = 2131100318;
    public static final int shoot_error_dialog_cancelbtn = 2131100316;
    public static final int shoot_error_dialog_message = 2131100317;
    public static final int ugc_edit_draft_cancel_message = 2131100598;
    public static final int ugc_edit_draft_cancel_title = 2131100599;
    public static final int ll_tab_bar_content = 2131100000;
    public static final int ugc_loading_animation_view = 2131100607;
    public static final int bottom_seat_view = 2131099723;
    public static final int tv_tab_text = 2131100456;
    public static final int remind_point_view = 2131100241;
    public static final int title_tv = 2131100379;
    public static final int tips_tv = 2131100376;
    public static final int btn_neg = 2131099734;
    public static final int btn_pos = 2131099735;
    public static final int btn_divider = 2131099731;
    public static final int first_divider = 2131099859;
    public static final int lLayout_bg = 2131099961;
    public static final int cancel_loading = 2131099738;
    public static final int camera_button = 2131099736;
    public static final int micro_phone_button = 2131100059;
    public static final int progress_bar = 2131100201;
    public static final int loading_cancel_text = 2131100011;
    public static final int ugc_loading_progress_anim = 2131100608;
    public static final int rl_loading_root = 2131100272;
    public static final int load_more_anim_view = 2131100005;
    /**
     * load_more_label here is 2131100006, while StringIds.ugc_load_more_label is 2131296699; the
     * two are unrelated constants, and code must reference the one from the intended class.
     */
    public static final int load_more_label = 2131100006;
    public static final int root = 2131100288;
}
