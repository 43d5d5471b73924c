/*
 * Shows a download's progress in a window with a cancel button. Progress arrives as a fraction and
 * is shown on a 0..100 bar. The user's cancel, by button or back key, closes the window and tells
 * CancelListener. A call to cancel() only closes it.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Download progress window of the music lists (MusicAdapter, MusicListAdapter): a message, a
 * progress bar and a cancel button. Only the user's cancel (button or back key) reaches the
 * CancelListener; cancel() called by the code on success just closes the window.
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {
    private final CancelListener listener;
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final TextView cancelButton;

    public DownloadDialog(Context context, CancelListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        // Horizontal style gives a filling bar instead of the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        cancelButton = new TextView(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        root.addView(messageView);
        root.addView(progressBar);
        root.addView(cancelButton);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void setText(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(int resId) {
        setText(resId);
    }

    /** @param progress 0..1 */
    public void setProgress(float progress) {
        // Example: 0.37 becomes 37. The cast truncates, so 0.999 shows 99 until 1.0 is passed.
        progressBar.setProgress((int) (progress * 100));
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    @Override
    public void show() {
        // Resetting to 0 lets the same window be shown again for a new download without showing
        // the old progress.
        progressBar.setProgress(0);
        super.show();
    }

    @Override
    public void cancel() {
        // Overridden so cancel() skips the CancelListener, unlike Dialog's own cancel.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the button handler so it notifies the listener like a button tap.
        onClick(cancelButton);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface CancelListener {
        void onCancel();
    }
}
