/*
 * Base for the album AsyncTasks: subclasses set resultCode and result during background work, and
 * onPostExecute forwards them with the success flag to a single listener unless cancel() was
 * called.
 */
package com.baidu.ugc.aiphoto;

import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask<String, Void, Boolean> {

    public static final String SMART_ALBUM = "smart_album";
    public static final String NORMAL_ALBUM = "normal_album";
    /**
     * 回调接口中结果值的key，用相册类型区分
     */
    protected String resultCode = "";
    /**
     * 标志位，用这个手动控制是否回调，跳出task任务
     */
    protected boolean interrupt = false;
    /**
     * 执行完毕后回调的传参
     */
    protected Object result = null;
    /**
     * task结果回调监听
     */
    protected OnTaskResultListener resultListener = null;

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the main thread once background work ends; with no listener the result is
        // dropped.
        if (!interrupt && resultListener != null) {
            resultListener.onResult(aBoolean, resultCode, result);
        }
    }

    /**
     * 取消task
     */
    public void cancel() {
        super.cancel(true);
        // The flag backs up the framework cancel so a late onPostExecute still skips the callback.
        interrupt = true;
    }

    public void setOnResultListener(OnTaskResultListener listener) {
        resultListener = listener;
    }

    /**
     * task结果回调接口
     */
    public interface OnTaskResultListener {

        /**
         * 回调主要结果和参数
         *
         * @param result 结果标志
         * @param code   结果类型
         * @param object 传参
         */
        void onResult(boolean result, String code, Object object);
    }

}
