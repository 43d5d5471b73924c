/*
 * Runs the cover-editing panel of a video editor: it inflates the cover view from a ViewStub,
 * registers itself as that view's listener and as the CoverDraftManager callback, and switches the
 * MultimediaSource between the video timeline and a single uploaded still image. The chosen cover
 * position is kept in coverPercent and converted through percentMapper with the TimeRange helpers
 * whenever it is passed to or read back from the view. Cover generation is built with
 * CoverRequest.Builder under the sources "default", "smart", "manual" and "form_time" and handed
 * to coverDraftManager, whose results return through onCoverSuccess, onCoverFailed and
 * onDraftLoaded. The setters for the source, host, preview view, tools container and edit data are
 * expected before openCoverEditor, which returns early without a source and sizes text from the
 * preview view.
 */
package com.baidu.ugc.beauty.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackUtils;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcConfig;
import com.baidu.ugc.schemelaunch.LocalAlbumLauncher;
import com.baidu.ugc.playback.control.PlaybackControl;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.draft.verify.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.editvideo.data.MediaExtData;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.textvideo.view.SubtitleEditToolView;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.report.ReportUtils;
import com.baidu.ugc.subtitle.render.TextBitmapRenderer;
import com.baidu.ugc.subtitle.render.TextStickerEditor;
import com.baidu.ugc.timeline.SubtitleReport;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.PreViewPickCoverEditDraftBean;
import com.baidu.ugc.ui.view.PreViewPickCoverView;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ActivityUtils;
import com.baidu.ugc.utils.FileUtils3;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.Logger;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.MediaUtils;
import com.baidu.ugc.utils.ResUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.cover.CoverRequestFactory;
import com.baidu.ugc.utils.cover.draft.CoverDraftCallback;
import com.baidu.ugc.utils.cover.draft.CoverDraftManager;
import com.baidu.ugc.utils.cover.model.CoverRequest;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.nio.Buffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All callbacks from the cover view, the title editor and the cover draft manager land in this one
 * object, so they share the same fields for the text sticker, the upload image and the cover
 * position.
 */
