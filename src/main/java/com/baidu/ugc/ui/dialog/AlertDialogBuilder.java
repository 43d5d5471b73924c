/*
 * Builds a dimmed, modal message dialog with up to two buttons from an inflated layout. create()
 * must run first: it inflates the view, finds the message, buttons and divider, hides them all,
 * and sizes the window. The setters then fill in text and listeners and record which parts were
 * used. show() turns those records into visibility and background choices before displaying.
 * Calling a setter or show() before create() reaches view fields that are still null.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.resources2.DrawableRes;
import com.baidu.ugc.resources2.LayoutIds;
import com.baidu.ugc.resources2.StyleIds;
import com.baidu.ugc.resources2.ViewIds;
import com.baidu.ugc.utils.DensityUtils;

public class AlertDialogBuilder {

    private Dialog dialog;
    private Context context;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private View dividerView;
    /**
     * These flags are set by the setters and read only in applyVisibility at show time. All start
     * false, so a dialog with no setter calls shows just the fallback positive button.
     */
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
    }

    /**
     * The button flags give four cases. With neither flag set, the positive button appears with a
     * default label and only dismisses. With both set, the buttons sit side by side with left and
     * right backgrounds and the divider between them. With one set, that button appears alone with
     * the single-button background. The message stays GONE unless setMessage ran.
     */
    private void applyVisibility() {
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(DrawableRes.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (hasPositive && hasNegative) {
            dividerView.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(DrawableRes.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(DrawableRes.alertdialog_left_selector);
        }

        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(DrawableRes.alertdialog_single_selector);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(DrawableRes.alertdialog_single_selector);
        }
    }

    public AlertDialogBuilder create() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.view_alertdialog, null);

        LinearLayout bgLayout = (LinearLayout)view.findViewById(ViewIds.lLayout_bg);
        messageView = (TextView) view.findViewById(ViewIds.txt_msg);
        messageView.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(ViewIds.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(ViewIds.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerView = view.findViewById(ViewIds.btn_divider);
        dividerView.setVisibility(View.GONE);

        dialog = new Dialog(context, StyleIds.AlertDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog is 84dp narrower than the screen. For example, with a 1080px-wide screen at
        // density 3, dip2px gives 252, so the width is 828px, leaving 42dp on each side.
        wl.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 84);
        wl.dimAmount = 0.5f;
        // Assigning the field rather than OR-ing replaces any existing window flags with only
        // FLAG_DIM_BEHIND. That flag is what makes the 0.5 dimAmount take effect.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wl);

        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        hasMessage = true;
        // An empty string is replaced by a placeholder text. Null is not equal to "", so it goes
        // straight to setText.
        if ("".equals(message)) {
            messageView.setText("内容");
        } else {
            messageView.setText(message);
        }
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }

        // The negative button takes no caller listener; tapping it only dismisses the dialog.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it sees the dialog still showing.
                // The listener must be non-null, because it is called unconditionally on tap.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Visibility is decided here, not in the setters, so the setters can be called in any
        // order after create().
        applyVisibility();
        dialog.show();
    }
}
