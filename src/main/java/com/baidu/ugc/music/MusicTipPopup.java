/*
 * Popup bubble that shows a tip string in an inflated layout, sized to its content and drawn on a
 * transparent background. showAbove measures the content and places it horizontally centered above
 * an anchor view, using screen coordinates. Both showing and dismissing are skipped unless the
 * context is an Activity that is neither finishing nor destroyed.
 */
package com.baidu.ugc.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;

public class MusicTipPopup extends PopupWindow {

    private Context context;
    private TextView tipView;

    public MusicTipPopup(Context context, String tipTxt) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(false);
        // Clipping is disabled, so the bubble can be placed partly beyond the screen edges.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.local_music_bubble, null);
        tipView = view.findViewById(ViewIds.local_music_tip);
        tipView.setText(tipTxt);

        setContentView(view);
    }

    private int getContentHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural size,
        // which getContentWidth computes the same way.
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    private int getContentWidth() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredWidth();
    }

    /**
     * Shows the bubble horizontally centered above the anchor, raised by the given offset.
     */
    public void showAbove(View anchor, int yOff) {
        if (context != null && context instanceof Activity
                && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed()) {
            // A bubble that is already showing is dismissed first, so it can be repositioned.
            if (isShowing()) {
                dismiss();
            }
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            // Example: an anchor at x 100 that is 200 wide, with a bubble 120 wide, gives x = 100
            // - (120 - 200) / 2 = 140, which centers the bubble. The y value puts the bubble's
            // bottom yOff pixels above the anchor's top.
            int x = location[0] - (getContentWidth() - anchor.getMeasuredWidth()) / 2;
            int y = location[1] - getContentHeight() - yOff;
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    @Override
    public void dismiss() {
        // On a finishing or destroyed Activity this does nothing, so the popup may still report
        // isShowing.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed()) {
            super.dismiss();
        }
    }
}
