/*
 * Holds process-wide settings and report routing for a capture, edit and publish flow. A lazily
 * created singleton keeps the host callbacks, a cache directory, request params and one StartData
 * built from a scheme JSON object. StartData.parseJSON passes that scheme through a chain of
 * static parse helpers, most of which catch their own exceptions so one malformed section leaves
 * the rest intact, and then reads flat keys directly. Readers go through getStartData, which
 * builds a default config on first use when none was set. init wraps the host IReport in a proxy
 * that appends a prod_type session entry and remaps event codes, then registers it with
 * CaptureEnvironment, so init must run before reports flow.
 */
package com.baidu.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.api.IReport;
import com.baidu.ugc.api.UgcSdkCallback;
import com.baidu.ugc.bean.ARStickerItem;
import com.baidu.ugc.bean.AlbumImportConfig;
import com.baidu.ugc.bean.AlbumMemoryEntity;
import com.baidu.ugc.bean.AttachUrlInfo;
import com.baidu.ugc.bean.BeautyConfig;
import com.baidu.ugc.bean.CartoonDialogInfo;
import com.baidu.ugc.bean.CaptureBottomTabEntity;
import com.baidu.ugc.bean.ClipTimeConfig;
import com.baidu.ugc.bean.EditFeatureConfig;
import com.baidu.ugc.bean.EnabledFlag;
import com.baidu.ugc.bean.KSongConfig;
import com.baidu.ugc.bean.MultiSelectConfig;
import com.baidu.ugc.bean.PhotoDurationConfig;
import com.baidu.ugc.bean.PreviewPageConfig;
import com.baidu.ugc.bean.PublishConfig;
import com.baidu.ugc.bean.RecordPerfConfig;
import com.baidu.ugc.bean.SchemeDataGuideEntity;
import com.baidu.ugc.bean.ShootTimingConfig;
import com.baidu.ugc.bean.SwitchJumpInfo;
import com.baidu.ugc.bean.TipsSwitchConfig;
import com.baidu.ugc.bean.TopEntranceConfig;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.bean.VideoLimitConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.utils.ContextUtils;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.SafeParseUtils;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton reached through getInstance. Its instance state is written by the setters and init
 * and read by getters that mostly delegate to getStartData.
 */
public class UgcSdk {
    /**
     * Camera direction codes are strings rather than ints: "1" for back and "0" for front.
     */
    public static final String BACK_CAMERA = "1";
    /**
     * Possible values for StartData.endpointType, which parseJSON reads from "endpoint_type" and
     * defaults to 0 when the key is absent.
     */
    public static final int END_POINT_CDN = 1;
    public static final int END_POINT_SOURCE_STATION = 0;
    public static final String FRONT_CAMERA = "0";

    public static final int JUMP_DRAFT_SAVE = 1;
    public static final int JUMP_FOLLOW = 2;
    public static final int JUMP_MY = 3;
    public static final int JUMP_PUBLISH_SUCCESS = 0;
    /**
     * The default for StartData.mPublishConcurrentSize, used both as the field initialiser and as
     * the optInt fallback when "publish_concurrent_size" is missing.
     */
    public static final int PUBLISH_CONCURRENT_SIZE_DEFAULT = 4;
    /**
     * Value 1 is also the optInt fallback for "is_publish_concurrent_upload" and for
     * "publish_concurrent_size_by_cpu", so a scheme without those keys gets 1 for both.
     */
    public static final int PUBLISH_CONCURRENT_UPLOAD = 1;
    public static final int PUBLISH_SINGLE_UPDATE = 0;
    public static final int REPORT_TYPE_LOGIN_FROM_DRAFT = 1;
    public static final int TYPE_LOGIN_FROM_MUSIC = 2;
    public static final int TYPE_LOGIN_FROM_PUBLISH_BTN = 4;
    public static final int TYPE_LOGIN_FROM_SAVE_DRAFT_BTN = 5;
    public static final int TYPE_LOGIN_FROM_STATUS_ERROR_DIALOG = 3;
    /**
     * The fallback passed to optInt for both https switch keys in parseHttpsSwitches, so an absent
     * key reads as 1.
     */
    public static final int VOD_BOS_IS_HTTPS = 1;

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance. release sets it back to null.
     */
    private static volatile UgcSdk instance = null;

    public static boolean sDEBUG = false;
    public static String mSchemeCameraDirection;
    public static StringBuilder sVideoDurationPublishFailedInfo;
    /**
     * Filled by setSchemeData. It is kept apart from StartData and is not rebuilt when StartData
     * is replaced.
     */
    public SchemeDataGuideEntity mSchemeDataGuideEntity = new SchemeDataGuideEntity();
    public String mCartoonData;
    public String mCreatorCenterStatus;
    public String mFamilySource;
    /**
     * The host callback stored by init and handed out unchanged by getUgcSdkCallback.
     */
    private UgcSdkCallback ugcSdkCallback;
    /**
     * The wrapping IReport built in init. getUgcSdkReportCallback returns this wrapper, not the
     * raw host reporter, and it stays null until init runs.
     */
    private IReport reportProxy;
    private String cacheDir;
    private JSONObject params;
    private String shootScheme;
    /**
     * Set by setStartData or resumeInitData, or built lazily by getStartData. getSourceType and
     * the getSync* getters read it directly, so they do not trigger the lazy build.
     */
    private StartData startData;

    /**
     * The host's own reporter. Every proxy method forwards to it, and only the code-remapping
     * doReport checks it for null first.
     */
    IReport reportCallback;

    /**
     * The outcome of a capture or edit screen. Only four of its fields reach the host through
     * toJSON when setResult packs it into an Intent.
     */
    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 4168698601975684152L;
        public String cartoonPackUpStr;
        public String coverMode;
        public String coverTitle;
        public boolean isNeedSaveLocal;
        public boolean isShootTiming;
        public String jsonParams;
        public String localImageListKey;
        public String musicPath;
        public String musicPlayNum = "";
        public int musicPos;
        public long musicStartTime;
        public int musicType;
        public boolean onlyPreview;
        public int outBitRate;
        public int outHeight;
        public int outWidth;
        public String outputVideoPath;
        public String photoAEffectEntity;
        public List<MultiMediaData> photoDataList;
        public String sampleFramePath;
        public List<MultiMediaData> stickerDataList;
        public String stickerIds;
        public String subtitleReport;
        public String tag;
        public String textReport;
        public String themeId;
        public int uploadVideoType;
        public long videoDuration;
        public VideoEffectData videoEffectData;
        public String videoPath;

