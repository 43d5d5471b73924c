/*
 * Builds a still preview of the current video draft so the user can pick and edit its cover.
 * onCreate runs the steps in a fixed order: bottom bar, views and the cover controller, then draft
 * parsing, then the media source, then the effect processors, and finally a background cover-data
 * load. Draft parsing fills the shared fields (media list, clip range, cartoon, high-frame-rate,
 * sticker and image-quality state) that each later step reads, so the steps cannot be reordered.
 * The cover loader reports back through onCoverEditLoaded, which opens the editor on the main
 * thread. Editing callbacks from the adapter and controller come back to this activity and are
 * forwarded to the cover controller.
 */
package com.baidu.ugc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.capture.PluginMessenger;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.DuBeautyGroupEntity;
import com.baidu.ugc.ar.duar.FacialBeautyDataManager;
import com.baidu.ugc.ar.duar.IBeautyDataManage;
import com.baidu.ugc.ar.duar.OnDataChangedListener;
import com.baidu.ugc.ar.duar.BeautyConfigStore;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.coveredit.CoverEditListener;
import com.baidu.ugc.coveredit.CoverEditLoader;
import com.baidu.ugc.capture.manager.PreviewBelowToolsFit;
import com.baidu.ugc.capture.manager.SizeFitManager;
import com.baidu.ugc.beauty.panel.BeautyDataLoader;
import com.baidu.ugc.beauty.panel.CoverEditController;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.cartoon.draft.CartoonDraft;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.draft.muxer.SubTitleTimeFilter;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.ImageQualityData;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MediaDataUtils;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.overlay.layer.OverlayListener;
import com.baidu.ugc.l0.e.lifecycle.EditConfig;
import com.baidu.ugc.editor.processor.vlog.EffectProcessor;
import com.baidu.ugc.editor.processor.vlog.PreviewEffectProcessor;
import com.baidu.ugc.editor.engine.track.source.MediaDataSourceAdapter;
import com.baidu.ugc.editor.processor.render.MediaRenderer;
import com.baidu.ugc.resources.LayoutIds;
import com.baidu.ugc.resources.ResourceIds;
import com.baidu.ugc.resources.ViewIds;
import com.baidu.ugc.timeline.SegmentUtils;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.AppContext;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.NavBarUtils;
import com.baidu.ugc.utils.PreviewSizeUtils;
import com.baidu.ugc.utils.ScreenUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选封面页
 *
 */
