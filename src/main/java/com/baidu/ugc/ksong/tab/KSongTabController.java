/*
 * Builds a karaoke song-picker screen from a tab bar and a ViewPager that share one ordered list
 * of page views, so tab i always shows pagerViews[i]. bind resets both, reads the launch intent,
 * adds up to three fixed tabs (recommend, singer, chorus), picks the first tab, and then asks the
 * server for an optional extra "action" tab that is appended last. Tapping a tab moves the pager,
 * and a page change calls selectTab, which highlights the tab, stops playback in the host activity
 * and updates the report tag. Song and chorus clicks are forwarded to the KSongActionListener.
 */
package com.baidu.ugc.ksong.tab;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongBaseBean;
import com.baidu.ugc.bean.KSongConfig;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.adapter.ChorusAdapter;
import com.baidu.ugc.adapter.KSongPagerAdapter;
import com.baidu.ugc.adapter.KSongMusicAdapter;
import com.baidu.ugc.adapter.PagerViewAdapter;
import com.baidu.ugc.adapter.SingerAdapter;
import com.baidu.ugc.karaoke.ResponseParser;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoKSongSelectActivity;
import com.baidu.ugc.ui.activity.UgcVideoSingerActivity;
import com.baidu.ugc.ui.view.BasePagerView;
import com.baidu.ugc.ui.view.KSongBasePagerView;
import com.baidu.ugc.ui.view.KSongChorusPagerView;
import com.baidu.ugc.ui.view.KSongRecommendPagerView;
import com.baidu.ugc.ui.view.KSongSingerPagerView;
import com.baidu.ugc.ui.view.KSongTabItem;
import com.baidu.ugc.ui.view.MultiKSongTabBar;
import com.baidu.ugc.ui.widget.CaptureViewPager;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ResUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KSongTabController extends KSongBaseController {

    /**
     * Tab strip whose item positions match the indices of pagerViews, because tabs and views are
     * always appended in the same order.
     */
    private MultiKSongTabBar tabBar;
    /**
     * Backed by the pagerViews list itself, so every clear or add on that list must be followed by
     * notifyDataSetChanged.
     */
    private PagerViewAdapter pagerAdapter;
    public CaptureViewPager viewPager;
    /**
     * Raw JSON string from the "topic" extra; it is passed unchanged to the singer detail screen.
     */
    private String topic;
    private TopicInfo topicBean;
    /**
     * The three fixed pages stay null while their tab is disabled; getTabIndex matches against
     * these references.
     */
    private KSongRecommendPagerView recommendPagerView;
    private KSongSingerPagerView singerPagerView;
    private KSongChorusPagerView chorusPagerView;
    /**
     * Raw JSON from the "tab_switch" extra; null means no tab is switched off by the intent.
     */
    private String tabSwitch;

    /**
     * 当前唱歌Activity下的所有PagerView
     */
    public List<BasePagerView> pagerViews = new ArrayList<>();
    private KSongPagerAdapter.KSongActionListener listener;
    public BaseActivity activity;

    /**
     * Report tags: pageTab is fixed and pageTag follows the selected page; preTab and preTag come
     * from the intent and may be null when the extras are absent.
     */
    protected String preTab = "";
    protected String preTag = "";
    protected String pageTab = "";
    protected String pageTag = "";

    /**
     * The activity is later cast to MAActivity, SuperBaseActivity and UgcVideoKSongSelectActivity,
     * so it must be all of these, and parentView must contain the pager, tab bar and container
     * ids.
     */
    public KSongTabController(BaseActivity activity, View parentView,
                              KSongPagerAdapter.KSongActionListener listener) {
        super(parentView);
        this.activity = activity;
        viewPager = parentView.findViewById(R.id.multi_tab_view_pager);
        tabBar = parentView.findViewById(R.id.multi_tab);
        LinearLayout container = parentView.findViewById(R.id.rl_vp_container);
        pagerAdapter = new PagerViewAdapter(pagerViews);
        viewPager.setAdapter(pagerAdapter);
        // pageChangeListener is declared below, but field initializers run before the constructor
        // body, so it is already set here.
        viewPager.addOnPageChangeListener(pageChangeListener);
        this.listener = listener;
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A position of -1 means no tab is highlighted yet, so the first scroll highlights the
            // page being shown.
            if (tabBar.getCurrentPosition() == -1) {
                tabBar.setSelectItem(position);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // Runs after selectTab because selectTab updates pageTag, which is reported here
            // together with preTab and preTag.
            UgcSdk.getInstance().getUgcSdkReportCallback().resetTabTag(BaseActivity.getActivityFromContext(activity).getClass().getSimpleName(), pageTab, pageTag, preTab, preTag);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The new item's position is used as the pager page, which is why a matching view must be
     * added to pagerViews in the same order. The item is returned so the action tab can be
     * deselected.
     */
    private KSongTabItem addTab(String tab) {
        KSongTabItem tabItem = new KSongTabItem(activity);
        tabItem.setTitle(tab);
        tabItem.setTabListener(new MultiKSongTabBar.TabSelectListener() {
            @Override
            public void onTabSelected(KSongTabItem item) {
                viewPager.setCurrentItem(item.getPosition());
            }
        });
        tabBar.addTab(tabItem);
        return tabItem;
    }

    @Override
    public void bind(int position, KSongBaseBean data) {
        super.bind(position, data);
        // Both lists are emptied so that a repeated bind does not duplicate tabs or pages.
        pagerViews.clear();
        tabBar.clearTabs();

        // Must run before the fixed tabs are built, selectInitialTab and requestActionTabs. All
        // read fields set here (topic, preTab, tabSwitch) or the same intent.
        readIntentExtras();

        // Without start config no fixed tab is built; requestActionTabs checks the same config, so
        // the screen then has no tabs at all.
        if (UgcSdk.getInstance() != null && UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
            KSongConfig mKSongConfigEntity = UgcSdk.getInstance().getStartData().mKSongConfigEntity;

            // A tab appears only when the config flag is on and the intent's tab_switch does not
            // switch it off.
            if (mKSongConfigEntity.accompanySwitch && isSwitchEnabled("accompany_switch", 1)) {
                addTab(ResUtils.getString(R.string.ugc_ksong_tab_recommed));
                recommendPagerView = new KSongRecommendPagerView(activity);
                recommendPagerView.setOnItemClickListener(new KSongMusicAdapter.OnMusicClickListener() {
                    @Override
                    public void onItemClick(View view, int position, MusicData musicData, String musicId) {
                        // Songs picked from the fixed recommend tab are forwarded with
                        // showLocalList and jump2LiveCapture both false.
                        notifySongSelected(musicData, musicId, false, false);
                    }
                });
                pagerViews.add(recommendPagerView);
            }

            if (mKSongConfigEntity.singerSwitch && isSwitchEnabled("singer_switch", 1)) {
                addTab(ResUtils.getString(R.string.ugc_ksong_tab_singer));
                singerPagerView = new KSongSingerPagerView(activity);
                singerPagerView.setOnItemClickListener(new SingerAdapter.OnSingerClickListener() {
                    @Override
                    public void onItemClick(View view, int position, SingerInfoBean singer, String singerId) {
                        // Opens singer detail with the report tags, the singer serialized to JSON
                        // and the raw topic string, then sends a click report when a report
                        // callback exists.
                        UgcVideoSingerActivity.launch(((SuperBaseActivity) activity).getActivity(), pageTab, pageTag, SingerInfoBean.toJson(singer), topic);
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("singer_detail",
                                    activity.getPageFrom(), null, null, activity.getPageSource(), activity.getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                    }
                });
                pagerViews.add(singerPagerView);
            }

            if (mKSongConfigEntity.chorusSwitch && isSwitchEnabled("chorus_switch", 1)) {
                addTab(ResUtils.getString(R.string.ugc_ksong_tab_chorus));
                chorusPagerView = new KSongChorusPagerView(activity);
                chorusPagerView.setOnItemClickListener(new ChorusAdapter.ChorusItemClickListener() {
                    @Override
                    public void onChorusItemClick(View view, int position, ChorusInfoBean chorusInfo, String chorusId) {
                        notifyChorusSelected(chorusInfo, chorusId, false);
                    }
                });
                pagerViews.add(chorusPagerView);
            }
        }

        // The adapter is notified once, after all fixed pages are added.
        pagerAdapter.notifyDataSetChanged();
        tabBar.layoutTabs();

        // Must follow the page setup: getTabIndex compares against the view fields set above. The
        // action tab is requested last, so it always ends up at the highest index.
        selectInitialTab();
        requestActionTabs();
    }

    /**
     * Returns true when tabSwitch is null or not valid JSON. Otherwise it returns true only when
     * the key's value equals defaultValue, and a missing key counts as defaultValue. Example:
     * tab_switch {"singer_switch":0} disables the singer tab; {"singer_switch":1} or {} keeps it;
     * {"singer_switch":2} also disables it.
     */
    private boolean isSwitchEnabled(String key, int defaultValue) {
        if (tabSwitch == null) {
            return true;
        }

        if (tabSwitch != null) {
            try {
                JSONObject obj = new JSONObject(tabSwitch);
                if (defaultValue == obj.optInt(key, defaultValue)) {
                    return true;
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 根据selectTab参数选中初始tab，缺省为第一个
     */
    private void selectInitialTab() {
        // The "selectTab" extra names a module such as "chorus_switch"; without it the first page
        // is selected.
        if (((MAActivity) activity).getIntent() != null && ((MAActivity) activity).getIntent().getStringExtra("selectTab") != null) {
            String selectTabId = ((MAActivity) activity).getIntent().getStringExtra("selectTab");
            // getTabIndex also sets pageTag as a side effect.
            viewPager.setCurrentItem(getTabIndex(selectTabId));
            // Moving to the page that is already shown fires no onPageSelected, so for index 0
            // (also the result for unknown or disabled modules) the tab is selected by hand.
            if (getTabIndex(selectTabId) == 0) {
                selectTab(0);
            }
        } else {
            selectTab(0);
        }

        // A second tab layout pass runs 300 ms later on the main handler, on top of the one in
        // bind.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabBar != null) {
                    tabBar.layoutTabs();
                }
            }
        }, 300);

    }

    /**
     * pageTab and pageTag are reset to their defaults on every bind, even when the activity has no
     * intent.
     */
    private void readIntentExtras() {
        pageTab = "video_karaoke_choose";
        pageTag = "rec";
        if (((MAActivity) activity).getIntent() != null) {
            preTab = ((MAActivity) activity).getIntent().getStringExtra("preTab");
            preTag = ((MAActivity) activity).getIntent().getStringExtra("preTag");
            ((MAActivity) activity).getIntent().getStringExtra("loc");
            topic = ((MAActivity) activity).getIntent().getStringExtra("topic");
            // topicBean is built only when a topic extra exists; otherwise it keeps its earlier
            // value.
            if (topic != null) {
                topicBean = new TopicInfo();
                topicBean.parseJson(topic);
            }
            tabSwitch = ((MAActivity) activity).getIntent().getStringExtra("tab_switch");
        }
    }

    /**
     * Maps a module name to its fixed page, sets pageTag and returns that page's index. Unknown
     * names, "action_switch" and disabled tabs all give 0. Example: recommend disabled, singer and
     * chorus enabled, "chorus_switch" gives 1.
     */
    public int getTabIndex(String moduleName) {

        KSongBasePagerView pagerView = null;

        if ("accompany_switch".equals(moduleName)) {
            pagerView = recommendPagerView;
            pageTag = "rec";
        } else if ("singer_switch".equals(moduleName)) {
            pagerView = singerPagerView;
            pageTag = "singer";
        } else if ("chorus_switch".equals(moduleName)) {
            pagerView = chorusPagerView;
            pageTag = "chorus";
        }

        if (pagerViews != null) {
            for (int i = 0; i < pagerViews.size(); i++) {
                // When pagerView is null no element equals it, so the loop falls through to 0.
                if (pagerViews.get(i).equals(pagerView)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void refreshTabBar() {
        tabBar.layoutTabs();
    }

    /**
     * Highlights the tab before the guard, so the tab bar changes even if the pages cannot be
     * reached. An index outside pagerViews leaves selectView null, and the loop then touches no
     * page.
     */
    public void selectTab(int index) {
        tabBar.setSelectItem(index);
        if (pagerAdapter == null || pagerViews == null) {
            return;
        }
        BasePagerView selectView = index >= 0 && index < pagerViews.size() ? pagerViews.get(index) : null;
        // Playback is stopped on every tab change, before the pages are notified.
        refreshSelectActivity();

        for (BasePagerView pagerView : pagerViews) {
            // Only KSong pages take part. The selected one reports its tab view and sets pageTag,
            // and every other page gets onVisible.
            if (pagerView != null && selectView != null && pagerView instanceof KSongBasePagerView) {
                if (pagerView.equals(selectView)) {
                    pagerView.reportTabView(null);
                    if (pagerView instanceof KSongRecommendPagerView) {
                        // A page with pendingRefresh set, as the action-tab pages are created,
                        // reports under the cloud tab name when that name is not empty; otherwise
                        // it reports "rec". The chorus branch below follows the same rule with
                        // "chorus".
                        pageTag = ((KSongRecommendPagerView) pagerView).pendingRefresh && !TextUtils.isEmpty(actionTabName) ? actionTabName : "rec";
                    } else if (pagerView instanceof KSongSingerPagerView) {
                        pageTag = "singer";
                    } else if (pagerView instanceof KSongChorusPagerView) {
                        pageTag = ((KSongChorusPagerView) pagerView).pendingRefresh && !TextUtils.isEmpty(actionTabName) ? actionTabName : "chorus";

                    }
                } else {
                    pagerView.onVisible();
                }
            }
        }
    }

    /**
     * listener is used without a check here and in notifyChorusSelected, so it must be non-null.
     */
    private void notifySongSelected(MusicData musicData, String musicId, boolean showLocalList, boolean jump2LiveCapture) {
        listener.onMusicAction(musicData, musicId, showLocalList, jump2LiveCapture);
    }

    private void notifyChorusSelected(ChorusInfoBean chorusInfoBean, String musicId, boolean showLocalList) {
        listener.onChorusAction(chorusInfoBean, musicId, showLocalList, "");
    }

    private void refreshSelectActivity() {
        ((UgcVideoKSongSelectActivity) activity).stopPlayback();
    }

    /**
     * Set from the config's cloudTabName when the action-tab response arrives; empty or null until
     * then, which makes selectTab fall back to the fixed tags.
     */
    private String actionTabName;

    /**
     * Runs only when the config makes the cloud tab visible and tab_switch does not disable
     * "action_switch". It asks for the first page of 20 karaoke items.
     */
    private void requestActionTabs() {
        if (UgcSdk.getInstance().getStartData() == null || UgcSdk.getInstance().getStartData().mKSongConfigEntity == null || !UgcSdk.getInstance().getStartData().mKSongConfigEntity.isCloudTabVisible())
            return;

        if (!isSwitchEnabled("action_switch", 1))
            return;

        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                parameters.add(Pair.create("api_name", "getkaraokelist"));
                parameters.add(Pair.create("pn", "1"));
                parameters.add(Pair.create("ps", "20"));
                return parameters;
            }

            @Override
            public String getApiName() {
                return "camera/getkaraokelist";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject responseJson) {
                // The reply arrives later, so it is dropped when the pages, adapter or tab bar are
                // gone or the activity is finishing.
                if (ListUtils.isEmptyList(pagerViews) || pagerAdapter == null || tabBar == null)
                    return;

                if (BaseActivity.getActivityFromContext(activity).isFinishing())
                    return;


                JSONObject jsonObject = responseJson.optJSONObject("getkaraokelist");
                if (jsonObject == null)
                    return;
                // A missing status reads as -1, so only an explicit status of 0 goes on.
                int errorNo = jsonObject.optInt("status", -1);
                if (errorNo != 0)
                    return;

                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null)
                    return;

                // Type 3 builds a song page and type 4 builds a chorus page. Any other value,
                // including a missing field (0), adds no tab.
                int tab_type = data.optInt("tab_type");

                if (tab_type != 3 && tab_type != 4)
                    return;

                actionTabName = UgcSdk.getInstance().getStartData().mKSongConfigEntity.cloudTabName;
                // 无数据则不显示运营tab，有数据则显示
                if (tab_type == 3) {

                    List<MusicData> list = ResponseParser.parseMusicList(data);
                    // An empty list means no action tab is shown.
                    if (ListUtils.isEmptyList(list))
                        return;

                    KSongTabItem item = addTab(actionTabName);
                    if (item != null) {
                        // The new tab is appended unhighlighted so the tab already selected stays
                        // highlighted.
                        item.deselect();
                    }
                    KSongRecommendPagerView recommendPagerView = new KSongRecommendPagerView(activity);
                    recommendPagerView.setPendingRefresh(true);
                    // The whole response is handed to the page, which builds its list from it.
                    recommendPagerView.setActionTabJsonObject(responseJson);
                    pagerViews.add(recommendPagerView);
                    pagerAdapter.notifyDataSetChanged();
                    tabBar.layoutTabs();
                    recommendPagerView.setOnItemClickListener(new KSongMusicAdapter.OnMusicClickListener() {
                        @Override
                        public void onItemClick(View view, int position, MusicData musicData, String musicId) {
                            // Songs from the action tab are forwarded with showLocalList true,
                            // unlike the fixed recommend tab.
                            notifySongSelected(musicData, musicId, true, false);
                        }
                    });

                } else {

                    List<ChorusInfoBean> chorusInfoBeans = ResponseParser.parseChorusList(data);
                    if (ListUtils.isEmptyList(chorusInfoBeans))
                        return;

                    KSongTabItem item = addTab(actionTabName);
                    if (item != null) {
                        item.deselect();
                    }
                    KSongChorusPagerView chorusPagerView = new KSongChorusPagerView(activity);
                    chorusPagerView.setPendingRefresh(true);
                    chorusPagerView.setActionTabJsonObject(responseJson);
                    pagerViews.add(chorusPagerView);
                    pagerAdapter.notifyDataSetChanged();
                    tabBar.layoutTabs();
                    chorusPagerView.setOnItemClickListener(new ChorusAdapter.ChorusItemClickListener() {
                        @Override
                        public void onChorusItemClick(View view, int position, ChorusInfoBean chorusInfo, String chorusId) {
                            notifyChorusSelected(chorusInfo, chorusId, true);
                        }
                    });
                }


                // The new tab is selected only when the intent asked for "action_switch";
                // getTabIndex mapped that name to 0 earlier. Because the action page was appended
                // last, its index is size minus 1, e.g. 2 after two fixed tabs.
                String tabNameSelect = ((MAActivity) activity).getIntent().getStringExtra("selectTab");
                if (!TextUtils.equals("action_switch", tabNameSelect)) {
                    return;
                }
                int index = ListUtils.sizeOf(pagerViews) - 1;
                if (index >= 0) {
                    selectTab(index);
                    viewPager.setCurrentItem(index);
                }
            }

            // A failed request leaves the screen with only the fixed tabs.
            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    /**
     * Passes the music data to every recommend, singer and chorus page, including an action page
     * if one was added.
     */
    public void notifyMusicChanged(MusicData musicData) {
        if (pagerViews != null) {
            for (int i = 0; i < pagerViews.size(); i++) {
                View view = pagerViews.get(i);
                if (view instanceof KSongRecommendPagerView) {
                    ((KSongRecommendPagerView) view).addMusicData(musicData);
                } else if (view instanceof KSongSingerPagerView) {
                    ((KSongSingerPagerView) view).addMusicData(musicData);
                } else if (view instanceof KSongChorusPagerView) {
                    ((KSongChorusPagerView) view).addMusicData(musicData);
                }
            }
        }
    }
}
