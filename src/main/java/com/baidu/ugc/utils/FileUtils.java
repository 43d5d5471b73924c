/*
 * File and storage helpers: copying files, streams and assets, recursive deletion, opening streams
 * after checks, reading and writing text and bytes, zipping, and measuring external and internal
 * storage. Many public methods are alternate names that pass straight to FileUtils3 or to another
 * method here. The two static space fields form a cache shared by the getCached, refresh and alias
 * methods. Copy methods that take a stream close it, so the caller gives up ownership.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.ugc.record.RecordEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class FileUtils {

    /**
     * Zero means "not cached yet", so when storage is not ready or reports 0 bytes, the getters
     * query it again on every call.
     */
    private static long cachedFreeSpace = 0;
    private static long cachedTotalSpace = 0;

    /**
     * Copy files.
     */
    public static boolean copyFiles(File[] fromFiles, File toDir) {
        // Null or empty input, or no target, counts as success.
        if (null == fromFiles || fromFiles.length == 0 || null == toDir) {
            return true;
        }
        boolean result = true;
        try {
            // The mkdirs result is not checked; a directory that cannot be made shows up as an
            // IOException from the copy below.
            if (!toDir.exists()) {
                toDir.mkdirs();
            }
            for (File from : fromFiles) {
                // Missing or null sources are skipped without making the result false.
                if (null == from || !from.exists()) {
                    continue;
                }
                // Each file keeps its name in toDir, and an existing file of that name is
                // overwritten.
                File to = new File(toDir, from.getName());
                boolean ret = copyFile(from.getAbsolutePath(), to
                        .getAbsolutePath());
                if (ret == false) {
                    result = false;
                }
            }
        } catch (Exception e) {
            // An IOException from any copy lands here, so files after the failing one are not
            // copied.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * copy assets file.
     */
    public static void copyAsset(Context context, String filename, String toPath) {
        InputStream inStream = null;
        FileOutputStream btyFos = null;
        File fromFile = null;
        try {
            // toPath is the target directory, created when missing; the asset is written as
            // toPath/filename.
            fromFile = new File(toPath);
            if (!fromFile.exists()) {
                fromFile.mkdirs();
            }
            inStream = context.getResources().getAssets().open(filename);
            File frameFile = new File(fromFile, filename);
            btyFos = new FileOutputStream(frameFile);
            byte[] buffer = new byte[1024];
            int length;
            while (-1 != (length = inStream.read(buffer))) {
                btyFos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Errors are printed and swallowed, and a partly written file may be left behind.
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally so a failed read still releases them.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
            if (btyFos != null) {
                try {
                    btyFos.flush();
                    btyFos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean copyStream(InputStream inStream, String pathTo, RecordEventListener listener) throws IOException {
        FileOutputStream fst = null;
        try {
            double totalSize = 0;
            // Only a FileInputStream reveals its length, through its channel; for any other stream
            // totalSize stays 0 and progress is not a real fraction.
            if (inStream instanceof FileInputStream) {
                FileInputStream fisOrig = (FileInputStream) inStream;
                FileChannel fcin = fisOrig.getChannel();
                totalSize = fcin.size();
            }
            fst = new FileOutputStream(pathTo);
            byte[] buffer = new byte[1444];
            int byteread = 0;
            int byteWrite = 0;
            // The progress value is sent before the chunk is written.
            while ((byteread = inStream.read(buffer)) != -1) {
                byteWrite += byteread;
                // Progress is the bytes read so far over the total, as a percent: 722 of 1444
                // bytes gives 50. With an unknown size each chunk reports a fixed 80. Both values
                // go to listener.onFailure.
                if (listener != null && totalSize != 0) {
                    listener.onFailure((int) ((((double) byteWrite) / totalSize) * 100));
                } else if (listener != null && totalSize == 0) {
                    listener.onFailure(80);
                }
                fst.write(buffer, 0, byteread);
            }
        } finally {
            // The caller's input stream is closed here as well, so it cannot be reused after this
            // call.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fst != null) {
                try {
                    fst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when no exception occurred; failures leave as IOException, so the result is
        // never false.
        return true;
    }

    /**
     * Copy file.
     */
    public static boolean copyFile(String fromPath, String toPath)
            throws IOException {
        // Copies without progress reporting.
        return copyFileWithProgress(fromPath, toPath, null);
    }

    public static boolean copyFileWithProgress(String fromPath, String toPath, RecordEventListener listener) throws IOException {
        // A missing source throws FileNotFoundException before anything is written; the target's
        // parent directory must already exist.
        return copyStream(new FileInputStream(fromPath), toPath, listener);
    }


    /**
     * Delete file.
     */
    private static boolean deleteRecursively(File file) {
        // Children are deleted depth-first, and the first failure stops the walk, leaving the rest
        // in place.
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(file,
                            children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // A directory can only be deleted once emptied; a path that does not exist returns false.
        return file.delete();
    }

    /**
     * 删除文件列表中除开一个文件之外的所有文件
     *
     * @param files      文件列表
     * @param exceptFile 不删除的文件
     */
    public static void deleteFilesExcept(List<File> files, File exceptFile) {
        if (files == null || files.size() == 0) {
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Paths are compared in absolute form, so relative and absolute names for the same
            // file match. A null exceptFile deletes every entry, and delete failures are ignored.
            if (file != null && exceptFile != null && file.getAbsolutePath().equals(exceptFile.getAbsolutePath())) {
                continue;
            }
            if (file != null && file.exists()) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * get file extension without the dot.
     *
     * @param name file name
     * @return the extension, or null if there is none
     */
    public static String getFileExtension(String name) {
        if (TextUtils.isEmpty(name))
            return null;

        int dotPos = name.lastIndexOf(".");
        // dotPos > 0 makes a name that only begins with a dot, such as ".nomedia", return null.
        // "a.tar.gz" gives "gz", and "a." gives an empty string.
        return dotPos > 0 ? name.substring(dotPos + 1) : null;
    }

    /**
     * @return 获取SD卡剩余空间
     * @Title: getExternalFreeSpace
     */
    public static long getExternalFreeSpace() {
        long size = 0;
        long count = 0;
        // Returns 0 when storage is not ready, which also leaves the cache empty.
        if (!FileUtils3.isExternalStorageReady())
            return 0;
        else {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // The long getters exist from API 18; older devices use the int versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    size = stat.getBlockSizeLong();
                    count = stat.getFreeBlocksLong();
                } else {
                    size = stat.getBlockSize();
                    count = stat.getFreeBlocks();
                }
            } catch (Exception e) {

            }
            // Example: a block size of 4096 times 1000 free blocks gives 4,096,000 bytes.
            return size * count;
        }
    }

    public static long getCachedFreeSpace() {
        // Once a nonzero value is stored it is kept until refreshSpaceCache, so it can be stale
        // after large writes.
        if (cachedFreeSpace == 0) {
            cachedFreeSpace = getExternalFreeSpace();
        }
        return cachedFreeSpace;
    }

    public static void refreshSpaceCache() {
        // Forces both cached values to be measured again.
        cachedFreeSpace = getExternalFreeSpace();
        cachedTotalSpace = getExternalTotalSpace();
    }

    public static long getCachedTotalSpace() {
        if (cachedTotalSpace == 0) {
            cachedTotalSpace = getExternalTotalSpace();
        }
        return cachedTotalSpace;
    }

    public static long getExternalTotalSpace() {
        long size = 0;
        long count = 0;
        if (!FileUtils3.isExternalStorageReady())
            return 0;
        else {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // Uses the same API split as the free-space query, but counts all blocks instead
                // of free ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    size = stat.getBlockSizeLong();
                    count = stat.getBlockCountLong();
                } else {
                    size = stat.getBlockSize();
                    count = stat.getBlockCount();
                }
            } catch (Exception e) {
            }
            return size * count;
        }
    }

    /**
     * 判断存储空间是否够用
     *
     * @param requiredBytes Bytes需要的空间大小
     * @param isDiskCard    true:sd卡（必须），false:内部存储(一般用来放so) fasle
     */
    public static boolean hasEnoughSpace(long requiredBytes, boolean isDiskCard) {
        long size = 0;
        // The int getters are used on every API level here, while size is a long so the product
        // does not overflow int.
        int count = 0;
        // Chooses external storage when isDiskCard is true, otherwise the data partition. No
        // exception is caught, so a failed StatFs reaches the caller.
        if (isDiskCard) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            size = stat.getBlockSize();
            count = stat.getAvailableBlocks();
        } else {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            size = stat.getBlockSize();
            count = stat.getAvailableBlocks();
        }
        // Strictly greater: with 4096-byte blocks and 10 available blocks (40960 bytes), a request
        // for 40960 returns false.
        return (size * count > requiredBytes);
    }

    public static FileInputStream openInputFile(String filePath) throws IOException {
        File file = new File(filePath);
        // Checks run in this order so the message names the first problem: missing, then
        // directory, then unreadable.
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        } else if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        } else if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        } else {
            return new FileInputStream(file);
        }
    }

    public static FileOutputStream openOutputFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }

            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            // A new file gets its parent directories created first; failure to make them is an
            // IOException.
            File parent = file.getParentFile();
            if (parent != null) {
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("File '" + file + "' could not be created");
                }
            }

            // The createNewFile result is ignored; the stream below creates the file anyway, and
            // for an existing file it truncates the contents.
            file.createNewFile();

        }
        return new FileOutputStream(file);
    }

    public static String writeBytesToFile(String path, String fileName, byte[] content) {
        // Null content returns null without touching the disk; an empty array still produces an
        // empty file.
        if (content == null) {
            return null;
        }
        FileOutputStream fos = null;
        File file = new File(path, fileName);
        try {
            String dir = file.getParent();
            if (!StringUtils.isBlank(dir)) {
                File fileDir = new File(dir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
            }

            // Any existing file is removed first, and the method gives up with null if it cannot
            // be deleted.
            if (file.exists()) {
                if (!file.delete()) {
                    return null;
                }
            }

            if (!file.createNewFile()) {
                return null;
            }
            fos = new FileOutputStream(file);
            fos.write(content, 0, content.length);
            fos.flush();
            // Closing here reports a close error as a failure; closeQuietly in finally covers the
            // early-exit paths.
            fos.close();
            // Returns the path as built from path and fileName, not a canonical path.
            return file.getPath();
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }


    // ---- names callers use; most join the helpers of FileUtils3 ----

    public static boolean isExists(String path) {
        return FileUtils3.fileExists(path);
    }

    public static boolean exists(String path) {
        return FileUtils3.fileExists(path);
    }

    public static boolean fileExists(String path) {
        return FileUtils3.fileExists(path);
    }

    /** A file (not a directory) that exists. */
    public static boolean checkFile(String path) {
        // False for null, empty, missing paths and directories.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** Whether external storage is mounted for writing. */
    public static boolean checkSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getFileSize(String path) {
        // An empty path short-circuits to 0 without calling FileUtils3.
        return TextUtils.isEmpty(path) ? 0L : FileUtils3.getFileSize(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtils3.deleteFileByPath(path);
    }

    /** Deletes a file or a directory with everything in it. */
    public static boolean deleteFileOrDir(File file) {
        // A null or missing file counts as deleted and returns true; otherwise the result of the
        // recursive delete.
        return file == null || !file.exists() || deleteRecursively(file);
    }

    public static boolean delete(File file) {
        return deleteFileOrDir(file);
    }

    public static void deleteFiles(List<File> files, File exceptFile) {
        deleteFilesExcept(files, exceptFile);
    }

    public static String removeExtention(String path) {
        return FileUtils3.removeExtension(path);
    }

    public static String getFileNameWithOutExtention(String path) {
        return FileUtils3.getFileNameWithoutExtension(path);
    }

    public static String getFileNameWithoutSuffix(String path) {
        return FileUtils3.getFileNameWithoutExtension(path);
    }

    /** Extension of a name without the dot ("mp4"), or null. */
    public static String getSuffix(String name) {
        return getFileExtension(name);
    }

    /** Extension of the last path segment of a url, query left out; null when none. */
    public static String getExtensionFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The path is cut at whichever of '?' or '#' comes first. For "v/a.mp4?x=1#t" the cut is
        // at '?', the last segment is "a.mp4" and the result is "mp4". For "a.mp4#x?y" the '#' at
        // index 5 wins.
        int cut = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            cut = query;
        }
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        String path = url.substring(0, cut);
        // With no '/' the lastIndexOf is -1, so the whole path is the segment.
        return getFileExtension(path.substring(path.lastIndexOf('/') + 1));
    }

    public static long getAvailableSpace() {
        // Served from the cache, so the value may be stale until updateDiskSpace runs.
        return getCachedFreeSpace();
    }

    public static long getTotalSpace() {
        return getCachedTotalSpace();
    }

    public static void updateDiskSpace() {
        refreshSpaceCache();
    }

    /** The text of a file (UTF-8), or null when it cannot be read. */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // The stream overload closes this stream.
            return readText(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The text of the stream (UTF-8), which is closed; null for a null stream or a read error. */
    public static String readText(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The whole stream is buffered in memory before it is decoded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on success and on error alike.
            IoUtils.closeQuietly(in);
        }
    }

    /** Writes the text (UTF-8) to path, replacing the file; false on failure. */
    public static boolean saveText(String path, String text) {
        return FileUtils3.writeText(path, text);
    }

    public static boolean writeFile(File file, String text, boolean append) {
        return FileUtils3.writeString(file, text, append);
    }

    public static String saveBitmap(String dir, String fileName, Bitmap bitmap, int quality,
                                    Bitmap.CompressFormat format) {
        return FileUtils3.saveBitmap(dir, fileName, bitmap, quality, format);
    }

    public static String saveBitmap2PNG(String dir, String fileName, Bitmap bitmap, int quality) {
        return FileUtils3.savePng(dir, fileName, bitmap, quality);
    }

    public static void unzipFile(File zipFile, String targetDir) throws IOException {
        FileUtils3.unzipFile(zipFile, targetDir);
    }

    public static boolean copyStreamToFile(InputStream in, String path, RecordEventListener listener)
            throws IOException {
        return copyStream(in, path, listener);
    }

    public static boolean saveStreamToFile(InputStream in, String path, RecordEventListener listener)
            throws IOException {
        return copyStream(in, path, listener);
    }

    public static FileInputStream openInputStream(String path) throws IOException {
        return openInputFile(path);
    }

    public static FileOutputStream openOutputStream(String path) throws IOException {
        return openOutputFile(path);
    }

    /** Copies an asset into dir under the same name (kept when already there); false on failure. */
    public static boolean copyAssetToDir(Context context, String assetName, String dir) {
        File target = new File(dir, assetName);
        // An existing non-empty file is kept without comparing contents, so a changed asset is not
        // copied again; an empty file is overwritten.
        if (target.isFile() && target.length() > 0) {
            return true;
        }
        InputStream in = AssetUtils.openAsset(context, assetName);
        if (in == null) {
            return false;
        }
        try {
            // The parent is created so asset names with subfolders work; the mkdirs result is
            // ignored and a failure surfaces as IOException from the copy.
            target.getParentFile().mkdirs();
            // copyStream closes the asset stream.
            return copyStream(in, target.getAbsolutePath(), null);
        } catch (IOException e) {
            return false;
        }
    }

    /** Zips the files (flat, by name) into zipFile with the comment. */
    public static void zipFiles(List<File> files, File zipFile, String comment) throws IOException {
        // The target is created or truncated at once, even when no file gets added.
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Null entries and directories are skipped.
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Entries use only the file name, so two files with the same name in different
                // folders cause a duplicate-entry ZipException.
                out.putNextEntry(new java.util.zip.ZipEntry(file.getName()));
                FileInputStream in = new FileInputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // Each input is closed before the next entry starts.
                    in.close();
                }
                out.closeEntry();
            }
            if (comment != null) {
                out.setComment(comment);
            }
        } finally {
            // Closing writes the zip's central directory, including the comment set above; without
            // it the archive cannot be read.
            out.close();
        }
    }

    /** The plug-in's cache directory. */
    public static File getBaiDuUgcCacheFile() {
        return FileUtils3.getCaptureDirectory();
    }
}
