/*
 * Prepares one local video for upload and builds the request that registers it with a remote media
 * service. prepareFile chooses the file to send. It sets a timeout from the video's length and
 * records the source hash in the shared UploadConfigHolder cache. It then reuses the source,
 * reuses a cached compressed copy, or transcodes to a new cache file on the calling thread. run
 * gets a media id, bucket and key, or reuses them from the same cache, reads the chosen file's
 * duration, size and dimensions into the static videoInfo, and builds requestJson. It then calls
 * beginUpload and blocks on uploadLatch. uploadFile sends the file in parts through a
 * ChunkUploader, and cancel stops whichever of the transcoder or uploader exists.
 */
package com.baidu.ugc.publish2;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.video.transcode.MediaTranscoder;
import com.baidu.ugc.video.transcode.TranscodeSession;
import com.baidu.ugc.video.upload.credentials.VideoUploadInfo;
import com.baidu.ugc.report.Logger;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileSizeUtils;
import com.baidu.ugc.utils.Md5Utils;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.vod.model.GenerateMediaIdResponse;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedList;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The setters below only store flags and counts, which are read later by the transcoder, the
 * ChunkUploader and the request builders. Much of the state lives in the UploadConfigHolder
 * singleton's cache rather than in the task, so writes made by one task are visible to the next
 * task that reads the cache.
 */
public class VideoUploadTask extends MediaItem {
    /**
     * Passed to the ChunkUploader and included in transcoder error reports; it becomes true only
     * when setHevcEnabled receives 1.
     */
    public boolean hevcEnabled;
    /**
     * The value 1 makes the last ChunkUploader constructor argument true; any other value makes it
     * false.
     */
    public int uploadVideoType;
    public boolean highFps = false;
    /**
     * Thread count given to the ChunkUploader. setConcurrentUpload and setConcurrentSize also
     * overwrite it, so whichever of the three setters runs last decides the value.
     */
    public int uploadThreads;
    /**
     * Filled as a side effect of isMd5Matching, then written to the cache by prepareFile when it
     * differs from the stored hash.
     */
    private String fileMd5;

