/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no state beyond these constants. The first group is initialized with integer literals, which
 * makes each one a compile-time constant that javac copies into any class that reads it. The later
 * group is blank finals set in static initializer blocks, so their values are read from this class
 * at run time, and the first such read triggers its static initialization. Every value in the
 * class is distinct, so matching an incoming id against these fields can select at most one name.
 */
package com.baidu.ugc.resources4;

/**
 * Declared final so it cannot be subclassed. It has no explicit constructor, so the compiler
 * supplies a public no-argument one, but every member is static and is reached through the class
 * name.
 */
public final class UgcResourceIds {

    /**
     * FILL and STROKE are the only upper-case names here. They hold the two lowest values in the
     * class, 2131099648 and 2131099649, one apart.
     */
    public static final int FILL = 2131099648;

    public static final int STROKE = 2131099649;

    /**
     * This field and the other literal-initialized fields are constant expressions. They may
     * therefore be case labels in a switch on an int and values of annotation elements. A
     * comparison with adjust_button compiles to a comparison with 2131099656 directly.
     */
    public static final int adjust_button = 2131099656;

    public static final int ar_camera = 2131099672;

    public static final int ar_camera_tv = 2131099673;

    public static final int ar_face_grid = 2131099675;

    public static final int ar_lut_filter = 2131099676;

    public static final int auth_content_layout = 2131099679;

    public static final int authority_close_image = 2131099680;

    public static final int authority_image = 2131099681;

    public static final int authority_title = 2131099682;

    /**
     * Changing a literal value here, such as auto's 2131099683, does not reach callers that are
     * already compiled, because each of them holds its own copy of the number. Every class that
     * reads such a field must be recompiled together with this one.
     */
    public static final int auto = 2131099683;

    public static final int auto_center = 2131099684;

    public static final int auto_face = 2131099685;

    public static final int banner_indicator = 2131099689;

    public static final int banner_indicator_bg = 2131099690;

    public static final int banner_view = 2131099691;

    public static final int banner_view_pager = 2131099692;

    public static final int barrier = 2131099693;

    public static final int beautiful_tv = 2131099705;

    public static final int beauty_debug = 2131099706;

    public static final int beauty_select_layout = 2131099707;

    public static final int beauty_select_rv = 2131099708;

    public static final int beauty_spinner = 2131099709;

    public static final int beauty_tool = 2131099710;

    public static final int beginning = 2131099711;

    public static final int bg_view = 2131099715;

    public static final int bottom = 2131099717;

    public static final int bottom_choose_layout = 2131099719;

    public static final int bottom_line = 2131099720;

    /**
     * bottom_line_id (2131099721) and bottom_line (2131099720) are separate entries one apart.
     * Neither value equals the other, so code must name the exact field it means.
     */
    public static final int bottom_line_id = 2131099721;

    public static final int bottom_seat_view = 2131099723;

    public static final int btn_divider = 2131099731;

    public static final int btn_error_retry_load = 2131099733;

    public static final int btn_neg = 2131099734;

    public static final int btn_pos = 2131099735;

    public static final int camera_button = 2131099736;

    public static final int cancel_loading = 2131099738;

    public static final int capture_button = 2131099740;

    public static final int center = 2131099747;

    public static final int center_video_layout = 2131099748;

    public static final int chains = 2131099749;

    public static final int choose_apply_button = 2131099755;

    public static final int choose_layout = 2131099758;

    public static final int choose_save_button = 2131099759;

    public static final int circle = 2131099768;

    public static final int clear_screen = 2131099769;

    public static final int comic_video_view = 2131099783;

    public static final int container_layout = 2131099784;

    public static final int cover_root = 2131099788;

    public static final int cpu_text = 2131099793;

    public static final int current_start_time = 2131099795;

    public static final int custom_reddot = 2131099796;

    public static final int custom_rednum = 2131099797;

    public static final int custom_text = 2131099798;

    public static final int cut_music_seekbar = 2131099800;

    public static final int cut_music_view = 2131099801;

    public static final int cut_time_layout = 2131099803;

    public static final int default_button = 2131099807;

    public static final int delete_button = 2131099808;

    public static final int dimensions = 2131099811;

    public static final int direct = 2131099812;

    public static final int division_line = 2131099813;

    public static final int dot = 2131099814;

