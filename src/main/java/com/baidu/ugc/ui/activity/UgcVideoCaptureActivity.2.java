package com.baidu.ugc.ui.activity;

import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.bean.FaceResult;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.ArStateListener;
import com.baidu.ugc.ar.duar.BeautyData;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.bean.ARStickerItem;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleData;
import com.baidu.ugc.camera.AspectGLSurfaceView;
import com.baidu.ugc.camera.CameraLaunchStats;
import com.baidu.ugc.camera.CameraManagerProxy;
import com.baidu.ugc.capture.manager.MultiWindowModeManager;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.FilterDialogController;
import com.baidu.ugc.beauty.panel.SpeedBar;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.debug.DebugLogger;
import com.baidu.ugc.download.VideoDownloader;
import com.baidu.ugc.download.VideoFileUtils;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.perf.ReportUtils;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.record.AnimRes;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.ConfirmDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.ui.module.CaptureRecordTypeView;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MusicSelection;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.ui.module.ShootErrorDialog;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.CreatorCenterContainer;
import com.baidu.ugc.ui.widget.HeaderToolsGuideView;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;
import com.baidu.ugc.ui.widget.PicTypeGuideView;
import com.baidu.ugc.ui.widget.RecordPreviewContainer;
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LuaBridge;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.PermissionUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.RomUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;

/**
 * Capture screen that wires preview gestures, recording, AR and Lua callbacks to its header,
 * tools, bottom tab and creator center views. It also reads follow, draft, music and sticker
 * extras from the launching intent.
 */
