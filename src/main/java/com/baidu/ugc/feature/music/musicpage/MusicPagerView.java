/*
 * Shows a remote, paged music list for one category and updates the playing row while its track
 * downloads. initData wires a MusicListLoader whose results are appended to the shared adapter. It
 * also adds a scroll listener that asks for the next page when the trailing load-more row comes
 * into view. onPageEnter clears the list and refreshes from the first page. Each successful page
 * ends in one MusicMoreBean row, which the next successful page removes before adding its own; the
 * download callbacks find the playing row through getCurrentHolder.
 */
package com.baidu.ugc.feature.music.musicpage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.feature.music.bean.LocalMusicResult;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;
import com.baidu.ugc.feature.music.holder.LoadMoreHolder;
import com.baidu.ugc.feature.music.holder.MusicItemHolder;
import com.baidu.ugc.feature.music.manager.MusicLoader;
import com.baidu.ugc.music.adapter.MusicAdapter;
import com.baidu.ugc.music.remote.MusicListListener;
import com.baidu.ugc.music.remote.MusicListLoader;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MusicPagerView extends MusicBasePagerView implements MusicLoader.MusicDoneCallback, MusicLoader.MusicLoadListener {
    private MusicListLoader pageLoader;

    public MusicPagerView(@NonNull Context context) {
        super(context);
    }

    public MusicPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicPagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty, so this page shows no prompt row before its first load.
     */
    @Override
    protected void showDefaultPage() {

    }

    @Override
    protected void initData() {
        super.initData();
        // The page itself receives the adapter's download progress and completion callbacks.
        adapter.setDownloadListener(this);
        adapter.setDownloadCallback(this);
        pageLoader = new MusicListLoader();
        // Starts as not loading; the scroll listener checks this flag before it calls load.
        pageLoader.loading = false;
        pageLoader.setListener(new MusicListListener() {
            @Override
            public void onLoading(boolean isLoading) {
                if (loadingView != null) {
                    // Shown whenever a load starts, whatever value isLoading carries.
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorTag, String msg) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    return;
                }
                //是空的
                if (ListUtils.isEmptyList(adapter.getMusicList())) {
                    ArrayList<MusicBaseBean> librarys = new ArrayList<>();
                    //添加错误
                    MusicMoreBean musicMoreBean = new MusicMoreBean();
                    musicMoreBean.status = 2;
                    librarys.add(musicMoreBean);
                    adapter.appendMusicList(librarys);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    return;
                }

                ArrayList<MusicBaseBean> libraries = LocalMusicResult.parseMusicListResult(object).musicList;

                ArrayList<MusicBaseBean> list = adapter.getMusicList();
                //把上一次添加的失败分页去掉
                int lastIndex = list.size() - 1;
                if (lastIndex >= 0) {
                    list.remove(lastIndex);
                }
                if (ListUtils.isEmptyList(libraries) && ListUtils.isEmptyList(list)) {
                    ArrayList<MusicBaseBean> librarys = new ArrayList<>();
                    //添加错误

                    MusicMoreBean musicMoreBean = new MusicMoreBean();
                    musicMoreBean.status = 2;
                    librarys.add(musicMoreBean);
                    adapter.appendMusicList(librarys);
                } else {
                    MusicMoreBean musicMoreBean = new MusicMoreBean();
                    // The trailing row is status 0 while the loader reports more pages and status
                    // 1 on the last page. The scroll listener only loads again while hasMore is
                    // true.
                    musicMoreBean.status = pageLoader.hasMore ? 0 : 1;
                    libraries.add(musicMoreBean);
                    adapter.appendMusicList(libraries);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A page is requested only when no load is running, more pages exist, the last
                // adapter item is visible, and its holder is a LoadMoreHolder that is not in retry
                // state. If any check fails, nothing happens until the next scroll event.
                if (!pageLoader.loading && pageLoader.hasMore) {
                    //找到最后一个显示的位置
                    int lastPoint = layoutManager.findLastVisibleItemPosition();

                    if (lastPoint != RecyclerView.NO_POSITION && lastPoint == layoutManager.getItemCount() - 1) {
                        RecyclerView.ViewHolder holder = MusicPagerView.this.recyclerView.findViewHolderForAdapterPosition(lastPoint);

                        if (holder instanceof LoadMoreHolder) {
                            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
                            if (!loadMoreHolder.isRetryState()) {
                                pageLoader.load();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        loadingView.setBackgroundResource(ColorRes.main_black_bg);
    }

    @Override
    public void onPageLeave() {
        super.onPageLeave();
        if (adapter != null) {
            adapter.resetPlayback();
        }
    }

    @Override
    public void onPageEnter(Intent intent) {
        super.onPageEnter(intent);
        if (adapter != null && pageLoader != null) {
            // The list is cleared before refresh, so the first page is appended to an empty list.
            // The adapter is notified of the clear.
            adapter.getMusicList().clear();
            adapter.notifyDataSetChanged();
            pageLoader.refresh();
        }
    }

    @Override
    public void onProgress(long currentLength, long totalLength, int progress) {
    }

    @Override
    public void onSuccess(String path) {
        //更新状态
        RecyclerView.ViewHolder holder = getCurrentHolder();
        if (holder != null) {
            if (holder instanceof MusicItemHolder) {
                ((MusicItemHolder) holder).updateStatus(2);
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void setCatId(int catId) {
        super.setCatId(catId);
        if (pageLoader != null) {
            // Passes on this.catId, which the super call has just stored. Before initData the
            // loader is null, and the value is not forwarded.
            pageLoader.catId = this.catId;
        }
    }

    public void setFaceId(String faceId) {
        // Has an effect only after initData has created the loader.
        if (pageLoader != null) {
            pageLoader.faceId = faceId;
        }
    }

    @Override
    public void onDone() {
        //更新状态
        RecyclerView.ViewHolder holder = getCurrentHolder();
        // Hides the playing row's progress bar once the adapter reports the download done.
        if (holder != null) {
            if (holder instanceof MusicItemHolder) {
                ((MusicItemHolder) holder).setProgressVisible(View.GONE);
            }
        }
    }

    // 当前播放条目的 holder
    private RecyclerView.ViewHolder getCurrentHolder() {
        RecyclerView.ViewHolder viewHolder = null;
        MusicAdapter adapter = MusicPagerView.this.adapter;
        if (adapter != null) {
            int currentPosition = adapter.getPlayingPosition();
            // A negative position means no row is playing. findViewHolderForAdapterPosition also
            // returns null for a row that is not currently laid out, so callers must handle null.
            if (currentPosition >= 0) {
                RecyclerView view = (RecyclerView) MusicPagerView.this.recyclerView;
                viewHolder = view.findViewHolderForAdapterPosition(currentPosition);
            }
        }
        return viewHolder;
    }

}
