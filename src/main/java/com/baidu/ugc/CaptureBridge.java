/*
 * Sends method calls to a plugin receiver through PluginMessenger. Each send helper builds its
 * payload as a JSON string and passes it, with a numeric method id, to sendMethodCall. That method
 * wraps both in an outer {"methodid","param"} object, so the receiver gets the payload as a nested
 * JSON string that it must parse a second time.
 */
package com.baidu.ugc;

import com.baidu.capture.PluginMessenger;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureBridge {

    /**
     * The result only says whether a receiver was available before sending. When none is, false
     * comes back and no JSON is built at all.
     */
    public static boolean sendMethodCall(int methodId, String param) {
        if (!PluginMessenger.isReceiverAvailable()) {
            return false;
        }
        JSONObject root = new JSONObject();
        try {
            root.put("methodid", methodId);
            root.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginMessenger.sendToReceiver(root.toString());
        return true;
    }

    /**
     * For id "v1" and path "/p.mp4", the message sent is
     * {"methodid":110,"param":"{\"vid_identifier\":\"v1\",\"temp_video_path\":\"/p.mp4\"}"}.
     */
    public static boolean sendTempVideoPath(String id, String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("vid_identifier", id);
            json.put("temp_video_path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMethodCall(110, json.toString());
    }

    /**
     * The param is forwarded exactly as given, without any JSON wrapping of its own.
     */
    public static boolean sendRawParam(String param) {
        return sendMethodCall(111, param);
    }

    public static boolean sendUpdateType(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("update_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMethodCall(109, json.toString());
    }
}
