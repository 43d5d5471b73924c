/*
 * Beauty data bound to a given IBeautyDataManage that reports a fixed beauty type code of 12.
 */
package com.baidu.ugc.ar.duar;

public class PreviewBeautyData extends BaseBeautyData {
    public PreviewBeautyData(IBeautyDataManage dataManage) {
        super(dataManage);
    }

    @Override
    public int getBeattyType() {
        return 12;
    }
}
