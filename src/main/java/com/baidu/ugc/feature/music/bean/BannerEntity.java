/*
 * Plain data for a banner carousel: its items plus a rotation interval and an image ratio.
 */
package com.baidu.ugc.feature.music.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerEntity {

    public int displayMode = 0;

    /**
     * 轮播图片数据
     */
    public List<BannerItem> items = new ArrayList<>();

    public String bannerType;

    /**
     * In milliseconds; MusicBannerBean replaces the 1000 default with the server value in seconds
     * times 1000.
     */
    public int broadcastInterval = 1000;// banner轮播时间
    public double bannerRatio;// 图片wh比值

    public static class BannerItem {
        public boolean enabled;
        public String jumpUrl; // 跳转协议
        public String picture; // 图片URL地址
        public String name;// 名称
    }

}
