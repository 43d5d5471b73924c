/*
 * Drives EditVideoCallbacks, wrapping DefaultMediaPlayerCore, on a temp file whose duration is set
 * to 3000 ms through ShadowMediaMetadataRetriever. Time moves only as the tests idle the main
 * looper, so playback position and completion follow that clock. events collects the listener
 * callbacks that newPlayer installs.
 */
package com.baidu.ugc.player.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.engine.player.impl.DefaultMediaPlayerCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditVideoCallbacksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String video;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File f = tmp.newFile("clip.mp4");
        video = f.getAbsolutePath();
        // The file is empty; the shadow supplies the duration metadata for its path.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    private EditVideoCallbacks newPlayer() {
        EditVideoCallbacks player = new EditVideoCallbacks(new DefaultMediaPlayerCore());
        player.addEventListener(new PlayerEventListener() {
            public void onCompletion(PlayerCore p) { events.add("completion"); }
            public void onPrepared(PlayerCore p) { events.add("prepared"); }
            public void onVideoSizeChanged(int w, int h) { }
            public void onInfo(PlayerCore p, int what, int extra) { }
            // Records whether the error arrived with a null player.
            public void onError(PlayerCore p, int what, int extra, Exception e) { events.add("error " + (p == null)); }
            public void onBufferingUpdate(PlayerCore p, int state) { }
        });
        return player;
    }

    @Test
    public void startBeforeSurfacePlaysOncePreparedThenPausesAndSeeks() {
        EditVideoCallbacks player = newPlayer();
        player.setDataSourcePath(video);
        // The seek and start are requested before a surface exists; once prepared, playback starts
        // from 1000 ms.
        player.seekTo(1000);
        player.start();
        assertFalse(player.isReadyToPlay());
        // prepareAsync waits for the surface
        player.setSurfaceTexture(new SurfaceTexture(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prepared", events.get(0));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 1000 ms start plus 500 ms of idled time gives about 1500, checked within 100 ms.
        assertEquals(1500, player.getCurrentPosition(), 100);

        player.pause();
        assertFalse(player.isPlaying());
        // A seek while paused still moves the position once the looper runs.
        player.seekTo(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, player.getCurrentPosition());
    }

    @Test
    public void aPathSetAfterReleaseIsReportedAsAnError() {
        EditVideoCallbacks player = newPlayer();
        player.setDataSourcePath(video);
        player.release();
        // A path given after release is reported through onError with a null player.
        player.setDataSourcePath(video);
        assertEquals("error true", events.get(events.size() - 1));
    }

    @Test
    public void loopingKeepsPlayingWhereOtherwiseItCompletes() {
        EditVideoCallbacks player = newPlayer();
        player.setDataSourcePath(video);
        player.setSurfaceTexture(new SurfaceTexture(0));
        shadowOf(Looper.getMainLooper()).idle();
        player.setLooping(true);
        player.start();
        // 3500 ms runs past the 3000 ms clip, so only looping keeps it from completing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(player.isPlaying());
        assertFalse(events.contains("completion"));

        // With looping turned off mid-play, the next 3500 ms pass the end, so completion fires and
        // playback stops.
        player.setLooping(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(player.isPlaying());
        assertTrue(events.contains("completion"));
    }
}
