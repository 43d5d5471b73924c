/*
 * Turns the capture screen into family-photo mode when the launching intent carries a nonzero
 * family key, read in bind and again in onNewIntent. While the mode is on, the shoot click (once
 * capture is ready) and the album entry show one reused upload dialog and return true to say they
 * took the event. Close and creator-center requests dismiss that dialog first and report whether
 * they did. The activity must be bound before the dialog can show; release dismisses it and drops
 * every reference.
 */
package com.baidu.ugc.plugin.family;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.api.AbsLayoutManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.Action;
import com.baidu.ugc.capture.StatsListener;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.dialog.AddFamilyPhotoDialog;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.VideoCaptureController;

/**
 * Family-photo mode of the capture screen. The mode is on when the screen was opened with an
 * "ar_family_key" (the family scanning page passes it); then the shoot button and the album entry
 * open the add-family-photo dialog instead of recording or the album, and back/close first closes
 * that dialog.
 */
public class FamilyCapturePresenter implements StatsListener {
    public static final String KEY_FAMILY = AddFamilyPhotoDialog.REQ_CODE_AR_FAMILY_KEY;

    private UgcVideoCaptureActivity activity;
    private ContractHolder<CaptureState> holder;
    private VideoCaptureController controller;
    private RecordManager recordManager;
    private AddFamilyPhotoDialog uploadDialog;
    private int familyKey;
    private boolean captureReady;

    @Override
    public void attach(ComponentArchManager arch) {
        // Family mode adds no components of its own.
    }

    @Override
    public void bind(UgcVideoCaptureActivity activity, ContractHolder<CaptureState> holder) {
        this.activity = activity;
        this.holder = holder;
        readIntent(activity.getIntent());
    }

    @Override
    public void bind(VideoCaptureController controller, RecordManager recordManager) {
        this.controller = controller;
        this.recordManager = recordManager;
    }

    @Override
    public void onNewIntent(Intent intent) {
        readIntent(intent);
    }

    private void readIntent(Intent intent) {
        // A null intent or a missing extra gives 0, so a new intent without the key turns the mode
        // off again.
        familyKey = intent == null ? 0 : intent.getIntExtra(KEY_FAMILY, 0);
    }

    public boolean isFamilyMode() {
        return familyKey != 0;
    }

    @Override
    public void setCaptureReady(boolean ready) {
        captureReady = ready;
    }

    @Override
    public void bindToolViews(HeadBarView headBar, EffectToolsView effectTools) {
        if (isFamilyMode() && headBar != null) {
            // A family photo has a fixed ratio.
            headBar.setCanShowRecordResolution(false);
        }
    }

    @Override
    public boolean interceptShootClick() {
        // Returns false and leaves the click unhandled outside family mode, and also before
        // setCaptureReady(true).
        if (!isFamilyMode() || !captureReady) {
            return false;
        }
        openFamilyUpload(true);
        return true;
    }

    @Override
    public boolean isCustomSaveMode() {
        return isFamilyMode();
    }

    @Override
    public boolean openAlbum(Bundle args) {
        if (!isFamilyMode()) {
            return false;
        }
        openFamilyUpload(true);
        return true;
    }

    @Override
    public void openFamilyUpload(boolean show) {
        // After release, or while the activity is finishing, no dialog is touched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!show) {
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
            return;
        }
        // The dialog is made once and reused; show() is skipped while it is already up, so
        // repeated taps never show it twice.
        if (uploadDialog == null) {
            uploadDialog = new AddFamilyPhotoDialog(activity);
        }
        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        }
    }

    @Override
    public boolean consumeCreatorCenter(boolean fromClick) {
        // The creator-center entry is handled like close; fromClick is not read.
        return consumeClose();
    }

    @Override
    public boolean consumeClose() {
        // Returns true only when a showing dialog was dismissed; with no dialog up it does nothing
        // and returns false.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void handleLayoutAction(AbsLayoutManager<?> layoutManager, Action action) {
        // The cartoon layout's states concern no family view.
    }

    @Override
    public void release() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        // With activity null, a later openFamilyUpload returns at once.
        uploadDialog = null;
        activity = null;
        holder = null;
        controller = null;
        recordManager = null;
    }
}
