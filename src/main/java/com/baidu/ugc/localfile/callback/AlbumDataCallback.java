/*
 * Callback through which an album load delivers a status message, the list of album groups, or
 * album details.
 */
package com.baidu.ugc.localfile.callback;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;

import java.util.List;

public interface AlbumDataCallback {
    void onResultMessage(String message);

    void onAlbumListLoaded(List<LocalAlbumGroup> result);

    void onAlbumInfoLoaded(List<LocalAlbumInfo> result);
}
