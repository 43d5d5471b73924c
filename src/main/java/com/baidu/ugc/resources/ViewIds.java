/*
 * Holds one int id per named view as static fields, all sharing the 0x7f06 upper half, so none can
 * equal a value in LayoutIds. Fields are listed in character-code order of their names, with
 * values rising along that order and skipping numbers. Most fields are compile-time constants that
 * javac copies into the classes that read them. Four blank finals are instead filled by the static
 * block at class initialization, so their values are read from this class at run time.
 */
package com.baidu.ugc.resources;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers use the class name
 * and never an instance.
 */
public final class ViewIds {
    /**
     * Upper-case names sort before lower-case ones by character code, which is why FILL and STROKE
     * hold the two lowest values, 0x7f060000 and 0x7f060001, ahead of every lower-case name.
     */
    public static final int FILL         = 0x7f060000;
    public static final int STROKE       = 0x7f060001;
    /**
     * The jump from 0x7f060001 to 0x7f060008 shows the numbering is not contiguous, so an id must
     * always be looked up by its field and never computed from a neighbour by adding an offset.
     */
    public static final int adjust_button = 0x7f060008;
    public static final int ar_camera = 0x7f060018;
    public static final int ar_camera_tv = 0x7f060019;
    public static final int ar_face_grid = 0x7f06001b;
    public static final int ar_lut_filter = 0x7f06001c;
    public static final int auth_content_layout = 0x7f06001f;
    public static final int authority_close_image = 0x7f060020;
    public static final int authority_image = 0x7f060021;
    public static final int authority_title = 0x7f060022;
    /**
     * Like the other fields with initializers, this is a compile-time constant: classes reading it
     * hold a copy of 0x7f060023, so changing it here reaches them only after they are recompiled.
     */
    public static final int auto         = 0x7f060023;
    public static final int auto_center  = 0x7f060024;
    public static final int auto_face    = 0x7f060025;
    public static final int banner_indicator = 0x7f060029;
    public static final int banner_indicator_bg = 0x7f06002a;
    public static final int banner_view = 0x7f06002b;
    public static final int banner_view_pager = 0x7f06002c;
    public static final int barrier      = 0x7f06002d;
    public static final int beautiful_tv = 0x7f060039;
    public static final int beauty_debug = 0x7f06003a;
    public static final int beauty_select_layout = 0x7f06003b;
    public static final int beauty_select_rv = 0x7f06003c;
    public static final int beauty_spinner = 0x7f06003d;
    public static final int beauty_tool = 0x7f06003e;
    public static final int beginning    = 0x7f06003f;
    public static final int bg_view = 0x7f060043;
    public static final int block_layout = 0x7f060044;
    public static final int bottom       = 0x7f060045;
    /**
     * A blank final: its value, 0x7f060046, comes from the static block, which sits between bottom
     * (0x7f060045) and bottom_choose_layout (0x7f060047). Because it is not a constant expression,
     * it cannot be a switch case label or annotation value.
     */
    public static final int bottom_black_line;
    public static final int bottom_choose_layout = 0x7f060047;
    public static final int bottom_line  = 0x7f060048;
    public static final int bottom_line_id = 0x7f060049;
    public static final int bottom_seat_view = 0x7f06004b;
    public static final int btn_divider  = 0x7f060053;
    public static final int btn_error_retry_load = 0x7f060055;
    public static final int btn_neg      = 0x7f060056;
    public static final int btn_pos      = 0x7f060057;
    public static final int camera_button = 0x7f060058;
    public static final int cancel_loading = 0x7f06005a;
    public static final int capture_button = 0x7f06005c;
    public static final int center       = 0x7f060063;
    public static final int center_video_layout = 0x7f060064;
    public static final int chains       = 0x7f060065;
    public static final int choose_apply_button = 0x7f06006b;
    public static final int choose_layout = 0x7f06006e;
    public static final int choose_save_button = 0x7f06006f;
    public static final int circle       = 0x7f060078;
    public static final int clear_screen = 0x7f060079;
    public static final int color_block  = 0x7f060081;
    public static final int color_block_layout = 0x7f060082;
    public static final int comic_video_view = 0x7f060087;
    public static final int container_layout = 0x7f060088;
    public static final int cover_root = 0x7f06008c;
    public static final int cover_style_image = 0x7f06008d;
    public static final int cover_style_load_img = 0x7f06008e;
    public static final int cover_tab_view = 0x7f06008f;
    public static final int cover_title_tab_view = 0x7f060090;
    public static final int cpu_text     = 0x7f060091;
    public static final int current_start_time = 0x7f060093;
    public static final int custom_reddot = 0x7f060094;
    public static final int custom_rednum = 0x7f060095;
    public static final int custom_text  = 0x7f060096;
    public static final int cut_music_seekbar = 0x7f060098;
    public static final int cut_music_view = 0x7f060099;
    public static final int cut_time_layout = 0x7f06009b;
    public static final int default_button = 0x7f06009f;
    public static final int delete_button = 0x7f0600a0;
    public static final int dimensions   = 0x7f0600a3;
    public static final int direct       = 0x7f0600a4;
    public static final int division_line = 0x7f0600a5;
    public static final int dot          = 0x7f0600a6;
    public static final int draft_edit_cancel = 0x7f0600a8;
    public static final int draft_item_check_box = 0x7f0600a9;
    public static final int draft_item_img = 0x7f0600aa;
    public static final int draft_item_time_stamp = 0x7f0600ab;
    public static final int draft_item_title = 0x7f0600ac;
    public static final int draft_list_back = 0x7f0600ad;
    public static final int draft_list_delete = 0x7f0600ae;
    public static final int draft_list_edit = 0x7f0600af;
    public static final int draft_list_recycler = 0x7f0600b0;
    public static final int draft_list_title = 0x7f0600b1;
    public static final int edit_model_enter_tips_tv = 0x7f0600b3;
    public static final int edit_subtitle_input = 0x7f0600b4;
    public static final int effect_button = 0x7f0600b5;
    public static final int effect_close_btn = 0x7f0600b6;
    public static final int effect_diff_btn = 0x7f0600b7;
    /**
     * Values keep rising across prefix groups; end at 0x7f0600b8 follows the edit_ and effect_
     * names and precedes export_button at 0x7f0600bc.
     */
    public static final int end          = 0x7f0600b8;
    public static final int export_button = 0x7f0600bc;
    public static final int face_edit_layout = 0x7f0600c0;
    public static final int face_grid    = 0x7f0600c1;
    public static final int face_tv      = 0x7f0600c2;
    public static final int filter_face_container = 0x7f0600cb;
    public static final int filter_read_type = 0x7f0600cc;
    public static final int filter_switch = 0x7f0600cd;
    public static final int filter_text  = 0x7f0600cf;
    public static final int first_divider = 0x7f0600d3;
    public static final int first_shoot_guide_bottom_arrow = 0x7f0600d4;
    public static final int firstly_shoot_guide_tips = 0x7f0600d5;
    public static final int firstly_shoot_guide_tips_txt = 0x7f0600d6;
    public static final int font_title_tab_view = 0x7f0600de;
    public static final int gender_text  = 0x7f0600df;
    public static final int gone         = 0x7f0600e2;
    public static final int horizontal_scroll_view = 0x7f0600e7;
    public static final int hot_dot      = 0x7f0600e8;
    public static final int icon_bk      = 0x7f0600ea;
    public static final int icon_img     = 0x7f0600ed;
    public static final int icon_select_shadow = 0x7f0600ee;
    public static final int img_clear_text = 0x7f0600fc;
    public static final int invisible    = 0x7f060104;
    public static final int item_layout  = 0x7f060106;
    public static final int iv_bottom_arrows = 0x7f06010c;
    public static final int iv_close     = 0x7f060112;
    public static final int iv_save      = 0x7f060127;
    /**
     * Sorts after iv_save because lower-case l comes after i. It sorts before
     * layer_error_recommend because the upper-case L in its second position has a lower character
     * code than a, so its value, 0x7f060139, sits below 0x7f06013c.
     */
    public static final int lLayout_bg   = 0x7f060139;
    public static final int layer_error_recommend = 0x7f06013c;
    public static final int layout_input_box = 0x7f060140;
    public static final int layout_subtitle_edit_tool_edit = 0x7f060145;
    public static final int left         = 0x7f060149;
    public static final int left_text    = 0x7f06014b;
    public static final int linear       = 0x7f06014c;
    public static final int list_rc      = 0x7f06014d;
    public static final int ll_below_function = 0x7f060151;
    public static final int ll_bottom_button = 0x7f060152;
    public static final int ll_nonet_error_layout = 0x7f060159;
    public static final int ll_tab_bar_content = 0x7f060160;
    public static final int load_icon_img = 0x7f060164;
    public static final int load_more_anim_view = 0x7f060165;
    public static final int load_more_label = 0x7f060166;
    public static final int loading_cancel_text = 0x7f06016b;
    public static final int loading_view = 0x7f060171;
    public static final int local_music_tip = 0x7f06017d;
    public static final int lottie_layer_name = 0x7f060188;
    public static final int lut_filter_choose = 0x7f06018a;
    public static final int lut_filter_choose_tip = 0x7f06018b;
    public static final int lut_filter_cur_filename = 0x7f06018c;
    public static final int lut_filter_list = 0x7f06018d;
    public static final int lut_filter_quit = 0x7f06018e;
    public static final int lut_filter_yuantu = 0x7f06018f;
    public static final int makeup_edit_layout = 0x7f060192;
    public static final int makeup_panel = 0x7f060193;
    public static final int makeup_select_rv = 0x7f060194;
    public static final int makeup_tv    = 0x7f060195;
    public static final int memory_text  = 0x7f06019a;
    public static final int micro_phone_button = 0x7f06019b;
    public static final int middle       = 0x7f06019c;
    public static final int multi_tab_view_pager = 0x7f0601ad;
    public static final int music_assort_search_back = 0x7f0601ae;
    public static final int music_assort_search_layout = 0x7f0601af;
    public static final int music_assort_search_title = 0x7f0601b0;
    public static final int music_clip_cancel = 0x7f0601b4;
    public static final int music_confirm = 0x7f0601b5;
    public static final int music_content_recycler = 0x7f0601b6;
    public static final int music_cover  = 0x7f0601b7;
    public static final int music_cover_container = 0x7f0601b8;
    public static final int music_duration = 0x7f0601ba;
    public static final int music_edit_clean = 0x7f0601bb;
    public static final int music_item_clip = 0x7f0601be;
    public static final int music_item_collect = 0x7f0601bf;
    public static final int music_item_disk = 0x7f0601c0;
    public static final int music_item_duration = 0x7f0601c1;
    public static final int music_item_img = 0x7f0601c2;
    public static final int music_item_info_layout = 0x7f0601c3;
    public static final int music_item_name = 0x7f0601c5;
    public static final int music_item_play_anim = 0x7f0601c6;
    public static final int music_item_singer = 0x7f0601c8;
    public static final int music_item_start_shoot = 0x7f0601ca;
    public static final int music_item_status_img = 0x7f0601cb;
    public static final int music_label_icon = 0x7f0601cc;
    public static final int music_menu_img = 0x7f0601ce;
    public static final int music_menu_name = 0x7f0601cf;
    public static final int music_name   = 0x7f0601d1;
    public static final int music_operation_tips = 0x7f0601d6;
    public static final int music_search_btn_network = 0x7f0601d7;
    public static final int music_search_btn_retry = 0x7f0601d8;
    public static final int music_search_cancel = 0x7f0601d9;
    public static final int music_search_error_layout = 0x7f0601da;
    public static final int music_search_finish = 0x7f0601db;
    public static final int music_search_layout = 0x7f0601dc;
    public static final int music_search_loading = 0x7f0601dd;
    public static final int music_search_recycler = 0x7f0601de;
    public static final int music_singer = 0x7f0601e0;
    public static final int music_sticker_recommend = 0x7f0601e1;
    public static final int music_sug_item_name = 0x7f0601e2;
    public static final int music_sug_recycler = 0x7f0601e3;
    public static final int name_tv      = 0x7f0601e9;
    public static final int none         = 0x7f0601ef;
    public static final int not_keep_ll  = 0x7f0601f0;
    public static final int not_keep_ll_retry_txt = 0x7f0601f1;
    public static final int not_keep_ll_try = 0x7f0601f2;
    public static final int not_keep_ll_txt = 0x7f0601f3;
    public static final int order_down   = 0x7f0601f6;
    public static final int order_up     = 0x7f0601f7;
    public static final int order_up_out = 0x7f0601f8;
    public static final int packed       = 0x7f0601fa;
    /**
     * All values here share the 0x7f06 upper half and stay below 0x80000000, so every id is a
     * positive int and no sign handling is needed when one is compared or stored.
     */
    public static final int parent       = 0x7f0601fc;
    public static final int percent      = 0x7f0601fd;
    public static final int performance_layout = 0x7f0601fe;
    public static final int performance_panel = 0x7f0601ff;
    public static final int pick_cover_recycler_view = 0x7f06020a;
    public static final int pick_cover_view = 0x7f06020b;
    public static final int plan_name    = 0x7f06020c;
    public static final int plan_name_edit = 0x7f06020d;
    public static final int plan_recycleView = 0x7f06020e;
    public static final int plan_text    = 0x7f06020f;
    public static final int point_change_text = 0x7f060212;
    public static final int point_change_view = 0x7f060213;
    public static final int point_choose_edit = 0x7f060214;
    public static final int point_choose_text = 0x7f060215;
    public static final int point_choose_view = 0x7f060216;
    public static final int point_des    = 0x7f060217;
    public static final int point_name   = 0x7f060218;
    public static final int point_plan_text = 0x7f060219;
    public static final int point_plan_view = 0x7f06021a;
    public static final int point_progress_tv = 0x7f06021b;
    public static final int point_rec_edit = 0x7f06021c;
    public static final int point_recycleView = 0x7f06021d;
    public static final int point_seek_bar = 0x7f06021e;
    public static final int point_text   = 0x7f06021f;
    public static final int pop          = 0x7f060221;
    public static final int pop_min      = 0x7f060222;
    /**
     * A blank final set to 0x7f060223 in the static block, between pop_min (0x7f060222) and
     * preview_pick_cover_layout_stub (0x7f060225). Reading it from another class first triggers
     * initialization of this class, so the reader never sees the default 0.
     */
    public static final int pre_root_view;
    public static final int preview_pick_cover_layout_stub = 0x7f060225;
    public static final int product_progress = 0x7f060226;
    public static final int progress     = 0x7f060228;
    public static final int progress_bar = 0x7f060229;
    public static final int progress_tv  = 0x7f06022e;
    public static final int quality_content = 0x7f06023d;
    public static final int quality_edit_layout = 0x7f06023e;
    public static final int quality_panel = 0x7f06023f;
    public static final int quality_tv   = 0x7f060240;
    public static final int quality_value_num = 0x7f060241;
    public static final int quality_value_output = 0x7f060242;
    public static final int quality_value_seekbar = 0x7f060243;
    public static final int quality_value_seekbar_content = 0x7f060244;
    public static final int rec_apply_button = 0x7f060247;
    public static final int recommend_error_btn_network = 0x7f060248;
    public static final int recommend_error_btn_retry = 0x7f060249;
    public static final int record_raw_video = 0x7f06024d;
    public static final int rectangle    = 0x7f06024f;
    public static final int remind_point_view = 0x7f060251;
    public static final int reset_button = 0x7f060253;
    public static final int resolution   = 0x7f060254;
    public static final int resource_text = 0x7f060257;
    public static final int restart      = 0x7f060258;
    public static final int reverse      = 0x7f06025a;
    public static final int rich_text_style_tab_lv = 0x7f06025c;
    public static final int right        = 0x7f06025e;
    public static final int right_arrow  = 0x7f06025f;
    public static final int right_hint   = 0x7f060261;
    public static final int right_switch = 0x7f060263;
    public static final int right_switch_layout = 0x7f060264;
    public static final int rl_bottom_content = 0x7f060266;
    public static final int rl_layout_tips = 0x7f06026f;
    public static final int rl_loading_root = 0x7f060270;
    public static final int rl_root      = 0x7f060275;
    public static final int rl_top       = 0x7f06027d;
    public static final int rl_vp_container = 0x7f06027f;
    public static final int root         = 0x7f060280;
    public static final int root_container = 0x7f060281;
    public static final int root_view    = 0x7f060282;
    public static final int rv           = 0x7f060285;
    public static final int save_button  = 0x7f060287;
    public static final int scan_view    = 0x7f06028d;
    public static final int search_edit_text = 0x7f06028e;
    public static final int search_layout = 0x7f06028f;
    public static final int search_line  = 0x7f060290;
    public static final int shoot_error_dialog_cancelbtn = 0x7f06029c;
    public static final int shoot_error_dialog_message = 0x7f06029d;
    public static final int shoot_error_dialog_okbtn = 0x7f06029e;
    public static final int shoot_error_dialog_title = 0x7f06029f;
    public static final int slide_view   = 0x7f0602a3;
    public static final int smart        = 0x7f0602a4;
    public static final int spread       = 0x7f0602ab;
    public static final int spread_inside = 0x7f0602ac;
    public static final int standard     = 0x7f0602ad;
    public static final int start        = 0x7f0602ae;
    public static final int start_time   = 0x7f0602af;
    public static final int strong       = 0x7f0602c5;
    public static final int sug_item_layout = 0x7f0602c8;
    public static final int tab_content  = 0x7f0602cb;
    public static final int tab_name_tv  = 0x7f0602ce;
    public static final int tablayout    = 0x7f0602cf;
    public static final int tag          = 0x7f0602d0;
    public static final int text_ok      = 0x7f0602d1;
    public static final int text_style_layout = 0x7f0602d2;
    public static final int tips_tv      = 0x7f0602d8;
    public static final int titile_top_space = 0x7f0602d9;
    public static final int title_bar    = 0x7f0602da;
    public static final int title_tv     = 0x7f0602db;
    public static final int titlebar_imgleft = 0x7f0602dc;
    public static final int titlebar_title = 0x7f0602dd;
    public static final int tone_blue    = 0x7f0602de;
    public static final int tone_color_bar = 0x7f0602df;
    public static final int tone_com     = 0x7f0602e0;
    public static final int tone_compare = 0x7f0602e1;
    public static final int tone_curve   = 0x7f0602e2;
    public static final int tone_green   = 0x7f0602e3;
    public static final int tone_min     = 0x7f0602e4;
    public static final int tone_output  = 0x7f0602e5;
    public static final int tone_quit    = 0x7f0602e6;
    public static final int tone_red     = 0x7f0602e7;
    public static final int tone_reset   = 0x7f0602e8;
    public static final int tool_layout  = 0x7f0602e9;
    public static final int top          = 0x7f0602eb;
    public static final int total_time   = 0x7f0602ed;
    public static final int tv_below_function_tips = 0x7f0602f7;
    public static final int tv_guide_text = 0x7f06030c;
    public static final int tv_hot_music = 0x7f06030e;
    public static final int tv_my_music  = 0x7f060314;
    public static final int tv_pack_up   = 0x7f060318;
    public static final int tv_retry_produce = 0x7f060321;
    public static final int tv_start_shoot = 0x7f060326;
    public static final int tv_tab_text  = 0x7f060328;
    public static final int txt_msg      = 0x7f060335;
    public static final int ugc_beautiful_seekbar = 0x7f060338;
    public static final int ugc_browser_back = 0x7f060339;
    public static final int ugc_browser_progressbar = 0x7f06033a;
    public static final int ugc_browser_title = 0x7f06033b;
    public static final int ugc_browser_view = 0x7f06033c;
    /**
     * Its name, with a trailing underscore, is a prefix of the next name, so by character order it
     * comes first and takes 0x7f06033d, just below ugc_capture_ar_effect at 0x7f06033e.
     */
    public static final int ugc_capture_ = 0x7f06033d;
    public static final int ugc_capture_ar_effect = 0x7f06033e;
    public static final int ugc_capture_cancel = 0x7f060344;
    public static final int ugc_capture_change_music = 0x7f060345;
    public static final int ugc_capture_clip_music = 0x7f060346;
    public static final int ugc_capture_common_dialog_cancelbtn = 0x7f060349;
    public static final int ugc_capture_common_dialog_message_one = 0x7f06034a;
    public static final int ugc_capture_common_dialog_message_two = 0x7f06034b;
    public static final int ugc_capture_common_dialog_okbtn = 0x7f06034c;
    public static final int ugc_capture_common_dialog_title = 0x7f06034d;
    public static final int ugc_capture_effect_container = 0x7f060352;
    public static final int ugc_capture_exit_music = 0x7f060357;
    public static final int ugc_capture_iv = 0x7f060369;
    public static final int ugc_capture_music_icon_border = 0x7f060373;
    public static final int ugc_capture_music_icon_iv = 0x7f060374;
    public static final int ugc_capture_music_title_tv = 0x7f060375;
    public static final int ugc_capture_preview_next = 0x7f060383;
    public static final int ugc_capture_preview_save_local = 0x7f060384;
    /**
     * A blank final set to 0x7f060386 in the static block. That value falls between
     * ugc_capture_preview_save_local (0x7f060384) and ugc_capture_quality (0x7f060389), so the
     * rising order still holds.
     */
    public static final int ugc_capture_preview_video_view;
    public static final int ugc_capture_quality = 0x7f060389;
    public static final int ugc_capture_quality_item_root = 0x7f06038a;
    public static final int ugc_capture_quality_name = 0x7f06038b;
    public static final int ugc_capture_quality_value = 0x7f06038c;
    public static final int ugc_capture_record_change_speed_container = 0x7f060390;
    public static final int ugc_capture_save_draft = 0x7f060399;
    public static final int ugc_capture_speed_extreme_fast_text = 0x7f06039a;
    public static final int ugc_capture_speed_extreme_slow_text = 0x7f06039b;
    public static final int ugc_capture_speed_fast_text = 0x7f06039c;
    public static final int ugc_capture_speed_normal_text = 0x7f06039d;
    public static final int ugc_capture_speed_slow_text = 0x7f06039e;
    public static final int ugc_capture_sticker = 0x7f06039f;
    public static final int ugc_capture_subtitle = 0x7f0603a9;
    public static final int ugc_draft_cancel = 0x7f0603b3;
    public static final int ugc_draft_quit = 0x7f0603b4;
    public static final int ugc_draft_save_and_quit = 0x7f0603b5;
    public static final int ugc_edit_draft_cancel_message = 0x7f0603b6;
    public static final int ugc_edit_draft_cancel_title = 0x7f0603b7;
    public static final int ugc_effect_dot = 0x7f0603b8;
    public static final int ugc_load_more_anim_view = 0x7f0603bb;
    public static final int ugc_load_more_comment = 0x7f0603bc;
    public static final int ugc_load_more_ll = 0x7f0603bd;
    public static final int ugc_load_more_txt = 0x7f0603be;
    public static final int ugc_loading_animation_view = 0x7f0603bf;
    public static final int ugc_loading_progress_anim = 0x7f0603c0;
    public static final int ugc_music_progress_anim = 0x7f0603c2;
    public static final int ugc_musician_guide_entrance = 0x7f0603c5;
    public static final int ugc_pick_cover_bg = 0x7f0603c9;
    public static final int ugc_pick_cover_mask = 0x7f0603ca;
    public static final int ugc_pick_cover_slideBar = 0x7f0603cb;
    /**
     * A blank final set to 0x7f0603cd in the static block, between ugc_pick_cover_slideBar
     * (0x7f0603cb) and ugc_preview_firstly_shoot_guide (0x7f0603d0). It cannot be used where Java
     * needs a constant expression.
     */
    public static final int ugc_preview_container;
    public static final int ugc_preview_firstly_shoot_guide = 0x7f0603d0;
    public static final int ugc_preview_text = 0x7f0603d5;
    public static final int ugc_scan_loading_animation_view = 0x7f0603da;
    public static final int ugc_scan_loading_tip = 0x7f0603db;
    public static final int ugc_thin_face_seekbar = 0x7f0603dd;
    public static final int ugc_video_recycler = 0x7f0603e0;
    public static final int upload_image = 0x7f0603e4;
    public static final int upload_image_root = 0x7f0603e5;
    public static final int value_seekbar = 0x7f0603e9;
    public static final int videoPickCoverLayout = 0x7f0603eb;
    public static final int video_preview = 0x7f0603ef;
    public static final int video_range_slider_image = 0x7f0603f0;
    public static final int view_expand = 0x7f0603f8;
    public static final int view_indicator = 0x7f0603f9;
    public static final int viewpager    = 0x7f060401;
    public static final int weak         = 0x7f060407;
    public static final int web_view_container = 0x7f060408;
    /**
     * Last and highest entry, 0x7f060409. A new field added in name order must keep the rising
     * order and must not reuse a value already listed, or two names would share one id.
     */
    public static final int wrap         = 0x7f060409;

    // Assigned here so these are not compile-time constants
    static {
        // Each of the four blank finals must be assigned exactly once here. Leaving one out or
        // assigning one twice is a compile error. Their values are read from this class at run
        // time, so editing a number here needs no recompilation of callers, unlike the constant
        // fields.
        bottom_black_line = 0x7f060046;
        pre_root_view = 0x7f060223;
        ugc_capture_preview_video_view = 0x7f060386;
        ugc_preview_container = 0x7f0603cd;
    }
}