public class CoverEditController extends ActivityReporter implements PreViewPickCoverView.PreViewPickCoverViewListener,
        SubtitleEditToolView.OnTextWordsEditListener, CoverDraftCallback {

    /**
     * 存放封面编辑View
     */
    private UgcPreViewFrameLayout coverContainer;
    /**
     * Looked up once in the constructor and inflated on the first openCoverEditor; when the layout
     * has no such stub this stays null and the editor never opens.
     */
    private final ViewStub coverViewStub;

    /**
     * Null until the first openCoverEditor; onDraftLoaded, onEditPanelShow and
     * restoreCoverState(true) use it without a null check, so they rely on the editor having been
     * opened.
     */
    private PreViewPickCoverView coverView;

    /**
     * Media source whose track 0 is swapped for an uploaded still image while useLocalImage is
     * true and restored by restoreCoverState.
     */
    private MultimediaSource vlogEditManager;

    /**
     * The cover title sticker; its ext values "text", "text_color" and "text_font" decide the
     * placeholder handling and the initial font and colour selection.
     */
    private MultiMediaData textData;
    /**
     * The last applied upload image, kept while the editor is open so the upload tab can reapply
     * it without the album picker; cleared in hideCoverTools.
     */
    private MultiMediaData uploadImageData;

    /**
     * Offered fonts, colours and styles; the first font and first style become the sticker
     * editor's defaults, and the first style is applied when a draft has no title.
     */
    private MediaExtData coverEditData;

    /**
     * Media list parsed from the current draft at construction; stays null without a draft, and
     * its first item is preferred by getCoverMedia.
     */
    private List<MultiMediaData> draftDataList;

    /**
     * While true, onSeek and onFrameSelected do nothing and opening the editor does not seek,
     * because track 0 holds the image.
     */
    private boolean useLocalImage; // 是否用本地图片制作封面

    private RelativeLayout toolsContainer;
    private TextStickerEditor stickerEditor;

    /**
     * Set by onConfirmClick and cleared when a manual cover succeeds or fails; while it is set,
     * hideCoverTools leaves the source on the upload image instead of restoring the video track.
     */
    private boolean uploadImageCovering;

    private PlaybackControl host;

    /**
     * 当前隐藏视图上边缘与预览视图下边缘的距离占预览视图的比例。
     */
    private float scrollOffset;
    private GLMediaPreviewView previewView;

    /**
     * 默认不关闭页面
     */
    private boolean closeOnSuccess = false;

    /**
     * May be null; every conversion of coverPercent goes through the TimeRange helpers with this
     * mapper.
     */
    private TimeRange percentMapper;

    /**
     * Passed unchanged into every cover request built here.
     */
    private float coverOffset = 0.f;

    /**
     * Chooses how the editor positions playback on open: by the current track index when true, by
     * coverPercent when false.
     */
    private boolean isSourceFlag;

    /**
     * 封面在媒体时间轴上的位置百分比
     */
    private float coverPercent;


    /**
     * Computed once from a default cover request in openAlbumPicker and then reused for later
     * picker launches.
     */
    private int[] coverSize;
    /**
     * 选择封面操作管理器
     */
    private CoverDraftManager coverDraftManager;

    private boolean smartCoverEnabled = true;

    /**
     * 本地图库返回的列表信息
     */
    private List<LocalAlbumInfo> albumList;

    /**
     * Restored onto the source whenever the upload image is undone; applyUploadImage clears the
     * source's config while the image is shown.
     */
    private MediaTrackConfig mediaTrackConfig;

    /**
     * Set by openCoverEditor and cleared by hideCoverTools; isCoverShowing also treats a visible
     * cover view as showing.
     */
    private boolean coverShowing;

    /**
     * Registers this object as the draft manager's callback before anything else can trigger a
     * cover request, then reads the draft list only when getCurrentDraft finds a draft for the
     * entry type.
     */
    public CoverEditController(BaseActivity activity, UgcPreViewFrameLayout container) {
        super(activity);
        this.coverContainer = container;
        coverViewStub = (ViewStub) activity.findViewById(R.id.preview_pick_cover_layout_stub);

        coverDraftManager = new CoverDraftManager();
        coverDraftManager.setCallback(this);

        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean != null) {
            draftDataList = MultiMediaData.parseArrayList(draftBean.getMultiMediaDataListStr());
        }
    }

    /**
     * Shows the cover view inside the preview container and turns off dragging there; the access
     * event is reported on every open, not only the first.
     */
    private void attachCoverTools(View toolsView) {
        if (coverContainer != null) {
            coverContainer.showToolsView(toolsView);
            coverContainer.setCanDrag(false);
        }
        if (coverView != null) {
            coverView.onShow();
        }
        // 封面页面访问打点
        reportPage("access", null, null);
    }

    /**
     * The image is handed to the draft manager before the null check, so even a null image reaches
     * it. When an image is already in use, a second one needs a previous one to exist and first
     * undoes it through restoreCoverState(false) without touching the view. The timeline is then
     * disabled and the track config cleared so the still image plays alone as track 0, and seeking
     * to 0 shows it.
     */
    public void applyUploadImage(final MultiMediaData uploadImageData) {
        coverDraftManager.setUploadImageData(uploadImageData);

        if (uploadImageData == null) {
            return;
        }

        if (useLocalImage) { // 更换图片
            if (this.uploadImageData == null) {
                return;
            }
            restoreCoverState(false);
        }

        this.uploadImageData = uploadImageData;
        useLocalImage = true;
        coverDraftManager.setUseLocalImage(true);

        List<MultiMediaData> images = new ArrayList<>();
        images.add(uploadImageData);

        vlogEditManager.setTimelineEnabled(false);
        vlogEditManager.setTrackConfig(null);
        vlogEditManager.replaceMediaList(0, images);
        vlogEditManager.refreshTracks();

        coverView.setUploadImage(uploadImageData.path);
        vlogEditManager.seekTo(0L);
    }

    /**
     * A path that does not exist is ignored; otherwise a type 0 item spanning 0 to 3000 is built
     * from it and applied like a picked image.
     */
    public void applyUploadImagePath(String localImagePath) {
        if (!FileUtils3.fileExists(localImagePath)) {
            return;
        }

        MultiMediaData data = new MultiMediaData();
        data.path = localImagePath;
        data.type = 0;
        data.start = 0;
        data.end = 3000;
        applyUploadImage(data);
    }

    /**
     * Does nothing without the view or while the text editor is already open. The font and colour
     * selections come from the current textData, and placeholder text opens the editor with an
     * empty field instead of the hint.
     */
    private void applyCoverText(String text) {
        if (coverView == null) {
            return;
        }

        if (coverView.isTextEditShowing()) {
            return;
        }

        coverView.setReportListener(new SubtitleEditToolView.ReportListener() {

            @Override
            public void onReport(String page, String action, List<AbstractMap.SimpleEntry<String, String>> ext) {
                reportPage(page, action, ext);
            }
        });

        coverView.setCurrentFont(getTextFontIndex());
        coverView.setCurrentColor(getTextColorIndex());
        coverView.showTextEdit(isDefaultText(text) ? "" : text);
    }

    /**
     * The album picker is limited to one photo and receives the target cover width and height when
     * the size request yields exactly two values.
     */
    public void openAlbumPicker() {
        Bundle bundle = new Bundle();
        bundle.putString("pretag", activity.getPageType());

        bundle.putString("pretag", activity.getPageType());

        // The size is computed only on the first launch, from a default request built around
        // getCoverMedia, and cached in coverSize for later launches.
        int[] size = coverSize;
        if (size == null) {
            CoverRequest.Builder builder = new CoverRequest.Builder();
            builder.setSourceFlag(isSourceFlag);
            builder.setCoverOffset(coverOffset);
            builder.setPlaying(host != null && host.isPlaying());
            builder.setMediaData(getCoverMedia());
            builder.setSource("default");
            CoverRequest request = builder.build();
            size = CoverRequestFactory.build(request);
            coverSize = size;
        }

        if (size != null && size.length == 2) {
            bundle.putInt("width", size[0]);
            bundle.putInt("height", size[1]);
        }

        bundle.putBoolean("video", false);
        bundle.putBoolean("photo", true);
        bundle.putBoolean("moment", false);
        bundle.putBoolean("show_more_video_view", false);
        bundle.putInt("type_jump_to_detail", 1);
        bundle.putInt("key_max_selected_count", 1);
        LocalAlbumLauncher.launchLocalAlbum(activity.getActivity(),
                new LocalAlbumSchemeData().setPreTab(activity.getPageSource()).setPreLoc(activity.getPageTag())
                        .setTabType("photo").setKeySelectedCount(0)
                        .setPageFrom("page_from_preview").setRequestCode(10), bundle);
    }

    public void resetPickCover() {
        if (coverView != null) {
            coverView.selectVideoFrameTab();
        }
    }

    /**
     * Only requests the default cover when the draft manager reports nothing saved, so a cover the
     * user already chose is kept.
     */
    public void saveDefaultCoverIfNeeded() {
        // 保存默认封面。
        if (!coverDraftManager.hasSaved()) {
            reportDefaultCover();
        }
    }

    /**
     * The text is committed before textData is cleared, because commitTextEdit needs textData to
     * remove a placeholder title from the source.
     */
    public void resetCoverState() {
        commitTextEdit();

        textData = null;
        releaseCoverView();
    }

    /**
     * Prefers the first media item of the draft, then the host's media, and returns null when
     * neither exists.
     */
    private MultiMediaData getCoverMedia() {
        if (ListUtils.getItemAt(draftDataList, 0) != null) {
            return ListUtils.getItemAt(draftDataList, 0);
        } else if (host != null) {
            return host.getMediaData();
        } else {
            return null;
        }
    }

    /**
     * Does nothing without the stub or the source. A new sticker editor is built on every open;
     * the view itself is inflated and wired only once.
     */
    public void openCoverEditor() {
        if (coverViewStub == null) {
            return;
        }

        if (vlogEditManager == null) {
            return;
        }

        coverShowing = true;

        // step1 创建封面view
        initStickerEditor();
        vlogEditManager.setEditStickerType("cover_sticker");

        if (coverView == null) {
            coverView = (PreViewPickCoverView) coverViewStub.inflate();
            coverView.setPreViewPickCoverViewListener(this);
            coverView.setOnTextWordsEditListener(this);
            coverView.setCoverEntity(coverEditData);

            // On first inflation the draft manager's default percent becomes coverPercent and,
            // converted, the view's starting position.
            coverPercent = coverDraftManager.getDefaultPercent(); // 获取默认的百分比。
            float percent = TimeRange.fractionOf(percentMapper, coverPercent);
            coverView.setLastPercent(percent);
            coverView.setVlogEditManager(vlogEditManager);
            // Feeding the trimmed-range fraction back through onPercentChanged applies the same
            // trimmed-range rule as a user drag would, so coverPercent ends in the same form
            // either way.
            onPercentChanged(percent);
        }

        // step2 处理已有贴纸
        List<MultiMediaData> stickerList = vlogEditManager.getStickerDataList(false);
        if (!ListUtils.isEmptyList(stickerList)) {
            for (int i = 0; i < stickerList.size(); i++) {
                vlogEditManager.updateCoverSticker(stickerList.get(i));
            }
        }

        coverDraftManager.onEnterEdit();

        // Step3 进入封面编辑页面
        coverView.enterEdit();
        attachCoverTools(coverView);

        // step4 未使用本地图片封面时，定位到当前封面帧
        vlogEditManager.pause();

        if (!useLocalImage) {
            if (isSourceFlag) {
                updateCoverViewData();
                vlogEditManager.seekToIndex(vlogEditManager.getCurrentIndex());
            } else {
                // The seek position is the (trimmed) duration times the trimmed-range fraction, as a
                // drag on the strip seeks; untrimmed, a duration of 20000 and a coverPercent of 0.25
                // seek to 5000.
                vlogEditManager.seekTo((long) (vlogEditManager.getDuration()
                        * TimeRange.fractionOf(percentMapper, coverPercent)));
            }
        }

        // Reported on every open with the activity's page-from value.
        report(activity.getPageFrom(), "click", "cover_icon", null);
    }

    /**
     * Does nothing without the source or a title; a title with real text stays as it is.
     */
    public void commitTextEdit() {
        if (vlogEditManager == null) {
            return;
        }

        if (textData == null) {
            return;
        }

        // Only placeholder text is treated as empty. In that case the cover sticker is cleared
        // and its picture deleted by the editor, and the text-edited flag drops only when no
        // sticker remains.
        if (isDefaultText(textData.getExt("text"))) {
            vlogEditManager.updateCoverSticker(null);
            if (stickerEditor != null) {
                stickerEditor.deleteMedia(textData);
            }
            if (ListUtils.isEmptyList(vlogEditManager.getStickerDataList(false))) {
                coverDraftManager.setTextEdited(false);
            }
        }
    }

    /**
     * Returns the position in the offered colour list whose colour equals the colour parsed from
     * the title's "text_color" JSON, or -1 when there is no list, no saved colour, an unparsable
     * colour or no match. For example, with offered colours A, B, C and a saved colour B, it
     * returns 1.
     */
    private int getTextColorIndex() {
        if (coverEditData == null) {
            return -1;
        }

        List<MediaExtData.TextColor> textColorList = coverEditData.textColors;
        if (ListUtils.isEmptyList(textColorList)) {
            return -1;
        }

        // a title without a colour (or font, below) of its own yet has none to find
        if (textData == null || TextUtils.isEmpty(textData.getExt("text_color"))) {
            return -1;
        }

        for (int i = 0; i < textColorList.size(); i++) {
            MediaExtData.TextColor item = textColorList.get(i);
            if (item == null) {
                continue;

            }

            int color = item.color;
            MediaExtData.TextColor textColor = null;
            try {
                // The saved colour is parsed again for each list entry; a parse failure leaves
                // textColor null and returns -1 at once.
                textColor = MediaExtData.TextColor.parse(new JSONObject(textData.getExt("text_color")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (textColor == null) {
                return -1;

            }
            if (color == textColor.color) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Unlike the colour lookup, the fallback is 0, the first offered font. Entries are matched by
     * name against the font parsed from the title's "text_font" JSON; null or blank names are
     * skipped, and a JSON error ends the search with 0.
     */
    private int getTextFontIndex() {
        if (coverEditData == null) {
            return 0;
        }

        List<MediaExtData.TextFont> textFontList = coverEditData.textFonts;
        if (ListUtils.isEmptyList(textFontList)) {
            return 0;
        }

        if (textData == null || TextUtils.isEmpty(textData.getExt("text_font"))) {
            return 0;
        }

        try {
            for (int i = 0; i < textFontList.size(); i++) {
                MediaExtData.TextFont item = textFontList.get(i);

                if (item == null) {
                    continue;
                }
                String copywriter = item.name;
                if (StringUtils.isBlank(copywriter)) {
                    continue;
                }

                JSONObject jo = new JSONObject(textData.getExt("text_font"));
                MediaExtData.TextFont font = MediaExtData.TextFont.parse(jo);
                if (copywriter.equals(font.name)) {
                    return i;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Converts the draft manager's cover fraction into milliseconds of the source: a fraction of
     * 0.5 on a duration of 10000 gives 5000, while a fraction of exactly 0 returns a fixed 200.
     */
    public long getCoverDurationMs() {
        float fraction = coverDraftManager.getCoverFraction();
        if (fraction == 0.f) {
            return 200;
        }

        return (long) (fraction * vlogEditManager.getDuration());
    }

    /**
     * ids[0] holds the typeface id and ids[1] the pattern id; both stay "-1" unless the text
     * report carries both non-empty values.
     */
    public String[] getCoverTypefaceIds() {
        // Return cover pattern and typeface id.
        String[] ids = {"-1", "-1"};
        PreViewPickCoverEditDraftBean coverEditDraftBean = coverDraftManager.getDraftBean();
        if (coverEditDraftBean == null) {
            return ids;
        } else if (ListUtils.isEmptyList(coverEditDraftBean.mMultiMediaDataList)) {
            return ids;
        }

        String res = SubtitleReport.buildTextReport(coverEditDraftBean.mMultiMediaDataList);
        try {
            JSONObject json = new JSONObject(res);
            String typefaceId = json.optString("typeface_id");
            String patternId = json.optString("pattern_id");

            if (TextUtils.isEmpty(typefaceId) || TextUtils.isEmpty(patternId)) {
                return ids;
            }

            // Each double quote gets a backslash before it, so a typeface id a"b comes back as
            // a\"b.
            ids[0] = typefaceId.replace("\"", "\\\"");
            ids[1] = patternId.replace("\"", "\\\"");
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }

        return ids;
    }

    public float getCoverPercent() {
        return coverPercent;
    }

    public void resetDraftState() {
        coverDraftManager.reset();
    }

    public boolean hasCoverDraft() {
        return coverDraftManager.hasDraft();
    }

    public boolean isSmartEnabled() {
        return smartCoverEnabled;
    }

    /**
     * Never true without an inflated view.
     */
    public boolean isCoverShowing() {
        return coverView != null && (coverShowing || coverView.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns true only when it actually closed the editor, which also stops host looping;
     * otherwise nothing changes.
     */
    public boolean closeCoverIfShowing() {
        if (coverView != null && isCoverShowing()) {
            hideCoverTools();
            if (host != null) {
                host.setLooping(false);
            }
            return true;
        }
        return false;
    }


    /**
     * Uses albumList as last set; setVideoPath and importLocalImage fill it on a worker thread, so
     * it can still be null here. The result arrives in onCoverSuccess with the "smart" source.
     */
    public void reportSmartCover() {
        CoverRequest.Builder builder = new CoverRequest.Builder();
        builder.setSourceFlag(isSourceFlag);
        builder.setCoverOffset(coverOffset);
        builder.setPlaying(host != null && host.isPlaying());
        builder.setMediaData(host == null ? null : host.getMediaData());
        builder.setAlbumList(albumList);
        builder.setMediaList(vlogEditManager != null ? vlogEditManager.getMediaList() : null);
        builder.setSource("smart");
        CoverRequest request = builder.build();
        coverDraftManager.requestCover(request, "smart");
    }

    public void hidePickCoverTools() {
        if (coverView != null) {
            coverView.hideTools();
        }
    }

    /**
     * Clears the upload image and the title, then puts the video track back unless a confirmed
     * cover is still being generated. The hosting activity is finished when still alive, so hiding
     * the editor always ends that screen.
     */
    private void hideCoverTools() {
        this.coverShowing = false;

        uploadImageData = null;
        resetCoverState();

        Logger.debug("hideCoverToolsView mIsUploadImageCovering :" + uploadImageCovering);
        if (!uploadImageCovering) {
            restoreCoverState(true);
        }

        if (ActivityUtils.isAlive(activity)) {
            activity.finish();
        }
    }

    private void releaseCoverView() {
        if (coverView != null) {
            coverView.release();
        }
    }

    /**
     * Does nothing without an activity or source. The landscape size is used when the preview is
     * wider than tall, and the size is divided by the container scale so text keeps its on-screen
     * size in a zoomed preview: a 64-pixel dimension at scale 2 gives 32.
     */
    private void initStickerEditor() {
        if (activity != null && vlogEditManager != null) {
            int fontSize = 0;
            int defaultFont = ResUtils.getDimensionPixelOffset(R.dimen.fontsize32);
            int landFont = ResUtils.getDimensionPixelOffset(R.dimen.fontsize28);
            float param = 1.0f;
            if (previewView.getWidth() > previewView.getHeight()) {
                // 横屏
                fontSize = landFont;
            } else {
                // 竖屏
                fontSize = defaultFont;
            }

            // 预览可以放大，编辑框中的字变小了
            TextBitmapRenderer.getInstance().setFontSize((int) (fontSize * param / coverContainer.getScale()));
            stickerEditor = new TextStickerEditor(activity, vlogEditManager);
            stickerEditor.setText("cover_sticker");

            if (previewView != null) {
                stickerEditor.setCanvasSize(previewView.getWidth(), previewView.getHeight());
            }

            if (coverEditData != null) {
                if (!ListUtils.isEmptyList(coverEditData.textFonts)) {
                    MediaExtData.TextFont font = coverEditData.textFonts.get(0);
                    stickerEditor.setFont(font);
                }
                if (!ListUtils.isEmptyList(coverEditData.textStyles)) {
                    MediaExtData.TextStyle mode = coverEditData.textStyles.get(0);
                    stickerEditor.setTextStyle(mode);
                }
            }
        }
    }

    public void setAlbumList(List<LocalAlbumInfo> list) {
        this.albumList = list;
    }

    /**
     * 是否是默认文字
     */
    private boolean isDefaultText(String text) {
        return StringUtils.isBlank(text)
                || TextUtils.equals(ResUtils.getString(R.string.subtitle_input_chinese_hint), text)
                || TextUtils.equals(ResUtils.getString(R.string.ugc_capture_text_words_hint), text);
    }

    /**
     * 保存封面相关编辑信息
     */
    private void saveCoverEditInfo() {
        PreViewPickCoverEditDraftBean coverEditDraftBean = new PreViewPickCoverEditDraftBean();
        VideoDraftBean draftBean = getCurrentDraft();
        if (draftBean == null) {
            return;
        }

        if (!coverEditDraftBean.parse(draftBean.getCoverEditInfo())) {
            return;
        }

        coverEditDraftBean.mIsUseLocalImage = useLocalImage;
        coverEditDraftBean.mCoverPercent = coverPercent;
        coverEditDraftBean.mUploadLocalImage = coverDraftManager.getUploadImage();
        draftBean.setCoverEditInfo(coverEditDraftBean.toJson().toString());
    }

    /**
     * Reverses applyUploadImage: only acts while useLocalImage is true, restores track 0 and puts
     * back the saved track config.
     */
    private void restoreCoverState(boolean updateView) {
        if (!useLocalImage) {
            return;
        }

        useLocalImage = false;
        vlogEditManager.restoreMediaTrack(0);
        vlogEditManager.setTrackConfig(mediaTrackConfig);
        vlogEditManager.refreshTracks();

        // With updateView, the view is moved to the stored position and coverPercent is derived
        // again through onPercentChanged; when the config has a "blend" track, the frame is
        // refreshed 500 ms later on the main handler, checking coverView again when it runs.
        if (updateView) {
            float percent = TimeRange.fractionOf(percentMapper, coverPercent);
            coverView.setLastPercent(percent);
            coverView.setPercent(coverPercent);
            onPercentChanged(percent);
            if (mediaTrackConfig != null && MediaTrackUtils.hasTrackType(mediaTrackConfig.mediaTracks,
                    "blend")) {
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (coverView != null) {
                            coverView.refreshFrame(coverPercent);
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * 更新当前播放信息
     */
    private void updateCoverViewData() {
        long duration = 0;
        MultiMediaData data = host != null ? host.getMediaData() : null;
        if (data != null) {
            duration = data.end - data.start;
        }
        int currentTrackIndex = vlogEditManager != null ? vlogEditManager.getCurrentIndex() : 0;
        if (coverView != null) {
            coverView.updateVideoInfo(data, duration, currentTrackIndex);
        }
    }


    // Implements
    @Override
    public void onPercentChanged(float percent) {
        if (percentMapper == null || !percentMapper.isTrimmed() || !(percent <= 0.0001f)) {
            coverPercent = TimeRange.toAbsolute(percentMapper, percent);
        }
    }

    @Override
    public void onCoverMediaChanged(String multiPath, String audioPath) {
        if (host != null) {
            host.onMediaChanged(multiPath, audioPath);
        }
    }

    /**
     * With closeOnSuccess the host is muted and the editor closed whatever the source. Otherwise a
     * "smart" success enables smart covers, and a "manual" success ends the pending confirm,
     * returns the source to the video track without moving the view and re-enables the timeline.
     */
    @Override
    public void onCoverSuccess(String source) {
        if (closeOnSuccess) {
            if (host != null) {
                host.setMuted(true);
            }
            hideCoverTools();
        } else {
            if (TextUtils.equals(source, "smart")) {
                // 智能封面保存成功
                setSmartCoverEnabled(true);
            }
            if (TextUtils.equals(source, "manual")) {
                // 当前生成封面手动选取的帧
                Logger.debug("cover onSuccess");
                uploadImageCovering = false;
                restoreCoverState(false);

                vlogEditManager.setTimelineEnabled(true);
            }
        }
    }

    /**
     * Returning to the video-frame tab re-enables the timeline and restores the video track with
     * the view moved to the stored cover position.
     */
    @Override
    public void onCoverTabClick(boolean isTextCover) {
        if (isTextCover) {
            vlogEditManager.setTimelineEnabled(true);
            restoreCoverState(true);

            // 封面文字编辑页点击视频截图打点
            reportPage("click", "video_frame", null);
        }
        Logger.debug("onCoverTabClick");
    }

    /**
     * The album picker opens only when no image has been applied yet; otherwise the kept image is
     * applied again.
     */
    @Override
    public void onUploadTabClick(boolean isUploadImage) {
        if (isUploadImage) {
            if (uploadImageData != null) {
                vlogEditManager.setTimelineEnabled(false);
                applyUploadImage(uploadImageData);
            } else {
                openAlbumPicker();

                // 封面相册视图打点
                reportPage("display", "photo_album_page", null);
            }

            // 封面相册入口点击打点
            reportPage("click", "photo_album", null);
        }
    }

    /**
     * Reads the current frame at the preview's size in a runnable queued on the preview view and
     * then requests a render; a null buffer produces no cover request.
     */
    public void captureCoverFrame() {
        // 生成封面
        previewView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Buffer buffer = vlogEditManager.readPixels(vlogEditManager.getCurrentIndex(),
                        vlogEditManager.getCurrentMediaTime(), previewView.getWidth(), previewView.getHeight());
                if (buffer != null) {
                    reportManualCover(buffer, previewView.getWidth(), previewView.getHeight());
                }
            }
        });
        previewView.requestRender();
    }

    /**
     * The seek to the selected frame is posted 1000 ms later on the main handler, and is skipped
     * entirely while an uploaded image is in use.
     */
    @Override
    public void onFrameSelected(final long pos) {
        // 视频截图或者视频选取
        if (vlogEditManager == null) {
            return;
        }

        if (!useLocalImage) {
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vlogEditManager.seekTo(pos);
                }
            }, 1000);
        }
    }

    /**
     * Seeks at once, unlike onFrameSelected; ignored while an uploaded image is in use.
     */
    @Override
    public void onSeek(long start) {
        if (vlogEditManager == null) {
            return;
        }

        if (!useLocalImage) {
            vlogEditManager.seekTo(start);
        }
    }

    /**
     * Builds a "manual" request around the captured pixels and their size; the outcome returns
     * through onCoverSuccess or onCoverFailed with that source.
     */
    public void reportManualCover(final Buffer buffer, final int bufferWidth, final int bufferHeight) {
        CoverRequest.Builder builder = new CoverRequest.Builder();
        builder.setWidth(bufferWidth);
        builder.setHeight(bufferHeight);
        builder.setSourceFlag(isSourceFlag);
        builder.setPlaying(host != null && host.isPlaying());
        builder.setBuffer(buffer);
        builder.setCoverOffset(coverOffset);
        builder.setMediaData(host == null ? null : host.getMediaData());
        builder.setSource("manual");
        CoverRequest request = builder.build();
        coverDraftManager.requestCover(request, "manual");
    }

    /**
     * The wait flag reaches the draft manager before the frame is captured; the capture is queued
     * even when the source refresh is skipped.
     */
    public void refreshPreview(final boolean waitRender) {
        coverDraftManager.setWaitRender(waitRender);
        if (vlogEditManager != null) {
            vlogEditManager.refreshPreview();
            previewView.requestRender();
        }
        captureCoverFrame();
    }

    /**
     * Any non-null style marks the title as edited. With randomChanged the sticker is left as it
     * is and only the choice is reported; otherwise a missing title is created with the hint text
     * and added as a new sticker (edit index -1), or the existing one (index 0) is restyled.
     */
    @Override
    public void onTextStyleSelected(MediaExtData.TextStyle textStyle, boolean randomChanged) {
        if (textStyle == null) {
            return;
        }
        coverDraftManager.setTextEdited(true);
        if (!randomChanged) {
            if (textData == null) {
                textData = new MultiMediaData();
                textData.setExt("text",
                        ResUtils.getString(R.string.ugc_capture_text_words_hint));
                stickerEditor.setEditIndex(-1);
            } else {
                stickerEditor.setEditIndex(0);
            }
            stickerEditor.addText(116, null, textData, textStyle, null);
        }

        List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>(1);
        // The reported template id is the style id, or its name when the id is empty.
        String templateId = !TextUtils.isEmpty(textStyle.id) ? textStyle.id : textStyle.name;
        extList.add(new AbstractMap.SimpleEntry("cover_mode", templateId));
        reportPage("click", "cover_mode", extList);
    }

    /**
     * Kept in step with the draft manager, which receives the same flag.
     */
    public void setSourceFlag(boolean sourceFlag) {
        isSourceFlag = sourceFlag;
        coverDraftManager.setSourceFlag(sourceFlag);
    }

    /**
     * The cover sticker is appended after the source's other stickers, so it is the last item of
     * the list; onDraftLoaded reads it back from that position.
     */
    @Override
    public PreViewPickCoverEditDraftBean getEditDraftBean() {
        PreViewPickCoverEditDraftBean bean = new PreViewPickCoverEditDraftBean();
        bean.mMultiMediaDataList = vlogEditManager.getStickerDataList(false);
        if (vlogEditManager.getCoverSticker() != null) {
            bean.mMultiMediaDataList.add(vlogEditManager.getCoverSticker());
        }
        bean.mCoverPercent = coverPercent;
        bean.mIsUseLocalImage = useLocalImage;
        bean.mUploadLocalImage = coverDraftManager.getUploadImage();
        return bean;
    }

    /**
     * Only the view's starting position changes; coverPercent itself stays as stored.
     */
    public void setPercentMapper(TimeRange percentMapper) {
        this.percentMapper = percentMapper;
        if (coverView != null) {
            float percent = TimeRange.fractionOf(percentMapper, coverPercent);
            coverView.setLastPercent(percent);
        }
    }

    /**
     * A null draft means no saved cover: the first offered style is applied without touching the
     * sticker and the video-frame tab is selected.
     */
    @Override
    public void onDraftLoaded(PreViewPickCoverEditDraftBean bean) {
        if (bean == null) {
            if (coverEditData != null && !ListUtils.isEmptyList(coverEditData.textStyles)) {
                onTextStyleSelected(coverEditData.textStyles.get(0), true);
            }
            coverView.selectVideoFrameTab();
            return;
        }

        float percent = TimeRange.fractionOf(percentMapper, bean.mCoverPercent);
        coverView.setLastPercent(percent);

        // For an image draft the upload tab is selected and the saved image applied before
        // useLocalImage is copied from the draft.
        if (bean.mIsUseLocalImage) {
            coverView.selectUploadImageTab();
            applyUploadImage(bean.mUploadLocalImage);
        } else {
            coverView.selectVideoFrameTab();
        }

        useLocalImage = bean.mIsUseLocalImage;
        coverDraftManager.setUseLocalImage(useLocalImage);
        // A draft with no sticker list but saved text rebuilds the title as a new sticker and
        // regenerates the cover 1000 ms later; with neither, the first offered style is applied.
        if (ListUtils.isEmptyList(bean.mMultiMediaDataList)) {
            if (!TextUtils.isEmpty(bean.mText)) {
                textData = new MultiMediaData();
                textData.setExt("text", bean.mText);
                stickerEditor.setEditIndex(-1);
                stickerEditor.addText(108, bean.mText, textData, null, null);
                coverDraftManager.setTextEdited(true);

                // 加载完草稿之后生成封面
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPreview(true);
                    }
                }, 1000);
            } else {
                if (coverEditData != null && !ListUtils.isEmptyList(coverEditData.textStyles)) {
                    onTextStyleSelected(coverEditData.textStyles.get(0), true);
                }
            }
        } else {
            // the saved title (getEditDraftBean puts it last) is the cover's title again, as a saved text alone is
            textData = bean.mMultiMediaDataList.get(bean.mMultiMediaDataList.size() - 1);
            vlogEditManager.updateCoverSticker(textData);
        }
    }

    /**
     * Only manual failures are handled: the pending confirm ends and an error toast shows the
     * message; with closeOnSuccess the host is unmuted and the editor closed.
     */
    @Override
    public void onCoverFailed(String source, String msg) {
        if (TextUtils.equals(source, "manual")) {
            uploadImageCovering = false;
            ToastUtils.showError("生成封面失败，请重试！+" + msg);

            if (closeOnSuccess) {
                if (host != null) {
                    host.setMuted(false);
                }
                hideCoverTools();
            }
        }
    }

    /**
     * Drops the current title and releases the cover view.
     */
    public void clearTextData(MultiMediaData textData) {
        this.textData = null;
        releaseCoverView();
    }

    @Override
    protected String getPageName() {
        return "video_cover_edit";
    }

    @Override
    public void onCancelClick(View view) {
        hideCoverTools();

        if (host != null) {
            host.setLooping(false);
        }

        // 取消
        reportPage("click", "cancel_clk", null);
    }

    public void setVlogEditManager(MultimediaSource vlogEditManager) {
        this.vlogEditManager = vlogEditManager;
    }

    /**
     * Restyles the existing title sticker (edit index 0) with the chosen font and reports the font
     * id, or its name when the id is empty.
     */
    @Override
    public void onTextFontSelected(int position, MediaExtData.TextFont textFont) {
        coverDraftManager.setTextEdited(true);
        stickerEditor.setEditIndex(0);
        stickerEditor.addText(124, null, textData, null, textFont);

        List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>(1);
        String templateId = !TextUtils.isEmpty(textFont.id) ? textFont.id : textFont.name;
        extList.add(new AbstractMap.SimpleEntry("cover_title", templateId));
        reportPage("click", "cover_title", extList);

        if (textFont == null || textFont.fontFile == null) {
            return;
        }

        // A font with a file on disk is recorded with the local file manager under its id and type
        // "font", stamped with the current time.
        LocalFileManager.getInstance().upsertFile(textFont.id, "font",
                textFont.fontFile.getAbsolutePath(), System.currentTimeMillis());
    }

    public void setCloseOnSuccess(boolean closeOnSuccess) {
        this.closeOnSuccess = closeOnSuccess;
    }

    @Override
    public void onTextColorSelected(MediaExtData.TextColor textColor) {
        stickerEditor.addTextSticker(124, null, textData, null, null, textColor);
    }

    public void setMediaTrackConfig(MediaTrackConfig mediaTrackConfig) {
        this.mediaTrackConfig = mediaTrackConfig;
    }

    /**
     * Moves the preview up when the bottom of the title would sit below the tools panel. With a
     * tools height of 600, a preview top of 100 and a title at y 500 with height 100 and scaleY 1,
     * the bottom is 700; with a margin of 20 and a preview height of 1000 the preview moves by
     * (700 - 600 + 20) / 1000 = 0.12.
     */
    @Override
    public void onEditPanelShow() {
        if (coverContainer != null) {
            // Holds a pixel height despite its name; when the view reports 0, half of the tools
            // container height is used instead.
            int percent = coverView.getToolsViewHeight();
            if (percent == 0) {
                percent = toolsContainer != null ? toolsContainer.getHeight() / 2 : 0;
            }

            int[] location = new int[2];
            int viewTop = 0;
            if (toolsContainer != null && previewView != null) {
                previewView.getLocationOnScreen(location);
                viewTop = location[1];
            }

            float stickerTop = 0;
            if (textData != null) {
                stickerTop = viewTop + textData.y + textData.height * textData.scaleY;
            }
            if (stickerTop > percent) {
                float offset = stickerTop - percent + ResUtils.getDimensionPixelSize(R.dimen.ds20);
                scrollOffset = offset / previewView.getHeight();
                coverContainer.translatePreview(0, scrollOffset, previewView.getHeight());
            } else {
                scrollOffset = 0;
            }
        }
    }

    /**
     * Opens the album picker again so the applied image can be replaced.
     */
    @Override
    public void onChangeImageClick() {
        Logger.debug("onChangeImageClick");
        openAlbumPicker();

        // 封面相册更换页的相册缩略图点击打点
        reportPage("click", "album_thumbnail", null);
    }

    public void setUploadFlag(boolean uploadFlag) {
        if (coverDraftManager != null) {
            coverDraftManager.setUploadFlag(uploadFlag);
        }
    }

    /**
     * Marks the cover as pending so hiding does not restore the video track, commits the title,
     * saves the cover info into the draft and captures the frame for a manual cover.
     */
    @Override
    public void onConfirmClick(View view) {
        uploadImageCovering = true;

        resetCoverState();
        saveCoverEditInfo();
        coverDraftManager.setUseLocalImage(useLocalImage);
        refreshPreview(true);
        if (host != null) {
            host.setLooping(true);
        }

        // With closeOnSuccess the editor stays open until onCoverSuccess or onCoverFailed closes
        // it.
        if (!closeOnSuccess) {
            hideCoverTools();
        }

        // 点击确定退出预览打点
        reportPage("click", "confirm_clk", null);
    }

    /**
     * Unlike the other requests, the media is the source's first media item, not the host's media.
     */
    public void reportDefaultCover() {
        CoverRequest.Builder builder = new CoverRequest.Builder();
        builder.setSourceFlag(isSourceFlag);
        builder.setCoverOffset(coverOffset);
        builder.setPlaying(host != null && host.isPlaying());
        builder.setMediaData(vlogEditManager != null ? ListUtils.getItemAt(vlogEditManager.getMediaList(), 0) : null);
        builder.setSource("default");
        CoverRequest request = builder.build();
        coverDraftManager.requestCover(request, "default");

        ReportUtils.report(3, "publish_save_cover");
    }

    /**
     * The cover time is scaleToRange of coverPercent multiplied by 1000: a scaled value of 4
     * requests time 4000.
     */
    public void reportFormTimeOffset() {
        CoverRequest.Builder builder = new CoverRequest.Builder();
        builder.setSourceFlag(isSourceFlag);
        builder.setCoverOffset(coverOffset);
        builder.setPlaying(host != null && host.isPlaying());
        builder.setMediaData(host == null ? null : host.getMediaData());
        builder.setTimeMs(TimeRange.scaleToRange(percentMapper, coverPercent) * 1000L);
        builder.setSource("form_time");
        CoverRequest request = builder.build();
        coverDraftManager.requestCover(request, "form_time");
    }

    /**
     * Uses the same "form_time" source as reportFormTimeOffset, with a time of 0.
     */
    public void reportFormTimeZero() {
        CoverRequest.Builder builder = new CoverRequest.Builder();
        builder.setSourceFlag(isSourceFlag);
        builder.setCoverOffset(coverOffset);
        builder.setPlaying(host != null && host.isPlaying());
        builder.setMediaData(host == null ? null : host.getMediaData());
        builder.setTimeMs(0L);
        builder.setSource("form_time");
        CoverRequest request = builder.build();
        coverDraftManager.requestCover(request, "form_time");
    }

    public void setSmartCoverEnabled(boolean smartCoverEnabled) {
        this.smartCoverEnabled = smartCoverEnabled;
    }

    /**
     * Every change marks the title as edited and rewrites the existing sticker (edit index 0) with
     * the new text.
     */
    @Override
    public void onTextChanged(String text) {
        coverDraftManager.setTextEdited(true);
        stickerEditor.setEditIndex(0);
        stickerEditor.addText(108, text, textData, null, null);
    }

    public void setHost(PlaybackControl host) {
        this.host = host;
    }

    public void setToolsContainer(RelativeLayout toolsContainer) {
        this.toolsContainer = toolsContainer;
    }

    /**
     * Moves the preview back by the offset saved in onEditPanelShow.
     */
    @Override
    public void onEditPanelHide() {
        if (coverContainer != null) {
            coverContainer.translatePreview(scrollOffset, 0, previewView.getHeight());
        }
    }

    /**
     * When the same title is chosen again with the view open, a placeholder title is first
     * rewritten with the hint string and the text editor opened; the data is stored in every case.
     */
    public void setTextData(MultiMediaData data, boolean refresh) {
        if (coverView != null && data != null && data.equals(textData)) {
            String text = data.getExt("text");
            if (isDefaultText(text)) {
                stickerEditor.setEditIndex(0);
                stickerEditor.addText(108, ResUtils.getString(
                        R.string.subtitle_input_chinese_hint), textData, null, null);
            }
            applyCoverText(text);
        }
        textData = data;
    }

    /**
     * A param of 0 is ignored, avoiding a division by zero; otherwise the orientation's font size
     * is divided by param, so a 64-pixel dimension with param 2 gives 32.
     */
    public void updateFontSize(float param) {
        if (activity != null && vlogEditManager != null && param != 0) {
            int fontSize = 0;
            int defaultFont = ResUtils.getDimensionPixelOffset(R.dimen.fontsize32);
            int landFont = ResUtils.getDimensionPixelOffset(R.dimen.fontsize28);
            if (previewView.getWidth() > previewView.getHeight()) {
                // 横屏
                fontSize = landFont;
            } else {
                // 竖屏
                fontSize = defaultFont;
            }

            TextBitmapRenderer.getInstance().setFontSize((int) (fontSize * 1.0f / param));
        }
    }

    public void setCoverEditData(MediaExtData data) {
        this.coverEditData = data;
    }

    /**
     * 根据本地文件路径生成相册列表信息
     */
    public void importLocalImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalAlbumInfo> mInfos = new ArrayList<>();
                LocalAlbumInfo item = new LocalAlbumInfo();
                item.mediaType = 1;
                item.startTime = 0;
                item.endTime = MediaUtils.getMediaDuration(path);
                item.duration = MediaUtils.getMediaDuration(path);
                item.path = path;
                mInfos.add(item);
                setAlbumList(mInfos);
            }
        });
    }

    public void setCoverOffset(float coverOffset) {
        this.coverOffset = coverOffset;
    }

    public void setPreviewView(GLMediaPreviewView previewView) {
        this.previewView = previewView;
    }

    /**
     * Entry type 1 uses the current draft and 2 the backup draft; any other type means there is no
     * draft.
     */
    private VideoDraftBean getCurrentDraft() {
        int type = UgcConfig.entryType;
        if (type == 1) {
            return DraftManager.getInstance().getCurrentDraft();
        } else if (type == 2) {
            return DraftManager.getInstance().getBackupDraft();
        } else {
            return null;
        }
    }

    /**
     * A single recorded or picked video: the smart cover reads it as a one-item album list (the
     * duration is read off the main thread).
     */
    public void setVideoPath(final String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalAlbumInfo> infoList = new ArrayList<>();
                LocalAlbumInfo info = new LocalAlbumInfo();
                info.mediaType = 1;
                info.startTime = 0;
                info.endTime = com.baidu.ugc.utils.MediaInfoUtil.getVideoDuration(videoPath);
                info.duration = info.endTime;
                info.path = videoPath;
                infoList.add(info);
                setAlbumList(infoList);
            }
        });
    }
}
