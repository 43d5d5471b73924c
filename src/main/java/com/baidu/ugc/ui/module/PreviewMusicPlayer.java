/*
 * Plays the background music for a video preview. In karaoke mode a second player can carry the
 * accompaniment track, and both players are driven together. setMusicData creates or resets the
 * players and prepares them asynchronously. The shared prepared callback sets each player's volume
 * from the original/accompaniment choice, seeks to a saved position or to the music start, and can
 * start playback. Until that callback runs, the isReady flag blocks start, pause, restart and
 * seek. A speed change or source switch saves the current position first and prepares the audio
 * again, and an error on any player releases both.
 */
package com.baidu.ugc.ui.module;

import android.text.TextUtils;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exoplayer.QMExoWrapperMediaPlayer;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.record.listener.OnSpeedCallback;
import com.baidu.ugc.utils.BdLog;

public class PreviewMusicPlayer implements OnSpeedCallback {

    /**
     * Main track: localPath, or bgOriginalLocalPath in karaoke mode when that path is set.
     */
    private QMExoWrapperMediaPlayer mPlayer;
    /**
     * Created only in karaoke mode when the music has a bgAccompanimentLocalPath.
     */
    private QMExoWrapperMediaPlayer mAccompanimentPlayer;

    private MediaPlayerListener mMediaPlayerListener;
    private OnCompletionListener mOnCompletionListener;
    private boolean mIsLoop = true;
    private float mSpeed = 1f;
    private boolean mIsKsongMode;
    /**
     * A value of -1 means no position is saved. setSpeed and both changeBgSource methods store the
     * main player's position here before they prepare again.
     */
    private int mChangeSpeedSeekPosition = -1;
    /**
     * Set by changeBgSource so the reloaded track starts by itself; the first prepared player
     * consumes it.
     */
    private boolean mIsNeedPlayOnPrepared;
    /**
     * True when the main (original) track is audible; false when the accompaniment is audible.
     */
    private boolean mIsOriginal = true;
    private float mVolume = 1f;

    /**
     * Cleared by every setMusicData call and set by the first prepared callback of any player.
     */
    private boolean isReady;

    /**
     * Counts prepareAsync calls still waiting, so a saved seek position lasts until the last
     * player is prepared.
     */
    private int mPendingPrepareCount;

    /**
     * With null data this only clears isReady and leaves the existing players untouched. Otherwise
     * the accompaniment is prepared before the main track.
     */
    public void setMusicData(MusicData musicData) {
        this.mMusicData = musicData;
        isReady = false;
        if (mMusicData == null) {
            return;
        }

        // Reset here because each successful setDataSource below adds one.
        mPendingPrepareCount = 0;
        if (!TextUtils.isEmpty(mMusicData.bgAccompanimentLocalPath) && mIsKsongMode) {
            if (mAccompanimentPlayer == null) {
                this.mAccompanimentPlayer = createPlayer();
            } else {
                resetPlayer(mAccompanimentPlayer);
            }
            setDataSource(mAccompanimentPlayer, mMusicData.bgAccompanimentLocalPath);
        }

        if (!TextUtils.isEmpty(musicData.localPath)) {
            if (mPlayer == null) {
                this.mPlayer = createPlayer();
            } else {
                resetPlayer(mPlayer);
            }
            if (!TextUtils.isEmpty(mMusicData.bgOriginalLocalPath) && mIsKsongMode)
                setDataSource(mPlayer, mMusicData.bgOriginalLocalPath);
            else
                setDataSource(mPlayer, mMusicData.localPath);
        }
    }

    private void resetPlayer(QMExoWrapperMediaPlayer player) {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
    }

