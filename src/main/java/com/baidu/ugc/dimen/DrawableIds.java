/*
 * Maps drawable names to int ids that run from 2131034112 to 2131034716 in the sorted order of
 * their names, and declares no methods. Most fields carry their id on the declaration, and the
 * rest get theirs in the static block at the end. Taken together, the two groups hold every value
 * in that range except sixteen: 2131034166, 2131034167, 2131034223 through 2131034231, 2131034239,
 * 2131034256, 2131034359, 2131034360 and 2131034599. No two fields share a value, so an id read
 * back from this class points to exactly one name.
 */
package com.baidu.ugc.dimen;

/**
 * Holds the int ids for drawables, one public static final field per name. Fields declared with an
 * initializer are compile-time constants: javac copies their values into any class that reads
 * them, so changing a value here does not reach classes that were compiled earlier until those are
 * recompiled. Fields with no initializer are set in the static block below, so readers fetch them
 * at run time instead. The values rise by one in name order, with a few skipped values. Adding or
 * removing a name therefore shifts the values after it, unless each later value is kept as it
 * stands.
 */
public final class DrawableIds {
  /**
   * This is the lowest id in the class. Each following name normally takes the previous value plus
   * one; for example, add_media is 2131034112 + 1 = 2131034113.
   */
  public static final int abc_vector_test = 2131034112;

  public static final int add_media = 2131034113;

  /**
   * The value comes from the field's place in the list. It is two places after abc_vector_test, so
   * 2131034112 + 2 = 2131034114. If this field were renamed to something that sorts elsewhere, the
   * value would no longer match its position unless it was moved along with the name.
   */
  public static final int album_bg = 2131034114;

  public static final int album_tip = 2131034115;

  public static final int alert_btn_left_pressed = 2131034116;

  public static final int alert_btn_right_pressed = 2131034117;

  public static final int alert_btn_single_pressed = 2131034118;

  public static final int alertdialog_left_selector = 2131034119;

  public static final int alertdialog_right_selector = 2131034120;

  public static final int alertdialog_single_selector = 2131034121;

  public static final int authority_gradual_bg = 2131034122;

  public static final int authority_view_close_icon = 2131034123;

  public static final int background_corner19 = 2131034124;

  /**
   * The beauty_makeup names come in threes: a plain name, then _disable, then _normal. The plain
   * name sorts first because it is a prefix of the other two, so cheeks, cheeks_disable and
   * cheeks_normal take 2131034125, 2131034126 and 2131034127.
   */
  public static final int beauty_makeup_cheeks = 2131034125;

  public static final int beauty_makeup_cheeks_disable = 2131034126;

  public static final int beauty_makeup_cheeks_normal = 2131034127;

  public static final int beauty_makeup_eyeball = 2131034128;

  public static final int beauty_makeup_eyeball_disable = 2131034129;

  public static final int beauty_makeup_eyeball_normal = 2131034130;

  public static final int beauty_makeup_eyebrow = 2131034131;

  public static final int beauty_makeup_eyebrow_disable = 2131034132;

  public static final int beauty_makeup_eyebrow_normal = 2131034133;

  public static final int beauty_makeup_eyeliner = 2131034134;

  public static final int beauty_makeup_eyeliner_disable = 2131034135;

  public static final int beauty_makeup_eyeliner_normal = 2131034136;

  public static final int beauty_makeup_eyeshadow = 2131034137;

  public static final int beauty_makeup_eyeshadow_disable = 2131034138;

  public static final int beauty_makeup_eyeshadow_normal = 2131034139;

  public static final int beauty_makeup_highlight = 2131034140;

  public static final int beauty_makeup_highlight_disable = 2131034141;

  public static final int beauty_makeup_highlight_normal = 2131034142;

  public static final int beauty_makeup_lips = 2131034143;

  public static final int beauty_makeup_lips_disable = 2131034144;

  public static final int beauty_makeup_lips_normal = 2131034145;

  /**
   * In character order, none comes after lips because 'n' is above 'l'. That puts this three-name
   * set last in the beauty_makeup group, at 2131034146 to 2131034148.
   */
  public static final int beauty_makeup_none = 2131034146;

  public static final int beauty_makeup_none_disable = 2131034147;

  public static final int beauty_makeup_none_normal = 2131034148;

  public static final int beauty_progress_thumb = 2131034149;

  /**
   * Names that continue with digits after bg_ sort ahead of names that continue with letters,
   * because every digit is below every lowercase letter. So bg_232326, the bg_39383e names and
   * bg_4d4b53_corners all come before bg_add_media_shape.
   */
  public static final int bg_232326_with_top_corners = 2131034150;

  /**
   * This field has no initializer. Because it is a blank final, the static block must assign it
   * exactly once, or the class will not compile. It is also not a constant expression, so it
   * cannot be used as a switch case label, while its neighbours with initializers can.
   */
  public static final int bg_39383e_80_2corners;

  /**
   * Its neighbour bg_39383e_80_2corners gets 2131034151 in the static block, one below this value.
   * The _80_ name takes the lower id because '8' sorts before '9'.
   */
  public static final int bg_39383e_98_2corners = 2131034152;

  public static final int bg_39383e_radius_26 = 2131034153;

  public static final int bg_4d4b53_corners = 2131034154;

  public static final int bg_add_media_shape = 2131034155;

  public static final int bg_black_30_corners = 2131034156;

  public static final int bg_black_50_corners = 2131034157;

  /**
   * This is a blank final, assigned 2131034158 in the static block. That is the value that sits
   * between bg_black_50_corners (2131034157) and bg_bottom_dot (2131034159), so the one-step order
   * still holds.
   */
  public static final int bg_blur;

  /**
   * This value continues the one-step order from bg_blur, whose 2131034158 is set in the static
   * block. Reading only the initializers, there seems to be a jump of two here, from 2131034157 to
   * 2131034159.
   */
  public static final int bg_bottom_dot = 2131034159;

  /**
   * This blank final gets 2131034160 in the static block. Reading it from another class causes
   * this class to be initialized if that has not happened yet, so the reader sees 2131034160
   * rather than the default 0.
   */
  public static final int bg_corner_seekbar;

  public static final int bg_corner_white_dash = 2131034161;

  public static final int bg_d9ffffff_radius_42 = 2131034162;

  public static final int bg_double_language_selector = 2131034163;

  public static final int bg_effect_circle = 2131034164;

  public static final int bg_family_upload = 2131034165;

