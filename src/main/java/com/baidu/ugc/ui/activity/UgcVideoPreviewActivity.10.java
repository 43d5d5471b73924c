package com.baidu.ugc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.ArEffectController;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.g1.registry.ComponentRegistry;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editor.vlog.callback.EditVideoCallbacks;
import com.baidu.ugc.editor.vlog.media.source.MediaDataSourceAdapter;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.util.MediaDataUtils;
import com.baidu.ugc.feature.music.utils.AiMusicManager;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.ClipPreview;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.beauty.panel.PreviewTipsManager;
import com.baidu.ugc.preview.panel.TuneController;
import com.baidu.ugc.preview.render.OverlayRenderer;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.preview.util.PreviewLayoutAdjuster;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.publish.activity.PublishDialog;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.bridge.LoginStatusChecker;
import com.baidu.ugc.preview.PreviewResultHandler;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.StickerEditData;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.timeline.SubtitleReport;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.module.RecordMusicProgressView;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.NotchUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.ToastUtils;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener,
        PreviewBelowToolsView.PreviewBelowToolsListener, BeautyController.BeautyListener,
        MultiMediaListener, BgMusicPlayer.PlayerListener, PhotoThemeController.PhotoThemeListener,
        EffectEditPanel.EditCallback, EditVideoCallbacks.EditVideoListener,
        MediaDataSourceAdapter.MediaDataSourceListener, FilterController.FilterListener,
        TuneController.TuneListener, BgMusicPlayer.PreparedInterceptor,
        EffectEditPanel.StickerSelectListener, SizeFitManager.SizeFitListener, OverlayListener,
        OverlayRenderer.SurfaceCreateListener {

    private UgcPreViewFrameLayout previewFrame;
    private CoverEditController clipWidget;
    private PreviewBelowToolsView belowToolsView;
    private PhotoPreviewBelowToolsView photoToolsView;
    private String mediaPath;
    private boolean isRecordingPaused;
    private boolean isCompleted;
    private String albumKey;
    private String exportName;
    private View albumButton;
    private ImageView playButton;
    private EffectEditPanel stickerController;
    private StickerEditController audioEditor;
    private ClipPreview clipController;
    private SubtitleEditController subtitleController;
    private BeautyController beautyController;
    private PreviewTipsManager tipsManager;
    private PreviewLayoutAdjuster layoutAdjuster;
    private ArEffectController arEffectController;
    private MultimediaSource multimediaPlayer;
    private BgMusicPlayer musicWidget;
    private VideoEffectData mEffect;
    private int[] audioChangeTypes;
    private float mMusicVolume;
    private String musicDataJson;
    private String currentEffectId;
    private ViewStub viewStub;
    private RelativeLayout rootLayout;
    private ContractHolder<State> contractHolder;
    private boolean previewFlag;
    private boolean isSaveEnabled;
    private int type;
    private boolean isAlbumEditTheme = false;
    private int musicChangeCount = 0;
    private int currentTabIndex = 0;
    private int musicSelectIndex = 0;
    private int musicType = -1;

    private StickerEditData editorCallback;

    private volatile boolean isFinishing;

    private RecordMusicProgressView recordProgressView;
    private HotMusicDialog dlg;

    private  List<LocalAlbumInfo>  albumList;

    private  boolean hasLocalAlbum = false;

    public void refreshMusicRecorder(String musicPath) {
        if (recordProgressView == null) {
            recordProgressView = new RecordMusicProgressView(
                    multimediaPlayer, mMusicVolume, audioChangeTypes, musicPath);
        } else {
            // The recorder is rebuilt only when the music path changes. The old one is released
            // first so two recorders never hold the player at once.
            if (!TextUtils.equals(recordProgressView.getMusicPath(), musicPath)) {
                recordProgressView.release();
                recordProgressView = null;
                recordProgressView = new RecordMusicProgressView(
                        multimediaPlayer, mMusicVolume, audioChangeTypes, musicPath);
            }
        }
    }

    @Override
    public void onMediaChanged(String musicPath, String mediaPath) {
        if (ComponentRegistry.instance.getPreviewPlugin() != null) {
            ComponentRegistry.instance.getPreviewPlugin().onMediaChanged(musicPath, mediaPath);
        }
    }

    @Override
    public void onPublishClick() {
        clipWidget.setActive(false);
        if (multimediaPlayer != null) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, getPageFrom(), getPageType(), getPageSource(), getPageId(), getPageTag(), "time_duration_error",
                        "1544", "UgcVideoPreviewActivity：视频时长" + multimediaPlayer.getDuration(), null, null);
            }
            // Durations are in milliseconds, so publishing is refused for anything under 3000 ms.
            // The toast wording depends on whether the content came from the local album.
            if (multimediaPlayer.getDuration() < 3 * 1000) {
                if (hasLocalAlbum){
                    ToastUtils.show(StringRes.photo_movie_is_too_short);
                } else {
                    ToastUtils.show(StringRes.photo_movie_is_too_short_single);
                }
                return;
            }
        }
        // Publishing stops before any state is synced or saved when free space is below the
        // estimated output size. This way a failed composition leaves the draft untouched.
        if (CachePaths.getAvailableSpace() < estimateFileSize()) {
            ToastUtils.show(StringRes.has_not_enough_sdcard_size);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, getPageFrom(), getPageType(), getPageSource(), getPageId(), getPageTag(), "error_mixtrue",
                        "1544", "预览页没有足够的空间去合成视频", null, null);
            }
            return;
        }

        // A client that believes it is logged in while the server status says otherwise is sent to
        // the publish dialog instead of continuing.
        if (UgcSdk.getInstance().isLogin() && LoginStatusChecker.getInstance().isLoginChecked()
                && !CaptureSpHelper.isServerLoginStatus()) {
            new PublishDialog(getActivity()).show();
            return;
        }

        ReportUtils.markStep(3);
        belowToolsView.getFirstlyShootGuideView().setVisibility(View.GONE);
        tipsManager.hideTips();

        syncPreviewState();

        final UgcSdk.ResultData rd = new UgcSdk.ResultData();
        rd.musicType = musicType;
        rd.musicPos = musicSelectIndex;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total", musicChangeCount);
            jsonObject.put("smart", currentTabIndex);
        } catch (Exception e) {
        }
        if (clipWidget != null) {
            final String[] data = clipWidget.getCoverInfo();
            // "-1" marks an unset cover title or mode, so the result keeps its defaults in that
            // case.
            if (!"-1".equals(data[0])) {
                rd.coverTitle = data[0];
            }
            if (!"-1".equals(data[1])) {
                rd.coverMode = data[1];
            }
        }

        rd.musicPlayNum = jsonObject.toString();
        rd.outputVideoPath = getOutputVideoPath();
        rd.uploadVideoType = type;
        rd.onlyPreview = isRecordingPaused;
        rd.videoEffectData = mEffect;
        rd.isShootTiming = getIntent().getBooleanExtra("is_shoot_timing", false);
        rd.tag = reportTag;
        rd.themeId = currentEffectId;
        if (ComponentRegistry.instance.getPreviewPlugin() != null) {
            ComponentRegistry.instance.getPreviewPlugin().onPublish(rd);
        }
        if (musicWidget != null
                && musicWidget.musicData != null) {
            MusicData data = musicWidget.musicData;
            rd.musicPath = data.localPath;
            rd.musicStartTime = data.startPosition;
            if (multimediaPlayer != null) {
                rd.videoDuration = multimediaPlayer.getDuration();
            }
        }

        rd.isNeedSaveLocal = isCompleted || VideoEffectData.hasEffect(mEffect);

        JSONObject params = UgcSdk.getInstance().getParams();
        if (params != null) {
            rd.jsonParams = params.toString();
        } else {
            rd.jsonParams = null;
        }

        if (multimediaPlayer != null) {
            if (ComponentRegistry.instance.getTunePlugin() != null
                    && ComponentRegistry.instance.getTunePlugin().isEnabled()) {
                MultiMediaData modifyData = getMainVideoData();
                if (modifyData != null) {
                    modifyData.volume = mMusicVolume;
                }
            }

            // Pending edits are committed before the photo data, effect info and track lists are
            // read below. The result and the draft then reflect the latest state.
            multimediaPlayer.commitEdits();

            String photoAEInfo = null;
            // A recording session publishes only the main video. Otherwise the album effect info
            // and the full photo list are taken, and the effect info is also written into the
            // draft below.
            if (isRecordingSession()) {
                List<MultiMediaData> musicVideoDataList = new ArrayList<>();
                MultiMediaData videoData = getMainVideoData();
                musicVideoDataList.add(videoData);
                rd.photoDataList = musicVideoDataList;
            } else {
                photoAEInfo = multimediaPlayer.getAEffectInfo("draft");
                rd.photoAEffectEntity = photoAEInfo;
                rd.photoDataList = multimediaPlayer.getPhotoDataList();
            }

            MediaTrack stickerTrack = MediaDataUtils.findStickerTrack(multimediaPlayer.getMediaTracks());
            // indexOf returns -1 when no sticker track exists, which skips sticker export. Media
            // tracks and media data tracks are read by the same index, so the two lists must stay
            // aligned.
            int trackIndex = multimediaPlayer.getMediaTracks().indexOf(stickerTrack);
            if (trackIndex >= 0) {
                MultiMediaDataTrack mediaDataTrack = (MultiMediaDataTrack) multimediaPlayer.getMediaDataTracks().get(trackIndex);
                if (!ListUtils.isEmptyList(mediaDataTrack.multiMediaDataList)) {
                    List<MultiMediaData> clone = new ArrayList<>();
                    for (MultiMediaData mediaData : mediaDataTrack.multiMediaDataList) {
                        // Clones are edited so the live track data used by the player keeps its
                        // texture ids and subtitle text. Only the published copy has them cleared.
                        MultiMediaData cloneData = (MultiMediaData) mediaData.clone();
                        cloneData.textureId = 0;
                        cloneData.subTitleText = "";
                        clone.add(cloneData);
                    }
                    rd.stickerDataList = clone;

                    List<String> stickerIds = MultiMediaData.getExtList(clone, "sticker_id");
                    if (!ListUtils.isEmptyList(stickerIds)) {
                        rd.stickerIds = new JsonBridge().toJson(stickerIds);
                    }
                }
            }

            VideoDraftBean draftBean = null;
            // The draft that receives the edit state depends on the entry type: the current draft
            // for 1, the backup draft for 2, and none otherwise.
            if (UgcConfig.entryType == 1) {
                draftBean = DraftManager.getInstance().getCurrentDraft();
            } else if (UgcConfig.entryType == 2) {
                draftBean = DraftManager.getInstance().getBackupDraft();
            }
            if (draftBean != null) {
                draftBean.setLocalAlbumEditThemeData(photoAEInfo);
                if (!ListUtils.isEmptyList(rd.photoDataList)) {
                    draftBean.setMultiMediaDataListStr(MultiMediaData.arratToJson(rd.photoDataList));
                }

                int[] wh = getPreviewSize();
                if (wh != null) {
                    draftBean.setPreviewWidth(wh[0]);
                    draftBean.setPreviewHeight(wh[1]);
                }
                // The draft is saved only after the photo list and preview size have been applied
                // to it.
                DraftManager.getInstance().saveDraftWithMode(draftBean, true);
            }

            rd.localImageListKey = albumKey;
            rd.sampleFramePath = exportName;
            applyPublishData(rd);
        }

        // The cover is saved here unless the preview plugin reports that it handles cover saving
        // itself.
        if (ComponentRegistry.instance.getPreviewPlugin() == null
                || !ComponentRegistry.instance.getPreviewPlugin().isCoverSaveHandled()) {
            if (clipWidget != null) {
                clipWidget.saveCover();
            }
        }

        if (editorCallback != null) {
            editorCallback.saveStickers(multimediaPlayer, getDraftBean());
        }
        if (subtitleController != null) {
            rd.subtitleReport = SubtitleReport.buildSubtitleReport(subtitleController.getSubtitleConfig(), subtitleController.hasSubtitles());
        }
        if (multimediaPlayer != null) {
            rd.textReport = SubtitleReport.buildTextReport(multimediaPlayer.getTextDataList(false));
        }
        // Pending upload tasks are cleared before the result is handed off, so no earlier tasks
        // run alongside this publish.
        UploadManager.getInstance().clearTasks();
        if (clipWidget != null) {
            clipWidget.onPublishStarted();
        }

        AiMusicManager.getInstance().cancel();

        PreviewResultHandler.getInstance().onResult(this, 0, rd);
        // The music change counters are reset only after they have been written into the result's
        // musicPlayNum JSON.
        currentTabIndex = 0;
        musicChangeCount = 0;
    }

    public void dismissEditDialog() {
        if (dlg != null && dlg.isShowing()) {
            dlg.safeDismiss();
        }
    }

    @Override
    public void onPlayerReady(MediaPlayerCore source) {
        // Background music is resynced to the video position only while the video is actually
        // playing. If the activity is finishing, the music is paused right after the seek so it
        // keeps the correct position but stays silent.
        if (musicWidget != null
                && multimediaPlayer != null
                && multimediaPlayer.isPlaying()) {
            musicWidget.seekAndPlay((int) multimediaPlayer.getCurrentPosition());
            if (isFinishing) {
                musicWidget.pause();
            }
        }
    }

    @Override
    public void onPlayStateChanged(String eventName) {
        if (clipWidget != null && clipWidget.isPanelShown()) {
            clipWidget.resetCoverState();
        }
        if (audioEditor != null && audioEditor.isPanelShown()) {
            audioEditor.hidePanel();
        }
        if (subtitleController != null && subtitleController.isPanelShown()) {
            subtitleController.setEditing(false);
            subtitleController.hidePanel();
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorIds.ugc_capture_Translucent;
    }

    @Override
    public void onStickerSelected(StickerTimeRange timeRange) {
        applySticker(timeRange);
    }

    @Override
    public void onMultiMediaSelected(MultiMediaData multiMediaData, String action, boolean showEdit) {
        if (multimediaPlayer != null) {
            multimediaPlayer.pause();
        }
        if (musicWidget != null) {
            musicWidget.pause();
        }
        if (recordProgressView != null) {
            recordProgressView.pause();
        }

        if (clipWidget != null && clipWidget.isPanelShown()) {
            clipWidget.onMediaSelected(multiMediaData, showEdit);
        }

        if (subtitleController != null && subtitleController.isPanelShown()) {
            subtitleController.onMediaSelected(multiMediaData, showEdit);
            String position = "display";
            String elementId = "subtitle_white";
            subtitleController.reportEvent(position, elementId, null);
        }

        if (audioEditor != null && audioEditor.isPanelShown()) {
            String firstPosition = "display";
            String secondPosition = "chartlet_white";
            audioEditor.reportEvent(firstPosition, secondPosition, null);
        }
    }

    public void reportOtherKey(String position, String value, List<AbstractMap.SimpleEntry<String, String>> extKV) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(position, value, pageTab, reportTag, null,
                    pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, extKV);
        }
    }

    public boolean shouldShowPhotoTool() {
        // The photo tool appears only in album edit theme mode, with a media path, and unless the
        // extra config parameter is "0".
        return isAlbumEditTheme && !TextUtils.isEmpty(mediaPath) &&
                !"0".equals(UgcConfig.extraParam);
    }

    public boolean hasMusicChanged() {
        // An empty string and null both count as "no music" on either side. Only a real difference
        // between the draft's music data and the current music JSON counts as a change. Without a
        // draft this always returns false.
        return getDraftBean() != null && !TextUtils.equals(
                "".equals(getDraftBean().getMusicData()) ? null : getDraftBean().getMusicData(),
                "".equals(musicDataJson) ? null : musicDataJson);
    }

    @Override
    public void onProgress(int next) {
        if (multimediaPlayer != null) {
            long duration = multimediaPlayer.getDuration();
            // The seek bar reports its position on a 0 to 100000 scale. Multiplying by the
            // duration before dividing keeps precision in long arithmetic. For example, next 50000
            // on a 20000 ms video seeks to 10000 ms.
            multimediaPlayer.seekTo(next * duration / 100000l);
        }
    }

    @Override
    public void onMultiMediaAction(int action, MultiMediaData data, String position) {
        // Action 104 is handled by both branches when the subtitle panel is open: the sticker
        // panel reports its event, and the subtitle is updated and reported as well. Action 107
        // only updates the subtitle.
        if (action == 104) {
            if (audioEditor != null && audioEditor.isPanelShown()) {
                String currentPosition = "click";
                String newPosition = "chartlet_white_revolve";
                audioEditor.reportEvent(currentPosition, newPosition, null);
            }
        } else if (action == 107) {
            if (subtitleController != null && subtitleController.isPanelShown()) {
                subtitleController.updateSubtitle(data);
            }
        }
        if (subtitleController != null && subtitleController.isPanelShown()) {
            if (action == 104) {
                subtitleController.updateSubtitle(data);
                String newPosition = "click";
                String newElementId = "subtitle_white_revolve";
                subtitleController.reportEvent(newPosition, newElementId, null);
            }
        }
    }

    @Override
    public void onReset() {
        isSaveEnabled = true;
        if (musicWidget != null) {
            // Resetting enables saving again and mutes the background music rather than stopping
            // it.
            musicWidget.setVolume(0.0F);
        }
    }

    @Override
    public void onNotFit() {
        // Devices without a notch go fullscreen. On notched devices the layout is pushed down by
        // the status bar height instead.
        if (!NotchUtils.hasNotch(AppContext.get())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (layoutAdjuster != null) {
                int statusBarHeight = ScreenUtils.getStatusBarHeight();
                layoutAdjuster.setTopOffset(statusBarHeight);
            }
        }
    }

    public boolean isFinishingFlag() {
        return isFinishing;
    }

    @Override
    public void onPlayStarted() {
        // Music and recorder playback resume only while the sticker panel is open, matching the
        // position of the video player.
        if (stickerController != null && stickerController.isPanelShown()) {
            playButton.setVisibility(View.GONE);
            if (musicWidget != null) {
                musicWidget.seekAndPlay((int) multimediaPlayer.getCurrentPosition());
            }
            if (recordProgressView != null) {
                recordProgressView.resume();
            }
        }
    }

    public HotMusicDialog getEditDialog() {
        return dlg;
    }

    public List<LocalAlbumInfo> loadLocalAlbumList() {
        VideoDraftBean data =getDraftBean();
        // A missing draft is parsed as an empty string. When parsing succeeds, the album key is
        // stored as a side effect so that publishing can pass it on.
        LocalAlbumListInfo localAlbumListData = LocalAlbumListInfo.parse(data != null ? data.getLocalAlbumData() : "");
        List<LocalAlbumInfo>localAlbumInfoList = null;
        if (localAlbumListData != null){
            albumKey = localAlbumListData.key;
            localAlbumInfoList = localAlbumListData.localAlbumList;
        }
        return localAlbumInfoList;
    }

    public boolean isFakeVoiceTuneAvailable() {
        // Fake voice tuning needs the "tune" camera button, an enabled tune plugin, and at least
        // one of the fake voice, volume or reverb tabs left visible.
        return UgcSdk.getInstance().getStartData().getCameraBtns() != null &&
                UgcSdk.getInstance().getStartData().getCameraBtns().contains("tune") &&
                ComponentRegistry.instance.getTunePlugin() != null
                && ComponentRegistry.instance.getTunePlugin().isEnabled()
                && (!UgcSdk.getInstance().getStartData().isHideFakeVoiceTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideVolumeTabsInPreview()
                || !UgcSdk.getInstance().getStartData().isHideReverbTabsInPreview());
    }

    @Override
    public void onBottomMarginChanged(float mLayoutBottomMargin) {
        setupStatusBar();
    }

    public int getVideoDurationSeconds() {
        VideoDraftBean bean = getDraftBean();
        if (bean != null && !TextUtils.isEmpty(bean.getVideoPath())) {
            long duration = MediaUtils.getDuration(bean.getVideoPath());
            // This counts whole 2000 ms units of the draft's video, and the next line rounds any
            // remainder up. For example, 5000 ms gives 2 units plus 1 for the leftover 1000 ms, so
            // 3. A draft without a video path yields 0.
            int seconds = (int) (duration / 2000);
            seconds = duration % 2000 > 0 ? seconds + 1 : seconds;
            return seconds;
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    handleMusicIntent(data);
                    break;
                case 8:
                    padAlbumList();
                    previewFrame.setForeground(null);
                    if (ComponentRegistry.instance.getTunePlugin() != null) {
                        ComponentRegistry.instance.getTunePlugin().onThemeApplied();
                    }
                    // The display event is reported only when the album button was hidden before
                    // this result made it visible.
                    if (albumButton.getVisibility() != View.VISIBLE) {
                        reportOtherKey("display", "photo_theme", null);
                    }
                    if (albumButton != null) {
                        setAlbumVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    if (clipWidget != null) {
                        // When the picker returns no data Uri, an empty path is passed on.
                        String path = data.getData() == null ? "" : data.getData().getPath();
                        clipWidget.onCoverPicked(path);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED){
            switch (requestCode){
                case 10:
                    if (clipWidget != null) {
                        clipWidget.onCoverPickCanceled();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each open panel gets the first chance to consume back. The order decides which
        // overlapping panel closes first, and the activity itself acts only when none of them
        // consumed it.
        if (stickerController != null && stickerController.onBackPressed()) {
            return;
        }
        if (beautyController != null && beautyController.onBackPressed()) {
            return;
        }
        if (clipWidget != null && clipWidget.onBackPressed()) {
            return;
        }
        if (subtitleController != null && subtitleController.onBackPressed()) {
            return;
        }
        if (audioEditor != null && audioEditor.onBackPressed()) {
            return;
        }
        if (clipController != null && clipController.onBackPressed()) {
            return;
        }

        // Album edit theme mode exits directly. It skips the tune plugin, the click report and all
        // draft handling.
        if (isAlbumEditTheme) {
            finish();
            return;
        }

        if (ComponentRegistry.instance.getTunePlugin() != null
                && ComponentRegistry.instance.getTunePlugin().onBackPressed()) {
            return;
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !isAlbumEditTheme) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("back",
                    pageTab, null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }

        // Entry type 2 means editing a backup draft. Leaving without changes backs up silently and
        // releases resources, while any detected change asks the user whether to save.
        if (UgcConfig.entryType == 2) {
            if ("draft_box".equals(pageSource)) {
                if (isSameMusicAsDraft() && isSameEffect()
                        && isSameFilter() && !hasSubtitleChanged() && !hasFakeVoiceChanged()
                        && !hasStickerChanged()) {
                    DraftManager.getInstance().backupDraft(1, false, true);
                    BaseActivity.releaseResources();
                } else {
                    showSaveDraftDialog();
                }
            } else {
                // Recording sessions compare only the music against the draft. Other sources
                // always show the quit dialog.
                if (isRecordingSession()) {
                    if (!hasMusicChanged()) {
                        DraftManager.getInstance().backupDraft(1, false, true);
                        BaseActivity.releaseResources();
                    } else {
                        showSaveDraftDialog();
                    }
                    return;
                }
                showQuitDialog();
            }
            return;
        }
        // The default back behavior runs only when draft resume handling did not take over.
        if (!handleDraftResume()) {
            super.onBackPressed();
        }
    }
}
