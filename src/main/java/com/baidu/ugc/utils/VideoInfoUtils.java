/*
 * Opens the file with MediaExtractor and returns the frame rate of the first video track that
 * declares one. Every failure path returns 0, and the extractor is always released.
 */
package com.baidu.ugc.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.File;

/**
 * Facts of a video file read from its video track.
 */
public class VideoInfoUtils {

    /** Frames per second of the video track; 0 when unknown. */
    public static int getFrameRate(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return 0;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // A video track without KEY_FRAME_RATE is skipped, so a later video track can
                // still give the rate.
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
            return 0;
        } catch (Exception e) {
            // A file that cannot be read or is not supported throws from setDataSource and ends up
            // here as 0.
            return 0;
        } finally {
            extractor.release();
        }
    }
}
