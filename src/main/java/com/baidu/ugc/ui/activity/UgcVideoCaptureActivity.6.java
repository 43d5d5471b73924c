package com.baidu.ugc.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import com.baidu.minivideo.arface.bean.BaseBeautyItem;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.acg.AcgRecordFeature;
import com.baidu.ugc.album.config.AlbumPermissionConfig;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.custom.CustomEffectItem;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.DuArStateListener;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.bean.ARStickerItem;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.CaptureGuideManager;
import com.baidu.ugc.capture.panel.GuidePopup;
import com.baidu.ugc.beauty.panel.SpeedBar;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.stats.ReportUtils;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.ConfirmDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MusicSelection;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.AlbumGuideTextView;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.CaptureTemplateGuideTextView;
import com.baidu.ugc.ui.widget.CreatorCenterContainer;
import com.baidu.ugc.ui.widget.HeaderToolsGuideView;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;
import com.baidu.ugc.ui.widget.PicTypeGuideView;
import com.baidu.ugc.ui.widget.RecordPreviewContainer;
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.AvrecorderUriUtils;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.IoUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.ToastUtils;
import router.RouteRequest;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Capture screen host. It implements the listeners for the head bar, header tools, sticker, filter
 * and beauty dialogs, AR state and size fitting, and routes their events to the record and effect
 * controllers it holds.
 */
