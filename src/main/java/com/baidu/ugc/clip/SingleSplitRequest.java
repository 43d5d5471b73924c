/*
 * Input for buildClip: frame count, duration, frame size and one media item.
 */
package com.baidu.ugc.clip;

import com.baidu.ugc.editvideo.data.MultiMediaData;

public class SingleSplitRequest {

    public int count;
    public long duration;
    public int width;
    public int height;

    public MultiMediaData media;

}
