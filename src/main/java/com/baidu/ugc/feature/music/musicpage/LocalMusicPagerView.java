/*
 * Shows the device's local music as one page of the music menu, and holds back the first load
 * behind a prompt row. initData builds a LocalMusicPermission loader whose callback fills the
 * shared adapter. onPageEnter starts a load only once the stored first-use flag is false;
 * otherwise showDefaultPage shows a single MusicMoreBean row whose click clears the flag and
 * loads. Loaded lists always end with one MusicMoreBean row, and errors replace the whole list
 * with one such row. Report fields from the base class go to the loader when it is created and
 * again on each setCatId.
 */
package com.baidu.ugc.feature.music.musicpage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.MusicBaseBean;
import com.baidu.ugc.drawable.ColorRes;
import com.baidu.ugc.colorres.LayoutIds;
import com.baidu.ugc.feature.music.bean.LocalMusicResult;
import com.baidu.ugc.feature.music.bean.MusicMoreBean;
import com.baidu.ugc.music.LocalMusicPermission;
import com.baidu.ugc.music.MusicLoadCallback;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.utils.PrefUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicPagerView extends MusicBasePagerView {
    /**
     * Preference key for the first-use flag. A missing value reads as true, so a fresh install
     * shows the prompt row and onPageEnter does not load until that row is tapped.
     */
    private static String firstUseKey = "ugc_local_music_first_use";

    /**
     * Created in initData. The prompt-row click listeners use it without a null check; they are
     * only built once it exists, because showDefaultPage returns early while it is null and
     * onError runs only after initData.
     */
    private LocalMusicPermission musicLoader;

    /**
     * Set in onPageEnter and read in onPageLeave to work out how long the page stayed visible.
     */
    private long enterTime;

    public LocalMusicPagerView(@NonNull Context context) {
        this(context, null);
    }

    public LocalMusicPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalMusicPagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getResourceView() {
        return LayoutIds.local_music_pagerview_layout;
    }

    /**
     * 首次使用或没有权限时展示默认页面
     */
    @Override
    protected void showDefaultPage() {
        // Returns without change until initData has created the loader, since the prompt row's
        // click needs it.
        if (musicLoader == null) {
            return;
        }
        boolean firstUse = PrefUtils.getBoolean(firstUseKey, true);
        boolean hasPermission = musicLoader.hasStoragePermission(getContext());
        // Either condition alone shows the prompt: a first visit even with permission granted, or
        // any visit without storage permission. When neither holds, the adapter's list is left as
        // it is.
        if (firstUse || !hasPermission) {
            ArrayList<MusicBaseBean> musics = new ArrayList<>();
            MusicMoreBean musicMoreBean = new MusicMoreBean();
            // Matches the value onError uses for the missing-permission row.
            musicMoreBean.status = 3;
            musicMoreBean.isLocalMusic = true;
            musicMoreBean.tryLoadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag before loading means later onPageEnter calls load directly
                    // instead of waiting for this tap.
                    PrefUtils.putBoolean(firstUseKey, false);
                    musicLoader.checkAndLoad(getContext());

                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                               "music_upload_go",
                               page,tag,null,
                               pageSource,
                               pageId,
                               UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null, null);
                    }
                }
            };
            musics.add(musicMoreBean);
            // Replaces whatever the adapter held with this one-row list.
            adapter.setMusicList(musics);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ReportParams reportParams=new ReportParams();
        reportParams.page=page;
        reportParams.tag=tag;
        reportParams.pageSource=pageSource;
        reportParams.pageId=pageId;
        // Built after super.initData, with the page, source and id the base class set in
        // initViews; setCatId later hands the loader a fresh copy that includes the current tag.
        musicLoader = new LocalMusicPermission(reportParams);
        musicLoader.setListener(new MusicLoadCallback() {
            @Override
            public void onStart() {
                // Shows the spinner only when the list holds at most the single prompt or status
                // row, so a reload over real songs leaves them uncovered.
                if (loadingView != null&&adapter.getMusicList().size()<=1) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaded(LocalMusicResult data) {

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    return;
                }
                // The result's own list is reused, and a trailing MusicMoreBean is appended before
                // it goes to the adapter. For example, 12 songs become 13 rows ending in a status
                // 1 row, while 0 songs become one status 2 row.
                ArrayList<MusicBaseBean> cacheList = data.musicList;
                if (cacheList.size() > 0) {
                    //有全部音频
                    MusicMoreBean musicMoreBean = new MusicMoreBean();
                    musicMoreBean.status = 1;
                    musicMoreBean.isLocalMusic = true;
                    cacheList.add(musicMoreBean);
                } else {
                    //没有全部音频
                    MusicMoreBean musicMoreBean = new MusicMoreBean();
                    musicMoreBean.status = 2;
                    musicMoreBean.isLocalMusic = true;
                    cacheList.add(musicMoreBean);
                }
                adapter.setMusicList(cacheList);
            }

            @Override
            public void onError(int code, String msg) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    return;
                }
                ArrayList<MusicBaseBean> musics = new ArrayList<>();
                MusicMoreBean musicMoreBean = new MusicMoreBean();
                musicMoreBean.isLocalMusic = true;
                //没有权限
                if (code == 0) {
                    //点击就是去授权
                    musicMoreBean.status = 3;
                    musicMoreBean.tryLoadListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            musicLoader.checkAndLoad(activity);

                            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                                       "music_upload_go",
                                       page,tag,null,
                                       pageSource,
                                       pageId,
                                       UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null, null);
                            }

                        }
                    };
                } else {
                    //没有音频
                    musicMoreBean.status = 2;
                }
                musics.add(musicMoreBean);
                adapter.setMusicList(musics);
            }
        });


    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Raised above the list and hidden until a load starts.
        loadingView.bringToFront();
        loadingView.setVisibility(View.GONE);

        loadingView.setBackgroundResource(ColorRes.main_black_bg);
    }

    /**
     * 进入本地选歌这个view 后加载
     */
    @Override
    public void onPageEnter(Intent intent) {
        super.onPageEnter(intent);
        enterTime = System.currentTimeMillis();
        if (adapter != null && musicLoader != null) {
            // Loads only after a tap on the prompt row has cleared the first-use flag; before
            // that, the prompt from showDefaultPage stays in place.
            if (!PrefUtils.getBoolean(firstUseKey, true)) {
                musicLoader.checkAndLoad(activity);
            }
        }
    }


    @Override
    public void onPageLeave() {
        super.onPageLeave();
        if (adapter != null) {
            // Resets the adapter's playback when the page is left.
            adapter.resetPlayback();
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            // Stay time in seconds as a float. For example, 12,500 ms after enterTime gives 12.5,
            // which is reported as the string "12.5".
            float time = (System.currentTimeMillis() - enterTime) / 1000.0f;
            List params = new ArrayList<>();
            params.add(new AbstractMap.SimpleEntry<>("time", time + ""));
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport(
                   "notice",
                    "staytime",
                   page,tag,
                    null, pageSource, pageId, null, params);
        }

    }

    @Override
    public void setCatId(int catId) {
        super.setCatId(catId);
        // super.setCatId has just updated tag, so a fresh ReportParams is built for the loader.
        // Before initData the loader is null, and initData copies the fields itself.
        ReportParams reportParams=new ReportParams();
        reportParams.page=page;
        reportParams.tag=tag;
        reportParams.pageSource=pageSource;
        reportParams.pageId=pageId;
        if (musicLoader != null) {
            musicLoader.setReportParams(reportParams);
        }
    }

}
