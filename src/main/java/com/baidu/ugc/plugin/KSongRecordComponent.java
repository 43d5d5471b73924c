/*
 * Drives the K song part of the capture screen. onCreate subscribes the plugin to the frame store
 * and caches the activity and the KSongCapturePresenter; subscribe then routes each CaptureConfig
 * by its pageIndex to one view action. Choosing a song (3024) stores it and queues
 * CopyKSongFilesTask, whose CopyDoneRunnable calls applyKSongData on the main thread. For types
 * other than 3 that call in turn queues PrepareMusicFilesTask and ApplyMusicVolumeRunnable. These
 * helpers share ksongData and presenter with this class, and the views found lazily (dialog, music
 * container, type selector, RecordKSongView) must exist before the methods that use them run.
 */
package com.baidu.ugc.plugin;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.arch.AbsPlugin;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.arch.frame.Subscriber;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.plugin.holder.CaptureConfig;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.dialog.AllHotSongDialog;
import com.baidu.ugc.ui.module.RecordKSongView;
import com.baidu.ugc.ui.view.KSongTypeSelectView;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.RecordProgressBar;
import com.baidu.ugc.ui.widget.lyric.LyricLoader;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;

public class KSongRecordComponent extends AbsPlugin implements Subscriber<CaptureState>, RecordKSongView.OnRecordKSongListener {
    /**
     * Set by prepareKSongData; CopyKSongFilesTask rewrites the same object on an io thread and the
     * helper tasks read it, so the field stays package-private.
     */
    KSongData ksongData;
    /**
     * Frame host cast in onCreate; it is null until then and is shared with
     * ApplyMusicVolumeRunnable.
     */
    KSongCapturePresenter presenter;
    private ViewGroup rootView;
    private CaptureBottomTabBar bottomTabBar;
    private ImageView musicIcon;
    private TextView musicTextView;
    private RecordProgressBar progressBar;
    private AllHotSongDialog ksongDialog;
    private RelativeLayout musicContainer;
    private View recordRoot;
    private UgcVideoCaptureActivity captureActivity;
    private KSongTypeSelectView typeSelectView;
    private RecordKSongView kSongView;

    /**
     * Store that onCreate subscribes to and onDestroy unsubscribes from; when it is null neither
     * call is made.
     */
    ContractHolder<CaptureState> frameManager;

    @Override
    public void onCreate() {
        frameManager = manager.getStore();
        if (frameManager != null) {
            frameManager.subscribe(this);
        }
        // Both casts throw ClassCastException if the host context or the frame host is of another
        // type.
        captureActivity = (UgcVideoCaptureActivity) context;
        presenter = (KSongCapturePresenter) FeatureRegistry.getFrameHost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is released before its reference is dropped; the selector reference is cleared
        // too, so a later lookup starts again.
        if (kSongView != null) {
            kSongView.release();
        }
        if (frameManager != null) {
            frameManager.unsubscribe(this);
        }
        kSongView = null;
        typeSelectView = null;
    }

    /**
     * Looks the selector up once from the activity layout; later calls reuse the cached view.
     */
    private void inflateTypeSelectView() {
        if (typeSelectView == null) {
            // The shoot screen's layout holds the selector itself (no stub to inflate).
            typeSelectView = (KSongTypeSelectView) ((MAActivity) captureActivity).findViewById(R.id.ugc_capture_ksong_type_select);
        }
    }

