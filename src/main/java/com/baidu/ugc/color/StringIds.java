/*
 * Holds named int constants for user-facing strings, grouped by name prefix such as authority_,
 * record_resolution_, beauty_makeup_, void_publish_, ugc_draft_, ugc_k_song_ and ugc_music_. Every
 * value shares the upper half 0x7f09, and the class has no methods and no mutable state. All
 * fields but three are constant variables that javac inlines into their users.
 * subtitle_input_chinese_hint, ugc_capture_text_words_hint and ugc_capture_network_error are blank
 * finals filled by the static block when the class first initializes, and only reading one of
 * those three triggers that initialization.
 */
package com.baidu.ugc.color;

/**
 * String id
 */
public final class StringIds {
    /**
     * app_name holds 0x7f090001, the lowest value in this class, so the two constants here are far
     * apart in value despite being declared together.
     */
    public static final int capture_application_id = 0x7f090033;
    public static final int app_name = 0x7f090001;

    /**
     * The five authority_ constants fill 0x7f09000d through 0x7f090011 with no gap. Their values
     * follow name order, opencamera then openmicrophone then opentshot, while the declarations put
     * openmicrophone first.
     */
    public static final int authority_openmicrophone_apply_str = 0x7f09000f;
    public static final int authority_openmicrophone_done_str = 0x7f090010;
    public static final int authority_opencamera_apply_str = 0x7f09000d;
    public static final int authority_opencamera_done_str = 0x7f09000e;
    public static final int authority_opentshot_str = 0x7f090011;
    public static final int transition_big_small_screen = 0x7f0900e6;
    public static final int touch_add_effect = 0x7f0900e5;
    /**
     * The eight record_resolution_ values run from 0x7f0900b6 to 0x7f0900bd with no gap, ordered
     * by the name suffix read as text. For example, _11 is 0x7f0900b6, _169 is 0x7f0900b7, _23 is
     * 0x7f0900b8 and _916 is 0x7f0900bd. Stepping from one value by an offset therefore does not
     * follow the declaration order.
     */
    public static final int record_resolution_169 = 0x7f0900b7;
    public static final int record_resolution_916 = 0x7f0900bd;
    public static final int record_resolution_23 = 0x7f0900b8;
    public static final int record_resolution_11 = 0x7f0900b6;

    public static final int record_resolution_32 = 0x7f0900b9;
    public static final int record_resolution_34 = 0x7f0900ba;
    public static final int record_resolution_43 = 0x7f0900bb;
    public static final int record_resolution_67 = 0x7f0900bc;

    public static final int drag_sticker_progress_tip = 0x7f090062;

    /**
     * The shoot_error_ group spans 0x7f0900cf to 0x7f0900d2 in name order (cancel, message, ok,
     * title). shoot_artist_mode_tip takes the value just below, 0x7f0900ce.
     */
    public static final int shoot_error_message = 0x7f0900d0;
    public static final int shoot_error_cancel_string = 0x7f0900cf;
    public static final int shoot_error_ok_string = 0x7f0900d1;
    public static final int shoot_error_title = 0x7f0900d2;
    public static final int shoot_artist_mode_tip = 0x7f0900ce;

    /**
     * The six void_publish_ values are consecutive, from 0x7f090232 for no_permission to
     * 0x7f090237 for sdcard_no_available, in name order rather than declaration order.
     */
    public static final int void_publish_no_space = 0x7f090233;
    public static final int void_publish_no_permission = 0x7f090232;
    public static final int void_publish_sdcard_no_available = 0x7f090237;
    public static final int void_publish_save_cancel = 0x7f090234;
    public static final int void_publish_save_error = 0x7f090235;
    public static final int void_publish_saving = 0x7f090236;



