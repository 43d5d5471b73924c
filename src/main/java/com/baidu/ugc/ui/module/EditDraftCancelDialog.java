/*
 * Shows the prompt offered when leaving a draft edit: a title, a message and cancel, quit and
 * save-and-quit actions. The constructor inflates the layout, blocks outside-touch dismissal, sets
 * the window to the screen width minus 84dp and caches the views. Callers then wire text and
 * listeners. Most setters return the dialog for chaining, but setSaveButtonVisible and
 * setTitleText return nothing and cannot be chained.
 */
package com.baidu.ugc.ui.module;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.StyleIds;
import com.baidu.ugc.resources2.ViewIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.DensityUtils;

public class EditDraftCancelDialog extends Dialog {


    private TextView messageView;
    private TextView cancelButton;
    private TextView quitButton;
    private TextView saveAndQuitButton;
    private TextView titleView;
    private View dividerView;
    /**
     * The wrapper's getActivity() supplies the Dialog context, while the wrapper itself serves
     * resources and the dp conversion.
     */
    private BaseActivity activity;


    public EditDraftCancelDialog(BaseActivity activity) {
        super(activity.getActivity(), StyleIds.ugc_capture_checked_dialog);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        setContentView(LayoutIds.ugc_capture_edit_draft_cancel_dialog);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        //这里指定左右padding值
        int padding = DensityUtils.dip2px(activity, 84f);
//宽度设计成铺满，但左右padding仍然生效
        int width =  d.widthPixels - padding;
        // Same sizing as CommonDialog: 84dp in total is taken off the screen width, and the params
        // are then written back to the window.
        lp.width = width;
        dialogWindow.setAttributes(lp);


        messageView = findViewById(ViewIds.ugc_edit_draft_cancel_message);
        cancelButton = findViewById(ViewIds.ugc_draft_cancel);
        saveAndQuitButton = findViewById(ViewIds.ugc_draft_save_and_quit);
        quitButton = findViewById(ViewIds.ugc_draft_quit);
        titleView = findViewById(ViewIds.ugc_edit_draft_cancel_title);
        // The divider sits next to the save button and is shown or hidden together with it by
        // setSaveButtonVisible.
        dividerView = findViewById(ViewIds.first_divider);
    }


    public EditDraftCancelDialog setCancelButton(int resId, View.OnClickListener clickListener) {
        cancelButton.setText(resId);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public EditDraftCancelDialog setMessageText(int resId) {
        messageView.setText(resId);
        return this;
    }

    public EditDraftCancelDialog setMessageText(String text) {
        messageView.setText(text);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button and divider take no space.
     * setSaveAndQuitButton makes the button visible again but leaves the divider as it is.
     */
    public void setSaveButtonVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        saveAndQuitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the cancel and save-and-quit setters, this leaves the button's visibility unchanged.
     */
    public EditDraftCancelDialog setQuitButton(int resId, View.OnClickListener clickListener) {
        quitButton.setText(resId);
        quitButton.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Replaces only the click listener and keeps whatever text the layout or setQuitButton gave.
     */
    public EditDraftCancelDialog setQuitListener(View.OnClickListener listener) {
        quitButton.setOnClickListener(listener);
        return this;
    }

    public EditDraftCancelDialog setSaveAndQuitButton(int resId, View.OnClickListener clickListener) {
        saveAndQuitButton.setText(resId);
        saveAndQuitButton.setOnClickListener(clickListener);
        saveAndQuitButton.setVisibility(View.VISIBLE);
        return this;
    }

    public void setTitleText(String descString) {
        titleView.setText(descString);
    }
}
