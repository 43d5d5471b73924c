/*
 * Caps a list of picked albums at the number of media slots that a template's track config leaves
 * after its header and footer segments.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;

import java.util.ArrayList;
import java.util.List;

/** Fits the picked albums to a theme template: a template takes as many media as its input track has segments (header and footer aside). */
public final class AlbumFilterUtils {
    private AlbumFilterUtils() {
    }

    /**
     * The first n albums when the effect's template has n input segments (n > 0); all albums
     * otherwise. Null entries are dropped.
     */
    public static List<LocalAlbumInfo> filter(EffectInfo effectInfo, List<LocalAlbumInfo> albums) {
        List<LocalAlbumInfo> result = new ArrayList<>();
        if (albums == null) {
            return result;
        }
        // MAX_VALUE means no cap. It applies when the effect, its template or its track config is
        // null, or when the slot count is not positive.
        int limit = Integer.MAX_VALUE;
        if (effectInfo != null && effectInfo.templateInfo != null && effectInfo.templateInfo.trackConfig != null) {
            // Example: 5 input segments with a header and a footer leave 3 slots; 1 segment with a
            // header leaves 0, so no cap applies and every album is kept.
            int inputs = MediaDataUtils.getInputSegmentSize(effectInfo.templateInfo.trackConfig)
                    - (MediaDataUtils.hasAddInputHeader(effectInfo.templateInfo.trackConfig) ? 1 : 0)
                    - (MediaDataUtils.hasAddInputFooter(effectInfo.templateInfo.trackConfig) ? 1 : 0);
            if (inputs > 0) {
                limit = inputs;
            }
        }
        for (LocalAlbumInfo album : albums) {
            // Null entries are not added and do not count toward the cap; after the cap is reached
            // the loop keeps going but adds nothing.
            if (album != null && result.size() < limit) {
                result.add(album);
            }
        }
        return result;
    }
}
