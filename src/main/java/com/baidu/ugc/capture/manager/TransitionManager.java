/*
 * Loads the list of video transitions and downloads each transition's package. loadTransitions
 * reads a cached JSON response on a pool thread and hands the parsed list to the listener on the
 * main thread. It then queries the camera/gltransition API and caches the response again when it
 * yields items. parseTransitions turns each entry into a MediaClip whose description is its local
 * install folder under transitionDir. download fetches a package to <folder>.temp;
 * DownloadHandler, RenameTask and extractConfigDir then unpack it and attach the parsed config to
 * the clip.
 */
package com.baidu.ugc.capture.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.multimedia.model.MediaClip;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransitionManager {

    /**
     * Both are created through getCacheSubdir when the class loads, so either may fall back to the
     * app cache dir. Every install folder from parseTransitions sits under transitionDir.
     * transitionCacheFile holds the last raw API response that had items.
     */
    private static File transitionDir = CachePaths.getCacheSubdir("transition");
    private static File transitionCacheFile = new File(CachePaths.getCacheSubdir("network"), "transition_cache");

    /**
     * Callbacks for one clip's download. onSuccess and onFail after unpacking are posted to the
     * main thread by RenameTask. onFail for an empty target path or a download error is called
     * directly.
     */
    public interface DownloadListener {

        public void onStart(MediaClip clip);

        public void onProgress(MediaClip clip, long downloadBytes, long totalBytes, int percent);

        public void onFail(MediaClip photo);

        public void onSuccess(MediaClip photo);

    }

    /**
     * The target folder comes from the clip's description, which parseTransitions sets, and an
     * empty one fails at once. The package downloads under the clip's tag to <target>.temp beside
     * the folder. For example, .../transition/fade.temp is later renamed to fade.zip and unpacked
     * into fade.
     */
    public static void download(final MediaClip clip, final DownloadListener listener) {
        String targetPath = clip.getDescription();
        if (TextUtils.isEmpty(targetPath)) {
            if (listener != null) {
                listener.onFail(clip);
            }
        } else {
            File tempFile = new File(targetPath + ".temp");
            File zipFile = new File(targetPath + ".zip");
            DownloadManager.getInstance().start(new DownloadRequest(clip.getTag(), tempFile.getParentFile(), tempFile.getName()),
                    new DownloadHandler(clip, listener, zipFile, tempFile, targetPath));
        }
    }

    public interface TransitionListListener {
        public void onLoaded(List<MediaClip> transitions);

        public void onLoadFailed();
    }

    /**
     * The entry placed first before a list reaches onLoaded. It stores a drawable id in the
     * duration field, the no-transition title, sort index 1 and "0" as its thumb path, where real
     * items keep their id.
     */
    private static MediaClip createNoTransitionItem() {
        MediaClip noItem = new MediaClip();
        noItem.setDuration(DrawableIds.icon_no_transition);
        noItem.setTitle(ResUtils.getString(StringRes.ugc_no_transition));
        noItem.setSortIndex(1);
        noItem.setThumbPath("0");
        return noItem;
    }

    /**
     * hasLocal is true when cached items were already delivered. In that case the request only
     * refreshes the cache, and the listener hears nothing whatever the outcome.
     */
    private static void fetchRemoteTransitions(final Context context,
                                               final boolean hasLocal,
                                               final TransitionListListener listener) {
        MVideoRequest req = new MVideoRequest() {
            public List<Pair<String, String>> getParameters() {
                return new ArrayList<>();
            }

            public String getApiName() {
                return "camera/gltransition";
            }
        };
        MVideoClient.getInstance().call(req, new MVideoCallback() {

            public void onFailure(Exception e) {
                if (!hasLocal && listener != null) {
                    listener.onLoadFailed();
                }
            }

            public void onResponse(JSONObject object) {
                if (isStatusOk(object)) {
                    // Parsing can still return null when data is missing or empty; the cache is
                    // rewritten only for a non-empty list.
                    List<MediaClip> transitions = parseTransitions(object.toString());
                    if (!ListUtils.isEmptyList(transitions)) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils3.writeText(transitionCacheFile.getAbsolutePath(), object.toString());
                            }
                        });
                    }
                    if (!hasLocal && listener != null) {
                        if (transitions != null) {
                            // A null list gets no extra item and is passed to onLoaded as null.
                            transitions.add(0, createNoTransitionItem());
                        }
                        listener.onLoaded(transitions);
                    }
                } else {
                    if (!hasLocal && listener != null) {
                        listener.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Requires a gltransition object whose status is exactly the string "0"; anything else,
     * including a null response, counts as failure.
     */
    private static boolean isStatusOk(JSONObject object) {
        if (object == null) {
            return false;
        }
        JSONObject data = object.optJSONObject("gltransition");
        if (data == null) {
            return false;
        }
        String status = data.optString("status");
        return !TextUtils.isEmpty(status) && "0".equals(status);
    }

    /**
     * Returns null for empty text, bad JSON, a failing status or an empty data array; otherwise it
     * builds one clip per object entry and skips non-object entries. Field mapping: small_icon to
     * subtitle, big_icon to image path, id to thumb path, sign to label, name to title, file to
     * tag, transition_id to extra.
     */
    public static List<MediaClip> parseTransitions(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (!isStatusOk(jsonObj)) {
                return null;
            }
            JSONArray data = jsonObj.optJSONObject("gltransition").optJSONArray("data");
            if (data == null || data.length() == 0) {
                return null;
            }
            List<MediaClip> transitions = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    MediaClip transition = new MediaClip();
                    transition.setSubtitle(item.optString("small_icon"));
                    transition.setImagePath(item.optString("big_icon"));
                    transition.setThumbPath(item.optString("id"));
                    transition.setLabel(item.optString("sign"));
                    transition.setTitle(item.optString("name"));
                    transition.setTag(item.optString("file"));
                    transition.setExtra(item.optString("transition_id"));
                    String label = transition.getLabel();
                    // The install folder is named after the sign label when it is non-empty and
                    // stays inside transitionDir; otherwise the hash of the file value is used.
                    // Example: sign "fade" gives <transitionDir>/fade, while "../x" or "" falls
                    // back to the hash.
                    String targetPath = new StringBuilder()
                            .append(transitionDir.getAbsolutePath())
                            .append(File.separator)
                            .append(TextUtils.isEmpty(label) || !isInsideDir(transitionDir, label)
                                    ? HashUtils.hash(transition.getTag()) : label).toString();
                    transition.setDescription(targetPath);
                    transition.setDirectory(new File(transition.getDescription()));
                    transitions.add(transition);
                }
            }
            return transitions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. Appending the separator
     * rejects the directory itself (name ".") and siblings that share a prefix, such as
     * "../transition2" when dir is transition. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String path = new File(dir, name).getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on a pool thread via loadTransitions, and every outcome is posted to the main thread. A
     * usable cache is delivered first with the no-transition item prepended, followed by a remote
     * refresh with hasLocal true. A missing, empty or unparsable cache goes straight to a remote
     * fetch that reports to the listener.
     */
    private static void loadLocalTransitions(final Context context, final TransitionListListener listener) {
        String content = FileUtils3.readFile(transitionCacheFile);
        if (!TextUtils.isEmpty(content)) {
            final List<MediaClip> transitions = parseTransitions(content);
            if (transitions == null || ListUtils.isEmptyList(transitions)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        fetchRemoteTransitions(context, false, listener);
                    }
                });
            } else {
                transitions.add(0, createNoTransitionItem());
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded(transitions);
                        }
                        fetchRemoteTransitions(context, true, listener);
                    }
                });
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    fetchRemoteTransitions(context, false, listener);
                }
            });
        }
    }

    public static void loadTransitions(final Context context, final TransitionListListener listener) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadLocalTransitions(context, listener);
            }
        });
    }

    // Unzips the archive and returns the first top-level directory; "" if there is none, null on error.
    static String extractConfigDir(String zipFile, String targetPath) {
        try {
            FileUtils3.unzipFile(new File(zipFile), targetPath);
            // The archive is deleted after unpacking, whether or not any folder results.
            FileUtils3.deleteFileByPath(zipFile);
            if (FileUtils3.fileExists(targetPath)) {
                File targetDir = new File(targetPath);
                if (targetDir.isDirectory() && targetDir.listFiles().length > 0) {
                    // Only the first directory entry is used, in File.listFiles order, which has
                    // no guaranteed sort; loose top-level files are skipped.
                    for (int i = 0; i < targetDir.listFiles().length; i++) {
                        if (targetDir.listFiles()[i].isDirectory()) {
                            File configDir = targetDir.listFiles()[i];
                            if(configDir.exists()) {
                                return configDir.getAbsolutePath();
                            }
                            break;
                        }
                    }
                }
            }
            return "";
        } catch (Exception e) {
            // On failure both the archive and the partly unpacked target folder are removed before
            // null is returned.
            FileUtils3.deleteFileByPath(zipFile);
            if (!TextUtils.isEmpty(targetPath)) {
                FileUtils3.deleteRecursively(new File(targetPath));
            }
            e.printStackTrace();
        }
        return null;
    }

}
