/*
 * Runs the record controls of the video capture screen. Presses on the record, delete, save, album
 * and sticker views become start, pause, delete and stop calls on the RecordManager, or on the
 * frame host in music mode. Each stored segment path goes into recordedPaths and, as a DraftClip,
 * into the current draft; stopping merges the list in MergeTask, and onRecordingFinished fills the
 * draft and opens preview or a scheme. Setters that run before bindViews park their values in
 * pending fields, which bindViews applies. The RecordProgressBar keeps progress in seconds, and
 * refreshUi and onClick need bindViews to have run first.
 */
package com.baidu.ugc.ui.module;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.capture.PluginMessenger;
import com.baidu.minivideo.arface.bean.BaseBeautyItem;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.SessionIdHolder;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.DoubleSwitch;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SameStyleData;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.FollowPrepareInfo;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.capture.config.RecordViewConfig;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.LowStorageMonitor;
import com.baidu.ugc.capture.manager.ThemeEffectLoader;
import com.baidu.ugc.beauty.panel.AudioFocusHelper;
import com.baidu.ugc.beauty.panel.ScreenshotHelper;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.verify.DraftVerifier;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.localfile.task.BaseLoadTask;
import com.baidu.ugc.localfile.task.LatestVideoTask;
import com.baidu.ugc.download.VideoFileUtils;
import com.baidu.ugc.l0.e.lifecycle.LifecycleCallback;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordEventListener;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.RecordSegmentListener;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.record.core.FollowHelper;
import com.baidu.ugc.record.core.FrameSink;
import com.baidu.ugc.record.listener.SpeedAdjustable;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.creatorcenter.UgcCreatorCenterHelper;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemelaunch.MultiEditPreviewLauncher;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.schemematcher.been.MultiEditSchemeData;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.dialog.LoadingDialog;
import com.baidu.ugc.ui.dialog.MergeProgressController;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.PrefUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.SafeParseUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.UiCallback;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.baidu.ugc.utils.MediaUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍摄功能控制类
 */
public class VideoCaptureController implements View.OnClickListener, LifecycleCallback, FollowHelper.FollowCallback, SpeedAdjustable, LowStorageMonitor.LowStorageListener {

    /** 拍摄保存的视频路径列表 */
    private List<String> recordedPaths = new ArrayList<>();
    /** 已参与合成的视频路径列表 */
    private List<String> mergedPaths = new ArrayList<>();

    /**
     * Host hooks, set through setCaptureCallback. Every call site in this class checks for null
     * first, so running with no callback only skips these notifications.
     */
    public interface CaptureCallback {
        void onRecordsCleared();
        void onCountdownStopped();
        void onCountdownCancelled();
        void onRecordStarted();
        void onPaused();
        void onPlaybackToggle(boolean playing);
        void onFollowReset();
        void onMusicRestored(MusicData musicData);
    }

    /**
     * Written into each saved DraftClip's stickerTabIds; a non-empty value also makes
     * isActivityVideo return true.
     */
    private String sourceId = "";
    /**
     * Written into each DraftClip's stickers list, next to sourceId.
     */
    private String sourceName = "";
    private int tabIndex;

    /**
     * Added to each DraftClip's filters list when saveDraftAndReset stores a segment;
     * addDraftEffect appends more ids to the clip under way.
     */
    private String effectId = "";
    /**
     * Beauty id, added to the clip's facialBeautyIds only when non-empty.
     */
    private String extraTag = "";
    /**
     * Maps a filter identifier to its resource id. putCustomParam and removeCustomParam keep it
     * paired with customExtras, and its values become the clip's facialMakeupIds.
     */
    private HashMap<String, String> customParams = new HashMap<>();
    /**
     * Maps each resource id in customParams to its speed as text; it is copied whole into the
     * clip's facialMakeupValues.
     */
    private HashMap<String, String> customExtras = new HashMap<>();

    /**
     * Set when a stop arrives while a segment still records. The merge waits until
     * saveDraftAndReset has appended that segment's file; saveDraftAndReset then clears the flag
     * and starts the merge.
     */
    private boolean pendingMerge;
    /**
     * True from beginCapture until saveDraftAndReset or resetRecordState. It means a segment was
     * asked for, while recordStarted turns true only once onSegmentRecordStart reports that the
     * segment really began.
     */
    private boolean recording;
    /**
     * Written into each clip's stickerMusicInfo list.
     */
    private String pageSource = "";

    /**
     * pauseRecording does nothing while this is false, so a pause that comes before the recorder
     * reports the start is dropped.
     */
    private boolean recordStarted = false;
    /**
     * Cleared by pauseRecording and set again by saveDraftAndReset. beginCapture returns at once
     * while it is false, so a new segment can't start until the last one is stored.
     */
    private boolean canRecord = true;
    /**
     * Also chooses the hit windows in checkHit and is passed on to the music player.
     */
    private float playbackSpeed = 1.0f; // 拍摄的速度
    // 存录制的各段的速度
    private LinkedList<Float> speedList = new LinkedList<>();
    // 是否用户主动结束录制
    private boolean pausedByUser = false;

    /**
     * Set by setRecordingLocked and returned as is by isMirrorEnabled; no other member reads it.
     */
    private boolean recordingLocked = false;

    /**
     * Follow-mode audio choice, taken from the follow data's audio type. When true, the draft's
     * follow track is saved at volume 0 and the original sound at 1; when false, the reverse.
     */
    private boolean followAudioOn;
    /**
     * Follow music id that onRecordingFinished writes into the follow data for entry type 1.
     */
    private String followMusicId;
    /**
     * Music entry pointing at the follow video's extracted audio. onRecordingFinished builds it,
     * and it is preferred as the preview's music.
     */
    private MusicData followMusic;
    /**
     * One-shot guard: onPlayerStateChanged sizes and shows the double-tap layout only the first
     * time playback reaches state 3 with same-style data.
     */
    private boolean followHintShown;
    /**
     * Set by onPause when same-style data exists and nothing is recorded; onResume then rewinds
     * the follow video and resets beauty.
     */
    private boolean resumeFollowPending;

    /**
     * Follow video length in milliseconds. It is written on a background thread and read by the
     * runnable that thread posts to the main thread.
     */
    private int followVideoDuration;
    private CommonDialog headsetDialog;
    private AudioFocusHelper mediaLoader;
    /**
     * Turns true once an album thumbnail has been shown; updateAuxiliaryMode passes it on to the
     * capture view.
     */
    private boolean albumThumbSet = false;
    private UgcVideoCaptureActivity activity;
    private ScreenshotHelper photoScanner;
    private ScreenshotHelper.ScreenshotHost scanCallback;
    private RecordManager recordController;
    private MergeTask mergeTask;

    /**
     * Created by updateMusicPlayer when background music exists. It is released and nulled when
     * the music is removed or in onDestroy, and every use checks for null.
     */
    private BgMusicPlayer musicPlayer;

    /**
     * Lazily built formatter that rounds progress to one decimal for the timing-mark check.
     */
    private DecimalFormat progressFormat;

    /**
     * Delete-armed state asked for before the views existed; null means nothing waits.
     * setDeleteSelected applies it from bindViews.
     */
    private Boolean pendingDeleteSelected;
    /**
     * Visibility for the bottom tab bar, from applyConfig or setBottomTabVisibility;
     * setBottomTabBar applies it when the bar arrives.
     */
    private Integer bottomTabVisibility;
    private CaptureBottomTabBar bottomTabBar;
    /**
     * Follow-recording data. It is set only through setFollowData, and only when it carries a
     * follow video path.
     */
    private VideoFollowData followData;
    /**
     * Clip being recorded: onSegmentRecordStart makes it, saveDraftAndReset fills and saves it and
     * then nulls it.
     */
    private DraftClip draft;
    private RelativeLayout albumContainer;
    /**
     * Album visibility asked for before bindViews found the container.
     */
    private Integer pendingAlbumVisibility;
    /**
     * Record button enabled state asked for before bindViews; it overrides the disabled state that
     * bindViews sets.
     */
    private Boolean pendingRecordEnabled;

    /**
     * Background query for the newest album video; a new one starts only when none is running.
     */
    private LatestVideoTask albumLoadTask;
    private SimpleDraweeView albumImage;
    private View albumImageBorder;
    private SimpleDraweeView arStickerImage;
    private SimpleDraweeView cornerMarkImage;
    private RelativeLayout doubleClickLayout;
    private TextView progressText;
    private TextView headsetTipView;
    private RecordProgressBar progressBar;
    /**
     * Frame sink listener handed in by the host; releaseCaptureResources calls onRelease on it.
     */
    private RecordManager.FrameSinkListener sinkListener;
    /**
     * Sticker passed to applySticker before the entry image existed; bindViews applies it.
     */
    private DuStickerItem pendingSticker;
    private RelativeLayout stickerContainer;
    /**
     * Sticker in use. Control modes 1 and 2 make segment start and pause send makeup messages to
     * the recorder; mode 3 is what isReplaceTextureSticker checks.
     */
    private DuStickerItem currentSticker;
    private CommonDialog exitDialog;
    private CountDownDisplayView countdownView;
    /**
     * Music picked for this shoot. It decides the draft's music and volumes, and
     * setBackgroundMusic rebuilds or releases the player from it.
     */
    public MusicData backgroundMusic;
    /**
     * Shoot length limit in seconds, stored by setMaxDuration. bindViews uses it as the bar's
     * maximum when it is above 0, and it is written into the draft.
     */
    private int selectedDuration;
    /**
     * Same-style template. When it is not empty, its follow data drives the follow preview and
     * hides the album entry.
     */
    private SameStyleData sameStyleData;

    /**
     * Segment listeners, told of state codes with a position in milliseconds; addRecordListener
     * keeps out nulls and duplicates.
     */
    private List<RecordSegmentListener> recordListeners = new ArrayList<>();
    /**
     * Timing marks in seconds. A mark's enabled flag means it has already paused recording once;
     * onProgressReset clears the flag.
     */
    private List<DoubleSwitch> progressMarks;
    /**
     * Drawable resource id for the sticker entry. It is taken from applyConfig's width, and
     * bindViews sets it over the default icon.
     */
    private Integer pendingArImage;
    /**
     * Minimum duration override that bindViews applies after the start data's minimum.
     */
    private Integer pendingMinDuration;
    /**
     * Sticker entry visibility, from applyConfig's height or setStickerVisibility; it is the value
     * bindViews applies.
     */
    private Integer pendingStickerVisibility;
    /**
     * Progress bar visibility last set by setProgressVisibility; bindViews applies it again.
     */
    private Integer pendingProgressVisibility;
    /**
     * Save button enabled state from setButtonsEnabled, kept when the button was not yet found.
     */
    private Boolean pendingSaveEnabled;
    /**
     * Root visibility from setRootVisible, kept when bindViews had not yet found the root.
     */
    private Integer pendingRootVisibility;
    private RecordActionButton recordButton;
    private ImageView deleteButton;
    private ImageView saveButton;
    private LinearLayout saveLayout;
    private LinearLayout deleteLayout;
    private TextView deleteText;
    private TextView saveText;
    /**
     * Draft reopened from the draft box (entry type 2). Segments are appended to it, and it is
     * saved after each one.
     */
    private VideoDraftBean draftBean;
    /**
     * Watches free storage while segments record and calls onLowStorage.
     */
    private LowStorageMonitor recorderHelper;
    /**
     * Found by bindViews; isViewReady turns true once it is set.
     */
    private View rootView;

    /**
     * Only the progress bar is looked up here, so getters that use it work before bindViews; the
     * other views wait for bindViews. The storage monitor reports to this controller.
     */
    public VideoCaptureController(UgcVideoCaptureActivity activity, RecordManager controller) {
        this.recordController = controller;
        this.activity = activity;
        recorderHelper = new LowStorageMonitor();
        recorderHelper.setListener(this);
        findProgressBar();
    }

    /**
     * Hooks up the bar's callbacks. A reset re-arms timing marks past the new end, a progress tick
     * refreshes the UI and auto-pauses on marks, and reaching the maximum stops and merges. Called
     * by bindViews.
     */
    private void setRecordProgressListener() {
        progressBar.setOnProgressListener(new RecordProgressBar.ProgressListener() {
            @Override
            public void onProgressReset(float progress) {
                if (progressMarks != null) {
                    for (DoubleSwitch doubleSwitch : progressMarks) {
                        // A mark at or past progress + 0.3 s is re-armed. After deleting back to
                        // 4.0 s, a mark at 5.0 fires again, while one at 4.2 stays spent.
                        if (doubleSwitch.value >= progress + 0.3) {
                            doubleSwitch.enabled = false;
                        }
                    }
                }

                // The frame host hears of every reset.
                if (FeatureRegistry.getFrameHost() != null) {
                    FeatureRegistry.getFrameHost().sendRecordReset();
                }
            }

            @Override
            public void onProgressChanged(float progress) {
                // Locked on the class object, so ticks from different threads don't run the check
                // at the same time.
                synchronized (VideoCaptureController.class) {
                    refreshUi();
                    double currentProgress = progress;
                    if (progressFormat == null) {
                        progressFormat = new DecimalFormat("0.0");
                    }

                    // Rounds to one decimal through text: 4.26 becomes "4.3" and then 4.3. If the
                    // text doesn't parse, the raw value is used.
                    double calcValue = SafeParseUtils.parseDoubleOrDefault(progressFormat.format(currentProgress), currentProgress);
                    // A hit while the button is in state 0 (a segment requested or running) clicks
                    // it. Through onClick and onRecordToggle, that click pauses the segment.
                    if (checkHit(calcValue) && recordButton.getState() == 0) {
                        System.currentTimeMillis();
                        recordButton.performClick(); // 命中标记点时自动按下
                    }
                }
            }

            // The window around each mark depends on speed. For a mark at 5.0: at 1x it matches
            // 4.93 to 5.1, at 1/3x 4.87 to 5.2, at 1/2x 4.9 to 5.15, and at other speeds 5.0 to
            // 5.1. The first matching mark ends the search. It returns true only if that mark was
            // not yet enabled, then enables it, so each mark fires once until onProgressReset.
            private boolean checkHit(double progress) {
                if (progressMarks == null) {
                    return false;
                }

                boolean isExist = false;
                for (DoubleSwitch entry : progressMarks) {
                    double offset = 0.1;
                    double checkRange;
                    // Exact float comparisons: they match only when setSpeed received these same
                    // float values.
                    if (playbackSpeed == 1.0f / 3) {
                        offset = 0.13;
                        checkRange = 0.2;
                    } else if (playbackSpeed == 1.0f / 2) {
                        checkRange = 0.15;
                    } else {
                        offset = playbackSpeed == 1.0f ? 0.07 : 0.0;
                        checkRange = 0.1;
                    }

                    if (progress >= entry.value - offset && Math.abs(progress - entry.value) <= checkRange) {
                        isExist = !entry.enabled;
                        entry.enabled = true;
                        break;
                    }
                }
                return isExist;
            }

            @Override
            public void onMaxReached() {
                // Reaching the maximum ends the shoot, as the save button does.
                stopRecording();
            }

            @Override
            public float getPlaybackSpeed() {
                return playbackSpeed;
            }
        });
    }

    /**
     * Returns empty text when no sticker is set; the JSON is stored as the clip's faceItem.
     */
    private String getCurrentStickerJson() {
        if (currentSticker == null) {
            return "";
        } else {
            return currentSticker.toJson().toString();
        }
    }

