/*
 * Two names for the same JSON-to-album parse, both delegating to AlbumJsonUtils.
 */
package com.baidu.ugc.utils;

import com.baidu.ugc.bean.LocalAlbumInfo;

/**
 * Album items handed between screens as JSON; see {@link AlbumJsonUtils}.
 */
public class AlbumInfoUtils {

    /** Null for empty or malformed JSON. */
    public static LocalAlbumInfo parse(String json) {
        return AlbumJsonUtils.parseAlbumInfo(json);
    }

    public static LocalAlbumInfo parseLocalAlbumInfo(String json) {
        return AlbumJsonUtils.parseAlbumInfo(json);
    }
}
