package com.baidu.ugc.ui.dialog;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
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

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.ar.duar.DuStickerDataManager;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.browser.UgcBrowserActivity;
import com.baidu.ugc.adapter.FramePagerAdapter;
import com.baidu.ugc.adapter.LocalAlbumAdapter;
import com.baidu.ugc.adapter.ARStickerAdapter;
import com.baidu.ugc.capture.manager.CollectedStickerLoader;
import com.baidu.ugc.capture.manager.ExampleVideoLoader;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.task.BaseLoadTask;
import com.baidu.ugc.localfile.task.ImageListTask;
import com.baidu.ugc.record.AnimRes;
import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.RecordResourceIds;
import com.baidu.ugc.record.DrawableResources;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordStyleIds;
import com.baidu.ugc.record.StringResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.ui.activity.StickerVideoPlayActivity;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.view.ARStickerView;
import com.baidu.ugc.ui.view.MultiTabBar;
import com.baidu.ugc.ui.view.StickerTabItem;
import com.baidu.ugc.ui.widget.CaptureViewPager;
import com.baidu.ugc.ui.widget.CustomLinearLayoutManager;
import com.baidu.ugc.ui.widget.MRecyclerView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.ui.widget.recycler.SpacingItemDecoration;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.DeviceUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ResUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import java.net.URLEncoder;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Public calls such as selectSticker, setCurrentSticker and setCollectedStickers may arrive before
 * or after the tabs exist. selectSticker parks its item in pendingFaceItem until onStickersLoaded
 * rebuilds the tabs, and setCurrentSticker also writes the static pendingSticker so that the next
 * load puts that sticker first.
 */
public class StickerDialog extends Dialog {
    /**
     * Callbacks to the host. onStickerSelected receives the title of the tab that owns the picked
     * sticker. onAlbumSelected receives null when the user taps the album that is already
     * selected. setListener must be called before a sticker can be tapped, because the tab
     * callback calls onStickerSelected without a null check.
     */
    public interface StickerListener {
        void onStickerSelected(String tabName, DuStickerItem stickerItem, String tabFrom);

        void onAlbumSelected(LocalAlbumInfo albumInfo);

        void onExposedSwitchChanged(boolean isOpen);

        void onAddPhotoClicked();
    }

    /**
     * Reports the sticker the host currently applies. The example-video button, the family-upload
     * row and clearStickerSelection read it rather than currentSticker, so the two can differ
     * while a pick is still being applied.
     */
    public interface StickerProvider {
        DuStickerItem getCurrentSticker();
    }
    /**
     * Static, so the value from the most recently constructed dialog or the latest
     * setCurrentSticker call is shared by every instance. onStickersLoaded moves it to the front
     * of the first group, and applyDefaultSticker can promote it to defaultSticker.
     */
    private static DuStickerItem pendingSticker;
    private Activity activity;
    /**
     * Sticker selected in this dialog. It is set by the constructor, by a tap in any tab and by
     * setCurrentSticker, and it is cleared by clearStickerSelection. The collect button toggles
     * its collection flag.
     */
    private DuStickerItem currentSticker = null;
    /**
     * Used only when pendingSticker is null: onStickersLoaded puts it first in the first group,
     * and showStickerGroups marks it as the default face item on the initial page.
     */
    private DuStickerItem defaultSticker;
    /**
     * A selection requested through selectSticker before any tab view existed; onStickersLoaded
     * replays it once the tabs are built, and selectSticker clears it.
     */
    private DuStickerItem pendingFaceItem;
    private FramePagerAdapter stickerPagerAdapter;
    private LocalAlbumAdapter photoStickerAdapter;
    /**
     * One ARStickerView per tab, in the same order as the tab bar titles and the pager pages.
     * Indices into this list are used as tab positions throughout, so it must always be rebuilt
     * together with the tab bar.
     */
    List<FrameLayout> stickerViews = new ArrayList<>();
    /**
     * Maps each tab name to its stickers in display order, with the collection tab first when the
     * user is logged in. resolveCollectedItem searches it to find the instance a tab actually
     * displays.
     */
    private LinkedHashMap<String, List<DuStickerItem>> stickerGroups = new LinkedHashMap<>();
    private CaptureViewPager stickerPager;
    private MultiTabBar tabBar;
    private HeadBarView.HeadBarListener headBarListener;
    private ImageView switchMockView;
    private MyImageView cancelButton;
    private StickerListener listener;
    private StickerProvider stickerProvider;
    /**
     * The callback of the latest request. Each callback compares itself with this field and drops
     * its result when a newer loadStickers call has replaced it, so only the newest response
     * rebuilds the tabs.
     */
    private DuStickerDataManager.OnRequestCallback loadCallback;
    private View backgroundView, photoStickerRoot, exposedSwitchLayout, exposedSwitch, emptyView, loadingEmptyView;
    private View familyUploadLayout;
    private MyImageView addPhotoButton;
    private MRecyclerView photoStickerList;
    private ImageView loadingIcon;
    private MyImageView collectButton;
    private View collectRoot;
    private List<DuStickerItem> collectedStickers;
    private SimpleDraweeView authorHeadView;
    private TextView authorNameView;
    private LinearLayout authorInfoLayout;
    /**
     * Screen y coordinate, in pixels, that the switch mock view is aligned to during layout; 0
     * turns the alignment off.
     */
    private int topOffset;
    /**
     * Static, so it is shared by every dialog instance. It is set to the owning tab's index when a
     * sticker is picked, and to the visible tab when a download starts.
     */
    private static int currentTabIndex;
    private String reportPage, reportFrom;
    /**
     * -1 means no album is selected; tapping the selected position again resets it to -1, and
     * show() recomputes it from selectedAlbum.
     */
    private int selectedAlbumIndex = -1; // 相册表情包, 当前选中相册
    /**
     * Type 603 also hides the exposed switch, in both initExposedSwitch and refreshExposedSwitch.
     */
    private int tabType = 601; // 601 普通, 602 只展示最热, 603 只展示配饰
    private boolean fromTabClick; // 标记是通过点击tab还是左右滑动viewpager进行的tab切换
    private boolean accessoryMode = false; // 标记配饰模式，只展示配饰
    private boolean pendingCollectRefresh; // 切换到收藏页后，是否需要刷新
    /**
     * The most recently started album scan; loadAlbumPhotos does not start another one while this
     * task is RUNNING.
     */
    private ImageListTask albumLoadTask;
    private LocalAlbumInfo selectedAlbum;
    private boolean exposedDisabled; // 是否隐藏曝光开关

