/*
 * Pages through an accompaniment recommendation list from the MVideo client and reports each page
 * to a KSongDataListener. request() marks loading and notifies the listener. It then either
 * replays a preset action-tab JSON object for page 1 or sends a call whose path, api_name and page
 * number come from the current fields. Every response, whether from the network or the preset,
 * passes through onResponse, which unwraps the result object, checks status and data, and updates
 * mPn and mIsCanLoadMore. Callers read those public fields to decide when to ask for the next
 * page.
 */
package com.baidu.ugc.ui.net;

import android.util.Pair;

import com.baidu.ugc.bean.MusicData;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccompanyRecListRequester extends BaseRequester {
    private KSongDataListener mListener;
    /**
     * When true, requests go to the karaoke-list endpoint and responses must carry tab_type 3.
     */
    private boolean mIsActionTab;
    /**
     * Page 1 response supplied by the caller; it replaces a network call only in action-tab mode.
     */
    private JSONObject mActionTabJsonObject;
    private static String API_NAME = "getaccompanyreclist";
    private static String REQUEST_PATH = "camera/getaccompanyreclist";
    private static String ACTION_TAB_API_NAME = "getkaraokelist";
    private static String ACTION_TAB_REQUEST_PATH = "camera/getkaraokelist";

    /**
     * Next page number to request, starting at 1; raised by one after each successful non-empty
     * page.
     */
    public int mPn = 1;
    public boolean mIsLoading;
    public boolean mIsCanLoadMore = true;

    public void isActionTab(boolean actionTab) {
        mIsActionTab = actionTab;
    }

    public void setActionTabJsonObject(JSONObject object) {
        mActionTabJsonObject = object;
    }

    public void request() {
        mIsLoading = true;
        if (mListener != null) {
            mListener.onRequestBefore(mPn == 1);
        }
        // Replaying the preset object skips the network for the first page only; once it succeeds
        // mPn becomes 2, so later pages are fetched normally.
        if (mPn == 1 && mIsActionTab && mActionTabJsonObject != null) {
            onResponse(mActionTabJsonObject);
            return;
        }
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return mIsActionTab ? ACTION_TAB_REQUEST_PATH : REQUEST_PATH;
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("api_name", mIsActionTab ? ACTION_TAB_API_NAME : API_NAME));
                parameters.add(Pair.create("pn", "" + mPn));
                // Page size is fixed at 20 items.
                parameters.add(Pair.create("ps", "20"));
                return parameters;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                AccompanyRecListRequester.this.onResponse(jsonObject);
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure stops paging and clears the loading flag before reporting.
                mIsCanLoadMore = false;
                mIsLoading = false;
                if (mListener != null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                }
            }
        });
    }

    /**
     * Validates a response layer by layer: first the object keyed by the api name in use, then
     * status, then data. Each failed check reports to the listener and stops paging. With no
     * listener set, nothing is reported, though mIsLoading is still cleared.
     */
    private void onResponse(JSONObject jsonObject) {
        mIsLoading = false;
        if (mListener == null) {
            return;
        }
        if (jsonObject == null) {
            mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
            mIsCanLoadMore = false;
            return;
        }
        JSONObject resultJson = jsonObject.optJSONObject(mIsActionTab ? ACTION_TAB_API_NAME : API_NAME);
        if (resultJson == null) {
            mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
            mIsCanLoadMore = false;
            return;
        }
        // A missing status reads as -1, so it counts as an error and is forwarded as the error
        // code.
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

        if (mIsActionTab) {
            int tabtype = dataJson.optInt("tab_type");
            // 伴奏tab的tab_type为3
            if(3 != tabtype) {
                mIsCanLoadMore = false;
                mListener.fail(CODE_REQUEST_DATA_FAIL, "tab_type不正确");
                return;
            }
        }

        // The parsed list only decides whether to move to the next page; the listener still
        // receives the raw data object.
        List<MusicData> musicDatas = KSongRequestBeanUtils.parseAccompanyRecList(dataJson);
        if (musicDatas.size() > 0) {
            mPn += 1;
        } else {
            mIsCanLoadMore = false;
        }
        // After a successful page, the load-more state comes from has_more alone: 0 or absent
        // gives false, any other number true. For example, 20 items with has_more 1 leaves mPn at
        // 2 and loading more allowed.
        mIsCanLoadMore =  dataJson.optInt("has_more", 0) == 0? false : true;
        mListener.success(dataJson);

    }

    /**
     * Restarts at page 1, which in action-tab mode replays the preset object if one was set.
     */
    public void refreshMyMusicList() {
        mPn = 1;
        request();
    }

    public void setEventListener(KSongDataListener listener) {
        mListener = listener;
    }

    public int getPn() {
        return mPn;
    }

}
