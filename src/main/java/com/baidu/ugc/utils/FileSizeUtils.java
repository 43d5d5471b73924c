/*
 * Reports a file's length in bytes, giving 0 for an empty path, a missing file or a directory
 * instead of throwing.
 */
package com.baidu.ugc.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File sizes.
 */
public class FileSizeUtils {

    /** Size in bytes, 0 for a missing file. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }
}
