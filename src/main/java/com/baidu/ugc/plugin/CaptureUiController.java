/*
 * CaptureUi implementation backed by a lazily created uploader and album dialog. openAlbum creates
 * the non-cancelable dialog and startCapture creates the uploader. Until then, every call that
 * needs either one does nothing. Message, album and selection calls go to the dialog,
 * processResult and reset go to the uploader, and onDestroy drops both.
 */
package com.baidu.ugc.plugin;

import android.content.Context;

import capture.CaptureUi;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.capture.manager.PuerilityUploader;
import com.baidu.ugc.ui.dialog.FamilyPhotoDialog;
import com.baidu.ugc.utils.Logger;

public class CaptureUiController implements CaptureUi {

    private FamilyPhotoDialog dialog;

    private PuerilityUploader presenter;

    @Override
    public void startCapture() {
        if (presenter == null) {
            presenter = new PuerilityUploader();
        }
    }

    @Override
    public void stopCapture() {
        if (dialog != null) {
            dialog.clearSelections();
        }
    }

    /**
     * If dismiss throws, the exception is logged and dialog keeps its reference.
     */
    @Override
    public void onDestroy() {
        presenter = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * Shows the dialog if one exists; CaptureController calls this right after openAlbum to
     * display the new dialog.
     */
    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void processResult(ICaptureResult captureResult, String cameraResult, CaptureUi.CaptureCallback callback) {
        if (presenter != null) {
            presenter.startUpload(captureResult, "camera", callback);
        }
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void reset() {
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public void showMessage(String message, int messageType) {
        if (dialog != null) {
            dialog.applyParsedImage(message, messageType);
        }
    }

    @Override
    public void onAlbumPicked(LocalAlbumInfo info, int uploadStatus) {
        if (dialog != null) {
            dialog.applyAlbumPick(info, uploadStatus);
        }
    }

    @Override
    public void openAlbum(Context context) {

        // Repeated calls reuse the first dialog, which keeps the context it was built with.
        if (dialog == null) {
            dialog = new FamilyPhotoDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }
}
