/*
 * Makes a saved file show up in the device gallery by broadcasting a media-scanner request for its
 * file URI, skipping paths that are empty or do not exist on disk.
 */
package com.baidu.ugc.localfile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class AlbumNotifyUtils {

    /**
     * 扫描单个的需要入相册的文件，可以实时在相册显示
     */
    public static void notifyScanDcim(Context context, String path) {
        scanFile(context, path);
    }

    /**
     * 扫描单个文件
     */
    public static void scanFile(Context context, String path) {
        if (!fileIsExists(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri tmpUri = Uri.fromFile(new File(path));
        intent.setData(tmpUri);
        context.sendBroadcast(intent);
    }

    /**
     * Returns false for a null or empty path as well as for a missing file.
     */
    public static boolean fileIsExists(String strFile) {
        if (TextUtils.isEmpty(strFile)) {
            return false;
        }
        File f = new File(strFile);
        if (!f.exists()) {
            return false;
        }
        return true;
    }
}
