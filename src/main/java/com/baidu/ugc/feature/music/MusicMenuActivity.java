/*
 * Runs the music menu screen: a grid of music items loaded through MusicManager, a search box that
 * starts suggestion lookups through SearchManager as the user types, and a MusicSearchLayout that
 * shows full search results. Page states are set through switchState, whose codes pick the error
 * page (1 and 2), the list with search bar (3), the suggestion overlay (4), the results panel (5)
 * or hiding the three content panels (6). Load outcomes arrive in musicLoadCallback and
 * suggestions in searchCallback, and both drive switchState. Intent extras are read in onCreate
 * before init, and the views found in initViews are used by initData to wire adapters and
 * listeners. Playback stops on pause; on destroy, loads and searches are cancelled and the
 * EventBus registration from onCreate is undone.
 */
package com.baidu.ugc.feature.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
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

import com.baidu.capture.R;
import com.baidu.ugc.ShootGuideEvent;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.feature.authority.util.OSUtils;
import com.baidu.ugc.feature.music.adapter.MusicListAdapter;
import com.baidu.ugc.feature.music.adapter.SugAdapter;
import com.baidu.ugc.feature.music.helper.MusicEventHelper;
import com.baidu.ugc.feature.music.helper.permission.MusicPermissionEvent;
import com.baidu.ugc.feature.music.bean.MusicInfo;
import com.baidu.ugc.feature.music.callback.MusicLoadCallback;
import com.baidu.ugc.feature.music.holder.MusicViewHolder;
import com.baidu.ugc.feature.music.manager.MusicManager;
import com.baidu.ugc.feature.music.manager.SearchManager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.widget.OutRecyclerView;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.KeyboardUtils;
import com.baidu.ugc.utils.TimeFormatUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐菜单模块首页
 */
public class MusicMenuActivity extends BaseActivity implements OnSugItemClickListener {

    private ImageView finishButton;

    private SimpleDraweeView guideEntrance;

    private EditText searchEdit;

    private ImageView clearButton;

    private TextView cancelButton;

    private View searchLine;

    private OutRecyclerView contentRecycler;

    private LinearLayout errorLayout;

    private LinearLayout searchContainer;

    private RecyclerView sugRecycler;

    private TextView retryButton;

    private Button networkButton;

    private MusicListAdapter musicAdapter;

    private GridLayoutManager gridLayoutManager;

    private MusicManager musicManager;

    private LinearLayoutManager linearLayoutManager;

    private SugAdapter sugAdapter;

    private MusicSearchLayout musicSearchLayout;

    private SearchManager searchManager;

    /**
     * Last non-empty suggestion list returned to searchCallback; onItemClick maps a tapped
     * position into it, so it must match what sugAdapter shows.
     */
    private List<MusicInfo> sugList;

    // 为false时跳过一次文本监听
    private boolean skipTextWatch = true;

    /**
     * Static, so every instance shares it; each onCreate overwrites it with the launching intent's
     * source_type, defaulting to 0, and initViews hands it to musicSearchLayout.
     */
    public static int sourceType;

    // 底摄页面带过来的ID
    private String faceId;

