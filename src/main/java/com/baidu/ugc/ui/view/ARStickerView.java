/*
 * Shows one tab of AR stickers in a grid backed by an ARStickerAdapter, with a loading view and an
 * empty view for when there is nothing to show. The Context-and-item constructor inflates the
 * layout, binds the grid and the adapter, and pre-selects the given item. The adapter's selection
 * and download-start callbacks are relayed to whatever listener setSelectEffect last stored.
 * updateStickers feeds the adapter and chooses which state view to show, applying once any
 * selection remembered by setItemLastSelected. markCollected flags the adapter items that appear
 * in a server list and refreshes the grid.
 */
package com.baidu.ugc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.adapter.ARStickerAdapter;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.DuDataManager;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.utils.CpuInfo;
import com.baidu.ugc.utils.ListUtils;

import java.util.List;

/**
 * Grid page of AR stickers for one tab, switching between a loading/empty state and a grid driven
 * by ARStickerAdapter.
 */
public class ARStickerView extends FrameLayout {
    /**
     * Pre-selected in the adapter by initViews, so the constructor assigns it before inflating.
     * resetSelection clears it, while setDefaultFaceItem leaves it untouched.
     */
    private DuStickerItem defaultFaceItem = null;
    /**
     * 缓存手机CPU信息
     */
    private static int cupNum;
    private static String cupHardware;

    /**
     * view成员
     */
    protected Context context;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;
    private View rootView;
    private GridView gridView;
    private ImageView loadingImage;

    private ARStickerAdapter adapter;
    private ARStickerAdapter.StickerActionListener selectListener;

    /**
     * Held until the next non-empty updateStickers hands it to the adapter as a pending selection
     * and clears it, so it is applied once.
     */
    private DuStickerItem lastSelectedItem;
    private int arType;
    /**
     * Compared with the collect-tab label string in updateStickers to pick which view an empty
     * list shows.
     */
    private String tabName;

    /**
     * The fields must be set before inflating because initViews casts context to Activity and
     * reads defaultFaceItem; a non-Activity context makes that cast throw ClassCastException.
     */
    public ARStickerView(Context context,DuStickerItem defaultFaceItem) {
        super(context);
        this.defaultFaceItem = defaultFaceItem;
        this.context = context;
        rootView = FrameLayout.inflate(getContext(), LayoutResources.ugc_capture_ar_sticker_view, this);
        initViews(rootView);
        onPreInit();
        onPostInit();
    }

    public ARStickerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ARStickerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    protected void onPreInit() {

    }

    protected void onPostInit() {

    }

