/*
 * Holds named int constants, each a public static final field set from a literal, so the compiler
 * copies every value into any class that reads it, and such a class keeps the old number until it
 * is recompiled. There are no methods and no other state. Because the values are compile-time
 * constants, callers can use them as switch case labels. The final modifier blocks subclassing,
 * though the implicit public constructor still allows instances.
 */
package com.baidu.ugc.drawable;

/**
 * Fields are grouped by name prefix, not by value. Code should refer to them by name and never
 * derive one value from another by arithmetic.
 */
public final class StringIds {

    static public final int effect_magic_back = 2131296361;

    static public final int hot_music_cut = 2131296385;

    static public final int ugc_capture_widget_effect = 2131296565;


    /**
     * The three dialog fields run downward in value: title 2131296360, positive 2131296359,
     * negative 2131296358. Declaration order therefore says nothing about numeric order.
     */
    static public final int effect_dialog_title = 2131296360;
    static public final int effect_dialog_positive_text = 2131296359;
    static public final int effect_dialog_negative_text = 2131296358;
    static public final int has_not_enough_sdcard_size = 2131296381;
    static public final int cartoon_video_is_producing = 2131296310;
    static public final int get_cartoon_photo_fail = 2131296379;
    /**
     * The generic ok and cancel values are separate numbers from the shoot_error_ and
     * storage_error_ button fields below, so swapping one for another changes which entry a caller
     * gets.
     */
    static public final int ok = 2131296416;
    static public final int cancel = 2131296306;
    static public final int shoot_error_title = 2131296466;
    static public final int shoot_error_message = 2131296464;
    static public final int shoot_error_cancel_string = 2131296463;
    static public final int shoot_error_ok_string = 2131296465;
    static public final int storage_error_ok_string = 2131296478;
    static public final int storage_error_message = 2131296477;
    static public final int storage_error_title = 2131296479;
    static public final int authority_opencamera_apply_str = 2131296269;
    static public final int authority_opentshot_str = 2131296273;
    static public final int authority_openmicrophone_apply_str = 2131296271;
    static public final int drag_sticker_progress_tip = 2131296354;
    static public final int authority_opencamera_done_str = 2131296270;
    static public final int authority_openmicrophone_done_str = 2131296272;
    static public final int ugc_capture_cancel = 2131296496;
    static public final int ugc_capture_ok = 2131296537;
    static public final int ugc_capture_no_permission_toast_str = 2131296534;
    static public final int app_name = 2131296257;
    /**
     * All twenty-one beauty_makeup_ fields, including the two disable tips declared further down,
     * fill 2131296282 through 2131296302 with no gaps. The numbers rise in alphabetical order of
     * the name suffix: cheeks is 2131296282, disable_tips is 2131296283, and ziranju is
     * 2131296302. A list built from these fields takes its order from the code that lists them,
     * not from sorting the values.
     */
    static public final int beauty_makeup_shaonvfen = 2131296296;
    static public final int beauty_makeup_doushafen = 2131296285;
    static public final int beauty_makeup_reset = 2131296293;
    static public final int beauty_makeup_xiguahong = 2131296297;
    static public final int beauty_makeup_ziranfen = 2131296300;
    static public final int beauty_makeup_zhenghongse = 2131296299;
    static public final int beauty_makeup_none = 2131296292;
    static public final int beauty_makeup_mitaofen = 2131296291;
    static public final int beauty_makeup_fuguhong = 2131296287;
    static public final int beauty_makeup_rixiju = 2131296294;
    static public final int beauty_makeup_europe = 2131296286;
    static public final int beauty_makeup_yingtaohong = 2131296298;
    static public final int beauty_makeup_ziranhong = 2131296301;
    static public final int beauty_makeup_ziranju = 2131296302;
    static public final int beauty_makeup_highlight = 2131296289;
    static public final int beauty_makeup_furrows = 2131296288;
    static public final int beauty_makeup_lips = 2131296290;
    static public final int beauty_makeup_shanhuju = 2131296295;
    static public final int beauty_makeup_cheeks = 2131296282;
    /**
     * Of the disable tips, beauty_beauty (2131296280) and beauty_filter (2131296281) sit just
     * below the makeup range, while the sticker tip (2131296303) sits just above it.
     */
    static public final int beauty_sticker_disable_tips = 2131296303;
    static public final int beauty_filter_disable_tips = 2131296281;
    static public final int beauty_makeup_disable_tips = 2131296283;
    static public final int beauty_makeup_disable_tips_from_sticker = 2131296284;
    static public final int beauty_beauty_disable_tips = 2131296280;
    static public final int ugc_reverb = 2131296782;
    static public final int ugc_firstly_shoot_capture_tips = 2131296658;
    static public final int ugc_firstly_shoot_exit_dialog_ext = 2131296659;
    static public final int ugc_firstly_shoot_preview_tips = 2131296660;
    static public final int ugc_firstly_shoot_publish_tips = 2131296661;
    static public final int reset = 2131296448;
    static public final int ugc_theme_tip_text = 2131296789;
    /**
     * The effect fields are not contiguous: dizziness is 2131296351 and waggle is 2131296825. Code
     * that maps an effect to one of these must use an explicit table rather than an offset.
     */
    static public final int lr_mirror_effect = 2131296398;
    static public final int dizziness_effect = 2131296351;
    static public final int lr_tb_mirror_effect = 2131296399;
    static public final int hallucination_effect = 2131296380;
    static public final int tb_mirror_effect = 2131296481;
    static public final int skin_needling_effect = 2131296468;
    static public final int waggle_effect = 2131296825;
    static public final int fake_effect = 2131296367;
    static public final int ugc_change_theme_text = 2131296594;
    static public final int time_effect_tip = 2131296483;
    static public final int filter_effect_tip = 2131296374;


