/*
 * Shows a singer's song list with a close button, plays song previews, and opens the karaoke
 * shooting page. launch() packs the singer and topic JSON into intent extras, and initIntentData
 * reads them back. A song click goes to MusicLoader, whose result arrives in onMusicReady and
 * feeds one lazily created BgMusicPlayer. onPlayerReady then starts playback. The karaoke button
 * goes to KSongLoader, and onKSongLoaded hands the data to startRecord. Play state lives in the
 * MusicData flags mIsUsing, mIsPlaying and mProgress, which the list adapter reads through
 * showMusic, while the paused flag keeps loads that finish in the background from starting sound.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SingerInfoBean;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.draft.verify.DraftLauncher;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.adapter.KSongMusicAdapter;
import com.baidu.ugc.beauty.panel.KSongLoader;
import com.baidu.ugc.beauty.panel.MusicLoader;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.view.KSongSingerDetailPagerView;
import com.baidu.ugc.utils.Logger;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;

/**
 * 歌手详情页
 */
public class UgcVideoSingerActivity extends BaseActivity implements View.OnClickListener, MusicLoader.MusicCallback,
        KSongMusicAdapter.OnMusicClickListener, BgMusicPlayer.PlayerListener, KSongLoader.KSongCallback {

    private ImageView closeView;
    private TextView singerNameView;
    private KSongSingerDetailPagerView detailView;
    private MusicLoader singerPresenter;
    private KSongLoader karaokePresenter;
    private BgMusicPlayer musicPlayer;

    /**
     * The song last handed to the player or chosen for loading; onPlayerReady and onMusicFailed
     * update its flags.
     */
    private MusicData currentMusic;
    /**
     * The item last passed to the adapter by showMusic; onItemClick compares a click against it to
     * tell a repeat click from a new song.
     */
    private MusicData lastMusic;
    private TopicInfo topicData;
    /**
     * True from onPause until onResume; both onMusicReady and onPlayerReady check it so a song
     * that finishes loading while the page is hidden stays silent.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle saveInstanceStatus) {
        super.onCreate(saveInstanceStatus);
        setContentView(UgcLayoutIds.ugc_video_singer_activity);
        // initViews must run first, because setListeners and initIntentData use the views and
        // loaders it creates.
        initViews();
        setListeners();
        initIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            // Dropping the reference after release lets playMusic build a new player if it is
            // called again.
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        detailView.reportTabView(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused before the flag is set, and pausePlayer also redraws the current
        // song as stopped.
        pausePlayer();
        paused = true;
    }

    /**
     * 初始化
     */
    private void initIntentData() {
        if (getIntent() != null) {
            // The keys match the ones launch() writes: preTab, preTag, topic and
            // singerInfoBeanStr; pageSource and pageId are not declared here and are filled from
            // these extras.
            pageSource = getIntent().getStringExtra("preTab");
            pageId = getIntent().getStringExtra("preTag");
            String topicInfoJson = getIntent().getStringExtra("topic");
            // Without a topic extra, topicData stays null.
            if (topicInfoJson != null) {
                topicData = new TopicInfo();
                topicData.parseJson(topicInfoJson);
            }
        }
        if (getIntent() != null && getIntent().getStringExtra("singerInfoBeanStr") != null) {
            SingerInfoBean bean = SingerInfoBean.parse(getIntent().getStringExtra("singerInfoBeanStr"));
            // If the singer JSON fails to parse, the title text and the pager's singer id stay
            // unset.
            if (bean != null) {
                singerNameView.setText(bean.name);
                detailView.setSingerId(bean.id);
            }
        }

        // The intercept listener is cleared after the intent data is applied (the pager view has no
        // play-click listener of its own to clear), so only the item click listener drives playback
        // here.
        detailView.setNeedIntercepectListener(null);
    }

    private void setListeners() {
        closeView.setOnClickListener(this);
        detailView.setOnItemClickListener(this);
        // Both loaders call back into this activity: MusicLoader through
        // onMusicReady/onMusicFailed, KSongLoader through onKSongLoaded.
        singerPresenter.setCallback(this);
        karaokePresenter.setCallback(this);
    }

    private void initViews() {
        // pageFrom is reused as the pre-tab in onKSongLoaded and as the page name in the click
        // reports.
        pageFrom = "video_singer_detail";
        pageType = "";
        closeView = (ImageView) findViewById(UgcResourceIds.iv_close);
        singerNameView = (TextView) findViewById(UgcResourceIds.singer_name);
        detailView = (KSongSingerDetailPagerView) findViewById(UgcResourceIds.k_song_view);
        singerPresenter = new MusicLoader(getActivity());
        karaokePresenter = new KSongLoader(getActivityFromContext(getActivity()));
    }

    /**
     * 打开歌手详情页
     */
    public static void launch(Context context, String preTabPageSource, String preTagPageId, String singerBeanJsonStr,
            String topicJsonStr) {
        Intent intent = new Intent(getActivityFromContext(context), UgcVideoSingerActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putString("preTab", preTabPageSource);
        bundle.putString("preTag", preTagPageId);
        bundle.putString("singerInfoBeanStr", singerBeanJsonStr);
        bundle.putString("topic", topicJsonStr);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            finish();
        }
    }

    /**
     * Marks the current song as stopped and refreshes the list before pausing the player; onPause
     * calls it, and so does onItemClick when it switches away from a playing song.
     */
    private void pausePlayer() {
        if (currentMusic != null) {
            currentMusic.mIsPlaying = false;
            showMusic(currentMusic);
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /**
     * Stores data as lastMusic and gives it to the recommend adapter as its current music, so the
     * list redraws from the song's flags.
     */
    private void showMusic(MusicData data) {
        this.lastMusic = data;
        detailView.recommendAdapter.setCurrentMusic(data);
    }

    @Override
    public void onKSongLoaded(KSongData karaokeData) {
        // Marks the data as karaoke type 1 and opens the shooting page with pageFrom as pre-tab
        // and "rec" as pre-tag; any failure string that startRecord returns is ignored here.
        karaokeData.mKsongType = 1;
        startRecord(pageFrom, "rec", 602, karaokeData);
    }

    @Override
    public void onMusicReady(MusicData musicData, String musicFrom, int downloadType) {
        // Only results from the KSONG source change state; KSONG_BTN results are only logged.
        if (musicData != null && "KSONG".equals(musicFrom)) {
            // onItemClick sets mIsUsing on a newly chosen song, so this branch covers both a fresh
            // download and a repeat click: progress is forced to 100, and the player gets this
            // song if there is no player yet or it holds a different song.
            if (musicData.mIsUsing) {
                musicData.mProgress = 100;
                if (musicPlayer == null || (musicPlayer != null && musicPlayer.getMusicData() != null
                        && musicPlayer.getMusicData() != musicData)) {
                    playMusic(musicData);
                }
                // Play state toggles: a playing song pauses, and a stopped one starts unless the
                // page is paused, in which case mIsPlaying stays false.
                if (musicData.mIsPlaying) {
                    musicData.mIsPlaying = false;
                    musicPlayer.pause();
                } else {
                    if (paused) {
                        // 界面处于暂停时不播放
                    } else {
                        musicData.mIsPlaying = true;
                        musicPlayer.startPlayback();
                    }
                }
                currentMusic = musicData;
                showMusic(musicData);
            } else {
                // A song not marked in use is only loaded into the player; onPlayerReady starts it
                // when the player reports ready.
                playMusic(musicData);
            }
        } else if (musicData != null && "KSONG_BTN".equals(musicFrom)) {
            Logger.debug("KSONG_BTN");
        }
    }

    @Override
    public void onPlayerReady(MediaPlayerCore player) {
        // Starts playback unless paused and sets currentMusic's flags to match, so a song that
        // loaded in the background shows as in use but not playing.
        if (musicPlayer != null) {
            if (!paused) {
                musicPlayer.startPlayback();
            }
        }
        if (currentMusic != null) {
            currentMusic.mIsUsing = true;
            currentMusic.mIsPlaying = !paused;
        }
        showMusic(currentMusic);
    }

    /**
     * Creates the player on first use and registers this activity as its listener; every song is
     * loaded at volume 1, and nothing starts playing here.
     */
    public void playMusic(MusicData musicData) {
        currentMusic = musicData;
        if (musicPlayer == null) {
            musicPlayer = new BgMusicPlayer();
            musicPlayer.setPlayerListener(this);
        }
        musicData.mVolume = 1;
        musicPlayer.setMusicData(musicData);
    }

    @Override
    public void onMusicFailed() {
        // Resets the current song to not downloaded, not in use and not playing, so the list shows
        // it as idle.
        if (currentMusic != null) {
            currentMusic.mProgress = 0;
            currentMusic.mIsUsing = false;
            currentMusic.mIsPlaying = false;
            showMusic(currentMusic);
        }
    }

    @Override
    public void onItemClick(View view, int pos, MusicData data, String from) {
        if (singerPresenter != null) {
            // from selects the action: KSONG_BTN opens karaoke, and any other value previews the
            // song.
            if ("KSONG_BTN".equals(from)) {
                // The karaoke button loads karaoke data; recording starts in onKSongLoaded.
                karaokePresenter.load(data);
                // A click report is sent only when the SDK report callback exists and data is
                // non-null; music_id carries the song id.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && data != null) {
                    ArrayList extList = new ArrayList<>();
                    // 歌曲id
                    extList.add(new AbstractMap.SimpleEntry("music_id", data.id));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("karaoke_btn", "video_karaoke_choose",
                            "video_singer_detail", null, getPageSource(), getPageId(),
                            UgcSdk.getInstance().getStartData().mPreLoc, extList);
                }
            } else {
                // A fresh start is needed when the clicked song differs from lastMusic, has no
                // local file, or has mProgress other than 100; a repeat click on a song at 100
                // whose file exists skips it, and onMusicReady then toggles play and pause.
                if (data != null) {
                    // 重新播放或播放新的歌
                    if (lastMusic == null || lastMusic != data || null == data.localPath
                            || !new File(data.localPath).exists() || data.mProgress != 100) {
                        // The previous song is paused if it is playing and cleared, and the new
                        // one starts at progress 0, in use and not playing.
                        if (lastMusic != null) {
                            if (lastMusic.mIsPlaying) {
                                pausePlayer();
                            }
                            lastMusic.mIsUsing = false;
                            lastMusic.mIsPlaying = false;
                        }
                        data.mProgress = 0;
                        data.mIsUsing = true;
                        data.mIsPlaying = false;
                        showMusic(currentMusic);
                        currentMusic = data;
                    }
                    // load runs on every click with a non-null song, for both fresh and repeat
                    // clicks.
                    singerPresenter.load(data, from, 0);
                }
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && data != null) {
                    ArrayList extList = new ArrayList<>();
                    // 歌曲id
                    extList.add(new AbstractMap.SimpleEntry("music_id", data.id));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("karaoke_detail", getPageFrom(),
                            "video_singer_detail", null, getPageSource(), getPageId(),
                            UgcSdk.getInstance().getStartData().mPreLoc, extList);

                    // After the click report, a second report marks the start of karaoke playback
                    // with the same extras.
                    UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice", "karaoke_play_start",
                            getPageFrom(), "video_singer_detail", null, getPageSource(), getPageId(),
                            UgcSdk.getInstance().getStartData().mPreLoc, extList);
                }
            }
        }
    }

    /**
     * 启动录制
     */
    public String startRecord(String pageSource, String pageId, int recordStatus, KSongData karaokeData) {
        // Returns null after launching, or a failure message when the context or either SDK
        // callback is missing, or when DraftLauncher.checkBusy() is true.
        if (null == mContext || null == UgcSdk.getInstance().getUgcSdkCallback()
                || null == UgcSdk.getInstance().getUgcSdkReportCallback()) {
            return "拍摄页启动失败：UgcSdk-startActivity 参数为空4";
        }

        if (DraftLauncher.checkBusy()) {
            return "拍摄页启动失败：UgcSdk-startActivity 正在发布视频4";
        }

        // 释放插件小视频播放器
        UgcSdk.getInstance().getUgcSdkCallback().releaseMiniVideoPlayer();
        // The karaoke data goes to the shooting page as JSON, with multiple-task and follow both
        // off.
        ShootLauncher.launchShoot(mContext,
                new ShootSchemeData().setPreTab(pageSource).setPreTag(pageId).setStartWithMultipleTask(false)
                        .setFollow(false).setRecordStatus(recordStatus).setkSongData(KSongData.toJson(karaokeData)));
        return null;
    }
}
