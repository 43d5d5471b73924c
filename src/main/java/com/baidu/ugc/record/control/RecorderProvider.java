package com.baidu.ugc.record.control;

import android.media.MediaPlayer;
import android.text.TextUtils;

import capture.Recorder;

import com.baidu.ugc.utils.Logger;

/**
 * The host's music calls through capture.Recorder: "playNoLoop" sets the file and starts it once,
 * "stopMusic" and "releaseMusic" stop it and free the player.
 */
public class RecorderProvider implements Recorder {

    private static volatile RecorderProvider instance;

    private MediaPlayer player;
    private String path;

    public static RecorderProvider getInstance() {
        if (instance == null) {
            synchronized (RecorderProvider.class) {
                if (instance == null) {
                    instance = new RecorderProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void setOutputPath(String absolutePath) {
        path = absolutePath;
    }

    /**
     * Plays the file set last, once, from its start; a sound already playing is stopped first.
     */
    @Override
    public synchronized void start() {
        stop();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setLooping(false);
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.debug("play " + path + " failed: " + e);
            stop();
        }
    }

    @Override
    public synchronized void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // never started
        }
        player.release();
        player = null;
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