  /**
   * The sequence skips two values here: bg_family_upload is 2131034165, and this field is
   * 2131034168. No field in this class holds 2131034166 or 2131034167.
   */
  public static final int bg_fff_radius_13 = 2131034168;

  public static final int bg_grey_with_corners = 2131034169;

  public static final int bg_ksong_audio_record_btn = 2131034170;

  /**
   * This blank final gets 2131034171 in the static block. That is the slot between
   * bg_ksong_audio_record_btn (2131034170) and bg_ksong_type_select_view (2131034172), so the
   * bg_ksong_ run stays unbroken.
   */
  public static final int bg_ksong_huatong_mode;

  public static final int bg_ksong_type_select_view = 2131034172;

  public static final int bg_ksong_type_selected = 2131034173;

  public static final int bg_ksong_type_unselected = 2131034174;

  public static final int bg_meiyan_item_circle = 2131034175;

  public static final int bg_meiyan_item_edit_dot = 2131034176;

  public static final int bg_multi_select_mode_guide = 2131034177;

  public static final int bg_multi_select_mode_next_guide = 2131034178;

  public static final int bg_multi_select_mode_rec_guide = 2131034179;

  public static final int bg_quality_ring_normal = 2131034180;

  public static final int bg_quality_ring_pressed = 2131034181;

  /**
   * The three bg_quality_ring_ names take 2131034180, 2131034181 and 2131034182, in the order
   * normal, pressed, selector, because the suffixes are compared letter by letter.
   */
  public static final int bg_quality_ring_selector = 2131034182;

  public static final int bg_top_corner_selector = 2131034183;

  public static final int bg_transition_item_normal = 2131034184;

  public static final int bg_transition_item_selected = 2131034185;

  public static final int bg_transition_item_selector = 2131034186;

  public static final int bg_white5_with_top_corners = 2131034187;

  public static final int bg_white_10_corners = 2131034188;

  public static final int bg_white_with_bottom_corners = 2131034189;

  public static final int bg_white_with_corners = 2131034190;

  /**
   * btn_main_bg sorts before btn_main_bg_normal and btn_main_bg_pressed because it is a prefix of
   * both. The three take 2131034191, 2131034192 and 2131034193 in that order.
   */
  public static final int btn_main_bg = 2131034191;

  public static final int btn_main_bg_normal = 2131034192;

  public static final int btn_main_bg_pressed = 2131034193;

  public static final int camera_focus = 2131034194;

  public static final int cancel_publish_date = 2131034195;

  public static final int capture_search_bar_icon = 2131034196;

  public static final int cartoon_product_progress = 2131034197;

  /**
   * This name ends in a bare underscore. It sorts right after cartoon_product_progress, which is
   * its prefix, and before the _0 to _9 names, which extend it. That is why it holds 2131034198
   * and the digit names hold 2131034199 to 2131034208.
   */
  public static final int cartoon_product_progress_ = 2131034198;

  public static final int cartoon_product_progress_0 = 2131034199;

  public static final int cartoon_product_progress_1 = 2131034200;

  public static final int cartoon_product_progress_2 = 2131034201;

  public static final int cartoon_product_progress_3 = 2131034202;

  public static final int cartoon_product_progress_4 = 2131034203;

  public static final int cartoon_product_progress_5 = 2131034204;

  public static final int cartoon_product_progress_6 = 2131034205;

  public static final int cartoon_product_progress_7 = 2131034206;

  public static final int cartoon_product_progress_8 = 2131034207;

  public static final int cartoon_product_progress_9 = 2131034208;

  /**
   * _border comes after _9 because letters sort above digits. It therefore takes 2131034209, one
   * past cartoon_product_progress_9 at 2131034208.
   */
  public static final int cartoon_product_progress_border = 2131034209;

  public static final int chorus_logo = 2131034210;

  public static final int comic_mini_progress_close = 2131034211;

  public static final int comic_mini_progress_error = 2131034212;

  public static final int comic_mini_progress_normal = 2131034213;

  public static final int comic_mini_progress_progress_bg_normal = 2131034214;

  public static final int disk = 2131034215;

  public static final int download_progress_cancel_bg = 2131034216;

  public static final int draft_check = 2131034217;

  public static final int draft_uncheck = 2131034218;

  public static final int edit_color_cursor = 2131034219;

  public static final int exposed_loading = 2131034220;

  public static final int exposed_off = 2131034221;

  public static final int exposed_on = 2131034222;

  /**
   * The sequence skips nine values here: exposed_on is 2131034222, and this field is 2131034232.
   * No field in this class holds a value from 2131034223 through 2131034231.
   */
  public static final int first_shoot_cancel = 2131034232;

  /**
   * This is the first constant after the nine-value skip. Each following first_shoot_ name adds
   * one, so first_shoot_guide_gold is 2131034232 + 3 = 2131034235.
   */
  public static final int first_shoot_guide_bg = 2131034233;

  public static final int first_shoot_guide_bottom_arrow = 2131034234;

  public static final int first_shoot_guide_gold = 2131034235;

  public static final int fix_publish_date = 2131034236;

  public static final int guide_arrow_down = 2131034237;

  /**
   * The double underscore puts this name at the head of the ic_ group. '_' is 0x5F, which is below
   * every lowercase letter (0x61 and up), so ic__ sorts before ic_capture_more_function.
   */
  public static final int ic__drag_photo_arrange = 2131034238;

  /**
   * The sequence skips one value: ic__drag_photo_arrange is 2131034238, and this field is
   * 2131034240, so 2131034239 is not held by any field here.
   */
  public static final int ic_capture_more_function = 2131034240;

  public static final int ic_cartoon_play = 2131034241;

  public static final int ic_cartoon_retry = 2131034242;

  public static final int ic_close_dialog = 2131034243;

  public static final int ic_del_photo = 2131034244;

  public static final int ic_delect_photo = 2131034245;

  public static final int ic_delete = 2131034246;

  public static final int ic_edit = 2131034247;

  public static final int ic_edit_images = 2131034248;

  /**
   * The ic_face_ names run from 2131034249 to 2131034255 with no skips. ic_face_normal comes
   * before ic_face_normal_man because it is that name's prefix.
   */
  public static final int ic_face_baby = 2131034249;

  public static final int ic_face_defaut = 2131034250;

  public static final int ic_face_edit = 2131034251;

  public static final int ic_face_net_hot = 2131034252;

  public static final int ic_face_none = 2131034253;

  public static final int ic_face_normal = 2131034254;

