/*
 * Input for buildClipList: frame count, timeline duration and frame size, with each media item
 * matched to the segment at the same list position.
 */
package com.baidu.ugc.clip;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.util.List;

public class SplitRequest {

    public int count;
    public long duration;
    public int width;
    public int height;
    public List<MultiMediaData> mediaList;

    public List<MediaSegment> segments;

}
