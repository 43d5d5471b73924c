/*
 * Runs a music menu screen: a grid of menu items loaded by MusicDataManager, a search box that
 * feeds MusicSuggestionLoader for suggestions and MusicSearchLayout for search results, and an
 * error layer with retry and network-settings buttons. All visibility changes go through
 * switchState, driven by the listeners: data manager results pick states 1 to 3, a non-empty
 * suggestion result picks 4, a submitted search or tapped suggestion picks 5, and focus or text
 * clearing picks 6. onCreate reads the launch extras before the layout is set, findViews resolves
 * the views that initData then wires up, and onDestroy cancels the loaders and unregisters from
 * EventBus.
 */
package com.baidu.ugc.feature.music.actvity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.ugc.ReportBuilder;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.drawables.StringIds;
import com.baidu.ugc.colorres.ViewIds;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.bean.MusicItem;
import com.baidu.ugc.feature.music.holder.MusicItemHolder;
import com.baidu.ugc.feature.music.manager.MusicDataManager;
import com.baidu.ugc.feature.music.manager.MusicSuggestionLoader;
import com.baidu.ugc.feature.music.widget.MusicSearchLayout;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.music.adapter.MusicContentAdapter;
import com.baidu.ugc.music.adapter.MusicSuggestAdapter;
import com.baidu.ugc.listener.OnItemClickListener;
import com.baidu.ugc.music.remote.MusicListPageListener;
import com.baidu.ugc.music.LocalMusicPermission;
import com.baidu.ugc.music.MusicTipManager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.SuperActivity;
import com.baidu.ugc.ui.widget.OutRecyclerView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.OldOSUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.KeyboardUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类 描 述: 歌单列表页
 */