    /**
     * The five speed fields are 2131296510 to 2131296514, in alphabetical order of suffix, not in
     * speed order. For example, normal is 2131296513, which is greater than fast at 2131296512.
     * Comparing the values therefore cannot rank speeds.
     */
    static public final int ugc_capture_capture_speed_extreme_slow = 2131296511;
    static public final int ugc_capture_capture_speed_slow = 2131296514;
    static public final int ugc_capture_capture_speed_normal = 2131296513;
    static public final int ugc_capture_capture_speed_fast = 2131296512;
    static public final int ugc_capture_capture_speed_extreme_fast = 2131296510;
    static public final int ugc_multi_max_video_num_text = 2131296719;
    static public final int ugc_min_duration_error_tips = 2131296716;
    static public final int ugc_single_select_time = 2131296785;
    static public final int ugc_multi_min_video_num_text = 2131296723;
    static public final int ugc_cartoon_video_merging = 2131296593;
    static public final int capture_application_id = 2131296307;
    static public final int edit_model_enter_tips = 2131296355;
    static public final int ugc_music_local_unkown = 2131296735;

    /**
     * These fields cover merging, audio and editing messages. Each is independent, and none relies
     * on its neighbour's value.
     */
    static public final int video_merging = 2131296804;
    static public final int ugc_music_ai_remind = 2131296727;
    static public final int video_origin_audio = 2131296805;
    static public final int ugc_cartoon_auto_pack_tips = 2131296574;
    static public final int ugc_fake_voice_tips = 2131296651;
    static public final int ugc_fake_voice_nothing = 2131296646;
    static public final int ugc_fake_voice_vocal = 2131296653;
    static public final int is_reset = 2131296389;
    static public final int ugc_exist_edit = 2131296631;
    static public final int ugc_del_video_text = 2131296600;
    static public final int ugc_delete_last_video_text = 2131296601;
    static public final int ugc_music_clip_remind = 2131296729;
    static public final int ugc_music_select_my = 2131296746;
    static public final int ugc_music_search = 2131296743;
    static public final int ugc_save_cartoon_tips = 2131296783;
    static public final int ugc_music_select = 2131296744;
    static public final int preview_sticker_text = 2131296421;
    static public final int ugc_cartoon_style_switch = 2131296592;
    static public final int ugc_capture_preview_sticker = 2131296538;
    static public final int ugc_preview_next = 2131296754;
    static public final int touch_add_effect = 2131296485;
    static public final int effect_reverse_fail = 2131296362;
    static public final int network_invalid = 2131296409;
    static public final int ugc_more = 2131296717;
    /**
     * The six void_publish_ fields occupy 2131296818 to 2131296823 in alphabetical order of
     * suffix: no_permission is 2131296818 and sdcard_no_available is 2131296823. Their declaration
     * order does not match.
     */
    static public final int void_publish_save_cancel = 2131296820;
    static public final int void_publish_saving = 2131296822;
    static public final int void_publish_save_error = 2131296821;
    static public final int void_publish_sdcard_no_available = 2131296823;
    static public final int void_publish_no_permission = 2131296818;
    static public final int void_publish_no_space = 2131296819;
    static public final int shoot_artist_mode_tip = 2131296462;
    static public final int publish_close_cancel = 2131296425;
    static public final int publish_close_delete = 2131296426;
    static public final int ugc_capture_ratio = 2131296541;
    static public final int ugc_load_error = 2131296698;
    static public final int video_downloading = 2131296801;

    /**
     * The plain and _2 variants are adjacent values, 2131296802 and 2131296803, yet they remain
     * distinct constants. A caller that picks one gets only that entry.
     */
    static public final int video_is_publish = 2131296802;
    static public final int video_is_publish_2 = 2131296803;
    static public final int ugc_capture_sticker = 2131296549;
    static public final int save = 2131296450;
    static public final int no_network = 2131296415;
    static public final int use_sticker_tip = 2131296800;
    static public final int transition_big_small_screen = 2131296486;
    static public final int sticker_file_unkown = 2131296473;
    static public final int ugc_capture_save_draft = 2131296545;
    static public final int ugc_capture_background = 2131296495;
    static public final int ugc_error_click_retry = 2131296629;
    static public final int ugc_capture_not_network = 2131296535;
    static public final int ugc_check_network = 2131296595;
    static public final int ugc_draft_save_draft = 2131296617;
    static public final int ugc_draft_confirm = 2131296603;
    static public final int ugc_draft_save_and_quit = 2131296616;
    static public final int ugc_capture_network_error = 2131296532;
    static public final int ugc_loading = 2131296700;
    static public final int ugc_capture_theme_template = 2131296559;
    static public final int ugc_capture_ai_music_loading = 2131296494;

