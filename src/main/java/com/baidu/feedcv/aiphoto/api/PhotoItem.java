package com.baidu.feedcv.aiphoto.api;

/**
 * Mutable entry for one selected photo, created empty and filled through setters; only the path is
 * read back.
 */
public class PhotoItem {
    public PhotoItem() {

    }

    public String getPath() {
        return path;
    }

    private String path;                // 照片路径

    public void setInfo(String info) {
    }

    public void setMode(int mode) {
    }

    public void setPath(String path) {
        this.path = path;
    }
};
