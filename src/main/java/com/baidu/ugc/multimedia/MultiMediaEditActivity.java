/*
 * Runs the editor for a set of local photos and videos taken from a draft. It turns each
 * LocalAlbumInfo into a MultiMediaData in a parallel list and feeds that list to a
 * MultimediaSource, which renders into a GL preview. With more than one item it also keeps
 * clipItems, a timeline in which media rows and transition rows alternate. Callbacks from the edit
 * layout, the transition panel and the speed bar update the album info, the media data and the
 * player together, then rebuild tracks and seek again after a short delay. A separate
 * BgMusicPlayer follows the video position, measured from the overall clip start. On confirm, the
 * trimmed list, segment times, speeds and ratio are written into the draft, and preview is
 * launched.
 */
package com.baidu.ugc.multimedia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTransition;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArReporter;
import com.baidu.ugc.bean.BackGroundConfigEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.SpeedData;
import com.baidu.ugc.capture.manager.AeffectResourceManager;
import com.baidu.ugc.beauty.panel.SpeedBar;
import com.baidu.ugc.clip.FrameExtractor;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.MultiMediaListener;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayProgressListener;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayerRenderListener;
import com.baidu.ugc.editvideo.record.source.multimedia.player.event.PlayerEvent;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.editvideo.record.source.multimedia.util.ThemeConfigBuilder;
import com.baidu.ugc.g1.contract.Listener;
import com.baidu.ugc.g1.registry.ProviderRegistry;
import com.baidu.ugc.feature.music.manager.EffectMusicLoader;
import com.baidu.ugc.feature.music.widget.BgMusicPlayer;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.multimedia.entity.MultiMediaItem;
import com.baidu.ugc.multimedia.model.MediaClip;
import com.baidu.ugc.multimedia.model.MediaItem;
import com.baidu.ugc.multimedia.model.SortKey;
import com.baidu.ugc.multimedia.view.ChooseTransitionLayout;
import com.baidu.ugc.multimedia.view.IChooseTransitionView;
import com.baidu.ugc.multimedia.view.IMultiMediaEditView;
import com.baidu.ugc.multimedia.view.MultiMediaEditLayout;
import com.baidu.ugc.record.listener.SpeedAdjustable;
import com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.schemelaunch.PreviewLauncher;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.MergeProgressController;
import com.baidu.ugc.ui.dialog.resolution.ResolutionDialog;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.ui.widget.EditToolsGuideView;
import com.baidu.ugc.ui.widget.LoadingDialog;
import com.baidu.ugc.ui.widget.MConstraintLayout;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.HashUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaRatioUtils;
import com.baidu.ugc.utils.PreferenceUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiMediaEditActivity extends BaseActivity implements MultiMediaListener,
        View.OnClickListener, IChooseTransitionView,
        IMultiMediaEditView, EffectMusicLoader.EffectMusicListener,
        BgMusicPlayer.PlayerListener {

    /**
     * Playback and track engine. It is created in initPlayer, and callbacks that may run before it
     * exists check it for null.
     */
    private MultimediaSource player;
    /**
     * One adapter instance is handed both to the player and to previewView.setRenderer, so the
     * player's output reaches the GL view.
     */
    private MediaDataSourceAdapter renderer;
    /**
     * Template effect parsed from the "effect_info" extra. It stays non-null only when its
     * resource directory is loaded and a template was read. While set, clip ranges are pushed to
     * the player, and deleting below the configured minimum count is refused.
     */
    private EffectInfo effectInfo;
    private CommonDialog dialog;
    private EditToolsGuideView guideView;
    private MergeProgressController tipDialog;

    /**
     * Music attached through onLocalMusicReady. startMusic is run again with it after single-item
     * editing ends and after a deletion, because entering single-item editing releases the music
     * player.
     */
    private MusicData musicData;
    /**
     * Music parsed from the launch intent. It is started once the first render is ready, and it is
     * written unchanged into the draft and the preview launch.
     */
    private MusicData initialMusic;
    /**
     * Set when the user taps the preview to pause. togglePlayback and onStateChanged check it, so
     * automatic seeks and restarts keep the user's pause.
     */
    private boolean userPaused = false;
    /**
     * True between onPause and onResume. onRenderReady returns early while it is set, so playback
     * does not start in the background.
     */
    private boolean inBackground;
    private BgMusicPlayer musicPlayer;
    /**
     * Music that comes with the template. musicManager loads it when the render is ready.
     */
    private EffectInfo.EffectMusicData effectMusic;
    private EffectMusicLoader musicManager;


    private MConstraintLayout rootLayout;
    private GLMediaPreviewView previewView;
    private ImageView playButton;

    private View toolRootLayout;
    private MultiMediaEditLayout editLayout;
    private ChooseTransitionLayout transitionLayout;

    /**
     * Same order and same length as albumInfoList; element i is built from albumInfoList element i
     * in loadDraftAlbums and onActivityResult.
     */
    private List<MultiMediaData> mediaDataList;
    /**
     * Holds what is saved. Rotation angles, per-item and global speeds, and trim times are written
     * here and later read by exportAndPreview.
     */
    private List<LocalAlbumInfo> albumInfoList;
    /**
     * Timeline rows, built only when there is more than one item, so it stays null in single-item
     * mode. Media item i sits at row 2i, and the transition between items i and i+1 sits at row
     * 2i+1.
     */
    private List<MediaItem> clipItems;
    /**
     * Created lazily on the first tap of the speed button.
     */
    private SpeedBar speedPanel;
    /**
     * Speed-panel visibility remembered for the whole-timeline mode. Single-item mode keeps its
     * own flag on each LocalAlbumInfo.
     */
    private boolean showSpeedChanger = false;
    /**
     * Both flags come from the multi-media config. speedBtnVisible applies to the whole timeline
     * (loadDraftAlbums, onTabChanged), and speedBtnAllowed applies while one item is being edited
     * (onCoverSelected).
     */
    private boolean speedBtnVisible = true;
    private boolean speedBtnAllowed = true;
    /**
     * Last selection reported by onSelectionChanged. updateProgressMarker and onItemAnimateEnd
     * reuse the offset.
     */
    private int selectedIndex;
    private int selectedOffset;
    /**
     * Slot index k. Transition k lies between media k-1 and k, at timeline row 2k-1. The same
     * index is where media picked with request code 1 are inserted.
     */
    private int selectedSegment;
    /**
     * Speed applied to every item's mGlobalSpeed in whole-timeline mode. Single-item editing
     * resets an item's mGlobalSpeed to 1, and a cancel restores it from here.
     */
    private float globalSpeed = 1;
    /**
     * The value -1 means no loop. While the transition panel is visible, onProgress seeks back to
     * loopStart once playback reaches loopEnd, so the preview repeats around the transition being
     * edited.
     */
    private long loopStart = -1;
    private long loopEnd = -1;
    /**
     * The item's own speed when single-item editing began. handleBack restores it when the edit is
     * cancelled.
     */
    private float selfSpeed = 1;
    /**
     * Chosen aspect ratio. sortKey holds the ratio. visible marks "original", where the ratio
     * follows the media and is recomputed when media are added.
     */
    private SortKey resolutionData;
    private String localImageListKey;
    /**
     * The item's angle when single-item editing began. handleBack restores it when the edit is
     * cancelled.
     */
    private int rotation;
    /**
     * Set when a speed change needs playback rebuilt. It is consumed either by the player's
     * onStart callback or by the one-second fallback in setSpeed.
     */
    private boolean pendingRefresh;
    /**
     * Read from the draft. It selects 60 fps instead of 30 in initPlayer.
     */
    private boolean isHFR;
    /**
     * Template track configuration. It is removed while one item is edited alone and applied again
     * after confirm, cancel or delete.
     */
    private MediaTrackConfig trackConfig;
    private LoadingDialog loadingDialog;
    /**
     * Set by onClipLayoutPause and onHostPause. hasEdits treats it as an edit, so leaving after
     * such a pause asks for confirmation.
     */
    private boolean forcePaused;
    /**
     * From the intent. When true, leaving without saving deletes the current draft
     * (deleteDraftIfNeeded).
     */
    private boolean backDelDraft;

    /**
     * Returns the player's first media track, which the rest of the class treats as the main track
     * whose segments line up with the media items. It returns null before initPlayer.
     */
    public MediaTrack currentMediaTrack() {
        if (player == null) {
            return null;
        }
        return ListUtils.getItemAt(player.getMediaTracks(), 0);
    }

    /**
     * Supplies report extras from the secondary provider, or null when no provider is registered.
     */
    @Override
    protected List<AbstractMap.SimpleEntry<String, String>> getReportExtras() {
        if (ProviderRegistry.instance.getSecondary() != null) {
            return ProviderRegistry.instance.getSecondary().createTypeEntries();
        } else {
            return null;
        }
    }

    /**
     * The order matters. initState reads the intent extras, initViews binds the layouts that
     * loadDraftAlbums and parseEffectInfo write to, and loadDraftAlbums fills the lists that the checks below
     * and initPlayer need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_multi_media_edite);
        if (ProviderRegistry.instance.getSecondary() != null) {
            ProviderRegistry.instance.getSecondary().setEditActivity(this);
        }
        setupStatusBar();
        initState();
        initViews();
        loadDraftAlbums();

        // loadDraftAlbums may already have called finish() on an empty list; this check stops the rest
        // of setup from running on null lists.
        if (ListUtils.isEmptyList(albumInfoList)) { //进来没有图集，直接关闭
            // loadDraftAlbums calls finish() without stopping onCreate, so this second check is
            // what ends setup.
            ArReporter.report(pageFrom, pageType, pageSource, pageId, pageTag, 102, "path empty: " + albumInfoList);
            finish();
            return;
        }

        // A single item gets the dedicated single mode and no timeline. Otherwise the timeline is
        // built with 2n-1 rows: n media and n-1 transitions between them. For example, 3 items
        // give 5 rows.
        if (albumInfoList.size() == 1) {
            pageType = "single";
            //专属单图编辑模式
            editLayout.initSingleMode();
        } else {
            pageType = "multi";
            //构造时间轴数据
            clipItems = MultimediaEditUtils.buildTimelineItems(albumInfoList, mediaDataList, albumInfoList.size() * 2 - 1, false);
            if (!ListUtils.isEmptyList(clipItems)) {
                editLayout.setClipItems(clipItems);
            }
        }

        // initPlayer runs after the timeline exists, because it writes restored transitions into
        // clipItems rows.
        initPlayer();
        editLayout.bindMediaData(player, albumInfoList);
    }

    /**
     * Opens the album picker. Request code 1 inserts at selectedSegment and code 2 appends;
     * onActivityResult handles both. The default cap of 15 items, and its tip, are replaced by
     * config values when present. At the cap, only a toast is shown.
     */
    private void openAlbumPicker(final int requestCode) {
        String maxTipText = getResources().getString(StringRes.ugc_multi_max_video_num_text);
        int maxVideoCount = 15;
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mMultiConfigEntity != null) {
            maxVideoCount = UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoNumMax;
            maxTipText = UgcSdk.getInstance().getStartData().mMultiConfigEntity.imageConfig.maxTips;
        }

        // Counts the media already loaded. With 15 items and the default cap, the picker does not
        // open.
        if (ListUtils.sizeOf(mediaDataList) >= maxVideoCount) {
            ToastUtils.show(maxTipText);
            return;
        }

        LocalAlbumLauncher.launchLocalAlbum(getActivity(), new LocalAlbumSchemeData()
                .setPreTab(pageSource)
                .setPreLoc(pageTag)
                .setTabType("videoAndPhoto")
                .setKeySelectedCount(albumInfoList.size())
                .setPageFrom("page_from_capture")
                .setRequestCode(requestCode), null);
    }

    /**
     * pageId comes from the "pretag" extra and pageTag from "preloc", matching the keys that
     * start() writes.
     */
    private void initState() {
        pageFrom = "video_album_edit";
        pageSource = getIntent().getStringExtra("pretab");
        pageId = getIntent().getStringExtra("pretag");
        pageTag = getIntent().getStringExtra("preloc");
        initialMusic = MusicData.parse(getIntent().getStringExtra("music_data"));
    }

    /**
     * Checks the clip length before handing off to rendering. The configured minimum is in seconds
     * and is multiplied by 1000 for milliseconds. Because the test is <=, a minimum of 3 with a
     * total of exactly 3000 ms is still refused. Rendering itself is done by the secondary
     * provider; without one, nothing happens after the check.
     */
    private void confirmEdit() {
        ReportUtils.startStage(1);
        String maxTipText = getResources().getString(StringRes.ugc_multi_min_video_time_text);
        double minDuration = 0;
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mMultiConfigEntity != null) {
            if (UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit != null) {
                minDuration = UgcSdk.getInstance().getStartData().mMultiConfigEntity.timeLimit.cutVideoTimeMin;
            }
            if (UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoText != null) {
                maxTipText = UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoText.mixVideoTimeText;
            }
        }

        double totalDuration = MultimediaEditUtils.getDurationAt(mediaDataList, editLayout.getAllClipTo());
        if (totalDuration <= minDuration * 1000) {
            ToastUtils.show(maxTipText);
            return;
        }

        if (ProviderRegistry.instance.getSecondary() != null) {
            ProviderRegistry.instance.getSecondary().renderFrontVideo(
                    player, musicPlayer, tipDialog, mediaDataList, tipDialog,
                    rootLayout, editLayout);
        }
    }

    private void initViews() {
        // A static scale mode on MediaDataUtils, set before any media data are built or rendered
        // here.
        MediaDataUtils.scaleType = "center_inside";
        rootLayout = (MConstraintLayout) findViewById(ResourceIds.multi_media_edit_root);
        editLayout = (MultiMediaEditLayout) findViewById(ResourceIds.multi_media_edit_layout);
        editLayout.setActivity(this);
        transitionLayout = (ChooseTransitionLayout) findViewById(ResourceIds.transition_tool_layout);
        toolRootLayout = findViewById(ResourceIds.tool_root_layout);
        previewView = (GLMediaPreviewView) findViewById(ResourceIds.video_view);
        playButton = (ImageView) findViewById(ResourceIds.iv_play);

        previewView.setOnClickListener(this);
        toolRootLayout.setOnClickListener(this);
        editLayout.setIMultiMediaEditView(this);
        editLayout.setResolutionSelectedListener(new ResolutionDialog.ResolutionListener() {
            // Ratio 0 means "original". visible becomes true and sortKey takes the default ratio
            // of the current media, or 0 when there are none. Any other ratio is used as is, with
            // visible false.
            @Override
            public void onResolutionSelected(float ratio) {
                if (resolutionData == null) {
                    resolutionData = new SortKey();
                }

                resolutionData.visible = ratio == 0;
                SortKey data = buildResolutionData();
                if (ratio == 0) {
                    resolutionData.sortKey = data != null ? data.sortKey : 0;
                } else {
                    resolutionData.sortKey = ratio;
                }

                // applyResolution posts the change. A paused preview is seeked to its own position
                // so a fresh frame is drawn in the new ratio.
                applyResolution();
                if (!player.isPlaying()) {
                    player.seekTo(player.getCurrentPosition());
                }

                List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
                // The report type is a fixed label for "original", or the configured text for the
                // ratio. An empty text adds no extra.
                String ratioText = ratio == 0 ? "原始" : RecordRatioConfig.getInstance().ratioToText(ratio);
                if (!TextUtils.isEmpty(ratioText)) {
                    extras.add(new AbstractMap.SimpleEntry<String, String>("type", ratioText));
                }

                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("pic_size_list", "video_picture_size", "", "", pageSource, pageSource, pageTag, extras);
                }
            }

            // Type 0 adds a colour background track and type 1 a blur track. Other types add no
            // track, but any non-null config is still reported.
            @Override
            public void onBackgroundSelected(BackGroundConfigEntity backGroundConfig) {
                if (backGroundConfig != null) {
                    if (backGroundConfig.mType == 0) {
                        MediaTrack colorTrack = MediaDataUtils.createColorTrack("user_background", backGroundConfig.mColor, backGroundConfig.mAlpha);
                        player.addBackgroundTrack(colorTrack);
                    } else if (backGroundConfig.mType == 1) {
                        MediaTrack blurTrack = MediaDataUtils.createBlurTrack(6, backGroundConfig.mBlur);
                        player.addBackgroundTrack(blurTrack);
                    }
                    List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
                    extras.add(new AbstractMap.SimpleEntry<String, String>("type", backGroundConfig.mColor));
                    if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                        UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("back_colour_list", "video_back_colour", "", "",
                                pageSource, pageSource, pageTag, extras);
                    }
                }
            }
        });
        transitionLayout.setIChooseTransitionView(this);

        // Only RelativeLayout params are adjusted. Example with a screen height of 2000 and a
        // status bar of 60: (1600 - 400) / 2 = 600, minus 90, gives a top margin of 510.
        if (playButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            params.topMargin =
                    (int) (((int) (ScreenUtils.getScreenHeight() * 1.6 / 2) - (int) (ScreenUtils.getScreenHeight() * 0.4 / 2)) / 2
                            - ScreenUtils.getStatusBarHeight() * 1.5);
            playButton.requestLayout();
        }
    }

    /**
     * Loads the album list from the draft and builds mediaDataList one-to-one from it. entryType 2
     * reads the backup draft and every other value reads the current draft; exportAndPreview makes
     * the same choice. It must run after initViews, because parseEffectInfo and the speed flags
     * write to editLayout.
     */
    private void loadDraftAlbums() {
        parseEffectInfo();
        backDelDraft = getIntent().getBooleanExtra("backDelDraft", false);
        VideoDraftBean draft;
        if (UgcConfig.entryType == 2) {
            draft = DraftManager.getInstance().getBackupDraft();
        } else {
            draft = DraftManager.getInstance().getCurrentDraft();
        }
        if (draft != null) {
            LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(draft.getLocalAlbumData());
            if (localAlbumListInfo != null) {
                albumInfoList = localAlbumListInfo.localAlbumList;
                localImageListKey = localAlbumListInfo.key;
            }
            isHFR = draft.getIsHFR() == 1;
        }

        // On an empty list it returns before mediaDataList is created, leaving it null. That is
        // why onCreate checks again.
        if (ListUtils.isEmptyList(albumInfoList)) { //2路径数据为空，直接关闭
            ArReporter.report(pageFrom, pageType, pageSource, pageId, pageTag, 102, "2path empty: " + albumInfoList);
            finish();
            return;
        }

        mediaDataList = new ArrayList<>();
        for (LocalAlbumInfo info : albumInfoList) {
            MultiMediaData data = MultimediaEditUtils.toMultiMediaData(info);
            mediaDataList.add(data);
        }

        // Cartoon mode and its source are passed to the secondary provider together with the edit
        // layout.
        String comicSource = getIntent().getStringExtra("comicSource");
        if (ProviderRegistry.instance.getSecondary() != null) {
            ProviderRegistry.instance.getSecondary().setCartoonMode(getIntent().getBooleanExtra("is_cartoon", false), comicSource, editLayout);
        }
        // Without a multi-media config, both speed flags keep their default of true.
        if (UgcSdk.getInstance().getStartData() != null
                && UgcSdk.getInstance().getStartData().mMultiConfigEntity != null) {
            speedBtnVisible = UgcSdk.getInstance().getStartData().mMultiConfigEntity.speedEnabled;
            speedBtnAllowed = UgcSdk.getInstance().getStartData().mMultiConfigEntity.singleSpeedEnabled;
        }
        editLayout.setSpeedBtnVisible(speedBtnVisible);
    }

    /**
     * Reads the template effect from the intent. No string means effects may be added. A non-empty
     * string disables adding effects even if parsing later fails. effectInfo survives only when
     * the resource is already loaded and a template reads from it.
     */
    private void parseEffectInfo() {
        String effectInfoStr = getIntent().getStringExtra("effect_info");
        if (TextUtils.isEmpty(effectInfoStr)) {
            editLayout.setAddEffectEnabled(true);
            effectInfo = null;
            return;
        }

        editLayout.setAddEffectEnabled(false);

        effectInfo = new EffectInfo();
        try {
            JSONObject infoObj = new JSONObject(effectInfoStr);
            effectInfo.name = infoObj.optString("name");
            effectInfo.iconPath = infoObj.optString("icon");
            effectInfo.resourceUrl = infoObj.optString("file");
            effectInfo.id = infoObj.optString("id");
            effectInfo.type = infoObj.optInt("type");

            // The resource directory name is the hash of the resource URL, under the effect
            // resource root.
            effectInfo.finalFilePath = AeffectResourceManager.getInstance().getDirPath() + File.separator + HashUtils.hash(effectInfo.resourceUrl);
            effectInfo.unzipFile = new File(effectInfo.finalFilePath);

            // An unloaded resource drops the effect. A loaded one whose template fails to read
            // also drops it, and its unpacked directory is deleted.
            if (effectInfo.isResourceLoaded()) {
                TemplateInfo template = AeffectResourceManager.getInstance().loadTemplate(effectInfo.finalFilePath);
                if (template != null) {
                    effectInfo.templateInfo = template;
                    effectInfo.music = template.music;
                    if (effectInfo.music != null) {
                        // The music file path is the template's resource path joined with the
                        // music file name.
                        effectInfo.music.musicZipPath = template.resourcePath + File.separator + template.music.musicFileName;
                    }
                } else {
                    FileUtils3.deleteRecursively(effectInfo.unzipFile);
                    effectInfo = null;
                }
            } else {
                effectInfo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            effectInfo = null;
        }
    }

    /**
     * Sets up the player, its listeners and the template config, then restores transition icons
     * and the initial ratio. It must follow loadDraftAlbums, which fills mediaDataList.
     */
    private void initPlayer() {
        // The clear colour is set only for portrait start data; horizontal mode keeps the view's
        // default.
        if (!UgcSdk.getInstance().getStartData().mIsHorizontalScreen) {
            previewView.setClearColor(0.102f, 0.102f, 0.102f, 0);
        }
        previewView.setZOrderMediaOverlay(true);

        if (ListUtils.isEmptyList(mediaDataList)) {
            ArReporter.report(pageFrom, pageType, pageSource, pageId, pageTag, 102, "3 mDataSourceList empty");
            finish();
            return;
        }

        renderer = new MediaDataSourceAdapter();
        player = new MultimediaSource(renderer);
        // High-frame-rate drafts play at 60 fps; all others play at 30.
        player.setFrameRate(isHFR ? 60 : 30);
        player.setPlaybackStateListener(new MultimediaPlayer.PlaybackStateListener() {
            @Override
            public void onStart() {
                // A speed change that waits for the player to restart sets pendingRefresh. The
                // first onStart consumes it and schedules the rebuild.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    postRefresh();
                }
            }

            @Override
            public void onStartOnPreparedChanged(boolean startOnPrepared) {
            }

            @Override
            public void onPositionChanged(long position) {
            }

            @Override
            public void onPause() {
            }
        });
        // Keeps playback inside the current editing window. Each seek is followed by syncProgress,
        // so the music stays aligned.
        player.setProgressListener(new PlayProgressListener() {
            @Override
            public void onProgress(long currentPosition, long totalDuration) {
                long adjustedPosition = currentPosition;
                // While transitions are being edited, playback loops between the bounds and the
                // timeline marker is not moved.
                if (isTransitionVisible()) {
                    if (loopStart != -1 && loopEnd != -1 && adjustedPosition >= loopEnd) {
                        player.seekTo(loopStart);
                        syncProgress();
                    }

                    return;
                }

                // In single-item mode the position becomes relative to the item start. Example:
                // start offset 5100, clip 0..4000, absolute position 8960 gives 3860. 4000 - 3860
                // = 140, which is within 150, so playback seeks back to 5100.
                if (editLayout.isSingleMediaMode()) {
                    adjustedPosition -= editLayout.getSingleMediaStartDuration();
                    if (editLayout.getSingleClipTo() - adjustedPosition <= 150) {
                        player.seekTo(editLayout.getSingleClipFrom() + editLayout.getSingleMediaStartDuration());
                        syncProgress();
                    }
                } else {
                    // For the whole timeline, playback restarts from the overall clip start once
                    // it comes within 100 ms of the clip end.
                    if (editLayout.getAllClipTo() - adjustedPosition <= 100) { //最后
                        player.seekTo(editLayout.getAllClipFrom());
                        syncProgress();
                    }
                }

                // In single-item mode the marker gets the relative position; otherwise it gets the
                // raw one.
                editLayout.updateSingleProgress(adjustedPosition);
            }
        }, true);

        previewView.setRenderer(renderer, true);
        player.setMediaDataList(mediaDataList);
        player.setRenderListener(new PlayerRenderListener() {
            @Override
            public void onRenderReady() {
                // A render that is ready while the activity is paused is ignored, so nothing
                // auto-plays in the background.
                if (inBackground) {
                    return;
                }
                if (effectMusic != null && musicManager != null) {
                    musicManager.loadEffectMusic(effectMusic);
                }

                player.play();

                // The selection update is posted to the UI thread because it touches timeline
                // views. It is skipped when there is no timeline.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ListUtils.isEmptyList(clipItems)) {
                            return;
                        }
                        int currentIndex = player.getCurrentIndex();
                        editLayout.setSelectedPosition(-1, currentIndex);
                    }
                });

                // The launch music is started after video playback begins, through the same path
                // as music picked later.
                if (initialMusic != null) {
                    onLocalMusicReady(initialMusic);
                }
            }
        });
        player.setMultiMediaListener(this);
        // A template's track configuration and music are applied only when the template was
        // parsed. trackConfig keeps the result of copyTrackConfig, which is removed and reapplied
        // around single-item edits.
        if (effectInfo != null && effectInfo.templateInfo != null) {
            if (effectInfo.templateInfo.trackConfig != null) {
                trackConfig = MultimediaEditUtils.copyTrackConfig(effectInfo.templateInfo.trackConfig);
                if (trackConfig != null) {
                    player.setTrackConfig(trackConfig);
                }
            }

            if (effectInfo.templateInfo.music != null) {
                effectMusic = effectInfo.templateInfo.music;
                musicManager = new EffectMusicLoader(this);
            }
        }

        // Restores the icons of transitions already on the main track. transitionIndex maps
        // transition i to its timeline row: with 5 rows, transition 1 maps to row 3. The clip
        // whose extra equals the transition name is set on that row.
        if (currentMediaTrack() != null && !ListUtils.isEmptyList(currentMediaTrack().mediaTransitions)) {
            for (int i = 0; i < currentMediaTrack().mediaTransitions.size(); i++) {
                MediaTransition transition = currentMediaTrack().mediaTransitions.get(i);
                int index = transitionIndex(i);
                MediaItem item = ListUtils.getItemAt(clipItems, index);
                if (item != null
                        && !ListUtils.isEmptyList(transitionLayout.getTransitionItems())) {
                    for (MediaClip clip : transitionLayout.getTransitionItems()) {
                        if (TextUtils.equals(transition.name, clip.getExtra())) {
                            item.setClip(clip);
                            editLayout.refreshTransitionIcon(index);
                        }
                    }
                }
            }
        }

        // The starting ratio is the default ratio of the loaded media, with visible set to true.
        resolutionData = buildResolutionData();
        applyResolution();
    }

    /**
     * Launches the editor. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK. The
     * bundle is copied first, so the four explicit extras override any equal keys in it.
     */
    public static void start(Context context, String effectInfoStr, String pretab, String pretag, String preloc, Bundle bundle) {
        Intent intent = new Intent(context, MultiMediaEditActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        intent.putExtra("effect_info", effectInfoStr);
        intent.putExtra("pretab", pretab);
        intent.putExtra("pretag", pretag);
        intent.putExtra("preloc", preloc);
        context.startActivity(intent);
    }

    /**
     * Decides whether leaving needs a confirmation. A forced pause, a transition on any timeline
     * row, or any rotated or trimmed item counts as an edit. Example: start 0 and end 4000 with an
     * original duration of 5000 is trimmed, so it returns true.
     */
    private boolean hasEdits() {
        if (forcePaused) {
            return true;
        }
        if (!ListUtils.isEmptyList(clipItems)) {
            for (MediaItem item : clipItems) {
                if (item.getClip() != null) {
                    return true;
                }
                if (item.getMediaData() != null) {
                    if (item.getMediaData().angle != 0
                            || item.getMediaData().start != 0
                            || item.getMediaData().end != item.getMediaData().originalDuration) {
                        return true;
                    }
                }
            }
        } else {
            // Without a timeline, only a lone item is checked. Without a timeline and with any
            // other count, nothing but forcePaused can make this true.
            if (ListUtils.sizeOf(mediaDataList) == 1) {
                MultiMediaData data = ListUtils.getItemAt(mediaDataList, 0);
                if (data != null) {
                    if (data.angle != 0
                            || data.start != 0
                            || data.end != data.originalDuration) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Shows and hides the cancelable loading dialog around transition downloads.
     */
    @Override
    public void hideDownloadTransitionProgress() {
        hideLoading();
    }

    @Override
    public void showDownloadTransitionProgress() {
        showCancelableLoading();
    }

    /**
     * Selecting a transition applies it for preview and leaves the panel open.
     */
    @Override
    public void onSelectTransition(MediaClip clip) {
        onBundleClipChosen(clip);
    }

    /** The chosen transition is applied and the panel closes. */
    @Override
    public void onConfirmTransition(MediaClip clip) {
        onBundleClipChosen(clip);
        onCancelTransition(false);
    }

    /**
     * Applies a transition (null removes it) to slot selectedSegment. The player indexes
     * transitions from zero, so slot k is transition k-1. It then replays the region around it.
     * Loop bounds come from the neighbouring segments first. A clip carrying its own transition
     * times overrides them.
     */
    public void onBundleClipChosen(MediaClip clip) {
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        if (clip != null) {
            extras.add(new AbstractMap.SimpleEntry<String, String>("name", clip.getTitle()));
            extras.add(new AbstractMap.SimpleEntry<String, String>("otherid", clip.getThumbPath()));
        }
        reportClick("video_cut_choose", null, extras);
        // Example: the previous segment ends at 6000 and the next starts at 6000, so the loop runs
        // from 5000 to 7000.
        updateLoopBounds(ListUtils.getItemAt(currentMediaTrack().mediaSegments, selectedSegment - 1),
                ListUtils.getItemAt(currentMediaTrack().mediaSegments, selectedSegment));
        if (clip != null) {
            player.setTransition(selectedSegment - 1, clip.getTransitionConfig());
        } else {
            player.setTransition(selectedSegment - 1, null);
        }
        applyTransitionBounds(clip);

        player.refreshTracks();
        // The seek runs 10 ms after refreshTracks. It clears userPaused and restarts both the
        // video and the music.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.seekTo(loopStart);


                if (playButton.getVisibility() == View.VISIBLE) {
                    playButton.setVisibility(View.GONE);
                }
                userPaused = false;
                player.play();
                if (musicPlayer != null) {
                    musicPlayer.startPlayback();
                }
            }
        }, 10);
    }

    /**
     * Animates one item's angle over 300 ms. Each step updates the player and the saved angle.
     * requestRender redraws only while paused.
     */
    @Override
    public void onSingleMediaRotation(final int position, int fromAngle, int targetAngle) {
        reportClick("video_rotate", "single", null);
        if (player == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(fromAngle, targetAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int angle = (int) animation.getAnimatedValue();
                player.setRotation(position, angle);
                albumInfoList.get(position).angle = angle;
                requestRender();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Rotates every item to the same animated angle. applyResolution is called once, right after
     * the animation starts, not when it ends.
     */
    @Override
    public void onAllMediaRotation(int fromAngle, int targetAngle) {
        reportClick("video_rotate", "multi", null);
        if (player == null) {
            return;
        }
        if (ListUtils.isEmptyList(mediaDataList)) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(fromAngle, targetAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int angle = (int) animation.getAnimatedValue();
                for (int i = 0; i < mediaDataList.size(); i++) {
                    player.setRotation(i, angle);
                    albumInfoList.get(i).angle = angle;
                    requestRender();
                }
            }
        });
        animator.setDuration(300);
        animator.start();

        applyResolution();
    }

    /**
     * In single-clip editing this commits the trim and speed. Otherwise it reports media counts
     * and goes to confirmEdit.
     */
    @Override
    public void onMediaConfirm(int position) {
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        if (ProviderRegistry.instance.getSecondary() != null) {
            ProviderRegistry.instance.getSecondary().addActVideoTypeEntry(extras);
        }
        if (editLayout.isSingleClipEditing()) {
            reportClick("single_confirm", null, extras);
            if (player == null) {
                return;
            }
            LocalAlbumInfo info = ListUtils.getItemAt(albumInfoList, position);
            if (info == null) {
                return;
            }
            // The layout's clip bounds are at playback speed and are stored in source time.
            // Example: from 1000 to 3000 at speed 2 gives startTime 2000 and endTime 6000. The
            // segment is then set back to 1000..3000.
            info.startTime = (long) (editLayout.getSingleClipFrom() * info.getCurrentSpeed());
            info.endTime = (long) (editLayout.getSingleClipTo() * info.getCurrentSpeed());
            info.mGlobalSpeed = globalSpeed;

            MultiMediaData data = ListUtils.getItemAt(mediaDataList, position);
            // The media's speed is synced with the album info before the segment update, so the
            // player uses the committed speed.
            if (data != null && data.mSpeed != info.getCurrentSpeed()) {
                data.mSpeed = info.getCurrentSpeed();
                player.setMediaDataList(mediaDataList);
                data.updatePlayerSpeed();
            }

            editLayout.resetSingleClip();

            // When the segment changes, the template config returns, repeating one index stops
            // (-1), tracks are rebuilt, playback seeks to the clip start, and music restarts.
            if (player.updateSegment(position, (long) (info.startTime / info.getCurrentSpeed()), (long) (info.endTime / info.getCurrentSpeed()))) {
                if (trackConfig != null) {
                    player.setTrackConfig(trackConfig);
                }
                player.repeatIndex(-1);
                player.refreshTracks();
                seekDelayed();
                if (musicData != null) {
                    startMusic(musicData);
                }
            }
            // Rebinding happens whether or not the segment changed, so the layout shows the
            // committed album info.
            editLayout.bindMediaData(player, albumInfoList);

            editLayout.refreshTransitionIcon(position);

            if (effectInfo != null && player != null) {
                player.setClipRange(editLayout.getAllClipFrom(), editLayout.getAllClipTo());
            }
        } else {
            extras.add(new AbstractMap.SimpleEntry<String, String>("choose_num", buildChooseNumJson().toString()));
            reportClick("confirm", null, extras);
            confirmEdit();
        }
    }

    /**
     * Sets the loop window to one second on each side of the join between two segments. A null
     * side keeps its previous bound.
     */
    private void updateLoopBounds(MediaSegment previous, MediaSegment next) {
        if (previous != null) {
            loopStart = previous.end - 1000; //前一个区间的结束位置
        }
        if (next != null) {
            loopEnd = next.start + 1000; //后一个区间的开始位置
        }
    }

    /**
     * The window start is ignored; only the absolute time is used for the seek.
     */
    @Override
    public void onClipLayoutSeekTo(long position) {
        onSeek(position, 0);
    }

    @Override
    public void onClipLayoutStart() {
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    /**
     * The single clip start is relative to the item, so the item's start offset is added before
     * seeking.
     */
    @Override
    public void onSingleClipToFrom(long from, long to) {
        onSeek(from + editLayout.getSingleMediaStartDuration(), 0);
    }

    @Override
    public void onExitSingleMediaEdit(int mediaIndex) {
        handleBack(mediaIndex);
    }

    /** Media items and transition slots alternate on the timeline: item i stands at 2i. */
    @Override
    public void onEditSingleMedia(int position, MultiMediaItem item) {
        onCoverSelected(position, ListUtils.getItemAt(clipItems, position * 2));
    }

    public void onSeek(long timeMs, long windowStartRelativeMs) {
        if (player != null) {
            player.seekTo(timeMs);
        }
    }

    /**
     * The clip range reaches the player only when a template effect is active; otherwise only the
     * seek happens.
     */
    @Override
    public void onAllClipToFrom(long startMs, long endMs) {
        if (player != null) {
            player.seekTo(startMs);
        }
        if (effectInfo != null && player != null) {
            player.setClipRange(startMs, endMs);
            syncProgress();
        }
    }

    /**
     * Dragging the pointer pauses playback and scrubs to the pointer position.
     */
    @Override
    public void onClipVideoPointerDrag(double positionMs) {
        if (player != null) {
            player.pause();
            player.seekTo((long) positionMs);
        }
    }

    /**
     * Shows or hides the speed panel, creating it on the first call. The panel's top offset is the
     * smaller of the preview bottom and the edit layout's top.
     */
    @Override
    public void onSpeedChangeClick() {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_speedup", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        if (speedPanel == null) {
            speedPanel = new SpeedBar(getActivity());
            speedPanel.setBackgroundStyle(DrawableIds.bg_39383e_80_2corners);
            int bottom = previewView.getBottom();
            Rect rect = new Rect();
            editLayout.getGlobalVisibleRect(rect);
            int top = rect.top;
            int topOffset = bottom > top ? top : bottom;
            speedPanel.setTopOffset(topOffset);

            speedPanel.addPlayer(new SpeedAdjustable() {
                @Override
                public void setSpeed(float textSpeed) {
                    List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
                    String formartSpeedLog = SpeedData.formartSpeedLog(textSpeed);
                    extras.add(new AbstractMap.SimpleEntry<String, String>("type", formartSpeedLog));
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("camera_speedup_choose", pageFrom, pageType, null, pageSource, pageId, UgcSdk.getInstance().getStartData().mPreLoc, extras);
                    // Single-item branch, when there is more than one item: only this item's self
                    // speed changes. The clone carries the clip window in source time at the old
                    // speed, and then takes the new speed.
                    if (editLayout.isSingleMediaMode() && ListUtils.sizeOf(mediaDataList) != 1) {
                        int position = editLayout.getCurrentMediaPosition();
                        LocalAlbumInfo info = ListUtils.getItemAt(albumInfoList, position);
                        List<LocalAlbumInfo> singles = new ArrayList<>();
                        LocalAlbumInfo cloneLocal = info.clone();
                        // Example: a clip from 1000 at self speed 1 stores 1000 before the speed
                        // changes.
                        cloneLocal.startTime = (long) (editLayout.getSingleClipFrom() * info.mSelfSpeed);
                        cloneLocal.endTime = (long) (editLayout.getSingleClipTo() * info.mSelfSpeed);
                        if (info != null) {
                            if (info.mSelfSpeed == textSpeed) {
                                return;
                            }
                            info.mSelfSpeed = textSpeed;
                        }

                        MultiMediaData data = ListUtils.getItemAt(mediaDataList, editLayout.getCurrentMediaPosition());
                        if (data != null && info != null) {
                            data.mSpeed = info.getCurrentSpeed();
                            // When updatePlayerSpeed returns true, the rebuild waits for the
                            // player's next onStart. Otherwise it is posted after 100 ms.
                            if (data.updatePlayerSpeed()) {
                                pendingRefresh = true;
                            } else {
                                postRefresh();
                            }
                        }

                        cloneLocal.mSelfSpeed = info.mSelfSpeed;
                        singles.add(cloneLocal);
                        editLayout.updateSingleTracks(player, singles, false);
                    } else {
                        // Whole-timeline branch: every item gets the new global speed and its
                        // media speed is resynced. An unchanged speed returns before any work.
                        if (!ListUtils.isEmptyList(albumInfoList)) {
                            if (globalSpeed == textSpeed) {
                                return;
                            }

                            globalSpeed = textSpeed;
                            pendingRefresh = true;
                            boolean isReset = false;
                            for (int i = 0; i < albumInfoList.size(); i++) {
                                LocalAlbumInfo infoFrom = ListUtils.getItemAt(albumInfoList, i);
                                MultiMediaData dataFrom = ListUtils.getItemAt(mediaDataList, i);
                                if (infoFrom != null) {
                                    infoFrom.mGlobalSpeed = textSpeed;
                                    if (dataFrom != null) {
                                        dataFrom.mSpeed = infoFrom.getCurrentSpeed();
                                        // A rebuild is left to onStart only if some speed update
                                        // returned true while the current item is a video; type 0
                                        // counts as a photo. In every other case, the refresh is
                                        // posted right away.
                                        MultiMediaData currentData = ListUtils.getItemAt(mediaDataList, player.getCurrentIndex());
                                        boolean isImageFrom = currentData != null && currentData.type == 0;
                                        if (dataFrom.updatePlayerSpeed()) {
                                            if (!isImageFrom) {
                                                isReset = true;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!isReset) {
                                pendingRefresh = false;
                                postRefresh();
                            }
                        }
                        editLayout.updateTracks(player, albumInfoList, false);
                    }

                    editLayout.refreshSpeedBar();

                    // Fallback: if no onStart consumed the flag within one second, the rebuild
                    // runs directly.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingRefresh) {
                                refreshPlayback();
                                pendingRefresh = false;
                            }
                        }
                    }, 1000);
                }
            });

            // Refuses 2x and 3x when the sped-up clip would be shorter than 3 seconds. Example: a
            // 5000 ms timeline at speed 1 becomes 1666 ms at 3x, so a toast shows with 9 (3 times
            // the speed) and the speed is kept.
            speedPanel.setSpeedListener(new SpeedBar.SpeedChangeListener() {
                @Override
                public boolean shouldChangeSpeed(float targetSpeed) {
                    if (editLayout.isSingleMediaMode() && ListUtils.sizeOf(mediaDataList) != 1) {
                        int position = editLayout.getCurrentMediaPosition();
                        LocalAlbumInfo info = ListUtils.getItemAt(albumInfoList, position);
                        // For one item, the duration uses that item's own speed instead of the
                        // global one.
                        long ts = (long) ((editLayout.getSingleClipTo() - editLayout.getSingleClipFrom()) * info.mSelfSpeed / targetSpeed);
                        if ((targetSpeed == 2.0f || targetSpeed == 3.0f)
                                && ts < 3000) { //小于3S
                            ToastUtils.showWithGravity(getResources().getString(StringRes.change_speed_video_short_tip, (int) (3 * targetSpeed)), Toast.LENGTH_SHORT, Gravity.CENTER);
                            return false;
                        }
                    } else {
                        long ts = (long) ((editLayout.getAllClipTo() - editLayout.getAllClipFrom()) * globalSpeed / targetSpeed);
                        if ((targetSpeed == 2.0f || targetSpeed == 3.0f)
                                && ts < 3000) { //小于3S
                            ToastUtils.showWithGravity(getResources().getString(StringRes.change_speed_video_short_tip, (int) (3 * targetSpeed)), Toast.LENGTH_SHORT, Gravity.CENTER);
                            return false;
                        }
                    }
                    return true;
                }
            });
        }

        // toggle visibility
        speedPanel.setVisible(!speedPanel.isVisible());
        // The new visibility is stored per item in single-item mode, and in showSpeedChanger
        // otherwise.
        editLayout.setIsShowSpeedChanger(speedPanel.isVisible());
        if (speedPanel.isVisible()) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "speedup_scroll", pageFrom, pageType, null, pageSource, pageId, pageTag, null);
        }
        if (editLayout.isSingleMediaMode()) {
            LocalAlbumInfo info = ListUtils.getItemAt(albumInfoList, editLayout.getCurrentMediaPosition());
            if (info != null) {
                info.setShowSpeedChanger(speedPanel.isVisible());
            }
        } else {
            showSpeedChanger = speedPanel.isVisible();
        }
    }

    /**
     * Enters single-item editing for the timeline row given. The item plays at its own speed only:
     * global speed reset to 1, media speed set to self speed. Its segment is widened to the full
     * source length so the trim can grow. The player repeats that index, and template config and
     * music are removed until the edit ends.
     */
    public void onCoverSelected(int position, MediaItem mediaItem) {
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        extras.add(new AbstractMap.SimpleEntry<String, String>("pos", "" + position));
        reportClick("video_cover", null, extras);
        if (mediaItem == null) {
            return;
        }

        editLayout.setSpeedBtnVisible(speedBtnAllowed);
        if (speedPanel != null) {
            LocalAlbumInfo info = mediaItem.getAlbumInfo();
            MultiMediaData data = mediaItem.getMediaData();
            if (info != null) {
                speedPanel.selectSpeed(info.mSelfSpeed);
                editLayout.setIsShowSpeedChanger(info.isShowSpeedChanger());
                if (speedPanel.isVisible() != info.isShowSpeedChanger()) {
                    speedPanel.setVisible(info.isShowSpeedChanger());
                }

                selfSpeed = info.mSelfSpeed;
                info.mGlobalSpeed = 1;

                if (data != null && data.mSpeed != info.mSelfSpeed) {
                    data.mSpeed = info.mSelfSpeed;
                    player.refreshTracks();
                    player.setMediaDataList(mediaDataList);
                    data.updatePlayerSpeed();
                }
            }
        }

        if (player != null) {
            player.setVolume(1);
            List<MediaTrack> mainTracks = player.getMediaTracks();
            MediaTrack mainTrack = ListUtils.getItemAt(mainTracks, 0);
            int startMs = 0;
            if (mainTrack != null) {
                // The item's start offset is the sum of the segment lengths before it, plus 100
                // ms. Example: lengths 3000 and 2000 give 5100 for item 2.
                List<MediaSegment> segments = mainTrack.mediaSegments;
                if (!ListUtils.isEmptyList(segments)) {
                    for (int i = 0; i < position; i++) {
                        startMs += segments.get(i).end - segments.get(i).start;
                    }
                }
            }
            editLayout.setSingleMediaStartDuration(startMs + 100);
            MultiMediaData data = ListUtils.getItemAt(mediaDataList, position);
            if (data != null) {
                rotation = data.angle;
                editLayout.setSingleRotation(rotation);
                // Stored start and end are in source time; dividing by speed gives playback time.
                // Example: end 6000 at speed 2 gives 3000.
                editLayout.setSingleClipTo((long) (data.end / data.getCurrentSpeed()));
                editLayout.setSingleClipFrom((long) (data.start / data.getCurrentSpeed()));

                // The seek runs 10 ms after the rebuild, to the item start plus its clip start,
                // and then follows userPaused.
                if (player.updateSegment(position,
                        0,
                        (long) (data.originalDuration / data.getCurrentSpeed()))) {
                    player.repeatIndex(position);
                    if (trackConfig != null) {
                        player.setTrackConfig(null);
                    }
                    if (musicData != null) {
                        releaseMusic();
                    }
                    player.refreshTracks();
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            player.seekTo(editLayout.getSingleMediaStartDuration() + editLayout.getSingleClipFrom());
                            togglePlayback();
                        }
                    }, 10);
                }
            }
        }

        if (editLayout != null) {
            LocalAlbumInfo info = mediaItem.getAlbumInfo();
            List<LocalAlbumInfo> infos = new ArrayList<>();
            infos.add(info);
            editLayout.updateCoverInfo(player, infos);
        }
    }

    /**
     * Used after refreshTracks. Ten milliseconds later it seeks to the overall clip start and then
     * plays or stays paused according to userPaused.
     */
    private void seekDelayed() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.seekTo(editLayout.getAllClipFrom());
                togglePlayback();
            }
        }, 10);
    }

    /**
     * Moves one item from fromPos to toPos in the album list and the media data. It rebuilds the
     * timeline rows around the new order, restarts playback from the clip start and reports the
     * drag.
     */
    @Override
    public void onMultiDataPosChanged(int fromPos, int toPos) {
        // A copy is reordered and passed to the player, whose reorderMedia reorders its own list,
        // mediaDataList itself (setMediaDataList shares it). albumInfoList is reordered in place.
        List<MultiMediaData> dataList = new ArrayList<>();
        for (MultiMediaData data : mediaDataList) {
            dataList.add(data);
        }

        LocalAlbumInfo fromInfo = albumInfoList.get(fromPos);
        albumInfoList.remove(fromInfo);
        albumInfoList.add(toPos, fromInfo);

        MultiMediaData data = dataList.get(fromPos);
        dataList.remove(data);
        dataList.add(toPos, data);

        // The timeline is rebuilt from the reordered lists and copied back into the same clipItems
        // list, so existing references to it stay valid.
        List<MediaItem> resultItems = MultimediaEditUtils.insertTransitionItems(clipItems, albumInfoList, dataList);
        clipItems.clear();
        clipItems.addAll(resultItems);

        editLayout.bindMediaData(player, albumInfoList);
        player.reorderMedia(dataList);
        player.refreshTracks();
        player.play();
        seekDelayed();

        reportClick("video_drag", null, null);
    }

    /**
     * A clip carrying its own transition times sets the loop to 500 ms around them. Example:
     * 5800..6200 gives 5300..6700. A null clip, or one without them, leaves the bounds unchanged.
     */
    private void applyTransitionBounds(MediaClip clip) {
        if (clip == null) {
            return;
        }

        if (clip.getTransitionConfig() != null && clip.getTransitionConfig().mediaTransition != null) {
            loopStart = clip.getTransitionConfig().mediaTransition.start - 500;
            loopEnd = clip.getTransitionConfig().mediaTransition.end + 500;
        }
    }

    private boolean isTransitionVisible() {
        return transitionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Despite its name, it applies the state held in userPaused instead of flipping it. When
     * resuming, the music seeks to the video position relative to the clip start.
     */
    private void togglePlayback() {
        if (userPaused) {
            player.pause();
            if (musicPlayer != null) {
                musicPlayer.pause();
            }

            updateProgressMarker();
        } else {
            player.play();
            if (musicPlayer != null) {
                int currentPositionMs = currentPositionMs();
                musicPlayer.seekAndPlay(currentPositionMs);
            }
        }
    }

    /**
     * A playing player redraws on its own, so a render is requested only while paused.
     */
    private void requestRender() {
        if (player != null && !player.isPlaying()) {
            previewView.requestRender();
        }
    }

    // Rebuilds the tracks and restarts playback from the current clip start
    private void refreshPlayback() {
        if (player != null && editLayout != null) {
            player.refreshTracks();
            player.setMediaDataList(mediaDataList);
            // Speed changes alter segment lengths, so the item's start offset is summed again
            // (prior lengths plus 100 ms) before seeking to its clip start.
            if (editLayout.isSingleMediaMode()) {
                List<MediaTrack> mainTracks = player.getMediaTracks();
                MediaTrack mainTrack = ListUtils.getItemAt(mainTracks, 0);
                int position = editLayout.getCurrentMediaPosition();
                int startMs = 0;
                if (mainTrack != null) {
                    List<MediaSegment> segments = mainTrack.mediaSegments;
                    if (!ListUtils.isEmptyList(segments)) {
                        for (int i = 0; i < position; i++) {
                            startMs += segments.get(i).end - segments.get(i).start;
                        }
                    }
                }
                startMs += 100;
                editLayout.setSingleMediaStartDuration(startMs);
                player.seekTo(startMs + editLayout.getSingleClipFrom());
            } else {
                player.seekTo(editLayout.getAllClipFrom());
            }
            player.play();
            // Hiding the play button is posted to the button's queue, so it happens after the
            // view's pending work.
            playButton.post(new Runnable() {
                @Override
                public void run() {
                    if (playButton.getVisibility() == View.VISIBLE) {
                        playButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Schedules refreshPlayback 100 ms later.
     */
    private void postRefresh() {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayback();
            }
        }, 100);
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(true);
    }

    /**
     * Creates the dialog on first use. It does nothing while finishing or already showing; a
     * failed show is only logged.
     */
    private void showCancelableLoading() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        if (isFinishing()) {
            return;
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a showing dialog while the activity is not finishing, and logs a failed
     * dismiss.
     */
    private void hideLoading() {
        if (loadingDialog != null && !isFinishing()) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the album picker for both request codes. Code 1 comes from a transition slot: it
     * closes the operate layout and inserts at the slot chosen earlier. Code 2 sets the insertion
     * index to the list size, which appends. Other codes, a cancelled result, or an empty result
     * string are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String resultValue = data.getStringExtra("update_media_list");
                    if (TextUtils.isEmpty(resultValue)) {
                        return;
                    }
                    LocalAlbumListInfo localAlbumListInfo = LocalAlbumListInfo.parse(resultValue);
                    if (localAlbumListInfo != null) {
                        if (requestCode == 1) {
                            transitionLayout.toggleOperateLayout();
                        } else {
                            selectedSegment = albumInfoList.size();
                        }

                        List<LocalAlbumInfo> infoList = localAlbumListInfo.localAlbumList;
                        if (!ListUtils.isEmptyList(infoList)) {
                            // The new items go into the album list at index k, and the new media
                            // data go to the player at the same index.
                            albumInfoList.addAll(selectedSegment, infoList);
                            List<MultiMediaData> dataList = new ArrayList<>();
                            for (LocalAlbumInfo info : infoList) {
                                dataList.add(MultimediaEditUtils.toMultiMediaData(info));
                            }
                            // The new rows number 2m for m items: each media row with a transition
                            // row.
                            List<MediaItem> mediaItems = MultimediaEditUtils.buildTimelineItems(infoList, dataList, infoList.size() * 2, true);
                            if (!ListUtils.isEmptyList(mediaItems)) {
                                // For insertion index k > 0 the rows go in at 2k-1. When appending to
                                // 3 items, k = 3 and they go in at row 5, after the old last media
                                // row at 4.
                                int insertRow = selectedSegment * 2 - 1;
                                if (insertRow < 0) {
                                    // At k = 0 the rows go first, and their leading transition row
                                    // moves after their last media row, before the old first media.
                                    clipItems.addAll(0, mediaItems);
                                    clipItems.add(mediaItems.size() - 1, clipItems.remove(0));
                                } else {
                                    clipItems.addAll(insertRow, mediaItems);
                                }
                                editLayout.insertClipItems(selectedSegment, clipItems.size());
                            }

                            player.insertMedia(selectedSegment, dataList);
                            player.refreshTracks();
                            player.play();

                            editLayout.bindMediaData(player, albumInfoList);

                            // Only an "original" ratio follows the media. The default ratio is
                            // recomputed and applied only when it differs from the current one.
                            if (resolutionData != null && resolutionData.visible) {
                                SortKey newResolution = buildResolutionData();
                                if (!resolutionData.equals(newResolution)) {
                                    resolutionData = newResolution;
                                    applyResolution();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while merging or while the edit layout is busy. An open operate layout
        // in the transition panel is closed first.
        if (ProviderRegistry.instance.getSecondary() != null && ProviderRegistry.instance.getSecondary().isMerging()) {
            return;
        }
        if (editLayout != null && editLayout.isEditing()) {
            return;
        }
        if (transitionLayout != null) {
            if (transitionLayout.toggleOperateLayout()) {
                return;
            }
        }

        if (editLayout != null && editLayout.isSingleClipEditing()) {
            // a clip edited alone is cancelled as its close button does
            editLayout.onLeftClick(null);
        } else if (editLayout != null) {
            handleBack(editLayout.getCurrentMediaPosition());
        } else {
            try {
                deleteDraftIfNeeded();
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMediaCancel(int position) {
        handleBack(position);
    }

    /**
     * In single-clip editing this cancels the edit. Angle and speeds come back from the values
     * saved on entry, and the segment goes back to the stored start and end times, discarding the
     * trim. Otherwise it asks before leaving whenever hasEdits reports an edit.
     */
    private void handleBack(int position) {
        List<AbstractMap.SimpleEntry<String, String>> entries = new ArrayList<>();
        if (ProviderRegistry.instance.getSecondary() != null) {
            ProviderRegistry.instance.getSecondary().addActVideoTypeEntry(entries);
        }
        if (editLayout.isSingleClipEditing()) {
            reportClick("single_cancel", null, entries);
            player.setRotation(position, rotation);
            LocalAlbumInfo info = ListUtils.getItemAt(albumInfoList, position);
            if (info != null) {
                info.angle = rotation;
                info.mSelfSpeed = selfSpeed;
                info.mGlobalSpeed = globalSpeed;
                MultiMediaData dataAt = ListUtils.getItemAt(mediaDataList, position);
                if (dataAt != null && dataAt.mSpeed != info.getCurrentSpeed()) {
                    dataAt.mSpeed = info.getCurrentSpeed();
                    player.setMediaDataList(mediaDataList);
                    dataAt.updatePlayerSpeed();
                }

                // Stored times are in source time; dividing by the restored speed gives the
                // segment bounds the player uses.
                player.updateSegment(position, (long) (info.startTime / info.getCurrentSpeed()), (long) (info.endTime / info.getCurrentSpeed()));
            }
            if (trackConfig != null) {
                player.setTrackConfig(trackConfig);
            }
            player.refreshTracks();
            player.repeatIndex(-1);
            seekDelayed();
            if (musicData != null) {
                startMusic(musicData);
            }

            if (editLayout != null) {
                editLayout.bindMediaData(player, albumInfoList);
            }
        } else {
            reportClick("cancel", null, entries);
            if (hasEdits()) {
                dialog = new CommonDialog(getActivity());
                dialog.setTitle(StringRes.ugc_exist_edit);
                dialog.setFirstMessage("所有编辑将不会保存，请三思~");
                dialog.setConfirmButton(StringRes.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            deleteDraftIfNeeded();
                            // Calls the base implementation directly, skipping this class's
                            // onBackPressed checks.
                            MultiMediaEditActivity.super.onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    deleteDraftIfNeeded();
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getStatusBarColorRes() {
        return ColorIds.ugc_capture_Translucent;
    }

    @Override
    public boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            updateGuideView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as in the background so a later render-ready callback does not start
        // playback.
        inBackground = true;
        if (player != null) {
            player.onPause();
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        previewView.onPause();

        if (editLayout != null) {
            editLayout.onHostPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The frame extractor is paused on stop and released in onDestroy.
        FrameExtractor.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        previewView.onResume();
        if (player != null) {
            player.onResume();
            playButton.setVisibility(View.GONE);
        }

        if (musicPlayer != null) {
            musicPlayer.startPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // Registered plugins are notified before the player and the views are released.
        List<Listener> contracts = ProviderRegistry.instance.getAllPlugins();
        if (!ListUtils.isEmptyList(contracts)) {
            for (Listener contract : contracts) {
                if (contract != null) {
                    contract.onUpdate();
                }
            }
        }
        if (player != null) {
            player.release();
        }
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        previewView.onDestroy();
        if (editLayout != null) {
            editLayout.release();
        }

        FrameExtractor.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (editLayout != null) {
            editLayout.bindMediaData(player, albumInfoList);
        }
    }

    /**
     * Any click hides the guide. A tap on the preview toggles playback and records the choice in
     * userPaused, which the rest of the class honours.
     */
    @Override
    public void onClick(View view) {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
        if (view == previewView) {
            if (player != null) {
                if (player.isPlaying()) {
                    userPaused = true;
                    player.pause();
                    playButton.setVisibility(View.VISIBLE);

                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }
                } else {
                    if (!player.isPlaying()) {
                        userPaused = false;
                        player.play();
                        playButton.setVisibility(View.GONE);
                        if (musicPlayer != null) {
                            musicPlayer.startPlayback();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a click report with this page's fields. Nothing is sent when no report callback is
     * set.
     */
    private void reportClick(String value, String type, List<AbstractMap.SimpleEntry<String, String>> extras) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport(value,
                    pageFrom, pageType, type,
                    pageSource, pageSource, pageTag, extras);
        }
    }

    /**
     * Ignored without a timeline or in single-item mode. The values are stored and then applied on
     * the UI thread.
     */
    public void onSelectionChanged(int position, int offset) {
        if (ListUtils.isEmptyList(clipItems)) {
            return;
        }
        if (editLayout.isSingleMediaMode()) {
            return;
        }

        selectedIndex = position;
        selectedOffset = offset;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editLayout.setSelectedPosition(selectedOffset, selectedIndex);
            }
        });
    }

    /**
     * Marks the player's current item with the last stored selection offset.
     */
    private void updateProgressMarker() {
        editLayout.setSelectedPosition(selectedOffset, player.getCurrentIndex());
    }

    /**
     * Pauses for the clip layout and sets forcePaused, which hasEdits treats as an edit.
     */
    @Override
    public void onClipLayoutPause() {
        if (player != null) {
            forcePaused = true;
            player.pause();
        }
    }

    @Override
    public void onItemAnimateEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ListUtils.isEmptyList(clipItems)) {
                    return;
                }
                int currentIndex = player.getCurrentIndex();
                editLayout.setSelectedPosition(selectedOffset, currentIndex);
                syncProgress();
            }
        });
    }

    /**
     * On each player state change the music re-seeks to the video position, and a user pause is
     * applied again.
     */
    @Override
    public void onStateChanged(int state, int msg) {
        if (musicPlayer != null && player != null) {
            musicPlayer.seekAndPlay(currentPositionMs());
        }
        if (userPaused) {
            if (player != null) {
                player.pause();
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            }
        }
    }

    @Override
    public void onAddLocalMedia() {
        reportClick("float_add_icon", null, null);
        openAlbumPicker(2);
    }

    /**
     * Sets forcePaused; togglePlayback then pauses or plays according to userPaused.
     */
    public void onHostPause() {
        if (player != null) {
            forcePaused = true;
            togglePlayback();
        }
    }

    /**
     * Deletes one item after a confirmation. With a template effect, deleting is refused once the
     * count equals the configured minimum. Deleting the only item closes the editor.
     */
    @Override
    public void onDeleteMedia(final int index) {
        reportClick("delete", null, null);

        int msgResId = StringRes.ugc_multi_media_delete_media_dialog_msg;
        if (effectInfo != null
                && ListUtils.sizeOf(mediaDataList) == UgcSdk.getInstance().getStartData().mMultiConfigEntity.videoNumMin) {
            ToastUtils.showRes(StringRes.atleast_save_two_segment);
            return;
        }

        if (ListUtils.sizeOf(mediaDataList) == 1) {
            msgResId = StringRes.ugc_multi_media_delete_media_last_media_dialog_msg;
        }

        dialog = new CommonDialog(getActivity());
        dialog.setTitleText(StringRes.ugc_multi_media_delete_media_dialog_tile);
        dialog.setFirstMessage(msgResId);
        dialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setConfirmButton(StringRes.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (ListUtils.sizeOf(mediaDataList) == 1) {
                    finish();
                } else {
                    editLayout.isSingleClipEditing();
                    MediaItem selectedClipItem = ListUtils.getItemAt(clipItems, index);
                    // Example with 3 items, rows 0..4. Deleting index 1 removes row 2 and then the
                    // transition that moved into row 2, leaving m0, t0, m2. Deleting index 2
                    // removes rows 4 and 3, leaving m0, t0, m1.
                    if (index == albumInfoList.size() - 1) { // delete last one, need remove also transition
                        clipItems.remove(index * 2); //最后一个转场图标
                        clipItems.remove(index * 2 - 1); //前一个
                    } else {
                        clipItems.remove(index * 2);
                        clipItems.remove(index * 2);
                    }
                    // The player and the album list drop the same index, keeping the two lists
                    // aligned.
                    player.removeMedia(index);
                    albumInfoList.remove(index);
                    editLayout.setClipItems(clipItems);
                    editLayout.resetSingleClip();
                    editLayout.bindMediaData(player, albumInfoList);
                    // With one item left, a transition still set on the last row is cleared and
                    // its icon reset.
                    if (ListUtils.sizeOf(mediaDataList) == 1) { //长度为一，清空最后一个转场
                        MediaItem lastItem = ListUtils.getLastItem(clipItems);
                        int transIndex = ListUtils.sizeOf(clipItems) - 1;
                        if (lastItem != null && lastItem.getClip() != null) {
                            lastItem.setClip(null);
                            lastItem.setOrder(DrawableIds.icon_add_transition);
                            editLayout.refreshTransitionIcon(transIndex);
                        }
                    }
                    if (trackConfig != null) {
                        player.setTrackConfig(trackConfig);
                    }
                    if (musicData != null) {
                        startMusic(musicData);
                    }
                    player.refreshTracks();
                    player.repeatIndex(-1);
                    seekDelayed();
                }
            }
        });

        dialog.show();

    }

    /**
     * Closes or opens the panel. When called with true, the row's stored clip is put back on the
     * player, which discards any previewed transition, and the loop is cleared.
     * onConfirmTransition passes false, so it only closes the panel.
     */
    @Override
    public void onCancelTransition(boolean showing) {
        toggleTransitionPanel();
        if (showing) {
            MediaItem item = ListUtils.getItemAt(clipItems, selectedSegment * 2 - 1);
            if (item != null && item.getPosition() == 0) {
                if (item.getClip() != null) {
                    item.setClip(item.getClip());
                } else {
                    item.setOrder(DrawableIds.icon_add_transition);
                }
                editLayout.refreshTransitionIcon(selectedSegment);
            }

            // The player transition is at index k-1, found through the segment before slot k.
            MediaSegment segmentAt = ListUtils.getItemAt(currentMediaTrack().mediaSegments, selectedSegment - 1);
            if (segmentAt != null && currentMediaTrack() != null) {
                int offset = currentMediaTrack().mediaSegments.indexOf(segmentAt);
                if (offset != -1) {
                    if (item != null && item.getClip() != null) {
                        if (item.getClip().getTransitionConfig() != null) {
                            player.setTransition(offset, item.getClip().getTransitionConfig());
                        }
                    } else {
                        player.setTransition(offset, null);
                    }
                }
                loopStart = -1;
                loopEnd = -1;
                player.refreshTracks();
                seekDelayed();
            }
        }
    }

    /**
     * Slots 0 and n are the two ends of the timeline; there the panel offers adding media. Slots
     * between items open the transition choice, set a loop around the join and seek to its start.
     */
    @Override
    public void addMediaContent(int offset) {
        selectedSegment = offset;
        if (offset == 0 || offset == ListUtils.sizeOf(albumInfoList)) {
            transitionLayout.showContent(true);
        } else {
            transitionLayout.showContent(false);
            MediaTrack track = currentMediaTrack();
            if (track != null) {
                List<MediaSegment> segments = track.mediaSegments;
                if (segments != null) {
                    updateLoopBounds(ListUtils.getItemAt(segments, selectedSegment - 1),
                            ListUtils.getItemAt(segments, selectedSegment));
                }
            }

            // Row 2k-1 holds the transition between media k-1 and k.
            MediaItem item = ListUtils.getItemAt(clipItems, offset * 2 - 1);
            if (item != null) {
                applyTransitionBounds(item.getClip());
                transitionLayout.setCurrentSelectedItem(item.getClip());
            }
            player.seekTo(loopStart);
        }
        toggleTransitionPanel();

        String cutPos = "medium";
        if (offset == 0) {
            cutPos = "first";
        } else if (offset == ListUtils.sizeOf(albumInfoList)) {
            cutPos = "last";
        }
        reportClick("video_add_icon", cutPos, null);
    }

    @Override
    public void onAddMediaClick() {
        reportClick("video_add", null, null);
        openAlbumPicker(1);
    }

    /**
     * Selects the first segment whose end reaches the overall clip start.
     */
    @Override
    public void onRepeat() {
        if (currentMediaTrack() == null
                || ListUtils.isEmptyList(currentMediaTrack().mediaSegments)) {
            return;
        }

        int segmentSize = currentMediaTrack().mediaSegments.size();
        for (int i = 0; i < segmentSize; i++) {
            if (currentMediaTrack().mediaSegments.get(i).end >= editLayout.getAllClipFrom()) {
                editLayout.setSelectedPosition(-1, i);
                break;
            }
        }
    }

    private void toggleTransitionPanel() {
        // Only VISIBLE and INVISIBLE toggle; a GONE panel is left alone.
        if (transitionLayout.getVisibility() == View.INVISIBLE) {
            showTransitionPanel();
        } else if (transitionLayout.getVisibility() == View.VISIBLE) {
            hideTransitionPanel();
        }
    }

    /**
     * The edit layout slides down over 300 ms. As it starts, the transition panel becomes visible
     * and slides up; the edit layout is set GONE at the end.
     */
    private void showTransitionPanel() {
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(transitionLayout,
                "translationY", transitionLayout.getHeight(), 0);
        showAnimator.setDuration(300);
        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(editLayout,
                "translationY", 0, editLayout.getHeight());
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                editLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                showAnimator.start();
                transitionLayout.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator.setDuration(300);
        hideAnimator.start();
    }

    /**
     * The mirror of showTransitionPanel. The edit layout slides back up while the transition panel
     * slides down and ends INVISIBLE, which toggleTransitionPanel needs in order to show it again.
     */
    private void hideTransitionPanel() {
        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(transitionLayout,
                "translationY", 0, transitionLayout.getHeight());
        hideAnimator.setDuration(300);
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(editLayout,
                "translationY", editLayout.getHeight(), 0);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transitionLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                hideAnimator.start();
                editLayout.setVisibility(View.VISIBLE);
            }
        });

        showAnimator.setDuration(300);
        showAnimator.start();
    }

    public void onProgressUpdate(long globalPositionMs) {
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onOffsetChanged(int pageIndex) {
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onError(Exception e) {
    }

    /** The music is ready: it joins the video where the video is, if the video is playing. */
    @Override
    public void onPlayerReady(com.baidu.ugc.editvideo.record.source.multimedia.player.core.MediaPlayerCore mediaPlayer) {
        if (musicPlayer != null && player != null && player.isPlaying()) {
            musicPlayer.seekAndPlay(currentPositionMs());
        }
    }

    @Override
    public void onLocalMusicReady(MusicData musicData) {
        this.musicData = musicData;
        startMusic(musicData);
    }

    /**
     * Posted to toolRootLayout so it runs after pending layout work. A sortKey of 0 or less leaves
     * the player's ratio unchanged.
     */
    private void applyResolution() {
        toolRootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (resolutionData != null && resolutionData.sortKey > 0) {
                    player.setAspectRatio(resolutionData.sortKey);
                }
            }
        });
    }

    /**
     * Builds an "original" ratio entry from the player's media list. It returns null without a
     * player or media.
     */
    private SortKey buildResolutionData() {
        if (player == null) {
            return null;
        }
        ArrayList<MultiMediaData> mediaDataList = player.getMediaDataList();
        if (ListUtils.isEmptyList(mediaDataList)) {
            return null;
        }
        float defaultRatio = MediaRatioUtils.getDefaultRatio(mediaDataList);
        SortKey data = new SortKey();
        data.visible = true;
        data.sortKey = defaultRatio;
        return data;
    }

    /**
     * Type 0 counts as a photo and every other type as a video.
     */
    private JSONObject buildChooseNumJson() {
        int videosNum = 0;
        int imagesNum = 0;
        for (MultiMediaData data : mediaDataList) {
            if (data.type == 0) {
                imagesNum++;
            } else {
                videosNum++;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("video", videosNum);
            json.put("photo", imagesNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Music is not applied in single-item mode. The music player is created on first use, and the
     * video is muted so that only the music is heard; onCoverSelected sets the volume back to 1.
     */
    private void startMusic(MusicData data) {
        if (data != null) {
            if (editLayout.isSingleMediaMode()) { //单图模式，不应用配乐
                return;
            }
            if (musicPlayer == null) {
                musicPlayer = new BgMusicPlayer();
                musicPlayer.setPlayerListener(this);
                musicPlayer.setVolume(1);
            }

            if (player != null) {
                player.setVolume(0);
            }

            musicPlayer.setMusicData(data);
        }
    }

    /**
     * Moves the music to the video position relative to the clip start, without changing play
     * state.
     */
    private void syncProgress() {
        if (musicPlayer != null) {
            int currentPositionMs = currentPositionMs();
            musicPlayer.seek(currentPositionMs);
        }

    }

    /**
     * Example: with the player at 7000 and the clip starting at 2000, the music position is 5000.
     */
    private int currentPositionMs() {
        return (int) (player.getCurrentPosition() - editLayout.getAllClipFrom());
    }

    /**
     * After release the reference is cleared, so startMusic builds a new player next time.
     */
    private void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer.setMusicData(null);
            musicPlayer = null;
        }
    }

    /**
     * Ending a drag seeks, aligns the music, and resumes or stays paused according to userPaused.
     */
    @Override
    public void onClipLayoutCancelDrag(double seekPosMs) {
        if (player != null) {
            player.seekTo((long) seekPosMs);
            syncProgress();
            togglePlayback();
        }
    }

    /**
     * Only when the intent asked for it, the current draft entry is deleted by name.
     */
    private void deleteDraftIfNeeded() {
        if (!backDelDraft) {
            return;
        }

        VideoDraftBean draft = DraftManager.getInstance().getCurrentDraft();
        if (draft == null) {
            return;
        }

        DraftManager.getInstance().deleteDraftEntry(draft.getDraftName(), false);
    }

    /**
     * Reports a successful transition list request; the failure report below differs only in its
     * type value.
     */
    @Override
    public void onTransitionRequestSuccess() {
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        extras.add(new AbstractMap.SimpleEntry<String, String>("type", "success"));
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                    "video_cut_api", pageFrom, pageType, null,
                    pageSource, pageId, pageTag, extras);
        }
    }

    @Override
    public void onTransitionRequestFail() {
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        extras.add(new AbstractMap.SimpleEntry<String, String>("type", "fail"));
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("notice",
                    "video_cut_api", pageFrom, pageType, null,
                    pageSource, pageId, pageTag, extras);
        }
    }

    public void onHideGuide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * Returning to the whole-timeline tab restores the global speed, the speed button and the
     * panel state.
     */
    public void onTabChanged(int toPosition) {
        editLayout.setSpeedBtnVisible(speedBtnVisible);
        editLayout.setIsShowSpeedChanger(showSpeedChanger);
        if (speedPanel != null) {
            speedPanel.selectSpeed(globalSpeed);
            if (speedPanel.isVisible() != showSpeedChanger) {
                speedPanel.setVisible(showSpeedChanger);
            }
        }
    }

    /**
     * Shows the ratio guide at most once, using a stored preference flag. It is centred
     * horizontally on the target. It is moved up only when the offset is positive. Example: target
     * y 1500, view top 1200 and height 100 give 195.
     */
    public void updateGuideView() {
        guideView = (EditToolsGuideView) findViewById(ResourceIds.resolution_guide_view);
        boolean hasShow = PreferenceUtils.getBoolean("has_show_ratio_guide", false);
        if (editLayout != null && editLayout.shouldShowRatioGuide() && !hasShow) {
            PreferenceUtils.putBoolean("has_show_ratio_guide", true);
            int[] pos = editLayout.getRatioGuideTransPos();
            guideView.showGuide();
            guideView.setTranslationX(pos[0] - (guideView.getWidth() >> 1));
            int[] location = new int[2];
            guideView.getLocationOnScreen(location);
            int translationY = pos[1] - location[1] - guideView.getHeight() - 5;
            if (translationY > 0) {
                guideView.setTranslationY(pos[1] - location[1] - guideView.getHeight() - 5);
            }
        } else {
            if (guideView != null) {
                guideView.setVisibility(View.GONE);
            }
        }
    }

    public void exportAndPreview(String action) {
        // Trims the album list to the overall clip window. Each item's speed goes into speedData,
        // and any speed other than 1 sets the status to "2".
        List<LocalAlbumInfo> localAlbumInfos = MultimediaEditUtils.clipAlbumList(albumInfoList, editLayout.getAllClipFrom(), editLayout.getAllClipTo());

        List<Float> mSpeedList = new ArrayList<>(); // 每个视频的速度集合
        for (LocalAlbumInfo info : localAlbumInfos) {
            mSpeedList.add(info.getCurrentSpeed());
        }
        SpeedData speedData = new SpeedData();
        speedData.setRecordSpeedList(mSpeedList);
        for (Float value : mSpeedList) {
            if (value != 1.0f) {
                speedData.mSpeedStatus = "2";
                break;
            }
        }

        VideoDraftBean draft;
        // The same draft choice as loadDraftAlbums: the backup draft for entryType 2, otherwise
        // the current draft.
        if (UgcConfig.entryType == 2) {
            draft = DraftManager.getInstance().getBackupDraft();
        } else {
            draft = DraftManager.getInstance().getCurrentDraft();
        }
        if (draft != null) {
            draft.setLocalAlbumData(LocalAlbumListInfo.toJSON(localImageListKey, localAlbumInfos));
            MediaTrack transMediaTrack = MediaDataUtils.getMediaTrack(player.getMediaTracks());
            MediaTrack srcMediaTrack = MediaDataUtils.extractTrack(player.getMediaTracks());
            // Segment start and end times are copied pairwise by index from the track that
            // getMediaTrack returns onto the track that extractTrack returns.
            if (transMediaTrack != null && srcMediaTrack != null) {
                List<MediaSegment> segments = srcMediaTrack.mediaSegments;
                List<MediaSegment> transSegments = transMediaTrack.mediaSegments;
                if (!ListUtils.isEmptyList(segments) && !ListUtils.isEmptyList(transSegments)) {
                    //拷贝转场轨道的start end
                    for (int i = 0; i < segments.size(); i++) {
                        MediaSegment seg = segments.get(i);
                        MediaSegment rawSeg = transSegments.get(i);
                        if (seg != null && rawSeg != null) {
                            seg.start = rawSeg.start;
                            seg.end = rawSeg.end;
                        }
                    }
                }
            }
            // The theme configuration built from the player's tracks is stored in the draft as
            // JSON.
            MediaTrackConfig themeConfig = ThemeConfigBuilder.build(player.getTrackConfig(),
                    MultimediaEditUtils.copyTracksFilteringTransitions(localAlbumInfos,
                            player.getMediaTracks()),
                    ListUtils.getItemAt(player.getSecondaryTracks(), 0),
                    trackConfig, "input");

            Gson gson = new Gson();
            String json = gson.toJson(themeConfig);
            draft.setLocalAlbumEditThemeData(json);
            // Without a template effect, the theme data is cleared, the launch music is stored and
            // the filter is reset.
            if (effectInfo != null) {
                draft.setLocalAlbumThemeData(EffectInfo.toJSON(effectInfo));
            } else {
                draft.setLocalAlbumThemeData(null);
                draft.setMusicData(MusicData.toJSON(initialMusic));
                draft.setFilterValue(null);
            }
            // The ratio is stored as 0 when none was set. The fields cleared after it are not
            // edited on this screen.
            draft.setVideoRatio(resolutionData == null ? 0 : resolutionData.sortKey);
            draft.setCoverEditInfo(null);
            draft.setCoverPath(null);
            draft.setVideoSubtitleConfig(null);
            draft.setVideoSubtitleData(null);
            draft.setFakeVoiceData(null);
            draft.setKSong(null);
            draft.setPreviewStickerData(null);
            draft.setGoodsInfo(null);
            draft.setSpeedData(speedData.toJson().toString());
            draft.setImageQualityStatus(null);
            draft.setStickerMultiMediaDataListStr(null);
            draft.setStickerMediaSegmentListStr(null);

            if (ProviderRegistry.instance.getSecondary() != null) {
                ProviderRegistry.instance.getSecondary().attachCartoonData(draft, action);
            }

            // 重置商品数据
            UgcSdk.getInstance().getStartData().resetGoodsInfo();
        }
        // The draft is saved on every path, whether or not one was found above.
        DraftManager.getInstance().saveDraftWithMode(draft, false);

        // The secondary provider may launch its own cartoon scheme. When it does not, or no
        // provider is registered, the standard preview is launched.
        if (ProviderRegistry.instance.getSecondary() == null || !ProviderRegistry.instance.getSecondary().launchCartoonScheme(getActivity(), action, musicData, pageSource, pageId)) {
            PreviewLauncher.launchPreview(getActivity(), new PreviewSchemeMatcherData()
                    .setPreTab(pageFrom)
                    .setPreTag(pageType)
                    .setVideoPath("")
                    .setVideoType(1)
                    .setOnlyPreview(false)
                    .setMusicJson(MusicData.toJSON(initialMusic))
                    .setNeedSaveLocal(false)
                    .setPageFrom("video_preview_from_local_album")
                    .setLocalImageListKey(localImageListKey)
                    .setFramePath("")
                    .setPhotoPath("")
                    .setRequestCode(-1)
                    .setBackDelDraft(false));
        }

        if (ProviderRegistry.instance.getSecondary() != null) {
            ProviderRegistry.instance.getSecondary().clearMerging();
        }
    }

    /**
     * Maps transition i to its timeline row, 2i+1, taken modulo the row count. Example with 5
     * rows: transition 0 maps to row 1 and transition 1 to row 3. Without a timeline it returns 0.
     */
    private int transitionIndex(int index) {
        if (ListUtils.isEmptyList(clipItems)) {
            return 0;
        }
        return index * 2 % clipItems.size() + 1;
    }
}
