/*
 * Checks two behaviours of UgcPreViewFrameLayout, with animations set to zero duration so that
 * every change completes at once. Showing a tool panel scales the preview uniformly to fit the
 * height left above the panel and centres it horizontally. Hiding the panel restores scale 1, and
 * each transform is reported to the change listener. Dispatched touch events become drag callbacks
 * depending on whether the gesture moved and whether dragging is allowed. A child view under the
 * touch keeps its own events.
 */
package com.baidu.ugc.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgcPreViewFrameLayoutTest {

    private static UgcPreViewFrameLayout frame(int w, int h) {
        UgcPreViewFrameLayout f = new UgcPreViewFrameLayout(RuntimeEnvironment.getApplication());
        // Zero duration lets the scale be read back straight after show and hide.
        f.setAnimatorDuration(0);
        // The layout is set directly, and the scale below is computed from these bounds.
        f.layout(0, 0, w, h);
        return f;
    }

    @Test
    public void toolPanelShrinksThePreviewIntoTheSpaceAboveItAndHidingRestoresIt() {
        UgcPreViewFrameLayout f = frame(1000, 2000);
        final List<Float> scales = new ArrayList<>();
        f.setOnViewChangedListener(new UgcPreViewFrameLayout.OnViewChangedListener() {
            @Override
            public void onTransformed(View host, float scaleX, float scaleY, float rotation, float alpha) {
                scales.add(scaleX);
            }
        });
        View tools = new View(RuntimeEnvironment.getApplication());
        // The panel is 500 high and is laid out before show, so its height is known.
        tools.layout(0, 0, 1000, 500);

        f.showToolsView(tools);
        // The space above the panel is 2000 - 500 = 1500, and 1500 / 2000 = 0.75. The width
        // shrinks by the same factor to 750 and is centred from 125 to 875, with top 0 and bottom
        // 1500.
        assertEquals(0.75f, f.getScale(), 1e-6f);
        assertEquals(125, f.getContainerLeft());
        assertEquals(875, f.getContainerRight());
        assertEquals(0, f.getContainerTop());
        assertEquals(1500, f.getContainerBottom());

        f.hideToolsView(tools);
        assertEquals(1f, f.getScale(), 0f);
        assertEquals(View.GONE, tools.getVisibility());
        // One transform for each change: 0.75 on show, then another on hide.
        assertEquals(2, scales.size());
        assertEquals(0.75f, scales.get(0), 1e-6f);
    }

    @Test
    public void tapReleasesAlwaysAndSwipeEndsOnlyWhileDraggingIsAllowed() {
        UgcPreViewFrameLayout f = frame(1000, 2000);
        final List<String> calls = new ArrayList<>();
        f.setOnViewDragListener(new UgcPreViewFrameLayout.OnViewDragListener() {
            public void onDragStart(MotionEvent e) { calls.add("start"); }
            public void onDragRelease(MotionEvent e) { calls.add("release"); }
            public void onDragCancel(MotionEvent e) { calls.add("cancel"); }
            public void onDragEnd(MotionEvent e) { calls.add("end"); }
        });
        long t = SystemClock.uptimeMillis();
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A tap with no movement gives start and then release.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400, 100, 0));
        // A 300 px move and then up gives start and end.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 100, 0));
        f.setCanDrag(false);
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // With dragging off, a tap reports only release, without start.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));

        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400, 100, 0));
        // With dragging off, the swipe adds no callback at all.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 100, 0));

        // a button of the open panel keeps its own taps
        View button = new View(RuntimeEnvironment.getApplication());
        // The expression is true for every event: non-up events short-circuit, and calls.add
        // returns true on up. The button therefore consumes the whole gesture.
        button.setOnTouchListener((v, e) -> e.getActionMasked() != MotionEvent.ACTION_UP || calls.add("button"));
        f.addView(button);
        // Occupies the bottom 200 px, where the next touch at y 1900 lands.
        button.layout(0, 1800, 1000, 2000);
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1900, 0));
        // The frame reports nothing for this touch; only the button's own entry is added.
        f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1900, 0));

        // with a panel open (no dragging) a tap still reaches the screen, a swipe does not
        assertEquals("[start, release, start, end, release, button]", calls.toString());
    }
}
