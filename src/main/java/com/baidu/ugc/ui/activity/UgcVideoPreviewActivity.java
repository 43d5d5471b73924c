package com.baidu.ugc.ui.activity;

import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.baidu.minivideo.arface.ArFaceConfig;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.ArController;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.BeautyData;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.ar.filter.ArFilterConverter;
import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.PreviewConfigEntity;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.edit.panel.TextEditController;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.editor.engine.callback.EditVideoCallbacks;
import com.baidu.ugc.editor.engine.filter.FilterSegment;
import com.baidu.ugc.editor.engine.track.EffectSegment;
import com.baidu.ugc.editor.engine.track.MediaSegment;
import com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter;
import com.baidu.ugc.editor.engine.track.source.MediaDataSourceCallback;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.music.actvity.MusicMenuActivity;
import com.baidu.ugc.feature.music.manager.EffectMusicLoader;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.plugin.PluginLifecycleAdapter;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.plugin.PreviewDetailFactory;
import com.baidu.ugc.plugin.PreviewState;
import com.baidu.ugc.plugin.PreviewStore;
import com.baidu.ugc.plugin.provider.EmptyCaptureProvider;
import com.baidu.ugc.preview.cover.CoverEditHelper;
import com.baidu.ugc.preview.layout.PreviewLayoutHelper;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.CartoonConverter;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.preview.panel.PlaybackController;
import com.baidu.ugc.beauty.panel.PreviewTipsManager;
import com.baidu.ugc.beauty.panel.VideoPublisher;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.dialog.MusicPanel;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.module.Size;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeConcurrentHashMap;
import com.baidu.ugc.utils.SizeFitUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.util.List;
import org.json.JSONArray;

