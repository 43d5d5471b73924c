/*
 * Turns the music carried by an effect into a local file and hands a filled MusicData to
 * EffectMusicListener. loadEffectMusic hashes the asset path or the zip path into
 * effectMusicData.sk. If no draft file exists under that key, MusicStreamWriter copies the stream
 * on the thread pool and posts MusicStreamCopyDone back to the main handler; otherwise loading
 * goes straight on. Both routes end in onMusicReady. The id-keyed map filled by cacheMusic is
 * separate from this flow.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;

import com.baidu.ugc.AppContextUtil;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.utils.AssetUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 特效中的音乐
 */

public class EffectMusicLoader {

    /**
     * Keyed by effect id. It is filled only through cacheMusic and read through isCached and
     * getCached; loadEffectMusic never touches it.
     */
    private Map<String, MusicData> musicCache = new HashMap<>();
    private EffectMusicListener listener;
    private LoadState loadState;

    public EffectMusicLoader(EffectMusicListener listener) {
        this.listener = listener;
    }

    /**
     * The copy runs on the shared thread pool, so this returns before the file exists. Completion
     * comes back later through onMusicReady.
     */
    private void saveStream(EffectInfo.EffectMusicData effectMusicData, MusicData musicData, InputStream inputStream) {
        ThreadPool.getInstance().execute(new MusicStreamWriter(this, inputStream, effectMusicData, musicData));
    }

    /**
     * Called directly on the already-cached path, and from MusicStreamCopyDone after a copy. The
     * check uses getDownloadMusicPath(sk), so if sk is empty or that file is missing, nothing is
     * reported, not even onError. On success, localPath and sk are copied over and progress is
     * forced to 100.
     */
    final void onMusicReady(EffectInfo.EffectMusicData effectMusicData, MusicData musicData) {
        // 判断是否保存成功
        if (!TextUtils.isEmpty(effectMusicData.sk)) {
            String downloadMusicPath = CachePaths.getDownloadMusicPath(effectMusicData.sk);
            if (FileUtils3.fileExists(downloadMusicPath)) {
                musicData.localPath = downloadMusicPath;
                musicData.sk = effectMusicData.sk;
                // 转成本地音乐之后就直接把进度设置成100%
                musicData.mProgress = 100;
                if (listener != null) {
                    listener.onLocalMusicReady(musicData);
                }
            }
        }
    }

    public interface EffectMusicListener {

        /**
         * 本地音乐准备完毕
         */
        void onLocalMusicReady(MusicData musicData);

        void onError(Exception e);
    }

    private class LoadState {
        private boolean cancelled;
    }

    public boolean isCached(String effectId) {
        return musicCache != null && musicCache.containsKey(effectId);
    }

    public MusicData getCached(String effectId) {
        return musicCache != null ? musicCache.get(effectId) : null;
    }

    /**
     * Only one source is used: a non-empty localAssetsPath wins over musicZipPath, and if both are
     * empty the method returns with no callback. The hash of the chosen path becomes sk, so the
     * same path always maps to the same cache key.
     */
    public void loadEffectMusic(final EffectInfo.EffectMusicData effectMusicData) {
        // 将EffectMusicData转成MusicData
        final MusicData musicData = new MusicData();
        musicData.id = effectMusicData.id;
        musicData.title = effectMusicData.name;
        musicData.icon = effectMusicData.cover;
        musicData.duration = effectMusicData.duration;
        musicData.singer = effectMusicData.singer;
        musicData.musicType = effectMusicData.musicType;

        // 之前如果有加载请求，则取消
        if (loadState != null) {
            loadState.cancelled = true;
        }

        // 先检查是否已经导入，未导入则从Asset中复制文件
        if (!TextUtils.isEmpty(effectMusicData.localAssetsPath)) {
            String magicCode = HashUtils.hash(effectMusicData.localAssetsPath);
            effectMusicData.sk = magicCode;
            String draftFilePath = CachePaths.getDraftFilePath(magicCode);
            boolean effectMusicExists = FileUtils3.fileExists(draftFilePath);
            if (!effectMusicExists) {
                InputStream inputStream = AssetUtils.openAsset(AppContextUtil.getGlobalContext(), effectMusicData.localAssetsPath);
                saveStream(effectMusicData, musicData, inputStream);
            } else {
                // 缓存中已经存在音乐，直接返回本地音乐路径
                effectMusicData.progress = 100;
                onMusicReady(effectMusicData, musicData);
            }
            // 本地音乐路径是zip路径
        } else if (!TextUtils.isEmpty(effectMusicData.musicZipPath)) {
            String magic = HashUtils.hash(effectMusicData.musicZipPath);
            effectMusicData.sk = magic;
            String draftFilePath = CachePaths.getDraftFilePath(magic);
            boolean effectMusicExists = FileUtils3.fileExists(draftFilePath);
            if (!effectMusicExists) {
                try {
                    // Opening a missing or unreadable zip path throws here, and that is turned
                    // into onError. Failures inside the writer itself are not reported to the
                    // listener.
                    saveStream(effectMusicData, musicData, new FileInputStream(effectMusicData.musicZipPath));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(new Exception("文件不存在"));
                    }
                }
            } else {
                // 缓存中已经存在音乐，直接返回本地音乐路径
                effectMusicData.progress = 100;
                onMusicReady(effectMusicData, musicData);
            }
        }
    }

    /**
     * After this, onMusicReady and the zip error path skip their callbacks.
     */
    public void clearListener() {
        this.listener = null;
    }

    public void cacheMusic(String key, MusicData data) {
        if (musicCache != null) {
            musicCache.put(key, data);
        }
    }
}
