/*
 * Builds the track config kept with a multi-clip draft, starting from a copy of the template's
 * config or else the player's config, or an empty config when both are null. The edited tracks are
 * placed in order with the background appended last, and the import type is stamped on. It is a
 * stateless static helper with no instance.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.util;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.multimedia.MultimediaEditUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the theme config that the draft keeps for the multi-clip edit: the template's config (or
 * the player's own when there is no template), with the edited tracks, then the background track.
 */
public final class ThemeConfigBuilder {

    private ThemeConfigBuilder() {
    }

    public static MediaTrackConfig build(MediaTrackConfig playerConfig, List<MediaTrack> tracks, MediaTrack background,
                                         MediaTrackConfig templateConfig, String importType) {
        // A template's config always wins over the player's, even when the player's config is
        // non-null.
        MediaTrackConfig base = templateConfig != null ? templateConfig : playerConfig;
        MediaTrackConfig config = base != null ? MultimediaEditUtils.copyTrackConfig(base) : new MediaTrackConfig();
        List<MediaTrack> list = new ArrayList<>();
        if (tracks != null) {
            list.addAll(tracks);
        }
        // contains uses equals, so a background already among the edited tracks is not added a
        // second time; otherwise it always goes last.
        if (background != null && !list.contains(background)) {
            list.add(background);
        }
        // The fresh list replaces whatever tracks the copied config held.
        config.mediaTracks = list;
        config.importType = importType;
        return config;
    }
}
