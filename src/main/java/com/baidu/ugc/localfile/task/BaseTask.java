/*
 * Base for background media queries: subclasses fill result in doInBackground and return success,
 * and onPostExecute hands the success flag, resultCode and result to the listener on the main
 * thread unless cancel was called.
 */
package com.baidu.ugc.localfile.task;

import android.os.AsyncTask;

import com.baidu.ugc.localfile.listener.OnTaskResultListener;

/**
 *  异步获取文件管理基础类
 */

public abstract class BaseTask extends AsyncTask<Void, Void, Boolean> {

    public static final String TYPE_LOAD_VIDEO = "load_video";
    public static final String TYPE_LOAD_IMAGE= "load_image";

    public static final String SMART_ALBUM = "smart_album";
    public static final String NORMAL_ALBUM = "normal_album";

    protected  String resultCode ="";

    protected boolean interrupt = false;

    protected Object result = null;

    protected OnTaskResultListener resultListener = null;

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if(!interrupt && resultListener!=null){
            resultListener.onResult(aBoolean,resultCode,result);
        }
    }


    /**
     * interrupt also silences a task that finishes despite cancellation; AsyncTask itself skips
     * onPostExecute after cancel(true).
     */
    public void cancel(){
        super.cancel(true);
        interrupt = true;
    }

    public void setOnResultListener(OnTaskResultListener listener){
        resultListener = listener;
    }
}