    /**
     * Only stores the arguments. No view exists until onCreate runs initViews, so the public
     * setters that touch views either check for null or work on the still-empty stickerViews list.
     */
    public StickerDialog(Activity context, DuStickerItem item, String reportPage, String reportFrom) {
        super(context, RecordStyleIds.ugc_capture_dialog);
        new Handler(Looper.getMainLooper());
        this.activity = context;
        this.currentSticker = item;
        this.pendingSticker = item;
        this.reportPage = reportPage;
        this.reportFrom = reportFrom;
    }

    /**
     * A null item hides the guide. Otherwise the guide is shown only when the start data exists
     * and its aggregation entity is enabled; when it is not enabled, the method returns early and
     * leaves the guide's visibility as it was. On click, the aggregation jump URL with the sticker
     * id appended and a browser style are put into a JSON object, which is URL-encoded as UTF-8
     * and passed as the params query of a webview scheme to the SDK callback.
     */
    private void showAggregationGuide(final DuStickerItem item) {
        if (item == null) {
            aggregationGuide.setVisibility(View.GONE);
            return;
        }
        if (UgcSdk.getInstance().getStartData() == null || !UgcSdk.getInstance().getStartData().mStickerAggEntity.enabled) {
            return;
        }
        // 显示聚合页引导
        aggregationGuide.setVisibility(View.VISIBLE);

        aggregationCover.setImageURI(item.getThumPath());
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) aggregationCover.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        hierarchy.setPlaceholderImage(ColorResources.transparent, ScalingUtils.ScaleType.FIT_CENTER);
        // The hierarchy may have no rounding yet, so a new RoundingParams is created before the 4
        // dp corner radius is applied.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setCornersRadius(DensityUtils.dip2px(aggregationCover.getContext(), 4));
        hierarchy.setRoundingParams(roundingParams);

        aggregationTip.setText(StringResources.sticker_aggregation_tip);

        aggregationGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                    Bundle bundle = new Bundle();
                    UgcBrowserActivity.BrowserStyle browserStyle = new UgcBrowserActivity.BrowserStyle();
                    browserStyle.titleBarColor = 3;
                    bundle.putString("style",
                                     browserStyle.toJson().toString());
                    String urlKey = UgcSdk.getInstance().getStartData().mStickerAggEntity.jumpUrl
                            + item.id;
                    // If building or encoding the parameters throws, the exception is printed and
                    // the jump is skipped, but the click report below still runs.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url_key", urlKey);
                        jsonObject.put("style",
                                       browserStyle.toJson().toString());
                        String params = URLEncoder.encode(jsonObject.toString(), "utf-8");
                        String schemeUrl = "bdminivideo://webview?params=" + params;
                        UgcSdk.getInstance().getUgcSdkCallback().schemeJump(schemeUrl, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                          .doClickReport("greatmaster_shoot", "video_record",
                                         null, null, reportPage, reportFrom,
                                         UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }
        });
    }


    /**
     * Scales the collect icon on both axes from 0 up to 1.2 and back to 1 over 300 ms, which gives
     * a small overshoot after every toggle.
     */
    private void playCollectAnimation() {

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.2f, 1);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.2f, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(collectButton, pvhX,
                                                                              pvhY);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Uses the same rule as initExposedSwitch. The switch is shown only when the SDK enables it,
     * it is not disabled for this dialog, and tabType is not 603. When shown, its state follows
     * the user's saved choice; when hidden, it is forced off. Before the views are bound,
     * setExposedSwitch does nothing.
     */
    private void refreshExposedSwitch() {
        if (exposedSwitchLayout == null || exposedSwitch == null) {
            return;
        }
        if (UgcSdk.getInstance().getExposedStickerSwitch() && !exposedDisabled
                && tabType != 603) {
            setExposedSwitch(true, StickerExposePanel.isUserSwitchOn());
        } else {
            setExposedSwitch(false, false);
        }
    }

    private SimpleEntry<String, String> makeEntry(String key, String value) {
        return new SimpleEntry<>(key, value);
    }

    /**
     * Runs only in accessory mode. It swaps the switch icon and hides the example-video button and
     * the exposed switch. show() calls it after super.show(), so these views already exist.
     */
    private void hideAccessoryControls() {
        if (!accessoryMode) {
            return;
        }
        if (switchMockView != null) {
            switchMockView.setImageResource(DrawableResources.ic_record_cartoon_reverse);
        }
        if (exampleVideoButton != null) {
            exampleVideoButton.setVisibility(View.GONE);
        }
        if (exposedSwitchLayout != null) {
            exposedSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The new callback is stored in loadCallback as the request is issued, which makes every
     * earlier callback stale. An error goes through updateStickers(null) to the empty state. The
     * loading view and its animation start right after the request call returns.
     */
    private void loadStickers() {
        DuStickerDataManager.instance(activity)
                      .requestSticker(loadCallback = new DuStickerDataManager.OnRequestCallback() {
                          @Override
                          public void onError() {
                              Log.d("ARStickerDialog", "executeRequest onError");
                              if (loadCallback != this) {
                                  return;
                              }
                              updateStickers(null);
                          }

                          @Override
                          public void onSuccess(Object result) {
                              if (loadCallback != this) {
                                  return;
                              }
                              onStickersLoaded(result);
                          }
                      });
        loadingEmptyView.setVisibility(View.VISIBLE);
        showLoadingAnimation();
    }

    /**
     * Keeps only the entry whose key equals tabName. An empty map or an empty name returns the
     * input unchanged. On a match, a new single-entry map is returned. With no match, the input
     * map itself is cleared and returned, so the caller's map ends up empty. For example, {A, B}
     * with tabName B gives {B}, and with tabName C gives {}.
     */
    private HashMap<String, List<DuStickerItem>> filterByTab(
            HashMap<String, List<DuStickerItem>> data, String tabName) {
        if (data.isEmpty() || TextUtils.isEmpty(tabName)) {
            return data;
        }
        Iterator<Map.Entry<String, List<DuStickerItem>>> iterator = data.entrySet().iterator();
        HashMap<String, List<DuStickerItem>> result = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, List<DuStickerItem>> entry = iterator.next();
            String key = entry.getKey();
            if (key != null && tabName.equals(key)) {
                result.put(key, entry.getValue());
                data = result;
                break;
            }
        }
        if (ListUtils.isEmptyMap(result)) {
            data.clear();
        }
        return data;
    }
    /**
     * Maps an item to the equal instance held in stickerGroups, so that selection and collection
     * flags act on the object the tabs display. It returns the argument itself when the groups are
     * empty, the item is null or no equal child exists. The first match in group order wins. The
     * collection tab's entry is the empty list created in onStickersLoaded, so that entry is
     * always skipped.
     */
    private DuStickerItem resolveCollectedItem(DuStickerItem item) {
        if (ListUtils.isEmptyMap(stickerGroups) || item == null) {
            return item;
        }
        for (Map.Entry<String, List<DuStickerItem>> entry : stickerGroups.entrySet()) {
            if (entry == null || ListUtils.isEmptyList(entry.getValue())) {
                continue;
            }
            for (DuStickerItem child : entry.getValue()) {
                if (item.equals(child)) {
                    return child;
                }
            }
        }
        return item;
    }
    /**
     * A click flips the switch's selected state, passes the new value to the listener when one is
     * set, and reports open or close. This method does not touch the saved user choice that
     * refreshExposedSwitch reads.
     */
    private void initExposedSwitch() {
        exposedSwitchLayout = findViewById(ViewIds.sticker_exposed_switch_layout);
        exposedSwitch = findViewById(ViewIds.sticker_exposed_switch);
        if (UgcSdk.getInstance().getExposedStickerSwitch() && !exposedDisabled
                && tabType != 603) {
            exposedSwitchLayout.setVisibility(View.VISIBLE);
            exposedSwitch.setSelected(StickerExposePanel.isUserSwitchOn());
        } else {
            exposedSwitchLayout.setVisibility(View.GONE);
        }
        exposedSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                if (listener != null) {
                    listener.onExposedSwitchChanged(selected);
                }
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<SimpleEntry<String, String>> data = new ArrayList<>(1);
                    data.add(makeEntry("type", selected ? "open" : "close"));
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                          .doOtherKeyReport("notice", "sticker_rec_switch",
                                            "video_record", null, null, reportPage, reportFrom,
                                            UgcSdk.getInstance().getStartData().mPreLoc, data);
                }
            }
        });
    }
    /**
     * Dismisses the dialog first, then asks the registered recorder, if there is one, to open
     * family upload.
     */
    private void initFamilyUpload() {
        familyUploadLayout = findViewById(ViewIds.family_upload_layout);
        familyUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (FeatureRegistry.getRecorder() != null) {
                    FeatureRegistry.getRecorder().openFamilyUpload(true);
                }
            }
        });
    }
    /**
     * Sets up a horizontal list of local albums spaced by the ds24 dimension. Taps are ignored
     * when no listener is set. Tapping the selected album deselects it: the index becomes -1, the
     * listener gets null and selectedAlbum is cleared. Tapping another album selects it, scrolls
     * to it and passes the adapter's selected album on. The scan starts here, and the row stays
     * hidden until setPhotoStickerVisibility shows it.
     */
    private void initPhotoStickers() {
        photoStickerRoot = findViewById(ViewIds.photo_sticker_root);
        addPhotoButton = (MyImageView) findViewById(ViewIds.add_photo_sticker_img);
        photoStickerList = (MRecyclerView) findViewById(ViewIds.photo_sticker_list);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddPhotoClicked();
                }
            }
        });
        LinearLayoutManager photoLayoutManager = new CustomLinearLayoutManager(activity);
        photoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoStickerList.addItemDecoration(new SpacingItemDecoration(ResUtils
                                                                             .getDimensionPixelOffset(
                                                                                     RecordResourceIds.ds24)));
        photoStickerList.setLayoutManager(photoLayoutManager);
        photoStickerAdapter = new LocalAlbumAdapter(activity);
        photoStickerList.setAdapter(photoStickerAdapter);
        photoStickerAdapter.setOnPhotoClickListener(new LocalAlbumAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    if (selectedAlbumIndex == position) {
                        selectedAlbumIndex = -1;
                        photoStickerAdapter.setSelectedPosition(-1);
                        listener.onAlbumSelected(null);
                        setSelectedAlbum(null);
                    } else {
                        selectedAlbumIndex = position;
                        photoStickerAdapter.setSelectedPosition(position);
                        photoStickerList.smoothScrollToPosition(position);
                        selectedAlbum = photoStickerAdapter.getSelectedAlbum();
                        listener.onAlbumSelected(selectedAlbum);
                    }
                }
            }
        });
        loadAlbumPhotos();
        photoStickerRoot.setVisibility(View.GONE); // Default value
    }

    private View exampleVideoButton, exampleVideoGuide;
    /**
     * The click reads the sticker from the provider, not currentSticker, and does nothing when
     * either the provider or its sticker is null. It opens the player with that sticker's stored
     * example video info, then reports the sticker's name and id.
     */
    private void initExampleVideo() {
        exampleVideoButton = findViewById(ViewIds.sticker_example_video);
        exampleVideoGuide = findViewById(ViewIds.sticker_example_video_guide);
        exampleVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerProvider == null || stickerProvider.getCurrentSticker() == null) {
                    return;
                }
                StickerVideoPlayActivity.start(activity,
                                               stickerProvider.getCurrentSticker()
                                                              .getExampleVideoInfo(),
                                               6, reportPage, reportFrom,
                                               UgcSdk.getInstance().getStartData().mPreLoc);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<SimpleEntry<String, String>> data = new ArrayList<>(2);
                    data.add(makeEntry("name", stickerProvider.getCurrentSticker().name));
                    data.add(makeEntry("sticker_id", stickerProvider.getCurrentSticker().id));
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                          .doClickReport("sticker_eg_mv", "video_record",
                                         null, null, reportPage, reportFrom,
                                         UgcSdk.getInstance().getStartData().mPreLoc, data);
                }
            }
        });
    }
    private View aggregationGuide;
    private SimpleDraweeView aggregationCover;
    private TextView aggregationTip;
    /**
     * Must run before any sticker selection, because showAggregationGuide uses these three views
     * without null checks.
     */
    private void initAggregationViews() {
        aggregationGuide = findViewById(ViewIds.sticker_aggregation_guide_root);
        aggregationCover = findViewById(ViewIds.sticker_aggregation_cover);
        aggregationTip = findViewById(ViewIds.sticker_aggregation_tip);
    }

    /**
     * The collect control stays hidden until a logged-in user selects a sticker. A click flips
     * mHasCollected on currentSticker and updates the icon and the local collectedStickers list: a
     * newly collected sticker is inserted at index 0, and an uncollected one is removed by id,
     * first match only. The handler then animates, syncs the tabs, saves the state through
     * CollectedStickerLoader keyed by sticker id, and reports choose or cancel.
     */
    private void initCollectButton() {
        collectRoot = findViewById(ViewIds.sticker_collect_root);
        collectButton = (MyImageView) findViewById(ViewIds.sticker_collect);
        collectRoot.setVisibility(View.GONE);
        collectRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSticker == null) {
                    return;
                }
                if (collectedStickers == null) {
                    collectedStickers = new ArrayList<>();
                }
                currentSticker.mHasCollected = !currentSticker.mHasCollected;
                if (!currentSticker.mHasCollected) {
                    collectButton.setImageResource(DrawableResources.icon_sticker_collect);
                    for (Iterator<DuStickerItem> iterator = collectedStickers.iterator();
                         iterator.hasNext(); ) {
                        DuStickerItem item = iterator.next();
                        if (TextUtils.equals(item.id, currentSticker.id)) {
                            iterator.remove();
                            break;
                        }
                    }
                } else {
                    collectButton.setImageResource(DrawableResources.icon_sticker_collected);
                    collectedStickers.add(0, currentSticker);
                }
                playCollectAnimation();
                /**
                 * 当前显示的是收藏tab时，立即同步其他tab的收藏状态；否则等切换到收藏tab时再刷新
                 */
                if (!ListUtils.isEmptyList(stickerViews)) {
                    // The visible page is taken from stickerPager.getCurrentItem and used directly
                    // as an index into stickerViews, which holds because pages and list entries
                    // share the same order.
                    ARStickerView tabStickerView = (ARStickerView) stickerViews.get(stickerPager.getCurrentItem());
                    if (TextUtils.equals(tabStickerView.getTabName(),
                                         tabStickerView.getContext()
                                                       .getString(
                                                               StringResources
                                                                       .ugc_capture_sticker_collect))) {
                        for (FrameLayout frameLayout : stickerViews) {
                            if (frameLayout instanceof ARStickerView) {
                                ARStickerView tempView = (ARStickerView) frameLayout;
                                if (!TextUtils.equals(tempView.getTabName(),
                                                      tabStickerView.getContext()
                                                                    .getString(
                                                                            StringResources
                                                                                    .ugc_capture_sticker_collect))) {
                                    tempView.markCollected(collectedStickers);
                                }
                            }
                        }
                        if (ListUtils.isEmptyList(collectedStickers)) {
                            tabStickerView.updateStickers(collectedStickers);
                        }
                    } else {
                        // onPageSelected consumes this flag when the collection page is reached
                        // and reloads that page from collectedStickers.
                        pendingCollectRefresh = true;
                    }
                    tabStickerView.setFaceItem(currentSticker);

                }
                CollectedStickerLoader.setCollectState(currentSticker.mHasCollected,
                                                       currentSticker.id, null);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<SimpleEntry<String, String>> data = new ArrayList<>();
                    data.add(new SimpleEntry<>("type", currentSticker.mHasCollected ? "choose" :
                            "cancel"));
                    data.add(new SimpleEntry<>("name", currentSticker.name));
                    data.add(new SimpleEntry<>("sticker_id", currentSticker.id));
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                          .doClickReport("sticker_add", "video_record",
                                         null, null, reportPage, reportFrom,
                                         UgcSdk.getInstance().getStartData().mPreLoc, data);
                }
            }
        });
    }


    /**
     * Rebuilds all tabs and pages from scratch. It clears stickerViews, the tab bar and the pager,
     * then adds a tab and an ARStickerView holding that group for each key, in the map's iteration
     * order. Null or empty input leaves an empty pager and shows the empty state. Key order
     * matters: the LinkedHashMap from onStickersLoaded keeps the collection tab first, which the
     * initial page index depends on.
     */
    private void showStickerGroups(HashMap<String, List<DuStickerItem>> groups) {
        if (groups == null || groups.size() <= 0) {
            stickerViews.clear();
            tabBar.clearTabs();
            stickerPager.removeAllViews();
            stickerPagerAdapter.notifyDataSetChanged();
            // Setting the adapter again after notifyDataSetChanged makes the pager rebuild its
            // pages from the now empty stickerViews list.
            stickerPager.setAdapter(stickerPagerAdapter);
            tabBar.layoutTabs();
            showEmptyState();
            return;
        }
        loadingEmptyView.setVisibility(View.GONE);
        stickerViews.clear();
        tabBar.clearTabs();
        stickerPager.removeAllViews();
        StickerTabItem tab;
        for (final String tabName : groups.keySet()) {
            tab = new StickerTabItem(activity);
            tab.setTitle(tabName);
            tab.setTabListener(new MultiTabBar.TabSelectListener() {
                @Override
                public void onTabSelected(StickerTabItem stickerTabItem) {
                    // Marks the page switch as a tap, so onPageSelected reports it as a click
                    // rather than a slide.
                    fromTabClick = true;
                    stickerPager.setCurrentItem(stickerTabItem.getPosition());
                }
            });
            tabBar.addTab(tab);
            final ARStickerView stickerView = new ARStickerView(activity, currentSticker);
            stickerViews.add(stickerView);
            stickerView.setTabName(tabName);
            stickerView.updateStickers(groups.get(tabName));
            stickerView.setSelectEffect(new ARStickerAdapter.StickerActionListener() {
                @Override
                public void onStickerSelected(DuStickerItem stickerItem, String tabFrom) {
                    // The owning tab is found by looking up this view in stickerViews. A result of
                    // -1 means the view belongs to an earlier build of the tabs, which the list no
                    // longer holds, so that stale pick is ignored.
                    currentTabIndex = stickerViews.indexOf(stickerView);
                    if (currentTabIndex == -1) {
                        return;
                    }
                    currentSticker = stickerItem;
                    listener.onStickerSelected(tabBar.getTabTitle(currentTabIndex), stickerItem,
                                               tabFrom);
                    // Only one tab may show a selection, so every other tab resets with false as
                    // its argument.
                    for (int i = 0; i < stickerViews.size(); i++) {
                        if (currentTabIndex != i) {
                            ((ARStickerView) stickerViews.get(i)).resetSelection(false);
                        }
                    }
                    // When the sticker was picked in a tab other than the one the tab bar shows,
                    // that visible tab also gets it as its face item, after the position is
                    // checked against the list bounds.
                    if (currentTabIndex != tabBar.getCurrentPosition()) {
                        if (tabBar.getCurrentPosition() >= 0
                                && tabBar.getCurrentPosition() < stickerViews.size()) {
                            ARStickerView current = (ARStickerView) stickerViews.get(tabBar.getCurrentPosition());
                            current.setFaceItem(stickerItem);
                        }
                    }
                    // The collect control appears only for logged-in users with a non-null
                    // selection. Its icon mirrors mHasCollected, and each time it is shown a
                    // display report is sent. After this, the aggregation guide, author row,
                    // example-video button and family-upload row are refreshed for the new pick.
                    if (currentSticker != null && UgcSdk.isLogin()) {
                        // 收藏贴纸
                        if (currentSticker.mHasCollected) {
                            collectButton.setImageResource(DrawableResources.icon_sticker_collected);
                        } else {
                            collectButton.setImageResource(DrawableResources.icon_sticker_collect);
                        }
                        collectRoot.setVisibility(View.VISIBLE);
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback()
                                  .doOtherKeyReport("display", "sticker_add",
                                                    "video_record", null, null, reportPage,
                                                    reportFrom,
                                                    UgcSdk.getInstance().getStartData().mPreLoc,
                                                    null);
                        }
                    } else {
                        collectRoot.setVisibility(View.GONE);
                    }
                    // 聚合页引导
                    showAggregationGuide(currentSticker);
                    updateAuthorInfo(currentSticker);
                    updateExampleVideoView();
                    updateFamilyUploadVisibility();
                }

                // When a download begins, the visible tab is treated as the owner, and the
                // selections in all other tabs are cleared.
                @Override
                public void onDownloadStart() {
                    currentTabIndex = tabBar.getCurrentPosition();
                    for (int i = 0; i < stickerViews.size(); i++) {
                        if (currentTabIndex != i) {
                            ((ARStickerView) stickerViews.get(i)).resetSelection(false);
                        }
                    }
                }
            });
            // lastSelectedItem goes only to the first tab built; it is set to null after the first
            // pass of the loop, so later tabs receive null.
            stickerView.setItemLastSelected(lastSelectedItem);
            lastSelectedItem = null;
        }
        stickerPagerAdapter.notifyDataSetChanged();
        stickerPager.setAdapter(stickerPagerAdapter);
        tabBar.layoutTabs();
        // Index 1 skips the collection tab, which onStickersLoaded puts first only for logged-in
        // users. For example, when logged in with groups {collect, A, B}, page A opens; when not
        // logged in with {A, B}, page A opens as index 0.
        int currentIndex = UgcSdk.isLogin() ? 1 : 0;
        stickerPager.setCurrentItem(currentIndex, true);
        stickerPager.setCurrentItem(currentIndex);
        // The default sticker is marked only on the initial page, and only if that page exists. A
        // logged-in user with no groups has only the collection tab, so nothing is marked.
        if (stickerViews != null && stickerViews.size() > currentIndex && defaultSticker != null) {
            ((ARStickerView) stickerViews.get(currentIndex)).setDefaultFaceItem(defaultSticker);
        }
    }

    /**
     * 更新贴纸分类Tab当前页所有状态
     */
    private void updateStickers(HashMap<String, List<DuStickerItem>> stickerGroups) {
        // Rebuilds the tabs, then re-applies the collection marks and refills the collection tab,
        // because the new ARStickerViews start without them.
        showStickerGroups(stickerGroups);
        refreshCollectedTab();
    }

    /**
     * 更新贴纸作者信息
     */
    private void updateAuthorInfo(DuStickerItem currentSticker) {
        if (currentSticker == null) {
            // 如果没有选择,不显示
            authorInfoLayout.setVisibility(View.GONE);
            return;
        }
        // The author row needs mAuthorDisplay equal to 1 and at least one non-empty value among
        // the head URL and the nickname. Otherwise the row is hidden and no image is loaded.
        boolean hasAuthor = currentSticker.mAuthorDisplay == 1;
        // 有头像或昵称时才显示
        if (hasAuthor && !(TextUtils.isEmpty(currentSticker.mAuthorHead)
                && TextUtils.isEmpty(currentSticker.mAuthorNickname))) {
            authorInfoLayout.setVisibility(View.VISIBLE);
        } else {
            authorInfoLayout.setVisibility(View.GONE);
            return;
        }

        authorHeadView.setImageResource(DrawableResources.ugc_capture_filter_default);
        ImageLoader.loadRoundedImageWithDefault(activity, currentSticker.mAuthorHead, 0, 0,
                                                authorHeadView);
        // 昵称
        if (currentSticker.mAuthorNickname != null) {
            // A trimmed nickname longer than 8 characters is cut to its first 8 and given an
            // ellipsis, so "abcdefghij" becomes "abcdefgh...". A null nickname leaves the previous
            // text in place.
            if (currentSticker.mAuthorNickname.trim().length() > 8) {
                authorNameView.setText(String.format("%s...",
                                                     currentSticker.mAuthorNickname.trim()
                                                                                   .substring(0, 8)));
            } else {
                authorNameView.setText(currentSticker.mAuthorNickname.trim());

            }
        }

    }

    /**
     * Builds the collection page from a copy of collectedStickers, so the host's list is never
     * pruned here. Each other tab receives the copy and otherStickers through markCollected.
     * Afterwards, any collected item whose id is not in otherStickers is dropped from the copy,
     * the remaining items get mHasCollected set to true, and the copy becomes the collection tab's
     * content. For example, with collected {x, y} and only x left in otherStickers, the tab shows
     * x. collectedStickers must be non-null once tabs exist, because addAll is called on it.
     */
    private void refreshCollectedTab() {
        // 刷新收藏，这里会删除其他tab中已不存在的item
        if (ListUtils.isEmptyList(stickerViews)) {
            return;
        }
        List<DuStickerItem> clonedList = new ArrayList<>();
        clonedList.addAll(collectedStickers);
        ARStickerView collectStickerView = null;
        List<DuStickerItem> otherStickers = new ArrayList<>();
        for (FrameLayout frameLayout : stickerViews) {
            if (frameLayout instanceof ARStickerView) {
                ARStickerView tempView = (ARStickerView) frameLayout;
                if (TextUtils.equals(tempView.getTabName(),
                                     frameLayout.getContext()
                                                .getString(StringResources.ugc_capture_sticker_collect))) {
                    collectStickerView = tempView;
                } else {
                    tempView.markCollected(clonedList, otherStickers);
                }
            }
        }

        // Without a collection tab, which happens when the user is not logged in, only the marks
        // on the other tabs are applied.
        if (collectStickerView == null) {
            return;
        }
        // 核对收藏项是否仍存在于其他tab
        for (Iterator<DuStickerItem> iterator = clonedList.iterator(); iterator.hasNext();) {
            DuStickerItem item = iterator.next();
            boolean valid = false;
            for (DuStickerItem otherItem : otherStickers) {
                if (TextUtils.equals(item.id,otherItem.id)) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                iterator.remove();
            }
        }
        if (!ListUtils.isEmptyList(clonedList)) {
            for (DuStickerItem item : clonedList) {
                item.mHasCollected = true;
            }
        }
        collectStickerView.updateStickers(clonedList);
    }

    /**
     * Fetches example video info by the sticker's example id and stores it on the item, so later
     * updateExampleVideoView calls show the button without another request. The button is
     * refreshed only if the item is still the provider's current sticker, because the user may
     * have picked another sticker while the request was running. A null result leaves the item
     * untouched, so the next refresh will request it again.
     */
    private void loadExampleVideo(final DuStickerItem item) {
        String exampleId = item.getExampleVid();
        if (TextUtils.isEmpty(exampleId)) {
            return;
        }
        ExampleVideoLoader.loadExampleVideo(exampleId, new ExampleVideoLoader.ExampleVideoCallback() {
            @Override
            public void onVideoInfo(DuStickerItem.ExampleVideoInfo info) {
                if (info == null) {
                    return;
                }
                info.setStickerId(item.id);
                info.setName(item.name);
                // 保存结果
                item.setExampleVideoInfo(info);
                if (stickerProvider != null && item.equals(stickerProvider.getCurrentSticker())) {
                    updateExampleVideoView();
                }
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<SimpleEntry<String, String>> data = new ArrayList<>(2);
                    data.add(new SimpleEntry<>("sticker_id", info.getStickerId()));
                    data.add(new SimpleEntry<>("name", info.getName()));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "sticker_eg_mv",
                            "video_record", null, null, reportPage, reportFrom,
                            UgcSdk.getInstance().getStartData().mPreLoc, data);
                }
            }
        });

    }

    /**
     * Handles a successful load. A null result goes to the empty state, and a result that is not a
     * HashMap is ignored. Type 602 keeps only the "最热" group, accessory mode or type 603 keeps
     * only the "配饰" group, and any other type removes both of those groups. The remaining groups
     * are then wrapped in a LinkedHashMap behind an optional collection tab and shown.
     */
    private void onStickersLoaded(Object object) {
        if (object == null) {
            updateStickers(null);
            return;
        }
        if (object instanceof HashMap) {
            HashMap<String, List<DuStickerItem>> mHashMap = (HashMap<String, List<DuStickerItem>>) object;
            if (mHashMap != null && mHashMap.size() > 0) {
                loadingEmptyView.setVisibility(View.GONE);
                if (602 == tabType) {
                    mHashMap = filterByTab(mHashMap, "最热");
                } else if (accessoryMode) {
                    mHashMap = filterByTab(mHashMap, "配饰");
                } else if (603 == tabType) {
                    mHashMap = filterByTab(mHashMap, "配饰");
                } else {
                    Iterator< Map.Entry< String, List<DuStickerItem> > > iter = mHashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, List<DuStickerItem> > entry = iter.next();
                        String key = entry.getKey();
                        if ("最热".equals(key)) {
                            iter.remove();
                        }
                        if ("配饰".equals(key)) {
                            iter.remove();
                        }
                    }
                }
                // 将指定贴纸放到第一个分类的首位
                if (!ListUtils.isEmptyMap(mHashMap) && mHashMap.entrySet().iterator()
                                                                .next() != null) {
                    // "First" means the first entry in the HashMap's iteration order, which does
                    // not follow insertion order. The empty-map check above protects this call
                    // when filterByTab cleared the map.
                    List<DuStickerItem> list = mHashMap.entrySet().iterator().next().getValue();
                    DuStickerItem targetItem = null;
                    if (pendingSticker != null) {
                        for (DuStickerItem item : list) {
                            if (item.id.equals(pendingSticker.id)) {
                                targetItem = item;
                                break;
                            }
                        }
                        if (targetItem != null) {
                            list.remove(targetItem);
                        }
                        // Any loaded copy with the same id is removed first, and the pending
                        // object itself is inserted, so the sticker appears once. pendingSticker
                        // takes precedence over defaultSticker.
                        list.add(0, pendingSticker);
                    } else if (defaultSticker != null) {
                        for (DuStickerItem item : list) {
                            if (item.id.equals(defaultSticker.id)) {
                                targetItem = item;
                                break;
                            }
                        }
                        if (targetItem != null) {
                            list.remove(targetItem);
                        }
                        list.add(0, defaultSticker);
                    }
                }
            }
            // The collection tab is added first with an empty list, which refreshCollectedTab
            // fills later, and the groups follow. The LinkedHashMap keeps this order for
            // showStickerGroups.
            LinkedHashMap<String, List<DuStickerItem>> result = new LinkedHashMap<>();
            if (UgcSdk.isLogin()) {
                String collectTabName = getContext().getString(StringResources
                                                                       .ugc_capture_sticker_collect);
                result.put(collectTabName, new ArrayList<DuStickerItem>());
            }
            result.putAll(mHashMap);
            stickerGroups = result;
            updateStickers(stickerGroups);
            // A selection requested before the tabs existed is replayed now that they do.
            if (pendingFaceItem != null) {
                selectSticker(pendingFaceItem);
            }

        }
    }

    /**
     * Stops the spinner and shows the empty view inside the loading container, which replaces the
     * pager content.
     */
    private void showEmptyState() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        loadingEmptyView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The guide is shown only while the saved boolean preference is false. The flag is written as
     * soon as the guide appears, and a main-thread task hides the guide after 3000 ms.
     */
    private void showExampleGuide() {
        boolean hasShowed = PreferenceUtils.getBoolean("has_show_example_video_guide", false);
        if (hasShowed) {
            exampleVideoGuide.setVisibility(View.GONE);
        } else {
            exampleVideoGuide.setVisibility(View.VISIBLE);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exampleVideoGuide.setVisibility(View.GONE);
                }
            }, 3000);
            PreferenceUtils.putBoolean("has_show_example_video_guide", true);
        }
    }

    /**
     * Follows the provider's sticker rather than currentSticker, and hides the row when there is
     * no provider or no sticker.
     */
    private void updateFamilyUploadVisibility() {
        DuStickerItem item = stickerProvider != null ? stickerProvider.getCurrentSticker() : null;
        if (item != null && item.isFamilyUploadMode()) {
            familyUploadLayout.setVisibility(View.VISIBLE);
        } else {
            familyUploadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The loaded animation is given a linear interpolator, so the loading icon moves at a constant
     * speed. A null animation leaves the icon still.
     */
    private void showLoadingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(activity, AnimRes.ugc_capture_loading);
        if (animation != null) {
            animation.setInterpolator(new LinearInterpolator());
            loadingIcon.startAnimation(animation);
        }
    }

    /**
     * The button appears only when the provider's sticker has an example id and its info has
     * already been loaded. With an id but no info, the button stays hidden and a load starts; its
     * callback calls this method again if the sticker is still current.
     */
    private void updateExampleVideoView() {
        DuStickerItem item = stickerProvider != null ? stickerProvider.getCurrentSticker() : null;
        if (item == null || TextUtils.isEmpty(item.getExampleVid())) {
            exampleVideoButton.setVisibility(View.GONE);
            exampleVideoGuide.setVisibility(View.GONE);
            return;
        }
        if (item.getExampleVideoInfo() != null) {
            exampleVideoButton.setVisibility(View.VISIBLE);
            showExampleGuide();
        } else {
            exampleVideoButton.setVisibility(View.GONE);
            exampleVideoGuide.setVisibility(View.GONE);
            loadExampleVideo(item);
        }
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Null becomes an empty list. The given list is stored as it is, and the collect button later
     * inserts into it and removes from it.
     */
    public void setCollectedStickers(List<DuStickerItem> collectedStickers) {
        this.collectedStickers = collectedStickers;
        if (collectedStickers == null) {
            this.collectedStickers = new ArrayList<>();
        }
        refreshCollectedTab();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Promotes the pending sticker to default only when no default is set yet.
     */
    public void applyDefaultSticker() {
        if (defaultSticker == null && pendingSticker != null) {
            defaultSticker = pendingSticker;
        }
    }

    public void reloadStickers() {
        loadStickers();
    }

    public void setExposedSwitch(boolean show, boolean on) {
        if (exposedSwitchLayout != null && exposedSwitch != null) {
            exposedSwitchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            exposedSwitch.setSelected(on);
        }
    }

    /**
     * Each call resets the adapter's selection to -1 but leaves selectedAlbumIndex and
     * selectedAlbum as they are; show() derives the index again. Albums reload only when the row
     * is made visible and storage permission is granted.
     */
    public void setPhotoStickerVisibility(int visibility) {
        if (photoStickerRoot != null) {
            photoStickerRoot.setVisibility(visibility);
        }
        if (photoStickerAdapter != null) {
            photoStickerAdapter.setSelectedPosition(-1); // 置空
        }
        if (visibility == View.VISIBLE && hasStoragePermission()) {
            loadAlbumPhotos();
        }
    }

    /**
     * Acts only when the provider reports a current sticker. In that case every tab resets with
     * isClean, and currentSticker is cleared. Every entry of stickerViews is cast to
     * ARStickerView.
     */
    public void clearStickerSelection(boolean isClean) {
        if (stickerProvider != null && stickerProvider.getCurrentSticker() != null) {
            for (FrameLayout frameLayout : stickerViews) {
                ((ARStickerView) frameLayout).resetSelection(isClean);
            }
            currentSticker = null;
        }
    }

    public void clearDefaultSticker() {
        defaultSticker = null;
    }

    public LocalAlbumInfo getSelectedAlbum() {
        return selectedAlbum;
    }

    /**
     * The callback replaces the adapter's albums only on success with a non-null ArrayList, so a
     * failed scan keeps the previous albums. Running on the thread-pool executor keeps the scan
     * from waiting behind other AsyncTasks on the serial executor.
     */
    public void loadAlbumPhotos() {
        if (albumLoadTask != null && albumLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // 如果正在加载, 不发起新请求
            return;
        }
        albumLoadTask = new ImageListTask(activity, 30, new BaseLoadTask.LoadCallback() {
            @Override
            public void onResult(boolean res, String desc, Object object) {
                if (res && object != null && (object instanceof ArrayList) &&
                        photoStickerAdapter != null) {
                    ArrayList<LocalAlbumInfo> data = (ArrayList<LocalAlbumInfo>) object;
                    photoStickerAdapter.setAlbums(data);
                }
            }
        });
        albumLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Must run after setContentView, which onCreate ensures. Core views and the pager are bound
     * first, then each feature section, and loadStickers runs last because its callbacks use
     * loadingEmptyView, tabBar and the pager adapter.
     */
    public void initViews() {
        RelativeLayout content = (RelativeLayout) findViewById(ViewIds.sticker_content);
        backgroundView = findViewById(ViewIds.sticker_background);
        switchMockView = (ImageView) findViewById(ViewIds.ugc_capture_switch_mock);
        switchMockView.getViewTreeObserver()
                      .addOnGlobalLayoutListener(
                              new ViewTreeObserver.OnGlobalLayoutListener() {
                                  // Shifts the view so its top sits 27 dp below topOffset.
                                  // location[1] already includes the current translation, so
                                  // adding that translation back gives the untranslated position.
                                  // For example, with topOffset 100, 27 dp equal to 81 px and the
                                  // top at 250 with no translation, the translation becomes 100 +
                                  // 81 - 250 = -69. The next pass finds the top at 181 and keeps
                                  // -69.
                                  @Override
                                  public void onGlobalLayout() {
                                      if (topOffset == 0) {
                                          return;
                                      }
                                      int[] location = new int[2];
                                      switchMockView.getLocationOnScreen(location);
                                      switchMockView.setTranslationY(
                                              topOffset + DensityUtils.dip2px(activity, 27) - location[1] + switchMockView
                                                      .getTranslationY());
                                  }
                              });
        authorInfoLayout = (LinearLayout) findViewById(ViewIds.rl_author_info);
        authorHeadView = (SimpleDraweeView) findViewById(ViewIds.img_author_head);
        authorNameView = (TextView) findViewById(ViewIds.tv_author_nickname);
        final List<View> tabList = new ArrayList<>();
        stickerPager = (CaptureViewPager) findViewById(ViewIds.multi_tab_view_pager);
        tabBar = (MultiTabBar) findViewById(ViewIds.multi_tab);
        cancelButton = (MyImageView) findViewById(ViewIds.sticker_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection(true);
            }
        });
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        switchMockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setHeadBarListener must be called before this view can be tapped, because the
                // listener is called without a null check.
                headBarListener.onHeadBarCloseClick();
            }
        });
        loadingEmptyView = findViewById(ViewIds.ugc_capture_loading_empty_view);
        loadingIcon = (ImageView) findViewById(ViewIds.ugc_capture_sticker_loadding_img);
        emptyView = findViewById(ViewIds.ugc_capture_empty_view);
        tabBar.layoutTabs();
        // showStickerGroups fills stickerViews later and then notifies and re-sets this adapter;
        // until then the pager is empty.
        stickerPagerAdapter = new FramePagerAdapter(stickerViews);
        stickerPager.setAdapter(stickerPagerAdapter);
        stickerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While no tab is selected, shown as position -1, the first scroll callback
                // selects the tab under the pager.
                if (tabBar.getCurrentPosition() == -1) {
                    tabBar.setSelectItem(position);
                }
            }

            // Syncs the tab bar and gives the new page the current sticker. If a collection change
            // is pending and this page is the collection tab, it reloads that page from
            // collectedStickers. It reports the category as a click or a slide, and resets
            // fromTabClick so that later swipes report as slides. Every entry of stickerViews is
            // cast to ARStickerView here.
            @Override
            public void onPageSelected(int position) {
                tabBar.setSelectItem(position);
                ARStickerView stickerView = (ARStickerView) stickerViews.get(position);
                stickerView.setFaceItem(currentSticker);
                if (pendingCollectRefresh) {
                    if (TextUtils.equals(stickerView.getTabName(),
                                         stickerView.getContext()
                                                    .getString(
                                                            StringResources.ugc_capture_sticker_collect))) {
                        stickerView.updateStickers(collectedStickers);
                        pendingCollectRefresh = false;
                    }
                }

                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<SimpleEntry<String, String>> data = new ArrayList<>();
                    data.add(new SimpleEntry<>("name", tabBar.getTabTitle(position)));
                    data.add(new SimpleEntry<>("camera_type", ArContext.getCameraType()));
                    data.add(new SimpleEntry<>("type", fromTabClick ? "click" : "slide"));
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                          .doClickReport("sticker_catg", "video_record", null,
                                         null, reportPage, reportFrom,
                                         UgcSdk.getInstance().getStartData().mPreLoc, data);
                    List<SimpleEntry<String, String>> data2 = new ArrayList<>();
                    data2.add(new SimpleEntry<>("name", tabBar.getTabTitle(position)));
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                            .doOtherKeyReport("display", "sticker_catg",
                                    "video_record", null, null, reportPage, reportFrom,
                                    UgcSdk.getInstance().getStartData().mPreLoc, data2);
                }
                fromTabClick = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initPhotoStickers();
        initCollectButton();
        initAggregationViews();
        initExposedSwitch();
        initExampleVideo();
        initFamilyUpload();
        loadStickers();
    }

    /**
     * Below API 23, permissions are granted at install time, so only Marshmallow and later check
     * WRITE_EXTERNAL_STORAGE at runtime.
     */
    public boolean hasStoragePermission() {
        boolean pass = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PackageManager.PERMISSION_GRANTED == ContextCompat
                .checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return pass;
    }

    /**
     * Exceptions from super.dismiss, such as those thrown when the window is no longer attached,
     * are logged instead of propagated, so a late dismiss does not crash the caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception exception) {
            Logger.logThrowable(exception);
        }
    }

    public void setDisplayMode(int displayMode) {
        if (this.displayMode == displayMode) {
            return;
        }
        this.displayMode = displayMode;
    }

    public void setSelectedAlbum(LocalAlbumInfo selectedAlbum) {
        this.selectedAlbum = selectedAlbum;
    }

    public void setDefaultSticker(DuStickerItem defaultSticker) {
        this.defaultSticker = defaultSticker;
    }
    private int displayMode;

    /**
     * Uses a software layer for the root view on KitKat and earlier, and full screen only on
     * devices without a notch. The window sits at the bottom with the screen's width and full
     * height. initViews runs last, so every view it looks up exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ugc_capture_multitab_sticker_layout);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            findViewById(ViewIds.ugc_capture_multitab_sticker).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // 非刘海屏时全屏显示
        if (!DeviceUtils.hasNotch(AppContext.getContext())) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setWindowAnimations(RecordStyleIds.ugc_capture_dialog_animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = DensityUtils.getScreenWidth(activity);
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        initViews();
    }

    /**
     * Before the tabs exist, the item is parked and later replayed by onStickersLoaded.
     * Afterwards, it is mapped to the instance the tabs display, and every tab is told to select
     * it.
     */
    public void selectSticker(DuStickerItem item) {
        if (ListUtils.isEmptyList(stickerViews)) {
            pendingFaceItem = item;
            return;
        }
        pendingFaceItem = null;
        item = resolveCollectedItem(item);
        for (FrameLayout stickerView : stickerViews) {
            if (stickerView != null && stickerView instanceof ARStickerView) {
                ((ARStickerView) stickerView).notifyItemSelected(item);
            }
        }
    }

    public void setStickerProvider(StickerProvider stickerProvider) {
        this.stickerProvider = stickerProvider;
    }

    /**
     * Stores the caller's object both as currentSticker and as the static pendingSticker, so the
     * next load puts it first. The tabs are notified with the instance found by
     * resolveCollectedItem, while currentSticker keeps the caller's object.
     */
    public void setCurrentSticker(DuStickerItem currentSticker) {
        this.currentSticker = currentSticker;
        this.pendingSticker = currentSticker;
        currentSticker = resolveCollectedItem(currentSticker);
        for (FrameLayout stickerView : stickerViews) {
            if (stickerView != null && stickerView instanceof ARStickerView) {
                ((ARStickerView) stickerView).notifyItemSelected(currentSticker);
            }
        }
    }

    /**
     * After showing, hides the accessory controls and, for a sticker in album mode, selects
     * selectedAlbum again in the list; the index is -1 when that album is no longer loaded, and
     * then no scroll happens. The example-video and family-upload rows are refreshed last.
     */
    @Override
    public void show() {
        super.show();
        hideAccessoryControls();
        if (currentSticker != null && currentSticker.isOpenAlbumMode() && photoStickerAdapter != null && photoStickerList != null) {
            selectedAlbumIndex = photoStickerAdapter.getAlbums().indexOf(selectedAlbum);
            photoStickerAdapter.setSelectedPosition(selectedAlbumIndex);
            if (selectedAlbumIndex != -1) { // 已选中的
                photoStickerList.smoothScrollToPosition(selectedAlbumIndex);
            }
        }
        updateExampleVideoView();
        updateFamilyUploadVisibility();
    }

    /**
     * Entering accessory mode clears the current selection with false. The group filter for this
     * mode applies only on the next load through onStickersLoaded.
     */
    public void setAccessoryMode(boolean accessoryMode) {
        this.accessoryMode = accessoryMode;
        if (accessoryMode) {
            clearStickerSelection(false);
        }
    }

    public void setExposedDisabled(boolean disabled) {
        exposedDisabled = disabled;
    }

    //上次选择
    private DuStickerItem lastSelectedItem;
    /**
     * Consumed by the next showStickerGroups call, which passes it to the first tab only and then
     * clears it.
     */
    public void setLastSelectedItem(DuStickerItem useStickerItem) {
        this.lastSelectedItem = useStickerItem;
    }

    public void setHeadBarListener(HeadBarView.HeadBarListener headBarListener) {
        this.headBarListener = headBarListener;
    }

    /**
     * Takes effect on the exposed switch at once; the group filter in onStickersLoaded uses the
     * new type only on the next load.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
        refreshExposedSwitch();
    }

    /**
     * The sticker this dialog has selected (picked in a tab or set by setCurrentSticker); null
     * when none is selected.
     */
    public DuStickerItem getSelectedSticker() {
        return currentSticker;
    }
}
