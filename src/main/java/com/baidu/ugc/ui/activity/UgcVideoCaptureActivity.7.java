package com.baidu.ugc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.baidu.minivideo.arface.bean.BaseBeautyItem;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.DuArStateListener;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.camera.AspectGLSurfaceView;
import com.baidu.ugc.camera.CameraManagerProxy;
import com.baidu.ugc.capture.manager.ArParamsCopier;
import com.baidu.ugc.capture.manager.MultiWindowModeManager;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.FilterDialogController;
import com.baidu.ugc.beauty.panel.SpeedBar;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.debug.DebugLogger;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.permission.storage.StoragePermissionState;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.DialogHolder;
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
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄页面
 */
public class UgcVideoCaptureActivity extends BaseActivity implements HeadBarView.HeadBarListener, CaptureToolsCallback,
        StickerDialog.StickerListener, FilterDialog.FilterChangeListener, BeautyDialog.BeautyHost, OnCompleteListener,
        StickerImageTextGuideView.StickerGuideListener, DuArStateListener, DataResult.DataObserver<EffectData>,
        StickerExposePanel.StickerListener, StickerDialog.StickerProvider, CaptureHeaderToolsView.HeaderToolsListener,
        SizeFitManager.SizeFitListener {

    private int REQUESTCODE_STICKER_CATEGORY = 100;
    public static int arModelVersion;
    public String draftPath;
    public int captureMode;
    private boolean audioEnabled = true;
    CaptureBottomTabBar bottomTabBar;

    public AlbumGuideTextView albumGuide;
    public HeadBarView headBar;
    public EffectToolsView effectTools;
    public CreatorCenterContainer creatorCenter;
    public CaptureHeaderToolsView headerTools;
    private PicTypeGuideView picTypeGuide;
    private boolean isCountdownActive = false;
    private MusicClipGuideTextView musicClipGuide;
    public StickerExposePanel mExposePanel;
    private boolean hasTemplate = false;
    private boolean cartoonFlag;
    private boolean pageHidden = false;
    private boolean firstResume = true;
    boolean firstStart = true;
    private int captureState = 0;
    private Boolean restoreFlag;
    private MusicData musicData;

    private CaptureRecordTypeView recordTypeView;
    private MultiWindowModeManager albumHelper;
    private Integer headVisibility;

    private FilterDialogController authorityHelper;
    private StickerDialog albumDialog;
    private DialogHolder mDialog3;
    private AspectGLSurfaceView glSurfaceView;
    private RecordManager recordController;
    private VideoCaptureController effectPanel2;
    private SpeedBar cameraViewHolder;
    private DialogInterface.OnDismissListener dismissListener;
    private HeaderToolsGuideView headerToolsGuide;
    private Integer pendingTabIndex;
    private List<CaptureBottomTabEntity> bottomTabEntities;
    private ContractHolder<CaptureState> pluginHolder;
    private DebugLogger debugLogger;
    private ArParamsCopier arParamsCopier;
    private List<DuStickerItem> stickerItems;
    private DuStickerItem pendingSticker = null;
    private DuStickerItem pendingSticker2 = null;
    private DuStickerItem lastSticker = null;
    private DuStickerItem currentSticker = null;

    public void showStickerDialog() {
        // The sticker panel is refused in "hfr" mode, with a 3-second centred toast.
        if ("hfr".equals(MusicSelection.getCurrentMode())) {
            ToastUtils.showWithGravity(StringResources.ugc_record_model_hfps_sticker_tip, 3000, Gravity.CENTER);
            return;
        }
        if (effectTools != null) {
            effectTools.setVisibility(View.GONE);
        }
        if (headBar != null) {
            headBar.setHeadBarViewVisibility(View.GONE);
        }
        if (creatorCenter != null) {
            creatorCenter.setDisplay(View.GONE);
        }
        if (cameraViewHolder != null) {
            cameraViewHolder.setDisplay(View.GONE);
        } else {
            // When cameraViewHolder does not exist yet, the wanted visibility is kept in
            // headVisibility so it can be applied once the holder is created.
            headVisibility = View.GONE;
        }
        if (mExposePanel != null) {
            mExposePanel.setPanelVisible(false);
        }
        if (musicClipGuide != null) {
            musicClipGuide.setVisibility(View.GONE);
        }
        if (bottomTabBar != null) {
            bottomTabBar.setVisibility(View.GONE);
        }
        if (picTypeGuide != null) {
            picTypeGuide.hideGuide();
        }
        if (effectPanel2 != null) {
            effectPanel2.prepareCapture();
            effectPanel2.hideHeadsetTip();
        }

        // The dialog is built once and then reused. Everything in this block is set only at
        // creation, so later changes to stickerItems or captureMode reach it only through
        // setTabType and reloadStickers in the mode switches.
        if (albumDialog == null) {
            albumDialog = new StickerDialog(getActivity2(), pendingSticker, super.pageSource, super.pageId);
            albumDialog.setTopOffset(captureState);
            if (recordController != null) {
                // 当前已应用的贴纸作为上次选中项
                BaseBeautyItem s = recordController.getSticker();
                DuStickerItem lastItem = null;
                if (s != null && s.tag instanceof DuStickerItem) {
                    lastItem = (DuStickerItem) s.tag;
                }
                albumDialog.setLastSelectedItem(lastItem);
                albumDialog.setExposedDisabled(captureMode == 602);
            }

            // A sticker picked before the dialog existed, parked in currentSticker by
            // onStickerPicked, wins over any default. It is cleared once applied so a later
            // rebuild of the dialog does not select it again.
            if (currentSticker != null) {
                albumDialog.selectSticker(currentSticker);
                currentSticker = null;
            } else if (pendingSticker == null && lastSticker == null && pendingSticker2 != null) {
                albumDialog.setDefaultSticker(pendingSticker2);
                pendingSticker2 = null;
            }
            albumDialog.setHeadBarListener(this);
            albumDialog.setTabType(captureMode);
            albumDialog.setCollectedStickers(stickerItems);
            albumDialog.setStickerProvider(this);
            if (effectPanel2 != null) {
                albumDialog.setAccessoryMode(effectPanel2.isExtWorking());
                if (TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(3))) {
                    albumDialog.applyDefaultSticker();
                }
            }
        }
        // The display mode and listener are reapplied on every show, because arModelVersion is
        // static and can change between shows.
        albumDialog.setDisplayMode(arModelVersion);
        if (effectPanel2 != null)
            effectPanel2.setRootVisible(false);
        albumDialog.setListener(UgcVideoCaptureActivity.this);
        albumDialog.show();
        // The dismiss listener restores what the start of this method hid. The expose panel stays
        // hidden while captureMode is 603, the value switchToEffectMode sets.
        albumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (effectTools != null) {
                    effectTools.setVisibility(View.VISIBLE);
                    effectPanel2.setRootVisible(true);
                }
                if (cameraViewHolder != null) {
                    cameraViewHolder.setDisplay(View.VISIBLE);
                }
                if (mExposePanel != null && captureMode != 603) {
                    mExposePanel.setPanelVisible(true);
                }

                if (headBar != null) {
                    headBar.setHeadBarViewVisibility(View.VISIBLE);
                }
                if (creatorCenter != null) {
                    creatorCenter.setDisplay(View.VISIBLE);
                }
                if (bottomTabBar != null) {
                    // The bottom tab bar returns only in mode 601 or 603, with no recorded
                    // progress, no follow or same-style or ext session, outside guide mode, and
                    // only if it has tabs. Otherwise it stays hidden after the dialog closes.
                    if ((captureMode == 601
                            || captureMode == 603)
                            && effectPanel2 != null && !effectPanel2.isFollowRecording()
                            && !effectPanel2.hasSameStyle()
                            && (effectPanel2.getRecordDuration() <= 0)
                            && !effectPanel2.isExtWorking()
                            && !UgcSdk.getInstance().mSchemeDataGuideEntity.isGuideMode()
                            && !ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
                        bottomTabBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        if (effectPanel2 != null) {
            effectPanel2.setDeleteSelected(false);
        }
    }

    @Override
    public void showEffectTools() {
        effectPanel2.setRootVisible(false);
        setToolsVisible2(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        effectPanel2.setDeleteSelected(false);
        if (authorityHelper != null) {
            // The listener is created lazily and reused for every later filter dialog, so repeated
            // shows share one instance.
            if (dismissListener == null) {
                dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (effectTools != null) {
                            effectTools.setVisibility(View.VISIBLE);
                            effectPanel2.setRootVisible(true);
                            setToolsVisible2(true);
                        }
                        if (creatorCenter != null) {
                            creatorCenter.setDisplay(View.VISIBLE);
                        }
                    }
                };
            }
            authorityHelper.showDialogWithListener(dismissListener);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("filter",
                            super.pageFrom,
                            super.pageType,
                            null,
                            super.pageSource,
                            super.pageId,
                            UgcSdk.getInstance().getStartData().mPreLoc,
                            null);
        }
    }

    public boolean checkEffectRatio(boolean fixRatio) {
        // With no ratio list configured there is nothing to adjust, so effects are always allowed.
        if (!RecordRatioConfig.getInstance().hasRatios()) { //立即返回
            return true;
        }
        if (recordController != null) {
            // 1.7777778F is the float nearest 16/9, the ratio that indexOfRatio looks up below.
            // The exact float comparison works only while getAspectRatio hands back that same
            // constant.
            if (recordController.getAspectRatio() != 1.7777778F) {
                // The ratio cannot be changed once recording has started or any progress exists.
                // In that case the effect is rejected.
                if (effectPanel2.isCapturing() ||
                        (effectPanel2 != null && effectPanel2.getProgressMillis() > 0)) {
                    ToastUtils.show(StringResources.ugc_effect_only_for_9_16);
                    return false;
                }
                // Switches the resolution to 16:9. The one-time self-adaption toast is shown at
                // most once per install and is skipped while a pending sticker is set.
                if (fixRatio) {
                    onResolutionButtonSelected(RecordRatioConfig.getInstance()
                            .indexOfRatio(1.7777778F));
                    if (!PreferenceUtils.getBoolean3("has_auto_show_adjust_ratio_tip", false)) {
                        if (pendingSticker == null) { // 在有特效的时候不显示
                            ToastUtils.show(StringResources.ugc_ratio_self_adaption);
                            PreferenceUtils.putBoolean3("has_auto_show_adjust_ratio_tip",
                                    true);
                        }
                    }
                }
            }
        }
        return true;
    }

    public void resetStickers() {
        pendingSticker = null;
        lastSticker = null;
        currentSticker = null;
        // With a dialog, it clears the selection itself. Without one, an empty selection is sent
        // straight through onStickerSelected.
        if (albumDialog != null) {
            albumDialog.clearStickerSelection(true);
        } else {
            onStickerSelected("", null, "");
        }
    }

    @Override
    public void onExposedSwitchChanged(boolean on) {
        if (mExposePanel != null) {
            mExposePanel.setExposeEnabled(on);
        }
    }

    public CaptureBottomTabBar getBottomTabBar() {
        return bottomTabBar;
    }

    public CreatorCenterContainer getCreatorCenterContainer() {
        return creatorCenter;
    }

    public boolean isCartoonThree() {
        return TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(3));
    }

    public void updateRecordResolution2() {
        if (effectPanel2 != null && effectPanel2.isControlMode1()) {
            headBar.setCanShowRecordResolution(false);
        }
    }

    public void refreshAlbumGuide() {
        // Cartoon data "1" suppresses the album guide entirely.
        if (!TextUtils.isEmpty(UgcSdk.getInstance().getCartoonData()) && UgcSdk.getInstance().getCartoonData().equals("1")) {
            return;
        }
        if (effectPanel2 != null) {
            if (FeatureRegistry.getPluginHost() != null)
                FeatureRegistry.getPluginHost().refresh();

            // The album guide is shown only when no plugin guide is showing and no ext session
            // runs. It is shown only if it is currently hidden, so repeated calls do not show it
            // again.
            if (FeatureRegistry.getPluginHost() == null || !FeatureRegistry.getPluginHost().isGuideShowing()) {
                if (!effectPanel2.isExtWorking()) {
                    getAlbumGuideView();

                    if (albumGuide != null && (albumGuide.getVisibility() == View.INVISIBLE || albumGuide.getVisibility() == View.GONE)) {
                        albumGuide.showGuide();
                    }
                }
            }
        }
    }

    public AspectGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public void setRecordingEnabled(boolean audioOff) {
        // The parameter is stored as is into audioEnabled and passed on as the follow-audio flag.
        audioEnabled = audioOff;
        if (effectPanel2 != null) {
            effectPanel2.setFollowAudioOn(audioOff);
        }
    }

    public boolean isCartoonOne() {
        return TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(1));
    }

    public EffectToolsView getEffectToolsView() {
        return effectTools;
    }

    @Override
    public void dismissTools() {
        if (effectPanel2 != null) {
            // Dropping the music also resets the maximum duration. It takes the current record
            // tab's duration when a record tab is active, otherwise the start data's maxDuration.
            // This is skipped while an ext session or mirror is active.
            musicData = null;
            effectPanel2.setMusicData(null);
            if (!effectPanel2.isExtWorking() && !effectPanel2.isMirrorEnabled()) {
                if (bottomTabBar != null && bottomTabBar.getCurrentTab() != null && bottomTabBar.getCurrentTab().tabType == CaptureBottomTabEntity.TabType.record) {
                    effectPanel2.setMaxDuration(bottomTabBar.getCurrentTab().duration);
                } else {
                    effectPanel2.setMaxDuration(UgcSdk.getInstance().getStartData().maxDuration);
                }
            }
            if (effectTools != null) {
                effectTools.setMusicText("");
                effectTools.resetMusic();
            }
        }
    }

    public void updateRecordTypeView() {
        if (headBar == null) {
            return;
        }
        // The record type switch shows only in mode 601, with several modes, camera cartoon
        // support and cartoonFlag unset. When it is hidden, cartoon recording is turned off too.
        boolean show = captureMode == 601 && MusicSelection.hasMultipleModes() && CameraManagerProxy.getInstance(BaseActivity.getActivityFromContext(this)).isSupportCartoon() && !cartoonFlag;
        headBar.showRecordTypeView(show);
        if (!show && recordTypeView != null) {
            recordTypeView.setIsCartoonRecord(false);
        }
    }

    @Override
    public void onAlbumSelected(LocalAlbumInfo albumInfo) {
        // While a merge is running, album import is allowed only in control mode 3.
        if (effectPanel2 != null && effectPanel2.isMergeRunning()) {
            if (!effectPanel2.isControlMode3()) {
                return;
            }
        }
        if (recordController != null) {
            recordController.importAlbum(albumInfo);
        }
        if (albumDialog != null) {
            albumDialog.dismiss();
        }
    }

    public void switchToEffectMode() {
        if (mExposePanel != null) {
            mExposePanel.setEffectMode(true);
            mExposePanel.setPanelVisible(false);
        }
        if (musicClipGuide != null) {
            musicClipGuide.setVisibility(View.GONE);
        }
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        if (headBar != null) {
            headBar.setHeaderToolsVisibility(false);
        }
        if (effectTools != null) {
            // The order matters: captureMode must become 603 before updateRecordTypeView runs, so
            // the record type switch is hidden in effect mode.
            effectTools.switchMode(603);
            effectTools.setVisibility(View.VISIBLE);
        }
        if (cameraViewHolder != null) {
            cameraViewHolder.setDisplay(View.GONE);
        } else {
            headVisibility = View.GONE;
        }
        captureMode = 603;
        updateRecordTypeView();
        if (albumDialog != null) {
            albumDialog.setTabType(603);
            albumDialog.reloadStickers();
        }
        if (creatorCenter != null) {
            creatorCenter.setDisplay(View.GONE);
            creatorCenter.setEffectMode(true);
        }
    }

    public void switchToRecordMode() {
        if (mExposePanel != null) {
            mExposePanel.setEffectMode(false);
            mExposePanel.setPanelVisible(true);
        }
        if (headBar != null) {
            headBar.setHeaderToolsVisibility(true);
        }
        if (effectTools != null) {
            effectTools.switchMode(601);
            effectTools.setVisibility(View.VISIBLE);
        }
        if (cameraViewHolder != null) {
            cameraViewHolder.setDisplay(View.VISIBLE);
        }
        captureMode = 601;
        // Record mode does not call updateRecordTypeView. The switch keeps the state it had
        // before.
        if (albumDialog != null) {
            albumDialog.setTabType(601);
            albumDialog.reloadStickers();
        }
        if (creatorCenter != null) {
            creatorCenter.setEffectMode(false);
            creatorCenter.setDisplay(View.VISIBLE);
        }
    }

    public void reportClick(String pan, List<AbstractMap.SimpleEntry<String, String>> arrayList) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport(pan,
                            super.pageFrom,
                            super.pageType,
                            null,
                            super.pageSource,
                            super.pageId,
                            UgcSdk.getInstance().getStartData().mPreLoc,
                            arrayList);
        }
    }

    @Override
    public boolean isBeautyGuideShown() {
        // When an adjust prompt is due, the adjust dialog is shown and true tells the caller the
        // guide took over.
        if (ArContext.shouldShowAdjust()) {
            showAdjustDialog();
            return true;
        }
        return false;
    }

    @Override
    protected boolean isFullScreenStatusBar() {
        // The status bar is full screen only while the multi-window overlay is visible.
        return albumHelper != null && albumHelper.isOverlayVisible();
    }

    public boolean isFrontCameraDirection() {
        // sourceType 0 forces the back camera. Otherwise a scheme direction of "0" means front and
        // "1" means back. With neither, the saved preference decides.
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().sourceType == 0) {
            return false;
        } else if (TextUtils.equals(UgcSdk.mSchemeCameraDirection, "0")) {
            return true;
        } else if (TextUtils.equals(UgcSdk.mSchemeCameraDirection, "1")) {
            return false;
        } else {
            return CaptureSpHelper.isFrontOrBackCamera();
        }
    }

    public boolean checkStoragePermission(final Activity activity, boolean needRequestPermission) {
        // Below API 23 permissions are granted at install time, so this always returns true there.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // 先判断是否有权限。
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (needRequestPermission) {
                    // 申请授权。
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    StoragePermissionState.setRequested(true);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onStickerPicked(DuStickerItem item) {
        if (albumDialog != null) {
            albumDialog.selectSticker(item);
        } else {
            currentSticker = item;
        }
        pendingSticker = null;
        lastSticker = null;
        pendingSticker2 = null;
        onStickerSelected("", item, "");
    }

    @Override
    public void clickEffectToolsSomeView(View v) {
        if (picTypeGuide != null) {
            picTypeGuide.hideGuide();
        }
    }

    @Override
    protected List<AbstractMap.SimpleEntry<String, String>> getReportExtras() {
        // Extras are reported only when start data carries a non-empty extInfo. The "type" entry
        // is added only while an ext session is working.
        if (UgcSdk.getInstance().getStartData() == null) {
            return null;
        }
        if (TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
            return null;
        }
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        extras.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));

        if (effectPanel2 != null && effectPanel2.isExtWorking()) {
            extras.add(new AbstractMap.SimpleEntry<>("type", "act_video"));
        }
        return extras;
    }
}
