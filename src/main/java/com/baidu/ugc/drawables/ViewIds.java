/*
 * Mirrors view id resources so callers have one place to look up ids for calls such as
 * findViewById. Each public static final int is copied from the R.id member with the same name.
 * The class has no methods and no state beyond these constants, so no call order matters, and the
 * values are read once when the class is initialized. These ids belong to the id resource type and
 * are not valid where a layout id is expected.
 */
package com.baidu.ugc.drawables;

import com.baidu.ugc.R;

/**
 * Final and made up only of static constants, so it is never subclassed and holds no per-instance
 * data.
 */
public final class ViewIds {
    /**
     * findViewById returns null when the inflated hierarchy has no view carrying the id. Callers
     * must either check the result or be sure which layout they inflated before using any of these
     * ids.
     */
    public static final int bg_view = R.id.bg_view;
    public static final int name_tv = R.id.name_tv;

    public static final int filter_face_container = R.id.filter_face_container;

    /**
     * Android allows the same id to appear in more than one layout, and findViewById returns the
     * first match in the tree it searches. If an id is repeated within one inflated tree, a lookup
     * with that id reaches only one of those views.
     */
    public static final int ugc_musician_guide_entrance = R.id.ugc_musician_guide_entrance;
    public static final int tv_tab_text = R.id.tv_tab_text;
    public static final int tab_content = R.id.tab_content;
    public static final int micro_phone_button = R.id.micro_phone_button;
    public static final int ll_tab_bar_content = R.id.ll_tab_bar_content;
    public static final int beauty_select_rv = R.id.beauty_select_rv;
    public static final int banner_view = R.id.banner_view;
    public static final int banner_indicator_bg = R.id.banner_indicator_bg;
    public static final int viewpager = R.id.viewpager;
    public static final int tablayout = R.id.tablayout;
    public static final int banner_view_pager = R.id.banner_view_pager;
    public static final int banner_indicator = R.id.banner_indicator;
    public static final int custom_rednum = R.id.custom_rednum;
    public static final int custom_reddot = R.id.custom_reddot;

    //draft
    public static final int draft_list_recycler = R.id.draft_list_recycler;
    /**
     * Every field here is a plain int, so the compiler cannot catch two ids being swapped, for
     * example draft_list_edit and draft_edit_cancel. A swap would attach a handler to the wrong
     * view with no error.
     */
    public static final int draft_list_edit = R.id.draft_list_edit;
    public static final int draft_edit_cancel = R.id.draft_edit_cancel;
    public static final int draft_item_check_box = R.id.draft_item_check_box;
    public static final int draft_item_img = R.id.draft_item_img;
    public static final int draft_item_time_stamp = R.id.draft_item_time_stamp;
    public static final int draft_item_title = R.id.draft_item_title;
    public static final int draft_list_back = R.id.draft_list_back;
    public static final int draft_list_title = R.id.draft_list_title;
    public static final int draft_list_delete = R.id.draft_list_delete;

    /**
     * effect_diff_btn and effect_close_btn are two independent resources. Their values are
     * unrelated numbers, so one cannot be derived from the other.
     */
    public static final int effect_diff_btn = R.id.effect_diff_btn;
    public static final int effect_close_btn = R.id.effect_close_btn;

    /**
     * packed, spread, wrap, parent, none, chains and spread_inside are ordinary R.id values like
     * the rest of this class, which gives them no special meaning. Code that compares against them
     * must use the same value the resource build produced.
     */
    public static final int pop = R.id.pop;
    public static final int packed = R.id.packed;
    public static final int spread = R.id.spread;
    public static final int wrap = R.id.wrap;
    public static final int parent = R.id.parent;
    public static final int none = R.id.none;
    public static final int chains = R.id.chains;
    public static final int spread_inside = R.id.spread_inside;

