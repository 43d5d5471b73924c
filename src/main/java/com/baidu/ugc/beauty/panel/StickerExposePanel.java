/*
 * Shows a horizontal strip of recommended stickers on the capture page and forwards picks to a
 * StickerListener. Stickers arrive asynchronously through loadCallback from
 * RecommendStickerLoader. Whether the strip shows is decided in updateVisibility, which combines
 * two switches, several hide flags, the recording state, the loaded list and multi-window mode.
 * Display and click events go to the UgcSdk report callback whenever one is set.
 */
package com.baidu.ugc.beauty.panel;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.adapter.StickerAdapter;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.capture.manager.RecommendStickerLoader;
import com.baidu.ugc.record.RecordResourceIds;
import com.baidu.ugc.record.RecordSegmentListener;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制主页-外露贴纸面板
 */
public class StickerExposePanel implements RecordSegmentListener, StickerAdapter.StickerSelectListener, StickerAdapter.StickerStateListener {

    /**
     * 状态监听
     */
    public interface StickerListener {
        /**
         * 闭合按钮被点击
         */
        void onCloseClicked();

        /**
         * 贴纸被选中
         *
         * @param item 贴纸对象信息
         */
        void onStickerPicked(DuStickerItem item);

        boolean consumeBack();

        boolean isStickerLoaded();
    }
    
    private boolean recordingActive = false;
    private boolean suspended = false;
    // 强制不显示
    private boolean forcedHidden = false;
    // 锁定了隐藏，不会自动被切换回显示
    private boolean lockedHidden = false;
    /**
     * Value of UgcSdk's exposed sticker switch, read once in readSwitches.
     */
    private boolean exposedSwitch;
    /**
     * The user's choice, persisted under SPKEY_STICKER_SWITCH and cleared by the close button.
     */
    private boolean userSwitch;
    private List<DuStickerItem> stickerItems;
    private String pageName,entrance;
    private ViewGroup rootView;
    private RecyclerView stickerList;
    private StickerAdapter adapter;
    private View closeButton;
    private StickerListener listener;
    private DuStickerItem selectedSticker;
    private RecommendStickerLoader.RecommendCallback<DuStickerItem> loadCallback = new RecommendStickerLoader.RecommendCallback<DuStickerItem>() {
        @Override
        public void onFailure() {
            updateVisibility(false);
        }

        @Override
        public void onSuccess(List<DuStickerItem> stickerItems) {
            // An empty result hides the strip and keeps any earlier list.
            if (ListUtils.isEmptyList(stickerItems)) {
                updateVisibility(false);
            } else {
                StickerExposePanel.this.stickerItems = stickerItems;
                adapter.setStickers(stickerItems);
                // Scrolls back to a sticker chosen through selectSticker before the list arrived.
                scrollToIndex(indexOfSticker(selectedSticker, StickerExposePanel.this.stickerItems));
                // The strip is offered only when a listener exists, it reports no sticker loaded,
                // and the scheme guide entity is not finished; otherwise it is hidden.
                if (listener != null && !listener.isStickerLoaded() && !UgcSdk.getInstance().mSchemeDataGuideEntity.isFinish()) {
                    updateVisibility(true);
                } else {
                    updateVisibility(false);
                }
            }
        }
    };

    /**
     * Views must be bound before loading, because loadCallback fills the adapter and toggles
     * rootView. Switches must be read first too, since loadStickers checks both. The "default"
     * display report is sent only when both switches are on.
     */
    public StickerExposePanel(UgcVideoCaptureActivity activity, String pageName, String entrance) {
        bindViews(activity);
        readSwitches();
        loadStickers();
        this.pageName = pageName;
        this.entrance = entrance;
        if (exposedSwitch && userSwitch) {
            reportDisplay(true);
        }
    }

    private void scrollToIndex(int index) {
        // -1 means "not found", and no scroll happens.
        if (stickerList != null && index != -1) {
            stickerList.smoothScrollToPosition(index);
        }
    }

    /**
     * Returns -1 for a null item, a blank id or an empty list; otherwise indexOf compares with
     * equals and also gives -1 when the item is absent.
     */
    private static int indexOfSticker(DuStickerItem item, List<DuStickerItem> stickerItems) {
        if (item == null || StringUtils.isBlankOrNullText(item.getId()) || ListUtils.isEmptyList(stickerItems)) {
            return -1;
        }
        return stickerItems.indexOf(item);
    }

    private static final String SPKEY_STICKER_SWITCH = "exposed_sticker_user_switch";

    public static boolean isUserSwitchOn() {
        // The preference defaults to true, so the switch counts as on until the user closes the
        // strip.
        return PreferenceUtils.getBoolean(SPKEY_STICKER_SWITCH, true);
    }

    private void readSwitches() {
        exposedSwitch = UgcSdk.getInstance().getExposedStickerSwitch();
        userSwitch = isUserSwitchOn();
        // When both are off, the stored preference is set back to true, but userSwitch stays false
        // for this instance, so the strip comes back only on a later construction.
        if (!exposedSwitch && !userSwitch) {
            saveUserSwitch(true);
        }
    }

