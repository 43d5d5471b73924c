package com.baidu.ugc.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.VideoInfo;

import java.io.File;

/**
 * Duration and frames of audio and video files, read through MediaMetadataRetriever.
 */
public class MediaUtils {

    /** Duration in milliseconds; 0 when the file is missing or unreadable. */
    public static int getDuration(String path) {
        String value = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getVideoDuration(String path) {
        return getDuration(path);
    }

    public static int getMediaDuration(String path) {
        return getDuration(path);
    }

    /** Rotation of the video track in degrees; 0 when unknown. */
    public static int getVideoRotation(String path) {
        String value = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The frame nearest to timeUs (microseconds); null when none can be read. */
    public static Bitmap extractFrame(String path, long timeUs) {
        if (!isFile(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Size, rotation and duration of a video file Uri; null when it cannot be read. */
    public static VideoInfo getVideoInfo(Uri uri) {
        String path = uri == null ? null : uri.getPath();
        if (!isFile(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoInfo info = new VideoInfo();
            info.path = path;
            info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String extractMetadata(String path, int key) {
        if (!isFile(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // already released
        }
    }
}
