/*
 * Checks ToastUtils and MToast through Robolectric's ShadowToast. A duration in milliseconds picks
 * the platform's long or short length, and the gravity is kept. A toast asked for off the main
 * thread appears only once the main looper runs. An installed custom layout carries the text, and
 * empty text shows nothing.
 */
package com.baidu.ugc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void resourceToastWithMillisecondsShowsLongAndCentred() {
        // Here 3000 ms maps to LENGTH_LONG, while 2000 ms in the worker-thread test maps to
        // LENGTH_SHORT.
        ToastUtils.showRes(android.R.string.ok, 3000, Gravity.CENTER);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(RuntimeEnvironment.getApplication().getString(android.R.string.ok),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }

    @Test
    public void toastFromWorkerThreadIsShownOnMainThread() throws Exception {
        Thread worker = new Thread(() -> MToast.showToastMessage("uploaded", 2000, Gravity.CENTER));
        worker.start();
        worker.join();
        // join has returned, yet no toast exists: the request was posted to the main looper rather
        // than shown on the worker.
        assertNull(ShadowToast.getLatestToast());

        ShadowLooper.idleMainLooper();
        assertEquals("uploaded", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void initialisedLayoutCarriesTheMessage() {
        // init sets the layout and text view id for every later toast. The finally block therefore
        // calls init(0, 0) to take them away before another test runs.
        ToastUtils.init(com.baidu.ugc.R.layout.ugc_capture_simple_toast, com.baidu.ugc.R.id.ugc_capture_toast_text);
        try {
            ToastUtils.showText("saved to drafts");
            android.widget.TextView text = ShadowToast.getLatestToast().getView()
                    .findViewById(com.baidu.ugc.R.id.ugc_capture_toast_text);
            assertEquals("saved to drafts", text.getText().toString());
        } finally {
            ToastUtils.init(0, 0);
        }
    }

    @Test
    public void emptyTextShowsNothing() {
        // Nothing shown means no toast was created at all, not one with empty text.
        ToastUtils.showToast("");
        assertNull(ShadowToast.getLatestToast());
    }
}
