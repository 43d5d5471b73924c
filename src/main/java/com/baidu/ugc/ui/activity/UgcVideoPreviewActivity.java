/*
 * Runs the preview-and-edit screen. onCreate builds components, views and one MultimediaSource
 * player, taking its starting state from the launch intent and from the current or backup draft
 * that UgcConfig.entryType selects. Effect, theme, beauty, filter, sticker, subtitle, cover and
 * clip panels act on that player, and a BgMusicPlayer and an optional MusicRecordController follow
 * its position through the render, state and progress listeners. Most edits are saved to the draft
 * at once, so the exit paths compare draft fields with launch baselines to choose between leaving
 * quietly and asking first. onPublishClick packs the edits into a UgcSdk.ResultData for
 * PreviewResultHandler, and registered ComponentRegistry plug-ins join many of these steps.
 */
package com.baidu.ugc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import capture.CaptureServices;
import com.baidu.minivideo.arface.ArFaceConfig;
import com.baidu.minivideo.arface.ArFaceController;
import com.baidu.minivideo.arface.bean.ArStickerBean;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackUtils;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.capture.manager.ActivityStack;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcMessageEvents;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;


import com.baidu.ugc.ar.duar.ArFilterController;

import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.IBeautyDataManage;
import com.baidu.ugc.ar.duar.OnDataChangedListener;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.DuBeautyEntity;


import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ui.controller.UgcVideoPreviewFilterController;
import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.PreviewConfigEntity;
import com.baidu.ugc.bean.EditFeatureConfig;
import com.baidu.ugc.bean.PreviewInfo;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.bean.output.OutputConfig;
import com.baidu.ugc.coveredit.CoverEditLoader;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.CartoonConverter;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.MediaTrackHelper;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.beauty.panel.PreviewTipsManager;


import com.baidu.ugc.beauty.panel.VideoPublisher;
import com.baidu.ugc.bridge.LoginStatusChecker;
import com.baidu.ugc.capture.manager.AeffectResourceManager;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.audio.ArrayUtils;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.draft.verify.DraftManager;


import com.baidu.ugc.editor.TimeRange;

import com.baidu.ugc.editor.processor.vlog.PreviewEffectProcessor;
import com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter;


import com.baidu.ugc.overlay.layer.OverlayListener;
import com.baidu.ugc.editor.processor.render.MediaRenderer;
import com.baidu.ugc.editor.processor.vlog.EffectProcessor;
import com.baidu.ugc.editor.processor.vlog.OptionalEffectProcessor;
import com.baidu.ugc.editor.track.segment.ArMediaSegment;

import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.magicmusic.reverse.ReverseVideoHelper;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MediaSourceOptions;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayProgressListener;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayerRenderListener;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;

import com.baidu.ugc.feature.music.actvity.MusicClipActivity;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.feature.music.manager.EffectMusicLoader;
import com.baidu.ugc.feature.music.utils.AiMusicManager;

import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.ui.module.MusicDisplayView;
import com.baidu.ugc.g1.contract.Listener;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.l0.e.vlog.EffectSegment;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.media.BitRateUtils;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.permission.storage.StoragePermissionHelper;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.player.media.EditVideoCallbacks;
import com.baidu.ugc.plugin.PluginLifecycleAdapter;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.plugin.PreviewDetailFactory;
import com.baidu.ugc.plugin.PreviewState;
import com.baidu.ugc.plugin.PreviewStore;
import com.baidu.ugc.plugin.provider.EmptyCaptureProvider;
import com.baidu.ugc.plugin.session.EditSessionData;
import com.baidu.ugc.preview.PreviewResultHandler;

import com.baidu.ugc.preview.manager.DefaultThemeProvider;

import com.baidu.ugc.preview.util.PreviewLayoutAdjuster;
import com.baidu.ugc.ui.controller.UgcPreviewEditDataManager;
import com.baidu.ugc.publish.activity.LoginStatusOutActivity;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.StickerEditData;
import com.baidu.ugc.sticker.SubtitleEditController;


import com.baidu.ugc.timeline.SubtitleReport;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.dialog.MusicActionDialog;

import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.EditDraftCancelDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.module.Size;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.DateUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.NotchUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.SafeConcurrentHashMap;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.SizeFitUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.VideoRatioUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.baidu.ugc.plugin.session.EditSessionData;
import com.google.gson.Gson;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.Buffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * UGC 视频预览
 * 功能说明：视频预览页
 * Preview and edit screen for a recorded video or a set of photos. It wires the bottom tool
 * panels, the music dialogs, stickers, subtitles and filters to the MultimediaSource player. It
 * also writes edits back to the current video draft.
 * It also serves as the listener for
 * the playback, music, effect, sticker, subtitle and size callbacks from its panels and helpers,
 * so most callbacks here only adjust local playback state.
 */
