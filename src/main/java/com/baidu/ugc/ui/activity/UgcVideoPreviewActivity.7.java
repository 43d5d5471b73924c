package com.baidu.ugc.ui.activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.ArRenderController;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.beauty.cover.editor.CoverEditTask;
import com.baidu.ugc.beauty.manager.DraftPaths;
import com.baidu.ugc.beauty.manager.PreviewLayoutHelper;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.FrameGrabber;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.beauty.panel.ToolPanelController;
import com.baidu.ugc.beauty.panel.VideoEffectPanel;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.encode.BitrateUtils;
import com.baidu.ugc.feature.music.utils.MusicRecommendManager;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.media.VideoDurationUtils;
import com.baidu.ugc.subtitle.panel.StickerController;
import com.baidu.ugc.subtitle.panel.SubtitleController;
import com.baidu.ugc.ui.dialog.AudioEditDialog;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.module.AudioTrackModule;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.video.EditSession;
import com.baidu.ugc.video.editor.callback.EditVideoCallbacks;
import com.baidu.ugc.video.editor.source.adapter.MediaDataSourceAdapter;
import com.baidu.ugc.video.overlay.OverlayListener;

import java.io.File;
import java.nio.Buffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：视频预览页
 */
public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener,
        PreviewBelowToolsView.OnToolsClickListener, PhotoThemeController.PhotoThemeListener, MultiMediaListener,
        BgMusicPlayer.PlayerListener, PlaybackControl.Callback, VideoEffectPanel.EditCallback, EditVideoCallbacks.EditVideoListener,
        MediaDataSourceAdapter.MediaDataSourceListener, BeautyController.BeautyListener, FilterController.FilterListener,
        BgMusicPlayer.PreparedInterceptor, VideoEffectPanel.StickerSelectListener, SizeFitManager.SizeFitListener,
        OverlayListener, CoverEditListener {

    /** 退出特效编辑时用于恢复的音乐 */
    private MusicData savedMusicData;
    private EditSession editSession;
    private ViewGroup rootContainer;
    private ImageView backButton;
    private String lastSubtitleData;
    private boolean originAudioEnabled;
    private String lastFakeVoiceData;
    private boolean defaultOriginAudioEnabled;
    private MultimediaSource player;
    private FilterValue currentFilter;
    private FilterValue initialFilter;
    private VideoEffectData effectData;
    private VideoEffectData effectDataCopy;
    private RelativeLayout musicEntryLayout;
    private String lastPreviewStickerData;
    private boolean recordEntry;
    private AudioEditDialog editDialog;
    private float originVolume;
    private ToolPanelController toolPanelController;
    private float musicVolume;
    private AudioTrackModule audioTrackModule;
    private String templateId;
    private EffectInfo effectInfo;
    private int captureWidth;
    private int captureHeight;
    private String currentEffectId;
    private FrameGrabber frameListener;
    private String sourcePath;
    private PhotoPreviewBelowToolsView photoToolsView;
    private LoadingDialog confirmDialog;
    private VideoEffectPanel effectPanel;
    private ArRenderController arController;
    private PreviewLayoutHelper layoutHelper;
    private boolean hideTrackEntry;
    private GLMediaPreviewView previewView;
    private SubtitleController subtitleController;
    private MusicData currentMusic;
    private StickerController stickerController;
    private String mediaPath;
    private FilterController filterController;
    protected List<LocalAlbumInfo> albumList;
    private View photoThemeView;
    private RelativeLayout overlayLayout;
    private int entryType;
    private ImageView playButton;
    private boolean isTempDraft;
    private MusicDisplayView musicDisplayView;
    private BgMusicPlayer musicPlayer;
    private List<MultiMediaData> mediaDataList;
    /** 退出特效编辑时用于恢复的魔法特效 */
    private VideoEffectData savedEffectData;
    private boolean isPhotoMovie = false;
    private boolean isAlbumSource = false;
    private boolean previewReadyHandled = false;

    private VideoDraftBean saveMusicToDraft(MusicData data) {
        int draftType = UgcConfig.draftType;
        VideoDraftBean bean;
        // Only draft types 1 and 2 map to a draft; any other type saves nothing and returns null.
        if (draftType == 1) {
            bean = DraftManager.getInstance().getCurrentDraft();
        } else if (draftType == 2) {
            bean = DraftManager.getInstance().getOriginDraft();
        } else {
            bean = null;
        }
        if (bean != null) {
            bean.setMusicData(MusicData.toJSON(data));
            bean.setOriginMusicVolume(originVolume);
            DraftManager.getInstance().saveDraft(bean, false);
        }
        return bean;
    }

    /**
     * 清除当前特效；restore 为 true 时恢复之前保存的特效和音乐
     */
    private void resetPreview(boolean restore, boolean clearTrack) {
        // The effect id becomes an empty string rather than null, so later string comparisons on
        // it need no null check.
        effectInfo = null;
        currentEffectId = "";
        // Only a restore that keeps the track rebuilds the track config. A non-restore, or a
        // restore with clearTrack set, always drops the track.
        if (restore) {
            if (clearTrack) {
                player.setTrackConfig(null);
            } else {
                player.setTrackConfig(buildTrackConfig());
            }
        } else {
            player.setTrackConfig(null);
        }
        restoreMagicEffects(restore);
        // start followed at once by pause leaves the player paused on the rebuilt configuration;
        // the play button is hidden right after.
        player.start();
        player.pause();
        playButton.setVisibility(View.GONE);
        if (!restore) {
            applyMusic(new MusicData());
        } else {
            // The saved music is used only once and is cleared after restoring. With nothing
            // saved, an empty MusicData is applied, the same as a non-restore.
            MusicData data = savedMusicData;
            if (data != null) {
                applyMusic(data);
            } else {
                applyMusic(new MusicData());
            }
            savedMusicData = null;
        }
        FilterController controller = filterController;
        if (controller != null) {
            controller.setEffectInfo(null);
        }
    }

    /**
     * True only for a photo entry whose source path is not ready yet; any other entry type always
     * yields false, whatever the path state.
     */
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
        // Fewer albums than the target are repeated cyclically. With 3 albums and a target of 7,
        // indices 0..6 take albums 0,1,2,0,1,2,0; the first 3 are the originals and the later 4
        // are clones, so repeated entries never share one object.
        if (size < targetCount) {
            for (int i = 0; i < targetCount; i++) {
                // The modulo keeps the index inside the list; size is non-zero here because an
                // empty list returned early above.
                LocalAlbumInfo info = albums.get(i % size);
                if (i < size) {
                    padded.add(info);
                } else {
                    padded.add(info.clone());
                }
            }
        } else {
            // At or above the target, only the first targetCount albums are kept, in order, and
            // the rest are dropped from the padded list.
            for (int i = 0; i < targetCount; i++) {
                padded.add(albums.get(i));
            }
        }
        albumList = padded;
        // The padded entries are also appended to the list returned by getSelectedAlbums, so that
        // list grows by targetCount on each call.
        albums.addAll(padded);
        reloadMediaWithAlbums(albumList, true);
    }

    private void clearFilter() {
        if (currentFilter != null) {
            FilterController controller = filterController;
            if (controller != null) {
                controller.setFilter(null);
            }
            currentFilter = null;
        }
    }

    private boolean isMusicUnchanged() {
        // The record entry always counts as unchanged. Otherwise the current draft must exist and
        // have the same music as the origin draft.
        return recordEntry || DraftManager.getInstance().getCurrentDraft() != null
                && DraftManager.getInstance().getCurrentDraft().equalsMusic(DraftManager.getInstance().getOriginDraft());
    }

    private void refreshVolumeState(VideoDraftBean bean) {
        MultimediaSource source = player;
        if (source != null) {
            source.setOriginVolume(originVolume);
        }
        AudioTrackModule module = audioTrackModule;
        if (module != null) {
            module.setVolume(originVolume);
        }
        BgMusicPlayer bgPlayer = musicPlayer;
        if (bgPlayer != null) {
            bgPlayer.setVolume(musicVolume);
        }
        // With no bean given, the draft is chosen by draft type as in saveMusicToDraft. Volumes
        // have already been pushed to the players regardless.
        if (bean == null) {
            int draftType = UgcConfig.draftType;
            if (draftType == 1) {
                bean = DraftManager.getInstance().getCurrentDraft();
            } else if (draftType == 2) {
                bean = DraftManager.getInstance().getOriginDraft();
            } else {
                bean = null;
            }
        }
        if (bean != null) {
            MusicData data = MusicData.parse(bean.getMusicData());
            if (editDialog != null) {
                editDialog.setMusicVolume(musicVolume);
                editDialog.setOriginVolume(originVolume);
            }
            // Music controls in the dialog are enabled only when the stored music still has an
            // existing local file.
            if (data != null && FileUtils.exists(data.localPath)) {
                if (editDialog != null) {
                    editDialog.setMusicEnabled(true);
                }
            } else {
                if (editDialog != null) {
                    editDialog.setMusicEnabled(false);
                }
            }
            if (!ListUtils.isEmptyList(albumList)) {
                // 相册中含有视频时原声可调
                boolean hasVideo = false;
                for (LocalAlbumInfo info : albumList) {
                    // Media type 1 marks a video entry; one such entry is enough.
                    if (1 == info.mediaType) {
                        hasVideo = true;
                        break;
                    }
                }
                if (editDialog != null) {
                    editDialog.setOriginSoundEnabled(hasVideo
                            || (ComponentRegistry.instance.getTemplateComponent() != null
                            && ComponentRegistry.instance.getTemplateComponent().isPhotoMovieEnabled()));
                }
            }
            if (editDialog != null) {
                editDialog.setFollowAudioMode(isFollowOriginAudio());
            }
        }
    }

    private void restoreMagicEffects(boolean restore) {
        VideoEffectData data;
        // A non-restore empties the magic effect list in place. A restore copies it back from the
        // saved data only when the saved data actually holds effects, and then discards the saved
        // copy.
        if (!restore && (data = effectData) != null && data.getMagicEffectList() != null) {
            effectData.getMagicEffectList().clear();
        } else if (restore && effectData != null && VideoEffectData.hasEffect(savedEffectData)) {
            effectData.setMagicEffectList(savedEffectData.getMagicEffectList());
            savedEffectData = null;
            VideoEffectPanel panel = effectPanel;
            // The panel is refreshed only once it is ready; otherwise it is left to pick up the
            // data later.
            if (panel != null && panel.isReady()) {
                effectPanel.setEffectData(effectData);
            }
        }
        // Runs on every path, so the draft always receives the current effect data, even when
        // nothing above changed it.
        saveEffectData(VideoEffectData.toJson(effectData));
    }

    private boolean isExtensionActive() {
        return ComponentRegistry.instance.getExtensionComponent() != null
                && ComponentRegistry.instance.getExtensionComponent().isActive();
    }

    /** 视频时长超出用户权限范围时上报 */
    private void checkVideoDuration() {
        File file = new File(mediaPath);
        if (file.exists() && UgcSdk.getInstance().getUgcSdkReportCallback() != null
                && UgcSdk.getInstance().getStartData() != null) {
            // The instance created here is never kept; getDuration is called statically.
            new VideoDurationUtils();
            long duration = VideoDurationUtils.getDuration(mediaPath);
            // No report is made when the duration lies inside [minDuration - 0.1 s, maxDuration +
            // 1 s], measured in ms. With maxDuration 60 and minDuration 3, anything from 2900 ms
            // to 61000 ms returns early.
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
        VideoDraftBean bean = getDraft();
        boolean follow = false;
        // Only a follow audio type of 0 enables follow mode; a missing draft or empty follow data
        // means no follow.
        if (bean != null && !TextUtils.isEmpty(getDraft().getFollowData())) {
            VideoFollowData data = VideoFollowData.parse(getDraft().getFollowData());
            if (data != null && data.getAudioType() == 0) {
                follow = true;
            }
        }
        return follow;
    }

    private void deleteTempDraft() {
        // Only temporary drafts are removed, both the stored record and the temp draft directory.
        if (!isTempDraft) {
            return;
        }
        VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
        if (bean == null) {
            return;
        }
        DraftManager.getInstance().deleteDraft(bean.getDraftName(), false);
        FileUtils.delete(DraftPaths.getDraftDir(DraftPaths.getTempDraftName()));
    }

    /**
     * Unchanged only when both the effect data and its copy exist and are equal; null on either
     * side counts as changed.
     */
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
        return getDraft() != null && !TextUtils.equals(getDraft().getFakeVoiceData(), lastFakeVoiceData);
    }

    /** 预览准备完成，只处理一次 */
    private void onPreviewReady() {
        // Guarded by a flag so the cover task and the music recommendation are triggered only
        // once, even if the ready callback fires again.
        if (previewReadyHandled) {
            return;
        }
        previewReadyHandled = true;
        new CoverEditTask(this).execute();
        if (!isPhotoMovie && !isExtensionActive()) {
            // Album sources get a recommendation based on the albums and total duration, and only
            // if none has been recommended yet. Video sources get one based on the media path
            // every time this point is reached.
            if (isAlbumSource) {
                if (!MusicRecommendManager.getInstance().isRecommended()) {
                    MusicRecommendManager manager = MusicRecommendManager.getInstance();
                    List<LocalAlbumInfo> albums = albumList;
                    MultimediaSource source = player;
                    manager.recommendByAlbums(albums, source != null ? source.getDuration() : 0L);
                }
            } else {
                MusicRecommendManager.getInstance().recommendByVideo(mediaPath);
            }
        }
        // Visibility changes are posted to the main thread because the ready callback may arrive
        // on another thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!UgcVideoPreviewActivity.this.isPhotoMovie && !UgcVideoPreviewActivity.this.hasTemplate()
                        && !UgcVideoPreviewActivity.this.isExtensionActive()) {
                    UgcVideoPreviewActivity.this.musicEntryLayout.setVisibility(View.VISIBLE);
                } else {
                    UgcVideoPreviewActivity.this.musicEntryLayout.setVisibility(View.GONE);
                }
                // The music entry is shown when the template allows photo movies, or when this is
                // a plain session with no photo movie, template or active extension.
                if (ComponentRegistry.instance.getTemplateComponent() != null
                        && ComponentRegistry.instance.getTemplateComponent().isPhotoMovieEnabled()
                        || !UgcVideoPreviewActivity.this.isPhotoMovie && !UgcVideoPreviewActivity.this.hasTemplate()
                        && !UgcVideoPreviewActivity.this.isExtensionActive()) {
                    UgcVideoPreviewActivity.this.showMusicEntry();
                }
                if (ComponentRegistry.instance.getTemplateComponent() != null
                        && ComponentRegistry.instance.getTemplateComponent().isPhotoMovieEnabled()
                        && UgcVideoPreviewActivity.this.isPhotoMovie) {
                    // Padding is applied only to photo movies whose template enables them.
                    UgcVideoPreviewActivity.this.padAlbumList();
                }
            }
        });
    }

    private boolean canShowVoiceEffect() {
        // Voice effect requires the record entry, the "voice_effect" button, and at least one of
        // the three preview tabs left visible.
        return UgcSdk.getInstance().getStartData().getCameraBtns() != null
                && UgcSdk.getInstance().getStartData().getCameraBtns().contains("voice_effect") && recordEntry
                && (!UgcSdk.getInstance().getStartData().isHideFakeVoiceTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideVolumeTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideReverbTabsInPreview());
    }

    /** 上报当前可见面板的展示事件 */
    private void reportPanelDisplay() {
        if (photoThemeView.getVisibility() == View.VISIBLE) {
            reportEvent("display", "photo_theme", null);
        }
        StickerController sticker = stickerController;
        if (sticker != null && sticker.getPanelView() != null && stickerController.getPanelView().getVisibility() == View.VISIBLE) {
            reportEvent("display", "video_chartlet", null);
        }
        SubtitleController subtitle = subtitleController;
        if (subtitle != null && subtitle.getPanelView() != null && subtitleController.getPanelView().getVisibility() == View.VISIBLE
                && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            boolean hasSubtitle = subtitleController.hasSubtitle();
            List list = new ArrayList<>();
            list.add(new AbstractMap.SimpleEntry("type", hasSubtitle ? "ready" : "blank"));
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport("display", "video_subtitle", super.mPageTab, super.mPageTag,
                    subtitleController.getReportType(), super.mPreTab, super.mPreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc, list);
        }
    }

    private boolean isFilterUnchanged() {
        FilterValue value = currentFilter;
        // With a current filter, it is unchanged only when both filters exist and the ids match
        // and are non-empty. Without one, it is unchanged only when there was no initial filter
        // either.
        return value != null ? initialFilter != null && !TextUtils.isEmpty(value.getId())
                && currentFilter.getId().equals(initialFilter.getId()) : initialFilter == null;
    }

    private void attachExtension() {
        if (ComponentRegistry.instance.getExtensionComponent() != null) {
            ComponentRegistry.instance.getExtensionComponent()
                    .attach(toolPanelController, player, musicPlayer, rootContainer, entryType, audioTrackModule);
        }
    }

    /** 在 GL 线程读取当前帧 */
    private void captureCurrentFrame() {
        // Pixels must be read on the GL thread, so the read is queued onto the preview view.
        previewView.queueEvent(new Runnable() {
            @Override
            public void run() {
                int width;
                // A zero capture size means none was set, so the preview view's own size is used
                // for that dimension.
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
                // The listener is called only when a buffer was actually returned.
                if (UgcVideoPreviewActivity.this.frameListener != null && buffer != null) {
                    UgcVideoPreviewActivity.this.frameListener.onFrameCaptured(buffer, width, height);
                }
            }
        });
    }

    private boolean canShowMusic() {
        return UgcSdk.getInstance().getStartData().getCameraBtns() != null
                && UgcSdk.getInstance().getStartData().getCameraBtns().contains("music") && !recordEntry
                && (ComponentRegistry.instance.getTemplateComponent() == null
                || !ComponentRegistry.instance.getTemplateComponent().isMusicDisabled());
    }

    private void clearMusic() {
        currentMusic = null;
        VideoDraftBean bean;
        // Draft type 2 edits the origin draft; every other type, including values other than 1,
        // falls through to the current draft here.
        if (UgcConfig.draftType == 2) {
            bean = DraftManager.getInstance().getOriginDraft();
        } else {
            bean = DraftManager.getInstance().getCurrentDraft();
        }
        if (bean != null) {
            bean.setMusicData(null);
            bean.setOriginMusicVolume(1.0F);
        }
        // Without music the original sound is at full volume and the music volume is zero.
        originVolume = 1.0F;
        musicVolume = 0.0F;
        if (bean != null) {
            bean.setMusicData(null);
            bean.setOriginMusicVolume(1.0F);
            refreshVolumeState(bean);
        }
        // When a media path exists, playback rewinds to the start, and original audio is reset to
        // its default only in that case.
        if (!TextUtils.isEmpty(mediaPath)) {
            DraftManager.getInstance().updateVideoPath(mediaPath);
            MultimediaSource source = player;
            if (source != null) {
                source.seekTo(0L);
                player.pause();
            }
            originAudioEnabled = defaultOriginAudioEnabled;
        }
        BgMusicPlayer bgPlayer = this.musicPlayer;
        if (bgPlayer != null) {
            // The listener is detached after release and the field is nulled, so later code treats
            // music as absent.
            bgPlayer.release();
            this.musicPlayer.setListener(null);
            this.musicPlayer = null;
        }
        MultimediaSource source = player;
        if (source != null) {
            source.setOriginVolume(originVolume);
        }
        AudioTrackModule module = audioTrackModule;
        if (module != null) {
            module.setVolume(originVolume);
        }
        musicDisplayView.setText("");
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("panel_music_quit", "video_preview", null, null, super.mPreTab, null,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    private boolean isEffectPanelIdle() {
        VideoEffectPanel panel = effectPanel;
        // An effect panel that is hidden counts as idle; a showing panel is idle only when it has
        // no modifications.
        if (panel != null && panel.isShowing()) {
            return !effectPanel.isModified();
        }
        return true;
    }

    private void prepareExtensionMedia() {
        if (ComponentRegistry.instance.getExtensionComponent() != null) {
            ComponentRegistry.instance.getExtensionComponent().prepare(mediaDataList, editSession);
        }
    }

    private boolean hasTemplate() {
        return !TextUtils.isEmpty(templateId);
    }

    /** 按码率和时长估算导出文件大小 */
    private long estimateOutputSize() {
        int bitrate;
        // A source-specific bitrate is used only for a single item of type 1; mixed or multiple
        // items fall back to the default.
        if (ListUtils.sizeOf(mediaDataList) == 1) {
            MultiMediaData data = ListUtils.get(mediaDataList, 0);
            if (data.type == 1) {
                float angle = data.angle;
                float rotation = data.rotation;
                int width;
                int height;
                // A quarter turn of the combined angle and rotation swaps width and height for the
                // bitrate lookup. The float modulo matches exactly 90 or 270 only.
                if ((angle + rotation) % 360.0F != 90.0F && (angle + rotation) % 360.0F != 270.0F) {
                    width = data.width;
                    height = data.height;
                } else {
                    width = data.height;
                    height = data.width;
                }
                bitrate = BitrateUtils.getBitrate(width, height);
            } else {
                bitrate = BitrateUtils.getDefaultBitrate();
            }
        } else {
            bitrate = BitrateUtils.getDefaultBitrate();
        }
        MultimediaSource source = player;
        // The duration is divided by 1000 with integer division, so sub-second remainders are
        // dropped; any duration under one second estimates 0.
        long seconds = source != null ? source.getDuration() / 1000L : 0L;
        // bitrate/8 gives bytes per second, with a 1.5 margin. For 4,000,000 bps over 10 s: 500000
        // * 10 * 1.5 = 7,500,000 bytes.
        return (long) (bitrate / 8 * seconds * 1.5F);
    }

    private boolean isPreviewConfigEnabled() {
        // Preview config is disabled in multi-window mode, with a template, when the track entry
        // is hidden, or when an extension is active.
        return UgcSdk.getInstance().getStartData().mPreviewConfigEntity != null
                && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.isEnabled() && !isExtensionActive()
                && TextUtils.isEmpty(templateId) && !hideTrackEntry
                && !UgcSdk.getInstance().getStartData().mIsInMultiWindowMode;
    }

    private boolean isStickerChanged() {
        return getDraft() != null && !TextUtils.equals(getDraft().getPreviewStickerData(), lastPreviewStickerData);
    }

    private boolean isSubtitleChanged() {
        return getDraft() != null && !TextUtils.equals(getDraft().getVideoSubtitleData(), lastSubtitleData);
    }

    private boolean canShowClip() {
        if (hasTemplate()) {
            return false;
        }
        // The clip entry shows only for entry type 2 with a photo entry or active extension, not
        // for photo movies or templates, and only when the start data lists "clip".
        boolean isClipEntry = entryType == 2;
        boolean photoOrExtension = isPhotoEntry() || isExtensionActive();
        ArrayList<String> cameraBtns = UgcSdk.getInstance().getStartData().getCameraBtns();
        return !isPhotoMovie && isClipEntry && photoOrExtension && cameraBtns != null && cameraBtns.contains("clip")
                && (ComponentRegistry.instance.getTemplateComponent() == null
                || !ComponentRegistry.instance.getTemplateComponent().isPhotoMovieEnabled());
    }
}
