/*
 * Runs batches of media uploads one at a time on a single worker thread and relays every item
 * event to one listener on the main thread. startUpload copies the batch, cancels the previous one
 * and submits an UploadTask; the task attaches listeners and prepares every item, picks an upload
 * path from the first item's type, obtains credentials (video info and cover STS are cached in
 * UploadConfigHolder), builds a BosClient, then uploads the items in order, stopping at the first
 * failure or cancel. Failures outside item uploads clear the items and reach the listener's
 * onError with a numeric code. release cancels work, drops pending callbacks and discards the
 * executor.
 */
package com.baidu.ugc.publish2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.subtitle.AudioUploadTask;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.video.upload.credentials.BosObject;
import com.baidu.ugc.video.upload.credentials.MediaUploadCredentials;
import com.baidu.ugc.video.upload.credentials.StsCredentials;
import com.baidu.ugc.video.upload.credentials.VideoUploadInfo;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.publish.ReportUtil;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.Logger;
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
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UploadManager instance;
    /**
     * Created lazily in startUpload as a one-thread pool, so batches run strictly one after
     * another; release shuts it down and sets it to null so the next startUpload creates a fresh
     * one.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper; every listener callback is posted through it, and cancelTasks and
     * release empty its queue to drop callbacks not yet delivered.
     */
    private Handler handler;
    private UploadListener listener;
    /**
     * The most recently submitted batch; cancelTasks can only cancel this one, and startUpload
     * cancels it before replacing it.
     */
    private UploadTask task;
    /**
     * uploadVideo reports the current time minus this value as the duration of the video token
     * step.
     */
    public long videoStartTime;//上传流程耗时统计
    /**
     * Set at the start of the image, frame, common-file and audio paths; uploadImage reports the
     * time elapsed since it for its token step.
     */
    public long uploadStartTime;//上传流程耗时统计
    /**
     * Replaced on every startUpload, even with an empty batch; the video and image paths
     * substitute an empty instance when it is null before reporting.
     */
    private ReportParams reportParams;

    /**
     * Receives item events through the main-thread relays below, plus onError for failures that
     * stop a batch outside item uploads.
     */
    public interface UploadListener extends MediaItem.ItemListener {
        /**
         * Codes raised by this class: 100 for any throwable in the batch, 101 when a video item
         * fails to prepare and 102 for any other item, 103 for video credentials or client, 104
         * for images and sample frames, 105 for common files, 106 for audio, and 107 in place of
         * 103, 104 or 106 when a failed token request leaves error code "1550" in the callback.
         */
        void onError(int errorCode, ErrorCallback callback);

        /**
         * The publish screen and the post chain hear an item under these names: onSuccess and
         * onFailed are onItemSuccess and onItemFailure; onStart is the item's onPrepare.
         */
        default void onStart(MediaItem mediaItem) {
        }

        default void onSuccess(MediaItem mediaItem) {
        }

        default void onFailed(MediaItem mediaItem) {
        }

        @Override
        default void onItemSuccess(MediaItem mediaItem) {
            onSuccess(mediaItem);
        }

        @Override
        default void onItemFailure(MediaItem mediaItem) {
            onFailed(mediaItem);
        }

        /**
         * Finish events are dropped by default; only implementations that override this see them.
         */
        @Override
        default void onItemFinished(MediaItem mediaItem) {
        }
    }


    private String currentUploadKey;
    /**
     * Given to every item in the batch; each event is re-posted to the main thread and reads
     * listener only when it runs, so clearing or replacing the listener also affects events
     * already queued.
     */
    private MediaItem.ItemListener itemListener = new MediaItem.ItemListener() {

        @Override
        public void onProgress(final MediaItem mediaItem, final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(mediaItem, progress);
                    }
                }
            });
        }

        @Override
        public void onItemSuccess(final MediaItem mediaItem) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemSuccess(mediaItem);
                    }
                }
            });
        }

        @Override
        public void onItemFailure(final MediaItem mediaItem) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemFailure(mediaItem);
                    }
                }
            });
        }

        @Override
        public void onItemFinished(final MediaItem mediaItem) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemFinished(mediaItem);
                    }
                }
            });
        }
    };


    /** Tells the listener on the main thread that an item starts (it prepares its file first). */
    private MediaItem.PrepareListener prepareListener = new MediaItem.PrepareListener() {

        @Override
        public void onPrepare(final MediaItem mediaItem) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(mediaItem);
                    }
                }
            });
        }
    };

    public void onNetworkChanged(int networkConnectType) {
    }



    /**
     * Builds a client on the given endpoint with session credentials; when withBackup is set, the
     * fixed region endpoint from getBosEndpoint becomes the backup. All three factories share the
     * same retry policy and 60-second socket timeout.
     */
    public static BosClient createBosClient(String appKey, String appSecret, String sessionToken, String endpoint, boolean withBackup) {
        BosClientConfiguration config = new BosClientConfiguration();
        DefaultBceSessionCredentials defaultBceSessionCredentials = new DefaultBceSessionCredentials(appKey, appSecret, sessionToken);
        config.setCredentials(defaultBceSessionCredentials);
        config.setEndpoint(endpoint);
        if (withBackup) {
            config.setBackupEndpoint(getBosEndpoint());
        }
        //使用bce库默认的失败重试策略
        config.setRetryPolicy(new DefaultRetryPolicy(2, 3 * 1000));
        config.withSocketTimeoutInMillis(60000);
        return new BosClient(config);
    }

    /**
     * Returns null for an empty domain, which callers report as a missing client; otherwise the
     * domain is used as the endpoint with CNAME mode on.
     */
    public static BosClient createCnameBosClient(String appKey, String appSecret, String sessionToken, String cName) {
        if (TextUtils.isEmpty(cName)) {
            return null;
        }
        BosClientConfiguration config = new BosClientConfiguration();
        DefaultBceSessionCredentials defaultBceSessionCredentials = new DefaultBceSessionCredentials(appKey, appSecret, sessionToken);
        config.setCredentials(defaultBceSessionCredentials);
        config.setEndpoint(cName);
        config.setCnameEnabled(true);
        //使用bce库默认的失败重试策略
        config.setRetryPolicy(new DefaultRetryPolicy(2, 3 * 1000));
        config.withSocketTimeoutInMillis(60000);
        return new BosClient(config);
    }

    /**
     * Returns null when cName is empty, so the inner emptiness check on cName always passes; the
     * backup is set only for a non-empty bcdn. The video and image paths resolve their host pair
     * before calling, so each passes two non-empty values here, which may be equal.
     */
    public static BosClient createBosClientWithBackup(String appKey, String appSecret, String sessionToken, String cName, String bcdn) {
        if (TextUtils.isEmpty(cName)) {
            return null;
        }
        BosClientConfiguration config = new BosClientConfiguration();
        DefaultBceSessionCredentials defaultBceSessionCredentials = new DefaultBceSessionCredentials(appKey, appSecret, sessionToken);
        config.setCredentials(defaultBceSessionCredentials);
        if (!TextUtils.isEmpty(cName)) {
            config.setEndpoint(cName);
        }
        if (!TextUtils.isEmpty(bcdn)) {
            config.setBackupEndpoint(bcdn);
        }
        config.setCnameEnabled(true);
        //使用bce库默认的失败重试策略
        config.setRetryPolicy(new DefaultRetryPolicy(2, 3 * 1000));
        config.withSocketTimeoutInMillis(60000);
        return new BosClient(config);
    }

    /**
     * The unsynchronized read skips the lock once the instance exists, and the second check inside
     * the lock stops two threads from each building one.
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
     * Only the main-thread handler is built here; the executor waits until the first startUpload.
     */
    private UploadManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The future is stored on the task after submission; until setFuture runs, the task's
     * isCancelled returns false and its cancel only reaches the items.
     */
    private void submitTask(List<MediaItem> uploadTasks) {
        if (uploadTasks == null || uploadTasks.size() == 0) {
            return;
        }
        task = new UploadTask(uploadTasks);
        if (executor != null) {
            Future future = executor.submit(task);
            task.setFuture(future);
        }
    }

    public String getCurrentUploadKey() {
        return currentUploadKey;
    }

    /** The API base the token requests go to. */
    public String getBaseUrl() {
        return MVideoNetworkConfig.getBaseUrl();
    }


    /**
     * 清除已上传文件的临时文件
     */
    public void cleanTempFiles() {
        new Thread() {
            @Override
            public void run() {
                MediaFiles.deleteFilesIn(CachePaths.getVideoUploadDir());
            }
        }.start();
    }

    /**
     * 资源释放，包括取消当前上传任务，清除回调以及取消后续的上传任务
     */
    public void release() {
        // The listener is cleared before the queue is emptied, so any relay that still runs finds
        // no listener; shutdownNow interrupts the worker, and the null executor makes the next
        // startUpload create a new pool.
        listener = null;
        handler.removeCallbacksAndMessages(null);
        cancelTasks();
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
    }

    /**
     * Only one listener is held; replacing it redirects callbacks already posted but not yet run.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 启动上传
     */
    public void startUpload(ReportParams reportParams,List<MediaItem> uploadTasks, int retryNum) {
        // The params are stored before the empty check, so an empty call still replaces them.
        this.reportParams=reportParams;
        if (uploadTasks == null || uploadTasks.size() == 0) {
            return;
        }
        // A copy, so later changes to the caller's list do not change the batch; the items
        // themselves are shared.
        List<MediaItem> items = new ArrayList<>(uploadTasks);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }

        // 取消已有的和已经排列队列的上传任务

        cancelTasks();

        // 处理文件准备和上传

        submitTask(items);
    }

    /**
     * Cancels the previous batch's future with interruption and each of its items, then drops
     * every callback still queued on the main thread, including those from items that had already
     * finished.
     */
    public void cancelTasks() {
        if (task != null) {
            task.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fixed region endpoint that createBosClient adds as backup when asked.
     */
    private static String getBosEndpoint(){
        return "https://bj.bcebos.com";
    }

    /**
     * Fixed endpoint for every VodClient built by createVodClient.
     */
    private static String getVodEndpoint(){
        return "https://vod.bj.baidubce.com";
    }

    /**
     * One batch; call runs on the worker thread and everything it reports goes through the
     * main-thread handler.
     */
    private class UploadTask implements Callable<Void> {

        private List<MediaItem> items;

        private Future future;

        public UploadTask(List<MediaItem> items) {
            this.items = items;
        }

        /**
         * A cached cover STS counts as usable only with access key, secret key, token and bucket
         * all present, at least one of endpoint and expiration present, and a non-empty parts map;
         * for example an empty endpoint with a present expiration still passes, since the image
         * path then uses the expiration value as its endpoint.
         */
        private boolean isStsReady() {
            if (UploadConfigHolder.getInstance().uploadConfig.videoInfo == null) {
                return false;
            }
            if (UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts == null) {
                return false;
            }
            if (TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.accessKey)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.secretKey)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.token)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.bucket)
                    || (TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.endpoint) && TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.expiration))
            ) {
                return false;
            }
            if (UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.parts == null || UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts.parts.size() <= 0) {
                return false;
            }
            return true;
        }


        /**
         * Cached video info is reused only when its own keys and token are present and the cover
         * STS and the descriptive fields also pass, so a gap in any of them triggers a new token
         * request.
         */
        private boolean isVideoCredentialsReady() {
            if (UploadConfigHolder.getInstance().uploadConfig.videoInfo == null) {
                return false;
            }
            if (TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.accessKey)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.secretKey)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.token)) {
                return false;
            }
            return isStsReady() && isVideoInfoReady();
        }


        /**
         * All four of content type, content MD5, status and error message must be non-empty for
         * the cached info to count as ready.
         */
        private boolean isVideoInfoReady() {
            if (UploadConfigHolder.getInstance().uploadConfig.videoInfo == null) {
                return false;
            }
            if (TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.contentType)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.contentMd5)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.status)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().uploadConfig.videoInfo.errorMessage)) {
                return false;
            }
            return true;
        }



        /**
         * Returns cached info when complete; otherwise asks VodTokenRequester and replaces the
         * cache with any non-null answer, so the cached cover STS becomes whatever that answer
         * carries. A null result means failure and the caller reads errorCallback.
         */
        private VideoUploadInfo requestVideoToken(List<MediaItem> items, List<String> filePathList, ErrorCallback errorCallback) {
            VideoUploadInfo vodTokenInfo;
            if (isVideoCredentialsReady()) {
                vodTokenInfo = UploadConfigHolder.getInstance().uploadConfig.videoInfo;
            } else {
                VodTokenRequester vodTokenRequester = new VodTokenRequester();
                vodTokenInfo = vodTokenRequester.requestVodTokenNew(items, filePathList, errorCallback);
                if (vodTokenInfo != null) {  //缓存视频token信息
                    UploadConfigHolder.getInstance().uploadConfig.videoInfo = vodTokenInfo;
                }
            }
            return vodTokenInfo;
        }



        /**
         * Posted to the main thread: the item is cleared even when the batch was cancelled, but
         * onError is sent only for a live batch with a listener.
         */
        private void notifyFailure(final int errorCode, final ErrorCallback errorCallback, final MediaItem item) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (item != null) {
                        item.clear();
                    }
                    if (!isCancelled() && listener != null) {
                        listener.onError(errorCode, errorCallback);
                    }
                }
            });
        }

        /**
         * Clears every non-null item in the list, then sends one onError unless cancelled; call
         * passes a null list, so a thrown error only notifies.
         */
        private void notifyBatchFailure(final List<MediaItem> items, final int errorCode, final ErrorCallback errorCallback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            MediaItem mediaItem = items.get(i);
                            if (mediaItem != null) {
                                mediaItem.clear();
                            }
                        }
                    }
                    if (!isCancelled() && listener != null) {
                        listener.onError(errorCode, errorCallback);
                    }
                }
            });
        }




        @Override
        public Void call() {
            try {
                if (UgcSdk.sDEBUG) {
                    Log.e("UploadManager", "处理线程开始执行");
                }
                if (items == null || items.size() == 0) {
                    return null;
                }

                // Every item is prepared before any credential request, and listeners are attached
                // before prepareFile so any prepare event is relayed; the first item that fails to
                // prepare ends the batch with 101 for a video item or 102 otherwise, and later
                // items are not prepared.
                for (MediaItem uploadTask : items) {
                    if (isCancelled()) {
                        return null;
                    }
                    uploadTask.setItemListener(itemListener);
                    uploadTask.setPrepareListener(prepareListener);
                    boolean prepared = uploadTask.prepareFile();
                    if (!prepared) {
                        if(uploadTask instanceof VideoUploadTask)
                            notifyFailure(101, null, uploadTask);
                        else
                            notifyFailure(102, null, uploadTask);
                        return null;
                    }
                }

                if (isCancelled()) {
                    return null;
                }

                // 顺序执行上传
                if (items.get(0) instanceof VideoUploadTask) {//视频上传
                    uploadVideo(items);
                } else if (items.get(0) instanceof AudioUploadTask) {//音频上传
                    uploadAudio(items,((AudioUploadTask) items.get(0)).isForceUpload());
                } else if(items.get(0) instanceof CommonFileUploadTask){
                    uploadCommonFile(items,((CommonFileUploadTask) items.get(0)).getFileType());
                } else if (items.get(0) instanceof FileUploadTask) {//抽帧抽取的视频帧上传
                    uploadSampleFrames(items);
                } else if(items.get(0) instanceof ImageUploadTask){//图片上传
                    uploadImage(items,((ImageUploadTask)items.get(0)).getUseCache());
                }

            } catch (Throwable e) {
                // Any throwable, including one from inside an upload path, becomes code 100 with
                // its message appended; the null list means no item is cleared.
                notifyBatchFailure(null,
                        100,
                        new ErrorCallback(24,
                                "error_uploadfile",
                                "1529",
                                "鉴权和上传异常： "+e.getMessage(),null)
                        );
                return null;
            }
            return null;
        }

        /**
         * cancel(true) interrupts the worker if the batch is running, then each item's own cancel
         * runs (FileUploadTask's stops its chunk uploader); items are cancelled even when the
         * future is absent.
         */
        public void cancel() {
            if (future != null) {
                future.cancel(true);
            }
            if (items == null || items.size() == 0) {
                return;
            }
            for (MediaItem task : items) {
                task.cancel();
            }
        }

        //创建VodClient
        public VodClient createVodClient(String accessKey, String secretKey, String token) {
            DefaultBceSessionCredentials sessionCredentials = new DefaultBceSessionCredentials(accessKey, secretKey, token);
            BceClientConfiguration configuration = new BceClientConfiguration();
            configuration.withCredentials(sessionCredentials);
            configuration.setEndpoint(getVodEndpoint());
            return new VodClient(configuration);
        }

        /**
         * A batch whose future is not yet set never reports as cancelled.
         */
        public boolean isCancelled() {
            if (future != null) {
                return future.isCancelled();
            }
            return false;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        //视频上传
        private void uploadVideo(final List<MediaItem> items) {
            List<String> filePathList = new ArrayList<>();
            for (MediaItem task : items) {
                filePathList.add(task.getSourcePath());
            }
            ReportUtil.reportStatus(null, "vm-token-start", "鉴权开始", null,null);
            ErrorCallback errorCallback = new ErrorCallback();
            VideoUploadInfo videoUploadInfo=requestVideoToken(items, filePathList, errorCallback);

            // A missing token fails all items with 107 when the callback's error code is "1550",
            // else 103.
            if(videoUploadInfo==null){
                notifyBatchFailure(items,
                        TextUtils.equals("1550",errorCallback.errorCode)?107:103,
                        errorCallback);
                return;
            }


            // Reporting happens only when a report callback is registered; it sends the token
            // info's description and the time since videoStartTime.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                if(reportParams==null){
                    reportParams=new ReportParams();
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                        29,
                        reportParams.reportBizId,
                        reportParams.reportSubId,
                        reportParams.reportType,
                        reportParams.reportAction,
                        reportParams.reportExtra,
                        "v_res_vodToken",
                        null,
                        videoUploadInfo.describeObject(),null,null);
                UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("v_vodToken",System.currentTimeMillis()-videoStartTime,true,false,null);
            }

            VodClient vodClient = createVodClient(videoUploadInfo.accessKey, videoUploadInfo.secretKey, videoUploadInfo.token);


            // host comes from the bucket field and the backup from endpoint. An empty one takes
            // the other's value; with both set, start data whose endpointType is 1 swaps them.
            // Example: bucket "a", endpoint "b" gives host a, backup b, or host b, backup a when
            // endpointType is 1; an empty bucket with endpoint "b" gives b for both.
            String host = videoUploadInfo.bucket;
            String cdnHost = videoUploadInfo.endpoint;


            if (TextUtils.isEmpty(host) && TextUtils.isEmpty(cdnHost)) {
                errorCallback.message="host == null,cdnHost == null "+errorCallback.message;
                notifyBatchFailure(items, 103,errorCallback);
                return;
            } else if (TextUtils.isEmpty(host) && !TextUtils.isEmpty(cdnHost)) {
                host = cdnHost;
            } else if (!TextUtils.isEmpty(host) && TextUtils.isEmpty(cdnHost)) {
                cdnHost = host;
            } else {
                if (UgcSdk.getInstance().getStartData() != null
                        && UgcSdk.getInstance().getStartData().endpointType == 1) {
                    host = videoUploadInfo.endpoint;
                    cdnHost = videoUploadInfo.bucket;
                }
            }
            BosClient bosClient = createBosClientWithBackup(videoUploadInfo.accessKey, videoUploadInfo.secretKey, videoUploadInfo.token, host, cdnHost);
            if (bosClient == null) {
                errorCallback.message="uploadVideo-bosClient-null "+errorCallback.message;
                notifyBatchFailure(items, 103,errorCallback);
                return;
            }



            ReportUtil.reportStatus(null, "v-upload-start", "上传视频", null,null);
            // All items share the token info and both clients; each video item takes its file name
            // from the expiration field. Cancel is checked before each upload, and the first
            // failed upload stops the remaining items without another onError here.
            for (MediaItem task : items) {
                task.setUploadInfo(videoUploadInfo);
                task.setVodClient(vodClient);
                task.setBosClient(bosClient);
                if (task instanceof VideoUploadTask) {
                    ((VideoUploadTask) task).setFileName(videoUploadInfo.expiration);
                }
                if (isCancelled()) {
                    return;
                }
                boolean succeeded = task.performUpload();
                if (!succeeded) {
                   break;
                }
            }
        }




        //图片上传
        private  void uploadImage(final List<MediaItem> items, boolean useCache) {
            // With useCache, a complete cached cover STS is reused and a fetched one is stored;
            // without it, a fresh STS is requested every time and nothing is cached.
            StsCredentials stsInfo = null;
            List<String> filePathList = new ArrayList<>();
            for (MediaItem task : items) {
                filePathList.add(task.getFilePath());
            }
                uploadStartTime = System.currentTimeMillis();
                ErrorCallback errorCallback = new ErrorCallback();
                ReportUtil.reportStatus(null, "m-token-start", "图片-鉴权开始", null, null);
            if(useCache){
                if(isStsReady()) {
                    stsInfo = UploadConfigHolder.getInstance().uploadConfig.videoInfo.coverSts;
                } else{
                    VodTokenRequester vodTokenRequester = new VodTokenRequester();
                    stsInfo = vodTokenRequester.requestStsToken(errorCallback, filePathList, false);
                    // The cover STS is cached only when video info is already held.
                    if (UploadConfigHolder.getInstance().uploadConfig.videoInfo != null) {
                        UploadConfigHolder.getInstance().uploadConfig.videoInfo.copyCoverSts(stsInfo);
                    }
                }
            } else{
                VodTokenRequester vodTokenRequester = new VodTokenRequester();
                stsInfo = vodTokenRequester.requestStsToken(errorCallback, filePathList, false);
            }

                // A missing STS fails all items with 107 when the error code is "1550", else 104.
                if(stsInfo==null){
                    notifyBatchFailure(items,
                            TextUtils.equals("1550",errorCallback.errorCode)?107:104,
                            errorCallback);
                    return;
                }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                if(reportParams==null){
                    reportParams=new ReportParams();
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                        29,
                        reportParams.reportBizId,
                        reportParams.reportSubId,
                        reportParams.reportType,
                        reportParams.reportAction,
                        reportParams.reportExtra,
                        "m_res_vodToken",
                        null,
                        stsInfo!=null?stsInfo.stsId:"",null,null);
                UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("m_vodToken",System.currentTimeMillis()-uploadStartTime,true,false,null);
            }
                // Here endpoint comes from the endpoint field and the backup from expiration.
                // Because && binds tighter than ||, the third branch runs whenever endpoint is set
                // but the backup is empty, or start data is absent, or its endpointType is not 1,
                // and it makes both the same. Example: endpoint "a", expiration "b": endpointType
                // 0 gives a for both; endpointType 1 reaches the last branch and gives endpoint b,
                // backup a.
                String endpoint = stsInfo.endpoint;
                String cdnEndpoint = stsInfo.expiration;


                if (TextUtils.isEmpty(endpoint) && TextUtils.isEmpty(cdnEndpoint)) {
                    notifyBatchFailure(items,
                            104,
                            errorCallback);
                    return;
                } else if (TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(cdnEndpoint)) {
                    endpoint = cdnEndpoint;
                } else if (!TextUtils.isEmpty(endpoint) && TextUtils.isEmpty(cdnEndpoint)
                        || UgcSdk.getInstance().getStartData() == null
                        || UgcSdk.getInstance().getStartData().endpointType != 1) {
                    cdnEndpoint = endpoint;
                } else {
                    endpoint = stsInfo.expiration;
                    cdnEndpoint = stsInfo.endpoint;
                }

                BosClient bosClient = createBosClientWithBackup(stsInfo.accessKey, stsInfo.secretKey, stsInfo.token, endpoint, cdnEndpoint);
                if (bosClient == null) {
                    errorCallback.message=" bosClient is null"+errorCallback.message;
                    notifyBatchFailure(items,104,errorCallback);
                    return;
                }
            ReportUtil.reportStatus(null, "m-upload-start", "上传图片", null, null);
            // Item i uses the parts entry keyed by the decimal string of i, so item 0 reads "0"
            // and item 2 reads "2"; a null item is skipped but keeps its index. The entry's bucket
            // field becomes the object key and its url the BOS URL, while the bucket comes from
            // the STS itself.
            for (int i = 0; i < items.size(); i++) {
                    MediaItem task = items.get(i);
                    if (task != null) {
                        BosObject bosObjectInfo = stsInfo.parts.get(String.valueOf(i));
                        task.setKey(bosObjectInfo.bucket);
                        task.setBosUrl(bosObjectInfo.url);
                        task.setBucket(stsInfo.bucket);
                        task.setBosClient(bosClient);
                        if (isCancelled()) {
                            return;
                        }
                        boolean succeeded = task.performUpload();
                        if (!succeeded) {
                            // The first failed upload returns, leaving later items unsent.
                            return;
                        }
                    }
                }

        }


        //抽帧视频帧上传
        private  void uploadSampleFrames(final List<MediaItem> items) {
            // One credential request covers the whole batch; fileType ends up as the extension of
            // the last item's path, and every item then gets the same bucket, URL and key from
            // that single answer.
            Logger.errorWithTag("uploadSampleFrameFile","uploadSampleFrameFile--start");
            MediaUploadCredentials mediaUploadCredentials = null;
            List<String> filePathList = new ArrayList<>();
            String fileType = "";
            for (MediaItem task : items) {
                filePathList.add(task.getFilePath());
                fileType = FileUtils3.getExtension(task.getFilePath());
            }
                uploadStartTime = System.currentTimeMillis();
                ErrorCallback errorCallback = new ErrorCallback();
                VodTokenRequester vodTokenRequester = new VodTokenRequester();
                mediaUploadCredentials = vodTokenRequester.requestVodTokenWithType(errorCallback, filePathList, fileType);

                // A missing answer fails all items with 107 when the error code is "1550", else
                // 104.
                if(mediaUploadCredentials==null)
                {
                    notifyBatchFailure(items,
                            TextUtils.equals("1550",errorCallback.errorCode)?107:104,
                            errorCallback);
                    return;
                }

                BosClient bosClient =null;
                // The credentials' endpoint is used as a CNAME domain; an empty one yields a null
                // client.
                bosClient = createCnameBosClient(mediaUploadCredentials.accessKey, mediaUploadCredentials.secretKey,
                        mediaUploadCredentials.token, mediaUploadCredentials.endpoint);
            if(mediaUploadCredentials==null){
                errorCallback.message="uploadSampleFrameFile-stsInfo-null"+errorCallback.message;
                notifyBatchFailure(items, 104, errorCallback);
                return;
            }

            Logger.errorWithTag("uploadSampleFrameFile","createBosClient-done");

            for (MediaItem task : items) {
                task.setBucket(mediaUploadCredentials.bucket);
                // The BOS URL is taken from the bosObject field and the key from the bosUrl field,
                // as in the common-file and audio paths.
                task.setBosUrl(mediaUploadCredentials.bosObject);
                task.setKey(mediaUploadCredentials.bosUrl);
                task.setBosClient(bosClient);
                Logger.errorWithTag("uploadSampleFrameFile","isCanceled："+isCancelled());
                if (isCancelled()) {
                    return;
                }
                Logger.errorWithTag("uploadSampleFrameFile","startSync");
                boolean succeeded = task.performUpload();
                if (!succeeded) {
                    return;
                }
            }
        }




        //通用文件上传
        private  void uploadCommonFile(final List<MediaItem> items,String fileType) {
            // Unlike the frame path, the caller's fileType (from the first item) is sent alongside
            // the extension of the last item's path, and every failure here uses 105 with no
            // mapping to 107.
            Logger.errorWithTag("uploadCommonFile","uploadCommonFile--start");
            MediaUploadCredentials mediaUploadCredentials = null;
            List<String> filePathList = new ArrayList<>();
            String fileExtension="";
            for (MediaItem task : items) {
                filePathList.add(task.getFilePath());
                fileExtension= FileUtils3.getExtension(task.getFilePath());
            }

                uploadStartTime = System.currentTimeMillis();
                ErrorCallback errorCallback = new ErrorCallback();
                VodTokenRequester vodTokenRequester = new VodTokenRequester();
                mediaUploadCredentials = vodTokenRequester.requestBosToken(errorCallback, filePathList, fileExtension,fileType);
                if(mediaUploadCredentials==null){
                    errorCallback.message="uploadCommonFile-bosClient-null "+errorCallback.message;
                    notifyBatchFailure(items, 105, errorCallback);
                    return;
                }
                BosClient bosClient =null;
                bosClient = createCnameBosClient(mediaUploadCredentials.accessKey, mediaUploadCredentials.secretKey,
                            mediaUploadCredentials.token, mediaUploadCredentials.endpoint);
                if(bosClient==null){
                    errorCallback.message="uploadCommonFile-bosClient-null "+errorCallback.message;
                    notifyBatchFailure(items, 105, errorCallback);
                    return;
                }
            Logger.errorWithTag("uploadCommonFile","createBosClient-done");

            // As with frames, every item shares one bucket, URL and key, and a cancel or the first
            // failed upload stops the rest.
            for (MediaItem task : items) {
                task.setBucket(mediaUploadCredentials.bucket);
                task.setBosUrl(mediaUploadCredentials.bosObject);
                task.setKey(mediaUploadCredentials.bosUrl);
                task.setBosClient(bosClient);
                Logger.errorWithTag("uploadCommonFile","isCanceled："+isCancelled());
                if (isCancelled()) {
                    return;
                }
                Logger.errorWithTag("uploadCommonFile","startSync");
                boolean succeeded = task.performUpload();
                if (!succeeded) {
                    return;
                }
            }
        }


        //音频上传
        private  void uploadAudio(final List<MediaItem> items,boolean isForceUpload) {
            Logger.errorWithTag("UploadAudioTask","uploadAudio--start");
            MediaUploadCredentials mediaUploadCredentials = null;
            List<String> filePathList = new ArrayList<>();
            for (MediaItem task : items) {
                filePathList.add(task.getFilePath());
            }
                uploadStartTime = System.currentTimeMillis();
                ErrorCallback errorCallback = new ErrorCallback();
                VodTokenRequester vodTokenRequester = new VodTokenRequester();
                mediaUploadCredentials = vodTokenRequester.requestVodToken(errorCallback, filePathList,isForceUpload);
                if(mediaUploadCredentials==null){
                    notifyBatchFailure(items,
                            TextUtils.equals("1550",errorCallback.errorCode)?107:106,
                            errorCallback);
                    return;
                }
                BosClient bosClient =null;
                // Forced uploads go straight to a fixed BOS region endpoint with no backup, and
                // otherwise to the CNAME endpoint in the credentials.
                if(isForceUpload){
                     bosClient = createBosClient(mediaUploadCredentials.accessKey, mediaUploadCredentials.secretKey,
                            mediaUploadCredentials.token, "gz.bcebos.com",false);
                }else{
                    bosClient = createCnameBosClient(mediaUploadCredentials.accessKey, mediaUploadCredentials.secretKey,
                            mediaUploadCredentials.token, mediaUploadCredentials.endpoint);
                }
                if(bosClient==null){
                    errorCallback.message="uploadAudio-bosClient-null"+errorCallback.message;
                    notifyBatchFailure(items, 106, errorCallback);
                    return;
                }
            Logger.errorWithTag("UploadAudioTask","createBosClient-done");

            // Items share the credentials' bucket, URL and key; a cancel or the first failed
            // upload ends the loop.
            for (MediaItem task : items) {
                task.setBucket(mediaUploadCredentials.bucket);
                task.setBosUrl(mediaUploadCredentials.bosObject);
                task.setKey(mediaUploadCredentials.bosUrl);
                task.setBosClient(bosClient);
                Logger.errorWithTag("UploadAudioTask","isCanceled："+isCancelled());
                if (isCancelled()) {
                    return;
                }
                Logger.errorWithTag("UploadAudioTask","startSync");
                boolean succeeded = task.performUpload();
                if (!succeeded) {
                    return;
                }
            }
        }

    }

    private int videoPattern;

    /** The kind of video being uploaded: 0 normal, 1 cartoon (anime). */
    public void setVideoPattern(int videoPattern) {
        this.videoPattern = videoPattern;
    }

    public int getVideoPattern() {
        return videoPattern;
    }
}
