/*
 * Declares a preview-screen component covering KSong state, an audio repair switch and dialog, a
 * photo-video entry and the record button, plus report parameters and draft binding. Like
 * GroupSecondarySpec, it is attached with the preview activity and a State holder and has an empty
 * default onUpdate. It declares onDestroy and release as separate calls.
 */
package com.baidu.ugc.preview.view;

import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.g1.contract.Listener;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;

import java.util.AbstractMap;
import java.util.ArrayList;

public interface GroupTertiarySpec extends Listener {
    /** The host screen is going away; nothing to do unless a component needs it. */
    @Override
    default void onUpdate() {
    }

    void attach(UgcVideoPreviewActivity mUgcVideoPreviewActivity, ContractHolder<State> holder);

    boolean hasKSong();

    boolean isKSongHuaMode();

    boolean hideRepairDialog();

    boolean canRepair();

    void onDestroy();

    boolean restoreRepairAudio();

    boolean isMakePhotoVideoShown();

    void setRecordButtonVisible(boolean fullScreen);

    /**
     * Appends to the caller's entry list, the same list type SecondarySpec.addActVideoType fills.
     */
    void appendReportParams(ArrayList<AbstractMap.SimpleEntry<String, String>> entries);

    void bindDraft(VideoDraftBean videoDraftBean, boolean doAutoPlay);

    void bindRecordButton();

    void release();

    void resetPhotoButton();

    void syncRepairSwitch();

    void reportClick(boolean speedMode, String pageStatus);

    void onRepairClick(boolean loopEnable);

    void setAutoRepair(boolean muted);
}
