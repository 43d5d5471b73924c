/*
 * A named group of local media entries, with a key, title and cover path, plus counts and filtered
 * lists by media type: mediaType 0 counts as a photo and 1 as a video. Entries of any other type
 * count toward getCount but appear in neither filtered list.
 */
package com.baidu.ugc.localfile.entity;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册分组信息
 */
public class LocalAlbumGroup {

    /**
     * The string form of Integer.MIN_VALUE; PhotoSelectConfig.Builder uses it as the default group
     * key.
     */
    public static final String DEFAULT_KEY = String.valueOf(Integer.MIN_VALUE);

    public String key;

    public String title;

    public String coverPath;

    public List<LocalAlbumInfo> albumInfos;

    /**
     * The list is created on first add, so a new group holds null rather than an empty list.
     */
    public void addAlbum(LocalAlbumInfo info) {
        if (albumInfos == null) {
            albumInfos = new ArrayList<>();
        }
        albumInfos.add(info);
    }

    public int getCount(){
        return ListUtils.sizeOf(albumInfos);
    }

    public int getPhotoCount(){
        return ListUtils.sizeOf(getPhotos());
    }

    /**
     * Returns null, not an empty list, when the group has no entries; otherwise a new list the
     * caller may change freely.
     */
    public List<LocalAlbumInfo> getPhotos(){
        if(ListUtils.isEmptyList(albumInfos)){
            return null;
        }
        List<LocalAlbumInfo> photos = new ArrayList<>();
        for(LocalAlbumInfo info:albumInfos){
            if(info.mediaType == 0){
                photos.add(info);
            }
        }
        return photos;
    }

    public int getVideoCount(){
        return ListUtils.sizeOf(getVideos());
    }

    /**
     * Same contract as getPhotos, filtering on mediaType 1.
     */
    public List<LocalAlbumInfo> getVideos(){
        if(ListUtils.isEmptyList(albumInfos)){
            return null;
        }
        List<LocalAlbumInfo> videos = new ArrayList<>();
        for(LocalAlbumInfo info:albumInfos){
            if(info.mediaType == 1){
                videos.add(info);
            }
        }
        return videos;
    }
}
