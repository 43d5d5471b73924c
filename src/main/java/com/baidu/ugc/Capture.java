/*
 * Static entry point through which the host drives the capture module: one-time setup of the AR,
 * routing, image-loading and SDK layers, and launching the capture, preview, cover, clip,
 * local-video, music and draft-list pages. Most launch methods follow the same sequence: build a
 * config JSON with UgcConfig, parse it into a UgcSdk.StartData, return or do nothing if parsing
 * yields null, copy in caller-supplied fields, store the JSON with UgcSdk.setParams, and finally
 * ask SchemeRouter to open the page. The remaining methods read or mutate the StartData held by
 * UgcSdk, or forward draft operations to DraftManager and CaptureServices.
 */
package com.baidu.ugc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import capture.CaptureServices;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.minivideo.plugin.capture.report.ReportProvided;
import com.baidu.ugc.bean.AttachUrlInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.guide.album.AlbumAuthorityState;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.ui.activity.DraftListActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Capture {

    private static boolean sFrescoInited = false;
    public static boolean sArInited = false;
    /**
     * Becomes true only at the end of init, so a call that throws part way leaves it false and the
     * next call repeats every step.
     */
    public static boolean sInited = false;

    /**
     * 初始化入口
     */
    public static void init(Context context) {
        // Makes init idempotent: once sInited is true, later calls do nothing.
        if (sInited) {
            return;
        }
        com.baidu.ugc.ar.ArInitializer.init(context);
        SchemeRouter.getInstance().init(context);
        CaptureProvided.instance().frescoInit();
        // The cache directory is set on UgcSdk before its init call, and start data is set only
        // after it.
        UgcSdk.getInstance().setCacheDir(CachePaths.getCaptureDir().getAbsolutePath());
        UgcSdk.getInstance().init(CaptureProvided.instance(), ReportProvided.getInstance());
        // Default start data comes from a config with every flag false, every string empty and a
        // numeric value of 0. It carries whatever UgcConfig.extraParam holds at this moment, which
        // setAsyncPublish may change later.
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(UgcConfig.buildCaptureConfig(false, "", "", "", 0, UgcConfig.extraParam));
        UgcSdk.getInstance()
                .setStartData(startData);
        sInited = true;
    }

    /**
     * Reports UgcSdk's own state rather than sInited, so the two can differ, for example when init
     * threw after UgcSdk.init had run.
     */
    public static boolean isInitialized() {
        return UgcSdk.getInstance().isInitialized();
    }

    /**
     * Music variant of the shared launch flow. The config is built with an empty sub-tab and an
     * entry value of 1; the page is opened by SchemeRouter.startShootWithMusic.
     */
    public static String startCaptureActivity(boolean isLiving, String hostId, String preTab, String preLoc, int entryType
            , String startTopic, MusicData startMusic, String startTimeLine
            , String publishBtnTxt, String extInfo, boolean startWithMultipleTask, String extParam) {
        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(isLiving, hostId, preTab, "", preLoc, 1, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        // The topic string is parsed into a fresh TopicInfo only when both it and the start data
        // are non-null; a null topic leaves the parsed topicSelect untouched.
        if (startTopic != null && startData != null) {
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.parseJson(startTopic);
            startData.topicSelect = topicInfo;
        }
        if (startData != null) {
            startData.publishBtnTxt = publishBtnTxt;
            startData.extInfo = extInfo;
            startData.startWithMultipleTask = startWithMultipleTask;
            // The raw config JSON is stored on UgcSdk before routing, so the opened page can read
            // the same parameters that produced startData.
            UgcSdk.getInstance().setParams(paramJson);
            // Returns whatever string SchemeRouter reports for the launch.
            return SchemeRouter.getInstance().startShootWithMusic(startData, startMusic, startTimeLine);
        } else {
            // The message text is returned to the caller instead of being thrown; the trailing
            // digit is different in each overload, so the caller can tell which one failed.
            return "拍摄页启动失败：Capture-startCaptureActivity data为空 3";
        }
    }

    /**
     * Variant with neither music nor sub-tab; otherwise the same sequence, ending in
     * SchemeRouter.startShoot.
     */
    public static String startCaptureActivity(boolean isLiving, String hostId, String preTab, String preLoc
            , String startTopic, String publishBtnTxt, String extInfo, boolean startWithMultipleTask, String extParam) {
        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(isLiving, hostId, preTab, "", preLoc, 1, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        if (startTopic != null && startData != null) {
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.parseJson(startTopic);
            startData.topicSelect = topicInfo;
        }
        if (startData != null) {
            startData.publishBtnTxt = publishBtnTxt;
            startData.extInfo = extInfo;
            startData.startWithMultipleTask = startWithMultipleTask;
            UgcSdk.getInstance().setParams(paramJson);
            return SchemeRouter.getInstance().startShoot(startData);
        } else {
            return "拍摄页启动失败：Capture-startCaptureActivity data为空 2";
        }
    }

    /**
     * The only overload that passes a real subTab to the config builder; it also hands startKSong,
     * the music and the timeline to startShootWithKSong.
     */
    public static String startCaptureActivity(boolean isLiving, String hostId, String preTab, String subTab, String preLoc
            , int entryType, String startTopic, MusicData startMusic, String startTimeLine, String startKSong
            , String publishBtnTxt, String extInfo, boolean startWithMultipleTask, String extParam) {
        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(isLiving, hostId, preTab, subTab, preLoc, 1, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        if (startTopic != null && startData != null) {
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.parseJson(startTopic);
            startData.topicSelect = topicInfo;
        }
        if (startData != null) {
            startData.publishBtnTxt = publishBtnTxt;
            startData.extInfo = extInfo;
            startData.startWithMultipleTask = startWithMultipleTask;
            UgcSdk.getInstance().setParams(paramJson);
            return SchemeRouter.getInstance().startShootWithKSong(startData, startMusic, startTimeLine, startKSong);
        } else {
            return "拍摄页启动失败：Capture-startCaptureActivity data为空 1";
        }
    }

    /**
     * Variant whose extra arguments carry an id, three URLs and a frame scheme straight to
     * startShootWithHePai; the topic handling is the same as in the other overloads.
     */
    public static String startCaptureActivity(boolean isLiving, String hostId, String preTab, String preLoc, int entryType
            , String hePaiId, String hePaiUrl, String hePaiCoverUrl, String hePaiNoPaiVideoUrl, String frameScheme
            , String publishBtnTxt, String extInfo, String startTopic, boolean startWithMultipleTask, String extParam) {

        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(isLiving, hostId, preTab, "", preLoc, 1, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        if (startTopic != null && startData != null) {
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.parseJson(startTopic);
            startData.topicSelect = topicInfo;
        }
        if (startData != null) {
            startData.publishBtnTxt = publishBtnTxt;
            startData.extInfo = extInfo;
            startData.startWithMultipleTask = startWithMultipleTask;
            UgcSdk.getInstance().setParams(paramJson);
            return SchemeRouter.getInstance().startShootWithHePai(startData, hePaiId, hePaiUrl, hePaiCoverUrl
                    , hePaiNoPaiVideoUrl, frameScheme);
        } else {
            return "拍摄页启动失败：Capture-startCaptureActivity data为空 5";
        }
    }

    public static String startCaptureActivity(boolean isLiving, String hostId, boolean isFollowRecord, String preTab, String preLoc
            , String shootEntranceType, TopicInfo topicSelect, String publishBtnTxt, String extInfo, boolean startWithMultipleTask, String extParam) {

        // Uses a different buildCaptureConfigFromJson overload keyed on isFollowRecord. A null or
        // empty shootEntranceType becomes "video_music_merge"; isLiving and hostId skip the config
        // and go straight to startShootFollow.
        JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(isFollowRecord, preTab, preLoc, ""
                , TextUtils.isEmpty(shootEntranceType) ? "video_music_merge" : shootEntranceType
                , 1, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        // Takes an already-built TopicInfo instead of a JSON string, so no parsing happens here.
        if (topicSelect != null && startData != null) {
            startData.topicSelect = topicSelect;
        }
        if (startData != null) {
            startData.publishBtnTxt = publishBtnTxt;
            startData.extInfo = extInfo;
            startData.startWithMultipleTask = startWithMultipleTask;
            UgcSdk.getInstance().setParams(paramJson);
            return SchemeRouter.getInstance().startShootFollow(startData, isLiving, hostId);
        } else {
            return "拍摄页启动失败：Capture-startCaptureActivity data为空 6";
        }
    }

    /**
     * Passes draftId unchanged to the capture controller's setWatermarkPath;
     * CaptureLifecycleListener's version of that method parses its argument as a JSON object with
     * "draftName" and "uid" keys.
     */
    public static void draftIsDeleted(String draftId) {
        CaptureServices.getInstance().getCaptureController().setWatermarkPath(draftId);
    }

    public static void startCartoonVideoProduceActivity(String extParam, String preInfo) {
        String preTab = "";
        String preLoc = "";
        // If preInfo is not valid JSON, the exception is printed and preTab and preLoc stay empty;
        // the launch still goes ahead.
        try {
            JSONObject preInfoJson = new JSONObject(preInfo);
            preTab = preInfoJson.optString("preTab");
            preLoc = preInfoJson.optString("preLoc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captures the topic from the start data UgcSdk already holds, so it carries over into the
        // freshly parsed StartData below.
        TopicInfo startTopic = null;
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().topicSelect != null) {
            startTopic = UgcSdk.getInstance().getStartData().topicSelect;
        }
        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(false, "", preTab, "", preLoc, 1, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        if (startData != null) {
            if (startTopic != null) {
                startData.topicSelect = startTopic;
            }
            UgcSdk.getInstance().setParams(paramJson);
            SchemeRouter.getInstance().openCartoonProduce(startData, preInfo);
        }
    }

    /**
     * Chooses one of three pages from preInfo. A non-empty "cartoonProgressStr" opens the cartoon
     * floating preview; otherwise, when both "draftName" and "path" are empty, the plain preview
     * page opens; otherwise openFromJson receives the whole preInfo. Any exception, including one
     * from malformed preInfo, is printed and no page opens.
     */
    public static void startPreviewActivity(String extParam, String preInfo) {
        try {
            JSONObject preInfoJson = new JSONObject(preInfo);
            String preTab = preInfoJson.optString("preTab");
            String preLoc = preInfoJson.optString("preLoc");
            String cartoonProgressStr = preInfoJson.optString("cartoonProgressStr");
            String path = preInfoJson.optString("path");
            String pickList = preInfoJson.optString("draftName");
            if (!TextUtils.isEmpty(cartoonProgressStr)) {
                // This branch uses the shared UgcConfig.entryType and keeps the earlier topic, the
                // same way startCartoonVideoProduceActivity does.
                final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(false, "", preTab, "", preLoc, UgcConfig.entryType, UgcConfig.extraParam, extParam);
                TopicInfo startTopic = null;
                if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().topicSelect != null) {
                    startTopic = UgcSdk.getInstance().getStartData().topicSelect;
                }
                UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
                if (startData != null) {
                    if (startTopic != null) {
                        startData.topicSelect = startTopic;
                    }
                    UgcSdk.getInstance().setParams(paramJson);
                    SchemeRouter.getInstance().openCartoonFloatingPreview(startData, preTab, cartoonProgressStr);
                }
            } else if (TextUtils.isEmpty(pickList) && TextUtils.isEmpty(path)) {
                // With no draft name and no path, the config is built with entry value 2 and no
                // topic is carried over.
                final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(false, "", preTab, "", preLoc, 2, UgcConfig.extraParam, extParam);
                UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
                if (startData != null) {

                    UgcSdk.getInstance().setParams(paramJson);
                    SchemeRouter.getInstance().openPreviewPage(startData, preTab);
                }
            } else {
                // A draft name or a path is present, so the config is built with entry value 1 and
                // SchemeRouter parses the original preInfo itself.
                final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(false, "", preTab, "", preLoc, 1, UgcConfig.extraParam, extParam);
                UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
                if (startData != null) {
                    UgcSdk.getInstance().setParams(paramJson);
                    SchemeRouter.getInstance().openFromJson(startData, preInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * preTab and preLoc fall back to empty strings when preInfo fails to parse; the config uses
     * the shared UgcConfig.entryType.
     */
    public static void startCoverSelectActivity(String extParam, String preInfo) {
        String preTab = "";
        String preLoc = "";
        try {
            JSONObject preInfoJson = new JSONObject(preInfo);
            preTab = preInfoJson.optString("preTab");
            preLoc = preInfoJson.optString("preLoc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(false, "", preTab, "", preLoc, UgcConfig.entryType, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        if (startData != null) {
            UgcSdk.getInstance().setParams(paramJson);
            SchemeRouter.getInstance().openSelectCover(startData, preInfo);
        }
    }

    /**
     * @return null on success, otherwise an error message
     */
    public static String startVideoClipActivity(JSONObject params, String extParam) {
        // The config uses the fixed location "outer_album_upload" and the literal "0" in place of
        // UgcConfig.extraParam. The parsed StartData acts only as a gate and is not stored with
        // setParams.
        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(false, "", "", ""
                , "outer_album_upload", 1, "0", extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        if (startData != null) {
            // Success depends only on openCartoonDraftFromJson accepting params; true maps to a
            // null return.
            if (SchemeRouter.getInstance().openCartoonDraftFromJson(params)) {
                return null;
            } else {
                return "clip启动失败";
            }
        }
        return "clip启动时startdata空";
    }

    /**
     * 启动本地视频选择页面
     */
    public static String startLocalVideoActivity(String extParam, String preInfo) {
        // preInfo may carry a "topic" JSON string; when it does, the parsed TopicInfo replaces the
        // start data's topic. A parse failure leaves the tab, location and topic at their
        // defaults.
        String preTab = "";
        String preLoc = "";
        TopicInfo topic = null;
        try {
            JSONObject preInfoJson = new JSONObject(preInfo);
            preTab = preInfoJson.optString("preTab");
            preLoc = preInfoJson.optString("preLoc");
            String topicStr = preInfoJson.optString("topic");
            if (!TextUtils.isEmpty(topicStr)) {
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.parseJson(topicStr);
                topic = topicInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject paramJson = UgcConfig.buildCaptureConfigFromJson(false, "", preTab, "", preLoc, 1, UgcConfig.extraParam, extParam);
        UgcSdk.StartData startData = UgcSdk.StartData.parseJSON(paramJson);
        if (startData != null) {
            if (topic != null) {
                startData.topicSelect = topic;
            }
            UgcSdk.getInstance().setParams(paramJson);
            return SchemeRouter.getInstance().openLocalPage(startData, preInfo);
        } else {
            return "本地页启动失败：data为空";
        }
    }

    /**
     * 启动音乐列表页面
     */
    public static void startMusicAssortActivity(String preTab) {
        SchemeRouter.getInstance().openMusicList(preTab);
    }

    public static void finishAllActivity() {
        SchemeRouter.getInstance().closeActivities();
    }

    /**
     * Stores the path in UgcConfig.extraParam, which init, the start overloads and most open
     * methods then pass to the config builder.
     */
    public static void setAsyncPublish(
            String originFilePath) {
        UgcConfig.extraParam = originFilePath;
    }

    /**
     * The file path becomes CachePaths' session id.
     */
    public static void setDraftFilePath(String filePath) {
        CachePaths.setSessionId(filePath);
    }

    public static void setExtParams(String extParamStr) {
        SchemeRouter.getInstance().setSourceTag(extParamStr);
    }

    public static String getExtParams() {
        return SchemeRouter.getInstance().getSourceTag();
    }

    public static void onSelectVideoFromAlbum(Context context) {
    }

    /**
     * 获取选择的话题
     */
    public static TopicInfo getSelectToppic() {
        // Precondition: UgcSdk must already hold start data, as after init or a successful launch;
        // otherwise this dereference fails.
        return UgcSdk.getInstance().getStartData().topicSelect;
    }

    public static VideoDraftBean getLatestDraft(String draftId) {
        // Looks up the draft by name through DraftManager; the result is whatever findDraftByName
        // returns for an unknown name.
        return com.baidu.ugc.draft.verify.DraftManager.getInstance().findDraftByName(draftId);

    }

    public static VideoDraftBean getCurrentEditDraft() {
        return com.baidu.ugc.draft.verify.DraftManager.getInstance().getCurrentDraft();
    }

    /**
     * Parses the JSON into a new VideoDraftBean and hands it to DraftManager.publishDraftAndGoHome
     * together with the state flag.
     */
    public static void updateDraftVisibleResumePage(Context context, String latestDraft, boolean state) {
        VideoDraftBean videoDraftBean = new VideoDraftBean();
        videoDraftBean.parse(latestDraft);
        com.baidu.ugc.draft.verify.DraftManager.getInstance().publishDraftAndGoHome(context, videoDraftBean, state);

    }

    @Deprecated
    public static void authorityUpdateConfig() {

    }

    @Deprecated
    public static void revertBackUp() {
        // Despite the name, it only asks DraftManager to initialise its drafts.
        com.baidu.ugc.draft.verify.DraftManager.getInstance().initDrafts();
    }

    public static void onLiginChanged(boolean isLogin) {
        // The login flag reaches the FlashToggle's setFlashEnabled; CaptureSettingsBridge, a
        // FlashToggle, turns that into PreviewResultHandler.notifyLoginResult.
        CaptureServices.getInstance().getFlashToggle().setFlashEnabled(isLogin);
    }


    public static void queryByDraftNameAndUserId(String draftId, String userId) {
        com.baidu.ugc.draft.verify.DraftManager.getInstance().queryDraftByName(draftId, userId);

    }

    /**
     * 更新备份表
     */
    public static void insertDbDraftBackUp(String draftJson, boolean isLoginSuccess) {
        // The parsed bean becomes DraftManager's current draft, with the login flag passed
        // alongside.
        VideoDraftBean videoDraftBean = new VideoDraftBean();
        videoDraftBean.parse(draftJson);
        com.baidu.ugc.draft.verify.DraftManager.getInstance().setCurrentDraft(videoDraftBean, isLoginSuccess);
    }


    public static void openAppDetailPage(Context context) {
        com.baidu.ugc.utils.AppSettingsUtil.openAppDetail(context);

    }

    /***
     * 更新草稿数据和草稿数据库
     */
    public static void updateDraftBeanAndDB(String jsonStr, boolean isSuccess) {
        // Same parsing as insertDbDraftBackUp, but the bean goes to saveDraftWithMode.
        VideoDraftBean draft = new VideoDraftBean();
        draft.parse(jsonStr);
        DraftManager.getInstance().saveDraftWithMode(draft, isSuccess);
    }

    /***
     * 更新话题内容
     */
    public static void updateSelectTopic(String tid, String name) {

        // Mutates the TopicInfo held by the start data in place and needs it to be non-null. An
        // empty or null name marks the topic unselected; for example ("12", "") sets tid "12" and
        // selected false.
        TopicInfo topic = getSelectToppic();
        topic.tid = tid;
        topic.name = name;
        topic.selected = !TextUtils.isEmpty(name);
    }

    public static void updateAttachInfo(String attachInfo) {
        // Replaces any attachInfo on the start data; updateGoodsInfo also overwrites this field.
        UgcSdk.getInstance().getStartData().attachInfo = AttachUrlInfo.fromAttachData(attachInfo);
    }

    /**
     * 将当前编辑草稿的用户id更新后重新保存
     */
    public static void updateDraftwithUserId(Context context, String url) {
        // Round trip: the current draft gets the new user id, is serialized to JSON, and
        // updateDraftVisibleResumePage parses it into a new bean and publishes it with state true.
        // It needs DraftManager to have a current draft.
        VideoDraftBean draftBean = com.baidu.ugc.draft.verify.DraftManager.getInstance().getCurrentDraft();
        draftBean.setUserID(url);
        updateDraftVisibleResumePage(context, draftBean.toJson().toString(), true);
    }

    public static String getUserId() {
        return com.baidu.ugc.draft.verify.DraftManager.getInstance().getCurrentUserId();
    }

    public static void updateGoodsInfo(String goodsInfo) {
        // Keeps the raw goods string and also derives attachInfo from it, replacing any value set
        // earlier by updateAttachInfo.
        UgcSdk.getInstance().getStartData().goodsInfo = goodsInfo;
        UgcSdk.getInstance().getStartData().attachInfo = AttachUrlInfo.fromGoodsJson(goodsInfo);
    }

    public static void updateGoodsPermission(String goodsPermission) {
        UgcSdk.getInstance().getStartData().goodsPermission = goodsPermission;
    }

    public static void setAuthorityAlbumResult(boolean result) {
        AlbumAuthorityState.setAuthorityResult(result);
    }

    public static void startDrafListActivity(Context context, String type, String from, String inDraft) {
        // The arguments map to extras crosswise: from goes to "userId", type to "updateData" and
        // inDraft to "pageFrom"; each null becomes an empty string.
        Intent intent = new Intent(context, DraftListActivity.class);
        intent.putExtra("userId", from == null ? "" : from);
        intent.putExtra("updateData", type == null ? "" : type);
        intent.putExtra("pageFrom", inDraft == null ? "" : inDraft);
        // FLAG_ACTIVITY_NEW_TASK lets the page start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void clearPublishedFolder() {
        com.baidu.ugc.preview.MediaFiles.clearTempAsync();
    }

    public static String getPublishedFile(String key) {
        File file = com.baidu.ugc.preview.MediaFiles.getVideoFile(key);
        // Returns null when MediaFiles has no file for the key, otherwise its absolute path.
        return file != null ? file.getAbsolutePath() : null;
    }

    public static int getPopLimit() {
        // Reads popLimit from the current start data, so start data must already be present.
        return UgcSdk.getInstance().getStartData().popLimit;
    }

    public static void updateCollectionInfo(String collectionId, String collectionTitle) {
        // Both collection fields are written to the same StartData instance, so later readers see
        // them as a pair.
        UgcSdk.getInstance().getStartData().collectionId = collectionId;
        UgcSdk.getInstance().getStartData().collectionTitle = collectionTitle;
    }

    public static void stopCartoonProduce(String jsonArgs) {
        // Passes the JSON to the controller's setThumbPath; CaptureLifecycleListener's version
        // cancels cartoon generation and may reload a cartoon draft.
        CaptureServices.getInstance().getCaptureController().setThumbPath(jsonArgs);
    }
}
