/*
 * Two-span memory row whose shown texts come from the SDK's album memory titles rather than only
 * from the raw string.
 */
package com.baidu.ugc.localfile.entity.item;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;

public class MemoryAlbumItem extends BaseAlbumItem {

    public MemoryAlbumItem(String raw) {
        super(raw);
        // A raw value equal to the configured main title shows that title over the configured
        // subtitle.
        if (!TextUtils.isEmpty(raw) && raw.equals(UgcSdk.getInstance().getStartData().albumMemoryEntity.mainTitle)) {
            date = raw;
            label = UgcSdk.getInstance().getStartData().albumMemoryEntity.mainSubTitle;
        } else {
            try {
                // With no label, the part before the first dot plus 年 becomes the label, so
                // "2021.05" gives "2021年"; a dot at index 0, or no dot, leaves the label empty.
                if (TextUtils.isEmpty(label) && !TextUtils.isEmpty(date)) {
                    int index = date.indexOf(".");
                    if (index > 0) {
                        label = date.substring(0, index) + "年";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In this branch the shown date is always replaced by the default main title.
            date = UgcSdk.getInstance().getStartData().albumMemoryEntity.defaultMainTitle;
        }
    }

    // Only splits the raw value, without applying the memory titles
    public MemoryAlbumItem(String raw, boolean rawOnly) {
        super(raw);
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
