/*
 * Runs the short-video capture screen. It builds the preview, the recorder, the AR beauty and
 * filter controllers and the sticker, beauty, timing and filter dialogs, and routes their
 * callbacks, and those of the plugins from FeatureRegistry, through the listener interfaces it
 * implements. onCreate sets up the component store and the capture modules; setCameraReady and
 * then onResume start the AR engine, and its first rendered frame triggers the deferred view setup
 * in setupAfterLayout. recordController stays null until initArEngine runs with the camera gate
 * open, so most paths check it first. releaseCaptureResources frees everything once, from onPause
 * when finishing or from onDestroy.
 */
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
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.bean.Filter;
import com.baidu.minivideo.arface.bean.Makeup;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArKpiReport;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.ConfigListener;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.DuBeautyEntity;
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
import com.baidu.ugc.ar.duar.BeautyConfigSource;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.CaptureGuideManager;
import android.widget.PopupWindow;
import com.baidu.ugc.beauty.panel.SpeedBar;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.CaptureEnvironment;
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
import com.baidu.ugc.ui.module.ConfirmDialog;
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
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.LogUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import java.util.List;
import org.json.JSONObject;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import capture.CaptureServices;
import com.baidu.ar.DuMixErrorType;
import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.minivideo.arface.ArFaceResource;
import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuMixCallbackAdapter;
import com.baidu.minivideo.arface.IDumixRenderer;
import com.baidu.minivideo.arface.bean.BaseBeautyItem;
import com.baidu.minivideo.arface.bean.FaceResult;
import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.UgcMessageEvents;
import com.baidu.ugc.capture.CaptureView;
import com.baidu.ugc.tips.album.AlbumPermissionHelper;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.ArReporter;
import com.baidu.ugc.ar.custom.CustomEffectItem;
import com.baidu.ugc.ar.duar.ArConfigListener;
import com.baidu.ugc.ar.duar.DuarManager;
import com.baidu.ugc.ar.ArInitializer;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.ar.duar.StickerLoader;
import com.baidu.ugc.ar.log.report.ArLogParams;
import com.baidu.ugc.bean.FollowPrepareInfo;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.SameStyleData;
import com.baidu.ugc.bean.ShootTimingConfig;
import com.baidu.ugc.beauty.panel.BeautyPanel;
import com.baidu.ugc.beauty.panel.BeautyQualityPanel;
import com.baidu.ugc.beauty.panel.EffectPanelView;
import com.baidu.ugc.beauty.panel.FilterDialogController;
import com.baidu.ugc.camera.Camera2Config;
import com.baidu.ugc.camera.CameraLaunchStats;
import com.baidu.ugc.camera.CameraManager;
import com.baidu.ugc.camera.CameraManagerProxy;
import com.baidu.ugc.capture.Releasable;
import com.baidu.ugc.capture.manager.ArParamsCopier;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.CaptureTabProvider;
import com.baidu.ugc.capture.manager.CollectedStickerLoader;
import com.baidu.ugc.capture.manager.MultiWindowModeManager;

import com.baidu.ugc.capture.panel.StickerPanelState;
import com.baidu.ugc.cleanup.AuthorStatusChecker;
import com.baidu.ugc.cleanup.DraftDeleteRemind;
import com.baidu.ugc.clip.FrameExtractor;
import com.baidu.ugc.creatorcenter.UgcCreatorCenterHelper;
import com.baidu.ugc.debug.DebugPrefs;
import com.baidu.ugc.download.VideoFileUtils;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;

import com.baidu.ugc.feature.music.actvity.MusicClipActivity;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.permission.data.PermissionRecord;

import com.baidu.ugc.plugin.CaptureDetailFactory;
import com.baidu.ugc.plugin.CaptureStore;
import com.baidu.ugc.plugin.PluginLifecycleAdapter;
import com.baidu.ugc.plugin.reducer.PluginCopier;
import com.baidu.ugc.plugin.holder.CaptureMessage;
import com.baidu.ugc.record.AnimRes;
import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.RecordResourceIds;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.request.RequestManager;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.ui.module.CaptureModeState;
import com.baidu.ugc.ui.module.ShootErrorDialog;
import com.baidu.ugc.ui.widget.CaptureBottomTab;
import com.baidu.ugc.ui.widget.CaptureTemplateGuideTextView;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.ArCaseHelper;
import com.baidu.ugc.utils.AvrecorderUriUtils;
import com.baidu.ugc.utils.CameraUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.IoUtils;
import com.baidu.ugc.utils.AlbumJsonUtils;
import com.baidu.ugc.utils.LuaBridge;
import com.baidu.ugc.utils.ModeUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.PermissionUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.RecordStateHolder;
import com.baidu.ugc.utils.RomUtils;
import com.baidu.ugc.utils.SafeConcurrentHashMap;
import com.baidu.ugc.utils.SeekBarChangeCallback;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.UriUtils;
import com.baidu.ugc.utils.ErrorUtils;
import common.network.download.DownloadManager;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import router.RouteRequest;

/**
 * Capture screen: wires the record manager, effect panels, guides and dialogs, and receives their
 * callbacks through the listener interfaces it implements.
 *
 * Capture screen that wires preview gestures, recording, AR and Lua callbacks to its header,
 * tools, bottom tab and creator center views. It also reads follow, draft, music and sticker
 * extras from the launching intent.
 *
 * UGC SDK 小视频录制页面
 *
 * Capture screen host. It implements the listeners for the head bar, header tools, sticker, filter
 * and beauty dialogs, AR state and size fitting, and routes their events to the record and effect
 * controllers it holds.
 *
 * 拍摄页面
 *
 * Capture screen: hosts the recording preview, header tools, timing, sticker, filter and beauty
 * dialogs, and wires registry plugins to one PluginLifecycleOwner. Most listener interfaces are
 * implemented here so the child views can call back into the activity.
 */
