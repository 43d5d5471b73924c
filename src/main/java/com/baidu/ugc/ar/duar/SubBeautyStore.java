/*
 * A beauty store that reports a maximum count of 12 to its base.
 */
package com.baidu.ugc.ar.duar;

public class SubBeautyStore extends BaseBeautyStore {

    public SubBeautyStore(BeautyConfigSource src) {
        super(src);
    }

    @Override
    public int getMaxCount() {
        return 12;
    }
}