    /**
     * music_duration and music_item_duration are distinct resources, as are music_search_layout
     * and search_layout. Each must be used with the view that actually declares it, or the lookup
     * returns null.
     */
    public static final int music_confirm = R.id.music_confirm;
    public static final int music_menu_name = R.id.music_menu_name;
    public static final int sug_item_layout = R.id.sug_item_layout;
    public static final int music_sug_item_name = R.id.music_sug_item_name;
    public static final int music_duration = R.id.music_duration;
    public static final int music_item_duration = R.id.music_item_duration;
    public static final int tv_my_music = R.id.tv_my_music;
    public static final int tv_hot_music = R.id.tv_hot_music;
    public static final int local_music_tip = R.id.local_music_tip;
    public static final int search_line = R.id.search_line;
    public static final int music_item_clip = R.id.music_item_clip;
    public static final int music_item_collect = R.id.music_item_collect;
    public static final int music_item_disk = R.id.music_item_disk;
    public static final int music_item_start_shoot = R.id.music_item_start_shoot;
    public static final int not_keep_ll_txt = R.id.not_keep_ll_txt;
    public static final int not_keep_ll_try = R.id.not_keep_ll_try;
    public static final int not_keep_ll = R.id.not_keep_ll;
    public static final int music_item_info_layout = R.id.music_item_info_layout;
    public static final int music_item_img = R.id.music_item_img;
    public static final int music_item_play_anim = R.id.music_item_play_anim;
    public static final int music_item_name = R.id.music_item_name;
    public static final int music_item_singer = R.id.music_item_singer;
    public static final int music_item_status_img = R.id.music_item_status_img;
    public static final int music_search_error_layout = R.id.music_search_error_layout;
    public static final int music_search_layout = R.id.music_search_layout;
    public static final int recommend_error_btn_retry = R.id.recommend_error_btn_retry;
    public static final int recommend_error_btn_network = R.id.recommend_error_btn_network;
    public static final int music_content_recycler = R.id.music_content_recycler;
    public static final int layer_error_recommend = R.id.layer_error_recommend;
    public static final int music_search_cancel = R.id.music_search_cancel;
    public static final int search_edit_text = R.id.search_edit_text;
    public static final int search_layout = R.id.search_layout;
    public static final int btn_error_retry_load = R.id.btn_error_retry_load;
    public static final int ll_nonet_error_layout = R.id.ll_nonet_error_layout;
    public static final int music_search_loading = R.id.music_search_loading;
    public static final int music_search_btn_retry = R.id.music_search_btn_retry;
    public static final int music_search_btn_network = R.id.music_search_btn_network;
    public static final int music_search_finish = R.id.music_search_finish;
    public static final int music_search_recycler = R.id.music_search_recycler;
    public static final int music_sug_recycler = R.id.music_sug_recycler;
    public static final int music_assort_search_back = R.id.music_assort_search_back;
    public static final int music_assort_search_layout = R.id.music_assort_search_layout;
    public static final int music_assort_search_title = R.id.music_assort_search_title;
    public static final int ugc_music_progress_anim = R.id.ugc_music_progress_anim;

    public static final int rl_vp_container = R.id.rl_vp_container;
    /**
     * rv is used as it stands. The only link this class keeps is that the field name matches the
     * R.id member.
     */
    public static final int rv = R.id.rv;

    public static final int music_cover_container = R.id.music_cover_container;

    /**
     * Renaming an id in XML changes the generated R member, and the matching line here then fails
     * to compile. Change the field and the resource name together.
     */
    public static final int music_clip_cancel = R.id.music_clip_cancel;
    public static final int cut_music_view = R.id.cut_music_view;
    public static final int music_cover = R.id.music_cover;
    public static final int start_time = R.id.start_time;
    public static final int total_time = R.id.total_time;
    public static final int cut_music_seekbar = R.id.cut_music_seekbar;
    public static final int cut_time_layout = R.id.cut_time_layout;
    public static final int current_start_time = R.id.current_start_time;
    public static final int music_edit_clean = R.id.music_edit_clean;
    public static final int music_singer = R.id.music_singer;
    public static final int ugc_capture_music_icon_iv = R.id.ugc_capture_music_icon_iv;
    public static final int ugc_capture_music_icon_border = R.id.ugc_capture_music_icon_border;
    public static final int ugc_capture_music_title_tv = R.id.ugc_capture_music_title_tv;
    public static final int ugc_load_more_comment = R.id.ugc_load_more_comment;
    public static final int ugc_load_more_ll = R.id.ugc_load_more_ll;
    /**
     * ugc_load_more_anim_view and load_more_anim_view, further down, are different ids. Code that
     * looks up one will not find a view declared with the other.
     */
    public static final int ugc_load_more_anim_view = R.id.ugc_load_more_anim_view;
    public static final int ugc_load_more_txt = R.id.ugc_load_more_txt;
    public static final int beautiful_tv = R.id.beautiful_tv;
    public static final int face_tv = R.id.face_tv;
    public static final int makeup_tv = R.id.makeup_tv;
    public static final int beauty_select_layout = R.id.beauty_select_layout;
    public static final int progress_tv = R.id.progress_tv;
    public static final int makeup_select_rv = R.id.makeup_select_rv;
    public static final int quality_content = R.id.quality_content;
    public static final int makeup_edit_layout = R.id.makeup_edit_layout;
    public static final int face_edit_layout = R.id.face_edit_layout;
    public static final int quality_edit_layout = R.id.quality_edit_layout;
    public static final int tips_tv = R.id.tips_tv;
    public static final int value_seekbar = R.id.value_seekbar;
    public static final int first_divider = R.id.first_divider;
    public static final int auto_center = R.id.auto_center;


