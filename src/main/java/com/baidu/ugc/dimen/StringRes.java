/*
 * Gives fixed int values to symbolic names for the text used across capture, editing, cartoon,
 * music, karaoke, draft and publishing screens. The class has no methods and no mutable state.
 * Callers read a field and pass the number on to whatever lookup consumes it. Every value shares
 * the upper half 0x7f09, and the values strictly increase in source order, so no two names share a
 * number. The values are not contiguous, so code has to name each constant rather than reach one
 * by adding an offset to another.
 */
package com.baidu.ugc.dimen;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so the compiler
 * supplies a public no-argument one, but an instance carries no state; always read the fields
 * statically, as in StringRes.cancel.
 */
public final class StringRes {
    /**
     * Each field is a compile-time constant, so javac copies the literal value into every class
     * that references it. If a value here changes, every referencing class must be recompiled, or
     * it keeps the old number. In decimal, 0x7f090000 is 127 * 16777216 + 9 * 65536 = 2131296256,
     * which is the form that appears when the int is printed or logged.
     */
    public static final int add_media = 0x7f090000;
    public static final int app_name = 0x7f090001;
    public static final int ar_debug_view_capture = 0x7f090002;
    public static final int ar_debug_view_cpu = 0x7f090003;
    public static final int ar_debug_view_filter = 0x7f090004;
    public static final int ar_debug_view_gender = 0x7f090005;
    public static final int ar_debug_view_gender_female = 0x7f090006;
    public static final int ar_debug_view_gender_male = 0x7f090007;
    public static final int ar_debug_view_memory = 0x7f090008;
    public static final int ar_debug_view_resource = 0x7f090009;
    public static final int ar_debug_view_resource_local = 0x7f09000a;
    public static final int ar_debug_view_resource_network = 0x7f09000b;
    /**
     * Values follow the lexical order of the names, not any grouping by meaning. Here
     * atleast_save_two_segment (0x7f09000c) sits between ar_debug_view_resource_network
     * (0x7f09000b) and authority_opencamera_apply_str (0x7f09000d) only because of spelling.
     */
    public static final int atleast_save_two_segment = 0x7f09000c;
    public static final int authority_opencamera_apply_str = 0x7f09000d;
    public static final int authority_opencamera_done_str = 0x7f09000e;
    public static final int authority_openmicrophone_apply_str = 0x7f09000f;
    public static final int authority_openmicrophone_done_str = 0x7f090010;
    public static final int authority_opentshot_str = 0x7f090011;
    /**
     * After authority_opentshot_str at 0x7f090011, the next value is 0x7f090018, a step of 7. Code
     * that iterates from one constant to the next by adding 1 would produce values that no name
     * here holds.
     */
    public static final int beauty_beauty_disable_tips = 0x7f090018;
    public static final int beauty_filter_disable_tips = 0x7f090019;
    public static final int beauty_makeup_cheeks = 0x7f09001a;
    public static final int beauty_makeup_disable_tips = 0x7f09001b;
    public static final int beauty_makeup_disable_tips_from_sticker = 0x7f09001c;
    public static final int beauty_makeup_doushafen = 0x7f09001d;
    public static final int beauty_makeup_europe = 0x7f09001e;
    public static final int beauty_makeup_fuguhong = 0x7f09001f;
    public static final int beauty_makeup_furrows = 0x7f090020;
    public static final int beauty_makeup_highlight = 0x7f090021;
    public static final int beauty_makeup_lips = 0x7f090022;
    public static final int beauty_makeup_mitaofen = 0x7f090023;
    public static final int beauty_makeup_none = 0x7f090024;
    public static final int beauty_makeup_reset = 0x7f090025;
    public static final int beauty_makeup_rixiju = 0x7f090026;
    public static final int beauty_makeup_shanhuju = 0x7f090027;
    public static final int beauty_makeup_shaonvfen = 0x7f090028;
    public static final int beauty_makeup_xiguahong = 0x7f090029;
    public static final int beauty_makeup_yingtaohong = 0x7f09002a;
    public static final int beauty_makeup_zhenghongse = 0x7f09002b;
    public static final int beauty_makeup_ziranfen = 0x7f09002c;
    public static final int beauty_makeup_ziranhong = 0x7f09002d;
    public static final int beauty_makeup_ziranju = 0x7f09002e;
    public static final int beauty_sticker_disable_tips = 0x7f09002f;
    /**
     * This identifier must be referenced exactly as spelled, because Java matches field names
     * character for character. A corrected spelling at a call site fails to compile rather than
     * falling back to this value.
     */
    public static final int blac_and_wite_efect = 0x7f090030;
    public static final int browser_file_chooser = 0x7f090031;
    public static final int cancel = 0x7f090032;
    public static final int capture_application_id = 0x7f090033;
    public static final int cartoon_capture_tip = 0x7f090034;
    public static final int cartoon_local_video_tip = 0x7f090035;
    public static final int cartoon_video_is_producing = 0x7f090036;
    /**
     * The catpure_debug_ group is referenced only under this spelling. Its members occupy
     * 0x7f090037 through 0x7f090046 without a break, but any other block may have holes, so do not
     * rely on adjacency.
     */
    public static final int catpure_debug_ar_lut_filter = 0x7f090037;
    public static final int catpure_debug_auto_face = 0x7f090038;
    public static final int catpure_debug_beauty_debug = 0x7f090039;
    public static final int catpure_debug_beauty_tool = 0x7f09003a;
    public static final int catpure_debug_filter_read_type = 0x7f09003b;
    public static final int catpure_debug_filter_read_type_network = 0x7f09003c;
    public static final int catpure_debug_filter_switch = 0x7f09003d;
    public static final int catpure_debug_filter_switch_server = 0x7f09003e;
    public static final int catpure_debug_makeup_panel = 0x7f09003f;
    public static final int catpure_debug_makeup_panel_server = 0x7f090040;
    public static final int catpure_debug_off = 0x7f090041;
    public static final int catpure_debug_on = 0x7f090042;
    public static final int catpure_debug_performance_panel = 0x7f090043;
    public static final int catpure_debug_quality_panel = 0x7f090044;
    public static final int catpure_debug_record_raw_video = 0x7f090045;
    /**
     * The next value after 0x7f090046 is 0x7f09004b, a step of 5; ranges written as first-to-last
     * bounds would take in four numbers that belong to no field here.
     */
    public static final int catpure_debug_resolution_1080 = 0x7f090046;
    public static final int change_speed_video_short_tip = 0x7f09004b;
    public static final int choose_transition = 0x7f090054;
    public static final int clear = 0x7f090055;
    public static final int clear_subtitle_tip = 0x7f090056;
    public static final int clear_subtitle_title = 0x7f090057;
    public static final int click_bellow_segment_can_edit = 0x7f090058;
    public static final int clip_alert_tip = 0x7f090059;
    public static final int clip_alert_title = 0x7f09005a;
    public static final int del_subtitle_tip = 0x7f09005c;
    public static final int del_subtitle_title = 0x7f09005d;
    public static final int delete_subtitle = 0x7f09005e;
    public static final int dizziness_effect = 0x7f09005f;
    public static final int down_grade_default_text = 0x7f090060;
    public static final int drag_sticker_progress_tip = 0x7f090062;
    public static final int edit_model_enter_tips = 0x7f090063;
    public static final int edit_subtitle = 0x7f090064;
    public static final int effect_dialog_negative_text = 0x7f090066;
    public static final int effect_dialog_positive_text = 0x7f090067;
    public static final int effect_dialog_title = 0x7f090068;
    public static final int effect_magic_back = 0x7f090069;
    public static final int effect_reverse_fail = 0x7f09006a;
    public static final int extract_subtitle_back_tip = 0x7f09006b;
    public static final int extract_subtitle_back_title = 0x7f09006c;
    public static final int extract_subtitle_fail = 0x7f09006d;
    public static final int extract_subtitle_tip = 0x7f09006e;
    public static final int fake_effect = 0x7f09006f;
    public static final int fillter_effect = 0x7f090075;
    public static final int filter_effect_tip = 0x7f090076;
    public static final int four_frame = 0x7f090079;
    public static final int get_cartoon_photo_fail = 0x7f09007b;
    public static final int hallucination_effect = 0x7f09007c;
    public static final int has_not_enough_sdcard_size = 0x7f09007d;
    public static final int hot_music = 0x7f090080;
    public static final int hot_music_cut = 0x7f090081;
    public static final int hot_music_volume = 0x7f090082;
    public static final int intelligent_scan = 0x7f090083;
    public static final int invalid_add_transition_tips = 0x7f090084;
    public static final int is_reset = 0x7f090085;
    public static final int lr_mirror_effect = 0x7f09008e;
    public static final int lr_tb_mirror_effect = 0x7f09008f;
    public static final int multi_background = 0x7f090090;
    public static final int multi_resolution = 0x7f090091;
    public static final int music_download_fail = 0x7f090093;
    public static final int music_downloading = 0x7f090094;
    public static final int music_downloading_wait_moment = 0x7f090095;
    public static final int music_name = 0x7f090096;
    public static final int music_singer = 0x7f090097;
    public static final int music_sticker_recommend = 0x7f090098;
    public static final int network_invalid = 0x7f090099;
    public static final int network_no_connect = 0x7f09009a;
    public static final int nine_frame = 0x7f09009b;
    /**
     * Because all values are distinct compile-time constants, no and ok (0x7f09009c and
     * 0x7f0900a0) can both appear as case labels in one switch. Two fields with equal values in
     * the same switch would be a compile error.
     */
    public static final int no = 0x7f09009c;
    public static final int no_chinese_subtitle_tip = 0x7f09009d;
    public static final int no_network = 0x7f09009f;
    public static final int ok = 0x7f0900a0;
    public static final int operation_tips = 0x7f0900a1;
    public static final int photo_movie_is_too_short = 0x7f0900a2;
    public static final int photo_movie_is_too_short_single = 0x7f0900a3;
    public static final int preview_sticker_text = 0x7f0900a5;
    public static final int produce_queue_tips = 0x7f0900a6;
    public static final int publish_close_cancel = 0x7f0900a9;
    public static final int publish_close_delete = 0x7f0900aa;
    public static final int quick_cartoon = 0x7f0900af;
    public static final int re_extract_subtitle_tip = 0x7f0900b0;
    public static final int re_extract_subtitle_title = 0x7f0900b1;
    public static final int re_take_photo = 0x7f0900b2;
    /**
     * The record_resolution_ values run in lexical order of their suffixes, not numeric order. For
     * example, _169 is 0x7f0900b7 and comes before _23 at 0x7f0900b8, so sorting or comparing
     * these ints says nothing about the suffix digits.
     */
    public static final int record_resolution_11 = 0x7f0900b6;
    public static final int record_resolution_169 = 0x7f0900b7;
    public static final int record_resolution_23 = 0x7f0900b8;
    public static final int record_resolution_32 = 0x7f0900b9;
    public static final int record_resolution_34 = 0x7f0900ba;
    public static final int record_resolution_43 = 0x7f0900bb;
    public static final int record_resolution_67 = 0x7f0900bc;
    public static final int record_resolution_916 = 0x7f0900bd;
    public static final int repeat = 0x7f0900bf;
    public static final int reset = 0x7f0900c0;
    public static final int reverse = 0x7f0900c1;
    public static final int save = 0x7f0900c2;
    public static final int scale_big = 0x7f0900c3;
    /**
     * The step from scale_big at 0x7f0900c3 to shoot_artist_mode_tip at 0x7f0900ce is 11, one of
     * the larger jumps in the table.
     */
    public static final int shoot_artist_mode_tip = 0x7f0900ce;
    public static final int shoot_error_cancel_string = 0x7f0900cf;
    public static final int shoot_error_message = 0x7f0900d0;
    public static final int shoot_error_ok_string = 0x7f0900d1;
    public static final int shoot_error_title = 0x7f0900d2;
    public static final int six_frame = 0x7f0900d3;
    public static final int skin_needling_effect = 0x7f0900d4;
    public static final int soul_out = 0x7f0900d5;
    public static final int start_time = 0x7f0900d6;
    public static final int sticker_file_unexists = 0x7f0900d8;
    public static final int sticker_file_unkown = 0x7f0900d9;
    public static final int sticker_version_expired = 0x7f0900dc;
    public static final int storage_error_message = 0x7f0900dd;
    public static final int storage_error_ok_string = 0x7f0900de;
    public static final int storage_error_title = 0x7f0900df;
    public static final int subtitle_input_chinese_hint = 0x7f0900e0;
    public static final int tb_mirror_effect = 0x7f0900e1;
    public static final int three_frame = 0x7f0900e2;
    public static final int time_effect_tip = 0x7f0900e3;
    public static final int touch_add_effect = 0x7f0900e5;
    public static final int transition_big_small_screen = 0x7f0900e6;
    /**
     * Every value has 0x7f as its top byte, which leaves the sign bit clear. Signed int
     * comparisons on these constants therefore give the same order as unsigned ones, and no value
     * is negative.
     */
    public static final int ugc_all_select_time = 0x7f0900ea;
    public static final int ugc_auto_repair_close_tips = 0x7f0900eb;
    public static final int ugc_auto_repair_open_tips = 0x7f0900ec;
    public static final int ugc_beauty_remind = 0x7f0900ed;
    public static final int ugc_capture_ai_music_loading = 0x7f0900ee;
    public static final int ugc_capture_background = 0x7f0900ef;
    public static final int ugc_capture_cancel = 0x7f0900f0;
    public static final int ugc_capture_cancel_edit_draft = 0x7f0900f1;
    public static final int ugc_capture_cancel_edit_draft_message = 0x7f0900f2;
    /**
     * The five capture speed constants rise alphabetically: extreme_fast 0x7f0900fe, extreme_slow
     * 0x7f0900ff, fast 0x7f090100, normal 0x7f090101, slow 0x7f090102. Their numeric order does
     * not track speed, so ranking speeds by comparing these ints gives the wrong order.
     */
    public static final int ugc_capture_capture_speed_extreme_fast = 0x7f0900fe;
    public static final int ugc_capture_capture_speed_extreme_slow = 0x7f0900ff;
    public static final int ugc_capture_capture_speed_fast = 0x7f090100;
    public static final int ugc_capture_capture_speed_normal = 0x7f090101;
    public static final int ugc_capture_capture_speed_slow = 0x7f090102;
    public static final int ugc_capture_change_music_string = 0x7f090103;
    public static final int ugc_capture_click_refresh = 0x7f090104;
    public static final int ugc_capture_clip_music_string = 0x7f090105;
    /**
     * From 0x7f090105 the values jump to 0x7f090109, so the clip_music and cover_font entries are
     * four apart even though they are adjacent in the source.
     */
    public static final int ugc_capture_cover_font = 0x7f090109;
    public static final int ugc_capture_cover_replace_image = 0x7f09010a;
    public static final int ugc_capture_cover_select = 0x7f09010b;
    public static final int ugc_capture_delete_fixed_point = 0x7f09010c;
    public static final int ugc_capture_download_fail = 0x7f09010d;
    public static final int ugc_capture_drag_position = 0x7f09010e;
    public static final int ugc_capture_exit_music_string = 0x7f09010f;
    public static final int ugc_capture_fixed_point_stop = 0x7f090110;
    public static final int ugc_capture_image_quality = 0x7f090111;
    public static final int ugc_capture_lib_music = 0x7f090112;
    public static final int ugc_capture_more_sticker = 0x7f090113;
    public static final int ugc_capture_network_error = 0x7f090114;
    public static final int ugc_capture_no_music = 0x7f090115;
    public static final int ugc_capture_no_permission_toast_str = 0x7f090116;
    public static final int ugc_capture_not_network = 0x7f090117;
    public static final int ugc_capture_not_selected_music = 0x7f090118;
    public static final int ugc_capture_ok = 0x7f090119;
    public static final int ugc_capture_preview_sticker = 0x7f09011a;
    public static final int ugc_capture_quit = 0x7f09011b;
    public static final int ugc_capture_quit_message = 0x7f09011c;
    public static final int ugc_capture_ratio = 0x7f09011d;
    public static final int ugc_capture_remind_draft_cancel = 0x7f09011e;
    public static final int ugc_capture_remind_draft_delete = 0x7f09011f;
    public static final int ugc_capture_remind_draft_delete_message = 0x7f090120;
    public static final int ugc_capture_save_draft = 0x7f090121;
    public static final int ugc_capture_save_draft_error = 0x7f090122;
    public static final int ugc_capture_selected_music = 0x7f090123;
    public static final int ugc_capture_smart_selected_music = 0x7f090124;
    public static final int ugc_capture_sticker = 0x7f090125;
    public static final int ugc_capture_subtitle = 0x7f090129;
    public static final int ugc_capture_support_timing_stop = 0x7f09012a;
    public static final int ugc_capture_text = 0x7f09012c;
    public static final int ugc_capture_text_words_hint = 0x7f09012d;
    public static final int ugc_capture_theme = 0x7f09012e;
    public static final int ugc_capture_theme_template = 0x7f09012f;
    /**
     * ugc_capture_widget_beatify (0x7f090132) and ugc_capture_widget_beautify (0x7f090133) are
     * separate constants with different values. Choosing one for the other at a call site compiles
     * without complaint but yields a different number.
     */
    public static final int ugc_capture_widget_beatify = 0x7f090132;
    public static final int ugc_capture_widget_beautify = 0x7f090133;
    public static final int ugc_capture_widget_clip = 0x7f090134;
    public static final int ugc_capture_widget_effect = 0x7f090135;
    public static final int ugc_capture_widget_face = 0x7f090136;
    public static final int ugc_capture_widget_filter = 0x7f090138;
    public static final int ugc_capture_widget_makeup = 0x7f09013a;
    public static final int ugc_capture_widget_music = 0x7f09013b;
    public static final int ugc_capture_widget_quality = 0x7f09013c;
    public static final int ugc_cartoon_auto_pack_tips = 0x7f09013e;
    public static final int ugc_cartoon_back_message = 0x7f09013f;
    public static final int ugc_cartoon_back_title = 0x7f090140;
    public static final int ugc_cartoon_dialog_back_desc = 0x7f090141;
    public static final int ugc_cartoon_dialog_desc = 0x7f090142;
    public static final int ugc_cartoon_dialog_edit_desc = 0x7f090143;
    public static final int ugc_cartoon_front_recode_error = 0x7f090144;
    public static final int ugc_cartoon_save_draft = 0x7f090145;
    public static final int ugc_cartoon_save_local = 0x7f090146;
    public static final int ugc_cartoon_save_local_fail = 0x7f090147;
    public static final int ugc_cartoon_save_local_permission_deny = 0x7f090148;
    public static final int ugc_cartoon_save_local_success = 0x7f090149;
    public static final int ugc_cartoon_style_contrast = 0x7f09014a;
    public static final int ugc_cartoon_style_full = 0x7f09014b;
    /**
     * quit_btn1 and quit_btn2 differ by exactly 1 (0x7f09014c and 0x7f09014d), but that follows
     * only from their spelling; other numbered pairs here, such as video_is_publish and
     * video_is_publish_2, also happen to be adjacent.
     */
    public static final int ugc_cartoon_style_quit_btn1 = 0x7f09014c;
    public static final int ugc_cartoon_style_quit_btn2 = 0x7f09014d;
    public static final int ugc_cartoon_style_quit_msg = 0x7f09014e;
    public static final int ugc_cartoon_style_quit_title = 0x7f09014f;
    public static final int ugc_cartoon_style_switch = 0x7f090150;
    public static final int ugc_cartoon_video_merging = 0x7f090151;
    public static final int ugc_change_theme_text = 0x7f090152;
    public static final int ugc_check_network = 0x7f090153;
    public static final int ugc_clip_remind = 0x7f090155;
    public static final int ugc_cover_edit_remind = 0x7f090156;
    public static final int ugc_create_cartoon_tips = 0x7f090157;
    public static final int ugc_del_video_text = 0x7f090158;
    public static final int ugc_delete_last_video_text = 0x7f090159;
    public static final int ugc_draft_confirm = 0x7f09015b;
    public static final int ugc_draft_continue_capture = 0x7f09015c;
    public static final int ugc_draft_delete_message = 0x7f09015d;
    public static final int ugc_draft_delete_title = 0x7f09015e;
    public static final int ugc_draft_list_activity_cancel = 0x7f09015f;
    public static final int ugc_draft_list_activity_delete = 0x7f090160;
    public static final int ugc_draft_list_activity_edit = 0x7f090161;
    public static final int ugc_draft_list_activity_title = 0x7f090162;
    public static final int ugc_draft_list_holder_des = 0x7f090163;
    public static final int ugc_draft_list_holder_item_title = 0x7f090164;
    public static final int ugc_draft_remind_delete_message = 0x7f090165;
    public static final int ugc_draft_remind_list_activity_title = 0x7f090166;
    public static final int ugc_draft_save = 0x7f090167;
    public static final int ugc_draft_save_and_quit = 0x7f090168;
    public static final int ugc_draft_save_draft = 0x7f090169;
    public static final int ugc_draft_save_draft_or_not = 0x7f09016a;
    public static final int ugc_draft_save_toast = 0x7f09016b;
    public static final int ugc_draft_temp_drafts_lose = 0x7f09016c;
    public static final int ugc_draft_title_empty = 0x7f09016d;
    public static final int ugc_edit_cancel_message_one = 0x7f09016e;
    public static final int ugc_edit_cancel_message_two = 0x7f09016f;
    public static final int ugc_edit_sticker_remind = 0x7f090170;
    public static final int ugc_edit_text_color_remind = 0x7f090171;
    public static final int ugc_edit_text_remind = 0x7f090172;
    public static final int ugc_effect_remind = 0x7f090174;
    public static final int ugc_error_click_retry = 0x7f090175;
    public static final int ugc_exist_edit = 0x7f090177;
    /**
     * The ugc_fake_voice_ block runs from 0x7f090178 through 0x7f09018e with no gaps. Even so, an
     * index computed as value minus 0x7f090178 reflects alphabetical position, such as boy at 1
     * and cathedral at 2, and would shift if a name were inserted.
     */
    public static final int ugc_fake_voice = 0x7f090178;
    public static final int ugc_fake_voice_boy = 0x7f090179;
    public static final int ugc_fake_voice_cathedral = 0x7f09017a;
    public static final int ugc_fake_voice_church = 0x7f09017b;
    public static final int ugc_fake_voice_fat = 0x7f09017c;
    public static final int ugc_fake_voice_fo = 0x7f09017d;
    public static final int ugc_fake_voice_give_up_content = 0x7f09017e;
    public static final int ugc_fake_voice_give_up_left = 0x7f09017f;
    public static final int ugc_fake_voice_give_up_right = 0x7f090180;
    public static final int ugc_fake_voice_give_up_title = 0x7f090181;
    public static final int ugc_fake_voice_ktv = 0x7f090182;
    public static final int ugc_fake_voice_limit_tips = 0x7f090183;
    public static final int ugc_fake_voice_loli = 0x7f090184;
    public static final int ugc_fake_voice_medium_room = 0x7f090185;
    public static final int ugc_fake_voice_nothing = 0x7f090186;
    public static final int ugc_fake_voice_origin = 0x7f090187;
    public static final int ugc_fake_voice_reverb_tips = 0x7f090188;
    public static final int ugc_fake_voice_sing_fine = 0x7f090189;
    public static final int ugc_fake_voice_small_room = 0x7f09018a;
    public static final int ugc_fake_voice_tips = 0x7f09018b;
    public static final int ugc_fake_voice_uncle = 0x7f09018c;
    public static final int ugc_fake_voice_vocal = 0x7f09018d;
    public static final int ugc_fake_voice_yong_sister = 0x7f09018e;
    public static final int ugc_first_shoot_guide = 0x7f090191;
    public static final int ugc_firstly_shoot_capture_tips = 0x7f090192;
    public static final int ugc_firstly_shoot_exit_dialog_ext = 0x7f090193;
    public static final int ugc_firstly_shoot_preview_tips = 0x7f090194;
    public static final int ugc_firstly_shoot_publish_tips = 0x7f090195;
    /**
     * Within the karaoke group, ugc_k_song_accompany is 0x7f09019d and the next field is
     * 0x7f09019f. The value 0x7f09019e belongs to no constant, so a loop over this range must skip
     * values that have no name.
     */
    public static final int ugc_k_song_accompany = 0x7f09019d;
    public static final int ugc_k_song_download_failed = 0x7f09019f;
    public static final int ugc_k_song_fake_tips = 0x7f0901a0;
    public static final int ugc_k_song_goto_search_text = 0x7f0901a1;
    public static final int ugc_k_song_headset_off = 0x7f0901a2;
    public static final int ugc_k_song_headset_on = 0x7f0901a3;
    public static final int ugc_k_song_headset_tips = 0x7f0901a4;
    public static final int ugc_k_song_load_error_text = 0x7f0901a5;
    public static final int ugc_k_song_loading_text = 0x7f0901a6;
    public static final int ugc_k_song_nonsupport_text = 0x7f0901a7;
    public static final int ugc_k_song_origin_voice = 0x7f0901a8;
    public static final int ugc_k_song_person_voice = 0x7f0901a9;
    public static final int ugc_k_song_repair = 0x7f0901aa;
    public static final int ugc_k_song_repair_loading_failed = 0x7f0901ab;
    public static final int ugc_k_song_repair_progress = 0x7f0901ac;
    public static final int ugc_k_song_repair_service_failed = 0x7f0901ad;
    public static final int ugc_k_song_reverb_tips = 0x7f0901ae;
    public static final int ugc_k_song_turn_voice = 0x7f0901af;
    /**
     * ugc_ksong_ (no underscore between k and song) is a separate prefix from ugc_k_song_. Both
     * spellings exist as they stand and must be referenced exactly.
     */
    public static final int ugc_ksong_change_photo = 0x7f0901b0;
    public static final int ugc_ksong_make_photo_video = 0x7f0901b2;
    public static final int ugc_load_error = 0x7f0901ba;
    public static final int ugc_load_more_label = 0x7f0901bb;
    public static final int ugc_loading = 0x7f0901bc;
    /**
     * The step from ugc_loading (0x7f0901bc) to ugc_local_no_data (0x7f0901c5) is 9, and the next
     * step to ugc_login_status_error_message is 6; bounds checks on this region must list values,
     * not assume a dense range.
     */
    public static final int ugc_local_no_data = 0x7f0901c5;
    public static final int ugc_login_status_error_message = 0x7f0901cb;
    public static final int ugc_min_duration_error_tips = 0x7f0901cc;
    public static final int ugc_more = 0x7f0901cd;
    public static final int ugc_multi_max_video_num_text = 0x7f0901cf;
    public static final int ugc_multi_media_delete_media_dialog_msg = 0x7f0901d0;
    public static final int ugc_multi_media_delete_media_dialog_tile = 0x7f0901d1;
    public static final int ugc_multi_media_delete_media_last_media_dialog_msg = 0x7f0901d2;
    public static final int ugc_multi_min_video_num_text = 0x7f0901d3;
    public static final int ugc_multi_min_video_time_text = 0x7f0901d4;
    public static final int ugc_multiselect_mode_guide = 0x7f0901d5;
    public static final int ugc_multiselect_mode_next_guide = 0x7f0901d6;
    public static final int ugc_music_ai_remind = 0x7f0901d7;
    public static final int ugc_music_clip = 0x7f0901d8;
    public static final int ugc_music_clip_remind = 0x7f0901d9;
    public static final int ugc_music_collect_success = 0x7f0901da;
    public static final int ugc_music_follow = 0x7f0901db;
    public static final int ugc_music_local_no_data = 0x7f0901dc;
    public static final int ugc_music_local_permission_desc = 0x7f0901dd;
    public static final int ugc_music_local_permission_title = 0x7f0901de;
    public static final int ugc_music_local_unkown = 0x7f0901df;
    public static final int ugc_music_local_upload = 0x7f0901e0;
    public static final int ugc_music_local_upload_tip = 0x7f0901e1;
    public static final int ugc_music_no_music_des = 0x7f0901e2;
    public static final int ugc_music_not_collect_success = 0x7f0901e3;
    public static final int ugc_music_not_keep = 0x7f0901e4;
    public static final int ugc_music_pack = 0x7f0901e5;
    public static final int ugc_music_scan_loading_tip = 0x7f0901e6;
    public static final int ugc_music_search = 0x7f0901e7;
    public static final int ugc_music_select = 0x7f0901e8;
    public static final int ugc_music_select_hot = 0x7f0901e9;
    public static final int ugc_music_select_my = 0x7f0901ea;
    public static final int ugc_music_title = 0x7f0901eb;
    public static final int ugc_need_to_login_message = 0x7f0901ec;
    public static final int ugc_no_more = 0x7f0901ed;
    public static final int ugc_no_transition = 0x7f0901ef;
    public static final int ugc_param_error = 0x7f0901f0;
    public static final int ugc_pick_cover_save = 0x7f0901f1;
    public static final int ugc_preview_next = 0x7f0901f2;
    public static final int ugc_provider = 0x7f0901f3;
    /**
     * Between ugc_quadratic_make_the_same_style (0x7f0901f9) and ugc_record_model_def (0x7f0901fd)
     * lie three values with no field, and after that the jump to 0x7f090208 leaves ten more.
     */
    public static final int ugc_quadratic_make_the_same_style = 0x7f0901f9;
    public static final int ugc_record_model_def = 0x7f0901fd;
    public static final int ugc_repair_chorus_tips = 0x7f090208;
    public static final int ugc_repair_switch_close_tips = 0x7f090209;
    public static final int ugc_repair_switch_open_tips = 0x7f09020a;
    public static final int ugc_repair_without_headset_tips = 0x7f09020b;
    public static final int ugc_repair_without_music_score_tips = 0x7f09020c;
    public static final int ugc_resolution_guide_text = 0x7f09020d;
    public static final int ugc_reverb = 0x7f09020e;
    public static final int ugc_save_cartoon_tips = 0x7f09020f;
    public static final int ugc_single_select_time = 0x7f090211;
    public static final int ugc_theme_remind = 0x7f090214;
    public static final int ugc_theme_tip_text = 0x7f090215;
    public static final int ugc_ugc_edit_continue = 0x7f090216;
    public static final int ugc_up_volume_for_fake_voice = 0x7f090217;
    public static final int ugc_up_volume_for_reverb = 0x7f090218;
    /**
     * The ugc_video_ duration and resolution messages sit at 0x7f09021c to 0x7f09021e, after a
     * step of 4 from ugc_up_volume_for_reverb at 0x7f090218.
     */
    public static final int ugc_video_dpi_not_support = 0x7f09021c;
    public static final int ugc_video_duration_so_long = 0x7f09021d;
    public static final int ugc_video_duration_so_short = 0x7f09021e;
    public static final int use_sticker_tip = 0x7f090220;
    public static final int video_downloading = 0x7f090221;
    public static final int video_is_publish = 0x7f090222;
    public static final int video_is_publish_2 = 0x7f090223;
    public static final int video_merging = 0x7f090224;
    public static final int video_origin_audio = 0x7f090225;
    /**
     * The void_publish_ group starts at 0x7f090232, thirteen above video_origin_audio at
     * 0x7f090225, and then runs without gaps to 0x7f090237.
     */
    public static final int void_publish_no_permission = 0x7f090232;
    public static final int void_publish_no_space = 0x7f090233;
    public static final int void_publish_save_cancel = 0x7f090234;
    public static final int void_publish_save_error = 0x7f090235;
    public static final int void_publish_saving = 0x7f090236;
    public static final int void_publish_sdcard_no_available = 0x7f090237;
    /**
     * waggle_effect at 0x7f090239 is the largest value in the class and add_media at 0x7f090000
     * the smallest. A check that only tests for a value between these two bounds would also accept
     * numbers, such as 0x7f090012, that no field here defines.
     */
    public static final int waggle_effect = 0x7f090239;
}
