/*
 * Exercises DragSubtitleLayout at an exact 1000 by 1000 size with one subtitle unit, whose box is
 * child 0. setUp lays it out once so the box has its default place before any touch. Touches go
 * through the layout's dispatch, and after a drag the view is laid out again. The unit's
 * leftPercent and topPercent are then compared to the box position divided by 1000.
 */
package com.baidu.ugc.textvideo.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A subtitle on the video: placed by default at the horizontal centre and 55% down, dragged
 * while focused (its position kept in the unit as fractions of the view), and a tap beside it
 * drops the focus.
 */
@RunWith(RobolectricTestRunner.class)
public class DragSubtitleLayoutTest {
    private DragSubtitleLayout layout;
    private SubTitleUnit unit;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        layout = new DragSubtitleLayout(RuntimeEnvironment.getApplication());
        unit = new SubTitleUnit();
        unit.line = "你好";
        layout.setSubtitleUnit(unit, false);
        relayout();
    }

    /**
     * A size of exactly 1000 makes every percentage the pixel position over 1000.
     */
    private void relayout() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1000);
    }

    /**
     * A single-pointer event whose down time equals its event time, recycled after dispatch.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        layout.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void placesThenDragsTheSubtitle() {
        View box = layout.getChildAt(0);
        // Centred horizontally, with the top at 550 minus half the truncated height; a 60 px box
        // would sit at 520, its centre at 55% down.
        assertEquals((1000 - box.getMeasuredWidth()) / 2, box.getLeft());
        assertEquals((int) (550 - box.getMeasuredHeight() / 2), box.getTop());
        assertEquals(box.getLeft() / 1000f, unit.leftPercent, 1e-4);

        // Focus is given first; the box follows drags only while focused.
        layout.setTextFocusImmediately();
        // Two pixels inside the box's top-left corner, so the down event lands on the box.
        float x = box.getLeft() + 2, y = box.getTop() + 2;
        int left = box.getLeft(), top = box.getTop();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x - 100, y - 200);
        // Laying out between move and up applies the moved position before the finger lifts.
        relayout();
        touch(MotionEvent.ACTION_UP, x - 100, y - 200);
        assertEquals(left - 100, box.getLeft());
        assertEquals(top - 200, box.getTop());
        assertEquals((left - 100) / 1000f, unit.leftPercent, 1e-4);
        assertEquals((top - 200) / 1000f, unit.topPercent, 1e-4);
    }

    @Test
    public void tapBesideDropsFocus() {
        final SubTitleUnit[] cancelled = new SubTitleUnit[1];
        layout.setOnCancelFocusManuallyListener(u -> cancelled[0] = u);
        layout.setTextFocusImmediately();
        // The corner at (5, 5) is far from a box placed at the centre and 55% down, so this is a
        // tap beside it.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertFalse(layout.isTextFocus());
        assertSame(unit, cancelled[0]);
        // Losing focus also clears the box's background.
        assertTrue(layout.getChildAt(0).getBackground() == null);
    }
}
