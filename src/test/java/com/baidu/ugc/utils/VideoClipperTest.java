/*
 * Checks that VideoClipper, given an input that does not exist, reports failure to its listener
 * exactly once. The error text mentions the missing input, and a later setVideoFinish call adds no
 * second report.
 */
package com.baidu.ugc.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoClipperTest {

    @Test
    public void missingInputStillFinishesOnceWithAnError() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // One-element arrays let the lambda write results that the test thread reads after the
        // latch opens.
        final boolean[] success = {true};
        final String[] error = {null};
        final int[] calls = {0};
        VideoClipper clipper = new VideoClipper();
        clipper.setInputPath("/no/such/video.mp4");
        clipper.setOutputPath("/no/such/checking.mp4");
        clipper.setListener((ok, info) -> {
            calls[0]++;
            success[0] = ok;
            error[0] = info;
            latch.countDown();
        });

        // The listener may be called from another thread, hence the latch and its five-second
        // limit.
        clipper.clip(0, 500 * 1000);

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertFalse(success[0]);
        assertTrue(error[0].contains("input missing"));
        // a later finish of the frame runner does not tell the listener again
        clipper.setVideoFinish();
        // calls counts every listener call, so 1 here means setVideoFinish added none.
        assertTrue(calls[0] == 1);
    }
}