    public static final int custom_text = R.id.custom_text;
    public static final int cancel_loading = R.id.cancel_loading;

    public static final int slide_view = R.id.slide_view;
    public static final int icon_bk = R.id.icon_bk;
    public static final int icon_select_shadow = R.id.icon_select_shadow;
    public static final int icon_img = R.id.icon_img;
    public static final int ugc_scan_loading_tip = R.id.ugc_scan_loading_tip;
    public static final int ugc_scan_loading_animation_view = R.id.ugc_scan_loading_animation_view;

    /**
     * root_view and rl_loading_root are separate ids; whichever one a layout declares decides
     * which lookup succeeds.
     */
    public static final int root_view = R.id.root_view;
    public static final int rl_loading_root = R.id.rl_loading_root;
    public static final int video_preview = R.id.video_preview;

    //draft dialog
    public static final int ugc_draft_save_and_quit = R.id.ugc_draft_save_and_quit;
    /**
     * The numbers behind these fields can change between builds. Saved state or messages that name
     * a view should record the resource name rather than the int.
     */
    public static final int ugc_draft_quit = R.id.ugc_draft_quit;
    public static final int ugc_draft_cancel = R.id.ugc_draft_cancel;
    public static final int ugc_edit_draft_cancel_title = R.id.ugc_edit_draft_cancel_title;
    public static final int ugc_edit_draft_cancel_message = R.id.ugc_edit_draft_cancel_message;

    public static final int ugc_loading_animation_view = R.id.ugc_loading_animation_view;
    public static final int ugc_loading_progress_anim = R.id.ugc_loading_progress_anim;

    /**
     * auto, strong, weak and standard sit next to the quality_ ids but are independent R.id
     * values. Nothing in this class ties them to a seekbar or gives them an order.
     */
    public static final int quality_tv = R.id.quality_tv;
    public static final int quality_value_num = R.id.quality_value_num;
    public static final int quality_value_output = R.id.quality_value_output;
    public static final int quality_value_seekbar = R.id.quality_value_seekbar;
    public static final int quality_value_seekbar_content = R.id.quality_value_seekbar_content;
    public static final int auto = R.id.auto;
    public static final int strong = R.id.strong;
    public static final int weak = R.id.weak;
    public static final int standard = R.id.standard;
    public static final int music_operation_tips = R.id.music_operation_tips;
    public static final int loading_cancel_text = R.id.loading_cancel_text;

    //quality beauty
    public static final int ugc_beautiful_seekbar = R.id.ugc_beautiful_seekbar;
    public static final int ugc_thin_face_seekbar = R.id.ugc_thin_face_seekbar;

    //dialog
    public static final int txt_msg = R.id.txt_msg;
    public static final int btn_neg = R.id.btn_neg;
    public static final int btn_pos = R.id.btn_pos;
    public static final int btn_divider = R.id.btn_divider;
    /**
     * FILL and STROKE keep the upper-case spelling of their R.id names because each field is named
     * exactly after its resource.
     */
    public static final int FILL = R.id.FILL;
    public static final int STROKE = R.id.STROKE;

    public static final int view_expand = R.id.view_expand;
    public static final int loading_view = R.id.loading_view;

    //music menu
    public static final int music_menu_img = R.id.music_menu_img;

    //webview
    public static final int ugc_browser_view = R.id.ugc_browser_view;
    public static final int ugc_browser_progressbar = R.id.ugc_browser_progressbar;
    public static final int ugc_browser_back = R.id.ugc_browser_back;
    public static final int ugc_browser_title = R.id.ugc_browser_title;

    public static final int music_label_icon = R.id.music_label_icon;
    public static final int ugc_capture_quality = R.id.ugc_capture_quality;
    public static final int ugc_capture_quality_item_root = R.id.ugc_capture_quality_item_root;
    public static final int ugc_capture_quality_name = R.id.ugc_capture_quality_name;
    public static final int ugc_capture_quality_value = R.id.ugc_capture_quality_value;

    /**
     * tag is an id resource like the others. View.setTag(int, Object) rejects keys that are not
     * application resource ids, and an R.id value such as this one meets that rule.
     */
    public static final int tag = R.id.tag;
    public static final int music_name = R.id.music_name;

