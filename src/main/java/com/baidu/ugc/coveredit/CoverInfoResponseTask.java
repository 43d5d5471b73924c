/*
 * Validates the cover-edit response on a work pool thread, stores its data object as the new cache
 * and parses it into MediaExtData. The listener is notified only when the loader had no usable
 * cache, and that call happens on this worker thread, not the main thread.
 */
package com.baidu.ugc.coveredit;

import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;

import org.json.JSONObject;

class CoverInfoResponseTask implements Runnable {

    final CoverInfoCallback callback;

    final JSONObject response;

    CoverInfoResponseTask(CoverInfoCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null) {
            return;
        }

        // A missing wrapper, a status other than 0, or a missing or empty data object each end the
        // task without touching the cache file.
        JSONObject data = response.optJSONObject("getcovereditinfo");
        if (data == null) {
            return;
        }

        int status = data.optInt("status", -1); // status为0表示成功
        if (status != 0) {
            return;
        }

        data = data.optJSONObject("data");
        if (data == null || data.length() == 0) {
            return;
        }

        // The cache is written before parsing, so the next loadCache reads this data even when the
        // parsed style lists come out empty.
        FileUtils3.writeText(CoverEditLoader.cacheFile.getAbsolutePath(), data.toString());

        final MediaExtData mediaExtData = MediaExtData.parse(data);
        if (!ListUtils.isEmptyList(mediaExtData.textStyles)) {
            for (MediaExtData.TextStyle textStyle : mediaExtData.textStyles) {
                if (textStyle != null) {
                    MediaExtData.SegmentMedia segmentMedia = textStyle.segmentMedia;
                    if (segmentMedia != null) {
                        segmentMedia.localDir = CachePaths.getTextBackgroundDir().getAbsolutePath();
                    }
                }
            }
        }

        if (!callback.hasCache) {
            if (callback.loader.listener != null) {
                callback.loader.listener.onCoverEditLoaded(mediaExtData);
            }

        }
    }
}
