/*
 * Base for AsyncTask loaders that report a success flag, a message and a result object to one
 * LoadCallback. Subclasses set result in doInBackground. onPostExecute, on the main thread, hands
 * the values over unless cancelTask() was called first.
 */
package com.baidu.ugc.localfile.task;

import android.os.AsyncTask;

/**
 * cursor加载基类
 */
public abstract class BaseLoadTask extends AsyncTask<Void, Void, Boolean> {
    protected String message = "";
    protected boolean cancelled = false;
    protected Object result = null;
    protected LoadCallback callback = null;

    public void cancelTask() {
        super.cancel(true);
        cancelled = true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if(!cancelled && callback != null) {
            callback.onResult(success, message, result);
        }
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public static interface LoadCallback {
        void onResult(boolean isDone, String message, Object result);
    }
}
