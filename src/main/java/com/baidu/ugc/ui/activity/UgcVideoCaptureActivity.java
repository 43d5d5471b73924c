package com.baidu.ugc.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.megapp.ma.MAActivity;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArStatistics;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.ArStateListener;
import com.baidu.ugc.ar.duar.BeautyConfig;
import com.baidu.ugc.ar.duar.BeautyData;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.bean.ARStickerItem;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.camera.AspectGLSurfaceView;
import com.baidu.ugc.capture.manager.CaptureTabBarFit;
import com.baidu.ugc.capture.layout.SizeFitHelper;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.CaptureGuideManager;
import com.baidu.ugc.capture.panel.RecordControlPanel;
import com.baidu.ugc.beauty.panel.SpeedBar;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.config.feature.FeatureSwitch;
import com.baidu.ugc.debug.DebugLogger;
import com.baidu.ugc.download.VideoDownloader;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.feature.authority.view.AuthorityConfigView;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.ConfirmDialog;
import com.baidu.ugc.ui.dialog.ExitDialog;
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
import com.baidu.ugc.utils.AiCaseHelper;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import java.util.List;
import org.json.JSONObject;

/**
 * Capture screen: wires the record manager, effect panels, guides and dialogs, and receives their
 * callbacks through the listener interfaces it implements.
 */
