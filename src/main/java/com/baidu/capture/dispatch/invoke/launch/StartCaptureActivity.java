/*
 * Launches the capture screen from two inputs: the delivered JSON string and a JSONObject cached
 * in CaptureProvided under the key startCaptureActivity. The CaptureServices launcher is triggered
 * first. Option fields are then read from the cached object, and one of five
 * Capture.startCaptureActivity overloads is chosen by which optional fields are present. The
 * returned string, or an error text when anything throws, goes to reportResult, and an
 * asynchronous file check is queued whatever the outcome.
 */
package com.baidu.capture.dispatch.invoke.launch;

import android.text.TextUtils;

import capture.CaptureServices;
import com.baidu.capture.plugin.impl.base.BaseCloudPlugin;
import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.ugc.Capture;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.cleanup.CheckFileManager;

import org.json.JSONObject;

public class StartCaptureActivity extends BaseCloudPlugin {

    @Override
    protected boolean postsResult() {
        return false;
    }

    @Override
    protected void deliver(String json) {
        // The launch options come from the cached object, not the requestData field; if the cache
        // yields null, the first opt read throws and the error text is reported.
        startCapture(json, CaptureProvided.getCache("startCaptureActivity"), callback);
    }

    private void startCapture(String json, JSONObject requestData, InvokeCallback callback) {
        // Runs before any parsing, so the launcher is triggered even when the options below fail.
        CaptureServices.getInstance().getCaptureLauncher().launch();
        String result = null;
        try {
            // The opt getters return false, an empty string or 0 for missing keys, so absent
            // fields lead to the fallback branches instead of throwing.
            boolean isHideAlbum = requestData.optBoolean("isHideAlbum");
            String publishHint = requestData.optString("publishHint");
            String preTab = requestData.optString("preTab");
            String preTag = requestData.optString("preTag");
            String loc = requestData.optString("preLoc");
            String topic = requestData.optString("topic");
            TopicInfo info = new TopicInfo();
            // Only the music-follow branch passes this parsed TopicInfo; every other branch passes
            // the raw topic string.
            info.parseJson(topic);
            boolean isFollow = requestData.optBoolean("isFollow");
            int from = requestData.optInt("form");
            String musicData = requestData.optString("musicData");
            String faceItem = requestData.optString("faceItem");
            String hePaiVideoPath = requestData.optString("hePaiVideoPath");
            String hePaiType = requestData.optString("hePaiType");
            String hePaiVid = requestData.optString("hePaiVid");
            String hePaiMusicId = requestData.optString("hePaiMusicId");
            String publishBtnTxt = requestData.optString("publishBtnTxt");
            String extInfo = requestData.optString("extInfo");
            String kSongData = requestData.optString("kSongData");
            boolean startWithMultipleTask = requestData.optBoolean("startWithMultipleTask");
            boolean isInMultiWindowMode = false;
            // Unlike the opt reads, getBoolean throws on a missing or non-boolean key; this inner
            // catch keeps the default false so the launch goes on.
            try {
                isInMultiWindowMode = requestData.getBoolean("isInMultiWindowMode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            MusicData musicDataBean = null;
            // The bean stays null when musicData is empty; together with an empty faceItem, that
            // leads to the plain launch branch.
            if (!TextUtils.isEmpty(musicData)) {
                musicDataBean = MusicData.parse(musicData);
            }
            // The delivered JSON is rewritten to carry isInMultiWindowMode from the cached
            // options; an empty string passes unchanged, and invalid JSON throws into the outer
            // catch.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put("isInMultiWindowMode", isInMultiWindowMode);
                json = jsonObject.toString();
            }
            // Branches are tried in priority order: kSongData, then hePaiVideoPath, then music
            // without faceItem, then neither, else music and face together. For example, with both
            // kSongData and hePaiVideoPath set, this first branch wins and the hePai fields are
            // ignored.
            if (!TextUtils.isEmpty(kSongData)) {
                result = Capture.startCaptureActivity(isHideAlbum,
                        publishHint,
                        preTab,
                        preTag,
                        loc,
                        from, topic,
                        musicDataBean,
                        faceItem,
                        kSongData,
                        publishBtnTxt,
                        extInfo,
                        startWithMultipleTask,
                        json);
            } else if (!TextUtils.isEmpty(hePaiVideoPath)) {
                // This hePai branch passes from and the hePai fields but, unlike the kSong branch,
                // not preTag.
                result = Capture.startCaptureActivity(isHideAlbum, publishHint, preTab,
                        loc, from, hePaiVideoPath, hePaiType,
                        hePaiVid, hePaiMusicId, faceItem, publishBtnTxt, extInfo, topic, startWithMultipleTask, json);
            } else if (!TextUtils.isEmpty(musicData) && TextUtils.isEmpty(faceItem)) {
                // Reached only when musicData is non-empty and faceItem empty; it passes musicData
                // as the raw string, along with isFollow.
                result = Capture.startCaptureActivity(isFollow,
                        musicData,
                        isHideAlbum,
                        publishHint,
                        preTab,
                        loc,
                        info, publishBtnTxt, extInfo, startWithMultipleTask, json);
            } else if (musicDataBean == null && TextUtils.isEmpty(faceItem)) {
                // Given the branch above, this runs only when musicData and faceItem are both
                // empty, for example a request carrying just preTab and topic.
                result = Capture.startCaptureActivity(isHideAlbum,
                        publishHint,
                        preTab,
                        loc,
                        topic, publishBtnTxt, extInfo, startWithMultipleTask, json);
            } else {
                // Reached when faceItem is non-empty; musicDataBean may still be null here if
                // musicData was empty.
                result = Capture.startCaptureActivity(isHideAlbum,
                        publishHint,
                        preTab,
                        loc, from,
                        topic, musicDataBean,
                        faceItem,
                        publishBtnTxt,
                        extInfo,
                        startWithMultipleTask,
                        json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fixed prefix plus the exception message replaces any earlier result as the
            // reported text.
            result = "pluginInvoder-拍摄页启动异常" + e.getMessage();
        } finally {
            // Runs after success or failure, so the asynchronous file check is scheduled before
            // the result is reported.
            CheckFileManager.getInstance().checkAsync();
        }
        // Called after the finally block, so it runs once per call with either the launch result
        // or the error text.
        reportResult(result, callback);
    }

}
