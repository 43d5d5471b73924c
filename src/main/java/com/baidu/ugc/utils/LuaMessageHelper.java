/*
 * Builds the maps sent to the Lua script: every message starts from getLuaMessageByType, which
 * puts the event name under the same "event_name" key that LuaBridge reads.
 */
package com.baidu.ugc.utils;

import java.util.HashMap;

/** Builds the messages the AR effect's Lua script takes (an event name plus its fields). */
public class LuaMessageHelper {
    public static final String KEY_EVENT_NAME = "event_name";

    private LuaMessageHelper() {
    }

    public static HashMap<String, Object> getLuaMessageByType(String type) {
        HashMap<String, Object> message = new HashMap<>();
        message.put(KEY_EVENT_NAME, type);
        return message;
    }

    /** The album picture chosen for the effect; a null uri clears it. */
    public static HashMap<String, Object> sendAlbumPathToLua(String uri, int width, int height, long size,
                                                             int orientation) {
        HashMap<String, Object> message = getLuaMessageByType("album_path");
        // A null uri is sent as an empty path, so the script always finds the key; the numbers go
        // in boxed, with size as a Long.
        message.put("path", uri == null ? "" : uri);
        message.put("width", width);
        message.put("height", height);
        message.put("size", size);
        message.put("orientation", orientation);
        return message;
    }
}
