/*
 * Looks up a sticker's example video by vid through "camera/getexamplevideoinfo" on the io pool
 * and hands its cover and play URL to the caller. Only a parsed result whose play URL passes the
 * StringUtils.isNull check reaches the callback. Network errors and unparseable responses end
 * silently, since the callback has no failure method.
 */
package com.baidu.ugc.ui.manager;

import android.util.Pair;

import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.utils.StringUtils;

import common.executor.ThreadPool;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求贴纸示例视频url
 */
public class StickerExampleVideoReqManager {

    public static void request(final String vid, final RequestCallback callback){
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                executeNetwork(callback, vid);
            }
        });
    }

    private static void executeNetwork(final RequestCallback callback, final String vid) {
        MVideoRequest request = new MVideoRequest(){
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("vid", vid));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "camera/getexamplevideoinfo";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The response is turned back into text so that parse can rebuild and walk it
                // inside its own try block.
                DuStickerItem.ExampleVideoInfo videoInfo = parse(jsonObject.toString());
                if (videoInfo != null && !StringUtils.isNull(videoInfo.getVideoPlayUrl()) && callback != null) {
                    callback.onSuccess(videoInfo);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Walks data.meta.videoInfo, taking poster_firstframe as the cover and videoPlayUrl from the
     * first multiClarity entry. Any missing level, or an empty multiClarity array, yields a null
     * object whose next call throws; the catch then returns null.
     */
    private static DuStickerItem.ExampleVideoInfo parse(String text){
        try {
            JSONObject jsonObject = new JSONObject(text);
            JSONObject dataObj = jsonObject.optJSONObject("data");
            JSONObject metaObj = dataObj.optJSONObject("meta");
            JSONObject videoInfo = metaObj.optJSONObject("videoInfo");
            String coverUrl = videoInfo.optString("poster_firstframe");
            JSONArray multiClarity = videoInfo.optJSONArray("multiClarity");
            JSONObject dataHeightObj = multiClarity.optJSONObject(0);
            String videoPlayUrl = dataHeightObj.optString("videoPlayUrl");

            DuStickerItem.ExampleVideoInfo info = new DuStickerItem.ExampleVideoInfo();
            info.setCoverUrl(coverUrl);
            info.setVideoPlayUrl(videoPlayUrl);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Has only a success method; callers get no signal when the request fails.
     */
    public interface RequestCallback{
        void onSuccess(DuStickerItem.ExampleVideoInfo info);
    }
}
