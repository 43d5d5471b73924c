/*
 * Lower-level album group entry, titled from its index and filling a single grid column.
 */
package com.baidu.ugc.localfile.entity.bean;

/**
 * 相册内容三级分组
 */
public class SubAlbumBean extends AlbumBaseBean {

    public SubAlbumBean(String index) {
        super(index);
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
