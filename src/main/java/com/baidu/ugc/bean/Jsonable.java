/*
 * Writing gives a JSONObject while reading takes text, so callers convert with toString between
 * the two.
 */
package com.baidu.ugc.bean;

import org.json.JSONObject;

/**
 * A config entity that writes itself to a JSONObject and reads itself back from JSON text.
 */
public interface Jsonable {
    JSONObject toJson();

    boolean parse(String jsonString);
}
