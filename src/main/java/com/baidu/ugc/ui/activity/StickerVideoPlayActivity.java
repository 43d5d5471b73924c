/*
 * Plays a sticker's example video in a texture-backed player view and lets the user go back or
 * confirm recording. A caller launches it through start, which passes the sticker as JSON. During
 * setContentView, readIntent parses the sticker, findViews shows the cover and loading views, and
 * initData builds the player and begins asynchronous preparation. Preparation completing starts
 * playback, the surface is attached once the texture exists, and the first drawn frame hides the
 * cover and loading views. After that, taps on the video toggle pause and play, and a visible play
 * button marks a user pause.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.playback.ProxyPlayer;
import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.widget.AspectTexturePlayerView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.WindowUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 贴纸示例视频播放页
 */
public class StickerVideoPlayActivity extends BaseActivity implements View.OnClickListener,
    TextureView.SurfaceTextureListener {
    private AspectTexturePlayerView videoView;//视频view
    private MediaPlayerCore player;
    private View backButton;
    private View recordButton;
    private View playButton;
    private View loadingView;
    private Surface surface;
    private SimpleDraweeView coverView;
    /**
     * Parsed from the "video_info" extra in readIntent and later read for the video URL, cover URL
     * and report fields.
     */
    private DuStickerItem.VideoInfo sticker;

    /**
     * Runs from SuperActivity.setupViews after findViews and bindListeners, so the views the
     * player callbacks touch already exist.
     */
    @Override
    protected void initData() {
        initPlayer();

        preparePlayer();
    }

    /**
     * Registers the callbacks that drive the page: an error closes it, preparation starts
     * playback, completion rewinds, and a size change resizes the view.
     */
    private void initPlayer() {
        player = new ProxyPlayer();

        player.setOnErrorListener(new MediaPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerCore mp, int what, int extra) {
                ToastUtils.show(StringResources.catpure_sticker_example_video_error);
                finish();

                // Returning true marks the error as handled after the toast and finish.
                return true;
            }
        });

        player.setOnPreparedListener(new MediaPlayerCore.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerCore mp) {
                // The player may already have been released by onDestroy or already be playing,
                // and both cases are skipped.
                if (player == null || player.isPlaying()) {
                    return;
                }

                player.start();

                // A hidden play button is what onResume reads as "not paused by the user".
                playButton.setVisibility(View.GONE);
            }
        });

        player.setOnCompletionListener(new MediaPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerCore mp) {
                // Looping is off, so completion only rewinds to the start; playback runs again
                // only when start is called, as from a tap or onResume.
                player.seekTo(0L);
            }
        });

        player.setOnVideoSizeChangedListener(new MediaPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayerCore mp, int mVideoWidth, int mVideoHeight, int sarNum, int sarDen) {
                // Only width and height reach the view for its aspect ratio; the sample aspect
                // values are passed as zeros.
                videoView.onVideoSizeChanged(null, mVideoWidth, mVideoHeight, 0, 0);
            }
        });
    }

    private void preparePlayer() {
        try {
            // A failure here is only logged; prepareAsync still runs afterwards.
            player.setDataSource(null, Uri.parse(sticker.getVideoUrl()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // During onCreate the texture view has not produced its texture yet, so surface is still
        // null here; onSurfaceTextureAvailable attaches the real one.
        player.setSurface(surface);
        player.setLooping(false);
        player.prepareAsync();
    }

    /**
     * Returns without launching when the sticker or its URL is missing. readIntent maps "pre_tab"
     * to pageSource, "pre_tag" to pageId and "pre_loc" to pageTag. RESULT_OK comes back under
     * requestCode when the user taps record.
     */
    public static void start(Activity context, DuStickerItem.VideoInfo sticker, int requestCode,
                             String pre_tab, String pre_tag, String pre_loc) {
        if (sticker == null || TextUtils.isEmpty(sticker.getVideoUrl())) {
            return;
        }

        Intent intent = new Intent(context, StickerVideoPlayActivity.class);
        intent.putExtra("video_info", sticker.toJson());
        intent.putExtra("pre_tab", pre_tab);
        intent.putExtra("pre_tag", pre_tag);
        intent.putExtra("pre_loc", pre_loc);

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoView.setSurfaceTextureListener(this);
    }

    @Override
    protected void findViews() {
        backButton = findViewById(ViewIds.image_back);
        playButton = findViewById(ViewIds.play_iv);
        recordButton = findViewById(ViewIds.record_tv);
        videoView = (AspectTexturePlayerView) findViewById(ViewIds.sticker_video_view);

        loadingView = findViewById(ViewIds.loading_view);

        coverView = (SimpleDraweeView) findViewById(ViewIds.video_cover_iv);
        GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // A transparent placeholder keeps the area empty until the cover image loads.
        hierarchy.setPlaceholderImage(ColorResources.transparent);
        if (sticker != null) {
            coverView.setImageURI(sticker.getCoverUrl());
        }

        // Both stay visible until onSurfaceTextureUpdated reports the first drawn frame.
        loadingView.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void readIntent(Intent intent) {
        // Runs first in setupViews, before findViews, so sticker is already set when the cover is
        // loaded.
        sticker = DuStickerItem.VideoInfo.fromJson(intent.getStringExtra("video_info"));

        pageSource = getIntent().getStringExtra("pre_tab");
        pageId = getIntent().getStringExtra("pre_tag");
        pageTag = getIntent().getStringExtra("pre_loc");
        pageFrom = "video_sticker_egvideo";

        // finish only schedules closing, so the remaining setup hooks still run after this
        // returns.
        if (sticker == null || TextUtils.isEmpty(sticker.getVideoUrl())) {
            ToastUtils.show(StringResources.catpure_sticker_example_video_error);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.image_back) {
            finish();
        } else if (id == ViewIds.record_tv) {
            // The report is optional; setResult and finish run whether or not a report callback is
            // registered.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<AbstractMap.SimpleEntry<String, String>> list = new ArrayList<>(2);
                list.add(new AbstractMap.SimpleEntry<String, String>("sticker_id", sticker.getStickerId()));
                list.add(new AbstractMap.SimpleEntry<String, String>("name", sticker.getName()));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker_eg_shoot", pageFrom
                        , null, null, pageSource, pageId, pageTag, list);
            }
            setResult(RESULT_OK);

            finish();
        } else if (id == ViewIds.sticker_video_view) {
            // Taps are ignored until the first frame is drawn, because onSurfaceTextureUpdated is
            // what hides both views.
            if (loadingView.getVisibility() != View.GONE || coverView.getVisibility() != View.GONE) {
                return;
            }

            if (player == null) {
                return;
            }

            if (player.isPlaying()) {
                pausePlayer();

                // A visible play button marks a user pause, which stops onResume from restarting
                // playback.
                playButton.setVisibility(View.VISIBLE);
            } else {
                startPlayback();

                playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_sticker_video_play);
        WindowUtils.setupWindow(getWindow());
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the player makes the null checks in the callbacks and lifecycle
        // methods skip any later calls.
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
            surface = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A visible play button means the user paused, so playback stays paused after returning to
        // the page.
        if (playButton.getVisibility() == View.GONE) {
            startPlayback();
        }
    }

    private void startPlayback() {
        // Starting is skipped without a surface, as happens after onSurfaceTextureDestroyed clears
        // it.
        if (player == null || surface == null) {
            return;
        }

        player.start();
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the new texture in a Surface and hands it to the player, which may already be
        // preparing without one.
        this.surface = new Surface(surface);
        player.setSurface(this.surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            player.pause();
        }
        this.surface = null;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Called for every drawn frame; the first one replaces the cover and loading indicator
        // with the video.
        loadingView.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }
}
