package com.baidu.minivideo.arface;

import com.baidu.minivideo.arface.bean.BeautyType;

// Stand-in for the face SDK's com.baidu.minivideo.arface.IDumixRenderer: the renderer that beauty values are handed to.
public interface IDumixRenderer {
    void setBeautyValue(BeautyType type, float value);

    void setBeautyValue(BeautyType type, String value);
}
