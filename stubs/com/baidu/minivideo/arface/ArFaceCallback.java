package com.baidu.minivideo.arface;

import com.baidu.minivideo.arface.bean.BeautyType;

// Stand-in for the face SDK's com.baidu.minivideo.arface.ArFaceCallback: what the SDK asks its host to apply.
public interface ArFaceCallback {
    void setBeautyStyle(BeautyType type, String style);

    void setBeautyLevel(BeautyType type, float value);
}
