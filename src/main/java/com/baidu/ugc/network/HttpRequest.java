/*
 * Base for a request run on the HttpManager pool: run tries the cached response first, falls back
 * to a blocking network call, parses the text with the subclass's parse, and posts onSuccess or
 * onError to the main thread. When a cached response is found it is used at once, and a separate
 * pool task fetches fresh data only to rewrite the cache, so callers see the cached result now and
 * the new data on a later run. Network calls go through the callback registered with UgcSdk.
 */
package com.baidu.ugc.network;

import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.utils.FileUtils;

import java.io.File;
import java.util.concurrent.Future;

import org.json.JSONObject;

public abstract class HttpRequest<T> implements Runnable {
    private static final String TAG = "HttpRequest";

    protected String mUrl;
    protected JSONObject mData;
    /**
     * Set by HttpManager.executeRequest after submission; can still be null when run starts.
     */
    protected Future mFuture;
    protected Object mTag;
    /**
     * Null unless a subclass sets it; saveToCache writes nothing while it is null.
     */
    protected File mCacheFile;

    public HttpRequest(String url, JSONObject data) {
        mUrl = url;
        mData = data;
    }

    public HttpRequest() {
    }

    public JSONObject getData() {
        return mData;
    }

    public void setData(JSONObject data) {
        this.mData = data;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFuture(Future future) {
        this.mFuture = future;
    }

    public Future getFuture() {
        return mFuture;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public void run() {
        String response = null;
        if (useCache()) {
            response = readFromCache();
        }
        // Null or empty cached text (cache off or no file) leads to a network call whose result is
        // then cached.
        if (TextUtils.isEmpty(response)) {
            response = executeNetwork();
            saveToCache(response);
        } else {
            // This refresh task is not in the manager's list, so cancelRequest does not stop it.
            HttpManager.getInstance().submitThread(new Runnable() {
                @Override
                public void run() {
                    saveToCache(executeNetwork());
                }
            });
        }
        // Parsing runs on the worker thread; only the callback dispatch is posted to the UI
        // thread.
        final T t = parse(response);

        // A request cancelled by tag ends here with no callback; cancelRequest has already removed
        // it from the list.
        if (mFuture != null && mFuture.isCancelled()) {
            return;
        }

        HttpManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null parse result, including one from a null network response, is reported as
                // onError.
                if (t == null) {
                    onError();
                } else {
                    onSuccess(t);
                }
            }
        });

        // The posted callback may run before or after this removal.
        HttpManager.getInstance().removeRequest(this);
    }

    public String executeNetwork() {
        UgcSdkCallback ugcSdkCallback = UgcSdk.getInstance().getUgcSdkCallback();
        if (ugcSdkCallback != null) {
            return ugcSdkCallback.executeNetworkRequest(mUrl, mData, true);
        }
        // With no callback registered, parse receives null and the request ends in onError.
        return null;
    }

    public abstract T parse(String result);

    public boolean useCache() {
        return true;
    }

    public void saveToCache(String result) {
        if (mCacheFile != null && !TextUtils.isEmpty(result) && useCache()) {
            FileUtils.saveText(mCacheFile.getAbsolutePath(), result);
        }
    }

    public String readFromCache() {
        return FileUtils.readText(mCacheFile);
    }

    public void onSuccess(T t) {

    }

    public void onError() {

    }

    public interface OnRequestCallback<T> {
        void onSuccess(T t);

        void onError();
    }
}
