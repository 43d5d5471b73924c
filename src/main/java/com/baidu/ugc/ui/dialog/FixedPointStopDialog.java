/*
 * Shows a full-width bottom sheet around a ShootTimingLayout, where break points are added and
 * removed and music is previewed. The add and delete buttons follow the layout's state through its
 * TimingStateListener. Their selected flag says whether the action is possible now, and onClick
 * acts only while that flag is set, then sends a click report. Each public helper forwards to the
 * timing layout and does nothing until onCreate has found it, because the constructor does not
 * call create.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.DoubleSwitch;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.RecordStyleIds;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.view.ShootTimingLayout;
import com.baidu.ugc.utils.DensityUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MainHandler;

import java.util.List;

public class FixedPointStopDialog extends Dialog implements View.OnClickListener {

    /**
     * Selected means a point can be added; set from onCanAddPointChanged.
     */
    private TextView addBreakPointView;
    private ShootTimingLayout timingLayout;
    /**
     * Selected means a point is near enough to delete; set from onNearPointChanged.
     */
    private LinearLayout deleteBreakPointView;
    private Activity activity;
    /**
     * Used only for click reports, and only when it is a UgcVideoCaptureActivity.
     */
    private BaseActivity captureActivity;

    public FixedPointStopDialog(Activity activity, BaseActivity captureActivity) {
        super(activity, RecordStyleIds.ugc_capture_dialog);
        this.activity = activity;
        this.captureActivity = captureActivity;
    }

    private void setupExtras() {
    }

    private void bindListeners() {
        addBreakPointView.setOnClickListener(this);
        deleteBreakPointView.setOnClickListener(this);
        // The layout's callbacks are the only code that sets the two selected flags, and onClick
        // reads them.
        timingLayout.setScrollChangedListener(new ShootTimingLayout.TimingStateListener() {
            @Override
            public void onCanAddPointChanged(boolean enable) {
                addBreakPointView.setSelected(enable);
            }

            @Override
            public void onNearPointChanged(boolean hasNearPoint) {
                deleteBreakPointView.setSelected(hasNearPoint);
            }
        });
    }

    private void initViews() {
        findViewById(ViewIds.fixed_point_stop_container_root);
        addBreakPointView = (TextView) findViewById(ViewIds.addBreakPoint);
        timingLayout = (ShootTimingLayout) findViewById(ViewIds.shootTimingLayout);
        deleteBreakPointView = (LinearLayout) findViewById(ViewIds.rl_delete_break_point);
        setupExtras();
    }

    /**
     * Releases the timing bar's music, the same call as release().
     */
    public void reset() {
        if (timingLayout != null) {
            timingLayout.releaseMusic();
        }
    }

    /**
     * Returns null until onCreate has found the timing layout.
     */
    public List<Float> getPoints() {
        if (timingLayout != null) {
            return timingLayout.getPointList();
        }
        return null;
    }

    public List<DoubleSwitch> getTimingPoints() {
        if (timingLayout != null) {
            return timingLayout.getShootingTimingPoints();
        }
        return null;
    }

    /**
     * Returns true only when ListUtils.isEmptyList does not report the point list as empty; before
     * onCreate the list passed in is null.
     */
    public boolean hasBreakPoints() {
        if (ListUtils.isEmptyList(getPoints())) {
            return false;
        }
        return true;
    }

    /**
     * Pauses the timing bar's playback, the same call as pause().
     */
    public void start() {
        if (timingLayout != null) {
            timingLayout.pausePlayback();
        }
    }

    public void refreshPoints() {
        // Skipped while the dialog is hidden.
        if (timingLayout != null && isShowing()) {
            timingLayout.refreshPoints();
        }
    }

    public void setAddPointEnabled(boolean enable) {
        if (timingLayout != null) {
            timingLayout.setAddPoint(enable);
        }
    }

    public void restoreLayout() {
        if (timingLayout != null) {
            timingLayout.reset();
        }
    }

    public void setDragState(boolean dragParent) {
        if (timingLayout != null) {
            timingLayout.setDragged(dragParent);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on an unselected button does nothing; a selected one changes the points and
        // reports timing_pause or timing_delete.
        if (v == addBreakPointView) {
            if (addBreakPointView.isSelected()) {
                timingLayout.addPoint();
                // A report needs the SDK's report callback and a capture activity of type
                // UgcVideoCaptureActivity, whose page source and page id are sent along with the
                // start data's mPreLoc.
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null &&
                        captureActivity instanceof UgcVideoCaptureActivity) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("timing_pause",
                            "video_record", null, null, ((UgcVideoCaptureActivity) captureActivity).getPageSource(),
                            ((UgcVideoCaptureActivity) captureActivity).getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }

        } else if (v == deleteBreakPointView) {
            if (deleteBreakPointView.isSelected()) {
                timingLayout.removePoint();
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null &&
                        captureActivity instanceof UgcVideoCaptureActivity) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("timing_delete",
                            "video_record", null, null, ((UgcVideoCaptureActivity) captureActivity).getPageSource(),
                            ((UgcVideoCaptureActivity) captureActivity).getPageId(), UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are found and the listeners bound right after the layout is set; the window
        // settings come after.
        setContentView(LayoutResources.layout_fixed_point_stop_dialog);
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(RecordStyleIds.ugc_capture_dialog_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DensityUtils.getScreenWidth(activity);
        // The height follows the content, so the sheet covers only its own strip at the bottom of
        // the screen.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setMaxDuration(int maxDuration) {
        if (timingLayout != null) {
            timingLayout.setMaxDuration(maxDuration);
        }
    }


    public void setMusicTiming(MusicData musicData, String musicUrl, String musicId, final long musicCutStart,
                               int musicCutLength, long musicDuration, final long recordPrepareTime) {
        // An empty URL returns early and leaves any music already set on the timing bar in place.
        if (TextUtils.isEmpty(musicUrl)) {
            return;
        }
        if (timingLayout != null) {
            timingLayout.setMusic(musicData, musicUrl, musicId, musicCutStart, musicCutLength, musicDuration, recordPrepareTime);
        }
    }

    public void setStartTimeDelayed(final long startTime) {
        // Applied 150 ms later through MainHandler; if the timing layout has not been created by
        // then, nothing happens.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timingLayout != null) {
                    timingLayout.setShootTimingStartTime(startTime);
                }
            }
        }, 150);
    }

    @Override
    public void show() {
        super.show();
        // 200 ms after the window appears, the layout is asked to report its point state, so the
        // add and delete buttons can show it.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timingLayout != null) {
                    timingLayout.notifyPointState();
                }
            }
        }, 200);
    }

    /** The screen goes to the background: the music preview of the timing bar stops. */
    public void pause() {
        if (timingLayout != null) {
            timingLayout.pausePlayback();
        }
    }

    /** The screen is back: the music preview of the timing bar plays on. */
    public void resume() {
        if (timingLayout != null) {
            timingLayout.resumePlayback();
        }
    }

    /** The screen closes: the timing bar lets its music player go. */
    public void release() {
        if (timingLayout != null) {
            timingLayout.releaseMusic();
        }
    }
}
