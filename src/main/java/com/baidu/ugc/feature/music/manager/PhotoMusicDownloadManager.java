/*
 * Converts a template's music entry into a MusicData that points at a local draft file, and
 * reports the result through DownloadStatusListener. loadMusic handles music bundled as an asset
 * or stored at a local path. It hashes that path into sk, which names the draft file. If the file
 * already exists it completes at once; otherwise copyFile2Draft copies and converts it on an IO
 * thread and then posts the result back through SafeHandler. mLastLocalMusic and mLastRequest
 * track the newest load so that results from superseded loads are dropped. Request wraps a network
 * download with a disable flag, and a separate map caches MusicData by theme id.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.view.View;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.AssetFileUtils;
import com.baidu.ugc.utils.CaptureFileUtils;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.Md5;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.VideoUtils;

import common.executor.ThreadPool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生图模板配乐的下载管理
 */
public class PhotoMusicDownloadManager {
    /**
     * Set to null by onDestroy, so every callback path checks it before use.
     */
    private DownloadStatusListener mListener;
    private Map<String, MusicData> mMusicDataMap = new HashMap<>();
    private View mView;
    /**
     * Most recent network download; loadMusic disables it so its later callbacks stop reaching the
     * listener.
     */
    private Request mLastRequest;
    /**
     * MusicData built by the latest loadMusic call; the copy callback compares against it by
     * identity to tell stale results apart.
     */
    private MusicData mLastLocalMusic;

    public PhotoMusicDownloadManager(DownloadStatusListener listener, View view) {
        this.mListener = listener;
        this.mView = view;
    }

    /**
     * Backed by a HashMap, so putting an existing id replaces the earlier entry.
     */
    public void putMusicData(String id, MusicData data) {
        if (mMusicDataMap != null) {
            mMusicDataMap.put(id, data);
        }
    }

    public MusicData getMusicDataByThemeId(String themeId) {
        if (mMusicDataMap != null) {
            return mMusicDataMap.get(themeId);
        }

        return null;
    }

    public boolean containsThemeId(String themeId) {
        if (mMusicDataMap != null) {
            return mMusicDataMap.containsKey(themeId);
        }

        return false;
    }

    /**
     * Returns the manager's own map, so changes made by the caller affect later lookups.
     */
    public Map<String, MusicData> getMusicDataMap() {
        return mMusicDataMap;
    }

    /**
     * Builds a fresh MusicData on every call. This means a completion is matched to its own call
     * by identity and not by id.
     */
    public void loadMusic(EffectInfo.EffectMusicData effectMusicData) {
        final MusicData musicData = new MusicData();
        musicData.id = effectMusicData.id;
        musicData.title = effectMusicData.name;
        musicData.icon = effectMusicData.cover;
        musicData.duration = effectMusicData.duration;
        musicData.singer = effectMusicData.singer;
        musicData.musicType = effectMusicData.musicType;

        // Only the flag is set; the Request object keeps running, but its callbacks are filtered.
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
        }
        mLastLocalMusic = musicData;

