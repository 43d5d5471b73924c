package com.baidu.ugc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.reverse.ReverseVideoHelper;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editor.module.callback.EditVideoCallbacks;
import com.baidu.ugc.editor.module.effect.source.MediaDataSourceAdapter;
import com.baidu.ugc.editor.overlay.OverlayRenderListener;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.preview.panel.PreviewPanel;
import com.baidu.ugc.beauty.panel.CartoonConverter;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.MediaTrackHelper;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.capture.manager.AeffectResourceManager;
import com.baidu.ugc.preview.manager.DefaultThemeProvider;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.StickerEditData;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.ResUtils;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import capture.CaptureServices;

import org.greenrobot.eventbus.EventBus;

/**
 * UGC 视频预览
 */
public class UgcVideoPreviewActivity extends BaseActivity
        implements View.OnClickListener,
        PreviewBelowToolsView.OnToolClickListener,
        PhotoThemeController.PhotoThemeListener, MultiMediaListener, BgMusicPlayer.MusicPlayListener,
        PreviewPanel.PanelListener, EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener,
        MediaDataSourceAdapter.MediaDataSourceListener, BeautyController.BeautyListener,
        FilterController.FilterListener, BgMusicPlayer.MusicStateListener,
        EffectEditPanel.StickerSelectListener, SizeFitManager.SizeFitListener,
        OverlayRenderListener,
        CoverEditListener {
    private static final String PREVIEW_FROM_LOCAL_ALBUM = "video_preview_from_local_album";
    private boolean hideBottom = false;
    private boolean hidePlayButton = false;
    private boolean forcePlayback = false;
    //是否有本地选片
    private boolean hasLocalAlbum = false;
    private String mediaType = "video";

    private ImageView backButton;
    private View draftHintView;
    private View backTextView;

    private boolean deleteDraftOnBack;

    private PreviewBelowToolsView belowToolsView;
    private String mediaPath;
    private String exportName;

    private String draftId;

    // 背景音乐相关
    private MusicData musicData;
    private String musicDataJson;
    private boolean defaultMusicOn;

    private float musicVolume;  // 原音音量大小
    private float musicVolume2;

    private int musicSelectIndex = 0;
    private int currentTabIndex = 0;
    private int musicChangeCount = 0;

    private int musicType = -1;
    private int[] audioChangeTypes;
    private List<FakeVoiceInfo> fakeVoiceList;
    private String lastFakeVoiceData;

    private String externalMusicPath;

    // 播放器相关
    private MultimediaSource player;
    private BgMusicPlayer musicWidget;

    private FilterValue initialFilter;
    private boolean isCompleted;
    private boolean isRecordingPaused;
    private boolean isExporting;
    private boolean imageQualityEnabled;
    private MediaTrackConfig trackConfig;

    private int fixedWidth, currentPage;
    private int pageIndex;

    private volatile String draftPath;
    private EffectInfo effectInfo;
    private String currentEffectId;
    private EffectInfo.EffectMusicData effectMusicData;
    private PhotoThemeController beautyController;
    private CartoonConverter.ConvertListener convertListener;

    private ViewStub stubView;
    private VideoEffectData effectData;
    private VideoEffectData effectDataCopy;

    private MusicDisplayView musicDisplayView;
    private PreviewBelowToolsFit arController;
    private BeautyController arStickerController;
    private FilterController arFilterHelper;

    private UgcPreViewFrameLayout previewFrame;
    private ImageView previewImage;

    private SubtitleEditController subtitleController;
    private StickerEditData editorCallback;
    private EffectEditPanel stickerController;
    private StickerEditController audioEditor;
    private StickerTimeRange currentSticker;
    private String lastPreviewStickerData;

    private FilterValue filterValue;

    private boolean hasFollowRecord;
    private VideoFollowData followData;
    private RelativeLayout overlayLayout;
    private String albumKey; //本地相册key
    private List<LocalAlbumInfo> albumList;
    private List<MultiMediaData> mediaDataList;
    private RelativeLayout bottomContainer;
    private MyImageView coverImageView;
    private CoverEditController clipWidget;
    private TimeRange clipData;
    private View bottomBar;
    private LinearLayout bottomLayout;

    /**
     * 初始化预览页参数
     */
    private void initPreviewFromIntent() {
        // Initializes the preview page from the intent and the active draft. The order matters:
        // the view references used below (belowToolsView, backButton, draftHintView, backTextView,
        // musicDisplayView, bottomLayout, coverImageView, bottomContainer) must already be bound,
        // or the first visibility call throws a NullPointerException. The chained assignment
        // writes the same intent value into both PathConfig.dirPath and the pageSource field.
        com.baidu.ugc.config.PathConfig.dirPath = pageSource = getIntent().getStringExtra("pretab");
        com.baidu.ugc.config.PathConfig.fileName = pageId = getIntent().getStringExtra("pretag");

        editorCallback = new StickerEditData();
        if (subtitleController != null) {
            subtitleController.setEditCallback(editorCallback);
        }
        deleteDraftOnBack = getIntent().getBooleanExtra("backDelDraft", false);
        VideoDraftBean currentDraft = null;
        // Entry type 2 resumes from the backup draft and takes every value from it. Any other
        // entry type reads paths and flags from the intent and only uses the current draft for
        // album, clip, filter and music data.
        if (UgcConfig.entryType == 2) {
            currentDraft = DraftManager.getInstance().getBackupDraft();
            if (currentDraft != null) {
                // Resume route 0 and the others differ only when the page was opened from the
                // draft box. Route 0 keeps the draft hint and back text visible, while other
                // routes hide them and set hideBottom. Outside the draft box both routes show the
                // save-draft button and the draft hint.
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
                // Route 0 maps to page index 2 and every other route to 1. The intent branch
                // instead uses "upload_video_type", defaulting to -1.
                pageIndex = currentDraft.getResumeRoute() == 0 ? 2 : 1;
                isCompleted = true;
                defaultMusicOn = true;
                musicData = MusicData.parse(currentDraft.getMusicData());
                effectData = VideoEffectData.parse(currentDraft.getEffectData());
                // The draft id is taken from the subtitle data field, the same field that later
                // decides whether subtitle dragging is enabled.
                draftId = currentDraft.getVideoSubtitleData();
                lastFakeVoiceData = currentDraft.getFakeVoiceData();
                lastPreviewStickerData = currentDraft.getPreviewStickerData();
                LocalAlbumListInfo info = LocalAlbumListInfo.parse(currentDraft.getLocalAlbumData());
                if (info != null) {
                    albumKey = info.key;
                    albumList = info.localAlbumList;
                }
                // Any non-empty album list marks this as a local album session. The "local_images"
                // key becomes "photo" only when every item is a photo and otherwise stays "video".
                // Any other key becomes "timeline".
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
            // With no current draft an empty string is parsed, so the album fields keep their
            // defaults whenever parse returns null.
            LocalAlbumListInfo info = LocalAlbumListInfo.parse(currentDraft != null ? currentDraft.getLocalAlbumData() : "");
            if (info != null) {
                albumKey = info.key;
                albumList = info.localAlbumList;
            }
            // Unlike the draft branch, an explicit video path here takes priority. The album list
            // only counts when no video path was passed.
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
        // clipData stays null unless the draft's clip JSON parses successfully into the TimeRange.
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
        // effectData is never left null past this point. effectDataCopy is a separate clone, so
        // later edits to effectData can be compared against or reverted to the starting state.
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
            }
        }
        // Only follow-record drafts with a non-empty recorded video path reach this block. The
        // music entry then turns into a volume control or a voice-change control.
        if (hasFollowRecord) {
            if (isFollowAudioEnabled()) {
                musicDisplayView.setIconAndText(com.baidu.ugc.dimen.Drawable2.ic_record_turn_voice, ResUtils.getString2(StringRes.hot_music_volume));
            } else {
                musicDisplayView.setIconAndText(com.baidu.ugc.dimen.Drawable2.icon_fake_voice, ResUtils.getString2(StringRes.ugc_fake_voice));
            }
            musicDisplayView.setVisibility(isVoiceEffectEnabled() ? View.VISIBLE : View.GONE);
        }
        if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary() != null) {
            com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary().applyDraft(currentDraft, forcePlayback);
        }
        if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getPrimary() != null) {
            String ctype = com.baidu.ugc.g1.registry.ComponentRegistry.instance.getPrimary().getPageType(currentDraft);
            if (!TextUtils.isEmpty(ctype)) {
                pageType = ctype;
            }
        }
        // The task cleaner is prepared with the single media path for plain video. Album sessions
        // have no single path, so it is reset instead.
        if (!hasLocalAlbum) {
            com.baidu.ugc.task.TaskCleaner.prepare(mediaPath, true, "preview", true, null);
        } else {
            com.baidu.ugc.task.TaskCleaner.reset();
        }
        // A plain video preview with no photo path finishes immediately when the file is missing.
        // Because it returns, EventBus registration and everything after it are skipped for that
        // case.
        if (!hasLocalAlbum && TextUtils.isEmpty(externalMusicPath)) {
            if (!com.baidu.ugc.preview.MediaFiles.fileExists(mediaPath)) {
                finish();
                return;
            }
            initVideoPreview();
        }

        EventBus.getDefault().register(this);

        CaptureServices.getInstance().getGuideService().showNextGuide(this, belowToolsView.getPreviewNextView().isEnabled(), belowToolsView.getFirstlyShootGuideView());

        if (currentDraft != null) {
            if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary() != null) {
                com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary().bindPreviewViews(currentDraft, belowToolsView, bottomBar, musicDisplayView, previewImage, backButton, arController, clipWidget);
            }
            initialFilter = filterValue = FilterValue.parseToBean(currentDraft.getFilterValue());
            musicVolume = currentDraft.getOriginMusicVolume();
            musicData = MusicData.parse(currentDraft.getMusicData());
            musicDataJson = currentDraft.getMusicData();

            if (musicData != null) {
                // A music type above 0 advances the tab index by one and selects index 1. Each
                // load from the draft also counts as one music change.
                currentTabIndex = musicData.musicType > 0 ? ++currentTabIndex : currentTabIndex;
                musicSelectIndex = musicData.musicType > 0 ? 1 : 0;
                musicType = musicData.musicType;
                musicChangeCount = ++musicChangeCount;
            } else {
                musicType = -1;
            }

            // A draft volume of -1 means the original volume was never set, so a default is chosen
            // and saved back to the draft, and this runs only once per draft. For a follow record,
            // audio type 0 gives 0 and any other type gives 1. Otherwise the volume is 0 when
            // background music exists and 1 when it does not.
            if (musicVolume == -1) {
                if (currentDraft.getFollowData() != null) {
                    VideoFollowData data = VideoFollowData.parse(currentDraft.getFollowData());
                    if (data != null) {
                        // If the follow data fails to parse, musicVolume is left at -1 and that
                        // value is still written to the draft.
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
            if (!isExternalEditMode()) {
                if (musicData != null) {
                    musicVolume2 = musicData.mVolume;

                    // The standalone background music player is only created for non-album
                    // sessions and is reused if it already exists.
                    if (!hasLocalAlbum) {
                        if (musicWidget == null) {
                            musicWidget = new BgMusicPlayer();
                        }
                        musicWidget.setMusicData(musicData);
                        musicWidget.setPlayListener(this);
                        musicWidget.setStateListener(this);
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

            if (!isExternalEditMode()) {
                EffectInfo theme = EffectInfo.parse(currentDraft.getLocalAlbumThemeData());
                if (theme != null) {
                    // A saved theme without template info is replaced by the default theme and
                    // marked selected. A theme that has template info gets its template reloaded
                    // from its final file path.
                    if (theme.templateInfo == null) {
                        theme = DefaultThemeProvider.getDefaultTheme();
                        theme.isSelected = true;
                        PhotoThemeController.log(EffectInfo.toJSON(theme));
                    } else {
                        theme.templateInfo = AeffectResourceManager.getInstance().loadTemplate(theme.finalFilePath);
                    }
                    beautyController.setSelectedTheme(theme);
                    effectInfo = theme;
                    currentEffectId = effectInfo.id;
                    // Theme music is adopted only when draftPath equals the local album marker. In
                    // that case the music display update below is skipped.
                    if (PREVIEW_FROM_LOCAL_ALBUM.equals(draftPath)) {
                        if (effectInfo.music != null) {
                            effectMusicData = effectInfo.music;
                        }
                    }
                }
                if (!TextUtils.isEmpty(currentDraft.getLocalAlbumEditThemeData())) {
                    // Malformed track config JSON is only logged, and trackConfig keeps its
                    // previous value.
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
                    stickerController.setStickerData(currentSticker);
                }
                if (com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary() != null) {
                    com.baidu.ugc.g1.registry.ComponentRegistry.instance.getSecondary().inflateStub(stubView, previewFrame);
                }
                // The image quality toggle follows the draft status only when preview config is
                // enabled. Otherwise the bottom layout is hidden and the flag keeps its prior
                // value.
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
            CaptureServices.getInstance().getGuideService().checkGuide(belowToolsView.getFirstlyShootGuideView());
        }
        beautyController.setActive(true);
        beautyController.setVideoOnly(isVideoOnly());
        // Forced playback hides every editing control and disables touch on the preview frame,
        // overriding the visibility set earlier. Because this field is never changed in this
        // method, its value depends on what was set before the method runs.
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
                arStickerController.setPanelVisibility(View.GONE);
            }
            if (arFilterHelper != null) {
                arFilterHelper.setPanelVisibility(View.GONE);
            }
            if (subtitleController != null) {
                subtitleController.setPanelVisibility(View.GONE);
            }
            if (previewFrame != null) {
                previewFrame.setCanTouch(false);
            }
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
            bottomLayout.setVisibility(View.GONE);
        }
        String playVideo = getPlayVideoPath();
        // A reverse time effect plays the pre-rendered reversed file, but only if that file
        // already exists. Otherwise the normal video is played.
        if (VideoEffectData.hasReverseTimeEffect(effectData)) {
            String reversePath = ReverseVideoHelper.getReversePath(playVideo);
            if (FileUtils3.isExistingOnSdCard(reversePath)) {
                playVideo = reversePath;
            }
        }
        if (mediaDataList == null) {
            mediaDataList = new ArrayList<>();
        }
        // The list is cleared and rebuilt on each call so that repeated initialization does not
        // duplicate entries. The album branch replaces the list object entirely.
        mediaDataList.clear();
        if (!TextUtils.isEmpty(externalMusicPath)) {
            // A photo path produces a single image item, type 0, spanning 0 to 1000.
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
                    && com.baidu.ugc.g1.registry.ComponentRegistry.instance.getTertiary().useAlbumTrack())) {
                MultiMediaData md = new MultiMediaData();
                md.path = playVideo;
                md.type = 1;
                MediaDataUtils.initMediaInfo(md);
                md.start = 0;
                md.end = MediaUtils.getVideoDuration(playVideo);
                mediaDataList.add(md);
            } else {
                // When album entries whose files are missing were removed and a track config
                // exists, the import type is switched to "input".
                if (LocalAlbumListInfo.deleteNotExistData(albumList) && trackConfig != null) {
                    trackConfig.importType = "input";
                }
                // With a loaded effect template, albums are filtered to what the effect accepts.
                // Otherwise the full list is used.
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
        // An empty key or the "local_images" key reports "video" if any item has type 1 and
        // "photo" otherwise. The tag stays empty when the list is empty. Any other key reports
        // "timeline".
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

        // Photo preview starts last, after the media list and report info have been set up.
        if (!TextUtils.isEmpty(externalMusicPath)) {
            startPhotoPreview();
        }
    }

}
