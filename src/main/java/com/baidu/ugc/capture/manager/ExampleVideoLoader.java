/*
 * Fetches an example video's poster and play URL for a vid from "camera/getexamplevideoinfo", with
 * the request issued from a pool thread. The callback fires only when a non-blank play URL was
 * parsed. A failed call or an unusable response produces no callback.
 */
package com.baidu.ugc.capture.manager;

import android.util.Pair;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExampleVideoLoader {

    private static void fetchExampleVideo(final ExampleVideoCallback callback, final String vid) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("vid", vid));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/getexamplevideoinfo";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(JSONObject rawJson) {
                // The response is turned back into text and parsed again by parseVideoInfo.
                DuStickerItem.ExampleVideoInfo ret = parseVideoInfo(rawJson.toString());
                if (ret != null && !StringUtils.isBlankOrNullText(ret.getVideoUrl())) {
                    if (callback != null) {
                        callback.onVideoInfo(ret);
                    }
                }
            }
        });
    }

    /**
     * Reads data.meta.videoInfo and takes the first multiClarity entry. For
     * {"data":{"meta":{"videoInfo":{"poster_firstframe":"p","multiClarity":[{"videoPlayUrl":"u"}]}}}}
     * this gives poster "p" and url "u". Any missing level throws a NullPointerException, which is
     * caught, and null is returned.
     */
    private static DuStickerItem.ExampleVideoInfo parseVideoInfo(String json) {
        try {
            JSONObject rootObject = new JSONObject(json);
            JSONObject videoObject = rootObject.optJSONObject("data").optJSONObject("meta").optJSONObject("videoInfo");
            String poster = videoObject.optString("poster_firstframe");
            String playUrl = videoObject.optJSONArray("multiClarity").optJSONObject(0).optString("videoPlayUrl");
            DuStickerItem.ExampleVideoInfo info = new DuStickerItem.ExampleVideoInfo();
            info.setPosterUrl(poster);
            info.setVideoUrl(playUrl);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The network call is started from a pool thread, not the caller's thread.
     */
    public static void loadExampleVideo(final String vid, final ExampleVideoCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetchExampleVideo(callback, vid);
            }
        });
    }

    public interface ExampleVideoCallback {
        void onVideoInfo(DuStickerItem.ExampleVideoInfo videoInfo);
    }
}
