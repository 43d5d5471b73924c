/*
 * Searches music by name or category id through the host's API base and loads results page by
 * page. Each search is held by an inner Request that keeps its page number, loading flag and
 * has-more flag. request starts a new Request and marks the previous one disabled, while loadMore
 * reissues the current one for the next page. Results and failures go to MusicSearchListener with
 * a flag: 1 for no network, 2 for other failures and 3 for a page of results. mCategory is filled
 * from each parsed page.
 */
package com.baidu.ugc.feature.music.manager;

import android.text.TextUtils;

import com.baidu.ugc.MyApplication;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.music.bean.MusicCategoryBean;
import com.baidu.ugc.utils.NetworkUtils;

import common.network.HttpCallback;
import common.network.HttpPool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MusicSearchManager {

    private static final String SEARCH_MUSIC_KEY = "musicSearch";

    /**
     * isFromNet is true only for a parsed page. id and name echo the query, with nulls replaced by
     * empty strings once a request has been sent.
     */
    public interface MusicSearchListener {
        void onResponse(boolean isFromNet, int flag, String id, String name, ArrayList<MusicBaseBean> musics);
    }

    private MusicSearchListener mListener;
    private Request mLastRequest;
    private String mCatID;
    /**
     * Category value from the last accepted page; -1 until one arrives.
     */
    public int mCategory = -1;

    public MusicSearchManager(MusicSearchListener mListener) {
        this.mListener = mListener;
    }

    /**
     * At least one of id and name must be non-empty. If both are empty, the listener gets flag 2
     * at once and any running request stays active.
     */
    public void request(String id, String name) {
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(name)) {
            if (mListener != null) {
                mListener.onResponse(false, 2, id, name, null);
            }
            return;
        }
        // Recorded before the request goes out, so getCatID reflects the latest search even if
        // that search fails.
        mCatID = id;

        if (mLastRequest != null) {
            mLastRequest.mDisable = true;
        }
        mLastRequest = new Request(id, name);
        mLastRequest.request();
    }

    public String getCatID() {
        return mCatID;
    }

    /**
     * Sends the same query with the current page number. It checks neither isLoading nor
     * isCanLoadMore, so callers check those first to avoid duplicate or empty pages.
     */
    public void loadMore() {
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

    /**
     * This getter and isCanLoadMore both report false once the current request is cleared or
     * superseded.
     */
    public boolean isLoading() {
        if (mLastRequest != null && !mLastRequest.mDisable) {
            return mLastRequest.mIsLoading;
        }
        return false;
    }

    public boolean isCanLoadMore() {
        if (mLastRequest != null && !mLastRequest.mDisable) {
            return mLastRequest.mIsCanLoadMore;
        }
        return false;
    }

    public void onDestroy() {
        mListener = null;
    }

    private class Request {

        /**
         * Page numbers start at 1 and advance only when a page returns at least one item, so an
         * empty page is asked for again on the next load.
         */
        private int mPn = 1;
        private String mCatId;
        private String mName;
        private boolean mDisable;
        private boolean mIsLoading;
        /**
         * Starts as true so that loadMore is allowed before any response has arrived.
         */
        private boolean mIsCanLoadMore = true;

        public Request(String id, String name) {
            this.mCatId = id;
            this.mName = name;
        }

        /**
         * Network and API base are checked before mIsLoading is set, so those early failures leave
         * isLoading false.
         */
        private void request() {
            if (!NetworkUtils.isNetworkAvailable(UgcSdk.getInstance().getContext())) {
                if (mListener != null) {
                    mListener.onResponse(false, 1, mCatId, mName, null);
                }
                return;
            }

            String apiBase = "";
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                apiBase = UgcSdk.getInstance().getUgcSdkCallback().getApiBase();
            }
            if (TextUtils.isEmpty(apiBase)) {
                if (mListener != null) {
                    mListener.onResponse(false, 2, mCatId, mName, null);
                }
                return;
            }

            mIsLoading = true;

            StringBuilder builder = new StringBuilder();
            // Nulls become empty strings here and stay that way for later pages and callbacks.
            if (mName == null) {
                mName = "";
            }
            if (mCatId == null) {
                mCatId = "";
            }
            try {
                // Builds a body such as name=rock+music&catId=&pn=2, since URLEncoder turns spaces
                // into '+'. UTF-8 is always supported, so the catch is not expected to run.
                builder.append("name").append("=").append(URLEncoder.encode(mName
                        , "utf-8")).append("&")
                        .append("catId").append("=").append(URLEncoder.encode
                        (mCatId, "utf-8")).append("&")
                        .append("pn").append("=").append(mPn);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HashMap<String, String> postData = new HashMap<>();
            postData.put(SEARCH_MUSIC_KEY, builder.toString());

            String domain = apiBase;
            HttpPool.getInstance().submitPost(MyApplication.getContext(), domain, HttpPool.makePostParams(postData), new HttpCallback() {
                @Override
                public void onload(JSONObject response) {

                    // Cleared before any check, so a dropped or failed response still ends the
                    // loading state.
                    mIsLoading = false;

                    // A superseded request or a null response still reports flag 2 while a
                    // listener is attached; only a detached listener stays silent.
                    if (mListener == null || mDisable || response == null) {
                        if (mListener != null) {
                            mListener.onResponse(false, 2, mCatId, mName, null);
                        }
                        return;
                    }
                    JSONObject songs = response.optJSONObject(SEARCH_MUSIC_KEY);
                    if (songs != null) {
                        JSONObject data = songs.optJSONObject("data");
                        // A non-zero or missing status (read as -1) reports failure and stops
                        // paging for this query.
                        if (songs.optInt("status", -1) != 0) {
                            mListener.onResponse(false, 2, mCatId, mName, null);
                            mIsCanLoadMore = false;
                            return;
                        }
                        if (data != null) {
                            MusicCategoryBean musicBean = MusicCategoryBean.parseNetArray(data);
                            // Written on the outer manager from each accepted page.
                            mCategory = musicBean.mCategory;
                            ArrayList<MusicBaseBean> musics = musicBean.list;
                            if (musics.size() > 0) {
                                mPn++;
                            }
                            // A missing or 0 hasMore stops further pages; any other number allows
                            // them.
                            mIsCanLoadMore = data.optInt("hasMore", 0) == 0 ? false : true;

                            mListener.onResponse(true, 3, mCatId, mName, musics);
                            return;
                        }
                    }
                    mListener.onResponse(false, 2, mCatId, mName, null);
                }

                @Override
                public void onFailed(String errorMsg) {
                    mIsLoading = false;

                    // Unlike onload, this path does not report a failure for a superseded request.
                    if (mListener != null && !mDisable) {
                        mListener.onResponse(false, 2, mCatId, mName, null);
                    }
                }
            });
        }
    }
}
