/*
 * Gives a fixed set of names each an int constant, one public static final field per name, with no
 * methods, no changing state and no required order of calls; callers read a value by naming its
 * field. Each initializer is a literal, so every field is a compile-time constant that the Java
 * compiler copies into the class files of any code that reads it, and a changed value reaches that
 * code only once it is recompiled. No value repeats, and values rise strictly in declaration
 * order, which is also the alphabetical order of the names, from 2131296257 to 2131296825 with
 * gaps.
 */
package com.baidu.ugc.colors;

/**
 * Being final, the class cannot be extended, so no subclass can add to these names or hide one
 * with a field of the same name.
 */
final public class StringResIds {
    
    /**
     * Since every field is a constant variable, each can serve as a case label in a switch; that
     * compiles only while no two labels in one switch share a value, which holds for any mix of
     * these fields because no value occurs twice.
     */
    public final static int app_name = 2131296257;
    /**
     * The ar_debug_view_ names take 2131296258 through 2131296267 in steps of one, ten fields for
     * ten values with none skipped.
     */
    public final static int ar_debug_view_capture = 2131296258;
    public final static int ar_debug_view_cpu = 2131296259;
    public final static int ar_debug_view_filter = 2131296260;
    public final static int ar_debug_view_gender = 2131296261;
    public final static int ar_debug_view_gender_female = 2131296262;
    public final static int ar_debug_view_gender_male = 2131296263;
    public final static int ar_debug_view_memory = 2131296264;
    public final static int ar_debug_view_resource = 2131296265;
    public final static int ar_debug_view_resource_local = 2131296266;
    public final static int ar_debug_view_resource_network = 2131296267;
    /**
     * Between the previous field and this one, 2131296268 is skipped, so code that maps an int
     * back to a name finds no field in this class for that value and has to deal with the miss
     * itself.
     */
    public final static int authority_opencamera_apply_str = 2131296269;
    public final static int authority_opencamera_done_str = 2131296270;
    public final static int authority_openmicrophone_apply_str = 2131296271;
    public final static int authority_openmicrophone_done_str = 2131296272;
    public final static int authority_opentshot_str = 2131296273;
    /**
     * The beauty_ names run without a gap from 2131296280 to 2131296303, twenty-four fields for
     * twenty-four values; because order follows the names, the disable_tips entries sit among the
     * makeup entries rather than in a block of their own.
     */
    public final static int beauty_beauty_disable_tips = 2131296280;
    public final static int beauty_filter_disable_tips = 2131296281;
    public final static int beauty_makeup_cheeks = 2131296282;
    public final static int beauty_makeup_disable_tips = 2131296283;
    public final static int beauty_makeup_disable_tips_from_sticker = 2131296284;
    public final static int beauty_makeup_doushafen = 2131296285;
    public final static int beauty_makeup_europe = 2131296286;
    public final static int beauty_makeup_fuguhong = 2131296287;
    public final static int beauty_makeup_furrows = 2131296288;
    public final static int beauty_makeup_highlight = 2131296289;
    public final static int beauty_makeup_lips = 2131296290;
    public final static int beauty_makeup_mitaofen = 2131296291;
    public final static int beauty_makeup_none = 2131296292;
    public final static int beauty_makeup_reset = 2131296293;
    public final static int beauty_makeup_rixiju = 2131296294;
    public final static int beauty_makeup_shanhuju = 2131296295;
    public final static int beauty_makeup_shaonvfen = 2131296296;
    public final static int beauty_makeup_xiguahong = 2131296297;
    public final static int beauty_makeup_yingtaohong = 2131296298;
    public final static int beauty_makeup_zhenghongse = 2131296299;
    public final static int beauty_makeup_ziranfen = 2131296300;
    public final static int beauty_makeup_ziranhong = 2131296301;
    public final static int beauty_makeup_ziranju = 2131296302;
    public final static int beauty_sticker_disable_tips = 2131296303;
    public final static int browser_file_chooser = 2131296305;
    /**
     * cancel, ugc_capture_cancel, publish_close_cancel and the other cancel-like names each hold a
     * different value, so putting one in place of another changes the int a caller receives even
     * though the names look alike.
     */
    public final static int cancel = 2131296306;
    public final static int capture_application_id = 2131296307;
    /**
     * Values jump from 2131296307 to 2131296310 here, leaving 2131296308 and 2131296309 with no
     * field.
     */
    public final static int cartoon_video_is_producing = 2131296310;
    /**
     * The catpure_debug_ names, spelled exactly this way, run from 2131296311 to 2131296326 with
     * no gap; a reference spelled capture_debug_ fails to compile because no field by that name
     * exists.
     */
    public final static int catpure_debug_ar_lut_filter = 2131296311;
    public final static int catpure_debug_auto_face = 2131296312;
    public final static int catpure_debug_beauty_debug = 2131296313;
    public final static int catpure_debug_beauty_tool = 2131296314;
    public final static int catpure_debug_filter_read_type = 2131296315;
    public final static int catpure_debug_filter_read_type_network = 2131296316;
    public final static int catpure_debug_filter_switch = 2131296317;
    public final static int catpure_debug_filter_switch_server = 2131296318;
    public final static int catpure_debug_makeup_panel = 2131296319;
    public final static int catpure_debug_makeup_panel_server = 2131296320;
    public final static int catpure_debug_off = 2131296321;
    public final static int catpure_debug_on = 2131296322;
    public final static int catpure_debug_performance_panel = 2131296323;
    public final static int catpure_debug_quality_panel = 2131296324;
    public final static int catpure_debug_record_raw_video = 2131296325;
    public final static int catpure_debug_resolution_1080 = 2131296326;
    /**
     * The step from 2131296326 to this value leaves fourteen values, 2131296327 through
     * 2131296340, that belong to no field; it is the largest gap in the class.
     */
    public final static int clear = 2131296341;
    public final static int dizziness_effect = 2131296351;
    public final static int down_grade_default_text = 2131296352;
    public final static int drag_sticker_progress_tip = 2131296354;
    public final static int edit_model_enter_tips = 2131296355;
    /**
     * The effect_ names take 2131296358 through 2131296362 in unbroken steps of one, five fields
     * for five values.
     */
    public final static int effect_dialog_negative_text = 2131296358;
    public final static int effect_dialog_positive_text = 2131296359;
    public final static int effect_dialog_title = 2131296360;
    public final static int effect_magic_back = 2131296361;
    public final static int effect_reverse_fail = 2131296362;
    public final static int fake_effect = 2131296367;
    public final static int filter_effect_tip = 2131296374;
    public final static int get_cartoon_photo_fail = 2131296379;
    public final static int hallucination_effect = 2131296380;
    public final static int has_not_enough_sdcard_size = 2131296381;
    public final static int hot_music_cut = 2131296385;
    public final static int is_reset = 2131296389;
    public final static int lr_mirror_effect = 2131296398;
    public final static int lr_tb_mirror_effect = 2131296399;
    public final static int music_downloading = 2131296404;
    /**
     * 2131296405 is skipped between music_downloading and music_name, so the music_ entries are
     * not one unbroken run even though their names sit together.
     */
    public final static int music_name = 2131296406;
    public final static int music_singer = 2131296407;
    public final static int music_sticker_recommend = 2131296408;
    public final static int network_invalid = 2131296409;
    public final static int no_network = 2131296415;
    public final static int ok = 2131296416;
    public final static int operation_tips = 2131296417;
    public final static int preview_sticker_text = 2131296421;
    public final static int publish_close_cancel = 2131296425;
    public final static int publish_close_delete = 2131296426;
    /**
     * These names sort as text, so the suffix 169 comes before 23 and 916 comes last; the values
     * from 2131296438 to 2131296445 follow that text order, not the numeric size of the suffix.
     */
    public final static int record_resolution_11 = 2131296438;
    public final static int record_resolution_169 = 2131296439;
    public final static int record_resolution_23 = 2131296440;
    public final static int record_resolution_32 = 2131296441;
    public final static int record_resolution_34 = 2131296442;
    public final static int record_resolution_43 = 2131296443;
    public final static int record_resolution_67 = 2131296444;
    public final static int record_resolution_916 = 2131296445;
    /**
     * reset, is_reset and beauty_makeup_reset are three separate fields with three different
     * values, 2131296448, 2131296389 and 2131296293.
     */
    public final static int reset = 2131296448;
    public final static int save = 2131296450;
    public final static int shoot_artist_mode_tip = 2131296462;
    /**
     * The shoot_error_ names take 2131296463 through 2131296466 with none skipped, ordered
     * cancel_string, message, ok_string, title by name.
     */
    public final static int shoot_error_cancel_string = 2131296463;
    public final static int shoot_error_message = 2131296464;
    public final static int shoot_error_ok_string = 2131296465;
    public final static int shoot_error_title = 2131296466;
    public final static int skin_needling_effect = 2131296468;
    public final static int start_time = 2131296470;
    public final static int sticker_file_unexists = 2131296472;
    public final static int sticker_file_unkown = 2131296473;
    public final static int sticker_version_expired = 2131296476;
    /**
     * The storage_error_ entries mirror the shoot_error_ ones but have their own values,
     * 2131296477 to 2131296479, so the two sets cannot be used in place of each other.
     */
    public final static int storage_error_message = 2131296477;
    public final static int storage_error_ok_string = 2131296478;
    public final static int storage_error_title = 2131296479;
    public final static int tb_mirror_effect = 2131296481;
    public final static int time_effect_tip = 2131296483;
    public final static int touch_add_effect = 2131296485;
    public final static int transition_big_small_screen = 2131296486;
    /**
     * The ugc_ names, which make up most of the class, hold every value from this one, 2131296490,
     * up to 2131296798, alongside that range's gaps.
     */
    public final static int ugc_all_select_time = 2131296490;
    public final static int ugc_capture_ai_music_loading = 2131296494;
    public final static int ugc_capture_background = 2131296495;
    public final static int ugc_capture_cancel = 2131296496;
    public final static int ugc_capture_cancel_edit_draft = 2131296497;
    public final static int ugc_capture_cancel_edit_draft_message = 2131296498;
    /**
     * The five speed names take 2131296510 through 2131296514 in the alphabetical order
     * extreme_fast, extreme_slow, fast, normal, slow, so a higher value does not mean a faster or
     * slower speed.
     */
    public final static int ugc_capture_capture_speed_extreme_fast = 2131296510;
    public final static int ugc_capture_capture_speed_extreme_slow = 2131296511;
    public final static int ugc_capture_capture_speed_fast = 2131296512;
    public final static int ugc_capture_capture_speed_normal = 2131296513;
    public final static int ugc_capture_capture_speed_slow = 2131296514;
    public final static int ugc_capture_change_music_string = 2131296515;
    public final static int ugc_capture_click_refresh = 2131296516;
    public final static int ugc_capture_clip_music_string = 2131296517;
    /**
     * The jump from 2131296517 to 2131296525 leaves seven values with no field.
     */
    public final static int ugc_capture_download_fail = 2131296525;
    public final static int ugc_capture_exit_music_string = 2131296527;
    public final static int ugc_capture_more_sticker = 2131296531;
    public final static int ugc_capture_network_error = 2131296532;
    public final static int ugc_capture_no_music = 2131296533;
    public final static int ugc_capture_no_permission_toast_str = 2131296534;
    public final static int ugc_capture_not_network = 2131296535;
    public final static int ugc_capture_ok = 2131296537;
    public final static int ugc_capture_preview_sticker = 2131296538;
    public final static int ugc_capture_quit = 2131296539;
    public final static int ugc_capture_quit_message = 2131296540;
    public final static int ugc_capture_ratio = 2131296541;
    public final static int ugc_capture_remind_draft_cancel = 2131296542;
    public final static int ugc_capture_remind_draft_delete = 2131296543;
    public final static int ugc_capture_remind_draft_delete_message = 2131296544;
    public final static int ugc_capture_save_draft = 2131296545;
    public final static int ugc_capture_save_draft_error = 2131296546;
    public final static int ugc_capture_sticker = 2131296549;
    public final static int ugc_capture_support_timing_stop = 2131296554;
    public final static int ugc_capture_text = 2131296556;
    public final static int ugc_capture_theme_template = 2131296559;
    /**
     * The widget names are not contiguous: they take 2131296562, 2131296565, 2131296566,
     * 2131296568, 2131296570, 2131296571 and 2131296572, so no value can be reached by adding a
     * fixed step to another.
     */
    public final static int ugc_capture_widget_beatify = 2131296562;
    public final static int ugc_capture_widget_effect = 2131296565;
    public final static int ugc_capture_widget_face = 2131296566;
    public final static int ugc_capture_widget_filter = 2131296568;
    public final static int ugc_capture_widget_makeup = 2131296570;
    public final static int ugc_capture_widget_music = 2131296571;
    public final static int ugc_capture_widget_quality = 2131296572;
    public final static int ugc_cartoon_auto_pack_tips = 2131296574;
    public final static int ugc_cartoon_dialog_desc = 2131296578;
    public final static int ugc_cartoon_style_switch = 2131296592;
    public final static int ugc_cartoon_video_merging = 2131296593;
    public final static int ugc_change_theme_text = 2131296594;
    public final static int ugc_check_network = 2131296595;
    public final static int ugc_del_video_text = 2131296600;
    public final static int ugc_delete_last_video_text = 2131296601;
    /**
     * From here through ugc_edit_cancel_message_two the values run without a gap from 2131296603
     * to 2131296623, twenty-one fields for twenty-one values.
     */
    public final static int ugc_draft_confirm = 2131296603;
    public final static int ugc_draft_continue_capture = 2131296604;
    public final static int ugc_draft_delete_message = 2131296605;
    public final static int ugc_draft_delete_title = 2131296606;
    public final static int ugc_draft_list_activity_cancel = 2131296607;
    public final static int ugc_draft_list_activity_delete = 2131296608;
    public final static int ugc_draft_list_activity_edit = 2131296609;
    public final static int ugc_draft_list_activity_title = 2131296610;
    public final static int ugc_draft_list_holder_des = 2131296611;
    public final static int ugc_draft_list_holder_item_title = 2131296612;
    public final static int ugc_draft_remind_delete_message = 2131296613;
    public final static int ugc_draft_remind_list_activity_title = 2131296614;
    public final static int ugc_draft_save = 2131296615;
    public final static int ugc_draft_save_and_quit = 2131296616;
    public final static int ugc_draft_save_draft = 2131296617;
    public final static int ugc_draft_save_draft_or_not = 2131296618;
    public final static int ugc_draft_save_toast = 2131296619;
    public final static int ugc_draft_temp_drafts_lose = 2131296620;
    public final static int ugc_draft_title_empty = 2131296621;
    public final static int ugc_edit_cancel_message_one = 2131296622;
    public final static int ugc_edit_cancel_message_two = 2131296623;
    public final static int ugc_error_click_retry = 2131296629;
    public final static int ugc_exist_edit = 2131296631;
    public final static int ugc_fake_voice_nothing = 2131296646;
    public final static int ugc_fake_voice_tips = 2131296651;
    public final static int ugc_fake_voice_vocal = 2131296653;
    public final static int ugc_first_shoot_guide = 2131296657;
    public final static int ugc_firstly_shoot_capture_tips = 2131296658;
    public final static int ugc_firstly_shoot_exit_dialog_ext = 2131296659;
    public final static int ugc_firstly_shoot_preview_tips = 2131296660;
    public final static int ugc_firstly_shoot_publish_tips = 2131296661;
    /**
     * The ugc_k_song_ entries span 2131296669 to 2131296686 but skip 2131296670, 2131296672,
     * 2131296681 and 2131296684.
     */
    public final static int ugc_k_song_accompany = 2131296669;
    public final static int ugc_k_song_download_failed = 2131296671;
    public final static int ugc_k_song_goto_search_text = 2131296673;
    public final static int ugc_k_song_headset_off = 2131296674;
    public final static int ugc_k_song_headset_on = 2131296675;
    public final static int ugc_k_song_headset_tips = 2131296676;
    public final static int ugc_k_song_load_error_text = 2131296677;
    public final static int ugc_k_song_loading_text = 2131296678;
    public final static int ugc_k_song_nonsupport_text = 2131296679;
    public final static int ugc_k_song_origin_voice = 2131296680;
    public final static int ugc_k_song_repair = 2131296682;
    public final static int ugc_k_song_repair_loading_failed = 2131296683;
    public final static int ugc_k_song_repair_service_failed = 2131296685;
    public final static int ugc_k_song_reverb_tips = 2131296686;
    public final static int ugc_load_error = 2131296698;
    public final static int ugc_load_more_label = 2131296699;
    public final static int ugc_loading = 2131296700;
    public final static int ugc_local_no_data = 2131296709;
    public final static int ugc_login_status_error_message = 2131296715;
    public final static int ugc_min_duration_error_tips = 2131296716;
    public final static int ugc_more = 2131296717;
    /**
     * From here through ugc_provider the values run from 2131296719 to 2131296755, thirty-six
     * fields, with 2131296750 the only value skipped.
     */
    public final static int ugc_multi_max_video_num_text = 2131296719;
    public final static int ugc_multi_media_delete_media_dialog_msg = 2131296720;
    public final static int ugc_multi_media_delete_media_dialog_tile = 2131296721;
    public final static int ugc_multi_media_delete_media_last_media_dialog_msg = 2131296722;
    public final static int ugc_multi_min_video_num_text = 2131296723;
    public final static int ugc_multi_min_video_time_text = 2131296724;
    public final static int ugc_multiselect_mode_guide = 2131296725;
    public final static int ugc_multiselect_mode_next_guide = 2131296726;
    public final static int ugc_music_ai_remind = 2131296727;
    public final static int ugc_music_clip = 2131296728;
    public final static int ugc_music_clip_remind = 2131296729;
    public final static int ugc_music_collect_success = 2131296730;
    public final static int ugc_music_follow = 2131296731;
    public final static int ugc_music_local_no_data = 2131296732;
    public final static int ugc_music_local_permission_desc = 2131296733;
    public final static int ugc_music_local_permission_title = 2131296734;
    public final static int ugc_music_local_unkown = 2131296735;
    public final static int ugc_music_local_upload = 2131296736;
    public final static int ugc_music_local_upload_tip = 2131296737;
    public final static int ugc_music_no_music_des = 2131296738;
    public final static int ugc_music_not_collect_success = 2131296739;
    public final static int ugc_music_not_keep = 2131296740;
    public final static int ugc_music_pack = 2131296741;
    public final static int ugc_music_scan_loading_tip = 2131296742;
    public final static int ugc_music_search = 2131296743;
    public final static int ugc_music_select = 2131296744;
    public final static int ugc_music_select_hot = 2131296745;
    public final static int ugc_music_select_my = 2131296746;
    public final static int ugc_music_title = 2131296747;
    public final static int ugc_need_to_login_message = 2131296748;
    public final static int ugc_no_more = 2131296749;
    public final static int ugc_no_transition = 2131296751;
    public final static int ugc_param_error = 2131296752;
    public final static int ugc_pick_cover_save = 2131296753;
    public final static int ugc_preview_next = 2131296754;
    public final static int ugc_provider = 2131296755;
    public final static int ugc_quadratic_make_the_same_style = 2131296761;
    public final static int ugc_record_model_def = 2131296765;
    public final static int ugc_resolution_guide_text = 2131296781;
    public final static int ugc_reverb = 2131296782;
    public final static int ugc_save_cartoon_tips = 2131296783;
    public final static int ugc_single_select_time = 2131296785;
    public final static int ugc_theme_tip_text = 2131296789;
    public final static int ugc_ugc_edit_continue = 2131296790;
    public final static int ugc_video_dpi_not_support = 2131296796;
    public final static int ugc_video_duration_so_long = 2131296797;
    public final static int ugc_video_duration_so_short = 2131296798;
    public final static int use_sticker_tip = 2131296800;
    public final static int video_downloading = 2131296801;
    /**
     * video_is_publish and video_is_publish_2 are separate fields with adjacent values, 2131296802
     * and 2131296803.
     */
    public final static int video_is_publish = 2131296802;
    public final static int video_is_publish_2 = 2131296803;
    public final static int video_merging = 2131296804;
    public final static int video_origin_audio = 2131296805;
    /**
     * The void_publish_ names take 2131296818 through 2131296823 without a gap; saving sorts after
     * save_error because e precedes i, so it gets the higher value.
     */
    public final static int void_publish_no_permission = 2131296818;
    public final static int void_publish_no_space = 2131296819;
    public final static int void_publish_save_cancel = 2131296820;
    public final static int void_publish_save_error = 2131296821;
    public final static int void_publish_saving = 2131296822;
    public final static int void_publish_sdcard_no_available = 2131296823;
    /**
     * Being last, this field holds the highest value in the class, 2131296825.
     */
    public final static int waggle_effect = 2131296825;
}
