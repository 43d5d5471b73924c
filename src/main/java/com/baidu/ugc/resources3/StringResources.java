/*
 * Holds 231 integer identifiers as public static final int constants, for other code to refer to
 * by name. Each initializer is a constant expression, so javac copies the number into every class
 * that uses the field rather than reading it at run time. A changed value here therefore takes
 * effect only in callers that are recompiled. Names run in character-code order, and their values
 * rise strictly with them, with gaps, so every value in this file is distinct.
 */
package com.baidu.ugc.resources3;

/**
 * The class is final and holds only static constants, so it cannot be subclassed. It declares no
 * constructor, so Java supplies a public no-argument one, but an instance carries no state of its
 * own.
 */
public final class StringResources {
    /**
     * This is the lowest value in the file, 2131296257. The next constant, 2131296269, is 12
     * higher, so a value cannot be worked out by adding one to its neighbour's.
     */
    public static final int app_name = 2131296257;
    /**
     * These five constants take the consecutive values 2131296269 through 2131296273, in the order
     * their names sort: apply_str before done_str, and opencamera before openmicrophone before
     * opentshot.
     */
    public static final int authority_opencamera_apply_str = 2131296269;
    public static final int authority_opencamera_done_str = 2131296270;
    public static final int authority_openmicrophone_apply_str = 2131296271;
    public static final int authority_openmicrophone_done_str = 2131296272;
    public static final int authority_opentshot_str = 2131296273;
    /**
     * From here to beauty_sticker_disable_tips, 24 names sharing one prefix take the unbroken run
     * 2131296280 to 2131296303, the longest run in the file. Inserting a name inside this block
     * without renumbering would either duplicate a neighbour's value or break the rising order.
     */
    public static final int beauty_beauty_disable_tips = 2131296280;
    public static final int beauty_filter_disable_tips = 2131296281;
    /**
     * The makeup entries, cheeks through ziranju, fill 21 values, 2131296282 to 2131296302. They
     * are ordered by character code, which is why disable_tips_from_sticker sits between
     * disable_tips and doushafen.
     */
    public static final int beauty_makeup_cheeks = 2131296282;
    public static final int beauty_makeup_disable_tips = 2131296283;
    public static final int beauty_makeup_disable_tips_from_sticker = 2131296284;
    public static final int beauty_makeup_doushafen = 2131296285;
    public static final int beauty_makeup_europe = 2131296286;
    public static final int beauty_makeup_fuguhong = 2131296287;
    public static final int beauty_makeup_furrows = 2131296288;
    public static final int beauty_makeup_highlight = 2131296289;
    public static final int beauty_makeup_lips = 2131296290;
    public static final int beauty_makeup_mitaofen = 2131296291;
    public static final int beauty_makeup_none = 2131296292;
    public static final int beauty_makeup_reset = 2131296293;
    public static final int beauty_makeup_rixiju = 2131296294;
    public static final int beauty_makeup_shanhuju = 2131296295;
    public static final int beauty_makeup_shaonvfen = 2131296296;
    public static final int beauty_makeup_xiguahong = 2131296297;
    public static final int beauty_makeup_yingtaohong = 2131296298;
    public static final int beauty_makeup_zhenghongse = 2131296299;
    public static final int beauty_makeup_ziranfen = 2131296300;
    public static final int beauty_makeup_ziranhong = 2131296301;
    public static final int beauty_makeup_ziranju = 2131296302;
    public static final int beauty_sticker_disable_tips = 2131296303;
    public static final int browser_file_chooser = 2131296305;
    public static final int cancel = 2131296306;
    public static final int capture_application_id = 2131296307;
    public static final int cartoon_video_is_producing = 2131296310;
    /**
     * The value jumps from 2131296310 to 2131296341 here, skipping 30 numbers, the widest gap in
     * this file. Values here are not a count of entries.
     */
    public static final int clear = 2131296341;
    public static final int dizziness_effect = 2131296351;
    public static final int drag_sticker_progress_tip = 2131296354;
    public static final int edit_model_enter_tips = 2131296355;
    public static final int effect_dialog_negative_text = 2131296358;
    public static final int effect_dialog_positive_text = 2131296359;
    public static final int effect_dialog_title = 2131296360;
    public static final int effect_magic_back = 2131296361;
    public static final int effect_reverse_fail = 2131296362;
    public static final int fake_effect = 2131296367;
    /**
     * The three familey_scan_ names sort as error, ing, success and take 2131296368 to 2131296370,
     * right after fake_effect at 2131296367.
     */
    public static final int familey_scan_error_no_network = 2131296368;
    public static final int familey_scan_ing_text = 2131296369;
    public static final int familey_scan_success = 2131296370;
    public static final int filter_effect_tip = 2131296374;
    public static final int get_cartoon_photo_fail = 2131296379;
    public static final int hallucination_effect = 2131296380;
    public static final int has_not_enough_sdcard_size = 2131296381;
    public static final int hot_music_cut = 2131296385;
    public static final int is_reset = 2131296389;
    public static final int lr_mirror_effect = 2131296398;
    public static final int lr_tb_mirror_effect = 2131296399;
    public static final int network_invalid = 2131296409;
    public static final int no_network = 2131296415;
    public static final int ok = 2131296416;
    public static final int preview_sticker_text = 2131296421;
    public static final int publish_close_cancel = 2131296425;
    public static final int publish_close_delete = 2131296426;
    /**
     * The eight record_resolution_ names follow text order, not the numeric order of their
     * suffixes. The sequence _11, _169, _23, _32, _34, _43, _67, _916 gets 2131296438 through
     * 2131296445, so _169 comes before _23.
     */
    public static final int record_resolution_11 = 2131296438;
    public static final int record_resolution_169 = 2131296439;
    public static final int record_resolution_23 = 2131296440;
    public static final int record_resolution_32 = 2131296441;
    public static final int record_resolution_34 = 2131296442;
    public static final int record_resolution_43 = 2131296443;
    public static final int record_resolution_67 = 2131296444;
    public static final int record_resolution_916 = 2131296445;
    public static final int reset = 2131296448;
    public static final int save = 2131296450;
    public static final int shoot_artist_mode_tip = 2131296462;
    public static final int shoot_error_cancel_string = 2131296463;
    public static final int shoot_error_message = 2131296464;
    public static final int shoot_error_ok_string = 2131296465;
    public static final int shoot_error_title = 2131296466;
    public static final int skin_needling_effect = 2131296468;
    public static final int sticker_file_unkown = 2131296473;
    public static final int storage_error_message = 2131296477;
    public static final int storage_error_ok_string = 2131296478;
    public static final int storage_error_title = 2131296479;
    public static final int tb_mirror_effect = 2131296481;
    public static final int time_effect_tip = 2131296483;
    public static final int touch_add_effect = 2131296485;
    public static final int transition_big_small_screen = 2131296486;
    /**
     * The ugc_ prefix starts here and runs to ugc_video_duration_so_short at 2131296798, covering
     * 133 of the 231 constants. use_sticker_tip follows the block because 'g' sorts before 's'.
     */
    public static final int ugc_all_select_time = 2131296490;
    public static final int ugc_capture_ai_music_loading = 2131296494;
    public static final int ugc_capture_background = 2131296495;
    public static final int ugc_capture_cancel = 2131296496;
    public static final int ugc_capture_cancel_edit_draft = 2131296497;
    public static final int ugc_capture_cancel_edit_draft_message = 2131296498;
    /**
     * These five speed names take the consecutive values 2131296510 to 2131296514. Character order
     * puts extreme_fast and extreme_slow before fast, normal and slow.
     */
    public static final int ugc_capture_capture_speed_extreme_fast = 2131296510;
    public static final int ugc_capture_capture_speed_extreme_slow = 2131296511;
    public static final int ugc_capture_capture_speed_fast = 2131296512;
    public static final int ugc_capture_capture_speed_normal = 2131296513;
    public static final int ugc_capture_capture_speed_slow = 2131296514;
    public static final int ugc_capture_click_refresh = 2131296516;
    public static final int ugc_capture_download_fail = 2131296525;
    public static final int ugc_capture_more_sticker = 2131296531;
    public static final int ugc_capture_network_error = 2131296532;
    public static final int ugc_capture_no_music = 2131296533;
    public static final int ugc_capture_no_permission_toast_str = 2131296534;
    public static final int ugc_capture_not_network = 2131296535;
    /**
     * ugc_capture_ok through ugc_capture_save_draft_error take ten consecutive values, 2131296537
     * to 2131296546.
     */
    public static final int ugc_capture_ok = 2131296537;
    public static final int ugc_capture_preview_sticker = 2131296538;
    public static final int ugc_capture_quit = 2131296539;
    public static final int ugc_capture_quit_message = 2131296540;
    public static final int ugc_capture_ratio = 2131296541;
    public static final int ugc_capture_remind_draft_cancel = 2131296542;
    public static final int ugc_capture_remind_draft_delete = 2131296543;
    public static final int ugc_capture_remind_draft_delete_message = 2131296544;
    public static final int ugc_capture_save_draft = 2131296545;
    public static final int ugc_capture_save_draft_error = 2131296546;
    public static final int ugc_capture_sticker = 2131296549;
    public static final int ugc_capture_support_timing_stop = 2131296554;
    public static final int ugc_capture_text = 2131296556;
    public static final int ugc_capture_theme_template = 2131296559;
    public static final int ugc_capture_widget_beatify = 2131296562;
    public static final int ugc_capture_widget_effect = 2131296565;
    public static final int ugc_capture_widget_face = 2131296566;
    public static final int ugc_capture_widget_filter = 2131296568;
    public static final int ugc_capture_widget_makeup = 2131296570;
    public static final int ugc_capture_widget_quality = 2131296572;
    public static final int ugc_cartoon_auto_pack_tips = 2131296574;
    public static final int ugc_cartoon_dialog_desc = 2131296578;
    public static final int ugc_cartoon_style_switch = 2131296592;
    public static final int ugc_cartoon_video_merging = 2131296593;
    public static final int ugc_change_theme_text = 2131296594;
    public static final int ugc_check_network = 2131296595;
    public static final int ugc_del_video_text = 2131296600;
    public static final int ugc_delete_last_video_text = 2131296601;
    /**
     * The ugc_draft_ block, together with the two ugc_edit_cancel_message_ entries after it, forms
     * an unbroken run of 21 values, 2131296603 to 2131296623.
     */
    public static final int ugc_draft_confirm = 2131296603;
    public static final int ugc_draft_continue_capture = 2131296604;
    public static final int ugc_draft_delete_message = 2131296605;
    public static final int ugc_draft_delete_title = 2131296606;
    public static final int ugc_draft_list_activity_cancel = 2131296607;
    public static final int ugc_draft_list_activity_delete = 2131296608;
    public static final int ugc_draft_list_activity_edit = 2131296609;
    public static final int ugc_draft_list_activity_title = 2131296610;
    public static final int ugc_draft_list_holder_des = 2131296611;
    public static final int ugc_draft_list_holder_item_title = 2131296612;
    public static final int ugc_draft_remind_delete_message = 2131296613;
    public static final int ugc_draft_remind_list_activity_title = 2131296614;
    public static final int ugc_draft_save = 2131296615;
    public static final int ugc_draft_save_and_quit = 2131296616;
    public static final int ugc_draft_save_draft = 2131296617;
    public static final int ugc_draft_save_draft_or_not = 2131296618;
    public static final int ugc_draft_save_toast = 2131296619;
    public static final int ugc_draft_temp_drafts_lose = 2131296620;
    public static final int ugc_draft_title_empty = 2131296621;
    public static final int ugc_edit_cancel_message_one = 2131296622;
    public static final int ugc_edit_cancel_message_two = 2131296623;
    public static final int ugc_error_click_retry = 2131296629;
    public static final int ugc_exist_edit = 2131296631;
    public static final int ugc_fake_voice_nothing = 2131296646;
    public static final int ugc_fake_voice_tips = 2131296651;
    public static final int ugc_fake_voice_vocal = 2131296653;
    public static final int ugc_family_capture_error = 2131296655;
    public static final int ugc_firstly_shoot_capture_tips = 2131296658;
    public static final int ugc_firstly_shoot_exit_dialog_ext = 2131296659;
    public static final int ugc_firstly_shoot_preview_tips = 2131296660;
    public static final int ugc_firstly_shoot_publish_tips = 2131296661;
    public static final int ugc_go_ar_family_case = 2131296663;
    public static final int ugc_go_ar_family_my_photo = 2131296664;
    public static final int ugc_go_ar_family_not_data_toast = 2131296665;
    public static final int ugc_go_ar_family_ta_photo = 2131296666;
    /**
     * The ugc_k_song_ constants between 2131296669 and 2131296686 skip several numbers, ending in
     * 670, 672, 681 and 684, so the block is not one run.
     */
    public static final int ugc_k_song_accompany = 2131296669;
    public static final int ugc_k_song_download_failed = 2131296671;
    public static final int ugc_k_song_goto_search_text = 2131296673;
    public static final int ugc_k_song_headset_off = 2131296674;
    public static final int ugc_k_song_headset_on = 2131296675;
    public static final int ugc_k_song_headset_tips = 2131296676;
    public static final int ugc_k_song_load_error_text = 2131296677;
    public static final int ugc_k_song_loading_text = 2131296678;
    public static final int ugc_k_song_nonsupport_text = 2131296679;
    public static final int ugc_k_song_origin_voice = 2131296680;
    public static final int ugc_k_song_repair = 2131296682;
    public static final int ugc_k_song_repair_loading_failed = 2131296683;
    public static final int ugc_k_song_repair_service_failed = 2131296685;
    public static final int ugc_k_song_reverb_tips = 2131296686;
    /**
     * ugc_load_error sorts before ugc_load_more_label and ugc_loading because the underscore after
     * load has a lower character code than i. The three take 2131296698 to 2131296700.
     */
    public static final int ugc_load_error = 2131296698;
    public static final int ugc_load_more_label = 2131296699;
    public static final int ugc_loading = 2131296700;
    public static final int ugc_local_no_data = 2131296709;
    public static final int ugc_login_status_error_message = 2131296715;
    public static final int ugc_min_duration_error_tips = 2131296716;
    public static final int ugc_more = 2131296717;
    /**
     * ugc_multi_max_video_num_text through ugc_music_ai_remind fill nine consecutive values,
     * 2131296719 to 2131296727. The ugc_multiselect_ names come after every ugc_multi_ name
     * because '_' precedes 's'.
     */
    public static final int ugc_multi_max_video_num_text = 2131296719;
    public static final int ugc_multi_media_delete_media_dialog_msg = 2131296720;
    public static final int ugc_multi_media_delete_media_dialog_tile = 2131296721;
    public static final int ugc_multi_media_delete_media_last_media_dialog_msg = 2131296722;
    public static final int ugc_multi_min_video_num_text = 2131296723;
    public static final int ugc_multi_min_video_time_text = 2131296724;
    public static final int ugc_multiselect_mode_guide = 2131296725;
    public static final int ugc_multiselect_mode_next_guide = 2131296726;
    public static final int ugc_music_ai_remind = 2131296727;
    public static final int ugc_music_clip_remind = 2131296729;
    public static final int ugc_music_local_unkown = 2131296735;
    public static final int ugc_music_search = 2131296743;
    public static final int ugc_music_select = 2131296744;
    public static final int ugc_music_select_my = 2131296746;
    public static final int ugc_need_to_login_message = 2131296748;
    public static final int ugc_no_more = 2131296749;
    public static final int ugc_no_transition = 2131296751;
    public static final int ugc_param_error = 2131296752;
    public static final int ugc_pick_cover_save = 2131296753;
    public static final int ugc_preview_next = 2131296754;
    public static final int ugc_quadratic_make_the_same_style = 2131296761;
    public static final int ugc_record_model_def = 2131296765;
    public static final int ugc_resolution_guide_text = 2131296781;
    public static final int ugc_reverb = 2131296782;
    public static final int ugc_save_cartoon_tips = 2131296783;
    public static final int ugc_single_select_time = 2131296785;
    public static final int ugc_theme_tip_text = 2131296789;
    public static final int ugc_ugc_edit_continue = 2131296790;
    public static final int ugc_video_dpi_not_support = 2131296796;
    public static final int ugc_video_duration_so_long = 2131296797;
    public static final int ugc_video_duration_so_short = 2131296798;
    public static final int use_sticker_tip = 2131296800;
    public static final int video_downloading = 2131296801;
    public static final int video_is_publish = 2131296802;
    /**
     * video_is_publish_2 directly follows video_is_publish because a name sorts after its own
     * prefix. The two hold 2131296802 and 2131296803.
     */
    public static final int video_is_publish_2 = 2131296803;
    public static final int video_merging = 2131296804;
    public static final int video_origin_audio = 2131296805;
    /**
     * The six void_publish_ constants take the consecutive values 2131296818 to 2131296823.
     */
    public static final int void_publish_no_permission = 2131296818;
    public static final int void_publish_no_space = 2131296819;
    public static final int void_publish_save_cancel = 2131296820;
    public static final int void_publish_save_error = 2131296821;
    public static final int void_publish_saving = 2131296822;
    public static final int void_publish_sdcard_no_available = 2131296823;
    /**
     * This is the highest value in the file, 2131296825, so a constant added at the end must
     * exceed it to keep the rising order. Because every value here is distinct, any of these can
     * serve as case labels in one switch without a duplicate-label compile error.
     */
    public static final int waggle_effect = 2131296825;
}
