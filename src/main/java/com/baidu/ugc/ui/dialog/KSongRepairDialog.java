/*
 * Overlay rather than a real Dialog: it attaches a KSongRepairingView to a container the caller
 * supplies and drives a KaraokeRepairSoundManager that repairs a karaoke recording. Song data,
 * work directory, video path and listener should be set before show(), which builds the view,
 * configures the manager and starts the repair. The manager reports through the RepairCallback
 * methods: progress updates the view, any error switches it to the network-error state, and
 * success removes the view and passes the repaired path on. close(), and the view's close and
 * cancel actions, stop the manager and remove the view.
 */
package com.baidu.ugc.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.feature.music.manager.KaraokeRepairSoundManager;
import com.baidu.ugc.ui.view.KSongRepairingView;

/**
 * 语音修复Dialog
 */
public class KSongRepairDialog implements KaraokeRepairSoundManager.RepairCallback {

    /**
     * Constant false, so the view is always attached and the state setters always reach it.
     */
    private static final boolean IS_DEBUG = false;

    KSongRepairingView mKSongRepairingView;
    private KSongData mKSongData;
    ViewGroup mContainer;
    Context mContext;
    private String mSaveDir;
    private String mVideoPath;

    KSongRepairDialogListener mKSongRepairDialogListener;
    private KaraokeRepairSoundManager mRepairSoundManager;

    public KSongRepairDialog(Context context, @NonNull ViewGroup container) {
        this.mContext = context;
        this.mContainer = container;
    }

    public void setKSongRepairDialogListener(KSongRepairDialogListener listener) {
        this.mKSongRepairDialogListener = listener;
    }

    public void setKSongData(KSongData kSongData) {
        this.mKSongData = kSongData;
    }

    public void setSaveDir(String saveDir) {
        this.mSaveDir = saveDir;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public void show() {
        // The view is rebuilt only after dismiss() has nulled it, so repeated show() calls while
        // visible reuse the same view.
        if (mKSongRepairingView == null) {
            mKSongRepairingView = new KSongRepairingView(mContext);
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            mKSongRepairingView.setPadding(0, 0, 0, 0);
            mKSongRepairingView.setLayoutParams(lp);

            if (!IS_DEBUG) {
                mContainer.addView(mKSongRepairingView);
            }
            mKSongRepairingView.setKSongRepairingViewListener(new KSongRepairingView.KSongRepairingListener() {
                @Override
                public void onClose() {
                    close();
                }

                @Override
                public void onServerRetry() {

                }

                @Override
                public void onCancel() {
                    close();
                }

                // Retry reuses the existing manager and calls start() rather than startRepair().
                @Override
                public void onRetry() {
                    showLoading();
                    if (mKSongRepairDialogListener != null) {
                        mKSongRepairDialogListener.onNetErrorRetry();
                    }
                    if (mRepairSoundManager != null) {
                        mRepairSoundManager.start();
                    }
                }
            });
        }
        if (mKSongRepairDialogListener != null) {
            mKSongRepairDialogListener.show();
        }

        showLoading();
        // The manager survives dismissals and is reconfigured from the current fields on every
        // show().
        if (mRepairSoundManager == null) {
            mRepairSoundManager = new KaraokeRepairSoundManager();
        }

        mRepairSoundManager.setSongData(mKSongData);
        mRepairSoundManager.setWorkDir(mSaveDir);
        mRepairSoundManager.setVideoPath(mVideoPath);
        mRepairSoundManager.setListener(this);
        mRepairSoundManager.startRepair();
    }

    /**
     * The cancel callback fires before the manager stops and before onDismiss, which dismiss()
     * sends.
     */
    public void close() {
        if (mKSongRepairDialogListener != null) {
            mKSongRepairDialogListener.onKsongRepairCancel();
        }
        if (mRepairSoundManager != null) {
            mRepairSoundManager.stop();
        }
        dismiss();
    }

    public boolean isVisble() {
        // Visible means the view currently exists; dismiss() sets it back to null.
        return mKSongRepairingView != null;
    }

    public void dismiss() {
        mContainer.removeView(mKSongRepairingView);
        mKSongRepairingView = null;
        if (mKSongRepairDialogListener != null) {
            mKSongRepairDialogListener.onDismiss();
        }
    }

    public void setProgress(int progress) {
        if (!IS_DEBUG && mKSongRepairingView != null) {
            mKSongRepairingView.setProgress(progress);
        }
    }

    public void showRepairServerError() {
        if (!IS_DEBUG && mKSongRepairingView != null) {
            mKSongRepairingView.showRepairServerError();
        }
    }

    public void showNetError() {
        if (!IS_DEBUG && mKSongRepairingView != null) {
            mKSongRepairingView.showNetError();
        }
    }

    public void showLoading() {
        if (mKSongRepairingView != null) {
            mKSongRepairingView.showLoading();
        }
    }

    @Override
    public void onLocalAudioReady(String repairPath) {
        // The success path removes the view and fires onDismiss, then onRepairSuccess, but never
        // onKsongRepairCancel.
        dismiss();
        if (mKSongRepairDialogListener != null) {
            mKSongRepairDialogListener.onRepairSuccess(repairPath);
        }
    }

    @Override
    public void onError(int error, String message) {
        // Every error code shows the network-error state, and the view stays attached so the user
        // can retry.
        showNetError();
        if (mKSongRepairDialogListener != null) {
            mKSongRepairDialogListener.onRepairFail(error, message);
        }
    }

    @Override
    public void onProgress(int progress) {
        this.setProgress(progress);
    }

    public void onDestroy() {
        // Releases the manager and drops the listener but does not detach the view; call dismiss()
        // or close() for that.
        if (mRepairSoundManager != null) {
            mRepairSoundManager.release();
        }
        this.mKSongRepairDialogListener = null;
    }

    public interface KSongRepairDialogListener {
        void onRepairSuccess(String repairPath);

        void onNetErrorRetry();

        void onRepairFail(int error, String message);

        void onKsongRepairCancel();

        void onDismiss();

        void show();
    }
}
