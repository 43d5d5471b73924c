/*
 * Publishes view identifiers as public static final int fields of a final class that has no
 * methods or instance state; callers read them by name. The fields from STROKE to wrap are
 * initialized on their declarations, so they are compile-time constants inlined into every reader.
 * The fields from adjust_button onward are blank finals, each set once in its own static block
 * when the class initializes. Values lie between 2131099648 and 2131100681, below every value in
 * LayoutIds, and no two fields here share a value even where the two groups interleave
 * numerically.
 */
package com.baidu.ugc.colors;

public final class ViewIds {
    /**
     * FILL is declared after STROKE yet holds the smaller value, 2131099648 against 2131099649,
     * and these two are the lowest numbers in the class. Apart from this pair, the
     * declaration-initialized fields appear in strictly ascending order of value.
     */
    public final static int STROKE = 2131099649;
    public final static int FILL = 2131099648;
    /**
     * From here to wrap the values ascend strictly, so a new inline field only has to be checked
     * against its neighbours within this run. The gaps between them, such as 2131099656 to
     * 2131099678 before this field, are partly filled by the static-block fields further down, and
     * those must be checked as well.
     */
    public final static int auth_content_layout = 2131099679;
    public final static int authority_close_image = 2131099680;
    public final static int authority_image = 2131099681;
    public final static int authority_title = 2131099682;
    public final static int auto = 2131099683;
    public final static int auto_center = 2131099684;
    public final static int banner_indicator = 2131099689;
    public final static int banner_indicator_bg = 2131099690;
    public final static int banner_view = 2131099691;
    public final static int banner_view_pager = 2131099692;
    public final static int barrier = 2131099693;
    public final static int beautiful_tv = 2131099705;
    public final static int beauty_select_layout = 2131099707;
    public final static int beauty_select_rv = 2131099708;
    public final static int beginning = 2131099711;
    public final static int bg_view = 2131099715;
    /**
     * Short names such as bottom, center, end, gone, left, none, parent, right, start and top sit
     * among the longer view names with ordinary values. Nothing in the class treats them
     * differently, and each takes its own distinct number.
     */
    public final static int bottom = 2131099717;
    public final static int bottom_choose_layout = 2131099719;
    public final static int bottom_line_id = 2131099721;
    public final static int bottom_seat_view = 2131099723;
    public final static int btn_divider = 2131099731;
    public final static int btn_error_retry_load = 2131099733;
    public final static int btn_neg = 2131099734;
    public final static int btn_pos = 2131099735;
    public final static int camera_button = 2131099736;
    public final static int cancel_loading = 2131099738;
    public final static int center = 2131099747;
    public final static int center_video_layout = 2131099748;
    public final static int chains = 2131099749;
    public final static int choose_layout = 2131099758;
    public final static int circle = 2131099768;
    public final static int comic_video_view = 2131099783;
    public final static int container_layout = 2131099784;
    public final static int cover_root = 2131099788;
    public final static int current_start_time = 2131099795;
    public final static int custom_reddot = 2131099796;
    public final static int custom_rednum = 2131099797;
    public final static int custom_text = 2131099798;
    public final static int cut_music_seekbar = 2131099800;
    public final static int cut_music_view = 2131099801;
    public final static int cut_time_layout = 2131099803;
    public final static int dimensions = 2131099811;
    public final static int direct = 2131099812;
    public final static int division_line = 2131099813;
    public final static int dot = 2131099814;
    /**
     * The ten fields from draft_edit_cancel through draft_list_title take the consecutive values
     * 2131099816 through 2131099825, so keeping this run ascending leaves no free value inside it
     * for another field.
     */
    public final static int draft_edit_cancel = 2131099816;
    public final static int draft_item_check_box = 2131099817;
    public final static int draft_item_img = 2131099818;
    public final static int draft_item_time_stamp = 2131099819;
    public final static int draft_item_title = 2131099820;
    public final static int draft_list_back = 2131099821;
    public final static int draft_list_delete = 2131099822;
    public final static int draft_list_edit = 2131099823;
    public final static int draft_list_recycler = 2131099824;
    public final static int draft_list_title = 2131099825;
    public final static int edit_model_enter_tips_tv = 2131099827;
    public final static int effect_close_btn = 2131099830;
    public final static int effect_diff_btn = 2131099831;
    public final static int end = 2131099832;
    public final static int face_edit_layout = 2131099840;
    public final static int face_tv = 2131099842;
    public final static int filter_face_container = 2131099851;
    public final static int first_divider = 2131099859;
    public final static int first_shoot_guide_bottom_arrow = 2131099860;
    public final static int firstly_shoot_guide_tips = 2131099861;
    public final static int firstly_shoot_guide_tips_txt = 2131099862;
    public final static int gone = 2131099874;
    public final static int horizontal_scroll_view = 2131099879;
    public final static int hot_dot = 2131099880;
    public final static int icon_bk = 2131099882;
    public final static int icon_img = 2131099885;
    public final static int icon_select_shadow = 2131099886;
    public final static int invisible = 2131099908;
    public final static int iv_close = 2131099922;
    /**
     * The name begins with a lowercase l followed by an uppercase L; Java names are case
     * sensitive, so every reference must match this exact spelling.
     */
    public final static int lLayout_bg = 2131099961;
    public final static int layer_error_recommend = 2131099964;
    public final static int left = 2131099977;
    public final static int linear = 2131099980;
    public final static int list_rc = 2131099981;
    public final static int ll_bottom_button = 2131099986;
    public final static int ll_nonet_error_layout = 2131099993;
    public final static int ll_tab_bar_content = 2131100000;
    public final static int load_icon_img = 2131100004;
    public final static int load_more_anim_view = 2131100005;
    public final static int load_more_label = 2131100006;
    public final static int loading_cancel_text = 2131100011;
    public final static int loading_view = 2131100017;
    public final static int local_music_tip = 2131100029;
    public final static int lottie_layer_name = 2131100040;
    public final static int makeup_edit_layout = 2131100050;
    public final static int makeup_select_rv = 2131100052;
    public final static int makeup_tv = 2131100053;
    public final static int micro_phone_button = 2131100059;
    public final static int middle = 2131100060;
    /**
     * The music_ fields span 2131100078 to 2131100131 with gaps. The music_item_ fields run from
     * 2131100094 to 2131100107, and the eight music_search_ fields take the consecutive values
     * 2131100119 to 2131100126.
     */
    public final static int music_assort_search_back = 2131100078;
    public final static int music_assort_search_layout = 2131100079;
    public final static int music_assort_search_title = 2131100080;
    public final static int music_clip_cancel = 2131100084;
    public final static int music_confirm = 2131100085;
    public final static int music_content_recycler = 2131100086;
    public final static int music_cover = 2131100087;
    public final static int music_cover_container = 2131100088;
    public final static int music_duration = 2131100090;
    public final static int music_edit_clean = 2131100091;
    public final static int music_item_clip = 2131100094;
    public final static int music_item_collect = 2131100095;
    public final static int music_item_disk = 2131100096;
    public final static int music_item_duration = 2131100097;
    public final static int music_item_img = 2131100098;
    public final static int music_item_info_layout = 2131100099;
    public final static int music_item_name = 2131100101;
    public final static int music_item_play_anim = 2131100102;
    public final static int music_item_singer = 2131100104;
    public final static int music_item_start_shoot = 2131100106;
    public final static int music_item_status_img = 2131100107;
    public final static int music_label_icon = 2131100108;
    public final static int music_menu_img = 2131100110;
    public final static int music_menu_name = 2131100111;
    public final static int music_name = 2131100113;
    public final static int music_operation_tips = 2131100118;
    public final static int music_search_btn_network = 2131100119;
    public final static int music_search_btn_retry = 2131100120;
    public final static int music_search_cancel = 2131100121;
    public final static int music_search_error_layout = 2131100122;
    public final static int music_search_finish = 2131100123;
    public final static int music_search_layout = 2131100124;
    public final static int music_search_loading = 2131100125;
    public final static int music_search_recycler = 2131100126;
    public final static int music_singer = 2131100128;
    public final static int music_sticker_recommend = 2131100129;
    public final static int music_sug_item_name = 2131100130;
    public final static int music_sug_recycler = 2131100131;
    public final static int name_tv = 2131100137;
    public final static int none = 2131100143;
    public final static int not_keep_ll = 2131100144;
    public final static int not_keep_ll_retry_txt = 2131100145;
    public final static int not_keep_ll_try = 2131100146;
    public final static int not_keep_ll_txt = 2131100147;
    public final static int order_up_out = 2131100152;
    public final static int packed = 2131100154;
    public final static int parent = 2131100156;
    public final static int percent = 2131100157;
    public final static int plan_text = 2131100175;
    public final static int point_text = 2131100191;
    public final static int pop = 2131100193;
    public final static int pop_min = 2131100194;
    public final static int product_progress = 2131100198;
    public final static int progress = 2131100200;
    public final static int progress_bar = 2131100201;
    public final static int progress_tv = 2131100206;
    /**
     * quality_content through quality_value_seekbar_content take the consecutive values 2131100221
     * to 2131100228, except 2131100223, which belongs to the static-block field quality_panel. A
     * collision check for this range must therefore cover both groups.
     */
    public final static int quality_content = 2131100221;
    public final static int quality_edit_layout = 2131100222;
    public final static int quality_tv = 2131100224;
    public final static int quality_value_num = 2131100225;
    public final static int quality_value_output = 2131100226;
    public final static int quality_value_seekbar = 2131100227;
    public final static int quality_value_seekbar_content = 2131100228;
    public final static int recommend_error_btn_network = 2131100232;
    public final static int recommend_error_btn_retry = 2131100233;
    public final static int rectangle = 2131100239;
    public final static int remind_point_view = 2131100241;
    public final static int restart = 2131100248;
    public final static int reverse = 2131100250;
    public final static int right = 2131100254;
    public final static int rl_loading_root = 2131100272;
    public final static int rl_root = 2131100277;
    public final static int rl_top = 2131100285;
    /**
     * root, root_container and root_view hold 2131100288, 2131100289 and 2131100290. Despite their
     * similar names they are distinct ids, so code must use the one that matches the intended
     * view; they are not interchangeable.
     */
    public final static int rl_vp_container = 2131100287;
    public final static int root = 2131100288;
    public final static int root_container = 2131100289;
    public final static int root_view = 2131100290;
    public final static int rv = 2131100293;
    public final static int scan_view = 2131100301;
    public final static int search_edit_text = 2131100302;
    public final static int search_layout = 2131100303;
    public final static int search_line = 2131100304;
    /**
     * The four shoot_error_dialog fields hold the consecutive values 2131100316 to 2131100319. The
     * shoot_error_dialog field in LayoutIds has the same prefix, but its value, 2131165316, lies
     * in that class's separate range.
     */
    public final static int shoot_error_dialog_cancelbtn = 2131100316;
    public final static int shoot_error_dialog_message = 2131100317;
    public final static int shoot_error_dialog_okbtn = 2131100318;
    public final static int shoot_error_dialog_title = 2131100319;
    public final static int slide_view = 2131100323;
    public final static int smart = 2131100324;
    public final static int spread = 2131100331;
    public final static int spread_inside = 2131100332;
    public final static int standard = 2131100333;
    public final static int start = 2131100334;
    public final static int start_time = 2131100335;
    public final static int strong = 2131100357;
    public final static int sug_item_layout = 2131100360;
    public final static int tab_content = 2131100363;
    public final static int tablayout = 2131100367;
    public final static int tag = 2131100368;
    public final static int tips_tv = 2131100376;
    public final static int titile_top_space = 2131100377;
    public final static int title_bar = 2131100378;
    public final static int title_tv = 2131100379;
    public final static int tool_layout = 2131100393;
    public final static int top = 2131100395;
    public final static int total_time = 2131100397;
    public final static int tv_hot_music = 2131100430;
    public final static int tv_my_music = 2131100436;
    public final static int tv_pack_up = 2131100440;
    public final static int tv_retry_produce = 2131100449;
    public final static int tv_start_shoot = 2131100454;
    public final static int tv_tab_text = 2131100456;
    public final static int txt_msg = 2131100469;
    public final static int ugc_beautiful_seekbar = 2131100472;
    public final static int ugc_browser_back = 2131100473;
    public final static int ugc_browser_progressbar = 2131100474;
    public final static int ugc_browser_title = 2131100475;
    public final static int ugc_browser_view = 2131100476;
    /**
     * The five ugc_capture_common_dialog fields take the consecutive values 2131100489 to
     * 2131100493. The static-block fields ugc_capture_cancel, ugc_capture_change_music and
     * ugc_capture_clip_music sit just below them.
     */
    public final static int ugc_capture_common_dialog_cancelbtn = 2131100489;
    public final static int ugc_capture_common_dialog_message_one = 2131100490;
    public final static int ugc_capture_common_dialog_message_two = 2131100491;
    public final static int ugc_capture_common_dialog_okbtn = 2131100492;
    public final static int ugc_capture_common_dialog_title = 2131100493;
    public final static int ugc_capture_music_icon_border = 2131100531;
    public final static int ugc_capture_music_icon_iv = 2131100532;
    public final static int ugc_capture_music_title_tv = 2131100533;
    /**
     * ugc_capture_quality and the three ugc_capture_quality_ fields after it run from 2131100553
     * to 2131100556. They sit between the music icon fields, which end at 2131100533, and the
     * static-block speed container at 2131100560.
     */
    public final static int ugc_capture_quality = 2131100553;
    public final static int ugc_capture_quality_item_root = 2131100554;
    public final static int ugc_capture_quality_name = 2131100555;
    public final static int ugc_capture_quality_value = 2131100556;
    public final static int ugc_draft_cancel = 2131100595;
    public final static int ugc_draft_quit = 2131100596;
    public final static int ugc_draft_save_and_quit = 2131100597;
    public final static int ugc_edit_draft_cancel_message = 2131100598;
    public final static int ugc_edit_draft_cancel_title = 2131100599;
    /**
     * ugc_load_more_anim_view through ugc_loading_progress_anim take the consecutive values
     * 2131100603 to 2131100608. They are separate from load_more_anim_view's 2131100005 earlier,
     * so the ugc_ prefix divides two sets of similarly named ids.
     */
    public final static int ugc_load_more_anim_view = 2131100603;
    public final static int ugc_load_more_comment = 2131100604;
    public final static int ugc_load_more_ll = 2131100605;
    public final static int ugc_load_more_txt = 2131100606;
    public final static int ugc_loading_animation_view = 2131100607;
    public final static int ugc_loading_progress_anim = 2131100608;
    public final static int ugc_music_progress_anim = 2131100610;
    public final static int ugc_musician_guide_entrance = 2131100613;
    public final static int ugc_scan_loading_animation_view = 2131100634;
    public final static int ugc_scan_loading_tip = 2131100635;
    public final static int ugc_thin_face_seekbar = 2131100637;
    public final static int value_seekbar = 2131100649;
    public final static int video_preview = 2131100655;
    public final static int view_expand = 2131100664;
    public final static int view_indicator = 2131100665;
    public final static int viewpager = 2131100673;
    public final static int weak = 2131100679;
    public final static int web_view_container = 2131100680;
    /**
     * wrap closes the declaration-initialized run with the class's highest value, 2131100681. The
     * static-block fields that follow all stay below it and top out at 2131100574.
     */
    public final static int wrap = 2131100681;

