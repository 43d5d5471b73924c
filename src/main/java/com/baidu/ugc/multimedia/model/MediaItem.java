/*
 * Plain mutable record that ties an album entry and its media data to a selection flag, an order
 * number, an optional MediaClip and a position, reached only through getters and setters.
 */
package com.baidu.ugc.multimedia.model;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editvideo.data.MultiMediaData;

/**
 * 媒体项数据实体
 */
public class MediaItem {
    /**相册项数据**/
    private LocalAlbumInfo albumInfo;
    /**媒体数据**/
    private MultiMediaData mediaData;
    /**是否选中**/
    private boolean selected;
    /**序号**/
    private int order;
    /**片段数据实体**/
    private MediaClip clip;
    /**位置**/
    private int position = -1;

    public LocalAlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public MultiMediaData getMediaData() {
        return mediaData;
    }

    /**
     * order starts at 0 when never set, so an unset order cannot be told apart from an explicit 0.
     */
    public int getOrder() {
        return order;
    }

    public MediaClip getClip() {
        return clip;
    }

    /**
     * Returns -1 until setPosition assigns a value, so -1 marks an item that has no position yet.
     */
    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbumInfo(LocalAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setMediaData(MultiMediaData mediaData) {
        this.mediaData = mediaData;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setClip(MediaClip clip) {
        this.clip = clip;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
