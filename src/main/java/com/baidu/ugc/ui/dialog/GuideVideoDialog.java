/*
 * Shows a dialog with a cover image, a description, a next button and a looping guide video taken
 * from the SDK start data. onCreate reads the video URL, binds the views, builds a player and
 * starts asynchronous preparation. The TextureView listener supplies the output surface, and
 * onPrepared swaps the cover for the video. The shared shouldPlay flag is set by show() and
 * cleared by dismiss(); every start goes through it, so a video that finishes preparing before the
 * dialog is shown stays paused. A playback error shows a retry icon, and tapping that icon
 * rebuilds the player from scratch.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.cartoon.CartoonIdResources;
import com.baidu.ugc.cartoon.CartoonLayoutResources;
import com.baidu.ugc.cartoon.DrawableResourceIds;
import com.baidu.ugc.cartoon.StringResources;
import com.baidu.ugc.cartoon.StyleResources;
import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.playback.ProxyPlayer;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.ApsLottieAnimationView;
import com.baidu.ugc.ui.widget.AspectTexturePlayerView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;

/**
 * The dialog registers itself as the surface, prepared and click listener, so all of those
 * callbacks act on the fields below.
 */
public class GuideVideoDialog extends Dialog implements TextureView.SurfaceTextureListener, MediaPlayerCore.OnPreparedListener, View.OnClickListener {

    /**
     * Used for image loading and to supply the page source, id and tag for every report call.
     */
    private BaseActivity activity;

    private SimpleDraweeView coverImage;
    private TextView explainText;
    private TextView nextText;
    private MyImageView playIcon;
    private AspectTexturePlayerView playerView;
    private ProxyPlayer player;
    private ApsLottieAnimationView loadingAnim;

    // video player related
    private boolean hasError = false;

    private String videoUrl;
    /**
     * Wraps the TextureView's SurfaceTexture; it is null until onSurfaceTextureAvailable runs and
     * again after the texture is destroyed.
     */
    private Surface surface;
    /**
     * True only between a successful show() and dismiss(); refreshState and the completion loop
     * start the player only while it is set.
     */
    private boolean shouldPlay = false;

    private OnNextListener onNextListener;

    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    public GuideVideoDialog(BaseActivity context) {
        super(context, StyleResources.AlertDialogStyle);
        activity = context;
    }

    private ProxyPlayer createPlayer(){
        return new ProxyPlayer();
    }

    /**
     * 读卡片视频数据
     */
    private void readCartoonData(){

        // Must be read before play(videoUrl) in onCreate, and resetPlayer reuses it later.
        videoUrl = UgcSdk.getInstance().getStartData().mCartoonEnity.videoUrl;

        String cover = UgcSdk.getInstance().getStartData().mCartoonEnity.coverUrl;

    }

    /**
     * 初始化播放view组件
     */
    private void initPlayerView(){

        playerView = (AspectTexturePlayerView) findViewById(CartoonIdResources.ugc_guide_video_view);
        // Each call creates a fresh player, so initPlayerListeners must follow before playback
        // starts.
        player = createPlayer();
        playerView.setSurfaceTextureListener(this);
        playerView.setOnClickListener(this);

    }