    protected void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(ViewIds.ar_sticker_gridview);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ARStickerAdapter((Activity) context);
        adapter.setExtraCount(0);
        gridView.setAdapter(adapter);
        loadingView = rootView.findViewById(ViewIds.ugc_capture_loading_empty_view);
        loadingImage = (ImageView) rootView.findViewById(ViewIds.ugc_capture_sticker_loadding_img);
        emptyView = rootView.findViewById(ViewIds.ugc_capture_empty_view);
        emptyText = (TextView) rootView.findViewById(ViewIds.ugc_capture_empty_view_txt);
        // The relay reads selectListener at callback time, so a listener set after construction
        // still gets events; with none set, the events are dropped.
        adapter.setOnStickerActionListener(new ARStickerAdapter.StickerActionListener() {
            @Override
            public void onStickerSelected(DuStickerItem sticker, String path) {
                if (selectListener != null) {
                    selectListener.onStickerSelected(sticker, path);
                }
            }

            @Override
            public void onDownloadStart() {
                if (selectListener != null) {
                    selectListener.onDownloadStart();
                }
            }
        });
        adapter.setSelectedSticker(defaultFaceItem);
    }

    /**
     * Reports a selection made outside the grid; a null item is passed on with a null path.
     */
    public void notifyItemSelected(DuStickerItem stickerItem) {
        if (selectListener != null) {
            String path = stickerItem == null ? null : stickerItem.getFilePath();
            selectListener.onStickerSelected(stickerItem, path);
        }
    }

    private static synchronized String getCupHardware() {
        if (cupHardware == null) {
            cupHardware = CaptureSpHelper.getSavedString("cpu_hardware");
            cupNum = CaptureSpHelper.getSavedIntOrDefault("cpu_core_num", 0);
            if (TextUtils.isEmpty(cupHardware) || cupNum <= 0) {
                CpuInfo.Info cpuInfo = CpuInfo.readCpuInfo();
                if (cpuInfo != null && !TextUtils.isEmpty(cpuInfo.hardware)) {
                    cupHardware = cpuInfo.hardware;
                    CaptureSpHelper.saveString("cpu_hardware", cupHardware);
                }
                if (TextUtils.isEmpty(cupHardware)) {
                    cupHardware = Build.HARDWARE;
                    CaptureSpHelper.saveString("cpu_hardware", cupHardware);
                }
                if (cpuInfo != null && cpuInfo.coreNum != cupNum) {
                    cupNum = cpuInfo.coreNum;
                    CaptureSpHelper.saveInt("cpu_core_num", cupNum);
                }
            }
        }
        return cupHardware;
    }

    private static synchronized int getCupNum() {
        if (cupNum <= 0) {
            getCupHardware();
        }
        return cupNum;
    }

    public void setArType(int arType) {
        if (this.arType == arType) {
            return;
        }
        this.arType = arType;

    }

    private List<DuStickerItem> getLocalStick() {
        return DuDataManager.getInstance().loadArFaceRes();
    }

    /**
     * Only hands the item to the adapter as a pending download; the defaultFaceItem field keeps
     * its value.
     */
    public void setDefaultFaceItem(DuStickerItem defaultFaceItem) {
        if (adapter != null) {
            adapter.setPendingDownload(defaultFaceItem);
        }
    }

    public void setFaceItem(DuStickerItem faceItem) {
        adapter.setSelectedSticker(faceItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * The item is given to the adapter now and also kept, so it is applied again as a pending
     * selection when the next non-empty list arrives.
     */
    public void setItemLastSelected(DuStickerItem duStickerItem) {
        lastSelectedItem = duStickerItem;
        if (adapter != null) {
            adapter.setPendingSelection(duStickerItem);
        }
    }

    /**
     * Stops the spinner, hides its image and shows the empty view with its text hidden.
     */
    private void showEmptyState() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * A null or empty list never clears the adapter's current stickers; it only changes which
     * state view is visible.
     */
    public void updateStickers(List<DuStickerItem> stickers) {
        if (stickers != null && stickers.size() > 0) {
            loadingView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            adapter.setPendingSelection(lastSelectedItem);
            lastSelectedItem = null;

            adapter.setStickers(stickers);
            adapter.notifyDataSetChanged();
        } else {
            // For example, after setTabName with exactly the collect label, an empty list shows
            // the loading view with its text and the spinner stopped; any other tab name,
            // including null, falls through to showEmptyState.
            if (TextUtils.equals(getResources().getString(StringResources.ugc_capture_sticker_collect), tabName)) {
                loadingImage.clearAnimation();
                loadingImage.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);

            } else {
                showEmptyState();
            }

        }
    }

    /**
     * 重置选择状态、默认贴纸状态
     */
    public void resetSelection(boolean keepState) {
        defaultFaceItem = null;
        adapter.clearSelection(keepState);
    }


    public void setSelectEffect(ARStickerAdapter.StickerActionListener selectListener) {
        this.selectListener = selectListener;
    }

    public ARStickerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The same name also goes to the adapter as its collect label.
     */
    public void setTabName(String tabName) {
        this.tabName = tabName;
        adapter.setCollectLabel(tabName);
    }

    public String getTabName() {
        return tabName;
    }

    public void markCollected(List<DuStickerItem> serverData) {
        markCollected(serverData, null);
    }

    /**
     * Each adapter item is first unflagged, then flagged if any server item has an equal id, with
     * two null ids counting as equal. Example: stickers a, b, c and server list [b] leave only b
     * flagged and add the server's b to collectData unless an equal element is already there. An
     * empty server list unflags every item, while a null server list or an empty adapter returns
     * before any flag changes.
     */
    public void markCollected(List<DuStickerItem> serverData, List<DuStickerItem> collectData) {
        if (ListUtils.isEmptyList(adapter.getStickers()) || serverData == null) {
            return;
        }
        for (DuStickerItem model : adapter.getStickers()) {
            model.mHasCollected = false;
            for (DuStickerItem serverModel : serverData) {
                if (TextUtils.equals(serverModel.id, model.id)) {
                    model.mHasCollected = true;
                    if (collectData != null && !collectData.contains(serverModel)) {
                        collectData.add(serverModel);
                    }
                    // Stops at the first server match, so duplicate ids in serverData add at most
                    // one entry per sticker.
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

}
