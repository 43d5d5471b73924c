package com.baidu.ugc.debug;

import android.app.Activity;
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

/** The LUT check overlay of the shoot screen's debug tools: shown, fed a folder of LUT files, quit. */
@RunWith(RobolectricTestRunner.class)
public class CaptureForArDebugControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lutOverlayListsThePngsOfTheChosenFolderAndQuits() throws Exception {
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        final List<String> events = new ArrayList<>();
        CaptureForArDebugController controller = new CaptureForArDebugController(activity, content,
                new CaptureForArDebugController.DisplayController() {
                    public void onDisplayAll(boolean show) { }
                    public void updateFace() { }
                    public void onFaceGridShowed(boolean showed) { }
                    public void onCurve(List<List<Point>> pointsArray) { }
                    public void onCurvePadQuit() { }
                    public void onLutFilterVerifyShowed(boolean show) { events.add("shown " + show); }
                    public void lutFilterChanged(String saveFileName) { events.add("lut " + saveFileName); }
                    public void onLutFilterOrigin() { events.add("origin"); }
                });

        controller.showVerifyLutFilterView();
        assertEquals(1, content.getChildCount());
        View overlay = content.getChildAt(0);

        File a = tmp.newFile("warm.png");
        tmp.newFile("cold.png");
        tmp.newFile("notes.txt");
        controller.setLutFilterFilePath(a.getAbsolutePath());
        RecyclerView list = overlay.findViewById(ViewIds.lut_filter_list);
        assertEquals(2, list.getAdapter().getItemCount());

        overlay.findViewById(ViewIds.lut_filter_quit).performClick();
        assertEquals(0, content.getChildCount());
        // a second quit finds the overlay gone and tells nobody again
        overlay.findViewById(ViewIds.lut_filter_quit).performClick();
        assertEquals(Arrays.asList("shown true", "shown false"), events);
    }
}
