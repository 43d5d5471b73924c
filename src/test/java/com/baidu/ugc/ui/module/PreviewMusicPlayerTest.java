/*
 * Exercises the asynchronous preparation of PreviewMusicPlayer under Robolectric. setMusicData
 * begins preparing the file at localPath, and preparation completes only when the main looper is
 * idled. A start before that does not play, and a start after it does. Clearing the music during
 * preparation prevents playback, and a path with no file never plays.
 */
package com.baidu.ugc.ui.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ugc.bean.MusicData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewMusicPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadedMusicPlaysOnceThePlayerIsPrepared() throws Exception {
        // An empty file is enough; the test depends only on a file existing at the path.
        File song = tmp.newFile("song.mp3");
        MusicData music = new MusicData();
        music.localPath = song.getAbsolutePath();
        PreviewMusicPlayer player = new PreviewMusicPlayer();
        player.setMusicData(music);
        player.start();
        // Preparation has not completed yet, so this start leaves the player stopped.
        assertFalse(player.getPlayer().isPlaying());

        // Idling the main looper lets the prepared callback run.
        shadowOf(Looper.getMainLooper()).idle();
        // A second start after preparation plays.
        player.start();
        assertTrue(player.getPlayer().isPlaying());
    }

    @Test
    public void musicClearedWhileThePlayerPreparesIsNotPlayed() throws Exception {
        MusicData music = new MusicData();
        music.localPath = tmp.newFile("song.mp3").getAbsolutePath();
        PreviewMusicPlayer player = new PreviewMusicPlayer();
        player.setMusicData(music);
        // Cleared before the looper runs, so the pending preparation must not lead to playback.
        player.setMusicData(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.getPlayer().isPlaying());
    }

    @Test
    public void musicWhoseFileIsGoneIsNeverStarted() {
        MusicData music = new MusicData();
        // A path inside the temporary folder where no file is ever created.
        music.localPath = new File(tmp.getRoot(), "missing.mp3").getAbsolutePath();
        PreviewMusicPlayer player = new PreviewMusicPlayer();
        player.setMusicData(music);
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        assertFalse(player.getPlayer().isPlaying());
    }
}
