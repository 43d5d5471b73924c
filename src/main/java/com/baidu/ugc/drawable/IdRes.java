/*
 * Holds integer ids of the capture module's id-type resources as public static final int fields,
 * with no methods and no mutable state. Most fields get their value inline and are compile-time
 * constants that javac copies into callers. The rest are blank finals that the static initializer
 * at the end assigns, in alphabetical order that is also ascending id order. That block runs once,
 * when the class is first initialized, so outside readers always see its values.
 */
package com.baidu.ugc.drawable;

/**
 * 该类声明了Capture资源中id类型资源的id
 */
public final class IdRes {
    /**
     * FILL and STROKE are plain int ids like every other field here. Their upper-case names do not
     * make them a different kind of value.
     */
    public final static int FILL = 2131099648;
    public final static int STROKE = 2131099649;
    public final static int progress_tv = 2131100206;
    /**
     * ugc_capture_filter is a blank final set in the static block, so it is read at run time and
     * cannot serve as a switch case label, unlike the inline ids around it.
     */
    public static final int ugc_capture_filter;
    public final static int micro_phone_button = 2131100059;
    public final static int ugc_loading_animation_view = 2131100607;
    public final static int view_indicator = 2131100665;
    public final static int name_tv = 2131100137;

    public static final int lLayout_bg = 2131099961;
    public final static int first_divider = 2131099859;
    public final static int title_tv = 2131100379;
    public final static int rl_loading_root = 2131100272;

    /**
     * filter_face_container, quality_edit_layout and makeup_edit_layout are all blank finals. Each
     * needs exactly one assignment in the static block, or compilation fails.
     */
    public static final int filter_face_container;

    public static final int quality_edit_layout;

    public static final int makeup_edit_layout;

    /**
     * quality_value_seekbar (2131100227) and value_seekbar (2131100649) are different ids.
     * filter_value_seekbar, assigned in the static block, is a third.
     */
    public static final int quality_value_seekbar = 2131100227;
    public static final int value_seekbar = 2131100649;


    public static final int ugc_beautiful_seekbar = 2131100472;

    public static final int quality_value_num = 2131100225;

    public static final int ugc_thin_face_seekbar = 2131100637;

    public static final int quality_value_output = 2131100226;

    public static final int quality_value_seekbar_content = 2131100228;

    /**
     * quality_tv, beautiful_tv and makeup_tv are blank finals. face_tv below is an inline
     * constant, so only face_tv can appear as a switch case label among these four.
     */
    public static final int quality_tv;

    public static final int beautiful_tv;

    public static final int makeup_tv;
    public static final int quality_content;

    public static final int face_edit_layout;

    /**
     * face_tv carries its value here, while face_edit_layout just above gets its value from the
     * static block.
     */
    public static final int face_tv = 2131099842;
    public static final int beauty_select_layout;

    public static final int barrier = 2131099693;

    public static final int beauty_select_rv = 2131099708;

    public static final int makeup_select_rv = 2131100052;

    /**
     * R.id.tab_content
     */
    public static final int tab_content = 2131100363;

    /**
     * R.id.hot_dot
     */
    public static final int hot_dot = 2131099880;

    /**
     * tab_name_tv is a blank final, while the neighbouring tab_content and ll_tab_bar_content are
     * inline constants.
     */
    public static final int tab_name_tv;
    public static final int ll_tab_bar_content = 2131100000;

    public static final int icon_img = 2131099885;
    public static final int txt_msg = 2131100469;
    public static final int load_icon_img = 2131100004;
    public static final int progress_bar = 2131100201;

    public static final int custom_rednum = 2131099797;

    public static final int remind_point_view = 2131100241;

    public final static int custom_reddot = 2131099796;

    public static final int strong = 2131100357;
    public static final int spread = 2131100331;
    public static final int weak = 2131100679;
    public static final int none = 2131100143;
    public static final int custom_text = 2131099798;
    /** camera button */
    public static final int camera_button = 2131099736;
    public static final int loading_cancel_text = 2131100011;
    public static final int cancel_loading = 2131099738;

    public static final int edit_model_enter_tips_tv = 2131099827;
    public static final int load_more_anim_view = 2131100005;
    public static final int load_more_label = 2131100006;
    public static final int spread_inside = 2131100332;
    public static final int percent = 2131100157;
    public static final int top = 2131100395;
    public static final int bottom = 2131099717;
    public static final int parent = 2131100156;
    public static final int right = 2131100254;
    public static final int left = 2131099977;
    public static final int start = 2131100334;
    public static final int end = 2131099832;

    public static final int center = 2131099747;
    public final static int circle = 2131099768;
    public final static int rectangle = 2131100239;
    public final static int pop_min = 2131100194;
    public final static int pop = 2131100193;
    public final static int dimensions = 2131099811;
    public final static int direct = 2131099812;
    public final static int icon_bk = 2131099882;
    public final static int icon_select_shadow = 2131099886;
    public static final int reverse = 2131100250;
    public static final int gone = 2131099874;
    public static final int invisible = 2131099908;
    public static final int auto = 2131099683;
    public static final int restart = 2131100248;
    public static final int standard = 2131100333;

    public final static int lottie_layer_name = 2131100040;
    public static final int root = 2131100288;

