/*
 * Shows a searchable music list. searchByClass or searchByTag records the query, shows the loading
 * view and asks MusicSearcher, whose results come back through loadCallback. That callback either
 * replaces the held list for a new query or appends a further page to it, then hands the list to
 * MusicListAdapter and switches between the list, general error and network error states.
 * Scrolling to a LoadMoreHolder at the end asks for the next page, and download callbacks
 * registered with the adapter update the holder of the item being played. setSearchSource belongs
 * before a search, since the search passes that source to the adapter; release stops the searcher
 * and drops its listener.
 */
package com.baidu.ugc.feature.music.widget;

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

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.feature.music.holder.LoadMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicItemHolder;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.feature.music.manager.MusicSearcher;
import com.baidu.ugc.music.adapter.MusicListAdapter;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.ArrayList;

public class MusicSearchLayout extends FrameLayout implements MusicLoader.MusicLoadListener ,MusicLoader.MusicDoneCallback{
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MusicListAdapter adapter;
    private MusicSearcher musicManager;
    /**
     * The list currently shown; a new query's first result replaces it, and later pages of the
     * same query are appended to it.
     */
    private ArrayList<MusicBaseBean> musicList;

    private String sourceTag;
    private String fromPage;
    private int fromPosition;

    private int searchType; //1: search by class, 2: search by tag
    /**
     * musicClass and musicTag hold the query being searched, with the search methods setting one
     * and nulling the other; lastClass and lastTag hold the query whose results musicList holds.
     */
    private String musicClass, musicTag, lastClass, lastTag;

    private LoadingView loadingView;
    private View errorLayout, retryButton, networkButton;

