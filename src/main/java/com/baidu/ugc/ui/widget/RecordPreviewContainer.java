/*
 * Routes touches on the camera area along two paths. onTouchEvent handles events with several
 * pointers itself: it turns changes in finger distance into onZoom deltas and ends the zoom on the
 * final lift. Single-pointer events go to the press callbacks and then to a GestureDetector, which
 * raises taps (focus square, then onSingleTap), double taps and fling-based swipes. zooming and
 * lastSpan are shared by both paths so a pinch is not also read as a swipe. createSurfaceView
 * replaces the preview surface at the bottom of the child stack and stores the follow type.
 */
package com.baidu.ugc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.ugc.camera.AspectGLSurfaceView;

/**
 * The camera area of the shoot screen: holds the preview surface and turns touches into camera
 * actions: a tap focuses on a square around it, a double tap asks for the shoot-video mode, two
 * fingers zoom, and presses go to the sticker/recording logic.
 */
public class RecordPreviewContainer extends FrameLayout {
    /** Side of the focus square, in pixels. */
    static final int FOCUS_SIZE = 200;

    /**
     * Camera-side callbacks: zoom steps during a pinch, the pinch's end, and the focus square
     * clamped to this view.
     */
    public interface PreviewStateListener {
        /** distance: change of the distance between the two fingers since the last move, in pixels. */
        void onZoom(MotionEvent event, int distance);

        void onZoomEnd();

        /**
         * Bounds are in this view's pixel coordinates and arrive in the order top, bottom, left,
         * right.
         */
        void onFocus(MotionEvent motionEvent, int top, int bottom, int left, int right);
    }

    public interface ViewClickListener {
        boolean onPressDown(MotionEvent motionEvent);

        boolean onPressUp(MotionEvent motionEvent);

        void onDoubleClick(MotionEvent motionEvent);

        /** A single tap on the preview (after the focus is set there). */
        default void onSingleTap(MotionEvent motionEvent) {}

        /** A horizontal swipe to the left over the preview. */
        default void onSwipeLeft(MotionEvent motionEvent) {}

        /** A horizontal swipe to the right over the preview. */
        default void onSwipeRight(MotionEvent motionEvent) {}

        /** A vertical swipe over the preview: swipeDistance is how far, slopDistance the touch slop. */
        default void onReverseCamera(MotionEvent event, float swipeDistance, float slopDistance) {}
    }

    private PreviewStateListener previewStateListener;
    private ViewClickListener viewClickListener;
    private AspectGLSurfaceView surfaceView;
    private View followControl;
    private boolean followControlVisible;
    private String followType;
    /**
     * -1 means there is no reference distance yet; the second finger's down sets it, so the first
     * move yields a delta from there.
     */
    private float lastSpan = -1;
    /**
     * Set by the first multi-pointer move and cleared on the final up or cancel; while true,
     * flings are ignored.
     */
    private boolean zooming;
    private final GestureDetector gestureDetector;

    public RecordPreviewContainer(Context context) {
        this(context, null);
    }