    /**
     * A missing file or a null player is skipped without counting a prepare. The speed is
     * inverted, so mSpeed 2 gives playback speed 0.5. The counter is raised only after
     * prepareAsync returns, so a thrown exception leaves it unchanged.
     */
    private void setDataSource(QMExoWrapperMediaPlayer player, String filePath) {
        if (!PublishFileUtils.isExistFile(filePath) || player == null)
            return;
        try {
            player.setPlaybackSpeed(1f / mSpeed);
            player.setDataSource(filePath);
            player.prepareAsync();
            mPendingPrepareCount++;
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    private QMExoWrapperMediaPlayer createPlayer() {
        QMExoWrapperMediaPlayer player = new QMExoWrapperMediaPlayer();
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // An error on either player releases both players and nulls them.
                onDestroy();
                return false;
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // In original mode the main player plays at mVolume and the accompaniment is
                // muted. Otherwise the accompaniment plays at mVolume and the main player is
                // muted, unless there is no accompaniment player.
                if (mIsOriginal) {
                    if (mPlayer != null) {
                        mPlayer.setVolume(mVolume);
                    }
                    if (mAccompanimentPlayer != null) {
                        mAccompanimentPlayer.setVolume(0);
                    }
                } else {
                    if (mPlayer != null) {
                        mPlayer.setVolume(mAccompanimentPlayer == null ? mVolume : 0);
                    }
                    if (mAccompanimentPlayer != null) {
                        mAccompanimentPlayer.setVolume(mVolume);
                    }
                }
                // Resumes where playback stood before a speed or source change, but only when that
                // point lies past the music start; the saved position is used by every player
                // being prepared and then cleared.
                if (mMusicData == null) {
                    return;
                }
                // Example: karaoke with two sources gives a count of 2. The first callback drops
                // it to 1 and seeks but keeps the position. The second drops it to 0, seeks, and
                // clears the position.
                if (mPendingPrepareCount > 0) {
                    mPendingPrepareCount--;
                }
                // A saved position at or before the start is ignored: with start 5000 and saved
                // 3000, the player seeks to 5000.
                if (mChangeSpeedSeekPosition != -1 && mChangeSpeedSeekPosition > mMusicData.getStartPosition()) {
                    mp.seekTo(mChangeSpeedSeekPosition);
                    if (mPendingPrepareCount == 0) {
                        mChangeSpeedSeekPosition = -1;
                    }
                } else {
                    mp.seekTo((int) mMusicData.getStartPosition());
                }
                if (mIsNeedPlayOnPrepared) {
                    mp.start();
                    mIsNeedPlayOnPrepared = false;
                }
                // Set when any one player is prepared, even if the other is still preparing.
                isReady = true;
                if (mMediaPlayerListener != null) {
                    mMediaPlayerListener.onMediaPlayerPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // A listener that returns true replaces the loop handling below; looping restarts
                // from the music start, not from 0.
                if (mOnCompletionListener != null && mOnCompletionListener.onCompletion(mp)) {
                    return;
                }
                if (mIsLoop) {
                    mp.seekTo((int) mMusicData.getStartPosition());
                    mp.start();
                }
            }
        });
        return player;
    }

    public void reStart() {
        reStart(mAccompanimentPlayer);
        reStart(mPlayer);
    }

    /**
     * Does nothing until a prepare has finished; it rewinds to the music start and plays.
     */
    private void reStart(QMExoWrapperMediaPlayer player) {
        if (player == null || mMusicData == null || !isReady) {
            return;
        }
        player.pause();
        player.seekTo((int) mMusicData.getStartPosition());
        player.start();
    }

    /**
     * After this call every playback method does nothing until setMusicData creates new players.
     */
    public void onDestroy() {
        release(mAccompanimentPlayer);
        mAccompanimentPlayer = null;
        release(mPlayer);
        mPlayer = null;
    }

    private void release(QMExoWrapperMediaPlayer player) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    public void start() {
        // Every paired method acts on the accompaniment first and then on the main player.
        start(mAccompanimentPlayer);
        start(mPlayer);
    }

    private void start(QMExoWrapperMediaPlayer player) {
        if (mMusicData == null || player == null || !isReady) {
            return;
        }
        player.start();
    }

    public void pause() {
        pause(mAccompanimentPlayer);
        pause(mPlayer);
    }

    private void pause(QMExoWrapperMediaPlayer player) {
        if (player == null || !player.isPlaying() || !isReady) {
            return;
        }
        player.pause();
    }

    public void onResumeByVideo(int progress) {
        onResumeByVideo(mAccompanimentPlayer, progress);
        onResumeByVideo(mPlayer, progress);
    }

    /**
     * Aligns the music to the video progress before playing.
     */
    private void onResumeByVideo(QMExoWrapperMediaPlayer player, int progress) {
        if (mMusicData == null || player == null || !isReady) {
            return;
        }
        seekByVideo(player, progress);
        player.start();
    }

    public void setVolume(float volume) {
        // The stored volume is reused by the prepared callback and by changeBgSourceByPlayer. Only
        // the audible player changes here; the muted one stays at 0.
        this.mVolume = volume;
        if (mIsOriginal || mAccompanimentPlayer == null) {
            setVolume(mPlayer, volume);
        } else {
            setVolume(mAccompanimentPlayer, volume);
        }
    }


