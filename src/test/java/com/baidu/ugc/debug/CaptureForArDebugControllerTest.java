/*
 * Exercises the debug overlays that CaptureForArDebugController adds to a content FrameLayout. A
 * fake DisplayController records the callbacks of interest into events, in order. The LUT overlay
 * lists PNG files beside the chosen file and is removed on quit. The tone curve pad copies its
 * curve as JSON, is hidden on quit, and is reused when shown again.
 */
package com.baidu.ugc.debug;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.colors.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The LUT check overlay of the shoot screen's debug tools: shown, fed a folder of LUT files, quit. */
@RunWith(RobolectricTestRunner.class)
public class CaptureForArDebugControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records callbacks in the order received, so the assertions check both which callbacks came
     * and their order.
     */
    private final List<String> events = new ArrayList<>();
    private FrameLayout content;

    /**
     * Each call sets up Application and a new activity. It replaces content with an empty
     * FrameLayout that the overlays are added to.
     */
    private CaptureForArDebugController controller() {
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        return new CaptureForArDebugController(activity, content,
                new CaptureForArDebugController.DisplayController() {
                    public void onDisplayAll(boolean show) { }
                    public void updateFace() { }
                    public void onFaceGridShowed(boolean showed) { }
                    public void onCurve(List<List<Point>> pointsArray) { events.add("curve"); }
                    public void onCurvePadQuit() { events.add("curve quit"); }
                    public void onLutFilterVerifyShowed(boolean show) { events.add("shown " + show); }
                    public void lutFilterChanged(String saveFileName) { events.add("lut " + saveFileName); }
                    public void onLutFilterOrigin() { events.add("origin"); }
                });
    }

    @Test
    public void lutOverlayListsThePngsOfTheChosenFolderAndQuits() throws Exception {
        CaptureForArDebugController controller = controller();

        // The overlay is added as the container's only child.
        controller.showVerifyLutFilterView();
        assertEquals(1, content.getChildCount());
        View overlay = content.getChildAt(0);

        File a = tmp.newFile("warm.png");
        tmp.newFile("cold.png");
        tmp.newFile("notes.txt");
        // Given the path of one file, the list holds the two PNGs in that file's folder; notes.txt
        // is left out.
        controller.setLutFilterFilePath(a.getAbsolutePath());
        RecyclerView list = overlay.findViewById(ViewIds.lut_filter_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Quit removes the overlay and reports it hidden.
        overlay.findViewById(ViewIds.lut_filter_quit).performClick();
        assertEquals(0, content.getChildCount());
        // a second quit finds the overlay gone and tells nobody again
        overlay.findViewById(ViewIds.lut_filter_quit).performClick();
        // Exactly the show and hide callbacks: no LUT was picked, so neither lut nor origin
        // appears.
        assertEquals(Arrays.asList("shown true", "shown false"), events);
    }

    /** The tone curve pad: its curve is copied to the clipboard as JSON; quit hides it, showing it again reuses it. */
    @Test
    public void toneCurvePadCopiesTheCurveAndQuits() {
        CaptureForArDebugController controller = controller();
        controller.showToneCurvePad();
        View pad = content.getChildAt(0);

        // The copy is checked only for starting like a JSON object or array, not for its content.
        pad.findViewById(ViewIds.tone_output).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("{") || copied.startsWith("["));

        // Quit hides the pad with GONE instead of removing it. It reports onCurvePadQuit only,
        // with no onCurve.
        pad.findViewById(ViewIds.tone_quit).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(Arrays.asList("curve quit"), events);
        // Showing it again adds no second child and makes the same pad view visible.
        controller.showToneCurvePad();
        assertEquals(1, content.getChildCount());
        assertEquals(View.VISIBLE, pad.getVisibility());
    }
}
