/*
 * Asks, in a dialog built in code, whether to leave the capture screen during a download. The two
 * buttons close the dialog and report true for wait and false for exit. The screen can push the
 * download's progress into it, and on completion it closes itself without reporting. show(boolean)
 * sets back key and outside taps together.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.utils.DensityUtils;

/**
 * Asks whether to leave the capture screen while the video to follow is still downloading.
 * "Exit" reports onDialogResult(false) (the screen cancels the download and closes); "wait"
 * reports onDialogResult(true) (the screen keeps going).
 */
public class ExitDialog extends Dialog {

    public interface ExitCallback {
        void onDialogResult(boolean finishing);
    }

    private final ExitCallback callback;
    private final TextView progressView;

    public ExitDialog(Activity activity, ExitCallback callback) {
        super(activity);
        this.callback = callback;
        // 16 dp padding on all sides of the content.
        int padding = DensityUtils.dp(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.ugc_capture_exit_download_tips);
        root.addView(message);
        progressView = new TextView(activity);
        progressView.setGravity(Gravity.CENTER);
        root.addView(progressView);
        LinearLayout buttons = new LinearLayout(activity);
        TextView waitButton = new TextView(activity);
        waitButton.setGravity(Gravity.CENTER);
        waitButton.setText(R.string.ugc_capture_cancel);
        TextView exitButton = new TextView(activity);
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setText(R.string.ugc_capture_ok);
        // Zero width with weight 1 splits the row evenly between the two 44 dp buttons.
        buttons.addView(waitButton, new LinearLayout.LayoutParams(0, DensityUtils.dp(activity, 44), 1));
        buttons.addView(exitButton, new LinearLayout.LayoutParams(0, DensityUtils.dp(activity, 44), 1));
        root.addView(buttons);
        setContentView(root);
        waitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the dialog before reporting, and a null callback just closes
                // it.
                dismiss();
                if (ExitDialog.this.callback != null) {
                    ExitDialog.this.callback.onDialogResult(true);
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ExitDialog.this.callback != null) {
                    ExitDialog.this.callback.onDialogResult(false);
                }
            }
        });
    }

    /** Shows the dialog; cancelable says whether back / outside taps may close it. */
    public void show(boolean cancelable) {
        // Back key and outside taps are both allowed or both blocked.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    /** The download's progress in percent (VideoDownloader reports 0..100), shown under the question. */
    public void setProgress(float progress) {
        // Rounded and clamped to 0..100. Example: 37.6 shows "38%", 120 shows "100%", -5 shows
        // "0%".
        progressView.setText(Math.max(0, Math.min(100, Math.round(progress))) + "%");
    }

    /** The download finished: there is nothing to wait for, so the question goes away. */
    public void setCompleted(boolean completed) {
        // Completion closes the dialog without calling the callback; false, or a dialog not
        // showing, changes nothing.
        if (completed && isShowing()) {
            dismiss();
        }
    }
}
