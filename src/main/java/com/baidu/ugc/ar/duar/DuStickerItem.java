/*
 * Adds file handling to the server sticker bean. parse derives two paths from sk or id: the
 * unpacked folder and a zip beside it. download fetches file into the zip path, onResLoaded
 * unpacks it and removes the zip, isResLoaded then checks the folder, and getSticker passes the
 * folder to the engine. The nested VideoInfo types carry a sample video as JSON strings. equals
 * and hashCode use only id, so items match across reparses.
 */
package com.baidu.ugc.ar.duar;

import android.text.TextUtils;

import com.baidu.minivideo.arface.bean.Sticker;
import com.baidu.ugc.ar.StickerDownloadManager;
import com.baidu.ugc.bean.ARStickerItem;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.ui.manager.UgcFileManager;
import com.baidu.ugc.utils.FileUtils3;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AR sticker of the capture and preview sticker panels: the server's sticker description
 * (ARStickerItem) plus where its zip downloads to and is unpacked (under the capture cache's
 * sticker folder, named after its sk or id), its collected and download state, and its example
 * video. getSticker hands the unpacked sticker to the AR engine. Two items are the same sticker
 * when their ids match.
 */
public class DuStickerItem extends ARStickerItem {

    /** sticker_mode of a sticker that opens the album, uploads family photos, plays a game. */
    public static final int STICKER_MODE_ALBUM = 1;
    public static final int STICKER_MODE_FAMILY_UPLOAD = 2;
    public static final int STICKER_MODE_GAME = 3;

    public boolean mHasCollected;
    public AtomicInteger mResDownloadCount = new AtomicInteger(0);

