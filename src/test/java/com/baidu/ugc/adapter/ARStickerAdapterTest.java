/*
 * Tests the sticker panel page against a loopback HTTP server that serves a small zip or fails
 * with a 500 error. setUp installs the test network, builds an activity, gives the StatFs shadow
 * block counts for the data directory, and initialises the download manager and SDK cache dir. It
 * then builds the zip, starts the server, and attaches the page with a listener that counts
 * download starts and records picks. Each test clicks the first grid cell and waits for a pick or
 * for the download to finish. It then re-lays out the page to read that cell's selection and
 * download marks. The server is stopped after each test.
 */
package com.baidu.ugc.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.record.ViewIds;
import com.baidu.ugc.ui.view.ARStickerView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import common.network.core.TestNetwork;
import common.network.download.DownloadManager;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker panel's page (ARStickerView with its ARStickerAdapter): picking a sticker. */
@RunWith(RobolectricTestRunner.class)
public class ARStickerAdapterTest {

    private HttpServer server;
    private byte[] zip;
    private Activity activity;
    private ARStickerView page;
    /**
     * Each pick is stored as an array of the item and the path, and both are null when a sticker
     * is deselected.
     */
    private final List<Object[]> picks = new ArrayList<>();
    private int downloadStarts;

    @Before
    public void setUp() throws Exception {
        TestNetwork.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The data directory is registered with non-zero block counts, so space queries on it
        // don't return zero under Robolectric.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        DownloadManager.init(activity.getApplication());
        UgcSdk.getInstance().setCacheDir(new File(activity.getCacheDir(), "capture").getAbsolutePath());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // The archive holds a single entry, dog/ar.json, inside a folder.
            out.putNextEntry(new ZipEntry("dog/ar.json"));
            out.write("{\"case\":\"dog\"}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        // Port 0 asks for a free port on loopback; sticker reads the actual port back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dog.zip", this::serve);
        server.createContext("/broken.zip", ex -> {
            // Answers a moment later, so the download is seen running before it fails.
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends headers only, so the broken download gets a 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();

        // The page is built with no initial sticker, so the first cell comes only from
        // updateStickers.
        page = new ARStickerView(activity, (DuStickerItem) null);
        page.setSelectEffect(new ARStickerAdapter.StickerActionListener() {
            @Override
            public void onDownloadStart() {
                downloadStarts++;
            }

            @Override
            public void onStickerSelected(DuStickerItem item, String path) {
                picks.add(new Object[]{item, path});
            }
        });
        // The page is given the same 720x1280 size that firstCell measures it to.
        activity.setContentView(page, new ViewGroup.LayoutParams(720, 1280));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        // Range support is advertised, and a HEAD request gets the length with no body, as a
        // ranged downloader may ask first.
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(zip.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = zip.length - 1;
        if (range != null) {
            // substring(6) drops the "bytes=" prefix. For "bytes=10-", split with limit -1 keeps
            // the empty second part, so start is 10 and end stays at zip.length-1.
            String[] se = range.substring(6).split("-", -1);
            start = Integer.parseInt(se[0]);
            end = se[1].isEmpty() ? end : Integer.parseInt(se[1]);
        }
        // A range request is answered with 206 and the others with 200; either way the body length
        // is end-start+1 bytes, taken from the zip array.
        ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(zip, start, end - start + 1);
        }
    }

    private DuStickerItem sticker(String id, String file) throws Exception {
        DuStickerItem item = new DuStickerItem();
        item.parse(new JSONObject().put("id", id).put("name", "dog")
                .put("file", "http://127.0.0.1:" + server.getAddress().getPort() + file));
        return item;
    }

    /** Lays the page out and returns the grid's first cell. */
    private View firstCell() {
        // The page is measured and laid out by hand, and the looper is idled, so the GridView has
        // created its child cells before one is read.
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 1280);
        shadowOf(activity.getMainLooper()).idle();
        GridView grid = page.findViewById(ViewIds.ar_sticker_gridview);
        // firstCell is called again after each click so that it returns the cell as redrawn, not a
        // stale view.
        return grid.getChildAt(0);
    }

    private void settle(DuStickerItem item) throws Exception {
        // Waits first for the download to start and then for it to stop; without the first wait,
        // the second could pass before the download has begun.
        waitUntil(() -> DownloadManager.getInstance().isRunning(item.file));
        waitUntil(() -> !DownloadManager.getInstance().isRunning(item.file));
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void pickingAStickerDownloadsItsResourcesAndSelectsIt() throws Exception {
        DuStickerItem item = sticker("401", "/dog.zip");
        page.updateStickers(Collections.singletonList(item));

        firstCell().performClick();
        waitUntil(() -> !picks.isEmpty());

        // Exactly one download start is reported for one click on an item that wasn't loaded.
        assertEquals(1, downloadStarts);
        assertSame(item, picks.get(0)[0]);
        assertEquals(item.getFilePath(), picks.get(0)[1]);
        assertTrue(item.isResLoaded());
        assertEquals(View.VISIBLE, firstCell().findViewById(ViewIds.ugc_capture_sticker_bg).getVisibility());
    }

    @Test
    public void tappingTheSelectedStickerAgainDeselectsIt() throws Exception {
        DuStickerItem item = sticker("402", "/dog.zip");
        page.updateStickers(Collections.singletonList(item));
        firstCell().performClick();
        waitUntil(() -> !picks.isEmpty());

        firstCell().performClick();

        assertEquals(2, picks.size());
        // The second tap reports a pick with a null item and a null path, which is how a
        // deselection shows.
        assertNull(picks.get(1)[0]);
        assertNull(picks.get(1)[1]);
        assertEquals(View.INVISIBLE, firstCell().findViewById(ViewIds.ugc_capture_sticker_bg).getVisibility());
    }

    @Test
    public void aStickerWhoseDownloadFailsStaysUnselectedWithItsDownloadMark() throws Exception {
        DuStickerItem item = sticker("403", "/broken.zip");
        page.updateStickers(Collections.singletonList(item));

        firstCell().performClick();
        settle(item);

        // A failed download never reports a pick and leaves the item not loaded.
        assertTrue(picks.isEmpty());
        assertFalse(item.isResLoaded());
        View cell = firstCell();
        assertEquals(View.VISIBLE, cell.findViewById(ViewIds.ugc_capture_load_img).getVisibility());
        // The load mark is visible again with its rotation back at zero, so no spinner is left
        // turning.
        assertEquals(0f, cell.findViewById(ViewIds.ugc_capture_load_img).getRotation(), 0f);
        assertEquals(View.INVISIBLE, cell.findViewById(ViewIds.ugc_capture_sticker_bg).getVisibility());
    }
}
