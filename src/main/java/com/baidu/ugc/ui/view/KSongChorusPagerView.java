/*
 * Chorus page of the song picker. A ChorusLoader fetches pages of chorus songs, its listener
 * merges each parsed page into the chorus adapter behind a trailing footer item, and a scroll
 * listener asks for the next page once that footer is the last visible row. The loading view is
 * shown when the loader reports loading and hidden on each result or error. Refreshing reloads
 * only while the list is empty, and cached tab data can be handed to the loader or cleared.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.adapter.ChorusAdapter;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.karaoke.ChorusLoader;
import com.baidu.ugc.karaoke.LoadListener;
import com.baidu.ugc.karaoke.ResponseParser;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KSongChorusPagerView extends KSongBasePagerView implements
        View.OnClickListener {

    private ChorusLoader chorusLoader;
    /**
     * Inside this class only setPendingRefresh writes it.
     */
    public boolean pendingRefresh;

    public KSongChorusPagerView(Context context) {
        this(context, null);
    }

    public KSongChorusPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSongChorusPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (chorusAdapter != null) {
            chorusAdapter.checkEmpty();
        }
    }

    @Override
    public void reportTabView(Intent intent) {
        super.reportTabView(intent);
        // Only fetches when the list is empty, so a tab view or refresh with rows already loaded
        // leaves them as they are.
        if (chorusAdapter != null && chorusLoader != null) {
            if (chorusAdapter == null || ListUtils.isEmptyList(chorusAdapter.getChorusList())) {
                chorusLoader.refresh();
            }
        }
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        chorusLoader = new ChorusLoader();
        // The scroll listener skips paging while this flag is true, so it starts cleared.
        chorusLoader.loading = false;
        chorusLoader.setListener(new LoadListener() {
            @Override
            public void setLoading(boolean loading) {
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
                if (chorusAdapter == null) {
                    return;
                }

                // Errors leave existing rows alone; only an empty list is replaced with a new
                // empty one and the error layer shown.
                if (ListUtils.isEmptyList(chorusAdapter.getChorusList())) {
                    List<ChorusInfoBean> list = new ArrayList<ChorusInfoBean>();
                    chorusAdapter.setChorusData(list, KSongType.CHORUS);
                    updateErrorVisibility();
                }
            }

            @Override
            public void onResult(JSONObject data) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (chorusAdapter == null) {
                    return;
                }
                List<ChorusInfoBean> currentList = chorusAdapter.getChorusList();
                List<ChorusInfoBean> list = ResponseParser.parseChorusList(data);
                // Example: rows [a, b, footer] and a new page [c, d] become [a, b, c, d, new
                // footer]. The footer's what is 10000 when the loader has more pages, otherwise
                // 10001.
                if (!ListUtils.isEmptyList(list) || !ListUtils.isEmptyList(currentList)) {
                    if (currentList == null) {
                        currentList = new ArrayList<ChorusInfoBean>();
                    }
                    // drop the previous footer item before appending the new page
                    int removeIndex = currentList.size();
                    if (removeIndex > 0) {
                        currentList.remove(removeIndex - 1);
                    }
                    // If the footer was the only row and the page is empty, setChorusData is not
                    // called here; the error check below still runs.
                    if (currentList.size() > 0 || !ListUtils.isEmptyList(list)) {
                        ChorusInfoBean moreInfo = new ChorusInfoBean();
                        moreInfo.what = (chorusLoader.hasMore ? 10000 : 10001) + "";
                        if (list != null) {
                            currentList.addAll(list);
                        }
                        currentList.add(moreInfo);
                        chorusAdapter.setChorusData(currentList, KSongType.CHORUS);
                    }
                } else {
                    // Both lists are empty: the adapter gets a fresh empty list so the error layer
                    // below shows.
                    chorusAdapter.setChorusData(new ArrayList<ChorusInfoBean>(), KSongType.CHORUS);
                }
                updateErrorVisibility();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // No paging while a load is in flight or after the loader reports no more pages.
                if (chorusLoader.loading || !chorusLoader.hasMore) {
                    return;
                }
                int count = layoutManager.findLastVisibleItemPosition();
                if (count == -1) {
                    return;
                }
                // Loads only when the last row is visible and is the load-more footer, not an
                // ordinary item.
                if (count == layoutManager.getItemCount() - 1) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(count);
                    if (holder instanceof ChorusAdapter.ChorusLoadMoreViewHolder) {
                        // Size parameters for the request: on a 1080 x 1920 display, displayW =
                        // 162 and displayH = 1920 * 0.115 / 162 ≈ 1.363; 20 items are requested.
                        int displayW = (int) (ScreenUtils.getDisplayWidth() * 0.15);
                        double displayH = ScreenUtils.getDisplayHeight() * 0.115 / displayW;
                        chorusLoader.load(20
                                , Integer.toString(displayW)
                                , Double.toString(displayH));
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        reportTabView(null);
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
        if (chorusLoader != null) {
            // Only true clears the loader's cached data; false just records the flag.
            if (pendingRefresh) {
                chorusLoader.setCachedData(null);
            }
        }
    }

    public void setActionTabJsonObject(JSONObject object) {
        if (chorusLoader != null) {
            chorusLoader.setCachedData(object);
        }
    }
}
