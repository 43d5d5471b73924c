/*
 * Runs the karaoke (song) capture mode of the capture screen as a FrameHost plug-in: init reads
 * song data from the launch intent and switches the activity into capture mode 602, bindViews
 * looks up the song views, and the first getBottomTabs call turns the pending data into solo and
 * chorus tabs and dispatches it. Many calls become CaptureConfig messages, each tagged with a
 * numeric code and sent through the ContractHolder, while UI work goes to the activity's capture
 * module and camera work to its record controller, both fetched fresh and null-checked on each
 * use. In hua tong (voice only) mode a RecordSession records voice segments to files, and
 * mergeRecordedAudio joins them off the main thread. Draft and report methods copy kSongData and
 * start-config values into drafts and report parameters. release drops screen and view references,
 * and onDestroy unregisters the headset receiver that setupKSongRecording registered.
 */
package com.baidu.ugc.plugin;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.KSongConfig;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.broadcast.HeadsetReceiver;
import com.baidu.ugc.capture.FrameHost;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.editvideo.muxer.VLogMultiAudioMixer;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.plugin.holder.CaptureConfig;
import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.RecordSession;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.record.core.FollowHelper;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.schemelaunch.KSongSelectLauncher;
import com.baidu.ugc.schemematcher.been.KSongSelectSchemeData;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.dialog.ActionSheetDialog;
import com.baidu.ugc.ui.dialog.KSongVolumeDialog;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.KSongOriginalAndTuningView;
import com.baidu.ugc.ui.module.RecordActionButton;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HeadsetUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Also acts as the tuning view's callback, which bindViews registers; all state below belongs to
 * one capture screen and is cleared by release.
 */
public class KSongCapturePresenter implements FrameHost, KSongOriginalAndTuningView.Callback {

    /**
     * Null before init and after release, which is why many methods check it before use.
     */
    private UgcVideoCaptureActivity activity;
    /**
     * Receives every CaptureConfig message built here; release nulls it, so the send methods must
     * not run after release.
     */
    private ContractHolder<CaptureState> frameHandler;
    private MConstraintLayout rootView;
    /**
     * Active song; getKSongType reads 0 when it is null, and the draft, report and follow methods
     * read its music, chorus and flag fields.
     */
    private KSongData kSongData;
    private HeadsetReceiver headsetReceiver;
    private boolean wiredHeadsetConnected;
    /**
     * Makes setupKSongRecording run once; only onDestroy clears it, after unregistering the
     * receiver.
     */
    private boolean headsetInitialized;
    /**
     * True only when the last getBottomTabs call saw non-guest pending data; read by
     * reportMvMusicDisplay and sendSaveDraft.
     */
    private boolean hasKSongData;
    /**
     * Set by the same getBottomTabs call, but also true for a guest; returned by
     * shouldReselectTab.
     */
    private boolean showKSongTabs;
    /**
     * Voice-only recorder used in hua tong mode; init creates a new one each time and release does
     * not clear it.
     */
    private RecordSession recorder;
    private KSongVolumeDialog volumeDialog;
    /**
     * Song data parsed from the intent in init and waiting for the first getBottomTabs call, which
     * dispatches it and then clears this field.
     */
    private KSongData pendingKSongData = null;
    private RelativeLayout musicContainer;
    private RecordActionButton recordButton;
    private KSongOriginalAndTuningView originalAndTuningView;
    private View recordRootView;
    /**
     * 0 selects the camera layout and 1 the hua tong layout in setRecordMode; release resets it to
     * 0.
     */
    private int recordMode;
    /**
     * Visibility asked for before bindViews found the music container; bindViews applies it, and
     * null means none was asked for.
     */
    private Integer pendingMusicVisibility;

