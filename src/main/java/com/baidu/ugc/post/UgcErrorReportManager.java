/*
 * Forwards error, plain and debug events to the report callback held by the UgcSdk singleton, and
 * does nothing when no callback is registered. Null page or error info is replaced by a default
 * instance so the callback always gets non-null field sources. videoDurationErrorReport measures a
 * video file, compares it with the start-data duration limits and sends out-of-range cases with a
 * JSON summary built by getUploadedVideoInfo. doUploadVideoDebugInfo gathers the files behind a
 * video mux into one zip on an IO pool thread and hands it to the shared UploadManager. The class
 * keeps no state of its own.
 */
package com.baidu.ugc.post;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.log.ErrorLogInfo;
import com.baidu.ugc.log.PageInfo;
import com.baidu.ugc.media.MetadataRetriever;
import com.baidu.ugc.publish.upload.UploadFileTask;
import com.baidu.ugc.publish.upload.UploadManager;
import com.baidu.ugc.textvideo.extractsubtitle.UploadAudioFragmentTask;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.google.gson.Gson;

import common.executor.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcErrorReportManager {
   /**
    * Sends an error event only when a callback is registered and errorInfo.doReport is set. A null
    * errorInfo becomes a default ErrorLogInfo, so whether it reports then depends on that
    * default's doReport value.
    */
   public  static void doErrorReport(PageInfo pageInfo, ErrorLogInfo errorInfo, LinkedList<Pair<String, Object>> dataInfo) {
            if (null != UgcSdk.getInstance().getUgcSdkReportCallback()) {
            if (null == pageInfo) {
                pageInfo = new PageInfo();
            }
            if (null == errorInfo) {
                errorInfo = new ErrorLogInfo();
            }
            if (errorInfo.doReport) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                        errorInfo.type,
                        pageInfo.pageTab,
                        pageInfo.pageTab,
                        pageInfo.pagePreTab,
                        pageInfo.pagePreTag,
                        pageInfo.pagePreLoc,
                        errorInfo.name,
                        errorInfo.code,
                        errorInfo.msg,
                        errorInfo.data,
                        dataInfo);
            }
            }
        }

    /**
     * Plain event report: the caller's log id and message go through, while the name, code and
     * data slots are always null.
     */
    public  static void doReport(int LogId,String msgStr,PageInfo pageInfo,LinkedList<Pair<String, Object>> dataInfo){
        if (null!=UgcSdk.getInstance().getUgcSdkReportCallback()) {
            if(null==pageInfo){
                pageInfo=new PageInfo();
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                    LogId,
                    pageInfo.pageTab,
                    pageInfo.pageTab,
                    pageInfo.pagePreTab,
                    pageInfo.pagePreTag,
                    pageInfo.pagePreLoc,
                    null,
                    null,
                    msgStr,
                    null,
                    dataInfo);
        }
    }

    /**
     * Nothing is reported for an empty path, a missing file, a missing callback, missing start
     * data, or a duration within the limits.
     */
    public static void videoDurationErrorReport(String videoPath, int stage, int needCutInt) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File videoFile = new File(videoPath);
        if (videoFile.exists() && UgcSdk.getInstance().getUgcSdkReportCallback() != null && UgcSdk.getInstance().getStartData() != null) {
            MetadataRetriever metadataRetriever = new MetadataRetriever();
            // The extracted duration is compared with the limits multiplied by 1000. With
            // maxDuration 60 and minDuration 3, a duration of 60500 exceeds 60000 and is reported,
            // 2000 is below 3000 and is reported, and 30000 is not.
            long duration = metadataRetriever.extractFileDuration(videoPath);
            if (duration > UgcSdk.getInstance().getStartData().maxDuration * 1000 || duration < UgcSdk.getInstance().getStartData().minDuration * 1000) {
                // The file size in bytes and the caller's stage and needCutInt go into the JSON;
                // needCutInt is stored under the key "type".
                String videoUploadInfo = getUploadedVideoInfo(duration, videoFile.length(), stage, needCutInt);
                LinkedList<Pair<String, Object>> dataInfo = new LinkedList<>();
                dataInfo.add(new Pair<String, Object>("video_info", videoUploadInfo));
                // Fixed log id 54, event name and code "1549". The page slots stay null because no
                // PageInfo is available here.
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(
                        54,
                        null,
                        null,
                        null,
                        null,
                        null,
                        "video_duration_error",
                        "1549",
                        "视频时常超过用户权限",
                        null,
                        dataInfo);
            }
        }
    }

    /**
     * 拼接视频时长、大小、用户时长权限、阶段和类型的 JSON 信息
     *
     * @return String
     */
    private static String getUploadedVideoInfo(long duration, long videoSize, int stage, int type) {
        // Returns an empty string without start data, because user_duration is read from it.
        if (UgcSdk.getInstance().getStartData() == null) {
            return "";
        }
        JSONObject videoInfoOnline = new JSONObject();
        try {
            videoInfoOnline.put("video_duration", duration);
            videoInfoOnline.put("video_size", videoSize);
            videoInfoOnline.put("user_duration", UgcSdk.getInstance().getStartData().maxDuration);
            videoInfoOnline.put("stage", stage);
            videoInfoOnline.put("type", type);
        } catch (JSONException e) {
            //ignore
        }
        return videoInfoOnline.toString();
    }

    /**
     * Debug events reuse log id 54 with the fixed code "errorCode-debug". eventIdStr fills the
     * name slot, osEventIdStr the message slot and osEventIdStr2 the data slot.
     */
    public  static void doDebugReport(PageInfo pageInfo, String eventIdStr, String osEventIdStr, String osEventIdStr2, LinkedList<Pair<String, Object>> dataInfo){

        if (null != UgcSdk.getInstance().getUgcSdkReportCallback()) {
            if (null == pageInfo) {
                pageInfo = new PageInfo();
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54,
                    pageInfo.pageTab,
                    pageInfo.pageTag,
                    pageInfo.pagePreTab,
                    pageInfo.pagePreTag,
                    pageInfo.pagePreLoc,
                    eventIdStr,
                    "errorCode-debug",
                    osEventIdStr,
                    osEventIdStr2,
                    dataInfo);
        }
    }

    /**
     * Returns at once for null mux data or an empty directory path. All file writing, zipping and
     * upload start on a ThreadPool.io() thread, so the caller only learns the outcome through
     * callback.
     */
    public static void doUploadVideoDebugInfo(final VideoMuxerData videoMuxerData,
                                              final String debugInfoDirectoryPath,
                                              final UploadManager.UploadCallback callback) {
        if (videoMuxerData == null || TextUtils.isEmpty(debugInfoDirectoryPath)) {
            return;
        }
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                File debugInfoDirectory = new File(debugInfoDirectoryPath);
                // The directory must exist before muxinfo.qm and muxdata.qm can be written into
                // it.
                if (!debugInfoDirectory.exists()) {
                    debugInfoDirectory.mkdirs();
                }
                File muxInfoFile = new File(debugInfoDirectoryPath + "/muxinfo.qm");
                File muxDataFile = new File(debugInfoDirectoryPath + "/muxdata.qm");
                // The muxer settings are serialized with Gson into muxinfo.qm, which is always the
                // first entry of the zip.
                FileUtils.writeFile(muxInfoFile, new Gson().toJson(videoMuxerData), false);
                List<File> uploadFileList = new ArrayList<>();
                uploadFileList.add(muxInfoFile);
                //添加合成所用到的所有文件
                if (!ListUtils.isEmpty(videoMuxerData.getAudioPlayDataList())) {
                    // Audio and photo paths are added as given, while the music file and the
                    // output video are added only after FileUtils.checkFile accepts them.
                    for (AudioPlayData audioPlayData : videoMuxerData.getAudioPlayDataList()) {
                        uploadFileList.add(new File(audioPlayData.audioPath));
                    }
                }
                if (!ListUtils.isEmpty(videoMuxerData.getPhotoDataList())) {
                    for (MultiMediaData multiMediaData : videoMuxerData.getPhotoDataList()) {
                        uploadFileList.add(new File(multiMediaData.path));
                    }
                }
                if (null != videoMuxerData.getMusicData() && FileUtils.checkFile(videoMuxerData.getMusicData().localPath)) {
                    uploadFileList.add(new File(videoMuxerData.getMusicData().localPath));
                }
                if (FileUtils.checkFile(videoMuxerData.getVideoOutPath())) {
                    uploadFileList.add(new File(videoMuxerData.getVideoOutPath()));
                }
                try {
                    // An IOException while zipping is only printed; the size check and the
                    // upload-or-callback step below still run.
                    FileUtils.zipFiles(uploadFileList, muxDataFile, "debuginfo");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // mMaxUploadSourceSize is in megabytes, e.g. 20 allows up to 20 * 1024 * 1024 =
                // 20971520 bytes. A larger zip, or any zip when no start data is set, is not
                // uploaded, yet the callback still gets onSuccess(null) so the caller is not left waiting.
                if (UgcSdk.getInstance().getStartData() != null
                        && muxDataFile.length() <= UgcSdk.getInstance().getStartData().mMaxUploadSourceSize * 1024 * 1024) {
                    List<UploadFileTask> uploadFileTasklist = new ArrayList<>();
                    // The zip is wrapped in an UploadAudioFragmentTask with the "application/zip"
                    // type and upload video type 1.
                    UploadAudioFragmentTask uploadAudioFragmentTask = new UploadAudioFragmentTask(null, muxDataFile.getPath(), false, "application/zip");
                    uploadAudioFragmentTask.setUploadVideoType(1);
                    uploadFileTasklist.add(uploadAudioFragmentTask);
                    // The callback is set on the shared UploadManager before startAll, so it is
                    // already in place when the task reports. A later call replaces the callback
                    // set by an earlier one.
                    UploadManager.getInstance().setUploadCallback(callback);
                    UploadManager.getInstance().startAll(null, uploadFileTasklist, 1);
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

}
