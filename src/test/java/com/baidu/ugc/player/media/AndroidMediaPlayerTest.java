/*
 * Checks that AndroidMediaPlayer sends both prepare and error events to its PlayerCore and
 * MediaPlayerCore listener forms and to its PlayerListener field. ShadowMediaPlayer is given a
 * 3000 ms media entry for the path, so prepareAsync can complete once the main looper runs.
 */
package com.baidu.ugc.player.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ugc.editvideo.player.PlayerCore;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidMediaPlayerTest {

    @Test
    public void preparedAndErrorReachBothListenerFormsAndEitherHandlesTheError() throws Exception {
        String path = "/sdcard/clip.mp4";
        // Robolectric's shadow player needs media info registered for a data source before
        // preparing it; 3000 is the duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> events = new ArrayList<>();
        AndroidMediaPlayer player = new AndroidMediaPlayer();
        // The cast picks the MediaPlayerCore form of the overloaded setter; returning false leaves
        // the error unhandled by this listener.
        player.setOnErrorListener((MediaPlayerCore.OnErrorListener) (mp, what, extra) -> {
            events.add("core error");
            return false;
        });
        // The PlayerCore form; the event also records whether the player passed itself as the
        // argument.
        player.setOnPreparedListener((PlayerCore.OnPreparedListener) p -> events.add("prepared " + (p == player)));
        player.listener = new MediaPlayerCore.PlayerListener() {
            public void onPrepared() { events.add("listener prepared"); }
            public void onCompletion() { }
            public boolean onError(int what, int extra, Exception e) { events.add("listener error"); return true; }
            public boolean onInfo(int what, int extra) { return false; }
            public void onBufferingUpdate(int percent) { }
            public void onSeekComplete() { }
            public void onStateChanged(int state) { }
            public void onVideoSizeChanged(int width, int height, int sarNum, float sarDen) { }
        };
        player.setDataSource(path);
        player.prepareAsync();
        // Runs the posted prepare callbacks on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The OnPreparedListener fires before the PlayerListener.
        assertEquals("prepared true", events.get(0));
        assertEquals("listener prepared", events.get(1));
        assertEquals(3000, player.getDuration());

        events.clear();
        // The core listener runs first and returns false; handled is still true because the
        // PlayerListener returned true.
        boolean handled = player.fireError(1, -1004, null);
        assertTrue(handled);
        assertEquals("core error", events.get(0));
        assertEquals("listener error", events.get(1));
    }
}
