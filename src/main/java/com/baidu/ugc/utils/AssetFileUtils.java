/*
 * Thin pass-throughs to AssetUtils that open an asset as a stream or read it as text; the caller
 * owns the returned stream and must close it.
 */
package com.baidu.ugc.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * Files shipped in the plug-in's assets; see {@link AssetUtils}.
 */
public class AssetFileUtils {

    /** The asset as a stream, or null when it does not exist. */
    public static InputStream getFileAsStream(Context context, String path) {
        return AssetUtils.openAsset(context, path);
    }

    /** The asset as text, or null when it does not exist. */
    public static String getFileContent(Context context, String path) {
        return AssetUtils.readAssetText(context, path);
    }
}
