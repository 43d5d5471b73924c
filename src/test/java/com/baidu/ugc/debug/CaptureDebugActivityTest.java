/*
 * Opens the debug screen from a host activity and taps each switch row on. It checks each flag in
 * DebugPrefs, opens a second screen to see every switch shown on, and taps them off again. Rows
 * are visited in the order they were put in the map, each with the reader of its flag.
 */
package com.baidu.ugc.debug;

import android.app.Activity;
import android.widget.ToggleButton;

import com.baidu.ugc.colors.ViewIds;
import com.baidu.ugc.debug.widget.SettingItemSwitchView;
import com.baidu.ugc.ui.activity.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug settings screen: each switch row writes its flag when tapped and shows it when opened again. */
@RunWith(RobolectricTestRunner.class)
public class CaptureDebugActivityTest {
    /**
     * Maps each row's view id to the reader of its flag; the LinkedHashMap keeps the visiting
     * order fixed.
     */
    private final Map<Integer, Callable<Boolean>> switches = new LinkedHashMap<>();

    @Before
    public void setUp() {
        com.baidu.ugc.Application.init(RuntimeEnvironment.getApplication());
        switches.put(ViewIds.performance_panel, DebugPrefs::isPerformancePanelShowed);
        switches.put(ViewIds.beauty_tool, DebugPrefs::isBeautyToolShowed);
        switches.put(ViewIds.ar_camera, DebugPrefs::isArCameraMonitorShowed);
        switches.put(ViewIds.quality_panel, DebugPrefs::isQualityToolShowed);
        switches.put(ViewIds.record_raw_video, DebugPrefs::isRecordRawVideoShowed);
        switches.put(ViewIds.auto_face, DebugPrefs::isFaceFocusShowed);
        switches.put(ViewIds.ar_face_grid, DebugPrefs::isFaceGridShowed);
        switches.put(ViewIds.ar_lut_filter, DebugPrefs::isLutFilterVerifyShowed);
    }

    @After
    public void tearDown() {
        // Runs after each test so resources held by BaseActivity do not carry over.
        BaseActivity.releaseResources();
    }

    /**
     * Starts the screen through its own start method, then builds it from the recorded intent so
     * the screen gets the real extras.
     */
    private static CaptureDebugActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureDebugActivity.start(host);
        return Robolectric.buildActivity(CaptureDebugActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    private static boolean shown(Activity screen, int row) {
        // Reads the checked state of the toggle inside the given row.
        return ((ToggleButton) screen.findViewById(row).findViewById(ViewIds.right_switch)).isChecked();
    }

    @Test
    public void eachSwitchIsSavedAndReadBack() throws Exception {
        CaptureDebugActivity screen = open();
        for (Map.Entry<Integer, Callable<Boolean>> row : switches.entrySet()) {
            // Every flag must start false, or the tap below would turn it off instead of on.
            assertEquals(false, row.getValue().call());
            SettingItemSwitchView view = screen.findViewById(row.getKey());
            view.findViewById(ViewIds.right_switch_layout).performClick();
            // The resource entry name is the failure message, so a failing assertion names its
            // row.
            assertTrue(screen.getResources().getResourceEntryName(row.getKey()), row.getValue().call());
        }

        CaptureDebugActivity again = open();
        for (Map.Entry<Integer, Callable<Boolean>> row : switches.entrySet()) {
            // The second screen must show all the flags the first one saved. Tapping each row
            // again turns its flag back off.
            assertTrue(shown(again, row.getKey()));
            again.findViewById(row.getKey()).findViewById(ViewIds.right_switch_layout).performClick();
            assertEquals(false, row.getValue().call());
        }

        // The title bar's left image closes the screen.
        again.findViewById(ViewIds.titlebar_imgleft).performClick();
        assertTrue(again.isFinishing());
    }
}
