/*
 * Holds one time span as two public fields, and nothing checks that endTime follows startTime.
 */
package com.baidu.ugc.editvideo.data;

import java.io.Serializable;

/**
 * Something shown over part of the timeline, from startTime to endTime (ms).
 */
public class MediaData implements Serializable {
    public long startTime;
    public long endTime;
}