    /**
     * The ten draft_ ids run without gaps from 2131099816 to 2131099825, in the order they are
     * declared here.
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

    public static final int effect_button = 2131099829;

    public static final int effect_close_btn = 2131099830;

    public static final int effect_diff_btn = 2131099831;

    public static final int end = 2131099832;

    public static final int export_button = 2131099836;

    public static final int face_edit_layout = 2131099840;

    public static final int face_grid = 2131099841;

    public static final int face_tv = 2131099842;

    public static final int filter_face_container = 2131099851;

    public static final int filter_read_type = 2131099852;

    public static final int filter_switch = 2131099853;

    public static final int filter_text = 2131099855;

    public static final int first_divider = 2131099859;

    public static final int first_shoot_guide_bottom_arrow = 2131099860;

    public static final int firstly_shoot_guide_tips = 2131099861;

    public static final int firstly_shoot_guide_tips_txt = 2131099862;

    public static final int gender_text = 2131099871;

    public static final int gone = 2131099874;

    public static final int horizontal_scroll_view = 2131099879;

    public static final int hot_dot = 2131099880;

    public static final int icon_bk = 2131099882;

    public static final int icon_img = 2131099885;

    public static final int icon_select_shadow = 2131099886;

    public static final int image_card = 2131099889;

    public static final int invisible = 2131099908;

    public static final int iv_bottom_arrows = 2131099916;

    public static final int lLayout_bg = 2131099961;

    public static final int left = 2131099977;

    public static final int left_text = 2131099979;

    public static final int linear = 2131099980;

    public static final int list_rc = 2131099981;

    public static final int ll_bottom_button = 2131099986;

    public static final int ll_nonet_error_layout = 2131099993;

    public static final int ll_tab_bar_content = 2131100000;

    public static final int load_icon_img = 2131100004;

    /**
     * This differs from ugc_load_more_anim_view near the end of the class (2131100005 versus
     * 2131100603). A comparison against one of them never matches the other.
     */
    public static final int load_more_anim_view = 2131100005;

    public static final int load_more_label = 2131100006;

    public static final int loading_cancel_text = 2131100011;

    public static final int local_music_tip = 2131100029;

    public static final int lottie_layer_name = 2131100040;

    public static final int lut_filter_choose = 2131100042;

    public static final int lut_filter_choose_tip = 2131100043;

    public static final int lut_filter_cur_filename = 2131100044;

    public static final int lut_filter_list = 2131100045;

    public static final int lut_filter_quit = 2131100046;

    public static final int lut_filter_yuantu = 2131100047;

    public static final int makeup_edit_layout = 2131100050;

    public static final int makeup_panel = 2131100051;

    public static final int makeup_select_rv = 2131100052;

    public static final int makeup_tv = 2131100053;

    public static final int memory_text = 2131100058;

    public static final int micro_phone_button = 2131100059;

    public static final int middle = 2131100060;

    public static final int music_assort_search_back = 2131100078;

    public static final int music_assort_search_layout = 2131100079;

    public static final int music_assort_search_title = 2131100080;

    public static final int music_clip_cancel = 2131100084;

    public static final int music_confirm = 2131100085;

    public static final int music_content_recycler = 2131100086;

    public static final int music_cover = 2131100087;

    public static final int music_cover_container = 2131100088;

    public static final int music_downloading_tv = 2131100089;

    public static final int music_duration = 2131100090;

    public static final int music_item_clip = 2131100094;

    public static final int music_item_collect = 2131100095;

    public static final int music_item_disk = 2131100096;

    public static final int music_item_duration = 2131100097;

    /**
     * music_item_play_anim (2131100102) is a literal constant, but its numeric neighbours
     * music_item_name (2131100101) and music_item_repair_lable (2131100103) are assigned in static
     * blocks further down.
     */
    public static final int music_item_play_anim = 2131100102;

    public static final int music_item_start_shoot = 2131100106;

    public static final int music_label_icon = 2131100108;

    public static final int music_menu_img = 2131100110;

    public static final int music_menu_name = 2131100111;

    public static final int music_more_icon = 2131100112;

    public static final int music_name = 2131100113;

    public static final int music_operation_tips = 2131100118;

    /**
     * music_search_finish is a literal constant with the value 2131100123. That value falls
     * between music_search_error_layout (2131100122) and music_search_layout (2131100124), which
     * are both assigned in static blocks. The three sort together by value but differ in whether
     * they are compile-time constants.
     */
    public static final int music_search_finish = 2131100123;

