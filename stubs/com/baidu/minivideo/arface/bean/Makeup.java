package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.Makeup: one makeup layer, its kind and strength.
public class Makeup extends BaseBeautyItem {
    private BeautyType type;
    private float value;
    private String resPath;

    public BeautyType getType() {
        return type;
    }

    public void setType(BeautyType type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
