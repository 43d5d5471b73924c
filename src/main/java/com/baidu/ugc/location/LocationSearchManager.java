/*
 * Runs location-name searches and forwards parsed results to an OnLoadListener. Only the most
 * recent Request is live: starting a new search or calling clearRequest sets mDisable on the old
 * one, and its callbacks check that flag when the response arrives, so stale results are dropped.
 * loadMore re-sends the live request with another page number. The region sent with each query is
 * cut down by parseRegion whenever it is set.
 */
package com.baidu.ugc.location;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.ugc.UgcSdk;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索地址
 */
public class LocationSearchManager {
    private Activity mContext;
    private String mRegion;
    private OnLoadListener mOnLoadListener;
    /**
     * The request that loadMore pages through; it is null before the first search and after
     * clearRequest.
     */
    private Request mLastRequest;

    public LocationSearchManager(OnLoadListener loadListener, Activity context, String region) {
        mOnLoadListener = loadListener;
        mContext = context;
        this.mRegion = region;
        parseRegion();
    }

    public interface OnLoadListener {

        void onSuccess(String searchWord, List<PoiItem> data, boolean hasMore);

        void onFail();
    }

    public void setRegion(String region) {
        this.mRegion = region;
        parseRegion();
    }

    private void parseRegion() {
        // Keeps only the text before the first "·", so "A·B" becomes "A", while a region without
        // the separator, or a null one, becomes empty; the result overwrites mRegion.
        if (mRegion != null && mRegion.contains("·")) {// 按"·"分隔，取第一级
            String[] regions = mRegion.split("·");
            mRegion = TextUtils.isEmpty(regions[0]) ? "" : regions[0];
        } else {
            mRegion = "";
        }
    }

    public void request(String word) {
        // An empty word is ignored and leaves the previous request live.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
        }
        mLastRequest = new Request(word);
        mLastRequest.request();
    }

    public void loadMore(int page) {
        // Does nothing when no search has been made or the last one was cleared.
        if (mLastRequest != null && !mLastRequest.mDisable) {
            mLastRequest.setPageNum(page);
            mLastRequest.request();
            return;
        }
    }

    public void clearRequest() {
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
            mLastRequest = null;
        }
    }

    private class Request {
        /**
         * Starts at 0 for a new search, and loadMore sets later pages.
         */
        private int mPageNum;
        private String mWord;
        private boolean mDisable;

        public Request(String word) {
            mWord = word;
        }

        public void setPageNum(int pn) {
            mPageNum = pn;
        }

        private void request() {
            String api = "";
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                api = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
            }
            // Without an API base from the SDK callback nothing is sent, and the listener hears
            // nothing.
            if (TextUtils.isEmpty(api)) {
                return;
            }
            // A request from a finishing activity is skipped, also without any callback.
            if (mContext != null && !mContext.isFinishing()) {
                String param = "addrName=%s&region=%s&page_num=%s";
                // The word, region and page fill the form-style parameter string, giving for
                // example addrName=park&region=A&page_num=0.
                param = String.format(param, mWord, mRegion, String.valueOf(mPageNum));
                HttpPool.getInstance().submitPost(mContext, api
                        , HttpPool.makePostParams("suggestionByAddrname", param), new HttpCallback() {

                            @Override
                            public void onload(JSONObject result) {
                                // A null result is ignored. A failed status or an empty list is
                                // still reported through onSuccess, with null data and hasMore
                                // false, so the listener treats it as no results rather than a
                                // failure.
                                if (result != null && null != mOnLoadListener && !mDisable) {
                                    if (!LocationParseJsonHelper.isSearchSuccess(result)) {
                                        mOnLoadListener.onSuccess(mWord, null, false);
                                        return;
                                    }

                                    List<PoiItem> locationInfoModels = LocationParseJsonHelper.parseSearchList(result);

                                    if (locationInfoModels == null || locationInfoModels.isEmpty()) {
                                        mOnLoadListener.onSuccess(mWord, null, false);
                                        return;
                                    }

                                    mOnLoadListener.onSuccess(mWord, locationInfoModels, LocationParseJsonHelper.searchHasMore(result));
                                }
                            }

                            @Override
                            public void onFailed(String errmsg) {
                                // Network failures reach the listener only while the request is
                                // still enabled.
                                if (null != mOnLoadListener && !mDisable) {
                                    mOnLoadListener.onFail();
                                }
                            }
                        }
                );
            }
        }
    }

}