    public static final int music_singer = 2131100128;

    public static final int music_sticker_recommend = 2131100129;

    public static final int name_tv = 2131100137;

    public static final int none = 2131100143;

    public static final int not_keep_ll = 2131100144;

    public static final int not_keep_ll_retry_txt = 2131100145;

    public static final int not_keep_ll_try = 2131100146;

    public static final int not_keep_ll_txt = 2131100147;

    public static final int order_down = 2131100150;

    public static final int order_up = 2131100151;

    public static final int order_up_out = 2131100152;

    public static final int packed = 2131100154;

    public static final int parent = 2131100156;

    public static final int percent = 2131100157;

    public static final int performance_layout = 2131100158;

    public static final int performance_panel = 2131100159;

    public static final int plan_name = 2131100172;

    public static final int plan_name_edit = 2131100173;

    public static final int plan_recycleView = 2131100174;

    public static final int plan_text = 2131100175;

    /**
     * The fourteen point_ ids fill 2131100178 to 2131100191 with no gaps, in alphabetical order of
     * their suffixes.
     */
    public static final int point_change_text = 2131100178;

    public static final int point_change_view = 2131100179;

    public static final int point_choose_edit = 2131100180;

    public static final int point_choose_text = 2131100181;

    public static final int point_choose_view = 2131100182;

    public static final int point_des = 2131100183;

    public static final int point_name = 2131100184;

    public static final int point_plan_text = 2131100185;

    public static final int point_plan_view = 2131100186;

    public static final int point_progress_tv = 2131100187;

    public static final int point_rec_edit = 2131100188;

    public static final int point_recycleView = 2131100189;

    public static final int point_seek_bar = 2131100190;

    public static final int point_text = 2131100191;

    public static final int pop = 2131100193;

    public static final int pop_min = 2131100194;

    public static final int product_progress = 2131100198;

    public static final int progress = 2131100200;

    public static final int progress_bar = 2131100201;

    public static final int progress_tv = 2131100206;

    public static final int quality_content = 2131100221;

    public static final int quality_edit_layout = 2131100222;

    public static final int quality_panel = 2131100223;

    public static final int quality_tv = 2131100224;

    public static final int quality_value_num = 2131100225;

    public static final int quality_value_output = 2131100226;

    public static final int quality_value_seekbar = 2131100227;

    public static final int quality_value_seekbar_content = 2131100228;

    public static final int rec_apply_button = 2131100231;

    /**
     * This field is a constant expression, while recommend_error_btn_retry (2131100233), the next
     * value up, is set in a static block. A switch can use this field as a case label, but it
     * needs an if/else comparison for the retry field.
     */
    public static final int recommend_error_btn_network = 2131100232;

    public static final int record_raw_video = 2131100237;

    public static final int rectangle = 2131100239;

    public static final int remind_point_view = 2131100241;

    public static final int reset_button = 2131100243;

    public static final int resolution = 2131100244;

    public static final int resource_text = 2131100247;

    public static final int restart = 2131100248;

    public static final int reverse = 2131100250;

    public static final int right = 2131100254;

    public static final int right_arrow = 2131100255;

    public static final int right_hint = 2131100257;

    public static final int right_switch = 2131100259;

    public static final int right_switch_layout = 2131100260;

    public static final int rl_loading_root = 2131100272;

    public static final int rl_root = 2131100277;

    public static final int rl_top = 2131100285;

    public static final int root = 2131100288;

    public static final int root_container = 2131100289;

    public static final int root_view = 2131100290;

    public static final int rv = 2131100293;

    public static final int save_button = 2131100295;

    public static final int scan_view = 2131100301;

    public static final int search_line = 2131100304;

    public static final int shoot_error_dialog_cancelbtn = 2131100316;

    public static final int shoot_error_dialog_message = 2131100317;

    public static final int shoot_error_dialog_okbtn = 2131100318;

    public static final int shoot_error_dialog_title = 2131100319;

    public static final int slide_view = 2131100323;

    public static final int smart = 2131100324;

    public static final int spread = 2131100331;

    public static final int spread_inside = 2131100332;

    public static final int standard = 2131100333;

    public static final int start = 2131100334;

    public static final int start_time = 2131100335;

    public static final int strong = 2131100357;

    public static final int tab_content = 2131100363;

    public static final int tablayout = 2131100367;

    public static final int tag = 2131100368;

