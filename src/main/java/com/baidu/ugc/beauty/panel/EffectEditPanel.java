/*
 * Drives a bottom edit panel over a video preview where the user lays timed filter effects and a
 * sticker time range onto the clip. It keeps a working copy of the effect data beside an untouched
 * snapshot, so Save can commit and Close can offer to discard. New effects come from the filter
 * view's callbacks into addMagicEffect and createSegment, which append to the shared segments list
 * and shader-config map; notifySegmentsChanged then pushes both to the change listener and the
 * player. While effectPending is set, the 10 ms progress timer keeps stretching the last effect's
 * end to the playhead, and the selection callback fixes the final end. Callers set the player,
 * time mapper and data before show(), which inflates the views on first use; setEffectData touches
 * seekBar and backButton, so it needs the views inflated first.
 */
package com.baidu.ugc.beauty.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffect;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.StickerTimeRange;
import com.baidu.ugc.capture.manager.EffectManager;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.l0.d.listener.EffectCallback;
import com.baidu.ugc.l0.e.effectjson.EffectJson;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.editvideo.view.EffectTabLayout;
import com.baidu.ugc.editvideo.editvideo.view.SelectFilterEffectView;
import com.baidu.ugc.editvideo.editvideo.view.SelectStickerView;
import com.baidu.ugc.editvideo.editvideo.view.SelectTimeEffectView;
import com.baidu.ugc.editvideo.magicmusic.EffectSelectRangeView;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.MagicSeekBar;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.record.preview.GLMediaPreviewView;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.module.RecordRatioConfig;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;
import com.baidu.ugc.utils.executor.ThreadPool;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class implements the tab, click and sticker listener interfaces itself, so the tab layout,
 * the buttons and the sticker view all call back into this one object through onTabSelected,
 * onClick and the sticker callbacks below.
 */
