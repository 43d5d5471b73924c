/*
 * Turns a getmusiclink result into a checked local file for one MusicData. It copies the response
 * fields onto the data and decodes the URL through MusicUrlUtil. It then either checks an existing
 * file at the sk-named path or starts a download. The download's callbacks go through
 * MusicDownloadListener, which reads this handler's data and listener fields.
 */
package com.baidu.ugc.feature.music.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;

import common.network.download.DownloadManager;
import common.network.download.DownloadRequest;

import java.io.File;

import org.json.JSONObject;

final class MusicLinkResultHandler implements MusicLinkFetcher.MusicLinkListener {

    final MusicData data;
    final MusicLoader.MusicLoadListener listener;

    MusicLinkResultHandler(MusicData data, MusicLoader.MusicLoadListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void onLinkResult(boolean success, String musicId, JSONObject object) {
        // A failed lookup resets progress and tells the load listener through onError.
        if (!success || object == null) {
            data.mProgress = 0;
            if (listener != null) {
                listener.onError(new Exception("music link request failed: " + musicId));
            }
            return;
        }

        // path is decoded together with salt and sl. Absent keys give empty text from optString
        // and 0 from optLong and optInt.
        String jm = object.optString("path");
        data.size = object.optLong("size");
        data.sk = object.optString("sk");
        data.rate = object.optInt("rate");
        data.salt = object.optString("salt");
        data.sl = object.optInt("sl");

        StringBuilder errMsg = new StringBuilder();
        // An empty result means decoding failed. The errMsg text is then both sent to
        // reportAnalysisError and used as the listener's error message.
        data.url = MusicUrlUtil.decodeMusicUrl(jm, data.salt, data.sl, errMsg);
        if (TextUtils.isEmpty(data.url)) {
            MusicUrlUtil.reportAnalysisError(errMsg.toString());
            data.mProgress = 0;
            if (listener != null) {
                listener.onError(new Exception(errMsg.toString()));
            }
        }

        // This also stops when sk is empty even though the URL decoded, and in that case the
        // listener gets no callback at all.
        if (TextUtils.isEmpty(data.url) || TextUtils.isEmpty(data.sk)) {
            return;
        }

        // 下载音乐的本地路径
        String downloadMusicPath = CachePaths.getDownloadMusicPath(data.sk);
        data.localPath = downloadMusicPath;

        // 检测下载音乐是否存在，如果存在就不下载
        if (new File(downloadMusicPath).exists()) {
            // 音乐文件存在，直接进行音乐格式检测
            if (listener != null) {
                MusicLoader.MusicFormatCheckTask formatCheckTask = new MusicLoader.MusicFormatCheckTask();
                formatCheckTask.setListener(listener);
                formatCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
            }
        } else {
            // 音乐文件不存在，需要从net下载音乐
            String fileName = data.sk;
            // The file is named by sk inside the download dir, the same path checked above, so a
            // finished download is reused by the next call for that sk.
            if (!TextUtils.isEmpty(fileName)) {
                String url = data.url;
                DownloadRequest request = new DownloadRequest(url,
                        CachePaths.getDownloadMusicDir(), fileName);
                DownloadManager.getInstance().start(request, new MusicDownloadListener(this));
            }
        }
    }
}
