/*
 * Shows a dialog that plays a looping guide video along with a cover image, a description and a
 * next button, all read from the SDK start data's cartoon entity. onCreate binds the views, builds
 * an ExoPlayer wrapper and prepares it asynchronously. The TextureView supplies the Surface once
 * it becomes available, and onPrepared swaps the cover for the video and starts playback. Playback
 * starts only while mIsShow is true, which show sets and dismiss clears, so preparation and
 * showing can finish in either order. After an error, the play icon becomes a retry button that
 * rebuilds the player.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exoplayer.QMExoWrapperMediaPlayer;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.widget.ApsLottieAnimationView;
import com.baidu.ugc.ui.widget.AspectTexturePlayerView;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.ResourceReader;

public class UgcCartoonDialog extends Dialog implements TextureView.SurfaceTextureListener, IMediaPlayer.OnPreparedListener, View.OnClickListener {
    private QMExoWrapperMediaPlayer mPlayer;

    private MyImageView mPlayIV;
    private MyImageView mGuideIV;

    private TextView mGoNextTV;
    private TextView mExplainTV;

    private Surface mSurface;
    private AspectTexturePlayerView mVideoView;

    private String mPlayUrl;
    private String mCoverUrl;

    /**
     * Set only by the error listener and never cleared here; while it is true, startPlayer leaves
     * the retry icon visible.
     */
    private boolean mIsError = false;
    /**
     * Gates startPlayer, so a prepare that completes before show or after dismiss does not start
     * audible playback.
     */
    private boolean mIsShow = false;

    /**
     * Progress bar in loading interface
     */
    private ApsLottieAnimationView mAnimation;

    /**
     * Serves as the Glide context and as the source of the pre tab, tag and location values sent
     * with every report.
     */
    private BaseActivity mActivity;

    public UgcCartoonDialog(@NonNull BaseActivity activity) {
        super(activity, R.style.AlertDialogStyle);
        mActivity = activity;
    }

    private UgcCartoonDialog.OnCartoonListener mOnCartoonListener;

    public interface OnCartoonListener {
        /**
         * The callback triggered when click next button after cartoon popup
         */
        void onGoCartoon();
    }

    public void setOnCartoonListener(OnCartoonListener listener) {
        mOnCartoonListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_quadratic_dialog);
        // initData must run before initVideoPlayer because it fills mPlayUrl. intView must run
        // before initVideoView because the error listener uses mPlayIV.
        initData();
        intView();
        initVideoPlayer(mPlayUrl);

    }

    private void initData() {
        mPlayUrl = UgcSdk.getInstance().getStartData().mCartoonEnity.videoUrl;
        mCoverUrl = UgcSdk.getInstance().getStartData().mCartoonEnity.coverUrl;
    }

    private void intView() {
        mGuideIV = findViewById(R.id.guide_iv);
        mExplainTV = findViewById(R.id.explain_tv);
        mGoNextTV = findViewById(R.id.go_next_tv);
        mPlayIV = findViewById(R.id.play_iv);
        View closeButton = findViewById(R.id.close_iv);
        closeButton.setOnClickListener(this);
        mAnimation = findViewById(R.id.ugc_loading_progress_anim);
        mGoNextTV.setOnClickListener(this);
        mPlayIV.setOnClickListener(this);
        mExplainTV.setText(UgcSdk.getInstance().getStartData().mCartoonEnity.desc);
        mGoNextTV.setText(UgcSdk.getInstance().getStartData().mCartoonEnity.buttonText);
        mExplainTV.setSelected(true);
        mExplainTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The cover stays visible in mGuideIV until onPrepared hides it behind the video.
        GlideUtils.loadImage(mActivity, UgcSdk.getInstance().getStartData().mCartoonEnity.coverUrl, mGuideIV);
    }

    public void initVideoPlayer(String path) {
        initMediaPlayer();
        initVideoView();
        prepareVideo(path);
    }

    private void initMediaPlayer() {
        mVideoView = findViewById(R.id.ugc_guide_video_view);
        mPlayer = createPlayer();
        mVideoView.setSurfaceTextureListener(this);
        mVideoView.setOnClickListener(this);

    }

    private QMExoWrapperMediaPlayer createPlayer() {
        return new QMExoWrapperMediaPlayer();
    }

    private void initVideoView() {
        mPlayer.setOnPlayerErrorListener(new IPlayer.OnPlayerErrorListener() {
            @Override
            public boolean onError(IPlayer mp, int what, int extra, Exception e) {
                mp.setLooping(false);
                mPlayIV.setVisibility(View.VISIBLE);
                Drawable drawable = ResourceReader.getDrawable(R.drawable.ic_cartoon_retry);
                mPlayIV.setImageDrawable(drawable);
                mIsError = true;
                MToast.showToastMessage(R.string.network_invalid);
                return true;
            }
        });
        mPlayer.setOnPreparedListener(this);

        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Rewinds to the start so that the next start replays from the beginning instead
                // of sitting at the end.
                mPlayer.seekTo(0);
            }
        });
        mPlayer.setOnPlayerVideoSizeChangedListener(new IPlayer.OnPlayerVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Forwards only the width and height, passing a null player and zero for the
                // remaining two arguments.
                mVideoView.onVideoSizeChanged(null, width, height, 0, 0);
            }
        });

    }

    private void prepareVideo(String path) {
        // A bad URI is only logged. The surface, looping and prepareAsync calls still run
        // afterwards.
        try {
            mPlayer.setDataSource(null, Uri.parse(path), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mSurface is still null if the texture is not yet available. onSurfaceTextureAvailable
        // attaches the real surface later.
        mPlayer.setSurface(mSurface);
        mPlayer.setLooping(true);
        mPlayer.prepareAsync();
    }

    @Override
    public void show() {
        // If super.show throws, mIsShow stays false, so the startPlayer call below will not start
        // playback.
        try {
            super.show();
            mIsShow = true;
        } catch (Exception e) {
            BdLog.e(e);
        }
        startPlayer();
        // Before preparation finishes, isPlaying is false, so the loading animation runs until
        // onPrepared calls startPlayer, which hides it.
        if (mPlayer.isPlaying()) {
            if (mAnimation != null) {
                mAnimation.cancelAnimation();
                mAnimation.setVisibility(View.GONE);
            }
        } else {
            if (mAnimation != null) {
                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.playAnimation();
            }
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "acg_popup", "video_record",
                    "", null, mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null);
        }
    }

    @Override
    public void dismiss() {
        // Cleared before pausing so that a late onPrepared cannot restart playback on a hidden
        // dialog.
        mIsShow = false;
        if (mAnimation != null) {
            mAnimation.cancelAnimation();
            mAnimation.setVisibility(View.GONE);
        }
        pausePlayer();
        try {
            super.dismiss();
        } catch (Exception e) {
            BdLog.e(e);
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("acg_popup_close", "video_record",
                    "", null, mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new texture gets a new Surface, which replaces the one the player was drawing to.
        mSurface = new Surface(surface);
        mPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        pausePlayer();
        mSurface = null;
        // Returning false means the TextureView does not release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mVideoView.setVisibility(View.VISIBLE);
        mGuideIV.setVisibility(View.INVISIBLE);
        // Besides starting playback when the dialog is showing, startPlayer also hides the loading
        // animation and, unless an error occurred, the play icon.
        startPlayer();
    }

    /**
     * Pauses playback and shows the play icon so the user can resume by tapping.
     */
    public void onPause() {
        pausePlayer();
        mPlayIV.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_iv) {
            // Tapping the play or retry icon always rebuilds the player instead of resuming the
            // old one. Playback begins again once the new prepare completes.
            resetPlayer();
            if (mPlayIV.getVisibility() == View.VISIBLE) {
                mPlayIV.setVisibility(View.GONE);
            }
        } else if (id == R.id.close_iv) {
            dismiss();
        } else if (id == R.id.go_next_tv) {
            if (mOnCartoonListener != null) {
                // The listener is notified before dismiss. The shoot click is then reported, in
                // addition to the close click that dismiss reports.
                mOnCartoonListener.onGoCartoon();
            }

            dismiss();
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("acg_popup_shoot", "video_record",
                        "", null, mActivity.getPreTab(), mActivity.getPreTag(), mActivity.getPreLoc(), null);
            }
        } else if (id == R.id.ugc_guide_video_view) {
            // Tapping the video toggles between paused and playing, with the play icon shown only
            // while paused.
            if (mPlayer.isPlaying()) {
                pausePlayer();
                mPlayIV.setVisibility(View.VISIBLE);
            } else {
                startPlayer();
                mPlayIV.setVisibility(View.GONE);
            }
        }
    }

    private void resetPlayer() {
        if (mPlayer != null) {
            // The old instance is reset and released. Its listeners are lost with it, so
            // initVideoView re-attaches them to the new player, and prepareVideo reuses the
            // current mSurface. This does nothing after onDestroy, because mPlayer is null by
            // then.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = createPlayer();
            initVideoView();
            prepareVideo(mPlayUrl);
        }
    }

    private void startPlayer() {
        if (mPlayer != null) {
            if (!mPlayer.isPlaying() && mIsShow) {
                mPlayer.start();
            }
        }
        // After an error, the retry icon stays visible even while playing, so the user can still
        // rebuild the player.
        if (!mIsError) {
            if (mPlayIV.getVisibility() == View.VISIBLE) {
                mPlayIV.setVisibility(View.GONE);
            }
        }
        if (mAnimation != null) {
            if (mAnimation.getVisibility() == View.VISIBLE) {
                mAnimation.cancelAnimation();
                mAnimation.setVisibility(View.GONE);
            }
        }
    }

    private void pausePlayer() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void setExplainText(String text) {
        // The text is parsed as HTML, so tags in it become styled spans instead of literal
        // characters.
        mExplainTV.setText(Html.fromHtml(text));
    }

    public void onDestroy() {
        // Releases the player and drops the surface reference. After this, the start, pause and
        // reset helpers become no-ops through their null checks.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mSurface = null;
        }
        if (mAnimation != null) {
            if (mAnimation.isAnimating()) {
                mAnimation.cancelAnimation();
            }
        }

    }
}
