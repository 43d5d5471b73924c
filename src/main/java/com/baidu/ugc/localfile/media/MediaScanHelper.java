/*
 * Asks the system media scanner to index one file by broadcasting a scan intent that carries the
 * file's URI, but only after confirming that the path names an existing file.
 */
package com.baidu.ugc.localfile.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class MediaScanHelper {

    /**
     * 判断文件是否存在
     *
     * @param path：文件路径
     */
    public static boolean isFileExists(String path) {
        // Null or empty paths count as missing, so no File object is built for them.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }

    public static void scanFile(Context context, String path) {
        sendMediaScanBroadcast(context, path);
    }

    /**
     * 发送系统媒体广播
     */
    public static void sendMediaScanBroadcast(Context context, String path) {
        // A missing file is skipped silently, and the caller gets no signal that nothing was sent.
        if (!isFileExists(path)) {
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

}