  public static final int ic_face_normal_man = 2131034255;

  /**
   * The sequence skips one value: ic_face_normal_man is 2131034255, and this field is 2131034257,
   * so 2131034256 is not held by any field here.
   */
  public static final int ic_family_upload = 2131034257;

  public static final int ic_launcher = 2131034258;

  public static final int ic_local_image_not_select = 2131034259;

  public static final int ic_local_image_select = 2131034260;

  /**
   * The ic_meiyan_ run holds 2131034261 through 2131034277, seventeen values one step apart, all
   * set on their declarations.
   */
  public static final int ic_meiyan_bichang = 2131034261;

  public static final int ic_meiyan_bikuan = 2131034262;

  public static final int ic_meiyan_biyi = 2131034263;

  public static final int ic_meiyan_changlian = 2131034264;

  public static final int ic_meiyan_close = 2131034265;

  public static final int ic_meiyan_dayan = 2131034266;

  public static final int ic_meiyan_diff = 2131034267;

  public static final int ic_meiyan_meibai = 2131034268;

  public static final int ic_meiyan_meijv = 2131034269;

  public static final int ic_meiyan_mopi = 2131034270;

  public static final int ic_meiyan_quangu = 2131034271;

  public static final int ic_meiyan_reset = 2131034272;

  public static final int ic_meiyan_shoulian = 2131034273;

  public static final int ic_meiyan_xiaba = 2131034274;

  public static final int ic_meiyan_xiabakuan = 2131034275;

  public static final int ic_meiyan_yanjv = 2131034276;

  public static final int ic_meiyan_zuixing = 2131034277;

  public static final int ic_musichome_cancel = 2131034278;

  public static final int ic_musichome_keep = 2131034279;

  public static final int ic_original_off = 2131034280;

  public static final int ic_original_on = 2131034281;

  public static final int ic_record_all_n = 2131034282;

  public static final int ic_record_all_s = 2131034283;

  public static final int ic_record_cartoon_meihua = 2131034284;

  public static final int ic_record_cartoon_reverse = 2131034285;

  public static final int ic_record_cartoon_tiezhi = 2131034286;

  public static final int ic_record_cartoon_time = 2131034287;

  /**
   * The _3 and _6 names follow their base name ic_record_cartoon_time. The same pattern gives
   * ic_record_time, ic_record_time_3 and ic_record_time_6 the values 2131034314 to 2131034316
   * further down.
   */
  public static final int ic_record_cartoon_time_3 = 2131034288;

  public static final int ic_record_cartoon_time_6 = 2131034289;

  public static final int ic_record_chorus_n = 2131034290;

  public static final int ic_record_chorus_s = 2131034291;

  public static final int ic_record_clip = 2131034292;

  /**
   * This is a blank final, set to 2131034293 in the static block. That value fills the slot
   * between ic_record_clip (2131034292) and ic_record_cover (2131034294).
   */
  public static final int ic_record_clip_cartoon;

  /**
   * This value resumes the constants after ic_record_clip_cartoon, which gets 2131034293 in the
   * static block. Here it is 2131034293 + 1 = 2131034294.
   */
  public static final int ic_record_cover = 2131034294;

  public static final int ic_record_exposed_close = 2131034295;

  public static final int ic_record_filter = 2131034296;

  public static final int ic_record_meihua = 2131034297;

  public static final int ic_record_music = 2131034298;

  public static final int ic_record_part_n = 2131034299;

  public static final int ic_record_part_s = 2131034300;

  public static final int ic_record_reverse = 2131034301;

  /**
   * Digit suffixes sort as text, not as numbers. size11, size169, size23, size32, size34, size43,
   * size67 and size916 take 2131034302 to 2131034309 in that order, so size169 comes before
   * size23.
   */
  public static final int ic_record_size11 = 2131034302;

  public static final int ic_record_size169 = 2131034303;

  public static final int ic_record_size23 = 2131034304;

  public static final int ic_record_size32 = 2131034305;

  public static final int ic_record_size34 = 2131034306;

  public static final int ic_record_size43 = 2131034307;

  public static final int ic_record_size67 = 2131034308;

  public static final int ic_record_size916 = 2131034309;

  public static final int ic_record_solo_n = 2131034310;

  public static final int ic_record_solo_s = 2131034311;

  public static final int ic_record_texiao = 2131034312;

  public static final int ic_record_tiezhi = 2131034313;

  public static final int ic_record_time = 2131034314;

  public static final int ic_record_time_3 = 2131034315;

  public static final int ic_record_time_6 = 2131034316;

  public static final int ic_record_topbar_back = 2131034317;

  public static final int ic_record_topbar_bigclose = 2131034318;

  public static final int ic_record_topbar_cartoon_back = 2131034319;

  public static final int ic_record_topbar_cartoon_bigclose = 2131034320;

  /**
   * Together with ic_record_topbar_complete, this blank final fills 2131034321 and 2131034322.
   * That pair sits between ic_record_topbar_cartoon_bigclose (2131034320) and ic_record_turn
   * (2131034323).
   */
  public static final int ic_record_topbar_close;

  public static final int ic_record_topbar_complete;

  public static final int ic_record_turn = 2131034323;

  /**
   * This blank final gets 2131034324. It sorts after ic_record_turn and before ic_record_turning
   * because '_' (0x5F) is below 'i' (0x69) at the first place where the two names differ.
   */
  public static final int ic_record_turn_voice;

  public static final int ic_record_turning = 2131034325;

  /**
   * The ic_resolution_ names use the same text order of digit suffixes as ic_record_size, so 11,
   * 169, 23, 32, 34, 43, 67 and 916 take 2131034326 through 2131034333.
   */
  public static final int ic_resolution_11 = 2131034326;

  public static final int ic_resolution_169 = 2131034327;

  public static final int ic_resolution_23 = 2131034328;

  public static final int ic_resolution_32 = 2131034329;

  public static final int ic_resolution_34 = 2131034330;

  public static final int ic_resolution_43 = 2131034331;

  public static final int ic_resolution_67 = 2131034332;

  public static final int ic_resolution_916 = 2131034333;

  /**
   * This blank final gets 2131034334 in the static block. 'o' sorts above every digit, so this
   * name closes the ic_resolution_ run, right after ic_resolution_916 at 2131034333.
   */
  public static final int ic_resolution_origin;

  public static final int ic_scale = 2131034335;

  public static final int ic_shoot_timing_delete_gray = 2131034336;

  public static final int ic_shoot_timing_delete_normal = 2131034337;