    public static final int no_network = 0x7f09009f;
    public static final int network_invalid = 0x7f090099;
    public static final int video_downloading = 0x7f090221;
    public static final int ok = 0x7f0900a0;
    /**
     * The beauty_makeup_ names, together with beauty_beauty_, beauty_filter_ and
     * beauty_sticker_disable_tips, cover 0x7f090018 through 0x7f09002f with no gap. This holds
     * once beauty_makeup_reset is counted: it is declared far below at 0x7f090025, between _none
     * at 0x7f090024 and _rixiju at 0x7f090026.
     */
    public static final int beauty_makeup_none = 0x7f090024;
    public static final int beauty_makeup_ziranfen = 0x7f09002c;
    public static final int beauty_makeup_mitaofen = 0x7f090023;
    public static final int beauty_makeup_doushafen = 0x7f09001d;
    public static final int beauty_makeup_shaonvfen = 0x7f090028;
    public static final int beauty_makeup_zhenghongse = 0x7f09002b;
    public static final int beauty_makeup_xiguahong = 0x7f090029;
    public static final int beauty_makeup_ziranhong = 0x7f09002d;
    public static final int beauty_makeup_yingtaohong = 0x7f09002a;
    public static final int beauty_makeup_fuguhong = 0x7f09001f;
    public static final int beauty_makeup_lips = 0x7f090022;
    public static final int beauty_makeup_cheeks = 0x7f09001a;
    public static final int beauty_makeup_highlight = 0x7f090021;
    public static final int beauty_makeup_ziranju = 0x7f09002e;
    public static final int beauty_makeup_rixiju = 0x7f090026;
    public static final int beauty_makeup_shanhuju = 0x7f090027;
    public static final int beauty_makeup_furrows = 0x7f090020;
    public static final int beauty_makeup_europe = 0x7f09001e;
    public static final int reset = 0x7f0900c0;
    public static final int beauty_beauty_disable_tips = 0x7f090018;
    public static final int beauty_filter_disable_tips = 0x7f090019;
    public static final int beauty_sticker_disable_tips = 0x7f09002f;
    public static final int beauty_makeup_disable_tips = 0x7f09001b;
    public static final int beauty_makeup_disable_tips_from_sticker = 0x7f09001c;
    public static final int is_reset = 0x7f090085;
    public static final int video_is_publish = 0x7f090222;
    public static final int video_is_publish_2 = 0x7f090223;
    public static final int use_sticker_tip = 0x7f090220;

    /**
     * ugc_firstly_shoot_capture_tips is declared near the end at 0x7f090192, and with it these
     * three form the unbroken run 0x7f090192 to 0x7f090195.
     */
    public static final int ugc_firstly_shoot_exit_dialog_ext = 0x7f090193;
    public static final int ugc_firstly_shoot_preview_tips = 0x7f090194;
    public static final int ugc_firstly_shoot_publish_tips = 0x7f090195;

    public static final int hot_music_cut = 0x7f090081;
    public static final int storage_error_message = 0x7f0900dd;
    public static final int storage_error_ok_string = 0x7f0900de;
    public static final int storage_error_title = 0x7f0900df;
    /**
     * These effect names form no contiguous range: their values spread from 0x7f09005f for
     * dizziness_effect to 0x7f090239 for waggle_effect, with other groups in between.
     */
    public static final int dizziness_effect = 0x7f09005f;
    public static final int tb_mirror_effect = 0x7f0900e1;
    public static final int fake_effect = 0x7f09006f;
    public static final int lr_mirror_effect = 0x7f09008e;
    public static final int hallucination_effect = 0x7f09007c;
    public static final int lr_tb_mirror_effect = 0x7f09008f;
    public static final int skin_needling_effect = 0x7f0900d4;
    public static final int waggle_effect = 0x7f090239;
    public static final int time_effect_tip = 0x7f0900e3;
    /**
     * effect_dialog_negative_text through effect_reverse_fail occupy 0x7f090066 to 0x7f09006a in
     * name order, so effect_magic_back (0x7f090069) sits after the three dialog entries in value
     * although it is declared before them.
     */
    public static final int effect_magic_back = 0x7f090069;
    public static final int effect_dialog_title = 0x7f090068;
    public static final int effect_dialog_negative_text = 0x7f090066;
    public static final int effect_dialog_positive_text = 0x7f090067;
    public static final int effect_reverse_fail = 0x7f09006a;
    public static final int browser_file_chooser = 0x7f090031;

