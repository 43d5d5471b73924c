/*
 * Picks the video stream from a MediaExtractor by MIME type. selectVideoTrack selects the first
 * track whose MIME starts with "video/" and returns its index, or returns -1 with nothing
 * selected; tracks [audio/mp4a-latm, video/avc] give 1.
 */
package com.baidu.ugc.l0.c.track;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class TrackUtils {
    public static int selectVideoTrack(MediaExtractor extractor) {
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (isVideoFormat(format)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    public static String getMimeType(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    public static boolean isVideoFormat(MediaFormat format) {
        return getMimeType(format).startsWith("video/");
    }
}
