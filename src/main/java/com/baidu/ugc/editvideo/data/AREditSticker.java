/*
 * An immutable record of one sticker and its time range. The fields are final and set only by the
 * constructor, which does not check that the sticker is non-null or that start comes before end.
 */
package com.baidu.ugc.editvideo.data;

import com.baidu.minivideo.arface.bean.Sticker;

/**
 * The AR sticker that the muxer draws over the video from startTime to endTime (ms).
 */
public class AREditSticker {
    private final Sticker sticker;
    private final long startTime;
    private final long endTime;

    public AREditSticker(Sticker sticker, long startTime, long endTime) {
        this.sticker = sticker;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
