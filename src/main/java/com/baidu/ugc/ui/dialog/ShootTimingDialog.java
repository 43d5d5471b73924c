/*
 * Bottom dialog hosting a ShootTimingLayout, on which timed pause points are placed along a
 * recording. It passes the layout's points, music and playback controls through to the capture
 * screen. The layout reports whether a point can be added at the current position and whether one
 * is nearby; those flags set the selected state of the add and delete buttons. A click acts only
 * while its button is selected. When a report callback exists and the host is the capture
 * activity, each action also sends a click report. Views exist only after onCreate, which Dialog
 * runs on the first show; before that every delegating method does nothing or returns null.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.bean.DoubleSwitch;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.bean.ShootTimingPointBean;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.activity.UgcVideoCaptureActivity;
import com.baidu.ugc.ui.view.ShootTimingLayout;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.UIUtils;

import java.util.List;

public class ShootTimingDialog extends Dialog implements View.OnClickListener {
    private View mRootView;
    private TextView mAddBreakPoint;
    private LinearLayout mDeleteBreakPoint;
    private ShootTimingLayout mShootTimingLayout;
    /**
     * Used only to check for the capture activity and read its tab and tag for click reports.
     */
    private BaseActivity mBaseActivity;
    /**
     * Used only to read the screen width for the window's layout params.
     */
    private Activity mContext;

    public ShootTimingDialog(Activity context, BaseActivity baseActivity) {
        super(context, R.style.ugc_capture_dialog);// 这里修改主题样式
        mContext = context;
        mBaseActivity = baseActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fixed_point_stop_dialog);
        initView();
        initListener();
        // Window setup runs after the views are found; width is the activity's screen width in
        // pixels.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.ugc_capture_dialog_animation);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = UIUtils.getScreenWidth(mContext);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        mRootView = findViewById(R.id.fixed_point_stop_container_root);
        mAddBreakPoint = (TextView) findViewById(R.id.addBreakPoint);
        mShootTimingLayout = (ShootTimingLayout) findViewById(R.id.shootTimingLayout);
        mDeleteBreakPoint = (LinearLayout) findViewById(R.id.rl_delete_break_point);

        initController();
    }

    private void initController() {

    }

    private void initListener() {
        mAddBreakPoint.setOnClickListener(this);
        mDeleteBreakPoint.setOnClickListener(this);
        // The selected state holds the latest flag from the layout, and onClick reads that state
        // to decide whether to act.
        mShootTimingLayout.setScrollChangedListener(new ShootTimingLayout.TimingStateListener() {
            @Override
            public void onCanAddPointChanged(boolean enable) {
                mAddBreakPoint.setSelected(enable);
            }

            @Override
            public void onNearPointChanged(boolean enable) {
                mDeleteBreakPoint.setSelected(enable);
            }

        });
    }

    @Override
    public void show() {
        super.show();
        // 200 ms after showing, the layout recomputes its point state, which drives both buttons
        // through the listener above.
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShootTimingLayout != null) {
                    mShootTimingLayout.notifyPointState();
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Clicks on a button that is not selected are ignored, so no point is added or removed and
        // nothing is reported.
        if (v == mAddBreakPoint) {
            if (mAddBreakPoint.isSelected()) {
                mShootTimingLayout.addPoint();
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mBaseActivity instanceof UgcVideoCaptureActivity) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("timing_pause", "video_record", null, null, ((UgcVideoCaptureActivity) mBaseActivity).getPreTab(), ((UgcVideoCaptureActivity) mBaseActivity).getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }
        } else if (v == mDeleteBreakPoint) {
            if (mDeleteBreakPoint.isSelected()) {
                mShootTimingLayout.removePoint();
                if (UgcSdk.getInstance().getUgcSdkReportCallback() != null && mBaseActivity instanceof UgcVideoCaptureActivity) {
                    UgcSdk.getInstance().getUgcSdkReportCallback().doClickReport("timing_delete", "video_record", null, null, ((UgcVideoCaptureActivity) mBaseActivity).getPreTab(), ((UgcVideoCaptureActivity) mBaseActivity).getPreTag(), UgcSdk.getInstance().getStartData().mPreLoc, null);
                }
            }
        }
    }

    public void setMaxDuration(int maxDuration) {
        if (mShootTimingLayout != null) {
            mShootTimingLayout.setMaxDuration(maxDuration);
        }
    }

    /**
     * An empty music path leaves the layout unchanged; call setDefaultWave for the no-music case.
     */
    public void setMusicData(MusicData musicData, String musicPath, String type, long musicDuration, int startTime, long musicStartTime, long musicEndTime) {
        if (mShootTimingLayout != null && !TextUtils.isEmpty(musicPath)) {
            mShootTimingLayout.setMusic(musicData, musicPath, type, musicDuration, startTime, musicStartTime, musicEndTime);

        }
    }

    /**
     * 未选择音乐时，显示默认波形
     */
    public void setDefaultWave() {
        if (mShootTimingLayout != null) {
            mShootTimingLayout.reset();
        }
    }

    /**
     * The recorded time is captured in the runnable and applied 150 ms later. If the dialog's
     * views still don't exist by then, the value is dropped.
     */
    public void setShootTimingStartTime(final long recordedTime) {
        SafeHandler.getInst().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShootTimingLayout != null) {
                    mShootTimingLayout.setShootTimingStartTime(recordedTime);
                }
            }
        }, 150);

    }

    /**
     * Shoot timing counts as on when the point list holds at least one point; before onCreate the
     * list is null.
     */
    public boolean isOpenShootTiming() {
        return !ListUtils.isEmpty(getPointList());
    }

    /**
     * Returns null until the dialog has been shown once, so callers must handle null.
     */
    public List<Float> getPointList() {
        if (mShootTimingLayout != null) {
            return mShootTimingLayout.getPointList();
        }
        return null;
    }

    /**
     * Same null rule as getPointList; the points come straight from the layout.
     */
    public List<DoubleSwitch> getShootingTimingPoints() {
        if (mShootTimingLayout != null) {
            return mShootTimingLayout.getShootingTimingPoints();
        }
        return null;
    }

    public void pause() {
        if (mShootTimingLayout != null) {
            mShootTimingLayout.pausePlayback();
        }
    }

    /**
     * Resumes only while the dialog is visible, so a host resume with the dialog hidden does not
     * restart playback.
     */
    public void resume() {
        if (mShootTimingLayout != null && isShowing()) {
            mShootTimingLayout.resumePlayback();
        }
    }

    /**
     * Releases the layout's music; nothing here restores it, so call this only when the dialog is
     * finished with.
     */
    public void destroy() {
        if (mShootTimingLayout != null) {
            mShootTimingLayout.releaseMusic();
        }
    }

    public void setDragged(boolean dragged) {
        if (mShootTimingLayout != null) {
            mShootTimingLayout.setDragged(dragged);
        }
    }

    public void setAddPoint(boolean addPoint) {
        if (mShootTimingLayout != null) {
            mShootTimingLayout.setAddPoint(addPoint);
        }
    }

}
