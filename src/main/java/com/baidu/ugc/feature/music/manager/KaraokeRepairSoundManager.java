/*
 * Runs a resumable karaoke vocal-repair pipeline for one video: extract the audio track to a local
 * AAC file, upload it, ask the server to repair it, poll until the server reports 100 percent,
 * download the repaired audio and process it locally. Each finished stage stores its result (local
 * path, uploaded URL, repaired URL) in a field and in the KSongData saved into the current draft,
 * so start or startRepair jump to the furthest stage already reached. Progress uses one 0–100
 * scale split into bands: 5 after extraction, 5–50 upload, 50–80 server repair, 80–100 download,
 * 100 after local processing. Listener callbacks are posted through MainHandler and are dropped
 * once stop is called or the listener is cleared.
 */
package com.baidu.ugc.feature.music.manager;

import android.os.Handler;
import android.util.Pair;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.subtitle.AudioUploadTask;
import com.baidu.ugc.utils.AudioUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.download.DownloadTaskListener;
import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 调取存云修音接口工具类
 */
public class KaraokeRepairSoundManager {

    private final static String TAG = "KaraokeRepairSoundManager";

    // 存云音频上传后的地址
    private String bosAudioUrl;

    // 视频音轨本地路径
    private String localAudioPath;

    // 存云返回的修音后的url
    private String repairedAudioUrl;

    // 进度回调
    private RepairCallback listener;

    // 视频文件路径
    private String videoPath;

    // 是否停止
    private boolean stopped;

    //工作目录
    private String workDir;

    /**
     * Optional; when set, each stage writes its result into it and persists it as JSON into the
     * draft, and the repair and poll requests read music fields from it for their parameters.
     */
    KSongData songData;

    /**
     * Created without a Looper argument, so pollTask runs on the thread that constructed the
     * manager; that thread must have a Looper or construction throws.
     */
    private Handler handler = new Handler();
    /**
     * One reused instance, so removeCallbacks can cancel the pending poll in stop, before each
     * repost, and once repair reaches 100.
     */
    private PollTask pollTask = new PollTask();
    /**
     * Set when the repair request is sent; only used to log how long the server repair took once
     * polling sees 100 percent.
     */
    private long startTime;

    private class PollTask implements Runnable {

        @Override
        public void run() {
            // Each run sends one status request; the response handler schedules the next run, so
            // polling continues only while the server answers status 0 with a percent other than
            // 100.
            pollRepairStatus();
        }
    }

    /**
     * Processes the downloaded file on a thread-pool thread, then posts its completion back
     * through MainHandler.
     */
    private class SaveAudioTask implements Runnable {

        private final String localPath;

        private SaveAudioTask(String localPath) {
            this.localPath = localPath;
        }

        @Override
        public void run() {
            // Must return before SaveCompleteTask is posted, so the listener hears about the file
            // only after processing.
            AudioUtils.processAudio(localPath);
            MainHandler.getInstance().post(new SaveCompleteTask(this));
        }
    }

    /**
     * Last step of the pipeline: reports 100, records the processed file path in songData and the
     * draft, then hands the path to the listener.
     */
    private class SaveCompleteTask implements Runnable {
        final SaveAudioTask task;

        SaveCompleteTask(final SaveAudioTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            notifyProgress(100);
            if (songData != null) {
                songData.mRepairedLocalAudioPath = task.localPath;
                saveSongData(KSongData.toJson(songData));
            }
            notifyLocalAudioReady(task.localPath);
        }
    }

