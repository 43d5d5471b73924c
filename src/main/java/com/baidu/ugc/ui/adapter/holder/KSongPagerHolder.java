/*
 * Builds and runs the tabbed song picker pager held by one list item. bind clears the shared page
 * list and tab bar, reads the intent extras, then adds a tab and a page for each of the recommend,
 * singer and chorus sections that both the SDK start config and the intent's tab_switch JSON
 * allow. Pages and tabs are added in the same order, because tab positions are used as pager
 * indices. After the first page is chosen, a network request may append one extra action page,
 * either a recommend or a chorus page. Page changes go through pageSelected, which stops playback,
 * marks the tab and sets mPageTag for reporting; item clicks go to the listener given at
 * construction.
 */
package com.baidu.ugc.ui.adapter.holder;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongBaseBean;
import com.baidu.ugc.bean.KSongConfig;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.bean.TopicSelect;
import com.baidu.ugc.ui.widget.CaptureViewPager;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoKSongSelectActivity;
import com.baidu.ugc.ui.activity.UgcVideoSingerActivity;
import com.baidu.ugc.adapter.ChorusAdapter;
import com.baidu.ugc.adapter.KSongMusicAdapter;
import com.baidu.ugc.adapter.PagerViewAdapter;
import com.baidu.ugc.adapter.SingerAdapter;
import com.baidu.ugc.ui.adapter.KSongMenuAdapter;
import com.baidu.ugc.ui.net.KSongRequestBeanUtils;
import com.baidu.ugc.ui.view.BasePagerView;
import com.baidu.ugc.ui.view.KSongBasePagerView;
import com.baidu.ugc.ui.view.KSongChorusPagerView;
import com.baidu.ugc.ui.view.KSongRecommendPagerView;
import com.baidu.ugc.ui.view.KSongSingerPagerView;
import com.baidu.ugc.ui.view.KSongTabItem;
import com.baidu.ugc.ui.view.MultiKSongTabBar;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KSongPagerHolder extends KSongBaseHolder {

    /**
     * Host activity; pauseMusic casts it to UgcVideoKSongSelectActivity, so any page change needs
     * that activity type.
     */
    public BaseActivity mContext;
    public CaptureViewPager mViewPager;
    private PagerViewAdapter mAdapter;
    private MultiKSongTabBar mSwitchTabBar;
    /**
     * The same list instance is handed to mAdapter in the constructor, so edits here only need
     * notifyDataSetChanged; its order must match the order of tabs in mSwitchTabBar.
     */
    public List<BasePagerView> mViewList = new ArrayList<>();
    private KSongMenuAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Filled from the "preTab", "preTag" and "loc" extras on each bind, and may become null when
     * an extra is absent.
     */
    protected String mPagePreTab = "";
    protected String mPagePreTag = "";
    protected String mPagePreLoc = "";
    /**
     * Reporting values; mPageTab is fixed by initIntent, while mPageTag follows the selected
     * section and is sent through resetTabTag on each page change.
     */
    protected String mPageTab = "";
    protected String mPageTag = "";

    /**
     * These strings are both keys in the tab_switch JSON and accepted values of the "selectTab"
     * extra.
     */
    private static final String ACCOMPANY_SWITCH = "accompany_switch";
    private static final String SINGER_SWITCH = "singer_switch";
    private static final String CHORUS_SWITCH = "chorus_switch";
    private static final String ACTION_SWITCH = "action_switch";

    /**
     * Point at the pages built by the latest bind that enabled them; bind does not clear them, so
     * a section switched off later keeps a stale reference that is not in mViewList, and
     * getSelectTab then falls back to index 0.
     */
    private KSongRecommendPagerView mRecommendPagerView;
    private KSongSingerPagerView mSongSingerPagerView;
    private KSongChorusPagerView mChorusPagerView;
    public LinearLayout rlVpContainer;

    /**
     * Set to the config's cloudTabName only after an action tab response passes every check;
     * pageSelected uses it as the tag of action pages.
     */
    private String mActionTabName;
    private TopicSelect mTopicSelect;
    /**
     * topicStr is the raw "topic" extra passed on to the singer screen; tabSwitchStr is the raw
     * "tab_switch" JSON, null when the extra is missing.
     */
    private String topicStr;
    private String tabSwitchStr;

    public KSongPagerHolder(BaseActivity context, View itemView, KSongMenuAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        mContext = context;
        mViewPager = (CaptureViewPager) itemView.findViewById(R.id.multi_tab_view_pager);
        mSwitchTabBar = (MultiKSongTabBar) itemView.findViewById(R.id.multi_tab);
        rlVpContainer = itemView.findViewById(R.id.rl_vp_container);
        // The pager has no pages until bind fills mViewList and notifies the adapter.
        mAdapter = new PagerViewAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mSimpleOnPageChangeListener);
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Picks the starting page from the "selectTab" extra, or page 0 when there is none.
     */
    private void initDefaultData() {
        if (mContext.getIntent() != null && mContext.getIntent().getStringExtra("selectTab") != null) {
            String selectTab = mContext.getIntent().getStringExtra("selectTab");
            mViewPager.setCurrentItem(getSelectTab(selectTab));
            // Index 0 is handled by a direct pageSelected call, so the first page still gets its
            // tab highlight, playback stop and tag even when the pager is already showing it.
            if (getSelectTab(selectTab) == 0) {
                pageSelected(0);
            }
        } else {
            pageSelected(0);
        }
        // A second tab layout runs 300 ms later; the null check covers a holder whose tab bar is
        // gone by then.
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwitchTabBar != null) {
                    mSwitchTabBar.layoutTabs();
                }
            }
        }, 300);
    }

    /**
     * Maps a "selectTab" value to a page index and, as a side effect, sets mPageTag for the three
     * known names. Any other value, "action_switch" included, leaves the target null, so the loop
     * stops at once and 0 is returned with mPageTag unchanged. Example: recommend off, singer and
     * chorus on gives mViewList [singer, chorus], so "chorus_switch" returns 1.
     */
    public int getSelectTab(String selectTab) {
        KSongBasePagerView KSongBasePagerView = null;
        if (ACCOMPANY_SWITCH.equals(selectTab)) {
            KSongBasePagerView = mRecommendPagerView;
            mPageTag = "rec";
        } else if (SINGER_SWITCH.equals(selectTab)){
            KSongBasePagerView = mSongSingerPagerView;
            mPageTag = "singer";
        } else if (CHORUS_SWITCH.equals(selectTab)) {
            KSongBasePagerView = mChorusPagerView;
            mPageTag = "chorus";
        }
        int position = 0;
        if (mViewList != null){
            for (int i = 0; i < mViewList.size(); i++) {
                if (KSongBasePagerView == null) break;
                if (mViewList.get(i).equals(KSongBasePagerView)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void bind(int position, KSongBaseBean data) {
        super.bind(position, data);
        mViewList.clear();
        mSwitchTabBar.clearTabs();
        // The intent's tab_switch is read before the tabs are built, so a tab it disables is left
        // out from the first bind on.
        initIntent();
        // Without a start config no tabs or pages are added, and the pager stays empty.
        if (UgcSdk.getInstance() != null && UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
            KSongConfig songConfigEntity = UgcSdk.getInstance().getStartData().mKSongConfigEntity;
            // A section appears only when its config flag is true and tab_switch does not disable
            // it.
            if (songConfigEntity.accompanySwitch && getTabSwitchState(ACCOMPANY_SWITCH, 1)) {
                String accompanyName = ResourceReader.getString(R.string.ugc_ksong_tab_recommed);
                addKSongSwitchTab(accompanyName);
                mRecommendPagerView = new KSongRecommendPagerView(mContext);
                mRecommendPagerView.setOnItemClickListener(new KSongMusicAdapter.OnMusicClickListener() {
                    @Override
                    public void onItemClick(View v, int pos, MusicData info, String flag) {
                        onRecommendPagerViewItemClick(info, flag, false, false);
                    }
                });
                mViewList.add(mRecommendPagerView);
            }
            if (songConfigEntity.singerSwitch && getTabSwitchState(SINGER_SWITCH, 1)) {
                String singerName = ResourceReader.getString(R.string.ugc_ksong_tab_singer);
                addKSongSwitchTab(singerName);
                mSongSingerPagerView = new KSongSingerPagerView(mContext);
                mSongSingerPagerView.setOnItemClickListener(new SingerAdapter.OnSingerClickListener() {
                    @Override
                    public void onItemClick(View v, int pos, SingerInfoBean info, String flag) {
                        // The singer screen gets the current page tab and tag plus the raw topic
                        // string; the click report is sent only when a report callback is
                        // registered.
                        UgcVideoSingerActivity.launch(mContext.getActivity(),
                                mPageTab, mPageTag, SingerInfoBean.toJson(info), topicStr);
                        if(UgcSdk.getInstance().getUgcSdkReportCallback() != null){
                            UgcSdk.getInstance().getUgcSdkReportCallback()
                                    .doClickReport("singer_detail", mContext.getPageTab(), null, null,
                                            mContext.getPreTab(), mContext.getPreTag(),
                                            UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                    }
                });
                mViewList.add(mSongSingerPagerView);
            }
            if (songConfigEntity.chorusSwitch && getTabSwitchState(CHORUS_SWITCH, 1)) {
                String chorusName = ResourceReader.getString(R.string.ugc_ksong_tab_chorus);
                addKSongSwitchTab(chorusName);
                mChorusPagerView = new KSongChorusPagerView(mContext);
                mChorusPagerView.setOnItemClickListener(new ChorusAdapter.ChorusItemClickListener() {

                    @Override
                    public void onChorusItemClick(View v, int pos, ChorusInfoBean info, String flag) {
                        onChorusPagerViewItemClick(info, flag, false);
                    }
                });
                mViewList.add(mChorusPagerView);
            }
        }
        // Notifying once after all additions keeps adapter count and tab count in step before the
        // first page is selected.
        mAdapter.notifyDataSetChanged();
        mSwitchTabBar.layoutTabs();
        // initIntent (above) resets mPageTag to "rec" before initDefaultData lets getSelectTab
        // override it, so this order matters.
        initDefaultData();
        requestActionTabType();
    }

    /**
     * Appends a tab whose selection moves the pager to the tab's own position, which is correct
     * only while tab order equals mViewList order.
     */
    private KSongTabItem addKSongSwitchTab(String title){
        KSongTabItem tab = new KSongTabItem(mContext);
        tab.setTitle(title);
        tab.setTabListener(new MultiKSongTabBar.TabSelectListener() {
            @Override
            public void onTabSelected(KSongTabItem tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
        });
        mSwitchTabBar.addTab(tab);
        return tab;
    }

    /**
     * Returns true when there is no tab_switch extra or it fails to parse. Otherwise a switch is
     * on only when its value equals defaultValue, and a missing key reads as defaultValue. Example
     * with defaultValue 1: {"singer_switch":0} turns singer off, leaves accompany on, and a value
     * of 2 also turns it off.
     */
    private boolean getTabSwitchState(String switchName, int defaultValue) {
        boolean switchState = true;
        if (tabSwitchStr == null) {
            return switchState;
        }
        if (tabSwitchStr != null) {
            try {
                JSONObject tampSwitchJson = new JSONObject(tabSwitchStr);
                int switchStateValue = tampSwitchJson.optInt(switchName, defaultValue);
                if (switchStateValue != defaultValue) {
                    switchState = false;
                } else {
                    switchState = true;
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return switchState;
    }

    /**
     * Public hook for outside code to re-run tab layout, for example after sizes change.
     */
    public void notifyTabBar() {
        mSwitchTabBar.layoutTabs();
    }

    /**
     * Resets page tab and tag to their defaults and reloads the extras on every bind.
     */
    private void initIntent() {
        mPageTab = "video_karaoke_choose";
        mPageTag = "rec";
        if (mContext.getIntent() != null) {
            mPagePreTab = mContext.getIntent().getStringExtra("preTab");
            mPagePreTag = mContext.getIntent().getStringExtra("preTag");
            mPagePreLoc = mContext.getIntent().getStringExtra("loc");

            topicStr = mContext.getIntent().getStringExtra("topic");
            // mTopicSelect is only replaced when a topic is present; a missing topic leaves the
            // earlier object in place.
            if (topicStr != null) {
                mTopicSelect = new TopicSelect();
                mTopicSelect.parse(topicStr);
            }
            tabSwitchStr = mContext.getIntent().getStringExtra("tab_switch");
        }
    }

    /**
     * The tab is marked even for an out-of-range position; page work runs only for a valid index.
     */
    public void pageSelected(int position) {
        mSwitchTabBar.setSelectItem(position);
        if (mAdapter != null && mViewList != null && position >= 0 && position < mViewList.size()) {
            BasePagerView currentView = mViewList.get(position);
            // Playback stops before any page reports or refreshes, so audio never carries over to
            // the new page.
            pauseMusic();
            for (BasePagerView pagerView : mViewList) {
                if (pagerView == null || currentView == null) continue;
                // Only section pages take part; other page types are neither reported nor
                // refreshed.
                if (!(pagerView instanceof KSongBasePagerView)) {
                    continue;
                }
                if (pagerView.equals(currentView)) {
                    pagerView.reportTabView(null);
                    if (pagerView instanceof KSongRecommendPagerView) {
                        // An action page has pendingRefresh true, so it reports under the cloud
                        // tab name when one is set; other recommend pages report "rec". Chorus
                        // pages follow the same rule below.
                        if (!((KSongRecommendPagerView) pagerView).pendingRefresh || TextUtils.isEmpty(mActionTabName)) {
                            mPageTag = "rec";
                        } else {
                            mPageTag = mActionTabName;
                        }
                    } else if (pagerView instanceof KSongSingerPagerView) {
                        mPageTag = "singer";
                    } else if (pagerView instanceof KSongChorusPagerView) {
                        if (!((KSongChorusPagerView) pagerView).pendingRefresh || TextUtils.isEmpty(mActionTabName)) {
                            mPageTag = "chorus";
                        } else {
                            mPageTag = mActionTabName;
                        }
                    }
                }else{
                    // Every section page that is not the selected one gets onVisible.
                    pagerView.onVisible();
                }
            }
        }
    }

    ViewPager.SimpleOnPageChangeListener mSimpleOnPageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // A tab bar with no current position (-1) is synced as soon as the pager
                    // scrolls.
                    if (mSwitchTabBar.getCurrentPosition() == -1) {
                        mSwitchTabBar.setSelectItem(position);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Runs before resetTabTag so the report carries the tag of the newly selected
                    // page.
                    pageSelected(position);
                    //埋点
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                            .resetTabTag(BaseActivity.toRealActivity(mContext).getClass().getSimpleName(), mPageTab, mPageTag,
                                    mPagePreTab, mPagePreTag);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    /**
     * Throws ClassCastException if the host is not UgcVideoKSongSelectActivity.
     */
    private void pauseMusic() {
        ((UgcVideoKSongSelectActivity) mContext).stopPlayback();
    }

    /**
     * Chorus clicks pass an empty string as the last argument; isAction is true only for the
     * action page.
     */
    private void onChorusPagerViewItemClick(ChorusInfoBean musicInfo, String flag, boolean isAction) {
        mOnItemClickListener.onChorusPagerViewItemClick(musicInfo, flag, isAction, "");
    }

    private void onRecommendPagerViewItemClick(MusicData musicInfo, String flag, boolean isAction, boolean autoSelect) {
        mOnItemClickListener.onRecommendPagerViewItemClick(musicInfo, flag, isAction, autoSelect);
    }

    /**
     * Gives the same MusicData to addMusicData of every recommend, singer and chorus page,
     * including an action page, since it is one of those types.
     */
    public void setSelecedMusic(MusicData musicData) {
        if (mViewList != null) {
            for (int i = 0; i < mViewList.size(); i++) {
                View view = mViewList.get(i);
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

    /**
     * Asks the server for an optional extra tab. Three gates must pass first: a config exists, its
     * cloud tab is visible, and tab_switch does not disable action_switch.
     */
    private void requestActionTabType() {
        if (UgcSdk.getInstance().getStartData().mKSongConfigEntity == null) {
            return;
        }
        if (!UgcSdk.getInstance().getStartData().mKSongConfigEntity.isCloudTabVisible()) {
            return;
        }
        if (!getTabSwitchState(ACTION_SWITCH, 1)) {
            return;
        }
        MVideoRequest request = new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/getkaraokelist";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                // The query parameters are fixed; no paging state is kept between calls.
                List<Pair<String, String>> parameterList = new ArrayList<Pair<String, String>>();
                parameterList.add(Pair.create("api_name", "getkaraokelist"));
                parameterList.add(Pair.create("pn", "1"));
                parameterList.add(Pair.create("ps", "20"));
                return parameterList;
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // The response is dropped when the holder has no pages or the activity is
                // finishing, since a tab would then be added to a dead screen.
                if (ListUtils.isEmpty(mViewList) ||
                        mAdapter == null || mSwitchTabBar == null) {
                    return;
                }
                if (UgcVideoKSongSelectActivity.toRealActivity(mContext).isFinishing()) {
                    return;
                }
                JSONObject karaokeObject = response.optJSONObject("getkaraokelist");
                if (karaokeObject == null) {
                    return;
                }
                // Only a "getkaraokelist" object with status 0 and a "data" object goes on; a
                // missing status reads as -1 and is rejected.
                int status = karaokeObject.optInt("status", -1);
                if (status != 0) {
                    return;
                }
                JSONObject data = karaokeObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // tab_type 3 builds an accompany recommend page and 4 builds a chorus page; every
                // other value, 0 included when the key is missing, adds nothing.
                int tabType = data.optInt("tab_type");
                if (tabType != 3 && tabType != 4) {
                    return;
                }
                mActionTabName = UgcSdk.getInstance().getStartData().mKSongConfigEntity.cloudTabName;

                if (tabType == 3) {
                    List<MusicData> accompanyRecList = KSongRequestBeanUtils.parseAccompanyRecList(data);
                    // An empty parsed list adds no tab, so the user never sees an empty action
                    // page.
                    if (ListUtils.isEmpty(accompanyRecList)) {
                        return;
                    }
                    // The new tab is deselected so the current selection keeps its highlight.
                    KSongTabItem accompanyTab = addKSongSwitchTab(mActionTabName);
                    if (accompanyTab != null) {
                        accompanyTab.deselect();
                    }

                    KSongRecommendPagerView pagerView = new KSongRecommendPagerView(mContext);
                    pagerView.setPendingRefresh(true);
                    // The page gets the whole response, not only the data object.
                    pagerView.setActionTabJsonObject(response);
                    // Appended last, so its index matches the tab just added after all section
                    // tabs.
                    mViewList.add(pagerView);
                    mAdapter.notifyDataSetChanged();
                    mSwitchTabBar.layoutTabs();
                    pagerView.setOnItemClickListener(new KSongMusicAdapter.OnMusicClickListener() {
                        @Override
                        public void onItemClick(View v, int pos, MusicData info, String flag) {
                            onRecommendPagerViewItemClick(info, flag, true, false);
                        }
                    });
                } else {
                    List<ChorusInfoBean> chorusRecList = KSongRequestBeanUtils.parseChorusRecList(data);
                    if (ListUtils.isEmpty(chorusRecList)) {
                        return;
                    }

                    KSongTabItem chorusTab = addKSongSwitchTab(mActionTabName);
                    if (chorusTab != null) {
                        chorusTab.deselect();
                    }

                    KSongChorusPagerView pagerView = new KSongChorusPagerView(mContext);
                    pagerView.setPendingRefresh(true);
                    pagerView.setActionTabJsonObject(response);
                    mViewList.add(pagerView);
                    mAdapter.notifyDataSetChanged();
                    mSwitchTabBar.layoutTabs();
                    pagerView.setOnItemClickListener(new ChorusAdapter.ChorusItemClickListener() {

                        @Override
                        public void onChorusItemClick(View v, int pos, ChorusInfoBean info, String flag) {
                            onChorusPagerViewItemClick(info, flag, true);
                        }
                    });
                }

                // The pager jumps to the new page only when the "selectTab" extra asked for the
                // action tab. Example: three sections plus the action page give a count of 4, so
                // position 3 is selected.
                String selectTab = mContext.getIntent().getStringExtra("selectTab");
                if (!TextUtils.equals(ACTION_SWITCH, selectTab)) {
                    return;
                }
                int pos = ListUtils.getCount(mViewList) - 1;
                if (pos < 0) {
                    return;
                }
                // pageSelected runs first so the tag and playback state are set even if
                // setCurrentItem gives no callback.
                pageSelected(pos);
                mViewPager.setCurrentItem(pos);
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

}