    /**
     * 从草稿恢复时，按草稿中贴纸带的话题设置topicData，找不到则回退到备份话题
     */
    private void applyTopicFromDraft(VideoDraftBean bean) {
        if (bean == null) {
            return;
        }

        // The start data's selected topic is edited in place, so later reads of it see the
        // sticker's topic.
        TopicInfo selectedTopic = UgcSdk.getInstance().getStartData().topicSelect;
        if (selectedTopic == null) {
            return;
        }

        // Topics of type -1 and 1 are left untouched.
        if (selectedTopic.type == -1) {
            return;
        }

        if (selectedTopic.type == 1) {
            return;
        }

        // Without stored segment data there are no stickers to take a topic from.
        String temp = bean.getVideoTempData();
        if (TextUtils.isEmpty(temp)) {
            return;
        }

        // 先备份当前选中的话题
        if (!selectedTopic.stickBindTopic && TextUtils.isEmpty(selectedTopic.extra)) {
            TopicInfo backupTopic = UgcSdk.getInstance().getStartData().backupTopic;
            if (backupTopic != null) {
                backupTopic.name = selectedTopic.name;
                backupTopic.tid = selectedTopic.tid;
                backupTopic.type = selectedTopic.type;
            }
        }

        boolean isFound = false;
        // The first sticker with both a topic name and an id wins; its topic becomes the selected
        // one and is written into the draft.
        List<DuStickerItem> stickers = DraftClip.parseStickers(temp);
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); ++i) {
                DuStickerItem item = stickers.get(i);
                if (item != null && !TextUtils.isEmpty(item.topicName) && !TextUtils.isEmpty(item.topicId)) {
                    selectedTopic.name = item.topicName;
                    selectedTopic.tid = item.topicId;
                    selectedTopic.type = item.topicType;
                    selectedTopic.stickBindTopic = true;
                    selectedTopic.selected = true;

                    bean.setTopicData(selectedTopic.toJson().toString());
                    isFound = true;
                    break;
                }
            }
        }

        if (!isFound) { // 没匹配上草稿 回退到之前
            TopicInfo backupTopic = UgcSdk.getInstance().getStartData().backupTopic;
            if (backupTopic != null) { // 用备份的初始化
                selectedTopic.name = backupTopic.name;
                selectedTopic.tid = backupTopic.tid;
                selectedTopic.type = backupTopic.type;
                backupTopic.reset(); // 用过后清除备份
            } else {
                selectedTopic.reset();
            }
            // With the backup used up or absent, selected follows whether a name remains, so a
            // reset topic ends up unselected.
            selectedTopic.selected = !TextUtils.isEmpty(selectedTopic.name);
            bean.setTopicData(selectedTopic.toJson().toString());
        }
    }

    /**
     * 根据背景音乐创建或释放播放器
     */
    private void updateMusicPlayer() {
        if (backgroundMusic != null) {
            // One player is reused across later music changes; only its data, volume and speed are
            // replaced.
            if (musicPlayer == null) {
                musicPlayer = new BgMusicPlayer();
                musicPlayer.setPlayerListener(new BgMusicPlayer.PlayerListener() {
                    @Override
                    public void onPlayerReady(MediaPlayerCore mediaPlayer) {
                        // Only at the very start (progress 0) does readiness seek and play: 0 ×
                        // 1000 + 100 gives a start point of 100 ms. In K-song mode it seeks but
                        // doesn't play.
                        if (musicPlayer != null && progressBar != null && progressBar.getProgress() == 0) {
                            int progress = (int) (progressBar.getProgress() * 1000.0f + 100);
                            musicPlayer.seek(progress);
                            if (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().isKSongMode()) {
                                musicPlayer.startPlayback();
                            }
                        }
                    }
                });
            }
            // Set on every call, before setMusicData, so the flag is in place when the new data is
            // prepared.
            musicPlayer.setStartOnPrepared(true);
            if (FeatureRegistry.getFrameHost() != null) {
                FeatureRegistry.getFrameHost().onMusicPrepare();
            }

            musicPlayer.setMusicData(backgroundMusic);
            musicPlayer.setVolume(backgroundMusic.mVolume);
            musicPlayer.setSpeed(playbackSpeed);
        } else {
            // No music: the player is released and dropped, so later null checks skip every music
            // call.
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            musicPlayer = null;
        }
    }

    /**
     * Does nothing unless the countdown is running. Otherwise it undoes the start press: the
     * button goes back to state 1, unselected; listeners get state 5 and then the progress state;
     * and with nothing recorded, the album and music entries come back.
     */
    private void cancelCountdown() {
        if (countdownView != null && countdownView.isCountingDown()) {
            countdownView.stopCountDown();
            if (captureCallback != null) {
                captureCallback.onCountdownStopped();
            }
            recordButton.setState(1);
            recordButton.setSelected(false);
            refreshUi();
            notifyProgressListeners(5);
            updateStateByProgress();
            if (progressBar.getProgress() == 0) {
                if (!UgcSdk.getInstance().getStartData().isHideAlbum) {
                    // The album returns only when shouldShowAlbum is false, i.e. with no follow,
                    // K-song session or same-style data.
                    if (!shouldShowAlbum()) {
                        setAlbumVisibility(View.VISIBLE);
                    }
                }
                if (FeatureRegistry.getFrameHost() != null) {
                    FeatureRegistry.getFrameHost().updateMusicContainerVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Seconds. The start data's value wins whenever start data exists, so 3 is used only without
     * it.
     */
    private int getMinDuration() {
        int min = 3;
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        if (startData != null) {
            min = startData.minDuration;
        }
        return min;
    }


    /**
     * 恢复草稿箱视频
     */
    private void restoreDraft() {
        // A missing draft ends the screen with a toast.
        if (draftBean == null) {
            ToastUtils.showToast(StringResources.ugc_draft_temp_drafts_lose);
            BaseActivity.getActivityFromContext(activity).finish();
        } else {
            String music = draftBean.getMusicData();
            // Saved music is kept only if its local file still exists; otherwise the shoot reopens
            // without music.
            if (!TextUtils.isEmpty(music)) {
                backgroundMusic = MusicData.parse(music);
                if (backgroundMusic != null) {
                    if (TextUtils.isEmpty(backgroundMusic.localPath)) {
                        backgroundMusic = null;
                    } else if (!new File(backgroundMusic.localPath).exists()) {
                        backgroundMusic = null;
                    }
                }
            }

            updateMusicPlayer();

            List<DraftClip> clips = DraftClip.parseList(draftBean.getVideoTempData());
            if (clips == null || clips.size() == 0) {
                // No segments ends the screen, unless it came from K-song or runs in capture mode
                // 602.
                boolean fromKSong = activity.getIntent().getBooleanExtra("from_k_song", false);
                if (!fromKSong && activity.captureMode != 602) {
                    ToastUtils.showToast(StringResources.ugc_draft_temp_drafts_lose);
                    BaseActivity.getActivityFromContext(activity).finish();
                }
            } else {
                int size = clips.size();
                File[] files = new File[size];
                for (int i = 0; i < clips.size(); i++) {
                    files[i] = new File(clips.get(i).path);
                }

                List<Float> list = new ArrayList<>();
                for (File file : files) {
                    // Segments whose duration reads as 0 or less are skipped, which keeps paths
                    // and bar segments paired. Clips of 2000, 0 and 3500 ms give a bar of [2.0,
                    // 3.5] and two paths.
                    int duration = MediaUtils.getVideoDuration(file.getAbsolutePath());
                    if (duration > 0) {
                        recordedPaths.add(file.getAbsolutePath());
                        list.add(duration / 1000f);
                    }
                }

                // The album hides once footage exists, and the host gets the restored music.
                if (list.size() > 0) {
                    progressBar.setProgress(list);
                    refreshUi();
                    setAlbumVisibility(View.GONE);
                    if (captureCallback != null) {
                        captureCallback.onMusicRestored(backgroundMusic);
                    }
                }

                // mergedPaths gets the same list. If the list is unchanged when the shoot stops,
                // buildMergedPath reuses the draft's merged video.
                for (String s : recordedPaths) {
                    mergedPaths.add(s);
                }
            }
        }
    }

    /**
     * Fixed AR event map. onSegmentRecordStart builds it once into helperJson and sends it to the
     * recorder for stickers of control mode 1 or 2.
     */
    public static HashMap buildStartEvent() {
        HashMap map = new HashMap();
        HashMap eventData = new HashMap();
        eventData.put("msg", "start");
        map.put("event_name", "quanmin_ar_faceplay_zongzigame_2019");
        map.put("event_data", eventData);
        return map;
    }

    /**
     * Cache for buildStartEvent's map.
     */
    private HashMap helperJson;

    /**
     * Serializes the draft into the bundle's "draft" key ("" when null) and hands it to the host's
     * scheme jump for the shoot scheme. Used when no preview or edit page opens.
     */
    private void jumpToScheme(VideoDraftBean draftBean) {
        Bundle bundle = new Bundle();
        String json = "";
        if (draftBean != null && draftBean.toJson() != null) {
            json = draftBean.toJson().toString();
        }
        bundle.putString("draft", json);
        UgcSdk.getInstance().getUgcSdkCallback().schemeJump(UgcCreatorCenterHelper.SHOOT_SCHEME,
                BaseActivity.getActivityFromContext(activity), bundle);
    }

    private CaptureCallback captureCallback;

    /**
     * Opens preview for a screenshot from multi-shot mode. The photo path and size are set, the
     * video path stays empty, and goods info is cleared first.
     */
    private void launchPreviewWithPhoto(String photoPath, int photoWidth, int currentHeight) {
        UgcSdk.getInstance().getStartData().resetGoodsInfo();
        PreviewLauncher.launchPreview(activity, new PreviewSchemeMatcherData()
                .setMusicJson("")
                .setPageFrom("")
                .setLocalImageListKey("")
                .setFramePath("")
                .setPreTab("video_record")
                .setPreTag(activity.getPageTag())
                .setVideoPath("")
                .setVideoType(2)
                .setPhotoPath(photoPath)
                .setPhotoWidth(photoWidth)
                .setPhotoHeight(currentHeight)
                .setRequestCode(2)
                .setBackDelDraft(false));
    }

    private void ensureDoubleClickLayout() { // 延迟初始化
        if (doubleClickLayout == null) {
            // The layout comes from a stub that bindViews inflates, so the lookup waits until the
            // layout is needed.
            doubleClickLayout = (RelativeLayout) activity.findViewById(ViewIds.rl_double_click);
        }
    }

    private void findProgressBar() {
        progressBar = (RecordProgressBar) activity.findViewById(ViewIds.ugc_capture_record_progress_bar);
    }

    /**
     * Control mode 2: pausing also sends "resetRecord" to the recorder.
     */
    private boolean isResetSticker() {
        return currentSticker != null && currentSticker.getControlMode() == 2;
    }

    /**
     * True during follow recording or a K-song session; onSegmentRecordStart then leaves the
     * background music silent.
     */
    private boolean isFollowOrBusy() {
        return this.isFollowRecording() || FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isKSongSession();
    }

    /**
     * Sets up a same-style follow. The host resets its follow UI, the maximum shrinks to the
     * follow video's length, and the recorder gets the follow data with flipping off. A display
     * event with sticker and extra info is reported.
     */
    private void applyFollowVideo(final VideoFollowData followData) {
        if (captureCallback != null) {
            captureCallback.onFollowReset();
        }

        ThreadPool.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                final int duration = MediaUtils.getVideoDuration(followData.getFollowRecordVideoPath());
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The follow video's length in whole seconds caps the limit: 12,800 ms
                        // gives 12, so a 15 s limit becomes 12.
                        int smaller = Math.min(duration / 1000, getMaxDuration());
                        setMaxDuration(smaller);
                    }
                });
            }
        });

        if (recordController != null) {
            recordController.setFollowData(followData, this);
            recordController.surfaceCreateFollowRecord();
            recordController.setFlipped(false);
        }

        List<AbstractMap.SimpleEntry<String, String>> mapList = new ArrayList<>();
        if (currentSticker != null) {
            mapList.add(new AbstractMap.SimpleEntry<>("sticker_id", currentSticker.id));
            mapList.add(new AbstractMap.SimpleEntry<>("name", currentSticker.name));
        }
        mapList.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
        reportOtherKey("display", "sticker_egvideo_box", mapList);
    }

    /**
     * Runs when the countdown ends or is skipped. It marks the request, lets the frame host take
     * over, disables the controls, reports, and starts the recorder (or the frame host in music
     * mode). The controls come back on failure here, or when onSegmentRecordStart reports a real
     * start.
     */
    protected void beginCapture() {
        // canRecord is false between a pause and saveDraftAndReset, so a start in that gap is
        // dropped.
        if (!canRecord) {
            return;
        }
        recording = true;
        recordStarted = false;

        // recording stays true when the frame host intercepts the start.
        if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().interceptStart()) {
            return;
        }

        setButtonsEnabled(false);
        if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isKSongMode()
                && activity.getPreviewContainer() != null) {
            activity.getPreviewContainer().setFollowControlVisible(false);
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
            LinkedList<Pair<String, Object>> list = new LinkedList<>();
            list.add(new Pair<>("type", "shoot"));

            // 查看设备是否支持H265编码
            boolean found = UgcSdk.getInstance().getRecordConfigRecordHevcVideo()
                    && ErrorUtils.findCodec("video/hevc") != null;
            list.add(new Pair<>("hevc", found ? "1" : "0"));
            list.add(new Pair<>("hfps", MusicSelection.getHfrFlagString()));
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(13,
                    activity.getPageTab(), activity.getPageTag(), activity.getPrePageTab(), activity.getPrePageTag(), activity.getPrePageLoc(),
                    null, null, null, null, list);
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (musicPlayer != null) {
                MusicData musicData = musicPlayer.getMusicData();
                if (musicData != null) {
                    // A music play click is reported once per MusicData: isPlayedExceptH5 is set
                    // on the first report, and only music with played_web 0 counts.
                    if (musicData.played_web == 0) {
                        if (!musicData.isPlayedExceptH5) {
                            if (activity != null) {
                                musicData.isPlayedExceptH5 = true;
                                List<AbstractMap.SimpleEntry<String, String>> nodeList = new ArrayList<>();
                                nodeList.add(new AbstractMap.SimpleEntry<>("name", musicData.title + "_" + musicData.singer));
                                nodeList.add(new AbstractMap.SimpleEntry<>("otherid", musicData.id));
                                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_play", activity.getPageTab(), activity.getPageTag(), null,
                                        activity.getPrePageTab(), activity.getPrePageTag(), activity.getPrePageLoc(), nodeList);
                            }
                        }
                    }
                }
            }
        }

        boolean isStarted;
        if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isMusicMode()) {
            isStarted = FeatureRegistry.getFrameHost().startRecordingToFile();
        } else {
            boolean isExternalMusic = FeatureRegistry.getFrameHost() != null
                    && FeatureRegistry.getFrameHost().isKSongMode();
            // The K-song flag reaches the recorder before it starts.
            recordController.setIsKsongMode(isExternalMusic);
            isStarted = recordController.startRecording();
        }

        if (!isStarted) {
            setButtonsEnabled(true);
        }

        // Listeners get state 7 with the start position in ms, whether or not the start succeeded.
        dispatchRecordEvent(7, new RecordSegmentListener.Timestamp((long) (progressBar.getProgress() * 1000.0f)));
    }

    public RecordManager.FrameSinkListener getRecordListener() {
        return sinkListener;
    }

    private boolean isAuxiliaryActive() {
        return FeatureRegistry.getCaptureView() != null && FeatureRegistry.getCaptureView().canCapture();
    }

    /**
     * Calls the listeners in order with the state and position. The count is read once before the
     * loop, so a listener added during dispatch hears only later events.
     */
    private void dispatchRecordEvent(int state, RecordSegmentListener.Timestamp position) {
        if (ListUtils.isEmptyList(recordListeners)) {
            return;
        }
        int size = ListUtils.sizeOf(recordListeners);
        for (int i = 0; i < size; i++) {
            recordListeners.get(i).onSegment(state, position);
        }
    }

    /**
     * In follow mode a stop is ignored until the bar is full. Otherwise pausedByUser is set, so
     * the pause that stopRecording may trigger skips the sticker pause messages.
     */
    public void requestStopRecord() {
        if (isFollowRecording() && progressBar.getProgress() < progressBar.getMaxDuration()) {
            return;
        }
        pausedByUser = true;
        stopRecording();
    }

    /**
     * Pauses a segment that has really started; before that point it does nothing.
     * saveDraftAndReset stores the segment later, which re-allows recording and re-enables the
     * controls.
     */
    public void pauseRecording() {
        if (recordStarted) {
            canRecord = false;
            // A user stop consumes the flag. Other pauses send sticker messages: modes 1 and 2 get
            // "pauseRecord", and mode 2 then also gets "resetRecord".
            if (pausedByUser) {
                pausedByUser = false;
            } else {
                if (isResumeSticker() || isResetSticker()) {
                    recordController.setMakeupFromJson("pauseRecord");
                    if (isResetSticker()) {
                        recordController.setMakeupFromJson("resetRecord");
                    }
                }
            }

            setButtonsEnabled(false);
            boolean check;

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
                LinkedList<Pair<String, Object>> list = new LinkedList<>();
                ArrayList<AbstractMap.SimpleEntry<String, String>> maplist = new ArrayList<>();
                if (FeatureRegistry.getFrameHost() != null) {
                    FeatureRegistry.getFrameHost().addReportParams(list, maplist);
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                        14,
                        activity.getPageTab(),
                        activity.getPageTag(),
                        activity.getPrePageTab(),
                        activity.getPrePageTag(),
                        activity.getPrePageLoc(),
                        null, null, null, null, list
                );
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_record_pause",
                        activity.getPageTab(), activity.getPageTag(), null,
                        activity.getPrePageTab(), activity.getPrePageTag(),
                        UgcSdk.getInstance().getStartData().mPreLoc, maplist);
            }

            if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isMusicMode()) {
                check = !FeatureRegistry.getFrameHost().isRecordingActive();
            } else {
                check = !recordController.pauseCapture();
            }

            // The controls come back at once only if nothing was paused: the recorder refused, or
            // in music mode no recording was active.
            if (check) {
                setButtonsEnabled(true);
            }

            // Music, the frame host and the host callback all pause along with the segment.
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            if (FeatureRegistry.getFrameHost() != null) {
                FeatureRegistry.getFrameHost().sendPauseRecord();
            }

            if (captureCallback != null) {
                captureCallback.onPaused();
            }

            updateStateByProgress();
        }
    }

    /**
     * Sends state 10, then a summary: 3 at 3 s or more, 2 for any footage below that, 1 for none.
     * The 3 s threshold is fixed; it is not the minimum duration.
     */
    public void updateStateByProgress() {
        if (progressBar == null) {
            return;
        }

        dispatchRecordEvent(10, new RecordSegmentListener.Timestamp((long) progressBar.getProgress() * 1000L));
        if (progressBar.getProgress() * 1000.0f >= 3000.0f) {
            notifyProgressListeners(3);
        } else if (progressBar.getProgress() > 0) {
            notifyProgressListeners(2);
        } else {
            notifyProgressListeners(1);
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * 保存草稿回到初始状态
     */
    public void saveDraftAndReset() {
        // The storage timer stops first, since no segment is writing any more.
        if (recorderHelper != null) {
            recorderHelper.cancelTimer();
        }

        recording = false;
        // The segment under way has ended: a second pause (the frame host's) finds none to pause.
        recordStarted = false;
        canRecord = true;
        // The bar closes its current segment, and music pauses at that point.
        progressBar.stop();
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        setButtonsEnabled(true);

        // The segment path is taken from the recorder after it stops (in music mode, the frame
        // host's voice takes). It is appended here, and this list is the one the merge uses.
        if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isMusicMode()) {
            FeatureRegistry.getFrameHost().syncRecordedPaths();
        } else {
            recordedPaths.add(recordController.getVideoAbsoluteFile());
        }
        // onSegmentRecordStart normally made the clip; one is created here if it is missing.
        if (draft == null) {
            draft = new DraftClip();
        }
        // The clip points at the segment just appended. It also gets the file's size, sign version
        // and hash from DraftVerifier.
        draft.path = ListUtils.getLastItem(recordedPaths);
        draft.speed = recordController.getSpeed();
        draft.stickerTabIds.add(sourceId);
        draft.stickers.add(sourceName);
        draft.size = DraftVerifier.getFileSize(draft.path);
        draft.sv = DraftVerifier.getSignVersion();
        draft.stpvs = DraftVerifier.getDraftFileHash(draft.path);

        // Only set values are recorded: an empty beauty tag or empty maps add nothing, and makeup
        // values are replaced, not merged.
        if (!TextUtils.isEmpty(extraTag)) {
            draft.facialBeautyIds.add(extraTag);
        }
        if (!customParams.isEmpty()) {
            draft.facialMakeupIds.addAll(customParams.values());
        }
        if (!customExtras.isEmpty()) {
            draft.facialMakeupValues.clear();
            draft.facialMakeupValues.putAll(customExtras);
        }

        draft.filters.add(effectId);

        draft.stickerMusicInfo.add(pageSource);
        draft.arType = ArContext.getArType();
        draft.faceItem = getCurrentStickerJson();

        // Entry type 1 uses the current draft; if none exists it creates one for this session,
        // clearing the cartoon draft first. Entry type 2 appends to draftBean. Other types save
        // nothing.
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            VideoDraftBean drafts = DraftManager.getInstance().getCurrentDraft();
            if (drafts == null) {
                CartoonDraftManager.getInstance().clearCurrent();
                drafts = DraftManager.getInstance().createDraft(CachePaths.getSessionId(), DraftManager.getInstance().getCurrentUserId(), 0, false);
            }

            if (drafts != null) {
                DraftManager.getInstance().appendVideoTemp(drafts, draft.toJson());
                drafts.setResumePage(0);
                drafts.setResumeRoute(0);
                drafts.setSameStyleVideoData(SameStyleData.toJson(sameStyleData));
                drafts.setSelectShootDuration(selectedDuration);
                drafts.setGoodsInfo(null);

                // Unless the frame host fills in the K-song music, picked music goes in at volume
                // 1 with original sound at 0. Without music, the original plays at 1.
                if (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().fillKSongDraft(drafts)) {
                    if (backgroundMusic != null) {
                        backgroundMusic.mVolume = 1f;
                        drafts.setOriginMusicVolume(0f);
                        drafts.setMusicData(MusicData.toJSON(backgroundMusic));
                    } else {
                        drafts.setMusicData(null);
                        drafts.setOriginMusicVolume(1f);
                    }
                }

                // The capture view is told the draft exists before it is saved.
                if (FeatureRegistry.getCaptureView() != null) {
                    FeatureRegistry.getCaptureView().hasDraft(drafts);
                }

                DraftManager.getInstance().saveDraftWithMode(drafts, false);
            }
        } else if (entryType == 2) {
            DraftManager.getInstance().appendVideoTemp(draftBean, draft.toJson());
            if (draftBean != null) {
                draftBean.setResumeRoute(0);
                draftBean.setSameStyleVideoData(SameStyleData.toJson(sameStyleData));
                draftBean.setSelectShootDuration(selectedDuration);
                draftBean.setGoodsInfo(null);

                if (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().fillKSongDraft(draftBean)) {
                    if (backgroundMusic != null) {
                        backgroundMusic.mVolume = 1f;
                        draftBean.setOriginMusicVolume(0f);
                        draftBean.setMusicData(MusicData.toJSON(backgroundMusic));
                    } else {
                        draftBean.setMusicData(null);
                        draftBean.setOriginMusicVolume(1f);
                    }
                }

                DraftManager.getInstance().saveDraftWithMode(draftBean, false);
            }
        }

        // clear draft temporarily
        draft = null;

        // The button returns to the unselected look and state 1, so the next press starts a
        // segment.
        if (recordButton.isSelected()) {
            recordButton.setSelected(false);
        }

        if (recordButton.getState() == 0) {
            recordButton.setState(1);
        }
        refreshUi();

        // A stop that came while the segment recorded merges now, since the last file is in
        // recordedPaths.
        if (pendingMerge) {
            pendingMerge = false;
            startMergeTask();
        }
    }

    /**
     * Same test as isAuxiliaryActive, open to outside callers.
     */
    public boolean isAuxiliaryCapturing() {
        return FeatureRegistry.getCaptureView() != null && FeatureRegistry.getCaptureView().canCapture();
    }

    public boolean isMirrorEnabled() {
        return recordingLocked;
    }

    public CaptureBottomTabBar getBottomTabBar() {
        return bottomTabBar;
    }

    public CaptureCallback getCallback() {
        return captureCallback;
    }

    /**
     * The helper is created on first use and reused afterwards.
     */
    public void requestAudioFocus() {
        if (mediaLoader == null) {
            mediaLoader = new AudioFocusHelper(activity.getRealActivity());
        }
        mediaLoader.requestFocus();
    }

    public boolean isCapturing() {
        return recording;
    }

    /**
     * The bar's maximum wins when non-zero. Otherwise the start data's maximum is used, and 15 s
     * only when there is no start data.
     */
    public int getMaxDuration() {
        int max = 0;
        if (progressBar != null) {
            max = progressBar.getMaxDuration();
        }

        if (max != 0) {
            return max;
        }
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        if (startData != null) {
            return startData.maxDuration;
        } else {
            return 15;
        }
    }

    public MusicData getBackgroundMusic() {
        return backgroundMusic;
    }

    /**
     * Ends the shoot. In music mode with a request under way, the frame host treats it as a button
     * press. If the recorder is mid-segment, the merge is deferred: pendingMerge is set and the
     * segment paused, so saveDraftAndReset merges after storing it. Otherwise merging starts now,
     * delete arming is cleared, and listeners get state 13.
     */
    protected void stopRecording() {
        ReportUtils.reportStep(1);
        if (recordController != null && progressBar != null) {
            // The progress in seconds goes to the recorder's setZoom before any branch runs.
            recordController.setZoom(progressBar.getProgress());
        }

        if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isMusicMode() && recording) {
            // The voice under way ends and then merges, as a press on the record button does.
            FeatureRegistry.getFrameHost().onRecordButtonPressed();
        } else if (recordController.isRecording()) {
            // 录制中先暂停，保存片段后再合成
            pendingMerge = true;
            recordButton.setState(1);
            pauseRecording();
        } else {
            startMergeTask();
            setDeleteSelected(false);
            notifyProgressListeners(13);
        }
    }

    public BgMusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    /**
     * Adds the tip once; later calls keep the existing view.
     */
    public void addHeadsetTip() {
        if (headsetTipView != null) {
            return;
        }

        ViewGroup container = (ViewGroup) activity.findViewById(ViewIds.ui_contener);
        headsetTipView = (TextView) LayoutInflater.from(activity).inflate(LayoutResources.ugc_headset_tips_view, container, false);
        container.addView(headsetTipView);
    }

    /**
     * Seeks 100 ms past the recorded length, the same offset used on a fresh start.
     */
    public void seekMusic() {
        if (musicPlayer != null) {
            musicPlayer.seek((int) (progressBar.getProgress() * 1000.0f + 100));
        }
    }

    public long getProgressMillis() {
        if (progressBar == null) {
            return 0l;
        }

        return (long) (progressBar.getProgress() * 1000.0f);
    }

    /**
     * K-song mode always hides the album. Before bindViews, the value is kept and applied when the
     * container is found.
     */
    public void setAlbumVisibility(int visibility) {
        if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isKSongMode()) {
            visibility = View.GONE;
        }
        if (albumContainer != null) {
            albumContainer.setVisibility(visibility);
        } else {
            pendingAlbumVisibility = visibility;
        }
    }

    public TextView getHeadsetTipView() {
        return headsetTipView;
    }

    public RecordActionButton getRecordButton() {
        return recordButton;
    }

    /**
     * The record button follows enabled exactly. Save and delete follow it too, except in the
     * follow case below. The save and record values are kept for bindViews when those buttons are
     * not yet found; the layouts are skipped.
     */
    public void setButtonsEnabled(boolean enabled) {
        boolean editEnabled = enabled;
        if (isFollowRecording()) { // 跟拍时未录满则保存、回删保持可用
            if (!enabled && progressBar != null) {
                // With a 12 s follow limit at 5 s, for example, disabling leaves save and delete
                // usable.
                if (progressBar.getProgress() < progressBar.getMaxDuration()) {
                    editEnabled = true;
                }
            }
        }

        if (saveButton != null) {
            saveButton.setEnabled(editEnabled);
        } else {
            pendingSaveEnabled = editEnabled;
        }
        if (saveLayout != null) {
            saveLayout.setEnabled(editEnabled);
        }
        if (deleteLayout != null) {
            deleteLayout.setEnabled(editEnabled);
        }

        if (recordButton != null) {
            recordButton.setEnabled(enabled);
        } else {
            pendingRecordEnabled = enabled;
        }
    }

    public boolean isReplaceTextureSticker() {
        return currentSticker != null && currentSticker.getControlMode() == 3;
    }

    public void setBottomTabBar(CaptureBottomTabBar bottomTabBar) {
        this.bottomTabBar = bottomTabBar;
        // A visibility stored earlier (by applyConfig or setBottomTabVisibility) is applied to the
        // new bar.
        if (bottomTabBar != null & bottomTabVisibility != null) {
            this.bottomTabBar.setVisibility(bottomTabVisibility);
        }
    }

    public RecordProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Calls made before the bar is set are dropped, value included.
     */
    public void setBottomTabVisibility(int visibility) {
        if (bottomTabBar == null) {
            return;
        }
        bottomTabVisibility = visibility;
        bottomTabBar.setVisibility(visibility);
    }

    /**
     * The follow data gets audio type 1 for on and 0 for off.
     */
    public void setFollowAudioOn(boolean isChecked) {
        this.followAudioOn = isChecked;
        if (followData != null) {
            followData.setAudioType(isChecked ? 1 : 0);
        }
    }

    public RelativeLayout getStickerContainer() {
        return stickerContainer;
    }

    public void updateStickerEntry() {
        if (FeatureRegistry.getCaptureView() != null) {
            FeatureRegistry.getCaptureView().setThumbnail(arStickerImage);
        }
    }

    /**
     * Hiding never triggers the lookup; if the layout was never found, there is nothing to hide.
     */
    public void setDoubleClickVisible(boolean visible) {
        if (visible && doubleClickLayout == null) {
            ensureDoubleClickLayout();
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (doubleClickLayout != null) {
            doubleClickLayout.setVisibility(visibility);
        }
    }

    /**
     * Returns the live list, so changes show up in merges and deletes.
     */
    public List<String> getRecordedPaths() {
        return recordedPaths;
    }

    @Override
    public View getPreviewView() {
        return activity.getPreviewContainer();
    }

    /**
     * Needs initProgressText to have run, since the text view is inflated there.
     */
    public void setProgressTextVisibility(int visibility) {
        progressText.setVisibility(visibility);
    }


    /**
     * 是否为跟拍录制
     */
    public boolean isFollowRecording() {
        return followData != null && !TextUtils.isEmpty(followData.getFollowRecordVideoPath());
    }


    @Override
    public void onPlayerStateChanged(PlayerCore playerCore, int state, int extra) {
        // Only player state 3 is handled. In follow mode, a stored tip shows once, remembered in
        // preferences. With same-style data, the double-tap layout is sized to the preview and
        // placed at the template's small-window offset, once per controller; beauty resets first
        // if nothing is recorded. A zero preview size skips the layout.
        if (state == 3) {
            if (isFollowRecording()) {
                String text = PrefUtils.getString("follow_record_audio_desc");
                boolean remind = PrefUtils.getBoolean("follow_record_audio_have_remind", false);
                if (!TextUtils.isEmpty(text) && !remind) {
                    PrefUtils.putBoolean("follow_record_audio_have_remind", true);
                    ToastUtils.showToast(text, 2000, Gravity.CENTER);
                }
            } else if (hasSameStyle() && !followHintShown && recordController != null) {
                followHintShown = true;
                if (progressBar != null && progressBar.getProgress() == 0) {
                    recordController.resetBeauty();
                }
                int[] previewSize = recordController.getPreviewSize();
                if (previewSize[0] != 0 && previewSize[1] != 0) {
                    ensureDoubleClickLayout();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) doubleClickLayout.getLayoutParams();
                    params.width = previewSize[0];
                    params.height = previewSize[1];
                    VideoFollowData sameStyleFollow = sameStyleData.followData;
                    params.leftMargin = sameStyleFollow.mPreviewSmallWindowX;
                    params.topMargin = sameStyleFollow.mPreviewSmallWindowY;
                    doubleClickLayout.setLayoutParams(params);
                    doubleClickLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public boolean isResumeSticker() {
        return currentSticker != null && currentSticker.getControlMode() == 1;
    }

    public void setRecordListener(RecordManager.FrameSinkListener sinkListener) {
        this.sinkListener = sinkListener;
    }

    public boolean hasSameStyle() {
        return !SameStyleData.isEmpty(sameStyleData);
    }

    /**
     * The controller's own follow data wins. Otherwise the frame host may bind follow itself, and
     * only if it doesn't does the same-style follow data go to the recorder.
     */
    public void setRecordController(RecordManager recordController) {
        this.recordController = recordController;
        if (recordController != null) {
            if (this.followData != null) {
                recordController.setFollowData(followData, this);
            } else if ((FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().bindFollow(this)) && hasSameStyle()) {
                this.recordController.setFollowData(sameStyleData.followData, this);
            }
        }
    }

    /**
     * Each showing rewinds to 0. Same-style shoots reset beauty and hide the follow controls;
     * other shoots start the preview and show them.
     */
    @Override
    public void onPageShow() {
        if (recordController != null) {
            recordController.seekTo(0L);
            if (hasSameStyle()) {
                recordController.resetBeauty();
                activity.getPreviewContainer().setFollowControlVisible(false);
            } else {
                recordController.startPreview();
                activity.getPreviewContainer().setFollowControlVisible(true);
            }
        }
    }

    /**
     * Reports whether the multi-shot screenshot helper is running; false until toggleScanner
     * creates it.
     */
    public boolean isCountdownRunning() {
        if (photoScanner != null) {
            return photoScanner.isRunning();
        }
        return false;
    }

    public void setCurrentSticker(DuStickerItem item) {
        currentSticker = item;
    }

    public DuStickerItem getCurrentSticker() {
        return currentSticker;
    }

    // 通过草稿箱进入拍摄
    public void initDraftState() {
        // Start data that hides the album hides the entry before anything else runs.
        if (UgcSdk.getInstance().getStartData().isHideAlbum) {
            setAlbumVisibility(View.GONE);
        }
        // Only entry from the draft box reloads segments and music.
        if (UgcConfig.entryType == 2) {
            draftBean = DraftManager.getInstance().getCurrentDraft();
            restoreDraft();
        }
        loadAlbumThumbnail();
        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().showGuide();
        }
    }

    /**
     * A null config is ignored. Width and height are stored only when set; rotation is copied
     * unconditionally.
     */
    public void applyConfig(RecordViewConfig fromWidget) {
        if (fromWidget == null) {
            return;
        }

        if (fromWidget.width != null) {
            pendingArImage = fromWidget.width;
        }

        if (fromWidget.height != null) {
            pendingStickerVisibility = fromWidget.height;
        }

        bottomTabVisibility = fromWidget.rotation;
    }

    /**
     * Receives the merged file path. It fills the draft (draftBean for entry 2, the current draft
     * for entry 1) with follow or music audio, clears edit-stage data, stores per-segment speeds
     * and saves, then opens the next page as CaptureSpHelper says. A non-null second argument is
     * passed to saveSignHashes and to the capture view.
     */
    public void onRecordingFinished(String filterPath, String s) {
        if (s != null) {
            new DraftVerifier().saveSignHashes(s, "", "");
        }

        int entryType = UgcConfig.entryType;
        VideoDraftBean bean = null;
        if (entryType == 2) {
            if (draftBean != null) {
                if (followData != null && !TextUtils.isEmpty(followData.getFollowRecordVideoPath())) {
                    // A follow music id already in the stored draft is kept.
                    VideoFollowData parse = VideoFollowData.parse(draftBean.getFollowData());
                    if (parse != null && !TextUtils.isEmpty(parse.getFollowMusicId())) {
                        followData.setFollowMusicId(parse.getFollowMusicId());
                    }
                    draftBean.setFollowData(VideoFollowData.toJson(followData));
                    // When the follow audio file exists, it becomes the draft's music with volumes
                    // set so exactly one of follow audio and original is heard. followAudioOn
                    // gives track 0 and original 1; otherwise track 1 and original 0.
                    if (followData != null && FileUtils3.isExistingOnSdCard(followData.getFollowRecordAudioPath())) {
                        MusicData musicData = new MusicData();
                        musicData.localPath = followData.getFollowRecordAudioPath();
                        if (followAudioOn) {
                            musicData.mVolume = 0f;
                        } else {
                            musicData.mVolume = 1f;
                        }
                        followMusic = musicData;
                        draftBean.setMusicData(MusicData.toJSON(musicData));
                        if (followAudioOn) {
                            draftBean.setOriginMusicVolume(1f);
                        } else {
                            draftBean.setOriginMusicVolume(0f);
                        }
                    }
                } else if (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().fillVoiceDraft(draftBean)) {
                    // Picked music is saved at full volume and progress 100 with original sound 0;
                    // with no music, the original plays at 1.
                    if (backgroundMusic != null) {
                        backgroundMusic.mVolume = 1f;
                        backgroundMusic.mProgress = 100;
                        draftBean.setOriginMusicVolume(0f);
                        draftBean.setMusicData(MusicData.toJSON(backgroundMusic));
                    } else {
                        draftBean.setMusicData(null);
                        draftBean.setOriginMusicVolume(1f);
                    }
                }

                // Edit-stage data (cover, effects, subtitles, stickers, ratio) is cleared on the
                // draft.
                draftBean.setCoverEditInfo(null);
                draftBean.setCoverPath(null);
                draftBean.setEffectData(null);
                draftBean.setLocalAlbumEditThemeData(null);
                draftBean.setVideoSubtitleData(null);
                draftBean.setVideoSubtitleConfig(null);
                draftBean.setImageQualityStatus(null);
                draftBean.setStickerMultiMediaDataListStr(null);
                draftBean.setStickerMediaSegmentListStr(null);
                draftBean.setVideoRatio(-1.0f);
                draftBean.setPreviewStickerData(null);
                draftBean.setSelectShootDuration(selectedDuration);
                draftBean.setGoodsInfo(null);
                draftBean.setSameStyleVideoData(SameStyleData.toJson(sameStyleData));

                // Segment speeds go in. The status becomes "1" as soon as any segment wasn't 1x:
                // [1.0, 2.0] sets it, while [1.0, 1.0] leaves it untouched.
                if (!ListUtils.isEmptyList(speedList)) {
                    SpeedData speedData = new SpeedData();
                    speedData.setRecordSpeedList(speedList);
                    for (Float speed : speedList) {
                        if (speed != 1.0f) {
                            speedData.mSpeedStatus = "1";
                            break;
                        }
                    }

                    String string = speedData.toJson().toString();
                    draftBean.setSpeedData(string);
                }

                // The recorder's getRecordTime value is stored as the resolution ratio.
                if (recordController != null) {
                    draftBean.setRecordResolutionRatio(recordController.getRecordTime());
                }

                DraftManager.getInstance().saveDraftWithMode(draftBean, false);
            }
            bean = draftBean;
        } else if (entryType == 1) {
            bean = DraftManager.getInstance().getCurrentDraft();
            if (bean != null) {
                // HFR is 1 only when the current mode is "hfr".
                bean.setIsHFR("hfr".equals(MusicSelection.getCurrentMode()) ? 1 : 0);
            }
            // Follow mode: the id set by setFollowMusicId goes into the follow data, then the same
            // follow-audio rules as for entry type 2 apply.
            if (bean != null && followData != null && !TextUtils.isEmpty(followData.getFollowRecordVideoPath())) {
                followData.setFollowMusicId(followMusicId);
                bean.setFollowData(VideoFollowData.toJson(followData));
                if (followData != null && FileUtils3.isExistingOnSdCard(followData.getFollowRecordAudioPath())) {
                    MusicData musicData = new MusicData();
                    musicData.localPath = followData.getFollowRecordAudioPath();
                    if (followAudioOn) {
                        musicData.mVolume = 0f;
                    } else {
                        musicData.mVolume = 1f;
                    }
                    followMusic = musicData;
                    bean.setMusicData(MusicData.toJSON(musicData));
                    if (followAudioOn) {
                        bean.setOriginMusicVolume(1f);
                    } else {
                        bean.setOriginMusicVolume(0f);
                    }
                }
            } else if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isKSongMode()) {
                FeatureRegistry.getFrameHost().fillDraft(bean, filterPath);
            } else if (bean != null) {
                if (backgroundMusic != null) {
                    backgroundMusic.mVolume = 1f;
                    backgroundMusic.mProgress = 100;
                    bean.setOriginMusicVolume(0f);
                    bean.setMusicData(MusicData.toJSON(backgroundMusic));
                } else {
                    bean.setMusicData(null);
                    bean.setOriginMusicVolume(1f);
                }
            }

            if (bean != null) {
                bean.setCoverEditInfo(null);
                bean.setCoverPath(null);
                bean.setVideoSubtitleData(null);
                bean.setVideoSubtitleConfig(null);
                bean.setEffectData(null);
                bean.setLocalAlbumEditThemeData(null);
                bean.setVideoRatio(-1.0f);
                bean.setLocalAlbumThemeData(null);
                // The frame host adds its voice data; music mode also gets the default theme
                // effect.
                if (FeatureRegistry.getFrameHost() != null) {
                    FeatureRegistry.getFrameHost().fillFakeVoiceDraft(bean);
                    if (FeatureRegistry.getFrameHost().isMusicMode()) {
                        bean.setLocalAlbumThemeData(EffectInfo.toJSON(ThemeEffectLoader.getDefaultEffect()));
                    }
                }
                bean.setPreviewStickerData(null);
                bean.setBeautyData(null);
                bean.setSameStyleVideoData(SameStyleData.toJson(sameStyleData));
                bean.setSelectShootDuration(selectedDuration);
                bean.setGoodsInfo(null);
                bean.setImageQualityStatus(null);
                bean.setStickerMultiMediaDataListStr(null);
                bean.setStickerMediaSegmentListStr(null);

                if (!ListUtils.isEmptyList(speedList)) {
                    SpeedData speedData = new SpeedData();
                    speedData.setRecordSpeedList(speedList);
                    for (Float speed : speedList) {
                        if (speed != 1.0f) {
                            speedData.mSpeedStatus = "1";
                            break;
                        }
                    }

                    String string = speedData.toJson().toString();
                    bean.setSpeedData(string);
                }
                if (FeatureRegistry.getCaptureView() != null) {
                    FeatureRegistry.getCaptureView().onDraftSaved(bean, s);
                }
                if (recordController != null) {
                    bean.setRecordResolutionRatio(recordController.getRecordTime());
                }
            }
            // The topic is taken from the stickers just before saving, so the saved draft carries
            // it.
            applyTopicFromDraft(bean);
            DraftManager.getInstance().saveDraftWithMode(bean, false);
        }

        // The next page opens only if the merged file exists; an empty or missing path leaves the
        // screen as it is.
        if (FileUtils3.isExistingOnSdCard(filterPath)) {
            refreshUi();
            DraftManager.getInstance().updateResumePath(filterPath);

            // "scheme" jumps with the draft. "edit" opens multi-edit with the video as the single
            // album item and falls back to the scheme jump. Anything else opens preview, unless
            // the capture view takes the file.
            if (TextUtils.equals(CaptureSpHelper.getWhereToRecordEnd(), "scheme")) {
                jumpToScheme(bean);
            } else if (TextUtils.equals(CaptureSpHelper.getWhereToRecordEnd(), "edit")) {
                VideoDraftBean currentDraft;
                if (UgcConfig.entryType == 2) {
                    currentDraft = DraftManager.getInstance().getCurrentDraft();
                } else {
                    currentDraft = DraftManager.getInstance().getCurrentDraft();
                }
                List<LocalAlbumInfo> list = new ArrayList<>();
                LocalAlbumInfo info = new LocalAlbumInfo();
                info.mediaType = 1;
                info.path = filterPath;
                list.add(info);
                currentDraft.setLocalAlbumData(LocalAlbumListInfo.toJSON("local_images", list));
                DraftManager.getInstance().saveDraftWithMode(currentDraft, false);

                if (!MultiEditPreviewLauncher.launchMultiEditPreview(activity,
                        new MultiEditSchemeData()
                                .setTemplateFilePath("")
                                .setPreTab(activity.getPrePageTab())
                                .setPreTag(activity.getPrePageTag())
                                .setPreLoc(activity.getPrePageLoc()), new Bundle())) {
                    jumpToScheme(bean);
                }
            } else {
                if (FeatureRegistry.getCaptureView() == null || !FeatureRegistry.getCaptureView().onMusicPicked(activity, filterPath, backgroundMusic)) {
                    UgcSdk.getInstance().getStartData().resetGoodsInfo();

                    // Preview music is the follow audio entry in follow mode, else the frame
                    // host's JSON if non-empty, else the picked music.
                    String mgStr;
                    if (followData != null && !TextUtils.isEmpty(followData.getFollowRecordVideoPath()) && followMusic != null) {
                        mgStr = MusicData.toJSON(followMusic);
                    } else {
                        if (FeatureRegistry.getFrameHost() != null && !TextUtils.isEmpty(FeatureRegistry.getFrameHost().getMusicDataJson())) {
                            mgStr = FeatureRegistry.getFrameHost().getMusicDataJson();
                        } else {
                            mgStr = MusicData.toJSON(backgroundMusic);
                        }
                    }

                    if (!PreviewLauncher.launchPreview(activity,
                            new PreviewSchemeMatcherData()
                                    .setPreTab("video_record")
                                    .setPreTag(activity.getPageTag())
                                    .setVideoPath(filterPath)
                                    .setVideoType(2)
                                    .setOnlyPreview(Boolean.FALSE)
                                    .setMusicJson(mgStr)
                                    .setNeedSaveLocal(true)
                                    .setPageFrom("")
                                    .setLocalImageListKey("")
                                    .setPhotoDataListJsonStr("")
                                    .setPhotoEffectJsonStr("")
                                    .setShootTiming(!ListUtils.isEmptyList(progressMarks))
                                    .setFramePath(recordController.getFramePath())
                                    .setPhotoPath("")
                                    .setRequestCode(2)
                                    .setBackDelDraft(false))) {
                        // If preview can't be launched, the shoot scheme is the fallback.
                        jumpToScheme(bean);
                    }
                }
            }
        }

        // The guide is marked handled whether or not a page opened.
        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().markGuideHandled();
        }
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    /**
     * The extra is keyed by resource id, so it goes with the removed mapping; an unknown filter
     * removes nothing.
     */
    public void removeCustomParam(String filterId) {
        String resourceId = customParams.remove(filterId);
        customExtras.remove(resourceId);
    }

    /**
     * Keeps one extra per filter. Putting ("f1", "r1", 0.5) and then ("f1", "r2", 0.8) leaves {f1:
     * r2} and {r2: "0.8"}, since r1's extra is removed.
     */
    public void putCustomParam(String filterIdentifier, String resourceId, float speed) {
        String previousResourceId = customParams.put(filterIdentifier, resourceId);
        customExtras.remove(previousResourceId);
        customExtras.put(resourceId, String.valueOf(speed));
    }

    /**
     * Before a segment, the guide hides and the activity hides its album entry.
     */
    public void prepareCapture() {
        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().hideGuide();
        }
        activity.setAlbumVisibility(View.GONE);
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public void hideHeadsetTip() {
        if (headsetTipView != null) {
            headsetTipView.setVisibility(View.GONE);
        }
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setGameScore(String gameScore) {
        if (currentSticker != null) {
            currentSticker.setGameScore(gameScore);
        }
    }

    public void setFollowMusicId(String followMusicId) {
        this.followMusicId = followMusicId;
    }

    /**
     * Has no effect before bindViews. The capture view may supply the delete and save icons;
     * otherwise the default selectors are used.
     */
    public void refreshRecordButton(boolean easterEgg) {
        if (!isViewReady()) {
            return;
        }
        if (null != recordButton) {
            recordButton.refreshStyle(false, FeatureRegistry.getCaptureView() != null);
        }

        if (!(this.deleteButton == null || this.saveButton == null)) {
            if (FeatureRegistry.getCaptureView() == null
                    || !FeatureRegistry.getCaptureView().updateFlashIcons(this.deleteButton, this.saveButton)) {
                this.deleteButton.setImageResource(DrawableResources.ugc_capture_record_delete_selector);
                this.saveButton.setImageResource(DrawableResources.ugc_capture_record_finish_selector);
            }
        }
    }

    /**
     * The "hfr" mode dims the sticker entry to half; any other mode restores it.
     */
    public void setPreviewState(String mode) {
        if ("hfr".equals(mode)) {
            if (stickerContainer != null) {
                stickerContainer.setAlpha(0.5f);
            }
        } else {
            if (stickerContainer != null) {
                stickerContainer.setAlpha(1f);
            }
        }
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Resets the entry to its placeholder, then looks up the newest album video in the background.
     * A result updates the image only if it succeeded, is a LocalAlbumInfo of media type 1, a host
     * callback exists, and the album entry is visible.
     */
    public void loadAlbumThumbnail() {
        if (albumImageBorder != null) {
            albumImageBorder.setBackgroundResource(0);
            if (FeatureRegistry.getCaptureView() == null
                    || !FeatureRegistry.getCaptureView().showCover(albumImage)) {
                albumImage.setImageResource(DrawableResources.ugc_capture_record_album_selector);
            }
        }
        if (albumLoadTask == null || albumLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
            albumLoadTask = new LatestVideoTask(activity, new BaseLoadTask.LoadCallback() {
                @Override
                public void onResult(boolean b, String s, final Object object) {
                    if (!b || object == null) {
                        return;
                    }
                    if (!(object instanceof LocalAlbumInfo)) {
                        return;
                    }
                    final LocalAlbumInfo info = (LocalAlbumInfo) object;
                    if (info.mediaType != 1 || UgcSdk.getInstance().getUgcSdkCallback() == null) {
                        return;
                    }
                    if (albumContainer == null || albumContainer.getVisibility() != View.VISIBLE) {
                        return; // 相册入口显示时才更新缩略图
                    }
                    // The image is set through post on the view, and the white border marks a
                    // shown thumbnail.
                    albumImage.post(new Runnable() {
                        @Override
                        public void run() {
                            Uri mImgUri = Uri.fromFile(new File(info.getPath()));
                            albumImage.setImageURI(mImgUri);
                            if (mImgUri != null) {
                                albumThumbSet = true;
                                albumImageBorder.setBackgroundResource(DrawableResources.ugc_capture_album_white_border);
                            }
                        }
                    });
                }
            });
            albumLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the delete and save controls, or hides them: delete goes INVISIBLE and keeps its
     * space, save goes GONE. Outside follow mode, with a recorder registered and no custom save,
     * save stays shown once progress reaches the minimum, e.g. 3.2 s against 3 s.
     */
    public void setControlsVisible(boolean isVisible) {
        if (isVisible) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
            deleteLayout.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);

            if (!isFollowRecording() && FeatureRegistry.getRecorder() != null && !FeatureRegistry.getRecorder().isCustomSaveMode()) {
                if (progressBar.getProgress() >= getMinDuration()) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.GONE);
                    saveLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finds and sets up every view, applying the pending values from earlier setters right after
     * each lookup. Must run before refreshUi, onClick and onRecordToggle, which use the views
     * without null checks.
     */
    public void bindViews() {
        recordButton = (RecordActionButton) activity.findViewById(ViewIds.ugc_capture_record_start_layout);

        rootView = activity.findViewById(ViewIds.ugc_capture_record_root);

        if (pendingRootVisibility != null) {
            rootView.setVisibility(pendingRootVisibility);
        }

        albumContainer = (RelativeLayout) activity.findViewById(ViewIds.ugc_capture_record_album_container);
        if (pendingAlbumVisibility != null) {
            albumContainer.setVisibility(pendingAlbumVisibility);
        }

        arStickerImage = (SimpleDraweeView) activity.findViewById(ViewIds.ugc_capture_ar_sticker);

        cornerMarkImage = (SimpleDraweeView) activity.findViewById(ViewIds.iv_corner_mark);

        // Default sticker icon first, then a pending sticker, then a pending image id, so the last
        // one set wins.
        arStickerImage.setImageResource(DrawableResources.ic_record_tiezhi);

        if (pendingSticker != null) {
            applySticker(pendingSticker);
        }

        if (pendingArImage != null) {
            arStickerImage.setImageResource(pendingArImage);
        }

        albumImageBorder = activity.findViewById(ViewIds.ugc_capture_record_album_img_border);
        albumImage = (SimpleDraweeView) activity.findViewById(ViewIds.ugc_capture_record_album_img);
        // Runs now that both album views exist.
        loadAlbumThumbnail();

        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().bindViews();
        }

        TextView doubleClickCloseText = (TextView) (activity.findViewById(ViewIds.tv_double_click_close_text));
        ViewStub doubleViewStub = (ViewStub) (activity.findViewById(ViewIds.rl_double_click_stub));
        // A ViewStub leaves the layout once inflated, so later lookups return null and the stub
        // isn't inflated twice.
        if (doubleViewStub != null) {
            doubleViewStub.inflate();
        }
        MConstraintLayout mcLayout = (MConstraintLayout) activity.findViewById(ViewIds.ugc_capture_rootview);

        ViewStub saveDeleteStub = (ViewStub) (activity.findViewById(ViewIds.right_recording_btn_stub));
        if (saveDeleteStub != null) {
            saveDeleteStub.inflate();
        }
        deleteLayout = (LinearLayout) activity.findViewById(ViewIds.ll_record_delete);
        saveLayout = (LinearLayout) activity.findViewById(ViewIds.ll_record_save);
        deleteText = (TextView) activity.findViewById(ViewIds.tv_record_delete);
        saveText = (TextView) activity.findViewById(ViewIds.tv_record_save);
        deleteButton = (ImageView) activity.findViewById(ViewIds.ugc_capture_record_delete_btn);
        saveButton = (ImageView) activity.findViewById(ViewIds.ugc_capture_record_save_btn);
        if (pendingSaveEnabled != null) {
            saveButton.setEnabled(pendingSaveEnabled);
        }

        // Album image: fit-center with 6 dp rounded corners and the album selector as placeholder.
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) albumImage.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setPlaceholderImage(DrawableResources.ugc_capture_record_album_selector, ScalingUtils.ScaleType.FIT_CENTER);
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadius(DensityUtils.dpToPx(albumImage.getContext(), 6F));
        hierarchy.setRoundingParams(roundingParams);

        stickerContainer = (RelativeLayout) activity.findViewById(ViewIds.ugc_capture_sticker_container);
        // With nothing pending, the sticker entry is shown.
        if (pendingStickerVisibility != null) {
            setStickerVisibility(pendingStickerVisibility);
        } else {
            setStickerVisibility(View.VISIBLE);
        }

        ViewStub countdownStub = (ViewStub) (activity.findViewById(ViewIds.ugc_capture_countdown_display_stub));
        countdownStub.inflate();
        countdownView = (CountDownDisplayView) activity.findViewById(ViewIds.ugc_capture_countdown_display_view);

        if (pendingProgressVisibility != null) {
            progressBar.setVisibility(pendingProgressVisibility);
        }

        // On notch screens the bar moves 31 dp down.
        if (ScreenUtils.isInNotch(activity.getRealActivity())) {
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            progressParams.topMargin = DensityUtils.dpToPx(activity, 31f);
            progressBar.setLayoutParams(progressParams);
        }

        if (ScreenUtils.isInNotch(activity.getActivity())) {
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            progressParams.topMargin = DensityUtils.dpToPx(activity, 31f);
            progressBar.setLayoutParams(progressParams);
        }

        // Minimum first, then maximum. A chosen duration above 0 wins; otherwise setMaxDuration
        // also stores the limit as selectedDuration. A pending minimum then overrides.
        progressBar.setMinDuration(getMinDuration());
        if (selectedDuration > 0) { // 拍摄限制最长时长使用选中时长
            progressBar.setMaxDuration(selectedDuration);
        } else {
            setMaxDuration(getMaxDuration());
        }

        if (pendingMinDuration != null) {
            progressBar.setMinDuration(pendingMinDuration);
        }

        setRecordProgressListener();
        // Starting look: delete hidden but holding its space, save gone, record button shown.
        deleteLayout.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.GONE);

        recordButton.setOnClickListener(this);
        albumContainer.setOnClickListener(this);
        stickerContainer.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);

        // The record button stays disabled until a pending value, a later setButtonsEnabled or
        // onCameraOpened enables it.
        recordButton.setEnabled(false);
        if (pendingRecordEnabled != null) {
            recordButton.setEnabled(pendingRecordEnabled);
        }

        // Dims the entry while pressed; returning false lets the click still reach onClick.
        stickerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int act = event.getAction();
                if (act == MotionEvent.ACTION_DOWN) {
                    arStickerImage.setAlpha(0.2f);
                } else if (act == MotionEvent.ACTION_UP) {
                    arStickerImage.setAlpha(1f);
                }
                return false;
            }
        });

        // setFollowData stopped before its view work earlier; calling it again now applies the
        // follow limits.
        setFollowData(followData);
        if (pendingDeleteSelected != null) {
            setDeleteSelected(pendingDeleteSelected);
        }
        refreshRecordButton(false);

        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().initView();
        }
    }

    /**
     * Only follow data with a video path is taken; anything else is ignored and the old data
     * stays. The data is stored before the view check, so bindViews can finish the setup later.
     */
    public void setFollowData(final VideoFollowData followData) {
        if (followData != null && !TextUtils.isEmpty(followData.getFollowRecordVideoPath())) {
            if (captureCallback != null) {
                captureCallback.onFollowReset();
            }
            this.followData = followData;
            if (!isViewReady()) {
                return;
            }
            // 跟拍不受最短时长限制
            progressBar.setIsAbandonMin(true);
            progressBar.invalidate();
            // A non-zero audio type means the follow audio is on.
            followAudioOn = followData.getAudioType() != 0;
            // 异步读取跟拍视频时长，再限制最长拍摄时长
            ThreadPool.getBackgroundPool().execute(new Runnable() {
                @Override
                public void run() {
                    followVideoDuration = MediaUtils.getVideoDuration(followData.getFollowRecordVideoPath());
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Same cap as applyFollowVideo: the follow video's whole seconds, or
                            // the current limit if that is smaller.
                            int smaller = Math.min(followVideoDuration / 1000, getMaxDuration());
                            setMaxDuration(smaller);
                        }
                    });
                }
            });

            // The recorder, when present, gets the follow data; the activity is told last.
            if (recordController != null) {
                recordController.setFollowData(followData, this);
                recordController.surfaceCreateFollowRecord();
            }
            if (activity != null) {
                activity.onFollowDataSet();
            }
        }
    }

    /**
     * Inflates the text once; later calls return at once.
     */
    public void initProgressText() {
        if (progressText != null) {
            return;
        }

        ViewStub progressTextStub = (ViewStub) activity.findViewById(ViewIds.ugc_capture_progress_text_stub);
        if (progressTextStub != null) {
            progressTextStub.inflate();
        }
        progressText = (TextView) activity.findViewById(ViewIds.ugc_capture_progress_text);
    }

    /**
     * Before bindViews the call is dropped. The requested value is kept even in multi-window mode,
     * where the entry is forced GONE.
     */
    public void setStickerVisibility(int visibility) {
        if (stickerContainer == null) {
            return;
        }
        pendingStickerVisibility = visibility;
        int stickerVisibility = UgcSdk.getInstance().getStartData().mIsInMultiWindowMode ? View.GONE : visibility;
        stickerContainer.setVisibility(stickerVisibility);
    }

    public void addRecordListener(RecordSegmentListener sinkListener) {
        if (sinkListener != null) {
            if (!recordListeners.contains(sinkListener)) {
                recordListeners.add(sinkListener);
            }
        }
    }

    /**
     * Stored here for checkHit and given to the bar to draw.
     */
    public void setProgressMarks(List<DoubleSwitch> progressMarks) {
        this.progressMarks = progressMarks;
        if (progressBar != null) {
            progressBar.setProgressMarks(progressMarks);
        }
    }

    /**
     * Before the entry image exists, the sticker is stored for bindViews. With a background URL,
     * the image loads with the default icon as fallback, and the badge shows when the sticker has
     * one. Without a URL, the badge hides and the capture view or the default icon fills the
     * entry.
     */
    public void applySticker(DuStickerItem item) {
        if (arStickerImage == null) {
            pendingSticker = item;
            return;
        }

        if (item != null && item.bgurl != null) {
            ImageLoader.loadLocalOrRemoteImage(activity, item.bgurl, arStickerImage, DrawableResources.ic_record_tiezhi);
            if (!TextUtils.isEmpty(item.mBadgeIconUrl)) {
                cornerMarkImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithDefault(activity, item.mBadgeIconUrl, cornerMarkImage);
            } else {
                cornerMarkImage.setVisibility(View.GONE);
            }
        } else {
            cornerMarkImage.setVisibility(View.GONE);
            if (FeatureRegistry.getCaptureView() == null
                    || !FeatureRegistry.getCaptureView().onPreviewClick(arStickerImage, pendingArImage)) {
                arStickerImage.setImageResource(DrawableResources.ic_record_tiezhi);
            }
        }
    }

    /**
     * rootView is set only by bindViews.
     */
    public boolean isViewReady() {
        return rootView != null;
    }

    /**
     * Brings the controls in line with the button and progress. Controls show when the button
     * isn't selected and progress is above 0. Save is marked ready at the full follow length in
     * follow mode, otherwise at the minimum. Needs bindViews first.
     */
    public void refreshUi() {
        int oldVisibility = saveButton.getVisibility();
        setControlsVisible(!recordButton.isSelected() && progressBar.getProgress() > 0);
        if (isFollowRecording()) {
            saveButton.setSelected(progressBar.getProgress() >= progressBar.getMaxDuration());
            saveText.setSelected(progressBar.getProgress() >= progressBar.getMaxDuration());
        } else {
            saveButton.setSelected(progressBar.getProgress() >= getMinDuration());
            saveText.setSelected(progressBar.getProgress() >= getMinDuration());
        }

        // saveButton 从隐藏变为可保存时上报
        if (oldVisibility != View.VISIBLE && saveButton.isSelected()) {
            reportOtherKey("display", "record_success", null);
        }

        // The running time shows only while the button is selected, the root is visible and
        // progress is above 0. It shows one decimal (7.24 s shows 7.2) and hides at the maximum.
        if (recordButton.isSelected()) {
            if (rootView.getVisibility() == View.VISIBLE && progressBar.getProgress() > 0) {
                initProgressText();
                progressText.setText(String.format("%.1f", progressBar.getProgress()));

                if (progressBar.getProgress() >= getMaxDuration()) {
                    progressText.setVisibility(View.GONE);
                } else {
                    progressText.setVisibility(View.VISIBLE);
                }
            } else {
                if (progressText != null) {
                    progressText.setVisibility(View.GONE);
                }
            }
        } else {
            if (progressText != null) {
                progressText.setVisibility(View.GONE);
            }
        }

        // The sticker entry shows only when the button isn't selected and music mode is off.
        if (!recordButton.isSelected()) {
            if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isMusicMode()) {
                setStickerVisibility(View.GONE);
            } else {
                setStickerVisibility(View.VISIBLE);
            }
        } else {
            setStickerVisibility(View.GONE);
        }

        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().updateOriginalVisibility();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.ll_record_delete) {
            // Delete needs two taps: the first arms it (tip shown, text changed), the second
            // removes the last segment. With no segments, a tap does nothing.
            if (recordedPaths.size() > 0) {
                if (deleteButton.isSelected()) {
                    deleteButton.setSelected(false);
                    deleteText.setText(ResUtils.getString(StringResources.ugc_record_revert));
                    // The bar drops the segment and music seeks to the new end, without the 100 ms
                    // start offset.
                    progressBar.removeLastSegment();
                    if (musicPlayer != null) {
                        musicPlayer.seek((int) (progressBar.getProgress() * 1000.0f));
                    }

                    int entryType = UgcConfig.entryType;
                    if (entryType == 1) {
                        // Entry type 1: unless the frame host handles it, the last path is removed
                        // and its file deleted. The draft loses its last clip, and when no paths
                        // are left the draft itself is deleted and unset.
                        if (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().handleClipDelete()) {
                            String remove = recordedPaths.remove(recordedPaths.size() - 1);
                            if (!TextUtils.isEmpty(remove)) {
                                File file = new File(remove);
                                file.delete();
                            }
                        }

                        VideoDraftBean drafts = DraftManager.getInstance().getCurrentDraft();
                        DraftManager.getInstance().removeLastVideoTemp(drafts);
                        if (recordedPaths.size() == 0 && drafts != null) {
                            DraftManager.getInstance().deleteDraft(drafts.getDraftName(), false);
                            DraftManager.getInstance().assignCurrentDraft(null);
                        }
                    } else if (entryType == 2) {
                        // Entry type 2 removes the path but leaves the file in place.
                        recordedPaths.remove(recordedPaths.size() - 1);
                        DraftManager.getInstance().removeLastVideoTemp(DraftManager.getInstance().getCurrentDraft());
                    }
                    // The recorder drops the segment too, so the progress it reports leaves it out.
                    if (recordController != null) {
                        recordController.deleteLastSegment();
                    }

                    // All segments gone: inside the callback check, the host resets and the album
                    // and frame host return to their starting state.
                    if (recordedPaths.size() == 0) {
                        if (captureCallback != null) {
                            captureCallback.onRecordsCleared();
                            if (!UgcSdk.getInstance().getStartData().isHideAlbum) {
                                if (!shouldShowAlbum()) {
                                    setAlbumVisibility(View.VISIBLE);
                                }
                            }
                            if (FeatureRegistry.getFrameHost() != null) {
                                FeatureRegistry.getFrameHost().resetAfterRecord();
                            }
                        }
                    }

                    // Face mode 11 goes to the recorder after every delete; mode 12 follows when
                    // the last same-style segment is gone.
                    if (recordController != null) {
                        recordController.setFaceMode(11);
                    }

                    if (recordedPaths.size() == 0 && hasSameStyle()) {
                        activity.getPreviewContainer().setFollowControlVisible(false);
                        if (recordController != null) {
                            recordController.setFaceMode(12);
                        }
                    }

                    if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isMusicMode()) {
                        FeatureRegistry.getFrameHost().syncRecordedPaths();
                    }
                    notifyProgressListeners(11);

                    // speedList drops its last entry so it stays at one entry per segment.
                    if (speedList.size() > 0) {
                        speedList.removeLast();
                    }

                    if (isResumeSticker()) {
                        recordController.setMakeupFromJson("resetRecord");
                    }
                } else {
                    progressBar.setShowDeleteLastTip(true);
                    deleteButton.setSelected(true);
                    deleteText.setText(ResUtils.getString(StringResources.ugc_record_delete));
                }

                // Both taps report and refresh the UI.
                reportClick("shoot_delete", null);
                refreshUi();
                updateStateByProgress();
            }
        } else if (id == ViewIds.ugc_capture_record_start_layout) { // 拍摄按钮
            // Record taps go to the recorder plugin first, then to a running multi-shot helper,
            // which saves a screenshot, and only otherwise start or pause.
            if (FeatureRegistry.getRecorder() != null && FeatureRegistry.getRecorder().interceptShootClick()) {
                reportShootClick();
            } else if (photoScanner != null && photoScanner.isRunning()) {
                photoScanner.saveScreenshot();
                reportShootClick();
                if (activity != null && activity.getPicTypeGuide() != null) {
                    activity.getPicTypeGuide().hide();
                }
            } else {
                onRecordToggle();
            }
        } else if (id == ViewIds.ll_record_save) {
            // Rapid repeat taps are ignored.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // A ready save reports "record_success" (type shoot while the button is selected,
            // pause otherwise) and stops, which merges. A save not yet ready shows why: follow
            // needs the full length, other shoots the minimum in seconds.
            if (saveButton.isSelected()) { // 保存
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    boolean isRecording = recordButton.isSelected();
                    String pretag = activity.getPageTag();
                    ArrayList<AbstractMap.SimpleEntry<String, String>> nodes = new ArrayList<>();
                    nodes.add(new AbstractMap.SimpleEntry<>("type", isRecording ? "shoot" : "pause"));
                    if (FeatureRegistry.getFrameHost() != null && !TextUtils.isEmpty(FeatureRegistry.getFrameHost().buildReportKey(nodes))) {
                        pretag = FeatureRegistry.getFrameHost().buildReportKey(nodes);
                    }
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("record_success", "video_record", pretag,
                            null, activity.getPrePageTab(), activity.getPrePageTag(),
                            UgcSdk.getInstance().getStartData().mPreLoc, nodes);
                }
                stopRecording();
            } else {
                if (isFollowRecording()) {
                    ToastUtils.showToast(StringResources.follow_record_video_less_time_tip);
                } else {
                    ToastUtils.showToast(String.format(ResUtils.getString(StringResources.ugc_record_next_tips), String.valueOf(getMinDuration())), 0, Gravity.CENTER);
                }
            }
        } else if (id == ViewIds.ugc_capture_record_album_container) { // 本地视频
            // The album is blocked when the previous page location is "shoot_artist_plat".
            if ("shoot_artist_plat".equals(activity.getPrePageLoc())) {
                ToastUtils.showToast(StringResources.shoot_artist_mode_tip);
            } else {
                ReportUtils.reportStep(2);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("video_album", "video_record", activity.getPageTag(), null,
                            activity.getPrePageTab(), null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                // The bundle carries the page tag and the activity's music. The capture view may
                // add state, and the recorder plugin may open the album before the default
                // launcher does.
                Bundle args = new Bundle();
                args.putString("pretag", activity.getPageTag());
                if (activity.getMusicData() != null) {
                    args.putString("music_data", MusicData.toJSON(activity.getMusicData()));
                }
                if (FeatureRegistry.getCaptureView() != null) {
                    FeatureRegistry.getCaptureView().restoreState(args);
                }
                activity.setAlbumVisibility(View.GONE);
                if (FeatureRegistry.getRecorder() == null || !FeatureRegistry.getRecorder().openAlbum(args)) {
                    LocalAlbumLauncher.launchLocalAlbum(BaseActivity.getActivityFromContext(activity),
                            new LocalAlbumSchemeData()
                                    .setPreTab("video_record")
                                    .setPreLoc("album_icon")
                                    .setTabType("videoAndPhoto")
                                    .setKeySelectedCount(-1)
                                    .setPageFrom("page_from_default")
                                    .setRequestCode(-1), args);
                }
            }
        } else if (id == ViewIds.ugc_capture_sticker_container) { //贴纸选择
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>(1);
                params.add(new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraType()));
                if (UgcSdk.getInstance().getStartData() != null
                        && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                    params.add(new AbstractMap.SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker",
                        "video_record", activity.getPageTag(), null,
                        activity.getPrePageTab(), activity.getPrePageTag(),
                        UgcSdk.getInstance().getStartData().mPreLoc, params);
            }

            // The sticker dialog opens only if the activity's effect ratio check passes.
            if (activity.checkEffectRatio(false)) {
                activity.showStickerDialog();
            }
        }


        // Runs after every click here, matched or not, so the header tools hide.
        if (activity != null && activity.getHeaderToolsView() != null) {
            activity.getHeaderToolsView().setVisibility(View.GONE);
        }
    }


    /**
     * Reports a shoot press with camera type, the sticker carried by the recorder's current beauty
     * item, its category and frame host params. Nothing is sent without a report callback.
     */
    private void reportShootClick() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            ArrayList<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>();
            // 埋点添加前后置摄像头
            list.add(new AbstractMap.SimpleEntry<String, String>("camera_type", ArContext.getCameraType()));

            DuStickerItem mCurrentSticker = null;
            BaseBeautyItem item = recordController.getCurrentBeautyItem();
            if (item != null && item.tag instanceof DuStickerItem) {
                mCurrentSticker = (DuStickerItem) item.tag;
            }

            if (mCurrentSticker != null) {
                list.add(new AbstractMap.SimpleEntry<String, String>("sticker_id", mCurrentSticker.id));
                if (UgcSdk.getInstance().getStartData() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                    list.add(new AbstractMap.SimpleEntry<String, String>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
                }
            }

            // 埋点添加贴纸分类
            if (!TextUtils.isEmpty(recordController.getStickerCategoryName())) {
                list.add(new AbstractMap.SimpleEntry<String, String>("sticker_catg_name", recordController.getStickerCategoryName()));
            }

            if (FeatureRegistry.getFrameHost() != null) {
                FeatureRegistry.getFrameHost().addExtraParams(list);
            }

            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    "shoot",
                    activity.getPageTab(), activity.getPageTag(), null,
                    activity.getPrePageTab(), activity.getPrePageTag(),
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    list);
        }
    }

    public void setRecordingLocked(boolean locked) {
        recordingLocked = locked;
    }

    @Override
    public void onDestroy() {
        // The album task's callback is dropped after cancelling, so a late result touches no
        // views.
        if (albumLoadTask != null) {
            albumLoadTask.cancelTask();
            albumLoadTask.setCallback(null);
        }

        if (mergeTask != null) {
            mergeTask.cancelMerge();
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
        }

        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }

        if (mediaLoader != null) {
            mediaLoader = null;
        }

        // The frame host and the storage monitor are released last.
        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().onDestroy();
        }

        if (recorderHelper != null) {
            recorderHelper.release();
        }
    }

    public void setPendingMerge(boolean pendingMerge) {
        this.pendingMerge = pendingMerge;
    }

    /**
     * Rebuilds or releases the player to match the new music.
     */
    public void setBackgroundMusic(MusicData backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
        updateMusicPlayer();
    }

    public void clearActivityStack() {
        BaseActivity.releaseResources();
    }

    /**
     * Reports with "karaoke_record" as the page tag.
     */
    public void setOriginalSound(boolean original) {
        if (musicPlayer != null) {
            musicPlayer.setOriginalEnabled(original);
        }
        // This reports only when a report callback is registered.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("original", "video_record", "karaoke_record", null,
                    activity.getPrePageTab(), activity.getPageTag(),
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    @Override
    public void onPause() {
        // A running segment is paused and the button reset, as a tap would do.
        if (recordController != null && recordController.isRecording()) {
            pauseRecording();
            recordButton.setState(1);
            refreshUi();
            updateStateByProgress();
        }

        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().onPause();
        }

        // With same-style data and nothing recorded, resumeFollowPending tells onResume to rewind.
        if (hasSameStyle() && recordController != null && progressBar.getProgress() == 0) {
            resumeFollowPending = true;
            recordController.startPreview();
            if (activity.getPreviewContainer() != null) {
                activity.getPreviewContainer().setFollowControlVisible(false);
            }
        }

        // Music pauses except in K-song mode.
        if (musicPlayer != null && (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().isKSongMode())) {
            musicPlayer.pause();
        }

        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().onPause();
        }
    }

    @Override
    public void onResume() {
        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().onResume();
        }

        // Rewinds the follow video only for same-style shoots still at 0 that were paused here.
        if (hasSameStyle() && resumeFollowPending && recordController != null && progressBar.getProgress() == 0) {
            recordController.seekTo(0L);
            recordController.resetBeauty();
            if (activity.getPreviewContainer() != null) {
                activity.getPreviewContainer().setFollowControlVisible(false);
            }
        }

        // Music restarts at the recorded length in ms; outside K-song mode this runs even when no
        // segment records.
        if (musicPlayer != null && (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().isKSongMode())) {
            int progress = (int) (progressBar.getProgress() * 1000.0f);
            musicPlayer.seek(progress);
            musicPlayer.startPlayback();
        }
    }

    /**
     * Each call builds a new dialog. The headsetDialog field holds the latest one, which both
     * buttons dismiss; continue toggles recording.
     */
    public void showHeadsetDialog(final boolean bindAuth) {
        CommonDialog comDialog = new CommonDialog(activity.getRealActivity());
        headsetDialog = comDialog;
        comDialog.setFirstMessage(bindAuth ? StringResources.ugc_k_song_headset_on : StringResources.ugc_k_song_headset_off);
        comDialog.setConfirmButton(StringResources.ugc_ugc_edit_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headsetDialog.dismiss();
                onRecordToggle();
            }
        });
        comDialog.setCancelButton(StringResources.ugc_capture_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headsetDialog.dismiss();
            }
        });
        headsetDialog.show();
    }

    /**
     * Starts the merge. In music mode the frame host merges the audio; otherwise a merge starts
     * only if segments exist, after any earlier merge is cancelled.
     */
    public void startMergeTask() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                    15,
                    activity.getPageTab(), activity.getPageTag(), activity.getPrePageTab(), activity.getPrePageTag(), activity.getPrePageLoc(),
                    null, null, null, null, null
            );
        }

        // 52,428,800 is 50 × 1024 × 1024 bytes. The check is joined with the report callback test;
        // when both hold, a toast shows, report 54 is sent and nothing merges.
        if (CachePaths.getAvailableSpace() < 52428800L && UgcSdk.getInstance().getUgcSdkReportCallback() != null) { // 可用空间不足50M时不合成
            ToastUtils.showToast(StringResources.has_not_enough_sdcard_size);
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                    54,
                    activity.getPageTab(), activity.getPageTag(), activity.getPrePageTab(), activity.getPrePageTag(), activity.getPrePageLoc(),
                    "error_mixtrue", "1544", ResUtils.getString(StringResources.has_not_enough_sdcard_size), null, null
            );
            return;
        }

        if (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isMusicMode()) {
            FeatureRegistry.getFrameHost().mergeRecordedAudio();
        } else if (recordedPaths.size() > 0) {
            if (mergeTask != null) {
                mergeTask.cancelMerge();
            }

            // Reading segment durations touches files, so it runs on the task pool; the task
            // itself is created and executed on the main thread through MainHandler.
            ThreadPool.getTaskPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (hasEnoughDuration()) { // 校验需要合成的时长是否满足
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                mergeTask = new MergeTask();
                                // The task gets recordedPaths itself, not a copy.
                                mergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[]{recordedPaths});
                            }
                        });
                    } else {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(StringResources.ugc_min_duration_error_tips);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 视频的最小时长校验
     */
    public boolean hasEnoughDuration() {
        float totalDuration = 0;
        String path;
        for (int i = 0; i < recordedPaths.size(); i++) {
            path = recordedPaths.get(i);
            if (!TextUtils.isEmpty(path)) {
                totalDuration += (float) MediaUtils.getVideoDuration(path);
            }
        }

        // 500 ms tolerance: with a 3 s minimum, 2,600 ms in total passes and 2,400 ms fails. Empty
        // paths add nothing.
        return !(totalDuration < getMinDuration() * 1000 - 500);
    }

    public void requestCancelCountdown() {
        cancelCountdown();
    }

    /**
     * Click report with page "video_record"; nothing is sent without a report callback.
     */
    public void reportClick(String doClickExtName, List<AbstractMap.SimpleEntry<String, String>> param) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(doClickExtName, "video_record", activity.getPageTag(),
                    null, activity.getPrePageTab(), activity.getPrePageTag(),
                    UgcSdk.getInstance().getStartData().mPreLoc, param);
        }
    }

    /**
     * Same shape as reportClick, through the other-key report.
     */
    public void reportOtherKey(String key, String value, List<AbstractMap.SimpleEntry<String, String>> param) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(key, value, "video_record",
                    activity.getPageTag(), null, activity.getPrePageTab(),
                    activity.getPrePageTag(), UgcSdk.getInstance().getStartData().mPreLoc, param);
        }
    }

    // 一拍多张
    public void toggleScanner(boolean scan) {
        // The helper and its host are made once and reused. Starting hides the album and progress
        // bar and reports 603; stopping restores them and reports 601.
        if (photoScanner == null) {
            scanCallback = new ScreenshotHelper.ScreenshotHost() {
                @Override
                public void onStop() {
                    if (activity != null) {
                        activity.releaseBeautyPanel();
                    }
                    if (!UgcSdk.getInstance().getStartData().isHideAlbum) {
                        setAlbumVisibility(View.VISIBLE);
                    }
                    if (recordButton != null) {
                        recordButton.reportState(601);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStart() {
                    if (activity != null) {
                        activity.switchToEffectMode();
                    }
                    if (albumContainer != null) {
                        albumContainer.setVisibility(View.GONE);
                    }
                    if (recordButton != null) {
                        recordButton.reportState(603);
                    }
                    if (FeatureRegistry.getPluginHost() != null) {
                        FeatureRegistry.getPluginHost().dismissGuide();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onScreenshotSaved(String path, int width, int height) {
                    // When the guide entity is finished, the photo is sent as encoded text of a
                    // JPEG at quality 70 to the plugin receiver, and the screen closes. Otherwise
                    // preview opens with the photo.
                    if (UgcSdk.getInstance().mSchemeDataGuideEntity.isFinish()) {
                        JSONObject message = new JSONObject();
                        try {
                            message.put("photo", BitmapUtils.encodeToString(BitmapUtils.loadBitmap(path),
                                    Bitmap.CompressFormat.JPEG, 70));
                        } catch (JSONException e) {
                            Logger.logThrowable(e);
                        }
                        PluginMessenger.sendToReceiver(message.toString());
                        activity.finish();
                    } else {
                        launchPreviewWithPhoto(path, width, height);
                    }

                    // Preview mirroring is switched off after each saved shot.
                    recordController.setPreviewMirror(false);
                }

                @Override
                public RecordManager getRecorder() {
                    return recordController;
                }
            };
            photoScanner = new ScreenshotHelper(scanCallback);
        }

        if (scan) {
            photoScanner.start();
        } else {
            photoScanner.stop();
        }
    }

    /**
     * False before any merge has started.
     */
    public boolean isMergeRunning() {
        return mergeTask != null && mergeTask.isMerging();
    }

    /**
     * Dropped only if the bar wasn't found; the value is kept for bindViews.
     */
    public void setProgressVisibility(int visibility) {
        if (progressBar == null) {
            return;
        }

        pendingProgressVisibility = visibility;
        progressBar.setVisibility(visibility);
    }

    /**
     * Before bindViews the value waits; the frame host and plugin host hear it either way.
     */
    public void setRootVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (rootView != null) {
            rootView.setVisibility(visibility);
        } else {
            pendingRootVisibility = visibility;
        }

        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().setPendingMusicVisibility(visibility);
        }

        if (FeatureRegistry.getPluginHost() != null) {
            FeatureRegistry.getPluginHost().updateGuideVisibility(visible);
        }
    }

    /**
     * Same recorder setup as applyFollowVideo, without changing the limit.
     */
    public void resetFollow(VideoFollowData recordData) {
        if (recordController != null) {
            recordController.setFollowData(recordData, this);
            recordController.surfaceCreateFollowRecord();
            recordController.setFlipped(false);
        }
    }

    /**
     * Empty data is stored but starts no follow.
     */
    public void setSameStyleData(SameStyleData sameStyleData) {
        this.sameStyleData = sameStyleData;
        if (!SameStyleData.isEmpty(sameStyleData)) {
            applyFollowVideo(sameStyleData.followData);
        }
    }

    /**
     * Hands the capture view the shared views and state, including values still pending.
     */
    public void updateAuxiliaryMode(boolean enabled) {
        if (FeatureRegistry.getCaptureView() != null) {
            FeatureRegistry.getCaptureView().setRecordingEnabled(enabled);
        }

        if (FeatureRegistry.getCaptureView() != null) {
            FeatureRegistry.getCaptureView().initModules(this, recordController, stickerContainer,
                    pendingStickerVisibility, bottomTabBar, bottomTabVisibility, albumThumbSet, albumImage);
        }
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Sends the state with the current position in ms; nothing is sent before the bar exists.
     */
    public void notifyProgressListeners(int state) {
        if (progressBar == null) {
            return;
        }

        dispatchRecordEvent(state, new RecordSegmentListener.Timestamp((long) (progressBar.getProgress() * 1000.0f)));
    }

    /**
     * Moves the bar to a position in ms, then reads it back in ms. Music and recorder seek only
     * while the button is in state 1; the frame host always seeks.
     */
    public void seekProgress(long progressMillis) {
        progressBar.setProgress(progressMillis);
        int progress = (int) (progressBar.getProgress() * 1000.0f);

        if (recordButton.getState() == 1) {
            if (musicPlayer != null) {
                musicPlayer.seek(progress);
            }
            if (recordController != null) {
                recordController.seekTo(progress);
            }
        }

        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().seekRecordPosition(progress);
        }
    }

    public void releaseCaptureResources() {
        if (FeatureRegistry.getFrameHost() != null) {
            FeatureRegistry.getFrameHost().release();
        }

        // The sink listener is also a FrameSink.Callback and is told to release.
        FrameSink.Callback callback = sinkListener;
        if (callback != null) {
            callback.onRelease();
        }
    }

    /**
     * Only a clip under way takes the effect; between segments the call does nothing.
     */
    public void addDraftEffect(String effect) {
        if (draft != null) {
            draft.filters.add(effect);
        }
    }

    /**
     * New speed for the following segments; onSegmentRecordStart records the recorder's speed per
     * segment in speedList. Music follows the speed, and a report with the speed type is sent.
     */
    @Override
    public void setSpeed(float speed) {
        playbackSpeed = speed;
        if (recordController != null) {
            recordController.setSpeed(speed);
        }

        if (musicPlayer != null) {
            musicPlayer.setSpeed(speed);
        }

        // 对当前的速度参数做一下埋点上报
        List<AbstractMap.SimpleEntry<String, String>> param = new ArrayList<>();
        param.add(new AbstractMap.SimpleEntry<>("type", SpeedData.formartSpeedLog(speed)));
        // This reports only when a report callback is registered.
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_speedup_choose", "video_record", null, null,
                    activity.getPrePageTab(), activity.getPageTag(),
                    UgcSdk.getInstance().getStartData().mPreLoc, param);
        }
    }

    public void notifyFollowReset() {
        if (captureCallback != null) {
            captureCallback.onFollowReset();
        }
    }

    /**
     * Starts or pauses a segment from the record button. A start arms the countdown, which later
     * calls beginCapture; a pause calls pauseRecording at once.
     */
    public void onRecordToggle() {
        // Progress plus 0.2 s, truncated, is compared with the maximum. With a 15 s limit, 14.85
        // gives 15 and stops the shoot, while 14.7 gives 14 and continues.
        int progressInt = (int) (progressBar.getProgress() + 0.2);
        if (progressInt >= progressBar.getMaxDuration()) {
            stopRecording();
            return;
        }

        // State 0 means a segment was requested or runs, so this press pauses; the frame host
        // hears the press too.
        if (recordButton.getState() == 0) {
            pauseRecording();
            recordButton.setState(1);

            if (FeatureRegistry.getFrameHost() != null) {
                FeatureRegistry.getFrameHost().onRecordButtonPressed();
            }
        } else {
            reportShootClick();
            // No start when the storage monitor reports too little space; the button keeps its
            // state.
            if (recorderHelper != null && !recorderHelper.hasEnoughSpace()) {
                ToastUtils.showToast(StringResources.has_not_enough_sdcard_size);
                return;
            }

            SessionIdHolder.setSessionId("2"); // 拍摄

            // A new segment disarms an armed delete.
            if (deleteButton.isSelected()) { // 取消回删选中状态
                progressBar.setShowDeleteLastTip(false);
                deleteButton.setSelected(false);
                deleteText.setText(ResUtils.getString(StringResources.ugc_record_revert));
            }

            prepareCapture();
            setStickerVisibility(View.GONE);
            albumContainer.setVisibility(View.GONE);

            if (FeatureRegistry.getFrameHost() != null) {
                FeatureRegistry.getFrameHost().updateMusicContainerVisibility(View.GONE);
            }

            // State 0 is set before the countdown, so the button already counts as recording while
            // the digits show.
            recordButton.setState(0);
            // Both a finished countdown and a skipped countdown lead to beginCapture. onRelease
            // comes as a countdown starts: the screen hides its tools while the digits show.
            countdownView.setDelayCapture(new UiCallback() {
                @Override
                public void onStart() {
                    beginCapture();
                }

                @Override
                public void onStop() {
                    beginCapture();
                }

                @Override
                public void onRelease() {
                    if (captureCallback != null) {
                        captureCallback.onCountdownCancelled();
                    }
                    notifyProgressListeners(4);
                }
            });

            // The frame host starts its session only with the first segment.
            if (recordedPaths.size() == 0 && FeatureRegistry.getFrameHost() != null) {
                FeatureRegistry.getFrameHost().sendStartRecord();
            }
        }

        // Selection flips for both start and pause; refreshUi reads it as recording.
        recordButton.setSelected(!recordButton.isSelected());
        // Same-style shoots move the follow video to the recorded length, unless the frame host
        // seeks instead.
        if ((FeatureRegistry.getFrameHost() == null
                || !FeatureRegistry.getFrameHost().seekTo((long) (progressBar.getProgress() * 1000.0f)))
                && hasSameStyle()) {
            if (recordController != null) {
                recordController.startPreview();
                recordController.seekTo((long) (progressBar.getProgress() * 1000.0f));
            }
        }

        refreshUi();
    }

    @Override
    public void onLowStorage(int state) {
        // State -1 means low storage: a toast shows, and while recording one automatic press
        // pauses the segment. The monitor's paused flag keeps the press from repeating.
        if (-1 == state) {
            ToastUtils.showToast(StringResources.has_not_enough_sdcard_size);
            if (recordButton != null && recordButton.getState() == 0) {
                if (recorderHelper != null && !recorderHelper.paused) {
                    recorderHelper.paused = true;
                    recordButton.performClick();
                }
            }
        }
    }

    @Override
    public long getCurrentPositionMs() {
        if (progressBar == null) {
            return 0L;
        }
        return (long) (progressBar.getProgress() * 1000.0f);
    }

    /**
     * Returns false when handled here and true only for entry types other than 1 and 2. A running
     * countdown is cancelled; while recording, the press is swallowed.
     */
    public boolean handleBackPressed() {
        if (countdownView != null && countdownView.isCountingDown()) {
            cancelCountdown();
            return false;
        }
        if (recordButton != null && recordButton.getState() == 0) {
            return false;
        }
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            // Entry type 1: the frame host may handle it. With segments, a dialog asks first and
            // on confirm deletes the draft entry and finishes; without segments, the entry and
            // breakpoint folder are deleted at once.
            if (FeatureRegistry.getFrameHost() == null || !FeatureRegistry.getFrameHost().handleBack()) {
                if (recordedPaths.size() > 0) {
                    String message = activity.getResources().getString(StringResources.ugc_capture_quit_message);
                    if (FeatureRegistry.getPluginHost() != null) {
                        message = FeatureRegistry.getPluginHost().getExitDialogText();
                    }
                    String quitMessage = TextUtils.isEmpty(message)
                            ? activity.getResources().getString(StringResources.ugc_capture_quit_message) : message;
                    CommonDialog dialog = new CommonDialog(activity.getRealActivity());
                    dialog.setTitleText(StringResources.ugc_capture_quit);
                    dialog.setFirstMessage(quitMessage);
                    dialog.setConfirmButton(StringResources.ugc_draft_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
                            // Confirm does nothing when there is no current draft.
                            if (bean != null) {
                                DraftManager.getInstance().deleteDraftEntry(bean.getDraftName(), false);
                                exitDialog.cancel();
                                clearActivityStack();
                                activity.getRealActivity().finish();
                            }
                        }
                    });
                    dialog.setCancelButton(StringResources.ugc_capture_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.cancel();
                        }
                    });
                    // Assigned before show, so the buttons and onDestroy can cancel this dialog.
                    exitDialog = dialog;
                    dialog.show();
                } else {
                    VideoDraftBean bean = DraftManager.getInstance().getCurrentDraft();
                    if (bean != null) {
                        DraftManager.getInstance().deleteDraftEntry(bean.getDraftName(), false);
                    }
                    FileUtils3.deleteFile(CachePaths.getDraftDir(CachePaths.getBreakpointDir()));
                    clearActivityStack();
                    activity.finish();
                }
            }
        } else {
            if (entryType != 2) {
                return true;
            }
            // Draft-box entry: confirming backs the draft up and leaves; cancel stays on the
            // screen.
            CommonDialog dialog = new CommonDialog(activity.getRealActivity());
            dialog.setTitleText(StringResources.ugc_capture_cancel_edit_draft);
            dialog.setFirstMessage(StringResources.ugc_capture_cancel_edit_draft_message);
            dialog.setConfirmButton(StringResources.ugc_draft_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DraftManager.getInstance().backupDraft(1, false, true);
                    clearActivityStack();
                    exitDialog.cancel();
                    activity.finish();
                }
            });
            dialog.setCancelButton(StringResources.ugc_capture_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.cancel();
                }
            });
            exitDialog = dialog;
            dialog.show();
        }
        return false;
    }

    /**
     * The limit is stored even before the bar exists; bindViews then applies it.
     */
    public void setMaxDuration(int duration) {
        if (progressBar != null) {
            progressBar.setMaxDuration(duration);
            progressBar.invalidate();
        }
        selectedDuration = duration;
    }

    /**
     * Before bindViews the value waits in pendingDeleteSelected.
     */
    public void setDeleteSelected(boolean selected) {
        if (!isViewReady()) {
            pendingDeleteSelected = selected;
            return;
        }
        deleteButton.setSelected(selected);
        deleteText.setText(selected ? ResUtils.getString(StringResources.ugc_record_delete) : ResUtils.getString(StringResources.ugc_record_revert));
        progressBar.setShowDeleteLastTip(selected);
    }

    /**
     * Called when a segment really starts. It starts storage monitoring, records the speed, opens
     * a new clip, re-enables the controls disabled by beginCapture, and starts music.
     */
    public void onSegmentRecordStart() {
        if (recorderHelper != null) {
            recorderHelper.start();
        }
        recordStarted = true;
        // One entry per segment, removed along with it on delete.
        speedList.addLast(recordController.getSpeed());
        // Stickers of modes 1 and 2 get "startRecord" and the cached start event.
        if (isResetSticker() || isResumeSticker()) {
            recordController.setMakeupFromJson("startRecord");
            if (helperJson == null) {
                helperJson = buildStartEvent();
            }
            recordController.sendArEvent(helperJson);
        }
        progressBar.startSegment();
        // A fresh clip replaces any earlier one; saveDraftAndReset fills it.
        draft = new DraftClip();
        setButtonsEnabled(true);
        // Music plays only outside follow and K-song, with an existing file and a player. At
        // progress 0 it starts at 100 ms; otherwise it continues from where it paused.
        if (backgroundMusic != null && !isFollowOrBusy() && FileUtils3.isExistingOnSdCard(backgroundMusic.localPath) && musicPlayer != null) {
            if (progressBar != null && progressBar.getProgress() == 0) {
                int progress = (int) (progressBar.getProgress() * 1000.0f + 100);
                musicPlayer.seek(progress);
            }
            musicPlayer.startPlayback();
        }
        if (captureCallback != null) {
            captureCallback.onRecordStarted();
        }
    }

    /**
     * True for follow, K-song sessions or same-style data; callers show the album entry only when
     * it returns false.
     */
    public boolean shouldShowAlbum() {
        return isFollowRecording() || (FeatureRegistry.getFrameHost() != null && FeatureRegistry.getFrameHost().isKSongSession()) || !SameStyleData.isEmpty(sameStyleData);
    }

    public void setCaptureCallback(CaptureCallback callback) {
        captureCallback = callback;
    }


    /**
     * Merges segment files off the main thread. onPreExecute shows progress, doInBackground checks
     * the inputs and calls buildMergedPath, and onPostExecute hands the path to the capture view
     * or to onRecordingFinished.
     */
    class MergeTask extends AsyncTask<List<String>, Void, String> {
        /**
         * True from onPreExecute until the task finishes or is cancelled.
         */
        private boolean merging;
        private List<String> mergeInputs; // 所要合成的视频列表
        private LoadingDialog loadingDialog;
        private MergeProgressController progressDialog;
        /**
         * Made in onPreExecute and given to the copy or merge so it can report progress.
         */
        RecordEventListener progressCallback;

        public boolean isMerging() {
            return merging;
        }

        // 取消合成
        public void cancelMerge() {
            // cancel(true) may interrupt the background thread; both progress views are removed at
            // once.
            cancel(true);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.removeProgressView();
            }
        }

        /**
         * Returns the merged file path, or null on failure with the reason appended to errorMsg.
         * Only the first list is used.
         */
        public String buildMergedPath(StringBuilder errorMsg, List<String>... paths) {
            if (paths[0] == null || paths[0].size() == 0) {
                if (null != errorMsg) {
                    errorMsg.append("拍摄视频页需要拼接文件列表为空");
                }
                return null;
            }
            // An unchanged segment list reuses the draft's merged video if that file still exists,
            // unless the auxiliary capture runs.
            boolean isSame = mergedPaths.equals(paths[0]);

            String mergeFile = null;
            boolean success = true;
            if (isSame && !isAuxiliaryActive()) {
                // 片段未变化时直接复用草稿中已合成的视频
                if (UgcConfig.entryType == 2) {
                    mergeFile = draftBean == null ? "" : draftBean.getVideoPath();
                } else if (UgcConfig.entryType == 1 && DraftManager.getInstance().getCurrentDraft() != null) {
                    mergeFile = DraftManager.getInstance().getCurrentDraft().getVideoPath();
                } else {
                    mergeFile = "";
                }
                if (!TextUtils.isEmpty(mergeFile) && FileUtils3.isExistingOnSdCard(mergeFile)) {
                    return mergeFile;
                }
            }
            // Otherwise a new output path is used.
            mergeFile = CachePaths.newMergeFilePath();

            // A single segment is copied rather than merged, after its parent folder is made.
            if (paths[0].size() == 1) {
                boolean singleMergeSuccess = false;
                try {
                    if (!TextUtils.isEmpty(mergeFile)) {
                        File file = new File(mergeFile);
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                    }
                    // 单段直接复制
                    if (FileUtils3.fileExists(paths[0].get(0))) {
                        singleMergeSuccess = FileUtils.copyFileWithProgress(paths[0].get(0), mergeFile, progressCallback);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != errorMsg) {
                        errorMsg.append(e.toString());
                    }
                } catch (Exception e) {
                    if (null != errorMsg) {
                        errorMsg.append(e.toString());
                    }
                } finally {
                    // 复制失败时退回使用源文件
                    if (!singleMergeSuccess && FileUtils3.fileExists(paths[0].get(0))) {
                        singleMergeSuccess = true;
                        mergeFile = paths[0].get(0);
                    }
                }
                // The copy counts as failed only if the source is missing too.
                if (!singleMergeSuccess) {
                    boolean isExisting = FileUtils3.isExistingOnSdCard(paths[0].get(0));
                    if (null != errorMsg) {
                        errorMsg.append(" 源文件存在 ： ");
                        errorMsg.append(isExisting);
                        errorMsg.append(" , 拍摄视频页不需要拼接时复制失败 from ");
                        errorMsg.append(paths[0].get(0));
                        errorMsg.append("to ");
                        errorMsg.append(mergeFile);
                    }
                    success = false;
                }
            } else if (!MediaFileUtils.mergeFilesWithProgress(errorMsg, paths[0], mergeFile, progressCallback)) {
                success = false;
            }
            // 分离跟拍视频的音频
            if (followData != null) {
                // The follow audio path is set whether or not the merge succeeded.
                String followVideoPath = followData.getFollowRecordVideoPath();
                followData.setFollowRecordAudioPath(MediaFileUtils.buildAudioPath(followVideoPath, VideoFileUtils.getAudioPath(followVideoPath)));
            }

            for (String item : paths[0]) {
                mergedPaths.add(item);
            }

            // On success the frame host extracts the original audio, and a new sign is saved
            // noting whether the temp files were valid.
            if (success) {
                if (FeatureRegistry.getFrameHost() != null) {
                    FeatureRegistry.getFrameHost().extractOriginalAudio(mergeFile);
                }
                boolean areTempFilesValid = new DraftVerifier().areTempFilesValid(paths[0]);
                new DraftVerifier().saveNewSign(mergeFile, areTempFilesValid);
                return mergeFile;
            }
            return null;
        }

        @Override
        protected String doInBackground(List<String>... inputs) { // 校验参数后合成视频
            if (ListUtils.isEmptyList(inputs[0])) {
                ReportHelper.reportEvent("v_log_record_video_source_error", "拍摄页需要拼接文件列表为空", null);
                return "";
            }
            if (this.mergeInputs == null) {
                this.mergeInputs = new ArrayList<>();
            }
            // The inputs are copied, so the check loops over a snapshot.
            this.mergeInputs.clear();
            this.mergeInputs.addAll(inputs[0]);

            for (String videoPath : mergeInputs) { // 任一片段时长为0则不合成
                long duration = MediaUtils.getDuration(videoPath);
                if (duration <= 0) {
                    ReportHelper.reportEvent("v_log_record_video_source_error",
                            "拍摄录制的视频片段异常：videopath:" + videoPath + "videoduration:" + duration + ",size:" + FileUtils3.getFileLength(videoPath),
                            null);
                    return "";
                }
            }

            StringBuilder mergeError = new StringBuilder();
            String mergePath = buildMergedPath(mergeError, inputs);

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
                LinkedList<Pair<String, Object>> list = new LinkedList<>();
                list.add(new Pair<>("type", "shoot"));
                if (!TextUtils.isEmpty(mergePath)) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                            4,
                            activity.getPageTab(), activity.getPageTag(), activity.getPrePageTab(), activity.getPrePageTag(), activity.getPrePageLoc(),
                            null, null, null, null, null
                    );
                    if (mergeError.length() > 0 && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                                -1,
                                activity.getPageTab(), activity.getPageTag(), activity.getPrePageTab(), activity.getPrePageTag(), activity.getPrePageLoc(),
                                null, String.valueOf(100001), "outPath:" + mergePath + mergeError.toString(), null, list
                        );
                    }
                } else if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                            12,
                            activity.getPageTab(), activity.getPageTag(), activity.getPrePageTab(), activity.getPrePageTag(), activity.getPrePageLoc(),
                            null, String.valueOf(1215), mergeError.toString(), null, list
                    );
                }
            }

            // TaskCleaner gets the merge path, possibly null, before the method returns.
            TaskCleaner.cleanUp(mergePath, false, "record", true, null);
            return mergePath;
        }

        @Override
        protected void onPreExecute() {
            merging = true;
            if (progressDialog == null) {
                progressDialog = new MergeProgressController(activity.getRootView());
            }

            if ((activity != null) && (!BaseActivity.getActivityFromContext(activity).isDestroyed()) && (!BaseActivity.getActivityFromContext(activity).isFinishing())) {
                progressDialog.attachProgressView();
                if (FeatureRegistry.getCaptureView() != null) {
                    FeatureRegistry.getCaptureView().isDialogShowing(progressDialog);
                }
            }

            progressCallback = new RecordEventListener() {
                @Override
                public void onProgress(final long input) {
                    // Percent of the recorded length: the input divided by 1,000,000 in whole
                    // units, over progress in seconds, times 100. 6,000,000 against 12 s gives 50.
                    // The value goes to onFailure, which posts it to the progress view.
                    int cur = (int) (input / 1000000 / progressBar.getProgress() * 100);
                    onFailure(cur);
                }

                @Override // 合成结束
                public void onComplete() {
                    // While the auxiliary capture runs, the progress view stays up.
                    if (isAuxiliaryActive()) {
                        return;
                    }
                    BaseActivity.getActivityFromContext(activity).runOnUiThread(new Runnable() { // 关闭进度条
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.removeProgressView();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final int cur) {
                    BaseActivity.getActivityFromContext(activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                if (FeatureRegistry.getCaptureView() == null
                                        || !FeatureRegistry.getCaptureView().onFilterChanged(progressDialog, cur)) {
                                    progressDialog.setProgress(cur);
                                }
                            }
                        }
                    });
                }
            };

            super.onPreExecute();
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && activity != null) {
                LinkedList<Pair<String, Object>> list = new LinkedList<>();
                list.add(new Pair<>("type", "shoot"));
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                        3,
                        activity.getPageTab(),
                        activity.getPageTag(),
                        activity.getPrePageTab(),
                        activity.getPrePageTag(),
                        activity.getPrePageLoc(),
                        null, null, null, null, null
                );
            }
        }


        @Override
        protected void onCancelled(String aVoid) {
            merging = false;
            super.onCancelled(aVoid);
            // After a cancel, the screen's controls are refreshed from the current progress.
            refreshUi();
            updateStateByProgress();
        }

        @Override
        protected void onPostExecute(String videoPath) {
            merging = false;
            super.onPostExecute(videoPath);
            // A cancelled task only removes its views.
            if (isCancelled()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.removeProgressView();
                }
                return;
            }
            if (progressCallback != null) {
                progressCallback.onComplete();
            }
            ReportUtils.reportStepWithTag(1, "preview_merge");

            if (FeatureRegistry.getCaptureView() != null) {
                // The capture view may take the merged file; otherwise onRecordingFinished
                // continues without the second argument.
                if (FeatureRegistry.getCaptureView().onStickerSelected(VideoCaptureController.this, activity, progressDialog, videoPath)) {
                    return;
                }
            }

            onRecordingFinished(videoPath, null);
        }
    }

    /** The cartoon (auxiliary) capture runs: its header and tools look apply. */
    public boolean isExtWorking() {
        return isAuxiliaryCapturing();
    }

    public boolean isCartoonRecord() {
        return isAuxiliaryCapturing();
    }

    /** Some footage is recorded (the progress bar is past 0). */
    public boolean hasRecordedClips() {
        return getProgressMillis() > 0;
    }

    /** A segment has actually started (not only asked for). */
    public boolean isRecordingStarted() {
        return recordStarted;
    }

    public boolean isRecordEnabled() {
        return canRecord;
    }

    public void setControlsEnabled(boolean enabled) {
        setButtonsEnabled(enabled);
    }

    /** A stop from outside the record button: pauses the running segment like a second press. */
    public void onStopClick() {
        if (recordButton != null && recordButton.getState() == 0) {
            onRecordToggle();
        }
    }

    public View getStickerView() {
        return stickerContainer;
    }

    /**
     * Same as setCurrentSticker.
     */
    public void setSelectedSticker(DuStickerItem item) {
        currentSticker = item;
    }

    /** The screen closes (back): a running segment stops and the background music stops. */
    public void onExit() {
        if (recording && recordController != null) {
            recordController.stopRecording();
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /** The screen gives up after a shoot error: as onExit, and the capture screens' stack is cleared. */
    public void exitCapture() {
        onExit();
        clearActivityStack();
    }

    /**
     * Face tip, inflated on first use from the headset tip layout.
     */
    private TextView faceTipView;
    private boolean durationLocked;
    private boolean tabChanged;
    private boolean effectDirty;
    private boolean morePanelShown;
    private boolean touchEnabled = true;
    private com.baidu.ugc.beauty.panel.StickerExposePanel stickerExposePanel;

    /** The face tip ("show your face") over the preview, shown while no face is detected. */
    public void setTipsVisible(boolean visible) {
        if (!visible) {
            if (faceTipView != null) {
                faceTipView.setVisibility(View.GONE);
            }
            return;
        }
        // Only a sticker that tracks the face needs a face in the picture.
        if (currentSticker == null || recording || activity == null) {
            return;
        }
        // Created once inside the ui container; if the container is missing, the tip stays
        // unshown.
        if (faceTipView == null) {
            ViewGroup container = (ViewGroup) activity.findViewById(ViewIds.ui_contener);
            if (container == null) {
                return;
            }
            faceTipView = (TextView) LayoutInflater.from(activity).inflate(LayoutResources.ugc_headset_tips_view, container, false);
            faceTipView.setText(com.baidu.ugc.R.string.ugc_capture_face_tip);
            container.addView(faceTipView);
        }
        faceTipView.setVisibility(View.VISIBLE);
    }

    /** A tap on the preview closes what floats over it: the tips and the more panel. */
    public void hidePanels() {
        hideHeadsetTip();
        morePanelShown = false;
    }

    /** The camera opened (or failed to): recording is possible only with an open camera. */
    public void onCameraOpened(boolean success) {
        // The controls follow the camera result through setButtonsEnabled, including its
        // follow-mode rule.
        setControlsEnabled(success);
    }

    /** A fixed duration (chosen by the shoot timing) that the duration tabs must not change. */
    public void setDurationLocked(boolean locked) {
        durationLocked = locked;
    }

    public boolean isDurationLocked() {
        return durationLocked;
    }

    /** The music comes with the follow video and can't be changed. */
    public boolean isMusicLocked() {
        return followAudioOn && followData != null;
    }

    /** Tabs don't switch while recording or once clips exist. */
    public boolean isTabLocked() {
        return recording || hasRecordedClips();
    }

    /** The bar has selected the tab; a record tab's duration is the recording limit. */
    public void switchTab(CaptureBottomTabEntity tab) {
        // Only record tabs change the limit; every switch sets tabChanged.
        if (tab.tabType == CaptureBottomTabEntity.TabType.record) {
            setMaxDuration(tab.duration);
        }
        tabChanged = true;
    }

    public void setTabChanged(boolean changed) {
        tabChanged = changed;
    }

    /**
     * True only with a bar whose current tab is the picture type.
     */
    public boolean isPhotoMode() {
        return bottomTabBar != null && bottomTabBar.getCurrentTab() != null
                && bottomTabBar.getCurrentTab().tabType == CaptureBottomTabEntity.TabType.pic;
    }

    /** The current sticker takes photos from the album. */
    public boolean isAlbumMode() {
        return currentSticker != null && currentSticker.isOpenAlbumMode();
    }

    /** Slow-motion ("hfr") recording greys the sticker entry out, as the tools bar does. */
    public void applyModeAlpha(String type) {
        if (arStickerImage != null) {
            arStickerImage.setAlpha("hfr".equals(type) ? 0.5f : 1f);
        }
    }

    /** Shows the current (or waiting) sticker's image on the sticker entry. */
    public void applyStickerImage() {
        // With neither sticker set, applySticker falls to its default icon branch.
        applySticker(currentSticker != null ? currentSticker : pendingSticker);
    }

    /** Back to "nothing recorded" after a failed follow download. */
    public void resetRecordState() {
        recording = false;
        recordStarted = false;
        setButtonsEnabled(true);
        if (recordButton != null) {
            // updateState(1) puts the button back in the state a pause leaves.
            recordButton.updateState(1);
        }
    }

    /**
     * Null info or null follow data is ignored. Otherwise the follow data is wrapped as same-style
     * data, which starts the follow setup.
     */
    public void startSameStyleFollow(FollowPrepareInfo info) {
        if (info == null || info.followData == null) {
            return;
        }
        SameStyleData data = new SameStyleData();
        data.followData = info.followData;
        setSameStyleData(data);
    }

    public void setStickerExposePanel(com.baidu.ugc.beauty.panel.StickerExposePanel panel) {
        this.stickerExposePanel = panel;
    }

    /** Drops the music picked earlier (a sticker brings its own). */
    public void resetMusic() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        // setBackgroundMusic(null) then releases the player.
        setBackgroundMusic(null);
    }

    public void setEffectDirty(boolean dirty) {
        effectDirty = dirty;
    }

    public void setMorePanelShown(boolean shown) {
        morePanelShown = shown;
    }

    /** A tab of the tools row was picked ("theme", ...): reported like the other clicks. */
    public void onTabSelected(String tab, List<AbstractMap.SimpleEntry<String, String>> params) {
        reportClick(tab, params);
    }

    /**
     * The touch state reaches only the sticker entry and the record button.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        if (stickerContainer != null) {
            stickerContainer.setEnabled(enabled);
        }
        if (recordButton != null) {
            recordButton.setEnabled(enabled);
        }
    }

    /** Opened for an activity (a source id came with the start). */
    public boolean isActivityVideo() {
        return !TextUtils.isEmpty(sourceId);
    }
}
