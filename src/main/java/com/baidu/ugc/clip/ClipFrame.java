/*
 * FrameExtractor reads these fields. key is its bitmap cache key, so frames with equal keys share
 * one bitmap, and index is passed back to the listener together with the bitmap.
 */
package com.baidu.ugc.clip;

/**
 * One thumbnail to take: the media path and type (0 photo, 1 video), the time in microseconds,
 * its index in the strip, the wanted size and the listener that receives the bitmap.
 */
public class ClipFrame {
    public String key;
    public String path;
    public int index;
    public int type;
    public int width;
    public int height;
    public long time;
    public FrameLoadListener listener;
}
