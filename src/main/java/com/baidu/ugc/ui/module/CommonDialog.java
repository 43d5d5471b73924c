/*
 * Builds a confirmation-style dialog on a fixed layout. The constructor inflates the layout,
 * blocks dismissal by touching outside, narrows the window and caches its five text views. Callers
 * then configure the dialog through setters that each return the same dialog, so calls chain, for
 * example setTitleText(t).setConfirmButton(ok, l) followed by show().
 */
package com.baidu.ugc.ui.module;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.StyleIds;
import com.baidu.ugc.resources2.ViewIds;
import com.baidu.ugc.utils.DensityUtils;

public class CommonDialog extends Dialog {


    private TextView titleView;
    private TextView messageOneView;
    private TextView messageTwoView;
    private TextView cancelButton;
    private TextView okButton;

    /**
     * Used for its resources and for the dp conversion while the window is sized.
     */
    private Activity activity;


    public CommonDialog(Activity activity) {
        super(activity, StyleIds.ugc_capture_checked_dialog);
        this.activity = activity;
        // initViews runs inside the constructor, so every view field is set before any setter can
        // be called.
        initViews();
    }

    private void initViews() {
        setContentView(LayoutIds.ugc_capture_common_dialog);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        //这里指定左右padding值
        int padding = DensityUtils.dip2px(activity, 84f);
//宽度设计成铺满，但左右padding仍然生效
        int width =  d.widthPixels - padding;
        // The width is the screen width minus 84dp in total. For example, if dip2px gives 252px, a
        // 1080px-wide screen gets an 828px-wide window.
        lp.width = width;
        // Writing the params back is what applies the new width to the window.
        dialogWindow.setAttributes(lp);



        // These lookups need setContentView to have run first; before that, findViewById returns
        // null.
        titleView=findViewById(ViewIds.ugc_capture_common_dialog_title );
        messageOneView=findViewById(ViewIds.ugc_capture_common_dialog_message_one );
        messageTwoView=findViewById(ViewIds.ugc_capture_common_dialog_message_two );
        cancelButton=findViewById(ViewIds.ugc_capture_common_dialog_cancelbtn);
        okButton=findViewById(ViewIds.ugc_capture_common_dialog_okbtn);

    }

    public CommonDialog setTitleText(int resId){
        titleView.setText(resId);
        return this;
    }

    /**
     * Both message setters and both button setters also set their view VISIBLE, while setTitleText
     * only changes the text.
     */
    public CommonDialog setFirstMessage(int resId){
        messageOneView.setText(resId);
        messageOneView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setFirstMessage(String text){
        messageOneView.setText(text);
        messageOneView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setSecondMessage(int resId){
        messageTwoView.setText(resId);
        messageTwoView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The listener replaces any earlier one. Nothing here dismisses the dialog, so the listener
     * has to do that itself if needed.
     */
    public CommonDialog setCancelButton(int resId,View.OnClickListener clickListener){
        cancelButton.setText(resId);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }
    public CommonDialog setConfirmButton(int resId,View.OnClickListener clickListener){
        okButton.setText(resId);
        okButton.setOnClickListener(clickListener);
        okButton.setVisibility(View.VISIBLE);
        return this;
    }
}
