package com.baidu.ugc.utils;

import android.graphics.Bitmap;

/**
 * Video duration, rotation and frames; see {@link MediaUtils}.
 */
public class MediaInfoUtil {

    /** Duration in milliseconds; 0 when unknown. */
    public static int getVideoDuration(String path) {
        return MediaUtils.getDuration(path);
    }

    public static int getVideoRotation(String path) {
        return MediaUtils.getVideoRotation(path);
    }

    /** The frame at timeMs (milliseconds). */
    public static Bitmap getFrameFromVideo(String path, long timeMs) {
        return MediaUtils.extractFrame(path, timeMs * 1000L);
    }

    /** The video's width and height as the file stores them; null when the file cannot be read. */
    public static com.baidu.ugc.editvideo.data.MediaInfo getVideoWidthHeight(android.net.Uri uri) {
        com.baidu.ugc.editvideo.data.VideoInfo info = MediaUtils.getVideoInfo(uri);
        return info == null ? null : new com.baidu.ugc.editvideo.data.MediaInfo(info.width, info.height);
    }
}
