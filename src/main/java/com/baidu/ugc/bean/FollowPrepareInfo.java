/*
 * A mutable holder with one public field, which is null until assigned.
 */
package com.baidu.ugc.bean;

import com.baidu.ugc.editvideo.record.transition.VideoFollowData;

/**
 * A same-style follow waiting for its prepare step.
 */
public class FollowPrepareInfo {
    public VideoFollowData followData;
}
