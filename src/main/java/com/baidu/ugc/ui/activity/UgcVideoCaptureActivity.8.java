package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArReportUtils;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.ArListener;
import com.baidu.ugc.ar.duar.BeautyConfig;
import com.baidu.ugc.ar.duar.BeautyResult;
import com.baidu.ugc.ar.duar.DataResult;
import com.baidu.ugc.ar.duar.EffectData;
import com.baidu.ugc.ar.duar.EffectManager;
import com.baidu.ugc.arch.ComponentArchManager;
import com.baidu.ugc.arch.frame.ContractHolder;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.capture.manager.CaptureTabBarFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.StickerExposePanel;
import com.baidu.ugc.capture.panel.StickerPanelState;
import com.baidu.ugc.cleanup.DraftDeleteRemind;
import com.baidu.ugc.creator.CreatorCenterUtils;
import com.baidu.ugc.debug.DebugLogger;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.feature.music.actvity.MusicClipActivity;
import com.baidu.ugc.feature.music.utils.MusicPlayManager;
import com.baidu.ugc.plugin.CaptureState;
import com.baidu.ugc.plugin.PluginLifecycleOwner;
import com.baidu.ugc.record.ColorResources;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.registry.FeatureRegistry;
import com.baidu.ugc.stat.ReportUtils;
import com.baidu.ugc.ui.dialog.BeautyDialog;
import com.baidu.ugc.ui.dialog.ConfirmDialog;
import com.baidu.ugc.ui.dialog.FixedPointStopDialog;
import com.baidu.ugc.ui.dialog.StickerDialog;
import com.baidu.ugc.ui.dialog.filter.view.FilterDialog;
import com.baidu.ugc.ui.module.CaptureHeaderToolsView;
import com.baidu.ugc.ui.module.CaptureRecordTypeView;
import com.baidu.ugc.ui.module.HeadBarView;
import com.baidu.ugc.ui.module.MusicSelection;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.ui.module.VideoCaptureController;
import com.baidu.ugc.ui.widget.AlbumGuideTextView;
import com.baidu.ugc.ui.widget.HeaderToolsGuideView;
import com.baidu.ugc.ui.widget.MusicClipGuideTextView;
import com.baidu.ugc.ui.widget.PicTypeGuideView;
import com.baidu.ugc.ui.widget.RecordPreviewContainer;
import com.baidu.ugc.ui.widget.StickerImageTextGuideView;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.AvrecorderUriUtils;
import com.baidu.ugc.utils.CaptureToolsCallback;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.AlbumJsonUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.OnCompleteListener;
import com.baidu.ugc.utils.UriUtils;
import com.baidu.ugc.utils.executor.ThreadPool;

import router.RouteRequest;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Capture screen: hosts the recording preview, header tools, timing, sticker, filter and beauty
 * dialogs, and wires registry plugins to one PluginLifecycleOwner. Most listener interfaces are
 * implemented here so the child views can call back into the activity.
 */