    /**
     * Runs on pageIndex 3000. It finds the record root and the music container and builds the song
     * dialog; other methods assume musicContainer, recordRoot and ksongDialog are set, so this
     * must run before them.
     */
    private void setupMusicDialog() {
        recordRoot = ((MAActivity) captureActivity).findViewById(ViewIds.ugc_capture_record_root);
        musicContainer = (RelativeLayout) ((MAActivity) captureActivity).findViewById(ViewIds.ugc_capture_ksong_music_container);
        ksongDialog = new AllHotSongDialog(BaseActivity.getActivityFromContext(captureActivity));
        ksongDialog.setListener(new AllHotSongDialog.SingModeListener() {
            @Override
            public void onModeChanged(boolean mIshot) {
                // Mode switches are ignored until a song with music data is set.
                if (ksongData != null && ksongData.mMusicData != null) {

                    ksongData.mIshot = mIshot;
                    int delay = 0;
                    MusicData musicData;
                    if (mIshot) {
                        musicTextView.setText(StringResources.ugc_capture_capture_ksong_part);
                        musicIcon.setImageResource(DrawableResources.ic_record_part_n);
                        musicData = ksongData.mMusicData;
                        musicData.startPosition = (int) musicData.mKaraokeStartTime;
                        // The difference is cast to int before the division, e.g. start 30000 and
                        // end 75000 give a delay of 45.
                        delay = (int) (musicData.mKaraokeEndTime - musicData.mKaraokeStartTime) / 1000;
                        kSongView.setShowNotEndTime((int) (ksongData.mMusicData.mKaraokeEndTime));
                        kSongView.updateProgress(ksongData.mMusicData.startPosition, false);
                    } else {
                        musicTextView.setText(StringResources.ugc_capture_capture_ksong_complete);
                        musicIcon.setImageResource(DrawableResources.ic_record_all_n);
                        musicData = ksongData.mMusicData;
                        musicData.startPosition = 0;
                        // The duration is read from the original file only when it is still 0.
                        if (ksongData.mMusicDuration == 0) {
                            ksongData.mMusicDuration = MediaUtils.getDuration(musicData.bgOriginalLocalPath);
                        }
                        delay = ksongData.mMusicDuration / 1000;
                        kSongView.setShowNotEndTime(-1);
                        kSongView.updateProgress(0, false);
                    }
                    // Below 1000 the integer division gives 0 and the presenter is not updated;
                    // the label, icon and lyric progress set above still change.
                    if (delay > 0) {
                        presenter.applyRecordDelay(delay);
                        presenter.applyMusicData(ksongData.mMusicData);
                        // The current bottom tab gets the same value as the record delay.
                        presenter.getTabBar().getCurrentTab().duration = delay;
                    }
                }
            }
        });

        ksongDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Undoes what the click listener hid; the controls come back only outside music
                // mode, and the container only when the config enables the hot part.
                if (!presenter.isMusicMode()) {
                    presenter.getKSongUiModule().setControlsVisible(true);
                }
                if (typeSelectView != null) {
                    typeSelectView.setVisibility(View.VISIBLE);
                }
                if (UgcSdk.getInstance().getStartData().mKSongConfigEntity.hotPartEnabled) {
                    musicContainer.setVisibility(View.VISIBLE);
                }
                recordRoot.setVisibility(View.VISIBLE);
            }
        });
        // Done before the click listener is set, so the listener can hide the selector.
        inflateTypeSelectView();
        musicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != ksongDialog) {
                    ksongDialog.show();
                    if (typeSelectView != null) {
                        typeSelectView.setVisibility(View.GONE);
                    }
                    // While the dialog shows, the controls, the selector, the music container and
                    // the record root are all hidden; onDismiss restores them.
                    presenter.getKSongUiModule().setControlsVisible(false);
                    musicContainer.setVisibility(View.GONE);
                    recordRoot.setVisibility(View.GONE);
                    if (ksongData != null) {
                        // Keeps the dialog's tab in line with the song's current hot state.
                        ksongDialog.updateTabState(ksongData.isRealHot());
                    }
                }
            }
        });
    }

    @Override
    public void subscribe(CaptureState state) {
        // Any state without a CaptureConfig payload is dropped.
        if (state == null || state.state == null || !(state.state instanceof CaptureConfig)) {
            return;
        }
        Log.e("tobin", "state is" + ((CaptureConfig) state.state).pageIndex);
        CaptureConfig entity = (CaptureConfig) state.state;
        // Each pageIndex maps to one action. Some actions read extra fields of the config
        // (captureMode, maxDuration, minDuration, song, the two flags, tabType), and unlisted
        // values do nothing.
        switch (entity.pageIndex) {
            case 3000:
                setupMusicDialog();
                break;
            case 3002:
                setKSongType(entity.captureMode);
                break;
            case 3004:
                addKSongView();
                break;
            case 3006:
                hideKSongView();
                break;
            case 3008:
                pausePlayback();
                break;
            case 3010:
                seekTo(entity.maxDuration);
                break;
            case 3012:
                refreshKSongType();
                break;
            case 3014:
                seekToProgress();
                break;
            case 3016:
                resumePlayback();
                break;
            case 3018:
                setTypeSelectVisibility(entity.minDuration);
                break;
            case 3020:
                seekToStart();
                break;
            case 3022:
                showTypeSelectIfNeeded();
                break;
            case 3024:
                // findViews runs right after the copy is queued; applyKSongData, posted when the
                // copy ends, reads the views it finds.
                prepareKSongData(entity.song);
                findViews();
                break;
            case 3026:
                refreshKSongTab();
                break;
            case 3028:
                hideKSongTab();
                break;
            case 3030:
                showKSongTab();
                break;
            case 3032:
                updateVisibility(entity.primaryFlag, entity.secondaryFlag);
                break;
            case 3034:
                onTabTypeChanged(entity.tabType);
                break;
            default:
                break;
        }

    }

    /**
     * Called from CopyDoneRunnable once the files sit in the draft directory, and it stops at once
     * if the presenter refuses the data. Otherwise it sets up the selector, splits on type 3
     * versus the rest, loads the lyrics and the name, and finally refreshes the UI and the
     * recording setup.
     */
    final void applyKSongData(KSongData songData) {
        if (!presenter.setKSongData(songData)) {
            return;
        }

        showTypeSelectIfNeeded();
        initTypeSelect();
        if (getKSongType() == 3) {
            // For type 3 the music container, the original-sing switch and the K song tab are
            // hidden and the follow controls are shown.
            setMusicContainerVisibility(View.GONE);
            if (captureActivity.getHeadBar() != null) {
                presenter.setOriginalSingVisible(false);
            }
            if (kSongView != null) {
                kSongView.setKSongTabVisibility(View.GONE);
            }
            if (captureActivity.getPreviewContainer() != null) {
                captureActivity.getPreviewContainer().setFollowControlVisible(true);
            }
            if (ksongData != null && ksongData.mKsongChorusData != null) {
                // The chorus follow data is reset to follow type "0" and orientation 0 before the
                // follow video is loaded.
                ksongData.mKsongChorusData.setFollowType("0");
                ksongData.mKsongChorusData.setOritation(0);
                loadFollowVideo(ksongData.mKsongChorusData);
            }
            if (ksongData != null && ksongData.mMusicData != null) {
                ksongData.mMusicData.bgSound = ksongData.mMusicData.bgAccompanimentUrl;
            }
            if (ksongData != null && ksongData.isRealHot()) {
                ksongData.mMusicData.startPosition = (int) ksongData.mMusicData.mKaraokeStartTime;
            }
        } else {
            if (captureActivity.getPreviewContainer() != null) {
                captureActivity.getPreviewContainer().setFollowControlVisible(false);
            }
            // The tab is hidden here only once the progress bar is above 0; before that it keeps
            // its state.
            if (kSongView != null && presenter.getUiModule().getProgressBar().getProgress() > 0) {
                kSongView.setKSongTabVisibility(View.GONE);
            }
            if (captureActivity.getHeadBar() != null) {
                presenter.setOriginalSingVisible(true);
            }
            if (ksongData != null && ksongData.mMusicData != null) {
                // The duration is read again from the original file on every call, unlike the
                // dialog path, which reads it only when it is 0.
                ksongData.mMusicDuration = MediaUtils.getDuration(ksongData.mMusicData.bgOriginalLocalPath);
                int time = 0;
                // time is the stored value divided by 1000: a hot part from 30000 to 75000 gives
                // 45, and a full song of 185000 gives 185.
                if (ksongData.isRealHot()) {
                    musicTextView.setText(StringResources.ugc_capture_capture_ksong_part);
                    musicIcon.setImageResource(DrawableResources.ic_record_part_n);
                    ksongData.mMusicData.startPosition = (int) ksongData.mMusicData.mKaraokeStartTime;
                    time = (int) (ksongData.mMusicData.mKaraokeEndTime - ksongData.mMusicData.mKaraokeStartTime) / 1000;
                    ksongData.mIshot = true;
                } else {
                    musicTextView.setText(StringResources.ugc_capture_capture_ksong_complete);
                    musicIcon.setImageResource(DrawableResources.ic_record_all_n);
                    ksongData.mMusicData.startPosition = 0;
                    time = ksongData.mMusicDuration / 1000;
                    ksongData.mIshot = false;
                }

                // The container shows only if the song has a hot part, the config enables it and
                // nothing has been recorded yet (progress 0).
                if (ksongData.hasHotPart() && UgcSdk.getInstance().getStartData().mKSongConfigEntity.hotPartEnabled && progressBar.getProgress() == 0) {
                    musicContainer.setVisibility(View.VISIBLE);
                } else {
                    musicContainer.setVisibility(View.GONE);
                }
                if (presenter != null) {
                    if (null != ksongDialog) {
                        ksongDialog.updateTabState(ksongData.isRealHot());
                    }
                    presenter.applyAudioOffset(time);
                }

                // Audio preparation runs on an io thread and posts ApplyMusicVolumeRunnable back,
                // which applies the volume and the music to the presenter.
                Runnable runnable = new PrepareMusicFilesTask(this, ksongData.mMusicData);
                ThreadPool.io().execute(runnable);
            }
        }

        if (ksongData != null && ksongData.mMusicData != null) {
            if (kSongView != null) {
                kSongView.setKSongType(ksongData.mKsongType);
                // Lyrics load only if the krc file exists; its path is the draft copy when
                // CopyKSongFilesTask succeeded.
                if (FileUtils3.fileExists(ksongData.mMusicData.bgKrcLocalPath)) {
                    kSongView.loadLyric(new File(ksongData.mMusicData.bgKrcLocalPath), new LyricLoader.OnLoadListener() {
                        @Override
                        public void onLoaded() {
                            // The lyric position is the start offset plus the recorded progress
                            // times 1000, e.g. start 30000 with progress 2 gives 32000.
                            int startTime = (int) (ksongData.mMusicData.startPosition + progressBar.getProgress() * 1000);
                            // Type 3 skips the end marker here; loadFollowVideo sets it from the
                            // follow video's length instead.
                            if (ksongData.mKsongType != 3) {
                                kSongView.setShowNotEndTime((int) (ksongData.mMusicData.mKaraokeEndTime));
                            }
                            kSongView.updateProgress(startTime, false);
                        }

                        @Override
                        public void onError(String s) {

                        }
                    });
                }
            }

            if (kSongView != null) {
                kSongView.setMusicName(ksongData.mMusicData.title);
            }
        }
        if (kSongView != null && ksongData != null) {
            kSongView.updateKSongType(ksongData.mKsongType);
        }
        // The capture module refresh and the recording setup come last, after all data and views
        // above are applied.
        captureActivity.getCaptureModule().refreshUi();
        if (presenter != null) {
            presenter.setupKSongRecording();
            presenter.getKSongUiModule().refreshRecordButton(false);
        }
    }

    private void refreshKSongType() {
        if (kSongView != null && ksongData != null) {
            kSongView.updateKSongType(ksongData.mKsongType);
        }
    }

    /**
     * Stores the song before queueing the copy, so the copy rewrites the same object this
     * component holds.
     */
    private void prepareKSongData(KSongData data) {
        ksongData = data;

        ThreadPool.io().execute(new CopyKSongFilesTask(this, data));
    }

    /**
     * Shows the selector only for types other than 0 and 3, before any recording progress, and
     * with a config present; typeSelectView must already be found.
     */
    private void showTypeSelectIfNeeded() {
        if (getKSongType() != 0 && getKSongType() != 3
                && progressBar != null && progressBar.getProgress() <= 0
                && UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
            typeSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 when no song is set, so the type 3 branches are skipped and the selector stays
     * hidden.
     */
    public int getKSongType() {
        return ksongData != null ? ksongData.mKsongType : 0;
    }

    private void findViews() {
        musicIcon = (ImageView) ((MAActivity) captureActivity).findViewById(ViewIds.ugc_capture_ksong_music);
        rootView = (ViewGroup) ((MAActivity) captureActivity).findViewById(ViewIds.ugc_capture_rootview);
        musicTextView = (TextView) ((MAActivity) captureActivity).findViewById(ViewIds.ugc_capture_ksong_music_tv);
        progressBar = (RecordProgressBar) ((MAActivity) captureActivity).findViewById(ViewIds.ugc_capture_record_progress_bar);
        bottomTabBar = captureActivity.getBottomTabBar();
    }

    /**
     * Uses the same gate as showTypeSelectIfNeeded. It seeds the selector and the presenter's
     * record mode from the config's ksongTypeMode, then forwards each later pick to setRecordMode.
     */
    private void initTypeSelect() {
        if (getKSongType() != 0 && getKSongType() != 3
                && progressBar != null && progressBar.getProgress() <= 0
                && UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
            typeSelectView.setKSongType(UgcSdk.getInstance().getStartData().mKSongConfigEntity.ksongTypeMode);
            presenter.setRecordMode(UgcSdk.getInstance().getStartData().mKSongConfigEntity.ksongTypeMode);
            typeSelectView.setListener(new KSongTypeSelectView.TypeSelectListener() {
                @Override
                public void onTypeSelected(int type) {
                    presenter.setRecordMode(type);
                }
            });
            if (presenter != null) {
                // Recorder callbacks are bound only when the selector is set up.
                presenter.bindRecorderCallbacks();
            }
        }
    }

    /**
     * Computes the container visibility: it is GONE unless the song is absent or has a hot part,
     * the type is not 3 and the config enables the hot part. Outside capture mode 602 the
     * requested value is replaced by GONE. If the container has not been found yet, the value is
     * parked on the frame host instead.
     */
    public void setMusicContainerVisibility(int visibility) {
        int target = View.GONE;
        if (captureActivity != null && captureActivity.captureMode != 602) {
            visibility = View.GONE;
        }

        if ((ksongData == null || ksongData.hasHotPart()) && getKSongType() != 3
                && UgcSdk.getInstance().getStartData().mKSongConfigEntity.hotPartEnabled) {
            target = visibility;
        }
        if (musicContainer != null) {
            musicContainer.setVisibility(target);
        } else {
            FeatureRegistry.getFrameHost().setPendingMusicVisibility(target);
        }
    }

    /**
     * Adds a chorus tip above the bottom tab bar and needs findViews to have run and a song to be
     * set. The tip is placed on the first layout pass where the bar has a height, with a 40 dp gap
     * for fit type 905 and 20 dp otherwise.
     */
    @Override
    public void showChorusTips() {
        if (bottomTabBar == null) {
            return;
        }
        if (ksongData == null) {
            return;
        }
        final TextView textView = (TextView) LayoutInflater.from(context)
                .inflate(LayoutResources.ugc_capture_ksong_chorus_tips, null);
        // The K song view receives the tip before the tip is added to the layout.
        kSongView.setKSongTipView(textView);
        bottomTabBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottomTabBar.getHeight() <= 0) {
                    return;
                }
                rootView.addView(textView);
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                if (captureActivity != null && captureActivity.getPreviewController() != null
                        && captureActivity.getPreviewController().getFitType() == 905) {
                    lp.bottomMargin = bottomTabBar.getHeight() + DensityUtils.dip2px(context, 40);
                } else {
                    lp.bottomMargin = bottomTabBar.getHeight() + DensityUtils.dip2px(context, 20);
                }
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                textView.setLayoutParams(lp);
                // The listener removes itself, so the tip is added only once.
                bottomTabBar.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Sets type 1 on the presenter's song; once recording has progress the K song content is
     * hidden, and otherwise the view redraws for the new type.
     */
    @Override
    public void onSoloSelected() {
        if (presenter != null) {
            if (presenter.getKSongData() != null) {
                presenter.getKSongData().mKsongType = 1;
                if (presenter.getKSongUiModule().getProgressMillis() > 0) {
                    kSongView.hideContent();
                } else {
                    kSongView.updateKSongType(presenter.getKSongData().mKsongType);
                }
            }
        }
    }

    /**
     * Same as onSoloSelected, but with type 2.
     */
    @Override
    public void onChorusSelected() {
        if (presenter != null) {
            if (presenter.getKSongData() != null) {
                presenter.getKSongData().mKsongType = 2;
                if (presenter.getKSongUiModule().getProgressMillis() > 0) {
                    kSongView.hideContent();
                } else {
                    kSongView.updateKSongType(presenter.getKSongData().mKsongType);
                }
            }
        }
    }


    /**
     * Runs only in capture mode 602 with the view present, and shows the view but hides its tab.
     * With a non-null, empty recorded path list it shows the start point for non-hot songs and the
     * empty view otherwise; a hot song also shows its hot part.
     */
    private void refreshKSongTab() {
        if (kSongView == null || captureActivity.captureMode != 602) {
            return;
        }
        kSongView.setVisibility(View.VISIBLE);
        kSongView.setKSongTabVisibility(View.GONE);
        final KSongData data = presenter.getKSongData();
        if (presenter.getKSongUiModule().getRecordedPaths() != null
                && presenter.getKSongUiModule().getRecordedPaths().size() == 0) {
            if (presenter.getKSongData() != null && !presenter.getKSongData().isRealHot()) {
                kSongView.showStartPoint();
            } else {
                kSongView.showEmptyView(3);
            }
            kSongView.setStartPointStatus(false);
        }
        if (data != null && data.isRealHot()) {
            kSongView.showHotPart();
        }

    }

    /**
     * Solo selects tab 1 and chorus selects tab 2; other types leave the view unchanged.
     */
    private void onTabTypeChanged(CaptureBottomTabEntity.TabType type) {
        if (type == CaptureBottomTabEntity.TabType.solo) {
            if (kSongView != null) {
                kSongView.selectKSongTab(1);
            }
        } else if (type == CaptureBottomTabEntity.TabType.chorus) {
            if (kSongView != null) {
                kSongView.selectKSongTab(2);
            }
        }
    }

    private void hideKSongTab() {
        if (kSongView != null) {
            kSongView.setKSongTabVisibility(View.GONE);
        }
    }

    private void pausePlayback() {
        if (kSongView != null) {
            kSongView.pause();
        }
    }

    private void resumePlayback() {
        if (kSongView != null) {
            kSongView.resume();
        }
    }

    private void seekTo(int position) {
        if (kSongView != null) {
            kSongView.seekTo(position);
        }
    }

    /**
     * Moves the lyrics back to the song's start position; it needs ksongData and its music data to
     * be set.
     */
    private void seekToStart() {
        if (kSongView != null) {
            kSongView.updateProgress(ksongData.mMusicData.startPosition, false);
        }
    }

    /**
     * Applied only in K song mode and not for a chorus guest.
     */
    private void setTypeSelectVisibility(int visibility) {
        if (typeSelectView != null && FeatureRegistry.getFrameHost().isKSongMode()
                && !FeatureRegistry.getFrameHost().isChorusGuest()) {
            typeSelectView.setVisibility(visibility);
        }
    }

    /**
     * Resets the follow state, hands the follow data to the UI module at once and reads the video
     * duration on a background thread. A non-positive duration stops there. Otherwise the main
     * thread applies the duration divided by 1000 as the record delay and sets the lyric end to
     * start plus duration, e.g. start 0 and 45000 give delay 45 and end 45000.
     */
    private void loadFollowVideo(final VideoFollowData followData) {
        if (followData == null || TextUtils.isEmpty(followData.getFollowRecordVideoPath())) {
            return;
        }
        final KSongCapturePresenter finalPresenter = presenter;
        if (finalPresenter != null) {
            finalPresenter.getKSongUiModule().notifyFollowReset();
        }

        ThreadPool.background().execute(new Runnable() {
            @Override
            public void run() {
                final int duration = MediaUtils.getDuration(followData.getFollowRecordVideoPath());
                if (duration <= 0) {
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.applyRecordDelay(duration / 1000);
                        if (ksongData != null && kSongView != null) {
                            int startTime = ksongData.mMusicData.startPosition + duration;
                            kSongView.setShowNotEndTime(startTime);
                        }
                    }
                });
            }
        });
        // This runs right after the read is queued, before the background duration read ends.
        if (presenter != null) {
            presenter.getKSongUiModule().setFollowData(followData);
        }
    }

    /**
     * flag gates only the tips; the K song view follows visible only in capture mode 602.
     */
    private void updateVisibility(boolean flag, boolean visible) {
        if (flag) {
            updateTipsVisibility(visible);
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (captureActivity.captureMode == 602) {
            setKSongVisibility(visibility);
        }
    }

    private void setKSongVisibility(int visibility) {
        if (kSongView != null) {
            kSongView.setVisibility(visibility);
        }
    }

    private void setKSongType(int type) {
        if (kSongView != null) {
            kSongView.setKSongType(type);
        }
    }

    private void updateTipsVisibility(boolean visible) {
        if (kSongView != null && kSongView.isTipsEnabled()) {
            kSongView.setTipsVisible(visible);
        }
    }

    /**
     * For types other than 3 it creates the view once, fills the preview layout above the record
     * root at child index 1 and shows it; for type 3 it hides any existing view.
     */
    private void addKSongView() {
        RelativeLayout previewLayout = captureActivity.getPreviewLayout();
        if (presenter.getKSongType() != 3) {
            if (previewLayout != null) {
                if (kSongView == null && previewLayout != null) {
                    kSongView = new RecordKSongView(context);
                    kSongView.setOnRecordKSongListener(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                            .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.ABOVE, ViewIds.ugc_capture_record_root);
                    previewLayout.addView(kSongView, 1, lp);
                }
                if (kSongView != null) {
                    kSongView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (kSongView != null) {
                kSongView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tab shows for types other than 3; the bottom bar shows only in K song mode, before any
     * recorded progress, and when it has tabs.
     */
    private void showKSongTab() {
        if (presenter == null || kSongView == null) {
            return;
        }
        if (presenter.getKSongType() != 3) {
            kSongView.setKSongTabVisibility(View.VISIBLE);
        }
        if (bottomTabBar != null && presenter.isKSongMode()
                && presenter.getKSongUiModule().getProgressMillis() <= 0
                && !ListUtils.isEmptyList(bottomTabBar.getBottomTabEntities())) {
            bottomTabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Real hot songs add their start position, so start 30000 and progress 2 give 32000; other
     * songs use progress times 1000 alone.
     */
    private void seekToProgress() {
        if (kSongView != null) {
            int baseOffset = 0;
            if (ksongData != null && ksongData.mMusicData != null && ksongData.isRealHot()) {
                baseOffset = ksongData.mMusicData.startPosition;
            }
            kSongView.updateProgress(baseOffset + (long) (progressBar.getProgress() * 1000), true);
        }
    }

    /**
     * Hides the lyric content and the type selector, each only if it is present.
     */
    private void hideKSongView() {
        if (kSongView != null) {
            kSongView.hideContent();
        }
        if (typeSelectView != null) {
            typeSelectView.setVisibility(View.GONE);
        }
    }

}
