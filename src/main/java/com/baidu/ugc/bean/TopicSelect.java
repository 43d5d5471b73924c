/*
 * Adds parse as another name for TopicInfo's parseJson and returns its result unchanged.
 */
package com.baidu.ugc.bean;

/**
 * The topic chosen for a post, as the draft keeps it (TopicInfo's JSON).
 */
public class TopicSelect extends TopicInfo {

    public boolean parse(String topicJson) {
        return parseJson(topicJson);
    }
}
