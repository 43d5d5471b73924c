/*
 * Maps readable names to fixed int values in a final class of static fields. Every field except
 * GuideDialog is a compile-time constant that is inlined into the classes that read it.
 * GuideDialog is a blank final assigned in the static initializer, so it is read from this class
 * at run time.
 */
package com.baidu.ugc.browser;

public final class StyleIds {
    public static final int AlertDialogStyle = 2131361794;
    public static final int Base_CardView = 2131361795;
    public static final int CardView = 2131361796;
    public static final int CardView_Dark = 2131361797;
    public static final int CardView_Light = 2131361798;
    public static final int FullScreenTheme = 2131361799;
    public static final int GuideDialog;
    public static final int SubTopBarSmartLayout = 2131361801;
    public static final int TopBarSmartLayout = 2131361802;
    public static final int TransparentDialog = 2131361804;
    public static final int captureAppTheme = 2131361805;
    public static final int ugc_capture_bottom_dialog = 2131361807;
    public static final int ugc_capture_checked_dialog = 2131361808;
    public static final int ugc_capture_dialog = 2131361809;
    public static final int ugc_capture_dialog_animation = 2131361810;
    public static final int ugc_capture_login_out_dialog = 2131361811;
    public static final int ugc_icon_text_shadow_style = 2131361812;

    static {
        // The value 2131361800 falls between FullScreenTheme (2131361799) and SubTopBarSmartLayout
        // (2131361801), which keeps the list's rising order.
        GuideDialog = 2131361800;
    }
}