    public static final int tips_tv = 2131100376;

    public static final int titile_top_space = 2131100377;

    public static final int title_bar = 2131100378;

    /**
     * title_tv (2131100379) and tv_title (2131100464) are distinct values even though they share
     * the same words, so they cannot stand in for each other.
     */
    public static final int title_tv = 2131100379;

    public static final int titlebar_imgleft = 2131100380;

    public static final int titlebar_title = 2131100381;

    /**
     * The eleven tone_ ids occupy 2131100382 to 2131100392 with no gaps, in alphabetical order of
     * name, from tone_blue to tone_reset.
     */
    public static final int tone_blue = 2131100382;

    public static final int tone_color_bar = 2131100383;

    public static final int tone_com = 2131100384;

    public static final int tone_compare = 2131100385;

    public static final int tone_curve = 2131100386;

    public static final int tone_green = 2131100387;

    public static final int tone_min = 2131100388;

    public static final int tone_output = 2131100389;

    public static final int tone_quit = 2131100390;

    public static final int tone_red = 2131100391;

    public static final int tone_reset = 2131100392;

    public static final int tool_layout = 2131100393;

    public static final int top = 2131100395;

    public static final int total_time = 2131100397;

    public static final int tv_chorus = 2131100413;

    public static final int tv_guide_text = 2131100428;

    public static final int tv_hot_music = 2131100430;

    public static final int tv_k_song = 2131100432;

    public static final int tv_my_music = 2131100436;

    public static final int tv_pack_up = 2131100440;

    public static final int tv_retry_produce = 2131100449;

    public static final int tv_start_shoot = 2131100454;

    public static final int tv_tab_text = 2131100456;

    public static final int tv_title = 2131100464;

    public static final int txt_msg = 2131100469;

    public static final int ugc_beautiful_seekbar = 2131100472;

    public static final int ugc_browser_back = 2131100473;

    public static final int ugc_browser_progressbar = 2131100474;

    public static final int ugc_browser_title = 2131100475;

    public static final int ugc_browser_view = 2131100476;

    public static final int ugc_capture_cancel = 2131100484;

    public static final int ugc_capture_change_music = 2131100485;

    public static final int ugc_capture_clip_music = 2131100486;

    /**
     * The five ugc_capture_common_dialog ids are consecutive, 2131100489 to 2131100493, in the
     * order cancelbtn, message_one, message_two, okbtn, title.
     */
    public static final int ugc_capture_common_dialog_cancelbtn = 2131100489;

    public static final int ugc_capture_common_dialog_message_one = 2131100490;

    public static final int ugc_capture_common_dialog_message_two = 2131100491;

    public static final int ugc_capture_common_dialog_okbtn = 2131100492;

    public static final int ugc_capture_common_dialog_title = 2131100493;

    public static final int ugc_capture_exit_music = 2131100503;

    public static final int ugc_capture_ksong_type_select = 2131100525;

    public static final int ugc_capture_music_icon_border = 2131100531;

    public static final int ugc_capture_music_icon_iv = 2131100532;

    public static final int ugc_capture_music_title_tv = 2131100533;

    public static final int ugc_capture_quality = 2131100553;

    public static final int ugc_capture_quality_item_root = 2131100554;

    public static final int ugc_capture_quality_name = 2131100555;

    public static final int ugc_capture_quality_value = 2131100556;

    public static final int ugc_capture_record_change_speed_container = 2131100560;

    public static final int ugc_capture_record_root = 2131100565;

    /**
     * The five speed text ids run from 2131100570 to 2131100574 in the order extreme_fast,
     * extreme_slow, fast, normal, slow. That order is alphabetical, not by speed, so stepping
     * through the range does not visit the speeds in sequence.
     */
    public static final int ugc_capture_speed_extreme_fast_text = 2131100570;

    public static final int ugc_capture_speed_extreme_slow_text = 2131100571;

    public static final int ugc_capture_speed_fast_text = 2131100572;

    public static final int ugc_capture_speed_normal_text = 2131100573;

    public static final int ugc_capture_speed_slow_text = 2131100574;

    public static final int ugc_draft_cancel = 2131100595;

    public static final int ugc_draft_quit = 2131100596;

    public static final int ugc_draft_save_and_quit = 2131100597;

    public static final int ugc_edit_draft_cancel_message = 2131100598;

    public static final int ugc_edit_draft_cancel_title = 2131100599;

