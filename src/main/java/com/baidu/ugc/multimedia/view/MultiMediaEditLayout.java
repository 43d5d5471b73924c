/*
 * Keeps the bottom panel's edit state and routes its views' events to the screen. The screen feeds
 * items and the player through setClipItems, bindMediaData and the update methods. The two trim
 * bars report through ClipListener into setAllClipRange or setSingleClipRange, and buttons and bar
 * clicks call IMultiMediaEditView with currentMediaPosition. The flags singleMode, singleOnly and
 * singleClipEditing decide through showPanel which views show, and every call to the screen is
 * skipped while no edit view is set.
 */
package com.baidu.ugc.multimedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.multimedia.adapter.MultiMediaTimelineAdapter;
import com.baidu.ugc.multimedia.drag.DragCallback;
import com.baidu.ugc.multimedia.drag.DragListener;
import com.baidu.ugc.multimedia.model.MediaItem;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.resolution.ResolutionDialog;
import com.baidu.ugc.ui.widget.clip.VideoClipLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bottom panel of the multi-media edit screen: the timeline of all items with its clip range
 * (all-clip from/to), and the single-item mode that trims, rotates and times one item. It keeps
 * that state, tells the screen about range changes through IMultiMediaEditView, and hands the
 * resolution picker's choice to its listener. Its views: the timeline (a tap edits a clip alone, a
 * long press drags it, its transition icon opens the transitions), add, rotate, speed, delete, the
 * trim bars of all clips and of the clip edited alone, and close/confirm.
 */
