/*
 * Routes SDK entry calls to the capture, local album, preview, music list, cover, multi-edit and
 * cartoon produce pages. Most public entry points check the stored application context and the
 * UgcSdk callbacks, refuse to start while a video is uploading or recording, store the StartData
 * in UgcSdk, and then build a scheme data object for a launcher. Routes tied to a named draft
 * compare it with the draft DraftManager holds. On a mismatch they register a one-shot
 * DraftCallbackAdapter, trigger a load and launch from the callback, building a fresh draft when
 * the load returns nothing. init must run first, since the routes check or pass the context it
 * stores.
 */
package com.baidu.ugc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import capture.CaptureServices;

import com.baidu.capture.R;
import com.baidu.ugc.bean.JsonConverter;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.cartoon.draft.DraftItem;
import com.baidu.ugc.draft.verify.DraftCallbackAdapter;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.record.source.multimedia.impl.DefaultMediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.schemelaunch.CartoonProduceLauncher;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemelaunch.MultiEditPreviewLauncher;
import com.baidu.ugc.schemelaunch.MusicListLauncher;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemelaunch.SelectCoverLauncher;
import com.baidu.ugc.schemelaunch.ShootLauncher;
import com.baidu.ugc.schemematcher.been.CartoonSchemeData;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.schemematcher.been.MultiEditSchemeData;
import com.baidu.ugc.schemematcher.been.MusicListSchemeData;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.SelectCoverSchemeData;
import com.baidu.ugc.schemematcher.been.ShootSchemeData;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装Uri、activity逻辑调用
 * 启动拍摄页面
 */
public class SchemeRouter {

    /**
     * Application context set by init; it stays null until init gets a non-null context, and each
     * guarded route returns early while it is null.
     */
    private Context context;
    private String sourceTag;// 来源标志

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SchemeRouter instance;

    private SchemeRouter() {
    }

