/*
 * A frame view that runs music searches, by keyword or by category, through a MusicSearchManager
 * and shows the results in a vertical RecyclerView. It switches between the list, a loading
 * indicator and two error panels. searchByKeyword and searchByCategory record the query kind and
 * text in fields. The manager's callback then compares the returned category or keyword with those
 * fields, so only results for the current query are merged: a fresh list when the query changed,
 * an appended page otherwise. Scrolling to a last row that is a LoadMoreHolder asks the manager
 * for the next page. Playback and download events from the adapter update the holder at the
 * adapter's current position.
 */
package com.baidu.ugc.feature.music;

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

import com.baidu.capture.R;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.download.exception.DownloadException;
import com.baidu.ugc.feature.music.adapter.MusicSearchAdapter;
import com.baidu.ugc.feature.music.holder.LoadMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicItemHolder;
import com.baidu.ugc.feature.music.manager.MusicPlayManager;
import com.baidu.ugc.feature.music.manager.MusicSearchManager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 音乐搜索视图
 */
public class MusicSearchLayout extends FrameLayout implements MusicPlayManager.DownloadListener, MusicPlayManager.PlaybackListener {
    
    /**
     * Context given to the constructor; used for the adapter, the layout manager, the network
     * check and launching settings.
     */
    private Context context;

    private RecyclerView recyclerView;
    private View errorLayout;
    private View retryButton;
    private View networkButton;
    private LoadingView loadingView;

    private LinearLayoutManager layoutManager;
    private MusicSearchAdapter adapter;

    private MusicSearchManager searchManager;

    /**
     * Accumulated results for the current query: replaced by the first page of a new query,
     * extended by later pages, then handed to the adapter with setItems.
     */
    private ArrayList<MusicBaseBean> musicList;
    private String keyword;
    /**
     * SEARCH_KEYWORD or SEARCH_CATEGORY, set by the two search methods; the callback reads it to
     * decide which returned field must match.
     */
    private int searchType;
    private String categoryName;
    /**
     * Query whose results musicList holds. It differs from keyword or categoryName while a new
     * query's first page is pending, which is how the callback tells a new query from a further
     * page.
     */
    private String lastKeyword;
    private String lastCategoryName;
    /**
     * Tag passed to adapter.loadData: "video_music" for keyword searches, "video_music_class" for
     * category searches.
     */
    private String sourceTag;
    private String pageTab;
    private int pageLocation;

    public MusicSearchLayout(Context context) {
        super(context);
        initView(context);
    }

