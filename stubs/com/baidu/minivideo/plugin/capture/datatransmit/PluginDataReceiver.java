// Stand-in for the host app's receiver of the plug-in's out-of-band messages
// (com.baidu.minivideo.plugin.capture.datatransmit). Each message is {"methodid": id, "param": ...};
// the host installs the receiver, keeps every message and hands each one to its listener.
package com.baidu.minivideo.plugin.capture.datatransmit;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PluginDataReceiver {

    /** The host's handler of one message. */
    public interface Listener {
        void onMessage(int methodId, String param);
    }

    private static PluginDataReceiver sInstance;

    private final List<String> messages = new ArrayList<>();
    private final Listener listener;

    private PluginDataReceiver(Listener listener) {
        this.listener = listener;
    }

    /** Null until the host installs a receiver. */
    public static synchronized PluginDataReceiver getInstance() {
        return sInstance;
    }

    public static synchronized PluginDataReceiver install(Listener listener) {
        sInstance = new PluginDataReceiver(listener);
        return sInstance;
    }

    public static synchronized void uninstall() {
        sInstance = null;
    }

    public void onExecute(String message) {
        synchronized (messages) {
            messages.add(message);
        }
        if (listener == null) {
            return;
        }
        int methodId = -1;
        String param = null;
        try {
            JSONObject json = new JSONObject(message);
            methodId = json.optInt("methodid", -1);
            param = json.isNull("param") ? null : json.optString("param");
        } catch (Exception e) {
            param = message;
        }
        listener.onMessage(methodId, param);
    }

    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
