/*
 * Shows an error prompt with a title, a message and up to two buttons on a fixed layout. The
 * constructor inflates the layout, blocks outside-touch dismissal, caches the views and hides both
 * buttons, so only buttons set through setCancelButton or setConfirmButton appear. Setters return
 * the dialog for chaining. Unlike the other dialogs here, the window width is left to the style
 * and layout.
 */
package com.baidu.ugc.ui.module;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.StyleIds;
import com.baidu.ugc.resources2.ViewIds;

public class ShootErrorDialog extends Dialog {


    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;




    public ShootErrorDialog(Activity activity) {
        super(activity, StyleIds.ugc_capture_checked_dialog);
        initViews();
    }

    private void initViews() {
        setContentView(LayoutIds.shoot_error_dialog);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(ViewIds.shoot_error_dialog_title);
        messageView = findViewById(ViewIds.shoot_error_dialog_message);
        cancelButton = findViewById(ViewIds.shoot_error_dialog_cancelbtn);
        confirmButton = findViewById(ViewIds.shoot_error_dialog_okbtn);

        // Hidden with GONE so an unset button takes no space; each button setter makes its button
        // visible again.
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

    }


    public ShootErrorDialog setTitleText(int resId) {
        titleView.setText(resId);
        return this;
    }

    public ShootErrorDialog setMessageText(int resId) {
        messageView.setText(resId);
        return this;
    }


    /**
     * digColor goes to setTextColor as a color value, not a resource id. The two-argument overload
     * keeps the layout's text color.
     */
    public ShootErrorDialog setCancelButton(int resId,int digColor, View.OnClickListener clickListener) {
        cancelButton.setText(resId);
        cancelButton.setTextColor(digColor);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ShootErrorDialog setCancelButton(int resId, View.OnClickListener clickListener) {
        cancelButton.setText(resId);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * As with the cancel overload, digColor is a color value, and the two-argument form keeps the
     * layout's color.
     */
    public ShootErrorDialog setConfirmButton(int resId,int digColor, View.OnClickListener clickListener) {
        confirmButton.setText(resId);
        confirmButton.setTextColor(digColor);
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setVisibility(View.VISIBLE);
        return this;
    }
    public ShootErrorDialog setConfirmButton(int resId, View.OnClickListener clickListener) {
        confirmButton.setText(resId);
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setVisibility(View.VISIBLE);
        return this;
    }
}
