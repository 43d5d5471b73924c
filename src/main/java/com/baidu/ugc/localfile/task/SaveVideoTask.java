/*
 * Copies a video file into the public DCIM/Camera folder under a timestamp name, then requests a
 * media scan and sends a success report. doInBackground takes the source path as its first
 * argument, checks storage and free space, and streams the copy. It maps the outcome to a status:
 * 1 success, 2 cancelled, 3 error, 4 permission error. Listener callbacks run on the background
 * thread, while error toasts are posted to the main looper through the handler created in the
 * constructor. The listener is read on the background thread, so it should be set before
 * execute().
 */
package com.baidu.ugc.localfile.task;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.imageres.StringResIds;
import com.baidu.ugc.localfile.util.AlbumNotifyUtils;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.IoUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存视频到本地相册
 */
public class SaveVideoTask extends AsyncTask<String, Void, Void> {

    /**
     * 所有回调均在子线程，如果需要在回调中更新UI，请自行切换到主线程
     */
    public interface SaveListener {
        void onStart();
        void onSuccess();
        void onFailure();
    }

    /**
     * Gives onStart an empty body, so a subclass only has to implement onSuccess and onFailure.
     */
    public static abstract class SimpleSaveListener implements  SaveListener {

        @Override
        public void onStart() {

        }
    }

    /**
     * Bound to the main looper, so the toasts from showSaveError run on the UI thread.
     */
    private Handler handler;
    private SaveListener listener;
    private String videoId;
    private String reportKey;
    private String source;
    /**
     * 保存类型：1-上传，2-拍摄
     */
    private int saveType;

    /**
     * groupId is kept as reportKey, the page tag that the success report sends.
     */
    public SaveVideoTask(String videoId, String groupId, String source ,int saveType) {
        this.videoId = videoId;
        this.reportKey = groupId;
        this.source = source;
        this.saveType = saveType;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds DCIM/Camera/<millis>.<ext>, taking the extension from the text after the last dot
     * of the file name. For "a.mp4" and "a.b.mp4" that is "mp4". The default is "mp4".
     */
    public static String buildSavePath(String compressTmpPath) {
        // A path with no slash is taken whole as the file name. For /x.y/video the name has no
        // dot, so the default mp4 is used; an empty path also gives mp4.
        String[] savePathArr = compressTmpPath.split("/");
        String fileName = null;
        if (savePathArr.length > 0) {
            fileName = savePathArr[savePathArr.length - 1];
        }
        String fileType = "mp4";
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            fileType = fileName.substring(fileName.lastIndexOf('.') + 1);
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + File.separator + "Camera" + File.separator + System.currentTimeMillis() + "." + fileType;
    }

    /**
     * Sends only when a report callback is registered. saveType 1 adds type=upload, 2 adds
     * type=shoot, and any other value sends an empty extra list.
     */
    private void reportSaveSuccess() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List list = new ArrayList<>();
            if (saveType == 1) {
                list.add(new AbstractMap.SimpleEntry("type", "upload"));
            } else if (saveType == 2) {
                list.add(new AbstractMap.SimpleEntry("type", "shoot"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                    "video_save_local_succ", videoId, reportKey, null, source,
                    null, UgcSdk.getInstance().getStartData().mPreLoc, list);
        }
    }

    /**
     * Maps 1004 to the no-storage toast, 1005 to no space, 1006 to save error and 1008 to no
     * permission. Other codes show nothing, and nothing shows if AppContext.get() is null when the
     * Runnable runs.
     */
    private void showSaveError(final int errorCode) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppContext.get() != null) {
                        if (errorCode == 1004) {
                            ToastUtils.showToast(AppContext.get().getString(StringResIds.void_publish_sdcard_no_available));
                        } else if (errorCode == 1005) {
                            ToastUtils.showToast(AppContext.get().getString(StringResIds.void_publish_no_space));
                        } else if (errorCode == 1006) {
                            ToastUtils.showToast(AppContext.get().getString(StringResIds.void_publish_save_error));
                        } else if (errorCode == 1008) {
                            ToastUtils.showToast(AppContext.get().getString(StringResIds.void_publish_no_permission));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        if (listener != null) {
            listener.onStart();
        }
        // strings[0] is the source path. An empty one fails right after onStart, without any
        // toast.
        String compressTmpPath = strings[0];
        if (TextUtils.isEmpty(compressTmpPath)) {
            if (listener != null) {
                listener.onFailure();
            }
            return null;
        }
        long videoSize = FileUtils3.getFileLength(compressTmpPath);
        //验证有插无存储
        if (!FileUtils3.isExternalStorageReady()) {
            // A storage that is not ready only posts the 1004 toast here; the task goes on to the
            // space check.
            showSaveError(1004);
        }
        //验证空间
        if (!FileUtils.hasEnoughSpace(videoSize, true)) {
            // Too little room for the source length ends the task with onFailure and the 1005
            // toast, before any file is opened.
            if (listener != null) {
                listener.onFailure();
            }
            showSaveError(1005);
            return null;
        }

        String shareTmpPath = buildSavePath(compressTmpPath);

        int saveStatus = 3; //3-save error
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = FileUtils.openInputStream(compressTmpPath);
            outputStream = FileUtils.openOutputStream(shareTmpPath);
            // Copies in 1 KB chunks and checks for cancellation before each write, so a cancel
            // stops the copy within one chunk.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                if (isCancelled()) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            // On cancel, the partly written target is deleted and the task ends with onFailure
            // only, with no toast.
            if (isCancelled()) {
                saveStatus = 2; // 2-cancel
                File fileTemp = new File(shareTmpPath);
                FileUtils3.deleteRecursively(fileTemp);
            } else {
                saveStatus = 1; // 1-save success
            }
        } catch (Exception e) {
            // An exception whose message contains "Permission" maps to status 4 and the
            // no-permission toast; any other exception is status 3.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Permission")) {
                saveStatus = 4; //4-no permission
            } else {
                saveStatus = 3;
            }
        } finally {
            //关闭文件输入输出流
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
        // The scan runs after the finally block has closed both streams, so it sees the complete
        // file. The report and onSuccess follow it.
        if (saveStatus == 1) {
            AlbumNotifyUtils.notifyScanDcim(AppContext.get(), shareTmpPath);
            reportSaveSuccess();
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (saveStatus == 3) {
            showSaveError(1006);
            if (listener != null) {
                listener.onFailure();
            }
        } else if (saveStatus == 4) {
            showSaveError(1008);
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        return null;
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
