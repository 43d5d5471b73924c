/*
 * Location picker screen that lists points of interest near the user's location, or keyword search
 * results, and returns the chosen one to the caller. initData reads the launch extras and calls
 * refreshList. refreshList either shows the recommended list passed in, or has loadNearbyLocations
 * obtain a location and request nearby POIs. Typing text switches to searchPoi through
 * SuggestionSearcher. Both sources share pageIndex, hasMore and loadingMore, and the mode field
 * records which one scroll paging, footer retry and the error retry button call again. showState
 * toggles the loading, error, empty and list views, and the close, back, row-pick and no-display
 * exits all go through finishWithResult.
 */
package com.baidu.ugc.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.minivideo.plugin.capture.location.LocationEntity;
import com.baidu.minivideo.plugin.capture.location.LocationFetchCallback;
import com.baidu.minivideo.plugin.capture.location.LocationProvided;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bridge.ColorRes;
import com.baidu.ugc.bridge.LayoutIds;
import com.baidu.ugc.bridge.StringIds;
import com.baidu.ugc.bridge.ViewIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.LoadMoreView;
import com.baidu.ugc.ui.widget.LoadingView;
import com.baidu.ugc.utils.ActivityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.KeyboardUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：位置选择页面
 */

public class SelectLocationActivity extends BaseActivity implements View.OnClickListener, LocationListAdapter.OnLocationSelectListener {
    /**
     * Used both by launch for the incoming selected POI and by finishWithResult for the chosen
     * POI, in each case as JSON text.
     */
    private static final String KEY_SELECTED_LOCATION = "selected_location_model";
    private static final String KEY_NO_DISPLAY_LOCATION_FLAG = "no_display_location";
    private static final String KEY_HIDDEN_LOCATION_TAG = "hidden_location_tag";

    private static final String REGION = "region";
    private static final String KEY_HAS_MORE = "has_more";

    public static final String PAGE_PRE_TAB = "page_pre_tab";
    private static final String VIDEO_LOCATION = "video_location";
    private static final String BUNDLE = "bundle";
    private static final String RECOMMEND_LIST = "recommend_list";
    private static final String VIDEO_LOCATION_SEARCHBOX = "video_location_searchbox";
    private static final String VIDEO_LOCATION_NO_RETURN = "video_location_no_return";

    // 页面显示状态
    private static final int ST_LOADING = 65281;
    /**
     * State codes compared by showState; each one makes exactly one of the four content views
     * visible.
     */
    private static final int ST_EMPTY = 65282;
    private static final int ST_DATA = 65283;
    private static final int ST_NETWORK_ERROR = 65284;

    private ImageView closeButton;//关闭按钮
    private EditText searchEdit;//搜索输入框
    private ImageView clearButton;//清空输入框
    private LinearLayout errorLayout;//错误显示
    private Button errorRetryButton;//重试按钮
    private Button checkNetworkButton;//查看网络按钮
    private LinearLayout emptyLayout;//空页面
    private ListView listView;//列表数据
    private LoadingView loadingView;//加载loading
    private TextView noDisplayLocationView;//不显示位置
    private LoadMoreView loadMoreView;//列表底部加载更多
    private View dividerView;//分割线

    /**
     * Location used for nearby requests; once it is set, loadNearbyLocations reuses it instead of
     * fetching a new fix.
     */
    private LocationEntity lastLocation;//上一次定位

    /**
     * Kept at the top of the first nearby page and returned in the result; set to null when the
     * user chooses not to display a location.
     */
    private PoiItem selectedLocation;//已选择的定位
    private String region;//POI所属区域

    private LocationFetchCallback locationCallback;//定位回调

    /**
     * Next page to request, shared by nearby and search loading; a fresh load resets it to 0 and
     * it is incremented after each page that is shown.
     */
    private int pageIndex = 0;//页码信息
    private List<PoiItem> poiList = new ArrayList<>();//缓存坐标POI数据
    private boolean loadingMore;//是否正在加载更多
    private boolean hasMore;//是否有更多
    /**
     * hasMore of the first nearby page, or of the launch extra, restored by refreshList when the
     * cached list is shown again.
     */
    private boolean initialHasMore;//首页是否有更多
    /**
     * Nothing in this class resets it, so the current-location row is inserted at most once for
     * the life of the screen.
     */
    private boolean currentLocationAdded;//是否添加了当前定位 防止一直addCurrentLocation
    private LocationListAdapter adapter;//adapter

