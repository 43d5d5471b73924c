/*
 * Implementers fill their own fields from a server object in parse and build an object from those
 * fields in toJson.
 */
package com.baidu.ugc.ar;

import org.json.JSONObject;

/**
 * An AR item (sticker, filter, filter tab) that reads itself from a server JSON object and writes
 * the same keys back.
 */
public interface IJSONAble {

    JSONObject toJson();

    void parse(JSONObject data);
}
