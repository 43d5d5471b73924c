/*
 * Runs the screen where a finished draft is given a title, description, topic, location, schedule
 * time, collection and goods link, and is then published. The draft is the current or the backup
 * one, chosen by UgcConfig.entryType. When UgcConfig.extraParam is "0" (syncPublish), the video is
 * pre-processed through PostVideoManager, and the publish click saves the draft and passes a
 * VideoPostManagerData to PostVideoManager before finishing. Otherwise a RemoteMuxerCallback muxes
 * the video, UploadManager uploads it (after an optional audio track), and the publish click
 * uploads a cover image and sends a PublishRequest. UploadManager holds a single listener, so each
 * upload step installs its own listener before it calls startUpload. The uploadState field records
 * how far this has got, and click and back handling read it.
 */
package com.baidu.ugc.publish.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.capture.PluginMessenger;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.plugin.capture.interfacestrategy.InterfaceStrategyProvided;
import com.baidu.minivideo.plugin.capture.interfacestrategy.listener.AliveCheckCallback;
import com.baidu.minivideo.plugin.capture.location.LocationEntity;
import com.baidu.minivideo.plugin.capture.location.LocationFetchCallback;
import com.baidu.minivideo.plugin.capture.location.LocationProvided;
import com.baidu.ugc.CaptureBridge;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.MVideoNetworkConfig;
import com.baidu.ugc.ReportBuilder;
import com.baidu.ugc.ReportHelper;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.bean.FakeVoiceInfo;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.bean.JumpAttachInfo;
import com.baidu.ugc.bean.KSongData;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.RecordTypeInfo;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.bean.TopicInfo;
import com.baidu.ugc.bean.output.OutputConfig;
import com.baidu.ugc.bridge.ColorRes;
import com.baidu.ugc.bridge.DescriptionCounter;
import com.baidu.ugc.bridge.DrawableRes;
import com.baidu.ugc.bridge.LayoutIds;
import com.baidu.ugc.bridge.PublishConfigManager;
import com.baidu.ugc.bridge.StringIds;
import com.baidu.ugc.bridge.ViewIds;
import com.baidu.ugc.video.upload.UploadRecord;
import com.baidu.ugc.preview.MediaFiles;
import com.baidu.ugc.publish2.FileUploadTask;
import com.baidu.ugc.publish2.ImageUploadTask;
import com.baidu.ugc.publish2.MediaItem;
import com.baidu.ugc.publish2.PublishRequest;
import com.baidu.ugc.publish2.UploadConfigHolder;
import com.baidu.ugc.publish2.UploadManager;
import com.baidu.ugc.publish2.VideoUploadTask;
import com.baidu.ugc.capture.manager.CachePaths;
import com.baidu.ugc.cartoon.CartoonDraftManager;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.clip.FrameExtractor;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.muxer.SubTitleTimeFilter;
import com.baidu.ugc.drafs.model.DraftClip;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.AREditSticker;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.reverse.ReverseVideoHelper;
import com.baidu.ugc.editvideo.muxer.MuxerUtils;
import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.transition.VideoFollowData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.location.LocationPermissionHelper;
import com.baidu.ugc.location.PoiItem;
import com.baidu.ugc.location.PoiResponseParser;
import com.baidu.ugc.location.SelectLocationActivity;
import com.baidu.ugc.subtitle.AudioUploadTask;
import com.baidu.ugc.timeline.SubtitleReport;
import com.baidu.ugc.post.data.VideoPostManagerData;
import com.baidu.ugc.post.remoteproccess.RemoteMuxerCallback;
import com.baidu.ugc.publish.DraftPublishHelper;
import com.baidu.ugc.publish.PostVideoManager;
import com.baidu.ugc.publish.model.ImageStruct;
import com.baidu.ugc.publish.view.PublishEditView;
import com.baidu.ugc.report.ErrorCallback;
import com.baidu.ugc.report.ReportEventSender;
import com.baidu.ugc.report.ReportParams;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.report.TaskCleaner;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemelaunch.SelectCoverLauncher;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.been.SelectCoverSchemeData;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.tips.album.AlbumPermissionHelper;
import com.baidu.ugc.feature.guide.FirstlyShootGuideConfig;
import com.baidu.ugc.audio.ArrayUtils;
import com.baidu.ugc.transfer.DraftFileTransfer;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.DateTimePickerDialog;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.ui.widget.FirstlyShootGuideView;
import com.baidu.ugc.ui.widget.LoadingFloatView;
import com.baidu.ugc.ui.widget.LocationFlowLayout;
import com.baidu.ugc.ui.widget.RoundProgressBar;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.AppSettingsUtil;
import com.baidu.ugc.utils.AvrecorderUriUtils;
import com.baidu.ugc.utils.BitmapUtils;
import com.baidu.ugc.utils.ClickUtils;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.EmojiUtils;
import com.baidu.ugc.utils.ErrorUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.NetworkUtils;
import com.baidu.ugc.utils.PrefUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.RatioUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.executor.ThreadPool;
import com.baidu.ugc.utils.network.NetworkListener;
import com.baidu.ugc.utils.network.monitor.NetworkMonitor;
import com.baidu.ugc.utils.network.state.NetworkState;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import router.RouteRequest;

/**
 * Implements NetworkListener so that a network state change reloads the cover thumbnail.
 */
public class PublishActivity extends BaseActivity implements OnClickListener, NetworkListener {
    private FrameLayout coverLayout;
    private TextView publishButton, saveDraftButton;
    private PublishEditView editView;
    private EditText titleEdit;
    private ImageView closeButton, coverImage, videoPreview;
    private View videoContainerBg;
    private SimpleDraweeView goodsIcon;
    private TextView uploadError, uploadProgressText, albumText, locationText, dateText, goodsText, topicText;
    private FrameLayout changeCoverLayout;
    private TextView changeCoverTip;
    private RoundProgressBar uploadProgressBar;
    private LoadingFloatView loadingView;
    private RelativeLayout albumLayout, locationLayout, dateLayout, originLayout, goodsLayout;
    private LinearLayout saveLocalLayout, topicLayout;
    private ViewStub originStub;
    private ImageView saveLocalIcon, originStatusIcon, dateArrow, albumArrow;
    private FirstlyShootGuideView firstShootGuide;
    /**
     * Dismissed in onResume and onBackPressed whenever it is showing.
     */
    PopupWindow popupWindow;

    /**
     * Starts as the draft's video path. It is switched to the reversed file when a reverse-time
     * effect exists and that file is on disk, and it is replaced by the remote muxer's output on
     * success. Preview, upload and the muxer data all read this value.
     */
    private String videoPath;
    /**
     * Source used to extract a fresh cover frame when the draft has no usable cover file. It
     * follows videoPath after remote muxing; after the video upload it becomes the task's
     * processed file if that exists, and the task's source path otherwise.
     */
    private String coverSourcePath;
    private String musicLocalPath;
    private VideoEffectData videoEffectData;
    /**
     * Stays 0 unless buildVideoMuxerData sets it: 2 for high-frame-rate drafts, then 1 for cartoon
     * drafts. The cartoon check runs second, so a cartoon draft with high frame rate ends up with
     * 1. The value is given to the video upload task and to UploadManager.
     */
    private int videoPattern;
    private String localAlbumKey;
    private String photoEffectJson;
    private String stickerJson;
    private String photoDataJson;
    private String sampleFramePath;
    List<MultiMediaData> photoDataList;
    private List<MultiMediaData> stickerDataList;
    private FilterValue filterValue;

    private int outWidth, outHeight, outBitRate;
    private MediaTrackConfig themeConfig;
    /**
     * Taken from the intent extra, then overridden by the stored preference when that is 1 or 0.
     * refreshSaveLocalIcon resets it to false when storage permission is missing.
     */
    boolean saveLocal;
    /**
     * Read from the intent with -1 as the default. Reports map 1 to "upload" and 2 to "shoot", and
     * treat any other value as unknown or leave the type empty.
     */
    int uploadVideoType;
    private boolean autoClickPublish;
    String stickerGameScore;
    TopicInfo topicSelect = null;
    private long lastPublishClickTime = 0L;
    /**
     * syncPublish is true when UgcConfig.extraParam equals "0". remoteProcessed becomes true once
     * the remote muxer delivers an output file.
     */
    private boolean syncPublish, remoteProcessed;
    /**
     * Set by a video upload error with code 101. The next uploadVideo call then marks its task,
     * and the shared upload session, as force-upload.
     */
    private boolean transcodeFailed = false;
    /**
     * Becomes true only in publishVideo. While it is still false, leaving the screen calls
     * scheduleNextPost(true) on PostVideoManager.
     */
    private boolean publishStarted = false;
    private PublishConfigManager originChecker;
    private boolean originalChecked;
    /**
     * When true, the upload starts as soon as muxing finishes, and the publish click only sends
     * the description. When false, muxing only reveals the cover, and the publish click both
     * uploads and publishes.
     */
    private boolean autoUploadEnabled = true;
    /**
     * Holds one of the UPLOAD_* codes below. UPLOAD_LOADING blocks onClick and onBackPressed.
     * onResume finishes the screen when it finds UPLOAD_SUCCESS.
     */
    private int uploadState = UPLOAD_INIT;
    private static final int UPLOAD_INIT = 1000;
    private static final int UPLOAD_START = 1001;
    private static final int UPLOAD_COMPLETE = 1002;
    private static final int UPLOAD_ERROR = 1003;
    private static final int UPLOAD_LOADING = 1004;
    private static final int UPLOAD_SUCCESS = 1005;
    private static final int UPLOAD_STATE_ERROR = 1006;
    /**
     * Permission request codes passed to requestPermissions and matched in
     * onRequestPermissionsResult. They are a separate set of values from the UPLOAD_* state codes,
     * even though one number appears in both.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 1001;
    private static final int REQUEST_PERMISSION_PICK_ALBUM = 1002;
    // 上传信息
    private String uploadTaskKey;
    /**
     * Filled from the publish result's vid in onUploadSuccess. finishAfterPublish then hands it
     * on.
     */
    private String videoId;
    private String uploadedAudioUrl;
    /**
     * These three come from a successful video upload (BOS key, request JSON, file name).
     * doPublish passes them straight to PublishRequest.publish.
     */
    private String uploadFileKey;
    private String uploadExtra;
    private String uploadSubKey;
    // 地理位置信息
    PoiItem mLocation;
    private String locationTag;
    /**
     * Nearby POIs, the formatted address and the has-more flag from the last accepted response.
     * They are handed to the location picker so it can start from them.
     */
    private List<PoiItem> nearbyLocations = new ArrayList<>();
    private boolean locationHasMore;
    /**
     * Set when location fetching fails with no cached location. Once set, later fix callbacks no
     * longer query nearby POIs.
     */
    private boolean locationFailed;
    /**
     * Set from the picker's "no_display_location" result. It stops nearby results from refilling
     * the suggestion row.
     */
    private boolean locationDisabled = false;
    /**
     * True once suggestions are filled or the user picked a place. It stops both the delayed fetch
     * in onResume and any further nearby results from being applied.
     */
    private boolean locationLoaded;
    /**
     * Counts the nearby responses that were applied. Only the first of them may auto-select the
     * first POI.
     */
    private int locationLoadCount = 0;
    private LocationFetchHandler locationCallback;
    // 选择封面信息
    String coverMode, coverTitle;
    private String coverColor;
    private JumpAttachInfo jumpAttachInfo = new JumpAttachInfo();
    private RemoteMuxerCallback publishProcess;
    private String originalAudioPath;
    /**
     * Set in onPause and cleared in onResume. Nearby-POI responses and the delayed location fetch
     * check it and skip their work while the screen is paused.
     */
    private boolean paused;

    /**
     * Read from preferences in onCreate. A value of 0 or less hides the title field, and
     * prepareAndUpload then sends a null title.
     */
    private int titleMaxLength = 0;

    /**
     * Holds the activity weakly, so a late liveness result cannot keep a finished screen alive.
     */
    private AliveCheckHandler aliveCheckHandler = new AliveCheckHandler(this);
    private DateTimePickerDialog publishTimeDialog;
    /**
     * Zero means no scheduled time. Otherwise it holds the picked epoch milliseconds, which are
     * checked against the 59-minute minimum before use.
     */
    long publishTimeMillis = 0L;
    private AnimatorSet coverAnimator;
    private LocationFlowLayout locationFlowLayout;
    /**
     * A null POI means the user deselected a place. The stored default switch follows that choice,
     * and requestNearbyPois reads it to decide whether to auto-pick the first POI next time.
     */
    private LocationFlowLayout.OnClickLocationListener locationClickListener = new LocationFlowLayout.OnClickLocationListener() {
        @Override
        public void onLocationClick(PoiItem poiItem) {
            mLocation = poiItem;
            refreshLocationText();

            // 记录开关状态
            if (poiItem == null) {
                CaptureSpHelper.setDefaultLocationSwitch(false);
            } else {
                CaptureSpHelper.setDefaultLocationSwitch(true);
            }
        }
    };
    /**
     * Written on an IO thread by loadCoverBitmap, shown on the main thread, and recycled in
     * onDestroy if it has not been recycled already.
     */
    private Bitmap coverBitmap;

    public void clearCaptureState() {
        BaseActivity.releaseResources();
    }

