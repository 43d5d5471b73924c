/*
 * Represents one route request built from a URL string and classified by scheme. A URI with the
 * configured scheme is internal and its query is copied into the params Bundle; any other scheme
 * marks the request external, so RouteRegistry sends it to the external handler. Setters return
 * this for chaining, and dispatch passes the request to the Router singleton.
 */
package router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ugc.browser.provider.RecorderHandlerHolder;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class RouteRequest {

    /**
     * Fetched on every call rather than cached; setUri compares against it and RouteRegistry
     * builds its annotation keys from it.
     */
    public static SchemeConfig getSchemeConfig() {
        return RecorderHandlerHolder.getInstance();
    }

    private boolean external = false;
    private boolean silent = false;

    private Uri uri;
    private Bundle params;
    private RouteCallback callback;
    private int requestCode = -1;
    private int resultCode = -1;
    private int priority = -1;
    private int retryCount = -1;
    private Object tag;

    public RouteRequest(String url) {
        setUrl(url);
    }

    public RouteRequest withData(String data) {
        return this;
    }

    private void parseQuery() {
        try {
            // getQueryParameterNames throws for opaque URIs; the outer catch swallows that and any
            // later failure, keeping whatever params were already added.
            Set<String> names = uri.getQueryParameterNames();
            if (names != null && !names.isEmpty()) {
                if (params == null) {
                    params = new Bundle();
                }

                for (String key : names) {
                    String value = uri.getQueryParameter(key);
                    // The params entry holds a JSON object whose keys are flattened into the
                    // Bundle as strings. For ?from=a&params={"x":1}, the Bundle gets from=a and
                    // x=1 but no params key, and malformed JSON is skipped.
                    if (key.equals("params")) {
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject logEvent = new JSONObject(value);
                                Iterator<String> iterator = logEvent.keys();
                                while (iterator.hasNext()) {
                                    String k = iterator.next();
                                    params.putString(k, logEvent.optString(k, ""));
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        params.putString(key, value);
                    }

                }
            }
        } catch (Throwable e) {
        }
    }

    public <T> RouteRequest setCallback(RouteCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public RouteRequest addParams(Bundle bundle) {
        // An existing Bundle is merged, with the passed entries overwriting same-named keys;
        // otherwise the passed Bundle itself is kept, not a copy.
        if (params != null) {
            params.putAll(bundle);
        } else {
            params = bundle;
        }
        return this;
    }


    public RouteRequest setSilent(boolean silent){
        this.silent = silent;
        return this;
    }

    public RouteCallback getCallback() {
        return callback;
    }

    public int getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Bundle getParams() {
        return params;
    }

    public String getString(String name) {
        return getStringOr(name, null);
    }

    public String getStringOr(String name, String defaultValue) {
        if (params == null) {
            return defaultValue;
        }

        // Bundle.getString returns the default both when the name is missing and when its stored
        // value is null.
        return params.getString(name, defaultValue);
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean dispatch(Context context) {
        if (uri == null) {
            return false;
        }
        return Router.getInstance().route(context, this);
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isSilent() {
        return silent;
    }

    public RouteRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public RouteRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RouteRequest setUri(Uri uri) {
        this.uri = uri;
        if (uri != null) {
            // TextUtils.equals counts two nulls as equal and null against text as different, so a
            // URI with no scheme is external unless the configured scheme is also null.
            if (TextUtils.equals(uri.getScheme(), getSchemeConfig().getScheme())) {
                parseQuery();
            } else {
                external = true;
            }
        }

        return this;
    }

    public RouteRequest setUrl(String url) {
        Uri data = null;
        try {
            // If parsing throws, data stays null, setUri leaves the URI null, and dispatch later
            // returns false.
            data = Uri.parse(url);
        } catch (Throwable e) {

        }
        return setUri(data);
    }
}
