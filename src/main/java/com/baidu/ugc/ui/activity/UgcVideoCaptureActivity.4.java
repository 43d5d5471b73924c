package com.baidu.ugc.ui.activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.baidu.minivideo.arface.ArFaceResource;
import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.BeautyData;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.DuArStateListener;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.StickerLoader;
import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CaptureTabProvider;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.camera.CameraManager;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.feature.authority.view.AuthorityConfigView;
import com.baidu.ugc.permission.data.PermissionRecord;
import com.baidu.ugc.plugin.CaptureDetailFactory;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.plugin.CaptureStore;
import com.baidu.ugc.plugin.PluginLifecycleAdapter;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.plugin.reducer.PluginCopier;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.record.ArResourceConfig;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.CaptureDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.ui.module.CaptureRecordTypeView;
import com.baidu.ugc.ui.module.EffectToolsView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MusicSelection;
import com.baidu.ugc.ui.module.ShootErrorDialog;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.CreatorCenterContainer;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.CameraUtils;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.RomUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * UGC SDK 小视频录制页面
 *
 */
public class UgcVideoCaptureActivity extends BaseActivity
        implements HeadBarView.OnHeadBarListener,
        CaptureToolsCallback,
        StickerDialog.StickerListener,
        FilterDialog.FilterChangeListener,
        BeautyDialog.BeautyHost,
        OnCompleteListener,
        StickerImageTextGuideView.OnGuideListener,
        DuArStateListener,
        DataResult.DataObserver<EffectData>,
        StickerExposePanel.StickerListener,
        StickerDialog.StickerProvider,
        CaptureHeaderToolsView.HeaderToolsListener, SizeFitManager.SizeFitListener {

    private final static String TAG = "DuAr_UgcAct";



    private RecordManager recordController;
    private ArFilterController arEngine;
    private VideoCaptureController effectPanel2;
    private StickerDialog albumDialog;
    private CaptureDialog captureDialog;

    /*header*/
    public HeadBarView headBar;
    public CreatorCenterContainer creatorCenter;
    public EffectToolsView effectTools;

    private FrameLayout containerLayout;
    private AuthorityConfigView authorityView;
    private boolean authorityShown;
    private MusicClipGuideTextView musicClipGuide;
    private CaptureRecordTypeView recordTypeView;

    private boolean cameraAllowed = false;
    private boolean audioPermissionGranted = false;
    private boolean audioRecordEnabled = true;
    private boolean cameraRequestEnabled = true;
    private boolean authReportPending = false;
    private boolean cameraPermissionGranted;
    private Boolean stateFlag;
    private int maxProgress = 100;
    public int captureMode;
    CaptureBottomTabBar bottomTabBar;
    Integer bottomTabVisibility;
    private int modeIndex;
    private int defaultDuration;

    private DuStickerItem pendingSticker2 = null;
    private DuStickerItem lastSticker = null;
    public StickerExposePanel cameraController;

    /*controller state*/
    private int cameraState;
    private boolean cameraReady;

    private ContractHolder<CaptureState> pluginHolder;
    private ComponentArchManager archManager = new ComponentArchManager();
    private PluginLifecycleOwner archBinder = new PluginLifecycleOwner(archManager);


    /**
     * The display report is sent only while the bottom tab bar is visible.
     */
    private void reportShootDurationDisplay() {
        if (bottomTabBar.getVisibility() == View.VISIBLE && effectPanel2 != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("type", String.valueOf(defaultDuration)));
            effectPanel2.reportOtherKey("display", "shoot_duration", params);
        }
    }

    /**
     * A null music selection clears the text. The clip guide is shown only for a non-follow track
     * while the tools and the music entry are both visible.
     */
    private void updateMusicInfo(MusicData musicData) {
        if (effectTools == null) {
            return;
        }
        if (musicData != null) {
            if (effectTools.getVisibility() == View.VISIBLE
                    && effectTools.isMusicVisible()
                    && !musicData.isFollow) {
                getMusicClipGuideView();
                musicClipGuide.setMusicGuideClipRemind(musicData);
            }
            effectTools.setMusicText(musicData);
            effectTools.setMusicPlaying(musicData);
        } else {
            effectTools.setMusicText("");
        }
    }

    /**
     * 切换视频类型，如切换至慢动作，跟拍
     *
     * @param view
     * @param type
     */
    private void switchRecordType(View view, String type) {
        // The "hfr" mode leaves the method with no changes on a camera without high frame rate
        // support. A mode the selection rejects also leaves everything untouched.
        final boolean nightMode = "hfr".equals(type);
        if (nightMode && !CameraManager.getInstance(BaseActivity.getActivityFromContext(this)).isHfrSupported()) {
            return;
        }

        boolean isSuccess = MusicSelection.setCurrentMode(type);
        if (!isSuccess) {
            return;
        }
        if (nightMode) {
            reportClick("high_fps", null);
        }
        if (headBar != null) {
            headBar.setRecordModelIcon(MusicSelection.getModeIcon(type));
            headBar.setHfps(nightMode);
        }
        if (effectTools != null) {
            effectTools.setRecordType(type);
        }
        if (effectPanel2 != null) {
            effectPanel2.applyModeAlpha(type);
        }
        if (cameraController != null) {
            cameraController.setLockedHidden(nightMode);
        }
        recordTypeView.setVisibility(View.GONE);
        if (recordController != null) {
            recordController.setNightMode(nightMode);
        }
        // Entering hfr saves the creator center's current visibility in modeIndex before hiding
        // it, and any other mode restores that saved value. Switching between two non-hfr modes
        // therefore reapplies whatever was last saved, which starts at 0 (VISIBLE).
        if (creatorCenter != null) {
            if (nightMode) {
                modeIndex = creatorCenter.getVisibility();
                creatorCenter.setVisibility(View.GONE);
            } else {
                creatorCenter.setVisibility(modeIndex);
            }
        }
    }

    /**
     * Preloading runs on the thread pool so the face resources are read off the calling thread.
     */
    public static final void preloadArResources(final Context context) {
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                ArFaceSdk.preload(context, ArResourceConfig.Values.AR_RESOURCE, ArFaceResource.getResourcePath());
            }
        });
    }

    /**
     * The content frame is looked up once and cached.
     */
    private FrameLayout getContentFrameLayout() {
        if (containerLayout == null) {
            containerLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return containerLayout;
    }

    /**
     * A restored bundle supplies the page source, the tag and the enter type, and the enter type
     * defaults to 1. The unboxing of enterFrom assumes that key is present whenever a bundle
     * exists.
     */
    private void restoreStartData(Bundle savedInstanceState) {
        int enterType = 1;
        if (savedInstanceState != null) {
            pageSource = (String) savedInstanceState.get("pagePreTab");
            pageTag = (String) savedInstanceState.get("pagePreLoc");
            enterType = (Integer) savedInstanceState.get("enterFrom");
        }

        // Rebuild the start data when it is missing
        if (UgcSdk.getInstance().getStartData() == null) {
            // The start data is rebuilt here with pageFrom, while the bundle restores pageSource.
            JSONObject object = UgcConfig.buildCaptureConfig(
                    false, "", pageFrom, pageTag, enterType, "0");
            UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(object);
            if (startData != null) {
                UgcSdk.getInstance().setParams(object);
                UgcSdk.getInstance().resumeInitData(startData);
            }
        }
    }

    /**
     * Loads the remembered sticker by id. Both callbacks post to the main handler because they
     * touch fields and views. On either result the remembered sticker and the loader callback are
     * cleared, so a later call starts fresh.
     */
    private void loadStickerItem() {
        if (lastSticker == null) {
            return;
        }
        StickerLoader.getInstance(mContext).loadSticker(lastSticker.id, new StickerLoader.LoadCallback() {
            @Override
            public void onFailed() {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        lastSticker = null;
                        StickerLoader.getInstance(mContext).setCallback(null);
                    }
                });
            }

            @Override
            public void onSuccess(final Object result) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The sticker is applied only when its resources and its music resources
                        // have both loaded. lastSticker is checked again because it may have been
                        // cleared before this post runs.
                        if (lastSticker != null && result != null
                                && result instanceof DuStickerItem
                                && ((DuStickerItem) result).isResLoaded()
                                && ((DuStickerItem) result).isStickerMusicResLoaded()) {
                            pendingSticker2 = (DuStickerItem) result;
                            effectPanel2.applySticker(pendingSticker2);
                            onStickerSelected(
                                    ResUtils.getString(StringResources.sticker_tab_hot), pendingSticker2, "");

                            // The pending sticker is kept when the album dialog does not exist
                            // yet, so it can serve as the dialog's default later.
                            if (albumDialog != null) {
                                albumDialog.setDefaultSticker(pendingSticker2);
                                pendingSticker2 = null;
                            }
                        }
                        lastSticker = null;
                        StickerLoader.getInstance(mContext).setCallback(null);
                    }
                });
            }
        });
    }

    /**
     * Marks the camera as no longer requestable when a rationale was shown before and the system
     * no longer offers one, which is the state after the user chose not to be asked again. The
     * shown flag is only ever set to true here, never cleared.
     */
    private void handleCameraRationale(String permission) {
        boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), permission);
        if (PermissionRecord.isCameraRationaleShown() && !isShowRequest) {
            cameraRequestEnabled = false;
            return;
        }
        if (isShowRequest) {
            PermissionRecord.setCameraRationaleShown(isShowRequest);
        }
        cameraRequestEnabled = true;
    }

    private void updateAuthorityView() {
        if (authorityView == null) return;
        authorityView.updateButtons(cameraAllowed, audioPermissionGranted);
    }

    /**
     * Same rule as the camera check, applied to the microphone and audioRecordEnabled.
     */
    private void handleAudioRationale(String permission) {
        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), permission);
        if (PermissionRecord.isAudioRationaleShown() && !shouldShowRequestPermissionRationale) {
            audioRecordEnabled = false;
            return;
        }
        if (shouldShowRequestPermissionRationale) {
            PermissionRecord.setAudioRationaleShown(shouldShowRequestPermissionRationale);
        }
        audioRecordEnabled = true;
    }

    /**
     * Below API 23 there are no runtime permissions, so usability is probed directly. On newer
     * systems a granted result is confirmed again with the same probes when RomUtils.isInRom()
     * holds, and a failed probe turns the grant back to false.
     */
    private void checkPermissionStates() {
        if (Build.VERSION.SDK_INT < 23) {
            cameraAllowed = CameraUtils.isCameraUsable();
            audioPermissionGranted = UgcSdk.hasAudioPermission();
            return;
        }
        cameraAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
        audioPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;


        if (audioPermissionGranted && RomUtils.isInRom()) {
            audioPermissionGranted = UgcSdk.hasAudioPermission();
        }
        if (cameraAllowed && RomUtils.isInRom()) {
            cameraAllowed = CameraUtils.isCameraUsable();
        }
    }

    /**
     * Removing the overlay drops it from the content frame and clears authorityShown; the field
     * itself is kept, so a later updateAuthorityView still reaches the detached view.
     */
    private void removeAuthorityView() {
        if (authorityView == null) return;
        getContentFrameLayout().removeView(authorityView);
        authorityShown = false;
    }

    /**
     * Starts from the configured base bitrate and falls back to 5000000 when the config gives zero
     * or a negative value. The configured maximum replaces it only when its switch is on and the
     * free-to-total disk ratio is above the enable rate, for example 20 GB free of 64 GB gives
     * 0.3125, which passes a rate of 0.3.
     */
    private int calculateVideoBitrate() {
        // 计算合适的码率
        int bitrate = UgcSdk.getInstance().getRecordConfigBaseBitrate();
        if (bitrate <= 0) {
            bitrate = 5000000;
        }
        long leftDiskSpace = FileUtils.getAvailableSpace();
        long totalSpace = FileUtils.getTotalSpace();
        // The ratio stays 0 when the total size reads as 0, so the maximum bitrate is never chosen
        // on an unknown disk size and the division never runs.
        float spaceRatio = 0;
        if (totalSpace != 0)
            spaceRatio = leftDiskSpace * 1f / totalSpace;

        if (UgcSdk.getInstance().getRecordConfigMaxBitrateSwitch()
                && spaceRatio > UgcSdk.getInstance().getRecordConfigMaxBitrateEnableRate()
        ) {
            bitrate = UgcSdk.getInstance().getRecordConfigMaxBitrate();
        }
        return bitrate;
    }

    /**
     * The report depends on the report callback and on the start data being present. The stored
     * disk-space value is updated either way.
     */
    private void reportDiskSpace() {
        long freeSpace = FileUtils.getAvailableSpace();
        long totalSpace = FileUtils.getTotalSpace();

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("free", String.valueOf(freeSpace)));
            params.add(new AbstractMap.SimpleEntry<>("total", String.valueOf(totalSpace)));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_record", "disk_space", "video_record",
                    getPageType(), null, getPageSource(),
                    getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
        FileUtils.updateDiskSpace();
    }

    /**
     * Each tab reuses one parameter list that is cleared before every report. Only record tabs
     * carry their duration, and tabs whose report name is blank are skipped.
     */
    private void reportBottomTabDisplay(List<CaptureBottomTabEntity> tabs) {

        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
        if (!ListUtils.isEmptyList(tabs)) {
            for (CaptureBottomTabEntity tab : tabs) {
                String tabName = CaptureBottomTabEntity.getReportValue(tab);
                params.clear();
                if (tab.tabType == CaptureBottomTabEntity.TabType.record) {
                    params.add(new AbstractMap.SimpleEntry<>("type", String.valueOf(tab.duration)));
                }
                if (!StringUtils.isBlank(tabName)) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                            "display",
                            tabName,
                            "video_record",
                            null,
                            null,
                            pageSource,
                            pageId,
                            UgcSdk.getInstance().getStartData().mPreLoc,
                            params);
                }
            }
        }
    }

    /**
     * permissions and grantResults are read in parallel by index, so both arrays must be the same
     * length. Only the storage permission is handled. A grant shows the photo sticker entry and
     * loads the album; a denial that can no longer be requested opens a dialog that points the
     * user to the system settings.
     */
    private void onStoragePermissionResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    if (albumDialog != null) {
                        albumDialog.setPhotoStickerVisibility(View.VISIBLE);
                        albumDialog.loadAlbumPhotos();
                    }
                    PermissionRecord.setStorageGranted(true);
                } else {
                    if (UgcSdk.sDEBUG) {
                        Log.d(TAG, "授权失败,退出界面");
                    }
                    boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                    boolean canRequestAgain = true;
                    if (PermissionRecord.isStorageRationaleShown() && !isShowRequest) {
                        canRequestAgain = false;
                    } else if (isShowRequest) {
                        PermissionRecord.setStorageRationaleShown(isShowRequest);
                    }
                    if (!canRequestAgain) {
                        final Dialog errorDialog = new ShootErrorDialog(getActivity());
                        ((ShootErrorDialog) errorDialog).setTitleText(StringResources.storage_error_title);
                        ((ShootErrorDialog) errorDialog).setMessageText(StringResources.storage_error_message);
                        ((ShootErrorDialog) errorDialog).setCancelButton(StringResources.shoot_error_cancel_string, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errorDialog != null) {
                                    errorDialog.dismiss();
                                }
                            }
                        });
                        ((ShootErrorDialog) errorDialog).setConfirmButton(StringResources.storage_error_ok_string, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shows a toast when the settings page cannot be opened.
                                if (!AppSettingsUtil.openPermissionSettings(mContext)) {
                                    ToastUtils.showToast(mContext.getResources().getString(StringResources.ugc_capture_no_permission_toast_str));
                                }
                            }
                        });
                        errorDialog.show();
                    }
                }
            }
        }
    }

    /**
     * 下载跟拍资源失败
     */
    final void onFollowRecordDownloadFail() {
        if (effectPanel2 != null) {
            effectPanel2.refreshRecordButton(false);
            effectPanel2.setAlbumVisibility(View.VISIBLE);
            effectPanel2.resetRecordState();
        }

        if (effectTools != null) {
            effectTools.setMusicAllowed(true);
            effectTools.setThemeAllowed(true);
            effectTools.setRecordAudioView(false, false);
        }

        ToastUtils.showToastRes(StringResources.download_follow_record_video_fail);
    }

    /**
     * Nothing is reported when no callback is set. Only the camera and microphone results are
     * reported, with any non-granted result counting as a deny.
     */
    private void reportPermissionResult(String permission, int grantResult) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        if (TextUtils.equals(Manifest.permission.CAMERA, permission)) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_camera_deny", pageFrom, pageType, null, pageSource, pageId, pageTag, null);

            } else {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_camera_allow", pageFrom, pageType, null, pageSource, pageId, pageTag, null);

            }
        } else if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, permission)) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_microphone_deny", pageFrom, pageType, null, pageSource, pageId, pageTag, null);
            } else {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_microphone_allow", pageFrom, pageType, null, pageSource, pageId, pageTag, null);
            }
        }
    }

    private void applyStickerState(BeautyData data, boolean update) {
        arEngine.applyData(data, update);
    }

    /**
     * Acts only when the granted state actually changes, so repeated permission checks do not
     * replay the AR state change. Only a grant notifies the AR listener and sets cameraState to 2;
     * a revoke just clears the flag.
     */
    private void setCameraReady(boolean cameraGranted) {
        if (cameraPermissionGranted == cameraGranted)
            return;
        cameraPermissionGranted = cameraGranted;
        if (cameraGranted) {
            onArStateChanged(cameraGranted, cameraReady);
            cameraState = 2;
        }
    }

    /**
     * Both camera and microphone must be granted before the authority overlay is removed; if
     * either is missing, the overlay only refreshes its buttons.
     */
    private void checkAndUpdatePermissions() {
        checkPermissionStates();

        if (cameraAllowed && audioPermissionGranted) {
            removeAuthorityView();
            if (authReportPending && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "notice",
                        "auth_allowed_from_layer",
                        pageFrom, pageType, pageSource, null,
                        pageId, pageTag, null);
            }

            // Always true on this branch, so this marks the camera ready exactly once per grant.
            setCameraReady(cameraAllowed && audioPermissionGranted);
        } else {
            updateAuthorityView();
        }
    }


    /**
     * Has an effect only in capture mode 601 or when the frame host asks for the bottom tab. A
     * hide request is always applied, while a show request is refused during follow or same-style
     * recording, once any duration has been recorded, while an extension is working, or when there
     * are no tab entries.
     */
    private void setBottomTabVisibility(int visibility) {
        if (bottomTabBar == null) return;
        if (captureMode == 601
                || (FeatureRegistry.instance.getFrameHost() != null && FeatureRegistry.instance.getFrameHost().showBottomTab())) {
            if (effectPanel2 != null) {
                if (visibility == View.VISIBLE) {
                    if (effectPanel2.isFollowRecording() || effectPanel2.hasSameStyle()) {
                        // stays hidden
                    } else if (effectPanel2.getRecordedDuration() > 0) {
                        // stays hidden
                    } else if (effectPanel2.isExtWorking()) {
                        // stays hidden
                    } else if (!ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
                        bottomTabBar.setVisibility(visibility);
                    }
                } else {
                    bottomTabBar.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * For entry type 2, a backup draft with no draft or a shoot duration of 0 ends the method
     * before the take-photo check. A draft carrying cartoon data first restarts the ACG record.
     */
    private void checkTakePhotoTab() {
        if (UgcConfig.entryType == 2) {
            VideoDraftBean draft = DraftManager.getInstance().getBackupDraft();
            if (draft == null || draft.getSelectShootDuration() == 0) {
                return;
            }
            if (!TextUtils.isEmpty(draft.getCartoonData())) {
                startAcgRecord(false);
            }
        }

        // Opens the photo tab when both the start data and the scheme guide ask for it, and
        // records GONE so the bottom tab stays hidden.
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().mSchemeDataGuideEntity != null
                && UgcSdk.getInstance().getStartData().hasTakePhotoTab()
                && UgcSdk.getInstance().mSchemeDataGuideEntity.shouldOpenTakePhoto() && bottomTabBar != null) {
            takePhoto();
            bottomTabVisibility = View.GONE;
            bottomTabBar.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化 兜底组件
     */
    private void initComponentArch() {
        // The store is registered before init, and the lifecycle adapter and any recorder or frame
        // host are attached after it. The holder is read last.
        ArrayList plugins = new ArrayList<>();
        plugins.add(new PluginCopier());
        CaptureState state = new CaptureState();
        archManager.registerStore(new CaptureStore(state, plugins, new ArrayList<>()));
        CaptureDetailFactory capDetailPageFactory = new CaptureDetailFactory();
        archManager.init(this, archBinder.getLifecycle(), capDetailPageFactory);
        CaptureTabProvider tabProvider = new CaptureTabProvider();
        PluginLifecycleAdapter pluginLifecycleAdapter = new PluginLifecycleAdapter(tabProvider);
        archManager.addLifecycleAdapter(pluginLifecycleAdapter);
        if (FeatureRegistry.instance.getRecorder() != null) {
            FeatureRegistry.instance.getRecorder().attach(archManager);
        }
        if (FeatureRegistry.instance.getFrameHost() != null) {
            FeatureRegistry.instance.getFrameHost().attach(archManager);
        }
        pluginHolder = archManager.getHolder();
    }

}