    /**
     * The widget fields rise with alphabetical name: beatify 2131296562, the effect field near the
     * top of the class 2131296565, face 2131296566, filter 2131296568, makeup 2131296570 and
     * quality 2131296572.
     */
    static public final int ugc_capture_widget_beatify = 2131296562;
    static public final int ugc_capture_widget_face = 2131296566;
    static public final int ugc_capture_widget_filter = 2131296568;
    static public final int ugc_capture_widget_makeup = 2131296570;
    static public final int ugc_capture_widget_quality = 2131296572;
    static public final int ugc_k_song_accompany = 2131296669;
    static public final int ugc_k_song_origin_voice = 2131296680;
    static public final int ugc_capture_text = 2131296556;
    static public final int ugc_k_song_loading_text = 2131296678;
    static public final int ugc_k_song_load_error_text = 2131296677;
    static public final int ugc_k_song_goto_search_text = 2131296673;

    /**
     * The k_song_ fields here and above range from 2131296669 (accompany) to 2131296686
     * (reverb_tips). As elsewhere, the values follow name order rather than declaration order.
     */
    static public final int ugc_record_model_def = 2131296765;
    static public final int ugc_k_song_download_failed = 2131296671;
    static public final int ugc_k_song_headset_off = 2131296674;
    static public final int ugc_k_song_headset_tips = 2131296676;
    static public final int ugc_k_song_repair = 2131296682;
    static public final int ugc_k_song_headset_on = 2131296675;
    static public final int ugc_k_song_repair_loading_failed = 2131296683;
    static public final int ugc_k_song_repair_service_failed = 2131296685;
    static public final int ugc_k_song_reverb_tips = 2131296686;
    static public final int ugc_k_song_nonsupport_text = 2131296679;
    static public final int ugc_multiselect_mode_guide = 2131296725;
    static public final int ugc_multiselect_mode_next_guide = 2131296726;
    /**
     * The dialog title and message fields for deleting media are separate constants. The
     * last-media message, at 2131296722, is a third value, so a caller must choose it explicitly.
     */
    static public final int ugc_multi_media_delete_media_dialog_tile = 2131296721;
    static public final int ugc_multi_media_delete_media_dialog_msg = 2131296720;
    static public final int ugc_multi_media_delete_media_last_media_dialog_msg = 2131296722;
    static public final int ugc_draft_delete_title = 2131296606;
    static public final int ugc_draft_save_draft_or_not = 2131296618;
    static public final int ugc_all_select_time = 2131296490;
    static public final int ugc_multi_min_video_time_text = 2131296724;

    /**
     * The three remind_draft_ fields are 2131296542 (cancel), 2131296543 (delete) and 2131296544
     * (delete_message). The cancel field is declared last but has the lowest value.
     */
    static public final int ugc_capture_remind_draft_delete = 2131296543;
    static public final int ugc_capture_remind_draft_delete_message = 2131296544;
    static public final int ugc_no_more = 2131296749;
    static public final int ugc_capture_remind_draft_cancel = 2131296542;

    static public final int ugc_quadratic_make_the_same_style = 2131296761;

    static public final int ugc_capture_more_sticker = 2131296531;
    static public final int ugc_capture_support_timing_stop = 2131296554;
    static public final int ugc_need_to_login_message = 2131296748;
    static public final int ugc_login_status_error_message = 2131296715;
    static public final int ugc_load_more_label = 2131296699;
    static public final int ugc_local_no_data = 2131296709;
    static public final int ugc_resolution_guide_text = 2131296781;
    static public final int ugc_no_transition = 2131296751;

    /**
     * The eight record_resolution_ fields fill 2131296438 to 2131296445 in order of the suffix
     * read as text, not as a number. That puts 169 (2131296439) between 11 (2131296438) and 23
     * (2131296440). Code must not parse the suffix to find a value.
     */
    static public final int record_resolution_11 = 2131296438;
    static public final int record_resolution_916 = 2131296445;
    static public final int record_resolution_34 = 2131296442;
    static public final int record_resolution_43 = 2131296443;
    static public final int record_resolution_32 = 2131296441;
    static public final int record_resolution_169 = 2131296439;
    static public final int record_resolution_67 = 2131296444;
    static public final int record_resolution_23 = 2131296440;
    /**
     * The last fields form no group. Their place at the end of the class carries no meaning for
     * their values.
     */
    static public final int ugc_capture_click_refresh = 2131296516;
    static public final int ugc_cartoon_dialog_desc = 2131296578;
    static public final int ugc_pick_cover_save = 2131296753;
    static public final int ugc_capture_no_music = 2131296533;
    static public final int ugc_capture_download_fail = 2131296525;
    static public final int browser_file_chooser = 2131296305;
    static public final int clear = 2131296341;

}
