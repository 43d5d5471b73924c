/*
 * A BaseBeautyStore that reads from the given BeautyConfigSource; its only change to the base is
 * the count limit below.
 */
package com.baidu.ugc.ar.duar;

public class MainBeautyStore extends BaseBeautyStore {

    public MainBeautyStore(BeautyConfigSource src) {
        super(src);
    }

    /**
     * The main store keeps only the config saved last.
     */
    @Override
    public int getMaxCount() {
        return 1;
    }
}
