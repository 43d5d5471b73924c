/*
 * Runs the screen for picking a karaoke song. Tapping a track previews it: MusicLoader fetches it,
 * BgMusicPlayer plays it, and the row flags mIsUsing, mIsPlaying and mProgress on MusicData drive
 * what the list or search results show. The karaoke and chorus buttons go through KSongLoader and
 * ChorusDownloader, and a finished karaoke load opens the shoot page. The state shared by all the
 * callbacks is currentMusic, selectedMusic, searchMode and paused. onCreate must run its steps in
 * order, because listeners need the loaders and the song data needs the adapter.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.draft.verify.DraftLauncher;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.adapter.KSongPagerAdapter;
import com.baidu.ugc.adapter.KSongSearchResultAdapter;
import com.baidu.ugc.beauty.panel.AudioFocusHelper;
import com.baidu.ugc.beauty.panel.ChorusDownloader;
import com.baidu.ugc.beauty.panel.KSongLoader;
import com.baidu.ugc.beauty.panel.MusicLoader;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.view.KSongContentLayout;
import com.baidu.ugc.ui.view.KSongSearchLayout;
import com.baidu.ugc.ui.widget.CaptureBottomTab;
import com.baidu.ugc.ui.widget.CaptureBottomTabBar;
import com.baidu.ugc.ui.widget.OutRecyclerView;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the callback for the loaders, the player and the adapter's row actions,
 * so all results come back through the overridden methods below.
 */
public class UgcVideoKSongSelectActivity extends BaseActivity implements View.OnClickListener, BgMusicPlayer.PlayerListener, MusicLoader.MusicCallback, KSongLoader.KSongCallback, ChorusDownloader.KSongListener, KSongPagerAdapter.KSongActionListener {

    private GridLayoutManager layoutManager;
    private ImageView closeButton;
    private OutRecyclerView recyclerView;
    private KSongPagerAdapter adapter;
    private CaptureBottomTabBar tabBar;

    private String topic;
    private TopicInfo topicInfo;

    private BgMusicPlayer bgMusicPlayer;
    private AudioFocusHelper audioFocusHelper;
    /**
     * The track being loaded or played, and the one whose flags playback changes touch.
     */
    private MusicData currentMusic;
    /**
     * The last value passed to updateCurrentMusic, which may be null. onMusicAction compares
     * tapped items with it by identity.
     */
    private MusicData selectedMusic;
    private MusicLoader musicLoader;
    private KSongLoader kSongLoader;
    private ChorusDownloader chorusDownloader;

    private KSongSearchLayout searchLayout;
    private KSongContentLayout contentLayout;

    /**
     * Set by the search listener. It decides whether row updates go to the search results or to
     * the pager adapter.
     */
    private boolean searchMode;
    /**
     * True from onPause until onResume. While set, ready callbacks do not start playback.
     */
    private boolean paused;

    /**
     * Every visual flag change goes through here so that the visible list redraws the row. It also
     * overwrites selectedMusic, including with null.
     */
    private void updateCurrentMusic(MusicData musicData) {
        selectedMusic = musicData;
        if (searchMode) {
            searchLayout.addMusicData(musicData);
        } else {
            adapter.notifyMusicUpdate(musicData);
        }
    }

    /**
     * Copies each entity's current select flag into defaultSelected. An empty or missing list
     * leaves the tab bar as it was.
     */
    private void initBottomTabs() {
        List<CaptureBottomTabEntity> bottomTabEntities = UgcSdk.getInstance().getStartData().getBottomTabEntities();
        if (!ListUtils.isEmptyList(bottomTabEntities)) {
            for (CaptureBottomTabEntity bottomTabEntity : bottomTabEntities) {
                bottomTabEntity.defaultSelected = bottomTabEntity.select;
            }
            tabBar.setData(bottomTabEntities);
        }
    }

    private void initRecycler() {
        initBottomTabs();
        // One span, and every item has span size 1, so items sit in a single full-width column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        // The adapter is created here, and initKSongData and onMusicAction use it, so initRecycler
        // must run before them.
        adapter = new KSongPagerAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(this);
    }

