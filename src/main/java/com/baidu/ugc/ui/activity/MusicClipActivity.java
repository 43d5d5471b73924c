/*
 * Plays a local music file on a loop and lets the user drag a slider to choose the start offset,
 * then routes to the shooting or preview page with the updated music data. Music data arrives as
 * JSON in the intent, as built by start. The activity finishes early when the data lacks a local
 * path. initViews binds the views and calls bindData, which starts the MediaPlayer before giving
 * its duration to the cut view. While the screen is resumed, a Timer pushes the playback position
 * to the cut view every 100 ms; onPause stops both, and onDestroy releases them.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.capture.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.schemematcher.PreviewSchemeRouter;
import com.baidu.ugc.schemematcher.ShootSchemeRouter;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.config.RecordConfig;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.clip.CustomCutMusicView;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.TimeFormatUtils;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐裁剪页
 */

public class MusicClipActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * From the "source_type" extra: on confirm, 1 routes to the shooting page, 2 to the preview
     * page, and any other value only reports.
     */
    public int sourceType;
    private MyImageView cancelButton;
    private MyImageView confirmButton;
    private CustomCutMusicView cutView;
    private ImageView coverView;
    private TextView nameView;
    private TextView singerView;
    private TextView durationView;
    /**
     * Current slider start in ms; initialStartPosition keeps the value from the intent so the
     * confirm report can tell whether the user moved it.
     */
    private int startPosition = 0;
    private int initialStartPosition = 0;
    private MediaPlayer player = null;
    private MusicData musicData;
    private String localPath;
    private String songTitle;
    private String singer;
    private String coverUrl;

    /**
     * Track length in ms, read from the player; it stays 0 if preparing fails, since it is only
     * set after prepare succeeds.
     */
    long duration;

    private Timer progressTimer;


    @Override
    protected boolean shouldCheckNetwork() {
        if (NetworkUtils.isConnected(UgcSdk.getInstance().getContext())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = "video_music_edit";
        Intent intent = getIntent();
        sourceType = intent.getIntExtra("source_type", 0);
        // Null parsed data or an empty localPath finishes the screen without setting any content.
        musicData = MusicData.parse(intent.getStringExtra("musicdata"));
        mPreTab = intent.getStringExtra("prePageTab");
        if (musicData != null && !TextUtils.isEmpty(musicData.localPath)) {
            startPosition = musicData.startPosition;
            initialStartPosition = musicData.startPosition;
            songTitle = musicData.title;
            singer = musicData.singer;
            localPath = musicData.localPath;
            coverUrl = musicData.icon;
            setContentView(R.layout.activity_music_clip);
        } else {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        cancelButton = (MyImageView) findViewById(R.id.music_clip_cancel);
        confirmButton = (MyImageView) findViewById(R.id.music_confirm);
        cutView = (CustomCutMusicView) findViewById(R.id.cut_music_view);
        coverView = (ImageView) findViewById(R.id.music_cover);
        nameView = (TextView) findViewById(R.id.music_name);
        singerView = (TextView) findViewById(R.id.music_singer);
        durationView = (TextView) findViewById(R.id.music_duration);

        // Without a network connection, the window is switched to fullscreen.
        if (!NetworkUtils.isConnected(UgcSdk.getInstance().getContext())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initStatusBar();
        bindData();
    }

    public void bindData() {
        ImageLoader.load(coverView.getContext(), coverUrl, coverView);
        nameView.setText(songTitle);

        // Must run before the duration text and loadMusic below, because it sets duration.
        startPlayback();

        singerView.setText(singer);

        // Milliseconds are converted to whole seconds before formatting: 95000 ms gives 95.
        durationView.setText(TimeFormatUtils.format(((int) duration) / 1000));
        cutView.loadMusic(localPath, RecordConfig.getMaxDuration(), duration, musicData.startPosition);
        cutView.setOnMusicSliderSlideListener(new CustomCutMusicView.OnMusicSliderSlideListener() {
            @Override
            public void onSlideEnd(int position) {
                startPosition = position;
                musicData.startPosition = startPosition;

                if (startPosition == duration) {
                    musicData.startPosition = 0;
                }
                if (player != null) {
                    player.seekTo(position);
                }
            }
        });
    }

    /**
     * Reuses an existing Timer. The task runs at once and then every 100 ms on the timer's own
     * thread, skipping ticks while player is null.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (player == null) {
                    return;
                }
                cutView.seekToPosition(player.getCurrentPosition());
            }
        }, 0, 100);
    }

    /**
     * prepare is synchronous. An IOException from setDataSource or prepare is only logged, and
     * duration keeps its previous value.
     */
    private MediaPlayer startPlayback() {
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setDataSource(localPath);
            player.prepare();
            duration = player.getDuration();
            // Playback begins at the saved offset, e.g. 30000 ms starts 30 s into the track.
            player.seekTo(startPosition);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return player;
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and startProgressTimer
     * creates a new one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopProgressTimer();
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Resumes the paused player and restarts the position updates stopped in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.start();
        }
        startProgressTimer();
    }

    /**
     * The timer is stopped before the player is released, and player is nulled so the completion
     * handler skips it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressTimer();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Fast repeated taps are ignored. The music data is serialized to JSON, which onCreate reads
     * back with MusicData.parse.
     */
    public static void start(Activity activity, MusicData musicData, String pageTab,
                             int sourceType) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, MusicClipActivity.class);
        intent.putExtra("musicdata", MusicData.toJSON(musicData));
        intent.putExtra("prePageTab", pageTab);
        intent.putExtra("source_type", sourceType);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_clip_cancel) {
            finish();
            onFinishEditing();

        } else if (id == R.id.music_confirm) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> immutableParams = new ArrayList<>();
                // Position in seconds with three decimals: 12345 ms gives "12.345".
                String strPos = String.format("%.3f", startPosition / 1000.0);
                immutableParams.add(
                        new AbstractMap.SimpleEntry<String, String>(
                                "pos",
                                strPos
                        ));

                // The name is the title and singer joined by an underscore; it is null when there
                // is no music data.
                String strSonginfo = musicData == null ? null : musicData.title + "_" + musicData.singer;
                immutableParams.add(new AbstractMap.SimpleEntry<String, String>("name", strSonginfo));

                String otherId = musicData == null ? "" : musicData.id;
                immutableParams.add(new AbstractMap.SimpleEntry<String, String>("otherid", otherId));

                // "type" is added only when the slider moved away from the start position given in
                // the intent.
                if (startPosition != initialStartPosition) {
                    immutableParams.add(new AbstractMap.SimpleEntry<String, String>("type", "cut_adjust"));
                }

                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_edit_finish", mPage, null, null, mPreTab, null,
                        UgcSdk.getInstance().getStartData().mPreLoc, immutableParams);
            }

            // Both routes pass the music JSON, which carries the start position chosen on the
            // slider.
            if (sourceType == 1) {
                ShootSchemeRouter.route(this, new ShootSchemeData()
                        .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                        .setPreTag(UgcSdk.getInstance().getStartData().mPreTag)
                        .setMusicData(MusicData.toJSON(musicData)));

                //裁剪确定按钮点击后，跳转到拍摄页
                onFinishEditing();
            } else if (sourceType == 2) {
                // Only the music JSON carries content; every other preview field is an empty
                // string or -1.
                PreviewSchemeRouter.route(
                        this,
                        new PreviewSchemeMatcherData()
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
                //裁剪确定按钮点击后，跳转到预览页
                onFinishEditing();
            }
        }
    }

    /**
     * At the end of the track, the player is reset and prepared again from the same file, then
     * restarts at startPosition rather than 0, so the loop always replays the chosen segment.
     * Errors are only logged.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player != null) {
            try {
                player.reset();
                player.setDataSource(localPath);
                player.prepare();
                player.seekTo(startPosition);
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onFinishEditing();
    }

    private void onFinishEditing() {

    }


    @Override
    protected boolean isImmersiveMode() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.ugc_capture_black;
    }
}
