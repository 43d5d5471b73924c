package com.baidu.minivideo.effect.core;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;

import java.util.Map;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.RenderContext: what a
// renderer knows about the frame being drawn. The stand-in keeps the play time; applying a
// segment's effect draws nothing and hands the input texture back.
public class RenderContext {
    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int applySegmentEffect(MediaSegment segment, int textureId, Map<String, float[]> params) {
        return textureId;
    }
}
