/*
 * Builds the file locations used by the capture and editing code, mostly under the SDK cache
 * directory from UgcSdk. Per-draft paths nest under draft/<session id>. The session id is set by
 * setSessionId or lazily taken from the clock in getSessionId, so every path for one draft shares
 * it until it is replaced. Directory getters built on getCacheSubdir create the folder and fall
 * back to the app's own cache directory when creation fails. getCacheFile, the legacy getters and
 * the string builders only compute locations. The capture directory and the free-space check use
 * external app storage instead.
 */
package com.baidu.ugc.capture.manager;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class CachePaths {

    /**
     * Shared by every draft path; when it is empty or null, the next getSessionId call assigns a
     * new one.
     */
    private static String sessionId;

    public static File getPublicTempDir() {
        return getCacheSubdir("public_succes_temp");
    }

    public static File getVideoUploadDir() {
        return getCacheSubdir("video_upload");
    }

    public static File getVideoCoverCacheDir() {
        return getCacheSubdir("video_cover_cache");
    }

    @Deprecated
    public static File getLegacyVideoCoverDir() {
        // Resolves under the external cache directory and never creates the child; returns null
        // when that directory is unavailable or missing. The two legacy getters below follow the
        // same rule.
        File externalCacheDir = AppContext.get().getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            return new File(externalCacheDir, "video_cover");
        }
        else {
            return null;
        }
    }

    @Deprecated
    public static File getLegacyPublicTempDir() {
        File externalCacheDir = AppContext.get().getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            return new File(externalCacheDir, "public_succes_temp");
        }
        else {
            return null;
        }
    }

    @Deprecated
    public static File getLegacyVideoUploadDir() {
        File externalCacheDir = AppContext.get().getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            return new File(externalCacheDir, "video_upload");
        }
        else {
            return null;
        }
    }

    /**
     * Both branches resolve to draft/<session id>/video_cover under the SDK cache dir. getDraftDir
     * creates it, or falls back to the app cache dir, while getLegacyDraftDir only builds the
     * path. So the cover folder is created only when the session's draft folder already exists.
     */
    public static File getVideoCoverDir() {
        String name = getSessionId() + File.separator + "video_cover";
        if (getLegacyDraftDir(getSessionId()).exists()) {
            return getDraftDir(name);
        }
        else {
            return getLegacyDraftDir(name);
        }
    }

    public static File getMuteAudioDir() {
        return getCacheSubdir("mute_audio");
    }

    public static String getMuteAudioPath() {
        // Only the path is built; the aac file itself is not created here.
        return new File(getMuteAudioDir(), "mute_audio.aac").getAbsolutePath();
    }

    public static String getMixDirPath() {
        // File joins the leading slash as a child name, giving <draft dir>/mix; the draft folder
        // is created by getDraftDir, but the mix folder is not.
        return new File(getDraftDir(getSessionId()), "/mix").getAbsolutePath();
    }

    public static File getVideoCoverDraftDir() {
        return getDraftDir(getSessionId() + File.separator + "video_cover");
    }

    public static void setSessionId(String sessionId) {
        CachePaths.sessionId = sessionId;
    }

    /**
     * Plain path under the SDK cache dir; nothing is created.
     */
    public static File getCacheFile(String name) {
        return new File(UgcSdk.getInstance().getCacheDir(), name);
    }

    public static File getLegacyDraftDir(String name) {
        return getCacheFile("draft" + File.separator + name);
    }

    public static File getTextWordsDir() {
        return getCacheSubdir("draft" + File.separator + getSessionId() + File.separator + "text_words");
    }

    public static File getDraftDir(String name) {
        return getCacheSubdir("draft" + File.separator + name);
    }

    /**
     * Returns the subfolder when it exists or mkdirs succeeds. If creation fails it returns the
     * app cache directory itself, so callers then read and write in that root instead. Example:
     * "font" gives <sdk cache>/font, or the app cache dir on failure.
     */
    public static File getCacheSubdir(String name) {
        File cacheDir = new File(UgcSdk.getInstance().getCacheDir(), name);
        if (!cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
                return cacheDir;
            }
            else {
                return AppContext.get().getCacheDir();
            }
        }
        else {
            return cacheDir;
        }
    }

    /**
     * Same create-or-fallback rule as getCacheSubdir, applied to the SDK cache root and returned
     * as a path string.
     */
    public static String getCacheRootPath(){
        File cacheDir = new File(UgcSdk.getInstance().getCacheDir());
        if (!cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
                return UgcSdk.getInstance().getCacheDir();
            }
            else {
                return AppContext.get().getCacheDir().getAbsolutePath();
            }
        }
        else {
            return UgcSdk.getInstance().getCacheDir();
        }
    }

    /**
     * Create-or-fallback like getCacheSubdir; listDraftNames reads this folder, so after a
     * fallback it lists the app cache dir's entries.
     */
    public static File getDraftRootDir() {
        File cacheDir = new File(UgcSdk.getInstance().getCacheDir(), "draft");
        if (!cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
                return cacheDir;
            }
            else {
                return AppContext.get().getCacheDir();
            }
        }
        else {
            return cacheDir;
        }
    }

    public static File getCartoonDir() {
        File cacheDir = new File(UgcSdk.getInstance().getCacheDir(), "cartoon");
        if (!cacheDir.exists()) {
            if (cacheDir.mkdirs()) {
                return cacheDir;
            }
            else {
                return AppContext.get().getCacheDir();
            }
        }
        else {
            return cacheDir;
        }
    }

    public static File getFontDir() {
        return getCacheSubdir("font");
    }

    public static File getTextBackgroundDir() {
        return getCacheSubdir("text_backgroud");
    }

    /**
     * Collects the names of every entry in the draft root, files and folders alike. A missing or
     * unreadable directory makes listFiles return null, which gives an empty list.
     */
    public static ArrayList<String> listDraftNames() {
        File[] files = getDraftRootDir().listFiles();
        ArrayList<String> names = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                names.add(files[i].getName());
            }
        }
        return names;
    }

    /**
     * Lazily assigns the current time in milliseconds as a decimal string. The first caller thus
     * fixes the id for all later draft paths until setSessionId replaces it.
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = String.valueOf(System.currentTimeMillis());
        }
        return sessionId;
    }

    public static File getDownloadMusicDir() {
        // download_music sits inside the current session's draft folder, so downloads are kept per
        // draft.
        return getDraftSubdir("download_music");
    }

    public static File getTempMusicDir() {
        return getCacheSubdir("temp_music");
    }

    public static File getTempMusicFile(String fileName) {
        return new File(getTempMusicDir(), fileName);
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount or a removed card counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns a relative name such as <session id>/breakpoint rather than an absolute path, and
     * creates nothing; getPhotoDir works the same way.
     */
    public static String getBreakpointDir() {
        return getSessionId() + File.separator + "breakpoint";
    }

    public static String getPhotoDir() {
        return getSessionId() + File.separator + "photo";
    }

    public static String getKsongAudioPath(String fileName) {
        return new File(getDraftSubdir("ksong_audio_mode"), fileName).getAbsolutePath();
    }

    public static File getFamilyDir() {
        return getDraftDir(getSessionId() + File.separator + "family");
    }

    public static String getDownloadMusicPath(String path) {
        return new File(getDownloadMusicDir(), path).getAbsolutePath();
    }

    /**
     * Builds draft/<session id>/<name>, creating it through getDraftDir and then mkdirs.
     */
    public static File getDraftSubdir(String name) {
        File dir = getDraftDir(getSessionId() + File.separator + name);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Ensures the session's draft folder exists, then names the file merge_<millis>.mp4 inside it;
     * only the path is returned.
     */
    public static String newMergeFilePath() {
        File dir = getDraftDir(getSessionId());
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "/merge_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    public static String newMusicWavePath() {
        return getDraftFilePath("music_wave_temp_" + System.currentTimeMillis());
    }

    public static String newCompressFilePath(String fileType) {
        // fileType is appended as given, so ".mp4" yields names like <millis>_4821.mp4. The random
        // 0–9999 suffix separates calls made in the same millisecond.
        String name = System.currentTimeMillis() + "_" + new Random().nextInt(10000) + fileType;
        return new File(getDraftSubdir("compress"), name).getAbsolutePath();
    }

    /**
     * The session's draft folder is created through getDraftDir, but the named file is not.
     */
    public static String getDraftFilePath(String name) {
        return new File(getDraftDir(getSessionId()), name).getAbsolutePath();
    }

    /**
     * Free bytes available to the app on the volume holding the capture directory, computed as
     * available blocks times block size. For example, 1,000 blocks of 4,096 bytes gives 4,096,000.
     * Any exception, such as StatFs rejecting the path, yields 0.
     */
    public static long getAvailableSpace() {
        try {
            File file = getCaptureDir();
            if (null == file) {
                return 0L;
            }
            StatFs stats = new StatFs(file.toString());
            long blockSize;
            long blockCount;
            // The long getters exist from API 18; older levels use the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stats.getBlockSizeLong();
                blockCount = stats.getAvailableBlocksLong();
            }
            else {
                blockSize = stats.getBlockSize();
                blockCount = stats.getAvailableBlocks();
            }
            return blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Uses the app's external files dir only while storage is mounted. Otherwise the parent is
     * null, and File treats "ugccapture" as a relative path. The folder is created if missing.
     */
    public static File getCaptureDir() {
        File externalDir = null;
        if(isExternalStorageMounted()) {
            externalDir = AppContext.get().getExternalFilesDir(null);
        }
        File file = new File(externalDir, "ugccapture");
        if( !file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getPlayerCacheDir() {
        return getCacheSubdir("p_video_c_player");
    }

}
