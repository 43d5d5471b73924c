/*
 * Carries one publish call's arguments onto a ThreadPool worker for the non-platform path. It
 * builds the parameters through the owning PublishRequest and executes them synchronously through
 * CaptureProvided's network hook. The reply is then posted to MainHandler inside a ResponseTask.
 * All fields are final, and ResponseTask reads request, uploadInfo, sourceKey and callback back
 * from this task.
 */
package com.baidu.ugc.publish2;

import android.util.Pair;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.video.upload.UploadRecord;
import com.baidu.ugc.preview.QueryStringBuilder;
import com.baidu.ugc.utils.MainHandler;

import java.util.List;

import org.json.JSONObject;

class PublishTask implements Runnable {

    final PublishRequest request;

    final String title;
    final String content;
    final String topicId;
    final UploadRecord record;
    final int uploadVideoType;
    final PublishRequest.UploadVideoInfo uploadInfo;
    final String sourceKey;
    final String transcodeJson;
    final String vodMode;
    final PublishRequest.PublishCallback callback;

    PublishTask(PublishRequest request,
            String title,
            String content,
            String topicId,
            UploadRecord record,
            int uploadVideoType,
            PublishRequest.UploadVideoInfo uploadInfo,
            String sourceKey,
            String transcodeJson,
            String vodMode,
            PublishRequest.PublishCallback callback) {

        this.request = request;
        this.title = title;
        this.content = content;
        this.topicId = topicId;
        this.record = record;
        this.uploadVideoType = uploadVideoType;
        this.uploadInfo = uploadInfo;
        this.sourceKey = sourceKey;
        this.transcodeJson = transcodeJson;
        this.vodMode = vodMode;
        this.callback = callback;
    }

    @Override
    public void run() {

        List<Pair<String, String>> params = request.buildParams(title, content,topicId,
                record, uploadVideoType, uploadInfo, sourceKey, transcodeJson, vodMode);
        // The encoded string is not sent; it is kept only so error details can show the request.
        String paramsStr = QueryStringBuilder.buildEncodedQueryString(params);
        // Blocks this worker until the reply arrives. A null reply is passed on and becomes a
        // parse failure in handlePublishResponse.
        JSONObject jsonObject = CaptureProvided.instance().executeNetworkRequest("publish_api_request_type", params);
        MainHandler.getInstance().post(new ResponseTask(this, jsonObject, paramsStr));
    }
}