    public static final int ugc_load_more_comment = 2131100604;

    public static final int ugc_load_more_ll = 2131100605;

    public static final int ugc_loading_animation_view = 2131100607;

    public static final int ugc_loading_progress_anim = 2131100608;

    public static final int ugc_musician_guide_entrance = 2131100613;

    public static final int ugc_scan_loading_animation_view = 2131100634;

    public static final int ugc_scan_loading_tip = 2131100635;

    public static final int ugc_thin_face_seekbar = 2131100637;

    public static final int value_seekbar = 2131100649;

    public static final int video_preview = 2131100655;

    public static final int view_expand = 2131100664;

    public static final int view_indicator = 2131100665;

    public static final int viewpager = 2131100673;

    public static final int weak = 2131100679;

    public static final int web_view_container = 2131100680;

    /**
     * This is the highest value in the class, 2131100681. All the static-block fields that follow
     * lie below it.
     */
    public static final int wrap = 2131100681;

    /**
     * From here to the end, each field is a blank final. The declaration carries no value, and the
     * static block right after it assigns one exactly once, as javac requires for every static
     * final field. Such a field is not a constant expression. Reading it loads and initializes
     * this class, and its value cannot be a case label or an annotation argument.
     */
    public static final int capture_bottom_tab_bar;

    static {
        // Runs during class initialization, in textual order with the other static blocks. After
        // initialization finishes, code outside the class sees only this assigned value.
        capture_bottom_tab_bar = 2131099739;
    }

    /**
     * chorus_1, chorus_2 and chorus_3 hold the consecutive values 2131099760, 2131099761 and
     * 2131099762, so chorus_1 + 1 equals chorus_2. Even so, each static block assigns its number
     * on its own, and nothing here ties one value to another.
     */
    public static final int chorus_1;

    static {
        chorus_1 = 2131099760;
    }

    public static final int chorus_2;

    static {
        chorus_2 = 2131099761;
    }

    public static final int chorus_3;

    static {
        chorus_3 = 2131099762;
    }

    /**
     * chorus_img through chorus_view continue the same run, from 2131099763 to 2131099767. The run
     * ends one below circle (2131099768) among the literal fields.
     */
    public static final int chorus_img;

    static {
        chorus_img = 2131099763;
    }

    public static final int chorus_more;

    static {
        chorus_more = 2131099764;
    }

    public static final int chorus_singer;

    static {
        chorus_singer = 2131099765;
    }

    public static final int chorus_title;

    static {
        chorus_title = 2131099766;
    }

    public static final int chorus_view;

    static {
        chorus_view = 2131099767;
    }

    /**
     * iv_close is 2131099922, which lies between iv_bottom_arrows (2131099916) and lLayout_bg
     * (2131099961) in value. Where a field is declared in this class says nothing about its
     * numeric order.
     */
    public static final int iv_close;

    static {
        iv_close = 2131099922;
    }

    /**
     * k_song_view, music_item_k_song and tv_k_song are three separate values (2131099950,
     * 2131100100 and 2131100432). Each must be looked up by its own name.
     */
    public static final int k_song_view;

    static {
        k_song_view = 2131099950;
    }

    public static final int ksong_content;

    static {
        ksong_content = 2131099953;
    }

    public static final int ksong_content_recycler;

    static {
        ksong_content_recycler = 2131099954;
    }

    public static final int ksong_search_layout;

    static {
        ksong_search_layout = 2131099958;
    }

    public static final int layer_error_recommend;

    static {
        layer_error_recommend = 2131099964;
    }

    public static final int list_view;

    static {
        list_view = 2131099982;
    }

    public static final int ll_container;

    static {
        ll_container = 2131099990;
    }

    /**
     * loading_view (2131100017) is read at run time, whereas loading_cancel_text and
     * rl_loading_root are literal constants. Code that tests all three in one switch must keep
     * this one out of the case labels.
     */
    public static final int loading_view;

    static {
        loading_view = 2131100017;
    }

    public static final int multi_tab;

    static {
        multi_tab = 2131100076;
    }

    public static final int multi_tab_view_pager;

    static {
        multi_tab_view_pager = 2131100077;
    }

    public static final int music_cancel_download;

    static {
        music_cancel_download = 2131100082;
    }

    public static final int music_edit_clean;

    static {
        music_edit_clean = 2131100091;
    }

    public static final int music_item_chorus;

