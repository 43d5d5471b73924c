/*
 * Holds a fixed table of named int constants, using the same scheme as the string table: names in
 * ASCII order, values rising strictly with them, and one blank final set in the static
 * initializer. Values run from 2131361794 to 2131361812 and skip only 2131361803.
 */
package com.baidu.ugc.cartoon;

public final class StyleResources {
    /**
     * A blank final, so callers read it from this class at run time and cannot use it as a case
     * label.
     */
    public static final int AlertDialogStyle;
    public static final int Base_CardView = 2131361795;
    public static final int CardView = 2131361796;
    public static final int CardView_Dark = 2131361797;
    public static final int CardView_Light = 2131361798;
    public static final int FullScreenTheme = 2131361799;
    public static final int GuideDialog = 2131361800;
    public static final int SubTopBarSmartLayout = 2131361801;
    public static final int TopBarSmartLayout = 2131361802;
    public static final int TransparentDialog = 2131361804;
    public static final int captureAppTheme = 2131361805;
    public static final int cartoon_product_progress = 2131361806;
    public static final int ugc_capture_bottom_dialog = 2131361807;
    public static final int ugc_capture_checked_dialog = 2131361808;
    public static final int ugc_capture_dialog = 2131361809;
    public static final int ugc_capture_dialog_animation = 2131361810;
    public static final int ugc_capture_login_out_dialog = 2131361811;
    public static final int ugc_icon_text_shadow_style = 2131361812;

    static {
        // Its value, 2131361794, is the lowest in the class, one below Base_CardView. This keeps
        // the ascending order even though it is assigned here rather than at its declaration.
        AlertDialogStyle = 2131361794;
    }
}
