package com.baidu.ugc.preview;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.DigestUtils;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作类
 */

public class MediaFiles {
    /**
     * 临时文件修改记录
     */
    private static Pair<String, String> pendingMove;

    /**
     * 清除视频缓存
     */
    public static void clearTempAsync() {
        // Drops any recorded rename so that getVideoFile stops redirecting to a file that is about
        // to be deleted.
        pendingMove = null;
        final File tempDir = CachePaths.getPublicTempDir();
        // A missing temp directory is treated as already clean, and no background task is queued.
        if (tempDir == null || !tempDir.exists()) {
            return;
        }
        // 异步删除文件
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so files can still be present for a short time after this
                // method returns.
                deleteFilesIn(tempDir);
            }
        });
    }

    public static void deleteFilesIn(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = null;
        // listFiles returns null when dir is not a directory or cannot be read, and both cases are
        // ignored.
        if ((files = dir.listFiles()) == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            // Only direct children are removed; subdirectories and their contents are kept.
            if (file.isDirectory()) {
                continue;
            }
            // The delete result is ignored, so a locked or undeletable file is silently left
            // behind.
            file.delete();
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            if (f.exists()) {
                return f.delete();
            }
        }
        return false;
    }

    /**
     * 保存缩放图片
     */
    public static String saveScaledBitmap(Bitmap bitmap, int width, int height, boolean degree) {
        // A zero target size yields the empty string, which callers treat as "nothing saved".
        if (width == 0 || height == 0) {
            return "";
        }
        Bitmap bm = BitmapUtils.scaleBitmap(bitmap, width, height, degree);

        // The scaled copy is written under the video cover directory with a timestamp name, then
        // recycled, so the caller's bitmap is the only one still usable.
        String path = saveBitmapToPath(getTempDir().getAbsolutePath(), bm, null);
        if (bm != null) {
            bm.recycle();
        }
        return path;
    }

    /**
     * 获取文件MD5值
     */
    public static String getFileMd5(String filePath) {
        String md5 = null;
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            if (f.exists()) {
                // Null when the path is empty or the file does not exist; otherwise whatever the
                // digest helper returns.
                md5 = DigestUtils.getFileDigest("MD5", f, false);
            }
        }

        return md5;
    }

    /**
     * 提取video帧
     */
    public static Bitmap getVideoFrame(String filePath) {
        return extractVideoFrame(filePath, null);
    }

    /**
     * 提取video帧
     * @param error 填充错误信息
     */
    public static Bitmap extractVideoFrame(String filePath, ErrorCallback error) {
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // IllegalArgumentException (for example a bad path) is logged and reported separately
            // from other failures.
            m.setDataSource(filePath);
            bitmap = m.getFrameAtTime();
            String width = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // parseInt throws when the metadata is missing, and the unscaled frame is returned
            // instead.
            int w = Integer.parseInt(width);
            int h  = Integer.parseInt(height);
            return BitmapUtils.scaleBitmap(bitmap, w, h, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (error != null) {
                error.errorMessage = ErrorUtils.getStackTraceString(e);
            }
        } catch (Exception e) {
            if (error != null) {
                error.errorMessage = ErrorUtils.getStackTraceString(e);
            }
        } finally {
            // Always releases the retriever, including after a successful return inside the try.
            m.release();
        }
        // Reached only on failure; the value may be null or the raw frame taken before the error.
        return bitmap;
    }

    /**
     * 获取视频文件 传入的是文件名 会拼接上临时目录路径
     */
    public static File getVideoFile(String fileAbsolutePath) {
        File f = null;
        // A rename recorded by moveVideo takes priority, so the name resolves to the file's
        // current location rather than the temp directory.
        if (pendingMove != null && fileAbsolutePath.equals(pendingMove.first)) {
            f = new File(pendingMove.second);
        } else {
            File tempFile = CachePaths.getPublicTempDir();
            if (tempFile != null) {
                // The argument is used as a bare file name, e.g. "abc" becomes <tempDir>/abc.mp4.
                // Null is returned when there is no temp dir.
                f = new File(tempFile, fileAbsolutePath + ".mp4");
            }
        }

        return f;
    }

    /**
     * 根据宽高比 判断图片是否 需要裁剪并保存为临时文件
     */
    public static String adjustImagePath(String srcImagePath, int srcWidth, int srcHeight, int
            dstWidth, int dstHeight) {
        // Any zero dimension skips the aspect check and avoids a division by zero.
        if (srcWidth == 0 || srcHeight == 0 || dstWidth == 0 || dstHeight == 0) {
            return srcImagePath;
        }
        float srcImageAspect = srcWidth * 1.0f / srcHeight;
        float exportVideoAspect = dstWidth * 1.0f / dstHeight;
        // Exact float comparison, so 1920x1080 versus 1280x720 (both 1.777…) counts as equal and
        // is not cropped.
        if (srcImageAspect != exportVideoAspect) {
            // The crop targets the default edit size, not dstWidth/dstHeight.
            Bitmap bitmap = BitmapUtils.cropBitmap(MediaDataUtils.loadBitmap(srcImagePath), EditConfig
                    .defaultWidth, EditConfig.defaultHeight, true);
            String path = MediaFiles.saveBitmapToPath(MediaFiles.getTempDir()
                    .getAbsolutePath(), bitmap, null);
            if (bitmap != null) {
                bitmap.recycle();
            }
            // If saving fails, the original path is kept.
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return srcImagePath;
    }

    /**
     * 获取临时文件根路径
     */
    public static File getTempDir() {
        return CachePaths.getVideoCoverDir();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmapWithError(bitmap, null);
    }

    /**
     * 保存图片
     */
    public static String saveBitmapWithError(Bitmap bitmap, ErrorCallback callback) {
        File f = CachePaths.getVideoCoverCacheDir();
        // Millisecond names can collide if two saves fall in the same millisecond, and the later
        // save overwrites the earlier file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(f, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // A null bitmap still produces an empty file, and its path is returned.
            if (null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.errorMessage = ErrorUtils.getStackTraceString(e);
            }
        }
        // The path is returned even when writing failed; callback, if given, carries the error.
        return file.getAbsolutePath();
    }

    /**
     * 移动视频 不在上传目录内时记录下来 延迟修改
     */
    public static void moveVideo(String path, String fileName) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName)) {
            File src = new File(path);
            if (src.exists()) {
                File dir = CachePaths.getVideoUploadDir();
                // Only files already under the upload dir are renamed now. Others are remembered
                // so that getVideoFile maps fileName back to the source path.
                if (dir != null && src.getAbsolutePath().startsWith(dir.getAbsolutePath())) {
                    File dst = getVideoFile(fileName);
                    if (dst != null) {
                        // The rename result is ignored; on failure the file stays at its original
                        // path.
                        src.renameTo(dst);
                    }
                } else {
                    // Holds only one entry, so a later call replaces any earlier pending move.
                    pendingMove = new Pair<>(fileName, path);
                }
            }
        }
    }

    public static String saveBitmapToPath(String path, Bitmap bitmap, String fileName) {
        String oldPaths = "";
        FileOutputStream out = null;
        File file = null;
        try {
            // Returns "" on empty directory, so callers check for emptiness rather than null.
            if (TextUtils.isEmpty(path)) {
                return oldPaths;
            }
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis() + ".jpg";
            }

            file = new File(file, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // A null bitmap throws here and is caught, leaving "" as the result and possibly an
            // empty file on disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Set only after a successful write, so any earlier failure keeps the result as "".
            oldPaths = file.getAbsolutePath();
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

        return oldPaths;
    }

}