        /**
         * Builds a JSON string from outputVideoPath, uploadVideoType, jsonParams and onlyPreview.
         * All other fields are left out. A null String field is skipped by JSONObject.put, so its
         * key is absent from the output.
         */
        public String toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("output_video_path", outputVideoPath);
                json.put("upload_video_type", uploadVideoType);
                json.put("json_params", jsonParams);
                json.put("onlyPreview", onlyPreview);
            } catch (JSONException ex) {
                // A JSONException is only logged. The object built so far is still serialised, so
                // the caller may receive a JSON string with fewer keys.
                ex.printStackTrace();
            }
            return json.toString();
        }
    }

    /**
     * The parsed capture-session config. parseJSON fills it from a scheme object, and UgcSdk's
     * getters and the tab helpers below read it. Several private fields are set only by UgcSdk's
     * static parse helpers, which can reach them because this is a nested class.
     */
    public static class StartData {

        /**
         * Fallback duration bounds applied by parseDurationLimits when the scheme gives a missing
         * or non-positive min or max. UGC_VIDEO_MAX_DURATION is used for sourceType 0 and
         * SHORT_VIDEO_MAX_DURATION for any other sourceType.
         */
        public static final int MIN_DURATION = 3;
        public static final int SHORT_VIDEO_MAX_DURATION = 20;
        public static final int UGC_VIDEO_MAX_DURATION = 300;
        public double aiDelayTime;
        public double aiPhotoDelayTime = 2.0;
        public String animeCdnAccelerateDomain;
        public AttachUrlInfo attachInfo;
        public int bosHttpsSwitch;
        public String camerabtns;
        public String collectionId;
        public String collectionTitle;
        public String coverIconUrl;
        public String coverTailText;
        public String coverText;
        public boolean doBackupEndpoint;
        public String downgradeText;
        public int endpointType;
        public String extInfo;
        public int firstlyShootCaptureNum;
        public int firstlyShootCaptureSwitch;
        public String firstlyShootCapturetxt;
        public String firstlyShootGiveUpText;
        public int firstlyShootGiveUpTextSwitch;
        public int firstlyShootHasPublishedSwitch;
        public String firstlyShootHasPublishedTxt;
        public int firstlyShootPreviewNum;
        public int firstlyShootPreviewSwitch;
        public String firstlyShootPreviewTxt;
        public int firstlyShootPublishNum;
        public int firstlyShootPublishSwitch;
        public String firstlyShootPublishTxt;
        public int firstlyShootTest;
        public boolean isAiMusicSwitch = false;
        public boolean isAiPhotoMusicSwitch = true;
        public boolean isFollowTimePermSwitch = false;
        public boolean isHideAlbum;
        public String jumpUrl;
        public double musicianImageWh;
        public String musicianJumpUrl;
        public int popLimit = 0;
        public String publishBtnTxt;
        public boolean startWithMultipleTask = false;
        public String topicPageUrl;
        public int vodHttpsSwitch;
        /**
         * Record encoder settings written only by parseRecordConfig. They keep 0 or false when the
         * scheme has no "record_config" object and are exposed through UgcSdk.getRecordConfig*
         * getters.
         */
        private int baseBitrate;
        private boolean maxBitrateSwitch;
        private int maxBitrate;
        private float maxBitrateFreeDiskSpacePercent;
        private boolean recordHevcVideo;
        private boolean encodeHevcVideo;
        /**
         * Overwritten by parseSyncShowConfig on every parse, with 2, 2, 2 and 5 as the fallback
         * arguments, so these initialisers matter only for a StartData built without parseJSON.
         */
        public int syncShowWhere = 2;
        public int syncIndexShowTimes = 2;
        public int syncFollowShowTimes = 2;
        public int topWindowDuration = 5;
        public int minDuration;
        public int maxDuration;
        public int sourceType;
        public String musicianImageUrl;
        public String imageCdnAccelerateDomain;
        public String smartCoverJumpText;
        public String smartCoverText;
        public String videoCdnAccelerateDomain;
        public boolean mIsHorizontalScreen;
        public String mThemeScheme;
        public String mTopicGuide;
        public String mCartoonData;
        public ArrayList<TopicInfo> mTopicSelectList = new ArrayList();
        public TopicInfo mCartoonTopicSelect = new TopicInfo();
        public ArrayList<TopicInfo> mCommonTopicsList = new ArrayList();
        public TopicInfo topicSelect = new TopicInfo();
        public TopicInfo backupTopic = new TopicInfo();
        public AlbumMemoryEntity albumMemoryEntity = new AlbumMemoryEntity();
        public PhotoDurationConfig photoDisplayTimeGuideEntity = new PhotoDurationConfig();
        public TopEntranceConfig photoNameGuideEntity = new TopEntranceConfig();
        public TipsSwitchConfig newUserGuideEntity = new TipsSwitchConfig();
        public ARStickerItem mFuFaceItem = null;
        public MultiSelectConfig mMultiConfigEntity = new MultiSelectConfig();
        public EnabledFlag mSwitchGuideEntity = new EnabledFlag();
        public boolean mSmartCoverSwitch = false;
        public EffectInfo mFamilyEffectInfo = new EffectInfo();
        public ArrayList<String> mSmartType = new ArrayList<>();
        public KSongConfig mKSongConfigEntity = new KSongConfig();
        public CartoonDialogInfo mCartoonEnity = new CartoonDialogInfo();
        public VideoLimitConfig mAnimeConfEnity = new VideoLimitConfig();
        public ShootTimingConfig mShootTimingConfigEntity = new ShootTimingConfig();
        public int mMaxUploadSourceSize = 0;
        public BeautyConfig mPreviewBeautifulGuideEntity = new BeautyConfig();
        public AlbumImportConfig mPreviewCoverEditConfigEntity = new AlbumImportConfig();
        public ClipTimeConfig mPreviewClipEditConfigEntity = new ClipTimeConfig();
        public EditFeatureConfig mPreviewConfigEntity = new EditFeatureConfig();
        public String mPublishHint;
        public boolean mTestPublishUseOldNetwork = false;
        /**
         * Starts at 4 and is replaced by "publish_concurrent_size" when present. Without that key,
         * parseJSON passes the same default of 4.
         */
        public int mPublishConcurrentSize = PUBLISH_CONCURRENT_SIZE_DEFAULT;
        public int mPublishConcurrentSizeByCpu;
        public String mPreTab;
        public String mPreTag;
        public String mPreLoc;
        /**
         * Raw strings read by the isHide*Tabs checks through substring matching; they are never
         * parsed as lists.
         */
        private String recordPanelTabs;
        private String previewPanelTabs;
        /**
         * A JSON array text stored by parseCaptureBottomButtons only when the scheme's
         * "bottom_button_list" is a non-empty array. getBottomTabEntities parses it again on every
         * call.
         */
        private String bottomButtonListJson;
        /**
         * Initialised to 1, but parseCaptureBottomButtons calls optInt without a fallback, so a
         * parsed scheme without "show_capture_bottom_default_buttons" sets it to 0. With 0,
         * addDefaultCaptureTabs adds nothing.
         */
        public int showCaptureBottomDefaultButtons = 1;
        /**
         * Set to true as a side effect of getBottomTabEntities or addDefaultCaptureTabs and never
         * reset to false. hasLiveTab and hasTakePhotoTab therefore reflect only tab lists already
         * built.
         */
        private boolean liveTabEnabled = false;
        private boolean takePhotoTabEnabled;
        private boolean exposedStickerSwitch = false;
        /**
         * Starts at 100, but parseFaceConfig sets it from "save_num" with no fallback, so a "face"
         * object lacking that key leaves 0.
         */
        public int mMaxStickerNum = 100;
        public SwitchJumpInfo mStickerAggEntity = new SwitchJumpInfo();
        public boolean mVisSampleFrameSwitch = false;
        public int isPublishConcurrentUpload = 1;
        public boolean mUseCamera2ApiSwitch = false;
        /**
         * A mode code compared by UgcSdk: 1 turns on isOpenAutoFaceFocusExposure, 2 turns on
         * isOpenAutoFaceFocus and 3 turns on isOpenAutoFaceExposure. Any other value, including
         * the default 0, turns all three off.
         */
        public int mAutoFaceFocusExposure = 0;
        /**
         * Text length bounds for the publish description. -1 is both the initialiser and the parse
         * fallback when the keys are absent.
         */
        public int mPublishDescriptionMinNum = -1;
        public int mPublishDescriptionMaxNum = -1;
        public int mPublishDescriptionBaijiahaoStrategy = 0;
        /**
         * Initialised to 1, but parseJSON reads these two with optInt and no fallback, so a scheme
         * lacking the keys sets them to 0.
         */
        public int mPublishGoodsAttachSwitch = 1;
        public int mPublishLocationSwitch = 1;
        public String mPublishDescriptionLimitToast;
        public RecordPerfConfig mLograEnity = new RecordPerfConfig();
        public PublishConfig mPublishConfigEntity = new PublishConfig();
        public boolean mIsInMultiWindowMode = false;
        public int mOpenBadNetworkUploadStrategy;
        public boolean mIsHFR;
        public boolean mIsUseNewAudioMixture;

        /**
         * Appends the built-in capture tabs: a live tab, a shoot tab whose label and duration come
         * from maxDuration, and a K-song tab when kSongSwitch is on. It also marks the live tab as
         * present. The list is appended to, not cleared.
         */
        private void addDefaultCaptureTabs(List<CaptureBottomTabEntity> list) {
            // The switch is read from the singleton's StartData rather than from this instance,
            // which can run getStartData's lazy default build. For a StartData that is not the
            // singleton's, the singleton's flag decides.
            if (UgcSdk.getInstance().getStartData().showCaptureBottomDefaultButtons == 0) {
                return;
            }
            list.add(new CaptureBottomTabEntity("开直播", 0, false, false, true));
            liveTabEnabled = true;
            // The maxDuration value is formatted into the label and also passed as the tab's
            // duration. For example, maxDuration 15 gives a label containing "15" and a duration
            // of 15.
            list.add(new CaptureBottomTabEntity(String.format("拍%s秒", maxDuration), maxDuration, true, false));
            // The null check matters because the field is public and can be reassigned. The K-song
            // tab is always placed last.
            if (mKSongConfigEntity != null && mKSongConfigEntity.kSongSwitch) {
                list.add(new CaptureBottomTabEntity("K歌", 0, false, true));
            }
        }

        /**
         * Returns null both when the text is not valid JSON and when the object overload fails.
         * Callers such as getStartData can therefore end up holding null.
         */
        public static StartData parseJSON(String data) {
            StartData startData = null;
            try {
                startData = parseJSON(new JSONObject(data));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return startData;
        }

        /**
         * Builds a fresh tab list on each call: the defaults when no bottom_button_list was
         * stored, otherwise one entity per array element followed by an optional K-song tab. As it
         * goes, it sets liveTabEnabled and takePhotoTabEnabled.
         */
        public List<CaptureBottomTabEntity> getBottomTabEntities() {
            List<CaptureBottomTabEntity> tabEntities = new ArrayList<>();
            // An empty or null stored JSON means the scheme had no usable button list, so the
            // defaults are used.
            if (TextUtils.isEmpty(bottomButtonListJson)) {
                addDefaultCaptureTabs(tabEntities);
            } else {
                try {
                    // The array was stored by parseCaptureBottomButtons as JSONArray.toString, so
                    // it normally parses. The catch below covers malformed elements and parse
                    // failures.
                    JSONArray jsonArray = new JSONArray(bottomButtonListJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        CaptureBottomTabEntity entity = new CaptureBottomTabEntity();
                        entity.parseJson(jsonObject);
                        tabEntities.add(entity);
                        // These flags are only ever switched on. A later call whose list lacks a
                        // live or photo tab does not clear a flag set by an earlier call.
                        if (entity.isLive()) {
                            liveTabEnabled = true;
                        }
                        if (entity.tabType == CaptureBottomTabEntity.TabType.pic) {
                            takePhotoTabEnabled = true;
                        }
                    }
                    // Unlike addDefaultCaptureTabs, this branch ignores
                    // showCaptureBottomDefaultButtons and adds the K-song tab whenever kSongSwitch
                    // is on.
                    if (mKSongConfigEntity != null && mKSongConfigEntity.kSongSwitch) {
                        tabEntities.add(new CaptureBottomTabEntity("K歌", 0, false, true));
                    }
                } catch (Exception ex) {
                    // The list is not cleared first, so entities parsed before the failing element
                    // stay and the defaults are appended after them. For example, a failure on the
                    // third element yields two parsed tabs plus the default tabs.
                    addDefaultCaptureTabs(tabEntities);
                    ex.printStackTrace();
                }
            }
            return tabEntities;
        }

        /**
         * Cache rebuilt by getCameraBtns on every call with a non-empty camerabtns, so callers
         * should not hold it expecting later updates.
         */
        public ArrayList<String> mCameraBtns;

        /**
         * Parses camerabtns as a JSON array of strings. parseJSON stores it with optString, so an
         * array in the scheme arrives here as its JSON text. It returns null when camerabtns is
         * empty or is not a valid array.
         */
        public ArrayList<String> getCameraBtns() {
            if (!TextUtils.isEmpty(camerabtns)) {
                // A new list is assigned before parsing. If parsing fails, mCameraBtns keeps that
                // new, possibly partly filled list while the method returns null.
                mCameraBtns = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(camerabtns);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mCameraBtns.add(jsonArray.optString(i));
                    }
                    return mCameraBtns;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Only meaningful after getBottomTabEntities (or addDefaultCaptureTabs) has run, since
         * that is what sets the flag.
         */
        public boolean hasLiveTab() {
            return liveTabEnabled;
        }

        public boolean hasTakePhotoTab() {
            return takePhotoTabEnabled;
        }

        /**
         * Each preview and record tab check hides a tab unless its keyword appears as a substring
         * of the panel string. An empty string hides all of them. For example, previewPanelTabs
         * "music,volume" shows music and volume but hides fakeVoice and reverb.
         */
        public boolean isHideFakeVoiceTabsInPreview() {
            if (TextUtils.isEmpty(previewPanelTabs)) {
                return true;
            } else {
                return previewPanelTabs.contains("fakeVoice") ? false : true;
            }
        }

        public boolean isHideMusicTabsInPreview() {
            if (TextUtils.isEmpty(previewPanelTabs)) {
                return true;
            } else {
                return previewPanelTabs.contains("music") ? false : true;
            }
        }

        /**
         * The only check that reads recordPanelTabs rather than previewPanelTabs.
         */
        public boolean isHideMusicTabsInRecord() {
            if (TextUtils.isEmpty(recordPanelTabs)) {
                return true;
            } else {
                return recordPanelTabs.contains("music") ? false : true;
            }
        }

        public boolean isHideReverbTabsInPreview() {
            if (TextUtils.isEmpty(previewPanelTabs)) {
                return true;
            } else {
                return previewPanelTabs.contains("reverb") ? false : true;
            }
        }

        public boolean isHideVolumeTabsInPreview() {
            if (TextUtils.isEmpty(previewPanelTabs)) {
                return true;
            } else {
                return previewPanelTabs.contains("volume") ? false : true;
            }
        }

        /**
         * True for any non-empty preview panel string, even one that names none of the tabs
         * checked above.
         */
        public boolean isShowMusicPanelInPreview() {
            return !TextUtils.isEmpty(previewPanelTabs);
        }

        /**
         * Clears the goods and attachment data so a later publish in the same session does not
         * carry it over.
         */
        public void resetGoodsInfo() {
            goodsInfo = null;
            goodsPermission = null;
            attachInfo = null;
        }

        @Deprecated
        public String goodsInfo;
        public String goodsPermission;

        /**
         * Builds a fresh StartData from a scheme. The section helpers run first, then flat keys
         * are copied with opt* defaults. Most helpers swallow their own failures, and the outer
         * catch turns any exception that escapes into a null return, so a null scheme yields null.
         */
        public static StartData parseJSON(JSONObject scheme) {
            try {
                StartData startData = new StartData();
                // parseDurationLimits runs first, so sourceType and the duration bounds are set
                // before anything else reads them.
                UgcSdk.parseDurationLimits(scheme, startData);
                UgcSdk.parseCoverClarityTip(scheme, startData);
                UgcSdk.parseTopicConfig(scheme, startData);
                UgcSdk.parseFaceConfig(scheme, startData);
                UgcSdk.parseSyncShowConfig(scheme, startData);
                UgcSdk.parseAlbumMemory(scheme, startData);
                UgcSdk.parsePhotoMovieGuide(scheme, startData);
                UgcSdk.parseFaceIconConfig(scheme, startData);
                UgcSdk.parseVideoPhotoMixConfig(scheme, startData);
                UgcSdk.parseDefaultPositionSwitch(scheme, startData);
                UgcSdk.parseSmartCoverConfig(scheme, startData);
                UgcSdk.parsePuerilityEffect(scheme, startData);
                UgcSdk.parseCloudMusicConfig(scheme, startData);
                UgcSdk.parsePreviewBeautifulGuide(scheme, startData);
                UgcSdk.parsePreviewCoverEditConfig(scheme, startData);
                UgcSdk.parsePreviewClipEditConfig(scheme, startData);
                UgcSdk.parsePreviewConfig(scheme, startData);
                UgcSdk.parseCaptureBottomButtons(scheme, startData);
                UgcSdk.parseCartoonConfig(scheme, startData);
                UgcSdk.parseShootTimingConfig(scheme, startData);
                // The only helper that writes outside startData: it pushes camerabtns and editbtns
                // arrays into the RecordRatioConfig singleton, so parsing a scheme also changes
                // that global state.
                UgcSdk.parseCaptureEditButtons(scheme);
                UgcSdk.parsePublishDescriptionNumLimit(scheme, startData);
                UgcSdk.parseLograData(scheme, startData);
                UgcSdk.parsePublishConfig(scheme, startData);
                // From here on, keys are read with opt* calls. A missing key gives false, 0, an
                // empty string or the stated fallback, rather than throwing.
                startData.mIsInMultiWindowMode = scheme.optBoolean("isInMultiWindowMode", false);
                startData.mIsHorizontalScreen = scheme.optInt("isHorizontalScreen", 0) == 1;
                startData.camerabtns = scheme.optString("camerabtns");
                startData.topicPageUrl = scheme.optString("topic_pageurl");
                startData.isHideAlbum = scheme.optBoolean("hide_album");
                startData.mPublishHint = scheme.optString("publish_hint");
                startData.mPreTab = scheme.optString("pre_tab");
                startData.mPreTag = scheme.optString("pre_tag");
                startData.mPreLoc = scheme.optString("pre_loc");
                // Passing the current field as the fallback keeps the class initialiser when the
                // key is absent. For example, photo_movie_ai_music_switch stays true and
                // photo_music_delay_time stays 2.0.
                startData.isAiMusicSwitch = scheme.optBoolean("ai_music_switch", startData.isAiMusicSwitch);
                startData.isAiPhotoMusicSwitch = scheme.optBoolean("photo_movie_ai_music_switch", startData.isAiPhotoMusicSwitch);
                startData.aiPhotoDelayTime = scheme.optDouble("photo_music_delay_time", startData.aiPhotoDelayTime);
                startData.aiDelayTime = scheme.optDouble("ai_music_delay_time", startData.aiDelayTime);
                startData.isFollowTimePermSwitch = scheme.optBoolean("is_follow_time_perm_switch");
                startData.downgradeText = scheme.optString("downgrade_text");
                startData.firstlyShootTest = scheme.optInt("first_shoot_test");
                startData.firstlyShootCaptureSwitch = scheme.optInt("first_capture_guide_switch");
                startData.firstlyShootCapturetxt = scheme.optString("first_capture_guide_txt");
                startData.firstlyShootCaptureNum = scheme.optInt("first_capture_guide_num", 1);
                startData.firstlyShootGiveUpTextSwitch = scheme.optInt("first_capture_giveup_text_switch");
                startData.firstlyShootGiveUpText = scheme.optString("first_capture_giveup_text");
                startData.firstlyShootPreviewSwitch = scheme.optInt("first_preview_guide_switch");
                startData.firstlyShootPreviewTxt = scheme.optString("first_preview_guide_txt");
                startData.firstlyShootPreviewNum = scheme.optInt("first_preview_guide_num", 1);
                startData.firstlyShootPublishSwitch = scheme.optInt("first_publish_guide_switch");
                startData.firstlyShootPublishTxt = scheme.optString("first_publish_guide_txt");
                startData.firstlyShootPublishNum = scheme.optInt("first_publish_guide_num");
                startData.firstlyShootHasPublishedSwitch = scheme.optInt("has_publish_video_txt_switch", 1);
                startData.firstlyShootHasPublishedTxt = scheme.optString("has_publish_video_txt");
                startData.recordPanelTabs = scheme.optString("record_panel_tabs");
                startData.previewPanelTabs = scheme.optString("preview_panel_tabs");
                startData.videoCdnAccelerateDomain = scheme.optString("video_cdn_accelerate_domain");
                startData.imageCdnAccelerateDomain = scheme.optString("image_cdn_accelerate_domain");
                startData.animeCdnAccelerateDomain = scheme.optString("anime_cdn_accelerate_domain");
                startData.doBackupEndpoint = scheme.optBoolean("do_backup_endpoint");
                startData.endpointType = scheme.optInt("endpoint_type");
                startData.musicianImageUrl = scheme.optString("musician_image_url");
                startData.musicianJumpUrl = scheme.optString("musician_jump_url");
                startData.musicianImageWh = scheme.optDouble("musician_image_wh");
                startData.mMaxUploadSourceSize = scheme.optInt("upload_original_source_max_size");
                startData.mTestPublishUseOldNetwork = scheme.optBoolean("test_publish_use_old_network");
                startData.mVisSampleFrameSwitch = scheme.optBoolean("vis_sample_switch", false);
                // PUBLISH_CONCURRENT_UPLOAD (1) is the fallback for both this key and
                // publish_concurrent_size_by_cpu below.
                startData.isPublishConcurrentUpload = scheme.optInt("is_publish_concurrent_upload", PUBLISH_CONCURRENT_UPLOAD);
                startData.mPublishConcurrentSize = scheme.optInt("publish_concurrent_size", PUBLISH_CONCURRENT_SIZE_DEFAULT);
                // This key falls back to 1 rather than to PUBLISH_CONCURRENT_SIZE_DEFAULT.
                startData.mPublishConcurrentSizeByCpu = scheme.optInt("publish_concurrent_size_by_cpu", PUBLISH_CONCURRENT_UPLOAD);
                startData.mOpenBadNetworkUploadStrategy = scheme.optInt("publish_bad_network_strategy", 0);
                startData.mUseCamera2ApiSwitch = scheme.optBoolean("use_camera2_api_switch", false);
                startData.mAutoFaceFocusExposure = scheme.optInt("auto_face_focus_exposure");
                UgcSdk.parseHttpsSwitches(scheme, startData);
                startData.mThemeScheme = scheme.optString("themeScheme");
                UgcSdk.parseRecordConfig(scheme, startData);
                // Substring test on the text form of camerabtns. For example, ["hfr","subtitle"]
                // becomes a string containing "hfr", which sets the flag. Any button name
                // containing "hfr" also matches.
                startData.mIsHFR = scheme.optString("camerabtns").contains("hfr");
                // Defaults to 1, so the new audio mixture is on unless the scheme explicitly gives
                // another number.
                startData.mIsUseNewAudioMixture = scheme.optInt("useNewAudioMixture", 1) == 1;
                // No fallback is passed here, so a missing key overwrites the field initialiser of
                // 1 with 0.
                startData.mPublishGoodsAttachSwitch = scheme.optInt("publish_goods_attach_switch");
                startData.mPublishLocationSwitch = scheme.optInt("publish_location_switch");
                return startData;
            } catch (Exception ex) {
                // Any exception escaping the helpers or the reads above discards the partly built
                // object, and the method returns null.
                ex.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Probes the default camera by opening it and writing back its own parameters. Any exception
     * from open or from the parameter round-trip counts as unusable.
     */
    public static boolean cameraIsCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open can also fail because another client holds the camera, so false does not
            // always mean missing permission.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception ex) {
            canUse = false;
            ex.printStackTrace();
        }
        // The camera is released whenever open succeeded, even if the parameter step then failed,
        // so the probe does not keep the device locked.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return canUse;
    }

    /**
     * Double-checked locking. The synchronized block runs only while instance is null, and the
     * second check stops two racing threads from each creating an instance.
     */
    public static UgcSdk getInstance() {
        if (instance == null) {
            synchronized (UgcSdk.class) {
                if (instance == null) {
                    instance = new UgcSdk();
                }
            }
        }
        return instance;
    }


    /**
     * Tests microphone access by recording and looking for a change in the captured bytes. A
     * recorder that starts but yields constant data, which a denied microphone can produce, counts
     * as no permission.
     */
    public static boolean hasAudioPermission() {
        // 8000 is the sample rate. The buffer given to AudioRecord is twice this minimum size,
        // while each read fills only one minimum-sized chunk.
        int minBufferSize = AudioRecord.getMinBufferSize(8000, 16, 2);
        AudioRecord audioRecord;
        try {
            // Construction or startRecording throwing means no access. The method returns before
            // the finally block, so no recorder is left to release on this path.
            audioRecord = new AudioRecord(1, 8000, 16, 2, minBufferSize * 2);
            audioRecord.startRecording();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // The read return value is not checked, so the scan below always covers the whole buffer,
        // including bytes from earlier reads if a read delivers fewer.
        byte[] buffer = new byte[minBufferSize];
        int count = 0;
        try {
            do {
                audioRecord.read(buffer, 0, minBufferSize);
                // 9999 lies outside the byte range, so it marks "no previous byte". It is reset on
                // each read, so the first byte of a new read is never compared with the last byte
                // of the previous one.
                int last = 9999;
                for (byte pcm : buffer) {
                    // Any two adjacent differing bytes prove real audio, and the method returns
                    // true straight away. The finally block still stops and releases the recorder.
                    if (last != 9999 && last != pcm) {
                        return true;
                    }
                    count++;
                    last = pcm;
                }
            } while (count <= 10000);
            return false;
        } finally {
            try {
                // Runs on both the true and false returns. Errors while stopping are only logged,
                // so the result is unaffected.
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks the capture plugin for the login state. An IllegalStateException, which the provider
     * can throw, is reported as not logged in.
     */
    public static boolean isLogin() {
        boolean isLogin = false;
        try {
            isLogin = CaptureProvided.instance().isLogin();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return isLogin;
    }

    /**
     * Reads "lograte" with getString, so a missing key throws JSONException, which is caught and
     * leaves mLograEnity with its default state. Other runtime exceptions from parseJson are not
     * caught here and reach parseJSON's outer catch.
     */
    public static void parseLograData(JSONObject obj, StartData data) {
        try {
            data.mLograEnity.parseJson(obj.getString("lograte"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts null arguments by doing nothing. When the keys are absent, the limits fall back to
     * -1 and the strategy to 0.
     */
    public static void parsePublishDescriptionNumLimit(JSONObject scheme, StartData startData) {
        if (scheme != null && startData != null) {
            try {
                startData.mPublishDescriptionMinNum = scheme.optInt("publish_description_min_num", -1);
                startData.mPublishDescriptionMaxNum = scheme.optInt("publish_description_max_num", -1);
                startData.mPublishDescriptionLimitToast = scheme.optString("publish_description_limit_toast");
                startData.mPublishDescriptionBaijiahaoStrategy = scheme.optInt("publish_description_baijiahao_strategy", 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Drops the singleton reference only. The next getInstance builds an empty instance, so init,
     * setStartData and the setters must be run again. Objects already registered elsewhere, such
     * as the report proxy in CaptureEnvironment, are not touched.
     */
    public static void release() {
        instance = null;
    }

    /**
     * Reads photo_movie.memory_photo and hands its JSON text to albumMemoryEntity. When either
     * level is missing, the entity keeps its defaults.
     */
    private static void parseAlbumMemory(JSONObject scheme, StartData startData) {
        try {
            JSONObject photoMovieObj = scheme.optJSONObject("photo_movie");
            if (photoMovieObj != null) {
                JSONObject memoryPhotoObj = photoMovieObj.optJSONObject("memory_photo");
                if (memoryPhotoObj != null) {
                    startData.albumMemoryEntity.parseJson(memoryPhotoObj.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The two reads have separate try blocks, so a failure in the first still lets
     * bottom_button_list be read.
     */
    private static void parseCaptureBottomButtons(JSONObject scheme, StartData startData) {
        try {
            // No fallback, so a missing key gives 0, which turns off the default capture tabs (see
            // addDefaultCaptureTabs).
            startData.showCaptureBottomDefaultButtons = scheme.optInt("show_capture_bottom_default_buttons");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            JSONArray jsonArray = scheme.optJSONArray("bottom_button_list");
            // An empty array is not stored, so getBottomTabEntities falls back to the default tabs
            // in that case.
            if (jsonArray != null && jsonArray.length() != 0) {
                startData.bottomButtonListJson = jsonArray.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both configs share one try block, so an exception from the first parse skips anime_conf.
     * Missing keys pass an empty string to parseJson.
     */
    private static void parseCartoonConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mCartoonEnity.parseJson(scheme.optString("video_pop_window"));
            startData.mAnimeConfEnity.parseJson(scheme.optString("anime_conf"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the same "camerabtns" key as an array here, whereas parseJSON reads it as a string.
     * optJSONArray returns null when the value is not an array, and setRatios receives that null.
     */
    private static void parseCaptureEditButtons(JSONObject scheme) {
        try {
            JSONArray camerabtns = scheme.optJSONArray("camerabtns");
            JSONArray editbtns = scheme.optJSONArray("editbtns");
            RecordRatioConfig.getInstance().setRatios(camerabtns);
            RecordRatioConfig.getInstance().setHdRatios(editbtns);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the cloud_music object, which may be null, into the K-song config. When the object
     * has "k_song_tip_text", five K-song flags are then overridden from substrings of the
     * camerabtns text.
     */
    private static void parseCloudMusicConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mKSongConfigEntity.parseJson(scheme.optJSONObject("cloud_music"));
            JSONObject cloudMusicObj = scheme.optJSONObject("cloud_music");
            // Each flag is a plain substring test. For example, camerabtns ["solo","tune"] turns
            // on the headset tip and lyric flags and turns off the other three, since the whole
            // set is overwritten.
            if (cloudMusicObj != null && cloudMusicObj.has("k_song_tip_text")) {
                startData.mKSongConfigEntity.kSongHeadsetTipEnabled = scheme.optString("camerabtns").contains("solo");
                startData.mKSongConfigEntity.kSongAutoTipEnabled = scheme.optString("camerabtns").contains("chorus");
                startData.mKSongConfigEntity.kSongEnabled = scheme.optString("camerabtns").contains("song_all");
                startData.mKSongConfigEntity.kSongPreviewEnabled = scheme.optString("camerabtns").contains("song_original");
                startData.mKSongConfigEntity.kSongLyricEnabled = scheme.optString("camerabtns").contains("tune");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The six cover tip fields are filled only when the cover_clarity_tip object exists. Otherwise
     * they stay null, because nothing else assigns them.
     */
    private static void parseCoverClarityTip(JSONObject scheme, StartData startData) {
        try {
            JSONObject obj = scheme.optJSONObject("cover_clarity_tip");
            if (obj != null) {
                startData.coverIconUrl = obj.optString("image_url");
                startData.coverText = obj.optString("middle_text");
                startData.coverTailText = obj.optString("tail_text");
                startData.jumpUrl = obj.optString("jump_url");
                startData.smartCoverJumpText = obj.optString("smart_tip_jump_text");
                startData.smartCoverText = obj.optString("smart_tip_text");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the raw string without parsing. A missing key gives an empty string.
     */
    private static void parseDefaultPositionSwitch(JSONObject scheme, StartData startData) {
        try {
            startData.mSwitchGuideEntity.value = scheme.optString("default_position_switch");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills sourceType and the min and max duration from a "duration" value that holds JSON text
     * with string or number "min" and "max". Any missing or non-positive bound resets both to the
     * StartData fallbacks.
     */
    private static void parseDurationLimits(JSONObject scheme, StartData startData) {
        try {
            startData.sourceType = scheme.optInt("source_type");
            String duration = scheme.optString("duration");
            if (!TextUtils.isEmpty(duration)) {
                JSONObject durationObj = new JSONObject(duration);
                // optString turns a missing key into an empty string, which makes parseInt throw.
                // min may already be set when max then fails, so the check below handles a
                // half-filled pair.
                startData.minDuration = Integer.parseInt(durationObj.optString("min"));
                startData.maxDuration = Integer.parseInt(durationObj.optString("max"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both bounds are reset together, even when only one is bad. For example, min 5 and max
        // missing gives min 3, and max 300 when sourceType is 0.
        if (startData.minDuration <= 0 || startData.maxDuration <= 0) {
            startData.minDuration = StartData.MIN_DURATION;
            // With sourceType 0, max becomes UGC_VIDEO_MAX_DURATION (300). With any other
            // sourceType, such as 1, it becomes SHORT_VIDEO_MAX_DURATION (20).
            if (startData.sourceType == 0) {
                startData.maxDuration = StartData.UGC_VIDEO_MAX_DURATION;
            } else {
                startData.maxDuration = StartData.SHORT_VIDEO_MAX_DURATION;
            }

        }

    }

    /**
     * Both switches default to VOD_BOS_IS_HTTPS (1) when their keys are absent.
     */
    private static void parseHttpsSwitches(JSONObject scheme, StartData startData) {
        try {
            startData.vodHttpsSwitch = scheme.optInt("android_vod_https_switch", VOD_BOS_IS_HTTPS);
            startData.bosHttpsSwitch = scheme.optInt("android_bos_https_switch", VOD_BOS_IS_HTTPS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads sticker settings from the "face" object. When that object is missing,
     * exposedStickerSwitch, mStickerAggEntity and mMaxStickerNum keep their defaults.
     */
    private static void parseFaceConfig(JSONObject scheme, StartData startData) {
        try {
            JSONObject faceConfig = scheme.optJSONObject("face");
            if (faceConfig != null) {
                // Only the exact string "1" turns recommendation on. Missing, "0" or any other
                // text leaves it off.
                startData.exposedStickerSwitch = "1".equals(faceConfig.optString("recommend_switch", "0"));
                if (faceConfig.optJSONObject("web_page") != null) {
                    startData.mStickerAggEntity.parseJson(faceConfig.optJSONObject("web_page").toString());
                }
                // No fallback is passed, so a "face" object without save_num sets the limit to 0
                // rather than keeping 100.
                startData.mMaxStickerNum = faceConfig.optInt("save_num");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * mFuFaceItem stays null unless video_face_icon.ar is an object. Callers must handle null,
     * since that is the field's initial value.
     */
    private static void parseFaceIconConfig(JSONObject scheme, StartData startData) {
        if (scheme != null) {
            try {
                JSONObject videoFaceIcon = scheme.optJSONObject("video_face_icon");
                if (videoFaceIcon != null) {
                    JSONObject ar = videoFaceIcon.optJSONObject("ar");
                    if (ar != null) {
                        startData.mFuFaceItem = new ARStickerItem();
                        startData.mFuFaceItem.parse(ar);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes video_photo_mix, or null when it is absent, straight to mMultiConfigEntity.parse.
     */
    private static void parseVideoPhotoMixConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mMultiConfigEntity.parse(scheme.optJSONObject("video_photo_mix"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * optString returns an empty string, not null, for a missing key, so each of the three parse
     * calls below always runs once photo_movie exists, with "" when its key is absent.
     */
    private static void parsePhotoMovieGuide(JSONObject scheme, StartData startData) {
        JSONObject photoMovie;
        String photoDisplayTime;
        String photoNameGuide;
        String newUserGuideJson;
        try {
            photoMovie = scheme.optJSONObject("photo_movie");
            if (photoMovie != null) {
                photoDisplayTime = photoMovie.optString("photo_display_time");
                // One shared try block means an exception in an earlier parse skips the later
                // guide entities.
                if (photoDisplayTime != null) {
                    startData.photoDisplayTimeGuideEntity.parse(photoDisplayTime);
                }
                photoNameGuide = photoMovie.optString("photo_name");
                if (photoNameGuide != null) {
                    startData.photoNameGuideEntity.parse(photoNameGuide);
                }
                newUserGuideJson = photoMovie.optString("new_user_guide");
                if (newUserGuideJson != null) {
                    startData.newUserGuideEntity.parse(newUserGuideJson);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The "reprocess" string, or "" when missing, is handed to the beautify guide config.
     */
    private static void parsePreviewBeautifulGuide(JSONObject scheme, StartData startData) {
        try {
            startData.mPreviewBeautifulGuideEntity.parse(scheme.optString("reprocess"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the same "preview_page_config" object that parsePreviewConfig reads next, each into
     * its own config entity.
     */
    private static void parsePreviewClipEditConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mPreviewClipEditConfigEntity.parse(scheme.optJSONObject("preview_page_config"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ensures pageConfig is never null after a successful parse, then gates subtitles on both the
     * camera button and the entity's own availability check.
     */
    private static void parsePreviewConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mPreviewConfigEntity.parse(scheme.optJSONObject("preview_page_config"));
            // A missing pageConfig is replaced by an enabled default, so later code can read
            // subtitleEnabled without a null check.
            if (startData.mPreviewConfigEntity.pageConfig == null) {
                startData.mPreviewConfigEntity.pageConfig = new PreviewPageConfig();
                startData.mPreviewConfigEntity.pageConfig.enabled = true;
            }
            // subtitles need both the "subtitle" camera button and the preview config's own check
            startData.mPreviewConfigEntity.pageConfig.subtitleEnabled = scheme.optString("camerabtns").contains("subtitle");
            if (startData.mPreviewConfigEntity.pageConfig.subtitleEnabled) {
                startData.mPreviewConfigEntity.pageConfig.subtitleEnabled = startData.mPreviewConfigEntity.isSubtitleAvailable();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cover edit config receives the "cover_edit" string, or "" when missing.
     */
    private static void parsePreviewCoverEditConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mPreviewCoverEditConfigEntity.parse(scheme.optString("cover_edit"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * publishPageConfig may be null when the key is absent, and it is passed to parse as it is.
     */
    private static void parsePublishConfig(JSONObject scheme, StartData startData) {
        try {
            JSONObject publishPageConfig = scheme.optJSONObject("publish_page_config");
            startData.mPublishConfigEntity.parse(publishPageConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always replaces mFamilyEffectInfo with a fresh object before reading. If "puerility" is
     * missing, the first field read throws, the exception is caught, and the field is left as an
     * empty EffectInfo rather than the previous one.
     */
    private static void parsePuerilityEffect(JSONObject scheme, StartData startData) {
        JSONObject puerility;
        try {
            puerility = scheme.optJSONObject("puerility");
            // Assigned before any reads, so a failure part-way leaves only the fields read so far
            // filled.
            startData.mFamilyEffectInfo = new EffectInfo();
            startData.mFamilyEffectInfo.name = puerility.optString("name");
            startData.mFamilyEffectInfo.iconPath = puerility.optString("icon");
            startData.mFamilyEffectInfo.resourceUrl = puerility.optString("file");
            startData.mFamilyEffectInfo.id = puerility.optString("id");
            startData.mFamilyEffectInfo.type = puerility.optInt("type");
            startData.mFamilyEffectInfo.tips = puerility.optString("tips");
            // The local path is the aeffect cache subdirectory plus a hash of the resource URL, so
            // the same URL always maps to the same unzip location and can be reused.
            startData.mFamilyEffectInfo.finalFilePath = CachePaths.getCacheSubdir("aeffect") + File.separator + HashUtils.hash(startData.mFamilyEffectInfo.resourceUrl);
            startData.mFamilyEffectInfo.unzipFile = new File(startData.mFamilyEffectInfo.finalFilePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the six bitrate and codec settings from "record_config". Without that object they
     * keep 0, 0.0 or false, and the getRecordConfig* getters report those values.
     */
    private static void parseRecordConfig(JSONObject scheme, StartData startData) {
        try {
            JSONObject recordConfig = scheme.optJSONObject("record_config");
            // An early return leaves every record field at its default, rather than a mix of
            // defaults and parsed values.
            if (recordConfig == null) {
                return;
            }
            startData.baseBitrate = recordConfig.optInt("base_bitrate");
            startData.maxBitrate = recordConfig.optInt("max_bitrate");
            // optDouble without a fallback yields NaN for a missing key, which casts to a float
            // NaN, not 0.
            startData.maxBitrateFreeDiskSpacePercent = (float) recordConfig.optDouble("max_bitrate_free_disk_space_percent");
            // Each of these flags is true only for the exact value 1. For example, 2 gives false.
            startData.maxBitrateSwitch = 1 == recordConfig.optInt("max_bitrate_switch");
            startData.recordHevcVideo = 1 == recordConfig.optInt("record_hevc_video");
            startData.encodeHevcVideo = 1 == recordConfig.optInt("encode_hevc_video");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The "shoot_timing" string, or "" when missing, goes to the timing config.
     */
    private static void parseShootTimingConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mShootTimingConfigEntity.parseConfig(scheme.optString("shoot_timing"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The switch is set before the array read, so it survives when smart_type is missing.
     */
    private static void parseSmartCoverConfig(JSONObject scheme, StartData startData) {
        try {
            startData.mSmartCoverSwitch = scheme.optBoolean("smart_cover_switch");
            // getJSONArray throws when the key is missing or not an array, so the null check never
            // triggers and a missing key ends in the catch with mSmartType left empty.
            JSONArray smart_type = scheme.getJSONArray("smart_type");
            if (smart_type != null) {
                for (int i = 0; i < smart_type.length(); i++) {
                    startData.mSmartType.add(smart_type.optString(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads four counters as strings and hands each to SafeParseUtils.parseIntOrDefault, with 2,
     * 2, 2 and 5 as the fallback arguments. This helper has no try block, so a null scheme throws
     * here and parseJSON returns null.
     */
    private static void parseSyncShowConfig(JSONObject scheme, StartData startData) {
        String sync_show_where = scheme.optString("sync_show_where");
        // The same fallback 2 is used here, while UgcSdk.getSyncShowWhere returns 3 when no
        // StartData is held at all.
        startData.syncShowWhere = SafeParseUtils.parseIntOrDefault(sync_show_where, 2);

        String follow_show_times = scheme.optString("follow_show_times");
        startData.syncFollowShowTimes = SafeParseUtils.parseIntOrDefault(follow_show_times, 2);

        String index_show_times = scheme.optString("index_show_times");
        startData.syncIndexShowTimes = SafeParseUtils.parseIntOrDefault(index_show_times, 2);

        String top_window_show_duration = scheme.optString("top_window_show_duration");
        startData.topWindowDuration = SafeParseUtils.parseIntOrDefault(top_window_show_duration, 5);

    }

    /**
     * Fills the topic guide text, the default cartoon topic, the recommended topics and the common
     * topics from "publish_topic". Lists are appended to, which is fine because parseJSON always
     * starts from a new StartData.
     */
    private static void parseTopicConfig(JSONObject scheme, StartData startData) {
        JSONObject topicObj;
        TopicInfo topicInfo;
        int i;
        JSONObject commonTopicObj;
        TopicInfo commonTopicInfo;
        try {
            JSONObject publish_topic = scheme.optJSONObject("publish_topic");
            if (publish_topic != null) {
                startData.mTopicGuide = publish_topic.optString("publish_topic_txt");
                startData.mCartoonTopicSelect.parseJson(publish_topic.optString("publish_default_topic"));
                JSONArray topic_list = publish_topic.optJSONArray("publish_recommend_topics");
                // optJSONArray returns null for a missing list, and the length call then throws.
                // The catch ends the whole method, so common topics are not read either, while the
                // guide text and default topic set above stay.
                for (i = 0; i < topic_list.length(); i++) {
                    topicObj = topic_list.optJSONObject(i);
                    topicInfo = new TopicInfo();
                    topicInfo.parseJson(topicObj.toString());
                    startData.mTopicSelectList.add(topicInfo);
                }
                JSONArray common_topic_list = publish_topic.optJSONArray("publish_common_topic");
                // Unlike the recommended list, the common list is checked for null and emptiness
                // before looping.
                if (common_topic_list != null && common_topic_list.length() > 0) {
                    for (i = 0; i < common_topic_list.length(); i++) {
                        commonTopicObj = common_topic_list.optJSONObject(i);
                        commonTopicInfo = new TopicInfo();
                        commonTopicInfo.parseJson(commonTopicObj.toString());
                        startData.mCommonTopicsList.add(commonTopicInfo);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Returns the directory stored by setCacheDir, or null before that call.
     */
    public String getCacheDir() {
        return this.cacheDir;
    }

    public String getCartoonData() {
        return this.mCartoonData;
    }

    public String getCreatorCenterStatus() {
        return this.mCreatorCenterStatus;
    }

    /**
     * Goes through getStartData, so calling it can trigger the lazy default build. The same holds
     * for every getter here that calls getStartData.
     */
    public boolean getExposedStickerSwitch() {
        return getStartData().exposedStickerSwitch;
    }

    public String getFamilySource() {
        return this.mFamilySource;
    }

    /**
     * The photo duration limits and photo title come from UgcConfig statics, not from StartData.
     */
    public String getMaxPhotoTimeLimit() {
        return UgcConfig.photoDurationMax;
    }

    public int getMaxStickerNum() {
        return getStartData().mMaxStickerNum;
    }

    public String getMinPhotoTimeLimit() {
        return UgcConfig.photoDurationMin;
    }

    public JSONObject getParams() {
        return this.params;
    }

    public String getPhotoTitle() {
        return UgcConfig.photoText;
    }

    /**
     * The record config getters return parseRecordConfig's values, or zero and false defaults when
     * the scheme had no record_config.
     */
    public int getRecordConfigBaseBitrate() {
        return getStartData().baseBitrate;
    }

    public boolean getRecordConfigEncodeHevcVideo() {
        return getStartData().encodeHevcVideo;
    }

    public int getRecordConfigMaxBitrate() {
        return getStartData().maxBitrate;
    }

    /**
     * The value is NaN when record_config exists but lacks max_bitrate_free_disk_space_percent.
     */
    public float getRecordConfigMaxBitrateEnableRate() {
        return getStartData().maxBitrateFreeDiskSpacePercent;
    }

    public boolean getRecordConfigMaxBitrateSwitch() {
        return getStartData().maxBitrateSwitch;
    }

    public boolean getRecordConfigRecordHevcVideo() {
        return getStartData().recordHevcVideo;
    }

    public boolean getSampleFrameSwitch() {
        return getStartData().mVisSampleFrameSwitch;
    }

    public String getShootScheme() {
        return this.shootScheme;
    }

    /**
     * Reads the field directly rather than through getStartData, so it returns 0 without building
     * a default config.
     */
    public int getSourceType() {
        return this.startData != null ? this.startData.sourceType : 0;
    }

    /**
     * On first use without a set StartData, builds one from UgcConfig's default capture config.
     * Because parseJSON can return null, this may still return null, and the build is then retried
     * on the next call.
     */
    public StartData getStartData() {
        if (this.startData == null) {
            // Storing the lazily built default also makes isInitialized true, so any getter that
            // passes through here changes that result.
            this.startData = StartData
                    .parseJSON(UgcConfig.buildCaptureConfig(false, "", "", "", 1, "0"));
        }
        return this.startData;
    }

    /**
     * Like the other getSync* getters, this reads the field directly and falls back to a constant,
     * never triggering the lazy build.
     */
    public int getSyncFollowShowTimes() {
        if (this.startData != null) {
            return this.startData.syncFollowShowTimes;
        }
        return 2;
    }

    public int getSyncIndexShowTimes() {
        if (this.startData != null) {
            return this.startData.syncIndexShowTimes;
        }
        return 2;
    }

    /**
     * Falls back to 3, not the parser's default of 2. With no StartData, isSyncShowHome is
     * therefore true.
     */
    public int getSyncShowWhere() {
        if (this.startData != null) {
            return this.startData.syncShowWhere;
        }
        // 3 is one of the two values isSyncShowHome treats as home.
        return 3;
    }

    /** The host's application context (see Application.init). */
    public Context getContext() {
        return Application.getContext();
    }

    /** The text shown when publishing falls back to the downgraded path; empty without start data. */
    public String getDowngradeText() {
        StartData data = getStartData();
        return data == null || data.downgradeText == null ? "" : data.downgradeText;
    }

    /**
     * Sets the result of a plug-in screen on the activity that the host started, with the result
     * data as JSON under "result" when there is any.
     */
    public void setResult(Activity activity, int resultCode, ResultData data) {
        // A null activity is ignored, so no result is set and nothing fails.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtra("result", data.toJSON());
        }
        // A SuperBaseActivity wraps the real host activity, so the result must be set on the
        // unwrapped activity for the host's onActivityResult to receive it.
        Activity host = activity instanceof SuperBaseActivity ? ((SuperBaseActivity) activity).getActivity() : activity;
        host.setResult(resultCode, intent);
    }

    public UgcSdkCallback getUgcSdkCallback() {
        return this.ugcSdkCallback;
    }

    /**
     * Returns the wrapping proxy, which is null until init runs.
     */
    public IReport getUgcSdkReportCallback() {
        return this.reportProxy;
    }

    public boolean getUseCamera2ApiSwitch() {
        return getStartData().mUseCamera2ApiSwitch;
    }

    /**
     * Stores both host callbacks, builds a proxy IReport that forwards to the host reporter with a
     * prod_type entry added, and registers that proxy with CaptureEnvironment. Calling init again
     * replaces both the stored reporter and the registered proxy.
     */
    public void init(UgcSdkCallback callback, IReport reportCallback) {
        this.ugcSdkCallback = callback;
        this.reportCallback = reportCallback;
        // The proxy forwards through UgcSdk.this.reportCallback on each call, so a later init that
        // changes the field is picked up even by a proxy built earlier.
        this.reportProxy = new IReport() {
            // Start time of the current mixture, set by event code 3 and read by code 4. It starts
            // at 0 and is shared by all calls on this proxy.
            private long mixtureStartTime;

            @Override
            public void doClickReport(String s, String s1, String s2, String s3, String s4, String s5, String s6, List<SimpleEntry<String, String>> list) {
                // Each forwarding method passes its arguments through unchanged and adds a
                // prod_type entry through appendProdType. When a list is passed, the caller's own
                // list gains that entry.
                UgcSdk.this.reportCallback.doClickReport(s, s1, s2, s3, s4, s5, s6, appendProdType(list));
            }

            @Override
            public void doReport(int i, String str) {
                // Overloads without a list pass null, so appendProdType creates a new list that
                // holds only the prod_type entry.
                UgcSdk.this.reportCallback.doReport(i, str, appendProdType(null));
            }

            @Override
            public void doReport(int i, String str, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.doReport(i, str, appendProdType(list));
            }

            public void doReport(int i, Activity activity, String str, String str2, String str3, String str4, String str5) {
                UgcSdk.this.reportCallback.doReport(i, activity, str, str2, str3, str4, str5, appendProdType(null));
            }

            @Override
            public void doReport(int i, Activity activity, String str, String str2, String str3, String str4, String str5, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.doReport(i, activity, str, str2, str3, str4, str5, appendProdType(list));
            }

            @Override
            public void doReport(int i, String s, String s1, String s2, String o, String s4, String s5) {
                UgcSdk.this.reportCallback.doReport(i, s, s1, s2, o, s4, s5, appendProdType(null));
            }

            @Override
            public void doReport(int i, String s, String s1, String s2, String o, String s4, String s5, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.doReport(i, s, s1, s2, o, s4, s5, appendProdType(list));
            }

            @Override
            public void doOtherKeyReport(String channelId, String category, String action, String appid, String value, String cuid, String vuid, String publisher, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.doOtherKeyReport(channelId, category, action, appid, value, cuid, vuid, publisher, appendProdType(list));
            }


            // Remaps SDK event codes into the type, category and message the host reporter
            // expects. Types 24 and 53 are the two outgoing buckets used by most cases; unknown
            // codes pass through with their own code and callerCategory as category. The category
            // is sent in place of callerCategory and the message in place of callerMessage, so
            // those two arguments are rewritten while the rest pass through unchanged.
            @Override
            public void doReport(int type, String s, String s1, String s2, String s3, String s4, String callerCategory, String s6, String callerMessage, String s8, LinkedList<Pair<String, Object>> extras) {
                // The three values that replace type, callerCategory and callerMessage in the
                // forwarded call. Every case assigns all three before the break.
                int realType;
                String category;
                String msg;

                switch (type) {
                    case -1:
                        realType = 24;
                        category = "dev_check_error";
                        msg = callerMessage;
                        break;
                    case 1:
                        realType = 53;
                        category = "start_record";
                        msg = callerMessage;
                        break;
                    case 2:
                        realType = 53;
                        category = "start_preview";
                        msg = callerMessage;
                        break;
                    case 3:
                        // Records the start time so that code 4 can report the mixture duration.
                        mixtureStartTime = System.currentTimeMillis();
                        realType = 53;
                        category = "start_mixtrue";
                        msg = callerMessage;
                        break;
                    case 4:
                        // Sends the elapsed time under "perf_mixture" before the end event. For
                        // example, start at 1000 ms and end at 3500 ms reports 2500. Without an
                        // earlier code 3 the start is still 0, so the full current clock value is
                        // sent.
                        long curT = System.currentTimeMillis();
                        sendPublishPerformance("perf_mixture", curT - mixtureStartTime);
                        realType = 53;
                        category = "end_mixtrue";
                        msg = callerMessage;
                        break;
                    case 5:
                        realType = 53;
                        category = "start_localization";
                        msg = callerMessage;
                        break;
                    case 6:
                        realType = 53;
                        category = "end_localization";
                        msg = callerMessage;
                        break;
                    case 7:
                        realType = 24;
                        category = "error_mixtrue";
                        msg = callerMessage;
                        break;
                    case 10:
                        realType = 53;
                        category = "camera_open";
                        msg = callerMessage;
                        break;
                    case 11:
                        realType = 24;
                        category = "camera_open";
                        msg = callerMessage;
                        break;
                    case 12:
                        realType = 24;
                        category = "record";
                        msg = callerMessage;
                        break;
                    case 13:
                        realType = 53;
                        category = "camera_record_start";
                        msg = callerMessage;
                        break;
                    case 14:
                        realType = 53;
                        category = "camera_record_pause";
                        msg = callerMessage;
                        break;
                    case 15:
                        realType = 53;
                        category = "camera_record_complete";
                        msg = callerMessage;
                        break;
                    case 16:
                        realType = 53;
                        category = "preview_success";
                        msg = callerMessage;
                        break;
                    case 17:
                        realType = 24;
                        category = "preview_error";
                        msg = callerMessage;
                        break;
                    case 18:
                        realType = 24;
                        category = "video_clip";
                        msg = callerMessage;
                        break;
                    case 19:
                        // The transcoder error cases add a fixed prefix to callerMessage, while
                        // the other cases forward callerMessage unchanged.
                        msg = "发布转码异常错误 - REPORT_TYPE_PUBLISH_TRANS_CATCH_ERROR ：" + callerMessage;
                        realType = 24;
                        category = "transcoder";
                        break;
                    case 20:
                        msg = "发布转码失败 - REPORT_TYPE_TRANSCODER_ERROR ：" + callerMessage;
                        realType = 24;
                        category = "transcoder";
                        break;
                    // Codes 21 to 24 are forwarded as type 24 but keep the caller-supplied
                    // category from callerCategory.
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        realType = 24;
                        category = callerCategory;
                        msg = callerMessage;
                        break;
                    case 29:
                        realType = 53;
                        category = callerCategory;
                        msg = callerMessage;
                        break;
                    case 30:
                        realType = 24;
                        category = "transcoder";
                        msg = "发布转码启动失败 - REPORT_TYPR_PUBLISH_TRANSCODER_START_ERROR ：" + callerMessage;
                        break;
                    case 50:
                        realType = 24;
                        category = "video_album";
                        msg = callerMessage;
                        break;
                    case 51:
                        realType = 53;
                        category = "video_album_edit";
                        msg = callerMessage;
                        break;
                    case 52:
                        realType = 53;
                        category = "video_clip";
                        msg = callerMessage;
                        break;
                    // Codes 53 and 55 both go out as 53 with the caller's category.
                    case 53:
                    case 55:
                        realType = 53;
                        category = callerCategory;
                        msg = callerMessage;
                        break;
                    // Code 54 keeps its own number as the type, unlike 53 and 55.
                    case 54:
                        realType = 54;
                        category = callerCategory;
                        msg = callerMessage;
                        break;
                    default:
                        realType = type;
                        category = callerCategory;
                        msg = callerMessage;
                        break;
                }

                // The extras list is created when absent, so the prod_type entry is always added.
                // A list supplied by the caller is changed in place.
                if (extras == null) {
                    extras = new LinkedList<>();
                }
                // Uses the same session id as appendProdType, but in the Pair form that this
                // overload's list type requires.
                extras.add(new Pair<String, Object>("prod_type", SessionIdHolder.getSessionId()));
                // The only forwarding path with a null check. When no host reporter is set, the
                // event is dropped, although the extras list has already been changed and code 4
                // has already sent its performance event.
                if (UgcSdk.this.reportCallback != null) {
                    UgcSdk.this.reportCallback.doReport(realType, s, s1, s2, s3, s4, category, s6, msg, s8, extras);
                }
            }

            @Override
            public void resetTabTag(String channelId, String category, String action, String appid, String value) {
                UgcSdk.this.reportCallback.resetTabTag(channelId, category, action, appid, value, appendProdType(null));
            }

            @Override
            public void resetTabTag(String channelId, String category, String action, String appid, String value, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.resetTabTag(channelId, category, action, appid, value, appendProdType(list));
            }

            // The overload used internally by code 4. It adds prod_type through
            // appendProdType(null) and forwards the three-argument form.
            public void sendPublishPerformance(String s, long costTime) {
                UgcSdk.this.reportCallback.sendPublishPerformance(s, costTime, appendProdType(null));
            }

            @Override
            public void sendPublishPerformance(String s, long costTime, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.sendPublishPerformance(s, costTime, appendProdType(list));
            }

            @Override
            public void sendPublishPerformanceBySteps(String vu, long costTime, boolean z, boolean z2, String perfKey) {
                UgcSdk.this.reportCallback.sendPublishPerformanceBySteps(vu, costTime, z, z2, perfKey, appendProdType(null));
            }

            @Override
            public void sendPublishPerformanceBySteps(String vu, long costTime, boolean z, boolean z2, String perfKey, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.sendPublishPerformanceBySteps(vu, costTime, z, z2, perfKey, appendProdType(list));
            }

            @Override
            public void sendPublishStabilityLogForSucc(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
                UgcSdk.this.reportCallback.sendPublishStabilityLogForSucc(str, str2, str3, str4, str5, str6, str7, str8, appendProdType(null));
            }

            @Override
            public void sendPublishStabilityLogForSucc(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.sendPublishStabilityLogForSucc(str, str2, str3, str4, str5, str6, str7, str8, appendProdType(list));
            }

            @Override
            public void sendSyncPublishCostTime(String vu, long costTime, String description, String perfKey) {
                UgcSdk.this.reportCallback.sendSyncPublishCostTime(vu, costTime, description, perfKey, appendProdType(null));
            }

            @Override
            public void sendSyncPublishCostTime(String vu, long costTime, String description, String perfKey, List<SimpleEntry<String, String>> list) {
                UgcSdk.this.reportCallback.sendSyncPublishCostTime(vu, costTime, description, perfKey, appendProdType(list));
            }

            // Derives the first argument from the simple class name of the activity behind the
            // context, shifting the other arguments one place. It calls the five-argument host
            // method, so no prod_type entry is added on this path.
            @Deprecated
            public void resetTabTag(Context context, String channelId, String tag, String action, String appid) {
                // getActivityFromContext is dereferenced directly, so the context must resolve to
                // an activity.
                UgcSdk.this.reportCallback.resetTabTag(ContextUtils.getActivityFromContext(context).getClass().getSimpleName(), channelId, tag, action, appid);
            }
        };
        // Registers the proxy, not the raw host reporter, so capture code reporting through
        // CaptureEnvironment gets the prod_type tagging and code remapping.
        CaptureEnvironment.getInstance().setReportClient(this.reportProxy);
    }

    /**
     * True once a StartData is held, whether set by the host or built lazily by getStartData.
     * Reading config through a getStartData-based getter can therefore switch this to true.
     */
    public boolean isInitialized() {
        return this.startData != null;
    }

    /**
     * getStartData is called a second time for the comparison. It returns the instance the first
     * call stored, unless the default build failed, in which case the check above has already
     * returned false.
     */
    public boolean isOpenAutoFaceExposure() {
        StartData startData = getStartData();
        if (startData == null) {
            return false;
        }
        // Only value 3 enables this mode; see mAutoFaceFocusExposure for the other codes.
        return getStartData().mAutoFaceFocusExposure == 3;
    }

    public boolean isOpenAutoFaceFocus() {
        StartData startData = getStartData();
        if (startData == null) {
            return false;
        }
        return getStartData().mAutoFaceFocusExposure == 2;
    }

    public boolean isOpenAutoFaceFocusExposure() {
        StartData startData = getStartData();
        if (startData == null) {
            return false;
        }
        return getStartData().mAutoFaceFocusExposure == 1;
    }

    /**
     * True for values 1 and 3, including the fallback 3 used when no StartData is held. For
     * example, a parsed sync_show_where of 2 gives false.
     */
    public boolean isSyncShowHome() {
        return getSyncShowWhere() == 3 || getSyncShowWhere() == 1;
    }

    /**
     * Assigns the field exactly as setStartData does. Passing null makes the next getStartData
     * build the default config again.
     */
    public void resumeInitData(StartData startData) {
        this.startData = startData;
    }

    /**
     * Stores the directory and passes the same string to CaptureEnvironment as its channel id.
     */
    public void setCacheDir(String dir) {
        this.cacheDir = dir;
        CaptureEnvironment.getInstance().setChannelId(dir);
    }

    public void setCartoonData(String mCartoonData) {
        this.mCartoonData = mCartoonData;
    }

    public void setCreatorCenterStatus(String mCreatorCenterStatus) {
        this.mCreatorCenterStatus = mCreatorCenterStatus;
    }

    public void setFamilySource(String mFamilySource) {
        this.mFamilySource = mFamilySource;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * Parse failures are only logged. The guide entity keeps whatever the parse set before the
     * exception.
     */
    public void setSchemeData(String schemeStr) {
        try {
            this.mSchemeDataGuideEntity.parse(schemeStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setShootScheme(String shootScheme) {
        this.shootScheme = shootScheme;
    }

    /**
     * Replaces the held config without copying it, so later changes made through getStartData
     * affect this same object.
     */
    public void setStartData(StartData startData) {
        this.startData = startData;
    }

    /**
     * Adds a prod_type entry holding the current session id and returns the list. A non-null list
     * is changed in place, so passing the same list twice gives two entries.
     */
    private List<SimpleEntry<String, String>> appendProdType(List<SimpleEntry<String, String>> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // The session id is read at report time, not at init, so each report carries the id
        // current when it is sent.
        list.add(new SimpleEntry<>("prod_type", SessionIdHolder.getSessionId()));
        return list;
    }
}
