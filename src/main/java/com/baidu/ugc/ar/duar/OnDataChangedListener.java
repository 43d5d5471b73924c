/*
 * Callbacks that name the source manager and report either a new current item or a refreshed tab
 * list.
 */
package com.baidu.ugc.ar.duar;

import java.util.List;

public interface OnDataChangedListener {

    void onCurrentDataChanged(IBeautyDataManage dataManage, DuBeautyGroupEntity currentItem);
    void onDataUpdate(IBeautyDataManage dataManage, List<DuBeautyGroupEntity> mTabData);

}
