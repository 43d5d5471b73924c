package com.baidu.ugc.ui.activity;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.minivideo.arface.DuMixCallbackAdapter;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.ArConfigListener;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.ArLibraryManager;
import com.baidu.ugc.ar.duar.ArPreloadManager;
import com.baidu.ugc.ar.duar.BeautyConfig;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.BeautyData;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.ar.log.report.ArLogParams;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.ShootTimingConfig;
import com.baidu.ugc.camera.AspectGLSurfaceView;
import com.baidu.ugc.camera.Camera2Config;
import com.baidu.ugc.camera.CameraManagerProxy;
import com.baidu.ugc.beauty.panel.BeautyPanel;
import com.baidu.ugc.beauty.panel.BeautyQualityPanel;
import com.baidu.ugc.beauty.panel.EffectPanelView;
import com.baidu.ugc.beauty.panel.FilterDialogController;
import com.baidu.ugc.capture.beauty.StickerPanel;
import com.baidu.ugc.capture.manager.ArParamsCopier;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.CollectedStickerLoader;
import com.baidu.ugc.capture.manager.MultiWindowModeManager;
import com.baidu.ugc.debug.DebugLogger;
import com.baidu.ugc.debug.DebugPrefs;
import com.baidu.ugc.download.VideoDownloader;
import com.baidu.ugc.event.EventDispatcher;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.request.RequestManager;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.ConfirmDialog;
import com.baidu.ugc.ui.dialog.FixedPointStopDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.ui.module.CaptureRecordTypeView;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MusicSelection;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.AlbumGuideTextView;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.CreatorCenterContainer;
import com.baidu.ugc.ui.widget.HeaderToolsGuideView;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;
import com.baidu.ugc.ui.widget.PicTypeGuideView;
import com.baidu.ugc.ui.widget.RecordPreviewContainer;
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.ArCaseHelper;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.RecordStateHolder;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.network.download.DownloadManager;
import capture.CaptureServices;

import org.greenrobot.eventbus.EventBus;

