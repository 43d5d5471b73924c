/*
 * Holds a flat table of named int constants that other code reads by name to get a fixed integer;
 * nothing here runs logic, builds objects or keeps state that can change. Every field is static,
 * final and set from an int literal, so each is a compile-time constant: the Java compiler copies
 * the literal into any class that reads it, and such a read does not trigger initialisation of
 * this class. Fields appear in name order by character code, and their values rise strictly in
 * that same order, with gaps where no name takes a value.
 */
package com.baidu.ugc.dimen;

/**
 * Declared final, so no subclass can add fields to the table or hide any of these names. It has
 * 638 constants, from FILL at 2131099648 to wrap at 2131100681. That range holds 1034 possible
 * values, so 396 of them have no name here. Since the values rise strictly in field order, no two
 * constants share a value.
 */
public final class ResourceIds {
    /**
     * FILL and STROKE come first because uppercase letters have lower character codes than
     * lowercase ones, and the ordering is by character code. FILL holds the smallest value in the
     * table and STROKE follows it at +1 (2131099649), so code that takes the first value as a
     * lower bound sees 2131099648.
     */
    public static final int FILL = 2131099648;
    public static final int STROKE = 2131099649;
    /**
     * The values are not a dense sequence. accompany_volume is 2131099650 and the next field,
     * add_media, is 2131099653, so 2131099651 and 2131099652 belong to no constant here. Code that
     * scans these fields to turn a value back into a name finds no match for either number.
     */
    public static final int accompany_volume = 2131099650;
    public static final int add_media = 2131099653;
    /**
     * To keep the rising order when a name is added, the new value must fall strictly between its
     * neighbours. Between add_media_layout (2131099654) and adjust_button (2131099656) only
     * 2131099655 is free. Between adjust_button and aimusic_loading_tv (2131099657) there is no
     * free value, so a name that sorts there could not keep the order.
     */
    public static final int add_media_layout = 2131099654;
    public static final int adjust_button = 2131099656;
    public static final int aimusic_loading_tv = 2131099657;
    public static final int aimusic_loading_view = 2131099658;
    /**
     * The values jump from aimusic_loading_view (2131099658) to ar_camera (2131099672), a gap of
     * 14 with 13 unnamed values in between. Gaps differ in size across the table, so the distance
     * between two names tells a caller nothing beyond where they sort.
     */
    public static final int ar_camera = 2131099672;
    public static final int ar_camera_tv = 2131099673;
    public static final int ar_face_grid = 2131099675;
    public static final int ar_lut_filter = 2131099676;
    public static final int auth_content_layout = 2131099679;
    public static final int authority_close_image = 2131099680;
    public static final int authority_image = 2131099681;
    public static final int authority_title = 2131099682;
    /**
     * auto, auto_center and auto_face take three values in a row (2131099683 to 2131099685). A
     * shorter name that is a prefix of a longer one sorts first, because the comparison reaches
     * the end of the shorter name before the two differ.
     */
    public static final int auto = 2131099683;
    public static final int auto_center = 2131099684;
    public static final int auto_face = 2131099685;
    public static final int banner_indicator = 2131099689;
    public static final int banner_indicator_bg = 2131099690;
    public static final int banner_view = 2131099691;
    public static final int banner_view_pager = 2131099692;
    /**
     * barrier (2131099693) is followed by beautiful_tv at 2131099705, a jump of 12. From
     * beautiful_tv through bottom_seat_view, 19 fields hold the 19 values 2131099705 to 2131099723
     * with no gap. A name added inside that run would break the rising order unless the values
     * after it moved too.
     */
    public static final int barrier = 2131099693;
    public static final int beautiful_tv = 2131099705;
    public static final int beauty_debug = 2131099706;
    public static final int beauty_select_layout = 2131099707;
    public static final int beauty_select_rv = 2131099708;
    public static final int beauty_spinner = 2131099709;
    public static final int beauty_tool = 2131099710;
    public static final int beginning = 2131099711;
    public static final int bg_block_layout = 2131099712;
    public static final int bg_color_block = 2131099713;
    public static final int bg_color_block_layout = 2131099714;
    public static final int bg_view = 2131099715;
    public static final int block_layout = 2131099716;
    public static final int bottom = 2131099717;
    public static final int bottom_black_line = 2131099718;
    public static final int bottom_choose_layout = 2131099719;
    public static final int bottom_line = 2131099720;
    public static final int bottom_line_id = 2131099721;
    public static final int bottom_operate_bar = 2131099722;
    public static final int bottom_seat_view = 2131099723;
    public static final int bottom_tab_layout = 2131099726;
    public static final int bottom_tips_view = 2131099727;
    public static final int btn_divider = 2131099731;
    public static final int btn_error_retry_load = 2131099733;
    /**
     * btn_neg (2131099734) and btn_pos (2131099735) are adjacent but different. Because every
     * constant is a compile-time constant and no two values are the same, any set of them can be
     * used as case labels in one switch without a duplicate-label compile error.
     */
    public static final int btn_neg = 2131099734;
    public static final int btn_pos = 2131099735;
    public static final int camera_button = 2131099736;
    public static final int cancel_iv = 2131099737;
    public static final int cancel_loading = 2131099738;
    public static final int capture_button = 2131099740;
    public static final int cartoon_head_icon = 2131099744;
    public static final int cartoon_progress_bar = 2131099745;
    public static final int cartoon_type_select_view = 2131099746;
    /**
     * The numbers carry no meaning beyond identity. Comparing two of them with < or > only shows
     * which name sorts first: center (2131099747) is below chains (2131099749) only because "cen"
     * sorts before "cha".
     */
    public static final int center = 2131099747;
    public static final int center_video_layout = 2131099748;
    public static final int chains = 2131099749;
    public static final int change_cartoon_container = 2131099750;
    public static final int change_cartoon_iv = 2131099751;
    public static final int change_voice = 2131099754;
    public static final int choose_apply_button = 2131099755;
    public static final int choose_beautiful_layout = 2131099756;
    public static final int choose_filter_layout = 2131099757;
    public static final int choose_layout = 2131099758;
    public static final int choose_save_button = 2131099759;
    /**
     * circle (2131099768) follows choose_save_button (2131099759), a gap of 9. The five choose_
     * fields just before it hold five values in a row (2131099755 to 2131099759), so names that
     * share a prefix often, but not always, sit on consecutive values.
     */
    public static final int circle = 2131099768;
    public static final int clear_screen = 2131099769;
    public static final int click_refresh_tv = 2131099770;
    public static final int clip_btn_layout = 2131099771;
    public static final int clip_root_layout = 2131099772;
    public static final int close_iv = 2131099776;
    public static final int color_block = 2131099777;
    public static final int color_block_layout = 2131099778;
    public static final int comic_video_view = 2131099783;
    public static final int container_layout = 2131099784;
    public static final int container_rl = 2131099785;
    public static final int content_instruction = 2131099786;
    public static final int cover_layout = 2131099787;
    public static final int cover_root = 2131099788;
    public static final int cover_style_image = 2131099789;
    public static final int cover_style_load_img = 2131099790;
    public static final int cover_tab_view = 2131099791;
    public static final int cover_title_tab_view = 2131099792;
    public static final int cpu_text = 2131099793;
    public static final int current_start_time = 2131099795;
    public static final int custom_reddot = 2131099796;
    public static final int custom_rednum = 2131099797;
    public static final int custom_text = 2131099798;
    public static final int cut_iv = 2131099799;
    public static final int cut_music_seekbar = 2131099800;
    public static final int cut_music_view = 2131099801;
    public static final int cut_music_view_ll = 2131099802;
    public static final int cut_time_layout = 2131099803;
    /**
     * cut_time_layout is 2131099803 and default_button is 2131099807, so 2131099804 to 2131099806
     * have no name. A value read at run time that falls in a gap like this one matches none of
     * these constants.
     */
    public static final int default_button = 2131099807;
    public static final int delete_button = 2131099808;
    public static final int dimensions = 2131099811;
    public static final int direct = 2131099812;
    public static final int division_line = 2131099813;
    public static final int dot = 2131099814;
    /**
     * The ten draft_ fields hold the ten values in a row 2131099816 to 2131099825, in the order
     * their name endings sort. Renaming one of them so that it sorts elsewhere would leave its
     * value out of line with its neighbours, unless the value changed as well.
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
    public static final int edit_subtitle_input = 2131099828;
    public static final int effect_button = 2131099829;
    public static final int effect_close_btn = 2131099830;
    public static final int effect_diff_btn = 2131099831;
    /**
     * end (2131099832) is far below start (2131100334), and left (2131099977) is below right
     * (2131100254) only by spelling. Code must not treat a value comparison between such pairs as
     * anything more than name order.
     */
    public static final int end = 2131099832;
    public static final int error_btn_retry = 2131099833;
    public static final int error_text = 2131099834;
    public static final int explain_tv = 2131099835;
    public static final int export_button = 2131099836;
    public static final int face_edit_layout = 2131099840;
    public static final int face_grid = 2131099841;
    public static final int face_tv = 2131099842;
    public static final int face_voice_view = 2131099843;
    public static final int fake_voice_recycler_view = 2131099844;
    public static final int fake_voice_view = 2131099845;
    /**
     * The filter_ fields take the nine values in a row 2131099850 to 2131099858. Within that run
     * filter_value_progress_layout, filter_value_progress_tv and filter_value_seekbar follow
     * filter_text, because "text" sorts before "value".
     */
    public static final int filter_content = 2131099850;
    public static final int filter_face_container = 2131099851;
    public static final int filter_read_type = 2131099852;
    public static final int filter_switch = 2131099853;
    public static final int filter_tab_lv = 2131099854;
    public static final int filter_text = 2131099855;
    public static final int filter_value_progress_layout = 2131099856;
    public static final int filter_value_progress_tv = 2131099857;
    public static final int filter_value_seekbar = 2131099858;
    public static final int first_divider = 2131099859;
    public static final int first_shoot_guide_bottom_arrow = 2131099860;
    public static final int firstly_shoot_guide_tips = 2131099861;
    public static final int firstly_shoot_guide_tips_txt = 2131099862;
    public static final int font_title_tab_view = 2131099870;
    public static final int gender_text = 2131099871;
    public static final int go_next_tv = 2131099873;
    /**
     * gone (2131099874) and invisible (2131099908) are plain distinct values like all the others.
     * Nothing in this table ties them to any other number, so code that stores one of them has to
     * compare against these constants by name, not against a number worked out some other way.
     */
    public static final int gone = 2131099874;
    public static final int guide_iv = 2131099876;
    public static final int horizontal_scroll_view = 2131099879;
    public static final int hot_dot = 2131099880;
    public static final int icon_bk = 2131099882;
    public static final int icon_img = 2131099885;
    public static final int icon_select_shadow = 2131099886;
    public static final int image_add_transition = 2131099887;
    public static final int image_single_media = 2131099893;
    public static final int image_transition_icon = 2131099894;
    /**
     * The ten img_ fields from img_beautiful to img_rotation_media hold the ten values 2131099896
     * to 2131099905 with no gap. Their order runs b, c, c, c, c, c, d, f, q, r by first letter
     * after the prefix, and this order alone sets which of them gets the smaller value.
     */
    public static final int img_beautiful = 2131099896;
    public static final int img_change_resolution = 2131099897;
    public static final int img_change_speed = 2131099898;
    public static final int img_clear_subtitle = 2131099899;
    public static final int img_clear_text = 2131099900;
    public static final int img_clip = 2131099901;
    public static final int img_delete_media = 2131099902;
    public static final int img_filter = 2131099903;
    public static final int img_quality = 2131099904;
    public static final int img_rotation_media = 2131099905;
    public static final int input_subtitle_root = 2131099906;
    public static final int invalid_op_layout = 2131099907;
    public static final int invisible = 2131099908;
    public static final int item_layout = 2131099910;
    /**
     * Among the iv_ fields the values skip often, for example iv_back (2131099915) and
     * iv_bottom_arrows (2131099916), then iv_cartoon_contrast at 2131099919. The skips follow no
     * pattern that can be read from the names, so a value cannot be worked out from a name. It has
     * to be read from its field.
     */
    public static final int iv_back = 2131099915;
    public static final int iv_bottom_arrows = 2131099916;
    public static final int iv_cartoon_contrast = 2131099919;
    public static final int iv_cartoon_full = 2131099920;
    public static final int iv_close = 2131099922;
    public static final int iv_container = 2131099923;
    public static final int iv_effect = 2131099927;
    public static final int iv_effect_close = 2131099928;
    public static final int iv_effect_save = 2131099929;
    public static final int iv_effect_select = 2131099930;
    public static final int iv_fake_voice_icon = 2131099931;
    public static final int iv_left = 2131099934;
    public static final int iv_load_image = 2131099935;
    public static final int iv_origin_select_shadow = 2131099938;
    public static final int iv_play = 2131099939;
    public static final int iv_right = 2131099942;
    public static final int iv_save = 2131099943;
    public static final int iv_select_shadow = 2131099946;
    public static final int iv_sticker_icon = 2131099947;
    public static final int iv_top_arrows = 2131099949;
    public static final int ksong_audio_record_button = 2131099951;
    /**
     * lLayout_bg (2131099961) sorts before layer_error_img (2131099963). Both start with "l", and
     * the uppercase L in the second place (code 76) is below the lowercase a (code 97). This
     * case-sensitive order holds across the whole table.
     */
    public static final int lLayout_bg = 2131099961;
    public static final int layer_error_img = 2131099963;
    public static final int layer_error_recommend = 2131099964;
    public static final int layout_choose_transition = 2131099966;
    public static final int layout_clear_subtitle = 2131099967;
    public static final int layout_input_box = 2131099968;
    public static final int layout_left = 2131099969;
    public static final int layout_magic_back = 2131099970;
    public static final int layout_medias = 2131099971;
    public static final int layout_right = 2131099972;
    public static final int layout_subtitle_edit_tool_edit = 2131099973;
    public static final int layout_transition = 2131099974;
    public static final int left = 2131099977;
    public static final int left_block = 2131099978;
    public static final int left_text = 2131099979;
    public static final int linear = 2131099980;
    /**
     * list_rc (2131099981), list_view (2131099982) and listview (2131099983) are three separate
     * constants with near-identical names. list_view sorts before listview because the underscore
     * (code 95) is below the letter v (code 118), so a caller must use the exact field name it
     * needs.
     */
    public static final int list_rc = 2131099981;
    public static final int list_view = 2131099982;
    public static final int listview = 2131099983;
    public static final int ll_below_content = 2131099984;
    public static final int ll_below_function = 2131099985;
    public static final int ll_bottom_button = 2131099986;
    public static final int ll_cartoon_contrast = 2131099988;
    public static final int ll_cartoon_full = 2131099989;
    public static final int ll_nonet_error_layout = 2131099993;
    public static final int ll_origin_voice = 2131099994;
    public static final int ll_quality = 2131099995;
    public static final int ll_root = 2131099999;
    public static final int ll_tab_bar_content = 2131100000;
    public static final int ll_voice_list = 2131100003;
    public static final int load_icon_img = 2131100004;
    public static final int load_more_anim_view = 2131100005;
    public static final int load_more_label = 2131100006;
    public static final int loading_animate = 2131100008;
    public static final int loading_cancel = 2131100010;
    public static final int loading_cancel_text = 2131100011;
    public static final int loading_layout = 2131100013;
    public static final int loading_progress = 2131100014;
    public static final int loading_text = 2131100016;
    public static final int loading_view = 2131100017;
    public static final int loading_view_rl = 2131100018;
    public static final int local_music_tip = 2131100029;
    public static final int lottie_layer_name = 2131100040;
    /**
     * The six lut_filter_ fields hold the six values in a row 2131100042 to 2131100047. The run
     * ends at lut_filter_yuantu, whose name is used as it stands.
     */
    public static final int lut_filter_choose = 2131100042;
    public static final int lut_filter_choose_tip = 2131100043;
    public static final int lut_filter_cur_filename = 2131100044;
    public static final int lut_filter_list = 2131100045;
    public static final int lut_filter_quit = 2131100046;
    public static final int lut_filter_yuantu = 2131100047;
    public static final int magic_seekbar = 2131100049;
    public static final int makeup_edit_layout = 2131100050;
    public static final int makeup_panel = 2131100051;
    public static final int makeup_select_rv = 2131100052;
    public static final int makeup_tv = 2131100053;
    public static final int media_cover = 2131100054;
    /**
     * media_cover (2131100054) comes before media_cover1 (2131100055) and media_cover2
     * (2131100056), which come before media_cover_wrap (2131100057). A name that is a prefix sorts
     * first, and digits (codes 48 to 57) sort below the underscore.
     */
    public static final int media_cover1 = 2131100055;
    public static final int media_cover2 = 2131100056;
    public static final int media_cover_wrap = 2131100057;
    public static final int memory_text = 2131100058;
    public static final int micro_phone_button = 2131100059;
    public static final int middle = 2131100060;
    public static final int middle_view = 2131100061;
    public static final int more_sticker = 2131100062;
    /**
     * multiVideoClipLayout (2131100066) sorts before multi_background_list (2131100067). At the
     * sixth character, uppercase V (code 86) is below the underscore (code 95).
     */
    public static final int multiVideoClipLayout = 2131100066;
    public static final int multi_background_list = 2131100067;
    public static final int multi_media_edit_layout = 2131100068;
    public static final int multi_media_edit_root = 2131100069;
    public static final int multi_media_recycler_view = 2131100070;
    public static final int multi_resolution_content = 2131100071;
    public static final int multi_resolution_list = 2131100072;
    public static final int multi_subtitle_layout = 2131100075;
    public static final int multi_tab = 2131100076;
    public static final int multi_tab_view_pager = 2131100077;
    /**
     * The music_ group runs from music_assort_search_back (2131100078) to music_volume_ll
     * (2131100134). Its 46 fields spread over 57 values, so 11 values inside the group have no
     * name, for example 2131100082 between music_bg_audio and music_clip.
     */
    public static final int music_assort_search_back = 2131100078;
    public static final int music_assort_search_layout = 2131100079;
    public static final int music_assort_search_title = 2131100080;
    public static final int music_bg_audio = 2131100081;
    public static final int music_clip = 2131100083;
    public static final int music_clip_cancel = 2131100084;
    public static final int music_confirm = 2131100085;
    public static final int music_content_recycler = 2131100086;
    public static final int music_cover = 2131100087;
    public static final int music_cover_container = 2131100088;
    public static final int music_duration = 2131100090;
    public static final int music_edit_clean = 2131100091;
    public static final int music_info_ll = 2131100092;
    public static final int music_item_clip = 2131100094;
    public static final int music_item_collect = 2131100095;
    public static final int music_item_disk = 2131100096;
    public static final int music_item_duration = 2131100097;
    public static final int music_item_img = 2131100098;
    public static final int music_item_info_layout = 2131100099;
    public static final int music_item_name = 2131100101;
    public static final int music_item_play_anim = 2131100102;
    public static final int music_item_singer = 2131100104;
    public static final int music_item_start_shoot = 2131100106;
    public static final int music_item_status_img = 2131100107;
    public static final int music_label_icon = 2131100108;
    public static final int music_loading_view = 2131100109;
    public static final int music_menu_img = 2131100110;
    public static final int music_menu_name = 2131100111;
    public static final int music_name = 2131100113;
    public static final int music_name_tv = 2131100117;
    public static final int music_operation_tips = 2131100118;
    public static final int music_search_btn_network = 2131100119;
    public static final int music_search_btn_retry = 2131100120;
    public static final int music_search_cancel = 2131100121;
    public static final int music_search_error_layout = 2131100122;
    public static final int music_search_finish = 2131100123;
    public static final int music_search_layout = 2131100124;
    public static final int music_search_loading = 2131100125;
    public static final int music_search_recycler = 2131100126;
    public static final int music_select_state = 2131100127;
    public static final int music_singer = 2131100128;
    public static final int music_sticker_recommend = 2131100129;
    public static final int music_sug_item_name = 2131100130;
    public static final int music_sug_recycler = 2131100131;
    public static final int music_tv = 2131100133;
    public static final int music_volume_ll = 2131100134;
    public static final int name_tv = 2131100137;
    public static final int net_error_layout = 2131100138;
    public static final int no_filter_iv = 2131100140;
    public static final int no_network_tv = 2131100141;
    public static final int none = 2131100143;
    public static final int not_keep_ll = 2131100144;
    public static final int not_keep_ll_retry_txt = 2131100145;
    public static final int not_keep_ll_try = 2131100146;
    public static final int not_keep_ll_txt = 2131100147;
    public static final int not_network_rl = 2131100148;
    public static final int order_down = 2131100150;
    public static final int order_up = 2131100151;
    public static final int order_up_out = 2131100152;
    public static final int origin_volume = 2131100153;
    public static final int packed = 2131100154;
    public static final int panel_container = 2131100155;
    public static final int parent = 2131100156;
    public static final int percent = 2131100157;
    public static final int performance_layout = 2131100158;
    public static final int performance_panel = 2131100159;
    public static final int photo_preview_below_tools_view = 2131100165;
    /**
     * pickCover (2131100168) and pickCoverSlider (2131100169) come before pick_cover_recycler_view
     * (2131100170), since uppercase C is below the underscore. Names that differ only in case or
     * in underscores are different constants with different values.
     */
    public static final int pickCover = 2131100168;
    public static final int pickCoverSlider = 2131100169;
    public static final int pick_cover_recycler_view = 2131100170;
    public static final int pick_cover_view = 2131100171;
    public static final int plan_name = 2131100172;
    public static final int plan_name_edit = 2131100173;
    public static final int plan_recycleView = 2131100174;
    public static final int plan_text = 2131100175;
    public static final int play_control_btn = 2131100176;
    public static final int play_iv = 2131100177;
    /**
     * The fourteen point_ fields take the fourteen values in a row 2131100178 to 2131100191.
     * Because the run has no gap, any new point_ name would need the values after it moved to keep
     * the rising order.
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
    /**
     * pop (2131100193) and pop_min (2131100194) are adjacent because pop is a prefix of pop_min.
     * The value just before, 2131100192, has no name.
     */
    public static final int pop = 2131100193;
    public static final int pop_min = 2131100194;
    public static final int pre_root_view = 2131100195;
    public static final int preview_below_tools_view = 2131100196;
    public static final int preview_pick_cover_layout_stub = 2131100197;
    public static final int product_progress = 2131100198;
    public static final int progress = 2131100200;
    public static final int progress_bar = 2131100201;
    /**
     * progress_hundred_image (2131100202), progress_percent_image (2131100204), progress_ten_image
     * (2131100205) and progress_unit_image (2131100207) take rising values in the order h, p, t,
     * u. Code that sorts these by value gets that spelling order and no other.
     */
    public static final int progress_hundred_image = 2131100202;
    public static final int progress_layout = 2131100203;
    public static final int progress_percent_image = 2131100204;
    public static final int progress_ten_image = 2131100205;
    public static final int progress_tv = 2131100206;
    public static final int progress_unit_image = 2131100207;
    /**
     * The eight quality_ fields hold the eight values in a row 2131100221 to 2131100228. The run
     * starts after a gap from recommend-free space: 2131100208 to 2131100220 lie between
     * progress_unit_image and quality_content with no name.
     */
    public static final int quality_content = 2131100221;
    public static final int quality_edit_layout = 2131100222;
    public static final int quality_panel = 2131100223;
    public static final int quality_tv = 2131100224;
    public static final int quality_value_num = 2131100225;
    public static final int quality_value_output = 2131100226;
    public static final int quality_value_seekbar = 2131100227;
    public static final int quality_value_seekbar_content = 2131100228;
    public static final int rangeSlider = 2131100229;
    public static final int re_take_photo_container = 2131100230;
    public static final int rec_apply_button = 2131100231;
    public static final int recommend_error_btn_network = 2131100232;
    public static final int recommend_error_btn_retry = 2131100233;
    public static final int record_raw_video = 2131100237;
    public static final int rectangle = 2131100239;
    public static final int remind_point_view = 2131100241;
    public static final int repair_switch = 2131100242;
    public static final int reset_button = 2131100243;
    public static final int resolution = 2131100244;
    public static final int resolution_guide_view = 2131100245;
    public static final int resolution_icon = 2131100246;
    public static final int resource_text = 2131100247;
    public static final int restart = 2131100248;
    public static final int reverb_view = 2131100249;
    public static final int reverse = 2131100250;
    /**
     * rich_sticker_tab_lv (2131100251) and rich_text_style_tab_lv (2131100252) come before
     * richsticker_content (2131100253). The underscore (code 95) is below the letter s (code 115),
     * so "rich_" sorts ahead of "richs".
     */
    public static final int rich_sticker_tab_lv = 2131100251;
    public static final int rich_text_style_tab_lv = 2131100252;
    public static final int richsticker_content = 2131100253;
    public static final int right = 2131100254;
    public static final int right_arrow = 2131100255;
    public static final int right_block = 2131100256;
    public static final int right_hint = 2131100257;
    public static final int right_switch = 2131100259;
    public static final int right_switch_layout = 2131100260;
    public static final int rl_bottom_content = 2131100262;
    public static final int rl_effect_layout_tips = 2131100269;
    public static final int rl_layout_tips = 2131100271;
    public static final int rl_loading_root = 2131100272;
    public static final int rl_not_network = 2131100274;
    public static final int rl_root = 2131100277;
    public static final int rl_theme_not_network = 2131100283;
    public static final int rl_top = 2131100285;
    public static final int rl_transition_content = 2131100286;
    public static final int rl_vp_container = 2131100287;
    /**
     * root (2131100288), root_container (2131100289) and root_view (2131100290) sit next to each
     * other. Other fields with root in the name are spread across the table: ll_root is
     * 2131099999, rl_root is 2131100277 and pre_root_view is 2131100195. The fields are only
     * grouped by their first characters.
     */
    public static final int root = 2131100288;
    public static final int root_container = 2131100289;
    public static final int root_view = 2131100290;
    public static final int rv = 2131100293;
    public static final int save_button = 2131100295;
    public static final int save_photo_btn = 2131100296;
    public static final int saving_photo_view = 2131100297;
    public static final int scan_view = 2131100301;
    public static final int search_edit_text = 2131100302;
    public static final int search_layout = 2131100303;
    public static final int search_line = 2131100304;
    public static final int select_block_layout = 2131100306;
    public static final int select_iv = 2131100307;
    public static final int server_error_btn_retry = 2131100310;
    public static final int server_error_img = 2131100311;
    public static final int server_error_text = 2131100312;
    public static final int server_layer_error = 2131100313;
    public static final int shoot_error_dialog_cancelbtn = 2131100316;
    public static final int shoot_error_dialog_message = 2131100317;
    public static final int shoot_error_dialog_okbtn = 2131100318;
    public static final int shoot_error_dialog_title = 2131100319;
    /**
     * singleVideoClip (2131100321) and singleVideoClipLayout (2131100322) are distinct, with the
     * shorter name first. A caller that picks the wrong one of the pair still gets a valid value,
     * so the mix-up shows no compile error.
     */
    public static final int singleVideoClip = 2131100321;
    public static final int singleVideoClipLayout = 2131100322;
    public static final int slide_view = 2131100323;
    public static final int smart = 2131100324;
    public static final int spread = 2131100331;
    public static final int spread_inside = 2131100332;
    public static final int standard = 2131100333;
    public static final int start = 2131100334;
    public static final int start_time = 2131100335;
    /**
     * stickerCoverSlider (2131100336) comes well before sticker_divider (2131100345). Uppercase C
     * is below the underscore, and the nine values between them belong to no name here.
     */
    public static final int stickerCoverSlider = 2131100336;
    public static final int sticker_divider = 2131100345;
    public static final int sticker_name_tv = 2131100353;
    public static final int sticker_title = 2131100354;
    public static final int strong = 2131100357;
    public static final int subtitle_container = 2131100358;
    public static final int subtitle_tools = 2131100359;
    public static final int sug_item_layout = 2131100360;
    public static final int tab_content = 2131100363;
    public static final int tab_layout = 2131100364;
    public static final int tab_name_tv = 2131100366;
    /**
     * tab_layout (2131100364), tab_name_tv (2131100366) and tablayout (2131100367) are separate
     * constants. tablayout sorts after both tab_ names because the underscore is below the letter
     * l.
     */
    public static final int tablayout = 2131100367;
    public static final int tag = 2131100368;
    public static final int text_ok = 2131100369;
    public static final int text_style_layout = 2131100370;
    public static final int theme_loading_view = 2131100371;
    public static final int tip_layout = 2131100374;
    public static final int tips_tv = 2131100376;
    public static final int titile_top_space = 2131100377;
    public static final int title_bar = 2131100378;
    public static final int title_tv = 2131100379;
    public static final int titlebar_imgleft = 2131100380;
    public static final int titlebar_title = 2131100381;
    /**
     * The eleven tone_ fields take the eleven values in a row 2131100382 to 2131100392, ordered
     * blue, color_bar, com, compare, curve, green, min, output, quit, red, reset. Within that run,
     * com sorts before compare because it is a prefix of it.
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
    public static final int tool_root_layout = 2131100394;
    public static final int top = 2131100395;
    public static final int top_line = 2131100396;
    public static final int total_time = 2131100397;
    public static final int transition_tool_layout = 2131100398;
    public static final int transitions_recycler_view = 2131100399;
    /**
     * The tv_ fields run from tv_beautiful (2131100406) to tv_transition_name (2131100466), with
     * frequent gaps, such as 2131100413 between tv_choose_transition_tip and tv_clear_subtitle.
     * tv_click_refresh (2131100415) and click_refresh_tv (2131099770) use the same words but are
     * unrelated values far apart.
     */
    public static final int tv_beautiful = 2131100406;
    public static final int tv_below_function_tips = 2131100407;
    public static final int tv_cartoon_contrast = 2131100408;
    public static final int tv_cartoon_full = 2131100409;
    public static final int tv_center = 2131100410;
    public static final int tv_choose_duration = 2131100411;
    public static final int tv_choose_transition_tip = 2131100412;
    public static final int tv_clear_subtitle = 2131100414;
    public static final int tv_click_refresh = 2131100415;
    public static final int tv_clip = 2131100416;
    public static final int tv_edit_tip = 2131100421;
    public static final int tv_effect_tip = 2131100422;
    public static final int tv_fake_voice = 2131100423;
    public static final int tv_fake_voice_name = 2131100424;
    public static final int tv_filter = 2131100425;
    public static final int tv_guide_text = 2131100428;
    public static final int tv_hot_music = 2131100430;
    public static final int tv_intelligent_subtitle = 2131100431;
    public static final int tv_my_music = 2131100436;
    public static final int tv_name = 2131100437;
    public static final int tv_no_network = 2131100439;
    public static final int tv_pack_up = 2131100440;
    public static final int tv_quality = 2131100442;
    public static final int tv_retry_produce = 2131100449;
    public static final int tv_reverb = 2131100450;
    public static final int tv_right_function_tips = 2131100451;
    public static final int tv_select_total_time = 2131100453;
    public static final int tv_start_shoot = 2131100454;
    public static final int tv_sticker_name = 2131100455;
    public static final int tv_tab_text = 2131100456;
    public static final int tv_theme_click_refresh = 2131100459;
    public static final int tv_theme_no_network = 2131100460;
    public static final int tv_time_indicator = 2131100462;
    public static final int tv_tips = 2131100463;
    public static final int tv_transition_name = 2131100466;
    public static final int txt_msg = 2131100469;
    public static final int ugc_beautiful_seekbar = 2131100472;
    public static final int ugc_browser_back = 2131100473;
    public static final int ugc_browser_progressbar = 2131100474;
    public static final int ugc_browser_title = 2131100475;
    public static final int ugc_browser_view = 2131100476;
    /**
     * ugc_capture_, whose name ends in an underscore, is used as it stands. It is a prefix of
     * every other ugc_capture_ name, so it sorts first with 2131100477, and ugc_capture_ar_effect
     * follows at 2131100478.
     */
    public static final int ugc_capture_ = 2131100477;
    public static final int ugc_capture_ar_effect = 2131100478;
    public static final int ugc_capture_cancel = 2131100484;
    public static final int ugc_capture_change_music = 2131100485;
    public static final int ugc_capture_clip_music = 2131100486;
    /**
     * The five ugc_capture_common_dialog_ fields take the five values in a row 2131100489 to
     * 2131100493. cancelbtn sorts before message_one, message_two, okbtn and title by its first
     * letter.
     */
    public static final int ugc_capture_common_dialog_cancelbtn = 2131100489;
    public static final int ugc_capture_common_dialog_message_one = 2131100490;
    public static final int ugc_capture_common_dialog_message_two = 2131100491;
    public static final int ugc_capture_common_dialog_okbtn = 2131100492;
    public static final int ugc_capture_common_dialog_title = 2131100493;
    public static final int ugc_capture_effect_container = 2131100498;
    public static final int ugc_capture_exit_music = 2131100503;
    public static final int ugc_capture_filter = 2131100508;
    public static final int ugc_capture_filter_img = 2131100511;
    public static final int ugc_capture_filter_item_root = 2131100512;
    public static final int ugc_capture_filter_name = 2131100513;
    public static final int ugc_capture_filter_shadow = 2131100514;
    public static final int ugc_capture_filter_text_toast = 2131100515;
    public static final int ugc_capture_hot_music = 2131100519;
    public static final int ugc_capture_hot_sticker = 2131100520;
    public static final int ugc_capture_iv = 2131100521;
    public static final int ugc_capture_load_img = 2131100527;
    public static final int ugc_capture_multi_theme = 2131100529;
    public static final int ugc_capture_music_icon_border = 2131100531;
    public static final int ugc_capture_music_icon_iv = 2131100532;
    public static final int ugc_capture_music_title_tv = 2131100533;
    public static final int ugc_capture_preview_back_layout = 2131100542;
    public static final int ugc_capture_preview_back_text = 2131100543;
    public static final int ugc_capture_preview_cancel = 2131100544;
    public static final int ugc_capture_preview_music_display_view = 2131100545;
    public static final int ugc_capture_preview_next = 2131100547;
    public static final int ugc_capture_preview_save_local = 2131100548;
    public static final int ugc_capture_preview_tool_container = 2131100549;
    public static final int ugc_capture_preview_video_view = 2131100550;
    public static final int ugc_capture_quality = 2131100553;
    public static final int ugc_capture_quality_item_root = 2131100554;
    public static final int ugc_capture_quality_name = 2131100555;
    public static final int ugc_capture_quality_value = 2131100556;
    public static final int ugc_capture_record_change_speed_container = 2131100560;
    public static final int ugc_capture_save_draft = 2131100569;
    /**
     * The five ugc_capture_speed_ fields take the five values in a row 2131100570 to 2131100574,
     * in the order extreme_fast, extreme_slow, fast, normal, slow. That order comes only from
     * spelling, so code that needs any other order among them must set it itself.
     */
    public static final int ugc_capture_speed_extreme_fast_text = 2131100570;
    public static final int ugc_capture_speed_extreme_slow_text = 2131100571;
    public static final int ugc_capture_speed_fast_text = 2131100572;
    public static final int ugc_capture_speed_normal_text = 2131100573;
    public static final int ugc_capture_speed_slow_text = 2131100574;
    public static final int ugc_capture_sticker = 2131100575;
    public static final int ugc_capture_sticker_img = 2131100580;
    public static final int ugc_capture_sticker_item_root = 2131100581;
    public static final int ugc_capture_subtitle = 2131100585;
    public static final int ugc_capture_theme = 2131100588;
    public static final int ugc_draft_cancel = 2131100595;
    public static final int ugc_draft_quit = 2131100596;
    public static final int ugc_draft_save_and_quit = 2131100597;
    public static final int ugc_edit_draft_cancel_message = 2131100598;
    public static final int ugc_edit_draft_cancel_title = 2131100599;
    public static final int ugc_effect_dot = 2131100600;
    public static final int ugc_guide_video_view = 2131100602;
    public static final int ugc_load_more_anim_view = 2131100603;
    public static final int ugc_load_more_comment = 2131100604;
    public static final int ugc_load_more_ll = 2131100605;
    public static final int ugc_load_more_txt = 2131100606;
    public static final int ugc_loading_animation_view = 2131100607;
    public static final int ugc_loading_progress_anim = 2131100608;
    public static final int ugc_music_progress_anim = 2131100610;
    public static final int ugc_music_repair_switch_text = 2131100611;
    public static final int ugc_music_repair_switch_toggle = 2131100612;
    public static final int ugc_musician_guide_entrance = 2131100613;
    public static final int ugc_photo_seek_bar = 2131100615;
    /**
     * ugc_pick_cover_bg, ugc_pick_cover_mask and ugc_pick_cover_slideBar take 2131100617 to
     * 2131100619. In slideBar the uppercase B comes after the part that already sets its place, so
     * it does not change the order here.
     */
    public static final int ugc_pick_cover_bg = 2131100617;
    public static final int ugc_pick_cover_mask = 2131100618;
    public static final int ugc_pick_cover_slideBar = 2131100619;
    public static final int ugc_preview_clip_layout = 2131100620;
    public static final int ugc_preview_container = 2131100621;
    public static final int ugc_preview_drag_sticker_layout = 2131100622;
    public static final int ugc_preview_effect_layout = 2131100623;
    public static final int ugc_preview_firstly_shoot_guide = 2131100624;
    public static final int ugc_preview_select_photo_theme = 2131100625;
    public static final int ugc_preview_stub_drag_sticker = 2131100626;
    public static final int ugc_preview_stub_subtitle_layout = 2131100627;
    public static final int ugc_preview_subtitle_layout = 2131100628;
    public static final int ugc_preview_text = 2131100629;
    public static final int ugc_scan_loading_animation_view = 2131100634;
    public static final int ugc_scan_loading_tip = 2131100635;
    public static final int ugc_stickers_slideBar = 2131100636;
    public static final int ugc_thin_face_seekbar = 2131100637;
    public static final int ugc_video_bg_volume_text = 2131100638;
    public static final int ugc_video_range_slider = 2131100639;
    public static final int ugc_video_recycler = 2131100640;
    public static final int upload_image = 2131100644;
    public static final int upload_image_root = 2131100645;
    /**
     * v_bottom_dot (2131100648) sorts before value_seekbar (2131100649). Both start with v, and
     * the underscore (code 95) is below the letter a (code 97).
     */
    public static final int v_bottom_dot = 2131100648;
    public static final int value_seekbar = 2131100649;
    /**
     * videoClip (2131100650) and videoPickCoverLayout (2131100651) come before video_preview
     * (2131100655), since uppercase C and P are below the underscore. The three values between
     * them have no name.
     */
    public static final int videoClip = 2131100650;
    public static final int videoPickCoverLayout = 2131100651;
    public static final int video_preview = 2131100655;
    public static final int video_range_slider_image = 2131100656;
    public static final int video_shaft = 2131100658;
    public static final int video_shaft_img = 2131100659;
    public static final int video_sv_container = 2131100660;
    public static final int video_view = 2131100661;
    public static final int view_expand = 2131100664;
    public static final int view_indicator = 2131100665;
    public static final int view_pointer = 2131100667;
    public static final int view_select_filter = 2131100668;
    public static final int view_select_shadow = 2131100669;
    public static final int view_select_sticker = 2131100670;
    public static final int view_select_time = 2131100671;
    /**
     * viewpager (2131100673) comes after every view_ field, the last being view_select_time at
     * 2131100671. The underscore sorts below the letter p, so 2131100672 between them is left
     * without a name.
     */
    public static final int viewpager = 2131100673;
    public static final int voice_tune_view = 2131100674;
    public static final int voice_view = 2131100675;
    public static final int voice_volume = 2131100676;
    public static final int volume_ll = 2131100677;
    public static final int volume_tv = 2131100678;
    public static final int weak = 2131100679;
    public static final int web_view_container = 2131100680;
    /**
     * wrap holds the largest value, 2131100681. That is 16382966 below Integer.MAX_VALUE
     * (2147483647), so every constant is a positive int, and adding any offset up to that margin
     * to one of them cannot overflow.
     */
    public static final int wrap = 2131100681;
}
