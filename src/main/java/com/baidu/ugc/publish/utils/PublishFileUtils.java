package com.baidu.ugc.publish.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the publish flow. Only the members the capture screen's music players call so far;
 * the cover/upload helpers (getLocalVideoBitmap, saveBitmap, getCoverPath, ...) belong to the publish part.
 */
public class PublishFileUtils {

    private PublishFileUtils() {
    }

    /** True when path names an existing file. */
    public static boolean isExistFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }
}