    /**
     * From here on every field is a blank final assigned in a static block. These blocks run in
     * textual order during class initialization, once per class loader, and each assigns only its
     * own field. Because these are not constant variables, a switch over an id cannot use them as
     * case labels, and other classes read their values from this class at run time, so changing
     * one needs only this class rebuilt. Their values ascend from 2131099656 to 2131100574 and
     * interleave with the inline run without repeating any of its numbers.
     */
    public final static int adjust_button;
    static {
        adjust_button = 2131099656;
    }
    /**
     * ar_camera, ar_camera_tv, ar_face_grid and ar_lut_filter take 2131099672, 2131099673,
     * 2131099675 and 2131099676, all below the inline auth_ fields that start at 2131099679.
     */
    public final static int ar_camera;
    static {
        ar_camera = 2131099672;
    }
    public final static int ar_camera_tv;
    static {
        ar_camera_tv = 2131099673;
    }
    public final static int ar_face_grid;
    static {
        ar_face_grid = 2131099675;
    }
    public final static int ar_lut_filter;
    static {
        ar_lut_filter = 2131099676;
    }
    public final static int auto_face;
    static {
        auto_face = 2131099685;
    }
    /**
     * beauty_debug at 2131099706 falls between the inline beautiful_tv at 2131099705 and
     * beauty_select_layout at 2131099707. beauty_spinner and beauty_tool take 2131099709 and
     * 2131099710, so the beauty ids from both groups form one nearly continuous block.
     */
    public final static int beauty_debug;
    static {
        beauty_debug = 2131099706;
    }
    public final static int beauty_spinner;
    static {
        beauty_spinner = 2131099709;
    }
    public final static int beauty_tool;
    static {
        beauty_tool = 2131099710;
    }
    /**
     * bottom_line holds 2131099720, one below bottom_line_id's 2131099721 in the inline run. The
     * two near-identical names refer to different values and are not interchangeable.
     */
    public final static int bottom_line;
    static {
        bottom_line = 2131099720;
    }
    public final static int capture_button;
    static {
        capture_button = 2131099740;
    }
    public final static int choose_apply_button;
    static {
        choose_apply_button = 2131099755;
    }
    public final static int choose_save_button;
    static {
        choose_save_button = 2131099759;
    }
    public final static int clear_screen;
    static {
        clear_screen = 2131099769;
    }
    public final static int cpu_text;
    static {
        cpu_text = 2131099793;
    }
    public final static int default_button;
    static {
        default_button = 2131099807;
    }
    public final static int delete_button;
    static {
        delete_button = 2131099808;
    }
    public final static int effect_button;
    static {
        effect_button = 2131099829;
    }
    public final static int export_button;
    static {
        export_button = 2131099836;
    }
    public final static int face_grid;
    static {
        face_grid = 2131099841;
    }
    /**
     * filter_read_type, filter_switch and filter_text take 2131099852, 2131099853 and 2131099855.
     * No field in this class holds 2131099854.
     */
    public final static int filter_read_type;
    static {
        filter_read_type = 2131099852;
    }
    public final static int filter_switch;
    static {
        filter_switch = 2131099853;
    }
    public final static int filter_text;
    static {
        filter_text = 2131099855;
    }
    public final static int gender_text;
    static {
        gender_text = 2131099871;
    }
    public final static int iv_bottom_arrows;
    static {
        iv_bottom_arrows = 2131099916;
    }
    public final static int left_text;
    static {
        left_text = 2131099979;
    }
    /**
     * The six lut_filter fields take the consecutive values 2131100042 to 2131100047, just above
     * lottie_layer_name's 2131100040 and below makeup_edit_layout's 2131100050.
     */
    public final static int lut_filter_choose;
    static {
        lut_filter_choose = 2131100042;
    }
    public final static int lut_filter_choose_tip;
    static {
        lut_filter_choose_tip = 2131100043;
    }
    public final static int lut_filter_cur_filename;
    static {
        lut_filter_cur_filename = 2131100044;
    }
    public final static int lut_filter_list;
    static {
        lut_filter_list = 2131100045;
    }
    public final static int lut_filter_quit;
    static {
        lut_filter_quit = 2131100046;
    }
    public final static int lut_filter_yuantu;
    static {
        lut_filter_yuantu = 2131100047;
    }
    public final static int makeup_panel;
    static {
        makeup_panel = 2131100051;
    }
    public final static int memory_text;
    static {
        memory_text = 2131100058;
    }
    /**
     * order_down and order_up hold 2131100150 and 2131100151, and the inline order_up_out takes
     * the next value, 2131100152.
     */
    public final static int order_down;
    static {
        order_down = 2131100150;
    }
    public final static int order_up;
    static {
        order_up = 2131100151;
    }
    public final static int performance_layout;
    static {
        performance_layout = 2131100158;
    }
    public final static int performance_panel;
    static {
        performance_panel = 2131100159;
    }
    public final static int plan_name;
    static {
        plan_name = 2131100172;
    }
    public final static int plan_name_edit;
    static {
        plan_name_edit = 2131100173;
    }
    public final static int plan_recycleView;
    static {
        plan_recycleView = 2131100174;
    }
    /**
     * point_change_text through point_seek_bar hold thirteen consecutive values, 2131100178 to
     * 2131100190. The inline field point_text continues the sequence at 2131100191, so the point
     * names are split across both initialization styles.
     */
    public final static int point_change_text;
    static {
        point_change_text = 2131100178;
    }
    public final static int point_change_view;
    static {
        point_change_view = 2131100179;
    }
    public final static int point_choose_edit;
    static {
        point_choose_edit = 2131100180;
    }
    public final static int point_choose_text;
    static {
        point_choose_text = 2131100181;
    }
    public final static int point_choose_view;
    static {
        point_choose_view = 2131100182;
    }
    public final static int point_des;
    static {
        point_des = 2131100183;
    }
    public final static int point_name;
    static {
        point_name = 2131100184;
    }
    public final static int point_plan_text;
    static {
        point_plan_text = 2131100185;
    }
    public final static int point_plan_view;
    static {
        point_plan_view = 2131100186;
    }
    public final static int point_progress_tv;
    static {
        point_progress_tv = 2131100187;
    }
    public final static int point_rec_edit;
    static {
        point_rec_edit = 2131100188;
    }
    public final static int point_recycleView;
    static {
        point_recycleView = 2131100189;
    }
    public final static int point_seek_bar;
    static {
        point_seek_bar = 2131100190;
    }
    public final static int quality_panel;
    static {
        quality_panel = 2131100223;
    }
    public final static int rec_apply_button;
    static {
        rec_apply_button = 2131100231;
    }
    public final static int record_raw_video;
    static {
        record_raw_video = 2131100237;
    }
    /**
     * reset_button, resolution and resource_text hold 2131100243, 2131100244 and 2131100247,
     * around the inline restart at 2131100248.
     */
    public final static int reset_button;
    static {
        reset_button = 2131100243;
    }
    public final static int resolution;
    static {
        resolution = 2131100244;
    }
    public final static int resource_text;
    static {
        resource_text = 2131100247;
    }
    public final static int right_arrow;
    static {
        right_arrow = 2131100255;
    }
    public final static int right_hint;
    static {
        right_hint = 2131100257;
    }
    public final static int right_switch;
    static {
        right_switch = 2131100259;
    }
    public final static int right_switch_layout;
    static {
        right_switch_layout = 2131100260;
    }
    public final static int save_button;
    static {
        save_button = 2131100295;
    }
    /**
     * titlebar_imgleft and titlebar_title take 2131100380 and 2131100381, directly after the
     * inline title_tv at 2131100379. The eleven tone_ fields then continue without a gap from
     * 2131100382 to 2131100392.
     */
    public final static int titlebar_imgleft;
    static {
        titlebar_imgleft = 2131100380;
    }
    public final static int titlebar_title;
    static {
        titlebar_title = 2131100381;
    }
    public final static int tone_blue;
    static {
        tone_blue = 2131100382;
    }
    public final static int tone_color_bar;
    static {
        tone_color_bar = 2131100383;
    }
    public final static int tone_com;
    static {
        tone_com = 2131100384;
    }
    public final static int tone_compare;
    static {
        tone_compare = 2131100385;
    }
    public final static int tone_curve;
    static {
        tone_curve = 2131100386;
    }
    public final static int tone_green;
    static {
        tone_green = 2131100387;
    }
    public final static int tone_min;
    static {
        tone_min = 2131100388;
    }
    public final static int tone_output;
    static {
        tone_output = 2131100389;
    }
    public final static int tone_quit;
    static {
        tone_quit = 2131100390;
    }
    public final static int tone_red;
    static {
        tone_red = 2131100391;
    }
    public final static int tone_reset;
    static {
        tone_reset = 2131100392;
    }
    /**
     * tv_guide_text's 2131100428 sits just below the inline tv_hot_music at 2131100430.
     */
    public final static int tv_guide_text;
    static {
        tv_guide_text = 2131100428;
    }


