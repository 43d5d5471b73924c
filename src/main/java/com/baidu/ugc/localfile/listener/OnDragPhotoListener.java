package com.baidu.ugc.localfile.listener;

import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;

/**
 * 拖拽调整照片顺序监听
 */
public interface OnDragPhotoListener {
    /**
     * 照片顺序改变后回调
     */
    void onChangePhoto(AlbumArrayList<LocalAlbumInfo> albumArrayList);
}
