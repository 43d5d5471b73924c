/*
 * Declares 143 named int constants, all compile-time constants initialized in place, with no
 * methods or static initializer. The names are in ASCII order: upper-case FILL and STROKE come
 * first, and lLayout_bg comes before left. The values rise strictly in that same order, from
 * 2131099648 to 2131100681, so no value repeats within the class. This range lies below those of
 * LayoutIds and StringIds, so a value here never equals one of theirs. Compiled callers inline
 * these numbers and must be rebuilt to see a change.
 */
package com.baidu.ugc.res;

public final class ViewIds {
    /**
     * FILL and STROKE are consecutive at 2131099648 and 2131099649. They sort ahead of every
     * lower-case name because upper-case letters come first in ASCII, and the next value then
     * jumps 30, to 2131099679.
     */
    public static final int FILL = 2131099648;
    public static final int STROKE = 2131099649;
    /**
     * The six fields from auth_content_layout through auto_center run consecutively from
     * 2131099679 to 2131099684. auth_ sorts before authority because '_' precedes 'o'.
     */
    public static final int auth_content_layout = 2131099679;
    public static final int authority_close_image = 2131099680;
    public static final int authority_image = 2131099681;
    public static final int authority_title = 2131099682;
    public static final int auto = 2131099683;
    public static final int auto_center = 2131099684;
    public static final int barrier = 2131099693;
    public static final int beautiful_tv = 2131099705;
    public static final int beauty_select_layout = 2131099707;
    public static final int beauty_select_rv = 2131099708;
    public static final int beginning = 2131099711;
    public static final int bg_view = 2131099715;
    public static final int bottom = 2131099717;
    public static final int bottom_seat_view = 2131099723;
    public static final int btn_divider = 2131099731;
    public static final int btn_error_retry_load = 2131099733;
    /**
     * btn_neg, btn_pos and camera_button are consecutive at 2131099734, 2131099735 and 2131099736,
     * even though they fall under different name prefixes.
     */
    public static final int btn_neg = 2131099734;
    public static final int btn_pos = 2131099735;
    public static final int camera_button = 2131099736;
    public static final int cancel_loading = 2131099738;
    public static final int center = 2131099747;
    public static final int chains = 2131099749;
    public static final int circle = 2131099768;
    public static final int custom_reddot = 2131099796;
    public static final int custom_rednum = 2131099797;
    public static final int custom_text = 2131099798;
    public static final int dimensions = 2131099811;
    public static final int direct = 2131099812;
    public static final int dot = 2131099814;
    /**
     * The ten draft_* fields form one unbroken block: 2131099825 − 2131099816 + 1 = 10.
     */
    public static final int draft_edit_cancel = 2131099816;
    public static final int draft_item_check_box = 2131099817;
    public static final int draft_item_img = 2131099818;
    public static final int draft_item_time_stamp = 2131099819;
    public static final int draft_item_title = 2131099820;
    public static final int draft_list_back = 2131099821;
    public static final int draft_list_delete = 2131099822;
    public static final int draft_list_edit = 2131099823;
    public static final int draft_list_recycler = 2131099824;
    public static final int draft_list_title = 2131099825;
    public static final int edit_model_enter_tips_tv = 2131099827;
    public static final int effect_close_btn = 2131099830;
    public static final int effect_diff_btn = 2131099831;
    public static final int end = 2131099832;
    public static final int face_edit_layout = 2131099840;
    public static final int face_tv = 2131099842;
    public static final int filter_face_container = 2131099851;
    public static final int first_divider = 2131099859;
    public static final int gone = 2131099874;
    public static final int horizontal_scroll_view = 2131099879;
    public static final int hot_dot = 2131099880;
    public static final int icon_bk = 2131099882;
    public static final int icon_img = 2131099885;
    public static final int icon_select_shadow = 2131099886;
    public static final int invisible = 2131099908;
    /**
     * lLayout_bg is placed before left because ASCII 'L' (76) precedes 'e' (101). Its value,
     * 2131099961, keeps the ascending order between invisible (2131099908) and left (2131099977).
     */
    public static final int lLayout_bg = 2131099961;
    public static final int left = 2131099977;
    public static final int linear = 2131099980;
    public static final int list_rc = 2131099981;
    public static final int ll_nonet_error_layout = 2131099993;
    public static final int ll_tab_bar_content = 2131100000;
    public static final int load_icon_img = 2131100004;
    public static final int load_more_anim_view = 2131100005;
    public static final int load_more_label = 2131100006;
    public static final int loading_cancel_text = 2131100011;
    public static final int lottie_layer_name = 2131100040;
    public static final int makeup_edit_layout = 2131100050;
    public static final int makeup_select_rv = 2131100052;
    public static final int makeup_tv = 2131100053;
    public static final int micro_phone_button = 2131100059;
    public static final int middle = 2131100060;
    public static final int name_tv = 2131100137;
    public static final int none = 2131100143;
    public static final int packed = 2131100154;
    public static final int parent = 2131100156;
    public static final int percent = 2131100157;
    public static final int pop = 2131100193;
    public static final int pop_min = 2131100194;
    public static final int progress_bar = 2131100201;
    public static final int progress_tv = 2131100206;
    /**
     * The quality_* values skip 2131100223, between quality_edit_layout (2131100222) and
     * quality_tv (2131100224), so even a run under one prefix is not always contiguous.
     */
    public static final int quality_content = 2131100221;
    public static final int quality_edit_layout = 2131100222;
    public static final int quality_tv = 2131100224;
    public static final int quality_value_num = 2131100225;
    public static final int quality_value_output = 2131100226;
    public static final int quality_value_seekbar = 2131100227;
    public static final int quality_value_seekbar_content = 2131100228;
    public static final int rectangle = 2131100239;
    public static final int remind_point_view = 2131100241;
    public static final int restart = 2131100248;
    public static final int reverse = 2131100250;
    public static final int right = 2131100254;
    public static final int rl_loading_root = 2131100272;
    public static final int root = 2131100288;
    public static final int root_view = 2131100290;
    /**
     * The four shoot_error_dialog_* fields take 2131100316 to 2131100319, in the name order
     * cancelbtn, message, okbtn, title.
     */
    public static final int shoot_error_dialog_cancelbtn = 2131100316;
    public static final int shoot_error_dialog_message = 2131100317;
    public static final int shoot_error_dialog_okbtn = 2131100318;
    public static final int shoot_error_dialog_title = 2131100319;
    public static final int smart = 2131100324;
    /**
     * spread, spread_inside, standard and start are consecutive from 2131100331 to 2131100334.
     * spread_inside follows spread because a prefix sorts first.
     */
    public static final int spread = 2131100331;
    public static final int spread_inside = 2131100332;
    public static final int standard = 2131100333;
    public static final int start = 2131100334;
    public static final int strong = 2131100357;
    public static final int tab_content = 2131100363;
    public static final int tag = 2131100368;
    public static final int tips_tv = 2131100376;
    public static final int titile_top_space = 2131100377;
    public static final int title_bar = 2131100378;
    public static final int title_tv = 2131100379;
    public static final int top = 2131100395;
    public static final int tv_tab_text = 2131100456;
    public static final int txt_msg = 2131100469;
    /**
     * ugc_beautiful_seekbar (2131100472) and the four ugc_browser_* fields (2131100473 to
     * 2131100476) form one run of five consecutive values.
     */
    public static final int ugc_beautiful_seekbar = 2131100472;
    public static final int ugc_browser_back = 2131100473;
    public static final int ugc_browser_progressbar = 2131100474;
    public static final int ugc_browser_title = 2131100475;
    public static final int ugc_browser_view = 2131100476;
    /**
     * The five ugc_capture_common_dialog_* fields take 2131100489 to 2131100493.
     */
    public static final int ugc_capture_common_dialog_cancelbtn = 2131100489;
    public static final int ugc_capture_common_dialog_message_one = 2131100490;
    public static final int ugc_capture_common_dialog_message_two = 2131100491;
    public static final int ugc_capture_common_dialog_okbtn = 2131100492;
    public static final int ugc_capture_common_dialog_title = 2131100493;
    /**
     * ugc_capture_quality and its three longer-named siblings take the consecutive values
     * 2131100553 to 2131100556, with the shortest name first.
     */
    public static final int ugc_capture_quality = 2131100553;
    public static final int ugc_capture_quality_item_root = 2131100554;
    public static final int ugc_capture_quality_name = 2131100555;
    public static final int ugc_capture_quality_value = 2131100556;
    public static final int ugc_draft_cancel = 2131100595;
    public static final int ugc_draft_quit = 2131100596;
    /**
     * This field shares its name with StringIds.ugc_draft_save_and_quit but holds a different
     * value, 2131100597 against 2131296616. The class qualifier decides which number a caller
     * gets. Together with its four neighbours it forms the consecutive run 2131100595 to
     * 2131100599.
     */
    public static final int ugc_draft_save_and_quit = 2131100597;
    public static final int ugc_edit_draft_cancel_message = 2131100598;
    public static final int ugc_edit_draft_cancel_title = 2131100599;
    public static final int ugc_loading_animation_view = 2131100607;
    public static final int ugc_loading_progress_anim = 2131100608;
    public static final int ugc_thin_face_seekbar = 2131100637;
    public static final int value_seekbar = 2131100649;
    public static final int video_preview = 2131100655;
    public static final int view_indicator = 2131100665;
    public static final int weak = 2131100679;
    public static final int web_view_container = 2131100680;
    /**
     * This is the highest value in the class. 2131100681 − 2131099648 = 1033, well above the 143
     * fields, so the numbers are sparse and cannot be derived from a field's position.
     */
    public static final int wrap = 2131100681;

}
