package com.baidu.minivideo.effect.core.vlogedit;

import android.text.TextUtils;

import java.util.List;

// Stand-in for the vlog edit engine's com.baidu.minivideo.effect.core.vlogedit.MediaTrackUtils.
public class MediaTrackUtils {
    /** The key of the plain matrix filter in a shader-config map. */
    public static final String FILTER_MATRIX = "filter_matrix";

    public static boolean isTrackType(MediaTrack track, String type) {
        return track != null && TextUtils.equals(track.trackType, type);
    }

    public static boolean hasTrackType(List<MediaTrack> tracks, String type) {
        if (tracks != null) {
            for (MediaTrack t : tracks) {
                if (isTrackType(t, type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
