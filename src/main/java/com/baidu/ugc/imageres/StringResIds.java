/*
 * Groups fixed integer identifiers for text resources as public static final constants, so callers
 * can pick a message by name rather than by a raw number. The class is final and holds no state or
 * behaviour. The constants fall into loose groups: permission prompts, recording resolutions,
 * theme, video deletion, voice and cartoon tips, multi-select limits and publish errors. Within a
 * group, the order in which constants are declared does not always match the order of their
 * values.
 */
package com.baidu.ugc.imageres;

public final class StringResIds {
    //StringRes
    public static final int app_name=0x7f090001;
    /**
     * These five authority constants have consecutive values, in the order listed.
     */
    public static final int authority_opencamera_apply_str=0x7f09000d;
    public static final int authority_opencamera_done_str=0x7f09000e;
    public static final int authority_openmicrophone_apply_str=0x7f09000f;
    public static final int authority_openmicrophone_done_str=0x7f090010;
    public static final int authority_opentshot_str=0x7f090011;
    public static final int browser_file_chooser=0x7f090031;
    public static final int capture_application_id=0x7f090033;
    public static final int effect_reverse_fail=0x7f09006a;
    public static final int get_cartoon_photo_fail=0x7f09007b;
    public static final int has_not_enough_sdcard_size=0x7f09007d;

    /**
     * The eight record_resolution values are consecutive and use the same suffix set and order as
     * the ic_record_size and ic_resolution groups in ImageResIds.
     */
    public static final int record_resolution_11= 0x7f0900b6;
    public static final int record_resolution_169= 0x7f0900b7;
    public static final int record_resolution_23= 0x7f0900b8;
    public static final int record_resolution_32= 0x7f0900b9;
    public static final int record_resolution_34= 0x7f0900ba;
    public static final int record_resolution_43= 0x7f0900bb;
    public static final int record_resolution_67= 0x7f0900bc;
    public static final int record_resolution_916= 0x7f0900bd;

    public static final int ugc_change_theme_text= 0x7f090152;
    public static final int ugc_theme_tip_text= 0x7f090215;

    /**
     * The two deletion messages have consecutive values.
     */
    public static final int ugc_del_video_text= 0x7f090158;
    public static final int ugc_delete_last_video_text= 0x7f090159;

    public static final int ugc_quadratic_make_the_same_style= 0x7f0901f9;

    public static final int ugc_capture_support_timing_stop= 0x7f09012a;

    public static final int ugc_min_duration_error_tips= 0x7f0901cc;

    /**
     * These two values are not adjacent, so other constants may lie between them.
     */
    public static final int ugc_fake_voice_nothing= 0x7f090186;
    public static final int ugc_fake_voice_vocal= 0x7f09018d;

    public static final int ugc_cartoon_auto_pack_tips= 0x7f09013e;

    public static final int ugc_cartoon_dialog_desc= 0x7f090142;

    public static final int ugc_k_song_headset_tips= 0x7f0901a4;

    /**
     * The three multi-select limit constants are declared in descending value order: the first is
     * the highest, and max_video_num has the lowest value.
     */
    public static final int ugc_multi_min_video_time_text= 0x7f0901d4;
    public static final int ugc_multi_min_video_num_text= 0x7f0901d3;
    public static final int ugc_multi_max_video_num_text= 0x7f0901cf;

    //多选模式新手引导文案
    public static final int ugc_multiselect_mode_guide= 0x7f0901d5;
    /**
     * The next-step guide follows the first guide directly in value.
     */
    public static final int ugc_multiselect_mode_next_guide= 0x7f0901d6;

    /**
     * The four publish-error values skip two numbers, at 0x234 and 0x236, so they cannot be walked
     * as one consecutive range.
     */
    public static final int void_publish_no_permission = 0x7f090232;
    public static final int void_publish_no_space = 0x7f090233;
    public static final int void_publish_save_error = 0x7f090235;
    public static final int void_publish_sdcard_no_available = 0x7f090237;
}
