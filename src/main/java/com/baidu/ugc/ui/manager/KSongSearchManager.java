/*
 * Runs paged karaoke song searches against camera/getkaraokesearch and reports each page to one
 * listener as a flat list of songs plus marker items. Each search term gets its own inner Request,
 * which holds the page number and the loading and has-more flags. Starting a new term or clearing
 * disables the old Request, so its late replies are dropped. loadMore sends the current Request
 * again to fetch its next page. The listener gets a code: 1 when there is no network, 2 for any
 * failure, and 3 with a list on success.
 */
package com.baidu.ugc.ui.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.ui.net.KSongRequestBeanUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KSongSearchManager {

    public static final int CATEGORY_RECOMMEND = 1;
    public static final int CATEGORY_SEARCH = 2;

    /**
     * Sent as ps, so each page asks for ten songs.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Stays -1 until the first parsed reply. It is then set to SEARCH or RECOMMEND, depending on
     * which list that reply used.
     */
    public int mCategory = -1;

    private KSongSearchListener mListener;
    private Request mLastRequest;

    public interface KSongSearchListener {

        void onResponse(boolean isSuccess, int responseStatus, String name, List<MusicData> list);
    }

    public KSongSearchManager(KSongSearchListener listener) {
        mListener = listener;
    }

    public void request(String name) {
        if (TextUtils.isEmpty(name)) {
            if (mListener != null) {
                // An empty term reports code 2 at once and leaves the current Request untouched.
                mListener.onResponse(false, 2, name, null);
            }
            return;
        }

        if (mLastRequest != null) {
            // A disabled request drops its late replies and its network errors.
            mLastRequest.mDisable = true;
        }

        // A new term always restarts from page 1 with a fresh Request.
        mLastRequest = new Request(name);

        mLastRequest.request();
    }

    public void loadMore() {
        // Does nothing after clearRequest, after the Request is disabled, or before the first
        // request.
        if (mLastRequest != null && !mLastRequest.mDisable) {
            mLastRequest.request();
        }
    }

    public void clearRequest() {
        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
            mLastRequest = null;
        }

    }

    public boolean isLoading() {
        return mLastRequest != null && !mLastRequest.mDisable && mLastRequest.mIsLoading;
    }

    public boolean isCanLoadMore() {
        return mLastRequest != null && !mLastRequest.mDisable && mLastRequest.mIsCanLoadMore;
    }

    public void onDestroy() {
        mListener = null;
    }

    public int getPageNum() {
        // mPn already points at the next page, so one less is the last page loaded. After one
        // non-empty page mPn is 2 and this returns 1; before any, it returns 0; with no active
        // Request, -1.
        return mLastRequest != null && !mLastRequest.mDisable ? mLastRequest.mPn - 1 : -1;
    }

    private class Request {

        private String mName;
        /**
         * The next page to ask for. It starts at 1 and advances only when a reply built a
         * non-empty list.
         */
        private int mPn = 1;

        private boolean mIsLoading;
        /**
         * Starts true. It is then set from hasMore, or cleared when the server status is nonzero.
         */
        private boolean mIsCanLoadMore = true;

        private boolean mDisable;

        public Request(String name) {
            mName = name;
        }

        private void request() {

            // Without network no call is made. Code 1 is reported and mIsLoading is left as it
            // was.
            if (!NetworkUtils.isNetworkAvailable(UgcSdk.getInstance().getContext())) {
                if (mListener != null) {
                    mListener.onResponse(false, 1, mName, null);
                }
                return;
            }

            // Set before the call and cleared first in both callbacks, whether or not the Request
            // is still active.
            mIsLoading = true;

            MVideoRequest request = new MVideoRequest() {
                @Override
                public List<Pair<String, String>> getParameters() {
                    List<Pair<String, String>> parameters = new ArrayList<>();
                    parameters.add(Pair.create("search_name", mName));
                    parameters.add(Pair.create("pn", String.valueOf(mPn)));
                    parameters.add(Pair.create("ps", String.valueOf(PAGE_SIZE)));
                    return parameters;
                }

                @Override
                public String getApiName() {
                    return "camera/getkaraokesearch";
                }
            };
            MVideoClient.getInstance().call(request, new MVideoCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    mIsLoading = false;

                    // A released listener, a disabled Request or a null reply all stop here. Only
                    // a null reply on a live Request with a listener is reported, as code 2.
                    if (mListener == null || mDisable || response == null) {
                        if (mListener != null && !mDisable) {
                            mListener.onResponse(false, 2, mName, null);
                        }
                        return;
                    }

                    JSONObject jsonObj = response.optJSONObject("getkaraokesearch");

                    if (jsonObj == null) {

                        mListener.onResponse(false, 2, mName, null);

                        return;
                    }

                    JSONObject dataObj = jsonObj.optJSONObject("data");

                    // A nonzero or missing status fails and also stops further paging. A missing
                    // data object fails without changing the paging flag.
                    if (jsonObj.optInt("status", -1) != 0) {

                        mListener.onResponse(false, 2, mName, null);

                        mIsCanLoadMore = false;
                        return;
                    }

                    if (dataObj == null) {

                        mListener.onResponse(false, 2, mName, null);

                        return;

                    }

                    JSONArray musicList = dataObj.optJSONArray("musicList");

                    // A missing hasMore counts as no more pages.
                    mIsCanLoadMore = dataObj.optInt("hasMore", 0) != 0;

                    List<MusicData> list = new ArrayList<>();

                    // Songs in musicList make a search page. An empty or missing musicList falls
                    // back to recommendList, which is preceded by a marker item whose what is
                    // 10002.
                    if (musicList != null && musicList.length() > 0) {

                        mCategory = CATEGORY_SEARCH;

                        List<MusicData> videos = KSongRequestBeanUtils.parseAccompanyRecList(dataObj, "musicList");

                        if (!ListUtils.isEmpty(videos)) {

                            MusicData canLoadMore = new MusicData();
                            // The trailing marker item's what is 10000 when hasMore allowed more
                            // pages, and 10001 otherwise.
                            canLoadMore.what = String.valueOf(mIsCanLoadMore ? 10000 : 10001);

                            list.addAll(videos);
                            list.add(canLoadMore);

                        }
                    } else {
                        mCategory = CATEGORY_RECOMMEND;

                        List<MusicData> videos = KSongRequestBeanUtils.parseAccompanyRecList(dataObj, "recommendList");

                        if (!ListUtils.isEmpty(videos)) {
                            MusicData recommendSections = new MusicData();
                            recommendSections.what = String.valueOf(10002);

                            list.add(recommendSections);
                            list.addAll(videos);

                            MusicData canLoadMore = new MusicData();
                            canLoadMore.what = String.valueOf(mIsCanLoadMore ? 10000 : 10001);

                            list.add(canLoadMore);

                        }
                    }

                    // An empty list leaves mPn alone, so a later loadMore asks for the same page
                    // again.
                    if (!ListUtils.isEmpty(list)) {
                        mPn++;
                    }

                    // Code 3 is sent even when the list is empty.
                    mListener.onResponse(true, 3, mName, list);
                }

                @Override
                public void onFailure(Exception e) {
                    mIsLoading = false;

                    // A network error is reported as code 2 only while this Request is still the
                    // active one.
                    if (mListener != null && !mDisable) {
                        mListener.onResponse(false, 2, mName, null);
                    }
                }
            });

        }


    }
}
