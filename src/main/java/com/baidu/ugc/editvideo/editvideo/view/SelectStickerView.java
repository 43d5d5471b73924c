/*
 * Shows recommended stickers in a horizontal list and reports on the sticker the caller has
 * applied. The constructor inflates the layout, sets up the RecyclerView and its adapter, binds
 * listeners, and at once starts a load through RecommendStickerLoader, which answers through
 * onSuccess or onFailure. A non-empty result fills the adapter, reapplies the current sticker and
 * checks its resources. An empty result shows a no-data message, and a failure shows the
 * no-network layout with a refresh text that retries. The current sticker may be set before or
 * after the load finishes, because both paths run the same resource check.
 */
package com.baidu.ugc.editvideo.editvideo.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.capture.manager.RecommendStickerLoader;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.sticker.adapter.StickerPreviewAdapter;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResUtils;

import java.util.List;

public class SelectStickerView extends LinearLayout implements RecommendStickerLoader.RecommendCallback<StickerTimeRange>,
        StickerPreviewAdapter.OnStickerSelectedListener,
        View.OnClickListener {

    /**
     * At most one method fires per check: missing when the applied sticker is absent from the
     * list, and needed when it is listed but its resources are not loaded.
     */
    public interface StickerResourceListener {
        void onStickerMissing(StickerTimeRange sticker);

        void onStickerResourceNeeded(StickerTimeRange sticker);
    }

    /**
     * onLoadFailed fires for an empty result as well as for a failed load, because both go through
     * updateNetworkState(false).
     */
    public interface StickerSelectedListener {
        void onStickerSelected(StickerTimeRange sticker);

        void onStickersLoaded();

        void onLoadFailed();
    }

    private RelativeLayout noNetworkLayout;
    private TextView noNetworkText;
    private TextView refreshText;
    private RecyclerView recyclerView;

    private StickerPreviewAdapter adapter;
    /**
     * Stays unset until the first onSuccess and keeps whatever the loader returned, even an empty
     * list, for later checks.
     */
    private List<StickerTimeRange> stickers;

    private StickerResourceListener resourceListener;
    private StickerSelectedListener stickerSelectedListener;

    private LoadingView loadingView;
    /**
     * The last sticker passed to setCurrentStickerInfo, kept so that a load finishing later can
     * still select it.
     */
    private StickerTimeRange currentSticker;

    public SelectStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initView must run first because initRecyclerView and bindListeners use the views it
        // finds. The adapter must exist before bindListeners runs and before the load can reply.
        initView();
        initRecyclerView();
        bindListeners();

        requestStickers();
    }

    /**
     * Reports a sticker that is not in the loaded list, or one that is listed but whose resources are not loaded.
     */
    private void checkStickerResource(List<StickerTimeRange> list, StickerTimeRange employedSticker) {
        if (StickerTimeRange.isInvalid(employedSticker)) {
            return;
        }

        if (ListUtils.isEmptyList(list)) {
            return;
        }

        // Stays true unless a valid list entry equals the applied sticker under
        // StickerTimeRange.equals. For example, a list [A, B] with B applied and its resources
        // unloaded gives onStickerResourceNeeded(B), while applying C gives onStickerMissing(C).
        boolean isLost = true;
        for (StickerTimeRange sticker : list) {
            if (StickerTimeRange.isInvalid(sticker)) {
                continue;
            }

            if (sticker.equals(employedSticker)) {
                isLost = false;
                if (!sticker.sticker.isResLoaded()) {
                    if (resourceListener != null) {
                        resourceListener.onStickerResourceNeeded(employedSticker);
                    }
                }
                // Stops at the first match, so a duplicated entry is checked only once. The
                // callback receives the applied sticker, not the list's copy.
                break;
            }
        }

        if (isLost) {
            if (resourceListener != null) {
                resourceListener.onStickerMissing(employedSticker);
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent == null) {
                    return;
                }
                // The first item gets the ds24 left offset and every later item gets ds48.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds24);
                } else {
                    outRect.left = ResUtils.getDimensionPixelSize(DimenIds.ds48);
                }
            }
        });
        adapter = new StickerPreviewAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setListener(this);
        refreshText.setOnClickListener(this);
    }

    private void initView() {
        inflate(getContext(), LayoutIds.layout_select_stiker, this);

        recyclerView = (RecyclerView) findViewById(ResourceIds.listview);

        noNetworkLayout = (RelativeLayout) findViewById(ResourceIds.rl_not_network);

        noNetworkText = (TextView) findViewById(ResourceIds.tv_no_network);

        refreshText = (TextView) findViewById(ResourceIds.tv_click_refresh);

        loadingView = (LoadingView) findViewById(ResourceIds.loading_view);
        loadingView.setBackgroundResource(ColorIds.transparent);
    }

    private void requestStickers() {
        RecommendStickerLoader.loadRecommend(this, 0);
    }

    private void scrollTo(int position) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    private void updateNetworkState(boolean isOn) {
        recyclerView.setVisibility(isOn ? View.VISIBLE : View.GONE);
        noNetworkLayout.setVisibility(isOn ? View.GONE : View.VISIBLE);
        // The refresh text is shown in both states; onSuccess hides it again when the result is
        // empty.
        refreshText.setVisibility(View.VISIBLE);

        noNetworkText.setText(getContext().getString(StringRes.ugc_capture_not_network));
        // Hiding the loading view here ends the loading state started by a refresh tap, whichever
        // way the load ends.
        loadingView.setVisibility(View.GONE);

        if (!isOn && stickerSelectedListener != null) {
            stickerSelectedListener.onLoadFailed();
        }
    }

    @Override
    public void onFailure() {
        updateNetworkState(false);
    }

    @Override
    public void onSuccess(List<StickerTimeRange> list) {
        stickers = list;
        if (!ListUtils.isEmptyList(list)) {
            updateNetworkState(true);
            adapter.setStickers(list);
            // Reapplies a sticker chosen through setCurrentStickerInfo before the list arrived.
            adapter.setSelectedSticker(currentSticker);
            checkStickerResource(stickers, currentSticker);

            if (stickerSelectedListener != null) {
                stickerSelectedListener.onStickersLoaded();
            }
        } else {
            // updateNetworkState(false) must run first, because it shows the refresh text and sets
            // the no-network message, and the next two lines then override both with the no-data
            // state.
            updateNetworkState(false);
            refreshText.setVisibility(View.GONE);
            noNetworkText.setText(getContext().getString(StringRes.ugc_local_no_data));
        }

    }

    @Override
    public void onStickerSelected(int position, StickerTimeRange info) {
        if (stickerSelectedListener != null) {
            stickerSelectedListener.onStickerSelected(info);
            // The scroll happens only when a selection listener is set.
            scrollTo(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the refresh text is bound to this listener, so every click is a retry. The loading
        // view stays visible until the next loader callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        requestStickers();
    }

    public void setCurrentStickerInfo(StickerTimeRange sticker) {
        currentSticker = sticker;
        // Before any sticker list arrives the adapter is left alone, and onSuccess applies the
        // selection later.
        if (!ListUtils.isEmptyList(stickers)) {
            adapter.setSelectedSticker(sticker);
        }

        // Runs even before a load completes; the check then returns early at the list test and is
        // repeated from onSuccess.
        checkStickerResource(stickers, currentSticker);
    }

    public void setOnStickerResourceListener(StickerResourceListener listener) {
        resourceListener = listener;
    }

    public void setOnStickerSelectedListener(StickerSelectedListener listener) {
        stickerSelectedListener = listener;
    }
}
