/*
 * Checks that PlayerDataSource, wrapping a QMExoWrapperMediaPlayer over an empty temporary file,
 * accepts a forced seek and a start before the player is prepared, and applies both once
 * preparation runs on the main looper. A view listener records callback names so their order can
 * be asserted. Afterwards a pause and an ordinary seek are checked on the prepared player.
 */
package com.baidu.ugc.editvideo.record.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ugc.editvideo.player.IPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.exoplayer.QMExoWrapperMediaPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataSourceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void seekAndStartAskedBeforePreparedAreAppliedOnPrepare() throws Exception {
        File video = tmp.newFile("follow.mp4");
        QMExoWrapperMediaPlayer player = new QMExoWrapperMediaPlayer();
        PlayerDataSource source = new PlayerDataSource(player);
        final List<String> events = new ArrayList<>();
        source.addIPlayerDataSourceView(new IDataSourceView.IPlayerDataSourceView() {
            public void onPrepared(IPlayer p) { events.add("prepared"); }
            public void onPlayStateListener(IPlayer p, int state) { events.add("state" + state); }
            public void onCompletion(IPlayer p) { events.add("completion"); }
            public void onInfo(IPlayer p, int what, int extra) { }
            public void onVideoSizeChanged(int w, int h) { }
            public void onError(IPlayer p, int what, int extra, Exception e) { events.add("error"); }
        });

        source.setVideoPath(video.getAbsolutePath());
        // The follow controller seeks to where the recording stands before the player is ready.
        source.seekToForce(1200);
        source.start();
        // The looper has not run yet, so nothing is prepared and neither the playback state nor
        // playing is reported.
        assertFalse(source.isInPlaybackState());
        assertFalse(source.isPlaying());
        // The requested position is reported at once, before the player has moved.
        assertEquals(1200, source.getCurrentPosition());

        // Running the queued main-looper work completes preparation and triggers the pending seek
        // and start.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(source.isPlaying());
        assertTrue(player.isPlaying());
        // At least 1200, because playback may already have moved past the seek target.
        assertTrue(player.getCurrentPosition() >= 1200);
        // Exactly one prepared callback followed by one change to the playing state, with no error
        // and no completion.
        assertEquals("[prepared, state" + PlayerDataSource.STATE_PLAYING + "]", events.toString());

        source.pause();
        assertFalse(player.isPlaying());
        // A plain seek is honoured now that the player is prepared.
        source.seekTo(300);
        assertEquals(300, source.getCurrentPosition());
    }
}
