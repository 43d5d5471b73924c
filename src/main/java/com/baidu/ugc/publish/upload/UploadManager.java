/*
 * Runs batches of upload tasks on one background thread and reports their progress and errors on
 * the main thread. startAll cancels any running batch and submits a ProcessTasksCallable. That
 * callable first compresses every task. It then picks an upload path from the type of the first
 * task, requests temporary credentials for the whole batch, builds BCE BOS or VOD clients, and
 * runs each task's startSync in order. Video and cover credentials are shared through
 * ProcessCacheManager so later batches can reuse them. Every listener call goes through mHandler,
 * so stopAll and release can drop pending deliveries by clearing the handler's queue.
 */
package com.baidu.ugc.publish.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.post.UgcErrorReportManager;
import com.baidu.ugc.publish.bean.sts.AudioSTSInfo;
import com.baidu.ugc.publish.bean.sts.BosInfo;
import com.baidu.ugc.publish.bean.sts.STSInfo;
import com.baidu.ugc.publish.bean.sts.VideoCoverSTSUploadInfo;
import com.baidu.ugc.publish.utils.PublishFileUtils;
import com.baidu.ugc.textvideo.extractsubtitle.UploadAudioFragmentTask;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;
import com.baidubce.BceClientConfiguration;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.http.DefaultRetryPolicy;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.vod.VodClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UploadManager {

    private static final String TAG = "UploadManager";
    /**
     * 普通模式
     */
    public static final int VIDEO_PATTERN_NORMAL = 0;
    /**
     * 动漫模式
     */
    public static final int VIDEO_PATTERN_CARTOON = 1;
    /**
     * Volatile is required by the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private volatile static UploadManager instance;
     private static final String BOS_ENDPOINT_HTTPS = "https://bj.bcebos.com";

    private static final String VOD_ENDPOINT_HTTPS = "https://vod.bj.baidubce.com";
    private static final String GZ_BOS_ENDPOINT = "gz.bcebos.com";
    /**
     * Created lazily by startAll with a single thread, so batches never overlap. release shuts it
     * down and nulls it, and the next startAll creates a new one.
     */
    private ExecutorService sThreadPool;
    /**
     * Only stored and returned by the accessors below; nothing in this class reads it.
     */
    private String mBosAuthUrl;
    //设置视频制作模式 动漫 或者 普通
    private int mVideoPattern = VIDEO_PATTERN_NORMAL;
    /**
     * RETRY_MAX and RETRY_DELAY are the two arguments of the DefaultRetryPolicy given to every
     * BosClient built by the static factories below.
     */
    private static final int RETRY_MAX = 2;
    private static final int RETRY_DELAY = 3 * 1000; // retry延迟3秒
    /**
     * Applied as the socket timeout, 60000 ms, to every BosClient built here; the VodClient gets
     * no timeout setting.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT_IN_MILLIS = 60 * 1000;

    // 任务投入线程池异步执行
    private ProcessTasksCallable mCurrCallable;

    /**
     * Read on the main thread when a posted runnable runs, not when it is posted, so clearing or
     * replacing it also affects deliveries already queued.
     */
    private UploadCallback mCallback;

    /**
     * Bound to the main looper in the constructor. Every listener call and error report is posted
     * here, so listeners run on the main thread while uploads run on the pool thread.
     */
    private Handler mHandler;

    /**
     * Set by outside code. uploadVideo subtracts it from the current time to report how long the
     * video token step took since publishing began.
     */
    public long mPublishTaskStartTime;
    /**
     * Reset at the start of the audio, sample-frame, common-file and image token requests. Only
     * uploadImage reads it back, to time its token step.
     */
    public long mMVodStartTime;

    public void setVideoPattern(int videoPattern) {
        mVideoPattern = videoPattern;
    }

    /**
     * Installed on each task inside call(). It forwards the four task events to the main thread
     * and checks mCallback only when the runnable runs.
     */
    private UploadFileTask.TaskCallback mTaskCallback = new UploadFileTask.TaskCallback() {

        @Override
        public void onSuccess(final UploadFileTask task) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSuccess(task);
                    }
                }
            });
        }

        @Override
        public void onStart(final UploadFileTask task) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onStart(task);
                    }
                }
            });
        }

        @Override
        public void onProgress(final UploadFileTask task, final int progress) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onProgress(task, progress);
                    }
                }
            });
        }

        @Override
        public void onFailed(final UploadFileTask task) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(task);
                    }
                }
            });
        }
    };

    /**
     * Receives both per-task events, through the inherited methods, and batch-level failures
     * through onError. Compression failures give 101 for video tasks and 102 otherwise. The
     * authentication codes 103 to 106 come from the matching upload paths, and UNKNOWN comes from
     * the catch-all in call().
     */
    public interface UploadCallback extends UploadFileTask.TaskCallback {
        int UNKNOWN = 100;
        int VIDEO_COMPRESS_TRANS_ERROR = 101;
        int IMAGE_COMPRESS_ERROR = 102;
        int VIDEO_AUTHENTICATION_ERROR = 103;//视频鉴权失败
        int IMAGE_AUTHENTICATION_ERROR = 104;//图片鉴权失败
        int COMMON_AUTHENTICATION_ERROR = 105;//通用文件鉴权失败
        int AUDIO_AUTHENTICATION_ERROR = 106;//音频转写鉴权失败

        void onError(int type, ErrorLogInfo errorLogInfo);
    }

    /**
     * Overwritten by every startAll, even with null or an empty task list. The video and image
     * paths substitute an empty PageInfo when it is null before reporting.
     */
    private PageInfo mPageInfo;

    private UploadManager() {
        // Using Looper.getMainLooper means the singleton can be created from any thread and still
        // deliver callbacks on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazy singleton with double-checked locking; the instance is never cleared, not even by
     * release.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns right after recording pageInfo when tasks is null or empty, so an empty call neither
     * cancels nor starts anything. Otherwise the order matters: the pool must exist, then stopAll
     * cancels the old batch and clears queued callbacks, and only then is the new batch submitted.
     * Reversing the last two steps would cancel the new batch.
     */
    public void startAll(PageInfo pageInfo, List<UploadFileTask> tasks, int socketTimeoutInMill) {
        mPageInfo = pageInfo;
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        // The copy keeps later changes to the caller's list from reaching the batch running on the
        // pool thread.
        List<UploadFileTask> list = new ArrayList<>(tasks);
        if (sThreadPool == null) {
            //单线程池顺序执行
            sThreadPool = Executors.newFixedThreadPool(1);
        }
        stopAll();
        startProcessTasks(list);
    }

    /**
     * Stores the new callable even when sThreadPool is null, as it is after release, but in that
     * case it is never submitted and no callbacks follow.
     */
    private void startProcessTasks(List<UploadFileTask> list) {
        // 外部保证list不为空，内部再判断一次，避免NPE.
        if (list == null || list.size() == 0) {
            return;
        }
        mCurrCallable = new ProcessTasksCallable(list);
        if (sThreadPool != null) {
            // The Future is attached only after submit returns. If the pool thread starts first,
            // isCanceled reports false until setFuture runs.
            mCurrCallable.setFuture(sThreadPool.submit(mCurrCallable));
        }
    }

    /**
     * One submitted batch. Its cancelled state is the cancelled state of its Future, which both
     * the loops and the error posts check.
     */
    private class ProcessTasksCallable implements Callable<Void> {
        private List<UploadFileTask> mTasks;

        private Future mFuture;

        public void setFuture(Future future) {
            mFuture = future;
        }

        /**
         * cancel(true) interrupts the pool thread, and stopping each task lets a startSync that is
         * already running end as well.
         */
        public void cancel() {
            if (mFuture != null) {
                mFuture.cancel(true);
            }
            if (mTasks == null || mTasks.size() == 0) {
                return;
            }
            for (UploadFileTask task : mTasks) {
                task.stop();
            }
        }

        /**
         * Stays false before setFuture, so a batch can only count as cancelled once it has been
         * submitted.
         */
        public boolean isCanceled() {
            if (mFuture != null) {
                return mFuture.isCancelled();
            }
            return false;
        }

        public ProcessTasksCallable(List<UploadFileTask> tasks) {
            mTasks = tasks;
        }

        /**
         * Two phases. Every task must compress first, and the first failure reports once and
         * aborts the batch without uploading anything. Only then does the upload start, and the
         * path is chosen solely from the class of the first task. Every task then goes through
         * that path, whatever its own class. If the first task matches none of the checks, call()
         * returns without uploading or reporting.
         */
        @Override
        public Void call() {
            //每次外部startAll.都会尝试创建线程池，线程池不会因为每次都创建而重新实例化
            try{
                if (UgcSdk.sDEBUG) {
                    Log.e(TAG, "\u5904\u7406\u7ebf\u7a0b\u5f00\u59cb\u6267\u884c");
                }
                if (mTasks == null || mTasks.size() == 0) {
                    return null;
                }

                //压缩
                for (UploadFileTask task : mTasks) {
                    // Cancellation is only polled between tasks, so a cancel during handleCompress
                    // takes effect after that call returns.
                    if (isCanceled()) {
                        return null;
                    }
                    // The relay callback is attached here, before compression, so the task's
                    // events from this point on reach the main thread through mTaskCallback.
                    task.setCallback(mTaskCallback);
                    // The task-specific notifyError cancels only this task's progress animation;
                    // the tasks that compressed earlier in the loop keep theirs.
                    if (!task.handleCompress()) {
                        if (task instanceof UploadVideoTask) {
                            notifyError(UploadCallback.VIDEO_COMPRESS_TRANS_ERROR, null,task);
                        } else {
                            notifyError(UploadCallback.IMAGE_COMPRESS_ERROR, null,task);
                        }
                        return null;
                    }
                }

                //上传
                if (isCanceled()) {
                    return null;
                }

                // The instanceof checks run in this order and the first match wins, so the order
                // matters if these task classes extend one another.
                if (mTasks.get(0) instanceof UploadVideoTask) {
                    uploadVideo(mTasks);
                } else if (mTasks.get(0) instanceof UploadAudioFragmentTask) {
                    // The region flag and, below, the file type and cache flag are read from the
                    // first task only and apply to the whole batch.
                    boolean useHK = ((UploadAudioFragmentTask)mTasks.get(0)).useHK();
                    uploadAudio(mTasks, useHK);
                } else if (mTasks.get(0) instanceof UploadFileFragmentTask) {
                    uploadCommonFile(mTasks, ((UploadFileFragmentTask)mTasks.get(0)).getUploadFileType());
                } else if (mTasks.get(0) instanceof UploadSampleFrameTask) {
                    uploadSampleFrameFile(mTasks);
                } else if (mTasks.get(0) instanceof UploadImageTask) {
                    uploadImage(mTasks, ((UploadImageTask)mTasks.get(0)).useCacheSTS());
                }
            } catch (Throwable e) {
                notifyError(null, UploadCallback.UNKNOWN, new ErrorLogInfo(24, "error_uploadfile", "1529", "\u9274\u6743\u548c\u4e0a\u4f20\u5f02\u5e38\uff1a " + e.getMessage(), null));
            }
            return null;
        }

        //优先使用缓存的图片，视频鉴权信息
        private VideoCoverSTSUploadInfo doVideoCoverToken(List<UploadFileTask> tasks, List<String> fileNames, ErrorLogInfo errorLogInfo) {
            if (checkCacheStsInfoValid()) {
                return ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo;
            } else {
                HttpRequestTokenModule httpRequestTokenModule = new HttpRequestTokenModule();
                VideoCoverSTSUploadInfo temp = httpRequestTokenModule.requestVideoImageToken(tasks, fileNames, errorLogInfo);
                if (temp != null) {
                    ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo = temp;
                }
                return temp;
            }
        }

        /**
         * The cache counts only if the video keys, the cover credentials and the upload
         * identifiers are all present; any one empty field forces a new token request.
         */
        private boolean checkCacheStsInfoValid() {
            return ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo != null &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.videoAK) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.videoSk) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.videoToken) &&
                    checkCacheCoverStsInfoValid() && checkCacheUploadInfoValid();
        }

        /**
         * Either host or cdnHost is enough, but the per-file map must have at least one entry,
         * because uploadImage reads one entry per task from it.
         */
        private boolean checkCacheCoverStsInfoValid() {
            return ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo != null &&
                    ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo != null &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.ak) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.sk) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.token) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.bucket) &&
                    (!TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.host) ||
                            !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.cdnHost)) &&
                    ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.map != null &&
                    ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo.map.size() > 0;
        }

        private boolean checkCacheUploadInfoValid() {
            return ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo != null &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadMediaId) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadId) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadBucket) &&
                    !TextUtils.isEmpty(ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.uploadKey);
        }

        /*
        * 音视频转写-鉴权
        * */
        private void uploadAudio(List<UploadFileTask> tasks, boolean useHK) {
            BdLog.e("UploadAudioTask", "uploadAudio--start");
            List<String> fileNames = new ArrayList<>();
            for (UploadFileTask task : tasks) {
                fileNames.add(task.getFileName());
            }

            mMVodStartTime = System.currentTimeMillis();
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            HttpRequestTokenModule tokenRequest = new HttpRequestTokenModule();
            AudioSTSInfo stsInfo = tokenRequest.requestAudioToken(errorLogInfo, fileNames, useHK);
            if (stsInfo == null) {
                notifyError(tasks, UploadCallback.AUDIO_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }

            BosClient bosClient = null;
            if (useHK) {
                bosClient = createBosClient(stsInfo.ak, stsInfo.sk, stsInfo.token, GZ_BOS_ENDPOINT, false);
            } else {
                bosClient = createBosClientCnameEnable(stsInfo.ak, stsInfo.sk, stsInfo.token, stsInfo.host);
            }

            if (bosClient == null) {
                errorLogInfo.msg = "uploadAudio-bosClient-null" + errorLogInfo.msg;
                notifyError(tasks, UploadCallback.AUDIO_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }

            BdLog.e("UploadAudioTask", "createBosClient-done");
            // Tasks run one at a time. A cancel, or the first startSync that returns false, ends
            // the loop and skips the remaining tasks without calling onError from this method.
            for (UploadFileTask task : tasks) {
                task.setBucketName(stsInfo.bucket);
                task.setBosKey(stsInfo.bosobject);
                task.setUrl(stsInfo.mediaId);
                task.setBosClient(bosClient);
                BdLog.e("UploadAudioTask", "isCanceled\uff1a"+isCanceled());
                if (isCanceled()) {
                    return;
                }
                BdLog.e("UploadAudioTask", "startSync");
                if (!task.startSync()) {
                    return;
                }
            }
        }
        /*
        * 样图切片 鉴权和上传
        * */
        private void uploadSampleFrameFile(List<UploadFileTask> tasks) {
            BdLog.e("uploadSampleFrameFile", "uploadSampleFrameFile--start");
            List<String> fileNames = new ArrayList<>();
            String suffix = "";
            for (UploadFileTask task : tasks) {
                fileNames.add(task.getFileName());
                // Overwritten on every pass, so only the suffix of the last file name reaches the
                // token request.
                suffix = FileUtils.getSuffix(task.getFileName());
            }

            mMVodStartTime = System.currentTimeMillis();
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            HttpRequestTokenModule tokenRequest = new HttpRequestTokenModule();
            AudioSTSInfo stsInfo = tokenRequest.requestSampleFrameToken(errorLogInfo, fileNames, suffix);//图片
            if (stsInfo == null) {
                notifyError(tasks, UploadCallback.IMAGE_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }

            BosClient bosClient = createBosClientCnameEnable(stsInfo.ak, stsInfo.sk, stsInfo.token, stsInfo.host);

            if (stsInfo == null) {
                errorLogInfo.msg = "uploadSampleFrameFile-stsInfo-null" + errorLogInfo.msg;
                notifyError(tasks, UploadCallback.IMAGE_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }

            BdLog.e("uploadSampleFrameFile", "createBosClient-done");
            for (UploadFileTask task : tasks) {
                task.setBucketName(stsInfo.bucket);
                task.setBosKey(stsInfo.bosobject);
                task.setUrl(stsInfo.bosurl);
                task.setBosClient(bosClient);
                BdLog.e("uploadSampleFrameFile", "isCanceled\uff1a"+isCanceled());
                if (isCanceled()) {
                    return;
                }
                BdLog.e("uploadSampleFrameFile", "startSync");
                if (!task.startSync()) {
                    return;
                }
            }
        }
        /*
         * 通用文件 鉴权和上传
         * */
        private void uploadCommonFile(List<UploadFileTask> tasks, String fileType) {
            BdLog.e("uploadCommonFile", "uploadCommonFile--start");
            List<String> fileNames = new ArrayList<>();
            String suffix = "";
            for (UploadFileTask task : tasks) {
                fileNames.add(task.getFileName());
                // As in the sample-frame path, only the last file's suffix is sent.
                suffix = FileUtils.getSuffix(task.getFileName());
            }
            mMVodStartTime = System.currentTimeMillis();
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            HttpRequestTokenModule tokenRequest = new HttpRequestTokenModule();
            AudioSTSInfo stsInfo = tokenRequest.requestCommonFileToken(errorLogInfo, fileNames,suffix, fileType);
            if(stsInfo == null){
                errorLogInfo.msg = "uploadCommonFile-bosClient-null " + errorLogInfo.msg;
                notifyError(tasks, UploadCallback.COMMON_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }
            BosClient bosClient = createBosClientCnameEnable(stsInfo.ak, stsInfo.sk, stsInfo.token, stsInfo.host);
            if (bosClient == null) {
                errorLogInfo.msg = "uploadCommonFile-bosClient-null " + errorLogInfo.msg;
                notifyError(tasks, UploadCallback.COMMON_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }
            BdLog.e("uploadCommonFile", "createBosClient-done");
            for (UploadFileTask task : tasks) {
                task.setBucketName(stsInfo.bucket);
                task.setBosKey(stsInfo.bosobject);
                task.setUrl(stsInfo.bosurl);
                task.setBosClient(bosClient);
                BdLog.e("uploadCommonFile", "isCanceled\uff1a"+isCanceled());
                if (isCanceled()) {
                    return;
                }
                BdLog.e("uploadCommonFile", "startSync");
                if (!task.startSync()) {
                    return;
                }
            }
        }

        /**
         * Requests the token with the compressed file names, not the original ones, and may take
         * the credentials from the cache through doVideoCoverToken. Every task then gets the whole
         * STS object, the same VodClient and the same BosClient, and video tasks also get the VOD
         * mode.
         */
        private void uploadVideo(List<UploadFileTask> tasks) {
            //提取出所有需要上传的文件
            List<String> fileNames = new ArrayList<>();
            for (UploadFileTask task : tasks) {
                fileNames.add(task.getCompressFileName());
            }
            UgcErrorReportManager.doDebugReport(null, "vm-token-start", "\u9274\u6743\u5f00\u59cb", null, null);
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            VideoCoverSTSUploadInfo stsInfo = doVideoCoverToken(tasks, fileNames, errorLogInfo);
            if (stsInfo == null) {
                notifyError(tasks, UploadCallback.VIDEO_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }
            // Reporting is optional. The elapsed time is measured from mPublishTaskStartTime, not
            // from mMVodStartTime.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                if (mPageInfo == null) mPageInfo = new PageInfo();
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(29, mPageInfo.pageTab,
                        mPageInfo.pageTag, mPageInfo.pagePreTab, mPageInfo.pagePreTag, mPageInfo.pagePreLoc,
                        "v_res_vodToken", null, stsInfo.obNameToString(), null, null);
                UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("v_vodToken",
                        System.currentTimeMillis() - mPublishTaskStartTime,
                        true,
                        false, null);
            }
            VodClient vodClient = createVodClient(stsInfo.videoAK, stsInfo.videoSk, stsInfo.videoToken);
            String host = stsInfo.videoHost;
            String cdnHost = stsInfo.videoCdnHost;
            // Chooses the primary and backup endpoints. If both are empty, an error is reported.
            // If only one is set, it is copied into the other, so primary and backup are the same.
            // If both are set and the start data has endpointType 1, they are swapped. For
            // example, host a and cdnHost b become primary b and backup a with type 1, and stay
            // primary a and backup b otherwise.
            if (TextUtils.isEmpty(host) && TextUtils.isEmpty(cdnHost)) {
                errorLogInfo.msg = "host == null,cdnHost == null " + errorLogInfo.msg;
                notifyError(tasks, UploadCallback.VIDEO_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            } else if (TextUtils.isEmpty(host) && !TextUtils.isEmpty(cdnHost)) {
                host = cdnHost;
            } else if (!TextUtils.isEmpty(host) && TextUtils.isEmpty(cdnHost)) {
                cdnHost = host;
            } else if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().endpointType == 1) {
                // 主备地址互换
                String temp = cdnHost;
                cdnHost = host;
                host = temp;
            }
            // createOriginalAndCdnBosClient returns null only when its endpoint argument is empty.
            BosClient bosClient = createOriginalAndCdnBosClient(stsInfo.videoAK, stsInfo.videoSk, stsInfo.videoToken, host, cdnHost);
            if (bosClient == null) {
                errorLogInfo.msg = "uploadVideo-bosClient-null " + errorLogInfo.msg;
                notifyError(tasks, UploadCallback.VIDEO_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }
            UgcErrorReportManager.doDebugReport(null, "v-upload-start", "\u4e0a\u4f20\u89c6\u9891", null, null);
            // Client fields are set before the cancellation check. A cancel, or the first failed
            // startSync, stops the remaining tasks.
            for (UploadFileTask task : tasks) {
                task.setSTSUploadInfo(stsInfo);
                task.setVodClient(vodClient);
                task.setBosClient(bosClient);
                if (task instanceof UploadVideoTask) {
                    ((UploadVideoTask) task).setVodMode(stsInfo.videoVodMode);
                }
                if (isCanceled()) {
                    return;
                }
                if (!task.startSync()) {
                    return;
                }
            }
        }

        /**
         * With useCache, valid cached cover credentials are reused. Otherwise a token is requested
         * and written back only when a cached video entry already exists to hold it. Without
         * useCache a token is always requested and the cache is left alone.
         */
        private void uploadImage(List<UploadFileTask> tasks, boolean useCache) {
            //提取出所有需要上传的文件
            List<String> fileNames = new ArrayList<>();
            for (UploadFileTask task : tasks) {
                fileNames.add(task.getFileName());
            }
            mMVodStartTime = System.currentTimeMillis();
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();


            UgcErrorReportManager.doDebugReport(null, "m-token-start", "\u56fe\u7247-\u9274\u6743\u5f00\u59cb", null, null);
            //优先使用缓存的图片鉴权信息
            STSInfo stsInfo = null;
            if (useCache) {
                if (checkCacheCoverStsInfoValid()) {
                    stsInfo = ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.coverStsInfo;
                } else {
                    HttpRequestTokenModule httpRequestTokenModule = new HttpRequestTokenModule();
                    stsInfo = httpRequestTokenModule.requestToken(errorLogInfo, fileNames, false);
                    if (stsInfo != null && ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo != null) {
                        ProcessCacheManager.getInstance().uploadCacheBean.vcStsUploadInfo.setCoverStsInfo(stsInfo);
                    }
                }
            } else {
                HttpRequestTokenModule httpRequestTokenModule = new HttpRequestTokenModule();
                stsInfo = httpRequestTokenModule.requestToken(errorLogInfo, fileNames, false);
            }
            if (stsInfo == null) {
                notifyError(tasks, UploadCallback.IMAGE_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                if (mPageInfo == null) mPageInfo = new PageInfo();
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(29, mPageInfo.pageTab,
                        mPageInfo.pageTag, mPageInfo.pagePreTab, mPageInfo.pagePreTag, mPageInfo.pagePreLoc,
                        "m_res_vodToken", null, stsInfo != null  ? stsInfo.obNameInfo : "",null, null);
                UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("m_vodToken",
                        System.currentTimeMillis() - mMVodStartTime,
                        true,
                        false, null);
            }
            String host = stsInfo.host;
            String cdnHost = stsInfo.cdnHost;
            // Both hosts empty is reported as an image authentication error before any client is
            // built.
            if (TextUtils.isEmpty(host) && TextUtils.isEmpty(cdnHost)) {
                notifyError(tasks, UploadCallback.IMAGE_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            } else if (TextUtils.isEmpty(host) && !TextUtils.isEmpty(cdnHost)) {
                host = cdnHost;
            } else if (!TextUtils.isEmpty(host) && TextUtils.isEmpty(cdnHost) || UgcSdk.getInstance().getStartData() == null || UgcSdk.getInstance().getStartData().endpointType != 1) {
                cdnHost = host;
            }
            BosClient bosClient = createOriginalAndCdnBosClient(stsInfo.ak, stsInfo.sk, stsInfo.token, cdnHost, host);
            if (bosClient == null) {
                errorLogInfo.msg = " bosClient is null" + errorLogInfo.msg;
                notifyError(tasks, UploadCallback.IMAGE_AUTHENTICATION_ERROR,errorLogInfo);
                return;
            }
            UgcErrorReportManager.doDebugReport(null, "m-upload-start", "\u4e0a\u4f20\u56fe\u7247", null, null);
            // Each task takes its own url and object key from stsInfo.map under its list index as
            // a string, so the map keys must line up with task positions. For example, the third
            // task reads key "2". Null entries are skipped but keep their index, and the bucket
            // and client are shared.
            for (int i = 0; i < tasks.size(); i++) {
                UploadFileTask task = tasks.get(i);
                if(task != null) {
                    BosInfo bos = stsInfo.map.get(String.valueOf(i));
                    task.setUrl(bos.url);
                    task.setBosKey(bos.bosobject);
                    task.setBucketName(stsInfo.bucket);
                    task.setBosClient(bosClient);
                    if (isCanceled()) {
                        return;
                    }
                    if (!task.startSync()) {
                        return;
                    }
                }
            }
        }

        /**
         * The endpoint is the fixed VOD constant, and unlike the BOS clients no retry policy or
         * socket timeout is set.
         */
        public VodClient createVodClient(String ak, String sk, String token) {
            DefaultBceSessionCredentials credentials = new DefaultBceSessionCredentials(ak, sk, token);
            BceClientConfiguration config = new BceClientConfiguration();
            config.withCredentials(credentials);
            config.setEndpoint(getVodEndpoint());
            return new VodClient(config);
        }

        /**
         * Used for compression failures. On the main thread it stops the failing task's progress
         * animation and calls onError only if the batch has not been cancelled and a listener is
         * set.
         */
        private void notifyError(final int type, final ErrorLogInfo errorLogInfo, final UploadFileTask task) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if(task != null){
                        task.cancelProgressAnim();
                    }

                    if (!isCanceled() && mCallback != null) {
                        mCallback.onError(type, errorLogInfo);
                    }
                }
            });
        }

        /**
         * Batch-level variant. It stops the progress animation of every non-null task in the list,
         * so a null list, as passed from the catch-all, stops none, then applies the same cancel
         * and listener checks.
         */
        private void notifyError(final List<UploadFileTask> tasks, final int type, final ErrorLogInfo errorLogInfo) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (tasks != null && tasks.size() > 0){
                        for (int i = 0; i < tasks.size(); i++) {
                            UploadFileTask task = tasks.get(i);
                            if(task != null) {
                                task.cancelProgressAnim();
                            }
                        }
                    }
                    if (!isCanceled() && mCallback != null) {
                        mCallback.onError(type, errorLogInfo);
                    }
                }
            });
        }
    }

    /**
     * Stored only, for getBosAuthUrl to return.
     */
    public void setBosAuthUrl(String authUrl) {
        mBosAuthUrl = authUrl;
    }

    public String getBosAuthUrl() {
        return mBosAuthUrl;
    }

    /**
     * Clears every pending message of the main-thread handler, including success, progress and
     * error deliveries of any batch, not only the one being cancelled. mCurrCallable is kept, so
     * calling this again just cancels it again.
     */
    public void stopAll() {
        if (mCurrCallable != null) {
            mCurrCallable.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public int getVideoPattern() {
        return mVideoPattern;
    }

    /**
     * The listener is cleared first, so nothing more is delivered while the batch stops.
     * shutdownNow interrupts the pool thread, and nulling the field lets the next startAll build a
     * new pool on the same singleton.
     */
    public void release() {
        mCallback = null;
        mHandler.removeCallbacksAndMessages(null);
        stopAll();
        if (sThreadPool != null) {
            sThreadPool.shutdownNow();
        }
        sThreadPool = null;
    }

    /**
     * Deletes the upload cache directory on a new thread, so the call returns at once and gives no
     * notice when deletion finishes.
     */
    public void publishSuccess() {
        new Thread() {
            @Override
            public void run() {
                PublishFileUtils.deleteAllFiles(PublishFileUtils.getUploadCacheDir());
            }
        }.start();
    }

    /**
     * Only one listener is kept; a new one replaces the old, even for runnables already queued.
     */
    public void setUploadCallback(UploadCallback callback) {
        mCallback = callback;
    }

    /**
     * Builds a client on a plain endpoint with CNAME not enabled. The fixed BOS endpoint is added
     * as backup only when useBackupEndpoint is true; the audio region path passes false.
     */
    public static BosClient createBosClient(String ak, String sk, String token, String endpoint, boolean useBackupEndpoint) {
        BosClientConfiguration config = new BosClientConfiguration();
        DefaultBceSessionCredentials credentials = new DefaultBceSessionCredentials(ak, sk, token);
        config.setCredentials(credentials);
        config.setEndpoint(endpoint);
        if (useBackupEndpoint)
            config.setBackupEndpoint(getBosEndpoint());
        config.setRetryPolicy(new DefaultRetryPolicy(RETRY_MAX, RETRY_DELAY));
        config.withSocketTimeoutInMillis(DEFAULT_SOCKET_TIMEOUT_IN_MILLIS);
        return new BosClient(config);
    }

    /**
     * Returns null for an empty endpoint instead of building a client, and callers report that as
     * an authentication error.
     */
    public static BosClient createBosClientCnameEnable(String ak, String sk, String token, String endpoint) {
        if(TextUtils.isEmpty(endpoint))
            return null;
        BosClientConfiguration config = new BosClientConfiguration();
        DefaultBceSessionCredentials credentials = new DefaultBceSessionCredentials(ak, sk, token);
        config.setCredentials(credentials);
        config.setEndpoint(endpoint);
        config.setCnameEnabled(true);
        config.setRetryPolicy(new DefaultRetryPolicy(RETRY_MAX, RETRY_DELAY));
        config.withSocketTimeoutInMillis(DEFAULT_SOCKET_TIMEOUT_IN_MILLIS);
        return new BosClient(config);
    }

    public static BosClient createOriginalAndCdnBosClient(String ak, String sk, String token, @NonNull String endpoint, String backupEndpoint) {
        if(TextUtils.isEmpty(endpoint))
            return null;
        BosClientConfiguration config = new BosClientConfiguration();
        DefaultBceSessionCredentials credentials = new DefaultBceSessionCredentials(ak, sk, token);
        config.setCredentials(credentials);

        if(!TextUtils.isEmpty(endpoint)) {
            config.setEndpoint(endpoint);
        }
        if(!TextUtils.isEmpty(backupEndpoint))
            config.setBackupEndpoint(backupEndpoint);

        config.setCnameEnabled(true);
        config.setRetryPolicy(new DefaultRetryPolicy(RETRY_MAX, RETRY_DELAY));
        config.withSocketTimeoutInMillis(DEFAULT_SOCKET_TIMEOUT_IN_MILLIS);
        return new BosClient(config);
    }

    /**
     * Fixed HTTPS BOS endpoint, used only as the optional backup in createBosClient.
     */
    private static String getBosEndpoint() {
        return BOS_ENDPOINT_HTTPS;
    }

    /**
     * Fixed HTTPS VOD endpoint used by createVodClient.
     */
    private static String getVodEndpoint() {
        return VOD_ENDPOINT_HTTPS;
    }
}
