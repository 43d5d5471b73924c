/*
 * Lists a singer's songs page by page through SingerMusicLoader. Each result is parsed into
 * MusicData and appended to the adapter's list in front of a trailing more/no-more marker. An
 * empty result with nothing shown sets an empty list and updates the error view. Scrolling to the
 * load-more row loads the next page, while reportTabView and refresh reload only while the list is
 * empty. setSingerId is ignored until onPreInit has created the loader.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.adapter.KSongMusicAdapter;
import com.baidu.ugc.karaoke.LoadListener;
import com.baidu.ugc.karaoke.ResponseParser;
import com.baidu.ugc.karaoke.SingerMusicLoader;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 歌手详情页面(KSongSingerDetailPagerView)
 */
public class KSongSingerDetailPagerView extends KSongBasePagerView {

    private SingerMusicLoader singerLoader;

    @Override
    protected void onPreInit() {
        super.onPreInit();

        // setSingerId and reportTabView skip their work while this is null.
        singerLoader = new SingerMusicLoader();
        singerLoader.setListener(new LoadListener() {
            @Override
            public void setLoading(boolean bLoading) {
                // Only shows loading; onError and onResult are what hide it.
                if (loadingView != null && bLoading) {
                    loadingView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (recommendAdapter == null) {
                    return;
                }
                // An error with songs already shown keeps them. With none, an empty list is set so
                // the error view can update.
                List<MusicData> datas = recommendAdapter.getMusics();
                if (ListUtils.isEmptyList(datas)) {
                    datas = new ArrayList<>();
                    recommendAdapter.setMusics(datas, KSongType.RECOMMEND);
                    updateErrorVisibility();
                }
            }

            @Override
            public void onResult(JSONObject result) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (recommendAdapter == null) {
                    return;
                }
                List<MusicData> currentDatas = recommendAdapter.getMusics();
                List<MusicData> musics = ResponseParser.parseMusicList(result);
                // With no new songs and none shown, an empty list is set and nothing else is
                // added.
                if (ListUtils.isEmptyList(musics) && ListUtils.isEmptyList(currentDatas)) {
                    List<MusicData> datas = new ArrayList<>();
                    recommendAdapter.setMusics(datas, KSongType.RECOMMEND);
                    updateErrorVisibility();
                    return;
                }

                if (null == currentDatas) {
                    currentDatas = new ArrayList<>();
                }
                // The previous trailing marker is removed before the new songs and a fresh marker
                // are appended, so [a, b, marker] with page [c] becomes [a, b, c, marker].
                int last = currentDatas.size();
                if (last > 0) {
                    currentDatas.remove(last - 1);
                }
                if (currentDatas.size() > 0 || !ListUtils.isEmptyList(musics)) {
                    MusicData data = new MusicData();
                    // 列表末尾项类型：还有更多 / 没有更多
                    data.what = (singerLoader.hasMore ? 10000 : 10001) + "";
                    if (musics != null) {
                        currentDatas.addAll(musics);
                    }
                    currentDatas.add(data);
                    recommendAdapter.setMusics(currentDatas, KSongType.RECOMMEND);
                }

                updateErrorVisibility();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only when idle, more pages remain and the last visible row is bound
                // as KSongMusicAdapter's load-more holder.
                if (singerLoader.loading || !singerLoader.hasMore) {
                    return;
                }

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem == RecyclerView.NO_POSITION) {
                    return;
                }

                if (lastVisibleItem == layoutManager.getItemCount() - 1) {
                    if (recyclerView.findViewHolderForAdapterPosition(lastVisibleItem) instanceof KSongMusicAdapter.LoadMoreViewHolder) {
                        singerLoader.load();
                    }
                }
            }
        });
        // The scroll listener's guard reads this flag, so it starts cleared.
        singerLoader.loading = false;
    }

    public KSongSingerDetailPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSongSingerDetailPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The adapter rechecks its empty state each time the page becomes visible.
        if (recommendAdapter != null) {
            recommendAdapter.checkEmpty();
        }
    }

    @Override
    public void reportTabView(Intent intent) {
        super.reportTabView(intent);

        // Asks the loader to refresh only when the adapter holds no songs, so showing a filled
        // page again does not reload it.
        if (recommendAdapter != null && singerLoader != null &&
                (recommendAdapter == null || ListUtils.isEmptyList(recommendAdapter.getMusics()))) {
            singerLoader.refresh();
        }
    }

    @Override
    public void refresh() {
        // Follows the same path as a tab view with no intent, so it also reloads only an empty
        // list.
        reportTabView(null);
    }

    public void setSingerId(String singerId) {
        if (singerLoader != null) {
            singerLoader.setSingerId(singerId);
        }
    }
}
