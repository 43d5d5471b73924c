package com.baidu.ugc.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.ArController;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.PreviewInfo;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.Drawable2;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.EditorController;
import com.baidu.ugc.editor.engine.callback.EditVideoCallbacks;
import com.baidu.ugc.l0.e.vlog.MediaSegment2;
import com.baidu.ugc.editor.engine.vlog.source.MediaDataSourceAdapter;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.feature.music.actvity.MusicClipActivity;
import com.baidu.ugc.feature.music.utils.AiMusicManager;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.preview.module.CoverEditor;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.preview.panel.PanelManager;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.preview.panel.PlaybackPanel;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.sticker.edit.TextEditController;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.dialog.MusicActionDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.NotchUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Preview and edit screen for a recorded video or a set of photos. It wires the bottom tool
 * panels, the music dialogs, stickers, subtitles and filters to the MultimediaSource player. It
 * also writes edits back to the current video draft.
 */
public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener,
        PreviewBelowToolsView.BelowToolsListener, PhotoThemeController.PhotoThemeListener,
        MultiMediaListener, BgMusicPlayer.PlayerListener, PlaybackPanel.PlaybackControl,
        EffectEditPanel.EditCallback, EditVideoCallbacks.EditVideoListener, MediaDataSourceAdapter.MediaDataSourceListener,
        BeautyController.BeautyListener, FilterController.FilterListener, BgMusicPlayer.PreparedInterceptor, EffectEditPanel.StickerSelectListener, SizeFitManager.SizeFitListener,
        OverlayListener, CoverEditor.CoverEditListener {

    private PreviewBelowToolsView belowToolsView;
    private EditorController editorController;
    private ImageView previewImage;
    private String fromPage;
    private LinearLayout bottomLayout;
    private List<FakeVoiceInfo> fakeVoiceList;
    private MyImageView coverImageView;
    private int[] audioChangeTypes;
    private String coverPath;
    private boolean isDialogShown;
    private MultimediaSource player;
    private FilterValue initialFilter;
    private FilterValue filterValue;
    private VideoEffectData effectData;
    private List<MediaSegment2> effectItems;
    private RelativeLayout bottomContainer;
    private PreviewInfo previewInfo;
    private String sourcePath;
    private boolean hideMusicTab;
    private String draftId;
    private View musicPanelView;
    private ViewStub guideStub;
    private HotMusicDialog editDialog;
    private boolean deleteDraftOnBack;
    private float musicVolume;
    private float musicVolume2;
    private MusicRecordController progressView;
    private MediaTrackConfig trackConfig;
    private String videoPath;
    private PanelManager.Callback panelCallback;
    private PhotoPreviewBelowToolsView photoToolsView;
    private LoadingDialog loadingDialog;
    private EffectEditPanel stickerController;
    private ArController arController;
    private PhotoThemeController beautyController;
    private PreviewBelowToolsFit arController2;
    private boolean isExporting;
    private SubtitleEditController subtitleController;
    private MusicData musicData;
    private TextEditController textEditController;
    private String mediaPath;
    private BeautyController arStickerController;
    private StickerEditController audioEditor;
    private FilterController arFilterHelper;
    private List<LocalAlbumInfo> albumList;
    private boolean defaultMusicOn;
    private View bottomBar;
    private MusicDisplayView musicDisplayView;
    private BgMusicPlayer musicWidget;
    private boolean isSeekEnabled;
    private ContractHolder<State> contractHolder;
    private View draftHintView;
    private List<MultiMediaData> mediaDataList;
    private ImageView backButton;
    private MusicActionDialog musicPanel;
    private String mediaType = "video";
    private int currentTabIndex = 0;
    private int musicChangeCount = 0;

    /**
     * Builds the background music edit dialog once and keeps it for later calls. Every later call
     * only refreshes its tabs, volumes and voice settings before showing it again.
     */
    private void showAudioEditDialog() {
        if (editDialog == null) {
            // 创建背景音乐编辑弹窗
            Bundle bundle = new Bundle();
            // The dialog receives this flag under the "is_cartoon" key when it is created. Later
            // changes to the recording state do not reach an existing dialog.
            bundle.putBoolean("is_cartoon", isRecordingSession());
            editDialog = new HotMusicDialog(getActivity(), bundle);
            editDialog.setPanelListener(new HotMusicDialog.MusicPanelListener() {
                @Override
                public void trackEvent(String eventType, String eventValue, List<AbstractMap.SimpleEntry<String, String>> details) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(eventType, eventValue, pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, details);
                    }
                }

                @Override
                public void seekMusic(int position) {
                    applyMusicSlide(position);
                }

                @Override
                public void setPlayerState(boolean open, boolean isFollow) {
                    if (!isFollow) {
                        if (open) {
                            ToastUtils.show(getString(StringRes.ugc_repair_switch_open_tips), 2000, Gravity.CENTER);
                        } else {
                            ToastUtils.show(getString(StringRes.ugc_repair_switch_close_tips), 2000, Gravity.CENTER);
                        }
                        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                        params.add(new AbstractMap.SimpleEntry<>("type", open ? "open" : "close"));
                        trackEvent("click", "correction", params);
                    }
                    // The repair switch is forwarded to the tertiary component even when the
                    // change came from follow mode, where no toast or report is sent.
                    if (ComponentRegistry.instance.getTertiary() != null) {
                        ComponentRegistry.instance.getTertiary().setRepairSwitch(open);
                    }
                }

                @Override
                public boolean isKaraokeEnabled() {
                    return ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().isRepairEnabled();
                }

                @Override
                public void setCutMode(boolean moveFishLine) {
                    if (ComponentRegistry.instance.getTertiary() != null) {
                        ComponentRegistry.instance.getTertiary().setCutMode(moveFishLine);
                    }
                }

                @Override
                public void onMusicSelected(MusicData selectedMusic) {
                    handleMusicResult(selectedMusic);
                }

                @Override
                public void setVolume(float volume) {
                    // Stores the volume before pushing it to the player and the progress view. The
                    // next showAudioEditDialog call passes this same value back into the dialog.
                    musicVolume = volume;
                    if (player != null) {
                        player.setMusicVolume(musicVolume);
                    }
                    if (progressView != null) {
                        progressView.setVolume(musicVolume);
                    }
                }

                @Override
                public void openMusicLibrary() {
                    openMusicMenu();
                }

                @Override
                public void openReverbPanel() {
                    // Shows a hint when the tracked volume is exactly 0 and original audio is on.
                    // The panel still opens either way; the toast is only a hint.
                    if (musicVolume == 0f && editDialog.isOriginalAudioOn()) {
                        ToastUtils.showRes(StringRes.ugc_up_volume_for_reverb, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }

                @Override
                public void updateFakeVoices(List<FakeVoiceInfo> fakeVoiceInfos) {
                    fakeVoiceList = fakeVoiceInfos;
                    // The change types come from the chosen voices. The progress view takes
                    // precedence over the player, so only one of them receives the new levels.
                    audioChangeTypes = FakeVoiceInfo.generateAudioChangeTypes(fakeVoiceList);

                    if (progressView != null) {
                        progressView.setLevels(audioChangeTypes);
                    } else if (player != null) {
                        player.setAudioChangeTypes(audioChangeTypes);
                    }

                    // Persists the new voice list into the draft right away, so it survives
                    // leaving the screen. Without a current draft, the change lives only in
                    // memory.
                    VideoDraftBean draftBean = getVideoDraft();
                    if (draftBean != null) {
                        draftBean.setFakeVoiceData(FakeVoiceInfo.arrayToJson(fakeVoiceList));
                        DraftManager.getInstance().saveDraftWithMode(draftBean, false);
                    }
                }

                @Override
                public void openFakeVoicePanel() {
                    if (musicVolume == 0f && editDialog.isOriginalAudioOn()) {
                        ToastUtils.showRes(StringRes.ugc_up_volume_for_fake_voice, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }

                @Override
                public void setOriginalVolume(float volume) {
                    musicVolume2 = volume;
                    if (musicWidget != null) {
                        musicWidget.setVolume(musicVolume2);
                    }
                }

                @Override
                public BgMusicPlayer getPlayerController() {
                    return musicWidget;
                }
            });

            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On dismiss, the music state is restored and the display is refreshed from
                    // the widget's current music. This reflects a selection made inside the
                    // dialog.
                    setMusicDialogState(true);
                    refreshMusicState();
                    if (musicWidget != null && musicWidget.musicData != null) {
                        updateMusicDisplay(musicWidget.musicData);
                    }
                }

            });
            // Registered once, together with the dialog's creation, so the AI music manager always
            // reports to this single dialog instance.
            AiMusicManager.getInstance().setListener(editDialog);
        }

        // 刷新弹窗数据
        editDialog.setLocation(mediaType);
        // May be null when no music widget exists; the dialog then receives no current music.
        MusicData currentMusic = musicWidget != null ? musicWidget.musicData : null;
        editDialog.setCurrentMusic(currentMusic);
        // 设置是否隐藏音乐tab
        boolean hideMusic = UgcSdk.getInstance().getStartData().isHideMusicTabsInPreview()
                || (ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().isMusicTabHidden())
                || hideMusicTab;
        editDialog.setHideMusicTab(hideMusic);
        editDialog.setHideVolumeTab(UgcSdk.getInstance().getStartData().isHideVolumeTabsInPreview());
        // && binds tighter than ||, so each part of the image condition only counts when
        // isImageOnly() is true. In that case the tab is hidden unless the tertiary component
        // hides the music tab. The tab is also hidden when the start data asks for it or follow
        // audio is enabled.
        editDialog.setHideFakeVoiceTab(UgcSdk.getInstance().getStartData().isHideFakeVoiceTabsInPreview() || isImageOnly() && (ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().isMusicTabHidden()) || isFollowAudioEnabled());
        editDialog.setHideReverbTab(UgcSdk.getInstance().getStartData().isHideReverbTabsInPreview() || isImageOnly() && (ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().isMusicTabHidden()) || isFollowAudioEnabled());
        editDialog.setMusicVolume(musicVolume);
        editDialog.setOriginalVolume(musicVolume2);
        editDialog.setKSongMode((ComponentRegistry.instance.getTertiary() != null && ComponentRegistry.instance.getTertiary().isMusicTabHidden()));
        editDialog.setVideoFollowMode(hideMusicTab);
        editDialog.setFakeVoiceInfos(fakeVoiceList);
        if (ComponentRegistry.instance.getTertiary() != null) {
            ComponentRegistry.instance.getTertiary().refreshPanel();
        }
        editDialog.setOriginalAudioDisabled(isFollowAudioEnabled());

        // Failures from show() are caught and printed so that this screen keeps running. The
        // dialog state below is still set, even if the dialog did not appear.
        try {
            editDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMusicDialogState(false);
        refreshMusicDialog(null);
    }

    /**
     * Loads stickers and subtitles from the current draft into the player and the editors. A
     * subtitle still holding a hint text is treated as empty, and the draft is rewritten to match.
     */
    private void restoreStickers() {
        VideoDraftBean bean = getVideoDraft();
        if (bean == null) {
            return;
        }
        List<MultiMediaData> stickerDataList = MultiMediaData.parseArrayList(bean.getStickerMultiMediaDataListStr());
        List<MediaSegment> segmentList = MediaSegment.parseArrayList(bean.getStickerMediaSegmentListStr());
        SubTitleConfig subTitleConfig = SubTitleConfig.parse(bean.getVideoSubtitleConfig());
        List<SubTitleUnit> subTitleUnits = SubTitleUnit.parseArray(bean.getVideoSubtitleData());
        int subtitleIndex = -1;
        MultiMediaData subtitleData = null;
        // The sticker and segment lists are paired by index. A subtitle is looked for only when
        // both lists parse and have the same length. Only the first "subtitle" segment is taken.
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
            // Removes only the first unit whose start and end times equal the placeholder
            // sticker's times.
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
                // Once no units remain, the placeholder sticker and its segment are removed at the
                // same index, which keeps the two lists aligned.
                if (ListUtils.isEmpty(subTitleUnits)) {
                    stickerDataList.remove(subtitleData);
                    segmentList.remove(subtitleIndex);
                    JsonBridge jsonBridge = new JsonBridge();
                    bean.setStickerMultiMediaDataListStr(jsonBridge.toJson(stickerDataList));
                    bean.setStickerMediaSegmentListStr(jsonBridge.toJson(segmentList));
                }
                // Saved only when the placeholder was cleared. An untouched draft is not
                // rewritten.
                DraftManager.getInstance().saveDraftWithMode(bean, false);
            }
        }
        if (player != null) {
            player.setStickers(stickerDataList, segmentList);
        }
        if (audioEditor != null) {
            audioEditor.updateStickers(stickerDataList, segmentList);
        }
        if (player != null && subTitleConfig != null) {
            player.setSubtitleConfig(subTitleConfig);
        }
        if (player != null && !ListUtils.isEmpty(subTitleUnits)) {
            player.setSubtitles(subTitleUnits);
        }
        // Subtitles reach the subtitle editor only when AR is available and at least one unit
        // exists.
        if (!isArUnavailable() && subtitleController != null && !ListUtils.isEmpty(subTitleUnits)) {
            subtitleController.updateSubtitles(videoPath, subTitleUnits);
        }
    }

    /**
     * A new listener is set on every call, so callbacks always use the current fields. The panel
     * instance itself is created once and reused.
     */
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
                // Entry type 1 reads the current draft and 2 reads the backup draft. Any other
                // value finds no draft, and the clip screen is not opened.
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

    /**
     * On notched screens, the draft hint and the back button are moved down by 23dp. The music
     * panel is moved only when the back button is not visible, which keeps it clear of the notch.
     */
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

    /**
     * Does nothing until the sticker controller exists. Loading is dismissed in onReady, so the
     * loading dialog stays up until the panel reports it is ready.
     */
    private void setupTimelineView() {
        if (stickerController == null) {
            return;
        }

        stickerController.initWithData(mediaDataList, effectData);
        stickerController.setPlayer(player);

        stickerController.setTabsEnabled(isPhotoEdit() && !isExporting);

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

    /**
     * Only filters of type 2 are applied. Any other filter, or null, is treated as id "0" with no
     * path and level 0. Id "1" sends the "FILTER_ORIGINAL" path at level 0, while every other id
     * keeps its own level.
     */
    private void applyFilter(FilterValue filter) {
        // 设置播放器滤镜效果
        float renderedLevel = 0;
        String filterPath;
        String filterId;
        float filterLevel;
        // Example: a type 2 filter with id "5" and level 0.8 is sent as setFilter(0.8, path). The
        // same filter with id "1" is sent as setFilter(0, "FILTER_ORIGINAL").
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
        // player is dereferenced without a check, so this method requires the player to be set
        // first.
        player.setFilter(renderedLevel, filterPath);
        if (arStickerController != null) {
            arStickerController.setGuideVisible(isPhotoEdit() && !isExporting);
        }
        if (arFilterHelper != null && !isArUnavailable()) {
            // A null filter clears the AR filter. A filter of another type still builds an item,
            // with id "0", no file and level 0.
            if (filter == null) {
                arFilterHelper.setCurrentFilter(null);
            } else {
                FilterItem item = new FilterItem();
                item.id = filterId;
                if (!TextUtils.isEmpty(filterPath)) {
                    item.filter.setFile(new File(filterPath));
                }
                item.setLevel(renderedLevel);
                item.name = filter.getName();
                arFilterHelper.setCurrentFilter(item);
            }
        }
    }

    private void initBottomBar() {
        arController2 = new PreviewBelowToolsFit();
        arController2.bindViews(belowToolsView, draftHintView, musicPanelView, backButton);
        arController2.setListener(this);
        arController2.fitToScreen(getActivity(), findViewById(ResourceIds.bottom_black_line));
    }

    /**
     * Switches the bottom area to the photo tools. It shrinks the preview close icon and hides
     * every video-only bar.
     */
    private void showPhotoPreviewLayout() {
        if (previewImage != null) {
            previewImage.setImageDrawable(ResUtils.getDrawable2(Drawable2.icon_photo_preview_close));
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
            linearLayoutParams.width = ResUtils.getDimensionPixelSize2(DimenIds.ds40);
            linearLayoutParams.height = ResUtils.getDimensionPixelSize2(DimenIds.ds40);
            linearLayoutParams.leftMargin = ResUtils.getDimensionPixelSize2(DimenIds.ds20);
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
        // The album list is shown only when the configured limit applies to the current album
        // count. albumList must not be null here.
        if (beautyController.isMultiConfigLimited(albumList.size())) {
            setAlbumVisibility(View.VISIBLE);
        } else {
            setAlbumVisibility(View.GONE);
        }
    }
}
