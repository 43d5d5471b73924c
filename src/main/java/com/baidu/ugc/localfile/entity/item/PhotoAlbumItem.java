/*
 * Album row that takes one grid span, so two sit side by side in a two-span grid.
 */
package com.baidu.ugc.localfile.entity.item;

public class PhotoAlbumItem extends BaseAlbumItem {

    public PhotoAlbumItem(String raw) {
        super(raw);
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
