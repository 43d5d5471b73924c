package com.baidu.ugc.multimedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.multimedia.model.MediaItem;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.dialog.resolution.ResolutionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom panel of the multi-media edit screen: the timeline of all items with its clip range
 * (all-clip from/to), and the single-item mode that trims, rotates and times one item. It keeps
 * that state, tells the screen about range changes through IMultiMediaEditView, and hands the
 * resolution picker's choice to its listener.
 */
public class MultiMediaEditLayout extends FrameLayout {

    private BaseActivity activity;
    private IMultiMediaEditView editView;
    private ResolutionDialog.ResolutionListener resolutionListener;

    private final List<MediaItem> clipItems = new ArrayList<>();
    private final List<LocalAlbumInfo> albumInfos = new ArrayList<>();
    private final List<LocalAlbumInfo> singleInfos = new ArrayList<>();

    private long totalDuration;
    private long allClipFrom;
    private long allClipTo;
    private boolean allClipSet;

    private boolean singleMode;
    private boolean singleClipEditing;
    private long singleClipFrom;
    private long singleClipTo;
    private long singleStartDuration;
    private long singleProgress;
    private int singleRotation;

    private int selectedOffset = -1;
    private int currentMediaPosition;
    private int lastTransitionIndex = -1;

    private boolean speedBtnVisible;
    private boolean showSpeedChanger;
    private boolean addEffectEnabled;
    private boolean cartoon;
    private boolean paused;

    public MultiMediaEditLayout(Context context) {
        super(context);
    }

    public MultiMediaEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiMediaEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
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
        clipItems.clear();
        if (items != null) {
            clipItems.addAll(items);
        }
    }

    /** Rows were added to the screen's item list at the insert position; the count is the new size. */
    public void insertClipItems(int insertIndex, int newCount) {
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
        totalDuration = player == null ? 0 : player.getDuration();
        if (!allClipSet || allClipTo > totalDuration || allClipTo <= allClipFrom) {
            allClipFrom = 0;
            allClipTo = totalDuration;
            allClipSet = false;
        }
    }

    public void updateTracks(MultimediaSource player, List<LocalAlbumInfo> infos, boolean keepRange) {
        if (!keepRange) {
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
            float speed = info.getCurrentSpeed() > 0 ? info.getCurrentSpeed() : 1f;
            singleClipFrom = (long) (info.startTime / speed);
            singleClipTo = (long) (info.endTime / speed);
        }
    }

    public void updateCoverInfo(MultimediaSource player, List<LocalAlbumInfo> infos) {
        if (infos == null) {
            return;
        }
        for (LocalAlbumInfo info : infos) {
            for (int i = 0; i < albumInfos.size(); i++) {
                LocalAlbumInfo old = albumInfos.get(i);
                if (old != null && info != null && old.uuid != null && old.uuid.equals(info.uuid)) {
                    albumInfos.set(i, info);
                }
            }
        }
    }

    /** The user narrowed the all-clip range: kept inside the timeline and reported to the screen. */
    public void setAllClipRange(long from, long to) {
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
        if (mediaIndex >= 0) {
            currentMediaPosition = mediaIndex;
        }
    }

    public int getCurrentMediaPosition() {
        return currentMediaPosition;
    }

    public void refreshTransitionIcon(int index) {
        lastTransitionIndex = index;
    }

    // ---- single item ----

    public void initSingleMode() {
        singleMode = true;
    }

    public boolean isSingleMediaMode() {
        return singleMode;
    }

    /** Opens the single-item editor on the item at position. */
    public void editSingleMedia(int position) {
        singleMode = true;
        singleClipEditing = true;
        currentMediaPosition = position;
        if (editView != null && position >= 0 && position < clipItems.size()) {
            editView.onEditSingleMedia(position, null);
        }
    }

    public boolean isSingleClipEditing() {
        return singleClipEditing;
    }

    public boolean isEditing() {
        return singleClipEditing;
    }

    /** Leaves the single-item trim and forgets its range. */
    public void resetSingleClip() {
        singleClipEditing = false;
        singleClipFrom = 0;
        singleClipTo = 0;
        singleProgress = 0;
    }

    public void setSingleClipFrom(long from) {
        singleClipFrom = from;
    }

    public void setSingleClipTo(long to) {
        singleClipTo = to;
    }

    /** The user moved the single-item trim: kept ordered and reported to the screen. */
    public void setSingleClipRange(long from, long to) {
        singleClipEditing = true;
        singleClipFrom = Math.max(0, Math.min(from, to));
        singleClipTo = Math.max(from, to);
        if (editView != null) {
            editView.onSingleClipToFrom(singleClipFrom, singleClipTo);
        }
    }

    public long getSingleClipFrom() {
        return singleClipFrom;
    }

    public long getSingleClipTo() {
        return singleClipTo;
    }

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
    }

    public void setIsShowSpeedChanger(boolean show) {
        showSpeedChanger = show;
    }

    public void refreshSpeedBar() {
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
        return !cartoon && getVisibility() == VISIBLE;
    }

    /** Where the ratio guide points: the panel's position on screen. */
    public int[] getRatioGuideTransPos() {
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        return pos;
    }

    public void onHostPause() {
        paused = true;
    }

    public void release() {
        clipItems.clear();
        albumInfos.clear();
        singleInfos.clear();
        editView = null;
        resolutionListener = null;
        activity = null;
    }
}