public class MusicMenuActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Static, so each onCreate overwrites it from the "source_type" extra (default 0) for every
     * instance; findViews passes it to the search layout.
     */
    public static int sourceType;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView cancelButton;
    private OutRecyclerView contentRecycler;
    private MusicContentAdapter contentAdapter;
    private GridLayoutManager gridLayoutManager;
    private MusicDataManager dataManager;
    private LinearLayout errorLayout;
    private LinearLayout searchLayout;

    private TextView retryButton;
    private Button networkButton;
    private ImageView finishButton;
    private SimpleDraweeView musicianEntrance;
    /**
     * Stays null when launch received an empty face id, because the extra is then never put;
     * handed to the content adapter in initData.
     */
    private String faceId;
    private MusicSearchLayout musicSearchLayout;

    private RecyclerView sugRecycler;
    private LinearLayoutManager sugLayoutManager;
    private MusicSuggestAdapter sugAdapter;
    private MusicSuggestionLoader searchManager;
    /**
     * Last non-empty suggestion list, the same list given to sugAdapter, so onItemClick can index
     * it with adapter positions.
     */
    private List<MusicItem> suggestions;
    // 为 false 时跳过下一次文本变化的联想处理（点击联想词回填输入框时）
    private boolean ignoreTextChange = true;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Resetting the flag to true here means only the one change caused by onItemClick's
            // setText is skipped.
            if (!ignoreTextChange) {
                ignoreTextChange = true;
                return;
            }
            // Empty text, e.g. after the clear or cancel button calls setText(""), hides every
            // list through state 6; the cancel button is left as it is.
            if (s == null || s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                switchState(6);
            } else {
                if (clearButton.getVisibility() == View.GONE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (cancelButton.getVisibility() != View.VISIBLE) {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                // The watcher is attached in initData before searchManager is created there, so
                // this check covers changes made in between.
                if (searchManager != null) {
                    searchManager.loadSuggestions(s.toString());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Losing focus reports the search box click, hides all lists and the keyboard; gaining focus
     * shows cancel, resets the playing item's holder, stops preview playback and hides lists
     * before opening the keyboard.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_searchbox", "video_music", null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                switchState(6);
                KeyboardUtils.hideSoftInput(MusicMenuActivity.this, v);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                resetHolder();
                contentAdapter.stopPlay();
                switchState(6);
                KeyboardUtils.showSoftInput(MusicMenuActivity.this, v);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(MusicMenuActivity.this.getClass().getSimpleName(), pageFrom, "search", pageSource, pageId);
                }
            }
        }
    };
    private RecyclerView.OnScrollListener sugScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Starting to drag the suggestion list closes the keyboard so more suggestions are
            // visible.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                KeyboardUtils.hideKeyboard(BaseActivity.getActivityFromContext(MusicMenuActivity.this));
            }
        }
    };
    /**
     * Handles only IME_ACTION_SEARCH and returns true to consume it; any other action returns
     * false so the default handling runs.
     */
    private TextView.OnEditorActionListener editorActionListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String searchType = "blank";
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(MusicMenuActivity.this);
                // Blank input still closes the keyboard and sends a report with type "blank", but
                // starts no search.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    // Suggestion loading is cancelled before switching to the result state and
                    // starting a fresh search by the typed text.
                    searchManager.cancel();
                    switchState(5);
                    musicSearchLayout.clearMusicList();
                    musicSearchLayout.searchByTag(searchEdit.getText().toString());
                    searchType = "content";
                }
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
                    extras.add(new AbstractMap.SimpleEntry<String, String>("type",
                            searchType));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                            "music_search", "video_music", null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc,
                            extras);
                }
                return true;
            }
            return false;
        }
    };//软键盘点击监听
    private RecyclerView.OnScrollListener contentScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };
    private MusicSuggestionLoader.MusicSuggestionListener sugDataListener
            = new MusicSuggestionLoader.MusicSuggestionListener() {
        @Override
        public void onSuggestionResult(boolean isSuccess, String keyWord, ArrayList<MusicItem> suggestions) {
            // A null or empty result leaves the previous list and state as they were; isSuccess
            // and keyWord are not read.
            if (suggestions != null && suggestions.size() > 0) {
                MusicMenuActivity.this.suggestions = suggestions;
                sugAdapter.updateData(suggestions);
                sugAdapter.notifyDataSetChanged();
                switchState(4);
            }
        }
    };
    /**
     * Set on dataManager in initData, so it receives the menu loading results, not the search
     * layout's.
     */
    private MusicListPageListener searchCallback = new MusicListPageListener() {
        @Override
        public void onLoading(boolean isFirst) {
            if (isFirst) {
                showLoading();
            }
        }

        @Override
        public void onMusicList(int loadResult, ArrayList<MusicBaseBean> musicList) {
            // Codes 1, 2 and 3 match switchState's no-network, failure and menu-list states; any
            // other code calls no switchState, so a loading view shown by onLoading stays up.
            switch (loadResult) {
                case 1:
                    switchState(1);
                    break;
                case 2:
                    switchState(2);
                    break;
                case 3:
                    switchState(3);
                    contentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Shared by five buttons and dispatched by comparing the clicked view with each field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (v == retryButton) {
                // Without a connection the retry only shows a toast and the error layer stays.
                if (!NetworkUtils.isConnected(mContext)) {
                    ToastUtils.show(StringIds.no_network);
                    return;
                }
                showLoading();
                dataManager.requestMenus();
            } else if (v == networkButton) {
                // startActivity throws ActivityNotFoundException when nothing handles the settings
                // intent; the exception is caught and printed so the screen stays open.
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == finishButton) {
                finish();
            } else if (v == clearButton) {
                // setText("") fires onTextChanged with empty text, which hides the clear button
                // and switches to state 6; the search layout is then reset while the box keeps
                // focus.
                searchEdit.setText("");
                searchManager.cancel();
                sugRecycler.setVisibility(View.GONE);
                musicSearchLayout.onShow();
                musicSearchLayout.resetAdapter();
            } else if (v == cancelButton) {
                clearButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(MusicMenuActivity.this, v);
                searchEdit.setText("");
                // Clearing focus can fire the focus listener, which switches to state 6 and hides
                // the grid, so the grid is made visible last, after that switch.
                searchEdit.clearFocus();
                searchManager.cancel();
                sugRecycler.setVisibility(View.GONE);
                musicSearchLayout.cancelLoad();
                musicSearchLayout.setVisibility(View.GONE);
                musicSearchLayout.onShow();
                musicSearchLayout.resetAdapter();
                contentRecycler.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Puts the extras read back in onCreate: "pretab" becomes pageSource, "source_type" becomes
     * sourceType, and "face_id" is added only when non-empty.
     */
    public static void launch(Activity activity, String pre, int type, String faceId) {
        Intent i = new Intent(activity, MusicMenuActivity.class);
        i.putExtra("source_type", type);
        i.putExtra("pretab", pre);
        if (!TextUtils.isEmpty(faceId))
            i.putExtra("face_id", faceId);
        activity.startActivity(i);
    }

    /**
     * 列表页面切换
     * 1 无网络，2 加载失败，3 歌单列表，4 联想词列表，5 搜索结果，6 隐藏全部列表
     *
     * @param menuState 目标状态
     */
    private void switchState(int menuState) {
        switch (menuState) {
            case 1:
                // States 1 and 2 act the same and only when the error layer is hidden, so repeated
                // calls change nothing.
                if (errorLayout.getVisibility() == View.GONE) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contentRecycler.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (errorLayout.getVisibility() == View.GONE) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contentRecycler.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Restores the grid and the search bar but does not touch the suggestion list or
                // search result layout.
                errorLayout.setVisibility(View.GONE);
                contentRecycler.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                // States 4 to 6 only toggle the three lists and never the search bar, using
                // INVISIBLE, while states 1 and 2 use GONE.
                if (musicSearchLayout.getVisibility() == View.VISIBLE) {
                    musicSearchLayout.setVisibility(View.INVISIBLE);
                }
                if (contentRecycler.getVisibility() == View.VISIBLE) {
                    contentRecycler.setVisibility(View.INVISIBLE);
                }
                if (sugRecycler.getVisibility() != View.VISIBLE) {
                    sugRecycler.setVisibility(View.VISIBLE);
                }
                if (errorLayout.getVisibility() != View.GONE) {
                    errorLayout.setVisibility(View.GONE);
                }
                // A display report is sent each time state 4 is entered, which is once per
                // non-empty suggestion result.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                            "music_sug", "video_music", null, null, pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc,
                            null);
                }
                break;
            case 5:
                if (sugRecycler.getVisibility() == View.VISIBLE) {
                    sugRecycler.setVisibility(View.INVISIBLE);
                }
                if (contentRecycler.getVisibility() == View.VISIBLE) {
                    contentRecycler.setVisibility(View.INVISIBLE);
                }
                if (musicSearchLayout.getVisibility() != View.VISIBLE) {
                    musicSearchLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                if (sugRecycler.getVisibility() == View.VISIBLE) {
                    sugRecycler.setVisibility(View.INVISIBLE);
                }
                if (contentRecycler.getVisibility() == View.VISIBLE) {
                    contentRecycler.setVisibility(View.INVISIBLE);
                }
                if (musicSearchLayout.getVisibility() == View.VISIBLE) {
                    musicSearchLayout.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
        // Every call, even with an unknown state, ends by dismissing the loading view.
        dismissLoading();
    }


    /**
     * Passes the flag straight to OutRecyclerView.setNeedIntercept on the content grid.
     */
    public void setInterceptEnabled(boolean isEnabled) {
        contentRecycler.setNeedIntercept(isEnabled);
    }

    @Override
    protected void initData() {
        if (dataManager == null) {
            dataManager = new MusicDataManager();
        }
        // The grid has 5 spans and each item declares its own width in spans, so an item with span
        // 5 fills a row and span 1 takes a fifth of it.
        gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return dataManager.getItems().get(position).getSpanSize();
            }
        });
        contentAdapter = new MusicContentAdapter(this, dataManager, getPageSource());
        contentAdapter.setFaceId(faceId);
        contentRecycler.setLayoutManager(gridLayoutManager);
        contentRecycler.setAdapter(contentAdapter);
        // Adds a 10 px top gap to five adapter positions: 0 to 4 without a banner, 1 to 5 when the
        // banner sits at 0. A view with no adapter position (-1) is below min and gets no gap.
        contentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int min = dataManager.hasBanner() ? 1 : 0;
                int max = dataManager.hasBanner() ? 5 : 4;
                if (position >= min && position <= max) {
                    outRect.top = 10;
                }
            }
        });
        contentRecycler.addOnScrollListener(contentScrollListener);
        dataManager.setCallback(searchCallback);
        // When offline at startup no request is made; the error layer shows and the retry button
        // sends the first request.
        if (!NetworkUtils.isConnected(MusicMenuActivity.this)) {
            switchState(1);
        } else {
            dataManager.requestMenus();
        }
        networkButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // Focus is cleared before the focus listener is attached, so this call sends no report and
        // changes no state.
        searchEdit.clearFocus();
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnFocusChangeListener(focusListener);
        searchEdit.setOnEditorActionListener(editorActionListener);

        // Suggestion item clicks reach this activity's onItemClick.
        sugAdapter = new MusicSuggestAdapter(getActivity());
        sugAdapter.setItemClickListener(this);
        sugLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        sugRecycler.setAdapter(sugAdapter);
        sugRecycler.addOnScrollListener(sugScrollListener);
        sugRecycler.setLayoutManager(sugLayoutManager);
        searchManager = new MusicSuggestionLoader(sugDataListener);

        final UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        // The top-right entrance shows only when start data has an image URL, a jump URL and a
        // non-zero width-to-height ratio, a UgcSdk callback exists, and OldOSUtils.getRom() does
        // not report the excluded ROM.
        if (startData != null && !TextUtils.isEmpty(startData.musicianImageUrl)
            && !TextUtils.isEmpty(startData.musicianJumpUrl) && startData.musicianImageWh != 0
            && UgcSdk.getInstance().getUgcSdkCallback() != null
            && !(OldOSUtils.getRom() == OldOSUtils.ROM.Flyme)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(startData.musicianImageUrl)
                    .setAutoPlayAnimations(true).build();

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) musicianEntrance.getLayoutParams();
            // Height is 24 dp and width is height times musicianImageWh; a ratio of 3 gives a 72
            // dp wide, 24 dp high icon with a 17 dp right margin.
            float h = DensityUtils.dp2px(this, 24f);
            float marginRight = DensityUtils.dp2px(this, 17f);
            lp.width = (int)(h * startData.musicianImageWh);
            lp.height = (int)h;
            lp.rightMargin = (int) marginRight;
            musicianEntrance.setLayoutParams(lp);
            musicianEntrance.setController(controller);
            musicianEntrance.setVisibility(View.VISIBLE);
            musicianEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                "top_right_icon", "video_music", null, null, pageSource, pageId,
                                UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    // Jumps with the URL from the startData captured when initData ran.
                    UgcSdk.getInstance().getUgcSdkCallback().schemeJump(startData.musicianJumpUrl, getActivity());
                }
            });
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "display", "top_right_icon", "video_music", null,
                        null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }

    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorRes.ugc_capture_black;
    }

    /**
     * Acts only when the playing item's holder is bound on screen and is a MusicItemHolder; it is
     * then set to status 0.
     */
    public void resetHolder() {
        RecyclerView.ViewHolder holder = findCurrentHolder();
        if (holder != null && holder instanceof MusicItemHolder) {
            ((MusicItemHolder) holder).updateStatus(0);
        }
    }

    /**
     * A negative playing position means nothing plays; for a position that is not laid out,
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView.ViewHolder findCurrentHolder() {
        if (contentAdapter != null) {
            int position = contentAdapter.getPlayingPosition();
            if (position >= 0) {
                return contentRecycler.findViewHolderForAdapterPosition(position);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageFrom and pageSource feed every report call in this class.
        pageFrom = "video_music";
        if (getIntent() != null) {
            pageSource = getIntent().getStringExtra("pretab");
            // sourceType has to be set here, before findViews hands it to the search layout.
            sourceType = getIntent().getIntExtra("source_type", 0);
            faceId = getIntent().getStringExtra("face_id");
        }
        setContentView(LayoutIds.ugc_music_activity_menu_layout);
        // Registration is paired with the unregister in onDestroy; onEventMainThread receives
        // events only in between.
        EventBus.getDefault().register(this);
        setupStatusBar();
        // Tips are enabled for this screen and cancelled again in onDestroy.
        MusicTipManager.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loads are cancelled and callbacks detached so late results do not reach the destroyed
        // views.
        if (dataManager != null) {
            dataManager.cancelLoad();
            dataManager.setCallback(null);
        }
        if (searchManager != null) {
            searchManager.cancel();
            searchManager.clearListener();
        }
        if (musicSearchLayout != null) {
            musicSearchLayout.release();
        }
        MusicTipManager.cancelTip();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportBuilder re) {
        if ("first_shoot_guide".equals(re.eventName)) {
            if ("no_first_shoot_user".equals(re.extra)) {
                // Shows the first-shoot guide toast, centred and long, only when the event extra
                // marks a user who has not shot before.
                ToastUtils.showWithGravity(StringIds.ugc_first_shoot_guide, Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (2 == re.eventCode) {
            if ("login_error".equals(re.extra)) {
                return;
            }
            if (contentAdapter == null) {
                return;
            }
            if (contentAdapter.hasPendingAction) {
                contentAdapter.runPendingAction();
            } else {
                contentAdapter.refreshState();
            }

        }
    }

    @Override
    protected void onPause() {
        // Pausing stops preview playback and clears search focus, which can fire the focus
        // listener and hide the lists and keyboard.
        super.onPause();
        if (contentAdapter != null) {
            contentAdapter.stopPlay();
        }
        if (musicSearchLayout != null) {
            // onPause calls onShow and onResume calls onHide on the search layout; keep both sides
            // together when changing either.
            musicSearchLayout.onShow();
        }
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 9999 is handled: the grant results are copied into a PermissionResult
        // and posted on EventBus; other codes are ignored here.
        if (requestCode == 9999) {
            LocalMusicPermission.PermissionResult result = new LocalMusicPermission.PermissionResult();
            String[] permissionsCopy = Arrays.copyOf(permissions, permissions.length);
            result.grantResults = Arrays.copyOf(grantResults, grantResults.length);
            EventBus.getDefault().post(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicSearchLayout != null) {
            musicSearchLayout.onHide();
        }
    }

    /**
     * initData uses the views resolved here; the grid starts GONE until state 3 shows it after
     * menus load.
     */
    @Override
    protected void findViews() {
        finishButton = (ImageView) findViewById(ViewIds.music_search_finish);
        musicianEntrance = (SimpleDraweeView) findViewById(ViewIds.ugc_musician_guide_entrance);
        searchEdit = (EditText) findViewById(ViewIds.search_edit_text);
        clearButton = (ImageView) findViewById(ViewIds.music_edit_clean);
        cancelButton = (TextView) findViewById(ViewIds.music_search_cancel);
        findViewById(ViewIds.search_line);
        contentRecycler = (OutRecyclerView) findViewById(ViewIds.music_content_recycler);
        errorLayout = (LinearLayout) findViewById(ViewIds.layer_error_recommend);
        searchLayout = (LinearLayout) findViewById(ViewIds.search_layout);
        retryButton = (TextView) findViewById(ViewIds.recommend_error_btn_retry);
        networkButton = (Button) findViewById(ViewIds.recommend_error_btn_network);
        contentRecycler.setVisibility(View.GONE);
        musicSearchLayout = (MusicSearchLayout) findViewById(ViewIds.music_search_layout);
        // The search layout gets the page source and the sourceType set in onCreate.
        musicSearchLayout.setSearchSource(getPageSource(), sourceType);
        sugRecycler = (RecyclerView) findViewById(ViewIds.music_sug_recycler);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Only clicks on a suggestion row count, and a position must be below the list size: with
        // 3 suggestions, position 3 is ignored.
        if (itemView.getId() == ViewIds.sug_item_layout && musicSearchLayout != null) {
            if (suggestions != null && suggestions.size() > position) {
                switchState(5);
                KeyboardUtils.hideSoftInput(this, itemView);
                if (!TextUtils.isEmpty(suggestions.get(position).name)) {
                    // Clearing the flag before setText makes the watcher skip this change, so the
                    // filled-in name does not trigger another suggestion request; the cursor is
                    // then moved to the end.
                    ignoreTextChange = false;
                    searchEdit.setText(suggestions.get(position).name);
                    searchEdit.setSelection(suggestions.get(position).name.length());
                    musicSearchLayout.searchByTag(suggestions.get(position).name);
                }
                // The report is sent even when the tapped suggestion has an empty name and no
                // search was started.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                            "music_sug", "video_music", null, null,
                            pageSource, null, UgcSdk.getInstance().getStartData().mPreLoc,
                            null);
                }
            }
        }
    }
}