public class UgcVideoCaptureActivity extends BaseActivity implements
        HeadBarView.Callback, CaptureToolsCallback,
        StickerDialog.StickerListener, FilterDialog.FilterChangeListener, BeautyDialog.BeautyHost,
        OnCompleteListener, StickerImageTextGuideView.GuideListener,
        ArConfigListener, DataResult.DataObserver<EffectData>,
        StickerPanel.StickerProvider, StickerDialog.StickerHost,
        CaptureHeaderToolsView.Callback,
        MultiWindowModeManager.SizeFitListener {
    private AspectGLSurfaceView mGLSurfaceView;
    public int mCaptureMode;
    private MusicData mMusicData = null;
    private BgMusicPlayer mMusicPanel;
    private VideoDownloader mDraftManager;
    private boolean mIsFirstLaunch = true;
    private boolean mIsReleased;

    private Boolean mAccessSucceeded;

    private List<DuStickerItem> mStickerItems;
    private StickerDialog mAlbumDialog;
    private DuStickerItem mPendingSticker = null;
    private DuStickerItem mLastSticker = null;
    private boolean mIsAudioEnable = true;

    private ArFilterController mArFilterController;
    private FrameLayout containerLayout;
    private RecordManager mRecordController;
    private int mCurrentSpeedIndex = 0;
    private BeautyDialog mBeautyDialog;
    private FixedPointStopDialog fixedPointStopDialog;
    private boolean mIsCameraPermissionGranted;
    private boolean mIsAutoFocus = true;
    private FilterDialogController mAuthorityHelper;
    private int maxRecordCount = 100;
    private CaptureRecordTypeView captureRecordTypeView;
    private boolean isCountDown = false;
    private boolean isInit;
    private PluginLifecycleOwner archBinder = new PluginLifecycleOwner(archManager);
    public static int captureType;
    CaptureBottomTabBar bottomTabBar;
    Integer bottomTabVisibility;
    private List<CaptureBottomTabEntity> bottomTabEntities;
    private boolean isArVisible;
    public RecordPreviewContainer recordPreviewContainer;
    public AlbumGuideTextView albumGuide;
    private boolean hasReportedOpenCamera = false;
    private boolean isAudioPermissionGranted = false;

    private MusicClipGuideTextView musicClipGuide;
    public String pageFrom;
    public CreatorCenterContainer creatorCenter;
    private HeaderToolsGuideView textSpaceGuide;
    private PicTypeGuideView answerGuide;
    private int bgRecordDefaultDuration;
    public EffectToolsView effectTools;
    private VideoCaptureController videoCaptureController;
    private RecordManager.RecordEventListener recordListener;
    private RecordManager.ArResultListener mArResultListener;
    private ArCaseHelper.CaseListener mCaseListener;
    ConfirmDialog exitDialog;
    private DebugLogger debugHelper;

    private void applyButtonsShown() {
        // Null means the access result is not known yet, so nothing is applied until it arrives.
        if (this.mAccessSucceeded == null)
            return;

        if (effectTools != null) {
            effectTools.setButtonsShown(this.mAccessSucceeded);
        }

        // Beauty tab visibility is refreshed only after access succeeds.
        if (this.mAccessSucceeded) {
            if (mBeautyDialog != null) {
                mBeautyDialog.updateTabVisibility();
            }
        }
    }

    private void onCaptureReady() {
        if (videoCaptureController != null) {
            EventDispatcher instance = EventDispatcher.instance;
            // Music from the frame host takes precedence. The stored music is applied only when
            // the host has no preset music or there is no host.
            if (instance.getFrameHost() == null || !instance.getFrameHost().hasPresetMusic()) {
                if (mMusicData != null) {
                    setMusicData(mMusicData, true, false);
                }
            }

        } else {
            if (mMusicData != null) {
                setMusicData(mMusicData, true, false);
            }
        }

        // A sticker requested before capture was ready is applied now under the hot tab.
        if (mPendingSticker != null) {
            onStickerSelected(ResUtils.getString(StringResources.sticker_tab_hot), mPendingSticker, "");
        }

        // Registration happens here, once capture is ready. Events that arrive earlier are not
        // received.
        EventBus.getDefault().register(this);
        if (EventDispatcher.instance.getPluginHost() != null) {
            EventDispatcher.instance.getPluginHost().onCaptureStart();
        }

        // The album guide is refreshed 3000 ms after capture is ready.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAlbumGuide();
            }
        }, 3000);

        // Cartoon data "1" opens cartoon mode, and "3" starts ACG recording. Any other value does
        // neither.
        if (TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(1))) {
            if (EventDispatcher.instance.getCaptureView() != null) {
                EventDispatcher.instance.getCaptureView().openCartoonMode();
            }

        } else if (TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(3))) {
            startAcgRecord(false);
        }

        // The recorder is told capture is ready only after music, sticker and mode setup above.
        if (EventDispatcher.instance.getRecorder() != null) {
            EventDispatcher.instance.getRecorder().setCaptureReady(true);
        }

        MusicSelection.loadModes();
    }

    private void updateToolsForRecording() {
        if (effectTools == null) {
            return;
        }
        if (videoCaptureController != null && videoCaptureController.isRecording()) {
            effectTools.setBeautyVisible(false);
            effectTools.setFilterVisible(false);
            effectTools.setMuteVisible(true, mIsAudioEnable);
        }

        if (videoCaptureController != null && videoCaptureController.isMusicLocked()) {
            effectTools.setMusicStatus(false);
        }
    }

    // Copies the bundled mute audio file into the cache when it is missing
    private void copyMuteAudioFile() {
        if (!FileUtils3.exists(CachePaths.getMuteAudioDir())) {
            ThreadPool.getInstance()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            String targetPath = CachePaths.getMuteAudioPath().getAbsolutePath();
                            if (!TextUtils.isEmpty(targetPath)) {
                                FileUtils.copyAsset(UgcVideoCaptureActivity.this,
                                        "mute_audio.aac", targetPath);
                            }
                        }
                    });
        }
    }

    private boolean isIndexPage() {
        // A null or different page source counts as not the index page.
        if (TextUtils.equals(pageSource, "index")) {
            return true;
        }
        return false;
    }

    final void dismissExitDialog() {
        // Dismiss is skipped while the activity is finishing, and any exception from dismiss is
        // ignored.
        if (exitDialog != null && !isFinishing() && exitDialog.isShowing()) {
            try {
                exitDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void onBottomTabSelected(CaptureBottomTabEntity entity) {
        // A locked tab is not switched, but the selection is still logged below.
        if (entity != null && videoCaptureController != null && !videoCaptureController.isTabLocked()) {
            videoCaptureController.switchTab(entity.type);
        }

        if (videoCaptureController != null && entity != null) {
            List<AbstractMap.SimpleEntry<String, String>> valueMap = new ArrayList<>();
            valueMap.add(new AbstractMap.SimpleEntry("type", String.valueOf(entity.type)));
            videoCaptureController.logEvent("shoot_duration", valueMap);
        }
    }

    private void setupAfterLayout() {
        // These steps run in order. The views, the AR listeners and the record views must exist
        // before the record state is initialised.
        initViews3();
        onCaptureReady();
        applyDefaultSticker();
        initArListeners();
        videoCaptureController.initRecordViews();
        checkTakePhotoTab();
        videoCaptureController.initRecordState();

        List<CaptureBottomTabEntity> showTabList = null;
        if (EventDispatcher.instance.getFrameHost() != null) {
            showTabList = EventDispatcher.instance.getFrameHost().getBottomTabs();
        }
        // Tabs from the frame host override the local list. The local list is used only when the
        // host returns null.
        if (showTabList == null) {
            showTabList = bottomTabEntities;
        }

        // An empty or null list hides the bar. Otherwise the stored visibility is used, defaulting
        // to VISIBLE.
        if (ListUtils.isEmpty(showTabList)) {
            bottomTabBar.setVisibility(View.GONE);
        } else {
            bottomTabBar.setVisibility(bottomTabVisibility != null ? bottomTabVisibility : View.VISIBLE);
            bottomTabBar.setData(showTabList);
        }

        // Entry mode 2 always hides the bar, whatever the tab list is.
        if (UgcConfig.entryMode == 2) {
            bottomTabBar.setVisibility(View.GONE);
        }

        if (bottomTabBar != null
                && EventDispatcher.instance.getFrameHost() != null
                && EventDispatcher.instance.getFrameHost().shouldReselectTab()) {
            // Posted so the reselection runs after the bar has taken its new data.
            bottomTabBar.post(new Runnable() {
                @Override
                public void run() {
                    bottomTabBar.selectTab(bottomTabBar.getCurrentPosition(), true, false);
                }
            });
        }

        initBeautyDialog();
        // initBeautyDialog must run first because the countdown state is read from the dialog.
        isCountDown = mBeautyDialog.isCountDownEnabled();
        mAuthorityHelper = new FilterDialogController(this, videoCaptureController, mArFilterController, this);
        EffectManager.getInstance().addObserver(this);
        BeautyConfigStore.getInstance().addListener(this);
        ArPreloadManager.getInstance(mContext).preload(null);
        initPreviewController();
        CaptureServices.getInstance().getLoader().load();
        creatorCenter.bind(this, this);
        creatorCenter.refresh();
        applyButtonsShown();
        effectTools.setRecordType(MusicSelection.getRecordType());

        // The display reports are posted so they run after the current setup message completes.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                reportShootDurationDisplay();

                List<CaptureBottomTabEntity> bottomTabEntities = UgcSdk.getInstance()
                        .getStartData().getBottomTabEntities();
                reportBottomTabDisplay(bottomTabEntities);
                reportDiskSpace();

                if (EventDispatcher.instance.getFrameHost() != null) {
                    EventDispatcher.instance.getFrameHost().onCaptureShown();
                }

            }
        });

    }

    private void loadStickerData() {
        loadCollectedStickers();
    }

    private void initBeautyDialog() {
        mBeautyDialog = new BeautyDialog(getActivity(),
                ReportParams.from(this),
                captureType, 11, this, null);

        // With no RecordManager yet, AR is shown as disabled. initArEngine updates it later.
        if (mRecordController != null) {
            mBeautyDialog.setArEnabled(mRecordController.isArEnabled());
        } else {
            mBeautyDialog.setArEnabled(false);
        }

        mBeautyDialog.setPanelListener(new BeautyPanel.PanelListener() {
            @Override
            public void onItemChanged(BeautyData item, boolean isSelected,
                                      boolean isRestore) {
                applyStickerState(item, isRestore);
            }

            @Override
            public void onPanelClosed() {

            }

            @Override
            public void onItemClicked(int index, BeautyData item) {

            }
        });
        mBeautyDialog.setItemActionListener(new EffectPanelView.ItemActionListener() {
            @Override
            public void onItemToggled(BeautyData item, boolean isOpen) {
                applyBeautyItem(item, isOpen);
            }

            @Override
            public void onItemApplied(int version, BeautyData item) {
                applyBeautyEffect(item);
            }
        });
        mBeautyDialog.setFilterController(mArFilterController);
        mBeautyDialog.setQualityListener(new BeautyQualityPanel.QualityListener() {
            @Override
            public void onCopyParams() {
                new ArParamsCopier(mRecordController, mContext)
                        .copyArParams();
            }

            @Override
            public void onParamsChanged(HashMap params) {
                mRecordController.setBeautyParams(params);
            }

            @Override
            public void onValueChanged(String key, float value) {
                mRecordController.setBeautyValue(key, value);
            }

            @Override
            public void onDebugRequested() {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoCaptureController.setRootVisible(false);
                        setToolsVisible(false);
                        if (albumGuide != null)
                            albumGuide.setVisibility(View.GONE);

                        debugHelper.show();
                        throw null;
                    }
                }, 1000);
            }
        });
    }


    private void updateMirror(boolean manual) {
        // Only a change of mirror state re-applies effects, so repeating the same value does
        // nothing.
        if (manual != EffectManager.getInstance().isMirrorEnabled()) {
            EffectManager.getInstance().setMirrorEnabled(manual);

            if (mBeautyDialog != null) {
                mBeautyDialog.setMirrorEnabled(manual);
            }

            boolean auto = EffectManager.getInstance().isAutoMode();
            applyEffectData(EffectManager.getInstance().getEffectData(), auto);
        }
    }

    // Re-applies the selected item of every beauty category
    private void applyEffectData(EffectData effectData, boolean autoMakeup) {
        if (effectData == null || !effectData.isValid()) {
            return;
        }
        List<BeautyConfig> categories = effectData.configs;
        if (categories == null || categories.isEmpty()) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            BeautyConfig category = categories.get(i);
            // The selected index must be inside the item list before it is used.
            if (category != null && category.items != null
                    && category.selectedIndex != 1 && category.selectedIndex < category.items.size()) {
                applyBeautyEffect(category.items.get(category.selectedIndex));
            }
        }
    }

    private void applyBeautyEffect(BeautyData data) {
        // Items without a path are skipped and never reach the filter controller.
        if (data != null && data.getPath() != null) {
            mArFilterController.apply(data);
        }
    }

    private void loadCollectedStickers() {
        // Only load collected stickers if user is logged in
        if (!UgcSdk.isLogin()) {
            return;
        }
        CollectedStickerLoader.loadCollected(new CollectedStickerLoader.CollectCallback() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object result) {
                // Results that are not a List are ignored, and the dialog keeps its previous
                // stickers.
                if (result instanceof List) {
                    mStickerItems = (List<DuStickerItem>) result;
                    // The dialog may not exist yet. The list is kept in mStickerItems either way.
                    if (mAlbumDialog != null) {
                        mAlbumDialog.setCollectedStickers(mStickerItems);
                    }
                }
            }
        });
    }

    private void initCameraSafely() {
        // Camera or timing setup failures are only logged, and the activity continues.
        try {
            CameraManagerProxy.createCameraController(BaseActivity.getHostActivity(this));
            ShootTimingConfig.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initArEngine() {

        // Without camera permission no surface view or RecordManager is created, and
        // mRecordController stays null. Later code must check it for null.
        if (!mIsCameraPermissionGranted) {
            return;
        }

        mGLSurfaceView = recordPreviewContainer.createSurfaceView(pageFrom);

        // Create and configure RecordManager
        mRecordController = new RecordManager(this);
        // The recorder host is bound before the callbacks and the camera are configured, so it
        // sees the manager from the start.
        if (EventDispatcher.instance.getRecorder() != null) {
            EventDispatcher.instance.getRecorder().bind(videoCaptureController, mRecordController);
        }

        mRecordController.setArCallback(new DuMixCallbackAdapter() {
            @Override
            public void onCaseCreate(boolean isSuccess, String caseId, String tip) {
                super.onCaseCreate(isSuccess, caseId, tip);
                // After the AR case is created in photo mode with album mode open, the sticker
                // selected in the album dialog is applied again.
                if (mAlbumDialog != null && videoCaptureController != null
                        && mRecordController != null) {
                    if (videoCaptureController.isPhotoMode()) {
                        if (videoCaptureController.getCaptureConfig() != null
                                && videoCaptureController.getCaptureConfig().isOpenAlbumMode()) {
                            mRecordController.setSelectedSticker(mAlbumDialog.getSelectedSticker());
                        }
                    }
                }
            }

            @Override
            public void onError(DuMixErrorType errorType, String errorCode,
                                String errorMsg) {
                // Library load errors go to the library manager. Every error cancels the stage-0
                // report.
                if (errorType == DuMixErrorType.LibraryError) {
                    ArLibraryManager.handleLoadError();
                }
                ReportUtils.cancel(0);
            }

            @Override
            public void onSetup(boolean result,
                                DuMixInput duMixInput,
                                DuMixOutput duMixOutput) {
                ReportUtils.addStage(0, "capture_ar_setup");
            }
        });
        mRecordController.setSurfaceView(mGLSurfaceView);
        videoCaptureController.setRecordManager(mRecordController);

        mRecordController.setRecordListener(recordListener);
        mRecordController.setArResultListener(mArResultListener);

        // Output size is portrait 720x1280 by default, or 1080x1920 on high-resolution devices.
        int dw = 720;
        int dh = 1280;
        if (ArContext.isHighResolution()) {
            dw = 1080;
            dh = 1920;
        }

        // Speed index 1 swaps the width and height, so 720x1280 becomes 1280x720.
        if (mCurrentSpeedIndex == 1) {
            int tempW = dw;
            dw = dh;
            dh = tempW;
        }

        mRecordController.setVideoSize(dw, dh);

        RecordManager.CameraController cameraController = CameraManagerProxy.createCameraController(BaseActivity.getHostActivity(this));
        int displayRotation = BaseActivity.getHostActivity(this).getWindowManager()
                .getDefaultDisplay().getRotation();
        boolean camera2Api = UgcSdk.getInstance().getUseCamera2ApiSwitch();
        // Camera2 is used only while its failure flag is unset; the flag is cleared after a fixed interval
        boolean cameraPreviewSize1080p = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The Camera2 failure flag expires after the reset interval. Once that time has passed
            // since the last recorded failure, Camera2 may be tried again.
            if (System.currentTimeMillis() - Camera2Config.instance.getFailTime() >= Camera2Config.resetInterval) {
                Camera2Config.instance.setFailFlag(0);
            }
            // Camera2 stays off while the failure flag is 1. Below Lollipop this stays false, so
            // Camera2 is never used there.
            cameraPreviewSize1080p = Camera2Config.instance.getFailFlag() != 1;
        }

        // Camera2 needs both the SDK switch and a flag that is not set to failed.
        camera2Api = camera2Api && cameraPreviewSize1080p;
        cameraController.setUseCamera2(camera2Api);
        // The combined focus-and-exposure switch turns on both face focus and face exposure. Each
        // separate switch enables only its own feature.
        boolean openFaceFocus = UgcSdk.getInstance().isOpenAutoFaceFocusExposure()
                || UgcSdk.getInstance().isOpenAutoFaceFocus();
        boolean openFaceExposure = UgcSdk.getInstance().isOpenAutoFaceFocusExposure()
                || UgcSdk.getInstance().isOpenAutoFaceExposure();
        cameraController.setAutoFaceFocus(openFaceFocus);
        cameraController.setAutoFaceExposure(openFaceExposure);
        cameraController.setDisplayRotation(displayRotation);

        // The camera is set up at 30 fps, with breakpoint drafts stored under the draft directory.
        mRecordController.setupCamera(cameraController, 30,
                calculateVideoBitrate(),
                isFrontCameraDirection(),
                CachePaths.getDraftDir(CachePaths.getBreakpointDir()).getAbsolutePath());

        // Configure reporting logic
        mRecordController.setLogReporter(new ArLogParams(getLogTab(),
                getLogTag(),
                getLogSource(), getLogPreTab(),
                getLogPreTag(),
                UgcSdk.getInstance().getStartData().mLograEnity.params));
        mRecordController.setHevcEnabled(UgcSdk.getInstance().getRecordConfigRecordHevcVideo());
        mRecordController.setRecordParams(CaptureSpHelper.getRecordParams());
        mRecordController.setSampleFrameEnabled(UgcSdk.getInstance().getSampleFrameSwitch());
        mRecordController.setDumpEnabled(DebugPrefs.isDumpEnabled());
        mRecordController.setTraceEnabled(DebugPrefs.isTraceEnabled());
        // The beauty dialog may already exist, so its AR state is refreshed from the new manager.
        if (mBeautyDialog != null) {
            mBeautyDialog.setArEnabled(mRecordController.isArEnabled());
        }

        mRecordController.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // Runs only for the first frame after launch. The flag is cleared before
                // reporting, so the render stage is reported once and the delayed init is
                // scheduled once.
                if (mIsFirstLaunch) {
                    mIsFirstLaunch = false;
                    ReportUtils.addStage(0, "capture_render");
                    ReportUtils.addExtra(
                            0,
                            "camera_api",
                            String.valueOf(CameraManagerProxy.getCameraApi()));
                    ReportUtils.report(mContext,
                            0,
                            ReportUtils.buildParams(
                                    0,
                                    mPreTab, pageSource),
                            false);
                    scheduleDelayedInit();
                }
            }
        });

        // If the activity starts in multi-window mode, the layout adjustment is applied right away
        // instead of waiting for a change event.
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            onMultiWindowModeChanged(true);
        }
    }

    private void releaseResources() {
        // Release runs at most once, and repeated calls return here.
        if (mIsReleased) {
            return;
        }
        mIsReleased = true;
        BeautyConfigStore.getInstance().removeListener(this);
        BeautyConfigStore.getInstance().release();
        EffectManager.getInstance().release();
        if (videoCaptureController != null) videoCaptureController.onDestroy();
        if (mRecordController != null) mRecordController.release();
        if (effectTools != null) effectTools.release();

        RequestManager.getInstance().cancel(this);
        MusicPlayManager.getInstance().release();
        RecordStateHolder.reset();
        RecordRatioConfig.getInstance().reset();

        DownloadManager.getInstance().cancelAll();
        if (mDraftManager != null) {
            mDraftManager.release();
        }

        // This pairs with the register call in onCaptureReady.
        EventBus.getDefault().unregister(this);

        if (mMusicPanel != null) {
            mMusicPanel.release();
        }

        if (mBeautyDialog != null) {
            mBeautyDialog.release();
            mBeautyDialog = null;
        }

        if (mAuthorityHelper != null) {
            mAuthorityHelper.release();
            mAuthorityHelper = null;
        }

        // In capture mode 602 the shared record state is set back to 0 after the reset above.
        if (mCaptureMode == 602) {
            RecordStateHolder.setState(0);
        }

        if (bottomTabBar != null) {
            bottomTabBar.release();
        }
    }

}
