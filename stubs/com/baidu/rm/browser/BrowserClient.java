// Stand-in for the browser SDK's page event listener (com.baidu.rm.browser.BrowserClient): RMBrowserView
// hands it the page's title, start, finish, progress and errors; each method does nothing unless overridden.
package com.baidu.rm.browser;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public abstract class BrowserClient {
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedTitle(WebView webView, String title) {
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void onProgressChanged(WebView webView, int newProgress) {
    }

    /** Return true to take a url away from the browser (called before the app-scheme routing). */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}
