/*
 * Parses JSON lyrics from a stream into a LyricsInfo: the whole stream is read into one string,
 * header fields are copied into a tag map, and each entry of the line array becomes a
 * LyricsLineInfo. Line times are shifted earlier by the header offset, and each line keeps its
 * words, their per-word durations and the joined text. Lines are stored in a TreeMap keyed by
 * their position in the array. A null stream yields a LyricsInfo with only the file extension set.
 */
package com.baidu.ugc.ui.widget.lyrics.formats.bd;

import android.text.TextUtils;

import com.baidu.ugc.ui.widget.lyrics.formats.lrc.LrcLyricsFileReader;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsInfo;
import com.baidu.ugc.ui.widget.lyrics.model.LyricsLineInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本类为歌词文件读取器
 * <p>
 * 歌词数据为 JSON: 顶层含 "id", "ar", "ti", "total", "language", "offset" 及 "line" 数组,
 * 每行含 "start_time", "duration", "line_type" 及 "word_info" 数组,
 * 每个字含 "word" 与 "duration"。
 */
public class BDLyricsFileReader extends LrcLyricsFileReader {

    @Override
    public String getSupportFileExt() {
        return "";
    }

    @Override
    public boolean isFileSupported(String content) {
        return TextUtils.isEmpty(content);
    }

    @Override
    public LyricsInfo readInputStream(InputStream is) throws Exception {
        LyricsInfo lyricsInfo = new LyricsInfo();
        lyricsInfo.setLyricsFileExt(getSupportFileExt());
        TreeMap<Integer, LyricsLineInfo> lyricsLineInfoTreeMap = new TreeMap<>();
        Map<String, Object> lyricsTags = new HashMap<>();
        // With a null stream no tags or lines are set on the result.
        if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, getDefaultCharset()));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            // readLine strips line terminators, so the pieces are joined without separators before
            // parsing.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            is.close();
            JSONObject mainJo = new JSONObject(stringBuilder.toString());
            // optString returns an empty string for a missing key, so absent header fields are
            // stored as empty strings rather than null.
            lyricsTags.put("id", mainJo.optString("id"));
            lyricsTags.put("ar", mainJo.optString("ar"));
            lyricsTags.put("ti", mainJo.optString("ti"));
            lyricsTags.put("total", mainJo.optString("total"));
            lyricsTags.put("language", mainJo.optString("language"));
            int offset = mainJo.optInt("offset", 0);//有则减去，无则默认0
            lyricsTags.put("offset", offset);
            JSONArray lineArr = mainJo.optJSONArray("line");
            int index = 0;
            for (int i = 0; i < lineArr.length(); i++) {
                JSONObject wordInfoJo = lineArr.optJSONObject(i);
                LyricsLineInfo lyricsLineInfo = new LyricsLineInfo();
                // Example: start_time 5000, offset 200 and duration 3000 give a line running from
                // 4800 to 7800.
                int startTime = wordInfoJo.optInt("start_time") - offset;
                int endTime = startTime + wordInfoJo.optInt("duration");
                lyricsLineInfo.setStartTime(startTime);
                lyricsLineInfo.setEndTime(endTime);
                lyricsLineInfo.setLineType(wordInfoJo.optInt("line_type"));
                JSONArray wordArr = wordInfoJo.optJSONArray("word_info");
                StringBuilder lineStringBuilder = new StringBuilder();
                String[] lyricsWords = new String[wordArr.length()];
                // Each slot holds that word's own duration, index-aligned with lyricsWords.
                int[] wordsDisInterval = new int[wordArr.length()];
                for (int k = 0; k < wordArr.length(); k++) {
                    JSONObject wordJo = wordArr.optJSONObject(k);
                    lyricsWords[k] = wordJo.optString("word");
                    lineStringBuilder.append(wordJo.optString("word"));
                    wordsDisInterval[k] = wordJo.optInt("duration");
                }
                lyricsLineInfo.setLyricsWords(lyricsWords);
                lyricsLineInfo.setWordsDisInterval(wordsDisInterval);
                lyricsLineInfo.setLineLyrics(lineStringBuilder.toString());
                // Keys count up from 0 in array order, so iteration follows the JSON order, not
                // start times.
                lyricsLineInfoTreeMap.put(index++, lyricsLineInfo);
            }

            // The stored offset has already been subtracted from every line's times.
            lyricsInfo.setLyricsTags(lyricsTags);
            lyricsInfo.setLyricsLineInfoTreeMap(lyricsLineInfoTreeMap);
        }
        return lyricsInfo;
    }
}
