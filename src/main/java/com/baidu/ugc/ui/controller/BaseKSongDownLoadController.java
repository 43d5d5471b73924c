/*
 * Provides a base controller that owns a modal circular progress dialog for downloads and sends
 * the dialog's cancel tap to an overridable cancelDownload hook. The nested dialog inflates its
 * layout on construction and takes percentage progress. It refuses to show or dismiss once its
 * activity is finishing or destroyed.
 */
package com.baidu.ugc.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.ui.widget.CircleProgressView;

/**
 * Subclasses drive mDownloadProgressDialog directly and override cancelDownload to stop their own
 * work.
 */
public class BaseKSongDownLoadController {
    public Activity mBaseActivity;
    public DownloadProgressDialog mDownloadProgressDialog;
    private static final String TAG = BaseKSongDownLoadController.class.getSimpleName();

    public BaseKSongDownLoadController(Activity activity) {
        mBaseActivity = activity;
        mDownloadProgressDialog = new DownloadProgressDialog(mBaseActivity);
        // The anonymous listener calls the outer cancelDownload, so a subclass override decides
        // what cancelling means.
        mDownloadProgressDialog
                .setDownloadProgressListener(new DownloadProgressDialog.DownloadProgressListener() {
                    @Override
                    public void cancelDownload() {
                        BaseKSongDownLoadController.this.cancelDownload();
                    }
                });
    }

    /**
     * Does nothing here; a tap on the dialog's cancel text reaches this method, but only subclass
     * overrides give it an effect.
     */
    public void cancelDownload() {
    }

    public static class DownloadProgressDialog extends Dialog implements View.OnClickListener {

        public LinearLayout mProgressRegion;
        public CircleProgressView mProgressView;
        private final Activity mBaseActivity;
        private TextView mCancelDownload;
        private DownloadProgressListener downloadProgressListener;

        public interface DownloadProgressListener {
            void cancelDownload();
        }

        public DownloadProgressDialog(Activity baseActivity) {
            super(baseActivity, R.style.GuideDialog);
            mBaseActivity = baseActivity;
            init();
            initListener();
        }

        private void init() {
            setContentView(R.layout.layout_music_load_progress_k_song_view);
            mProgressRegion = (LinearLayout) findViewById(R.id.ugc_webview_load_progress_region);
            mProgressView = (CircleProgressView) findViewById(R.id.ugc_capture_pld_progressview);
            mCancelDownload = (TextView) findViewById(R.id.music_cancel_download);
            // Progress is a percentage, so callers of setProgress pass 0 to 100.
            mProgressView.setMax(100);
            setCanceledOnTouchOutside(false);
        }

        private void initListener() {
            mCancelDownload.setOnClickListener(this);
        }

        public void setProgress(int progress) {
            if (mProgressView != null) {
                // Skips the view update when the value is unchanged, for example a repeated 40
                // from a download callback.
                if (mProgressView.getProgress() != progress) {
                    mProgressView.setProgress(progress);
                }
            }
        }

        @Override
        public void dismiss() {
            // Returns early when the owning activity is null, destroyed or finishing, so the
            // dialog is never dismissed against a dead activity window; show uses the same guard.
            if (mBaseActivity == null || mBaseActivity.isDestroyed()
                    || mBaseActivity.isFinishing()) {
                return;
            }
            super.dismiss();
        }

        @Override
        public void show() {
            if (mBaseActivity == null || mBaseActivity.isDestroyed()
                    || mBaseActivity.isFinishing()) {
                return;
            }
            super.show();
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the cancel tap does nothing and the dialog stays open.
            if (downloadProgressListener != null) {
                downloadProgressListener.cancelDownload();
            }
        }

        public void setDownloadProgressListener(
                DownloadProgressListener progressListener) {
            this.downloadProgressListener = progressListener;
        }
    }
}
