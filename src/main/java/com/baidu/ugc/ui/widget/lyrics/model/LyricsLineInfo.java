/*
 * Plain holder of one lyric line's timing and text; the LRC reader sets the start and end, the
 * full text, and a single word that lasts the whole line.
 */
package com.baidu.ugc.ui.widget.lyrics.model;

/**
 * One lyric line: its start and end time in ms, its words with each word's duration in ms, and the
 * whole line's text.
 */
public class LyricsLineInfo {

    /**
     * Set by the LRC reader already shifted by the file's offset tag, so a negative offset can
     * move an early line past 0.
     */
    private int startTime;
    private int endTime;
    private int lineType;
    private String lineLyrics;
    private String[] lyricsWords;
    /**
     * Parallel to lyricsWords: entry i is the duration of word i in ms; for an LRC line it is end
     * minus start, which is 0 for the last line.
     */
    private int[] wordsDisInterval;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public String getLineLyrics() {
        return lineLyrics;
    }

    public void setLineLyrics(String lineLyrics) {
        this.lineLyrics = lineLyrics;
    }

    public String[] getLyricsWords() {
        return lyricsWords;
    }

    public void setLyricsWords(String[] lyricsWords) {
        this.lyricsWords = lyricsWords;
    }

    public int[] getWordsDisInterval() {
        return wordsDisInterval;
    }

    public void setWordsDisInterval(int[] wordsDisInterval) {
        this.wordsDisInterval = wordsDisInterval;
    }
}
