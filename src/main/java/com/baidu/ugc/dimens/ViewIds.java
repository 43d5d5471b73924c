/*
 * Holds one int constant per view id resource, each copied from the R.id field of the same name,
 * giving other code one class to import for view ids. The list holds ids for specific views next
 * to plain words such as left, top or none, all taken from R.id in the same way. Values are fixed
 * when the class is first initialized and never change afterwards. There are no methods and no
 * other state.
 */
package com.baidu.ugc.dimens;

import com.baidu.ugc.R;

/**
 * Final and made only of static final fields, so each id is read as ViewIds.name and cannot be
 * reassigned.
 */
public final class ViewIds {
    /**
     * Declaration order carries no meaning: no initializer reads another field of this class, so
     * entries can be moved or sorted without changing any value.
     */
    public static final int restart = R.id.restart;
    public static final int reverse = R.id.reverse;
    public static final int rich_text_style_tab_lv = R.id.rich_text_style_tab_lv;
    public static final int right = R.id.right;
    public static final int rl_bottom_content = R.id.rl_bottom_content;
    public static final int rl_layout_tips = R.id.rl_layout_tips;
    public static final int rl_loading_root = R.id.rl_loading_root;
    public static final int root = R.id.root;
    public static final int root_container = R.id.root_container;
    public static final int root_view = R.id.root_view;
    public static final int rv = R.id.rv;
    public static final int shoot_error_dialog_cancelbtn = R.id.shoot_error_dialog_cancelbtn;
    public static final int shoot_error_dialog_message = R.id.shoot_error_dialog_message;
    public static final int shoot_error_dialog_okbtn = R.id.shoot_error_dialog_okbtn;
    public static final int shoot_error_dialog_title = R.id.shoot_error_dialog_title;
    /**
     * Whether these fields are compile-time constants depends on R: only if the R.id field is
     * itself a constant variable does this one become one too, and only then can it serve as a
     * switch case label.
     */
    public static final int smart = R.id.smart;
    public static final int spread = R.id.spread;
    public static final int spread_inside = R.id.spread_inside;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int strong = R.id.strong;
    public static final int tab_content = R.id.tab_content;
    public static final int tab_name_tv = R.id.tab_name_tv;
    public static final int tag = R.id.tag;
    public static final int text_ok = R.id.text_ok;
    public static final int text_style_layout = R.id.text_style_layout;
    public static final int tips_tv = R.id.tips_tv;
    public static final int titile_top_space = R.id.titile_top_space;
    public static final int title_bar = R.id.title_bar;
    public static final int title_tv = R.id.title_tv;
    public static final int top = R.id.top;
    public static final int tv_below_function_tips = R.id.tv_below_function_tips;
    public static final int tv_tab_text = R.id.tv_tab_text;
    public static final int txt_msg = R.id.txt_msg;
    public static final int ugc_beautiful_seekbar = R.id.ugc_beautiful_seekbar;
    public static final int ugc_browser_back = R.id.ugc_browser_back;
    public static final int ugc_browser_progressbar = R.id.ugc_browser_progressbar;
    public static final int ugc_browser_title = R.id.ugc_browser_title;
    public static final int ugc_browser_view = R.id.ugc_browser_view;
    /**
     * The trailing underscore is part of the resource name and must stay, because the right-hand
     * side has to name an existing R.id field exactly.
     */
    public static final int ugc_capture_ = R.id.ugc_capture_;
    public static final int ugc_capture_ar_effect = R.id.ugc_capture_ar_effect;
    public static final int ugc_capture_common_dialog_cancelbtn = R.id.ugc_capture_common_dialog_cancelbtn;
    public static final int ugc_capture_common_dialog_message_one = R.id.ugc_capture_common_dialog_message_one;
    public static final int ugc_capture_common_dialog_message_two = R.id.ugc_capture_common_dialog_message_two;
    public static final int ugc_capture_common_dialog_okbtn = R.id.ugc_capture_common_dialog_okbtn;
    public static final int ugc_capture_common_dialog_title = R.id.ugc_capture_common_dialog_title;
    public static final int ugc_capture_effect_container = R.id.ugc_capture_effect_container;
    public static final int ugc_capture_iv = R.id.ugc_capture_iv;
    /**
     * A shared prefix groups names only; nothing here ties an id to one layout, so an id from this
     * list may or may not be present in the view tree it is looked up in.
     */
    public static final int ugc_capture_preview_next = R.id.ugc_capture_preview_next;
    public static final int ugc_capture_preview_save_local = R.id.ugc_capture_preview_save_local;
    public static final int ugc_capture_preview_video_view = R.id.ugc_capture_preview_video_view;
    public static final int ugc_capture_quality = R.id.ugc_capture_quality;
    public static final int ugc_capture_quality_item_root = R.id.ugc_capture_quality_item_root;
    public static final int ugc_capture_quality_name = R.id.ugc_capture_quality_name;
    public static final int ugc_capture_quality_value = R.id.ugc_capture_quality_value;
    public static final int ugc_capture_save_draft = R.id.ugc_capture_save_draft;
    public static final int ugc_capture_sticker = R.id.ugc_capture_sticker;
    public static final int ugc_capture_subtitle = R.id.ugc_capture_subtitle;
    public static final int ugc_draft_cancel = R.id.ugc_draft_cancel;
    public static final int ugc_draft_quit = R.id.ugc_draft_quit;
    public static final int ugc_draft_save_and_quit = R.id.ugc_draft_save_and_quit;
    public static final int ugc_edit_draft_cancel_message = R.id.ugc_edit_draft_cancel_message;
    public static final int ugc_edit_draft_cancel_title = R.id.ugc_edit_draft_cancel_title;
    public static final int ugc_effect_dot = R.id.ugc_effect_dot;
    /**
     * When the R field is a constant variable, code using this field has the value compiled into
     * it, so a changed resource value reaches those callers only after they are recompiled too.
     */
    public static final int ugc_loading_animation_view = R.id.ugc_loading_animation_view;
    public static final int ugc_loading_progress_anim = R.id.ugc_loading_progress_anim;
    public static final int ugc_pick_cover_bg = R.id.ugc_pick_cover_bg;
    public static final int ugc_pick_cover_mask = R.id.ugc_pick_cover_mask;
    public static final int ugc_pick_cover_slideBar = R.id.ugc_pick_cover_slideBar;
    public static final int ugc_preview_container = R.id.ugc_preview_container;
    public static final int ugc_preview_firstly_shoot_guide = R.id.ugc_preview_firstly_shoot_guide;
    public static final int ugc_preview_text = R.id.ugc_preview_text;
    public static final int ugc_thin_face_seekbar = R.id.ugc_thin_face_seekbar;
    public static final int ugc_video_recycler = R.id.ugc_video_recycler;
    public static final int upload_image = R.id.upload_image;
    public static final int upload_image_root = R.id.upload_image_root;
    public static final int value_seekbar = R.id.value_seekbar;
    /**
     * Field names copy resource names verbatim, so camel case, underscores and upper case appear
     * side by side; Java names are case-sensitive, so the casing here must match R exactly.
     */
    public static final int videoPickCoverLayout = R.id.videoPickCoverLayout;
    public static final int video_preview = R.id.video_preview;
    public static final int video_range_slider_image = R.id.video_range_slider_image;
    public static final int view_indicator = R.id.view_indicator;
    public static final int weak = R.id.weak;
    public static final int web_view_container = R.id.web_view_container;
    public static final int wrap = R.id.wrap;
    /**
     * From here the names start over from the beginning of the alphabet after the earlier run
     * ended at wrap; both runs sit in the same class and behave identically.
     */
    public static final int FILL = R.id.FILL;
    public static final int STROKE = R.id.STROKE;
    public static final int auth_content_layout = R.id.auth_content_layout;
    public static final int authority_close_image = R.id.authority_close_image;
    public static final int authority_image = R.id.authority_image;
    public static final int authority_title = R.id.authority_title;
    /**
     * Names that differ only by a suffix, such as auto and auto_center, are separate fields copied
     * from separate R entries; neither value is derived from the other.
     */
    public static final int auto = R.id.auto;
    public static final int auto_center = R.id.auto_center;
    public static final int barrier = R.id.barrier;
    public static final int beautiful_tv = R.id.beautiful_tv;
    public static final int beauty_select_layout = R.id.beauty_select_layout;
    public static final int beauty_select_rv = R.id.beauty_select_rv;
    public static final int beginning = R.id.beginning;
    public static final int bg_view = R.id.bg_view;
    public static final int block_layout = R.id.block_layout;
    /**
     * Values are plain ints, so a view's id is matched against one of these with ==, and nothing
     * stops an int from LayoutIds from being compared here by mistake.
     */
    public static final int bottom = R.id.bottom;
    public static final int bottom_black_line = R.id.bottom_black_line;
    public static final int bottom_seat_view = R.id.bottom_seat_view;
    public static final int btn_divider = R.id.btn_divider;
    public static final int btn_error_retry_load = R.id.btn_error_retry_load;
    public static final int btn_neg = R.id.btn_neg;
    public static final int btn_pos = R.id.btn_pos;
    public static final int camera_button = R.id.camera_button;
    public static final int cancel_loading = R.id.cancel_loading;
    /**
     * On Android, findViewById returns null when no view in the searched tree carries the given
     * id, so a lookup with an id from this list needs a null check wherever a layout may lack that
     * view.
     */
    public static final int center = R.id.center;
    public static final int chains = R.id.chains;
    public static final int circle = R.id.circle;
    public static final int color_block = R.id.color_block;
    public static final int color_block_layout = R.id.color_block_layout;
    public static final int cover_style_image = R.id.cover_style_image;
    public static final int cover_style_load_img = R.id.cover_style_load_img;
    public static final int cover_tab_view = R.id.cover_tab_view;
    public static final int cover_title_tab_view = R.id.cover_title_tab_view;
    public static final int custom_reddot = R.id.custom_reddot;
    public static final int custom_rednum = R.id.custom_rednum;
    public static final int custom_text = R.id.custom_text;
    public static final int dimensions = R.id.dimensions;
    public static final int direct = R.id.direct;
    public static final int dot = R.id.dot;
    /**
     * Adding a view id means first declaring the resource so that R.id gains the field, then
     * adding a line here with the same name; where the line goes in the class does not matter.
     */
    public static final int draft_edit_cancel = R.id.draft_edit_cancel;
    public static final int draft_item_check_box = R.id.draft_item_check_box;
    public static final int draft_item_img = R.id.draft_item_img;
    public static final int draft_item_time_stamp = R.id.draft_item_time_stamp;
    public static final int draft_item_title = R.id.draft_item_title;
    public static final int draft_list_back = R.id.draft_list_back;
    public static final int draft_list_delete = R.id.draft_list_delete;
    public static final int draft_list_edit = R.id.draft_list_edit;
    public static final int draft_list_recycler = R.id.draft_list_recycler;
    public static final int draft_list_title = R.id.draft_list_title;
    public static final int edit_model_enter_tips_tv = R.id.edit_model_enter_tips_tv;
    public static final int edit_subtitle_input = R.id.edit_subtitle_input;
    public static final int effect_close_btn = R.id.effect_close_btn;
    public static final int effect_diff_btn = R.id.effect_diff_btn;
    public static final int end = R.id.end;
    public static final int face_edit_layout = R.id.face_edit_layout;
    public static final int face_tv = R.id.face_tv;
    public static final int filter_face_container = R.id.filter_face_container;
    public static final int first_divider = R.id.first_divider;
    public static final int font_title_tab_view = R.id.font_title_tab_view;
    /**
     * Names like gone or invisible are resource ids read from R.id like every other entry; they
     * are not the visibility constants of View, which are defined separately.
     */
    public static final int gone = R.id.gone;
    public static final int horizontal_scroll_view = R.id.horizontal_scroll_view;
    public static final int hot_dot = R.id.hot_dot;
    public static final int icon_bk = R.id.icon_bk;
    public static final int icon_img = R.id.icon_img;
    public static final int icon_select_shadow = R.id.icon_select_shadow;
    public static final int img_clear_text = R.id.img_clear_text;
    public static final int invisible = R.id.invisible;
    public static final int item_layout = R.id.item_layout;
    public static final int iv_close = R.id.iv_close;
    public static final int iv_save = R.id.iv_save;
    public static final int lLayout_bg = R.id.lLayout_bg;
    public static final int layout_input_box = R.id.layout_input_box;
    public static final int layout_subtitle_edit_tool_edit = R.id.layout_subtitle_edit_tool_edit;
    public static final int left = R.id.left;
    public static final int linear = R.id.linear;
    public static final int list_rc = R.id.list_rc;
    public static final int ll_below_function = R.id.ll_below_function;
    public static final int ll_nonet_error_layout = R.id.ll_nonet_error_layout;
    public static final int ll_tab_bar_content = R.id.ll_tab_bar_content;
    public static final int load_icon_img = R.id.load_icon_img;
    public static final int load_more_anim_view = R.id.load_more_anim_view;
    public static final int load_more_label = R.id.load_more_label;
    public static final int loading_cancel_text = R.id.loading_cancel_text;
    public static final int loading_view = R.id.loading_view;
    public static final int lottie_layer_name = R.id.lottie_layer_name;
    public static final int makeup_edit_layout = R.id.makeup_edit_layout;
    public static final int makeup_select_rv = R.id.makeup_select_rv;
    public static final int makeup_tv = R.id.makeup_tv;
    /**
     * No value here is computed: each is a direct copy, so tracing an id means reading the
     * matching R.id field and nothing else.
     */
    public static final int micro_phone_button = R.id.micro_phone_button;
    public static final int middle = R.id.middle;
    public static final int multi_tab_view_pager = R.id.multi_tab_view_pager;
    public static final int name_tv = R.id.name_tv;
    public static final int none = R.id.none;
    public static final int packed = R.id.packed;
    public static final int parent = R.id.parent;
    public static final int percent = R.id.percent;
    public static final int pick_cover_recycler_view = R.id.pick_cover_recycler_view;
    public static final int pick_cover_view = R.id.pick_cover_view;
    public static final int pop = R.id.pop;
    public static final int pop_min = R.id.pop_min;
    public static final int pre_root_view = R.id.pre_root_view;
    public static final int preview_pick_cover_layout_stub = R.id.preview_pick_cover_layout_stub;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_tv = R.id.progress_tv;
    public static final int quality_content = R.id.quality_content;
    public static final int quality_edit_layout = R.id.quality_edit_layout;
    public static final int quality_tv = R.id.quality_tv;
    public static final int quality_value_num = R.id.quality_value_num;
    public static final int quality_value_output = R.id.quality_value_output;
    public static final int quality_value_seekbar = R.id.quality_value_seekbar;
    public static final int quality_value_seekbar_content = R.id.quality_value_seekbar_content;
    public static final int rectangle = R.id.rectangle;
    /**
     * A reference to an R.id field that R lacks is reported when this file compiles, not when the
     * id is first used at runtime.
     */
    public static final int remind_point_view = R.id.remind_point_view;
}
