/*
 * Builds a JSON object with a "methodid" entry and a "param" entry and hands its text to the
 * PluginDataReceiver singleton; sendMethodResult and sendMethod101 do nothing when no receiver
 * instance exists, and sendMethod101 behaves as sendMethodResult with id 101.
 */
package com.baidu.capture;

import com.baidu.minivideo.plugin.capture.datatransmit.PluginDataReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginMessenger {

    public static boolean isReceiverAvailable() {
        return PluginDataReceiver.getInstance() != null;
    }

    public static void sendMethodResult(int methodId, String param) {
        if (isReceiverAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("methodid", methodId);
                jsonObject.put("param", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSONException is only logged, and the object is sent anyway.
            sendToReceiver(jsonObject.toString());
        }
    }

    public static void sendToReceiver(String param) {
        // This method does no availability check of its own; with no receiver instance this call
        // throws NullPointerException, so callers test isReceiverAvailable first, as both senders
        // do.
        PluginDataReceiver.getInstance().onExecute(param);
    }

    public static void sendMethod101(String jsonParam) {
        if (isReceiverAvailable()) {
            JSONObject json = new JSONObject();
            try {
                json.put("methodid", 101);
                json.put("param", jsonParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToReceiver(json.toString());
        }
    }
}
