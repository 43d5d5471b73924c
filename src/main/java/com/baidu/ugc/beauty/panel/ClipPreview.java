/*
 * Drives a bottom clipping panel for one media item of a preview screen. bindMedia or
 * bindMediaData must run first to record the player, item index, clip range and listener; show
 * then inflates the panel lazily from a ViewStub, feeds the range and a single album entry to the
 * clip widget and slides the panel in. Edits in the widget update a separate previewRange and are
 * forwarded live through onClipChanged, while onRangeChanged only reports clipRange when the left
 * button or dismissIfShowing closes the panel. The right button closes directly, or first asks for
 * confirmation when the current preview range is rejected by canClip.
 */
package com.baidu.ugc.beauty.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.editor.TimeRange;
import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.MultimediaSource;
import com.baidu.ugc.multimedia.MultimediaEditUtils;
import com.baidu.ugc.multimedia.view.BottomOperateBar;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoPreviewActivity;
import com.baidu.ugc.ui.module.CommonDialog;
import com.baidu.ugc.ui.widget.UgcPreViewFrameLayout;
import com.baidu.ugc.ui.widget.clip.VideoClipLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频预览页的裁剪面板
 */
public class ClipPreview {
    /**
     * Supplies the page type for reports, the view lookups and the dialog context.
     */
    private final BaseActivity activity;

    private BottomOperateBar operateBar;
    private TextView totalTimeText;
    private VideoClipLayout clipLayout;
    /**
     * Reused list that holds exactly one entry after each bind call.
     */
    private List<LocalAlbumInfo> albumInfos;
    private View playButton;
    private MultimediaSource player;
    private int mediaIndex;
    private long duration;
    /**
     * clipRange is the range captured at bind time and is what getClipStart and getClipEnd report;
     * previewRange starts as a copy of it and follows the widget's edits.
     */
    private TimeRange clipRange, previewRange;
    /**
     * Null until the stub is inflated; inflateClipLayout uses this to inflate only once.
     */
    private View panel;

    private ViewStub clipStub;

    private ClipListener clipListener;

    private CommonDialog confirmDialog;

    /**
     * Set by the bind methods when the index differs from the previous one, so show reloads the
     * widget's data.
     */
    private boolean indexChanged;
    private UgcPreViewFrameLayout previewFrame;
    //是否可以裁剪
    private boolean clipValid;

    private String reportPage = "video_preview";
    private String sourceTag = null;

    /**
     * reportPage and sourceTag both end up as the activity's page type, overriding the field
     * defaults.
     */
    public ClipPreview(BaseActivity activity, UgcPreViewFrameLayout previewFrame) {
        this.activity = activity;
        reportPage = this.activity.getPageType();
        sourceTag = this.activity.getPageType();
        clipStub = (ViewStub) this.activity.findViewById(ResourceIds.ugc_preview_clip_layout);
        playButton = this.activity.findViewById(ResourceIds.iv_play);
        this.previewFrame = previewFrame;
    }

    /**
     * Reports clipRange, not previewRange, so edits made in the widget are not part of these
     * values.
     */
    private void notifyClipChanged() {
        if (clipListener != null) {
            clipListener.onRangeChanged(getClipStart(), getClipEnd());
        }
    }

    /**
     * Closes at once unless the confirmation dialog was shown, in which case closing waits for its
     * confirm button.
     */
    private void tryExitClip() {
        if (showExitDialog()) {
            return;
        }

        closeClip();
    }


    /**
     * Returns true only on the first successful inflation; show uses that to force a full data
     * load into the widget.
     */
    private boolean inflateClipLayout() {
        if (clipStub == null || panel != null) {
            return false;
        }
        panel = clipStub.inflate();
        // Starts invisible so the panel does not appear before the slide-in animation runs.
        panel.setVisibility(View.INVISIBLE);
        operateBar = panel.findViewById(ResourceIds.bottom_operate_bar);
        totalTimeText = panel.findViewById(ResourceIds.tv_select_total_time);
        operateBar.setOnOperationLayoutClickListener(new BottomOperateBar.OnOperationClickListener() {
            @Override
            public void onRightClick(View view) {
                tryExitClip();
            }

            @Override
            public void onLeftClick(View view) {
                notifyClipChanged();
                hide();
            }
        });

        clipLayout = (VideoClipLayout) panel.findViewById(ResourceIds.singleVideoClipLayout);

        // The minimum selectable length comes from the SDK start configuration.
        clipLayout.setMinDuration(UgcSdk.getInstance().getStartData().mPreviewClipEditConfigEntity.getClipTimeMin());

        clipLayout.setVideoClipListener(new VideoClipLayout.VideoClipListener() {

            @Override
            public void onProgressChanged(float progress) {

            }

            @Override
            public void onOutTimeChanged(double outToTimeMills) {

            }

            @Override
            public void onClipTimeChanged(int fromTimeMills, int toTimeMills) {
                // Keeps the original clip's duration as the third value while replacing start and
                // end with the widget's selection.
                previewRange.set(fromTimeMills, toTimeMills, clipRange.getDuration());
                if (clipListener != null) {
                    clipListener.onClipChanged(fromTimeMills, toTimeMills);
                }
            }

            @Override
            public void onSelectedTimeChanged(long selectedTimeMills) {
                // Converts milliseconds to seconds for display, for example 2500 ms becomes 2.5.
                totalTimeText.setText(panel.getResources().getString(StringRes.ugc_all_select_time, (selectedTimeMills) * 1.0f / 1000));
                totalTimeText.setTextColor(panel.getResources().getColor(ColorIds.white));
            }

            @Override
            public void onResumePosition(long resumePosition) {

            }

            @Override
            public void onPause() {
                // Pause and start events from the widget are applied directly to the bound player.
                stopView();
            }

            @Override
            public void onStart() {
                startView();
            }

        });
        return true;
    }

