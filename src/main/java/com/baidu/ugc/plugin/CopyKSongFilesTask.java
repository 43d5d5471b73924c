/*
 * Runs on an io thread, queued by prepareKSongData, and moves a song's files into the current
 * session's draft directory: the chorus follow video, the original track, the accompaniment and
 * the lyric file. Each file keeps its name and is copied only when the target is missing. The
 * bean's path is then rewritten in place, so the component, which holds the same KSongData object,
 * sees the draft paths. When done it clears the temp music directory and posts CopyDoneRunnable,
 * so applyKSongData runs on the main thread.
 */
package com.baidu.ugc.plugin;

import android.text.TextUtils;

import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.utils.MediaFileUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.io.IOException;

class CopyKSongFilesTask implements Runnable {
    final KSongRecordComponent component;
    final KSongData songData;

    CopyKSongFilesTask(KSongRecordComponent c, KSongData data) {
        component = c;
        songData = data;
    }

    @Override
    public void run() {
        if (songData != null) {
            VideoFollowData videoFollowData = songData.mKsongChorusData;
            // Skipped when there is no chorus data or its video path is null; a source named
            // clip.mp4 ends up as clip.mp4 inside the session draft directory.
            if (videoFollowData != null && videoFollowData.getFollowRecordVideoPath() != null) {
                String targetVideoFollowPath = CachePaths.getDraftDir(CachePaths.getSessionId())
                        .getAbsolutePath() + File.separator
                        + new File(videoFollowData.getFollowRecordVideoPath())
                        .getName();
                try {
                    if (!FileUtils3.fileExists(targetVideoFollowPath)) {
                        FileUtils3.copyFileByPath(videoFollowData.getFollowRecordVideoPath(), targetVideoFollowPath);
                    }
                    // The path is rewritten even when the file was already there, so a rerun still
                    // points at the draft copies; on IOException the catch leaves the old path.
                    videoFollowData.setFollowRecordVideoPath(targetVideoFollowPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            MusicData musicData = songData.mMusicData;
            if (musicData != null && !TextUtils.isEmpty(musicData.bgOriginalLocalPath)) {
                String targetOriginalMusicPath = CachePaths.getDraftDir(CachePaths.getSessionId())
                        .getAbsolutePath() + File.separator
                        + new File(musicData.bgOriginalLocalPath)
                        .getName();
                try {
                    if (!FileUtils3.fileExists(targetOriginalMusicPath)) {
                        FileUtils3.copyFileByPath(musicData.bgOriginalLocalPath, targetOriginalMusicPath);
                    }
                    musicData.bgOriginalLocalPath = targetOriginalMusicPath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (musicData != null && !TextUtils.isEmpty(musicData.bgAccompanimentLocalPath)) {
                String targetAccompanimentMusicPath = CachePaths.getDraftDir(CachePaths.getSessionId())
                        .getAbsolutePath() + File.separator
                        + new File(musicData.bgAccompanimentLocalPath)
                        .getName();
                try {
                    if (!FileUtils3.fileExists(targetAccompanimentMusicPath)) {
                        FileUtils3.copyFileByPath(musicData.bgAccompanimentLocalPath, targetAccompanimentMusicPath);
                    }
                    musicData.bgAccompanimentLocalPath = targetAccompanimentMusicPath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // For type 3 the accompaniment is replaced by audio extracted from the follow video.
            // This runs after the copies above, so it reads the draft copy when that copy
            // succeeded, and it overrides the copied accompaniment path.
            if (songData.mKsongType == 3
                    && musicData != null && videoFollowData != null && FileUtils3.fileExists(videoFollowData.getFollowRecordVideoPath())) {
                musicData.bgAccompanimentLocalPath = MediaFileUtils.extractAudioPath(videoFollowData.getFollowRecordVideoPath());
            }

            if (musicData != null && !TextUtils.isEmpty(musicData.bgKrcLocalPath)) {
                String targetKrcFilePath = CachePaths.getDraftDir(CachePaths.getSessionId())
                        .getAbsolutePath() + File.separator + new File(musicData.bgKrcLocalPath).getName();
                try {
                    if (!FileUtils3.fileExists(targetKrcFilePath)) {
                        FileUtils3.copyFileByPath(musicData.bgKrcLocalPath, targetKrcFilePath);
                    }
                    musicData.bgKrcLocalPath = targetKrcFilePath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Temp music is deleted only after every copy above, so any source held there is read
        // first; this step runs even when songData is null.
        FileUtils3.deleteRecursively(CachePaths.getTempMusicDir());

        // Posting hands the rewritten songData back to the main thread; nothing in this task
        // touches views.
        MainHandler.getInstance().post(new CopyDoneRunnable(this));
    }
}