    @Override
    protected void initData() {
        super.initData();
        pageFrom = "video_publish";
        if (UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPublishHint)) {
            editView.setFixHintText(UgcSdk.getInstance().getStartData().mPublishHint);
        }
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishDescriptionMaxNum != -1) {
            editView.setMaxNum(UgcSdk.getInstance().getStartData().mPublishDescriptionMaxNum);
        }
        if (UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPublishConfigEntity.publishDescriptionText)) {
            editView.setHintText(UgcSdk.getInstance().getStartData().mPublishConfigEntity.publishDescriptionText);
        }
        // A LengthFilter of titleMaxLength. When that is 0, no input gets through, and onCreate
        // hides the field anyway.
        InputFilter limitFilter = new InputFilter.LengthFilter(titleMaxLength);
        titleEdit.setFilters(new InputFilter[]{limitFilter});
        editView.setEditText("");
        if (topicSelect == null) {
            topicSelect = new TopicInfo();
        }

        // Entry type 2 is the backup draft. Its saved topic, title and description are put back
        // into the form.
        if (UgcConfig.entryType == 2) {
            VideoDraftBean draftBean = DraftManager.getInstance().getBackupDraft();
            if (draftBean != null) {
                topicSelect.parseJson(draftBean.getTopicData());
                titleEdit.setText(draftBean.getMainTitle());
                editView.setDescription(draftBean.getSubTitle(), true);
            }
        }

        boolean cartoonState = CartoonDraft.hasCartoonData(getCurrentDraft());
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishConfigEntity.topicEnabled) {
            // A cartoon draft with no chosen topic gets the configured cartoon topic. A topic with
            // an empty name stays unselected.
            if (topicSelect != null && TextUtils.isEmpty(topicSelect.tid)) {
                if (UgcSdk.getInstance().getStartData() != null
                        && UgcSdk.getInstance().getStartData().mCartoonTopicSelect != null
                        && cartoonState) {
                    topicSelect.tid = UgcSdk.getInstance().getStartData().mCartoonTopicSelect.tid;
                    topicSelect.name = UgcSdk.getInstance().getStartData().mCartoonTopicSelect.name;
                    topicSelect.selected = !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mCartoonTopicSelect.name);
                    setTopicText(topicSelect.name, true, topicSelect.type == 0);
                }
            }
            applyCommonTopic();
            // Type -1 dims the topic row and removes its click handler. Type 0 keeps it clickable
            // and marks a named topic as selected. Type 1 shows the topic as fixed and removes the
            // click handler.
            switch (topicSelect.type) {
                case -1:
                    topicLayout.setAlpha(0.75f);
                    topicLayout.setOnClickListener(null);
                    break;
                case 0:
                    if (!TextUtils.isEmpty(topicSelect.name)) {
                        topicSelect.selected = true;
                        setTopicText(topicSelect.name, true, false);
                    }
                    break;
                case 1:
                    topicSelect.selected = true;
                    setTopicText(topicSelect.name, true, false);
                    topicLayout.setOnClickListener(null);
                    break;
                default:
                    break;
            }
        } else {
            topicLayout.setVisibility(View.GONE);
        }

        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishConfigEntity.cronSwitch) {
            dateLayout.setVisibility(View.VISIBLE);
            reportOtherKey("display", "fixed_time", null);
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishConfigEntity.seriesSwitch) {
            albumLayout.setVisibility(View.VISIBLE);
            reportOtherKey("display", "collection", null);
        } else {
            albumLayout.setVisibility(View.GONE);
        }
        if (getIntent() != null) {
            saveLocal = getIntent().getBooleanExtra("is_need_save_local", false);
        }
        // The stored preference wins over the intent extra: 1 forces on and 0 forces off. Any
        // other stored value keeps the extra.
        if (CaptureSpHelper.getSaveVideoLocal() == 1) {
            saveLocal = true;
        } else if (CaptureSpHelper.getSaveVideoLocal() == 0) {
            saveLocal = false;
        }
        refreshSaveLocalIcon();
        // Registers for the first-shoot-guide event handled in onEventMainThread. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        FirstlyShootGuideConfig.isPublishShowedFirstShootGuide = FirstlyShootGuideConfig.updateFirstShootGuideStatus(firstShootGuide, 3);
        if (UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().firstlyShootPublishTxt)) {
            firstShootGuide.setTipsText(UgcSdk.getInstance().getStartData().firstlyShootPublishTxt);
        } else {
            firstShootGuide.setTipsText(getString(StringIds.ugc_firstly_shoot_publish_tips));
        }

        // The custom publish button text is used only when extInfo is also non-empty.
        if (UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().publishBtnTxt)) {
            if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
                publishButton.setText(UgcSdk.getInstance().getStartData().publishBtnTxt);
            }
        }
        adjustCartoonLayout();
        goodsIcon.setImageResource(DrawableRes.ugc_publish_video_link);
        initOriginStatus();
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishLocationSwitch == 0) {
            locationLayout.setVisibility(View.GONE);
        }
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            setChangeCoverVisibility(View.GONE);
        }
    }

    /**
     * In multi-window mode the change-cover entry stays hidden whatever visibility is asked for.
     */
    private void setChangeCoverVisibility(int visibility) {
        if (changeCoverLayout == null) {
            return;
        }
        if (UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            visibility = View.GONE;
        }
        changeCoverLayout.setVisibility(visibility);
    }

    /**
     * Text longer than 7 characters is cut to 7 plus "...", so "abcdefghij" shows "abcdefg...".
     * The jump flag sets alpha to 1.0 when the row leads somewhere and 0.3 when it does not; the
     * active flag only switches between bold and normal.
     */
    private void setTopicText(String text, boolean active, boolean jump) {
        if (topicText == null) {
            return;
        }
        if (active) {
            topicText.setTextColor(ResUtils.getColor(ColorRes.white));
            topicText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            topicText.setTextColor(ResUtils.getColor(ColorRes.white));
            topicText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (jump) {
            topicText.setTextColor(ResUtils.getColor(ColorRes.white));
            topicLayout.setAlpha(1.0f);
        } else {
            topicText.setTextColor(ResUtils.getColor(ColorRes.white_30));
            topicLayout.setAlpha(0.3f);
        }
        if (text != null && text.length() > 7) {
            text = text.substring(0, 7) + "...";
        }
        topicText.setText(text);
    }

    /**
     * Runs only when no topic id is set and common topics exist. Drafts of the eight-record type
     * look for activity id 1; every other draft returns without matching. The first matching topic
     * fills tid, name and selected.
     */
    private void applyCommonTopic() {
        if ((topicSelect == null || TextUtils.isEmpty(topicSelect.tid))
                && UgcSdk.getInstance().getStartData() != null
                && !ListUtils.isEmptyList(UgcSdk.getInstance().getStartData().mCommonTopicsList)) {
            Iterator<TopicInfo> iterator = UgcSdk.getInstance().getStartData().mCommonTopicsList.iterator();
            if (topicSelect == null) {
                topicSelect = new TopicInfo();
            }
            // 8录草稿只匹配活动类型为1的话题
            int activityId = RecordTypeInfo.isEightRecordType(getCurrentDraft()) ? 1 : 0;
            if (activityId == 0) {
                return;
            }
            while (iterator.hasNext()) {
                TopicInfo topicInfo = iterator.next();
                if (topicInfo != null && topicInfo.activityId == activityId) {
                    topicSelect.tid = topicInfo.tid;
                    topicSelect.name = topicInfo.name;
                    topicSelect.selected = !TextUtils.isEmpty(topicInfo.name);
                    setTopicText(topicSelect.name, true, topicSelect.type == 0);
                    return;
                }
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        closeButton.setOnClickListener(this);
        changeCoverLayout.setOnClickListener(this);
        uploadError.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        dateArrow.setOnClickListener(this);
        saveDraftButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        locationFlowLayout.setOnClickLocationListener(locationClickListener);
        saveLocalLayout.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        albumArrow.setOnClickListener(this);
        NetworkMonitor.getInstance().register(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        coverLayout = (FrameLayout) findViewById(ViewIds.publish_cover_layout);
        editView = (PublishEditView) findViewById(ViewIds.publish_edit_layout);
        titleEdit = (EditText) findViewById(ViewIds.publish_edit_title);
        closeButton = (ImageView) findViewById(ViewIds.close);
        coverImage = (ImageView) findViewById(ViewIds.video_container);
        videoContainerBg = findViewById(ViewIds.video_container_bg);
        videoPreview = (ImageView) findViewById(ViewIds.video_preview);
        uploadError = (TextView) findViewById(ViewIds.upload_error);
        changeCoverLayout = (FrameLayout) findViewById(ViewIds.change_cover);
        changeCoverTip = (TextView) findViewById(ViewIds.change_cover_tip_text);
        TextView statisticText = (TextView) findViewById(ViewIds.publish_statistic_text);
        loadingView = (LoadingFloatView) findViewById(ViewIds.loading_floatView);
        saveDraftButton = (TextView) findViewById(ViewIds.video_save_draft_layout);
        albumLayout = (RelativeLayout) findViewById(ViewIds.rl_select_album);
        albumArrow = (ImageView) findViewById(ViewIds.iv_album_right_arrows);
        albumText = (TextView) findViewById(ViewIds.tv_album_text);
        uploadProgressBar = (RoundProgressBar) findViewById(ViewIds.upload_progress_bar);
        uploadProgressText = (TextView) findViewById(ViewIds.upload_progress_text);
        publishButton = (TextView) findViewById(ViewIds.publish_bottom_btn);
        locationLayout = (RelativeLayout) findViewById(ViewIds.rl_select_location);
        dateLayout = (RelativeLayout) findViewById(ViewIds.rl_select_date);
        locationText = (TextView) findViewById(ViewIds.tv_location_text);
        dateText = (TextView) findViewById(ViewIds.tv_date_text);
        dateArrow = (ImageView) findViewById(ViewIds.iv_date_right_arrows);
        locationFlowLayout = (LocationFlowLayout) findViewById(ViewIds.location_flow_layout);
        saveLocalLayout = (LinearLayout) findViewById(ViewIds.ugc_publish_save_local_layout);
        saveLocalIcon = (ImageView) findViewById(ViewIds.ugc_publish_save_local_icon);
        firstShootGuide = (FirstlyShootGuideView) findViewById(ViewIds.publish_first_shoot_guide_tips);
        goodsLayout = (RelativeLayout) findViewById(ViewIds.rl_select_goods);
        goodsIcon = (SimpleDraweeView) findViewById(ViewIds.iv_select_goods_icon);
        goodsText = (TextView) findViewById(ViewIds.tv_select_goods_text);
        TextView goodsApplyText = (TextView) findViewById(ViewIds.tv_go_apply);
        topicLayout = (LinearLayout) findViewById(ViewIds.ll_topic_select);
        topicText = (TextView) findViewById(ViewIds.tv_topic_text);
        originStub = (ViewStub) findViewById(ViewIds.ugc_publish_origin_layout);
    }

    @Override
    protected List<SimpleEntry<String, String>> getReportExtras() {
        if (UgcSdk.getInstance().getStartData() != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().extInfo)) {
            List<SimpleEntry<String, String>> extras = new ArrayList<>();
            extras.add(new SimpleEntry<>("extrainfo", UgcSdk.getInstance().getStartData().extInfo));
            VideoDraftBean draftBean = getCurrentDraft();
            if (draftBean != null
                    && draftBean.getKSong() != null) {
                KSongData songData = KSongData.parse(draftBean.getKSong());
                if (songData != null && !songData.isChorusGuest()) {
                    extras.add(new SimpleEntry<>("type", songData.isKSongHuaMode ? "music" : "mv"));
                }
            }
            return extras;
        } else {
            return null;
        }
    }

    /**
     * Appends report fields for the draft's music. Example: a song "A" by "B" with startPosition 0
     * adds music_name "A_B" and music_edit "1", and a start position of 1 or more gives "2". With
     * no music, is_follow is "0" and music_edit "0". pre_login is always "1" for backup drafts
     * (entry type 2); other entry types read the stored flag, which defaults to true.
     */
    public void addMusicParams(List<SimpleEntry<String, String>> params) {
        MusicData musicData = getMusicData();
        if (musicData != null) {
            params.add(new SimpleEntry<String, String>("music_name", musicData.title + "_" + musicData.singer));
            params.add(new SimpleEntry<String, String>("is_follow", musicData.isFollow ? "1" : "0"));
            if (UgcConfig.entryType == 2) {
                params.add(new SimpleEntry<String, String>("pre_login", "1"));
            } else {
                params.add(new SimpleEntry<String, String>("pre_login", PreferenceUtils.getBoolean("isPreLogin", true)
                        ? "1" : "0"));
            }
            if (musicData.startPosition <= 0) {
                params.add(new SimpleEntry<String, String>("music_edit", "1"));
            } else {
                params.add(new SimpleEntry<String, String>("music_edit", "2"));
            }
        } else {
            params.add(new SimpleEntry<String, String>("is_follow", "0"));
            if (UgcConfig.entryType == 2) {
                params.add(new SimpleEntry<String, String>("pre_login", "1"));
            } else {
                params.add(new SimpleEntry<String, String>("pre_login", PreferenceUtils.getBoolean("isPreLogin", true)
                        ? "1" : "0"));
            }
            params.add(new SimpleEntry<String, String>("music_edit", "0"));
        }
    }

    private MusicData getMusicData() {
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean == null || TextUtils.isEmpty(draftBean.getMusicData())) {
            return null;
        } else {
            return MusicData.parse(draftBean.getMusicData());
        }
    }

    /**
     * Entry type 1 reads the current draft and 2 the backup draft. Any other value returns null,
     * and callers treat null as having no draft.
     */
    private VideoDraftBean getCurrentDraft() {
        int entryType = UgcConfig.entryType;
        return entryType == 1 ? DraftManager.getInstance().getCurrentDraft()
                : entryType == 2 ? DraftManager.getInstance().getBackupDraft() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes this screen out of BaseActivity's activity list right after creation.
        BaseActivity.removeActivity(getActivity());
        if (UgcSdk.getInstance().getStartData() == null) {
            finish();
            ReportUtils.markFinish(3);
            return;
        }
        syncPublish = "0".equals(UgcConfig.extraParam);
        titleMaxLength = PrefUtils.getInt("publish_title_length");
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            autoUploadEnabled = UgcSdk.getInstance().getUgcSdkCallback().getAutoUploadStatus();
        }
        // After a process restart the topic comes back from the JSON written by
        // onSaveInstanceState. A fresh start takes the topic object from the start data.
        if (savedInstanceState != null) {
            String topic = savedInstanceState.getString("mTopicSelect");
            if (!TextUtils.isEmpty(topic)) {
                topicSelect = new TopicInfo();
                topicSelect.parseJson(topic);
            }
        } else {
            if (UgcSdk.getInstance().getStartData() != null) {
                topicSelect = UgcSdk.getInstance().getStartData().topicSelect;
            } else if (topicSelect == null) {
                topicSelect = new TopicInfo();
            }
        }
        if (getActivityFromContext(this) != null) {
            if (getActivityFromContext(this).getWindow() != null) {
                getActivityFromContext(this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
        setContentView(LayoutIds.activity_publish);
        if (getIntent() != null) {
            pageSource = getIntent().getStringExtra("tab");
            pageTag = getIntent().getStringExtra("loc");
            pageId = getIntent().getStringExtra("tag");
            // The page type for reports follows the intent tag: karaoke, acg, or family for
            // eight-record drafts. Any other case leaves the inherited value.
            if (TextUtils.equals(pageId, "karaoke_preview")) {
                pageType = "karaoke_publish";
            } else if (TextUtils.equals(pageId, "acg_preview")) {
                pageType = "acg_publish";
            } else if (RecordTypeInfo.isEightRecordType(getCurrentDraft())) {
                pageType = "family_publish";
            }
            VideoDraftBean draftBean = getCurrentDraft();
            if (draftBean == null) {
                String errorInfo = "video draft is null! enterFrom is : ";
                errorInfo += UgcConfig.entryType;
                Log.e("PublishActivityTag", errorInfo, new Exception());
                finish();
                return;
            }
            videoPath = draftBean.getVideoPath();
            MusicData musicData = MusicData.parse(draftBean.getMusicData());
            if (musicData != null) {
                musicLocalPath = musicData.localPath;
            }
            coverSourcePath = videoPath;
            uploadVideoType = getIntent().getIntExtra("upload_video_type", -1);
            if (!TextUtils.isEmpty(draftBean.getEffectData())) {
                videoEffectData = VideoEffectData.parse(draftBean.getEffectData());
            }
            sampleFramePath = getIntent().getStringExtra("sframe_path");
            // The reversed copy is used only if the file already exists; otherwise the forward
            // video is kept.
            if (VideoEffectData.hasReverseTimeEffect(videoEffectData)) {
                String reverseVideoPath = ReverseVideoHelper.getReversePath(videoPath);
                File reverseVideoFile = new File(reverseVideoPath);
                if (reverseVideoFile.exists()) {
                    videoPath = reverseVideoPath;
                }
            }
            LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(draftBean.getLocalAlbumData());
            if (localAlbumListInfo != null) {
                localAlbumKey = localAlbumListInfo.key;
            }
            photoDataJson = draftBean.getMultiMediaDataListStr();
            if (!TextUtils.isEmpty(photoDataJson)) {
                photoDataList = MultiMediaData.parseArrayList(photoDataJson);
            }
            stickerJson = draftBean.getStickerMultiMediaDataListStr();
            photoEffectJson = draftBean.getLocalAlbumEditThemeData();
            OutputConfig outputConfig = new OutputConfig();
            if (outputConfig.parse(draftBean.getCommonOutConfig())) {
                outWidth = outputConfig.outWidth;
                outHeight = outputConfig.outHeight;
                outBitRate = outputConfig.outBitRate;
            }
            // A parse failure here leaves themeConfig and stickerDataList null. Later code passes
            // those nulls on to the muxer and upload data.
            try {
                Gson gson = new Gson();
                themeConfig = gson.fromJson(photoEffectJson, MediaTrackConfig.class);
                stickerDataList = gson.fromJson(stickerJson, new TypeToken<List<MultiMediaData>>() {
                }.getType());
            } catch (Exception e) {
                // 解析失败时忽略
            }
            PreViewPickCoverEditDraftBean mPreViewPickCoverEditDraftBean = new PreViewPickCoverEditDraftBean();
            mPreViewPickCoverEditDraftBean.parse(draftBean.getCoverEditInfo());
            String[] coverArray = parseCoverEdit(mPreViewPickCoverEditDraftBean);
            if (coverArray != null) {
                coverTitle = coverArray[0];
                coverMode = coverArray[1];
                coverColor = coverArray[2];
            }
        }
        uploadProgressBar.setMax(100);
        // The bar runs 0..100: muxing fills 0..30 and upload fills 30..100. The label switches at
        // 35, so an upload at 7% gives int(34.9)=34 and still shows the transcode text, while 8%
        // gives 35 and shows the upload text.
        uploadProgressBar.setOnProgressChangeListener(new RoundProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress < 35) {
                            uploadProgressText.setText(getResources().getString(StringIds.ugc_upload_progress_text_trans));
                        } else {
                            uploadProgressText.setText(getResources().getString(StringIds.ugc_upload_progress_text_upload));
                        }
                    }
                });
            }
        });
        TaskCleaner.prepareTask(videoPath, false, "publish", true, null);
        loadingView.setText(StringIds.video_publishing);
        adjustStatusHeight();
        loadCoverBitmap();
        // The sync path only pre-processes and shows the cover at once. The async path waits for
        // the remote muxer callbacks below before it uploads anything.
        if (syncPublish) {
            showCoverReady();
            PostVideoManager.getInstance().preProcessVideo(buildVideoMuxerData());
        } else {
            if (publishProcess == null) {
                publishProcess = new RemoteMuxerCallback();
            }
            publishProcess.setUploadCallback(new RemoteMuxerCallback.UploadCallback() {
                @Override
                public void onSuccess(final String path) {
                    videoPath = path;
                    coverSourcePath = path;
                    remoteProcessed = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRemoteFileReady();
                        }
                    });
                }

                @Override
                public void onFailure(ErrorCallback errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRemoteFileReady();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onMuxerStart() {

                }

                @Override
                public void onMuxerProgress(final int progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Muxer progress is scaled to the first 30% of the bar; for example 50
                            // becomes int(15.0)=15.
                            int curProgress = (int) (progress * 0.3f);
                            uploadProgressBar.setProgress(curProgress);
                        }
                    });
                }
            });
            publishProcess.startMuxer(buildVideoMuxerData());
        }
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .sendPublishStabilityLogForSucc(getPageFrom(), getPageFrom(), getPageSource(),
                            getPageId(), getPageTag(), "start_publish", null, String.valueOf(uploadVideoType));
        }
        // A title limit of 0 or less hides the title field.
        if (titleMaxLength <= 0) {
            titleEdit.setVisibility(View.GONE);
        }
        setupStatusBar();
        clearTempFiles();
        fetchAttachInfo();
    }

    /**
     * Asks the server for goods-link info unless the start data turns the attach switch off (0).
     * Parse errors go to onFailure, which does nothing, so the goods row keeps its current state.
     */
    private void fetchAttachInfo() {
        if (UgcSdk.getInstance().getStartData() != null && UgcSdk.getInstance().getStartData().mPublishGoodsAttachSwitch == 0) {
            return;
        }
        MVideoClient.getInstance().call(
                new MVideoRequest() {
                    @Override
                    public String getApiName() {
                        return "video/getattachinfo";
                    }

                    @Override
                    public List<Pair<String, String>> getParameters() {
                        return Collections.emptyList();
                    }
                },
                new MVideoCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            jumpAttachInfo.parseAttachInfo(response);
                            updateGoodsView();
                            reportGoodsDisplay();
                        } catch (Exception e) {
                            onFailure(e);
                        }
                    }
                });
    }

    /**
     * Shows the goods row only when a jump URL is known. It also writes the goods info into the
     * draft and saves it on every call, and onResume calls it each time.
     */
    private void updateGoodsView() {
        goodsLayout.setVisibility(jumpAttachInfo.hasJumpUrl() ? View.VISIBLE : View.GONE);
        updateGoodsInDraft();
        updateGoodsInfo();
    }

    /**
     * Does nothing without a network. The callback holder is created once and reused for later
     * fetches.
     */
    private void fetchLocationIfNeeded() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (locationCallback == null) {
            locationCallback = new LocationFetchHandler(this);
        }
        LocationProvided.getInstance().fetchLocation(locationCallback);
    }

    /**
     * Scales the status and cover rows by the video ratio and clamps the result between 78 and 139
     * dp. Example: ratio 1.7777778 times 104 dp is about 185 dp, clamped to 139 dp; ratio 0.5625
     * gives about 58.5 dp, raised to 78 dp. Nothing changes when there is no draft or the ratio is
     * 0 or less.
     */
    private void adjustStatusHeight() {
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean == null) {
            return;
        }
        float ratio = getVideoRatio();
        if (ratio <= 0) {
            return;
        }
        int minHeight = DensityUtils.dpToPx(getActivity(), 78);
        int maxHeight = DensityUtils.dpToPx(getActivity(), 139);
        int defaultHeight = DensityUtils.dpToPx(getActivity(), 104);
        int height = (int) (ratio * defaultHeight);
        height = Math.max(minHeight, height);
        height = Math.min(maxHeight, height);
        RelativeLayout statusLayout = (RelativeLayout) findViewById(ViewIds.rl_publish_status);
        ViewGroup.LayoutParams params = statusLayout.getLayoutParams();
        params.height = height;
        statusLayout.setLayoutParams(params);
        ViewGroup.LayoutParams coverParams = coverLayout.getLayoutParams();
        coverParams.height = height;
        coverLayout.setLayoutParams(coverParams);
    }

    /**
     * The draft's stored ratio wins when it is above 0. A list with no type-1 entries returns the
     * 16:9 value 1.7777778. Any other list is measured by RatioUtils, and an empty list returns
     * the non-positive ratio, which callers skip.
     */
    private float getVideoRatio() {
        VideoDraftBean draftBean = getCurrentDraft();
        float ratio;
        if (draftBean != null) {
            ratio = draftBean.getVideoRatio();
        } else {
            ratio = 0;
        }
        if (ratio > 0) {
            return ratio;
        }
        if (isAllPhotos()) {
            return 1.7777778f;
        }
        List<MultiMediaData> photoList = this.photoDataList;
        if (ListUtils.isEmptyList(photoList)) {
            return ratio;
        }
        return RatioUtils.computeRatio(photoList);
    }

    /**
     * Returns false for a null or empty list, and true when no entry has type 1. Type 1 is counted
     * as video in addChooseNumEntry.
     */
    private boolean isAllPhotos() {
        if (ListUtils.isEmptyList(photoDataList)) {
            return false;
        }
        boolean self = true;
        for (MultiMediaData data : photoDataList) {
            if (data != null
                    && data.type == 1) {
                self = false;
                break;
            }
        }
        return self;
    }

    /**
     * Cartoon drafts replace the text buttons with image backgrounds 53 dp tall and use a 30 dp
     * back icon with no padding.
     */
    private void adjustCartoonLayout() {
        if (CartoonDraft.hasCartoonData(getCurrentDraft())) {
            publishButton.setText("");
            publishButton.setBackground(ResUtils.getDrawable(DrawableRes.ugc_cartoon_publish_btn));
            RelativeLayout.LayoutParams publishParams = (RelativeLayout.LayoutParams) publishButton.getLayoutParams();
            publishParams.height = DensityUtils.dpToPx(this, 53);
            publishButton.setLayoutParams(publishParams);

            saveDraftButton.setText("");
            saveDraftButton.setBackground(ResUtils.getDrawable(DrawableRes.ugc_cartoon_save_draft_btn));
            RelativeLayout.LayoutParams saveDraftParams = (RelativeLayout.LayoutParams) saveDraftButton.getLayoutParams();
            saveDraftParams.height = DensityUtils.dpToPx(this, 53);
            saveDraftButton.setLayoutParams(saveDraftParams);

            closeButton.setImageDrawable(ResUtils.getDrawable(DrawableRes.icon_black_back));
            closeButton.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            closeParams.width = DensityUtils.dpToPx(this, 30);
            closeParams.height = DensityUtils.dpToPx(this, 30);
            closeButton.setLayoutParams(closeParams);
        }
    }

    /**
     * The goods text from the start data's attachInfo wins, and falls back to the server text when
     * empty. The icon comes from attachInfo when present, and from the server response otherwise.
     */
    private void updateGoodsInfo() {
        if (UgcSdk.getInstance().getStartData().attachInfo == null) {
            goodsText.setText(jumpAttachInfo.text);
            goodsIcon.setImageURI(jumpAttachInfo.icon);
        } else {
            String oldText = UgcSdk.getInstance().getStartData().attachInfo.getTitle();
            goodsText.setText(TextUtils.isEmpty(oldText) ? jumpAttachInfo.text : oldText);
            goodsIcon.setImageURI(UgcSdk.getInstance().getStartData().attachInfo.icon);
        }
    }

    /**
     * Picks the cover in order: the draft's cover file, or a "thumb_" copy in the same folder if
     * one exists; otherwise the first photo entry, using the image (with its rotation) for type 0
     * and a video frame for other types. Decoding runs on the IO pool to about 103x156 dp, and the
     * bitmap is posted to the main thread.
     */
    private void loadCoverBitmap() {
        VideoDraftBean draftBean = getCurrentDraft();
        String coverPath = null;
        String thumbPath = null;
        float rotation = 0;
        if (draftBean != null
                && draftBean.getCoverPath() != null
                && MediaFiles.fileExists(draftBean.getCoverPath())) {
            coverPath = draftBean.getCoverPath();
            Logger.debug("getCoverPath : " + coverPath);
            String localPath = new File(coverPath).getParentFile().getAbsolutePath();
            if (!TextUtils.isEmpty(localPath)) {
                // 优先使用同目录下的缩略图
                File coverThumbFile = new File(localPath + "/", "thumb_" + new File(coverPath).getName());
                if (coverThumbFile.exists()) {
                    coverPath = coverThumbFile.getAbsolutePath();
                }
            }
        }
        if (TextUtils.isEmpty(coverPath) && !ListUtils.isEmptyList(photoDataList)) {
            MultiMediaData item = ListUtils.getItemAt(photoDataList, 0);
            if (item != null) {
                if (item.type == 0) {
                    coverPath = item.path;
                    rotation = item.rotation;
                } else {
                    thumbPath = item.path;
                }
            }
        }
        final String activeFile = coverPath;
        final String videoFile = thumbPath;
        final float rotationAngle = rotation;
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                if (MediaFiles.fileExists(activeFile)) {
                    int width = DensityUtils.dpToPx(getActivityFromContext(PublishActivity.this), 103);
                    int height = DensityUtils.dpToPx(getActivityFromContext(PublishActivity.this), 156);
                    coverBitmap = BitmapUtils.loadScaledBitmap(activeFile,
                            width,
                            height, rotationAngle);
                } else if (MediaFiles.fileExists(videoFile)) {
                    coverBitmap = MediaFiles.getVideoFrame(videoFile);
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (coverBitmap != null
                                && !coverBitmap.isRecycled()) {
                            coverImage.setImageBitmap(coverBitmap);
                        }
                    }
                });
            }
        });
    }

    // 跳转系统设置前保存当前编辑内容
    private void saveCurrentDraft() {
        // Saves title, description and topic into the active draft before the app settings page
        // opens. The draft name is stored under the kill-process key, and onResume removes that
        // key again. Only entry type 1 also sets visibility 1.
        VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
        VideoDraftBean backupDraft = DraftManager.getInstance().getBackupDraft();
        String key;
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            key = UgcSdk.getInstance().getUgcSdkCallback().getGoSettingKillProcessKey();
        } else {
            key = "go_setting_kill_process";
        }
        if (UgcConfig.entryType == 1) {
            if (currentDraft != null) {
                currentDraft.setMainTitle(titleEdit.getText().toString());
                currentDraft.setSubTitle(editView.getDescription().toString());
                currentDraft.setVisibility(1);
                currentDraft.setTopicData(topicSelect.toJson().toString());
                DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
                PrefUtils.putString(key, currentDraft.getDraftName());
            }
        } else if (UgcConfig.entryType == 2) {
            if (backupDraft != null) {
                backupDraft.setMainTitle(titleEdit.getText().toString());
                backupDraft.setSubTitle(editView.getDescription().toString());
                backupDraft.setTopicData(topicSelect.toJson().toString());
                DraftManager.getInstance().saveDraftWithMode(backupDraft, false);
                PrefUtils.putString(key, backupDraft.getDraftName());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择地点
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            mLocation = new PoiItem();
            mLocation.parseJson(data.getStringExtra("selected_location_model"));
            boolean hideLocationSelection = data.getBooleanExtra("hidden_location_tag", false);
            locationDisabled = data.getBooleanExtra("no_display_location", false);
            if (mLocation.isEmpty()) {
                mLocation.setStatus("none");
            } else {
                mLocation.setStatus("active");
                locationLoaded = true;
            }
            if (locationFlowLayout != null) {
                locationFlowLayout.setTextSelected(mLocation);
                if (hideLocationSelection || locationDisabled) {
                    locationFlowLayout.clearSelection();
                }
            }

            refreshLocationText();
        }
    }

    /**
     * With a place chosen, the row shows its name and hides the suggestions. Without one, it shows
     * the default label and shows the suggestions unhighlighted.
     */
    private void refreshLocationText() {
        if (mLocation != null && !mLocation.isEmpty()) {
            locationText.setText(mLocation.getName());
            locationFlowLayout.setVisibility(View.GONE);
        } else {
            locationText.setText(getString(StringIds.video_publish_select_location));
            locationFlowLayout.setVisibility(View.VISIBLE);
            locationFlowLayout.clearSelection();
        }
    }

    /**
     * Shows the chosen collection title and turns the arrow into a cancel icon. Tapping that icon
     * clears the collection in onClick.
     */
    private void restoreCollectionTitle() {
        if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().collectionTitle)) {
            albumText.setText(UgcSdk.getInstance().getStartData().collectionTitle);
            albumArrow.setImageResource(DrawableRes.cancel_publish_date);
            reportOtherKey("display", "collection_cancel", null);
        }
    }

    /**
     * Swaps the progress UI for the preview icon and enables publishing. The tip pulse (scale 1 to
     * 1.2 to 1, repeated once, 1000 ms per run) plays only while the "cover_clarity_tip" flag is
     * true, and the flag is cleared right after, so the pulse plays only once.
     */
    private void showCoverReady() {
        uploadProgressBar.setVisibility(View.GONE);
        uploadProgressText.setVisibility(View.GONE);
        videoContainerBg.setVisibility(View.GONE);
        videoPreview.setVisibility(View.VISIBLE);
        setChangeCoverVisibility(View.VISIBLE);
        boolean showCoverTip = PrefUtils.getBooleanOr("cover_clarity_tip", true);
        if (showCoverTip) {
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(changeCoverTip, "scaleY", 1f, 1.2f, 1f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(changeCoverTip, "scaleX", 1f, 1.2f, 1f);
            scaleXAnimator.setRepeatCount(1);
            scaleYAnimator.setRepeatCount(1);
            coverAnimator = new AnimatorSet();
            coverAnimator.setDuration(1000);
            coverAnimator.playTogether(scaleYAnimator, scaleXAnimator);
            coverAnimator.start();
            PrefUtils.putBoolean("cover_clarity_tip", false);
        }
        publishButton.setEnabled(true);
    }

    /**
     * Uses measured widths, so it waits for window focus or the guide event. A wider button
     * stretches the guide; a narrower button shifts the guide's pointer to the button's centre
     * minus 5 dp.
     */
    private void adjustCoverWidth() {
        if (firstShootGuide.getVisibility() == View.VISIBLE) {
            int buttonWidth = publishButton.getWidth();
            int viewWidth = firstShootGuide.getWidth();
            if (buttonWidth > viewWidth) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) firstShootGuide
                        .getLayoutParams();
                lp.width = buttonWidth;
                firstShootGuide.setLayoutParams(lp);
            } else if (buttonWidth < viewWidth) {
                int offsetPx = DensityUtils.dipToPx(mContext, 5.0f);
                firstShootGuide.setOffset(buttonWidth / 2 - offsetPx);
            }
        }
    }

    /**
     * Code 0 matches no special case, so the generic publish error text is shown.
     */
    private void resetUploadState() {
        showUploadFailure(0);
    }

    /**
     * Code 303802 selects the refused tip, 404040 the load-error tip, and any other code the
     * generic error. In every case the loading overlay is hidden and the publish button is enabled
     * again, so the user can retry.
     */
    final void showUploadFailure(int errorCode) {
        int message = StringIds.video_publish_error;
        if (errorCode == 303802) {
            message = StringIds.video_publish_refused_tip;
        } else if (errorCode == 404040) {
            message = StringIds.video_publish_load_error;
        }
        uploadState = UPLOAD_STATE_ERROR;
        ToastUtils.showRes(message, 3000);
        loadingView.setVisibility(View.GONE);
        publishButton.setEnabled(true);
    }

    /**
     * UPLOAD_LOADING makes onClick and onBackPressed return early until an error or success
     * changes it.
     */
    private void showUploading() {
        uploadState = UPLOAD_LOADING;
        loadingView.setVisibility(View.VISIBLE);
        publishButton.setEnabled(false);
    }

    /**
     * Skips the request when there is no network or no base URL is configured.
     */
    private void publishLocationNearby(LocationEntity entity) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(MVideoNetworkConfig.getBaseUrl())) {
            return;
        }
        requestNearbyPois(entity);
    }

    /**
     * Asks for POIs near the fix, page 0. The response is dropped while the screen is finishing or
     * paused. POIs are shown only if none were shown before and the user has neither picked nor
     * disabled a location. The first POI is auto-selected as "passive" only on the first applied
     * response, with the guide enabled and the default switch on.
     */
    private void requestNearbyPois(final LocationEntity entity) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public String getApiName() {
                return "camera/poisByLocation";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("lat", String.valueOf(entity.getLatitude())));
                params.add(Pair.create("lng", String.valueOf(entity.getLongitude())));
                params.add(Pair.create("page_num", "0"));
                return params;
            }
        };
        MVideoClient.getInstance().call(request,
                new MVideoCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (getActivity().isFinishing()) {
                                return;
                            }
                            if (paused) {
                                return;
                            }
                            if (!PoiResponseParser.isPoiSuccess(response)) {
                                return;
                            }
                            locationTag = PoiResponseParser.getPoiFormattedAddress(response);
                            List<PoiItem> poiList = PoiResponseParser.parsePois(response);
                            locationHasMore = PoiResponseParser.hasNextPoiPage(response);
                            int poiDisplayNum = PoiResponseParser.getPoiDisplayNum(response);
                            if (poiList != null && !poiList.isEmpty() && !locationDisabled && !locationLoaded) {
                                locationLoadCount = locationLoadCount + 1;
                                nearbyLocations = poiList;
                                locationFlowLayout.setVisibility(View.VISIBLE);
                                // Suggestions are filled only into an empty row, so a later
                                // response does not replace chips already shown.
                                if (locationFlowLayout.getChildCount() < 1) {
                                    // 未加载过地点信息
                                    locationLoaded = true;
                                    locationFlowLayout.setLocations(poiList, poiDisplayNum);
                                }
                                if (UgcSdk.getInstance().getStartData() != null
                                        && UgcSdk.getInstance().getStartData().mSwitchGuideEntity.isEnabled()
                                        && locationLoadCount == 1 && CaptureSpHelper.isDefaultLocationSwitch()) {
                                    mLocation = poiList.get(0);
                                    mLocation.setStatus("passive");
                                }
                                locationFlowLayout.setTextSelected(mLocation);
                            }
                            refreshLocationText();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Below Android M, or with permission held, it opens the picker directly. If permission was
     * asked before and the system will not show a rationale, a dialog offers app settings and
     * saves the draft first. Otherwise it records the request and asks for fine and coarse
     * location.
     */
    private void requestLocation() {
        boolean hasRequested = PrefUtils.getBoolean("has_request_location");
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("video_location", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SelectLocationActivity.launch(this, nearbyLocations, locationHasMore, mLocation, locationTag, pageFrom);
            return;
        }
        if (LocationPermissionHelper.hasLocationPermissions(getActivity())) {
            SelectLocationActivity.launch(this, nearbyLocations, locationHasMore, mLocation, locationTag, pageFrom);
            return;
        }
        if (hasRequested && !LocationPermissionHelper.shouldShowPermissionRationale(getActivity())) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doOtherKeyReport("notice", "video_location_no_auth", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            final CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setTitleText(StringIds.location_permission_title);
            dialog.setFirstMessage(StringIds.location_permission_content_prefix);
            dialog.setSecondMessage(StringIds.location_permission_content_suffix);
            dialog.setCancelButton(StringIds.location_permission_negative_text,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
            dialog.setConfirmButton(StringIds.location_permission_positive_text,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            saveCurrentDraft();
                            AppSettingsUtil.openAppSettings(getActivity());
                        }
                    });
            dialog.show();
        } else {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doOtherKeyReport("notice", "video_location_no_auth", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            PrefUtils.putBoolean("has_request_location", true);
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSION_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_LOCATION && LocationPermissionHelper.isPermissionGranted(grantResults)) {
            SelectLocationActivity.launch(this, nearbyLocations, locationHasMore, mLocation, locationTag, pageFrom);
        } else if (requestCode == REQUEST_PERMISSION_PICK_ALBUM) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                            .doClickReport("auth_album_allow", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                saveLocal = !saveLocal;
                CaptureSpHelper.setSaveVideoLocal(saveLocal ? 1 : 0);
                refreshSaveLocalIcon();
            } else {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                            .doClickReport("auth_album_deny", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                checkAlbumPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * A request made before with no rationale allowed shows a toast pointing to settings. When a
     * rationale is allowed, that state is recorded.
     */
    private void checkAlbumPermission(String permission) {
        boolean explainNeeded = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        if (AlbumPermissionHelper.hasRequested() && !explainNeeded) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doOtherKeyReport("display", "auth_album_toast", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            ToastUtils.showText("请在设置中打开相册权限");
        } else if (explainNeeded) {
            AlbumPermissionHelper.markRationaleShown(explainNeeded);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (uploadState == UPLOAD_SUCCESS) {
            finishAfterPublish();
        }
        if (topicSelect.selected && !TextUtils.isEmpty(topicSelect.name)) {
            setTopicText(topicSelect.name, true, topicSelect.type == 0);
        } else {
            setTopicText(ResUtils.getString(StringIds.video_publish_topic_text), false, topicSelect.type == 0);
        }
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishConfigEntity.seriesSwitch) {
            restoreCollectionTitle();
        }
        boolean showCoverTip = PrefUtils.getBooleanOr("cover_clarity_tip", true);
        if (!showCoverTip && coverAnimator != null) {
            coverAnimator.cancel();
        }
        if (firstShootGuide != null) {
            firstShootGuide.resume();
        }

        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            String key = UgcSdk.getInstance().getUgcSdkCallback().getGoSettingKillProcessKey();
            PrefUtils.remove(key);
        }
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean shouldLoad = !paused
                        && !locationLoaded;
                if (shouldLoad) {
                    fetchLocationIfNeeded();
                }
            }
        }, 1000);
        updateGoodsView();
        ReportUtils.recordStage(3, "publish_render");
        ReportUtils.reportPageStart(mContext, 3, ReportUtils.buildPageParams(3, pageFrom, pageSource), false);
        ReportUtils.startStage(4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTopicSelect", topicSelect.toJson().toString());
    }

    /**
     * Without storage permission the flag is forced off, so the icon can only show checked when
     * saving is possible.
     */
    private void refreshSaveLocalIcon() {
        if (saveLocal) {
            if (AppSettingsUtil.hasStoragePermission(getActivity())) {
                saveLocalIcon.setImageDrawable(ResUtils.getDrawable(DrawableRes.save_local_checked));
            } else {
                saveLocal = false;
                saveLocalIcon.setImageDrawable(ResUtils.getDrawable(DrawableRes.save_local_uncheck));
            }
        } else {
            saveLocalIcon.setImageDrawable(ResUtils.getDrawable(DrawableRes.save_local_uncheck));
        }
    }

    /**
     * Counts type 0 as photo and every other type as video. Example: two images and one clip add
     * choose_num {"video":1,"photo":2}. An empty list adds nothing.
     */
    final void addChooseNumEntry(List<SimpleEntry<String, String>> params, List<MultiMediaData> photoDataList) {
        if (ListUtils.isEmptyList(photoDataList)) {
            return;
        }
        int videoNum = 0;
        int photoNum = 0;
        for (MultiMediaData item : photoDataList) {
            if (item.type == 0) {
                photoNum++;
            } else {
                videoNum++;
            }
        }
        JSONObject chooseNumJA = new JSONObject();
        try {
            chooseNumJA.put("video", videoNum);
            chooseNumJA.put("photo", photoNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.add(new SimpleEntry<String, String>("choose_num", chooseNumJA.toString()));
    }

    /**
     * Builds publish fields from the draft, location and shoot-timing flag, plus sticker ids as
     * JSON. A schedule time must be at least 3,540,000 ms ahead; for example 90 minutes ahead is
     * sent as whole seconds. A time too close only shows the toast, and the params come back
     * without a cron time.
     */
    private UploadRecord buildPublishParams() {
        String locationJson = "";
        if (mLocation != null) {
            locationJson = PoiResponseParser.withCurrentCity(mLocation);
        }
        boolean isShootTiming = false;
        if (getIntent() != null) {
            isShootTiming = getIntent().getBooleanExtra("is_shoot_timing", false);
        }

        UploadRecord publishParams = DraftPublishHelper.buildPublishParams(getCurrentDraft(), locationJson, isShootTiming);

        List<String> app_keys = MultiMediaData.getExtList(stickerDataList, "sticker_id");
        if (!ListUtils.isEmptyList(app_keys)) {
            publishParams.appKey = new JsonBridge().toJson(app_keys);
        }

        if (publishTimeMillis != 0) {
            long curTimeMillis = System.currentTimeMillis();
            // 定时发布时间需至少晚于当前59分钟
            if (publishTimeMillis - curTimeMillis >= 60 * 60 * 1000 - 60 * 1000) {
                publishParams.publishCronTime = Long.toString(publishTimeMillis / 1000);
            } else {
                showPublishTimeTooSoon();
            }
        }
        return publishParams;
    }

    /**
     * Uses the same 3,540,000 ms threshold as buildPublishParams. With no time set (0) it returns
     * false; otherwise it shows the toast and blocks the publish click.
     */
    private boolean isPublishTimeTooSoon() {
        if (publishTimeMillis == 0
                || publishTimeMillis - System.currentTimeMillis() >= 60 * 60 * 1000 - 60 * 1000) {
            return false;
        }
        showPublishTimeTooSoon();
        return true;
    }

    private void showPublishTimeTooSoon() {
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishConfigEntity != null) {
            ToastUtils.showText(UgcSdk.getInstance().getStartData().mPublishConfigEntity.cronToast);
        } else {
            ToastUtils.showShortRes(StringIds.ugc_publish_date_not_correct);
        }
        reportOtherKey("display", "fixed_time_toast", null);
    }

    /**
     * Returns the ids as a JSON array string, or "" when there is no draft or no ids.
     */
    private String getFilterIds(int level) {
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean != null) {
            JSONArray ids = DraftClip.extractIds(draftBean.getVideoTempData(), level);
            if (ids != null && ids.length() != 0) {
                return ids.toString();
            }
        }
        return "";
    }

    @Override
    protected int getStatusBarColorRes() {
        return ColorRes.ugc_capture_Translucent;
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (uploadState == UPLOAD_LOADING) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        reportClick("back", null);
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            LinkedList<Pair<String, Object>> errorExtra = new LinkedList<>();
            if (uploadVideoType == 2) {
                errorExtra.add(new Pair<String, Object>("type", "shoot"));
            } else if (uploadVideoType == 1) {
                errorExtra.add(new Pair<String, Object>("type", "upload"));
            }
            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, getPageFrom(), getPageType(), getPageSource(),
                    getPageId(), getPageTag(), "cancel_publish",
                    null,
                    "用户取消发布",
                    null,
                    errorExtra);
        }
        releaseUploadResources();
        super.onBackPressed();
    }

    private void reportClick(String text, List<SimpleEntry<String, String>> params) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport(text, pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    /**
     * Releases the remote muxer and detaches its callback, so a late result cannot touch this
     * screen.
     */
    private void releaseUploadResources() {
        if (!publishStarted) {
            PostVideoManager.getInstance().scheduleNextPost(true);
            publishStarted = false;
        }
        if (publishProcess != null) {
            publishProcess.release();
            publishProcess.setUploadCallback(null);
            publishProcess = null;
        }
    }

    private void openCoverSelect() {
        SelectCoverLauncher.launchSelectCover(this, new SelectCoverSchemeData()
                .setPreTab(pageFrom)
                .setPreTag(pageType));
        reportClick("cover_icon", null);
    }

    /**
     * Route URIs are dispatched directly. Other schemes go through the SDK callback's schemeJump,
     * when a callback exists. Nothing happens without a series scheme.
     */
    private void openCollectionPage() {
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mPublishConfigEntity != null
                && !TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPublishConfigEntity.seriesScheme)) {
            Bundle extras = new Bundle();
            extras.putInt("titlebar", 0);
            if (AvrecorderUriUtils.isAvrecorderUri(UgcSdk.getInstance().getStartData().mPublishConfigEntity.seriesScheme)) {
                new RouteRequest(UgcSdk.getInstance().getStartData().mPublishConfigEntity.seriesScheme).dispatch(this);
            } else if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJump(
                        UgcSdk.getInstance().getStartData().mPublishConfigEntity.seriesScheme, getActivity(), extras);
            }
            reportClick("collection", null);
        }
    }

    private void reportOtherKey(String key, String value, List<SimpleEntry<String, String>> params) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport(key, value, pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, params);
        }
    }

    @Override
    public void onClick(View v) {
        if (uploadState == UPLOAD_LOADING) {
            return;
        }
        if (v.getId() == ViewIds.close) {
            reportClick("back", null);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                LinkedList<Pair<String, Object>> errorExtra = new LinkedList<>();
                if (uploadVideoType == 2) {
                    errorExtra.add(new Pair<String, Object>("type", "shoot"));
                } else if (uploadVideoType == 1) {
                    errorExtra.add(new Pair<String, Object>("type", "upload"));
                }
                UgcSdk.getInstance().getUgcSdkReportCallback().doReport(54, getPageFrom(), getPageType(), getPageSource(),
                        getPageId(), getPageTag(), "cancel_publish",
                        null,
                        "用户取消发布",
                        null,
                        errorExtra);
            }
            releaseUploadResources();
            finish();
        } else if (v.getId() == ViewIds.publish_cover_layout) {
            // Preview works only after the preview icon is shown, which happens in showCoverReady,
            // and fast repeat taps are dropped. Effect JSON is passed only while remote muxing has
            // not produced a file; after that it is null.
            if (videoPreview.getVisibility() == View.VISIBLE) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                reportClick("video_cover_play", null);
                MusicData musicData = new MusicData();
                musicData.localPath = musicLocalPath;
                String videoEffectDataJson = null;
                if (!remoteProcessed) {
                    videoEffectDataJson = VideoEffectData.toJson(videoEffectData);
                }
                // 跳转到预览页
                PreviewLauncher.launchPreview(getActivity(), new PreviewSchemeMatcherData()
                        .setPreTab(pageFrom)
                        .setVideoPath(videoPath)
                        .setVideoType(uploadVideoType)
                        .setOnlyPreview(Boolean.FALSE)
                        .setMusicJson(MusicData.toJSON(musicData))
                        .setNeedSaveLocal(false)
                        .setPageFrom("video_preview_from_publish")
                        .setVideoEffectData(videoEffectDataJson)
                        .setLocalImageListKey(localAlbumKey)
                        .setPhotoDataListJsonStr(photoDataJson)
                        .setPhotoEffectJsonStr(photoEffectJson)
                        .setFramePath("")
                        .setPhotoPath("")
                        .setRequestCode(-1)
                        .setBackDelDraft(false));
            }
        } else if (v.getId() == ViewIds.upload_error) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doReport(28, "3");
            }
            uploadCoverOrVideo();
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doReport(24, getPageFrom(), getPageFrom(), getPageSource(),
                                getPageId(), getPageTag(), "republish",
                                null,
                                "点击发布重试",
                                null,
                                null);
            }
        } else if (v.getId() == ViewIds.publish_bottom_btn) {
            // Publishing needs a login and a network first. Description rules apply only when
            // start data exists, and a limit of -1 turns a bound off. Example: with a minimum of 5
            // and a measured length of 3, the limit toast is shown and nothing is published.
            if (!UgcSdk.isLogin()) {
                if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkCallback().toLogin(this, 4, "");
                } else {
                    ToastUtils.showShortRes(StringIds.ugc_need_to_login_message);
                }
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showText(getString(StringIds.ugc_capture_network_error));
                return;
            }
            if (UgcSdk.getInstance().getStartData() != null) {
                CharSequence desc = editView.filterDescription(editView.getDescription());
                float wordNum = 0;
                if (desc != null) {
                    String descString = desc.toString();
                    if (DescriptionCounter.getInstance().isBaijiahaoStrategy() && !TextUtils.isEmpty(descString) && EmojiUtils.containsEmoji(descString.trim())) {
                        ToastUtils.showText(getString(StringIds.ugc_publish_not_support_emoji));
                        return;
                    }

                    // 校验长度的时候去掉换行等空符号
                    if (DescriptionCounter.getInstance().isBaijiahaoStrategy() && !TextUtils.isEmpty(descString)) {
                        descString = descString.trim();
                        String fixhint = editView.getFixHintText();
                        if (!TextUtils.isEmpty(fixhint)) {
                            editView.setDescription(fixhint + descString, false);
                        } else {
                            editView.setDescription(descString, false);
                        }
                    }

                    if (!TextUtils.isEmpty(descString) && !TextUtils.isEmpty(descString.trim())) {
                        wordNum = DescriptionCounter.getInstance().measureLength(descString);
                    }
                }
                if (UgcSdk.getInstance().getStartData().mPublishDescriptionMinNum != -1
                        && wordNum < UgcSdk.getInstance().getStartData().mPublishDescriptionMinNum) {
                    if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPublishDescriptionLimitToast)) {
                        ToastUtils.showText(UgcSdk.getInstance().getStartData().mPublishDescriptionLimitToast);
                    }
                    return;
                }
                if (UgcSdk.getInstance().getStartData().mPublishDescriptionMaxNum != -1
                        && wordNum > UgcSdk.getInstance().getStartData().mPublishDescriptionMaxNum) {
                    if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().mPublishDescriptionLimitToast)) {
                        ToastUtils.showText(UgcSdk.getInstance().getStartData().mPublishDescriptionLimitToast);
                    }
                    return;
                }
            }
            if (isPublishTimeTooSoon()) {
                return;
            }
            // With the platform config, publishing starts at once. Otherwise a loaded origin check
            // can block with its error tip, or require a liveness check that calls startPublish on
            // success. An unloaded or missing checker starts publishing directly.
            if (InterfaceStrategyProvided.getInstance().isPlatformPublishConfig()) {
                startPublish();
            } else if (originChecker != null) {
                if (originChecker.loaded) {
                    if (originChecker.publishErrorStatus != 0) {
                        ToastUtils.showText(originChecker.publishErrorTips);
                        return;
                    }
                    if (1 == originChecker.aliveCheck) {
                        InterfaceStrategyProvided.getInstance().doAliveCheck(aliveCheckHandler);
                    } else {
                        startPublish();
                    }
                } else {
                    startPublish();
                }
            } else {
                startPublish();
            }
        } else if (v.getId() == ViewIds.ll_topic_select) {
            reportClick("video_add_topic", null);
            if (!TextUtils.isEmpty(UgcSdk.getInstance().getStartData().topicPageUrl)) {
                Bundle extras = new Bundle();
                extras.putInt("isCloseBackResource", 1);
                extras.putInt("anim_type", 2);
                // 是否使用路由协议
                if (AvrecorderUriUtils.isAvrecorderUri(UgcSdk.getInstance().getStartData().topicPageUrl)) {
                    new RouteRequest(UgcSdk.getInstance().getStartData().topicPageUrl).dispatch(this);
                } else {
                    if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkCallback().schemeJump(UgcSdk.getInstance().getStartData().topicPageUrl, getActivity(), extras);
                    }
                }
            }
        } else if (v.getId() == ViewIds.video_save_draft_layout) {
            // Requires a login. File copies for the music and the backup video run on the IO pool
            // while the draft is saved on this thread. Entry type 1 publishes the draft and goes
            // home; the other entry types save and back up the draft. Both mark cartoon data as
            // packed and finish the screen.
            if (!UgcSdk.isLogin()) {
                if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkCallback().toLogin(this, 5, "");
                } else {
                    ToastUtils.showShortRes(StringIds.ugc_need_to_login_message);
                }
                return;
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doClickReport("save_draft", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
            final VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            final VideoDraftBean backupDraft = DraftManager.getInstance().getBackupDraft();
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(musicLocalPath)) {
                        ArrayList<String> files = new ArrayList<>();
                        files.add(musicLocalPath);
                        DraftFileTransfer.copyFilesTo(files, CachePaths.getDownloadMusicDir());
                    }
                    if (backupDraft != null) {
                        DraftFileTransfer.copyFileTo(backupDraft.getVideoPath(), CachePaths.getDraftDir(backupDraft.getDraftName()));
                    }
                }
            });
            if (UgcConfig.entryType == 1) {
                if (currentDraft != null) {
                    currentDraft.setMainTitle(titleEdit.getText().toString());
                    currentDraft.setSubTitle(editView.getDescription().toString());
                    currentDraft.setVisibility(1);
                    currentDraft.setTopicData(topicSelect.toJson().toString());
                    if (UgcSdk.getInstance().getStartData().attachInfo == null) {
                        currentDraft.setGoodsInfo("");
                    } else {
                        currentDraft.setGoodsInfo(UgcSdk.getInstance().getStartData().attachInfo.toJson());
                    }
                    CartoonDraft cartoonDraft = CartoonDraft.fromDraft(currentDraft);
                    if (cartoonDraft != null) {
                        cartoonDraft.packedUp = true;
                        currentDraft.setCartoonData(cartoonDraft.toJson());
                    }
                    CaptureBridge.sendUpdateType(1);
                    DraftManager.getInstance().publishDraftAndGoHome(getActivity(), currentDraft, true);
                    ToastUtils.showShortRes(StringIds.ugc_draft_save_toast);
                    BaseActivity.releaseResources();
                    finish();
                } else {
                    ToastUtils.showShortRes(StringIds.ugc_capture_save_draft_error);
                }
            } else {
                if (backupDraft != null) {
                    backupDraft.setMainTitle(titleEdit.getText().toString());
                    backupDraft.setSubTitle(editView.getDescription().toString());
                    backupDraft.setTopicData(topicSelect.toJson().toString());
                    if (UgcSdk.getInstance().getStartData().attachInfo == null) {
                        backupDraft.setGoodsInfo("");
                    } else {
                        backupDraft.setGoodsInfo(UgcSdk.getInstance().getStartData().attachInfo.toJson());
                    }
                    CartoonDraft cartoonDraft = CartoonDraft.fromDraft(backupDraft);
                    if (cartoonDraft != null) {
                        cartoonDraft.packedUp = true;
                        backupDraft.setCartoonData(cartoonDraft.toJson());
                    }
                    DraftManager.getInstance().saveDraftWithMode(backupDraft, false);
                    DraftManager.getInstance().backupDraft(0, false, true);
                    ToastUtils.showShortRes(StringIds.ugc_draft_save_toast);
                    CaptureBridge.sendUpdateType(1);
                    BaseActivity.releaseResources();
                    finish();
                } else {
                    ToastUtils.showShortRes(StringIds.ugc_capture_save_draft_error);
                }
            }
            CartoonDraftManager.getInstance().clearCurrent();
        } else if (v.getId() == ViewIds.rl_select_location) {
            requestLocation();
        } else if (v.getId() == ViewIds.ugc_publish_save_local_layout) {
            boolean permissionState = AppSettingsUtil.hasStoragePermission(getActivity());
            if (!permissionState && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                            .doClickReport("auth_album_unopened", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                saveLocal = false;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_PICK_ALBUM);
            } else {
                saveLocal = !saveLocal;
                CaptureSpHelper.setSaveVideoLocal(saveLocal ? 1 : 0);
                refreshSaveLocalIcon();
            }
        } else if (v.getId() == ViewIds.rl_select_goods) {
            openGoodsPage();
        } else if (v.getId() == ViewIds.change_cover) {
            openCoverSelect();
        } else if (v.getId() == ViewIds.rl_select_date) {
            showTimeDialog();
        } else if (v.getId() == ViewIds.iv_date_right_arrows) {
            if (publishTimeMillis == 0) {
                showTimeDialog();
            } else {
                publishTimeMillis = 0;
                dateText.setText("");
                updateDateArrow(false);
                reportClick("fixed_time_no", null);
            }
        } else if (v.getId() == ViewIds.rl_select_album) {
            openCollectionPage();
        } else if (v.getId() == ViewIds.iv_album_right_arrows) {
            if (TextUtils.isEmpty(UgcSdk.getInstance().getStartData().collectionTitle)) {
                openCollectionPage();
            } else {
                setCollection("", "");
                albumText.setText(StringIds.video_publish_select_album);
                albumArrow.setImageResource(DrawableRes.ugc_publish_arrow_more);
                reportClick("collection_cancel", null);
            }
        }
    }

    /**
     * The dialog is built once. Reopening it resets it to the current time first.
     */
    private void showTimeDialog() {
        if (publishTimeDialog == null) {
            publishTimeDialog = new DateTimePickerDialog(mContext);
            publishTimeDialog.setListener(new DateTimePickerDialog.FixedTimeCallback() {
                @Override
                public void onShowToast(String reason) {
                    reportOtherKey("display", reason, null);
                }

                @Override
                public void onTimeConfirmed(String publishTime, long publishMillis) {
                    dateText.setText(publishTime);
                    publishTimeMillis = publishMillis;
                    if (!TextUtils.isEmpty(publishTime)) {
                        updateDateArrow(true);
                    } else {
                        updateDateArrow(false);
                    }
                }

                @Override
                public void onEvent(String event) {
                    reportClick(event, null);
                }

            });
        } else {
            publishTimeDialog.resetToNow();
        }
        publishTimeDialog.show();
        reportClick("fixed_time", null);
    }

    private void updateDateArrow(boolean selected) {
        if (selected) {
            dateArrow.setImageResource(DrawableRes.cancel_publish_date);
        } else {
            dateArrow.setImageResource(DrawableRes.ugc_publish_arrow_more);
        }
    }

    /**
     * Does nothing without a jump URL. When attachInfo exists, it builds the URL from the server
     * one; if building throws, the plain server URL is used.
     */
    private void openGoodsPage() {
        if (!jumpAttachInfo.hasJumpUrl()) {
            return;
        }
        String routeUrl = jumpAttachInfo.jumpUrl;
        try {
            if (UgcSdk.getInstance().getStartData().attachInfo != null) {
                routeUrl = UgcSdk.getInstance().getStartData().attachInfo.buildUrl(jumpAttachInfo.jumpUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new RouteRequest(routeUrl).dispatch(this);
        String goodsInfo = UgcSdk.getInstance().getStartData().attachInfo != null ? UgcSdk.getInstance().getStartData().attachInfo.attachType : "";
        ReportEventSender.send("click", pageSource, pageId, pageTag, goodsInfo);
    }

    private void reportGoodsDisplay() {
        if (jumpAttachInfo.hasJumpUrl()) {
            String goodsInfo = UgcSdk.getInstance().getStartData().attachInfo != null ? UgcSdk.getInstance().getStartData().attachInfo.attachType : "";
            ReportEventSender.send("display", pageSource, pageId, pageTag, goodsInfo);
        }
    }

    /**
     * Saves the draft on every call: an empty goods string without attachInfo, and its JSON
     * otherwise.
     */
    private void updateGoodsInDraft() {
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean != null) {
            if (UgcSdk.getInstance().getStartData().attachInfo == null) {
                draftBean.setGoodsInfo("");
                DraftManager.getInstance().saveDraftWithMode(draftBean, false);
            } else {
                draftBean.setGoodsInfo(UgcSdk.getInstance().getStartData().attachInfo.toJson());
                DraftManager.getInstance().saveDraftWithMode(draftBean, false);
            }
        }
    }

    /**
     * Skipped under the platform config. The checker is created once; a failure calls this method
     * again until the checker reports that the request limit is exceeded.
     */
    private void initOriginStatus() {
        if (InterfaceStrategyProvided.getInstance().isPlatformPublishConfig()) {
            return;
        }
        if (originChecker == null) {
            originChecker = new PublishConfigManager();
            originChecker.setListener(new PublishConfigManager.Listener() {
                @Override
                public void onSuccess() {
                    // The origin row is inflated from its stub only once. Each tap flips the check
                    // icon and saves the new state into the draft as 1 or 0.
                    if (1 == originChecker.showOriginal) {
                        if (originLayout == null) {
                            originLayout = (RelativeLayout) originStub.inflate();
                            originStatusIcon = (ImageView) originLayout.findViewById(ViewIds.publish_origin_status_icon);
                            originLayout.setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (originalChecked) {
                                                originStatusIcon.setImageDrawable(
                                                        getActivity().getResources().getDrawable(
                                                                DrawableRes.draft_uncheck));
                                            } else {
                                                originStatusIcon.setImageDrawable(
                                                        getActivity().getResources().getDrawable(
                                                                DrawableRes.draft_check));
                                            }
                                            originalChecked = !originalChecked;
                                            saveOriginalStatus();
                                        }
                                    });
                        }
                        originLayout.setVisibility(View.VISIBLE);
                    }
                    // Clicks publish on the user's behalf, once the config has loaded or retries
                    // ran out, but only when autoClickPublish is set.
                    if (autoClickPublish && publishButton != null) {
                        publishButton.performClick();
                    }
                }

                @Override
                public void onFailure() {
                    // 请求已达最大次数
                    if (originChecker.isRequestExceeded()) {
                        if (autoClickPublish && publishButton != null) {
                            publishButton.performClick();
                        }
                    } else {
                        initOriginStatus();
                    }
                }
            });
        }
        originChecker.requestConfig();
    }

    private void saveOriginalStatus() {
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean != null) {
            draftBean.setOriginalStatus(originalChecked ? 1 : 0);
            DraftManager.getInstance().saveDraftWithMode(draftBean, false);
        }
    }

    /**
     * Reports the publish click with type, topic, camera, filter, photo and theme details, then
     * clears the cartoon and capture state. Sync mode hands over to publishVideo. Without auto
     * upload it shows loading and uploads first. Otherwise the video is already uploaded and only
     * the description is sent.
     */
    private void startPublish() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            List<SimpleEntry<String, String>> extra = new ArrayList<>();
            String type = "";
            if (uploadVideoType == 1) {
                type = "upload";
            } else if (uploadVideoType == 2) {
                type = "shoot";
            }
            extra.add(new SimpleEntry<String, String>("type", type));
            if (topicSelect != null) {
                extra.add(new SimpleEntry<>("otherid", topicSelect.tid));
            }
            extra.add(new SimpleEntry<String, String>("camera_type", ArContext.getCameraType()));
            extra.add(new SimpleEntry<String, String>("filter_ids", getFilterIds(2)));
            if (filterValue != null) {
                extra.add(new SimpleEntry<String, String>("preview_filter_ids", "[\"" + filterValue.getId() + "\"]"));
            }
            addChooseNumEntry(extra, photoDataList);
            VideoDraftBean currentDraft = getCurrentDraft();
            if (currentDraft != null
                    && !TextUtils.isEmpty(currentDraft.getEffectData())) {
                EffectInfo info = EffectInfo.parse(currentDraft.getEffectData());
                if (info != null
                        && !TextUtils.isEmpty(info.id)) {
                    extra.add(new SimpleEntry<String, String>("theme_id", info.id));
                }

            }
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("publish", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, extra);
        }
        CartoonDraftManager.getInstance().clearCurrent();
        clearCaptureState();
        if (syncPublish) {
            publishVideo();
        } else {
            if (!autoUploadEnabled) {
                showUploading();
                uploadCoverOrVideo();
                return;
            }
            publishWithDescription();
        }
    }

    /**
     * An original K-song audio file on disk is uploaded first. Every outcome of that upload then
     * goes on to the video upload.
     */
    private void uploadCoverOrVideo() {
        if (MediaFiles.fileExists(originalAudioPath)) {
            uploadAudio(originalAudioPath);
        } else {
            uploadVideo(videoPath);
        }
    }

    /**
     * Returns without uploading when the file is missing. On success the result URL is kept in
     * uploadedAudioUrl, which doPublish later uses as the params format.
     */
    private void uploadAudio(String audioPath) {
        if (!MediaFiles.fileExists(audioPath)) {
            return;
        }
        final List<MediaItem> fileItem = new ArrayList<>();
        MediaItem audioTask = new AudioUploadTask(ReportParams.fromContext(this), audioPath, false, "audio/mp4a-latm");
        audioTask.setUploadType(1);
        fileItem.add(audioTask);
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
            @Override
            public void onError(int status, ErrorCallback errorCallback) {
                Logger.debugWithTag("PublishActivityTag", "Audio-onError: errorcode=" + status);
                uploadVideo(videoPath);
            }

            @Override
            public void onFailed(MediaItem task) {
                Logger.debugWithTag("PublishActivityTag", "Audio-onFailed");
                uploadVideo(videoPath);
            }

            @Override
            public void onSuccess(MediaItem task) {
                if (!(task instanceof AudioUploadTask)) {
                    Logger.debugWithTag("PublishActivityTag", "Audio-onSuccess: task is not UploadAudioFragmentTask");
                    return;
                }
                uploadedAudioUrl = ((AudioUploadTask) task).getUploadResult();
                Logger.debugWithTag("PublishActivityTag", "Audio-onSuccess: url=" + uploadedAudioUrl);
                uploadVideo(videoPath);
            }

            @Override
            public void onStart(MediaItem task) {
                Logger.debugWithTag("PublishActivityTag", "Audio-onStart");
            }

            @Override
            public void onProgress(MediaItem task, int progress) {

            }
        });
        UploadManager.getInstance().startUpload(ReportParams.fromContext(this), fileItem, 1);
    }

    /**
     * A selected topic is prefixed as "#name#". For example topic "Trip" and text "hi" give
     * "#Trip#hi" with the topic's tid; without a topic the text goes alone with an empty id.
     */
    public void publishWithDescription() {
        if (topicSelect != null && topicSelect.selected) {
            prepareAndUpload(String.format("%s%s", String.format("#%s#", topicSelect.name), editView.getDescription().toString()), topicSelect.tid);
        } else {
            prepareAndUpload(String.format("%s%s", "", editView.getDescription().toString()), "");
        }
    }

    /**
     * Ignores clicks within 300 ms of the last publish. It writes the form into the draft with
     * visibility 0. A backup draft is saved through a JSON copy, backed up, and made current with
     * backup type 0. Then the post is started, the draft name is stored as the current post key,
     * and the screen finishes.
     */
    private void publishVideo() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortRes(StringIds.ugc_capture_network_error);
            return;
        }
        if (System.currentTimeMillis() - lastPublishClickTime < 300) {
            return;
        }
        ReportUtils.startStage(4);
        ReportUtils.endStage(4);
        publishButton.setEnabled(false);
        publishStarted = true;
        VideoPostManagerData data = buildVideoPostData();
        VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
        VideoDraftBean backupDraft = DraftManager.getInstance().getBackupDraft();
        String draftName = "";
        if (UgcConfig.entryType == 1) {
            if (currentDraft != null) {
                currentDraft.setMainTitle(titleEdit.getText().toString());
                currentDraft.setSubTitle(editView.getDescription().toString());
                currentDraft.setVisibility(0);
                currentDraft.setTopicData(topicSelect.toJson().toString());
                if (UgcSdk.getInstance().getStartData().attachInfo == null) {
                    currentDraft.setGoodsInfo("");
                } else {
                    currentDraft.setGoodsInfo(UgcSdk.getInstance().getStartData().attachInfo.toJson());
                }
                if (mLocation != null) {
                    currentDraft.setLocation(PoiResponseParser.withCurrentCity(mLocation));
                } else {
                    currentDraft.setLocation(null);
                }
                draftName = currentDraft.getDraftName();
                CachePaths.setSessionId(draftName);
                DraftManager.getInstance().saveDraftWithMode(currentDraft, false);
            }
        } else {
            if (backupDraft != null) {
                backupDraft.setMainTitle(titleEdit.getText().toString());
                backupDraft.setSubTitle(editView.getDescription().toString());
                backupDraft.setTopicData(topicSelect.toJson().toString());
                backupDraft.setVisibility(0);
                if (UgcSdk.getInstance().getStartData().attachInfo == null) {
                    backupDraft.setGoodsInfo("");
                } else {
                    backupDraft.setGoodsInfo(UgcSdk.getInstance().getStartData().attachInfo.toJson());
                }
                if (mLocation != null) {
                    backupDraft.setLocation(PoiResponseParser.withCurrentCity(mLocation));
                } else {
                    backupDraft.setLocation(null);
                }
                // The saved draft is a copy parsed from JSON. If parsing fails, the exception is
                // printed and the copy is saved as it stands.
                VideoDraftBean newDraft = new VideoDraftBean();
                try {
                    newDraft.parse(backupDraft.toJson().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DraftManager.getInstance().saveDraftWithMode(newDraft, false);
                DraftManager.getInstance().backupDraft(0, false, true);
                draftName = backupDraft.getDraftName();
                CachePaths.setSessionId(draftName);
                backupDraft.setBackUpType(0);
                DraftManager.getInstance().assignCurrentDraft(backupDraft);
            }
        }
        lastPublishClickTime = System.currentTimeMillis();
        // Copies the cover mode, title and colour onto the muxer data that PostVideoManager
        // already holds, because buildVideoPostData may have changed them.
        if (PostVideoManager.getInstance().getMuxerData() != null) {
            PostVideoManager.getInstance().getMuxerData().setCoverColor(data.getVideoMuxerData().getCoverColor());
            PostVideoManager.getInstance().getMuxerData().setCoverMode(data.getVideoMuxerData().getCoverMode());
            PostVideoManager.getInstance().getMuxerData().setCoverTitle(data.getVideoMuxerData().getCoverTitle());
        }
        PostVideoManager.getInstance().startPostVideo(data);
        PreferenceUtils.putString(PostVideoManager.getInstance().buildUserKey("CURRENT_POST_VIDEO_KEY"), draftName);
        // schemeJumpToHome is called only when getUgcSdkCallback() is set.
        if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
            if (UgcSdk.getInstance().isSyncShowHome()) {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJumpToHome(getActivity(), 0);
            } else {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJumpToHome(getActivity(), 2);
            }
        }
        finish();
        FrameExtractor.release();
    }

    /**
     * Also has side effects: it re-parses the cover edit into the cover fields, sets filterValue
     * through buildVideoMuxerData, and may show the too-soon toast through buildPublishParams.
     * Cover type is "video" for a manual cover and "photo" when the edit used a local image.
     */
    final VideoPostManagerData buildVideoPostData() {
        VideoPostManagerData data = new VideoPostManagerData();
        data.setSyncPublish(syncPublish);
        data.setIsRetry(0);
        data.setVideoPath(videoPath);
        if (mLocation != null) {
            data.setLocationInfoModel(mLocation);
        }
        data.setSaveToLocal(saveLocal);
        data.setDescrible(editView.getDescription().toString());
        if (topicSelect != null) {
            data.setTopicSelect(topicSelect);
        }
        VideoMuxerData muxerData = buildVideoMuxerData();
        MusicData musicData = muxerData.getMusicData();
        if (musicData != null) {
            data.setMusicData(musicData);
        }
        if (getCurrentDraft() != null) {
            VideoDraftBean draftBean = getCurrentDraft();
            data.setVideoCover(draftBean.getCoverPath());
            String coverFrom = draftBean.getCoverFrom();
            data.setCoverFrom(coverFrom);
            if (TextUtils.equals("manual", coverFrom)) {
                data.setCoverType("video");
            }
            // 解析封面数据
            String coverEditInfo = draftBean.getCoverEditInfo();
            PreViewPickCoverEditDraftBean coverEditDraftBean = new PreViewPickCoverEditDraftBean();
            if (coverEditDraftBean.parse(coverEditInfo)) {
                String[] coverArray = parseCoverEdit(coverEditDraftBean);
                if (coverArray != null) {
                    coverTitle = coverArray[0];
                    coverMode = coverArray[1];
                    coverColor = coverArray[2];
                }
                if (coverEditDraftBean.mIsUseLocalImage) {
                    data.setCoverType("photo");
                }
                muxerData.setCoverMode(coverMode);
                muxerData.setCoverTitle(coverTitle);
                muxerData.setCoverColor(coverColor);
            }
        }
        if (publishTimeMillis != 0) {
            String publishStr = Long.toString(publishTimeMillis);
            data.setPublishSelectDate(publishStr);
        }
        data.setTitle(titleEdit.getText().toString());
        data.setPublishParamsBean(buildPublishParams());
        data.setPageInfo(ReportParams.fromContext(this));
        data.setUploadVideoType(uploadVideoType);
        data.setVideoMuxerData(muxerData);
        data.setUploadAlbumType(data.getLogUploadAlbumType(localAlbumKey, photoDataList));
        data.setSampleFramePath(sampleFramePath);
        List<String> app_keys = MultiMediaData.getExtList(stickerDataList, "sticker_id");
        if (!ListUtils.isEmptyList(app_keys)) {
            String app_key = new JsonBridge().toJson(app_keys);
            data.setStickerIds(app_key);
        }
        data.setStickerMultiMediaList(stickerDataList);
        VideoDraftBean draftBean;
        if (UgcConfig.entryType == 1) {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        } else {
            draftBean = DraftManager.getInstance().getBackupDraft();
        }
        if (draftBean != null) {
            EffectInfo effectInfo = EffectInfo.parse(draftBean.getLocalAlbumThemeData());
            if (effectInfo != null) {
                data.setPhotoEffectThemeId(effectInfo.id);
            }
            SpeedData speedData = new SpeedData();
            if (speedData.parse(draftBean.getSpeedData())) {
                data.setSpeedList(speedData.formartSpeedList());
            }
            data.setFakeVoiceInfo(FakeVoiceInfo.parseArray(draftBean.getFakeVoiceData()));
            data.setKSongData(KSongData.parse(draftBean.getKSong()));
            DuBeautyGroupEntity config = new DuBeautyGroupEntity();
            config.parse(draftBean.getBeautyData());
            data.setDuBeautyGroupEntity(config);
            data.setPreviewStickerInfo(StickerTimeRange.parse(draftBean.getPreviewStickerData()));
            data.setGoodsId("");
            data.setImageQuality(ImageQualityData.isValid(ImageQualityData.parseStatus(draftBean.getImageQualityStatus())));
            if (UgcSdk.getInstance().getStartData() != null
                    && UgcSdk.getInstance().getStartData().attachInfo != null) {
                data.setSelectGoodType(UgcSdk.getInstance().getStartData().attachInfo.attachType);
            }
            // 卡通信息
            if (!TextUtils.isEmpty(draftBean.getCartoonData())) {
                CartoonDraft cartoonBean = new CartoonDraft();
                boolean success = cartoonBean.parseJson(draftBean.getCartoonData());
                data.setCartoonBean(success ? cartoonBean : null);
            }

            data.setIsFamilyUpload(RecordTypeInfo.isEightRecordType(draftBean));

            if (getIntent() != null) {
                data.setShootTiming(getIntent().getBooleanExtra("is_shoot_timing", false));
            }

            // An unparsable clip range is stored as null rather than as an empty range.
            TimeRange timeRange = new TimeRange();
            if (timeRange.fromJson(draftBean.getClipInfo())) {
                data.setEditVideoClip(timeRange);
            } else {
                data.setEditVideoClip(null);
            }

            // 录制分辨率和编辑分辨率
            float recordRatio = draftBean.getRecordResolutionRatio();
            data.setRecordVideoRatioText(RecordRatioConfig.getInstance().ratioToText(recordRatio));
            float editRatio = draftBean.getVideoRatio();
            data.setEditVideoRatioText(RecordRatioConfig.getInstance().ratioToText(editRatio));
        }
        return data;
    }

    /**
     * Collects the draft's music, follow, voice-change, K-song, sticker, subtitle, beauty and size
     * data for muxing. It also updates videoPattern, filterValue and originalAudioPath, which
     * later uploads read. Without a draft, the draft name is taken from the first photo's parent
     * folder.
     */
    private VideoMuxerData buildVideoMuxerData() {
        VideoMuxerData data = new VideoMuxerData();
        data.setCompat(true);
        data.setRecordConfigEncodeHevcVideo(UgcSdk.getInstance().getRecordConfigEncodeHevcVideo());
        VideoDraftBean draftBean;
        if (UgcConfig.entryType == 1) {
            draftBean = DraftManager.getInstance().getCurrentDraft();
        } else {
            draftBean = DraftManager.getInstance().getBackupDraft();
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getMusicData())) {
            MusicData musicData = MusicData.parse(draftBean.getMusicData());
            if (musicData != null) {
                data.setMusicData(musicData);
            }
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getFollowData())) {
            VideoFollowData followData = VideoFollowData.parse(draftBean.getFollowData());
            if (followData != null) {
                data.setVideoFollowData(followData);
            }
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getFakeVoiceData())) {
            int[] fakeVoiceTypes = FakeVoiceInfo.generateAudioChangeTypes(FakeVoiceInfo.parseArray(draftBean.getFakeVoiceData()));
            if (ArrayUtils.isNotEmpty(fakeVoiceTypes)) {
                data.setFakeVoiceTypes(fakeVoiceTypes);
            }
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getKSong())) {
            KSongData ksongData = KSongData.parse(draftBean.getKSong());
            if (ksongData != null && ksongData.mIsOpenRepair
                    && FileUtils3.fileExists(ksongData.mRepairedLocalAudioPath)) {
                data.setKSongRepairAudioPath(ksongData.mRepairedLocalAudioPath);
            }
        }
        if (draftBean != null) {
            data.setDraftName(draftBean.getDraftName());
            data.setOriginMusicVolume(draftBean.getOriginMusicVolume());
            data.setCachePath(CachePaths.getDraftDir(draftBean.getDraftName()).getPath() + "/tempAudio");
        } else {
            try {
                MultiMediaData item = ListUtils.getItemAt(photoDataList, 0);
                if (item != null) {
                    data.setDraftName(new File(item.path).getParentFile().getName());
                    data.setCachePath(CachePaths.getDraftDir(data.getDraftName()).getPath() + "/tempAudio");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (videoEffectData != null) {
            data.setVideoEffectData(videoEffectData);
        }
        TimeRange clipInfo = null;
        if (draftBean != null) {
            TimeRange timeRange = new TimeRange();
            if (timeRange.fromJson(draftBean.getClipInfo())) {
                clipInfo = timeRange;
            }
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getPreviewStickerData())) {
            StickerTimeRange sticker = StickerTimeRange.parse(draftBean.getPreviewStickerData());
            if (!StickerTimeRange.isInvalid(sticker)) {
                sticker.setTimeline(clipInfo);
                sticker.log("preVideoMuxerData");
                data.setAREditSticker(new AREditSticker(sticker.sticker.getSticker(),
                        sticker.getStartOffset(), sticker.getEndOffset()));
            }
        }
        if (draftBean != null) {
            ImageQualityData imageQualityData = ImageQualityData.parseStatus(draftBean.getImageQualityStatus());
            if (ImageQualityData.isValid(imageQualityData)) {
                data.setImageQualityData(imageQualityData);
            }
        }

        // A high-frame-rate draft is muxed at 60 fps with pattern 2.
        if (draftBean != null
                && draftBean.getIsHFR() == 1) {
            data.setFrameRate(60);
            videoPattern = 2;
            data.setVideoPattern(2);
        }

        if (draftBean != null && !TextUtils.isEmpty(draftBean.getBeautyData())) {
            DuBeautyGroupEntity config = new DuBeautyGroupEntity();
            config.parse(draftBean.getBeautyData());
            DuBeautyGroupEntity.setBeautyData(data, config);
        }
        data.setVideoPath(videoPath);
        if (draftBean != null) {
            data.setFilterValue(filterValue = FilterValue.parseToBean(draftBean.getFilterValue()));
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getVideoSubtitleData())) {
            List<SubTitleUnit> list = SubTitleUnit.parseArray(draftBean.getVideoSubtitleData());
            // Subtitles are filtered against the clip range; a null range is passed when the draft
            // has no valid clip.
            List<SubTitleUnit> subTitleUnits = SubTitleTimeFilter.filterSubTitles(clipInfo, list);
            data.setSubTitleUnits(subTitleUnits);
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getVideoSubtitleConfig())) {
            data.setSubTitleConfig(SubTitleConfig.parse(draftBean.getVideoSubtitleConfig()));
        }
        if (draftBean != null) {
            data.setPreviewHeight(draftBean.getPreviewHeight());
            data.setPreviewWidth(draftBean.getPreviewWidth());
            data.setVideoRatio(draftBean.getVideoRatio());
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getKSong())) {
            KSongData ksongData = KSongData.parse(draftBean.getKSong());
            // Only K-song type 2 records an original audio path, and uploadCoverOrVideo then
            // uploads that path first.
            if (ksongData != null && ksongData.mKsongType == 2) {
                originalAudioPath = ksongData.mOriginalAudioPath;
            }
            if (ksongData != null) {
                data.setKSongHuaTongMode(ksongData.isKSongHuaMode);
                data.setKSongHuaTongRecordPath(ksongData.mKSongHuaTongRecordPath);
            }
        }
        data.setVideoUploadType(uploadVideoType);
        data.setPageTab(getPageFrom());
        data.setPageTag(getPageType());
        data.setPagePreLoc(getPageTag());
        data.setPagePreTab(getPageSource());
        data.setPageTag(getPageId());
        data.setCurrThemeEffect(themeConfig);
        data.setPhotoDataList(photoDataList);
        data.setStickerDataList(stickerDataList);
        data.setOutWidth(outWidth);
        data.setOutHeight(outHeight);
        data.setOutBitRate(outBitRate);
        data.setComposeNecessary(false);
        data.setCoverMode(coverMode);
        data.setCoverTitle(coverTitle);
        StringBuilder muxerTraceBuilder = new StringBuilder();
        if (syncPublish) {
            muxerTraceBuilder.append("isAsyncPublish : ");
            muxerTraceBuilder.append("publishAsync");
        } else {
            muxerTraceBuilder.append("isAsyncPublish : ");
            muxerTraceBuilder.append("publishSync");
        }
        muxerTraceBuilder.append(", enterFrom : ");
        muxerTraceBuilder.append(UgcConfig.entryType);
        muxerTraceBuilder.append(", bean : ");
        muxerTraceBuilder.append(draftBean);
        muxerTraceBuilder.append(", trace : ");
        muxerTraceBuilder.append(ErrorUtils.getStackTraceString(new RuntimeException()));
        data.setMuxerFrom(muxerTraceBuilder.toString());
        if (MediaFiles.fileExists(CachePaths.getMuteAudioPath())) {
            // A mute track from 0 to 3000 with volume 1.0 is attached only when the mute audio
            // file exists.
            data.setMuteAudioData(new AudioPlayData(CachePaths.getMuteAudioPath(), 0, 3000, 1.0f));
        }
        if (draftBean != null && !TextUtils.isEmpty(draftBean.getCartoonData())) {
            videoPattern = 1;
            data.setVideoPattern(videoPattern);
        }

        // If the muxer wants HEVC and a first photo entry exists, the decision becomes whether
        // that file is HEVC. The record config can still turn HEVC on when a "video/hevc" codec is
        // found.
        boolean isEncodeHevcVideo = MuxerUtils.shouldEncodeHevc(data);
        if (isEncodeHevcVideo) {
            MultiMediaData item = ListUtils.getItemAt(data.getPhotoDataList(), 0);
            if (item != null) {
                isEncodeHevcVideo = ErrorUtils.isHevcVideo(item.path);
            }
        }
        isEncodeHevcVideo = isEncodeHevcVideo || (data.isRecordConfigEncodeHevcVideo()
                && ErrorUtils.findCodec("video/hevc") != null);

        data.setCurrentEncodeHevcVideo(isEncodeHevcVideo);
        if (draftBean != null) {
            boolean isHFPS = draftBean.getIsHFR() == 1;
            data.setHfps(isHFPS);
        }
        return data;
    }

    /**
     * Logs the publish request. A URL from an earlier audio upload goes into params.format.
     * PublishResultListener receives the server result.
     */
    private void doPublish(String title, String description, String topicId,
                           UploadRecord params, PublishRequest.UploadVideoInfo modeInfo) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .sendPublishStabilityLogForSucc(getPageFrom(), getPageFrom(), getPageSource(),
                            getPageId(), getPageTag(), "req_publish", null, null);
        }
        if (!TextUtils.isEmpty(uploadedAudioUrl)) {
            params.format = uploadedAudioUrl;
        }
        new PublishRequest().publish(title, description, topicId, params, uploadVideoType,
                modeInfo, uploadFileKey,
                new PublishResultListener(this, params),
                uploadExtra,
                uploadSubKey);
    }

    /**
     * Without a network it reports and shows a toast, and uploadState is left as it was. Otherwise
     * the cover is chosen on a background thread: the draft's cover file if it exists, or else a
     * frame extracted from coverSourcePath. A failed cover save is reported before the upload goes
     * on.
     */
    private void prepareAndUpload(final String content, final String topicIds) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doReport(24, getPageFrom(), getPageFrom(), getPageSource(),
                                getPageId(), getPageTag(), "v_no_net",
                                "1516",
                                "",
                                null,
                                null);
            }
            ToastUtils.showRes(StringIds.network_invalid, 3000);
            return;
        }
        showUploading();
        final Runnable uploadRunnable = new Runnable() {

            @Override
            public void run() {
                ArrayList<ImageStruct> fileItems = new ArrayList<>();
                VideoDraftBean draftBean = getCurrentDraft();
                if (draftBean != null) {
                    ErrorCallback errorCallback = new ErrorCallback();
                    ImageStruct imageStruct;
                    if (TextUtils.isEmpty(getCurrentDraft().getCoverPath())) {
                        errorCallback.message = "草稿存储封面为空, 重新生成封面： ";
                        imageStruct = new ImageStruct(MediaFiles.saveBitmapWithError(
                                MediaFiles.extractVideoFrame(coverSourcePath, errorCallback), errorCallback));
                    } else if (new File(getCurrentDraft().getCoverPath()).exists()) {
                        imageStruct = new ImageStruct(getCurrentDraft().getCoverPath());
                    } else {
                        errorCallback.message = "草稿字段存在，但文件不存在，重新生成封面： ";
                        imageStruct = new ImageStruct(MediaFiles.saveBitmapWithError(
                                MediaFiles.extractVideoFrame(coverSourcePath, errorCallback), errorCallback));
                    }
                    if (!MediaFiles.fileExists(imageStruct.path)) {
                        ReportHelper.reportEvent("v_upload_save_cover_error", errorCallback.message, null);
                    }
                    fileItems.add(imageStruct);
                }
                String title = null;
                if (titleMaxLength > 0 && !TextUtils.isEmpty(titleEdit.getText())) {
                    title = titleEdit.getText().toString();
                }
                startCompressAndPublish(title, content, topicIds, fileItems);
            }
        };
        // A sample frame on disk is uploaded first, and the cover upload runs after it whatever
        // the result.
        if (MediaFiles.fileExists(sampleFramePath)) {
            ThreadPool.background().execute(new Runnable() {
                @Override
                public void run() {
                    uploadSampleFrame(uploadRunnable);
                }
            });
        } else {
            ThreadPool.background().execute(uploadRunnable);
        }
    }

    /**
     * Uploads each cover image and publishes on success. Error type 102 is reported as a
     * compression failure, and type 100 only when a status is set. Every error or failure resets
     * the state so the user can retry.
     */
    private void startCompressAndPublish(final String title, final String content, final String topicIds,
                                         ArrayList<ImageStruct> images) {
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {

            @Override
            public void onError(int errorType, ErrorCallback errorCallback) {
                LinkedList<Pair<String, Object>> errorExtra = new LinkedList<>();
                errorExtra.add(new Pair<String, Object>("type", getUploadTypeName()));
                if (errorType == 102) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        if (errorCallback != null && errorCallback.status != 0) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(), getPageFrom(),
                                    getPageSource(), getPageId(), getPageTag(), "m_compress",
                                    errorCallback.code,
                                    errorCallback.message,
                                    errorCallback.detail,
                                    errorExtra);
                        } else {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(), getPageFrom(),
                                    getPageSource(), getPageId(), getPageTag(), "m_compress",
                                    "1517",
                                    "图片上传钱压缩失败" + (errorCallback != null ? errorCallback.toString() : ""),
                                    null,
                                    errorExtra);
                        }
                    }
                } else if (errorType == 100 && errorCallback != null && errorCallback.status != 0
                        && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(), getPageFrom(),
                            getPageSource(), getPageId(), getPageTag(), errorCallback.key,
                            errorCallback.code,
                            errorCallback.message,
                            errorCallback.detail,
                            errorExtra);
                }
                resetUploadState();
            }

            @Override
            public void onFailed(MediaItem task) {
                resetUploadState();
            }

            @Override
            public void onSuccess(MediaItem task) {
                // The publish is sent only once the video upload has left its info in
                // VideoUploadTask. Without that info the upload is shown as failed.
                if (VideoUploadTask.getVideoInfo() == null) {
                    resetUploadState();
                    return;
                }
                PublishRequest.UploadVideoInfo modeInfo = VideoUploadTask.getVideoInfo();
                // The cover URL and the media id from the video upload are added to the video info
                // before the request is built.
                modeInfo.coverImg = task.getUploadResult();
                modeInfo.mediaId = uploadTaskKey;
                doPublish(title, content, topicIds, buildPublishParams(), modeInfo);
            }

            @Override
            public void onProgress(MediaItem task, int progress) {
            }

            @Override
            public void onStart(MediaItem task) {
            }

        });
        ReportParams reportParams = ReportParams.fromContext(this);

        // 多图上传
        List<MediaItem> fileItem = new ArrayList<>();
        for (int index = 0; index < images.size(); index++) {
            MediaItem imageTask = new ImageUploadTask(reportParams, images.get(index).path);
            imageTask.setUploadType(uploadVideoType);
            fileItem.add(imageTask);
        }
        UploadManager.getInstance().startUpload(reportParams, fileItem, 1);
    }

    /**
     * Maps 1 to "upload", 2 to "shoot" and anything else to "unknown" for error reports.
     */
    final String getUploadTypeName() {
        if (uploadVideoType == 1) {
            return "upload";
        }
        if (uploadVideoType == 2) {
            return "shoot";
        }
        return "unknown";
    }

    /**
     * The next step runs after any outcome. On success the file's URL is stored as visSampleUrl,
     * but only if a video info object already exists.
     */
    private void uploadSampleFrame(final Runnable nextRunnable) {
        FileUploadTask frameTask = new FileUploadTask(new ReportParams(), sampleFramePath, false, null);
        List<MediaItem> fileItem = new ArrayList<>();
        fileItem.add(frameTask);
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {

            @Override
            public void onError(int errorCode, ErrorCallback e) {
                ThreadPool.background().execute(nextRunnable);
            }

            @Override
            public void onFailed(MediaItem task) {
                ThreadPool.background().execute(nextRunnable);
            }

            @Override
            public void onSuccess(MediaItem task) {
                if (task instanceof FileUploadTask) {
                    PublishRequest.UploadVideoInfo videoInfo = VideoUploadTask.getVideoInfo();
                    if (videoInfo != null) {
                        videoInfo.visSampleUrl = task.getUploadResult();
                    }
                }
                ThreadPool.background().execute(nextRunnable);
            }

            @Override
            public void onProgress(MediaItem task, int progress) {
            }

            @Override
            public void onStart(MediaItem task) {
            }

        });
        UploadManager.getInstance().startUpload(new ReportParams(), fileItem, 1);
    }

    /**
     * Checks the network and the file first; a missing file only shows a toast. Listener errors
     * mark UPLOAD_ERROR and show the retry view. On success the keys are kept; without auto upload
     * it publishes immediately, and with auto upload it shows the cover and waits for the publish
     * click.
     */
    private void uploadVideo(String videoPath) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doReport(24, getPageFrom(), getPageFrom(), getPageSource(),
                                getPageId(), getPageTag(), "v_no_net",
                                "1500",
                                "",
                                null,
                                null);
            }
            ToastUtils.showRes(StringIds.network_invalid, 3000);
            showUploadFailedView();
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showRes(StringIds.ugc_file_no_exist, 3000);
            return;
        }
        File localFile = new File(videoPath);
        if (!localFile.exists()) {
            ToastUtils.showRes(StringIds.ugc_file_no_exist, 3000);
            return;
        }
        uploadState = UPLOAD_START;
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
            @Override
            public void onProgress(MediaItem task, int progress) {
                updateUploadProgress(progress);
            }

            @Override
            public void onError(int errorCode, ErrorCallback errorCallback) {
                uploadState = UPLOAD_ERROR;
                LinkedList<Pair<String, Object>> errorExtra = new LinkedList<>();
                errorExtra.add(new Pair<String, Object>("type", getUploadTypeName()));
                // Code 101 marks transcoding as failed, so the retry from the error view forces a
                // raw upload.
                if (errorCode == 101) {
                    transcodeFailed = true;
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(), getPageFrom(),
                                getPageSource(), getPageId(), getPageTag(), "transcoder",
                                "1502",
                                "视频上传前压缩失败" + (errorCallback != null ? errorCallback.toString() : ""),
                                null,
                                errorExtra);
                    }
                } else if (errorCode == 103) {
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        if (errorCallback != null && errorCallback.status != 0) {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(), getPageFrom(),
                                    getPageSource(), getPageId(), getPageTag(), "v_vodToken",
                                    errorCallback.code,
                                    errorCallback.message,
                                    errorCallback.detail,
                                    errorExtra);
                        } else {
                            UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(), getPageFrom(),
                                    getPageSource(), getPageId(), getPageTag(), "v_vodToken",
                                    "1511",
                                    errorCallback != null ? errorCallback.toString() : "", null,
                                    errorExtra);
                        }
                    }
                } else if (errorCode == 100 && errorCallback != null && errorCallback.status != 0
                        && UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doReport(24, getPageFrom(), getPageFrom(),
                            getPageSource(), getPageId(), getPageTag(), errorCallback.key,
                            errorCallback.code,
                            errorCallback.message,
                            errorCallback.detail,
                            errorExtra);
                }
                showUploadFailedView();
            }

            @Override
            public void onFailed(MediaItem task) {
                uploadState = UPLOAD_ERROR;
                showUploadFailedView();
            }

            @Override
            public void onSuccess(MediaItem task) {
                uploadState = UPLOAD_COMPLETE;
                uploadTaskKey = task.getUploadResult();
                uploadFileKey = task.getBosKey();
                if (task instanceof VideoUploadTask) {
                    VideoUploadTask uploadTask = (VideoUploadTask) task;
                    uploadExtra = uploadTask.getRequestJson();
                    uploadSubKey = uploadTask.getFileName();
                }
                coverSourcePath = MediaFiles.fileExists(task.getFilePath()) ? task.getFilePath() : task.getSourcePath();
                if (!autoUploadEnabled) {
                    publishWithDescription();
                } else {
                    showCoverReady();
                }
            }

            @Override
            public void onStart(MediaItem task) {
                showUploadingView();
            }
        });

        // 视频时长埋点
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doReport(54, null, null, null, null, null, "time_duration_error", "1544", "PublishActivity ：视频时长" + MediaUtils.getDuration(videoPath), null, null);
        }

        final List<MediaItem> fileItem = new ArrayList<>();
        VideoUploadTask videoTask = new VideoUploadTask(ReportParams.fromContext(this), videoPath);
        // The force flag goes on the task and on the shared upload session.
        if (transcodeFailed) {
            videoTask.setForceUpload(true);
            UploadConfigHolder.getInstance().session.forceUpload = true;
        }

        if (UgcSdk.getInstance().getStartData() != null) {
            videoTask.setConcurrentUpload(UgcSdk.getInstance().getStartData().isPublishConcurrentUpload);
            videoTask.setConcurrentSize(UgcSdk.getInstance().getStartData().mPublishConcurrentSize);
            videoTask.setConcurrentSizeByCpu(UgcSdk.getInstance().getStartData().mPublishConcurrentSizeByCpu);
            videoTask.setBadNetworkUploadStrategy(UgcSdk.getInstance().getStartData().mOpenBadNetworkUploadStrategy);
        }
        videoTask.setMode(videoPattern);
        videoTask.setUploadType(uploadVideoType);
        fileItem.add(videoTask);
        UploadManager.getInstance().setVideoPattern(videoPattern);
        UploadManager.getInstance().startUpload(ReportParams.fromContext(this), fileItem, 1);
        UploadManager.getInstance().videoStartTime = System.currentTimeMillis();
    }

    /**
     * Maps upload progress into the last 70% of the bar; for example 50 gives 50*0.7+30 = 65.
     * Values above 100 are ignored.
     */
    private void updateUploadProgress(int progress) {
        if (progress <= 100) {
            // 合成占前30%，上传占后70%
            uploadProgressBar.setProgress((int) (progress * 70.0f / 100.0f + 30.0f));
        }
    }

    private void showUploadingView() {
        uploadProgressBar.setVisibility(View.VISIBLE);
        uploadProgressText.setVisibility(View.VISIBLE);
        videoContainerBg.setVisibility(View.VISIBLE);
        videoPreview.setVisibility(View.GONE);
        setChangeCoverVisibility(View.GONE);
        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
        uploadError.setVisibility(View.GONE);
    }

    /**
     * Shows the retry view. Tapping it calls uploadCoverOrVideo again through onClick.
     */
    private void showUploadFailedView() {
        uploadProgressBar.setVisibility(View.GONE);
        uploadProgressText.setVisibility(View.GONE);

        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
        uploadError.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the upload session and sets UPLOAD_SUCCESS. It sends the vid with share, pop and
     * task info to the bridge, then finishes through finishAfterPublish.
     */
    final void onUploadSuccess(PublishRequest.PublishResult result) {
        stopUploadHolder();
        uploadState = UPLOAD_SUCCESS;
        String mediaId = videoId = result.videoInfo.vid;
        com.baidu.ugc.bridge.CaptureBridge.sendPublishInfo(new com.baidu.ugc.bridge.CaptureBridge.PublishInfo(mediaId, false, result.shareInfo, result.popInfo,
                result.completeTask, syncPublish, CartoonDraft.hasCartoonData(getCurrentDraft())));
        loadingView.setVisibility(View.GONE);

        finishAfterPublish();
    }

    private void stopUploadHolder() {
        UploadConfigHolder.getInstance().session.reset();
        UploadManager.getInstance().release();
    }

    /**
     * Writes straight into the shared start data; empty strings clear the choice.
     */
    public static void setCollection(String collectionId, String collectionTitle) {
        UgcSdk.getInstance().getStartData().collectionId = collectionId;
        UgcSdk.getInstance().getStartData().collectionTitle = collectionTitle;
    }

    public static void clearTempFiles() {
        MediaFiles.clearTempAsync();
    }

    /**
     * Entry type 1 deletes the current draft. Entry type 2 first runs backup mode 1, then deletes
     * whatever is current after it. Any other entry type deletes nothing.
     */
    public static void removePublishedDraft() {
        int entryType = UgcConfig.entryType;
        if (entryType == 1) {
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft != null) {
                DraftManager.getInstance().deleteDraftEntry(currentDraft.getDraftName(), false);
            }
        } else if (entryType == 2) {
            DraftManager.getInstance().backupDraft(1, false, false);
            VideoDraftBean currentDraft = DraftManager.getInstance().getCurrentDraft();
            if (currentDraft != null) {
                DraftManager.getInstance().deleteDraftEntry(currentDraft.getDraftName(), false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!syncPublish) {
            UploadManager.getInstance().cancelTasks();
        }
        if (!publishStarted) {
            PostVideoManager.getInstance().scheduleNextPost(true);
            publishStarted = false;
        }
        if (publishProcess != null) {
            publishProcess.release();
            publishProcess.setUploadCallback(null);
        }
        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
        if (firstShootGuide != null) {
            firstShootGuide.release();
        }
        if (locationCallback != null) {
            locationCallback = null;
        }
        if (originChecker != null) {
            originChecker.cancel();
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
        EventBus.getDefault().unregister(this);
        NetworkMonitor.getInstance().unregister(this);
        NetworkMonitor.getInstance().clear();
    }

    /**
     * Removes the published draft, then uses one of three exits: a text callback gets the vid;
     * otherwise async mode sends the vid and any sticker game score as JSON to the plugin;
     * otherwise, if an SDK callback exists, it jumps home with 0.
     */
    private void finishAfterPublish() {
        removePublishedDraft();
        DescriptionCounter.TextCallback manager = DescriptionCounter.getInstance().getConfigManager();
        if (manager != null) {
            manager.onTextChanged(videoId);
            finish();
        } else if (!syncPublish) {
            try {
                JSONObject object = new JSONObject();
                object.put("vid", videoId);
                if (!StringUtils.isBlank(stickerGameScore)) {
                    object.put("stickerGameScore", stickerGameScore);
                }
                PluginMessenger.sendMethod101(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            if (UgcSdk.getInstance().getUgcSdkCallback() != null) {
                UgcSdk.getInstance().getUgcSdkCallback().schemeJumpToHome(this, 0);
            }
            finish();
        }
        FrameExtractor.release();
    }

    /**
     * With auto upload, it reloads the cover from the new file and uploads when a path exists.
     * Without auto upload, it only shows the cover.
     */
    private void onRemoteFileReady() {
        if (autoUploadEnabled) {
            loadCoverBitmap();
            if (!TextUtils.isEmpty(videoPath)) {
                uploadCoverOrVideo();
            }
        } else {
            showCoverReady();
        }
    }

    /**
     * Returns null when the bean, its media list or the report JSON is missing, or when the title
     * or mode id is empty. Double quotes are escaped, so a"b becomes a\"b.
     */
    public String[] parseCoverEdit(PreViewPickCoverEditDraftBean coverEditDraftBean) {
        if (coverEditDraftBean == null) {
            return null;
        }
        List<MultiMediaData> dataList = coverEditDraftBean.mMultiMediaDataList;
        if (ListUtils.isEmptyList(dataList)) {
            return null;
        }
        String textReport = SubtitleReport.buildTextReport(dataList);
        String coverTitle;
        String coverMode;
        String coverColor;
        try {
            JSONObject json = new JSONObject(textReport);
            coverTitle = json.optString("typeface_id");
            coverMode = json.optString("pattern_id");
            coverColor = json.optString("colour_id");
        } catch (JSONException e) {
            return null;
        }
        if (TextUtils.isEmpty(coverTitle) || TextUtils.isEmpty(coverMode)) {
            return null;
        }
        coverTitle = coverTitle.replace("\"", "\\\"");
        coverMode = coverMode.replace("\"", "\\\"");
        coverColor = coverColor.replace("\"", "\\\"");
        return new String[]{coverTitle, coverMode, coverColor};
    }

    @Override
    public void onNetworkStateChanged(String action, NetworkState state) {
        loadCoverBitmap();
    }

    @Override
    public void onNetworkEvent(String first, String second) {
    }

    /**
     * Liveness results are posted to the main thread. A live result starts publishing. A failed
     * one shows the message when there is one.
     */
    private static class AliveCheckHandler implements AliveCheckCallback {
        WeakReference<PublishActivity> activityRef;

        public AliveCheckHandler(PublishActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAliveCheck(final boolean alive, final String message) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    PublishActivity activity = activityRef.get();
                    if (activity != null) {
                        if (alive) {
                            activity.startPublish();
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showText(message);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A failed fix falls back to the cached current location. With no cached location, the
     * activity is marked as failed, and later callbacks stop querying nearby POIs.
     */
    private static class LocationFetchHandler implements LocationFetchCallback {
        private WeakReference<PublishActivity> activityRef;

        public LocationFetchHandler(PublishActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(LocationEntity location) {
            PublishActivity activity = activityRef.get();
            if (ClickUtils.isActivityAlive(activity) && !activity.locationFailed) {
                activity.publishLocationNearby(location);
            }
        }

        @Override
        public void onFail(String cacheFile) {
            PublishActivity activity = activityRef.get();
            if (!ClickUtils.isActivityAlive(activity)) {
                return;
            }
            LocationEntity location = LocationProvided.getInstance().getCurrentLocation();
            if (location != null && !location.isEmpty()) {
                if (!activity.locationFailed) {
                    activity.publishLocationNearby(location);
                }
            } else {
                activity.locationFailed = true;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ReportBuilder builder) {
        if ("first_shoot_guide".equals(builder.eventName)) {
            FirstlyShootGuideConfig.isPublishShowedFirstShootGuide = FirstlyShootGuideConfig.updateFirstShootGuideStatus(firstShootGuide, 3);
            adjustCoverWidth();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (firstShootGuide != null) {
            firstShootGuide.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            adjustCoverWidth();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        setChangeCoverVisibility(isInMultiWindowMode ? View.GONE : View.VISIBLE);
    }
}
