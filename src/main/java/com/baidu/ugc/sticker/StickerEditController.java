/*
 * Runs the sticker-editing mode of a video preview. A click on the sticker entry view inflates the
 * edit panel from a ViewStub, pauses playback, rebuilds the timeline and snapshots the current
 * stickers. Panel events (picking a sticker, selecting a timeline item, dragging range handles,
 * play/pause) become calls on the MultimediaSource and the timeline shaft. Progress callbacks move
 * the shaft cursor and drop the selection once playback leaves the selected sticker's range.
 * Confirm reports the chosen sticker ids and keeps the edits; close compares the JSON of the
 * snapshot with the current data and asks before restoring it.
 */
package com.baidu.ugc.sticker;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.JsonBridge;
import com.baidu.ugc.bean.EditFeatureConfig;
import com.baidu.ugc.bean.BaseConfig;
import com.baidu.ugc.dimen.DimenIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.StickerTimelineItem;
import com.baidu.ugc.editvideo.data.TimelineItem;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.editvideo.record.source.multimedia.PlayProgressListener;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.plugin.shell.activity.SuperBaseActivity;
import com.baidu.ugc.localfile2.LocalFileManager;
import com.baidu.ugc.richstickervideo.view.StickerEditLayout;
import com.baidu.ugc.richstickervideo.view.shaft.MultSubRichStickerLayout;
import com.baidu.ugc.richstickervideo.view.shaft.VideoShaft;
import com.baidu.ugc.sticker.resource.RichStickerResource;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.module.ConfirmDialog;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.ResourceUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class StickerEditController implements View.OnClickListener, StickerEditLayout.StickerSelectedListener,
        BottomOperateBar.OnOperationClickListener, StickerEditLayout.PlayControlListener,
        PlayProgressListener, MultSubRichStickerLayout.OnSubtitleRangeChangeListener {
    /**
     * Supplied through setMultimediaSource; several callbacks (onStickerSelected, onRangeChanged,
     * onItemSelected, refreshShaftItems) use it without a null check, so it must be set before the
     * panel is used.
     */
    private MultimediaSource multimediaSource;
    private OnStickerEditListener stickerEditListener;
    private StickerEditLayout stickerEditLayout;
    /**
     * Set true in enterEditMode and false in exitEditMode; isEditing also treats a visible panel
     * as editing.
     */
    private boolean editing;
    /**
     * Created on the first close that finds changes and reused afterwards; its button listeners
     * are set again on every show.
     */
    private ConfirmDialog backDialog;
    /**
     * Snapshot taken at the end of enterEditMode; hasStickerChanged compares against it and the
     * close dialog restores it together with originSegmentList.
     */
    private List<MultiMediaData> originMediaList;
    private List<MediaSegment> originSegmentList;
    private JsonBridge jsonBridge;
    /**
     * Timeline item whose range checkSelectionRange watches during playback; null means nothing is
     * watched.
     */
    private TimelineItem selectedItem;
    public String reportPage = "video_chartlet_edit";
    private String tab = "";
    private String tag = "";
    private String preTab = "";
    private String preTag = "";
    private String source = "";
    private String location = "";
    /**
     * -1 means no sticker is selected; any other value makes onStickerSelected replace the sticker
     * at that index instead of adding a new one.
     */
    private int selectedIndex = -1;
    private BaseActivity activity;
    private GLMediaPreviewView previewView;
    private UgcPreViewFrameLayout previewLayout;
    private View stickerEntryView;
    private final ViewStub stickerStub;

    /**
     * The activity must also be an MAActivity, because both view lookups cast it; the entry view
     * is wired to this controller's onClick here.
     */
    public StickerEditController(BaseActivity activity, UgcPreViewFrameLayout previewLayout,
                                 GLMediaPreviewView previewView) {
        this.activity = activity;
        this.previewView = previewView;
        this.previewLayout = previewLayout;
        stickerEntryView = ((MAActivity) activity).findViewById(ResourceIds.ugc_capture_sticker);
        stickerStub = (ViewStub) ((MAActivity) this.activity).findViewById(ResourceIds.ugc_preview_stub_drag_sticker);
        stickerEntryView.setOnClickListener(this);
        // The entry's visibility follows the sticker feature switch only when both the preview
        // config and its stickerConfig exist; otherwise the layout's own visibility is kept.
        EditFeatureConfig mPreviewConfigEntity = UgcSdk.getInstance().getStartData().mPreviewConfigEntity;
        if (mPreviewConfigEntity != null) {
            BaseConfig stickerConfig = mPreviewConfigEntity.stickerConfig;
            if (stickerConfig != null) {
                setStickerEntryVisible(stickerConfig.enabled);
            }
        }
    }

    /**
     * Needs the panel to be inflated already; callers reach it only after stickerEditLayout has
     * been checked or created.
     */
    private boolean isEditLayoutVisible() {
        return stickerEditLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Pauses only when the source is playing, so calling it while already paused has no effect.
     */
    private void pausePlay() {
        MultimediaSource source = multimediaSource;
        if (source != null && source.isPlaying()) {
            multimediaSource.pause();
        }
    }

    private void seekTo(long position) {
        MultimediaSource source = multimediaSource;
        if (source != null) {
            source.seekTo(position);
        }
    }

    /**
     * Detects edits by serializing the snapshot and the source's current sticker data to JSON and
     * comparing the two strings; with no source it reports no change, so close exits without
     * asking.
     */
    private boolean hasStickerChanged() {
        if (multimediaSource == null) {
            return false;
        }
        if (jsonBridge == null) {
            jsonBridge = new JsonBridge();
        }
        return !TextUtils.equals(jsonBridge.toJson(originMediaList),
                jsonBridge.toJson(multimediaSource.getStickerDataList(false)));
    }

    // Drops the selection once playback leaves the selected sticker's time range.
    private void checkSelectionRange(long position, TimelineItem item) {
        // A 50 ms margin applies on both sides: for an item spanning 1000–4000 ms, positions
        // 950–4050 keep the selection, while 949 or 4051 clears it in the source and informs the
        // shaft.
        if (item != null && (position < item.startTime - 50L || position > item.endTime + 50L)) {
            multimediaSource.clearStickerSelection();
            StickerEditLayout layout = this.stickerEditLayout;
            if (layout != null && layout.getVideoShaft() != null) {
                this.stickerEditLayout.getVideoShaft().onPositionOutOfRange(position, item);
            }
        }
    }

    /**
     * Inflates the stub at most once, since later calls find stickerEditLayout set; the panel
     * starts INVISIBLE and is shown through animateIn in enterEditMode.
     */
    private void inflateEditLayout() {
        ViewStub stub = stickerStub;
        if (stub != null && stickerEditLayout == null) {
            (stickerEditLayout = (StickerEditLayout) stub.inflate()).setVisibility(View.INVISIBLE);
            // The controller registers as the panel's click, play-control and operation listener,
            // and the panel receives the activity, which must be a UgcVideoPreviewActivity.
            stickerEditLayout.setOnOperationLayoutClickListener(this);
            stickerEditLayout.setOnPlayContorlListener(this);
            stickerEditLayout.setOnDoOperateListener(this);
            setPreviewActivity((UgcVideoPreviewActivity) activity);
            if (stickerEditLayout.getVideoShaft() != null) {
                stickerEditLayout.getVideoShaft().setSubtitleRangeChangeListener(this);
            }
            if (stickerEditLayout.getVideoShaft() != null) {
                stickerEditLayout.getVideoShaft().setOnSeekListener(new VideoShaft.OnSeekListener() {
                    @Override
                    public void onSeek(float ratio) {
                        StickerEditController.this.pausePlay();
                        // The shaft reports a fraction of the whole video: with a 10000 ms
                        // duration, a ratio of 0.25 pauses playback and seeks to 2500 ms.
                        long position = (long) (StickerEditController.this.multimediaSource.getDuration() * ratio);
                        StickerEditController.this.seekTo(position);
                    }
                });
            }
        }
    }

    /**
     * Always false before the panel has been inflated, whatever the editing flag holds.
     */
    public boolean isEditing() {
        StickerEditLayout layout = this.stickerEditLayout;
        return layout != null && (editing || layout.getVisibility() == View.VISIBLE);
    }

    /**
     * Rebuilds timeline items from the source's "sticker" segments, and the action decides what
     * happens to the shaft and the selection. For "add" or "swap", the last item becomes selected:
     * with 3 segments, selectedIndex becomes 2. "init" and "delete" refresh the shaft and clear
     * the selection. "update" with a selection only moves selectedItem to the last item without
     * refreshing the shaft, and any other action changes nothing.
     */
    public void refreshShaftItems(String action) {
        List<MediaSegment> segments = multimediaSource.getStickerSegments("sticker");
        if (!ListUtils.isEmptyList(segments)) {
            List<TimelineItem> items = new ArrayList<>();
            for (MediaSegment segment : segments) {
                TimelineItem item = new StickerTimelineItem();
                item.startTime = segment.start;
                item.endTime = segment.end;
                items.add(item);
            }
            if (getSubtitleShaft() != null) {
                if (!TextUtils.equals(action, "swap") && !TextUtils.equals(action, "add")) {
                    if (!TextUtils.equals(action, "init") && !TextUtils.equals(action, "delete")) {
                        if (TextUtils.equals(action, "update") && selectedIndex >= 0) {
                            selectedItem = ListUtils.getLastItem(items);
                        }
                    } else {
                        getSubtitleShaft().setItems(items, "sticker");
                        selectedIndex = -1;
                        selectedItem = null;
                    }
                } else {
                    selectedIndex = items.size() - 1;
                    selectedItem = ListUtils.getLastItem(items);
                    getSubtitleShaft().setItems(items, "sticker");
                    getSubtitleShaft().selectItem(selectedItem, false);
                }
            }
        } else if (getSubtitleShaft() != null) {
            selectedIndex = -1;
            getSubtitleShaft().setItems(null, "sticker");
        }
    }

    /**
     * Consumes the back press only when the panel is visible, in which case edit mode is exited
     * without restoring the snapshot; in every other case it returns false so the caller handles
     * back.
     */
    public boolean onBackPressed() {
        if (stickerEditLayout == null) {
            return false;
        }
        if (!isEditing()) {
            return false;
        }
        if (isEditLayoutVisible()) {
            exitEditMode(stickerEditLayout);
            return true;
        }
        return false;
    }

    public void resetSelection() {
        StickerEditLayout layout = this.stickerEditLayout;
        // The shaft selection is left alone while an item is being dragged, but the panel state
        // and selectedIndex are always reset.
        if (layout != null && !layout.isItemDragging() && this.stickerEditLayout.getVideoShaft() != null) {
            this.stickerEditLayout.getVideoShaft().clearSelection();
        }
        StickerEditLayout layout1 = this.stickerEditLayout;
        if (layout1 != null) {
            layout1.resetSelectedState();
        }
        selectedIndex = -1;
    }

    public void releaseShaft() {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null && layout.getVideoShaft() != null) {
            this.stickerEditLayout.getVideoShaft().release();
        }
    }

    public void setMultimediaSource(MultimediaSource source) {
        multimediaSource = source;
    }

    /**
     * These values are sent only by the click report in onClick; doReport passes only preTab and
     * preTag.
     */
    public void setReportParams(String tab, String tag, String preTab, String preTag, String source) {
        this.tab = tab;
        this.tag = tag;
        this.preTab = preTab;
        this.preTag = preTag;
        this.source = source;
    }

    public void setOnStickerEditListener(OnStickerEditListener listener) {
        stickerEditListener = listener;
    }

    public void setStickerEntryVisible(boolean visible) {
        stickerEntryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPreviewActivity(UgcVideoPreviewActivity previewActivity) {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null) {
            layout.setUgcVideoPreviewActivity(previewActivity);
        }
    }

    /**
     * Steps run in order: reset the shaft time scale, inflate the panel, report access, set the
     * edit type and clear the source selection, show the panel and turn off preview dragging,
     * animate the panel in, request stickers, rebuild the shaft with "init", then snapshot. The
     * snapshot comes last so that it captures the state the user starts editing from.
     */
    public void enterEditMode() {
        UgcSdk.StartData startData = UgcSdk.getInstance().getStartData();
        if (startData != null && startData.mPreviewConfigEntity != null
                && startData.mPreviewConfigEntity.stickerConfig != null) {
            // timeScale is a static field, so this reset affects every VideoShaft, and it happens
            // only when the start data carries a sticker config.
            VideoShaft.timeScale = 1.0F;
        }
        inflateEditLayout();
        doReport("access", null, null);
        editing = true;
        MultimediaSource source = multimediaSource;
        if (source != null) {
            source.setEditStickerType("sticker");
            multimediaSource.clearStickerSelection();
        }
        UgcPreViewFrameLayout layout = previewLayout;
        if (layout != null) {
            layout.showToolsView(this.stickerEditLayout);
            previewLayout.setCanDrag(false);
        }
        StickerEditLayout editLayout = this.stickerEditLayout;
        if (editLayout != null) {
            editLayout.animateIn();
        }
        loadStickerData();
        refreshShaftItems("init");
        // Snapshot of the current stickers, restored when the edit is discarded.
        MultimediaSource source1 = multimediaSource;
        if (source1 != null) {
            originMediaList = source1.getStickerDataList(true);
            originSegmentList = multimediaSource.getStickerSegments(true);
        }
    }

    /** The sticker panel's clicks are reported like the controller's own. */
    @Override
    public void onStickerClick(String event, String panel, List<AbstractMap.SimpleEntry<String, String>> params) {
        doReport(event, panel, params);
    }

    /**
     * Does nothing when no report callback is registered; every report uses reportPage and the
     * start data's mPreLoc, which requires getStartData to be non-null.
     */
    public void doReport(String type, String value, List<AbstractMap.SimpleEntry<String, String>> extras) {
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport(type, value, reportPage, null, null, preTab, preTag,
                            UgcSdk.getInstance().getStartData().mPreLoc, extras);
        }
    }

    public void onPlayStatusChanged(boolean playing, float progress) {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null && layout.getVideoShaft() != null) {
            this.stickerEditLayout.getVideoShaft().updatePlayStatus(playing, progress);
        }
    }

    @Override
    public void onPlayControl() {
        MultimediaSource source = multimediaSource;
        if (source != null) {
            if (source.isPlaying()) {
                multimediaSource.pause();
                OnStickerEditListener listener = stickerEditListener;
                if (listener != null) {
                    listener.onPauseStateChanged(true);
                }
            } else {
                multimediaSource.resume();
                OnStickerEditListener listener = stickerEditListener;
                if (listener != null) {
                    listener.onPauseStateChanged(false);
                }
                StickerEditLayout layout = this.stickerEditLayout;
                if (layout != null && layout.getVideoShaft() != null) {
                    this.stickerEditLayout.getVideoShaft().clearSelection();
                    multimediaSource.clearStickerSelection();
                }
            }
        }
    }

    @Override
    public void onRightClick(View view) {
        List<AbstractMap.SimpleEntry<String, String>> extras = new ArrayList<>();
        MultimediaSource source = multimediaSource;
        if (source != null) {
            List<String> extList = MultiMediaData.getExtList(source.getStickerDataList(false), "sticker_id");
            if (!ListUtils.isEmptyList(extList)) {
                if (jsonBridge == null) {
                    jsonBridge = new JsonBridge();
                }
                String stickerIds = jsonBridge.toJson(extList);
                extras.add(new AbstractMap.SimpleEntry<>("sticker_pic", stickerIds));
            }
        }
        doReport("click", "chartlet_confirm", extras);
        exitEditMode(stickerEditLayout);
    }

    /**
     * Clears only the source's selection; the shaft and selectedIndex are left as they are.
     */
    public void onUnselect() {
        MultimediaSource source = multimediaSource;
        if (source != null) {
            source.clearStickerSelection();
        }
    }

    @Override
    public void onStickerSelected(RichStickerResource stickerItem) {
        pausePlay();
        MultiMediaData data = new MultiMediaData();
        data.path = stickerItem.getLocalPath();
        data.type = 0;
        data.start = 0L;
        data.end = 3000L;
        data.scaleType = "adaptive";
        data.frameFps = stickerItem.fps;
        data.frameSuffix = stickerItem.suffix;
        data.frameCount = stickerItem.frameCount;
        data.setExt("sticker_id", stickerItem.resourceId);
        data.width = ResourceUtils.getDimensionPixelSize(DimenIds.ds240);
        data.height = ResourceUtils.getDimensionPixelSize(DimenIds.ds240);
        // Place the new sticker in the middle of the preview.
        data.x = (previewView.getWidth() - data.width) / 2.0F;
        data.y = (previewView.getHeight() - data.height) / 2.0F;
        int index = this.selectedIndex;
        // A selected sticker is replaced at its index; otherwise the new sticker is appended.
        if (index > -1) {
            multimediaSource.updateSticker(index, data, "sticker");
        } else {
            multimediaSource.addSticker(data, "sticker");
        }
        // The resource's local file is recorded in LocalFileManager under the "rich_sticker"
        // category, stamped with the current time.
        if (stickerItem != null && stickerItem.localFile != null) {
            LocalFileManager.getInstance()
                    .upsertFile(stickerItem.localFile.getName(), "rich_sticker", stickerItem.localFile.getAbsolutePath(),
                            System.currentTimeMillis());
        }
    }

    @Override
    public void onLeftClick(View view) {
        doReport("click", "chartlet_close", null);
        // Changed stickers are restored only once the dialog is confirmed; cancel keeps them.
        if (hasStickerChanged()) {
            if (backDialog == null) {
                backDialog = new ConfirmDialog(((SuperBaseActivity) activity).getActivity());
            }
            ConfirmDialog dialog = backDialog;
            dialog.setTitle(StringRes.extract_subtitle_back_title);
            dialog.setMessage(StringRes.extract_subtitle_back_tip);
            dialog.setNegativeButton(StringRes.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StickerEditController.this.backDialog.dismiss();
                }
            });
            dialog.setPositiveButton(StringRes.ugc_draft_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restores both snapshot lists into the source before leaving, so the edits
                    // made in this session are dropped.
                    if (StickerEditController.this.multimediaSource != null) {
                        StickerEditController.this.multimediaSource.restoreStickerData(
                                StickerEditController.this.originMediaList,
                                StickerEditController.this.originSegmentList);
                    }
                    StickerEditController.this.backDialog.dismiss();
                    if (StickerEditController.this.isEditLayoutVisible()) {
                        StickerEditController controller = StickerEditController.this;
                        controller.exitEditMode(controller.stickerEditLayout);
                    }
                }
            });
            dialog.show();
        } else if (isEditLayoutVisible()) {
            exitEditMode(stickerEditLayout);
        }
    }

    @Override
    public void onRangeChanged(int index, TimelineItem item, int dragSide) {
        MultimediaSource source = multimediaSource;
        if (source != null) {
            source.updateStickerRange(index, "sticker", item.startTime, item.endTime);
        }
        // The panel must already exist here, because its shaft is read without a null check.
        VideoShaft videoShaft = this.stickerEditLayout.getVideoShaft();
        if (videoShaft != null && item != null) {
            if (dragSide == 1) {
                float time = item.startTime;
                videoShaft.scrollToPosition(time / multimediaSource.getDuration());
                seekTo((long) time);
            } else if (dragSide == 2) {
                float time = item.endTime;
                videoShaft.scrollToPosition(time / multimediaSource.getDuration());
                seekTo((long) time);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == stickerEntryView) {
            OnStickerEditListener listener = stickerEditListener;
            if (listener != null) {
                listener.onEditStateChanged(true);
            }
            enterEditMode();
            pausePlay();
            OnStickerEditListener listener1 = stickerEditListener;
            if (listener1 != null) {
                listener1.onPauseStateChanged(true);
            }
            seekTo(0L);
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doClickReport("video_chartlet", tab, tag, location, preTab, preTag, source, null);
            }
        }
    }

    @Override
    public void onItemSelected(int index, boolean selected, TimelineItem item, boolean pause) {
        MultimediaSource source = multimediaSource;
        if (source != null) {
            source.selectSticker(index, "sticker");
        }
        this.selectedIndex = index;
        this.selectedItem = item;
        if (item instanceof StickerTimelineItem) {
            if (pause) {
                pausePlay();
            }
            VideoShaft videoShaft = stickerEditLayout.getVideoShaft();
            if (videoShaft != null && item != null) {
                videoShaft.scrollToPosition((float) item.startTime / multimediaSource.getDuration());
                seekTo(item.startTime + 50L);
            }
        }
    }

    @Override
    public void onProgress(long position, long duration) {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null && layout.getMeasuredWidth() != 0) {
            StickerEditLayout layout1 = this.stickerEditLayout;
            if (layout1 != null && layout1.getVideoShaft() != null) {
                this.stickerEditLayout.getVideoShaft().setCurrentRelativelyPosition((float) position / duration);
            }
            checkSelectionRange(position, selectedItem);
        }
    }

    public void setPlayState(boolean playing) {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null) {
            layout.updatePlayIcon(playing);
        }
    }

    public View getStickerEntryView() {
        return stickerEntryView;
    }

    /**
     * Returns null before the panel has been inflated or when it has no shaft; refreshShaftItems
     * relies on this to skip updates.
     */
    public MultSubRichStickerLayout getSubtitleShaft() {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null && layout.getVideoShaft() != null) {
            return this.stickerEditLayout.getVideoShaft().getSubtitleShaft();
        }
        return null;
    }

    /**
     * Leaves edit mode without touching sticker data. The listener is told that editing has ended
     * and playback is no longer paused, the edit type is cleared, playback restarts, the panel is
     * hidden, preview dragging comes back and the video seeks to 0. stickerEditLayout must not be
     * null, because animateOut is called on it directly.
     */
    public void exitEditMode(View view) {
        editing = false;
        OnStickerEditListener listener = stickerEditListener;
        if (listener != null) {
            listener.onEditStateChanged(false);
            stickerEditListener.onPauseStateChanged(false);
        }
        MultimediaSource source = multimediaSource;
        if (source != null) {
            source.setEditStickerType("");
            multimediaSource.start();
        }
        UgcPreViewFrameLayout layout = previewLayout;
        if (layout != null) {
            layout.hideToolsView(view);
            previewLayout.setCanDrag(true);
        }
        seekTo(0L);
        stickerEditLayout.animateOut();
    }

    /**
     * Has no effect before the panel exists; enterEditMode calls it right after inflating.
     */
    public void loadStickerData() {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null) {
            layout.requestStickers();
        }
    }

    /** While the preview is being dragged the sticker panel is disabled. */
    public void setLayoutEnabled(boolean enabled) {
        StickerEditLayout layout = this.stickerEditLayout;
        if (layout != null) {
            layout.setEnabled(enabled);
        }
    }

    /**
     * The pause callback fires with true when the entry is clicked or play-control pauses, and
     * with false on resume or exit. The edit callback fires with true on entry and false on exit.
     */
    public interface OnStickerEditListener {
        void onPauseStateChanged(boolean paused);

        void onEditStateChanged(boolean editing);
    }
}
