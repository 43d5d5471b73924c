// Stand-in for the host app's capture provider (com.baidu.minivideo.plugin.capture): the host's user
// and login state, the parameters it cached for each plug-in method, its network requests, Fresco set-up,
// its pages (live, login, scheme jumps) and the members of the plug-in's com.baidu.ugc.api.UgcSdkCallback,
// which the host implements. A host (or the start example) sets the values; the plug-in reads them, and
// the stand-in keeps each page request the plug-in makes (getPageRequests).
package com.baidu.minivideo.plugin.capture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class CaptureProvided implements com.baidu.ugc.api.UgcSdkCallback {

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
    private String apiBase = "";
    private String cuid = "";
    private String userUK = "";
    private String locationJson = "";
    private boolean autoUpload = true;
    private boolean hasShoot;
    private final List<String> pageRequests = new ArrayList<>();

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

    /** The host opens its live page with these parameters. */
    public void startLive(Context context, List<Pair<String, String>> params) {
        pageRequest("live " + params);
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

    /** Host side: the base address of the plug-in's API server, the device id and the user's uk. */
    public void setHostValues(String apiBase, String cuid, String userUK) {
        this.apiBase = apiBase == null ? "" : apiBase;
        this.cuid = cuid == null ? "" : cuid;
        this.userUK = userUK == null ? "" : userUK;
    }

    public String getApiBase() {
        return apiBase;
    }

    public String getCUID() {
        return cuid;
    }

    public String getUserUK() {
        return userUK;
    }

    public String getLocationJson() {
        return locationJson;
    }

    public void setLocationJson(String json) {
        locationJson = json == null ? "" : json;
    }

    public boolean getAutoUploadStatus() {
        return autoUpload;
    }

    public void setAutoUploadStatus(boolean enabled) {
        autoUpload = enabled;
    }

    public String getGoSettingKillProcessKey() {
        return "go_setting_kill_process";
    }

    public void saveHasShoot() {
        hasShoot = true;
    }

    public boolean hasShoot() {
        return hasShoot;
    }

    public void login(Context context) {
        pageRequest("login");
    }

    public void toLogin(Context context, int from, String source) {
        pageRequest("login from=" + from + " source=" + source);
    }

    public void logout() {
        setUser("");
    }

    public void releaseMiniVideoPlayer() {
        pageRequest("releaseMiniVideoPlayer");
    }

    public void schemeJump(String scheme, Activity activity) {
        pageRequest("scheme " + scheme);
    }

    public void schemeJump(String scheme, Activity activity, Bundle extras) {
        pageRequest("scheme " + scheme + (extras == null ? "" : " " + extras.keySet()));
    }

    public void schemeJumpToHome(Context context, int tab) {
        pageRequest("home tab=" + tab);
    }

    private synchronized void pageRequest(String request) {
        pageRequests.add(request);
    }

    /** What the plug-in asked the host to open, in order. */
    public synchronized List<String> getPageRequests() {
        return new ArrayList<>(pageRequests);
    }

    /**
     * UgcSdkCallback: the older API requests (network.HttpRequest) go through the host's client:
     * data is posted as a form ("data"=the JSON) to the API base plus url; the answer's body, or
     * null when the request failed.
     */
    public String executeNetworkRequest(String url, JSONObject data, boolean isPost) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(apiBase + url);
        if (isPost) {
            builder.post(new okhttp3.FormBody.Builder()
                    .add("data", data == null ? "{}" : data.toString()).build());
        }
        try (okhttp3.Response response = networkContext.getOkHttpClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            return null;
        }
    }
}
