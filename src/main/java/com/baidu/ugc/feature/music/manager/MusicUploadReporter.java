/*
 * Sends a report to camera/musicUpload that a music id was used, flagging whether it repeats the
 * previous report. Responses and failures are both ignored.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicUploadReporter {

    /**
     * Shared by all callers and held only in memory, so the repeat flag compares against the last
     * id reported from this process.
     */
    private static String lastMusicId;

    public static void reportMusic(String musicId,int aiSwitch) {
        // With no network, nothing is sent and lastMusicId is not updated, so the next report
        // compares against the older id.
        if(!NetworkUtils.isNetworkAvailable(AppContext.getContext())){
            return;
        }

        String tid = musicId;
        if (TextUtils.isEmpty(tid)) {
            return;
        }

        // For example, reporting A then A gives "0" then "1", while A, B, A gives "0", "0", "0".
        final String isRepeat = TextUtils.equals(lastMusicId, musicId) ? "1" : "0";
        final String tag = String.valueOf(aiSwitch);
        sendUpload(tid,tag, isRepeat);

        // 保存本次的音乐id
        lastMusicId = musicId;
    }

    private static void sendUpload(final String tid, final String tag,final String isRepeat) {
        MVideoRequest musicUploadRequest = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(Pair.create("tid", tid));
                // The current time in milliseconds is added to each request, so otherwise
                // identical reports differ.
                params.add(Pair.create("randomTimeStr",
                        String.valueOf(System.currentTimeMillis())));
                params.add(Pair.create("isRepeat",isRepeat));
                params.add(Pair.create("ai_switch",tag));
                return params;
            }

            @Override
            public String getApiName() {
                return "camera/musicUpload";
            }
        };

        MVideoClient.getInstance().call(musicUploadRequest, new MVideoCallback() {

            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