public class UgcVideoCaptureActivity extends BaseActivity implements
        HeadBarView.HeadBarListener, CaptureToolsCallback,
        StickerDialog.StickerListener, FilterDialog.FilterChangeListener,
        BeautyDialog.BeautyHost, OnCompleteListener,
        StickerImageTextGuideView.DynamicPicShowListener,
        ConfigListener, DataResult.DataObserver<EffectData>,
        StickerExposePanel.StickerListener, StickerDialog.StickerProvider,
        CaptureHeaderToolsView.HeaderToolsListener, SizeFitManager.SizeFitListener,
        ArConfigListener, SeekBarChangeCallback {

    /**
     * Set from ArContext.getModelVersion() in initArListeners and passed to the sticker dialog's
     * setDisplayMode on every showStickerDialog call. Being static, it keeps the last value across
     * activity instances.
     */
    public static int arModelVersion;
    /**
     * Prebuilt content view. onCreate uses it only while it has no parent and otherwise sets the
     * arch manager's content view; onDestroy drops the reference. This class only reads and clears
     * it.
     */
    private static View sDecorView;
    /**
     * Inflated from its ViewStub by initStickerGuide on first need. onStickerSelected calls
     * initStickerGuide right before updating it, so the view exists whenever a sticker changes.
     */
    private StickerImageTextGuideView stickerGuideView;
    /**
     * Screen mode read from the intent extra record_status, 601 by default. switchToEffectMode
     * sets 603 and switchToRecordMode sets 601. Mode 602 skips the sticker expose panel, gives the
     * tools and head bar their 602 layout with a back icon, and resets RecordStateHolder on
     * release.
     */
    public int captureMode;
    /**
     * Gate for initArEngine: while false no surface view or RecordManager is built. It changes
     * only through setCameraReady, which initCaptureViews calls with true.
     */
    private boolean cameraPermissionGranted;
    private DebugLogger debugHelper;
    /**
     * True from onResume until onPause. Together with isArVisible it decides in onArStateChanged
     * whether the recorder starts or resumes.
     */
    private boolean cameraReady;
    /**
     * Other half of the onArStateChanged pair; setCameraReady sets it to true when the camera gate
     * opens, before the first onResume.
     */
    private boolean isArVisible;
    /**
     * Shoot duration reported as the shown default. It starts at the start data's maxDuration in
     * onCreate and is overwritten by selectBottomTab or setDefaultTabFromList with the selected
     * tab's duration.
     */
    private int defaultDuration;
    /**
     * Built in initCaptureViews and set on the capture controller there and on the RecordManager
     * in initArEngine, so both feed progress, camera and error events into the same handlers.
     * initCaptureViews runs in onCreate, before any onResume can call initArEngine, so it is set
     * by then.
     */
    private RecordManager.RecordEventListener captureListener;
    /**
     * Timing (fixed-point stop) dialog, created on the first clickShootTiming. onPause pauses it,
     * onResume resumes it while it is showing, and onDestroy releases it.
     */
    private FixedPointStopDialog alertDialog;
    private RecordManager.RecordStateListener recordStateListener;
    /**
     * Created in initViewsAfterLayout and returned by getCaptureState; anchored to the head bar's
     * more button and the tools' template view.
     */
    private CaptureGuideManager captureGuideManager;
    /**
     * Target for the messages the recorder's Lua side sends. arCallback.onLuaMessage posts each
     * message to the main thread and LuaBridge dispatches it to this listener.
     */
    private LuaBridge.AiCaseListener aiCaseCallback;
    /**
     * Cached android.R.id.content frame from getContentFrameLayout; the permission layer is added
     * to and removed from it.
     */
    private FrameLayout containerLayout;
    /**
     * Fits the preview layout and the record root to the screen. It is built in initCaptureGuide
     * with this activity as its size-fit listener, and isFullScreenStatusBar asks it whether its
     * overlay is visible.
     */
    private CaptureTabBarFit tabBarFit;
    public RecordPreviewContainer previewContainer;
    /**
     * Bottom bar visibility wanted before the bar exists or before it is filled. Null means no
     * preference; setupAfterLayout then shows a non-empty bar as VISIBLE. checkTakePhotoTab and
     * initBottomTabBar can set it to GONE.
     */
    Integer bottomTabVisibility;
    /**
     * Full-screen camera and microphone permission layer; authorityShown tracks whether it is
     * currently added to the content frame.
     */
    private AuthorityConfigView authorityView;
    Integer toolsVisibility;
    /**
     * Set by the countdown callbacks: true after a cancelled countdown, false when recording
     * starts or the countdown stops. While true, the swipe that reverses the camera is ignored.
     */
    private boolean isInPreviewState;
    /**
     * Speed bar visibility held while cameraViewHolder is still null; initRecordSpeedView applies
     * it as soon as the bar is built.
     */
    private Integer headVisibility;
    /**
     * Camera state used by onPause to pick the open report: 1 while the permission can still be
     * requested, 2 when the camera is granted and usable, 3 after a refusal (resetCaptureMode).
     */
    private int cameraState;
    /**
     * Bottom tabs from the start data, marked by selectBottomTab. setupAfterLayout falls back to
     * them when the frame host supplies no tab list.
     */
    private List<CaptureBottomTabEntity> bottomTabEntities;
    private boolean cartoonFlag;
    private SizeFitManager sizeFitHelper;
    /**
     * The arch manager's store, kept by initComponentArch. Plugins receive it in onCreate, and
     * changeFamilyUploadMode dispatches CaptureMessage objects on it.
     */
    private ContractHolder<CaptureState> pluginHolder;
    private MusicClipGuideTextView musicClipGuide;
    public AlbumGuideTextView albumGuide;
    /**
     * The SpeedBar built by initRecordSpeedView. It stays null until that posted call has run,
     * which is why headVisibility and pendingVisibility keep values meant for it.
     */
    private SpeedBar cameraViewHolder;
    /**
     * StickerExposePanel built by initPreviewController. It stays null in mode 602, so every use
     * checks it first.
     */
    public StickerExposePanel cameraController;
    /**
     * Dialog shown while a follow video downloads, built once by showExitConfirmDialog.
     */
    ExitDialog exitDialog;
    /**
     * Downloads the follow video whose path came with the intent; releaseCaptureResources cancels
     * it and removes its files.
     */
    private VideoDownloader draftManager;
    String captureSource;
    /**
     * Recorder and camera pipeline. It is null until initArEngine runs with
     * cameraPermissionGranted, so callbacks, gestures and lifecycle methods check it before use.
     */
    private RecordManager recordController;
    /**
     * Follow (co-shoot) type from the intent extra hepai_type, or from the draft's follow data on
     * draft entry. It decides the follow locks, the record button layout and the report type.
     */
    public String followType;
    /**
     * AR beauty and filter controller, created in onCreate before the capture modules. The swipe
     * handlers, the beauty dialog and the filter dialog controller all use this one instance.
     */
    private ArFilterController arEngine;
    private String followVid;
    /**
     * Built once by initCaptureViews; a non-null value tells initCaptureModules that the modules
     * already exist.
     */
    private VideoCaptureController captureController;
    private BgMusicPlayer musicPanel;
    /**
     * Once-only guard for applyDefaultSticker. initCaptureViews sets it when a sticker arrives
     * through the intent or a draft, so the start-data sticker is then never applied.
     */
    private boolean hasStickerOnStart;
    public CreatorCenterContainer creatorCenter;
    private AspectGLSurfaceView glSurfaceView;
    /**
     * Parent layout into which the filter toast, the music clip guide, the album guide and the
     * header tools guide are added on first use.
     */
    private RelativeLayout previewLayout;
    private ViewGroup rootGroup;
    /**
     * Latch for the first rendered frame: the render report and startLazyInit run only on that
     * frame.
     */
    private boolean isFirstLaunch = true;
    public HeadBarView headBar;
    public EffectToolsView effectTools;
    private MusicData musicData2;
    /**
     * Null until onPreviewReady fires or reportAccessSuccess succeeds. applyButtonsShown does
     * nothing while it is null, so the tool buttons keep their state until access is known.
     */
    private Boolean accessSucceeded;
    CaptureBottomTabBar bottomTabBar;
    private RelativeLayout recordRoot;
    /**
     * Collected stickers of the logged-in user. They are kept here so a sticker dialog created
     * later still receives them in showStickerDialog.
     */
    private List<DuStickerItem> stickerItems;
    public CaptureHeaderToolsView headerTools;
    private ConfirmDialog dialog;
    private CaptureRecordTypeView recordTypeView;
    private BeautyDialog beautyDialog;
    /**
     * Creator center visibility saved when switching to the high-frame-rate mode and restored when
     * leaving it. The default 0 equals View.VISIBLE.
     */
    private int modeIndex;
    private View recordControlPanel;
    /**
     * Last face-detected value applied to the beauty dialog by arCallback.onFaceDetected, which
     * changes the dialog only when the detection differs from this value.
     */
    private boolean isCountdownActive;
    /**
     * Dismiss listener for the filter dialog, built on the first showEffectTools call and reused
     * for every later one.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private HeaderToolsGuideView headerToolsGuide;
    private TextView filterToastView;
    private PicTypeGuideView picTypeGuide;
    // Slider range used to normalise the adjust dialog levels
    private int maxRecordCount = 100;
    /**
     * Top offset passed to the sticker dialog when showStickerDialog creates it.
     */
    private int captureState = 0;
    /**
     * Allows one camera-open report per resume: onResume clears it, and onCameraOpenEnd or onPause
     * sets it when one of them sends the report.
     */
    private boolean cameraOpenReported = false;
    /**
     * Camera result of the last checkPermissionStates call; with audioPermissionGranted both true,
     * the permission layer is removed.
     */
    private boolean cameraAllowed = false;
    private boolean audioPermissionGranted = false;
    private boolean guideEnabled = true;
    private boolean isBeautyEnabled = true;
    /**
     * Copied from the defaults when the camera button of the permission layer is tapped; the
     * refused-again check in onRequestPermissionsResult reads it.
     */
    boolean cameraPermissionEnabled = true;
    boolean audioPermissionEnabled = true;
    /**
     * Set when the permission layer is shown, so checkAndUpdatePermissions can report that a later
     * grant came from the layer.
     */
    private boolean authReportPending = false;
    /**
     * initArEngine runs only while this is false; onArStateChanged sets it after the first start,
     * so the RecordManager is built once.
     */
    private boolean isArStarted = false;
    /**
     * Background music to apply. The intent extra musicData gives its first value; setMusicData
     * replaces it and dismissTools clears it.
     */
    private MusicData musicData = null;
    /**
     * Sticker passed through the intent extra faceitem. onCaptureReady or onNewIntent applies it,
     * and it is cleared when the user picks a sticker or resets stickers.
     */
    private DuStickerItem pendingSticker = null;
    /**
     * Sticker from the start data or a loaded draft. It is handed to the sticker dialog once as
     * its default and then cleared.
     */
    private DuStickerItem defaultSticker = null;
    /**
     * Sticker recovered from a draft whose AR SDK version is supported. loadStickerItem loads its
     * resources and clears it in every outcome.
     */
    private DuStickerItem lastSticker = null;
    /**
     * Sticker picked while no sticker dialog exists. showStickerDialog selects it in the new
     * dialog and clears it.
     */
    private DuStickerItem currentSticker = null;
    /**
     * Whether the follow shoot records audio. Intent extra audio_type 0 turns it off; a draft's
     * follow data or setRecordingEnabled set it later.
     */
    private boolean audioEnabled = true;
    /**
     * When 1, initArEngine swaps the video width and height.
     */
    private int currentSpeedIndex = 0;
    /**
     * Template waiting to be applied; applyTemplate clears it once the preview is ready or access
     * is reported.
     */
    private boolean hasTemplate = false;
    private boolean isAutoFocus = true;
    /**
     * Keeps startLazyInit to a single run.
     */
    private boolean lazyInitStarted = false;
    /**
     * False for follow and same-style shoots; initViewsAfterLayout passes it to the guide manager
     * as its enabled flag.
     */
    private boolean isFilterEnabled = true;
    private ComponentArchManager archManager = new ComponentArchManager();
    /**
     * Lifecycle owner for the component arch: the activity calls its attach, create, start,
     * resume, pause, stop, destroy and detach in step with its own lifecycle, so archManager's
     * plugins follow the screen.
     */
    private PluginLifecycleOwner archBinder = new PluginLifecycleOwner(archManager);
    public static int sLaunchCount;
    private boolean pendingResume;
    private boolean pendingFinish;
    private int maxDuration;
    /**
     * AR result listener built in initCaptureViews and set on the RecordManager in initArEngine.
     */
    private RecordManager.ArResultListener arCallback;
    /**
     * Created on the first multi-window change. The render-error path also uses it to reopen the
     * capture activity.
     */
    private MultiWindowModeManager multiWindowManager;
    String followView;
    /**
     * Filter dialog controller built in setupAfterLayout. The left and right swipes hide and show
     * its dialog, and hand detection enables it.
     */
    private FilterDialogController authorityHelper;
    private int resumeCount = 0;
    private boolean isRecordReported = false;
    /**
     * Makes releaseCaptureResources run once, whether it is called from onPause while finishing or
     * from onDestroy.
     */
    private boolean mIsReleased;
    /**
     * The sticker dialog, created on the first showStickerDialog call. Many paths update it only
     * when it already exists and keep values in fields otherwise.
     */
    private StickerDialog albumDialog;
    private boolean isCountDown = false;
    private boolean isInit;
    /**
     * Passed to the BeautyDialog constructor in initBeautyDialog.
     */
    public static int captureType;
    private boolean hasReportedOpenCamera = false;
    private int bgRecordDefaultDuration;
    private ArCaseHelper.CaseListener mCaseListener;
    private final static String TAG = "DuAr_UgcAct";
    private Dialog captureDialog;
    private boolean authorityShown;
    private boolean audioRecordEnabled = true;
    private boolean cameraRequestEnabled = true;
    private Boolean stateFlag;
    private int maxProgress = 100;
    /**
     * Visibility kept while the speed bar could not take it. initViewsAfterLayout applies it to
     * the record root and initBottomTabBar passes it to setBottomTabVisibility.
     */
    private Integer pendingVisibility;
    /**
     * Download task key passed to cancelTask when the follow download dialog reports a cancel.
     */
    String draftPath;
    private boolean cameraPermissionDefault = true;
    private boolean audioPermissionDefault = true;
    private PopupWindow guidePopup;
    private int captureStep = 0;
    private int REQUESTCODE_STICKER_CATEGORY = 100;
    private boolean pageHidden = false;
    private boolean firstResume = true;
    boolean firstStart = true;
    private Boolean restoreFlag;
    private Dialog mDialog3;
    private Integer pendingTabIndex;
    private ArParamsCopier arParamsCopier;
    private ConfirmDialog confirmDialog;
    private StickerPanelState stickerPanelState;
    Integer pendingValue;

    /**
     * Applies the start sticker one time, 1000 ms after it is called from setupAfterLayout. The
     * cartoon modes (cartoon data 1 and 3) apply the capture controller's sticker image; all other
     * modes apply the start data's face item.
     */
    private void applyDefaultSticker() {
        // True when the intent or a draft already supplied a sticker, or on a repeat call; in both
        // cases the start-data sticker must not replace it.
        if (hasStickerOnStart) {
            return;
        }
        hasStickerOnStart = true;
        if (isCartoonThree() || isCartoonOne()) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    captureController.applyStickerImage();
                }
            }, 1000);
        } else {

            // The ARStickerItem becomes a DuStickerItem through its JSON form. Without a face item
            // in the start data nothing is scheduled.
            ARStickerItem sticker = UgcSdk.getInstance().getStartData().mFuFaceItem;
            if (sticker != null) {
                defaultSticker = new DuStickerItem();
                defaultSticker.parse(sticker.toJson());

                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        captureController.applySticker(defaultSticker);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Starts the recorder when the screen is visible and the camera is available. Example:
     * setCameraReady passes (true, false) and nothing starts; the first onResume passes (true,
     * true), which builds the AR engine and resumes recording. onPause clears cameraReady, so the
     * next onResume passes the change check again.
     */
    private void onArStateChanged(boolean isResume, boolean hasCamera) {
        // An unchanged pair means nothing to do, so two onResume calls without a pause between
        // them do not resume the recorder twice.
        if (isArVisible == isResume && cameraReady == hasCamera) {
            return;
        }
        isArVisible = isResume;
        cameraReady = hasCamera;
        if (isArVisible && cameraReady) {
            LogUtils.logDebug("DuAr_UgcAct", "startAr: " + cameraPermissionGranted);
            // The engine and RecordManager are built only on the first start; later resumes only
            // resume recording.
            if (!isArStarted)
                initArEngine();
            // The high-frame-rate mode ("hfr") is passed to setNightMode, as switchRecordType does
            // when the user changes mode.
            boolean isHighFrame = "hfr".equals(MusicSelection.getCurrentMode());
            recordController.setNightMode(isHighFrame);
            recordController.onResumeRecord();
            isArStarted = true;

            // The access report waits 3000 ms after the start; reportAccessSuccess sends it only
            // if the recorder reports isPrepared by then.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportAccessSuccess();
                }
            }, 3000);

        }
    }

    /**
     * Looks up the preview layout and the record root from the content view; initViewsAfterLayout
     * looks the record root up again later.
     */
    private void initViews() {

        previewLayout = (RelativeLayout) findViewById(ViewIds.ui_contener);
        recordRoot = (RelativeLayout) findViewById(ViewIds.ugc_capture_record_root);
    }

    /**
     * Built from a posted call in initViewsAfterLayout: inflates the speed stub, applies the
     * visibility saved in headVisibility while no bar existed, and registers the capture
     * controller and the music panel as players of the speed bar.
     */
    private void initRecordSpeedView() {
        ((ViewStub) findViewById(ViewIds.record_changed_speed_stub)).inflate();
        cameraViewHolder = new SpeedBar(this.getActivity());
        if (headVisibility != null)
            cameraViewHolder.updateVisibility(headVisibility);
        cameraViewHolder.addPlayer(captureController);
        cameraViewHolder.addPlayer(musicPanel);
        if (captureController != null) {
            captureController.addRecordListener(cameraViewHolder);
        }
        // triggerCallback true keeps onSpeedToggled from sending the camera_speedup click report
        // for this initial state; only the display report can go out here.
        onSpeedToggled(CaptureSpHelper.isSpeedShow(), true);
        if (musicPanel != null) {
            cameraViewHolder.addPlayer(musicPanel);
        }

    }

    /**
     * Binds the size fit to the preview layout and the record root and fits them to the screen,
     * using the bottom black line as reference. Its margin, offset and not-fit callbacks come back
     * to this activity.
     */
    private void initCaptureGuide() {

        tabBarFit = new CaptureTabBarFit();
        tabBarFit.bindLayouts(this.previewLayout, this.recordRoot);
        tabBarFit.setListener(this);
        tabBarFit.fitToScreen(this.getActivity(), findViewById(ViewIds.bottom_black_line));

    }

    /**
     * Reports ar_dynamic_loader_fail with loc ugcCaptureAct; onCreate calls it when the SDK start
     * data cannot be restored and the screen is about to finish.
     */
    private void reportArLoaderFail() {
        JSONObject data = new JSONObject();
        try {
            data.put("loc", "ugcCaptureAct");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArKpiReport.arReport("ar_dynamic_loader_fail", data.toString());
    }

    /**
     * Inflates the filter toast into previewLayout once; showAnimatedToast and showFilterToast
     * call it and then reuse the same view.
     */
    private void initFilterToast() {
        if (filterToastView != null) {
            return;
        }
        View root = LayoutInflater.from(this).inflate(LayoutResources.ugc_capture_filter_toast_view, previewLayout, false);
        filterToastView = (TextView) root;
        previewLayout.addView(root);
    }

    /**
     * Shows exitDialog, the follow download dialog, only when both camera and microphone are
     * granted and the activity is not finishing. Missing permissions are checked again first, so a
     * grant made since the last check counts. Exceptions from showing are dropped.
     */
    final void refreshFilterDialog() {
        if (exitDialog == null) {
            return;
        }
        if (!cameraAllowed || !audioPermissionGranted) {
            checkPermissionStates();
        }
        try {
            if (cameraAllowed && audioPermissionGranted) {
                if (!isFinishing() && !exitDialog.isShowing()) {
                    exitDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the slider dialog for brightness, zoom, smoothing and whitening with the recorder's
     * current values. Each slider reports an int that is divided by maxRecordCount (100) before it
     * reaches the recorder: 40 becomes 40 / 100 = 0.4f.
     */
    private void showAdjustDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(getActivity());
        }
        dialog.setLevels(recordController.getBrightness()
                , recordController.getZoom(), recordController.getBeautySmooth()
                , recordController.getBeautyWhiten());

        // The capture controls are hidden while the dialog is up; the dismiss listener brings them
        // back together with the creator center.
        captureController.setRootVisible(false);
        setToolsVisible(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (effectTools != null) {
                    effectTools.setVisibility(View.VISIBLE);
                    captureController.setRootVisible(true);
                    setToolsVisible(true);

                }
                if (creatorCenter != null) {
                    creatorCenter.setDisplay(View.VISIBLE);
                }
                // Re-syncs EffectManager's mirror flag with the recorder; updateMirror re-applies
                // the beauty configs only when the flag changed.
                updateMirror(recordController.isMirrored());

            }
        });
        dialog.setLevelListener(new ConfirmDialog.LevelListener() {
            @Override
            public void onBrightnessChanged(int brightness) {
                recordController.setBrightness((brightness * 1.0f) / maxRecordCount);

            }

            @Override
            public void onSmoothChanged(int smoothness) {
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

    /**
     * Pops the toast in by scaling and fading from 0 to 1 over 280 ms, then fades it out over 320
     * ms after a 100 ms pause, about 700 ms in all. The view stays VISIBLE at alpha 0 afterwards,
     * and the next call fades it in again.
     */
    private void showAnimatedToast(String toast) {
        initFilterToast();
        filterToastView.setText(toast);
        filterToastView.setVisibility(View.VISIBLE);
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

    /**
     * Hands a face beauty item or a related list to DuBeautyEntity.setfaceBeauty, which writes
     * each value back through the two renderer callbacks into the recorder as a level or a style.
     * Nothing happens without a recorder.
     */
    private void applyEffectItem(int type, DuBeautyEntity item, List<DuBeautyEntity> related, boolean useRelated) {

        if (recordController == null) {
            return;
        }
        DuBeautyEntity.setfaceBeauty(item, related, useRelated, new IDumixRenderer() {
            @Override
            public void setBeautyValue(BeautyType type, float value) {
                recordController.setBeautyLevel(type, value);
            }

            @Override
            public void setBeautyValue(BeautyType type, String value) {
                recordController.setBeautyStyle(type, value);
            }
        });
        // A positive type also sets the capture controller's extra tag: type 3 with a group that
        // has features, or with a non-empty related list, gives "3"; anything else gives null.
        // Type 0 comes from onBeautyItemChanged and leaves the tag untouched.
        if (type > 0) {
            boolean hasCate = (item instanceof DuBeautyGroupEntity && ((DuBeautyGroupEntity) item).hasFeatures())
                    || ((related != null && !related.isEmpty()));
            if (hasCate) {
                captureController.setExtraTag(String.valueOf(type));
            } else {
                captureController.setExtraTag(null);
            }
        }
    }

    /**
     * Sets the recorder's filter (null clears it) and records its id: as an extra draft effect
     * while a sticker is enabled, otherwise as the single effect id, where a null item clears the
     * id.
     */
    private void applyFilter(FilterItem item) {
        if (recordController == null) {
            return;
        }
        Filter mFilter = item != null ? item.filter : null;
        recordController.setFilter(mFilter);
        if (captureController != null) {
            if (recordController.isStickerEnabled() && item != null) {

                captureController.addDraftEffect(item.id);
            } else {

                captureController.setEffectId(item != null ? item.id : null);
            }

        }

    }

    /**
     * With a sticker applied, the head bar's progress is dimmed to half and nothing else happens.
     * Otherwise, when record ratios exist and no external capture runs, the head bar is shown and,
     * if it really is visible, the pic_size display is reported.
     */
    private void refreshHeaderTools() {
        if (recordController.getSticker() != null) {
            if (headBar != null) {
                headBar.setHeadProgress(0.5f, true);
            }
            return;
        }
        if (headBar != null && captureController != null && !captureController.isExtWorking()) {

            if (RecordRatioConfig.getInstance().getRatios() == null || RecordRatioConfig.getInstance().getRatios().length < 1) {
                return;
            }
            headBar.setHeadVisible(true);

            boolean isHeadBarVisibility = headBar.isHeadVisible();
            if (!isHeadBarVisibility) {
                return;
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "pic_size", "video_record", null, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    /**
     * Marks the default bottom tab and sets defaultDuration. Draft entry (entryType 2) matches the
     * backup draft's shoot duration; other entries match the intent's extra_bottom_tab JSON and
     * fall back to the tab already marked selected in the list.
     */
    private void selectBottomTab(List<CaptureBottomTabEntity> entities) {
        if (ListUtils.isEmptyList(entities)) {
            return;
        }

        if (UgcConfig.entryType == 2) {
            VideoDraftBean backupDraft = DraftManager.getInstance().getBackupDraft();
            if (backupDraft == null || backupDraft.getSelectShootDuration() == 0) {
                return;
            }
            // Example: a draft duration of 15 marks only the tab whose duration is 15; if no tab
            // has 15, every tab ends unselected while defaultDuration is still 15.
            defaultDuration = backupDraft.getSelectShootDuration();
            for (CaptureBottomTabEntity item : entities) {
                item.select = item.duration == defaultDuration;
            }
        } else {
            String tabJson = UgcVideoCaptureActivity.this.getIntent().getStringExtra("extra_bottom_tab");
            if (TextUtils.isEmpty(tabJson)) {
                setDefaultTabFromList(entities);
                return;
            }
            // A JSON string that does not parse falls back exactly like a missing one.
            CaptureBottomTabEntity defaultTabFromExtra = CaptureBottomTabEntity.fromJsonString(tabJson);
            if (defaultTabFromExtra == null) {
                setDefaultTabFromList(entities);
                return;
            }
            for (CaptureBottomTabEntity item : entities) {
                item.select = item.duration == defaultTabFromExtra.duration;
            }
            defaultDuration = defaultTabFromExtra.duration;
        }
    }

    /**
     * Builds a Makeup from the item's type, materials and value and sets it on the recorder. Every
     * type except lipsMask is also stored as a custom param keyed by its type value, with the item
     * id and value.
     */
    private void applyBeauty(DuBeautyEntity item) {
        if (recordController == null) {
            return;
        }
        Makeup makeup = new Makeup();
        makeup.setType(item.getType());
        makeup.setResPath(item.getMaterials());
        makeup.setValue(item.getValue());
        recordController.setMakeup(makeup);
        if (item.getType() != BeautyType.lipsMask) {
            captureController.putCustomParam(item.getType().getTypeValue(), String.valueOf(item.getId()), item.getValue());
        }
    }

    /**
     * Switches to photo capture: reports the photo click, turns the controller's scanner on,
     * changes the report page type to photo_record and resets the report tab, then shows the photo
     * tip in the centre when the feature switch is on.
     */
    private void takePhoto() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo", "video_record", null, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (captureController != null) {
            captureController.toggleScanner(true);

            pageType = "photo_record";
            reportReset();
        }
        if (CaptureEnvironment.getInstance().getFeatureSwitch() != null && CaptureEnvironment.getInstance().getFeatureSwitch().isFeatureEnabled()) {
            picTypeGuide.showGuide(Gravity.CENTER, 0, ResUtils.getString(StringResources.ugc_take_photo_tips));
        }
    }

    /**
     * Inflates the sticker guide stub once and registers this activity for its dynamic picture
     * events; later calls return at once.
     */
    private void initStickerGuide() {
        if (stickerGuideView == null) {
            ((ViewStub) findViewById(ViewIds.ugc_capture_sticker_guide_stub)).inflate();
            stickerGuideView = (StickerImageTextGuideView) findViewById(ViewIds.ugc_capture_sticker_guide_view);
            stickerGuideView.setOnDynamicPicShowListener(this);
        }
    }

    // Runs the deferred setup once: views on the main thread, the rest on the thread pool
    private void startLazyInit() {
        // The first rendered frame calls this, so the guard keeps the deferred setup to one run
        // even if the latch in initArEngine were passed again.
        if (lazyInitStarted) {
            return;
        }
        lazyInitStarted = true;
        // The views are built 100 ms later on the main thread, and only after that is the file
        // work handed to the pool.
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


    /**
     * Binds the capture views, reads the follow, draft, music and sticker extras and wires the
     * record, AR and Lua callbacks.
     */
    private void initCaptureViews() {
        // Child views of the capture layout. The preview container creates the GL surface view
        // here; initArEngine creates it again before handing it to the recorder.
        previewContainer = (RecordPreviewContainer) findViewById(ViewIds.ugc_capture_camera_container);
        creatorCenter = (CreatorCenterContainer) findViewById(ViewIds.creator_center_container);
        glSurfaceView = previewContainer.createSurfaceView(followType);
        // Start-data tabs with their default selection marked; setupAfterLayout shows them once
        // the bar exists.
        bottomTabEntities = UgcSdk.getInstance().getStartData().getBottomTabEntities();
        selectBottomTab(bottomTabEntities);
        // Drops a beauty dialog or filter controller left from an earlier build; setupAfterLayout
        // creates fresh ones after the capture controller exists.
        if (beautyDialog != null) {
            beautyDialog.release();
            beautyDialog = null;
        }
        if (authorityHelper != null) {
            authorityHelper.releaseDialog();
            authorityHelper = null;
        }
        FrameLayout controllerContainer = (FrameLayout) findViewById(ViewIds.ugc_capture_camera_container);

        // Collected stickers are loaded only when the AR context is available, and
        // loadCollectedStickers itself also requires a login.
        if (ArContext.isAvailable()) {
            loadStickerData();
        }
        // recordController is still null on the onCreate path; initArEngine passes the
        // RecordManager in later through setRecordController.
        captureController = new VideoCaptureController(this,
                recordController);
        if (FeatureRegistry.getCaptureView() != null) {
            FeatureRegistry.getCaptureView().bindEffectTools(captureController);
        }
        captureController.setMaxDuration(maxDuration);
        // Reacts to the controller's recording phases by hiding or restoring the tools, head bar,
        // speed bar, creator center and bottom bar, and tells the mode plugin about each phase.
        captureController.setCaptureCallback(new VideoCaptureController.CaptureCallback() {
            @Override
            public void onPlaybackToggle(boolean toRecord) {
                // toRecord hides the effect tools, the camera switch and the bottom bar; false
                // shows all three again.
                if (effectTools != null) {
                    effectTools.setVisibility(toRecord ? View.GONE : View.VISIBLE);
                }
                if (headBar != null && headBar.getSwitchCamera() != null) {
                    headBar.getSwitchCamera().setVisibility(toRecord ? View.GONE : View.VISIBLE);
                }
                if (captureController != null && captureController.getBottomTabBar() != null) {
                    captureController.setBottomTabVisibility(toRecord ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onCountdownStopped() {
                isInPreviewState = false;
                setToolsVisible(true);

            }

            @Override
            public void onPaused() {
                // After a pause the tools come back unless an active mode plugin owns the screen,
                // which also keeps the camera switch hidden.
                if (effectTools != null) {
                    if (FeatureRegistry.getModePlugin() == null || !FeatureRegistry.getModePlugin().isActive()) {
                        effectTools.setVisibility(View.VISIBLE);
                    } else {
                        effectTools.setVisibility(View.GONE);
                    }
                }
                if (headBar != null) {
                    headBar.setHeadBarViewVisibility(View.VISIBLE);
                    if (headBar.getSwitchCamera() == null) {
                    } else if (captureController != null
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
                // Restored music locks the music and record-audio switches and the creator center,
                // then shows the restored music's name and state.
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

                if (captureController != null) {
                    // Resets the max duration after the clips are cleared. With isMirrorEnabled
                    // the tab index holds seconds, as aiCaseCallback.onDurationChanged stores them
                    // (15000 ms gives 15); otherwise the current tab's duration is used, except
                    // for follow shoots and tabs with duration 0.
                    if (captureController.isMirrorEnabled()) {
                        if (captureController.getMaxDuration() != captureController.getTabIndex()) {
                            captureController.setMaxDuration(captureController.getTabIndex());
                        }
                    } else if (bottomTabBar != null && bottomTabBar.getCurrentTab() != null
                            && !VideoFollowData.isFollowType(followType)) {
                        if (bottomTabBar.getCurrentTab().duration != 0 && captureController.getMaxDuration() != bottomTabBar.getCurrentTab().duration) {
                            captureController.setMaxDuration(bottomTabBar.getCurrentTab().duration);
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
                // The bar returns only if it is hidden, the mode is not 602, no album mode or
                // resume sticker is active, no clip is recorded and the bar has tabs.
                if (bottomTabBar != null && bottomTabBar.getVisibility() == View.GONE
                        && captureMode != 602
                        && captureController != null
                        && !captureController.isAlbumMode() && !captureController.isResumeSticker() && !captureController.hasRecordedClips()
                        && !ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
                    bottomTabBar.setVisibility(View.VISIBLE);
                }
                if (FeatureRegistry.getModePlugin() != null) {
                    FeatureRegistry.getModePlugin().onRecordsCleared();
                }
                // The recorder restarts with the reason startOverRecord before the countdown state
                // and the tools are reset by onRecordsReset.
                if (recordController != null) {
                    recordController.restartRecord("startOverRecord");
                }
                onRecordsReset();


            }

            @Override
            public void onCountdownCancelled() {
                // A cancelled countdown enters preview state and hides the tools; that state also
                // blocks the camera-reverse swipe.
                isInPreviewState = true;
                setToolsVisible(false);
                if (FeatureRegistry.getModePlugin() != null) {
                    FeatureRegistry.getModePlugin().onCountdownCancelled();
                }
            }

            @Override
            public void onRecordStarted() {
                isInPreviewState = false;
                setToolsVisible(true);
                // The speed bar may not exist yet; headVisibility then keeps GONE for
                // initRecordSpeedView.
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

        // Follow-shoot extras: video path, type, music id and vid. audio_type defaults to 1, and
        // only 0 turns follow audio off.
        String followVideoPath = getIntent().getStringExtra("hepai_video_path");
        followType = getIntent().getStringExtra("hepai_type");
        String followMusicId = getIntent().getStringExtra("hepai_music_id");
        if (!TextUtils.isEmpty(followMusicId)) {
            captureController.setFollowMusicId(followMusicId);
        }
        int audioType = getIntent().getIntExtra("audio_type", 1);
        if (audioType == 0) {
            audioEnabled = false;
        }
        followVid = getIntent().getStringExtra("hepai_vid");
        // The tools plugin is enabled here and switched off again below when a follow video is
        // downloaded.
        if (FeatureRegistry.getToolsPlugin() != null) {
            FeatureRegistry.getToolsPlugin().setToolsEnabled(true);
        }
        // Without a follow video, or with a type that is not a follow type, the bottom bar is
        // wanted visible only while nothing is recorded.
        if (TextUtils.isEmpty(followVideoPath) || !VideoFollowData.isFollowType(followType)) {
            if (captureController.getProgressMillis() <= 0L) {
                bottomTabVisibility = View.VISIBLE;
            }
        } else {
            // Follow shoot: filters and creator center are locked, the record button is set for
            // the big/small layout, the download dialog is shown and the video is downloaded;
            // VideoCaptureCallback receives the result.
            isFilterEnabled = false;
            creatorCenter.setLocked(true);
            captureController.refreshRecordButton(VideoFollowData.isBigSmallFollowType(followType));
            prepareFollowMode();
            captureController.setAlbumVisibility(View.GONE);
            draftManager = new VideoDownloader(this, new VideoCaptureCallback(this));
            draftManager.startDownload(followVideoPath);
            if (FeatureRegistry.getToolsPlugin() != null) {
                FeatureRegistry.getToolsPlugin().setToolsEnabled(false);
            }

        }
        // Draft entry: the last sticker, the follow data and the same-style data are restored from
        // the current draft.
        if (UgcConfig.entryType == 2) {
            final VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
            if (bean != null) {
                // The draft's last sticker is kept only if the running AR SDK version supports it;
                // loadStickerItem loads it further down.
                DuStickerItem item = DraftClip.parseLastItem(bean.getVideoTempData());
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

                    // Follow data from the draft is applied only while its video file is still on
                    // disk; otherwise the follow state stays off apart from the audio, type and
                    // vid fields read above.
                    boolean isVideoFileExist = VideoFileUtils.fileExists(followVideoPath);
                    if (isVideoFileExist) {
                        if (!VideoFollowData.isBigSmallFollowType(followType) && !VideoFollowData.isLeftRightFollowType(followType)) {
                            // 非合拍与步步高数据异常,降级处理
                            followType = "0";
                        }
                        captureController.setFollowData(followData);
                        creatorCenter.setLocked(true);
                        captureController.refreshRecordButton(VideoFollowData.isBigSmallFollowType(followType));
                        refreshCaptureViews();
                    }
                }
            }
            // Same-style data is applied only when it is valid and its follow video file exists.
            if (bean != null && !TextUtils.isEmpty(bean.getSameStyleVideoData())) {
                SameStyleData followData = SameStyleData.parse(bean.getSameStyleVideoData());
                if (!SameStyleData.isInvalid(followData)) {
                    boolean isSameStyleFileExist = VideoFileUtils.fileExists(followData.followData.getFollowRecordVideoPath());
                    if (isSameStyleFileExist) {
                        isFilterEnabled = false;
                        creatorCenter.setLocked(true);
                        captureController.setSameStyleData(followData);
                    }
                }
            }
        }

        // The music file named by music_path is copied on a pool thread by CopyMusicRunnable.
        if (getIntent() != null && getIntent().getStringExtra("music_path") != null) {
            MusicData musicData = MusicData.parse(getIntent().getStringExtra("music_path"));
            ThreadPool.getInstance().execute(new CopyMusicRunnable(this, musicData));
        }
        // Applied later by onCaptureReady, unless the capture controller exists and the frame host
        // supplies its own music.
        musicData = MusicData.parse(getIntent().getStringExtra("musicData"));
        // Sticker precedence: the intent's faceitem, then the draft's last sticker. Either one
        // sets hasStickerOnStart, which stops applyDefaultSticker.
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
        // Stores the current login state under isPreLogin.
        PreferenceUtils.putBoolean("isPreLogin", UgcSdk.isLogin());
        // Opens the camera gate; the recorder itself starts only when onResume reports the camera
        // ready.
        setCameraReady(true);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(1, pageFrom,
                    pageType,
                    pageSource, pageId, pageTag, null, null, null, null, null);
        }
        // Report type: co_difsize for a big/small follow, co_double for a left/right follow, empty
        // otherwise.
        String shootType = "";
        List<AbstractMap.SimpleEntry<String, String>> kvList = new ArrayList<>();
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

        // Zoom and focus reach the camera only while the recorder previews or records. Zoom also
        // hides the tips; focus and zoom end send click reports.
        previewContainer.setOnPreviewStateChangedListener(new RecordPreviewContainer.PreviewStateListener() {
            @Override
            public void onZoom(MotionEvent event, int distance) {
                if (UgcVideoCaptureActivity.this.recordController != null
                        && (UgcVideoCaptureActivity.this.recordController.isPreviewing() || UgcVideoCaptureActivity.this.recordController.isRecording())) {
                    CameraManagerProxy.getInstance(getActivityFromContext(UgcVideoCaptureActivity.this)).zoom(distance);
                }
                if (UgcVideoCaptureActivity.this.captureController != null) {
                    UgcVideoCaptureActivity.this.captureController.setTipsVisible(false);
                }
            }

            @Override
            public void onZoomEnd() {
                if (UgcVideoCaptureActivity.this.captureController != null) {
                    UgcVideoCaptureActivity.this.captureController.reportClick(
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
                    if (UgcVideoCaptureActivity.this.captureController != null) {
                        UgcVideoCaptureActivity.this.captureController.reportClick(
                                "single_focus",
                                null);
                    }
                }
            }
        });

        // Press events go to the recorder only while recording is enabled. While a busy resume
        // sticker is active, press-down reports consumed and press-up reports not consumed, and
        // neither reaches the recorder.
        previewContainer.setOnViewClickListener(new RecordPreviewContainer.ViewClickListener() {
            @Override
            public boolean onPressDown(MotionEvent motionEvent) {
                if (UgcVideoCaptureActivity.this.recordController != null && UgcVideoCaptureActivity.this.captureController != null
                        && UgcVideoCaptureActivity.this.captureController.isRecordEnabled()) {
                    if (UgcVideoCaptureActivity.this.captureController.isResumeSticker()
                            && UgcVideoCaptureActivity.this.recordController.isStickerBusy()) {
                        return true;
                    } else
                        return UgcVideoCaptureActivity.this.recordController.handlePressDown(motionEvent);
                }
                return true;
            }

            @Override
            public boolean onPressUp(MotionEvent motionEvent) {
                if (UgcVideoCaptureActivity.this.recordController != null && UgcVideoCaptureActivity.this.captureController != null
                        && UgcVideoCaptureActivity.this.captureController.isRecordEnabled()) {
                    if (UgcVideoCaptureActivity.this.captureController.isResumeSticker()
                            && UgcVideoCaptureActivity.this.recordController.isStickerBusy()) {
                        return false;
                    } else
                        return UgcVideoCaptureActivity.this.recordController.handlePressUp(motionEvent);
                }
                return false;
            }

            // A double tap enters shoot-video mode once: the max duration comes from the start
            // data, the double-tap hint and tips are hidden, music is enabled when nothing is
            // recorded, and the sticker box click is reported with type double_clk.
            @Override
            public void onDoubleClick(MotionEvent motionEvent) {
                if (UgcVideoCaptureActivity.this.recordController != null
                        && !UgcVideoCaptureActivity.this.recordController.isShootVideoMode()) {
                    UgcVideoCaptureActivity.this.recordController.enterShootVideoMode();
                    if (captureController != null) {
                        captureController.setMaxDuration(UgcSdk.getInstance().getStartData().maxDuration);

                        captureController.setDoubleClickVisible(false);

                        captureController.setTipsVisible(false);
                        if (effectTools != null && captureController.getProgressBar() != null
                                && captureController.getProgressBar().getProgress() == 0f) {
                            effectTools.setMusicStatus(true);
                        }
                        ARStickerItem item = captureController.getCurrentSticker();
                        List<AbstractMap.SimpleEntry<String, String>> stickerReportKvList = new ArrayList<>();
                        if (item != null) {
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("name", item.name));
                        }
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("type", "double_clk"));
                        captureController.reportClick("sticker_egvideo_box", stickerReportKvList);
                    }
                }

            }

            // A single tap closes the header tools, mode picker, photo tip and open panels. The
            // mode plugin may consume it; otherwise an idle resume sticker that accepts the tap
            // receives it, with a display report and a click report.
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
                if (captureController != null && UgcVideoCaptureActivity.this.recordController != null) {
                    VideoCaptureController controller = captureController;
                    controller.setTipsVisible(false);
                    captureController.hidePanels();
                    if (FeatureRegistry.getModePlugin() != null &&
                              FeatureRegistry.getModePlugin().handleTouch(motionEvent)) {
                        return;
                    }
                    if (captureController.isResumeSticker() && !UgcVideoCaptureActivity.this.recordController.isStickerBusy() &&
                            UgcVideoCaptureActivity.this.recordController.handleStickerTap(motionEvent)) {
                        ARStickerItem item = captureController.getCurrentSticker();
                        List<AbstractMap.SimpleEntry<String, String>> stickerReportKvList = new ArrayList<>();
                        if (item != null) {
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
                            stickerReportKvList.add(new AbstractMap.SimpleEntry<>("name", item.name));
                        }
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                        // The box id depends on shoot-video mode; type single_clk is added to the
                        // list only after the display report has been sent.
                        String boxId = UgcVideoCaptureActivity.this.recordController.isShootVideoMode() ? "sticker_shootvideo_box" : "sticker_egvideo_box";
                        captureController.reportOtherKey("display", boxId, stickerReportKvList);
                        stickerReportKvList.add(new AbstractMap.SimpleEntry<>("type", "single_clk"));
                        captureController.reportClick(boxId, stickerReportKvList);
                        UgcVideoCaptureActivity.this.recordController.onStickerTap(motionEvent);
                        // The double-tap hint shows only when the sticker is idle and shoot-video
                        // mode is not yet on.
                        captureController.setDoubleClickVisible(!UgcVideoCaptureActivity.this.recordController.isStickerBusy() && !UgcVideoCaptureActivity.this.recordController.isShootVideoMode());
                    }
                }

            }

            // Left swipe hides the filter dialog and right swipe shows it. Both are ignored while
            // a mode plugin is active, and show a toast when the AR controller reports the filter
            // unavailable.
            @Override
            public void onSwipeLeft(MotionEvent motionEvent) {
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
                if (captureController != null) {
                    captureController.setTipsVisible(false);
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
                if (captureController != null) {
                    captureController.setTipsVisible(false);

                }
            }

            // The camera reverses only outside the high-frame-rate mode, while not recording and
            // not in preview state; the tips are hidden and the gesture reported.
            @Override
            public void onReverseCamera(MotionEvent event, float swipeDistance, float slopDistance) {
                if ("hfr".equals(MusicSelection.getCurrentMode())) {
                    ToastUtils.showResWithGravity(StringResources.ugc_record_model_hfps_switch_camera_tip, 3000, Gravity.CENTER);
                    return;
                }

                if (recordController != null && !UgcVideoCaptureActivity.this.recordController.isRecording()
                        && !isInPreviewState) {
                    recordController.switchCamera();
                    if (captureController != null) {
                        captureController.setTipsVisible(false);
                        captureController.reportClick("double_reverse_camera"
                                , null);

                    }

                }

            }

        });

        if (FeatureRegistry.getModePlugin() != null) {
            FeatureRegistry.getModePlugin().onPreviewInit();
        }
        // Recorder events: progress, segment start and end, capture results, camera launch and
        // open results, preview size, readiness and errors.
        captureListener = new RecordManager.RecordEventListener() {
            @Override
            public void onProgress(long progress) {
                if (captureController != null) {
                    captureController.seekProgress(progress);
                }
            }

            @Override
            public void onRecordBegin() {
                if (captureController != null) {
                    captureController.onSegmentRecordStart();
                }
                // The ratio button is dimmed when the first segment starts, provided ratios exist.
                if (headBar != null && captureController != null
                        && !captureController.hasRecordedClips()
                        && RecordRatioConfig.getInstance().getRatios() != null
                        && RecordRatioConfig.getInstance().getRatios().length >= 1) {
                    headBar.setRatioAlpha(0.5f, false);
                }
            }

            @Override
            public void onRecordEnd() {
                // The draft is saved first; the tools then come back through a post to the main
                // handler, except that an active mode plugin keeps the effect tools and the camera
                // switch hidden.
                if (captureController != null) {
                    captureController.saveDraftAndReset();
                }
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

                // A failed camera launch is reported with code 11 and the error message.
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
                // Launch result stored for the stats as 2 for success and 1 for failure.
                CameraLaunchStats.sInstance.setLaunchResult(success ? 2 : 1);
            }

            // The camera switch is enabled again and the preview layout refreshed before and after
            // the report. Success resets the reopen counter. The first result after a resume is
            // reported once: 53 with camera_start on success, 24 with code 100003 and the camera
            // info on failure.
            @Override
            public void onCameraOpenEnd(boolean success) {
                if (headBar != null) {
                    headBar.setSwitchCameraEnable(true);
                }
                if (captureController != null) {
                    captureController.onCameraOpened(success);
                }
                updatePreviewLayout();
                if (success) {
                    ReportUtils.recordStage(0, "capture_camera_open_end");
                    CaptureSpHelper.setReOpenCaptureCount(0);
                }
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
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(),
                                    getPageType(),
                                    getPageSource(), getPageId(), getPageTag(), "camera_start",
                                    String.valueOf(100003),
                                    params, null, null);
                        }
                        ReportUtils.recordStepFail(0);
                    }
                }
                updatePreviewLayout();
            }

            @Override
            public void onPreviewSize(int width, int height) {
                // Width over height sets the surface aspect: 1280 x 720 gives about 1.78. Zero or
                // negative sizes leave the aspect as it was.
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
                // Marks access ready and applies a pending template.
                accessSucceeded = Boolean.TRUE;
                if (hasTemplate) {
                    applyTemplate();
                }
            }

            @Override
            public void onError(int code, String description) {

                // Remaps codes on the ROMs RomUtils detects: 1108 becomes 1252 without record
                // permission, and 1114 becomes 1253 without audio permission.
                if (code == 1108) {
                    if (RomUtils.isInRom() && !PermissionUtils.hasRecordPermission()) {
                        code = 1252;
                    }
                } else if (code == 1114 && RomUtils.isInRom() && !UgcSdk.hasAudioPermission()) {
                    code = 1253;
                }
                if (recordController != null) {
                    recordController.onRecordError();
                }
                // Code 1251 is a render error: it is reported and the activity is reopened through
                // the multi-window manager, with no dialog.
                if (code == 1251) {
                    ReportHelper.reportEvent("v_log_record_render_error", description, null);
                    if (multiWindowManager != null) {
                        multiWindowManager.reopenCaptureActivity();
                    }
                    return;
                }
                // Any other code shows an error dialog. Cancel exits the capture and finishes with
                // the top-to-bottom exit animation; confirm checks the permission and shows a
                // toast when it is missing.
                final ShootErrorDialog shootErrorDialog = new ShootErrorDialog(getActivity());
                shootErrorDialog.setTitleText(StringResources.shoot_error_title);
                shootErrorDialog.setMessageText(StringResources.shoot_error_message);
                shootErrorDialog.setCancelButton(StringResources.shoot_error_cancel_string, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (captureController != null) {
                            captureController.exitCapture();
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
                try {
                    shootErrorDialog.show();
                } catch (Exception e) {
                }

                // Nonzero codes are reported: 24 with camera_record_error once recording has
                // started, 12 before that, each with the shoot type, the hevc flag and the
                // high-frame-rate flag.
                if (code != 0) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        LinkedList<Pair<String, Object>> extra = new LinkedList<Pair<String, Object>>();
                        extra.add(new Pair<String, Object>("type", "shoot"));
                        boolean hevc = false;
                        // hevc is "1" only when HEVC recording is configured and a video/hevc
                        // codec is found.
                        if (UgcSdk.getInstance().getRecordConfigRecordHevcVideo() && ErrorUtils.findCodec("video/hevc") != null) {
                            hevc = true;
                        }
                        extra.add(new Pair<String, Object>("hevc", (hevc ? "1" : "0")));
                        extra.add(new Pair<String, Object>("hfps", MusicSelection.getHfrFlagString()));
                        if (captureController != null && captureController.isRecordingStarted()) {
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
        captureController.setRecordListener(captureListener);
        // Lua case callbacks, reached through arCallback.onLuaMessage on the main thread.
        aiCaseCallback = new LuaBridge.AiCaseListener() {
            @Override
            public void onDurationChanged(int milliSeconds) {
                // Durations below 3000 ms are ignored. 15000 ms locks the duration and sets both
                // the tab index and the max duration to 15 seconds; integer division drops the
                // rest, so 15500 ms also gives 15.
                if (milliSeconds < 3000) {
                    return;
                }
                if (captureController == null) {
                    return;
                }
                captureController.setDurationLocked(true);
                captureController.setTabIndex(milliSeconds / 1000);
                captureController.setMaxDuration(milliSeconds / 1000);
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
                captureController.requestStopRecord();
            }

            @Override
            public void onStringEvent(String event) {
                if ((FeatureRegistry.getArPlugin() != null)) {
                    FeatureRegistry.getArPlugin().onStringEvent(event);
                }
            }

            @Override
            public void onVibrate() {
                // Vibration is requested through the SDK's scheme jump.
                UgcSdk.getInstance().getUgcSdkCallback().schemeJump("bdminivideo://device/vibrate",
                        getActivity());
            }

            @Override
            public void onGameScore(String score) {
                captureController.setGameScore(score);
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
                // Asks the camera/getCaseReply API for the case gid. A reply with status 0 and a
                // data object passes that JSON to the recorder; any other reply or a failure
                // passes null, so each request ends in one setCaseReply call while the recorder
                // exists.
                MVideoRequest request = new MVideoRequest() {
                    @Override
                    public List<Pair<String, String>> getParameters() {
                        List<Pair<String, String>> params = new ArrayList<>();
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
        // AR result listener; only the face result, face detection and Lua callbacks have bodies.
        arCallback = new RecordManager.ArResultListener() {
            @Override
            public void onEnabled(boolean isEnable) {
            }

            @Override
            public void onResult(com.baidu.minivideo.arface.bean.ArResult arResult) {
            }

            public void onFaceResult(FaceResult arResult) {
                // Face results are forwarded to the AR controller.
                arEngine.updateFaceResult(arResult);
            }

            @Override
            public void onFaceDetected(boolean check) {
                if (debugHelper != null) {
                    debugHelper.onFaceCheck(check);
                    throw null;
                }
                // Nothing changes while the beauty dialog is missing or shown, or the recorder is
                // busy. Otherwise the face tip follows the detection, and when the detection
                // changes with face beauty active, the dialog's face switch follows it and its
                // selected face item is applied again.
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
                if (isCountdownActive == check) {
                    return;
                }
                if (dialog == null) {
                    return;
                }
                if (!dialog.isFaceBeautyActive()) {
                    return;
                }
                isCountdownActive = check;
                boolean isCheck = isCountdownActive;
                dialog.setFaceBeautyEnabled(isCheck);
                DuBeautyEntity data = dialog.getSelectedFace();
                applyBeautyItem(data, false);
            }

            @Override
            public void onLuaMessage(final HashMap<String, Object> message) {
                // Lua messages are dispatched on the main thread.
                MainHandler.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        // Each callback in aiCaseCallback checks recordController for null where
                        // it uses it. onRequestStop and onGameScore call captureController directly.
                        LuaBridge.dispatchLuaMessage(message, aiCaseCallback);
                    }
                });
            }
        };

    }

    /**
     * Shows the tool buttons according to accessSucceeded once it is known; when true, the beauty
     * dialog also refreshes its tab visibility.
     */
    private void applyButtonsShown() {
        if (this.accessSucceeded == null)
            return;

        if (effectTools != null) {
            effectTools.setButtonsShown(this.accessSucceeded);
        }

        if (this.accessSucceeded) {
            if (beautyDialog != null) {
                beautyDialog.updateTabVisibility();
            }
        }
    }

    /**
     * First step of setupAfterLayout: applies the start music and sticker, registers for EventBus
     * (released in releaseCaptureResources), schedules the album guide, starts the cartoon-3
     * record and tells the recorder plugin that capture is ready.
     */
    private void onCaptureReady() {
        if (captureController != null) {
            FeatureRegistry instance = FeatureRegistry.instance;
            // The start music is skipped only when the capture controller exists and the frame
            // host supplies its own music JSON.
            if (instance.getFrameHost() == null || instance.getFrameHost().getMusicDataJson() == null) {
                if (musicData != null) {
                    setMusicData(musicData, true, false);
                }
            }

        } else {
            if (musicData != null) {
                setMusicData(musicData, true, false);
            }
        }

        // The intent sticker is applied as if picked from the hot tab.
        if (pendingSticker != null) {
            onStickerSelected(ResUtils.getString(StringResources.sticker_tab_hot), pendingSticker, "");
        }

        EventBus.getDefault().register(this);
        if (FeatureRegistry.instance.getPluginHost() != null) {
            FeatureRegistry.instance.getPluginHost().hideGuide();
        }

        // The album guide is checked 3000 ms after setup.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAlbumGuide();
            }
        }, 3000);

        // Cartoon data 3 starts the ACG record without cloud.
        if (TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(1))) {
            if (FeatureRegistry.instance.getCaptureView() != null) {
                FeatureRegistry.instance.getCaptureView().isRecording();
            }

        } else if (TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(3))) {
            startAcgRecord(false);
        }

        if (FeatureRegistry.instance.getRecorder() != null) {
            FeatureRegistry.instance.getRecorder().setCaptureReady(true);
        }

        // Loads the record modes the mode picker offers.
        MusicSelection.loadModes();
    }

    /**
     * While capturing, the beauty and filter buttons hide and the record-audio switch shows with
     * the current audio state; a locked music choice turns the music switch off.
     */
    private void updateToolsForRecording() {
        if (effectTools == null) {
            return;
        }
        if (captureController != null && captureController.isCapturing()) {
            effectTools.setBeautyVisible(false);
            effectTools.setFilterVisible(false);
            effectTools.setRecordAudioView(true, audioEnabled);
        }

        if (captureController != null && captureController.isMusicLocked()) {
            effectTools.setMusicStatus(false);
        }
    }

    // Copies the bundled mute audio file into the cache when it is missing
    private void copyMuteAudioFile() {
        // The directory check runs on the calling thread and the copy on another pool task; an
        // empty target path skips the copy.
        if (!FileUtils3.exists(CachePaths.getMuteAudioDir().getAbsolutePath())) {
            ThreadPool.getInstance()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            String targetPath = CachePaths.getMuteAudioPath();
                            if (!TextUtils.isEmpty(targetPath)) {
                                FileUtils.copyAsset(UgcVideoCaptureActivity.this,
                                        "mute_audio.aac", targetPath);
                            }
                        }
                    });
        }
    }

    private boolean isIndexPage() {
        if (TextUtils.equals(pageSource, "index")) {
            return true;
        }
        return false;
    }

    /**
     * Dismisses the follow download dialog if it shows and the activity is not finishing;
     * exceptions from dismiss are dropped.
     */
    final void dismissExitDialog() {
        if (exitDialog != null && !isFinishing() && exitDialog.isShowing()) {
            try {
                exitDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Switches the controller to the tab unless tabs are locked; the shoot_duration click is
     * reported either way with the tab type.
     */
    private void onBottomTabSelected(CaptureBottomTabEntity entity) {
        if (entity != null && captureController != null && !captureController.isTabLocked()) {
            captureController.switchTab(entity);
        }

        if (captureController != null && entity != null) {
            List<AbstractMap.SimpleEntry<String, String>> valueMap = new ArrayList<>();
            valueMap.add(new AbstractMap.SimpleEntry("type", String.valueOf(entity.tabType)));
            captureController.reportClick("shoot_duration", valueMap);
        }
    }

    /**
     * Deferred setup, run once 100 ms after the first rendered frame. The views must exist before
     * onCaptureReady applies music and stickers; initArListeners builds any missing modules before
     * bindViews; and the bottom tabs are filled after checkTakePhotoTab may have set their wanted
     * visibility.
     */
    private void setupAfterLayout() {
        initViewsAfterLayout();
        onCaptureReady();
        applyDefaultSticker();
        initArListeners();
        captureController.bindViews();
        // The record views are ready: the frame host sets up its recording page (k-song lyrics).
        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().onRecordStarted();
        }
        // A picture scheme guide switches to photo capture and sets bottomTabVisibility to GONE,
        // which the tab setup below keeps.
        checkTakePhotoTab();
        captureController.initDraftState();

        // The frame host's tab list wins; without one the start-data tabs are used.
        List<CaptureBottomTabEntity> showTabList = null;
        if (FeatureRegistry.instance.getFrameHost() != null) {
            showTabList = FeatureRegistry.instance.getFrameHost().getBottomTabs();
        }
        if (showTabList == null) {
            showTabList = bottomTabEntities;
        }

        // An empty list hides the bar; otherwise the saved visibility applies, or VISIBLE when
        // none was saved.
        if (ListUtils.isEmpty(showTabList)) {
            bottomTabBar.setVisibility(View.GONE);
        } else {
            bottomTabBar.setVisibility(bottomTabVisibility != null ? bottomTabVisibility : View.VISIBLE);
            bottomTabBar.setData(showTabList);
        }

        // Draft entry always hides the bar.
        if (UgcConfig.entryType == 2) {
            bottomTabBar.setVisibility(View.GONE);
        }

        // When the frame host asks, the current tab is selected again after the bar's next layout
        // pass.
        if (bottomTabBar != null
                && FeatureRegistry.instance.getFrameHost() != null
                && FeatureRegistry.instance.getFrameHost().shouldReselectTab()) {
            bottomTabBar.post(new Runnable() {
                @Override
                public void run() {
                    bottomTabBar.selectTab(bottomTabBar.getCurrentPosition(), true, false);
                }
            });
        }

        // The beauty dialog and the filter controller are built after the capture controller
        // exists and before the observers that feed them are registered.
        initBeautyDialog();
        isCountDown = captureController != null && captureController.isCountdownRunning();
        authorityHelper = new FilterDialogController(this, captureController, arEngine, this);
        // Effect data arrives through onDataReady and beauty configs through onListChanged and
        // onItemChanged.
        EffectManager.getInstance().addObserver(this);
        BeautyConfigStore.getInstance().addMainListener(this);
        ArInitializer.init(mContext);
        // Builds the sticker expose panel except in mode 602.
        initPreviewController();
        CaptureServices.getInstance().getCaptureLauncher().launch();
        creatorCenter.bind(this, this);
        creatorCenter.refresh();
        applyButtonsShown();
        effectTools.setRecordType(MusicSelection.getCurrentMode());

        // Display reports for shoot duration, bottom tabs, disk space and MV music are sent on the
        // next main-loop turn.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                reportShootDurationDisplay();

                List<CaptureBottomTabEntity> bottomTabEntities = UgcSdk.getInstance()
                        .getStartData().getBottomTabEntities();
                reportBottomTabDisplay(bottomTabEntities);
                reportDiskSpace();

                if (FeatureRegistry.instance.getFrameHost() != null) {
                    FeatureRegistry.instance.getFrameHost().reportMvMusicDisplay();
                }

            }
        });

    }

    /**
     * Collected stickers are the only sticker data loaded here.
     */
    private void loadStickerData() {
        loadCollectedStickers();
    }

    /**
     * Builds the beauty dialog; face beauty is enabled only with a recorder that has AR enabled.
     * Face detail changes go to applyStickerState, makeup changes to applyBeautyItem, makeup
     * selections to applyBeautyEffect, and quality changes straight to the recorder.
     */
    private void initBeautyDialog() {
        beautyDialog = new BeautyDialog(getActivity(),
                ReportParams.from(this),
                captureType, 11, this, null);

        if (recordController != null) {
            beautyDialog.setFaceBeautyEnabled(recordController.isArEnabled());
        } else {
            beautyDialog.setFaceBeautyEnabled(false);
        }

        beautyDialog.setFaceDetailListener(new BeautyPanel.PanelListener() {
            @Override
            public void onEffectSelected(DuBeautyEntity item, boolean isSelected,
                                      boolean isRestore) {
                applyStickerState(item, isRestore);
            }

            @Override
            public void onResetRequested() {

            }

            @Override
            public void onItemPicked(int index, DuBeautyEntity item) {

            }
        });
        beautyDialog.setMakeupDetailListener(new EffectPanelView.ItemActionListener() {
            @Override
            public void onItemChanged(DuBeautyEntity item, boolean isOpen) {
                applyBeautyItem(item, isOpen);
            }

            @Override
            public void onItemSelected(int version, DuBeautyEntity item) {
                applyBeautyEffect(item);
            }
        });
        beautyDialog.setArManager(arEngine);
        beautyDialog.setQualityListener(new BeautyQualityPanel.QualityListener() {
            @Override
            public void onOutputClick() {
                // Copies the recorder's AR params.
                new ArParamsCopier(recordController, mContext)
                        .copyArParams();
            }

            @Override
            public void onValuesChanged(HashMap params) {
                recordController.setBeautyParams(params);
            }

            @Override
            public void onParamChanged(String key, float value) {
                recordController.setBeautyValue(key, value);
            }

            @Override
            public void onReset() {
                // After 1000 ms the debug helper, when present, takes the place of the tools.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The tools make way for the debug helper only; without one they stay.
                        if (debugHelper == null) {
                            return;
                        }
                        captureController.setRootVisible(false);
                        setToolsVisible(false);
                        if (albumGuide != null)
                            albumGuide.setVisibility(View.GONE);

                        debugHelper.show();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Acts only when the flag differs from EffectManager's: it stores the flag, updates the beauty
     * dialog and re-applies the current effect data.
     */
    private void updateMirror(boolean manual) {
        if (manual != EffectManager.getInstance().isMirrorEnabled()) {
            EffectManager.getInstance().setMirrorEnabled(manual);

            if (beautyDialog != null) {
                beautyDialog.setMirrorEnabled(manual);
            }

            boolean auto = EffectManager.getInstance().isFacialMakeupEnabled();
            applyEffectData(EffectManager.getInstance().getData(), auto);
        }
    }

    // Re-applies the selected item of every beauty category
    private void applyEffectData(EffectData effectData, boolean autoMakeup) {
        if (effectData == null || !effectData.hasConfigs()) {
            return;
        }
        List<DuBeautyGroupEntity> categories = effectData.configs;
        if (categories == null || categories.isEmpty()) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            DuBeautyGroupEntity category = categories.get(i);
            // The saved item index must lie inside the list: mLastItemPos 2 with 5 values applies
            // item 2, while -1 or 5 skips that category.
            if (category != null && category.mBeautyValues != null
                    && category.mLastItemPos >= 0 && category.mLastItemPos < category.mBeautyValues.size()) {
                applyBeautyEffect(category.mBeautyValues.get(category.mLastItemPos));
            }
        }
    }

    /**
     * Items without materials are skipped.
     */
    private void applyBeautyEffect(DuBeautyEntity data) {
        if (data != null && data.getMaterials() != null) {
            arEngine.apply(data);
        }
    }

    private void loadCollectedStickers() {
        // Only load collected stickers if user is logged in
        if (!UgcSdk.isLogin()) {
            return;
        }
        CollectedStickerLoader.loadCollected(new CollectedStickerLoader.CollectCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Object result) {
                if (result instanceof List) {
                    // The result is taken as a DuStickerItem list without checking its elements.
                    stickerItems = (List<DuStickerItem>) result;
                    // The dialog may not exist yet. The list is kept in stickerItems either way.
                    if (albumDialog != null) {
                        albumDialog.setCollectedStickers(stickerItems);
                    }
                }
            }
        });
    }

    /**
     * Creates the camera controller and resets the timing stop count; any exception is printed and
     * setup goes on.
     */
    private void initCameraSafely() {
        try {
            CameraManagerProxy.createCameraController(getRealActivity());
            ShootTimingConfig.resetStopCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initArEngine() {

        // Without camera permission no surface view or RecordManager is created, and
        // recordController stays null. Later code must check it for null.
        if (!cameraPermissionGranted) {
            return;
        }

        // The surface view is created again with the followType read from the intent or draft.
        glSurfaceView = previewContainer.createSurfaceView(followType);

        // Create and configure RecordManager
        recordController = new RecordManager(this);
        // The recorder plugin receives both controllers before the recorder is configured.
        if (FeatureRegistry.instance.getRecorder() != null) {
            FeatureRegistry.instance.getRecorder().bind(captureController, recordController);
        }

        // AR callbacks: a created case in photo mode with an album-mode sticker receives the
        // dialog's selected sticker; a library error resets DuarManager; setup adds a report
        // stage.
        recordController.setArCallback(new DuMixCallbackAdapter() {
            @Override
            public void onCaseCreate(boolean isSuccess, String caseId, String tip) {
                super.onCaseCreate(isSuccess, caseId, tip);
                if (albumDialog != null && captureController != null
                        && recordController != null) {
                    if (captureController.isPhotoMode()) {
                        if (captureController.getCurrentSticker() != null
                                && captureController.getCurrentSticker().isOpenAlbumMode()) {
                            DuStickerItem selected = albumDialog.getSelectedSticker();
                            recordController.setSelectedSticker(selected != null ? selected.getSticker() : null);
                        }
                    }
                }
            }

            @Override
            public void onError(DuMixErrorType errorType, String errorCode,
                                String errorMsg) {
                if (errorType == DuMixErrorType.LibraryError) {
                    DuarManager.reset();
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
        recordController.setSurfaceView(glSurfaceView);
        captureController.setRecordController(recordController);

        recordController.setRecordListener(captureListener);
        recordController.setArResultListener(arCallback);

        // Video size: 720 x 1280, or 1080 x 1920 with high resolution; speed index 1 swaps them,
        // for example to 1280 x 720.
        int dw = 720;
        int dh = 1280;
        if (ArContext.isHighResolution()) {
            dw = 1080;
            dh = 1920;
        }

        if (currentSpeedIndex == 1) {
            int tempW = dw;
            dw = dh;
            dh = tempW;
        }

        recordController.setVideoSize(dw, dh);

        RecordManager.CameraController cameraController = CameraManagerProxy.createCameraController(getRealActivity());
        int displayRotation = getRealActivity().getWindowManager()
                .getDefaultDisplay().getRotation();
        boolean camera2Api = UgcSdk.getInstance().getUseCamera2ApiSwitch();
        // Camera2 is used only while its failure flag is unset; the flag is cleared after a fixed interval
        boolean cameraPreviewSize1080p = false;
        // Below Lollipop the flag stays false, so Camera2 stays off. Example: a failure flag of 1
        // set longer than resetInterval ago is cleared to 0, and Camera2 is used again when the
        // SDK switch is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (System.currentTimeMillis() - Camera2Config.instance.getFailTime() >= Camera2Config.resetInterval) {
                Camera2Config.instance.setFailFlag(0);
            }
            cameraPreviewSize1080p = Camera2Config.instance.getFailFlag() != 1;
        }

        camera2Api = camera2Api && cameraPreviewSize1080p;
        cameraController.setUseCamera2(camera2Api);
        // Either the combined switch or the single switch turns face focus or face exposure on.
        boolean openFaceFocus = UgcSdk.getInstance().isOpenAutoFaceFocusExposure()
                || UgcSdk.getInstance().isOpenAutoFaceFocus();
        boolean openFaceExposure = UgcSdk.getInstance().isOpenAutoFaceFocusExposure()
                || UgcSdk.getInstance().isOpenAutoFaceExposure();
        cameraController.setAutoFaceFocus(openFaceFocus);
        cameraController.setAutoFaceExposure(openFaceExposure);
        cameraController.setDisplayRotation(displayRotation);

        // 30 fps, the bitrate from calculateVideoBitrate, the start facing and the breakpoint
        // draft directory.
        recordController.setupCamera(cameraController, 30,
                calculateVideoBitrate(),
                isFrontCameraDirection(),
                CachePaths.getDraftDir(CachePaths.getBreakpointDir()).getAbsolutePath());

        // Configure reporting logic
        recordController.setLogReporter(new ArLogParams(getLogTab(),
                getLogTag(),
                getLogSource(), getLogPreTab(),
                getLogPreTag(),
                UgcSdk.getInstance().getStartData().mLograEnity.recordArperf));
        recordController.setHevcEnabled(UgcSdk.getInstance().getRecordConfigRecordHevcVideo());
        recordController.setRecordParams(CaptureSpHelper.getCaptureConfig());
        recordController.setSampleFrameEnabled(UgcSdk.getInstance().getSampleFrameSwitch());
        recordController.setDumpEnabled(DebugPrefs.isRecordRawVideoShowed());
        recordController.setTraceEnabled(DebugPrefs.isPerformancePanelShowed());
        if (beautyDialog != null) {
            beautyDialog.setFaceBeautyEnabled(recordController.isArEnabled());
        }

        recordController.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // Only the first frame adds the render stage and the camera API, sends the stage
                // report and starts the deferred setup.
                if (isFirstLaunch) {
                    isFirstLaunch = false;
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
                    startLazyInit();
                }
            }
        });

        // Starting in multi-window mode applies that layout at once.
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            onMultiWindowModeChanged(true);
        }
    }

    /**
     * Frees listeners, SDK singletons, controllers, requests, music, downloads, the EventBus
     * registration, dialogs and the tab animator; mIsReleased turns a second call into a no-op.
     */
    private void releaseCaptureResources() {
        if (mIsReleased) {
            return;
        }
        mIsReleased = true;
        BeautyConfigStore.getInstance().removeMainListener(this);
        BeautyConfigStore.getInstance().reset();
        EffectManager.getInstance().release();
        if (captureController != null) captureController.onDestroy();
        if (recordController != null) recordController.release();
        if (effectTools != null) effectTools.release();

        RequestManager.getInstance().cancel(this);
        MusicPlayManager.getInstance().stop();
        RecordStateHolder.reset();
        RecordRatioConfig.getInstance().reset();

        DownloadManager.getInstance().pauseAll();
        if (draftManager != null) {
            draftManager.cancelAndClean();
        }

        EventBus.getDefault().unregister(this);

        if (musicPanel != null) {
            musicPanel.release();
        }

        if (beautyDialog != null) {
            beautyDialog.release();
            beautyDialog = null;
        }

        if (authorityHelper != null) {
            authorityHelper.releaseDialog();
            authorityHelper = null;
        }

        // Mode 602 also sets the record state holder to 0.
        if (captureMode == 602) {
            RecordStateHolder.setState(0);
        }

        if (bottomTabBar != null) {
            bottomTabBar.releaseAnimator();
        }
    }

    /**
     * The shoot_duration display is reported only while the bar is visible, with defaultDuration
     * as the type.
     */
    private void reportShootDurationDisplay() {
        if (bottomTabBar.getVisibility() == View.VISIBLE && captureController != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("type", String.valueOf(defaultDuration)));
            captureController.reportOtherKey("display", "shoot_duration", params);
        }
    }

    /**
     * Writes the music name and playing state into the tools, or clears the name for null. The
     * clip guide shows only when the tools and their music button are visible and the music is not
     * a follow music.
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
        // The high-frame-rate mode needs camera support, and MusicSelection must accept the mode;
        // otherwise nothing changes.
        final boolean nightMode = "hfr".equals(type);
        if (nightMode && !CameraManager.getInstance(this).isHfrSupported()) {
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
        if (captureController != null) {
            captureController.applyModeAlpha(type);
        }
        // The high-frame-rate mode hides the sticker expose panel; other modes show it again.
        if (cameraController != null) {
            cameraController.setLockedHidden(nightMode);
        }
        recordTypeView.setVisibility(View.GONE);
        if (recordController != null) {
            recordController.setNightMode(nightMode);
        }
        // Example: a VISIBLE creator center, switch to hfr: modeIndex keeps VISIBLE and the center
        // goes GONE; back to def: the center is VISIBLE again.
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
     * Preloads the AR face SDK resources on the pool; onCreate starts it before super.onCreate.
     */
    public static final void preloadArResources(final Context context) {
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                ArFaceSdk.preload(context, ArInitializer.AR_RESOURCE, ArFaceResource.getResourcePath());
            }
        });
    }

    /**
     * Caches the window's content frame on first use.
     */
    private FrameLayout getContentFrameLayout() {
        if (containerLayout == null) {
            containerLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return containerLayout;
    }

    /**
     * Restores page source, location and entry type from the saved state, then rebuilds and
     * installs the SDK start data when it is missing. enterType defaults to 1; onSaveInstanceState
     * always writes enterFrom.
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
     * Loads the draft sticker's resources. Both outcomes run on the main thread and clear
     * lastSticker and the loader callback. Success counts only if lastSticker is still set and
     * both the sticker and its music are loaded; it is then applied, selected as from the hot tab,
     * and handed to an existing dialog as default.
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
                        if (lastSticker != null && result != null
                                && result instanceof DuStickerItem
                                && ((DuStickerItem) result).isResLoaded()
                                && ((DuStickerItem) result).isStickerMusicResLoaded()) {
                            defaultSticker = (DuStickerItem) result;
                            captureController.applySticker(defaultSticker);
                            onStickerSelected(
                                    ResUtils.getString(StringResources.sticker_tab_hot), defaultSticker, "");

                            if (albumDialog != null) {
                                albumDialog.setDefaultSticker(defaultSticker);
                                defaultSticker = null;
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
     * Once the rationale was shown before and the system no longer offers it, camera requests are
     * disabled; a rationale the system offers is recorded.
     */
    private void handleCameraRationale(String permission) {
        boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(getRealActivity(), permission);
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
     * Same rule for the microphone.
     */
    private void handleAudioRationale(String permission) {
        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getRealActivity(), permission);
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
     * Before Android M the camera and microphone are probed directly. From M the runtime grants
     * decide, and on the ROMs RomUtils detects a granted permission is probed as well.
     */
    private void checkPermissionStates() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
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
     * Removes the permission layer from the content frame.
     */
    private void removeAuthorityView() {
        if (authorityView == null) return;
        getContentFrameLayout().removeView(authorityView);
        authorityShown = false;
    }

    /**
     * Picks the bitrate: the configured base, or 5,000,000 when unset, raised to the max bitrate
     * when its switch is on and the free-space share exceeds the enable rate. Example: 40 GB free
     * of 128 GB gives 0.3125; with rate 0.2 the max bitrate is used. Zero total space leaves the
     * share at 0.
     */
    private int calculateVideoBitrate() {
        // 计算合适的码率
        int bitrate = UgcSdk.getInstance().getRecordConfigBaseBitrate();
        if (bitrate <= 0) {
            bitrate = 5000000;
        }
        long leftDiskSpace = FileUtils.getAvailableSpace();
        long totalSpace = FileUtils.getTotalSpace();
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
     * Reports free and total disk space in a perf_record event, then refreshes FileUtils' stored
     * disk space.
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
     * One display report per tab with a non-blank key; record tabs carry their duration as type.
     * The parameter list is cleared for each tab.
     */
    private void reportBottomTabDisplay(List<CaptureBottomTabEntity> tabs) {

        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
        if (!ListUtils.isEmptyList(tabs)) {
            for (CaptureBottomTabEntity tab : tabs) {
                String tabName = CaptureBottomTabEntity.typeToKey(tab);
                params.clear();
                if (tab.tabType == CaptureBottomTabEntity.TabType.record) {
                    params.add(new AbstractMap.SimpleEntry<>("type", String.valueOf(tab.duration)));
                }
                if (!StringUtils.isBlank(tabName) && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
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
     * Handles request code 12. A grant shows the photo sticker row and loads album photos. A
     * refusal after the rationale was shown, once the system no longer offers it, opens a dialog
     * leading to settings.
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
        // Returns the screen to normal capture: normal record button and album, reset record
        // state, music and theme unlocked, record-audio switch hidden.
        if (captureController != null) {
            captureController.refreshRecordButton(false);
            captureController.setAlbumVisibility(View.VISIBLE);
            captureController.resetRecordState();
        }

        if (effectTools != null) {
            effectTools.setMusicAllowed(true);
            effectTools.setThemeAllowed(true);
            effectTools.setRecordAudioView(false, false);
        }

        ToastUtils.showToastRes(StringResources.download_follow_record_video_fail);
    }

    /**
     * Click report for each camera or microphone result.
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

    /**
     * Applies a beauty config through the AR controller; the face panel passes isRestore as
     * update.
     */
    private void applyStickerState(DuBeautyEntity data, boolean update) {
        arEngine.applyData(data, update);
    }

    /**
     * Acts only on a change; only true starts the AR path and sets cameraState 2.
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
     * Re-reads both permissions. With both granted the layer goes away, a grant from the layer is
     * reported, and the camera gate opens; otherwise the layer's buttons are refreshed.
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

            setCameraReady(cameraAllowed && audioPermissionGranted);
        } else {
            updateAuthorityView();
        }
    }

    /**
     * Applies only in mode 601 or k-song mode with a capture controller. GONE is set directly;
     * VISIBLE only with no follow or same-style shoot, no recorded progress, no external capture
     * and tabs in the bar.
     */
    private void setBottomTabVisibility(int visibility) {
        if (bottomTabBar == null) return;
        if (captureMode == 601
                || (FeatureRegistry.instance.getFrameHost() != null && FeatureRegistry.instance.getFrameHost().isKSongMode())) {
            if (captureController != null) {
                if (visibility == View.VISIBLE) {
                    if (captureController.isFollowRecording() || captureController.hasSameStyle()) {
                        // stays hidden
                    } else if (captureController.getProgressMillis() > 0) {
                        // stays hidden
                    } else if (captureController.isExtWorking()) {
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

    private void checkTakePhotoTab() {
        // A draft with cartoon data starts the ACG record; a draft without shoot duration skips
        // the rest, photo check included.
        if (UgcConfig.entryType == 2) {
            VideoDraftBean draft = DraftManager.getInstance().getBackupDraft();
            if (draft == null || draft.getSelectShootDuration() == 0) {
                return;
            }
            if (!TextUtils.isEmpty(draft.getCartoonData())) {
                startAcgRecord(false);
            }
        }

        // A picture scheme guide with a photo tab switches to photo capture and hides the bar.
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().mSchemeDataGuideEntity != null
                && UgcSdk.getInstance().getStartData().hasTakePhotoTab()
                && UgcSdk.getInstance().mSchemeDataGuideEntity.isPic() && bottomTabBar != null) {
            takePhoto();
            bottomTabVisibility = View.GONE;
            bottomTabBar.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化 兜底组件
     */
    private void initComponentArch() {
        // The store starts with an empty CaptureState and PluginCopier; the page factory and the
        // tab lifecycle plugin attach before the recorder and frame host register. onCreate runs
        // this before archBinder.attach.
        ArrayList plugins = new ArrayList<>();
        plugins.add(new PluginCopier());
        CaptureState state = new CaptureState();
        archManager.setStore(new CaptureStore(state, plugins, new ArrayList<>()));
        CaptureDetailFactory capDetailPageFactory = new CaptureDetailFactory();
        archManager.attachWithFactory(this, archBinder.getLifecycle(), capDetailPageFactory);
        CaptureTabProvider tabProvider = new CaptureTabProvider();
        PluginLifecycleAdapter pluginLifecycleAdapter = new PluginLifecycleAdapter(tabProvider);
        archManager.addPlugin(pluginLifecycleAdapter);
        if (FeatureRegistry.instance.getRecorder() != null) {
            FeatureRegistry.instance.getRecorder().attach(archManager);
        }
        if (FeatureRegistry.instance.getFrameHost() != null) {
            FeatureRegistry.instance.getFrameHost().registerComponents(archManager);
        }
        pluginHolder = archManager.getStore();
    }

    /**
     * Builds follow data once the follow video is downloaded: path, audio, type, vid and the
     * small-window rectangles from dimension resources. Same-style follows start without the white
     * edge; others go to setFollowData.
     */
    final void startFollowRecording(String followRecordVideoPath) {
        VideoFollowData followData = new VideoFollowData();
        followData.setFollowRecordVideoPath(followRecordVideoPath);
        followData.setAudioType(audioEnabled ? 1 : 0);
        followData.setFollowType(followType);
        followData.setFollowVid(followVid);
        followData.mPreviewSmallWindowX = ResUtils.getDimensionPixelOffset(RecordResourceIds.ds40);
        followData.mPreviewSmallWindowY = ResUtils.getDimensionPixelSize(RecordResourceIds.ds164);
        followData.mPreviewSmallWindowWidth = ResUtils.getDimensionPixelSize(RecordResourceIds.ds240);
        followData.mPreviewSmallWindowHeight = ResUtils.getDimensionPixelSize(RecordResourceIds.ds426);
        followData.mRecordSmallWindowX = ResUtils.getDimensionPixelOffset(RecordResourceIds.ds40);
        followData.mRecordSmallWindowY = ResUtils.getDimensionPixelSize(RecordResourceIds.ds124);
        followData.mRecordSmallWindowWidth = ResUtils.getDimensionPixelSize(RecordResourceIds.ds240);
        followData.mRecordSmallWindowHeight = ResUtils.getDimensionPixelSize(RecordResourceIds.ds426);
        if (captureController != null) {
            if (VideoFollowData.isSameStyleFollowType(followData.getFollowType())) {
                followData.setNeedSmallWindowWhiteEdge(false);
                FollowPrepareInfo followPrepareInfo = new FollowPrepareInfo();
                followPrepareInfo.followData = followData;
                captureController.startSameStyleFollow(followPrepareInfo);
            } else {
                captureController.setFollowData(followData);
            }
            refreshCaptureViews();
        }
    }

    /**
     * Builds the head bar, tools, sticker guide, bottom bar, guides and photo tip once the layout
     * exists; it runs once because setupAfterLayout does.
     */
    private void initViewsAfterLayout() {
        headBar = (HeadBarView) findViewById(ViewIds.ucg_capture_header_bar);
        recordRoot = (RelativeLayout) findViewById(ViewIds.ugc_capture_record_root);
        // A visibility requested before layout is applied to the record root.
        if (pendingVisibility != null) {
            recordRoot.setVisibility(pendingVisibility);
        }

        inflateEffectToolsView();

        headBar.setListener(this);
        updateRecordTypeView();
        updateRecordResolution();
        headBar.setRecordModelIcon(MusicSelection.getModeIcon(MusicSelection.getCurrentMode()));
        effectTools.bindListener(this, this);
        initStickerGuide();
        initBottomTabBar();
        // The speed bar is built on the next main-loop turn.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initRecordSpeedView();
            }
        });
        // 更新音乐信息
        updateMusicInfo(musicData);

        // The AR controller's current filter is shown on the tools.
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
        // Music and record-audio switches are on only while not capturing and nothing is recorded.
        if (!isCapturing && (captureController == null
                || captureController.getProgressMillis() <= 0)) {
            effectTools.setMusicStatus(true);
            effectTools.setRecordAudioStatus(true);
        } else {
            effectTools.setMusicStatus(false);
            effectTools.setRecordAudioStatus(false);
        }
        refreshCaptureViews();
        // Mode 602 shows the tools in that mode and gives the head bar a back icon.
        if (captureMode == 602) {
            effectTools.setCaptureMode(602);
            effectTools.setVisibility(View.VISIBLE);
            headBar.setCaptureMode(602);
            headBar.setCloseImgId(DrawableResources.ic_record_topbar_back);
        }
        if (FeatureRegistry.getCaptureView() != null) {
            FeatureRegistry.getCaptureView().layoutHeader(captureController, headBar, effectTools);
        }
        if (FeatureRegistry.getRecorder() != null) {
            FeatureRegistry.getRecorder().bindToolViews(headBar, effectTools);
        }

        // A running countdown puts the tools into mode 603 and hides the head tools.
        boolean isStartCaptured = captureController != null && captureController.isCountdownRunning();
        if (isStartCaptured) {
            headBar.setHeaderToolsVisibility(false);
            effectTools.setCaptureMode(603);
            effectTools.setVisibility(View.VISIBLE);
        }

        captureGuideManager = new CaptureGuideManager(this);

        if (captureGuideManager != null) {
            captureGuideManager.setGuideEnabled(isFilterEnabled);
            HeadBarView headBarView = this.headBar;
            if (headBarView != null) {
                captureGuideManager.setAnchors(headBarView.getMoreFunction(),
                        headBarView.getMoreFunction());
            }
            EffectToolsView effectToolsView = this.effectTools;
            if (effectToolsView != null) {
                captureGuideManager.setTemplateGuide(null, effectToolsView.getTemplateView());
            }
            captureGuideManager.setMusicData(musicData);
        }
        // A ViewStub inflates once; this method runs once per activity.
        picTypeGuide = (PicTypeGuideView) ((ViewStub) findViewById(ViewIds.ugc_pic_tips_stub)).inflate();
    }

    private void inflateEffectToolsView() {
        // Inflates the tools stub once.
        if (effectTools == null) {
            effectTools = (EffectToolsView) ((ViewStub) findViewById(
                    ViewIds.ugc_capture_effect_view_stub)).inflate();
        }
    }

    /**
     * 显示权限引导界面
     */
    private void showAuthorityLayer() {
        // Showing again only refreshes the buttons; the layer is built once, added full-size to
        // the content frame, reported, and sets authReportPending.
        ReportUtils.setState(0);
        if (authorityShown) {
            updateAuthorityView();
            return;
        }

        if (authorityView == null) {
            authorityView = new AuthorityConfigView(mContext);
            authorityView.setButtonClickListener(new AuthorityConfigView.ButtonClickListener() {
                @Override
                public void onCloseClick() {
                    finish();
                }

                @Override
                public void onCameraClick() {
                    // Updates the rationale flags, then requests the camera with code 1 from
                    // Android M; older systems only toast when the permission is missing.
                    handleCameraRationale(Manifest.permission.CAMERA);
                    cameraPermissionEnabled = cameraPermissionDefault;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                    handleAudioRationale(Manifest.permission.RECORD_AUDIO);
                    audioPermissionEnabled = audioPermissionDefault;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        getContentFrameLayout().addView(authorityView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        authorityShown = true;
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "auth_layer", pageFrom, pageType, pageSource, null, pageId, pageTag, null);
        }
        authReportPending = true;
        updateAuthorityView();
    }

    /**
     * Mode 602 gets no sticker expose panel; the panel starts suspended while an external capture
     * runs.
     */
    private void initPreviewController() {
        if (captureMode == 602) {
            return;
        }

        cameraController = new StickerExposePanel(this, pageSource, pageId);
        cameraController.setListener(this);

        if (captureController != null) {
            captureController.setStickerExposePanel(cameraController);
            cameraController.setSuspended(captureController.isExtWorking());
        }
    }

    private void initArListeners() {
        // Gesture and face states update the beauty dialog, hand state enables the filter dialog,
        // and effect states go to EffectManager.
        arEngine.setDetectListener(new ArFilterController.DetectListener() {
            @Override
            public void onGestureStateChanged(boolean gestureDetected) {
                if (beautyDialog != null) {
                    beautyDialog.setFaceDetailState(arEngine.isFaceDetected(), gestureDetected);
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
                    beautyDialog.setFaceDetailState(faceDetected, arEngine.isGestureDetected());
                }
            }
        });
        // Beauty changes from the AR controller go to the recorder: single items through
        // applyBeauty, lists and indexed items through applyEffectItem, filters through
        // applyFilter.
        arEngine.setBeautyListener(new ArFilterController.BeautyListener() {
            @Override
            public void onBeautyChanged(DuBeautyEntity beautyData) {
                applyBeauty(beautyData);
            }

            @Override
            public void onBeautyListChanged(int faceId, List<DuBeautyEntity> beautyDataList, boolean face) {
                applyEffectItem(faceId, null, beautyDataList, face);
            }

            @Override
            public void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> beautyMap) {
                if (beautyMap == null || beautyMap.isEmpty()) {
                    return;
                }
                for (Map.Entry<BeautyType, DuBeautyEntity> entry : beautyMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    applyBeauty(entry.getValue());
                }
            }

            @Override
            public void onBeautyItemChanged(DuBeautyEntity beautyData, boolean isHand) {
                applyEffectItem(0, beautyData, null, isHand);
            }

            @Override
            public void onBeautyIndexChanged(int index, DuBeautyEntity beautyData, boolean isFace) {
                applyEffectItem(index, beautyData, null, isFace);
            }

            @Override
            public void onFilterChanged(FilterItem filterItem) {
                applyFilter(filterItem);
            }
        });

        // Model version for the sticker dialog; mode 602 sets ModeUtils mode 3; missing capture
        // modules are built; the author status check starts.
        arModelVersion = ArContext.getModelVersion();
        if (captureMode == 602) {
            ModeUtils.setMode(3);
        }
        initCaptureModules();
        AuthorStatusChecker.getInstance().checkAuthorStatus();
    }

    private void applyBeautyItem(DuBeautyEntity beautyData, boolean shouldRemove) {
        // Nothing happens without a recorder or a typed item. Removing sets the value 0, drops the
        // custom param and the AR controller's record; otherwise the value is set and stored as a
        // custom param, except lipsMask.
        if (recordController == null || beautyData == null || beautyData.getType() == null) {
            return;
        }
        if (shouldRemove) {
            recordController.setBeautyValue(beautyData.getType().getTypeValue(), 0f);
            captureController.removeCustomParam(beautyData.getType().getTypeValue());
            if (arEngine != null) {
                arEngine.removeBeauty(beautyData);
            }
        } else {
            recordController.setBeautyValue(beautyData.getType().getTypeValue(), beautyData.getValue());
            if (beautyData.getType() != BeautyType.lipsMask) {
                captureController.putCustomParam(beautyData.getType().getTypeValue(),
                        String.valueOf(beautyData.getId()), beautyData.getValue());
            }
        }
    }

    /**
     * Inflates the bottom bar once, fits its margin, applies saved visibilities and wires clicks.
     * An empty bar is hidden, and in cartoon modes 1 and 3 bottomTabVisibility becomes GONE too.
     */
    private void initBottomTabBar() {
        ViewStub bottomTabStub = (ViewStub) findViewById(ViewIds.bottom_tab_bar_stub);
        if (bottomTabBar == null) {
            bottomTabBar = (CaptureBottomTabBar) bottomTabStub.inflate();
        }
        if (tabBarFit != null) {
            tabBarFit.adjustTabBarMargin(bottomTabBar);
        }
        if (bottomTabVisibility != null) {
            bottomTabBar.setVisibility(bottomTabVisibility);
            if (ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
                bottomTabVisibility = isCartoonThree() || isCartoonOne() ? View.GONE : bottomTabVisibility;
                bottomTabBar.setVisibility(View.GONE);
            }
        }
        if (pendingVisibility != null) {
            setBottomTabVisibility(pendingVisibility);
        }
        if (UgcConfig.entryType == 2) {
            bottomTabBar.setVisibility(View.GONE);
        }
        boolean hasLiveTab = UgcSdk.getInstance().getStartData().hasLiveTab();
        bottomTabBar.setHasLiveTab(hasLiveTab);
        bottomTabBar.setOnItemClickListener(
                new CaptureBottomTabBar.OnItemClickListener() {
                    @Override
                    public void onItemClick(CaptureBottomTab v, CaptureBottomTabEntity data) {
                        // The frame host may handle the tab; a live tab opens live with tab and
                        // tag extras; a picture tab takes photos; any other tab stops a running
                        // countdown scanner and switches duration.
                        if (data == null) {
                            return;
                        }
                        if (captureController == null) {
                            return;
                        }
                        if (FeatureRegistry.getFrameHost() != null
                                && FeatureRegistry.getFrameHost().onTabSelected(data)) {
                            // handled by the frame host
                        } else {
                            if (data.isLive()) { // 打开直播页面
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
                                if (captureController.isCountdownRunning()) {
                                    captureController.toggleScanner(false);
                                }
                                onBottomTabSelected(data);
                                if (captureController != null) {
                                    captureController.setTabChanged(false);
                                    pageType = "";
                                }
                            }
                        }
                        // Leaving the picture tab hides its tip.
                        if (data.tabType != CaptureBottomTabEntity.TabType.pic && picTypeGuide != null) {
                            picTypeGuide.hide();
                        }
                    }
                });
        // The controller gets the bar even when it is hidden.
        captureController.setBottomTabBar(bottomTabBar);
        if (bottomTabBar != null && bottomTabBar.getVisibility() == View.VISIBLE) {
            bottomTabBar.refreshLiveTab();
        }
    }

    /**
     * Takes the first selected tab's duration as default; with no selected tab defaultDuration is
     * left as it was.
     */
    private void setDefaultTabFromList(List<CaptureBottomTabEntity> list) {
        if (ListUtils.isEmptyList(list)) {
            return;
        }
        for (CaptureBottomTabEntity captureBottomTabEntity : list) {
            if (captureBottomTabEntity.select) {
                defaultDuration = captureBottomTabEntity.duration;
                break;
            }
        }
    }

    /**
     * Shows the follow download dialog, built once. A false result cancels the download, deletes
     * the partial file, closes the dialog and returns to normal capture as after a failed
     * download; true does nothing.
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
        // refreshFilterDialog shows it again only when both permissions are granted and it is not
        // showing.
        exitDialog.show(false);
        refreshFilterDialog();
    }

    /**
     * The field takes the new value even when null; only non-null music updates the tools and the
     * controller.
     */
    @SuppressLint("StringFormatMatches")
    final void setMusicData(MusicData data, boolean firstMusic, boolean hasLyric) {
        musicData = data;
        if (musicData == null) {
            return;
        }
        updateMusicInfo(musicData);
        if (musicData != null) {
            // The static MusicPlayManager.instance is set to null before the controller takes the
            // new music.
            MusicPlayManager.instance = null;
            captureController.setBackgroundMusic(musicData);
        }
    }

    /**
     * Applies a picked sticker, or clears it for null. After the ratio check it stops while
     * capturing or without a recorder, then updates music, template, guide, sources, recorder,
     * photo sticker row and max duration, and reports a changed pick.
     */
    @Override
    public void onStickerSelected(String tabId, DuStickerItem item, String dstr) {
        if (item != null) {
            // A sticker needs 16:9; checkEffectRatio switches to it or refuses once recording has
            // started.
            if (!checkEffectRatio(true)) {
                return;
            }
            if (headBar != null) {
                headBar.updateResolutionButton(0.5f, true);
            }
        } else {
            if (headBar != null) {
                if (captureController != null && captureController.getProgressMillis() > 0) {
                    headBar.updateResolutionButton(0.5f, false);
                } else {
                    headBar.resetResolutionButton(true);
                }
            }
        }
        if (captureController == null) {
            return;
        }
        if (captureController.isCapturing()) {
            return;
        }
        if (recordController == null) {
            return;
        }
        ARStickerItem curItem = captureController.getCurrentSticker();
        if (item != null) {
            // Only before the first clip: the sticker's music replaces the current one, or music
            // brought by the previous sticker is reset.
            if (ListUtils.isEmptyList(captureController.getRecordedPaths())) {
                captureController.resetMusic();
                MusicData musicData = item.musicCompilation;
                if (musicData != null) {
                    setMusicData(musicData, true, false);
                } else if (curItem != null && curItem.musicCompilation != null) {
                    effectTools.resetMusic();
                }
            }
        } else {
            if (curItem != null && curItem.musicCompilation != null) {
                effectTools.resetMusic();
            }
        }

        // Templates are switched off; a custom effect item carries its template info.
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

        // The previous sticker is read before the new one is applied, so the report fires only on
        // a change.
        BaseBeautyItem oldbeautyItem = recordController.getStickerItem();
        DuStickerItem oldItem = null;
        if (oldbeautyItem != null && oldbeautyItem.tag instanceof DuStickerItem) {
            oldItem = (DuStickerItem) oldbeautyItem.tag;
        }
        if (item != null) {
            // Source id joins tab and sticker id, e.g. hot-123 for sticker 123 on tab hot.
            captureController.setSourceId(tabId + "-" + item.getId());
            captureController.setSourceName(item.getId());
            captureController.setPageSource(item.stickerMusicInfo);
        } else {
            captureController.setSourceName("");
            captureController.setPageSource("");
        }

        captureController.setSelectedSticker(item);
        captureController.applySticker(item);
        if (cameraController != null) {
            cameraController.selectSticker(item);
        }

        Sticker sticker = null;
        if (item != null) {
            sticker = item.getSticker();
        }
        recordController.applySticker(sticker, tabId);

        if (albumDialog != null) {
            if (item != null) {
                // Album stickers show the photo row only with storage permission, requested if
                // never asked; otherwise the album choice is cleared.
                if (item.isOpenAlbumMode() && checkStoragePermission(getActivity(), !AlbumPermissionHelper.hasRequested())) {
                    albumDialog.setPhotoStickerVisibility(View.VISIBLE);
                } else {
                    albumDialog.setPhotoStickerVisibility(View.GONE);
                    albumDialog.setSelectedAlbum(null);
                }
            } else {
                albumDialog.setPhotoStickerVisibility(View.GONE);
                albumDialog.setSelectedAlbum(null);
            }
        }

        if (FeatureRegistry.getRecordFeature() != null) {
            FeatureRegistry.getRecordFeature().onStickerChanged();
        }
        captureController.setEffectDirty(false);
        // Before any clip on a record tab, the max duration returns to that tab's duration.
        if (ListUtils.isEmptyList(captureController.getRecordedPaths()) && bottomTabBar != null && bottomTabBar.getCurrentTab() != null && bottomTabBar.getCurrentTab().tabType == CaptureBottomTabEntity.TabType.record) {
            captureController.setMaxDuration(bottomTabBar.getCurrentTab().duration);
        }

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


                // An existing sticker file is recorded in LocalFileManager and a timestamp file
                // written for it.
                Sticker stickerTmp = item.getSticker();
                if (stickerTmp != null) {
                    if (FileUtils3.fileExists(stickerTmp.getPath())) {
                        LocalFileManager.getInstance().upsertFile(stickerTmp.getFile().getName(), "duSticker", stickerTmp.getPath(), System.currentTimeMillis());
                        IoUtils.writeTimestampToFileAsync(stickerTmp.getPath(), "timestamp");
                    }
                }
            }
        }
    }

    /**
     * Adds the header tools guide to the preview layout on first use.
     */
    public HeaderToolsGuideView getHeaderToolsGuideView() {
        if (headerToolsGuide == null) {
            HeaderToolsGuideView headerToolsGuideView = (HeaderToolsGuideView) LayoutInflater.from(this).inflate(LayoutResources.header_tools_guide_stub_lp, previewLayout, false);
            previewLayout.addView(headerToolsGuideView);
            headerToolsGuide = headerToolsGuideView;
        }
        return headerToolsGuide;
    }

    /**
     * Opens the music menu with the current sticker id and closes the more panel.
     */
    @Override
    public void resetCapture() {
        String stickerId = null;
        if (captureController.getCurrentSticker() != null) {
            stickerId = captureController.getCurrentSticker().id;
        }
        MusicMenuActivity.launch(getActivity(), pageFrom, 1, stickerId);
        captureController.setMorePanelShown(false);
    }

    /**
     * Inflates the header tools once, hidden, with the cartoon flag and the record feature
     * attached.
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
            if (captureController != null && captureController.isCartoonRecord()) {
                headerTools.setIsCartoonRecord(true);
            }
            if (FeatureRegistry.getRecordFeature() != null) {
                FeatureRegistry.getRecordFeature().attachHeaderTools(headerTools);
            }
        }
    }

    /**
     * Adds the music clip guide to the preview layout on first use.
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
     * Marks the camera state as failed (3) after a refused permission.
     */
    public void resetCaptureMode() {
        this.cameraState = 3;
        ReportUtils.setState(0);
    }

    /**
     * Blocked in the high-frame-rate mode. The report type names the target facing: a front camera
     * reports to_back, no recorder reports to_front.
     */
    @Override
    public void onCameraSwitch() {
        if ("hfr".equals(MusicSelection.getCurrentMode())) {
            ToastUtils.show(StringResources.ugc_record_model_hfps_switch_camera_tip, 3000, Gravity.CENTER);
            return;
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> extParamsList = new ArrayList<>();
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
        if (captureController != null) {
            captureController.setMorePanelShown(false);
        }
    }

    /**
     * Central show/hide for the capture controls. headVisibility keeps the value for the speed
     * bar. An active mode feature keeps the tools and camera switch hidden. While the speed bar is
     * missing or a countdown runs, the value goes to pendingVisibility. Guides and popups are
     * dismissed.
     */
    public void setCaptureUiVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        headVisibility = visibility;
        if (effectTools != null) {
            if (FeatureRegistry.getModeFeature() != null && FeatureRegistry.getModeFeature().isEnabled()) {
                effectTools.setVisibility(View.GONE);
            } else {
                effectTools.setVisibility(visibility);
            }
        }
        if (headBar != null) {
            headBar.setHeadBarViewVisibility(visibility);
            if (FeatureRegistry.getModeFeature() != null && FeatureRegistry.getModeFeature().isEnabled()) {
                headBar.getSwitchCamera().setVisibility(View.GONE);
            }
        }
        if (recordRoot != null) {
            recordRoot.setVisibility(visibility);
        }
        // while the speed bar cannot be updated, keep the visibility for later
        if (cameraViewHolder != null && captureController != null && !captureController.isCountdownRunning()) {
            cameraViewHolder.updateVisibility(visibility);
        } else {
            pendingVisibility = visibility;
        }
        if (cameraController != null) {
            cameraController.setUserSwitch(visible);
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
        if (captureController != null) {
            captureController.refreshUi();
        }
        // The bottom bar follows setBottomTabVisibility's rules.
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

    /**
     * Returns true when blocked by the high-frame-rate mode. Otherwise the controls hide, the
     * beauty dialog opens and false is returned.
     */
    @Override
    public boolean onBeautyClick() {
        if ("hfr".equals(MusicSelection.getCurrentMode())) {
            ToastUtils.show(StringResources.ugc_record_model_hfps_beauty_tip, 3000, Gravity.CENTER);
            return true;
        }
        captureController.setControlsEnabled(false);
        setCaptureUiVisible(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        if (beautyDialog != null) {
            beautyDialog.show();
            beautyDialog.setArManager(arEngine);
            beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // On dismiss the controls come back unless the adjust dialog shows, and the
                    // beauty button shows whether a beauty effect is on.
                    if (UgcVideoCaptureActivity.this.dialog == null || !UgcVideoCaptureActivity.this.dialog.isShowing()) {
                        if (effectTools != null) {
                            effectTools.setVisibility(View.VISIBLE);
                            captureController.setControlsEnabled(true);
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
        captureController.setMorePanelShown(false);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> extParamsList = new ArrayList<>(1);
            extParamsList.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraType()));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("beauty_complex", "video_record", pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, extParamsList);
        }
        return false;
    }

    /**
     * Ratio button state. Modes 601 and 603 with ratios and no cartoon record: draft entry
     * restores the draft's ratio and dims the button; otherwise the last ratio (index 0 when -1)
     * is selected unless a sticker is applied. Any other case resets the button.
     */
    public void updateRecordResolution() {
        if (headBar == null) {
            return;
        }
        headBar.setCanShowRecordResolution(true);
        if (captureController != null && !captureController.isCartoonRecord() && RecordRatioConfig.getInstance().getRatios() != null && RecordRatioConfig.getInstance().getRatios().length >= 1) {
            if (captureMode == 601 || captureMode == 603) {

                if (UgcConfig.entryType == 2) {
                    VideoDraftBean videoDraftBean = DraftManager.getInstance().getBackupDraft();
                    if (videoDraftBean != null) {
                        onResolutionButtonSelected(RecordRatioConfig.getInstance().indexOfRatio(videoDraftBean.getRecordResolutionRatio()));
                    }
                    headBar.updateResolutionButton(0.5f, false);
                    return;
                }
                float ratio = RecordRatioConfig.getInstance().getLastRecordRatio();
                int index = 0;
                if (ratio != -1) {
                    index = RecordRatioConfig.getInstance().indexOfRatio(ratio);
                }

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

    /**
     * Returns true when blocked by the high-frame-rate mode. A theme scheme leaves the screen: an
     * avrecorder scheme is routed here, others go through the SDK when a shoot scheme is known,
     * else an error is reported. The theme tab is selected at the end.
     */
    @Override
    public boolean isEffectToolsShown() {
        if ("hfr".equals(MusicSelection.getCurrentMode())) {
            ToastUtils.show(StringResources.ugc_record_model_hfps_template_tip, 3000, Gravity.CENTER);
            return true;
        }
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getUgcSdkCallback() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mThemeScheme)) {
            Bundle bundle = new Bundle();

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
        if (captureController != null) {
            captureController.onTabSelected("theme", null);
        }

        return false;
    }

    /**
     * The size fit moved, so the status bar is set up again.
     */
    @Override
    public void onOffsetChanged(float offset) {
        setupStatusBar();
    }

    /**
     * Binds every capture view to the capture-view feature for the ACG record; cloud is passed
     * through.
     */
    public void startAcgRecord(boolean cloud) {
        if (FeatureRegistry.getCaptureView() != null) {
            CaptureView acgFeature = FeatureRegistry.getCaptureView();
            pageType = "acg_record";
            acgFeature.bindAllViews(this, "acg_record", captureController, effectTools, headerTools, authorityHelper, creatorCenter, albumGuide,
                    previewContainer, bottomTabBar, cameraController, cloud, headBar, albumDialog, stickerGuideView);
        }
    }

    /**
     * Delegates to the tools' lazily built template guide.
     */
    public CaptureTemplateGuideTextView getTemplateGuideView() {
        return effectTools.getOrCreateTemplateGuide();
    }

    /**
     * Opens the sticker dialog, blocked in the high-frame-rate mode. All capture controls hide.
     * The dialog is built once; its dismiss listener shows the controls again.
     */
    public void showStickerDialog() {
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
            cameraViewHolder.updateVisibility(View.GONE);
        } else {
            headVisibility = View.GONE;
        }
        if (cameraController != null) {
            cameraController.updateVisibility(false);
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
        if (captureController != null) {
            captureController.prepareCapture();
            captureController.hideHeadsetTip();
        }

        // First build: the recorder's current sticker is the last selection; a sticker picked
        // earlier is selected, else the default sticker is offered when no intent or draft sticker
        // exists.
        if (albumDialog == null) {
            albumDialog = new StickerDialog(getActivity(), pendingSticker, super.pageSource, super.pageId);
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

            if (currentSticker != null) {
                albumDialog.selectSticker(currentSticker);
                currentSticker = null;
            } else if (pendingSticker == null && lastSticker == null && defaultSticker != null) {
                albumDialog.setDefaultSticker(defaultSticker);
                defaultSticker = null;
            }
            albumDialog.setHeadBarListener(this);
            albumDialog.setTabType(captureMode);
            albumDialog.setCollectedStickers(stickerItems);
            albumDialog.setStickerProvider(this);
            if (captureController != null) {
                albumDialog.setAccessoryMode(captureController.isExtWorking());
                // Cartoon data 3 applies the dialog's default sticker.
                if (TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(3))) {
                    albumDialog.applyDefaultSticker();
                }
            }
        }
        albumDialog.setDisplayMode(arModelVersion);
        if (captureController != null)
            captureController.setRootVisible(false);
        albumDialog.setListener(UgcVideoCaptureActivity.this);
        albumDialog.show();
        albumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (effectTools != null) {
                    effectTools.setVisibility(View.VISIBLE);
                    captureController.setRootVisible(true);
                }
                if (cameraViewHolder != null) {
                    cameraViewHolder.updateVisibility(View.VISIBLE);
                }
                // Mode 603 keeps the expose panel hidden.
                if (cameraController != null && captureMode != 603) {
                    cameraController.updateVisibility(true);
                }

                if (headBar != null) {
                    headBar.setHeadBarViewVisibility(View.VISIBLE);
                }
                if (creatorCenter != null) {
                    creatorCenter.setDisplay(View.VISIBLE);
                }
                if (bottomTabBar != null) {
                    // The bar returns only in modes 601 or 603 with no follow, same-style,
                    // progress or external capture, an unfinished scheme guide and tabs present.
                    if ((captureMode == 601
                            || captureMode == 603)
                            && captureController != null && !captureController.isFollowRecording()
                            && !captureController.hasSameStyle()
                            && (captureController.getProgressMillis() <= 0)
                            && !captureController.isExtWorking()
                            && !UgcSdk.getInstance().mSchemeDataGuideEntity.isFinish()
                            && !ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
                        bottomTabBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        if (captureController != null) {
            captureController.setDeleteSelected(false);
        }
    }

    /**
     * Opens the filter dialog with the controls hidden; the dismiss listener, built once, brings
     * them back.
     */
    @Override
    public void showEffectTools() {
        captureController.setRootVisible(false);
        setToolsVisible(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        captureController.setDeleteSelected(false);
        if (authorityHelper != null) {
            if (dismissListener == null) {
                dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (effectTools != null) {
                            effectTools.setVisibility(View.VISIBLE);
                            captureController.setRootVisible(true);
                            setToolsVisible(true);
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

    /**
     * 1.7777778F is 16/9. Without ratio config everything passes. At another ratio a started
     * recording gets a toast and false; otherwise fixRatio switches to 16:9 and shows the
     * auto-adjust tip once. Example: 1:1, nothing recorded, fixRatio true: switches and returns
     * true.
     */
    public boolean checkEffectRatio(boolean fixRatio) {
        if (!RecordRatioConfig.getInstance().hasRatios()) { //立即返回
            return true;
        }
        if (recordController != null) {
            if (recordController.getAspectRatio() != 1.7777778F) {
                if (captureController.isCapturing() ||
                        (captureController != null && captureController.getProgressMillis() > 0)) {
                    ToastUtils.show(StringResources.ugc_effect_only_for_9_16);
                    return false;
                }
                if (fixRatio) {
                    onResolutionButtonSelected(RecordRatioConfig.getInstance()
                            .indexOfRatio(1.7777778F));
                    if (!PreferenceUtils.getBoolean("has_auto_show_adjust_ratio_tip", false)) {
                        if (pendingSticker == null) { // 在有特效的时候不显示
                            ToastUtils.show(StringResources.ugc_ratio_self_adaption);
                            PreferenceUtils.putBoolean("has_auto_show_adjust_ratio_tip",
                                    true);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Clears every pending sticker source; with a dialog its selection is cleared, without one the
     * recorder gets a null sticker.
     */
    public void resetStickers() {
        pendingSticker = null;
        lastSticker = null;
        currentSticker = null;
        if (albumDialog != null) {
            albumDialog.clearStickerSelection(true);
        } else {
            onStickerSelected("", null, "");
        }
    }

    /**
     * Off forces the expose panel hidden.
     */
    @Override
    public void onExposedSwitchChanged(boolean on) {
        if (cameraController != null) {
            cameraController.setForcedHidden(!on);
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

    /**
     * Resume stickers hide the ratio choice.
     */
    public void disableResolutionForResumeSticker() {
        if (captureController != null && captureController.isResumeSticker()) {
            headBar.setCanShowRecordResolution(false);
        }
    }

    /**
     * Skipped in cartoon mode 1. The plugin host updates its tips; the album guide shows only when
     * no plugin guide is visible, no external capture runs and the guide is hidden.
     */
    public void refreshAlbumGuide() {
        if (!TextUtils.isEmpty(UgcSdk.getInstance().getCartoonData()) && UgcSdk.getInstance().getCartoonData().equals("1")) {
            return;
        }
        if (captureController != null) {
            if (FeatureRegistry.getPluginHost() != null)
                FeatureRegistry.getPluginHost().updateTipsText();

            if (FeatureRegistry.getPluginHost() == null || !FeatureRegistry.getPluginHost().isGuideShowing()) {
                if (!captureController.isExtWorking()) {
                    getOrCreateAlbumGuide();

                    if (albumGuide != null && (albumGuide.getVisibility() == View.INVISIBLE || albumGuide.getVisibility() == View.GONE)) {
                        albumGuide.showAlbumGuide();
                    }
                }
            }
        }
    }

    public AspectGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /**
     * Stores the value as audioEnabled and passes it to the controller's follow audio.
     */
    @Override
    public void setRecordingEnabled(boolean audioOff) {
        audioEnabled = audioOff;
        if (captureController != null) {
            captureController.setFollowAudioOn(audioOff);
        }
    }

    public boolean isCartoonOne() {
        return TextUtils.equals(UgcSdk.getInstance().getCartoonData(), String.valueOf(1));
    }

    public EffectToolsView getEffectToolsView() {
        return effectTools;
    }

    /**
     * Removes the background music. Unless an external capture or isMirrorEnabled holds, the max
     * duration returns to the record tab's duration or the start data's maxDuration.
     */
    @Override
    public void dismissTools() {
        if (captureController != null) {
            musicData = null;
            captureController.setBackgroundMusic(null);
            if (!captureController.isExtWorking() && !captureController.isMirrorEnabled()) {
                if (bottomTabBar != null && bottomTabBar.getCurrentTab() != null && bottomTabBar.getCurrentTab().tabType == CaptureBottomTabEntity.TabType.record) {
                    captureController.setMaxDuration(bottomTabBar.getCurrentTab().duration);
                } else {
                    captureController.setMaxDuration(UgcSdk.getInstance().getStartData().maxDuration);
                }
            }
            if (effectTools != null) {
                effectTools.setMusicText("");
                effectTools.resetMusic();
            }
        }
    }

    /**
     * The mode picker shows only in mode 601 with several modes and a cartoon-capable camera; when
     * hidden it leaves cartoon record.
     */
    public void updateRecordTypeView() {
        if (headBar == null) {
            return;
        }
        boolean show = captureMode == 601 && MusicSelection.hasMultipleModes() && CameraManagerProxy.getInstance(BaseActivity.getActivityFromContext(this)).isSupportCartoon() && !cartoonFlag;
        headBar.showRecordTypeView(show);
        if (!show && recordTypeView != null) {
            recordTypeView.setIsCartoonRecord(false);
        }
    }

    /**
     * While a merge runs, only replace-texture stickers take an album.
     */
    @Override
    public void onAlbumSelected(LocalAlbumInfo albumInfo) {
        if (captureController != null && captureController.isMergeRunning()) {
            if (!captureController.isReplaceTextureSticker()) {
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

    /**
     * Effect mode (603): expose panel suspended and hidden, guides and speed bar hidden, tools in
     * 603, creator center in effect mode; the sticker dialog reloads for the mode.
     */
    public void switchToEffectMode() {
        if (cameraController != null) {
            cameraController.setSuspended(true);
            cameraController.updateVisibility(false);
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
            effectTools.setCaptureMode(603);
            effectTools.setVisibility(View.VISIBLE);
        }
        if (cameraViewHolder != null) {
            cameraViewHolder.updateVisibility(View.GONE);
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

    /**
     * Record mode (601) undoes switchToEffectMode.
     */
    public void switchToRecordMode() {
        if (cameraController != null) {
            cameraController.setSuspended(false);
            cameraController.updateVisibility(true);
        }
        if (headBar != null) {
            headBar.setHeaderToolsVisibility(true);
        }
        if (effectTools != null) {
            effectTools.setCaptureMode(601);
            effectTools.setVisibility(View.VISIBLE);
        }
        if (cameraViewHolder != null) {
            cameraViewHolder.updateVisibility(View.VISIBLE);
        }
        captureMode = 601;
        if (albumDialog != null) {
            albumDialog.setTabType(601);
            albumDialog.reloadStickers();
        }
        if (creatorCenter != null) {
            creatorCenter.setEffectMode(false);
            creatorCenter.setDisplay(View.VISIBLE);
        }
    }

    /**
     * Click report with this page's parameters.
     */
    public void reportClick(String value, List<AbstractMap.SimpleEntry<String, String>> extras) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport(value,
                            super.pageFrom,
                            super.pageType,
                            null,
                            super.pageSource,
                            super.pageId,
                            UgcSdk.getInstance().getStartData().mPreLoc,
                            extras);
        }
    }

    /**
     * Shows the adjust dialog when ArContext asks for it and returns true; false otherwise.
     */
    @Override
    public boolean isBeautyGuideShown() {
        if (ArContext.shouldShowAdjust()) {
            showAdjustDialog();
            return true;
        }
        return false;
    }

    @Override
    protected boolean isFullScreenStatusBar() {
        return tabBarFit != null && tabBarFit.isOverlayVisible();
    }

    /**
     * Source type 0 always uses the back camera; the scheme direction "0" means front and "1"
     * back; otherwise the saved facing.
     */
    public boolean isFrontCameraDirection() {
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

    /**
     * Before Android M the permission counts as granted. Missing permission returns false and,
     * when asked, requests it with code 12 and marks the request.
     */
    public boolean checkStoragePermission(final Activity activity, boolean needRequestPermission) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 先判断是否有权限。
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (needRequestPermission) {
                    // 申请授权。
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    AlbumPermissionHelper.markRationaleShown(true);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * A pick from outside the dialog selects it in the dialog, or keeps it for the next one, and
     * overrides every other sticker source.
     */
    @Override
    public void onStickerPicked(DuStickerItem item) {
        if (albumDialog != null) {
            albumDialog.selectSticker(item);
        } else {
            currentSticker = item;
        }
        pendingSticker = null;
        lastSticker = null;
        defaultSticker = null;
        onStickerSelected("", item, "");
    }

    @Override
    public void clickEffectToolsSomeView(View v) {
        if (picTypeGuide != null) {
            picTypeGuide.hideGuide();
        }
    }

    /**
     * Report extras: null without extInfo; type act_video during an external capture.
     */
    @Override
    protected List<AbstractMap.SimpleEntry<String, String>> getReportExtras() {
        if (UgcSdk.getInstance().getStartData() == null) {
            return null;
        }
        if (TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
            return null;
        }
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        extras.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));

        if (captureController != null && captureController.isExtWorking()) {
            extras.add(new AbstractMap.SimpleEntry<>("type", "act_video"));
        }
        return extras;
    }

    public ViewGroup getRootView(){
        if(rootGroup==null){
            rootGroup= (ViewGroup) findViewById(ViewIds.ugc_capture_rootview);
        }
        return rootGroup;

    }

    public HeadBarView getHeadBar() {

        return headBar;

    }

    @Override
    public CaptureHeaderToolsView getHeaderToolsView() {
        return headerTools;
    }

    /**
     * Opens the timing dialog with the controls hidden. On dismiss its break points set the button
     * state and the progress marks, and a confirm is reported when points exist.
     */
    @Override
    public void clickShootTiming(final View view) {
        captureController.setRootVisible(false);
        setToolsVisible(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        captureController.setDeleteSelected(false);
        if (alertDialog == null) {
            alertDialog = new FixedPointStopDialog(getActivity(), UgcVideoCaptureActivity.this);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialog.setDragState(false);
                    alertDialog.setAddPointEnabled(false);

                    captureController.setRootVisible(true);
                    setToolsVisible(true);
                    view.setSelected(alertDialog.hasBreakPoints());
                    alertDialog.start();
                    captureController.setProgressMarks(alertDialog.getTimingPoints());
                    if (!ListUtils.isEmptyList(alertDialog.getTimingPoints())) {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback()
                                .doClickReport("timing_confirm", "video_record", null, null, mPreTab,
                                    mPreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                    }
                }
            });
        }

        alertDialog.show();
        if (captureController != null) {
            // Max duration is in seconds and the dialog takes ms: 15 becomes 15000.
            alertDialog.setMaxDuration(captureController.getMaxDuration() * 1000);
        }
        // With background music the dialog shows its wave; the duration falls back to the player
        // when the music has none, and a new wave path is taken each time. Without music the
        // layout is restored.
        if (captureController != null && captureController.getBackgroundMusic()!=null) {
            MusicData backgroundMusic=captureController.getBackgroundMusic();
            long duration=backgroundMusic.getMusicDuration();
            if(duration<=0&&captureController.getMusicPlayer()!=null&&captureController.getMusicPlayer().getVideoPlayer()!=null){
                duration=captureController.getMusicPlayer().getVideoPlayer().getDuration();
            }
            String path = CachePaths.newMusicWavePath();
            alertDialog.setMusicTiming(backgroundMusic,backgroundMusic.localPath, path,
                duration,backgroundMusic.startPosition, captureController.getProgressMillis(), captureController.getMaxDuration());
        } else {
            alertDialog.restoreLayout();
        }

        if(captureController!=null){
            // Recorded progress sets where timing starts.
            alertDialog.setStartTimeDelayed(captureController.getProgressMillis());
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("timing", "video_record", null, null, mPreTab, mPreTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    /**
     * Back is decided by the ratio check without fixing the ratio.
     */
    @Override
    public boolean consumeBack() {
        return checkEffectRatio(false);
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorResources.ugc_capture_Translucent;
    }

    public MusicData getMusicData() {
        return musicData2;
    }

    @Override
    public void refreshPanel() {
        if (musicClipGuide != null) {
            musicClipGuide.showGuide(false, false);
        }
    }

    public PicTypeGuideView getPicTypeGuide() {
        return picTypeGuide;

    }

    /**
     * Sent only once the recorder is prepared; it then marks access ready and applies a pending
     * template.
     */
    public void reportAccessSuccess() {
        if(recordController!=null&&recordController.isPrepared()) {
            List extraParams = new ArrayList<>();
            String type="";
            if (VideoFollowData.isBigSmallFollowType(followType)) {
                type = "co_difsize";
            } else if (VideoFollowData.isLeftRightFollowType(followType)) {
                type = "co_double";
            }
            extraParams.add(new AbstractMap.SimpleEntry("type", type));
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport("notice", "record_access_succ",
                        mPageTab, pageTag,
                        null,
                        mPreTab, mPreTag,
                        UgcSdk.getInstance().getStartData().mPreLoc,
                        extraParams);
            }
            accessSucceeded = Boolean.TRUE;
            if (hasTemplate) {
                applyTemplate();
            }
        }
    }

    /**
     * Opens the music clip page for the current background music.
     */
    @Override
    public void onViewDestroyed() {
        MusicClipActivity.start(getActivity(), captureController.getBackgroundMusic(), mPageTab, 1);
    }

    public void dismissAlbumDialog() {
        Dialog dialog = albumDialog;
        if (dialog != null && dialog.isShowing()) {
            albumDialog.dismiss();
        }
    }

    public RecordManager getRecordController() {
        return recordController;
    }

    /**
     * A missing main config falls back to the first list entry, which is stored back as the main
     * config.
     */
    @Override
    public void onListChanged(BeautyConfigSource beautyResult, List<DuBeautyGroupEntity> list) {

        DuBeautyGroupEntity beautyConfig = beautyResult.getMainConfig();
        if (beautyConfig == null && list != null && list.size() > 0) {
            beautyConfig = list.get(0);
            beautyResult.setMainConfig(beautyConfig);
        }

        applyStickerState(beautyConfig, false);
    }

    @Override
    public void onItemChanged(BeautyConfigSource src, DuBeautyGroupEntity item) {
        applyStickerState(item, false);
    }

    /**
     * Creator center click. When shown, draft entry backs up the draft, then the scheme opens:
     * avrecorder routed here (finishing unless multimedia), others through the SDK with the shoot
     * scheme; errors are reported. Otherwise the capture view or recorder may consume it. Header
     * tools and mode picker close afterwards.
     */
    @Override
    public void onComplete() {
        if (UgcCreatorCenterHelper.showCreatorCenter()) {
            if(UgcConfig.entryType == 2){
                DraftManager.getInstance().backupDraft(1,false,true);
            }
            String creatorCenterScheme = UgcCreatorCenterHelper.getCreatorCenterScheme();
            if (!TextUtils.isEmpty(creatorCenterScheme)) {
                if (AvrecorderUriUtils.isAvrecorderUri(creatorCenterScheme)) {
                    Bundle params=new Bundle();
                    params.putString("sync_upload", UgcConfig.extraParam);
                    params.putString("close_target_scheme","avrecorder://video/shoot?tab=index&loc=index");

                    RouteRequest routeRequest = new RouteRequest(creatorCenterScheme);
                    routeRequest.addParams(params);
                    routeRequest.dispatch(getActivity());
                    if (!AvrecorderUriUtils.isMultimediaUri(creatorCenterScheme)) {
                        finish();
                    }
                } else if (UgcSdk.getInstance().getUgcSdkCallback() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getShootScheme())) {
                    Bundle params=new Bundle();
                    params.putString("close_target_scheme",UgcSdk.getInstance().getShootScheme());
                    params.putString("sync_upload", UgcConfig.extraParam);
                    UgcSdk.getInstance().getUgcSdkCallback().schemeJump(UgcCreatorCenterHelper.getCreatorCenterScheme(), getActivity(), params);
                    finish();
                } else {
                    ReportHelper.reportEvent("creator_center_scheme_error",
                            "getUgcSdkCallback \u4e3a\u7a7a ro getShootScheme \u4e3a\u7a7a\uff0cShootScheme="
                                    + UgcSdk.getInstance().getShootScheme()
                            , null);
                }
            } else {
                ReportHelper.reportEvent("creator_center_scheme_error",
                        "getCreatorCenterScheme \u4e3a\u7a7a ", null);
            }
        } else {
            if (FeatureRegistry.instance.getCaptureView() != null && FeatureRegistry.instance.getCaptureView().canCapture()) {
                return;
            }
            if (FeatureRegistry.instance.getRecorder()!=null&& FeatureRegistry.instance.getRecorder().consumeCreatorCenter(true)) {
                return;
            }
        }
        if (headerTools != null) {
            headerTools.setVisibility(View.GONE);
        }

        if (recordTypeView != null) {
            recordTypeView.setVisibility(View.GONE);
        }


    }

    public VideoCaptureController getCaptureModule() {
        return captureController;
    }

    public void setInteractive(boolean enabled) {
        if (captureController != null) {
            captureController.setTouchEnabled(enabled);
        }
    }

    /**
     * Without network the window goes full screen.
     */
    @Override
    public void onNotFit() {
        if (!NetworkUtils.isAvailable(AppContext.getContext())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public StickerPanelState getStickerPanelState() {
        return stickerPanelState;
    }

    public RecordPreviewContainer getPreviewContainer() {
        return previewContainer;
    }

    /**
     * Resets the report tab tag for this activity class and sends report 27.
     */
    public void reportReset() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().
                resetTabTag(BaseActivity.getActivityFromContext(mContext).getClass().getSimpleName(),getPageFrom(),getPageType(),getPageSource(),getPageId() );
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doReport(27, "", mPageTab, pageTag,
                            getPageSource(), getPageId(),
                            UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null);
        }
    }

    /**
     * The argument is a ratio index; it sets the icon, the recorder's preview ratio and the
     * report's ratio text.
     */
    @Override
    public void onResolutionButtonSelected(int imgId) {
        if (headBar != null) {
            headBar.setRecordResolutionResId(RecordRatioConfig.getInstance().getSizeIcon(imgId));
        }
        if (headerTools != null) {
            headerTools.setVisibility(View.GONE);
        }
        if (recordController != null) {
            recordController.setPreviewRatio(RecordRatioConfig.getInstance().selectRatio(imgId));
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List extraParams = new ArrayList<>();
            extraParams.add(new AbstractMap.SimpleEntry("type", RecordRatioConfig.getInstance().getRatioText(imgId)));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("pic_size_list",
                    "video_record", null, null, mPreTab, mPreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    extraParams);
        }
    }

    public SizeFitManager getPreviewController() {
        return tabBarFit;
    }

    public RelativeLayout getPreviewLayout() {
        return previewLayout;
    }

    /**
     * Builds the album guide only for VISIBLE.
     */
    public void setAlbumVisibility(int visi) {
        if (visi == View.VISIBLE) {
            getOrCreateAlbumGuide();
        }
        if (albumGuide != null) {
            albumGuide.setVisibility(visi);
        }

    }

    /**
     * Reports the close, lets the recorder plugin consume it, then behaves as back.
     */
    @Override
    public void onHeadBarCloseClick() {

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List extraParams = new ArrayList<>();
            if (captureController!=null&&captureController.isActivityVideo()) {
                extraParams.add(new AbstractMap.SimpleEntry("type", "act_video"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("close",
                            "video_record", pageTag, null,
                            mPreTab, mPreTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, extraParams);
        }

        if (FeatureRegistry.instance.getRecorder() != null&&FeatureRegistry.instance.getRecorder().consumeClose()) {
            return;
        }

        if(captureController!=null) {
            captureController.setDeleteSelected(false);
        }
        onBackPressed();
    }

    @Override
    public void onBottomMarginChanged(float margin) {
        adjustBottomLayout();
    }

    /**
     * EffectManager is the expected source; built-in data counts when remote is disabled. Only
     * verCode above 0 is applied.
     */
    @Override
    public void onDataReady(DataResult<EffectData> dataResult) {
        if (dataResult == null) {
            return;
        }
        boolean isBuildIn = !((EffectManager) dataResult).isRemoteEnabled();
        if (dataResult.getData() != null && dataResult.getData().verCode > 0) {
            applyEffectData(dataResult.getData(), isBuildIn);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The AR preload starts on the pool before super.onCreate. The component store is built and
     * attached before the plugins bind to it. Without restorable SDK start data the screen reports
     * and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                warmUpResources();
            }
        });
        super.onCreate(savedInstanceState);
        initComponentArch();
        archBinder.attach();
        archBinder.create();
        if (FeatureRegistry.instance.getRecorder() != null) {
            FeatureRegistry.instance.getRecorder().bind(this, pluginHolder);
        }
        if (FeatureRegistry.instance.getCaptureView() != null) {
            FeatureRegistry.instance.getCaptureView().onPluginLoaded(this, pluginHolder);
        }

        if(FeatureRegistry.instance.getFrameHost()!=null){
            FeatureRegistry.instance.getFrameHost().init(this, pluginHolder);
        }

        if(FeatureRegistry.instance.getPluginHost()!=null){
            FeatureRegistry.instance.getPluginHost().attach(this, pluginHolder);
        }

        // Restoring may throw; it is caught, and a still uninitialized SDK ends the screen.
        if(!UgcSdk.getInstance().isInitialized()) {
            try{
                restoreStartData(savedInstanceState);
            }catch (Throwable e){
                e.printStackTrace();
            }
            if(!UgcSdk.getInstance().isInitialized()){
                ReportUtils.reportStep(0);
                reportArLoaderFail();
                ArReporter.report(mPageTab, pageTag, mPreTab, mPreTag, mPreLoc, 101,"startData null");
                finish();
                return;
            }
        }

        // Each new screen starts in the default mode; drafts are reset unless entered from a
        // draft.
        MusicSelection.setCurrentMode("def");
        if (UgcConfig.entryType != 2) {
            DraftManager.getInstance().resetCurrentDrafts();
        }

        // reuse the preloaded content view when it is not attached elsewhere
        if (sDecorView != null && sDecorView.getParent() == null) {
            setContentView(sDecorView);
        } else {
            setContentView(archManager.getContentView());
        }

        initViews();
        initCaptureGuide();

        // Uses the base class's setting, not this class's override.
        if(super.shouldUseSoftwareLayer()){
            previewLayout.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }

        mPageTab = "video_record";
        mPreTab = getIntent().getStringExtra("pretab");
        mPreTag = getIntent().getStringExtra("pretag");
        mPreLoc = UgcSdk.getInstance().getStartData().mPreLoc;
        // Capture mode from record_status, default 601; default duration from the start data.
        captureMode = getIntent().getIntExtra("record_status", 601);
        defaultDuration = UgcSdk.getInstance().getStartData().maxDuration;

        // Coming back from preview, music still playing or paused there is stopped.
        if (!TextUtils.isEmpty(mPreTab)
                && mPreTab.equals("video_preview")
                && (MusicPlayManager.getInstance().getStatus()
                == MusicPlayManager.PlayStatus.PLAYING || MusicPlayManager
                .getInstance().getStatus() == MusicPlayManager.PlayStatus.PAUSE)) {
            MusicPlayManager.getInstance().stop();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The AR controller must exist before the capture modules are built.
        arEngine = new ArFilterController();
        initCaptureModules();

        new DraftDeleteRemind().checkAndRemind(getActivity());
    }

    /**
     * Request 1 and 3: music pick, applied as non-follow; 2: back from preview; 5: photo for the
     * photo sticker, passed to the recorder and dialog; 6: closes the sticker dialog; 100: a file
     * path for the debug helper.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                MusicData musicData=null;
                if (UgcSdk.getInstance().getStartData() != null) {
                    musicData=MusicData.parse(data.getStringExtra("music_data"));
                }
                if(musicData!=null) {
                    musicData.isFollow=false;
                }
                setMusicData(musicData,true,false);
            }
        } else if (requestCode == 2) {
            mPreTab = "video_preview";
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                MusicData musicData=null;
                if (UgcSdk.getInstance().getStartData() != null) {
                    musicData=MusicData.parse(data.getStringExtra("music_data"));
                }
                if(musicData!=null) {
                    musicData.isFollow=false;
                }
                setMusicData(musicData,false,false);
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                String localAlbumInfoJson = data.getStringExtra("update_photo");
                LocalAlbumInfo localAlbumData = AlbumJsonUtils.parseAlbumInfo(localAlbumInfoJson);
                if (localAlbumData != null) {
                    if (recordController != null) {
                        recordController.setLocalAlbum(localAlbumData);
                        if (albumDialog != null) {
                            albumDialog.setSelectedAlbum(localAlbumData);
                            albumDialog.dismiss();
                        }
                    }
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                if (albumDialog != null) {
                    albumDialog.dismiss();
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri result = data.getData();
                if (result != null) {
                    String path = UriUtils.getPath(this, result);
                    if (debugHelper != null) {
                        debugHelper.handlePath(path);
                        throw null;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The controller may keep the screen open by returning false.
        if (captureController != null && !captureController.handleBackPressed()) {
            return;
        }
        if(captureController!=null) {
            captureController.onExit();
        }
        finish();
    }

    /**
     * Plugins see destroy first, then resources are freed, then registered Releasables are
     * released.
     */
    @Override
    protected void onDestroy() {
        archBinder.destroy();
        archBinder.detach();

        releaseCaptureResources();
        super.onDestroy();
        if (!ListUtils.isEmptyList(FeatureRegistry.instance.getListeners())) {
            for (Releasable listener : FeatureRegistry.instance.getListeners()) {
                if (listener != null) {
                    listener.release();
                }
            }
        }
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
        FrameExtractor.releaseAll();
    }

    /**
     * first_shoot_guide refreshes the album guide; on_login_success reloads stickers and
     * login-dependent data.
     */
    @Subscribe
    public void onEventMainThread(UgcMessageEvents event) {
        if (event == null) {
            return;
        }
        if (TextUtils.equals("first_shoot_guide", event.type)) {
            refreshAlbumGuide();
        } else if (TextUtils.equals("on_login_success", event.type)) {
            if (albumDialog != null) {
                albumDialog.reloadStickers();
            }
            refreshLoginState();
        }
    }

    /**
     * Toggles the main header tools; the mode picker is closed first.
     */
    @Override
    public void onHeaderToolsClick(View view) {
        initHeaderTools();
        if (recordTypeView != null) {
            recordTypeView.setVisibility(View.GONE);
        }
        if (headerTools != null) {
            headerTools.setTagView(view);
            headerTools.showMainTools();
            headerTools.setVisibility(headerTools.getVisibility() == View.VISIBLE ? View.GONE : View
                    .VISIBLE);
            if (captureController != null) {
                captureController.reportClick("more", null);
            }
        }
    }

    /**
     * Multi-window hides head tools, sticker view, expose panel and fit target; the manager is
     * built once and relays the layout.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (headBar != null) {
            headBar.setToolsVisible(!isInMultiWindowMode);
        }
        if (captureController != null) {
            if (captureController.getStickerView() != null) {
                captureController.setStickerVisibility(isInMultiWindowMode ? View.GONE : View.VISIBLE);
            }
        }
        if (cameraController != null) {
            cameraController.updateVisibility(isInMultiWindowMode ? false : true);
        }
        SizeFitManager fitManager = tabBarFit;
        if (fitManager != null) {
            fitManager.getTargetView().setVisibility(isInMultiWindowMode ? View.GONE : View.VISIBLE);
        }
        if (multiWindowManager == null) {
            multiWindowManager = new MultiWindowModeManager(getRealActivity(), getRootView());
        }
        multiWindowManager.addLayoutListener(getPreviewContainer(), recordController, isInMultiWindowMode);
    }

    /**
     * New intent: its music is applied; a loaded faceitem becomes the pending sticker, closes the
     * dialog and applies after 100 ms.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        MusicData musicData = MusicData.parse(intent.getStringExtra("musicData"));
        if (musicData != null) {
            musicData.isFollow = false;
            setMusicData(musicData, true, false);
        }

        if (getIntent() != null && getIntent().getStringExtra("faceitem") != null) {
            pendingSticker = new DuStickerItem();
            pendingSticker.parse(getIntent().getStringExtra("faceitem"));
            if (pendingSticker != null && pendingSticker.isResLoaded()) {
                if (albumDialog != null) {
                    albumDialog.setCurrentSticker(pendingSticker);
                    if (albumDialog.isShowing()) {
                        albumDialog.dismiss();
                    }
                }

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

    /**
     * Stops the recorder and controller, saves the facing, sends the camera-open report for this
     * resume and frees resources when finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();

        archBinder.pause();

        // Clearing cameraReady lets the next onResume start the recorder again.
        cameraReady = false;
        if (recordController != null && recordController.isCameraOpened()) {
            CaptureSpHelper.setFrontOrBackCamera(recordController.isFrontCamera());
        }
        if (recordController != null) {
            recordController.onPauseRecord();
        }
        if (captureController != null) {
            captureController.onStopClick();
            captureController.onPause();
        }

        if (FeatureRegistry.instance.getCaptureView() != null) {
            FeatureRegistry.instance.getCaptureView().pause();
        }



        if (cameraPermissionGranted) {
            cameraState = 2; // 前台有权限，状态一定是可用的
        } else if (!cameraRequestEnabled) {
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
        // Report key by state: 1 reqpermission, 3 nopermission, otherwise cancel with the
        // permission flag.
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
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(53, getPageFrom(), getPageType(),
                                getPageSource(), getPageId(), getPageTag(),
                                "camera_start_cancel", null, "permission:" + cameraPermissionGranted +
                                        (recordController != null ? recordController.getFilterName() : null), null, null);
                    }
                }
        }
        // Finishing frees resources here already; onDestroy's call then does nothing.
        if (isFinishing()) {
            releaseCaptureResources();
        }
        if (debugHelper != null) {
            debugHelper.onPause();
            throw null;
        }
    }

    /**
     * Blocked while a sticker is applied; otherwise toggles the ratio tools and reports pic_size.
     */
    @Override
    public void onRecordResolutionClick(View view) {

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

    /**
     * Inflates the mode picker once, hidden, with a listener that switches mode.
     */
    @Override
    public void onRecordTypeClick(View view) {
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
            // Toggles and reports more_mode with the current mode.
            if (recordTypeView.getVisibility() == View.VISIBLE) {
                recordTypeView.setVisibility(View.GONE);
            } else {
                recordTypeView.setVisibility(View.VISIBLE);
            }
            List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>(1);
            if (CaptureModeState.currentMode != null) {
                extras.add(new AbstractMap.SimpleEntry<>("type", CaptureModeState.currentMode));
            }
            reportClick("more_mode", extras);
        }
    }

    private void noOp() {}

    private void noOpAlternate() {}

    /**
     * Code 1: each refused result resets state, updates rationale flags and shows the layer; a
     * refusal after don't-ask-again toasts and stops. All granted sets state 2 and opens the
     * camera gate. Code 12 goes to onStoragePermissionResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                reportPermissionResult(permissions[i], result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    resetCaptureMode();
                    if (TextUtils.equals(Manifest.permission.CAMERA, permissions[i])) {
                        handleCameraRationale(Manifest.permission.CAMERA);
                    } else if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, permissions[i])) {
                        handleAudioRationale(Manifest.permission.RECORD_AUDIO);
                    }
                    checkPermissionStates();
                    showAuthorityLayer();

                    // 如果第二次请求权限，用户仍然拒绝，则直接提示去开启权限，同时不初始化界面
                    if (!cameraRequestEnabled && TextUtils.equals(Manifest.permission.CAMERA, permissions[i]) && !cameraPermissionEnabled
                            || !audioRecordEnabled && TextUtils.equals(Manifest.permission.RECORD_AUDIO, permissions[i]) && !audioPermissionEnabled) {
                        if (!AppSettingsUtil.hasShownPermissionGuide(mContext)) {
                            ToastUtils.showToastText(mContext.getResources().getString(StringResources.ugc_capture_no_permission_toast_str));
                        }
                        return;
                    }
                }
            }
            checkPermissionStates();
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

    /**
     * Resets the publish info, allows a new camera report, re-checks a shown layer, refits,
     * resumes the controller and restarts AR.
     */
    @Override
    protected void onResume() {
        super.onResume();
        archBinder.resume();
        ReportUtils.logStep(0, "capture_onresume");
        UgcSdk.sVideoDurationPublishFailedInfo = new StringBuilder();
        UgcSdk.sVideoDurationPublishFailedInfo.append("录制");
        cameraOpenReported = false;
        if (authorityShown && authorityView != null) {
            checkAndUpdatePermissions();
        }
        SizeFitManager fitManager = tabBarFit;
        if (fitManager != null) {
            fitManager.refreshOnNavChange(findViewById(ViewIds.bottom_black_line));
        }
        if (captureController != null) {
            captureController.onResume();
        }
        // hasCamera true after onPause's false makes onArStateChanged act.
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


        // The timing bar's music plays on only while its dialog is open; closing it paused the music.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.resume();
        }
    }

    /**
     * Saves the keys restoreStartData reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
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

    /**
     * triggerCallback true skips the camera_speedup click report.
     */
    @Override
    public void onSpeedToggled(boolean selected, boolean triggerCallback) {
        if (cameraViewHolder != null) {
            cameraViewHolder.setVisible(selected);
            if (selected && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "speedup_scroll",
                        super.pageFrom, super.pageType, null, super.pageSource, super.pageId, super.pageTag, null);
            }
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !triggerCallback) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_speedup", "video_record", null, null, super.pageSource, super.pageId, UgcSdk.getInstance().getStartData().mPreLoc,
                    null);
        }
    }

    /**
     * Filter strength slider goes straight to the recorder.
     */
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

    /**
     * Shows the filter name as toast when reportLastFilterStatistics is true, and reports the
     * choice.
     */
    @Override
    public void onFilterSelected(FilterItem item, boolean reportLastFilterStatistics, int index) {
        effectTools.setFilterItem(item);

        if (item != null && reportLastFilterStatistics) {
            showAnimatedToast(item.name);
        }

        FilterDialogController.reportFilterChoose(item, index, super.pageType, super.pageId);
    }

    /**
     * Built once: a click hides it and opens the local album moment tab.
     */
    public AlbumGuideTextView getOrCreateAlbumGuide() {
        if (albumGuide == null) {
            albumGuide = (AlbumGuideTextView) LayoutInflater.from(this).inflate(LayoutResources.ugc_album_remind_view,
                    previewLayout, false);
            previewLayout.addView(albumGuide);
            albumGuide.bind(this, "video_record");
            albumGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /**
     * Clears delete selection and reports shoot_count_down.
     */
    public void resetCountDownState() {
        if (captureController != null) {
            captureController.setDeleteSelected(false);
            captureController.reportClick("shoot_count_down", null);
        }
    }

    /**
     * Returns false; onCreate still asks the base class.
     */
    @Override
    protected boolean shouldUseSoftwareLayer() {
        return false;
    }

    /**
     * True while the sticker dialog shows.
     */
    @Override
    public boolean isStickerLoaded() {
        return albumDialog != null && albumDialog.isShowing();
    }

    @Override
    public void onQualityClicked() {

    }

    /**
     * Opens the local album for a photo sticker; request code 5 returns in onActivityResult.
     */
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

    /**
     * Turns the dialog's exposed switch back on.
     */
    @Override
    public void onCloseClicked() {
        if (albumDialog != null) {
            albumDialog.setExposedSwitch(true, false);
        }
    }

    @Override
    public DuStickerItem getCurrentSticker() {
        if (captureController == null) {
            return null;
        }
        return captureController.getCurrentSticker();
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    public void onDataChanged(BeautyType type, DuBeautyGroupEntity data) {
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

    /**
     * Scales from 0.5 to 1 over 600 ms at full alpha, then fades over 900 ms.
     */
    public void showFilterToast(String content) {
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

    /**
     * Builds the capture modules once: the camera controller and timing config, then the preview,
     * the capture controller and the record and AR callbacks (initCaptureViews). onCreate calls it
     * after the AR controller exists; initArListeners calls it again after layout and then finds
     * the modules built.
     */
    private void initCaptureModules() {
        // A built capture controller means the modules exist.
        if (captureController != null) {
            return;
        }
        initCameraSafely();
        initCaptureViews();
    }

    /**
     * Main-thread part of the deferred setup started by startLazyInit: the views that need the
     * layout and the capture controller.
     */
    private void initDelayedViews() {
        setupAfterLayout();
    }

    /**
     * Pool-thread part of the deferred setup: files the recorder needs later.
     */
    private void initInBackground() {
        copyMuteAudioFile();
    }

    /**
     * Runs on a pool thread while onCreate sets up the views: preloads the face resources.
     */
    private void warmUpResources() {
        preloadArResources(getApplicationContext());
    }

    /**
     * Follow shoot before its video is downloaded: music and theme are locked, the plugin host is
     * paused (the download callback turns it back on) and the download dialog is shown.
     */
    private void prepareFollowMode() {
        // On the onCreate path the tools are not inflated yet; refreshCaptureViews applies the
        // locks later.
        if (effectTools != null) {
            effectTools.setMusicAllowed(false);
            effectTools.setThemeAllowed(false);
        }
        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().setGuideEnabled(false);
        }
        showExitConfirmDialog();
    }

    /**
     * Brings the tools in line with the follow state: a follow shoot locks music and theme, shows
     * the record-audio switch and keeps the bottom tab hidden.
     */
    public VideoCaptureController getVideoCaptureController() {
        // Same controller as getCaptureModule; null before initCaptureModules.
        return captureController;
    }

    /** The follow (co-shoot) data went to the recorder: the tools and tabs follow it. */
    public void onFollowDataSet() {
        refreshCaptureViews();
    }

    /** The photo scanner took the screen over: the beauty panel is dropped. */
    public void releaseBeautyPanel() {
        if (beautyDialog != null) {
            beautyDialog.release();
            beautyDialog = null;
        }
    }

    /**
     * A follow type locks music and theme and shows record-audio, and asks the bottom bar to hide.
     */
    private void refreshCaptureViews() {
        boolean follow = VideoFollowData.isFollowType(followType);
        if (effectTools != null) {
            effectTools.setMusicAllowed(!follow);
            effectTools.setThemeAllowed(!follow);
            effectTools.setRecordAudioView(follow, audioEnabled);
        }
        if (follow) {
            setBottomTabVisibility(View.GONE);
        }
    }

    /**
     * After the follow download was cancelled: the download dialog goes away and the plugin host
     * runs again, as after a failed download.
     */
    private void finishCleanup() {
        dismissExitDialog();
        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().setGuideEnabled(true);
        }
    }

    /**
     * Applies the pending template once the preview and access are ready; the flag is cleared so
     * it is applied once.
     */
    private void applyTemplate() {
        if (recordController == null) {
            return;
        }
        hasTemplate = false;
        recordController.setTemplateEnabled(true);
    }

    /**
     * The preview size or camera changed: the size fit is computed again on the main thread.
     */
    private void updatePreviewLayout() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (glSurfaceView != null) {
                    glSurfaceView.requestLayout();
                }
                if (tabBarFit != null) {
                    tabBarFit.refreshOnNavChange(findViewById(ViewIds.bottom_black_line));
                }
            }
        });
    }

    /**
     * The bottom margin of the fit changed: the bottom bar and the record root are laid out again.
     */
    private void adjustBottomLayout() {
        if (bottomTabBar != null) {
            bottomTabBar.requestLayout();
        }
        if (recordRoot != null) {
            recordRoot.requestLayout();
        }
    }

    /**
     * The beauty button shows whether a beauty effect is on.
     */
    private void updateBeautyState(boolean hasBeauty) {
        if (effectTools != null) {
            effectTools.setBeautyState(hasBeauty);
        }
    }

    /**
     * The face tip is shown while no face is detected.
     */
    private void updateFaceTip(boolean faceDetected) {
        if (captureController != null) {
            captureController.setTipsVisible(!faceDetected);
        }
    }

    /**
     * Last step after the recorded segments were cleared: countdown state and tools are back to
     * their start.
     */
    private void onRecordsReset() {
        resetCountDownState();
        isInPreviewState = false;
        setToolsVisible(true);
    }

    /**
     * After a login: collected stickers depend on it, and so does the creator center.
     */
    private void refreshLoginState() {
        loadStickerData();
        if (creatorCenter != null) {
            creatorCenter.refresh();
        }
    }

    /**
     * The permission layer shows its picture while the camera is not granted, since no preview
     * stands behind it.
     */
    private boolean shouldShowAuthImage() {
        return !cameraAllowed;
    }

    /**
     * Closes every guide popup and hint.
     */
    private void hideGuideViews() {
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
        if (picTypeGuide != null) {
            picTypeGuide.dismiss();
        }
        if (musicClipGuide != null) {
            musicClipGuide.setVisibility(View.GONE);
        }
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
    }

    /**
     * A guide's action opens the panel it points at.
     */
    private void handleGuideAction(String action) {
        if ("sticker".equals(action)) {
            showStickerDialog();
        } else if ("beauty".equals(action)) {
            onBeautyClick();
        } else if ("effect".equals(action)) {
            showEffectTools();
        }
    }

    /**
     * Recording means the controller is capturing.
     */
    @Override
    public boolean isRecording() {
        return captureController != null && captureController.isCapturing();
    }

    @Override
    public CaptureGuideManager getCaptureState() {
        return captureGuideManager;
    }

    /**
     * Delegates to setCaptureUiVisible.
     */
    @Override
    public void setToolsVisible(boolean visibility) {
        setCaptureUiVisible(visibility);
    }

    /**
     * Empty tips are skipped.
     */
    @Override
    public void onCountDownTipChanged(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            showAnimatedToast(tip);
        }
    }

    /**
     * Log parameter getters used by ArLogParams in initArEngine.
     */
    private String getLogTab() {
        return mPageTab;
    }

    private String getLogTag() {
        return pageTag;
    }

    private String getLogSource() {
        return pageSource;
    }

    private String getLogPreTab() {
        return mPreTab;
    }

    private String getLogPreTag() {
        return mPreTag;
    }

    /**
     * The add-family-photo dialog picked a place that has no photo yet (photoType says which): the
     * screen takes that photo. The shoot button goes into family upload mode, and the family tips
     * hear of it through the capture store (2014 shows the capture box, 2016 the upload tip style).
     */
    public void changeFamilyUploadMode(boolean uploadMode, int photoType) {
        if (captureController != null && captureController.getRecordButton() != null) {
            captureController.getRecordButton().changeFamilyUploadMode(uploadMode);
        }
        if (pluginHolder != null) {
            CaptureMessage boxMessage = new CaptureMessage(2014);
            boxMessage.isEnabled = uploadMode;
            pluginHolder.dispatch(boxMessage);
            CaptureMessage tipMessage = new CaptureMessage(2016);
            tipMessage.isEnabled = uploadMode;
            pluginHolder.dispatch(tipMessage);
        }
    }

    /**
     * K-song data came with the start: the record settings (the head bar's ratio and resolution
     * choice) are switched off, or on again.
     */
    public void setRecordSettingsEnabled(boolean enabled) {
        if (headBar != null) {
            headBar.setCanShowRecordResolution(enabled);
        }
    }

    /**
     * Only instance of the k-song tab helper.
     */
    private final CaptureTabHelper captureTabHelper = new CaptureTabHelper();

    public CaptureTabHelper getCaptureTabHelper() {
        return captureTabHelper;
    }

    /**
     * The bottom tab bar's mode. In k-song mode the bar shows the frame host's solo/duet tabs
     * (the frame host takes their clicks), without the live tab.
     */
    public final class CaptureTabHelper {
        /**
         * k-song hides the live tab; otherwise the start data decides.
         */
        public void setKSongTabMode(boolean kSongTabMode) {
            if (bottomTabBar != null) {
                bottomTabBar.setHasLiveTab(!kSongTabMode && UgcSdk.getInstance().getStartData().hasLiveTab());
            }
        }
    }
}