  public static final int ic_shoot_timing_delete_selector = 2131034338;

  public static final int ic_shoot_timing_off = 2131034339;

  public static final int ic_shoot_timing_on = 2131034340;

  public static final int ic_shoot_timing_pointer_gray = 2131034341;

  public static final int ic_shoot_timing_pointer_normal = 2131034342;

  public static final int ic_shoot_timing_pointer_selector = 2131034343;

  public static final int ic_theme_template = 2131034344;

  public static final int ic_video_flag = 2131034345;

  public static final int icon_add_photo_sticker = 2131034346;

  /**
   * This blank final gets 2131034347, which is icon_add_photo_sticker's 2131034346 plus one. The
   * two icon_album_bucket_list_arrow_ constants follow at 2131034348 and 2131034349.
   */
  public static final int icon_add_transition;

  public static final int icon_album_bucket_list_arrow_selected = 2131034348;

  public static final int icon_album_bucket_list_arrow_unselected = 2131034349;

  public static final int icon_arrow = 2131034350;

  /**
   * This field and icon_black_close are blank finals holding 2131034351 and 2131034352. In name
   * order, back comes before close.
   */
  public static final int icon_black_back;

  public static final int icon_black_close;

  public static final int icon_cartoon_animation_text = 2131034353;

  /**
   * This opens a run of five blank finals, icon_chunjing through icon_fake_voice, holding
   * 2131034354 to 2131034358 one step apart. The only constant next to them is
   * icon_cartoon_animation_text at 2131034353.
   */
  public static final int icon_chunjing;

  public static final int icon_dizziness;

  public static final int icon_dongting;

  public static final int icon_fake;

  public static final int icon_fake_voice;

  /**
   * This is a blank final, set to 2131034361 in the static block. The previous field,
   * icon_fake_voice, gets 2131034358, so 2131034359 and 2131034360 are not held by any field in
   * this class.
   */
  public static final int icon_hallucination;

  /**
   * This is the first constant after the two-value skip. 2131034362 is icon_hallucination's
   * static-block value 2131034361 plus one.
   */
  public static final int icon_image_quailty_off = 2131034362;

  public static final int icon_image_quailty_on = 2131034363;

  public static final int icon_intelligent_subtitle = 2131034364;

  /**
   * This field and icon_kongling are blank finals holding 2131034365 and 2131034366. They sit
   * between icon_intelligent_subtitle (2131034364) and icon_ksong_camera (2131034367).
   */
  public static final int icon_jiaotang;

  public static final int icon_kongling;

  public static final int icon_ksong_camera = 2131034367;

  public static final int icon_ksong_camera_selected = 2131034368;

  public static final int icon_ksong_huatong = 2131034369;

  public static final int icon_ksong_huatong_selected = 2131034370;

  public static final int icon_local_camera = 2131034371;

  /**
   * This opens five blank finals, holding 2131034372 through 2131034376 up to
   * icon_photo_preview_close. icon_lr_mirror comes before icon_lrtb_mirror because '_' is below
   * 't'.
   */
  public static final int icon_lr_mirror;

  public static final int icon_lrtb_mirror;

  public static final int icon_luyinpneg;

  public static final int icon_no_transition;

  public static final int icon_photo_preview_close;

  public static final int icon_photo_sticker_select = 2131034377;

  public static final int icon_preview_sticker = 2131034378;

  /**
   * This blank final gets 2131034379. It lies between icon_preview_sticker (2131034378) and
   * icon_record_biansuoff (2131034380).
   */
  public static final int icon_record_backward;

  public static final int icon_record_biansuoff = 2131034380;

  public static final int icon_record_biansuon = 2131034381;

  /**
   * This field and icon_record_boy are blank finals holding 2131034382 and 2131034383. The
   * icon_record_cartoon_ constants then run from 2131034384.
   */
  public static final int icon_record_blackwhite;

  public static final int icon_record_boy;

  public static final int icon_record_cartoon_biansuoff = 2131034384;

  public static final int icon_record_cartoon_biansuon = 2131034385;

  public static final int icon_record_cartoon_delete = 2131034386;

  public static final int icon_record_cartoon_delrecord = 2131034387;

  public static final int icon_record_cartoon_okrecord = 2131034388;

  public static final int icon_record_cartoon_okrecord_d = 2131034389;

  public static final int icon_record_cartoon_pic = 2131034390;

  public static final int icon_record_clipwhite = 2131034391;

  public static final int icon_record_delete = 2131034392;

  public static final int icon_record_delete_star = 2131034393;

  public static final int icon_record_delrecord = 2131034394;

  public static final int icon_record_delrecord_star = 2131034395;

  /**
   * This field and icon_record_fat are blank finals holding 2131034396 and 2131034397. Only
   * icon_record_fo, at 2131034398, separates them from the next static-block run.
   */
  public static final int icon_record_enlarge;

  public static final int icon_record_fat;

  public static final int icon_record_fo = 2131034398;

  /**
   * icon_record_four, icon_record_ktv and icon_record_loli are blank finals holding 2131034399,
   * 2131034400 and 2131034401 in that order.
   */
  public static final int icon_record_four;

  public static final int icon_record_ktv;

  public static final int icon_record_loli;

  public static final int icon_record_model_def = 2131034402;

  public static final int icon_record_model_hfps = 2131034403;

  public static final int icon_record_model_screen_division = 2131034404;

  /**
   * icon_record_more, icon_record_none and icon_record_nothing hold 2131034405 to 2131034407 from
   * the static block. none comes before nothing because it is the shorter name and a prefix of it.
   */
  public static final int icon_record_more;

  public static final int icon_record_none;

  public static final int icon_record_nothing;

  public static final int icon_record_okrecord = 2131034408;

  public static final int icon_record_okrecord_d = 2131034409;

  public static final int icon_record_okrecord_star = 2131034410;

  public static final int icon_record_pic = 2131034411;

  public static final int icon_record_sing_fine = 2131034412;

  /**
   * This opens five blank finals, icon_record_six through icon_record_tip, holding 2131034413 to
   * 2131034417.
   */
  public static final int icon_record_six;

  public static final int icon_record_soul;

  public static final int icon_record_store;

  public static final int icon_record_three;

  public static final int icon_record_tip;

  public static final int icon_record_tip_right = 2131034418;

  /**
   * The prefix rule orders the three tip names: icon_record_tip (2131034417), then
   * icon_record_tip_right (2131034418), then this blank final at 2131034419.
   */
  public static final int icon_record_tip_right_down;