public class UgcVideoCaptureActivity extends BaseActivity implements HeadBarView.HeadBarListener,
        CaptureToolsCallback, StickerDialog.StickerListener, FilterDialog.FilterChangeListener, BeautyDialog.BeautyHost,
        OnCompleteListener, StickerImageTextGuideView.GuideListener, ArStateListener,
        DataResult.DataObserver<EffectData>, StickerExposePanel.StickerListener,
        StickerDialog.StickerProvider, CaptureHeaderToolsView.HeaderToolsListener, SizeFitManager.SizeFitListener {
    public static int sLaunchCount;
    public int captureMode;
    private DebugLogger debugHelper;
    private boolean pendingResume;
    private boolean pendingFinish;
    private int maxDuration;
    private RecordManager.RecordEventListener captureListener;
    private RecordManager.ArResultListener arCallback;
    private LuaBridge.AiCaseListener aiCaseCallback;
    private FrameLayout containerLayout;
    public RecordPreviewContainer previewContainer;
    Integer bottomTabVisibility;
    private Integer headVisibility;
    private List<CaptureBottomTabEntity> bottomTabEntities;
    private boolean isInPreviewState;
    private MultiWindowModeManager loadingDialog4;
    private ContractHolder<CaptureState> pluginHolder;
    private MusicClipGuideTextView musicClipGuide;
    private SpeedBar cameraViewHolder;
    private VideoDownloader draftManager;
    String followView;
    private RecordManager recordController;
    public String followType;
    private ArFilterController arEngine;
    private String followVid;
    private VideoCaptureController effectPanel2;
    private boolean hasStickerOnStart;
    public CreatorCenterContainer creatorCenter;
    private AspectGLSurfaceView glSurfaceView;
    public HeadBarView headBar;
    public EffectToolsView effectTools;
    private Boolean accessSucceeded;
    CaptureBottomTabBar bottomTabBar;
    public CaptureHeaderToolsView headerTools;
    private ConfirmDialog dialog;
    private CaptureRecordTypeView recordTypeView;
    private BeautyDialog beautyDialog;
    private FilterDialogController authorityHelper;
    private HeaderToolsGuideView headerToolsGuide;
    private PicTypeGuideView picTypeGuide;
    private int defaultDuration = 100;
    private int resumeCount = 0;
    private boolean cameraOpenReported = false;
    private boolean isRecordReported = false;
    private boolean isFirstLaunch = true;
    private MusicData musicData = null;
    private DuStickerItem pendingSticker = null;
    private DuStickerItem lastSticker = null;
    private boolean audioEnabled = true;
    private boolean isCountdownActive = false;
    private boolean hasTemplate = false;
    private boolean isFilterEnabled = true;

    /**
     * Binds the capture views, reads the follow, draft, music and sticker extras and wires the
     * record, AR and Lua callbacks.
     */
    private void initCaptureViews() {
        previewContainer = (RecordPreviewContainer) findViewById(ViewIds.ugc_capture_camera_container);
        creatorCenter = (CreatorCenterContainer) findViewById(ViewIds.creator_center_container);
        // The surface view is created from followType as it stands when this method starts. Values
        // read from the intent or draft further down do not change this surface.
        glSurfaceView = previewContainer.createSurfaceView(followType);
        bottomTabEntities = UgcSdk.getInstance().getStartData().getBottomTabEntities();
        selectBottomTab(bottomTabEntities);
        // Earlier beauty and filter dialog helpers are released and cleared, so a repeated call
        // starts without the previous instances.
        if (beautyDialog != null) {
            beautyDialog.release();
            beautyDialog = null;
        }
        if (authorityHelper != null) {
            authorityHelper.releaseDialog();
            authorityHelper = null;
        }
        FrameLayout controllerContainer = (FrameLayout) findViewById(ViewIds.ugc_capture_camera_container);

        if (ArContext.isAvailable()) {
            initArStickers();
        }
        effectPanel2 = new VideoCaptureController(this,
                recordController);
        // The registered capture view, when present, is bound to the new controller before any
        // listener is attached.
        if (FeatureRegistry.getCaptureView() != null) {
            FeatureRegistry.getCaptureView().bindController(effectPanel2);
        }
        effectPanel2.setMaxDuration(maxDuration);
        effectPanel2.setCaptureCallback(new VideoCaptureController.CaptureCallback() {
            @Override
            public void onPlaybackToggle(boolean toRecord) {
                if (effectTools != null) {
                    effectTools.setVisibility(toRecord ? View.GONE : View.VISIBLE);
                }
                if (headBar != null && headBar.getSwitchCamera() != null) {
                    headBar.getSwitchCamera().setVisibility(toRecord ? View.GONE : View.VISIBLE);
                }
                if (effectPanel2 != null && effectPanel2.getModeSwitchView() != null) {
                    effectPanel2.setModeSwitchVisibility(toRecord ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onCountdownStopped() {
                isInPreviewState = false;
                setToolsVisible2(true);

            }

            @Override
            public void onPaused() {
                if (effectTools != null) {
                    // After a pause, the tools show unless the mode plugin is active. While it is
                    // active, the switch-camera button is hidden as well.
                    if (FeatureRegistry.getModePlugin() == null || !FeatureRegistry.getModePlugin().isActive()) {
                        effectTools.setVisibility(View.VISIBLE);
                    } else {
                        effectTools.setVisibility(View.GONE);
                    }
                }
                if (headBar != null) {
                    headBar.setHeadBarViewVisibility(View.VISIBLE);
                    if (headBar.getSwitchCamera() == null) {
                    } else if (effectPanel2 != null
                            && FeatureRegistry.getModePlugin() != null && FeatureRegistry.getModePlugin().isActive()) {
                        headBar.getSwitchCamera().setVisibility(View.GONE);
                    }
                }
                if (creatorCenter != null) {
                    creatorCenter.setDisplay(View.VISIBLE);
                }
            }

            @Override
            public void onFollowReset() {

            }

            @Override
            public void onMusicRestored(MusicData musicData) {
                // Restored music disables the music and audio toggles and locks the creator
                // center. The music text is set only when the data is non-null.
                if (effectTools != null) {
                    effectTools.setMusicStatus(false);
                    effectTools.setRecordAudioStatus(false);
                }
                if (creatorCenter != null) {
                    creatorCenter.setDisplay(View.GONE);
                    creatorCenter.setLocked(true);
                    creatorCenter.setDisplayDisabled(true);
                }
                if (effectTools != null && musicData != null) {
                    effectTools.setMusicText(musicData);
                    effectTools.setMusicPlaying(musicData);
                }
            }

            @Override
            public void onRecordsCleared() {

                if (effectPanel2 != null) {
                    if (effectPanel2.isMirrorEnabled()) {
                        // In mirror mode the max duration follows the tab index. Otherwise it
                        // follows the current tab's duration, but only when that is non-zero,
                        // differs from the current value, and this is not a follow shoot.
                        if (effectPanel2.getMaxDuration() != effectPanel2.getTabIndex()) {
                            effectPanel2.setMaxDuration(effectPanel2.getTabIndex());
                        }
                    } else if (bottomTabBar != null && bottomTabBar.getCurrentTab() != null
                            && !VideoFollowData.isFollowType(followType)) {
                        if (bottomTabBar.getCurrentTab().duration != 0 && effectPanel2.getMaxDuration() != bottomTabBar.getCurrentTab().duration) {
                            effectPanel2.setMaxDuration(bottomTabBar.getCurrentTab().duration);
                        }
                    }
                }

                if (effectTools != null) {
                    effectTools.setMusicStatus(true);
                    effectTools.setRecordAudioStatus(true);
                }
                if (creatorCenter != null) {
                    creatorCenter.setDisplayDisabled(false);
                    creatorCenter.restore();
                }
                // The bottom tab comes back only if it was hidden and none of these hold: capture
                // mode 602, album mode, an interactive sticker, recorded clips, or an empty tab
                // list.
                if (bottomTabBar != null && bottomTabBar.getVisibility() == View.GONE
                        && captureMode != 602
                        && effectPanel2 != null
                        && !effectPanel2.isAlbumMode() && !effectPanel2.isStickerInteractive() && !effectPanel2.hasRecordedClips()
                        && !ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
                    bottomTabBar.setVisibility(View.VISIBLE);
                }
                if (FeatureRegistry.getModePlugin() != null) {
                    FeatureRegistry.getModePlugin().onRecordsCleared();
                }
                // Recording restarts only after the UI and the plugin have been reset, and
                // onRecordsReset runs last.
                if (recordController != null) {
                    recordController.restartRecord("startOverRecord");
                }
                onRecordsReset();


            }

            @Override
            public void onCountdownCancelled() {
                // A cancelled countdown marks the preview state, which blocks camera switching
                // through a swipe.
                isInPreviewState = true;
                setToolsVisible2(false);
                if (FeatureRegistry.getModePlugin() != null) {
                    FeatureRegistry.getModePlugin().onCountdownCancelled();
                }
            }

            @Override
            public void onRecordStarted() {
                isInPreviewState = false;
                setToolsVisible2(true);
                // Without the speed bar, the hidden state is kept in headVisibility instead of
                // being applied to a view.
                if (cameraViewHolder != null) {
                    cameraViewHolder.updateVisibility(View.GONE);
                } else {
                    headVisibility = View.GONE;
                }
                if (effectTools != null) {
                    effectTools.setVisibility(View.GONE);
                    effectTools.setMusicStatus(false);
                    effectTools.setRecordAudioStatus(false);

                }
                if (musicClipGuide != null) {
                    musicClipGuide.setVisibility(View.GONE);
                }
                if (headBar != null) {
                    headBar.setHeadBarViewVisibility(View.GONE);
                }
                if (creatorCenter != null) {
                    creatorCenter.setDisplay(View.GONE);
                    creatorCenter.setDisplayDisabled(true);
                }
                if (bottomTabBar != null && bottomTabBar.getVisibility() == View.VISIBLE) {
                    bottomTabBar.setVisibility(View.GONE);
                }
                if (FeatureRegistry.getModePlugin() != null) {
                    FeatureRegistry.getModePlugin().onRecordStarted();
                }
            }
        });

        String followVideoPath = getIntent().getStringExtra("hepai_video_path");
        followType = getIntent().getStringExtra("hepai_type");
        String followMusicId = getIntent().getStringExtra("hepai_music_id");
        if (!TextUtils.isEmpty(followMusicId)) {
            effectPanel2.setFollowMusicId(followMusicId);
        }
        int audioType = getIntent().getIntExtra("audio_type", 1);
        // Audio type 0 turns recorded audio off. A missing extra defaults to 1, which keeps audio
        // on.
        if (audioType == 0) {
            audioEnabled = false;
        }
        followVid = getIntent().getStringExtra("hepai_vid");
        if (FeatureRegistry.getToolsPlugin() != null) {
            FeatureRegistry.getToolsPlugin().setToolsEnabled(true);
        }
        // Outside follow mode, which needs both a video path and a follow type, the bottom tab is
        // marked visible only while nothing has been recorded. Follow mode disables filters, locks
        // the creator center, hides the album entry and starts downloading the follow video.
        if (TextUtils.isEmpty(followVideoPath) || !VideoFollowData.isFollowType(followType)) {
            if (effectPanel2.getRecordedDuration() <= 0L) {
                bottomTabVisibility = View.VISIBLE;
            }
        } else {
            isFilterEnabled = false;
            creatorCenter.setLocked(true);
            effectPanel2.refreshRecordButton(VideoFollowData.isBigSmallFollowType(followType));
            prepareFollowMode();
            effectPanel2.setAlbumVisibility(View.GONE);
            draftManager = new VideoDownloader(this, new VideoCaptureCallback(this));
            draftManager.startDownload(followVideoPath);
            if (FeatureRegistry.getToolsPlugin() != null) {
                FeatureRegistry.getToolsPlugin().setToolsEnabled(false);
            }

        }
        // Entry type 2 restores from the current draft. Draft follow data then overrides the
        // follow type, audio flag and vid read from the intent above.
        if (UgcConfig.entryType == 2) {
            final VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
            if (bean != null) {
                DuStickerItem item = DraftClip.parseSticker(bean.getVideoTempData());
                // A draft sticker is kept only if the current face SDK version supports it.
                if (item != null && item.isSupport(ArFaceSdk.getVersion())) {
                    lastSticker = item;
                }
            }
            if (bean != null && !TextUtils.isEmpty(bean.getFollowData())) {
                VideoFollowData followData = VideoFollowData.parse(bean.getFollowData());
                if (followData != null) {
                    isFilterEnabled = false;
                    followVideoPath = followData.getFollowRecordVideoPath();
                    followData.getFollowRecordAudioPath();
                    followType = followData.getFollowType();
                    audioType = followData.getAudioType();
                    if (audioType == 0) {
                        audioEnabled = false;
                    } else {
                        audioEnabled = true;
                    }

                    followVid = followData.getFollowVid();

                    // Follow data from the draft is applied only when the recorded follow video
                    // still exists on disk. Otherwise the controller gets no follow data, although
                    // filters remain disabled.
                    boolean isVideoFileExist = VideoFileUtils.exists(followVideoPath);
                    if (isVideoFileExist) {
                        if (!VideoFollowData.isBigSmallFollowType(followType) && !VideoFollowData.isLeftRightFollowType(followType)) {
                            // 非合拍与步步高数据异常,降级处理
                            followType = "0";
                        }
                        effectPanel2.setFollowData(followData);
                        creatorCenter.setLocked(true);
                        effectPanel2.refreshRecordButton(VideoFollowData.isBigSmallFollowType(followType));
                        setupFollowRecord();
                    }
                }
            }
            if (bean != null && !TextUtils.isEmpty(bean.getSameStyleVideoData())) {
                SameStyleData followData = SameStyleData.parse(bean.getSameStyleVideoData());
                // Same-style data is applied only when it is valid and its follow video file
                // exists. Only then are filters disabled and the creator center locked.
                if (!SameStyleData.isInvalid(followData)) {
                    boolean isSameStyleFileExist = VideoFileUtils.exists(followData.followData.getFollowRecordVideoPath());
                    if (isSameStyleFileExist) {
                        isFilterEnabled = false;
                        creatorCenter.setLocked(true);
                        effectPanel2.setSameStyleData(followData);
                    }
                }
            }
        }

        // Music is copied on the thread pool so file work stays off this thread.
        if (getIntent() != null && getIntent().getStringExtra("music_path") != null) {
            MusicData musicData = MusicData.parse(getIntent().getStringExtra("music_path"));
            ThreadPool.getInstance().execute(new CopyMusicRunnable(this, musicData));
        }
        musicData = MusicData.parse(getIntent().getStringExtra("musicData"));
        // A sticker from the intent takes precedence over one restored from the draft.
        // hasStickerOnStart records whether either was found.
        if (getIntent() != null && getIntent().getStringExtra("faceitem") != null) {
            hasStickerOnStart = true;
            pendingSticker = new DuStickerItem();
            pendingSticker.parse(getIntent().getStringExtra("faceitem"));
        } else if (lastSticker != null) {
            hasStickerOnStart = true;
            loadStickerItem();
        } else {
            hasStickerOnStart = false;
        }
        PreferenceUtils.putBoolean("isPreLogin", UgcSdk.isLogin());
        setCameraReady(true);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(1, pageFrom,
                    pageType,
                    pageSource, pageId, pageTag, null, null, null, null, null);
        }
        String shootType = "";
        List<AbstractMap.SimpleEntry<String, String>> kvList = new ArrayList<>();
        // shootType stays empty for plain capture and names the follow layout otherwise. It is
        // always sent under the "type" key.
        if (VideoFollowData.isBigSmallFollowType(followType)) {
            shootType = "co_difsize";
        } else if (VideoFollowData.isLeftRightFollowType(followType)) {
            shootType = "co_double";
        }
        kvList.add(new AbstractMap.SimpleEntry<>("type", shootType));
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice", "video_shoot_open_succ", pageFrom, pageType, null,
                    pageSource, pageId, pageTag, kvList);
        }

        previewContainer.setOnPreviewStateChangedListener(new RecordPreviewContainer.PreviewStateListener() {
            @Override
            public void onZoom(MotionEvent event, int distance) {
                // Zoom and focus reach the camera only while the preview is running or recording
                // is in progress.
                if (UgcVideoCaptureActivity.this.recordController != null
                        && (UgcVideoCaptureActivity.this.recordController.isPreviewing() || UgcVideoCaptureActivity.this.recordController.isRecording())) {
                    CameraManagerProxy.getInstance(getActivityFromContext(UgcVideoCaptureActivity.this)).zoom(distance);
                }
                if (UgcVideoCaptureActivity.this.effectPanel2 != null) {
                    UgcVideoCaptureActivity.this.effectPanel2.setTipsVisible(false);
                }
            }

            @Override
            public void onZoomEnd() {
                if (UgcVideoCaptureActivity.this.effectPanel2 != null) {
                    UgcVideoCaptureActivity.this.effectPanel2.reportClick(
                            "picture_zoom",
                            null);
                }
            }

            @Override
            public void onFocus(MotionEvent motionEvent, int top, int bottom, int left, int right) {
                if (UgcVideoCaptureActivity.this.recordController != null) {
                    if (!UgcVideoCaptureActivity.this.recordController.isPreviewing() && !UgcVideoCaptureActivity.this.recordController.isRecording())
                        return;
                    CameraManagerProxy.getInstance(getActivityFromContext(UgcVideoCaptureActivity.this))
                            .focus(top, bottom, left, right);
                    if (UgcVideoCaptureActivity.this.effectPanel2 != null) {
                        UgcVideoCaptureActivity.this.effectPanel2.reportClick(
                                "single_focus",
                                null);
                    }
                }
            }
        });

        previewContainer.setOnViewClickListener(new RecordPreviewContainer.ViewClickListener() {
            @Override
            public boolean onPressDown(MotionEvent motionEvent) {
                if (UgcVideoCaptureActivity.this.recordController != null && UgcVideoCaptureActivity.this.effectPanel2 != null
                        && UgcVideoCaptureActivity.this.effectPanel2.isRecordEnabled()) {
                    // While an interactive sticker is busy, a press-down is consumed (true) and a
                    // press-up is declined (false). Neither reaches the record manager.
                    if (UgcVideoCaptureActivity.this.effectPanel2.isStickerInteractive()
                            && UgcVideoCaptureActivity.this.recordController.isStickerBusy()) {
                        return true;
                    } else
                        return UgcVideoCaptureActivity.this.recordController.handlePressDown(motionEvent);
                }
                // With no controller, or with recording disabled, press-down is still consumed and
                // press-up declined.
                return true;
            }

            @Override
            public boolean onPressUp(MotionEvent motionEvent) {
                if (UgcVideoCaptureActivity.this.recordController != null && UgcVideoCaptureActivity.this.effectPanel2 != null
                        && UgcVideoCaptureActivity.this.effectPanel2.isRecordEnabled()) {
                    if (UgcVideoCaptureActivity.this.effectPanel2.isStickerInteractive()
                            && UgcVideoCaptureActivity.this.recordController.isStickerBusy()) {
                        return false;
                    } else
                        return UgcVideoCaptureActivity.this.recordController.handlePressUp(motionEvent);
                }
                return false;
            }

            @Override
            public void onDoubleClick(MotionEvent motionEvent) {
                // A double tap enters shoot-video mode only once. It resets the max duration to
                // the start data value and disables sticker recording.
                if (UgcVideoCaptureActivity.this.recordController != null
                        && !UgcVideoCaptureActivity.this.recordController.isShootVideoMode()) {
                    UgcVideoCaptureActivity.this.recordController.enterShootVideoMode();
                    if (effectPanel2 != null) {
                        effectPanel2.setMaxDuration(UgcSdk.getInstance().getStartData().maxDuration);

                        effectPanel2.setStickerRecordEnabled(false);

                        effectPanel2.setTipsVisible(false);
                        // The music entry is re-enabled only when the progress view is exactly at
                        // 0, meaning nothing has been recorded yet.
                        if (effectTools != null && effectPanel2.getProgressView() != null
                                && effectPanel2.getProgressView().getProgress() == 0f) {
                            effectTools.setMusicStatus(true);
                        }
                        ARStickerItem item = effectPanel2.getCurrentSticker();
                        List<AbstractMap.SimpleEntry<String, String>> stickerReportKvList = new ArrayList<>();
                        if (item != null) {
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("name", item.name));
                        }
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("type", "double_clk"));
                        effectPanel2.reportClick("sticker_egvideo_box", stickerReportKvList);
                    }
                }

            }

            @Override
            public void onSingleTap(MotionEvent motionEvent) {
                if (FeatureRegistry.getCaptureView() != null) {
                    FeatureRegistry.getCaptureView().onPreviewTap();

                }
                if (headerTools != null) {
                    headerTools.setVisibility(View.GONE);
                }
                if (recordTypeView != null) {
                    recordTypeView.setVisibility(View.GONE);
                }
                if (picTypeGuide != null) {
                    picTypeGuide.dismiss();
                }
                if (effectPanel2 != null && UgcVideoCaptureActivity.this.recordController != null) {
                    VideoCaptureController controller = effectPanel2;
                    controller.setTipsVisible(false);
                    effectPanel2.hidePanels();
                    // The mode plugin can consume the tap. Sticker handling and reporting then do
                    // not happen.
                    if (FeatureRegistry.getModePlugin() != null &&
                              FeatureRegistry.getModePlugin().handleTouch(motionEvent)) {
                        return;
                    }
                    if (effectPanel2.isStickerInteractive() && !UgcVideoCaptureActivity.this.recordController.isStickerBusy() &&
                            UgcVideoCaptureActivity.this.recordController.handleStickerTap(motionEvent)) {
                        ARStickerItem item = effectPanel2.getCurrentSticker();
                        List<AbstractMap.SimpleEntry<String, String>> stickerReportKvList = new ArrayList<>();
                        if (item != null) {
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("name", item.name));
                        }
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                        // The box id depends on whether shoot-video mode is on when the tap is
                        // handled.
                        String boxId = UgcVideoCaptureActivity.this.recordController.isShootVideoMode() ? "sticker_shootvideo_box" : "sticker_egvideo_box";
                        effectPanel2.reportEvent("display", boxId, stickerReportKvList);
                        // "type" is added after the display event, so only the click event carries
                        // it.
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("type", "single_clk"));
                        effectPanel2.reportClick(boxId, stickerReportKvList);
                        UgcVideoCaptureActivity.this.recordController.onStickerTap(motionEvent);
                        // Sticker recording stays enabled only when the sticker is idle and
                        // shoot-video mode is off after the tap.
                        effectPanel2.setStickerRecordEnabled(!UgcVideoCaptureActivity.this.recordController.isStickerBusy() && !UgcVideoCaptureActivity.this.recordController.isShootVideoMode());
                    }
                }

            }

            @Override
            public void onSwipeLeft(MotionEvent motionEvent) {
                // Swipes do nothing while the mode plugin is active. When filters are unavailable,
                // a swipe shows a toast and leaves the filter dialog alone.
                if (FeatureRegistry.getModePlugin() != null && FeatureRegistry.getModePlugin().isActive()) {
                    return;
                }
                if (!UgcVideoCaptureActivity.this.arEngine.isFilterAvailable()) {
                    ToastUtils.showWithGravity(UgcVideoCaptureActivity.this.mContext.getResources().getString(StringResources.beauty_filter_disable_tips), Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                }
                if (UgcVideoCaptureActivity.this.authorityHelper != null) {
                    UgcVideoCaptureActivity.this.authorityHelper.hideDialog();
                }
                if (effectPanel2 != null) {
                    effectPanel2.setTipsVisible(false);
                }
            }

            @Override
            public void onSwipeRight(MotionEvent motionEvent) {
                if (FeatureRegistry.getModePlugin() != null && FeatureRegistry.getModePlugin().isActive()) {
                    return;
                }
                if (!UgcVideoCaptureActivity.this.arEngine.isFilterAvailable()) {
                    ToastUtils.showWithGravity(UgcVideoCaptureActivity.this.mContext.getResources().getString(StringResources.beauty_filter_disable_tips), Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                }
                if (UgcVideoCaptureActivity.this.authorityHelper != null) {
                    UgcVideoCaptureActivity.this.authorityHelper.showDialog();
                }
                if (effectPanel2 != null) {
                    effectPanel2.setTipsVisible(false);

                }
            }

            @Override
            public void onReverseCamera(MotionEvent event, float swipeDistance, float slopDistance) {
                // In "hfr" record model the camera cannot be switched, and only a tip is shown for
                // 3 seconds.
                if ("hfr".equals(MusicSelection.getRecordModel())) {
                    ToastUtils.showResWithGravity(StringResources.ugc_record_model_hfps_switch_camera_tip, 3000, Gravity.CENTER);
                    return;
                }

                // The camera is switched only when not recording and not in the countdown preview
                // state.
                if (recordController != null && !UgcVideoCaptureActivity.this.recordController.isRecording()
                        && !isInPreviewState) {
                    recordController.switchCamera();
                    if (effectPanel2 != null) {
                        effectPanel2.setTipsVisible(false);
                        effectPanel2.reportClick("double_reverse_camera"
                                , null);

                    }

                }

            }

        });

        if (FeatureRegistry.getModePlugin() != null) {
            FeatureRegistry.getModePlugin().onPreviewInit();
        }
        captureListener = new RecordManager.RecordEventListener() {
            @Override
            public void onProgress(long progress) {
                if (effectPanel2 != null) {
                    effectPanel2.seekProgress(progress);
                }
            }

            @Override
            public void onRecordBegin() {
                if (effectPanel2 != null) {
                    effectPanel2.onRecordStart();
                }
                // The ratio control is dimmed only on the first clip, and only when at least one
                // ratio is configured.
                if (headBar != null && effectPanel2 != null
                        && !effectPanel2.hasRecordedClips()
                        && RecordRatioConfig.getInstance().getRatios() != null
                        && RecordRatioConfig.getInstance().getRatios().length >= 1) {
                    headBar.setRatioAlpha(0.5f, false);
                }
            }

            @Override
            public void onRecordEnd() {
                if (effectPanel2 != null) {
                    effectPanel2.onRecordStop();
                }
                // Visibility updates after recording ends are posted through MainHandler instead
                // of running on the caller's thread.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (effectTools != null) {
                            if (FeatureRegistry.getModePlugin() != null && FeatureRegistry.getModePlugin().isActive()) {
                                effectTools.setVisibility(View.GONE);
                            } else {
                                effectTools.setVisibility(View.VISIBLE);
                            }
                        }
                        if (headBar != null) {
                            headBar.setHeadBarViewVisibility(View.VISIBLE);
                            if (headBar.getSwitchCamera() == null) {
                            } else if (FeatureRegistry.getModePlugin() != null && FeatureRegistry.getModePlugin().isActive()) {
                                headBar.getSwitchCamera().setVisibility(View.GONE);
                            }
                        }
                        if (creatorCenter != null) {
                            creatorCenter.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onCaptureResult(ICaptureResult result) {

                if ((FeatureRegistry.getArPlugin() != null)) {
                    FeatureRegistry.getArPlugin().onCaptureResult(result);
                }
            }

            @Override
            public void onCaptureStatus(int status) {
                if ((FeatureRegistry.getArPlugin() != null)) {
                    FeatureRegistry.getArPlugin().onCaptureStatus(status);
                }
            }

            @Override
            public void onCameraLaunchResult(boolean success, String errorMsg) {

                if (!success) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(11,
                                getPageFrom(),
                                getPageId(),
                                getPageSource(),
                                getPageId(),
                                getPageTag(), null, null, "\u6444\u50cf\u5934\u8c03\u8d77\u5931\u8d25:" + errorMsg, null, null);
                    }
                }
            }

            @Override
            public void onCaptureArStart() {

                ReportUtils.recordStage(0, "capture_ar_start");
            }

            @Override
            public void onCameraStartResult(boolean success) {
                if (!success) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(10, getPageFrom(),
                                getPageId(),
                                getPageSource(), getPageId(), getPageTag(), null, null, "\u6444\u50cf\u5934\u8c03\u8d77\u6210\u529f", null, null);
                    }
                }
                // The launch result is recorded as 2 for success and 1 for failure.
                CameraLaunchStats.sInstance.setLaunchResult(success ? 2 : 1);
            }

            @Override
            public void onCameraOpenEnd(boolean success) {
                if (headBar != null) {
                    headBar.setSwitchCameraEnable(true);
                }
                if (effectPanel2 != null) {
                    effectPanel2.onCameraOpened(success);
                }
                updatePreviewLayout();
                if (success) {
                    ReportUtils.recordStage(0, "capture_camera_open_end");
                    // A successful open resets the stored re-open counter to zero.
                    CaptureSpHelper.setReOpenCaptureCount(0);
                }
                // cameraOpenReported limits the open report to the first one per activity
                // instance. It is set only when a report callback exists, so with no callback a
                // later open can still report.
                if (!cameraOpenReported) {
                    if (success) {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            cameraOpenReported = true;
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(53,
                                    getPageFrom(),
                                    getPageType(),
                                    getPageSource(), getPageId(), getPageTag(), "camera_start", null, null, null, null);
                        }
                    } else {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            cameraOpenReported = true;
                            String params = null;
                            if (recordController != null) {
                                params = recordController.getCameraInfo();
                            }
                            // The failure report adds the camera info from the record manager when
                            // one exists, and null otherwise.
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(),
                                    getPageType(),
                                    getPageSource(), getPageId(), getPageTag(), "camera_start",
                                    String.valueOf(100003),
                                    params, null, null);
                        }
                        ReportUtils.recordFailure(0);
                    }
                }
                updatePreviewLayout();
            }

            @Override
            public void onPreviewSize(int width, int height) {
                // Sizes of zero or below are skipped, which keeps the aspect ratio from dividing
                // by zero. For example, 1920x1080 gives about 1.78.
                if (width > 0 && height > 0) {
                    glSurfaceView.setAspectRatio((float) width / height, 1);
                }
                updatePreviewLayout();
            }

            @Override
            public void onCameraOpenStart() {
                ReportUtils.recordStage(0, "capture_camera_open_start");
            }

            @Override
            public void onPreviewReady() {
                // A pending template is applied only once the preview is ready, because applying
                // it before that point has no surface to act on.
                accessSucceeded = Boolean.TRUE;
                if (hasTemplate) {
                    applyTemplate();
                }
            }

            @Override
            public void onError(int code, String description) {

                // Two engine codes are remapped inside the ROM when a permission is missing. 1108
                // becomes 1252 without record permission, and 1114 becomes 1253 without audio
                // permission. The remapped code is the one reported below.
                if (code == 1108) {
                    if (RomUtils.isInRom() && !PermissionUtils.hasRecordPermission()) {
                        code = 1252;
                    }
                } else if (code == 1114 && RomUtils.isInRom() && !UgcSdk.hasAudioPermission()) {
                    code = 1253;
                }
                // The record manager is told about the error before any branching, so it also sees
                // render errors that return early.
                if (recordController != null) {
                    recordController.onRecordError();
                }
                // Render error 1251 only logs an event and hands over to the multi-window manager.
                // No error dialog is shown and no report callback fires for it.
                if (code == 1251) {
                    ReportHelper.reportEvent("v_log_record_render_error", description, null);
                    if (loadingDialog4 != null) {
                        loadingDialog4.handleRenderError();
                    }
                    return;
                }
                final ShootErrorDialog shootErrorDialog = new ShootErrorDialog(getActivity());
                shootErrorDialog.setTitleText(StringResources.shoot_error_title);
                shootErrorDialog.setMessageText(StringResources.shoot_error_message);
                shootErrorDialog.setCancelButton(StringResources.shoot_error_cancel_string, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (effectPanel2 != null) {
                            effectPanel2.exitCapture();
                        }
                        shootErrorDialog.dismiss();
                        finish();
                        overridePendingTransition(0, AnimRes.ugc_capture_top_to_bottom);
                    }
                });
                shootErrorDialog.setConfirmButton(StringResources.shoot_error_ok_string, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!AppSettingsUtil.checkPermission(mContext)) {
                            ToastUtils.show(mContext.getResources().getString(StringResources.ugc_capture_no_permission_toast_str));
                        }
                    }
                });
                // A failure to show the dialog is swallowed, so the error report below still runs.
                try {
                    shootErrorDialog.show();
                } catch (Exception e) {
                }

                // Code 0 is never reported. Any other code is reported as a record error (24) once
                // recording has started, and as a start error (12) before that. Both reports carry
                // the hevc and hfps flags.
                if (code != 0) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<Pair<String, String>> extra = new LinkedList<Pair<String, String>>();
                        extra.add(new Pair<String, String>("type", "shoot"));
                        boolean hevc = false;
                        // hevc is reported as "1" only when HEVC recording is configured and a
                        // "video/hevc" codec is found. Otherwise it is "0".
                        if (UgcSdk.getInstance().getRecordConfigRecordHevcVideo() && ErrorUtils.findCodec("video/hevc") != null) {
                            hevc = true;
                        }
                        extra.add(new Pair<String, String>("hevc", (hevc ? "1" : "0")));
                        extra.add(new Pair<String, String>("hfps", MusicSelection.getHfpsFlag()));
                        if (effectPanel2 != null && effectPanel2.isRecordingStarted()) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(),
                                    getPageType(),
                                    getPageSource(), getPageId(),
                                    getPageTag(), "camera_record_error",
                                    String.valueOf(code),
                                    description, null, extra);
                        } else {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(12, getPageFrom(),
                                    getPageType(),
                                    getPageSource(), getPageId(),
                                    getPageTag(), null,
                                    String.valueOf(code),
                                    description, null, extra);
                        }
                    }
                }

            }
        };
        effectPanel2.setRecordListener(captureListener);
        aiCaseCallback = new LuaBridge.AiCaseListener() {
            @Override
            public void onDurationChanged(int milliSeconds) {
                // Durations under 3000 ms are ignored. Otherwise the value is whole seconds by
                // integer division: 15000 ms gives 15 and 3500 ms gives 3. The tab index and max
                // duration are both set to it, and the duration is locked so later changes keep
                // it.
                if (milliSeconds < 3000) {
                    return;
                }
                if (effectPanel2 == null) {
                    return;
                }
                effectPanel2.setDurationLocked(true);
                effectPanel2.setTabIndex(milliSeconds / 1000);
                effectPanel2.setMaxDuration(milliSeconds / 1000);
            }

            @Override
            public void onBabyCase(boolean isdefault) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", isdefault ? "baby_default"
                            : "baby_making_succ", "video_babycase", "", null, pageSource, pageId, pageTag, null);
                }
            }

            @Override
            public void onRequestStop() {
                effectPanel2.stopRecord();
            }

            @Override
            public void onStringEvent(String event) {
                if ((FeatureRegistry.getArPlugin() != null)) {
                    FeatureRegistry.getArPlugin().onStringEvent(event);
                }
            }

            @Override
            public void onVibrate() {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJump("bdminivideo://device/vibrate",
                        getActivity2());
            }

            @Override
            public void onGameScore(String score) {
                effectPanel2.setGameScore(score);
            }

            @Override
            public void onResetFilter() {
                if (recordController != null) {
                    recordController.resetFilter();
                }
            }

            @Override
            public void onClearBitmaps() {

                if (recordController != null) {
                    recordController.clearBitmaps();

                }
                if (FeatureRegistry.getArPlugin() != null) {
                    FeatureRegistry.getArPlugin().onClearBitmaps();
                }
            }

            @Override
            public void requestCaseReply(final String gid) {
                MVideoRequest request = new MVideoRequest() {
                    @Override
                    public List<Pair<String, String>> getParameters() {
                        List<Pair<String, String>> params = new ArrayList<>();
                        // The gid is sent under the same key that the response is read from.
                        params.add(Pair.create("getCaseReply", gid));
                        return params;
                    }

                    @Override
                    public String getApiName() {
                        return "camera/getCaseReply";
                    }
                };

                MVideoClient.getInstance().call(request, new MVideoCallback() {
                    @Override
                    public void onResponse(JSONObject resobj) {
                        if (resobj != null) {
                            JSONObject object = resobj.optJSONObject("getCaseReply");
                            // A missing "getCaseReply" object counts as status -1. Only status 0
                            // with a data object forwards that data. Every other response and
                            // every failure sets a null reply, so the record manager always gets
                            // an answer when it exists.
                            int status = object != null ? object.optInt("status", -1) : -1;
                            if (status == 0) {
                                JSONObject data = object.optJSONObject("data");
                                if (recordController != null && data != null) {
                                    recordController.setCaseReply(data.toString());
                                    return;
                                }
                            }
                        }
                        if (recordController != null) {
                            recordController.setCaseReply(null);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (recordController != null) {
                            recordController.setCaseReply(null);
                        }

                        e.printStackTrace();
                    }
                });
            }


            @Override
            public void onCameraFacing(int facing) {
                if (recordController != null) {
                    recordController.setCameraFacing(facing);
                }
            }

            @Override
            public void onStopPreview() {
                if (recordController != null) {
                    recordController.stopPreview();
                }
            }

            @Override
            public void onAudioEnabled(boolean enabled) {
                if (recordController != null) {
                    recordController.setAudioEnabled(enabled);
                }
            }
        };
        arCallback = new RecordManager.ArResultListener() {
            @Override
            public void onFaceResult(FaceResult arResult) {
                arEngine.updateFaceResult(arResult);
            }

            @Override
            public void onFaceCheck(boolean check) {
                if (debugHelper != null) {
                    debugHelper.onFaceCheck(check);
                    throw null;
                }
                // The face tip and the beauty toggle are skipped while there is no beauty dialog,
                // while it is showing, or while the record manager is busy. That way a detection
                // result never changes settings under an open panel.
                BeautyDialog dialog = beautyDialog;
                if (dialog == null) {
                    return;
                }
                if (dialog.isShowing()) {
                    return;
                }
                if (recordController != null && recordController.isBusy()) {
                    return;
                }
                updateFaceTip(check);
                // isCountdownActive holds the last face-check value, so the beauty toggle only
                // reacts to a change. Repeated reports of the same state stop here after the face
                // tip has been updated.
                if (isCountdownActive == check) {
                    return;
                }
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFaceBeautySupported()) {
                    return;
                }
                // The new state is stored before being applied to the dialog. applyBeauty then
                // uses the face entry the dialog now reports as selected, and passes false as its
                // second argument.
                isCountdownActive = check;
                boolean isCheck = isCountdownActive;
                dialog.setFaceBeautyEnabled(isCheck);
                BeautyData data = dialog.getSelectedFace();
                applyBeauty(data, false);
            }

            @Override
            public void onLuaMessage(final HashMap<String, Object> hashMap) {
                // Lua messages arrive through the AR result listener and are re-posted to
                // MainHandler. Dispatch to aiCaseCallback therefore runs on that handler's thread
                // rather than the reporting thread. The map is handed over as is.
                MainHandler.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        // Each callback in aiCaseCallback checks recordController for null where
                        // it uses it. onRequestStop and onGameScore call effectPanel2 directly.
                        LuaBridge.dispatchLuaMessage(hashMap, aiCaseCallback);
                    }
                });
            }
        };

    }



}
