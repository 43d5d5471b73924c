/*
 * Holds one tip's text and its display limits; the no-argument constructor leaves text null and
 * both counts 0, and the three-argument one sets every field.
 */
package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * A tip a config shows: its text, how many times at most (showTimes) and for how long
 * (duration, seconds).
 */
public class MediaInfo implements Serializable {
    public String text;
    public int showTimes;
    public int duration;

    public MediaInfo() {
    }

    public MediaInfo(String text, int showTimes, int duration) {
        this.text = text;
        this.showTimes = showTimes;
        this.duration = duration;
    }
}
