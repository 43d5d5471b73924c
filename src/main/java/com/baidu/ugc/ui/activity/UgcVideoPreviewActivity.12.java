package com.baidu.ugc.ui.activity;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import capture.CaptureServices;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.State;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.beauty.cover.CoverEditHelper;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyController;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.beauty.panel.EffectEditPanel;
import com.baidu.ugc.beauty.panel.FilterController;
import com.baidu.ugc.beauty.panel.PhotoThemeController;
import com.baidu.ugc.beauty.panel.PlaybackPanel;
import com.baidu.ugc.beauty.panel.PreviewTipsManager;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.editor.overlay.OverlayListener;
import com.baidu.ugc.editor.track.callback.EditVideoCallbacks;
import com.baidu.ugc.l0.e.vlog.MediaSegment2;
import com.baidu.ugc.editor.track.vlog.source.MediaDataSourceAdapter;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.plugin.session.EditSessionData;
import com.baidu.ugc.sticker.StickerEditController;
import com.baidu.ugc.sticker.SubtitleEditController;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.module.MusicRecordController;
import com.baidu.ugc.ui.widget.PhotoPreviewBelowToolsView;
import com.baidu.ugc.ui.widget.PreviewBelowToolsView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;
import java.util.List;

/**
 * Preview and edit screen for a captured or album-built video. It also serves as the listener for
 * the playback, music, effect, sticker, subtitle and size callbacks from its panels and helpers,
 * so most callbacks here only adjust local playback state.
 */
