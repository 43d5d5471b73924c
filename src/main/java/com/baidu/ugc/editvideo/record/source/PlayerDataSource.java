/*
 * Drives one player through a small state machine and passes its events on to registered views.
 * Callbacks set up in the constructor move the state to prepared, completed or error and notify
 * the views. setVideoPath starts preparation. A start or seekToForce made before preparation is
 * remembered and replayed by onPlayerPrepared, which first applies the stored speed. The surface
 * built from the renderer's SurfaceTexture is owned here: it is replaced when a new texture
 * arrives and released in onDestroy.
 */
package com.baidu.ugc.editvideo.record.source;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exoplayer.QMExoWrapperMediaPlayer;
import com.baidu.ugc.utils.BdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one video with the host's player onto the renderer's surface texture: keeps the play state,
 * the speed and a seek asked for before the player was ready, and tells its views of preparation,
 * completion, errors and the video size.
 */
public class PlayerDataSource implements IMediaDataSource.IPlayerDataSource {
    private static final String TAG = "PlayerDataSource";

    /**
     * STATE_ERROR is the only negative state. onResume checks for it to decide whether to prepare
     * the video again.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private final IPlayer mPlayer;
    private final List<IDataSourceView.IPlayerDataSourceView> mViews = new ArrayList<>();
    private int mState = STATE_IDLE;
    private float mSpeed = 1.0f;
    /**
     * -1 means no seek is waiting. Any value of 0 or more is applied once the player is prepared.
     */
    private long mPendingSeek = -1;
    /**
     * Set when start comes before preparation. Cleared when start actually runs, and also by
     * pause, so a pause before preparation cancels the waiting start.
     */
    private boolean mStartWhenPrepared;
    private String mPath;
    private Surface mSurface;

