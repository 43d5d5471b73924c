/*
 * Derives a cache file name from the URL alone, so the same URL always maps to the same file name.
 */
package com.baidu.ugc.download;

import android.text.TextUtils;

import com.baidu.ugc.utils.Md5Utils;

/**
 * Names of the files in the video preload cache (external cache dir, "video/"): the MD5 of the
 * whole URL, plus the URL's extension when it has a short one.
 */
public class VideoCacheUtils {
    private static final int MAX_EXTENSION_LENGTH = 4;

    public static String getCacheFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String extension = getExtension(url);
        String name = Md5Utils.md5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private static String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The extension is kept only when the last dot lies past the last slash and at most 4
        // characters follow it. So v.mp4 gives mp4, while v.mpeg2 and v.mp4?a=1 give no extension.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()
                ? url.substring(dotIndex + 1) : "";
    }
}