    /**
     * Reacts to every edit of searchEdit: a one-shot skip when skipTextWatch is false; otherwise
     * empty text hides the clear button and the panels, and non-empty text shows the clear and
     * cancel buttons and starts a suggestion lookup whose result comes back in searchCallback.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Resetting to true means only the single change made by onItemClick's setText is
            // swallowed; the next keystroke searches again.
            if (skipTextWatch == false) {
                skipTextWatch = true;
                return;
            }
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
                if (searchManager != null) {
                    // Each keystroke looks up the full current text, e.g. typing a then b looks up
                    // "a" and then "ab".
                    searchManager.search(s.toString());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Focus on searchEdit toggles search mode.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus, including through clearFocus in onPause or the cancel button, reports
            // the search box, hides the panels (state 6) and closes the keyboard.
            if (!hasFocus) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_searchbox",
                            "video_music", null, null, mPreTab, null,
                            UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                //软键盘消失的时候，隐藏列表和搜索内容页面
                switchState(6);
                KeyboardUtils.hideKeyboard(MusicMenuActivity.this, v);
            } else {
                // Gaining focus stops playback in the main list and hides all panels (state 6), so
                // only typed text brings up the suggestion overlay.
                cancelButton.setVisibility(View.VISIBLE);
                //当进入输入状态时，列表滑动到顶部
                scrollMusicListToTop();
                musicAdapter.stopPlay();
                switchState(6);
                KeyboardUtils.showKeyboard(MusicMenuActivity.this, v);
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    // While the box has focus, reporting for this page is re-tagged with the
                    // "search" tab.
                    UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(MusicMenuActivity.this.getClass().getSimpleName(),
                            mPageTab, "search", mPreTab, mPreTag);
                }
            }
        }
    };

    private RecyclerView.OnScrollListener sugScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Closes the soft keyboard as soon as the user starts dragging the suggestion list;
            // settling and idle states do nothing.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                KeyboardUtils.hideSoftInput(BaseActivity.getHostActivity(MusicMenuActivity.this));
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int keyCode, KeyEvent keyEvent) {
            // Handles only the keyboard's search action and returns true to consume it; any other
            // action returns false so the editor's default handling runs.
            if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                // 隐藏软键盘
                KeyboardUtils.hideSoftInput(MusicMenuActivity.this);
                String type = "";
                // Blank text only closes the keyboard and reports type blank; content text cancels
                // the pending suggestion lookup, switches to the results panel (state 5) and
                // starts a full search on a reset layout.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    type = "blank";
                } else {
                    type = "content";
                    searchManager.cancel();
                    switchState(5);
                    musicSearchLayout.resetSearch();
                    musicSearchLayout.search(searchEdit.getText().toString());
                }
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    // Report extras are a list of key/value entries; here a single type entry,
                    // blank or content.
                    List valuesList = new ArrayList<>();
                    valuesList.add(new AbstractMap.SimpleEntry<>("type", type));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_search",
                            "video_music", null, null, mPreTab, null,
                            UgcSdk.getInstance().getStartData().mPreLoc, valuesList);
                }
                return true;
            }
            return false;
        }
    };

    private SearchManager.SearchCallback searchCallback = new SearchManager.SearchCallback() {
        @Override
        public void onSearchResult(boolean success, String keyword, ArrayList<MusicInfo> data) {
            // Null or empty results leave the page as it is, so the previous suggestions stay in
            // sugList and sugAdapter; success and keyword are not checked.
            if (data != null && data.size() > 0) {
                sugList = data;
                sugAdapter.setData(data);
                sugAdapter.notifyDataSetChanged();
                switchState(4);
            }
        }
    };

    /**
     * Lets other components toggle whether contentRecycler intercepts touches, through its
     * setNeedIntercept.
     */
    public void setContentIntercept(boolean need) {
        contentRecycler.setNeedIntercept(need);
    }

