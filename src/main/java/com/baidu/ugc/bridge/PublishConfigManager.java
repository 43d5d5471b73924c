/*
 * Loads the publish configuration on a thread pool and posts applyConfig to MainHandler, which
 * fills the public fields and notifies a Listener. requestConfig resets cancelled and loaded. It
 * then skips the request when the platform strategy handles the config or when the request limit
 * is reached. cancel drops the listener and sets cancelled. The worker checks that flag before and
 * after the network call, and applyConfig checks it again before notifying.
 */
package com.baidu.ugc.bridge;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.interfacestrategy.InterfaceStrategyProvided;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishConfigManager {
    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    public int showOriginal;
    public int publishErrorStatus;
    public String publishErrorTips;
    public int aliveCheck;
    private Listener listener;
    private boolean cancelled = false;
    public boolean loaded = false;
    private int requestCount = 0;

    private void applyConfig(JSONObject config) {
        if (config != null) {
            showOriginal = config.optInt("isShowOriginal");
            config.optString("originalTips");
            config.optInt("remainPublishNum");
            try {
                // getJSONObject throws when publishError is missing or is not an object. The catch
                // then leaves the earlier error status and tips unchanged.
                JSONObject error = config.getJSONObject("publishError");
                if (error != null) {
                    publishErrorStatus = error.optInt("status");
                    publishErrorTips = error.optString("tips");
                }
            } catch (JSONException e) {
            }
            aliveCheck = config.optInt("aliveCheck");
            loaded = true;
            if (listener != null && !cancelled) {
                listener.onSuccess();
            }
        } else {
            // loaded is set even for a null response, so it marks completion, not success.
            loaded = true;
            if (listener != null && !cancelled) {
                listener.onFailure();
            }
        }
    }

    public void requestConfig() {
        cancelled = false;
        loaded = false;
        // On this path loaded stays false and no listener is ever called.
        if (InterfaceStrategyProvided.getInstance().isPlatformPublishConfig()) {
            return;
        }
        if (isRequestExceeded()) {
            return;
        }
        // The count rises before the request runs, so a cancelled or failed request still uses up
        // an attempt: with counts 0 to 1, then 1 to 2, a third call sees 2 > 1 and returns.
        requestCount++;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                final JSONObject config = CaptureProvided.instance().executeNetworkRequest("publish_config_request_type", new ArrayList<>());
                if (cancelled) {
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        applyConfig(config);
                    }
                });
            }
        });
    }

    // At most two requests are made per instance.
    public boolean isRequestExceeded() {
        return requestCount > 1;
    }

    public void cancel() {
        if (listener != null) {
            listener = null;
        }
        cancelled = true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