public class MultiMediaEditLayout extends FrameLayout implements View.OnClickListener,
        BottomOperateBar.OnOperationClickListener, MultiMediaTimelineAdapter.OnItemActionListener, DragListener {

    /**
     * Gives the page names for the drag report and is the parent of the resolution dialog.
     */
    private BaseActivity activity;
    /**
     * The screen; release clears it, and every callback checks it first.
     */
    private IMultiMediaEditView editView;
    private ResolutionDialog.ResolutionListener resolutionListener;

    /** The screen's timeline rows, shared with the timeline adapter. */
    private List<MediaItem> clipItems = new ArrayList<>();
    /**
     * Saved edits of all items, replaced on each bind. Rotate reads angle from here, and
     * updateCoverInfo swaps entries by uuid.
     */
    private final List<LocalAlbumInfo> albumInfos = new ArrayList<>();
    /**
     * The item edited alone; only its first element feeds the single trim bar.
     */
    private final List<LocalAlbumInfo> singleInfos = new ArrayList<>();

    /**
     * Player duration at the last bind; it caps the end of the all-clip range.
     */
    private long totalDuration;
    private long allClipFrom;
    private long allClipTo;
    /**
     * True once the user narrowed the range; bindMediaData keeps a narrowed range only while it
     * still fits the timeline.
     */
    private boolean allClipSet;

    /**
     * Hides the timeline and the add button and shows delete.
     */
    private boolean singleMode;
    /** The screen holds one clip: its range is the whole range and it is edited alone for good. */
    private boolean singleOnly;
    /**
     * Switches between the two trim bars; while it is true, setSelectedPosition leaves
     * currentMediaPosition alone.
     */
    private boolean singleClipEditing;
    private long singleClipFrom;
    private long singleClipTo;
    private long singleStartDuration;
    private long singleProgress;
    private int singleRotation;

    private int selectedOffset = -1;
    /**
     * The item that delete, cancel, confirm and single rotation act on.
     */
    private int currentMediaPosition;
    private int lastTransitionIndex = -1;
    /** The timeline clip held in a drag, -1 when none. */
    private int draggedPosition = -1;

    private boolean speedBtnVisible;
    private boolean showSpeedChanger;
    private boolean addEffectEnabled;
    private boolean cartoon;
    private boolean paused;

    private MultimediaSource player;
    private final RecyclerView recyclerView;
    private final MultiMediaTimelineAdapter adapter = new MultiMediaTimelineAdapter();
    private final View addButton;
    private final View rotateButton;
    private final View speedButton;
    private final View deleteButton;
    private final VideoClipLayout multiClip;
    private final VideoClipLayout singleClip;

    public MultiMediaEditLayout(Context context) {
        this(context, null);
    }

    public MultiMediaEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before the lookups, since every final view field
     * comes from it. The all-clips bar gets media index -1, the single bar gets 0 in
     * showSingleClip, and each bar gets its own ClipListener.
     */
    public MultiMediaEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutIds.layout_multi_media_edit, this);
        recyclerView = findViewById(ResourceIds.multi_media_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        addButton = findViewById(ResourceIds.add_media);
        rotateButton = findViewById(ResourceIds.img_rotation_media);
        speedButton = findViewById(ResourceIds.img_change_speed);
        deleteButton = findViewById(ResourceIds.img_delete_media);
        addButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        multiClip = findViewById(ResourceIds.multiVideoClipLayout);
        multiClip.setMediaIndex(-1);
        multiClip.setVideoClipListener(new ClipListener(false));
        singleClip = findViewById(ResourceIds.singleVideoClipLayout);
        singleClip.setVideoClipListener(new ClipListener(true));
        ((BottomOperateBar) findViewById(ResourceIds.bottom_operate_bar)).setOnOperationLayoutClickListener(this);
    }

    /** The screen; its page names go with the drag report. */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        // Long-press dragging works only after this attaches the helper.
        new ItemTouchHelper(new DragCallback(activity.getPageSource(), activity.getPageId(), adapter, this))
                .attachToRecyclerView(recyclerView);
    }

    public void setIMultiMediaEditView(IMultiMediaEditView view) {
        editView = view;
    }

    public void setResolutionSelectedListener(ResolutionDialog.ResolutionListener listener) {
        resolutionListener = listener;
    }

    /** The resolution button opens the picker of sizes and backgrounds. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button is looked up here and may be absent. activity and resolutionListener are read
        // at tap time, so setting them later still takes effect.
        View button = findViewById(ResourceIds.img_change_resolution);
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ResolutionDialog(activity, resolutionListener).show();
                }
            });
        }
    }

    /** The resolution picker's ratio, passed on to the screen. */
    public void onResolutionSelected(float ratio) {
        if (resolutionListener != null) {
            resolutionListener.onResolutionSelected(ratio);
        }
    }

    // ---- timeline of all items ----

    public void setClipItems(List<MediaItem> items) {
        // Kept by reference, not copied, and handed to the adapter; null becomes a new empty list.
        clipItems = items != null ? items : new ArrayList<MediaItem>();
        adapter.setItems(clipItems);
    }

    /** Rows were added to the screen's item list at the insert position; the count is the new size. */
    public void insertClipItems(int insertIndex, int newCount) {
        // Only moves the current position to the first inserted row; -1 gives 0.
        currentMediaPosition = Math.max(0, insertIndex);
    }

    /**
     * Takes the player's timeline and the items' saved edits. The all-clip range spans the whole
     * timeline until the user narrows it, and is kept inside it afterwards.
     */
    public void bindMediaData(MultimediaSource player, List<LocalAlbumInfo> infos) {
        albumInfos.clear();
        if (infos != null) {
            albumInfos.addAll(infos);
        }
        this.player = player;
        totalDuration = player == null ? 0 : player.getDuration();
        // The range resets to the whole timeline when it was never narrowed, when its end passes
        // the new total, or when it is empty. Example: a narrowed 2000..15000 becomes 0..12000
        // after the timeline shrinks to 12000.
        if (!allClipSet || allClipTo > totalDuration || allClipTo <= allClipFrom) {
            allClipFrom = 0;
            allClipTo = totalDuration;
            allClipSet = false;
        }
        adapter.setItems(clipItems);
        multiClip.setClipRange((int) allClipFrom, (int) allClipTo);
        multiClip.setData(player, null, false);
    }

    public void updateTracks(MultimediaSource player, List<LocalAlbumInfo> infos, boolean keepRange) {
        if (!keepRange) {
            // Forgetting the user's range makes bindMediaData reset it to the whole timeline.
            allClipSet = false;
        }
        bindMediaData(player, infos);
    }

    public void updateSingleTracks(MultimediaSource player, List<LocalAlbumInfo> infos, boolean keepRange) {
        singleInfos.clear();
        if (infos != null) {
            singleInfos.addAll(infos);
        }
        if (!keepRange && !singleInfos.isEmpty()) {
            LocalAlbumInfo info = singleInfos.get(0);
            // Saved start and end are divided by speed: 4000..10000 at speed 2 gives 2000..5000. A
            // speed of 0 or less counts as 1.
            float speed = info.getCurrentSpeed() > 0 ? info.getCurrentSpeed() : 1f;
            singleClipFrom = (long) (info.startTime / speed);
            singleClipTo = (long) (info.endTime / speed);
        }
        showSingleClip(singleInfos);
    }

    public void updateCoverInfo(MultimediaSource player, List<LocalAlbumInfo> infos) {
        if (infos == null) {
            return;
        }
        for (LocalAlbumInfo info : infos) {
            // Entries are replaced in place by uuid, so order is kept; an entry without a uuid
            // never matches.
            for (int i = 0; i < albumInfos.size(); i++) {
                LocalAlbumInfo old = albumInfos.get(i);
                if (old != null && info != null && old.uuid != null && old.uuid.equals(info.uuid)) {
                    albumInfos.set(i, info);
                }
            }
        }
        showSingleClip(infos);
    }

    /** The single trim bar on the clip edited alone: its whole length and kept range, at its speed. */
    private void showSingleClip(List<LocalAlbumInfo> infos) {
        if (infos.isEmpty() || infos.get(0) == null) {
            return;
        }
        // Works on a clone so the speed-scaled duration is only for display: 9000 at speed 1.5
        // shows as 6000.
        LocalAlbumInfo shown = infos.get(0).clone();
        float speed = shown.getCurrentSpeed() > 0 ? shown.getCurrentSpeed() : 1f;
        shown.duration = (long) (shown.duration / speed);
        singleClip.setMediaIndex(0);
        singleClip.setClipRange((int) singleClipFrom, (int) singleClipTo);
        singleClip.setData(player, Collections.singletonList(shown), true);
    }

    /** The user narrowed the all-clip range: kept inside the timeline and reported to the screen. */
    public void setAllClipRange(long from, long to) {
        // The end is capped only when a duration is known: with a total of 12000, 500..13000
        // becomes 500..12000.
        allClipFrom = Math.max(0, from);
        allClipTo = totalDuration > 0 ? Math.min(to, totalDuration) : to;
        allClipSet = true;
        if (editView != null) {
            editView.onAllClipToFrom(allClipFrom, allClipTo);
        }
    }

    public long getAllClipFrom() {
        return allClipFrom;
    }

    public long getAllClipTo() {
        return allClipTo;
    }

    public void setSelectedPosition(int offset, int mediaIndex) {
        selectedOffset = offset;
        // A negative index, or a clip being edited alone, leaves the current item unchanged.
        if (mediaIndex >= 0 && !singleClipEditing) {
            currentMediaPosition = mediaIndex;
        }
    }

    public int getCurrentMediaPosition() {
        return currentMediaPosition;
    }

    public void refreshTransitionIcon(int index) {
        lastTransitionIndex = index;
        // The whole timeline redraws for the new transition index.
        adapter.notifyDataSetChanged();
    }

    // ---- single item ----

    public void initSingleMode() {
        singleMode = true;
        // singleOnly makes resetSingleClip return to single mode, and it makes the single range
        // getters give the all-clip range.
        singleOnly = true;
        showPanel();
    }

    public boolean isSingleMediaMode() {
        return singleMode;
    }

    /** Opens the single-item editor on the item at position. */
    public void editSingleMedia(int position) {
        singleMode = true;
        singleClipEditing = true;
        currentMediaPosition = position;
        // State and panel change even for an out-of-range position; only the call to the screen
        // needs a valid index.
        showPanel();
        if (editView != null && position >= 0 && position < clipItems.size()) {
            editView.onEditSingleMedia(position, null);
        }
    }

    public boolean isSingleClipEditing() {
        return singleClipEditing;
    }

    /** A clip is being dragged on the timeline. */
    public boolean isEditing() {
        return draggedPosition >= 0;
    }

    /** Leaves the single-item trim and forgets its range; back to the timeline unless one clip is all. */
    public void resetSingleClip() {
        singleClipEditing = false;
        singleMode = singleOnly;
        singleClipFrom = 0;
        singleClipTo = 0;
        singleProgress = 0;
        showPanel();
    }

    /**
     * Plain setters: unlike setSingleClipRange, they neither order the values nor tell the screen.
     */
    public void setSingleClipFrom(long from) {
        singleClipFrom = from;
    }

    public void setSingleClipTo(long to) {
        singleClipTo = to;
    }

    /** The user moved the single-item trim: kept ordered and reported to the screen. */
    public void setSingleClipRange(long from, long to) {
        // Marks the single trim as being edited, whoever calls this. For example, 5000, 2000
        // becomes 2000..5000, and -300, 4000 becomes 0..4000.
        singleClipEditing = true;
        singleClipFrom = Math.max(0, Math.min(from, to));
        singleClipTo = Math.max(from, to);
        if (editView != null) {
            editView.onSingleClipToFrom(singleClipFrom, singleClipTo);
        }
    }

    /** With one clip on the screen, its range is the whole range. */
    public long getSingleClipFrom() {
        return singleOnly ? allClipFrom : singleClipFrom;
    }

    public long getSingleClipTo() {
        return singleOnly ? allClipTo : singleClipTo;
    }

    /**
     * This start, the progress and the rotation are only stored for the screen; the panel itself
     * never reads them.
     */
    public void setSingleMediaStartDuration(long start) {
        singleStartDuration = start;
    }

    public long getSingleMediaStartDuration() {
        return singleStartDuration;
    }

    public void updateSingleProgress(long position) {
        singleProgress = position;
    }

    public long getSingleProgress() {
        return singleProgress;
    }

    public void setSingleRotation(int rotation) {
        singleRotation = rotation;
    }

    public int getSingleRotation() {
        return singleRotation;
    }

    // ---- buttons ----

    public void setSpeedBtnVisible(boolean visible) {
        speedBtnVisible = visible;
        // Reapplies the visibility at once.
        showPanel();
    }

    /**
     * The timeline and add show for all clips; delete for the clip edited alone (or the only one);
     * the single trim bar while a clip is edited alone, else the trim bar of all clips.
     */
    private void showPanel() {
        recyclerView.setVisibility(singleMode ? GONE : VISIBLE);
        addButton.setVisibility(singleMode ? GONE : VISIBLE);
        deleteButton.setVisibility(singleMode ? VISIBLE : GONE);
        // The speed button follows only its own flag, in both modes.
        speedButton.setVisibility(speedBtnVisible ? VISIBLE : GONE);
        multiClip.setVisibility(singleClipEditing ? GONE : VISIBLE);
        singleClip.setVisibility(singleClipEditing ? VISIBLE : GONE);
    }

    /** Add appends clips from the album; rotate turns the clip edited alone, else all, a quarter. */
    @Override
    public void onClick(View v) {
        // Without a screen, the buttons do nothing.
        if (editView == null) {
            return;
        }
        if (v == addButton) {
            editView.onAddLocalMedia();
        } else if (v == speedButton) {
            editView.onSpeedChangeClick();
        } else if (v == deleteButton) {
            editView.onDeleteMedia(currentMediaPosition);
        } else if (v == rotateButton && !albumInfos.isEmpty()) {
            if (singleMode) {
                // The stored angle, cast to int and taken mod 360, starts a quarter turn, so 270
                // asks for 270 to 360. Single mode uses the current item; otherwise the first item
                // stands for all.
                int from = (int) albumInfos.get(currentMediaPosition).angle % 360;
                editView.onSingleMediaRotation(currentMediaPosition, from, from + 90);
            } else {
                int from = (int) albumInfos.get(0).angle % 360;
                editView.onAllMediaRotation(from, from + 90);
            }
        }
    }

    /** Close: leaves the clip edited alone (back on the timeline), else the screen. */
    @Override
    public void onLeftClick(View view) {
        if (editView == null) {
            return;
        }
        if (singleClipEditing) {
            // back in timeline mode first, so the screen's restore starts the music again as confirm does
            singleMode = singleOnly;
            // The screen is told before the range is cleared, so it can still read the trimmed
            // range during the call.
            editView.onExitSingleMediaEdit(currentMediaPosition);
            resetSingleClip();
        } else {
            editView.onMediaCancel(currentMediaPosition);
        }
    }

    /** Confirm: keeps the clip edited alone, else the whole edit. */
    @Override
    public void onRightClick(View view) {
        if (editView != null) {
            // The panel's own state is left as it is; the screen decides what confirm ends.
            editView.onMediaConfirm(currentMediaPosition);
        }
    }

    /** A tap on a clip edits it alone. */
    @Override
    public void onItemClick(int position, View view, MediaItem item) {
        editSingleMedia(position);
    }

    /** The transition icon before a clip opens the transitions for that boundary. */
    @Override
    public void onAddClick(int position, View view) {
        if (editView != null) {
            editView.addMediaContent(position);
        }
    }

    @Override
    public void onDragPositionChanged(int itemPosition, int positionX) {
        // Records which item is held; the x position is not used.
        draggedPosition = itemPosition;
    }

    /** A clip dragged to another place on the timeline. */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (editView != null) {
            editView.onMultiDataPosChanged(fromPosition, toPosition);
        }
    }

    @Override
    public void onDragStart() {
    }

    /** A trim bar: its handles narrow the range of all clips or of the clip edited alone. */
    private class ClipListener implements VideoClipLayout.VideoClipListener {
        private final boolean single;

        ClipListener(boolean single) {
            this.single = single;
        }

        @Override
        public void onClipTimeChanged(int fromTimeMills, int toTimeMills) {
            // Each bar routes its handles to its own range setter, which also notifies the screen.
            if (single) {
                setSingleClipRange(fromTimeMills, toTimeMills);
            } else {
                setAllClipRange(fromTimeMills, toTimeMills);
            }
        }

        @Override
        public void onPause() {
            if (editView != null) {
                editView.onClipLayoutPause();
            }
        }

        @Override
        public void onResumePosition(long resumePosition) {
            // Only the all-clips bar seeks the screen's player; the single bar's resume position
            // is dropped.
            if (editView != null && !single) {
                editView.onClipLayoutSeekTo(resumePosition);
            }
        }

        @Override
        public void onStart() {
            if (editView != null) {
                editView.onClipLayoutStart();
            }
        }

        @Override
        public void onProgressChanged(float progress) {
        }

        @Override
        public void onOutTimeChanged(double outToTimeMills) {
        }

        @Override
        public void onSelectedTimeChanged(long selectedTimeMills) {
        }
    }

    public void setIsShowSpeedChanger(boolean show) {
        showSpeedChanger = show;
    }

    public void refreshSpeedBar() {
        // Hiding the speed button also turns the speed changer off; a visible button leaves the
        // flag alone.
        if (!speedBtnVisible) {
            showSpeedChanger = false;
        }
    }

    public void setAddEffectEnabled(boolean enabled) {
        addEffectEnabled = enabled;
    }

    public boolean isAddEffectEnabled() {
        return addEffectEnabled;
    }

    public void setIsCortoon(boolean isCartoon) {
        cartoon = isCartoon;
    }

    /** The ratio guide points at the resolution button, which shows only outside cartoon mode. */
    public boolean shouldShowRatioGuide() {
        // Also false while this panel is hidden.
        return !cartoon && getVisibility() == VISIBLE;
    }

    /** Where the ratio guide points: the panel's position on screen. */
    public int[] getRatioGuideTransPos() {
        int[] pos = new int[2];
        // Fills x, then y, of the panel's top-left corner in screen pixels.
        getLocationOnScreen(pos);
        return pos;
    }

    public void onHostPause() {
        paused = true;
    }

    public void release() {
        // clipItems is the list given to setClipItems, so clearing it empties the caller's list
        // too. Dropping editView makes later callbacks do nothing.
        clipItems.clear();
        albumInfos.clear();
        singleInfos.clear();
        editView = null;
        resolutionListener = null;
        activity = null;
    }
}
