/*
 * makePostParams builds the batch form pairs, and submitPost or postAndWait sends them through
 * buildRequest, which merges the common query into the URL and signs the query together with the
 * pairs. The client is MVideoClient's when one exists, else a fallback built with the same
 * timeouts. submitPost never throws: bad URLs, network failures, non-2xx codes and unreadable
 * answers all end in onFailed, posted to the main thread.
 */
package common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.HttpUrlProvider;
import common.network.mvideo.MVideoClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Form posts in the batch form of the API: each form field is named after an API and holds that
 * API's parameters as "k=v&k=v". The URL gets the common query of the MVideoClient and, when a
 * sign check is asked for, its sign; the JSON answer goes to the callback on the main thread.
 */
public class HttpPool {
    private static volatile HttpPool sInstance;
    /**
     * Bound to the main looper, so both callback methods run on the main thread whatever thread
     * OkHttp answers on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient mDefaultClient;

    public static HttpPool getInstance() {
        if (sInstance == null) {
            synchronized (HttpPool.class) {
                if (sInstance == null) {
                    sInstance = new HttpPool();
                }
            }
        }
        return sInstance;
    }

    public static ArrayList<NameValuePair> makePostParams(String apiName) {
        return makePostParams(apiName, "");
    }

    public static ArrayList<NameValuePair> makePostParams(String apiName, String params) {
        ArrayList<NameValuePair> list = new ArrayList<>();
        // A null params string becomes empty, so the form never holds a null value.
        list.add(new BasicNameValuePair(apiName, params == null ? "" : params));
        return list;
    }

    public static ArrayList<NameValuePair> makePostParams(Map<String, String> apis) {
        ArrayList<NameValuePair> list = new ArrayList<>();
        if (apis != null) {
            for (Map.Entry<String, String> e : apis.entrySet()) {
                // Entries with empty keys are skipped; pairs follow the map's iteration order.
                if (!TextUtils.isEmpty(e.getKey())) {
                    list.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue()));
                }
            }
        }
        return list;
    }

    public void submitPost(Context context, String url, List<NameValuePair> params, HttpCallback callback) {
        submitPost(context, url, params, callback, false);
    }

    public void submitPost(Context context, String url, List<NameValuePair> params, final HttpCallback callback,
                           boolean doSignCheck) {
        Request request;
        try {
            // Fails on an unparsable URL, or on a signing error when doSignCheck is true.
            request = buildRequest(url, params, doSignCheck);
        } catch (Exception e) {
            deliverFailure(callback, "bad request: " + e.getMessage());
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    // A non-2xx status or a missing body is reported as, e.g., "http 502".
                    if (!response.isSuccessful() || body == null) {
                        deliverFailure(callback, "http " + response.code());
                        return;
                    }
                    // Parsed on the OkHttp thread; an answer that is not a JSON object fails here
                    // and goes to onFailed.
                    final JSONObject json = new JSONObject(body.string());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onload(json);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverFailure(callback, "bad answer: " + e.getMessage());
                } finally {
                    // Closed on every path, including the early return after deliverFailure.
                    response.close();
                }
            }
        });
    }

    /**
     * The same post as submitPost, answered on the calling thread: the JSON answer, or an
     * IOException when the request fails or the answer is not a JSON object.
     */
    public JSONObject postAndWait(String url, List<NameValuePair> params) throws IOException {
        Request request;
        try {
            request = buildRequest(url, params, false);
        } catch (Exception e) {
            throw new IOException("bad request: " + e.getMessage(), e);
        }
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("http " + response.code());
            }
            return new JSONObject(body.string());
        } catch (org.json.JSONException e) {
            throw new IOException("bad answer: " + e.getMessage(), e);
        }
    }

    private Request buildRequest(String url, List<NameValuePair> params, boolean doSignCheck) {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            throw new IllegalArgumentException(url);
        }
        HttpUrl.Builder urlBuilder = base.newBuilder();
        MVideoClient client = MVideoClient.getInstance();
        if (client != null) {
            HttpUrlProvider provider = client.getHttpUrlProvider();
            HttpUrl common = provider == null ? null : provider.getHttpUrl();
            if (common != null) {
                for (String name : common.queryParameterNames()) {
                    // Parameters already on the URL keep their value: ?v=1 with a common v=2 stays
                    // v=1.
                    if (base.queryParameter(name) == null) {
                        urlBuilder.addQueryParameter(name, common.queryParameter(name));
                    }
                }
            }
        }
        // Built before sign is added, so the signature never covers its own parameter.
        HttpUrl query = urlBuilder.build();
        FormBody.Builder body = new FormBody.Builder();
        List<Pair<String, String>> pairs = new ArrayList<>();
        if (params != null) {
            for (NameValuePair p : params) {
                body.add(p.getName(), p.getValue());
                pairs.add(Pair.create(p.getName(), p.getValue()));
            }
        }
        // With no MVideoClient nothing is signed, even when doSignCheck is true.
        if (client != null) {
            try {
                urlBuilder.addQueryParameter("sign", client.getSigner().sign(query.query() == null ? "" : query.query(), pairs));
            } catch (IllegalArgumentException e) {
                // Without a sign check the post goes out unsigned, as MVideoClient's requests do.
                if (doSignCheck) {
                    // Only an IllegalArgumentException is handled here; other signer exceptions
                    // propagate whatever doSignCheck is.
                    throw e;
                }
            }
        }
        // Built again so that the added sign is included.
        return new Request.Builder().url(urlBuilder.build()).post(body.build()).build();
    }

    /**
     * synchronized so that two threads cannot both create the fallback client.
     */
    private synchronized OkHttpClient client() {
        MVideoClient client = MVideoClient.getInstance();
        if (client != null) {
            return client.getOkHttpClient();
        }
        if (mDefaultClient == null) {
            mDefaultClient = new OkHttpClient.Builder()
                    .connectTimeout(MVideoClient.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(MVideoClient.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mDefaultClient;
    }

    private void deliverFailure(final HttpCallback callback, final String message) {
        // Always posted, even from the main thread, so onFailed runs after the calling method
        // returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(message);
                }
            }
        });
    }
}
