/*
 * Shows paged song search results for a keyword, with a loading view and an error panel. search
 * starts a MusicSearcher query. Its callback appends each page to musicList, which the adapter
 * shows, or picks an error state when nothing has loaded. Scrolling to the load-more row requests
 * the next page, and a failed next page installs a retry action on that row. The first page of
 * each search is reported to the ResultListener with its source: "sug" for type 1 and "button"
 * otherwise.
 */
package com.baidu.ugc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.adapter.KSongSearchResultAdapter;
import com.baidu.ugc.capture.manager.MusicSearcher;
import com.baidu.ugc.resources3.ColorRes;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.resources4.UgcStringIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.ActivityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索控制（KSongSearchResultLayout）
 */
public class KSongSearchResultLayout extends FrameLayout {

    private View errorLayout;
    private View retryButton;
    private View networkButton;
    private LoadingView loadingView;

    private Context context;
    private RecyclerView resultRecycler;
    private LinearLayoutManager layoutManager;
    private KSongSearchResultAdapter adapter;// 搜索结果 - 歌曲列表

    private MusicSearcher searchLoader;

    /**
     * The last searched keyword; the retry button searches it again.
     */
    private String keyword;
    /**
     * 1 means the search came from a suggestion; it is read when the first page is reported.
     */
    private int searchType = 2;

