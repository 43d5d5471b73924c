// Stand-in for the host app's capture provider (com.baidu.minivideo.plugin.capture): the host's user
// and login state, the parameters it cached for each plug-in method, its network requests, Fresco set-up
// and its live page. A host (or the start example) sets the values; the plug-in reads them.
package com.baidu.minivideo.plugin.capture;

import android.content.Context;
import android.util.Pair;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class CaptureProvided {

    /** The host answers a network request of one type (see executeNetworkRequest). */
    public interface NetworkRequestHandler {
        JSONObject execute(String requestType, List<Pair<String, String>> params);
    }

    /** The host's network context: its shared OkHttpClient. */
    public static class NetworkContext {
        private final OkHttpClient okHttpClient = new OkHttpClient();

        public OkHttpClient getOkHttpClient() {
            return okHttpClient;
        }
    }

    private static final CaptureProvided INSTANCE = new CaptureProvided();
    /** Parameters the host cached per method name before invoking that method. */
    private static final Map<String, JSONObject> CACHE = new HashMap<>();

    private final NetworkContext networkContext = new NetworkContext();
    private final Map<String, NetworkRequestHandler> requestHandlers = new HashMap<>();
    private String userId = "";
    private boolean login;
    private boolean frescoInited;
    private boolean liveNeedLoadSource;
    private String cartoonProgressBeanStr = "";
    private String sofireZid = "";
    private List<Pair<String, String>> lastLiveParams;

    public static CaptureProvided instance() {
        return INSTANCE;
    }

    /** What the host set for this method name, or null. */
    public static synchronized JSONObject getCache(String methodName) {
        return CACHE.get(methodName);
    }

    /** The host stores the parameters of a method before it invokes that method. */
    public static synchronized void setCache(String methodName, JSONObject params) {
        if (params == null) {
            CACHE.remove(methodName);
        } else {
            CACHE.put(methodName, params);
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLogin() {
        return login;
    }

    /** Host side: the signed-in user (an empty uid signs out). */
    public void setUser(String uid) {
        userId = uid == null ? "" : uid;
        login = userId.length() > 0;
    }

    public void frescoInit() {
        frescoInited = true;
    }

    public boolean isFrescoInited() {
        return frescoInited;
    }

    public boolean liveNeedLoadSource() {
        return liveNeedLoadSource;
    }

    public void setLiveNeedLoadSource(boolean needLoad) {
        liveNeedLoadSource = needLoad;
    }

    /** The host opens its live page with these parameters; the stand-in keeps the last request. */
    public void startLive(Context context, List<Pair<String, String>> params) {
        lastLiveParams = params;
    }

    public List<Pair<String, String>> getLastLiveParams() {
        return lastLiveParams;
    }

    public String getCartoonProgressBeanStr() {
        return cartoonProgressBeanStr;
    }

    public void setCartoonProgressBeanStr(String progress) {
        cartoonProgressBeanStr = progress == null ? "" : progress;
    }

    public String getSofireSdkZid(Context context, String appId) {
        return sofireZid;
    }

    public void setSofireSdkZid(String zid) {
        sofireZid = zid == null ? "" : zid;
    }

    public NetworkContext getNetworkContext() {
        return networkContext;
    }

    /** Host side: who answers the requests of one type. */
    public synchronized void setNetworkRequestHandler(String requestType, NetworkRequestHandler handler) {
        requestHandlers.put(requestType, handler);
    }

    /** The host runs the request (blocking); null when the host has no answer for that type. */
    public JSONObject executeNetworkRequest(String requestType, List<Pair<String, String>> params) {
        NetworkRequestHandler handler;
        synchronized (this) {
            handler = requestHandlers.get(requestType);
        }
        return handler == null ? null : handler.execute(requestType, params);
    }
}
