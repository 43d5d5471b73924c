/*
 * Static helpers for the multi-clip editor. They map a timeline time to a segment index and then
 * to a position in the media file, and read a file's size, length and rotation into an item.
 * Others find tracks and items by type or uuid, check a template's input track for header and
 * footer segments, and build solid-colour and blur background tracks. buildMediaTracks lays items
 * end to end into an input track for rendering. The only shared state is the static scaleType
 * default, and the texture helpers must run on the GL thread.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.data.MultiMediaData;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Time arithmetic between the edit timeline (segments, in ms) and the media items it plays.
 */
public final class MediaDataUtils {
    /**
     * How the items are fitted into the frame ("center_crop" or "center_inside"); fillMediaInfo
     * gives it to each item it reads. One static for the whole process.
     */
    public static String scaleType = "center_crop";

    private MediaDataUtils() {
    }

    /**
     * The index of the segment that holds the timeline time: start <= time < end, the last segment
     * also holding its end. -1 when no segment does.
     */
    public static int indexOfSegment(List<MediaSegment> segments, long time) {
        // A null list has no segment, the same result as a time outside every segment.
        if (segments == null) {
            return -1;
        }
        for (int i = 0; i < segments.size(); i++) {
            MediaSegment segment = segments.get(i);
            if (segment == null) {
                continue;
            }
            boolean last = i == segments.size() - 1;
            // For example, with segments [0,1000) and [1000,2500), time 1000 gives 1, time 2500
            // gives 1 because it is the last segment's end, and time 3000 gives -1.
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
        // With no media the timeline time itself is returned unchanged.
        if (media == null) {
            return time;
        }
        // With no segment, the time is taken as already relative to the item.
        long offset = segment != null ? time - segment.start : time;
        // A time before the segment start is clamped to offset 0, and the cast truncates; for
        // example, trim start 2000, segment start 5000, time 6000 and speed 2 give 2000 + 1000*2 =
        // 4000.
        long mediaTime = media.start + (long) (Math.max(0, offset) * media.getCurrentSpeed());
        // The clamp applies only when a real trim range exists (end > start); with end 3500 the
        // 4000 above becomes 3500, and with end <= start there is no upper bound.
        if (media.end > media.start && mediaTime > media.end) {
            mediaTime = media.end;
        }
        return mediaTime;
    }

    /** The picture file decoded, or null when there is none or it can't be read. */
    public static Bitmap loadBitmap(String path) {
        // A missing file returns null before any decode; decodeFile also gives null for a file it
        // cannot decode.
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
        // Only an empty scaleType is filled, so a value already chosen for the item is kept.
        if (TextUtils.isEmpty(media.scaleType)) {
            media.scaleType = scaleType;
        }
        // Any type other than 1 is handled as a picture; inJustDecodeBounds reads its size without
        // allocating pixels.
        if (media.type != 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(media.path, options);
            // A failed bounds decode leaves the sizes non-positive, so the item's old width and
            // height stay.
            if (options.outWidth > 0 && options.outHeight > 0) {
                media.width = options.outWidth;
                media.height = options.outHeight;
            }
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.path);
            // A missing or unparsable duration parses to 0 and is ignored, so an earlier value is
            // not wiped.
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
            // Unlike size and duration, the angle is always written, so a file with no rotation
            // tag sets it to 0.
            media.angle = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // not a readable video: the item keeps what it had
        } finally {
            // Release runs on every path, and its own exception is swallowed so it cannot hide the
            // result above; fields set before a failure stay set.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Trims whitespace, so " 90 " gives 90; empty, null or non-integer text such as "12.5" gives
     * 0.
     */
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

    /**
     * The first match wins; the constant is compared against trackType, so tracks with a null type
     * are skipped safely.
     */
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
        // The first item with a matching uuid is returned, and null entries are skipped.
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

    /** The template's input track (trackType "input"), else its first track; null without tracks. */
    private static MediaTrack inputTrack(MediaTrackConfig config) {
        // With no "input" track, the first track is used even if it has another type; a null first
        // element comes back as null.
        if (config == null || config.mediaTracks == null || config.mediaTracks.isEmpty()) {
            return null;
        }
        for (MediaTrack track : config.mediaTracks) {
            if (track != null && "input".equals(track.trackType)) {
                return track;
            }
        }
        return config.mediaTracks.get(0);
    }

    /** How many segments the template's input track has (header and footer included). */
    public static int getInputSegmentSize(MediaTrackConfig config) {
        MediaTrack track = inputTrack(config);
        // 0 means no track or no segments, not an empty track.
        return track == null || track.mediaSegments == null ? 0 : track.mediaSegments.size();
    }

    /** Whether the input track opens with a header segment, which user media does not fill. */
    public static boolean hasAddInputHeader(MediaTrackConfig config) {
        MediaTrack track = inputTrack(config);
        if (track == null || track.mediaSegments == null || track.mediaSegments.isEmpty()) {
            return false;
        }
        // Only the first segment is checked; a header placed anywhere else is not counted.
        MediaSegment first = track.mediaSegments.get(0);
        return first != null && "header".equals(first.type);
    }

    /** Whether the input track closes with a footer segment, which user media does not fill. */
    public static boolean hasAddInputFooter(MediaTrackConfig config) {
        MediaTrack track = inputTrack(config);
        if (track == null || track.mediaSegments == null || track.mediaSegments.isEmpty()) {
            return false;
        }
        // Only the last segment is checked, in the same way.
        MediaSegment last = track.mediaSegments.get(track.mediaSegments.size() - 1);
        return last != null && "footer".equals(last.type);
    }

    /** The source items' track among the player's tracks (the "input" track); null without one. */
    public static MediaTrack extractTrack(List<MediaTrack> tracks) {
        // Same as getMediaTrack; both search for the "input" track type.
        return getMediaTrack(tracks);
    }

    /**
     * A background track of one solid colour: "#RRGGBB" (or "#AARRGGBB") and an alpha "0".."1" become
     * the track's clear colour. An unreadable colour gives black.
     */
    public static MediaTrack createColorTrack(String trackType, String color, String alpha) {
        MediaTrack track = new MediaTrack();
        track.trackType = trackType;
        // Starts as opaque black, so a null or unknown colour string falls back to black.
        int argb = 0xff000000;
        try {
            argb = android.graphics.Color.parseColor(color);
        } catch (RuntimeException e) {
            // keeps black
        }
        float a = 1f;
        try {
            // A null or non-numeric alpha throws here and keeps full opacity.
            a = Float.parseFloat(alpha);
        } catch (RuntimeException e) {
            // keeps opaque
        }
        // Only the colour's RGB bytes are used, and any alpha byte in the string is dropped for
        // the clamped alpha argument; for example "#FF8000" with "0.5" gives {1, 0.502, 0, 0.5},
        // and alpha "1.7" becomes 1.
        track.glClearColor = new float[]{((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f,
                (argb & 0xff) / 255f, Math.max(0f, Math.min(1f, a))};
        return track;
    }

    /**
     * A background track that blurs the items themselves: one "blur" segment whose shader key
     * carries the radius (blurType selects the shader, level the strength).
     */
    public static MediaTrack createBlurTrack(int blurType, float level) {
        MediaTrack track = new MediaTrack();
        // The track type is fixed here, unlike createColorTrack, which takes it as an argument.
        track.trackType = "user_background";
        MediaSegment segment = new MediaSegment();
        segment.type = "blur";
        // Float text is concatenated as is, so blurType 2 and level 0.5f give "blur_2_0.5", and
        // level 10f gives "blur_2_10.0".
        segment.shaderConfigKey = "blur_" + blurType + "_" + level;
        track.mediaSegments.add(segment);
        return track;
    }

    /** Lets go of the item's player and surface and frees its texture (call on the GL thread). */
    public static void releaseMediaData(MultiMediaData media) {
        if (media == null) {
            return;
        }
        // The player and surface are released before the texture is freed.
        media.releasePlayer();
        media.releaseSurface();
        deleteTexture(media.textureId);
        // Resetting to 0 makes a second call harmless, because deleteTexture skips 0.
        media.textureId = 0;
    }

    /** The track's segments of this type, in order; empty when there are none. */
    public static List<MediaSegment> getSegmentsByType(MediaTrack track, String type) {
        // A new list is made on every call, so callers may change it; a null type matches segments
        // whose type is null.
        List<MediaSegment> result = new java.util.ArrayList<>();
        if (track == null || track.mediaSegments == null) {
            return result;
        }
        for (MediaSegment segment : track.mediaSegments) {
            if (segment != null && TextUtils.equals(type, segment.type)) {
                result.add(segment);
            }
        }
        return result;
    }

    /**
     * The tracks to render a list of media with a track config: first the media track (one
     * segment per media item, back to back, each as long as its start..end), then the config's
     * own tracks (a watermark, ...). The media list goes to dataTracks as one data track; each
     * shader key of a segment without a shader in shaderConfigs gets the default shader. The last
     * two arguments (extra sticker data, resource folder) may be null.
     */
    public static void buildMediaTracks(List<MultiMediaData> medias, MediaTrackConfig config,
                                        List<MultiMediaDataTrack> dataTracks, List<MediaTrack> mediaTracks,
                                        Map<String, ShaderConfig> shaderConfigs, List<MultiMediaData> stickers,
                                        String resourcePath) {
        MediaTrack mainTrack = new MediaTrack();
        mainTrack.trackType = "input";
        // Running end of the timeline; each segment starts where the previous one ended.
        long position = 0;
        MultiMediaDataTrack dataTrack = new MultiMediaDataTrack();
        if (medias != null) {
            for (MultiMediaData media : medias) {
                if (media == null) {
                    continue;
                }
                MediaSegment segment = new MediaSegment();
                segment.type = media.type == 1 ? "video" : "image";
                // A negative trim range becomes a zero-length segment; for example, trims 0..3000
                // and 1000..2000 give segments [0,3000) and [3000,4000).
                long length = Math.max(0, media.end - media.start);
                segment.start = position;
                segment.end = position + length;
                position = segment.end;
                mainTrack.mediaSegments.add(segment);
                dataTrack.multiMediaDataList.add(media);
            }
        }
        // The data track is added even when no media was given, so dataTracks always gains one
        // entry when it is non-null.
        if (dataTracks != null) {
            dataTracks.add(dataTrack);
        }
        // The input track is always first; when mediaTracks is null, the config tracks and the
        // shader defaults are skipped as well.
        if (mediaTracks != null) {
            mediaTracks.add(mainTrack);
            if (config != null && config.mediaTracks != null) {
                for (MediaTrack track : config.mediaTracks) {
                    if (track != null) {
                        mediaTracks.add(track);
                    }
                }
            }
            // This pass covers every track in the list, including any the caller put there before
            // the call; keys already present keep their shader.
            if (shaderConfigs != null) {
                for (MediaTrack track : mediaTracks) {
                    for (MediaSegment segment : track.mediaSegments) {
                        if (segment.shaderConfigKey != null && !shaderConfigs.containsKey(segment.shaderConfigKey)) {
                            shaderConfigs.put(segment.shaderConfigKey, ShaderConfig.getDefaultShaderConfig());
                        }
                    }
                }
            }
        }
    }
}
