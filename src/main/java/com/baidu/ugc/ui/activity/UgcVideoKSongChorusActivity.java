/*
 * Shows a pager of karaoke chorus entries and routes taps on them. A chorus-button tap hands the
 * entry to a ChorusDownloader, whose onKSongReady callback marks the song data and launches the
 * shoot page with it; any other tap target opens the entry's detail scheme. Both paths send click
 * reports through the SDK report callback when one is set. onCreate fixes pageFrom and pageType,
 * which later feed the reports and the shoot launch, and registers the activity as the
 * downloader's listener.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.ChorusInfoBean;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.adapter.ChorusAdapter;
import com.baidu.ugc.beauty.panel.ChorusDownloader;
import com.baidu.ugc.draft.verify.DraftLauncher;
import com.baidu.ugc.resources3.ColorRes;
import com.baidu.ugc.resources4.UgcLayoutIds;
import com.baidu.ugc.resources4.UgcResourceIds;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.view.KSongChorusPagerView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UgcVideoKSongChorusActivity extends BaseActivity implements ChorusDownloader.KSongListener {

    KSongChorusPagerView chorusView;
    private ImageView closeButton;
    /**
     * Created in onCreate; it downloads the chosen chorus and calls back into onKSongReady.
     */
    private ChorusDownloader presenter;

    /**
     * Opens this screen from any Context, including an Application or Service context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UgcVideoKSongChorusActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorRes.main_black_bg;
    }

    /**
     * Runs once the presenter has the song ready, because onCreate registers this activity as its
     * listener.
     */
    @Override
    public void onKSongReady(KSongData songData) {
        // Set before launching so the value is carried in the JSON that launchShootActivity builds
        // from songData.
        songData.mKsongType = 3;
        // 602: record status for the karaoke chorus shoot page
        launchShootActivity(pageFrom, pageType, 602, songData);
    }

    /**
     * Takes the chorus-button branch only for the exact target "CHORUS_BTN"; every other target,
     * including null, takes the detail branch.
     */
    private void onChorusItemAction(ChorusInfoBean bean, String target, boolean isChallenge) {
        if ("CHORUS_BTN".equals(target)) {
            presenter.start(bean);

            // Reports are skipped when no report callback is registered or the bean is null;
            // presenter.start above still receives a null bean.
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && bean != null) {
                List<AbstractMap.SimpleEntry<String, String>> row = new ArrayList<>();
                // music_id is added only when musicInfo exists, so the row holds one or two
                // entries; vid is always added.
                if (bean.musicInfo != null) {
                    row.add(new AbstractMap.SimpleEntry<>("music_id", bean.musicInfo.id));
                }
                row.add(new AbstractMap.SimpleEntry<>("vid", bean.chorusVideoVid));

                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                        "chorus_btn",
                        getPageFrom(),
                        pageType,
                        null,
                        getPageSource(),
                        getPageId(),
                        UgcSdk.getInstance().getStartData().mPreLoc,
                        row);
            }
        } else {
            // Without a detail command there is nothing to open, but the reports below are still
            // sent.
            if (bean != null && bean.chorusDetailCmd != null) {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJump(bean.chorusDetailCmd, BaseActivity.getActivityFromContext(mContext));
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && bean != null) {
                List<AbstractMap.SimpleEntry<String, String>> row = new ArrayList<>();
                if (bean.musicInfo != null) {
                    row.add(new AbstractMap.SimpleEntry<>("music_id", bean.musicInfo.id));
                }
                row.add(new AbstractMap.SimpleEntry<>("vid", bean.chorusVideoVid));

                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(
                        "chorus_detail",
                        getPageFrom(),
                        pageType,
                        null,
                        getPageSource(),
                        getPageId(),
                        UgcSdk.getInstance().getStartData().mPreLoc,
                        row);

                // The detail path also sends a read report and a play-start report with the same
                // row.
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("video_read", "chorus_detail", "chorus", null, null, getPageSource(), getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, row);
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("action", "playstart", "chorus", null, null, getPageSource(), getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, row);
            }
        }
    }

    /**
     * Returns null on success, or a non-null message naming the first failed check; no shoot page
     * is launched in that case.
     */
    public String launchShootActivity(String pageFrom, String tag, int recordType, KSongData songData) {
        // A missing context or either SDK callback stops the launch before any player is released.
        if ((mContext == null) || (UgcSdk.getInstance().getUgcSdkCallback() == null) || (UgcSdk.getInstance().getUgcSdkReportCallback() == null)) {
            return "拍摄页启动失败：UgcSdk-startActivity 参数为空4";
        }

        // While the draft launcher reports it is busy, the launch is refused.
        if (DraftLauncher.checkBusy()) {
            return "拍摄页启动失败：UgcSdk-startActivity 正在发布视频4";
        }

        // The mini video player is released before the shoot page starts.
        UgcSdk.getInstance().getUgcSdkCallback().releaseMiniVideoPlayer();

        // Not a multi-task or follow shoot; the song data travels as a JSON string.
        ShootSchemeData shootData = new ShootSchemeData()
                .setPreTab(pageFrom)
                .setPreTag(tag)
                .setStartWithMultipleTask(false)
                .setFollow(false)
                .setRecordStatus(recordType)
                .setkSongData(KSongData.toJson(songData));
        ShootLauncher.launchShoot(mContext, shootData);

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UgcLayoutIds.ugc_video_k_song_chorus_activity);
        setupStatusBar();
        // These fixed values are what onKSongReady and the click reports pass on as page origin
        // and type.
        this.pageFrom = "video_karaoke_chorus";
        this.pageType = "chorus_more";
        presenter = new ChorusDownloader(BaseActivity.getActivityFromContext(getActivity()));
        chorusView = (KSongChorusPagerView) findViewById(UgcResourceIds.chorus_view);
        // Every item tap is routed through onChorusItemAction with isChallenge false.
        chorusView.setOnItemClickListener(new ChorusAdapter.ChorusItemClickListener() {
            @Override
            public void onChorusItemClick(View view, int position, ChorusInfoBean bean, String target) {
                onChorusItemAction(bean, target, false);
            }
        });

        closeButton = (ImageView) findViewById(UgcResourceIds.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click on the close button itself finishes the activity.
                if (v == closeButton) {
                    finish();
                }
            }
        });

        // Registered after the views are set up, so the ready callback can launch the shoot page.
        presenter.setListener(this);
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so returning from the shoot or detail page repeats the tab
        // report.
        chorusView.reportTabView(null);
        chorusView.setNeedIntercepectListener(null);
    }
}
