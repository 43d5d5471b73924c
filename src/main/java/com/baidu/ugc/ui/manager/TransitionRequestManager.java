/*
 * Fetches the list of video transitions from the "gltransition" post API with a cache-first
 * pattern, and downloads and unpacks the package of a chosen transition. request moves to an IO
 * thread, readCache delivers a parsed cache file and then refreshes it, and executeNetwork writes
 * good responses back to the cache and reports to the callback only when no cached list was
 * delivered. A non-null list handed to onSuccess gets a local "no transition" entry at index 0.
 * downloadTransition uses the resource parent dir that parse sets on each item as the base for the
 * .temp download, the .zip file and the unzip target.
 */
package com.baidu.ugc.ui.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.download.DownloadManager;
import com.baidu.ugc.download.base.DownloadCallback;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogPkgManager;
import com.baidu.ugc.multimedia.entity.TransitionItem;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Md5;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;

import common.executor.ThreadPool;
import common.network.HttpCallback;
import common.network.HttpPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransitionRequestManager {

    /**
     * Root for unpacked transition packages; parse places each item's resource dir directly under
     * it.
     */
    private static File mTransitionDir = UgcFileManager.getPrivateCaptureRootChildDir("transition");
    /**
     * Raw JSON of the last network response whose parse gave a non-empty list.
     */
    private static File mCacheFile = new File(UgcFileManager.getPrivateCaptureRootChildDir(
            "network"), "transition_cache");

    public interface TransitionRequestCallback {
        void onSuccess(List<TransitionItem> data);
        void onFailed();
    }

    /**
     * Download progress for one item; onStarted is only forwarded while the download is running,
     * and the completion result after unzipping is posted through SafeHandler.
     */
    public interface OnTransitionDownloadCallback {
        void onStarted(TransitionItem item);
        void onCompleted(TransitionItem item);
        void onProgress(TransitionItem item,long totalSize,long completedSize,int percent);
        void onFailed(TransitionItem item);

    }

    public static void request(final Context context, final TransitionRequestCallback callback) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                readCache(context, callback);
            }
        });
    }

    /**
     * Reading and parsing run on the IO thread; an empty or unparsable cache falls through to
     * executeNetwork(false) so the network answer reaches the callback, while a usable cache is
     * delivered first and then refreshed with executeNetwork(true).
     */
    private static void readCache(final Context context, final TransitionRequestCallback callback) {
        String cache = FileUtils.readText(mCacheFile);
        if (!TextUtils.isEmpty(cache)) {
            final List<TransitionItem> data = parse(cache);
            if (data == null || ListUtils.isEmpty(data)) {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        executeNetwork(context, false, callback);
                    }
                });
            } else {
                // Inserts the local no-transition entry before delivery; for example a cache with
                // 4 transitions reaches the caller as 5 items, the first with id "0".
                data.add(0, getNoTransition());
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        // true keeps the refresh from reporting to the callback, so for this
                        // request the caller only sees the cached list.
                        executeNetwork(context, true, callback);
                    }
                });
            }
        } else {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    executeNetwork(context, false, callback);
                }
            });
        }
    }

    /**
     * Without a non-empty API base from the UgcSdk callback it returns before any request is made,
     * and the callback is not called.
     */
    private static void executeNetwork(Context context, final boolean hasUseCache, final TransitionRequestCallback callback) {
        String mApiBase = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            mApiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        if (TextUtils.isEmpty(mApiBase)) {
            return;
        }

        // "gltransition" names both the posted request and the response object that isSuccess and
        // parse read.
        HttpPool.getInstance().submitPost(context, mApiBase, HttpPool.makePostParams("gltransition"), new HttpCallback() {
            @Override
            public void onload(final JSONObject jsonObject) {
                if (TransitionRequestManager.isSuccess(jsonObject)) {
                    List<TransitionItem> data = parse(jsonObject.toString());
                    // Only a non-empty parsed list is written to the cache, and the write runs on
                    // an IO thread.
                    if (!ListUtils.isEmpty(data)) {
                        ThreadPool.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.saveText(mCacheFile.getAbsolutePath(), jsonObject.toString());
                            }
                        });
                    }
                    // On this uncached path the result goes to onSuccess even when parse returned
                    // null; only a non-null list gets the no-transition entry first.
                    if (!hasUseCache && callback != null) {
                        if (data != null) {
                            data.add(0, getNoTransition());
                        }
                        callback.onSuccess(data);
                    }
                } else {
                    if (!hasUseCache && callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                if (!hasUseCache && callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Success needs a "gltransition" object whose "status" string is exactly "0"; anything else,
     * including a missing object, is false.
     */
    private static boolean isSuccess(JSONObject json) {
        if (json == null) {
            return false;
        }
        JSONObject result = json.optJSONObject("gltransition");
        if (result == null) {
            return false;
        }
        String status = result.optString("status");
        if (TextUtils.isEmpty(status) || !"0".equals(status)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for empty text, a failed status, a missing or empty data array, or any
     * exception, which is swallowed; non-object entries are skipped. The returned list has no
     * no-transition entry; callers in this class add it.
     */
    public static List<TransitionItem> parse(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonStr);

            if (!isSuccess(json)) {
                return null;
            }

            JSONArray dataList = json.optJSONObject("gltransition").optJSONArray("data");
            if (dataList == null || dataList.length() == 0) {
                return null;
            }
            List<TransitionItem> transitionList = new ArrayList<>();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject item = dataList.optJSONObject(index);
                if (item == null) {
                    continue;
                }
                TransitionItem transitionItem = new TransitionItem();
                transitionItem.setSmallIcon(item.optString("small_icon"));
                transitionItem.setBigIcon(item.optString("big_icon"));
                transitionItem.setId(item.optString("id"));
                transitionItem.setSign(item.optString("sign"));
                transitionItem.setTransitionName(item.optString("name"));
                transitionItem.setResourceUrl(item.optString("file"));
                transitionItem.setTransitionId(item.optString("transition_id"));
                // The directory name is the item's sign when isPlainName accepts it, otherwise
                // Md5.toMd5 of its file URL; for example sign "abc" gives <transition dir>/abc,
                // while an empty sign or "../x" falls back to the URL value, so each item's dir
                // stays one level under mTransitionDir.
                transitionItem.setResourceParentDir(mTransitionDir.getAbsolutePath() + File.separator +
                        (isPlainName(transitionItem.getSign()) ? transitionItem.getSign() : Md5.toMd5(transitionItem.getResourceUrl())));
                transitionItem.setResourceFile(new File(transitionItem.getResourceParentDir()));

                transitionList.add(transitionItem);
            }
            return transitionList;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Downloads to <dir>.temp; on completion an IO task renames it to <dir>.zip, removes any
     * earlier <dir>, unpacks the zip into <dir> and needs VlogPkgManager to load a transition
     * config from the first subdirectory. An item without a resource parent dir fails at once
     * without starting a download.
     */
    public static void downloadTransition(final TransitionItem item,
                                               final OnTransitionDownloadCallback callback) {

        final String loadingFilePrefix = item.getResourceParentDir();
        if(TextUtils.isEmpty(loadingFilePrefix)) {
            if (callback != null) {
                callback.onFailed(item);
            }
            return;
        }
        final File loadingFile = new File(loadingFilePrefix + ".temp");
        final File finalFile = new File(loadingFilePrefix + ".zip");

        DownloadManager.getInstance().download(item.getResourceUrl(),
                loadingFile.getParent(), loadingFile.getName(), new DownloadCallback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                        // onStarted is forwarded only while the download manager still reports
                        // this URL as running.
                        if (DownloadManager.getInstance().isRunning(item.getResourceUrl())) {
                            if (callback != null) {
                                callback.onStarted(item);
                            }
                        }
                    }

                    @Override
                    public void onProgress(long totalSize, long completedSize, int percent) {
                        super.onProgress(totalSize, completedSize, percent);
                        if (callback != null) {
                            callback.onProgress(item,totalSize,completedSize,percent);
                        }
                    }

                    @Override
                    public void onCompleted(final String path) {
                        super.onCompleted(path);

                        ThreadPool.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadingFile.renameTo(finalFile);
                                    // Removes an earlier unpack of this item so the new package
                                    // does not mix with old files.
                                    if(FileUtils.isExists(loadingFilePrefix)) {
                                        FileUtils.deleteFileOrDir(new File(loadingFilePrefix));
                                    }
                                    boolean success = false;
                                    // unzipFile returns the first subdirectory path, "" when there
                                    // is none, or null after an exception; the last two leave
                                    // success false, so the callback gets onFailed.
                                    String resourceParentDir = unzipFile(finalFile.getAbsolutePath(), loadingFilePrefix);
                                    if (!TextUtils.isEmpty(resourceParentDir)) {
                                        MediaTransitionConfig config = VlogPkgManager.getInstance().loadTransitionConfig(resourceParentDir);
                                        if (config != null) {
                                            item.setTransitionConfig(config);
                                            success = true;
                                        } else {
                                            // A package without a loadable config is deleted, so
                                            // the next download of this item starts from an empty
                                            // dir.
                                            FileUtils.deleteFileOrDir(new File(loadingFilePrefix));
                                            success = false;
                                        }
                                    }

                                    if (callback != null) {
                                        final boolean finalSuccess = success;
                                        // The result is handed to the callback through SafeHandler
                                        // rather than on the IO thread.
                                        SafeHandler.getInst().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalSuccess) {
                                                    callback.onCompleted(item);
                                                } else {
                                                    callback.onFailed(item);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onFailed(item);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(DownloadException exception) {
                        super.onFailed(exception);
                        // This deletes only this item's partial download, leaving other items
                        // in the transition directory untouched.
                        FileUtils.deleteFileOrDir(loadingFile);
                        if (callback != null) {
                            callback.onFailed(item);
                        }
                    }
                });
    }


    /**
     * Unpacks zipPath into unZipPath and deletes the zip, then returns the absolute path of the
     * first directory in listFiles() order inside unZipPath; for example a zip holding folder
     * "fade" gives <dir>/fade. Returns "" when unZipPath is missing, is not a directory or holds
     * no subdirectory, and null on any exception after deleting both the zip and unZipPath.
     */
    private static String unzipFile(String zipPath, String unZipPath) {

        try {
            FileUtils.unzipFile(new File(zipPath), unZipPath);

            //delete the downloaded zip file
            FileUtils.deleteFile(zipPath);

            if (FileUtils.isExists(unZipPath)) {
                File unzipFile = new File(unZipPath);

                if (unzipFile.isDirectory()) {
                    if (unzipFile.listFiles().length > 0) {
                        for (int i = 0; i < unzipFile.listFiles().length; i++) {
                            if (unzipFile.listFiles()[i].isDirectory()) {
                                File resourceFile = unzipFile.listFiles()[i];
                                return resourceFile.exists() ? resourceFile.getAbsolutePath() : "";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileUtils.deleteFile(zipPath);
            if (!TextUtils.isEmpty(unZipPath)) {
                FileUtils.deleteFileOrDir(new File(unZipPath));
            }
            return null;
        }
        return "";
    }


    /**
     * True only for a non-empty name other than "." and "..", containing neither '/' nor '\\' nor
     * the platform separator, so it can serve as a single directory name.
     */
    private static boolean isPlainName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Builds the local entry placed at index 0 of delivered lists: a drawable icon, a name from
     * string resources, transition type 1 and id "0", with no resource URL or dir set.
     */
    private static TransitionItem getNoTransition() {
        TransitionItem transitionItem = new TransitionItem();
        transitionItem.setLocalIconId(R.drawable.icon_no_transition);
        transitionItem.setTransitionName(ResourceReader.getString(R.string.ugc_no_transition));
        transitionItem.setTransitionType(1);
        transitionItem.setId("0");
        return transitionItem;
    }
}