    public RecordPreviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // On ACTION_DOWN this true becomes the detector's result, so the view claims the
                // gesture and gets the following events even when onPressDown returns false.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only after the double-tap timeout passes with no
                // second tap, so a double tap never also sets the focus.
                focusAt(e);
                if (viewClickListener != null) {
                    viewClickListener.onSingleTap(e);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (viewClickListener == null || e1 == null || e2 == null || zooming) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // The larger axis decides the direction, with the scaled touch slop in pixels as
                // the minimum. Example with slop 24: dx -120 and dy 30 is a left swipe; dx 10 and
                // dy 80 goes to onReverseCamera with 80 and 24; dx 20 and dy 5 is within the slop
                // and not handled.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) <= slop) {
                        return false;
                    }
                    if (dx < 0) {
                        viewClickListener.onSwipeLeft(e2);
                    } else {
                        viewClickListener.onSwipeRight(e2);
                    }
                } else {
                    if (Math.abs(dy) <= slop) {
                        return false;
                    }
                    viewClickListener.onReverseCamera(e2, Math.abs(dy), slop);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (viewClickListener != null) {
                    viewClickListener.onDoubleClick(e);
                }
                return true;
            }
        });
    }

    /**
     * Puts a new preview surface in place of the old one. followType is the co-shoot layout
     * ("0" big and small window, "1" left and right, "2" same style), null for a plain shoot.
     */
    public AspectGLSurfaceView createSurfaceView(String followType) {
        this.followType = followType;
        if (surfaceView != null) {
            // The old surface is removed first, so only one preview surface is ever a child.
            removeView(surfaceView);
        }
        surfaceView = new AspectGLSurfaceView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the surface under every other child, so those stay drawn on top of the
        // preview.
        addView(surfaceView, 0, lp);
        return surfaceView;
    }

    public AspectGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public String getFollowType() {
        return followType;
    }

    /** The control that moves the co-shoot window; shown only with a follow video. */
    public void setFollowControlVisible(boolean visible) {
        // The requested state is kept even with no control yet; setFollowControl applies it when
        // the control arrives.
        followControlVisible = visible;
        if (followControl != null) {
            followControl.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setFollowControl(View control) {
        followControl = control;
        setFollowControlVisible(followControlVisible);
    }

    public boolean isFollowControlVisible() {
        return followControlVisible;
    }

    public void setOnPreviewStateChangedListener(PreviewStateListener listener) {
        previewStateListener = listener;
    }

    public void setOnViewClickListener(ViewClickListener listener) {
        viewClickListener = listener;
    }

    private void focusAt(MotionEvent e) {
        if (previewStateListener == null) {
            return;
        }
        // Example: a tap at (50, 300) on a 1080 x 1920 view with half = 100 gives left 0, top 200,
        // right 150, bottom 400; the square is cut at the left edge, not shifted.
        int x = (int) e.getX();
        int y = (int) e.getY();
        int half = FOCUS_SIZE / 2;
        int left = Math.max(0, x - half);
        int top = Math.max(0, y - half);
        // Before layout getWidth() is 0, so the edge is left unclamped instead of collapsing to 0;
        // the bottom edge works the same way.
        int right = getWidth() > 0 ? Math.min(getWidth(), x + half) : x + half;
        int bottom = getHeight() > 0 ? Math.min(getHeight(), y + half) : y + half;
        previewStateListener.onFocus(e, top, bottom, left, right);
    }

    /**
     * Uses pointer indices 0 and 1 only; with a third finger the distance still comes from the
     * first two indices.
     */
    private static float span(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any event with two or more pointers is consumed here and never reaches the
        // GestureDetector or the press callbacks.
        if (event.getPointerCount() > 1) {
            if (action == MotionEvent.ACTION_MOVE) {
                float s = span(event);
                // After a pointer lift lastSpan is -1, so the next move only records the distance
                // and sends no zoom.
                if (lastSpan >= 0 && previewStateListener != null) {
                    // Example: fingers 300 px apart, then 340 px, send onZoom with 40; moving back
                    // to 320 sends -20. The int cast drops fractions of a pixel at each step.
                    previewStateListener.onZoom(event, (int) (s - lastSpan));
                }
                lastSpan = s;
                zooming = true;
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                lastSpan = span(event);
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // The reset prevents a jump in distance when the remaining pointers change
                // indices.
                lastSpan = -1;
            }
            return true;
        }
        boolean handled = false;
        if (action == MotionEvent.ACTION_DOWN && viewClickListener != null) {
            handled = viewClickListener.onPressDown(event);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Cancel counts as a lift here. After a pinch, the final up or cancel ends the zoom
            // and calls onPressUp with its result ignored; the detector never sees this event, so
            // it raises no tap or fling from it.
            if (zooming) {
                zooming = false;
                lastSpan = -1;
                if (previewStateListener != null) {
                    previewStateListener.onZoomEnd();
                }
                if (viewClickListener != null) {
                    viewClickListener.onPressUp(event);
                }
                return true;
            }
            if (viewClickListener != null) {
                handled = viewClickListener.onPressUp(event);
            }
        }
        // The detector sees every single-pointer event that reaches here, and the event counts as
        // consumed if either the detector or the press callback handled it.
        return gestureDetector.onTouchEvent(event) || handled;
    }
}
