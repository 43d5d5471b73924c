/*
 * The screen wires this part up with attach, the two bind overloads (activity with state holder,
 * controller with recorder) and bindToolViews. It then consults it on each user action. The
 * boolean hooks let the family part take over shooting, the album, close or the creator centre.
 * handleLayoutAction passes it layout actions together with the layout manager they came from.
 */
package com.baidu.ugc.capture;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.api.AbsLayoutManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.Action;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.VideoCaptureController;

/**
 * The family-photo (AR group photo) part of the capture screen: it may take over the shoot
 * button, the album entry, close and the creator centre while that mode is on. Implemented by
 * FamilyCapturePresenter; registered in FeatureRegistry as the recorder.
 */
public interface StatsListener extends Releasable {
    void attach(ComponentArchManager arch);

    void bind(UgcVideoCaptureActivity activity, ContractHolder<CaptureState> holder);

    void bind(VideoCaptureController controller, RecordManager recordManager);

    void onNewIntent(Intent intent);

    void setCaptureReady(boolean ready);

    void bindToolViews(HeadBarView headBar, EffectToolsView effectTools);

    /** True when the shoot tap was taken over. */
    boolean interceptShootClick();

    boolean isCustomSaveMode();

    /** True when the album was opened here (the default album is then not opened). */
    boolean openAlbum(Bundle args);

    void openFamilyUpload(boolean show);

    boolean consumeCreatorCenter(boolean fromClick);

    boolean consumeClose();

    void handleLayoutAction(AbsLayoutManager<?> layoutManager, Action action);
}