    /**
     * Receives MusicManager's load progress and outcome; attached in initData and detached in
     * onDestroy.
     */
    private MusicLoadCallback musicLoadCallback = new MusicLoadCallback() {
        @Override
        public void onLoading(boolean success) {
            // A false flag is ignored, so this method only ever shows the loading view.
            if (success == false) {
                return;
            }
            showLoading();
        }

        @Override
        public void onLoadResult(int type, ArrayList<MusicBaseBean> list) {
            // Types 1 and 2 both show the error page; type 3 shows the list and refreshes the grid
            // from musicManager's data; any other type changes nothing.
            switch (type) {
                case 1:
                    switchState(1);
                    break;
                case 2:
                    switchState(2);
                    break;
                case 3:
                    switchState(3);
                    musicAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    private RecyclerView.OnScrollListener contentScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            contentRecycler.canScrollVertically(-1);
        }
    };

    /**
     * 点击事件回调
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Retry checks connectivity first, so an offline tap only shows a toast and skips both
            // the loading view and the reload.
            if (v == retryButton) {
                if (!NetworkUtils.isConnected(mContext)) {
                    ToastUtils.show(R.string.no_network);
                    return;
                }
                showLoading();
                musicManager.loadData();
            } else if (v == networkButton) {
                // 跳转到网络设置页面
                try {
                    // Opens the system settings screen; any failure to start it, such as no
                    // activity handling the action, is swallowed and the tap does nothing.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                }
            } else if (v == finishButton) {
                finish();
            } else if (v == clearButton) {
                // Emptying the text also runs textWatcher, which hides the clear button and the
                // panels (state 6); the field keeps focus and the cancel button stays visible.
                searchEdit.setText("");
                searchManager.cancel();
                sugRecycler.setVisibility(View.GONE);
                musicSearchLayout.pausePlay();
                musicSearchLayout.clearSearch();
            } else if (v == cancelButton) {
                // Cancel leaves search mode entirely: buttons hidden, keyboard closed, text
                // emptied, focus dropped (running the focus listener's lose branch), pending
                // lookup cancelled, results paused and cleared, and the main list visible again.
                clearButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(MusicMenuActivity.this, v);
                searchEdit.setText("");
                searchEdit.clearFocus();
                searchManager.cancel();
                sugRecycler.setVisibility(View.GONE);
                musicSearchLayout.hideSearch();
                musicSearchLayout.setVisibility(View.GONE);
                musicSearchLayout.pausePlay();
                musicSearchLayout.clearSearch();
                contentRecycler.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Starts this screen with the reporting tab and source type; the face_id extra is added only
     * when non-empty, so onCreate otherwise reads null.
     */
    public static void launch(Activity activity, String preTab, int type, String faceId) {
        Intent intent = new Intent(activity, MusicMenuActivity.class);
        intent.putExtra("source_type", type);
        intent.putExtra("pretab", preTab);
        if (!TextUtils.isEmpty(faceId)) {
            intent.putExtra("face_id", faceId);
        }
        activity.startActivity(intent);
    }


    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.ugc_capture_black;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //埋点
        mPageTab = "video_music";
        // Extras are read before init, so sourceType and faceId are already set when initViews and
        // initData pass them on.
        if (getIntent() != null) {
            mPreTab = getIntent().getStringExtra("pretab");
            sourceType = getIntent().getIntExtra("source_type", 0);
            faceId = getIntent().getStringExtra("face_id");
        }
        setContentView(R.layout.ugc_music_activity_menu_layout);
        // Pairs with the unregister in onDestroy; needed for onEventMainThread to receive
        // ShootGuideEvent.
        EventBus.getDefault().register(this);
        init();
        // Enabled here and released in onDestroy.
        MusicEventHelper.setEnable(true);
    }

    @Override
    protected void initViews() {
        finishButton = (ImageView) findViewById(R.id.music_search_finish);
        guideEntrance = (SimpleDraweeView) findViewById(R.id.ugc_musician_guide_entrance);
        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        clearButton = (ImageView) findViewById(R.id.music_edit_clean);
        cancelButton = (TextView) findViewById(R.id.music_search_cancel);
        searchLine = findViewById(R.id.search_line);
        contentRecycler = (OutRecyclerView) findViewById(R.id.music_content_recycler);
        errorLayout = (LinearLayout) findViewById(R.id.layer_error_recommend);
        searchContainer = (LinearLayout) findViewById(R.id.search_layout);
        retryButton = (TextView) findViewById(R.id.recommend_error_btn_retry);
        networkButton = (Button) findViewById(R.id.recommend_error_btn_network);
        // The grid stays hidden until a load result switches to state 3.
        contentRecycler.setVisibility(View.GONE);
        musicSearchLayout = (MusicSearchLayout) findViewById(R.id.music_search_layout);
        musicSearchLayout.setPageParams(getPageParams(), sourceType);
        sugRecycler = (RecyclerView) findViewById(R.id.music_sug_recycler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicSearchLayout != null) {
            // Resumes the search layout that onPause paused.
            musicSearchLayout.resume();
        }
    }

