/*
 * Holds named int id constants, one per field, that callers read as ViewIds.name, with the class
 * Javadoc grouping them as view ids. Most fields get their number in the declaration and are
 * compile-time constants. A second group is declared blank and gets its number only in the static
 * initializer at the end of the class. The two groups behave differently for callers: inline
 * numbers are copied into calling code when it compiles, while the blank ones are read from this
 * class at run time, once the static block has run.
 */
package com.baidu.ugc.colorres;

/**
 * view id相关
 */
public final class ViewIds {
    /**
     * Set with a literal in its declaration, so FILL is a constant expression: javac copies
     * 2131099648 into every class that reads ViewIds.FILL, reading it does not trigger
     * initialization of ViewIds, and a caller keeps the old number until it is recompiled if this
     * value changes.
     */
    public static final int FILL = 2131099648;
    /**
     * Uppercase, unlike the lowercase names around it; its value 2131099649 is FILL plus one, and
     * the next value used, 2131099651 for activity_local_file, leaves 2131099650 unassigned in
     * this class.
     */
    public static final int STROKE = 2131099649;
    /**
     * 本地文件容器
     */
    public static final int activity_local_file;
    public static final int adjust_button = 2131099656;
    public static final int album_banner = 2131099659;
    public static final int album_banner_info_layout = 2131099660;
    /**
     * First of three blank finals (2131099661 to 2131099663 in the static block) that sit between
     * the inline album_banner_info_layout at 2131099660 and album_content_layout at 2131099664, so
     * inline and static values share one number sequence and a new id must avoid both.
     */
    public static final int album_category_recycler_view;
    public static final int album_category_root;
    public static final int album_category_view;
    public static final int album_content_layout = 2131099664;
    public static final int album_item_info_layout = 2131099665;
    /**
     * Mixed-case name; Java field names are case sensitive, so callers must spell it exactly as
     * album_menu_recyclerView, and this field gets 2131099666 from the static block, right after
     * album_item_info_layout's inline 2131099665.
     */
    public static final int album_menu_recyclerView;
    public static final int album_sub_title;
    public static final int album_thumbnail;
    public static final int album_title;
    public static final int ar_camera = 2131099672;
    public static final int ar_camera_tv = 2131099673;
    public static final int ar_face_grid = 2131099675;
    public static final int ar_lut_filter = 2131099676;
    public static final int auth_content_layout = 2131099679;
    public static final int authority_close_image = 2131099680;
    public static final int authority_image = 2131099681;
    public static final int authority_title = 2131099682;
    public static final int auto = 2131099683;
    public static final int auto_center = 2131099684;
    public static final int auto_face = 2131099685;
    /**
     * Gets 2131099687 in the static block, two below banner_indicator's inline 2131099689 with
     * banner_image at 2131099688 between them; since it is not a compile-time constant, code that
     * branches on an id must compare it with if/else rather than use it as a case label.
     */
    public static final int banner_close;
    public static final int banner_image;
    public static final int banner_indicator = 2131099689;
    public static final int banner_indicator_bg = 2131099690;
    public static final int banner_view = 2131099691;
    public static final int banner_view_pager = 2131099692;
    public static final int barrier = 2131099693;
    public static final int beautiful_tv = 2131099705;
    public static final int beauty_debug = 2131099706;
    public static final int beauty_select_layout = 2131099707;
    public static final int beauty_select_rv = 2131099708;
    public static final int beauty_spinner = 2131099709;
    public static final int beauty_tool = 2131099710;
    public static final int beginning = 2131099711;
    public static final int bg_view = 2131099715;
    public static final int bottom = 2131099717;
    public static final int bottom_choose_layout = 2131099719;
    public static final int bottom_line = 2131099720;
    public static final int bottom_line_id = 2131099721;
    public static final int bottom_seat_view = 2131099723;
    /**
     * bt_ok and btn_cancel take 2131099728 and 2131099729 from the static block, and the inline
     * btn_divider follows at 2131099731, so 2131099730 is not used here.
     */
    public static final int bt_ok;
    public static final int btn_cancel;
    public static final int btn_divider = 2131099731;
    public static final int btn_error_retry_load = 2131099733;
    public static final int btn_neg = 2131099734;
    public static final int btn_pos = 2131099735;
    public static final int camera_button = 2131099736;
    public static final int cancel_loading = 2131099738;
    public static final int capture_button = 2131099740;
    /**
     * Static-block value 2131099742 falls between capture_button at 2131099740 and center at
     * 2131099747; the unused numbers around it are not reserved by anything in this class.
     */
    public static final int capture_photo_img_border;
    public static final int center = 2131099747;
    public static final int center_video_layout = 2131099748;
    public static final int chains = 2131099749;
    public static final int choose_apply_button = 2131099755;
    public static final int choose_layout = 2131099758;
    public static final int choose_save_button = 2131099759;
    public static final int circle = 2131099768;
    public static final int clear_screen = 2131099769;
    /**
     * Gets 2131099773 in the static block, between clear_screen's inline 2131099769 and
     * comic_video_view's 2131099783, so moving it to an inline value keeps the same number but
     * turns it into a compile-time constant that callers inline.
     */
    public static final int clip_view_layout;
    public static final int comic_video_view = 2131099783;
    public static final int container_layout = 2131099784;
    public static final int cover_root = 2131099788;
    public static final int cpu_text = 2131099793;
    public static final int current_start_time = 2131099795;
    public static final int custom_reddot = 2131099796;
    public static final int custom_rednum = 2131099797;
    public static final int custom_text = 2131099798;
    public static final int cut_music_seekbar = 2131099800;
    /**
     * 音乐剪辑layout
     */
    public static final int cut_music_view = 2131099801;
    public static final int cut_time_layout = 2131099803;
    public static final int default_button = 2131099807;
    public static final int delete_button = 2131099808;
    public static final int dimensions = 2131099811;
    public static final int direct = 2131099812;
    // 分割线
    public static final int division_line = 2131099813;
    // 圆点
    public static final int dot = 2131099814;
    /**
     * draft_edit_cancel through draft_list_title fill the unbroken run 2131099816 to 2131099825,
     * one number per field, so an id added to this group would clash with an existing one unless
     * its number comes from outside that range.
     */
    public static final int draft_edit_cancel = 2131099816;
    public static final int draft_item_check_box = 2131099817;
    public static final int draft_item_img = 2131099818;
    public static final int draft_item_time_stamp = 2131099819;
    public static final int draft_item_title = 2131099820;
    public static final int draft_list_back = 2131099821;
    public static final int draft_list_delete = 2131099822;
    public static final int draft_list_edit = 2131099823;
    public static final int draft_list_recycler = 2131099824;
    public static final int draft_list_title = 2131099825;
    /**
     * Its static-block value 2131099826 sits right after draft_list_title at 2131099825 and right
     * before edit_model_enter_tips_tv at 2131099827, so whether a field is inline or blank does
     * not change where its number falls.
     */
    public static final int duration_tv;
    public static final int edit_model_enter_tips_tv = 2131099827;
    public static final int effect_button = 2131099829;
    public static final int effect_close_btn = 2131099830;
    public static final int effect_diff_btn = 2131099831;
    public static final int end = 2131099832;
    public static final int export_button = 2131099836;
    public static final int face_edit_layout = 2131099840;
    public static final int face_grid = 2131099841;
    public static final int face_tv = 2131099842;
    public static final int filter_face_container = 2131099851;
    public static final int filter_read_type = 2131099852;
    public static final int filter_switch = 2131099853;
    public static final int filter_text = 2131099855;
    public static final int first_divider = 2131099859;
    public static final int first_shoot_guide_bottom_arrow = 2131099860;
    public static final int firstly_shoot_guide_tips = 2131099861;
    public static final int firstly_shoot_guide_tips_txt = 2131099862;
    public static final int gender_text = 2131099871;
    public static final int gone = 2131099874;
    public static final int horizontal_scroll_view = 2131099879;
    public static final int hot_dot = 2131099880;
    public static final int icon_bk = 2131099882;
    /**
     * Assigned 2131099884 in the static block, between the inline icon_bk at 2131099882 and
     * icon_img at 2131099885; code that caches this id in its own constant cannot do so with a
     * static final constant expression, only with a field read at run time.
     */
    public static final int icon_four_k;
    public static final int icon_img = 2131099885;
    public static final int icon_select_shadow = 2131099886;
    public static final int image_back;
    public static final int image_left = 2131099890;
    public static final int image_order_root;
    public static final int image_right = 2131099892;
    public static final int invisible = 2131099908;
    /**
     * iv_album_cover (2131099912) and iv_bucket_arrow (2131099917) are static-block values set
     * between the inline invisible at 2131099908 and iv_bottom_arrows at 2131099916, and iv_close
     * at 2131099922.
     */
    public static final int iv_album_cover;
    public static final int iv_bottom_arrows = 2131099916;
    public static final int iv_bucket_arrow;
    public static final int iv_close = 2131099922;
    public static final int iv_play;
    public static final int iv_preview;
    public static final int lLayout_bg = 2131099961;
    public static final int layer_error_recommend = 2131099964;
    public static final int layout_bottom = 2131099965;
    public static final int leave_blank_root;
    public static final int leave_blank_view;
    public static final int left = 2131099977;
    public static final int left_text = 2131099979;
    public static final int linear = 2131099980;
    public static final int list_rc = 2131099981;
    public static final int ll_bottom_button = 2131099986;
    public static final int ll_bucket_list;
    public static final int ll_nonet_error_layout = 2131099993;
    public static final int ll_tab_bar_content = 2131100000;
    public static final int load_icon_img = 2131100004;
    public static final int load_more_anim_view = 2131100005;
    public static final int load_more_label = 2131100006;
    public static final int loading_cancel_text = 2131100011;
    public static final int loading_view;
    /**
     * Of the local_* fields from local_album_tv to local_video_tv, only local_file_toolbar and
     * local_music_tip carry inline values; every other one is a blank final filled in the static
     * block, so reading any of them initializes this class.
     */
    public static final int local_album_tv;
    public static final int local_file_next_rl;
    public static final int local_file_next_tv;
    public static final int local_file_toolbar = 2131100023;
    public static final int local_image_item_img;
    public static final int local_image_item_layout;
    public static final int local_image_item_order;
    public static final int local_image_layer_view;
    public static final int local_image_tv;
    public static final int local_music_tip = 2131100029;
    /**
     * local_tab_root at 2131100030 comes right after the inline local_music_tip at 2131100029 and
     * starts the unbroken static-block run of local_video_* ids up to local_video_tv at
     * 2131100038.
     */
    public static final int local_tab_root;
    public static final int local_video_cancel;
    public static final int local_video_duration_des;
    public static final int local_video_item_duration;
    public static final int local_video_item_img;
    public static final int local_video_item_layout;
    public static final int local_video_item_recyclerView;
    public static final int local_video_layer_view;
    public static final int local_video_tv;
    public static final int lottie_layer_name = 2131100040;
    public static final int lut_filter_choose = 2131100042;
    public static final int lut_filter_choose_tip = 2131100043;
    public static final int lut_filter_cur_filename = 2131100044;
    public static final int lut_filter_list = 2131100045;
    public static final int lut_filter_quit = 2131100046;
    public static final int lut_filter_yuantu = 2131100047;
    public static final int makeup_edit_layout = 2131100050;
    public static final int makeup_panel = 2131100051;
    public static final int makeup_select_rv = 2131100052;
    public static final int makeup_tv = 2131100053;
    public static final int memory_text = 2131100058;
    public static final int micro_phone_button = 2131100059;
    public static final int middle = 2131100060;
    /**
     * more_video_change_view, more_video_root and more_video_tv take 2131100063 to 2131100065 from
     * the static block, and the two multi_select_mode ids below continue at 2131100073 and
     * 2131100074.
     */
    public static final int more_video_change_view;
    public static final int more_video_root;
    public static final int more_video_tv;
    public static final int multi_select_mode_guide;
    public static final int multi_select_mode_next_guide;
    /**
     *  音乐搜索分类搜索返回键
     */
    public static final int music_assort_search_back = 2131100078;
    /**
     *  音乐搜索分类搜索布局
     */
    public static final int music_assort_search_layout = 2131100079;
    /**
     *  音乐搜索分类标题
     */
    public static final int music_assort_search_title = 2131100080;
    public static final int music_clip_cancel = 2131100084;
    /**
     * 确定button
     */
    public static final int music_confirm = 2131100085;
    /**
     *  音乐列表Recycler
     */
    public static final int music_content_recycler = 2131100086;
    public static final int music_cover = 2131100087;
    public static final int music_cover_container = 2131100088;
    /**
     * 音乐时长content
     */
    public static final int music_duration = 2131100090;
    /**
     * 清除搜索内容
     */
    public static final int music_edit_clean = 2131100091;
    /**
     * 音乐剪辑按钮
     */
    public static final int music_item_clip = 2131100094;
    /**
     * 已收藏
     */
    public static final int music_item_collect = 2131100095;
    public static final int music_item_disk = 2131100096;
    /**
     * 时长
     */
    public static final int music_item_duration = 2131100097;
    public static final int music_item_img = 2131100098;
    /**
     * 音乐信息layout
     */
    public static final int music_item_info_layout = 2131100099;
    /**
     * 音乐名称
     */
    public static final int music_item_name = 2131100101;
    public static final int music_item_play_anim = 2131100102;
    public static final int music_item_singer = 2131100104;
    /**
     * 开始拍摄
     */
    public static final int music_item_start_shoot = 2131100106;
    public static final int music_item_status_img = 2131100107;
    public static final int music_label_icon = 2131100108;
    public static final int music_menu_img = 2131100110;
    /**
     * 音乐标签menu
     */
    public static final int music_menu_name = 2131100111;
    /**
     * 音乐名字content
     */
    public static final int music_name = 2131100113;
    public static final int music_operation_tips = 2131100118;
    /**
     *  设置网络
     */
    public static final int music_search_btn_network = 2131100119;
    /**
     *  重试
     */
    public static final int music_search_btn_retry = 2131100120;
    public static final int music_search_cancel = 2131100121;
    /**
     *  网络错误
     */
    public static final int music_search_error_layout = 2131100122;
    public static final int music_search_finish = 2131100123;
    /**
     * 音乐搜索layout
     */
    public static final int music_search_layout = 2131100124;
    /**
     *  loading
     */
    public static final int music_search_loading = 2131100125;
    /**
     *  搜索结果layout
     */
    public static final int music_search_recycler = 2131100126;
    public static final int music_singer = 2131100128;
    public static final int music_sticker_recommend = 2131100129;
    public static final int music_sug_item_name = 2131100130;
    /**
     *  音乐自动补全recycler
     */
    public static final int music_sug_recycler = 2131100131;
    public static final int name_tv = 2131100137;
    /**
     * no_album_layout (2131100139) and no_video_layout (2131100142) are static-block values that
     * bracket the inline name_tv at 2131100137 and none at 2131100143.
     */
    public static final int no_album_layout;
    public static final int no_video_layout;
    public static final int none = 2131100143;
    public static final int not_keep_ll = 2131100144;
    public static final int not_keep_ll_retry_txt = 2131100145;
    public static final int not_keep_ll_try = 2131100146;
    public static final int not_keep_ll_txt = 2131100147;
    public static final int order_down = 2131100150;
    public static final int order_up = 2131100151;
    public static final int order_up_out = 2131100152;
    public static final int packed = 2131100154;
    public static final int parent = 2131100156;
    public static final int percent = 2131100157;
    public static final int performance_layout = 2131100158;
    public static final int performance_panel = 2131100159;
    public static final int plan_name = 2131100172;
    public static final int plan_name_edit = 2131100173;
    public static final int plan_recycleView = 2131100174;
    public static final int plan_text = 2131100175;
    public static final int point_change_text = 2131100178;
    public static final int point_change_view = 2131100179;
    public static final int point_choose_edit = 2131100180;
    public static final int point_choose_text = 2131100181;
    public static final int point_choose_view = 2131100182;
    public static final int point_des = 2131100183;
    public static final int point_name = 2131100184;
    public static final int point_plan_text = 2131100185;
    public static final int point_plan_view = 2131100186;
    public static final int point_progress_tv = 2131100187;
    public static final int point_rec_edit = 2131100188;
    public static final int point_recycleView = 2131100189;
    public static final int point_seek_bar = 2131100190;
    public static final int point_text = 2131100191;
    public static final int pop = 2131100193;
    public static final int pop_min = 2131100194;
    public static final int product_progress = 2131100198;
    public static final int progress = 2131100200;
    public static final int progress_bar = 2131100201;
    public static final int progress_tv = 2131100206;
    public static final int quality_content = 2131100221;
    public static final int quality_edit_layout = 2131100222;
    public static final int quality_panel = 2131100223;
    public static final int quality_tv = 2131100224;
    public static final int quality_value_num = 2131100225;
    public static final int quality_value_output = 2131100226;
    public static final int quality_value_seekbar = 2131100227;
    public static final int quality_value_seekbar_content = 2131100228;
    public static final int rec_apply_button = 2131100231;
    /**
     *  推荐错误页中网络设置按钮
     */
    public static final int recommend_error_btn_network = 2131100232;
    /**
     *  推荐错误页中网络加载重试按钮
     */
    public static final int recommend_error_btn_retry = 2131100233;
    public static final int record_raw_video = 2131100237;
    public static final int rectangle = 2131100239;
    /**
     * Static-block value 2131100240 sits between rectangle at 2131100239 and remind_point_view at
     * 2131100241 with no gap on either side, so any id added between those names needs a number
     * from elsewhere.
     */
    public static final int red_dot;
    public static final int remind_point_view = 2131100241;
    public static final int reset_button = 2131100243;
    public static final int resolution = 2131100244;
    public static final int resource_text = 2131100247;
    public static final int restart = 2131100248;
    public static final int reverse = 2131100250;
    public static final int right = 2131100254;
    public static final int right_arrow = 2131100255;
    public static final int right_hint = 2131100257;
    public static final int right_switch = 2131100259;
    public static final int right_switch_layout = 2131100260;
    public static final int rl_loading_root = 2131100272;
    /**
     * rl_root (2131100277) and rl_sub_tab_root (2131100282) are filled in the static block, while
     * their neighbours rl_loading_root at 2131100272 and rl_top at 2131100285 are inline
     * constants.
     */
    public static final int rl_root;
    public static final int rl_sub_tab_root;
    public static final int rl_top = 2131100285;
    public static final int rl_vp_container = 2131100287;
    public static final int root = 2131100288;
    /**
     * root container
     */
    public static final int root_container = 2131100289;
    public static final int root_view = 2131100290;
    public static final int rv = 2131100293;
    public static final int save_button = 2131100295;
    public static final int scan_view = 2131100301;
    /**
     *  搜索EditText
     */
    public static final int search_edit_text = 2131100302;
    public static final int search_layout = 2131100303;
    public static final int search_line = 2131100304;
    /**
     * select_recycler and select_tips_tv take the consecutive values 2131100308 and 2131100309 in
     * the static block, after search_line's inline 2131100304.
     */
    public static final int select_recycler;
    public static final int select_tips_tv;
    /**
     * 错误弹窗参数
     */
    public static final int shoot_error_dialog_cancelbtn = 2131100316;
    public static final int shoot_error_dialog_message = 2131100317;
    public static final int shoot_error_dialog_okbtn = 2131100318;
    public static final int shoot_error_dialog_title = 2131100319;
    public static final int slide_view = 2131100323;
    public static final int smart = 2131100324;
    public static final int spread = 2131100331;
    public static final int spread_inside = 2131100332;
    public static final int standard = 2131100333;
    public static final int start = 2131100334;
    public static final int start_time = 2131100335;
    public static final int strong = 2131100357;
    public static final int sug_item_layout = 2131100360;
    public static final int tab_content = 2131100363;
    public static final int tablayout = 2131100367;
    public static final int tag = 2131100368;
    public static final int theme_tips;
    public static final int tips_tv = 2131100376;
    public static final int titile_top_space = 2131100377;
    public static final int title_bar = 2131100378;
    public static final int title_tv = 2131100379;
    public static final int titlebar_imgleft = 2131100380;
    public static final int titlebar_title = 2131100381;
    public static final int tone_blue = 2131100382;
    public static final int tone_color_bar = 2131100383;
    public static final int tone_com = 2131100384;
    public static final int tone_compare = 2131100385;
    public static final int tone_curve = 2131100386;
    public static final int tone_green = 2131100387;
    public static final int tone_min = 2131100388;
    public static final int tone_output = 2131100389;
    public static final int tone_quit = 2131100390;
    public static final int tone_red = 2131100391;
    public static final int tone_reset = 2131100392;
    public static final int tool_layout = 2131100393;
    public static final int top = 2131100395;
    public static final int total_time = 2131100397;
    /**
     * tv_album_bucket_name, tv_album_category_no_data and tv_album_name hold 2131100400 to
     * 2131100402, one apart, all from the static block.
     */
    public static final int tv_album_bucket_name;
    public static final int tv_album_category_no_data;
    public static final int tv_album_name;
    public static final int tv_guide_text = 2131100428;
    public static final int tv_hot_music = 2131100430;
    public static final int tv_my_music = 2131100436;
    public static final int tv_pack_up = 2131100440;
    public static final int tv_photo_count;
    public static final int tv_retry_produce = 2131100449;
    public static final int tv_start_shoot = 2131100454;
    public static final int tv_tab_text = 2131100456;
    public static final int tv_video_and_image;
    public static final int txt_msg = 2131100469;
    public static final int ugc_beautiful_seekbar = 2131100472;
    /**
     * 返回按钮
     */
    public static final int ugc_browser_back = 2131100473;
    /**
     * 浏览器进度条
     */
    public static final int ugc_browser_progressbar = 2131100474;
    /**
     * 浏览器标题
     */
    public static final int ugc_browser_title = 2131100475;
    /**
     * 浏览器
     */
    public static final int ugc_browser_view = 2131100476;
    public static final int ugc_capture_cancel = 2131100484;
    /**
     * 更换音乐按钮
     */
    public static final int ugc_capture_change_music = 2131100485;
    /**
     * 剪辑音乐按钮
     */
    public static final int ugc_capture_clip_music = 2131100486;
    /**
     * 取消
     */
    public static final int ugc_capture_common_dialog_cancelbtn = 2131100489;
    /**
     * 内容1
     */
    public static final int ugc_capture_common_dialog_message_one = 2131100490;
    /**
     * 内容2
     */
    public static final int ugc_capture_common_dialog_message_two = 2131100491;
    /**
     * 确定
     */
    public static final int ugc_capture_common_dialog_okbtn = 2131100492;
    public static final int ugc_capture_common_dialog_title = 2131100493;
    public static final int ugc_capture_exit_music = 2131100503;
    public static final int ugc_capture_music_icon_border = 2131100531;
    public static final int ugc_capture_music_icon_iv = 2131100532;
    public static final int ugc_capture_music_title_tv = 2131100533;
    /**
     * Starts four consecutive static-block values, 2131100537 to 2131100540, through
     * ugc_capture_photo_order; the Javadoc above each of the next fields sits on its declaration,
     * while the numbers appear only in the static block.
     */
    public static final int ugc_capture_photo_cancel;
    /**
     * checkbox
     */
    public static final int ugc_capture_photo_cb;
    /**
     * 图片
     */
    public static final int ugc_capture_photo_img;
    /**
     * 选择顺序
     */
    public static final int ugc_capture_photo_order;
    /**
     * 预览视频
     */
    public static final int ugc_capture_preview_video_view;
    public static final int ugc_capture_quality = 2131100553;
    public static final int ugc_capture_quality_item_root = 2131100554;
    public static final int ugc_capture_quality_name = 2131100555;
    public static final int ugc_capture_quality_value = 2131100556;
    public static final int ugc_capture_record_change_speed_container = 2131100560;
    public static final int ugc_capture_speed_extreme_fast_text = 2131100570;
    public static final int ugc_capture_speed_extreme_slow_text = 2131100571;
    public static final int ugc_capture_speed_fast_text = 2131100572;
    public static final int ugc_capture_speed_normal_text = 2131100573;
    public static final int ugc_capture_speed_slow_text = 2131100574;
    public static final int ugc_draft_cancel = 2131100595;
    public static final int ugc_draft_quit = 2131100596;
    public static final int ugc_draft_save_and_quit = 2131100597;
    public static final int ugc_edit_draft_cancel_message = 2131100598;
    public static final int ugc_edit_draft_cancel_title = 2131100599;
    /**
     * 加载动画
     */
    public static final int ugc_load_more_anim_view = 2131100603;
    public static final int ugc_load_more_comment = 2131100604;
    /**
     * 容器
     */
    public static final int ugc_load_more_ll = 2131100605;
    public static final int ugc_load_more_txt = 2131100606;
    public static final int ugc_loading_animation_view = 2131100607;
    public static final int ugc_loading_progress_anim = 2131100608;
    /**
     * 加载动画
     */
    public static final int ugc_music_progress_anim = 2131100610;
    public static final int ugc_musician_guide_entrance = 2131100613;
    public static final int ugc_scan_loading_animation_view = 2131100634;
    public static final int ugc_scan_loading_tip = 2131100635;
    public static final int ugc_thin_face_seekbar = 2131100637;
    public static final int value_seekbar = 2131100649;
    /**
     * Static-block value 2131100652 sits between value_seekbar at 2131100649 and video_preview at
     * 2131100655.
     */
    public static final int video_container;
    public static final int video_preview = 2131100655;
    public static final int view_expand = 2131100664;
    public static final int view_indicator = 2131100665;
    /**
     * view_pager (2131100666, set in the static block) and viewpager (2131100673, inline) differ
     * only by the underscore and hold different numbers, so swapping one name for the other
     * silently yields a different id instead of a compile error.
     */
    public static final int view_pager;
    public static final int viewpager = 2131100673;
    public static final int weak = 2131100679;
    public static final int web_view_container = 2131100680;
    /**
     * Last field and the largest value in the class, 2131100681.
     */
    public static final int wrap = 2131100681;

