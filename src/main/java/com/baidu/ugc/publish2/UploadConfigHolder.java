/*
 * A process-wide singleton that groups three pieces of publish state: the token config with the
 * uploaders registered on it, the cache of the last source and its compressed copy, and the flags
 * of the current publish. ChunkUploader adds itself to uploadConfig and removes itself on release,
 * so stopAll can stop every running upload at once. Session.reset ends a publish by releasing the
 * config and clearing skipCompress. The cache's source, compressed fields and cached upload info
 * are left as they are for the next attempt.
 */
package com.baidu.ugc.publish2;

import android.text.TextUtils;

import com.baidu.ugc.video.upload.credentials.VideoUploadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the upload chain keeps between attempts of one publish: the token answer (uploadConfig),
 * the source/compressed file and the media id of the last attempt (cache), so a retry does not
 * compress, ask a token or apply a media id again.
 */
public class UploadConfigHolder {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final UploadConfigHolder INSTANCE = new UploadConfigHolder();

    public final UploadConfig uploadConfig = new UploadConfig();
    /**
     * Holds the same UploadConfig object as the holder's uploadConfig field.
     */
    public final UploadCache cache = new UploadCache(uploadConfig);
    public final Session session = new Session();
    /** The media id, key and bucket of the last video upload, for error reports. */
    public String uploadLog;

    public static UploadConfigHolder getInstance() {
        return INSTANCE;
    }

    /** The token answer and the uploaders running with it. */
    public static class UploadConfig {
        public VideoUploadInfo videoInfo;
        /**
         * Guarded by this UploadConfig's monitor, because uploaders register and stop from
         * different threads.
         */
        private final List<ChunkUploader> running = new ArrayList<>();

        synchronized void add(ChunkUploader uploader) {
            running.add(uploader);
        }

        synchronized void remove(ChunkUploader uploader) {
            running.remove(uploader);
        }

        /** Stops every upload started with this config. */
        public void stopAll() {
            List<ChunkUploader> copy;
            synchronized (this) {
                // The list is copied and cleared under the lock, and the stops run outside it, so
                // a slow stop does not block add or remove on other threads.
                copy = new ArrayList<>(running);
                running.clear();
            }
            for (ChunkUploader uploader : copy) {
                uploader.stop();
            }
        }

        /** Stops the uploads and forgets the token. */
        public void release() {
            stopAll();
            // Cleared after the stops, so the next upload needs a new token.
            videoInfo = null;
        }
    }

    /** The file of the last attempt and what was done with it. */
    public static class UploadCache {
        public final UploadConfig uploadConfig;
        public String sourcePath;
        public String sourceMd5;
        public boolean compressed;
        public String compressedPath;
        public boolean skipCompress;
        /** Media id (contentType), source bucket (status) and source key (errorMessage). */
        public VideoUploadInfo cachedUploadInfo;

        UploadCache(UploadConfig uploadConfig) {
            this.uploadConfig = uploadConfig;
        }

        /** A new source: forgets the compressed copy and the media id of the old one. */
        public void update(String path, String md5) {
            // The same path and MD5 keep everything, and TextUtils.equals treats two nulls as
            // equal; a re-edited file at the same path has a new MD5, which drops the compressed
            // copy and the cached media info.
            if (TextUtils.equals(path, sourcePath) && TextUtils.equals(md5, sourceMd5)) {
                return;
            }
            sourcePath = path;
            sourceMd5 = md5;
            compressed = false;
            compressedPath = null;
            clearMediaInfo();
        }

        public void clearMediaInfo() {
            cachedUploadInfo = null;
        }
    }

    /** Flags of the current publish. */
    public static class Session {
        public boolean forceUpload;

        public void reset() {
            forceUpload = false;
            // Goes through the singleton directly, so resetting any Session object changes the
            // shared config and cache.
            INSTANCE.uploadConfig.release();
            INSTANCE.cache.skipCompress = false;
        }
    }
}
