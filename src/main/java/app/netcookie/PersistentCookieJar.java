/*
 * Bridges OkHttp's cookie handling to the Android WebView CookieManager. Cookies from responses
 * are written into it, and each request gets the cookies from loadStoredCookies followed by those
 * read back from the WebView store. syncCookiesToWebView copies the stored cookies for one URL
 * into the WebView store. Both write paths create the CookieSyncManager before setting cookies and
 * call sync afterwards.
 */
package app.netcookie;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import common.network.core.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

	private CookieManager cookieManager;

	/**
	 * Turns on cookie acceptance for the process-wide CookieManager that WebViews also use.
	 */
	public PersistentCookieJar() {
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	public static void syncCookiesToWebView(String url, PersistentCookieJar cookieJar) {
		// The sync manager must exist before getInstance().sync() below; it is created with the
		// context from the global network config.
		CookieSyncManager.createInstance(OkHttpClientManager.getGlobalConfig().getContext());

		List<Cookie> cookies = cookieJar.loadStoredCookies(HttpUrl.parse(url));

		for (Cookie cookie : cookies) {
			// Written as a Set-Cookie line (name=value and attributes), which is what setCookie parses.
			CookieManager.getInstance().setCookie(url, cookie.toString());
		}
		CookieSyncManager.getInstance().sync();
	}

	protected List<Cookie> loadStoredCookies(HttpUrl url) {
		throw null;
	}

	@Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Copied into a new ArrayList so the WebView cookies can be appended without changing the
        // list that loadStoredCookies returned.
        List<Cookie> cookieList = new ArrayList<>(loadStoredCookies(url));

        String cookieString = cookieManager.getCookie(url.toString());
        // CookieManager returns null when no cookie is stored for the URL
        if (cookieString == null) {
            return cookieList;
        }
        // Splits "a=1; b=2" into name/value pairs at the first "="; a pair without "=" is skipped.
        String pairs[] = cookieString.split(";");
        for (String pair : pairs) {
            // For "a=1; b=x=y" this yields a=1 and b=x=y, because the limit of 2 keeps any later
            // "=" in the value.
            String keyValue[] = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            // Cookies parsed from the WebView string carry only a name and a value, so the request
            // URL's host is used as their domain.
            Cookie wCk = new Cookie.Builder()
                    .domain(url.host())
                    .name(keyValue[0].trim())
                    .value(keyValue[1].trim())
                    .build();
            cookieList.add(wCk);
        }
        return cookieList;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		CookieSyncManager.createInstance(OkHttpClientManager.getGlobalConfig().getContext());
		for (Cookie cookie : cookies) {
			// Each cookie is stored under the full request URL, not under the cookie's own domain.
			cookieManager.setCookie(url.toString(), cookie.toString());
		}
		CookieSyncManager.getInstance().sync();
	}
}