    public PlayerDataSource(IPlayer player) {
        mPlayer = player;
        // Prepared and completion callbacks exist only on IMediaPlayer, so only such a player can
        // move the state to PREPARED or COMPLETED here.
        if (player instanceof IMediaPlayer) {
            IMediaPlayer mp = (IMediaPlayer) player;
            mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer p) {
                    onPlayerPrepared();
                }
            });
            mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer p) {
                    // COMPLETED still counts as a playback state, so seeking and start work after
                    // the end without preparing again.
                    mState = STATE_COMPLETED;
                    for (IDataSourceView.IPlayerDataSourceView view : copyViews()) {
                        view.onCompletion(mPlayer);
                    }
                }
            });
        }
        if (player != null) {
            player.setOnPlayerErrorListener(new IPlayer.OnPlayerErrorListener() {
                @Override
                public boolean onError(IPlayer p, int what, int extra, Exception e) {
                    mState = STATE_ERROR;
                    for (IDataSourceView.IPlayerDataSourceView view : copyViews()) {
                        view.onError(p, what, extra, e);
                    }
                    return true;
                }
            });
            player.setOnPlayerVideoSizeChangedListener(new IPlayer.OnPlayerVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    for (IDataSourceView.IPlayerDataSourceView view : copyViews()) {
                        view.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    /**
     * Views are notified over a copy, so a view that registers another view during a callback does
     * not disturb the loop in progress.
     */
    private List<IDataSourceView.IPlayerDataSourceView> copyViews() {
        return new ArrayList<>(mViews);
    }

    private void onPlayerPrepared() {
        mState = STATE_PREPARED;
        // Speed goes in first, so a speed set during preparation is already in force before the
        // waiting seek and any waiting start.
        applySpeed();
        // For example, seekToForce(5000) during preparation stores 5000. It is sought here and
        // then set back to -1, so it is not applied twice.
        if (mPendingSeek >= 0) {
            seekPlayer(mPendingSeek);
            mPendingSeek = -1;
        }
        for (IDataSourceView.IPlayerDataSourceView view : copyViews()) {
            view.onPrepared(mPlayer);
        }
        // start runs only after the views hear onPrepared. The state is now PREPARED, so start
        // takes the playing branch and clears the flag.
        if (mStartWhenPrepared) {
            start();
        }
    }

    public int getState() {
        return mState;
    }

    public String getVideoPath() {
        return mPath;
    }

    @Override
    public void setVideoPath(String path) {
        mPath = path;
        // PREPARING is set before the player is called, so a start or seekToForce that arrives
        // meanwhile is queued instead of being sent to an unprepared player.
        mState = STATE_PREPARING;
        if (mPlayer instanceof QMExoWrapperMediaPlayer) {
            QMExoWrapperMediaPlayer player = (QMExoWrapperMediaPlayer) mPlayer;
            try {
                player.setDataSource(path);
                // If the surface texture arrived first, its surface is attached here; otherwise
                // onSurfaceTextureCreate attaches it later.
                if (mSurface != null) {
                    player.setSurface(mSurface);
                }
                player.prepareAsync();
            } catch (Exception e) {
                BdLog.e(TAG, "setVideoPath: " + e);
                // An exception from setting the data source or from preparation leaves the source
                // in ERROR, and onResume tries again.
                mState = STATE_ERROR;
            }
        }
    }

    @Override
    public void onSurfaceTextureCreate(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }
        // A new texture replaces the old surface. The old one is released first, since this class
        // created it.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surfaceTexture);
        if (mPlayer instanceof QMExoWrapperMediaPlayer) {
            ((QMExoWrapperMediaPlayer) mPlayer).setSurface(mSurface);
        }
    }

    @Override
    public void addIPlayerDataSourceView(IDataSourceView.IPlayerDataSourceView view) {
        // Null views and views already registered are ignored, so each view gets each event once.
        if (view != null && !mViews.contains(view)) {
            mViews.add(view);
        }
    }

    @Override
    public void start() {
        // Before preparation, start only records the request; onPlayerPrepared calls start again
        // once the player is ready.
        if (!isInPlaybackState()) {
            mStartWhenPrepared = true;
            return;
        }
        mStartWhenPrepared = false;
        if (mPlayer instanceof IMediaPlayer) {
            ((IMediaPlayer) mPlayer).start();
        }
        mState = STATE_PLAYING;
        notifyState();
    }

    @Override
    public void pause() {
        mStartWhenPrepared = false;
        // Pausing acts only while playing. From PREPARED, PAUSED or COMPLETED nothing changes and
        // no state is sent.
        if (mState != STATE_PLAYING) {
            return;
        }
        if (mPlayer instanceof IMediaPlayer) {
            ((IMediaPlayer) mPlayer).pause();
        }
        mState = STATE_PAUSED;
        notifyState();
    }

    private void notifyState() {
        for (IDataSourceView.IPlayerDataSourceView view : copyViews()) {
            view.onPlayStateListener(mPlayer, mState);
        }
    }

    private void seekPlayer(long position) {
        if (mPlayer instanceof IMediaPlayer) {
            ((IMediaPlayer) mPlayer).seekTo(position);
        }
    }

    /** Seeks only while the player is prepared; otherwise nothing happens. */
    @Override
    public void seekTo(long position) {
        if (isInPlaybackState()) {
            seekPlayer(position);
        }
    }

    @Override
    public void seekToForce(long position) {
        if (isInPlaybackState()) {
            seekPlayer(position);
        } else {
            // Only the latest request is kept: after two calls before preparation, the second
            // position is the one used.
            mPendingSeek = position;
        }
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState() && mPlayer instanceof IMediaPlayer) {
            return ((IMediaPlayer) mPlayer).getCurrentPosition();
        }
        // Before preparation the reported position is the queued seek, or 0 when none is queued.
        return Math.max(mPendingSeek, 0);
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public boolean isInPlaybackState() {
        // IDLE, PREPARING and ERROR are the states in which the player is not called.
        return mState == STATE_PREPARED || mState == STATE_PLAYING || mState == STATE_PAUSED
                || mState == STATE_COMPLETED;
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (mPlayer instanceof QMExoWrapperMediaPlayer) {
            ((QMExoWrapperMediaPlayer) mPlayer).setPlaybackSpeed(mSpeed);
        }
    }

    @Override
    public boolean isSameSpeed(float speed) {
        // Compares within 0.001 to absorb float rounding. For example, 1.0005 counts as the same
        // as 1.0, but 1.002 does not.
        return Math.abs(mSpeed - speed) < 0.001f;
    }

    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public void setVolume(float left, float right) {
        if (mPlayer != null) {
            mPlayer.setVolume(left, right);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    @Override
    public void onResume() {
        // After an error the same path is prepared again on resume. In any other state resume
        // changes nothing, and it never restarts playback by itself.
        if (mPath != null && mState == STATE_ERROR) {
            setVideoPath(mPath);
        }
    }

    @Override
    public void onDestroy() {
        // Only a QMExoWrapperMediaPlayer is released here, and the surface is released after the
        // player.
        if (mPlayer instanceof QMExoWrapperMediaPlayer) {
            ((QMExoWrapperMediaPlayer) mPlayer).release();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Views are dropped and the state goes back to IDLE, so a later start only sets the
        // waiting-start flag.
        mViews.clear();
        mState = STATE_IDLE;
    }
}
