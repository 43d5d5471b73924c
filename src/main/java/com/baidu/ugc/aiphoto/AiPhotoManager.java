/*
 * Keeps one shared album state for the whole process, reached through getInstance, around a
 * replaceable AiAlbumScanTask held in albumLoader. initialize must run before loadAlbums, because
 * it stores the context and config that each scan task uses and registers an observer on external
 * images that marks contentChanged. loadAlbums starts a new scan only when needed and clears the
 * cached path lists. The scan reports back through a TaskListener, which fills albumPaths or
 * smartAlbumPaths and forwards the result to the AiPhotoListener. Most other methods delegate to
 * albumLoader and return null, empty or no-op results while no scan task exists.
 */
package com.baidu.ugc.aiphoto;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.feedcv.aiphoto.api.AiPhotoSdk;
import com.baidu.feedcv.aiphoto.api.BitmapEntry;
import com.baidu.ugc.bean.AlbumConfig;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.utils.ListUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AiPhotoManager {
    private Context context;
    private AlbumConfig config;
    /**
     * Replaced by a fresh task on every rescan, so callers must not keep a reference to an old
     * one.
     */
    AiAlbumScanTask albumLoader;
    private static volatile AiPhotoManager instance;
    private String currentPath, currentFilter;
    private ContentObserver mediaObserver;
    public ArrayList<LocalAlbumInfo> albumInfos;
    /**
     * Date of the last started scan, with month 1-based; all three are 0 until the first scan.
     */
    private int year, month, day;
    private List<String> albumPaths, smartAlbumPaths;
    private AiPhotoListener listener = null;
    /**
     * Set on the main thread by MediaChangeObserver and cleared when a scan starts, so one media
     * change forces one rescan.
     */
    private boolean contentChanged = false;

    public void setCurrentFilter(String currentFilter) {
        this.currentFilter = currentFilter;
    }

    public void removeAlbum(String path) {
        if (null != albumLoader) {
            albumLoader.setPendingKey(path);
        }
    }

    /**
     * Does nothing unless both a listener and a scan task exist.
     */
    public void updateAlbumName(String path, String filterName) {
        if (listener != null && albumLoader != null) {
            albumLoader.startAiModule(path, filterName);
        }
    }

    public void updateAlbumInfo(String key, LocalAlbumInfo info) {
        if (albumLoader != null) {
            albumLoader.putCover(key, info);
        }
    }

    /**
     * Adds 1 to Calendar.MONTH because it counts from 0; before any scan the stored fields are 0,
     * so this returns false.
     */
    public boolean isSameDay() {
        Calendar calendar = Calendar.getInstance();
        return year == calendar.get(Calendar.YEAR) &&
                month == calendar.get(Calendar.MONTH) + 1 &&
                day == calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void initSdk(String licenseName, Context ctx) {
        AiPhotoSdk.init(licenseName, ctx);
    }

    public void initialize(Context context, AlbumConfig config) {
        this.config = config;
        this.context = context;
        registerObserver();
    }

    public HashMap<String, Integer> getAlbumCountMap() {
        if (null != albumLoader) {
            return albumLoader.getIndexMap();
        }
        return null;
    }

    public String getFeedVersion() {
        return AiPhotoSdk.getVersion();
    }

    public List<String> getAlbumPaths() {
        return albumPaths;
    }

    public int getAlbumCount() {
        return null == albumPaths ? 0 : albumPaths.size();
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Returns the cached copy for a repeated non-empty path; otherwise it builds a new list of
     * clone() copies of the loader's entries and caches it. An empty path gets a fresh empty list
     * that is not cached.
     */
    public ArrayList<LocalAlbumInfo> getAlbumInfos(String path) {
        if (TextUtils.isEmpty(path)) {
            return new ArrayList<>(1);
        }
        if (path.equals(currentPath) && !ListUtils.isEmptyList(albumInfos)) {
            return albumInfos;
        }
        // The path is recorded before the lookup, so an empty result leaves albumInfos null and
        // the same path is fetched again on the next call.
        currentPath = path;
        ArrayList<LocalAlbumInfo> lists = null != albumLoader ? albumLoader.getAlbumInfos(path) : null;
        if (ListUtils.isEmptyList(lists)) {
            albumInfos = null;
            return new ArrayList<>(1);
        } else {
            final ArrayList<LocalAlbumInfo> newLists = new ArrayList<>(lists.size());
            for (LocalAlbumInfo albumInfo : lists) {
                newLists.add(albumInfo.clone());
            }
            albumInfos = newLists;
            return newLists;
        }
    }

    public int getSmartAlbumCount() {
        return null == smartAlbumPaths ? 0 : smartAlbumPaths.size();
    }

    public BitmapEntry matchAlbum(ArrayList<BitmapEntry> entries, String filterUrl) {
        return AiPhotoSdk.getEngine().selectBest(entries, filterUrl);
    }

    public LocalAlbumInfo getAlbumInfo(String key) {
        if (null != albumLoader) {
            return albumLoader.getCover(key);
        }
        return null;
    }

    public List<String> getSmartAlbumPaths() {
        return smartAlbumPaths;
    }

    public void loadAlbums(final String filterUrl) {
        startLoading(filterUrl);
    }

    public static String formatDate(long dateTaken, String pattern) {
        Date date = new Date(dateTaken);
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // between callers.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(date);
    }

    /**
     * Double-checked locking, which relies on instance being volatile.
     */
    public static AiPhotoManager getInstance() {
        if (instance == null) {
            synchronized (AiPhotoManager.class) {
                if (instance == null) {
                    instance = new AiPhotoManager();
                }
            }
        }
        return instance;
    }

    private void startLoading(final String filterUrl) {
        // A running scan is left alone, and its own results will still arrive.
        if (null != albumLoader && albumLoader.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Example: paths cached, same calendar day, no media change, so no rescan; the next day,
        // or after any image change, a new scan starts.
        if (null != albumPaths && isSameDay() && !contentChanged) {
            return;
        }
        contentChanged = false;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Detaching both listeners before release keeps late callbacks from the old task from
        // overwriting the new task's lists.
        if (null != albumLoader) {
            albumLoader.setAlbumListener(null);
            albumLoader.setTaskListener(null);
            albumLoader.release();
            albumLoader = null;
        }
        albumLoader = new AiAlbumScanTask(context, config, new TaskListener() {
            @Override
            public void onResult(boolean success, String key, Object object) {
                // The key "smart_album" fills smartAlbumPaths and any other key fills albumPaths,
                // but the listener always receives albumPaths, which may still be null after a
                // smart-album result.
                if (success && object != null && object instanceof List) {
                    if ("smart_album".equals(key)) {
                        smartAlbumPaths = (List<String>) object;
                    } else {
                        albumPaths = (List<String>) object;
                    }
                    if (listener != null) {
                        listener.onAlbumsChanged(albumPaths);
                    }
                }
            }
        });
        // Clearing both lists makes the counts read 0 until results arrive, and a failed scan
        // leaves albumPaths null, so the next loadAlbums retries.
        albumPaths = smartAlbumPaths = null;
        albumLoader.setAlbumListener(listener);
        albumLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filterUrl);
    }

    private void registerObserver() {
        // Posting to the main looper serialises onChange with the main-thread code that reads
        // contentChanged.
        mediaObserver = new MediaChangeObserver(context, new Handler(Looper.getMainLooper()));
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // With notifyForDescendants true, notifications on this URI and on item URIs beneath it
        // reach the observer.
        context.getContentResolver().registerContentObserver(uri, true, mediaObserver);
    }

    /**
     * Returns 0 for an empty string and the current time if parsing fails, since date starts as
     * new Date(); it uses the default locale, unlike formatDate.
     */
    public static long parseDate(String strDate, String pattern) {
        if (TextUtils.isEmpty(strDate)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Forces the next getAlbumInfos call to refetch, even for the same path.
     */
    public void clearCurrent() {
        currentPath = null;
        currentFilter = null;
    }

    public void setListener(AiPhotoListener listener) {
        this.listener = listener;
    }

    public interface AiPhotoListener {
        void onAlbumsChanged(List<String> albums);

        void onAlbumInfoChanged(String key, LocalAlbumInfo info);
    }

    /**
     * Inner, non-static class so that onChange can set the manager's contentChanged flag.
     */
    public class MediaChangeObserver extends ContentObserver {
        public MediaChangeObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only marks the data as stale; the rescan waits for the next loadAlbums call.
            contentChanged = true;
        }
    }
}
