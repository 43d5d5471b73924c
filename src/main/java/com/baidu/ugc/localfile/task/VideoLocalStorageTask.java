/*
 * Copies a video file into the public DCIM/Camera folder on a background thread, then asks the
 * media scanner to index it and sends a success report. doInBackground checks the path and free
 * space, streams the bytes to a timestamped name built by createLocalStoragePath, and maps the
 * outcome to a local status code. Listener callbacks are invoked directly from the worker thread,
 * while toasts are posted to the main looper through noticeUserStatus. Cancelling the task stops
 * the copy at the next buffer and deletes the partial file.
 */
package com.baidu.ugc.localfile.task;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.localfile.util.AlbumNotifyUtils;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.IoUtils;
import com.baidu.ugc.utils.MToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class VideoLocalStorageTask extends AsyncTask<String, Void, Void> {
    /**
     * Status codes passed to noticeUserStatus; only SD_CARD_NOT_AVAILABLE, NO_SPACE, FAILED and
     * NO_PERMISSION produce a toast there, and any other value shows nothing.
     */
    public static final int START = 1001;
    public static final int PROGRESS = 1002;
    public static final int SUCCESS = 1003;
    public static final int SD_CARD_NOT_AVAILABLE = 1004;
    public static final int NO_SPACE = 1005;
    public static final int FAILED = 1006;
    public static final int CANCEL_STATUS = 1007;
    public static final int NO_PERMISSION = 1008;

    public static final String LOCAL_STORAGE_PATH = "Camera"; // 保存到系统相册，使用原生相册名

    /**
     * Bound to the main looper in the constructor, so toasts posted from the worker thread run on
     * the UI thread.
     */
    private Handler mMainHandler;
    private LocalStorageListener mLocalStorageListener;
    /**
     * 1: 上传视频
     * 2: 拍摄视频
     */
    private int mVideoType;
    /**
     * Page identifiers are passed unchanged into the success report.
     */
    private String mPageTab;
    private String mPageTag;
    private String mPagePreTab;

    public void setLocalStorageListener(LocalStorageListener listener) {
        this.mLocalStorageListener = listener;
    }

    public VideoLocalStorageTask(String pageTab, String pageTag, String pagePreTab, int videoType) {
        this.mPageTab = pageTab;
        this.mPageTag = pageTag;
        this.mPagePreTab = pagePreTab;
        this.mVideoType = videoType;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Listener methods here run on the AsyncTask worker thread, not the UI thread, so
        // implementations must not touch views directly.
        if (mLocalStorageListener != null) {
            mLocalStorageListener.onStart();
        }
        // Only the first argument is used as the source path, so execute must be given at least
        // one.
        String videoPath = strings[0];
        if (TextUtils.isEmpty(videoPath)) {
            if (mLocalStorageListener != null) {
                mLocalStorageListener.onFailed();
            }
            return null;
        }
        // The source size is the amount of free space demanded before copying.
        long videoFileSize = FileUtils.getFileSize(videoPath);
        // An unavailable card only shows a toast, and the flow still continues to the space check.
        if (!FileUtils.checkSD()) {
            noticeUserStatus(SD_CARD_NOT_AVAILABLE);
        }
        // 检查存储空间：
        if (!CaptureFileUtils.haveSpace(videoFileSize, true)) {
            if (mLocalStorageListener != null) {
                mLocalStorageListener.onFailed();
            }
            noticeUserStatus(NO_SPACE);
            return null;
        }
        // 创建本地路径
        String localStoragePath = createLocalStoragePath(videoPath);
        // 保存文件，复制文件
        InputStream in = null;
        FileOutputStream out = null;
        int status = 0;
        try {
            in = CaptureFileUtils.openFileInputStream(videoPath);
            out = CaptureFileUtils.openFileOutputStream(localStoragePath);

            byte[] bt = new byte[1024];
            int count;
            // The cancel flag is checked after each 1024-byte read, so a cancel stops the copy
            // within one buffer; a read returning 0 or -1 ends the loop.
            while ((count = in.read(bt)) > 0 && !isCancelled()) {
                out.write(bt, 0, count);
            }
            out.flush();
            // The status codes used below are 1 for copied, 2 for cancelled with the partial file
            // removed, 3 for any other error, and 4 for an error whose message mentions
            // Permission.
            if (!isCancelled()) {
                status = 1;
            } else {
                status = 2;
                FileUtils.deleteFileOrDir(new File(localStoragePath));
            }
        } catch (Exception e) {
            // Permission errors are recognised only by the text of the exception message; any
            // other exception, or one without a message, counts as a plain failure.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Permission")) {
                status = 4;
            } else {
                status = 3;
            }
        } finally {
            // Both streams are closed whatever the outcome, output first.
            IoUtils.close(out);
            IoUtils.close(in);
        }

        // 处理保存文件的结果状态
        if (status == 1) {
            // 通知系统相册刷新DCIM目录
            AlbumNotifyUtils.notifyScanDcim(UgcSdk.getInstance().getContext(), localStoragePath);
            doSaveLocalSuccessReport();
            if (mLocalStorageListener != null) {
                mLocalStorageListener.onSuccess();
            }
        } else {
            // A cancelled copy (status 2) shows no toast but still reports onFailed, not onCancel.
            if (status == 3) {
                noticeUserStatus(FAILED);
            } else if (status == 4) {
                noticeUserStatus(NO_PERMISSION);
            }
            // 保存失败
            if (mLocalStorageListener != null) {
                mLocalStorageListener.onFailed();
            }
        }
        return null;
    }

    /**
     * Sends a video_save_local_succ event only when the SDK has a report callback; the type entry
     * is upload for video type 1, shoot for 2, and absent for any other value.
     */
    private void doSaveLocalSuccessReport() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List pageStatsList = new ArrayList<>();
            if (mVideoType == 1) {
                //视频上传
                pageStatsList.add(new AbstractMap.SimpleEntry("type", "upload"));
            } else if (mVideoType == 2) {
                //视频录制
                pageStatsList.add(new AbstractMap.SimpleEntry("type", "shoot"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                    "video_save_local_succ", mPageTab, mPageTag, null, mPagePreTab,
                    null, UgcSdk.getInstance().getStartData().mPreLoc, pageStatsList);
        }
    }

    /**
     * Builds DCIM/Camera/<millis>.<ext>. The extension is the text after the last dot, so
     * "a.b.mp4" gives "mp4", and a name with no dot keeps "mp4".
     */
    public static String createLocalStoragePath(String sourceVideoPath) {
        // 保存到 DCIM 目录
        String tmp = "mp4";

        // Splitting on slashes leaves the file name as the last element, so /sdcard/v/a.mp4 yields
        // a.mp4; split drops trailing empty pieces.
        String[] out = sourceVideoPath.split("/");
        String fileName = null;
        if (out.length > 0) {
            fileName = out[out.length - 1];
        }
        if (fileName.contains(".")) {
            tmp = fileName.substring(fileName.lastIndexOf('.') + 1);
        }

        // 使用原生相册名
        String localDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

        // The current time in milliseconds becomes the file name, so two saves in the same
        // millisecond with the same extension map to the same path.
        return localDir + File.separator + LOCAL_STORAGE_PATH + File.separator + System.currentTimeMillis() + "." + tmp;
    }

    private void noticeUserStatus(final int status) {
        if (mMainHandler != null) {
            // Toasts need the main thread, so the message is posted rather than shown from the
            // worker; nothing is shown if the SDK context is null when the Runnable runs.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (UgcSdk.getInstance().getContext() != null) {
                        if (status == SD_CARD_NOT_AVAILABLE) {
                            MToast.showToastMessage(UgcSdk.getInstance().getContext().getString(R.string.void_publish_sdcard_no_available));
                        } else if (status == NO_SPACE) {
                            MToast.showToastMessage(UgcSdk.getInstance().getContext().getString(R.string.void_publish_no_space));
                        } else if (status == FAILED) {
                            MToast.showToastMessage(UgcSdk.getInstance().getContext().getString(R.string.void_publish_save_error));
                        } else if (status == NO_PERMISSION) {
                            MToast.showToastMessage(UgcSdk.getInstance().getContext().getString(R.string.void_publish_no_permission));
                        }
                    }
                }
            });
        }
    }

    /**
     * 本地保存状态回调
     */
    public interface LocalStorageListener {
        void onStart();

        void onProgress(long progress, long max);

        void onSuccess();

        void onFailed();

        void onCancel();

        void onNoSpace();

        void onSdNoAvailable();

        void onNoPermission();
    }

    /**
     * Gives every callback an empty body, so a listener can override only the ones it needs.
     */
    public static abstract class LocalStorageListenerAdapter implements LocalStorageListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long progress, long max) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onNoSpace() {

        }

        @Override
        public void onSdNoAvailable() {

        }

        @Override
        public void onNoPermission() {

        }
    }
}