    /**
     * Both stay null when parse saw neither sk nor id; isResLoaded is then false and download does
     * nothing.
     */
    private String mFilePath;
    private String mLoadingFile;
    private ExampleVideoInfo mExampleVideoInfo;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        // super.parse runs even for null data; only the path setup is skipped.
        if (data == null) {
            return;
        }
        // sk takes precedence over id for the folder name. For example, an empty sk and id "123"
        // give the sticker folder's child 123 and 123.zip beside it.
        String name = !TextUtils.isEmpty(sk) ? sk : id;
        if (!TextUtils.isEmpty(name)) {
            File dir = UgcFileManager.getPrivateCaptureRootChildDir(UgcFileManager.DIR_STICKER);
            File unpacked = new File(dir, name);
            mFilePath = unpacked.getAbsolutePath();
            // the download lands next to the unpacked folder
            mLoadingFile = mFilePath + ".zip";
        }
    }

    /** Reads a sticker as toJson wrote it; empty or malformed text leaves it unset. */
    public void parse(String json) {
        // Empty text returns without touching any field; on a JSON error the trace is printed and
        // the item keeps its earlier values.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public int getControlMode() {
        return controlMode;
    }

    public String getExampleVid() {
        return mExampleVid;
    }

    public String getGameScore() {
        return mGameScore;
    }

    public void setGameScore(String gameScore) {
        mGameScore = gameScore;
    }

    public String getThumPath() {
        return bgurl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getLoadingFile() {
        return mLoadingFile;
    }

    public boolean isOpenAlbumMode() {
        return mStickerMode == STICKER_MODE_ALBUM;
    }

    public boolean isFamilyUploadMode() {
        return mStickerMode == STICKER_MODE_FAMILY_UPLOAD;
    }

    public boolean isGameMode() {
        return mStickerMode == STICKER_MODE_GAME;
    }

    public ExampleVideoInfo getExampleVideoInfo() {
        return mExampleVideoInfo;
    }

    public void setExampleVideoInfo(ExampleVideoInfo exampleVideoInfo) {
        mExampleVideoInfo = exampleVideoInfo;
    }

    /** The sticker has been unpacked. */
    public boolean isResLoaded() {
        // Loaded means a directory with at least one entry, so an empty folder counts as not
        // loaded.
        if (TextUtils.isEmpty(mFilePath)) {
            return false;
        }
        File dir = new File(mFilePath);
        String[] names = dir.list();
        return dir.isDirectory() && names != null && names.length > 0;
    }

    /** The sticker's music, if it has one, is on disk. */
    public boolean isStickerMusicResLoaded() {
        // A sticker without music, or with music that has no id, needs nothing and counts as
        // loaded; otherwise the music's local path must exist.
        if (musicCompilation == null || TextUtils.isEmpty(musicCompilation.id)) {
            return true;
        }
        return !TextUtils.isEmpty(musicCompilation.localPath) && new File(musicCompilation.localPath).exists();
    }

    /**
     * Unpacks the downloaded zip into the sticker folder and deletes the zip. True when the sticker
     * is there afterwards; on failure the half-unpacked folder is removed.
     */
    public boolean onResLoaded(String zipPath) {
        boolean loaded = false;
        try {
            File zip = new File(zipPath);
            // The zip is deleted only after unzip returns. If unzip throws, the partial folder is
            // deleted instead, and when called from download, onFailed then removes the zip.
            FileUtils3.unzipFile(zip, mFilePath);
            // Success is judged by the folder's contents rather than by unzip returning, so an
            // archive that unpacks to nothing gives false.
            loaded = isResLoaded();
            zip.delete();
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils3.deleteRecursively(new File(mFilePath));
        }
        return loaded;
    }

    /**
     * Downloads the sticker zip from file to the loading path and unpacks it, reporting to the
     * callback. Nothing happens for a sticker without a loading path.
     */
    public void download(final StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem> callback) {
        if (TextUtils.isEmpty(mLoadingFile) || TextUtils.isEmpty(file)) {
            return;
        }
        // The loading path is split into its folder and file name for the download manager.
        final File target = new File(mLoadingFile);
        final DuStickerItem item = this;
        DownloadManager.getInstance().download(file, target.getParent(), target.getName(), new DownloadCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // onStarted is forwarded only while the manager still reports this url as running.
                if (callback != null && DownloadManager.getInstance().isRunning(file)) {
                    callback.onStarted(item);
                }
            }

            @Override
            public void onProgress(long completed, long total, int progress) {
                super.onProgress(completed, total, progress);
                if (callback != null) {
                    callback.onProgress(item, completed, total, progress);
                }
            }

            @Override
            public void onCompleted(String filePath) {
                super.onCompleted(filePath);
                // Unpacking runs inside the completion callback. An unpack failure goes through
                // onFailed, so the zip is deleted and the caller sees a single failure path.
                if (onResLoaded(filePath)) {
                    if (callback != null) {
                        callback.onCompleted(item);
                    }
                } else {
                    onFailed(new DownloadException("unzip failed with " + filePath));
                }
            }

            @Override
            public void onFailed(DownloadException e) {
                super.onFailed(e);
                // Deletes the zip or the partial download; the unpacked folder is handled in
                // onResLoaded.
                target.delete();
                if (callback != null) {
                    // A null exception reports code 0 and a null message; the second number is
                    // always 0 from here.
                    callback.onFailed(item, e == null ? 0 : e.getErrorCode(), 0, e == null ? null : e.getErrorMessage());
                }
            }
        });
    }

    /** The unpacked sticker as the AR engine takes it. */
    public Sticker getSticker() {
        Sticker sticker = new Sticker();
        sticker.setId(id);
        // Uses getFilePath, so a subclass that overrides it, such as a local face file, passes its
        // own path.
        sticker.setPath(getFilePath());
        sticker.setArType(mArType);
        return sticker;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two distinct items with null ids are never equal; hashCode also uses id alone, so the
        // two stay consistent.
        return obj instanceof DuStickerItem && id != null && id.equals(((DuStickerItem) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /** A sticker's sample video as the player page shows it. toJson/fromJson carry it there. */
    public static class VideoInfo implements Serializable {
        private String stickerId;
        private String name;
        private String coverUrl;
        private String videoUrl;

        public String getStickerId() {
            return stickerId;
        }

        public void setStickerId(String stickerId) {
            this.stickerId = stickerId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String toJson() {
            JSONObject jo = new JSONObject();
            // In org.json, putting a null value stores nothing for that key, so null fields are
            // simply absent from the text.
            try {
                jo.put("sticker_id", stickerId);
                jo.put("name", name);
                jo.put("cover_url", coverUrl);
                jo.put("video_url", videoUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        }

        /** Reads what toJson wrote; null for empty or malformed text. */
        public static VideoInfo fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject jo = new JSONObject(json);
                VideoInfo info = new VideoInfo();
                // isNull is true both for a missing key and for JSON null, so absent fields come
                // back as null rather than the empty string that optString would give.
                info.stickerId = jo.isNull("sticker_id") ? null : jo.optString("sticker_id");
                info.name = jo.isNull("name") ? null : jo.optString("name");
                info.coverUrl = jo.isNull("cover_url") ? null : jo.optString("cover_url");
                info.videoUrl = jo.isNull("video_url") ? null : jo.optString("video_url");
                return info;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /** The sample video found for a sticker: its poster and play url, and whose it is. */
    public static class ExampleVideoInfo extends VideoInfo {

        /**
         * These only rename: poster and play url map onto cover and video url, so the JSON keys
         * stay the same.
         */
        public void setPosterUrl(String posterUrl) {
            setCoverUrl(posterUrl);
        }

        public void setVideoPlayUrl(String videoPlayUrl) {
            setVideoUrl(videoPlayUrl);
        }

        public String getVideoPlayUrl() {
            return getVideoUrl();
        }

        public void setStickerName(String stickerName) {
            setName(stickerName);
        }

        public String getStickerName() {
            return getName();
        }
    }

    /** Whether the face SDK of the given version can run this sticker (its minimum SDK version). */
    public boolean isSupport(int sdkVersion) {
        // Example: with a minimum of 3, SDK 3 or 5 is supported and SDK 2 is not.
        return mMinVersion <= sdkVersion;
    }
}
