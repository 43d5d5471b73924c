/*
 * Bridges capture state changes to the capture UI. onCreate takes the hosting activity, the shared
 * CaptureUi from CaptureServices and the manager's store, then subscribes. Each published
 * CaptureState whose action is a CaptureMessage is routed by result code to start capture and
 * upload, show a message, show an album pick, open the dialog, reset, or stop. Upload callbacks
 * report and forward frames or saved images to the activity's result handler, guarded by the
 * activity field that onDestroy clears when it unsubscribes.
 */
package com.baidu.ugc.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import capture.CaptureServices;
import capture.CaptureUi;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.AbsPlugin;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.Subscriber;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.plugin.holder.CaptureMessage;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;

public class CaptureController extends AbsPlugin implements Subscriber<CaptureState> {

    private CaptureUi capturePlugin;

    private ContractHolder<CaptureState> stateStore;

    private UgcVideoCaptureActivity activity;

    /**
     * Each callback below re-checks activity before using it, because onDestroy sets it to null
     * while an upload may still be running.
     */
    private void startCapture(final CaptureMessage captureMessage) {
        capturePlugin.startCapture();
        capturePlugin.processResult(captureMessage.captureResult, "camera", new CaptureUi.CaptureCallback() {
            @Override
            public void onComplete() {

                Log.e("CaptureFlow", "onFamilyImageRequestStart is");
                if (activity != null && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    // Skips the report when activity has been cleared by onDestroy.
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                            "baby_request", activity.getPageSource(), "", null, activity.getPageFrom(),
                            activity.getPageType(), activity.getPageTag(), null);
                }
            }

            @Override
            public void onError(int status, Exception e) {

            }

            @Override
            public void onFrames(Bitmap... bitmaps) {
                Log.e("CaptureFlow", "onCaptureImageResult is");
                // A null varargs array ends here; bitmaps are forwarded only when both the
                // activity and its result handler are non-null.
                if (bitmaps == null) {
                    return;
                }

                if (activity != null && activity.getCaptureResultHandler() != null) {
                    activity.getCaptureResultHandler().onFramesCaptured(bitmaps);
                }
            }

            @Override
            public void onSaved(String path, String thumbPath, String jsonData) {

                Log.e("CaptureFlow", "onFamilyImageResult is");

                // Forwarded only when both the image path and the thumbnail path are non-empty.
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(thumbPath)) {
                    if (activity != null && activity.getCaptureResultHandler() != null) {
                        activity.getCaptureResultHandler().onImageSaved(path, thumbPath);
                    }
                }
            }
        });
    }


    public void showTips(String message, int status) {
        if (capturePlugin != null) {
            capturePlugin.showMessage(message, status);
        }
    }

    public void showAlbumInfo(LocalAlbumInfo albumInfo, int state) {
        if (capturePlugin != null) {
            capturePlugin.onAlbumPicked(albumInfo, state);
        }
    }

    /**
     * The order matters: openAlbum, then cancel. With CaptureUiController, openAlbum creates the
     * dialog and cancel shows it.
     */
    public void showCaptureDialog(Context context) {
        if (capturePlugin != null) {
            capturePlugin.openAlbum(context);
            capturePlugin.cancel();
        }
    }

    @Override
    public void onCreate() {
        // The plugin context must be a UgcVideoCaptureActivity; any other context fails this cast.
        activity = (UgcVideoCaptureActivity) context;
        capturePlugin = CaptureServices.getInstance().getCaptureUi();
        stateStore = getManager().getStore();
        // Subscribing last ensures capturePlugin and stateStore are set before subscribe can be
        // called with a state.
        stateStore.subscribe(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the subscribe in onCreate, and relies on onCreate having set stateStore.
        stateStore.unsubscribe(this);
        activity = null;
    }

    @Override
    public void subscribe(CaptureState state) {
        // Null states and any action other than a CaptureMessage are ignored.
        if (state == null || state.state == null) {
            return;
        }

        if (!(state.state instanceof CaptureMessage)) {
            return;
        }
        Log.e("CaptureFlow", "state is" + ((CaptureMessage) state.state).resultCode);

        CaptureMessage captureMessage = (CaptureMessage) state.state;

        // Codes not listed here are ignored. For 2028, the arPhotoPath field is passed as the
        // message text and messageType as the status.
        switch (captureMessage.resultCode) {
            case 2002:
                startCapture(captureMessage);
                break;
            case 2028:
                showTips(captureMessage.arPhotoPath, captureMessage.messageType);
                break;
            case 2026:
                showAlbumInfo(captureMessage.album, captureMessage.messageType);
                break;
            case 2022:
                showCaptureDialog(captureMessage.context);
                break;
            case 2004:
                capturePlugin.reset();
                break;
            case 2024:
                capturePlugin.stopCapture();
                break;
            default:
                break;
        }
    }
}
