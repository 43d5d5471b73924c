/*
 * A FileUploadTask that passes "image/jpeg" to the base constructor and keeps a useCache flag,
 * false until setUseCache; the class only stores the flag and hands it back.
 */
package com.baidu.ugc.publish2;

import com.baidu.ugc.report.ReportParams;

/**
 * One image of a picture publish; uploaded like a file, under the part of the image token that
 * UploadManager gives it. With useCache the cover token kept from the video token is reused.
 */
public class ImageUploadTask extends FileUploadTask {
    private boolean useCache;

    public ImageUploadTask(ReportParams reportParams, String path) {
        super(reportParams, path, false, "image/jpeg");
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean getUseCache() {
        return useCache;
    }
}