  public static final int icon_record_uncle;

  public static final int icon_record_withdraw = 2131034421;

  public static final int icon_red_dot = 2131034422;

  public static final int icon_replication_play = 2131034423;

  public static final int icon_replication_play_bg = 2131034424;

  public static final int icon_replication_play_s = 2131034425;

  public static final int icon_rotation = 2131034426;

  public static final int icon_setting_checked = 2131034427;

  public static final int icon_setting_checked_normal = 2131034428;

  public static final int icon_single_media_delete = 2131034429;

  /**
   * This blank final gets 2131034430. It is the only static-block value between
   * icon_single_media_delete (2131034429) and icon_sticker_collect (2131034431).
   */
  public static final int icon_skin_needling;

  public static final int icon_sticker_collect = 2131034431;

  public static final int icon_sticker_collected = 2131034432;

  public static final int icon_sticker_example_video = 2131034433;

  public static final int icon_sticker_icollected_item = 2131034434;

  /**
   * This blank final gets 2131034435, between icon_sticker_icollected_item (2131034434) and
   * icon_tips_left (2131034436).
   */
  public static final int icon_tb_mirror;

  public static final int icon_tips_left = 2131034436;

  public static final int icon_use_same_sticker = 2131034437;

  /**
   * This blank final gets 2131034438, just before icon_water_mark at 2131034439.
   */
  public static final int icon_waggle;

  public static final int icon_water_mark = 2131034439;

  public static final int icon_xiaojiejie = 2131034440;

  public static final int icon_zimu = 2131034441;

  public static final int icon_zimu_bilingual_off = 2131034442;

  public static final int icon_zimu_bilingual_on = 2131034443;

  public static final int icon_zimu_clear = 2131034444;

  public static final int icon_zimu_close = 2131034445;

  public static final int icon_zimu_complete = 2131034446;

  public static final int icon_zimu_delete = 2131034447;

  public static final int icon_zimu_edit = 2131034448;

  public static final int icon_zimu_intelligence = 2131034449;

  /**
   * This field and icon_zimu_play are blank finals holding 2131034450 and 2131034451. pause comes
   * before play because 'a' is below 'l'.
   */
  public static final int icon_zimu_pause;

  public static final int icon_zimu_play;

  public static final int icon_zimu_plus = 2131034452;

  public static final int image_bg = 2131034453;

  public static final int index_list_selector = 2131034454;

  public static final int ksong_loading_img = 2131034455;

  public static final int loading_background = 2131034456;

  public static final int loading_cancel_background = 2131034457;

  public static final int loading_cancel_bg = 2131034458;

  public static final int loading_progress_cancel_bg = 2131034459;

  public static final int local_music_bubble_bg = 2131034460;

  public static final int location_icon = 2131034461;

  public static final int location_icon_selected = 2131034462;

  public static final int location_selected = 2131034463;

  public static final int login_cancel_selector = 2131034464;

  public static final int message_list_item_normal = 2131034465;

  public static final int message_list_item_press = 2131034466;

  /**
   * This blank final gets 2131034467, one past message_list_item_press at 2131034466.
   */
  public static final int multimedia_edit_item_icon;

  public static final int music_clip_bg = 2131034468;

  public static final int music_clip_icon = 2131034469;

  /**
   * This blank final gets 2131034470. It sits between music_clip_icon (2131034469) and
   * music_item_repair_bg (2131034471).
   */
  public static final int music_default_icon;

  public static final int music_item_repair_bg = 2131034471;

  public static final int music_menu_more = 2131034472;

  /**
   * The name is used exactly as spelled. Its value, 2131034473, is set by its place in the sorted
   * list.
   */
  public static final int music_palying = 2131034473;

  public static final int music_select_bg = 2131034474;

  public static final int music_select_dark_bg = 2131034475;

  public static final int music_sticker_recommend_bg = 2131034476;

  public static final int music_stop = 2131034477;

  public static final int my_cursor = 2131034478;

  public static final int no_data = 2131034479;

  public static final int no_net = 2131034480;

  public static final int no_video = 2131034481;

  public static final int none_video = 2131034482;

  public static final int pic_shot_circle_choice = 2131034483;

  public static final int pick_cover_edit_bg = 2131034484;

  public static final int pick_cover_slide = 2131034485;

  public static final int preview_pick_cover_drag_close_icon = 2131034486;

  public static final int preview_pick_cover_drag_icon = 2131034487;

  public static final int preview_pick_cover_font_item_default = 2131034488;

  public static final int preview_pick_cover_font_item_selected = 2131034489;

  /**
   * This blank final gets 2131034490, between the font_item_selected value 2131034489 and the
   * txt_color_item_selected value 2131034491.
   */
  public static final int preview_pick_txt_color_item_normal;

  public static final int preview_pick_txt_color_item_selected = 2131034491;

  public static final int progress_video_detail = 2131034492;

  public static final int publish_album = 2131034493;

  public static final int publish_change_cover_shape = 2131034494;

  public static final int publish_close_normal = 2131034495;

  public static final int publish_edit_bg = 2131034496;

  public static final int publish_share_qq = 2131034497;

  public static final int publish_share_qq_unchecked = 2131034498;

  public static final int publish_share_qqzone = 2131034499;

  public static final int publish_share_qqzone_unchecked = 2131034500;

  public static final int publish_share_retry = 2131034501;

  public static final int publish_share_weibo = 2131034502;

  public static final int publish_share_weibo_unchecked = 2131034503;

  public static final int publish_share_wx = 2131034504;

  public static final int publish_share_wx_unchecked = 2131034505;

  public static final int publish_share_wxfriends = 2131034506;

  public static final int publish_share_wxfriends_unchecked = 2131034507;

  public static final int publish_video_play = 2131034508;

  /**
   * This field and quick_cartoon_s are blank finals holding 2131034509 and 2131034510, right after
   * publish_video_play at 2131034508.
   */
  public static final int quick_cartoon_n;

  public static final int quick_cartoon_s;

  public static final int re_take_photo_btn = 2131034511;

  public static final int record_audio_off = 2131034512;

  public static final int record_audio_on = 2131034513;

  public static final int rectangle_bg_black_30 = 2131034514;

  public static final int resolution_filter = 2131034515;

  public static final int save_local_checked = 2131034516;

  public static final int save_local_uncheck = 2131034517;

  public static final int save_photo_btn = 2131034518;

  public static final int search_edit_bg = 2131034519;

