/*
 * Plain holder of one parsed lyrics file; a reader fills it through the setters, and every field
 * stays null until set.
 */
package com.baidu.ugc.ui.widget.lyrics.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * A parsed lyrics file: the file format's extension, the header tags (id, ar, ti, offset ...) and
 * the lines keyed by their index in play order.
 */
public class LyricsInfo {

    private String lyricsFileExt;
    /**
     * The LRC reader lower-cases the keys; the values are strings, except offset, which is stored
     * as an Integer.
     */
    private Map<String, Object> lyricsTags;
    /**
     * Keys run 0..n-1 in play order, so iterating the TreeMap yields the lines in the order they
     * play.
     */
    private TreeMap<Integer, LyricsLineInfo> lyricsLineInfoTreeMap;

    public String getLyricsFileExt() {
        return lyricsFileExt;
    }

    public void setLyricsFileExt(String lyricsFileExt) {
        this.lyricsFileExt = lyricsFileExt;
    }

    public Map<String, Object> getLyricsTags() {
        return lyricsTags;
    }

    public void setLyricsTags(Map<String, Object> lyricsTags) {
        this.lyricsTags = lyricsTags;
    }

    public TreeMap<Integer, LyricsLineInfo> getLyricsLineInfoTreeMap() {
        return lyricsLineInfoTreeMap;
    }

    public void setLyricsLineInfoTreeMap(TreeMap<Integer, LyricsLineInfo> lyricsLineInfoTreeMap) {
        this.lyricsLineInfoTreeMap = lyricsLineInfoTreeMap;
    }
}