public class UgcVideoPreviewActivity extends BaseActivity implements
        View.OnClickListener,
        PreviewBelowToolsView.OnPreviewBelowToolsClickListener,
        PhotoThemeController.PhotoThemeListener,
        MultiMediaListener,
        BgMusicPlayer.PlayerListener,
        PlaybackControl,
        EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener,
        MediaDataSourceAdapter.MediaDataSourceListener,
        BeautyController.BeautyListener,
        FilterController.FilterListener,
        BgMusicPlayer.PreparedInterceptor,
        EffectEditPanel.StickerSelectListener,
        SizeFitManager.SizeFitListener,
        OverlayListener,
        CoverEditListener {


    /**
     * Static flag that initPreviewData sets when the screen is created. While it is true,
     * onPlayProgress posts a restart once the position reaches the trim end, and refreshPlayback
     * seeks video, music and recording back to the trim start rather than to 0.
     */
    public static boolean sPreviewActive;
    /**
     * Holds the continue-capture dialog most recently built by handleDraftResume or handleExit.
     * The dialogs' cancel buttons call cancel on this field, so it is assigned before show is
     * called.
     */
    private CommonDialog draftDialog;
    private MusicData originalMusic;
    private PreviewBelowToolsView belowToolsView;
    /**
     * Trim range of the clip being played. It is filled from the draft's clip info only when
     * TimeRange.fromJson succeeds, and both clip paths rewrite it. Null means no trim: restarts go
     * to 0, and a sticker without times spans the player's whole duration.
     */
    private TimeRange clipData;
    private ViewGroup rootContainer;
    private ImageView backView;
    /**
     * Holds the "photo_path" launch extra. When non-empty the screen works on that one still
     * image: it becomes a single type-0 item from 0 to 1000 ms, the photo tools replace the normal
     * bottom bar, and its width and height (fixedWidth, currentPage) decide the layout and the
     * ratio.
     */
    private String externalMusicPath;
    private LinearLayout bottomLayout;
    /**
     * Voice-change entries from the draft or from the music dialog. audioChangeTypes is derived
     * from them with FakeVoiceInfo.generateAudioChangeTypes and goes to the recording controller
     * when one exists, otherwise to the player.
     */
    private List<FakeVoiceInfo> fakeVoiceList;
    private MyImageView coverImageView;
    private int[] audioChangeTypes;
    /**
     * Starts from the "is_need_save_local" extra, or true on entry type 2, and turns true whenever
     * a music file is applied. onPublishClick sets isNeedSaveLocal to this flag or to whether any
     * video effect exists.
     */
    private boolean isCompleted;
    private String lastFakeVoiceDraft;
    /**
     * Set when the first render starts loading theme music, so that load happens at most once.
     * hasPendingMusicChanges returns it, which keeps the optional effect processor, and
     * resetMusicEditing clears it.
     */
    private boolean hasMusicEdited;
    // 播放器相关
    private MultimediaSource player;
    /**
     * The filter now on the player. isFilterUnchanged compares it with initialFilter, the draft's
     * filter at launch, and the exit paths treat any non-null value as an edit that needs a
     * confirm dialog.
     */
    private FilterValue filterValue;
    private FilterValue initialFilter;
    /**
     * Effect data edited on this screen, made non-null during init. effectDataCopy, cloned at the
     * same time, is the baseline that isEffectUnchanged compares against when deciding whether
     * leaving needs a dialog.
     */
    private VideoEffectData effectData;
    /**
     * Holds the "onlyPreview" extra. It hides the next button and is passed on as onlyPreview in
     * the publish result.
     */
    private boolean isRecordingPaused;
    private VideoEffectData effectDataCopy;
    /**
     * Compared with PREVIEW_FROM_LOCAL_ALBUM to decide whether a restored theme's music is taken
     * over. It is also handed to restoreBeautyData when beauty data arrives for a single-item
     * session.
     */
    private volatile String draftPath;
    private List<FilterValue> filterSegments;
    private ArFaceConfig arFaceConfig;
    private RelativeLayout bottomContainer;
    /**
     * Preview sticker and its time range, parsed from the draft. applySticker hands it to the
     * first PreviewEffectProcessor, and the effect panel gets it as its initial sticker.
     */
    private StickerTimeRange currentSticker;
    private View musicPanelView;
    /**
     * The key "local_images" marks a local pick, whose media type becomes "photo" only when every
     * pick is a photo. Any other non-empty key marks a "timeline" session.
     */
    private String albumKey;  //本地相册key
    /**
     * When true, updateMusicDisplay leaves the music view's data as it is; the tips manager is
     * still told.
     */
    private boolean skipMusicDisplayUpdate;
    /**
     * True when the draft's getIsHFR() returns 1. The player then renders at 60 fps instead of 30,
     * the optional effect processor is dropped, effect tabs stay off, and video output uses
     * bit-rate level 16 (12 with HEVC) instead of 8 (6).
     */
    private volatile boolean isExporting;
    /**
     * Music JSON as the draft held it at launch, or after theme music loads on entry type 1.
     * hasMusicChanged compares the draft against it. When saveDraft is false, the exit dialog's
     * quit button writes it back for a cartoon session, turning "" into null.
     */
    private String musicDataJson;
    /**
     * Set by onViewsReady at the end of initViews.
     */
    private boolean isPreviewReady;
    private View draftHintView;
    /**
     * Follow-recording data from the draft. A non-empty record video path marks a follow recording
     * (hasFollowRecord, recordEntry), which turns the music button into a voice entry and keeps
     * the draft's music from being loaded separately.
     */
    private VideoFollowData followData;
    private ViewStub stubView;
    /**
     * Music dialog created on first use by showAudioEditDialog and then reused. Its settings are
     * refreshed on every show, and onDestroy dismisses and drops it.
     */
    private HotMusicDialog editDialog;
    /**
     * True while the music dialog is shown; it is passed to the secondary plug-in's onBackPressed.
     */
    private boolean isDialogShown;
    /** Entries that hideEditPanels took away while a panel showed. */
    private final List<View> panelHiddenEntries = new ArrayList<>();
    /**
     * Goes to the player with setOriginVolume and to the recording controllers. handleMusicResult
     * sets it to 0 when music is picked without k-song, clearMusic sets it back to 1, and the
     * dialog's music volume callback changes it.
     */
    private float musicVolume;  // 原音音量大小
    private ClipPreview clipPreview;
    /**
     * Background-track volume. It is copied into each picked MusicData's mVolume, set on
     * musicWidget, and stored by saveMusicVolume as the draft music's mVolume. A first track
     * starts at 1.
     */
    private float musicVolume2;
    private MediaDataSourceAdapter.MediaDataSourceListener previewCallback;
    private String mediaPath;
    /**
     * Sits between the player and the GL preview view. It collects the effect processors and
     * renderers, reports overlay and edit events to this activity, and answers taps on overlays.
     */
    private MediaDataSourceAdapter dataSourceAdapter;
    /**
     * Shared AR filter and beauty state, made in initArListeners and given to both
     * BeautyController and FilterController in initViews. Its enabled switch decides whether drag
     * gestures on the preview restore the filter or show a toast.
     */
    private ArFilterController arFilterManager;
    private EffectInfo effectInfo;
    /**
     * Upload type. It comes from "upload_video_type", or on entry type 2 is 2 for resume route 0
     * and 1 otherwise. The value 2 lets the first render apply the stored trim and stops smart
     * cover capture.
     */
    private int pageIndex;
    /**
     * Track config parsed with Gson from the draft's edit-theme data. When it is set, setupPlayer
     * uses it in place of the theme template's config.
     */
    private MediaTrackConfig trackConfig;
    /**
     * Width of the external photo, from "photo_width"; currentPage holds its height, from
     * "photo_height". In photo mode they replace the video size in updateVideoLayout and give the
     * ratio in updateAspectRatio.
     */
    private int fixedWidth;
    /**
     * Id of the applied theme, "" or null when none. It keys the per-theme music cache and becomes
     * themeId in the publish result.
     */
    private String currentEffectId;
    /**
     * Cartoon converter for the external photo, created in initPhotoPreview. It toggles between
     * the original and converted picture and saves captured frames.
     */
    private CartoonConverter frameListener;
    private String lastPreviewStickerData;
    private CartoonConverter.Callback editCallback;
    /**
     * Created on first need. It loads theme music asynchronously into musicSelectListener and
     * caches the music chosen for each theme id.
     */
    private EffectMusicLoader musicManager;
    private PhotoPreviewBelowToolsView photoToolsView;
    /**
     * Frame around the GL preview that scales, translates and drags it, and reports taps and
     * transforms back to this activity.
     */
    private UgcPreViewFrameLayout previewFrame;
    /**
     * The effect panel (an EffectEditPanel). The effect button opens it, and setupTimelineView
     * gives it the media list, effect data and player.
     */
    private EffectEditPanel stickerController;
    private ArFilterController arController;
    /**
     * Theme panel (a PhotoThemeController). Its selection arrives in onThemeSelected, and its
     * isMultiConfigLimited check decides whether the theme button may show.
     */
    private PhotoThemeController beautyController;
    private PreviewLayoutAdjuster layoutHelper;
    private PreviewTipsManager tipsManager;
    private boolean statisticable;
    private GLMediaPreviewView previewView;
    private SubtitleEditController subtitleController;
    private boolean defaultMusicOn;
    // 背景音乐相关
    private MusicData musicData;
    private Vibrator vibrator;  //震动
    private String lastFakeVoiceData;
    /**
     * Beauty controller built on arFilterManager. It renders beauty data picked on the AR side and
     * drives the face and slim state of the AR segment.
     */
    private BeautyController arStickerController;
    private SubtitleEditController textEditController;
    /**
     * Holds the "sframe_path" extra, passed on as sampleFramePath in the publish result.
     */
    private String exportName;
    private FilterController arFilterHelper;
    /**
     * Album items for a photo or timeline session; null or empty for a single recorded video.
     * isImageOnly and isVideoOnly scan it, the theme button depends on its size, and padAlbumList
     * may replace it with a padded copy.
     */
    protected List<LocalAlbumInfo> albumList;
    private View albumButton;
    private RelativeLayout coverContainer;
    private int currentPage;
    private ImageView playButton;
    private boolean finishing;
    private boolean isSaveEnabled;
    /**
     * Red dot on the effect button. It shows until the button has been clicked once (remembered in
     * CaptureSpHelper), and refreshEffectViews later sets it from whether effects exist.
     */
    private View effectDot;
    private MusicDisplayView musicDisplayView;
    private EffectInfo.EffectMusicData effectMusicData;
    /**
     * Background music player, null when no track is loaded. It is created on the first pick or
     * the first render, kept in step with the video through the playback listeners, and released
     * when music is cleared or the screen is destroyed.
     */
    private BgMusicPlayer musicWidget;
    /**
     * Set while the sticker or subtitle editor holds playback paused. The first render then only
     * seeks music and recording instead of playing them, and does not start the video.
     */
    private boolean isAudioOnly;
    /**
     * Store of the component architecture, handed to the secondary and tertiary plug-ins when they
     * attach.
     */
    private ContractHolder<State> componentHost;
    private View topBar;
    /**
     * Holds the "backDelDraft" extra. While it is true, the exit dialog's buttons send no click
     * reports.
     */
    private boolean deleteDraftOnBack;
    /**
     * Items given to the player, built during init: one image, one video, or the list generated
     * from the albums.
     */
    private List<MultiMediaData> mediaDataList;
    private View contentView;
    private CoverEditController coverController;
    private ImageView backButton;
    /**
     * Started in onCreate unless the screen was opened from publish, and passed to the secondary
     * plug-in's saveLocalVideo.
     */
    private VideoPublisher audioTrackManager;
    private boolean isBeautyOn;
    /**
     * Loading dialog shown during cartoon conversion, built once with its progress bar hidden.
     */
    private LoadingDialog confirmDialog;
    private VideoEffectData pendingEffectData;
    /**
     * When true, setControlsVisible does not bring draftHintView back with the other controls.
     */
    private boolean hideBottom = false;
    /**
     * When true, setControlsVisible brings backButton back with the other controls; when false,
     * backButton keeps its current visibility.
     */
    private boolean hidePlayButton = false;
    /**
     * Play-only mode. Init hides every edit control and disables dragging, the first render may
     * apply the stored trim, and smart cover capture, the first-cover capture and the theme button
     * are skipped.
     */
    private boolean forcePlayback = false;
    //是否有本地选片
    private boolean hasLocalAlbum = false;
    private boolean isPrepared = false;
    /**
     * "video", "photo" or "timeline". It is given to the music dialog as its location and to the
     * tertiary plug-in's click report.
     */
    private String mediaType = "video";
    /**
     * Music start position when the clip panel opened; both clip paths add the trim's shift to it.
     */
    private int clipOffset = 0;
    /**
     * currentTabIndex counts picks with a positive music type and musicChangeCount counts applied
     * music changes. onPublishClick reports them as {"total": musicChangeCount, "smart":
     * currentTabIndex} and then resets both to 0.
     */
    private int currentTabIndex = 0;
    private int musicChangeCount = 0;
    private int musicSelectIndex = 0;
    private int musicType = -1;
    private boolean isSavingDraft = false;
    private boolean hasShownGuide = false;
    private float aspectRatio = 0.0F;
    /** ugc 组件化列表 */
    private ComponentArchManager archManager = new ComponentArchManager();
    private PluginLifecycleOwner lifecycleBinder = new PluginLifecycleOwner(archManager);

    // music
    private EffectMusicLoader.EffectMusicListener musicSelectListener =
            new EffectMusicLoader.EffectMusicListener() {

                @Override
                public void onLocalMusicReady(MusicData music) {
                    if (music != null) {
                        handleMusicResult(music);
                        if (UgcConfig.entryType == 1) {
                            musicData = music;
                            musicDataJson = MusicData.toJSON(musicData);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            };
    private static final String PREVIEW_FROM_LOCAL_ALBUM = "video_preview_from_local_album";
    private View backTextView;

    private boolean imageQualityEnabled;
    private CartoonConverter.Callback convertListener;
    private PreviewBelowToolsFit belowToolsFit;
    private ImageView previewImage;
    private StickerEditData editorCallback;
    private StickerEditController audioEditor;

    private boolean hasFollowRecord;
    private RelativeLayout overlayLayout;
    private CoverEditController clipWidget;
    private View bottomBar;
    private UgcPreviewEditDataManager editorController;
    private String fromPage;
    private String coverPath;
    private PreviewInfo previewInfo;
    private String sourcePath;
    private boolean hideMusicTab;
    private ViewStub guideStub;
    private MusicRecordController progressView;
    private String videoPath;
    private PhotoThemeController.PhotoThemeListener panelCallback;
    private LoadingDialog loadingDialog;
    private boolean isSeekEnabled;
    private ContractHolder<State> contractHolder;


    private volatile boolean isFinishing;
    private ClipPreview clipController;
    private String musicPath;
    private List<MediaRenderer> stickerList;
    private boolean firstCoverRefreshed = false;
    private boolean ignoreProgress;
    private boolean fromDraftBox;

    private boolean isVideoMuted;

    /** 退出特效编辑时用于恢复的音乐 */
    private MusicData savedMusicData;
    private TimeRange editSession;
    private String lastSubtitleData;
    private boolean originAudioEnabled;
    private boolean defaultOriginAudioEnabled;
    private RelativeLayout musicEntryLayout;
    private boolean recordEntry;
    private VideoPublisher toolPanelController;
    private MusicRecordController audioTrackModule;
    private String templateId;
    private int captureWidth;
    private int captureHeight;
    private boolean hideTrackEntry;
    private int entryType;
    private boolean isTempDraft;
    /** 退出特效编辑时用于恢复的魔法特效 */
    private VideoEffectData savedEffectData;
    private boolean isPhotoMovie = false;
    private boolean isAlbumSource = false;
    private boolean previewReadyHandled = false;

    public static boolean isPreviewing;
    private OnDataChangedListener arStateListener;
    private ArFaceController arFaceController;
    private VideoEffectData stickerEffect;
    private MediaTrackHelper trackHelper;
    private boolean needRefresh;
    private PluginLifecycleOwner lifecycleManager = new PluginLifecycleOwner(archManager);
    private FilterValue savedFilterValue;
    private VideoEffectData videoEffectData;
    private VideoFollowData videoFollowData;
    private MultimediaSource mediaDataSource;
    private MediaTrackConfig mediaTrackConfig;
    private String extraParam;
    private CartoonConverter.Callback cartoonCallback;
    private SizeFitManager sizeFitHelper;
    private List<LocalAlbumInfo> albumInfoList;
    private int currentIndex = 0;
    private int previousIndex = 0;
    private boolean hasShown = false;
    private PreviewLayoutAdjuster layoutAdjuster;
    private ArFilterController arEffectController;
    private ViewStub viewStub;
    private RelativeLayout rootLayout;
    private boolean previewFlag;
    private boolean isAlbumEditTheme = false;


    private CommonDialog commonDialog;
    private MyImageView previewImageView;
    private boolean prepared;
    private boolean edited;
    private boolean hasClickedEffect;
    private RelativeLayout loadingLayout;
    private boolean musicPanelShown;
    private volatile boolean isPaused;
    private boolean isEffectPanelShown;
    private boolean isFromCartoonProduce;
    private MultimediaSource mediaSourceCache;
    private String sourceTag;
    private HotMusicDialog hotMusicDialog;
    private boolean clipEdited;
    private RelativeLayout contentLayout;
    private boolean restored;
    private boolean saved;
    private boolean isFromPublish = false;
    private boolean stickerAccessReported = false;
    private MusicActionDialog musicPanel;
    private List<EffectProcessor> effectItems;

    private void updateMusicDisplay(MusicData music) {
        if (hasExternalMusic()) {
            return;
        }
        if (musicDisplayView.getVisibility() == View.VISIBLE && (
                ComponentRegistry.instance.getTertiary() == null ||
                        !ComponentRegistry.instance.getTertiary().isMakePhotoVideoShown() || !ListUtils.isEmptyList(albumList))) {
            tipsManager.setMusicData(music, (ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().hasKSong()));
        }

        if ((ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().hasKSong()) && !skipMusicDisplayUpdate) {
            musicDisplayView.setData(music);
        }
    }

    private void openMusicMenu() {
        String musicId = null;
        VideoDraftBean draftBean = getCurrentDraftByEntry();
        if (draftBean != null) {
            JSONArray ids = DraftClip.extractIds(draftBean.getVideoTempData(), 1);
            if (ids != null && ids.length() == 1) {
                musicId = (String) ids.opt(0);
            }
        }
        MusicMenuActivity.launch(this.getActivity(), super.pageFrom, 2, musicId);
    }

    private void applyMusicSlide(int position) {
        if (this.musicWidget != null) {
            MusicData current = this.musicWidget.musicData;
            if (current != null) {
                current.setStartPosition(position);
                this.musicWidget.musicData.log("onSlide");
            }
            this.musicWidget.seek(0);
            this.musicWidget.startPlayback();
            saveMusicToDraft(this.musicWidget.musicData);
        }
    }

    private void applyPreviewConfig(boolean enabled) {
        if (ListUtils.isEmptyList(effectItems)) {
            return;
        }
        EditFeatureConfig configEntity = UgcSdk.getInstance().getStartData().mPreviewConfigEntity;
        boolean defogSwitch = (configEntity != null && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.defogSwitch);
        boolean denoiseSwitch = (UgcSdk.getInstance().getStartData().mPreviewConfigEntity != null && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.denoiseSwitch);

        for (EffectProcessor track : effectItems) {
            if (track instanceof PreviewEffectProcessor) {
                ((PreviewEffectProcessor) track).setImageQuality(enabled, defogSwitch, denoiseSwitch);
                break;
            }
        }
        saveImageQualityStatus(ImageQualityData.toJson(new ImageQualityData(enabled, defogSwitch, denoiseSwitch)));
    }

    private void setVideoEffect(VideoEffectData effectData) {
        this.effectData = effectData;
        saveEffectToDraft(VideoEffectData.toJson(effectData));
    }

    private void handleMusicIntent(Intent intent) {
        handleMusicResult(MusicData.parse(intent.getStringExtra("music_data")));
    }

    private void handleMusicResult(MusicData data) {
        if (data == null || (TextUtils.isEmpty(data.localPath))) {
            clearMusic();
            if (hasLocalAlbum && musicManager != null && !TextUtils.isEmpty(currentEffectId)) {
                musicManager.cacheMusic(currentEffectId, null);
            }
        } else {
            data.log("handleMusicResult");
            String fullPath = data.localPath;
            if (new File(fullPath).exists()) {
                // music picked from a list carries a positive type and a rank
                if ((this.musicType = data.musicType) > 0) {
                    this.currentTabIndex++;
                    HotMusicDialog dialog = this.editDialog;
                    if (dialog != null) {
                        this.musicSelectIndex = dialog.getMusicRank(data);
                    } else {
                        this.musicSelectIndex = 1;
                    }
                } else {
                    this.musicSelectIndex = 0;
                }
                ++this.musicChangeCount;
                if (musicWidget == null) {
                    musicWidget = new BgMusicPlayer();
                    musicWidget.setPlayerListener(this);
                    musicWidget.setPreparedInterceptor(this);
                }
                if (musicWidget.getMusicData() == null) {
                    musicVolume2 = 1f;
                }
                data.mVolume = musicVolume2;
                if (ComponentRegistry.instance.getTertiary() == null ||
                        !ComponentRegistry.instance.getTertiary().hasKSong()) {
                    musicVolume = 0f;
                }
                musicWidget.setMusicData(data);
                isCompleted = true;

                updateMusicDisplay(data);
                saveDraft(saveMusicToDraft(data));

                if (hasLocalAlbum && musicManager != null && !TextUtils.isEmpty(currentEffectId)) {
                    musicManager.cacheMusic(currentEffectId, data);
                }
            }
            if (editDialog != null && editDialog.isShowing()) {
                editDialog.selectMusic(data);
            }
        }
    }

    private void applySticker(StickerTimeRange oldRange) {
        if (ListUtils.isEmptyList(effectItems)) {
            return;
        }
        StickerTimeRange range = oldRange;
        if (!StickerTimeRange.isInvalid(range)) {
            boolean replay = false;
            if (range.isTimeUnset()) {
                replay = true;
                range.setStartTime(0L);
                range.setEndTime(clipData == null ? player.getDuration() : clipData.getDuration());
            }
            range.log("setSticker");
            for (EffectProcessor track : effectItems) {
                if (track instanceof PreviewEffectProcessor) {
                    ((PreviewEffectProcessor) track).setSticker(range.sticker.getSticker(), range.getStartOffset(), range.getEndOffset());
                    break;
                }
            }
            if (replay) {
                ThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        player.seekTo(0L);
                        player.play();
                    }
                });
                playButton.setVisibility(View.GONE);
            }
        } else {
            for (EffectProcessor track : effectItems) {
                if (track instanceof PreviewEffectProcessor) {
                    ((PreviewEffectProcessor) track).setSticker(null, 0L, 0L);
                    break;
                }
            }
            if (player.getCurrentPosition() > 1L) {
                player.seekTo(0L);
            }
        }
    }

    private void hideEditPanels() {
        if (!isEditPanelShowing()) {
            return;
        }
        // The beauty, subtitle and sticker entries shown now come back with the controls (setControlsVisible).
        for (View entry : new View[] {arStickerController.getBeautyLayout(), subtitleController.getSubtitleButton(),
                audioEditor != null ? audioEditor.getStickerEntryView() : null}) {
            if (entry != null && entry.getVisibility() == View.VISIBLE) {
                panelHiddenEntries.add(entry);
            }
        }
        RelativeLayout layout = this.bottomContainer;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        if (arFilterHelper.getFilterLayout() != null) {
            arFilterHelper.getFilterLayout().setVisibility(View.GONE);
        }
        if (arStickerController.getBeautyLayout() != null) {
            arStickerController.getBeautyLayout().setVisibility(View.GONE);
        }
        setAlbumVisibility(View.GONE);
        if (subtitleController.getSubtitleButton() != null) {
            subtitleController.getSubtitleButton().setVisibility(View.GONE);
        }
        StickerEditController editController = this.audioEditor;
        if (editController != null) {
            editController.setStickerEntryVisible(false);
        }
        tipsManager.hideTips();
    }

    private void setAlbumVisibility(int visibility) {
        if (this.albumButton == null) {
            return;
        }
        if (this.forcePlayback) {
            this.albumButton.setVisibility(View.GONE);
            return;
        }
        if (this.albumList != null && this.beautyController.isMultiConfigLimited(this.albumList.size())) {
            if (UgcSdk.getInstance().getStartData().mIsHorizontalScreen) {
                if (this.aspectRatio != EditConfig.ratio9To16) {
                    this.albumButton.setVisibility(View.GONE);
                    return;
                }
            } else {
                if (this.aspectRatio != EditConfig.ratio16To9) {
                    this.albumButton.setVisibility(View.GONE);
                    return;
                }
            }
            this.albumButton.setVisibility(visibility);
        } else {
            this.albumButton.setVisibility(View.GONE);
        }
    }

    private void initComponents() {
        archManager.setStore(new PreviewStore(new PreviewState()));
        archManager.attachWithFactory(this, lifecycleBinder.getLifecycle(), new PreviewDetailFactory());
        archManager.addPlugin(new PluginLifecycleAdapter(new EmptyCaptureProvider()));
        componentHost = archManager.getStore();
    }

    private void adjustPreviewSize(Size container, Size content) {
        if (content.mWidth <= 0 || content.mHeight <= 0 || container.mWidth <= 0
                || container.mHeight <= 0) {
            return;
        }

        Size pv = SizeFitUtils.fit(container, content);
        ViewGroup.LayoutParams lp = previewView.getLayoutParams();
        lp.width = pv.mWidth;
        lp.height = pv.mHeight;
        previewView.setLayoutParams(lp);
    }

    private void initArListeners() {
        arFilterManager = new ArFilterController();
        arFilterManager.setSwitchListener(new ArFilterController.SwitchListener() {

            @Override
            public void onMakeupChanged(boolean isEnable) {
                if (arStickerController != null) {
                    arStickerController.setBeautyFlags(arFilterManager.isBeautyEnabled(), isEnable);
                }
            }

            @Override
            public void onFilterEnabledChanged(boolean isEnable) {
                if (arFilterHelper != null) {
                    arFilterHelper.setDialogEnabled(isEnable);
                }
            }

            @Override
            public void onBeautyChanged(boolean isEnable) {
                if (arStickerController != null) {
                    arStickerController.setBeautyFlags(isEnable, arFilterManager.isMakeupEnabled());
                }
            }

            @Override
            public void onSwitchesChanged(boolean isEnable, boolean isCompareEnable, boolean modify) {
            }
        });

        arFilterManager.setEffectListener(new ArFilterController.EffectListener() {

            @Override
            public void onBeautyApplied(DuBeautyEntity beautyData, boolean isSave) {
                arStickerController.renderEffect(beautyData, isSave);
            }

            @Override
            public void onModeBeautyApplied(int mode, DuBeautyEntity data, boolean isSave) {
                arStickerController.renderEffect(data, isSave);
            }

            @Override
            public void onFilterItemSelected(FilterItem arFilterItem) {
                onFilterChanged(UgcVideoPreviewFilterController.getFilterValue(arFilterItem));
            }

            @Override
            public void onBeautyRemoved(DuBeautyEntity beautyData) {
            }

            @Override
            public void onBeautyListChanged(int mode, List<DuBeautyEntity> dataList, boolean isBeauty) {
            }

            @Override
            public void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, DuBeautyEntity> beautyDataMap) {
            }
        });
    }

    private boolean handleDraftResume() {
        if (ComponentRegistry.instance.getSecondary() != null
                && ComponentRegistry.instance.getSecondary().onBackPressed(isDialogShown)) {
            // A secondary component that takes the back (a cartoon draft) skips the draft dialogs.
            return true;
        }
        // 继续拍摄弹窗
        final VideoDraftBean draftBean = DraftManager.getInstance().getCurrentDraft();
        if (musicData == null && draftBean != null && !TextUtils.isEmpty(draftBean.getMusicData())) {
            CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setTitleText(StringRes.ugc_draft_continue_capture);
            dialog.setFirstMessage(StringRes.ugc_edit_cancel_message_one);
            dialog.setSecondMessage(StringRes.ugc_edit_cancel_message_two);
            dialog.setConfirmButton(StringRes.ugc_ugc_edit_continue, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    draftBean.setVideoPath(null);
                    draftBean.setResumePage(0);
                    draftBean.setMusicData(MusicData.toJSON(musicData));
                    draftBean.setOriginMusicVolume(1f);
                    DraftManager.getInstance().saveDraftWithMode(draftBean, false);

                    if (VideoEffectData.hasEffect(effectData)) {
                        saveEffectToDraft(null);
                    }
                    deleteTempDraft();
                    clearFilter();
                    finish();
                }
            });
            dialog.setCancelButton(StringRes.ugc_capture_cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    draftDialog.cancel();
                }
            });
            draftDialog = dialog;
            draftDialog.show();
            return true;
        } else if (VideoEffectData.hasEffect(effectData) || filterValue != null ||
                (draftBean != null && !TextUtils.isEmpty(draftBean.getVideoSubtitleData()))
                || (draftBean != null && !TextUtils.isEmpty(draftBean.getFakeVoiceData()))
                || (draftBean != null && !TextUtils.isEmpty(draftBean.getPreviewStickerData()))) {
            CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setTitleText(StringRes.ugc_draft_continue_capture);
            dialog.setFirstMessage(StringRes.ugc_edit_cancel_message_one);
            dialog.setSecondMessage(StringRes.ugc_edit_cancel_message_two);
            dialog.setConfirmButton(StringRes.ugc_ugc_edit_continue, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveEffectToDraft(null);
                    clearFilter();
                    deleteTempDraft();
                    finish();
                }
            });
            dialog.setCancelButton(StringRes.ugc_capture_cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    draftDialog.cancel();
                }
            });
            draftDialog = dialog;
            draftDialog.show();
            return true;
        } else {
            if (draftBean != null) {
                if (hasLocalAlbum) {
                    draftBean.setResumePage(1);
                } else {
                    draftBean.setResumePage(0);
                }
                draftBean.setMusicData(MusicData.toJSON(musicData));
                DraftManager.getInstance().saveDraftWithMode(draftBean, false);
            }
        }
        return false;
    }

    /**
     * 初始化预览页参数
     */
    private void initPreviewFromIntent() {
        com.baidu.ugc.config.PathConfig.dirPath = pageSource = getIntent().getStringExtra("pretab");
        com.baidu.ugc.config.PathConfig.fileName = pageId = getIntent().getStringExtra("pretag");

        editorCallback = new StickerEditData();
        if (subtitleController != null) {
            subtitleController.setEditCallback(editorCallback);
        }
        deleteDraftOnBack = getIntent().getBooleanExtra("backDelDraft", false);
        entryType = UgcConfig.entryType;
        VideoDraftBean currentDraft = null;
        if (UgcConfig.entryType == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
            if (currentDraft != null) {
                if (currentDraft.getResumeRoute() == 0) {
                    if ("draft_box".equals(pageSource)) {
                        belowToolsView.setSaveDraftVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        hidePlayButton = true;
                        draftHintView.setVisibility(View.VISIBLE);
                        backTextView.setVisibility(View.VISIBLE);
                    } else {
                        belowToolsView.setSaveDraftVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                        draftHintView.setVisibility(View.VISIBLE);
                        backTextView.setVisibility(View.GONE);
                    }
                } else {
                    if ("draft_box".equals(pageSource)) {
                        belowToolsView.setSaveDraftVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        hidePlayButton = true;
                        draftHintView.setVisibility(View.GONE);
                        hideBottom = true;
                        backTextView.setVisibility(View.GONE);
                    } else {
                        belowToolsView.setSaveDraftVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                        draftHintView.setVisibility(View.VISIBLE);
                        backTextView.setVisibility(View.GONE);
                    }
                }
                mediaPath = currentDraft.getVideoPath();
                pageIndex = currentDraft.getResumeRoute() == 0 ? 2 : 1;
                isCompleted = true;
                defaultMusicOn = true;
                musicData = MusicData.parse(currentDraft.getMusicData());
                effectData = VideoEffectData.parse(currentDraft.getEffectData());
                lastSubtitleData = currentDraft.getVideoSubtitleData();
                lastFakeVoiceData = currentDraft.getFakeVoiceData();
                lastPreviewStickerData = currentDraft.getPreviewStickerData();
                LocalAlbumListInfo info = LocalAlbumListInfo.parse(currentDraft.getLocalAlbumData());
                if (info != null) {
                    albumKey = info.key;
                    albumList = info.localAlbumList;
                }
                if (!com.baidu.ugc.utils.ListUtils.isEmptyList(albumList)) {
                    hasLocalAlbum = true;
                    if ("local_images".equals(albumKey)) {
                        if (info != null && info.isAllPhoto) {
                            mediaType = "photo";
                        }
                    } else {
                        mediaType = "timeline";
                    }
                }
            }
        } else {
            // This route shows the layout's cancel button: the controls bring it back after a panel.
            hidePlayButton = true;
            currentDraft = DraftManager.getInstance().getCurrentDraft();
            externalMusicPath = getIntent().getStringExtra("photo_path");
            fixedWidth = getIntent().getIntExtra("photo_width", 0);
            currentPage = getIntent().getIntExtra("photo_height", 0);
            mediaPath = getIntent().getStringExtra("video_path");
            exportName = getIntent().getStringExtra("sframe_path");
            pageIndex = getIntent().getIntExtra("upload_video_type", -1);
            isRecordingPaused = getIntent().getBooleanExtra("onlyPreview", false);
            musicData = MusicData.parse(getIntent().getStringExtra("musicData"));
            isCompleted = getIntent().getBooleanExtra("is_need_save_local", false);
            defaultMusicOn = isCompleted;
            if (!TextUtils.isEmpty(getIntent().getStringExtra("effect_data"))) {
                effectData = VideoEffectData.parse(getIntent().getStringExtra("effect_data"));
            }
            LocalAlbumListInfo info = LocalAlbumListInfo.parse(currentDraft != null ? currentDraft.getLocalAlbumData() : "");
            if (info != null) {
                albumKey = info.key;
                albumList = info.localAlbumList;
            }
            if (TextUtils.isEmpty(mediaPath) && !com.baidu.ugc.utils.ListUtils.isEmptyList(albumList)) {
                hasLocalAlbum = true;
                if ("local_images".equals(albumKey)) {
                    if (info != null && info.isAllPhoto) {
                        mediaType = "photo";
                    }
                } else {
                    mediaType = "timeline";
                }
            }
        }
        if (currentDraft != null) {
            isExporting = currentDraft.getIsHFR() == 1;
        }
        TimeRange timeRange = new TimeRange();
        if (currentDraft != null && timeRange.fromJson(currentDraft.getClipInfo())) {
            clipData = timeRange;
        }
        if (subtitleController != null) {
            if (currentDraft != null && !TextUtils.isEmpty(currentDraft.getVideoSubtitleData())) {
                subtitleController.setDragEnabled(true);
            } else {
                subtitleController.setDragEnabled(false);
            }
        }
        if (effectData != null) {
            effectDataCopy = (VideoEffectData) effectData.clone();
        } else {
            effectData = new VideoEffectData();
            effectDataCopy = (VideoEffectData) effectData.clone();
        }

        if (currentDraft != null) {
            followData = VideoFollowData.parse(currentDraft.getFollowData());
            if (followData != null && !TextUtils.isEmpty(followData.getFollowRecordVideoPath())) {
                hasFollowRecord = true;
                recordEntry = true;
            }
        }
        if (hasFollowRecord) {
            if (isFollowOriginAudio()) {
                musicDisplayView.setTextAndIcon(com.baidu.ugc.dimen.DrawableIds.ic_record_turn_voice, ResUtils.getString(StringRes.hot_music_volume));
            } else {
                musicDisplayView.setTextAndIcon(com.baidu.ugc.dimen.DrawableIds.icon_fake_voice, ResUtils.getString(StringRes.ugc_fake_voice));
            }
            musicDisplayView.setVisibility(canShowVoiceEffect() ? View.VISIBLE : View.GONE);
        }
        if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary() != null) {
            com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary().bindDraft(currentDraft, forcePlayback);
        }
        if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getPrimary() != null) {
            String ctype = com.baidu.ugc.g1.registry.ComponentRegistry.instance.getPrimary().getFamilyPreviewTag(currentDraft);
            if (!TextUtils.isEmpty(ctype)) {
                pageType = ctype;
            }
        }
        // The task cleaner is prepared with the single media path for plain video, not deletable (a
        // draft keeps the clip). Album sessions have no single path, so it is reset instead.
        if (!hasLocalAlbum) {
            com.baidu.ugc.report.TaskCleaner.prepareTask(mediaPath, false, "preview", true, null);
        } else {
            com.baidu.ugc.report.TaskCleaner.clear();
        }
        if (!hasLocalAlbum && TextUtils.isEmpty(externalMusicPath)) {
            if (!com.baidu.ugc.preview.MediaFiles.fileExists(mediaPath)) {
                finish();
                return;
            }
            initVideoPreview();
        }

        EventBus.getDefault().register(this);

        CaptureServices.getInstance().getPreviewPanel().applyStyle(this, belowToolsView.getPreviewNextView().isEnabled(), belowToolsView.getFirstlyShootGuideView());

        if (currentDraft != null) {
            if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary() != null) {
                com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary().bindPreviewViews(currentDraft, belowToolsView, bottomBar, musicDisplayView, previewImage, backButton, belowToolsFit, clipWidget);
            }
            initialFilter = filterValue = FilterValue.parseToBean(currentDraft.getFilterValue());
            musicVolume = currentDraft.getOriginMusicVolume();
            musicData = MusicData.parse(currentDraft.getMusicData());
            musicDataJson = currentDraft.getMusicData();

            if (musicData != null) {
                currentTabIndex = musicData.musicType > 0 ? ++currentTabIndex : currentTabIndex;
                musicSelectIndex = musicData.musicType > 0 ? 1 : 0;
                musicType = musicData.musicType;
                musicChangeCount = ++musicChangeCount;
            } else {
                musicType = -1;
            }

            if (musicVolume == -1) {
                if (currentDraft.getFollowData() != null) {
                    VideoFollowData data = VideoFollowData.parse(currentDraft.getFollowData());
                    if (data != null) {
                        musicVolume = data.getAudioType() == 0 ? 0 : 1;
                    }
                } else {
                    if (musicData != null) {
                        musicVolume = 0f;
                    } else {
                        musicVolume = 1f;
                    }
                }
                currentDraft.setOriginMusicVolume(musicVolume);
                DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
            }
            // The draft's edit state is restored unless an outside photo replaces the video (this
            // piece's "external edit mode"; the cartoon extension needs its selector inflated below).
            if (!hasExternalMusic()) {
                if (musicData != null) {
                    musicVolume2 = musicData.mVolume;

                    if (!hasLocalAlbum) {
                        if (musicWidget == null) {
                            musicWidget = new BgMusicPlayer();
                        }
                        musicWidget.setMusicData(musicData);
                        musicWidget.setPlayerListener(this);
                        musicWidget.setPreparedInterceptor(this);
                    }
                    if (player != null) {
                        player.setOriginVolume(musicVolume);
                    }
                } else {
                    if (player != null) {
                        player.setOriginVolume(musicVolume);
                    }
                }
            }

            if (!hasExternalMusic()) {
                EffectInfo theme = EffectInfo.parse(currentDraft.getLocalAlbumThemeData());
                if (theme != null) {
                    if (theme.templateInfo == null) {
                        theme = DefaultThemeProvider.getDefaultTheme();
                        theme.isSelected = true;
                        PhotoThemeController.log(EffectInfo.toJSON(theme));
                    } else {
                        theme.templateInfo = AeffectResourceManager.getInstance().loadTemplate(theme.finalFilePath);
                    }
                    beautyController.setEffectInfo(theme);
                    effectInfo = theme;
                    currentEffectId = effectInfo.id;
                    if (PREVIEW_FROM_LOCAL_ALBUM.equals(draftPath)) {
                        if (effectInfo.music != null) {
                            effectMusicData = effectInfo.music;
                        }
                    }
                }
                if (!TextUtils.isEmpty(currentDraft.getLocalAlbumEditThemeData())) {
                    try {
                        Gson gson = new Gson();
                        trackConfig = gson.fromJson(currentDraft.getLocalAlbumEditThemeData(), MediaTrackConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fakeVoiceList = FakeVoiceInfo.parseArray(currentDraft.getFakeVoiceData());
                audioChangeTypes = FakeVoiceInfo.generateAudioChangeTypes(fakeVoiceList);
                currentSticker = StickerTimeRange.parse(currentDraft.getPreviewStickerData());
                if (stickerController != null) {
                    stickerController.setInitialSticker(currentSticker);
                }
                if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary() != null) {
                    com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary().onPreviewShown(stubView, previewFrame);
                }
                bottomLayout.setVisibility(isPreviewConfigEnabled() ? View.VISIBLE : View.GONE);
                if (isPreviewConfigEnabled()) {
                    ImageQualityData imageQualityData = ImageQualityData.parse(currentDraft.getImageQualityStatus());
                    if (imageQualityData != null && imageQualityData.enabled) {
                        imageQualityEnabled = true;
                        coverImageView.setSelected(true);
                    } else {
                        imageQualityEnabled = false;
                        coverImageView.setSelected(false);
                    }
                }
            }
        }

        // 仅预览时隐藏下一步按钮
        if (belowToolsView != null) {
            if (isRecordingPaused) {
                belowToolsView.setPreviewNextVisibility(View.GONE);
            }
            CaptureServices.getInstance().getPreviewPanel().attachView(belowToolsView.getFirstlyShootGuideView());
        }
        beautyController.setOwnFrame(true);
        beautyController.setAllVideo(isVideoOnly());
        if (forcePlayback) {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            draftHintView.setVisibility(View.VISIBLE);
            backTextView.setVisibility(View.GONE);
            if (musicDisplayView != null) {
                musicDisplayView.setVisibility(View.GONE);
            }
            bottomContainer.setVisibility(View.GONE);
            setAlbumVisibility(View.GONE);
            if (belowToolsView != null) {
                belowToolsView.setVisibility(View.GONE);
            }
            if (arStickerController != null) {
                arStickerController.setLayoutVisibility(View.GONE);
            }
            if (arFilterHelper != null) {
                arFilterHelper.setFilterLayoutVisibility(View.GONE);
            }
            if (subtitleController != null) {
                subtitleController.setSubtitleButtonVisible(View.GONE);
            }
            if (previewFrame != null) {
                previewFrame.setCanDrag(false);
            }
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
            bottomLayout.setVisibility(View.GONE);
        }
        String playVideo = getPlayVideoPath();
        if (VideoEffectData.hasReverseTimeEffect(effectData)) {
            String reversePath = ReverseVideoHelper.getReversePath(playVideo);
            if (FileUtils3.isExistingOnSdCard(reversePath)) {
                playVideo = reversePath;
            }
        }
        if (mediaDataList == null) {
            mediaDataList = new ArrayList<>();
        }
        mediaDataList.clear();
        if (!TextUtils.isEmpty(externalMusicPath)) {
            MultiMediaData md = new MultiMediaData();
            md.path = externalMusicPath;
            md.type = 0;
            md.start = 0;
            md.end = 1000;
            mediaDataList.add(md);
        } else {
            if (isRecordingSession()) {
                bindStickerToMedia();
            } else if (!TextUtils.isEmpty(playVideo) && !(this instanceof UgcPublishPreviewAcitivty
                    && com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary() != null
                    && com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary().isMakePhotoVideoShown())) {
                MultiMediaData md = new MultiMediaData();
                md.path = playVideo;
                md.type = 1;
                MediaDataUtils.fillMediaInfo(md);
                md.start = 0;
                md.end = MediaUtils.getVideoDuration(playVideo);
                mediaDataList.add(md);
            } else {
                if (LocalAlbumListInfo.deleteNotExistData(albumList) && trackConfig != null) {
                    trackConfig.importType = "input";
                }
                mediaDataList = LocalAlbumListInfo.generateMultiMediaDataList(
                        effectInfo != null && effectInfo.templateInfo != null
                                ? MediaTrackHelper.filterAlbumsByEffect(effectInfo, albumList) : albumList);
            }
        }

        if (stickerController != null) {
            stickerController.setReportInfo(pageFrom, pageType, pageSource, pageId, pageTag);
        }

        if (effectMusicData == null) {
            updateMusicDisplay(musicData);
        }
        // 设置字幕组件统计用的素材类型：视频、图片或 timeline
        String isVideo = "";
        if (TextUtils.isEmpty(albumKey) || TextUtils.equals(albumKey, "local_images")) {
            if (!com.baidu.ugc.utils.ListUtils.isEmptyList(mediaDataList)) {
                for (MultiMediaData mediaData : mediaDataList) {
                    if (mediaData.type == 1) {
                        isVideo = "video";
                        break;
                    }
                }
                if (TextUtils.isEmpty(isVideo)) {
                    isVideo = "photo";
                }
            }
        } else {
            isVideo = "timeline";
        }

        if (subtitleController != null) {
            subtitleController.setReportTag(isVideo);
            subtitleController.setReportInfo(pageFrom, pageType, pageSource, pageId, pageTag);
        }

        if (!TextUtils.isEmpty(externalMusicPath)) {
            initPhotoPreview();
        }
    }

    private void showAudioEditDialog() {
        if (editDialog == null) {
            // 创建背景音乐编辑弹窗
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_cartoon", isRecordingSession());
            editDialog = new HotMusicDialog(getActivity(), bundle);
            editDialog.setPanelListener(new HotMusicDialog.MusicPanelListener() {
                @Override
                public void onEvent(String eventType, String eventValue, List<AbstractMap.SimpleEntry<String, String>> details) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(eventType, eventValue, pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, details);
                    }
                }

                @Override
                public void onMusicSeek(int position) {
                    applyMusicSlide(position);
                }

                @Override
                public void onAudioStateChanged(boolean open, boolean isFollow) {
                    if (!isFollow) {
                        if (open) {
                            ToastUtils.show(getString(StringRes.ugc_repair_switch_open_tips), 2000, Gravity.CENTER);
                        } else {
                            ToastUtils.show(getString(StringRes.ugc_repair_switch_close_tips), 2000, Gravity.CENTER);
                        }
                        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                        params.add(new AbstractMap.SimpleEntry<>("type", open ? "open" : "close"));
                        onEvent("click", "correction", params);
                    }
                    if (ComponentRegistry.instance.getTertiary() != null) {
                        ComponentRegistry.instance.getTertiary().setAutoRepair(open);
                    }
                }

                @Override
                public boolean isProcessing() {
                    return ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().canRepair();
                }

                @Override
                public void onEnableChanged(boolean moveFishLine) {
                    if (ComponentRegistry.instance.getTertiary() != null) {
                        ComponentRegistry.instance.getTertiary().onRepairClick(moveFishLine);
                    }
                }

                @Override
                public void onMusicSelected(MusicData selectedMusic) {
                    handleMusicResult(selectedMusic);
                }

                @Override
                public void onMusicVolumeChanged(float volume) {
                    musicVolume = volume;
                    if (player != null) {
                        player.setMusicVolume(musicVolume);
                    }
                    if (progressView != null) {
                        progressView.setVolume(musicVolume);
                    }
                }

                @Override
                public void onOpenMusicLibrary() {
                    openMusicMenu();
                }

                @Override
                public void onReverbTabSelected() {
                    if (musicVolume == 0f && editDialog.isOriginalAudioOn()) {
                        ToastUtils.showRes(StringRes.ugc_up_volume_for_reverb, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }

                @Override
                public void onFakeVoicesUpdated(List<FakeVoiceInfo> fakeVoiceInfos) {
                    fakeVoiceList = fakeVoiceInfos;
                    audioChangeTypes = FakeVoiceInfo.generateAudioChangeTypes(fakeVoiceList);

                    if (progressView != null) {
                        progressView.setLevels(audioChangeTypes);
                    } else if (player != null) {
                        player.setAudioChangeTypes(audioChangeTypes);
                    }

                    VideoDraftBean draftBean = getCurrentDraftByEntry();
                    if (draftBean != null) {
                        draftBean.setFakeVoiceData(FakeVoiceInfo.arrayToJson(fakeVoiceList));
                        DraftManager.getInstance().saveDraftWithMode(draftBean, false);
                    }
                }

                @Override
                public void onFakeVoiceTabSelected() {
                    if (musicVolume == 0f && editDialog.isOriginalAudioOn()) {
                        ToastUtils.showRes(StringRes.ugc_up_volume_for_fake_voice, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }

                @Override
                public void onOriginalVolumeChanged(float volume) {
                    musicVolume2 = volume;
                    if (musicWidget != null) {
                        musicWidget.setVolume(musicVolume2);
                    }
                }

                @Override
                public BgMusicPlayer getMusicPlayer() {
                    return musicWidget;
                }
            });

            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    setMusicDialogState(true);
                    refreshMusicState();
                    saveMusicVolume();
                    if (musicWidget != null && musicWidget.musicData != null) {
                        updateMusicDisplay(musicWidget.musicData);
                    }
                }

            });
            AiMusicManager.getInstance().setListener(editDialog);
        }

        // 刷新弹窗数据
        editDialog.setLocation(mediaType);
        MusicData currentMusic = musicWidget != null ? musicWidget.musicData : null;
        editDialog.setCurrentMusic(currentMusic);
        // 设置是否隐藏音乐tab
        boolean hideMusic = UgcSdk.getInstance().getStartData().isHideMusicTabsInPreview()
                || (ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().hasKSong())
                || hideMusicTab;
        editDialog.setHideMusicTab(hideMusic);
        editDialog.setHideVolumeTab(UgcSdk.getInstance().getStartData().isHideVolumeTabsInPreview());
        editDialog.setHideFakeVoiceTab(UgcSdk.getInstance().getStartData().isHideFakeVoiceTabsInPreview() || isImageOnly() && (ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().hasKSong()) || isFollowOriginAudio());
        editDialog.setHideReverbTab(UgcSdk.getInstance().getStartData().isHideReverbTabsInPreview() || isImageOnly() && (ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().hasKSong()) || isFollowOriginAudio());
        editDialog.setMusicVolume(musicVolume);
        editDialog.setOriginalVolume(musicVolume2);
        editDialog.setKSongMode((ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().hasKSong()));
        editDialog.setVideoFollowMode(hideMusicTab);
        editDialog.setFakeVoiceInfos(fakeVoiceList);
        if (ComponentRegistry.instance.getTertiary() != null) {
            ComponentRegistry.instance.getTertiary().syncRepairSwitch();
        }
        editDialog.setOriginalAudioDisabled(isFollowOriginAudio());

        try {
            editDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMusicDialogState(false);
        refreshMusicDialog(null);
    }

    private void restoreStickers() {
        VideoDraftBean bean = getCurrentDraftByEntry();
        if (bean == null) {
            return;
        }
        List<MultiMediaData> stickerDataList = MultiMediaData.parseArrayList(bean.getStickerMultiMediaDataListStr());
        List<MediaSegment> segmentList = MediaSegment.parseArrayList(bean.getStickerMediaSegmentListStr());
        SubTitleConfig subTitleConfig = SubTitleConfig.parse(bean.getVideoSubtitleConfig());
        List<SubTitleUnit> subTitleUnits = SubTitleUnit.parseArray(bean.getVideoSubtitleData());
        int subtitleIndex = -1;
        MultiMediaData subtitleData = null;
        if (segmentList != null && stickerDataList != null && segmentList.size() == stickerDataList.size()) {
            for (int i = 0; i < segmentList.size(); i++) {
                if (TextUtils.equals("subtitle", segmentList.get(i).type)) {
                    subtitleData = stickerDataList.get(i);
                    subtitleIndex = i;
                    break;
                }
            }
        }
        if (subtitleData != null) {
            String ext = subtitleData.getExt("text");
            boolean isHintText;
            // A subtitle that still shows the input hint is a placeholder: clear it and drop its unit
            if (!ResUtils.getString(StringRes.subtitle_input_chinese_hint).equals(ext)
                    && !ResUtils.getString(StringRes.ugc_capture_text_words_hint).equals(ext)) {
                isHintText = false;
            } else {
                subtitleData.setExt("text", "");
                isHintText = true;
            }
            if (isHintText && subTitleUnits != null) {
                Iterator<SubTitleUnit> iterator = subTitleUnits.iterator();
                while (iterator.hasNext()) {
                    SubTitleUnit unit = iterator.next();
                    if (subtitleData.start == unit.startTime && subtitleData.end == unit.endTime) {
                        iterator.remove();
                        break;
                    }
                }
                bean.setVideoSubtitleData(SubTitleUnit.arrayToJson(subTitleUnits));
                if (ListUtils.isEmpty(subTitleUnits)) {
                    stickerDataList.remove(subtitleData);
                    segmentList.remove(subtitleIndex);
                    JsonBridge jsonBridge = new JsonBridge();
                    bean.setStickerMultiMediaDataListStr(jsonBridge.toJson(stickerDataList));
                    bean.setStickerMediaSegmentListStr(jsonBridge.toJson(segmentList));
                }
                DraftManager.getInstance().saveDraftWithMode(bean, false);
            }
        }
        if (player != null) {
            player.setStickers(stickerDataList, segmentList);
        }
        if (audioEditor != null) {
            audioEditor.refreshShaftItems("init");
        }
        if (player != null && subTitleConfig != null) {
            player.setSubtitleConfig(subTitleConfig);
        }
        if (player != null && !ListUtils.isEmpty(subTitleUnits)) {
            player.setSubtitles(subTitleUnits);
        }
        if (!isArUnavailable() && subtitleController != null && !ListUtils.isEmpty(subTitleUnits)) {
            subtitleController.setSubtitles(videoPath, subTitleUnits);
        }
    }

    private void showMusicPanel(boolean showAnimation) {
        if (musicPanel == null) {
            musicPanel = new MusicActionDialog(getActivity());
        }
        musicPanel.setListener(new MusicActionDialog.MusicActionListener() {
            @Override
            public void onEditClick() {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("panel_music_edit", "video_preview", null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                VideoDraftBean videoDraft = null;
                int entryType = UgcConfig.entryType;
                if (entryType == 1) {
                    videoDraft = DraftManager.getInstance().getCurrentDraft();
                } else if (entryType == 2) {
                    videoDraft = DraftManager.getInstance().getBackupDraft();
                }
                if (videoDraft != null) {
                    MusicClipActivity.start(getActivity(), MusicData.parse(videoDraft.getMusicData()), pageFrom, 2);
                }
            }

            @Override
            public void onChangeClick() {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("panel_music_change", "video_preview", null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                openMusicMenu();
            }

            @Override
            public void onRemoveClick() {
                clearMusic();
            }
        });
        if (showAnimation) {
            musicPanel.playEntrance();
        }
        musicPanel.show();
    }

    private void adjustTopMarginForNotch() {
        // 适配刘海屏
        if (NotchUtils.isNotch(getActivityFromContext(this))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draftHintView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(getActivityFromContext(this), 23f);
            draftHintView.setLayoutParams(layoutParams);
        }
        if (NotchUtils.isNotch(getActivityFromContext(this))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(getActivityFromContext(this), 23f);
            backButton.setLayoutParams(layoutParams);
        }

        if (backButton.getVisibility() == View.VISIBLE || !NotchUtils.isNotch(getActivityFromContext(this))) {
            // do nothing
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) musicPanelView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(getActivityFromContext(this), 23f);
            musicPanelView.setLayoutParams(layoutParams);
        }
    }

    private void setupTimelineView() {
        if (stickerController == null) {
            return;
        }

        stickerController.initWithData(mediaDataList, effectData);
        stickerController.setPlayer(player);

        stickerController.setTabsEnabled(isImageOnly() && !isExporting);

        stickerController.setChangeListener(new EffectEditPanel.EffectChangeListener() {
            @Override
            public void onReady() {
                if (stickerController != null && stickerController.isPanelVisible()) {
                    stickerController.setEffectData(effectData);
                }
                dismissLoading();
            }

            @Override
            public void onSegmentsUpdated(List<MediaSegment> diff, Map<String, ShaderConfig> shaderData) {
            }
        });
    }

    public void applyFilter(FilterValue filter) {
        // 设置播放器滤镜效果
        float renderedLevel = 0;
        String filterPath;
        String filterId;
        float filterLevel;
        if (filter != null && filter.getFilterType() == 2) {
            filterPath = filter.getFilterPath();
            filterId = filter.getId();
            filterLevel = filter.getLevel();
        } else {
            filterId = "0";
            filterPath = null;
            filterLevel = 0;
        }
        if ("1".equals(filterId)) {
            filterPath = "FILTER_ORIGINAL";
        } else {
            renderedLevel = filterLevel;
        }
        player.setFilter(renderedLevel, filterPath);
        if (arStickerController != null) {
            arStickerController.setGuideVisible(isImageOnly() && !isExporting);
        }
        if (arFilterHelper != null && !isArUnavailable()) {
            if (filter == null) {
                arFilterHelper.setCurrentFilter(null);
            } else {
                FilterItem item = new FilterItem();
                item.id = filterId;
                if (!TextUtils.isEmpty(filterPath)) {
                    item.filter.setFile(new File(TextUtils.isEmpty(filter.mRootFilePath) ? filterPath : filter.mRootFilePath));
                }
                item.complex = filter.mComplex;
                item.setLevel(renderedLevel);
                item.name = filter.getName();
                arFilterHelper.setCurrentFilter(item);
            }
        }
        filterValue = filter;
    }

    private void initBottomBar() {
        bindBottomBarViews();
        belowToolsFit = new PreviewBelowToolsFit();
        belowToolsFit.bindViews(belowToolsView, draftHintView, musicPanelView, backButton);
        belowToolsFit.setListener(this);
        belowToolsFit.fitToScreen(getActivity(), findViewById(ResourceIds.bottom_black_line));
    }

    private void showPhotoPreviewLayout() {
        if (previewImage != null) {
            previewImage.setImageDrawable(ResUtils.getDrawable(DrawableIds.icon_photo_preview_close));
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
            linearLayoutParams.width = ResUtils.getDimensionPixelSize(DimenIds.ds40);
            linearLayoutParams.height = ResUtils.getDimensionPixelSize(DimenIds.ds40);
            linearLayoutParams.leftMargin = ResUtils.getDimensionPixelSize(DimenIds.ds20);
            previewImage.setLayoutParams(linearLayoutParams);
        }
        musicDisplayView.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        belowToolsView.setVisibility(View.GONE);
        photoToolsView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    private void updateListVisibility() {
        if (beautyController.isMultiConfigLimited(albumList.size())) {
            setAlbumVisibility(View.VISIBLE);
        } else {
            setAlbumVisibility(View.GONE);
        }
    }

    private void reportStickerAccess() {
        if ("video_record".equals(pageSource)) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                String stickerIds = getVideoTemp(1);
                if (TextUtils.isEmpty(stickerIds)) {
                    return;
                }
                List<AbstractMap.SimpleEntry<String, String>> values = new ArrayList<>();
                values.add(new AbstractMap.SimpleEntry<String, String>("sticker_ids", stickerIds));
                if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                    values.add(new AbstractMap.SimpleEntry<String, String>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                        "access_preview_with_sticker",
                        pageFrom,
                        pageId,
                        pageTag,
                        pageSource,
                        pageId,
                        pageTag, values);
            }
        }
    }

    private void updateVideoLayout() {
        int videoW = EditConfig.defaultWidth;
        int videoH = EditConfig.defaultHeight;
        boolean raw = isPlaying() && !isRecordingSession();
        if (raw) {
            MultiMediaData mmd = ListUtils.getItemAt(mediaDataList, 0);
            if (mmd.type == 1) {
                if ((mmd.angle + mmd.rotation) % 360 == 90 || (mmd.angle + mmd.rotation) % 360 == 270) {
                    videoW = mmd.height;
                    videoH = mmd.width;
                } else {
                    videoW = mmd.width;
                    videoH = mmd.height;
                }
            }
        }

        if (aspectRatio != 0) {
            videoH = (int) (videoW * aspectRatio);
        }
        if (hasExternalMusic()) {
            videoW = fixedWidth;
            videoH = currentPage;
        }

        final Size screenSize = new Size(ScreenUtils.getDisplayWidth(), ScreenUtils.getRealScreenHeight());
        final Size videoSize = new Size(videoW, videoH);
        if (belowToolsFit != null) {
            screenSize.mHeight -= belowToolsFit.getOffset();
        }
        // 多窗口模式需要重新获取视频预览区域进行适配
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            overlayLayout.post(new Runnable() {
                @Override
                public void run() {
                    int w = overlayLayout.getWidth();
                    int h = overlayLayout.getHeight();
                    if (w > 0 && h > 0) {
                        screenSize.mWidth = w;
                        screenSize.mHeight = h;
                    }
                    adjustPreviewSize(screenSize, videoSize);
                }
            });
        } else {
            adjustPreviewSize(screenSize, videoSize);
        }
        previewFrame.setOnVideoViewRectCallback(new UgcPreViewFrameLayout.VideoRectCallback() {
            @Override
            public int[] getVideoRect() {
                int[] rect = new int[2];
                rect[0] = previewView.getMeasuredWidth();
                rect[1] = previewView.getMeasuredHeight();
                if (aspectRatio != 0) {
                    float viewAspectRatio = previewView.getMeasuredHeight() * 1.0f / previewView.getMeasuredWidth();
                    if (viewAspectRatio > aspectRatio) {
                        rect[1] = (int) (previewView.getMeasuredWidth() * aspectRatio);
                    } else {
                        rect[0] = (int) (previewView.getMeasuredHeight() / aspectRatio);
                    }
                }

                return rect;
            }
        });

        if (aspectRatio != 0) {
            player.setAspectRatio(aspectRatio);
        }
        previewFrame.setVideoSize(videoW, videoH);
    }

    private boolean setupPlayer() {
        previewView.setZOrderMediaOverlay(true);
        if (ListUtils.isEmptyList(mediaDataList)) {
            return false;
        }
        dataSourceAdapter = new MediaDataSourceAdapter(true);
        player = new MultimediaSource(dataSourceAdapter);
        player.setFrameRate(isExporting ? 60 : 30);
        dataSourceAdapter.setListener(this);
        dataSourceAdapter.setOverlayListener(this);
        player.setProgressListener(new PlayProgressListener() {
            @Override
            public void onProgress(long position, long duration) {
                // While a later clip is being edited, the position is shifted back by the first item's duration
                if (clipController != null && clipController.isShowing() && clipController.getMediaIndex() > 0) {
                    ArrayList<MultiMediaData> mediaDataList =  player.getMediaList();
                    MultiMediaData multiMediaData = ListUtils.getItemAt(mediaDataList, 0);
                    if(ListUtils.sizeOf(mediaDataList) > 1 && multiMediaData != null){
                        position -= multiMediaData.originalDuration;
                    }
                }
                onPlayProgress(position, duration);
            }
        }, true);
        previewView.setMultiMediaDataSourceViewAdapter(dataSourceAdapter);
        previewView.setCanMeasure(false);
        player.setMediaDataList(mediaDataList);
        player.setRecordingMode(isRecordingSession());
        bindEffectProcessors();
        updateAspectRatio();
        updateVideoLayout();
        if (hasLocalAlbum) {
            updateListVisibility();
        } else {
            setAlbumVisibility(View.GONE);
        }

        player.setRenderListener(new PlayerRenderListener() {
            @Override
            public void onRenderReady() {
                // The first picture: the preview is ready (cover styles, AI music, music entry).
                onPreviewReady();
                ReportUtils.markStage(1, "preview_render");
                ReportUtils.sendReport(mContext, 1,
                        ReportUtils.buildReportParams(1, pageFrom, pageSource), false);
                if (!isFinishing) {
                    // 第一个条件判断是防止退出时该回调延迟导致还是执行这里
                    if (musicWidget == null && effectMusicData != null && !hasMusicEdited) {
                        //如果effectMusicData存在，还没有加载过，则需要异步加载音乐
                        if (musicManager == null) {
                            musicManager = new EffectMusicLoader(musicSelectListener);
                        }
                        hasMusicEdited = true;
                        musicManager.loadEffectMusic(effectMusicData);
                    } else if (musicWidget == null && !isMusicMerged()) {
                        VideoDraftBean draftBean = null;
                        if (UgcConfig.entryType == 2) {
                            draftBean = DraftManager.getInstance().getBackupDraft();
                        } else {
                            draftBean = DraftManager.getInstance().getCurrentDraft();
                        }
                        if (draftBean != null) {
                            MusicData musicData = MusicData.parse(draftBean.getMusicData());
                            if (musicData != null) {
                                musicWidget = new BgMusicPlayer();
                                musicWidget.setMusicData(musicData);
                                musicWidget.setVolume(musicData.mVolume);
                                musicWidget.setPlayerListener(UgcVideoPreviewActivity.this);
                                musicWidget.setPreparedInterceptor(UgcVideoPreviewActivity.this);
                            }
                            if (musicManager == null) {
                                musicManager = new EffectMusicLoader(musicSelectListener);
                            }
                            if (!TextUtils.isEmpty(currentEffectId)) {
                                musicManager.cacheMusic(currentEffectId, musicData);
                            }
                        }
                    }
                    if (clipWidget != null && clipWidget.isCoverShowing()) {
                        return;
                    }
                    if (!isAudioOnly) {
                        boolean isVideoDetailPager = pageIndex == 2;
                        boolean isPagerOnCreate = UgcConfig.entryType == 2;
                        if (clipData != null && (isVideoDetailPager && isPagerOnCreate || forcePlayback)) {
                            if (!isMusicMerged()) {
                                applyClipRange(clipData.getStart(), clipData.getEnd(), true);
                            } else {
                                player.play();
                            }
                        } else {
                            player.play();
                        }
                    }
                }

                if (musicWidget != null && player != null && !isFinishing) {
                    if (isAudioOnly) {
                        musicWidget.seek((int) player.getCurrentPosition());
                    } else {
                        musicWidget.seekAndPlay((int) player.getCurrentPosition());
                    }
                }

                if (progressView != null && player != null) {
                    if (isAudioOnly) {
                        progressView.seek(player.getCurrentPosition());
                        progressView.pause();
                    } else {
                        progressView.refresh();
                    }
                }

                prepareMusicPreview();
            }
        });
        player.setPlaybackStateListener(new MultimediaPlayer.PlaybackStateListener() {
            @Override
            public void onStartOnPreparedChanged(boolean startOnPrepared) {
                if (stickerController != null && stickerController.isPanelVisible()) {
                    if (musicWidget != null) {
                        musicWidget.setStartOnPrepared(startOnPrepared);
                    }
                }

                if (subtitleController != null && subtitleController.isEditing()) {
                    if (musicWidget != null) {
                        musicWidget.setStartOnPrepared(startOnPrepared);
                    }
                }
            }

            @Override
            public void onPositionChanged(long position) {
                if (stickerController != null && stickerController.isPanelVisible()) {
                    if (musicWidget != null) {
                        musicWidget.seek((int) position);
                    }
                } else if (clipController != null && clipController.isShowing()) {
                    if (musicWidget != null) {
                        musicWidget.seek((int) position);
                    }
                }

                if (subtitleController != null && subtitleController.isEditing()) {
                    if (musicWidget != null) {
                        musicWidget.seek((int) position);
                    }
                }

                if (audioEditor != null && audioEditor.isEditing()) {
                    if (musicWidget != null) {
                        musicWidget.seek((int) position);
                    }
                }

                if (progressView != null) {
                    progressView.seek(position);
                }
            }

            @Override
            public void onPause() {
                if (stickerController != null && stickerController.isPanelVisible()) {
                    stickerController.setPlayButtonVisible(true);
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                } else if (clipWidget != null && clipWidget.isCoverShowing()) {
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                } else if (clipController != null && clipController.isShowing()) {
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                }

                if (subtitleController != null && subtitleController.isEditing()) {
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                    subtitleController.setEditLayoutFlag(false);
                }
                if (audioEditor != null && audioEditor.isEditing()) {
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                    audioEditor.setLayoutEnabled(false);
                }
                if (progressView != null) {
                    progressView.pause();
                }

            }

            @Override
            public void onStart() {
                if (stickerController != null && stickerController.isPanelVisible()) {
                    stickerController.setPlayButtonVisible(false);
                    if (musicWidget != null) {
                        musicWidget.startPlayback();
                    }
                } else if (clipController != null && clipController.isShowing()) {
                    if (musicWidget != null) {
                        musicWidget.startPlayback();
                    }
                }

                if (subtitleController != null && subtitleController.isEditing()) {
                    if (musicWidget != null) {
                        musicWidget.startPlayback();
                    }
                    subtitleController.setEditLayoutFlag(true);
                }

                if (audioEditor != null && audioEditor.isEditing()) {
                    if (musicWidget != null) {
                        musicWidget.startPlayback();
                    }
                    audioEditor.setLayoutEnabled(true);
                }
                if (clipWidget != null && clipWidget.isCoverShowing()) {
                    if (musicWidget != null) {
                        musicWidget.startPlayback();
                    }
                }

                if (progressView != null) {
                    progressView.refresh();
                }
            }
        });
        player.setMultiMediaListener(this);
        if (trackConfig != null) {
            player.setTrackConfig(trackConfig);
        } else if (effectInfo != null && effectInfo.templateInfo != null) {
            player.setTrackConfig(effectInfo.templateInfo.trackConfig);
        }

        beautyController.onMultimediaChanged(player);
        clipWidget.setVlogEditManager(player);
        subtitleController.setPlayer(player);
        audioEditor.setMultimediaSource(player);
        setupTimelineView();
        // Stickers and subtitles are refreshed only when music has not been merged (after the
        // editors above have the player: the sticker editor reads its segments from it).
        if (!isMusicMerged()) {
            refreshStickerAndSubtitle();
        }
        if (fakeVoiceList != null && !ListUtils.isEmptyList(fakeVoiceList)) {
            int[] typeList = FakeVoiceInfo.generateAudioChangeTypes(fakeVoiceList);
            if (ArrayUtils.isNotEmpty(typeList)) {
                if (player != null) {
                    player.setAudioChangeTypes(typeList);
                }
            }
        }

        // A registered secondary component is resumed once the player exists; an unregistered one
        // is skipped.
        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary().syncCartoonState();
        }
        return true;
    }

    private void onPlayProgress(long current, long total) {
        if (ignoreProgress) {
            return;
        }

        if (sPreviewActive && clipData != null && current >= clipData.getEnd()) {
            refreshPlayback();
        }

        if (beautyController != null && beautyController.isShowing()) {
            SeekBar seekBar = beautyController.getSeekBar();
            TextView textView = beautyController.getTimeIndicator();
            if (textView != null) {
                textView.setText(String.format("%s/%s", DateUtils.formatTime(current), DateUtils.formatTime(total)));
            }
            if (seekBar != null) {
                seekBar.setMax(100000);
                seekBar.setProgress((int) (100000L * current / total));
            }
        }

        if (pageIndex != 2 && clipWidget != null
                && clipWidget.isSmartEnabled() && !forcePlayback
                && !"draft_box".equals(super.pageSource)) {
            long coverTime = clipWidget.getCoverDurationMs();
            if (current < coverTime + 30L && current > coverTime - 30L) {
                if (Logger.DEBUG) {
                    Logger.debug("currentPlayTime : " + current + " , time : " + coverTime + " , isNeedUpdataCover : " + clipWidget.isSmartEnabled());
                }
                clipWidget.setSmartCoverEnabled(false);
                clipWidget.captureCoverFrame();
            }
        }

        // Refresh the cover once near the start of playback.
        if (clipWidget != null && !firstCoverRefreshed && 20L < current && current < 80L
                && !forcePlayback && !"draft_box".equals(super.pageSource)) {
            firstCoverRefreshed = true;
            clipWidget.captureCoverFrame();
        }

        if (subtitleController != null && subtitleController.isEditing()) {
            subtitleController.onPlayProgress(current, total);
        }
        if (audioEditor != null && audioEditor.isEditing()) {
            audioEditor.onProgress(current, total);
        }
        if (clipController != null && clipController.isShowing()) {
            clipController.seekClip(current);
        }
    }

    private void initPhotoPreview() {
        super.pageType = "photo_preview";
        if (editCallback == null) {
            editCallback = new CartoonConverter.Callback() {
                @Override
                public void onFail() {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    if (photoToolsView != null) {
                        photoToolsView.resetState();
                    }
                }

                @Override
                public void onStart() {
                    showPhotoPreviewLayout();
                    photoToolsView.setCallBack(new PhotoPreviewBelowToolsView.OnToolsClickListener() {
                        @Override
                        public void onCartoonClick() {
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                IReport analyticsCallback = UgcSdk.getInstance().getUgcSdkReportCallback();
                                String eventType = "normal";
                                String eventLoc = "video_preview";
                                analyticsCallback.doClickReport(eventType, eventLoc, pageType, null,
                                        pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                            }

                            if (frameListener != null) {
                                frameListener.toggle();
                            }
                        }

                        @Override
                        public void onDismissClick() {
                            if (frameListener != null && frameListener.isSaved()) {
                                finish();
                            }
                        }

                        @Override
                        public boolean onDownloadClick() {
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                ArrayList reportParams = new ArrayList<>();
                                reportParams.add(new AbstractMap.SimpleEntry("photo_type", frameListener.isShowingCartoon() ? "acg" : "normal"));
                                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("download", "video_preview", pageType, null,
                                        pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, reportParams);
                            }

                            if (AppSettingsUtil.hasStoragePermission(getActivity()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                captureCurrentFrame();
                                return true;
                            }

                            UgcVideoPreviewActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
                            return false;
                        }

                        @Override
                        public void onAcgClick() {
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                IReport analyticsCallback = UgcSdk.getInstance().getUgcSdkReportCallback();
                                String eventLoc = "video_preview";
                                analyticsCallback.doClickReport("acg", eventLoc, pageType, null,
                                        pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                            }

                            if (frameListener != null) {
                                frameListener.toggle();
                            }
                        }

                        @Override
                        public void onCloseClick() {
                            finish();
                        }
                    });
                }

                @Override
                public void onLoading() {
                    if (confirmDialog == null) {
                        confirmDialog = new LoadingDialog(getActivity(), null);
                        confirmDialog.setMessage(StringRes.ugc_cartoon_video_merging);
                        confirmDialog.setProgressVisibility(8);
                    }
                    confirmDialog.show();
                }

                @Override
                public void onSaved(boolean success) {
                    if (success) {
                        if (photoToolsView != null && !photoToolsView.hasPendingAction()) {
                            finish();
                        }
                    } else if (photoToolsView != null) {
                        photoToolsView.onSaveFailed();
                    }
                }

                @Override
                public void onShow(String mediaPath, boolean cartoon) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    photoToolsView.onConvertFinished(cartoon);
                    MultiMediaData data = new MultiMediaData();
                    data.path = mediaPath;
                    data.type = 0;
                    data.start = 0L;
                    data.end = 1000L;
                    if (mediaDataList != null) {
                        mediaDataList.clear();
                        mediaDataList.add(data);
                        player.setMediaDataList(mediaDataList);
                    }
                    setFilter(filterValue);
                    if (arStickerController != null) {
                        arStickerController.notifyEffectChanged(arStickerController.getCurrentEffect(), false);
                    }
                }
            };
        }
        if (frameListener == null) {
            frameListener = new CartoonConverter(externalMusicPath, editCallback);
        }
        if (UgcSdk.getInstance().mSchemeDataGuideEntity != null && UgcSdk.getInstance().mSchemeDataGuideEntity.isPic()) {
            if (frameListener != null) {
                frameListener.toggle();
            }
        }
    }

    private void handleExit() {
        if (fromDraftBox) {
            if ("draft_box".equals(super.pageSource) && followData != null) {
                if (!VideoEffectData.hasEffect(effectData) && filterValue == null) {
                    ShootLauncher.launchShoot(mContext, new ShootSchemeData().setPreTab(pageFrom));
                    finish();
                } else {
                    draftDialog = new CommonDialog(getActivity());
                    draftDialog.setTitleText(StringRes.ugc_draft_continue_capture);
                    draftDialog.setFirstMessage(StringRes.ugc_edit_cancel_message_one);
                    draftDialog.setSecondMessage(StringRes.ugc_edit_cancel_message_two);
                    draftDialog.setConfirmButton(StringRes.ugc_ugc_edit_continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveEffectToDraft(null);
                            clearFilter();
                            ShootLauncher.launchShoot(mContext, new ShootSchemeData().setPreTab(pageFrom));
                            finish();
                        }
                    });
                    draftDialog.setCancelButton(StringRes.ugc_capture_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            draftDialog.cancel();
                        }
                    });
                    draftDialog.show();
                }
            } else {
                finish();
            }
        } else if (isMusicUnchanged() && !VideoEffectData.hasEffect(effectData)
                && isFilterUnchanged() && filterValue == null
                && (getCurrentDraftByEntry() == null
                || TextUtils.isEmpty(getCurrentDraftByEntry().getVideoSubtitleData())
                && TextUtils.isEmpty(getCurrentDraftByEntry().getPreviewStickerData())
                && TextUtils.isEmpty(getCurrentDraftByEntry().getFakeVoiceData()))) {
            if ("draft_box".equals(super.pageSource)) {
                ShootLauncher.launchShoot(mContext, new ShootSchemeData().setPreTab(pageFrom));
            }
            finish();
        } else if (!isMusicUnchanged()) {
            draftDialog = new CommonDialog(getActivity());
            draftDialog.setTitleText(StringRes.ugc_draft_continue_capture);
            draftDialog.setFirstMessage(StringRes.ugc_edit_cancel_message_one);
            draftDialog.setSecondMessage(StringRes.ugc_edit_cancel_message_two);
            draftDialog.setConfirmButton(StringRes.ugc_ugc_edit_continue, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
                    VideoDraftBean backupDraft = DraftManager.getInstance().getBackupDraft();
                    if (currentDraft != null && backupDraft != null) {
                        backupDraft.setMusicData(currentDraft.getMusicData());
                    }
                    DraftManager.getInstance().saveDraftWithMode(backupDraft, false);
                    if (VideoEffectData.hasEffect(effectData)) {
                        saveEffectToDraft(null);
                    }
                    clearFilter();
                    if ("draft_box".equals(pageSource)) {
                        ShootLauncher.launchShoot(getActivity(), new ShootSchemeData().setPreTab(pageFrom));
                    }
                    finish();
                }
            });
            draftDialog.setCancelButton(StringRes.ugc_capture_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    draftDialog.cancel();
                }
            });
            draftDialog.show();
        } else if (VideoEffectData.hasEffect(effectData) || filterValue != null
                || getCurrentDraftByEntry() != null && !TextUtils.isEmpty(getCurrentDraftByEntry().getVideoSubtitleData())
                || getCurrentDraftByEntry() != null && !TextUtils.isEmpty(getCurrentDraftByEntry().getPreviewStickerData())
                || getCurrentDraftByEntry() != null && !TextUtils.isEmpty(getCurrentDraftByEntry().getFakeVoiceData())) {
            draftDialog = new CommonDialog(getActivity());
            draftDialog.setTitleText(StringRes.ugc_draft_continue_capture);
            draftDialog.setFirstMessage(StringRes.ugc_edit_cancel_message_one);
            draftDialog.setSecondMessage(StringRes.ugc_edit_cancel_message_two);
            draftDialog.setConfirmButton(StringRes.ugc_ugc_edit_continue, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveEffectToDraft(null);
                    clearFilter();
                    if ("draft_box".equals(pageSource)) {
                        ShootLauncher.launchShoot(mContext, new ShootSchemeData().setPreTab(pageFrom));
                    }
                    finish();
                }
            });
            draftDialog.setCancelButton(StringRes.ugc_capture_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    draftDialog.cancel();
                }
            });
            draftDialog.show();
        }
    }

    private void bindEffectProcessors() {
        effectItems = new ArrayList<>();
        stickerList = new ArrayList<>();
        dataSourceAdapter.collectProcessors(effectItems, stickerList, true);

        if (isExporting || !hasPendingMusicChanges() && !isPreviewConfigEnabled()) {
            // The optional processor is not needed here, so drop it.
            Iterator<EffectProcessor> iterator = effectItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof OptionalEffectProcessor) {
                    iterator.remove();
                    break;
                }
            }
        } else if (isPreviewConfigEnabled()) {
            for (EffectProcessor item : effectItems) {
                if (item instanceof OptionalEffectProcessor) {
                    ((OptionalEffectProcessor) item).setEnabled(true);
                    break;
                }
            }
        }

        previewView.setEffectProcessor(effectItems);
        previewView.setMediaRenderers(stickerList);
        setupArStickers();

        if (!isEffectSetupDone()) {
            applySticker(currentSticker);
        }
        if (isPreviewConfigEnabled() && !isEffectSetupDone()) {
            applyPreviewConfig(imageQualityEnabled);
        }

        dataSourceAdapter.setSourceListener(this);
        dataSourceAdapter.setEditListener(this);
    }

    private void bindBottomBarViews() {
        belowToolsView = (PreviewBelowToolsView) this.findViewById(ResourceIds.preview_below_tools_view);
        draftHintView = this.findViewById(ResourceIds.ugc_capture_preview_back_layout);
        musicPanelView = this.findViewById(ResourceIds.ugc_capture_preview_tool_container);
        backButton = (ImageView) this.findViewById(ResourceIds.ugc_capture_preview_cancel);
    }

    private void updateAspectRatio() {
        VideoDraftBean draft = getCurrentDraftByEntry();
        float ratio = draft != null ? draft.getVideoRatio() : 0.0F;
        // External music forces the ratio to currentPage / fixedWidth; multiplying by 1.0F keeps
        // the division from being integer division. For example 1280 and 720 give about 1.78. A
        // fixedWidth of 0 yields infinity or NaN, and NaN fails the > 0 check below.
        if (hasExternalMusic()) {
            ratio = currentPage * 1.0F / fixedWidth;
        }
        if (ratio > 0.0F) {
            aspectRatio = ratio;
            if (clipWidget != null) {
                clipWidget.setCoverOffset(aspectRatio);
            }
            if (stickerController != null) {
                stickerController.setAspectRatio(aspectRatio);
            }
            return;
        }

        if (!isImageOnly() && (ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().isKSongHuaMode())) {
            EffectInfo effect = effectInfo;
            if (effect == null || effect.fixNum <= 0) {
                if (player == null) {
                    return;
                }
                ArrayList<MultiMediaData> dataList = player.getMediaDataList();
                if (ListUtils.isEmpty(dataList)) {
                    return;
                }
                aspectRatio = VideoRatioUtils.calculateRatio(dataList);
                if (draft != null) {
                    draft.setVideoRatio(aspectRatio);
                }
                if (clipWidget != null) {
                    clipWidget.setCoverOffset(aspectRatio);
                }
                if (stickerController != null) {
                    stickerController.setAspectRatio(aspectRatio);
                }
                return;
            }
        }

        aspectRatio = 16.0F / 9.0F;
        if (clipWidget != null) {
            clipWidget.setCoverOffset(aspectRatio);
        }
        if (stickerController != null) {
            stickerController.setAspectRatio(aspectRatio);
        }
    }

    private void refreshEffectList() {
        if (stickerController != null) {
            stickerController.onMediaListChanged(player.getMediaDataList());
        }
    }

    private void onBackClicked() {
        performBack(true);
    }


    // True when the album list holds no item of media type 1.
    private boolean isImageOnly() {
        if (ListUtils.isEmptyList(albumList)) {
            return false;
        }
        for (LocalAlbumInfo albumInfo : albumList) {
            if (albumInfo != null && albumInfo.mediaType == 1) {
                return false;
            }
        }
        return true;
    }

    // True when the album list holds no item of media type 0.
    private boolean isVideoOnly() {
        if (ListUtils.isEmptyList(albumList)) {
            return false;
        }
        for (LocalAlbumInfo albumInfo : albumList) {
            if (albumInfo != null && albumInfo.mediaType == 0) {
                return false;
            }
        }
        return true;
    }



    private void initViews() {
        previewView = (GLMediaPreviewView) findViewById(ResourceIds.ugc_capture_preview_video_view);
        overlayLayout = (RelativeLayout) findViewById(ResourceIds.pre_root_view);
        musicDisplayView = (MusicDisplayView) findViewById(ResourceIds.ugc_capture_preview_music_display_view);
        musicEntryLayout = (RelativeLayout) findViewById(R.id.ugc_capture_preview_music_layout);
        backTextView = findViewById(ResourceIds.ugc_capture_preview_back_text);
        bottomBar = findViewById(ResourceIds.clip_btn_layout);
        bottomContainer = (RelativeLayout) findViewById(ResourceIds.ugc_capture_effect_container);
        effectDot = findViewById(ResourceIds.ugc_effect_dot);
        albumButton = findViewById(ResourceIds.ugc_capture_theme);
        photoToolsView = (PhotoPreviewBelowToolsView) findViewById(ResourceIds.photo_preview_below_tools_view);
        playButton = (ImageView)findViewById(ResourceIds.iv_play);
        stubView = (ViewStub) findViewById(ResourceIds.cartoon_type_select_view);
        coverImageView = (MyImageView) findViewById(ResourceIds.img_quality);
        belowToolsView.setOnPreviewBelowToolsClickListener(this);
        previewImage = (ImageView) findViewById(ResourceIds.iv_back);
        rootContainer = (ViewGroup) findViewById(ResourceIds.root_container);
        bottomLayout = (LinearLayout) findViewById(ResourceIds.ll_quality);
        draftHintView.setOnClickListener(this);
        musicDisplayView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        musicDisplayView.setVisibility(canShowMusic() ? View.VISIBLE : View.GONE);
        previewFrame = (UgcPreViewFrameLayout) findViewById(ResourceIds.ugc_preview_container);
        loadingLayout = (RelativeLayout) findViewById(ResourceIds.loading_layout);

        arStickerController = new BeautyController(this, arFilterManager);
        arStickerController.setListener(this);
        arFilterHelper = new FilterController(this, arFilterManager);
        arFilterHelper.setListener(this);

        stickerController = new EffectEditPanel(this, previewFrame, previewView);
        clipWidget = new CoverEditController(this, previewFrame);
        clipWidget.setHost(this);
        clipWidget.setPreviewView(previewView);
        clipWidget.setToolsContainer(overlayLayout);
        audioEditor = new StickerEditController(this, previewFrame, previewView);
        audioEditor.setReportParams(pageFrom, pageType, pageSource, pageId, pageTag);
        audioEditor.setOnStickerEditListener(new StickerEditController.OnStickerEditListener() {
            @Override
            public void onPauseStateChanged(boolean playing) {
                isAudioOnly = playing;
                if (isAudioOnly) {
                    if (player != null) {
                        player.pause();
                    }
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                    if (progressView != null) {
                        progressView.pause();
                    }
                }
            }

            @Override
            public void onEditStateChanged(boolean showing) {
                isVideoMuted = showing;
            }
        });
        clipController = new ClipPreview(this, previewFrame);
        stickerController.setReportInfo(pageFrom, pageType, pageSource, pageId, pageTag);
        stickerController.setCallback(this);
        stickerController.setStickerListener(this);
        subtitleController = new SubtitleEditController(this, previewFrame, previewView);
        subtitleController.setReportInfo(pageFrom, pageType, pageSource, pageId, pageTag);
        subtitleController.setToolsLayout(overlayLayout);
        subtitleController.setSubtitleSource(new SubtitleEditController.SubtitleSource() {
            @Override
            public void setEditing(boolean paused) {
                isAudioOnly = paused;
                if (isAudioOnly) {
                    if (player != null) {
                        player.pause();
                    }
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                    if (progressView != null) {
                        progressView.pause();
                    }
                }
            }

            @Override
            public void setPlayButtonVisible(boolean visible) {
                isVideoMuted = visible;
            }

            @Override
            public void onSubtitleConfigChanged(SubTitleConfig config, boolean clear) {
                if (player != null) {
                    player.setSubtitleConfig(config);
                }
                if (clear) {
                    VideoDraftBean videoDraftBean = getCurrentDraftByEntry();
                    if (videoDraftBean != null) {
                        videoDraftBean.setVideoSubtitleConfig(SubTitleConfig.toJson(config));
                        DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
                    }
                }
            }

            @Override
            public void showSubtitles(List<SubTitleUnit> subTitleUnits) {
                VideoDraftBean videoDraftBean = getCurrentDraftByEntry();
                if (videoDraftBean != null) {
                    videoDraftBean.setVideoSubtitleData(SubTitleUnit.arrayToJson(subTitleUnits));
                    DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
                }
            }

            @Override
            public void saveSubtitles(List<SubTitleUnit> subTitleUnits) {
                if (player != null) {
                    player.setSubtitles(subTitleUnits);
                }
                if (subtitleController != null) {
                    subtitleController.setDragEnabled(!ListUtils.isEmptyList(subTitleUnits));
                }
            }

            @Override
            public String getKey() {
                return currentEffectId;
            }

            @Override
            public List<MultiMediaData> getMediaDataList() {
                return mediaDataList;
            }
        });
        beautyController = new PhotoThemeController(this, previewFrame);
        beautyController.setListener(this);

        previewFrame.setScale(0.7f);
        previewView.setClearColor(0.102f, 0.102f, 0.102f, 0f);

        previewFrame.setOnViewChangedListener(new UgcPreViewFrameLayout.OnViewChangedListener() {
            @Override
            public void onTransforming(View host, float scaleX, float scaleY, float rotation, float alpha) {
                previewView.setTransform(scaleX, scaleY, rotation, alpha);
                tipsManager.hideTips();
                subtitleController.adjustFontScale(scaleX);
            }

            @Override
            public void onTransformed(View host, float scaleX, float scaleY, float rotation, float alpha) {
                previewView.setTransform(scaleX, scaleY, rotation, alpha);
            }

            @Override
            public void onTouchStateChanged(boolean touching) {
                if (touching) {
                    setControlsVisible(false);
                }
            }

            @Override
            public void onShowToolsView(View view, float pX, float pY, float fX, float fY) {
                setControlsVisible(false);
            }

            @Override
            public void onTransformEnd(View host, boolean reach) {
                if (player != null && !isVideoMuted && (clipWidget == null || !clipWidget.isCoverShowing())) {
                    player.refreshPreview();
                }
                if (!reach) {
                    setControlsVisible(true);
                }
            }
        });

        if (ComponentRegistry.instance.getTertiary()!=null){
            ComponentRegistry.instance.getTertiary().resetPhotoButton();
        }

        previewFrame.setOnViewDragListener(new UgcPreViewFrameLayout.OnViewDragListener() {
            @Override
            public void onDragStart(MotionEvent event) {
                if (ComponentRegistry.instance.getTertiary()!=null && ComponentRegistry.instance.getTertiary().hideRepairDialog()){
                    return;
                }

                if (!arFilterManager.isEnabled()) {
                    ToastUtils.showToast(mContext.getResources().getString(StringRes.beauty_filter_disable_tips), 0, Gravity.CENTER);
                }else{
                    if (arFilterHelper!=null){
                        arFilterHelper.restoreFilter();
                    }
                }

            }

            @Override
            public void onDragRelease(MotionEvent event) {
                // With the sticker or text panel open, a tap on a layer selects it (or deletes it
                // on its delete icon) and goes no further; the preview is shrunk by the frame's
                // scale, centred and kept at the top.
                if (dataSourceAdapter != null && (subtitleController != null && subtitleController.isEditing()
                        || audioEditor != null && audioEditor.isEditing())) {
                    float scale = previewFrame.getScale();
                    float x = (event.getX() - previewFrame.getWidth() * (1f - scale) / 2f) / scale;
                    if (dataSourceAdapter.touchOverlay(x, event.getY() / scale,
                            12 * getResources().getDisplayMetrics().density / scale)) {
                        return;
                    }
                }
                if (beautyController.isShowing() && player != null) {
                    if (player.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
                if (stickerController != null && stickerController.isPanelVisible()) {
                    stickerController.togglePlay();
                }
                if (subtitleController != null && subtitleController.isEditing()) {
                    subtitleController.stopPlayback();
                }
                if (audioEditor != null && audioEditor.isEditing()) {
                    audioEditor.resetSelection();
                }
                if (clipController.isShowing()) {
                    clipController.togglePlayback(player);
                }
            }

            @Override
            public void onDragCancel(MotionEvent event) {
                if (photoToolsView != null) {
                    photoToolsView.hide();
                }
            }

            @Override
            public void onDragEnd(MotionEvent event) {
                if (ComponentRegistry.instance.getTertiary()!=null && ComponentRegistry.instance.getTertiary().hideRepairDialog()){
                    return;
                }

                if (!arFilterManager.isEnabled()) {
                    ToastUtils.showToast(mContext.getResources().getString(StringRes.beauty_filter_disable_tips), 0, Gravity.CENTER);
                }else{
                    if (arFilterHelper!=null){
                        arFilterHelper.resetFilter();
                    }
                }
            }
        });

        tipsManager = new PreviewTipsManager();
        tipsManager.setEditInfo(ReportParams.fromPage(this));
        tipsManager.bindTipViews(
                (TextView) findViewById(ResourceIds.tv_below_function_tips),
                (TextView) findViewById(ResourceIds.tv_right_function_tips));
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup tools = (ViewGroup) findViewById(ResourceIds.ugc_capture_preview_tool_container);
                for (int i = 0; i < tools.getChildCount(); i++) {
                    View child = tools.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        tipsManager.registerView(child.getId(), child);
                    }
                }
                ViewGroup belowTools = (ViewGroup) findViewById(ResourceIds.ll_below_function);
                for (int i = 0; i < belowTools.getChildCount(); i++) {
                    View child = belowTools.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        tipsManager.registerView(child.getId(), child);
                    }
                }
                tipsManager.showTipsIfNeeded();
            }
        });

        onViewsReady();
    }

    private void saveEffectToDraft(String data) {
        VideoDraftBean videoDraftBean = null;
        // Entry type 1 edits the current draft, entry type 2 the backup draft.
        if (UgcConfig.entryType == 1) {
            videoDraftBean = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            videoDraftBean = DraftManager.getInstance().getBackupDraft();
        }
        if (videoDraftBean != null) {
            videoDraftBean.setEffectData(data);
            DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
        }
    }

    private void saveImageQualityStatus(String status) {
        VideoDraftBean videoDraftBean = getCurrentDraftByEntry();
        if (videoDraftBean!=null){
            videoDraftBean.setImageQualityStatus(status);
            DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
        }
    }

    private void reloadMediaWithAlbums(List<LocalAlbumInfo> fromAlbums, boolean refilter) {
        if (ListUtils.isEmptyList(fromAlbums)) {
            return;
        }
        if (player != null) {
            player.pause();
            player.setTrackConfig(null);
            boolean isCardTheme = EffectInfo.isCardTheme(effectInfo);
            if (refilter) {
                List<MultiMediaData> mediaDataList = LocalAlbumListInfo.generateMultiMediaDataList(MediaTrackHelper.filterAlbumsByEffect(effectInfo, albumList));
                mediaDataList = MediaTrackHelper.mergeMediaData(mediaDataList, player.getCurrentMediaList(), previewView);
                player.setMultiMediaList(mediaDataList);
            }
            List<MediaTrack> tracks = null;
            if (effectInfo != null && effectInfo.templateInfo != null && effectInfo.templateInfo.trackConfig != null) {
                MediaTrackConfig mediaTrackConfig = effectInfo.templateInfo.trackConfig;
                tracks = mediaTrackConfig.mediaTracks;
                player.setTrackConfig(mediaTrackConfig);
            }
            if (isCardTheme && !MediaTrackUtils.hasTrackType(tracks, "template_effect")) {
                MediaTrackHelper.addTailEffects(player);
            }
            applyEffectData();
            player.refreshTracks();
            player.refreshPreview();
            refreshEffectViews();
        }
    }

    private void applyEffectTemplate(EffectInfo effectInfo, boolean fromMusic) {
        if (dataSourceAdapter == null || player == null) {
            return;
        }
        // With no theme (a cancelled pick on the panel hands back none), or with only non-type-0
        // albums and the "default" theme, the template track config is dropped, the plain album
        // media is replayed and the theme is kept; music editing is reset first so no template
        // music stays attached.
        if (effectInfo == null || isVideoOnly() && "default".equals(effectInfo.themeType)) {
            resetMusicEditing(fromMusic, true);
            List<MultiMediaData> list = LocalAlbumListInfo.generateMultiMediaDataList(MediaTrackHelper.filterAlbumsByEffect(effectInfo, albumList));
            list = MediaTrackHelper.mergeMediaData(list, player.getCurrentMediaList(), previewView);
            player.setMultiMediaList(list);
            player.setTrackConfig(null);
            player.refreshTracks();
            player.refreshPreview();
            this.effectInfo = effectInfo;
            currentEffectId = effectInfo == null ? "" : effectInfo.id;
            return;
        }
        if (effectInfo == null || effectInfo.templateInfo == null) {
            resetMusicEditing(fromMusic, false);
            return;
        }
        restoreMagicEffects(fromMusic);
        boolean doNotRefilter = EffectInfo.isNormalTheme(this.effectInfo) && EffectInfo.isNormalTheme(effectInfo);
        this.effectInfo = effectInfo;
        currentEffectId = effectInfo.id;
        reloadMediaWithAlbums(albumList, !doNotRefilter);
        playButton.setVisibility(View.GONE);
        if (arFilterHelper!=null){
            FilterItem filter = FilterItem.getFiterItem(effectInfo.templateInfo.filter);
            arFilterHelper.showFilterItem(filter);
        }
        if (fromMusic && musicManager != null && musicManager.isCached(effectInfo.id)) {
            handleMusicResult(musicManager.getCached(effectInfo.id));
        } else if (effectInfo.music != null && (ComponentRegistry.instance.getTertiary()==null || !ComponentRegistry.instance.getTertiary().hasKSong())) {
            if (musicManager == null) {
                musicManager = new EffectMusicLoader(musicSelectListener);
            }
            musicManager.loadEffectMusic(effectInfo.music);
        }
    }

    private VideoDraftBean saveMusicToDraft(MusicData data) {
        int draftType = UgcConfig.entryType;
        VideoDraftBean bean;
        if (draftType == 1) {
            bean = DraftManager.getInstance().getCurrentDraft();
        } else if (draftType == 2) {
            bean = DraftManager.getInstance().getBackupDraft();
        } else {
            bean = null;
        }
        if (bean != null) {
            bean.setMusicData(MusicData.toJSON(data));
            bean.setOriginMusicVolume(musicVolume);
            DraftManager.getInstance().saveDraftWithMode(bean, false);
        }
        return bean;
    }

    /**
     * 清除当前特效；restore 为 true 时恢复之前保存的特效和音乐
     */
    private void resetPreview(boolean restore, boolean clearTrack) {
        effectInfo = null;
        currentEffectId = "";
        if (restore) {
            if (clearTrack) {
                player.setTrackConfig(null);
            } else {
                player.setTrackConfig(getTrackConfigFromDraft());
            }
        } else {
            player.setTrackConfig(null);
        }
        restoreMagicEffects(restore);
        player.start();
        player.pause();
        playButton.setVisibility(View.GONE);
        if (!restore) {
            handleMusicResult(new MusicData());
        } else {
            MusicData data = savedMusicData;
            if (data != null) {
                handleMusicResult(data);
            } else {
                handleMusicResult(new MusicData());
            }
            savedMusicData = null;
        }
        FilterController controller = arFilterHelper;
        if (controller != null) {
            controller.resetFilter();
        }
    }

    private boolean isPhotoSourceMissing() {
        return isPhotoEntry() && !isSourceReady(sourcePath);
    }

    /** 将相册列表循环补足至目标数量，并重新加载预览。 */
    private void padAlbumList() {
        List<LocalAlbumInfo> albums = getSelectedAlbums();
        if (ListUtils.isEmptyList(albums)) {
            return;
        }
        List<LocalAlbumInfo> padded = new ArrayList<>();
        int size = albums.size();
        int targetCount = getTargetAlbumCount();
        if (size < targetCount) {
            for (int i = 0; i < targetCount; i++) {
                LocalAlbumInfo info = albums.get(i % size);
                if (i < size) {
                    padded.add(info);
                } else {
                    padded.add(info.clone());
                }
            }
        } else {
            for (int i = 0; i < targetCount; i++) {
                padded.add(albums.get(i));
            }
        }
        albumList = padded;
        albums.addAll(padded);
        reloadMediaWithAlbums(albumList, true);
    }

    private void clearFilter() {
        if (filterValue != null) {
            FilterController controller = arFilterHelper;
            if (controller != null) {
                controller.setCurrentFilter(null);
            }
            filterValue = null;
        }
    }

    private boolean isMusicUnchanged() {
        return recordEntry || DraftManager.getInstance().getCurrentDraft() != null
                && DraftManager.getInstance().getCurrentDraft().equalsMusic(DraftManager.getInstance().getBackupDraft());
    }

    private void refreshVolumeState(VideoDraftBean bean) {
        MultimediaSource source = player;
        if (source != null) {
            source.setOriginVolume(musicVolume);
        }
        MusicRecordController module = audioTrackModule;
        if (module != null) {
            module.setVolume(musicVolume);
        }
        BgMusicPlayer bgPlayer = musicWidget;
        if (bgPlayer != null) {
            bgPlayer.setVolume(musicVolume2);
        }
        if (bean == null) {
            int draftType = UgcConfig.entryType;
            if (draftType == 1) {
                bean = DraftManager.getInstance().getCurrentDraft();
            } else if (draftType == 2) {
                bean = DraftManager.getInstance().getBackupDraft();
            } else {
                bean = null;
            }
        }
        if (bean != null) {
            MusicData data = MusicData.parse(bean.getMusicData());
            if (editDialog != null) {
                editDialog.setMusicVolume(musicVolume);
                editDialog.setOriginalVolume(musicVolume2);
            }
            if (data != null && FileUtils.exists(data.localPath)) {
                if (editDialog != null) {
                    editDialog.setMusicBgEnable(true);
                }
            } else {
                if (editDialog != null) {
                    editDialog.setMusicBgEnable(false);
                }
            }
            if (!ListUtils.isEmptyList(albumList)) {
                // 相册中含有视频时原声可调
                boolean hasVideo = false;
                for (LocalAlbumInfo info : albumList) {
                    if (1 == info.mediaType) {
                        hasVideo = true;
                        break;
                    }
                }
                if (editDialog != null) {
                    editDialog.setOriginAudioEnable(hasVideo
                            || (ComponentRegistry.instance.getTertiary() != null
                            && ComponentRegistry.instance.getTertiary().isKSongHuaMode()));
                }
            }
            if (editDialog != null) {
                editDialog.setVideoFollowMode(isFollowOriginAudio());
            }
        }
    }

    private void restoreMagicEffects(boolean restore) {
        VideoEffectData data;
        if (!restore && (data = effectData) != null && data.getMagicEffectList() != null) {
            effectData.getMagicEffectList().clear();
        } else if (restore && effectData != null && VideoEffectData.hasEffect(savedEffectData)) {
            effectData.setMagicEffectList(savedEffectData.getMagicEffectList());
            savedEffectData = null;
            EffectEditPanel panel = stickerController;
            if (panel != null && panel.isReady()) {
                stickerController.setEffectData(effectData);
            }
        }
        saveEffectToDraft(VideoEffectData.toJson(effectData));
    }

    private boolean isExtensionActive() {
        return ComponentRegistry.instance.getSecondary() != null
                && ComponentRegistry.instance.getSecondary().isEnabled();
    }

    /** 视频时长超出用户权限范围时上报 */
    private void checkVideoDuration() {
        File file = new File(mediaPath);
        if (file.exists() && UgcSdk.getInstance().getUgcSdkReportCallback() != null
                && UgcSdk.getInstance().getStartData() != null) {
            new MediaUtils();
            long duration = MediaUtils.getDuration(mediaPath);
            if (duration <= (UgcSdk.getInstance().getStartData().maxDuration + 1) * 1000) {
                double minDuration = UgcSdk.getInstance().getStartData().minDuration;
                if (!(duration < (minDuration - 0.1) * 1000.0)) {
                    return;
                }
            }
            JSONObject object = new JSONObject();
            try {
                object.put("video_duration", duration);
                object.put("video_size", file.length());
                object.put("user_duration", UgcSdk.getInstance().getStartData().maxDuration);
                object.put("stage", 5);
                object.put("type", entryType);
            } catch (JSONException e) {}
            LinkedList list = new LinkedList<>();
            list.add(new Pair("video_info", object.toString()));
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doReport(54, getPageTab(), getPageTag(), getPreTab(),
                    getPageTag(), getPreTag(), "video_duration_error", "1549",
                    "\u89c6\u9891\u65f6\u5e38\u8d85\u8fc7\u7528\u6237\u6743\u9650", null, list);
        }
    }

    private boolean isFollowOriginAudio() {
        VideoDraftBean bean = getCurrentDraftByEntry();
        boolean follow = false;
        if (bean != null && !TextUtils.isEmpty(getCurrentDraftByEntry().getFollowData())) {
            VideoFollowData data = VideoFollowData.parse(getCurrentDraftByEntry().getFollowData());
            if (data != null && data.getAudioType() == 0) {
                follow = true;
            }
        }
        return follow;
    }

    private void deleteTempDraft() {
        if (!isTempDraft) {
            return;
        }
        VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
        if (bean == null) {
            return;
        }
        DraftManager.getInstance().deleteDraft(bean.getDraftName(), false);
        FileUtils.delete(CachePaths.getDraftDir(CachePaths.getSessionId()));
    }

    private boolean isEffectUnchanged() {
        VideoEffectData data = effectData;
        boolean unchanged = false;
        if (data != null) {
            VideoEffectData copy = effectDataCopy;
            if (copy != null) {
                unchanged = data.equals(copy);
            }
        } else {
            VideoEffectData copy = effectDataCopy;
        }
        return unchanged;
    }

    private boolean isFakeVoiceChanged() {
        return getCurrentDraftByEntry() != null && !TextUtils.equals(getCurrentDraftByEntry().getFakeVoiceData(), lastFakeVoiceData);
    }

    /** 预览准备完成，只处理一次 */
    private void onPreviewReady() {
        if (previewReadyHandled) {
            return;
        }
        previewReadyHandled = true;
        new CoverEditLoader(this).loadInBackground();
        if (!isPhotoMovie && !isExtensionActive()) {
            if (isAlbumSource) {
                if (AiMusicManager.getInstance().getPanelData() == null) {
                    AiMusicManager manager = AiMusicManager.getInstance();
                    List<LocalAlbumInfo> albums = albumList;
                    MultimediaSource source = player;
                    manager.extractPhotoFrames(albums, source != null ? source.getDuration() : 0L);
                }
            } else {
                AiMusicManager.getInstance().extractVideoFrames(mediaPath);
            }
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!UgcVideoPreviewActivity.this.isPhotoMovie && !UgcVideoPreviewActivity.this.hasTemplate()
                        && !UgcVideoPreviewActivity.this.isExtensionActive()) {
                    UgcVideoPreviewActivity.this.musicEntryLayout.setVisibility(View.VISIBLE);
                } else {
                    UgcVideoPreviewActivity.this.musicEntryLayout.setVisibility(View.GONE);
                }
                if (ComponentRegistry.instance.getTertiary() != null
                        && ComponentRegistry.instance.getTertiary().isKSongHuaMode()
                        || !UgcVideoPreviewActivity.this.isPhotoMovie && !UgcVideoPreviewActivity.this.hasTemplate()
                        && !UgcVideoPreviewActivity.this.isExtensionActive()) {
                    UgcVideoPreviewActivity.this.showMusicEntry();
                }
                if (ComponentRegistry.instance.getTertiary() != null
                        && ComponentRegistry.instance.getTertiary().isKSongHuaMode()
                        && UgcVideoPreviewActivity.this.isPhotoMovie) {
                    UgcVideoPreviewActivity.this.padAlbumList();
                }
            }
        });
    }

    private boolean canShowVoiceEffect() {
        return UgcSdk.getInstance().getStartData().getCameraBtns() != null
                && UgcSdk.getInstance().getStartData().getCameraBtns().contains("voice_effect") && recordEntry
                && (!UgcSdk.getInstance().getStartData().isHideFakeVoiceTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideVolumeTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideReverbTabsInPreview());
    }

    /** 上报当前可见面板的展示事件 */
    private void reportPanelDisplay() {
        if (albumButton.getVisibility() == View.VISIBLE) {
            reportOtherKey("display", "photo_theme", null);
        }
        StickerEditController sticker = audioEditor;
        if (sticker != null && sticker.getStickerEntryView() != null && audioEditor.getStickerEntryView().getVisibility() == View.VISIBLE) {
            reportOtherKey("display", "video_chartlet", null);
        }
        SubtitleEditController subtitle = subtitleController;
        if (subtitle != null && subtitle.getSubtitleButton() != null && subtitleController.getSubtitleButton().getVisibility() == View.VISIBLE
                && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            boolean hasSubtitle = subtitleController.hasSubtitles();
            List list = new ArrayList<>();
            list.add(new AbstractMap.SimpleEntry("type", hasSubtitle ? "ready" : "blank"));
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport("display", "video_subtitle", super.pageFrom, super.pageTag,
                    subtitleController.getReportTag(), super.pageSource, super.pageId,
                    UgcSdk.getInstance().getStartData().mPreLoc, list);
        }
    }

    private boolean isFilterUnchanged() {
        FilterValue value = filterValue;
        return value != null ? initialFilter != null && !TextUtils.isEmpty(value.getId())
                && filterValue.getId().equals(initialFilter.getId()) : initialFilter == null;
    }

    private void attachExtension() {
        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary()
                    .saveLocalVideo(toolPanelController, player, musicWidget, rootContainer, entryType, audioTrackModule);
        }
    }

    /** 在 GL 线程读取当前帧 */
    private void captureCurrentFrame() {
        previewView.queueEvent(new Runnable() {
            @Override
            public void run() {
                int width;
                if (UgcVideoPreviewActivity.this.captureWidth == 0) {
                    width = UgcVideoPreviewActivity.this.previewView.getWidth();
                } else {
                    width = UgcVideoPreviewActivity.this.captureWidth;
                }
                int height = UgcVideoPreviewActivity.this.captureHeight == 0
                        ? UgcVideoPreviewActivity.this.previewView.getHeight()
                        : UgcVideoPreviewActivity.this.captureHeight;
                int index = UgcVideoPreviewActivity.this.player.getCurrentIndex();
                long position = UgcVideoPreviewActivity.this.player.getCurrentPosition();
                Buffer buffer = UgcVideoPreviewActivity.this.player.readPixels(index, position, width, height);
                if (UgcVideoPreviewActivity.this.frameListener != null && buffer != null) {
                    UgcVideoPreviewActivity.this.frameListener.savePhoto(buffer, width, height);
                }
            }
        });
    }

    private boolean canShowMusic() {
        return UgcSdk.getInstance().getStartData().getCameraBtns() != null
                && UgcSdk.getInstance().getStartData().getCameraBtns().contains("music") && !recordEntry
                && (ComponentRegistry.instance.getTertiary() == null
                || !ComponentRegistry.instance.getTertiary().hasKSong());
    }

    private void clearMusic() {
        musicData = null;
        VideoDraftBean bean;
        if (UgcConfig.entryType == 2) {
            bean = DraftManager.getInstance().getBackupDraft();
        } else {
            bean = DraftManager.getInstance().getCurrentDraft();
        }
        if (bean != null) {
            bean.setMusicData(null);
            bean.setOriginMusicVolume(1.0F);
        }
        musicVolume = 1.0F;
        musicVolume2 = 0.0F;
        if (bean != null) {
            bean.setMusicData(null);
            bean.setOriginMusicVolume(1.0F);
            refreshVolumeState(bean);
        }
        if (!TextUtils.isEmpty(mediaPath)) {
            DraftManager.getInstance().updateResumePath(mediaPath);
            MultimediaSource source = player;
            if (source != null) {
                source.seekTo(0L);
                player.pause();
            }
            originAudioEnabled = defaultOriginAudioEnabled;
        }
        BgMusicPlayer bgPlayer = this.musicWidget;
        if (bgPlayer != null) {
            bgPlayer.release();
            this.musicWidget.setPlayerListener(null);
            this.musicWidget = null;
        }
        MultimediaSource source = player;
        if (source != null) {
            source.setOriginVolume(musicVolume);
        }
        MusicRecordController module = audioTrackModule;
        if (module != null) {
            module.setVolume(musicVolume);
        }
        musicDisplayView.setText("");
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("panel_music_quit", "video_preview", null, null, super.pageSource, null,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    private boolean isEffectPanelIdle() {
        EffectEditPanel panel = stickerController;
        if (panel != null && panel.isPanelVisible()) {
            return !stickerController.isEffectPending();
        }
        return true;
    }

    private void prepareExtensionMedia() {
        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary().buildMediaList(mediaDataList, editSession);
        }
    }

    private boolean hasTemplate() {
        return !TextUtils.isEmpty(templateId);
    }

    /** 按码率和时长估算导出文件大小 */
    private long estimateOutputSize() {
        int bitrate;
        if (ListUtils.sizeOf(mediaDataList) == 1) {
            MultiMediaData data = ListUtils.get(mediaDataList, 0);
            if (data.type == 1) {
                float angle = data.angle;
                float rotation = data.rotation;
                int width;
                int height;
                if ((angle + rotation) % 360.0F != 90.0F && (angle + rotation) % 360.0F != 270.0F) {
                    width = data.width;
                    height = data.height;
                } else {
                    width = data.height;
                    height = data.width;
                }
                bitrate = BitRateUtils.getBitRate(width, height);
            } else {
                bitrate = BitRateUtils.getBitRate(BitRateUtils.DEFAULT_WIDTH, BitRateUtils.DEFAULT_HEIGHT);
            }
        } else {
            bitrate = BitRateUtils.getBitRate(BitRateUtils.DEFAULT_WIDTH, BitRateUtils.DEFAULT_HEIGHT);
        }
        MultimediaSource source = player;
        long seconds = source != null ? source.getDuration() / 1000L : 0L;
        return (long) (bitrate / 8 * seconds * 1.5F);
    }

    private boolean isPreviewConfigEnabled() {
        return UgcSdk.getInstance().getStartData().mPreviewConfigEntity != null
                && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.isImageQualityEnabled() && !isExtensionActive()
                && TextUtils.isEmpty(templateId) && !hideTrackEntry
                && !UgcSdk.getInstance().getStartData().mIsInMultiWindowMode;
    }

    private boolean isStickerChanged() {
        return getCurrentDraftByEntry() != null && !TextUtils.equals(getCurrentDraftByEntry().getPreviewStickerData(), lastPreviewStickerData);
    }

    private boolean isSubtitleChanged() {
        return getCurrentDraftByEntry() != null && !TextUtils.equals(getCurrentDraftByEntry().getVideoSubtitleData(), lastSubtitleData);
    }

    private boolean canShowClip() {
        if (hasTemplate()) {
            return false;
        }
        boolean isClipEntry = entryType == 2;
        boolean photoOrExtension = isPhotoEntry() || isExtensionActive();
        ArrayList<String> cameraBtns = UgcSdk.getInstance().getStartData().getCameraBtns();
        return !isPhotoMovie && isClipEntry && photoOrExtension && cameraBtns != null && cameraBtns.contains("clip")
                && (ComponentRegistry.instance.getTertiary() == null
                || !ComponentRegistry.instance.getTertiary().isKSongHuaMode());
    }

    private MediaTrackConfig getTrackConfigFromDraft() {
        MediaTrackConfig mediaTrackConfig = null;
        VideoDraftBean draftBean = getCurrentDraftByEntry();
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getLocalAlbumEditThemeData())) {
            try {
                mediaTrackConfig =  new Gson().fromJson(draftBean.getLocalAlbumEditThemeData(),MediaTrackConfig.class);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return mediaTrackConfig;
    }

    private void setupArStickers() {
        if (ListUtils.isEmptyList(effectItems)) {
            return;
        }
        if (isPlaying()) {
            arStateListener = new OnDataChangedListener() {
                @Override
                public void onDataUpdate(IBeautyDataManage arSession, List<DuBeautyGroupEntity> list) {
                    if (list != null) {
                        arStickerController.restoreBeautyData(draftPath);
                    }
                }

                @Override
                public void onCurrentDataChanged(IBeautyDataManage arSession, DuBeautyGroupEntity beautyConfig) {

                }
            };
            FacialBeautyDataManager.getInstance().getPreviewData(arStateListener);
        }
        for (EffectSegment mediaSegment2 : effectItems) {
            if (mediaSegment2 instanceof ArMediaSegment) {
                ArMediaSegment arSegment = (ArMediaSegment) mediaSegment2;
                arSegment.setArFaceController(arFaceController);
                arSegment.setStickerListener(new ArMediaSegment.StickerListener() {
                    @Override
                    public void onStickerChanged(ArStickerBean arStickerBean) {
                        arFilterManager.applyStickerBean(arStickerBean);
                    }

                    @Override
                    public void onLayoutToggled(boolean face) {
                        if (isSavingDraft == face) {
                            return;
                        }
                        if (arStickerController == null) {
                            return;
                        }
                        if (arStickerController.isDialogShowing()) {
                            return;
                        }
                        arStickerController.setFaceEnabled(face);
                        final boolean slimEnabled = arStickerController.isSmoothEnabled();
                        if (!slimEnabled) {
                            return;
                        }
                        isSavingDraft = face;
                        arStickerController.notifyEffectChanged(arStickerController.getBeautyData(), slimEnabled);
                    }
                });
                if (arStickerController != null) {
                    arStickerController.setRenderer(arSegment);
                    isSavingDraft = arStickerController.isSlimEnabled();
                }
                break;
            }
        }
    }

    public static void startPreview(Context context, Class pluginClass, String preTab, String preTag, String previewPath, int type, Boolean onlyPreview, String musicData, boolean needSaveToLocal, String pageFrom, VideoEffectData effectData, String localImageListKey, String mediaList, String effectDataJson, String sframePic, boolean isShootTiming, String photoPath, int photoWidth, int photoHeight, int resultCode, boolean backDelDraft) {
        Activity activity = BaseActivity.getActivityFromContext(context);
        Intent intent;
        if (activity != null) {
            intent = new Intent(activity, pluginClass);
        } else {
            intent = new Intent(context, pluginClass);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pretab", preTab);
        intent.putExtra("pretag", preTag);
        intent.putExtra("video_path", previewPath);
        intent.putExtra("upload_video_type", type);
        intent.putExtra("onlyPreview", onlyPreview);
        intent.putExtra("musicData", musicData);
        intent.putExtra("is_need_save_local", needSaveToLocal);
        intent.putExtra("effect_data", VideoEffectData.toJson(effectData));
        intent.putExtra("local_image_list_key", localImageListKey);
        intent.putExtra("photo_list", mediaList);
        intent.putExtra("photo_effect_data", effectDataJson);
        intent.putExtra("sframe_path", sframePic);
        intent.putExtra("is_shoot_timing", isShootTiming);
        intent.putExtra("photo_path", photoPath);
        intent.putExtra("photo_width", photoWidth);
        intent.putExtra("photo_height", photoHeight);
        intent.putExtra("backDelDraft", backDelDraft);
        intent.putExtra("page_from", pageFrom);
        if (activity != null) {
            if (resultCode != -1) {
                activity.startActivityForResult(intent, resultCode);
            } else {
                activity.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    private String getSourceType() {
        String sourceType = "";
        if ("local_images".equals(albumKey)) {
            if (albumList != null && albumList.size() > 0) {
                for (int i = 0; i < albumList.size(); i++) {
                    LocalAlbumInfo albumInfo = albumList.get(i);
                    if (albumInfo.mediaType == 1) {
                        sourceType = "";
                        break;
                    } else {
                        sourceType = "photo";
                    }
                }
            }
        } else {
            sourceType = albumList != null && albumList.size() > 0 ? "timeline" : super.pageId;
        }
        return sourceType;
    }

    private void toggleQuality() {
        imageQualityEnabled = !imageQualityEnabled;
        coverImageView.setSelected(imageQualityEnabled);
        applyPreviewConfig(imageQualityEnabled);
        reportOtherKey("click", "quality", null);
    }

    private void confirmClip() {
        if (isPreviewing) {
            applyClipRangeSimple(clipController.getPreviewStart(),
                    clipController.getPreviewEnd(), false);
        } else {
            applyClipRange(clipController.getPreviewStart(),
                    clipController.getPreviewEnd(), false);
        }
        if (clipWidget != null) {
            clipWidget.reportFormTimeOffset();
        }
    }

    private void applyClipRange(long previewStart, long previewEnd, boolean restore) {
        final ArrayList<MultiMediaData> mediaDataList = player.getMediaList();
        int currentIndex = 0;
        if (clipController != null) {
            currentIndex = clipController.getMediaIndex();
            if (currentIndex >= ListUtils.sizeOf(mediaDataList)) {
                currentIndex = ListUtils.sizeOf(mediaDataList) - 1;
            }
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        }
        final MultiMediaData mediaData = ListUtils.getItemAt(mediaDataList, currentIndex);
        mediaData.start = previewStart;
        mediaData.end = previewEnd;
        if (clipData == null) {
            clipData = new TimeRange();
        }
        clipData.set(previewStart, previewEnd, mediaData.originalDuration);
        TimeRange timeRange = new TimeRange(previewStart, previewEnd, mediaData.originalDuration);

        VideoDraftBean draftBean =
                DraftManager.getInstance().getDraftByRoute(UgcConfig.entryType);

        if (draftBean != null) {
            draftBean.setClipInfo(timeRange.toJson().toString());
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }

        if (stickerController != null) {
            stickerController.setTimeMapper(timeRange);
        }
        if (editorCallback != null) {
            editorCallback.applyEdits(player, timeRange);
        }

        if (subtitleController != null) {
            subtitleController.setTimeMapper(timeRange);
        }
        if (editorCallback != null) {
            editorCallback.syncDraft(player, getCurrentDraftByEntry());
        }

        if (clipWidget != null) {
            clipWidget.setPercentMapper(timeRange);
        }
        player.setMediaList(player.getMediaList());

        if (filterValue != null) {
            applyFilter(filterValue);
        }
        applyEffectData();

        player.syncTimeline();
        player.refresh();
        if (!restore) {
            syncPreviewState();
        }
        if (effectInfo != null) {
            TemplateInfo templateInfo = effectInfo.templateInfo;
            if (templateInfo != null) {
                MediaTrackConfig trackConfig = templateInfo.trackConfig;
                if (trackConfig != null) {
                    player.setTrackConfig(trackConfig);
                }
            }
        }
        player.commitChanges();
        if (clipController != null) {
            applyMusicSlide(clipOffset + (int) (timeRange.getStart() - clipController.getClipStart()));
        }
    }

    private void applyClipRangeSimple(long previewStart, long previewEnd, boolean restore) {
        final ArrayList<MultiMediaData> mediaDataList = player.getMediaList();
        int currentIndex = 0;
        if (clipController != null) {
            currentIndex = clipController.getMediaIndex();
            if (currentIndex >= ListUtils.sizeOf(mediaDataList)) {
                currentIndex = ListUtils.sizeOf(mediaDataList) - 1;
            }
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        }
        final MultiMediaData mediaData = ListUtils.getItemAt(mediaDataList, currentIndex);
        if (clipData == null) {
            clipData = new TimeRange();
        }
        clipData.set(previewStart, previewEnd, mediaData.originalDuration);

        VideoDraftBean draftBean =
                DraftManager.getInstance().getDraftByRoute(UgcConfig.entryType);

        if (draftBean != null) {
            draftBean.setClipInfo(clipData.toJson().toString());
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }

        if (stickerController != null) {
            stickerController.setTimeMapper(clipData);
        }
        if (subtitleController != null) {
            subtitleController.setTimeMapper(clipData);
        }
        if (clipWidget != null) {
            clipWidget.setPercentMapper(clipData);
        }
        player.seekTo(previewStart);
        player.refresh();
        if (!restore) {
            syncPreviewState();
        }
        if (clipController != null) {
            applyMusicSlide(clipOffset + (int) (clipData.getStart() - clipController.getClipStart()));
        }
    }

    private void initClipView() {
        if (clipController == null) {
            clipController = new ClipPreview(this, previewFrame);
        }
        int currentIndex = 0;
        if (ComponentRegistry.instance.getSecondary() != null) {
            currentIndex = ComponentRegistry.instance.getSecondary().getCartoonMediaCount();
        }
        if (isPreviewing) {
            clipController.bindMedia(player, currentIndex, clipData, new ClipPreview.ClipListener() {
                @Override
                public boolean canClip(TimeRange previewRange) {
                    if (clipWidget == null) {
                        return true;
                    }
                    final boolean canDrop = TimeRange.isWithinFraction(previewRange, clipWidget.getCoverPercent());
                    return clipWidget == null || (clipWidget.hasCoverDraft() && canDrop);
                }

                @Override
                public void onClipChanged(long start, long end) {
                    applyClipRangeSimple(start, end, false);
                }

                @Override
                public void onClose() {
                    confirmClip();
                    reportOtherKey("click", "video_clip_confirm", null);
                }

                @Override
                public void onRangeChanged(long start, long end) {
                    applyClipRangeSimple(start, end, false);
                    reportOtherKey("click", "video_clip_cancel", null);
                }
            });
        } else {
            clipController.bindMediaData(player, currentIndex, new ClipPreview.ClipListener() {
                @Override
                public boolean canClip(TimeRange previewRange) {
                    if (clipWidget == null) {
                        return true;
                    }
                    final boolean canDrop = TimeRange.isWithinFraction(previewRange, clipWidget.getCoverPercent());
                    return clipWidget == null || (clipWidget.hasCoverDraft() && canDrop);
                }

                @Override
                public void onClipChanged(long start, long end) {
                    applyClipRange(start, end, false);
                }

                @Override
                public void onClose() {
                    confirmClip();
                    reportOtherKey("click", "video_clip_confirm", null);
                }

                @Override
                public void onRangeChanged(long start, long end) {
                    applyClipRange(start, end, false);
                    reportOtherKey("click", "video_clip_cancel", null);
                }
            });
        }
        clipController.onClipVisibilityChanged(isRecordingSession());
        if (musicWidget != null) {
            final MusicData musicData = musicWidget.musicData;
            if (musicData != null) {
                clipOffset = musicData.startPosition;
            }
        }
        clipController.show();
        reportOtherKey("click", "video_clip", null);
    }

    private void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            if (musicWidget != null) {
                musicWidget.pause();
            }
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void applyEffectData() {
        if (stickerController != null && effectData != null) {
            stickerController.applyEffectsToSegments(effectData);
        }
    }

    @Override
    public boolean isPlaying() {
        return ListUtils.sizeOf(mediaDataList) == 1 || LocalAlbumListInfo.getSelectedImageSize(albumList) == 1;
    }

    public MultimediaSource getPlayer() {
        return player;
    }

    private String getVideoTemp(int index) {
        VideoDraftBean draftBean = getCurrentDraftByEntry();
        if (draftBean != null) {
            JSONArray videoTempJSONArray =
                    DraftClip.extractIds(draftBean.getVideoTempData(), index);
            if (videoTempJSONArray == null || videoTempJSONArray.length() == 0) {
                return "";
            }
            return videoTempJSONArray.toString();
        }
        return "";
    }

    private void resumePlayback() {
        if (player != null && !player.isPlaying()) {
            player.start();
            if (musicWidget != null) {
                musicWidget.seekAndPlay((int) player.getCurrentPosition());
            }
            playButton.setVisibility(View.GONE);
        }
    }

    public MusicDisplayView getMusicView() {
        return musicDisplayView;
    }

    public void setFilter(FilterValue filterValue) {
        // No filter is null for the engine ("takes the filter off"), not an empty item without an id.
        arFilterManager.applyFilter(filterValue == null ? null : arFilterHelper.toComplexFilterItem(filterValue));
    }

    @Override
    public void onPanelShown() {
        setMuted(false);
    }

    @Override
    public void onPanelClosed() {
        isVideoMuted = false;
        previewFrame.setScale(0.7f);
        player.seekTo(0L);
        player.refresh();
        if (musicWidget != null) {
            musicWidget.seek(0);
            musicWidget.startPlayback();
        }
        if (progressView != null) {
            progressView.seekAndPlay(0L);
        }
    }

    public void enterPreviewMode() {
        belowToolsView.setSaveDraftVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        hidePlayButton = true;
        draftHintView.setVisibility(View.GONE);
        hideBottom = true;
        backTextView.setVisibility(View.GONE);
    }

    @Override
    public void onCoverEditLoaded(MediaExtData data) {
        if (clipWidget != null) {
            clipWidget.setCoverEditData(data);
        }
        if (subtitleController != null) {
            subtitleController.setStyleConfig(data);
        }
    }

    public void applyOutputConfig(UgcSdk.ResultData data) {
        boolean useHevc = UgcSdk.getInstance().getRecordConfigEncodeHevcVideo() && ErrorUtils.findCodec("video/hevc") != null;

        if (isAlbumImport() || isRecordingSession()) {
            MultiMediaData item = isRecordingSession() ? getCurrentMultiMedia() : ListUtils.getItemAt(mediaDataList, 0);
            if (item.type == 1) {
                float w = item.angle + item.rotation;
                int width = w % 360 == 90 || w % 360 == 270 ? item.height : item.width;
                int height = w % 360 == 90 || w % 360 == 270 ? item.width : item.height;
                if (aspectRatio != 0.0f) {
                    // 设置裁剪后的宽高比
                    BitRateUtils.Size fit = BitRateUtils.fitSizeToRatioOf(aspectRatio, width, height);
                    width = fit.getWidth();
                    height = fit.getHeight();
                }
                BitRateUtils.Size size = BitRateUtils.alignSize(width, height);
                data.outWidth = size.getWidth();
                data.outHeight = size.getHeight();
                int bitRateLevel;
                if (isExporting) {
                    bitRateLevel = useHevc ? 12 : 16;
                } else {
                    bitRateLevel = useHevc ? 6 : 8;
                }
                data.outBitRate = BitRateUtils.bitRateForSize(data.outWidth, data.outHeight, bitRateLevel);
            } else {
                if (aspectRatio != 0.0f) {
                    // 设置裁剪后的宽高比
                    BitRateUtils.Size size = BitRateUtils.fitSizeToRatio(aspectRatio, EditConfig.defaultWidth);
                    data.outWidth = size.getWidth();
                    data.outHeight = size.getHeight();
                }
                int bitRateLevel = useHevc ? 6 : 8;
                data.outBitRate = BitRateUtils.bitRateForLevel(bitRateLevel);
            }
        } else {
            int bitRateLevel = useHevc ? 6 : 8;
            data.outBitRate = BitRateUtils.bitRateForLevel(bitRateLevel);
            if (aspectRatio != 0.0f) {
                // 设置裁剪后的宽高比
                BitRateUtils.Size size = BitRateUtils.fitSizeToRatio(aspectRatio, EditConfig.defaultWidth);
                data.outWidth = size.getWidth();
                data.outHeight = size.getHeight();
            }
        }
        VideoDraftBean current = getCurrentDraftByEntry();
        if (current != null) {
            OutputConfig config = new OutputConfig();
            config.outWidth = data.outWidth == 0 ? EditConfig.defaultWidth : data.outWidth;
            config.outHeight = data.outHeight == 0 ? EditConfig.defaultHeight : data.outHeight;
            config.outBitRate = data.outBitRate;
            current.setCommonOutConfig(config.toString());
        }
        DraftManager.getInstance().saveDraft(current);
    }

    public void applyEditSession(EditSessionData data) {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getMusicPath())) {
            mediaPath = data.getMusicPath();
        }
        if (!ListUtils.isEmptyList(data.getMultiMediaList())) {
            mediaDataList = data.getMultiMediaList();
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            super.pageType = data.getTitle();
        }
    }

    @Override
    public void onMediaDataUpdated(String action, MultiMediaData data, String filter) {
        if (audioEditor != null && audioEditor.isEditing()) {
            audioEditor.refreshShaftItems(action);
        }
        if (subtitleController != null && subtitleController.isEditing()) {
            subtitleController.notifyDataChanged(action, data);
        }
        if (editorCallback != null) {
            editorCallback.syncDraft(player, getCurrentDraftByEntry());
        }
    }

    @Override
    public void onEffectDataSaved(VideoEffectData data) {
        setVideoEffect(data);
    }

    @Override
    public void onOffsetChanged(float slideOffset) {
        this.setupStatusBar();
    }

    @Override
    public void onFilterPanelShown() {
        setControlsVisible(false);
    }

    @Override
    public void onPanelDismissed() {
        setControlsVisible(true);
    }

    @Override
    public void onStickerSaved(StickerTimeRange range) {
        VideoDraftBean draftBean = getCurrentDraftByEntry();
        if (draftBean != null) {
            draftBean.setPreviewStickerData(StickerTimeRange.toJsonString(range));
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    public void setControlsVisible(boolean clipVisible) {
        int destVisible = clipVisible ? View.VISIBLE : View.GONE;
        if (draftHintView != null) {
            if (!clipVisible) {
                draftHintView.setVisibility(View.GONE);
            } else if (!hideBottom) {
                draftHintView.setVisibility(View.VISIBLE);
            }
        }
        if (backButton != null) {
            if (!clipVisible) {
                backButton.setVisibility(View.GONE);
            } else if (hidePlayButton) {
                backButton.setVisibility(View.VISIBLE);
            }
        }
        if (bottomBar != null) {
            // 剪切按钮是否隐藏
            if (canShowClip()) {
                bottomBar.setVisibility(destVisible);
            } else {
                if (destVisible == View.GONE) {
                    bottomBar.setVisibility(destVisible);
                }
            }
        }
        if (belowToolsView != null) {
            belowToolsView.setVisibility(destVisible);
        }

        if (ComponentRegistry.INSTANCE.getSecondary() != null) {
            ComponentRegistry.INSTANCE.getSecondary().setSelectorVisibility(destVisible);
        }

        if (canShowMusic() || canShowVoiceEffect() || isMusicEditable()) {
            if (musicDisplayView != null) {
                musicDisplayView.setVisibility(destVisible);
            }
        } else {
            if (musicDisplayView != null) {
                musicDisplayView.setVisibility(View.GONE);
            }
        }

        if (belowToolsView != null) {
            CaptureServices.getInstance().getPreviewPanel().applyStyle(this, clipVisible, belowToolsView.getFirstlyShootGuideView());
        }
        setAlbumVisibility(destVisible);
        if (bottomContainer != null) {
            bottomContainer.setVisibility(destVisible);
        }

        if (arStickerController != null) {
            boolean hide = ComponentRegistry.INSTANCE.getTertiary() != null && ComponentRegistry.INSTANCE.getTertiary().isKSongHuaMode();
            if (hide) {
                arStickerController.setLayoutVisibility(View.GONE);
            } else {
                arStickerController.setLayoutVisibility(destVisible);
            }
        }

        if (arFilterHelper != null) {
            arFilterHelper.setFilterLayoutVisibility(destVisible);
        }

        tipsManager.hideTips();
        hideEditPanels();
        if (clipVisible && !isEditPanelShowing()) {
            for (View entry : panelHiddenEntries) {
                entry.setVisibility(View.VISIBLE);
            }
            panelHiddenEntries.clear();
        }
        if (bottomLayout != null) {
            boolean visible = clipVisible && isPreviewConfigEnabled();
            bottomLayout.setVisibility(visible ? destVisible : View.GONE);
        }
        if (!TextUtils.isEmpty(externalMusicPath)) {
            if (clipVisible) {
                showPhotoPreviewLayout();
            } else {
                photoToolsView.setVisibility(View.GONE);
            }
        }

        if (ComponentRegistry.INSTANCE.getTertiary() != null) {
            ComponentRegistry.INSTANCE.getTertiary().setRecordButtonVisible(clipVisible);
        }
        if (photoToolsView != null) {
            photoToolsView.refresh();
        }
    }

    public void saveCoverPath(String coverPath) {
        VideoDraftBean draftBean = getCurrentDraftByEntry();
        if (draftBean != null) {
            draftBean.setCoverPath(coverPath);
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    /** The player looped back to the start: the music and the recording start over with it. */
    @Override
    public void onRepeat() {
        onSeekToStart(0);
    }

    /** The player reached the end: playback starts again at the clip start. */
    @Override
    public void onPlayEnd() {
        refreshPlayback();
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onStateChanged(int state, int msg) {
        onPlayStateChanged(state);
    }

    @Override
    public void onOffsetChanged(int offset) {
    }

    public void refreshPlayback() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isVideoEditable()) {
                    // 从裁剪起点或从头开始播放
                    if (sPreviewActive) {
                        if (player != null) {
                            player.seekTo(clipData != null ? clipData.getStart() : 0L);
                            player.play();
                        }
                        if (musicWidget != null) {
                            musicWidget.seek(clipData != null ? (int) clipData.getStart() : 0);
                        }
                        if (progressView != null) {
                            progressView.seek(clipData != null ? clipData.getStart() : 0L);
                        }
                    } else {
                        if (player != null) {
                            player.seekTo(0L);
                            player.play();
                        }
                        if (musicWidget != null) {
                            musicWidget.seek(0);
                        }
                        if (progressView != null) {
                            progressView.seek(0L);
                        }
                    }
                } else {
                    if (musicWidget != null) {
                        musicWidget.pause();
                    }
                    if (progressView != null) {
                        progressView.pause();
                    }
                }
            }
        });
    }

    public void saveMusicVolume() {
        VideoDraftBean draft = null;
        if (UgcConfig.entryType == 1) {
            draft = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            draft = DraftManager.getInstance().getBackupDraft();
        }
        if (draft != null) {
            boolean changeVolume = false;
            if (draft.getOriginMusicVolume() != musicVolume) {
                changeVolume = true;
            }
            draft.setOriginMusicVolume(musicVolume);
            MusicData musicData = MusicData.parse(draft.getMusicData());
            if (musicData != null) {
                if (musicData.mVolume != musicVolume2) {
                    changeVolume = true;
                }
                musicData.mVolume = musicVolume2;
                draft.setMusicData(MusicData.toJSON(musicData));
            }
            if (changeVolume) {
                DraftManager.getInstance().saveDraftWithMode(draft, false);
            }
        }
    }

    public MultiMediaData getCurrentMultiMedia() {
        return player != null ? player.getMediaAt(player.getCurrentIndex()) : null;
    }

    @Override
    protected List<AbstractMap.SimpleEntry<String, String>> getReportExtras() {
        ArrayList<AbstractMap.SimpleEntry<String, String>> extra = new ArrayList<>();
        if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
            extra.add(new AbstractMap.SimpleEntry<String, String>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
        }
        if (frameListener != null) {
            extra.add(new AbstractMap.SimpleEntry<String, String>("photo_type", frameListener.isShowingCartoon() ? "acg" : "normal"));
        }
        if (ComponentRegistry.INSTANCE.getTertiary() != null) {
            ComponentRegistry.INSTANCE.getTertiary().appendReportParams(extra);
        }
        return extra;
    }

    public void showExitDialog(final boolean saveDraft) {
        final EditDraftCancelDialog dialog = new EditDraftCancelDialog(this);
        dialog.setCancelButton(StringRes.publish_close_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !deleteDraftOnBack) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("confirm_cancel", pageFrom, null,
                            null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                dialog.dismiss();
            }
        });
        dialog.setQuitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !deleteDraftOnBack) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("confirm_quit", pageFrom,
                            null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                if (isRecordingSession()) {
                    if (saveDraft) {
                        DraftManager.getInstance().backupDraft(1, false, true);
                    } else {
                        VideoDraftBean draft = getCurrentDraftByEntry();
                        if (draft != null) {
                            draft.setMusicData("".equals(musicDataJson) ? null : musicDataJson);
                            DraftManager.getInstance().saveDraftWithMode(draft, false);
                        }
                    }
                } else {
                    DraftManager.getInstance().backupDraft(1, false, true);
                }
                dialog.dismiss();
                BaseActivity.releaseResources();
            }
        });
        dialog.setSaveAndQuitButton(StringRes.ugc_draft_save_and_quit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !deleteDraftOnBack) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("save_and_quit", pageFrom, null,
                            null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                VideoDraftBean draft = getCurrentDraftByEntry();
                if (!TextUtils.isEmpty(CaptureProvided.instance().getCartoonProgressBeanStr())) {
                    DraftItem draftItem = new DraftItem();
                    draftItem.parseJson(CaptureProvided.instance().getCartoonProgressBeanStr());
                    if (draft == null || draft.getDraftName() == null || !draft.getDraftName().equals(draftItem.draftName)) {
                        CartoonDraftManager.getInstance().clearCurrent();
                    }
                }
                if (isRecordingSession()) {
                    if (saveDraft) {
                        DraftManager.getInstance().backupDraft(0, false, true);
                    } else {
                        DraftManager.getInstance().saveDraftWithMode(getCurrentDraftByEntry(), false);
                    }
                } else {
                    DraftManager.getInstance().backupDraft(0, false, true);
                }
                dialog.dismiss();
                BaseActivity.releaseResources();
            }
        });
        dialog.show();
    }

    public boolean isRemoteAlbumSource(String sourceType) {
        if (TextUtils.isEmpty(sourceType)) {
            return false;
        }
        return !"local_images".equals(sourceType) && !"family_images".equals(sourceType);
    }

    /**
     * Unlike applyFilter, this applies the item without storing it in filterValue; the level
     * dragged on the panel becomes the stored filter's level, so a later applyFilter keeps it.
     */
    public void applyFilterItem(FilterItem item, float alpha) {
        if (filterValue != null) {
            filterValue.setLevel(alpha);
        }
        String filterPath = null;
        if (item != null) {
            filterPath = FilterController.buildFilterKey(item);
        }
        if (player != null) {
            if (TextUtils.isEmpty(filterPath)) {
                alpha = 0f;
                filterPath = "FILTER_ORIGINAL";
            }
            try {
                player.setFilter(alpha, filterPath);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    public void onPreviewRestored() {
        setControlsVisible(true);
    }

    public void onMediaEditClosed(MultiMediaData data, int position, String source, boolean confirmed) {
        if (clipWidget != null && clipWidget.isCoverShowing() && !confirmed) {
            clipWidget.clearTextData(data);
        }
        if (subtitleController != null && subtitleController.isEditing()) {
            if (!confirmed) {
                subtitleController.onMediaSelected(data);
            }
            subtitleController.reportOtherKey("click", "subtitle_white_close", null);
        }
        if (audioEditor != null && audioEditor.isEditing()) {
            audioEditor.doReport("click", "chartlet_white_close", null);
        }
    }

    protected boolean isFullScreen() {
        SizeFitManager manager = sizeFitHelper;
        return manager != null && manager.isOverlayVisible();
    }

    public void refreshMusicRecorder(String musicPath) {
        if (progressView == null) {
            progressView = new MusicRecordController(
                    player, musicVolume, audioChangeTypes, musicPath);
        } else {
            if (!TextUtils.equals(progressView.getMusicPath(), musicPath)) {
                progressView.release();
                progressView = null;
                progressView = new MusicRecordController(
                        player, musicVolume, audioChangeTypes, musicPath);
            }
        }
    }

    @Override
    public void onMediaChanged(String musicPath, String mediaPath) {
        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary().onCoverChanged(musicPath, mediaPath);
        }
    }

    @Override
    public void onPublishClick() {
        clipWidget.setUploadFlag(false);
        if (player != null) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, getPageFrom(), getPageType(), getPageSource(), getPageId(), getPageTag(), "time_duration_error",
                        "1544", "UgcVideoPreviewActivity：视频时长" + player.getDuration(), null, null);
            }
            if (player.getDuration() < 3 * 1000) {
                if (hasLocalAlbum){
                    ToastUtils.show(StringRes.photo_movie_is_too_short);
                } else {
                    ToastUtils.show(StringRes.photo_movie_is_too_short_single);
                }
                return;
            }
        }
        if (CachePaths.getAvailableSpace() < estimateOutputSize()) {
            ToastUtils.show(StringRes.has_not_enough_sdcard_size);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, getPageFrom(), getPageType(), getPageSource(), getPageId(), getPageTag(), "error_mixtrue",
                        "1544", "预览页没有足够的空间去合成视频", null, null);
            }
            return;
        }

        if (UgcSdk.getInstance().isLogin() && LoginStatusChecker.getInstance().isLoginChecked()
                && !CaptureSpHelper.isServerLoginStatus()) {
            LoginStatusOutActivity.launch();
            return;
        }

        ReportUtils.markStep(3);
        belowToolsView.getFirstlyShootGuideView().setVisibility(View.GONE);
        tipsManager.hideTips();

        syncPreviewState();

        final UgcSdk.ResultData rd = new UgcSdk.ResultData();
        rd.musicType = musicType;
        rd.musicPos = musicSelectIndex;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total", musicChangeCount);
            jsonObject.put("smart", currentTabIndex);
        } catch (Exception e) {
        }
        if (clipWidget != null) {
            final String[] data = clipWidget.getCoverTypefaceIds();
            if (!"-1".equals(data[0])) {
                rd.coverTitle = data[0];
            }
            if (!"-1".equals(data[1])) {
                rd.coverMode = data[1];
            }
        }

        rd.musicPlayNum = jsonObject.toString();
        rd.outputVideoPath = getOutputVideoPath();
        rd.uploadVideoType = pageIndex;
        rd.onlyPreview = isRecordingPaused;
        rd.videoEffectData = effectData;
        rd.isShootTiming = getIntent().getBooleanExtra("is_shoot_timing", false);
        rd.tag = pageTag;
        rd.themeId = currentEffectId;
        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary().fillResultData(rd);
        }
        if (musicWidget != null
                && musicWidget.musicData != null) {
            MusicData data = musicWidget.musicData;
            rd.musicPath = data.localPath;
            rd.musicStartTime = data.startPosition;
            if (player != null) {
                rd.videoDuration = player.getDuration();
            }
        }

        rd.isNeedSaveLocal = isCompleted || VideoEffectData.hasEffect(effectData);

        JSONObject params = UgcSdk.getInstance().getParams();
        if (params != null) {
            rd.jsonParams = params.toString();
        } else {
            rd.jsonParams = null;
        }

        if (player != null) {
            if (ComponentRegistry.instance.getTertiary() != null
                    && ComponentRegistry.instance.getTertiary().hasKSong()) {
                MultiMediaData modifyData = getCurrentMultiMedia();
                if (modifyData != null) {
                    modifyData.volume = musicVolume;
                }
            }

            player.commitEdits();

            String photoAEInfo = null;
            if (isRecordingSession()) {
                List<MultiMediaData> musicVideoDataList = new ArrayList<>();
                MultiMediaData videoData = getCurrentMultiMedia();
                musicVideoDataList.add(videoData);
                rd.photoDataList = musicVideoDataList;
            } else {
                photoAEInfo = player.getEditThemeData("draft");
                rd.photoAEffectEntity = photoAEInfo;
                rd.photoDataList = player.getPhotoDataList();
            }

            MediaTrack stickerTrack = MediaDataUtils.findStickerTrack(player.getMediaTracks());
            int trackIndex = player.getMediaTracks().indexOf(stickerTrack);
            if (trackIndex >= 0) {
                MultiMediaDataTrack mediaDataTrack = (MultiMediaDataTrack) player.getMediaDataTracks().get(trackIndex);
                if (!ListUtils.isEmptyList(mediaDataTrack.multiMediaDataList)) {
                    List<MultiMediaData> clone = new ArrayList<>();
                    for (MultiMediaData mediaData : mediaDataTrack.multiMediaDataList) {
                        MultiMediaData cloneData = (MultiMediaData) mediaData.clone();
                        cloneData.textureId = 0;
                        cloneData.subTitleText = "";
                        clone.add(cloneData);
                    }
                    rd.stickerDataList = clone;

                    List<String> stickerIds = MultiMediaData.getExtList(clone, "sticker_id");
                    if (!ListUtils.isEmptyList(stickerIds)) {
                        rd.stickerIds = new JsonBridge().toJson(stickerIds);
                    }
                }
            }

            VideoDraftBean draftBean = null;
            if (UgcConfig.entryType == 1) {
                draftBean = DraftManager.getInstance().getCurrentDraft();
            } else if (UgcConfig.entryType == 2) {
                draftBean = DraftManager.getInstance().getBackupDraft();
            }
            if (draftBean != null) {
                draftBean.setLocalAlbumEditThemeData(photoAEInfo);
                if (effectInfo != null) {
                    draftBean.setLocalAlbumThemeData(EffectInfo.toJSON(effectInfo));
                }
                if (!ListUtils.isEmptyList(rd.photoDataList)) {
                    draftBean.setMultiMediaDataListStr(MultiMediaData.arratToJson(rd.photoDataList));
                }

                int[] wh = getPreviewSize();
                if (wh != null) {
                    draftBean.setPreviewWidth(wh[0]);
                    draftBean.setPreviewHeight(wh[1]);
                }
                DraftManager.getInstance().saveDraftWithMode(draftBean, true);
            }

            rd.localImageListKey = albumKey;
            rd.sampleFramePath = exportName;
            applyOutputConfig(rd);
        }

        if (ComponentRegistry.instance.getSecondary() == null
                || !ComponentRegistry.instance.getSecondary().handleCoverSelection()) {
            if (clipWidget != null) {
                clipWidget.saveDefaultCoverIfNeeded();
            }
        }

        if (editorCallback != null) {
            editorCallback.syncDraft(player, getCurrentDraftByEntry());
        }
        if (subtitleController != null) {
            rd.subtitleReport = SubtitleReport.buildSubtitleReport(subtitleController.getSubtitleConfig(), subtitleController.hasSubtitles());
        }
        if (player != null) {
            rd.textReport = SubtitleReport.buildTextReport(player.getStickerDataList(false));
        }
        UploadManager.getInstance().cancelTasks();
        if (clipWidget != null) {
            clipWidget.reportSmartCover();
        }

        AiMusicManager.getInstance().cancel();

        PreviewResultHandler.getInstance().onResult(this, 0, rd);
        currentTabIndex = 0;
        musicChangeCount = 0;
    }

    public void dismissEditDialog() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        }
    }

    @Override
    public void onPlayerReady(MediaPlayerCore source) {
        if (musicWidget != null
                && player != null
                && player.isPlaying()) {
            musicWidget.seekAndPlay((int) player.getCurrentPosition());
            if (isFinishing) {
                musicWidget.pause();
            }
        }
    }

    public void onPlayStateChanged(String eventName) {
        if (clipWidget != null && clipWidget.isCoverShowing()) {
            clipWidget.resetCoverState();
        }
        if (audioEditor != null && audioEditor.isEditing()) {
            audioEditor.exitEditMode(null);
        }
        if (subtitleController != null && subtitleController.isEditing()) {
            subtitleController.setEditLayoutFlag(false);
            subtitleController.exitEditMode(null);
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorIds.ugc_capture_Translucent;
    }

    @Override
    public void onStickerSelected(StickerTimeRange timeRange) {
        applySticker(timeRange);
    }

    @Override
    public void onMediaDataDragged(MultiMediaData multiMediaData, String action, boolean showEdit) {
        if (player != null) {
            player.pause();
        }
        if (musicWidget != null) {
            musicWidget.pause();
        }
        if (progressView != null) {
            progressView.pause();
        }

        if (clipWidget != null && clipWidget.isCoverShowing()) {
            clipWidget.setTextData(multiMediaData, showEdit);
        }

        if (subtitleController != null && subtitleController.isEditing()) {
            subtitleController.selectMedia(multiMediaData, showEdit);
            String position = "display";
            String elementId = "subtitle_white";
            subtitleController.reportOtherKey(position, elementId, null);
        }

        if (audioEditor != null && audioEditor.isEditing()) {
            String firstPosition = "display";
            String secondPosition = "chartlet_white";
            audioEditor.doReport(firstPosition, secondPosition, null);
        }
    }

    public void reportOtherKey(String position, String value, List<AbstractMap.SimpleEntry<String, String>> extKV) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(position, value, pageFrom, pageTag, null,
                    pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, extKV);
        }
    }

    public boolean shouldShowPhotoTool() {
        return isAlbumEditTheme && !TextUtils.isEmpty(mediaPath) &&
                !"0".equals(UgcConfig.extraParam);
    }

    public boolean hasMusicChanged() {
        return getCurrentDraftByEntry() != null && !TextUtils.equals(
                "".equals(getCurrentDraftByEntry().getMusicData()) ? null : getCurrentDraftByEntry().getMusicData(),
                "".equals(musicDataJson) ? null : musicDataJson);
    }

    @Override
    public void onProgress(int next) {
        if (player != null) {
            long duration = player.getDuration();
            player.seekTo(next * duration / 100000l);
        }
    }

    @Override
    public void onEditFinished(int action, MultiMediaData data, String position) {
        if (action == 104) {
            if (audioEditor != null && audioEditor.isEditing()) {
                String currentPosition = "click";
                String newPosition = "chartlet_white_revolve";
                audioEditor.doReport(currentPosition, newPosition, null);
            }
        } else if (action == 107) {
            if (subtitleController != null && subtitleController.isEditing()) {
                subtitleController.updateSubtitlePosition(data);
            }
        }
        if (subtitleController != null && subtitleController.isEditing()) {
            if (action == 104) {
                subtitleController.updateSubtitlePosition(data);
                String newPosition = "click";
                String newElementId = "subtitle_white_revolve";
                subtitleController.reportOtherKey(newPosition, newElementId, null);
            }
        }
    }

    @Override
    public void onReset() {
        isSaveEnabled = true;
        if (musicWidget != null) {
            musicWidget.setVolume(0.0F);
        }
    }

    @Override
    public void onNotFit() {
        if (!NotchUtils.hasNotch(AppContext.get())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (layoutAdjuster != null) {
                int statusBarHeight = ScreenUtils.getStatusBarHeight();
                layoutAdjuster.setTopOffset(statusBarHeight);
            }
        }
    }

    public boolean isFinishingFlag() {
        return isFinishing;
    }

    public void onPlayStarted() {
        if (stickerController != null && stickerController.isPanelVisible()) {
            playButton.setVisibility(View.GONE);
            if (musicWidget != null) {
                musicWidget.seekAndPlay((int) player.getCurrentPosition());
            }
            if (progressView != null) {
                progressView.resume();
            }
        }
    }

    public HotMusicDialog getEditDialog() {
        return editDialog;
    }

    public List<LocalAlbumInfo> loadLocalAlbumList() {
        VideoDraftBean data =getCurrentDraftByEntry();
        LocalAlbumListInfo localAlbumListData = LocalAlbumListInfo.parse(data != null ? data.getLocalAlbumData() : "");
        List<LocalAlbumInfo>localAlbumInfoList = null;
        if (localAlbumListData != null){
            albumKey = localAlbumListData.key;
            localAlbumInfoList = localAlbumListData.localAlbumList;
        }
        return localAlbumInfoList;
    }

    public boolean isFakeVoiceTuneAvailable() {
        return UgcSdk.getInstance().getStartData().getCameraBtns() != null &&
                UgcSdk.getInstance().getStartData().getCameraBtns().contains("tune") &&
                ComponentRegistry.instance.getTertiary() != null
                && ComponentRegistry.instance.getTertiary().hasKSong()
                && (!UgcSdk.getInstance().getStartData().isHideFakeVoiceTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideVolumeTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideReverbTabsInPreview());
    }

    @Override
    public void onBottomMarginChanged(float mLayoutBottomMargin) {
        setupStatusBar();
    }

    public int getVideoDurationSeconds() {
        VideoDraftBean bean = getCurrentDraftByEntry();
        if (bean != null && !TextUtils.isEmpty(bean.getVideoPath())) {
            long duration = MediaUtils.getDuration(bean.getVideoPath());
            int seconds = (int) (duration / 2000);
            seconds = duration % 2000 > 0 ? seconds + 1 : seconds;
            return seconds;
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    handleMusicIntent(data);
                    break;
                case 8:
                    padAlbumList();
                    previewFrame.setForeground(null);
                    if (ComponentRegistry.instance.getTertiary() != null) {
                        ComponentRegistry.instance.getTertiary().resetPhotoButton();
                    }
                    if (albumButton.getVisibility() != View.VISIBLE) {
                        reportOtherKey("display", "photo_theme", null);
                    }
                    if (albumButton != null) {
                        setAlbumVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    if (clipWidget != null) {
                        String path = data.getData() == null ? "" : data.getData().getPath();
                        clipWidget.applyUploadImagePath(path);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED){
            switch (requestCode){
                case 10:
                    if (clipWidget != null) {
                        clipWidget.resetPickCover();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (stickerController != null && stickerController.handleBackPressed()) {
            return;
        }
        if (arStickerController != null && arStickerController.onBackPressed()) {
            return;
        }
        if (beautyController != null && beautyController.dismissIfVisible()) {
            return;
        }
        if (clipWidget != null && clipWidget.closeCoverIfShowing()) {
            return;
        }
        if (subtitleController != null && subtitleController.handleBackPressed()) {
            return;
        }
        if (audioEditor != null && audioEditor.onBackPressed()) {
            return;
        }
        if (clipController != null && clipController.dismissIfShowing()) {
            return;
        }

        if (isAlbumEditTheme) {
            finish();
            return;
        }

        if (ComponentRegistry.instance.getTertiary() != null
                && ComponentRegistry.instance.getTertiary().hideRepairDialog()) {
            return;
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !isAlbumEditTheme) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("back",
                    pageFrom, null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }

        if (UgcConfig.entryType == 2) {
            if ("draft_box".equals(pageSource)) {
                if (isMusicUnchanged() && isEffectUnchanged()
                        && isFilterUnchanged() && !isSubtitleChanged() && !isFakeVoiceChanged()
                        && !isStickerChanged()) {
                    DraftManager.getInstance().backupDraft(1, false, true);
                    BaseActivity.releaseResources();
                } else {
                    showExitDialog(true);
                }
            } else {
                if (isRecordingSession()) {
                    if (!hasMusicChanged()) {
                        DraftManager.getInstance().backupDraft(1, false, true);
                        BaseActivity.releaseResources();
                    } else {
                        showExitDialog(true);
                    }
                    return;
                }
                showExitDialog(false);
            }
            return;
        }
        if (!handleDraftResume()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        initComponents();
        this.lifecycleBinder.create();
        this.lifecycleBinder.attach();
        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary().attach(this, this.componentHost);
        }
        if (!UgcSdk.getInstance().isInitialized()) {
            ReportUtils.endTrace(1);
            finish();
            return;
        }
        ReportUtils.trace(1, "preview_oncreate");
        this.fromPage = getIntent().getStringExtra("page_from");
        setContentView(this.archManager.getContentView());
        MediaSourceOptions.Display.scaleType = "center_inside";
        if ("video_preview_from_publish".equals(this.fromPage)) {
            super.pageFrom = "video_publish_preview";
            isFromPublish = true;
        } else {
            super.pageFrom = "video_preview";
            isFromPublish = false;
            if (TextUtils.equals(fromPage, "video_preview_from_cartoon_produce_not_floating")) {
                this.isFromCartoonProduce = true;
            }
        }

        initPreviewData();
        initBottomBar();
        initArListeners();
        // The tertiary plugin is attached after the bottom bar and AR listeners exist but before
        // views are built, since initViews may depend on it being present; its record button is
        // bound with it, before bindDraft (initPreviewFromIntent) shows the button.
        if (ComponentRegistry.instance.getTertiary() != null) {
            ComponentRegistry.instance.getTertiary().attach(this, this.componentHost);
            ComponentRegistry.instance.getTertiary().bindRecordButton();
        }
        initViews();
        initPreviewFromIntent();

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (!isFromPublish) {
                LinkedList<Pair<String, Object>> temp = new LinkedList<>();
                temp.add(new Pair<>("loc", String.valueOf(this.pageIndex)));
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(2, pageFrom, pageType, pageSource, pageId,
                        pageTag, null, null, null, null, temp);
            }
        }
        if (!setupPlayer()) {
            ReportUtils.endTrace(1);
            finish();
            return;
        } else {

            this.loadingLayout.setVisibility(View.GONE);
            if (!stickerAccessReported) {
                reportStickerAccess();
            }
            applyFilter(this.filterValue);
            refreshPreviewState();
            if (isRecordingSession()) {
                this.clipWidget.setVideoPath(this.mediaPath);
            } else if (this.albumList != null && this.albumList.size() > 0) {
                this.clipWidget.setAlbumList(this.albumList);
            } else if (!TextUtils.isEmpty(this.mediaPath)) {
                this.clipWidget.setVideoPath(this.mediaPath);
            }
            if (!isFromPublish) {
                if (UgcConfig.entryType == 1) {
                    this.clipWidget.reportSmartCover();
                }
            }
            hasClickedEffect = CaptureSpHelper.getBoolean("has_click_preview_effect", false);
            if (hasClickedEffect) {
                this.effectDot.setVisibility(View.GONE);
            } else {
                this.effectDot.setVisibility(View.VISIBLE);
            }
            adjustTopMarginForNotch();
            hideEditPanels();
            if (!isFromPublish) {
                this.audioTrackManager = new VideoPublisher();
                this.audioTrackManager.start();
            }

            if (canShowClip()) {
                reportOtherKey("display", "video_clip", null);
                this.bottomBar.setVisibility(View.VISIBLE);
            } else {
                this.bottomBar.setVisibility(View.GONE);
            }
            reportPanelDisplay();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == R.id.ugc_capture_preview_music_display_view)) {
            if (this.tipsManager.isShowing()) {
                this.tipsManager.hideTips();
            }
            if (ComponentRegistry.instance.getTertiary() != null) {
                ComponentRegistry.instance.getTertiary().reportClick(isFromPublish, mediaType);
            }

            if ((ComponentRegistry.instance.getTertiary() != null
                    && ComponentRegistry.instance.getTertiary().restoreRepairAudio())
                    || this.musicPanelShown) {
                showAudioEditDialog();
            } else if (UgcSdk.getInstance().getStartData().isShowMusicPanelInPreview()) {
                showAudioEditDialog();
            } else if (this.musicData != null) {
                showMusicPanel(true);
            } else {
                if (this.musicWidget == null) {
                    openMusicMenu();
                } else {
                    showMusicPanel(false);
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                                "music_panel", "video_preview", null, null, pageSource, null,
                                UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                }
            }
        } else if (id == R.id.ugc_capture_preview_back_layout) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !isFromPublish) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("back", pageFrom, pageType,
                        null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            if (isFromPublish) {
                finish();
                return;
            }
            if (UgcConfig.entryType == 1) {
                if (!handleDraftResume()) {
                    finish();
                }
            } else if (UgcConfig.entryType == 2) {
                if (isRecordingSession()) {
                    if (!hasEditChanges()) {
                        DraftManager.getInstance().backupDraft(1, false, true);

                        ActivityStack.getInstance().finishAll();
                    } else {
                        showExitDialog(true);
                    }
                } else {
                    returnToCapture();
                }
            } else {
                if (!handleDraftResume()) {
                    finish();
                }
            }
        } else if (id == R.id.ugc_capture_preview_cancel) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !isFromPublish) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("cancel", pageFrom, null,
                        null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            if (isMusicUnchanged() && isEffectUnchanged() && isFilterUnchanged()
                    && !isSubtitleChanged() && !isFakeVoiceChanged()
                    && !isStickerChanged()) {
                DraftManager.getInstance().backupDraft(1, false, true);

                ActivityStack.getInstance().finishAll();

            } else {
                showExitDialog(true);
            }
        } else if (id == R.id.ugc_capture_effect_container) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("effect_icon", pageFrom,
                        pageType, null, pageSource, getSourceType(),
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            this.isEffectPanelShown = true;
            this.previewFrame.setScale(0.65f);
            this.previewFrame.setTranslate(400.0f);
            if (this.stickerController != null) {
                this.stickerController.initViews();
                if (stickerController.isReady()) {
                    this.stickerController.setEffectData(effectData);
            this.stickerController.show();
                } else {
                    showLoading();
                }

            }
            if (!this.hasClickedEffect) {
                this.effectDot.setVisibility(View.GONE);
                CaptureSpHelper.saveBoolean("has_click_preview_effect", true);
                this.hasClickedEffect = true;
            }
        } else if (id == R.id.ugc_capture_theme) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !isFromPublish) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_theme", pageFrom, pageType,
                        null, pageSource, getSourceType(),
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            if (VideoEffectData.hasEffect(effectData)) {
                this.savedEffectData = (VideoEffectData) effectData.clone();
            } else {
                this.savedEffectData = null;
            }
            if (musicWidget != null && musicWidget.getMusicData() != null) {
                savedMusicData = musicWidget.getMusicData();
            } else {
                savedMusicData = null;
            }

            if (beautyController != null) {
                beautyController.show();
            }
        } else if (id == R.id.clip_btn_layout) {

            initClipView();

        } else if (id == R.id.ll_quality) {
            toggleQuality();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            updateVideoLayout();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (subtitleController != null) {
            subtitleController.setSubtitleButtonVisible(isInMultiWindowMode ? View.GONE : View.VISIBLE);
        }
        this.bottomLayout.setVisibility(isPreviewConfigEnabled() ? View.VISIBLE : View.GONE);
        if (isInMultiWindowMode) {
            updateVideoLayout();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleMusicResult(MusicData.parse(intent.getStringExtra("musicData")));
    }

    @Override
    protected void onStop() {
        if (this.musicWidget != null) {
            this.musicWidget.pause();
        }
        super.onStop();
        this.lifecycleBinder.stop();
    }

    @Override
    protected void onDestroy() {
        this.lifecycleBinder.detach();
        this.lifecycleBinder.destroy();

        if (this.editDialog != null && this.editDialog.isShowing()) {
            this.editDialog.dismiss();
        }
        if (this.previewView != null) {
            this.previewView.onDestroy();
        }
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
        List<Listener> list = ComponentRegistry.instance.getAllPlugins();
        if (!ListUtils.isEmpty(list)) {
            for (Listener listener : list) {
                if (list != null) {
                    listener.onUpdate();
                }
            }
        }

        if (this.musicDisplayView != null) {
            this.musicDisplayView.stopRotation();
        }

        if (this.musicWidget != null) {
            this.musicWidget.release();
            this.musicWidget = null;
        }
        if (belowToolsView != null && belowToolsView.getFirstlyShootGuideView() != null) {
            CaptureServices.getInstance().getPreviewPanel().detachView(belowToolsView.getFirstlyShootGuideView());
        }
        if (this.musicManager != null) {
            this.musicManager.clearListener();
        }
        EventBus.getDefault().unregister(this);
        if (this.mediaSourceCache != null) {
            this.mediaSourceCache.release();
            throw null;
        }
        if (filterValue != null) {
            filterValue = null;
        }
        if (stickerController != null) {
            this.stickerController.closePanel();
        }
        if (subtitleController != null) {
            this.subtitleController.release();
        }
        this.editDialog = null;
        AiMusicManager.getInstance().setListener(null);
        AiMusicManager.getInstance().clearCache();
        if (progressView != null) {
            this.progressView.release();
        }
        if (this.arStickerController != null) {
            this.arStickerController.resetBeauty();
        }
        FacialBeautyDataManager.getInstance().unPreviewRegister(this.arStateListener);
        if (ComponentRegistry.instance.getTertiary() != null) {
            ComponentRegistry.instance.getTertiary().onDestroy();
            ComponentRegistry.instance.getTertiary().release();
        }

        if (this.clipController != null && this.clipController.isShowing()) {
            this.clipController.hide();
        }

        if (clipWidget != null) {
            this.clipWidget.hidePickCoverTools();
        }

        if (audioEditor != null) {
            this.audioEditor.releaseShaft();
        }
    }

    @Override
    protected void onPause() {
        if (this.musicWidget != null) {
            this.musicWidget.pause();
        }
        super.onPause();
        this.lifecycleBinder.pause();

        this.isPaused = true;
        this.isFinishing = isFinishing();
        if (this.player != null) {
            this.player.pause();
        }
        this.previewView.onPause();
        if (belowToolsView != null && belowToolsView.getFirstlyShootGuideView() != null) {
            CaptureServices.getInstance().getPreviewPanel().hideView(belowToolsView.getFirstlyShootGuideView());
        }

        if (this.stickerController != null) {
            stickerController.stopPlayback();
        }

        if (subtitleController != null) {
            this.subtitleController.pauseEditing();
        }

        if (this.progressView != null) {
            progressView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleBinder.resume();

        this.isPaused = false;
        this.previewView.onResume();
        if (this.belowToolsFit != null) {
            this.belowToolsFit.refreshOnNavChange(this.findViewById(R.id.bottom_black_line));
        }

        if (this.player != null) {
            this.player.resume();
            this.playButton.setVisibility(View.GONE);
        }

        VideoDraftBean draftBean;

        if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        } else {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        }

        MusicData draftMusic = null;
        if (draftBean != null) {
            draftMusic = MusicData.parse(draftBean.getMusicData());
        }

        if (this.player != null && !isMusicMuted()) {
            this.player.setVolume(this.musicVolume);
        }

        if (this.progressView != null && !isMusicMuted()) {
            this.progressView.setVolume(this.musicVolume);
            this.progressView.resume();
        }

        if (musicWidget != null) {
            if (draftMusic != null) {
                this.musicWidget.setVolume(this.musicVolume2);
            }
            if ((this.clipController == null || !this.clipController.isShowing())
                    && (this.subtitleController == null || !this.subtitleController.isEditing())
                    && (this.audioEditor == null || !this.audioEditor.isEditing())) {

                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPaused) {
                            musicWidget.startPlayback();
                        }
                    }
                }, 500);
            }
        }
        if (belowToolsView != null && belowToolsView.getFirstlyShootGuideView() != null) {
            CaptureServices.getInstance().getPreviewPanel().showView(belowToolsView.getFirstlyShootGuideView());
        }
        if (stickerController != null) {
            stickerController.resumePlayback();
        }

        ReportUtils.trace(1, "preview_onresume");

        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary().syncCartoonState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_allow",
                            pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                this.bindMusicEditor();
            } else {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_deny",
                            pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (StoragePermissionHelper.isRequested() && !shouldShowRequestPermissionRationale) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                                "auth_album_toast", pageFrom, pageType, null, pageSource, pageId,
                                UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    ToastUtils.show(R.string.ugc_cartoon_save_local_permission_deny, 0, Gravity.CENTER);
                } else if (shouldShowRequestPermissionRationale) {
                    StoragePermissionHelper.setRequested(shouldShowRequestPermissionRationale);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UgcMessageEvents event) {
        if ("first_shoot_guide".equals(event.type)) {
            belowToolsView.prepareGuide();
            CaptureServices.getInstance().getPreviewPanel()
                    .bindItem(null, belowToolsView.getFirstlyShootGuideView(),
                            belowToolsView.getPreviewNextView().getWidth());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            belowToolsView.prepareGuide();
            CaptureServices.getInstance().getPreviewPanel()
                    .setSize(belowToolsView.getFirstlyShootGuideView(),
                            belowToolsView.getPreviewNextView().getWidth());
        }
    }

    @Override
    public void onStarted() {

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPrepared()) {

                    if (musicWidget != null && musicWidget.getMusicData() != null) {
                        musicWidget.restart();
                    }

                }

            }
        });

    }

    @Override
    public void onHide() {
        resumePlayback();
        applyEffectData();
    }

    @Override
    public void pause() {
        if (stickerController != null && stickerController.isPanelVisible()) {
            playButton.setVisibility(View.VISIBLE);
            if (musicWidget != null) {
                musicWidget.pause();
            }
            if (progressView != null) {
                progressView.pause();
            }
        }
    }

    @Override
    public void onSaveDraft() {

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !forcePlayback) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("save_draft", pageFrom,
                    null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }

        if (UgcSdk.isLogin()) {
            CaptureBridge.sendUpdateType(1);
            ToastUtils.showToast(StringRes.ugc_draft_save_toast);

            if (UgcConfig.entryType == 1) {
                VideoDraftBean draftBean = DraftManager.getInstance().getCurrentDraft();
                if (player != null && draftBean != null) {
                    draftBean.setLocalAlbumEditThemeData(player.getEditThemeData("draft"));
                    if (effectInfo != null) {
                        draftBean.setLocalAlbumThemeData(EffectInfo.toJSON(effectInfo));
                    }
                }

                int[] size = getPreviewSize();
                if (size != null && draftBean != null) {
                    draftBean.setPreviewWidth(size[0]);
                    draftBean.setPreviewHeight(size[1]);
                }
                saveDraftData();

                try {
                    if (null != clipWidget) {
                        clipWidget.saveDefaultCoverIfNeeded();
                    }
                } catch (Exception ignore) {
                }

            } else {
                saveDraftData();
                DraftManager.getInstance().backupDraft(0, false, true);
                UgcSdk.getInstance().getUgcSdkCallback().schemeJumpToHome(getActivity(), 1);
            }
        } else {
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                // 获取登录来源
                String loginSource = CaptureServices.getInstance().getPreviewPanel().getTitle();
                if (TextUtils.isEmpty(loginSource)) {
                    loginSource = "draft_box_login";
                }
                UgcSdk.getInstance().getUgcSdkCallback().toLogin(getActivity(), 1, loginSource);
            }
        }

        belowToolsView.getFirstlyShootGuideView().setVisibility(View.GONE);
    }

    public UgcPreViewFrameLayout getPreviewFrame() {
        return previewFrame;
    }

    public EditSessionData createEditSessionData() {
        EditSessionData editSessionData = new EditSessionData();
        editSessionData.setMusicPath(mediaPath);
        editSessionData.setMusicWidget(musicWidget);
        editSessionData.setMusicInfo(clipData);
        editSessionData.setMultiMediaList(mediaDataList);
        editSessionData.setProgress(clipWidget);
        editSessionData.setSource(player);
        editSessionData.setContainer(rootContainer);
        return editSessionData;
    }

    @Override
    public boolean intercept(MediaPlayerCore mediaPlayer) {
        if (musicWidget != null) {
            musicWidget.seekAndPlay(0);
            if (isFinishing) {
                musicWidget.pause();
            }
        }
        return true;
    }

    public int[] getPreviewSize() {
        if (previewView == null) {
            return null;
        }

        int[] size = new int[2];
        size[0] = previewView.getMeasuredWidth();
        size[1] = previewView.getMeasuredHeight();
        return size;
    }

    public void onTextVibrate(String offset) {
        if (subtitleController != null && subtitleController.isEditing()) {
            if (vibrator == null) {
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            }
            try {
                vibrator.vibrate(30L);
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    public PreviewTipsManager getTipsManager() {
        return tipsManager;
    }

    public void updateHotMusicRepair(boolean followingSong) {
        if (editDialog != null && editDialog.isClosedByUser()) {
            editDialog.setStashRepairSwitch(followingSong);
            if (NetworkUtils.isNetworkAvailable(this)) {
                editDialog.show();
            }
            updatePlayState(false);
        }
    }

    private void reserved() {
    }

    @Override
    public void onDismissed() {
        isSaveEnabled = false;
        if (musicWidget != null) {
            musicWidget.setVolume(musicVolume2);
            musicWidget.seek((int) player.getCurrentPosition());
        }
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {

    }

    public void onPlayStateChanged(int state) {

    }

    public void onPanelToggled(boolean shown) {

    }

    public void onSeekToStart(final int startPosition) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (musicWidget != null) {
                    musicWidget.seek(0);
                }
                if (progressView != null) {
                    progressView.seek(0L);
                }
            }
        });
    }

    public MusicRecordController getProgressView() {
        return progressView;
    }

    public void checkStoragePermission() {
        if (!AppSettingsUtil.isAlbumAuthorized(getActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //上报
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_unopened",
                        pageFrom, pageType, null, pageSource, pageId,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }

            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
        } else {
            bindMusicEditor();
        }
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public ViewGroup getRootContainer() {
        return rootContainer;
    }

    @Override
    public void onThemeSelected(EffectInfo effectInfo, boolean applyFull) {
        applyEffectTemplate(effectInfo, applyFull);
    }

    public void onSubtitleEditRequested(MultiMediaData multiMediaData, String text) {
        showSubtitleEditor(multiMediaData, text, false);
        if (subtitleController != null && subtitleController.isEditing()) {
            subtitleController.reportOtherKey("click", "subtitle_white_edit", null);
        }
    }

    public VideoDraftBean getCurrentDraftByEntry() {
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            return DraftManager.getInstance().getCurrentDraft();
        } else if (entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        }
        return null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }
    /*
     * Helpers that the merged pieces call and none of them defined, written from their callers.
     */

    /** The photo path extra ("photo_path") stands for an external photo that replaces the video. */
    private boolean hasExternalMusic() {
        return !TextUtils.isEmpty(externalMusicPath);
    }

    /** A cartoon production session (the dialogs get it as "is_cartoon"). */
    private boolean isRecordingSession() {
        return isFromCartoonProduce;
    }

    /** Media picked from the local album. */
    private boolean isAlbumImport() {
        return hasLocalAlbum;
    }

    /** The album holds photos only ("photo" media type). */
    private boolean isPhotoEntry() {
        return "photo".equals(mediaType);
    }

    private boolean isSourceReady(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** AR filters are set up by initArListeners; before that the AR side is unavailable. */
    private boolean isArUnavailable() {
        return arFilterManager == null;
    }

    private boolean isEditPanelShowing() {
        return (stickerController != null && stickerController.isPanelVisible())
                || (audioEditor != null && audioEditor.isEditing())
                || (subtitleController != null && subtitleController.isEditing())
                || (clipController != null && clipController.isShowing())
                || (beautyController != null && beautyController.isShowing());
    }

    /** Effects are set up once, before the first preview is ready. */
    private boolean isEffectSetupDone() {
        return previewReadyHandled;
    }

    /** Music can be edited while a track is loaded in the music player. */
    private boolean isMusicEditable() {
        return musicWidget != null && musicWidget.getMusicData() != null;
    }

    /** A follow recording carries its music inside the recorded track. */
    private boolean isMusicMerged() {
        return hasFollowRecord;
    }

    private boolean isMusicMuted() {
        return isVideoMuted;
    }

    public void setMuted(boolean muted) {
        isVideoMuted = muted;
        if (player != null) {
            player.setVolume(muted ? 0f : musicVolume);
        }
    }

    /** The preview still runs and has a player. */
    private boolean isVideoEditable() {
        return !isFinishing() && player != null;
    }

    private boolean hasEditChanges() {
        return !(isMusicUnchanged() && isEffectUnchanged() && isFilterUnchanged() && !isSubtitleChanged()
                && !isFakeVoiceChanged() && !isStickerChanged());
    }

    /** Effect music was loaded for the current effect and not yet written away. */
    private boolean hasPendingMusicChanges() {
        return hasMusicEdited;
    }

    private String getPlayVideoPath() {
        return mediaPath;
    }

    private String getOutputVideoPath() {
        return mediaPath;
    }

    /** A cartoon session plays its recorded file as one video item. */
    private void bindStickerToMedia() {
        MultiMediaData md = new MultiMediaData();
        md.path = mediaPath;
        md.type = 1;
        MediaDataUtils.fillMediaInfo(md);
        md.start = 0;
        md.end = MediaUtils.getVideoDuration(mediaPath);
        mediaDataList.add(md);
    }

    private List<LocalAlbumInfo> getSelectedAlbums() {
        return albumList;
    }

    /** A template asks for as many items as its media list holds; without one the album stays as it is. */
    private int getTargetAlbumCount() {
        if (player != null && player.getCurrentMediaList() != null && !player.getCurrentMediaList().isEmpty()) {
            return player.getCurrentMediaList().size();
        }
        return ListUtils.sizeOf(albumList);
    }

    public String getPageTab() {
        return pageFrom;
    }

    /** "pretab" from the launch intent. */
    public String getPreTab() {
        return pageSource;
    }

    /** "pretag" from the launch intent. */
    public String getPreTag() {
        return pageId;
    }

    private void initPreviewData() {
        sPreviewActive = true;
    }

    /** A single recorded video: its item list is built in setupPlayer. */
    private void initVideoPreview() {
        mediaType = "video";
        hasLocalAlbum = false;
    }

    private void onFilterChanged(FilterValue value) {
        applyFilter(value);
        VideoDraftBean draftBean = getCurrentDraftByEntry();
        if (draftBean != null) {
            draftBean.setFilterValue(value == null ? null : FilterValue.toJson(value));
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    private void onViewsReady() {
        isPreviewReady = true;
    }

    private void performBack(boolean fromUser) {
        onBackPressed();
    }

    /** Music follows the video once it renders. */
    private void prepareMusicPreview() {
        if (musicWidget != null && musicWidget.getMusicData() != null && player != null) {
            musicWidget.seekAndPlay((int) player.getCurrentPosition());
        }
    }

    private void refreshEffectViews() {
        // Like onReady: an open panel shows the new data; a closed one takes it when it opens.
        if (stickerController != null && stickerController.isPanelVisible()) {
            stickerController.setEffectData(effectData);
        }
        if (effectDot != null) {
            effectDot.setVisibility(VideoEffectData.hasEffect(effectData) ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshMusicDialog(MusicData music) {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.setCurrentMusic(music != null ? music : (musicWidget != null ? musicWidget.getMusicData() : null));
        }
    }

    /** The controls hide while the music dialog shows and come back when it closes. */
    private void setMusicDialogState(boolean dismissed) {
        isDialogShown = !dismissed;
        setControlsVisible(dismissed);
    }

    private void refreshMusicState() {
        refreshVolumeState(null);
    }

    private void refreshPreviewState() {
        refreshEffectViews();
        if (musicData != null) {
            updateMusicDisplay(musicData);
        }
    }

    private void refreshStickerAndSubtitle() {
        restoreStickers();
        applySticker(currentSticker);
    }

    private void resetMusicEditing(boolean fromMusic, boolean clearMusic) {
        hasMusicEdited = false;
        if (!fromMusic && clearMusic) {
            handleMusicResult(new MusicData());
        }
    }

    private void returnToCapture() {
        ShootLauncher.launchShoot(mContext, new ShootSchemeData().setPreTab(pageFrom));
        finish();
    }

    private void saveDraft(VideoDraftBean draftBean) {
        if (draftBean != null) {
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    /** Writes what the screen holds into the draft: music and volume, effects, stickers and subtitles. */
    private void saveDraftData() {
        saveMusicToDraft(musicWidget != null ? musicWidget.getMusicData() : musicData);
        saveEffectToDraft(VideoEffectData.toJson(effectData));
        syncPreviewState();
    }

    private void syncPreviewState() {
        if (editorCallback != null) {
            editorCallback.syncDraft(player, getCurrentDraftByEntry());
        }
    }

    private void showMusicEntry() {
        if (musicDisplayView != null) {
            musicDisplayView.setVisibility(View.VISIBLE);
        }
    }

    private void showSubtitleEditor(MultiMediaData data, String text, boolean showBackPlay) {
        if (subtitleController != null) {
            subtitleController.selectMedia(data, showBackPlay);
            subtitleController.startEditing();
        }
    }

    private void updatePlayState(boolean play) {
        if (play) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    /** Storage is granted: the music editor opens on the current track. */
    private void bindMusicEditor() {
        showAudioEditDialog();
    }

    /** The filter panel closing brings the controls back, as the beauty panel does. */
    public void onFilterPanelDismissed() {
        onPanelDismissed();
    }

    public MultiMediaData getMediaData() {
        return getCurrentMultiMedia();
    }

    /*
     * Called by the screen's plug-ins (cartoon preview, k-song), written from those callers.
     */

    /** Media made by the cartoon producer is already a cartoon: its draft's cartoon data is not reapplied. */
    public boolean shouldSkipCartoon() {
        return isFromCartoonProduce;
    }

    /** The screen was reopened from the draft box (backup draft). */
    public void onOpenFromDraftBox() {
        fromDraftBox = true;
    }

    /** Whether an edit panel (filter, beauty, subtitle, sticker bars) is open. */
    public boolean isPanelVisible() {
        return isEditPanelShowing();
    }

    /** Closing is the only change the plug-ins ask for; showing goes through the screen's own buttons. */
    public void setPanelVisible(boolean visible) {
        if (!visible) {
            hideEditPanels();
        }
    }

    /** Brings the draft up to date with the screen before a local save. */
    public void prepareLocalSave() {
        syncPreviewState();
    }

    /** The result fields that the screen owns: music, output path, effects, theme, page tag. */
    public void fillResultData(UgcSdk.ResultData rd) {
        if (rd == null) {
            return;
        }
        rd.musicType = musicType;
        rd.musicPos = musicSelectIndex;
        rd.outputVideoPath = getOutputVideoPath();
        rd.videoEffectData = effectData;
        rd.tag = pageTag;
        rd.themeId = currentEffectId;
        if (musicWidget != null && musicWidget.musicData != null) {
            rd.musicPath = musicWidget.musicData.localPath;
            rd.musicStartTime = musicWidget.musicData.startPosition;
        }
    }

    /** The k-song vocal track: played by the recording controller in step with the video. */
    public void setKSongAudioPath(String path) {
        refreshMusicRecorder(path);
    }

    public MusicRecordController getKSongAudioController() {
        return progressView;
    }

    public UgcPreViewFrameLayout getPreviewContainer() {
        return previewFrame;
    }

    public ViewGroup getDialogContainer() {
        return rootContainer;
    }

    public boolean isMusicViewShown() {
        return musicDisplayView != null && musicDisplayView.getVisibility() == View.VISIBLE;
    }

    public List<LocalAlbumInfo> getSelectedPhotos() {
        return albumList;
    }

    /** How many photos the album may hand back (the multi-select config's limit). */
    public int getMaxSelectedCount() {
        return UgcSdk.getInstance().getStartData().mMultiConfigEntity.maxCount;
    }

    /**
     * The k-song repair overlay is shown: the music dialog steps aside (as closed by the user, so
     * updateHotMusicRepair brings it back with the switch when the overlay goes) and playback
     * pauses while the voice is repaired.
     */
    public void onRepairPreview() {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.closeByUser();
        }
        updatePlayState(false);
    }
}
