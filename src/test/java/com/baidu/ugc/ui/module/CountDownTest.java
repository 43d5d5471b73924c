/*
 * Inflates the countdown display layout and steps it by advancing Robolectric's paused main looper
 * in virtual time. CountDownSetting holds the delay globally and is read when setDelayCapture
 * runs. Each test therefore sets the delay first and resets it to 0 at the end, so no countdown
 * leaks into another test. The UiCallback records start, stop and release in call order, and that
 * list is what the assertions compare.
 */
package com.baidu.ugc.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.ugc.record.LayoutResources;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.utils.CountDownSetting;
import com.baidu.ugc.utils.UiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Countdown off / 3 s / 6 s: the display counts the chosen delay down, then capture starts. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTest {
    /**
     * Shared by the callback and the assertions; JUnit builds a new test object per method, so
     * every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private final UiCallback callback = new UiCallback() {
        @Override public void onStart() { calls.add("start"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onRelease() { calls.add("release"); }
    };

    /**
     * Inflated with a null root, so the view is not attached; the countdown advances only as
     * main-looper messages run.
     */
    private CountDownDisplayView display() {
        return (CountDownDisplayView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(LayoutResources.ugc_capture_countdown_display_stub_lp, null);
    }

    @Test
    public void threeSecondCountdownCountsDownThenStarts() {
        // The selector (CountDownSelectView, an AppCompatImageView) writes 3 here for its "3 s" choice.
        CountDownSetting.setDelay(3);

        CountDownDisplayView view = display();
        view.setDelayCapture(callback);
        assertTrue(view.isCountingDown());
        // After 100 ms the first tick shows the full delay, 3.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("3", ((TextView) view.findViewById(ViewIds.ugc_capture_countdown_textview)).getText().toString());
        // At 2100 ms the callback has received release but not yet stop.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList("release"), calls);
        // At 3100 ms the 3-second delay has passed: stop follows, the view leaves the counting
        // state and hides itself.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("release", "stop"), calls);
        assertFalse(view.isCountingDown());
        assertEquals(View.GONE, view.getVisibility());
        // Restores the global delay so that later tests start without a countdown.
        CountDownSetting.setDelay(0);
    }

    @Test
    public void withoutDelayCaptureStartsAtOnceAndACancelledCountdownNeverStarts() {
        // With a delay of 0, setDelayCapture calls start at once, before any looper time passes.
        CountDownSetting.setDelay(0);
        CountDownDisplayView view = display();
        view.setDelayCapture(callback);
        assertEquals(Arrays.asList("start"), calls);

        calls.clear();
        CountDownSetting.setDelay(6);
        // The same view is reused for a 6-second countdown.
        view.setDelayCapture(callback);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Stopped 1.5 s in. Idling a further 10 s, well past the 6 s delay, proves that no later
        // callback arrives and only the release recorded by then remains.
        view.stopCountDown();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("release"), calls);
        CountDownSetting.setDelay(0);
    }
}
