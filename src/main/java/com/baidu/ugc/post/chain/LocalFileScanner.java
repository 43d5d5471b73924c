/*
 * Starts a SaveVideoTask for the video path held in a SuperVideoPostManagerData. Callers may set a
 * listener with setCallback and then call scan. scan skips blank paths and hands the path to
 * runLocalFileTask. runLocalFileTask takes tab, tag, source and upload type from the page info,
 * builds the task and runs it on the AsyncTask thread pool.
 */
package com.baidu.ugc.post.chain;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.ugc.localfile.task.SaveVideoTask;
import com.baidu.ugc.utils.StringUtils;

/**
 * 对待上传的视频启动本地文件任务
 */
public class LocalFileScanner {

    private final SuperVideoPostManagerData checkVideoFile;
    private SaveVideoTask.SimpleSaveListener callback;

    public LocalFileScanner(SuperVideoPostManagerData checkVideoFile) {
        this.checkVideoFile = checkVideoFile;
    }

    /**
     * Returns without starting anything for a null or empty path, so callers get no callback in
     * that case.
     */
    private void runLocalFileTask(String path, SaveVideoTask.SimpleSaveListener callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // These defaults are used when the data or its page info is null: upload type -1 and empty
        // report strings.
        int uploadType = -1;
        String errorKey = "";
        String source = "";
        String from = "";
        if (checkVideoFile != null && checkVideoFile.getPageInfo() != null) {
            errorKey = checkVideoFile.getPageInfo().tab;
            from = checkVideoFile.getPageInfo().tag;
            source = checkVideoFile.getPageInfo().source;
            uploadType = checkVideoFile.getUploadVideoType();
        }

        SaveVideoTask task = new SaveVideoTask(errorKey, from, source, uploadType);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
        if (callback != null) {
            task.setListener(callback);
        }
    }

    /**
     * 视频路径不为空时启动本地文件任务
     */

    public void scan() {
        // checkVideoFile must be non-null here, because scan dereferences it directly while
        // runLocalFileTask checks it for null.
        if (!StringUtils.isBlank(checkVideoFile.getVideoPath())) {
            runLocalFileTask(checkVideoFile.getVideoPath(), callback);
        }

    }

    public void setCallback(SaveVideoTask.SimpleSaveListener callback) {
        this.callback = callback;
    }
}