    public static final int preview_sticker_text = 0x7f0900a5;

    public static final int save = 0x7f0900c2;
    public static final int cancel = 0x7f090032;
    public static final int ugc_no_more = 0x7f0901ed;



    public static final int publish_close_cancel = 0x7f0900a9;
    public static final int publish_close_delete = 0x7f0900aa;

    public static final int ugc_min_duration_error_tips = 0x7f0901cc;
    public static final int ugc_cartoon_auto_pack_tips = 0x7f09013e;
    public static final int has_not_enough_sdcard_size = 0x7f09007d;
    /**
     * These three come right after ugc_capture_ratio (0x7f09011d, declared lower down).
     * ugc_capture_save_draft and its _error variant follow them at 0x7f090121 and 0x7f090122.
     */
    public static final int ugc_capture_remind_draft_cancel = 0x7f09011e;
    public static final int ugc_capture_remind_draft_delete = 0x7f09011f;
    public static final int ugc_capture_remind_draft_delete_message = 0x7f090120;
    public static final int filter_effect_tip = 0x7f090076;

    public static final int cartoon_video_is_producing = 0x7f090036;
    public static final int get_cartoon_photo_fail = 0x7f09007b;

    public static final int clear = 0x7f090055;
    public static final int ugc_edit_cancel_message_one = 0x7f09016e;
    public static final int ugc_edit_cancel_message_two = 0x7f09016f;
    /** 草稿箱相关 */
    public static final int ugc_draft_save = 0x7f090167;
    public static final int ugc_exist_edit = 0x7f090177;
    public static final int ugc_load_error = 0x7f0901ba;
    public static final int ugc_loading = 0x7f0901bc;
    public static final int ugc_draft_title_empty = 0x7f09016d;
    public static final int ugc_draft_confirm = 0x7f09015b;
    public static final int ugc_draft_save_draft = 0x7f090169;
    public static final int ugc_del_video_text = 0x7f090158;
    public static final int ugc_draft_save_and_quit = 0x7f090168;
    public static final int ugc_draft_continue_capture = 0x7f09015c;
    public static final int ugc_draft_save_draft_or_not = 0x7f09016a;
    public static final int ugc_draft_save_toast = 0x7f09016b;
    public static final int ugc_draft_temp_drafts_lose = 0x7f09016c;
    public static final int ugc_draft_delete_title = 0x7f09015e;
    public static final int ugc_draft_delete_message = 0x7f09015d;
    public static final int ugc_pick_cover_save = 0x7f0901f1;

    /** K 歌相关 */
    public static final int ugc_k_song_repair = 0x7f0901aa;
    public static final int ugc_k_song_headset_on = 0x7f0901a3;
    public static final int ugc_k_song_repair_loading_failed = 0x7f0901ab;
    public static final int ugc_k_song_repair_service_failed = 0x7f0901ad;
    public static final int ugc_k_song_download_failed = 0x7f09019f;
    public static final int ugc_k_song_goto_search_text = 0x7f0901a1;
    public static final int ugc_k_song_load_error_text = 0x7f0901a5;
    public static final int ugc_k_song_loading_text = 0x7f0901a6;
    public static final int ugc_k_song_nonsupport_text = 0x7f0901a7;

    public static final int ugc_fake_voice_vocal = 0x7f09018d;

    /** 背景音乐相关 */
    public static final int ugc_music_clip_remind = 0x7f0901d9;
    public static final int ugc_music_search = 0x7f0901e7;
    public static final int ugc_local_no_data = 0x7f0901c5;
    public static final int ugc_music_select = 0x7f0901e8;
    /** 其他 */
    public static final int ugc_check_network = 0x7f090153;

