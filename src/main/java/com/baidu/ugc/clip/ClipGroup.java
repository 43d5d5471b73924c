/*
 * Frames taken from one source, sharing its path, size and rotation.
 */
package com.baidu.ugc.clip;

import java.util.List;

public class ClipGroup {
    public String path;
    public int width;
    public int height;
    public float rotation = 0;
    public List<ClipFrame> frames;
}