    /**
     * Hands song data to the other capture components; getBottomTabs is its only caller here.
     */
    private void sendSetKSongData(KSongData data) {
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3024);
        message.setKSongData(data);
        frameHandler.dispatch(message);
    }

    /**
     * Yields null unless the activity, its intent and the "kSongData" string extra all exist; the
     * extra is read twice, once for the check and once for parsing.
     */
    private KSongData parseKSongFromIntent() {
        return activity != null
                && activity.getIntent() != null
                && activity.getIntent().getStringExtra("kSongData") != null
                ? KSongData.parse(activity.getIntent().getStringExtra("kSongData"))
                : null;
    }

    private boolean isHuaTongMode() {
        return recordMode == 1;
    }

    private boolean hasRootView() {
        return recordRootView != null;
    }

    /**
     * Leaves for song selection: it opens the selection page with this page's tag, source and type
     * as its previous-page markers, schedules the finish, and sends a click report.
     */
    private void exitWithReport() {
        if (activity == null) {
            return;
        }
        KSongSelectLauncher.launchKSongSelect(activity.getActivity(), new KSongSelectSchemeData().setPreLoc(activity.getPageTag())
                .setmPreTab(activity.getPageFrom()).setmPreTag(activity.getPageType()));
        // The finish runs after a delay of 300 on the main handler; the runnable checks activity
        // again because release may null it in between.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
            }
        }, 300);
        // The report is skipped when the host registered no report callback.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "karaoke",
                    "video_record",
                    null,
                    null,
                    activity.getPageSource(),
                    activity.getPageId(),
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    null);
        }
    }

    /**
     * Only in music mode: it drops the last voice segment via undo, which, once
     * bindRecorderCallbacks has run, triggers syncRecordedPaths; returns false in every other
     * mode.
     */
    @Override
    public boolean stopMusicRecording() {
        if (isMusicMode()) {
            recorder.undo();
            return true;
        }
        return false;
    }

    /**
     * Builds the song tabs from pendingKSongData and consumes it. Each call recomputes
     * hasKSongData and showKSongTabs from that field, so after the data is consumed a later call
     * sets both to false and returns null. Non-guest data gets a solo and a chorus tab, each only
     * when its config switch is on; guest data gets only a chorus tab. The result is null only
     * when no data is pending; with the switches off it is an empty list.
     */
    @Override
    public List<CaptureBottomTabEntity> getBottomTabs() {
        hasKSongData = pendingKSongData != null && !pendingKSongData.isChorusGuest();
        boolean hasGuestData = pendingKSongData != null && pendingKSongData.isChorusGuest();
        showKSongTabs = pendingKSongData != null;
        int ksongType = pendingKSongData != null ? pendingKSongData.mKsongType : -1;
        // Locks the record settings, forwards the data and puts the tab helper into song mode
        // before clearing the field, so this runs once per parsed intent.
        if (pendingKSongData != null) {
            activity.setRecordSettingsEnabled(false);
            sendSetKSongData(pendingKSongData);
            activity.getCaptureTabHelper().setKSongTabMode(true);
            pendingKSongData = null;
        }
        HeadBarView head = activity.getHeadBar();
        // The resolution option is turned off for any song launch, guest included.
        if (head != null && showKSongTabs) {
            head.setCanShowRecordResolution(false);
        }
        List<CaptureBottomTabEntity> result = null;
        if (hasKSongData) {
            result = new ArrayList<>();
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.singerSwitch) {
                // The third argument is true for the solo tab when the song type is 1; for the
                // chorus tab below it is true when the type is 2, and for a guest it is always
                // false. Example: type 2 with both switches on gives solo false and chorus true.
                CaptureBottomTabEntity item = new CaptureBottomTabEntity(activity.getResources().getString(StringResources.ugc_capture_capture_ksong_solo),
                        0, ksongType == 1, true);
                item.tabType = CaptureBottomTabEntity.TabType.solo;
                result.add(item);
            }
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.chorusSwitch) {
                CaptureBottomTabEntity item = new CaptureBottomTabEntity(activity.getResources().getString(StringResources.ugc_capture_capture_ksong_chorus),
                        0, ksongType == 2, true);
                item.tabType = CaptureBottomTabEntity.TabType.chorus;
                result.add(item);
            }
        } else if (hasGuestData) {
            result = new ArrayList<>();
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.chorusSwitch) {
                CaptureBottomTabEntity item = new CaptureBottomTabEntity(activity.getResources().getString(StringResources.ugc_capture_capture_ksong_chorus),
                        0, false, true);
                item.tabType = CaptureBottomTabEntity.TabType.chorus;
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public boolean canShowRecordHint() {
        // Allowed only when the record controller exists and is not recording, and never in song
        // mode with the hua tong layout; outside song mode the record mode does not matter.
        return getRecordModule() != null
                && !getRecordModule().isRecording()
                && (!isKSongMode() || !isHuaTongMode());
    }

    @Override
    public void sendAudioDelay(int audioDelay) {
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3018);
        message.setAudioDelay(audioDelay);
        frameHandler.dispatch(message);
    }

    @Override
    public void addReportParams(LinkedList<Pair<String, Object>> paramList,
                                ArrayList<AbstractMap.SimpleEntry<String, String>> params) {
        // Guests get no type entry; for others the same "music" or "mv" value goes into both
        // lists, "music" exactly when isMusicMode is true.
        if (isKSongMode() && !isChorusGuest()) {
            paramList.add(new Pair<>("type", isMusicMode() ? "music" : "mv"));
            params.add(new AbstractMap.SimpleEntry<>("type", isMusicMode() ? "music" : "mv"));
        }
    }

    @Override
    public boolean isChorusMode() {
        // Type 3 also gates the follow-video paths in showChorusPreview, bindFollow,
        // onTouchFollow, onPause and extractOriginalAudio.
        return getKSongType() == 3;
    }

    @Override
    public void updateVoiceEnabled() {
        if (getUiModule() != null) {
            // Original-voice playback is enabled only for types 1 and 2; type 0 (no song) and type
            // 3 turn it off.
            getUiModule().getMusicPlayer().setOriginalEnabled(getKSongType() == 2 || getKSongType() == 1);
        }
    }

    @Override
    public void updateMusicContainerVisibility(int visibility) {
        // Outside capture mode 602 the container is always hidden, whatever value was asked for.
        if (activity != null && activity.captureMode != 602) {
            visibility = View.GONE;
        }
        // Otherwise the asked value survives only if there is no song or the song has a hot part,
        // the type is not 3, and the config enables hot parts. Example: VISIBLE for type 1 with
        // hotPartEnabled false ends as GONE.
        if ((kSongData == null || kSongData.hasHotPart())
                && getKSongType() != 3
                && UgcSdk.getInstance().getStartData().mKSongConfigEntity.hotPartEnabled) {
            // keep visibility
        } else {
            visibility = View.GONE;
        }
        // Before bindViews the container is not known, so the result is buffered for bindViews to
        // apply.
        if (musicContainer != null) {
            musicContainer.setVisibility(visibility);
        } else {
            pendingMusicVisibility = visibility;
        }
    }

    @Override
    public void sendStartRecord() {
        if (activity != null) {
            CaptureConfig message = new CaptureConfig();
            message.setWhat(3016);
            frameHandler.dispatch(message);
        }
    }

    /**
     * Expects kSongData to be set. Its music data is changed in place: the volume comes from the
     * accompaniment config and, when the accompaniment file exists, the play path switches to it;
     * the draft then gets this adjusted JSON. With a null draft only the in-place changes happen.
     */
    @Override
    public void fillDraft(VideoDraftBean draft, String huatongPath) {
        MusicData musicData = kSongData.mMusicData;
        if (musicData != null) {
            musicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.accompanyVolume;
            if (FileUtils3.fileExists(musicData.bgAccompanimentLocalPath)) {
                musicData.localPath = musicData.bgAccompanimentLocalPath;
            }
        }
        if (draft != null) {
            draft.setMusicData(MusicData.toJSON(musicData));
            draft.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.originalVolume);
            // The headset and hua tong flags are stored on the song, not the draft; in hua tong
            // mode the draft's album data is dropped and the voice file path kept on the song.
            kSongData.mIsWearHeadset = DraftClip.isKSong(draft.getVideoTempData());
            kSongData.isKSongHuaMode = isHuaTongMode();
            if (kSongData.isKSongHuaMode) {
                draft.setLocalAlbumData(null);
                kSongData.mKSongHuaTongRecordPath = huatongPath;
            }
            // Repair is on only when the config allows auto repair and the song can be repaired.
            kSongData.mIsOpenRepair = kSongData.isAutoRepairFromConfig() && kSongData.isCanRepair();
        }
    }

    @Override
    public void sendPauseRecord() {
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3014);
        frameHandler.dispatch(message);
    }

    @Override
    public void reportMvMusicDisplay() {
        // Reported only when getBottomTabs saw non-guest data.
        if (getUiModule() != null && hasKSongData) {
            getUiModule().reportOtherKey("display", "mv_music", null);
        }
    }

    @Override
    public void extractOriginalAudio(String videoPath) {
        // Type 2: the video's audio is saved beside it under the name the helper gives without the
        // extension plus "_originalaudio.aac", extracted only when that file is not already
        // present, and its path is stored on the song.
        if (getKSongType() == 2) {
            String audioPath = FileUtils3.removeExtension(videoPath) + "_originalaudio.aac";
            if (!FileUtils3.isExistingOnSdCard(audioPath)) {
                MediaFileUtils.extractAudio(videoPath, audioPath);
            }
            if (kSongData != null) {
                kSongData.mOriginalAudioPath = audioPath;
            }
            return;
        }
        // Type 3: the follow video's audio becomes the music play path, creating MusicData when
        // absent; nothing changes when the follow file is missing, and other types do nothing.
        if (getKSongType() == 3 && kSongData != null && kSongData.mKsongChorusData != null) {
            String followVideoPath = kSongData.mKsongChorusData.getFollowRecordVideoPath();
            if (FileUtils3.fileExists(followVideoPath)) {
                String randomStr = FileUtils3.removeExtension(followVideoPath) + "_audio.aac";
                if (!FileUtils3.isExistingOnSdCard(randomStr)) {
                    MediaFileUtils.extractAudio(followVideoPath, randomStr);
                }
                if (this.kSongData.mMusicData == null) {
                    this.kSongData.mMusicData = new MusicData();
                }
                this.kSongData.mMusicData.localPath = randomStr;
            }
        }
    }

    @Override
    public boolean onTabSelected(CaptureBottomTabEntity item) {
        // Song tabs are always consumed here: the plain song tab leaves for song selection, and
        // any other song tab sends code 3034 with its tab type. Non-song tabs return false.
        if (item.kSong) {
            if (item.tabType != CaptureBottomTabEntity.TabType.song) {
                CaptureConfig message = new CaptureConfig();
                message.setWhat(3034);
                message.setTabType(item.tabType);
                frameHandler.dispatch(message);
            } else {
                exitWithReport();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean seekTo(long time) {
        // Any song type sends code 3006; only type 3 also pauses the follow video and moves it to
        // the given time, returning true.
        if (getKSongType() != 0 && activity != null) {
            CaptureConfig message = new CaptureConfig();
            message.setWhat(3006);
            frameHandler.dispatch(message);
        }
        if (getKSongType() == 3 && getRecordModule() != null) {
            getRecordModule().pauseFollowVideo();
            getRecordModule().seekFollowVideo(time);
            return true;
        }
        return false;
    }

    @Override
    public void onRecordButtonPressed() {
        // A running voice take is marked for merging and stopped; otherwise the camera capture is
        // paused, the button deselected and the progress listeners told with code 13.
        if (recorder != null && recorder.isRecording()) {
            if (getUiModule() != null) {
                getUiModule().setPendingMerge(true);
            }
            recordButton.updateState(1);
            // This call stops the voice recorder; the boolean it returns is not used.
            isRecordingActive();
        } else if (getUiModule() != null) {
            getUiModule().pauseRecording();
            getUiModule().getRecordButton().setSelected(false);
            getUiModule().notifyProgressListeners(13);
        }
    }

    @Override
    public void sendFinishRecording() {
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3008);
        frameHandler.dispatch(message);
    }

    @Override
    public String getMusicDataJson() {
        // Null when there is no song or the song has no music data.
        if (kSongData != null && kSongData.mMusicData != null) {
            return MusicData.toJSON(kSongData.mMusicData);
        }
        return null;
    }

    @Override
    public boolean fillKSongDraft(VideoDraftBean draft) {
        // The song JSON is written first, before the music volume and path below are adjusted; the
        // music JSON is written twice, and the second write, with the adjusted values, is the one
        // the draft keeps. Returns false when no song is set.
        draft.setKSong(KSongData.toJson(kSongData));
        if (kSongData != null) {
            draft.setMusicData(MusicData.toJSON(kSongData.mMusicData));
            if (kSongData.mMusicData != null) {
                kSongData.mMusicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.accompanyVolume;
                if (FileUtils3.fileExists(kSongData.mMusicData.bgAccompanimentLocalPath)) {
                    kSongData.mMusicData.localPath = kSongData.mMusicData.bgAccompanimentLocalPath;
                }
            }
            draft.setMusicData(MusicData.toJSON(kSongData.mMusicData));
            draft.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.originalVolume);
            return true;
        }
        return false;
    }

    @Override
    public void setPendingMusicVisibility(int visibility) {
        pendingMusicVisibility = visibility;
    }

    @Override
    public void seekRecordPosition(int delta) {
        // Acts only for song types while the record button is in state 0. The seek is offset by
        // the music start when the song is a real hot part. Example: startPosition 30000 and delta
        // 500 send 30500; without a hot part it sends 500.
        if (getKSongType() != 0 && recordButton.getState() == 0) {
            int musicStart = kSongData != null && kSongData.isRealHot() ? kSongData.mMusicData.startPosition : 0;
            CaptureConfig message = new CaptureConfig();
            message.setWhat(3010);
            message.setSeekPosition(musicStart + delta);
            frameHandler.dispatch(message);
        }
    }

    @Override
    public void mergeRecordedAudio() {
        // Does nothing without segments. The duration check and the mix into a new
        // "<time>_merge.aac" file run on the thread pool, and the result or the short-duration
        // toast is posted back to the main handler.
        if (recorder != null && !ListUtils.isEmptyList(recorder.getSegmentPaths())) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (getUiModule() != null && getUiModule().hasEnoughDuration()) {
                        try {
                            final String output = CachePaths.getKsongAudioPath(System.currentTimeMillis() + "_merge.aac");
                            // Segments are joined in recorder order; when the mixer returns false
                            // the screen is left as it is, and an IOException is only printed.
                            if (VLogMultiAudioMixer.appendAacList(toPlayData(recorder.getSegmentFiles()), output, null)) {
                                // The screen goes on from the merged voice on the main thread, as from a merged video.
                                MainHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUiModule().onRecordingFinished(output, null);
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(StringResources.ugc_min_duration_error_tips);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void showVolumeDialog() {
        // The dialog and its listeners are built once and reused; the listeners read the fields
        // when the event fires, so they follow later changes to kSongData.
        if (volumeDialog == null) {
            volumeDialog = new KSongVolumeDialog(activity.getActivity());
            volumeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing restores what showing hid, and also makes the capture controls
                    // and bottom tab bar visible.
                    recordRootView.setVisibility(View.VISIBLE);
                    originalAndTuningView.setVisibility(View.VISIBLE);
                    if (getUiModule() != null) {
                        getUiModule().setControlsVisible(true);
                        getUiModule().setBottomTabVisibility(0);
                    }
                }
            });
            volumeDialog.setVolumeListener(new KSongVolumeDialog.KSongVolumeListener() {
                @Override
                public void onVolumeChange(int volume) {
                    // The slider value maps to gain by dividing by 100: 75 gives 0.75, which goes
                    // to the music player, the follow video and the song.
                    float gain = volume * 1.0f / 100;
                    if (getUiModule() != null && getUiModule().getMusicPlayer() != null) {
                        getUiModule().getMusicPlayer().setVolume(gain);
                    }
                    if (getRecordModule() != null) {
                        getRecordModule().setFollowVolume(gain);
                    }
                    if (kSongData != null) {
                        kSongData.mVolume = gain;
                    }
                }
            });
        }
        // Hidden here and shown again by the dismiss listener.
        originalAndTuningView.setVisibility(View.GONE);
        volumeDialog.show();
        // The progress comes from the stored gain and is set after show: 0.75 shows 75, and
        // without a song it shows 100.
        volumeDialog.setProgress(kSongData != null ? (int) (kSongData.mVolume * 100) : 100);
    }

    @Override
    public void release() {
        // Drops screen, view and dialog references and resets the record mode; the recorder and
        // headset receiver are kept, and onDestroy unregisters the receiver.
        activity = null;
        volumeDialog = null;
        frameHandler = null;
        kSongData = null;
        rootView = null;
        musicContainer = null;
        originalAndTuningView = null;
        recordButton = null;
        recordRootView = null;
        recordMode = 0;
    }

    /**
     * Clears the UI's recorded paths and reports a "mv_music" click: mode 0 reports "mv", any
     * other mode "music". The report expects the capture module to exist.
     */
    public void resetModeTag(int mode) {
        if (getUiModule() != null && getUiModule().getRecordedPaths() != null) {
            getUiModule().getRecordedPaths().clear();
        }
        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
        params.add(new AbstractMap.SimpleEntry<>("type", mode == 0 ? "mv" : "music"));
        getUiModule().reportClick("mv_music", params);
    }

    @Override
    public boolean handleBack() {
        // In song mode back is always consumed: with recorded clips a non-cancelable sheet offers
        // recording again or going back to song selection, and otherwise the screen just closes.
        // Outside song mode it returns false.
        if (isKSongMode()) {
            if (getUiModule() != null && getUiModule().getRecordedPaths().size() > 0) {
                ActionSheetDialog sheetDialog = new ActionSheetDialog(activity.getActivity());
                sheetDialog.addSheetItem(activity.getResources().getString(StringResources.ugc_capture_capture_ksong_again_record),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (getUiModule() == null) {
                                    return;
                                }
                                // Removes clips from last to first. Example with 2 paths: i=2
                                // drops the last progress segment and, for entry type 1, file
                                // index 1; i=1 then does the same for index 0. Each pass seeks the
                                // player to the remaining progress times 1000, so 2.5 becomes
                                // 2500.
                                for (int i = getUiModule().getRecordedPaths().size(); i > 0; i--) {
                                    getUiModule().getProgressBar().deleteLast();
                                    if (getUiModule().getMusicPlayer() != null) {
                                        getUiModule().getMusicPlayer().seek((int) (getUiModule().getProgressBar().getProgress() * 1000));
                                    }
                                    // Entry type 1 deletes the clip file and trims the current
                                    // draft; entry type 2 keeps the file and trims the backup
                                    // draft.
                                    if (UgcConfig.entryType == 1) {
                                        String filePath = getUiModule().getRecordedPaths().get(i - 1);
                                        if (!TextUtils.isEmpty(filePath)) {
                                            new File(filePath).delete();
                                        }
                                        DraftManager.getInstance().removeLastVideoTemp(DraftManager.getInstance().getCurrentDraft());
                                    } else if (UgcConfig.entryType == 2) {
                                        getUiModule().getRecordedPaths().get(getUiModule().getRecordedPaths().size() - 1);
                                        DraftManager.getInstance().removeLastVideoTemp(DraftManager.getInstance().getBackupDraft());
                                    }
                                    if (activity.getRecordController() != null) {
                                        activity.getRecordController().setFaceMode(11);
                                    }
                                    getUiModule().notifyProgressListeners(11);
                                }
                                // After the loop the path list and progress bar are reset and the
                                // pre-record UI returns: the album unless hidden or in chorus
                                // mode, and the music container, or for type 3 the follow
                                // controls.
                                getUiModule().getRecordedPaths().clear();
                                if (getUiModule().getProgressBar() != null) {
                                    getUiModule().getProgressBar().reset();
                                    if (!UgcSdk.getInstance().getStartData().isHideAlbum && !isChorusMode()) {
                                        getUiModule().setAlbumVisibility(View.VISIBLE);
                                    }
                                    if (getKSongType() != 3) {
                                        updateMusicContainerVisibility(View.VISIBLE);
                                    } else {
                                        activity.getPreviewContainer().setFollowControlVisible(true);
                                    }
                                    // Code 3020 is sent only when a song with music data is
                                    // active.
                                    if (getKSongType() != 0 && kSongData != null && kSongData.mMusicData != null) {
                                        CaptureConfig message = new CaptureConfig();
                                        message.setWhat(3020);
                                        frameHandler.dispatch(message);
                                    }
                                }
                                // Stickers being resumed get their makeup reapplied under the
                                // "resetRecord" key.
                                if (getUiModule().isResumeSticker()) {
                                    activity.getRecordController().setMakeupFromJson("resetRecord");
                                }
                                getUiModule().refreshRecordButton(false);
                                getUiModule().refreshUi();
                            }
                        });
                sheetDialog.addSheetItem(activity.getResources().getString(StringResources.ugc_capture_capture_ksong_for_select_music),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                activity.finish();
                            }
                        });
                sheetDialog.builder();
                sheetDialog.setCancelable(false);
                sheetDialog.setCanceledOnTouchOutside(false);
                sheetDialog.show();
            } else {
                activity.finish();
            }
            return true;
        }
        return false;
    }

    public CaptureBottomTabBar getTabBar() {
        if (getUiModule() != null) {
            return getUiModule().getBottomTabBar();
        }
        return null;
    }

    @Override
    public boolean isMusicMode() {
        // True only in song mode, for types other than 0 and 3, with the hua tong layout selected;
        // interceptStart, handleClipDelete and stopMusicRecording act only when it holds.
        return isKSongMode() && getKSongType() != 0 && getKSongType() != 3 && isHuaTongMode();
    }

    @Override
    public boolean showChorusPreview(FollowHelper.FollowCallback listener) {
        // Only type 3 with chorus data hands that data to the record controller; bindFollow does
        // the same with the capture module as callback.
        if (kSongData != null && getKSongType() == 3 && kSongData.mKsongChorusData != null) {
            activity.getRecordController().setFollowData(kSongData.mKsongChorusData, listener);
            return true;
        }
        return false;
    }

    public KSongData getKSongData() {
        return kSongData;
    }

    @Override
    public void init(UgcVideoCaptureActivity activity, ContractHolder<CaptureState> controller) {
        // Must run before the other methods: it stores the activity and handler, forces capture
        // mode 602 when the intent carries song data, and creates a new recorder. The page type is
        // set whenever the mode is 602, even when the activity was already in that mode.
        this.activity = activity;
        this.frameHandler = controller;
        pendingKSongData = parseKSongFromIntent();
        if (pendingKSongData != null) {
            activity.captureMode = 602;
        }
        if (activity.captureMode == 602) {
            activity.setPageType("karaoke_record");
        }
        recorder = new RecordSession();
    }

    @Override
    public void sendRecordCancel() {
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3022);
        frameHandler.dispatch(message);
    }

    public int getKSongType() {
        // 0 means no song; callers compare against it to skip song handling.
        if (kSongData != null) {
            return kSongData.mKsongType;
        }
        return 0;
    }

    @Override
    public void bindViews() {
        // Call after init, once the layout exists. The music container and tuning view are used
        // without null checks, so both must be in the layout.
        if (activity == null) {
            return;
        }
        recordRootView = activity.findViewById(ViewIds.ugc_capture_record_root);
        musicContainer = (RelativeLayout) activity.findViewById(ViewIds.ugc_capture_ksong_music_container);
        recordButton = (RecordActionButton) activity.findViewById(ViewIds.ugc_capture_record_start_layout);
        // Applies a value buffered by updateMusicContainerVisibility or setPendingMusicVisibility.
        if (pendingMusicVisibility != null) {
            musicContainer.setVisibility(pendingMusicVisibility);
        }
        originalAndTuningView = (KSongOriginalAndTuningView) activity.findViewById(ViewIds.ksong_original_and_tuning_view);
        // The tuning view starts in the original state and reports back to this presenter.
        originalAndTuningView.setOriginal(true);
        originalAndTuningView.setCallback(this);

        // Song mode dims stickers to 0.8 alpha, hides the album and sends code 3000.
        if (activity.captureMode == 602) {
            if (getUiModule() != null && getUiModule().getStickerView() != null) {
                getUiModule().getStickerView().setAlpha(0.8f);
            }
            if (getUiModule() != null) {
                getUiModule().setAlbumVisibility(View.GONE);
            }
            CaptureConfig message = new CaptureConfig();
            message.setWhat(3000);
            frameHandler.dispatch(message);
        }

        rootView = (MConstraintLayout) activity.findViewById(ViewIds.ugc_capture_rootview);
        // setKSongData checks recordRootView, found at the top of this method, so this call stores
        // the song and returns true.
        if (kSongData != null) {
            setKSongData(kSongData);
        }
    }

    public RecordManager getRecordModule() {
        // Null before init and after release, or when the activity has no record controller.
        if (activity != null && activity.getRecordController() != null) {
            return activity.getRecordController();
        }
        return null;
    }

    @Override
    public void sendResumeRecord() {
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3030);
        frameHandler.dispatch(message);
    }

    @Override
    public void reportNotice() {
        // Sent only in song mode with a report callback registered.
        if (isKSongMode() && UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    "notice",
                    "recording",
                    activity.getPageFrom(),
                    activity.getPageType(),
                    null,
                    activity.getPageSource(),
                    activity.getPageId(),
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    null);
        }
    }

    public VideoCaptureController getKSongUiModule() {
        return getUiModule();
    }

    @Override
    public void registerComponents(ComponentArchManager arch) {
        // A null manager is ignored; otherwise the song record component is added as a plug-in.
        if (arch == null) {
            return;
        }
        arch.addPlugin(new KSongRecordComponent());
    }

    public VideoCaptureController getUiModule() {
        // Null before init and after release, or when the activity has no capture module.
        if (activity != null && activity.getCaptureModule() != null) {
            return activity.getCaptureModule();
        }
        return null;
    }

    @Override
    public void setVolumeMuted(boolean muted) {
        if (getUiModule() != null) {
            // Muted turns the original sound off; unmuted turns it on.
            getUiModule().setOriginalSound(!muted);
        }
    }

    @Override
    public boolean startRecordingToFile() {
        // Each take writes to a new timestamp-named .aac file in the song audio cache; the result
        // tells whether the recorder started.
        String path = CachePaths.getKsongAudioPath(System.currentTimeMillis() + ".aac");
        return recorder.start(path);
    }

    @Override
    public boolean isKSongMode() {
        // 602 is the mode init sets when the intent carries song data.
        return activity != null && activity.captureMode == 602;
    }

    public void setRecordMode(int mode) {
        // Resets the recorder first, discarding the previous mode's voice segments. Mode 0 brings
        // back camera audio, preview and the GL surface on a black background; mode 1 stops the
        // preview, turns camera audio off, makes the GL surface INVISIBLE (keeping its layout
        // space) and shows the hua tong background. Other values only reset and report. rootView
        // must be bound.
        if (recorder != null) {
            recorder.reset();
        }
        recordMode = mode;
        if (mode == 0) {
            if (getUiModule() != null && getUiModule().getStickerView() != null) {
                getUiModule().setStickerVisibility(View.VISIBLE);
            }
            if (activity != null && activity.getGLSurfaceView() != null) {
                activity.getGLSurfaceView().setVisibility(View.VISIBLE);
            }
            if (activity != null) {
                rootView.setBackgroundColor(activity.getResources().getColor(ColorResources.main_black_bg));
            }
            if (getRecordModule() != null) {
                getRecordModule().setAudioEnabled(true);
                getRecordModule().startPreview();
            }
        } else if (mode == 1) {
            if (getUiModule() != null && getUiModule().getStickerView() != null) {
                getUiModule().setStickerVisibility(View.GONE);
            }
            if (getRecordModule() != null) {
                getRecordModule().stopPreview();
                getRecordModule().setAudioEnabled(false);
            }
            if (activity != null && activity.getGLSurfaceView() != null) {
                activity.getGLSurfaceView().setVisibility(View.INVISIBLE);
            }
            rootView.setBackgroundResource(DrawableResources.bg_ksong_huatong_mode);
        }
        resetModeTag(mode);
    }

    @Override
    public void onDestroy() {
        // Acts only if setupKSongRecording registered the receiver; clearing the guard lets a
        // later setup register again.
        if (headsetReceiver != null) {
            activity.getActivity().unregisterReceiver(headsetReceiver);
            headsetInitialized = false;
            headsetReceiver = null;
        }
    }

    @Override
    public void onPause() {
        // For type 3 before anything is recorded (progress 0.0) the follow video is paused and its
        // controls shown; once there is progress nothing happens.
        if (getKSongType() == 3 && activity.getRecordController() != null && getUiModule() != null
                && getUiModule().getProgressBar().getProgress() == 0.0f) {
            activity.getRecordController().pauseFollowVideo();
            if (activity.getPreviewContainer() != null) {
                activity.getPreviewContainer().setFollowControlVisible(true);
            }
        }
    }

    @Override
    public void sendRecordReset() {
        // Uses code 3014, the same as sendPauseRecord.
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3014);
        frameHandler.dispatch(message);
    }

    @Override
    public void updateOriginalVisibility() {
        // Hidden whenever the record button is not selected; otherwise shown in song mode, with
        // the original-vocals switch hidden for type 3. Outside song mode a selected button leaves
        // the view as it is.
        if (!recordButton.isSelected()) {
            originalAndTuningView.setVisibility(View.GONE);
        } else if (isKSongMode()) {
            originalAndTuningView.setVisibility(View.VISIBLE);
            if (getKSongType() == 3) {
                if (activity.getHeadBar() != null) {
                    setOriginalSingVisible(false);
                }
            } else if (activity.getHeadBar() != null) {
                setOriginalSingVisible(true);
            }
        }
    }

    @Override
    public boolean onTouchFollow(MotionEvent event) {
        // Only for type 3 in mode 602 before any progress; in that state the touch is consumed
        // even when the focus handler declines it. When it accepts, an opened camera pauses the
        // follow video and shows its controls; otherwise the follow video starts and the controls
        // hide.
        if (getUiModule() != null && getRecordModule() != null && activity != null && activity.captureMode == 602 && getKSongType() == 3 && getUiModule().getProgressMillis() <= 0) {
            if (activity.getRecordController().onTouchFocus(event)) {
                if (activity.getRecordController().isCameraOpened()) {
                    activity.getRecordController().pauseFollowVideo();
                    activity.previewContainer.setFollowControlVisible(true);
                } else {
                    activity.getRecordController().startFollowVideo();
                    activity.previewContainer.setFollowControlVisible(false);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean fillVoiceDraft(VideoDraftBean draft) {
        // Checks the host registered in FeatureRegistry, not this instance, and then expects
        // kSongData to be set. Music data is adjusted as in fillDraft, headset and repair flags
        // are set, fake voice data is added when the KTV voice-change switch is on, and the song
        // JSON is written last, after those flag changes.
        if (FeatureRegistry.getFrameHost().isKSongMode()) {
            MusicData musicData = kSongData.mMusicData;
            if (musicData != null) {
                musicData.mVolume = UgcSdk.getInstance().getStartData().mKSongConfigEntity.accompanyVolume;
                if (FileUtils3.fileExists(musicData.bgAccompanimentLocalPath)) {
                    musicData.localPath = musicData.bgAccompanimentLocalPath;
                }
            }
            draft.setMusicData(MusicData.toJSON(musicData));
            draft.setOriginMusicVolume(UgcSdk.getInstance().getStartData().mKSongConfigEntity.originalVolume);
            kSongData.mIsWearHeadset = DraftClip.isKSong(draft.getVideoTempData());
            kSongData.mIsOpenRepair = kSongData.isAutoRepairFromConfig() && kSongData.isCanRepair();
            if (kSongData != null) {
                draft.setMusicData(MusicData.toJSON(kSongData.mMusicData));
                draft.setFakeVoiceData((kSongData != null && UgcSdk.getInstance().getStartData().mKSongConfigEntity.voiceChangeKtvSwitch)
                        ? FakeVoiceInfo.arrayToJson(FakeVoiceInfo.getAudioEffectByKsong()) : null);
            }
            draft.setKSong(KSongData.toJson(kSongData));
            return true;
        }
        return false;
    }

    public void setupKSongRecording() {
        // Runs once until onDestroy and needs a bound activity. Without a headset it may show a
        // timed tip and, with kSongOptimize, sets audio source 7 on both recorders; with a
        // headset, kSongHeadsetOptimize sets source 6 instead. In both cases it then registers a
        // receiver for later plug changes.
        if (headsetInitialized) {
            return;
        }
        headsetInitialized = true;
        if (!HeadsetUtils.isHeadsetConnected(activity.getActivity())) {
            KSongConfig config = UgcSdk.getInstance().getStartData().mKSongConfigEntity;
            boolean shouldShow = true;
            // -1 means the headset tip is shown without a count limit
            if (config.kSongTipTimes != -1) {
                // Example: a limit of 3 with a stored count of 2 shows the tip and raises the
                // count to 3, so later launches show none.
                shouldShow = CaptureSpHelper.getKSongHeadsetTipsCount() < config.kSongTipTimes;
                if (shouldShow) {
                    CaptureSpHelper.incrementKSongHeadsetTipsCount();
                }
            }
            if (shouldShow && getUiModule() != null) {
                getUiModule().addHeadsetTip();
                getUiModule().getHeadsetTipView().setVisibility(View.VISIBLE);
                getUiModule().getHeadsetTipView().setText(config.kSongTipText);
                // The tip hides after kSongTipDuration times 1000 on the main handler; a duration
                // of 3 gives 3000.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getUiModule() != null) {
                            getUiModule().hideHeadsetTip();
                        }
                    }
                }, config.kSongTipDuration * 1000);
            }
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongOptimize && getRecordModule() != null) {
                getRecordModule().setAudioSource(7);
            }
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongOptimize && recorder != null) {
                recorder.setAudioSource(7);
            }
        } else {
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongHeadsetOptimize && getRecordModule() != null) {
                getRecordModule().setAudioSource(6);
            }
            if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongHeadsetOptimize && recorder != null) {
                recorder.setAudioSource(6);
            }
        }
        headsetReceiver = new HeadsetReceiver();
        // A plug change during capture toggles recording and shows a dialog that tells which way
        // it changed; only the record controller's audio source switches here, not the voice
        // recorder's.
        headsetReceiver.setHeadsetListener(new HeadsetReceiver.HeadsetListener() {
            @Override
            public void onHeadsetUnplugged() {
                wiredHeadsetConnected = false;
                if (getUiModule() != null && getUiModule().isCapturing()) {
                    getUiModule().onRecordToggle();
                    getUiModule().showHeadsetDialog(false);
                }
                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongOptimize && getRecordModule() != null) {
                    getRecordModule().setAudioSource(7);
                }
            }

            @Override
            public void onHeadsetPlugged() {
                wiredHeadsetConnected = true;
                if (getUiModule() != null && getUiModule().isCapturing()) {
                    getUiModule().onRecordToggle();
                    getUiModule().showHeadsetDialog(true);
                }
                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.kSongHeadsetOptimize && getRecordModule() != null) {
                    getRecordModule().setAudioSource(6);
                }
            }
        });
        // Registered on the activity; onDestroy unregisters it.
        activity.getActivity().registerReceiver(headsetReceiver, HeadsetUtils.createHeadsetIntentFilter());
    }

    @Override
    public boolean isRecordingActive() {
        // Returns what RecordSession.stop returns; onRecordButtonPressed uses it to stop a voice
        // take.
        return recorder.stop();
    }

    @Override
    public void fillFakeVoiceDraft(VideoDraftBean draft) {
        // Fake voice data only with a song and the KTV voice-change switch on; otherwise null is
        // set.
        draft.setFakeVoiceData((kSongData != null && UgcSdk.getInstance().getStartData().mKSongConfigEntity.voiceChangeKtvSwitch)
                ? FakeVoiceInfo.arrayToJson(FakeVoiceInfo.getAudioEffectByKsong()) : null);
        draft.setKSong(KSongData.toJson(kSongData));
    }

    /**
     * Routes voice recorder events into the capture module's record listener, so voice takes drive
     * the same progress UI as camera segments. A stop saves the draft and resets; an undo resyncs
     * the UI path list. Until this runs the recorder has no callback from this class.
     */
    public void bindRecorderCallbacks() {
        if (recorder != null) {
            recorder.setCallback(new RecordSession.RecordCallbackAdapter() {
                @Override
                public void onRecordStart() {
                    super.onRecordStart();
                    // The voice take begins as a camera segment does: the screen starts its segment.
                    if (getUiModule() != null && getUiModule().getRecordListener() != null) {
                        getUiModule().getRecordListener().onRecordBegin();
                    }
                }

                @Override
                public void onProgress(long duration) {
                    super.onProgress(duration);
                    if (getUiModule() != null && getUiModule().getRecordListener() != null) {
                        getKSongUiModule().getRecordListener().onProgress(duration);
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if (getUiModule() != null && getUiModule().getRecordListener() != null) {
                        getUiModule().getRecordListener().onComplete();
                    }
                }

                @Override
                public void onStop() {
                    super.onStop();
                    if (getUiModule() != null) {
                        getUiModule().saveDraftAndReset();
                    }
                }

                @Override
                public void onUndo() {
                    super.onUndo();
                    syncRecordedPaths();
                }
            });
        }
    }

    @Override
    public boolean isKSongSession() {
        // True for a song of any non-zero type, guests included.
        return getKSongData() != null && getKSongData().mKsongType != 0;
    }

    /**
     * Always stores the data; the result only tells whether recordRootView is bound, so it is
     * false before bindViews.
     */
    public boolean setKSongData(KSongData data) {
        this.kSongData = data;
        if (!hasRootView()) {
            return false;
        }
        return true;
    }

    @Override
    public void onRecordStarted() {
        if (activity == null) {
            return;
        }
        // Type 3 in song mode shows the follow controls and sends code 3002 with type 3 before the
        // code 3004 that every song mode sends.
        if (activity.captureMode == 602 && getKSongType() == 3) {
            activity.previewContainer.setFollowControlVisible(true);
            CaptureConfig message = new CaptureConfig();
            message.setWhat(3002);
            message.setKSongType(3);
            frameHandler.dispatch(message);
        }
        if (activity.captureMode == 602) {
            CaptureConfig message = new CaptureConfig();
            message.setWhat(3004);
            frameHandler.dispatch(message);
            if (getKSongType() == 3) {
                activity.getEffectToolsView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isChorusGuest() {
        return kSongData != null ? kSongData.isChorusGuest() : false;
    }

    public void applyRecordDelay(int delay) {
        // The delay becomes the capture module's max duration.
        if (getUiModule() != null) {
            getUiModule().setMaxDuration(delay);
        }
    }

    @Override
    public void sendRecordFinish() {
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3028);
        frameHandler.dispatch(message);
    }

    public void applyMusicData(MusicData musicData) {
        if (getUiModule() != null) {
            getUiModule().setBackgroundMusic(musicData);
        }
    }

    @Override
    public void addExtraParams(ArrayList<AbstractMap.SimpleEntry<String, String>> params) {
        // extrainfo is added only in song mode with non-empty start extInfo; guests get no type
        // entry.
        if (isKSongMode()) {
            if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                params.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
            }
        }
        if (isKSongMode() && !isChorusGuest()) {
            params.add(new AbstractMap.SimpleEntry<>("type", isMusicMode() ? "music" : "mv"));
        }
    }

    @Override
    public void sendSaveDraft(boolean isFinish) {
        // Carries whether non-guest data was seen by getBottomTabs and whether this save finishes.
        CaptureConfig message = new CaptureConfig();
        message.setWhat(3032);
        message.setDraftFlags(hasKSongData, isFinish);
        frameHandler.dispatch(message);
    }

    public void applyAudioOffset(int audioOffset) {
        // Offsets of 0 or less leave the durations alone; a positive one sets both the max
        // duration and the current tab's duration. The original flag is copied from kSongData in
        // every case, so the song and tuning view must be set.
        if (audioOffset > 0) {
            applyRecordDelay(audioOffset);
            if (getUiModule() != null && getUiModule().getBottomTabBar() != null
                    && getUiModule().getBottomTabBar().getCurrentTab() != null) {
                getUiModule().getBottomTabBar().getCurrentTab().duration = audioOffset;
            }
        }
        originalAndTuningView.setOriginal(kSongData.mIsOriginal);
    }

    @Override
    public String buildReportKey(ArrayList<AbstractMap.SimpleEntry<String, String>> params) {
        // The key stays empty and no extrainfo is added unless a song with music data is set.
        // Example: a song without music data in song mode adds only karaoke_mode and returns "".
        String reportKey = "";
        String extraInfo = null;
        if (kSongData != null && kSongData.mMusicData != null) {
            extraInfo = UgcSdk.getInstance().getStartData().extInfo;
            reportKey = "karaoke_record";
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            params.add(new AbstractMap.SimpleEntry<>("extrainfo", extraInfo));
        }
        if (isKSongMode() && !isChorusGuest()) {
            params.add(new AbstractMap.SimpleEntry<>("karaoke_mode", isMusicMode() ? "music" : "mv"));
        }
        return reportKey;
    }

    @Override
    public void syncRecordedPaths() {
        // Replaces the UI path list with the recorder's current segments, keeping the two in step
        // after an undo.
        if (getUiModule() != null && getUiModule().getRecordedPaths() != null && recorder != null) {
            getUiModule().getRecordedPaths().clear();
            getUiModule().getRecordedPaths().addAll(recorder.getSegmentPaths());
        }
    }

    @Override
    public void resetAfterRecord() {
        // Only for song types: the music container, or for type 3 the follow controls, comes back
        // and code 3012 is sent.
        if (getKSongType() != 0) {
            if (getKSongType() != 3) {
                updateMusicContainerVisibility(View.VISIBLE);
            } else {
                activity.getPreviewContainer().setFollowControlVisible(true);
            }
            CaptureConfig message = new CaptureConfig();
            message.setWhat(3012);
            frameHandler.dispatch(message);
        }
    }

    @Override
    public void onMusicPrepare() {
        // The accompaniment plays with or without the original voice by the song type.
        if (isKSongSession()) {
            updateVoiceEnabled();
        }
    }

    @Override
    public boolean interceptStart() {
        // Audio-only (hua tong) recording writes the voice to a file instead of recording video.
        if (isMusicMode() && recorder != null && !recorder.isRecording()) {
            // Returns true only when a new voice take started; false when already recording or not
            // in music mode.
            return startRecordingToFile();
        }
        return false;
    }

    @Override
    public boolean bindFollow(VideoCaptureController controller) {
        // Same hand-off as showChorusPreview, with the capture module as follow callback and an
        // extra check for the activity and its record controller.
        if (kSongData != null && getKSongType() == 3 && kSongData.mKsongChorusData != null
                && activity != null && activity.getRecordController() != null) {
            activity.getRecordController().setFollowData(kSongData.mKsongChorusData, controller);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleClipDelete() {
        // In music mode deleting a clip removes the last voice segment.
        if (isMusicMode() && recorder != null) {
            recorder.undo();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldReselectTab() {
        // Set by getBottomTabs for any song launch, guest or not.
        return showKSongTabs;
    }

    /**
     * Shows or hides the original-vocals switch (hidden for a duet over another user's video).
     */
    public void setOriginalSingVisible(boolean visible) {
        if (originalAndTuningView != null) {
            originalAndTuningView.setOriginalVisible(visible);
        }
    }

    /** The recorded voice segments, each joined whole. */
    private static List<AudioPlayData> toPlayData(List<File> segments) {
        // The list keeps the segment order, which is the join order in mergeRecordedAudio.
        List<AudioPlayData> list = new ArrayList<>();
        for (File segment : segments) {
            list.add(new AudioPlayData(segment.getAbsolutePath(), 0, -1, 1f));
        }
        return list;
    }
}
