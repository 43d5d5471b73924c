/*
 * Declares everything the plug-in needs from the host app, from identity and sign-in to navigation
 * and networking. The plug-in can therefore use these services with no direct tie to the host's
 * code.
 */
package com.baidu.ugc.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * What the host app does for the plug-in: its API base URL, its user and sign-in, and its pages
 * reached by scheme. Handed over by UgcSdk.init.
 */
public interface UgcSdkCallback {
    /** The base URL of the API server that HttpPool posts to. */
    String getApiBase();

    String getCUID();

    String getUserId();

    String getUserUK();

    String getLocationJson();

    boolean getAutoUploadStatus();

    String getGoSettingKillProcessKey();

    void login(Context context);

    /**
     * login takes only a context and logout takes nothing; toLogin below also says where the
     * request came from.
     */
    void logout();

    /** Opens the sign-in page; type says from where (UgcSdk.TYPE_LOGIN_FROM_*), source for reports. */
    void toLogin(Context context, int type, String source);

    void saveHasShoot();

    void releaseMiniVideoPlayer();

    /**
     * Two overloads, so callers with no extras need not pass a Bundle.
     */
    void schemeJump(String scheme, Activity activity);

    void schemeJump(String scheme, Activity activity, Bundle bundle);

    /** Goes back to the host's home; jumpType is one of UgcSdk.JUMP_*. */
    void schemeJumpToHome(Context context, int jumpType);

    /**
     * Sends an API request through the host's network stack and gives the answer's body, or null
     * when the request failed. url is the API's key ("face", "filter", ...), data its parameters.
     */
    String executeNetworkRequest(String url, JSONObject data, boolean isPost);
}
