/*
 * Maps each named color to a fixed int id, with one public static final field per color. Most
 * fields are compile-time constants; eighteen are blank finals that the static initializer at the
 * end of the class fills in. Together the fields form one unbroken run from 2130903040 to
 * 2130903291 that rises by exactly one per declaration, so no two colors share an id. The class
 * has no methods and no other state, so reading a field is its only use.
 */
package com.baidu.ugc.record;

/**
 * Color resource ids.
 */
public final class ColorResources {
    /**
     * Lowest id in the run. Each later field is one higher than the field above it, whether its
     * value is written inline or in the static block, so the last field,
     * widget_my_titlebar_bg_color, ends at 2130903291.
     */
    public static final int alertdialog_line = 2130903040;
    /**
     * Fields with an inline constant are compile-time constants: javac copies the number into
     * every class that reads them. After changing a value here, every user must be recompiled, or
     * it keeps the old number.
     */
    public static final int app_theme_color = 2130903041;
    public static final int authority_button_disabled = 2130903042;
    public static final int authority_button_disabled_text_color = 2130903043;
    public static final int authority_button_normal = 2130903044;
    public static final int authority_button_normal_text_color = 2130903045;
    public static final int beauty_edit_progress_bg = 2130903046;
    /**
     * Blank final, set to 2130903047 in the static block, which fills the gap between
     * beauty_edit_progress_bg (2130903046) and black_10 (2130903048). Because its value is not a
     * constant expression, it cannot serve as a switch case label or an annotation value, and
     * reading it triggers class initialization.
     */
    public static final int black;
    public static final int black_10 = 2130903048;
    public static final int black_20 = 2130903049;
    public static final int black_25 = 2130903050;
    public static final int black_30 = 2130903051;
    public static final int black_40 = 2130903052;
    public static final int black_45 = 2130903053;
    /**
     * Set in the static block to 2130903054, between black_45 (2130903053) and black_60
     * (2130903055).
     */
    public static final int black_50;
    public static final int black_60 = 2130903055;
    public static final int black_70 = 2130903056;
    public static final int black_80 = 2130903057;
    /**
     * Set in the static block to 2130903058, which follows black_80 (2130903057). Names sort by
     * character code, so "bl" comes before "br".
     */
    public static final int brand_color;
    public static final int brand_color_20 = 2130903059;
    public static final int brand_color_30 = 2130903060;
    public static final int brand_color_50 = 2130903061;
    public static final int brand_color_80 = 2130903062;
    public static final int cardview_dark_background = 2130903063;
    public static final int cardview_light_background = 2130903064;
    public static final int cardview_shadow_end_color = 2130903065;
    public static final int cardview_shadow_start_color = 2130903066;
    /**
     * Names are ordered by character code, and upper-case letters sort before '_'. That is why
     * colorAccent (2130903067) comes ahead of color_000000 (2130903070).
     */
    public static final int colorAccent = 2130903067;
    public static final int colorPrimary = 2130903068;
    public static final int colorPrimaryDark = 2130903069;
    public static final int color_000000 = 2130903070;
    public static final int color_00bfe6 = 2130903071;
    /**
     * Set in the static block to 2130903072. It follows color_00bfe6 (2130903071) because the
     * second '0' sorts before 'F'.
     */
    public static final int color_0FFFFFFF;
    public static final int color_1A1A1C = 2130903073;
    public static final int color_1A1A1C_90 = 2130903074;
    public static final int color_202020 = 2130903075;
    public static final int color_232326 = 2130903076;
    public static final int color_232326_98 = 2130903077;
    public static final int color_232326_alpha80 = 2130903078;
    public static final int color_232326_ff = 2130903079;
    public static final int color_2c87d8 = 2130903080;
    public static final int color_2e2e31 = 2130903081;
    public static final int color_30FF1E66 = 2130903082;
    public static final int color_313133 = 2130903083;
    public static final int color_333333 = 2130903084;
    public static final int color_333333_40 = 2130903085;
    public static final int color_38393D = 2130903086;
    public static final int color_39383E = 2130903087;
    public static final int color_4DFFFFFF = 2130903088;
    public static final int color_4d000000 = 2130903089;
    public static final int color_4d4d4d = 2130903090;
    public static final int color_4f4f4f = 2130903091;
    public static final int color_5DAAFF = 2130903092;
    public static final int color_666666 = 2130903093;
    public static final int color_6D3547 = 2130903094;
    public static final int color_73e6ba = 2130903095;
    public static final int color_80B0FD = 2130903096;
    public static final int color_999999 = 2130903097;
    public static final int color_B3FF0046 = 2130903098;
    public static final int color_C38FFF = 2130903099;
    public static final int color_FEFFFE = 2130903100;
    public static final int color_FF141414 = 2130903101;
    public static final int color_FF1A1A1C = 2130903102;
    public static final int color_FF4985 = 2130903103;
    public static final int color_FF4E4E = 2130903104;
    public static final int color_FF4E85 = 2130903105;
    public static final int color_FF5C8F = 2130903106;
    public static final int color_FFFF0046 = 2130903107;
    public static final int color_FFFF1e66 = 2130903108;
    /**
     * color_FFFFFF (2130903109) and color_ffffff (2130903151) are different fields with different
     * ids, because Java names are case-sensitive. Picking the wrong case compiles but selects a
     * different resource.
     */
    public static final int color_FFFFFF = 2130903109;
    public static final int color_FFFFFF_05 = 2130903110;
    public static final int color_FFFFFF_06 = 2130903111;
    public static final int color_FFFFFF_10 = 2130903112;
    public static final int color_FFFFFF_15 = 2130903113;
    public static final int color_FFFFFF_20 = 2130903114;
    public static final int color_FFFFFF_30 = 2130903115;
    public static final int color_FFFFFF_40 = 2130903116;
    public static final int color_FFFFFF_50 = 2130903117;
    public static final int color_FFFFFF_60 = 2130903118;
    public static final int color_FFFFFF_70 = 2130903119;
    public static final int color_FFFFFF_80 = 2130903120;
    public static final int color_FFFFFF_90 = 2130903121;
    /**
     * The lower-case hex names start here, after every upper-case one such as color_FFFFFF_90
     * (2130903121), because 'F' sorts before 'b'.
     */
    public static final int color_b726ff = 2130903122;
    public static final int color_bbbbbb = 2130903123;
    public static final int color_bg_dialog = 2130903124;
    public static final int color_bg_page = 2130903125;
    public static final int color_bg_page_50percent = 2130903126;
    public static final int color_bg_page_90percent = 2130903127;
    public static final int color_brand = 2130903128;
    public static final int color_brand_gradient_end = 2130903129;
    public static final int color_brand_gradient_end_pressed = 2130903130;
    public static final int color_brand_gradient_start = 2130903131;
    public static final int color_brand_gradient_start_pressed = 2130903132;
    public static final int color_cccccc = 2130903133;
    public static final int color_d9f2ff = 2130903134;
    public static final int color_dddddd = 2130903135;
    public static final int color_dialog_bg = 2130903136;
    public static final int color_dialog_subtitle = 2130903137;
    public static final int color_dialog_title = 2130903138;
    public static final int color_e2be1b = 2130903139;
    public static final int color_e5e5e5 = 2130903140;
    public static final int color_eeeeee = 2130903141;
    public static final int color_f5ad00 = 2130903142;
    public static final int color_f5f5f5 = 2130903143;
    public static final int color_fd5294 = 2130903144;
    public static final int color_ff1e66 = 2130903145;
    public static final int color_ff222222 = 2130903146;
    public static final int color_ff6619 = 2130903147;
    public static final int color_ff666666 = 2130903148;
    public static final int color_ffae00 = 2130903149;
    public static final int color_ffeeeeee = 2130903150;
    /**
     * Set in the static block to 2130903151, between color_ffeeeeee (2130903150) and
     * color_important_most (2130903152).
     */
    public static final int color_ffffff;
    public static final int color_important_most = 2130903152;
    public static final int color_important_second = 2130903153;
    public static final int color_important_second_50percent = 2130903154;
    public static final int color_info_abstract = 2130903155;
    public static final int color_info_ignore = 2130903156;
    public static final int color_info_normal = 2130903157;
    public static final int color_light_golden = 2130903158;
    public static final int color_line_frame = 2130903159;
    public static final int color_line_strong = 2130903160;
    public static final int color_line_strong_50percent = 2130903161;
    public static final int color_line_weak = 2130903162;
    public static final int color_link = 2130903163;
    public static final int color_makeup_txt_disable = 2130903164;
    public static final int color_setting = 2130903165;
    public static final int color_stroke_gradient_end_sticker_select = 2130903166;
    public static final int color_stroke_gradient_start_sticker_select = 2130903167;
    public static final int comment_emotion_bag_bg = 2130903168;
    public static final int comment_emotion_circle_indicator = 2130903169;
    public static final int comment_emotion_circle_indicator_highlight = 2130903170;
    public static final int comment_emotion_type_layout_bg = 2130903171;
    public static final int comment_emotion_type_placeholder_bg = 2130903172;
    public static final int comment_sub_name_text = 2130903173;
    public static final int common_btn_bg_press = 2130903174;
    public static final int common_news_bg_press = 2130903175;
    public static final int custom_dialog_msg_color = 2130903176;
    public static final int custom_dialog_title_color = 2130903177;
    public static final int cutmusic_bg_clip = 2130903178;
    public static final int cutmusic_operation_tips = 2130903179;
    public static final int cutmusic_paint_blue = 2130903180;
    public static final int cutmusic_paint_gainsboro = 2130903181;
    public static final int cutmusic_paint_orange = 2130903182;
    public static final int dialog_btn_normal_color = 2130903183;
    public static final int dialog_btn_press_color = 2130903184;
    public static final int dot_color = 2130903185;
    public static final int errorview_content_text = 2130903186;
    public static final int input_dialog_bg = 2130903187;
    public static final int item_gray = 2130903188;
    public static final int list_group_color = 2130903189;
    public static final int list_product_name = 2130903190;
    public static final int local_video_time_des_color = 2130903191;
    public static final int location_item_background_normal = 2130903192;
    public static final int location_item_background_select = 2130903193;
    public static final int main_bg = 2130903194;
    /**
     * Set in the static block to 2130903195, between main_bg (2130903194) and
     * maintab_bar_focus_text_color (2130903196).
     */
    public static final int main_black_bg;
    public static final int maintab_bar_focus_text_color = 2130903196;
    public static final int maintab_bar_sep = 2130903197;
    public static final int markview_bg = 2130903198;
    public static final int message_setting_background = 2130903199;
    public static final int message_setting_button_bg_normal = 2130903200;
    public static final int message_setting_button_bg_press = 2130903201;
    public static final int music_slecte_item_bg_select = 2130903202;
    public static final int no_video_color = 2130903203;
    public static final int notice_bg = 2130903204;
    public static final int pink_8 = 2130903205;
    public static final int publish_edit_color_default = 2130903206;
    public static final int publish_edit_color_normal = 2130903207;
    public static final int range_top_bottom_line = 2130903208;
    public static final int round_progressbar_round_color = 2130903209;
    public static final int selector_location_text = 2130903210;
    public static final int selector_save_draft_text_color = 2130903211;
    public static final int selector_white_text_color = 2130903212;
    public static final int setting_item_active = 2130903213;
    public static final int setting_item_hint = 2130903214;
    public static final int setting_item_line_color = 2130903215;
    /**
     * Set in the static block to 2130903216, between setting_item_line_color (2130903215) and
     * tag_text_disabled (2130903217).
     */
    public static final int sticker_title_color;
    public static final int tag_text_disabled = 2130903217;
    public static final int tag_text_enabled = 2130903218;
    public static final int text_color = 2130903219;
    public static final int timeline_background = 2130903220;
    public static final int tint_normal_day = 2130903221;
    /**
     * Set in the static block to 2130903222, one above tint_normal_day (2130903221).
     */
    public static final int transparent;
    public static final int ugc_capture_20percent_black = 2130903223;
    public static final int ugc_capture_30percent_black = 2130903224;
    public static final int ugc_capture_50percent_black = 2130903225;
    public static final int ugc_capture_50percent_white = 2130903226;
    public static final int ugc_capture_70percent_black = 2130903227;
    public static final int ugc_capture_70percent_white = 2130903228;
    public static final int ugc_capture_80percent_black = 2130903229;
    public static final int ugc_capture_90percent_black = 2130903230;
    /**
     * Set in the static block to 2130903231. The capital 'T' places it before ugc_capture_black
     * (2130903232) even though 'b' comes earlier in the alphabet.
     */
    public static final int ugc_capture_Translucent;
    public static final int ugc_capture_black = 2130903232;
    public static final int ugc_capture_blue_btn_bg = 2130903233;
    public static final int ugc_capture_blue_btn_bg_disable = 2130903234;
    public static final int ugc_capture_blue_btn_bg_pressed = 2130903235;
    public static final int ugc_capture_blue_btn_text = 2130903236;
    public static final int ugc_capture_blue_btn_text_unenabled = 2130903237;
    public static final int ugc_capture_count_time_selected_tv = 2130903238;
    public static final int ugc_capture_countdown_percent = 2130903239;
    public static final int ugc_capture_line_color = 2130903240;
    public static final int ugc_capture_loading_bg = 2130903241;
    public static final int ugc_capture_music_display_bg = 2130903242;
    public static final int ugc_capture_music_display_text = 2130903243;
    public static final int ugc_capture_music_item_pressed = 2130903244;
    public static final int ugc_capture_music_line = 2130903245;
    public static final int ugc_capture_music_loading_bg = 2130903246;
    /**
     * Set in the static block to 2130903247, between ugc_capture_music_loading_bg (2130903246) and
     * ugc_capture_nine_percent (2130903248).
     */
    public static final int ugc_capture_music_play_bg;
    public static final int ugc_capture_nine_percent = 2130903248;
    public static final int ugc_capture_percent_white = 2130903249;
    public static final int ugc_capture_preview_bg = 2130903250;
    public static final int ugc_capture_progress_bg = 2130903251;
    /**
     * Set in the static block to 2130903252, one below ugc_capture_record_change_speed_selector
     * (2130903253).
     */
    public static final int ugc_capture_record_break_point;
    public static final int ugc_capture_record_change_speed_selector = 2130903253;
    /**
     * Set in the static block to 2130903254, between ugc_capture_record_change_speed_selector
     * (2130903253) and ugc_capture_record_min_mark (2130903255).
     */
    public static final int ugc_capture_record_mark;
    public static final int ugc_capture_record_min_mark = 2130903255;
    public static final int ugc_capture_record_progress = 2130903256;
    /**
     * This field and the next are both blank finals, set to 2130903257 and 2130903258. They fill
     * the two-id gap between ugc_capture_record_progress (2130903256) and
     * ugc_capture_shoot_timing_selector (2130903259).
     */
    public static final int ugc_capture_record_progress_delete;
    public static final int ugc_capture_record_progress_new;
    public static final int ugc_capture_shoot_timing_selector = 2130903259;
    public static final int ugc_capture_sticker_bg = 2130903260;
    public static final int ugc_capture_text_shadow = 2130903261;
    /**
     * Set in the static block to 2130903262, between ugc_capture_text_shadow (2130903261) and
     * ugc_capture_window_bg (2130903263).
     */
    public static final int ugc_capture_white;
    public static final int ugc_capture_window_bg = 2130903263;
    public static final int ugc_clip_btn_bg_disable = 2130903264;
    public static final int ugc_draft_list_item_black = 2130903265;
    public static final int ugc_draft_list_item_grey = 2130903266;
    public static final int ugc_music_playing_text_color = 2130903267;
    public static final int ugc_pick_cover_bg = 2130903268;
    public static final int ugc_pick_cover_slide_bar_save = 2130903269;
    public static final int ugc_save_draft_color = 2130903270;
    public static final int ugc_subtitle_current_language_selector = 2130903271;
    public static final int ugc_subtitle_current_tab_selector = 2130903272;
    public static final int user_transparent = 2130903273;
    /**
     * Set in the static block to 2130903274, just above user_transparent (2130903273).
     */
    public static final int white;
    public static final int white_06 = 2130903275;
    public static final int white_10 = 2130903276;
    public static final int white_12 = 2130903277;
    /**
     * Set in the static block to 2130903278, between white_12 (2130903277) and white_30
     * (2130903279).
     */
    public static final int white_20;
    public static final int white_30 = 2130903279;
    public static final int white_40 = 2130903280;
    public static final int white_5 = 2130903281;
    public static final int white_50 = 2130903282;
    public static final int white_60 = 2130903283;
    /**
     * Set in the static block to 2130903284, between white_60 (2130903283) and white_80
     * (2130903285).
     */
    public static final int white_70;
    public static final int white_80 = 2130903285;
    public static final int white_95 = 2130903286;
    public static final int white_alpha30 = 2130903287;
    public static final int white_alpha40 = 2130903288;
    public static final int white_alpha90 = 2130903289;
    public static final int widget_mtextview_fg = 2130903290;
    /**
     * Highest color id, 2130903291. Every color id here is below the lowest layout id in
     * LayoutResources (2131165184), so the two sets never overlap.
     */
    public static final int widget_my_titlebar_bg_color = 2130903291;

    static {
        // The static initializer runs once, on first active use of the class, before any blank
        // final can be read. Java requires each blank static final to be assigned exactly once, so
        // deleting or duplicating one of these lines is a compile error.
        black = 2130903047;
        black_50 = 2130903054;
        brand_color = 2130903058;
        color_0FFFFFFF = 2130903072;
        color_ffffff = 2130903151;
        main_black_bg = 2130903195;
        sticker_title_color = 2130903216;
        transparent = 2130903222;
        ugc_capture_Translucent = 2130903231;
        ugc_capture_music_play_bg = 2130903247;
        ugc_capture_record_break_point = 2130903252;
        ugc_capture_record_mark = 2130903254;
        // This assignment and the next give consecutive ids to the adjacent progress_delete and
        // progress_new fields. Swapping them would still compile, but the two values would then be
        // out of declaration order.
        ugc_capture_record_progress_delete = 2130903257;
        ugc_capture_record_progress_new = 2130903258;
        ugc_capture_white = 2130903262;
        white = 2130903274;
        white_20 = 2130903278;
        // This is the last blank final. Once it is set, every field in the class holds its
        // distinct value in the contiguous run.
        white_70 = 2130903284;
    }
}
