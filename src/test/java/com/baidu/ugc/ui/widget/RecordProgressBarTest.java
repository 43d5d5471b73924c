/*
 * Drives RecordProgressBar through start, setProgress and stop to build recorded segments.
 * Progress is fed in milliseconds but read back in seconds, against a maximum of 5. The listener
 * records finish and deleteLast, so their number and argument can be checked.
 */
package com.baidu.ugc.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordProgressBarTest {
    private final List<String> calls = new ArrayList<>();

    private RecordProgressBar bar() {
        RecordProgressBar bar = new RecordProgressBar(RuntimeEnvironment.getApplication());
        // The maximum is in seconds; the second test reaches it at 5000 ms.
        bar.setMaxDuration(5);
        bar.setOnProgressListener(new RecordProgressBar.OnProgressListener() {
            @Override public void onProgress(float duration) { }
            @Override public void onFinish() { calls.add("finish"); }
            @Override public float getSpeed() { return 1f; }
            // Receives the progress left after the last segment is removed.
            @Override public void deleteLast(float duration) { calls.add("deleteLast " + duration); }
        });
        return bar;
    }

    @Test
    public void segmentsPileUpAndDeleteLastGoesBackToThePreviousEnd() {
        RecordProgressBar bar = bar();
        bar.start();
        // Progress values are cumulative: 2000 and then 3500 make segments of 2.0 s and 1.5 s.
        bar.setProgress(2000L);
        bar.stop();
        bar.start();
        bar.setProgress(3500L);
        bar.stop();
        assertEquals(2, bar.getSegmentCount());
        // Removes the 1.5 s segment; progress returns to 2.0, the end of the previous one, and
        // that value is passed to deleteLast.
        bar.deleteLast();
        assertEquals(1, bar.getSegmentCount());
        assertEquals(2.0f, bar.getProgress(), 0.0001f);
        assertEquals(Arrays.asList("deleteLast 2.0"), calls);
    }

    @Test
    public void reachingTheMaximumEndsTheSegmentOnce() {
        RecordProgressBar bar = bar();
        bar.start();
        bar.setProgress(4900L);
        // 6000 exceeds the 5 s maximum: progress is clamped to 5.0, recording stops and finish is
        // called.
        bar.setProgress(6000L);
        // Once recording has stopped, a further value adds no second finish and no extra segment.
        bar.setProgress(6100L);
        assertEquals(5.0f, bar.getProgress(), 0.0001f);
        assertFalse(bar.isRecording());
        assertEquals(1, bar.getSegmentCount());
        assertEquals(Arrays.asList("finish"), calls);
    }

    @Test
    public void draftDurationsRestoreTheTimeline() {
        RecordProgressBar bar = bar();
        // Draft durations are in seconds; the zero entry adds no segment, so 1.5 and 2.0 give two
        // segments and 3.5 s in total.
        bar.setProgress(Arrays.asList(1.5f, 0f, 2.0f));
        assertEquals(2, bar.getSegmentCount());
        assertEquals(3.5f, bar.getProgress(), 0.0001f);
    }
}
