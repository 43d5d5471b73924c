/*
 * Builds a modal progress dialog for a music download and routes taps on its cancel text to the
 * controller's onCancel. The controller creates the dialog once in its constructor and registers
 * itself as the cancel listener. Callers then drive the dialog through the public dialog field
 * with setProgress, show and dismiss. The dialog skips show and dismiss while its activity is
 * destroyed or finishing.
 */
package com.baidu.ugc.beauty.panel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.dimen.StyleIds;
import com.baidu.ugc.ui.widget.CircleProgressView;

public class MusicLoadController {

    public Activity activity;

    public LoadProgressDialog dialog;

    public MusicLoadController(Activity act) {
        activity = act;
        dialog = new LoadProgressDialog(act);
        // Delegates through MusicLoadController.this, so the outer class's onCancel, including any
        // subclass override, handles the tap.
        dialog.setCancelListener(new LoadProgressDialog.CancelListener() {
            @Override
            public void onCancel() {
                MusicLoadController.this.onCancel();
            }
        });
    }

    public void onCancel() {
        throw null;
    }

    public static class LoadProgressDialog extends Dialog implements View.OnClickListener {

        private CancelListener listener;
        public CircleProgressView progressView;
        private TextView cancelText;
        private final Activity activity;

        public LoadProgressDialog(Activity activity) {
            super(activity, StyleIds.GuideDialog);
            this.activity = activity;
            initViews();
            bindEvents();
        }

        private void initViews() {
            setContentView(UgcLayoutIds.layout_music_load_progress_k_song_view);
            LinearLayout ll = (LinearLayout) findViewById(UgcResourceIds.ugc_webview_load_progress_region);
            progressView = (CircleProgressView) findViewById(UgcResourceIds.ugc_capture_pld_progressview);
            cancelText = (TextView) findViewById(UgcResourceIds.music_cancel_download);

            // Progress runs on a 0 to 100 scale, so setProgress takes a percentage; for example,
            // 40 fills 40 of 100.
            progressView.setMax(100);
            // Touching outside the dialog does not close it, and the cancel text is what reaches
            // the listener.
            setCanceledOnTouchOutside(false);
        }

        private void bindEvents() {
            cancelText.setOnClickListener(this);
        }

        public void setCancelListener(CancelListener listener) {
            this.listener = listener;
        }

        public void setProgress(int value) {
            // Skips the update when the value is unchanged. The float from getProgress is compared
            // with the int, so 40 matches 40.0.
            if (progressView != null && progressView.getProgress() != value) {
                progressView.setProgress((float) value);
            }
        }

        @Override
        public void dismiss() {
            // On Android, window operations fail for a destroyed or finishing activity, so show
            // and dismiss are both gated on the activity still being alive. A dismiss that arrives
            // while the activity is finishing is dropped.
            if (null != activity
                    && !activity.isDestroyed()
                    && !activity.isFinishing()) {
                super.dismiss();
            }
        }

        @Override
        public void onClick(View view) {
            // Without a listener the tap does nothing, and the dialog never dismisses itself here.
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void show() {
            if (null != activity
                    && !activity.isDestroyed()
                    && !activity.isFinishing()) {
                super.show();
            }
        }

        public interface CancelListener {
            void onCancel();
        }
    }
}
