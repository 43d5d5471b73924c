/*
 * Plays a separate repair audio track in step with a video player: while repair is on, the video's
 * own sound is muted and the repair file is heard instead. Two players are built lazily from the
 * same repair path, a PreviewMusicPlayer when the change type is 0 and a SoundStreamAudioPlayer
 * when a nonzero change type must be applied. setRepairOpen is the central switch and start simply
 * reapplies it. pause, seek, seekAndStart, setOriginVolume and setAudioChangeType go to whichever
 * player the current change type selects, and positions are taken from the video's current play
 * time. onDestroy releases both players, and the next repair call builds them again.
 */
package com.baidu.ugc.ui.module;

import com.baidu.ugc.audioprocessor.audioplayer.SoundStreamAudioPlayer;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;

/**
 * Registers itself as the prepared listener of the preview player it builds, so that player can be
 * lined up with the video once it is ready.
 */
public class KaraokeAudioPlayer implements
        PreviewMusicPlayer.MediaPlayerListener {
    private final static String TAG = "KaraokeAudioPlayer";
    private VlogEditManager mVideoPlayer;
    /**
     * Used only while the change type is nonzero. It stays null if its constructor throws, so
     * every use below checks for null first.
     */
    private SoundStreamAudioPlayer mFakeAudioPlayer;
    /**
     * Used only while the change type is 0. It is created on first need with this object as its
     * prepared listener.
     */
    private PreviewMusicPlayer mAudioPlayer;
    // 是否开启修复
    private boolean mRepairOpen;
    // 原音的声音大小
    private float mOriginVolume = 1.0f;
    // 0 表示无变声
    private int mAudioChangeType = 0;
    /**
     * Both side players are built from this same file.
     */
    private String mRepairAudioPath;

    /**
     * Only stores the values. No player is built, and the video's volume and change type stay as
     * they are until setRepairOpen, start or a setter runs.
     */
    public KaraokeAudioPlayer(VlogEditManager videoPlayer, float originVolume, int audioChangeType, String repairAudioPath) {
        mVideoPlayer = videoPlayer;
        mOriginVolume = originVolume;
        mAudioChangeType = audioChangeType;
        mRepairAudioPath = repairAudioPath;
    }

    public void setRepairOpen(boolean open) {
        mRepairOpen = open;
        if (mRepairOpen) {
            // 修复开启时，静音视频播放中的声音，改由修复音频播放
            mVideoPlayer.setAudioChangeType(0);
            mVideoPlayer.setVolume(0.0f);
            // A nonzero change type needs the stream player, which can apply the effect. Type 0
            // uses the plain preview player.
            if (!isAudioChange()) {
                if (mAudioPlayer == null) {
                    mAudioPlayer = new PreviewMusicPlayer();
                    MusicData musicData = new MusicData();
                    musicData.localPath = mRepairAudioPath;
                    mAudioPlayer.setOnPreparedListener(this);
                    mAudioPlayer.setMusicData(musicData);
                }
                mAudioPlayer.setVolume(mOriginVolume);
                // Resuming at the video's current time keeps the repair audio aligned. If the
                // player is not prepared yet, onMediaPlayerPrepared aligns it again when it
                // becomes ready.
                mAudioPlayer.onResumeByVideo((int) mVideoPlayer.getCurrentPlayTime());
            } else {
                if (mFakeAudioPlayer == null) {
                    try {
                        // If construction throws, the field stays null, the block below is skipped
                        // and no repair sound plays in this mode.
                        mFakeAudioPlayer = new SoundStreamAudioPlayer(mRepairAudioPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mFakeAudioPlayer != null) {
                    mFakeAudioPlayer.seekTo(mVideoPlayer.getCurrentPlayTime());
                    mFakeAudioPlayer.setVolume(mOriginVolume, mOriginVolume);
                    mFakeAudioPlayer.setAudioChangeType(mAudioChangeType);
                    // Starts only if the video is playing, so a paused video stays silent. A later
                    // seekAndStart or start begins playback.
                    if (mVideoPlayer.isPlaying()) {
                        mFakeAudioPlayer.start();
                    }
                }
            }
        } else {
            // Turning repair off hands the sound and the voice change back to the video player.
            // The side players are only muted, not released, so they can be reused when repair is
            // switched on again.
            mVideoPlayer.setVolume(mOriginVolume);
            mVideoPlayer.setAudioChangeType(mAudioChangeType);
            if (mAudioPlayer != null) {
                mAudioPlayer.setVolume(0.0f);
            }
            if (mFakeAudioPlayer != null) {
                mFakeAudioPlayer.setVolume(0.0f, 0.0f);
                mFakeAudioPlayer.setAudioChangeType(0);
                // Only the stream player is paused here. The preview player is just muted.
                mFakeAudioPlayer.pause();
            }
        }
    }

    /**
     * Reapplies the current repair state, which also moves the active player to the video's
     * position and resumes it.
     */
    public void start() {
        setRepairOpen(mRepairOpen);
    }

    /**
     * Pauses only the player that the current change type selects. The video's own sound is left
     * alone.
     */
    public void pause() {
        if (isAudioChange()) {
            if (mFakeAudioPlayer != null) {
                mFakeAudioPlayer.pause();
            }
        } else if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    /**
     * Does nothing while repair is off, because the video then carries the sound itself.
     */
    public void seek(long seekTime) {
        if (!mRepairOpen) {
            return;
        }
        if (isAudioChange()) {
            if (mFakeAudioPlayer != null) {
                mFakeAudioPlayer.seekTo(seekTime);
            }
        } else if (mAudioPlayer != null){
            mAudioPlayer.seekByVideo((int) seekTime);
        }
    }

    /**
     * Like seek, but it also starts the selected player, as when the video resumes playing after a
     * jump.
     */
    public void seekAndStart(long seekTime) {
        if (!mRepairOpen) {
            return;
        }
        if (isAudioChange()) {
            if (mFakeAudioPlayer != null) {
                mFakeAudioPlayer.seekTo(seekTime);
                mFakeAudioPlayer.start();
            }
        } else if (mAudioPlayer != null){
            mAudioPlayer.onResumeByVideo((int) seekTime);
        }
    }

    /**
     * Stops and drops both players. A later setRepairOpen(true) or setAudioChangeType call builds
     * them again from mRepairAudioPath.
     */
    public void onDestroy() {
        if (mFakeAudioPlayer != null) {
            mFakeAudioPlayer.stop();
            mFakeAudioPlayer = null;
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.onDestroy();
            mAudioPlayer = null;
        }
    }

    /**
     * The value is always stored, so a later setRepairOpen(true) picks it up. The video is muted
     * again only when the active side player exists.
     */
    public void setOriginVolume(float originVolume) {
        mOriginVolume = originVolume;
        if (!mRepairOpen) {
            return;
        }
        if (isAudioChange()) {
            if (mFakeAudioPlayer != null) {
                mFakeAudioPlayer.setVolume(originVolume, originVolume);
                mVideoPlayer.setVolume(0.0f);
            }
        } else {
            if (mAudioPlayer != null) {
                mAudioPlayer.setVolume(originVolume);
                mVideoPlayer.setVolume(0.0f);
            }
        }
    }

    /**
     * With repair off, only the video's effect changes. With repair on, a change to 0 mutes and
     * pauses the stream player and hands playback to the preview player; a change to, say, 2 mutes
     * the preview player and moves the stream player to the video time, just as setRepairOpen
     * does.
     */
    public void setAudioChangeType(int audioChangeType) {
        mAudioChangeType = audioChangeType;
        if (!mRepairOpen) {
            mVideoPlayer.setAudioChangeType(mAudioChangeType);
            return;
        }
        if (mAudioChangeType == 0) {
            if (mFakeAudioPlayer != null) {
                mFakeAudioPlayer.setAudioChangeType(audioChangeType);
                mFakeAudioPlayer.setVolume(0.0f, 0.0f);
                mFakeAudioPlayer.pause();
            }
            if (mAudioPlayer == null) {
                mAudioPlayer = new PreviewMusicPlayer();
                MusicData musicData = new MusicData();
                musicData.localPath = mRepairAudioPath;
                mAudioPlayer.setOnPreparedListener(this);
                mAudioPlayer.setMusicData(musicData);
            }
            mAudioPlayer.setVolume(mOriginVolume);
            mAudioPlayer.onResumeByVideo((int) mVideoPlayer.getCurrentPlayTime());
        } else {
            if (mAudioPlayer != null) {
                mAudioPlayer.setVolume(0.0f);
            }
            if (mFakeAudioPlayer == null) {
                try {
                    mFakeAudioPlayer = new SoundStreamAudioPlayer(mRepairAudioPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mFakeAudioPlayer != null) {
                mFakeAudioPlayer.seekTo(mVideoPlayer.getCurrentPlayTime());
                mFakeAudioPlayer.setVolume(mOriginVolume, mOriginVolume);
                mFakeAudioPlayer.setAudioChangeType(mAudioChangeType);
                if (mVideoPlayer.isPlaying()) {
                    mFakeAudioPlayer.start();
                }
            }
        }
    }

    private boolean isAudioChange() {
        return mAudioChangeType != 0;
    }

    /**
     * Runs when the preview player is ready. If the video is playing, the audio resumes at the
     * video's time; otherwise it is only moved there.
     */
    @Override
    public void onMediaPlayerPrepared(IMediaPlayer mp) {
        if (mAudioPlayer != null) {
            if (mVideoPlayer.isPlaying()) {
                mAudioPlayer.onResumeByVideo((int) mVideoPlayer.getCurrentPlayTime());
            } else {
                mAudioPlayer.seekByVideo((int) mVideoPlayer.getCurrentPlayTime());
            }
        }
    }

    public String getRepairAudioPath() {
        return mRepairAudioPath;
    }
}