        // Asset music wins if both paths are set. If both are empty, no branch runs and the
        // listener is never called.
        if (!TextUtils.isEmpty(effectMusicData.localAssetsPath)) { //模板采用的本地asset目录下的音乐，直接拷贝出来即可
            // The MD5 of the source path is stable, so the same asset always maps to the same
            // draft file and acts as a cache key.
            effectMusicData.sk = Md5.toMd5(effectMusicData.localAssetsPath);
            if (!FileUtils.isExists(UgcFileManager.getDetailDraftFilePath(effectMusicData.sk))) { //草稿中，不存在
                copyFile2Draft(effectMusicData, musicData, AssetFileUtils.getFileAsStream(MyApplication.getContext(), effectMusicData.localAssetsPath));
            } else {
                // Marks the music as fully available, the same state startLoad checks before
                // reusing a file.
                effectMusicData.progress = 100;
                localMusicComplete(effectMusicData, musicData);
            }
        } else if (!TextUtils.isEmpty(effectMusicData.musicZipPath)) { //本地文件路径下的音乐
            effectMusicData.sk = Md5.toMd5(effectMusicData.musicZipPath);
            if (!FileUtils.isExists(UgcFileManager.getDetailDraftFilePath(effectMusicData.sk))) { //草稿中，不存在
                try {
                    // Only opening the stream can throw here; errors during the asynchronous copy
                    // are handled inside copyFile2Draft instead.
                    copyFile2Draft(effectMusicData, musicData, new FileInputStream(effectMusicData.musicZipPath));
                } catch (Exception e) {
                    if (mListener != null) {
                        mListener.onFailed(new DownloadException("文件不存在"));
                    }
                }
            } else {
                effectMusicData.progress = 100;
                localMusicComplete(effectMusicData, musicData);
            }
        }
    }

    /**
     * Runs the copy and the AAC-to-M4A conversion off the calling thread, then hands completion
     * back through SafeHandler.
     */
    private void copyFile2Draft(final EffectInfo.EffectMusicData effectMusicData, final MusicData musicData, final InputStream inputStream) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The target is the current draft's child directory plus sk; later steps read
                    // it back through getDetailDraftFilePath(sk).
                    CaptureFileUtils.copyFile(inputStream, UgcFileManager.getDraftChildFile(UgcFileManager.getDraftFileName()).getAbsolutePath() + "/" + effectMusicData.sk, null);
                    effectMusicData.progress = 100;
                    //转aac为m4a
                    VideoUtils.transAAC2M4A(UgcFileManager.getDetailDraftFilePath(effectMusicData.sk));
                    SafeHandler.getInst().post(new Runnable() {
                        @Override
                        public void run() {
                            // If another loadMusic call ran during the copy, mLastLocalMusic is a
                            // different object and this result is discarded.
                            if (musicData != mLastLocalMusic) {
                                return;
                            }
                            localMusicComplete(effectMusicData, musicData);
                        }
                    });
                } catch (Exception e) {
                    // The partial file is removed so a later loadMusic does not find it and skip
                    // copying; the listener gets no callback here.
                    FileUtils.deleteFile(UgcFileManager.getDetailDraftFilePath(effectMusicData.sk));
                }
            }
        });
    }

    /**
     * Reports completion only when sk is set and the draft file exists; otherwise it returns
     * without any callback.
     */
    private void localMusicComplete(EffectInfo.EffectMusicData effectMusicData, MusicData musicData) {
        if (!TextUtils.isEmpty(effectMusicData.sk)) {
            String detailDraftFilePath = UgcFileManager.getDetailDraftFilePath(effectMusicData.sk);
            if (FileUtils.isExists(detailDraftFilePath)) {
                musicData.localPath = detailDraftFilePath;
                musicData.sk = effectMusicData.sk;
                musicData.mProgress = 100;
                if (mListener != null) {
                    mListener.onCompleted(musicData);
                }
            }
        }
    }

    /**
     * Reuses the draft file only when it exists and progress is 100; a file left without that
     * progress is downloaded again through a new Request.
     */
    private void startLoad(EffectInfo.EffectMusicData effectMusicData, MusicData musicData) {
        if (!TextUtils.isEmpty(effectMusicData.sk)) {
            String detailDraftFilePath = UgcFileManager.getDetailDraftFilePath(effectMusicData.sk);
            if (FileUtils.isExists(detailDraftFilePath) && effectMusicData.progress == 100) { //已下载
                musicData.localPath = detailDraftFilePath;
                musicData.sk = effectMusicData.sk;
                musicData.mProgress = effectMusicData.progress;
                if (mListener != null) {
                    mListener.onCompleted(musicData);
                }
            } else {
                mLastRequest = new Request(musicData, effectMusicData);
                mLastRequest.request();
            }

        } else {
            mLastRequest = new Request(musicData, effectMusicData);
            mLastRequest.request();
        }
    }

    /**
     * True if the ids match, or if the effect name equals either the title or musicName; false
     * when either argument is null.
     */
    public static boolean isPhotoThemeMusic(EffectInfo.EffectMusicData effectMusicData, MusicData musicData) {
        if (effectMusicData != null && musicData != null) {
            return TextUtils.equals(effectMusicData.id, musicData.id) || TextUtils.equals(effectMusicData.name, musicData.title) || TextUtils.equals(effectMusicData.name, musicData.musicName);
        }

        return false;
    }

    /**
     * After this, listener callbacks are skipped, and any later Request passes a null view to
     * MusicDownloadManager.
     */
    public void onDestroy() {
        mListener = null;
        mView = null;
    }

    /**
     * One network download; mDisable is set from outside when a newer load replaces it.
     */
    private class Request {
        private boolean mDisable;
        private MusicData mMusicData;
        private EffectInfo.EffectMusicData mEffectMusicData;

        Request(MusicData musicData, EffectInfo.EffectMusicData effectMusicData) {
            this.mMusicData = musicData;
            this.mEffectMusicData = effectMusicData;
        }

        private void request() {
            MusicDownloadManager.startDownload(mMusicData, mView, new MusicDownloadManager.DownloadStatus() {
                @Override
                public void onProgress(long count, long current, int rate) {
                    if (!mDisable) {
                        if (mListener != null) {
                            mListener.onProgress(count, current, rate);
                        }
                    }
                }

                @Override
                public void onCompleted(String filePath) {
                    // Written even when disabled, so the downloaded file stays recorded on the
                    // effect data for a later startLoad.
                    mEffectMusicData.sk = mMusicData.sk;
                    mEffectMusicData.progress = 100;
                    if (!mDisable) {
                        if (mListener != null) {
                            mListener.onCompleted(mMusicData);
                        }
                    }
                }

                @Override
                public void onFailed(DownloadException e) {
                    if (!mDisable) {
                        if (mListener != null) {
                            mListener.onFailed(e);
                        }
                    }
                }
            });
        }

    }

    /**
     * Receives progress, completion and failure for whichever load is currently active.
     */
    public interface DownloadStatusListener {
        void onProgress(long count, long current, int rate);

        void onCompleted(MusicData data);

        void onFailed(DownloadException e);
    }
}
