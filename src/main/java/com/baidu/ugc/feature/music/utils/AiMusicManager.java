/*
 * Samples up to ten small JPEG frames from a video, or from a mix of photos and videos, on a
 * background worker. It zips and Base64-encodes them and sends them, with a source type, to the
 * camera/musicpanel API to get suggested music. extractVideoFrames or extractPhotoFrames start the
 * worker, which posts requestMusicFromImages to the main thread; that method picks the source type
 * from the current draft and calls requestMusicPanel. The response goes to the listener, or, with
 * no listener and a duration of zero, its first track is downloaded through loadIntelligentMusic.
 * The static enabled flag is shared by every step: the extract methods set it, reset clears it,
 * and each callback drops its result once it is false, while startTime, elapsedTime and
 * responseTime carry timings between the worker and the callbacks for a performance report.
 */
package com.baidu.ugc.feature.music.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.feature.music.manager.MusicUploadReporter;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiMusicManager {

    /**
     * Lazily created singleton; volatile so other threads see the written reference.
     */
    private static volatile AiMusicManager instance;
    /**
     * Receives progress, results and failures; when it is null at response time, the panel is only
     * kept in panelData and the first track may be downloaded instead.
     */
    private AiMusicListener listener;
    /**
     * Background thread doing the current frame extraction; a new extraction interrupts the
     * previous one before replacing it.
     */
    private Thread worker;
    /**
     * Last panel response, returned by getPanelData and cleared by reset.
     */
    private JSONObject panelData;
    /**
     * Static, so shared by every instance and readable by the static zipFiles. It is set true when
     * an extraction starts and false by reset or when a video cannot be opened, and each callback
     * checks it so late results are ignored after a reset.
     */
    private static boolean enabled;
    /**
     * Track whose download last succeeded while enabled.
     */
    private MusicData currentMusic;

    /**
     * loadIntelligentMusic calls onProgress, onMusicReady and onFailed, while requestMusicPanel
     * calls onPanelLoaded.
     */
    public interface AiMusicListener {
        void onProgress(long current, long total, int progress);
        void onMusicReady(MusicData musicData);
        void onPanelLoaded(JSONObject json);

        void onFailed();
    }

    /**
     * Sends the encoded frame zip with the duration, switch flag, source type and optional sticker
     * ids; startTime is when the request was built and is used to measure the response time.
     */
    private void requestMusicPanel(final String photos,
                                   final long duration,
                                   final JSONArray jsonArray,
                                   final String source,
                                   final long startTime) {
        MVideoRequest musicPanelRequest = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<>();
                list.add(Pair.create("photos", photos));
                list.add(Pair.create("duration", String.valueOf(duration)));

                // The server gets 1 or 0 from the start data's AI music switch.
                list.add(Pair.create("ai_music_switch", UgcSdk.getInstance().getStartData().isAiMusicSwitch ? "1" : "0"));
                list.add(Pair.create("source", source));
                // sticker_id is sent only when ids are given; requestMusicFromImages always passes
                // null, so it is left out on that path.
                if (jsonArray != null) {
                    list.add(Pair.create("sticker_id", jsonArray.toString()));
                }
                return list;
            }

            @Override
            public String getApiName() {
                return "camera/musicpanel";
            }
        };
        MVideoClient.getInstance().call(musicPanelRequest, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject json) {
                // Responses arriving after reset, with enabled false, are dropped without any
                // report or callback.
                if (enabled) {
                    // Time from building the request to receiving the response, reported as the
                    // time entry below.
                    responseTime = System.currentTimeMillis() - startTime;
                    MusicData music = null;
                    int totalCount = 0;
                    int sourceCount = 0;
                    try {
                        // If musicpanel is missing, the code falls through with no track and zero
                        // counts, and still reports and stores the response; a nonzero or missing
                        // status (default -1) returns before any of that.
                        JSONObject result = json.optJSONObject("musicpanel");
                        if (result != null) {
                            int status = result.optInt("status", -1);
                            Log.w("AiMusic", "isSuccess " + status);
                            if (status == 0) {
                                JSONObject dataJo = result.getJSONObject("data");
                                // A missing musiclist makes length() throw; the catch below then
                                // leaves no track and zero counts.
                                JSONArray musicArray = dataJo.optJSONArray("musiclist");
                                sourceCount = musicArray.length();
                                // Only the first entry becomes the candidate track, while
                                // totalCount counts entries with ai_switch above zero; for three
                                // entries with ai_switch 1, 0, 2 the report gets source_cnt 3 and
                                // total_cnt 2.
                                for (int i = 0; i < sourceCount; i++) {
                                    JSONObject musicJo = musicArray.optJSONObject(i);
                                    int aiSwitch = musicJo.optInt("ai_switch");
                                    if (i == 0) {
                                        music = MusicData.parseNetBean(musicJo);
                                    }
                                    if (aiSwitch > 0) {
                                        totalCount++;
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reports perf_aimusic_time with elapsedTime (worker start to request) as its
                    // value and the response time and counts as extra entries; it is skipped when
                    // no report callback is set.
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List<AbstractMap.SimpleEntry<String, String>> ext = new ArrayList<>();
                        ext.add(new AbstractMap.SimpleEntry<>("time", String.valueOf(responseTime)));
                        ext.add(new AbstractMap.SimpleEntry<>("total_cnt", String.valueOf(totalCount)));
                        ext.add(new AbstractMap.SimpleEntry<>("source_cnt", String.valueOf(sourceCount)));
                        UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_aimusic_time",
                                String.valueOf(elapsedTime),
                                "",
                                "",
                                null,
                                UgcSdk.getInstance().getStartData().mPreTab,
                                "",
                                UgcSdk.getInstance().getStartData().mPreLoc, ext);
                    }
                    // With a listener, the whole response goes to it; without one it is only kept,
                    // and for a duration of zero the first track is downloaded right away.
                    if (listener != null) {
                        listener.onPanelLoaded(json);
                        panelData = json;
                    } else {
                        panelData = json;
                        if (duration == 0) {
                            loadIntelligentMusic(music);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                //request fail
            }
        });
    }

    /**
     * Creates the instance on the first call, under the class lock.
     */
    public static AiMusicManager getInstance() {
        if (instance == null) {
            synchronized(AiMusicManager.class) {
                instance = new AiMusicManager();
            }
        }
        return instance;
    }

    /**
     * Entry type 1 uses the current draft, 2 the backup draft, and anything else none.
     */
    private VideoDraftBean getCurrentDraft() {
        if (UgcConfig.entryType == 1) {
            return DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        } else {
            return null;
        }
    }

    /**
     * Downloads the given track through MusicLoader and forwards progress and outcome to the
     * listener while enabled; a null track does nothing. This is reached only when no listener was
     * set at response time, so onMusicReady fires only if one is set before the download finishes.
     */
    private void loadIntelligentMusic(final MusicData musicData) {
        if (musicData != null) {
            final long startTime = System.currentTimeMillis();
            MusicLoader.fetchMusic(musicData, new MusicLoader.MusicLoadListener() {
                @Override
                public void onError(Exception e) {
                    //加载失败，移除该音乐
                    MusicLoader.removeMusic(musicData);
                    // The failed track is removed whatever the enabled state; only the listener
                    // call depends on it.
                    if (listener != null && enabled) {
                        listener.onFailed();
                    }
                }

                @Override
                public void onSuccess(String path) {
                    if (enabled) {
                        // The track is recorded only while enabled, and it is reported to
                        // MusicUploadReporter only when it was delivered to a listener and has an
                        // id.
                        currentMusic = musicData;
                        Log.w("AiMusic", "IntelligentMusicManager onCompleted " + String.valueOf(System.currentTimeMillis() - startTime));
                        if (listener != null && musicData != null) {
                            listener.onMusicReady(musicData);
                            if (!TextUtils.isEmpty(musicData.id)) {
                                MusicUploadReporter.reportMusic(musicData.id, musicData.musicType);
                            }
                        }
                    }
                }

                @Override
                public void onProgress(long uniqueid, long total, int currentProgress) {
                    if (listener != null && enabled) {
                        listener.onProgress(uniqueid, total, currentProgress);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread once a worker posts the encoded zip. It measures elapsedTime from
     * the worker's startTime, works out the source type from the draft's album data and sends the
     * panel request; after reset it does nothing.
     */
    final void requestMusicFromImages(final String data,
                                long duration) {
        if (!enabled) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        elapsedTime = currentTime - startTime;

        // Same draft choice as getCurrentDraft: entry type 1 is current, 2 is backup, otherwise
        // none.
        VideoDraftBean draftBean = null;
        if (UgcConfig.entryType == 1) {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        } else {
            if (UgcConfig.entryType == 2) {
                draftBean = DraftManager.getInstance().getBackupDraft();
            }
        }
        // Source type starts at 2. A single album entry keeps 2 when its mediaType is 1 or the
        // entry is null, and becomes 4 otherwise. Several entries under local_images give 4 when
        // the first has mediaType 0 and 6 otherwise, and 7 as soon as any entry differs from the
        // first; several entries under any other key give 5.
        String sourceType = "2";
        if (draftBean != null) {
            DraftClip.extractIds(draftBean.getVideoTempData(), 1);
            //素材源类型
            String localAlbumData = draftBean.getLocalAlbumData();
            if (!TextUtils.isEmpty(localAlbumData)) {
                LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(localAlbumData);
                if (localAlbumListInfo != null && !ListUtils.isEmptyList(localAlbumListInfo.localAlbumList)) {
                    if (localAlbumListInfo.localAlbumList.size() == 1) {
                        sourceType = "2";
                        if (localAlbumListInfo.localAlbumList.get(0) != null) {
                            if (1 != localAlbumListInfo.localAlbumList.get(0).mediaType) {
                                sourceType = "4";
                            }
                        }
                    } else if (TextUtils.equals("local_images", localAlbumListInfo.key)) {
                        LocalAlbumInfo localAlbumInfo = localAlbumListInfo.localAlbumList.get(0);
                        sourceType = localAlbumInfo.mediaType == 0 ? "4" : "6";
                        for (LocalAlbumInfo info : localAlbumListInfo.localAlbumList) {
                            if (info.mediaType != localAlbumInfo.mediaType) {
                                sourceType = "7";
                                break;
                            }
                        }
                    } else {
                        sourceType = "5";
                    }
                }
            }
            // Cartoon data in the draft overrides every album-based type with 8.
            if (CartoonDraft.hasCartoonData(draftBean)) {
                sourceType = "8";
            }
        }
        // currentTime is passed on as the start of the response timing.
        requestMusicPanel(data, duration, null, sourceType, currentTime);
    }

    /**
     * Deletes the files in the aimusic cache directory, where the frames and the zip are written.
     */
    public void clearCache() {
        FileUtils3.deleteFilesInDirectory(CachePaths.getCacheSubdir("aimusic"));
    }

    /**
     * Starts a worker that samples frames from one video into the aimusic cache directory, zips
     * and encodes them, and posts requestMusicFromImages with the video duration in milliseconds;
     * it does nothing for an empty path or when the AI music switch is off.
     */
    public void extractVideoFrames(final String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (!UgcSdk.getInstance().getStartData().isAiMusicSwitch) {
            return;
        }
        enabled = true;
        // Interrupting only asks the old worker to stop; it checks between frames, so it may still
        // zip and post a request.
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread(new Runnable() {
            public void run() {
                // Start of the whole measurement; requestMusicFromImages subtracts it to get
                // elapsedTime.
                startTime = System.currentTimeMillis();
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(videoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A video that cannot be opened disables the manager and ends the worker
                    // without a request.
                    enabled = false;
                    return;
                }
                // Stays -1 if the duration is missing or not a number, which gives videoTime 0 and
                // no frames.
                int duration = -1;
                try {
                    duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int videoTime = duration / 1000;

                // Takes one frame per whole second, capped at ten. For example, a 7.9 s video has
                // duration 7900, giving videoTime 7 and frames at 0 to 6 seconds.
                int maxFrame = videoTime >= 10 ? 10 : videoTime;
                File cacheDir = CachePaths.getCacheSubdir("aimusic");
                String destPath = cacheDir.getAbsolutePath();
                // Videos shorter than three whole seconds get no frames, yet the zip step still
                // runs over whatever files the cache directory holds.
                if (videoTime > 2) {
                    for (int i = 0; i < maxFrame; i++) {
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        try {
                            Bitmap scaled = null;
                            // On API 27 and above the retriever scales to 220x400 itself; older
                            // versions fetch the full frame and scale it with BitmapUtils.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                // The time argument is in microseconds, so i * 1000000L is i
                                // seconds, giving one frame per second.
                                scaled = mmr.getScaledFrameAtTime(i * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 220, 400);
                            } else {
                                Bitmap bitmap = mmr.getFrameAtTime(i * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                scaled = BitmapUtils.scaleBitmap(bitmap, 220, 400, true);
                            }
                            // Frames are named by index, so 0.jpg to 9.jpg overwrite files of an
                            // earlier run; a failure on one frame is logged and the loop moves on.
                            FileOutputStream fos = new FileOutputStream(String.format(destPath + File.separator + "%s.jpg", String.valueOf(i)));
                            scaled.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                            fos.flush();
                            fos.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // The retriever is released before zipping, since the frames are already
                    // written.
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The zip is written into the same directory it reads, as imagezip.zip.
                if (zipFiles(destPath, destPath, "imagezip")) {
                    File zipFile = new File(destPath + File.separator + "imagezip.zip");
                    try {
                        FileInputStream inputStream = new FileInputStream(zipFile);
                        // The whole zip is read into a buffer sized from the file length and
                        // encoded with Base64 DEFAULT flags, which insert line breaks.
                        byte[] buffer = new byte[(int) zipFile.length()];
                        inputStream.read(buffer);
                        inputStream.close();
                        final String data = Base64.encodeToString(buffer, Base64.DEFAULT);
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // Copied into a final local so the runnable posted to the main thread can
                        // use it.
                        final int videoDuration = duration;
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                requestMusicFromImages(data, videoDuration);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        worker.start();
    }

    /**
     * Writes every regular file directly inside srcFilePath into zipFilePath/zipFileName.zip,
     * skipping subdirectories. It returns false when disabled, when the source is missing or
     * empty, or on an I/O error, and true otherwise, even if every entry was a directory.
     */
    public static boolean zipFiles(String srcFilePath, String zipFilePath, String zipFileName) {
        if (!enabled) {
            return false;
        }
        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return false;
        }

        BufferedInputStream bis = null;
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipFilePath + "/" + zipFileName + ".zip");
            // The old zip is deleted before listing so it is not packed into the new one; the new
            // file is created only after the listing, so it is not included either.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            File[] fileArray = srcFile.listFiles();
            if (fileArray == null || fileArray.length < 1) {
                return false;
            }
            //创建zip文件输出流
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            // A 10 KB copy buffer shared by all entries.
            byte[] bufs = new byte[1024 * 10];
            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i].isDirectory()) {  //判断是否为目录
                    continue;
                }
                if (fileArray[i].exists()) {
                    //创建zip实体,并添加进zip输出流
                    ZipEntry zipEntry = new ZipEntry(fileArray[i].getName());
                    zos.putNextEntry(zipEntry);
                    bis = new BufferedInputStream(new FileInputStream(fileArray[i]), 1024 * 10);
                    int read = 0;
                    while ((read = bis.read(bufs, 0, 1024 * 10)) != -1) {
                        zos.write(bufs, 0, read);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (zos != null) {
                    zos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Copies the album list and starts a FrameExtractTask worker for it with the given duration.
     * With the photo switch off, it returns early when the draft's album data parses and either
     * its key is not local_images or every item has mediaType 0; a missing draft or missing album
     * data lets it through.
     */
    public void extractPhotoFrames(final List<LocalAlbumInfo> photoInfos, final long duration) {
        if (!UgcSdk.getInstance().getStartData().isAiMusicSwitch) {
            return;
        }
        // Each item is cloned so the worker uses its own copies rather than the caller's objects.
        final ArrayList<LocalAlbumInfo> list = new ArrayList<>(photoInfos.size());
        for (LocalAlbumInfo photoInfo : photoInfos) {
            LocalAlbumInfo localAlbumInfo = photoInfo.clone();
            list.add(localAlbumInfo);
        }

        // True only when every item has mediaType 0; an empty list counts as only photos.
        boolean isOnlyPhotos = true;
        for (LocalAlbumInfo info : list) {
            if (info.mediaType != 0) {
                isOnlyPhotos = false;
                break;
            }
        }
        if (!UgcSdk.getInstance().getStartData().isAiPhotoMusicSwitch) {
            VideoDraftBean draftBean = getCurrentDraft();
            if (draftBean != null) {
                String localAlbumData = draftBean.getLocalAlbumData();
                if (!TextUtils.isEmpty(localAlbumData)) {
                    LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(localAlbumData);
                    if (localAlbumListInfo != null) {
                        if (!TextUtils.equals("local_images", localAlbumListInfo.key) || isOnlyPhotos) {
                            return;
                        }
                    }
                }
            }
        }

        enabled = true;
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread(new FrameExtractTask(this, list, duration));
        worker.start();
    }

    /**
     * Null until a response is stored, and again after reset.
     */
    public JSONObject getPanelData() {
        return panelData;
    }

    /**
     * Only requests interruption; the worker stops at its next frame check but may still zip and
     * post, and enabled stays as it is.
     */
    public void cancel() {
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Disables the manager so pending callbacks are ignored and zipFiles refuses to run, then
     * drops the stored panel and empties the cache directory.
     */
    public void reset() {
        enabled = false;
        panelData = null;
        FileUtils3.deleteFilesInDirectory(CachePaths.getCacheSubdir("aimusic"));
    }

    public void setListener(AiMusicListener listener) {
        this.listener = listener;
    }

    /**
     * Milliseconds from the panel request to its response.
     */
    long responseTime;
    /**
     * Set when a worker begins, here or in FrameExtractTask.
     */
    long startTime;
    /**
     * Milliseconds from the worker's start to the panel request.
     */
    long elapsedTime;
}
