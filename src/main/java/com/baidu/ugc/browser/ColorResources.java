/*
 * Defines 252 public static final int constants with no methods and no mutable state, giving each
 * listed name its own fixed number. All values share the upper 16 bits 0x7f03 and run without a
 * gap from 0x7f030000 to 0x7f0300fb, so no two names hold the same value. Source order and numeric
 * order match, and both follow the character-code order of the names. Each field is a compile-time
 * constant, so it can be a switch case label, and javac copies its value into calling classes,
 * which see a changed value only after they are recompiled.
 */
package com.baidu.ugc.browser;

/**
 * Silences unused-member warnings for the whole class, so constants that no code reads are not
 * each flagged.
 */
@SuppressWarnings("unused")
public final class ColorResources {

    /**
     * Position 0 of the run: a constant at position n holds 0x7f030000 + n, so position 7 gives
     * black = 0x7f030007, and the value alone fixes where a name sits in this list.
     */
    public static final int alertdialog_line = 0x7f030000;
    public static final int app_theme_color = 0x7f030001;
    public static final int authority_button_disabled = 0x7f030002;
    public static final int authority_button_disabled_text_color = 0x7f030003;
    public static final int authority_button_normal = 0x7f030004;
    public static final int authority_button_normal_text_color = 0x7f030005;
    public static final int beauty_edit_progress_bg = 0x7f030006;
    public static final int black = 0x7f030007;
    /**
     * The suffix plays no part in the value: black_10 through black_80 are simply the next ten
     * positions, 0x7f030008 to 0x7f030011, and nothing here ties a suffix's size to its constant.
     */
    public static final int black_10 = 0x7f030008;
    public static final int black_20 = 0x7f030009;
    public static final int black_25 = 0x7f03000a;
    public static final int black_30 = 0x7f03000b;
    public static final int black_40 = 0x7f03000c;
    public static final int black_45 = 0x7f03000d;
    public static final int black_50 = 0x7f03000e;
    public static final int black_60 = 0x7f03000f;
    public static final int black_70 = 0x7f030010;
    public static final int black_80 = 0x7f030011;
    /**
     * brand_color precedes brand_color_20 because a name that is a prefix of a longer one sorts
     * first; the same rule puts black before black_10 and white before white_06.
     */
    public static final int brand_color = 0x7f030012;
    public static final int brand_color_20 = 0x7f030013;
    public static final int brand_color_30 = 0x7f030014;
    public static final int brand_color_50 = 0x7f030015;
    public static final int brand_color_80 = 0x7f030016;
    public static final int cardview_dark_background = 0x7f030017;
    public static final int cardview_light_background = 0x7f030018;
    public static final int cardview_shadow_end_color = 0x7f030019;
    public static final int cardview_shadow_start_color = 0x7f03001a;
    /**
     * colorAccent, colorPrimary and colorPrimaryDark take 0x7f03001b to 0x7f03001d, ahead of every
     * color_ name, because 'A' (0x41) and 'P' (0x50) have lower character codes than '_' (0x5f).
     */
    public static final int colorAccent = 0x7f03001b;
    public static final int colorPrimary = 0x7f03001c;
    public static final int colorPrimaryDark = 0x7f03001d;
    /**
     * The stored int is a position number, not the hex spelled in the name: color_000000 holds
     * 0x7f03001e rather than 0, and color_FFFFFF holds 0x7f030045, so the digits in a name can
     * neither be recovered from its value nor stand in for it.
     */
    public static final int color_000000 = 0x7f03001e;
    public static final int color_00bfe6 = 0x7f03001f;
    public static final int color_0FFFFFFF = 0x7f030020;
    public static final int color_1A1A1C = 0x7f030021;
    public static final int color_1A1A1C_90 = 0x7f030022;
    public static final int color_202020 = 0x7f030023;
    public static final int color_232326 = 0x7f030024;
    public static final int color_232326_98 = 0x7f030025;
    public static final int color_232326_alpha80 = 0x7f030026;
    public static final int color_232326_ff = 0x7f030027;
    public static final int color_2c87d8 = 0x7f030028;
    public static final int color_2e2e31 = 0x7f030029;
    public static final int color_30FF1E66 = 0x7f03002a;
    public static final int color_313133 = 0x7f03002b;
    public static final int color_333333 = 0x7f03002c;
    public static final int color_333333_40 = 0x7f03002d;
    public static final int color_38393D = 0x7f03002e;
    public static final int color_39383E = 0x7f03002f;
    public static final int color_4DFFFFFF = 0x7f030030;
    public static final int color_4d000000 = 0x7f030031;
    public static final int color_4d4d4d = 0x7f030032;
    public static final int color_4f4f4f = 0x7f030033;
    public static final int color_5DAAFF = 0x7f030034;
    public static final int color_666666 = 0x7f030035;
    public static final int color_6D3547 = 0x7f030036;
    public static final int color_73e6ba = 0x7f030037;
    public static final int color_80B0FD = 0x7f030038;
    public static final int color_999999 = 0x7f030039;
    /**
     * Uppercase hex names from here through color_FFFFFF_90 all come before the lowercase ones
     * that begin at color_b726ff, because every uppercase letter has a lower code than any
     * lowercase one; the name's letter case, not the hex it spells, decides its slot.
     */
    public static final int color_B3FF0046 = 0x7f03003a;
    public static final int color_C38FFF = 0x7f03003b;
    public static final int color_FEFFFE = 0x7f03003c;
    public static final int color_FF141414 = 0x7f03003d;
    public static final int color_FF1A1A1C = 0x7f03003e;
    public static final int color_FF4985 = 0x7f03003f;
    public static final int color_FF4E4E = 0x7f030040;
    public static final int color_FF4E85 = 0x7f030041;
    public static final int color_FF5C8F = 0x7f030042;
    public static final int color_FFFF0046 = 0x7f030043;
    public static final int color_FFFF1e66 = 0x7f030044;
    /**
     * color_FFFFFF (0x7f030045) and color_ffffff further down (0x7f03006f) are separate
     * identifiers in case-sensitive Java with different values, so an equality test or switch
     * treats them as two distinct constants.
     */
    public static final int color_FFFFFF = 0x7f030045;
    /**
     * Two-digit suffixes sort as text, so _05 and _06 come before _10; a one-digit suffix does not
     * follow this pattern, as white_5 below shows.
     */
    public static final int color_FFFFFF_05 = 0x7f030046;
    public static final int color_FFFFFF_06 = 0x7f030047;
    public static final int color_FFFFFF_10 = 0x7f030048;
    public static final int color_FFFFFF_15 = 0x7f030049;
    public static final int color_FFFFFF_20 = 0x7f03004a;
    public static final int color_FFFFFF_30 = 0x7f03004b;
    public static final int color_FFFFFF_40 = 0x7f03004c;
    public static final int color_FFFFFF_50 = 0x7f03004d;
    public static final int color_FFFFFF_60 = 0x7f03004e;
    public static final int color_FFFFFF_70 = 0x7f03004f;
    public static final int color_FFFFFF_80 = 0x7f030050;
    public static final int color_FFFFFF_90 = 0x7f030051;
    public static final int color_b726ff = 0x7f030052;
    public static final int color_bbbbbb = 0x7f030053;
    /**
     * color_bg_dialog sits between color_bbbbbb and color_brand because, after the shared 'b', the
     * next characters compare as 'b' < 'g' < 'r'; hex-spelled and word names are interleaved by
     * plain character order.
     */
    public static final int color_bg_dialog = 0x7f030054;
    public static final int color_bg_page = 0x7f030055;
    public static final int color_bg_page_50percent = 0x7f030056;
    public static final int color_bg_page_90percent = 0x7f030057;
    public static final int color_brand = 0x7f030058;
    public static final int color_brand_gradient_end = 0x7f030059;
    public static final int color_brand_gradient_end_pressed = 0x7f03005a;
    public static final int color_brand_gradient_start = 0x7f03005b;
    public static final int color_brand_gradient_start_pressed = 0x7f03005c;
    public static final int color_cccccc = 0x7f03005d;
    public static final int color_d9f2ff = 0x7f03005e;
    public static final int color_dddddd = 0x7f03005f;
    /**
     * color_dialog_bg (0x7f030060) is a different field from color_bg_dialog (0x7f030054);
     * swapping the words in a name changes both its place and its value.
     */
    public static final int color_dialog_bg = 0x7f030060;
    public static final int color_dialog_subtitle = 0x7f030061;
    public static final int color_dialog_title = 0x7f030062;
    public static final int color_e2be1b = 0x7f030063;
    public static final int color_e5e5e5 = 0x7f030064;
    public static final int color_eeeeee = 0x7f030065;
    public static final int color_f5ad00 = 0x7f030066;
    public static final int color_f5f5f5 = 0x7f030067;
    public static final int color_fd5294 = 0x7f030068;
    public static final int color_ff1e66 = 0x7f030069;
    public static final int color_ff222222 = 0x7f03006a;
    public static final int color_ff6619 = 0x7f03006b;
    public static final int color_ff666666 = 0x7f03006c;
    public static final int color_ffae00 = 0x7f03006d;
    public static final int color_ffeeeeee = 0x7f03006e;
    public static final int color_ffffff = 0x7f03006f;
    /**
     * From here the names stop spelling hex digits, but the numbering continues unbroken:
     * color_important_most is position 112, 0x7f030070.
     */
    public static final int color_important_most = 0x7f030070;
    public static final int color_important_second = 0x7f030071;
    public static final int color_important_second_50percent = 0x7f030072;
    public static final int color_info_abstract = 0x7f030073;
    public static final int color_info_ignore = 0x7f030074;
    public static final int color_info_normal = 0x7f030075;
    public static final int color_light_golden = 0x7f030076;
    public static final int color_line_frame = 0x7f030077;
    public static final int color_line_strong = 0x7f030078;
    public static final int color_line_strong_50percent = 0x7f030079;
    public static final int color_line_weak = 0x7f03007a;
    public static final int color_link = 0x7f03007b;
    public static final int color_makeup_txt_disable = 0x7f03007c;
    public static final int color_setting = 0x7f03007d;
    public static final int color_stroke_gradient_end_sticker_select = 0x7f03007e;
    public static final int color_stroke_gradient_start_sticker_select = 0x7f03007f;
    /**
     * Every comment_ name sorts after all color_ names because at the fourth character 'm' (0x6d)
     * is above 'l' (0x6c).
     */
    public static final int comment_emotion_bag_bg = 0x7f030080;
    public static final int comment_emotion_circle_indicator = 0x7f030081;
    public static final int comment_emotion_circle_indicator_highlight = 0x7f030082;
    public static final int comment_emotion_type_layout_bg = 0x7f030083;
    public static final int comment_emotion_type_placeholder_bg = 0x7f030084;
    public static final int comment_sub_name_text = 0x7f030085;
    public static final int common_btn_bg_press = 0x7f030086;
    public static final int common_news_bg_press = 0x7f030087;
    public static final int custom_dialog_msg_color = 0x7f030088;
    public static final int custom_dialog_title_color = 0x7f030089;
    public static final int cutmusic_bg_clip = 0x7f03008a;
    public static final int cutmusic_operation_tips = 0x7f03008b;
    public static final int cutmusic_paint_blue = 0x7f03008c;
    public static final int cutmusic_paint_gainsboro = 0x7f03008d;
    public static final int cutmusic_paint_orange = 0x7f03008e;
    public static final int dialog_btn_normal_color = 0x7f03008f;
    public static final int dialog_btn_press_color = 0x7f030090;
    public static final int dot_color = 0x7f030091;
    public static final int errorview_content_text = 0x7f030092;
    public static final int input_dialog_bg = 0x7f030093;
    public static final int item_gray = 0x7f030094;
    public static final int list_group_color = 0x7f030095;
    public static final int list_product_name = 0x7f030096;
    public static final int local_video_time_des_color = 0x7f030097;
    public static final int location_item_background_normal = 0x7f030098;
    public static final int location_item_background_select = 0x7f030099;
    public static final int main_bg = 0x7f03009a;
    public static final int main_black_bg = 0x7f03009b;
    public static final int maintab_bar_focus_text_color = 0x7f03009c;
    public static final int maintab_bar_sep = 0x7f03009d;
    public static final int markview_bg = 0x7f03009e;
    public static final int message_setting_background = 0x7f03009f;
    public static final int message_setting_button_bg_normal = 0x7f0300a0;
    public static final int message_setting_button_bg_press = 0x7f0300a1;
    public static final int music_slecte_item_bg_select = 0x7f0300a2;
    public static final int no_video_color = 0x7f0300a3;
    public static final int notice_bg = 0x7f0300a4;
    public static final int pink_8 = 0x7f0300a5;
    public static final int publish_edit_color_default = 0x7f0300a6;
    public static final int publish_edit_color_normal = 0x7f0300a7;
    public static final int range_top_bottom_line = 0x7f0300a8;
    public static final int round_progressbar_round_color = 0x7f0300a9;
    public static final int selector_location_text = 0x7f0300aa;
    public static final int selector_save_draft_text_color = 0x7f0300ab;
    public static final int selector_white_text_color = 0x7f0300ac;
    public static final int setting_item_active = 0x7f0300ad;
    public static final int setting_item_hint = 0x7f0300ae;
    public static final int setting_item_line_color = 0x7f0300af;
    public static final int sticker_title_color = 0x7f0300b0;
    public static final int tag_text_disabled = 0x7f0300b1;
    public static final int tag_text_enabled = 0x7f0300b2;
    public static final int text_color = 0x7f0300b3;
    public static final int timeline_background = 0x7f0300b4;
    public static final int tint_normal_day = 0x7f0300b5;
    /**
     * transparent (0x7f0300b6) and user_transparent (0x7f0300e9) are unrelated constants; a shared
     * word in two names gives them no shared or nearby value.
     */
    public static final int transparent = 0x7f0300b6;
    /**
     * The ugc_capture_ names with a leading digit come first within their group because digits
     * (0x30 to 0x39) have lower codes than letters.
     */
    public static final int ugc_capture_20percent_black = 0x7f0300b7;
    public static final int ugc_capture_30percent_black = 0x7f0300b8;
    public static final int ugc_capture_50percent_black = 0x7f0300b9;
    public static final int ugc_capture_50percent_white = 0x7f0300ba;
    public static final int ugc_capture_70percent_black = 0x7f0300bb;
    public static final int ugc_capture_70percent_white = 0x7f0300bc;
    public static final int ugc_capture_80percent_black = 0x7f0300bd;
    public static final int ugc_capture_90percent_black = 0x7f0300be;
    /**
     * ugc_capture_Translucent lands at 0x7f0300bf, between ugc_capture_90percent_black (0xbe) and
     * ugc_capture_black (0xc0), because 'T' falls between '9' and 'b' in character order.
     */
    public static final int ugc_capture_Translucent = 0x7f0300bf;
    public static final int ugc_capture_black = 0x7f0300c0;
    public static final int ugc_capture_blue_btn_bg = 0x7f0300c1;
    public static final int ugc_capture_blue_btn_bg_disable = 0x7f0300c2;
    public static final int ugc_capture_blue_btn_bg_pressed = 0x7f0300c3;
    public static final int ugc_capture_blue_btn_text = 0x7f0300c4;
    public static final int ugc_capture_blue_btn_text_unenabled = 0x7f0300c5;
    public static final int ugc_capture_count_time_selected_tv = 0x7f0300c6;
    public static final int ugc_capture_countdown_percent = 0x7f0300c7;
    public static final int ugc_capture_line_color = 0x7f0300c8;
    public static final int ugc_capture_loading_bg = 0x7f0300c9;
    public static final int ugc_capture_music_display_bg = 0x7f0300ca;
    public static final int ugc_capture_music_display_text = 0x7f0300cb;
    public static final int ugc_capture_music_item_pressed = 0x7f0300cc;
    public static final int ugc_capture_music_line = 0x7f0300cd;
    public static final int ugc_capture_music_loading_bg = 0x7f0300ce;
    public static final int ugc_capture_music_play_bg = 0x7f0300cf;
    public static final int ugc_capture_nine_percent = 0x7f0300d0;
    public static final int ugc_capture_percent_white = 0x7f0300d1;
    public static final int ugc_capture_preview_bg = 0x7f0300d2;
    public static final int ugc_capture_progress_bg = 0x7f0300d3;
    public static final int ugc_capture_record_break_point = 0x7f0300d4;
    public static final int ugc_capture_record_change_speed_selector = 0x7f0300d5;
    public static final int ugc_capture_record_mark = 0x7f0300d6;
    public static final int ugc_capture_record_min_mark = 0x7f0300d7;
    public static final int ugc_capture_record_progress = 0x7f0300d8;
    public static final int ugc_capture_record_progress_delete = 0x7f0300d9;
    public static final int ugc_capture_record_progress_new = 0x7f0300da;
    public static final int ugc_capture_shoot_timing_selector = 0x7f0300db;
    public static final int ugc_capture_sticker_bg = 0x7f0300dc;
    public static final int ugc_capture_text_shadow = 0x7f0300dd;
    public static final int ugc_capture_white = 0x7f0300de;
    public static final int ugc_capture_window_bg = 0x7f0300df;
    public static final int ugc_clip_btn_bg_disable = 0x7f0300e0;
    public static final int ugc_draft_list_item_black = 0x7f0300e1;
    public static final int ugc_draft_list_item_grey = 0x7f0300e2;
    public static final int ugc_music_playing_text_color = 0x7f0300e3;
    public static final int ugc_pick_cover_bg = 0x7f0300e4;
    public static final int ugc_pick_cover_slide_bar_save = 0x7f0300e5;
    public static final int ugc_save_draft_color = 0x7f0300e6;
    public static final int ugc_subtitle_current_language_selector = 0x7f0300e7;
    public static final int ugc_subtitle_current_tab_selector = 0x7f0300e8;
    public static final int user_transparent = 0x7f0300e9;
    /**
     * white is position 234, 0x7f0300ea; its suffixed forms follow in text order.
     */
    public static final int white = 0x7f0300ea;
    public static final int white_06 = 0x7f0300eb;
    public static final int white_10 = 0x7f0300ec;
    public static final int white_12 = 0x7f0300ed;
    public static final int white_20 = 0x7f0300ee;
    public static final int white_30 = 0x7f0300ef;
    public static final int white_40 = 0x7f0300f0;
    /**
     * white_5 (0x7f0300f1) falls between white_40 and white_50 because its '5' is compared
     * character by character against '4' and '5', not read as the number five.
     */
    public static final int white_5 = 0x7f0300f1;
    public static final int white_50 = 0x7f0300f2;
    public static final int white_60 = 0x7f0300f3;
    public static final int white_70 = 0x7f0300f4;
    public static final int white_80 = 0x7f0300f5;
    public static final int white_95 = 0x7f0300f6;
    /**
     * white_alpha30 to white_alpha90 follow every numeric suffix because 'a' sorts above all
     * digits; their values 0x7f0300f7 and up are distinct from white_30 (0x7f0300ef) and white_40
     * (0x7f0300f0).
     */
    public static final int white_alpha30 = 0x7f0300f7;
    public static final int white_alpha40 = 0x7f0300f8;
    public static final int white_alpha90 = 0x7f0300f9;
    public static final int widget_mtextview_fg = 0x7f0300fa;
    /**
     * Last constant, position 251 (0x7f0300fb); no field in this class holds 0x7f0300fc or any
     * higher value with the 0x7f03 prefix.
     */
    public static final int widget_my_titlebar_bg_color = 0x7f0300fb;
}
