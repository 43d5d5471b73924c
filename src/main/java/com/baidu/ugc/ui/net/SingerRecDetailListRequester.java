/*
 * Pages through the song list of one singer. setSingerId must be called before request(), because
 * the id is sent with every call alongside the page number and a page size of 20. The response
 * callback unwraps the getsingermusiclist result, checks status and data, advances mPn when the
 * page has entries and takes the load-more state from has_more. Every kind of failure clears the
 * loading flag, stops paging and reports through the listener.
 */
package com.baidu.ugc.ui.net;

import android.util.Pair;

import com.baidu.ugc.bean.SingerInfoBean;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SingerRecDetailListRequester extends BaseRequester {
    /**
     * Sent as the id parameter of every page request.
     */
    private String singerId;

    private KSongDataListener mListener;

    private static String API_NAME = "getsingermusiclist";
    private static String REQUEST_PATH = "camera/getsingermusiclist";

    /**
     * Next page to fetch, starting at 1; advanced only by a successful non-empty page.
     */
    public int mPn = 1;
    public boolean mIsLoading;
    public boolean mIsCanLoadMore = true;

    public void request() {
        mIsLoading = true;
        if (mListener != null) {
            mListener.onRequestBefore(mPn == 1);
        }
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return REQUEST_PATH;
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("api_name", API_NAME));
                parameters.add(Pair.create("id", singerId));
                parameters.add(Pair.create("pn", "" + mPn));
                parameters.add(Pair.create("ps", "" + 20));
                return parameters;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Loading ends before the listener check, so the flag is cleared even when no
                // listener is attached.
                mIsLoading = false;
                if (mListener == null) {
                    return;
                }
                if (jsonObject == null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                    mIsCanLoadMore = false;
                    return;
                }
                // The payload sits under a key equal to the api name. A missing key, a nonzero or
                // absent status (read as -1), or missing data each report failure and stop paging.
                JSONObject resultJson = jsonObject.optJSONObject(API_NAME);
                if (resultJson == null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                    mIsCanLoadMore = false;
                    return;
                }
                int statusCode = resultJson.optInt("status", -1);
                String msg = resultJson.optString("msg");
                if (statusCode != 0) {
                    mListener.fail(statusCode, msg == null ? "" : msg);
                    mIsCanLoadMore = false;
                    return;
                }
                JSONObject dataJson = resultJson.optJSONObject("data");
                if (dataJson == null) {
                    mListener.fail(CODE_REQUEST_DATA_FAIL, msg == null ? "" : msg);
                    mIsCanLoadMore = false;
                    return;
                }
                // The list is parsed only to decide whether the page advances; the listener gets
                // the raw data object.
                List<SingerInfoBean> musicDatas = KSongRequestBeanUtils.parseSingerRecList(dataJson);
                if (musicDatas.size() > 0) {
                    mPn += 1;
                } else {
                    mIsCanLoadMore = false;
                }
                // The final load-more state is has_more alone: 0 or absent stops paging, any other
                // number continues.
                mIsCanLoadMore =  dataJson.optInt("has_more", 0) == 0? false : true;
                mListener.success(dataJson);

            }

            @Override
            public void onFailure(Exception e) {
                // A network failure reports the same code as an empty result.
                mIsCanLoadMore = false;
                mIsLoading = false;
                if (mListener != null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                }
            }
        });
    }

    /**
     * Resets to page 1 for the current singer id.
     */
    public void refreshMyMusicList() {
        mPn = 1;
        request();
    }

    public void setEventListener(KSongDataListener listener) {
        mListener = listener;
    }

    public void setSingerId(String id) {
        singerId = id;
    }
}
