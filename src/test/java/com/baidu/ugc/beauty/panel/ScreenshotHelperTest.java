/*
 * Checks the screenshot helper without a camera. A RecordManager subclass keeps the BitmapListener
 * that saveScreenshot installs, and the test then calls that listener with its own bitmap, as the
 * recorder would with its next frame. The save finishes asynchronously and reports on the main
 * thread, so awaitSaved alternates short sleeps with draining the main looper until the Host has
 * recorded a path or the wait runs out.
 */
package com.baidu.ugc.beauty.panel;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.record.RecordManager;
import com.baidu.ugc.record.listener.BitmapListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screenshot asks the recorder for its next frame, writes it as a PNG into the session's photo
 * draft dir and hands the path and size back on the main thread; a recycled frame is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotHelperTest {

    /** Recorder that keeps the frame listener the helper registers. */
    static class FrameRecorder extends RecordManager {
        /**
         * Holds the last listener set on this recorder; it stays null until saveScreenshot has
         * run.
         */
        BitmapListener listener;

        FrameRecorder(Application app) {
            super(app);
        }

        @Override
        public void setBitmapListener(BitmapListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Host whose only real behaviour is to record the saved path and the size reported with it;
     * onStop and onStart do nothing here.
     */
    static class Host implements ScreenshotHelper.ScreenshotHost {
        final List<String> saved = new ArrayList<>();
        final RecordManager recorder;
        int width;
        int height;

        Host(RecordManager recorder) {
            this.recorder = recorder;
        }

        @Override public void onStop() { }
        @Override public void onStart() { }
        @Override public RecordManager getRecorder() { return recorder; }

        @Override
        public void onScreenshotSaved(String savePath, int w, int h) {
            saved.add(savePath);
            width = w;
            height = h;
        }
    }

    private FrameRecorder recorder;
    private Host host;
    private ScreenshotHelper helper;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "ugc").getAbsolutePath());
        recorder = new FrameRecorder(app);
        host = new Host(recorder);
        helper = new ScreenshotHelper(host);
    }

    /**
     * Polls up to 300 times, 30 ms apart (about 9 s in all), idling the main looper each round so
     * a posted onScreenshotSaved can run. On timeout it returns quietly and leaves the failure to
     * the assertions that follow.
     */
    private void awaitSaved(int count) throws InterruptedException {
        for (int i = 0; i < 300 && host.saved.size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void capturedFrameIsSavedAsPngAndReportedWithItsSize() throws Exception {
        helper.saveScreenshot();
        // saveScreenshot must register the frame listener on the recorder before any frame can be
        // delivered.
        assertNotNull(recorder.listener);
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);

        recorder.listener.onBitmapCaptured(frame);
        awaitSaved(1);

        assertEquals(1, host.saved.size());
        File png = new File(host.saved.get(0));
        assertTrue(png.isFile());
        // The file is named with the capture.png suffix and placed in a directory named photo.
        assertTrue(png.getName().endsWith("capture.png"));
        assertTrue(png.getParentFile().getAbsolutePath().endsWith("photo"));
        assertEquals(8, host.width);
        assertEquals(6, host.height);
        // The helper recycles the frame after writing it, so the caller must not use that bitmap
        // again.
        assertTrue(frame.isRecycled());
    }

    @Test
    public void recycledFrameIsDropped() throws Exception {
        helper.saveScreenshot();
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.recycle();

        recorder.listener.onBitmapCaptured(frame);
        // Nothing will be saved, so this waits out the whole polling budget; an empty list after
        // that shows the recycled frame was dropped and not reported.
        awaitSaved(1);

        assertTrue(host.saved.isEmpty());
    }
}