    @Override
    protected void initData() {

        // Keeps an existing manager if initData runs again.
        if (musicManager == null) {
            musicManager = new MusicManager();
        }
        // The grid has 5 spans, and getSpanSize asks each bean how many it takes: a bean returning
        // 5 fills a row, one returning 1 takes a fifth; musicManager's list must stay in step with
        // the adapter's items or the lookup indexes past its end.
        gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((MusicBaseBean) musicManager.getMusicList().get(position)).getSpanSize();
            }
        });
        musicAdapter = new MusicListAdapter(this, musicManager, getPageParams());
        musicAdapter.setFaceId(faceId);
        contentRecycler.setLayoutManager(gridLayoutManager);
        contentRecycler.setAdapter(musicAdapter);
        contentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives a 10 px top offset to five adapter positions, 1 to 5 when musicManager has
                // a header and 0 to 4 otherwise; e.g. with a header, position 0 gets none and
                // position 3 gets 10; views with no adapter position (-1) fall outside the range.
                int position = parent.getChildAdapterPosition(view);
                int startPosition = musicManager.hasHeader() ? 1 : 0;
                int endPosition = musicManager.hasHeader() ? 5 : 4;

                if (position >= startPosition && position <= endPosition) {
                    outRect.top = 10;
                }

            }
        });
        contentRecycler.addOnScrollListener(contentScrollListener);
        // The callback is set before loadData so the first result reaches switchState.
        musicManager.setLoadCallback(musicLoadCallback);
        // Offline at start goes straight to the error page without loading.
        if (!NetworkUtils.isConnected(this)) {
            switchState(1);
        } else {
            musicManager.loadData();
        }

        networkButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // Focus is cleared before the focus listener is attached, so this call cannot run it.
        searchEdit.clearFocus();
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnFocusChangeListener(focusChangeListener);
        searchEdit.setOnEditorActionListener(editorActionListener);
        sugAdapter = new SugAdapter(getActivity());
        sugAdapter.setOnItemClickListener(this);
        linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        sugRecycler.setAdapter(sugAdapter);
        sugRecycler.addOnScrollListener(sugScrollListener);
        sugRecycler.setLayoutManager(linearLayoutManager);
        // Suggestion results from this manager arrive in searchCallback.
        searchManager = new SearchManager(searchCallback);
        final UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        // The entrance is set up only when start data has an image url, a jump url and a non-zero
        // width/height ratio, and an SDK callback exists to perform the jump.
        if (startData != null && !TextUtils.isEmpty(startData.musicianImageUrl) && !TextUtils.isEmpty(startData.musicianJumpUrl) && startData.musicianImageWh != 0 && UgcSdk.getInstance().getUgcSdkCallback() != null) {
            // Returning here ends initData, so on the ROM checked here the entrance is never
            // configured and no display report is sent; everything else was already set up above.
            if (OSUtils.getRom() == OSUtils.ROM.Flyme) {
                //魅族系统不显示图标
                return;
            }
            // The controller loads the image url and auto-plays it when it is animated.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(startData.musicianImageUrl)
                    .setAutoPlayAnimations(true)
                    .build();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideEntrance.getLayoutParams();
            // Height is the dp2px result for 24 and width scales it by musicianImageWh; e.g. if
            // that result is 72, a ratio of 2.5 gives a width of 180; the right margin uses the
            // dp2px result for 17.
            float widthHeight = TimeFormatUtils.dp2px(this, 24.0F);
            float margin = TimeFormatUtils.dp2px(this, 17.0F);
            layoutParams.width = (int) (widthHeight * startData.musicianImageWh);
            layoutParams.height = (int) widthHeight;
            layoutParams.rightMargin = (int) margin;
            guideEntrance.setLayoutParams(layoutParams);
            guideEntrance.setController(controller);
            guideEntrance.setVisibility(View.VISIBLE);
            guideEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("top_right_icon",
                                "video_music", null, null, mPreTab, mPreTag,
                                UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    // startData is captured as final, so the jump uses the url read when initData
                    // ran.
                    UgcSdk.getInstance().getUgcSdkCallback().schemeJump(startData.musicianJumpUrl, getActivity());
                }
            });
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                        "top_right_icon", "video_music",
                        null, null, mPreTab, mPreTag,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicManager != null) {
            // Cancelling and dropping the callback keeps a late load result from calling
            // switchState on destroyed views.
            musicManager.cancelLoad();
            musicManager.setLoadCallback(null);
        }
        if (searchManager != null) {
            // Cancel comes before release so an in-flight suggestion lookup stops first.
            searchManager.cancel();
            searchManager.release();
        }
        if (musicSearchLayout != null) {
            musicSearchLayout.release();
        }
        MusicEventHelper.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 修改页面展示状态
     *
     * @param switchCode 状态
     */
    private void switchState(int switchCode) {
        switch (switchCode) {
            // State 3 shows the list and search bar but leaves the suggestion and result panels as
            // they are.
            case 3:
                // 音乐列表和搜索框
                errorLayout.setVisibility(View.GONE);
                contentRecycler.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 错误页
                if (errorLayout.getVisibility() == View.GONE) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contentRecycler.setVisibility(View.GONE);
                    searchContainer.setVisibility(View.GONE);
                }
                break;
            case 2:
                // 错误页
                if (errorLayout.getVisibility() == View.GONE) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contentRecycler.setVisibility(View.GONE);
                    searchContainer.setVisibility(View.GONE);
                }
                break;
            // State 4 overlays suggestions; results and the main list become INVISIBLE rather than
            // GONE, so they keep their layout space, and each switch to this state sends a display
            // report.
            case 4:
                //悬浮sug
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
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display",
                            "music_sug", "video_music",
                            null, null, mPreTab, null,
                            UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                break;
            // State 5 shows the results panel over the hidden suggestion list and main list.
            case 5:
                //悬浮搜索结果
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
            // State 6 hides the suggestion list, main list and results panel but leaves the error
            // page and search bar untouched.
            case 6:
                // 全部隐藏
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
        // Runs after every code, unknown ones included.
        onPageStateChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (musicAdapter != null) {
            musicAdapter.stopPlay();
        }
        if (musicSearchLayout != null) {
            musicSearchLayout.pausePlay();
        }
        // If the box held focus, clearing it runs the focus listener's lose branch, hiding the
        // panels and the keyboard.
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on a suggestion row count, and only when the position is inside sugList, e.g.
        // position 3 needs at least 4 suggestions.
        if (view.getId() == R.id.sug_item_layout) {
            if (musicSearchLayout != null && sugList != null && sugList.size() > position) {
                switchState(5);
                // 隐藏软键盘
                KeyboardUtils.hideKeyboard(this, view);
                if (!TextUtils.isEmpty(sugList.get(position).name)) {
                    // Set false right before setText so textWatcher swallows this one change and
                    // no new suggestion lookup replaces the results panel.
                    skipTextWatch = false;
                    searchEdit.setText(sugList.get(position).name);
                    // Places the cursor at the end of the chosen name.
                    searchEdit.setSelection(sugList.get(position).name.length());
                    musicSearchLayout.search(sugList.get(position).name);
                }
                // The tap is reported even when the name is empty and nothing was searched.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("music_sug",
                            "video_music", null, null, mPreTab, null,
                            UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }


        }

    }

    /**
     * Scrolls the playing item's holder to position 0; nothing happens when no item plays, its
     * holder is not laid out, or the holder is not a MusicViewHolder.
     */
    public void scrollMusicListToTop() {
        RecyclerView.ViewHolder viewHolder = findMusicViewHolder();
        if (viewHolder != null && viewHolder instanceof MusicViewHolder) {
            MusicViewHolder musicViewHolder = (MusicViewHolder) viewHolder;
            musicViewHolder.scrollToPosition(0);
        }
    }

    /**
     * Looks the holder up by the adapter's playing position; returns null when there is no
     * adapter, the position is negative, or the recycler has no holder laid out there.
     */
    private RecyclerView.ViewHolder findMusicViewHolder() {
        RecyclerView.ViewHolder retH = null;
        if (musicAdapter != null) {
            int pos = musicAdapter.getPlayingPosition();
            if (pos >= 0) {
                retH = contentRecycler.findViewHolderForAdapterPosition(pos);
            }
        }
        return retH;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShootGuideEvent event) {
        // A first_shoot_guide event shows a long centered toast only for the no_first_shoot_user
        // message; any other type with status 2 and a message other than login_error makes the
        // adapter run its pending action if one is set, otherwise refresh.
        if ("first_shoot_guide".equals(event.type)) {
            if ("no_first_shoot_user"
                    .equals(event.message)) {
                ToastUtils.show(R.string.ugc_first_shoot_guide, Toast.LENGTH_LONG,
                        Gravity.CENTER);
            }
        } else if (2 == event.status) {

            if ("login_error"
                    .equals(event.message)) {
                return;
            }

            if (musicAdapter == null) {
                return;
            }

            if (musicAdapter.pendingAction) {
                musicAdapter.performPendingAction();
            } else {
                musicAdapter.refresh();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 9999 is forwarded, as a MusicPermissionEvent holding copies of both
        // arrays posted on EventBus; other codes are dropped and super is not called.
        if (requestCode == 9999) {
            MusicPermissionEvent event = new MusicPermissionEvent();
            event.permissions = Arrays.copyOf(permissions, permissions.length);
            event.grantResults = Arrays.copyOf(grantResults, grantResults.length);
            EventBus.getDefault().post(event);
        }
    }

}