    public static final int ugc_all_select_time = 0x7f0900ea;
    public static final int ugc_single_select_time = 0x7f090211;
    public static final int ugc_capture_click_refresh = 0x7f090104;
    public static final int ugc_capture_not_network = 0x7f090117;

    public static final int video_origin_audio = 0x7f090225;



    public static final int ugc_capture_save_draft = 0x7f090121;
    public static final int ugc_capture_save_draft_error = 0x7f090122;

    public static final int ugc_cartoon_style_switch = 0x7f090150;
    public static final int ugc_cartoon_video_merging = 0x7f090151;

    public static final int ugc_cartoon_dialog_desc = 0x7f090142;


    public static final int ugc_capture_more_sticker = 0x7f090113;
    public static final int video_merging = 0x7f090224;


    /**
     * Blank final, assigned in the static block. Another class reads it through a run-time field
     * access that first initializes StringIds, and it cannot appear as a switch case label or an
     * annotation value.
     */
    public static final int subtitle_input_chinese_hint;

    public static final int ugc_video_duration_so_short = 0x7f09021e;
    public static final int ugc_video_duration_so_long = 0x7f09021d;

    public static final int ugc_draft_remind_list_activity_title = 0x7f090166;
    public static final int ugc_draft_remind_delete_message = 0x7f090165;


    public static final int ugc_draft_list_activity_cancel = 0x7f09015f;
    public static final int ugc_draft_list_activity_delete = 0x7f090160;
    public static final int ugc_draft_list_activity_edit = 0x7f090161;

    public static final int ugc_error_click_retry = 0x7f090175;


    public static final int ugc_multiselect_mode_next_guide  = 0x7f0901d6;
    public static final int ugc_multiselect_mode_guide = 0x7f0901d5;
    public static final int ugc_resolution_guide_text = 0x7f09020d;

    public static final int ugc_k_song_reverb_tips = 0x7f0901ae;
    public static final int ugc_change_theme_text = 0x7f090152;
    public static final int ugc_delete_last_video_text = 0x7f090159;

    /**
     * The ugc_multi_ and ugc_multi_media_ constants take 0x7f0901cf to 0x7f0901d4. The two
     * ugc_multiselect_mode_ guides follow at 0x7f0901d5 and 0x7f0901d6.
     */
    public static final int ugc_multi_max_video_num_text = 0x7f0901cf;
    public static final int ugc_multi_min_video_num_text = 0x7f0901d3;
    public static final int ugc_multi_min_video_time_text = 0x7f0901d4;

    public static final int ugc_record_model_def = 0x7f0901fd;

    public static final int ugc_video_dpi_not_support = 0x7f09021c;

    public static final int ugc_param_error = 0x7f0901f0;




    public static final int ugc_quadratic_make_the_same_style = 0x7f0901f9;

    public static final int ugc_fake_voice_nothing = 0x7f090186;
    public static final int ugc_fake_voice_tips = 0x7f09018b;
    public static final int ugc_music_local_unkown = 0x7f0901df;
    public static final int ugc_music_select_my = 0x7f0901ea;

    public static final int ugc_music_ai_remind = 0x7f0901d7;

    public static final int ugc_preview_next = 0x7f0901f2;
    public static final int sticker_file_unkown = 0x7f0900d9;

    public static final int ugc_need_to_login_message = 0x7f0901ec;

    public static final int ugc_capture_ratio = 0x7f09011d;

    public static final int ugc_capture_widget_filter = 0x7f090138;
    public static final int ugc_capture_widget_beatify = 0x7f090132;
    public static final int ugc_capture_widget_makeup = 0x7f09013a;

    public static final int ugc_theme_tip_text = 0x7f090215;


