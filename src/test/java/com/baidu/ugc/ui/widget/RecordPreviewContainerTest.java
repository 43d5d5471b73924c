/*
 * Feeds synthetic touch events to a RecordPreviewContainer laid out at 1000 by 2000 and records
 * its listener callbacks as strings. A single tap leads to a focus callback with a clipped square.
 * A second tap within a short interval reports a double tap and suppresses focus. Main-looper time
 * is advanced by hand so that the delayed handling runs.
 */
package com.baidu.ugc.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordPreviewContainerTest {
    private final List<String> calls = new ArrayList<>();

    private RecordPreviewContainer container() {
        RecordPreviewContainer c = new RecordPreviewContainer(RuntimeEnvironment.getApplication());
        // The explicit layout gives the bounds that clip the focus square.
        c.layout(0, 0, 1000, 2000);
        c.setOnPreviewStateChangedListener(new RecordPreviewContainer.PreviewStateListener() {
            @Override public void onZoom(MotionEvent event, int distance) { calls.add("zoom"); }
            @Override public void onZoomEnd() { calls.add("zoomEnd"); }
            @Override public void onFocus(MotionEvent e, int top, int bottom, int left, int right) {
                calls.add("focus " + top + "," + bottom + "," + left + "," + right);
            }
        });
        c.setOnViewClickListener(new RecordPreviewContainer.ViewClickListener() {
            @Override public boolean onPressDown(MotionEvent e) { calls.add("down"); return false; }
            @Override public boolean onPressUp(MotionEvent e) { calls.add("up"); return false; }
            @Override public void onDoubleClick(MotionEvent e) { calls.add("double"); }
        });
        return c;
    }

    private void tap(RecordPreviewContainer c, float x, float y) {
        long t = SystemClock.uptimeMillis();
        c.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, making a short tap.
        c.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapFocusesOnASquareAroundItClippedToTheView() {
        RecordPreviewContainer c = container();
        assertNotNull(c.createSurfaceView(null));
        tap(c, 50, 500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap at (50, 500) gives a square reaching 100 in each direction. Top is 400 and bottom
        // 600; left would be 50 - 100, clipped to 0, and right is 150.
        assertTrue(calls.toString(), calls.contains("focus 400,600,0,150"));
        // The press-down callback comes before everything else.
        assertEquals("down", calls.get(0));
    }

    @Test
    public void doubleTapAsksForTheShootVideoModeWithoutFocusing() {
        RecordPreviewContainer c = container();
        tap(c, 500, 500);
        // The second tap follows 100 ms later, close enough to count as a double tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(c, 500, 500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(calls.toString(), calls.contains("double"));
        // Neither tap of the pair may produce a focus callback.
        for (String s : calls) {
            assertTrue(calls.toString(), !s.startsWith("focus"));
        }
    }
}