    static {
        // Runs once, when ViewIds is initialized, before any code can read the blank finals. Each
        // one declared above must be assigned exactly once here or the class does not compile. No
        // assignment reads another field, so the order of these statements does not change any
        // value.
        activity_local_file = 2131099651;
        album_category_recycler_view = 2131099661;
        album_category_root = 2131099662;
        album_category_view = 2131099663;
        album_menu_recyclerView = 2131099666;
        album_sub_title = 2131099668;
        album_thumbnail = 2131099669;
        album_title = 2131099670;
        banner_close = 2131099687;
        banner_image = 2131099688;
        bt_ok = 2131099728;
        btn_cancel = 2131099729;
        capture_photo_img_border = 2131099742;
        clip_view_layout = 2131099773;
        duration_tv = 2131099826;
        icon_four_k = 2131099884;
        image_back = 2131099888;
        image_order_root = 2131099891;
        iv_album_cover = 2131099912;
        iv_bucket_arrow = 2131099917;
        iv_play = 2131099939;
        iv_preview = 2131099940;
        leave_blank_root = 2131099975;
        leave_blank_view = 2131099976;
        ll_bucket_list = 2131099987;
        loading_view = 2131100017;
        local_album_tv = 2131100020;
        local_file_next_rl = 2131100021;
        local_file_next_tv = 2131100022;
        local_image_item_img = 2131100024;
        local_image_item_layout = 2131100025;
        local_image_item_order = 2131100026;
        local_image_layer_view = 2131100027;
        local_image_tv = 2131100028;
        local_tab_root = 2131100030;
        local_video_cancel = 2131100031;
        local_video_duration_des = 2131100032;
        local_video_item_duration = 2131100033;
        local_video_item_img = 2131100034;
        local_video_item_layout = 2131100035;
        local_video_item_recyclerView = 2131100036;
        local_video_layer_view = 2131100037;
        local_video_tv = 2131100038;
        // Inline constants such as more_video_tv's neighbours in the declarations are not touched
        // here; only fields declared without an initializer may be, and may only be, assigned in
        // this block.
        more_video_change_view = 2131100063;
        more_video_root = 2131100064;
        more_video_tv = 2131100065;
        multi_select_mode_guide = 2131100073;
        multi_select_mode_next_guide = 2131100074;
        no_album_layout = 2131100139;
        no_video_layout = 2131100142;
        red_dot = 2131100240;
        rl_root = 2131100277;
        rl_sub_tab_root = 2131100282;
        select_recycler = 2131100308;
        select_tips_tv = 2131100309;
        theme_tips = 2131100372;
        tv_album_bucket_name = 2131100400;
        tv_album_category_no_data = 2131100401;
        tv_album_name = 2131100402;
        tv_photo_count = 2131100441;
        tv_video_and_image = 2131100467;
        // The four ugc_capture_photo_* assignments give consecutive numbers 2131100537 to
        // 2131100540, matching the alphabetical order of their names.
        ugc_capture_photo_cancel = 2131100537;
        ugc_capture_photo_cb = 2131100538;
        ugc_capture_photo_img = 2131100539;
        ugc_capture_photo_order = 2131100540;
        ugc_capture_preview_video_view = 2131100550;
        video_container = 2131100652;
        // Final assignment. A new blank final declared above needs a matching line in this block,
        // and assigning any field a second time is also a compile error.
        view_pager = 2131100666;
    }
}
