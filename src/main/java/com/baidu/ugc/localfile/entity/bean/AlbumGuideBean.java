/*
 * Album entry holding guide text, titled from its index and spanning two grid columns.
 */
package com.baidu.ugc.localfile.entity.bean;

/**
 * 指导类文案
 */
public class AlbumGuideBean extends AlbumBaseBean {

    public AlbumGuideBean(String index) {
        super(index);
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
