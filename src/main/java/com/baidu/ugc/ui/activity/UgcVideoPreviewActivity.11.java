package com.baidu.ugc.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcEvent;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuArResourceListener;
import com.baidu.ugc.ar.duar.DuArResourceManager;
import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.g1.contract.Listener;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.media.track.MediaSegment;
import com.baidu.ugc.editor.media.track.source.MediaDataSourceAdapter;
import com.baidu.ugc.editor.media.track.source.MediaSourceCache;
import com.baidu.ugc.editor.media.video.EditVideoCallbacks;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MediaSourceOptions;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.feature.music.manager.EffectMusicLoader;
import com.baidu.ugc.feature.music.utils.AiMusicManager;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.permission.storage.StoragePermissionHelper;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.preview.panel.ClipController;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.preview.panel.EditPanel;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.beauty.panel.PreviewTipsManager;
import com.baidu.ugc.beauty.panel.VideoPublisher;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.ui.dialog.EditDialog;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ToastUtils;
import java.util.LinkedList;
import java.util.List;

import capture.CaptureServices;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener, PreviewBelowToolsView.Callback,
        PhotoThemeController.Callback,
        MultiMediaListener,
        BgMusicPlayer.Callback,
        EditPanel.Callback,
        EffectEditPanel.Callback,
        EditVideoCallbacks.EditVideoListener,
        MediaDataSourceAdapter.Callback,
        BeautyController.Callback, FilterController.Callback,
        BgMusicPlayer.Listener,
        EffectEditPanel.Listener,
        SizeFitManager.Callback,
        OverlayListener,
        CoverEditListener {

    private CommonDialog commonDialog;
    private MusicData originalMusic;
    private PreviewBelowToolsView belowToolsView;
    private LinearLayout bottomLayout;
    private MyImageView previewImageView;
    private boolean prepared;
    private boolean edited;
    private MultimediaSource mediaSource;
    private FilterValue filterValue;
    private VideoEffectData effectData;
    private boolean hasClickedEffect;
    private List<MediaSegment> mediaSegments;
    private volatile String fromPage;
    private RelativeLayout loadingLayout;
    private View effectDot;
    private boolean musicPanelShown;
    private volatile boolean isPaused;
    private boolean isEffectPanelShown;
    private EditDialog editDialog;
    private boolean isFromCartoonProduce;
    private float sourceVolume;
    private VideoPublisher audioTrackManager;
    private float musicVolume;
    private MusicRecordController progressView;
    private MediaSourceCache mediaSourceCache;
    private MediaTrackConfig trackConfig;
    private String sourceTag;
    private EffectMusicLoader effectMusicLoader;
    private UgcPreViewFrameLayout previewFrame;
    private HotMusicDialog hotMusicDialog;
    private EffectEditPanel effectEditPanel;
    private DuArResourceListener arResourceListener;
    private PhotoThemeController photoThemeController;
    private PreviewBelowToolsFit sizeFit;
    private PreviewTipsManager tipsManager;
    private boolean clipEdited;
    private GLMediaPreviewView previewView;
    private SubtitleEditController subtitleController;
    private MusicData musicData;
    private StickerEditController stickerEditController;
    private String mediaPath;
    private BeautyController beautyController;
    private List<LocalAlbumInfo> albumList;
    private RelativeLayout contentLayout;
    private int pageIndex;
    private ImageView playIcon;
    private boolean restored;
    private View clipButton;
    private MusicDisplayView musicDisplayView;
    private BgMusicPlayer musicWidget;
    private boolean saved;
    private ContractHolder<State> componentHost;
    private ClipPreview clipWidget;
    private ClipController clipController;
    private VideoEffectData stickerEffect;
    private boolean isFromPublish = false;
    private boolean stickerAccessReported = false;
    private String mediaType = "video";
    private ComponentArchManager archManager = new ComponentArchManager();
    private PluginLifecycleOwner lifecycleBinder = new PluginLifecycleOwner(archManager);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft-input mode is set before super.onCreate so the window already pans, rather than
        // resizes, when the first input view gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // Components are built before the lifecycle binder is driven, so create and afterCreate
        // reach every component registered by initComponents.
        initComponents();
        this.lifecycleBinder.create();
        this.lifecycleBinder.afterCreate();
        // The secondary plugin is attached before the SDK check, so it receives the host even when
        // the page finishes at once because the SDK is not initialized.
        if (ComponentRegistry.UgcComponentHolder.getSecondary() != null) {
            ComponentRegistry.UgcComponentHolder.getSecondary().attach(this, this.componentHost);
        }
        // Without an initialized SDK nothing below can run; trace 1 is closed here so the open
        // preview trace is not left dangling.
        if (!UgcSdk.getInstance().isInitialized()) {
            ReportUtils.endTrace(1);
            finish();
            return;
        }
        ReportUtils.trace(1, "preview_oncreate");
        this.fromPage = getIntent().getStringExtra("page_from");
        setContentView(this.archManager.getContentView());
        // This is a static option shared by every media source created afterwards, so the preview
        // fits the whole frame inside the view instead of cropping.
        MediaSourceOptions.Display.scaleType = "center_inside";
        // A page opened from publish is reported under its own page name, and several steps below
        // skip reports and the audio track setup when isFromPublish is set.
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
        // views are built, since initViews may depend on it being present.
        if (ComponentRegistry.UgcComponentHolder.getTertiary() != null) {
            ComponentRegistry.UgcComponentHolder.getTertiary().attach(this, this.componentHost);
        }
        initViews();
        initPreviewFromIntent();

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (!isFromPublish) {
                LinkedList<Pair<String, String>> temp = new LinkedList<>();
                temp.add(new Pair<>("loc", String.valueOf(this.pageIndex)));
                // Report type 2 carries the page index as "loc"; it is sent only when not reopened
                // from publish.
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(2, pageFrom, pageType, pageSource, pageId,
                        pageTag, null, null, null, null, temp);
            }
        }
        // If the player cannot be set up the page is unusable, so trace 1 is closed and the
        // activity finishes without touching views that need a player.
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
            // Clip source order: a recording session always uses the recorded file; otherwise a
            // non-empty album list wins over a single media path; with neither, the clip widget
            // gets no source.
            if (isRecordingSession()) {
                this.clipWidget.setVideoPath(this.mediaPath);
            } else if (this.albumList != null && this.albumList.size() > 0) {
                this.clipWidget.setAlbumList(this.albumList);
            } else if (!TextUtils.isEmpty(this.mediaPath)) {
                this.clipWidget.setVideoPath(this.mediaPath);
            }
            if (!isFromPublish) {
                // Only entry type 1 prepares the clip widget for capture, and never when reopened
                // from publish.
                if (UgcConfig.entryType == 1) {
                    this.clipWidget.initForCapture();
                }
            }
            // The red dot on the effect entry shows until the user has opened the effect panel
            // once; the flag is persisted so it stays hidden across launches.
            hasClickedEffect = CaptureSpHelper.getBoolean("has_click_preview_effect", false);
            if (hasClickedEffect) {
                this.effectDot.setVisibility(View.GONE);
            } else {
                this.effectDot.setVisibility(View.VISIBLE);
            }
            adjustTopMarginForNotch();
            hideEditViews();
            if (!isFromPublish) {
                // The audio track manager exists only outside the publish flow, so code using it
                // must allow it to be null.
                this.audioTrackManager = new VideoPublisher();
                this.audioTrackManager.init();
            }

            if (isClipButtonVisible()) {
                reportPreviewEvent("display", "video_clip", null);
                this.clipButton.setVisibility(View.VISIBLE);
            } else {
                this.clipButton.setVisibility(View.GONE);
            }
            reportDisplayedTools();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Music entry priority: audio edit dialog when the tertiary plugin asks for it or the
        // panel was shown before, then the start-data switch, then the panel for already chosen
        // music; with no music, the menu opens only if no player widget exists yet.
        if ((id == R.id.ugc_capture_preview_music_display_view)) {
            if (this.tipsManager.isShowing()) {
                this.tipsManager.dismiss();
            }
            if (ComponentRegistry.UgcComponentHolder.getTertiary() != null) {
                ComponentRegistry.UgcComponentHolder.getTertiary().onMusicEntryClick(isFromPublish, mediaType);
            }

            if ((ComponentRegistry.UgcComponentHolder.getTertiary() != null
                    && ComponentRegistry.UgcComponentHolder.getTertiary().shouldShowAudioEdit())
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
            // Returning from publish simply closes this page; no draft is backed up.
            if (isFromPublish) {
                finish();
                return;
            }
            // Entry types 1 and other values try to resume a draft first and only finish if that
            // does not take over; entry type 2 handles recording sessions separately.
            if (UgcConfig.entryType == 1) {
                if (!handleDraftResume()) {
                    finish();
                }
            } else if (UgcConfig.entryType == 2) {
                if (isRecordingSession()) {
                    // An unchanged recording session is backed up as a draft and every activity is
                    // closed; with edits the user must confirm leaving.
                    if (!hasEditChanges()) {
                        DraftManager.getInstance().backupDraft(1, false, true);

                        BaseActivity.finishAll();
                    } else {
                        exitWithConfirm();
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
            // Leaving without a prompt needs music, effect, filter, subtitle, voice and sticker
            // all unchanged; any single change routes to the confirm dialog.
            if (isSameMusicAsDraft() && isSameEffect() && isSameFilter()
                    && !hasSubtitleChanged() && !hasFakeVoiceChanged()
                    && !hasStickerChanged()) {
                DraftManager.getInstance().backupDraft(1, false, true);

                BaseActivity.finishAll();

            } else {
                exitWithConfirm();
            }
        } else if (id == R.id.ugc_capture_effect_container) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("effect_icon", pageFrom,
                        pageType, null, pageSource, getSourceType(),
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            // Opening the effect panel shrinks the preview to 65% and shifts it by 400 so the
            // panel below does not cover the video.
            this.isEffectPanelShown = true;
            this.previewFrame.setScale(0.65f);
            this.previewFrame.setTranslate(400.0f);
            if (this.effectEditPanel != null) {
                this.effectEditPanel.prepare();
                // Until the panel reports ready a loading view is shown instead; the panel is
                // shown later with the same effect data.
                if (effectEditPanel.isReady()) {
                    this.effectEditPanel.show(effectData);
                } else {
                    showLoading();
                }

            }
            if (!this.hasClickedEffect) {
                this.effectDot.setVisibility(View.GONE);
                CaptureSpHelper.putBoolean("has_click_preview_effect", true);
                this.hasClickedEffect = true;
            }
        } else if (id == R.id.ugc_capture_theme) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !isFromPublish) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("photo_theme", pageFrom, pageType,
                        null, pageSource, getSourceType(),
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            // The current effect and music are snapshotted before the theme panel opens so they
            // can be restored if the theme choice is cancelled; the effect is cloned so later
            // edits do not change the snapshot.
            if (VideoEffectData.hasEffect(effectData)) {
                this.stickerEffect = (VideoEffectData) effectData.clone();
            } else {
                this.stickerEffect = null;
            }
            if (musicWidget != null && musicWidget.getMusicData() != null) {
                originalMusic = musicWidget.getMusicData();
            } else {
                originalMusic = null;
            }

            if (photoThemeController != null) {
                photoThemeController.show();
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
        // Layout is recalculated on configuration change only in multi-window mode; in full screen
        // the existing layout is kept.
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            updateVideoLayout();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Subtitles are hidden in multi-window mode, where the window is too small for the panel.
        if (subtitleController != null) {
            subtitleController.setPanelVisibility(isInMultiWindowMode ? View.GONE : View.VISIBLE);
        }
        this.bottomLayout.setVisibility(isPreviewConfigEnabled() ? View.VISIBLE : View.GONE);
        if (isInMultiWindowMode) {
            updateVideoLayout();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carries only music; everything else on the page is kept as is.
        applyMusicData(MusicData.parse(intent.getStringExtra("musicData")));
    }

    @Override
    protected void onStop() {
        // Music is paused before super.onStop so it does not keep playing while the page is
        // hidden.
        if (this.musicWidget != null) {
            this.musicWidget.pause();
        }
        super.onStop();
        this.lifecycleBinder.stop();
    }

    @Override
    protected void onDestroy() {
        // Components are told about destruction first, while the views and sources they may use
        // still exist.
        this.lifecycleBinder.beforeDestroy();
        this.lifecycleBinder.destroy();

        if (this.editDialog != null && this.editDialog.isShowing()) {
            this.editDialog.dismiss();
        }
        // The GL view is destroyed before the media source is released so rendering stops before
        // its source goes away.
        if (this.previewView != null) {
            this.previewView.onDestroy();
        }
        if (this.mediaSource != null) {
            this.mediaSource.release();
        }
        super.onDestroy();
        // Every registered plugin is told the host is gone after super.onDestroy.
        List<Listener> list = ComponentRegistry.UgcComponentHolder.getAllPlugins();
        if (!ListUtils.isEmpty(list)) {
            for (Listener listener : list) {
                if (list != null) {
                    listener.onHostDestroy();
                }
            }
        }

        if (this.musicDisplayView != null) {
            this.musicDisplayView.release();
        }

        if (this.musicWidget != null) {
            this.musicWidget.release();
            this.musicWidget = null;
        }
        if (belowToolsView != null && belowToolsView.getFirstlyShootGuideView() != null) {
            CaptureServices.getInstance().getPreviewPanel().removeGuide(belowToolsView.getFirstlyShootGuideView());
        }
        if (this.effectMusicLoader != null) {
            this.effectMusicLoader.release();
        }
        // Unregistering from EventBus keeps the bus from holding this destroyed activity or
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        if (this.mediaSourceCache != null) {
            this.mediaSourceCache.release();
            throw null;
        }
        if (filterValue != null) {
            filterValue = null;
        }
        if (effectEditPanel != null) {
            this.effectEditPanel.release();
        }
        if (subtitleController != null) {
            this.subtitleController.release();
        }
        this.editDialog = null;
        // The listener is cleared before release so the singleton manager keeps no reference to
        // this activity.
        AiMusicManager.getInstance().setListener(null);
        AiMusicManager.getInstance().release();
        if (progressView != null) {
            this.progressView.release();
        }
        if (this.beautyController != null) {
            this.beautyController.release();
        }
        // The AR resource manager is a singleton, so the listener must be removed or it would
        // outlive the page.
        DuArResourceManager.getInstance().removeListener(this.arResourceListener);
        if (ComponentRegistry.UgcComponentHolder.getTertiary() != null) {
            ComponentRegistry.UgcComponentHolder.getTertiary().onDestroy();
        }

        if (this.clipWidget != null) {
            this.clipWidget.release();
        }

        if (clipController != null) {
            this.clipController.release();
        }

        if (stickerEditController != null) {
            this.stickerEditController.release();
        }
    }

    @Override
    protected void onPause() {
        if (this.musicWidget != null) {
            this.musicWidget.pause();
        }
        super.onPause();
        this.lifecycleBinder.pause();

        // isPaused is volatile because the delayed music resume posted in onResume reads it on the
        // main handler after this method may have run.
        this.isPaused = true;
        if (this.mediaSource != null) {
            this.mediaSource.pause();
        }
        // previewView is used without a null check here and in onResume, so it must be set during
        // onCreate.
        this.previewView.onPause();
        if (belowToolsView != null && belowToolsView.getFirstlyShootGuideView() != null) {
            CaptureServices.getInstance().getPreviewPanel().pauseGuide(belowToolsView.getFirstlyShootGuideView());
        }

        if (this.effectEditPanel != null) {
            effectEditPanel.pause();
        }

        if (subtitleController != null) {
            this.subtitleController.pause();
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
        if (this.sizeFit != null) {
            this.sizeFit.fit(this.findViewById(R.id.bottom_black_line));
        }

        if (this.mediaSource != null) {
            this.mediaSource.resume();
            this.playIcon.setVisibility(View.GONE);
        }

        VideoDraftBean draftBean;

        // Entry type 2 reads the backup draft, other entries the current draft; its music decides
        // whether the music volume is restored.
        if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getBackupDraft();
        } else {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        }

        MusicData musicData1 = null;
        if (draftBean != null) {
            musicData1 = MusicData.parse(draftBean.getMusicData());
        }

        // The source and recorder volumes are restored only when music is not muted.
        if (this.mediaSource != null && !isMusicMuted()) {
            this.mediaSource.setVolume(this.sourceVolume);
        }

        if (this.progressView != null && !isMusicMuted()) {
            this.progressView.setVolume(this.sourceVolume);
            this.progressView.resume();
        }

        if (musicWidget != null) {
            if (musicData1 != null) {
                this.musicWidget.setVolume(this.musicVolume);
            }
            // Music resumes only when no clip, subtitle or sticker panel is open, since those
            // panels control playback themselves.
            if ((this.clipWidget == null || !this.clipWidget.isShowing())
                    && (this.subtitleController == null || !this.subtitleController.isShowing())
                    && (this.stickerEditController == null || !this.stickerEditController.isShowing())) {

                // The resume is delayed 500 ms and skipped if the page was paused again in
                // between, so a quick resume and pause does not start music on a hidden page.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPaused) {
                            musicWidget.resume();
                        }
                    }
                }, 500);
            }
        }
        if (belowToolsView != null && belowToolsView.getFirstlyShootGuideView() != null) {
            CaptureServices.getInstance().getPreviewPanel().resumeGuide(belowToolsView.getFirstlyShootGuideView());
        }
        if (effectEditPanel != null) {
            effectEditPanel.resume();
        }

        ReportUtils.trace(1, "preview_onresume");

        if (ComponentRegistry.UgcComponentHolder.getSecondary() != null) {
            ComponentRegistry.UgcComponentHolder.getSecondary().resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request 1002 is the storage permission for saving locally; granting it continues into
        // the music editor.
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
                // Denied after an earlier request with no rationale means the user chose not to be
                // asked again, so only a toast is shown; when a rationale is still allowed, the
                // requested state is recorded.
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
    public void onEventMainThread(UgcEvent event) {
        // The guide is prepared first so its view exists before it is positioned relative to the
        // next button's width.
        if ("first_shoot_guide".equals(event.type)) {
            belowToolsView.prepareGuide();
            CaptureServices.getInstance().getPreviewPanel()
                    .showGuide(event, belowToolsView.getFirstlyShootGuideView(),
                            belowToolsView.getPreviewNextView().getWidth());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Layout is redone when focus returns, since the next button's width is only reliable once
        // the window is laid out.
        if (hasFocus) {
            belowToolsView.prepareGuide();
            CaptureServices.getInstance().getPreviewPanel()
                    .layoutGuide(belowToolsView.getFirstlyShootGuideView(),
                            belowToolsView.getPreviewNextView().getWidth());
        }
    }
}