    /**
     * 处理播放器事件监听
     */
    private void initPlayerListeners() {
        player.setOnErrorListener(new PlayerCore.OnErrorListener() {
            @Override
            public boolean onError(PlayerCore player, int what, int extra, Exception e) {
                // Here player is the callback's parameter, not the field; the error marks it
                // inactive and swaps the play icon for a retry icon.
                player.setActive(false);
                playIcon.setVisibility(View.VISIBLE);

                playIcon.setImageDrawable(ResUtils.getDrawable(DrawableResourceIds.ic_cartoon_retry));
                // While hasError is set, refreshState leaves the retry icon visible.
                hasError = true;

                // 提示用户网络问题
                ToastUtils.showToast(StringResources.network_invalid);
                return true;
            }
        });
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(new MediaPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerCore mediaPlayerCore) {
                // 循环播放
                player.seekTo(0L);
                // After a seek back to zero, playback restarts only while the dialog is showing,
                // so the loop ends once dismiss clears the flag.
                if (shouldPlay) {
                    player.start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayerCore.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayerCore mp, int videoWidth, int videoHeight, int sarNum, int sarDen) {
                // Only width and height are forwarded; the aspect-ratio parts are passed as zero.
                playerView.onVideoSizeChanged(null, videoWidth, videoHeight, 0, 0);
            }
        });
    }

    /**
     * 初始化其它组件
     */
    private void initViews(){

        coverImage = (SimpleDraweeView) findViewById(CartoonIdResources.guide_iv);
        explainText = (TextView) findViewById(CartoonIdResources.explain_tv);
        nextText = (TextView) findViewById(CartoonIdResources.go_next_tv);

        playIcon = (MyImageView) findViewById(CartoonIdResources.play_iv);

        findViewById(CartoonIdResources.close_iv).setOnClickListener(this);

        loadingAnim = (ApsLottieAnimationView) findViewById(CartoonIdResources.ugc_loading_progress_anim);

        nextText.setOnClickListener(this);
        playIcon.setOnClickListener(this);

        explainText.setText(UgcSdk.getInstance().getStartData().mCartoonEnity.desc);

        nextText.setText(UgcSdk.getInstance().getStartData().mCartoonEnity.buttonText);

        explainText.setSelected(true);
        // Lets a long description scroll inside its TextView.
        explainText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The cover stays visible until onPrepared hides it.
        ImageLoader.loadImageWithDefault(activity, UgcSdk.getInstance().getStartData().mCartoonEnity.coverUrl, coverImage);

    }
    private void pausePlayer() {
        if (player != null) player.pause();
    }

    /**
     * A failing setDataSource is only printed, and the surface, active and prepare steps still run
     * afterwards.
     */
    private void startPlayback(String path) {
        try {
            player.setDataSource(null, Uri.parse(path), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The surface may still be null here; onSurfaceTextureAvailable attaches it once the
        // texture exists.
        player.setSurface(surface);
        player.setActive(true);
        // Returns at once; onPrepared runs later and does the visible switch.
        player.prepareAsync();
    }

    /**
     * Throws away the current player and builds a new one with fresh listeners on videoUrl and the
     * current surface; it does nothing once releasePlayer has nulled the player.
     */
    private void resetPlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = createPlayer();
            initPlayerListeners();
            startPlayback(videoUrl);
        }
    }

    /**
     * Starts playback only when shouldPlay is set and the player is idle, hides the play icon
     * unless an error is showing, and stops the loading animation.
     */
    private void refreshState() {
        if (player != null) {
            if (!player.isPlaying() && shouldPlay) {
                player.start();
            }
        }
        if (!hasError && playIcon.getVisibility() == View.VISIBLE) {
            playIcon.setVisibility(View.GONE);
        }
        if (loadingAnim != null && loadingAnim.getVisibility() == View.VISIBLE) {
            loadingAnim.cancelAnimation();
            loadingAnim.setVisibility(View.GONE);
        }
    }

    /**
     * MediaPlayerCore.OnPreparedListener
     */
    @Override
    public void onPrepared(MediaPlayerCore player) {
        playerView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the cover's layout space, so the surrounding views do
        // not shift.
        coverImage.setVisibility(View.INVISIBLE);
        refreshState();
    }

    @Override
    public void dismiss() {
        // Cleared first so that a completion callback arriving after dismissal cannot restart the
        // loop.
        shouldPlay = false;
        if (loadingAnim != null) {
            loadingAnim.cancelAnimation();
            loadingAnim.setVisibility(View.GONE);
        }
        pausePlayer();
        // Any exception from super.dismiss is logged, so the close report below still runs.
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("acg_popup_close", "video_record", "", null,
                    activity.getPageSource(), activity.getPageId(), activity.getPageTag(), null);
        }
    }

    /**
     * Uses findViewById, so it must run after setContentView.
     */
    public void play(String path) {
        initPlayerView();
        initPlayerListeners();
        startPlayback(path);
    }

    /**
     * Afterwards player is null, while show(), onSurfaceTextureAvailable and a tap on the video
     * read it directly, so none of them may run again unless play() first builds a new player.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            surface = null;
        }

        if (loadingAnim != null) {
            if (loadingAnim.isAnimating()) {
                loadingAnim.cancelAnimation();
            }
        }
    }

    /**
     * Pauses and shows the play icon; the cover image's visibility is left unchanged.
     */
    public void showCover() {
        pausePlayer();
        playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id== CartoonIdResources.go_next_tv){

            if (onNextListener != null) {
                // The listener runs before dismiss(), and dismiss() already sends the close
                // report, so one tap on next sends "acg_popup_close" and then "acg_popup_shoot".
                onNextListener.onNext();
            }

            dismiss();

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                // report
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("acg_popup_shoot", "video_record", "", null,
                        activity.getPageSource(), activity.getPageId(), activity.getPageTag(), null);
            }

        } else if (id== CartoonIdResources.close_iv) {

            dismiss();

        } else if (id== CartoonIdResources.play_iv) {

            // The play icon serves both as retry after an error and as resume, and either way
            // playback restarts from a new player and prepare.
            resetPlayer();
            if (playIcon.getVisibility() == View.VISIBLE) {
                playIcon.setVisibility(View.GONE);
            }

        } else if (id== CartoonIdResources.ugc_guide_video_view) {

            // Tapping the video toggles between paused and playing; resuming goes through
            // refreshState, so it only starts while shouldPlay is set.
            if (player.isPlaying()) {
                pausePlayer();
                playIcon.setVisibility(View.VISIBLE);
            } else {
                refreshState();
                playIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readCartoonData, initViews and play look up views.
        setContentView(CartoonLayoutResources.layout_quadratic_dialog);

        // 读取抽出来获取视图数据
        readCartoonData();
        initViews();
        play(videoUrl);
    }

    /************ implement the interface [TextureView.SurfaceTextureListener] *************/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The new surface is handed straight to the player because startPlayback may already have
        // run with a null surface.
        this.surface = new Surface(surface);
        player.setSurface(this.surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Pauses first, because the player has nowhere to draw once the texture is gone.
        pausePlayer();
        this.surface = null;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void show() {
        try {
            super.show();
            // Set only when super.show() did not throw, so a failed show never enables playback.
            shouldPlay = true;
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        refreshState();

        // If preparation is still running, the loading animation shows until onPrepared reaches
        // refreshState and hides it.
        if (player.isPlaying()) {
            if (loadingAnim != null) {
                loadingAnim.cancelAnimation();
                loadingAnim.setVisibility(View.GONE);
            }
        } else {
            if (loadingAnim != null) {
                loadingAnim.setVisibility(View.VISIBLE);
                loadingAnim.playAnimation();
            }
        }

        // report
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "acg_popup", "video_record", "", null,
                    activity.getPageSource(), activity.getPageId(), activity.getPageTag(), null);
        }

    }

    /**
     * Called when the next button is tapped, before the dialog dismisses itself.
     */
    public interface OnNextListener {
        void onNext();
    }


}
