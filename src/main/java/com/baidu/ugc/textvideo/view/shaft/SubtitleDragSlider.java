/*
 * Turns finger drags on a selected subtitle strip into edge stretches or whole moves, checking
 * each step with DragStateListener before applying it. On a press the slider picks a drag mode
 * from where the finger lands. Each move asks the listener for the step, then shifts or resizes
 * the view and reports an anchor for the pointer line. On lift it hides the pointer and, if
 * anything moved, reports the final x.
 */
package com.baidu.ugc.textvideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;

/**
 * One subtitle on the shaft: a strip from its start to its end time that shows its text. While
 * selected, a press on its left or right thumb stretches that end and a press in the middle moves
 * the whole strip; the listener decides whether each step is allowed and takes the new time when
 * the finger lifts. A tap selects it.
 */
public class SubtitleDragSlider extends FrameLayout {
    /**
     * Drag modes chosen on the press and kept until the finger lifts or the gesture is cancelled;
     * DRAG_NONE means no drag is under way.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_MIDDLE = 3;

    private TextView textView;
    private SubTitleUnit subTitleUnit;
    private DragStateListener dragStateListener;
    /**
     * Hit width of each edge thumb in pixels, fixed at construction (9 dp, so 18 px at density 2).
     */
    private final int thumbWidth;
    private int dragMode = DRAG_NONE;
    /**
     * Screen x of the last applied step. Raw screen coordinates are used because setX moves the
     * view under the finger, so view-relative x would jump after each step.
     */
    private float lastRawX;
    /**
     * True once any step has been applied in the current gesture; a press with no applied step
     * reports no new time on lift.
     */
    private boolean moved;

    public SubtitleDragSlider(Context context) {
        this(context, null);
    }

    public SubtitleDragSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = (int) (9 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Creates the text child on first use and fills the slider with it, so the slider can be built
     * without any text.
     */
    private TextView textView() {
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return textView;
    }

    public void setSubtitleText(String text) {
        textView().setText(text);
    }

    public void setSubTitleUnit(SubTitleUnit unit) {
        this.subTitleUnit = unit;
    }

    public SubTitleUnit getSubTitleUnit() {
        return subTitleUnit;
    }

    public void setDragStateListener(DragStateListener listener) {
        this.dragStateListener = listener;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    /** A tap by the user on this subtitle. */
    public void onClickBt(SubtitleDragSlider slider) {
        onClickBt(slider, true);
    }

    public void onClickBt(SubtitleDragSlider slider, boolean isDragAnchor) {
        if (dragStateListener != null) {
            dragStateListener.onClick(slider, isDragAnchor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isSelected()) {
                    return false;
                }
                float x = event.getX();
                // Example: width 200 px, thumb 18 px. x=10 picks LEFT, x=190 picks RIGHT, x=100
                // picks MIDDLE. A strip narrower than two thumbs resolves to LEFT first.
                dragMode = x < thumbWidth ? DRAG_LEFT : (x > getMeasuredWidth() - thumbWidth ? DRAG_RIGHT : DRAG_MIDDLE);
                lastRawX = event.getRawX();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE || dragStateListener == null) {
                    return false;
                }
                // The delta is cut to whole pixels. lastRawX moves only when a step is applied, so
                // small moves add up until they reach a full pixel.
                int deltaX = (int) (event.getRawX() - lastRawX);
                if (deltaX == 0) {
                    return true;
                }
                ViewGroup.LayoutParams lp = getLayoutParams();
                int width = getMeasuredWidth();
                float anchorX;
                // A left stretch moves the left edge and shrinks the width by the same amount so
                // the right edge stays put. Example: x=100, width 200, delta +10 gives x=110,
                // width 190, right edge still 300.
                if (dragMode == DRAG_LEFT && dragStateListener.isLeftDrag(this, deltaX)) {
                    setX(getX() + deltaX);
                    lp.width = width - deltaX;
                    anchorX = getX();
                } else if (dragMode == DRAG_RIGHT && dragStateListener.isRightDrag(this, deltaX)) {
                    lp.width = width + deltaX;
                    anchorX = getX() + lp.width;
                } else if (dragMode == DRAG_MIDDLE && dragStateListener.isMiddleDrag(this, deltaX)) {
                    setX(getX() + deltaX);
                    anchorX = getX();
                } else {
                    return true;
                }
                moved = true;
                lastRawX = event.getRawX();
                setLayoutParams(lp);
                dragStateListener.setDragPointerViewState(true, anchorX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pointer line is hidden for any drag that began; the new x goes to subtitleUp
                // only if at least one step was applied.
                if (dragMode != DRAG_NONE && dragStateListener != null) {
                    dragStateListener.setDragPointerViewState(false, 0);
                    if (moved) {
                        dragStateListener.subtitleUp(this, (int) getX());
                    }
                }
                dragMode = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface DragStateListener {
        boolean isLeftDrag(android.view.View view, int deltaX);

        boolean isRightDrag(android.view.View view, int deltaX);

        boolean isMiddleDrag(android.view.View view, int deltaX);

        void subtitleUp(android.view.View view, int x);

        void onClick(android.view.View view, boolean isDragAnchor);

        void setDragPointerViewState(boolean isVisible, float anchorX);
    }
}
