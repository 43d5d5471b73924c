/*
 * Plain data holder for a banner carousel: the banner items, the interval between them, the aspect
 * ratio and the logging fields, with no behavior of its own.
 */
package com.baidu.ugc.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerEntity {

    public int mSelected = 0;
    /** 每条banner轮播间隔 */
    public int mBroadcastInterval = 1000;
    /** banner数据 */
    public List<BannerItemEntity> mBannerList = new ArrayList<>();

    public boolean mLogShowed = false;
    // logger
    public String mLogExt;
    public String bannerId;

    public double mBannerWH; // banner宽高比

    /**
     * One banner entry. All its values except the load flag are kept as strings, including
     * priority and survival time.
     */
    public static class BannerItemEntity {
        public String mPriority; //素材优先级
        public String mName;
        public String type;
        public String mJumpUrl; // 跳转路径
        public String mSurvivalTime; // 存活时间
        public String mLogExt; // logger
        public String mSourceUrl;//资源网址
        public boolean mLoadSourceSuccess;//图片可用性

    }
}
