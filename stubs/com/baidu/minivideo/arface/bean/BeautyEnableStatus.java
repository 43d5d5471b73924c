package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.BeautyEnableStatus: which beauty stages are on.
public class BeautyEnableStatus {
    public boolean mMakeupEnable = true;
    public boolean mFilterLutEnable = true;
    public boolean mFaceSkinEnable = true;
    public boolean mFeaturesEnable = true;

    public boolean isMakeupEnable() {
        return mMakeupEnable;
    }

    public void setMakeupEnable(boolean enable) {
        mMakeupEnable = enable;
    }

    public boolean isFilterLutEnable() {
        return mFilterLutEnable;
    }

    public void setFilterLutEnable(boolean enable) {
        mFilterLutEnable = enable;
    }

    public boolean isFaceSkinEnable() {
        return mFaceSkinEnable;
    }

    public void setFaceSkinEnable(boolean enable) {
        mFaceSkinEnable = enable;
    }

    public boolean isFeaturesEnable() {
        return mFeaturesEnable;
    }

    public void setFeaturesEnable(boolean enable) {
        mFeaturesEnable = enable;
    }
}
