/*
 * Drives StickerDownloadManager end to end against a local HTTP server that serves a one-entry
 * zip. It checks that a downloaded sticker is unpacked under its file path and marked loaded, and
 * that a download aimed at a closed port reports failure with an IO error code. setUp installs the
 * test network, gives the download manager a data directory with free space and a capture cache
 * directory, builds the zip in memory and starts the server on a free loopback port; tearDown
 * stops the server. Events records the callbacks, and each test waits until either completed or
 * failed is set.
 */
package com.baidu.ugc.ar;

import android.app.Application;
import android.os.Environment;

import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.ar.duar.DuStickerItem;
import com.baidu.ugc.download.exception.DownloadException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import common.network.core.TestNetwork;

import static common.network.core.TestNetwork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloadManagerTest {

    private HttpServer server;
    private byte[] zip;

    /**
     * The fields are volatile because the test thread polls them through waitUntil while the
     * callbacks may run on another thread; only completion and failure are recorded, with the
     * error code and message of a failure.
     */
    static class Events implements StickerDownloadManager.OnStickerDownloadCallback<DuStickerItem> {
        volatile DuStickerItem completed;
        volatile DuStickerItem failed;
        volatile String message;
        volatile int errorCode;

        @Override
        public void onStarted(DuStickerItem sticker) {
        }

        @Override
        public void onProgress(DuStickerItem sticker, long completed, long total, int progress) {
        }

        @Override
        public void onCompleted(DuStickerItem sticker) {
            completed = sticker;
        }

        @Override
        public void onFailed(DuStickerItem sticker, int errorCode, int errorCondition, String message) {
            this.message = message;
            this.errorCode = errorCode;
            failed = sticker;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestNetwork.install();
        Application app = RuntimeEnvironment.getApplication();
        // Registers StatFs figures for the data directory so that storage queries made during the
        // download report free space rather than none.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        common.network.download.DownloadManager.init(app);
        UgcSdk.getInstance().setCacheDir(new File(app.getCacheDir(), "capture").getAbsolutePath());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("cat/ar.json"));
            out.write("{\"case\":\"cat\"}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port, which the tests read back through getAddress
        // when building the sticker URL; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cat.zip", this::serve);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Serves the sticker zip whole or by range, as the downloader asks. */
    private void serve(HttpExchange ex) throws java.io.IOException {
        // Advertising byte ranges lets the downloader ask for partial content; a HEAD request gets
        // only the length, and -1 tells the server to send no body.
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
            // Parses a header such as "bytes=10-" by dropping the six-character "bytes=" prefix;
            // split with limit -1 keeps the empty end part, which then stands for the last byte.
            // For a 120-byte zip, "bytes=10-" gives start 10 and end 119, and a 110-byte response.
            String[] se = range.substring(6).split("-", -1);
            start = Integer.parseInt(se[0]);
            end = se[1].isEmpty() ? end : Integer.parseInt(se[1]);
        }
        // A range request gets 206 and a whole-file request gets 200; the length end - start + 1
        // matches exactly the bytes written below, so the client sees a complete response.
        ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(zip, start, end - start + 1);
        }
    }

    /** A sticker as the sticker panel's list gives it. */
    private static DuStickerItem sticker(String id, int port) throws Exception {
        DuStickerItem item = new DuStickerItem();
        // The file URL uses the given port, so the item points either at this test's server or at
        // a port nothing listens on.
        item.parse(new JSONObject().put("id", id).put("name", "cat")
                .put("file", "http://127.0.0.1:" + port + "/cat.zip"));
        return item;
    }

    @Test
    public void aStickersResourcesAreDownloadedAndUnpacked() throws Exception {
        DuStickerItem item = sticker("301", server.getAddress().getPort());
        assertFalse(item.isResLoaded());
        Events events = new Events();

        StickerDownloadManager.download(item, events);
        waitUntil(() -> events.completed != null || events.failed != null);

        // The failure message is passed as the assertion message, so a failed download shows its
        // reason in the test output.
        assertNull(events.message, events.failed);
        assertSame(item, events.completed);
        assertTrue(item.isResLoaded());
        File json = new File(item.getFilePath(), "cat/ar.json");
        assertEquals("{\"case\":\"cat\"}", new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        // After unpacking, the temporary loading file must be gone, and the sticker's path must be
        // the unpacked folder.
        assertFalse(new File(item.getLoadingFile()).exists());
        assertEquals(item.getFilePath(), item.getSticker().getPath());
    }

    @Test
    public void aStickerWhoseDownloadFailsIsReportedAsFailed() throws Exception {
        // Binding port 0 and then closing the socket yields a loopback port with no listener, so
        // the connection is refused and the download fails with ERROR_IO.
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        DuStickerItem item = sticker("302", closedPort);
        Events events = new Events();

        StickerDownloadManager.download(item, events);
        waitUntil(() -> events.completed != null || events.failed != null);

        assertNull(events.completed);
        assertSame(item, events.failed);
        assertEquals(DownloadException.ERROR_IO, events.errorCode);
        assertNotNull(events.message);
        assertFalse(item.isResLoaded());
    }
}
