/*
 * Holds the path of one video in a play list. The no-argument constructor leaves videoPath null
 * for the caller to fill in.
 */
package com.baidu.ugc.editvideo.player;

/**
 * One entry of a play list: the video file to play.
 */
public class VideoPlayData {
    public String videoPath;

    public VideoPlayData() {
    }

    public VideoPlayData(String videoPath) {
        this.videoPath = videoPath;
    }
}
