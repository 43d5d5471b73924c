/*
 * Parses requestData as a topic JSON object and passes its "id" and "name" to
 * Capture.updateSelectTopic.
 */
package com.baidu.capture.bridge;

import com.baidu.capture.plugin.impl.base.BaseSimplePlugin;
import com.baidu.ugc.Capture;

import org.json.JSONObject;

/**
 * update selectTopic
 */
public class SelectTopicUpdater extends BaseSimplePlugin {

    @Override
    protected void execute() {
        try {
            JSONObject topicJSON = new JSONObject(requestData);
            // Missing keys become empty strings, so {"id":"7"} updates with id "7" and name "";
            // invalid JSON skips the update entirely.
            String topicId = topicJSON.optString("id");
            String topicName = topicJSON.optString("name");
            Capture.updateSelectTopic(topicId, topicName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean postsResult() {
        return true;
    }
}
