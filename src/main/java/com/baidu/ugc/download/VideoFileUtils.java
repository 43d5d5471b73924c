/*
 * File helpers for the download package: deleting files, checking that they exist, and building
 * video and audio file names.
 */
package com.baidu.ugc.download;

import android.text.TextUtils;

import com.baidu.ugc.utils.Md5Utils;

import java.io.File;

public class VideoFileUtils {


    /**
     * Returns true when the path is empty or no file exists, and false when deletion fails or
     * throws.
     */
    public static boolean deleteFile(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return true;
        }

        boolean deleted = true;
        try {
            File file = new File(localPath);
            if (file.exists()) {
                deleted = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleted = false;
        }
        return deleted;
    }

    /**
     * Any exception, as well as an empty path or absent file, yields false.
     */
    public static boolean fileExists(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            boolean exists = new File(path).exists();
            if (!exists) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * A name ending in .mp4 has every .mp4 replaced, e.g. a.mp4 becomes a_audio.aac. Any other
     * path maps to its parent folder plus the MD5 of the whole path.
     */
    public static String getAudioPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        if (fileName.endsWith(".mp4")) {
            return fileName.replace(".mp4", "_audio.aac");
        } else {
            return new File(fileName).getParent() + "/" + Md5Utils.md5(fileName) + "_audio.aac";
        }
    }

    /**
     * The downloader passes an MD5 hash here, not a URL, giving hepai plus the hash plus .mp4.
     */
    public static String buildVideoFileName(String url) {
        return "hepai" + url + ".mp4";
    }
}
