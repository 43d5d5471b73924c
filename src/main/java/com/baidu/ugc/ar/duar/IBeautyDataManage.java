/*
 * Contract for a beauty data source: listeners register through getData and leave through
 * unRegister, with separate applied and preview current items.
 */
package com.baidu.ugc.ar.duar;

public interface IBeautyDataManage {
    void getData(OnDataChangedListener listener);
    void unRegister(OnDataChangedListener listener);
    void setCurrentItem(DuBeautyGroupEntity entity);
    DuBeautyGroupEntity getCurrentItem();
    void setPreviewCurrentItem(DuBeautyGroupEntity entity);
    DuBeautyGroupEntity getPreviewCurrentItem();

}