    // callback
    private ResultListener resultListener;
    /**
     * The list handed to the adapter. Pages are appended in place, and search does not clear it,
     * so callers call clearMusicList before a new search.
     */
    private ArrayList<MusicData> musicList;

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Without a network, retry only shows a toast. Otherwise it reruns the whole search
            // for the stored keyword, not only the failed page.
            if (id == UgcResourceIds.music_search_btn_retry) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(UgcStringIds.no_network);
                    return;
                }
                searchLoader.search(keyword);
            } else if (id == UgcResourceIds.music_search_btn_network) {
                // Opens the system settings only when the context is an Activity. Any exception
                // from the cast or the launch is logged at debug level and dropped.
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    if (context instanceof Activity) {
                        ((BaseActivity) context).getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // No request is made while one is in flight or when the searcher reports no further
            // page.
            if (searchLoader.isLoading() || !searchLoader.hasMore()) {
                return;
            }

            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItem == RecyclerView.NO_POSITION) {
                return;
            }

            // Loads only when the very last row is visible and bound as the load-more holder, for
            // example position 20 when there are 21 items.
            if (lastVisibleItem == layoutManager.getItemCount() - 1) {
                if (resultRecycler.findViewHolderForAdapterPosition(lastVisibleItem) instanceof KSongSearchResultAdapter.MusicLoadMoreViewHolder) {
                    searchLoader.loadMore();
                }
            }
        }
    };

    private MusicSearcher.SearchCallback loadCallback = new MusicSearcher.SearchCallback() {
        @Override
        public void onResult(boolean success, int errCode, String errDesc, List<MusicData> result) {
            // Results for a host whose activity is no longer alive are dropped; with no listener
            // set they are still applied.
            if (resultListener != null && !ActivityUtils.isAlive(resultListener.getActivity())) {
                return;
            }

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter == null) {
                return;
            }

            if (success) {// 数据加载成功：空数据和非空数据
                // An empty page shows the no-result error (state 2) only when nothing has loaded
                // yet; an empty later page leaves the list as it is.
                if (ListUtils.isEmptyList(result)) {
                    if (ListUtils.isEmptyList(musicList)) {
                        updateState(2);
                    }
                } else {
                    int last = musicList.size();
                    if (last > 0) {
                        // The last entry is dropped before the page is appended, so 21 entries
                        // become 20 and then grow by the new page.
                        musicList.remove(last - 1);
                    }
                    musicList.addAll(result);
                    adapter.setMusicData(musicList, KSongBasePagerView.KSongType.RECOMMEND);
                    updateState(3);

                    // Reported only for the first page of a search.
                    if (resultListener != null && searchLoader != null && searchLoader.getCurrentPage() == 1) {
                        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                        params.add(new AbstractMap.SimpleEntry<String, String>("source",
                                searchType == 1 ? "sug" : "button"));
                        resultListener.reportResults(params);
                    }
                }
            } else {// 数据加载失败：网络异常和服务器异常
                if (!ListUtils.isEmptyList(musicList)) {
                    // With rows already shown, a failure only arms a retry on the load-more row,
                    // and only if that row is visible as the last one; otherwise nothing changes.
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition == layoutManager.getItemCount()-1) {
                        RecyclerView.ViewHolder holder = resultRecycler.findViewHolderForAdapterPosition(layoutManager.getItemCount()-1);
                        if (holder instanceof KSongSearchResultAdapter.MusicLoadMoreViewHolder ) {
                            ((KSongSearchResultAdapter.MusicLoadMoreViewHolder)holder).setRetryListener(new Runnable() {
                                @Override
                                public void run() {
                                    searchLoader.loadMore();
                                }
                            });
                        }
                    }
                } else {
                    // With nothing loaded, errCode 1 shows the error with both the retry and
                    // network-settings buttons; any other code shows retry only.
                    if (errCode == 1) {
                        updateState(1);
                    } else {
                        updateState(2);
                    }
                }
            }
        }
    };

    /**
     * State 1 shows the error with the retry and settings buttons, and state 2 shows it with retry
     * only. State 3 shows the list and hides the error, and other values change nothing.
     */
    private void updateState(int state) {
        if (state == 1) {
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            networkButton.setVisibility(View.VISIBLE);
            resultRecycler.setVisibility(View.GONE);
        } else if (state == 2) {
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            networkButton.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.GONE);
        } else if (state == 3) {
            resultRecycler.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    public KSongSearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KSongSearchResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        musicList = new ArrayList<>();

        LayoutInflater.from(context).inflate(UgcLayoutIds.ugc_ksong_search_result_layout, this);
        resultRecycler = (RecyclerView)findViewById(UgcResourceIds.music_search_recycler);
        errorLayout = findViewById(UgcResourceIds.music_search_error_layout);
        retryButton = findViewById(UgcResourceIds.music_search_btn_retry);
        networkButton = findViewById(UgcResourceIds.music_search_btn_network);
        loadingView = (LoadingView) findViewById(UgcResourceIds.music_search_loading);
        loadingView.setBackgroundResource(ColorRes.main_black_bg);

        // Both buttons share retryClickListener, which tells them apart by view id.
        retryButton.setOnClickListener(retryClickListener);
        networkButton.setOnClickListener(retryClickListener);

        // The searcher delivers every page and every error to loadCallback.
        searchLoader = new MusicSearcher(loadCallback);
        layoutManager = new KSongSearchResultLayout.SafeLayoutManager(this.context,
                RecyclerView.VERTICAL, false);
        adapter = new KSongSearchResultAdapter(this.context);
        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.setAdapter(adapter);
        resultRecycler.addOnScrollListener(scrollListener);
    }

    public void clearMusicList() {
        if (musicList != null) {
            musicList.clear();
        }
    }

    /**
     * Catches any exception thrown while laying out children and only prints it, so that layout
     * pass ends without the exception propagating.
     */
    public class SafeLayoutManager extends LinearLayoutManager {

        public SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void search(String query, int type) {
        // An empty query is ignored and the current results stay.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        this.keyword = query;
        // Scrolls to the top and shows loading before the request; loadCallback hides the loading
        // view when it runs.
        resultRecycler.scrollToPosition(0);
        loadingView.setVisibility(View.VISIBLE);
        searchLoader.search(query);
        this.searchType = type;
    }

    /**
     * Cancels the running request and releases the searcher; the field keeps its reference.
     */
    public void cancelLoading() {
        if (searchLoader != null) {
            searchLoader.cancel();
            searchLoader.release();
        }
    }

    public void addMusicData(MusicData musicData) {
        if (adapter != null) {
            adapter.setSelectedMusic(musicData);
        }
    }

    public void setOnItemClickListener(KSongSearchResultAdapter.MusicItemClickListener clickListener) {
        if (adapter != null) {
            adapter.setItemClickListener(clickListener);
        }
    }

    public void setSearchResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Receives the first-page report params and supplies the activity whose liveness decides
     * whether results are applied.
     */
    public interface ResultListener {
        void reportResults(List<AbstractMap.SimpleEntry<String, String>> results);

        Context getActivity();
    }
}
