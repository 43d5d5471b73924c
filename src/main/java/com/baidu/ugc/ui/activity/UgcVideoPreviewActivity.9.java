package com.baidu.ugc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import capture.CaptureServices;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.FilterItem;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.beauty.manager.SizeFitHelper;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.CartoonConverter;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.beauty.panel.PreviewTipsManager;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.bean.output.OutputConfig;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.editor.core.media.source.MediaDataSource;
import com.baidu.ugc.editor.core.video.EditVideoCallbacks;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.feature.music.widget.MusicDisplayView;
import com.baidu.ugc.media.BitRateUtils;
import com.baidu.ugc.overlay.edit.DraftSyncCallback;
import com.baidu.ugc.overlay.edit.StickerEditor;
import com.baidu.ugc.overlay.edit.SubtitleEditor;
import com.baidu.ugc.plugin.session.EditSessionData;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.ui.module.EditDraftCancelDialog;
import com.baidu.ugc.ui.module.PlayProgressModule;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener,
        PreviewBelowToolsView.ToolsListener,
        PhotoThemeController.PhotoThemeListener, MultiMediaListener,
        BgMusicPlayer.PlayerListener,
        PlaybackControl, EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener, MediaDataSource.MediaDataSourceListener,
        BeautyController.BeautyListener,
        FilterController.FilterListener,
        BgMusicPlayer.PreparedInterceptor,
        EffectEditPanel.StickerSelectListener,
        SizeFitManager.SizeFitListener,
        OverlayListener,
        CoverEditListener {

    public static boolean sPreviewActive;
    private PreviewBelowToolsView belowToolsView;
    private TimeRange clipData;
    private LinearLayout bottomLayout;
    private MultimediaSource player;
    private FilterValue filterValue;
    private FilterValue savedFilterValue;
    private VideoEffectData videoEffectData;
    private RelativeLayout bottomContainer;
    private String musicDataJson;
    private VideoFollowData videoFollowData;
    private ViewStub stubView;
    private float musicVolume;
    private float musicVolume2;
    private PlayProgressModule progressView;
    private String externalMusicPath;
    private MediaDataSource mediaDataSource;
    private MediaTrackConfig mediaTrackConfig;
    private String extraParam;
    private CartoonConverter frameListener;
    private CartoonConverter.StateListener cartoonCallback;
    private PhotoPreviewBelowToolsView photoToolsView;
    private PhotoThemeController photoThemeController;
    private SizeFitHelper sizeFitHelper;
    private PreviewTipsManager tipsManager;
    private boolean isExporting;
    private SubtitleEditor subtitleController;
    private MusicData musicData;
    private StickerEditor audioEditor;
    private String mediaPath;
    private BeautyController arStickerController;
    private DraftSyncCallback editorCallback;
    private FilterController arFilterHelper;
    private List<LocalAlbumInfo> albumInfoList;
    private boolean needRefresh;
    private View bottomBar;
    private MusicDisplayView musicDisplayView;
    private BgMusicPlayer musicWidget;
    private View draftHintView;
    private List<MultiMediaData> mediaDataList;
    private CoverEditController coverEditController;
    private ImageView backButton;
    private boolean hideBottom = false;
    private boolean hidePlayButton = false;
    private boolean deleteDraftOnBack = false;
    private int currentIndex = 0;
    private int previousIndex = 0;
    private boolean hasShown = false;
    private float aspectRatio = 0.0F;

    /**
     * Fills in the output width, height and bitrate of the result data for the current media and
     * crop ratio, then stores them in the draft's common output config.
     */
    public void applyOutputConfig(UgcSdk.ResultData data) {
        // HEVC is used only when the SDK setting asks for it and ErrorUtils.findCodec finds a
        // "video/hevc" codec; otherwise the non-HEVC bitrate levels apply.
        boolean useHevc = UgcSdk.getInstance().getRecordConfigEncodeHevcVideo() && ErrorUtils.findCodec("video/hevc") != null;

        if (isAlbumImport() || isRecordingSession()) {
            MultiMediaData item = isRecordingSession() ? getCurrentMultiMedia() : ListUtils.getItemAt(mediaDataList, 0);
            // Only items whose type is 1 get their output size from the media's own dimensions;
            // any other type falls back to the default-width path below.
            if (item.type == 1) {
                // Rotation and angle are summed, so a clip stored 1920x1080 with a total of 90 or
                // 270 degrees yields a 1080x1920 output before any cropping.
                float w = item.angle + item.rotation;
                int width = w % 360 == 90 || w % 360 == 270 ? item.height : item.width;
                int height = w % 360 == 90 || w % 360 == 270 ? item.width : item.height;
                // An aspectRatio of 0 means no crop ratio was chosen; the rotated source size is
                // then used as is.
                if (aspectRatio != 0.0f) {
                    // 设置裁剪后的宽高比
                    BitRateUtils.Size fit = BitRateUtils.fitSizeToRatioOf(aspectRatio, width, height);
                    width = fit.getWidth();
                    height = fit.getHeight();
                }
                // The size is aligned after the crop fit, so the bitrate below is computed from
                // the final aligned dimensions that go into data.
                BitRateUtils.Size size = BitRateUtils.alignSize(width, height);
                data.outWidth = size.getWidth();
                data.outHeight = size.getHeight();
                int bitRateLevel;
                // Exporting uses a higher bitrate level than preview-time output, and HEVC takes a
                // lower level than the other codec in both cases (12 vs 16 when exporting, 6 vs 8
                // otherwise).
                if (isExporting) {
                    bitRateLevel = useHevc ? 12 : 16;
                } else {
                    bitRateLevel = useHevc ? 6 : 8;
                }
                data.outBitRate = BitRateUtils.bitRateForSize(data.outWidth, data.outHeight, bitRateLevel);
            } else {
                // For items of other types, width and height are set only when a crop ratio
                // exists; without one, data keeps whatever size it already had and only the
                // bitrate is written.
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
        // A size of 0 in data is stored in the draft as the EditConfig defaults, so the draft's
        // output config never records a zero dimension.
        VideoDraftBean current = getDraftBean();
        if (current != null) {
            OutputConfig config = new OutputConfig();
            config.outWidth = data.outWidth == 0 ? EditConfig.defaultWidth : data.outWidth;
            config.outHeight = data.outHeight == 0 ? EditConfig.defaultHeight : data.outHeight;
            config.outBitRate = data.outBitRate;
            current.setCommonOutConfig(config.toString());
        }
        // saveDraft runs even when getDraftBean returned null, after the null-guarded block above.
        DraftManager.getInstance().saveDraft(current);
    }

    /**
     * Only non-empty values from the session replace the current ones, so an empty music path,
     * list or title keeps what was already set; a null session changes nothing.
     */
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
    public void onMultiMediaUpdated(String action, MultiMediaData data, String filter) {
        if (audioEditor != null && audioEditor.isStickerShowing()) {
            audioEditor.updateSegments(action);
        }
        if (subtitleController != null && subtitleController.isEditing()) {
            subtitleController.notifyDataChanged(action, data);
        }
        if (editorCallback != null) {
            editorCallback.syncDraft(player, getDraftBean());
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
    public void onPanelHidden() {
        setControlsVisible(false);
    }

    @Override
    public void onPanelDismissed() {
        setControlsVisible(true);
    }

    @Override
    public void onStickerSaved(StickerTimeRange range) {
        VideoDraftBean draftBean = getDraftBean();
        if (draftBean != null) {
            draftBean.setPreviewStickerData(StickerTimeRange.toJsonString(range));
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    /**
     * Shows or hides the editing controls together; the draft hint returns only if the bottom is
     * not hidden, and the back button only if the play button is hidden.
     */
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
        // When the clip button is hidden, the bottom bar may be hidden here but is never made
        // visible.
        if (bottomBar != null) {
            // 剪切按钮是否隐藏
            if (isClipButtonVisible()) {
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
            ComponentRegistry.INSTANCE.getSecondary().setBottomVisibility(destVisible);
        }

        // The music view is shown only if music, voice effect or music editing is available;
        // otherwise it always stays hidden.
        if (isMusicButtonVisible() || isVoiceEffectEnabled() || isMusicEditable()) {
            if (musicDisplayView != null) {
                musicDisplayView.setVisibility(destVisible);
            }
        } else {
            if (musicDisplayView != null) {
                musicDisplayView.setVisibility(View.GONE);
            }
        }

        if (belowToolsView != null) {
            CaptureServices.getInstance().getPreviewPanel().showFirstlyShootGuide(clipVisible, belowToolsView.getFirstlyShootGuideView());
        }
        setAlbumVisibility(destVisible);
        if (bottomContainer != null) {
            bottomContainer.setVisibility(destVisible);
        }

        if (arStickerController != null) {
            // A full-screen tertiary component keeps the AR sticker layout hidden even when the
            // controls are shown.
            boolean hide = ComponentRegistry.INSTANCE.getTertiary() != null && ComponentRegistry.INSTANCE.getTertiary().isFullScreen();
            if (hide) {
                arStickerController.setLayoutVisibility(View.GONE);
            } else {
                arStickerController.setLayoutVisibility(destVisible);
            }
        }

        if (arFilterHelper != null) {
            arFilterHelper.setFilterLayoutVisibility(destVisible);
        }

        // tipsManager is used without a null check, so it must be set before this method is
        // called.
        tipsManager.hideTips();
        hideEditViews();
        if (bottomLayout != null) {
            // The bottom layout is visible only when the controls are shown and the preview config
            // allows it.
            boolean visible = clipVisible && isPreviewConfigEnabled();
            bottomLayout.setVisibility(visible ? destVisible : View.GONE);
        }
        // With an external music path, photoToolsView must be non-null when hiding, since it is
        // used here without a check.
        if (!TextUtils.isEmpty(externalMusicPath)) {
            if (clipVisible) {
                showPhotoPreviewLayout();
            } else {
                photoToolsView.setVisibility(View.GONE);
            }
        }

        if (ComponentRegistry.INSTANCE.getTertiary() != null) {
            ComponentRegistry.INSTANCE.getTertiary().setPanelVisible(clipVisible);
        }
        if (photoToolsView != null) {
            photoToolsView.refresh();
        }
    }

    /**
     * Stores the given value even when no player exists yet, so it can be applied later.
     */
    public void applyFilter(FilterValue value) {
        String filterPath = null;
        float alpha = 1.0f;
        if (value != null) {
            filterPath = value.getFilterPath();
            alpha = value.getLevel();
        }
        if (player != null) {
            // A missing filter path means the original look, applied with alpha 0.
            if (TextUtils.isEmpty(filterPath)) {
                alpha = 0f;
                filterPath = "FILTER_ORIGINAL";
            }
            // A filter failure is only logged so that the value is still stored below.
            try {
                player.setFilter(alpha, filterPath);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        filterValue = value;
    }

    public void saveCoverPath(String coverPath) {
        VideoDraftBean draftBean = getDraftBean();
        if (draftBean != null) {
            draftBean.setCoverPath(coverPath);
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    @Override
    public void refreshPlayback() {
        // Posted to the main handler so the player, music and progress views are driven from the
        // main thread.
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
                            // The clip start is cast to int for the music seek, so values above
                            // Integer.MAX_VALUE would not carry over.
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
                    // When the video is not editable, only music and progress are paused; the
                    // player itself is left as it is.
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

    /**
     * Entry type 1 uses the current draft and 2 the backup draft; any other type saves nothing.
     */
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
            // The draft is saved only when either volume actually differed, avoiding a needless
            // write.
            if (changeVolume) {
                DraftManager.getInstance().saveDraftWithMode(draft, false);
            }
        }
    }

    @Override
    public MultiMediaData getCurrentMultiMedia() {
        // Returns null when no player exists.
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
                        // The first argument to backupDraft is 1 for quitting and 0 for
                        // save-and-quit below.
                        DraftManager.getInstance().backupDraft(1, false, true);
                    } else {
                        VideoDraftBean draft = getDraftBean();
                        if (draft != null) {
                            // An empty music JSON is stored as null in the draft.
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
                VideoDraftBean draft = getDraftBean();
                if (!TextUtils.isEmpty(CaptureProvided.instance().getCartoonProgressBeanStr())) {
                    DraftItem draftItem = new DraftItem();
                    draftItem.parseJson(CaptureProvided.instance().getCartoonProgressBeanStr());
                    // The cartoon draft in progress is cleared unless it belongs to the draft
                    // being saved; a null draft or draft name also clears it.
                    if (draft == null || draft.getDraftName() == null || !draft.getDraftName().equals(draftItem.draftName)) {
                        CartoonDraftManager.getInstance().clearCurrent();
                    }
                }
                if (isRecordingSession()) {
                    if (saveDraft) {
                        DraftManager.getInstance().backupDraft(0, false, true);
                    } else {
                        DraftManager.getInstance().saveDraftWithMode(getDraftBean(), false);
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

    /**
     * An empty source type counts as not remote; any type other than the two local kinds counts as
     * remote.
     */
    public boolean isRemoteAlbumSource(String sourceType) {
        if (TextUtils.isEmpty(sourceType)) {
            return false;
        }
        return !"local_images".equals(sourceType) && !"family_images".equals(sourceType);
    }

    /**
     * Unlike applyFilter, this applies the item without storing it in filterValue.
     */
    public void applyFilterItem(FilterItem item, float alpha) {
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

    @Override
    public void onPreviewRestored() {
        setControlsVisible(true);
    }

    @Override
    public void onMediaEditClosed(MultiMediaData data, int position, String source, boolean confirmed) {
        // Cover and subtitle edits are rolled back only when the editor closed without confirming.
        if (coverEditController != null && coverEditController.isEditing() && !confirmed) {
            coverEditController.restoreMedia(data);
        }
        if (subtitleController != null && subtitleController.isEditing()) {
            if (!confirmed) {
                subtitleController.revertMedia(data);
            }
            subtitleController.report("click", "subtitle_white_close", null);
        }
        if (audioEditor != null && audioEditor.isStickerShowing()) {
            audioEditor.report("click", "chartlet_white_close", null);
        }
    }

    @Override
    protected boolean isFullScreen() {
        // Full screen follows the size-fit helper; with no helper it is false.
        SizeFitManager manager = sizeFitHelper;
        return manager != null && manager.isFitMode();
    }
}