    /**
     * The unlocked check skips locking once the instance exists; the second check inside the lock
     * keeps two threads racing on first use from creating two routers.
     */
    public static SchemeRouter getInstance() {
        if (instance == null) {
            synchronized (SchemeRouter.class) {
                if (instance == null) {
                    instance = new SchemeRouter();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // A null context changes nothing, so context stays null and guarded routes keep returning
        // early.
        if (null == context) {
            return;
        }
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by this singleton.
        this.context = context.getApplicationContext();
        // 初始化Appcontext
        AppContext.init(this.context);
        CaptureEnvironment.getInstance().initAppContext(this.context);
        // The provider answers on demand: the uid is read from the SDK callback at each call, so
        // it reflects whatever callback is installed at that time.
        CaptureEnvironment.getInstance().setUserInfoProvider(new UserInfoProvider() {
            @Override
            public String getUid() {
                return UgcSdk.getInstance().getUgcSdkCallback().getCUID();
            }

            @Override
            public String getUserName() {
                return CachePaths.getMixDirPath();
            }

            @Override
            public JsonConverter getUserProfile() {
                return null;
            }

            @Override
            public MediaPlayerCore getLoginData() {
                // Each call creates a new DefaultMediaPlayer on the global context.
                return new DefaultMediaPlayer(AppContextUtil.getGlobalContext());
            }
        });
        // The switch reports every feature as enabled.
        CaptureEnvironment.getInstance().setFeatureSwitch(new FeatureSwitch() {
            @Override
            public boolean isFeatureEnabled() {
                return true;
            }
        });
        // 初始化Toast
        ToastUtils.init(R.layout.ugc_capture_simple_toast,R.id.ugc_capture_toast_text);
    }

    public Context getContext() {
        return context;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

//==============================

    /**
     * 拍摄相关
     */
    //拍摄  路由
    public String startShoot(UgcSdk.StartData startData) {
        // Returns null on success and an error text otherwise, each route's texts ending in their
        // own digit, 2 here. The context and callback checks run before the publishing check, and
        // only the publishing check shows a toast.
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null ) {
            return "拍摄页启动失败：UgcSdk-startActivity 参数为空2";
        }
        if (isPublishing()) {
            return "拍摄页启动失败：UgcSdk-startActivity 正在发布视频2";
        }

        // StartData is stored before launching because the scheme below reads mPreTab back through
        // UgcSdk.getStartData().
        UgcSdk.getInstance().setStartData(startData);
        // Follow is off and record status is 601, the same status the follow, song and music
        // routes send.
        ShootLauncher.launchShoot(context, new ShootSchemeData().setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                .setStartWithMultipleTask(startData.startWithMultipleTask)
                .setFollow(false).setRecordStatus(601));
        return null;
    }

    /**
     * 关注 + 拍摄  路由
     */
    public String startShootFollow(UgcSdk.StartData startData, boolean isFollow, String musicPath) {
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return "拍摄页启动失败：UgcSdk-startActivity 参数为空3";
        }
        if (isPublishing()) {
            return "拍摄页启动失败：UgcSdk-startActivity 正在发布视频3";
        }

        // Unlike startShoot, this and the following shoot routes release the host's mini video
        // player, and only after both checks pass, so a refused start leaves it untouched.
        UgcSdk.getInstance().getUgcSdkCallback().releaseMiniVideoPlayer();
        UgcSdk.getInstance().setStartData(startData);

        // Adds the follow flag and the music path; a null musicPath is passed on as it is.
        ShootLauncher.launchShoot(getContext(), new ShootSchemeData()
                .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                .setStartWithMultipleTask(startData.startWithMultipleTask)
                .setFollow(isFollow).setMusicPath(musicPath).setRecordStatus(601));
        return null;
    }

    /**
     * 贺拍 路由
     */
    public String startShootWithHePai(UgcSdk.StartData startData, String startupMiniVideoPath,
                                      String hepaiType, String hePaiVid, String hePaiMusicId, String faceItem) {
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return "拍摄页启动失败：UgcSdk-startActivity 参数为空7";
        }

        if (isPublishing()) {
            return "拍摄页启动失败：UgcSdk-startActivity 正在发布视频7";
        }
        UgcSdk.getInstance().getUgcSdkCallback().releaseMiniVideoPlayer();
        UgcSdk.getInstance().setStartData(startData);

        // Null or empty faceItem becomes "" so this scheme always carries a non-null face item;
        // this route sets neither follow nor record status.
        faceItem = TextUtils.isEmpty(faceItem) ? "" : faceItem;

        // Carries the previous tag as well as the tab, plus the HePai video path, type, vid and
        // music id given by the caller.
        ShootLauncher.launchShoot(context, new ShootSchemeData().setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                .setPreTag(UgcSdk.getInstance().getStartData().mPreTag)
                .setStartWithMultipleTask(startData.startWithMultipleTask).setHePaiVideoPath(startupMiniVideoPath)
                .setHepaiType(hepaiType).setHePaiVid(hePaiVid).setHePaiMusicId(hePaiMusicId).setFaceItem(faceItem));

        return null;
    }

    /**
     * K歌 路由
     */
    public String startShootWithKSong(UgcSdk.StartData startData, MusicData musicData, String faceItem, String kSongData) {
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return "拍摄页启动失败：UgcSdk-startActivity 参数为空6";
        }

        if (isPublishing()) {
            return "拍摄页启动失败：UgcSdk-startActivity 正在发布视频6";
        }
        UgcSdk.getInstance().getUgcSdkCallback().releaseMiniVideoPlayer();
        UgcSdk.getInstance().setStartData(startData);

        // Music data is serialised with MusicData.toJSON before it goes into the scheme; song data
        // and face item pass through unchanged, so faceItem may be null here.
        ShootLauncher.launchShoot(context, new ShootSchemeData()
                .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                .setPreTag(UgcSdk.getInstance().getStartData().mPreTag)
                .setStartWithMultipleTask(startData.startWithMultipleTask).setFollow(false)
                .setRecordStatus(601).setkSongData(kSongData)
                .setMusicData(MusicData.toJSON(musicData)).setFaceItem(faceItem));
        return null;
    }

    /**
     * UGC拍摄页直接带背景音乐
     */
    public String startShootWithMusic(UgcSdk.StartData startData, MusicData musicData, String faceItem) {
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return "拍摄页启动失败：UgcSdk-startActivity 参数为空5";
        }
        if (isPublishing()) {
            return "拍摄页启动失败：UgcSdk-startActivity 正在发布视频5";
        }
        UgcSdk.getInstance().getUgcSdkCallback().releaseMiniVideoPlayer();

        UgcSdk.getInstance().setStartData(startData);
        // Same as the song route but without the previous tag and the song data.
        ShootLauncher.launchShoot(this.context, new ShootSchemeData()
                .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                .setStartWithMultipleTask(startData.startWithMultipleTask)
                .setFollow(false).setRecordStatus(601)
                .setMusicData(MusicData.toJSON(musicData)).setFaceItem(faceItem));
        return null;
    }


