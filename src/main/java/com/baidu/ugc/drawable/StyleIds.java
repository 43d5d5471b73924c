/*
 * Holds named int constants as public static final literal fields, which the compiler inlines into
 * callers. The class has no methods or other state.
 */
package com.baidu.ugc.drawable;

public final class StyleIds {
    static public final int AlertDialogStyle = 2131361794;
    static public final int captureAppTheme = 2131361805;
    static public final int FullScreenTheme = 2131361799;
    static public final int TransparentDialog = 2131361804;

    static public final int SubTopBarSmartLayout = 2131361801;
    static public final int ugc_capture_dialog = 2131361809;
    static public final int ugc_capture_dialog_animation = 2131361810;
    static public final int ugc_capture_checked_dialog = 2131361808;
    static public final int ugc_capture_login_out_dialog = 2131361811;
    static public final int ugc_capture_bottom_dialog = 2131361807;
    static public final int ugc_icon_text_shadow_style = 2131361812;
    static public final int TopBarSmartLayout = 2131361802;
    /**
     * The card fields rise in alphabetical order: Base_CardView 2131361795, CardView 2131361796,
     * CardView_Dark 2131361797, CardView_Light 2131361798. Their declaration order differs from
     * that.
     */
    static public final int CardView = 2131361796;
    static public final int GuideDialog = 2131361800;
    static public final int Base_CardView = 2131361795;
    static public final int CardView_Light = 2131361798;
    static public final int CardView_Dark = 2131361797;
}
