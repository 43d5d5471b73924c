/*
 * Shows a web page in an RMBrowserView, with a title bar, page title, progress bar and no-network
 * panel that follow the page's loading. The url, page source and id, close target, sync_upload
 * value and a JSON style come in as intent extras. parseIntent stores them in fields that
 * initData, onNewIntent, the retry button and closePage all read. findViews must bind the views
 * before initData runs, because initData uses browserView and titleBar directly. Both the back
 * button and the back key leave through closePage, which may dispatch a route before finishing.
 */
package com.baidu.ugc.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.netcookie.PersistentCookieJar;

import com.baidu.rm.browser.BrowserClient;
import com.baidu.rm.browser.RMBrowserView;
import com.baidu.ugc.browser.provider.BrowserParamsHolder;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.AvrecorderUriUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import common.network.core.UserAgentManager;

import org.json.JSONException;
import org.json.JSONObject;

import router.Route;
import router.RouteRequest;
import router.RouteTarget;

public class UgcBrowserActivity extends BaseActivity implements View.OnClickListener {
    private RMBrowserView browserView;
    private TextView titleView;
    private ImageView backButton;
    private BrowserStyle browserStyle;
    private LinearLayout noNetLayout;
    private LinearLayout webViewContainer;
    private Button retryButton;
    private String url;
    private String closeTargetScheme;
    String syncUpload;
    protected View titleBar;
    private ProgressBar progressBar;
    /**
     * Derived from the style's titlebar flag in parseIntent; it stays false until an intent is
     * parsed.
     */
    protected boolean hideTitleBar = false;

