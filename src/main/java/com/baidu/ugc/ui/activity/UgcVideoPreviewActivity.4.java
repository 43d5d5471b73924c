package com.baidu.ugc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.common.ArrayUtils;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.edit.panel.PlaybackPanel;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.editkit.media.callback.EditVideoCallbacks;
import com.baidu.ugc.l0.e.vlog.MediaSegment2;
import com.baidu.ugc.editkit.media.vlog.adapter.MediaDataSourceAdapter;
import com.baidu.ugc.editkit.overlay.OverlayListener;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayProgressListener;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayerRenderListener;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.feature.music.manager.EffectMusicLoader;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.module.Size;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ScreenUtils;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UgcVideoPreviewActivity extends BaseActivity implements
        View.OnClickListener,
        PreviewBelowToolsView.ToolsListener,
        PhotoThemeController.PhotoThemeListener,
        MultiMediaListener, BgMusicPlayer.PlayerListener, PlaybackPanel.PlaybackControl, EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener, MediaDataSourceAdapter.MediaDataSourceListener, BeautyController.BeautyListener,
        FilterController.FilterListener, BgMusicPlayer.PreparedInterceptor, EffectEditPanel.StickerSelectListener,
        SizeFitManager.SizeFitListener, OverlayListener, CoverEditListener {

    /**
     * Sends the sticker-access report only for pages from video recording, with a report callback
     * set and at least one sticker id; the extra info entry is added only when the start data has
     * it.
     */
    private void reportStickerAccess() {
        if ("video_record".equals(pageSource)) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                String stickerIds = getVideoTemp(1);
                if (TextUtils.isEmpty(stickerIds)) {
                    return;
                }
                List<Map.Entry<String, String>> values = new ArrayList<>();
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

    /**
     * Works out the video size, fits the preview to the available screen area, and tells the frame
     * layout how to find the visible video rect.
     */
    private void updateVideoLayout() {
        int videoW = EditConfig.defaultWidth;
        int videoH = EditConfig.defaultHeight;
        // Real clip dimensions are used only while playing outside a recording session; otherwise
        // the EditConfig defaults stand.
        boolean raw = isPlaying() && !isRecordingSession();
        if (raw) {
            MultiMediaData mmd = ListUtils.getItemAt(mediaDataList, 0);
            // Only items of type 1 supply their own size; any other first item keeps the default
            // dimensions.
            if (mmd.type == 1) {
                // A clip turned by a quarter or three-quarter turn in total shows with width and
                // height swapped; e.g. angle 90 plus rotation 180 sums to 270, so a 1920x1080 clip
                // is laid out as 1080x1920.
                if ((mmd.angle + mmd.rotation) % 360 == 90 || (mmd.angle + mmd.rotation) % 360 == 270) {
                    videoW = mmd.height;
                    videoH = mmd.width;
                } else {
                    videoW = mmd.width;
                    videoH = mmd.height;
                }
            }
        }

        // A nonzero aspectRatio is height over width and overrides the clip height; e.g. width 720
        // at ratio 1.5 gives height 1080.
        if (aspectRatio != 0) {
            videoH = (int) (videoW * aspectRatio);
        }
        // When hasExternalMusic() holds, fixedWidth and currentPage replace both dimensions,
        // overriding the aspect ratio applied just above.
        if (hasExternalMusic()) {
            videoW = fixedWidth;
            videoH = currentPage;
        }

        final Size screenSize = new Size(ScreenUtils.getDisplayWidth(), ScreenUtils.getRealScreenHeight());
        final Size videoSize = new Size(videoW, videoH);
        // The space taken by the tools below the preview is subtracted so the video fits only the
        // area left above them.
        if (arController2 != null) {
            screenSize.mHeight -= arController2.getOffset();
        }
        // 多窗口模式需要重新获取视频预览区域进行适配
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            // The overlay size is read in a posted runnable because the view has been laid out by
            // then; a zero width or height keeps the screen-based size.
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
        // The reported rect is the letterboxed video area inside the preview view: if the view is
        // taller than the ratio the height is cut, otherwise the width.
        previewFrame.setOnVideoViewRectCallback(new UgcPreViewFrameLayout.VideoRectCallback() {
            @Override
            public int[] getVideoRect() {
                int[] rect = new int[2];
                rect[0] = previewView.getMeasuredWidth();
                rect[1] = previewView.getMeasuredHeight();
                if (aspectRatio != 0) {
                    // viewAspectRatio is height over width, matching aspectRatio; e.g. a 1080x2160
                    // view gives 2.0, so with ratio 1.5 the height becomes 1620.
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

    /**
     * Builds the player from mediaDataList and wires its listeners to the panels; returns false
     * and builds nothing when the list is empty.
     */
    private boolean setupPlayer() {
        // Set before the empty-list check so the preview surface stacks over the window even when
        // no player is built.
        previewView.setZOrderMediaOverlay(true);
        if (ListUtils.isEmptyList(mediaDataList)) {
            return false;
        }
        dataSourceAdapter = new MediaDataSourceAdapter(true);
        player = new MultimediaSource(dataSourceAdapter);
        // Exporting renders at 60 frames per second; preview uses 30.
        player.setFrameRate(isExporting ? 60 : 30);
        dataSourceAdapter.setListener(this);
        player.setProgressListener(new PlayProgressListener() {
            @Override
            public void onProgress(long position, long duration) {
                // While a later clip is being edited, the position is shifted back by the first item's duration
                if (clipController != null && clipController.isShowing() && clipController.getMediaIndex() > 0) {
                    ArrayList<MultiMediaData> mediaDataList =  player.getMediaList();
                    MultiMediaData multiMediaData = ListUtils.getItemAt(mediaDataList, 0);
                    // The shift is applied only with more than one item, so a single clip's
                    // position is never moved back.
                    if(ListUtils.sizeOf(mediaDataList) > 1 && multiMediaData != null){
                        position -= multiMediaData.originalDuration;
                    }
                }
                onPlaybackProgress(position, duration);
            }
        }, true);
        previewView.setMultiMediaDataSourceViewAdapter(dataSourceAdapter);
        previewView.setCanMeasure(false);
        player.setMediaDataList(mediaDataList);
        player.setRecordingMode(isRecordingSession());
        // Sources and layout are set after the media list and recording mode, since
        // updateVideoLayout reads the recording state and the first item.
        setupPlaybackSources();
        updateVideoLayout();
        if (hasLocalAlbum) {
            updateListVisibility();
        } else {
            setAlbumVisibility(View.GONE);
        }

        player.setRenderListener(new PlayerRenderListener() {
            @Override
            public void onRenderReady() {
                ReportUtils.markStage(1, "preview_render");
                ReportUtils.sendReport(mContext, 1,
                        ReportUtils.buildReportParams(1, pageFrom, pageSource), false);
                // Nothing runs past here once finishing, so a late render callback cannot start
                // music or playback on an activity that is closing.
                if (!isFinishing) {
                    // 第一个条件判断是防止退出时该回调延迟导致还是执行这里
                    if (musicWidget == null && effectMusicData != null && !hasMusicEdited) {
                        //如果effectMusicData存在，还没有加载过，则需要异步加载音乐
                        if (musicManager == null) {
                            musicManager = new EffectMusicLoader(musicSelectListener);
                        }
                        // Marked edited before loading so a second render callback does not start
                        // another load of the same effect music.
                        hasMusicEdited = true;
                        musicManager.loadEffectMusic(effectMusicData);
                    } else if (musicWidget == null && !isMusicMerged()) {
                        VideoDraftBean draftBean = null;
                        // Entry type 2 restores music from the backup draft; other entries use the
                        // current draft.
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
                            // The draft music is cached under the current effect id so switching
                            // back to that effect can reuse it; with no id nothing is cached.
                            if (!TextUtils.isEmpty(currentEffectId)) {
                                musicManager.cacheMusic(currentEffectId, musicData);
                            }
                        }
                    }
                    // While the cover editor is showing, automatic playback and the music and
                    // progress syncing below are skipped.
                    if (clipWidget != null && clipWidget.isCoverShowing()) {
                        return;
                    }
                    if (!isAudioOnly) {
                        boolean isVideoDetailPager = pageIndex == 2;
                        boolean isPagerOnCreate = UgcConfig.entryType == 2;
                        // The clip range is applied only on the video detail page when entered
                        // with type 2, or when playback is forced; once music is merged the range
                        // is not applied and playback just starts.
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

                // Background music follows the player position; in audio-only mode it only seeks
                // and the progress view stays paused.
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

                // Runs on every render-ready callback, even after finishing, unlike the steps
                // above.
                prepareMusicPreview();
            }
        });
        // Each editing panel keeps the background music in step with the video: start, pause and
        // seek are forwarded only while that panel is active.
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

                if (audioEditor != null && audioEditor.isStickerShowing()) {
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
                    // The subtitle and sticker edit layouts are usable only while playback is
                    // paused, and are turned off again on start.
                    subtitleController.setEditLayoutFlag(false);
                }
                if (audioEditor != null && audioEditor.isStickerShowing()) {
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

                if (audioEditor != null && audioEditor.isStickerShowing()) {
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
        // An explicit trackConfig wins over the one carried by the effect template.
        if (trackConfig != null) {
            player.setTrackConfig(trackConfig);
        } else if (effectInfo != null && effectInfo.templateInfo != null) {
            player.setTrackConfig(effectInfo.templateInfo.trackConfig);
        }

        // Stickers and subtitles are refreshed only when music has not been merged.
        if (!isMusicMerged()) {
            refreshStickerAndSubtitle();
        }
        beautyController.onMultimediaChanged(player);
        clipWidget.setVlogEditManager(player);
        subtitleController.setPlayer(player);
        audioEditor.setPlayer(player);
        MediaTrack mediaTrack = MediaDataUtils.getMediaTrack(player.getTrackData());

        //设置滤镜信息，刷新滤镜时间轴
        if (null != mediaTrack) {
            if (null != effectData && null != stickerController) {
                // Passing -1 builds the effect list across all media segments so the filter
                // timeline matches the track.
                List<BaseEffect> baseEffectList = stickerController.buildEffectList(mediaTrack.mediaSegments, -1);
                effectData.setMagicEffectList(baseEffectList);
            }
        }
        if (fakeVoiceList != null && !ListUtils.isEmptyList(fakeVoiceList)) {
            // Voice-change types go to the player only when the list yields a non-empty type
            // array.
            int[] typeList = FakeVoiceInfo.generateAudioChangeTypes(fakeVoiceList);
            if (ArrayUtils.isNotEmpty(typeList)) {
                if (player != null) {
                    player.setAudioChangeTypes(typeList);
                }
            }
        }

        // Registered secondary and tertiary components are resumed and started once the player
        // exists; unregistered ones are skipped.
        if (ComponentRegistry.instance.getSecondary() != null) {
            ComponentRegistry.instance.getSecondary().onResume();
        }
        if (ComponentRegistry.instance.getTertiary() != null) {
            ComponentRegistry.instance.getTertiary().onStart();
        }
        return true;
    }


    /**
     * volatile because render callbacks may read it off the main thread while the activity is
     * closing.
     */
    private volatile boolean isFinishing;
    private boolean isExporting;
    private List<MultiMediaData> mediaDataList;
    private GLMediaPreviewView previewView;
    private MyImageView coverImageView;
    private PreviewBelowToolsFit arController2;
    private boolean forcePlayback = false;
    private boolean hasLocalAlbum = false;
    private FilterController arFilterHelper;
    private EffectEditPanel stickerController;
    private PhotoThemeController beautyController;
    private VideoEffectData effectData;
    private FilterValue filterValue;
    private List<MediaSegment2> effectItems;
    private CoverEditController clipWidget;
    private BgMusicPlayer musicWidget;
    private com.baidu.ugc.sticker.SubtitleEditController subtitleController;
    private com.baidu.ugc.sticker.StickerEditController audioEditor;
    private List<FakeVoiceInfo> fakeVoiceList;
    private List<LocalAlbumInfo> localAlbumList;
    private ClipPreview clipController;
    private MusicRecordController progressView;
    private String mediaType = "video";
    private boolean isAudioOnly;
    private ImageView previewImage;
    private LoadingDialog confirmDialog;
    private EffectInfo effectInfo;
    private MultimediaSource player;
    private MusicData musicData;
    private com.baidu.ugc.editor.TimeRange clipData;
    private float musicVolume;
    private float musicVolume2;
    private int currentPage;
    private int fixedWidth;
    private int pageIndex;
    private float aspectRatio = 0f;
    private LinearLayout bottomLayout;
    private com.baidu.ugc.arch.frame.ContractHolder<State> componentHost;
    private String mediaPath;
    private String musicPath;
    private CommonDialog draftDialog;
    private EffectInfo.EffectMusicData effectMusicData;
    private boolean hasMusicEdited;
    private boolean isCompleted;
    private EffectMusicLoader musicManager;
    private RelativeLayout overlayLayout;
    private boolean defaultMusicOn;
    private String currentEffectId;
    private MediaDataSourceAdapter dataSourceAdapter;
    private boolean deleteDraftOnBack;
    private MediaTrackConfig trackConfig;
    private UgcPreViewFrameLayout previewFrame;

}
