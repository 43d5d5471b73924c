/*
 * Base for album grid entries: the constructor splits the index at ';' into title and optional
 * subtitle, and each subclass reports its grid span.
 */
package com.baidu.ugc.localfile.entity.bean;

/**
 * 相册内容基础类，提供检索分组
 */
public abstract class AlbumBaseBean {

    public int mType = -1;
    public String mTitle = "test";
    public String mIndex;  //检索分组
    public String mSubTitle;

    public AlbumBaseBean(String index) {
        mIndex = index;
        // Limit -1 keeps trailing empty parts, so "a;" yields subtitle "".
        String[] titleArray = index.split(";", -1);
        mTitle = titleArray[0];
        if (titleArray.length > 1) {
            mSubTitle = titleArray[1];
        }
    }

    public abstract int getSpanSize();

    public int getType() {
        return mType;
    }

}
