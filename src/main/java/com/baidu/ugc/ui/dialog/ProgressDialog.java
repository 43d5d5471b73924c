/*
 * Modal dialog with a round progress bar scaled 0 to 100 and a cancel text. The dialog registers
 * itself as its own dismiss listener. Any dismissal — the cancel tap, a direct dismiss call, or a
 * back/outside cancel — ends in onCloseClick, so the listener sees every close the same way.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.RoundProgressBar;

/**
 * 视频生成进度
 *
 */

public class ProgressDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView mCancel;
    private RoundProgressBar mRoundProgressBar;
    private ProgressDialogListener progressDialogListener;

    public ProgressDialog(Context context, ProgressDialogListener dialogListener) {
        super(context, R.style.GuideDialog);// 这里修改主题样式
        progressDialogListener = dialogListener;
        init();
    }

    private void init() {
        setContentView(R.layout.widget_loadingprogress_view);

        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.progress_bar);
        mRoundProgressBar.setMax(100);

        mCancel = (TextView) findViewById(R.id.loading_cancel_text);
        mCancel.setOnClickListener(this);
        setOnDismissListener(this);
    }

    /**
     * Skips the bar update when the new value equals the current one.
     */
    public void setRoundProgress(int progress) {
        if (mRoundProgressBar != null && mRoundProgressBar.getProgress() != progress) {
            mRoundProgressBar.setProgress(progress);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loading_cancel_text) {
            dismiss();
        }
    }

    /**
     * Runs after every dismissal, not only after a tap on the cancel text; a null listener is
     * skipped.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (progressDialogListener != null) {
            progressDialogListener.onCloseClick();
        }
    }


    public interface ProgressDialogListener {
        void onCloseClick();
    }

}
