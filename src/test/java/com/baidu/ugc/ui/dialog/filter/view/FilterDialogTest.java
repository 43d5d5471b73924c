/*
 * Runs the filter dialog against a local Backend that serves a filter list under "filterList" and
 * a zip at "/pink.zip". setUp starts the backend, points the capture host at it, sets up the
 * network and download manager, and starts the AR engine once per class; stopBackend tears the
 * backend down. The test's listener acts like the screen, storing the chosen filter and handing it
 * to an ArFilterController. The test then taps the second list item and waits for the download
 * before checking the unpacked file, the controller's current filter and the strength slider.
 */
package com.baidu.ugc.ui.dialog.filter.view;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.plugin.capture.network.NetworkParamsProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.CaptureSpHelper;
import com.baidu.ugc.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.ArContext;
import com.baidu.ugc.ar.ArInitializer;
import com.baidu.ugc.ar.duar.ArFilterController;
import com.baidu.ugc.ar.duar.FilterItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;

import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The shoot screen's filter dialog: its list comes from the server (the backend stand-in), and a
 * filter tapped in it is downloaded from the server, handed to the screen's listener and set on the
 * AR filter controller, as FilterDialogController does.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {
    private static Backend backend;

    @Before
    public void setUp() throws Exception {
        // The static backend guards the one-time setup, so later tests in the class reuse it.
        if (backend != null) {
            return;
        }
        backend = Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        Application.init(app);
        // Points the capture net host at the backend, so the filter list request goes there.
        CaptureSpHelper.setCaptureNetHost(backend.baseUrl());
        NetworkParamsProvided.getInstance().set("Cuid", "cuid-1");
        TestNetwork.install();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        common.network.download.DownloadManager.init(app);
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "capture").getAbsolutePath());
        // the shoot screen starts the AR engine (Capture.init), which gives the filters their folder
        ArInitializer.init(app);
        // The test goes on only after ArContext reports the engine available; the filters depend
        // on it.
        waitUntil(ArContext::isAvailable);

        final byte[] zip = zip("pink/filter.png", "png");
        backend.registerPath("/pink.zip", call -> zip);
        // One category, c1, with two filters: "1" with an empty file and "pink" with the zip;
        // hence 2 list items and 1 tab below.
        backend.register("filterList", call -> new JSONObject().put("sign", "s1").put("filter", new JSONArray()
                .put(new JSONObject().put("catName", "Natural").put("catId", "c1").put("list", new JSONArray()
                        .put(filter("1", "None").put("file", ""))
                        .put(filter("pink", "Pink").put("file", backend.baseUrl() + "pink.zip"))))));
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    private static JSONObject filter(String id, String name) throws Exception {
        // param repeats the id, and every filter gets the same cat_id and effect.
        return new JSONObject().put("id", id).put("name", name).put("param", id).put("cat_id", "c1").put("effect", 80);
    }

    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void theDialogListsTheServersFiltersAndATappedOneIsDownloadedAndApplied() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArFilterController ar = new ArFilterController();
        // A one-element array so the anonymous listener can store the chosen filter.
        final FilterItem[] chosen = new FilterItem[1];
        FilterDialog dialog = new FilterDialog(activity, new FilterDialog.FilterChangeListener() {
            @Override
            public void onLevelChanged(float level) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onFilterSelected(FilterItem item, boolean manual, int mode) {
                // Null items are ignored, so chosen stays null until a real filter is reported.
                if (item != null) {
                    chosen[0] = item;
                    ar.setFilter(item);
                }
            }
        }, 1);
        dialog.init();
        dialog.show();

        final RecyclerView list = dialog.findViewById(R.id.ugc_capture_filter);
        // The list loads asynchronously; wait until both filters are there.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        RecyclerView tabs = dialog.findViewById(R.id.filter_tab_lv);
        assertEquals(1, tabs.getAdapter().getItemCount());

        // A fixed measure and layout makes the RecyclerView create view holders for the positions
        // used below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Position 1 is the "pink" filter; position 0 is the "None" filter with an empty file.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ugc_capture_filter_item_root).performClick();
        // The wait matches the id, so a callback for another filter does not end it early.
        waitUntil(() -> chosen[0] != null && "pink".equals(chosen[0].id));

        assertTrue(chosen[0].isResLoaded());
        // The zip entry pink/filter.png exists under the filter's file path, so the archive was
        // unpacked there.
        assertTrue(new File(chosen[0].getFilePath(), "pink/filter.png").isFile());
        assertSame(chosen[0], ar.getCurrentFilter());
        // After the pick, the strength slider's layout is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.filter_value_progress_layout).getVisibility());
    }
}
