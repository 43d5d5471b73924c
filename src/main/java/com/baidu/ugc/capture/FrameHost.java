/*
 * The screen talks to the k-song part in three ways. Setup and lifecycle calls go through init,
 * registerComponents, bindViews, onPause and onDestroy. Each record event is forwarded through a
 * send method. Several boolean hooks, such as interceptStart, handleClipDelete and bindFollow,
 * tell the screen whether to keep its default path or let the k-song part take the case. Reporting
 * is filled into lists the screen owns.
 */
package com.baidu.ugc.capture;

import android.util.Pair;
import android.view.MotionEvent;

import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.record.core.FollowHelper;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The k-song (karaoke / chorus / music) part of the capture screen: the screen hands it its
 * record events, drafts and report parameters, and asks it whether a k-song session changes the
 * default behaviour. Implemented by KSongCapturePresenter; registered in FeatureRegistry.
 */
public interface FrameHost extends Releasable {
    void init(UgcVideoCaptureActivity activity, ContractHolder<CaptureState> controller);

    void registerComponents(ComponentArchManager arch);

    void bindViews();

    void onPause();

    void onDestroy();

    boolean handleBack();

    boolean isKSongMode();

    boolean isKSongSession();

    boolean isMusicMode();

    boolean isChorusMode();

    boolean isChorusGuest();

    boolean isRecordingActive();

    boolean canShowRecordHint();

    List<CaptureBottomTabEntity> getBottomTabs();

    boolean onTabSelected(CaptureBottomTabEntity item);

    void onRecordButtonPressed();

    boolean startRecordingToFile();

    boolean stopMusicRecording();

    void onRecordStarted();

    void sendStartRecord();

    void sendPauseRecord();

    void sendResumeRecord();

    void sendRecordCancel();

    void sendRecordReset();

    void sendRecordFinish();

    void sendFinishRecording();

    void sendSaveDraft(boolean isFinish);

    void sendAudioDelay(int audioDelay);

    boolean seekTo(long time);

    void seekRecordPosition(int delta);

    void mergeRecordedAudio();

    void syncRecordedPaths();

    void resetAfterRecord();

    void extractOriginalAudio(String videoPath);

    /**
     * It returns nothing, so its only effect on the draft is what it writes into the draft object
     * passed in.
     */
    void fillDraft(VideoDraftBean draft, String huatongPath);

    /**
     * Writes k-song data into the given draft; the boolean result is the implementation's answer.
     */
    boolean fillKSongDraft(VideoDraftBean draft);

    boolean fillVoiceDraft(VideoDraftBean draft);

    void fillFakeVoiceDraft(VideoDraftBean draft);

    String getMusicDataJson();

    void setPendingMusicVisibility(int visibility);

    void updateMusicContainerVisibility(int visibility);

    void updateOriginalVisibility();

    void updateVoiceEnabled();

    void setVolumeMuted(boolean muted);

    boolean showChorusPreview(FollowHelper.FollowCallback listener);

    boolean onTouchFollow(MotionEvent event);

    void reportMvMusicDisplay();

    void reportNotice();

    /**
     * It returns nothing, so report values can reach the caller only through entries added to the
     * two lists passed in.
     */
    void addReportParams(LinkedList<Pair<String, Object>> paramList,
                         ArrayList<AbstractMap.SimpleEntry<String, String>> params);

    /**
     * Adds entries to the caller's list in place, as addReportParams does.
     */
    void addExtraParams(ArrayList<AbstractMap.SimpleEntry<String, String>> params);

    /**
     * Builds a string key from the same parameter list that the add methods fill.
     */
    String buildReportKey(ArrayList<AbstractMap.SimpleEntry<String, String>> params);

    /** The screen's music player is about to prepare the background music. */
    void onMusicPrepare();

    /** Returns true when the k-song part starts the recording itself (audio-only recording). */
    boolean interceptStart();

    /** Gives the controller the k-song follow (chorus) video; false when there is none. */
    boolean bindFollow(com.baidu.ugc.ui.module.VideoCaptureController controller);

    /** Deletes the last recorded k-song clip; false when the screen should delete its own clip. */
    boolean handleClipDelete();

    /** The screen re-selects its current bottom tab after setting the tab list (k-song tabs). */
    boolean shouldReselectTab();
}
