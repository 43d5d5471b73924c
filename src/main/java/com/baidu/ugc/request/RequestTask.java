/*
 * Base for a background request that reads a cached response, or else blocks on a network call,
 * then parses the text and posts the parsed value to the main thread. run is the entry point; it
 * is submitted by RequestManager.execute, which also sets future and tag. Subclasses supply parse
 * and may override the cache hooks and the onResult or onEmpty callbacks. On a cache hit, a second
 * fetch is queued on the same pool only to refresh the cache file, so this run delivers the older
 * data.
 */
package com.baidu.ugc.request;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.utils.FileUtils3;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public abstract class RequestTask<T> implements Runnable {

    /**
     * Set by RequestManager.execute; run checks it so that a cancelled task posts nothing.
     */
    protected Future future;
    protected Object tag;
    /**
     * Sent as query parameters through toPairs.
     */
    protected JSONObject params;
    /**
     * When null, writeCache stores nothing.
     */
    protected File cacheFile;

    public abstract T parse(String s);

    public void onEmpty() {
    }

    public void onResult(T result) {
    }

    public String readCache() {
        return FileUtils3.readFile(cacheFile);
    }

    public void writeCache(String data) {
        if (cacheFile != null && !TextUtils.isEmpty(data) && isCacheEnabled()) {
            FileUtils3.writeText(cacheFile.getAbsolutePath(), data);
        }
    }

    /**
     * Drops entries whose key or string value is empty, so {"sign":"","type":"filter"} becomes
     * only (type, filter); a null object gives an empty list.
     */
    private List<Pair<String, String>> toPairs(JSONObject json) {
        List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
        if (json == null) {
            return pairs;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String v = json.optString(key);
            if (TextUtils.isEmpty(v)) {
                continue;
            }
            pairs.add(new Pair<String, String>(key, v));
        }
        return pairs;
    }

    /**
     * Blocks the worker thread on a latch until the client calls back. Returns the response as
     * JSON text, or an empty string when the call failed or the wait was interrupted (for example
     * by cancel(true)). writeCache skips that empty string and parse receives it as is.
     */
    public String fetchFromNetwork() {

        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<JSONObject> ref = new AtomicReference<JSONObject>(null);
        final AtomicReference<String> msg = new AtomicReference<String>(null);

        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return toPairs(params);
            }

            @Override
            public String getApiName() {
                return "camera/videodata";
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject result) {
                ref.set(result);
                latch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                msg.set(e != null ? e.getMessage() : " error");
                latch.countDown();
            }
        });

        try {
            // Interruption is swallowed and the method falls through to return whatever ref holds
            // at that point.
            latch.await();
        } catch (InterruptedException ignore) {
        }

        if (ref.get() == null) {
            return "";
        }
        return ref.get().toString();
    }

    public Future getFuture() {
        return future;
    }

    public Object getTag() {
        return tag;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public void run() {
        String data = null;
        // With caching disabled, every run goes straight to the network.
        if (isCacheEnabled()) {
            data = readCache();
        }
        if (TextUtils.isEmpty(data)) {
            data = fetchFromNetwork();
            writeCache(data);
        } else {
            // Cached data is used right away; a fresh copy is fetched in the background.
            RequestManager.getInstance().runInBackground(new Runnable() {
                @Override
                public void run() {
                    writeCache(fetchFromNetwork());
                }
            });
        }
        // Parsing runs on the worker thread; only the callback is posted to the main thread.
        final T result = parse(data);
        // A task cancelled during fetch or parse returns here without posting and without calling
        // removeTask; cancel has already taken it out of the list.
        if (future != null && future.isCancelled()) {
            return;
        }
        RequestManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                // A null parse result, including one from an empty response, is reported through
                // onEmpty.
                if (result == null) {
                    onEmpty();
                } else {
                    onResult(result);
                }
            }
        });
        // Runs after the post is queued, so the callback may run before or after the task leaves
        // the list.
        RequestManager.getInstance().removeTask(this);
    }

    public interface ResultCallback<T> {

        void onSuccess(T obj);

        void onFailure();
    }

}
