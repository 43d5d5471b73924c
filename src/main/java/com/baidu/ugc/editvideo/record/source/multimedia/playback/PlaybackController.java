/*
 * Drives one media player for a data source on the shared media thread. When a non-empty audio
 * region is set, a PCM renderer follows the player's timeline and carries the audio while the
 * player's own track is muted. Public calls store their inputs in volatile fields and run a task
 * through runOnPlaybackThread, so commands reach the player in the order they were issued.
 * playerState records what the player has reached and targetState what the caller last asked for.
 * The prepared and progress callbacks compare the two to replay a start or a seek that arrived
 * before the player was ready, and the listeners set from outside are cleared on release.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.playback;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.baidu.ugc.editvideo.record.source.multimedia.MediaThread;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.audio.ArrayUtils;
import com.baidu.ugc.audio.pcm.PcmPlayer;

public class PlaybackController {

    private volatile String dataSource;
    private volatile ProxyPlayer player;
    private volatile PcmPlayer renderer;
    // 状态: 0 空闲, 1 准备中, 2 已准备, 3 播放, 4 暂停, 5 播放完成, -1 出错
    private volatile int playerState = 0;
    /**
     * What the caller last asked for, using the same codes as playerState. It is set even when the
     * player is not yet prepared, so the prepared callback can start playback later.
     */
    private volatile int targetState = 0;

    private volatile MediaPlayerCore.OnProgressListener progressListener;
    private volatile MediaPlayerCore.OnPreparedListener preparedListener;
    private volatile MediaPlayerCore.OnErrorListener errorListener;
    private volatile MediaPlayerCore.OnInfoListener infoListener;
    private volatile MediaPlayerCore.OnCompletionListener completionListener;
    private volatile MediaPlayerCore.OnTextListener textListener;

    /**
     * Position requested while the player was not prepared. The prepared callback seeks to it only
     * when it is non-zero, so a request for position 0 is not replayed.
     */
    private volatile long savedPosition;
    private float volume;
    /**
     * Player volume to restore when the region is cleared. applyRegion reads it from the player
     * before the renderer takes over, and applyStereo overwrites it with the left level.
     */
    private float savedVolume;
    /**
     * Set after the progress callback pulls back from the last 100 ms of the track, so the next
     * callback reports progress instead of seeking again.
     */
    private boolean nearEnd;
    private double[] regionWeights;
    private int[] regionIndex;
    private volatile float leftVolume = 1f;
    private volatile float rightVolume = 1f;
    private int[] region;
    /**
     * True when the region goes from empty to non-empty, so that applyRegion aligns the renderer
     * with the player's current position once.
     */
    private boolean pendingRegionSeek = false;

    /**
     * Bound to the media thread's looper, so every posted task runs there in posting order.
     */
    private Handler handler = new Handler(MediaThread.getInstance().getLooper());

    public PlaybackController(String dataSource) {
        this.dataSource = dataSource;
        // The player is created asynchronously, so player stays null and isPrepared stays false
        // until this task has run on the media thread.
        runOnPlaybackThread(createPlayerTask);
    }

    private Runnable createPlayerTask = new Runnable() {
        @Override
        public void run() {
            createPlayer(dataSource);
        }
    };

    /**
     * The renderer counts only while a non-empty region is set. Otherwise the player plays its own
     * audio, even if a renderer object exists.
     */
    private boolean hasActiveRenderer() {
        return renderer != null && ArrayUtils.isNotEmpty(region);
    }

    private void notifyCompletion(MediaPlayerCore mp) {
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    private void notifyError(MediaPlayerCore mp, int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
        }
    }

    private void notifyInfo(MediaPlayerCore mp, int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(mp, what, extra);
        }
    }

    private void notifyPrepared(MediaPlayerCore mp) {
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    private void notifyProgress(MediaPlayerCore mp) {
        if (progressListener != null) {
            progressListener.onProgress(mp);
        }
    }

    /**
     * Pauses both outputs. The state becomes paused only if the player was prepared, while
     * targetState is always set so that a later prepare does not auto-start.
     */
    private void pausePlayback() {
        MediaPlayerCore player = this.player;
        if (isPrepared() && player != null) {
            try {
                player.pause();
                playerState = 4;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hasActiveRenderer()) {
            renderer.pause();
        }
        targetState = 4;
    }

    /**
     * releaseTask runs this on the media thread, while releaseNow calls it on the caller's thread.
     * The player field is kept, but state 0 makes isPrepared false afterwards.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
        if (renderer != null) {
            PcmPlayer renderer = this.renderer;
            if (renderer != null) {
                renderer.release();
            }
            this.renderer = null;
        }
        playerState = 0;
        targetState = 0;
        savedPosition = 0;
        infoListener = null;
        completionListener = null;
        errorListener = null;
        preparedListener = null;
        progressListener = null;
        textListener = null;
    }

    /**
     * Runs the task inline when already on the media thread, so nested calls from callbacks take
     * effect at once; from any other thread it is posted.
     */
    private void runOnPlaybackThread(Runnable runnable) {
        if (Looper.myLooper() != MediaThread.getInstance().getLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            startPlayback();
        }
    };

    private Runnable pauseTask = new Runnable() {
        @Override
        public void run() {
            pausePlayback();
        }
    };

    /**
     * One shared instance: each seekTo overwrites its position before posting, so if two posts are
     * pending, both use the latest position.
     */
    private SeekTask seekTask = new SeekTask();

    private Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };

    private Runnable applyStereoTask = new Runnable() {
        @Override
        public void run() {
            applyStereo();
        }
    };

    /**
     * When prepared, this seeks and then pauses, leaving the progress callback to resume playback
     * if both states are 3. When not prepared, the position is kept for the prepared callback.
     */
    private void seekInternal(long position) {
        try {
            MediaPlayerCore player = this.player;
            if (isPrepared() && player != null) {
                player.seekTo(position);
                player.pause();
                savedPosition = 0;
            } else {
                savedPosition = position;
            }
            if (hasActiveRenderer()) {
                PcmPlayer renderer = this.renderer;
                if (renderer != null) {
                    renderer.seekTo(position);
                    renderer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MediaPlayerCore.OnInfoListener infoCallback = new MediaPlayerCore.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayerCore mp, int what, int extra) {
            notifyInfo(mp, what, extra);
            return false;
        }
    };

    /**
     * A completion that arrives after a pause request leaves both states untouched. Listeners are
     * still told.
     */
    private MediaPlayerCore.OnCompletionListener completionCallback = new MediaPlayerCore.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayerCore mp) {
            if (targetState != 4) {
                playerState = 5;
                targetState = 5;
            }
            notifyCompletion(mp);
        }
    };


    private Runnable applyRegionTask = new Runnable() {
        @Override
        public void run() {
            applyRegion(region);
        }
    };

    /**
     * Moves both states to -1, so isPrepared turns false and later start, pause and seek calls
     * only record their targets.
     */
    private MediaPlayerCore.OnErrorListener errorCallback = new MediaPlayerCore.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerCore mp, int what, int extra) {
            playerState = -1;
            targetState = -1;
            notifyError(mp, what, extra);
            return false;
        }
    };

    /**
     * Moves audio between the player and the PCM renderer, returning early when neither a renderer
     * nor a region exists. Clearing the region silences the renderer and restores the saved player
     * volume. A non-empty region mutes the player's track and lets the renderer play the region in
     * step with the player.
     */
    private void applyRegion(int[] region) {
        if (renderer == null && !ArrayUtils.isNotEmpty(region)) {
            return;
        }
        // The volume is read only while the renderer has no region yet, before this method mutes
        // the player's track.
        if (player != null && (renderer == null || !ArrayUtils.isNotEmpty(renderer.getRegion()))) {
            savedVolume = player.getVolume();
        }
        if (renderer == null) {
            try {
                // If construction throws, renderer stays null and the branches below skip it.
                renderer = new PcmPlayer(dataSource, region);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!ArrayUtils.isNotEmpty(region)) {
            if (renderer != null) {
                renderer.setStereo(0, 0);
            }
            if (player != null) {
                player.setPlaybackVolume(savedVolume);
            }
        } else {
            if (renderer != null && player != null) {
                player.setPlaybackVolume(0);
                // Aligns the renderer once with the player's clock when the region has just been
                // switched on.
                if (pendingRegionSeek) {
                    renderer.seekTo(player.getCurrentPosition());
                    pendingRegionSeek = false;
                }
                renderer.setStereo(leftVolume, rightVolume);
                renderer.applyRegion(region, regionIndex, regionWeights);
                // The renderer starts here only if the player is already running; otherwise
                // startPlayback starts it.
                if (player.isPlaying()) {
                    renderer.start();
                }
            }
        }
        // The last value given to setVolume is applied to the renderer on every region change.
        if (renderer != null) {
            renderer.setVolume(volume);
        }
    }

    /**
     * With duration 5000, a callback at position 4950 while stopped, and not already pulled back,
     * seeks to 4890 and moves the renderer too; the next callback then passes progress on. If both
     * states are 3, it restarts the player and renderer, which resumes playback after seekInternal
     * paused it.
     */
    private MediaPlayerCore.OnProgressListener progressCallback = new MediaPlayerCore.OnProgressListener() {
        @Override
        public void onProgress(MediaPlayerCore mp) {
            long position = mp.getCurrentPosition();
            long duration = mp.getDuration();
            if (position <= duration && position >= duration - 100
                    && !mp.isPlaying() && !nearEnd) {
                mp.seekTo(mp.getDuration() - 110);
                if (hasActiveRenderer()) {
                    PcmPlayer renderer = PlaybackController.this.renderer;
                    if (renderer != null) {
                        renderer.seekTo(mp.getCurrentPosition());
                    }
                }
                nearEnd = true;
            } else {
                notifyProgress(mp);
                nearEnd = false;
                if (targetState == 3 && playerState == 3) {
                    player.start();
                    if (hasActiveRenderer()) {
                        PcmPlayer renderer = PlaybackController.this.renderer;
                        if (renderer != null) {
                            renderer.start();
                        }
                    }
                }
            }
        }
    };

    /**
     * Wires the internal callbacks before prepareAsync and assigns the field only after every step
     * succeeded. On failure the error callback receives the partly built player, which can be
     * null.
     */
    private void createPlayer(String dataSource) {
        ProxyPlayer player = null;
        try {
            player = new ProxyPlayer();
            player.setDataSource(dataSource);
            player.setOnProgressListener(progressCallback);
            player.setOnPreparedListener(preparedCallback);
            player.setOnErrorListener(errorCallback);
            player.setOnCompletionListener(completionCallback);
            player.setOnInfoListener(infoCallback);
            player.setOnTextListener(textListener);
            player.prepareAsync();
            this.player = player;
            playerState = 1;
        } catch (Exception e) {
            errorCallback.onError(player, -1, -1);
        }
    }

    /**
     * Marks the player prepared, replays a position saved before preparation, applies the stored
     * stereo levels and starts playback if a start was requested earlier.
     */
    private MediaPlayerCore.OnPreparedListener preparedCallback = new MediaPlayerCore.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerCore mp) {
            playerState = 2;
            long position = savedPosition;
            if (position != 0) {
                seekTo(position);
            }

            notifyPrepared(mp);
            applyStereo();

            if (targetState == 3) {
                start();
            }
        }
    };

    private void applySurface(Surface surface) {
        if (player == null) {
            return;
        }
        player.setSurface(surface);
    }

    /**
     * savedVolume takes the left level, which applyRegion restores to the player when the region
     * is cleared.
     */
    private void applyStereo() {
        savedVolume = leftVolume;
        if (hasActiveRenderer()) {
            PcmPlayer renderer = this.renderer;
            if (renderer != null) {
                renderer.setStereo(leftVolume, rightVolume);
            }
        } else {
            MediaPlayerCore player = this.player;
            if (player != null) {
                player.setStereoVolume(leftVolume, rightVolume);
            }
        }
    }

    /**
     * Starts the player only if it is not already running, then realigns the renderer to the
     * player's position before starting it. targetState becomes 3 even when not prepared, so the
     * prepared callback can start later.
     */
    private void startPlayback() {
        if (isPrepared()) {
            try {
                MediaPlayerCore player = this.player;
                if (!player.isPlaying()) {
                    player.start();
                }
                if (hasActiveRenderer()) {
                    PcmPlayer renderer = this.renderer;
                    renderer.seekTo(player.getCurrentPosition());
                    renderer.start();
                }
                playerState = 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        targetState = 3;
    }

    /**
     * Player time divided by speed, e.g. 4000 ms at speed 2 gives 2000; returns -1 when not
     * prepared.
     */
    public long getPosition() {
        MediaPlayerCore player = this.player;
        long position = isPrepared() && player != null ? player.getCurrentPosition() : -1;
        return position != -1 ? (long) (position / getSpeed()) : position;
    }

    public long getDuration() {
        MediaPlayerCore player = this.player;
        long duration = isPrepared() && player != null ? player.getDuration() : -1;
        return duration != -1 ? (long) (duration / getSpeed()) : duration;
    }

    public float getSpeed() {
        if (player == null) {
            return 1;
        } else {
            return player.getSpeed();
        }
    }

    /**
     * Prepared means states 2 through 5: after preparation and before any error or release.
     */
    public boolean isPrepared() {
        return player != null && playerState != -1 &&
                playerState != 0 &&
                playerState != 1;
    }

    public boolean isPlaying() {
        MediaPlayerCore player = this.player;
        return isPrepared() && player != null && player.isPlaying();
    }

    public void pause() {
        runOnPlaybackThread(pauseTask);
    }

    public void release() {
        runOnPlaybackThread(releaseTask);
    }

    /**
     * Releases on the calling thread without waiting for queued tasks.
     */
    public void releaseNow() {
        releasePlayer();
    }

    public void seekTo(long position) {
        seekTask.setPosition(position);
        runOnPlaybackThread(seekTask);
    }

    /**
     * The region is stored on the caller's thread and applied on the media thread. The
     * empty-to-non-empty check sets pendingRegionSeek.
     */
    public void setRegion(int[] region) {
        if (!ArrayUtils.isNotEmpty(this.region) && ArrayUtils.isNotEmpty(region)) {
            pendingRegionSeek = true;
        }
        this.region = region;
        runOnPlaybackThread(applyRegionTask);
    }

    public void setErrorListener(MediaPlayerCore.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayerCore.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setPreparedListener(MediaPlayerCore.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setProgressListener(MediaPlayerCore.OnProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Stored so that a player created later receives it in createPlayer, and pushed to an existing
     * player on the media thread.
     */
    public void setTextListener(MediaPlayerCore.OnTextListener listener) {
        textListener = listener;
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                ProxyPlayer player = PlaybackController.this.player;
                if (player != null) {
                    player.setOnTextListener(textListener);
                }
            }
        });
    }

    public void setVolume(final float volume) {
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                // When no player exists yet, the value is dropped rather than stored.
                if (PlaybackController.this.player == null) {
                    return;
                }
                PlaybackController.this.volume = volume;
                PlaybackController.this.player.setVolume(volume);
                if (PlaybackController.this.hasActiveRenderer()) {
                    PcmPlayer renderer = PlaybackController.this.renderer;
                    if (renderer != null) {
                        renderer.setVolume(volume);
                    }
                }
            }
        });
    }

    public void setSurface(final Surface surface) {
        runOnPlaybackThread(new Runnable() {
            @Override
            public void run() {
                applySurface(surface);
            }
        });
    }

    public void setStereo(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        runOnPlaybackThread(applyStereoTask);
    }

    public void start() {
        runOnPlaybackThread(startTask);
    }

    public class SeekTask implements Runnable {
        private long position;

        public void setPosition(long position) {
            this.position = position;
        }

        @Override
        public void run() {
            // savedPosition is set first; seekInternal clears it when the player is prepared and
            // keeps it otherwise.
            savedPosition = position;
            seekInternal(position);
        }
    }

}
