/*
 * Base for plugin methods. execute stores the request string and the callback in fields for
 * subclasses, and postResult sends a fixed success reply to a callback on the main thread.
 * Subclasses decide through postsResult whether that generic reply is sent.
 */
package com.baidu.capture.plugin.impl.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.capture.dispatch.CaptureMethod;
import com.baidu.minivideo.plugin.capture.statusinfo.PluginStatusInfoProvided;
import com.baidu.searchbox.plugin.api.InvokeCallback;

import java.lang.ref.WeakReference;

/**
 * 回调接口基类。
 */
public abstract class BaseCallbackPlugin implements CaptureMethod {

    /**
     * Both fields are overwritten on every execute call, so a reused instance works with the
     * latest caller's data and callback.
     */
    protected InvokeCallback callback;
    protected String requestData;
    /**
     * Held weakly; if the handler has been collected, a new one is built on the next post.
     */
    private WeakReference<Handler> handlerRef;

    /**
     * 是否需要在主线程中回传结果。
     *
     * @return true代表需要在主线程中回传结果
     */
    protected abstract boolean postsResult();

    @Override
    public void execute(String data, InvokeCallback callback) {
        requestData = data;
        this.callback = callback;
    }

    public void postResult(InvokeCallback callback) {
        if (callback == null) {
            return;
        }

        Handler handler = null;
        if (handlerRef != null) {
            handler = handlerRef.get();
        }
        if (handler == null) {
            handler = new ResultHandler(Looper.getMainLooper());
            handlerRef = new WeakReference<Handler>(handler);
        }
        // A message with what 1 and the callback as obj is the only kind ResultHandler acts on.
        handler.obtainMessage(1, callback).sendToTarget();
    }

    private static final class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Runs on the main looper, so the reply is always code 0 with the fixed success text
            // on that thread, and the plugin is then marked as operating.
            if (message.what == 1) {
                Object arg = message.obj;
                if (arg == null) {
                    return;
                }
                ((InvokeCallback) arg).onResult(0, "调用成功");
                PluginStatusInfoProvided.getInstance().updatePluginOperatingStatus(true);
            }
            super.handleMessage(message);
        }
    }
}
