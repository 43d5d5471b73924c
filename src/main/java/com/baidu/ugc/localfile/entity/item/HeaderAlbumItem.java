/*
 * Header row that takes two grid spans; its text is parsed like any raw item.
 */
package com.baidu.ugc.localfile.entity.item;

public class HeaderAlbumItem extends BaseAlbumItem {


    public HeaderAlbumItem(String date) {
        super(date);
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
