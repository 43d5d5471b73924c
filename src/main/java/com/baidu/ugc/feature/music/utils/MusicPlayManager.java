/*
 * Plays one audio file at a time through a single shared MediaPlayer, reached via getInstance().
 * Each play() first calls stop(), which releases the previous player, and then builds a new one,
 * while status records the last state that play() or stop() set.
 */
package com.baidu.ugc.feature.music.utils;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.LinkedList;

public class MusicPlayManager {

    private MediaPlayer mediaPlayer;
    private PlayStatus status = PlayStatus.PREPARE;


    private LinkedList<Integer> pendingPositions;

    public enum PlayStatus {
        PREPARE, PLAYING, PAUSE, STOP
    }


    public static MusicPlayManager instance;

    public MusicPlayManager() {
        pendingPositions = new LinkedList<>();
    }

    /**
     * Lazily creates the shared instance, taking the class lock only while no instance exists yet.
     */
    public static MusicPlayManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayManager.class) {
                if (instance == null) {
                    instance = new MusicPlayManager();
                }
            }
        }
        return instance;
    }

    public PlayStatus getStatus() {
        return status;
    }

    /**
     * startMsam is a position in milliseconds and is only seeked to when positive, so 0 or a
     * negative value starts from the beginning.
     */
    public void play(String path, int startMsam, MediaPlayer.OnCompletionListener listener) {
        stop();
        mediaPlayer = new MediaPlayer();

        if (listener != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            if (startMsam > 0) {
                mediaPlayer.seekTo(startMsam);
            }
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a caught IOException as well, so PLAYING reflects that play() was called.
        status = PlayStatus.PLAYING;
    }

    public void stop() {
        pendingPositions.clear();
        if (mediaPlayer != null) {
            // Detaches the caller's listener so the discarded player no longer holds it.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Set only when a player existed.
            status = PlayStatus.STOP;
        }
    }



}
