package com.baidu.ugc.ui.activity;


import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcEvent;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.BeautyConfig;
import com.baidu.ugc.ar.duar.BeautyType;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.EffectDataManager;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.duar.FilterListener;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.beauty.panel.FilterDialogController;
import com.baidu.ugc.beauty.panel.SpeedBar;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.capture.Releasable;
import com.baidu.ugc.capture.manager.BottomBarSizeFitManager;
import com.baidu.ugc.capture.manager.MultiWindowModeManager;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.clip.FrameExtractor;
import com.baidu.ugc.debug.DebugLogger;
import com.baidu.ugc.feature.authority.view.AuthorityConfigView;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.ConfirmDialog;
import com.baidu.ugc.ui.dialog.FixedPointStopDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.ui.module.CaptureModeState;
import com.baidu.ugc.ui.module.CaptureRecordTypeView;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.AlbumGuideTextView;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.SeekBarChangeCallback;
import com.baidu.ugc.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class UgcVideoCaptureActivity extends BaseActivity implements HeadBarView.HeadBarListener,
        CaptureToolsCallback, StickerDialog.StickerListener, FilterDialog.FilterChangeListener,
        BeautyDialog.BeautyInterface, SeekBarChangeCallback, StickerImageTextGuideView.GuideListener,
        FilterListener, EffectDataManager.DataObserver<EffectData>, StickerExposePanel.ExposeListener,
        StickerDialog.StickerProvider, CaptureHeaderToolsView.HeaderToolsListener, SizeFitManager.SizeFitListener {

    private int maxProgress = 100;
    private int cameraState;
    private boolean isArVisible;
    private boolean cameraPermissionGranted;
    private boolean cameraOpenReported = false;

    private boolean cameraPermissionRequestable = true;
    private boolean audioPermissionRequestable = true;

    private DebugLogger debugHelper;
    private SpeedBar speedBar;

    private BgMusicPlayer musicPanel;

    private VideoCaptureController captureModule;

    private StickerDialog stickerDialog;

    boolean cameraPermissionEnabled = true;
    boolean audioPermissionEnabled = true;

    public AlbumGuideTextView albumGuide;

    public EffectToolsView effectTools;
    CaptureBottomTabBar bottomTabBar;

    private DuStickerItem pendingSticker = null;
    private boolean isFilterEnabled = true;

    private boolean cameraReady;
    private Boolean accessSucceeded;

    private static View sDecorView;

    Integer pendingValue;

    private CaptureRecordTypeView recordTypeView;

    public StickerExposePanel cameraController;

    public HeadBarView headBar;

    public CaptureHeaderToolsView headerTools;
    // 视频录制相关
    private RecordManager recordController;

    private RelativeLayout previewLayout;

    private AuthorityConfigView authorityView;
    private boolean authorityShown;

    private TextView filterToastView;
    private FixedPointStopDialog alertDialog;
    private StickerImageTextGuideView stickerGuideView;
    private ConfirmDialog confirmDialog;

    // 分屏管理
    private MultiWindowModeManager multiWindowManager;

    private BottomBarSizeFitManager sizeFitManager;

    private PluginLifecycleOwner archBinder =
            new PluginLifecycleOwner(archManager);

    @Override
    protected void onDestroy() {
        // The plugin lifecycle owner is destroyed and detached before the capture resources are
        // released and before super.onDestroy runs.
        archBinder.destroy();
        archBinder.detach();

        releaseCaptureResources();
        super.onDestroy();
        // Registered features are released after super.onDestroy; null entries in the listener
        // list are skipped.
        if (!ListUtils.isEmptyList(FeatureRegistry.instance.getListeners())) {
            for (Releasable listener : FeatureRegistry.instance.getListeners()) {
                if (listener != null) {
                    listener.release();
                }
            }
        }
        // The static decor view reference is cleared so it does not outlive this activity.
        if (sDecorView != null) {
            sDecorView = null;
        }

        if (alertDialog != null) {
            alertDialog.release();
        }

        if (multiWindowManager != null) {
            multiWindowManager.removeListener();
        }
        if (cameraController != null) {
            cameraController.clearLoadCallback();
        }
        // Frame extraction is released for all extractors, not only ones this screen started.
        FrameExtractor.releaseAll();
    }

    @Subscribe
    public void onEventMainThread(UgcEvent event) {
        // Only two event names are handled; anything else, including a null event, is ignored.
        if (event == null) {
            return;
        }
        if (TextUtils.equals("first_shoot_guide", event.eventName)) {
            refreshAlbumGuide();
        } else if (TextUtils.equals("on_login_success", event.eventName)) {
            // After login the sticker list is reloaded, since the stickers on offer can depend on
            // the login state.
            if (stickerDialog != null) {
                stickerDialog.reloadStickers();
            }
            refreshLoginState();
        }
    }

    @Override
    public void onHeaderToolsClick(View view) {
        // The header tools view is set up lazily on first use; the record type view is hidden
        // because only one of the two panels is shown at a time.
        initHeaderTools();
        if (recordTypeView != null) {
            recordTypeView.setVisibility(View.GONE);
        }
        if (headerTools != null) {
            headerTools.setTagView(view);
            headerTools.showMainTools();
            // Toggles the panel, so a second click on the same button closes it.
            headerTools.setVisibility(headerTools.getVisibility() == View.VISIBLE ? View.GONE : View
                    .VISIBLE);
            if (captureModule != null) {
                captureModule.reportClick("more", null);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (headBar != null) {
            headBar.setToolsVisible(!isInMultiWindowMode);
        }
        if (captureModule != null) {
            if (captureModule.getStickerView() != null) {
                captureModule.setStickerVisibility(isInMultiWindowMode ? View.GONE : View.VISIBLE);
            }
        }
        if (cameraController != null) {
            cameraController.updateVisibility(isInMultiWindowMode ? false : true);
        }
        SizeFitManager fitManager = sizeFitManager;
        if (fitManager != null) {
            fitManager.getTargetView().setVisibility(isInMultiWindowMode ? View.GONE : View.VISIBLE);
        }
        // The manager is created on the first mode change and reused afterwards; onDestroy removes
        // its listener.
        if (multiWindowManager == null) {
            multiWindowManager = new MultiWindowModeManager(getHostActivity(), getRootView());
        }
        multiWindowManager.addLayoutListener(getPreviewContainer(), recordController, isInMultiWindowMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // A music payload in the new intent replaces the current music, and it is marked as not
        // followed.
        MusicData musicData = MusicData.parse(intent.getStringExtra("musicData"));
        if (musicData != null) {
            musicData.isFollow = false;
            setMusicData(musicData, true, false);
        }

        // A sticker passed in the intent is applied only when its resources are already loaded; an
        // open sticker dialog is closed so it does not show the old selection.
        if (getIntent() != null && getIntent().getStringExtra("faceitem") != null) {
            pendingSticker = new DuStickerItem();
            pendingSticker.parse(getIntent().getStringExtra("faceitem"));
            if (pendingSticker != null && pendingSticker.isResLoaded()) {
                if (stickerDialog != null) {
                    stickerDialog.setCurrentSticker(pendingSticker);
                    if (stickerDialog.isShowing()) {
                        stickerDialog.dismiss();
                    }
                }

                // Selection is posted with a 100 ms delay, and pendingSticker is read again when
                // it runs, so a later change to the field decides what gets applied.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingSticker != null) {
                            onStickerSelected("", pendingSticker, "");
                        }
                    }
                }, 100);
            }
        }
        if (FeatureRegistry.instance.getRecorder() != null) {
            FeatureRegistry.instance.getRecorder().onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        archBinder.pause();

        // Cleared first so nothing treats the camera as ready while the recorder and capture
        // module are being paused below.
        cameraReady = false;
        // The camera facing is saved only while the camera is open, so a pause before it opened
        // keeps the previously stored choice.
        if (recordController != null && recordController.isCameraOpened()) {
            CaptureSpHelper.setFrontOrBackCamera(recordController.isFrontCamera());
        }
        if (recordController != null) {
            recordController.onPauseRecord();
        }
        if (captureModule != null) {
            // Stops any running capture before the module itself is paused.
            captureModule.onStopClick();
            captureModule.onPause();
        }

        if (FeatureRegistry.instance.getCaptureView() != null) {
            FeatureRegistry.instance.getCaptureView().pause();
        }



        // The state is derived from permission flags on every pause: 2 when the camera permission
        // is granted, 3 when it is denied and can no longer be requested, otherwise 1 (a request
        // is still possible).
        if (cameraPermissionGranted) {
            cameraState = 2; // 前台有权限，状态一定是可用的
        } else if (!cameraPermissionRequestable) {
            cameraState = 3; // 前台没有权限，状态一定是打开失败的
        } else {
            cameraState = 1;
        }
        if (musicPanel != null) {
            musicPanel.pause();
        }
        if (alertDialog != null) {
            alertDialog.pause();
        }
        // Each branch reports at most once per foreground session: cameraOpenReported is cleared
        // in onResume and set here only when a report callback exists, so with no callback the
        // flag stays false and a later pause may still report.
        switch (cameraState) {
            case 1:
                if (!cameraOpenReported) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        cameraOpenReported = true;
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(53, getPageFrom(), getPageType(),
                                getPageSource(), getPageId(), getPageTag(), "camera_start_reqpermission", null,
                                recordController != null ? recordController.getFilterName() : null, null, null);
                    }
                }
                break;
            case 3:
                if (!cameraOpenReported) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        cameraOpenReported = true;

                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(53, getPageFrom(), getPageType(),
                                getPageSource(), getPageId(), getPageTag(), "camera_start_nopermission", null,
                                recordController != null ? recordController.getFilterName() : null, null, null);
                    }
                }
                break;
            default:
                if (!cameraOpenReported) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        cameraOpenReported = true;
                        // The extra field concatenates the permission flag with the filter name,
                        // so a missing recordController yields text ending in "null" rather than a
                        // null field.
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(53, getPageFrom(), getPageType(),
                                getPageSource(), getPageId(), getPageTag(),
                                "camera_start_cancel", null, "permission:" + cameraPermissionGranted +
                                        (recordController != null ? recordController.getFilterName() : null), null, null);
                    }
                }
        }
        // Capture resources are freed here as soon as the activity is finishing, before onDestroy,
        // and onDestroy calls releaseCaptureResources again, so that method must tolerate being
        // called twice.
        if (isFinishing()) {
            releaseCaptureResources();
        }
        if (debugHelper != null) {
            debugHelper.onPause();
            throw null;
        }
    }

    @Override
    public void onRecordResolutionClick(View view) {

        // Changing the ratio is refused while a sticker is applied.
        if (recordController != null && recordController.getSticker() != null) {
            ToastUtils.showToast(StringResources.ugc_ratio_not_support_sticker);
            return;
        }

        initHeaderTools();
        if (recordTypeView != null) {
            recordTypeView.setVisibility(View.GONE);
        }
        if (headerTools != null) {
            headerTools.setTagView(view);
            headerTools.showResolutionTools();
            headerTools.setVisibility(headerTools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("pic_size", "video_record", null, null, super.pageSource, super.pageId,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    @Override
    public void onRecordTypeClick(View view) {
        // The record type view is inflated from its stub on first click only and starts hidden;
        // the toggle below then shows it.
        if (recordTypeView == null) {
            ViewStub viewStub = (ViewStub) findViewById(ViewIds.record_model_stub);
            if (viewStub != null) {
                recordTypeView = (CaptureRecordTypeView) viewStub.inflate();
                recordTypeView.showAvailableModes();
            }
            if (recordTypeView != null) {
                recordTypeView.setVisibility(View.GONE);
                recordTypeView.setOnHeaderToolsListener(new CaptureRecordTypeView.RecordTypeListener() {
                    @Override
                    public void onRecordTypeSelected(View itemView, String modeType) {
                        switchRecordType(itemView, modeType);
                    }
                });
            }
        }

        // 拍摄面板和拍摄模式视图只会显示其中之一
        if (headerTools != null) {
            headerTools.setVisibility(View.GONE);
        }
        if (recordTypeView != null) {
            recordTypeView.setTagView(view);
            if (recordTypeView.getVisibility() == View.VISIBLE) {
                recordTypeView.setVisibility(View.GONE);
            } else {
                recordTypeView.setVisibility(View.VISIBLE);
            }
            // The report carries the mode type only when a current mode is set; otherwise the list
            // stays empty.
            List<AbstractMap.SimpleEntry<String, String>> arrayList = new ArrayList<>(1);
            if (CaptureModeState.currentMode != null) {
                arrayList.add(new AbstractMap.SimpleEntry<>("type", CaptureModeState.currentMode));
            }
            reportClick("more_mode", arrayList);
        }
    }

    private void noOp() {}

    private void noOpAlternate() {}


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 covers camera and audio permissions; request code 12 goes to the storage
        // handler.
        if (requestCode == 1) {
            boolean granted = true;
            // Every result is reported, including granted ones, before the denied case is handled.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                reportPermissionResult(permissions[i], result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    resetCaptureMode();
                    if (TextUtils.equals(Manifest.permission.CAMERA, permissions[i])) {
                        handleCameraPermissionDenied(Manifest.permission.CAMERA);
                    } else if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, permissions[i])) {
                        handleAudioPermissionDenied(Manifest.permission.RECORD_AUDIO);
                    }
                    checkPermissionStates();
                    showAuthorityLayer();

                    // 如果第二次请求权限，用户仍然拒绝，则直接提示去开启权限，同时不初始化界面
                    if (!cameraPermissionRequestable && TextUtils.equals(Manifest.permission.CAMERA, permissions[i]) && !cameraPermissionEnabled
                            || !audioPermissionRequestable && TextUtils.equals(Manifest.permission.RECORD_AUDIO, permissions[i]) && !audioPermissionEnabled) {
                        if (!AppSettingsUtil.hasShownPermissionGuide(mContext)) {
                            ToastUtils.showToastText(mContext.getResources().getString(StringResources.ugc_capture_no_permission_toast_str));
                        }
                        return;
                    }
                }
            }
            checkPermissionStates();
            // Only when every requested permission was granted does the camera count as available;
            // any denial returns without re-checking permissions.
            if (granted) {
                // 当前前台进入之后直接得到权限，那么一定是可用即已经打开
                cameraState = 2;
            } else {
                return;
            }
            checkAndUpdatePermissions();
        } else if (requestCode == 12) {
            onStoragePermissionResult(permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        archBinder.resume();
        ReportUtils.logStep(0, "capture_onresume");
        // The failure info buffer is reset on every resume and starts with the record marker text.
        UgcSdk.sVideoDurationPublishFailedInfo = new StringBuilder();
        UgcSdk.sVideoDurationPublishFailedInfo.append("录制");
        // Cleared so the next pause may report the camera state again.
        cameraOpenReported = false;
        // Permissions are checked again only while the permission layer is showing, since the user
        // may have changed them in system settings.
        if (authorityShown && authorityView != null) {
            checkAndUpdatePermissions();
        }
        SizeFitManager fitManager = sizeFitManager;
        if (fitManager != null) {
            fitManager.refreshOnNavChange(findViewById(ViewIds.bottom_black_line));
        }
        if (captureModule != null) {
            captureModule.onResume();
        }
        // The AR state is re-applied on resume, forcing a refresh with the stored visibility.
        onArStateChanged(isArVisible, true);
        if (musicPanel != null) {
            musicPanel.startPlayback();
        }
        if (debugHelper != null) {
            debugHelper.onResume();
            throw null;
        }

        if (bottomTabBar != null && bottomTabBar.getVisibility() == View.VISIBLE) {
            bottomTabBar.refreshLiveTab();
        }


        if (this.alertDialog != null) {
            this.alertDialog.resume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        // Page source and previous location are saved only when non-empty, so a restore must allow
        // for missing keys; the entry type is always saved.
        if (!TextUtils.isEmpty(super.pageSource)) {
            oldInstanceState.putString("pagePreTab", super.pageSource);
        }
        if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPreLoc)) {
            oldInstanceState.putString("pagePreLoc", UgcSdk.getInstance().getStartData().mPreLoc);
        }
        oldInstanceState.putInt("enterFrom", UgcConfig.entryType);
        super.onSaveInstanceState(oldInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        archBinder.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        archBinder.stop();
    }


    @Override
    public void onSpeedToggled(boolean selected, boolean triggerCallback) {
        if (speedBar != null) {
            speedBar.setVisible(selected);
            if (selected && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "speedup_scroll",
                        super.pageFrom, super.pageType, null, super.pageSource, super.pageId, super.pageTag, null);
            }
        }
        // The click report is sent only when the toggle did not come from a callback; the display
        // report is sent only when the bar is shown.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !triggerCallback) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_speedup", "video_record", null, null, super.pageSource, super.pageId, UgcSdk.getInstance().getStartData().mPreLoc,
                    null);
        }
    }

    @Override
    public void onLevelChanged(float value) {
        if (recordController != null) {
            recordController.setFilterStrength(value);
        }
    }

    public void setPendingValue(int value) {
        pendingValue = value;
    }

    public void setFilterEnabled(boolean visible) {
        isFilterEnabled = visible;
    }

    @Override
    public void onFilterSelected(FilterItem item, boolean reportLastFilterStatistics, int index) {
        // effectTools is used without a null check, so a filter must not be picked before it
        // exists.
        effectTools.setFilterItem(item);

        // The toast shows only when a filter is present and the caller asks for statistics to be
        // reported.
        if (item != null && reportLastFilterStatistics) {
            showAnimatedToast(item.name);
        }

        FilterDialogController.reportFilterChoose(item, index, super.pageType, super.pageId);
    }

    public AlbumGuideTextView getOrCreateAlbumGuide() {
        // The guide is created once, added to the preview layout and reused; previewLayout must
        // already exist at the first call.
        if (albumGuide == null) {
            albumGuide = (AlbumGuideTextView) LayoutInflater.from(this).inflate(LayoutResources.ugc_album_remind_view,
                    previewLayout, false);
            previewLayout.addView(albumGuide);
            albumGuide.bind(this, "video_record");
            albumGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hides the guide before opening the local album in moment mode.
                    v.setVisibility(View.GONE);
                    LocalAlbumLauncher.launchLocalAlbum(BaseActivity.getActivityFromContext(UgcVideoCaptureActivity.this),
                            new LocalAlbumSchemeData().setPreTab("video_record").setPreLoc(UgcSdk.getInstance().getStartData().mPreLoc)
                                    .setTabType("moment").setKeySelectedCount(-1).setPageFrom("page_from_default")
                                    .setRequestCode(-1), null);
                }
            });
        }
        return albumGuide;
    }

    public void resetCountDownState() {
        if (captureModule != null) {
            captureModule.setDeleteSelected(false);
            captureModule.reportClick("shoot_count_down", null);
        }
    }

    @Override
    protected boolean shouldUseSoftwareLayer() {
        return false;
    }

    @Override
    public boolean isStickerLoaded() {
        // Reports the dialog as showing, not whether sticker data has loaded.
        return stickerDialog != null && stickerDialog.isShowing();
    }

    @Override
    public void onQualityClicked() {

    }

    @Override
    public void onAddPhotoClicked() {
        // 照片贴纸
        LocalAlbumSchemeData schemeData = new LocalAlbumSchemeData()
                .setPreTab(super.pageSource)
                .setPreLoc(super.pageTag)
                .setTabType("photo")
                .setKeySelectedCount(0)
                .setPageFrom("page_from_capture_sticker")
                .setRequestCode(5);
        LocalAlbumLauncher.launchLocalAlbum(getActivity(), schemeData, null);
    }

    @Override
    public void onCloseClicked() {
        if (stickerDialog != null) {
            stickerDialog.setExposedSwitch(true, false);
        }
    }

    @Override
    public DuStickerItem getCurrentSticker() {
        if (captureModule == null) {
            return null;
        }
        return captureModule.getCurrentSticker();
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    public void onDataChanged(BeautyType type, BeautyConfig data) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onToggleChanged(boolean enabled) {
    }

    public void showFilterToastText(String content) {
        showFilterToast(content);
    }

    public void showFilterToast(String content) {
        // The toast view is set up before use, because it is used right after without a null
        // check.
        initFilterToast();

        filterToastView.setText(content);
        filterToastView.setVisibility(View.VISIBLE);

        // 创建属性动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(filterToastView, "scaleX", 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(filterToastView, "scaleY", 0.5f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(filterToastView, "alpha", 1f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY).with(alpha);

        set.setDuration(600);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        // 添加动画完成之后的监听方法
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // 开始淡出动画
                ObjectAnimator alpha = ObjectAnimator.ofFloat(filterToastView, "alpha", 1f, 0f);
                alpha.setDuration(900);
                alpha.start();
            }
        });

        // 开始动画
        set.start();
    }

}
