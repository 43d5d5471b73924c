package com.baidu.ugc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArEffectListener;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.BeautyData;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.cleanup.AuthorStatusChecker;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.FollowPrepareInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CaptureTabBarFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.CaptureGuideManager;
import com.baidu.ugc.beauty.panel.FilterDialogController;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.download.VideoDownloader;
import com.baidu.ugc.download.VideoFileUtils;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.feature.authority.view.AuthorityConfigView;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.RecordResourceIds;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.ConfirmDialog;
import com.baidu.ugc.ui.dialog.ExitDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.ui.module.CaptureRecordTypeView;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MusicSelection;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.CaptureBottomTab;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.HeaderToolsGuideView;
import com.baidu.ugc.ui.widget.PicTypeGuideView;
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ModeUtils;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.SafeConcurrentHashMap;
import com.baidu.ugc.utils.ToastUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UgcVideoCaptureActivity extends BaseActivity
        implements HeadBarView.HeadBarListener,
        CaptureToolsCallback,
        StickerDialog.StickerHost,
        FilterDialog.FilterChangeListener,
        BeautyDialog.BeautyHost,
        OnCompleteListener,
        StickerImageTextGuideView.GuideListener,
        ArEffectListener,
        DataResult.DataObserver<EffectData>,
        StickerExposePanel.StickerListener,
        StickerDialog.StickerProvider,
        CaptureHeaderToolsView.HeaderToolsListener,
        SizeFitManager.SizeFitListener {

    public static int arModelVersion;

    public int captureMode;
    private int defaultDuration;
    private CaptureGuideManager effectPanel;
    private CaptureTabBarFit albumHelper;
    private Integer pendingVisibility;
    private AuthorityConfigView authorityView;
    Integer bottomTabVisibility;
    private boolean authorityShown; // 权限界面是否已经展示
    private boolean isInPreviewState;
    public StickerExposePanel cameraController;
    ExitDialog exitDialog;
    private VideoDownloader draftManager;
    String draftPath;
    private RecordManager recordController;
    public String followType;
    private ArFilterController arEngine;
    private String followVid;
    private VideoCaptureController captureController;
    public HeadBarView headBar;
    public EffectToolsView effectTools;
    private MusicData musicData;
    private Boolean accessSucceeded;
    CaptureBottomTabBar bottomTabBar;
    private RelativeLayout recordRoot;
    private StickerDialog albumDialog;
    private ConfirmDialog dialog;
    private CaptureRecordTypeView recordTypeView;
    private BeautyDialog beautyDialog;
    private FilterDialogController authorityHelper;
    private HeaderToolsGuideView headerToolsGuide;
    private PicTypeGuideView picTypeGuide;
    private int captureState = 0;
    private boolean cameraPermissionDefault = true;
    private boolean audioPermissionDefault = true;
    boolean cameraPermissionEnabled = true;  // 是否开启camera权限
    boolean audioPermissionEnabled = true; // 是否开启audio权限
    private boolean authReportPending = false;
    private boolean audioEnabled = true;
    private boolean isFilterEnabled = true;

    /**
     * Builds the follow-recording setup from the downloaded source video and hands it to the
     * capture controller. The data is built in full before the null check, so with no controller
     * the call does nothing and no views are refreshed.
     */
    final void startFollowRecording(String followRecordVideoPath) {
        VideoFollowData followData = new VideoFollowData();
        followData.setFollowRecordVideoPath(followRecordVideoPath);
        // The audio type follows the current audio toggle: 1 when audio is enabled, 0 when it is
        // off.
        followData.setAudioType(audioEnabled ? 1 : 0);
        followData.setFollowType(followType);
        followData.setFollowVid(followVid);
        // Preview and record small windows share the same X, width and height. Only Y differs: the
        // preview window uses ds164 and the record window uses ds124, so the inset sits higher
        // while recording.
        followData.mPreviewSmallWindowX = ResUtils.getDimensionPixelOffset(RecordResourceIds.ds40);
        followData.mPreviewSmallWindowY = ResUtils.getDimensionPixelSize(RecordResourceIds.ds164);
        followData.mPreviewSmallWindowWidth = ResUtils.getDimensionPixelSize(RecordResourceIds.ds240);
        followData.mPreviewSmallWindowHeight = ResUtils.getDimensionPixelSize(RecordResourceIds.ds426);
        followData.mRecordSmallWindowX = ResUtils.getDimensionPixelOffset(RecordResourceIds.ds40);
        followData.mRecordSmallWindowY = ResUtils.getDimensionPixelSize(RecordResourceIds.ds124);
        followData.mRecordSmallWindowWidth = ResUtils.getDimensionPixelSize(RecordResourceIds.ds240);
        followData.mRecordSmallWindowHeight = ResUtils.getDimensionPixelSize(RecordResourceIds.ds426);
        if (captureController != null) {
            // Same-style follows go through a prepare step wrapped in FollowPrepareInfo and drop
            // the white edge of the small window. Every other follow type sets its data on the
            // controller directly.
            if (VideoFollowData.isSameStyleFollowType(followData.getFollowType())) {
                followData.setNeedSmallWindowWhiteEdge(false);
                FollowPrepareInfo followPrepareInfo = new FollowPrepareInfo();
                followPrepareInfo.followData = followData;
                captureController.startSameStyleFollow(followPrepareInfo);
            } else {
                captureController.setFollowData(followData);
            }
            // Runs on both branches so the capture views reflect the new follow state.
            refreshCaptureViews();
        }
    }

    /**
     * Binds the capture UI after layout. Stubs are inflated here, so this must run once the
     * content view is set, and captureController must already be non-null because isCapturing()
     * below is called without a check.
     */
    private void initCaptureViews() {
        headBar = (HeadBarView) findViewById(ViewIds.ucg_capture_header_bar);
        recordRoot = (RelativeLayout) findViewById(ViewIds.ugc_capture_record_root);
        // A visibility requested before the views existed is stored in pendingVisibility and
        // applied once the root is found.
        if (pendingVisibility != null) {
            recordRoot.setVisibility(pendingVisibility);
        }

        // Must run before bindListener and every later effectTools call, since effectTools stays
        // null until its stub is inflated.
        inflateEffectToolsView();

        headBar.setListener(this);
        updateRecordTypeView();
        updateRecordResolution();
        headBar.setRecordModelIcon(MusicSelection.getModeIcon(MusicSelection.getCurrentMode()));
        effectTools.bindListener(this, this);
        initStickerGuide();
        initBottomTabBar();
        // The speed view is set up on a later main-thread pass instead of inline.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initRecordSpeedView();
            }
        });
        // 更新音乐信息
        updateMusicInfo(musicData);

        if (arEngine != null) {
            FilterItem item = arEngine.getFilterItem();
            if (item != null) {
                effectTools.setFilterItem(item);
            }
        }
        // 控制界面的显示
        boolean isCapturing = captureController.isCapturing();
        boolean dialogIsShowing = albumDialog != null && albumDialog.isShowing();
        boolean pendingVisible = pendingVisibility != null && pendingVisibility == View.VISIBLE;
        if (isCapturing || dialogIsShowing || pendingVisible) {
            headBar.setVisibility(View.GONE);
            effectTools.setVisibility(View.GONE);
        } else {
            headBar.setHeadBarViewVisibility(View.VISIBLE);
            effectTools.setVisibility(View.VISIBLE);
        }
        // Music and record-audio toggles are enabled only before any footage exists: not capturing
        // and progress at 0 or below. Once progress is above 0 the music track is fixed.
        if (!isCapturing && (captureController == null
                || captureController.getProgressMillis() <= 0)) {
            effectTools.setMusicStatus(true);
            effectTools.setRecordAudioStatus(true);
        } else {
            effectTools.setMusicStatus(false);
            effectTools.setRecordAudioStatus(false);
        }
        refreshCaptureViews();
        // Mode 602 forces the tools visible and shows a back icon in place of close, overriding
        // the visibility chosen above.
        if (captureMode == 602) {
            effectTools.setCaptureMode(602);
            effectTools.setVisibility(View.VISIBLE);
            headBar.setCaptureMode(602);
            headBar.setCloseImgId(DrawableResources.ic_record_topbar_back);
        }
        if (FeatureRegistry.getCaptureView() != null) {
            FeatureRegistry.getCaptureView().bindCaptureViews(captureController, headBar, effectTools);
        }
        if (FeatureRegistry.getRecorder() != null) {
            FeatureRegistry.getRecorder().bindToolViews(headBar, effectTools);
        }

        // If a countdown is already running, the tools switch to mode 603 and the header tools are
        // hidden.
        boolean isStartCaptured = captureController != null && captureController.isCountdownRunning();
        if (isStartCaptured) {
            headBar.setHeaderToolsVisibility(false);
            effectTools.setCaptureMode(603);
            effectTools.setVisibility(View.VISIBLE);
        }

        effectPanel = new CaptureGuideManager(this);

        // The guide manager is created on the line above, so this check always passes.
        if (effectPanel != null) {
            effectPanel.setGuideEnabled(isFilterEnabled);
            HeadBarView headBarView = this.headBar;
            if (headBarView != null) {
                // The same more-function view is passed for both anchors.
                effectPanel.setAnchors(headBarView.getMoreFunction(),
                        headBarView.getMoreFunction());
            }
            EffectToolsView effectToolsView = this.effectTools;
            if (effectToolsView != null) {
                effectPanel.setTemplateGuide(null, effectToolsView.getTemplateView());
            }
            effectPanel.setMusicData(musicData);
        }
        // The stub is inflated on every call. ViewStub.inflate removes the stub from the layout,
        // so a second call would fail at findViewById or inflate.
        picTypeGuide = (PicTypeGuideView) ((ViewStub) findViewById(ViewIds.ugc_pic_tips_stub)).inflate();
    }

    /**
     * Inflates at most once. Later calls keep the existing view, because the stub is gone after
     * its first inflate.
     */
    private void inflateEffectToolsView() {
        if (effectTools == null) {
            effectTools = (EffectToolsView) ((ViewStub) findViewById(
                    ViewIds.ugc_capture_effect_view_stub)).inflate();
        }
    }

    /**
     * 显示权限引导界面
     */
    private void showAuthorityLayer() {
        ReportUtils.setState(0);
        if (authorityShown) {
            updateAuthorityView();
            return;
        }

        // The view and its listeners are created once and reused.
        if (authorityView == null) {
            authorityView = new AuthorityConfigView(mContext);
            authorityView.setButtonClickListener(new AuthorityConfigView.ButtonClickListener() {
                @Override
                public void onCloseClick() {
                    finish();
                }

                @Override
                public void onCameraClick() {
                    handleCameraPermissionRequest(Manifest.permission.CAMERA);
                    // The enabled flag takes the value from cameraPermissionDefault rather than
                    // the grant result.
                    cameraPermissionEnabled = cameraPermissionDefault;

                    // Runtime permission requests exist only on API 23 and above. Older versions
                    // grant at install, so only a toast is shown there when the check fails.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        if (!AppSettingsUtil.isPermissionGranted(mContext)) {
                            ToastUtils.show(mContext.getResources().getString(StringResources.ugc_capture_no_permission_toast_str));
                        }
                    }

                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_camera", pageFrom, pageType, null, pageSource, pageId, pageTag, null);
                    }
                }

                @Override
                public void onMicrophoneClick() {
                    handleAudioPermissionRequest(Manifest.permission.RECORD_AUDIO);
                    audioPermissionEnabled = audioPermissionDefault;
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        if (!AppSettingsUtil.isPermissionGranted(mContext)) {
                            ToastUtils.show(mContext.getResources().getString(StringResources.ugc_capture_no_permission_toast_str));
                        }
                    }

                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_microphone", pageFrom, pageType, null, pageSource, pageId, pageTag, null);
                    }
                }
            });
            authorityView.setNeedImage(shouldShowAuthImage());
        }
        // Added with MATCH_PARENT in both dimensions so it covers the whole capture screen.
        getContentFrameLayout().addView(authorityView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        authorityShown = true;
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "auth_layer", pageFrom, pageType, pageSource, null, pageId, pageTag, null);
        }
        // Marks that an auth-layer report still needs a follow-up.
        authReportPending = true;
        updateAuthorityView();
    }

    /**
     * Mode 602 does not use the sticker expose panel, so cameraController stays null in that mode.
     */
    private void initPreviewController() {
        if (captureMode == 602) {
            return;
        }

        cameraController = new StickerExposePanel(this, pageSource, pageId);
        cameraController.setListener(this);

        if (captureController != null) {
            captureController.setStickerExposePanel(cameraController);
            // Stickers are suspended while the controller's external work is active.
            cameraController.setSuspended(captureController.isExtWorking());
        }
    }

    /**
     * Requires arEngine to be non-null. It wires detection and beauty callbacks, then initializes
     * capture modules, so the listeners are in place before the modules start.
     */
    private void initArListeners() {
        arEngine.setDetectListener(new ArFilterController.DetectListener() {
            @Override
            public void onGestureStateChanged(boolean gestureDetected) {
                if (beautyDialog != null) {
                    // The face state is read back from the engine so the dialog always receives
                    // both flags together.
                    beautyDialog.setDetectStates(arEngine.isFaceDetected(), gestureDetected);
                }
            }

            @Override
            public void onEffectStatesChanged(boolean isPan, boolean isVibrato, boolean isLensPan) {
                EffectManager.getInstance().setEffectStates(isPan, isVibrato, isLensPan);
            }

            @Override
            public void onHandStateChanged(boolean isHandDetected) {
                if (authorityHelper != null) {
                    authorityHelper.setDialogEnabled(isHandDetected);
                }
            }

            @Override
            public void onFaceStateChanged(boolean faceDetected) {
                if (beautyDialog != null) {
                    beautyDialog.setDetectStates(faceDetected, arEngine.isGestureDetected());
                }
            }
        });
        arEngine.setBeautyListener(new ArFilterController.BeautyListener() {
            @Override
            public void onBeautyChanged(BeautyData beautyData) {
                applyBeauty(beautyData);
            }

            @Override
            public void onBeautyListChanged(int faceId, List<BeautyData> beautyDataList, boolean face) {
                applyEffectItem(faceId, null, beautyDataList, face);
            }

            @Override
            public void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, BeautyData> beautyMap) {
                // Null or empty maps are ignored, and null entries are skipped.
                if (beautyMap == null || beautyMap.isEmpty()) {
                    return;
                }
                for (Map.Entry<BeautyType, BeautyData> entry : beautyMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    applyBeauty(entry.getValue());
                }
            }

            @Override
            public void onBeautyItemChanged(BeautyData beautyData, boolean isHand) {
                applyEffectItem(0, beautyData, null, isHand);
            }

            @Override
            public void onBeautyIndexChanged(int index, BeautyData beautyData, boolean isFace) {
                applyEffectItem(index, beautyData, null, isFace);
            }

            @Override
            public void onFilterChanged(FilterItem filterItem) {
                applyFilter(filterItem);
            }
        });

        arModelVersion = ArContext.getModelVersion();
        // Mode 602 sets ModeUtils to 3 before the modules are initialized.
        if (captureMode == 602) {
            ModeUtils.setMode(3);
        }
        initCaptureModules();
        AuthorStatusChecker.getInstance().checkAuthorStatus();
    }

    /**
     * Removing a beauty sets its value to 0, drops its custom param and removes it from the AR
     * engine. Applying sets the value and records a custom param keyed by type. captureController
     * is used without a null check.
     */
    private void applyBeautyItem(BeautyData beautyData, boolean shouldRemove) {
        if (recordController == null || beautyData == null || beautyData.getBeautyType() == null) {
            return;
        }
        if (shouldRemove) {
            recordController.setBeautyValue(beautyData.getBeautyType(), 0f);
            captureController.removeCustomParam(beautyData.getBeautyType().getTypeValue());
            if (arEngine != null) {
                arEngine.removeBeauty(beautyData);
            }
        } else {
            recordController.setBeautyValue(beautyData.getBeautyType(), beautyData.getValue());
            // lipsMask gets a value but is never stored as a custom param.
            if (beautyData.getBeautyType() != BeautyType.lipsMask) {
                captureController.putCustomParam(beautyData.getBeautyType().getTypeValue(),
                        String.valueOf(beautyData.getId()), beautyData.getValue());
            }
        }
    }

    private void initBottomTabBar() {
        ViewStub bottomTabStub = (ViewStub) findViewById(ViewIds.bottom_tab_bar_stub);
        // Inflates once, because the stub cannot be inflated twice. bottomTabStub is null on later
        // calls and unused.
        if (bottomTabBar == null) {
            bottomTabBar = (CaptureBottomTabBar) bottomTabStub.inflate();
        }
        if (albumHelper != null) {
            albumHelper.fitTabBar(bottomTabBar);
        }
        if (bottomTabVisibility != null) {
            bottomTabBar.setVisibility(bottomTabVisibility);
            // With no tab entries the bar is forced to GONE. The stored visibility is overwritten
            // to GONE only in the cartoon modes, so other modes keep the requested value for
            // later.
            if (ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
                bottomTabVisibility = isCartoonThree() || isCartoonOne() ? View.GONE : bottomTabVisibility;
                bottomTabBar.setVisibility(View.GONE);
            }
        }
        if (pendingVisibility != null) {
            setBottomTabVisibility(pendingVisibility);
        }
        // Entry type 2 always hides the bar, whatever visibility was set earlier.
        if (UgcConfig.entryType == 2) {
            bottomTabBar.setVisibility(View.GONE);
        }
        boolean hasLiveTab = UgcSdk.getInstance().getStartData().hasLiveTab();
        bottomTabBar.setHasLiveTab(hasLiveTab);
        bottomTabBar.setOnItemClickListener(
                new CaptureBottomTabBar.OnItemClickListener() {
                    @Override
                    public void onItemClick(CaptureBottomTab v, CaptureBottomTabEntity data) {
                        if (data == null) {
                            return;
                        }
                        if (captureController == null) {
                            return;
                        }
                        // A frame host may claim the click. When it does, none of the built-in tab
                        // handling runs.
                        if (FeatureRegistry.getFrameHost() != null
                                && FeatureRegistry.getFrameHost().interceptTabClick(data)) {
                            // handled by the frame host
                        } else {
                            if (data.isLiveTab()) { // 打开直播页面
                                List<Pair<String, String>> extras = new ArrayList<>();
                                extras.add(new Pair<String, String>("tab", pageFrom));
                                extras.add(new Pair<String, String>("tag", pageType));
                                CaptureProvided.instance().startLive(mContext, extras);
                                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("live", "video_record", null, null,
                                            pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                                }
                            } else if (data.tabType == CaptureBottomTabEntity.TabType.pic) {
                                takePhoto();
                            } else {
                                // After a tab switch the tab-changed flag is reset and pageType is
                                // cleared.
                                switchTabEntity(data);
                                if (captureController != null) {
                                    captureController.setTabChanged(false);
                                    pageType = "";
                                }
                            }
                        }
                        // The picture-type guide stays visible only for the picture tab.
                        if (data.tabType != CaptureBottomTabEntity.TabType.pic && picTypeGuide != null) {
                            picTypeGuide.hide();
                        }
                    }
                });
        // Called without a null check, so captureController must be set before this method runs.
        captureController.setBottomTabBar(bottomTabBar);
        if (bottomTabBar != null && bottomTabBar.getVisibility() == View.VISIBLE) {
            bottomTabBar.onShow();
        }
    }

    private void setDefaultTabFromList(List<CaptureBottomTabEntity> list) {
        if (ListUtils.isEmptyList(list)) {
            return;
        }
        // The first selected entry sets the default duration. If none is selected, the previous
        // value is kept.
        for (CaptureBottomTabEntity captureBottomTabEntity : list) {
            if (captureBottomTabEntity.selected) {
                defaultDuration = captureBottomTabEntity.duration;
                break;
            }
        }
    }

    /**
     * The dialog is created once and reused. Its callback ignores finishing=true. Otherwise it
     * cancels the draft download, deletes the local file, then cleans up.
     */
    private void showExitConfirmDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitDialog(getActivity(), new ExitDialog.ExitCallback() {
                @Override
                public void onDialogResult(boolean finishing) {
                    if (finishing) {
                        return;
                    }

                    if (draftManager != null) {
                        draftManager.cancelTask(draftPath);
                        VideoFileUtils.deleteFile(draftManager.getLocalPath());
                    }

                    finishCleanup();
                    onFollowRecordDownloadFail();
                }
            });
        }
        exitDialog.show(false);
        refreshFilterDialog();
    }

    @SuppressLint("StringFormatMatches")
    final void setMusicData(MusicData data, boolean firstMusic, boolean hasLyric) {
        musicData = data;
        if (musicData == null) {
            return;
        }
        updateMusicInfo(musicData);
        if (musicData != null) {
            MusicPlayManager.instance = null;
            captureController.onMusicSelected(musicData);
        }
    }

}
