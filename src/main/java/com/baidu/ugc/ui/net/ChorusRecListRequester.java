/*
 * Pages through a chorus recommendation list, sending poster size hints along with page number and
 * page size. request() notifies the listener, then either replays a preset action-tab object for
 * page 1 or calls MVideoClient. onResponse validates status and data before updating mPn and
 * mIsCanLoadMore. refreshMyMusicList derives a poster width and a height ratio from the screen
 * size and restarts from page 1.
 */
package com.baidu.ugc.ui.net;

import android.util.Pair;

import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.utils.ScreenUtil;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChorusRecListRequester extends BaseRequester {
    private KSongDataListener mListener;
    /**
     * When true, the karaoke-list endpoint is used and responses must carry tab_type 4.
     */
    private boolean mIsActionTab;
    private JSONObject mActionTabJsonObject;
    private static String API_NAME = "getchorusreclist";
    private static String REQUEST_PATH = "camera/getchorusreclist";
    private static String ACTION_TAB_API_NAME = "getkaraokelist";
    private static String ACTION_TAB_REQUEST_PATH = "camera/getkaraokelist";

    public int mPn = 1;
    public boolean mIsLoading;
    public boolean mIsCanLoadMore = true;

    public void isActionTab(boolean actionTab) {
        mIsActionTab = actionTab;
    }

    public void setActionTabJsonObject(JSONObject object) {
        mActionTabJsonObject = object;
    }

    /**
     * @param pageSize    每页数量
     * @param posterWidth 封面宽度
     * @param posterHw    比例尺高/宽
     */
    public void request(final int pageSize, final String posterWidth, final String posterHw) {
        mIsLoading = true;
        if (mListener != null) {
            mListener.onRequestBefore(mPn == 1);
        }
        // Only the first page can come from the preset object; a successful replay moves mPn to 2,
        // so later pages use the network.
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
                // Page size, poster width and height ratio are passed in by the caller and sent as
                // strings.
                parameters.add(Pair.create("ps", "" + pageSize));
                parameters.add(Pair.create("posterWidth", posterWidth));
                parameters.add(Pair.create("posterHw", posterHw));
                return parameters;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ChorusRecListRequester.this.onResponse(jsonObject);
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure ends paging and clears the loading flag before reporting.
                mIsCanLoadMore = false;
                mIsLoading = false;
                if (mListener != null) {
                    mListener.fail(CODE_REQUEST_DATA_RECOMEND_NULL_FAIL, "");
                }
            }
        });
    }

    /**
     * Checks the result object under the active api name, then status (missing reads as -1), then
     * data. Each failed check reports to the listener and stops paging. Without a listener it
     * returns right after clearing mIsLoading.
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
            // 合唱tab的tab_type为4
            if(4 != tabtype) {
                mIsCanLoadMore = false;
                mListener.fail(CODE_REQUEST_DATA_FAIL, "tab_type不正确");
                return;
            }
        }


        // Parsing only decides whether to advance mPn; the listener gets the raw data object.
        List<ChorusInfoBean> musicDatas = KSongRequestBeanUtils.parseChorusRecList(dataJson);
        if (musicDatas.size() > 0) {
            mPn += 1;
        } else {
            mIsCanLoadMore = false;
        }
        // The final load-more state comes from has_more alone: 0 or absent stops paging, any other
        // number allows it.
        mIsCanLoadMore =  dataJson.optInt("has_more", 0) == 0? false : true;
        mListener.success(dataJson);

    }

    public void refreshMyMusicList() {
        mPn = 1;
        // Poster width is 15% of screen width, truncated to an int; the ratio is 11.5% of screen
        // height divided by that width. On a 1080 by 1920 screen: width 162, ratio 220.8 / 162,
        // about 1.363.
        int width = (int) (ScreenUtil.getScreenWidth() * 0.15);
        double whScale = ScreenUtil.getScreenHeight() * 0.115 / (double) width;
        // Always asks for 20 items per page.
        request(20, Integer.toString(width), Double.toString(whScale));
    }

    public void setEventListener(KSongDataListener listener) {
        mListener = listener;
    }

}
