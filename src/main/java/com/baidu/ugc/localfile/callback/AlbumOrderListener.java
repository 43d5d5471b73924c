/*
 * Receives the whole reordered album list after a drag leaves an item in a new position.
 */
package com.baidu.ugc.localfile.callback;

import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;

public interface AlbumOrderListener {
    void onOrderChanged(AlbumArrayList<LocalAlbumInfo> list);
}
