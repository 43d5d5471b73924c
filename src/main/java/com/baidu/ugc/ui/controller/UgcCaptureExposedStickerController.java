/*
 * Drives the horizontal strip of exposed stickers on the capture screen. It builds the list,
 * fetches sticker data when both the server switch and the user's stored switch are on, and shows
 * or hides the strip as recording, cartoon, photo and record-type state change.
 * StickerRequestManager delivers results to onSuccess or onFail, which fill the adapter, scroll to
 * the current sticker and recompute visibility. Taps from the adapter are forwarded to an
 * IExposedStickerListener, which the host must set, because onSuccess keeps the strip hidden
 * without one. Display, bind and select events are reported through the SDK report callback when
 * one is registered.
 */
package com.baidu.ugc.ui.controller;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.adapter.StickerAdapter;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.record.OnRecordingStatusChangeObserver;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.manager.StickerRequestManager;
import com.baidu.ugc.ui.widget.CenterLayoutManager;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SpUtils;
import com.baidu.ugc.utils.StringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 录制页面-曝光素材逻辑
 *
 */
public class UgcCaptureExposedStickerController implements
        OnRecordingStatusChangeObserver,
        StickerAdapter.StickerSelectListener,
        StickerRequestManager.RequestCallback<DuStickerItem>,
        StickerAdapter.StickerStateListener {
    private RecyclerView mRecyclerView;
    private StickerAdapter mAdapter;
    private boolean mIsRecording;
    // 是否展示卡通滤镜列表
    private boolean mIsCartoon = false;
    // 服务端下发的曝光素材开关
    private boolean mExposedStickerSwitch;
    /**
     * User-side switch, persisted through SpUtils under EXPOSED_STICKER_USER_SWITCH and defaulting
     * to true; the strip needs both this and mExposedStickerSwitch.
     */
    private boolean mExposedStickerUserSwitch;
    private IExposedStickerListener mExposedStickerListener;
    private DuStickerItem mCurrSticker;
    /**
     * Last non-empty list from onSuccess; it stays null until then, which keeps changeVisibility
     * hiding the strip and lets updateExposedStickerUserSwitch trigger a request.
     */
    private List<DuStickerItem> mStickerList;
    private String mPreTab;
    private String mPreTag;
    private boolean mIsTakePhoto;
    /**
     * Set by setRecordTypeSwitch; while it is true, changeVisibility always hides the strip.
     */
    private boolean mRecordTypeSwitch = false;
    private final static String EXPOSED_STICKER_USER_SWITCH = "exposed_sticker_user_switch";

    public UgcCaptureExposedStickerController(UgcVideoCaptureActivity activity, String preTab, String preTag) {
        mIsRecording = false;
        mIsCartoon = false;
        mIsTakePhoto = false;
        initView(activity);
        initSwitch();
        requestNetData();
        // Tab and tag must be stored before logExposedStickerShow below, since the report passes
        // them along.
        mPreTab = preTab;
        mPreTag = preTag;
        if (mExposedStickerSwitch && mExposedStickerUserSwitch) {
            logExposedStickerShow(true);
        }
    }

    private void initView(UgcVideoCaptureActivity activity) {
        mRecyclerView = activity.findViewById(ViewIds.exposed_sticker_list);
        CenterLayoutManager layoutmanager = new CenterLayoutManager(activity);
        layoutmanager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutmanager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent == null) {
                    return;
                }
                outRect.left = ResourceReader.getDimensionPixelSize(R.dimen.ds16);
                outRect.right = ResourceReader.getDimensionPixelSize(R.dimen.ds16);
            }
        });
        mAdapter = new StickerAdapter();
        mAdapter.setSelectListener(this);
        mAdapter.setStateListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initSwitch() {
        mExposedStickerSwitch = UgcSdk.getInstance().getExposedStickerSwitch();
        //用户默认开启
        mExposedStickerUserSwitch = getExposedStickerUserSwitch();

        // When both switches are off, only the stored preference is reset to true;
        // mExposedStickerUserSwitch keeps the false read above for this instance, so the reset
        // only matters for a controller built later.
        if (!mExposedStickerSwitch && !mExposedStickerUserSwitch) {
            saveExposedStickerUserSwitch(true);
        }

    }

    public void requestNetData() {
        // Requests nothing unless both switches are on; the result arrives at onSuccess or onFail.
        if (mExposedStickerSwitch && mExposedStickerUserSwitch) {
            StickerRequestManager.request(this, 1);
        }
    }

    public void setRecordTypeSwitch(boolean recordTypeSwitch){
        mRecordTypeSwitch = recordTypeSwitch;
        // Re-evaluates visibility with canShow true once the view exists, so the new record-type
        // flag takes effect right away.
        if(mRecyclerView != null) {
            changeVisibility(true);
        }
    }

    /**
     * 根据当前状态控制曝光素材列表的显示
     * @param canShow 调用方是否允许展示
     */
    public void changeVisibility(boolean canShow) {
        // Every condition must hold to show the strip; for example, a loaded list while
        // mIsRecording is true hides it, and so does an empty or not yet loaded list.
        if (!mRecordTypeSwitch && mExposedStickerSwitch
                && mExposedStickerUserSwitch
                && canShow
                && !mIsRecording
                && !ListUtils.isEmpty(mStickerList)
                && !mIsCartoon
                && !mIsTakePhoto) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 用户手工操作曝光素材开关
     *
     * @param isEnable true: 展示曝光素材，false：不展示曝光素材
     */
    public void updateExposedStickerUserSwitch(boolean isEnable) {
        // Does not change visibility by itself; a fetch starts only when enabling with no list
        // loaded, and requestNetData still needs the server switch as well.
        mExposedStickerUserSwitch = isEnable;
        saveExposedStickerUserSwitch(isEnable);
        if (ListUtils.isEmpty(mStickerList) && isEnable) {
            requestNetData();
        }
    }


    public void setExposedStickerListener(IExposedStickerListener exposedStickerListener) {
        mExposedStickerListener = exposedStickerListener;
    }

    /**
     * 选择素材
     */
    public void setCurrSticker(DuStickerItem item) {
        mCurrSticker = item;
        mAdapter.setSelectedSticker(mCurrSticker);
        // Scrolls only when the sticker is found in the loaded list; getCurrStickerIndex returns
        // -1 otherwise and smoothScrollToPosition ignores it.
        int index = getCurrStickerIndex(mCurrSticker, mStickerList);
        smoothScrollToPosition(index);
    }

    @Override
    public void onStatusChanged(int status, Condition condition) {
        switch (status) {
            // 非录制中的状态
            case 1:
            case 2:
            case 3:
            case 5:
            case 10:
            case 11:
                // Leaving recording shows the strip again if the other conditions allow, and
                // reports a display with type "pause".
                mIsRecording = false;
                changeVisibility(true);
                logExposedStickerShow(false);
                break;
            // 录制中的状态
            case 4:
            case 6:
            case 7:
                mIsRecording = true;
                changeVisibility(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canSelect() {
        // Every tap goes through; onItemSelected decides whether the pick reaches the listener.
        return true;
    }

    @Override
    public void onItemSelected(int position, DuStickerItem item) {
        if (mExposedStickerListener != null) {
            //只有普通模式才可以使用曝光素材，卡通模式不可以选
            if (!mIsCartoon) {
                mExposedStickerListener.selectExposedSticker(item);
            }
        }
    }

    @Override
    public void onSuccess(List<DuStickerItem> stickerList) {
        if (ListUtils.isEmpty(stickerList)) {
            changeVisibility(false);
        } else {
            // The list is kept and handed to the adapter before visibility is checked, because
            // changeVisibility reads mStickerList.
            mStickerList = stickerList;
            mAdapter.setStickers(stickerList);
            int index = getCurrStickerIndex(mCurrSticker, mStickerList);
            smoothScrollToPosition(index);
            if (mExposedStickerListener != null) {
                // Shown only when a listener exists, the sticker dialog is not open and the scheme
                // guide entity is not a picture; otherwise hidden.
                if (!mExposedStickerListener.isStickerDialogShow() && !UgcSdk.getInstance().mSchemeDataGuideEntity.isPic()) {
                    changeVisibility(true);
                } else {
                    changeVisibility(false);
                }
            } else {
                changeVisibility(false);
            }
        }
    }

    @Override
    public void onFail() {
        changeVisibility(false);
    }

    public void setTakePhoto(boolean takePhoto) {
        mIsTakePhoto = takePhoto;
    }

    private void smoothScrollToPosition(int position) {
        // -1 means getCurrStickerIndex found no match, so nothing scrolls.
        if (mRecyclerView != null && position != -1) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    private void logExposedStickerShow(boolean show) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>(1);
            // type is "default" for the initial display from the constructor and "pause" when
            // recording stops.
            params.add(new AbstractMap.SimpleEntry<>("type", show ? "default" : "pause"));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    "display", "sticker_case_scroll", "video_record", null, null,
                    mPreTab, mPreTag, UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    public interface IExposedStickerListener {
        /**
         * 选择曝光素材
         */
        void selectExposedSticker(DuStickerItem item);

        boolean isStickerDialogShow();
    }

    /**
     * Public and static so callers can read the stored preference without an instance; an unset
     * value reads as true.
     */
    public static boolean getExposedStickerUserSwitch() {
        return SpUtils.getBoolean(EXPOSED_STICKER_USER_SWITCH, true);
    }

    private static void saveExposedStickerUserSwitch(boolean isEnable) {
        SpUtils.putBoolean(EXPOSED_STICKER_USER_SWITCH, isEnable);
    }

    public void setIsCartoon(boolean isCartoon) {
        mIsCartoon = isCartoon;
    }

    /**
     * Returns -1 when the sticker is null, its id fails StringUtils.isNull, the list is empty, or
     * indexOf finds no equal element.
     */
    private static int getCurrStickerIndex(DuStickerItem currSticker, List<DuStickerItem> stickerList) {
        int index = -1;
        if (currSticker != null && !StringUtils.isNull(currSticker.getId()) && !ListUtils.isEmpty(stickerList)) {
            index = stickerList.indexOf(currSticker);
        }
        return index;
    }

    /**
     * Reports a "sticker_case" display with name and id each time the adapter binds an item, only
     * when a report callback is registered.
     */
    @Override
    public void onItemBound(int index, DuStickerItem item) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>(1);
            params.add(new AbstractMap.SimpleEntry<>("name", item.name));
            params.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                    "display", "sticker_case", "video_record", null, null,
                    mPreTab, mPreTag, UgcSdk.getInstance().getStartData().mPreLoc, params);
        }

    }

    /**
     * Reports a click whose id is "sticker_choose" when selected and "sticker_cancle" when
     * deselected, with the same name and id parameters.
     */
    @Override
    public void onStateChanged(boolean isSelect, DuStickerItem item) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>(1);
            params.add(new AbstractMap.SimpleEntry<>("name", item.name));
            params.add(new AbstractMap.SimpleEntry<>("sticker_id", item.id));
            String lid = "";
            if (isSelect) {
                lid = "sticker_choose";
            } else {
                lid = "sticker_cancle";
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                    lid,
                    "video_record",
                    "sticker_case",
                    null, mPreTab,
                    mPreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    params);
        }
    }
}