    static {
        music_item_chorus = 2131100093;
    }

    public static final int music_item_img;

    static {
        music_item_img = 2131100098;
    }

    public static final int music_item_info_layout;

    static {
        music_item_info_layout = 2131100099;
    }

    public static final int music_item_k_song;

    static {
        music_item_k_song = 2131100100;
    }

    public static final int music_item_name;

    static {
        music_item_name = 2131100101;
    }

    public static final int music_item_repair_lable;

    static {
        music_item_repair_lable = 2131100103;
    }

    public static final int music_item_singer;

    static {
        music_item_singer = 2131100104;
    }

    public static final int music_item_song;

    static {
        music_item_song = 2131100105;
    }

    public static final int music_item_status_img;

    static {
        music_item_status_img = 2131100107;
    }

    /**
     * music_name_1 to music_name_3 are 2131100114 to 2131100116, starting one past the literal
     * music_name (2131100113). The three values are consecutive, but each is assigned
     * independently.
     */
    public static final int music_name_1;

    static {
        music_name_1 = 2131100114;
    }

    public static final int music_name_2;

    static {
        music_name_2 = 2131100115;
    }

    public static final int music_name_3;

    static {
        music_name_3 = 2131100116;
    }

    public static final int music_search_btn_network;

    static {
        music_search_btn_network = 2131100119;
    }

    public static final int music_search_btn_retry;

    static {
        music_search_btn_retry = 2131100120;
    }

    public static final int music_search_cancel;

    static {
        music_search_cancel = 2131100121;
    }

    public static final int music_search_error_layout;

    static {
        music_search_error_layout = 2131100122;
    }

    public static final int music_search_layout;

    static {
        music_search_layout = 2131100124;
    }

    public static final int music_search_loading;

    static {
        music_search_loading = 2131100125;
    }

    public static final int music_search_recycler;

    static {
        music_search_recycler = 2131100126;
    }

    public static final int music_sug_item_name;

    static {
        music_sug_item_name = 2131100130;
    }

    public static final int music_sug_recycler;

    static {
        music_sug_recycler = 2131100131;
    }

    public static final int recommend_error_btn_retry;

    static {
        recommend_error_btn_retry = 2131100233;
    }

    public static final int rl_vp_container;

    static {
        rl_vp_container = 2131100287;
    }

    public static final int search_edit_text;

    static {
        search_edit_text = 2131100302;
    }

    public static final int search_layout;

    static {
        search_layout = 2131100303;
    }

    public static final int singer_name;

    static {
        singer_name = 2131100320;
    }

    /**
     * The three song_num fields are 2131100325 to 2131100327. As with the other numbered triples,
     * any one of them could be changed without the others.
     */
    public static final int song_num_1;

    static {
        song_num_1 = 2131100325;
    }

    public static final int song_num_2;

    static {
        song_num_2 = 2131100326;
    }

    public static final int song_num_3;

    static {
        song_num_3 = 2131100327;
    }

    public static final int sticker_title;

    static {
        sticker_title = 2131100354;
    }

    public static final int sug_item_layout;

    static {
        sug_item_layout = 2131100360;
    }

    /**
     * ugc_capture_pld_progressview is assigned 2131100541, which lies within the span of the
     * literal ugc_capture ids (2131100484 to 2131100574). Unlike those ids, it is not a
     * compile-time constant.
     */
    public static final int ugc_capture_pld_progressview;

    static {
        ugc_capture_pld_progressview = 2131100541;
    }

    public static final int ugc_load_more_anim_view;

    static {
        ugc_load_more_anim_view = 2131100603;
    }

    /**
     * ugc_load_more_txt (2131100606) sits between the literal ugc_load_more_ll (2131100605) and
     * ugc_loading_animation_view (2131100607). ugc_load_more_anim_view (2131100603) sits just
     * below ugc_load_more_comment, so the ugc_load_more group mixes both kinds of field.
     */
    public static final int ugc_load_more_txt;

    static {
        ugc_load_more_txt = 2131100606;
    }

    public static final int ugc_music_progress_anim;

    static {
        ugc_music_progress_anim = 2131100610;
    }

    /**
     * The last static initializer in the class is attached to this field. Once it has run, every
     * field declared above holds its final value, and none of them can be reassigned.
     */
    public static final int ugc_webview_load_progress_region;

    static {
        ugc_webview_load_progress_region = 2131100641;
    }
}
