/*
 * Groups static helpers for file work: existence checks, reading and writing text, saving bitmaps,
 * unzipping, copying, deleting, measuring sizes and splitting path names. Several methods call
 * each other: copyFileByPath checks the source with isExistingOnSdCard, then copyFile validates
 * both ends and passes to copyFileChannel. deleteFile runs deleteTree and then checks existence
 * again. getFileSize relies on the recursive getFolderSize, and getFileNameWithoutExtension feeds
 * getFileName into removeExtension. No state is kept between calls. Most failures come back as
 * false, null, 0 or an empty string, while copyFile, copyFileByPath and unzipFile can throw
 * IOException.
 */
package com.baidu.ugc.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.ugc.CaptureEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtils3 {
    // Will return true if file is not null and exists, false otherwise
    public static boolean exists(final File file) {
        return file != null && file.exists();
    }

    /**
     * 判断指定的文件是否存在
     *
     * @param path 文件的路径
     * @return 文件是否存在的结果值
     */
    public static boolean fileExists(String path) {
        // TextUtils.isEmpty covers both null and "", so neither reaches new File, which throws on
        // a null path.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns whether the external storage is mounted - ie., it is not bad disk,
     * missing, read-only media, etc.
     *
     * @return true if the external storage is mounted, false otherwise
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so read-only media (MEDIA_MOUNTED_READ_ONLY) is reported as
        // not mounted.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static boolean createDirectory(String dirPath) {
        File file = new File(dirPath);
        // Returns true whenever anything already exists at dirPath, without checking that it is a
        // directory; otherwise returns the mkdirs result, which also creates missing parents.
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 读文件流到字符串
     *
     * @param file file instance
     * @return String
     */
    public static String readFile(File file) {
        if (file != null && file.exists()) {
            try {
                // readStream closes this FileInputStream in its finally block; a
                // FileNotFoundException lands in the catch below and yields null.
                return readStream(new FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 读输入流（InputStream）到字符串
     *
     * @param inputStream InputStream
     * @return String
     */
    public static String readStream(InputStream inputStream) {
        // A null stream gives null, and any read error also gives null, never a partial string.
        if (inputStream == null) {
            return null;
        }

        try {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            // readLine strips line terminators and nothing is appended between lines, so "a\nb"
            // comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The caller's stream is closed here on success too, so it cannot be reused
                // afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * get the file name without extension
     *
     * @param filePath file path
     * @return String
     */
    public static String removeExtension(String filePath) {
        File file = new File(filePath);
        // An existing directory is returned unchanged, even if its name contains a dot.
        if (file.isDirectory()) {
            return filePath;
        }

        String filename = file.getName();
        int index = filename.lastIndexOf('.');
        // Index -1 means no dot and index 0 means a leading-dot name such as ".nomedia"; both keep
        // the path as it is. Only the last dot counts: "/a/clip.v2.mp4" becomes "/a/clip.v2".
        if (index <= 0) {
            return filePath;
        }

        // For a bare name getParent() is null, and File(null, child) gives just the child, so
        // "b.mp4" becomes "b".
        return new File(file.getParent(), filename.substring(0, index)).getPath();
    }

    public static String saveBitmap(String dir, String fileName, Bitmap bmp, int quality,
            Bitmap.CompressFormat format) {
        FileOutputStream fos = null;
        try {
            // A null or recycled bitmap cannot be compressed, so nothing is written and null is
            // returned.
            if (null == bmp || bmp.isRecycled()) {
                return null;
            }
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    return null;
                }
            }
            File file = new File(dir, fileName);
            // A file with the same name is replaced: it is deleted and then created empty, and if
            // either step fails the method returns null.
            if (file.exists()) {
                if (!file.delete()) {
                    return null;
                }
            }
            if (!file.createNewFile()) {
                return null;
            }
            fos = new FileOutputStream(file);
            // Bitmap.compress takes quality in the range 0 to 100 and ignores it for lossless PNG.
            bmp.compress(format, quality, fos);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return null;
    }

    /**
     * Both wrappers only fix the format; dir, fileName and quality are passed through to
     * saveBitmap.
     */
    public static String saveJpeg(String dir, String fileName, Bitmap bmp, int quality) {
        return saveBitmap(dir, fileName, bmp, quality, Bitmap.CompressFormat.JPEG);
    }

    public static String savePng(String dir, String fileName, Bitmap bmp, int quality) {
        return saveBitmap(dir, fileName, bmp, quality, Bitmap.CompressFormat.PNG);
    }

    /**
     * 保存字符串到本地指定文件
     *
     * @param path    本地文件路径
     * @param content 文件内容
     * @return 保存的结果值
     */
    public static boolean writeText(String path, String content) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        FileOutputStream out = null;
        try {
            // FileOutputStream(path) truncates an existing file, so this replaces the content
            // rather than appending; the parent folder must already exist, or the open throws and
            // false is returned.
            out = new FileOutputStream(path);
            // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
            out.write(content.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * zip解压缩
     *
     * @param zipFile zip文件
     * @param descDir 解压目标目录
     * @throws ZipException
     * @throws IOException
     */
    @SuppressWarnings("rawtypes")
    public static void unzipFile(File zipFile, File descDir) throws ZipException,
            IOException {
        // The mkdirs result is ignored; if the folder cannot be made, creating the first output
        // file throws IOException.
        if (!descDir.exists()) {
            descDir.mkdirs();
        }
        String outPutFilePath = descDir.getAbsolutePath();

        // The ZipFile is closed when this method returns or throws.
        ZipFile zip = new ZipFile(zipFile);

        try {
        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            // Entries named "./" or "." and directory entries ending in "/" produce no file;
            // folders are created as needed from each file's parent path instead.
            if ("./".equals(zipEntryName)) {
                continue;
            }
            if (".".equals(zipEntryName)) {
                continue;
            }
            if (zipEntryName.endsWith("/")) {
                continue;
            }
            InputStream in = zip.getInputStream(entry);
            // Zip entry names use "/" as separator, so appending them to the target path lets File
            // resolve nested folders.
            String pFilePath = outPutFilePath + File.separator + zipEntryName;
            // For the check below, with target /data/out an entry "../x.txt" resolves canonically
            // to /data/x.txt and is skipped; the added trailing separator also keeps a sibling
            // such as /data/out2 from passing the prefix test.
            File desFile = new File(pFilePath);
            // 跳过解压后会落到目标目录之外的条目
            if (!desFile.getCanonicalPath().startsWith(descDir.getCanonicalPath() + File.separator)) {
                // The entry stream was opened before the check, so it is closed before skipping.
                in.close();
                continue;
            }
            String desFilePath = desFile.getAbsolutePath();
            // Parent folders are made only for new files; an existing file is overwritten, because
            // FileOutputStream truncates it.
            if (!desFile.exists()) {
                File desFileDir = desFile.getParentFile();
                if (!desFileDir.exists()) {
                    desFileDir.mkdirs();
                }
                desFile.createNewFile();
            }
            OutputStream out = new FileOutputStream(desFilePath);
            // Copies through a buffer of 10 240 bytes; read returns -1 at the end of the entry,
            // which ends the loop.
            byte buf1[] = new byte[1024 * 10];
            int len;
            while ((len = in.read(buf1)) > 0) {
                out.write(buf1, 0, len);
            }
            // The streams of each entry are closed before the next entry is opened.
            in.close();
            out.close();
        }
        } finally {
            zip.close();
        }
    }

    /**
     * zip解压缩
     *
     * @param zipFile  zip文件
     * @param descPath 解压目标目录路径
     * @throws ZipException
     * @throws IOException
     */
    @SuppressWarnings("rawtypes")
    public static void unzipFile(File zipFile, String descPath) throws ZipException,
            IOException {
        // Wraps descPath in a File, so all the rules of the File overload apply.
        unzipFile(zipFile, new File(descPath));
    }

    public static boolean writeString(File file, String string, boolean append) {
        FileOutputStream out = null;
        try {
            // createNewFile needs the parent folder to exist; if it is missing, an IOException is
            // caught and false is returned.
            if (!file.exists()) {
                file.createNewFile();
            }
            // append true writes at the end of the file; false truncates it first.
            out = new FileOutputStream(file, append);
            out.write(string.getBytes());
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
        return false;
    }

    /**
     * 获取文件或目录的大小
     *
     * @param path 文件路径
     * @return 字节数，文件不存在时返回0
     */
    public static long getFileSize(String path) {
        long lSize = 0;
        File file = new File(path);
        // A missing path reports 0; otherwise the total comes from getFolderSize, so a directory
        // gives the sum of all files beneath it.
        if (!file.exists()) {
            return lSize;
        }
        lSize = getFolderSize(file);
        return lSize;
    }

    /**
     * 判断文件是否存在于SD上
     *
     * @param filePathForSdCard 文件地址，传入空值直接返回false
     * @return if exists return true, otherwize return false;
     */
    public static boolean isExistingOnSdCard(String filePathForSdCard) {
        // Returns false for every path while external storage is not mounted, even if the file
        // exists, and also for blank paths.
        if (!isExternalStorageReady() || StringUtils.isBlank(filePathForSdCard)) {
            return false;
        }

        boolean ret = false;
        try {
            File file = new File(filePathForSdCard);
            ret = file.exists() ? true : false;
        } catch (Exception e) {
            Logger.logThrowable(e);
            return false;
        }
        return ret ? true : false;
    }

    // 是否外部存储ok
    public static boolean isExternalStorageReady() {
        boolean ret = false;
        try {

            // Same check as isExternalStorageMounted, except that any exception from
            // getExternalStorageState is swallowed and reported as false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * copy一份文件
     *
     * @param src 源文件
     * @param dst 目的文件
     * @throws IOException boolean
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        if (src == null) {
            return false;
        }
        if (dst == null) {
            return false;
        }
        if (!src.exists()) {
            return false;
        }
        if (src.isDirectory()) {
            return false;
        }
        // Copying a file onto itself is refused: copyFileChannel opens dst with FileOutputStream,
        // which truncates it and would empty the source before it is read. Comparing canonical
        // paths also catches spellings such as "a/../b".
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            return false;
        }
        File parentFile = dst.getParentFile();
        if (parentFile != null) {
            // mkdirs returns false when the folder already exists, so false counts as failure only
            // if no directory is there afterwards.
            boolean result = parentFile.mkdirs();
            if (!result) {
                if (!parentFile.isDirectory()) {
                    return false;
                }
            }
        }

        // A read-only destination that already exists is rejected up front rather than failing
        // when it is opened.
        if (dst.exists()) {
            if (!dst.canWrite()) {
                return false;
            }
        }

        return copyFileChannel(src, dst);
    }

    /**
     * copy文件
     *
     * @param srcFilePath 源文件地址
     * @param dstFilePath 目的文件地址
     * @return true if succeed
     * @throws IOException
     */
    public static boolean copyFileByPath(String srcFilePath, String dstFilePath)
            throws IOException {
        // The source must pass isExistingOnSdCard, so the copy also fails while external storage
        // is not mounted.
        if (!isExistingOnSdCard(srcFilePath) || TextUtils.isEmpty(dstFilePath)) {
            return false;
        }
        File src = new File(srcFilePath);
        File dst = new File(dstFilePath);
        return copyFile(src, dst);
    }

    /**
     * 删除文件，兼容文件和文件夹
     *
     * @param file 要删除文件
     * @return true deleted, false not deleted
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }

        // deleteTree reports nothing, so success is judged by checking existence again; a path
        // that never existed therefore returns true.
        deleteTree(file);
        return !file.exists();
    }

    /**
     * 清空某个目录下的所有子文件和子目录
     *
     * @param dirFile 要清空的目录
     */
    public static void clearDirectory(File dirFile) {
        if (dirFile == null) {
            return;
        }
        // listFiles returns null when dirFile is not a directory or cannot be read; that case and
        // an empty folder both leave nothing to do.
        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete fails on a directory that is
                // not empty; dirFile itself is kept.
                clearDirectory(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
                continue;
            }
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 清空某个目录下的所有子文件和子目录(除了exceptName目录)
     *
     * @param dirFile 要清空的目录
     */
    public static void clearDirectoryExcept(File dirFile, String exceptName) {
        if (dirFile == null) {
            return;
        }
        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            // A directory named exceptName is left alone with all its contents, but a regular file
            // with that name is still deleted by the branch below; names are compared exactly and
            // are case-sensitive.
            if (file.isDirectory() && !file.getName().equals(exceptName)) {
                clearDirectory(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
            } else if (!file.isDirectory()) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除某个目录下的所有子文件和子目录和自己
     *
     * @param dir 要删除的目录
     */
    public static void deleteDirectory(File dir) {
        if (dir == null) {
            return;
        }
        // Null means dir cannot be listed as a directory, so nothing is deleted, not even dir.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // An empty directory is removed at once.
        if (files.length == 0) {
            dir.delete();
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
                continue;
            }
            if (file.exists()) {
                file.delete();
            }
        }
        // dir is deleted last, after its children; delete fails without notice if any child could
        // not be removed.
        dir.delete();
    }

    /**
     * 删除某个目录下的所有子文件
     *
     * @param dir 需要删除子文件的目录
     */
    public static void deleteFilesInDirectory(File dir) {
        if (dir == null) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            // Only files directly inside dir are deleted; subfolders and their contents stay.
            if (!file.isDirectory()) {
                file.delete();
            }
        }
    }

    /**
     * 删除某个目录以及其内所有子文件和子目录
     *
     * @param dir 要删除的目录
     */
    public static void deleteDirectoryRecursively(File dir) {
        // Passing true removes every directory level as well as the files.
        deleteFilesRecursively(dir, true);
    }

    /**
     * 递归删除某个目录内的所有子文件，deleteDir为true时同时删除各级目录
     *
     * @param dir       要删除的目录
     * @param deleteDir 是否删除目录本身
     */
    public static void deleteFilesRecursively(File dir, boolean deleteDir) {
        // Anything that is not a directory, including a plain file or null, is ignored, so a file
        // path passed here is not deleted.
        if (dir != null && dir.isDirectory()) {
            File files[] = dir.listFiles();

            if (null != files && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // 递归删除目录中的子目录下
                        deleteFilesRecursively(file, deleteDir);
                    } else {
                        file.delete();
                    }
                }
            }
            // With deleteDir false the whole folder tree stays and only files at every depth are
            // removed, because the flag is passed down each recursion.
            if (deleteDir) {
                dir.delete();
            }
        }
    }

    /**
     * 删除文件
     *
     * @param file 指定删除的文件
     * @return boolean
     */
    public static boolean deleteFileQuietly(File file) {
        boolean ret = false;
        try {
            // A null file throws NullPointerException here, which is caught, so the result is
            // false.
            ret = file.delete();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 根据文件的路径删除文件
     *
     * @param filepath 文件的路径
     * @return boolean
     */
    public static boolean deleteFileByPath(String filepath) {
        // An empty path, or a file that isExistingOnSdCard cannot find, counts as already deleted
        // and returns true; that includes any path while external storage is not mounted.
        if (TextUtils.isEmpty(filepath)) {
            return true;
        }

        if (!isExistingOnSdCard(filepath)) {
            return true;
        }

        File file = new File(filepath);
        // Not recursive: a directory that is not empty is not removed, and false is returned.
        return deleteFileQuietly(file);
    }

    /**
     * 递归删除文件
     *
     * @param file 指定需要删除的文件
     */
    public static void deleteRecursively(File file) {
        try {
            if (file != null && file.exists()) {
                // Children are removed before the folder, because File.delete only removes empty
                // directories; errors are printed and not reported to the caller.
                if (file.isDirectory()) {
                    File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        if (files[i].isFile()) {
                            files[i].delete();
                        } else {
                            deleteRecursively(files[i]);
                        }
                    }
                }
                file.delete(); // 删除文件夹
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteTree(final File file) {
        // Plain files are deleted directly; a directory with no children, or one that cannot be
        // listed, is deleted as it is.
        if (file.isFile()) {
            file.delete();
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            file.delete();
            return;
        }

        for (File fi : files) {
            deleteTree(fi);
            // Deleting the directory is tried after each child and can only succeed once the last
            // child is gone.
            file.delete();
        }
    }

    /**
     * 两个文件通道直接读写
     *
     * @param src 源文件
     * @param dst dst文件
     * @return true if succeed
     * @throws IOException
     */
    private static boolean copyFileChannel(File src, File dst) throws IOException {
        boolean ret = false;
        // A directory at dst cannot be opened for writing, so it is rejected before any stream is
        // opened.
        if (dst.exists()) {
            if (dst.isDirectory()) {
                return false;
            }
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel inChannel = null, outChannel = null;
        try {
            in = new FileInputStream(src);
            // Opening dst truncates any existing file before the copy starts.
            out = new FileOutputStream(dst);
            inChannel = in.getChannel();
            outChannel = out.getChannel();
            long size = inChannel.size();
            long position = 0;
            // Transfers in chunks of at most 30 MiB (31 457 280 bytes), so a 70 MiB file goes as
            // 30, 30 and 10 MiB.
            long count = 30L * 1024L * 1024L;
            long sz = 30L * 1024L * 1024L;
            while (position < size) {
                sz = (size - position) > count ? count : (size - position);
                // transferFrom reads from inChannel's current position and writes at position in
                // the target; both start at 0 and move forward by the returned count, so they stay
                // in step, and a short transfer just repeats the loop.
                position += outChannel.transferFrom(inChannel, position, sz);
            }
            // Set only when no exception occurred; failures are logged and return false.
            ret = true;
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            // Releasing resources
            IoUtils.closeQuietly(outChannel);
            // Closed in reverse order of opening, on both success and failure.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(inChannel);
            IoUtils.closeQuietly(in);
        }
        return ret;
    }

    public static File getCaptureDirectory() {
        File baseDir = null;
        if (isExternalStorageMounted()) {
            baseDir = CaptureEnvironment.getInstance().getAppContext().getExternalFilesDir(null);
        }
        // When storage is not mounted baseDir stays null, and File(null, name) is just the
        // relative path "ugccapture".
        File captureDir = new File(baseDir, "ugccapture");
        if (!captureDir.exists()) {
            captureDir.mkdirs();
        }
        return captureDir;
    }

    public static String getLowerCaseExtension(String path) {
        // Searches the whole path for the last dot: "clip.MP4" gives "mp4", and a path with no dot
        // gives an empty string.
        int i = path.lastIndexOf(".");
        if (i == -1) {
            return "";
        }
        return path.substring(i + 1).toLowerCase();
    }


    public static final String getFileName(String fileName) {
        // Returns the text after the last "/", or the whole string when there is none: "/a/b.mp4"
        // gives "b.mp4", and a trailing slash gives an empty string.
        return fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
    }

    /**
     * full filename without extention
     *
     * @param fileName full path
     * @return String
     */
    public static final String getFileNameWithoutExtension(String fileName) {
        // Strips the folder part first, so "/a/b.tar.gz" becomes "b.tar"; only the last extension
        // is removed.
        return removeExtension(getFileName(fileName));
    }

    public static long getFileLength(String srcPath) {
        long length = 0L;
        try {
            // A null or empty path gives 0, and File.length also returns 0 for a missing file, so
            // the two cases look the same to callers.
            if (TextUtils.isEmpty(srcPath)) {
                return 0L;
            }
            File file = new File(srcPath);
            length = file.length();
        } catch (Exception e) {
        }
        return length;
    }

    /**
     * 获取父文件夹路径
     *
     * @param childPath 子文件路径
     * @return String 父层路径
     */
    public static String getParentDirectoryPath(String childPath) {
        String parentPath = "";
        // Returns an empty string unless childPath names an existing entry.
        if (!TextUtils.isEmpty(childPath) && new File(childPath).exists()) {
            File parentFile = new File(childPath).getParentFile();
            if (parentFile == null) {
                return "";
            }
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The result ends with a separator, ready for a name to be appended: "/a/b.mp4" gives
            // "/a/".
            parentPath = parentFile.getAbsolutePath() + File.separator;
        }
        return parentPath;
    }

    /**
     * Description :得到缓存目录dir，创建失败时返回应用缓存目录
     *
     * @param dir dir
     * @return File
     */
    public static File getCacheDirectory(String dir) {
        // dir is resolved as a child of the path returned by getChannelId().
        File baseDir = new File(CaptureEnvironment.getInstance().getChannelId(), dir);

        if (!baseDir.exists()) {
            // If the folder is missing and cannot be created, the app's cache directory is
            // returned instead of baseDir.
            return baseDir.mkdirs() ? baseDir : CaptureEnvironment.getInstance().getAppContext().getCacheDir();
        }
        return baseDir;
    }

    // 递归计算文件或目录的大小
    public static long getFolderSize(File f) {
        long size = 0;
        // A null or missing file counts as 0, and so does a directory that is empty or cannot be
        // listed.
        if (f == null || !f.exists()) {
            return size;
        }
        if (f.isDirectory()) {
            File flist[] = f.listFiles();
            if (flist == null || flist.length == 0) {
                return size;
            }
            for (File file : flist) {
                // Recurses into each child, so a directory's size is the sum of all regular file
                // lengths beneath it; directory entries add nothing themselves.
                size = size + getFolderSize(file);
            }
        } else if (f != null) {
            size = f.length();
        }
        return size;
    }

    public static final String getExtension(String fileName) {
        // With no dot, lastIndexOf gives -1 and the whole name is returned: "README" gives
        // "README", and "a.tar.gz" gives "gz".
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    // Callers use these names too.
    public static boolean exists(String path) {
        // Same rules as fileExists: a null or empty path gives false.
        return fileExists(path);
    }

    /** A file that exists and is not empty. */
    public static boolean isFileAvailable(String path) {
        // Goes through getFileLength, so an empty path or a missing file has length 0 and fails
        // the test.
        return !TextUtils.isEmpty(path) && getFileLength(path) > 0;
    }

    public static boolean isValidFile(File file) {
        // Unlike isFileAvailable, this excludes directories through isFile, whatever length they
        // report.
        return file != null && file.isFile() && file.length() > 0;
    }
}
