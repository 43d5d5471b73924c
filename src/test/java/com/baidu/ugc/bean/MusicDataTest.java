/*
 * Checks the two JSON forms of MusicData: the draft form written by toJSON and read by parse, and
 * the server form written by toJSONFromNetBean and read by parseNetBean. It also checks how
 * getMusicDuration reads the duration strings. Bad input gives null rather than an exception: a
 * truncated draft string, a null song, or a null server object.
 */
package com.baidu.ugc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicDataTest {

    /** Capture writes the chosen song into the draft; the preview and publish read it back. */
    @Test
    public void songSavedInDraftReadsBack() {
        MusicData music = new MusicData();
        music.id = "m1";
        music.title = "Song";
        music.singer = "Singer";
        music.localPath = "/music/m1.mp3";
        music.startPosition = 12000;
        music.mVolume = 0.5f;
        music.musicType = 1;
        music.isLocalMusic = true;
        music.bgAccompanimentLocalPath = "/music/m1_acc.mp3";
        music.mKaraokeStartTime = 3000.5;
        music.mKaraokeEndTime = 9000;

        // The round trip goes through the JSON string, so every field checked below must survive
        // both toJSON and parse.
        MusicData back = MusicData.parse(MusicData.toJSON(music));

        assertEquals("m1", back.id);
        assertEquals("Song", back.title);
        assertEquals("/music/m1.mp3", back.localPath);
        assertEquals(12000, back.getStartPosition());
        assertEquals(0.5f, back.mVolume, 0f);
        assertEquals(1, back.musicType);
        assertTrue(back.isLocalMusic);
        assertEquals("/music/m1_acc.mp3", back.bgAccompanimentLocalPath);
        // With zero delta, the half millisecond in 3000.5 must survive exactly, so the karaoke
        // start is kept as a double.
        assertEquals(3000.5, back.mKaraokeStartTime, 0);
        // unset text stays unset rather than turning into ""
        assertNull(back.sk);
        assertNull(MusicData.parse("{\"id\":"));
        assertNull(MusicData.toJSON(null));
    }

    /** A sticker's music compilation is written in the server's form and read back from it. */
    @Test
    public void serverSongReadsBackFromItsOwnForm() throws Exception {
        MusicData music = new MusicData();
        music.id = "m2";
        music.title = "Name";
        music.icon = "http://127.0.0.1/c.jpg";
        music.url = "http://127.0.0.1/m2.mp3";
        music.startPosition = 4000;

        JSONObject net = MusicData.toJSONFromNetBean(music);
        // The server object is printed and parsed again, so only what is in its JSON text counts,
        // not the live object.
        MusicData back = MusicData.parseNetBean(new JSONObject(net.toString()));

        assertEquals("m2", back.id);
        assertEquals("Name", back.title);
        assertEquals("http://127.0.0.1/c.jpg", back.icon);
        assertEquals("http://127.0.0.1/m2.mp3", back.url);
        assertEquals(4000, back.startPosition);
        assertNull(MusicData.parseNetBean(null));
    }

    @Test
    public void durationReadsSecondsOrMinutesAndSeconds() {
        MusicData music = new MusicData();
        music.duration = "03:25";
        // "03:25" is read as minutes and seconds, 3 * 60 + 25 = 205 seconds, returned in
        // milliseconds.
        assertEquals(205000, music.getMusicDuration());
        music.durationInt = "30";
        // Once durationInt holds a number it wins over duration: "30" gives 30000.
        assertEquals(30000, music.getMusicDuration());
        music.durationInt = "x";
        music.duration = "";
        // An unparsable durationInt together with an empty duration gives 0 rather than an
        // exception.
        assertEquals(0, music.getMusicDuration());
    }
}