public class UgcVideoPreviewActivity extends BaseActivity implements
        View.OnClickListener,
        PreviewBelowToolsView.Listener,
        PhotoThemeController.PhotoThemeListener,
        MultiMediaListener,
        BgMusicPlayer.PlayerListener,
        PlaybackController.PlaybackListener,
        EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener,
        MediaDataSourceAdapter.MediaDataSourceListener,
        BeautyController.BeautyListener,
        FilterController.FilterListener,
        BgMusicPlayer.PreviewInterceptor,
        EffectEditPanel.StickerSelectListener,
        SizeFitManager.SizeFitListener,
        OverlayListener,
        CoverEditHelper.CoverEditListener {

    public static boolean sPreviewActive;
    private CommonDialog draftDialog;
    private MusicData originalMusic;
    private PreviewBelowToolsView belowToolsView;
    private TimeRange clipData;
    private ViewGroup rootContainer;
    private ImageView backView;
    private String externalMusicPath;
    private LinearLayout bottomLayout;
    private List<FakeVoiceInfo> fakeVoiceList;
    private MyImageView coverImageView;
    private int[] audioChangeTypes;
    private boolean isCompleted;
    private String lastFakeVoiceDraft;
    private boolean hasMusicEdited;
    private MultimediaSource player;
    private FilterValue filterValue;
    private FilterValue initialFilter;
    private VideoEffectData effectData;
    private boolean isRecordingPaused;
    private VideoEffectData effectDataCopy;
    private List<MediaSegment> mMediaListItems;
    private volatile String draftPath;
    private List<FilterSegment> filterSegments;
    private ArFaceConfig arFaceConfig;
    private RelativeLayout bottomContainer;
    private StickerTimeRange currentSticker;
    private View musicPanelView;
    private String albumKey;
    private boolean skipMusicDisplayUpdate;
    private volatile boolean isExporting;
    private String musicDataJson;
    private boolean isPreviewReady;
    private View draftHintView;
    private VideoFollowData followData;
    private ViewStub stubView;
    private HotMusicDialog editDialog;
    private boolean isDialogShown;
    private float musicVolume;
    private ClipPreview clipPreview;
    private float musicVolume2;
    private MusicRecordController musicRecordController;
    private MediaDataSourceCallback previewCallback;
    private String mediaPath;
    private MediaDataSourceAdapter dataSourceAdapter;
    private ArFilterController arFilterManager;
    private EffectInfo effectInfo;
    private int pageIndex;
    private MediaTrackConfig trackConfig;
    private int fixedWidth;
    private String currentEffectId;
    private CartoonConverter frameListener;
    private String lastPreviewStickerData;
    private CartoonConverter.Callback editCallback;
    private EffectMusicLoader musicManager;
    private PhotoPreviewBelowToolsView photoToolsView;
    private UgcPreViewFrameLayout previewFrame;
    private MusicPanel musicPanel;
    private EffectEditPanel stickerController;
    private ArController arController;
    private PhotoThemeController photoThemeController;
    private PreviewLayoutHelper layoutHelper;
    private PreviewTipsManager tipsManager;
    private boolean statisticable;
    private GLMediaPreviewView previewView;
    private SubtitleEditController subtitleController;
    private boolean defaultMusicOn;
    private MusicData musicData;
    private StickerEditController stickerEditController;
    private Vibrator vibrator;
    private String lastFakeVoiceData;
    private BeautyController arStickerController;
    private TextEditController textEditController;
    private String exportName;
    private FilterController arFilterHelper;
    private List<LocalAlbumInfo> albumList;
    private View albumButton;
    private RelativeLayout coverContainer;
    private int currentPage;
    private ImageView playButton;
    private boolean finishing;
    private boolean isSaveEnabled;
    private View effectDot;
    private MusicDisplayView musicDisplayView;
    private EffectInfo.EffectMusicData effectMusicData;
    private BgMusicPlayer musicWidget;
    private boolean isAudioOnly;
    private ContractHolder<State> componentHost;
    private View topBar;
    private boolean deleteDraftOnBack;
    private List<MultiMediaData> mediaDataList;
    private View contentView;
    private CoverEditController coverController;
    private ImageView backButton;
    private VideoPublisher audioTrackManager;
    private boolean isBeautyOn;
    private LoadingDialog confirmDialog;
    private VideoEffectData pendingEffectData;
    private boolean hideBottom = false;
    private boolean hidePlayButton = false;
    private boolean forcePlayback = false;
    private boolean hasLocalAlbum = false;
    private boolean isPrepared = false;
    private String mediaType = "video";
    private int clipOffset = 0;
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

    private void updateMusicDisplay(MusicData music) {
        // External music takes precedence, so the display is not touched at all.
        if (hasExternalMusic()) {
            return;
        }
        // The music tip appears only while the display view is visible, and in album mode only
        // once the album list has entries.
        if (musicDisplayView.getVisibility() == View.VISIBLE && (
                ComponentRegistry.instance.getTertiary() == null ||
                        !ComponentRegistry.instance.getTertiary().isAlbumMode() || !ListUtils.isEmptyList(albumList))) {
            tipsManager.setMusicData(music, (ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().isMusicFixed()));
        }

        // A fixed-music setup or the skip flag keeps the display view showing its current track.
        if ((ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().isMusicFixed()) && !skipMusicDisplayUpdate) {
            musicDisplayView.setData(music);
        }
    }

    private void openMusicMenu() {
        String musicId = null;
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean != null) {
            JSONArray ids = DraftClip.extractIds(draftBean.getVideoTempData(), 1);
            // A music id is passed to the menu only when the draft lists exactly one id; zero or
            // several ids open the menu without a preselection.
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
            // After a slide the new start position is applied by seeking to 0, replaying, and then
            // writing the music to the draft.
            this.musicWidget.seek(0);
            this.musicWidget.startPlayback();
            updateDraftMusic(this.musicWidget.musicData);
        }
    }

    private void applyPreviewConfig(boolean enabled) {
        if (ListUtils.isEmptyList(mMediaListItems)) {
            return;
        }
        PreviewConfigEntity configEntity = UgcSdk.getInstance().getStartData().mPreviewConfigEntity;
        // Both switches are false when the start data has no preview config.
        boolean defogSwitch = (configEntity != null && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.defogSwitch);
        boolean denoiseSwitch = (UgcSdk.getInstance().getStartData().mPreviewConfigEntity != null && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.denoiseSwitch);

        for (MediaSegment track : mMediaListItems) {
            if (track instanceof EffectSegment) {
                ((EffectSegment) track).setImageQuality(enabled, defogSwitch, denoiseSwitch);
                break;
            }
        }
        // The quality status is saved even when no EffectSegment exists to receive it.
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
        // A null result or one without a local path is treated as removing the music.
        if (data == null || (TextUtils.isEmpty(data.localPath))) {
            clearMusic();
            if (hasLocalAlbum && musicManager != null && !TextUtils.isEmpty(currentEffectId)) {
                musicManager.cacheMusic(currentEffectId, null);
            }
        } else {
            data.log("handleMusicResult");
            String fullPath = data.localPath;
            // Only a file that exists on disk is applied; a missing file leaves the current music,
            // counters and draft untouched, though an open dialog still gets the selection below.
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
                // A freshly created player has no music yet, so the track volume starts at full
                // (1) for the first pick; later picks keep whatever volume was last set.
                if (musicWidget.getMusicData() == null) {
                    musicVolume2 = 1f;
                }
                data.mVolume = musicVolume2;
                // Unless the music is fixed by the tertiary component, picking a track mutes the
                // original sound by setting its volume to 0.
                if (ComponentRegistry.instance.getTertiary() == null ||
                        !ComponentRegistry.instance.getTertiary().isMusicFixed()) {
                    musicVolume = 0f;
                }
                musicWidget.setMusicData(data);
                isCompleted = true;

                updateMusicDisplay(data);
                // The draft is written only after the player holds the new data, so a saved draft
                // always matches what is playing.
                saveDraft(updateDraftMusic(data));

                // With a local album and an active effect, the chosen track is cached per effect
                // id so it can be restored for that effect; a cleared pick caches null for the
                // same id.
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
        if (ListUtils.isEmptyList(mMediaListItems)) {
            return;
        }
        StickerTimeRange range = oldRange;
        // For a valid range only the first EffectSegment gets the sticker; the loop stops there.
        if (!StickerTimeRange.isInvalid(range)) {
            boolean replay = false;
            // A range without times covers the whole clip: 0 to the trimmed duration, or to the
            // player duration when no trim exists. Playback then restarts from 0 so the sticker
            // shows from the start.
            if (range.isTimeUnset()) {
                replay = true;
                range.setStartTime(0L);
                range.setEndTime(clipData == null ? player.getDuration() : clipData.getDuration());
            }
            range.log("setSticker");
            for (MediaSegment track : mMediaListItems) {
                if (track instanceof EffectSegment) {
                    ((EffectSegment) track).setSticker(range.sticker.getSticker(), range.getStartOffset(), range.getEndOffset());
                    break;
                }
            }
            if (replay) {
                // Seek and play run on the thread pool, while the play button is hidden right away
                // on the calling thread.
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
            for (MediaSegment track : mMediaListItems) {
                if (track instanceof EffectSegment) {
                    ((EffectSegment) track).setSticker(null, 0L, 0L);
                    break;
                }
            }
            // Clearing the sticker rewinds only when playback has moved past the first
            // millisecond.
            if (player.getCurrentPosition() > 1L) {
                player.seekTo(0L);
            }
        }
    }

    private void hideEditPanels() {
        if (!isEditPanelShowing()) {
            return;
        }
        RelativeLayout layout = this.bottomContainer;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        if (arFilterHelper.getView() != null) {
            arFilterHelper.getView().setVisibility(View.GONE);
        }
        if (arStickerController.getView() != null) {
            arStickerController.getView().setVisibility(View.GONE);
        }
        setAlbumVisibility(View.GONE);
        if (subtitleController.getPanelView() != null) {
            subtitleController.getPanelView().setVisibility(View.GONE);
        }
        StickerEditController editController = this.stickerEditController;
        if (editController != null) {
            editController.setPanelShown(false);
        }
        tipsManager.dismiss();
    }

    private void setAlbumVisibility(int visibility) {
        if (this.albumButton == null) {
            return;
        }
        // Forced playback always hides the album button, whatever visibility was asked for.
        if (this.forcePlayback) {
            this.albumButton.setVisibility(View.GONE);
            return;
        }
        // The album button shows only when the album count is within the photo theme limit and the
        // aspect ratio matches the screen orientation: the horizontal ratio in landscape, the
        // vertical ratio otherwise. In every other case it stays hidden.
        if (this.albumList != null && this.photoThemeController.isMultiConfigLimited(this.albumList.size())) {
            if (UgcSdk.getInstance().getStartData().mIsHorizontalScreen) {
                if (this.aspectRatio != EditConfig.RATIO_HORIZONTAL) {
                    this.albumButton.setVisibility(View.GONE);
                    return;
                }
            } else {
                if (this.aspectRatio != EditConfig.RATIO_VERTICAL) {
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
        // The store has to be set before bind, and the contract holder is read only after binding
        // and adapter setup.
        archManager.setStore(new PreviewStore(new PreviewState()));
        archManager.bind(this, lifecycleBinder.getLifecycle(), new PreviewDetailFactory());
        archManager.setAdapter(new PluginLifecycleAdapter(new EmptyCaptureProvider()));
        componentHost = archManager.getContractHolder();
    }

    private void adjustPreviewSize(Size container, Size content) {
        // A zero or negative size on either side leaves the preview layout unchanged, so fit never
        // sees an empty size.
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
            public void onBeautyApplied(BeautyData beautyData, boolean isSave) {
                arStickerController.renderEffect(beautyData, isSave);
            }

            @Override
            public void onModeBeautyApplied(int mode, BeautyData data, boolean isSave) {
                arStickerController.renderEffect(data, isSave);
            }

            @Override
            public void onFilterItemSelected(FilterItem arFilterItem) {
                onFilterChanged(ArFilterConverter.toFilterValue(arFilterItem));
            }

            @Override
            public void onBeautyRemoved(BeautyData beautyData) {
            }

            @Override
            public void onBeautyListChanged(int mode, List<BeautyData> dataList, boolean isBeauty) {
            }

            @Override
            public void onBeautyMapChanged(SafeConcurrentHashMap<BeautyType, BeautyData> beautyDataMap) {
            }
        });
    }

    private boolean handleDraftResume() {
        if (ComponentRegistry.instance.getSecondary() != null) {
            // A secondary component, when present, takes over back handling entirely and skips the
            // draft dialogs.
            return ComponentRegistry.instance.getSecondary().handleBack(isDialogShown);
        }
        // 继续拍摄弹窗
        final VideoDraftBean draftBean = DraftManager.getInstance().getCurrentDraft();
        // With no music chosen but music saved in the draft, confirming clears the video path,
        // sets the resume page to 0, and stores the current music with the original volume at 1
        // before leaving.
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
                    discardDraftIfNeeded();
                    clearSelectedFilter();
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
            // Returning true tells the caller that back was consumed while the dialog is shown.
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
                    clearSelectedFilter();
                    discardDraftIfNeeded();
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
            // With nothing to confirm, the draft resumes at page 1 when a local album exists and
            // page 0 otherwise, and back proceeds normally (false).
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

}