    private void bindViews(UgcVideoCaptureActivity activity) {
        rootView = (ViewGroup) activity.findViewById(ViewIds.exposed_view_root);
        stickerList = (RecyclerView) activity.findViewById(ViewIds.exposed_sticker_list);
        closeButton = activity.findViewById(ViewIds.exposed_close);
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(layoutManager);
        stickerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent == null)
                    return;
                // Each sticker gets ds16 pixels on its left and right.
                outRect.left = ResUtils.getDimensionPixelSize(RecordResourceIds.ds16);
                outRect.right = ResUtils.getDimensionPixelSize(RecordResourceIds.ds16);
            }
        });
        adapter = new StickerAdapter();
        adapter.setSelectListener(this);
        adapter.setStateListener(this);
        stickerList.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This persists the switch as off; the loadStickers it may trigger returns at once
                // because userSwitch is now false.
                setUserSwitch(false);
                updateVisibility(false);
                if (listener != null) {
                    listener.onCloseClicked();
                }

                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker_close", "video_record",null,
                        null, pageName, entrance, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }
        });
    }

    /**
     * isDefault selects the "default" type for the construction report and "pause" for segment
     * reports. Each call sends two display events, one for the sticker strip and one for its close
     * button.
     */
    private void reportDisplay(boolean isDefault){
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List extValues = new ArrayList<>(1);
            extValues.add(new AbstractMap.SimpleEntry<>("type", isDefault ? "default" : "pause"));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display","sticker_case_scroll", "video_record", null, null,
                pageName, entrance, UgcSdk.getInstance().getStartData().mPreLoc, extValues);
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display","sticker_close", "video_record", null, null,
                pageName, entrance, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    private static void saveUserSwitch(boolean userSwitch) {
        PreferenceUtils.putBoolean(SPKEY_STICKER_SWITCH, userSwitch);
    }

    public void setLockedHidden(boolean hidden) {
        this.lockedHidden = hidden;
        if (rootView != null) {
            // Passing true lets the other flags decide: a locked panel stays hidden, and unlocking
            // shows it only if every other condition allows.
            updateVisibility(true);
        }
    }

    public void setForcedHidden(boolean forcedHidden) {
        // Only stores the flag; it takes effect on the next updateVisibility call.
        this.forcedHidden = forcedHidden;
    }

    public void setUserSwitch(boolean userSwitch) {
        this.userSwitch = userSwitch;
        saveUserSwitch(userSwitch);
        // A reload is attempted only when nothing has loaded yet, and loadStickers still needs
        // both switches on.
        if (ListUtils.isEmptyList(stickerItems)) {
            loadStickers();
        }
    }

    @Override
    public void onSegment(int segmentType, Timestamp timestamp) {
        switch (segmentType) {
            // Segment types 1, 2, 3, 5, 10 and 11 clear recordingActive, try to show the strip and
            // send a "pause" display report.
            case 1:
            case 2:
            case 3:
            case 5:
            case 10:
            case 11:
                recordingActive = false;
                updateVisibility(true);
                reportDisplay(false);
                break;
            // Types 4, 6 and 7 set recordingActive, which keeps the strip hidden until one of the
            // types above arrives.
            case 4:
            case 6:
            case 7:
                recordingActive = true;
                updateVisibility(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(boolean show, DuStickerItem item) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List extValues = new ArrayList<>(1);
            extValues.add(new AbstractMap.SimpleEntry<>("name", item.name));
            extValues.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
            // show true reports a choose event, and false reports a cancel event under the key
            // "sticker_cancle".
            String keyAd =show? "sticker_choose" : "sticker_cancle";
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(keyAd, "video_record", "sticker_case",
                        null, pageName, entrance, UgcSdk.getInstance().getStartData().mPreLoc, extValues);
        }
    }

    @Override
    public void onItemBound(int index, DuStickerItem item) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List extValues = new ArrayList<>(1);
            extValues.add(new AbstractMap.SimpleEntry<>("name", item.name));
            extValues.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display","sticker_case", "video_record", null, null,
                    pageName, entrance, UgcSdk.getInstance().getStartData().mPreLoc, extValues);
        }
    }

    @Override
    public boolean canSelect() {
        // Selection is allowed when there is no listener; otherwise consumeBack decides.
        return listener != null ? listener.consumeBack() : true;
    }

    @Override
    public void onItemSelected(int index, DuStickerItem item) {
        // Picks made while suspended are not forwarded.
        if (listener != null && !suspended) {
            listener.onStickerPicked(item);
        }
    }

    public void updateVisibility(boolean available) {
        // Any one of these conditions hides the strip, so it is visible only when all pass.
        // rootView must already be bound.
        if (lockedHidden || !exposedSwitch || !userSwitch || !available || recordingActive ||
            ListUtils.isEmptyList(stickerItems) || suspended || forcedHidden ||
            UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void clearLoadCallback() {
        // After this, later loadStickers calls hand null to the loader.
        if (loadCallback != null)
            loadCallback = null;
    }

    public void loadStickers() {
        // Nothing is requested unless both switches are on.
        if (exposedSwitch && userSwitch) {
            RecommendStickerLoader.loadRecommend(loadCallback, 1);
        }
    }

    public void selectSticker(DuStickerItem item) {
        // The item is stored so onSuccess can scroll to it once a list arrives, and it is
        // highlighted in the adapter now.
        this.selectedSticker = item;
        adapter.setSelectedSticker(item);
        scrollToIndex(indexOfSticker(item, stickerItems));
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setSuspended(boolean suspended) {
        // Only stores the flag; updateVisibility and onItemSelected read it.
        this.suspended = suspended;
    }
}
