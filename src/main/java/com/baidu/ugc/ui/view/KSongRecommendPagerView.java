/*
 * Recommended-songs page. A RecommendLoader fetches pages of music, its listener appends each
 * parsed page to the recommend adapter ahead of one trailing footer item, and a scroll listener
 * calls load again when that footer is the last visible row. Both the first request and later
 * pages use the argument-free load(). The loading view is shown on request and hidden on each
 * result or error, and cached tab data on the loader may be set or cleared from outside.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.adapter.KSongMusicAdapter;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.karaoke.LoadListener;
import com.baidu.ugc.karaoke.RecommendLoader;
import com.baidu.ugc.karaoke.ResponseParser;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KSongRecommendPagerView extends KSongBasePagerView {

    private RecommendLoader recommendLoader;
    /**
     * Written only by setPendingRefresh in this class.
     */
    public boolean pendingRefresh;

    public KSongRecommendPagerView(Context context) {
        super(context);
    }

    public KSongRecommendPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSongRecommendPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (recommendAdapter != null) {
            recommendAdapter.checkEmpty();
        }
    }

    @Override
    public void reportTabView(Intent intent) {
        super.reportTabView(intent);
        if (recommendAdapter != null && recommendLoader != null) {
            // Reloads only while the music list is empty; refresh with rows present does nothing.
            if (recommendAdapter == null || ListUtils.isEmptyList(recommendAdapter.getMusics())) {
                recommendLoader.load();
            }
        }
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        recommendLoader = new RecommendLoader();
        recommendLoader.loading = false;
        recommendLoader.setListener(new LoadListener() {
            @Override
            public void setLoading(boolean loading) {
                // Shows the loading view on true only; onResult and onError hide it.
                if (loadingView != null) {
                    if (loading) {
                        loadingView.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String event) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (recommendAdapter == null) {
                    return;
                }

                // A failed load keeps rows already shown; only an empty list becomes a fresh empty
                // one, which shows the error layer.
                if (ListUtils.isEmptyList(recommendAdapter.getMusics())) {
                    List<MusicData> list = new ArrayList<MusicData>();
                    recommendAdapter.setMusics(list, KSongType.RECOMMEND);
                    updateErrorVisibility();
                }
            }

            @Override
            public void onResult(JSONObject data) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (recommendAdapter == null) {
                    return;
                }
                List<MusicData> currentList = recommendAdapter.getMusics();
                List<MusicData> list = ResponseParser.parseMusicList(data);
                // Example: [m1, m2, footer] plus page [m3] gives [m1, m2, m3, footer'], where
                // footer'.what is 10000 if more pages remain and 10001 otherwise.
                if (!ListUtils.isEmptyList(list) || !ListUtils.isEmptyList(currentList)) {
                    if (currentList == null) {
                        currentList = new ArrayList<MusicData>();
                    }
                    // drop the previous footer item before appending the new page
                    int removeIndex = currentList.size();
                    if (removeIndex > 0) {
                        currentList.remove(removeIndex - 1);
                    }
                    // A lone footer followed by an empty page leaves setMusics uncalled in this
                    // branch; the error check still runs below.
                    if (currentList.size() > 0 || !ListUtils.isEmptyList(list)) {
                        MusicData moreInfo = new MusicData();
                        moreInfo.what = (recommendLoader.hasMore ? 10000 : 10001) + "";
                        if (list != null) {
                            currentList.addAll(list);
                        }
                        currentList.add(moreInfo);
                        recommendAdapter.setMusics(currentList, KSongType.RECOMMEND);
                    }
                } else {
                    recommendAdapter.setMusics(new ArrayList<MusicData>(), KSongType.RECOMMEND);
                }
                updateErrorVisibility();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Prevents duplicate requests while loading and after the last page.
                if (recommendLoader.loading || !recommendLoader.hasMore) {
                    return;
                }
                int count = layoutManager.findLastVisibleItemPosition();
                if (count == -1) {
                    return;
                }
                // Paging starts only when the last visible row is the footer holder; count is -1
                // when nothing is laid out.
                if (count == layoutManager.getItemCount() - 1) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(count);
                    if (holder instanceof KSongMusicAdapter.LoadMoreViewHolder) {
                        recommendLoader.load();
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        reportTabView(null);
    }

    /**
     * true drops the loader's cached data; false leaves it.
     */
    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
        if (recommendLoader != null) {
            if (pendingRefresh) {
                recommendLoader.setCachedData(null);
            }
        }
    }

    /**
     * Hands tab JSON to the loader as cached data; ignored before onPreInit creates the loader.
     */
    public void setActionTabJsonObject(JSONObject object) {
        if (recommendLoader != null) {
            recommendLoader.setCachedData(object);
        }
    }
}