    public void onClipVisibilityChanged(boolean isVisible) {

    }

    /**
     * Notifies onClose before hiding, without reporting any range.
     */
    private void closeClip() {
        if (clipListener != null) {
            clipListener.onClose();
        }
        hide();
    }

    /**
     * Returns true only when the dialog was shown. Example: clipValid is true and
     * canClip(previewRange) returns false after the user dragged, so the dialog appears; with a
     * null listener or an accepted range it returns false and the caller closes immediately.
     */
    private boolean showExitDialog() {

        if (!clipValid) {
            return false;
        }

        if (clipListener == null || clipListener.canClip(previewRange)) {
            return false;
        }

        if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
            UgcSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("display", "clip_box", "video_preview", null, null, reportPage, sourceTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
        }
        // The dialog is created once and reused; its texts and buttons are set again on every
        // call.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(activity.getActivity());
        }
        CommonDialog dialog = confirmDialog;
        dialog.setTitleText(StringRes.clip_alert_title);
        dialog.setFirstMessage(StringRes.clip_alert_tip);

        dialog.setCancelButton(StringRes.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("clip_box_cancel", "video_preview", null, null, reportPage, sourceTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                confirmDialog.dismiss();
            }
        });
        dialog.setConfirmButton(StringRes.ugc_draft_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("clip_box_confirm", "video_preview", null, null, reportPage, sourceTag, UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
                // Confirming runs the same close path as a direct exit, so the listener gets
                // onClose.
                closeClip();
                confirmDialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Works on the passed player rather than the bound one. If playback sits at or past the end,
     * for example position 5000 with duration 5000, it seeks to 0 so play restarts from the
     * beginning.
     */
    public void togglePlayback(MultimediaSource player) {
        if (player.isPlaying()) {
            setPlayButtonVisible(true);
            player.pause();
        } else {
            setPlayButtonVisible(false);
            if (player.getCurrentPosition() >= player.getDuration()) {
                player.seekTo(0);
            }
            player.play();
        }
    }

    public void setPlayButtonVisible(final boolean visible) {
        // Posting to the main thread lets this be called from any thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 刷新裁剪控件
     */
    public void refreshClipLayout() {
        if (clipLayout != null) {
            clipLayout.refresh();
        }
    }

    public void bindMedia(MultimediaSource player, int mediaIndex, TimeRange clipRange, ClipListener clipListener) {
        // Compared before mediaIndex is overwritten, so it reflects a switch away from the
        // previous item.
        indexChanged = this.mediaIndex != mediaIndex;
        this.mediaIndex = mediaIndex;
        this.player = player;
        MultiMediaData resource = ListUtils.getItemAt(player.getInputMultiMediaData(), mediaIndex);
        // Without a given range, one is built from the resource's start and end, using end as the
        // duration; if the resource is missing the range keeps TimeRange's defaults.
        if (clipRange == null) {
            clipRange = new TimeRange();
            if (resource != null) {
                clipRange.set(resource.start, resource.end, resource.end);
            }
        }

        LocalAlbumInfo info = MultimediaEditUtils.toLocalAlbumInfo(resource);
        // The widget is given the whole source, from 0 to its original duration, so the clip range
        // can be placed anywhere in it.
        info.startTime = 0;
        info.endTime = resource != null ? resource.originalDuration : 0;
        info.duration = info.endTime;
        if (albumInfos == null) {
            albumInfos = new ArrayList<>();
        }
        albumInfos.clear();
        albumInfos.add(info);
        setClipListener(clipListener);
        this.duration = resource != null ? resource.originalDuration : 0;
        this.clipRange = clipRange;
        // A fresh object, so widget edits change previewRange but never the bound clipRange.
        previewRange = new TimeRange();
        previewRange.set(clipRange.getStart(), clipRange.getEnd(), clipRange.getDuration());
        // Clipping is allowed only when a listener exists and accepts the initial range.
        if (clipListener == null || !clipListener.canClip(clipRange)) {
            clipValid = false;
        } else {
            clipValid = true;
        }
    }

    /**
     * Does nothing for a null player, leaving the previous binding in place. Unlike bindMedia it
     * always derives the range from the resource, using the original duration as the range
     * duration.
     */
    public void bindMediaData(MultimediaSource player, int mediaIndex, ClipListener clipListener) {
        TimeRange clipRange;
        if (player == null) {
            return;
        }
        indexChanged = this.mediaIndex != mediaIndex;
        this.mediaIndex = mediaIndex;
        this.player = player;
        clipRange = new TimeRange();
        MultiMediaData resource = ListUtils.getItemAt(player.getInputMultiMediaData(), mediaIndex);
        long resDuration = 0;
        if (resource != null) {
            resDuration = resource.originalDuration;
            clipRange.set(resource.start, resource.end, resource.originalDuration);
        }

        LocalAlbumInfo info = MultimediaEditUtils.toLocalAlbumInfo(resource);
        info.startTime = 0;
        info.endTime = resDuration;
        info.duration = resDuration;
        if (albumInfos == null) {
            albumInfos = new ArrayList<>();
        }
        albumInfos.clear();
        albumInfos.add(info);
        setClipListener(clipListener);

        this.duration = resDuration;
        this.clipRange = clipRange;
        previewRange = new TimeRange();
        previewRange.set(clipRange.getStart(), clipRange.getEnd(), clipRange.getDuration());
        if (clipListener == null || !clipListener.canClip(clipRange)) {
            clipValid = false;
        } else {
            clipValid = true;
        }
    }

    public void setClipListener(ClipListener listener) {
        this.clipListener = listener;
    }


    /**
     * Needs a prior bind call, since it reads clipRange, player and albumInfos. The widget reloads
     * its data only on first inflation or after the media index changed.
     */
    public void show() {
        boolean first = inflateClipLayout();
        clipLayout.setClipRange((int) clipRange.getStart(), (int) clipRange.getEnd());
        clipLayout.setMediaIndex(mediaIndex);
        clipLayout.setData(player, albumInfos, first || indexChanged);

        if (previewFrame != null) {
            previewFrame.showToolsView(panel);
            previewFrame.setCanDrag(false);
        }

        // Posted so the panel has been laid out and getHeight gives its real size; the panel
        // slides up from one height below over 250 ms.
        panel.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(panel, "translationY", panel.getHeight(), 0);
                translationY.setDuration(250L);
                translationY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        panel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                translationY.start();
            }
        });
        // Set immediately so isShowing is true as soon as show returns.
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * The offset is relative to the widget's current start, for example a start of 1000 ms and an
     * offset of 500 seek to 1500 ms.
     */
    public void seekClip(long duration) {
        clipLayout.seekToTime(clipLayout.getFromTime() + (int) duration);
    }

    /**
     * The panel stays visible during the 250 ms slide-out and becomes invisible only when the
     * animation ends, so isShowing remains true until then.
     */
    public void hide() {
        if (previewFrame != null) {
            previewFrame.hideToolsView(panel);
            previewFrame.setCanDrag(true);
        }

        if (activity instanceof UgcVideoPreviewActivity) {
            ((UgcVideoPreviewActivity) activity).onHide();
        }
        panel.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(panel, "translationY", 0, panel.getHeight());
                translationY.setDuration(250L);
                translationY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        panel.setVisibility(View.INVISIBLE);
                    }
                });
                translationY.start();
            }
        });
        // The play button is hidden on every close, whatever the playback state.
        setPlayButtonVisible(false);
    }

    /**
     * Before any bind, previewRange is null and the media duration is returned instead.
     */
    public long getPreviewEnd() {
        if (previewRange == null) {
            return duration;
        } else {
            return previewRange.getEnd();
        }
    }

    public int getMediaIndex() {
        return mediaIndex;
    }

    /**
     * Falls back to the stored duration when nothing is bound, and getClipStart falls back to 0.
     */
    public long getClipEnd() {
        if (clipRange == null) {
            return duration;
        } else {
            return clipRange.getEnd();
        }
    }

    public long getClipStart() {
        if (clipRange == null) {
            return 0;
        } else {
            return clipRange.getStart();
        }
    }

    public long getPreviewStart() {
        if (previewRange == null) {
            return 0;
        } else {
            return previewRange.getStart();
        }
    }

    /**
     * canClip decides whether a range is acceptable; onRangeChanged fires on commit, onClipChanged
     * on each widget edit and onClose on an exit without commit.
     */
    public interface ClipListener {

        boolean canClip(TimeRange previewRange);

        void onRangeChanged(long start, long end);

        void onClipChanged(long start, long end);

        void onClose();
    }


    /**
     * False before the first inflation.
     */
    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Behaves like the left button, committing the range and hiding, and tells the caller whether
     * it did anything.
     */
    public boolean dismissIfShowing() {
        if (isShowing()) {
            notifyClipChanged();
            hide();
            return true;
        }
        return false;
    }


    /**
     * 暂停时
     */
    private void stopView() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 续播时
     */
    private void startView() {
        if (player != null) {
            player.play();
        }
    }
}