    public MusicSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here. This inflates the layout into this frame, wires both error
     * buttons, and hands the adapter this view as download and playback listener, plus the same
     * search manager instance.
     */
    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context)
                .inflate(R.layout.ugc_music_view_search_layout, this);

        recyclerView = (RecyclerView) findViewById(R.id.music_search_recycler);
        errorLayout = findViewById(R.id.music_search_error_layout);
        retryButton = findViewById(R.id.music_search_btn_retry);
        networkButton = findViewById(R.id.music_search_btn_network);
        loadingView = (LoadingView) findViewById(R.id.music_search_loading);

        loadingView.setBackgroundResource(R.color.main_black_bg);

        retryButton.setOnClickListener(clickListener);
        networkButton.setOnClickListener(clickListener);

        // Results of this manager's requests are delivered through searchCallback.
        searchManager = new MusicSearchManager(searchCallback);

        //初始化列表
        layoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
        adapter = new MusicSearchAdapter(this.context);
        adapter.setDownloadListener(this);
        adapter.setPlaybackListener(this);
        adapter.setSearchManager(searchManager);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // scrollListener requests the next page when the last row becomes visible.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The stored values are only read by later search calls, which pass them to adapter.loadData,
     * so set them before searching.
     */
    public void setPageParams(String pageTab, int pageLocation) {
        this.pageTab = pageTab;
        this.pageLocation = pageLocation;
    }

    /**
     * A null or empty keyword is ignored with no state change. categoryName is cleared, so the
     * retry button then resends only the keyword.
     */
    public void searchByKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        this.searchType = SEARCH_KEYWORD;
        this.categoryName = null;
        this.keyword = keyword;

        // A new keyword search jumps to the top of the list; category searches keep the current
        // scroll position.
        recyclerView.scrollToPosition(0);

        loadingView.setVisibility(View.VISIBLE);

        // The first argument is the category, left empty here; searchByCategory passes the two
        // arguments the other way round.
        searchManager.search("" , keyword);

        //评估:添加评测,点击和结果加载
        sourceTag = "video_music";
        adapter.searchType = searchType;
        adapter.loadData(sourceTag, pageTab, pageLocation);
        // Keyword results have no category, so the adapter's category name is cleared.
        setCatName(null);
    }

    public void setCatName(String catName) {
        if (adapter != null) {
            adapter.setCatName(catName);
        }
    }

    /**
     * Same flow as the keyword search, but keyword is cleared and the adapter receives the
     * category name directly.
     */
    public void searchByCategory(String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }

        this.searchType = SEARCH_CATEGORY;
        this.categoryName = categoryName;
        this.keyword = null;

        loadingView.setVisibility(View.VISIBLE);

        searchManager.search(categoryName, "");

        //评估:添加评测,点击和结果加载
        sourceTag = "video_music_class";
        adapter.categoryName = this.categoryName;
        adapter.searchType = searchType;
        adapter.loadData(sourceTag, pageTab, pageLocation);
    }

    /**
     * Only the row at the adapter's current position is updated, and only if it is bound on
     * screen; off-screen rows give a null holder.
     */
    @Override
    public void onLoadError(String msg) {
        RecyclerView.ViewHolder vh = getCurrentHolder();
        if (vh != null && vh instanceof MusicItemHolder) {
            ((MusicItemHolder) vh).setPlayState(2);
        }
    }

    /**
     * When playback stops, the current row's display part is hidden.
     */
    @Override
    public void onPlaybackStopped() {
        RecyclerView.ViewHolder vh = getCurrentHolder();
        if (vh != null && vh instanceof MusicItemHolder) {
            ((MusicItemHolder) vh).setDisplayState(View.GONE);
        }
    }

    @Override
    public void onDownloadProgress(long soFarBytes, long totalBytes, int percent) {
        // ignore
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        // ignore
    }

    /**
     * ERROR_NETWORK shows both the retry and network-settings buttons, and ERROR_RETRY shows only
     * retry; both hide the list. NO_ERROR shows the list and hides the error panel. Any other
     * value changes nothing.
     */
    private void showStateView(int stateView) {
        if (stateView == ERROR_NETWORK) {
            errorLayout.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
            networkButton.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else if (stateView == ERROR_RETRY) {
            errorLayout.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
            networkButton.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
        } else if (stateView == NO_ERROR) {
            recyclerView.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        }
    }

    /**
     * Returns null when there is no adapter or the current row has no bound holder, e.g. it was
     * scrolled off screen.
     */
    private RecyclerView.ViewHolder getCurrentHolder() {
        RecyclerView.ViewHolder holder = null;
        if (adapter != null) {
            int position = adapter.getCurrentPosition();
            holder = recyclerView.findViewHolderForAdapterPosition(position);
        }
        return holder;
    }

    /**
     * Empties the list in place but keeps it non-null, so a later result for the same query is
     * still treated as a further page and appended.
     */
    public void clearMusicList() {
        if (musicList != null) {
            musicList.clear();
        }
    }

    public void cancelSearch() {
        if (searchManager != null) {
            searchManager.cancel();
        }
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void clearAdapterItems() {
        if (adapter != null) {
            adapter.resetItems();
        }
    }

    /**
     * Clears the adapter's play state first, then sets the visible current row's play state to 0.
     */
    protected void resetPlayback() {
        if (adapter != null) {
            adapter.resetPlayState();
        }
        RecyclerView.ViewHolder vh = getCurrentHolder();
        if (vh != null && vh instanceof MusicItemHolder) {
            ((MusicItemHolder) vh).setPlayState(0);
        }
    }

    /**
     * Cancels any pending request, then releases the manager.
     */
    public void restartSearch() {
        if (searchManager != null) {
            searchManager.cancel();
            searchManager.release();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retry resends categoryName and keyword as they stand; one of them was set to null by
            // the last search method.
            int id = v.getId();
            if (id == R.id.music_search_btn_retry) {
                // Without a network, only a toast is shown and the error panel stays.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.no_network);
                    return;
                }

                searchManager.search(categoryName, keyword);
            } else if (id == R.id.music_search_btn_network) {
                // The system settings screen is started only when the context is an Activity; any
                // exception while starting it is swallowed.
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    if (context instanceof Activity) {
                        ((BaseActivity) context).getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll event, but requests a page only when no load is in flight and
            // the manager reports more.
            if (!searchManager.isLoading() && searchManager.hasMore()) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // NO_POSITION is returned when nothing is laid out. Example: with 21 rows, a last
                // visible position of 20 matches 21 - 1, and the holder at 20 is checked.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION
                        && lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    RecyclerView.ViewHolder vh = MusicSearchLayout.this.recyclerView
                            .findViewHolderForAdapterPosition(layoutManager.getItemCount() - 1);
                    if (vh instanceof LoadMoreHolder) {
                        // While the load-more row shows retry, it waits for the user's tap (the
                        // Runnable set in onResult), so scrolling does not request the failed page
                        // again.
                        if (!((LoadMoreHolder) vh).isShowingRetry()) {
                            searchManager.loadMore();
                        }
                    }
                }
            }
        }
    };

    private MusicSearchManager.Callback searchCallback = new MusicSearchManager.Callback() {
        @Override
        public void onResult(boolean success, int error, String categoryOrTag, String kw, ArrayList<MusicBaseBean> datas) {
            // The loading indicator is hidden on every result, success or failure.
            loadingView.setVisibility(View.GONE);
            if (success) {
                // 处理列表拼接分页的逻辑
                if (searchType == SEARCH_CATEGORY && !TextUtils.isEmpty(categoryName) && categoryName.equals(categoryOrTag)
                        || searchType == SEARCH_KEYWORD && !TextUtils.isEmpty(keyword) && keyword.equals(kw)) {
                    // A new list is started when none exists yet or when the returned query
                    // differs from lastKeyword/lastCategoryName. Example: lastKeyword "a" with
                    // result kw "a" appends; kw "b" replaces. A new query with null datas leaves
                    // musicList null, which leads to ERROR_RETRY below.
                    if (musicList == null
                            || (searchType == SEARCH_CATEGORY && !TextUtils.isEmpty(categoryOrTag) && !TextUtils.equals(lastCategoryName, categoryOrTag))
                            || (searchType == SEARCH_KEYWORD && !TextUtils.isEmpty(kw) && !TextUtils.equals(lastKeyword, kw))) {
                        // 新的请求队列
                        musicList = datas;
                        lastCategoryName = categoryOrTag;
                        lastKeyword = kw;
                        // The adapter is cleared before setItems below fills it with the new list.
                        adapter.clearItems();
                    } else {
                        // Null datas on a later page means no further rows; the end marker is
                        // shown only if the last row is currently visible.
                        if (datas != null) {
                            musicList.addAll(datas);
                        } else {
                            //判断最后一个、loading
                            if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(layoutManager.getItemCount() - 1);
                                if (vh != null && vh instanceof LoadMoreHolder) {
                                    ((LoadMoreHolder) vh).showNoMore();
                                }
                            }
                        }
                    }
                }

                // Runs for every successful result, matched or not; an empty or missing list shows
                // the retry panel.
                if (musicList == null || musicList.size() == 0) {
                    showStateView(ERROR_RETRY);
                } else {
                    adapter.setItems(musicList);
                    showStateView(NO_ERROR);
                }
            } else {
                // On failure with nothing shown, error code 1 picks the panel with the
                // network-settings button, and any other code shows only retry. With rows already
                // shown, the list stays and the visible load-more row offers a retry that calls
                // loadMore.
                if (musicList == null || musicList.isEmpty()) {
                    if (error == 1) {
                        showStateView(ERROR_NETWORK);
                    } else {
                        showStateView(ERROR_RETRY);
                    }
                } else {
                    //判断如果显示最后item就显示loading,点击重试
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                        RecyclerView.ViewHolder vh = recyclerView
                                .findViewHolderForAdapterPosition(layoutManager.getItemCount() - 1);
                        if (vh != null && vh instanceof LoadMoreHolder) {
                            ((LoadMoreHolder) vh).showRetry(new Runnable() {
                                @Override
                                public void run() {
                                    searchManager.loadMore();
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Values of searchType.
     */
    private static final int SEARCH_KEYWORD = 2;
    private static final int SEARCH_CATEGORY = 1;

    /**
     * Arguments of showStateView.
     */
    private static final int NO_ERROR = 3;
    private static final int ERROR_RETRY = 2;
    private static final int ERROR_NETWORK = 1;
}
