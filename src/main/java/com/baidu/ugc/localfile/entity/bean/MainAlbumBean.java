/*
 * Two-column group header whose title and subtitle come either from the index or from the SDK's
 * albumMemoryEntity settings.
 */
package com.baidu.ugc.localfile.entity.bean;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;

/**
 * 相册内容二级分组
 */
public class MainAlbumBean extends AlbumBaseBean {

    public MainAlbumBean(String index, boolean isHighlight) {
        super(index);
    }

    public MainAlbumBean(String title) {
        super(title);
        // Any title except albumMemoryEntity.mainTitle is shown as defaultMainTitle; a missing
        // subtitle becomes the text before the first '.' plus 年, e.g. "2019.08" gives "2019年".
        if (TextUtils.isEmpty(title) || !title.equals(UgcSdk.getInstance().getStartData().albumMemoryEntity.mainTitle)) {
            if (TextUtils.isEmpty(mSubTitle)) {
                int indexPoint = mTitle.indexOf(".");
                mSubTitle = mTitle.substring(0, indexPoint) + "年";
            }
            mTitle = UgcSdk.getInstance().getStartData().albumMemoryEntity.defaultMainTitle;
        } else {
            mTitle = title;
            mSubTitle = UgcSdk.getInstance().getStartData().albumMemoryEntity.mainSubTitle;

        }
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
