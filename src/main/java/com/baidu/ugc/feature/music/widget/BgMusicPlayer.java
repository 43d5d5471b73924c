/*
 * Plays a background music clip through one or two ProxyPlayer instances that receive the same
 * commands: a main player for the original or mixed track and, in dual-track mode, an
 * accompaniment player. setMusicData resets or creates each player and prepares it asynchronously;
 * the shared prepared listener applies track volumes, seeks to a saved or clip-start position and
 * notifies the PlayerListener. After that, startPlayback, pause, seek, seekAndPlay and restart act
 * on both players. Switching between original and accompaniment only changes track volumes, while
 * a speed change saves the position and prepares everything again at the new rate.
 */
package com.baidu.ugc.feature.music.widget;

import android.text.TextUtils;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.playback.ProxyPlayer;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.record.listener.SpeedAdjustable;
import com.baidu.ugc.utils.Logger;

public class BgMusicPlayer implements SpeedAdjustable {
    /**
     * Public and also returned by getMusicData; its start position is the clip offset added to
     * every seek and used as the loop point on completion.
     */
    public MusicData musicData;

    private ProxyPlayer videoPlayer;
    private ProxyPlayer accompanimentPlayer;

    private boolean pendingStart;//是否在prepare后播放
    /**
     * A single flag for both players: whichever player finishes preparing first sets it, and
     * setMusicData clears it; the start, seek, pause and restart helpers all check it.
     */
    private boolean prepared;
    /**
     * Applied on prepare as playback rate 1 / speed, so speed 2 prepares at rate 0.5.
     */
    private float speed = 1f;
    /**
     * -1 means no saved position; setOriginalEnabled and setSpeed store the main player's position
     * here so the next onPrepared resumes from it.
     */
    private int seekPosition = -1;
    private PlayerListener playerListener;
    /**
     * true routes volume to the main player and false to the accompaniment player, in setVolume,
     * setOriginalEnabled and onPrepared.
     */
    private boolean originalEnabled = true;
    private float volume = 1f;
    private PreparedInterceptor preparedInterceptor;

    /**
     * Incremented for each prepareAsync and decremented in onPrepared, so it reaches zero only
     * after every player started in this round has prepared.
     */
    private int preparingCount;
    private boolean startOnPrepared = true; // 播放完成后是否从头循环播放
    private boolean dualTrack; // 是否是双轨音频音乐  （伴奏和原声）

    /**
     * Read only inside setMusicData, so it must be set before setMusicData for a change to take
     * effect.
     */
    public void setDualTrack(boolean dualTrack) {
        this.dualTrack = dualTrack;
    }

    public void setStartOnPrepared(boolean startOnPrepared) {
        this.startOnPrepared = startOnPrepared;
    }

