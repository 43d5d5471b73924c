/*
 * Holds one generated album: its type, title, subtitle, a cover item and the photo list. The
 * constructor stores the cover and list references as given, and the getters return them
 * unchanged. The cover is null when the selector had no photos to offer.
 */
package com.baidu.feedcv.aiphoto.api;

import java.util.List;

public class AiPhotoResult {
    public AiPhotoResult(String type, String title, String subTitile, String extInfo, PhotoItem cover, List<PhotoItem> photos){
        this.type = type;
        this.title = title;
        this.subtitle = subTitile;
        this.cover = cover;
        this.photos = photos;
    }
	private String type;                // 相册类型
	private String title;               // 相册标题
	private String subtitle;              // 相册子标题
	private PhotoItem cover;            // 封面信息
	private List<PhotoItem> photos;     // 照片列表

    public PhotoItem getCover() {
        return cover;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCount(int count) {
    }
};