public class UgcVideoCaptureActivity extends BaseActivity implements
        HeadBarView.HeadBarListener, CaptureToolsCallback,
        StickerDialog.StickerListener, FilterDialog.FilterChangeListener,
        BeautyDialog.BeautyHost, OnCompleteListener,
        StickerImageTextGuideView.DynamicPicShowListener,
        ArStateListener, DataResult.DataObserver<EffectData>,
        StickerExposePanel.StickerListener, StickerDialog.StickerProvider,
        CaptureHeaderToolsView.HeaderToolsListener, SizeFitManager.SizeFitListener {

    public static int arModelVersion;
    private static View sDecorView;
    private StickerImageTextGuideView stickerGuideView;
    public int captureMode;
    private boolean cameraPermissionGranted;
    private DebugLogger debugHelper;
    private boolean cameraReady;
    private boolean isArVisible;
    private int defaultDuration;
    private RecordManager.RecordEventListener captureListener;
    private FixedPointStopDialog alertDialog;
    private RecordManager.RecordStateListener recordStateListener;
    private CaptureGuideManager captureGuideManager;
    private AiCaseHelper.AiCaseCallback aiCaseCallback;
    private FrameLayout containerLayout;
    private CaptureTabBarFit tabBarFit;
    public RecordPreviewContainer previewContainer;
    private Integer bottomTabVisibility;
    private AuthorityConfigView authorityView;
    Integer toolsVisibility;
    private boolean isInPreviewState;
    private Integer headVisibility;
    private int cameraState;
    private List<CaptureBottomTabEntity> bottomTabEntities;
    private boolean cartoonFlag;
    private SizeFitHelper sizeFitHelper;
    private ContractHolder<CaptureState> pluginHolder;
    private MusicClipGuideTextView musicClipGuide;
    public AlbumGuideTextView albumGuide;
    private SpeedBar cameraViewHolder;
    public StickerExposePanel cameraController;
    ExitDialog exitDialog;
    private VideoDownloader draftManager;
    String captureSource;
    private RecordManager recordController;
    public String followType;
    private ArFilterController arEngine;
    private String followVid;
    private VideoCaptureController effectPanel2;
    private BgMusicPlayer musicPanel;
    private boolean hasStickerOnStart;
    public CreatorCenterContainer creatorCenter;
    private AspectGLSurfaceView glSurfaceView;
    private RelativeLayout previewLayout;
    private ViewGroup rootGroup;
    private boolean isFirstLaunch;
    public HeadBarView headBar;
    public EffectToolsView effectTools;
    private MusicData musicData2;
    private Boolean accessSucceeded;
    CaptureBottomTabBar bottomTabBar;
    private RelativeLayout recordRoot;
    private List<DuStickerItem> stickerItems;
    private StickerDialog stickerDialog;
    public CaptureHeaderToolsView headerTools;
    private ConfirmDialog dialog;
    private CaptureRecordTypeView recordTypeView;
    private BeautyDialog beautyDialog;
    private int modeIndex;
    private RecordControlPanel recordControlPanel;
    private boolean isCountdownActive;
    private DialogInterface.OnDismissListener dismissListener;
    private HeaderToolsGuideView headerToolsGuide;
    private TextView filterToastView;
    private PicTypeGuideView picTypeGuide;
    // Slider range used to normalise the adjust dialog levels
    private int maxRecordCount = 100;
    private int captureState = 0;
    private boolean cameraOpenReported = false;
    private boolean cameraAllowed = false;
    private boolean audioPermissionGranted = false;
    private boolean guideEnabled = true;
    private boolean isBeautyEnabled = true;
    boolean cameraPermissionEnabled = true;
    boolean audioPermissionEnabled = true;
    private boolean authReportPending = false;
    private boolean isArStarted = false;
    private MusicData musicData = null;
    private DuStickerItem pendingSticker = null;
    private DuStickerItem pendingSticker2 = null;
    private DuStickerItem lastSticker = null;
    private DuStickerItem currentSticker = null;
    private boolean audioEnabled = true;
    private int currentSpeedIndex = 0;
    private boolean hasTemplate = false;
    private boolean isAutoFocus = true;
    private boolean lazyInitStarted = false;
    private boolean isFilterEnabled = true;
    private ComponentArchManager archManager = new ComponentArchManager();
    private PluginLifecycleOwner archBinder = new PluginLifecycleOwner(archManager);

    private void applyDefaultSticker() {
        // The flag is set before any work, so a default sticker is applied at most once per
        // activity, even if no sticker turns out to be available.
        if (hasStickerOnStart) {
            return;
        }
        hasStickerOnStart = true;
        // Both cartoon modes take the sticker-image path and ignore the start data's face item.
        if (isCartoonThree() || isCartoonOne()) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    effectPanel2.applyStickerImage();
                }
            }, 1000);
        } else {

            ARStickerItem sticker = UgcSdk.getInstance().getStartData().mFuFaceItem;
            if (sticker != null) {
                // The start item is round-tripped through JSON into a DuStickerItem so the effect
                // panel receives its own sticker type.
                pendingSticker2 = new DuStickerItem();
                pendingSticker2.parse(sticker.toJson());

                // The sticker is applied one second later, on the main handler, rather than at
                // once.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        effectPanel2.applySticker(pendingSticker2);
                    }
                }, 1000);
            }
        }
    }

    private void onArStateChanged(boolean isResume, boolean hasCamera) {
        // Only a change in either flag does anything, so repeated calls with the same pair never
        // restart recording or queue a second access report.
        if (isArVisible == isResume && cameraReady == hasCamera) {
            return;
        }
        isArVisible = isResume;
        cameraReady = hasCamera;
        if (isArVisible && cameraReady) {
            LogUtils.logDebug("DuAr_UgcAct", "startAr: " + cameraPermissionGranted);
            // isArStarted is set below and never cleared in this method, so initAr runs only on
            // the first pass where both flags are true.
            if (!isArStarted)
                initAr();
            // Night mode is switched on only when the current music-selection mode is exactly
            // "hfr"; any other mode, null included, turns it off.
            boolean isHighFrame = "hfr".equals(MusicSelection.getCurrentMode());
            recordController.setNightMode(isHighFrame);
            recordController.onResumeRecord();
            isArStarted = true;

            // The access report goes out three seconds after AR starts, on the main handler,
            // whether or not the screen is still resumed by then.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportAccessSuccess();
                }
            }, 3000);

        }
    }

    private void initViews() {

        previewLayout = (RelativeLayout) findViewById(ViewIds.ui_contener);
        recordRoot = (RelativeLayout) findViewById(ViewIds.ugc_capture_record_root);
    }

    private void initRecordSpeedView() {
        ((ViewStub) findViewById(ViewIds.record_changed_speed_stub)).inflate();
        // The speed bar is built after the view stub is inflated, so its views exist when it binds
        // to them.
        cameraViewHolder = new SpeedBar(this.getActivity2());
        if (headVisibility != null)
            cameraViewHolder.updateVisibility(headVisibility);
        cameraViewHolder.bindCaptureController(effectPanel2);
        cameraViewHolder.bindMusicPlayer(musicPanel);
        if (effectPanel2 != null) {
            effectPanel2.addRecordListener(cameraViewHolder);
        }
        // The initial speed-bar state comes from the stored preference.
        onSpeedToggled(CaptureSpHelper.isSpeedShow(), true);
        if (musicPanel != null) {
            cameraViewHolder.bindMusicPlayer(musicPanel);
        }

    }

    private void initCaptureGuide() {

        tabBarFit = new CaptureTabBarFit();
        tabBarFit.bindLayouts(this.previewLayout, this.recordRoot);
        tabBarFit.setFitListener(this);
        tabBarFit.attach(this.getActivity2(), findViewById(ViewIds.bottom_black_line));

    }

    private void reportArLoaderFail() {
        JSONObject data = new JSONObject();
        try {
            data.put("loc", "ugcCaptureAct");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The report is still sent if adding the location field failed, with whatever the object
        // holds.
        ArStatistics.report("ar_dynamic_loader_fail", data.toString());
    }

    private void initFilterToast() {
        // The toast view is inflated and added to the preview layout only once; later calls reuse
        // it.
        if (filterToastView != null) {
            return;
        }
        View root = LayoutInflater.from(this).inflate(LayoutResources.ugc_capture_filter_toast_view, previewLayout, false);
        filterToastView = (TextView) root;
        previewLayout.addView(root);
    }

    final void refreshFilterDialog() {
        if (exitDialog == null) {
            return;
        }
        // A permission is re-checked only while it is still missing; once both are granted the
        // check is skipped.
        if (!cameraAllowed || !audioPermissionGranted) {
            checkPermissionStates();
        }
        // The dialog appears only when both permissions are granted, the activity is not finishing
        // and it is not already on screen; any exception from show is dropped so the screen stays
        // up.
        try {
            if (cameraAllowed && audioPermissionGranted) {
                if (!isFinishing() && !exitDialog.isShowing()) {
                    exitDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    private void showAdjustDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(getActivity());
        }
        // Levels are read from the record manager every time, so a reused dialog starts from the
        // current values rather than the last slider positions.
        dialog.setLevels(recordController.getBrightness()
                , recordController.getZoom(), recordController.getBeautySmooth()
                , recordController.getBeautyWhiten());

        effectPanel2.setRootVisible(false);
        setToolsVisible2(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        dialog.show();
        // On dismiss the panels hidden above are restored, and the mirror state is applied again
        // from the record manager.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
                applyMirror(recordController.isMirrored());

            }
        });
        dialog.setLevelListener(new ConfirmDialog.LevelListener() {
            @Override
            public void onBrightnessChanged(int brightness) {
                // Slider positions are divided by maxRecordCount, so with the default of 100 a
                // position of 35 is passed on as 0.35.
                recordController.setBrightness((brightness * 1.0f) / maxRecordCount);

            }

            @Override
            public void onSmoothChanged(int smoothness) {
                // Same scaling as brightness; a smoothness of 100 reaches the record manager as
                // 1.0.
                recordController.setBeautySmooth((smoothness * 1.0f) / maxRecordCount);

            }

            @Override
            public void onWhitenChanged(int whiten) {
                recordController.setBeautyWhiten((whiten * 1.0f) / maxRecordCount);

            }

            @Override
            public void onContrastChanged(int contrast) {
                recordController.setContrast((contrast * 1.0f) / maxRecordCount);

            }

            @Override
            public void onSliderFinished(int finalValue) {

            }
        });
    }

    private void showAnimatedToast(String toast) {
        initFilterToast();
        filterToastView.setText(toast);
        filterToastView.setVisibility(View.VISIBLE);
        // Scale and alpha rise together from 0 to 1 over 280 ms; when that ends, a fade back to 0
        // starts after 100 ms and lasts 320 ms. The view stays VISIBLE at alpha 0 afterwards.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(filterToastView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(filterToastView, "scaleY", 0.0f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(filterToastView, "alpha", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2).with(alpha);
        set.setDuration(280);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator notNull = ObjectAnimator.ofFloat(filterToastView, "alpha", 1.0f, 0f);
                notNull.setStartDelay(100);
                notNull.setDuration(320);
                notNull.start();
            }
        });
        set.start();
    }

    private void applyEffectItem(int type, BeautyData item, List<BeautyData> related, boolean useRelated) {

        if (recordController == null) {
            return;
        }
        BeautyData.apply(item, related, useRelated, recordController);
        // The extra tag changes only for a positive type; zero or a negative type leaves the
        // earlier tag in place.
        if (type > 0) {
            // A tag is set when the item is an editable BeautyConfig or comes with a non-empty
            // related list; otherwise it is cleared.
            boolean hasCate = (item instanceof BeautyConfig && ((BeautyConfig) item).isEditable())
                    || ((related != null && !related.isEmpty()));
            if (hasCate) {
                effectPanel2.setExtraTag(String.valueOf(type));
            } else {
                effectPanel2.setExtraTag(null);
            }
        }
    }

    private void applyFilter(FilterItem item) {
        if (recordController == null) {
            return;
        }
        // A null item passes a null filter to the record manager.
        Filter mFilter = item != null ? item.filter : null;
        recordController.setFilter(mFilter);
        if (effectPanel2 != null) {
            // When stickers are enabled, a non-null filter id is added as a draft effect;
            // otherwise it replaces the effect id, and a null item sets that id to null.
            if (recordController.isStickerEnabled() && item != null) {

                effectPanel2.addDraftEffect(item.id);
            } else {

                effectPanel2.setEffectId(item != null ? item.id : null);
            }

        }

    }

    private void refreshHeaderTools() {
        // While a sticker is set, the head bar only gets progress 0.5 and nothing is shown or
        // reported.
        if (recordController.getSticker() != null) {
            if (headBar != null) {
                headBar.setHeadProgress(0.5f, true);
            }
            return;
        }
        if (headBar != null && effectPanel2 != null && !effectPanel2.isExtWorking()) {

            // Without at least one configured ratio the head bar is left as it is.
            if (RecordRatioConfig.getInstance().getRatios() == null || RecordRatioConfig.getInstance().getRatios().length < 1) {
                return;
            }
            headBar.setHeadVisible(true);

            // Visibility is read back after the set call, so the report goes out only if the head
            // bar really became visible.
            boolean isHeadBarVisibility = headBar.isHeadVisible();
            if (!isHeadBarVisibility) {
                return;
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "pic_size", "video_record", null, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    private void selectBottomTab(List<CaptureBottomTabEntity> entities) {
        if (ListUtils.isEmptyList(entities)) {
            return;
        }

        // Entry type 2 takes its duration from the backup draft. A missing draft or a duration of
        // 0 leaves every tab's selection and defaultDuration unchanged.
        if (UgcConfig.entryType == 2) {
            VideoDraftBean backupDraft = DraftManager.getInstance().getBackupDraft();
            if (backupDraft == null || backupDraft.getSelectShootDuration() == 0) {
                return;
            }
            defaultDuration = backupDraft.getSelectShootDuration();
            // Every tab whose duration matches is selected and all others are cleared, so two tabs
            // with the same duration would both end up selected.
            for (CaptureBottomTabEntity item : entities) {
                item.selected = item.duration == defaultDuration;
            }
        } else {
            // Other entries read the tab from the intent extra; an empty or unparsable extra falls
            // back to the default from the list.
            String str = ((MAActivity) UgcVideoCaptureActivity.this).getIntent().getStringExtra("extra_bottom_tab");
            if (TextUtils.isEmpty(str)) {
                setDefaultTabFromList(entities);
                return;
            }
            CaptureBottomTabEntity defaultTabFromExtra = CaptureBottomTabEntity.parse(str);
            if (defaultTabFromExtra == null) {
                setDefaultTabFromList(entities);
                return;
            }
            for (CaptureBottomTabEntity item : entities) {
                item.selected = item.duration == defaultTabFromExtra.duration;
            }
            defaultDuration = defaultTabFromExtra.duration;
        }
    }

    private void applyBeauty(BeautyData item) {
        if (recordController == null) {
            return;
        }
        Makeup makeup = new Makeup();
        makeup.setType(item.getType());
        makeup.setResPath(item.getResPath());
        makeup.setValue(item.getValue());
        recordController.setMakeup(makeup);
        // Lip masks are passed to the record manager but never recorded as a custom parameter on
        // the effect panel.
        if (item.getType() != BeautyType.lipsMask) {
            effectPanel2.putCustomParam(item.getType().getTypeValue(), String.valueOf(item.getIndex()), item.getValue());
        }
    }

    private void takePhoto() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo", "video_record", null, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (effectPanel2 != null) {
            effectPanel2.toggleScanner(true);

            // Only when the effect panel exists does the page type switch to photo recording
            // before the report state is reset.
            pageType = "photo_record";
            reportReset();
        }
        if (FeatureSwitch.isEnabled(1)) {
            picTypeGuide.showGuide(Gravity.CENTER, 0, ResUtils.getString2(StringResources.ugc_take_photo_tips));
        }
    }

    private void initStickerGuide() {
        // The stub is inflated only once; after that the guide view is found and reused.
        if (stickerGuideView == null) {
            ((ViewStub) findViewById(ViewIds.ugc_capture_sticker_guide_stub)).inflate();
            stickerGuideView = (StickerImageTextGuideView) findViewById(ViewIds.ugc_capture_sticker_guide_view);
            stickerGuideView.setOnDynamicPicShowListener(this);
        }
    }

    // Runs the deferred setup once: views on the main thread, the rest on the thread pool
    private void startLazyInit() {
        if (lazyInitStarted) {
            return;
        }
        lazyInitStarted = true;
        // Views are built on the main thread after 100 ms; only after that does the background
        // setup get queued, so the background work always follows the view setup.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDelayedViews();
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        initInBackground();
                    }
                });
            }
        }, 100);
    }

}
