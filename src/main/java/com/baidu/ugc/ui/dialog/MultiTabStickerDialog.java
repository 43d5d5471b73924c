/*
 * Shows a full-screen, bottom-anchored sticker picker that loads sticker groups asynchronously,
 * builds one tab and one ARStickerView page per group, and passes the chosen sticker to an
 * IselectStickerListener. getStickerData starts the request. Its callback filters groups by record
 * status and cartoon mode, moves an initial or default sticker to the front of the first group,
 * and adds an empty collection group first when the user is logged in. notifyStickerUpdate then
 * rebuilds tabs and pages, and refreshStickerCollectTab syncs collected marks. mFaceItem holds the
 * selection shared by every page, so a pick on one page resets the others. The album strip,
 * collect button, exposed-sticker switch, example-video link and family-upload entry are wired in
 * initView and refreshed on each selection and in show().
 */
package com.baidu.ugc.ui.dialog;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.Application;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSharedPreferences;
import com.baidu.ugc.adapter.ARStickerAdapter;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DuDataManager;
import com.baidu.ugc.ar.duar.DuStickerDataManager;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.glide.GlideUtils;
import com.baidu.ugc.localfile.listener.OnTaskResultListener;
import com.baidu.ugc.localfile.task.ImageLoadTask;
import com.baidu.ugc.localfile.widget.CaptureViewPager;
import com.baidu.ugc.ui.activity.StickerVideoPlayActivity;
import com.baidu.ugc.ui.adapter.PhotoStickerAdapter;
import com.baidu.ugc.ui.adapter.StickerTabAdapter;
import com.baidu.ugc.ui.controller.UgcCaptureExposedStickerController;
import com.baidu.ugc.ui.manager.StickerCollectRequestManager;
import com.baidu.ugc.ui.manager.StickerExampleVideoReqManager;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.view.ARStickerView;
import com.baidu.ugc.ui.view.MultiTabBar;
import com.baidu.ugc.ui.view.StickerTabItem;
import com.baidu.ugc.ui.widget.CenterLayoutManager;
import com.baidu.ugc.ui.widget.MRecyclerView;
import com.baidu.ugc.ui.widget.recyclerview.SpacesItemDecoration;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.DeviceUtils;
import com.baidu.ugc.utils.DevicesInfo;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.SpUtils;
import com.baidu.ugc.utils.UIUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiTabStickerDialog extends Dialog {
    /**
     * Log tag; in this class it is used only by the onError branch of the sticker request.
     */
    private static final String TAG = "ARStickerDialog";
    /**
     * Preference flag that limits the example-video guide bubble to one appearance;
     * setExampleGuideView reads it and sets it.
     */
    private static final String SP_KEY_HAS_SHOW_EXAMPLE_VIDEO_GUIDE = "has_show_example_video_guide";
    /**
     * Group key matched against the response map keys. Under record status 602 only this group is
     * kept; in the default branch it is removed.
     */
    private final static String KEY_KSONG = "最热";
    /**
     * Group key kept in cartoon mode or under record status 603 and removed in the default branch.
     */
    private final static String KEY_CARTOON = "配饰";

    /**
     * Current selection. It is handed to every new page, re-applied on page change and toggled by
     * the collect button. cancelSticker clears it.
     */
    private DuStickerItem mFaceItem = null;
    /**
     * Static, so every dialog instance shares it and each constructor overwrites it.
     * requestStickerSuccess moves it to the front of the first group, and updataDefaultFace falls
     * back to it.
     */
    private static DuStickerItem mInitialFaceItem;
    /**
     * Default sticker. It is moved to the front of the first group only when no initial item
     * exists, and it is also handed to the page at the default tab index.
     */
    private DuStickerItem mDefaultFaceItem;
    /**
     * Consumed by the next notifyStickerUpdate. The loop nulls it after the first page, so only
     * the first tab's page receives it.
     */
    private DuStickerItem mItemLastSelected;
    /**
     * An exposed sticker that arrives before any page exists is parked here and replayed by
     * requestStickerSuccess once the pages are built.
     */
    private DuStickerItem mExposedFaceItem;

    /**
     * The four static device fields are filled lazily by the synchronized static getters below.
     * Each is backed by a shared-preference entry, so the expensive probe runs once per install
     * unless the stored value is missing.
     */
    private static String sCupHardware;
    private static int sCupNum;
    private static long sMemorySize;
    private static int sEglVersion;
    /**
     * Pages in tab order, so a list index equals both the ViewPager position and the tab index.
     * The adapter keeps this same list, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    List<FrameLayout> mViewList = new ArrayList<>();
    private StickerTabAdapter mAdapter;
    /**
     * Groups from the last successful load, including the collect group when logged in.
     * getTabStickerByExposed searches it.
     */
    private LinkedHashMap<String, List<DuStickerItem>> mAllItems = new LinkedHashMap<>();
    private CaptureViewPager mViewPager;
    private MultiTabBar mSwitchTabBar;
    private Activity mContext;
    private Handler mUIhandler = new Handler(Looper.getMainLooper());
    /**
     * Latest request callback. Each callback compares itself with this field, so results from an
     * older request are dropped after updataStickerData starts a new one.
     */
    private DuStickerDataManager.OnRequestCallback mFaceRequest;
    private RelativeLayout mContent;
    private View mBackground;
    private MyImageView mCancelButton;
    private ImageView mMockCameraSwitch;
    private ArrayList<StickerTabItem> mTabs;
    private View mEmptyView;
    private ImageView mLoading;
    private View mEmptyDisplayView;
    /**
     * Static, so it is shared across instances. It holds the index of the page where the last
     * selection or download started.
     */
    private static int mSelectedPosition;
    private LinearLayout mRlAuthorInfo;
    private MyImageView mImgAuthorHead;
    private TextView mTvAuthorNickname;
    /**
     * Collected stickers, newest first. Both setStickerCollectList and the collect button change
     * it.
     */
    private List<DuStickerItem> mStickerCollectList;
    private MyImageView mStickerCollect;
    private View mStickerCollectRootView;
    // 暴露道具总开关 & 强制关闭开关
    private View mExposedSwitchLayout;
    private View mExposedSwitch;
    /**
     * Selected index in the album strip; -1 means none.
     */
    private int mSelectedIndex = -1;
    private HeadBarView.IonClickHeaderBarListener mSwitchCameraListener;
    private IselectStickerListener mListener;

    /**
     * Starts at 601. Value 602 keeps only the KEY_KSONG group, 603 keeps only the KEY_CARTOON
     * group, and 603 also hides the exposed-sticker switch.
     */
    private int mRecordStatus = 601;
    private boolean mIsKSong;
    private boolean mIsCartoon = false;

    // 相册
    private View mPhotoStickerRootView;
    private MyImageView mAddPhotoStickerIV;
    private MRecyclerView mPhotoStickerRecyclerView;
    private PhotoStickerAdapter mStickerAdapter;
    private ImageLoadTask mPhotoLoadTask;
    private LocalAlbumInfo mCurLocalAlbumInfo;

    /**
     * Set when the collection changes while a non-collect tab is visible. onPageSelected refreshes
     * the collect page on the next visit to it and clears this flag.
     */
    private boolean mNeedRefreshCollectTab;
    /**
     * True from a tab click until the next onPageSelected, so the report can tell "click" from
     * "slide".
     */
    private boolean mTabClick;
    // 道具样例视频外链
    private View mExampleVideoView;
    private View mExampleVideoGuideView;
    private IGetCurrStickerCallback mGetCurrStickerCallback;

    private IShowFamilyUploadDialog mShowFamilyUploadDialogCallback;
    private View mFamilyUploadView;

    /**
     * Only stored; nothing in this class reads it.
     */
    private int mArType;

    /**
     * Screen y used to place the mock camera switch; 0 leaves the switch at its layout position.
     */
    private int mTopMargin;

    /**
     * Passed unchanged into every report call and into StickerVideoPlayActivity.start.
     */
    private String mPreTab;
    private String mPreTag;

    /**
     * Read by initExposedSwitchView and updateUI, so set it before the first show() or before
     * setRecordStatus for it to affect the switch visibility.
     */
    public void setIsKSong(boolean isKsong) {
        this.mIsKSong = isKsong;
    }

    /**
     * 设置是否是卡通场景
     *
     * @param isCartoon 是否卡通
     */
    public void setIsCartoon(boolean isCartoon) {
        // Grouping is filtered by this flag only on the next sticker response, and changeCartoon
        // applies the view changes on show(). The cancelSticker call has no effect unless the
        // current-sticker callback returns a sticker.
        this.mIsCartoon = isCartoon;
        if (this.mIsCartoon) {
            // 如果当前正在使用道具，需要清空道具
            cancelSticker(false);
        }
    }

    /**
     * The item becomes both the instance selection and the static initial item, so a later
     * dialog's constructor replaces the initial item seen by all instances.
     */
    public MultiTabStickerDialog(Activity context, DuStickerItem item, String preTab, String preTag) {
        super(context, R.style.ugc_capture_dialog);
        this.mContext = context;
        this.mFaceItem = item;
        mInitialFaceItem = item;
        this.mPreTab = preTab;
        this.mPreTag = preTag;
    }

    /**
     * onCreate runs on the first show(), so every view field stays null until then; updateUI and
     * the null guards in other setters depend on that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ugc_capture_multitab_sticker_layout);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            View v = findViewById(R.id.ugc_capture_multitab_sticker);
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setCanceledOnTouchOutside(true);

        Window mWindow = getWindow();
        // On screens without a notch the status bar is hidden while the dialog shows; notched
        // screens keep it.
        if (!DeviceUtils.hasNotchInScreen(UgcSdk.getInstance().getContext())) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mWindow.setWindowAnimations(R.style.ugc_capture_dialog_animation);

        // Bottom gravity with screen width and MATCH_PARENT height makes the window cover the
        // screen. The mBackground view then takes the taps outside the panel and dismisses the
        // dialog.
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = UIUtils.getScreenWidth(mContext);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(layoutParams);

        // This must follow setContentView, since every findViewById in initView would otherwise
        // return null.
        initView();
    }

    /**
     * Finds the views, wires the pager to the tab bar, sets up each side panel and finally starts
     * the sticker request. It runs once from onCreate.
     */
    public void initView() {
        mContent = findViewById(R.id.sticker_content);
        mBackground = findViewById(R.id.sticker_background);
        mMockCameraSwitch = findViewById(R.id.ugc_capture_switch_mock);
        // On every layout pass this shifts the switch so its top lands 27dp below mTopMargin. For
        // example, with mTopMargin 100px, 27dp = 81px, a screen y of 300 and translation 0, the
        // translation becomes 100 + 81 - 300 + 0 = -119. On the next pass the screen y is 181, so
        // the result stays -119 and the switch holds still.
        mMockCameraSwitch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Zero means no margin was supplied, so the switch keeps its layout position.
                if (mTopMargin == 0) {
                    return;
                }

                int[] loc = new int[2];
                mMockCameraSwitch.getLocationOnScreen(loc);
                mMockCameraSwitch.setTranslationY(
                        mTopMargin + UIUtils.dip2px(mContext, 27) - loc[1] + mMockCameraSwitch.getTranslationY());
            }
        });

        mRlAuthorInfo = findViewById(R.id.rl_author_info);
        mImgAuthorHead = findViewById(R.id.img_author_head);
        mTvAuthorNickname = findViewById(R.id.tv_author_nickname);

        mTabs = new ArrayList<>();
        mViewPager = findViewById(R.id.multi_tab_view_pager);
        mSwitchTabBar = findViewById(R.id.multi_tab);

        mCancelButton = findViewById(R.id.sticker_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSticker(true);
            }
        });
        mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMockCameraSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so setListener must be called before the user can tap the
                // mock switch.
                mSwitchCameraListener.switchCamera();
            }
        });

        mEmptyView = findViewById(R.id.ugc_capture_loading_empty_view);
        mLoading = findViewById(R.id.ugc_capture_sticker_loadding_img);
        mEmptyDisplayView = findViewById(R.id.ugc_capture_empty_view);

        // Lays out the still-empty tab bar; notifyStickerUpdate fills and lays it out again after
        // the load.
        mSwitchTabBar.layoutTabs();
        // The adapter shares mViewList itself, so later clears and adds are visible to it after
        // notifyDataSetChanged.
        mAdapter = new StickerTabAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSwitchTabBar.setSelectItem(position);
                // The cast holds because notifyStickerUpdate adds only ARStickerView pages.
                ARStickerView arStickerView = ((ARStickerView) mViewList.get(position));
                // 页面恢复时的道具处理
                arStickerView.setFaceItem(mFaceItem);
                // The selection may have changed on another page, so it is re-applied here. A
                // collect refresh deferred by the collect button runs once, on the first visit to
                // the collect tab.
                if (mNeedRefreshCollectTab && TextUtils.equals(
                        arStickerView.getTabName(), Application.getContext().getString(R.string.ugc_capture_sticker_collect))) {
                    arStickerView.updateStickers(mStickerCollectList);
                    mNeedRefreshCollectTab = false;
                }
                // sticker_catg
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> obList = new ArrayList<>();
                    AbstractMap.SimpleEntry<String, String> ob = new AbstractMap.SimpleEntry<>("name", mSwitchTabBar.getTabTitle(position));
                    AbstractMap.SimpleEntry<String, String> ob2 = new AbstractMap.SimpleEntry<>("camera_type", ArContext.getCameraTypeName());
                    // mTabClick is set by the tab listener just before setCurrentItem, so only
                    // pager changes started by a tap report "click".
                    String eventType = mTabClick ? "click" : "slide";
                    AbstractMap.SimpleEntry<String, String> ob3 = new AbstractMap.SimpleEntry<>("type", eventType);
                    obList.add(ob);
                    obList.add(ob2);
                    obList.add(ob3);
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker_catg", "video_record",
                            null, null, mPreTab, mPreTag, UgcSdk.getInstance()
                                    .getStartData().mPreLoc, obList);
                }
                // display(sticker_catg)
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> obList = new ArrayList<>();
                    AbstractMap.SimpleEntry<String, String> ob = new AbstractMap.SimpleEntry<>("name", mSwitchTabBar.getTabTitle(position));
                    obList.add(ob);
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "sticker_catg",
                            "video_record", null, null, mPreTab, mPreTag, UgcSdk.getInstance()
                                    .getStartData().mPreLoc, obList);
                }
                // Reset so the next change without a tap reports "slide".
                mTabClick = false;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // While the tab bar has no selection (-1), scrolling syncs it to the page under
                // the finger.
                if (mSwitchTabBar.getCurrentPosition() == -1) {
                    mSwitchTabBar.setSelectItem(position);
                }
            }
        });
        initPhotoSticker();
        initStickerCollect();
        initExposedSwitchView();
        initStickExampleVideoView();
        initFamilyUploadView();
        // The request starts last, after every view it touches in its callbacks (tabs, pages, the
        // empty view, collect views) has been found.
        getStickerData();
    }

    /**
     * 取消已选道具
     *
     * @param isClick 是否是点击关闭按钮
     */
    public void cancelSticker(boolean isClick) {
        // Does nothing unless the host's current-sticker callback returns a sticker. Otherwise
        // every page resets its selection, with isClick passed through, and the shared selection
        // is cleared.
        if (null == mGetCurrStickerCallback || mGetCurrStickerCallback.getCurrSticker() == null) {
            return;
        }
        for (FrameLayout frameLayout : mViewList) {
            ARStickerView arStickerView = (ARStickerView) frameLayout;
            arStickerView.resetSelection(isClick);
        }
        mFaceItem = null;
    }

    /**
     * 家庭相册上传
     */
    private void initFamilyUploadView() {
        // The dialog is dismissed before the host opens the upload dialog. Without a callback the
        // click does nothing.
        mFamilyUploadView = findViewById(R.id.family_upload_layout);
        mFamilyUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShowFamilyUploadDialogCallback != null) {
                    dismiss();
                    mShowFamilyUploadDialogCallback.showFamilyUploadDialog();
                }
            }
        });
    }

    /**
     * 样例视频外链
     */
    private void initStickExampleVideoView() {
        // The link opens the player for the host's current sticker and reports a click; with no
        // current sticker, the tap is ignored.
        mExampleVideoView = findViewById(R.id.sticker_example_video);
        mExampleVideoGuideView = findViewById(R.id.sticker_example_video_guide);
        mExampleVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGetCurrStickerCallback == null || mGetCurrStickerCallback.getCurrSticker() == null) {
                    return;
                }
                StickerVideoPlayActivity.start(mContext,
                        mGetCurrStickerCallback.getCurrSticker().getExampleVideoInfo(),
                        6,
                        mPreTab, mPreTag, UgcSdk.getInstance()
                                .getStartData().mPreLoc);
                // sticker_eg_mv
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> obList = new ArrayList<>(2);
                    obList.add(buildLogEntry("name", mGetCurrStickerCallback.getCurrSticker().name));
                    obList.add(buildLogEntry("sticker_id", mGetCurrStickerCallback.getCurrSticker().id));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker_eg_mv", "video_record",
                            null, null, mPreTab, mPreTag, UgcSdk.getInstance()
                                    .getStartData().mPreLoc, obList);
                }
            }
        });
    }

    /**
     * Visibility uses the same rule as updateUI: the global exposed switch must be on, karaoke
     * mode off and the record status other than 603. The checked state comes from the user's
     * stored choice.
     */
    private void initExposedSwitchView() {
        mExposedSwitchLayout = findViewById(R.id.sticker_exposed_switch_layout);
        mExposedSwitch = findViewById(R.id.sticker_exposed_switch);
        // 当前是否展示暴露道具开关
        boolean isShowExposedStickerSwitch = UgcSdk.getInstance().getExposedStickerSwitch()
                && !mIsKSong && mRecordStatus != 603;
        if (isShowExposedStickerSwitch) {
            mExposedSwitchLayout.setVisibility(View.VISIBLE);
            mExposedSwitch.setSelected(UgcCaptureExposedStickerController.getExposedStickerUserSwitch());
        } else {
            mExposedSwitchLayout.setVisibility(View.GONE);
        }

        mExposedSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected state is the only local record of the switch, so it is
                // flipped here before the listener and the report read it.
                boolean isSelected = !view.isSelected();
                view.setSelected(isSelected);
                if (mListener != null) {
                    mListener.onChangeExposedSwitch(isSelected);
                }

                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> obList = new ArrayList<>(1);
                    obList.add(buildLogEntry("type", isSelected ? "open" : "close"));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                            "sticker_rec_switch", "video_record", null, null, mPreTab, mPreTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, obList);
                }
            }
        });
    }

    /**
     * Hidden until onStickerSelected shows it for a logged-in user with a selection. Each tap
     * toggles the collected flag on the shared selection, updates the list and pages, animates the
     * icon, syncs with the server and reports.
     */
    private void initStickerCollect() {
        mStickerCollectRootView = findViewById(R.id.sticker_collect_root);
        mStickerCollect = findViewById(R.id.sticker_collect);

        mStickerCollectRootView.setVisibility(View.GONE);

        mStickerCollectRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection there is nothing to collect.
                if (mFaceItem == null) {
                    return;
                }
                // The list is created lazily in case setStickerCollectList was never called. The
                // flag toggled next belongs to the shared item instance, so pages holding that
                // object see the new state.
                if (mStickerCollectList == null) {
                    mStickerCollectList = new ArrayList<>();
                }
                // reverse
                mFaceItem.mHasCollected = !mFaceItem.mHasCollected;
                // 没有收藏
                if (!mFaceItem.mHasCollected) {
                    // Uncollecting removes only the first list entry with the same id.
                    mStickerCollect.setImageResource(R.drawable.icon_sticker_collect);
                    Iterator<DuStickerItem> it = mStickerCollectList.iterator();
                    while (it.hasNext()) {
                        DuStickerItem face = it.next();
                        if (TextUtils.equals(face.id, mFaceItem.id)) {
                            it.remove();
                            break;
                        }
                    }
                } else {
                    mStickerCollect.setImageResource(R.drawable.icon_sticker_collected);
                    // A newly collected sticker goes to index 0, keeping the list newest first.
                    mStickerCollectList.add(0, mFaceItem);
                }

                startCollectAnimator();

                if (!ListUtils.isEmpty(mViewList)) {
                    // 查看是否需要刷新
                    ARStickerView currentPage = (ARStickerView) mViewList.get(mViewPager.getCurrentItem());
                    // When the collect tab is visible, the other pages are re-marked now.
                    // Otherwise its own refresh is deferred via mNeedRefreshCollectTab until it is
                    // selected.
                    if (TextUtils.equals(currentPage.getTabName(), Application.getContext().getString(R.string.ugc_capture_sticker_collect))) {
                        for (FrameLayout page : mViewList) {
                            if (page instanceof ARStickerView) {
                                ARStickerView arStickerView = (ARStickerView) page;
                                // 当前的展示在“收藏”tab上，刷新其他tab上的收藏标记，因为此时“收藏”tab刷新之前不可见
                                if (!TextUtils.equals(arStickerView.getTabName(), Application.getContext().getString(R.string.ugc_capture_sticker_collect))) {
                                    arStickerView.markCollected(mStickerCollectList);
                                }
                            }
                        }
                        // 当前的展示在“收藏”tab上，需要刷新数据，因为此时“收藏”tab刷新之前不可见
                        if (ListUtils.isEmpty(mStickerCollectList)) {
                            currentPage.updateStickers(mStickerCollectList);
                        }
                    } else {
                        mNeedRefreshCollectTab = true;
                    }
                    // Re-applies the selection to the visible page so it redraws with the toggled
                    // collected state.
                    currentPage.setFaceItem(mFaceItem);
                }

                // The server call follows the local update; it passes no result callback, so the
                // UI does not wait for or react to the response.
                StickerCollectRequestManager.requestCollectSticker(mFaceItem.mHasCollected, mFaceItem.id, null);

                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    // sticker_add(type=choose/cancel)
                    List<AbstractMap.SimpleEntry<String, String>> obList = new ArrayList<>();
                    AbstractMap.SimpleEntry<String, String> ob = new AbstractMap.SimpleEntry<>("type", mFaceItem.mHasCollected ? "choose" : "cancel");
                    AbstractMap.SimpleEntry<String, String> ob2 = new AbstractMap.SimpleEntry<>("name", mFaceItem.name);
                    AbstractMap.SimpleEntry<String, String> ob3 = new AbstractMap.SimpleEntry<>("sticker_id", mFaceItem.id);
                    obList.add(ob);
                    obList.add(ob2);
                    obList.add(ob3);
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker_add", "video_record",
                            null, null, mPreTab, mPreTag, UgcSdk.getInstance()
                                    .getStartData().mPreLoc, obList);
                }
            }
        });
    }

    /**
     * The icon pops from scale 0 up to 1.2 and settles at 1.0 over 300 ms.
     */
    private void startCollectAnimator() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2F, 1.0F);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2F, 1.0F);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mStickerCollect, scaleX, scaleY);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * 刷新tab，包括刷新“收藏”Tab & 其他Tab的收藏标记
     */
    private void refreshStickerCollectTab() {
        // With no pages yet there is nothing to mark; onStickLoaded calls this again after the
        // pages are built.
        if (ListUtils.isEmpty(mViewList)) {
            return;
        }
        // 需要新建对象，且入参不能是线程共用的局部变量
        final List<DuStickerItem> stickerCollectList = new ArrayList<>();
        // A null collection is treated as empty.
        if (mStickerCollectList != null) {
            stickerCollectList.addAll(mStickerCollectList);
        }

        ARStickerView stickerViewHasCollectTab = null;

        // 记录非收藏tab的所有道具，防止每次遍历 mStickerCollectList & 入参 耗时
        List<DuStickerItem> allStickerExceptCollect = new ArrayList<>();
        // The collect page is found by its localized tab name; each other page is marked against
        // the copied list.
        for (FrameLayout view : mViewList) {
            if (view instanceof ARStickerView) {
                ARStickerView arStickerView = (ARStickerView) view;
                if (TextUtils.equals(arStickerView.getTabName(), Application.getContext().getString(R.string.ugc_capture_sticker_collect))) {
                    stickerViewHasCollectTab = arStickerView;
                } else {
                    // 设置其他tab的收藏标记
                    arStickerView.markCollected(stickerCollectList, allStickerExceptCollect);
                }
            }
        }
        // The filter below relies on markCollected adding each page's stickers to
        // allStickerExceptCollect. If none were added, every collected item would be dropped.
        if (stickerViewHasCollectTab != null) {
            // 首次加载会出现收藏的道具在资源中找不到情况，需要过滤掉
            for (Iterator<DuStickerItem> iterator = stickerCollectList.iterator(); iterator.hasNext(); ) {
                // Example: collected ids {a, b} with only a present on the other tabs leaves the
                // collect page showing [a].
                DuStickerItem collectItem = iterator.next();
                boolean hasResource = false;
                for (DuStickerItem item : allStickerExceptCollect) {
                    if (TextUtils.equals(collectItem.id, item.id)) {
                        hasResource = true;
                        break;
                    }
                }
                if (!hasResource) {
                    iterator.remove();
                }
            }

            if (!ListUtils.isEmpty(stickerCollectList)) {
                for (DuStickerItem item : stickerCollectList) {
                    // The copy holds the same item objects, so this flag also shows on any page
                    // sharing them.
                    item.mHasCollected = true;
                }
            }
            // 刷新“收藏” tab
            stickerViewHasCollectTab.updateStickers(stickerCollectList);
        }
    }

    /**
     * Stores the caller's list itself (null becomes an empty list). The collect button later adds
     * to and removes from it in place.
     */
    public void setStickerCollectList(List<DuStickerItem> stickerCollectList) {
        this.mStickerCollectList = stickerCollectList;
        if (this.mStickerCollectList == null) {
            this.mStickerCollectList = new ArrayList<>();
        }

        refreshStickerCollectTab();
    }

    /**
     * Sets up a horizontal, centering photo strip with 24-unit spacing. The strip loads photos
     * right away but stays hidden until albumViewVisibility shows it.
     */
    private void initPhotoSticker() {
        mPhotoStickerRootView = findViewById(R.id.photo_sticker_root);
        mAddPhotoStickerIV = findViewById(R.id.add_photo_sticker_img);
        mPhotoStickerRecyclerView = findViewById(R.id.photo_sticker_list);
        // 选择相册图片
        mAddPhotoStickerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAddPhotoSticker();
                }
            }
        });
        CenterLayoutManager mLayoutManager = new CenterLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPhotoStickerRecyclerView.addItemDecoration(new SpacesItemDecoration(
                ResourceReader.getDimensionPixelOffset(R.dimen.ds24)));
        mPhotoStickerRecyclerView.setLayoutManager(mLayoutManager);
        mStickerAdapter = new PhotoStickerAdapter(mContext);
        mPhotoStickerRecyclerView.setAdapter(mStickerAdapter);
        mStickerAdapter.setOnItemClickListener(new PhotoStickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (null != mListener) {
                    // Tapping the selected photo again clears the selection and sends null to the
                    // listener.
                    if (mSelectedIndex == position) {
                        mSelectedIndex = -1;
                        mStickerAdapter.setSelectedIndex(-1);
                        mListener.onSelectChangePhotoSticker(null);
                        setCurLocalAlbumInfo(null);
                    } else {
                        mSelectedIndex = position;
                        mStickerAdapter.setSelectedIndex(position);
                        mPhotoStickerRecyclerView.smoothScrollToPosition(position);
                        // The album info is read from the adapter after setSelectedIndex, so it
                        // matches the new position.
                        mCurLocalAlbumInfo = mStickerAdapter.getCurLocalAlbumInfo();
                        mListener.onSelectChangePhotoSticker(mCurLocalAlbumInfo);
                    }
                }
            }
        });
        getPhotoData();
        mPhotoStickerRootView.setVisibility(View.GONE);
    }

    /**
     * Supplies the handler for the mock camera switch; it is required before that switch is
     * tapped.
     */
    public void setListener(HeadBarView.IonClickHeaderBarListener listener) {
        this.mSwitchCameraListener = listener;
    }

    /**
     * Lookup order is memory cache, then preferences, then parsed CPU info, with Build.HARDWARE as
     * a last fallback. A probe runs when either the hardware name or a positive core count is
     * missing from preferences.
     */
    private synchronized static String getCupHardware() {
        if (sCupHardware == null) {
            sCupHardware = UgcSharedPreferences.getString("cpu_hardware");
            sCupNum = UgcSharedPreferences.getInt("cpu_core_num", 0);
            if (TextUtils.isEmpty(sCupHardware) || sCupNum <= 0) {
                DevicesInfo.ProcessorInfo info = DevicesInfo.createCPUInfo();
                if (info != null && !TextUtils.isEmpty(info.mHardware)) {
                    sCupHardware = info.mHardware;
                    UgcSharedPreferences.setValue("cpu_hardware", sCupHardware);
                }
                if (TextUtils.isEmpty(sCupHardware)) {
                    sCupHardware = Build.HARDWARE;
                    UgcSharedPreferences.setValue("cpu_hardware", sCupHardware);
                }
                // The core count is saved only when the probe succeeded and its count differs from
                // the stored one.
                if (info != null && info.mProcessorCount != sCupNum) {
                    sCupNum = info.mProcessorCount;
                    UgcSharedPreferences.setValue("cpu_core_num", sCupNum);
                }
            }
        }
        return sCupHardware;
    }

    /**
     * An unknown count triggers the hardware load. If the CPU probe fails, 0 is returned.
     */
    private synchronized static int getCupNum() {
        if (sCupNum <= 0) {
            getCupHardware();
        }
        return sCupNum;
    }

    /**
     * A stored -1 (the default for a missing key) triggers the probe; its result is saved, so the
     * next launch reads it from preferences.
     */
    private synchronized static long getMemorySize(Context context) {
        if (sMemorySize <= 0) {
            sMemorySize = UgcSharedPreferences.getLong("memory_size_byte", -1);
            if (sMemorySize <= -1) {
                sMemorySize = DevicesInfo.getMemoryTotalBytes(context);
                UgcSharedPreferences.setValue("memory_size_byte", sMemorySize);
            }
        }
        return sMemorySize;
    }

    /**
     * Same caching scheme as getMemorySize, with -1 meaning no stored version.
     */
    private synchronized static int getEglVersion(Context context) {
        if (sEglVersion <= 0) {
            sEglVersion = UgcSharedPreferences.getInt("opengl_version", -1);
            if (sEglVersion <= -1) {
                sEglVersion = DevicesInfo.geGlEsVersion(context);
                UgcSharedPreferences.setValue("opengl_version", sEglVersion);
            }
        }
        return sEglVersion;
    }

    /**
     * Takes effect only at the next notifyStickerUpdate, which hands it to the first page and
     * clears it.
     */
    public void setItemLastSelected(DuStickerItem item) {
        mItemLastSelected = item;
    }

    /**
     * Before any page exists, the item is parked in mExposedFaceItem and replayed after the load.
     * Otherwise the parked value is cleared and every page is told about the matching loaded
     * instance.
     */
    public void setExposedItemSelected(DuStickerItem faceItem) {
        if (ListUtils.isEmpty(mViewList)) {
            mExposedFaceItem = faceItem;
            return;
        }
        mExposedFaceItem = null;
        // 暴露道具是获取到的独立对象，没有收藏标记，需要通过id找到唯一对应实例
        DuStickerItem stickerByExposed = getTabStickerByExposed(faceItem);
        for (FrameLayout view : mViewList) {
            if (view != null && view instanceof ARStickerView) {
                ARStickerView arStickerView = (ARStickerView) view;
                arStickerView.notifyItemSelected(stickerByExposed);
            }
        }
    }

    /**
     * Returns the loaded instance equal to the exposed one, searching groups in mAllItems order.
     * It returns the argument itself when nothing is loaded or no match exists.
     */
    private DuStickerItem getTabStickerByExposed(DuStickerItem stickerItemExposed) {
        if (ListUtils.isEmpty(mAllItems) || stickerItemExposed == null) {
            return stickerItemExposed;
        }
        for (Map.Entry<String, List<DuStickerItem>> entry : mAllItems.entrySet()) {
            if (entry != null && !ListUtils.isEmpty(entry.getValue())) {
                for (DuStickerItem item : entry.getValue()) {
                    // The first equal item wins, so a sticker found in both the collect group and
                    // a regular group resolves to the one in whichever group is iterated first.
                    if (stickerItemExposed.equals(item)) {  // 重写了equals，因此通过此方法获取对象
                        return item;
                    }
                }
            }
        }
        return stickerItemExposed;
    }

    public void setDefaultFaceItem(DuStickerItem item) {
        mDefaultFaceItem = item;
    }

    /**
     * Updates the switch visibility now; the group filtering uses the new status only on the next
     * sticker response.
     */
    public void setRecordStatus(int recordStatus) {
        mRecordStatus = recordStatus;
        updateUI();
    }

    private void updateUI() {
        // Before onCreate these views are null and this does nothing; initExposedSwitchView
        // applies the same rule when the views are created.
        if (null == mExposedSwitchLayout || null == mExposedSwitch) {
            return;
        }
        boolean isShowExposedSwitch = UgcSdk.getInstance().getExposedStickerSwitch()
                && !mIsKSong && mRecordStatus != 603;
        if (isShowExposedSwitch) {
            mExposedSwitchLayout.setVisibility(View.VISIBLE);
            mExposedSwitch.setSelected(UgcCaptureExposedStickerController.getExposedStickerUserSwitch());
        } else {
            mExposedSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call installs a fresh callback, so replies to earlier calls are ignored. The empty view
     * with the spinning loader stays up until a result or error arrives.
     */
    private void getStickerData() {
        mFaceRequest = new DuStickerDataManager.OnRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Stale replies are dropped by identity against the latest callback.
                if (mFaceRequest != this) {
                    return;
                }
                requestStickerSuccess(result);
            }

            @Override
            public void onError() {
                Log.d(TAG, "executeRequest onError");
                if (mFaceRequest != this) {
                    return;
                }
                onStickLoaded(null);
            }
        };
        DuStickerDataManager.instance(mContext).requestSticker(mFaceRequest);
        mEmptyView.setVisibility(View.VISIBLE);
        setLoading();
    }

    private void requestStickerSuccess(Object result) {
        HashMap<String, List<DuStickerItem>> items = null;
        if (result == null) {
            onStickLoaded(null);
            return;
        }

        if (result instanceof HashMap) {
            items = (HashMap<String, List<DuStickerItem>>) result;
            if (items != null && items.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                // Precedence: status 602 wins over cartoon mode, and cartoon mode wins over status
                // 603. Both of the latter keep the KEY_CARTOON group.
                if (602 == mRecordStatus) {
                    items = getStickerHashMapByKey(items, KEY_KSONG);
                } else if (mIsCartoon) {
                    items = getStickerHashMapByKey(items, KEY_CARTOON);
                } else if (603 == mRecordStatus) {
                    items = getStickerHashMapByKey(items, KEY_CARTOON);
                } else {
                    // Normal mode drops both special groups and keeps the rest.
                    Iterator<Map.Entry<String, List<DuStickerItem>>> iterator = items.entrySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next().getKey();
                        if (KEY_KSONG.equals(key)) {
                            iterator.remove();
                        }
                        if (KEY_CARTOON.equals(key)) {
                            iterator.remove();
                        }
                    }
                }

                // "First group" means the first entry in the HashMap's iteration order. That order
                // is not the response order, and the same entry is later copied into the
                // LinkedHashMap.
                if (!ListUtils.isEmpty(items) && items.entrySet().iterator().next() != null) {
                    List<DuStickerItem> firstValues = items.entrySet().iterator().next().getValue();
                    if (mInitialFaceItem != null) {
                        DuStickerItem removeItem = null;
                        for (DuStickerItem itemTemp : firstValues) {
                            // The match is by id. Example: [x, y, z] with initial y becomes [Y, x,
                            // z], where Y is the mInitialFaceItem object rather than the loaded y.
                            if (itemTemp.id.equals(mInitialFaceItem.id)) {
                                removeItem = itemTemp;
                                break;
                            }
                        }
                        if (removeItem != null) {
                            firstValues.remove(removeItem);
                        }
                        // 挪动位置
                        firstValues.add(0, mInitialFaceItem);
                    }
                    // 用于设置默认道具
                    else if (mDefaultFaceItem != null) {
                        // Same move-to-front for the default sticker, used only when there is no
                        // initial sticker.
                        DuStickerItem removeItem = null;
                        for (DuStickerItem itemTemp : firstValues) {
                            if (itemTemp.id.equals(mDefaultFaceItem.id)) {
                                removeItem = itemTemp;
                                break;
                            }
                        }
                        if (removeItem != null) {
                            firstValues.remove(removeItem);
                        }
                        // 挪动位置
                        firstValues.add(0, mDefaultFaceItem);
                    }
                }
            }

            // 添加收藏Tab数据
            LinkedHashMap<String, List<DuStickerItem>> linkedHashMap = new LinkedHashMap<>();
            // The empty collect group is inserted first; notifyStickerUpdate then opens index 1 to
            // skip it, and refreshStickerCollectTab fills it.
            if (UgcSdk.isLogin()) {
                linkedHashMap.put(Application.getContext().getString(R.string.ugc_capture_sticker_collect), new ArrayList<DuStickerItem>());
            }
            // putAll follows the filtered map's iteration order, so the tab order is the collect
            // group followed by that order.
            linkedHashMap.putAll(items);
            mAllItems = linkedHashMap;

            // mAllItems is assigned first, so getTabStickerByExposed can already search the new
            // groups during the replay below.
            onStickLoaded(linkedHashMap);

            // 网络请求过程中可能会被选中，需要在此处设置下
            if (mExposedFaceItem != null) {
                // An exposed sticker set while the request was in flight is applied now that pages
                // exist.
                setExposedItemSelected(mExposedFaceItem);
            }
        }
    }

    /**
     * Returns a new map holding only the entry for key. If no entry matches, the caller's map is
     * cleared in place and returned empty. An empty map or empty key is returned unchanged.
     * Example: {A, B, C} with key B gives {B}, and with key D gives {}.
     */
    private HashMap<String, List<DuStickerItem>> getStickerHashMapByKey(HashMap<String, List<DuStickerItem>> items,
                                                                        String key) {
        if (items.isEmpty() || TextUtils.isEmpty(key)) {
            return items;
        }
        Iterator<Map.Entry<String, List<DuStickerItem>>> iterator = items.entrySet().iterator();
        HashMap<String, List<DuStickerItem>> returnData = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, List<DuStickerItem>> next = iterator.next();
            String titleName = next.getKey();
            if (titleName != null && key.equals(titleName)) {
                returnData.put(titleName, next.getValue());
                items = returnData;
                break;
            }
        }
        if (ListUtils.isEmpty(returnData)) {
            items.clear();
        }
        return items;
    }

    /**
     * A second call while a load is running is ignored. The result list replaces the adapter data
     * only on success; the 30 is passed through to ImageLoadTask as is.
     */
    public void getPhotoData() {
        if (mPhotoLoadTask != null && mPhotoLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mPhotoLoadTask = new ImageLoadTask(mContext, 30, new OnTaskResultListener() {
            @Override
            public void onResult(boolean success, String message, Object result) {
                if (success && result != null && result instanceof ArrayList) {
                    if (mStickerAdapter != null) {
                        mStickerAdapter.setData((ArrayList<LocalAlbumInfo>) result);
                    }
                }
            }
        });
        mPhotoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Read on later layout passes by the listener in initView; 0 disables the repositioning.
     */
    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    /**
     * With null or empty input, notifyStickerUpdate shows the empty state and the collect refresh
     * returns early because no pages remain.
     */
    private void onStickLoaded(HashMap<String, List<DuStickerItem>> items) {
        notifyStickerUpdate(items);
        refreshStickerCollectTab();
    }

    /**
     * Rebuilds every tab and page from scratch, in map order, on each load. Page listeners capture
     * their own page, so selection callbacks from pages of an earlier build find no index and are
     * ignored.
     */
    private void notifyStickerUpdate(HashMap<String, List<DuStickerItem>> items) {
        if (items != null && items.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mViewList.clear();
            mSwitchTabBar.clearTabs();
            mViewPager.removeAllViews();

            Iterator<String> keys = items.keySet().iterator();
            while (keys.hasNext()) {
                String name = keys.next();
                final StickerTabItem tab = new StickerTabItem(mContext);
                tab.setTitle(name);
                tab.setTabListener(new MultiTabBar.TabSelectListener() {
                    @Override
                    public void onTabSelected(StickerTabItem squareTab) {
                        // 标记为手动点击
                        mTabClick = true;
                        mViewPager.setCurrentItem(squareTab.getPosition());
                    }
                });
                mSwitchTabBar.addTab(tab);

                // Each page starts with the current shared selection so it can mark it on first
                // draw.
                final ARStickerView pageView = new ARStickerView(mContext, mFaceItem);
                mViewList.add(pageView);
                pageView.setTabName(name);
                List<DuStickerItem> stickerItems = items.get(name);
                pageView.updateStickers(stickerItems);
                pageView.setSelectEffect(new ARStickerAdapter.StickerActionListener() {
                    @Override
                    public void onStickerSelected(DuStickerItem item, String extraLog) {
                        // The index is looked up when the callback fires rather than captured when
                        // the page is built, so the value stays correct after the list changes.
                        mSelectedPosition = mViewList.indexOf(pageView);
                        if (mSelectedPosition == -1) {
                            return;
                        }
                        mFaceItem = item;
                        // mListener is called without a null check, so setSelectEffect must be
                        // called before any sticker can be picked.
                        mListener.selectStickerEffect(mSwitchTabBar.getTabTitle(mSelectedPosition), item, extraLog);

                        // Only one page keeps a selection; all others reset without the click
                        // flag.
                        for (int i = 0; i < mViewList.size(); i++) {
                            if (mSelectedPosition != i) {
                                ARStickerView tempPageView = (ARStickerView) mViewList.get(i);
                                tempPageView.resetSelection(false);
                            }
                        }
                        // 刷新道具选中状态，特殊处理“收藏”和“所有道具”imageView领用导致的问题
                        // 在表格中，imageView的任何属性改变，没有控件内的item滑动，被回收都会导致，内部所有imageView的触发事件
                        // 此处利用，选中道具会导致更新数据（selected状态改变），滑动到该道具也会更新数据的特性
                        // 先实例化到内存（达到缓存目的），然后更新数据，刷新所有item
                        if (mSelectedPosition != mSwitchTabBar.getCurrentPosition() && mSwitchTabBar.getCurrentPosition()
                                >= 0 && mSwitchTabBar.getCurrentPosition() < mViewList.size()) {
                            // The visible page gets the new item too, so it redraws with the
                            // shared selection even when the pick came from a different page.
                            ARStickerView stickerView = (ARStickerView) mViewList.get(mSwitchTabBar.getCurrentPosition());
                            stickerView.setFaceItem(item);
                        }

                        // 道具收藏
                        if (mFaceItem != null && UgcSdk.isLogin()) {
                            // The collect button shows only for a logged-in user with a selection,
                            // and its icon follows the item's collected flag.
                            if (mFaceItem.mHasCollected) {
                                mStickerCollect.setImageResource(R.drawable.icon_sticker_collected);
                            } else {
                                mStickerCollect.setImageResource(R.drawable.icon_sticker_collect);
                            }
                            mStickerCollectRootView.setVisibility(View.VISIBLE);
                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                                        "sticker_add", "video_record", null, null, mPreTab, mPreTag,
                                        UgcSdk.getInstance().getStartData().mPreLoc, null);
                            }
                        } else {
                            mStickerCollectRootView.setVisibility(View.GONE);
                        }

                        // The author row, example link and upload entry update on every selection.
                        // The last two read the host's current sticker rather than this item.
                        refreshStickAuthorInfo(item);
                        setSampleVideoView();
                        setFamilyUploadView();
                    }

                    @Override
                    public void onDownloadStart() {
                        // A download uses the visible tab as the selected page and clears the
                        // selection on every other page.
                        mSelectedPosition = mSwitchTabBar.getCurrentPosition();
                        for (int i = 0; i < mViewList.size(); i++) {
                            if (mSelectedPosition != i) {
                                ARStickerView tempPageView = (ARStickerView) mViewList.get(i);
                                tempPageView.resetSelection(false);
                            }
                        }
                    }
                });
                // 用于开始获取的时候选择道具，如果此时有数据
                pageView.setItemLastSelected(mItemLastSelected);
                // Cleared after the first page, so later pages receive null.
                mItemLastSelected = null;
            }
            // The adapter is also set again so the pager drops its cached pages and creates the
            // new ones.
            mAdapter.notifyDataSetChanged();
            mViewPager.setAdapter(mAdapter);
            mSwitchTabBar.layoutTabs();
            // Logged in, the collect group sits at 0, so 1 opens the first regular group. For
            // example, [collect, A, B] opens A, while [A, B] opens A at 0.
            int defaultIndex = UgcSdk.isLogin() ? 1 : 0;
            mViewPager.setCurrentItem(defaultIndex, true);
            // 强制刷新一次
            mViewPager.setCurrentItem(defaultIndex);

            // 为默认tab设置默认道具
            if (mViewList != null && mViewList.size() > defaultIndex && mDefaultFaceItem != null) {
                ((ARStickerView) mViewList.get(defaultIndex)).setDefaultFaceItem(mDefaultFaceItem);
            }
        } else {
            // Failure or no groups: every tab and page is removed and the empty message is shown.
            mViewList.clear();
            mSwitchTabBar.clearTabs();
            mViewPager.removeAllViews();
            mAdapter.notifyDataSetChanged();
            mViewPager.setAdapter(mAdapter);
            mSwitchTabBar.layoutTabs();
            setEmpty();
        }
    }

    private List<DuStickerItem> getLocalStick() {
        DuDataManager duarManager = DuDataManager.getInstance();
        return duarManager.loadArFaceRes();
    }

    private void setLoading() {
        // The loader spins with a linear rate until setEmpty clears it; success only hides the
        // surrounding empty view.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ugc_capture_loading);
        if (animation != null) {
            animation.setInterpolator(new LinearInterpolator());
            mLoading.startAnimation(animation);
        }
    }

    private void setEmpty() {
        // Stops the loader and shows the empty message inside the empty view.
        mLoading.clearAnimation();
        mLoading.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyDisplayView.setVisibility(View.VISIBLE);
    }


    /**
     * Required before any sticker pick, album tap or exposed-switch tap reaches the host; some of
     * those calls have no null check.
     */
    public void setSelectEffect(IselectStickerListener listener) {
        mListener = listener;
    }

    public void setArType(int arTypeId) {
        // Repeated values are ignored; the value is only stored.
        if (mArType == arTypeId) {
            return;
        }
        mArType = arTypeId;
    }

    /**
     * Every call clears the strip selection. Photos reload only when the strip is shown and the
     * write-storage permission is granted.
     */
    public void albumViewVisibility(int visibility) {
        if (null != mPhotoStickerRootView) {
            mPhotoStickerRootView.setVisibility(visibility);
        }
        if (null != mStickerAdapter) {
            mStickerAdapter.setSelectedIndex(-1);
        }
        if (visibility == View.VISIBLE && isGrantExternalRW()) {
            getPhotoData();
        }
    }

    public LocalAlbumInfo getCurLocalAlbumInfo() {
        return mCurLocalAlbumInfo;
    }

    public void setCurLocalAlbumInfo(LocalAlbumInfo curLocalAlbumInfo) {
        this.mCurLocalAlbumInfo = curLocalAlbumInfo;
    }

    public boolean isGrantExternalRW() {
        // Before API 23 permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    @Override
    public void show() {
        // super.show() comes first so onCreate has run and the views exist for the calls below.
        super.show();

        changeCartoon();
        // 恢复相册图片的选中状态
        if (mFaceItem != null && mFaceItem.isOpenAlbumMode() && mStickerAdapter != null
                && mPhotoStickerRecyclerView != null) {
            // The selected photo is found with indexOf on the adapter list. A missing entry gives
            // -1, which clears the highlight and skips the scroll.
            int index = mStickerAdapter.getList().indexOf(mCurLocalAlbumInfo);
            mSelectedIndex = index;
            mStickerAdapter.setSelectedIndex(index);
            if (index != -1) {
                mPhotoStickerRecyclerView.smoothScrollToPosition(index);
            }
        }

        setSampleVideoView();
        setFamilyUploadView();
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is logged and not rethrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            BdLog.e(e);
        }
    }

    /**
     * The row shows only when mAuthorDisplay is 1 and a head or nickname is present. The nickname
     * is trimmed and cut to 8 characters plus "...": for example, " abcdefghij " becomes
     * "abcdefgh...".
     */
    private void refreshStickAuthorInfo(DuStickerItem stickerItem) {
        if (stickerItem == null) {
            mRlAuthorInfo.setVisibility(View.GONE);
        } else {
            boolean hasInfo = stickerItem.mAuthorDisplay == 1 && (!TextUtils.isEmpty(stickerItem.mAuthorHead) || !TextUtils.isEmpty(stickerItem.mAuthorNickname));
            if (hasInfo) {
                mRlAuthorInfo.setVisibility(View.VISIBLE);
                mImgAuthorHead.setImageResource(R.drawable.ugc_capture_filter_default);
                // The placeholder is set first, so the old avatar never shows while the new image
                // loads.
                GlideUtils.loadImageCircle(mContext, stickerItem.mAuthorHead, 0, 0, mImgAuthorHead);
                if (stickerItem.mAuthorNickname != null) {
                    if (stickerItem.mAuthorNickname.trim().length() > 8) {
                        mTvAuthorNickname.setText(String.format("%s...", stickerItem.mAuthorNickname.trim().substring(0, 8)));
                    } else {
                        mTvAuthorNickname.setText(stickerItem.mAuthorNickname.trim());
                    }
                }
            } else {
                mRlAuthorInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * There are three cases: no sticker or example id hides the link, loaded info shows it, and an
     * id without info hides it and starts a request. The request's success path calls this again.
     */
    private void setSampleVideoView() {
        DuStickerItem currSticker = null;
        if (null != mGetCurrStickerCallback) {
            currSticker = mGetCurrStickerCallback.getCurrSticker();
        }
        if (currSticker == null || TextUtils.isEmpty(currSticker.getExampleVid())) {
            mExampleVideoView.setVisibility(View.GONE);
            mExampleVideoGuideView.setVisibility(View.GONE);
        } else if (currSticker.getExampleVideoInfo() != null) {
            mExampleVideoView.setVisibility(View.VISIBLE);
            setExampleGuideView();
        } else {
            mExampleVideoView.setVisibility(View.GONE);
            mExampleVideoGuideView.setVisibility(View.GONE);
            // 请求样例视频外链
            requestStickerExampleVideo(currSticker);
        }
    }

    /**
     * The entry shows only while the host's current sticker is in family-upload mode.
     */
    private void setFamilyUploadView() {
        DuStickerItem currSticker = null;
        if (null != mGetCurrStickerCallback) {
            currSticker = mGetCurrStickerCallback.getCurrSticker();
        }
        if (currSticker == null || !currSticker.isFamilyUploadMode()) {
            mFamilyUploadView.setVisibility(View.GONE);
        } else {
            mFamilyUploadView.setVisibility(View.VISIBLE);
        }
    }

    private void setExampleGuideView() {
        // The flag is saved as soon as the bubble appears, so it shows once even if the dialog
        // closes within the 3000 ms before the delayed hide runs.
        if (SpUtils.getBoolean(SP_KEY_HAS_SHOW_EXAMPLE_VIDEO_GUIDE, false)) {
            mExampleVideoGuideView.setVisibility(View.GONE);
        } else {
            mExampleVideoGuideView.setVisibility(View.VISIBLE);
            SafeHandler.getInst().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExampleVideoGuideView.setVisibility(View.GONE);
                }
            }, 3000);
            SpUtils.putBoolean(SP_KEY_HAS_SHOW_EXAMPLE_VIDEO_GUIDE, true);
        }
    }

    /**
     * Used by cancelSticker, the example-video link and the family-upload entry; without it those
     * treat the current sticker as absent.
     */
    public void setGetCurrStickerCallback(IGetCurrStickerCallback getCurrStickerCallback) {
        this.mGetCurrStickerCallback = getCurrStickerCallback;
    }

    public void setShowFamilyUploadDialogCallback(IShowFamilyUploadDialog showFamilyUploadDialogCallback) {
        this.mShowFamilyUploadDialogCallback = showFamilyUploadDialogCallback;
    }

    /**
     * 请求样例视频外链
     *
     * @param faceItem 道具
     */
    private void requestStickerExampleVideo(DuStickerItem faceItem) {
        // The loaded info is stored on the item, so a later setSampleVideoView takes the "info
        // present" branch and does not request again.
        String eid = faceItem.getExampleVid();
        if (TextUtils.isEmpty(eid)) {
            return;
        }
        StickerExampleVideoReqManager.request(eid, new StickerExampleVideoReqManager.RequestCallback() {
            @Override
            public void onSuccess(DuStickerItem.ExampleVideoInfo exampleVideoInfo) {
                if (exampleVideoInfo == null) {
                    return;
                }
                exampleVideoInfo.setStickerId(faceItem.id);
                exampleVideoInfo.setStickerName(faceItem.name);

                faceItem.setExampleVideoInfo(exampleVideoInfo);
                // 用户选中的道具和请求回来的样例视频就是同一个
                if (null != mGetCurrStickerCallback
                        && faceItem.equals(mGetCurrStickerCallback.getCurrSticker())) {
                    // The view is refreshed only if the reply is still for the host's current
                    // sticker, so a late reply for an earlier pick does not show its link.
                    setSampleVideoView();
                }
                // display(sticker_eg_mv)
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> obList = new ArrayList<>(2);
                    obList.add(buildLogEntry("sticker_id", exampleVideoInfo.getStickerId()));
                    obList.add(buildLogEntry("name", exampleVideoInfo.getStickerName()));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "sticker_eg_mv",
                            "video_record", null, null, mPreTab, mPreTag, UgcSdk.getInstance()
                                    .getStartData().mPreLoc, obList);
                }
            }
        });
    }

    private void changeCartoon() {
        // Only hides views and swaps the switch icon when cartoon mode is on. Turning the mode off
        // does not restore them here.
        if (!mIsCartoon) {
            return;
        }
        if (mMockCameraSwitch != null) {
            mMockCameraSwitch.setImageResource(R.drawable.ic_record_cartoon_reverse);
        }
        if (mExampleVideoView != null) {
            mExampleVideoView.setVisibility(View.GONE);
        }
        if (mExposedSwitchLayout != null) {
            mExposedSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After this, the next load moves no default sticker forward, unless updataDefaultFace
     * restores one from the initial sticker.
     */
    public void clearDefaultFace() {
        mDefaultFaceItem = null;
    }

    /**
     * Starts a new request; replies to the previous one are then ignored.
     */
    public void updataStickerData() {
        getStickerData();
    }

    public void updataDefaultFace() {
        // Restores the default from the static initial sticker only when no default is set.
        if (mDefaultFaceItem == null && mInitialFaceItem != null) {
            mDefaultFaceItem = mInitialFaceItem;
        }
    }

    /**
     * Builds one key/value pair for the report lists.
     */
    private AbstractMap.SimpleEntry<String, String> buildLogEntry(String key, String value) {
        return new AbstractMap.SimpleEntry<>(key, value);
    }

    /**
     * Called after the dialog dismisses itself when the family-upload entry is tapped.
     */
    public interface IShowFamilyUploadDialog {
        void showFamilyUploadDialog();
    }

    public interface IGetCurrStickerCallback {
        /**
         * The host's current sticker. Actions that depend on the live sticker, such as cancelling,
         * the example link and the upload entry, read it here instead of mFaceItem.
         */
        DuStickerItem getCurrSticker();
    }

    /**
     * Host callbacks for sticker picks, album actions and the exposed-sticker switch. Sticker
     * picks pass the title of the page's tab.
     */
    public interface IselectStickerListener {
        // 道具的选中
        void selectStickerEffect(String crruenTabName, DuStickerItem item, String extraLog);

        // 相册接口
        void onClickAddPhotoSticker();

        /**
         * Receives the chosen album entry, or null when the same photo is tapped again.
         */
        void onSelectChangePhotoSticker(LocalAlbumInfo localAlbumInfo);

        // 暴露道具总开关点击改变
        void onChangeExposedSwitch(boolean isChecked);
    }

}
