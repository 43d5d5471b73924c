/*
 * Plays a background music track in step with a video source. The levels array picks the player:
 * an empty array routes playback through a PcmPlayer, a non-empty one through a BgMusicPlayer, and
 * setLevels switches between them. While active, the video's own audio is set to zero and its
 * audio change types are cleared, so the chosen player is what is heard. While inactive, the video
 * gets the stored volume and levels back and both players are silenced. All seeks use the source's
 * current position, and release drops both players so that a later setActive builds new ones.
 */
package com.baidu.ugc.ui.module;

import com.baidu.ugc.audio.ArrayUtils;
import com.baidu.ugc.audio.pcm.PcmPlayer;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;

public class MusicRecordController implements BgMusicPlayer.PlayerListener {

    private MultimediaSource mediaSource;

    /**
     * An empty array selects the PCM path, as decided by usesPcm.
     */
    private int[] levels;
    private float volume = 1f;
    private PcmPlayer pcmPlayer;
    private BgMusicPlayer musicWidget;
    private String musicPath;
    /**
     * Gates seek, seekAndPlay and resume, and in setLevels and setVolume decides whether the
     * players are touched at all. pause does not check it.
     */
    private boolean active;

    public MusicRecordController(MultimediaSource source, float volume, int[] levels, String path) {
        this.mediaSource = source;
        this.volume = volume;
        this.levels = levels;
        this.musicPath = path;
    }

    private boolean usesPcm() {
        return ArrayUtils.isEmptyArray(levels);
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * The fields are nulled, so later calls skip the players until setActive or setLevels creates
     * new ones.
     */
    public void release() {
        if (pcmPlayer != null) {
            pcmPlayer.release();
            pcmPlayer = null;
        }
        if (musicWidget != null) {
            musicWidget.release();
            musicWidget = null;
        }
    }

    /**
     * Only the player that matches the current levels is paused; the other keeps its state.
     */
    public void pause() {
        if (usesPcm()) {
            if (pcmPlayer != null) {
                pcmPlayer.pause();
            }
        } else {
            if (musicWidget != null) {
                musicWidget.pause();
            }
        }
    }

    /** Plays the recording again from where the video stands. */
    public void resume() {
        seekAndPlay(mediaSource.getCurrentPosition());
    }

    /**
     * Called once the BgMusicPlayer is prepared, because this controller registers itself as that
     * player's listener. It lines the music up with the video and plays only if the video is
     * playing.
     */
    @Override
    public void onPlayerReady(MediaPlayerCore player) {
        if (musicWidget != null) {
            if (mediaSource.isPlaying()) {
                musicWidget.seekAndPlay((int) mediaSource.getCurrentPosition());
            } else {
                musicWidget.seek((int) mediaSource.getCurrentPosition());
            }
        }
    }

    public void seek(long position) {
        if (!active) {
            return;
        }
        if (usesPcm()) {
            if (pcmPlayer != null) {
                pcmPlayer.seek(position);
            }
        } else {
            if (musicWidget != null) {
                musicWidget.seek((int) position);
            }
        }
    }

    public void seekAndPlay(long position) {
        if (!active) {
            return;
        }
        if (usesPcm()) {
            if (pcmPlayer != null) {
                pcmPlayer.seek(position);
                pcmPlayer.play();
            }
        } else {
            if (musicWidget != null) {
                musicWidget.seekAndPlay((int) position);
            }
        }
    }

    /**
     * The new levels are stored first, so usesPcm reflects them in every later call. While
     * inactive, the levels only go to the video source.
     */
    public void setLevels(int[] levels) {
        this.levels = levels;
        if (active) {
            // Non-empty levels: the PCM player is silenced and paused, and the BgMusicPlayer is
            // created if needed, then started with seekAndPlay at the video position at the stored
            // volume.
            if (!ArrayUtils.isEmptyArray(levels)) {
                if (pcmPlayer != null) {
                    pcmPlayer.setLevels(levels);
                    pcmPlayer.setVolume(0, 0);
                    pcmPlayer.pause();
                }
                if (musicWidget == null) {
                    musicWidget = new BgMusicPlayer();
                    MusicData musicData = new MusicData();
                    musicData.localPath = musicPath;
                    musicWidget.setPlayerListener(this);
                    musicWidget.setMusicData(musicData);
                }
                musicWidget.setVolume(volume);
                musicWidget.seekAndPlay((int) mediaSource.getCurrentPosition());

            } else {
                // Empty levels: the BgMusicPlayer is only muted, not paused, and the PCM player is
                // created the first time it is needed.
                if (musicWidget != null) {
                    musicWidget.setVolume(0);
                }
                if (pcmPlayer == null) {
                    try {
                        pcmPlayer = new PcmPlayer(musicPath, levels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pcmPlayer != null) {
                    pcmPlayer.seek(mediaSource.getCurrentPosition());
                    pcmPlayer.setVolume(volume, volume);
                    pcmPlayer.setLevels(levels);
                    // PCM playback starts only if the video is playing; otherwise the player waits
                    // at the seeked position.
                    if (mediaSource.isPlaying()) {
                        pcmPlayer.play();
                    }
                }
            }
        } else {
            mediaSource.setAudioChangeTypes(levels);
        }
    }

    /**
     * The value is kept even while inactive or with no player, and is applied the next time a
     * player is set up.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (active) {
            if (usesPcm()) {
                if (pcmPlayer != null) {
                    pcmPlayer.setVolume(volume, volume);
                    mediaSource.setOriginVolume(0);
                }
            } else {
                if (musicWidget != null) {
                    musicWidget.setVolume(volume);
                    mediaSource.setOriginVolume(0);
                }
            }
        }
    }

    public void setActive(boolean activ) {
        this.active = activ;
        if (active) {
            // Clearing the source's change types and zeroing its volume leaves the music player as
            // the only audio while active.
            mediaSource.setAudioChangeTypes(null);
            mediaSource.setOriginVolume(0);
            if (usesPcm()) {
                if (pcmPlayer == null) {
                    try {
                        pcmPlayer = new PcmPlayer(musicPath, levels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (pcmPlayer != null) {
                    pcmPlayer.seek(mediaSource.getCurrentPosition());
                    pcmPlayer.setVolume(volume, volume);
                    pcmPlayer.setLevels(levels);
                    if (mediaSource.isPlaying()) {
                        pcmPlayer.play();
                    }
                }
            } else {
                if (musicWidget == null) {
                    musicWidget = new BgMusicPlayer();
                    MusicData musicData = new MusicData();
                    musicData.localPath = musicPath;
                    musicWidget.setPlayerListener(this);
                    musicWidget.setMusicData(musicData);
                }
                musicWidget.setVolume(volume);
                musicWidget.seekAndPlay((int) mediaSource.getCurrentPosition());
            }
        } else {
            // Deactivating hands audio back to the video, whose volume becomes the stored music
            // volume and which receives the levels.
            mediaSource.setOriginVolume(this.volume);
            mediaSource.setAudioChangeTypes(levels);
            if (musicWidget != null) {
                musicWidget.setVolume(0);
            }
            if (pcmPlayer != null) {
                pcmPlayer.setVolume(0, 0);
                // Null levels, zero volume and a pause keep the PCM player silent until it is
                // reactivated.
                pcmPlayer.setLevels(null);
                pcmPlayer.pause();
            }
        }
    }

    /**
     * Reapplies the current state: it rebuilds players dropped by release and resyncs them to the
     * video position.
     */
    public void refresh() {
        setActive(active);
    }
}
