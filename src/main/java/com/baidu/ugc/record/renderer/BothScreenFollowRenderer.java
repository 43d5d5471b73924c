/*
 * Subclass of FollowVideoRenderer that turns off one parent flag when it is built and declines
 * touch handling.
 */
package com.baidu.ugc.record.renderer;

/**
 * Follow-shoot with the two videos side by side (split screen): the follow video keeps the window
 * that the follow data gives it (one half of the screen) and the recording the rest, so tapping
 * does not swap them.
 */
public class BothScreenFollowRenderer extends FollowVideoRenderer {

    public BothScreenFollowRenderer(int followRecordRotation, OnSurfaceCreateListener listener) {
        super(followRecordRotation, listener);
        mNeedSmallWindowWhiteEdge = false;
    }

    @Override
    public boolean onTouchHandleFollowVideo(android.view.MotionEvent event) {
        // Always false, so taps leave the layout as it is.
        return false;
    }
}
