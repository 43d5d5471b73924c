// Stands in for the R class that the Fresco drawee AAR's resources would give (its R.txt, no
// resources): the build hands no AAR resources to aapt, so its attributes resolve to nothing.
package com.facebook.drawee;

public final class R {
    public static final class attr {
        public static final int actualImageResource = 0x0;
        public static final int actualImageScaleType = 0x0;
        public static final int actualImageUri = 0x0;
        public static final int alpha = 0x0;
        public static final int backgroundImage = 0x0;
        public static final int fadeDuration = 0x0;
        public static final int failureImage = 0x0;
        public static final int failureImageScaleType = 0x0;
        public static final int font = 0x0;
        public static final int fontProviderAuthority = 0x0;
        public static final int fontProviderCerts = 0x0;
        public static final int fontProviderFetchStrategy = 0x0;
        public static final int fontProviderFetchTimeout = 0x0;
        public static final int fontProviderPackage = 0x0;
        public static final int fontProviderQuery = 0x0;
        public static final int fontStyle = 0x0;
        public static final int fontVariationSettings = 0x0;
        public static final int fontWeight = 0x0;
        public static final int overlayImage = 0x0;
        public static final int placeholderImage = 0x0;
        public static final int placeholderImageScaleType = 0x0;
        public static final int pressedStateOverlayImage = 0x0;
        public static final int progressBarAutoRotateInterval = 0x0;
        public static final int progressBarImage = 0x0;
        public static final int progressBarImageScaleType = 0x0;
        public static final int retryImage = 0x0;
        public static final int retryImageScaleType = 0x0;
        public static final int roundAsCircle = 0x0;
        public static final int roundBottomEnd = 0x0;
        public static final int roundBottomLeft = 0x0;
        public static final int roundBottomRight = 0x0;
        public static final int roundBottomStart = 0x0;
        public static final int roundTopEnd = 0x0;
        public static final int roundTopLeft = 0x0;
        public static final int roundTopRight = 0x0;
        public static final int roundTopStart = 0x0;
        public static final int roundWithOverlayColor = 0x0;
        public static final int roundedCornerRadius = 0x0;
        public static final int roundingBorderColor = 0x0;
        public static final int roundingBorderPadding = 0x0;
        public static final int roundingBorderWidth = 0x0;
        public static final int ttcIndex = 0x0;
        public static final int viewAspectRatio = 0x0;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x0;
        public static final int notification_icon_bg_color = 0x0;
        public static final int ripple_material_light = 0x0;
        public static final int secondary_text_default_material_light = 0x0;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x0;
        public static final int compat_button_inset_vertical_material = 0x0;
        public static final int compat_button_padding_horizontal_material = 0x0;
        public static final int compat_button_padding_vertical_material = 0x0;
        public static final int compat_control_corner_material = 0x0;
        public static final int compat_notification_large_icon_max_height = 0x0;
        public static final int compat_notification_large_icon_max_width = 0x0;
        public static final int notification_action_icon_size = 0x0;
        public static final int notification_action_text_size = 0x0;
        public static final int notification_big_circle_margin = 0x0;
        public static final int notification_content_margin_start = 0x0;
        public static final int notification_large_icon_height = 0x0;
        public static final int notification_large_icon_width = 0x0;
        public static final int notification_main_column_padding_top = 0x0;
        public static final int notification_media_narrow_margin = 0x0;
        public static final int notification_right_icon_size = 0x0;
        public static final int notification_right_side_padding_top = 0x0;
        public static final int notification_small_icon_background_padding = 0x0;
        public static final int notification_small_icon_size_as_large = 0x0;
        public static final int notification_subtext_size = 0x0;
        public static final int notification_top_pad = 0x0;
        public static final int notification_top_pad_large_text = 0x0;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x0;
        public static final int notification_bg = 0x0;
        public static final int notification_bg_low = 0x0;
        public static final int notification_bg_low_normal = 0x0;
        public static final int notification_bg_low_pressed = 0x0;
        public static final int notification_bg_normal = 0x0;
        public static final int notification_bg_normal_pressed = 0x0;
        public static final int notification_icon_background = 0x0;
        public static final int notification_template_icon_bg = 0x0;
        public static final int notification_template_icon_low_bg = 0x0;
        public static final int notification_tile_bg = 0x0;
        public static final int notify_panel_notification_icon_bg = 0x0;
    }
    public static final class id {
        public static final int action_container = 0x0;
        public static final int action_divider = 0x0;
        public static final int action_image = 0x0;
        public static final int action_text = 0x0;
        public static final int actions = 0x0;
        public static final int async = 0x0;
        public static final int blocking = 0x0;
        public static final int center = 0x0;
        public static final int centerCrop = 0x0;
        public static final int centerInside = 0x0;
        public static final int chronometer = 0x0;
        public static final int fitBottomStart = 0x0;
        public static final int fitCenter = 0x0;
        public static final int fitEnd = 0x0;
        public static final int fitStart = 0x0;
        public static final int fitXY = 0x0;
        public static final int focusCrop = 0x0;
        public static final int forever = 0x0;
        public static final int icon = 0x0;
        public static final int icon_group = 0x0;
        public static final int info = 0x0;
        public static final int italic = 0x0;
        public static final int line1 = 0x0;
        public static final int line3 = 0x0;
        public static final int none = 0x0;
        public static final int normal = 0x0;
        public static final int notification_background = 0x0;
        public static final int notification_main_column = 0x0;
        public static final int notification_main_column_container = 0x0;
        public static final int right_icon = 0x0;
        public static final int right_side = 0x0;
        public static final int tag_transition_group = 0x0;
        public static final int tag_unhandled_key_event_manager = 0x0;
        public static final int tag_unhandled_key_listeners = 0x0;
        public static final int text = 0x0;
        public static final int text2 = 0x0;
        public static final int time = 0x0;
        public static final int title = 0x0;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x0;
    }
    public static final class layout {
        public static final int notification_action = 0x0;
        public static final int notification_action_tombstone = 0x0;
        public static final int notification_template_custom_big = 0x0;
        public static final int notification_template_icon_group = 0x0;
        public static final int notification_template_part_chronometer = 0x0;
        public static final int notification_template_part_time = 0x0;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x0;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x0;
        public static final int TextAppearance_Compat_Notification_Info = 0x0;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x0;
        public static final int TextAppearance_Compat_Notification_Time = 0x0;
        public static final int TextAppearance_Compat_Notification_Title = 0x0;
        public static final int Widget_Compat_NotificationActionContainer = 0x0;
        public static final int Widget_Compat_NotificationActionText = 0x0;
    }
    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{0x0, 0x101031f, 0x10101a5};
        public static final int ColorStateListItem_alpha = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 2;
        public static final int[] FontFamily = new int[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{0x1010532, 0x101053f, 0x1010570, 0x1010533, 0x101056f, 0x0, 0x0, 0x0, 0x0, 0x0};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 1;
        public static final int FontFamilyFont_android_fontVariationSettings = 2;
        public static final int FontFamilyFont_android_fontWeight = 3;
        public static final int FontFamilyFont_android_ttcIndex = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] GenericDraweeHierarchy = new int[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        public static final int GenericDraweeHierarchy_actualImageScaleType = 0;
        public static final int GenericDraweeHierarchy_backgroundImage = 1;
        public static final int GenericDraweeHierarchy_fadeDuration = 2;
        public static final int GenericDraweeHierarchy_failureImage = 3;
        public static final int GenericDraweeHierarchy_failureImageScaleType = 4;
        public static final int GenericDraweeHierarchy_overlayImage = 5;
        public static final int GenericDraweeHierarchy_placeholderImage = 6;
        public static final int GenericDraweeHierarchy_placeholderImageScaleType = 7;
        public static final int GenericDraweeHierarchy_pressedStateOverlayImage = 8;
        public static final int GenericDraweeHierarchy_progressBarAutoRotateInterval = 9;
        public static final int GenericDraweeHierarchy_progressBarImage = 10;
        public static final int GenericDraweeHierarchy_progressBarImageScaleType = 11;
        public static final int GenericDraweeHierarchy_retryImage = 12;
        public static final int GenericDraweeHierarchy_retryImageScaleType = 13;
        public static final int GenericDraweeHierarchy_roundAsCircle = 14;
        public static final int GenericDraweeHierarchy_roundBottomEnd = 15;
        public static final int GenericDraweeHierarchy_roundBottomLeft = 16;
        public static final int GenericDraweeHierarchy_roundBottomRight = 17;
        public static final int GenericDraweeHierarchy_roundBottomStart = 18;
        public static final int GenericDraweeHierarchy_roundTopEnd = 19;
        public static final int GenericDraweeHierarchy_roundTopLeft = 20;
        public static final int GenericDraweeHierarchy_roundTopRight = 21;
        public static final int GenericDraweeHierarchy_roundTopStart = 22;
        public static final int GenericDraweeHierarchy_roundWithOverlayColor = 23;
        public static final int GenericDraweeHierarchy_roundedCornerRadius = 24;
        public static final int GenericDraweeHierarchy_roundingBorderColor = 25;
        public static final int GenericDraweeHierarchy_roundingBorderPadding = 26;
        public static final int GenericDraweeHierarchy_roundingBorderWidth = 27;
        public static final int GenericDraweeHierarchy_viewAspectRatio = 28;
        public static final int[] GradientColor = new int[]{0x101020b, 0x10101a2, 0x10101a3, 0x101019e, 0x1010512, 0x1010513, 0x10101a4, 0x101019d, 0x1010510, 0x1010511, 0x1010201, 0x10101a1};
        public static final int GradientColor_android_centerColor = 0;
        public static final int GradientColor_android_centerX = 1;
        public static final int GradientColor_android_centerY = 2;
        public static final int GradientColor_android_endColor = 3;
        public static final int GradientColor_android_endX = 4;
        public static final int GradientColor_android_endY = 5;
        public static final int GradientColor_android_gradientRadius = 6;
        public static final int GradientColor_android_startColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 10;
        public static final int GradientColor_android_type = 11;
        public static final int[] GradientColorItem = new int[]{0x10101a5, 0x1010514};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] SimpleDraweeView = new int[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        public static final int SimpleDraweeView_actualImageResource = 0;
        public static final int SimpleDraweeView_actualImageUri = 1;
        public static final int SimpleDraweeView_backgroundImage = 2;
        public static final int SimpleDraweeView_fadeDuration = 3;
        public static final int SimpleDraweeView_failureImage = 4;
        public static final int SimpleDraweeView_failureImageScaleType = 5;
        public static final int SimpleDraweeView_overlayImage = 6;
        public static final int SimpleDraweeView_placeholderImage = 7;
        public static final int SimpleDraweeView_placeholderImageScaleType = 8;
        public static final int SimpleDraweeView_pressedStateOverlayImage = 9;
        public static final int SimpleDraweeView_progressBarAutoRotateInterval = 10;
        public static final int SimpleDraweeView_progressBarImage = 11;
        public static final int SimpleDraweeView_progressBarImageScaleType = 12;
        public static final int SimpleDraweeView_retryImage = 13;
        public static final int SimpleDraweeView_retryImageScaleType = 14;
        public static final int SimpleDraweeView_roundAsCircle = 15;
        public static final int SimpleDraweeView_roundBottomEnd = 16;
        public static final int SimpleDraweeView_roundBottomLeft = 17;
        public static final int SimpleDraweeView_roundBottomRight = 18;
        public static final int SimpleDraweeView_roundBottomStart = 19;
        public static final int SimpleDraweeView_roundTopEnd = 20;
        public static final int SimpleDraweeView_roundTopLeft = 21;
        public static final int SimpleDraweeView_roundTopRight = 22;
        public static final int SimpleDraweeView_roundTopStart = 23;
        public static final int SimpleDraweeView_roundWithOverlayColor = 24;
        public static final int SimpleDraweeView_roundedCornerRadius = 25;
        public static final int SimpleDraweeView_roundingBorderColor = 26;
        public static final int SimpleDraweeView_roundingBorderPadding = 27;
        public static final int SimpleDraweeView_roundingBorderWidth = 28;
        public static final int SimpleDraweeView_viewAspectRatio = 29;
    }
}