public class UgcVideoCaptureActivity extends BaseActivity implements HeadBarView.OnHeadBarClickListener,
        CaptureToolsCallback,
        StickerDialog.StickerListener,
        FilterDialog.FilterChangeListener,
        BeautyDialog.BeautyHost, OnCompleteListener, StickerImageTextGuideView.GuideListener, DuArStateListener,
        DataResult.DataObserver<EffectData>, StickerExposePanel.StickerListener, StickerDialog.StickerProvider, CaptureHeaderToolsView.HeaderToolsListener, SizeFitManager.SizeFitListener {

    private HeaderToolsGuideView headerToolsGuide;
    private PicTypeGuideView picTypeGuide;
    private MusicClipGuideTextView musicClipGuide;
    private RecordManager recordController;  //录制控制器
    public int captureMode;  //录制模式

    public CreatorCenterContainer creatorCenter;

    public HeadBarView headBar;
    public EffectToolsView cameraView;
    //header tools
    public CaptureHeaderToolsView headerTools;

    public AlbumGuideTextView albumGuide;

    public RecordPreviewContainer previewContainer;
    CaptureBottomTabBar bottomTabBar;
    private RelativeLayout recordRoot;
    private VideoCaptureController effectPanel2;
    private ArFilterController arEngine;
    private Integer headVisibility;
    private Integer pendingVisibility;
    private int maxRecordCount = 100;
    private int defaultDuration;
    private Boolean accessSucceeded;
    private SpeedBar cameraViewHolder;
    private GuidePopup guidePopup;
    private ConfirmDialog dialog;
    private int cameraState;
    private int captureStep = 0;
    private boolean hasTemplate = false;

    public StickerExposePanel cameraController;
    private CaptureGuideManager effectPanel;
    private StickerDialog albumDialog;
    private BeautyDialog beautyDialog;

    private RelativeLayout previewLayout;
    private StickerImageTextGuideView stickerGuideView;
    private boolean cameraPermissionGranted;

    @Override
    public void onStickerSelected(String tabId, DuStickerItem item, String dstr) {
        if (item != null) {
            // A sticker the current effect ratio does not allow is rejected before any state is
            // touched.
            if (!checkEffectRatio(true)) {
                return;
            }
            if (headBar != null) {
                headBar.updateResolutionButton(0.5f, true);
            }
        } else {
            if (headBar != null) {
                // Once some footage is recorded, clearing the sticker keeps the resolution button
                // locked, because the ratio of the segments already taken cannot change. It is
                // only reset when nothing has been recorded.
                if (effectPanel2 != null && effectPanel2.getRecordedDuration() > 0) {
                    headBar.updateResolutionButton(0.5f, false);
                } else {
                    headBar.resetResolutionButton(true);
                }
            }
        }
        if (effectPanel2 == null) {
            return;
        }
        // The sticker is not swapped while recording is in progress.
        if (effectPanel2.isRecording()) {
            return;
        }
        if (recordController == null) {
            return;
        }
        ARStickerItem curItem = effectPanel2.getCurrentSticker();
        if (item != null) {
            // Sticker music replaces the current music only before the first segment is recorded.
            // Once segments exist, the soundtrack stays as it is.
            if (ListUtils.isEmptyList(effectPanel2.getRecordSegments())) {
                effectPanel2.resetMusic();
                MusicData musicData = item.musicCompilation;
                if (musicData != null) {
                    setMusicData(musicData, true, false);
                } else if (curItem != null && curItem.musicCompilation != null) {
                    cameraView.clearMusic();
                }
            }
        } else {
            if (curItem != null && curItem.musicCompilation != null) {
                cameraView.clearMusic();
            }
        }

        // Choosing a sticker always turns template mode off and clears the selected template. Only
        // a CustomEffectItem carries its own template info forward.
        recordController.setTemplateEnabled(false);
        if (item instanceof CustomEffectItem) {
            recordController.setTemplateInfo(((CustomEffectItem) item).mTemplateInfo);
        } else {
            recordController.setTemplateInfo(null);
        }

        if (FeatureRegistry.getRecordFeature() != null) {
            FeatureRegistry.getRecordFeature().setSelectedTemplate("");
        }

        initStickerGuide();
        stickerGuideView.updateSticker(item);

        // The previous sticker is read before applySticker replaces it, so the report below can
        // tell a new choice from picking the same item again.
        BaseBeautyItem oldbeautyItem = recordController.getStickerItem();
        DuStickerItem oldItem = null;
        if (oldbeautyItem != null && oldbeautyItem.tag instanceof DuStickerItem) {
            oldItem = (DuStickerItem) oldbeautyItem.tag;
        }
        if (item != null) {
            // Example track id: tab "hot" and sticker id "42" give "hot-42".
            effectPanel2.setStickerTrackId(tabId + "-" + item.getId());
            effectPanel2.setStickerId(item.getId());
            effectPanel2.setStickerMusicInfo(item.stickerMusicInfo);
        } else {
            effectPanel2.setStickerId("");
            effectPanel2.setStickerMusicInfo("");
        }

        effectPanel2.setSelectedSticker(item);
        effectPanel2.onStickerApplied(item);
        if (cameraController != null) {
            cameraController.setSelectedSticker(item);
        }

        Sticker sticker = null;
        if (item != null) {
            sticker = item.getSticker();
        }
        recordController.applySticker(sticker, tabId);

        if (albumDialog != null) {
            if (item != null) {
                // The album entry is shown only for album-mode stickers when storage permission
                // checks out. In every other case the entry is hidden and the album data is
                // dropped, so stale picks do not carry over.
                if (item.isOpenAlbumMode() && checkStoragePermission(getActivity2(), !AlbumPermissionConfig.hasRequested())) {
                    albumDialog.setAlbumEntryVisibility(View.VISIBLE);
                } else {
                    albumDialog.setAlbumEntryVisibility(View.GONE);
                    albumDialog.setAlbumData(null);
                }
            } else {
                albumDialog.setAlbumEntryVisibility(View.GONE);
                albumDialog.setAlbumData(null);
            }
        }

        if (FeatureRegistry.getRecordFeature() != null) {
            FeatureRegistry.getRecordFeature().onStickerChanged();
        }
        effectPanel2.setEffectDirty(false);
        // With no segments yet on a record tab, the record duration follows the tab. This undoes
        // any duration the sticker change may have altered.
        if (ListUtils.isEmptyList(effectPanel2.getRecordSegments()) && bottomTabBar != null && bottomTabBar.getCurrentTab() != null && bottomTabBar.getCurrentTab().tabType == CaptureBottomTabEntity.TabType.record) {
            effectPanel2.setRecordDuration(bottomTabBar.getCurrentTab().duration);
        }

        // Only a different, non-null sticker is reported and touched in the local file index.
        // Reselecting the same one does neither.
        if (item != null && oldItem != item) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> extParamsList = new ArrayList<>();

                extParamsList.add(new AbstractMap.SimpleEntry<>("name", item.name));
                extParamsList.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraType()));
                extParamsList.add(new AbstractMap.SimpleEntry<>("sticker_id", item.getId()));
                extParamsList.add(new AbstractMap.SimpleEntry<>("sticker_catg_name", tabId));
                if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                    extParamsList.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker_choose", "video_record", pageType, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, extParamsList);


                Sticker stickerTmp = item.getSticker();
                if (stickerTmp != null) {
                    if (FileUtils3.fileExists(stickerTmp.getPath())) {
                        // The local file index entry and the timestamp file are refreshed only
                        // when the sticker path exists on disk.
                        LocalFileManager.getInstance().upsertFile(stickerTmp.getFile().getName(), "duSticker", stickerTmp.getPath(), System.currentTimeMillis());
                        IoUtils.writeTimestampToFileAsync(stickerTmp.getPath(), "timestamp");
                    }
                }
            }
        }
    }

    /**
     * Lazily inflates the guide into previewLayout on first use, then reuses it. previewLayout
     * must already be set.
     */
    public HeaderToolsGuideView getHeaderToolsGuideView() {
        if (headerToolsGuide == null) {
            HeaderToolsGuideView headerToolsGuideView = (HeaderToolsGuideView) LayoutInflater.from(this).inflate(LayoutResources.header_tools_guide_stub_lp, previewLayout, false);
            previewLayout.addView(headerToolsGuideView);
            headerToolsGuide = headerToolsGuideView;
        }
        return headerToolsGuide;
    }

    @Override
    public void resetCapture() {
        String stickerId = null;
        if (effectPanel2.getCurrentSticker() != null) {
            stickerId = effectPanel2.getCurrentSticker().id;
        }
        MusicMenuActivity.launch(getActivity2(), pageFrom, 1, stickerId);
        effectPanel2.setMorePanelShown(false);
    }

    /**
     * Inflates the header tools stub only once. The view starts hidden and is registered with the
     * record feature when that feature exists.
     */
    public void initHeaderTools() {
        if (headerTools != null) {
            return;
        }
        ViewStub viewStub = (ViewStub) findViewById(ViewIds.header_tools_stub);
        if (viewStub != null) {
            headerTools = (CaptureHeaderToolsView) viewStub.inflate();
        }
        if (headerTools != null) {
            headerTools.setVisibility(View.GONE);
            headerTools.setOnHeaderToolsListener(this);
            if (effectPanel2 != null && effectPanel2.isCartoonRecord()) {
                headerTools.setIsCartoonRecord(true);
            }
            if (FeatureRegistry.getRecordFeature() != null) {
                FeatureRegistry.getRecordFeature().attachHeaderTools(headerTools);
            }
        }
    }

    /**
     * Lazily inflated like the header tools guide. setup runs only once, on first creation.
     */
    public MusicClipGuideTextView getMusicClipGuideView() {
        if (musicClipGuide == null) {
            MusicClipGuideTextView musicClipGuideTextView = (MusicClipGuideTextView) LayoutInflater.from(this).inflate(LayoutResources.ugc_music_clip_remind_view, previewLayout, false);
            previewLayout.addView(musicClipGuideTextView);
            musicClipGuide = musicClipGuideTextView;
            musicClipGuide.setup(this, "video_record");
        }
        return musicClipGuide;
    }

    /**
     * State 3 and record state 0 are set together; ReportUtils is kept in step with cameraState.
     */
    public void resetCaptureMode() {
        this.cameraState = 3;
        ReportUtils.setRecordState(0);
    }

    @Override
    public void onCameraSwitch() {
        // In "hfr" mode camera switching is refused with a toast, before anything is reported or
        // switched.
        if ("hfr".equals(MusicSelection.getCurrentMode())) {
            ToastUtils.show(StringResources.ugc_record_model_hfps_switch_camera_tip, 3000, Gravity.CENTER);
            return;
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> extParamsList = new ArrayList<>();
            // The report names the destination camera, so a front camera reports "to_back". A null
            // recordController falls through to "to_front".
            if (recordController != null && recordController.isFrontCamera()) {
                extParamsList.add(new AbstractMap.SimpleEntry<>("type", "to_back"));
            } else {
                extParamsList.add(new AbstractMap.SimpleEntry<>("type", "to_front"));
            }

            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_switch", "video_record", getPageType(), null, getPageSource(), getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, extParamsList);
        }
        if (recordController != null) {
            recordController.switchCamera();
        }
        if (effectPanel2 != null) {
            effectPanel2.setMorePanelShown(false);
        }
    }

    /**
     * Shows or hides the whole capture UI as one unit. It always dismisses the guide popup and
     * pic-type guide and always hides the music clip guide, even when making the UI visible.
     */
    public void setCaptureUiVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        headVisibility = visibility;
        if (cameraView != null) {
            // When the mode feature is enabled, the effect tools stay hidden no matter what is
            // requested, so showing the capture UI never brings them back in that mode.
            if (FeatureRegistry.getModeFeature() != null && FeatureRegistry.getModeFeature().isEnabled()) {
                cameraView.setVisibility(View.GONE);
            } else {
                cameraView.setVisibility(visibility);
            }
        }
        if (headBar != null) {
            headBar.setHeadBarViewVisibility(visibility);
            // The camera switch button is hidden again after the head bar visibility is applied,
            // because setHeadBarViewVisibility would otherwise reveal it in mode-feature layouts.
            if (FeatureRegistry.getModeFeature() != null && FeatureRegistry.getModeFeature().isEnabled()) {
                headBar.getSwitchCamera().setVisibility(View.GONE);
            }
        }
        if (recordRoot != null) {
            recordRoot.setVisibility(visibility);
        }
        // while the speed bar cannot be updated, keep the visibility for later
        if (cameraViewHolder != null && effectPanel2 != null && !effectPanel2.isCountdownRunning()) {
            cameraViewHolder.setDisplay(visibility);
        } else {
            pendingVisibility = visibility;
        }
        if (cameraController != null) {
            cameraController.setShown(visible);
        }
        if (creatorCenter != null) {
            creatorCenter.setDisplay(visibility);
        }
        if (musicClipGuide != null) {
            musicClipGuide.setVisibility(View.GONE);
        }
        if (FeatureRegistry.getModeFeature() != null) {
            FeatureRegistry.getModeFeature().onCaptureUiVisibilityChanged(visible);
        }
        if (effectPanel2 != null) {
            effectPanel2.refreshState();
        }
        setBottomTabVisibility(visibility);
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
        if (picTypeGuide != null) {
            picTypeGuide.dismiss();
        }
    }

    @Override
    public void onGuideAction(String action) {
        hideGuideViews();
        handleGuideAction(action);
    }

    @Override
    public boolean onBeautyClick() {
        // Returning true means the click was consumed by the hfr toast, and the beauty dialog is
        // not opened.
        if ("hfr".equals(MusicSelection.getCurrentMode())) {
            ToastUtils.show(StringResources.ugc_record_model_hfps_beauty_tip, 3000, Gravity.CENTER);
            return true;
        }
        // Controls and capture UI are hidden before the dialog shows, and the dismiss listener
        // restores them.
        effectPanel2.setControlsEnabled(false);
        setCaptureUiVisible(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        if (beautyDialog != null) {
            beautyDialog.show();
            beautyDialog.bindItems(arEngine.getBeautyItems(), arEngine.getFilterItems());
            beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // On dismiss, the UI is restored only if the confirm dialog is not showing.
                    // This way closing beauty does not reveal controls behind the confirm dialog.
                    if (UgcVideoCaptureActivity.this.dialog == null || !UgcVideoCaptureActivity.this.dialog.isShowing()) {
                        if (cameraView != null) {
                            cameraView.setVisibility(View.VISIBLE);
                            effectPanel2.setControlsEnabled(true);
                            setCaptureUiVisible(true);
                        }
                        if (creatorCenter != null) {
                            creatorCenter.setDisplay(View.VISIBLE);
                        }
                        updateBeautyState(recordController.hasBeautyEffect());
                    }
                }
            });
        }
        effectPanel2.setMorePanelShown(false);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> extParamsList = new ArrayList<>(1);
            extParamsList.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraType()));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("beauty_complex", "video_record", pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, extParamsList);
        }
        return false;
    }

    public void updateRecordResolution() {
        if (headBar == null) {
            return;
        }
        headBar.setCanShowRecordResolution(true);
        // Ratio selection applies only to non-cartoon recording, when at least one ratio is
        // configured and the capture mode is 601 or 603. Everything else resets the button.
        if (effectPanel2 != null && !effectPanel2.isCartoonRecord() && RecordRatioConfig.getInstance().getRatios() != null && RecordRatioConfig.getInstance().getRatios().length >= 1) {
            if (captureMode == 601 || captureMode == 603) {

                // With entryType 2 the ratio comes from the backup draft and the button is locked.
                // A missing draft still locks it, without selecting a ratio.
                if (UgcConfig.entryType == 2) {
                    VideoDraftBean videoDraftBean = DraftManager.getInstance().getBackupDraft();
                    if (videoDraftBean != null) {
                        onResolutionButtonSelected(RecordRatioConfig.getInstance().indexOfRatio(videoDraftBean.getRecordResolutionRatio()));
                    }
                    headBar.updateResolutionButton(0.5f, false);
                    return;
                }
                float ratio = RecordRatioConfig.getInstance().getLastRecordRatio();
                // A last ratio of -1 means none is stored, so the first ratio, index 0, is used.
                int index = 0;
                if (ratio != -1) {
                    index = RecordRatioConfig.getInstance().indexOfRatio(ratio);
                }

                // An applied sticker keeps its own ratio, so the saved ratio is restored only when
                // no sticker is set.
                if (recordController != null) {
                    if (recordController.getStickerItem() == null) {
                        onResolutionButtonSelected(index);
                    }
                } else {
                    onResolutionButtonSelected(index);
                }
                refreshHeaderTools();
                return;
            }
        }

        headBar.resetResolutionButton(false);
    }

    @Override
    public boolean isEffectToolsShown() {
        // Returning true means the click was consumed, either by the hfr toast or before any theme
        // tab opens.
        if ("hfr".equals(MusicSelection.getCurrentMode())) {
            ToastUtils.show(StringResources.ugc_record_model_hfps_template_tip, 3000, Gravity.CENTER);
            return true;
        }
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getUgcSdkCallback() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mThemeScheme)) {
            Bundle bundle = new Bundle();

            // Avrecorder URIs are routed internally with a fixed close target. Other schemes need
            // a shoot scheme to return to, and without one only an error is reported. Note that
            // finish() still lets the theme tab be selected below.
            if (AvrecorderUriUtils.isAvrecorderUri(UgcSdk.getInstance().getStartData().mThemeScheme)) {
                bundle.putString("sync_upload", UgcConfig.extraParam);
                bundle.putString("close_target_scheme", "avrecorder://video/shoot?tab=index&loc=index");
                RouteRequest request = new RouteRequest(UgcSdk.getInstance().getStartData().mThemeScheme);
                request.addParams(bundle);
                request.dispatch(getActivity());
                finish();
            } else {
                if (!TextUtils.isEmpty(UgcSdk.getInstance().getShootScheme())) {
                    bundle.putString("sync_upload", UgcConfig.extraParam);
                    bundle.putString("close_target_scheme", UgcSdk.getInstance().getShootScheme());
                    UgcSdk.getInstance().getUgcSdkCallback().schemeJump(UgcSdk.getInstance().getStartData().mThemeScheme, getActivity(), bundle);
                    finish();
                } else {
                    ReportHelper.reportEvent("theme_scheme_error",
                            "ThemeScheme= " + UgcSdk.getInstance().getStartData().mThemeScheme + " ，ShootScheme 为空", null);
                }
            }
        }
        if (effectPanel2 != null) {
            effectPanel2.onTabSelected("theme", null);
        }

        return false;
    }

    @Override
    public void onOffsetChanged(float offset) {
        refreshSystemUi();
    }

    public void startAcgRecord(boolean cloud) {
        if (FeatureRegistry.getAcgFeature() != null) {
            AcgRecordFeature acgFeature = FeatureRegistry.getAcgFeature();
            // pageType is switched to "acg_record" before setup, so reports made during setup
            // already carry the new page.
            pageType = "acg_record";
            acgFeature.setupAcgRecord(this, "acg_record", effectPanel2, cameraView, headerTools, effectPanel, creatorCenter, albumGuide,
                    previewContainer, bottomTabBar, cameraController, cloud, headBar, albumDialog, stickerGuideView);
        }
    }

    public CaptureTemplateGuideTextView getTemplateGuideView() {
        return cameraView.getTemplateGuideView();
    }
}
