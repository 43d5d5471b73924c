/*
 * Shrinks a preview frame to make room for a tool panel, restores it, and turns touches on the
 * frame into tap or drag callbacks. showToolsView measures the panel if it has no height yet and
 * derives a target scale from the height left above it. changeScale cancels any running animation,
 * tells the listeners the change has started, then drives applyScale with a ValueAnimator (or
 * calls it once) and calls finish at the end. applyScale is the only writer of scale and the four
 * margins, and the getContainer methods read them to place the video area. Touch handling keeps
 * the down position and a moved flag across events to tell a tap from a drag.
 */
package com.baidu.ugc.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame around the edit screens' video preview. When a tool panel is shown inside it, the
 * preview shrinks (scale and margins) to fit the space above the panel and grows back when the
 * panel is hidden; listeners follow each step. While dragging is allowed, touches on the frame
 * are reported as drag start / tap release / drag end / cancel.
 */
public class UgcPreViewFrameLayout extends FrameLayout {

    /** Supplies the size of the video area inside the frame: {width, height}. */
    public interface VideoRectCallback {
        int[] getVideoRect();
    }

    /**
     * Follows the preview's resizing. Screens implement the form they use: the transform form
     * (scale, rotation, alpha), the margin form, or the tool-view form.
     */
    public interface OnViewChangedListener {
        default void onTransforming(View host, float scaleX, float scaleY, float rotation, float alpha) {
        }

        default void onTransformed(View host, float scaleX, float scaleY, float rotation, float alpha) {
        }

        default void onTransformEnd(View host, boolean reach) {
        }

        default void onTouchStateChanged(boolean touching) {
        }

        default void onViewChanged(View view, float leftMargin, float topMargin, float rightMargin,
                float bottomMargin) {
        }

        default void onViewChangeFinished(View view, float leftMargin, float topMargin, float rightMargin,
                float bottomMargin) {
        }

        default void onEditModeChanged(boolean isEditMode) {
        }

        default void onInterceptTouchChanged(View view, boolean isInterceptTouch) {
        }

        default void onShowToolsView(View view, float pX, float pY, float fX, float fY) {
        }

        default void onHideToolsView(View view, float pX, float pY, float tX, float tY) {
        }

        default void onAnimStart(boolean isCover) {
        }

        default void onChangedEnd(View view, boolean isShowTools) {
        }
    }

    /** Touches on the preview: a tap always, a drag only while dragging is allowed. */
    public interface OnViewDragListener {
        void onDragStart(MotionEvent event);

        /** The finger went up without moving: a tap. */
        void onDragRelease(MotionEvent event);

        void onDragCancel(MotionEvent event);

        /** The finger went up after moving. */
        void onDragEnd(MotionEvent event);
    }

    /**
     * Gates interception and the drag start and end callbacks; taps are still reported while it is
     * false.
     */
    private boolean canDrag = true;
    /**
     * Written only by applyScale: 1 is full size, 0.75 when a panel takes a quarter of the frame's
     * height.
     */
    private float scale = 1f;
    /**
     * Margins derived from scale in applyScale; the top margin is always 0 there.
     */
    private float leftMargin;
    private float topMargin;
    private float rightMargin;
    private float bottomMargin;
    /**
     * Milliseconds; zero or below makes changeScale apply the target at once.
     */
    private long animatorDuration = 300;
    /**
     * The running scale animation, kept so that a new change or setScale can cancel or end it.
     */
    private ValueAnimator animator;
    private VideoRectCallback videoRectCallback;
    private OnViewChangedListener viewChangedListener;
    private OnViewDragListener viewDragListener;
    /**
     * Where the current gesture began, compared against touchSlop on each move.
     */
    private float downX;
    private float downY;
    /**
     * Set once the finger leaves the slop square; at up it decides between drag end and tap
     * release.
     */
    private boolean moved;
    /**
     * The system's scaled touch slop in pixels, read once in the constructor.
     */
    private final int touchSlop;

    public UgcPreViewFrameLayout(Context context) {
        this(context, null);
    }

    public UgcPreViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnVideoViewRectCallback(VideoRectCallback callback) {
        this.videoRectCallback = callback;
    }

    public void setOnViewChangedListener(OnViewChangedListener listener) {
        this.viewChangedListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.viewDragListener = listener;
    }

