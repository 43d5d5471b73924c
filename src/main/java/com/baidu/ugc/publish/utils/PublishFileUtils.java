/*
 * Static file helpers for publishing: they check that a file exists, find the cover and
 * upload-cache folders under the capture root, save bitmaps as JPEG covers (scaled down first when
 * asked), delete folder trees and hash files with MD5. A cover goes from getCoverPath to
 * saveBitmap to saveToSdCard, and saveToSdCard makes the folder when it is missing. No state is
 * shared between calls. Every failure ends in null, an empty string or a silent return, never an
 * exception.
 */
package com.baidu.ugc.publish.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the publish flow. Only the members the capture screen's music players call so far;
 * the cover/upload helpers (getLocalVideoBitmap, saveBitmap, getCoverPath, ...) belong to the publish part.
 */
public class PublishFileUtils {

    /**
     * The private constructor keeps the class static-only.
     */
    private PublishFileUtils() {
    }

    /** True when path names an existing file. */
    public static boolean isExistFile(String path) {
        // Null and "" both count as missing, so callers may pass a path that was never set.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    public static final String VIDEO_COVER_DIR = "video_cover";
    public static final String UPLOAD_CACHE_DIR = "upload_cache";

    /** The folder of the covers made for publishing. */
    public static File getVideoCoverDir() {
        return UgcFileManager.getPrivateCaptureRootChildDir(VIDEO_COVER_DIR);
    }

    /** The folder of the files made for an upload (compressed video, covers). */
    public static File getUploadCacheDir() {
        return UgcFileManager.getPrivateCaptureRootChildDir(UPLOAD_CACHE_DIR);
    }

    /** The first frame of a video; null when it cannot be read. */
    public static Bitmap getLocalVideoBitmap(String videoPath) {
        return MediaUtils.extractFrame(videoPath, 0);
    }

    /** Saves the bitmap as a JPEG in the cover folder; its path, or null. */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp tells saves apart; two saves within one millisecond get the
        // same name, and the later one replaces the earlier file.
        return saveToSdCard(getVideoCoverDir().getAbsolutePath(), bitmap, "cover_" + System.currentTimeMillis() + ".jpg");
    }

    /** Saves the bitmap as a JPEG named fileName in dir; its path, or null. */
    public static String saveToSdCard(String dir, Bitmap bitmap, String fileName) {
        if (bitmap == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File folder = new File(dir);
        // mkdirs also makes missing parent folders; a folder that is neither there nor can be made
        // ends the save with null.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        // try-with-resources closes the stream on every path, including the early return after a
        // failed compress.
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality is 90 of 100; when compress returns false the file cannot be relied on, so
            // null is returned instead of its path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Saves a cover no larger than maxWidth x maxHeight (scaled keeping its ratio); its path. */
    public static String getCoverPath(Bitmap bitmap, int width, int height, int maxWidth, int maxHeight) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        // The scale is the smaller of the two fit ratios, capped at 1 so a cover is never
        // enlarged: 1080x1920 into 540x960 gives min(0.5, 0.5) = 0.5 and a 540x960 bitmap, while
        // 400x600 gives min(1.35, 1.6), capped to 1, and the bitmap is saved unchanged.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        Bitmap out = bitmap;
        if (scale < 1f) {
            // Math.max keeps each side at least one pixel, because a very small scale could round
            // a side to 0, which createScaledBitmap rejects.
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return saveBitmap(out);
    }

    /** Saves a cover at 540x960 at most, or at its own size when not limited. */
    public static String getCoverPath(Bitmap bitmap, int width, int height, boolean limitSize) {
        if (limitSize) {
            return getCoverPath(bitmap, width, height, 540, 960);
        }
        // Passing its own size as the limit makes both ratios 1, so the bitmap is saved without
        // scaling.
        return getCoverPath(bitmap, width, height, width, height);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteAllFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only folders recurse; children are deleted
        // first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFiles(child);
            }
        }
        // The result of delete is not checked, so a file that cannot be removed stays without any
        // sign.
        file.delete();
    }

    /** The MD5 of a file as lower-case hex; "" when it cannot be read. */
    public static String getFileMD5(String path) {
        if (!isExistFile(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Feeds the digest in 8 KiB blocks, so a large video is never held in memory at once.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, e.g.
                // -1 gives "ff" and 10 gives "0a", so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read errors and a missing algorithm give the same "" as a missing file, so callers
            // cannot tell these cases apart.
            return "";
        }
    }
}