    private void setVolume(QMExoWrapperMediaPlayer player, float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public MusicData getMusicData() {
        return mMusicData;
    }

    /**
     * 将音乐进度同步播放视频进度时调用
     */
    public void seekByVideo(int progress) {
        seekByVideo(mAccompanimentPlayer, progress);
        seekByVideo(mPlayer, progress);
    }

    private void seekByVideo(QMExoWrapperMediaPlayer player, int progress) {
        if (mMusicData == null || player == null || !isReady) {
            return;
        }
        // Music time is the start offset plus the video progress. A negative value is clamped to
        // 0, and a value past the duration wraps within the start-to-end span.
        long position = mMusicData.getStartPosition() + progress;
        if (position < 0) {
            position = 0;
        }
        if (position > player.getDuration()) {
            // Example: start 2000, duration 12000, progress 15000 gives 17000, which wraps to 2000
            // + 15000 % 10000 = 7000. A span of zero length seeks to 0.
            if (player.getDuration() - mMusicData.getStartPosition() != 0)
                position = mMusicData.getStartPosition() + progress % (player.getDuration() - mMusicData.getStartPosition());
            else
                position = 0;
        }
        player.seekTo((int) position);
    }

    /**
     * Public, so it can be set without going through setMusicData.
     */
    public MusicData mMusicData;

    /**
     * Returns only the main player, never the accompaniment.
     */
    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setOnPreparedListener(MediaPlayerListener mediaPlayerListener) {
        this.mMediaPlayerListener = mediaPlayerListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    /**
     * Read only in setMusicData, so the change takes effect on the next call to it.
     */
    public void setKsongMode(boolean ksongMode) {
        this.mIsKsongMode = ksongMode;
    }

    @Override
    public void setSpeed(float speed) {
        // The new speed is stored even when there is no player yet, and it is applied at the next
        // setDataSource. Since speed is set only there, a change saves the position and reloads
        // the music.
        if (speed == mSpeed) {
            return;
        }
        mSpeed = speed;
        if (mPlayer == null) {
            return;
        }
        mChangeSpeedSeekPosition = (int) mPlayer.getCurrentPosition();
        setMusicData(mMusicData);
    }

    public boolean isLoop() {
        return mIsLoop;
    }

    public void setLoop(boolean loop) {
        this.mIsLoop = loop;
    }

    public static interface MediaPlayerListener {
        public void onMediaPlayerPrepared(IMediaPlayer mp);
    }

    public static interface OnCompletionListener {
        /**
         * 这里返回值代表是否自定义播放完毕的处理
         * 如果自定义了，那播放器自身将不再处理
         */
        public boolean onCompletion(IMediaPlayer mp);
    }

    /**
     * 切换背景改变音乐
     */
    public void changeBgSource(boolean isOriginal) {
        // Needs both the localPath and the accompaniment file. Only the main player is reloaded,
        // with the chosen file, and it resumes at the saved position and starts playing once
        // prepared.
        if (mIsOriginal == isOriginal) {
            return;
        }
        if (mMusicData == null || !PublishFileUtils.isExistFile(mMusicData.localPath) || !PublishFileUtils.isExistFile(mMusicData.bgAccompanimentLocalPath)) {
            return;
        }
        mIsOriginal = isOriginal;
        String filePath = isOriginal ? mMusicData.localPath : mMusicData.bgAccompanimentLocalPath;
        if (mPlayer != null) {
            mChangeSpeedSeekPosition = (int) mPlayer.getCurrentPosition();
        }
        if (mPlayer != null) {
            resetPlayer(mPlayer);
        } else {
            mPlayer = createPlayer();
        }
        mPendingPrepareCount = 0;
        setDataSource(mPlayer, filePath);
        mIsNeedPlayOnPrepared = true;
    }

    /**
     * 切换背景改变音量
     */
    public void changeBgSourceByPlayer(boolean isOriginal) {
        // Needs both the original and the accompaniment files. Unlike changeBgSource, it swaps
        // volumes between the loaded players without reloading. The saved position is used only if
        // a later prepare callback runs.
        if (mIsOriginal == isOriginal) {
            return;
        }
        if (mMusicData == null || !PublishFileUtils.isExistFile(mMusicData.bgOriginalLocalPath) || !PublishFileUtils.isExistFile(mMusicData.bgAccompanimentLocalPath)) {
            return;
        }
        mIsOriginal = isOriginal;
        if (mPlayer != null) {
            mChangeSpeedSeekPosition = (int) mPlayer.getCurrentPosition();
        }
        if (mIsOriginal) {
            if (mPlayer != null) {
                mPlayer.setVolume(mVolume);
            }
            if (mAccompanimentPlayer != null) {
                mAccompanimentPlayer.setVolume(0);
            }
        } else {
            if (mPlayer != null) {
                mPlayer.setVolume(0);
            }
            if (mAccompanimentPlayer != null) {
                mAccompanimentPlayer.setVolume(mVolume);
            }
        }
    }
}
