/*
 * Shows local photos and videos full screen in a swipeable pager and lets the user tick or untick
 * the current item, keeping a running selection that is returned as JSON when the screen closes.
 * onCreate reads the launch extras (click position, preselected JSON list, mode flags, limits). It
 * then either pages straight through the passed list (source mode 1) or asks the album loader for
 * a group, whose items arrive in onAlbumInfoLoaded. The page listener keeps currentPage in step,
 * refreshes the order badge through updateOrderText and pauses videos on other pages. Badge clicks
 * go through onClick, which validates the item, enforces maxSelectNum and edits selectedList;
 * onBackPressed writes that list into the result intent.
 */
package com.baidu.ugc.localfile.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.AlbumArrayList;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.localfile.callback.AlbumDataCallback;
import com.baidu.ugc.localfile.manager.AlbumLoaderManager;
import com.baidu.ugc.localfile.detail.adapter.ImagePagerAdapter;
import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.PhotoSelectConfig;
import com.baidu.ugc.localfile.widget.CaptureViewPager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.ImmersionUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.colorres.ColorResources;
import com.baidu.ugc.colorres.DrawableIds;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.colorres.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片/视频预览
 */
public class LocalImagePreviewActivity extends BaseActivity
        implements View.OnClickListener, AlbumDataCallback {
    /**
     * Static, so the value is shared by every instance; onCreate overwrites it on each launch with
     * the configured maximum minus the already-chosen count, or with maxNumsSelected when that
     * extra is positive.
     */
    private static int maxSelectNum = 10;
    /**
     * Items being paged through, indexed by pager position; set either from a copy of selectedList
     * (source mode 1) or by the loader callback.
     */
    private List<LocalAlbumInfo> albumList;
    private ImageView imageBack;
    private TextView orderText;
    private CaptureViewPager viewPager;
    private ImagePagerAdapter adapter;
    /**
     * Selection in pick order. With transPosition on, entries can stay in the list with isSelected
     * false, so counts must check the flag rather than use size().
     */
    private ArrayList<LocalAlbumInfo> selectedList;
    /**
     * Starts as the click_position extra; in transPosition mode it is first an index into
     * selectedList and is then remapped to the matching index in albumList.
     */
    private int currentPosition;
    /**
     * Source mode from the launch extra: 1 pages the passed list without loading, 2 and 3 load
     * with loader index 0 and 1. Mode 1 also lifts the selection limit and makes deselection match
     * by uri.
     */
    private int videoPhotoFrom;
    private File file;
    private boolean transPosition; // 是否是切换相册后的选中位置
    /**
     * Last item toggled; onBackPressed returns it as current_image only in fixNumsMode.
     */
    private LocalAlbumInfo currentInfo;
    /**
     * Latest ViewPager scroll state, read in onPageScrolled to tell a user drag from a settle.
     */
    private int scrollState;
    // 当前页的偏移量
    private float pageOffset;
    // 当前页
    private int currentPage;
    /**
     * When true the badge shows a plain check icon instead of the pick number.
     */
    private boolean fixNumsMode = false;
    /**
     * Count picked before this screen, read from key_selected_count and subtracted from the
     * configured maximum.
     */
    private int selectedCount = 0;
    /**
     * Album group key passed to the loader; an empty bucket_id extra falls back to the default
     * key.
     */
    private String bucketId = LocalAlbumGroup.DEFAULT_KEY;

    // 获取当前应该是第几个选择数
    private int countSelectedBefore(LocalAlbumInfo info) {
        // Counts selected entries ahead of info's uri, skipping deselected ones, so the result is
        // info's zero-based rank among active picks; e.g. A(on), B(off), C(on) gives 1 for C. If
        // info's uri is absent or its entry is not selected, every selected entry is counted.
        int num = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).isSelected) {
                if (selectedList.get(i).uri.equals(info.uri)) {
                    break;
                }
                num++;
            }
        }
        return num;
    }

    // 获取当前选择总数
    private int countSelected() {
        // Null until onCreate fills the list; treated as zero picks.
        if (selectedList == null) {
            return 0;
        }
        int num = 0;
        for (LocalAlbumInfo albumInfo : selectedList) {
            if (albumInfo.isSelected) {
                num++;
            }
        }
        return num;
    }

    // KSongHuaMode 返回true表示文件选择来自合唱
    private boolean isKSongHuaMode() {
        // Only decides which limit toast text onClick shows.
        if (getIntent() != null && getIntent().getBooleanExtra("isKSongHuaMode", false)) {
            return true;
        }
        return false;
    }

    /**
     * 获取外界传递过来的图片列表
     */
    public static AlbumArrayList<LocalAlbumInfo> parseAlbumList(String json) {
        // Returns null for empty input or when Gson throws on malformed JSON; onCreate replaces a
        // null result with an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AlbumArrayList<LocalAlbumInfo> list = null;
        try {
            list = new Gson().fromJson(json,
                    new TypeToken<AlbumArrayList<LocalAlbumInfo>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void updateOrderText(int position) {
        // Returns early when there are no items or the slot is null, leaving the badge as it was.
        if (ListUtils.isEmptyList(albumList) || albumList.get(position) == null) {
            return;
        }
        LocalAlbumInfo info = albumList.get(position);
        String index = "";
        // Scans the whole list: a matching uri copies its isSelected onto the album item and gives
        // its 1-based list index, the last match winning. Non-matching entries reset the badge,
        // which the final branch below sets again anyway.
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).uri.equals(info.uri)) {
                info.isSelected = selectedList.get(i).isSelected;
                index = String.valueOf(i + 1);
            } else {
                orderText.setBackgroundResource(DrawableIds.ic_local_image_not_select);
                orderText.setText("");
            }
        }

        // In transPosition mode the list index would count deselected leftovers, so the rank among
        // active picks is used instead; e.g. A(off), B(on) shows 1 for B, not 2.
        if (transPosition) {
            index = String.valueOf(countSelectedBefore(info) + 1);
        }

        if (info.isSelected) {
            if (fixNumsMode) {
                orderText.setBackgroundResource(DrawableIds.ic_local_image_select);
            } else {
                orderText.setText(index);
                orderText.setBackgroundResource(DrawableIds.bg_corner_seekbar);
            }
        } else {
            orderText.setBackgroundResource(DrawableIds.ic_local_image_not_select);
            orderText.setText("");
        }
    }

    /**
     * Packs the launch parameters into extras that onCreate reads back; the caller's extras go in
     * first, so the named keys below replace any same-named entries.
     */
    public static void startActivityForResult(Context context, int clickPosition,
               String imagelist, boolean transPosition, int requestCode, int videoPhotoFrom,
               String pretab, String pretag, Bundle extras) {
        Intent intent = new Intent(context, LocalImagePreviewActivity.class);
        // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK on the intent.
        if (!(context instanceof BaseActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("select_images", imagelist);
        intent.putExtra("click_position", clickPosition);
        intent.putExtra("trans_position", transPosition);
        intent.putExtra("video_photo_from", videoPhotoFrom);
        intent.putExtra("pretab", pretab);
        intent.putExtra("pretag", pretag);
        // Launch failures are logged and swallowed, so the caller sees no exception and gets no
        // result.
        try {
            BaseActivity.getActivityFromContext(context).startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        }
    }

    public static void startActivity(Context context, int clickPosition, String imagelist,
               boolean transPosition, int requestCode, String pretab, String pretag, Bundle extras) {
        // Uses source mode 2, so the preview loads album group index 0 rather than paging only the
        // passed list.
        startActivityForResult(context, clickPosition, imagelist, transPosition,
                    requestCode, 2, pretab, pretag, extras);
    }

    /**
     * 将除此页面外的视屏停止
     */
    private void pauseOtherPages() {
        // Every pager child is cast to LocalImagePreviewView, so the adapter must only create that
        // view type. A child is told by the item in its tag; the others are rewound to 0 before
        // being paused.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            // The comparison is by reference: a page matches only if its tag is the very object
            // held in albumList, not an equal copy.
            if (viewPager.getChildAt(i).getTag() != albumList.get(currentPage)) {
                LocalImagePreviewView localImagePreviewView =
                        (LocalImagePreviewView) viewPager.getChildAt(i);
                localImagePreviewView.seekTo(0L);
                localImagePreviewView.pausePlayback();
            }
        }
    }

    @Override
    public int getStatusBarColorRes() {
        return ColorResources.main_black_bg;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        // Status bar styling applies only in immersive mode; otherwise onCreate makes the window
        // fullscreen.
        if (ImmersionUtils.isImmersedMode(AppContext.getContext())) {
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        imageBack = (ImageView) findViewById(ViewIds.image_back);
        orderText = (TextView) findViewById(ViewIds.local_image_item_order);
        viewPager = (CaptureViewPager) findViewById(ViewIds.view_pager);
        // The adapter starts with no items; pages are added later from onCreate or
        // onAlbumInfoLoaded.
        adapter = new ImagePagerAdapter(null);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageOffset = positionOffset;
                // An offset of 0 while dragging means the pager could not move, so at the first or
                // last page the user is told the end is reached.
                if (pageOffset == 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (currentPage == 0) {
                        ToastUtils.showToast(StringIds.first_photo_tips);
                    } else if (albumList != null && currentPage == albumList.size() - 1) {
                        ToastUtils.showToast(StringIds.last_photo_tips);
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage must be updated before pauseOtherPages, which reads it to pick the
                // page to keep playing.
                updateOrderText(position);
                currentPage = position;
                pauseOtherPages();
            }
        });
        imageBack.setOnClickListener(this);
        orderText.setOnClickListener(this);
    }

    @Override
    public void onAlbumInfoLoaded(List<LocalAlbumInfo> list) {
        // Null or empty results are ignored and the pager stays empty.
        if (adapter != null && !ListUtils.isEmptyList(list)) {
            albumList = list;
            adapter.addAlbums(list);
            adapter.notifyDataSetChanged();

            // In transPosition mode currentPosition indexes selectedList; it becomes the first
            // albumList index whose item equals that entry, else stays unchanged. Example:
            // selectedList entry 2 equal to album item 7 opens the pager on 7.
            if (transPosition) {
                // 如果是切册，获取当前选择图片的选择顺序
                for (int i = 0; i < albumList.size(); i++) {
                    if (albumList.get(i) != null && !ListUtils.isEmptyList(selectedList)
                        && selectedList.get(currentPosition).equals(albumList.get(i))) {
                        currentPosition = i;
                        break;
                    }
                }
            }
            viewPager.setCurrentItem(currentPosition, false);
            // Selecting position 0 on a pager already at 0 fires no page-selected callback, so the
            // badge is filled directly.
            if (currentPosition == 0) {
                updateOrderText(currentPosition);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // The launching intent is reused, so the result also carries every launch extra;
        // select_images is replaced by the current selection, including entries left with
        // isSelected false.
        intent.putExtra("select_images", LocalAlbumInfo.toJSONList(selectedList));
        if (fixNumsMode && currentInfo != null) {
            intent.putExtra("current_image", LocalAlbumInfo.toJsonString(currentInfo));
        }
        // Back always reports RESULT_OK, so leaving is returned the same way as confirming.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == imageBack) {
            onBackPressed();
        } else if (v == orderText) {
            // Skips the toggle before items arrive or when currentPage is past the list end.
            if (!ListUtils.isEmptyList(albumList) && albumList.size() > currentPage
                    && albumList.get(currentPage) != null) {
                LocalAlbumInfo info = albumList.get(currentPage);
                int durationType = info.durationType;
                // durationType 1 and 2 block selection with the too-short and too-long toasts; any
                // other value passes.
                if (durationType == 1) {
                    ToastUtils.showToast(StringIds.ugc_video_duration_so_short);
                    return;
                } else if (durationType == 2) {
                    ToastUtils.showToast(StringIds.ugc_video_duration_so_long);
                    return;
                }
                if (info.isOverSupportSize()) {
                    ToastUtils.showToast(StringIds.unsupport_video);
                    return;
                }
                if (info.isSelected) {
                    // In transPosition mode the last active pick cannot be removed; the toast is
                    // shown and nothing changes.
                    if (transPosition) {
                        int selected = 0;
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (selectedList.get(i).isSelected) {
                                selected++;
                            }
                        }
                        if (selected <= 1) {
                            ToastUtils.showToast(StringIds.ugc_local_mix_image);
                            return;
                        }
                    }

                    orderText.setBackgroundResource(DrawableIds.ic_local_image_not_select);
                    orderText.setText("");
                    info.isSelected = false;

                    // 多图选择的照片，每张照片的存入的地址是新的
                    int index = selectedList.indexOf(info);
                    if (index == -1 || videoPhotoFrom == 1) {
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (selectedList.get(i).uri.equals(info.uri)) {
                                // Outside transPosition the entry is removed, so later pick
                                // numbers shift down by one; in transPosition it stays in place,
                                // marked deselected.
                                if (!transPosition) {
                                    selectedList.remove(i);
                                    break;
                                } else {
                                    selectedList.get(i).isSelected = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        selectedList.remove(info);
                    }
                    currentInfo = info;
                } else if (countSelected() >= maxSelectNum && videoPhotoFrom != 1) {
                    if (isKSongHuaMode() || fixNumsMode) {
                        ToastUtils.showToastWithGravity(getResources().getString(
                                StringIds.ugc_multi_max_photo_num_text, maxSelectNum), 1,
                                Gravity.CENTER);
                    } else {
                        // Outside chorus and fixed-count modes the toast text comes from the SDK
                        // image config.
                        ToastUtils.showToastWithGravity(
                                UgcSdk.getInstance().getStartData().mMultiConfigEntity.imageConfig.maxTips,
                                1, Gravity.CENTER);
                    }
                } else {
                    info.isSelected = true;
                    int index = 0;
                    // A uri already in the list is re-activated in place instead of appended, so
                    // the badge number comes from countSelectedBefore; e.g. with A(on), B(off),
                    // re-picking B shows 2.
                    if (transPosition) {
                        // 如果是切换相册，这里的是新的相册选择的文件
                        // 查找已选择的队列中有无新增加的
                        boolean isAdd = false;
                        for (int i = 0; i < selectedList.size(); i++) {
                            // 已选列表中已经存在时
                            if (selectedList.get(i).uri.equals(info.uri)) {
                                selectedList.get(i).isSelected = true;
                                isAdd = true;
                                break;
                            }
                        }
                        // 已选列表中不存在
                        if (!isAdd) {
                            selectedList.add(info);
                        }
                        // 获取当前应该是第几个选择数
                        index = countSelectedBefore(info);
                    } else {
                        selectedList.add(info);
                        // indexOf returns the earliest equal entry, so an equal item already in
                        // the list sets the number instead of the one just appended.
                        index = selectedList.indexOf(info);
                    }
                    if (fixNumsMode) {
                        orderText.setBackgroundResource(DrawableIds.ic_local_image_select);
                    } else {
                        orderText.setText(String.valueOf(index + 1));
                        orderText.setBackgroundResource(DrawableIds.bg_corner_seekbar);
                    }
                    currentInfo = info;
                }
            }
            // Runs for any badge click that reaches here, including the limit toast and the case
            // where the list guard fails; the early returns above skip it.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("choose",
                        "video_multi_preview", null, null, pageSource, pageId,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    @Override
    public boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    public void onResultMessage(String message) {
    }

    @Override
    public void onAlbumListLoaded(List<LocalAlbumGroup> allPhotosList) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_local_image_preview);
        setupStatusBar();
        // Report page name for source mode 1; other modes change it to video_multi_preview below.
        pageFrom = "video_photo_preview";
        if (getIntent() != null) {
            pageSource = getIntent().getStringExtra("pretab");
            pageId = getIntent().getStringExtra("pretag");
            pageTag = getIntent().getStringExtra("preloc");
        }
        // Outside immersive mode the window goes fullscreen to hide the status bar.
        boolean noImmersive = !ImmersionUtils.isImmersedMode(AppContext.getContext());
        if (noImmersive) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // file is null on a new instance, so this resolves the draft directory for the current
        // session.
        if (file == null) {
            file = CachePaths.getDraftDir(CachePaths.getSessionId());
        }
        if (getIntent() != null) {
            currentPosition = getIntent().getIntExtra("click_position", 0);
            videoPhotoFrom = getIntent().getIntExtra("video_photo_from", 0);
            // 传入album 限定  bucketId
            bucketId = getIntent().getStringExtra("bucket_id");
            if (TextUtils.isEmpty(bucketId)){
                bucketId = LocalAlbumGroup.DEFAULT_KEY;
            }

            String jsonList = getIntent().getStringExtra("select_images");
            if (!TextUtils.isEmpty(jsonList)) {
                selectedList = parseAlbumList(jsonList);
            }
            // A failed parse yields null; null and empty both become a fresh list so later loops
            // can rely on a non-null list.
            if (ListUtils.isEmptyList(selectedList)) {
                selectedList = new ArrayList<>();
            }
            transPosition = getIntent().getBooleanExtra("trans_position", false);
            // Count of items picked before this screen opened, used in the limit below.
            selectedCount = getIntent().getExtras().getInt("key_selected_count", 0);
        }
        fixNumsMode = getIntent().getBooleanExtra("fixNumsMode", false);
        // 先减去之前已经 选完的内容
        maxSelectNum = UgcSdk.getInstance().getStartData().mMultiConfigEntity.maxCount - selectedCount;
        // maxNumsSelected 表示指定剩余图片的可选择数量
        int maxRemainNum = getIntent().getIntExtra("maxNumsSelected", 0);
        // Example: maxCount 9 with 3 already chosen gives 6, while a maxNumsSelected of 4 sets it
        // to 4.
        if (maxRemainNum > 0) {
            maxSelectNum = maxRemainNum;
        }
        // Mode 1 pages a shallow copy of the passed selection, so albumList and selectedList share
        // item objects and a changed isSelected shows in both.
        if (videoPhotoFrom == 1) {
            if (adapter != null) {
                albumList = (List<LocalAlbumInfo>) selectedList.clone();
                adapter.addAlbums(selectedList);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPosition, false);
                // Position 0 fires no page-selected callback, so the badge is filled directly.
                if (currentPosition == 0) {
                    updateOrderText(currentPosition);
                }
            }
        } else {
            pageFrom = "video_multi_preview";
            // Loader index is 0 for source mode 2, 1 for mode 3 and -1 otherwise.
            int index = -1;
            if (videoPhotoFrom == 2) {
                index = 0;
            } else if (videoPhotoFrom == 3) {
                index = 1;
            }
            PhotoSelectConfig.Builder builder = new PhotoSelectConfig.Builder();
            builder.setLoader(this);
            builder.setIndex(index);
            // The loader cap is unbounded; the selection limit is applied only in onClick.
            builder.setMaxCount(Integer.MAX_VALUE);
            // 传入指定album的key
            builder.setGroupKey(bucketId);
            PhotoSelectConfig config = builder.build();
            // Results come back through onAlbumInfoLoaded, since this activity is set as the
            // loader callback above.
            AlbumLoaderManager.getInstance().load(this, config);
        }
    }
}