    public final static int auth_content_layout = 2131099679;
    public final static int authority_image = 2131099681;
    public final static int authority_title = 2131099682;
    public final static int authority_close_image = 2131099680;

    public final static int effect_diff_btn = 2131099831;

    public final static int effect_close_btn = 2131099830;

    public static final int tag = 2131100368;

    /**
     * filter_tab_lv is a blank final assigned in the static block.
     */
    public static final int filter_tab_lv;

    public static final int bottom_seat_view = 2131099723;
    public static final int root_view = 2131100290;
    public static final int horizontal_scroll_view = 2131099879;
    public static final int btn_divider = 2131099731;
    public static final int chains = 2131099749;
    public static final int packed = 2131100154;

    /**
     * no_filter_iv is a blank final, while the shoot_error_dialog_* ids that follow are inline
     * constants.
     */
    public static final int no_filter_iv;
    public static final int shoot_error_dialog_title = 2131100319;
    public static final int shoot_error_dialog_message = 2131100317;
    public static final int shoot_error_dialog_cancelbtn = 2131100316;
    public static final int shoot_error_dialog_okbtn = 2131100318;

    /**
     * R.id.ugc_edit_draft_cancel_title
     */
    public static final int ugc_edit_draft_cancel_title = 2131100599;
    /**
     * R.id.ugc_draft_cancel
     */
    public static final int ugc_draft_cancel = 2131100595;
    /**
     * R.id.ugc_draft_quit
     */
    public static final int ugc_draft_quit = 2131100596;
    /**
     * R.id.ugc_draft_save_and_quit
     */
    public static final int ugc_draft_save_and_quit = 2131100597;
    /**
     * R.id.ugc_edit_draft_cancel_message
     */
    public static final int ugc_edit_draft_cancel_message = 2131100598;
    /**
     * btn_pos (2131099735) and btn_neg (2131099734) are separate ids, and neither is one of the
     * shoot_error_dialog or ugc_capture_common_dialog button ids.
     */
    public static final int btn_pos = 2131099735;
    public static final int btn_neg = 2131099734;
    /**
     * The ugc_capture_quality_* ids are inline constants. The matching ugc_capture_filter_* ids
     * below are blank finals, so code switching over item ids can use only the quality ones as
     * case labels.
     */
    public static final int ugc_capture_quality_name = 2131100555;
    public static final int ugc_capture_quality_value = 2131100556;
    public static final int ugc_capture_quality_item_root = 2131100554;
    public static final int ugc_capture_quality = 2131100553;

    /**
     * These five ids get their values in the static block, from 2131100511 to 2131100527. Reading
     * any of them triggers class initialization first.
     */
    public static final int ugc_capture_load_img;
    public static final int ugc_capture_filter_name;
    public static final int ugc_capture_filter_img;
    public static final int ugc_capture_filter_shadow;
    public static final int ugc_capture_filter_item_root;

    public static final int auto_center = 2131099684;
    public static final int beginning = 2131099711;
    public static final int bg_view = 2131099715;
    public static final int dot = 2131099814;
    /**
     * The filter_content and filter_value_* ids are blank finals. Their values sit next to each
     * other in the static block (2131099850 to 2131099858).
     */
    public static final int filter_content;
    public static final int filter_value_progress_layout;
    public static final int filter_value_progress_tv;
    public static final int filter_value_seekbar;
    public static final int linear = 2131099980;
    public static final int list_rc = 2131099981;
    public static final int middle = 2131100060;
    public static final int smart = 2131100324;
    public static final int tips_tv = 2131100376;
    public static final int titile_top_space = 2131100377;
    public static final int tv_tab_text = 2131100456;
    public static final int ugc_capture_common_dialog_cancelbtn = 2131100489;
    public static final int ugc_capture_common_dialog_message_one = 2131100490;
    public static final int ugc_capture_common_dialog_message_two = 2131100491;
    public static final int ugc_capture_common_dialog_okbtn = 2131100492;
    public static final int ugc_capture_common_dialog_title = 2131100493;
    public static final int ugc_loading_progress_anim = 2131100608;
    public static final int wrap = 2131100681;

    static {
        // The static block assigns every blank final declared above exactly once. It references
        // nothing else, so no initialization cycle can make a reader see the default 0.
        beautiful_tv = 2131099705;
        beauty_select_layout = 2131099707;
        face_edit_layout = 2131099840;
        filter_content = 2131099850;
        filter_face_container = 2131099851;
        filter_tab_lv = 2131099854;
        filter_value_progress_layout = 2131099856;
        filter_value_progress_tv = 2131099857;
        filter_value_seekbar = 2131099858;
        makeup_edit_layout = 2131100050;
        makeup_tv = 2131100053;
        no_filter_iv = 2131100140;
        quality_content = 2131100221;
        quality_edit_layout = 2131100222;
        quality_tv = 2131100224;
        tab_name_tv = 2131100366;
        // The ugc_capture_filter* assignments give ascending ids from 2131100508 to 2131100514,
        // interleaved with no other fields.
        ugc_capture_filter = 2131100508;
        ugc_capture_filter_img = 2131100511;
        ugc_capture_filter_item_root = 2131100512;
        ugc_capture_filter_name = 2131100513;
        ugc_capture_filter_shadow = 2131100514;
        ugc_capture_load_img = 2131100527;
    }
}