  public static final int search_edit_cursor = 2131034520;

  /**
   * This blank final gets 2131034521, between search_edit_cursor (2131034520) and
   * selector_album_list_arrow (2131034522).
   */
  public static final int selected_shadow_icon;

  public static final int selector_album_list_arrow = 2131034522;

  public static final int selector_image_quality_icon = 2131034523;

  public static final int selector_list_item = 2131034524;

  public static final int selector_location_background = 2131034525;

  public static final int selector_switch = 2131034526;

  public static final int shaft_bg_with_shadow = 2131034527;

  public static final int shape_button = 2131034528;

  public static final int shape_effect_red_point = 2131034529;

  public static final int shape_fake_voice_circle_bg = 2131034530;

  public static final int shape_fixed_point_stop_pointer = 2131034531;

  public static final int shape_location_error_bg = 2131034532;

  public static final int shape_location_search_edit_bg = 2131034533;

  public static final int shape_preview_sticker_circle_bg = 2131034534;

  public static final int shape_publish_location_background = 2131034535;

  public static final int shape_publish_save_draft_btn = 2131034536;

  public static final int shape_publish_topic_bg = 2131034537;

  public static final int shape_remide_point = 2131034538;

  public static final int shape_same_style_double_click_background = 2131034539;

  public static final int share_icon_qq = 2131034540;

  public static final int share_icon_qzone = 2131034541;

  public static final int share_icon_timeline = 2131034542;

  public static final int share_icon_weibo = 2131034543;

  public static final int share_icon_weixin = 2131034544;

  public static final int sticker_aggregation_link = 2131034545;

  public static final int sticker_cancel = 2131034546;

  public static final int sticker_exposed_switch = 2131034547;

  public static final int subtitle_edit_bg = 2131034548;

  public static final int take_photo_btn = 2131034549;

  /**
   * All ten tex_line_ fields are blank finals, holding 2131034550 through 2131034559. That is the
   * longest unbroken run of static-block values in the class.
   */
  public static final int tex_line_10_jasonchoi_flash;

  public static final int tex_line_1_love;

  public static final int tex_line_2_snow;

  public static final int tex_line_3_sakula;

  public static final int tex_line_4_banana;

  public static final int tex_line_5_snows;

  public static final int tex_line_6_bomb;

  public static final int tex_line_7_little_flame;

  public static final int tex_line_8_oblivion;

  public static final int tex_line_9_jasonchoi_swirl02;

  /**
   * The constants resume here. 2131034560 is the last tex_line_ value, 2131034559, plus one.
   */
  public static final int thumb_left = 2131034560;

  public static final int thumb_right = 2131034561;

  public static final int title_image_back = 2131034562;

  public static final int titlebar_back_black = 2131034563;

  public static final int titlebar_backico = 2131034564;

  public static final int toast_bg_common = 2131034565;

  public static final int tone_button_bg = 2131034566;

  public static final int topic_icon = 2131034567;

  public static final int trans_bg = 2131034568;

  public static final int ugc_add_goods_icon = 2131034569;

  public static final int ugc_back_shadow_icon = 2131034570;

  public static final int ugc_banner_indicator_bg = 2131034571;

  public static final int ugc_banner_placeholder = 2131034572;

  public static final int ugc_banner_placeholder_round = 2131034573;

  public static final int ugc_banner_round_indicator_bg = 2131034574;

  public static final int ugc_bg_k_song_select = 2131034575;

  public static final int ugc_bg_white_with_corners = 2131034576;

  public static final int ugc_browser_progress_bg = 2131034577;

  public static final int ugc_btn_bg = 2131034578;

  public static final int ugc_btn_bg_k_song = 2131034579;

  public static final int ugc_btn_bg_k_song_normal = 2131034580;

  public static final int ugc_btn_bg_k_song_pressed = 2131034581;

  public static final int ugc_btn_bg_k_song_repair_cancel = 2131034582;

  public static final int ugc_btn_bg_normal = 2131034583;

  public static final int ugc_btn_bg_pressed = 2131034584;

  public static final int ugc_btn_k_song_repair_bg_normal = 2131034585;

  public static final int ugc_btn_k_song_repair_bg_pressed = 2131034586;

  public static final int ugc_caprure_add_fixed_point = 2131034587;

  public static final int ugc_capture_album_white_border = 2131034588;

  public static final int ugc_capture_beautiful_and_filter_bg = 2131034589;

  public static final int ugc_capture_beautiful_progress_drawable = 2131034590;

  public static final int ugc_capture_blue_btn = 2131034591;

  public static final int ugc_capture_cartoon_change_speed_switch = 2131034592;

  public static final int ugc_capture_cartoon_filter_selector = 2131034593;

  public static final int ugc_capture_change_speed_switch = 2131034594;

  public static final int ugc_capture_collect_sticker_bg = 2131034595;

  public static final int ugc_capture_common_checked_dialog_bg = 2131034596;

  public static final int ugc_capture_default_photo = 2131034597;

  public static final int ugc_capture_effect_selector = 2131034598;

  /**
   * The sequence skips one value: ugc_capture_effect_selector is 2131034598, and this field is
   * 2131034600, so 2131034599 is not held by any field here.
   */
  public static final int ugc_capture_filter_default = 2131034600;

  public static final int ugc_capture_filter_selector = 2131034601;

  public static final int ugc_capture_fixed_point_stop_selector = 2131034602;

  public static final int ugc_capture_hot_music_click_refresh = 2131034603;

  public static final int ugc_capture_image_select_border = 2131034604;

  public static final int ugc_capture_k_song_dialog_bg = 2131034605;

  public static final int ugc_capture_k_song_headset_tips = 2131034606;

  public static final int ugc_capture_ksong_type_select_bg_selector = 2131034607;

  public static final int ugc_capture_ksong_type_select_camera_selector = 2131034608;

  public static final int ugc_capture_ksong_type_select_huatong_selector = 2131034609;

  public static final int ugc_capture_left_back_icon = 2131034610;

  public static final int ugc_capture_loading = 2131034611;

  public static final int ugc_capture_loading_hot_music = 2131034612;

  /**
   * This blank final gets 2131034613. It lies between ugc_capture_loading_hot_music (2131034612)
   * and ugc_capture_meihua_selector (2131034614).
   */
  public static final int ugc_capture_loading_icon;

  public static final int ugc_capture_meihua_selector = 2131034614;

  public static final int ugc_capture_more_sticker = 2131034615;

  public static final int ugc_capture_multi_resolution = 2131034616;

