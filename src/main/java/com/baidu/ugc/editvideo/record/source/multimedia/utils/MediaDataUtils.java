package com.baidu.ugc.editvideo.record.source.multimedia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.io.File;
import java.util.List;

/**
 * Time arithmetic between the edit timeline (segments, in ms) and the media items it plays.
 */
public final class MediaDataUtils {
    private MediaDataUtils() {
    }

    /**
     * The index of the segment that holds the timeline time: start <= time < end, the last segment
     * also holding its end. -1 when no segment does.
     */
    public static int indexOfSegment(List<MediaSegment> segments, long time) {
        if (segments == null) {
            return -1;
        }
        for (int i = 0; i < segments.size(); i++) {
            MediaSegment segment = segments.get(i);
            if (segment == null) {
                continue;
            }
            boolean last = i == segments.size() - 1;
            if (time >= segment.start && (time < segment.end || (last && time == segment.end))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The time inside the media file that the timeline time shows: the media's trim start plus the
     * time played into the segment, times the media's speed, kept within the trim range.
     */
    public static long segmentTimeToMediaTime(MultiMediaData media, MediaSegment segment, long time) {
        if (media == null) {
            return time;
        }
        long offset = segment != null ? time - segment.start : time;
        long mediaTime = media.start + (long) (Math.max(0, offset) * media.getCurrentSpeed());
        if (media.end > media.start && mediaTime > media.end) {
            mediaTime = media.end;
        }
        return mediaTime;
    }

    /** The picture file decoded, or null when there is none or it can't be read. */
    public static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Reads what the file says about itself into the item: for a video (type 1) its length
     * (originalDuration), size and rotation angle; for a photo its size. The trim range is left to
     * the caller. A file that can't be read leaves the item as it was.
     */
    public static void fillMediaInfo(MultiMediaData media) {
        if (media == null || TextUtils.isEmpty(media.path) || !new File(media.path).exists()) {
            return;
        }
        if (media.type != 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(media.path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                media.width = options.outWidth;
                media.height = options.outHeight;
            }
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.path);
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration > 0) {
                media.originalDuration = duration;
            }
            int width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (width > 0 && height > 0) {
                media.width = width;
                media.height = height;
            }
            media.angle = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // not a readable video: the item keeps what it had
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The items' track ("input") among the tracks; null when there is none. */
    public static MediaTrack getMediaTrack(List<MediaTrack> tracks) {
        return findTrack(tracks, "input");
    }

    /** The stickers' track among the tracks; null when there is none. */
    public static MediaTrack findStickerTrack(List<MediaTrack> tracks) {
        return findTrack(tracks, "sticker");
    }

    private static MediaTrack findTrack(List<MediaTrack> tracks, String type) {
        if (tracks == null) {
            return null;
        }
        for (MediaTrack track : tracks) {
            if (track != null && type.equals(track.trackType)) {
                return track;
            }
        }
        return null;
    }

    /** The item with this uuid; null when the list has none or the uuid is empty. */
    public static MultiMediaData findByUuid(List<MultiMediaData> list, String uuid) {
        if (list == null || TextUtils.isEmpty(uuid)) {
            return null;
        }
        for (MultiMediaData data : list) {
            if (data != null && uuid.equals(data.uuid)) {
                return data;
            }
        }
        return null;
    }

    /** Frees a GL texture; call on the GL thread. 0 is no texture. */
    public static void deleteTexture(int textureId) {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