    /**
     * Joins a prefix, the local IPv4 address, the file extension and the file's MD5 with
     * underscores; mode 1 swaps the prefix. The method reads getFilePath, so it describes the
     * compressed file whenever prepareFile chose one.
     */
    private String buildTitle() {
        String prefix = "rmminivideo_";
        if (1 == mode) {
            prefix = "quanmin_anime_";
        }

        String format = "mp4";
        try {
            // Takes everything after the last dot. A path with no dot yields the whole path,
            // because lastIndexOf returns -1 and -1 + 1 is 0. Only an exception keeps the default
            // mp4.
            format = getFilePath().substring(getFilePath().lastIndexOf('.') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder title = new StringBuilder(prefix)
                .append(getLocalIpAddress())
                .append("_")
                .append(format)
                .append("_")
                .append(Md5Utils.fileMd5(getFilePath()));
        return title.toString();
    }

    /**
     * Set true once prepareFile reaches the transcode step.
     */
    public boolean compressing;

    /**
     * Picks the title prefix, the apply mode and the transcoding preset. 1 and 2 select special
     * values; anything else uses the defaults.
     */
    private int mode = 0;
    // 视频上传的文件名
    public String fileName;

    /**
     * Static, so every instance shares it. Each constructor resets it to null, and run stores the
     * latest readVideoInfo result in it, which getVideoInfo then returns.
     */
    public static PublishRequest.UploadVideoInfo videoInfo;
    /**
     * True only when newPath equals the cache's source path, the cache is marked compressed, and
     * the cached compressed file still exists on disk; an empty path returns false at once.
     */
    public boolean isCachedCompressedFile(String newPath) {
        if (TextUtils.isEmpty(newPath)) {
            return false;
        }

        String path = UploadConfigHolder.getInstance().cache.sourcePath;
        if (newPath.equals(path)
                && UploadConfigHolder.getInstance().cache.compressed
                && !TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.compressedPath)) {
            File file = new File(UploadConfigHolder.getInstance().cache.compressedPath);
            return file.exists();
        }
        return false;
    }


    /**
     * The file path starts as a fresh cache path ending in .mp4. prepareFile uses it as the
     * transcode target and replaces it with the source path whenever no transcode output is used.
     */
    public VideoUploadTask(ReportParams params, String path) {
        super(params);
        setSourcePath(path);
        // a new video: the info of the last one uploaded is not its own
        videoInfo = null;

        File file = new File(path);
        setFilePath(CachePaths.newCompressFilePath(".mp4"));

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("video/mp4");
        setMetadata(metadata);
    }

    /**
     * Only 1 enables HEVC; 0 and every other number disable it. setHighFps below follows the same
     * rule.
     */
    public void setHevcEnabled(int hevcEnabled) {
        this.hevcEnabled = (hevcEnabled == 1);
    }

    /**
     * Hashes the whole file on every call and compares the result with the cache's sourceMd5. An
     * empty path or an empty hash gives false. The hash stays in fileMd5 even when it does not
     * match.
     */
    public boolean isMd5Matching(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        fileMd5 = Md5Utils.fileMd5(path);
        return !TextUtils.isEmpty(fileMd5) && fileMd5.equals(UploadConfigHolder.getInstance().cache.sourceMd5);
    }

    /**
     * Sends one failure report carrying the media id, key, bucket and the upload credential
     * description; nothing is sent when no report callback is registered. reportParams is created
     * on demand because the report reads its fields.
     */
    private void reportMediaIdError(String errorMessage) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (reportParams == null) {
                reportParams = new ReportParams();
            }
            String tokenLog = "";
            if (uploadInfo != null) {
                tokenLog = uploadInfo.describeAll();
            }
            String errorInfo = "获取视频 mediaId 失败" + ",  url:" + getMediaId() + " , 错误描述" + errorMessage
                    + " , bosKey:" + getBosKey()
                    + " , bucketName:" + getBucketName()
                    + " , tokenLog" + tokenLog;
            LinkedList<Pair<String, Object>> list = new LinkedList<Pair<String, Object>>();
            list.add(new Pair<String, Object>("type", getUploadType()));
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, reportParams.page,
                    reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                    "v_mediaId", "1540", errorInfo, null, list);
        }
    }

    private ChunkUploader uploader;

    public void setUploadVideoType(int uploadVideoType) {
        this.uploadVideoType = uploadVideoType;
    }

    public void setHighFps(int highFps) {
        this.highFps = highFps == 1;
    }

    public void setUploadThreads(int uploadThreads) {
        this.uploadThreads = uploadThreads;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Decides which file is uploaded and stores it with setFilePath. Every branch calls
     * setCompleted(true), so a failed or cancelled transcode still returns through isCompleted and
     * falls back to the source. The order of checks matters. An already started task or the
     * cache's skipCompress flag bypasses all media checks. A compliant source comes next, then a
     * cached compressed file, and only then a blocking transcode.
     */
    @Override
    public boolean prepareFile() {
        if (listener != null) {
            listener.onPrepare(this);
        }

        // 超时时间取视频时长的 1.5 倍，取不到时长时用默认值
        int duration = getVideoDuration();
        // A 10000 ms clip gives 15000. An unreadable duration of -1 gives -3 / 2, which integer
        // division makes -1, so the default below applies.
        duration = duration * 3 / 2;
        if (duration <= 0) {
            duration = 15000;
        }
        setTimeout(duration);

        // 保存源文件md5
        if (!isMd5Matching(getSourcePath())) {
            // Stores this path and hash in the shared cache when the stored hash differs, so the
            // cached compressed-file check below compares against this source.
            UploadConfigHolder.getInstance().cache.update(getSourcePath(), fileMd5);
        }

        // Records the source as the compressed path, so the cache points at the file actually
        // being uploaded.
        if (isCompleted() || isStarted() || UploadConfigHolder.getInstance().cache.skipCompress) {
            UploadConfigHolder.getInstance().cache.compressedPath = getSourcePath();
            setFilePath(getSourcePath());
            setCompleted(true);
            return true;
        }

        // A source that passes isVideoCompliant is uploaded unchanged, with no transcode.
        if (isVideoCompliant()) {
            // 无需压缩，直接上传
            UploadConfigHolder.getInstance().cache.compressedPath = getSourcePath();
            setFilePath(getSourcePath());
            setCompleted(true);
            return true;
        }

        // Only a file already transcoded for this same source path, and still on disk, is reused
        // here.
        if (isCachedCompressedFile(getSourcePath())) {
            // 直接使用缓存文件
            setFilePath(UploadConfigHolder.getInstance().cache.compressedPath);
            setCompleted(true);
            return true;
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (reportParams == null) {
                reportParams = new ReportParams();
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(reportParams.page,
                    reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                    "v_video_compress_start", null, null);
        }

        // Both flags are set before the blocking call, so they already read true while the
        // transcode runs.
        compressStarted = true;
        compressing = true;
        long startTime = System.currentTimeMillis();

        boolean compressed = false;
        // Output is capped at 1920 on the longest side, with video at 5,000,000 bitrate and 30
        // fps, and audio at 64000 bitrate, 44100 Hz and two channels. It is written to the cache
        // path chosen in the constructor.
        compressor = new TranscodeSession(AppContext.getContext());
        compressor.setSourcePath(getSourcePath());
        compressor.setOutputPath(getFilePath());
        compressor.setMaxSize(1920);
        compressor.setVideoBitrate(5000000);
        compressor.setFrameRate(30);
        compressor.setAudioBitrate(64000);
        compressor.setAudioSampleRate(44100);
        compressor.setAudioChannels(2);

        // Reports each transcoder error with its two codes, the upload type and the HEVC flag. It
        // stays silent once the task is cancelled and always returns true.
        compressor.setErrorListener(new MediaTranscoder.ErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    if (VideoUploadTask.this.cancelled) {
                        return true;
                    }
                    if (reportParams == null) {
                        reportParams = new ReportParams();
                    }
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(20, reportParams.page,
                            reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                            null, "what : " + what,
                            "ext : " + extra + " - uploadVideoType : " + getUploadType() + " - currentHevc : " + hevcEnabled, null, null);
                }
                return true;
            }
        });

        // Blocks until the transcode ends. Only result 4 counts as success, 2 and 3 as failure,
        // and any other value also leaves compressed false.
        int result = compressor.transcodeBlocking();

        if (result == 2 || result == 3) {
            compressed = false;
        } else if (result == 4) {
            compressed = true;
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(reportParams.page,
                    reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                    "v_video_compress_end", null, null);
        }
        // Whole seconds. The cast applies to the difference before the division, so 2500 ms gives
        // 2.
        int compressTime = (int) (System.currentTimeMillis() - startTime) / 1000;
        // A success code alone is not enough; the output file must also exist. Only then is the
        // cache marked compressed, which lets isCachedCompressedFile reuse the file on a later run
        // for the same source.
        if (compressed && MediaFiles.fileExists(getFilePath())) {
            setFilePath(getFilePath());
            UploadConfigHolder.getInstance().cache.compressedPath = getFilePath();
            UploadConfigHolder.getInstance().cache.compressed = true;
            setCompleted(true);
            if (UgcSdk.sDEBUG) {
                String log = "压缩成功，耗时：" + compressTime + "秒，"
                        + "源文件大小：" + new File(getSourcePath()).length() / 1024 + "k,"
                        + "压缩后大小：" + new File(getFilePath()).length() / 1024 + "k";
            }
        } else {
            // Failure or cancellation falls back to the untouched source and still completes the
            // task.
            UploadConfigHolder.getInstance().cache.compressedPath = getSourcePath();
            setFilePath(getSourcePath());
            setCompleted(true);

            if (UgcSdk.sDEBUG) {
                String log = "压缩" + (getState() == 3 ? "取消" : "失败") + "，"
                        + "耗时：" + compressTime + "秒，"
                        + "源文件大小：" + new File(getSourcePath()).length() / 1024 + "k";
            }
        }
        return isCompleted();
    }

    /**
     * Kept in a field so cancel can stop the blocking transcode started in prepareFile.
     */
    private TranscodeSession compressor;

    /**
     * After the superclass cancel, sets cancelled. That flag silences the transcoder error
     * listener and makes run's exception handler send the user-left report instead of a step
     * failure. It then stops the transcoder and the chunk uploader if either was created, and
     * frees resources.
     */
    @Override
    public void cancel() {
        super.cancel();
        cancelled = true;

        if (compressor != null) {
            compressor.cancel();
        }

        if (uploader != null) {
            uploader.cancel();
            uploader.release();
            uploader.close();
        }

        releaseResources();
    }

    /**
     * Uploads the file in parts to the bucket and object names already set on the task, passing
     * each progress value to updateProgress. If the first pass, called with the int argument 1,
     * returns false, the same uploader is called again with 2, and that second result is returned.
     */
    @Override
    protected boolean uploadFile(File file) {
        boolean uploaded = false;

        long startTime = System.currentTimeMillis();
        // Built with the cache's upload config and stored in a field so cancel can stop it.
        uploader = new ChunkUploader(this, uploadClient, "", new ChunkUploader.ChunkProgressListener() {
            @Override
            public void onProgress(int progress) {
                VideoUploadTask.this.updateProgress(progress);
            }
        }, UploadConfigHolder.getInstance().cache.uploadConfig, true, uploadVideoType == 1);
        // Copies the thread count and the HEVC and high frame rate flags chosen through the
        // setters onto this uploader before any part is sent.
        uploader.setThreadCount(uploadThreads);
        uploader.setHevc(hevcEnabled);
        uploader.setHighFps(highFps);

        if (uploader != null) {
            uploaded = uploader.uploadFile(file, bucketName, objectName, reportParams, 1, uploadMeta);
        }

        if (!uploaded) {
            if (uploader != null) {
                uploaded = uploader.uploadFile(file, bucketName, objectName, reportParams, 2, uploadMeta);
            }
        }
        Logger.debug("innerUpload", "上传视频结束， 上传结果" + uploaded);
        Logger.log("muxer_publish_log", "视频上传结束 cost ：" + (System.currentTimeMillis() - startTime));
        return uploaded;
    }

    /**
     * Reads the source's duration in milliseconds from metadata. A missing or non-numeric value
     * leaves -1, which prepareFile replaces with its default timeout.
     */
    private int getVideoDuration() {
        int duration = -1;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getSourcePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(value);
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        }
        return duration;
    }


    /**
     * Set near the end of a run that gets that far, just before completeTask; it stays null if run
     * fails earlier.
     */
    private String requestJson;

    public String getRequestJson() {
        return requestJson;
    }

    /**
     * Frees resources, moves the task to state 5 and reports failure. run calls it on each failure
     * path and then stops.
     */
    private void failTask() {
        releaseResources();
        state = 5;
        notifyFinished(false);
    }

    /**
     * Starts the inherited upload and blocks until uploadLatch opens, then moves to state 4 and
     * reports success. An interrupt restores the thread's interrupt flag and ends the task through
     * failTask instead.
     */
    private void completeTask() {
        beginUpload();
        try {
            uploadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            failTask();
            return;
        }
        state = 4;
        notifyFinished(true);
    }


    public static PublishRequest.UploadVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Returns null only for an empty path. A missing file returns an info with no fields set. A
     * metadata or parse failure returns whichever fields were set before the exception. Each
     * problem is appended to the SDK's shared failure-info builder when that builder exists.
     */
    public PublishRequest.UploadVideoInfo readVideoInfo(String url) {
        PublishRequest.UploadVideoInfo videoInfo = new PublishRequest.UploadVideoInfo();
        if (TextUtils.isEmpty(url)) {
            if (UgcSdk.sVideoDurationPublishFailedInfo != null) {
                UgcSdk.sVideoDurationPublishFailedInfo.append(" 构造视频信息失败 视频文件路径为 空 ");
            }
            return null;
        }

        File file = new File(url);
        if (file.exists()) {
            // 构造视频信息
            try {
                final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(url);

                String strDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                String strVideoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String strVideoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                String size = String.valueOf(file.length());
                // Holds the duration in milliseconds. A null or non-numeric value throws here and
                // leaves both duration and size unset.
                int expectedCompleteVideoSize = Integer.parseInt(strDuration);
                if (UgcSdk.sVideoDurationPublishFailedInfo != null) {
                    UgcSdk.sVideoDurationPublishFailedInfo.append(", getUploadVideoInfoDuration:" + strDuration + ", path:" + url);
                }
                // When a minimum duration is configured and the clip is shorter, 500 ms are added
                // before the whole-second truncation. With a 3 s minimum, 2700 ms becomes 3200 and
                // reports 3 instead of 2.
                final int expectedMinVideoDur = UgcConfig.getMinDuration() * 1000;
                if (expectedMinVideoDur > 0 && expectedCompleteVideoSize < expectedMinVideoDur) {
                    expectedCompleteVideoSize = expectedCompleteVideoSize + 500;
                }
                // Integer division drops the remainder, so 5999 ms is reported as 5.
                videoInfo.duration = String.valueOf(expectedCompleteVideoSize / 1000);
                // Size is the byte length from File.length. For a rotation of 90 or 270, width and
                // height are swapped below, so the values describe the picture as displayed.
                videoInfo.size = size;

                // 宽高调整
                if (TextUtils.equals("90", rotation) || TextUtils.equals("270", rotation)) {
                    // 反型
                    videoInfo.heightInPixel = strVideoWidth;
                    videoInfo.widthInPixel = strVideoHeight;
                } else {
                    videoInfo.heightInPixel = strVideoHeight;
                    videoInfo.widthInPixel = strVideoWidth;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (UgcSdk.sVideoDurationPublishFailedInfo != null) {
                UgcSdk.sVideoDurationPublishFailedInfo.append(" 构造视频信息失败 视频文件不存在: " + "url = " + url);
            }
        }
        return videoInfo;
    }

    /**
     * True only when the source yields a frame, has an H.264 or HEVC video track and an AAC audio
     * track, and its size per second of duration is under 10,000,000 when the frame fits in 1920
     * by 1920, or under 20,000,000 when it is larger. Each failure leaves its flag false, so an
     * unreadable file is always sent to the transcoder.
     */
    private boolean isVideoCompliant() {
        boolean isCompliant = true;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean hasFrameBmp = false;
        boolean hasVideo = false;
        boolean hasAudio = false;
        boolean hasQualifiedSize = false;
        try {
            retriever.setDataSource(getSourcePath());
            // Only this frame's width and height are used, and a null frame fails the check.
            Bitmap bitmap = retriever.getFrameAtTime();
            int duration = -1;
            try {
                duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            }
            long originSize = FileSizeUtils.getFileSize(getSourcePath());
            // 能取到首帧时才判断码率
            if (bitmap != null) {
                hasFrameBmp = true;

                // 1920内码率要小于10M
                if (bitmap.getWidth() <= 1920 && bitmap.getHeight() <= 1920) {
                    // Whole seconds are used. A 10,500 ms clip of 50,000,000 gives 5,000,000 per
                    // second and passes. A clip under 1000 ms divides by zero, and the Throwable
                    // catch turns that into a failed check.
                    if (duration > 0 && originSize > 0 && originSize / (duration / 1000) < 10 * 1000 * 1000) {
                        hasQualifiedSize = true;
                    }
                } else {
                    if (duration > 0 && originSize > 0 && originSize / (duration / 1000) < 20 * 1000 * 1000) {
                        hasQualifiedSize = true;
                    }
                }
            }
        } catch (Throwable e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Scans every track's MIME type; a track of any other type neither helps nor fails the
        // check.
        MediaExtractor videoExtractor = new MediaExtractor();
        try {
            videoExtractor.setDataSource(getSourcePath());
            int trackCount = videoExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mime)) {
                    if (mime.equals("video/avc") || mime.equals("video/hevc")) {
                        hasVideo = true;
                    } else if (mime.equals("audio/mp4a-latm")) {
                        hasAudio = true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            videoExtractor.release();
        }

        // All four conditions must hold.
        if (!hasFrameBmp || !hasVideo || !hasAudio || !hasQualifiedSize) {
            isCompliant = false;
        }
        return isCompliant;
    }

    /**
     * Gets the media registration, reads the chosen file's info, builds requestJson and waits for
     * the upload. Each failure ends in failTask, and a caught exception is reported under a step
     * chosen by how far the run got.
     */
    @Override
    public void run() {
        // v_res_mediaId
        setStage(2);
        if (reportParams == null) {
            reportParams = new ReportParams();
        }
        boolean resMediaId = false;
        boolean resUploader = false;
        try {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(reportParams.page,
                        reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                        "v_res_mediaId_start", null, null);
            }
            // The cache's contentType, status and errorMessage hold the media id, source bucket
            // and source key, as the assignments below show. A new id is requested only when any
            // of the three is empty, so a later run reuses the stored values until they are
            // cleared.
            if (UploadConfigHolder.getInstance().cache.cachedUploadInfo == null) {
                UploadConfigHolder.getInstance().cache.cachedUploadInfo = new VideoUploadInfo();
            }
            if (TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentType)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.status)
                    || TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.errorMessage)) {
                // contentMd5 is cleared whenever a new registration is requested.
                UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentMd5 = null;
                String applyMode = getApplyMode();
                GenerateMediaIdResponse response = vodClient.applyMediaForSpecificMode(applyMode);
                // Id, bucket and key must all be present; otherwise the task reports the error and
                // fails without uploading.
                if (response == null || TextUtils.isEmpty(response.getMediaId()) || TextUtils.isEmpty(response.getSourceBucket()) || TextUtils.isEmpty(response.getSourceKey())) {
                    reportMediaIdError("获取media response 错误");
                    failTask();
                    return;
                }
                UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentType = response.getMediaId();
                UploadConfigHolder.getInstance().cache.cachedUploadInfo.status = response.getSourceBucket();
                UploadConfigHolder.getInstance().cache.cachedUploadInfo.errorMessage = response.getSourceKey();
            }
            // Summary of the id, key and bucket, stored on the holder singleton and sent with the
            // step report.
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(" , uploadMediaId = ").append(UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentType);
            logBuilder.append(" , uploadKey = ").append(UploadConfigHolder.getInstance().cache.cachedUploadInfo.errorMessage);
            logBuilder.append(" , uploadBucket").append(UploadConfigHolder.getInstance().cache.cachedUploadInfo.status);
            UploadConfigHolder.getInstance().uploadLog = logBuilder.toString();
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                String extra = "";
                if (getTaskInfo() != null) {
                    extra = getTaskInfo().getSummary();
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(reportParams.page,
                        reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                        "v_res_mediaId", extra + " , " + logBuilder.toString(), null);

                UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("v_mediaId", System.currentTimeMillis() - UploadManager.getInstance().videoStartTime, false, false, null);
            }

            // v_res_uploader
            setMediaId(UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentType);
            setBosKey(UploadConfigHolder.getInstance().cache.cachedUploadInfo.errorMessage);
            setBucketName(UploadConfigHolder.getInstance().cache.cachedUploadInfo.status);
            // Once this is true, the exception handler blames a later step rather than the media
            // id request.
            resMediaId = !TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.contentType)
                    && !TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.errorMessage)
                    && !TextUtils.isEmpty(UploadConfigHolder.getInstance().cache.cachedUploadInfo.status);

            // Reads the file prepareFile selected, source or compressed. The result replaces the
            // static videoInfo even when it is null.
            videoInfo = readVideoInfo(getFilePath());

            // A missing upload file fails the task without throwing, so no step failure report is
            // sent.
            if (MediaFiles.fileExists(getFilePath())) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    String extra = "";
                    if (getTaskInfo() != null) {
                        extra = getTaskInfo().getSummary();
                    }
                    UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishStabilityLogForSucc(reportParams.page,
                            reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                            "v_res_uploader", extra + " , " + objectName, null);
                    UgcSdk.getInstance().getUgcSdkReportCallback().sendPublishPerformanceBySteps("v_uploader", System.currentTimeMillis() - UploadManager.getInstance().videoStartTime, false, false, null);
                }
                resUploader = true;
            } else {
                failTask();
                return;
            }

            // actionAttributes is null when buildActionAttributes cannot build it, and org.json's
            // put with a null value leaves that key out of the body.
            JSONObject requestBody = new JSONObject();

            requestBody.put("mediaId", getMediaId());
            requestBody.put("actionAttributes", buildActionAttributes());
            requestBody.put("title", buildTitle());
            requestBody.put("description", buildDescriptionJson());
            requestBody.put("sourceExtension", "mp4");
            requestBody.put("transcodingPresetGroupName", getTranscodingPresetGroup());
            requestBody.put("priority", 5);
            this.requestJson = requestBody.toString();

            completeTask();
            return;
        } catch (Exception e) {
            if (UgcSdk.sDEBUG) {
                e.printStackTrace();
            }
            // Order of handling: cancellation first, then an interrupted delay, then a real
            // failure reported by step. The media id step applies if resMediaId is false, the
            // uploader step if only the id was obtained, and otherwise the final media step.
            LinkedList<Pair<String, Object>> list = new LinkedList<Pair<String, Object>>();
            list.add(new Pair<String, Object>("type", getUploadType()));

            if (cancelled) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null,
                            null, null, null, null, "v_mediaId", String.valueOf(100006),
                            "用户已经退出界面，不再进行错误上报", null, list);
                }
            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Delay interrupted")) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, null,
                            null, null, null, null, "v_mediaId", String.valueOf(100006),
                            e.getMessage() + "-Delay interrupted-", null, list);
                }
            } else {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    if (reportParams == null) {
                        reportParams = new ReportParams();
                    }
                    String tokenLog = "";
                    if (uploadInfo != null) {
                        tokenLog = uploadInfo.describeAll();
                    }

                    String errorInfo =  "url:" + getMediaId()
                            + " , bosKey:" + getBosKey()
                            + " , bucketName:" + getBucketName()
                            + " , tokenLog" + tokenLog
                            + e.getMessage();
                    if (resMediaId) {
                        if (resUploader) {
                            String errorMessageStr = e.getMessage();
                            if (!TextUtils.isEmpty(errorMessageStr)) {
                                // An invalid media id error asks the cache to clear its media
                                // info, so the check at the top of run requests a fresh
                                // registration next time.
                                if (errorMessageStr.contains("VodExceptions.InvalidMediaId")) {
                                    UploadConfigHolder.getInstance().cache.clearMediaInfo();
                                }
                            }


                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, reportParams.page,
                                    reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                                    "v_mediaTag", "1542", errorInfo, null, list);
                        } else {
                            // Uploader-step failures also carry the HEVC and high frame rate flags
                            // as "1" or "0".
                            list.add(new Pair<String, Object>("hevc", hevcEnabled ? "1" : "0"));
                            list.add(new Pair<String, Object>("hfps", highFps ? "1" : "0"));
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, reportParams.page,
                                    reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                                    "v_uploader", "1515", errorInfo, null, list);
                        }
                    } else {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, reportParams.page,
                                reportParams.source, reportParams.tab, reportParams.tag, reportParams.reportExtra,
                                "v_mediaId", "1540", errorInfo, null, list);
                    }
                }
            }
            // Each exception path, cancellation included, ends the task as failed.
            failTask();
        }
    }

    /**
     * Returns a JSON string with the current time in milliseconds and sourceFrom, both as strings,
     * plus the value from getUserUK. A JSON error returns the object as filled so far.
     */
    private String buildDescriptionJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", System.currentTimeMillis() + "");
            json.put("source_from", sourceFrom + "");
            json.put("author_id", UgcSdk.getInstance().getUgcSdkCallback().getUserUK());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Modes 1 and 2 each pick their own preset group; any other mode uses the short-video clip
     * group.
     */
    private String getTranscodingPresetGroup() {
        String group = "online_template_shortvideo_clip";
        if (1 == mode) {
            group = "online_template_quanmin_anime";
        } else if (2 == mode) {
            group = "online_template_shortvideo_sc";
        }
        return group;
    }

    /**
     * Only mode 1 uses a different apply mode; modes 0 and 2 both use preview.
     */
    private String getApplyMode() {
        if (mode == 1) {
            return "d2video";
        }
        return "preview";
    }

    /**
     * Returns null unless uploadInfo exists and bucketName, objectName and the four uploadInfo
     * fields are all non-empty. Otherwise it builds clipsMerge with a watermark scope and three
     * clips in order. The first is this upload, as master clip with logo. A mergeType 1 clip and a
     * mergeType 2 clip follow, taking their names from uploadId, partCount, etag and region as
     * stored.
     */
    private JSONObject buildActionAttributes() {
        JSONObject actionAttributes = null;
        if (uploadInfo != null) {
            try {
                JSONObject mainClip = new JSONObject();
                if (TextUtils.isEmpty(bucketName)
                        || TextUtils.isEmpty(objectName)
                        || TextUtils.isEmpty(uploadInfo.uploadId)
                        || TextUtils.isEmpty(uploadInfo.partCount)
                        || TextUtils.isEmpty(uploadInfo.etag)
                        || TextUtils.isEmpty(uploadInfo.region)) {
                    return actionAttributes;
                }
                JSONArray scope = new JSONArray();
                scope.put("watermark");

                JSONArray videoList = new JSONArray();
                mainClip.put("bucketName", bucketName);
                mainClip.put("objectName", objectName);
                mainClip.put("enableLogo", true);
                mainClip.put("asMasterClip", true);

                JSONObject frontClip = new JSONObject();
                frontClip.put("bucketName", uploadInfo.uploadId);
                frontClip.put("objectName", uploadInfo.partCount);
                frontClip.put("mergeType", 1);

                JSONObject behindClip = new JSONObject();
                behindClip.put("bucketName", uploadInfo.etag);
                behindClip.put("objectName", uploadInfo.region);
                behindClip.put("mergeType", 2);

                videoList.put(mainClip);
                videoList.put(frontClip);
                videoList.put(behindClip);

                JSONObject videos = new JSONObject();
                videos.put("scope", scope);
                videos.put("videoList", videoList);

                actionAttributes = new JSONObject();
                actionAttributes.put("clipsMerge", videos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionAttributes;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6.
     * It returns an empty string when there is none or when enumeration throws.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddr = inetAddress.getHostAddress();
                        boolean isIPV4 = InetAddressUtils.isIPv4Address(ipAddr);
                        if (isIPV4) {
                            return ipAddr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    private boolean forceUpload;
    private boolean concurrentUpload;
    private int concurrentSizeByCpu;
    private int badNetworkUploadStrategy;

    /** Upload the source as it is (after a failed transcode). */
    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    /** 1 uploads the parts in parallel (see setConcurrentSize); else one part at a time. */
    public void setConcurrentUpload(int concurrentUpload) {
        // Any value other than 1 turns parallel upload off and forces one thread, overwriting
        // whatever setUploadThreads stored.
        this.concurrentUpload = concurrentUpload == 1;
        if (!this.concurrentUpload) {
            uploadThreads = 1;
        }
    }

    /** How many parts go up at once when uploading in parallel. */
    public void setConcurrentSize(int size) {
        // Takes effect only after setConcurrentUpload(1) and only for a positive size, so call
        // order matters. A size of 4 given before parallel upload is enabled is ignored.
        if (concurrentUpload && size > 0) {
            uploadThreads = size;
        }
    }

    public void setConcurrentSizeByCpu(int size) {
        concurrentSizeByCpu = size;
    }

    public void setBadNetworkUploadStrategy(int strategy) {
        badNetworkUploadStrategy = strategy;
    }

    private boolean skipMuxer;

    /** The file is uploaded as it came, without muxing first (reported with the task). */
    public void setSkipMuxer(boolean skipMuxer) {
        this.skipMuxer = skipMuxer;
    }

    public boolean isSkipMuxer() {
        return skipMuxer;
    }
}