    public void setAnimatorDuration(long duration) {
        this.animatorDuration = duration;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    /** The preview's current scale: 1 when no tool panel takes space. */
    public float getScale() {
        return scale;
    }

    /**
     * Takes the size from the callback first, then the size set by setVideoSize, then the frame's
     * own size. A callback result with fewer than two entries or a non-positive side counts as
     * absent, and a valid result is returned as the same array.
     */
    private int[] videoSize() {
        int[] rect = videoRectCallback != null ? videoRectCallback.getVideoRect() : null;
        if (rect == null || rect.length < 2 || rect[0] <= 0 || rect[1] <= 0) {
            if (videoWidth > 0 && videoHeight > 0) {
                return new int[]{videoWidth, videoHeight};
            }
            return new int[]{getWidth(), getHeight()};
        }
        return rect;
    }

    /** Width of the video area as it stands now (scaled). */
    public int getContainerWidth() {
        // Truncates toward zero: a 1080 wide video at scale 0.75 gives 810.
        return (int) (videoSize()[0] * scale);
    }

    public int getContainerHeight() {
        return (int) (videoSize()[1] * scale);
    }

    /** Left edge of the video area inside the frame: centred in the space left by the margins. */
    public int getContainerLeft() {
        // Centred between the margins. Example: frame 1080 wide at scale 0.75 has margins of 135
        // each and space 810, so an 810 wide container starts at 135.
        float space = getWidth() - leftMargin - rightMargin;
        return (int) (leftMargin + (space - getContainerWidth()) / 2f);
    }

    public int getContainerTop() {
        // topMargin is 0 and bottomMargin takes the panel's share. Example: height 1920 at scale
        // 0.75 leaves space 1440; a 1080 tall video becomes 810 and gets top (1440 - 810) / 2 =
        // 315.
        float space = getHeight() - topMargin - bottomMargin;
        return (int) (topMargin + (space - getContainerHeight()) / 2f);
    }

    public int getContainerRight() {
        // Built from left plus width, so right and bottom share the truncation of those values.
        return getContainerLeft() + getContainerWidth();
    }

    public int getContainerBottom() {
        return getContainerTop() + getContainerHeight();
    }

    public void showToolsView(View toolsView) {
        showToolsView(toolsView, null);
    }

    /** Shows the panel and shrinks the preview into the height above it. */
    public void showToolsView(View toolsView, OnViewChangedListener extra) {
        // A null panel changes nothing and no listener is called.
        if (toolsView == null) {
            return;
        }
        // Made visible first so the panel is on screen for the whole shrink.
        toolsView.setVisibility(VISIBLE);
        int frameHeight = getHeight();
        ViewGroup.LayoutParams params = toolsView.getLayoutParams();
        // Measures only a panel that has never been laid out or measured. Without layout params it
        // keeps zero height, and the target stays 1.
        if (toolsView.getHeight() <= 0 && toolsView.getMeasuredHeight() <= 0 && params != null) {
            // measured as the frame would lay it out: a panel that fills the frame takes no space
            toolsView.measure(getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY), 0, params.width),
                    getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(frameHeight, View.MeasureSpec.EXACTLY), 0, params.height));
        }
        int toolsHeight = toolsView.getHeight() > 0 ? toolsView.getHeight() : toolsView.getMeasuredHeight();
        float target = 1f;
        // An unknown height, or a panel as tall as the frame or taller, leaves the target at 1.
        // Example: frame 1920 and panel 480 give (1920 - 480) / 1920 = 0.75.
        if (frameHeight > 0 && toolsHeight > 0 && toolsHeight < frameHeight) {
            target = (frameHeight - toolsHeight) / (float) frameHeight;
        }
        changeScale(toolsView, target, true, extra);
    }

    public void hideToolsView(View toolsView) {
        hideToolsView(toolsView, null);
    }

    /** Hides the panel and gives the preview its full size back. */
    public void hideToolsView(View toolsView, OnViewChangedListener extra) {
        if (toolsView == null) {
            return;
        }
        // The target is always full size; the panel stays visible until finish sets it GONE.
        changeScale(toolsView, 1f, false, extra);
    }

    private void changeScale(final View toolsView, final float target, final boolean showTools,
            final OnViewChangedListener extra) {
        // A cancelled animator gets no more updates, so the previous change's finish never runs
        // unless it had already reached the end.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current scale, so reversing a change mid-way continues from where the
        // preview is.
        final float from = scale;
        for (OnViewChangedListener l : listeners(extra)) {
            l.onAnimStart(false);
            if (showTools) {
                // The last argument is the height the panel takes: height 1920 and target 0.75
                // give 480.
                l.onShowToolsView(toolsView, 0, 0, 0, getHeight() * (1f - target));
            } else {
                // Reports the height the panel held, taken from the scale before the change.
                l.onHideToolsView(toolsView, 0, getHeight() * (1f - from), 0, 0);
            }
        }
        // No animation when the duration is non-positive or nothing changes; listeners still get
        // one update and the full finish sequence.
        if (animatorDuration <= 0 || from == target) {
            applyScale(target, extra);
            finish(toolsView, showTools, extra);
            return;
        }
        animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(animatorDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyScale((Float) animation.getAnimatedValue(), extra);
                // finish is called from the last update rather than from an end listener, and only
                // when the fraction reaches 1.
                if (animation.getAnimatedFraction() >= 1f) {
                    finish(toolsView, showTools, extra);
                }
            }
        });
        animator.start();
    }

    /**
     * Builds a fresh list on each call: the registered listener first, then the extra one. An
     * extra equal to the registered listener is called only once, and with neither set the list is
     * empty.
     */
    private OnViewChangedListener[] listeners(OnViewChangedListener extra) {
        if (extra == null || extra == viewChangedListener) {
            return viewChangedListener == null ? new OnViewChangedListener[0]
                    : new OnViewChangedListener[]{viewChangedListener};
        }
        return viewChangedListener == null ? new OnViewChangedListener[]{extra}
                : new OnViewChangedListener[]{viewChangedListener, extra};
    }

    /** Scale and margins: the shrunk preview keeps the top edge and is centred horizontally. */
    private void applyScale(float value, OnViewChangedListener extra) {
        // Example: width 1080, height 1920 and value 0.75 give left and right 135, top 0 and
        // bottom 480. Listeners always get rotation 0 and alpha 1.
        scale = value;
        leftMargin = getWidth() * (1f - value) / 2f;
        rightMargin = leftMargin;
        topMargin = 0;
        bottomMargin = getHeight() * (1f - value);
        for (OnViewChangedListener l : listeners(extra)) {
            l.onTransforming(this, value, value, 0f, 1f);
            l.onViewChanged(this, leftMargin, topMargin, rightMargin, bottomMargin);
        }
    }

    /**
     * Only here does a hidden panel become GONE, after the grow-back ends. Every listener then
     * gets the end callbacks in this order, with showTools as the reached flag and the edit mode.
     */
    private void finish(View toolsView, boolean showTools, OnViewChangedListener extra) {
        if (!showTools) {
            toolsView.setVisibility(GONE);
        }
        for (OnViewChangedListener l : listeners(extra)) {
            l.onTransformed(this, scale, scale, 0f, 1f);
            l.onViewChangeFinished(this, leftMargin, topMargin, rightMargin, bottomMargin);
            l.onTransformEnd(this, showTools);
            l.onEditModeChanged(showTools);
            l.onChangedEnd(toolsView, showTools);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a drag listener and dragging allowed, every touch comes to onTouchEvent instead of
        // the children. Otherwise interception is left to FrameLayout.
        return canDrag && viewDragListener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag listener the frame handles touches as a plain FrameLayout.
        if (viewDragListener == null) {
            return super.onTouchEvent(event);
        }
        // The masked action puts extra-pointer events into the default branch.
        switch (event.getActionMasked()) {
            // Returns true so the rest of the gesture reaches this view even when dragging is off.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                if (viewChangedListener != null) {
                    viewChangedListener.onTouchStateChanged(true);
                }
                if (canDrag) {
                    viewDragListener.onDragStart(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement past the slop on either axis counts. Once set, moved stays true until
                // the next down.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (viewChangedListener != null) {
                    viewChangedListener.onTouchStateChanged(false);
                }
                // A moved gesture with dragging off reports nothing at up.
                if (moved) {
                    if (canDrag) {
                        viewDragListener.onDragEnd(event);
                    }
                } else {
                    // The tap is reported whether or not dragging is allowed.
                    viewDragListener.onDragRelease(event);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (viewChangedListener != null) {
                    viewChangedListener.onTouchStateChanged(false);
                }
                viewDragListener.onDragCancel(event);
                return true;
            // Other actions, such as extra pointers, are consumed without callbacks.
            default:
                return true;
        }
    }

    /**
     * The fallback size for videoSize; it is zero until setVideoSize is called.
     */
    private int videoWidth;
    private int videoHeight;

    /** The size of the video shown, used when no rect callback gives one. */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** Sets the preview's scale now, without animation; a running change is ended first. */
    public void setScale(float value) {
        if (animator != null) {
            // Ending jumps the animator to its target, which runs its last update and finish
            // before this value replaces it.
            animator.end();
        }
        // Only the registered listener hears this change, and no finish callbacks follow.
        applyScale(value, null);
    }

    /** Moves the preview down by the given pixels (a panel below takes the space). */
    public void setTranslate(float translationY) {
        // Translation leaves scale and margins alone, so the container getters do not include it.
        setTranslationY(translationY);
    }

    /**
     * Moves the preview up from one fraction of the given height to another (the cover text
     * panel pushes it up so the text stays visible, and lets it down again).
     */
    public void translatePreview(float fromFraction, float toFraction, int height) {
        // Applied at once: toFraction 0.3 with height 1000 sets a translation of -300.
        setTranslationY(-toFraction * height);
    }
}