  public static final int ugc_capture_music_icon_border = 2131034617;

  public static final int ugc_capture_music_item_selector = 2131034618;

  public static final int ugc_capture_music_menu_back = 2131034619;

  public static final int ugc_capture_music_menu_close = 2131034620;

  public static final int ugc_capture_music_pack = 2131034621;

  public static final int ugc_capture_music_search_bar_clear = 2131034622;

  public static final int ugc_capture_photo_sticker_bg = 2131034623;

  /**
   * This blank final gets 2131034624. ugc_capture_preview_filter_selector, two names later, is
   * also a blank final, with 2131034626.
   */
  public static final int ugc_capture_pink_border;

  public static final int ugc_capture_preview_filter_icon = 2131034625;

  public static final int ugc_capture_preview_filter_selector;

  public static final int ugc_capture_preview_next = 2131034627;

  public static final int ugc_capture_progress_thumb = 2131034628;

  public static final int ugc_capture_progress_thumb_unable = 2131034629;

  public static final int ugc_capture_record_album_selector = 2131034630;

  public static final int ugc_capture_record_cartoon_album_selector = 2131034631;

  public static final int ugc_capture_record_cartoon_delete_checked_selector = 2131034632;

  public static final int ugc_capture_record_cartoon_delete_selector = 2131034633;

  public static final int ugc_capture_record_cartoon_delete_uncheck_selector = 2131034634;

  public static final int ugc_capture_record_cartoon_finish_selector = 2131034635;

  public static final int ugc_capture_record_cartoon_start_checked = 2131034636;

  public static final int ugc_capture_record_cartoon_start_uncheck = 2131034637;

  public static final int ugc_capture_record_delete_checked_selector = 2131034638;

  public static final int ugc_capture_record_delete_checked_selector_star = 2131034639;

  public static final int ugc_capture_record_delete_selector = 2131034640;

  public static final int ugc_capture_record_delete_selector_star = 2131034641;

  public static final int ugc_capture_record_delete_uncheck_selector = 2131034642;

  public static final int ugc_capture_record_delete_uncheck_selector_star = 2131034643;

  public static final int ugc_capture_record_finish_selector = 2131034644;

  public static final int ugc_capture_record_finish_selector_star = 2131034645;

  public static final int ugc_capture_record_start_checked = 2131034646;

  public static final int ugc_capture_record_start_checked_star = 2131034647;

  public static final int ugc_capture_record_start_uncheck = 2131034648;

  public static final int ugc_capture_record_start_uncheck_star = 2131034649;

  public static final int ugc_capture_resolution_bg = 2131034650;

  public static final int ugc_capture_save_draft_btn = 2131034651;

  public static final int ugc_capture_sticker_bg = 2131034652;

  public static final int ugc_capture_sticker_default_icon = 2131034653;

  public static final int ugc_capture_sticker_empty_icon = 2131034654;

  public static final int ugc_capture_sticker_none = 2131034655;

  public static final int ugc_capture_sticker_selected_bg = 2131034656;

  public static final int ugc_capture_subtitle_bg = 2131034657;

  public static final int ugc_capture_template_selector = 2131034658;

  public static final int ugc_capture_title_bar_bg = 2131034659;

  /**
   * This field and ugc_capture_video_pointer are blank finals holding 2131034660 and 2131034661.
   * ugc_cartoon_cover follows at 2131034662.
   */
  public static final int ugc_capture_unload_icon;

  public static final int ugc_capture_video_pointer;

  public static final int ugc_cartoon_cover = 2131034662;

  /**
   * This blank final gets 2131034663, between ugc_cartoon_cover (2131034662) and
   * ugc_cartoon_pack_up_btn (2131034664).
   */
  public static final int ugc_cartoon_music;

  public static final int ugc_cartoon_pack_up_btn = 2131034664;

  public static final int ugc_cartoon_pack_up_normal = 2131034665;

  public static final int ugc_cartoon_pack_up_press = 2131034666;

  public static final int ugc_cartoon_preview_next_btn = 2131034667;

  public static final int ugc_cartoon_preview_save_local_btn = 2131034668;

  public static final int ugc_cartoon_produce_background = 2131034669;

  public static final int ugc_cartoon_publish_btn = 2131034670;

  public static final int ugc_cartoon_retry_produce_btn = 2131034671;

  public static final int ugc_cartoon_retry_produce_normal = 2131034672;

  public static final int ugc_cartoon_retry_produce_press = 2131034673;

  public static final int ugc_cartoon_save_draft_btn = 2131034674;

  public static final int ugc_cartoon_save_draft_normal = 2131034675;

  public static final int ugc_cartoon_save_draft_press = 2131034676;

  public static final int ugc_cartoon_type_normal = 2131034677;

  public static final int ugc_cartoon_type_select_view = 2131034678;

  public static final int ugc_cartoon_type_selected = 2131034679;

  public static final int ugc_cartoon_video_border = 2131034680;

  public static final int ugc_edit_back_text_icon = 2131034681;

  public static final int ugc_edit_cancel_icon = 2131034682;

  /**
   * This field and the _unable name are blank finals holding 2131034683 and 2131034684. The base
   * name sorts first because it is a prefix of the other.
   */
  public static final int ugc_fake_voice_progress_thumb;

  public static final int ugc_fake_voice_progress_thumb_unable;

  public static final int ugc_header_tools_background = 2131034685;

  public static final int ugc_k_song_chorus_header_bg = 2131034686;

  public static final int ugc_ksong_chorus_tip = 2131034687;

  public static final int ugc_ksong_origin_btn = 2131034688;

  public static final int ugc_ksong_progressbar_bg = 2131034689;

  public static final int ugc_load_webview_progressbar = 2131034690;

  public static final int ugc_preview_cartoon_next_normal = 2131034691;

  public static final int ugc_preview_cartoon_next_press = 2131034692;

  public static final int ugc_preview_cartoon_save_local_normal = 2131034693;

  public static final int ugc_preview_cartoon_save_local_press = 2131034694;

  public static final int ugc_publish_arrow_more = 2131034695;

  public static final int ugc_publish_cartoon_normal = 2131034696;

  public static final int ugc_publish_cartoon_press = 2131034697;

  public static final int ugc_publish_original_icon = 2131034698;

  public static final int ugc_publish_save_draft_btn = 2131034699;

  public static final int ugc_publish_topic_icon = 2131034700;

  public static final int ugc_publish_video_link = 2131034701;