public class UgcSelectCoverActivity extends BaseActivity
        implements SizeFitManager.SizeFitListener,
        PlaybackControl,
        CoverEditListener,
        OverlayListener {

    /**
     * Root layout, handed to the cover controller as the container for its tools.
     */
    private RelativeLayout rootView;

    private GLMediaPreviewView previewView;
    private UgcPreViewFrameLayout previewContainer;
    /**
     * Created in setupMediaSource; stays null when the draft yields no media, because that method
     * finishes the activity before building it.
     */
    private MultimediaSource mediaSource;
    private PreviewBelowToolsFit bottomBar;
    private MediaDataSourceAdapter previewAdapter;
    /**
     * Cleared and refilled by loadDraftData; holding exactly one item is one of the conditions
     * that makes isPlaying true.
     */
    private List<MultiMediaData> mediaDataList;
    private MediaTrackConfig trackConfig;// 模版选择效果参数

    /**
     * Filled by setupEffects from the adapter; the preview helpers below act on only the first
     * PreviewEffectProcessor they find in it.
     */
    private List<EffectProcessor> effectProcessors;
    private List<MediaRenderer> mediaRenderers;
    /**
     * Replaced only when the draft's clip JSON parses; null means the whole media length is used.
     */
    private TimeRange clipInfo;
    private CartoonDraft cartoonInfo;
    private boolean isHfr;// 是否为高帧率视频
    private boolean isCartoon;
    private boolean isImageQualityOn;//图像质量

    /**
     * Sticker parsed from the draft; applied once the processors exist.
     */
    private StickerTimeRange stickerInfo;
    private List<LocalAlbumInfo> localAlbumList;
    /**
     * Created in loadDraftData and used by the beauty-data listener to reload data.
     */
    private BeautyDataLoader presenter;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private OnDataChangedListener previewListener;
    private CoverEditController previewController;
    /**
     * Target height-to-width ratio of the preview; 0 means none is known and every ratio-based
     * adjustment is skipped.
     */
    private float videoRatio = 0.0f;// 预览视频相对高度的的倍率
    /**
     * Read from the launch intent before initViews, because the controller's close-on-success
     * setting and setMuted both depend on it.
     */
    private boolean fromHost;
    /**
     * Album key from the draft's local album data; checked by isNonLocalSource.
     */
    private String albumKey;

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    private boolean isCartoonMode() {
        return isCartoon;
    }

    /**
     * True only when the start data carries a preview config with subtitles available and the
     * draft is neither cartoon nor high frame rate; isCartoon and isHfr are set in loadDraftData,
     * so the answer is only meaningful after that runs.
     */
    private boolean isPreviewConfigEnabled() {
        return UgcSdk.getInstance().getStartData().mPreviewConfigEntity != null
                && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.isSubtitleAvailable()
                && !isCartoonMode()
                && !isHfr;
    }

    /**
     * Registers a beauty-data listener only when processors exist and isPlaying is true; on each
     * non-null list update it reloads beauty data for the preview tag.
     */
    private void registerPlayListener() {
        if (ListUtils.isEmptyList(effectProcessors)) {
            return;
        }
        if (isPlaying()) {
            previewListener = new OnDataChangedListener() {
                @Override
                public void onCurrentDataChanged(IBeautyDataManage tracker, DuBeautyGroupEntity beautyConfig) {
                }

                @Override
                public void onDataUpdate(IBeautyDataManage tracker, List<DuBeautyGroupEntity> beautyConfigList) {
                    if (beautyConfigList != null) {
                        UgcSelectCoverActivity.this.presenter.loadBeautyData("video_preview_from_publish");
                    }
                }

            };
            FacialBeautyDataManager.getInstance().getPreviewData(previewListener);
        }
    }

    private void applyPreviewFlags(boolean isImageQualityOn) {
        if (ListUtils.isEmptyList(effectProcessors)) {
            return;
        }
        // Each switch falls back to false when the start data has no preview config.
        final boolean defogSwitch = UgcSdk.getInstance().getStartData().mPreviewConfigEntity != null && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.defogSwitch;
        final boolean denoiseSwitch = UgcSdk.getInstance().getStartData().mPreviewConfigEntity != null && UgcSdk.getInstance().getStartData().mPreviewConfigEntity.denoiseSwitch;

        // Only the first PreviewEffectProcessor gets the quality flags; the loop stops after it.
        for (EffectProcessor mediaSegment : effectProcessors) {
            if (mediaSegment instanceof PreviewEffectProcessor) {
                ((PreviewEffectProcessor) mediaSegment).setImageQuality(isImageQualityOn, defogSwitch, denoiseSwitch);
                break;
            }
        }
    }

    private void applyStickerConfig(StickerTimeRange stickerTimeRange) {
        // The empty check also covers a failed setupMediaSource, where no adapter existed to
        // supply processors and mediaSource is still null.
        if (ListUtils.isEmptyList(effectProcessors)) {
            return;
        }
        if (StickerTimeRange.isInvalid(stickerTimeRange)) {
            return;
        }
        // An unset range becomes the whole visible length: with no clip and a 10000 source
        // duration the sticker spans 0 to 10000; with a clip it spans 0 to the clip's duration.
        if (stickerTimeRange.isTimeUnset()) {
            stickerTimeRange.setStartTime(0);
            stickerTimeRange.setEndTime(clipInfo == null ? mediaSource.getDuration() : clipInfo.getDuration());
        }
        stickerTimeRange.log("setSticker");
        for (EffectProcessor mediaSegment : effectProcessors) {
            if (mediaSegment instanceof PreviewEffectProcessor) {
                ((PreviewEffectProcessor) mediaSegment).setSticker(stickerTimeRange.sticker.getSticker(), stickerTimeRange.getStartOffset(), stickerTimeRange.getEndOffset());
                break;
            }
        }
    }

    /**
     * Makes this activity the fit listener, so onNotFit, onOffsetChanged and onBottomMarginChanged
     * arrive here; must run before setupPreviewSize, which subtracts the bar's offset from the
     * screen height.
     */
    private void initBottomBar() {
        bottomBar = new PreviewBelowToolsFit();
        bottomBar.setListener(this);
        bottomBar.fitToScreen(this.getActivity(), findViewById(ViewIds.bottom_black_line));
    }

    /**
     * Starts the screen; the three extras are read back in onCreate, and a non-activity context
     * needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void launch(Context context, String pageSource, String pageId, boolean fromHost) {
        final Intent intent = new Intent(context, UgcSelectCoverActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("preTab", pageSource);
        intent.putExtra("preTag", pageId);
        intent.putExtra("fromHost", fromHost);
        context.startActivity(intent);
    }

    /**
     * 设置预览画面显示宽高
     */
    private void setupPreviewSize() {
        // Default size, used for cartoon drafts, multi-item drafts, and items whose type is not 1.
        int w = EditConfig.defaultWidth;
        int h = EditConfig.defaultHeight;

        // Only a single-item, non-cartoon draft takes its size from the media item itself.
        if (isPlaying() && !isCartoonMode()) {
            final MultiMediaData multiMediaData = ListUtils.getItemAt(mediaDataList, 0);
            if (multiMediaData.type == 1) {
                // Rotations of 90 or 270 swap the sides: a 1920x1080 item with angle 0 and
                // rotation 90 gives w=1080, h=1920; a total of 450 also reduces to 90 through the
                // modulo.
                if ((multiMediaData.angle + multiMediaData.rotation) % 360 == 90 || (multiMediaData.angle + multiMediaData.rotation) % 360 == 270) {
                    w = multiMediaData.height;
                    h = multiMediaData.width;
                } else {
                    w = multiMediaData.width;
                    h = multiMediaData.height;
                }
            }
        }

        // A known ratio overrides the height: w=1080 and ratio 16/9 give h=1920.
        if (videoRatio != 0) {
            h = (int) (w * videoRatio);
        }
        int pw = ScreenUtils.getDisplayWidth();
        // The usable height excludes the bottom bar's offset so the preview stays clear of it.
        int ph = ScreenUtils.getRealScreenHeight() - (bottomBar != null ? bottomBar.getOffset() : 0);
        // When any size is zero or negative, the view keeps its layout size and only the callback
        // and container size below are set.
        if (w > 0 && h > 0 && pw > 0 && ph > 0) {
            final boolean portraitMode = GLMediaPreviewView.getPreviewMode(w, h) == 0;
            final float ratio = h * 1f / w;
            final ViewGroup.LayoutParams previewViewLayoutParams = previewView.getLayoutParams();
            final int[] whRet = PreviewSizeUtils.computePreviewSize(portraitMode,
                    UgcSdk.getInstance().getStartData().mIsInMultiWindowMode,
                    pw,
                    ph,
                    ratio);
            previewViewLayoutParams.width = whRet[0];
            previewViewLayoutParams.height = whRet[1];
            previewView.setLayoutParams(previewViewLayoutParams);
        }

        // Reports the measured view size, fitted to videoRatio: a 1000x2000 view with ratio 1.5
        // (2.0 > 1.5) reports 1000x1500, and a 1000x1200 view (1.2 < 1.5) reports 833x1200.
        previewContainer.setOnVideoViewRectCallback(new UgcPreViewFrameLayout.VideoRectCallback() {
            @Override
            public int[] getVideoRect() {
                int[] srcWH = new int[]{previewView.getMeasuredWidth(), previewView.getMeasuredHeight()};
                if (videoRatio != 0) {
                    float ratio = previewView.getMeasuredHeight() * 1.0f / previewView.getMeasuredWidth();
                    if (ratio > videoRatio) {
                        int limitHeight = (int) (previewView.getMeasuredWidth() * videoRatio);
                        srcWH[1] = limitHeight;
                    } else {
                        int limitWidth = (int) (previewView.getMeasuredHeight() / videoRatio);
                        srcWH[0] = limitWidth;
                    }
                }
                return srcWH;
            }
        });
        if (videoRatio != 0) {
            mediaSource.setAspectRatio(videoRatio);
        }

        // Gives the container the content size computed above, whether or not the layout was
        // resized.
        previewContainer.setVideoSize(w, h);
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private void buildCartoonMediaList() {
        if (cartoonInfo == null) {
            return;
        }
        List<MultiMediaData> rebuildDataList = new ArrayList<>();
        if (cartoonInfo.cartoonType == 1) {
            MultiMediaData cartoonMultiMediaData = new MultiMediaData();
            cartoonMultiMediaData.path = cartoonInfo.cartoonComparePath;
            cartoonMultiMediaData.type = 1;
            MediaDataUtils.fillMediaInfo(cartoonMultiMediaData);
            cartoonMultiMediaData.start = clipInfo == null ? 0 : clipInfo.getStart();
            cartoonMultiMediaData.end = clipInfo == null ? cartoonMultiMediaData.originalDuration
                    : clipInfo.getEnd();

            rebuildDataList.add(cartoonMultiMediaData);

            if (FileUtils.fileExists(cartoonInfo.cartoonNormalVideoPath)) {
                MultiMediaData normalData = new MultiMediaData();
                normalData.path = cartoonInfo.cartoonNormalVideoPath;
                normalData.type = 1;
                MediaDataUtils.fillMediaInfo(normalData);

                normalData.start = clipInfo == null ? 0 : clipInfo.getStart();
                normalData.end = clipInfo == null ? normalData.originalDuration
                        : clipInfo.getEnd();
                rebuildDataList.add(normalData);
            }

            // With both files present the list holds two items, so isPlaying is false unless one
            // album image is selected.
            this.mediaDataList.addAll(rebuildDataList);
        } else {
            MultiMediaData normalData = new MultiMediaData();
            normalData.path = cartoonInfo.cartoonNormalVideoPath;
            normalData.type = 1;
            MediaDataUtils.fillMediaInfo(normalData);

            normalData.start = clipInfo == null ? 0 : clipInfo.getStart();
            normalData.end = clipInfo == null ? normalData.originalDuration : clipInfo.getEnd();
            rebuildDataList.add(normalData);

            if (FileUtils.fileExists(cartoonInfo.cartoonComparePath)) {
                MultiMediaData cartoonMultiMediaData = new MultiMediaData();
                cartoonMultiMediaData.path = cartoonInfo.cartoonComparePath;
                cartoonMultiMediaData.type = 1;
                MediaDataUtils.fillMediaInfo(cartoonMultiMediaData);
                cartoonMultiMediaData.start = clipInfo == null ? 0 : clipInfo.getStart();
                cartoonMultiMediaData.end = clipInfo == null ? cartoonMultiMediaData.originalDuration
                        : clipInfo.getEnd();
                rebuildDataList.add(cartoonMultiMediaData);
            }

            this.mediaDataList.addAll(rebuildDataList);
        }
    }

    /**
     * Picks the draft by UgcConfig.entryType: 1 is the current draft, 2 the backup, and anything
     * else returns null. It is not cached, so each caller reads DraftManager again.
     */
    private VideoDraftBean getDraftBean() {
        VideoDraftBean bean = null;
        if (UgcConfig.entryType == 1) {
            bean = DraftManager.getInstance().getCurrentDraft();
        } else if (UgcConfig.entryType == 2) {
            bean = DraftManager.getInstance().getBackupDraft();
        }
        return bean;
    }

    /**
     * 加载草稿
     */
    private void loadDraftData() {
        if (mediaDataList == null) {
            mediaDataList = new ArrayList<>();
        }
        // Clearing first keeps a repeated load from duplicating items.
        mediaDataList.clear();
        VideoDraftBean draftBean = getDraftBean();
        // Without a draft the activity finishes, but onCreate still calls the next steps;
        // setupMediaSource finishes again on the empty list, and setupEffects then gets no
        // processors.
        if (draftBean == null) {
            finish();
            return;
        }

        String templateDraftString = draftBean.getLocalAlbumEditThemeData();
        // Bad template JSON is only printed, leaving trackConfig as it was (null on first load).
        try {
            this.trackConfig = new Gson().fromJson(templateDraftString, MediaTrackConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (trackConfig != null) {
            trackConfig.importType = "template";
        }
        isHfr = draftBean.getIsHFR() == 1;
        // A local TimeRange parses the draft so the field changes only on success.
        TimeRange clipInfo = new TimeRange();
        if (clipInfo.fromJson(draftBean.getClipInfo())) {
            this.clipInfo = clipInfo;
        }

        // The controller maps percentages against the clip range, which may be null.
        if (previewController != null) {
            previewController.setPercentMapper(this.clipInfo);
        }

        if (cartoonInfo == null) {
            cartoonInfo = new CartoonDraft();
        }
        // Cartoon mode is whatever the cartoon JSON parse reports; the CartoonDraft object is
        // reused across loads.
        isCartoon = cartoonInfo.parseJson(draftBean.getCartoonData());
        if (previewController != null) {
            previewController.setSourceFlag(isCartoon);
        }
        stickerInfo = StickerTimeRange.parse(draftBean.getPreviewStickerData());
        // Image quality is read only when the preview config applies; otherwise isImageQualityOn
        // keeps its earlier value, false by default.
        if (isPreviewConfigEnabled()) {
            final ImageQualityData imageQualityData = ImageQualityData.parse(draftBean.getImageQualityStatus());
            if (imageQualityData != null && imageQualityData.enabled) {
                isImageQualityOn = true;
            } else {
                isImageQualityOn = false;
            }
        }
        presenter = new BeautyDataLoader(this, new ArFilterController());
        String localAlbumDataStr = draftBean.getLocalAlbumData();
        if (isCartoonMode()) {
            buildCartoonMediaList();
        } else {
            // The album key and list are stored even when the multimedia list below is used, since
            // isAllImages, isPlaying and isRemoteAlbum read them.
            LocalAlbumListInfo albumListInfo = LocalAlbumListInfo.parse(localAlbumDataStr);
            if (albumListInfo != null) {
                albumKey = albumListInfo.key;
                localAlbumList = albumListInfo.localAlbumList;
            }
            List<MultiMediaData> dataList = null;
            String draftMultiMediaListStr = getDraftBean().getMultiMediaDataListStr();
            if (!TextUtils.isEmpty(draftMultiMediaListStr)) {
                dataList = MultiMediaData.parseArrayList(draftMultiMediaListStr);
            }
            // A saved multimedia list takes precedence; the album list and then the raw video path
            // are fallbacks.
            if (dataList != null && !ListUtils.isEmptyList(dataList)) {
                mediaDataList.addAll(dataList);
                return;
            }
            if (albumListInfo == null) {
                return;
            }
            if (!ListUtils.isEmptyList(albumListInfo.localAlbumList)) {
                final ArrayList<MultiMediaData> multiMediaDataList =
                        LocalAlbumListInfo.generateMultiMediaDataList(albumListInfo.localAlbumList);
                if (multiMediaDataList != null) {
                    mediaDataList.addAll(multiMediaDataList);
                }
            } else if (!TextUtils.isEmpty(draftBean.getVideoPath())) {
                MultiMediaData multiMediaData = new MultiMediaData();
                multiMediaData.path = draftBean.getVideoPath();
                multiMediaData.type = 1;
                MediaDataUtils.fillMediaInfo(multiMediaData);

                multiMediaData.start = 0;
                multiMediaData.end = multiMediaData.originalDuration;
                multiMediaData.angle = 0;
                mediaDataList.add(multiMediaData);
            }

        }
    }

    /**
     * 加载用户保存的草稿贴纸和字幕数据
     */
    private void loadStickerAndSubtitle() {
        // Loads stickers and subtitles into the media source, trimmed to the clip range. It runs
        // at the end of setupMediaSource because it needs mediaSource to exist.
        VideoDraftBean historyDraft = getDraftBean();
        if (historyDraft == null) {
            return;
        }

        List<MultiMediaData> stickerMultiMediaDataList = MultiMediaData.parseArrayList(historyDraft.getStickerMultiMediaDataListStr());
        List<MediaSegment> stickerMediaSegmentList = MediaSegment.parseArrayList(historyDraft.getStickerMediaSegmentListStr());


        // May be null when the draft had no clip; passed unchanged to the helpers.
        TimeRange timeRange = clipInfo;

        // Clip handle stickers
        stickerMultiMediaDataList = SegmentUtils.removeIndices(stickerMultiMediaDataList,
                SegmentUtils.getOutOfRangeIndices(timeRange, stickerMediaSegmentList));
        // The out-of-range indices above come from the unclipped segment list, so sticker data
        // items are dropped before their segments are clipped.
        List<MediaSegment> stickerSegmentTimeLineList = SegmentUtils.clipSegments(timeRange, stickerMediaSegmentList);

        // subtitles
        SubTitleConfig subTitleConfig = SubTitleConfig.parse(historyDraft.getVideoSubtitleConfig());
        List<SubTitleUnit> videoSubTitleSegmentList = SubTitleUnit.parseArray(historyDraft.getVideoSubtitleData());
        // Subtitles are filtered against the same clip range as the stickers.
        videoSubTitleSegmentList = SubTitleTimeFilter.filterSubTitles(timeRange, videoSubTitleSegmentList);

        if (mediaSource != null) {
            mediaSource.setStickers(stickerMultiMediaDataList, stickerSegmentTimeLineList);
        }
        if (mediaSource != null && subTitleConfig != null) {
            mediaSource.setSubtitleConfig(subTitleConfig);
        }
        if (mediaSource != null && !ListUtils.isEmptyList(videoSubTitleSegmentList)) {
            mediaSource.setSubtitles(videoSubTitleSegmentList);
        }
    }

    /**
     * Wraps the media list in an adapter and source, then sets size and overlays.
     * computeVideoRatio must come before setupPreviewSize, because the size uses videoRatio.
     */
    private void setupMediaSource() {
        previewView.setZOrderMediaOverlay(true);

        // An empty list closes the screen before any source exists; fields that depend on the
        // source stay null.
        if (ListUtils.isEmptyList(mediaDataList)) {
            finish();
            return;
        }

        previewAdapter = new MediaDataSourceAdapter();

        mediaSource = new MultimediaSource(previewAdapter);

        // The controller edits through the same source that feeds the preview.
        previewController.setVlogEditManager(mediaSource);

        previewController.setMediaTrackConfig(trackConfig);

        previewView.setMultiMediaDataSourceViewAdapter(previewAdapter);
        mediaSource.setMediaList(mediaDataList);
        mediaSource.setTimelineEnabled(false);
        previewView.setCanMeasure(false);
        mediaSource.setMediaList(mediaDataList);
        mediaSource.setTrackConfig(trackConfig);
        // Volume 0 keeps the preview silent.
        mediaSource.setVolume(0.0f);
        computeVideoRatio();
        setupPreviewSize();
        loadStickerAndSubtitle();
    }

    /**
     * Builds the processor and renderer lists from the adapter and decides whether the preview
     * processor stays.
     */
    private void setupEffects() {

        effectProcessors = new ArrayList<>();
        mediaRenderers = new ArrayList<>();

        if (previewAdapter != null) {
            previewAdapter.collectProcessors(effectProcessors, mediaRenderers, true);
        }

        // The preview processor is removed for high-frame-rate drafts, or when isRemoteAlbum and
        // isPreviewConfigEnabled are both false. Otherwise cropping is turned on when the preview
        // config applies. Once it is removed, applyStickerConfig and applyPreviewFlags find
        // nothing to change.
        if (isHfr || (!isRemoteAlbum() && !isPreviewConfigEnabled())) {
            final Iterator<EffectProcessor> iterator = effectProcessors.iterator();
            while (iterator.hasNext()) {
                final EffectProcessor mediaSegment = iterator.next();
                if (mediaSegment instanceof PreviewEffectProcessor) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            if (isPreviewConfigEnabled()) {
                for (EffectProcessor mediaSegment : effectProcessors) {
                    if (mediaSegment instanceof PreviewEffectProcessor) {
                        ((PreviewEffectProcessor) mediaSegment).setCropEnabled(true);
                        break;
                    }
                }
            }
        }
        previewView.setEffectProcessor(effectProcessors);
        previewView.setMediaRenderers(mediaRenderers);

        // Runs after the processor lists exist, because each of these calls returns early on an
        // empty list.
        registerPlayListener();
        applyStickerConfig(stickerInfo);
        if (isPreviewConfigEnabled()) {
            applyPreviewFlags(isImageQualityOn);
        }

        // Routes overlay touches and playback calls from the adapter back to this activity.
        if (previewAdapter != null) {
            previewAdapter.setOverlayListener(this);
            previewAdapter.setPlaybackControl(this);
        }
    }

    /**
     * Chooses videoRatio in this order: the draft's stored ratio if positive; 16/9 (about 1.778)
     * when isAllImages; otherwise the largest height/width among the source's items, skipping null
     * and zero-sized ones. For 1920x1080 (0.5625) and 1080x1920 (1.778) it picks 1.778. With no
     * valid item it becomes 0. An early return for a null source or empty list leaves the old
     * value. The controller's cover offset receives the same value.
     */
    private void computeVideoRatio() {
        float ratio = 0;
        VideoDraftBean bean = getDraftBean();
        if (bean != null) {
            ratio = bean.getVideoRatio();
        }
        if (ratio > 0) {
            videoRatio = ratio;
            if (previewController != null) {
                previewController.setCoverOffset(ratio);
            }
            return;
        }
        if (isAllImages()) { // all images, use 16:9 as show default
            videoRatio = (float) (16.0 / 9);
            if (previewController != null) {
                previewController.setCoverOffset((float) (16.0 / 9));
            }
            return;
        }
        if (mediaSource == null) {
            return;
        }
        ArrayList<MultiMediaData> mediaDataArrayList = mediaSource.getMediaList();
        if (ListUtils.isEmptyList(mediaDataArrayList)) {
            return;
        }

        float multiEle = 0;
        for (MultiMediaData multiMediaData : mediaDataArrayList) {
            if (multiMediaData == null || multiMediaData.height == 0 || multiMediaData.width == 0) {
                continue;
            }
            final float currentRemoveRatio = multiMediaData.height * 1.0f / multiMediaData.width * 1.0f;

            // select max offset found in all video items, and use it as default offset.
            if (currentRemoveRatio > multiEle) {
                multiEle = currentRemoveRatio;
            }
        }
        videoRatio = multiEle;

        if (previewController != null) {
            previewController.setCoverOffset(multiEle);
        }
    }

    private void initViews() {
        previewContainer = (UgcPreViewFrameLayout) this.findViewById(ViewIds.ugc_preview_container);
        previewView = (GLMediaPreviewView) this.findViewById(ViewIds.ugc_capture_preview_video_view);
        rootView = (RelativeLayout) this.findViewById(ViewIds.pre_root_view);
        // A scale of 0.7 shrinks the preview inside its frame; onDragRelease reverses this to find
        // tap positions.
        previewContainer.setScale(0.7f);
        previewContainer.setAnimatorDuration(0);

        // Dark grey clear colour with zero alpha.
        previewView.setClearColor(0.102f, 0.102f, 0.102f, 0.0f);
        previewContainer.setOnViewChangedListener(new UgcPreViewFrameLayout.OnViewChangedListener() {
            @Override
            public void onViewChanged(View view, float leftMargin, float topMargin, float rightMargin,
                          float bottomMargin) {
                previewView.updateMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                // The cover text's font size follows the left margin as the frame changes.
                previewController.updateFontSize(leftMargin);
            }

            @Override
            public void onEditModeChanged(boolean isEditMode) {
            }

            @Override
            public void onViewChangeFinished(View view, float leftMargin, float topMargin, float rightMargin,
                          float bottomMargin) {
                previewView.updateMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            }

            @Override
            public void onInterceptTouchChanged(View view, boolean isInterceptTouch) {
            }
        });
        previewContainer.setOnViewDragListener(new UgcPreViewFrameLayout.OnViewDragListener() {
            @Override
            public void onDragStart(MotionEvent event) {
            }

            @Override
            public void onDragRelease(MotionEvent event) {
                // A tap on the cover's title goes to its layer, as on the edit screen: the preview
                // is shrunk by the frame's scale, centred and kept at the top.
                if (previewAdapter != null) {
                    float scale = previewContainer.getScale();
                    // Undoes the centring and the scale: with a 1000-wide frame and scale 0.7 the
                    // left gap is 150, so a tap at x=500 maps to (500-150)/0.7 = 500.
                    float x = (event.getX() - previewContainer.getWidth() * (1f - scale) / 2f) / scale;
                    // The y position only needs dividing by the scale because the preview sits at
                    // the top; the 12dp hit radius is enlarged by the same factor.
                    previewAdapter.touchOverlay(x, event.getY() / scale,
                            12 * getResources().getDisplayMetrics().density / scale);
                }
            }

            @Override
            public void onDragCancel(MotionEvent event) {
            }

            @Override
            public void onDragEnd(MotionEvent event) {
            }
        });

        // Created after the listeners above, which reach the controller through the field.
        previewController = new CoverEditController(this, previewContainer);
        previewController.setHost(this);
        previewController.setPreviewView(previewView);
        previewController.setToolsContainer(rootView);
        previewController.setCloseOnSuccess(this.fromHost);
    }

    /**
     * False for a missing or empty album list, and false as soon as any non-null item has
     * mediaType 1; null items are skipped. Otherwise true.
     */
    private boolean isAllImages() {
        boolean allImages = false;
        if (ListUtils.isEmptyList(localAlbumList)) {
            return false;
        }
        for (LocalAlbumInfo localAlbumInfo : localAlbumList) {
            if (localAlbumInfo != null && localAlbumInfo.mediaType == 1) {
                return allImages;
            }
        }
        allImages = true;
        return allImages;
    }

    /**
     * True only when isPlaying holds and isNonLocalSource rejects albumKey, that is, when the key
     * is empty, "local_images" or "family_images".
     */
    private boolean isRemoteAlbum() {
        if (isPlaying()) {
            if (isNonLocalSource(albumKey)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True when the media list has exactly one item, or exactly one image is selected in the album
     * list. This drives the preview size, listener registration and isRemoteAlbum.
     */
    @Override
    public boolean isPlaying() {
        return ListUtils.sizeOf(mediaDataList) == 1 || LocalAlbumListInfo.getSelectedImageSize(localAlbumList) == 1;
    }

    @Override
    public void onEditCancel(String tag) {

    }

    @Override
    public void setLooping(boolean enable) {
        //do nothing
    }

    @Override
    public void onSelectStart(String tag) {
        // Starting a new selection drops any cover state in progress.
        if (previewController != null && previewController.isCoverShowing()) {
            previewController.resetCoverState();
        }
    }

    @Override
    public void onEditFinished(int type, MultiMediaData multiMediaData, String tag) {
        // Only edit type 107 is passed on to the cover text.
        if (type == 107) {
            if (previewController != null && previewController.isCoverShowing()) {
                previewController.setTextData(multiMediaData, true);
            }
        }
    }

    @Override
    public void onProgressChanged(MultiMediaData mediaData, int currentProgress, String tag, boolean isDragging) {
        if (previewController != null && previewController.isCoverShowing()) {
            // Text data is cleared only once the drag has stopped.
            if (!isDragging) {
                previewController.clearTextData(mediaData);
            }
        }
    }

    @Override
    public void onMediaDataDragged(MultiMediaData multiMediaData, String tag, boolean isEditMode) {
        if (previewController != null && previewController.isCoverShowing()) {
            previewController.setTextData(multiMediaData, isEditMode);
        }
    }

    /**
     * Muting with fromHost set acts as the save path: it notifies the host with the draft, resets
     * the backup type to 0, and saves the draft.
     */
    @Override
    public void setMuted(boolean mute) {
        if (mute && this.fromHost) {
            sendCaptureMessage();
            VideoDraftBean bean = getDraftBean();
            bean.setBackUpType(0);
            DraftManager.getInstance().saveDraftWithMode(bean, true);
        }
    }

    @Override
    public MultiMediaData getMediaData() {
        if (mediaSource != null) {
            // Returns the item at the source's current index, or null before the source exists.
            final int currentItemIndex = mediaSource.getCurrentIndex();
            return mediaSource.getMediaAt(currentItemIndex);
        }
        return null;
    }

    @Override
    public void onMediaChanged(String mediaId, String s1) {

    }

    @Override
    public void onMediaDataSelected(MultiMediaData multiMediaData, String tag) {

    }

    @Override
    public void onMediaDataUpdated(String tag, MultiMediaData multiMediaData, String s1) {
    }

    /**
     * The loader runs in the background, so the result is posted to the main thread before the
     * controller opens the editor.
     */
    @Override
    public void onCoverEditLoaded(MediaExtData mediaExtData) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (previewController != null) {
                    previewController.setCoverEditData(mediaExtData);
                    previewController.openCoverEditor();
                }
            }
        });
    }

    @Override
    public void onOffsetChanged(float offset) {
        // Bar offset changes alter the status bar, so it is set up again.
        this.setupStatusBar();
    }

    @Override
    protected boolean isFullScreenStatusBar() {
        // The status bar goes full screen only while the bottom bar's overlay is visible.
        return bottomBar != null && bottomBar.isOverlayVisible();
    }

    @Override
    protected int getStatusBarColorRes() {
        return ResourceIds.ugc_capture_black;
    }

    @Override
    public void onNotFit() {
        // Without a navigation bar the window goes full screen; with one, the bottom bar is
        // shifted by the status bar height.
        if (!NavBarUtils.hasNavigationBar(AppContext.getContext())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 有导航条
            if (bottomBar != null) {
                bottomBar.setOffset(ScreenUtils.getStatusBarHeight());
            }
        }
    }

    @Override
    public void onBottomMarginChanged(float offset) {
        this.setupStatusBar();
    }

    /**
     * Sends the draft to the host only when a receiver is available. The payload is methodid 117
     * plus the draft JSON, or an empty string without a draft. A JSONException is printed and
     * whatever was already put in the object is still sent.
     */
    public void sendCaptureMessage() {
        if (PluginMessenger.isReceiverAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                VideoDraftBean bean = getDraftBean();
                jsonObject.put("methodid", 117);
                jsonObject.put("param", bean != null ? bean.toJson().toString() : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginMessenger.sendToReceiver(jsonObject.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 10 is the cover image pick. A result without a URI passes an empty path, and
            // a cancel resets the pick state.
            if (requestCode == 10) {
                if (previewController != null) {
                    previewController.applyUploadImagePath(data.getData() == null ? ""
                            : data.getData().getPath());
                }
            }
        } else {
            if (resultCode == RESULT_CANCELED) {
                if (requestCode == 10) {
                    if (previewController != null) {
                        previewController.resetPickCover();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first; an open cover is then closed.
        super.onBackPressed();
        if (previewController != null) {
            previewController.closeCoverIfShowing();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        super.pageFrom = "video_cover_edit";
        super.pageSource = getIntent().getStringExtra("preTab");
        super.pageId = getIntent().getStringExtra("preTag");

        fromHost = getIntent().getBooleanExtra("fromHost", false);

        // The layout must be set before initBottomBar and initViews look up their views.
        setContentView(LayoutIds.ugc_select_cover_activity);
        // 初始化底部工具栏
        initBottomBar();
        // init views
        initViews();

        // 解析草稿
        loadDraftData();

        // 根据解析出来的MediaData配置mediaSource
        setupMediaSource();

        // 效果预览处理器
        setupEffects();

        // 异步获取配置数据
        CoverEditLoader coverEditLoader = new CoverEditLoader(this);
        // Results arrive in onCoverEditLoaded.
        coverEditLoader.loadInBackground();
    }

    @Override
    protected void onDestroy() {
        // Releases the source (when built) and the GL view, hides the controller's tools, and
        // unregisters the beauty listener saved in registerPlayListener.
        super.onDestroy();
        if (mediaSource != null) {
            mediaSource.onDestroy();
        }
        previewView.onDestroy();
        if (previewController != null) {
            previewController.hidePickCoverTools();
        }
        FacialBeautyDataManager.getInstance().unPreviewRegister(previewListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the source before the view; onResume restores them in the opposite order.
        if (mediaSource != null) {
            mediaSource.onPause();
        }
        previewView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewView.onResume();

        if (bottomBar != null) {
            // Re-fits the bottom bar in case the navigation bar changed while the screen was away.
            bottomBar.refreshOnNavChange(findViewById(ViewIds.bottom_black_line));
        }

        if (mediaSource != null) {
            mediaSource.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 判断数据是否属于非本地数据
     *
     * @param albumId 地址key值
     * @return true 用网络图片 false不用网络图片
     */
    public boolean isNonLocalSource(String albumId) {
        // An empty key and the two local keys count as local; any other key is non-local, so
        // "family_images" returns false and "abc" returns true.
        if (TextUtils.isEmpty(albumId)) {
            return false;
        }
        if ("local_images".equals(albumId)
                || "family_images".equals(albumId)) {
            return false;
        }
        return true;
    }
}
