/*
 * Wraps HttpPool POST calls with retries. The async path (submitPost) stores the request and posts
 * it with this object as the callback; onFailed reposts until the attempt count passes the retry
 * limit, then forwards the failure, and onload forwards the result. sendAndWaitResponse does the
 * same synchronously, looping until it gets a non-empty JSON object or runs out of attempts, and
 * collects exception messages for getLogMessage. Both paths share and overwrite the same state
 * fields.
 */
package com.baidu.ugc.network;

import android.content.Context;

import com.baidu.ugc.UgcSdk;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PublishHttpRequest implements HttpCallback {
    private Context context;
    /**
     * Retries after the first attempt, so up to maxRetryTimes + 1 attempts are made.
     */
    private int mMaxRetryTimes;
    private int mCurRetryIimes;
    private String mUrl;
    private ArrayList<NameValuePair> mParams;
    private HttpCallback mCallback;
    private boolean isDoSignCheck;
    private StringBuffer mErrMsgSb = new StringBuffer();

    public PublishHttpRequest() {

    }


    public void submitPost(Context context, int maxRetryTimes, boolean isDoSignCheck, String url,
                           ArrayList<NameValuePair> params, HttpCallback callback) {
        this.context = context;
        mUrl = url;
        mMaxRetryTimes = maxRetryTimes;
        this.isDoSignCheck = isDoSignCheck;
        mCurRetryIimes = 0;
        mParams = params;
        mCallback = callback;
        doPost();
    }

    private void doPost() {
        // Counted before posting, so the first post leaves the count at 1.
        mCurRetryIimes++;
        HttpPool.getInstance().submitPost(context, mUrl, mParams, this, isDoSignCheck);

    }

    @Override
    public void onload(JSONObject jres) {
        if (mCallback != null) {
            mCallback.onload(jres);
        }
    }

    @Override
    public void onFailed(String mErrMsg) {
        // Example with maxRetryTimes 2: failures on attempts 1 and 2 repost, and the failure on
        // attempt 3 (3 > 2) goes to the callback.
        if (mCurRetryIimes <= mMaxRetryTimes) {
            doPost();
        } else {
            if (mCallback != null) {
                mCallback.onFailed(mErrMsg);
            }

        }
    }

    /**
     * 同步http 请求
     */
    public JSONObject sendAndWaitResponse(int maxRetryTimes, String url,
                                          ArrayList<NameValuePair> postParams) {
        mMaxRetryTimes = maxRetryTimes;
        mCurRetryIimes = 0;
        mParams = postParams;
        mUrl = url;
        JSONObject jsonObject = null;
        // do-while makes at least one attempt even when maxRetryTimes is 0 or negative.
        do {
            mCurRetryIimes++;
            try {
                jsonObject = common.network.HttpPool.getInstance().postAndWait(url, postParams);
                // A null or empty object counts as a failure; the loop ends with the last result,
                // which may be null or empty.
                if (jsonObject != null && jsonObject.length() > 0) {
                    break;
                }
            } catch (Exception e) {
                // Exceptions are swallowed; only their messages are kept, comma-delimited.
                mErrMsgSb.append(',').append(e.getMessage()).append(',');
            }
        } while (mCurRetryIimes <= mMaxRetryTimes);
        // The buffer is never cleared, so repeated calls on one instance pile up text.
        mErrMsgSb.append("tryTimes:").append(mCurRetryIimes);
        return jsonObject;
    }

    public int getRequestTimes() {
        return mCurRetryIimes;
    }

    public String getLogMessage() {
        return mErrMsgSb.toString();
    }

}
