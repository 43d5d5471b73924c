/*
 * Turns a file path into a duration or a VideoInfo through MediaUtils, and gives a bare info
 * instead of null.
 */
package com.baidu.ugc.media;

import android.net.Uri;

import com.baidu.ugc.editvideo.data.VideoInfo;
import com.baidu.ugc.utils.MediaUtils;

import java.io.File;

/**
 * Reads a media file's metadata (size, rotation, duration) through {@link MediaUtils}.
 */
public class MetadataRetriever {

    /** Duration in milliseconds; 0 when the file is missing or unreadable. */
    public static long extractFileDuration(String path) {
        return MediaUtils.getDuration(path);
    }

    /** Never null: an unreadable file gives an info holding only its path. */
    public VideoInfo extractMetadata(String path) {
        // A null path skips the lookup. The fallback info has only its path set, so a null path
        // gives an info whose path is null.
        VideoInfo info = path == null ? null : MediaUtils.getVideoInfo(Uri.fromFile(new File(path)));
        if (info == null) {
            info = new VideoInfo();
            info.path = path;
        }
        return info;
    }
}