//=================

    /**
     * 本地页相关
     */

    /**
     * 从外部唤起本地资源页面
     */
    public String openLocalPage(UgcSdk.StartData startData, String localJson) {
        if (context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return "本地页启动失败：UgcSdk-startLocal 参数为空";
        }
        if (isPublishing()) {
            return "本地页启动失败：UgcSdk-startLocal 正在发布视频";
        }

        UgcSdk.getInstance().setStartData(startData);

        // The bundle collects only options found in localJson and is handed to the launcher next
        // to the scheme data.
        Bundle bundle = new Bundle();
        String preTab = "";
        String preLoc = "";
        String tabType = "";
        try {
            // optString returns "" for absent keys, so a missing preTab, preLoc or tabtype
            // launches with an empty value rather than failing.
            JSONObject json = new JSONObject(localJson);
            preTab = json.optString("preTab");
            preLoc = json.optString("preLoc");
            // tabtype用于定位到指定tab
            tabType = json.optString("tabtype");
            String tabMap = json.optString("tab_switch"); // tab控制字段
            String effectInfo = json.optString("effect_info"); // 动效信息

            // backDelDraft defaults to true when the key is absent.
            boolean backDelDraft = json.optBoolean("backDelDraft", true);

            if (!TextUtils.isEmpty(tabMap)) {
                // 解析tab map控制字段
                JSONObject tabMapToObject = new JSONObject(tabMap);
                // tab_switch holds a nested JSON string; each flag is true unless its value is
                // present and not "1". Example: {"photo_show":"0"} gives photo_show false,
                // video_show true, moment_show true. Without tab_switch none of the three keys is
                // put.
                bundle.putBoolean("photo_show", "1".equals(tabMapToObject.optString("photo_show", "1"))); // photo页显示切换
                bundle.putBoolean("video_show", "1".equals(tabMapToObject.optString("video_show", "1"))); // video页显示切换
                bundle.putBoolean("moment_show", "1".equals(tabMapToObject.optString("moment_show", "1"))); // moment页显示切换
            }
            if (!TextUtils.isEmpty(effectInfo)) {
                bundle.putString("effect_info", effectInfo);
            }
            // Put only after the tab_switch parse succeeds; a malformed tab_switch throws before
            // this line, so the bundle then lacks backDelDraft.
            bundle.putBoolean("backDelDraft", backDelDraft);

        } catch (JSONException e) {
            // A parse failure is only logged; the page still opens with whatever fields were read
            // before the error.
            e.printStackTrace();
        }
        // Selected count -1 and request code -1 are sent on every call, with page_from_h5 as the
        // page origin.
        LocalAlbumLauncher.launchLocalAlbum(this.context,
                new LocalAlbumSchemeData().setPreTab(preTab).setPreLoc(preLoc).setTabType(tabType).setKeySelectedCount(-1).
                        setPageFrom("page_from_h5").setRequestCode(-1), bundle);

        return null;
    }