    /**
     * A null intent leaves every field as it was. Otherwise each absent extra becomes null, and a
     * missing or malformed style becomes the default BrowserStyle. For example, style
     * {"titlebar":0} sets hideTitleBar to true, while no style keeps the title bar shown.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("url_key");
            pageSource = intent.getStringExtra("tab");
            pageId = intent.getStringExtra("tag");
            closeTargetScheme = intent.getStringExtra("close_target_scheme");
            syncUpload = intent.getStringExtra("sync_upload");
            String style = intent.getStringExtra("style");
            browserStyle = BrowserStyle.parse(style);
            hideTitleBar = !browserStyle.titleBarVisible;
        }
    }

    /**
     * Only the url extra is set, so the page opens with the default style and no close target.
     */
    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(context, UgcBrowserActivity.class);
        intent.putExtra("url_key", url);
        context.startActivity(intent);
    }

    /**
     * Registers scheme avrecorder with host webview so router requests with that address open this
     * activity.
     */
    @Route(scheme = "avrecorder", host = "webview")
    public static class WebViewRoute implements RouteTarget {
        @Override
        public Class<? extends Context> getTargetClass() {
            return UgcBrowserActivity.class;
        }
    }

    /**
     * Display options read from the style extra's JSON; the field defaults apply when the extra is
     * absent or unparsable.
     */
    public static class BrowserStyle {
        boolean titleBarVisible = true;
        boolean gameMode = false;
        int orientation = 0;
        public int titleBarColor = 1;
        boolean fillStatusBar = false;
        public String titleBarBgColor = "#ff1a1a1c";
        String pageBgColor = "#ff1a1a1c";

        /**
         * Any exception, including the one from a null style string, returns a fresh default.
         * Flags count as set when greater than 0, so titlebar 2 also shows the bar. orientation
         * and titlebarcolor have no explicit fallback and become 0 when absent. A parsed style
         * without titlebarcolor therefore gets 0, while the default keeps 1.
         */
        static BrowserStyle parse(String style) {
            try {
                JSONObject json = new JSONObject(style);
                BrowserStyle br_style = new BrowserStyle();
                br_style.titleBarVisible = json.optInt("titlebar", 1) > 0;
                br_style.gameMode = json.optInt("game", 0) > 0;
                br_style.orientation = json.optInt("orientation");
                br_style.titleBarColor = json.optInt("titlebarcolor");
                br_style.fillStatusBar = json.optInt("fillstatusbar", 0) > 0;
                br_style.titleBarBgColor = json.optString("bg_color_titlebar", "#ff1a1a1c");
                br_style.pageBgColor = json.optString("bg_color_page", "#ff1a1a1c");
                return br_style;
            } catch (Exception e) {
                return new BrowserStyle();
            }
        }

        /**
         * Writes the same keys parse reads, with booleans as 1 or 0, so parsing this output
         * restores the same fields.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("titlebar", titleBarVisible ? 1 : 0);
                json.put("game", gameMode ? 1 : 0);
                json.put("orientation", orientation);
                json.put("titlebarcolor", titleBarColor);
                json.put("fillstatusbar", fillStatusBar ? 1 : 0);
                json.put("bg_color_titlebar", titleBarBgColor);
                json.put("bg_color_page", pageBgColor);
            } catch (JSONException e) {
            }
            return json;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ugc_browser_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs before loadUrl, so the cookie sync for baidu.com happens ahead of the first page
        // request.
        PersistentCookieJar.syncCookiesToWebView("baidu.com", new CookieProvider());

        browserView.getSettings().setUserAgentString(UserAgentManager.getUserAgent());
        parseIntent(getIntent());
        // A missing or empty url extra shows a parameter error toast and asks the activity to
        // finish.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(BrowserStrings.ugc_param_error);
            finish();
        }

        // findViews applied hideTitleBar before the intent was parsed, so visibility is applied
        // again now that the style is known.
        updateTitleBarVisibility();

        browserView.setBrowserClient(new BrowserClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                if (!TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // INVISIBLE rather than GONE keeps the bar's layout space between page loads.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        // Lets page media start playing without a user tap.
        browserView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        browserView.setSchemeBuilderTag(this);
        RMBrowserView.setParamsProvider(BrowserParamsHolder.getInstance());
        browserView.loadUrl(url);
        // Connectivity is checked only once, after loadUrl. With no network the web container is
        // hidden and the error panel with its retry button is shown.
        if (!NetworkUtils.isNetworkConnected(this)) {
            noNetLayout.setVisibility(View.VISIBLE);
            webViewContainer.setVisibility(View.GONE);
        } else {
            noNetLayout.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on regardless of requestCode.
        browserView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void findViews() {
        super.findViews();
        backButton = (ImageView) findViewById(IdResources.ugc_browser_back);
        titleBar = findViewById(IdResources.title_bar);
        titleView = (TextView) findViewById(IdResources.ugc_browser_title);
        progressBar = (ProgressBar) findViewById(IdResources.ugc_browser_progressbar);
        browserView = (RMBrowserView) findViewById(IdResources.ugc_browser_view);
        browserView.setBackgroundColor(getResources().getColor(ColorResources.main_black_bg));
        webViewContainer = (LinearLayout) findViewById(IdResources.web_view_container);
        noNetLayout = (LinearLayout) findViewById(IdResources.ll_nonet_error_layout);
        retryButton = (Button) findViewById(IdResources.btn_error_retry_load);
        // The retry listener is set here, while the back button's is set in bindListeners; both
        // lead to onClick.
        retryButton.setOnClickListener(this);
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent.
        setIntent(intent);
        parseIntent(intent);
        updateTitleBarVisibility();
        // An intent without a url keeps the current page, though the style and other fields are
        // still replaced.
        if (!TextUtils.isEmpty(url)) {
            browserView.loadUrl(url);
        }
    }

    private void updateTitleBarVisibility() {
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    private void closePage() {
        // Routing happens only for a non-empty close target that AvrecorderUriUtils accepts as a
        // shoot uri. Any other target is ignored and the activity just finishes.
        if (!TextUtils.isEmpty(closeTargetScheme) && AvrecorderUriUtils.isShootUri(closeTargetScheme)) {
            Bundle bundle = new Bundle();
            // sync_upload is forwarded only when the opening intent carried it.
            if (!TextUtils.isEmpty(syncUpload)) {
                bundle.putString("sync_upload", syncUpload);
            }
            RouteRequest request = new RouteRequest(closeTargetScheme);
            request.addParams(bundle);
            request.dispatch(getActivity());
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            closePage();
        } else if (v == retryButton) {
            // While still offline, retry only shows a toast and leaves the error panel up.
            // Otherwise it swaps the panels and reloads the same url.
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.showToast(BrowserStrings.no_network);
                return;
            }
            noNetLayout.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.VISIBLE);
            browserView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the page instead of stepping back through web history.
        // Repeats from a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
