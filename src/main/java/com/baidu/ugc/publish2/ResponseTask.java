/*
 * Runnable posted to MainHandler by PublishTask. It passes the network reply, the encoded request
 * string and the task's uploadInfo, sourceKey and callback to
 * PublishRequest.handlePublishResponse.
 */
package com.baidu.ugc.publish2;

import org.json.JSONObject;

class ResponseTask implements Runnable {

    final PublishTask task;
    final JSONObject response;
    final String requestJson;

    ResponseTask(PublishTask task, JSONObject response, String requestJson) {

        this.task = task;
        this.response = response;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {

        task.request.handlePublishResponse(response,
                task.uploadInfo,
                task.sourceKey,
                requestJson,
                task.callback);
    }
}
