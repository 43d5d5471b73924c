/*
 * Builds request cookies from three identifiers held by the NetworkParamsProvided singleton.
 * buildBaiduCookies turns each non-empty value into a cookie for a fixed domain and root path.
 * loadStoredCookies, the PersistentCookieJar hook, returns that freshly built list for every URL,
 * so the cookies follow the singleton's current values.
 */
package com.baidu.ugc.browser;

import android.text.TextUtils;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;

import java.util.ArrayList;
import java.util.List;

import app.netcookie.PersistentCookieJar;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieProvider extends PersistentCookieJar {
    /**
     * Returns a new list of zero to three cookies, in the order BAIDUCUID, BAIDUZID, BDUSS. A null
     * or empty value is skipped, so it produces no cookie. No expiry is set, so OkHttp makes each
     * cookie non-persistent, and domain() lets it match subdomains.
     */
    public static List<Cookie> buildBaiduCookies() {
        List<Cookie> result = new ArrayList<>();
        if (!TextUtils.isEmpty(NetworkParamsProvided.getInstance().getBAIDUCUID())) {
            result.add(new Cookie.Builder()
                    .domain("baidu.com")
                    .path("/")
                    .name("BAIDUCUID")
                    .value(NetworkParamsProvided.getInstance().getBAIDUCUID())
                    .build());
        }
        if (!TextUtils.isEmpty(NetworkParamsProvided.getInstance().getBAIDUZID())) {
            result.add(new Cookie.Builder()
                    .domain("baidu.com")
                    .path("/")
                    .name("BAIDUZID")
                    .value(NetworkParamsProvided.getInstance().getBAIDUZID())
                    .build());
        }
        if (!TextUtils.isEmpty(NetworkParamsProvided.getInstance().getBDUSS())) {
            result.add(new Cookie.Builder()
                    .domain("baidu.com")
                    .path("/")
                    .name("BDUSS")
                    .value(NetworkParamsProvided.getInstance().getBDUSS())
                    .build());
        }
        return result;
    }

    @Override
    protected List<Cookie> loadStoredCookies(HttpUrl url) {
        // The url argument is ignored, so every request receives the same rebuilt list.
        return buildBaiduCookies();
    }
}
