/*
 * Holds named int constants, one per identifier, in a single final class with no methods and no
 * instance state. Most values are set where they are declared. Ten draft_ fields are left blank
 * and get their values in the static initializer at the end, which the JVM runs once when the
 * class is first initialized. Every value here shares the upper bits 0x7f06, so none can equal a
 * 0x7f07 value in LayoutRes or a 0x7f09 value in StringRes.
 */
package com.baidu.ugc.draft.verify;

/**
 * Declared final, so it cannot be subclassed. Callers reach every field statically, as IdRes.name,
 * since nothing here needs an instance.
 */
public final class IdRes {
    /**
     * A field with a constant initializer like this one is a compile-time constant, so javac
     * copies the number into every class that reads it. After a value changes here, those readers
     * must be recompiled or they keep the old number.
     */
    public static final int auth_content_layout=0x7f06001f;
    public static final int authority_close_image=0x7f060020;
    public static final int authority_image=0x7f060021;
    public static final int authority_title=0x7f060022;
    public static final int auto=0x7f060023;
    public static final int auto_center=0x7f060024;
    public static final int barrier=0x7f06002d;
    public static final int beautiful_tv=0x7f060039;
    public static final int beauty_select_layout=0x7f06003b;
    public static final int beauty_select_rv=0x7f06003c;
    public static final int beginning=0x7f06003f;
    public static final int bg_view=0x7f060043;
    public static final int bottom=0x7f060045;
    public static final int bottom_seat_view=0x7f06004b;
    public static final int btn_divider=0x7f060053;
    public static final int btn_error_retry_load=0x7f060055;
    public static final int btn_neg=0x7f060056;
    public static final int btn_pos=0x7f060057;
    public static final int camera_button=0x7f060058;
    public static final int cancel_loading=0x7f06005a;
    public static final int center=0x7f060063;
    public static final int chains=0x7f060065;
    public static final int circle=0x7f060078;
    public static final int custom_reddot = 0x7f060094;
    public static final int custom_rednum = 0x7f060095;
    public static final int custom_text = 0x7f060096;
    public static final int dimensions=0x7f0600a3;
    public static final int direct=0x7f0600a4;
    public static final int dot=0x7f0600a6;
    /**
     * Blank final: it has no value here, so the static block below must assign it exactly once or
     * the class does not compile. Because it is not a constant variable, it cannot serve as a
     * switch case label. Readers fetch it at run time, which first triggers this class's static
     * initialization.
     */
    public static final int draft_edit_cancel;
    public static final int edit_model_enter_tips_tv=0x7f0600b3;
    public static final int effect_close_btn=0x7f0600b6;
    public static final int effect_diff_btn=0x7f0600b7;
    public static final int end=0x7f0600b8;
    public static final int face_edit_layout=0x7f0600c0;
    public static final int face_tv=0x7f0600c2;
    public static final int filter_face_container=0x7f0600cb;
    public static final int first_divider=0x7f0600d3;
    public static final int gone=0x7f0600e2;
    public static final int horizontal_scroll_view=0x7f0600e7;
    public static final int hot_dot=0x7f0600e8;
    public static final int icon_bk=0x7f0600ea;
    public static final int icon_img=0x7f0600ed;
    public static final int icon_select_shadow=0x7f0600ee;
    public static final int invisible=0x7f060104;
    public static final int lLayout_bg=0x7f060139;
    public static final int left=0x7f060149;
    public static final int linear=0x7f06014c;
    public static final int list_rc=0x7f06014d;
    public static final int ll_nonet_error_layout=0x7f060159;
    public static final int ll_tab_bar_content = 0x7f060160;
    public static final int load_icon_img=0x7f060164;
    public static final int load_more_anim_view=0x7f060165;
    public static final int load_more_label=0x7f060166;
    public static final int loading_cancel_text=0x7f06016b;
    public static final int lottie_layer_name=0x7f060188;
    public static final int makeup_edit_layout=0x7f060192;
    public static final int makeup_select_rv=0x7f060194;
    public static final int makeup_tv=0x7f060195;
    public static final int micro_phone_button=0x7f06019b;
    public static final int middle=0x7f06019c;
    public static final int name_tv=0x7f0601e9;
    public static final int none=0x7f0601ef;
    public static final int packed=0x7f0601fa;
    public static final int parent=0x7f0601fc;
    public static final int percent=0x7f0601fd;
    public static final int pop=0x7f060221;
    public static final int pop_min=0x7f060222;
    public static final int progress_bar=0x7f060229;
    public static final int progress_tv=0x7f06022e;
    public static final int quality_content=0x7f06023d;
    public static final int quality_edit_layout=0x7f06023e;
    public static final int quality_tv=0x7f060240;
    public static final int quality_value_num=0x7f060241;
    public static final int quality_value_output=0x7f060242;
    public static final int quality_value_seekbar=0x7f060243;
    public static final int quality_value_seekbar_content=0x7f060244;
    public static final int rectangle=0x7f06024f;
    public static final int remind_point_view=0x7f060251;
    public static final int restart=0x7f060258;
    public static final int reverse=0x7f06025a;
    public static final int right=0x7f06025e;
    public static final int rl_loading_root=0x7f060270;
    public static final int root=0x7f060280;
    public static final int root_view=0x7f060282;
    /**
     * The four shoot_error_dialog_ ids run consecutively from 0x7f06029c to 0x7f06029f. LayoutRes
     * has a shoot_error_dialog field, but its 0x7f07 upper bits keep it distinct from these.
     */
    public static final int shoot_error_dialog_cancelbtn=0x7f06029c;
    public static final int shoot_error_dialog_message=0x7f06029d;
    public static final int shoot_error_dialog_okbtn=0x7f06029e;
    public static final int shoot_error_dialog_title=0x7f06029f;
    public static final int smart=0x7f0602a4;
    public static final int spread=0x7f0602ab;
    public static final int spread_inside=0x7f0602ac;
    public static final int standard=0x7f0602ad;
    public static final int start=0x7f0602ae;
    public static final int strong=0x7f0602c5;
    public static final int tab_content = 0x7f0602cb;
    public static final int tag=0x7f0602d0;
    public static final int tips_tv=0x7f0602d8;
    public static final int titile_top_space=0x7f0602d9;
    public static final int title_bar=0x7f0602da;
    public static final int title_tv=0x7f0602db;
    public static final int top=0x7f0602eb;
    public static final int tv_tab_text = 0x7f060328;
    public static final int txt_msg=0x7f060335;
    public static final int ugc_beautiful_seekbar=0x7f060338;
    public static final int ugc_browser_back=0x7f060339;
    public static final int ugc_browser_progressbar=0x7f06033a;
    public static final int ugc_browser_title=0x7f06033b;
    public static final int ugc_browser_view=0x7f06033c;
    /**
     * These five ids run consecutively from 0x7f060349 to 0x7f06034d. The related name
     * ugc_capture_common_dialog in LayoutRes holds 0x7f070092, so the two tables never hand out
     * the same number.
     */
    public static final int ugc_capture_common_dialog_cancelbtn=0x7f060349;
    public static final int ugc_capture_common_dialog_message_one=0x7f06034a;
    public static final int ugc_capture_common_dialog_message_two=0x7f06034b;
    public static final int ugc_capture_common_dialog_okbtn=0x7f06034c;
    public static final int ugc_capture_common_dialog_title=0x7f06034d;
    /**
     * The four ugc_capture_quality ids take consecutive values 0x7f060389 through 0x7f06038c.
     */
    public static final int ugc_capture_quality=0x7f060389;
    public static final int ugc_capture_quality_item_root=0x7f06038a;
    public static final int ugc_capture_quality_name=0x7f06038b;
    public static final int ugc_capture_quality_value=0x7f06038c;
    /**
     * ugc_draft_save_and_quit below reuses a name from StringRes with a different number: it is
     * 0x7f0603b5 here and 0x7f090168 there. The class qualifier alone decides which value a caller
     * gets.
     */
    public static final int ugc_draft_cancel=0x7f0603b3;
    public static final int ugc_draft_quit=0x7f0603b4;
    public static final int ugc_draft_save_and_quit=0x7f0603b5;
    public static final int ugc_edit_draft_cancel_message=0x7f0603b6;
    public static final int ugc_edit_draft_cancel_title=0x7f0603b7;
    public static final int ugc_loading_animation_view=0x7f0603bf;
    public static final int ugc_loading_progress_anim=0x7f0603c0;
    public static final int ugc_thin_face_seekbar=0x7f0603dd;
    public static final int value_seekbar=0x7f0603e9;
    public static final int video_preview=0x7f0603ef;
    public static final int view_indicator=0x7f0603f9;
    public static final int weak=0x7f060407;
    public static final int web_view_container=0x7f060408;
    public static final int wrap=0x7f060409;
    /**
     * FILL and STROKE hold the two lowest values, 0x7f060000 and 0x7f060001, yet they sit at the
     * end. Position in the class has no bearing on a value, so the table is mostly, but not fully,
     * in name order.
     */
    public static final int FILL = 0x7f060000;
    public static final int STROKE = 0x7f060001;
    /**
     * The draft_item_ and draft_list_ fields are blank finals like draft_edit_cancel. Together
     * these ten get their values only in the static block.
     */
    public static final int draft_item_check_box;
    public static final int draft_item_img;
    public static final int draft_item_time_stamp;
    public static final int draft_item_title;
    public static final int draft_list_back;
    public static final int draft_list_delete;
    public static final int draft_list_edit;
    public static final int draft_list_recycler;
    public static final int draft_list_title;

    static {
        // Assigns the ten blank finals in ascending order, 0x7f0600a8 through 0x7f0600b1, with no
        // gaps. These slot between dot (0x7f0600a6) and edit_model_enter_tips_tv (0x7f0600b3),
        // which is where draft_edit_cancel falls by name. Dropping an assignment or adding a
        // second one is a compile error, and any new blank final field needs its own line here.
        draft_edit_cancel=0x7f0600a8;
        draft_item_check_box=0x7f0600a9;
        draft_item_img=0x7f0600aa;
        draft_item_time_stamp=0x7f0600ab;
        draft_item_title=0x7f0600ac;
        draft_list_back=0x7f0600ad;
        draft_list_delete=0x7f0600ae;
        draft_list_edit=0x7f0600af;
        draft_list_recycler=0x7f0600b0;
        draft_list_title=0x7f0600b1;
    }
}
