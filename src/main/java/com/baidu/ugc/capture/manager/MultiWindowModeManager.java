/*
 * Keeps the record preview's width matched to the video aspect ratio while the activity is in
 * multi-window mode, and can restart the capture page once. addLayoutListener either watches
 * layout changes for display rotation or applies the ratio once and detaches.
 * reopenCaptureActivity finishes the activity and routes back to the shoot page after 500 ms,
 * guarded by a static counter, a persisted counter and the removed flag. removeListener sets
 * removed, which also cancels any pending or later reopen.
 */
package com.baidu.ugc.capture.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.ui.widget.RecordPreviewContainer;
import com.baidu.ugc.utils.MainHandler;
import router.RouteRequest;

/**
 * 多窗口模式管理类
 */
public class MultiWindowModeManager {

    private Activity activity;
    private ViewGroup container;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Static, but every constructor resets it to 0. The persisted count from CaptureSpHelper is
     * what keeps a reopen from repeating across managers.
     */
    private static int reopenCount = 0;
    private int lastRotation = 0;
    /**
     * While 0, the next layout pass is handled even if the rotation equals lastRotation's initial
     * 0.
     */
    private int rotationChangeCount = 0;
    private boolean removed = false;

    public MultiWindowModeManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        resetReopenCount();
        removed = false;
    }

    /**
     * When not in multi-window mode or without a container, the ratio is applied once and
     * removeListener runs. This sets removed, so reopenCaptureActivity will then do nothing.
     */
    public void addLayoutListener(final RecordPreviewContainer recordPreviewContainer, final RecordManager recordManager, final boolean multiWindowMode) {
        if (container != null && multiWindowMode) {
            rotationChangeCount = 0;
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (container != null && recordManager != null && recordPreviewContainer != null) {
                        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        int displayAngle = windowManager.getDefaultDisplay().getRotation();
                        // Only rotation changes get through after the first pass. For example,
                        // passes at rotation 0, 0, 1 handle the first and third.
                        if (displayAngle == lastRotation && rotationChangeCount != 0) {
                            return;
                        }
                        rotationChangeCount++;
                        lastRotation = displayAngle;
                        recordManager.setRotation(displayAngle);
                        Log.e("MultWindowModeManager", "onGlobalLayout angle : " + displayAngle);
                        applyAspectRatio(recordManager, recordPreviewContainer);
                    }
                }
            };
            container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        } else {
            applyAspectRatio(recordManager, recordPreviewContainer);
            removeListener();
        }

    }

    private void applyAspectRatio(final RecordManager recordManager, final RecordPreviewContainer recordPreviewContainer) {
        if (recordManager == null || recordPreviewContainer == null) {
            return;
        }
        // The size is read 500 ms after the call, not at call time, and only the width is changed.
        recordPreviewContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                int previewWidth = recordManager.getVideoWidth();
                int previewHeight = recordManager.getVideoHeight();
                int containerHeight = recordPreviewContainer.getHeight();
                ViewGroup.LayoutParams layoutParams = recordPreviewContainer.getLayoutParams();
                // The width follows the video's height-to-width ratio. For example, a 1280x720
                // video in a container 1280 tall gives 1280 * (720 / 1280) = 720.
                int width = (int) (containerHeight * ((float) previewHeight / previewWidth));
                layoutParams.width = width;
                Log.e("MultWindowModeManager", "onGlobalLayout width : " + layoutParams.width + " , height : " + layoutParams.height);
                recordPreviewContainer.setLayoutParams(layoutParams);
            }
        }, 500);


    }

    public void reopenCaptureActivity() {
        int reCount = CaptureSpHelper.getReOpenCaptureCount();

        // All of these must hold: the persisted count and the static count are 0, the start data
        // reports multi-window mode, and removeListener has not run.
        if (activity != null && reopenCount == 0 && reCount == 0 && UgcSdk.getInstance().getStartData().mIsInMultiWindowMode && !removed) {
            //退出一次多窗口模式后不再重启拍摄页
            reCount++;
            // Persisting the incremented count blocks later reopens even from new managers, as
            // long as the stored value stays non-zero.
            CaptureSpHelper.setReOpenCaptureCount(reCount);
            Log.e("MultWindowModeManager", "reOpenCaptureActivity mReOpenCount : " + reopenCount);
            reopenCount++;
            activity.finish();
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // removeListener may run during the 500 ms delay. In that case the route is
                    // not dispatched.
                    if (removed){
                        return;
                    }
                    new RouteRequest("avrecorder://video/shoot?tab=index&loc=index").dispatch(activity);
                    Log.e("MultWindowModeManager", "reOpenCaptureActivity");
                }
            }, 500);

        }
    }

    public void removeListener() {
        Log.e("MultWindowModeManager", "removeListener");
        // Set before detaching, so a queued reopen runnable sees it. It stays true for this
        // manager's lifetime.
        removed = true;
        if (container != null && layoutListener != null) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void resetReopenCount() {
        reopenCount = 0;
    }
}
