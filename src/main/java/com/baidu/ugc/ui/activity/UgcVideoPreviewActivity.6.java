package com.baidu.ugc.ui.activity;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackUtils;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editor.timeline.callback.EditVideoCallbacks;
import com.baidu.ugc.editor.timeline.vlog.MediaSegment;
import com.baidu.ugc.editor.timeline.vlog.source.MediaDataSourceAdapter;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.feature.music.manager.EffectMusicLoader;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.preview.cover.CoverEditor;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.CartoonConverter;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.MediaTrackHelper;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.preview.panel.PlaybackPanel;
import com.baidu.ugc.beauty.panel.PreviewTipsManager;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ToastUtils;
import java.util.List;

public class UgcVideoPreviewActivity extends BaseActivity implements
        View.OnClickListener,
        PreviewBelowToolsView.OnPreviewBelowToolsClickListener,
        PhotoThemeController.PhotoThemeListener,
        MultiMediaListener,
        BgMusicPlayer.PlayerListener,
        PlaybackPanel.PlaybackControl,
        EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener,
        MediaDataSourceAdapter.MediaDataSourceListener,
        BeautyController.BeautyListener,
        FilterController.FilterListener,
        BgMusicPlayer.PreparedInterceptor,
        EffectEditPanel.StickerSelectListener,
        SizeFitManager.SizeFitListener,
        OverlayListener,
        CoverEditor.CoverEditListener {

    private GLMediaPreviewView previewView;
    private MediaDataSourceAdapter dataSourceAdapter;
    private EffectInfo effectInfo;
    private MediaTrackConfig trackConfig;
    private String mediaType = "video";
    private ArFilterController arFilterManager;
    private FilterValue initialFilter;

    private RelativeLayout overlayLayout;
    private MusicDisplayView musicDisplayView;
    private UgcPreViewFrameLayout previewFrame;
    private BeautyController arStickerController;
    private FilterController arFilterHelper;
    private EffectEditPanel stickerController;
    private ClipPreview clipController;
    private SubtitleEditController subtitleController;
    private StickerEditController audioEditor;
    private CoverEditController clipWidget;
    private View backTextView;
    private RelativeLayout bottomContainer;
    private LinearLayout bottomLayout;
    private View bottomBar;
    private View effectDot;
    private View albumButton;
    private PhotoThemeController beautyController;
    private ViewStub stubView;
    private View draftHintView;
    private ImageView previewImage;
    private ViewGroup rootContainer;
    private PreviewBelowToolsView belowToolsView;
    private PhotoPreviewBelowToolsView photoToolsView;
    private MyImageView coverImageView;
    private ImageView playButton;
    private ImageView backButton;
    private float musicVolume;

    private boolean isVideoMuted;
    private boolean isAudioOnly;
    private boolean isExporting;
    private boolean deleteDraftOnBack;
    private MusicRecordController progressView;
    private BgMusicPlayer musicWidget;
    private LoadingDialog confirmDialog;
    private EffectMusicLoader musicManager;
    private boolean hasMusicEdited;

    private List<LocalAlbumInfo> albumList;
    private List<MultiMediaData> mediaDataList;
    private MultimediaSource player;
    private String mediaPath;
    private String musicDataJson;
    private List<MediaSegment> effectItems;
    private FilterValue filterValue;
    private CartoonConverter.Callback editCallback;
    private PreviewTipsManager tipsManager;
    private String currentEffectId;
    private CommonDialog draftDialog;

    private PreviewBelowToolsFit arController2;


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
        backTextView = findViewById(ResourceIds.ugc_capture_preview_back_text);
        bottomBar = findViewById(ResourceIds.clip_btn_layout);
        bottomContainer = (RelativeLayout) findViewById(ResourceIds.ugc_capture_effect_container);
        effectDot = findViewById(ResourceIds.ugc_effect_dot);
        albumButton = findViewById(ResourceIds.ugc_capture_theme);
        photoToolsView = (PhotoPreviewBelowToolsView) findViewById(ResourceIds.photo_preview_below_tools_view);
        playButton = (ImageView)findViewById(ResourceIds.iv_play);
        stubView = (ViewStub) findViewById(ResourceIds.cartoon_type_select_view);
        coverImageView = (MyImageView) findViewById(ResourceIds.img_quality);
        // belowToolsView, draftHintView and backButton are not assigned in this method, so they
        // must be set before initViews runs.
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
        musicDisplayView.setVisibility(isMusicButtonVisible() ? View.VISIBLE : View.GONE);
        previewFrame = (UgcPreViewFrameLayout) findViewById(ResourceIds.ugc_preview_container);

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
        // While the sticker editor is playing, the player, music and progress are all paused
        // together so they stay in sync.
        audioEditor.setListener(new StickerEditController.StickerEditListener() {
            @Override
            public void onPlayStateChanged(boolean playing) {
                // isAudioOnly and isVideoMuted are shared with the subtitle source below;
                // whichever editor reports last sets the value.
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
            public void onEditingChanged(boolean showing) {
                // isVideoMuted set here stops onTransformEnd from refreshing the preview while
                // editing is showing.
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
            public void setPaused(boolean paused) {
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
            public void setVisible(boolean visible) {
                isVideoMuted = visible;
            }

            @Override
            public void setSubtitleConfig(SubTitleConfig config, boolean clear) {
                if (player != null) {
                    player.setSubtitleConfig(config);
                }
                // Only when clear is true is the subtitle config also written to the draft;
                // otherwise just the player is updated.
                if (clear) {
                    VideoDraftBean videoDraftBean = getVideoDraft();
                    if (videoDraftBean != null) {
                        videoDraftBean.setVideoSubtitleConfig(SubTitleConfig.toJson(config));
                        DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
                    }
                }
            }

            @Override
            public void setSubtitles(List<SubTitleUnit> subTitleUnits) {
                VideoDraftBean videoDraftBean = getVideoDraft();
                if (videoDraftBean != null) {
                    videoDraftBean.setVideoSubtitleData(SubTitleUnit.arrayToJson(subTitleUnits));
                    DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
                }
            }

            @Override
            public void setExtractedSubtitles(List<SubTitleUnit> subTitleUnits) {
                if (player != null) {
                    player.setSubtitles(subTitleUnits);
                }
                if (subtitleController != null) {
                    // Dragging is enabled only when extracted subtitles exist.
                    subtitleController.setDragEnabled(!ListUtils.isEmptyList(subTitleUnits));
                }
            }

            @Override
            public String getSubtitleKey() {
                return currentEffectId;
            }

            @Override
            public List<MultiMediaData> getMediaList() {
                return mediaDataList;
            }
        });
        beautyController = new PhotoThemeController(this, previewFrame);
        beautyController.setListener(this);

        // The preview frame starts scaled to 0.7.
        previewFrame.setScale(0.7f);
        // Clear colour 0.102 in each channel is about 26/255, a dark grey, with alpha 0.
        previewView.setClearColor(0.102f, 0.102f, 0.102f, 0f);

        previewFrame.setOnViewChangedListener(new UgcPreViewFrameLayout.OnViewChangedListener() {
            @Override
            public void onTransforming(View host, float scaleX, float scaleY, float rotation, float alpha) {
                previewView.setTransform(scaleX, scaleY, rotation, alpha);
                // Tips are hidden as soon as the preview is transformed so they do not float over
                // a moving view.
                tipsManager.hideTips();
                // Subtitle font scale follows the horizontal scale so text keeps its on-screen
                // size relative to the video.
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
            public void onTransformEnd(View host, boolean reach) {
                // The preview refresh is skipped while editing is showing or the cover is
                // displayed.
                if (player != null && !isVideoMuted && (clipWidget == null || !clipWidget.isCoverShowing())) {
                    player.refreshPreview();
                }
                // Controls come back only when the transform ended without reaching its limit.
                if (!reach) {
                    setControlsVisible(true);
                }
            }
        });

        // The tertiary component is reset on each view setup so no busy or music state carries
        // over.
        if (ComponentRegistry.instance.getTertiary()!=null){
            ComponentRegistry.instance.getTertiary().reset();
        }

        previewFrame.setOnViewDragListener(new UgcPreViewFrameLayout.OnViewDragListener() {
            @Override
            public void onDragStart(MotionEvent event) {
                // While the tertiary component is busy, drags do not touch filters.
                if (ComponentRegistry.instance.getTertiary()!=null && ComponentRegistry.instance.getTertiary().isBusy()){
                    return;
                }

                // arFilterManager is dereferenced without a null check, so it must be set before
                // initViews.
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
                // A drag release toggles play and pause for whichever editor panel is open; more
                // than one may react.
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
                if (audioEditor != null && audioEditor.isStickerShowing()) {
                    audioEditor.resetEditing();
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
                if (ComponentRegistry.instance.getTertiary()!=null && ComponentRegistry.instance.getTertiary().isBusy()){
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
        // Posted so it runs after layout; only children visible at that time are registered for
        // tips.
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

        // Called last, once every controller and listener above is in place.
        onViewsReady();
    }

    /**
     * Stores effect data in the draft chosen by entry type; any other entry type saves nothing.
     */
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

    /**
     * Saves the image quality status into the draft from getVideoDraft; with no draft nothing is
     * written.
     */
    private void saveImageQualityStatus(String status) {
        VideoDraftBean videoDraftBean = getVideoDraft();
        if (videoDraftBean!=null){
            videoDraftBean.setImageQualityStatus(status);
            DraftManager.getInstance().saveDraftWithMode(videoDraftBean, false);
        }
    }

    /**
     * Rebuilds the player's media and tracks for the current effect; does nothing for an empty
     * album list or without a player.
     */
    private void reloadMediaWithAlbums(List<LocalAlbumInfo> fromAlbums, boolean refilter) {
        if (ListUtils.isEmptyList(fromAlbums)) {
            return;
        }
        if (player != null) {
            player.pause();
            // The old track config is cleared first so no stale tracks remain when the new effect
            // has no track config of its own.
            player.setTrackConfig(null);
            boolean isCardTheme = EffectInfo.isCardTheme(effectInfo);
            if (refilter) {
                // The list is built from the albumList field, not from the fromAlbums argument,
                // which is only checked for emptiness.
                List<MultiMediaData> mediaDataList = LocalAlbumListInfo.generateMultiMediaDataList(MediaTrackHelper.filterAlbumsByEffect(effectInfo, albumList));
                // Merging with the player's current list keeps its existing media entries rather
                // than replacing them with freshly built ones.
                mediaDataList = MediaTrackHelper.mergeMediaData(mediaDataList, player.getCurrentMediaList(), previewView);
                player.setMultiMediaList(mediaDataList);
            }
            List<MediaTrack> tracks = null;
            if (effectInfo != null && effectInfo.templateInfo != null && effectInfo.templateInfo.trackConfig != null) {
                MediaTrackConfig mediaTrackConfig = effectInfo.templateInfo.trackConfig;
                tracks = mediaTrackConfig.mediaTracks;
                player.setTrackConfig(mediaTrackConfig);
            }
            // Card themes whose tracks lack a "template_effect" track get tail effects added; with
            // no track config the tracks list is null and this also applies.
            if (isCardTheme && !MediaTrackUtils.hasTrackType(tracks, "template_effect")) {
                MediaTrackHelper.addTailEffects(player);
            }
            // Effect data is applied before tracks and preview are refreshed so the refresh shows
            // the new effects.
            applyEffectData();
            player.refreshTracks();
            player.refreshPreview();
            refreshEffectViews();
        }
    }

    private void applyEffectTemplate(EffectInfo effectInfo, boolean fromMusic) {
        // Templates cannot be applied before both the data source adapter and the player exist.
        if (dataSourceAdapter == null || player == null) {
            return;
        }
        // With only non-type-0 albums and no theme or the "default" theme, the template track
        // config is dropped and the plain album media is replayed; music editing is reset first so
        // no template music stays attached.
        if (isVideoOnly() && (effectInfo == null || "default".equals(effectInfo.themeType))) {
            resetMusicEditing(fromMusic, true);
            List<MultiMediaData> list = LocalAlbumListInfo.generateMultiMediaDataList(MediaTrackHelper.filterAlbumsByEffect(effectInfo, albumList));
            list = MediaTrackHelper.mergeMediaData(list, player.getCurrentMediaList(), previewView);
            player.setMultiMediaList(list);
            player.setTrackConfig(null);
            player.refreshTracks();
            player.refreshPreview();
            return;
        }
        // Past the default-theme case, an effect without template info only resets music editing;
        // the current effect and media stay unchanged.
        if (effectInfo == null || effectInfo.templateInfo == null) {
            resetMusicEditing(fromMusic, false);
            return;
        }
        // Effects are applied before the new template is stored and the media reloaded.
        applyMagicEffects(fromMusic);
        // Refiltering is skipped only when both the old and the new effect are normal themes, so
        // the media list is kept; any switch involving another theme type rebuilds it from the
        // albums.
        boolean doNotRefilter = EffectInfo.isNormalTheme(this.effectInfo) && EffectInfo.isNormalTheme(effectInfo);
        // The comparison above must read the previous effect before this assignment replaces it.
        this.effectInfo = effectInfo;
        currentEffectId = effectInfo.id;
        reloadMediaWithAlbums(albumList, !doNotRefilter);
        playButton.setVisibility(View.GONE);
        if (arFilterHelper!=null){
            FilterItem filter = FilterItem.getFiterItem(effectInfo.templateInfo.filter);
            arFilterHelper.showFilterItem(filter);
        }
        // When the change comes from music and the loader has cached music for this effect id, the
        // cached result is reused instead of loading again.
        if (fromMusic && musicManager != null && musicManager.isCached(effectInfo.id)) {
            handleMusicResult(musicManager.getCached(effectInfo.id));
        } else if (effectInfo.music != null && (ComponentRegistry.instance.getTertiary()==null || !ComponentRegistry.instance.getTertiary().hasActiveMusic())) {
            // The loader is created lazily on the first template that needs music and reused
            // afterwards.
            if (musicManager == null) {
                musicManager = new EffectMusicLoader(musicSelectListener);
            }
            musicManager.loadEffectMusic(effectInfo.music);
        }
    }
}