public class UgcVideoPreviewActivity extends BaseActivity implements View.OnClickListener,
        PreviewBelowToolsView.PreviewBelowToolsListener, PhotoThemeController.PhotoThemeListener,
        MultiMediaListener, BgMusicPlayer.PlayerListener, PlaybackPanel.PlaybackControl, EffectEditPanel.EditCallback,
        EditVideoCallbacks.EditVideoListener, MediaDataSourceAdapter.MediaDataSourceListener, BeautyController.BeautyListener,
        FilterController.FilterListener,BgMusicPlayer.PreparedInterceptor,
        EffectEditPanel.StickerSelectListener, SizeFitManager.SizeFitListener,
        OverlayListener, CoverEditHelper.CoverEditListener {


    public static boolean sPreviewActive = false;
    private BgMusicPlayer musicWidget;
    private MusicRecordController progressView;
    private float musicVolume2;
    /**
     * Marked volatile because it is read in callbacks that may run on player threads, such as
     * onPlaybackCompleted.
     */
    private volatile boolean isFinishing;
    private boolean deleteDraftOnBack;
    private ImageView playButton;
    private boolean forcePlayback = false;
    private MultimediaSource player;
    private String mediaPath;
    private ViewGroup rootContainer;
    private RelativeLayout overlayLayout;
    private GLMediaPreviewView previewView;
    private UgcPreViewFrameLayout previewFrame;
    private PreviewBelowToolsView belowToolsView;
    private PhotoPreviewBelowToolsView photoToolsView;
    private PreviewTipsManager tipsManager;
    private HotMusicDialog editDialog;

    private ContractHolder<State> componentHost;
    private List<MediaSegment2> effectItems;
    private List<LocalAlbumInfo> albumList;
    private TimeRange clipData;
    private boolean isSaveEnabled;
    private boolean isPreviewReady;
    private CoverEditController clipWidget;
    private SubtitleEditController subtitleController;
    private StickerEditController audioEditor;
    private EffectEditPanel stickerController;
    private List<MultiMediaData> mediaDataList;
    private Vibrator vibrator; //震动
    private String currentEffectId;
    private View backTextView;

    @Override
    public void onPlayerStart() {

        // Posted to the main handler because this callback may arrive off the UI thread, and the
        // music widget is touched from the main thread elsewhere.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Music is restarted only once the video source is prepared, so the background
                // track starts in step with the video and not ahead of it.
                if (player != null && player.isPrepared()) {

                    if (musicWidget != null && musicWidget.getMusicData() != null) {
                        musicWidget.restart();
                    }

                }

            }
        });

    }

    @Override
    public void onHide() {
        // Playback resumes before the effect data is applied, so the effect is shown on running
        // video once the panel hides.
        resumePlayback();
        applyEffectData();
    }

    @Override
    public void pause() {
        // Pause only takes effect while the sticker or effect panel is open. With the panel closed
        // this callback changes nothing, and playButton is assumed to be non-null on this path.
        if (stickerController != null && stickerController.isPanelVisible()) {
            playButton.setVisibility(View.VISIBLE);
            if (musicWidget != null) {
                musicWidget.pause();
            }
            if (progressView != null) {
                progressView.pause();
            }
        }
    }

    @Override
    public void onSaveDraft() {

        // The click report is skipped when forcePlayback is set, so only the user's own save is
        // counted.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && !forcePlayback) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("save_draft", pageFrom,
                    null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }

        // Saving needs a logged-in user. Otherwise the login flow starts and nothing is stored.
        if (UgcSdk.isLogin()) {
            CaptureBridge.sendUpdateType(1);
            ToastUtils.showToast(StringRes.ugc_draft_save_toast);
            saveDraftData();

            // entryType 1 keeps editing the current draft and adds theme data, preview size and
            // cover to it. Any other entry backs the draft up and jumps to home instead.
            if (UgcConfig.entryType == 1) {
                VideoDraftBean draftBean = DraftManager.getInstance().getCurrentDraft();
                if (player != null && draftBean != null) {
                    draftBean.setLocalAlbumEditThemeData(player.getEditThemeData("draft"));
                }

                // The preview size can be null before the view exists. An unmeasured view gives 0
                // by 0, and that value is still stored.
                int[] size = getPreviewSize();
                if (size != null && draftBean != null) {
                    draftBean.setPreviewWidth(size[0]);
                    draftBean.setPreviewHeight(size[1]);
                }

                // A failure while saving the default cover is ignored, so the draft save counts as
                // done even without a cover.
                try {
                    if (null != clipWidget) {
                        clipWidget.saveDefaultCoverIfNeeded();
                    }
                } catch (Exception ignore) {
                }

            } else {
                DraftManager.getInstance().backupDraft(0, false, true);
                UgcSdk.getInstance().getUgcSdkCallback().schemeJumpToHome(getActivity(), 1);
            }
        } else {
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                // 获取登录来源
                String loginSource = CaptureServices.getInstance().getPreviewPanel().getLoginSource();
                // An empty login source falls back to the draft box tag, so the login is always
                // reported with a source.
                if (TextUtils.isEmpty(loginSource)) {
                    loginSource = "draft_box_login";
                }
                UgcSdk.getInstance().getUgcSdkCallback().toLogin(getActivity(), 1, loginSource);
            }
        }

        // Runs on both the logged-in and the logged-out path, and assumes belowToolsView is
        // already set.
        belowToolsView.getFirstlyShootGuideView().setVisibility(View.GONE);
    }

    public UgcPreViewFrameLayout getPreviewFrame() {
        return previewFrame;
    }

    /**
     * Builds a snapshot of editing state from references, not copies. Changes made through the
     * session act on this activity's live objects, and fields that are not yet set are passed as
     * null.
     */
    public EditSessionData createEditSessionData() {
        EditSessionData editSessionData = new EditSessionData();
        editSessionData.setMusicPath(mediaPath);
        editSessionData.setMusicWidget(musicWidget);
        editSessionData.setMusicInfo(clipData);
        editSessionData.setMultiMediaList(mediaDataList);
        editSessionData.setProgress(clipWidget);
        editSessionData.setSource(player);
        editSessionData.setContainer(rootContainer);
        return editSessionData;
    }

    @Override
    public boolean onPlaybackCompleted(MediaPlayerCore mediaPlayer) {
        // On completion the music loops back to 0 with the video. When the screen is finishing, it
        // is paused right away, so the seek only leaves the track at the start.
        if (musicWidget != null) {
            musicWidget.seekAndPlay(0);
            if (isFinishing) {
                musicWidget.pause();
            }
        }
        // Returning true reports the completion as handled here.
        return true;
    }

    /**
     * Returns width then height in pixels, for example {1080, 1920}, or null when there is no
     * preview view.
     */
    public int[] getPreviewSize() {
        if (previewView == null) {
            return null;
        }

        int[] size = new int[2];
        size[0] = previewView.getMeasuredWidth();
        size[1] = previewView.getMeasuredHeight();
        return size;
    }

    @Override
    public void onTextVibrate(String offset) {
        // Haptic feedback is given only while a subtitle is being edited. The Vibrator is fetched
        // once and cached.
        if (subtitleController != null && subtitleController.isEditing()) {
            if (vibrator == null) {
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Errors from vibrate are swallowed, because the feedback is optional.
            try {
                vibrator.vibrate(30L);
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    public PreviewTipsManager getTipsManager() {
        return tipsManager;
    }

    public void updateHotMusicRepair(boolean followingSong) {
        // The dialog is shown again only if the user closed it themselves. Playback is paused
        // whether or not the network allows showing it.
        if (editDialog != null && editDialog.getClosedByUser()) {
            editDialog.setStashRepairSwitch(followingSong);
            if (NetworkUtils.isNetworkAvailable(this)) {
                editDialog.show();
            }
            updatePlayState(false);
        }
    }

    private void reserved() {
    }

    @Override
    public void onPlaybackResumed() {
        // Saving is turned off while playback runs.
        isSaveEnabled = false;
        if (musicWidget != null) {
            musicWidget.setVolume(musicVolume2);
            // Seeks the music to the video position to keep the two in step. player must be
            // non-null whenever musicWidget is.
            musicWidget.seek((int) player.getCurrentPosition());
        }
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {

    }

    @Override
    public void onPlayStateChanged(int state) {

    }

    @Override
    public void onPanelToggled(boolean shown) {

    }

    @Override
    public void onSeekToStart(final int startPosition) {
        // Both music and the progress bar reset to 0. The startPosition argument is not used.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (musicWidget != null) {
                    musicWidget.seek(0);
                }
                if (progressView != null) {
                    progressView.seek(0L);
                }
            }
        });
    }

    public MusicRecordController getProgressView() {
        return progressView;
    }

    @Override
    public void checkStoragePermission() {
        // The storage permission is requested only on API 23 and up, where runtime grants exist.
        // On older versions, or once authorized, the music editor binds at once.
        if (!AppSettingsUtil.isAlbumAuthorized(getActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //上报
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("auth_album_unopened",
                        pageFrom, pageType, null, pageSource, pageId,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }

            // Request code 1002 must match the one checked when the permission result comes back.
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
        } else {
            bindMusicEditor();
        }
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public ViewGroup getRootContainer() {
        return rootContainer;
    }

    @Override
    public void onEffectApplied(EffectInfo effectInfo, boolean applyFull) {
        applyEffectTemplate(effectInfo, applyFull);
    }

    @Override
    public void onSubtitleEditRequested(MultiMediaData multiMediaData, String text) {
        showSubtitleEditor(multiMediaData, text, false);
        if (subtitleController != null && subtitleController.isEditing()) {
            subtitleController.reportOtherKey("click", "subtitle_white_edit", null);
        }
    }

    /**
     * entryType 1 maps to the current draft and 2 to the backup draft. Any other value returns
     * null.
     */
    public VideoDraftBean getCurrentDraftByEntry() {
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            return DraftManager.getInstance().getCurrentDraft();
        } else if (entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        }
        return null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }

}
