/*
 * Picks the user-fillable slots out of a template track config. MediaDataUtils finds the input
 * track among the config's tracks, and its segment list is copied. A leading header segment and a
 * trailing footer segment are dropped when MediaDataUtils reports that the config adds them. The
 * instance holds no state.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a template's track config for the slots that the user's media fills: the segments of its
 * "input" track, without the template's own header and footer segments. The album counts them to
 * know how many items a fixed-count template takes, and shows each slot's length.
 */
public class MultiMediaTrackParser {

    private static final MultiMediaTrackParser INSTANCE = new MultiMediaTrackParser();

    public static MultiMediaTrackParser getInstance() {
        return INSTANCE;
    }

    /**
     * The input track's user segments, in order; null when the config has no input track or the
     * track has no segment for user media.
     */
    public List<MediaSegment> parseSegments(MediaTrackConfig config) {
        if (config == null) {
            return null;
        }
        MediaTrack track = MediaDataUtils.getMediaTrack(config.mediaTracks);
        // No config, no input track, or a track without segments all give null rather than an
        // empty list.
        if (track == null || track.mediaSegments == null || track.mediaSegments.isEmpty()) {
            return null;
        }
        // A copy, so dropping the header and footer leaves the template's own segment list intact.
        List<MediaSegment> segments = new ArrayList<>(track.mediaSegments);
        if (MediaDataUtils.hasAddInputHeader(config)) {
            segments.remove(0);
        }
        // The emptiness check covers a track whose only segment was the header. Five segments with
        // a header and a footer leave three; one segment with a header leaves none, which returns
        // null.
        if (MediaDataUtils.hasAddInputFooter(config) && !segments.isEmpty()) {
            segments.remove(segments.size() - 1);
        }
        return segments.isEmpty() ? null : segments;
    }
}