    /**
     * Existing players are reset and reused, missing ones are created; a null argument only clears
     * the state and leaves existing players untouched.
     */
    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
        prepared = false;
        preparingCount = 0;
        if (musicData == null) {
            return;
        }
        // The accompaniment player is prepared only in dual-track mode with a non-empty
        // accompaniment path, so for single-track music it stays null or unprepared.
        if (!TextUtils.isEmpty(musicData.bgAccompanimentLocalPath) && dualTrack) { //双轨
            if (accompanimentPlayer == null) {
                accompanimentPlayer = createPlayer();
            } else {
                resetPlayer(accompanimentPlayer);
            }
            prepareSource(accompanimentPlayer, musicData.bgAccompanimentLocalPath);
        }
        if (!TextUtils.isEmpty(musicData.localPath)) {
            if (videoPlayer == null) {
                videoPlayer = createPlayer();
            } else {
                resetPlayer(videoPlayer);
            }
            //是否是双音轨音频且双轨不为空
            if (!TextUtils.isEmpty(musicData.bgOriginalLocalPath) && dualTrack) {
                prepareSource(videoPlayer, musicData.bgOriginalLocalPath);
            } else {
                prepareSource(videoPlayer, musicData.localPath);
            }
        }
    }

    public void setPreparedInterceptor(PreparedInterceptor preparedInterceptor) {
        this.preparedInterceptor = preparedInterceptor;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * The main player gets the volume when the original is enabled or there is no accompaniment
     * player; otherwise the accompaniment player gets it. The stored value is reused whenever
     * track volumes are switched.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (originalEnabled || accompanimentPlayer == null) {
            applyVolume(videoPlayer, volume);
        } else {
            applyVolume(accompanimentPlayer, volume);
        }
    }

    private void applyVolume(ProxyPlayer mediaPlayer, float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Synchronized together with pause, so a start and a pause on the two players do not
     * interleave.
     */
    public synchronized void startPlayback() {
        startIfReady(accompanimentPlayer);
        startIfReady(videoPlayer);
    }

    private void startIfReady(ProxyPlayer mediaPlayer) {
        if(musicData!=null && mediaPlayer!=null&&prepared){
            mediaPlayer.start();
        }
    }

    /**
     * Takes effect only when the value changes and both the original and accompaniment files
     * exist; otherwise the call is ignored and originalEnabled keeps its old value.
     */
    public void setOriginalEnabled(boolean originalEnabled) {
        if (this.originalEnabled != originalEnabled && musicData != null && MediaFiles.fileExists(musicData.bgOriginalLocalPath) && MediaFiles.fileExists(musicData.bgAccompanimentLocalPath)) {
            this.originalEnabled = originalEnabled;
            if (videoPlayer != null) {
                seekPosition = (int) videoPlayer.getCurrentPosition();
            }

            // Both players keep running. Muting one track with setTrackVolume(0) and giving the
            // other the stored volume switches what is heard without preparing again.
            if (originalEnabled) {
                if (videoPlayer != null) {
                    videoPlayer.setTrackVolume(volume);
                }
                if (accompanimentPlayer != null) {
                    accompanimentPlayer.setTrackVolume(0f);
                }
            } else {
                if (videoPlayer != null) {
                    videoPlayer.setTrackVolume(0f);
                }
                if (accompanimentPlayer != null) {
                    accompanimentPlayer.setTrackVolume(volume);
                }
            }
        }
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public MediaPlayerCore getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Also called from each player's error listener, so an error in either player tears down both.
     * Later calls do nothing because each field is null-checked and then set to null.
     */
    public void release() {
        ProxyPlayer mediaPlayer = this.accompanimentPlayer;
        releasePlayer(mediaPlayer);
        accompanimentPlayer = null;

        ProxyPlayer videoPlayer = this.videoPlayer;
        releasePlayer(videoPlayer);
        this.videoPlayer = null;
    }

    private void releasePlayer(ProxyPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    private void resetPlayer(ProxyPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * Seeks and starts the accompaniment player before the main player; each is skipped unless
     * music data is set, the player exists and prepared is true.
     */
    public void seekAndPlay(int position) {
        seekAndStart(accompanimentPlayer, position);
        seekAndStart(videoPlayer, position);
    }

    private void seekAndStart(ProxyPlayer mediaPlayer, int position) {
        if(musicData!=null && mediaPlayer!=null&&prepared){
            seekInRange(mediaPlayer,position);
            mediaPlayer.start();
        }
    }

    /**
     * position is relative to the clip start; the target is position plus start, clamped at 0, and
     * wrapped past the end. Example: start 10000, duration 60000, position 70000 gives 80000, so
     * the target becomes 10000 + 70000 % 50000 = 30000. A start equal to the duration seeks to 0.
     */
    private void seekInRange(ProxyPlayer mediaPlayer, int position){
        if(musicData!=null && mediaPlayer!=null&&prepared){
            int pos = position + musicData.getStartPosition();
            if (pos < 0) {
                pos = 0;
            }
            if (pos > mediaPlayer.getDuration()) {// 位置超出音频长度时按剩余时长取模
                if (mediaPlayer.getDuration() - musicData.getStartPosition() != 0) {
                    pos = musicData.getStartPosition() + (int) (position % (mediaPlayer.getDuration() - musicData.getStartPosition()));
                } else {
                    pos = 0;
                }
            }
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // An unchanged speed returns early, so the players are not prepared again.
        if (speed == this.speed) {
            return;
        }
        this.speed = speed;
        if(videoPlayer == null){
            return;
        }
        // Saves the main player's position, then reruns setMusicData so both players are reset and
        // prepared at rate 1 / speed; onPrepared then seeks back to the saved position.
        seekPosition = (int) videoPlayer.getCurrentPosition();
        setMusicData(this.musicData);
    }

    private ProxyPlayer createPlayer() {
        final ProxyPlayer mediaPlayer = new ProxyPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerCore mp, int what, int extra) {
                release();
                return false;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayerCore.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerCore mp) {
                // Reapplied on every prepare, so a newly prepared player matches the current
                // originalEnabled choice.
                if (originalEnabled) {
                    if (videoPlayer != null) {
                        videoPlayer.setTrackVolume(volume);
                    }
                    if (accompanimentPlayer != null) {
                        accompanimentPlayer.setTrackVolume(0f);
                    }
                } else {
                    if (videoPlayer != null) {
                        videoPlayer.setTrackVolume(0f);
                    }
                    if (accompanimentPlayer != null) {
                        accompanimentPlayer.setTrackVolume(volume);
                    }
                }

                // A saved position is used by every player prepared in this round and then
                // cleared. Positions at or before the clip start fall back to the clip start.
                MusicData data = musicData;
                // The saved position is cleared only when this reaches zero, so in dual-track mode
                // both players resume from the same point.
                preparingCount--;
                if (data != null) {
                    if (seekPosition != -1 && seekPosition > data.getStartPosition()) {
                        mp.seekTo(seekPosition);
                        if (preparingCount <= 0) {
                            seekPosition = -1;
                        }
                    } else {
                        mp.seekTo(data.getStartPosition());
                    }
                }

                if (pendingStart) {
                    mp.start();
                    pendingStart = false;
                }
                // Set after the seek. The listener is called with the player that just prepared,
                // so it can fire once for each player.
                prepared = true;
                if (playerListener != null) {
                    playerListener.onPlayerReady(mp);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayerCore.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerCore mp) {
                // A true result from the interceptor means completion was handled elsewhere, and
                // no loop takes place.
                if (preparedInterceptor != null) {
                    if (preparedInterceptor.intercept(mp)) {
                        return;
                    }
                }
                // Loops by starting and then seeking back to the clip start; musicData is read
                // without a null check here.
                if (startOnPrepared) {
                    mp.start();
                    mp.seekTo(musicData.getStartPosition());
                }
            }
        });
        return mediaPlayer;
    }

    public synchronized void pause() {
        pauseIfPlaying(accompanimentPlayer);
        pauseIfPlaying(videoPlayer);
    }

    private void pauseIfPlaying(ProxyPlayer mediaPlayer) {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && prepared) {
            mediaPlayer.pause();
        }
    }

    /**
     * replay from beginning
     */
    public void restart() {
        restartPlayer(accompanimentPlayer);
        restartPlayer(videoPlayer);
    }

    /**
     * Pauses, seeks to the clip start and starts again; skipped for a missing player, missing data
     * or before prepare.
     */
    private void restartPlayer(ProxyPlayer mediaPlayer) {
        if (mediaPlayer != null && musicData != null && prepared) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(musicData.getStartPosition());
            mediaPlayer.start();
        }
    }

    /**
     * A missing file is skipped without touching preparingCount. Exceptions from setDataSource or
     * prepareAsync are logged and swallowed, and the count is not changed because it is
     * incremented last.
     */
    private void prepareSource(ProxyPlayer mediaPlayer, String path) {
        if (MediaFiles.fileExists(path)) {
            try {
                if (mediaPlayer != null) {
                    // Speed 0.5 gives rate 2.
                    mediaPlayer.setPlaybackRate(1f / this.speed);
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    preparingCount++;
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * Moves both players to the wrapped position without starting them.
     */
    public void seek(int position) {
        seekInRange(accompanimentPlayer, position);
        seekInRange(videoPlayer, position);
    }

    /**
     * Called from onPrepared, once for each player that prepares.
     */
    public interface PlayerListener {
        void onPlayerReady(MediaPlayerCore mediaPlayer);
    }

    /**
     * Consulted on completion; returning true suppresses the loop restart.
     */
    public interface PreparedInterceptor {
        boolean intercept(MediaPlayerCore mediaPlayer);
    }
}
