/*
 * Static file helpers for capture, mostly delegating to FileUtils, MediaUtils and AssetUtils. Two
 * jobs are done here: a buffered file copy that reports percent progress, and unzipping an asset
 * into a folder, which is skipped when the folder already has content. Other helpers take the
 * extension from a URL and scale a duration by 1000.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ugc.record.OnVideoMergeProgressListener;
import com.baidu.ugc.record.RecordEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File steps of capture (copies, space checks, saves, asset unzip); joins {@link FileUtils}.
 */
public class CaptureFileUtils {

    /** Copies the stream to path and closes it; see {@link FileUtils#copyStream}. */
    public static boolean copyFile(InputStream in, String path, RecordEventListener listener) throws IOException {
        return FileUtils.copyStream(in, path, listener);
    }

    /** Copies a file, reporting 0..100 to the listener. */
    public static boolean copyFile(String fromPath, String toPath, OnVideoMergeProgressListener listener)
            throws IOException {
        // File.length is 0 for an empty file, and then no progress is reported at all.
        File from = new File(fromPath);
        long total = from.length();
        FileInputStream in = new FileInputStream(from);
        FileOutputStream out = new FileOutputStream(toPath);
        try {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null && total > 0) {
                    // The percent comes from the bytes copied, computed in long arithmetic: 32768
                    // of 65536 gives 50.
                    listener.onUpdateProgress((int) (done * 100 / total));
                }
            }
            out.flush();
            return true;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    public static void deleteFiles(List<File> files, File exceptFile) {
        FileUtils.deleteFilesExcept(files, exceptFile);
    }

    public static long getDurationOfVideoInUs(String path) {
        // The 1000L factor makes the product a long even when getDuration returns an int.
        return MediaUtils.getDuration(path) * 1000L;
    }

    /** Extension of a url or path without query, lower case ("mp3"); null when none. */
    public static String getFileFormat(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The query is cut first, so "a/b.mp3?x=1.0" is read as "a/b.mp3"; then only the last path
        // segment is searched, so a dot in a folder name is not taken as the extension.
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = FileUtils.getFileExtension(name);
        return TextUtils.isEmpty(ext) ? null : ext.toLowerCase();
    }

    public static boolean haveSpace(long requiredBytes, boolean isDiskCard) {
        return FileUtils.hasEnoughSpace(requiredBytes, isDiskCard);
    }

    public static FileInputStream openFileInputStream(String path) throws IOException {
        return FileUtils.openInputFile(path);
    }

    public static FileOutputStream openFileOutputStream(String path) throws IOException {
        return FileUtils.openOutputFile(path);
    }

    /** Writes bytes to dir/fileName; the path written, or null on failure. */
    public static String saveFile(String dir, String fileName, byte[] content) {
        return FileUtils.writeBytesToFile(dir, fileName, content);
    }

    /**
     * Unzips the asset into destDir; an existing destDir is kept unless overwrite is set.
     * True when the files are in place.
     */
    public static boolean unzipFileFromAsset(Context context, String assetName, String destDir, boolean overwrite) {
        File dest = new File(destDir);
        // With overwrite off, a non-empty existing folder counts as already unzipped, and the
        // method returns true without reading the asset; an empty folder is filled.
        if (dest.isDirectory() && !overwrite) {
            String[] children = dest.list();
            if (children != null && children.length > 0) {
                return true;
            }
        }
        // A missing asset returns false before any folder is created.
        InputStream in = AssetUtils.openAsset(context, assetName);
        if (in == null) {
            return false;
        }
        ZipInputStream zip = new ZipInputStream(in);
        try {
            // The trailing separator stops a sibling folder such as destDir2 from passing the
            // prefix test.
            String root = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[16 * 1024];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // Entries whose canonical path leaves destDir, such as names containing ../, are
                // skipped.
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list a file before its folder,
                // or not list the folder at all.
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                try {
                    int read;
                    // zip.read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            // Any I/O error ends the unzip with false, and files already written are left in
            // place.
            return false;
        } finally {
            // Closing the ZipInputStream also closes the asset stream it wraps.
            IoUtils.closeQuietly(zip);
        }
    }
}
