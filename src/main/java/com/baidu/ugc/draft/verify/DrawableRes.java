/*
 * Holds named int values for other code to look up by field name, with no methods and no mutable
 * state. Every field is public, static and final, so each name stands for one fixed int once the
 * class is loaded. Most fields get a literal value where they are declared. Two fields,
 * draft_check and draft_uncheck, are declared without a value and are set in the static block at
 * the end. All values share the upper half 0x7f05. In declaration order they rise strictly, with
 * the two static-block values filling a hole, so no two fields share a value.
 */
package com.baidu.ugc.draft.verify;

/**
 * Being final, the class cannot be subclassed, and it only ever serves its static fields. Callers
 * read them as DrawableRes.name without needing an instance. Every value lies between 0x7f050000
 * and 0x7f05025c, so only the low 16 bits differ from one field to the next. The highest of these,
 * 0x7f05025c, is still below Integer.MAX_VALUE (0x7fffffff), so every value is a positive int and
 * none wraps into the negative range.
 */
public final class DrawableRes {
    /**
     * This is the smallest value in the class: 0x7f050000 = 127 × 16777216 + 5 × 65536 =
     * 2131034112 in decimal. Because it is a static final primitive with a literal initializer,
     * Java treats it as a constant variable. javac copies the number into every class that reads
     * it, and a switch case label may use it. If the value here changes, classes compiled earlier
     * keep the old number until they are recompiled.
     */
    public static final int abc_vector_test               = 0x7f050000;
    public static final int add_media                     = 0x7f050001;
    public static final int album_bg                      = 0x7f050002;
    public static final int album_tip                     = 0x7f050003;
    public static final int alert_btn_left_pressed        = 0x7f050004;
    public static final int alert_btn_right_pressed       = 0x7f050005;
    public static final int alert_btn_single_pressed      = 0x7f050006;
    public static final int alertdialog_left_selector     = 0x7f050007;
    public static final int alertdialog_right_selector    = 0x7f050008;
    public static final int alertdialog_single_selector   = 0x7f050009;
    public static final int authority_gradual_bg          = 0x7f05000a;
    public static final int authority_view_close_icon     = 0x7f05000b;
    /**
     * The offsets climb by exactly one from line to line starting at 0x0000. Across this stretch
     * the next value is always the previous one plus one, so no slot goes unnamed.
     */
    public static final int background_corner19           = 0x7f05000c;
    /**
     * Each of the beauty_makeup groups takes three adjacent values in the order base, _disable,
     * _normal. For example, cheeks is 0x0d, cheeks_disable is 0x0e and cheeks_normal is 0x0f. The
     * next group, eyeball, then starts at 0x10.
     */
    public static final int beauty_makeup_cheeks          = 0x7f05000d;
    public static final int beauty_makeup_cheeks_disable  = 0x7f05000e;
    public static final int beauty_makeup_cheeks_normal   = 0x7f05000f;
    public static final int beauty_makeup_eyeball         = 0x7f050010;
    public static final int beauty_makeup_eyeball_disable = 0x7f050011;
    public static final int beauty_makeup_eyeball_normal  = 0x7f050012;
    /**
     * In the eyebrow group the pattern holds again: eyebrow is 0x13, eyebrow_disable is 0x14 and
     * eyebrow_normal is 0x15. Eyeliner then continues at 0x16.
     */
    public static final int beauty_makeup_eyebrow         = 0x7f050013;
    public static final int beauty_makeup_eyebrow_disable = 0x7f050014;
    public static final int beauty_makeup_eyebrow_normal  = 0x7f050015;
    public static final int beauty_makeup_eyeliner        = 0x7f050016;
    public static final int beauty_makeup_eyeliner_disable = 0x7f050017;
    public static final int beauty_makeup_eyeliner_normal = 0x7f050018;
    public static final int beauty_makeup_eyeshadow       = 0x7f050019;
    /**
     * Where a long name leaves no room before "=", the spacing shrinks or disappears. Only the
     * name and the literal matter to the compiler; the column alignment has no effect on the
     * value.
     */
    public static final int beauty_makeup_eyeshadow_disable= 0x7f05001a;
    public static final int beauty_makeup_eyeshadow_normal= 0x7f05001b;
    public static final int beauty_makeup_highlight       = 0x7f05001c;
    public static final int beauty_makeup_highlight_disable= 0x7f05001d;
    public static final int beauty_makeup_highlight_normal= 0x7f05001e;
    public static final int beauty_makeup_lips            = 0x7f05001f;
    public static final int beauty_makeup_lips_disable    = 0x7f050020;
    public static final int beauty_makeup_lips_normal     = 0x7f050021;
    /**
     * The none group closes the run of beauty_makeup triples at 0x22, 0x23 and 0x24. The next
     * field, beauty_progress_thumb, resumes the sequence at 0x25.
     */
    public static final int beauty_makeup_none            = 0x7f050022;
    public static final int beauty_makeup_none_disable    = 0x7f050023;
    public static final int beauty_makeup_none_normal     = 0x7f050024;
    public static final int beauty_progress_thumb         = 0x7f050025;
    public static final int bg_232326_with_top_corners    = 0x7f050026;
    public static final int bg_39383e_80_2corners         = 0x7f050027;
    public static final int bg_39383e_98_2corners         = 0x7f050028;
    /**
     * The value still moves by exactly one from bg_39383e_98_2corners at 0x28 to 0x29 here. The
     * change in spacing before "=" does not affect it.
     */
    public static final int bg_39383e_radius_26         = 0x7f050029;
    public static final int bg_4d4b53_corners             = 0x7f05002a;
    public static final int bg_add_media_shape            = 0x7f05002b;
    public static final int bg_black_30_corners           = 0x7f05002c;
    public static final int bg_black_50_corners           = 0x7f05002d;
    public static final int bg_blur                       = 0x7f05002e;
    public static final int bg_bottom_dot                 = 0x7f05002f;
    public static final int bg_corner_seekbar             = 0x7f050030;
    public static final int bg_corner_white_dash          = 0x7f050031;
    public static final int bg_d9ffffff_radius_42      = 0x7f050032;
    public static final int bg_double_language_selector   = 0x7f050033;
    public static final int bg_effect_circle              = 0x7f050034;
    public static final int bg_family_upload              = 0x7f050035;
    /**
     * This value jumps from 0x35 on the previous line to 0x38. Offsets 0x36 and 0x37 are held by
     * no field in this class.
     */
    public static final int bg_fff_radius_13        = 0x7f050038;
    public static final int bg_grey_with_corners          = 0x7f050039;
    public static final int bg_ksong_audio_record_btn     = 0x7f05003a;
    public static final int bg_ksong_huatong_mode         = 0x7f05003b;
    public static final int bg_ksong_type_select_view     = 0x7f05003c;
    public static final int bg_ksong_type_selected        = 0x7f05003d;
    public static final int bg_ksong_type_unselected      = 0x7f05003e;
    public static final int bg_meiyan_item_circle         = 0x7f05003f;
    public static final int bg_meiyan_item_edit_dot       = 0x7f050040;
    public static final int bg_multi_select_mode_guide    = 0x7f050041;
    public static final int bg_multi_select_mode_next_guide = 0x7f050042;
    public static final int bg_multi_select_mode_rec_guide= 0x7f050043;
    public static final int bg_quality_ring_normal        = 0x7f050044;
    public static final int bg_quality_ring_pressed       = 0x7f050045;
    public static final int bg_quality_ring_selector      = 0x7f050046;
    public static final int bg_top_corner_selector        = 0x7f050047;
    public static final int bg_transition_item_normal     = 0x7f050048;
    public static final int bg_transition_item_selected   = 0x7f050049;
    public static final int bg_transition_item_selector   = 0x7f05004a;
    public static final int bg_white5_with_top_corners    = 0x7f05004b;
    public static final int bg_white_10_corners           = 0x7f05004c;
    public static final int bg_white_with_bottom_corners  = 0x7f05004d;
    public static final int bg_white_with_corners         = 0x7f05004e;
    public static final int btn_main_bg                   = 0x7f05004f;
    public static final int btn_main_bg_normal            = 0x7f050050;
    public static final int btn_main_bg_pressed           = 0x7f050051;
    public static final int camera_focus                  = 0x7f050052;
    public static final int cancel_publish_date           = 0x7f050053;
    public static final int capture_search_bar_icon       = 0x7f050054;
    /**
     * There is a gap from 0x54 on the previous line to 0x62 here. Offsets 0x55 through 0x61, which
     * is 97 − 85 + 1 = 13 values, are not held by any field in this class.
     */
    public static final int chorus_logo                   = 0x7f050062;
    public static final int comic_mini_progress_close     = 0x7f050063;
    public static final int comic_mini_progress_error     = 0x7f050064;
    public static final int comic_mini_progress_normal    = 0x7f050065;
    public static final int comic_mini_progress_progress_bg_normal = 0x7f050066;
    /**
     * From chorus_logo at 0x62 to download_progress_cancel_bg at 0x68 the values again rise by one
     * per line with no skipped offsets.
     */
    public static final int disk                          = 0x7f050067;
    public static final int download_progress_cancel_bg   = 0x7f050068;
    /**
     * This is a blank final: it has no initializer, so the static block must assign it exactly
     * once before class initialization ends. The compiler rejects both a missing assignment and a
     * second one. Because it is not a constant variable, readers fetch it at run time instead of
     * having it inlined. For the same reason it cannot be used as a switch case label or an
     * annotation value. Reading it also forces this class to initialize first.
     */
    public static final int draft_check;
    /**
     * Like draft_check, this field gets its value only in the static block, where it is assigned
     * 0x7f05006a. It obeys the same rules: it must be assigned exactly once, it is not inlined
     * into callers, and it cannot be used as a case label.
     */
    public static final int draft_uncheck;
    /**
     * The declared values jump from 0x68 on download_progress_cancel_bg to 0x6b here. The two
     * offsets between them, 0x69 and 0x6a, are the ones the static block gives to draft_check and
     * draft_uncheck, so the sequence has no hole there.
     */
    public static final int edit_color_cursor             = 0x7f05006b;
    public static final int exposed_loading               = 0x7f05006c;
    public static final int exposed_off                   = 0x7f05006d;
    public static final int exposed_on                    = 0x7f05006e;
    /**
     * There is a gap from exposed_on at 0x6e to 0x78 here. Offsets 0x6f through 0x77 (111 through
     * 119, nine values) are not held by any field in this class.
     */
    public static final int first_shoot_cancel            = 0x7f050078;
    public static final int first_shoot_guide_bg          = 0x7f050079;
    public static final int first_shoot_guide_bottom_arrow= 0x7f05007a;
    public static final int first_shoot_guide_gold        = 0x7f05007b;
    public static final int fix_publish_date              = 0x7f05007c;
    public static final int guide_arrow_down              = 0x7f05007d;
    public static final int ic__drag_photo_arrange        = 0x7f05007e;
    /**
     * The value 0x80 follows ic__drag_photo_arrange at 0x7e. Offset 0x7f is left unused here.
     */
    public static final int ic_capture_more_function      = 0x7f050080;
    /**
     * The value jumps from 0x80 to 0x83, so offsets 0x81 and 0x82 are not held by any field in
     * this class.
     */
    public static final int ic_close_dialog               = 0x7f050083;
    public static final int ic_del_photo                  = 0x7f050084;
    public static final int ic_delect_photo               = 0x7f050085;
    public static final int ic_delete                     = 0x7f050086;
    public static final int ic_edit                       = 0x7f050087;
    public static final int ic_edit_images                = 0x7f050088;
    public static final int ic_face_baby                  = 0x7f050089;
    public static final int ic_face_defaut                = 0x7f05008a;
    public static final int ic_face_edit                  = 0x7f05008b;
    public static final int ic_face_net_hot               = 0x7f05008c;
    public static final int ic_face_none                  = 0x7f05008d;
    public static final int ic_face_normal                = 0x7f05008e;
    public static final int ic_face_normal_man            = 0x7f05008f;
    /**
     * This is 0x91, and the previous line holds 0x8f. Offset 0x90 is not held by any field in this
     * class.
     */
    public static final int ic_family_upload              = 0x7f050091;
    public static final int ic_launcher                   = 0x7f050092;
    public static final int ic_local_image_not_select     = 0x7f050093;
    public static final int ic_local_image_select         = 0x7f050094;
    public static final int ic_meiyan_bichang             = 0x7f050095;
    public static final int ic_meiyan_bikuan              = 0x7f050096;
    public static final int ic_meiyan_biyi                = 0x7f050097;
    public static final int ic_meiyan_changlian           = 0x7f050098;
    public static final int ic_meiyan_close               = 0x7f050099;
    public static final int ic_meiyan_dayan               = 0x7f05009a;
    public static final int ic_meiyan_diff                = 0x7f05009b;
    public static final int ic_meiyan_meibai              = 0x7f05009c;
    public static final int ic_meiyan_meijv               = 0x7f05009d;
    public static final int ic_meiyan_mopi                = 0x7f05009e;
    public static final int ic_meiyan_quangu              = 0x7f05009f;
    public static final int ic_meiyan_reset               = 0x7f0500a0;
    public static final int ic_meiyan_shoulian            = 0x7f0500a1;
    public static final int ic_meiyan_xiaba               = 0x7f0500a2;
    public static final int ic_meiyan_xiabakuan           = 0x7f0500a3;
    public static final int ic_meiyan_yanjv               = 0x7f0500a4;
    public static final int ic_meiyan_zuixing             = 0x7f0500a5;
    public static final int ic_musichome_cancel           = 0x7f0500a6;
    public static final int ic_musichome_keep             = 0x7f0500a7;
    public static final int ic_original_off               = 0x7f0500a8;
    public static final int ic_original_on                = 0x7f0500a9;
    public static final int ic_record_all_n              = 0x7f0500aa;
    public static final int ic_record_all_s              = 0x7f0500ab;
    /**
     * There is a gap from ic_record_all_s at 0xab to 0xb2 here. Offsets 0xac through 0xb1 (172
     * through 177, six values) are not held by any field in this class.
     */
    public static final int ic_record_chorus_n           = 0x7f0500b2;
    public static final int ic_record_chorus_s           = 0x7f0500b3;
    public static final int ic_record_clip                = 0x7f0500b4;
    /**
     * The value 0xb6 follows ic_record_clip at 0xb4, so offset 0xb5 is unused in this class.
     */
    public static final int ic_record_cover               = 0x7f0500b6;
    public static final int ic_record_exposed_close       = 0x7f0500b7;
    public static final int ic_record_filter              = 0x7f0500b8;
    public static final int ic_record_meihua              = 0x7f0500b9;
    public static final int ic_record_music               = 0x7f0500ba;
    public static final int ic_record_part_n             = 0x7f0500bb;
    public static final int ic_record_part_s            = 0x7f0500bc;
    public static final int ic_record_reverse             = 0x7f0500bd;
    /**
     * From 0xbe to 0xc5 the ic_record_size fields take eight adjacent values in declaration order.
     * The ic_resolution fields further down take their own adjacent run, 0xd6 to 0xde.
     */
    public static final int ic_record_size11              = 0x7f0500be;
    public static final int ic_record_size169             = 0x7f0500bf;
    public static final int ic_record_size23              = 0x7f0500c0;
    public static final int ic_record_size32              = 0x7f0500c1;
    public static final int ic_record_size34              = 0x7f0500c2;
    public static final int ic_record_size43              = 0x7f0500c3;
    public static final int ic_record_size67              = 0x7f0500c4;
    public static final int ic_record_size916             = 0x7f0500c5;
    public static final int ic_record_solo_n             = 0x7f0500c6;
    public static final int ic_record_solo_s             = 0x7f0500c7;
    public static final int ic_record_texiao              = 0x7f0500c8;
    public static final int ic_record_tiezhi              = 0x7f0500c9;
    public static final int ic_record_time               = 0x7f0500ca;
    public static final int ic_record_time_3              = 0x7f0500cb;
    public static final int ic_record_time_6              = 0x7f0500cc;
    public static final int ic_record_topbar_back         = 0x7f0500cd;
    public static final int ic_record_topbar_bigclose     = 0x7f0500ce;
    /**
     * The value jumps from ic_record_topbar_bigclose at 0xce to 0xd1. Offsets 0xcf and 0xd0 are
     * not held by any field in this class.
     */
    public static final int ic_record_topbar_close        = 0x7f0500d1;
    public static final int ic_record_topbar_complete     = 0x7f0500d2;
    public static final int ic_record_turn                = 0x7f0500d3;
    public static final int ic_record_turn_voice          = 0x7f0500d4;
    public static final int ic_record_turning             = 0x7f0500d5;
    public static final int ic_resolution_11              = 0x7f0500d6;
    public static final int ic_resolution_169             = 0x7f0500d7;
    public static final int ic_resolution_23              = 0x7f0500d8;
    public static final int ic_resolution_32              = 0x7f0500d9;
    public static final int ic_resolution_34              = 0x7f0500da;
    public static final int ic_resolution_43              = 0x7f0500db;
    public static final int ic_resolution_67              = 0x7f0500dc;
    public static final int ic_resolution_916             = 0x7f0500dd;
    public static final int ic_resolution_origin          = 0x7f0500de;
    public static final int ic_scale                      = 0x7f0500df;
    public static final int ic_shoot_timing_delete_gray   = 0x7f0500e0;
    public static final int ic_shoot_timing_delete_normal = 0x7f0500e1;
    public static final int ic_shoot_timing_delete_selector= 0x7f0500e2;
    public static final int ic_shoot_timing_off           = 0x7f0500e3;
    public static final int ic_shoot_timing_on            = 0x7f0500e4;
    public static final int ic_shoot_timing_pointer_gray  = 0x7f0500e5;
    public static final int ic_shoot_timing_pointer_normal= 0x7f0500e6;
    public static final int ic_shoot_timing_pointer_selector= 0x7f0500e7;
    public static final int ic_theme_template             = 0x7f0500e8;
    public static final int ic_video_flag                 = 0x7f0500e9;
    public static final int icon_add_photo_sticker        = 0x7f0500ea;
    public static final int icon_add_transition           = 0x7f0500eb;
    public static final int icon_album_bucket_list_arrow_selected= 0x7f0500ec;
    public static final int icon_album_bucket_list_arrow_unselected= 0x7f0500ed;
    public static final int icon_arrow                    = 0x7f0500ee;
    public static final int icon_black_back               = 0x7f0500ef;
    public static final int icon_black_close              = 0x7f0500f0;
    /**
     * This is 0xf2 and the previous line is 0xf0, so offset 0xf1 is unused in this class.
     */
    public static final int icon_chunjing                 = 0x7f0500f2;
    public static final int icon_dizziness                = 0x7f0500f3;
    public static final int icon_dongting                 = 0x7f0500f4;
    public static final int icon_fake                     = 0x7f0500f5;
    public static final int icon_fake_voice               = 0x7f0500f6;
    /**
     * The value jumps from icon_fake_voice at 0xf6 to 0xf9, so offsets 0xf7 and 0xf8 are unused in
     * this class.
     */
    public static final int icon_hallucination            = 0x7f0500f9;
    public static final int icon_image_quailty_off        = 0x7f0500fa;
    public static final int icon_image_quailty_on         = 0x7f0500fb;
    public static final int icon_intelligent_subtitle     = 0x7f0500fc;
    public static final int icon_jiaotang                 = 0x7f0500fd;
    public static final int icon_kongling                 = 0x7f0500fe;
    public static final int icon_ksong_camera             = 0x7f0500ff;
    public static final int icon_ksong_camera_selected    = 0x7f050100;
    public static final int icon_ksong_huatong            = 0x7f050101;
    public static final int icon_ksong_huatong_selected   = 0x7f050102;
    public static final int icon_local_camera             = 0x7f050103;
    public static final int icon_lr_mirror                = 0x7f050104;
    public static final int icon_lrtb_mirror              = 0x7f050105;
    public static final int icon_luyinpneg                = 0x7f050106;
    public static final int icon_no_transition            = 0x7f050107;
    public static final int icon_photo_preview_close      = 0x7f050108;
    public static final int icon_photo_sticker_select     = 0x7f050109;
    public static final int icon_preview_sticker          = 0x7f05010a;
    public static final int icon_record_backward          = 0x7f05010b;
    public static final int icon_record_biansuoff         = 0x7f05010c;
    public static final int icon_record_biansuon          = 0x7f05010d;
    public static final int icon_record_blackwhite        = 0x7f05010e;
    public static final int icon_record_boy               = 0x7f05010f;
    /**
     * There is a gap from icon_record_boy at 0x10f to 0x117 here. Offsets 0x110 through 0x116 (272
     * through 278, seven values) are not held by any field in this class.
     */
    public static final int icon_record_clipwhite         = 0x7f050117;
    public static final int icon_record_delete            = 0x7f050118;
    public static final int icon_record_delete_star       = 0x7f050119;
    public static final int icon_record_delrecord         = 0x7f05011a;
    public static final int icon_record_delrecord_star    = 0x7f05011b;
    public static final int icon_record_enlarge           = 0x7f05011c;
    public static final int icon_record_fat               = 0x7f05011d;
    public static final int icon_record_fo                = 0x7f05011e;
    public static final int icon_record_four              = 0x7f05011f;
    public static final int icon_record_ktv               = 0x7f050120;
    public static final int icon_record_loli              = 0x7f050121;
    public static final int icon_record_model_def         = 0x7f050122;
    public static final int icon_record_model_hfps        = 0x7f050123;
    public static final int icon_record_model_screen_division= 0x7f050124;
    public static final int icon_record_more              = 0x7f050125;
    public static final int icon_record_none              = 0x7f050126;
    public static final int icon_record_nothing           = 0x7f050127;
    public static final int icon_record_okrecord          = 0x7f050128;
    public static final int icon_record_okrecord_d        = 0x7f050129;
    public static final int icon_record_okrecord_star     = 0x7f05012a;
    public static final int icon_record_pic               = 0x7f05012b;
    public static final int icon_record_sing_fine         = 0x7f05012c;
    public static final int icon_record_six               = 0x7f05012d;
    public static final int icon_record_soul              = 0x7f05012e;
    public static final int icon_record_store             = 0x7f05012f;
    public static final int icon_record_three             = 0x7f050130;
    public static final int icon_record_tip               = 0x7f050131;
    public static final int icon_record_tip_right         = 0x7f050132;
    public static final int icon_record_tip_right_down    = 0x7f050133;
    public static final int icon_record_uncle             = 0x7f050134;
    public static final int icon_record_withdraw          = 0x7f050135;
    /**
     * From 0x117 up to this field at 0x136 the values rise by one per line with no gaps.
     */
    public static final int icon_red_dot                  = 0x7f050136;
    public static final int icon_replication_play         = 0x7f050137;
    public static final int icon_replication_play_bg      = 0x7f050138;
    public static final int icon_replication_play_s       = 0x7f050139;
    public static final int icon_rotation                 = 0x7f05013a;
    public static final int icon_setting_checked          = 0x7f05013b;
    public static final int icon_setting_checked_normal   = 0x7f05013c;
    public static final int icon_single_media_delete      = 0x7f05013d;
    public static final int icon_skin_needling            = 0x7f05013e;
    public static final int icon_sticker_collect          = 0x7f05013f;
    public static final int icon_sticker_collected        = 0x7f050140;
    public static final int icon_sticker_example_video    = 0x7f050141;
    public static final int icon_sticker_icollected_item  = 0x7f050142;
    public static final int icon_tb_mirror                = 0x7f050143;
    public static final int icon_tips_left                = 0x7f050144;
    public static final int icon_use_same_sticker         = 0x7f050145;
    public static final int icon_waggle                   = 0x7f050146;
    public static final int icon_water_mark               = 0x7f050147;
    public static final int icon_xiaojiejie               = 0x7f050148;
    public static final int icon_zimu                     = 0x7f050149;
    public static final int icon_zimu_bilingual_off       = 0x7f05014a;
    public static final int icon_zimu_bilingual_on        = 0x7f05014b;
    public static final int icon_zimu_clear               = 0x7f05014c;
    public static final int icon_zimu_close               = 0x7f05014d;
    public static final int icon_zimu_complete            = 0x7f05014e;
    public static final int icon_zimu_delete              = 0x7f05014f;
    public static final int icon_zimu_edit                = 0x7f050150;
    public static final int icon_zimu_intelligence        = 0x7f050151;
    public static final int icon_zimu_pause               = 0x7f050152;
    public static final int icon_zimu_play                = 0x7f050153;
    public static final int icon_zimu_plus                = 0x7f050154;
    /**
     * Values continue by one per line from the icon_zimu fields at 0x149 to 0x154 and into 0x155
     * here. That run is unbroken until publish_video_play at 0x18c.
     */
    public static final int image_bg                      = 0x7f050155;
    public static final int index_list_selector           = 0x7f050156;
    public static final int ksong_loading_img             = 0x7f050157;
    public static final int loading_background            = 0x7f050158;
    public static final int loading_cancel_background     = 0x7f050159;
    public static final int loading_cancel_bg             = 0x7f05015a;
    public static final int loading_progress_cancel_bg    = 0x7f05015b;
    public static final int local_music_bubble_bg         = 0x7f05015c;
    public static final int location_icon                 = 0x7f05015d;
    public static final int location_icon_selected        = 0x7f05015e;
    public static final int location_selected             = 0x7f05015f;
    public static final int login_cancel_selector         = 0x7f050160;
    public static final int message_list_item_normal      = 0x7f050161;
    public static final int message_list_item_press       = 0x7f050162;
    public static final int multimedia_edit_item_icon     = 0x7f050163;
    public static final int music_clip_bg                 = 0x7f050164;
    public static final int music_clip_icon               = 0x7f050165;
    public static final int music_default_icon            = 0x7f050166;
    public static final int music_item_repair_bg          = 0x7f050167;
    public static final int music_menu_more               = 0x7f050168;
    public static final int music_palying                 = 0x7f050169;
    public static final int music_select_bg               = 0x7f05016a;
    public static final int music_select_dark_bg          = 0x7f05016b;
    public static final int music_sticker_recommend_bg    = 0x7f05016c;
    public static final int music_stop                    = 0x7f05016d;
    public static final int my_cursor                     = 0x7f05016e;
    public static final int no_data                       = 0x7f05016f;
    public static final int no_net                        = 0x7f050170;
    public static final int no_video                      = 0x7f050171;
    public static final int none_video                    = 0x7f050172;
    public static final int pic_shot_circle_choice        = 0x7f050173;
    public static final int pick_cover_edit_bg            = 0x7f050174;
    public static final int pick_cover_slide              = 0x7f050175;
    public static final int preview_pick_cover_drag_close_icon= 0x7f050176;
    public static final int preview_pick_cover_drag_icon  = 0x7f050177;
    public static final int preview_pick_cover_font_item_default= 0x7f050178;
    public static final int preview_pick_cover_font_item_selected= 0x7f050179;
    public static final int preview_pick_txt_color_item_normal= 0x7f05017a;
    public static final int preview_pick_txt_color_item_selected= 0x7f05017b;
    public static final int progress_video_detail         = 0x7f05017c;
    public static final int publish_album                 = 0x7f05017d;
    public static final int publish_change_cover_shape    = 0x7f05017e;
    public static final int publish_close_normal          = 0x7f05017f;
    public static final int publish_edit_bg               = 0x7f050180;
    public static final int publish_share_qq              = 0x7f050181;
    public static final int publish_share_qq_unchecked    = 0x7f050182;
    public static final int publish_share_qqzone          = 0x7f050183;
    public static final int publish_share_qqzone_unchecked= 0x7f050184;
    public static final int publish_share_retry           = 0x7f050185;
    public static final int publish_share_weibo           = 0x7f050186;
    public static final int publish_share_weibo_unchecked = 0x7f050187;
    public static final int publish_share_wx              = 0x7f050188;
    public static final int publish_share_wx_unchecked    = 0x7f050189;
    public static final int publish_share_wxfriends       = 0x7f05018a;
    public static final int publish_share_wxfriends_unchecked= 0x7f05018b;
    public static final int publish_video_play            = 0x7f05018c;
    /**
     * The value jumps from publish_video_play at 0x18c to 0x18f, so offsets 0x18d and 0x18e are
     * unused in this class.
     */
    public static final int re_take_photo_btn             = 0x7f05018f;
    public static final int record_audio_off              = 0x7f050190;
    public static final int record_audio_on               = 0x7f050191;
    public static final int rectangle_bg_black_30         = 0x7f050192;
    public static final int resolution_filter             = 0x7f050193;
    public static final int save_local_checked            = 0x7f050194;
    public static final int save_local_uncheck            = 0x7f050195;
    public static final int save_photo_btn                = 0x7f050196;
    public static final int search_edit_bg                = 0x7f050197;
    public static final int search_edit_cursor            = 0x7f050198;
    public static final int selected_shadow_icon          = 0x7f050199;
    public static final int selector_album_list_arrow     = 0x7f05019a;
    public static final int selector_image_quality_icon   = 0x7f05019b;
    public static final int selector_list_item            = 0x7f05019c;
    public static final int selector_location_background  = 0x7f05019d;
    public static final int selector_switch               = 0x7f05019e;
    public static final int shaft_bg_with_shadow          = 0x7f05019f;
    public static final int shape_button                  = 0x7f0501a0;
    public static final int shape_effect_red_point        = 0x7f0501a1;
    public static final int shape_fake_voice_circle_bg    = 0x7f0501a2;
    public static final int shape_fixed_point_stop_pointer= 0x7f0501a3;
    public static final int shape_location_error_bg       = 0x7f0501a4;
    public static final int shape_location_search_edit_bg = 0x7f0501a5;
    public static final int shape_preview_sticker_circle_bg= 0x7f0501a6;
    public static final int shape_publish_location_background= 0x7f0501a7;
    public static final int shape_publish_save_draft_btn  = 0x7f0501a8;
    public static final int shape_publish_topic_bg        = 0x7f0501a9;
    public static final int shape_remide_point            = 0x7f0501aa;
    public static final int shape_same_style_double_click_background= 0x7f0501ab;
    public static final int share_icon_qq                 = 0x7f0501ac;
    public static final int share_icon_qzone              = 0x7f0501ad;
    public static final int share_icon_timeline           = 0x7f0501ae;
    public static final int share_icon_weibo              = 0x7f0501af;
    public static final int share_icon_weixin             = 0x7f0501b0;
    public static final int sticker_aggregation_link      = 0x7f0501b1;
    public static final int sticker_cancel                = 0x7f0501b2;
    public static final int sticker_exposed_switch        = 0x7f0501b3;
    public static final int subtitle_edit_bg              = 0x7f0501b4;
    public static final int take_photo_btn                = 0x7f0501b5;
    /**
     * The tex_line fields take 0x1b6 through 0x1bf in declaration order, which is not the order of
     * the numbers inside their names. The field with 10 in its name gets the lowest value, 0x1b6,
     * and the one with 9 gets 0x1bf.
     */
    public static final int tex_line_10_jasonchoi_flash   = 0x7f0501b6;
    public static final int tex_line_1_love               = 0x7f0501b7;
    public static final int tex_line_2_snow               = 0x7f0501b8;
    public static final int tex_line_3_sakula             = 0x7f0501b9;
    public static final int tex_line_4_banana             = 0x7f0501ba;
    public static final int tex_line_5_snows              = 0x7f0501bb;
    public static final int tex_line_6_bomb               = 0x7f0501bc;
    public static final int tex_line_7_little_flame       = 0x7f0501bd;
    public static final int tex_line_8_oblivion           = 0x7f0501be;
    public static final int tex_line_9_jasonchoi_swirl02  = 0x7f0501bf;
    public static final int thumb_left                    = 0x7f0501c0;
    public static final int thumb_right                   = 0x7f0501c1;
    public static final int title_image_back              = 0x7f0501c2;
    public static final int titlebar_back_black           = 0x7f0501c3;
    public static final int titlebar_backico              = 0x7f0501c4;
    public static final int toast_bg_common               = 0x7f0501c5;
    public static final int tone_button_bg                = 0x7f0501c6;
    public static final int topic_icon                    = 0x7f0501c7;
    public static final int trans_bg                      = 0x7f0501c8;
    public static final int ugc_add_goods_icon            = 0x7f0501c9;
    public static final int ugc_back_shadow_icon          = 0x7f0501ca;
    public static final int ugc_banner_indicator_bg       = 0x7f0501cb;
    public static final int ugc_banner_placeholder        = 0x7f0501cc;
    public static final int ugc_banner_placeholder_round  = 0x7f0501cd;
    public static final int ugc_banner_round_indicator_bg = 0x7f0501ce;
    public static final int ugc_bg_k_song_select          = 0x7f0501cf;
    public static final int ugc_bg_white_with_corners     = 0x7f0501d0;
    public static final int ugc_browser_progress_bg       = 0x7f0501d1;
    public static final int ugc_btn_bg                    = 0x7f0501d2;
    public static final int ugc_btn_bg_k_song             = 0x7f0501d3;
    public static final int ugc_btn_bg_k_song_normal      = 0x7f0501d4;
    public static final int ugc_btn_bg_k_song_pressed     = 0x7f0501d5;
    public static final int ugc_btn_bg_k_song_repair_cancel= 0x7f0501d6;
    public static final int ugc_btn_bg_normal             = 0x7f0501d7;
    public static final int ugc_btn_bg_pressed            = 0x7f0501d8;
    public static final int ugc_btn_k_song_repair_bg_normal= 0x7f0501d9;
    public static final int ugc_btn_k_song_repair_bg_pressed= 0x7f0501da;
    public static final int ugc_caprure_add_fixed_point   = 0x7f0501db;
    public static final int ugc_capture_album_white_border= 0x7f0501dc;
    public static final int ugc_capture_beautiful_and_filter_bg= 0x7f0501dd;
    public static final int ugc_capture_beautiful_progress_drawable= 0x7f0501de;
    public static final int ugc_capture_blue_btn          = 0x7f0501df;
    /**
     * The value jumps from ugc_capture_blue_btn at 0x1df to 0x1e2, so offsets 0x1e0 and 0x1e1 are
     * unused in this class.
     */
    public static final int ugc_capture_change_speed_switch= 0x7f0501e2;
    public static final int ugc_capture_collect_sticker_bg= 0x7f0501e3;
    public static final int ugc_capture_common_checked_dialog_bg= 0x7f0501e4;
    public static final int ugc_capture_default_photo     = 0x7f0501e5;
    public static final int ugc_capture_effect_selector   = 0x7f0501e6;
    /**
     * This is 0x1e8 and the previous line is 0x1e6. Offset 0x1e7 is not held by any field in this
     * class.
     */
    public static final int ugc_capture_filter_default    = 0x7f0501e8;
    public static final int ugc_capture_filter_selector   = 0x7f0501e9;
    public static final int ugc_capture_fixed_point_stop_selector= 0x7f0501ea;
    public static final int ugc_capture_hot_music_click_refresh= 0x7f0501eb;
    public static final int ugc_capture_image_select_border= 0x7f0501ec;
    public static final int ugc_capture_k_song_dialog_bg  = 0x7f0501ed;
    public static final int ugc_capture_k_song_headset_tips= 0x7f0501ee;
    public static final int ugc_capture_ksong_type_select_bg_selector= 0x7f0501ef;
    public static final int ugc_capture_ksong_type_select_camera_selector= 0x7f0501f0;
    public static final int ugc_capture_ksong_type_select_huatong_selector= 0x7f0501f1;
    public static final int ugc_capture_left_back_icon     = 0x7f0501f2;
    public static final int ugc_capture_loading           = 0x7f0501f3;
    public static final int ugc_capture_loading_hot_music = 0x7f0501f4;
    public static final int ugc_capture_loading_icon      = 0x7f0501f5;
    public static final int ugc_capture_meihua_selector   = 0x7f0501f6;
    public static final int ugc_capture_more_sticker      = 0x7f0501f7;
    public static final int ugc_capture_multi_resolution  = 0x7f0501f8;
    public static final int ugc_capture_music_icon_border = 0x7f0501f9;
    public static final int ugc_capture_music_item_selector= 0x7f0501fa;
    public static final int ugc_capture_music_menu_back   = 0x7f0501fb;
    public static final int ugc_capture_music_menu_close  = 0x7f0501fc;
    public static final int ugc_capture_music_pack        = 0x7f0501fd;
    public static final int ugc_capture_music_search_bar_clear= 0x7f0501fe;
    public static final int ugc_capture_photo_sticker_bg  = 0x7f0501ff;
    public static final int ugc_capture_pink_border       = 0x7f050200;
    public static final int ugc_capture_preview_filter_icon= 0x7f050201;
    public static final int ugc_capture_preview_filter_selector= 0x7f050202;
    public static final int ugc_capture_preview_next       = 0x7f050203;
    public static final int ugc_capture_progress_thumb    = 0x7f050204;
    public static final int ugc_capture_progress_thumb_unable= 0x7f050205;
    public static final int ugc_capture_record_album_selector= 0x7f050206;
    /**
     * There is a gap from ugc_capture_record_album_selector at 0x206 to 0x20e here. Offsets 0x207
     * through 0x20d (519 through 525, seven values) are not held by any field in this class.
     */
    public static final int ugc_capture_record_delete_checked_selector= 0x7f05020e;
    public static final int ugc_capture_record_delete_checked_selector_star= 0x7f05020f;
    public static final int ugc_capture_record_delete_selector= 0x7f050210;
    public static final int ugc_capture_record_delete_selector_star= 0x7f050211;
    public static final int ugc_capture_record_delete_uncheck_selector= 0x7f050212;
    public static final int ugc_capture_record_delete_uncheck_selector_star= 0x7f050213;
    public static final int ugc_capture_record_finish_selector= 0x7f050214;
    public static final int ugc_capture_record_finish_selector_star= 0x7f050215;
    /**
     * The record_start fields continue the same adjacent run as the delete and finish selectors
     * above, from 0x20e through 0x219. In each pair the _star variant is one higher than the plain
     * name; for example, 0x216 here is followed by 0x217.
     */
    public static final int ugc_capture_record_start_checked= 0x7f050216;
    public static final int ugc_capture_record_start_checked_star= 0x7f050217;
    public static final int ugc_capture_record_start_uncheck= 0x7f050218;
    public static final int ugc_capture_record_start_uncheck_star= 0x7f050219;
    public static final int ugc_capture_resolution_bg      = 0x7f05021a;
    public static final int ugc_capture_save_draft_btn    = 0x7f05021b;
    public static final int ugc_capture_sticker_bg        = 0x7f05021c;
    public static final int ugc_capture_sticker_default_icon= 0x7f05021d;
    public static final int ugc_capture_sticker_empty_icon= 0x7f05021e;
    public static final int ugc_capture_sticker_none      = 0x7f05021f;
    public static final int ugc_capture_sticker_selected_bg= 0x7f050220;
    public static final int ugc_capture_subtitle_bg       = 0x7f050221;
    public static final int ugc_capture_template_selector = 0x7f050222;
    public static final int ugc_capture_title_bar_bg      = 0x7f050223;
    public static final int ugc_capture_unload_icon       = 0x7f050224;
    public static final int ugc_capture_video_pointer     = 0x7f050225;
    /**
     * The value jumps from ugc_capture_video_pointer at 0x225 to 0x22b. Offsets 0x226 through
     * 0x22a (550 through 554, five values) are unused in this class.
     */
    public static final int ugc_cartoon_preview_next_btn  = 0x7f05022b;
    /**
     * There is a gap from 0x22b to 0x239 here. Offsets 0x22c through 0x238 (556 through 568,
     * thirteen values) are not held by any field in this class.
     */
    public static final int ugc_edit_back_text_icon       = 0x7f050239;
    public static final int ugc_edit_cancel_icon          = 0x7f05023a;
    public static final int ugc_fake_voice_progress_thumb = 0x7f05023b;
    public static final int ugc_fake_voice_progress_thumb_unable= 0x7f05023c;
    public static final int ugc_header_tools_background    = 0x7f05023d;
    public static final int ugc_k_song_chorus_header_bg   = 0x7f05023e;
    public static final int ugc_ksong_chorus_tip          = 0x7f05023f;
    public static final int ugc_ksong_origin_btn          = 0x7f050240;
    public static final int ugc_ksong_progressbar_bg      = 0x7f050241;
    public static final int ugc_load_webview_progressbar  = 0x7f050242;
    public static final int ugc_preview_cartoon_next_normal= 0x7f050243;
    public static final int ugc_preview_cartoon_next_press= 0x7f050244;
    /**
     * The value jumps from ugc_preview_cartoon_next_press at 0x244 to 0x247, so offsets 0x245 and
     * 0x246 are unused in this class.
     */
    public static final int ugc_publish_arrow_more        = 0x7f050247;
    /**
     * This is 0x24a and the previous line is 0x247. Offsets 0x248 and 0x249 are not held by any
     * field in this class.
     */
    public static final int ugc_publish_original_icon     = 0x7f05024a;
    public static final int ugc_publish_save_draft_btn    = 0x7f05024b;
    public static final int ugc_publish_topic_icon        = 0x7f05024c;
    public static final int ugc_publish_video_link        = 0x7f05024d;
    public static final int ugc_publish_video_play        = 0x7f05024e;
    public static final int ugc_record_save_text_color_selector= 0x7f05024f;
    public static final int ugc_search_bar_clear          = 0x7f050250;
    public static final int ugc_search_bar_icon           = 0x7f050251;
    public static final int ugc_select_k_song             = 0x7f050252;
    public static final int ugc_selector_banner_indicator_item= 0x7f050253;
    public static final int ugc_titlebar_backicon         = 0x7f050254;
    public static final int ugc_toast_img_bg              = 0x7f050255;
    public static final int ugc_top_black_arrows          = 0x7f050256;
    public static final int ugc_video_k_song_cancel_download= 0x7f050257;
    public static final int ugc_video_singer_name_bg      = 0x7f050258;
    public static final int ugc_white_close_icon          = 0x7f050259;
    public static final int video_detail_progress         = 0x7f05025a;
    public static final int video_dotted_line             = 0x7f05025b;
    /**
     * This is the largest value in the class. Its low half is 0x25c = 2 × 256 + 5 × 16 + 12 = 604,
     * so in decimal it is 2131034112 + 604 = 2131034716. A value taken from one of the gaps above
     * collides with no field here; a value above 0x25c also collides with none.
     */
    public static final int widget_loadingfloatview_bg    = 0x7f05025c;

    static {
        // This runs once, when the class is initialized, for example on the first read of
        // draft_check or draft_uncheck. Fields with literal values are constant variables and
        // already hold their numbers, so reading one of them does not trigger this block. The
        // value 0x7f050069 sits between download_progress_cancel_bg at 0x68 and edit_color_cursor
        // at 0x6b.
        draft_check = 0x7f050069;
        // This takes the offset just after draft_check, 0x6a, and completes the run from 0x68 to
        // 0x6b. Deleting either assignment leaves a blank final unassigned, and assigning either
        // field a second time is a compile error.
        draft_uncheck = 0x7f05006a;
    }
}
