/*
 * Names a fixed set of int constants, one public static final field each, with no methods or
 * changing state; as compile-time constants the values are copied into the code that reads them.
 * Values rise with the names' character codes, uppercase names before lowercase.
 */
package com.baidu.ugc.colors;

final public class StyleResIds {
    
    public final static int AlertDialogStyle = 2131361794;
    public final static int Base_CardView = 2131361795;
    public final static int CardView = 2131361796;
    public final static int CardView_Dark = 2131361797;
    public final static int CardView_Light = 2131361798;
    public final static int FullScreenTheme = 2131361799;
    public final static int GuideDialog = 2131361800;
    public final static int SubTopBarSmartLayout = 2131361801;
    public final static int TopBarSmartLayout = 2131361802;
    /**
     * 2131361803 is skipped before this value, and 2131361806 is skipped after captureAppTheme, so
     * neither has a field here.
     */
    public final static int TransparentDialog = 2131361804;
    public final static int captureAppTheme = 2131361805;
    public final static int ugc_capture_bottom_dialog = 2131361807;
    public final static int ugc_capture_checked_dialog = 2131361808;
    public final static int ugc_capture_dialog = 2131361809;
    public final static int ugc_capture_dialog_animation = 2131361810;
    public final static int ugc_capture_login_out_dialog = 2131361811;
    public final static int ugc_icon_text_shadow_style = 2131361812;
}
