/*
 * Writes a lyric JSON file with three timed lines, loads it into RecordKSongView and moves the
 * position to check which lines are shown. Loading is asynchronous, so the test waits on the load
 * listener before any updateProgress. The file's offset moves every start_time back by 200 ms.
 * setShowNotEndTime then drops the lines that start at or after the given time.
 */
package com.baidu.ugc.ui.module;

import com.baidu.ugc.ui.widget.lyric.LyricLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * The lyric panel of the k-song shoot screen, driven the way KSongRecordComponent drives it: the
 * downloaded lyric file (JSON, no extension) is loaded, the hot part's end is set, then the
 * recorded position moves the lines.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordKSongViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one lyric line from its start and total duration in ms, with line_type 0. The word
     * durations split the total evenly by integer division, so 1000 over two words gives 500 each.
     */
    private static String line(int start, int duration, String... words) {
        StringBuilder wordInfo = new StringBuilder();
        for (String word : words) {
            if (wordInfo.length() > 0) {
                wordInfo.append(',');
            }
            // Word text is written as given, so any spacing lives inside the words: "first " and
            // "line" join to "first line".
            wordInfo.append("{\"word\":\"").append(word).append("\",\"duration\":").append(duration / words.length).append('}');
        }
        return "{\"start_time\":" + start + ",\"duration\":" + duration + ",\"line_type\":0,\"word_info\":[" + wordInfo + "]}";
    }

    @Test
    public void loadedLyricsFollowTheRecordedPositionUpToTheHotPartEnd() throws Exception {
        File krc = tmp.newFile("3f2a9c");
        // offset 200: every line starts 200 ms earlier than its start_time.
        String json = "{\"id\":\"7\",\"ti\":\"Moon\",\"offset\":200,\"line\":["
                + line(1200, 1000, "first ", "line") + ","
                + line(2200, 1000, "second") + ","
                + line(3200, 1000, "third") + "]}";
        Files.write(krc.toPath(), json.getBytes(StandardCharsets.UTF_8));
        RecordKSongView view = new RecordKSongView(RuntimeEnvironment.getApplication());
        final AtomicReference<String> loaded = new AtomicReference<>();
        view.setKSongType(1);

        view.loadLyric(krc, new LyricLoader.OnLoadListener() {
            @Override
            public void onLoaded() {
                loaded.set("ok");
            }

            @Override
            public void onError(String s) {
                loaded.set("error " + s);
            }
        });
        // Either onLoaded or onError sets the reference, so the wait also ends on failure and the
        // error message shows in the failed assertion.
        waitUntil(() -> loaded.get() != null);
        assertEquals("ok", loaded.get());

        // Before the song reaches the first line it is shown as the one to come.
        view.updateProgress(0, false);
        // At 0 the first line, starting at 1000 after the offset, is already the current line and
        // second is next.
        assertEquals("first line", view.getCurrentLineText());
        assertEquals("second", view.getNextLineText());

        // 2000 ms is inside the second line (1000 + 1000 after the offset).
        view.updateProgress(2000, false);
        assertEquals("second", view.getCurrentLineText());
        assertEquals("third", view.getNextLineText());

        // The hot part ends at 3000: the third line (3000) is no longer shown.
        view.setShowNotEndTime(3000);
        // The next line empties as soon as the end is set, without another updateProgress.
        assertEquals("", view.getNextLineText());
        view.updateProgress(3500, true);
        // 3500 lies past the 3000 end, so no current line text remains.
        assertEquals("", view.getCurrentLineText());
    }
}
