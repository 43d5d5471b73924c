/*
 * Holds one downloadable sticker resource that is parsed from JSON and installed from a zip
 * archive into a per-resource location in a cache directory shared by all instances. That location
 * is derived lazily from a hash of the file URL and then cached, so getLocalPath,
 * getPathWithSuffix and installFrom all resolve to the same file. The ready flag is only as fresh
 * as the last updateReady call, which parseJson, installFrom and isAvailable each make.
 */
package com.baidu.ugc.sticker.resource;

import android.text.TextUtils;

import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.FileUtils3;

import java.io.File;

import org.json.JSONObject;


public class RichStickerResource {

    /**
     * Shared by every instance and created on the first getCacheDir call.
     */
    private static File cacheDir;
    public String resourceId;
    public int frameCount;
    public int fps;
    public String suffix;
    public String iconUrl;
    public String fileUrl;
    /**
     * Stale between updateReady calls; isAvailable refreshes it before returning it.
     */
    public boolean ready;
    public File localFile;
    /**
     * Set once by getPathWithSuffix and never recomputed, so the first suffix wins: after ".png",
     * a later call with ".gif" still returns the ".png" path.
     */
    public String localPath;
    public String localFileName;

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    protected void updateReady() {
        // Ready when the local path equals the literal "none" or names something that exists on
        // storage.
        ready = "none".equals(getLocalPath()) || FileUtils3.isExistingOnSdCard(getLocalPath());
    }

    public String getLocalPath() {
        // Returns "" when no local file can be derived, which happens when hashing the URL yields
        // null.
        if (getLocalFile() == null) {
            return "";
        }
        return getLocalFile().getAbsolutePath();
    }

    public File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = FileUtils3.getCacheDirectory("rich_sticker");
        }
        return cacheDir;
    }

    public String getPathWithSuffix(String suffix) {
        if (TextUtils.isEmpty(localPath)) {
            localPath = getLocalPath() + suffix;
        }
        return localPath;
    }

    public File getLocalFile() {
        // The file name defaults to the hash of fileUrl unless localFileName was already set. If
        // that name stays null, localFile stays null and the derivation is retried on the next
        // call.
        if (localFile == null) {
            if (TextUtils.isEmpty(localFileName)) {
                localFileName = HashUtils.hash(fileUrl);
            }
            if (localFileName != null) {
                setLocalFile(new File(getCacheDir(), localFileName));
            }

        }
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public boolean isAvailable() {
        updateReady();
        return ready;
    }


    /**
     * Clears any leftover temp output, unzips the archive into it, renames it onto the local file
     * and then deletes the archive. A failure before the rename returns false, and the local file
     * is removed either way after an exception.
     */
    public boolean installFrom(String srcPath) {
        boolean unzipFile = false;
        boolean renamed = false;
        try {
            File downloadFile = new File(srcPath);
            // Unzipping into a ".tmp" sibling means the final location is only replaced by the
            // rename.
            File tempPath = new File(getLocalPath() + ".tmp");
            if (tempPath.exists()) {
                FileUtils3.deleteDirectoryRecursively(tempPath);
                try {
                    tempPath.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FileUtils3.unzipFile(downloadFile, tempPath);
            unzipFile = isNotEmpty(tempPath.getAbsolutePath());
            if (!unzipFile) {
                FileUtils3.deleteFileQuietly(tempPath);
            }
            tempPath.renameTo(getLocalFile());
            renamed = true;
            FileUtils3.deleteFileByPath(srcPath);
        } catch (Exception e) {
            // A failure while removing the downloaded archive keeps the unzip result.
            if (!renamed) {
                unzipFile = false;
            }
            e.printStackTrace();
            FileUtils3.deleteDirectoryRecursively(getLocalFile());
        }
        updateReady();
        return unzipFile;
    }

    public void parseJson(JSONObject jo) {
        // A null object leaves every field unchanged. Missing keys become "" through optString or
        // 0 through optInt.
        if (jo != null) {
            resourceId = jo.optString("id");
            jo.optString("name");
            iconUrl = jo.optString("icon");
            fileUrl = jo.optString("file");
            jo.optString("isDynamic");
            fps = jo.optInt("fps");
            frameCount = jo.optInt("count");
            suffix = jo.optString("suffix");
            updateReady();
        }
    }
}
