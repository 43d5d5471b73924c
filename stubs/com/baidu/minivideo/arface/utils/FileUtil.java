package com.baidu.minivideo.arface.utils;

import java.io.File;

// Stand-in for the face SDK's com.baidu.minivideo.arface.utils.FileUtil.
public class FileUtil {
    /** The file's text in UTF-8, or null when it can't be read. */
    public static String readFileText(File file) {
        return FileUtils.readText(file);
    }
}