    /**
     * ugc_capture_cancel, ugc_capture_change_music and ugc_capture_clip_music take 2131100484 to
     * 2131100486, just below the common dialog fields that start at 2131100489.
     * ugc_capture_exit_music jumps ahead to 2131100503.
     */
    public final static int ugc_capture_cancel;
    static {
        ugc_capture_cancel = 2131100484;
    }
    public final static int ugc_capture_change_music;
    static {
        ugc_capture_change_music = 2131100485;
    }
    public final static int ugc_capture_clip_music;
    static {
        ugc_capture_clip_music = 2131100486;
    }
    public final static int ugc_capture_exit_music;
    static {
        ugc_capture_exit_music = 2131100503;
    }
    /**
     * ugc_capture_record_change_speed_container holds 2131100560, above the inline
     * ugc_capture_quality fields, which end at 2131100556.
     */
    public final static int ugc_capture_record_change_speed_container;
    static {
        ugc_capture_record_change_speed_container = 2131100560;
    }
    /**
     * The five speed text fields take the consecutive values 2131100570 to 2131100574, assigned in
     * alphabetical order of their names.
     */
    public final static int ugc_capture_speed_extreme_fast_text;
    static {
        ugc_capture_speed_extreme_fast_text = 2131100570;
    }
    public final static int ugc_capture_speed_extreme_slow_text;
    static {
        ugc_capture_speed_extreme_slow_text = 2131100571;
    }
    public final static int ugc_capture_speed_fast_text;
    static {
        ugc_capture_speed_fast_text = 2131100572;
    }
    public final static int ugc_capture_speed_normal_text;
    static {
        ugc_capture_speed_normal_text = 2131100573;
    }
    /**
     * ugc_capture_speed_slow_text carries the largest static-block value, 2131100574. Each static
     * block here runs at most once, so these fields never change after initialization.
     */
    public final static int ugc_capture_speed_slow_text;
    static {
        ugc_capture_speed_slow_text = 2131100574;
    }
}
