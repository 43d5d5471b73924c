/*
 * Covers the memory read-out from two sides. MemoryMonitorViewer writes used memory into the
 * TextView with id ar_mem_tv found under the root it is given, and MemoryMonitor keeps calling its
 * update listener with total and available memory. Both report asynchronously, so each test waits
 * with waitUntil and stops the viewer or monitor in a finally block.
 */
package com.baidu.ugc.feature.monitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.ugc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug panel's memory read-out: used memory (total less available) in megabytes.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryMonitorViewerTest {

    @Test
    public void showsUsedMemoryInMegabytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4L * ByteUtils.BYTE_G;
        info.availMem = ByteUtils.BYTE_G;
        // The shadow ActivityManager returns these figures to any caller that asks for memory
        // info.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        FrameLayout root = new FrameLayout(context);
        final TextView memory = new TextView(context);
        memory.setId(R.id.ar_mem_tv);
        root.addView(memory);
        // Puts root into a started activity's content, so the viewer's text view is attached to a
        // window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        MemoryMonitorViewer viewer = new MemoryMonitorViewer(context, root);

        viewer.start();
        try {
            waitUntil(() -> memory.getText().length() > 0);
        } finally {
            // Stops the viewer whether or not the wait timed out.
            viewer.onDestroy();
        }

        // 4G total minus 1G available leaves 3G, shown as 3072M, that is 3 × 1024.
        assertEquals("3072M", memory.getText().toString());
    }

    /** An update that takes longer than the one-second poll interval: polling goes on. */
    @Test
    public void keepsPollingAfterAnUpdateLongerThanTheInterval() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger updates = new java.util.concurrent.atomic.AtomicInteger();
        MemoryMonitor monitor = new MemoryMonitor(RuntimeEnvironment.getApplication());
        monitor.setUpdateListener((total, avail) -> {
            if (updates.incrementAndGet() == 1) {
                try {
                    // Only the first update sleeps, for 1100 ms, longer than the one-second
                    // interval; later updates return at once.
                    Thread.sleep(1100);
                } catch (InterruptedException e) {
                }
            }
        });
        monitor.start();
        try {
            // A second update shows that polling resumed after the slow one.
            waitUntil(() -> updates.get() >= 2);
        } finally {
            // Interrupted in finally, so the monitor is stopped even when the wait fails.
            monitor.interrupt();
        }
    }
}