  public static final int ugc_publish_video_play = 2131034702;

  public static final int ugc_record_save_text_color_selector = 2131034703;

  public static final int ugc_search_bar_clear = 2131034704;

  public static final int ugc_search_bar_icon = 2131034705;

  public static final int ugc_select_k_song = 2131034706;

  public static final int ugc_selector_banner_indicator_item = 2131034707;

  public static final int ugc_titlebar_backicon = 2131034708;

  public static final int ugc_toast_img_bg = 2131034709;

  public static final int ugc_top_black_arrows = 2131034710;

  public static final int ugc_video_k_song_cancel_download = 2131034711;

  public static final int ugc_video_singer_name_bg = 2131034712;

  public static final int ugc_white_close_icon = 2131034713;

  public static final int video_detail_progress = 2131034714;

  /**
   * Every value here is positive and fits in an int. The top value, 2131034716, is 16448931 below
   * Integer.MAX_VALUE (2147483647).
   */
  public static final int video_dotted_line = 2131034715;

  /**
   * This is the highest id in the class, 2131034716. A name added after it in this order would
   * take 2131034717.
   */
  public static final int widget_loadingfloatview_bg = 2131034716;

  // These ids are assigned at class initialization, so they are not compile-time constants.
  static {
    // Each assignment gives its field the value its place in name order calls for. Moving a value
    // from here to an initializer on the declaration turns that field into a compile-time
    // constant, which changes which callers must be recompiled when the value changes. The block
    // runs once, when the class is first initialized; reading a field that has an initializer does
    // not trigger that.
    bg_39383e_80_2corners = 2131034151;
    // The assignments run top to bottom in textual order during class initialization. If a blank
    // final were read during a circular initialization before its line had run, the read would
    // give 0 rather than its id.
    bg_blur = 2131034158;
    // The assignments follow the same name order as the declarations, so each value is larger than
    // the one on the line above. For example, 2131034158 is followed by 2131034160. Keeping this
    // order makes a repeated or out-of-place value easy to spot.
    bg_corner_seekbar = 2131034160;
    bg_ksong_huatong_mode = 2131034171;
    ic_record_clip_cartoon = 2131034293;
    ic_record_topbar_close = 2131034321;
    ic_record_topbar_complete = 2131034322;
    ic_record_turn_voice = 2131034324;
    ic_resolution_origin = 2131034334;
    // 2131034347 is icon_add_photo_sticker's constant 2131034346 plus one. Each value in this
    // block can be checked against the constant declared just before the field.
    icon_add_transition = 2131034347;
    icon_black_back = 2131034351;
    icon_black_close = 2131034352;
    icon_chunjing = 2131034354;
    icon_dizziness = 2131034355;
    icon_dongting = 2131034356;
    icon_fake = 2131034357;
    // This is the last of five consecutive values, 2131034354 to 2131034358, that start at
    // icon_chunjing.
    icon_fake_voice = 2131034358;
    // 2131034359 and 2131034360 are skipped between icon_fake_voice and this field.
    icon_hallucination = 2131034361;
    // 2131034365 is one past icon_intelligent_subtitle's constant 2131034364. The jump from
    // 2131034361 on the line above is there because three constants sit in between.
    icon_jiaotang = 2131034365;
    icon_kongling = 2131034366;
    icon_lr_mirror = 2131034372;
    icon_lrtb_mirror = 2131034373;
    icon_luyinpneg = 2131034374;
    icon_no_transition = 2131034375;
    icon_photo_preview_close = 2131034376;
    icon_record_backward = 2131034379;
    icon_record_blackwhite = 2131034382;
    icon_record_boy = 2131034383;
    icon_record_enlarge = 2131034396;
    icon_record_fat = 2131034397;
    icon_record_four = 2131034399;
    icon_record_ktv = 2131034400;
    icon_record_loli = 2131034401;
    icon_record_more = 2131034405;
    icon_record_none = 2131034406;
    icon_record_nothing = 2131034407;
    // The five lines from here hold 2131034413 to 2131034417 without a break, matching five
    // consecutive blank-final declarations.
    icon_record_six = 2131034413;
    icon_record_soul = 2131034414;
    icon_record_store = 2131034415;
    icon_record_three = 2131034416;
    icon_record_tip = 2131034417;
    icon_record_tip_right_down = 2131034419;
    icon_record_uncle = 2131034420;
    icon_skin_needling = 2131034430;
    icon_tb_mirror = 2131034435;
    icon_waggle = 2131034438;
    icon_zimu_pause = 2131034450;
    icon_zimu_play = 2131034451;
    multimedia_edit_item_icon = 2131034467;
    music_default_icon = 2131034470;
    preview_pick_txt_color_item_normal = 2131034490;
    quick_cartoon_n = 2131034509;
    quick_cartoon_s = 2131034510;
    // 2131034521 is the last static-block value before the tex_line_ group. The 28 values in
    // between, 2131034522 to 2131034549, are all set on their declarations.
    selected_shadow_icon = 2131034521;
    // This line follows string order, not numeric suffix order. The name with suffix 10 sorts
    // before suffix 1, so it takes the lowest value of the tex_line group: 2131034550, versus
    // 2131034551 for tex_line_1_love.
    tex_line_10_jasonchoi_flash = 2131034550;
    // tex_line_1_love gets the second value of the group, 2131034551, because the name ending in
    // 10 sorts ahead of it.
    tex_line_1_love = 2131034551;
    tex_line_2_snow = 2131034552;
    tex_line_3_sakula = 2131034553;
    tex_line_4_banana = 2131034554;
    tex_line_5_snows = 2131034555;
    tex_line_6_bomb = 2131034556;
    tex_line_7_little_flame = 2131034557;
    tex_line_8_oblivion = 2131034558;
    // 2131034559 closes the tex_line_ run. The next value, 2131034560, belongs to thumb_left's
    // initializer.
    tex_line_9_jasonchoi_swirl02 = 2131034559;
    ugc_capture_loading_icon = 2131034613;
    ugc_capture_pink_border = 2131034624;
    ugc_capture_preview_filter_selector = 2131034626;
    ugc_capture_unload_icon = 2131034660;
    ugc_capture_video_pointer = 2131034661;
    ugc_cartoon_music = 2131034663;
    ugc_fake_voice_progress_thumb = 2131034683;
    // This is the highest value set in this block. Every field above it, up to 2131034716, gets
    // its value from its own initializer.
    ugc_fake_voice_progress_thumb_unable = 2131034684;
  }
}