    private int mode = 0;//标记整个页面 数据请求状态 mode 通过是否输入文字区分
    //mode 0 请求周边  mode 1 搜索
    //控制隐藏位置
    private boolean hideLocation = false;
    private SuggestionSearcher searchManager;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.setKeyword(s != null ? s.toString() : "");
            }
            // 区分是雷达搜索、还是页面初始化
            if (TextUtils.isEmpty(s)) {
                // Clearing the text goes back to nearby mode; any non-empty text starts a new
                // first-page search, so every keystroke sends a search.
                refreshList();
            } else {
                searchPoi(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Reports a search-box click only when focus is gained and a report callback is
            // registered.
            if (hasFocus && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(VIDEO_LOCATION_SEARCHBOX, pageFrom, null, null, pageSource, null, null, null);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            /* 判断是否是“SEARCH”键 */
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 区分是雷达搜索、还是页面初始化
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    refreshList();
                } else {
                    searchPoi(false);
                }
                // Returning true marks the search action as handled; other editor actions fall
                // through to the default handling.
                return true;
            }
            return false;
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滑动listview的时候清除EditText的焦点
            searchEdit.clearFocus();
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                KeyboardUtils.hideKeyboard(BaseActivity.getActivityFromContext(SelectLocationActivity.this));
            }
            if (scrollState == SCROLL_STATE_IDLE) {
                //滑到底部的加载更多条目时加载下一页
                if (listView.getLastVisiblePosition() == adapter.getCount() + listView.getHeaderViewsCount() && !loadingMore && hasMore) {
                    // The condition holds when the footer row is the last visible one. For
                    // example, with one header and 20 items, position 0 is the header, 1 to 20 are
                    // items and 21 is the footer, which equals 20 + 1. loadingMore blocks a second
                    // request until the current page returns or fails.
                    loadingMore = true;
                    if (mode == 0) {
                        loadNearbyLocations(true);
                    } else {
                        searchPoi(true);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The divider appears only once the list has scrolled past its first row, the header.
            if (listView.getFirstVisiblePosition() != 0) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    };

    private SuggestionSearcher.SearchListener searchCallback = new SuggestionSearcher.SearchListener() {
        @Override
        public void onSearchFailed() {
            onLoadFailed();
        }

        @Override
        public void onSearchResult(String key, List<PoiItem> result, boolean hasMore) {
            // 判断key是否有效
            if (SelectLocationActivity.this.isFinishing()) {
                return;
            }
            // Drops results once the box is cleared or its text no longer equals the searched key,
            // so a late reply for an older keystroke cannot replace newer results.
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                return;
            }
            if (!searchEdit.getText().toString().equals(key)) {
                return;
            }
            loadingMore = false;
            SelectLocationActivity.this.hasMore = hasMore;
            updateLoadMoreState(true, hasMore);
            if (result != null && !result.isEmpty()) {
                showState(ST_DATA);
                // The first page replaces the adapter contents; later pages are appended.
                if (pageIndex == 0) {
                    adapter.setItems(result);
                } else {
                    adapter.addItems(result);
                }
                adapter.notifyDataSetChanged();
                pageIndex++;
            } else if (pageIndex == 0) {
                // An empty first page shows the empty view and reports a no-result event, while an
                // empty later page just keeps the list visible.
                showState(ST_EMPTY);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice", VIDEO_LOCATION_NO_RETURN, pageFrom, null, null, pageSource, null, null, null);
                }
            } else {
                showState(ST_DATA);
            }
        }
    };

    /**
     * Shared failure path for nearby and search requests. If the first page has nothing loaded
     * yet, the whole screen switches to the network error view; otherwise only the footer shows
     * the error label. pageIndex is left unchanged, so a retry asks for the same page.
     */
    private void onLoadFailed() {
        loadingMore = false;
        if (pageIndex == 0 && adapter.getItems() != null && adapter.getItems().isEmpty()) {
            showState(ST_NETWORK_ERROR);
        } else {
            updateLoadMoreState(false, false);
        }
    }

    /**
     * Removes the first entry equal to selectedLocation, so showPoiList can reinsert it at index 0
     * without a duplicate, for example when refreshList shows the same cached list again.
     */
    private void removeCurrentLocationItem(List<PoiItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (selectedLocation == null || selectedLocation.isEmpty()) {
            return;
        }
        int removeIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            PoiItem p = list.get(i);
            if (selectedLocation.equals(p)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            list.remove(removeIndex);
        }
    }

    /**
     * Changes the given list before handing it to the adapter. On the first page the order becomes
     * the selected POI, then the current-location row, then the rest. For example, with selected
     * S, current-location row C different from S, and fetched [A, S, B], S is removed to give [A,
     * B], then [S, A, B], then [S, C, A, B]. On later pages only S is removed before appending.
     */
    private void showPoiList(List<PoiItem> list) {
        removeCurrentLocationItem(list);
        if (pageIndex == 0) {
            if (selectedLocation != null && !selectedLocation.isEmpty()) {
                list.add(0, selectedLocation);
            }
            if (!currentLocationAdded) {
                if (selectedLocation != null && !selectedLocation.isEmpty()) {
                    // The current-location row is skipped when it equals the selected POI, so the
                    // same place is not listed twice.
                    if (buildCurrentLocationItem() != null && !selectedLocation.equals(buildCurrentLocationItem())) {
                        list.add(1, buildCurrentLocationItem());
                        currentLocationAdded = true;
                    }
                } else {
                    if (buildCurrentLocationItem() != null) {
                        list.add(0, buildCurrentLocationItem());
                        currentLocationAdded = true;
                    }
                }
            }
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    /**
     * Search mode. A fresh search resets paging and asks SuggestionSearcher for the key. Load-more
     * asks for pageIndex, which onSearchResult increments after each non-empty page.
     */
    private void searchPoi(boolean isLoadMore) {
        mode = 1;
        String key = searchEdit.getText().toString();
        if (!isLoadMore) {
            pageIndex = 0;
            loadingMore = false;
            hasMore = false;
            loadMoreView.showLoading();
            searchManager.search(key);
        } else {
            searchManager.loadPage(pageIndex);
        }
    }

    /**
     * Requests one page of POIs near the entity's coordinates, sending the current pageIndex as
     * page_num.
     */
    private void requestNearbyPois(final LocationEntity entity) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<>();
                list.add(Pair.create("lat", String.valueOf(entity.getLatitude())));
                list.add(Pair.create("lng", String.valueOf(entity.getLongitude())));
                list.add(Pair.create("page_num", String.valueOf(pageIndex)));
                return list;
            }

            @Override
            public String getApiName() {
                return "camera/poisByLocation";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // 判断key是否有效
                    if (SelectLocationActivity.this.isFinishing()) {
                        return;
                    }
                    // A nearby reply that arrives after the user typed a keyword is ignored, so it
                    // does not overwrite the search results.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        return;
                    }

                    loadingMore = false;
                    hasMore = PoiResponseParser.hasNextPoiPage(json);
                    // The first page's hasMore is remembered so refreshList can restore the footer
                    // state when the search box is cleared.
                    if (pageIndex == 0) {
                        initialHasMore = hasMore;
                    }
                    updateLoadMoreState(true, hasMore);
                    // The list state is set before parsing; an unsuccessful or empty first page
                    // then switches to the error or empty state.
                    showState(ST_DATA);

                    //解析poi数据展示数据
                    if (!PoiResponseParser.isPoiSuccess(json)) {
                        if (pageIndex == 0) {
                            showState(ST_NETWORK_ERROR);
                        }
                        return;
                    }
                    // A non-empty formatted address becomes the region and is also handed to the
                    // searcher for later keyword searches.
                    String address = PoiResponseParser.getPoiFormattedAddress(json);
                    if (!TextUtils.isEmpty(address)) {
                        region = address;
                        if (searchManager != null) {
                            searchManager.setRegion(region);
                        }
                    }
                    List<PoiItem> list = PoiResponseParser.parsePois(json);
                    if (list == null || list.isEmpty()) {
                        if (pageIndex == 0) {
                            showState(ST_EMPTY);
                        }
                        return;
                    }
                    // Only the first page is cached in poiList, which refreshList shows again when
                    // the search box is cleared.
                    if (pageIndex == 0) {
                        poiList = list;
                    }
                    showPoiList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                onLoadFailed();
            }
        });
    }

    /**
     * Builds a row for the user's location named after its city. It prefers lastLocation and falls
     * back to the provider's cached location, and returns null when neither has a non-blank city.
     */
    private PoiItem buildCurrentLocationItem() {
        //构建当前定位
        PoiItem item = null;
        LocationEntity currentLocation = LocationProvided.getInstance().getCurrentLocation();
        if (lastLocation != null && !lastLocation.isEmpty() && !StringUtils.isBlankOrNullText(lastLocation.getCity())) {
            item = new PoiItem();
            item.setLongitude(String.valueOf(lastLocation.getLongitude()));
            item.setLatitude(String.valueOf(lastLocation.getLatitude()));
            item.setName(lastLocation.getCity());
        } else if (currentLocation != null && !currentLocation.isEmpty() && !StringUtils.isBlankOrNullText(currentLocation.getCity())) {
            item = new PoiItem();
            item.setLongitude(String.valueOf(currentLocation.getLongitude()));
            item.setLatitude(String.valueOf(currentLocation.getLatitude()));
            item.setName(currentLocation.getCity());
        }
        return item;
    }

    /**
     * Nearby mode. A fresh load resets paging. A usable lastLocation is requested directly.
     * Otherwise a network check guards a new location fetch, whose callback sets lastLocation and
     * requests POIs.
     */
    private void loadNearbyLocations(boolean isLoadMore) {
        mode = 0;
        if (!isLoadMore) {
            pageIndex = 0;
            loadingMore = false;
            hasMore = false;
            loadMoreView.showLoading();
        }
        //如果有上一次用过的 不重新定位
        if (lastLocation != null && !lastLocation.isEmpty()) {
            requestPoisForLocation(lastLocation);
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showState(ST_NETWORK_ERROR);
                return;
            }
            // The callback is created once and reused for later fetches.
            if (locationCallback == null) {
                locationCallback = new LocationCallback(this);
            }
            LocationProvided.getInstance().fetchLocation(locationCallback);
        }
    }

    /**
     * Handles the result of a location fetch. Both success with an empty location and failure fall
     * back to the provider's cached location, and they show the error view only while the adapter
     * has no items.
     */
    private class LocationCallback implements LocationFetchCallback {
        private WeakReference<SelectLocationActivity> activityRef;

        LocationCallback(SelectLocationActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(LocationEntity location) {
            // Checks through the weak reference that the activity is still alive before touching
            // any views.
            if (!ActivityUtils.isAlive(activityRef.get())) {
                return;
            }
            //location为空 则取缓存结果
            if (location == null || location.isEmpty()) {
                location = LocationProvided.getInstance().getCurrentLocation();
                if (location == null || location.isEmpty()) {
                    if (adapter != null && ListUtils.isEmptyList(adapter.getItems())) {
                        showState(ST_NETWORK_ERROR);
                    }
                    return;
                }
            }
            lastLocation = location;
            requestPoisForLocation(lastLocation);
        }

        @Override
        public void onFail(String msg) {
            if (!ActivityUtils.isAlive(activityRef.get())) {
                return;
            }
            // 定位失败居然有缓存的数据
            LocationEntity location = LocationProvided.getInstance().getCurrentLocation();
            if (location != null && !location.isEmpty()) {
                lastLocation = location;
                requestPoisForLocation(lastLocation);
            } else {
                if (adapter != null && ListUtils.isEmptyList(adapter.getItems())) {
                    showState(ST_NETWORK_ERROR);
                }
            }
        }
    }

    /**
     * 带有返回结果的结束
     */
    private void finishWithResult(boolean noDisplayLocationFlag) {
        // Puts the selected POI as JSON, or an empty string when the selection was cleared, into
        // the result along with the hide flag. RESULT_OK is set on every exit, including close and
        // back.
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_LOCATION, selectedLocation != null ? selectedLocation.toJson().toString() : "");
        intent.putExtra(KEY_HIDDEN_LOCATION_TAG, hideLocation);
        intent.putExtra(KEY_NO_DISPLAY_LOCATION_FLAG, noDisplayLocationFlag);
        this.setResult(RESULT_OK, intent);
        finish();
        onExit();
    }

    private void onExit() {
    }

    /**
     * 启动当前页面的方法
     *
     * @param context 启动上下文
     */
    public static void launch(Context context, List<PoiItem> recommendPois, boolean hasMore, PoiItem selectedLocation, String region, String pagePreTab) {
        // Starts the picker for a result with request code 1. The recommended POIs travel as one
        // JSON string inside a nested bundle, and initData reads each extra back under the same
        // keys.
        Intent intent = new Intent(context, SelectLocationActivity.class);
        intent.putExtra(REGION, region);
        if (selectedLocation != null) {
            intent.putExtra(KEY_SELECTED_LOCATION, selectedLocation.toJson().toString());
        }
        intent.putExtra(KEY_HAS_MORE, hasMore);
        intent.putExtra(PAGE_PRE_TAB, pagePreTab);
        Bundle bundle = new Bundle();
        if (recommendPois != null) {
            bundle.putString(RECOMMEND_LIST, PoiItem.toJsonString(recommendPois));
        }
        intent.putExtra(BUNDLE, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        BaseActivity.getActivityFromContext(context).startActivityForResult(intent, 1);
    }

    @Override
    protected void findViews() {
        closeButton = (ImageView) findViewById(ViewIds.close);
        searchEdit = (EditText) findViewById(ViewIds.search_edit_text);
        clearButton = (ImageView) findViewById(ViewIds.iv_clear);
        errorLayout = (LinearLayout) findViewById(ViewIds.ll_error_layout);
        errorRetryButton = (Button) findViewById(ViewIds.btn_error_retry);
        checkNetworkButton = (Button) findViewById(ViewIds.btn_check_network);
        emptyLayout = (LinearLayout) findViewById(ViewIds.ll_empty_layout);
        listView = (ListView) findViewById(ViewIds.list_view);
        loadingView = (LoadingView) findViewById(ViewIds.loading_view);
        loadingView.setBackgroundColor(ResUtils.getColor(ColorRes.main_black_bg));
        dividerView = findViewById(ViewIds.view_divide);
        //列表头尾
        initHeaderAndFooter();
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorRes.main_black_bg;
    }

    /**
     * Adds the no-display header and the load-more footer. The header is why scroll paging offsets
     * positions by getHeaderViewsCount.
     */
    private void initHeaderAndFooter() {
        View headerView = View.inflate(getActivity(), LayoutIds.header_location_no_diaplay, null);
        noDisplayLocationView = (TextView) headerView.findViewById(ViewIds.tv_no_display_location);
        noDisplayLocationView.setOnClickListener(this);
        listView.addHeaderView(headerView);
        View footerView = View.inflate(getActivity(), LayoutIds.footer_no_more_location, null);
        loadMoreView = (LoadMoreView) footerView.findViewById(ViewIds.load_more_view);
        loadMoreView.setTextColor(ResUtils.getColor(ColorRes.white_50));
        loadMoreView.setBackgroundColor(ResUtils.getColor(ColorRes.main_black_bg));
        listView.addFooterView(footerView);
        loadMoreView.setLoadMoreErrorListener(new LoadMoreView.LoadMoreErrorListener() {
            @Override
            public void onRetry() {
                // 判断网络
                if (!NetworkUtils.isNetworkAvailable(SelectLocationActivity.this)) {
                    ToastUtils.showToast(StringIds.no_network);
                    return;
                }
                // Footer retry repeats the load-more call for the current mode after a network
                // check. A failure does not advance pageIndex, so the same page is requested
                // again.
                loadMoreView.showLoading();
                if (mode == 0) {
                    loadNearbyLocations(true);
                } else {
                    searchPoi(true);
                }
            }
        });
    }


    @Override
    protected void bindListeners() {
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        errorRetryButton.setOnClickListener(this);
        checkNetworkButton.setOnClickListener(this);
        listView.setOnScrollListener(scrollListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnFocusChangeListener(focusChangeListener);
        searchEdit.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void initData() {
        try {
            final Intent intent = getIntent();
            // pageSource and pageFrom are not declared in this class; here they are filled for the
            // report calls made by the listeners.
            pageSource = intent.getStringExtra(PAGE_PRE_TAB);
            region = intent.getStringExtra(REGION);
            initialHasMore = intent.getBooleanExtra(KEY_HAS_MORE, false);
            hasMore = initialHasMore;

            String selectedLocationJson = intent.getStringExtra(KEY_SELECTED_LOCATION);
            // The PoiItem is created before parsing, so elsewhere the code tests isEmpty rather
            // than null to tell whether a location was selected.
            selectedLocation = new PoiItem();
            selectedLocation.parseJson(selectedLocationJson);

            Bundle bundle = intent.getBundleExtra(BUNDLE);
            if (bundle != null) {
                poiList = PoiItem.parseList(bundle.getString(RECOMMEND_LIST));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pageFrom = VIDEO_LOCATION;

        // The adapter is built only after the extras are read because it takes the selected POI,
        // and the searcher starts with the region from the launch extra.
        adapter = new LocationListAdapter(getActivity(), selectedLocation, this);
        listView.setAdapter(adapter);

        searchManager = new SuggestionSearcher(searchCallback, getActivity(), region);

        refreshList();
    }

    /**
     * Shows the cached first page if there is one, otherwise starts a nearby load. The cached path
     * restores nearby mode with page 0 and the first page's hasMore. showPoiList then advances
     * pageIndex to 1, so scrolling to the end asks for page 1.
     */
    private void refreshList() {
        if (poiList == null || poiList.isEmpty()) {
            loadNearbyLocations(false);
        } else {
            showState(ST_DATA);
            mode = 0;
            loadingMore = false;
            pageIndex = 0;
            // lastLocation is taken from the provider so that later nearby pages and the
            // current-location row use it.
            lastLocation = LocationProvided.getInstance().getCurrentLocation();
            hasMore = initialHasMore;
            updateLoadMoreState(true, hasMore);
            showPoiList(poiList);
        }
    }

    private void requestPoisForLocation(LocationEntity loc) {
        // No request is sent when the network base URL is empty, and the current view state stays
        // unchanged.
        if (TextUtils.isEmpty(MVideoNetworkConfig.getBaseUrl())) {
            return;
        }
        requestNearbyPois(loc);
    }

    /**
     * Success with more pages shows the footer spinner. Success without more pages hides the
     * animation and shows the no-more label. Failure hides the animation and shows the error
     * label.
     */
    private void updateLoadMoreState(boolean success, boolean hasMore) {
        if (success) {
            if (hasMore) {
                loadMoreView.showLoading();
            } else {
                loadMoreView.setAnimViewVisibility(View.GONE);
                loadMoreView.setLoadMoreLabel(StringIds.ugc_no_more_label);
            }
        } else {
            loadMoreView.setAnimViewVisibility(View.GONE);
            loadMoreView.setLoadMoreLabel(StringIds.ugc_error_label);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == closeButton) {
            finishWithResult(false);
        } else if (v == clearButton) {
            searchEdit.setText("");
        } else if (v == errorRetryButton) {
            // 判断网络
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(StringIds.no_network);
                return;
            }
            // The error view's retry reloads the first page in the current mode after switching to
            // the loading view.
            showState(ST_LOADING);
            if (mode == 0) {
                refreshList();
            } else {
                searchPoi(false);
            }
        } else if (v == checkNetworkButton) {
            // 系统设置页面
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == noDisplayLocationView) {
            // Choosing not to display a location clears the selection, turns the default location
            // switch off and returns with the no-display flag set.
            selectedLocation = null;
            hideLocation = true;
            CaptureSpHelper.setDefaultLocationSwitch(false);

            finishWithResult(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_select_location);
        setupStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchManager != null) {
            searchManager.cancel();
        }
        if (locationCallback != null) {
            locationCallback = null;
        }
    }


    /**
     * A state code other than the four defined ones hides all four views.
     */
    public void showState(int state) {
        loadingView.setVisibility(state == ST_LOADING ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(state == ST_NETWORK_ERROR ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(state == ST_EMPTY ? View.VISIBLE : View.GONE);
        listView.setVisibility(state == ST_DATA ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLocationSelected(PoiItem location) {
        selectedLocation = location;
        CaptureSpHelper.setDefaultLocationSwitch(true);
        finishWithResult(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult, so the caller gets RESULT_OK with the current
        // selection instead of a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }
}
