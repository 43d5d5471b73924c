/*
 * Shows a horizontal, selectable list of video transitions, loads that list through
 * TransitionManager as soon as it is built, and reports the outcome to an IChooseTransitionView
 * callback. A click on an item either selects it at once or first parses or downloads its
 * transition config. A selection is forwarded to the callback, and the bottom bar's left and right
 * buttons cancel or confirm it. selectedItem is shared by the selection, confirm and restore
 * paths. The contentShown and loadState fields let the load result reach the callback whichever
 * comes first, showContent or the load finishing.
 */
package com.baidu.ugc.multimedia.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransitionConfig;
import com.baidu.ugc.capture.manager.TransitionManager;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.editvideo.record.source.multimedia.TransitionConfigParser;
import com.baidu.ugc.multimedia.adapter.TransitionAdapter;
import com.baidu.ugc.multimedia.model.MediaClip;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseTransitionLayout extends FrameLayout implements BottomOperateBar.OnOperationClickListener, TransitionManager.TransitionListListener, View.OnClickListener, TransitionAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private TransitionAdapter adapter;
    private Context context;
    /**
     * The clip currently checked; clearSelection unchecks it but keeps this reference, so it is
     * only replaced by selectItem or setCurrentSelectedItem.
     */
    private MediaClip selectedItem;
    private IChooseTransitionView callback;
    private View addMediaLayout;
    private RelativeLayout notNetworkLayout;
    private LoadingView loadingView;
    private BottomOperateBar bottomBar;
    private View invalidOpLayout;
    /**
     * Set by showContent; until then onLoaded and onLoadFailed do not notify the callback.
     */
    private boolean contentShown;
    /**
     * 0 until a load result arrives, 1 after onLoaded, 2 after onLoadFailed; a refresh does not
     * reset it.
     */
    private int loadState;

    public ChooseTransitionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseTransitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout must be inflated into this view before the findViewById calls below, which
        // look up ids inside it.
        inflate(context, LayoutIds.layout_choose_transtion, this);
        recyclerView = findViewById(ResourceIds.transitions_recycler_view);
        addMediaLayout = findViewById(ResourceIds.add_media_layout);
        notNetworkLayout = findViewById(ResourceIds.not_network_rl);
        loadingView = findViewById(ResourceIds.loading_view);
        TextView clickRefreshView = findViewById(ResourceIds.click_refresh_tv);
        bottomBar = findViewById(ResourceIds.bottom_operate_bar);
        invalidOpLayout = findViewById(ResourceIds.invalid_op_layout);
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Spacing example with three items: positions 0, 1 and 2 get left gaps of ds40, ds48 and
        // ds48, and only position 2 gets a ds40 right gap; a single item gets ds40 on both sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent == null) {
                    return;
                }
                int itemAdapterCount = 0;
                if (parent.getAdapter() != null) {
                    itemAdapterCount = parent.getAdapter().getItemCount();
                }
                // A view without an adapter position yields -1, which gets the ds48 left gap, and
                // also the right gap when the adapter is empty, since -1 then equals count minus
                // one.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds40);
                } else {
                    outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds48);
                }

                if (position == itemAdapterCount - 1) {
                    outRect.right = ResUtils.getDimensionPixelSize(DimenIds.ds40);
                }
            }
        });
        adapter = new TransitionAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        bottomBar.setOnOperationLayoutClickListener(this);
        addMediaLayout.setOnClickListener(this);
        clickRefreshView.setOnClickListener(this);
        // Loading starts right away; the result comes back through onLoaded or onLoadFailed,
        // possibly before a callback is set.
        TransitionManager.loadTransitions(this.context, this);

    }

    /**
     * Redraws only the previously checked row, passing the clip as the change payload.
     */
    private void clearSelection() {
        //清除当前选中的item
        if (selectedItem != null) {
            selectedItem.setChecked(false);
            int index = adapter.getItems().indexOf(selectedItem);
            adapter.notifyItemChanged(index, this.selectedItem);
        }
    }

    /**
     * Builds a new config holding a clone of the MediaTransition and a new map with the same
     * shader entries; the map is new but its values are the same objects, and null input leaves
     * both fields at the new object's defaults.
     */
    private MediaTransitionConfig copyConfig(MediaTransitionConfig transitionConfig) {
        MediaTransitionConfig newConfig = new MediaTransitionConfig();
        if (transitionConfig != null && transitionConfig.mediaTransition != null) {
            newConfig.mediaTransition = (MediaTransition) transitionConfig.mediaTransition.clone();
        }

        if (transitionConfig != null && transitionConfig.shaderConfigMap != null) {
            newConfig.shaderConfigMap = new HashMap<>();
            for (Map.Entry entry : transitionConfig.shaderConfigMap.entrySet()) {
                ((Map) newConfig.shaderConfigMap).put(entry.getKey(), entry.getValue());
            }
        }
        return newConfig;
    }

    /**
     * Without a network connection it shows a toast and stops; a null item or one with an empty
     * tag is ignored without feedback.
     */
    private void downloadItem(final MediaClip item) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(StringRes.ugc_capture_network_error);
            return;
        }
        if (item != null && !TextUtils.isEmpty(item.getTag())) {
            TransitionManager.download(item, new TransitionManager.DownloadListener() {
                @Override
                public void onProgress(MediaClip mediaClip, long soFarBytes, long totalBytes, int index) {
                }

                @Override
                public void onStart(MediaClip mediaClip) {
                    if (callback != null) {
                        callback.showDownloadTransitionProgress();
                    }
                }

                @Override
                public void onSuccess(MediaClip mediaClip) {
                    // Selection runs only after a successful download, using the clip handed back
                    // by the listener.
                    selectItem(mediaClip);
                    if (callback != null) {
                        callback.hideDownloadTransitionProgress();
                    }
                }

                @Override
                public void onFail(MediaClip mediaClip) {
                    if (adapter != null) {
                        // A failure redraws the whole list so item states shown by the adapter are
                        // refreshed.
                        adapter.notifyDataSetChanged();
                    }
                    if (callback != null) {
                        callback.hideDownloadTransitionProgress();
                    }
                }
            });
        }
    }

    /**
     * A sortIndex 1 entry is reported to the callback as null; any other item first gets its
     * config replaced by a copy, so each selection hands out a fresh config object.
     */
    private void selectItem(MediaClip item) {
        if (item == null) {
            return;
        }

        if (callback != null) {
            //无转场
            if (item.getSortIndex() == 1) {
                callback.onSelectTransition(null);
            } else {
                //替换成一个新的对象
                MediaTransitionConfig newConfig = copyConfig(item.getTransitionConfig());
                item.setTransitionConfig(newConfig);
                callback.onSelectTransition(item);
            }
        }
        // Must run before selectedItem is reassigned because it reads the old reference; clicking
        // the same item again unchecks and then rechecks it.
        clearSelection();
        item.setChecked(true);
        int index = adapter.getItems().indexOf(item);
        adapter.notifyItemChanged(index, item);
        selectedItem = item;
    }

    /**
     * Returns null only without an adapter, which the constructor always creates.
     */
    public List<MediaClip> getTransitionItems() {
        if (adapter != null) {
            return adapter.getItems();
        }
        return null;
    }

    /**
     * A null or empty list is ignored, so an empty load result keeps whatever items the adapter
     * already had.
     */
    public void setItems(List<MediaClip> items) {
        if (ListUtils.isEmptyList(items)) {
            return;
        }
        adapter.setItems(items);
    }

    /**
     * Nothing happens until a callback is set. sortIndex 1 selects directly; sortIndex 0 selects
     * once a config exists, parsing it from the clip's files on first use. A missing file or a
     * failed parse starts a download. Other sortIndex values are ignored.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (adapter != null) {
            if (callback == null) {
                return;
            }
            MediaClip item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (item.getSortIndex() == 1) {
                //选中
                selectItem(item);
            } else if (item.getSortIndex() == 0) {
                if (item.isFileAvailable()) {
                    if (item.getTransitionConfig() == null) {
                        //解析转场配置
                        MediaTransitionConfig transitionConfig = TransitionConfigParser.getInstance().parseConfig(MediaClip.findValidSubdirectory(item));
                        if (transitionConfig != null) {
                            item.setTransitionConfig(transitionConfig);
                            selectItem(item);
                        } else {
                            downloadItem(item);
                        }
                    } else {
                        selectItem(item);
                    }
                } else {
                    //点击开始执行下载操作
                    downloadItem(item);
                }
            }
        }
    }

    /**
     * Passes false when the invalid-operation layout is visible and true otherwise, then unchecks
     * the current row.
     */
    @Override
    public void onLeftClick(View view) {
        if (callback != null) {
            if (invalidOpLayout.getVisibility() == VISIBLE) {
                callback.onCancelTransition(false);
            } else {
                callback.onCancelTransition(true);
            }
        }
        clearSelection();
    }

    /**
     * Confirms with null when nothing was selected or the selected entry is the sortIndex 1 entry,
     * otherwise with the selected clip.
     */
    @Override
    public void onRightClick(View view) {
        if (callback != null) {
            if (selectedItem != null) {
                if (selectedItem.getSortIndex() == 1) {
                    callback.onConfirmTransition(null);
                } else {
                    callback.onConfirmTransition(selectedItem);
                }
            } else {
                callback.onConfirmTransition(null);
            }
        }
        clearSelection();
    }

    /**
     * While visible it acts like the cancel button and returns true; when hidden it does nothing
     * and returns false.
     */
    public boolean toggleOperateLayout() {
        if (this.getVisibility() == VISIBLE) {
            onLeftClick(this);
            return true;
        }
        return false;
    }

    /**
     * If the load has already finished, its result is reported now; with loadState 0 nothing is
     * reported here, and the later onLoaded or onLoadFailed reports it because contentShown is
     * set.
     */
    public void showContent(boolean showInvalidOpLayout) {
        if (callback != null) {
            if (loadState == 1) {
                callback.onTransitionRequestSuccess();
            } else if (loadState == 2) {
                callback.onTransitionRequestFail();
            }
        }
        contentShown = true;
        if (showInvalidOpLayout) {
            //显示操作失效layout
            invalidOpLayout.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the list's layout space while the invalid-operation
            // layout covers it.
            recyclerView.setVisibility(INVISIBLE);
        } else {
            invalidOpLayout.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onLoadFailed() {
        loadingView.setVisibility(GONE);
        // Shows the retry layout whose refresh button calls loadTransitions again.
        notNetworkLayout.setVisibility(VISIBLE);
        loadState = 2;
        if (contentShown) {
            if (callback != null) {
                callback.onTransitionRequestFail();
            }
        }
    }

    @Override
    public void onLoaded(List<MediaClip> transitions) {
        // Clears both the spinner and the retry layout, including one left visible by a failed
        // earlier attempt.
        loadingView.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.GONE);
        setItems(transitions);
        loadState = 1;
        if (contentShown) {
            if (callback != null) {
                callback.onTransitionRequestSuccess();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The refresh button is matched by id and the add-media layout by reference; the retry
        // layout stays visible until a new result arrives.
        if (view.getId() == ResourceIds.click_refresh_tv) {
            loadingView.setVisibility(View.VISIBLE);
            TransitionManager.loadTransitions(context, this);
        } else if (view == addMediaLayout) {
            if (callback != null) {
                callback.onAddMediaClick();
            }
        }
    }

    /**
     * Restores a check mark by title match, or, for null, checks the first sortIndex 1 entry. Only
     * the first match is checked and scrolled to. Other rows are not unchecked, and with no match
     * selectedItem keeps its old value.
     */
    public void setCurrentSelectedItem(MediaClip currentSelectedItem) {
        if (adapter != null && !ListUtils.isEmptyList(adapter.getItems())) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                MediaClip item = ListUtils.getItemAt(adapter.getItems(), i);
                if (currentSelectedItem != null) {
                    if (TextUtils.equals(item.getTitle(), currentSelectedItem.getTitle())) {
                        item.setChecked(true);
                        adapter.notifyItemChanged(i, item);
                        selectedItem = item;
                        recyclerView.smoothScrollToPosition(i);
                        break;
                    }
                } else {
                    if (item.getSortIndex() == 1) {
                        item.setChecked(true);
                        adapter.notifyItemChanged(i, item);
                        selectedItem = item;
                        recyclerView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every notification path checks this for null, so clicks before it is set change only the
     * list state.
     */
    public void setIChooseTransitionView(IChooseTransitionView callback) {
        this.callback = callback;
    }
}
