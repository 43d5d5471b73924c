/*
 * Runs PlaybackController against Robolectric's media shadows and steps two loopers, the shared
 * MediaThread looper and the main looper, until a condition holds. setUp registers a 5000 ms
 * duration for an empty temporary file and pauses the media looper, so listeners set after
 * construction are in place before any queued work runs. tearDown unpauses that looper, because
 * MediaThread is a single shared instance that later tests also use. The tests check deferred seek
 * and start followed by pause and release, and the error path for a file that does not exist.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.baidu.ugc.editvideo.record.source.multimedia.MediaThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String music;

    @Before
    public void setUp() throws Exception {
        File f = tmp.newFile("music.mp3");
        music = f.getAbsolutePath();
        // The empty file holds no audio; the shadow retriever answers duration queries for this
        // path with 5000.
        ShadowMediaMetadataRetriever.addMetadata(music, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // Held until the test has set its listeners, as a caller does right after construction.
        shadowOf(MediaThread.getInstance().getLooper()).pause();
    }

    @After
    public void tearDown() {
        shadowOf(MediaThread.getInstance().getLooper()).unPause();
    }

    /** The media thread runs the controller; the player answers on the looper it was made on. */
    private static void idleMedia() {
        // The media looper runs first and then the main looper, so a request the controller posts
        // and the player's reply are both handled in one step.
        shadowOf(MediaThread.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the media thread and the main looper run until the condition holds (or ten seconds pass). */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, which gives the ten-second bound; the loop
        // exits early once done holds and never fails by itself, leaving that to the assertions
        // that follow.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idleMedia();
            Thread.sleep(10);
        }
    }

    @Test
    public void seekAndStartAskedBeforePreparedApplyOncePrepared() throws Exception {
        PlaybackController controller = new PlaybackController(music);
        final int[] prepared = new int[1];
        controller.setPreparedListener(mp -> prepared[0]++);
        // Seek and start are issued before any preparation has run; the test expects both to be
        // held and applied after preparing.
        controller.seekTo(2000);
        controller.start();
        idleUntil(() -> prepared[0] == 1 && controller.isPlaying());
        // Preparation is reported exactly once, even though two requests were pending.
        assertEquals(1, prepared[0]);
        assertTrue(controller.isPrepared());
        // The duration comes from the metadata registered in setUp.
        assertEquals(5000, controller.getDuration());
        assertTrue(controller.getPosition() >= 2000);
        assertTrue(controller.isPlaying());

        controller.pause();
        idleUntil(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());
        controller.release();
        // release takes effect on the media looper, so its result is awaited instead of checked at
        // once.
        idleUntil(() -> !controller.isPrepared());
        assertFalse(controller.isPrepared());
    }

    @Test
    public void missingFileEndsInErrorState() throws Exception {
        // A path inside the temporary folder that was never created.
        PlaybackController controller = new PlaybackController(new File(tmp.getRoot(), "none.mp3").getAbsolutePath());
        final int[] errors = new int[1];
        controller.setErrorListener((mp, what, extra) -> { errors[0]++; return false; });
        controller.start();
        // The error listener counts its calls and returns false; exactly one error is expected,
        // leaving the controller neither prepared nor playing.
        idleUntil(() -> errors[0] == 1);
        assertEquals(1, errors[0]);
        assertFalse(controller.isPrepared());
        assertFalse(controller.isPlaying());
    }
}
