/*
 * Two public fields; nothing orders them or checks endTime against startTime.
 */
package com.baidu.ugc.editvideo.data;

/**
 * An item on the edit timeline, from startTime to endTime (ms).
 */
public class TimelineItem {
    public long startTime;
    public long endTime;
}