    /**
     * Checks listener and stopped at call time, then posts; the listener is read again inside the
     * runnable so a release that lands before it runs drops the update instead of calling a
     * cleared listener.
     */
    final void notifyProgress(final int progress) {
        if (listener != null && !stopped) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    RepairCallback l = listener;
                    if (l != null) {
                        l.onProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * Same posting rules as notifyProgress; this is the only callback that delivers the finished
     * file path.
     */
    final void notifyLocalAudioReady(final String path) {
        if (listener != null && !stopped) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    RepairCallback l = listener;
                    if (l != null) {
                        l.onLocalAudioReady(path);
                    }
                }
            });
        }
    }

    private void saveLocalAudio(String localPath) {
        // Moves processing of the downloaded file onto the shared thread pool; SaveAudioTask then
        // posts its own completion.
        ThreadPool.getInstance().execute(new SaveAudioTask(localPath));
    }

    private void requestRepair() {
        // Recorded before sending so the logged repair time covers the request, every poll and the
        // server's work.
        startTime = System.currentTimeMillis();
        MVideoRequest request = new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/repairkaraoke";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
                // bosAudioUrl must already hold the uploaded address; it is the only parameter
                // sent when songData or its music data is null.
                pairs.add(Pair.create("music_url", bosAudioUrl));
                KSongData tmp = songData;
                if (tmp != null) {
                    MusicData musicData = tmp.mMusicData;
                    if (musicData != null) {
                        pairs.add(Pair.create("start_time", String.valueOf(musicData.startPosition)));
                        // end_time is the song start position plus the local audio's duration,
                        // e.g. startPosition 10000 with a duration of 30000 sends 40000.
                        pairs.add(Pair.create("end_time", String.valueOf(musicData.startPosition
                                + MediaUtils.getDuration(localAudioPath))));
                        pairs.add(Pair.create("music_id", musicData.id));
                        pairs.add(Pair.create("music_name", musicData.title));

                    }
                }
                return pairs;
            }
        };

        // 发送请求
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing repairkaraoke or data object throws a NullPointerException on the
                    // next access, which the catch turns into request_net_parser_error.
                    JSONObject content = response.optJSONObject("repairkaraoke");
                    // 请求修音 情况返回 msg为提示信息
                    int status = content.optInt("status", -1);
                    if (status == 0) {
                        JSONObject data = content.optJSONObject("data");
                        int request_interval = data.optInt("request_interval"); // 轮询时间
                        // The interval is multiplied by 1000 for postDelayed, so it is read as
                        // seconds; a missing, zero or negative value falls back to 3000 ms, e.g. 2
                        // becomes 2000 ms and 0 becomes 3000 ms.
                        request_interval = request_interval * 1000;
                        if (request_interval <= 0) {
                            request_interval = 3000;
                        }
                        Logger.errorWithTag(TAG, "修音接口请求成功，开始轮询");
                        // Schedules only the first poll; later polls are scheduled by
                        // pollRepairStatus.
                        handler.postDelayed(pollTask, request_interval);

                    } else {
                        String msg = content.optString("msg");
                        // The server's own status is passed on as the error status, unlike the
                        // local failures that use -1.
                        notifyError(status, "request_net_response:" + msg);
                        Logger.errorWithTag(TAG, "修音接口请求失败，接口返回错误信息： " + msg);
                    }
                } catch (Exception e) {
                    notifyError(-1, "request_net_parser_error");
                    Logger.errorWithTag(TAG, "修音接口请求数据解析失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                notifyError(-1, "request_net_fail:" + e.getMessage());
                Logger.errorWithTag(TAG, "修音接口请求失败， " + e.getMessage());
            }
        });

    }

    final void saveSongData(String songData) {
        // Does nothing when getCurrentDraft returns null, so stage results then live only in
        // songData and the fields.
        VideoDraftBean currentDraft = getCurrentDraft();
        if (currentDraft != null) {
            currentDraft.setKSong(songData);
            DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
        }

    }

    /**
     * 上传音频
     */
    private void uploadAudio() {

        // This local startTime shadows the field, so timing the upload leaves the repair timer
        // untouched.
        final long startTime = System.currentTimeMillis();
        List<MediaItem> mediaItems = new ArrayList<>();
        // One audio item for localAudioPath with MIME type audio/mp4a-latm; localAudioPath must
        // point at the extracted file.
        mediaItems.add(new AudioUploadTask(new ReportParams(),localAudioPath,false,"audio/mp4a-latm"));
        UploadManager.UploadListener uploadListener = new UploadManager.UploadListener(){
            @Override
            public void onProgress(MediaItem mediaItem, int progress) {
                // Maps upload progress 0–100 onto 5–50 as 5 + 0.45 × p, so 40 gives 23 and 100
                // gives 50.
                notifyProgress((int) (5 + 0.45f * progress));
            }

            @Override
            public void onItemFailure(MediaItem mediaItem) {
                // Only logged; nothing reaches the listener from this callback.
                Logger.errorWithTag(TAG, "上传bos失败");
            }

            @Override
            public void onError(int errorCode, ErrorCallback errorCallback) {
                notifyError(errorCode,"upload_audio_fail:" + (null != errorCallback ? errorCallback.errorMsg : "no_msg"));
                Logger.errorWithTag(TAG, "上传bos失败，错误信息： " + (null != errorCallback ? errorCallback.errorMsg : "no_msg"));
            }

            @Override
            public void onStart(MediaItem mediaItem) {

            }

            @Override
            public void onItemSuccess(MediaItem mediaItem) {
                // Reports 50 before checking the result, so a blank upload result still shows 50
                // just before upload_audio_fail.
                notifyProgress(50);
                if (mediaItem instanceof AudioUploadTask) {
                    AudioUploadTask audioItem = (AudioUploadTask) mediaItem;
                    if (!StringUtils.isBlank(audioItem.getUploadResult())) {
                        // Stored and persisted before requestRepair, which reads bosAudioUrl; a
                        // later resume starts at the repair request instead of uploading again.
                        bosAudioUrl = audioItem.getUploadResult();
                        KSongData tmp = songData;
                        if (tmp != null) {
                            tmp.mBosAudioUrl = bosAudioUrl;
                            saveSongData(KSongData.toJson(tmp));
                        }

                        Logger.errorWithTag(TAG, "上传bos成功， 上传所需时间：" + (System.currentTimeMillis() - startTime));
                        Logger.errorWithTag(TAG, "上传bos成功， mBosAudioUrl = " + bosAudioUrl);
                        Logger.errorWithTag(TAG, "上传bos成功， 开始请求修音接口");
                        requestRepair();
                    } else {
                        notifyError(-1, "upload_audio_fail");
                        Logger.errorWithTag(TAG, "上传bos失败, task is not UploadAudioFragmentTask");
                    }
                }

            }
        };
        UploadManager upload = UploadManager.getInstance();
        ReportParams reportParams =   new ReportParams();
        upload.setListener(uploadListener);
        upload.startUpload(reportParams,mediaItems,1);

    }

    private void downloadRepairedAudio(final String url) {
        final long startTime = System.currentTimeMillis();
        // Built with the same expression as the download target name below, so onFail deletes
        // exactly the file being written.
        final String repairedPath = workDir + File.separator + FileUtils.getFileNameWithoutSuffix(videoPath) + "_repaired_audio.aac";
        DownloadManager.getInstance().start(
                new DownloadRequest(url, new File(workDir), FileUtils.getFileNameWithoutSuffix(videoPath) + "_repaired_audio.aac"),
                new DownloadTaskListener() {
                    @Override
                    public void onProgress(int current, int total) {
                        // Converts the counts to a percent, then maps it onto 80–100: current 512
                        // of total 1024 gives 50, reported as 80 + 0.2 × 50 = 90.
                        int progress100 = (int) (current * 100f / total);
                        notifyProgress((int) (80 + 0.2f * progress100));
                    }

                    @Override
                    public void onStart(File file, int current, int total) {

                    }

                    @Override
                    public void onComplete(File file) {
                        if (file != null) {
                            Logger.errorWithTag(TAG, "修音音频下载成功， " + file.getAbsolutePath());
                            Logger.errorWithTag(TAG, "修音音频下载所需时间 " + (System.currentTimeMillis() - startTime));
                            // Only a non-null file moves on to local processing; SaveAudioTask
                            // reports 100 after that.
                            saveLocalAudio(file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        FileUtils.deleteFile(repairedPath);
                        // After the partial file is removed, the error is reported;
                        // repairedAudioUrl stays set, so a later start retries the download.
                        notifyError(-1, "audio download fail");
                        Logger.errorWithTag(TAG, "修音音频下载失败");
                    }
                });
    }

    private VideoDraftBean getCurrentDraft() {

        // entryType 2 selects the backup draft; every other value uses the current draft.
        if (UgcConfig.entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        }
        return DraftManager.getInstance().getCurrentDraft();
    }

    private void pollRepairStatus() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/getkaraokerepairres";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
                // Identifies the repair job by the uploaded audio address plus, when songData
                // carries music data, the music id.
                pairs.add(Pair.create("music_url", bosAudioUrl));
                KSongData tmp = songData;
                if (null != tmp) {
                    MusicData musicData = tmp.mMusicData;
                    if (null != musicData) {
                        pairs.add(Pair.create("music_id", musicData.id));
                    }
                }
                return pairs;
            }
        };

        // 发送请求
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // As in requestRepair, a missing object throws and is reported as
                    // pool_request_status_parser_error, which ends polling.
                    JSONObject content = response.optJSONObject("getkaraokerepairres");
                    // 状态
                    int status = content.optInt("status", -1);
                    if (status == 0) {
                        JSONObject data = content.optJSONObject("data");
                        int percent = data.optInt("percent");
                        // Only exactly 100 counts as done; every other percent is treated as still
                        // in progress.
                        if (percent == 100) {
                            // Cancels any queued poll so none fires after the result is taken.
                            handler.removeCallbacks(pollTask);

                            JSONObject resultInfo = data.optJSONObject("result_info");
                            String repairedAudioUrl = resultInfo.optString("music_url");
                            // The local variable shadows the field, so it is written through the
                            // outer instance; a later start then resumes at the download.
                            KaraokeRepairSoundManager.this.repairedAudioUrl = repairedAudioUrl;
                            Logger.errorWithTag(TAG, "修音轮询接口进度100， mRepairedAudioUrl = " + repairedAudioUrl);
                            Logger.errorWithTag(TAG, "修音制作所需时间：" + (System.currentTimeMillis() - startTime));
                            if (!StringUtils.isBlank(repairedAudioUrl)) {
                                Logger.errorWithTag(TAG, "修音轮询接口进度100， 开始下载音频");
                                KSongData tmp = songData;
                                if (null != tmp) {
                                    tmp.mRepairedAudioUrl = repairedAudioUrl;
                                    saveSongData(KSongData.toJson(tmp));
                                }

                                downloadRepairedAudio(repairedAudioUrl);
                            } else {
                                // A finished job without a music_url ends polling with an error.
                                notifyError(-1, "pool_request_status_response: no audio url");
                                Logger.errorWithTag(TAG, "修音轮询接口进度100， 未返回音频下载地址");
                            }

                        } else {
                            // Maps the server percent onto 50–80 as 50 + 0.3 × percent, so 40
                            // gives 62.
                            notifyProgress((int) (50 + 0.3f * percent));
                            int requestInterval = data.optInt("request_interval"); // 轮询时间
                            requestInterval = requestInterval * 1000;
                            if (requestInterval <= 0) {
                                requestInterval = 3000;
                            }
                            // Removing first keeps at most one pending poll even if another was
                            // queued meanwhile.
                            handler.removeCallbacks(pollTask);
                            handler.postDelayed(pollTask, requestInterval);
                        }
                    } else {
                        String msg = content.optString("msg");
                        notifyError(status, "pool_request_status_response:" + msg);
                        Logger.errorWithTag(TAG, "修音轮询接口失败，" + msg);
                    }
                } catch (Exception e) {
                    notifyError(-1, "pool_request_status_parser_error");
                    Logger.errorWithTag(TAG, "修音轮询接口数据解析失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure ends polling, because only the response handler schedules the
                // next poll.
                notifyError(-1, "poolRequestStatusFail:" + e.getMessage());
            }
        });

    }

    /**
     * Same posting rules as notifyProgress; status is either -1 for local failures or a code
     * passed through from the upload or the server.
     */
    private void notifyError(final int status, final String msg) {
        if (listener != null && !stopped) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    RepairCallback l = listener;
                    if (l != null) {
                        l.onError(status, msg);
                    }
                }
            });
        }
    }

    /**
     * The listener is cleared after stop, so runnables already posted find null and skip the call.
     */
    public void release() {
        stop();
        listener = null;
    }

    /**
     * Clears stopped, then resumes at the furthest stage whose stored result is non-blank; only
     * when none is stored does it fall through to startRepair, which checks the video file and
     * extracts audio.
     */
    public void start() {
        stopped = false;
        if (!StringUtils.isBlank(repairedAudioUrl)) {
            // Each resume point first reports the start of its progress band: 80 for download, 50
            // for repair, 5 for upload.
            notifyProgress(80);
            Logger.errorWithTag(TAG, "状态检测-音频已修音完成，开始下载修音后的音频文件， mRepairedAudioUrl = " + repairedAudioUrl);
            downloadRepairedAudio(repairedAudioUrl);
        } else if (!StringUtils.isBlank(bosAudioUrl)) {
            notifyProgress(50);
            Logger.errorWithTag(TAG, "状态检测-音频已上传至bos，开始请求修音接口， mBosAudioUrl = " + bosAudioUrl);
            requestRepair();
        } else if (!StringUtils.isBlank(localAudioPath)) {
            notifyProgress(5);
            Logger.errorWithTag(TAG, "状态检测-音频已提取，开始上传至bos， mLocalAudioPath = " + localAudioPath);
            uploadAudio();
        } else {
            startRepair();
        }
    }

    public void setBosAudioUrl(String bosAudioUrl) {
        this.bosAudioUrl = bosAudioUrl;
    }

    /**
     * Copies the three stage results from songData so start can resume; a null songData leaves
     * earlier stage values untouched.
     */
    public void setSongData(KSongData songData) {
        this.songData = songData;

        if (null != songData) {
            setBosAudioUrl(songData.mBosAudioUrl);
            setLocalAudioPath(songData.mLocalAudioPath);
            setRepairedAudioUrl(songData.mRepairedAudioUrl);
        }
    }


    public void setListener(RepairCallback listener) {
        this.listener = listener;
    }

    public void setLocalAudioPath(String localAudioPath) {
        this.localAudioPath = localAudioPath;
    }

    public void setRepairedAudioUrl(String repairedAudioUrl) {
        this.repairedAudioUrl = repairedAudioUrl;
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Checks that the video file exists before anything else, even when a later stage is already
     * stored, then makes the same furthest-stage choice as start.
     */
    public void startRepair() {
        if (!FileUtils.fileExists(videoPath)) {
            notifyError(-1, "video path not exist");
            Logger.errorWithTag(TAG, "视频文件不存在");
            return;
        }

        stopped = false;
        // 检测当前所在状态 未修音完成
        // 从头开始做修音流程
        if (!StringUtils.isBlank(repairedAudioUrl)) {
            notifyProgress(80);
            Logger.errorWithTag(TAG, "状态检测-音频已修音完成，开始下载修音后的音频文件， mRepairedAudioUrl = " + repairedAudioUrl);
            downloadRepairedAudio(repairedAudioUrl);
        } else if (!StringUtils.isBlank(bosAudioUrl)) {
            notifyProgress(50);
            Logger.errorWithTag(TAG, "状态检测-音频已上传至bos，开始请求修音接口， mBosAudioUrl = " + bosAudioUrl);
            requestRepair();
        } else if (!StringUtils.isBlank(localAudioPath)) {
            Logger.errorWithTag(TAG, "状态检测-音频已提取，开始上传至bos， mLocalAudioPath = " + localAudioPath);
            notifyProgress(5);
            uploadAudio();
        } else {
            // Extraction runs on the thread pool; the output file is named after the video and
            // placed in workDir.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String audioPath = workDir + File.separator + FileUtils.getFileNameWithoutSuffix(videoPath) + "_localAudioPath.aac";
                    AudioUtils.extractAudio(videoPath, audioPath);

                    // Success is judged only by the output file existing after extractAudio
                    // returns.
                    if (!FileUtils.fileExists(audioPath)) {
                        notifyError(-1, "audio from video fail");
                        Logger.errorWithTag(TAG, "音频提取失败");
                        return;
                    }

                    // Stored in the field and the draft before uploadAudio, which reads
                    // localAudioPath.
                    localAudioPath = audioPath;
                    KSongData tmp = songData;
                    if (null != tmp) {
                        tmp.mLocalAudioPath = localAudioPath;
                        saveSongData(KSongData.toJson(tmp));
                    }
                    notifyProgress(5);
                    Logger.errorWithTag(TAG, "音频提取成功, 开始上传音频至bos, " + localAudioPath);


                    uploadAudio();
                }
            });
        }

    }

    public void stop() {
        // Sets stopped and clears all three stage results, so the next start begins with
        // extraction unless setSongData restores them; the pending poll is cancelled and stopped
        // suppresses listener calls.
        stopped = true;
        bosAudioUrl = "";
        localAudioPath = "";
        repairedAudioUrl = "";
        startTime=0;
        handler.removeCallbacks(pollTask);
        Logger.errorWithTag(TAG, "停止修音服务");
    }

    /**
     * Each method is invoked through MainHandler.post, and only while the manager is not stopped.
     */
    public interface RepairCallback {

        void onProgress(int progress);

        void onError(int status, String msg);

        void onLocalAudioReady(String path);
    }

}
