/*
 * Runs the sticker panel against a local HTTP Backend that serves a sticker list at "/face" and a
 * small zip at "/crown.zip". setUp builds the backend, network, download manager and SDK only once
 * per class, guarded by the static backend field, but makes a fresh activity for every test.
 * open() shows the dialog with a listener that appends each pick to picks and a provider that
 * returns the last picked sticker. It then waits until the tabs are ready or the empty view shows.
 * The tests check which tabs appear for a tab type, that a clicked cell is downloaded, selected
 * and reported, and that cancel clears the pick.
 */
package com.baidu.ugc.ui.dialog;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.baidu.minivideo.plugin.capture.CaptureProvided;
import com.baidu.ugc.Application;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.api.IReport;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.view.MultiTabBar;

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
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;
import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AR sticker panel of the shoot screen: it lists the server's sticker tabs, and a sticker
 * picked in it is downloaded, selected and reported to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerDialogTest {
    /**
     * Static so the one-time setup survives across tests; null means not started yet, and
     * stopBackend sets it back to null.
     */
    private static Backend backend;

    private Activity activity;
    /**
     * Each entry is {tabName, DuStickerItem, tabFrom}, as passed to onStickerSelected.
     */
    private final List<Object[]> picks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // These two steps run before the early return, because every test needs its own activity.
        Application.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (backend != null) {
            return;
        }
        TestNetwork.install();
        // Gives the data directory 1 << 20 = 1,048,576 total, free and available blocks under
        // ShadowStatFs, so any free-space check before a download sees room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        common.network.download.DownloadManager.init(activity.getApplication());
        UgcSdk.getInstance().setCacheDir(new File(activity.getCacheDir(), "capture").getAbsolutePath());
        // A dynamic proxy for IReport whose handler returns null for every call, so reports go
        // nowhere.
        UgcSdk.getInstance().init(CaptureProvided.instance(), (IReport) Proxy.newProxyInstance(
                IReport.class.getClassLoader(), new Class<?>[]{IReport.class}, (p, m, a) -> null));
        backend = Backend.start();
        // Uses the backend's base URL as the host, so the panel's requests reach the registered
        // paths.
        CaptureProvided.instance().setHostValues(backend.baseUrl(), "cuid-1", "uk-1");
        // One zip holding the single entry crown/ar.json serves all three stickers.
        final byte[] zip = zip("crown/ar.json", "{\"case\":\"crown\"}");
        backend.registerPath("/crown.zip", call -> zip);
        // Three tabs with one sticker each, all pointing at the same zip URL.
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("type_name", "最热").put("list", new JSONArray()
                        .put(sticker("hot1", backend.baseUrl() + "crown.zip"))))
                .put(new JSONObject().put("type_name", "funny").put("list", new JSONArray()
                        .put(sticker("crown", backend.baseUrl() + "crown.zip"))))
                .put(new JSONObject().put("type_name", "配饰").put("list", new JSONArray()
                        .put(sticker("hat", backend.baseUrl() + "crown.zip"))));
        // The response nests the tabs under videodata.data."602".ugc_video.data, next to status 0
        // and sign "s1".
        final byte[] list = new JSONObject().put("videodata", new JSONObject().put("status", 0)
                .put("data", new JSONObject().put("602", new JSONObject().put("ugc_video",
                        new JSONObject().put("sign", "s1").put("data", tabs)))))
                .toString().getBytes(StandardCharsets.UTF_8);
        backend.registerPath("/face", call -> list);
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    private static JSONObject sticker(String id, String file) throws Exception {
        // The name simply repeats the id, so assertions can match either.
        return new JSONObject().put("id", id).put("name", id).put("file", file);
    }

    private static byte[] zip(String entry, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory before toByteArray; without the close the bytes would be an incomplete zip.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private StickerDialog open(int tabType) throws Exception {
        StickerDialog dialog = new StickerDialog(activity, null, "video_record", "test");
        dialog.setTabType(tabType);
        // As the screen does: no collected stickers have come yet.
        dialog.setCollectedStickers(null);
        dialog.setListener(new StickerDialog.StickerListener() {
            @Override
            public void onStickerSelected(String tabName, DuStickerItem stickerItem, String tabFrom) {
                picks.add(new Object[]{tabName, stickerItem, tabFrom});
            }

            @Override
            public void onAlbumSelected(LocalAlbumInfo albumInfo) {
            }

            @Override
            public void onExposedSwitchChanged(boolean isOpen) {
            }

            @Override
            public void onAddPhotoClicked() {
            }
        });
        // The screen answers with the sticker it applied last.
        dialog.setStickerProvider(() -> picks.isEmpty() ? null : (DuStickerItem) picks.get(picks.size() - 1)[1]);
        dialog.show();
        MultiTabBar tabs = dialog.findViewById(ViewIds.multi_tab);
        // The wait ends in either outcome: the tab bar has picked a position (0 or above) or the
        // empty view is visible.
        waitUntil(() -> tabs.getCurrentPosition() >= 0 || dialog.findViewById(ViewIds.ugc_capture_empty_view).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** The first sticker cell of the page on show, laid out. */
    private View firstCell(StickerDialog dialog) {
        // The whole decor view is laid out at 720x1280 and the looper idled, so the GridView gains
        // real children; before layout, getChildAt(0) returns null.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(activity.getMainLooper()).idle();
        View pager = dialog.findViewById(ViewIds.multi_tab_view_pager);
        GridView grid = pager.findViewById(ViewIds.ar_sticker_gridview);
        return grid.getChildAt(0);
    }

    @Test
    public void pickingAStickerDownloadsItSelectsItAndReportsIt() throws Exception {
        // With tab type 0, the bar's first title is "funny", the second of the three server tabs.
        StickerDialog dialog = open(0);
        MultiTabBar tabs = dialog.findViewById(ViewIds.multi_tab);
        // The hottest and the accessory tabs belong to other entries: the panel shows the rest.
        assertEquals("funny", tabs.getTabTitle(0));

        firstCell(dialog).performClick();
        // Download and selection are asynchronous, so wait for the first reported pick.
        waitUntil(() -> !picks.isEmpty());

        DuStickerItem crown = (DuStickerItem) picks.get(0)[1];
        assertEquals("funny", picks.get(0)[0]);
        assertEquals("crown", crown.id);
        // isResLoaded being true shows the zip was fetched before the pick was reported.
        assertTrue(crown.isResLoaded());
        assertSame(crown, dialog.getSelectedSticker());

        // The cancel button clears the selection and tells the screen.
        dialog.findViewById(ViewIds.sticker_cancel).performClick();
        // Cancel reports a pick with a null sticker, so the provider now returns null as well.
        assertNull(picks.get(picks.size() - 1)[1]);
        assertNull(dialog.getSelectedSticker());
    }

    @Test
    public void theHottestEntryShowsOnlyTheHottestTab() throws Exception {
        // Tab type 602 matches the key the list response is filed under; the first title shown is
        // then the first server tab.
        StickerDialog dialog = open(602);
        MultiTabBar tabs = dialog.findViewById(ViewIds.multi_tab);
        assertEquals("最热", tabs.getTabTitle(0));
    }
}
