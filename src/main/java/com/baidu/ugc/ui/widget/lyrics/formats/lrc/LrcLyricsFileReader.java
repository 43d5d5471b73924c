/*
 * Parses an LRC text stream into a LyricsInfo. Header tags go into a tag map, and each time stamp
 * on a lyric line becomes one entry. The entries are sorted by start time, and each line ends
 * where the next entry starts. The value of an [offset:] tag is subtracted from every stamp read
 * after it, so an offset placed after some lines affects only the later lines. Each line is stored
 * as a single word that spans its whole duration, and the lines are keyed 0..n-1 in play order.
 */
package com.baidu.ugc.ui.widget.lyrics.formats.lrc;

import com.baidu.ugc.ui.widget.lyrics.formats.LyricsFileReader;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsInfo;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsLineInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads plain LRC lyrics: "[ti:title]" style tags and "[mm:ss.xx]text" lines (a line may carry
 * several time stamps). A line ends where the next one starts; the last line has no length.
 */
public class LrcLyricsFileReader extends LyricsFileReader {

    /**
     * Matches [mm:ss], [mm:ss.xx] or [mm:ss:xx]; group 3 is the optional fraction, which may have
     * any number of digits.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    /**
     * A tag must fill the whole line and its key is letters only, so a time stamp such as [00:12]
     * never matches it; the value may be empty.
     */
    private static final Pattern TAG = Pattern.compile("^\\[([a-zA-Z]+):(.*)\\]$");

    @Override
    public LyricsInfo readInputStream(InputStream in) throws Exception {
        LyricsInfo lyricsInfo = new LyricsInfo();
        lyricsInfo.setLyricsFileExt(getSupportFileExt());
        Map<String, Object> tags = new HashMap<>();
        TreeMap<Integer, LyricsLineInfo> lines = new TreeMap<>();
        // A null stream yields a LyricsInfo with only the extension set; its tags and lines stay
        // null because the setters at the end are not reached.
        if (in == null) {
            return lyricsInfo;
        }
        // Each entry is {start in ms after offset, index into texts}; the index keeps entries with
        // equal start times in file order after sorting.
        List<int[]> starts = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Offset in ms, taken from the latest offset tag seen so far.
        int offset = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, getDefaultCharset()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming lets the ^...$ anchors of TAG match lines that have surrounding spaces.
                line = line.trim();
                Matcher tag = TAG.matcher(line);
                if (tag.matches()) {
                    String key = tag.group(1).toLowerCase();
                    String value = tag.group(2).trim();
                    if ("offset".equals(key)) {
                        try {
                            offset = Integer.parseInt(value);
                        } catch (NumberFormatException ignored) {
                            // A non-numeric offset resets the running offset to 0 and stores 0 as
                            // the tag value.
                            offset = 0;
                        }
                        tags.put(key, offset);
                    } else {
                        tags.put(key, value);
                    }
                    continue;
                }
                Matcher time = TIME.matcher(line);
                int textStart = 0;
                List<Integer> lineStarts = new ArrayList<>();
                // Only stamps that follow one another from the start of the line count: for
                // "[00:01.00][00:05.00]Hi" both stamps are read and the text is "Hi". A stamp in
                // the middle of the text stays part of the text, and a line with no leading stamp
                // adds nothing.
                while (time.find() && time.start() == textStart) {
                    int minutes = Integer.parseInt(time.group(1));
                    int seconds = Integer.parseInt(time.group(2));
                    int millis = 0;
                    String fraction = time.group(3);
                    if (fraction != null) {
                        // "5" is 500 ms, "05" is 50 ms, "005" is 5 ms.
                        millis = Integer.parseInt(fraction);
                        for (int i = fraction.length(); i < 3; i++) {
                            millis *= 10;
                        }
                    }
                    // Example: [01:02.5] gives (1*60+2)*1000+500 = 62500 ms.
                    lineStarts.add((minutes * 60 + seconds) * 1000 + millis);
                    textStart = time.end();
                }
                String text = line.substring(textStart);
                for (Integer start : lineStarts) {
                    // A line with several stamps stores its text once per stamp, so the same words
                    // play at each of those times.
                    starts.add(new int[]{start - offset, texts.size()});
                    texts.add(text);
                }
            }
        } finally {
            reader.close();
        }
        java.util.Collections.sort(starts, new java.util.Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                // Orders by start time, then by the text index for equal starts.
                return a[0] != b[0] ? (a[0] < b[0] ? -1 : 1) : (a[1] < b[1] ? -1 : (a[1] == b[1] ? 0 : 1));
            }
        });
        for (int i = 0; i < starts.size(); i++) {
            int start = starts.get(i)[0];
            int end = i + 1 < starts.size() ? starts.get(i + 1)[0] : start;
            String text = texts.get(starts.get(i)[1]);
            LyricsLineInfo info = new LyricsLineInfo();
            info.setStartTime(start);
            info.setEndTime(end);
            info.setLineLyrics(text);
            info.setLyricsWords(new String[]{text});
            // The one word lasts the whole line, so its duration is 0 for the last line.
            info.setWordsDisInterval(new int[]{end - start});
            // Keys are positions in the sorted order, not positions in the file.
            lines.put(i, info);
        }
        lyricsInfo.setLyricsTags(tags);
        lyricsInfo.setLyricsLineInfoTreeMap(lines);
        return lyricsInfo;
    }

    @Override
    public boolean isFileSupported(String ext) {
        return "lrc".equalsIgnoreCase(ext);
    }

    @Override
    public String getSupportFileExt() {
        return "lrc";
    }
}