//========================

    /**
     * 预览  分享页
     */
    public void openPreviewPage(UgcSdk.StartData startData, String preTab) {
        // Any failed guard returns with no result; isPublishing still shows its toast before
        // returning true.
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        if (isPublishing()) {
            return;
        }

        UgcSdk.getInstance().setStartData(startData);
        // Every media field is empty and video type is -1, so only preTab varies between calls.
        PreviewLauncher.launchPreview(this.context, new PreviewSchemeMatcherData().setMusicJson("")
                .setPageFrom("")
                .setLocalImageListKey("")
                .setFramePath("")
                .setPreTab(preTab)
                .setPreTag("")
                .setVideoPath("")
                .setVideoType(-1)
                .setPhotoPath("")
                .setRequestCode(-1)
                .setBackDelDraft(false));
    }

    // 音乐列表页
    public void openMusicList(String musicJson) {
        // Fields come from the keys preTab, preTag, preLoc, listID and listTitle, each "" when
        // absent; the launcher gets a null bundle, and a malformed musicJson is logged with
        // nothing launched.
        try {
            JSONObject json = new JSONObject(musicJson);
            String preTab = json.optString("preTab");
            String preTag = json.optString("preTag");
            String preLoc = json.optString("preLoc");
            String listId = json.optString("listID");
            String listTitle = json.optString("listTitle");
            MusicListLauncher.launchMusicList(this.context,
                    new MusicListSchemeData().setPreTab(preTab).setPreTag(preTag).setPreLoc(preLoc)
                            .setListID(listId).setListTitle(listTitle), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 设置封面
    public void openSelectCover(UgcSdk.StartData startData, String backMsg) {
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        if (isPublishing()) {
            return;
        }

        UgcSdk.getInstance().setStartData(startData);

        try {
            // backMsg carries path (a ;-separated list), draftName, preTab and preTag; any
            // exception anywhere in the flow below is only logged.
            JSONObject localAlbumObj = new JSONObject(backMsg);
            String strLocalImagePath = localAlbumObj.optString("path");
            String draftName = localAlbumObj.optString("draftName");
            String preTab = localAlbumObj.optString("preTab");
            String preTag = localAlbumObj.optString("preTag");
            // Example: "/a/p.JPG;/a/v.mp4;/a/gone.png" with the last file missing gives two infos,
            // image (mediaType 0) then video (1), both selected. An empty path splits into one
            // empty entry that does not exist, so the list stays empty.
            String[] localPathArr = strLocalImagePath.split(";");
            List<LocalAlbumInfo> localAlbumInfos = new ArrayList<>();
            for (int i = 0; i < localPathArr.length; i++) {
                String item = localPathArr[i];
                if (!new File(item).exists()) {
                    continue;
                }
                LocalAlbumInfo localAlbumInfo = new LocalAlbumInfo();
                if (isImageFile(item)) {
                    localAlbumInfo.mediaType = 0;
                } else {
                    localAlbumInfo.mediaType = 1;
                }
                localAlbumInfo.path = item;
                localAlbumInfo.isSelected = true;
                localAlbumInfos.add(localAlbumInfo);
            }
            // Without a draft name a fresh draft with backup type 1 is built from the selected
            // files before the cover page opens.
            if (TextUtils.isEmpty(draftName)) {
                DraftManager.getInstance().resetCurrentDrafts();
                SchemeRouter.createDraftWithBackup(localAlbumInfos, "", 1);
                CachePaths.getVideoCoverDraftDir();
                SelectCoverLauncher.launchSelectCover(this.context, new SelectCoverSchemeData().setPreTab(preTab).setPreTag(preTag).setFromHost(true));
            } else {
                VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
                // In entry type 2 the current draft is assigned as backup before the name
                // comparison, so this happens even when the names match.
                if (2 == UgcConfig.entryType) {
                    DraftManager.getInstance().assignBackupDraft(currentDraft);
                }
                // A null current draft or a different name forces a reload; a matching name opens
                // the cover page at once.
                if (currentDraft == null || !TextUtils.equals(draftName, currentDraft.getDraftName())) {
                    DraftManager.getInstance().resetCurrentDrafts();
                    // One-shot listener: on content it makes the loaded draft both current and
                    // backup and moves the session id to it; on empty content it falls back to a
                    // new backup-type-1 draft from the files. Both branches open the cover page
                    // and then unregister.
                    DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                        @Override
                        public void onDraftJsonLoaded(String draftContent) {
                            if (!TextUtils.isEmpty(draftContent)) {
                                VideoDraftBean videoDraftBean = new VideoDraftBean();
                                videoDraftBean.parse(draftContent);
                                CachePaths.setSessionId(videoDraftBean.getDraftName());
                                DraftManager.getInstance().assignCurrentDraft(videoDraftBean);
                                DraftManager.getInstance().assignBackupDraft(videoDraftBean);
                                SelectCoverLauncher.launchSelectCover(SchemeRouter.this.context,
                                        new SelectCoverSchemeData().setPreTab(preTab).setPreTag(preTag).setFromHost(true));
                            } else {
                                DraftManager.getInstance().resetCurrentDrafts();
                                SchemeRouter.createDraftWithBackup(localAlbumInfos, "", 1);
                                SelectCoverLauncher.launchSelectCover(SchemeRouter.this.context,
                                        new SelectCoverSchemeData().setPreTab(preTab).setPreTag(preTag).setFromHost(true));
                            }
                            DraftManager.getInstance().removeListener(this);

                        }
                    });
                    // Starts the load that the listener above answers; the listener is added
                    // before this call.
                    DraftManager.getInstance().selectDraftByName(draftName);
                } else {
                    SelectCoverLauncher.launchSelectCover(this.context,
                            new SelectCoverSchemeData().setPreTab(preTab).setPreTag(preTag).setFromHost(true));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backup type 0 variant used by the preview and multi-edit routes.
     */
    public static void createDraft(List<LocalAlbumInfo> localAlbumInfos, String cartoonData) {
        createDraftWithBackup(localAlbumInfos, cartoonData, 0);
    }

    /**
     * Builds a new draft under the current session id and user id, stores the selected files as
     * local album JSON under "local_images", sets the capture and edit fields to null or defaults,
     * and saves it. backUpType is stored unchanged: 1 from the cover route, 0 through createDraft.
     */
    public static void createDraftWithBackup(List<LocalAlbumInfo> localAlbumInfos, String cartoonData, int backUpType) {
        VideoDraftBean videoDraftBean = DraftManager.getInstance().createDraft(
                CachePaths.getSessionId(),
                DraftManager.getInstance().getCurrentUserId(),
                1,
                false);
        String localAlbumJson = LocalAlbumListInfo.toJSON("local_images", localAlbumInfos);
        videoDraftBean.setLocalAlbumData(localAlbumJson);
        // 拍摄的视频地址
        videoDraftBean.setVideoPath(null);
        // 本地恢复到哪个界面
        videoDraftBean.setResumeRoute(1);
        // 本地选择入口
        videoDraftBean.setResumePage(1);
        // 封面来源
        videoDraftBean.setCoverFrom("default");
        // 原声音量
        videoDraftBean.setOriginMusicVolume(1.0f);

        videoDraftBean.setLocalAlbumThemeData(null);
        videoDraftBean.setLocalAlbumEditThemeData(null);

        videoDraftBean.setFilterValue(null);
        videoDraftBean.setCoverEditInfo(null);
        videoDraftBean.setCoverPath(null);

        videoDraftBean.setVideoSubtitleConfig(null);
        videoDraftBean.setVideoSubtitleData(null);

        videoDraftBean.setKSong(null);
        videoDraftBean.setPreviewStickerData(null);
        videoDraftBean.setGoodsInfo(null);
        videoDraftBean.setBackUpType(backUpType);
        // A non-empty cartoonData makes the draft carry a new CartoonDraft's JSON; the text of
        // cartoonData itself is not stored here.
        if (!TextUtils.isEmpty(cartoonData)) {
            CartoonDraft cartoonDraft = new CartoonDraft();
            videoDraftBean.setCartoonData(cartoonDraft.toJson());
        }
        // Every caller resets DraftManager's current drafts just before calling this.
        DraftManager.getInstance().saveDraftWithMode(videoDraftBean, true);
    }
//=======================================

    /**
     * 工具方法
     */

    private void openDraft(String draftName, List<LocalAlbumInfo> localAlbumInfos, boolean backDelDraft) {
        // Three outcomes: no name builds a new draft from the files and opens preview; a name that
        // differs from the current draft triggers an asynchronous load; a matching name opens
        // preview directly. backDelDraft reaches the preview in every case.
        if (TextUtils.isEmpty(draftName)) {
            DraftManager.getInstance().resetCurrentDrafts();
            createDraft(localAlbumInfos, "");
            // 新建草稿，没有草稿进入
            PreviewLauncher.launchPreview(this.context, new PreviewSchemeMatcherData().setMusicJson("")
                    .setPageFrom("")
                    .setLocalImageListKey("")
                    .setFramePath("")
                    .setPreTab("")
                    .setPreTag("")
                    .setVideoType(-1)
                    .setPhotoPath("")
                    .setRequestCode(-1)
                    .setBackDelDraft(backDelDraft));
        } else {
            // 查询草稿是否存在
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft == null
                    || !TextUtils.equals(draftName, currentDraft.getDraftName())) {
                DraftManager.getInstance().resetCurrentDrafts();
                // Fires once for the selectDraftByName below: loaded content becomes the current
                // draft and session; empty content falls back to a fresh draft from the files.
                // Either way preview opens and the listener unregisters.
                DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                    @Override
                    public void onDraftJsonLoaded(String draftContent) {
                        if (!TextUtils.isEmpty(draftContent)) {
                            VideoDraftBean videoDraftBean = new VideoDraftBean();
                            videoDraftBean.parse(draftContent);
                            CachePaths.setSessionId(videoDraftBean.getDraftName());
                            DraftManager.getInstance().assignCurrentDraft(videoDraftBean);
                            PreviewLauncher.launchPreview(SchemeRouter.this.context, new PreviewSchemeMatcherData().setMusicJson("").setPageFrom("")
                                    .setLocalImageListKey("").setFramePath("").setPreTab("").setPreTag("")
                                    .setVideoType(-1).setPhotoPath("").setRequestCode(-1).setBackDelDraft(backDelDraft)
                            );
                        } else {
                            DraftManager.getInstance().resetCurrentDrafts();
                            createDraft(localAlbumInfos, "");
                            PreviewLauncher.launchPreview(SchemeRouter.this.context, new PreviewSchemeMatcherData().setMusicJson("").setPageFrom("")
                                    .setLocalImageListKey("").setFramePath("").setVideoType(-1).setPhotoPath("").setRequestCode(-1).setBackDelDraft(backDelDraft));
                        }
                        DraftManager.getInstance().removeListener(this);
                    }
                });
                DraftManager.getInstance().selectDraftByName(draftName);
            } else {
                PreviewLauncher.launchPreview(this.context, new PreviewSchemeMatcherData().setMusicJson("").setPageFrom("")
                        .setLocalImageListKey("").setFramePath("").setVideoType(-1).setPhotoPath("")
                        .setRequestCode(-1).setBackDelDraft(backDelDraft));
            }
        }
    }

    /**
     * Follows openDraft's three cases but opens multi-edit with the application context, the
     * stored StartData's previous tab and the caller's bundle, and passes cartoonData into a new
     * draft. Because it reads UgcSdk.getStartData(), StartData must already be stored.
     */
    private void openMultiEditDraft(String draftName, List<LocalAlbumInfo> localAlbumInfos, String cartoonData, Bundle bundle) {
        if (TextUtils.isEmpty(draftName)) {
            DraftManager.getInstance().resetCurrentDrafts();
            createDraft(localAlbumInfos, cartoonData);
            MultiEditPreviewLauncher.launchMultiEditPreview(Application.getAppContext(),
                    new MultiEditSchemeData().setTemplateFilePath(null)
                            .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                            .setPreTag(null).setPreLoc(null), bundle);
        } else {
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft == null || !TextUtils.equals(draftName, currentDraft.getDraftName())) {
                DraftManager.getInstance().resetCurrentDrafts();
                DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                    @Override
                    public void onDraftJsonLoaded(String draftContent) {
                        if (!TextUtils.isEmpty(draftContent)) {
                            VideoDraftBean videoDraftBean = new VideoDraftBean();
                            videoDraftBean.parse(draftContent);
                            CachePaths.setSessionId(videoDraftBean.getDraftName());
                            DraftManager.getInstance().assignCurrentDraft(videoDraftBean);
                            MultiEditPreviewLauncher.launchMultiEditPreview(Application.getAppContext(),
                                    new MultiEditSchemeData().setTemplateFilePath(null)
                                            .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                                            .setPreTag(null).setPreLoc(null), bundle);
                        } else {
                            DraftManager.getInstance().resetCurrentDrafts();
                            createDraft(localAlbumInfos, cartoonData);
                            MultiEditPreviewLauncher.launchMultiEditPreview(Application.getAppContext(),
                                    new MultiEditSchemeData().setTemplateFilePath(null)
                                            .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                                            .setPreTag(null).setPreLoc(null), bundle);
                        }
                        DraftManager.getInstance().removeListener(this);
                    }
                });
                DraftManager.getInstance().selectDraftByName(draftName);
            } else {
                MultiEditPreviewLauncher.launchMultiEditPreview(Application.getAppContext(),
                        new MultiEditSchemeData().setTemplateFilePath(null)
                                .setPreTab(UgcSdk.getInstance().getStartData().mPreTab)
                                .setPreTag(null).setPreLoc(null), bundle);
            }
        }
    }

    /**
     * Case-insensitive suffix test: "x.JPEG" and "y.png" count as images; anything else, such as
     * ".gif" or ".mp4", is treated as video by the callers.
     */
    private boolean isImageFile(String path) {
        return path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg")
                || path.toLowerCase().endsWith(".png");
    }

    /**
     * Returns true and shows a toast when an upload or a recording is running, so callers just
     * return. Upload is checked first, and its message depends on whether the current draft has
     * cartoon data.
     */
    public boolean isPublishing() {
        boolean isPublishing = CaptureServices.getInstance().getUploader().isUploading();
        if (isPublishing) {
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft != null && !TextUtils.isEmpty(currentDraft.getCartoonData())) {
                ToastUtils.show(R.string.video_is_publish_2, Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                ToastUtils.show(R.string.video_is_publish, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return true;
        }

        // Reached only when no upload is running; a recording then blocks with its own message.
        isPublishing = CaptureServices.getInstance().getCaptureController().isRecording();
        if (isPublishing) {
            ToastUtils.show(R.string.cartoon_video_is_producing, Toast.LENGTH_SHORT, Gravity.CENTER);
            return true;
        }

        return false;
    }

    // 关闭所有UI界面
    public void closeActivities() {
        BaseActivity.releaseResources();
    }

    /**
     * Picks the draft to compare by UgcConfig.entryType: 1 gives the current draft, 2 the backup
     * draft, and any other value null, which makes the cartoon routes treat every draft name as a
     * mismatch.
     */
    private VideoDraftBean getCurrentDraft() {
        int entryType = UgcConfig.entryType;//为了判断是否是存在 备份草稿
        if (entryType == 1) {
            return DraftManager.getInstance().getCurrentDraft();
        } else if (entryType == 2) {
            return DraftManager.getInstance().getBackupDraft();
        }
        return null;
    }

// =========================== =========================== 二创 漫画

    //二创页面 漫画信息
    public boolean openCartoonDraftFromJson(JSONObject jsonObject){
        // Null returns false; any other object goes to handleCartoonJson, which then returns true.
        // No context or publishing check runs on this path.
        if (jsonObject == null) {
            return false;
        }
        return handleCartoonJson(jsonObject);
    }

    public void openCartoonProduce(UgcSdk.StartData startData, String backMsg) {
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }
        // Only the upload half of isPublishing is repeated here, with the same toasts, so an
        // active recording does not stop this route.
        boolean isPublishing = CaptureServices.getInstance().getUploader().isUploading(); //是否正在上传
        if (isPublishing) {
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft != null && !TextUtils.isEmpty(currentDraft.getCartoonData())) {
                ToastUtils.show(R.string.video_is_publish_2, Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                ToastUtils.show(R.string.video_is_publish, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return;
        }

        UgcSdk.getInstance().setStartData(startData);

        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(backMsg);
            String preTab = jsonObject.optString("preTab");
            String preLoc = jsonObject.optString("preLoc");
            String preTag = jsonObject.optString("preTag");
            String cartoonProgressStr = jsonObject.optString("cartoonProgressStr");//一个draftItem的json格式

            // parseJson gets cartoonProgressStr, which is "" when the key is absent.
            DraftItem draftItem = new DraftItem();
            draftItem.parseJson(cartoonProgressStr);//二创生成的Json

            VideoDraftBean currentDraft = getCurrentDraft();
            // Compared against getCurrentDraft(), so the entry type decides which draft counts; a
            // null name counts as a mismatch.
            if (currentDraft == null || currentDraft.getDraftName() == null || !currentDraft.getDraftName().equals(draftItem.draftName)) {
                // With a mismatch and an empty draft name, nothing is launched.
                if (!TextUtils.isEmpty(draftItem.draftName)) {
                    // The query is issued before DraftLoadCallback is registered; that callback
                    // then makes the loaded draft current and posts the produce page.
                    DraftManager.getInstance().queryDraftByName(draftItem.draftName, draftItem.uid);
                    DraftManager.getInstance().addListener(new DraftLoadCallback(this,draftItem, preTab, preTag));
                }
            } else {
                // On a match the produce page opens immediately with the same fields
                // CartoonPreviewRunnable sends, without changing the entry type.
                CartoonProduceLauncher.launchCartoonProduce(Application.getAppContext(),
                        new CartoonSchemeData().setVideoPath(draftItem.videoPath).setMusicJson(draftItem.musicJsonData)
                                .setUploadVideoType(draftItem.uploadVideoType).setPageStatus(draftItem.progressState).setPageFrom("from_floating_window")
                                .setPreTab(preTab).setPreTag(preTag));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

//===================================  private 工具方法

    private boolean handleCartoonJson(JSONObject json){
        // Null returns false; otherwise it returns true after starting multi-edit, even when no
        // listed file exists.
        if (json == null) {
            return false;
        }
        String cartoonData;//二创json数据
        String path;//二创生成的视频路径, 以;分隔
        String draftName;//二创草稿名称
        String[] paths;//二创生成的视频路径
        boolean backDelDraft;//回退是否删除草稿

        cartoonData = json.optString("cartoon_data");
        path = json.optString("path");
        draftName = json.optString("draftName");
        backDelDraft = json.optBoolean("backDelDraft", true);


        // The move applies only when path names one existing file; a ;-separated list such as
        // "a.mp4;b.mp4" is not a file, so it is split as given below.
        if( !TextUtils.isEmpty(cartoonData)){//如果二创json数据存在
                File file = new File(path);
                if (file.exists()) {
                    // 把文件移动到草稿目录
                    File newFile = new File(CachePaths.getDraftDir(CachePaths.getSessionId()).getAbsolutePath()
                            + File.separator + "down_video");
                    // The target is "down_video" in the current session's draft directory, created
                    // empty first; if renameTo returns false or an IOException is logged, path
                    // keeps the original file.
                    try {
                        newFile.createNewFile();
                        if (file.renameTo(newFile)) {
                            path = newFile.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }

        // Same split as openSelectCover: only existing entries are kept, images by suffix as
        // mediaType 0 and the rest as 1.
        paths = path.split(";");
        List<LocalAlbumInfo> localAlbumInfos = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            String item = paths[i];
            if (!new File(item).exists()) {
                continue;
            }
            LocalAlbumInfo localAlbumInfo = new LocalAlbumInfo();
            if (isImageFile(item)) {
                localAlbumInfo.mediaType = 0;
            } else {
                localAlbumInfo.mediaType = 1;
            }
            localAlbumInfo.path = item;
            localAlbumInfo.isSelected = true;
            localAlbumInfos.add(localAlbumInfo);
        }

        // Goods info in the shared StartData is cleared before the edit page opens.
        UgcSdk.getInstance().getStartData().resetGoodsInfo();

        Bundle bundle = new Bundle();
        // The cartoon_data text reaches the edit page through the bundle as comicSource.
        bundle.putString("comicSource", cartoonData);
        bundle.putBoolean("backDelDraft",backDelDraft);

        openMultiEditDraft(draftName, localAlbumInfos, cartoonData, bundle);
        return true;
    }

    /**
     * Path-list variant without the file move or cartoon data; it ends in openDraft, so preview
     * opens instead of multi-edit. Returns false only for null.
     */
    private boolean handlePathDraftJson(JSONObject jsonObject){
        if (jsonObject == null) {
            return false;
        }
        String path;
        String draftName;
        String[] paths;
        boolean backDelDraft;//回退是否删除草稿

        path = jsonObject.optString("path");
        draftName = jsonObject.optString("draftName");
        backDelDraft = jsonObject.optBoolean("backDelDraft", true);

        paths = path.split(";");
        List<LocalAlbumInfo> localAlbumInfos = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            String item = paths[i];
            if (!new File(item).exists()) {
                continue;
            }
            LocalAlbumInfo localAlbumInfo = new LocalAlbumInfo();
            if (isImageFile(item)) {
                localAlbumInfo.mediaType = 0;
            } else {
                localAlbumInfo.mediaType = 1;
            }
            localAlbumInfo.path = item;
            localAlbumInfo.isSelected = true;
            localAlbumInfos.add(localAlbumInfo);
        }
        UgcSdk.getInstance().getStartData().resetGoodsInfo();
        openDraft(draftName, localAlbumInfos, backDelDraft);
        return true;
    }

    /**
     * 直接跳到预览页面
     */
    public boolean openFromJson(UgcSdk.StartData startData, String backMsg) {
        // Returns false for an empty message, a failed guard, an active upload or recording, or
        // unparseable JSON; otherwise the result of handlePathDraftJson, which is true.
        if (TextUtils.isEmpty(backMsg)) {
            return false;
        }

        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return false;
        }

        if (isPublishing()) {
            return false;
        }

        // StartData is stored only after every check passes, so a refused call leaves the previous
        // one in place.
        UgcSdk.getInstance().setStartData(startData);

        try {
            JSONObject json = new JSONObject(backMsg);
            return handlePathDraftJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
	
	 /**
     * 悬浮窗 二创视频生成
     */
    public void openCartoonFloatingPreview(UgcSdk.StartData startData, String preTab, String backMsg) {
        if (this.context == null || startData == null
                || UgcSdk.getInstance().getUgcSdkCallback() == null
                || UgcSdk.getInstance().getUgcSdkReportCallback() == null) {
            return;
        }

        if (isPublishing()) {
            return;
        }

        // backMsg is parsed as a DraftItem directly, not wrapped in an outer object as in
        // openCartoonProduce.
        DraftItem draftItem = new DraftItem();
        draftItem.parseJson(backMsg);

        // Uses the entry-type based lookup; a mismatch with a non-empty name loads the draft,
        // while an empty name does nothing.
        VideoDraftBean currentDraft = getCurrentDraft();
        // The listener removes itself after the first load result, whether or not it has content.
        if (currentDraft == null || currentDraft.getDraftName() == null || !currentDraft.getDraftName().equals(draftItem.draftName)) {
            if (!TextUtils.isEmpty(draftItem.draftName)) {
                DraftManager.getInstance().queryDraftByName(draftItem.draftName, draftItem.uid);
                DraftManager.getInstance().addListener(new DraftCallbackAdapter() {
                    @Override
                    public void onDraftJsonLoaded(String draftContent) {
                        if (!TextUtils.isEmpty(draftContent)) {
                            VideoDraftBean videoDraftBean = new VideoDraftBean();
                            videoDraftBean.parse(draftContent);
                            // Loaded content becomes current with the same false flag
                            // DraftLoadCallback uses, and the session id follows it.
                            DraftManager.getInstance().setCurrentDraft(videoDraftBean, false);
                            CachePaths.setSessionId(videoDraftBean.getDraftName());
                            // Posted to the main handler so entry type 2 is set before
                            // openPreviewPage, which re-runs its own guards and stores startData.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    UgcConfig.entryType = 2;
                                    openPreviewPage(startData, preTab);
                                }
                            });
                        }
                        DraftManager.getInstance().removeListener(this);
                    }
                });
            }

        } else {
            // On a match StartData is stored here directly, since openPreviewPage is not used on
            // this path.
            UgcSdk.getInstance().setStartData(startData);
            // Opens the draft item's video as video type 2 with local saving on and backDelDraft
            // false.
            PreviewLauncher.launchPreview(this.context, new PreviewSchemeMatcherData().setPreTab(preTab)
                    .setVideoPath(draftItem.videoPath).setVideoType(2)
                    .setOnlyPreview(false).setMusicJson("musicJson")
                    .setNeedSaveLocal(true).setPageFrom("video_preview_from_cartoon_floating")
                    .setLocalImageListKey("").setFramePath("").setPhotoPath("").setRequestCode(-1).setBackDelDraft(false));
        }
    }

}
