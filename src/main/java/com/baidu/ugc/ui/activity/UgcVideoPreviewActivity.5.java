package com.baidu.ugc.ui.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.CartoonConverter;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editor.processor.lifecycle.EditVideoCallbacks;
import com.baidu.ugc.editor.processor.render.MediaRenderer;
import com.baidu.ugc.editor.processor.vlog.EffectProcessor;
import com.baidu.ugc.editor.processor.vlog.OptionalEffectProcessor;
import com.baidu.ugc.editor.processor.vlog.adapter.MediaDataSourceAdapter;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.DateUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.VideoRatioUtils;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener,
        PreviewBelowToolsView.ToolsListener, PhotoThemeController.PhotoThemeListener, MultiMediaListener,
        BgMusicPlayer.PlayerListener, PlaybackControl, EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener, MediaDataSourceAdapter.MediaDataSourceListener,
        BeautyController.BeautyListener, FilterController.FilterListener, BgMusicPlayer.PreparedInterceptor,
        EffectEditPanel.StickerSelectListener, SizeFitManager.SizeFitListener, OverlayListener, CoverEditListener {
    public static boolean sPreviewActive;
    private int fixedWidth;
    private MultimediaSource player;
    private MediaDataSourceAdapter dataSourceAdapter;
    private MediaTrackConfig trackConfig;
    private int fixedHeight;
    private List<EffectProcessor> effectItems;
    private boolean defaultMusicOn;
    private boolean isExporting;
    private List<MediaRenderer> stickerList;
    private BeautyController arStickerController;
    private boolean forcePlayback = false;

    private VideoEffectData effectData;
    private boolean imageQualityEnabled;
    private View draftHintView;
    private boolean firstCoverRefreshed = false;

    private boolean deleteDraftOnBack;
    private boolean ignoreProgress;
    private int pageIndex;
    private PhotoThemeController beautyController;
    private CommonDialog draftDialog;

    private List<MultiMediaData> mediaDataList;

    private CoverEditController clipWidget;
    private List<LocalAlbumInfo> albumList;
    private String albumKey;

    private String mediaPath;
    private String currentEffectId;
    private VideoFollowData followData;
    private ClipPreview clipController;

    private RelativeLayout overlayLayout;
    private ImageView backButton;
    private CartoonConverter frameListener;
    private CartoonConverter.Callback editCallback;
    private LoadingDialog confirmDialog;
    private MyImageView coverImageView;
    private EffectInfo effectInfo;
    private TimeRange clipData;
    private FilterValue filterValue;
    private StickerEditController audioEditor;
    private SubtitleEditController subtitleController;
    private MusicData musicData;
    private EffectEditPanel stickerController;
    private StickerTimeRange currentSticker;
    private View musicPanelView;
    private boolean isSavingDraft = false;
    private String externalMusicPath;
    private boolean fromDraftBox;
    private PreviewBelowToolsView belowToolsView;
    private GLMediaPreviewView previewView;
    private float aspectRatio = 0.0F;
    private PhotoPreviewBelowToolsView photoToolsView;

    private void onPlayProgress(long current, long total) {
        // While ignoreProgress is set, every progress-driven update below is skipped, including
        // the range-end check.
        if (ignoreProgress) {
            return;
        }

        // Only while sPreviewActive is set, reaching or passing the end of clipData hands off to
        // onPlayRangeEnd; progress at exactly getEnd() counts as the end.
        if (sPreviewActive && clipData != null && current >= clipData.getEnd()) {
            onPlayRangeEnd();
        }

        if (beautyController != null && beautyController.isShowing()) {
            SeekBar seekBar = beautyController.getSeekBar();
            TextView textView = beautyController.getTimeView();
            if (textView != null) {
                textView.setText(String.format("%s/%s", DateUtils.formatTime(current), DateUtils.formatTime(total)));
            }
            if (seekBar != null) {
                seekBar.setMax(100000);
                // The seek bar runs on a fixed 0..100000 scale, so the product is taken in long
                // before dividing; for example current 5000 of total 20000 gives 25000. A total of
                // 0 throws ArithmeticException here, because this is integer division.
                seekBar.setProgress((int) (100000L * current / total));
            }
        }

        // The cover is refreshed from playback only off page 2, while not forcing playback, and
        // never for the draft_box source.
        if (pageIndex != 2 && clipWidget != null
                && clipWidget.isNeedUpdateCover() && !forcePlayback
                && !"draft_box".equals(super.pageSource)) {
            long coverTime = clipWidget.getCoverTime();
            // The window is open on both sides, so only progress strictly within 30 ms of the
            // cover time counts; for a cover time of 1000 that means 971 to 1029. The flag is
            // cleared before updateCover so later ticks inside the same window do not refresh
            // again.
            if (current < coverTime + 30L && current > coverTime - 30L) {
                if (Logger.DEBUG) {
                    Logger.debug("currentPlayTime : " + current + " , time : " + coverTime + " , isNeedUpdataCover : " + clipWidget.isNeedUpdateCover());
                }
                clipWidget.setNeedUpdateCover(false);
                clipWidget.updateCover();
            }
        }

        // Refresh the cover once near the start of playback.
        if (clipWidget != null && !firstCoverRefreshed && 20L < current && current < 80L
                && !forcePlayback && !"draft_box".equals(super.pageSource)) {
            firstCoverRefreshed = true;
            clipWidget.updateCover();
        }

        if (subtitleController != null && subtitleController.isShowing()) {
            subtitleController.onProgressUpdate(current, total);
        }
        if (audioEditor != null && audioEditor.isShowing()) {
            audioEditor.onProgressUpdate(current, total);
        }
        if (clipController != null && clipController.isShowing()) {
            clipController.seekClip(current);
        }
    }

    private void initPhotoPreview() {
        super.pageType = "photo_preview";
        // The callback and converter are created only once, so calling this again reuses them.
        if (editCallback == null) {
            editCallback = new CartoonConverter.Callback() {
                @Override
                public void onFailed() {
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
                            // Dismissing closes the page only after the converted frame has been
                            // saved.
                            if (frameListener != null && frameListener.isSaved()) {
                                finish();
                            }
                        }

                        @Override
                        public boolean onDownloadClick() {
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                ArrayList reportParams = new ArrayList<>();
                                // frameListener is dereferenced here without a null check, unlike
                                // the other handlers.
                                reportParams.add(new AbstractMap.SimpleEntry("photo_type", frameListener.isShowingCartoon() ? "acg" : "normal"));
                                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("download", "video_preview", pageType, null,
                                        pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, reportParams);
                            }

                            // Below API 23, permissions are granted at install time, so saving
                            // goes ahead without a runtime check.
                            if (AppSettingsUtil.hasStoragePermission(getActivity()) || Build.VERSION.SDK_INT < 23) {
                                captureFrameForPreview();
                                return true;
                            }

                            ((MAActivity) UgcVideoPreviewActivity.this).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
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
                        // After a successful save the page closes unless the tools view still has
                        // a pending action.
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
                    // The converted image is shown as a single type 0 entry running from 0 to 1000
                    // ms, and it replaces the whole media list.
                    MultiMediaData data = new MultiMediaData();
                    data.path = mediaPath;
                    data.type = 0;
                    data.start = 0L;
                    data.end = 1000L;
                    // When mediaDataList is null the player keeps its old list, but the filter and
                    // effect are still reapplied.
                    if (mediaDataList != null) {
                        mediaDataList.clear();
                        mediaDataList.add(data);
                        player.setMediaDataList(mediaDataList);
                    }
                    // The filter and the current effect are applied again after the source changes
                    // so the new frame shows them.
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
        // The guide entity's auto-convert flag starts a conversion right away, without a click.
        if (UgcSdk.getInstance().mSchemeDataGuideEntity != null && UgcSdk.getInstance().mSchemeDataGuideEntity.isAutoConvert()) {
            if (frameListener != null) {
                frameListener.toggle();
            }
        }
    }

    private void handleExit() {
        // The draft-box path quits straight away when there is no follow data; with follow data it
        // quits straight away only when there is no effect and no filter, and asks first
        // otherwise.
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
                            clearSelectedFilter();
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
        } else if (isSameMusicAsDraft() && !VideoEffectData.hasEffect(effectData)
                && isSameFilter() && filterValue == null
                && (getCurrentDraftBean() == null
                || TextUtils.isEmpty(getCurrentDraftBean().getVideoSubtitleData())
                && TextUtils.isEmpty(getCurrentDraftBean().getPreviewStickerData())
                && TextUtils.isEmpty(getCurrentDraftBean().getFakeVoiceData()))) {
            if ("draft_box".equals(super.pageSource)) {
                ShootLauncher.launchShoot(mContext, new ShootSchemeData().setPreTab(pageFrom));
            }
            finish();
        } else if (!isSameMusicAsDraft()) {
            draftDialog = new CommonDialog(getActivity());
            draftDialog.setTitleText(StringRes.ugc_draft_continue_capture);
            draftDialog.setFirstMessage(StringRes.ugc_edit_cancel_message_one);
            draftDialog.setSecondMessage(StringRes.ugc_edit_cancel_message_two);
            draftDialog.setConfirmButton(StringRes.ugc_ugc_edit_continue, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
                    VideoDraftBean backupDraft = DraftManager.getInstance().getBackupDraft();
                    // The current music is copied onto the backup draft only when both drafts
                    // exist; the backup is saved even when it is null.
                    if (currentDraft != null && backupDraft != null) {
                        backupDraft.setMusicData(currentDraft.getMusicData());
                    }
                    DraftManager.getInstance().saveDraftWithMode(backupDraft, false);
                    if (VideoEffectData.hasEffect(effectData)) {
                        saveEffectToDraft(null);
                    }
                    clearSelectedFilter();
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
                || getCurrentDraftBean() != null && !TextUtils.isEmpty(getCurrentDraftBean().getVideoSubtitleData())
                || getCurrentDraftBean() != null && !TextUtils.isEmpty(getCurrentDraftBean().getPreviewStickerData())
                || getCurrentDraftBean() != null && !TextUtils.isEmpty(getCurrentDraftBean().getFakeVoiceData())) {
            draftDialog = new CommonDialog(getActivity());
            draftDialog.setTitleText(StringRes.ugc_draft_continue_capture);
            draftDialog.setFirstMessage(StringRes.ugc_edit_cancel_message_one);
            draftDialog.setSecondMessage(StringRes.ugc_edit_cancel_message_two);
            draftDialog.setConfirmButton(StringRes.ugc_ugc_edit_continue, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveEffectToDraft(null);
                    clearSelectedFilter();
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

        // Read as isExporting || (!hasPendingMusicChanges() && !isPreviewConfigEnabled()), because
        // && binds tighter than ||. Only the first OptionalEffectProcessor is removed, and the
        // iterator is used so the list can be changed while it is walked.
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

        // The processor and renderer lists must be filtered above before they go to the view,
        // since the view gets these exact lists.
        previewView.setEffectProcessor(effectItems);
        previewView.setMediaRenderers(stickerList);
        setupArStickers();

        // Stickers and the preview config are applied only while effect setup is still pending,
        // which keeps them from being applied twice.
        if (!isEffectSetupDone()) {
            applySticker(currentSticker);
        }
        if (isPreviewConfigEnabled() && !isEffectSetupDone()) {
            applyPreviewConfig(imageQualityEnabled);
        }

        // Listeners are attached last, after the processors are in place.
        dataSourceAdapter.setSourceListener(this);
        dataSourceAdapter.setEditListener(this);
    }

    private void initViews() {
        belowToolsView = (PreviewBelowToolsView) ((MAActivity) this).findViewById(ResourceIds.preview_below_tools_view);
        draftHintView = ((MAActivity) this).findViewById(ResourceIds.ugc_capture_preview_back_layout);
        musicPanelView = ((MAActivity) this).findViewById(ResourceIds.ugc_capture_preview_tool_container);
        backButton = (ImageView) ((MAActivity) this).findViewById(ResourceIds.ugc_capture_preview_cancel);
    }

    private void updateAspectRatio() {
        VideoDraftBean draft = getCurrentDraftBean();
        float ratio = draft != null ? draft.getVideoRatio() : 0.0F;
        // External music forces the ratio to fixedHeight / fixedWidth; multiplying by 1.0F keeps
        // the division from being integer division. For example 1280 and 720 give about 1.78. A
        // fixedWidth of 0 yields infinity or NaN, and NaN fails the > 0 check below.
        if (hasExternalMusic()) {
            ratio = fixedHeight * 1.0F / fixedWidth;
        }
        // A positive ratio from the draft or from external music wins, and the calculation from
        // media below is skipped.
        if (ratio > 0.0F) {
            aspectRatio = ratio;
            if (clipWidget != null) {
                clipWidget.setVideoRatio(aspectRatio);
            }
            if (stickerController != null) {
                stickerController.setVideoRatio(aspectRatio);
            }
            return;
        }

        // The ratio is worked out from the media list only for non-image-only content when
        // full-screen mode is off and no effect with a positive fixNum is set. Any other case
        // falls through to the fixed 16:9.
        if (!isImageOnly() && (ComponentRegistry.instance.getTertiary() == null || !ComponentRegistry.instance.getTertiary().isFullScreenMode())) {
            EffectInfo effect = effectInfo;
            if (effect == null || effect.fixNum <= 0) {
                // With no player or an empty media list the method returns and leaves aspectRatio
                // unchanged, without falling back to 16:9.
                if (player == null) {
                    return;
                }
                ArrayList<MultiMediaData> dataList = player.getMediaDataList();
                if (ListUtils.isEmpty(dataList)) {
                    return;
                }
                aspectRatio = VideoRatioUtils.calculateRatio(dataList);
                // The computed ratio is written back into the draft, so the next call takes the
                // early path above.
                if (draft != null) {
                    draft.setVideoRatio(aspectRatio);
                }
                if (clipWidget != null) {
                    clipWidget.setVideoRatio(aspectRatio);
                }
                if (stickerController != null) {
                    stickerController.setVideoRatio(aspectRatio);
                }
                return;
            }
        }

        // Fallback of 16/9, about 1.78.
        aspectRatio = 16.0F / 9.0F;
        if (clipWidget != null) {
            clipWidget.setVideoRatio(aspectRatio);
        }
        if (stickerController != null) {
            stickerController.setVideoRatio(aspectRatio);
        }
    }

    private void refreshEffectList() {
        if (stickerController != null) {
            // player is dereferenced without a null check, so this needs the player to be set up
            // first.
            stickerController.setMediaDataList(player.getMediaDataList());
        }
    }

    private void onBackClicked() {
        performBack(true);
    }
}
