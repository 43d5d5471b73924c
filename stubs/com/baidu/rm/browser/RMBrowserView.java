// Small working replacement of the browser SDK's view (com.baidu.rm.browser.RMBrowserView) over the
// platform WebView:
// - page events (title, start, finish, progress, errors) go to the BrowserClient set by setBrowserClient;
// - a url of the app's scheme (avrecorder://host/path?...) is not loaded but routed through the app's
//   router (router.RouteRequest, looked up by name so that this stand-in needs no app class to compile),
//   with the tag from setSchemeBuilderTag; when the url has a "callback" query parameter (or a "callback"
//   field in its "params" JSON), the handler's
//   result (JSON {status, msg, data}) is answered to the page as callback('<json>'), the form of
//   router.UrlBuilder.buildJavascriptCall; other non-web schemes go to an ACTION_VIEW Intent;
// - the ParamsProvider given to setParamsProvider answers the page through the JavaScript object
//   window.RMBrowserParams (getUserId(), getCuid(), getZid(appId));
// - file choosers of the page are opened through the Activity and answered in onActivityResult.
package com.baidu.rm.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.rm.browser.params.ParamsProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class RMBrowserView extends WebView {
    public static final String APP_SCHEME = "avrecorder";
    public static final String PARAMS_OBJECT = "RMBrowserParams";
    public static final String CALLBACK_PARAM = "callback";
    static final int FILE_CHOOSER_REQUEST = 0x5201;

    private static volatile ParamsProvider paramsProvider;

    private BrowserClient browserClient;
    private Object schemeBuilderTag;
    private ValueCallback<Uri[]> fileCallback;

    public RMBrowserView(Context context) {
        super(context);
        init();
    }

    public RMBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RMBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** The source of the user values that pages read through window.RMBrowserParams. */
    public static void setParamsProvider(ParamsProvider provider) {
        paramsProvider = provider;
    }

    public static ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        addJavascriptInterface(new PageParams(), PARAMS_OBJECT);
    }

    public void setBrowserClient(BrowserClient client) {
        browserClient = client;
    }

    public BrowserClient getBrowserClient() {
        return browserClient;
    }

    /** The tag given to each routed request; when it is a Context it also starts the route's screens. */
    public void setSchemeBuilderTag(Object tag) {
        schemeBuilderTag = tag;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    /** Takes a url away from the page load: the app's scheme is routed, other non-web schemes go out. */
    boolean overrideUrl(String url) {
        if (browserClient != null && browserClient.shouldOverrideUrlLoading(this, url)) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (APP_SCHEME.equals(scheme)) {
            route(url, callbackOf(uri));
            return true;
        }
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file") || scheme.equals("about")
                || scheme.equals("data") || scheme.equals("javascript")) {
            return false;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(
                    getContext() instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
            // no app takes this scheme: the page stays as it is
        }
        return true;
    }

    /** The page's answer function: the query's "callback", else the "callback" in its "params" JSON. */
    private static String callbackOf(Uri uri) {
        String callback = uri.getQueryParameter(CALLBACK_PARAM);
        if (TextUtils.isEmpty(callback) && !TextUtils.isEmpty(uri.getQueryParameter("params"))) {
            try {
                callback = new JSONObject(uri.getQueryParameter("params")).optString(CALLBACK_PARAM, null);
            } catch (JSONException ignored) {
                // not JSON: no answer function
            }
        }
        return callback;
    }

    /** new RouteRequest(url).setTag(tag)[.setCallback(answer)].dispatch(context) */
    private boolean route(String url, final String callback) {
        Context context = schemeBuilderTag instanceof Context ? (Context) schemeBuilderTag : getContext();
        try {
            Class<?> requestClass = Class.forName("router.RouteRequest");
            Object request = requestClass.getConstructor(String.class).newInstance(url);
            requestClass.getMethod("setTag", Object.class).invoke(request, schemeBuilderTag);
            if (!TextUtils.isEmpty(callback)) {
                Class<?> callbackClass = Class.forName("router.RouteCallback");
                Object answer = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class<?>[]{callbackClass},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if (method.getName().equals("onResult")) {
                                    answerPage(callback, args[1]);
                                    return null;
                                } else if (method.getName().equals("equals")) {
                                    return proxy == args[0];
                                } else if (method.getName().equals("hashCode")) {
                                    return System.identityHashCode(proxy);
                                }
                                return "RouteCallback(" + callback + ")";
                            }
                        });
                requestClass.getMethod("setCallback", callbackClass).invoke(request, answer);
            }
            return (Boolean) requestClass.getMethod("dispatch", Context.class).invoke(request, context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's router (router.RouteRequest) cannot take " + url, e);
        }
    }

    /** Calls callback('<result>') in the page, on the view's thread. */
    void answerPage(String callback, Object result) {
        final String script = callback + "(" + JSONObject.quote(String.valueOf(result)) + ");";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return overrideUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (browserClient != null) {
                browserClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (browserClient != null) {
                browserClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (browserClient != null) {
                browserClient.onReceivedError(view, request, error);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (browserClient != null) {
                browserClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (browserClient != null) {
                browserClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = callback;
            try {
                ((Activity) getContext()).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            } catch (ActivityNotFoundException e) {
                fileCallback = null;
                return false;
            }
            return true;
        }
    }

    /** What pages read through window.RMBrowserParams; empty strings while no provider is set. */
    private class PageParams {
        @JavascriptInterface
        public String getUserId() {
            ParamsProvider p = paramsProvider;
            return p == null ? "" : nonNull(p.getUserId());
        }

        @JavascriptInterface
        public String getCuid() {
            ParamsProvider p = paramsProvider;
            return p == null ? "" : nonNull(p.getCuid());
        }

        @JavascriptInterface
        public String getZid(String appId) {
            ParamsProvider p = paramsProvider;
            return p == null ? "" : nonNull(p.getZid(getContext(), appId));
        }

        private String nonNull(String s) {
            return s == null ? "" : s;
        }
    }
}
