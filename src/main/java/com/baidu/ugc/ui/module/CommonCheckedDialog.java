/*
 * Shows a fixed-width confirmation dialog with a message and up to two buttons. The constructors
 * apply the layout and look up the views, so the chained setters work before show. Each button
 * stays hidden until its setter supplies text and a click listener.
 */
package com.baidu.ugc.ui.module;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.UIUtils;

//统一Dialog 布局
public class CommonCheckedDialog extends Dialog{
    /**
     * Used to convert the 285dp width into pixels, so it must be assigned before initView runs.
     */
    private BaseActivity mContext;
    private TextView mMessage;
    private TextView mCancelBtn;
    private TextView mOkBtn;


    public CommonCheckedDialog(@NonNull BaseActivity context) {
        // Applies the ugc_capture_checked_dialog style as the dialog theme.
        super(context, R.style.ugc_capture_checked_dialog);
        mContext = context;
        initView();
    }

    public CommonCheckedDialog(@NonNull BaseActivity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    public CommonCheckedDialog setMessage(@StringRes int resId) {

        mMessage.setText(resId);
        return this;
    }

    public CommonCheckedDialog setMessage(String message) {
        // A null message is shown as empty text instead of being passed to the view.
        if(message == null){
            message = "";
        }
        mMessage.setText(message);
        return this;
    }

    public CommonCheckedDialog setNegativeButton(@StringRes int resId, View.OnClickListener listener) {
        mCancelBtn.setText(resId);
        mCancelBtn.setOnClickListener(listener);
        mCancelBtn.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonCheckedDialog setPositiveButton(@StringRes int resId, View.OnClickListener listener) {
        mOkBtn.setText(resId);
        // Nothing here dismisses the dialog on click, so the listener has to do that itself.
        mOkBtn.setOnClickListener(listener);
        mOkBtn.setVisibility(View.VISIBLE);
        return this;
    }

    private void initView(){
        setContentView(R.layout.ugc_capture_common_checked_dialog);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is fixed at 285dp converted to pixels, while the other window attributes keep
        // their values.
        params.width = UIUtils.dip2px(mContext, 285.0f);
        window.setAttributes(params);

        mMessage = (TextView)findViewById(R.id.ugc_capture_common_checked_dialog_message);
        mCancelBtn = (TextView) findViewById(R.id.ugc_capture_common_checked_dialog_cancelbtn);
        mOkBtn = (TextView) findViewById(R.id.ugc_capture_common_checked_dialog_okbtn);
        // Both buttons start hidden, so a dialog with no button setters shows only the message.
        mCancelBtn.setVisibility(View.GONE);
        mOkBtn.setVisibility(View.GONE);
    }
}
