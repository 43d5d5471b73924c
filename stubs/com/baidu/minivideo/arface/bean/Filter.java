package com.baidu.minivideo.arface.bean;

import java.io.File;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.Filter: a colour filter (LUT) and its strength.
public class Filter extends BaseBeautyItem {
    private File file;
    private float level;
    private String param;
    private int dataType;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