    private void initKSongData() {
        // A selectTab extra chooses the starting page by name. Without it the adapter opens on
        // position 0.
        if (getIntent() != null && getIntent().getStringExtra("selectTab") != null) {
            String selectString = getIntent().getStringExtra("selectTab");
            adapter.selectPage(selectString);
        } else {
            adapter.setTabPosition(0);
        }
        // 延迟 300ms 刷新页面
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        }, 300);
        // Audio focus is taken at start, before any track plays. stopPlayback gives it up again.
        requestAudioFocus();
    }

    private void parseIntent() {
        // These fixed values are sent in every report and passed to the shoot page as its pre-tab
        // and pre-tag.
        super.pageFrom = "video_karaoke_choose";
        super.pageType = "rec";
        if (getIntent() != null) {
            // The extra keys are written by launch: preTab goes to pageSource, preTag to pageId,
            // and loc to pageTag.
            super.pageSource = getIntent().getStringExtra("preTab");
            super.pageId = getIntent().getStringExtra("preTag");
            super.pageTag = getIntent().getStringExtra("loc");
            topic = getIntent().getStringExtra("topic");
            // topicInfo is built only when a topic string was passed in. Otherwise it stays null.
            if (topic != null) {
                topicInfo = new TopicInfo();
                topicInfo.parseJson(topic);
            }
        }
    }

    /**
     * Needs the loaders and views from findKSongViews, which is why onCreate calls that first.
     */
    private void setListeners() {
        musicLoader.setCallback(this);
        kSongLoader.setCallback(this);
        chorusDownloader.setListener(this);
        closeButton.setOnClickListener(this);
        tabBar.setOnItemClickListener(new CaptureBottomTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(CaptureBottomTab tab, CaptureBottomTabEntity data) {
                // A null entity or the tab that is already selected does nothing. The live tab
                // starts a live session and reports the click. Any other tab opens the shoot page
                // with the entity serialized to JSON and marked as coming from karaoke.
                if (data == null) {
                    return;
                }
                if (data.select) {
                    return;
                }
                if (data.isLive()) {
                    List<Pair<String, String>> params = new ArrayList<>();
                    params.add(new Pair<>("tab", pageFrom));
                    params.add(new Pair<>("tag", pageType));
                    CaptureProvided.instance().startLive(mContext, params);
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                "live", "karaoke_record", null, null,
                                pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                    }
                    return;
                }
                ShootLauncher.launchShoot(BaseActivity.getActivityFromContext(UgcVideoKSongSelectActivity.this), new ShootSchemeData().setPreTab(pageFrom).setPreTag(pageType).setBottomTabEntity(CaptureBottomTabEntity.toJsonString(data)).setFromKsong(true));
            }
        });

        // Search results use the same path as pager rows, but with isSearch true, so their reports
        // carry source "search".
        searchLayout.setOnItemClickListener(new KSongSearchResultAdapter.MusicItemClickListener() {
            @Override
            public void onMusicItemClick(View view, int position, MusicData data, String action) {
                onMusicAction(data, action, false, true);
            }
        });
        searchLayout.setSearchListener(new KSongSearchLayout.SearchListener() {
            @Override
            public void onSearchModeChanged(boolean enable) {
                // INVISIBLE hides the content but keeps its layout space. Playback stops on every
                // switch, and clearing mIsUsing stops the old track from showing as in use in the
                // list that becomes visible.
                searchMode = enable;
                contentLayout.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
                stopPlayback();
                if (currentMusic != null) {
                    currentMusic.mIsUsing = false;
                }
            }

            @Override
            public String getPageFrom() {
                return pageFrom;
            }

            @Override
            public String getPageType() {
                return pageType;
            }

            @Override
            public String getPageSource() {
                return UgcVideoKSongSelectActivity.this.getPageSource();
            }

            @Override
            public String getPageId() {
                return UgcVideoKSongSelectActivity.this.getPageId();
            }

            @Override
            public Context getActivity() {
                return UgcVideoKSongSelectActivity.this;
            }

            @Override
            public void onStopMusic() {
                stopPlayback();
                if (currentMusic != null) {
                    currentMusic.mIsUsing = false;
                }
            }

            @Override
            public void dismissLoading() {
                UgcVideoKSongSelectActivity.this.dismissLoading();
            }
        });

    }

    /**
     * Binds the views and builds the helpers. The content layout is given the search layout, and
     * each helper is built with the hosting activity.
     */
    private void findKSongViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        tabBar = (CaptureBottomTabBar) findViewById(R.id.capture_bottom_tab_bar);
        searchLayout = (KSongSearchLayout) findViewById(R.id.ksong_search_layout);
        contentLayout = (KSongContentLayout) findViewById(R.id.ksong_content);
        contentLayout.setKSongSearchLayout(searchLayout);
        audioFocusHelper = new AudioFocusHelper(BaseActivity.getActivityFromContext(getActivity()));

        musicLoader = new MusicLoader(BaseActivity.getActivityFromContext(getActivity()));
        kSongLoader = new KSongLoader(BaseActivity.getActivityFromContext(getActivity()));
        chorusDownloader = new ChorusDownloader(BaseActivity.getActivityFromContext(getActivity()));
        recyclerView = (OutRecyclerView) findViewById(R.id.ksong_content_recycler);
    }

    /**
     * Every argument travels as a string extra and may be null. tabSwitch and asyncUpload are
     * stored under "tab_switch" and "sync_upload".
     */
    public static void launch(Context context, String selectTab, String topic, String tabSwitch, String asyncUpload, String preTab, String preTag, String loc) {
        Intent intent = new Intent(context, UgcVideoKSongSelectActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putString("selectTab", selectTab);
        bundle.putString("topic", topic);
        bundle.putString("tab_switch", tabSwitch);
        bundle.putString("sync_upload", asyncUpload);
        bundle.putString("preTab", preTab);
        bundle.putString("preTag", preTag);
        bundle.putString("loc", loc);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onMusicAction(MusicData data, String action, boolean isHeadPlay, boolean isSearch) {
        // Returns early if a click arrives before findKSongViews has created the loaders.
        if (musicLoader == null) {
            return;
        }
        // "KSONG_BTN" starts a karaoke load, which ends in onKSongReady or onKSongLoaded. Any
        // other action previews the track.
        if ("KSONG_BTN".equals(action)) {
            kSongLoader.load(data);

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && data != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                params.add(new AbstractMap.SimpleEntry<>("music_id", data.id));
                params.add(new AbstractMap.SimpleEntry<>("source", isSearch ? "search" : "rec"));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("karaoke_btn",
                        getPageFrom(), pageType, null, getPageSource(), getPageId(),
                        UgcSdk.getInstance().getStartData().mPreLoc, params);
            }
        } else {
            // Preview path. If the tapped item is the same object as selectedMusic and its file
            // exists with progress 100, its flags are kept as they are. Otherwise the old track is
            // stopped and cleared, and the tapped one starts again from progress 0. For example,
            // tapping a fully downloaded track a second time skips the reset, while tapping
            // another track resets both.
            if (data != null) {
                MusicData old = selectedMusic;
                boolean prepareSuccess = false;
                if (old != null && old == data) {
                    if (data.localPath != null) {
                        File file = new File(data.localPath);
                        if (new File(data.localPath).exists() && data.mProgress == 100) {
                            prepareSuccess = true;
                        }
                    }
                }
                if (!prepareSuccess) {
                    if (old != null) {
                        if (old.mIsPlaying) {
                            stopPlayback();
                        }
                        // stopPlayback 可能已更新 selectedMusic
                        MusicData last = selectedMusic;
                        last.mIsUsing = false;
                        last.mIsPlaying = false;
                    }
                    data.mProgress = 0;
                    data.mIsUsing = true;
                    data.mIsPlaying = false;
                    // The first call redraws the outgoing row. The second, after currentMusic
                    // changes, redraws the new row and leaves selectedMusic equal to data.
                    updateCurrentMusic(currentMusic);
                    currentMusic = data;
                    updateCurrentMusic(currentMusic);
                }

                // The pager index sent to the loader is the music list size minus one for head
                // play, and 0 otherwise. With five tracks, a head play sends 4. onMusicReady
                // ignores the result unless the adapter's current page still equals this index.
                musicLoader.load(data, action, isHeadPlay ? ListUtils.sizeOf(adapter.getMusicList()) - 1 : 0);
            }

            // Every preview tap sends both a karaoke_detail click and a karaoke_play_start notice
            // with the same music_id and source params.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && data != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                params.add(new AbstractMap.SimpleEntry<>("music_id", data.id));
                params.add(new AbstractMap.SimpleEntry<>("source", isSearch ? "search" : "rec"));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("karaoke_detail",
                        getPageFrom(), pageType, null, getPageSource(), getPageId(),
                        UgcSdk.getInstance().getStartData().mPreLoc, params);
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "notice",
                        "karaoke_play_start",
                        getPageFrom(), pageType, null, getPageSource(), getPageId(),
                        UgcSdk.getInstance().getStartData().mPreLoc, params);
            }
        }
    }

    @Override
    public void onChorusAction(ChorusInfoBean data, String action, boolean isUgc, String fromPage) {
        // An empty fromPage falls back to this screen's pageFrom for the chorus reports.
        if (TextUtils.isEmpty(fromPage)) {
            fromPage = pageFrom;
        }
        // CHORUS_BTN starts the chorus download. Any other action opens the detail page through
        // the SDK scheme jump, but only when a detail command is present. music_id is reported
        // only when musicInfo exists, while vid is always added.
        if ("CHORUS_BTN".equals(action)) {
            chorusDownloader.start(data);

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && data != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                if (data.musicInfo != null) {
                    params.add(new AbstractMap.SimpleEntry<>("music_id", data.musicInfo.id));
                }
                params.add(new AbstractMap.SimpleEntry<>("vid", data.chorusVideoVid));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("chorus_btn",
                        fromPage, getPageType(), null, getPageSource(), getPageId(),
                        UgcSdk.getInstance().getStartData().mPreLoc, params);
            }
        } else {
            if (data != null && data.chorusDetailCmd != null) {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJump(data.chorusDetailCmd, BaseActivity.getActivityFromContext(this));
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && data != null) {
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                if (data.musicInfo != null) {
                    params.add(new AbstractMap.SimpleEntry<>("music_id", data.musicInfo.id));
                }
                params.add(new AbstractMap.SimpleEntry<>("vid", data.chorusVideoVid));
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("chorus_detail",
                        fromPage, getPageType(), null, getPageSource(), getPageId(),
                        UgcSdk.getInstance().getStartData().mPreLoc, params);
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "video_read",
                        "chorus_detail",
                        "chorus", null, null,
                        getPageSource(), getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, params);
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                        "action",
                        "playstart",
                        "chorus", null, null,
                        getPageSource(), getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, params);
            }
        }
    }

    /**
     * Starts the player only if one exists, but requests audio focus in either case.
     */
    private void startPlayerAndRequestFocus() {
        if (bgMusicPlayer != null) {
            bgMusicPlayer.startPlayback();
        }
        requestAudioFocus();

    }

    /**
     * Reports only when a report callback, a player and its track all exist. It marks the track as
     * played and sends its name as title_singer. The page source and id slots are filled with
     * pageFrom and pageType.
     */
    private void reportPlayStart() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            if (bgMusicPlayer == null) {
                return;
            }
            MusicData musicData = bgMusicPlayer.getMusicData();
            if (musicData == null) {
                return;
            }
            musicData.isPlayedExceptH5 = true;
            List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("name", musicData.title + "_" + musicData.singer));
            params.add(new AbstractMap.SimpleEntry<>("music_id", musicData.id));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("karaoke_play_start",
                    pageFrom, pageType, null, pageFrom, pageType,
                    UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    /**
     * Acts only on "KSONG" results for the page that is still current. It handles only a track
     * that is still marked in use, setting it to fully downloaded. Any other result clears the
     * selection through updateCurrentMusic(null).
     */
    @Override
    public void onMusicReady(MusicData musicData, String action, int pagerIndex) {
        if (musicData != null && "KSONG".equals(action) && adapter.getCurrentPageIndex() == pagerIndex) {
            if (musicData.mIsUsing) {
                musicData.mProgress = 100;
                // A new player is prepared when none exists or when it holds a different track. If
                // the player exists but holds no track, nothing is prepared.
                if (bgMusicPlayer == null || (bgMusicPlayer != null && bgMusicPlayer.getMusicData() != null && bgMusicPlayer.getMusicData() != musicData)) {
                    preparePlayer(musicData);
                }
                // The ready event works as a play/pause toggle. A playing track is paused. A
                // stopped one starts, unless the activity is in the background.
                if (musicData.mIsPlaying) {
                    musicData.mIsPlaying = false;
                    bgMusicPlayer.pause();
                } else {
                    if (!paused) {
                        musicData.mIsPlaying = true;
                        startPlayerAndRequestFocus();
                    }
                }
                updateCurrentMusic(currentMusic);
            }
        } else {
            updateCurrentMusic(null);
        }
    }

    /**
     * When the player is ready it starts only in the foreground, and the play start is reported
     * only then. The current track is always marked in use, with its playing flag set to the
     * inverse of paused.
     */
    @Override
    public void onPlayerReady(MediaPlayerCore mediaPlayer) {
        if (bgMusicPlayer != null && !paused) {
            startPlayerAndRequestFocus();
            reportPlayStart();
        }

        if (currentMusic != null) {
            currentMusic.mIsUsing = true;
            currentMusic.mIsPlaying = paused ? false : true;
        }
        updateCurrentMusic(currentMusic);
    }

    /**
     * Returns a failure message when the context or either SDK callback is missing, or when a
     * draft is busy publishing. It returns null once the mini video player has been released and
     * the shoot page launched.
     */
    public String launchShootPage(String pageFrom, String pageType, int recordStatus, KSongData kSongData) {
        if (mContext == null || UgcSdk.getInstance().getUgcSdkCallback() == null || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return "拍摄页启动失败：UgcSdk-startActivity" + " 参数为空4";
        }
        if (DraftLauncher.checkBusy()) {
            return "拍摄页启动失败：UgcSdk-startActivity" + " 正在发布视频4";
        }
        UgcSdk.getInstance().getUgcSdkCallback().releaseMiniVideoPlayer();
        ShootLauncher.launchShoot(getActivity(), new ShootSchemeData().setPreTab(pageFrom).setPreTag(pageType).setStartWithMultipleTask(false).setFollow(false).setRecordStatus(recordStatus).setkSongData(KSongData.toJson(kSongData)));
        return null;
    }

    /**
     * Both karaoke paths open the shoot page with record status 602. They differ only in the
     * karaoke type set on the data, 3 here and 1 in onKSongLoaded.
     */
    @Override
    public void onKSongReady(KSongData kSongData) {
        kSongData.mKsongType = 3;
        launchShootPage(pageFrom, pageType, 602, kSongData);
    }

    @Override
    public void onKSongLoaded(KSongData kSongData) {
        kSongData.mKsongType = 1;
        launchShootPage(pageFrom, pageType, 602, kSongData);
    }


    /**
     * The player is created once and reused. Each call sets a new current track, forces its volume
     * to full (1f) and hands it to the player.
     */
    public void preparePlayer(MusicData musicData) {
        currentMusic = musicData;
        if (bgMusicPlayer == null) {
            bgMusicPlayer = new BgMusicPlayer();
            bgMusicPlayer.setPlayerListener(this);
        }
        musicData.mVolume = 1f;
        bgMusicPlayer.setMusicData(musicData);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, and it ends the activity.
        if (view == closeButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_video_k_song_select_activity);
        setupStatusBar();
        parseIntent();
        findKSongViews();
        setListeners();
        initRecycler();
        initKSongData();
    }

    @Override
    protected void onDestroy() {
        // The player is released and then set to null, so later ready callbacks see no player and
        // do not start it.
        super.onDestroy();
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        if (tabBar != null) {
            tabBar.releaseAnimator();
        }
        if (searchLayout != null) {
            searchLayout.reset();
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.main_black_bg;
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * Only the bottom tabs are rebuilt from the SDK start data. The new intent's extras are not
     * read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initBottomTabs();
    }

    @Override
    protected void onPause() {
        // Playback stops before paused is set. From then on, ready callbacks that arrive in the
        // background leave the track stopped.
        super.onPause();
        stopPlayback();
        paused = true;
    }

    /**
     * Public so the search layout can stop the preview. It clears the playing flag, redraws the
     * row, pauses the player and gives up audio focus, skipping any part whose object is null.
     */
    public void stopPlayback() {
        if (currentMusic != null) {
            currentMusic.mIsPlaying = false;
            updateCurrentMusic(currentMusic);
        }
        if (bgMusicPlayer != null) {
            bgMusicPlayer.pause();
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }

    private void requestAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing paused does not restart playback. The user has to tap again. The live tab is
        // refreshed only while the tab bar is visible.
        paused = false;
        if (tabBar != null && tabBar.getVisibility() == View.VISIBLE) {
            tabBar.refreshLiveTab();
        }
    }

    @Override
    public void onMusicFailed() {
        if (currentMusic != null) {
            currentMusic.mProgress = 0;
            currentMusic.mIsUsing = false;
            currentMusic.mIsPlaying = false;
            updateCurrentMusic(currentMusic);
        }
    }

    /**
     * Forwards the flag to the recycler, so it must not be called before findKSongViews has bound
     * it.
     */
    public void setRecyclerNeedIntercept(boolean intercept) {
        recyclerView.setNeedIntercept(intercept);
    }

    /**
     * Ignored until initRecycler has created the adapter.
     */
    public void setChorusShown(boolean isChorusShown) {
        if (adapter != null) {
            adapter.setChorusShown(isChorusShown);
        }
    }
}
