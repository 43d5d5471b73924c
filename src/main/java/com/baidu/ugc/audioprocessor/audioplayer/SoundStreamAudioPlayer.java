/*
 * Wraps one MediaPlayer that the constructor prepares synchronously. Every control call checks
 * released first, because calling a released MediaPlayer throws IllegalStateException. stop is the
 * only path that releases the player, and it sets released before freeing it.
 */
package com.baidu.ugc.audioprocessor.audioplayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file alongside a video (the repaired k-song vocal): seek to the video's time,
 * volume, start / pause / stop. The voice-change type is kept for the recording's draft; the file
 * itself plays unchanged.
 */
public class SoundStreamAudioPlayer {
    private final MediaPlayer player;
    private int audioChangeType;
    private boolean released;

    /** @throws IOException when the file cannot be opened */
    public SoundStreamAudioPlayer(String path) throws IOException {
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /** Position in ms. */
    public void seekTo(long timeMs) {
        if (!released) {
            // Negative times become 0, and the long is narrowed to int because MediaPlayer.seekTo
            // takes an int.
            player.seekTo((int) Math.max(0, timeMs));
        }
    }

    public void setVolume(float left, float right) {
        if (!released) {
            player.setVolume(left, right);
        }
    }

    public void setAudioChangeType(int type) {
        audioChangeType = type;
    }

    public int getAudioChangeType() {
        return audioChangeType;
    }

    public void start() {
        // start is skipped while the player is already playing, and pause is skipped while it is
        // not, so repeated calls do nothing.
        if (!released && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (!released && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return !released && player.isPlaying();
    }

    /** Stops and frees the player; later calls do nothing. */
    public void stop() {
        if (released) {
            return;
        }
        // The flag is set before stop and release, so a second call returns at once.
        released = true;
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }
}