    /**
     * Both of these are blank finals as well. Leaving either unassigned in the static block is a
     * compile error, because a static final field must be definitely assigned by the end of class
     * initialization.
     */
    public static final int ugc_capture_text_words_hint;
    public static final int ugc_capture_network_error;
    public static final int ugc_k_song_origin_voice = 0x7f0901a8;
    public static final int ugc_k_song_accompany = 0x7f09019d;
    public static final int ugc_k_song_headset_off = 0x7f0901a2;

    public static final int beauty_makeup_reset = 0x7f090025;
    public static final int edit_model_enter_tips = 0x7f090063;
    public static final int ugc_capture_ai_music_loading = 0x7f0900ee;
    public static final int ugc_capture_background = 0x7f0900ef;
    public static final int ugc_capture_cancel = 0x7f0900f0;
    public static final int ugc_capture_cancel_edit_draft = 0x7f0900f1;
    public static final int ugc_capture_cancel_edit_draft_message = 0x7f0900f2;
    /**
     * The five ugc_capture_capture_speed_ values run from 0x7f0900fe to 0x7f090102 in name order,
     * which is not speed order: _normal (0x7f090101) sits between _fast (0x7f090100) and _slow
     * (0x7f090102).
     */
    public static final int ugc_capture_capture_speed_extreme_fast = 0x7f0900fe;
    public static final int ugc_capture_capture_speed_extreme_slow = 0x7f0900ff;
    public static final int ugc_capture_capture_speed_fast = 0x7f090100;
    public static final int ugc_capture_capture_speed_normal = 0x7f090101;
    public static final int ugc_capture_capture_speed_slow = 0x7f090102;
    public static final int ugc_capture_download_fail = 0x7f09010d;
    public static final int ugc_capture_no_music = 0x7f090115;
    public static final int ugc_capture_no_permission_toast_str = 0x7f090116;
    public static final int ugc_capture_ok = 0x7f090119;
    public static final int ugc_capture_preview_sticker = 0x7f09011a;
    public static final int ugc_capture_quit = 0x7f09011b;
    public static final int ugc_capture_quit_message = 0x7f09011c;
    public static final int ugc_capture_sticker = 0x7f090125;
    public static final int ugc_capture_support_timing_stop = 0x7f09012a;
    public static final int ugc_capture_text = 0x7f09012c;
    public static final int ugc_capture_theme_template = 0x7f09012f;
    public static final int ugc_capture_widget_effect = 0x7f090135;
    public static final int ugc_capture_widget_face = 0x7f090136;
    public static final int ugc_capture_widget_quality = 0x7f09013c;
    public static final int ugc_draft_list_activity_title = 0x7f090162;
    public static final int ugc_draft_list_holder_des = 0x7f090163;
    public static final int ugc_draft_list_holder_item_title = 0x7f090164;
    public static final int ugc_firstly_shoot_capture_tips = 0x7f090192;
    public static final int ugc_k_song_headset_tips = 0x7f0901a4;
    public static final int ugc_load_more_label = 0x7f0901bb;
    public static final int ugc_login_status_error_message = 0x7f0901cb;
    public static final int ugc_more = 0x7f0901cd;
    public static final int ugc_multi_media_delete_media_dialog_msg = 0x7f0901d0;
    public static final int ugc_multi_media_delete_media_dialog_tile = 0x7f0901d1;
    public static final int ugc_multi_media_delete_media_last_media_dialog_msg = 0x7f0901d2;
    public static final int ugc_no_transition = 0x7f0901ef;
    public static final int ugc_reverb = 0x7f09020e;
    public static final int ugc_save_cartoon_tips = 0x7f09020f;
    public static final int ugc_ugc_edit_continue = 0x7f090216;

    // Assigned at class initialization instead of as compile-time constants
    static {
        // Each assignment runs once, when the class initializes, and the order of these lines does
        // not matter because none of them reads another field.
        subtitle_input_chinese_hint = 0x7f0900e0;
        ugc_capture_network_error = 0x7f090114;
        ugc_capture_text_words_hint = 0x7f09012d;
    }
}
