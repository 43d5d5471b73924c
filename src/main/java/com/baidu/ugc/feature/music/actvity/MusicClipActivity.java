/*
 * Plays a chosen music track and lets the user pick where the clip starts, then hands the track to
 * the shooting or preview screen. onCreate parses the MusicData from the launch Intent and closes
 * the page when the data or its local path is missing. findViews builds the views and, through
 * setupMusicViews, prepares a MediaPlayer whose duration sizes the waveform. The slider callback,
 * the looping completion handler and the confirm report all share the clip start in milliseconds.
 * While the page is resumed, a Timer pushes the player position to the waveform every 100 ms, and
 * onPause and onDestroy cancel it.
 */
package com.baidu.ugc.feature.music.actvity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.feature.music.widget.clip.CustomCutMusicView;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.DeviceUtils;
import com.baidu.ugc.image.ImageLoader;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择音乐后展示音乐片段和配置页面
 */
public class MusicClipActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Current clip start in milliseconds, updated by the slider and reported on confirm.
     */
    private int position = 0;
    /**
     * The start at launch, compared with position on confirm to tell whether the user moved the
     * slider.
     */
    private int initialPosition = 0;
    private String title;
    private String singer;
    private String localPath;
    private String coverUrl;
    /**
     * Track length in milliseconds, taken from the prepared player. It stays 0 when preparation
     * fails.
     */
    long duration;
    private MusicData musicData;
    private MyImageView cancelButton;
    private MyImageView confirmButton;
    private ImageView coverImage;
    private TextView nameView;
    private TextView singerView;
    private TextView durationView;
    private CustomCutMusicView cutMusicView;
    private MediaPlayer mediaPlayer = null;
    /**
     * 1 leads to shooting and 2 to preview on confirm. It defaults to 0 when the extra is absent.
     */
    public int sourceType;
    /**
     * Null whenever no progress updates are scheduled.
     */
    private Timer playTimer;


    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // Setting it to null matters because a cancelled java.util.Timer rejects new tasks, so
        // scheduleProgressTimer must create a fresh Timer on the next resume.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
    }

    /**
     * 页面启动入口
     *
     * @param musicData  音乐对象
     * @param pretab 用于页面来源的统计标识
     * @param sourceType   页面来源，（Shoot/Preview）
     */
    public static void start(Activity activity, MusicData musicData, String pretab, int sourceType) {
        // When ClickUtils reports a fast repeated click, nothing is launched, so rapid taps do not
        // open the page twice.
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent(activity, MusicClipActivity.class);
            intent.putExtra("musicdata", MusicData.toJSON(musicData));
            intent.putExtra("prePageTab", pretab);
            intent.putExtra("source_type", sourceType);
            activity.startActivity(intent);
        }
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        cancelButton = (MyImageView) findViewById(ViewIds.music_clip_cancel);
        confirmButton = (MyImageView) findViewById(ViewIds.music_confirm);
        cutMusicView = (CustomCutMusicView) findViewById(ViewIds.cut_music_view);
        coverImage = (ImageView) findViewById(ViewIds.music_cover);
        nameView = (TextView) findViewById(ViewIds.music_name);
        singerView = (TextView) findViewById(ViewIds.music_singer);
        durationView = (TextView) findViewById(ViewIds.music_duration);
        // Only devices without a notch go fullscreen. shouldApplyStatusBar returns true only on
        // notched devices, so those keep a black status bar instead.
        if (!DeviceUtils.hasNotch(AppContext.getContext())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setupStatusBar();
        // setupMusicViews needs every view assigned above, and it also creates the player.
        setupMusicViews();
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorRes.ugc_capture_black;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        if (DeviceUtils.hasNotch(AppContext.getContext())) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onPageClosed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.music_clip_cancel) {
            finish();
            onPageClosed();
        } else if (viewId == ViewIds.music_confirm) {


            // The report is built only when a report callback is registered. The launch below
            // happens either way.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> extParams = new ArrayList<>();
                // For example, a start of 15300 ms becomes 15.3 and is formatted as "15.300".
                double pos = position / 1000.0;
                String posStr = String.format("%.3f", pos);
                extParams.add(new AbstractMap.SimpleEntry<>("pos", posStr));
                String name = musicData == null ? null : musicData.title + "_" + musicData.singer;
                extParams.add(new AbstractMap.SimpleEntry<>("name", name));
                String otherId = musicData == null ? "" : musicData.id;
                extParams.add(new AbstractMap.SimpleEntry<>("otherid", otherId));
                // "cut_adjust" is added only when the start differs from the launch value. Sliding
                // away and back to the same millisecond adds nothing.
                if (position != initialPosition) {
                    extParams.add(new AbstractMap.SimpleEntry<>("type", "cut_adjust"));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_edit_finish", pageFrom, null, null, pageSource, null,
                        UgcSdk.getInstance().getStartData().mPreLoc, extParams);
            }

            // Any source type other than 1 or 2 launches nothing, and the page stays open.
            if(sourceType == 1){
                ShootLauncher.launchShoot(this,new ShootSchemeData()
                        .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                        .setPreTag(UgcSdk.getInstance().getStartData().mPreTag)
                        .setMusicData(MusicData.toJSON(musicData)));
                onPageClosed();
            }else if(sourceType == 2){
                // The preview launch carries only the music JSON. Every other field is set to an
                // empty string or -1.
                PreviewLauncher.launchPreview(this,new PreviewSchemeMatcherData()
                        .setVideoType(-1)
                        .setPageFrom("")
                        .setVideoEffectData("")
                        .setLocalImageListKey("")
                        .setFramePath("")
                        .setPhotoPath("")
                        .setRequestCode(-1)
                        .setPreTab("")
                        .setVideoPath("")
                        .setMusicJson(MusicData.toJSON(musicData)));

                onPageClosed();
            }

        }
    }

    /**
     * Loops playback from the chosen clip start rather than the beginning: the player is reset,
     * re-prepared on the same file and sought to the start in the music data.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            try {
                // MediaPlayer accepts setDataSource only in its Idle state, so reset is needed to
                // leave the PlaybackCompleted state first.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localPath);
                mediaPlayer.prepare();
                mediaPlayer.seekTo(musicData.startPosition);
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageFrom = "video_music_edit";
        Intent intent = getIntent();
        // The remaining extras are read first, so pageSource is set even when the page closes
        // right away.
        sourceType = intent.getIntExtra("source_type", 0);
        musicData = MusicData.parse(intent.getStringExtra("musicdata"));
        pageSource = intent.getStringExtra("prePageTab");
        // Returning before setContentView means the page finishes without its layout being set.
        if (musicData == null || TextUtils.isEmpty(musicData.localPath)) {
            finish();
            return;
        }
        // Both start equal, so a confirm without sliding reports no adjustment.
        position = initialPosition = musicData.startPosition;
        title = musicData.title;
        singer = musicData.singer;
        localPath = musicData.localPath;
        coverUrl = musicData.icon;
        setContentView(LayoutIds.activity_music_clip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so its periodic task stops before the player it reads is
        // stopped, released and set to null.
        cancelTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the timer and the player are paused here, and onResume restarts playback and
        // schedules a new timer.
        cancelTimer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        scheduleProgressTimer();
    }

    public void setupMusicViews() {
        ImageLoader.loadImageWithDefault(coverImage.getContext(), coverUrl, coverImage);
        nameView.setText(title);
        preparePlayer();
        singerView.setText(singer);
        // The cast applies to duration before the division, so 185432 ms becomes 185 seconds. A
        // failed preparation shows 0.
        durationView.setText(DensityUtils.formatSeconds((int) duration / 1000));
        // The waveform gets the duration and the saved start, so the slider opens at the clip
        // start. It must run after preparePlayer has set duration.
        cutMusicView.loadWaveform(localPath, CachePaths.newMusicWavePath(), duration, musicData.startPosition);
        cutMusicView.setOnMusicSliderSlideListener(new CustomCutMusicView.OnMusicSliderSlideListener() {
            @Override
            public void onSlideFinished(int position) {
                // The slider value is kept both locally for the confirm report and in musicData.
                // musicData is serialized on confirm and read by onCompletion when playback loops.
                MusicClipActivity.this.position = position;
                musicData.startPosition = MusicClipActivity.this.position;
                // Sliding to the very end stores a start of 0 in the music data, which the player
                // plays from, while the local position keeps the end value.
                if (MusicClipActivity.this.position == duration) {
                    musicData.startPosition = 0;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(musicData.startPosition);
                }
            }
        });
    }

    /**
     * On IOException the player is released and set to null, and duration stays 0.
     */
    private MediaPlayer preparePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(localPath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            // Seeking before start makes playback begin at the saved clip start, not at the start
            // of the track.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    /**
     * 定时刷新播放进度
     */
    private void scheduleProgressTimer() {
        if (playTimer == null) {
            playTimer = new Timer();
        }
        // The task runs on the Timer's own background thread, first with no delay and then every
        // 100 ms. It skips its work while the player is null, either after a failed preparation or
        // after onDestroy.
        playTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }
                cutMusicView.setPlayPosition(mediaPlayer.getCurrentPosition());
            }

        }, 0, 100);
    }


    private void onPageClosed() {

    }


}
