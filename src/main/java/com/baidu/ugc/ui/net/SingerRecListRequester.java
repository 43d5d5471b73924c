/*
 * Pages through recommended singers, twenty per page, with no id parameter. request() sets
 * mIsLoading and tells the listener whether this is the first page. The response callback checks
 * the getsingerreclist result, status and data. It then moves mPn forward when the page has
 * singers and reads has_more into mIsCanLoadMore. Callers check those public fields before asking
 * for another page.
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

public class SingerRecListRequester extends BaseRequester {
    private KSongDataListener mListener;
    private static String API_NAME = "getsingerreclist";
    private static String REQUEST_PATH = "camera/getsingerreclist";

    /**
     * Page number for the next call, starting at 1.
     */
    public int mPn = 1;
    public boolean mIsLoading;
    /**
     * Starts true so the first load is allowed; any failure sets it to false.
     */
    public boolean mIsCanLoadMore = true;

    public void request() {
        mIsLoading = true;
        if (mListener != null) {
            // isFirst is true only when mPn is 1, so the listener can tell a refresh from a
            // load-more.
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
                parameters.add(Pair.create("pn", "" + mPn));
                parameters.add(Pair.create("ps", "" + 20));
                return parameters;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Cleared first, so the flag resets even when no listener is attached.
                mIsLoading = false;
                if (mListener == null) {
                    return;
                }
                if (jsonObject == null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                    mIsCanLoadMore = false;
                    return;
                }
                JSONObject resultJson = jsonObject.optJSONObject(API_NAME);
                if (resultJson == null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                    mIsCanLoadMore = false;
                    return;
                }
                // An absent status reads as -1 and is forwarded as the error code together with
                // the server message.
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
                // Parsing only decides whether the page advances. For example, a page of 20
                // singers with has_more 1 moves mPn from 1 to 2 and keeps loading more allowed.
                List<SingerInfoBean> musicDatas = KSongRequestBeanUtils.parseSingerRecList(dataJson);
                if (musicDatas.size() > 0) {
                    mPn += 1;
                } else {
                    mIsCanLoadMore = false;
                }
                mIsCanLoadMore =  dataJson.optInt("has_more", 0) == 0? false : true;
                mListener.success(dataJson);

            }

            @Override
            public void onFailure(Exception e) {
                // A network failure stops paging and reports the empty-result code.
                mIsCanLoadMore = false;
                mIsLoading = false;
                if (mListener != null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                }
            }
        });
    }

    /**
     * Starts over from page 1.
     */
    public void refreshMyMusicList() {
        mPn = 1;
        request();
    }

    public void setEventListener(KSongDataListener listener) {
        mListener = listener;
    }

}
