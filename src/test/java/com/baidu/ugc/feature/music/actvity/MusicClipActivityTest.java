/*
 * Drives MusicClipActivity the way the library launches it. A generated 30-second WAV is
 * registered with ShadowMediaPlayer, MusicClipActivity.start is called from a plain activity, and
 * the captured intent builds the clip screen. Presses on the slider and the confirm button go
 * through ShownControls. ShootRouteProbe, installed in setUp and restored in tearDown, captures
 * what confirm hands to the shoot route, so startPosition can be read back. Before each start the
 * last-click time in ClickUtils is zeroed by reflection so that the call is not dropped.
 */
package com.baidu.ugc.feature.music.actvity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.utils.AppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import common.ShownControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clipping a song as the library opens it (MusicClipActivity.start): the slider picks the start,
 * confirm hands the song with that start to the shoot route.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicClipActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        ShootRouteProbe.install();
    }

    @After
    public void tearDown() throws Exception {
        ShootRouteProbe.restore();
    }

    /** A mono 16-bit WAV of the given length, a tone that gets louder. */
    private File wav(int seconds) throws Exception {
        // The file name is fixed, so each test can call this only once; TemporaryFolder refuses a
        // second newFile with the same name.
        File f = tmp.newFile("song.wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(wavBytes(seconds));
        }
        return f;
    }

    /** The bytes of such a WAV. */
    public static byte[] wavBytes(int seconds) {
        // 8000 samples a second, one channel, two bytes a sample: 30 s gives 240000 samples and
        // 480000 data bytes after the 44-byte header.
        int rate = 8000;
        int samples = rate * seconds;
        byte[] data = new byte[44 + samples * 2];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF chunk size is the file length minus 8, which is the 36 header bytes that follow
        // it plus the data.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // A 16-byte fmt chunk: PCM format 1, one channel, the sample rate, a byte rate of rate ×
        // 2, block align 2 and 16 bits a sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate)
                .putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        // The data chunk header, carrying the length of the sample bytes.
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A sine that steps 0.3 rad per sample, with an amplitude growing linearly from 0
            // toward 30000 at the last sample; all the math is done in double before the cast, so
            // 30000 × i never overflows an int.
            b.putShort((short) (Math.sin(i * 0.3) * 30000 * i / samples));
        }
        return data;
    }

    /** The clip screen opened from the library on a 30 s song, as MusicClipActivity.start opens it. */
    private MusicClipActivity openOnASong() throws Exception {
        File song = wav(30);
        // The shadow player reports a duration of 30000 ms for this path, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        MusicData music = new MusicData();
        music.id = "m9";
        music.localPath = song.getAbsolutePath();
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        // The same click-time reset as in the slider test below.
        java.lang.reflect.Field last = com.baidu.ugc.utils.ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        MusicClipActivity.start(library, music, "video_music", 1);
        // start only asks the library activity to launch; the intent is taken from its shadow and
        // built here.
        Intent opened = shadowOf(library).getNextStartedActivity();
        MusicClipActivity clip = Robolectric.buildActivity(MusicClipActivity.class, opened).setup().visible().get();
        // Runs work posted during creation before any press is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return clip;
    }

    /** The slider dragged by dx, then confirm: the start handed to the shoot screen. */
    private static int dragAndConfirm(MusicClipActivity clip, float dx) throws Exception {
        // dx is how far ShownControls moves the press horizontally; the confirm press uses 0.
        ShownControls.press(clip.findViewById(ViewIds.slide_view), dx);
        ShownControls.press(clip.findViewById(ViewIds.music_confirm), 0);
        // ShootRouteProbe.last holds the most recent hand-off; its musicData entry is a JSON
        // string whose startPosition is returned.
        return new JSONObject(ShootRouteProbe.last.getString("musicData")).getInt("startPosition");
    }

    /**
     * The slider dragged to the far left, on by a third of the track and to the far right hands on
     * 0, 10 s and, for the end, the song from its start; the screen rests (its player plays that).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startsHandedOnRunFromTheSongsStart() throws Exception {
        MusicClipActivity clip = openOnASong();
        View track = clip.findViewById(ViewIds.cut_music_seekbar);
        // -1000 overshoots the left end, so the start is 0.
        assertEquals(0, dragAndConfirm(clip, -1000));
        // A third of the track's width on a 30000 ms song is expected to give 10000, within 100
        // ms.
        assertEquals(10000, dragAndConfirm(clip, track.getWidth() / 3f), 100);
        // +1000 overshoots the right end, and the expected start is 0.
        assertEquals(0, dragAndConfirm(clip, 1000));
    }

    /** On a 360x640 dp phone the slider shows; a finger dragging it moves the start. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sliderSetsTheStartAndConfirmHandsTheSongOn() throws Exception {
        File song = wav(30);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        MusicData music = new MusicData();
        music.id = "m9";
        music.title = "Song";
        music.singer = "Singer";
        music.localPath = song.getAbsolutePath();

        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        // A tap within half a second of the last one is dropped as a double tap; the last tap
        // time is a static that another test's clock may have set.
        java.lang.reflect.Field last = com.baidu.ugc.utils.ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        MusicClipActivity.start(library, music, "video_music", 1);
        Intent opened = shadowOf(library).getNextStartedActivity();
        MusicClipActivity clip = Robolectric.buildActivity(MusicClipActivity.class, opened).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View slider = clip.findViewById(ViewIds.slide_view);
        // Fails unless the slider is visible at this screen size.
        ShownControls.assertShown(slider);
        // Moves the slider by a dx of 100 before confirming.
        ShownControls.press(slider, 100);

        ShownControls.press(clip.findViewById(ViewIds.music_confirm), 0);
        // Confirm reached the shoot route.
        assertNotNull(ShootRouteProbe.last);
        JSONObject handed = new JSONObject(ShootRouteProbe.last.getString("musicData"));
        assertEquals("m9", handed.getString("id"));
        // Any start above 0 passes, since the exact value depends on the track's width.
        assertTrue(handed.toString(), handed.getInt("startPosition") > 0);
    }
}
