/*
 * Builds debug overlay views inside a host content ViewGroup and forwards their user events to a
 * DisplayController supplied by the host. The tone-curve pad and the LUT-verify view are created
 * on their first show and added to mContentView. After that the pad is only hidden and shown
 * again. The LUT view is removed and cleared when it quits, so the next show builds a new one. The
 * debug-text setters post their updates to mDebugView, but only after passing the needShow() gate.
 * startSampler hands this controller to the shared DebugSampler so the sampler can push readings
 * back through those setters.
 */
package com.baidu.ugc.debug;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.ugc.R;
import com.baidu.ugc.debug.widget.CaptureForArDebugView;
import com.baidu.ugc.debug.widget.DebugBeautyView;
import com.baidu.ugc.debug.widget.TuneCurvePad;
import com.baidu.ugc.debug.widget.TuneCurveView;
import com.baidu.ugc.debug.widget.VerifyLutFilterView;
import com.baidu.ugc.feature.monitor.CameraMonitorViewer;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.utils.UIUtils;

import java.util.List;

public class CaptureForArDebugController {

    private ViewGroup mContentView;
    private Context mContext;
    private DisplayController mDiaplayController;
    private CaptureForArDebugView mDebugView;
    private DebugBeautyView mBeautyView;
    private TuneCurvePad mTuneCurvePad;
    private VerifyLutFilterView mVerifyLutFilterView;
    private CameraMonitorViewer mCameraMonitor;

    /**
     * Host-side callback that receives the overlays' events: curve edits and pad quit, LUT
     * apply/original/shown state, face-grid toggles and beauty-panel resets.
     */
    public interface DisplayController {
        void onDisplayAll(boolean show);

        void updateFace();

        void onFaceGridShowed(boolean showed);

        void onCurve(List<List<Point>> pointsArray);

        void onCurvePadQuit();

        void onLutFilterVerifyShowed(boolean show);

        void lutFilterChanged(String saveFileName);

        void onLutFilterOrigin();

    }

    public CaptureForArDebugController(Context context, ViewGroup contentView, DisplayController controller) {
        mContext = context;
        mContentView = contentView;
        mDiaplayController = controller;
    }

    /**
     * Gate checked first by each debug-text setter below; because it returns false, every one of
     * them returns before touching mDebugView.
     */
    public boolean needShow() {
        return false;
    }

    public void setDebugViewGenderText(final boolean male) {
        if (!needShow()) {
            return;
        }
        if (mDebugView == null) {
            return;
        }
        // View.post queues the change onto the view's UI thread, so the text is set there even
        // when the caller runs on another thread.
        mDebugView.post(new Runnable() {
            @Override
            public void run() {
                // Picks the male or female string resource from the flag and sets it as the gender
                // text.
                mDebugView.setGenderViewText(male ? mContext.getResources().getString(R.string.ar_debug_view_gender_male) : mContext.getResources().getString(R.string.ar_debug_view_gender_female));
            }
        });
    }

    public void setDebugViewCpuText(final double cpu) {
        if (!needShow()) {
            return;
        }
        if (mDebugView == null) {
            return;
        }
        mDebugView.post(new Runnable() {
            @Override
            public void run() {
                mDebugView.setCpuViewText(cpu);
            }
        });
    }

    public void setDebugViewMemoryText(final double memory) {
        if (!needShow()) {
            return;
        }
        if (mDebugView == null) {
            return;
        }
        mDebugView.post(new Runnable() {
            @Override
            public void run() {
                mDebugView.setMemoryViewText(memory);
            }
        });
    }

    public void addDebugView() {
    }

    public void showToneCurvePad() {
        // Built only once and then kept: quitting just sets it to GONE, so later calls only make
        // the same instance visible again.
        if (mTuneCurvePad == null) {
            mTuneCurvePad = new TuneCurvePad(mContext, null);
            UIUtils.getScreenWidth(mContext);
            // These FrameLayout params anchor it bottom-centre; gravity applies only when
            // mContentView lays its children out as a FrameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mTuneCurvePad.setLayoutParams(layoutParams);
            // Each curve change is passed on to the host as a list of point lists.
            mTuneCurvePad.setOnSelectedCurveListener(new TuneCurveView.OnSelectedCurveListener() {
                @Override
                public void onCurveChanged(List<List<Point>> pointsArray) {
                    mDiaplayController.onCurve(pointsArray);
                }
            });

            mTuneCurvePad.setOnCurveListener(new TuneCurvePad.OnCurveListener() {
                @Override
                public void onQuit() {
                    // Hiding rather than removing keeps the pad attached, which is why the else
                    // branch below only needs to restore visibility.
                    mTuneCurvePad.setVisibility(View.GONE);
                    mDiaplayController.onCurvePadQuit();
                }
            });

            mContentView.addView(mTuneCurvePad);
        } else {
            mTuneCurvePad.setVisibility(View.VISIBLE);
        }
    }