    public MusicSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MusicSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutIds.ugc_music_view_search_layout, this);
        recyclerView = findViewById(ViewIds.music_search_recycler);
        errorLayout = findViewById(ViewIds.music_search_error_layout);
        retryButton = findViewById(ViewIds.music_search_btn_retry);
        networkButton = findViewById(ViewIds.music_search_btn_network);
        loadingView = findViewById(ViewIds.music_search_loading);
        loadingView.setBackgroundResource(ColorRes.main_black_bg);

        retryButton.setOnClickListener(clickListener);
        networkButton.setOnClickListener(clickListener);
        // Search results reach loadCallback, while the adapter sends download events to this view
        // through the MusicLoader interfaces it implements.
        musicManager = new MusicSearcher(loadCallback);
        layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        adapter = new MusicListAdapter(this.context);
        adapter.setDownloadListener(this);
        adapter.setDownloadRetryCallback(this);
        adapter.setMusicConfig(musicManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Returns the view holder at the adapter's playing position, or null when that row is not laid
     * out.
     */
    private RecyclerView.ViewHolder getCurrentHolder() {
        RecyclerView.ViewHolder currentHolder = null;
        if (adapter != null) {
            int currentPlaying = adapter.getPlayingPosition();
            currentHolder = recyclerView.findViewHolderForAdapterPosition(currentPlaying);
        }
        return currentHolder;
    }


    /**
     * 1 shows both buttons, 2 shows only retry, and 3 shows the list; any other value changes
     * nothing, and the loading view is handled separately.
     */
    private void showState(int state) {
        if (state == 1) {
            //network error
            errorLayout.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
            networkButton.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else if (state == 2) {
            //general error
            errorLayout.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
            networkButton.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
        } else if (state == 3) {
            //content loaded
            recyclerView.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        }
    }

    /**
     * Cancels any pending search and removes the searcher's listener, so no later result reaches
     * this view.
     */
    public void release() {
        if (musicManager != null) {
            musicManager.cancel();
            musicManager.clearListener();
        }
    }

    /**
     * Pauses playback and sets the playing row's holder to status 0; a row that is not laid out is
     * skipped.
     */
    public void onShow() {
        if (adapter != null) {
            adapter.pausePlayback();
        }

        RecyclerView.ViewHolder currentHolder = getCurrentHolder();
        if (null == currentHolder || !(currentHolder instanceof MusicItemHolder)) {
            return;
        }
        MusicItemHolder musicHolder = (MusicItemHolder) currentHolder;
        musicHolder.updateStatus(0);
    }

    public void onHide() {
        if (adapter != null) {
            adapter.resumeCollectAfterLogin();
        }
    }

    /**
     * Redraws all rows from the adapter's current data without starting a search.
     */
    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSearchSource(String fromPage, int fromPosition) {
        this.fromPage = fromPage;
        this.fromPosition = fromPosition;
    }

    /**
     * Loads the next page only when the last visible item is the final one, is a LoadMoreHolder,
     * and is not in retry state; in retry state only its retry action calls loadMore, so scrolling
     * alone does not reissue a failed page.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Nothing is requested while a page is loading or when the searcher reports no more
            // pages.
            if (musicManager.isLoading() || !musicManager.hasMore()) {
                return;
            }
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                RecyclerView.ViewHolder viewHolder = MusicSearchLayout.this.recyclerView.findViewHolderForAdapterPosition(layoutManager.getItemCount() - 1);
                if (viewHolder instanceof LoadMoreHolder) {
                    LoadMoreHolder loadMoreHolder = (LoadMoreHolder) viewHolder;
                    if (!loadMoreHolder.isRetryState()) {
                        musicManager.loadMore();
                    }
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int i = v.getId();
            // Retry reruns the current query with whichever of musicClass or musicTag the last
            // search method set.
            if (i == ViewIds.music_search_btn_retry) {
                // Without a network connection it only shows a toast and leaves the error layout
                // in place.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(StringIds.no_network);
                    return;
                }
                musicManager.search(musicClass, musicTag);
            } else if (i == ViewIds.music_search_btn_network) {
                // Opens the system settings screen only when the context is an Activity; any
                // exception from the cast or the launch is caught and printed.
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    if (context instanceof Activity) {
                        BaseActivity baseActivity = (BaseActivity) context;
                        baseActivity.getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private MusicSearcher.MusicSearchListener loadCallback = new MusicSearcher.MusicSearchListener() {
        @Override
        public void onSearchResult(boolean isRefresh, int errorCode, String className, String tagName, ArrayList<MusicBaseBean> dataList) {
            // The loading view is hidden on every result, whether it succeeded or failed.
            loadingView.setVisibility(View.GONE);
            // isRefresh true is handled as a delivered result and false as a failed request; the
            // nested check changes musicList only when the result belongs to the current query, so
            // a late answer for an earlier class or tag leaves the list alone.
            if (isRefresh) {
                //update the load className, tagname after successful request
                if (searchType == 1 && !TextUtils.isEmpty(musicClass) && musicClass.equals(className)
                        || searchType == 2 && !TextUtils.isEmpty(musicTag) && musicTag.equals(tagName)) {
                    // Appends when a list is already held and the result's class or tag equals the
                    // one that list was loaded for; otherwise the result starts a new list. E.g.
                    // after a list for class pop, a result for rock replaces it and records rock,
                    // and the next rock page is appended.
                    if (musicList != null && !(searchType == 1 && !TextUtils.isEmpty(className) && !TextUtils.equals(lastClass, className)
                            || searchType == 2 && !TextUtils.isEmpty(tagName) && !TextUtils.equals(lastTag, tagName))) {

                        // A null page for the same query means no more data, so the load-more row
                        // shows its no-more state if it is the visible last row.
                        if (dataList != null) {
                            musicList.addAll(dataList);
                        } else if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(layoutManager.getItemCount() - 1);
                            if (viewHolder != null && viewHolder instanceof LoadMoreHolder) {
                                LoadMoreHolder loadMoreHolder = (LoadMoreHolder) viewHolder;
                                loadMoreHolder.showNoMore();
                            }
                        }
                    } else {
                        // The playing position is reset because old positions no longer match the
                        // new items.
                        musicList = dataList;
                        lastClass = className;
                        lastTag = tagName;
                        adapter.resetPlayingPosition();
                    }
                }

                // An empty list after a result shows the general error state rather than an empty
                // list.
                if (musicList == null || musicList.size() == 0) {
                    showState(2);
                } else {
                    adapter.updateMusicList(musicList);
                    showState(3);
                }
            } else {

                // A failure with nothing shown yet uses the error layouts; a failure while a list
                // is shown only turns a visible load-more row into a retry action that calls
                // loadMore again.
                if (musicList == null || musicList.isEmpty()) {
                    if (errorCode == 1) {
                        // no net error
                        showState(1);
                    } else {
                        showState(2);
                    }
                } else {
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(layoutManager.getItemCount() - 1);
                        if (viewHolder != null && viewHolder instanceof LoadMoreHolder) {
                            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) viewHolder;
                            loadMoreHolder.showRetryAction(new Runnable() {
                                @Override
                                public void run() {
                                    musicManager.loadMore();
                                }
                            });
                        }
                    }

                }
            }
        }
    };

    /**
     * Hides the progress indicator of the playing row when the download flow reports it is done.
     */
    @Override
    public void onDone() {
        RecyclerView.ViewHolder currentHolder = getCurrentHolder();
        if (null == currentHolder || !(currentHolder instanceof MusicItemHolder)) {
            return;
        }
        MusicItemHolder musicHolder = (MusicItemHolder) currentHolder;
        musicHolder.setProgressVisible(View.GONE);
    }

    /**
     * Sets the playing row's holder to status 2 after a successful download.
     */
    @Override
    public void onSuccess(String musicId) {
        RecyclerView.ViewHolder currentHolder = getCurrentHolder();
        if (null == currentHolder || !(currentHolder instanceof MusicItemHolder)) {
            return;
        }
        MusicItemHolder musicHolder = (MusicItemHolder) currentHolder;
        musicHolder.updateStatus(2);
    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onProgress(long totalBytes, long currentBytes, int progress) {

    }

    /**
     * Clears the adapter's playing position without changing the list.
     */
    public void resetAdapter() {
        if (adapter != null) {
            adapter.resetPlayingPosition();
        }
    }

    /**
     * Passes the name to the adapter only; no search is started.
     */
    public void setCatName(String catName) {
        if (adapter != null) {
            adapter.setMusicClass(catName);
        }
    }

    /**
     * Empties the held list in place; the adapter is not notified here, so refreshData or a new
     * result is needed to redraw.
     */
    public void clearMusicList() {
        if (musicList != null) {
            musicList.clear();
        }
    }

    /**
     * Unlike release, cancels a pending search but keeps the listener, so later searches still
     * report to this view.
     */
    public void cancelLoad() {
        if (musicManager != null) {
            musicManager.cancel();
        }
    }

    /**
     * An empty class name is ignored. A class search clears the tag, searches with an empty tag
     * string, and sends the adapter class-search page info with the fromPage and fromPosition set
     * earlier by setSearchSource.
     */
    public void searchByClass(String musicClass) {
        if (TextUtils.isEmpty(musicClass)) {
            return;
        }
        this.searchType = 1;
        this.musicClass = musicClass;
        this.musicTag = null;
        loadingView.setVisibility(View.VISIBLE);
        musicManager.search(musicClass, "");
        sourceTag = "video_music_class";
        adapter.homeTab = this.musicClass;
        adapter.locationType = this.searchType;
        adapter.setPageInfo(sourceTag, fromPage, fromPosition);
    }

    /**
     * A tag search clears the class, scrolls the list back to the top, searches with an empty
     * class string, and clears the adapter's class through setCatName(null).
     */
    public void searchByTag(String musicTag) {
        if (TextUtils.isEmpty(musicTag)) {
            return;
        }
        this.searchType = 2;
        this.musicClass = null;
        this.musicTag = musicTag;
        recyclerView.scrollToPosition(0);
        loadingView.setVisibility(View.VISIBLE);
        musicManager.search("", musicTag);
        sourceTag = "video_music";
        adapter.locationType = this.searchType;
        adapter.setPageInfo(sourceTag, fromPage, fromPosition);
        setCatName(null);
    }

}
