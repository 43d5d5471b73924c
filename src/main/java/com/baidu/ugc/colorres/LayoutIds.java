/*
 * Holds integer ids for layout resources as public static final int fields. Callers read these
 * fields and never create an instance. Most fields get their value where they are declared. The
 * rest are blank finals that the static initializer fills in when the class is first initialized.
 * All values are distinct and rise strictly in the order the fields are declared.
 */
package com.baidu.ugc.colorres;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

	static {
		// A blank final may be assigned here, before its declaration, because Java allows a
		// forward reference to a field by its simple name when it is the target of an assignment.
		// Each blank final must be assigned exactly once in this block, or compilation fails.
		// Because these fields lack a constant initializer, they are not compile-time constants.
		// Code that uses them reads the value from this class at run time rather than having it
		// copied in when that code is compiled.
		activity_edit_image = 2131165187;
		activity_local_des_item = 2131165188;
		activity_local_file = 2131165189;
		activity_local_image_camera_item = 2131165190;
		activity_local_image_item = 2131165191;
		activity_local_image_preview = 2131165192;
		activity_local_leave_blank_item = 2131165193;
		activity_local_video_item = 2131165194;
		// The two holder ids, 2131165201 and 2131165202, fall between activity_music_clip
		// (2131165196) and capture_bottom_tab_bar (2131165204), so they keep the declared order
		// ascending.
		album_banner_holder = 2131165201;
		album_sub_holder = 2131165202;
		fragment_local_album = 2131165229;
		fragment_local_image = 2131165230;
		fragment_local_video = 2131165231;
		item_album_catrgory = 2131165235;
		layout_album_category = 2131165250;
		layout_local_image_preview_view = 2131165275;
		layout_more_video_chanage = 2131165277;
		ugc_capture_drag_photo_item = 2131165333;
		ugc_capture_fix_num_photo_item = 2131165341;
	}

	/**
	 * Fields with a constant initializer are compile-time constants, and javac copies their values
	 * into any class that uses them. Changing one of these numbers therefore takes effect in a
	 * caller only after that caller is recompiled.
	 */
	public static final int activity_capture_debug = 2131165185;
	public static final int activity_comic_video_produce = 2131165186;
	/**
	 * Blank final whose value, 2131165187, comes from the static initializer above.
	 */
	public static final int activity_edit_image;
	public static final int activity_local_des_item;
	public static final int activity_local_file;
	public static final int activity_local_image_camera_item;
	public static final int activity_local_image_item;
	public static final int activity_local_image_preview;
	public static final int activity_local_leave_blank_item;
	public static final int activity_local_video_item;
	public static final int activity_music_clip = 2131165196;
	public static final int album_banner_holder;
	public static final int album_sub_holder;
	public static final int capture_bottom_tab_bar = 2131165204;
	public static final int capture_for_ar_debug_view = 2131165206;
	public static final int debug_beauty_point_change_item_layout = 2131165214;
	public static final int debug_beauty_point_change_layout = 2131165215;
	public static final int debug_beauty_point_choose_layout = 2131165216;
	public static final int debug_beauty_point_plan_item_layout = 2131165217;
	public static final int debug_beauty_point_plan_layout = 2131165218;
	public static final int debug_beauty_view = 2131165219;
	public static final int face_beauty_edit_layout = 2131165222;
	public static final int face_beauty_item_layout = 2131165223;
	public static final int face_feature_item_layout = 2131165224;
	public static final int fill_json_loading_dialog = 2131165225;
	public static final int firstly_shoot_guide_layout = 2131165227;
	/**
	 * These three fragment ids are blank finals set to 2131165229, 2131165230 and 2131165231,
	 * between firstly_shoot_guide_layout (2131165227) and item_capture_bottom_tab (2131165236).
	 */
	public static final int fragment_local_album;
	public static final int fragment_local_image;
	public static final int fragment_local_video;
	public static final int item_album_catrgory;
	public static final int item_capture_bottom_tab = 2131165236;
	public static final int lay_download_loading_progress = 2131165249;
	public static final int layout_album_category;
	public static final int layout_beautiful_and_filter = 2131165251;
	public static final int layout_bottom_tips_view = 2131165253;
	public static final int layout_custom_cut_music = 2131165259;
	public static final int layout_local_image_preview_view;
	public static final int layout_more_video_chanage;
	/**
	 * From here the values jump from 2131165277 to 2131165301, so neighbouring names are not
	 * always one apart.
	 */
	public static final int loading_dialog = 2131165301;
	public static final int local_music_bubble = 2131165302;
	public static final int local_music_pagerview_layout = 2131165303;
	public static final int lut_filter_verify_layout = 2131165304;
	public static final int menu_divide_line = 2131165305;
	public static final int menu_pack_layout = 2131165306;
	public static final int menu_pager_layout = 2131165307;
	public static final int menu_select_layout = 2131165308;
	public static final int music_banner_layout = 2131165309;
	public static final int music_menu_layout = 2131165310;
	public static final int pager_view_layout = 2131165311;
	public static final int scheme_loading_dialog = 2131165315;
	public static final int shoot_error_dialog = 2131165316;
	public static final int tab_sub_text = 2131165318;
	public static final int tab_text = 2131165319;
	public static final int tone_curve_pad = 2131165322;
	public static final int ugc_bg_loadingview_layout = 2131165324;
	public static final int ugc_browser_layout = 2131165325;
	public static final int ugc_capture_common_dialog = 2131165330;
	/**
	 * Blank final set to 2131165333 in the static initializer, which lies between
	 * ugc_capture_common_dialog (2131165330) and ugc_capture_edit_draft_cancel_dialog
	 * (2131165334).
	 */
	public static final int ugc_capture_drag_photo_item;
	public static final int ugc_capture_edit_draft_cancel_dialog = 2131165334;
	/**
	 * Blank final set to 2131165341, so its value comes after the draft cancel dialog id despite
	 * the gap.
	 */
	public static final int ugc_capture_fix_num_photo_item;
	public static final int ugc_capture_music_bottom_layout = 2131165357;
	public static final int ugc_capture_music_display_layout = 2131165358;
	public static final int ugc_capture_quality_item_layout = 2131165368;
	public static final int ugc_capture_record_change_speed_layout = 2131165372;
	public static final int ugc_draft_describe_layout = 2131165385;
	public static final int ugc_draft_item_layout = 2131165386;
	public static final int ugc_draft_list_layout_activity = 2131165387;
	public static final int ugc_load_more_view = 2131165398;
	public static final int ugc_loadingview_layout = 2131165399;
	public static final int ugc_login_status_error_dialog = 2131165400;
	public static final int ugc_music_activity_menu_layout = 2131165401;
	public static final int ugc_music_activity_search_layout = 2131165402;
	public static final int ugc_music_holder_common = 2131165404;
	public static final int ugc_music_holder_more = 2131165405;
	public static final int ugc_music_no_result_des = 2131165406;
	public static final int ugc_music_sug_item_layout = 2131165407;
	public static final int ugc_music_view_search_layout = 2131165408;
	public static final int ugc_scan_loading_view_layout = 2131165412;
	public static final int ugc_view_banner = 2131165420;
	public static final int view_alertdialog = 2131165421;
	public static final int view_authority_windows = 2131165422;
	public static final int view_setting_item = 2131165424;
	public static final int view_setting_item_switch = 2131165425;
	public static final int view_title_bar = 2131165426;
	/**
	 * Highest value in the class. A duplicate of any value above would make two layout names
	 * indistinguishable to code that compares these ids.
	 */
	public static final int widget_merge_video_progress_view = 2131165428;

}