    public void showVerifyLutFilterView() {
        // This view is discarded on quit (hideVerifyLutFilterView sets the field to null), so
        // after a quit this branch creates and adds a new instance.
        if (mVerifyLutFilterView == null) {
            mVerifyLutFilterView = new VerifyLutFilterView(mContext, null);
            UIUtils.getScreenWidth(mContext);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            layoutParams.leftMargin = 20;
            mVerifyLutFilterView.setLayoutParams(layoutParams);
            mVerifyLutFilterView.setLutFilterListener(new VerifyLutFilterView.LutFilterListener() {
                @Override
                public void onApplyLut(String path) {
                    if (mDiaplayController != null) {
                        mDiaplayController.lutFilterChanged(path);
                    }
                }

                @Override
                public void onShowOriginal() {
                    if (mDiaplayController != null) {
                        mDiaplayController.onLutFilterOrigin();
                    }
                }

                @Override
                public void onQuit() {
                    hideVerifyLutFilterView();
                }

            });

            mContentView.addView(mVerifyLutFilterView);
        } else {
            mVerifyLutFilterView.setVisibility(View.VISIBLE);
        }

        // The host is told the view is shown on every call, for both a first creation and a
        // re-show.
        if (mDiaplayController != null) {
            mDiaplayController.onLutFilterVerifyShowed(true);
        }
    }

    private void hideVerifyLutFilterView() {
        if (mVerifyLutFilterView != null) {
            // Acts only while the view is still attached to mContentView; otherwise the field
            // stays set and no hidden callback is sent.
            if (mVerifyLutFilterView.getParent() == mContentView) {
                mContentView.removeView(mVerifyLutFilterView);
                if (mDiaplayController != null) {
                    mDiaplayController.onLutFilterVerifyShowed(false);
                }

                // Clearing the field sends the next show down the creation path, and the
                // preference records the panel as closed.
                mVerifyLutFilterView = null;
                DebugSharedPreferences.setLutFilterVerifyShowed(false);
                mContentView.invalidate();
            }
        }
    }

    private void addPerformanceView() {
        // Pinned top-left with a top padding of one tenth of the screen height, e.g. 2000 px tall
        // gives 200 px top padding and 20 px left.
        mDebugView = new CaptureForArDebugView(mContext, null);

        FrameLayout.LayoutParams debugViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        int mScreenHeight = UIUtils.getScreenHeight(mContext);
        mDebugView.setPadding(20, (int) (mScreenHeight * 0.1), 0, 0);
        mDebugView.setLayoutParams(debugViewParams);
        mContentView.addView(mDebugView);
    }

    private void addBeautyView() {
        mBeautyView = new DebugBeautyView(mContext, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBeautyView.setPadding(0, 30, 0, 0);
        mBeautyView.setLayoutParams(layoutParams);
        mContentView.addView(mBeautyView);
        // onPanelShown dereferences mDebugView without a check, so addPerformanceView must have
        // run before this panel reports a show or hide.
        mBeautyView.setBeautyToolsController(new DebugBeautyView.BeautyToolsController() {
            @Override
            public void onPanelShown(boolean showed) {
                if (showed) {
                    mDebugView.setVisibility(View.VISIBLE);

                    // Even while the panel is open, the performance and AR-camera sections stay
                    // hidden unless their preference flags are on.
                    if (!DebugSharedPreferences.getDebugPerformanceShowed()) {
                        mDebugView.setPerformanceLayoutVisible(false);
                    }

                    if (!DebugSharedPreferences.getArCameraMonitorShowed()) {
                        mDebugView.setArCameraVisible(false);
                    }
                } else {
                    mDebugView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFaceGridToggled(boolean showed) {
                if (mDiaplayController != null) {
                    mDiaplayController.onFaceGridShowed(showed);
                }
            }

            @Override
            public void onReset() {
                if (mDiaplayController != null) {
                    mDiaplayController.updateFace();
                }
            }

        });
    }

    public void startSampler() {
        // Sets up the shared sampler with the context and 1000, registers this controller with it,
        // and only then starts it.
        DebugSampler.getInstance().init(mContext, 1000);
        DebugSampler.getInstance().setDebugController(this);
        DebugSampler.getInstance().start();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void updateMonitorMessage(BaseActivity aty) {


    }

    public void release() {

    }

    /**
     * Forwards the path only while the verify view exists; a call made after it was closed, or
     * before it was first shown, is dropped.
     */
    public void setLutFilterFilePath(String fileName) {
        if (mVerifyLutFilterView != null) {
            mVerifyLutFilterView.setLutFilterFilePath(fileName);
        }
    }
}
