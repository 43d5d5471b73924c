package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.arface.ArFaceController;
import com.baidu.minivideo.arface.bean.ArStickerBean;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.ArSession;
import com.baidu.ugc.ar.duar.ArStateListener;
import com.baidu.ugc.ar.duar.BeautyConfig;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editor.track.edit.EditVideoTrack;
import com.baidu.ugc.editor.track.segment.ArMediaSegment;
import com.baidu.ugc.l0.e.vlog.MediaSegment2;
import com.baidu.ugc.editor.track.segment.source.MediaDataSource;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.CartoonConverter;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.preview.panel.PhotoThemePanel;
import com.baidu.ugc.preview.panel.PlaybackPanel;
import com.baidu.ugc.beauty.panel.MediaTrackHelper;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.StickerEditData;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ListUtils;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener, PreviewBelowToolsView.ToolsListener,
        PhotoThemePanel.PhotoThemeListener, MultiMediaListener, BgMusicPlayer.PlayerListener, PlaybackPanel.PlaybackControl,
        EffectEditPanel.LayerListener, EditVideoTrack.EditVideoListener, MediaDataSource.MediaDataSourceListener,
        BeautyController.BeautyListener, FilterController.FilterListener, BgMusicPlayer.PreparedInterceptor,
        EffectEditPanel.StickerSelectListener, SizeFitManager.SizeFitListener, OverlayListener, CoverEditListener {

    public static boolean isPreviewing;

    private LinearLayout bottomLayout;
    private View backTextView;
    private RelativeLayout overlayLayout;
    private VideoFollowData followData;
    private ImageView backButton;
    private MultimediaSource player;
    private ImageView previewImage;
    private MyImageView coverImageView;
    private ImageView playButton;
    private View draftHintView;
    private PreviewBelowToolsView belowToolsView;

    private LoadingDialog confirmDialog;

    private EffectEditPanel stickerController;
    private ArStateListener arController;
    private StickerEditController audioEditor;
    private BeautyController arStickerController;
    private FilterController arFilterHelper;
    private ArFaceController arFaceController;
    private ArFilterController arFilterManager;
    private SubtitleEditController subtitleController;
    private CoverEditController clipWidget;
    private ClipPreview clipController;
    private MusicRecordController musicRecordController;
    private MusicDisplayView musicDisplayView;
    private MusicData musicData;
    private StickerEditData editorCallback;

    private BgMusicPlayer musicWidget;
    private EffectInfo effectInfo;
    private FilterValue filterValue;
    private List<MultiMediaData> mediaDataList;
    private UgcPreViewFrameLayout previewFrame;
    private String albumKey;
    private List<LocalAlbumInfo> albumList;
    private VideoEffectData stickerEffect;
    private VideoEffectData effectData;
    private VideoEffectData effectDataCopy;
    private List<MediaSegment2> effectItems;
    private boolean isVideoMuted;
    private TimeRange clipData;
    private CartoonConverter.Callback2 editCallback;
    private String mediaPath;
    private String mediaType = "video";
    private volatile String draftPath;
    private int clipOffset = 0;
    private boolean imageQualityEnabled;
    private MediaTrackHelper trackHelper;
    private boolean isSavingDraft = false;
    private float aspectRatio = 0.0F;
    private String currentEffectId;
    private boolean isPreviewReady;
    private boolean needRefresh;
    private boolean hideBottom = false;
    private boolean hidePlayButton = false;
    private PluginLifecycleOwner lifecycleManager = new PluginLifecycleOwner(archManager);

    /**
     * Returns null when there is no draft, no theme data, or the JSON fails to parse.
     */
    private MediaTrackConfig getTrackConfigFromDraft() {
        MediaTrackConfig mediaTrackConfig = null;
        VideoDraftBean draftBean = getDraftBean();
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
        // The beauty store listener is added only for single-item media, where beauty data is
        // restored from the draft once items load.
        if (isPlaying()) {
            arController = new ArStateListener() {
                @Override
                public void onItemsLoaded(ArSession arSession, List<BeautyConfig> list) {
                    if (list != null) {
                        arStickerController.restoreBeautyData(draftPath);
                    }
                }

                @Override
                public void onItemUpdated(ArSession arSession, BeautyConfig beautyConfig) {

                }
            };
            BeautyConfigStore.getInstance().addListener(arController);
        }
        for (MediaSegment2 mediaSegment2 : effectItems) {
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
                        // Nothing to do when the requested face state already matches the last
                        // applied one; isSavingDraft holds that state here, not a save flag.
                        if (isSavingDraft == face) {
                            return;
                        }
                        if (arStickerController == null) {
                            return;
                        }
                        // Toggles are ignored while the beauty dialog is open, so the panel's own
                        // changes are not overwritten.
                        if (arStickerController.isDialogShowing()) {
                            return;
                        }
                        arStickerController.setFaceEnabled(face);
                        final boolean slimEnabled = arStickerController.isSmoothEnabled();
                        // The change is recorded and pushed only when smoothing is on; otherwise
                        // only the face flag on the controller changes.
                        if (!slimEnabled) {
                            return;
                        }
                        isSavingDraft = face;
                        arStickerController.notifyEffectChanged(arStickerController.getBeautyData(), slimEnabled);
                    }
                });
                // Seed the stored state from the controller's slim flag so the first toggle
                // compares against the real value.
                if (arStickerController != null) {
                    arStickerController.setRenderer(arSegment);
                    isSavingDraft = arStickerController.isSlimEnabled();
                }
                // Only the first AR segment is wired; any later ones keep their defaults.
                break;
            }
        }
    }

    /**
     * A resultCode of -1 starts without expecting a result; without an Activity context, the plain
     * context starts it and resultCode is ignored.
     */
    public static void startPreview(Context context, Class pluginClass, String preTab, String preTag, String previewPath, int type, Boolean onlyPreview, String musicData, boolean needSaveToLocal, String pageFrom, VideoEffectData effectData, String localImageListKey, String mediaList, String effectDataJson, String sframePic, boolean isShootTiming, String photoPath, int photoWidth, int photoHeight, int resultCode, boolean backDelDraft) {
        Activity activity = BaseActivity.getActivityFromContext(context);
        Intent intent;
        if (activity != null) {
            intent = new Intent(activity, pluginClass);
        } else {
            intent = new Intent(context, pluginClass);
        }
        // NEW_TASK is set so a non-Activity context can still start this screen.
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

    /**
     * For local images, any video item (mediaType 1) clears the type; if all items are pictures it
     * becomes "photo". Other sources give "timeline" when the album list has items, or else the
     * page id.
     */
    private String getSourceType() {
        String sourceType = "";
        if ("local_images".equals(albumKey)) {
            if (albumList != null && albumList.size() > 0) {
                for (int i = 0; i < albumList.size(); i++) {
                    LocalAlbumInfo albumInfo = albumList.get(i);
                    // Stop at the first video item so a later picture cannot set "photo" again.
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
        reportEvent("click", "quality", null);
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
            // Clamp the selected index into the player's list so a stale selection from the clip
            // view cannot read past the end; an empty list still ends at index 0.
            if (currentIndex >= ListUtils.sizeOf(mediaDataList)) {
                currentIndex = ListUtils.sizeOf(mediaDataList) - 1;
            }
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        }
        // The item is written to without a null check, so the player's list must hold at least one
        // item here.
        final MultiMediaData mediaData = ListUtils.getItemAt(mediaDataList, currentIndex);
        mediaData.start = previewStart;
        mediaData.end = previewEnd;
        // clipData is created lazily and then reused, so listeners that keep a reference to it see
        // later updates.
        if (clipData == null) {
            clipData = new TimeRange();
        }
        clipData.set(previewStart, previewEnd, mediaData.originalDuration);
        // A fresh range is passed to each helper here, unlike the simple path, which hands them
        // the shared clipData.
        TimeRange timeRange = new TimeRange(previewStart, previewEnd, mediaData.originalDuration);

        // The clip range is written into the current entry's draft right away, so a later restore
        // sees the last confirmed trim.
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
            editorCallback.syncDraft(player, getDraftBean());
        }

        if (clipWidget != null) {
            clipWidget.setPercentMapper(timeRange);
        }
        // Resetting the same list makes the player rebuild from the trimmed start and end just
        // written to the media item.
        player.setMediaList(player.getMediaList());

        // Filter and effects are reapplied after the media list reset, and before the timeline
        // sync and commit that follow.
        if (filterValue != null) {
            applyFilterValue(filterValue);
        }
        applyEffectData();

        player.syncTimeline();
        player.refresh();
        // Restoring from a draft skips the preview-state sync, which only user-driven changes
        // trigger.
        if (!restore) {
            syncPreviewState();
        }
        // A template's track config is set again before commit so the trim does not drop the
        // template layout.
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
            // Music is shifted by the stored start offset plus how far the clip start moved from
            // the clip view's base start, e.g. offset 1000 with start 3000 and base 2000 gives
            // 2000.
            applyMusicSlide(clipOffset + (int) (timeRange.getStart() - clipController.getClipStart()));
        }
    }

    /**
     * Trim path used while isPreviewing is set: it only updates the time mappers and seeks, and
     * never writes start and end onto the media item or rebuilds the player.
     */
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
        // Seeking to the new start stands in for the list rebuild that applyClipRange does.
        player.seekTo(previewStart);
        player.refresh();
        if (!restore) {
            syncPreviewState();
        }
        if (clipController != null) {
            // Same music shift as the full path, but computed from the shared clipData, which was
            // just set to this range.
            applyMusicSlide(clipOffset + (int) (clipData.getStart() - clipController.getClipStart()));
        }
    }

    private void initClipView() {
        if (clipController == null) {
            clipController = new ClipPreview(this, previewFrame);
        }
        int currentIndex = 0;
        if (ComponentRegistry.instance.getSecondary() != null) {
            currentIndex = ComponentRegistry.instance.getSecondary().getSelectedIndex();
        }
        // Preview mode binds with the saved clip range so the trim view opens where it was left;
        // the other branch lets ClipPreview take the range from the player.
        if (isPreviewing) {
            clipController.bindMedia(player, currentIndex, clipData, new ClipPreview.ClipListener() {
                @Override
                public boolean canClip(TimeRange previewRange) {
                    if (clipWidget == null) {
                        return true;
                    }
                    // The clip is allowed only when the chosen cover frame still falls inside the
                    // new range and a cover draft exists; with no cover editor, any range is
                    // allowed.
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
                    reportEvent("click", "video_clip_confirm", null);
                }

                @Override
                public void onRangeChanged(long start, long end) {
                    applyClipRangeSimple(start, end, false);
                    reportEvent("click", "video_clip_cancel", null);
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
                    reportEvent("click", "video_clip_confirm", null);
                }

                @Override
                public void onRangeChanged(long start, long end) {
                    applyClipRange(start, end, false);
                    reportEvent("click", "video_clip_cancel", null);
                }
            });
        }
        // Remember the music start position now, so music offsets computed later are relative to
        // where the music began when the clip view opened.
        clipController.setClipVisibilityChanged(isRecordingSession());
        if (musicWidget != null) {
            final MusicData musicData = musicWidget.musicData;
            if (musicData != null) {
                clipOffset = musicData.startPosition;
            }
        }
        clipController.show();
        reportEvent("click", "video_clip", null);
    }

    /**
     * Playback and music pause together, and the play button only appears if the player was
     * actually playing.
     */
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

    /**
     * True when exactly one media item, or exactly one selected album image, is present; this is
     * an item count, not playback state.
     */
    @Override
    public boolean isPlaying() {
        return ListUtils.sizeOf(mediaDataList) == 1 || LocalAlbumListInfo.getSelectedImageSize(albumList) == 1;
    }

    public MultimediaSource getPlayer() {
        return player;
    }

    /**
     * Returns an empty string when there is no draft or the template ids for this index are empty.
     */
    private String getVideoTemp(int index) {
        VideoDraftBean draftBean = getDraftBean();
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

    /**
     * Music seeks to the player's position before it plays, so both restart in sync.
     */
    private void resumePlayback() {
        if (player != null && !player.isPlaying()) {
            player.refresh();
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
        arFilterManager.applyFilter(arFilterHelper.toComplexFilterItem(filterValue));
    }

    @Override
    public void onPanelShown() {
        setMuteState(false);
    }

    /**
     * Closing the panel rewinds the video, the background music and the recorded music all to 0 so
     * they start together.
     */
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
        if (musicRecordController != null) {
            musicRecordController.seekAndPlay(0L);
        }
    }

    /**
     * Preview mode hides the editing controls and sets flags that keep the play button and bottom
     * area hidden.
     */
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
}
