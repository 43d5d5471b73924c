package com.baidu.minivideo.effect.core.vlogedit;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaTrack: a track
// of segments with the transitions between them, as plain data.
public class MediaTrack implements Cloneable {
    public String trackType;
    public List<MediaSegment> mediaSegments = new ArrayList<>();
    public List<MediaTransition> mediaTransitions = new ArrayList<>();
    public MediaSegment superpositionHeader;
    public MediaSegment superpositionFooter;
    public float[] glClearColor;

    @Override
    public MediaTrack clone() {
        try {
            MediaTrack copy = (MediaTrack) super.clone();
            if (mediaSegments != null) {
                copy.mediaSegments = new ArrayList<>();
                for (MediaSegment s : mediaSegments) {
                    copy.mediaSegments.add(s == null ? null : s.clone());
                }
            }
            if (mediaTransitions != null) {
                copy.mediaTransitions = new ArrayList<>();
                for (MediaTransition t : mediaTransitions) {
                    copy.mediaTransitions.add(t == null ? null : t.clone());
                }
            }
            if (superpositionHeader != null) {
                copy.superpositionHeader = superpositionHeader.clone();
            }
            if (superpositionFooter != null) {
                copy.superpositionFooter = superpositionFooter.clone();
            }
            if (glClearColor != null) {
                copy.glClearColor = glClearColor.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