public class EffectEditPanel implements EffectTabLayout.TabSelectedListener, View.OnClickListener,
        SelectStickerView.StickerSelectedListener, SelectStickerView.StickerResourceListener {

    private UgcPreViewFrameLayout previewFrame;

    private BaseActivity activity;
    private GLMediaPreviewView previewView;
    private RelativeLayout tipsLayout;
    /**
     * Playback source that the panel pauses, seeks and plays. setupSeekBar and several handlers
     * dereference it without a null check, so it has to be set through setPlayer before the first
     * show().
     */
    MultimediaSource player;
    private MagicSeekBar seekBar;
    private ViewStub effectStub;
    private LinearLayout effectPanel;
    private LinearLayout backButton;
    private SelectFilterEffectView filterView;
    private SelectTimeEffectView timeView;
    private SelectStickerView stickerView;
    private EffectTabLayout tabLayout;
    private ImageView closeButton;
    private ImageView saveButton;
    private ImageView playButton;
    /**
     * Page and source values passed into every report call in this class; filled by setReportInfo.
     */
    protected String reportPage = "";
    protected String reportSource = "";
    private TextView tipText;
    /**
     * Sticker being edited in the panel; its start and end times are rewritten while the user
     * drags the seek-bar range handles.
     */
    private StickerTimeRange currentSticker;
    /**
     * Last committed sticker: set by setInitialSticker and on Save, and copied back into
     * currentSticker when the user confirms discarding changes.
     */
    private StickerTimeRange pendingSticker;
    private EditCallback callback;
    private StickerSelectListener stickerListener;
    /**
     * Gates the progress timer and back-press handling; set in show() and cleared in closePanel().
     */
    private boolean visible = false;
    /**
     * False while the background effect preload runs, true again once it finishes on the main
     * thread.
     */
    private boolean ready;
    private boolean stickerAtStart;
    /**
     * Clip window used to convert between player positions and absolute effect and sticker times.
     * It may be null: then isStickerInRange accepts any sticker and the undo path uses plain list
     * order.
     */
    private TimeRange timeMapper;

    // 比例
    private float aspectRatio = 0f;
    /**
     * Whether the sticker list loaded; decides whether the tips layout shows on the sticker tab.
     */
    private boolean tipVisible;

    /**
     * Render segments built from effectData's magic-effect list. In the undo path without a clip
     * window the same index is removed from both lists, so the two lists are expected to stay
     * parallel.
     */
    private List<MediaSegment> segments;
    /**
     * Shader configs keyed by each effect's shaderConfigKey; cleared and rebuilt together with
     * segments.
     */
    private Map<String, ShaderConfig> shaderConfigs;
    private EffectChangeListener changeListener;
    /**
     * Remembers that playback was running when a range move began, so the event that carries
     * onStartPointer 1 can restart it.
     */
    private boolean resumeOnRangeEnd;
    /**
     * True from the moment a new effect starts (onMagicEffectChanged) until the filter view's
     * onEffectSelected; read by the timer runnable and by isEffectPending.
     */
    private volatile boolean effectPending;
    /**
     * Makes the first visit to the sticker tab set up the seek-bar range once; later visits skip
     * that block.
     */
    private boolean stickerTabInited;
    private View thumbContainer;

    private Timer progressTimer;
    /**
     * Selected tab id: 1 shows the filter view, 2 the time view, 4 the sticker view. It starts at
     * 0, so the first onTabSelected(1, ...) is not skipped as a repeat.
     */
    private int tabMode;
    /**
     * Read only by setupTabs, which runs inside the first initViews.
     */
    private boolean tabsEnabled;
    /**
     * Snapshot taken when data is loaded, compared against effectData to decide whether closing
     * needs a confirmation dialog.
     */
    private VideoEffectData originalEffectData;
    /**
     * Working copy the user edits; passed to the callback as-is on Save.
     */
    private VideoEffectData effectData;
    private TimerTask progressTask;
    /**
     * Created lazily on the first discard prompt and reused afterwards.
     */
    private CommonDialog dialog;
    /**
     * Computed in confirmDiscardChanges and read later by the dialog's confirm listener, so both
     * flags must hold their values until the dialog is answered.
     */
    private boolean effectChanged;
    private boolean stickerChanged;
    /**
     * Set when the duration may have changed; makes show() re-attach the player to the seek bar.
     */
    private boolean needsRangeRefresh;

    /**
     * Only looks up the stub and the play button; every panel view field stays null until
     * initViews inflates the stub.
     */
    public EffectEditPanel(BaseActivity activity, UgcPreViewFrameLayout previewFrame,
                           GLMediaPreviewView previewView) {
        this.activity = activity;
        this.previewFrame = previewFrame;
        this.previewView = previewView;
        effectStub =
                (ViewStub) activity.findViewById(ResourceIds.ugc_preview_effect_layout);
        playButton = (ImageView) this.activity.findViewById(ResourceIds.iv_play);
    }

    /**
     * 开始进度更新定时器
     */
    private void startProgressTimer() {
        if (!visible) {
            // 隐藏状态下不启动 timer
            return;
        }

        // Cancels any earlier timer first, so repeated calls do not leave two timers posting
        // updates.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // The timer ticks on its own thread; each tick posts to the main handler because
                // it reads the player and moves the seek bar.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips ticks before a duration is known, which also avoids dividing by
                        // zero, and while paused, so manual seeks are not overwritten.
                        if (previewView == null || player == null || player.getDuration() <= 0) {
                            return;
                        }

                        if (!player.isPlaying()) {
                            return;
                        }

                        float progress;
                        // Time tab only moves the seek bar. Example: position 2500 of 10000 gives
                        // 0.25, shown as 0.75 when the time effect is a reverse.
                        if (tabMode == 2) {
                            progress = player.getCurrentPosition() * 1.0f / player.getDuration();
                            if (effectData != null && effectData.getTimeEffect() != null &&
                                    effectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                progress = 1 - progress;
                            }

                            seekBar.setProgress(progress);
                        } else {
                            progress = player.getCurrentPosition() * 1.0f / player.getDuration();

                            // While an effect is being laid down, each tick moves the last effect
                            // item's end to the playhead; updateWaiting is false, so the render
                            // segment is left alone until onEffectSelected fixes it.
                            if (effectPending) {
                                long currentTime =
                                        TimeRange.offsetToAbsolute(timeMapper, player.getCurrentPosition());
                                updateLastEffectEnd(null, -1, currentTime, false);
                            }

                            if (effectData != null && effectData.getTimeEffect() != null &&
                                    effectData.getTimeEffect().effectType == EffectType.TIME_REVERSE) {
                                progress = 1 - progress;
                            }
                            seekBar.setProgress(progress);
                        }
                    }
                });
            }
        };

        // Zero start delay and a 10 ms period.
        progressTimer.schedule(progressTask, 0, 10);
    }

    /**
     * 停止进度更新定时器
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            progressTask = null;
        }
    }

    /**
     * Converts a render segment back to an effect item: start through offsetToAbsolute, end
     * through shiftByStart, baseType 1, and the type looked up from the effect's name. A null
     * segment gives null.
     */
    private BaseEffect toBaseEffect(MediaSegment segment) {
        if (segment == null) {
            return null;
        }
        BaseEffect effect = new BaseEffect();
        effect.startTime = (int) TimeRange.offsetToAbsolute(timeMapper, segment.start);
        effect.endTime = (int) TimeRange.shiftByStart(timeMapper, segment.end);
        effect.baseType = 1;
        effect.effectType = getSegmentEffectType(segment);
        return effect;
    }

    /**
     * Publishes the panel's own list and map objects, not copies, to the listener and the player;
     * call it after each change to segments or shaderConfigs.
     */
    private void notifySegmentsChanged() {
        if (changeListener != null) {
            changeListener.onSegmentsUpdated(segments, shaderConfigs);
        }
        if (player != null) {
            player.setSegments(segments, shaderConfigs);
        }
    }

    /**
     * Sets the end of the last effect item to xOffset and, when updateWaiting is true, also clamps
     * the last segment's end to it and republishes. Does nothing when there are no segments, even
     * if the effect list has items.
     */
    private void updateLastEffectEnd(EffectData effectData, long effectStartTime, long xOffset,
                                     boolean updateWaiting) {
        if (ListUtils.isEmptyList(segments)) {
            return;
        }
        // Uses the field this.effectData, not the parameter of the same name.
        BaseEffect last = this.effectData.getLast();
        if (last != null) {
            last.endTime = (int) xOffset;
        }
        if (updateWaiting) {
            MediaSegment segment = ListUtils.getItemAt(segments, segments.size() - 1);
            if (segment != null) {
                segment.end = TimeRange.clampOffset(timeMapper, xOffset);
            }
            notifySegmentsChanged();
        }
    }

    /**
     * Locks the seek thumb, the back button and preview taps while an effect is being laid down;
     * onEffectSelected unlocks them.
     */
    private void setControlsEnabled(boolean enabled) {
        thumbContainer.setEnabled(enabled);
        backButton.setClickable(enabled);
        previewFrame.setClickable(enabled);
    }

    /**
     * Fills a missing config from EffectManager, creates a segment from the playhead to the clip
     * duration, and appends the matching effect item; the end is trimmed later by the timer and
     * onEffectSelected.
     */
    private void addMagicEffect(EffectData effectData, long xOffset, long effectStartTime) {
        if (effectData.effectConfig == null) {
            effectData.effectConfig = EffectManager.getInstance().getConfig(effectData.effectType);
        }
        MediaSegment segment = createSegment(effectData.effectConfig, xOffset, effectStartTime);
        BaseEffect effectItem = toBaseEffect(segment);
        if (effectItem != null && this.effectData.getMagicEffectList() != null) {
            this.effectData.getMagicEffectList().add(effectItem);
        }
        notifySegmentsChanged();
    }

    /**
     * Builds an "effect" segment with its start mapped by offsetFromStart and its end by
     * clampOffset. If the mapped span is zero or negative, the segment is returned without being
     * added and without an effect. Example: if both ends map to 5000, nothing is added.
     */
    private MediaSegment createSegment(MediaAEffectConfig config, long start, long duration) {
        MediaSegment segment = new MediaSegment();
        segment.type = "effect";
        segment.start = TimeRange.offsetFromStart(timeMapper, start);
        segment.end = TimeRange.clampOffset(timeMapper, duration);
        if (segment.end - segment.start <= 0) {
            return segment;
        }
        segment.mediaAEffect = config == null ? null : config.getMediaAEffect();
        if (segment.mediaAEffect != null) {
            segment.effectConfigKey = segment.mediaAEffect.name;
        }
        segments.add(segment);
        // Registers the shader config under the effect's key; a later effect with the same key
        // replaces the map entry.
        if (segment.mediaAEffect != null && !TextUtils.isEmpty(segment.mediaAEffect.shaderConfigKey)) {
            shaderConfigs.put(segment.mediaAEffect.shaderConfigKey, config.getShaderConfig());
        }
        return segment;
    }

    /**
     * Compares the working effects and sticker with their saved versions. If neither changed it
     * closes at once; otherwise a dialog asks. Confirming restores the originals and reports them
     * through the callback; cancelling only dismisses the dialog and leaves the panel open.
     */
    private void confirmDiscardChanges() {
        effectChanged = false;
        if (effectData != null) {
            if (originalEffectData == null) {
                effectChanged = true;
            } else {
                effectChanged = !effectData.equals(originalEffectData);
            }
        } else if (originalEffectData != null) {
            effectChanged = true;
        }
        stickerChanged = false;
        // Sticker comparison: invalid against valid counts as a change either way, and two valid
        // stickers are compared with isSameSticker(..., true).
        if (StickerTimeRange.isInvalid(currentSticker)) {
            if (!StickerTimeRange.isInvalid(pendingSticker)) {
                stickerChanged = true;
            }
        } else {
            if (StickerTimeRange.isInvalid(pendingSticker)) {
                stickerChanged = true;
            } else {
                stickerChanged = !currentSticker.isSameSticker(pendingSticker, true);
            }
        }
        if (!effectChanged && !stickerChanged) {
            closePanel();
            return;
        }

        if (dialog == null) {
            dialog = new CommonDialog(BaseActivity.getActivityFromContext(activity));
        }
        // Exceptions from building or showing the dialog are swallowed, so on such a failure the
        // panel simply stays open.
        try {
            CommonDialog dlg = dialog;
            dlg.setFirstMessage(StringRes.effect_dialog_title);
            dlg.setConfirmButton(StringRes.effect_dialog_positive_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (effectChanged && callback != null) {
                        // Rebuilds segments from the original effects so the player shows them
                        // again, then reports them as the saved data.
                        applyEffectsToSegments(originalEffectData);
                        callback.onEffectDataSaved(originalEffectData);
                    }
                    if (stickerChanged) {
                        if (!StickerTimeRange.isInvalid(pendingSticker)) {
                            // Aligns the restored sticker to the current clip window before
                            // handing it to the listener.
                            pendingSticker.setTimeline(timeMapper);
                        }
                        if (stickerListener != null) {
                            stickerListener.onStickerSelected(pendingSticker);
                        }
                        // A missing or out-of-window sticker leaves only the view pointer on the
                        // seek bar; otherwise the range handles move to the sticker's offsets.
                        if (StickerTimeRange.isInvalid(pendingSticker) || !isStickerInRange(timeMapper,
                                pendingSticker)) {
                            seekBar.setOnlyVisibleViewPointer(true);
                        } else {
                            seekBar.setOnlyVisibleViewPointer(false);
                            pendingSticker.log("放弃修改");
                            seekBar.setRange(pendingSticker.getStartOffset(), pendingSticker.getEndOffset());
                        }
                        currentSticker = StickerTimeRange.copy(pendingSticker);
                        if (!StickerTimeRange.isInvalid(currentSticker)) {
                            currentSticker.setTimeline(timeMapper);
                        }
                        stickerView.setCurrentStickerInfo(pendingSticker);
                        if (callback != null) {
                            callback.onStickerSaved(pendingSticker);
                        }
                    }
                    closePanel();
                }
            });
            dlg.setCancelButton(StringRes.effect_dialog_negative_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dlg.show();
        } catch (Exception e) {

        }
    }

    /**
     * True when there is no clip window; otherwise the sticker must overlap the window by at least
     * 1 on each side. Example: window 1000–5000; a sticker at 4999–6000 passes, one at 5000–6000
     * fails. A null sticker fails when a window exists.
     */
    private static boolean isStickerInRange(TimeRange timeMapper, StickerTimeRange sticker) {
        return timeMapper == null || (sticker != null && sticker.startTime <= timeMapper.getEnd() - 1 &&
                sticker.endTime >= timeMapper.getStart() + 1);
    }

    /**
     * Only the sticker tab (4) reports "sticker"; every other mode, including 0 before any
     * selection, reports "effect".
     */
    private String getReportType() {
        switch (tabMode) {
            case 1:
                return "effect";
            case 2:
                return "effect";
            case 4:
                return "sticker";
            default:
                return "effect";
        }
    }

    /**
     * Maps a segment back to its effect type through the effect's name; segments with no effect
     * give NO.
     */
    private EffectType getSegmentEffectType(MediaSegment segment) {
        if (segment == null) {
            return EffectType.NO;
        }
        MediaAEffect mediaAEffect = segment.mediaAEffect;
        if (mediaAEffect == null) {
            return EffectType.NO;
        }
        return EffectManager.getInstance().findEffectType(mediaAEffect.name);
    }

    private MediaAEffectConfig getEffectConfig(EffectType effectType) {
        return EffectManager.getInstance().getConfig(effectType);
    }

    /**
     * Releases the filter view only while it is shown.
     */
    private void hideFilterView() {
        if (filterView != null && filterView.getVisibility() == View.VISIBLE) {
            filterView.release();
        }
    }

    /**
     * Inflates the stub once; later calls do nothing because effectPanel is set. The panel starts
     * INVISIBLE and show() makes it visible when its slide-in starts. setupListeners runs here and
     * reads the player's duration, so the player must be set before the first call.
     */
    public void initViews() {
        if (effectPanel == null && effectStub != null) {
            effectPanel = (LinearLayout) effectStub.inflate();
            effectPanel.setVisibility(View.INVISIBLE);
            seekBar = (MagicSeekBar) effectPanel.findViewById(ResourceIds.magic_seekbar);
            backButton = (LinearLayout) effectPanel.findViewById(ResourceIds.layout_magic_back);
            filterView = (SelectFilterEffectView) effectPanel.findViewById(ResourceIds.view_select_filter);
            timeView = (SelectTimeEffectView) effectPanel.findViewById(ResourceIds.view_select_time);
            stickerView = (SelectStickerView) effectPanel.findViewById(ResourceIds.view_select_sticker);
            tabLayout = (EffectTabLayout) effectPanel.findViewById(ResourceIds.tab_layout);
            closeButton = (ImageView) effectPanel.findViewById(ResourceIds.iv_effect_close);
            saveButton = (ImageView) effectPanel.findViewById(ResourceIds.iv_effect_save);
            tipText = (TextView) effectPanel.findViewById(ResourceIds.tv_effect_tip);
            tipsLayout = (RelativeLayout) effectPanel.findViewById(ResourceIds.rl_effect_layout_tips);

            // Read from the seek bar only after it is found, because setControlsEnabled toggles
            // this container.
            thumbContainer = seekBar.getThumbContainer();
            setListeners();
            setupListeners();
        }
    }

    /**
     * The filter tab (1) is always added. The sticker tab (4) is added only when tabs are enabled,
     * the app is not in multi-window mode, and either no ratio options exist or aspectRatio equals
     * the compared constant.
     */
    private void setupTabs() {
        if (tabsEnabled && !UgcSdk.getInstance().getStartData().mIsInMultiWindowMode) {
            if (RecordRatioConfig.getInstance().hasRatios() && aspectRatio != 1.7777778F) {
                tabLayout.addTab(1,
                        activity.getString(StringRes.fillter_effect), true);
            } else {
                tabLayout.addTab(1,
                        activity.getString(StringRes.fillter_effect), false);
                tabLayout.addTab(4,
                        activity.getString(StringRes.preview_sticker_text), true);
            }
        } else {
            tabLayout.addTab(1,
                    activity.getString(StringRes.fillter_effect), true);
        }
        // onTabSelected(1, false) is called directly at the end; with tabMode starting at 0 this
        // is what first configures the filter tab, and it returns at once if tabMode is already 1.
        tabLayout.setListener(this);
        tabLayout.selectTab(1, false);

        if (effectData != null && effectData.getTimeEffect() != null) {
            timeView.setCurrentTimeEffect(effectData.getTimeEffect().effectType);
        }
        onTabSelected(1, false);
    }

    /**
     * Scrubbing pauses and seeks; under a reverse time effect the bar reads backwards. Example:
     * progress 0.25 of a 10000 ms duration seeks to 7500.
     */
    private void setupSeekBar() {
        seekBar.setListener(new MagicSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
                if (filterView != null) {
                    filterView.release();
                }
                player.pause();

                BaseEffect effect = null;
                if (effectData != null) {
                    effect = effectData.getTimeEffect();
                }
                if (effect != null && effect.effectType == EffectType.TIME_REVERSE) {
                    progress = 1 - progress;
                    player.seekTo((int) (progress * player.getDuration()));
                } else {
                    player.seekTo((int) (progress * player.getDuration()));
                }
            }
        });
        seekBar.setOnRangeChangeListener(new EffectSelectRangeView.RangeChangeListener() {
            @Override
            public void onRangeDragging(int oldRangePosition, int newRangePosition) {
                player.pause();
            }

            @Override
            public void onRangeLoop() {
                // When the range loops and a repeat time effect exists, jumps back to that
                // effect's start and plays.
                if (VideoEffectData.hasRepeatTimeEffect(effectData)) {
                    player.seekTo(effectData.getTimeEffect().startTime);
                    player.play();
                }
            }
        });
        seekBar.setEffectData(effectData);
        seekBar.setEffectBaseType(1);

        // Forces show() to re-attach the player after the duration is pushed to the seek bar.
        needsRangeRefresh = true;
        setVideoLength(player.getDuration());
    }

    private void setupFilterListener() {
        filterView.setListener(new EffectCallback() {
            @Override
            public void onEffectSelected(EffectType type, EffectData effectData) {
                // Ends the effect being laid down: pauses, clears effectPending, fixes the last
                // item and segment end at the current position, unlocks the controls, shows the
                // back button only if effects remain, and reports the choice.
                player.pause();
                effectPending = false;

                long playbackTime = TimeRange.shiftByStart(timeMapper, player.getCurrentPosition());
                updateLastEffectEnd(effectData, -1, playbackTime, true);
                setControlsEnabled(true);
                if (EffectEditPanel.this.effectData == null ||
                        ListUtils.isEmptyList(EffectEditPanel.this.effectData.getMagicEffectList())) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                }
                if (seekBar.getMagicBar() != null) {
                    seekBar.getMagicBar().deselect();
                }
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> ext = new ArrayList<>();
                    ext.add(new AbstractMap.SimpleEntry<String, String>("type",
                            activity.getString(StringRes.fillter_effect)));
                    ext.add(new AbstractMap.SimpleEntry<String, String>("name",
                         EffectJson.getEffectName(type)));
                    ext.add(new AbstractMap.SimpleEntry<String, String>("click_type", "long_press"));
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                            .doClickReport("video_effect_choose", "video_effect_edit", null, null,
                            reportPage, reportSource, UgcSdk.getInstance().getStartData().mPreLoc, ext);
                }
            }

            // Only reports the removal; segments and effect data are not changed here.
            @Override
            public void onEffectRemoved(EffectType type, EffectData effectData) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<AbstractMap.SimpleEntry<String, String>> ext = new ArrayList<>();
                    ext.add(new AbstractMap.SimpleEntry<String, String>("type",
                            activity.getString(StringRes.fillter_effect)));
                    ext.add(new AbstractMap.SimpleEntry<String, String>("name",
                            EffectJson.getEffectName(type)));
                    ext.add(new AbstractMap.SimpleEntry<String, String>("click_type", "click"));
                    UgcSdk.getInstance().getUgcSdkReportCallback()
                            .doClickReport("video_effect_choose", "video_effect_edit", null, null,
                                    reportPage, reportSource, UgcSdk.getInstance().getStartData().mPreLoc,
                                    ext);
                }
            }

            // Starts a new effect at the playhead reaching to the clip duration, plays, locks the
            // controls and sets effectPending, so the timer tracks the effect's end until
            // onEffectSelected.
            @Override
            public void onMagicEffectChanged(BaseEffect effectItem, EffectData effectData) {
                long playbackTime =
                        TimeRange.offsetToAbsolute(timeMapper, player.getCurrentPosition());
                long segmentDuration =
                        TimeRange.durationOf(timeMapper, player.getDuration());
                addMagicEffect(effectData, playbackTime, segmentDuration);
                player.play();
                setControlsEnabled(false);
                effectPending = true;
                // The magic bar refresh is posted to the seek bar's message queue, so it runs
                // after this callback returns.
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seekBar.getMagicBar() != null) {
                            seekBar.getMagicBar().refresh();
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载全部配置
     */
    private void loadEffectResources() {
        // ready goes false first; preloadAll runs on the thread pool, and ready plus onReady are
        // set back through the main handler, so both are touched only on the main thread.
        ready = false;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EffectManager.getInstance().preloadAll();

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        if (changeListener != null) {
                            changeListener.onReady();
                        }
                    }
                });
            }
        });
    }

    /**
     * Undo on the filter tab: removes the last effect, then moves the playhead and bar to the end
     * of the remaining last effect, capped at the clip end, or to 0 when none remains. Example:
     * last end 8000, clip end 6000, duration 10000 gives progress 0.6 and a seek to 6000. Other
     * tabs only reset the magic bar.
     */
    private void onBackButtonClick() {
        if (filterView != null) {
            filterView.release();
        }
        if (tabMode == 1) {
            player.pause();

            MediaSegment segment = removeLastSegment();
            // Nothing was removed, so the bar goes to 0 and the back button hides.
            if (segment == null) {
                seekBar.setProgress(0);
                backButton.setVisibility(View.INVISIBLE);
                return;
            }
            long time;
            MediaSegment lastSegment = null;
            if (timeMapper != null) {
                for (int i = segments.size() - 1; i >= 0; i--) {
                    MediaSegment tmp = segments.get(i);
                    if (tmp.start >= timeMapper.getStart() || tmp.end <= timeMapper.getEnd()) {
                        lastSegment = tmp;
                        break;
                    }
                }
            } else if (!ListUtils.isEmptyList(segments)) {
                lastSegment = segments.get(segments.size() - 1);
            }

            if (lastSegment != null) {
                if (timeMapper != null) {
                    time = Math.min(lastSegment.end, timeMapper.getEnd());
                } else {
                    time = lastSegment.end;
                }
            } else {
                time = 0;
                backButton.setVisibility(View.INVISIBLE);
            }
            seekBar.setProgress(time * 1.0f / player.getDuration());
            player.seekTo(time);
        }

        if (seekBar.getMagicBar() != null) {
            seekBar.getMagicBar().reset();
        }
    }

    /**
     * With a clip window, removes the last segment that passes the window test and the last effect
     * item whose mapped span is non-empty and passes the same test. Without one, removes the same
     * index from both lists. Republishes and returns the removed segment, or null when segments is
     * empty.
     */
    private MediaSegment removeLastSegment() {
        if (ListUtils.isEmptyList(segments)) {
            return null;
        }
        MediaSegment segment = null;
        if (timeMapper != null) {
            for (int i = segments.size() - 1; i >= 0; i--) {
                MediaSegment tmp = segments.get(i);
                if (tmp.start >= timeMapper.getStart() || tmp.end <= timeMapper.getEnd()) {
                    segment = ListUtils.removeItemAt(segments, i);
                    break;
                }
            }
            for (int i = effectData.getMagicEffectList().size() - 1; i >= 0; i--) {
                BaseEffect item = effectData.getMagicEffectList().get(i);
                // Maps the item through the same two conversions as createSegment, so items whose
                // span createSegment would drop are skipped here.
                long start = TimeRange.offsetFromStart(timeMapper, item.startTime);
                long end = TimeRange.clampOffset(timeMapper, item.endTime);
                if (end - start <= 0) {
                    continue;
                }
                if (start >= timeMapper.getStart() || end <= timeMapper.getEnd()) {
                    effectData.remove(i);
                    break;
                }
            }
        } else {
            int lastIndex = segments.size() - 1;
            segment = ListUtils.removeItemAt(segments, lastIndex);
            effectData.remove(lastIndex);
        }
        notifySegmentsChanged();

        return segment;
    }

    /**
     * Does nothing without a stickerListener. Otherwise makes the sticker current, aligns it to
     * the clip, forwards it, then updates the tip (sticker tab only), the pointer mode and the
     * sticker view. An out-of-window sticker stays current, but the sticker view is cleared.
     */
    private void applyStickerInternal(StickerTimeRange selectedSticker) {
        if (stickerListener != null) {
            currentSticker = selectedSticker;
            if (selectedSticker != null) {
                selectedSticker.log("onStickerSelected");
                selectedSticker.setTimeline(timeMapper);
            }
            stickerListener.onStickerSelected(selectedSticker);

            if (StickerTimeRange.isInvalid(currentSticker) ||
                    !isStickerInRange(timeMapper, currentSticker)) {
                if (tabMode == 4) {
                    tipText.setText(activity.getString(StringRes.use_sticker_tip));
                }
                seekBar.setOnlyVisibleViewPointer(true);
                if (stickerView != null) {
                    stickerView.setCurrentStickerInfo(null);
                }
            } else {
                if (tabMode == 4) {
                    tipText.setText(activity.getString(StringRes.drag_sticker_progress_tip));
                }
                seekBar.setOnlyVisibleViewPointer(false);
                if (stickerView != null) {
                    stickerView.setCurrentStickerInfo(currentSticker);
                }
            }
            // The range is set for any non-null sticker, including one outside the clip window.
            if (currentSticker != null) {
                seekBar.setRange(currentSticker.getStartOffset(), currentSticker.getEndOffset());
            }
        }
    }

    /**
     * Replaces both the working copy and the snapshot with clones, so the new data counts as
     * unchanged; null gives an empty VideoEffectData. Rebuilds segments and resets playback to 0,
     * so views and player must already exist.
     */
    public void setEffectData(VideoEffectData effectData) {
        if (effectData != null) {
            this.effectData = (VideoEffectData) effectData.clone();
            originalEffectData = (VideoEffectData) this.effectData.clone();
        } else {
            this.effectData = new VideoEffectData();
            originalEffectData = (VideoEffectData) this.effectData.clone();
        }
        applyEffectsToSegments(this.effectData);
        if (!ListUtils.isEmptyList(this.effectData.getMagicEffectList()) &&
                tabMode != 4) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }

        seekBar.setEffectData(this.effectData);
        seekBar.setEffectBaseType(1);
        player.pause();
        player.seekTo(0);
        seekBar.setProgress(0);
    }

    /**
     * Marks the range stale, so the next show re-attaches the player, and pushes the current
     * duration to the seek bar.
     */
    public void onMediaListChanged(List<MultiMediaData> mediaList) {
        if (player == null) {
            return;
        }
        needsRangeRefresh = true;
        setVideoLength(player.getDuration());
    }

    /**
     * Rebuilds segments and shader configs from the effect list with one createSegment per item,
     * dropping zero-length spans. A null list is first derived from the current segments, which is
     * why that step runs before the clear.
     */
    public void applyEffectsToSegments(VideoEffectData effectData) {
        if (effectData.getMagicEffectList() == null) {
            effectData.setMagicEffectList(buildEffectList(segments, -1));
        }
        if (segments == null) {
            segments = new ArrayList<>();
        }
        if (shaderConfigs == null) {
            shaderConfigs = new HashMap<>();
        }

        segments.clear();
        shaderConfigs.clear();

        if (effectData == null || effectData.getMagicEffectList() == null) {
            notifySegmentsChanged();
            return;
        }

        for (BaseEffect item : effectData.getMagicEffectList()) {
            createSegment(getEffectConfig(item.effectType), item.startTime, item.endTime);
        }
        notifySegmentsChanged();
    }

    /**
     * Marks the panel hidden, pauses, hands the tools area back, stops the timer, then slides the
     * panel down by its height over 250 ms. It turns INVISIBLE and onPanelClosed fires only when
     * the animation ends; with views never inflated it returns first and onPanelClosed is not
     * called.
     */
    public void closePanel() {
        visible = false;
        if (player != null) {
            player.pause();
        }
        if (previewFrame != null) {
            previewFrame.hideToolsView(effectPanel);
            previewFrame.setCanDrag(true);
        }

        hideFilterView();
        stopProgressTimer();

        playButton.setVisibility(View.GONE);
        if (effectPanel == null) {
            return;
        }
        effectPanel.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator d = ObjectAnimator.ofFloat(effectPanel, "translationY", 0f,
                        effectPanel.getHeight());
                d.setDuration(250);
                d.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        effectPanel.setVisibility(View.INVISIBLE);
                        if (callback != null) {
                            callback.onPanelClosed();
                        }
                    }
                });
                d.start();
            }
        });
    }

    /**
     * Sets the working copy and the snapshot like setEffectData but touches no views or segments,
     * so it can run before initViews; also starts the background preload.
     */
    public void initWithData(List<MultiMediaData> mediaList, VideoEffectData effectData) {
        if (effectData != null) {
            this.effectData = (VideoEffectData) effectData.clone();
            originalEffectData = (VideoEffectData) this.effectData.clone();
        } else {
            this.effectData = new VideoEffectData();
            originalEffectData = (VideoEffectData) this.effectData.clone();
        }
        loadEffectResources();
    }

    /**
     * Called from initViews; setupTabs runs last, after the seek bar already has its listeners and
     * effect data for the first tab selection.
     */
    public void setupListeners() {
        setupFilterListener();
        setupSeekBar();
        setupTabs();
    }

    /**
     * Re-selecting the current tab does nothing. Switching releases the filter view, resets
     * playhead and bar to 0 and swaps the visible child views. The filter tab reports only on user
     * selection; the sticker tab reports on each entry.
     */
    @Override
    public void onTabSelected(int index, boolean fromUser) {
        if (tabMode == index) {
            return;
        }
        if (fromUser) {
            player.pause();
        }
        if (filterView != null) {
            filterView.release();
        }
        tabMode = index;
        seekBar.setVisibility(View.VISIBLE);
        if (player != null) {
            player.seekTo(0);
        }
        seekBar.setProgress(0);

        if (index == 1) {
            seekBar.setEffectState(true);
            tipsLayout.setVisibility(View.VISIBLE);
            seekBar.setEffectBaseType(1);
            if (filterView != null) {
                filterView.setVisibility(View.VISIBLE);
            }
            if (stickerView != null) {
                stickerView.setVisibility(View.GONE);
            }
            timeView.setVisibility(View.GONE);

            if (effectData == null || ListUtils.isEmptyList(effectData.getMagicEffectList())) {
                backButton.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
            tipText.setText(activity.getString(StringRes.filter_effect_tip));

            if (!fromUser) {
                return;
            }
            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "effect",
                        "video_effect_edit", null, null, reportPage, reportSource,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("effect",
                        "video_effect_edit", null, null, reportPage, reportSource,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        } else if (index == 2) {
            seekBar.setEffectBaseType(2);
            if (filterView != null) {
                filterView.setVisibility(View.GONE);
            }
            timeView.setVisibility(View.VISIBLE);

            tipsLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            tipText.setText(activity.getString(StringRes.time_effect_tip));
        } else if (index == 4) {
            seekBar.setEffectState(false);
            if (filterView != null) {
                filterView.setVisibility(View.GONE);
            }
            if (stickerView != null) {
                stickerView.setVisibility(View.VISIBLE);
            }
            timeView.setVisibility(View.GONE);
            // The sticker tips show only if the sticker list loaded; see onStickersLoaded and
            // onLoadFailed.
            tipsLayout.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
            backButton.setVisibility(View.INVISIBLE);

            // First sticker-tab visit: an invalid sticker leaves only the pointer; otherwise the
            // range is set on a posted runnable, where a sticker with no time set spans the whole
            // duration.
            if (player != null && !stickerTabInited) {
                stickerTabInited = true;
                seekBar.setOnlyVisibleViewPointer(false);
                if (StickerTimeRange.isInvalid(currentSticker)) {
                    seekBar.setOnlyVisibleViewPointer(true);
                } else {
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentSticker.isTimeUnset()) {
                                currentSticker.log("TAB_STICKER no init");
                                seekBar.setRange(0, player.getDuration());
                            } else {
                                currentSticker.log("TAB_STICKER");
                                seekBar.setRange(currentSticker.getStartOffset(), currentSticker.getEndOffset());
                            }
                        }
                    });
                }
            }
            if (!StickerTimeRange.isInvalid(currentSticker)) {
                tipText.setText(activity.getString(StringRes.drag_sticker_progress_tip));
            } else {
                tipText.setText(activity.getString(StringRes.use_sticker_tip));
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "sticker",
                        "video_effect_edit", null, null, reportPage, reportSource,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("sticker",
                        "video_effect_edit", null, null, reportPage, reportSource,
                        UgcSdk.getInstance().getStartData().mPreLoc, null);
            }
        }
    }

    public boolean isEffectPending() {
        return effectPending;
    }

    /**
     * Clears the current sticker through onStickerSelected(null), which also sends a
     * sticker_choose report, and forgets the committed sticker, so a later discard does not
     * restore it.
     */
    @Override
    public void onStickerMissing(StickerTimeRange selectedSticker) {
        onStickerSelected(null);
        pendingSticker = null;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Same handling as a missing sticker: clear the current one and forget the committed one.
     */
    @Override
    public void onStickerResourceNeeded(StickerTimeRange selectedSticker) {
        onStickerSelected(null);
        pendingSticker = null;
    }

    public boolean isPanelVisible() {
        return visible;
    }

    /**
     * Takes effect only if set before the first show(), because setupTabs runs once inside
     * initViews.
     */
    public void setTabsEnabled(boolean enabled) {
        tabsEnabled = enabled;
    }

    /**
     * Applies the sticker, then reports "choose" with its name and id, or "cancel" when the
     * resulting current sticker is invalid.
     */
    @Override
    public void onStickerSelected(StickerTimeRange selectedSticker) {
        applyStickerInternal(selectedSticker);
        List<AbstractMap.SimpleEntry<String, String>> ext = new ArrayList<>();
        if (!StickerTimeRange.isInvalid(currentSticker)) {
            ext.add(new AbstractMap.SimpleEntry<String, String>("name", selectedSticker.sticker.name));
            ext.add(new AbstractMap.SimpleEntry<String, String>("sticker_id", selectedSticker.sticker.id));
            ext.add(new AbstractMap.SimpleEntry<String, String>("type", "choose"));
        } else {
            ext.add(new AbstractMap.SimpleEntry<String, String>("type", "cancel"));
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback()
                    .doClickReport("sticker_choose", "video_effect_edit", null, null,
                    reportPage, reportSource, UgcSdk.getInstance().getStartData().mPreLoc, ext);
        }
    }

    /**
     * Maps each segment to an effect item in order; when provideEndTime is not -1, the last item's
     * end is overwritten. Example: two segments with provideEndTime 6500 give a last item ending
     * at 6500 whatever its segment said. A null list gives null, an empty list an empty list.
     */
    public List<BaseEffect> buildEffectList(List<MediaSegment> segments, long provideEndTime) {
        if (segments == null) {
            return null;
        }
        List<BaseEffect> out = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            MediaSegment segment = segments.get(i);
            BaseEffect effectItem = toBaseEffect(segment);
            if (i == segments.size() - 1 && provideEndTime != -1) {
                effectItem.endTime = (int) provideEndTime;
            }
            out.add(effectItem);
        }
        return out;
    }

    @Override
    public void onStickersLoaded() {
        // Remembered so later visits to the sticker tab show the tips as well.
        tipVisible = true;
        tipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Consumes back only while visible, routing to the same discard check as the close button.
     */
    public boolean handleBackPressed() {
        if (visible) {
            confirmDiscardChanges();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadFailed() {
        // Hides the tips right away only on the sticker tab; other tabs pick up the flag on their
        // next sticker-tab visit.
        tipVisible = false;
        if (tabMode == 4) {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The seek bar's sticker range callbacks pause while the start pointer is held, seek to the
     * edge being dragged, write the new range into the current sticker and forward it.
     */
    protected void setListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        stickerView.setOnStickerResourceListener(this);
        stickerView.setOnStickerSelectedListener(this);
        seekBar.setStickerRangeChangeListener(new MagicSeekBar.StickerRangeListener() {
            @Override
            public void onRangeChanged(long xOffset, long relativeOffset, int onStartPointer,
                                       int effectAt) {
                if (onStartPointer == 0 && player.isPlaying()) {
                    player.pause();
                }

                if (effectAt == 10) {
                    player.seekTo(xOffset);
                } else if (effectAt == 11 && onStartPointer == 1) {
                    player.seekTo(xOffset);
                } else if (effectAt == 11) {
                    player.seekTo(relativeOffset);
                }
                if (!StickerTimeRange.isInvalid(currentSticker)) {
                    currentSticker.log("onBindListener");
                    // Start maps through offsetToAbsolute and end through shiftByStart, the same
                    // pair toBaseEffect uses for effect items.
                    currentSticker.setStartTime(TimeRange.offsetToAbsolute(timeMapper, xOffset));
                    currentSticker.setEndTime(TimeRange.shiftByStart(timeMapper, relativeOffset));
                    if (stickerListener != null) {
                        stickerListener.onStickerSelected(currentSticker);
                    }
                }

                // Playback resumes when the event carries onStartPointer 1.
                if (onStartPointer == 1) {
                    player.play();
                }
                stickerAtStart = onStartPointer == 0;
            }

            @Override
            public void onRangeMove(long relativeOffset, int onStartPointer, int effectAt) {
                if (player.isPlaying()) {
                    resumeOnRangeEnd = true;
                    player.pause();
                }
                stickerAtStart = onStartPointer == 0;
                player.seekTo(relativeOffset);

                if (onStartPointer == 1 && resumeOnRangeEnd) {
                    resumeOnRangeEnd = false;
                    player.play();
                }
            }
        });
    }

    /**
     * Stops the timer and notifies the seek bar; the player itself is not paused here.
     */
    public void stopPlayback() {
        stopProgressTimer();
        if (seekBar != null) {
            seekBar.onPause();
        }
    }

    public void resumePlayback() {
        // Restarts the timer; startProgressTimer does nothing while the panel is hidden.
        startProgressTimer();
        if (seekBar != null) {
            seekBar.onResume();
        }
    }

    /**
     * 开始播放或暂停
     */
    public void togglePlay() {
        // Releases the filter view first, as other user actions here do.
        if (filterView != null) {
            filterView.release();
        }
        if (player.isPlaying()) {
            setPlayButtonVisible(true);
            player.pause();
        } else {
            setPlayButtonVisible(false);
            // A clip at or past its end restarts from 0; the play button shows only while paused.
            if (player.getCurrentPosition() >= player.getDuration()) {
                player.seekTo(0);
            }
            player.play();
        }
    }

    /**
     * Checks visible itself; startProgressTimer also returns early while hidden.
     */
    public void startPlayback() {
        if (visible) {
            startProgressTimer();
        }
        if (seekBar != null) {
            seekBar.onStart();
        }
    }

    /**
     * Posted to the main handler, so it can be called from a non-UI thread such as a player
     * callback.
     */
    public void setPlayButtonVisible(final boolean show) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Back undoes the last effect; Close reports and then runs the discard check; Save reports,
     * hands the working effects and current sticker to the callback and closes without asking.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == backButton) {
            onBackButtonClick();
        } else if (v == closeButton) {
            List<AbstractMap.SimpleEntry<String, String>> ext = new ArrayList<>();
            if (effectData != null) {
                String effectName = EffectJson.getEffectNamesJson(effectData);
                ext.add(new AbstractMap.SimpleEntry<String, String>("name", effectName));
            }

            if (!StickerTimeRange.isInvalid(currentSticker)) {
                ext.add(new AbstractMap.SimpleEntry<String, String>("sticker_id",
                        currentSticker.sticker.id));
            }
            ext.add(new AbstractMap.SimpleEntry<String, String>("type", getReportType()));

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doClickReport("video_effect_cancel", "video_effect_edit", null, null,
                                reportPage, reportSource, UgcSdk.getInstance().getStartData().mPreLoc,
                                ext);
            }
            confirmDiscardChanges();
        } else if (v == saveButton) {
            List<AbstractMap.SimpleEntry<String, String>> ext = new ArrayList<>();
            if (effectData != null) {
                String effectName = EffectJson.getEffectNamesJson(effectData);
                ext.add(new AbstractMap.SimpleEntry<String, String>("name", effectName));
            }

            if (!StickerTimeRange.isInvalid(currentSticker)) {
                ext.add(new AbstractMap.SimpleEntry<String, String>("sticker_id",
                        currentSticker.sticker.id));
            }
            ext.add(new AbstractMap.SimpleEntry<String, String>("type", getReportType()));

            if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                UgcSdk.getInstance().getUgcSdkReportCallback()
                        .doClickReport("video_effect_save", "video_effect_edit", null, null,
                                reportPage, reportSource, UgcSdk.getInstance().getStartData().mPreLoc,
                                ext);
            }
            if (callback != null) {
                // The working copy is handed over directly, not cloned.
                callback.onEffectDataSaved(effectData);
            }
            // Saving makes the current sticker the committed one, so a later discard restores this
            // version.
            pendingSticker = StickerTimeRange.copy(currentSticker);
            if (callback != null) {
                callback.onStickerSaved(currentSticker);
            }
            closePanel();
        }
    }

    /**
     * Read on each conversion; show() also passes it to the seek bar.
     */
    public void setTimeMapper(TimeRange timeMapper) {
        this.timeMapper = timeMapper;
    }

    public void setPlayer(MultimediaSource player) {
        this.player = player;
    }

    /**
     * Does nothing before the views exist; the duration is narrowed to int.
     */
    public void setVideoLength(long duration) {
        if (seekBar != null) {
            seekBar.setVideoLength((int) duration);
        }
    }

    public void setChangeListener(EffectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    public void setStickerListener(StickerSelectListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * Only cur and source are stored; the other arguments are not kept.
     */
    public void setReportInfo(String surface, String pre, String cur, String source, String zid) {
        reportPage = cur;
        reportSource = source;
    }

    /**
     * Sets both the current and the committed sticker, so opening with this sticker counts as
     * unchanged.
     */
    public void setInitialSticker(StickerTimeRange selectedSticker) {
        this.currentSticker = selectedSticker;
        this.pendingSticker = StickerTimeRange.copy(selectedSticker);
        if (stickerView != null) {
            // 避免尚未 show 过的情况打开会 NPE
            stickerView.setCurrentStickerInfo(selectedSticker);
        }
    }

    /**
     * Read only by setupTabs, so it must be set before the first show().
     */
    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
    }

    /**
     * Inflates on the first call, marks visible, takes over the preview tools area, pauses,
     * applies the current sticker, slides the panel up from its own height over 250 ms,
     * re-attaches the player if needed, starts the timer and reports the display.
     */
    public void show() {
        initViews();
        // Set before the panel shows (the screen hides its entries while it does) and before
        // startProgressTimer, which refuses to start while hidden.
        visible = true;
        if (previewFrame != null) {
            previewFrame.showToolsView(effectPanel);
            previewFrame.setCanDrag(false);
        }

        if (player != null) {
            player.pause();
        }
        playButton.setVisibility(View.VISIBLE);
        seekBar.setClipInfo(timeMapper);
        // Re-applies the current sticker so the seek bar, tips and sticker view match it each time
        // the panel opens.
        applyStickerInternal(currentSticker);
        effectPanel.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later pass of the panel's message queue and uses its height as the
                // start offset; the panel turns VISIBLE when the slide starts.
                ObjectAnimator d = ObjectAnimator.ofFloat(effectPanel, "translationY",
                        effectPanel.getHeight(), 0f);
                d.setDuration(250);
                d.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        effectPanel.setVisibility(View.VISIBLE);
                        effectPanel.bringToFront();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        effectPanel.setVisibility(View.VISIBLE);
                        effectPanel.bringToFront();
                    }
                });
                d.start();
            }
        });

        // Re-attaches after a duration change or when no player is attached; the flag is cleared
        // either way, even when player is null.
        if (needsRangeRefresh || !seekBar.isPlayerAttached()) {
            if (player != null) {
                seekBar.attachPlayer(player);
            }
        }
        needsRangeRefresh = false;

        startProgressTimer();
        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", getReportType(),
                    "video_effect_edit", null, null, reportPage, reportSource,
                    UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
    }


    /**
     * Receives each sticker change as it happens, including drags and confirmed discards;
     * EditCallback.onStickerSaved fires only on Save or a confirmed discard.
     */
    public interface StickerSelectListener {
        /**
         * 选择贴纸
         */
        void onStickerSelected(StickerTimeRange stickerTimeRange);
    }

    /**
     * onEffectDataSaved fires with the working copy on Save and with the original snapshot when a
     * discard is confirmed.
     */
    public interface EditCallback {
        /**
         * 保存滤镜与特效的时候回调此方法
         */
        void onEffectDataSaved(VideoEffectData effectData);

        /**
         * 面板关闭的时候回调此方法
         */
        void onPanelClosed();

        /**
         * 保存贴纸的时候回调此方法
         */
        void onStickerSaved(StickerTimeRange stickerTimeRange);
    }

    /**
     * onReady fires on the main thread after the preload; onSegmentsUpdated receives the panel's
     * own list and map, which it later clears and refills.
     */
    public interface EffectChangeListener {
        void onReady();

        void onSegmentsUpdated(List<MediaSegment> segments,
                               Map<String, ShaderConfig> shaderConfigMap);
    }
}
