/*
 * Posts a usage record for a music id to the host's API base. Nothing is sent without a network,
 * an API base from the host callback and a non-empty tid; the post has no response callback.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.HttpPool;

import java.util.HashMap;

public class MusicPostBackManager {

    private static final String MUSIC_POST_BACK = "musicUpload";

    /**
     * Remembers the last tid posted, shared by all callers, for the isRepeat flag.
     */
    private static String mLastMusicTid;

    public static void doMusicPostBack(String tid) {
        if (!NetworkUtils.isNetworkAvailable(UgcSdk.getInstance().getContext())) {
            return;
        }

        String apiBase = "";
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
        }
        if (TextUtils.isEmpty(apiBase)) {
            return;
        }

        if (TextUtils.isEmpty(tid)) {
            return;
        }

        // isRepeat compares only with the immediately previous post; posting A, A, B, A sends 0,
        // 1, 0, 0.
        boolean isRepeat = TextUtils.equals(mLastMusicTid, tid);
        long timeFlag = System.currentTimeMillis();

        HashMap<String, String> postData = new HashMap<>();
        // One form field, musicUpload, carries an inner query string such as
        // tid=42&randomTimeStr=<current millis>&isRepeat=0.
        postData.put(MUSIC_POST_BACK, "tid=" + tid
                + "&" + "randomTimeStr=" + timeFlag + "&" + "isRepeat=" + (isRepeat ? 1 : 0));

        String domain = apiBase;
        HttpPool.getInstance().submitPost(MyApplication.getContext(), domain, HttpPool.makePostParams(postData), null);
        // Updated right after submitting, without waiting for a response, so a failed post still
        // counts toward the next isRepeat.
        mLastMusicTid = tid;
    }

}