    public static final int restart = R.id.restart;
    public static final int shoot_error_dialog_title = R.id.shoot_error_dialog_title;
    public static final int shoot_error_dialog_message = R.id.shoot_error_dialog_message;
    public static final int shoot_error_dialog_okbtn = R.id.shoot_error_dialog_okbtn;
    public static final int shoot_error_dialog_cancelbtn = R.id.shoot_error_dialog_cancelbtn;

    public static final int ugc_capture_common_dialog_title = R.id.ugc_capture_common_dialog_title;
    public static final int ugc_capture_common_dialog_message_one = R.id.ugc_capture_common_dialog_message_one;
    public static final int ugc_capture_common_dialog_message_two = R.id.ugc_capture_common_dialog_message_two;
    public static final int ugc_capture_common_dialog_okbtn = R.id.ugc_capture_common_dialog_okbtn;
    public static final int ugc_capture_common_dialog_cancelbtn = R.id.ugc_capture_common_dialog_cancelbtn;

    public static final int title_bar = R.id.title_bar;
    /**
     * root and the earlier root_view are separate resources, so code that looks up one of them
     * will not find a view declared with the other.
     */
    public static final int root = R.id.root;

    /**
     * center, top, bottom, start, end, left and right are plain ids, not gravity flags. Their
     * values come from the resource build and have no relation to Gravity constants, so they must
     * not be combined or compared with those.
     */
    public static final int center = R.id.center;
    public static final int top = R.id.top;
    public static final int bottom = R.id.bottom;
    public static final int start = R.id.start;
    public static final int end = R.id.end;
    public static final int left = R.id.left;
    public static final int right = R.id.right;
    public static final int dimensions = R.id.dimensions;
    public static final int direct = R.id.direct;
    public static final int view_indicator = R.id.view_indicator;
    public static final int smart = R.id.smart;
    public static final int division_line = R.id.division_line;
    public static final int titile_top_space = R.id.titile_top_space;
    public static final int load_icon_img = R.id.load_icon_img;
    public static final int load_more_label = R.id.load_more_label;
    public static final int authority_close_image = R.id.authority_close_image;
    public static final int authority_image = R.id.authority_image;

    public static final int tv_start_shoot = R.id.tv_start_shoot;

    /**
     * progress_bar, ugc_browser_progressbar and progress_tv are three distinct ids, and the views
     * they name do not share a lookup.
     */
    public static final int progress_bar = R.id.progress_bar;

    public static final int lLayout_bg = R.id.lLayout_bg;

    public static final int dot = R.id.dot;

    public static final int circle = R.id.circle;
    public static final int rectangle = R.id.rectangle;
    public static final int horizontal_scroll_view = R.id.horizontal_scroll_view;
    public static final int remind_point_view = R.id.remind_point_view;

    public static final int reverse = R.id.reverse;

    /**
     * The order of the fields has no meaning. A new id can be added anywhere in the class, as long
     * as a matching R.id member exists.
     */
    public static final int auth_content_layout = R.id.auth_content_layout;
    public static final int authority_title = R.id.authority_title;
    public static final int barrier = R.id.barrier;
    public static final int beginning = R.id.beginning;
    public static final int bottom_seat_view = R.id.bottom_seat_view;
    public static final int camera_button = R.id.camera_button;
    public static final int edit_model_enter_tips_tv = R.id.edit_model_enter_tips_tv;
    public static final int first_shoot_guide_bottom_arrow = R.id.first_shoot_guide_bottom_arrow;
    public static final int firstly_shoot_guide_tips = R.id.firstly_shoot_guide_tips;
    public static final int firstly_shoot_guide_tips_txt = R.id.firstly_shoot_guide_tips_txt;
    public static final int gone = R.id.gone;
    public static final int hot_dot = R.id.hot_dot;
    public static final int invisible = R.id.invisible;
    public static final int linear = R.id.linear;
    public static final int list_rc = R.id.list_rc;
    public static final int load_more_anim_view = R.id.load_more_anim_view;
    public static final int lottie_layer_name = R.id.lottie_layer_name;
    public static final int middle = R.id.middle;
    public static final int music_sticker_recommend = R.id.music_sticker_recommend;
    public static final int not_keep_ll_retry_txt = R.id.not_keep_ll_retry_txt;
    public static final int percent = R.id.percent;
    /**
     * pop_min and pop are separate resources despite the shared prefix, so a view declared with
     * one is never found through the other.
     */
    public static final int pop_min = R.id.pop_min;
    public static final int title_tv = R.id.title_tv;
    /**
     * If an id is removed from every XML file it also disappears from R, and its line here then
     * fails to compile, which is how entries that no layout uses any more come to light.
     */
    public static final int web_view_container = R.id.web_view_container;
}
