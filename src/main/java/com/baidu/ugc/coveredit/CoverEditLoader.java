/*
 * Loads cover-edit style data from a cache file first and then refreshes it from the network.
 * loadInBackground reads the cache on the I/O pool. A parseable cache that holds both cover and
 * text styles goes to the listener on the main thread and is followed by a fetch flagged as having
 * a cache. Any other outcome starts a fetch flagged as not having one.
 */
package com.baidu.ugc.coveredit;

import android.util.Pair;

import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoverEditLoader {

    CoverEditListener listener;

    /**
     * Static and package-visible so CoverInfoResponseTask writes the same file that loadCache
     * reads.
     */
    static File cacheFile = new File(CachePaths.getCacheSubdir("network"), "cover_edit_cache");

    public CoverEditLoader(CoverEditListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on an I/O pool thread, and every branch posts its work to the main thread, so listener
     * calls and fetch starts happen there.
     */
    private void loadCache() {
        final String cacheJson = FileUtils3.readFile(cacheFile);
        JSONObject jsonObject = null;
        try {
            // Any failure to build the object, including unreadable file content, is caught and
            // leaves jsonObject null, which leads to an uncached fetch.
            jsonObject = new JSONObject(cacheJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {

            final MediaExtData data = MediaExtData.parse(jsonObject);
            // A cache lacking either list counts as no cache: the listener is skipped and the
            // fetch result is delivered instead.
            if (ListUtils.isEmptyList(data.coverStyles) || ListUtils.isEmptyList(data.textStyles)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        fetchCoverEditInfo(false);
                    }
                });
            } else {
                for (MediaExtData.TextStyle textStyle : data.textStyles) {
                    if (textStyle != null) {
                        MediaExtData.SegmentMedia segmentMedia = textStyle.segmentMedia;
                        if (segmentMedia != null) {
                            // Fills in the local text background directory on each non-null
                            // segment media, as the response task does for fresh data.
                            segmentMedia.localDir = CachePaths.getTextBackgroundDir().getAbsolutePath();
                        }
                    }
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCoverEditLoaded(data);
                        }
                        // Passing true makes the refresh only rewrite the cache, so the listener
                        // is not called a second time with the fresh data.
                        fetchCoverEditInfo(true);
                    }
                });
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    fetchCoverEditInfo(false);
                }
            });
        }

    }

    public void fetchCoverEditInfo(final boolean hasCache) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("type", "text"));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "camera/getcovereditinfo";
            }
        };
        MVideoClient.getInstance().call(request, new CoverInfoCallback(this, hasCache));
    }

    public void loadInBackground() {

        ThreadPool.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                loadCache();
            }
        });
    }


}