public class UgcVideoCaptureActivity extends BaseActivity implements HeadBarView.HeadBarListener, CaptureToolsCallback,
    StickerDialog.StickerListener, FilterDialog.FilterChangeListener, BeautyDialog.BeautyHost, OnCompleteListener,
    StickerImageTextGuideView.StickerGuideListener, ArListener, DataResult.DataObserver<EffectData>,
    StickerExposePanel.StickerListener, StickerDialog.StickerProvider, CaptureHeaderToolsView.HeaderToolsListener,
    SizeFitManager.SizeFitListener {
    /**
     * Static so a content view built ahead of time can be reused by a later instance; onCreate
     * only adopts it when it has no parent.
     */
    private static View sDecorView;


    public RecordPreviewContainer previewContainer;

    public HeadBarView headBar;

    private HeaderToolsGuideView headerToolsGuide;

    private FrameLayout containerLayout;
    private CaptureTabBarFit albumHelper;

    public CaptureHeaderToolsView headerTools;

    private PicTypeGuideView picTypeGuide;


    public AlbumGuideTextView albumGuide;
    private CaptureRecordTypeView recordTypeView;

    /**
     * Looked up lazily and cached, so it returns null if called before setContentView has run.
     */
    public ViewGroup getRootView(){
        if(rootGroup==null){
            rootGroup= (ViewGroup) findViewById(ViewIds.ugc_capture_rootview);
        }
        return rootGroup;

    }

    private RelativeLayout previewLayout;
    private ViewGroup rootGroup;

    private VideoCaptureController effectPanel2;
    public HeadBarView getHeadBar() {

        return headBar;

    }

    public int captureMode;


    private StickerDialog albumDialog;

    private ConfirmDialog confirmDialog;


    private int defaultDuration;
    private FixedPointStopDialog alertDialog;

    private StickerPanelState stickerPanelState;

    /**
     * Boxed Boolean: null means record access has not been reported yet, TRUE means it has.
     */
    private Boolean accessSucceeded;
    private MusicData musicData2;


    @Override
    public CaptureHeaderToolsView getHeaderToolsView() {
        return headerTools;
    }

    String draftPath;


    boolean audioPermissionEnabled = true;

    private boolean hasTemplate = false;



    private MusicClipGuideTextView musicClipGuide;

    public String followType;

    private boolean isFilterEnabled = true;

    private ArFilterController arEngine;


    private RecordManager recordController;

    private DebugLogger debugHelper;


    private String followVid;


    private ContractHolder<CaptureState> pluginHolder;

    private ComponentArchManager archManager = new ComponentArchManager();
    private PluginLifecycleOwner archBinder = new PluginLifecycleOwner(archManager);

    /**
     * Hides the capture panel and tools while the timing dialog is up; the dismiss listener
     * restores them. The dialog is built once and reused, so the listener is registered only one
     * time.
     */
    @Override
    public void clickShootTiming(final View view) {
        effectPanel2.setRootVisible(false);
        setToolsVisible2(false);
        if (albumGuide != null) {
            albumGuide.setVisibility(View.GONE);
        }
        effectPanel2.setDeleteSelected(false);
        if (alertDialog == null) {
            alertDialog = new FixedPointStopDialog(getActivity(), UgcVideoCaptureActivity.this);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Drag and add-point modes are cleared first so the next show() starts from a
                    // neutral state.
                    alertDialog.setDragState(false);
                    alertDialog.setAddPointEnabled(false);

                    effectPanel2.setRootVisible(true);
                    setToolsVisible2(true);
                    // The timing button stays selected only while break points exist, and the
                    // progress bar marks are refreshed from the same points.
                    view.setSelected(alertDialog.hasBreakPoints());
                    alertDialog.start();
                    effectPanel2.setProgressMarks(alertDialog.getTimingPoints());
                    // The confirm event is reported only when at least one timing point was set.
                    if (!ListUtils.isEmptyList(alertDialog.getTimingPoints())) {
                        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                            UgcSdk.getInstance().getUgcSdkReportCallback()
                                .doClickReport("timing_confirm", "video_record", null, null, mPreTab,
                                    mPreTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                        }
                    }
                }
            });
        }

        // show() runs before the setters below, so the dialog is already inflated when max
        // duration and music are passed in.
        alertDialog.show();
        if (effectPanel2 != null) {
            // getMaxDuration() is in seconds and the dialog takes milliseconds: a 15 s limit
            // becomes 15000.
            alertDialog.setMaxDuration(effectPanel2.getMaxDuration() * 1000);
        }
        if (effectPanel2 != null && effectPanel2.getBackgroundMusic()!=null) {
            MusicData data2=effectPanel2.getBackgroundMusic();
            long duration=data2.getMusicDuration();
            // A music item with no stored duration (0 or negative) falls back to the player's own
            // duration when a player exists.
            if(duration<=0&&effectPanel2.getMusicPlayer()!=null&&effectPanel2.getMusicPlayer().getPlayer()!=null){
                duration=effectPanel2.getMusicPlayer().getPlayer().getDuration();
            }
            String path = CachePaths.newMusicWavePath();
            alertDialog.setMusicTiming(data2,data2.localPath, path,
                duration,data2.startPosition, effectPanel2.getStartDelay(), effectPanel2.getMaxDuration());
        } else {
            // Without background music the dialog drops any earlier music layout.
            alertDialog.restoreLayout();
        }

        if(effectPanel2!=null){
            alertDialog.setStartTimeDelayed(effectPanel2.getStartDelay());
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("timing", "video_record", null, null, mPreTab, mPreTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }

    @Override
    public boolean consumeBack() {
        return checkEffectRatio(false);
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorResources.ugc_capture_Translucent;
    }

    public MusicData getMusicData() {
        return musicData2;
    }

    @Override
    public void refreshPanel() {
        if (musicClipGuide != null) {
            musicClipGuide.showGuide(false, false);
        }
    }

    public PicTypeGuideView getPicTypeGuide() {
        return picTypeGuide;

    }

    public Activity getActivity2() {
        return getActivity();
    }

    /**
     * Reports only once the recorder is prepared. The type is "co_difsize" for big-small follow,
     * "co_double" for left-right follow, and an empty string for anything else.
     */
    public void reportAccessSuccess() {
        if(recordController!=null&&recordController.isPrepared()) {
            List extraParams = new ArrayList<>();
            String type="";
            if (VideoFollowData.isBigSmallFollowType(followType)) {
                type = "co_difsize";
            } else if (VideoFollowData.isLeftRightFollowType(followType)) {
                type = "co_double";
            }
            extraParams.add(new AbstractMap.SimpleEntry("type", type));
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport("notice", "record_access_succ",
                        mTab, mTag,
                        null,
                        mPreTab, mPreTag,
                        UgcSdk.getInstance().getStartData().mPreLoc,
                        extraParams);
            }
            accessSucceeded = Boolean.TRUE;
            // Follow setup with a template finishes only after access has succeeded here.
            if (hasTemplate) {
                finishFollowSetup();
            }
        }
    }

    @Override
    public void onViewDestroyed() {
        MusicClipActivity.start(getActivity2(), effectPanel2.getBackgroundMusic(), mTab, 1);
    }

    @Override
    public void dismissAlbumDialog() {
        // Dismisses only while showing, so calling it twice or before the dialog exists does
        // nothing.
        Dialog dialog = albumDialog;
        if (dialog != null && dialog.isShowing()) {
            albumDialog.dismiss();
        }
    }

    public RecordManager getRecordController() {
        return recordController;
    }



    @Override
    public void onFollowReady(BeautyResult beautyResult, List<BeautyConfig> list) {

        BeautyConfig beautyConfig = beautyResult.getCurrent();
        if (beautyConfig == null && list != null && list.size() > 0) {
            beautyConfig = list.get(0);
            beautyResult.setCurrent(beautyConfig);
        }

        applyStickerState(beautyConfig, false);
    }




    /**
     * Runs when recording is done. If the creator center is open, it routes there. An avrecorder
     * scheme is dispatched with a close target that leads back to shooting, and the activity stays
     * open only for multimedia URIs. Other schemes go through the SDK callback and need a shoot
     * scheme. Errors are only reported.
     */
    @Override
    public void onComplete() {
        if (!CreatorCenterUtils.isCreatorCenterClosed()) {
            if(UgcConfig.entryType == 2){
                DraftManager.getInstance().backupDraft(1,false,true);
            }
            String creatorCenterScheme = CreatorCenterUtils.getCreatorCenterScheme();
            if (!TextUtils.isEmpty(creatorCenterScheme)) {
                if (AvrecorderUriUtils.isAvrecorderUri(creatorCenterScheme)) {
                    Bundle params=new Bundle();
                    params.putString("sync_upload", UgcConfig.extraParam);
                    params.putString("close_target_scheme","avrecorder://video/shoot?tab=index&loc=index");

                    RouteRequest routeRequest = new RouteRequest(creatorCenterScheme);
                    routeRequest.addParams(params);
                    routeRequest.dispatch(getActivity());
                    if (!AvrecorderUriUtils.isMultimediaUri(creatorCenterScheme)) {
                        finish();
                    }
                } else if (UgcSdk.getInstance().getUgcSdkCallback() != null && !TextUtils.isEmpty(UgcSdk.getInstance().getShootScheme())) {
                    Bundle params=new Bundle();
                    params.putString("close_target_scheme",UgcSdk.getInstance().getShootScheme());
                    params.putString("sync_upload", UgcConfig.extraParam);
                    UgcSdk.getInstance().getUgcSdkCallback().schemeJump(CreatorCenterUtils.getCreatorCenterScheme(), getActivity(), params);
                    finish();
                } else {
                    ReportHelper.reportEvent("creator_center_scheme_error",
                            "getUgcSdkCallback \u4e3a\u7a7a ro getShootScheme \u4e3a\u7a7a\uff0cShootScheme="
                                    + UgcSdk.getInstance().getShootScheme()
                            , null);
                }
            } else {
                ReportHelper.reportEvent("creator_center_scheme_error",
                        "getCreatorCenterScheme \u4e3a\u7a7a ", null);
            }
        } else {
            // If the creator center is closed, a plugin can take over the flow; when it does, the
            // tools below stay visible.
            if (FeatureRegistry.instance.getCaptureView() != null && FeatureRegistry.instance.getCaptureView().consumeCreatorCenter()) {
                return;
            }
            if (FeatureRegistry.instance.getRecorder()!=null&& FeatureRegistry.instance.getRecorder().consumeCreatorCenter(true)) {
                return;
            }
        }
        // Header tools and the record-type bar are hidden in every path that reaches this point,
        // including the error-report paths.
        if (headerTools != null) {
            headerTools.setVisibility(View.GONE);
        }

        if (recordTypeView != null) {
            recordTypeView.setVisibility(View.GONE);
        }


    }


    public VideoCaptureController getCaptureModule() {
        return effectPanel2;
    }

    @Override
    public void setInteractive(boolean enabled) {
        if (effectPanel2 != null) {
            effectPanel2.setTouchEnabled(enabled);
        }
    }

    @Override
    public void onNotFit() {
        if (!NetworkUtils.isAvailable(AppContext.getContext())) {
            getActivity2().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    @Override
    public StickerPanelState getStickerPanelState() {
        return stickerPanelState;
    }

    public RecordPreviewContainer getPreviewContainer() {
        return previewContainer;
    }

    /**
     * resetTabTag runs before doReport, so event 27 is logged with the new tab and tag. mPreLoc is
     * null-guarded here, while other reports read the start data directly.
     */
    public void reportReset() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().
                resetTabTag(BaseActivity.getActivityFromContext(mContext).getClass().getSimpleName(),getPageFrom(),getPageType(),getPageSource(),getPageId() );
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doReport(27, "", mTab, mTag,
                            getPageSource(), getPageId(),
                            UgcSdk.getInstance().getStartData() != null ? UgcSdk.getInstance().getStartData().mPreLoc : null);
        }
    }

    @Override
    public void onResolutionButtonSelected(int imgId) {
        if (headBar != null) {
            headBar.setRecordResolutionResId(RecordRatioConfig.getInstance().getSizeIcon(imgId));
        }
        if (headerTools != null) {
            headerTools.setVisibility(View.GONE);
        }
        if (recordController != null) {
            recordController.setPreviewRatio(RecordRatioConfig.getInstance().selectRatio(imgId));
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List extraParams = new ArrayList<>();
            extraParams.add(new AbstractMap.SimpleEntry("type", RecordRatioConfig.getInstance().getRatioText(imgId)));
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("pic_size_list",
                    "video_record", null, null, mPreTab, mPreTag,
                    UgcSdk.getInstance().getStartData().mPreLoc,
                    extraParams);
        }
    }

    public SizeFitManager getPreviewController() {
        return albumHelper;
    }

    public RelativeLayout getPreviewLayout() {
        return previewLayout;
    }

    /**
     * Making the guide visible goes through getAlbumGuide() first, so the view exists before its
     * visibility is set; other values only affect a guide that already exists.
     */
    public void setAlbumVisibility(int visi) {
        if (visi == View.VISIBLE) {
            getAlbumGuide();
        }
        if (albumGuide != null) {
            albumGuide.setVisibility(visi);
        }

    }

    @Override
    public void onCloseClicked2() {

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List extraParams = new ArrayList<>();
            if (effectPanel2!=null&&effectPanel2.isActivityVideo()) {
                extraParams.add(new AbstractMap.SimpleEntry("type", "act_video"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("close",
                            "video_record", mTag, null,
                            mPreTab, mPreTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, extraParams);
        }

        if (FeatureRegistry.instance.getRecorder() != null&&FeatureRegistry.instance.getRecorder().consumeClose()) {
            return;
        }

        if(effectPanel2!=null) {
            effectPanel2.setDeleteSelected(false);
        }
        onBackPressed();
    }

    @Override
    public void onBottomMarginChanged(float margin) {
        adjustBottomLayout();
    }


    /**
     * Only data with a positive id is applied. The cast assumes every result delivered here is an
     * EffectManager.
     */
    @Override
    public void onDataReady(DataResult<EffectData> dataResult) {
        if (dataResult == null) {
            return;
        }
        boolean isBuildIn = ((EffectManager) dataResult).isBuiltIn();
        if (dataResult.getData() != null && dataResult.getData().id > 0) {
            applyEffectData(dataResult.getData(), isBuildIn);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resource warm-up is started on a pool thread before super.onCreate, so it overlaps with
        // view setup.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                warmUpResources();
            }
        });
        super.onCreate(savedInstanceState);
        // The architecture must be initialised and attached before plugins bind, since they
        // receive pluginHolder.
        initComponentArch();
        archBinder.attach();
        archBinder.create();
        if (FeatureRegistry.instance.getRecorder() != null) {
            FeatureRegistry.instance.getRecorder().bind(this, pluginHolder);
        }
        if (FeatureRegistry.instance.getCaptureView() != null) {
            FeatureRegistry.instance.getCaptureView().bind(this, pluginHolder);
        }

        if(FeatureRegistry.instance.getFrameHost()!=null){
            FeatureRegistry.instance.getFrameHost().bind(this, pluginHolder);
        }

        if(FeatureRegistry.instance.getPluginHost()!=null){
            FeatureRegistry.instance.getPluginHost().bind(this, pluginHolder);
        }

        // After process death the SDK may be uninitialised. Start data is restored from
        // savedInstanceState; if that still fails, the failure is reported and the activity closes
        // before any view setup.
        if(!UgcSdk.getInstance().isInitialized()) {
            try{
                restoreStartData(savedInstanceState);
            }catch (Throwable e){
                e.printStackTrace();
            }
            if(!UgcSdk.getInstance().isInitialized()){
                ReportUtils.reportStatus(0);
                reportArLoaderFail();
                ArReportUtils.reportFailure(mTab, mTag, mPreTab, mPreTag, mPreLoc, 101,"startData null");
                finish();
                return;
            }
        }

        MusicSelection.setCurrentMode("def");
        // Entry type 2 keeps the current drafts; every other entry starts with a clean draft set.
        if (UgcConfig.entryType != 2) {
            DraftManager.getInstance().resetCurrentDrafts();
        }

        // reuse the preloaded content view when it is not attached elsewhere
        if (sDecorView != null && sDecorView.getParent() == null) {
            setContentView(sDecorView);
        } else {
            setContentView(archManager.getContentView());
        }

        initViews();
        initCaptureGuide();

        // previewLayout comes from initViews(), so this check must stay after it.
        if(super.useSoftwareLayer()){
            previewLayout.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }

        mTab = "video_record";
        mPreTab = getIntent().getStringExtra("pretab");
        mPreTag = getIntent().getStringExtra("pretag");
        mPreLoc = UgcSdk.getInstance().getStartData().mPreLoc;
        // 601 is the capture mode used when the intent has no record_status.
        captureMode = getIntent().getIntExtra("record_status", 601);
        defaultDuration = UgcSdk.getInstance().getStartData().maxDuration;

        // Music still playing or paused from the preview page is stopped so it does not overlap
        // capture audio.
        if (!TextUtils.isEmpty(mPreTab)
                && mPreTab.equals("video_preview")
                && (MusicPlayManager.getInstance().getStatus()
                == MusicPlayManager.PlayStatus.PLAYING || MusicPlayManager
                .getInstance().getStatus() == MusicPlayManager.PlayStatus.PAUSE)) {
            MusicPlayManager.getInstance().stop();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The AR controller is created before initCaptureModules(), which runs after it.
        arEngine = new ArFilterController();
        initCaptureModules();

        new DraftDeleteRemind().checkAndRemind(getActivity2());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 and 3 return music (1 passes true as the second argument to
        // setMusicData, 3 passes false). 2 marks a return from preview. 5 updates the local album.
        // 6 closes the album dialog. 100 returns a picked file for debugHelper.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                MusicData musicData=null;
                // Music is parsed only while start data exists; otherwise setMusicData receives
                // null. Music returned by a picker is never treated as a follow track.
                if (UgcSdk.getInstance().getStartData() != null) {
                    musicData=MusicData.parse(data.getStringExtra("music_data"));
                }
                if(musicData!=null) {
                    musicData.isFollow=false;
                }
                setMusicData(musicData,true,false);
            }
        } else if (requestCode == 2) {
            mPreTab = "video_preview";
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                MusicData musicData=null;
                if (UgcSdk.getInstance().getStartData() != null) {
                    musicData=MusicData.parse(data.getStringExtra("music_data"));
                }
                if(musicData!=null) {
                    musicData.isFollow=false;
                }
                setMusicData(musicData,false,false);
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                String localAlbumInfoJson = data.getStringExtra("update_photo");
                LocalAlbumInfo localAlbumData = AlbumJsonUtils.parseAlbumInfo(localAlbumInfoJson);
                // The album is applied only with a recorder present, and the dialog is then
                // updated and closed.
                if (localAlbumData != null) {
                    if (recordController != null) {
                        recordController.setLocalAlbum(localAlbumData);
                        if (albumDialog != null) {
                            albumDialog.onAlbumUpdated(localAlbumData);
                            albumDialog.dismiss();
                        }
                    }
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                if (albumDialog != null) {
                    albumDialog.dismiss();
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri result = data.getData();
                if (result != null) {
                    String path = UriUtils.getPath(this, result);
                    if (debugHelper != null) {
                        debugHelper.handlePath(path);
                        throw null;
                    }
                }
            }
        }
    }



    @Override
    public void onBackPressed() {
        if (effectPanel2 != null && !effectPanel2.canExit()) {
            return;
        }
        if(effectPanel2!=null) {
            effectPanel2.onExit();
        }
        finish();
    }
}
