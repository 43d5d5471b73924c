/*
 * Shows a singer list that grows page by page. A SingerLoader is created in onPreInit and reports
 * back through a LoadListener. Each result is appended to the adapter's list, and one trailing
 * marker item is kept at the end of that list. A scroll listener asks the loader for the next page
 * when that marker's load-more row is the visible last row. reportTabView, which refresh also
 * uses, starts a load only while the list is empty. The loader's loading and hasMore flags are the
 * shared state that gates every new request.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.adapter.SingerAdapter;
import com.baidu.ugc.karaoke.LoadListener;
import com.baidu.ugc.karaoke.ResponseParser;
import com.baidu.ugc.karaoke.SingerLoader;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 歌手
 */
public class KSongSingerPagerView extends KSongBasePagerView implements View.OnClickListener {
    private SingerLoader singerLoader;

    public KSongSingerPagerView(Context context) {
        this(context, null);
    }

    public KSongSingerPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSongSingerPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        singerLoader = new SingerLoader();
        // The new loader starts as not loading, so the loading guard in the scroll listener below
        // does not block the first request.
        singerLoader.loading = false; // 重置loading状态
        singerLoader.setListener(new LoadListener() {
            @Override
            public void setLoading(boolean isLoading) {
                // Only the show half is handled here; onError and onResult are the places that
                // hide the loading view again.
                if (loadingView != null && isLoading) {
                    loadingView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (singerAdapter == null) {
                    return;
                }
                // 首次加载, 展示错误页
                if (ListUtils.isEmptyList(singerAdapter.getSingers())) {
                    // This runs only when nothing has been shown yet. An error on a later page
                    // keeps the current rows and their marker unchanged. Setting an empty list
                    // lets updateErrorVisibility switch to the error state.
                    ArrayList<SingerInfoBean> emptyList = new ArrayList<>();
                    singerAdapter.setSingers(emptyList);
                    updateErrorVisibility();
                }
            }

            @Override
            public void onResult(JSONObject response) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (singerAdapter == null) {
                    return;
                }
                List<SingerInfoBean> oldValues = singerAdapter.getSingers();
                List<SingerInfoBean> newValues = ResponseParser.parseSingerList(response);
                // When both the earlier list and the new page are empty, the tab has no data at
                // all, so the empty state is shown instead of a lone marker row.
                if (ListUtils.isEmptyList(newValues) && ListUtils.isEmptyList(oldValues)) {
                    // 空页面提示
                    ArrayList<SingerInfoBean> emptyList = new ArrayList<>();
                    singerAdapter.setSingers(emptyList);
                    updateErrorVisibility();
                    return;
                }
                if (oldValues == null) {
                    oldValues = new ArrayList<>();
                }
                // 移除末尾的加载更多项
                int lastIndex = oldValues.size();
                // The last entry of the earlier list is the marker added by a previous result, so
                // it is dropped before the new page is appended. Example: [a, b, marker] plus page
                // [c] becomes [a, b], then [a, b, c], then [a, b, c, marker].
                if (lastIndex > 0) {
                    oldValues.remove(lastIndex - 1);
                }
                // If nothing is left after the removal and the new page is empty, no list is
                // passed to the adapter and only the error visibility is refreshed.
                if (oldValues.size() > 0 || !ListUtils.isEmptyList(newValues)) {
                    SingerInfoBean loadInfo = new SingerInfoBean();
                    // The marker's what code is picked from hasMore as the loader reports it after
                    // this page.
                    loadInfo.what = (singerLoader.hasMore ? "10000" : "10001") + "";
                    if (newValues != null) {
                        oldValues.addAll(newValues);
                    }
                    oldValues.add(loadInfo);
                    singerAdapter.setSingers(oldValues);
                }
                updateErrorVisibility();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Skipping while a request is running, or when no page remains, keeps each scroll
                // event from firing another load.
                if (singerLoader.loading) {
                    return;
                }
                if (!singerLoader.hasMore) {
                    return;
                }
                // 当列表发生过滚动时, 获取当前显示的最后一个item的位置
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // 检查最后一个item是否可见
                if (lastItemPosition != RecyclerView.NO_POSITION &&
                        lastItemPosition == (layoutManager.getItemCount() - 1)) {
                    // 使用RecyclerView的findViewHolderForAdapterPosition方法来检查LoadMoreViewHolder是否可见
                    RecyclerView.ViewHolder viewHolder = ((RecyclerView) KSongSingerPagerView.this.recyclerView)
                            .findViewHolderForAdapterPosition(lastItemPosition);
                    // The last adapter position must be visible and bound to the load-more holder;
                    // a singer row or any other holder type does not trigger a load.
                    if (viewHolder instanceof SingerAdapter.LoadMoreViewHolder) {
                        singerLoader.load();
                    }
                }
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (singerAdapter != null) {
            singerAdapter.checkEmpty();
        }
    }

    @Override
    public void reportTabView(Intent intent) {
        super.reportTabView(intent);

        // Loads only when the adapter and the loader both exist and the list is empty, so repeated
        // tab reports do not fetch again data that is already shown.
        if (singerAdapter != null && singerLoader != null
                && (singerAdapter == null || ListUtils.isEmptyList(singerAdapter.getSingers()))) {
            singerLoader.load();
        }
    }

    @Override
    public void refresh(){
        // Passes a null intent through the same path, so a refresh only requests data while the
        // list is empty.
        reportTabView(null);
    }
}
